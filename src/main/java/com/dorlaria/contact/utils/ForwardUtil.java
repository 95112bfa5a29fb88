/*
 * Local database lookups through ORMLite DAOs taken from BaseApp: recent conversations, and
 * contacts or groups whose names contain a search text. Each method returns null rather than an
 * empty list when its query throws, and the two search methods also return null for empty search
 * text.
 */
package com.dorlaria.contact.utils;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroups;

import java.sql.SQLException;
import java.util.List;

public class ForwardUtil {

    public static List<MpConversationHis> getConversatoinList(){
        List<MpConversationHis> conversationList = null;
        try {
            Dao<MpConversationHis, Long> conversationHisDao = BaseApp.getDao(MpConversationHis.class);
            // Pinned rows come first, because IS_TOP is 'Y' is true for them and sorts descending.
            // Then come rows by SEQ_NO ascending, then by newest SEND_DATE. Only GROUP and USER
            // conversations are kept.
            conversationList = conversationHisDao.queryBuilder().orderByRaw("IS_TOP is 'Y' desc").orderByRaw("SEQ_NO asc").orderBy("SEND_DATE", false).where().in("CONTACT_TYPE", "GROUP", "USER").query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return  conversationList;
    }

    public static List<MpContactsV> getContactList(String contactName,int limit){
        List<MpContactsV> contactList = null;
        try {
            if(!TextUtils.isEmpty(contactName)){
                Dao<MpContactsV, Long> contactsVDao = BaseApp.getDao(MpContactsV.class);
                QueryBuilder<MpContactsV, Long> queryBuilder = contactsVDao.queryBuilder();
                // A limit of zero or below leaves the query unbounded.
                if(limit > 0) {
                    queryBuilder.limit((long) limit);
                }
                // The conditions are joined with AND: contact type USER or FLLOW_USER, owner equal
                // to the current user, status A, and the text found in the name, pinyin name or
                // short name. The pinyin and short-name columns are also tried with the text
                // upper-cased, so "zs" also matches "%ZS%".
                Where<MpContactsV, Long> where = queryBuilder.where();
                where.and(where.or(where.eq("CONTACT_TYPE","USER"), where.eq("CONTACT_TYPE","FLLOW_USER")),
                        where.eq("OWNER_ID",BaseApp.getCurrentUserId()),
                        where.eq("CONTAT_STATUS", "A"),
                        where.or(where.like("CONTACT_NAME", "%" + contactName + "%"),
                                where.like("CONTACT_PY_NAME", "%" + contactName + "%"),
                                where.like("CONTACT_SHORT_NAME", "%" + contactName + "%"),
                                where.like("CONTACT_PY_NAME", "%" + contactName.toUpperCase() + "%"),
                                where.like("CONTACT_SHORT_NAME", "%" + contactName.toUpperCase() + "%")));
                contactList = where.query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return contactList;
    }

    public static List<MpGroups> getGroupsList(String groupName,int limit){
        List<MpGroups> groupsList = null;
        try {
            if(!TextUtils.isEmpty(groupName)){
                Dao<MpGroups, Long> groupsDao = BaseApp.getDao(MpGroups.class);
                QueryBuilder<MpGroups, Long> queryBuilder = groupsDao.queryBuilder();
                if(limit > 0) {
                    queryBuilder.limit((long) limit);
                }
                // Newest groups come first. Only groups with status A whose name contains the text
                // are returned, and the text is matched as typed, with no upper-case variant.
                queryBuilder.orderBy("CREATION_DATE", false);
                groupsList = queryBuilder.where().eq("GROUP_STATUS","A").and().like("GROUP_NAME","%"+groupName+"%").query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  groupsList;
    }

}
