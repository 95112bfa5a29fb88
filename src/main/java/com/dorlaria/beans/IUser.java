/*
 * Defines a user record contract: five string constants, implicitly public static final in an
 * interface, and getter and setter pairs for name, avatar, numeric id, push channel id and user
 * code.
 */
package com.dorlaria.beans;

public interface IUser {
    public final String USER_STORE_KEY_ID = "LAST_USER_ID";
    public final String USER_STORE_KEY_NAME = "LAST_USER_NAME";
    public final String USER_STORE_KEY_AVATAR = "LAST_USER_AVATAR";
    public final String USER_STORE_KEY_ACCOUNT = "LAST_USER_ACCOUNT";
    public final String USER_ORG_ID = "USER_ORG_ID";

    public String getUserName();

    public void setUserName(String userName);

    public String getAvatar();

    public void setAvatar(String avatar);

    public long getUserId();

    public void setUserId(long userId);

    public String getPushChannelId();

    public void setPushChannelId(String pushChannelId);

    public String getUserCode();

    public void setUserCode(String userCode);
}
