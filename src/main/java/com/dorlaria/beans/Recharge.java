/*
 * Plain holder for a recharge record; all four fields, amount included, are Strings.
 */
package com.dorlaria.beans;

public class Recharge {
    /*绑定金额*/
    public String rechargeAmount;
    /*用户ID*/
    public String userId;
    public String rechargeType;
    public String rechargeStatus;
}
