/*
 * Keeps, per contact, whether a conversation is pinned (isTop) and muted (banNotice) as
 * MpMsgConfig records, keyed by a client id built as contactType + "_" + contactId, for example
 * "GROUP_42". Reads look in the in-memory map first and fall back to a database query on
 * CLIENT_ID, caching any row found; a missing row reads as false. Updates reuse a usable cached or
 * stored record, otherwise build a new one and fill the other flag through the matching getter,
 * then cache it and push a create-or-update to DBSyncHandler. For groups, the IS_SILENCE group
 * preference, when present, decides the mute state over the stored flag.
 */
package com.dorlaria.chat.manager;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpMsgConfig;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * 消息设置控制类(仅限于群组和个人的置顶和免打扰)
 */
public class MsgConfigManager {
    /**
     * Cache of MpMsgConfig by client id. Entries are added on a database hit and on every update,
     * and nothing here removes them, so once cached a contact is served from memory.
     */
    private HashMap <String ,MpMsgConfig> map = new HashMap<>();

    /**
     * True only when isTop is exactly "Y" (case-sensitive). A zero id, null type, missing row or
     * failed query all give false; here any Exception from the query is caught, not just
     * SQLException.
     */
    public boolean getIsTop(long contactId, String contactType) {
        boolean isTop = false;
        if (contactId != 0 && contactType != null){
            String clientId = contactType + "_" + contactId;
            if (map.containsKey(clientId) && map.get(clientId)!= null){
                MpMsgConfig msgConfig = map.get(clientId);
                if (msgConfig.isTop != null && msgConfig.isTop.equals("Y")){
                    isTop = true;
                }
            }else {
                // Cache miss: take the first row with this CLIENT_ID. Nothing is cached when no
                // row exists, so each later call queries again.
                try {
                     MpMsgConfig msgConfig = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class)
                             .queryBuilder().where().eq("CLIENT_ID",clientId)
                             .queryForFirst();
                     if (msgConfig != null){
                         if (msgConfig.isTop != null && msgConfig.isTop.equals("Y")){
                             isTop = true;
                         }
                         map.put(clientId,msgConfig);
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isTop;
    }

    /**
     * A null or empty type, a zero id, no record or a failed query all give false. A cached record
     * is used as is; on a miss, "GROUP" contacts go through the group preference first, and other
     * types read the stored banNotice.
     */
    public boolean getIsSilence(long contactId, String contactType) {
        boolean isSilence = false;
        if (!StringUtils.isNullOrEmpty(contactType)){
            if (contactId != 0L && contactId != 0 && contactType != null) {
                String clientId = contactType + "_" + contactId;
                if (map.containsKey(clientId) && map.get(clientId) != null) {
                    MpMsgConfig msgConfig = map.get(clientId);
                    if (msgConfig.banNotice != null && msgConfig.banNotice.equals("Y")) {
                        isSilence = true;
                    }
                } else {
                    // For groups, the current user's IS_SILENCE preference sets the answer
                    // whenever it exists: "Y" mutes, and any other value, including "y", does not.
                    if (contactType.equals("GROUP")) {
                        MpGroupPreference groupPreference = DbOperationUtils.getMpGroupPreference(contactId, "IS_SILENCE",
                                BaseApp.getCurrentUserId());
                        if (groupPreference != null && groupPreference.preferenceValue != null && groupPreference.preferenceValue.equals("Y")) {
                            isSilence = true;
                        }

                        try {
                            MpMsgConfig msgConfig = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class)
                                    .queryBuilder().where().eq("CLIENT_ID", clientId)
                                    .queryForFirst();
                            if (msgConfig != null) {
                                // No preference: fall back to the stored flag, compared ignoring
                                // case here, so "y" also mutes.
                                if(groupPreference == null) {
                                    if (!StringUtils.isNullOrEmpty(msgConfig.banNotice) &&
                                            msgConfig.banNotice.equalsIgnoreCase("Y")) {
                                        isSilence = true;
                                    }
                                } else {
                                    if(!StringUtils.isNullOrEmpty(msgConfig.banNotice) &&
                                            !StringUtils.isNullOrEmpty(groupPreference.preferenceValue)) {
                                        // Preference and stored flag disagree, e.g. preference "Y"
                                        // and banNotice "N": isSilence is true, so banNotice
                                        // becomes "Y" and the row is updated in the database.
                                        if (!groupPreference.preferenceValue.equalsIgnoreCase(msgConfig.banNotice)) {
                                            msgConfig.banNotice = isSilence ? "Y" : "N";
                                            //数据库的值与服务器不一致
                                            DAOUtils.saveEntity(msgConfig, DBHandlerQueue.OP_UPDATE);
                                        }
                                    }
                                    // Whether or not they disagreed, the cached copy carries the
                                    // preference-derived flag, so later cache hits give the same
                                    // answer without reading the preference.
                                    msgConfig.banNotice = isSilence ? "Y" : "N";
                                }
                                map.put(clientId, msgConfig);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Non-group contacts follow the same rule as getIsTop, applied to
                        // banNotice.
                        try {
                            MpMsgConfig msgConfig = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class)
                                    .queryBuilder().where().eq("CLIENT_ID", clientId)
                                    .queryForFirst();
                            if (msgConfig != null) {
                                if (msgConfig.banNotice != null && msgConfig.banNotice.equals("Y")) {
                                    isSilence = true;
                                }
                                map.put(clientId, msgConfig);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return isSilence;
    }

    /**
     * Pins or unpins with no conversation record at hand; the four-argument form then looks one
     * up.
     */
    public void updateContactTop(long contactId, String contactType, boolean isTop) {
        updateContactTop(contactId, contactType, isTop, null);
    }

    /**
     * Sets isTop to "Y" or "N", caches and queues the config record, then copies the flag onto the
     * contact's MpConversationHis (the one given, or one looked up by type and id) when one
     * exists. Does nothing for a zero id or a null type.
     */
    public void updateContactTop(long contactId, String contactType, boolean isTop, MpConversationHis conversationHis) {
        if (contactType != null && contactId != 0){
            String clientId = contactType + "_" + contactId;
            if (map == null){
                map = new HashMap<>();
            }
            MpMsgConfig msgConfig = null;

            if (map.containsKey(clientId) && map.get(clientId) != null) {
                // A cached record is reused only while its isTop is "N". When it is "Y" or null,
                // msgConfig stays null and a fresh record replaces it below, without a database
                // query.
                if (map.get(clientId).isTop != null && map.get(clientId).isTop.equals("N")) {
                    msgConfig = map.get(clientId);
                }
            }else {
                try {
                    msgConfig = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class)
                            .queryBuilder().where().eq("CLIENT_ID",clientId)
                            .queryForFirst();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            // New record: banNotice comes from getIsSilence, which may read the cache. For
            // example, a cached {isTop "Y", banNotice "Y"} gives a new record with banNotice "Y"
            // and the requested isTop.
            if (msgConfig == null){
                msgConfig = new MpMsgConfig();
                msgConfig.clientId = clientId;
                msgConfig.contactId = contactId;
                msgConfig.contactType = contactType;
                boolean isSilence = getIsSilence(contactId, contactType);
                msgConfig.banNotice = isSilence ? "Y" : "N";
            }
            msgConfig.isTop = isTop ? "Y" : "N";

            map.put(clientId,msgConfig);
            DBSyncHandler.push( DBHandlerQueue.OP_CREATE_OR_UPDATE, msgConfig);
            if (conversationHis == null) {
                conversationHis = DbOperationUtils.getMpConversationHisByCId(contactType, contactId);
            }
            if (conversationHis != null) {
                conversationHis.isTop = isTop ? "Y" : "N";
                DBSyncHandler.push( DBHandlerQueue.OP_CREATE_OR_UPDATE, conversationHis);
            }
        }
    }

    /**
     * Counterpart of updateContactTop for banNotice, with no conversation record involved. A
     * cached record is reused only when its banNotice is not null; otherwise a new one is built,
     * with isTop taken from getIsTop.
     */
    public void updateContactSilence(long contactId, String contactType, boolean isSilence) {
        if (contactType != null && contactId != 0){
            String clientId = contactType + "_" + contactId;
            if (map == null){
                map = new HashMap<>();
            }

            MpMsgConfig msgConfig = null;
            if (map.containsKey(clientId) && map.get(clientId) != null) {
                if (map.get(clientId).banNotice != null) {
                    msgConfig = map.get(clientId);
                }
            } else {
                try {
                    msgConfig = (MpMsgConfig) BaseApp.getDao(MpMsgConfig.class)
                            .queryBuilder().where().eq("CLIENT_ID",clientId)
                            .queryForFirst();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            if (msgConfig == null){
                msgConfig = new MpMsgConfig();
                msgConfig.clientId = clientId;
                msgConfig.contactId = contactId;
                msgConfig.contactType = contactType;
                boolean isTop = getIsTop(contactId, contactType);
                msgConfig.isTop = isTop ? "Y" : "N";
            }
            msgConfig.banNotice = isSilence ? "Y" : "N";

            map.put(clientId,msgConfig);
            DBSyncHandler.push( DBHandlerQueue.OP_CREATE_OR_UPDATE, msgConfig);
        }
    }
}
