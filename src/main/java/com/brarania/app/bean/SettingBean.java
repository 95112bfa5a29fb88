package com.brarania.app.bean;

/**
 * 二代试压仪按机构保存的参数（SharedPreferences 中以 JSON 保存）。
 * 每组（08/10/12 公斤）五项：起压、回压（公斤，一位小数）、保压时间、判定压降、超时（整数）；
 * shengyaxianzhi 为升压限值（公斤，一位小数）。默认值均可解析。
 */
public class SettingBean {

    private String agencyId;
    private String value081 = "0.8";
    private String value082 = "0.6";
    private String value083 = "6";
    private String value084 = "5";
    private String value085 = "30";
    private String value101 = "1.0";
    private String value102 = "0.8";
    private String value103 = "6";
    private String value104 = "5";
    private String value105 = "30";
    private String value121 = "1.2";
    private String value122 = "1.0";
    private String value123 = "6";
    private String value124 = "5";
    private String value125 = "30";
    private String shengyaxianzhi = "1.0";

    public String getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public String getValue081() {
        return value081;
    }

    public void setValue081(String value081) {
        this.value081 = value081;
    }

    public String getValue082() {
        return value082;
    }

    public void setValue082(String value082) {
        this.value082 = value082;
    }

    public String getValue083() {
        return value083;
    }

    public void setValue083(String value083) {
        this.value083 = value083;
    }

    public String getValue084() {
        return value084;
    }

    public void setValue084(String value084) {
        this.value084 = value084;
    }

    public String getValue085() {
        return value085;
    }

    public void setValue085(String value085) {
        this.value085 = value085;
    }

    public String getValue101() {
        return value101;
    }

    public void setValue101(String value101) {
        this.value101 = value101;
    }

    public String getValue102() {
        return value102;
    }

    public void setValue102(String value102) {
        this.value102 = value102;
    }

    public String getValue103() {
        return value103;
    }

    public void setValue103(String value103) {
        this.value103 = value103;
    }

    public String getValue104() {
        return value104;
    }

    public void setValue104(String value104) {
        this.value104 = value104;
    }

    public String getValue105() {
        return value105;
    }

    public void setValue105(String value105) {
        this.value105 = value105;
    }

    public String getValue121() {
        return value121;
    }

    public void setValue121(String value121) {
        this.value121 = value121;
    }

    public String getValue122() {
        return value122;
    }

    public void setValue122(String value122) {
        this.value122 = value122;
    }

    public String getValue123() {
        return value123;
    }

    public void setValue123(String value123) {
        this.value123 = value123;
    }

    public String getValue124() {
        return value124;
    }

    public void setValue124(String value124) {
        this.value124 = value124;
    }

    public String getValue125() {
        return value125;
    }

    public void setValue125(String value125) {
        this.value125 = value125;
    }

    public String getShengyaxianzhi() {
        return shengyaxianzhi;
    }

    public void setShengyaxianzhi(String shengyaxianzhi) {
        this.shengyaxianzhi = shengyaxianzhi;
    }
}
