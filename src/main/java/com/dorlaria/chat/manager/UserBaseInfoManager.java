/*
 * Caches user records by userId in memory. The cache is filled lazily from the local database by
 * USER_ID or USER_NAME queries, and filled eagerly by the update methods, which also persist. The
 * same cache backs conversion of mention text between "@name" followed by a tab and the coded form
 * "@[id!name] " followed by a space.
 */
package com.dorlaria.chat.manager;

import android.content.Context;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @see 同事数据管理
 */
public class UserBaseInfoManager {
    @SuppressWarnings("unused")
    private Context mContext;
    /**
     * Entries are only added or replaced, never removed, by the code here.
     */
    private HashMap<Long, MpUserBaseIinfo> map = new HashMap<>();

    public UserBaseInfoManager(Context mContext) {
        this.mContext = mContext;
        map = new HashMap<>();
    }

    public String getAvatar(long userId) {
        // A userId of 0 means no user; it yields null here but an empty string in getName.
        if (userId == 0) {
            return null;
        }
        String result = null;
        // A cache hit skips the database; a miss that finds no row is not cached, so later calls
        // query again.
        if (map.containsKey(userId) && map.get(userId) != null) {
            result = map.get(userId).avatar;
        } else {
            try {
                MpUserBaseIinfo info = (MpUserBaseIinfo) BaseApp.getDao(MpUserBaseIinfo.class)
                        .queryBuilder().where().eq("USER_ID", userId)
                        .queryForFirst();
                if (info != null) {
                    result = info.avatar;
                    map.put(userId, info);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据id获取用户名称
     *
     * @param userId
     * @return
     */
    public String getName(long userId) {
        if (userId == 0) {
            return "";
        }
        String result = null;
        if (map.containsKey(userId) && map.get(userId) != null) {
            result = map.get(userId).userName;
        } else {
            try {
                MpUserBaseIinfo info = (MpUserBaseIinfo) BaseApp
                        .getDao(MpUserBaseIinfo.class).queryBuilder()
                        .where().eq("USER_ID", userId).queryForFirst();
                if (info != null) {
                    result = info.userName;
                    map.put(userId, info);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Callers always get a non-null name, empty when the user is unknown.
        return result == null ? "" : result;
    }

    /**
     * 根据用户名称获取ID
     *
     * @param userName
     * @return
     */
    public long getIdByName(String userName) {
        if (StringUtils.isNullOrEmpty(userName)) {
            return 0;
        }
        boolean b = false;
        long id = 0;
        // Scans the cache case-insensitively; if two users share a name, whichever comes first in
        // HashMap order wins.
        for (long fid : map.keySet()) {
            if (userName.equalsIgnoreCase(map.get(fid).userName)) {
                b = true;
                id = fid;
                break;
            }
        }
        if (!b) {
            try {
                MpUserBaseIinfo info = (MpUserBaseIinfo) BaseApp
                        .getDao(MpUserBaseIinfo.class).queryBuilder()
                        .where().eq("USER_NAME", userName).queryForFirst();
                if (info != null) {
                    id = info.userId;
                    // A user found by name is cached under its id for later lookups.
                    map.put(id, info);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public void updateUserBaseInfo(List<MpUserBaseIinfo> infos) {
        if (infos != null && infos.size() != 0) {
            if (map == null) {
                map = new HashMap<>();
            }
            for (MpUserBaseIinfo userInfo : infos) {
                if (userInfo != null) {
                    map.put(userInfo.userId, userInfo);
                }
            }
            // The cache is updated before the list is written to the database.
            DbOperationUtils.saveListData2DataBase(infos);
        }
    }

    public void updateUserBaseInfo(MpUserBaseIinfo imUserBaseInfo) {
        // Records with userId 0 are rejected, so no user is cached or persisted under the "no
        // user" id.
        if (imUserBaseInfo != null && imUserBaseInfo.userId != 0) {
            if (map == null) {
                map = new HashMap<>();
            }
            map.put(imUserBaseInfo.userId, imUserBaseInfo);
            // 8: 保存用户信息的数据库同步操作
            DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, imUserBaseInfo);
        }
    }

    /**
     * 将名字集合转换为编码(@名字+制表符--->@[ID!名字]+空格)
     *
     * @param message
     * @return
     */
    public String changeAtIdStr(String message) {
        if (StringUtils.isNullOrEmpty(message)) {
            return message;
        }
        // Matches "@" followed by letters, digits, underscore, hyphen or CJK characters and ending
        // in a tab. For example, "@Lee\tok" with Lee at id 42 becomes "@[42!Lee] ok".
        String regex = "@[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+\t";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            String group = matcher.group();
            // The name is the text between the "@" and the closing tab.
            String name = group.substring(group.indexOf("@") + 1, group.lastIndexOf("\t"));
            long id = getIdByName(name);
            if (id != 0) {
                // String.replace rewrites every occurrence of the same mention at once. Names that
                // do not resolve keep their tab form.
                message = message.replace(group, "@[" + id + "!" + name + "] ");
            }
        }
        return message;
    }

    /**
     * 将消息中的名字编码转换为正常名字字符串
     *
     * @param message
     * @return
     */
    public String changeAtNameStr(String message) {
        if (StringUtils.isNullOrEmpty(message)) {
            return message;
        }
        // Matches "@[", 1–32 digits, "!", up to 64 characters other than ] ! tab or line breaks,
        // then "] ".
        String regex = "(@\\[)+([0-9]){1,32}(\\!)+([^\\]\\r\\n\\t!]){0,64}(\\] )+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(message);
        while (matcher.find()) {
            String group = matcher.group();
            // For the group "@[42!Lee] ", the text from after "!" to one before the last space
            // drops the "]" and leaves "Lee".
            String name = group.substring(group.indexOf("!") + 1, group
                    .lastIndexOf(" ") - 1);
            // The id is discarded and a space replaces the tab, so changeAtIdStr will not
            // re-encode this output.
            message = message.replace(group, "@" + name + " ");
        }
        return message;

    }
}
