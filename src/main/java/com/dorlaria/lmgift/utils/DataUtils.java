package com.dorlaria.lmgift.utils;

import com.dorlaria.app.BaseApp;

/**
 * 按用户 id 取本地缓存的用户名称和头像
 */
public class DataUtils {

    public static String getNameById(long userId) {
        return BaseApp.getInstance().getUserInfoManager().getName(userId);
    }

    public static String getAvatarById(long userId) {
        return BaseApp.getInstance().getUserInfoManager().getAvatar(userId);
    }
}
