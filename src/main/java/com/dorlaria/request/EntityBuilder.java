/*
 * Builds a withdrawal request body from three things: the current user's id from BaseApp, the
 * fixed withdraw type "WX" and the given integral amount, held in a plain public-field holder.
 */
package com.dorlaria.request;

import com.dorlaria.app.BaseApp;

/**
 * <p>Description  : 构建请求实体.</p>
 */
public class EntityBuilder {


    public static WithdrawTemp buildWithdrawRequest(double amount){
        WithdrawTemp temp=new WithdrawTemp();
        temp.userId= BaseApp.getCurrentUserId();
        temp.withdrawType="WX";
        temp.integralAmount=amount;
        return temp;
    }

    public static class WithdrawTemp{
        public long userId;
        public String withdrawType;
        public double integralAmount;
    }
}
