package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): the login request: account, password and the device's facts.
 */
public class LoginParams {
    private String account;
    private String password;
    private String cpuFreq;
    private int cpuCores;
    private String cpuName;
    private String serial;
    private int indentity;

    public LoginParams(String account, String password, String cpuFreq, int cpuCores, String cpuName, String serial, int indentity) {
        this.account = account;
        this.password = password;
        this.cpuFreq = cpuFreq;
        this.cpuCores = cpuCores;
        this.cpuName = cpuName;
        this.serial = serial;
        this.indentity = indentity;
    }

    public int getIndentity() {
        return indentity;
    }

    /** The login request body: the fields above as a JSON object. */
    public String getLoginRequestJson() {
        return new com.google.gson.Gson().toJson(this);
    }

}
