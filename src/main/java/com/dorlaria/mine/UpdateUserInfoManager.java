/*
 * Reports whether each user-profile field may be edited, and every check here returns true.
 */
package com.dorlaria.mine;

public class UpdateUserInfoManager {

    public boolean isUpdateNickName() {
        return true;
    }

    public boolean isUpdateSignture() {
        return true;
    }

    public boolean isUpdateUserName() {
        return true;
    }

    public boolean isUpdateGender() {
        return true;
    }

    public boolean isUpdateEmail() {
        return true;
    }
}
