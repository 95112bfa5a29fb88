/*
 * Reads message-history rows for a chat module from the local database through ORMLite raw
 * queries. The module type string picks, through VPIMClient's module type manager, both the table
 * name and the DAO class. Each raw row becomes an AbstractMsgHis object through the same mapper:
 * column 0 is taken as rowid, and every other column goes through getValue to get the field name
 * handed to setValue. Three lookups return a single rowid, with 0 meaning none. Three list queries
 * select the columns listed by initHisBean, with SQL built by getSql or getSqlBetweenRowId.
 * Failures while querying are printed and swallowed, so callers see 0 or a partial or empty list
 * rather than an exception.
 */
package com.dorlaria.chat.util;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.field.DataType;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.HisBean;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields; every query resolves its table name and DAO again from
 * the module type on each call.
 */
public class MsgHisDBUtils {


    /**
     * 根据client_id，获取当前消息的RowId
     *
     * @param type      模块类型
     * @param client_id 消息的client_id
     * @return 找不到时返回0
     */
    public static long getMsgHisRowId(final String type, String client_id) {
        // An empty type or client_id returns 0 without touching the database, so 0 stands both for
        // "no input" and for "not found".
        if (StringUtils.isNullOrEmpty(type) || StringUtils.isNullOrEmpty(client_id)) {
            return 0L;
        }

        Long rowId = 0L;
        // The table name is appended to the SQL as it comes from the manager, without quotes, so
        // it must be a plain table identifier.
        String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(type);

        StringBuffer string = new StringBuffer();
        string.append("select rowid");
        string.append(" from ");
        string.append(tableName);
        string.append(" where ");
        string.append("client_id=");
        string.append("'");
        // client_id is written as a quoted string literal; escapeSql doubles any single quote, so
        // ab'c becomes client_id='ab''c'.
        string.append(escapeSql(client_id));
        string.append("'");
        string.append(";");
        try {
            // Only one LONG type is passed because the query selects the rowid column alone; the
            // mapper's loop from index 1 then never runs, and only the rowid field of the mapped
            // object is filled.
            GenericRawResults<? extends AbstractMsgHis> rawResults =
                    BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(type)).queryRaw(string.toString(),
                            new DataType[]{DataType.LONG},
                            new RawRowObjectMapper<AbstractMsgHis>() {
                                @Override
                                public AbstractMsgHis mapRow(String[] columnNames, DataType[] dataTypes, Object[] resultColumns) throws SQLException {
                                    // Each row gets the object that getMsgHisBeanClass returns for
                                    // the module type; only its rowid is read once mapping is
                                    // done.
                                    AbstractMsgHis abstractMsgHis = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(type);
                                    // Starts at 1 because column 0 is rowid, which getValue has no
                                    // entry for and which is set directly below.
                                    for (int i = 1; i < columnNames.length; i++) {
                                        abstractMsgHis.setValue(getValue(columnNames[i]), resultColumns[i]);
                                    }
                                    // String.valueOf followed by parseLong accepts whatever
                                    // numeric object ORMLite produced for the column: a Long 57
                                    // becomes "57" and then 57L.
                                    abstractMsgHis.rowid = Long.parseLong(String.valueOf(resultColumns[0]));
                                    return abstractMsgHis;
                                }
                            });
            // Takes the first row and stops; with no order by clause, which of several rows
            // sharing a client_id comes first is left to the database.
            for (AbstractMsgHis rawResult : rawResults) {
                rowId = rawResult.rowid;
                break;
            }
            // Closing the results releases the underlying cursor; it runs only when iteration
            // finished without an exception.
            rawResults.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * 根据msg_id，获取当前消息的RowId
     *
     * @param type  模块类型
     * @param msgId 消息ID
     * @return 找不到时返回0
     */
    public static long getMsgHisRowId(final String type, long msgId) {
        // A missing type or a msgId of zero or below returns 0 without a query, so a valid msgId
        // is always positive here.
        if (StringUtils.isNullOrEmpty(type) || msgId <= 0L) {
            return 0L;
        }

        Long rowId = 0L;
        String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(type);

        StringBuffer string = new StringBuffer();
        string.append("select rowid");
        string.append(" from ");
        string.append(tableName);
        string.append(" where ");
        string.append("msg_id=");
        // msgId is numeric, so it is appended without quotes or escaping, giving for example
        // msg_id=1234;.
        string.append(msgId);
        string.append(";");

        try {
            // Same single-column mapping as the client_id lookup: the loop over columns is empty
            // and only rowid is set.
            GenericRawResults<? extends AbstractMsgHis> rawResults =
                    BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(type)).queryRaw(string.toString(), new DataType[]{DataType.LONG}, new RawRowObjectMapper<AbstractMsgHis>() {
                        @Override
                        public AbstractMsgHis mapRow(String[] columnNames,
                                                     DataType[] dataTypes, Object[] resultColumns)
                                throws SQLException {
                            AbstractMsgHis abstractMsgHis = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(type);
                            for (int i = 1; i < columnNames.length; i++) {
                                abstractMsgHis.setValue(getValue(columnNames[i]), resultColumns[i]);
                            }
                            abstractMsgHis.rowid = Long.parseLong(String.valueOf(resultColumns[0]));
                            return abstractMsgHis;
                        }
                    });
            // Only the first matching row is used; any further rows with the same msg_id are
            // ignored.
            for (AbstractMsgHis rawResult : rawResults) {
                rowId = rawResult.rowid;
                break;
            }
            rawResults.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * 根据chatId 获取当前会话rowid最大或最小的一条消息的RowId
     *
     * @param type    模块类型
     * @param chatId  会话ID
     * @param isFrist true时取rowid最大的一条，否则取rowid最小的一条
     * @return 找不到时返回0
     */
    public static long getConversationMsgHisRowId(final String type, long chatId, boolean isFrist) {
        // Only the type is checked; a chatId of zero or below is allowed and widens the query to
        // the whole table.
        if (StringUtils.isNullOrEmpty(type)) {
            return 0L;
        }

        Long rowId = 0L;
        String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(type);
        StringBuffer string = new StringBuffer();
        string.append("select rowid");
        string.append(" from ");
        string.append(tableName);
        // With chatId <= 0 no where clause is added, so the result is the highest or lowest rowid
        // in the entire table for this module type.
        if (chatId > 0) {
            long userId = BaseApp.getCurrentUserId();
            string.append(" where ");
            // The type match ignores case. SINGLE and PUBLICNO match messages in either direction
            // between the current user and chatId; with userId 7 and chatId 42 the clause reads
            // ((to_id=7 and from_id=42) or (from_id=7 and to_id=42)). GROUP matches on group_id
            // alone.
            if (type.equalsIgnoreCase("SINGLE") || type.equalsIgnoreCase("PUBLICNO")) {
                string.append("((to_id=" + userId + " and from_id=" + chatId + ") or " + " (from_id=" + userId + " and to_id=" + chatId + "))");
            } else if (type.equalsIgnoreCase("GROUP")) {
                string.append("group_id=" + chatId);
            }
        }

        string.append(" order by rowid");
        // isFrist true sorts descending, so LIMIT 1 yields the largest rowid; false sorts
        // ascending and yields the smallest.
        if (isFrist) {
            string.append(" desc ");
        } else {
            string.append(" asc ");
        }
        string.append(" LIMIT 1");
        string.append(";");
        try {
            GenericRawResults<? extends AbstractMsgHis> rawResults =
                    BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(type)).queryRaw(string.toString(), new DataType[]{DataType.LONG}, new RawRowObjectMapper<AbstractMsgHis>() {
                        @Override
                        public AbstractMsgHis mapRow(String[] columnNames,
                                                     DataType[] dataTypes, Object[] resultColumns)
                                throws SQLException {
                            AbstractMsgHis abstractMsgHis = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(type);
                            for (int i = 1; i < columnNames.length; i++) {
                                abstractMsgHis.setValue(getValue(columnNames[i]), resultColumns[i]);
                            }
                            abstractMsgHis.rowid = Long.parseLong(String.valueOf(resultColumns[0]));
                            return abstractMsgHis;
                        }
                    });

            // LIMIT 1 already caps the result, so this loop reads at most one row.
            for (AbstractMsgHis rawResult : rawResults) {
                rowId = rawResult.rowid;
                break;
            }
            rawResults.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }


    /**
     * 根据chatId 以及rowId来获取消息数据
     *
     * @param type   模块类型
     * @param chatId 会话ID
     * @param rowId  比较用的rowid
     * @param limit  需要获取数据的长度
     * @param type1  是大于 ， 小于，等于等等 参称（GE,LE,GT,LT,NE,EQ,NULL）
     * @param desc   是否根据rowid 降序排列
     * @param isllso 是否是免打扰
     * @return 模块类型为空时返回null
     */
    public static List<AbstractMsgHis> getMsgHisListByRowId(final String type, long chatId, long rowId
            , long limit, CompareType type1, boolean desc, String isllso) {
        // Rows are collected here; the list is returned even when the query fails part way.
        List<AbstractMsgHis> entities = new ArrayList<AbstractMsgHis>();
        // A new column list is built on each call; its order fixes both the select list and the
        // DataType array below, and rowid must stay first because the mapper reads column 0 as
        // rowid.
        HisBean[] hisBeen = initHisBean();
        // msgType is passed as null, so getSql adds no MSG_TYPE condition; that is the only
        // difference from getMsgHisListByRowIdWithMsgType.
        String sql = getSql(type, chatId, rowId, limit, type1, desc, null, isllso, hisBeen);

        // getSql returns null only when type is empty, which is the one case where this method
        // returns null instead of a list.
        if (StringUtils.isNullOrEmpty(sql)) {
            return null;
        }

        // dataTypes[i] tells ORMLite how to read column i, so it has to follow the same order as
        // the select list that getSql wrote from the same array.
        DataType[] dataTypes = new DataType[hisBeen.length];
        for (int i = 0; i < hisBeen.length; i++) {
            dataTypes[i] = hisBeen[i].getFieldType();
        }

        GenericRawResults<? extends AbstractMsgHis> rawResults = null;

        try {
            rawResults =
                    BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(type)).queryRaw(sql, dataTypes, new RawRowObjectMapper<AbstractMsgHis>() {
                        @Override
                        public AbstractMsgHis mapRow(String[] columnNames,
                                                     DataType[] dataTypes, Object[] resultColumns)
                                throws SQLException {
                            // For columns 1 onward, getValue turns the column name the query
                            // reports, such as LAST_UPDATE_DATE, into lastUpdateDate, and setValue
                            // receives that name together with the value ORMLite read under the
                            // matching DataType.
                            AbstractMsgHis abstractMsgHis = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(type);
                            for (int i = 1; i < columnNames.length; i++) {
                                abstractMsgHis.setValue(getValue(columnNames[i]), resultColumns[i]);
                            }
                            abstractMsgHis.rowid = Long.parseLong(String.valueOf(resultColumns[0]));
                            return abstractMsgHis;
                        }
                    });
            // Rows arrive in rowid order as set by the order by clause, and that order is kept in
            // the list.
            for (AbstractMsgHis rawResult : rawResults) {
                entities.add(rawResult);
            }
            rawResults.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Empty when no rows match or when the query fails before the first row; rows read before
        // a failure stay in the list.
        return entities;
    }

    /**
     * 根据chatId 以及rowId来获取指定消息类型的消息数据
     *
     * @param type    模块类型
     * @param chatId  会话ID
     * @param rowId   比较用的rowid
     * @param limit   需要获取数据的长度
     * @param type1   是大于 ， 小于，等于等等 参称（GE,LE,GT,LT,NE,EQ,NULL）
     * @param desc    是否根据rowid 降序排列
     * @param msgType 消息类型
     * @param isllso  是否是免打扰
     * @return 模块类型为空时返回null
     */
    public static List<AbstractMsgHis> getMsgHisListByRowIdWithMsgType(final String type, long chatId, long rowId
            , long limit, CompareType type1, boolean desc, String msgType, String isllso) {
        List<AbstractMsgHis> entities = new ArrayList<AbstractMsgHis>();
        HisBean[] hisBeen = initHisBean();
        // A non-empty msgType adds MSG_TYPE='<msgType>' with single quotes doubled; a null or
        // empty msgType gives the same SQL as getMsgHisListByRowId.
        String sql = getSql(type, chatId, rowId, limit, type1, desc, msgType, isllso, hisBeen);

        if (StringUtils.isNullOrEmpty(sql)) {
            return null;
        }

        // Column types are taken in select-list order, so index 0 is the LONG rowid.
        DataType[] dataTypes = new DataType[hisBeen.length];
        for (int i = 0; i < hisBeen.length; i++) {
            dataTypes[i] = hisBeen[i].getFieldType();
        }

        GenericRawResults<? extends AbstractMsgHis> rawResults = null;

        try {
            rawResults =
                    BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(type)).queryRaw(sql, dataTypes, new RawRowObjectMapper<AbstractMsgHis>() {
                        @Override
                        public AbstractMsgHis mapRow(String[] columnNames,
                                                     DataType[] dataTypes, Object[] resultColumns)
                                throws SQLException {
                            // Same column-to-field mapping as in getMsgHisListByRowId, with rowid
                            // taken from column 0.
                            AbstractMsgHis abstractMsgHis = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(type);
                            for (int i = 1; i < columnNames.length; i++) {
                                abstractMsgHis.setValue(getValue(columnNames[i]), resultColumns[i]);
                            }
                            abstractMsgHis.rowid = Long.parseLong(String.valueOf(resultColumns[0]));
                            return abstractMsgHis;
                        }
                    });
            for (AbstractMsgHis rawResult : rawResults) {
                entities.add(rawResult);
            }
            rawResults.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null only for an empty type; otherwise a list, empty when nothing matched or the query
        // failed early.
        return entities;
    }


    /**
     * 根据两个rowid 条件来获取消息记录
     *
     * @param type        模块类型
     * @param chatId      会话ID
     * @param start_rowId 第一个比较用的rowid
     * @param type1       start_rowId的比较方式
     * @param end_roWid   第二个比较用的rowid
     * @param type2       end_roWid的比较方式
     * @param limit       限制长度
     * @param desc        是否倒叙
     * @param msgType     消息类型
     * @param isllso      是否是免打扰
     * @return 模块类型为空时返回null
     */
    public static List<AbstractMsgHis> getMsgHisListBetweenRowId(final String type, long chatId, long start_rowId, CompareType type1, long end_roWid, CompareType type2, long limit, boolean desc, String msgType, String isllso) {
        List<AbstractMsgHis> entities = new ArrayList<AbstractMsgHis>();
        HisBean[] hisBeen = initHisBean();
        // The rowid range applies only when both compare types give an operator; if either is
        // NULL, neither bound is written and only the chat, msgType and silence filters remain.
        String sql = getSqlBetweenRowId(type, chatId, start_rowId, type1, end_roWid, type2, limit, desc, msgType, isllso, hisBeen);
        if (StringUtils.isNullOrEmpty(sql)) {
            return null;
        }
        DataType[] dataTypes = new DataType[hisBeen.length];
        for (int i = 0; i < hisBeen.length; i++) {
            dataTypes[i] = hisBeen[i].getFieldType();
        }
        GenericRawResults<? extends AbstractMsgHis> rawResults = null;
        try {
            // Same mapper as the other list queries: fields from columns 1 onward by name, rowid
            // parsed from column 0.
            rawResults = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(type)).queryRaw(sql, dataTypes, new RawRowObjectMapper<AbstractMsgHis>() {
                @Override
                public AbstractMsgHis mapRow(String[] columnNames,
                                             DataType[] dataTypes, Object[] resultColumns)
                        throws SQLException {
                    AbstractMsgHis abstractMsgHis = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(type);
                    for (int i = 1; i < columnNames.length; i++) {
                        abstractMsgHis.setValue(getValue(columnNames[i]), resultColumns[i]);
                    }
                    abstractMsgHis.rowid = Long.parseLong(String.valueOf(resultColumns[0]));
                    return abstractMsgHis;
                }
            });
            for (AbstractMsgHis rawResult : rawResults) {
                entities.add(rawResult);
            }
            rawResults.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same return rules as the other list queries: null never reaches here, and a failed query
        // leaves whatever rows were read before it.
        return entities;
    }

    /**
     * @param moduleType 模块类型
     * @param chatId     会话ID
     * @param rowId      游标
     * @param limit      读取记录数
     * @param type       比较方式
     * @param desc       是否倒序
     * @param msgType    消息类型
     * @param isllso     是否是免打扰
     * @param hisBeans   要查询的字段
     * @return 模块类型为空时返回null
     */
    private static String getSql(String moduleType, long chatId, long rowId, long limit, CompareType type, boolean desc, String msgType, String isllso, HisBean[] hisBeans) {
        // Returns null only for an empty moduleType; every other input yields a complete statement
        // ending in a semicolon.
        if (StringUtils.isNullOrEmpty(moduleType)) {
            return null;
        }
        String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(moduleType);

        StringBuffer buffer = new StringBuffer();
        buffer.append("select ");
        // Joins the field names with commas and no trailing comma; fields a, b and c give a,b,c.
        for (int i = 0; i < hisBeans.length; i++) {
            if (i == hisBeans.length - 1) {
                buffer.append(hisBeans[i].getFieldName());
            } else {
                buffer.append(hisBeans[i].getFieldName() + ",");
            }
        }
        buffer.append(" from ");
        buffer.append(tableName);
        // hasWhere records whether " where " has been written yet, so each later condition knows
        // whether to open the clause or join with " and ".
        boolean hasWhere = false;

        // Each of EQ, GE, GT, LE, LT and NE becomes its operator; NULL, or a null argument, gives
        // an empty string, which leaves rowId out of the query altogether.
        String oprate = getStrByCompareType(type);

        if (!StringUtils.isNullOrEmpty(oprate)) {
            buffer.append(" where ");
            hasWhere = true;
            buffer.append(" rowid");
            buffer.append(oprate);
            // With LT and rowId 100 this writes " where  rowid<100"; the cursor is used exactly as
            // given, so a negative value still filters.
            buffer.append(rowId);
        }

        // The chat filter is the same as in getConversationMsgHisRowId: both directions between
        // the current user and chatId for SINGLE and PUBLICNO, group_id for GROUP, and nothing
        // when chatId is zero or below.
        if (chatId > 0) {
            long userId = BaseApp.getCurrentUserId();
            if (hasWhere) {
                buffer.append(" and ");
            } else {
                buffer.append(" where ");
                hasWhere = true;
            }
            if (moduleType.equalsIgnoreCase("SINGLE") || moduleType.equalsIgnoreCase("PUBLICNO")) {
                buffer.append("((to_id=" + userId + " and from_id=" + chatId + ") or " + " (from_id=" + userId + " and to_id=" + chatId + "))");
            } else if (moduleType.equalsIgnoreCase("GROUP")) {
                buffer.append("group_id=" + chatId);
            }
        }

        // A non-empty msgType restricts rows to that MSG_TYPE, quoted and escaped like client_id.
        if (!StringUtils.isNullOrEmpty(msgType)) {
            if (hasWhere) {
                buffer.append(" and ");
            } else {
                buffer.append(" where ");
                hasWhere = true;
            }
            buffer.append(" MSG_TYPE=");
            buffer.append("'");
            buffer.append(escapeSql(msgType));
            buffer.append("'");
        }

        // A non-empty isllso filters on IS_SILENCE; hasWhere is not updated here because no
        // further condition follows.
        if (!StringUtils.isNullOrEmpty(isllso)) {
            if (hasWhere) {
                buffer.append(" and ");
            } else {
                buffer.append(" where ");
            }
            buffer.append(" IS_SILENCE= ");
            buffer.append("'");
            buffer.append(escapeSql(isllso));
            buffer.append("'");
        }

        // Rows are always sorted by rowid, ascending by default and descending when desc is true.
        // Together with the cursor and LIMIT this pages through history: GROUP, chatId 5, rowId
        // 100, LT, desc and limit 20 give the 20 rows of group 5 with the highest rowids below
        // 100.
        buffer.append(" order by rowid ");
        if (desc) {
            buffer.append("desc ");
        }
        // A limit of zero or below adds no LIMIT, so every matching row is returned.
        if (limit > 0) {
            buffer.append(" LIMIT ");
            buffer.append(limit);
        }
        buffer.append(";");
        return buffer.toString();
    }

    /**
     * 获取HisBean
     */
    public static HisBean[] initHisBean() {
        // Each HisBean pairs a column with the DataType that ORMLite reads it as. Date columns use
        // DATE_STRING, rowid and the id, flag and stamp columns further down use LONG, and the
        // rest use STRING.
        HisBean his_rowid = new HisBean("rowid", DataType.LONG, "rowid");
        HisBean his_attribute1 = new HisBean("ATTRIBUTE1", DataType.STRING, "attribute1");
        HisBean his_attribute2 = new HisBean("ATTRIBUTE2", DataType.STRING, "attribute2");
        HisBean his_attribute3 = new HisBean("ATTRIBUTE3", DataType.STRING, "attribute3");
        HisBean his_attribute4 = new HisBean("ATTRIBUTE4", DataType.STRING, "attribute4");
        HisBean his_attribute5 = new HisBean("ATTRIBUTE5", DataType.STRING, "attribute5");
        HisBean his_attribute6 = new HisBean("ATTRIBUTE6", DataType.STRING, "attribute6");
        HisBean his_attribute7 = new HisBean("ATTRIBUTE7", DataType.STRING, "attribute7");
        HisBean his_attribute8 = new HisBean("ATTRIBUTE8", DataType.STRING, "attribute8");
        HisBean his_attribute9 = new HisBean("ATTRIBUTE9", DataType.STRING, "attribute9");
        HisBean his_attribute10 = new HisBean("ATTRIBUTE10", DataType.STRING, "attribute10");
        HisBean his_attribute11 = new HisBean("ATTRIBUTE11", DataType.STRING, "attribute11");
        HisBean his_attribute12 = new HisBean("ATTRIBUTE12", DataType.STRING, "attribute12");
        HisBean his_attribute13 = new HisBean("ATTRIBUTE13", DataType.STRING, "attribute13");
        HisBean his_attribute14 = new HisBean("ATTRIBUTE14", DataType.STRING, "attribute14");
        HisBean his_attribute15 = new HisBean("ATTRIBUTE15", DataType.STRING, "attribute15");
        HisBean his_attribute16 = new HisBean("ATTRIBUTE16", DataType.STRING, "attribute16");
        HisBean his_attribute17 = new HisBean("ATTRIBUTE17", DataType.STRING, "attribute17");
        HisBean his_attribute18 = new HisBean("ATTRIBUTE18", DataType.STRING, "attribute18");
        HisBean his_attribute19 = new HisBean("ATTRIBUTE19", DataType.STRING, "attribute19");
        HisBean his_attribute20 = new HisBean("ATTRIBUTE20", DataType.STRING, "attribute20");
        HisBean his_category_name = new HisBean("CATEGORY_NAME", DataType.STRING, "categoryName");
        HisBean his_client_id = new HisBean("CLIENT_ID", DataType.STRING, "clientId");
        HisBean his_to_type = new HisBean("TO_TYPE", DataType.STRING, "toType");
        HisBean his_creation_date = new HisBean("CREATION_DATE", DataType.DATE_STRING, "creationDate");
        HisBean his_display_text = new HisBean("DISPLAY_TEXT", DataType.STRING, "displayText");
        HisBean his_from_avatar = new HisBean("FROM_AVATAR", DataType.STRING, "fromAvatar");
        HisBean his_to_name = new HisBean("TO_NAME", DataType.STRING, "toName");
        HisBean his_from_name = new HisBean("FROM_NAME", DataType.STRING, "fromName");
        HisBean his_from_type = new HisBean("FROM_TYPE", DataType.STRING, "fromType");
        HisBean his_group_avatar = new HisBean("GROUP_AVATAR", DataType.STRING, "groupAvatar");
        HisBean his_to_avatar = new HisBean("TO_AVATAR", DataType.STRING, "toAvatar");
        HisBean his_group_name = new HisBean("GROUP_NAME", DataType.STRING, "groupName");
        HisBean his_intent_name = new HisBean("INTENT_NAME", DataType.STRING, "intentName");
        HisBean his_is_important = new HisBean("IS_IMPORTANT", DataType.STRING, "isImportant");
        HisBean his_is_persistent = new HisBean("IS_PERSISTENT", DataType.STRING, "isPersistent");
        HisBean his_is_read = new HisBean("IS_READ", DataType.STRING, "isRead");
        HisBean his_is_silence = new HisBean("IS_SILENCE", DataType.STRING, "isSilence");
        HisBean his_is_transient = new HisBean("IS_TRANSIENT", DataType.STRING, "isTransient");
        HisBean his_last_update_date = new HisBean("LAST_UPDATE_DATE", DataType.DATE_STRING, "lastUpdateDate");
        HisBean his_tag_id = new HisBean("TAG_ID", DataType.STRING, "tagId");
        HisBean his_link_address = new HisBean("LINK_ADDRESS", DataType.STRING, "linkAddress");
        HisBean his_subject_info = new HisBean("SUBJECT_INFO", DataType.STRING, "subjectInfo");
        HisBean his_module_type = new HisBean("MODULE_TYPE", DataType.STRING, "moduleType");
        HisBean his_source_id = new HisBean("SOURCE_ID", DataType.STRING, "sourceId");
        HisBean his_source_code = new HisBean("SOURCE_CODE", DataType.STRING, "sourceCode");
        HisBean his_msg_type = new HisBean("MSG_TYPE", DataType.STRING, "msgType");
        HisBean his_need_receipt = new HisBean("NEED_RECEIPT", DataType.STRING, "needReceipt");
        HisBean his_open_mdthod = new HisBean("OPEN_MDTHOD", DataType.STRING, "openMdthod");
        HisBean his_overdue_date = new HisBean("OVERDUE_DATE", DataType.DATE_STRING, "overdueDate");
        HisBean his_send_date = new HisBean("SEND_DATE", DataType.DATE_STRING, "sendDate");
        HisBean his_send_state = new HisBean("SEND_STATE", DataType.STRING, "sendState");

        // From here through CREATED_BY the columns are read as LONG, so their values reach
        // setValue as numbers rather than strings.
        HisBean his_send_type = new HisBean("SEND_TYPE", DataType.LONG, "sendType");
        HisBean his_msg_stamp = new HisBean("MSG_STAMP", DataType.LONG, "msgStamp");
        HisBean his_msg_id = new HisBean("MSG_ID", DataType.LONG, "msgId");
        HisBean his_special_flag = new HisBean("SPECIAL_FLAG", DataType.LONG, "specialFlag");
        HisBean his_linkChatId = new HisBean("LINK_CHAT_ID", DataType.LONG, "linkChatId");
        HisBean his_last_updated_by = new HisBean("LAST_UPDATED_BY", DataType.LONG, "lastUpdatedBy");
        HisBean his_group_id = new HisBean("GROUP_ID", DataType.LONG, "groupId");
        HisBean his_to_id = new HisBean("TO_ID", DataType.LONG, "toId");
        HisBean his_from_id = new HisBean("FROM_ID", DataType.LONG, "fromId");
        HisBean his_created_by = new HisBean("CREATED_BY", DataType.LONG, "createdBy");

        HisBean his_message_content = new HisBean("MESSAGE_CONTENT", DataType.STRING, "messageContent");

        // The array order is the select-list order and the DataType order for every list query.
        // rowid must remain at index 0, because all mappers skip column 0 and parse it as rowid.
        HisBean[] hisBeans = new HisBean[]{his_rowid, his_attribute1, his_attribute2, his_attribute3, his_attribute4, his_attribute5, his_attribute6, his_attribute7, his_attribute8, his_attribute9,
                his_attribute10, his_attribute11, his_attribute12, his_attribute13, his_attribute14, his_attribute15, his_attribute16, his_attribute17, his_attribute18, his_attribute19,
                his_attribute20, his_category_name, his_client_id, his_to_type, his_creation_date, his_display_text, his_from_avatar, his_to_name,
                his_from_name, his_from_type, his_group_avatar, his_to_avatar, his_group_name, his_intent_name, his_is_important, his_is_persistent, his_is_read, his_is_silence,
                his_is_transient, his_last_update_date, his_tag_id, his_link_address, his_subject_info, his_module_type, his_source_id, his_source_code,
                his_msg_type, his_need_receipt, his_open_mdthod, his_overdue_date, his_send_date, his_send_state, his_send_type, his_msg_stamp,
                his_msg_id, his_special_flag, his_linkChatId, his_last_updated_by, his_group_id, his_to_id, his_from_id, his_created_by, his_message_content};

        // Every call builds new HisBean objects, so no caller shares the array or its contents
        // with another.
        return hisBeans;
    }


    /**
     * Builds the same select as getSql, but replaces the single rowid condition with two bounds
     * joined by and. Returns null only when moduleType is empty.
     */
    private static String getSqlBetweenRowId(String moduleType, long chatId, long start_rowId, CompareType type1,
                                             long end_rowId, CompareType type2, long limit, boolean desc, String msgType, String isllso, HisBean[] hisBeans) {
        if (StringUtils.isNullOrEmpty(moduleType)) {
            return null;
        }
        String tableName = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleTypeTableName(moduleType);

        StringBuffer buffer = new StringBuffer();
        buffer.append("select ");
        // The column list is written the same way as in getSql: comma-separated, with rowid first.
        for (int i = 0; i < hisBeans.length; i++) {
            if (i == hisBeans.length - 1) {
                buffer.append(hisBeans[i].getFieldName());
            } else {
                buffer.append(hisBeans[i].getFieldName() + ",");
            }
        }
        buffer.append(" from ");
        buffer.append(tableName);
        // Each compare type becomes its operator, or an empty string for NULL or a null argument.
        String oprate1 = getStrByCompareType(type1);
        String oprate2 = getStrByCompareType(type2);

        // The rowid range is written only when both compare types give an operator. As in getSql,
        // the first condition that applies opens with " where " and each later one joins with
        // " and ".
        boolean hasWhere = false;
        if (!StringUtils.isNullOrEmpty(oprate1) && !StringUtils.isNullOrEmpty(oprate2)) {
            buffer.append(" where ");
            hasWhere = true;
            buffer.append(" rowid ");
            buffer.append(oprate1);
            // With start 10 GT and end 50 LE the range reads rowid >10 and rowid <=50. Bounds that
            // cross, such as GT 50 and LT 10, match no row.
            buffer.append(start_rowId);
            buffer.append(" and ");
            buffer.append(" rowid ");
            buffer.append(oprate2);
            buffer.append(end_rowId);
        }
        if (chatId > 0) {
            long userId = BaseApp.getCurrentUserId();
            if (hasWhere) {
                buffer.append(" and ");
            } else {
                buffer.append(" where ");
                hasWhere = true;
            }
            // SINGLE and PUBLICNO match either direction between the current user and chatId;
            // GROUP matches group_id.
            if (moduleType.equalsIgnoreCase("SINGLE") || moduleType.equalsIgnoreCase("PUBLICNO")) {
                buffer.append("((to_id=" + userId + " and from_id=" + chatId + ") or " + " (from_id=" + userId + " and to_id=" + chatId + "))");
            } else if (moduleType.equalsIgnoreCase("GROUP")) {
                buffer.append("group_id=" + chatId);
            }
        }
        if (!StringUtils.isNullOrEmpty(msgType)) {
            if (hasWhere) {
                buffer.append(" and ");
            } else {
                buffer.append(" where ");
                hasWhere = true;
            }
            buffer.append(" MSG_TYPE=");
            buffer.append("'");
            buffer.append(escapeSql(msgType));
            buffer.append("'");
        }

        // Last condition written, so hasWhere is not updated after it.
        if (!StringUtils.isNullOrEmpty(isllso)) {
            if (hasWhere) {
                buffer.append(" and ");
            } else {
                buffer.append(" where ");
            }
            buffer.append(" IS_SILENCE= ");
            buffer.append("'");
            buffer.append(escapeSql(isllso));
            buffer.append("'");
        }

        // Ascending by rowid unless desc is true, just as in getSql.
        buffer.append(" order by rowid ");
        if (desc) {
            buffer.append("desc ");
        }
        // A limit of zero or below leaves the result unbounded.
        if (limit > 0) {
            buffer.append(" LIMIT ");
            buffer.append(limit);
        }
        buffer.append(";");
        return buffer.toString();
    }

    // Doubles single quotes so a value can sit inside a quoted SQL string literal
    private static String escapeSql(String value) {
        // value must be non-null because replace is called on it; each caller checks the value
        // with isNullOrEmpty before calling.
        return value.replace("'", "''");
    }

    /**
     * The first six constants map to SQL operators in getStrByCompareType; NULL maps to an empty
     * string, which the SQL builders read as "no rowid condition".
     */
    public enum CompareType {
        GE, //>=
        LE, //<=
        GT, //>
        LT, //<
        NE, //<>
        EQ, //=
        /**
         * NULL is an enum constant, separate from a Java null argument, but getStrByCompareType
         * returns an empty string for both.
         */
        NULL;
    }

    /**
     * Maps a column name from a raw query to the field name passed to AbstractMsgHis.setValue,
     * ignoring case: ATTRIBUTE7 stays attribute7, and SEND_DATE becomes sendDate. Names not listed
     * here, rowid among them, return null; the mappers never pass column 0, so rowid never reaches
     * this method from them.
     */
    public static String getValue(String name) {
        // Each test is a full-name match, so the order of the branches does not change the result.
        if (name.equalsIgnoreCase("attribute20")) {
            return "attribute20";
        } else if (name.equalsIgnoreCase("attribute19")) {
            return "attribute19";
        } else if (name.equalsIgnoreCase("attribute18")) {
            return "attribute18";
        } else if (name.equalsIgnoreCase("attribute17")) {
            return "attribute17";
        } else if (name.equalsIgnoreCase("attribute16")) {
            return "attribute16";
        } else if (name.equalsIgnoreCase("attribute15")) {
            return "attribute15";
        } else if (name.equalsIgnoreCase("attribute14")) {
            return "attribute14";
        } else if (name.equalsIgnoreCase("attribute13")) {
            return "attribute13";
        } else if (name.equalsIgnoreCase("attribute12")) {
            return "attribute12";
        } else if (name.equalsIgnoreCase("attribute11")) {
            return "attribute11";
        } else if (name.equalsIgnoreCase("attribute10")) {
            return "attribute10";
        } else if (name.equalsIgnoreCase("attribute9")) {
            return "attribute9";
        } else if (name.equalsIgnoreCase("attribute8")) {
            return "attribute8";
        } else if (name.equalsIgnoreCase("attribute7")) {
            return "attribute7";
        } else if (name.equalsIgnoreCase("attribute6")) {
            return "attribute6";
        } else if (name.equalsIgnoreCase("attribute5")) {
            return "attribute5";
        } else if (name.equalsIgnoreCase("attribute4")) {
            return "attribute4";
        } else if (name.equalsIgnoreCase("attribute3")) {
            return "attribute3";
        } else if (name.equalsIgnoreCase("attribute2")) {
            return "attribute2";
        } else if (name.equalsIgnoreCase("attribute1")) {
            return "attribute1";
        } else if (name.equalsIgnoreCase("msg_Stamp")) {
            return "msgStamp";
        } else if (name.equalsIgnoreCase("special_Flag")) {
            return "specialFlag";
        } else if (name.equalsIgnoreCase("is_Read")) {
            return "isRead";
        } else if (name.equalsIgnoreCase("last_Updated_By")) {
            return "lastUpdatedBy";
        } else if (name.equalsIgnoreCase("created_By")) {
            return "createdBy";
        } else if (name.equalsIgnoreCase("last_Update_Date")) {
            return "lastUpdateDate";
        } else if (name.equalsIgnoreCase("creation_Date")) {
            return "creationDate";
        } else if (name.equalsIgnoreCase("link_Chat_Id")) {
            return "linkChatId";
        } else if (name.equalsIgnoreCase("category_Name")) {
            return "categoryName";
        } else if (name.equalsIgnoreCase("intent_Name")) {
            return "intentName";
        } else if (name.equalsIgnoreCase("link_Address")) {
            return "linkAddress";
        } else if (name.equalsIgnoreCase("message_Content")) {
            return "messageContent";
        } else if (name.equalsIgnoreCase("subject_Info")) {
            return "subjectInfo";
        } else if (name.equalsIgnoreCase("is_Silence")) {
            return "isSilence";
        } else if (name.equalsIgnoreCase("display_Text")) {
            return "displayText";
        } else if (name.equalsIgnoreCase("group_Avatar")) {
            return "groupAvatar";
        } else if (name.equalsIgnoreCase("group_Name")) {
            return "groupName";
        } else if (name.equalsIgnoreCase("group_Id")) {
            return "groupId";
        } else if (name.equalsIgnoreCase("to_Avatar")) {
            return "toAvatar";
        } else if (name.equalsIgnoreCase("to_Name")) {
            return "toName";
        } else if (name.equalsIgnoreCase("to_Type")) {
            return "toType";
        } else if (name.equalsIgnoreCase("to_Id")) {
            return "toId";
        } else if (name.equalsIgnoreCase("from_Avatar")) {
            return "fromAvatar";
        } else if (name.equalsIgnoreCase("from_Name")) {
            return "fromName";
        } else if (name.equalsIgnoreCase("from_Type")) {
            return "fromType";
        } else if (name.equalsIgnoreCase("from_Id")) {
            return "fromId";
        } else if (name.equalsIgnoreCase("send_Date")) {
            return "sendDate";
        } else if (name.equalsIgnoreCase("msg_Type")) {
            return "msgType";
        } else if (name.equalsIgnoreCase("need_Receipt")) {
            return "needReceipt";
        } else if (name.equalsIgnoreCase("is_Important")) {
            return "isImportant";
        } else if (name.equalsIgnoreCase("is_Transient")) {
            return "isTransient";
        } else if (name.equalsIgnoreCase("send_State")) {
            return "sendState";
        } else if (name.equalsIgnoreCase("send_Type")) {
            return "sendType";
        } else if (name.equalsIgnoreCase("tag_Id")) {
            return "tagId";
        } else if (name.equalsIgnoreCase("source_Id")) {
            return "sourceId";
        } else if (name.equalsIgnoreCase("open_Mdthod")) {
            return "openMdthod";
        } else if (name.equalsIgnoreCase("source_Code")) {
            return "sourceCode";
        } else if (name.equalsIgnoreCase("module_Type")) {
            return "moduleType";
        } else if (name.equalsIgnoreCase("overdue_Date")) {
            return "overdueDate";
        } else if (name.equalsIgnoreCase("is_Persistent")) {
            return "isPersistent";
        } else if (name.equalsIgnoreCase("client_Id")) {
            return "clientId";
        } else if (name.equalsIgnoreCase("msg_Id")) {
            return "msgId";
        } else {
            // A column added to initHisBean also needs a branch here; otherwise the mappers pass
            // null as its name to setValue.
            return null;
        }

    }

    /**
     * Turns a compare type into the operator written between rowid and the cursor value.
     */
    public static String getStrByCompareType(CompareType type) {
        // The empty default also covers a null argument, so callers get "" rather than an
        // exception and skip the rowid condition.
        String oprate = "";
        if (type == CompareType.EQ) {
            oprate = "=";
        } else if (type == CompareType.GE) {
            oprate = ">=";
        } else if (type == CompareType.GT) {
            oprate = ">";
        } else if (type == CompareType.LE) {
            oprate = "<=";
        } else if (type == CompareType.LT) {
            oprate = "<";
        } else if (type == CompareType.NE) {
            oprate = "<>";
        } else if (type == CompareType.NULL) {
            // Written out explicitly, but gives the same empty result as the default above.
            oprate = "";
        }

        return oprate;
    }

}
