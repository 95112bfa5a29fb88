package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): the register request.
 */
public class RegisterParams {
    private String account;
    private String password;
    private String displayName;
    private String verificationCode;

    public String toRegisterParamsJson() {
        return new com.google.gson.Gson().toJson(this);
    }

}
