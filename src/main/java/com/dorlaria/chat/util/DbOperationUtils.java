/*
 * Reads and writes the chat module's local ORMLite tables through DAOs that BaseApp hands out per
 * entity class, as static helpers with no state of their own. Most methods build a query or delete
 * builder and run it inside a try block. A failure prints a stack trace and yields a null, 0,
 * false or unchanged result. Two-party threads are matched in both directions against
 * BaseApp.getCurrentUserId(), and several high-water marks sit in SharedPreferences under keys
 * ending in that id, so a current user must be set before calling. Conversation changes are handed
 * to DBSyncHandler.push rather than written here directly.
 */
package com.dorlaria.chat.util;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupInvitation;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpMsgConfig;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpReadMediaMsg;
import com.dorlaria.beans.gen.MpServiceMenus;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.List;

/**
 * Static helpers over the chat module's local ORMLite tables. Every method catches and prints its
 * own exceptions, so callers see failures only as null, 0 or false results. Queries scoped to the
 * current user rely on BaseApp.getCurrentUserId().
 */
public class DbOperationUtils {

    /**
     * Returns the highest MSG_STAMP in the single-chat history, never lower than the value last
     * remembered for the current user. For example, an empty table with 500 remembered returns
     * 500, while a stored row with 700 raises the remembered value to 700 and returns it.
     */
    public static long getMaxMsgStampFromSingleHis() {
        long maxMsgStamp = 0;
        try {
            Dao<MpMsgHis, Long> dao = BaseApp.getDao(MpMsgHis.class);
            QueryBuilder<MpMsgHis, Long> builder = dao.queryBuilder();
            // Sorting descending and skipping null stamps makes the first row the one with the
            // largest stamp.
            builder.orderBy("MSG_STAMP", false).where().isNotNull("MSG_STAMP");

            MpMsgHis msgHis = builder.queryForFirst();
            if (msgHis != null) {
                maxMsgStamp = msgHis.msgStamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The preference works as a floor, so the result does not fall back when local rows are
        // deleted or when the query fails and leaves 0.
        long maxMsgStampSp = SharedPreferencesUtils.getLong("SINGLE_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), 0);
        if (maxMsgStamp >= maxMsgStampSp) {
            SharedPreferencesUtils.setLong("SINGLE_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), maxMsgStamp);
        } else {
            maxMsgStamp = maxMsgStampSp;
        }
        return maxMsgStamp;
    }

    /**
     * Same high-water rule as the single-chat version, over group history with its own preference
     * key.
     */
    public static long getMaxMsgStampFromGroupHis() {
        long maxMsgStamp = 0;
        try {
            Dao<MpGroupMsgHis, Long> dao = BaseApp.getDao(MpGroupMsgHis.class);
            QueryBuilder<MpGroupMsgHis, Long> builder = dao.queryBuilder();
            builder.orderBy("MSG_STAMP", false).where().isNotNull("MSG_STAMP");

            MpGroupMsgHis msgHis = builder.queryForFirst();
            if (msgHis != null) {
                maxMsgStamp = msgHis.msgStamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long maxMsgStampSp = SharedPreferencesUtils.getLong("GROUP_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), 0);
        if (maxMsgStamp >= maxMsgStampSp) {
            SharedPreferencesUtils.setLong("GROUP_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), maxMsgStamp);
        } else {
            maxMsgStamp = maxMsgStampSp;
        }
        return maxMsgStamp;
    }

    /**
     * Same high-water rule, over service message history and its own key.
     */
    public static long getMaxMsgStampFromServiceHis() {
        long maxMsgStamp = 0;
        try {
            Dao<MpSvrMsgHis, Long> dao = BaseApp.getDao(MpSvrMsgHis.class);
            QueryBuilder<MpSvrMsgHis, Long> builder = dao.queryBuilder();
            builder.orderBy("MSG_STAMP", false).where().isNotNull("MSG_STAMP");

            MpSvrMsgHis msgHis = builder.queryForFirst();
            if (msgHis != null) {
                maxMsgStamp = msgHis.msgStamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long maxMsgStampSp = SharedPreferencesUtils.getLong("SERVICE_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), 0);
        if (maxMsgStamp >= maxMsgStampSp) {
            SharedPreferencesUtils.setLong("SERVICE_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), maxMsgStamp);
        } else {
            maxMsgStamp = maxMsgStampSp;
        }
        return maxMsgStamp;
    }

    /**
     * Same high-water rule, over circle message history and its own key.
     */
    public static long getMaxMsgStampFromCircleHis() {
        long maxMsgStamp = 0;
        try {
            Dao<MpCircleMsgHis, Long> dao = BaseApp.getDao(MpCircleMsgHis.class);
            QueryBuilder<MpCircleMsgHis, Long> builder = dao.queryBuilder();
            builder.orderBy("MSG_STAMP", false).where().isNotNull("MSG_STAMP");

            MpCircleMsgHis msgHis = builder.queryForFirst();
            if (msgHis != null) {
                maxMsgStamp = msgHis.msgStamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long maxMsgStampSp = SharedPreferencesUtils.getLong("CIRCLE_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), 0);
        if (maxMsgStamp >= maxMsgStampSp) {
            SharedPreferencesUtils.setLong("CIRCLE_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), maxMsgStamp);
        } else {
            maxMsgStamp = maxMsgStampSp;
        }
        return maxMsgStamp;
    }

    /**
     * 存list数据到数据库
     */
    public static void saveListData2DataBase(List list) {
        // The DAO is chosen from the first element's class, so every element must be that same
        // entity type; a null or empty list writes nothing.
        if (list == null || list.size() <= 0) {
            return;
        }
        try {
            // Each createOrUpdate commits on its own: a transaction held here while createOrUpdate
            // waits for its lock deadlocks with a request thread that holds the lock and waits for
            // the connection.
            Dao dao = BaseApp.getInstance().getDaoManager().getDao(list.get(0).getClass());
            // createOrUpdate inserts or replaces each item by its id; if one item throws, the loop
            // stops and the items before it stay saved.
            for (Object object : list) {
                dao.createOrUpdate(object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改MpConversationHis的置顶标记（同时同步到服务端）
     */
    public static void updateConversationTop(final MpConversationHis conversationHis, boolean top) {
        if (conversationHis == null) {
            return;
        }
        // The flag is stored as the text Y or N and set on the passed object itself before it is
        // queued.
        if (top) {
            conversationHis.isTop = "Y";
        } else {
            conversationHis.isTop = "N";
        }
        // The object is pushed to DBSyncHandler rather than written here, so the stored row
        // changes whenever that queue processes it.
        DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, conversationHis);
    }

    /**
     * 删除MpConversationHis，同时清除掉MpMsgHIS（同时同步到服务端）
     */
    public static void deleteConversation(final MpConversationHis conversationHis) {
        // The module type selects the message table, so a conversation without one is left
        // untouched.
        if (null == conversationHis || null == conversationHis.moduleType) {
            return;
        }
        try {
            // The message entity class comes from the module type manager, so one builder serves
            // the single, public and group tables.
            DeleteBuilder deleteBuilder = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(conversationHis.moduleType)).deleteBuilder();
            Where where = deleteBuilder.where();
            // For two-party modules the rows are messages sent either way between the contact and
            // the current user; for groups every row with the group id goes.
            if (conversationHis.moduleType.equals("SINGLE") || conversationHis.moduleType.equals("PUBLICNO")) {
                where.or(where.and(where.eq("FROM_ID", conversationHis.contactId), where.eq("TO_ID", BaseApp.getCurrentUserId())),
                        where.and(where.eq("FROM_ID", BaseApp.getCurrentUserId()), where.eq("TO_ID", conversationHis.contactId)));
            } else if (conversationHis.moduleType.equals("GROUP")) {
                where.eq("GROUP_ID", conversationHis.contactId);
            }
            // The conversation is queued for deletion only after its messages were deleted; if
            // this delete throws, the conversation is not queued.
            deleteBuilder.delete();
            DBSyncHandler.push(DBHandlerQueue.OP_DELETE, conversationHis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据模块类型和联系人id获取MpConversationHis
     */
    public static MpConversationHis getMpConversationHisByCId(String moduleType, long contactId) {
        // A zero contact id counts as missing and returns null without a query.
        if (moduleType == null || contactId == 0) {
            return null;
        }
        MpConversationHis conversationHis = null;
        try {
            Dao<MpConversationHis, String> dao = BaseApp.getDao(MpConversationHis.class);
            QueryBuilder<MpConversationHis, String> queryBuilder = dao.queryBuilder();
            // Conversation keys join module type and contact id with an underscore, so GROUP and
            // 42 give GROUP_42.
            queryBuilder.where().eq("C_ID", moduleType + "_" + contactId);
            conversationHis = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversationHis;
    }

    /**
     * 获取最新一条单聊消息
     */
    public static MpMsgHis getLastestSingleHis(long otherUserId) {
        // Returns the last-inserted message of the two-way thread with otherUserId, ordered by
        // rowid rather than by stamp, or null when the thread is empty.
        MpMsgHis msgHis = null;
        try {
            Dao<MpMsgHis, String> dao = BaseApp.getDao(MpMsgHis.class);
            QueryBuilder<MpMsgHis, String> builder = dao.queryBuilder();
            Where where = builder.where();
            where.or(where.and(where.eq("FROM_ID", otherUserId), where.eq("TO_ID", BaseApp.getCurrentUserId())),
                    where.and(where.eq("FROM_ID", BaseApp.getCurrentUserId()), where.eq("TO_ID", otherUserId)));

            // The count says how far to skip: with 5 matching rows the second query uses offset 4
            // and returns the fifth row by rowid.
            builder.setCountOf(true);
            long countResult = builder.countOf();
            if (countResult <= 0) {
                return msgHis;
            }

            // A new builder is made because the first one was switched to a count query and can't
            // return rows.
            builder = dao.queryBuilder();
            where = builder.where();
            where.or(where.and(where.eq("FROM_ID", otherUserId), where.eq("TO_ID", BaseApp.getCurrentUserId())),
                    where.and(where.eq("FROM_ID", BaseApp.getCurrentUserId()), where.eq("TO_ID", otherUserId)));
            msgHis = builder.offset(countResult - 1).limit(1L).orderByRaw("rowid").queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    /**
     * 获取最新一条群聊消息
     */
    public static MpGroupMsgHis getLastestGroupHis(long groupId) {
        // Same count-then-offset lookup as the single-chat one, limited to one group's rows.
        MpGroupMsgHis msgHis = null;
        try {
            Dao<MpGroupMsgHis, String> dao = BaseApp.getDao(MpGroupMsgHis.class);
            QueryBuilder<MpGroupMsgHis, String> builder = dao.queryBuilder();
            builder.where().eq("GROUP_ID", groupId);

            builder.setCountOf(true);
            long countResult = builder.countOf();
            if (countResult <= 0) {
                return msgHis;
            }

            builder = dao.queryBuilder();
            builder.where().eq("GROUP_ID", groupId);
            // The query is limited to one row, so the list's last element is that row.
            List<MpGroupMsgHis> list = builder.offset(countResult - 1).limit(1L).orderByRaw("rowid").query();
            msgHis = list.get(list.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    /**
     * 删除相关单聊的MpMsgHis
     */
    public static void deleteSingleMsgHisById(long otherUserId) {
        // Deletes both directions of the thread between otherUserId and the current user; an id of
        // 0 is ignored.
        if (otherUserId == 0) {
            return;
        }
        try {
            DeleteBuilder deleteBuilder = BaseApp.getDao(MpMsgHis.class).deleteBuilder();
            Where where = deleteBuilder.where();
            where.or(where.and(where.eq("FROM_ID", otherUserId), where.eq("TO_ID", BaseApp.getCurrentUserId())),
                    where.and(where.eq("FROM_ID", BaseApp.getCurrentUserId()), where.eq("TO_ID", otherUserId)));
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新一条服务号消息
     */
    public static MpSvrMsgHis getLastestSvgNoHis(long svrNo) {
        // Same count-then-offset lookup as the single-chat one, over service messages with svrNo
        // as the other party.
        MpSvrMsgHis msgHis = null;
        try {
            Dao<MpSvrMsgHis, String> dao = BaseApp.getDao(MpSvrMsgHis.class);
            QueryBuilder<MpSvrMsgHis, String> builder = dao.queryBuilder();
            Where where = builder.where();
            where.or(where.and(where.eq("FROM_ID", svrNo), where.eq("TO_ID", BaseApp.getCurrentUserId())),
                    where.and(where.eq("FROM_ID", BaseApp.getCurrentUserId()), where.eq("TO_ID", svrNo)));

            builder.setCountOf(true);
            long countResult = builder.countOf();
            if (countResult <= 0) {
                return msgHis;
            }

            builder = dao.queryBuilder();
            where = builder.where();
            where.or(where.and(where.eq("FROM_ID", svrNo), where.eq("TO_ID", BaseApp.getCurrentUserId())),
                    where.and(where.eq("FROM_ID", BaseApp.getCurrentUserId()), where.eq("TO_ID", svrNo)));
            msgHis = builder.offset(countResult - 1).limit(1L).orderByRaw("rowid").queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    /**
     * 删除相关服务号的MpSvrMsgHis
     */
    public static void deleteSvrNoMsgHisById(long svrNo) {
        // Removes the service number's messages in both directions; 0 is ignored.
        if (svrNo == 0) {
            return;
        }
        try {
            DeleteBuilder deleteBuilder = BaseApp.getDao(MpSvrMsgHis.class).deleteBuilder();
            Where where = deleteBuilder.where();
            where.or(where.and(where.eq("FROM_ID", svrNo), where.eq("TO_ID", BaseApp.getCurrentUserId())),
                    where.and(where.eq("FROM_ID", BaseApp.getCurrentUserId()), where.eq("TO_ID", svrNo)));
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据serviceId获取服务号菜单
     */
    public static List<MpServiceMenus> getServiceMenusByAppId(long serviceId) {
        // Returns every menu whose SERVICE_ID matches, possibly an empty list; null only when the
        // query fails.
        List<MpServiceMenus> menus = null;
        try {
            Dao<MpServiceMenus, String> dao = BaseApp.getDao(MpServiceMenus.class);
            QueryBuilder<MpServiceMenus, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("SERVICE_ID", serviceId);
            menus = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menus;
    }

    /**
     * 替换服务号菜单：先删除该服务号的旧菜单，再插入到数据库
     */
    public static void saveServiceMenusByAppId(List<MpServiceMenus> menus) {
        // Old menus are deleted by the first menu's serviceId alone, so the list should hold one
        // service's menus; a null or empty list leaves the table as it is.
        if (menus == null || menus.size() == 0) {
            return;
        }
        try {
            DeleteBuilder deleteBuilder = BaseApp.getDao(MpServiceMenus.class).deleteBuilder();
            deleteBuilder.where().eq("SERVICE_ID", menus.get(0).serviceId);
            // Deleting first means menus missing from the new list do not remain alongside it.
            deleteBuilder.delete();
            saveListData2DataBase(menus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据msgId获取mpMsgHis
     */
    public static MpMsgHis getMpMsgHisByMsgId(long msgId) {
        // A zero msgId returns null without a query; otherwise the first row with that MSG_ID is
        // returned.
        if (msgId == 0) {
            return null;
        }
        MpMsgHis msgHis = null;
        try {
            Dao<MpMsgHis, String> dao = BaseApp.getDao(MpMsgHis.class);
            QueryBuilder<MpMsgHis, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("MSG_ID", msgId);
            msgHis = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    /**
     * 根据msgId获取mpGroupMsgHis
     */
    public static MpGroupMsgHis getMpGroupMsgHisByMsgId(long msgId) {
        // Same lookup as the single-chat one, in the group message table.
        if (msgId == 0) {
            return null;
        }
        MpGroupMsgHis msgHis = null;
        try {
            Dao<MpGroupMsgHis, String> dao = BaseApp.getDao(MpGroupMsgHis.class);
            QueryBuilder<MpGroupMsgHis, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("MSG_ID", msgId);
            msgHis = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    /**
     * 根据msgId获取mpSvrMsgHis
     */
    public static MpSvrMsgHis getMpSvrMsgHisByMsgId(long msgId) {
        // Same lookup as the single-chat one, in the service message table.
        if (msgId == 0) {
            return null;
        }
        MpSvrMsgHis msgHis = null;
        try {
            Dao<MpSvrMsgHis, String> dao = BaseApp.getDao(MpSvrMsgHis.class);
            QueryBuilder<MpSvrMsgHis, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("MSG_ID", msgId);
            msgHis = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    /**
     * Deletes the message config whose CLIENT_ID is the module type and client id joined by an
     * underscore, so SINGLE and 7 give SINGLE_7.
     */
    public static void deleteMsgConfig(long clientId, String mouduleType) {
        // Skipped only when both parts are missing; with either one present the delete still runs
        // on the joined key.
        if (clientId == 0 && TextUtils.isEmpty(mouduleType)) {
            return;
        }

        try {
            Dao<MpMsgConfig, Long> dao = BaseApp.getDao(MpMsgConfig.class);
            DeleteBuilder<MpMsgConfig, Long> deleteBuilder = dao.deleteBuilder();

            deleteBuilder.where().eq("CLIENT_ID", mouduleType + "_" + clientId);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据消息ID、消息模块去删除消息
     */
    public static int deleteMsgHis(AbstractMsgHis param, long msgId) {
        // Returns how many rows were deleted: 0 for invalid input, no match or a failed delete.
        int returnValue = 0;
        if (msgId <= 0 || param == null || StringUtils.isNullOrEmpty(param.moduleType)) {
            return returnValue;
        }
        try {
            // The table comes from the message's module type, and only rows with the given MSG_ID
            // are removed.
            DeleteBuilder deleteBuilder = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(param.moduleType)).deleteBuilder();
            deleteBuilder.where().eq("MSG_ID", msgId);
            returnValue = deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * 删除根据消息体内容的SOURCEID【原消息ID】删除的消息，即：删除已经撤回的消息【消息源即原始消息】
     */
    public static int deleteWithRawalMsgHis(AbstractMsgHis msgHis) {
        // Deletes the message that a withdrawal message points at through its sourceId, and
        // returns the number of rows removed.
        int returnValue = 0;
        if (msgHis == null || StringUtils.isNullOrEmpty(msgHis.moduleType)
                || StringUtils.isNullOrEmpty(msgHis.sourceId)) {
            return returnValue;
        }
        // Parsing happens before the try block, so a sourceId that is not a number throws
        // NumberFormatException to the caller instead of returning 0.
        long sourceId = Long.parseLong(msgHis.sourceId);
        try {
            DeleteBuilder deleteBuilder = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(msgHis.moduleType)).deleteBuilder();
            deleteBuilder.where().eq("MSG_ID", sourceId);
            returnValue = deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Returns the first group row with this id, or null when none exists or the query fails.
     */
    public static MpGroups getGroupsByGroupId(long groupId) {
        MpGroups mpGroups = null;
        try {
            Dao<MpGroups, Long> dao = BaseApp.getDao(MpGroups.class);
            QueryBuilder<MpGroups, Long> builder = dao.queryBuilder();
            builder.where().eq("GROUP_ID", groupId);
            mpGroups = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpGroups;
    }

    /**
     * 获取群里未读的@我或@所有人的消息
     */
    public static MpGroupMsgHis getAtGroupMsgByGroupId(long groupId) {
        // Returns one unread message in the group that mentions the current user or everyone, or
        // null.
        MpGroupMsgHis mpGroupMsgHis = null;
        try {
            Dao<MpGroupMsgHis, Long> dao = BaseApp.getDao(MpGroupMsgHis.class);
            QueryBuilder<MpGroupMsgHis, Long> builder = dao.queryBuilder();
            // All parts must hold: the group id, IS_READ N, a SPECIAL_FLAG of 1, 3 or 5, and a
            // mention written as @[id!name] plus a space. For user 42 named Ann the pattern is
            // %@[42!Ann] %, and a mention of everyone uses id 0 with the localized label from
            // resources.
            Where where = builder.where();
            where.and(where.eq("GROUP_ID", groupId), where.eq("IS_READ", "N"), where.or(where.eq("SPECIAL_FLAG", 1), where.eq("SPECIAL_FLAG", 3),
                            where.eq("SPECIAL_FLAG", 5)),
                    where.or(
                            where.like("MESSAGE_CONTENT", "%@[" + BaseApp.getCurrentUserId()
                                    + "!" + BaseApp.getInstance().getCurrentUser().userName + "] %"),
                            where.like("MESSAGE_CONTENT", "%@[0"
                                    + "!" + BaseApp.getInstance().getApplicationInstance().getString(R.string.message_group_at_all) + "] %")));
            // No sort order is set, so when several rows match, the database decides which one
            // comes first.
            mpGroupMsgHis = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpGroupMsgHis;
    }

    /**
     * Looks the app history view up by APP_ID; the next method matches APP_HIS_ID instead.
     */
    public static MpAppHisV getMpAppHisV(long appId) {
        MpAppHisV mpAppHisV = null;
        try {
            Dao<MpAppHisV, Long> dao = BaseApp.getDao(MpAppHisV.class);
            QueryBuilder<MpAppHisV, Long> builder = dao.queryBuilder();
            builder.where().eq("APP_ID", appId);
            mpAppHisV = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpAppHisV;
    }

    /**
     * 获取应用历史记录
     */
    public static MpAppHisV getMpAppHisVByHisId(long hisId) {
        MpAppHisV mpAppHisV = null;
        try {
            Dao<MpAppHisV, Long> dao = BaseApp.getDao(MpAppHisV.class);
            QueryBuilder<MpAppHisV, Long> builder = dao.queryBuilder();
            builder.where().eq("APP_HIS_ID", hisId);
            mpAppHisV = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpAppHisV;
    }

    /**
     * Returns every group row, or null when the query fails.
     */
    public static List<MpGroups> getGroupsList() {
        List<MpGroups> mpGroups = null;
        try {
            Dao<MpGroups, Long> dao = BaseApp.getDao(MpGroups.class);
            QueryBuilder<MpGroups, Long> builder = dao.queryBuilder();
            mpGroups = builder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpGroups;
    }

    public static MpConversationHis getMpConversationHisByGroupId(long groupId) {
        // Zero returns null; otherwise the first conversation whose GROUP_ID matches is returned.
        if (groupId == 0) {
            return null;
        }
        MpConversationHis conversationHis = null;
        try {
            Dao<MpConversationHis, String> dao = BaseApp.getDao(MpConversationHis.class);
            QueryBuilder<MpConversationHis, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("GROUP_ID", groupId);
            conversationHis = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversationHis;
    }

    /**
     * Returns the first file record with this client id, or null when none matches or the query
     * fails.
     */
    public static MpPhysicalFiles getMpPhysicalFilesByClientId(String clientId) {
        MpPhysicalFiles mpPhysicalFiles = null;
        try {
            Dao<MpPhysicalFiles, String> dao = BaseApp.getDao(MpPhysicalFiles.class);
            QueryBuilder<MpPhysicalFiles, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("CLIENT_ID", clientId);
            mpPhysicalFiles = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mpPhysicalFiles;
    }

    public static void deleteGroupMsgHisById(long groupId) {
        // Removes every stored message of the group; 0 is ignored.
        if (groupId == 0) {
            return;
        }
        try {
            DeleteBuilder deleteBuilder = BaseApp.getDao(MpGroupMsgHis.class).deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq("GROUP_ID", groupId);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the newest invitation date in milliseconds, floored by the value remembered for the
     * current user, by the same rule as the message-stamp methods.
     */
    public static long getMaxInvitationDate() {
        long maxInvitationdate = 0;
        try {
            Dao<MpGroupInvitation, Long> dao = BaseApp.getDao(MpGroupInvitation.class);
            QueryBuilder<MpGroupInvitation, Long> builder = dao.queryBuilder();
            builder.orderBy("INVITATION_DATE", false).where().isNotNull("INVITATION_DATE");

            MpGroupInvitation invitation = builder.queryForFirst();
            if (invitation != null) {
                // Date.getTime gives epoch milliseconds, so this mark and the stored preference
                // share one unit.
                maxInvitationdate = (invitation.invitationDate).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long maxMsgStampSp = SharedPreferencesUtils.getLong("GROUP_MAX_INVITATION_DATE_" + BaseApp.getCurrentUserId(), 0);
        if (maxInvitationdate >= maxMsgStampSp) {
            SharedPreferencesUtils.setLong("GROUP_MAX_INVITATION_DATE_" + BaseApp.getCurrentUserId(), maxInvitationdate);
        } else {
            maxInvitationdate = maxMsgStampSp;
        }
        return maxInvitationdate;
    }

    public static MpGroupPreference getMpGroupPreference(long operateGroupId, String clientId, long ownerToId) {
        // Any zero id or empty client id returns null without a query.
        if (operateGroupId == 0 || StringUtils.isNullOrEmpty(clientId) || ownerToId == 0) {
            return null;
        }
        MpGroupPreference msgHis = null;
        try {
            Dao<MpGroupPreference, String> dao = BaseApp.getDao(MpGroupPreference.class);
            QueryBuilder<MpGroupPreference, String> builder = dao.queryBuilder();
            // The clientId argument is compared with PREFERENCE_ITEM, while CLIENT_ID only has to
            // be non-null, and the owner must match as well.
            builder.where().eq("GROUP_ID", operateGroupId).and().eq("PREFERENCE_ITEM", clientId).and().isNotNull("CLIENT_ID").and().eq("OWNER_USER_ID", ownerToId);
            msgHis = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgHis;
    }

    /**
     * Returns false when StringUtils.isMobile accepts the id; otherwise true only when no
     * MpReadMediaMsg row has this client id, which includes the case of a failed query.
     */
    public static boolean isReadMediaMsg(String clientId) {
        if (StringUtils.isMobile(clientId)) {
            return false;
        }
        MpReadMediaMsg msgRead = null;
        try {
            Dao<MpReadMediaMsg, String> dao = BaseApp.getDao(MpReadMediaMsg.class);
            QueryBuilder<MpReadMediaMsg, String> builder = dao.queryBuilder();
            builder.where().eq("CLIENT_ID", clientId);
            msgRead = builder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgRead == null ? true : false;
    }

    /**
     * Stores the client id in MpReadMediaMsg, after which isReadMediaMsg returns false for it; ids
     * accepted by StringUtils.isMobile are never stored.
     */
    public static void addReadMediaMsg(String clientId) {
        if (StringUtils.isMobile(clientId)) {
            return;
        }
        // Only clientId is set on the new row before createOrUpdate.
        MpReadMediaMsg mpMediaRead = new MpReadMediaMsg();
        mpMediaRead.clientId = clientId;
        try {
            Dao<MpReadMediaMsg, Long> dao = BaseApp.getDao(MpReadMediaMsg.class);
            dao.createOrUpdate(mpMediaRead);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the service's menus with no guard, so an appId of 0 still runs a delete for
     * SERVICE_ID 0.
     */
    public static void deleteServiceMenu(long appId) {
        try {
            DeleteBuilder deleteBuilder = BaseApp.getDao(MpServiceMenus.class).deleteBuilder();
            deleteBuilder.where().eq("SERVICE_ID", appId);
            deleteBuilder.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
