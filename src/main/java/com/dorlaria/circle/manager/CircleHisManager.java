/*
 * Pages work-circle message history out of the local ORMLite database for one module type. The
 * constructor collects the sender ids allowed in the user's circle, then counts matching rows to
 * derive the page count. loadMoreHis reads those pages newest first. loadNewHis reads rows beyond
 * currentTotleSize, a running count that addNewMsg and delete adjust. Every query shares one
 * filter: module WORKCIRCLE, no WITHDRAWAL rows, either no PRAISE and REVIEW rows or one
 * LINK_CHAT_ID, and either the circle's ids or a single sender. showHisDate then marks which rows
 * show a time stamp.
 */
package com.dorlaria.circle.manager;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.chat.manager.VPIMClient;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CircleHisManager {
    /** 消息模块类型 */
    private String type;

    /**
     * Zero makes queries match any sender in ids; any other value limits every query to that
     * FROM_ID and is also the owner used in the contact lookup.
     */
    private long fromId = 0;
    // 当前消息时间与上次消息时间间隔
    // 秒
    private long intervalTime = 5;
    // 当前消息与上次显示时间的间隔
    // 毫秒
    private long intervalContinuationTime = 10 * 60 * 1000;

    /**
     * Row count from the last count query; together with pageSize it gives lastPageCount and
     * pageCount.
     */
    private long totalSize = 0;
    /** 共有多少页 */
    private long pageCount = 0;
    /** 当前读取到第几页？ 首页从0开始 */
    private long offsetPageIndex = 0;
    /** 每页读取条数 */
    private long pageSize = 10;
    // 最后一页的条数
    private long lastPageCount = 0;
    /**
     * Zero drops PRAISE and REVIEW rows; any other value instead keeps only rows whose
     * LINK_CHAT_ID equals it.
     */
    private long linkClientId = 0;
    /**
     * Number of rows the caller already holds, used as the offset in loadNewHis; loadNewHis and
     * addNewMsg raise it, delete lowers it.
     */
    private long currentTotleSize = 0;
    Dao contactDao = null;
    List<MpContactsV> contacts = null;
    /**
     * Sender ids allowed when fromId is zero: the source id of each active USER contact, plus the
     * current user.
     */
    List<Long> ids = new ArrayList<>();

    public CircleHisManager(String type,long fromId,long linkClientId){
        this.linkClientId = linkClientId;
        this.type=type;
        this.fromId=fromId;
        try {
            contactDao = BaseApp.getDao(MpContactsV.class);
            // Active user contacts owned by fromId, or by the current user when fromId is zero; if
            // this query throws, ids stays empty, without even the current user.
            contacts = BaseApp.getDao(MpContactsV.class).queryBuilder()
                    .where().eq("CONTACT_TYPE", "USER").and()
                    .eq("CONTAT_STATUS", "A").and()
                    .eq("OWNER_ID", fromId==0?BaseApp.getCurrentUserId():fromId)
                    .query();
            for(int i = 0 ; i < contacts.size(); i ++) {
                ids.add(Long.valueOf(contacts.get(i).contactSourceId));
            }
            ids.add(Long.valueOf(BaseApp.getCurrentUserId()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.currentTotleSize=this.totalSize=getHisTotalCount();

        // Example: 23 rows with pageSize 10 give lastPageCount 3 and pageCount 2 + 1 = 3, while 20
        // rows give 0 and 2.
        this.lastPageCount=this.totalSize % this.pageSize;
        this.pageCount=(int)(this.totalSize/this.pageSize)+(this.lastPageCount==0?0:1);
    }

    /**
     * Counts rows under the shared filter; returns 0 when the query throws.
     */
    public long getHisTotalCount(){
        long count=0;
        QueryBuilder builder=getBuilder();
        try {
            Where where=builder.where();
            if (this.linkClientId == 0){
                where.eq("MODULE_TYPE","WORKCIRCLE").and().ne("MSG_TYPE","PRAISE").and().ne("MSG_TYPE","REVIEW");
            } else {
                where.eq("MODULE_TYPE","WORKCIRCLE").and().eq("LINK_CHAT_ID",this.linkClientId);
            }
            if (this.fromId == 0){
                where.and().in("FROM_ID",ids);
            } else {
                where.and().eq("FROM_ID",this.fromId);
            }

            where.and().ne("MSG_TYPE","WITHDRAWAL");
            count=builder.setCountOf(true).countOf();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    public List<MpCircleMsgHis> loadMoreHis(){
        // Loading from the first page counts the rows again, so posts stored since the manager
        // was built are paged too.
        if (this.offsetPageIndex == 0) {
            this.totalSize = getHisTotalCount();
            this.lastPageCount = this.totalSize % this.pageSize;
            this.pageCount = (int) (this.totalSize / this.pageSize) + (this.lastPageCount == 0 ? 0 : 1);
        }
        // An index equal to pageCount passes this check: with 23 rows and index 3 the query starts
        // at row 30 and returns an empty list.
        if(this.offsetPageIndex>this.pageCount || this.offsetPageIndex<0 || this.totalSize==0 || this.pageCount==0){
            return null;
        }

        List<MpCircleMsgHis> list=new ArrayList<>();
        try {
            QueryBuilder builder=getBuilder();
            Where where=builder.where();
            if (this.linkClientId == 0){
                where.eq("MODULE_TYPE","WORKCIRCLE").and().ne("MSG_TYPE","PRAISE").and().ne("MSG_TYPE","REVIEW");
            } else {
                where.eq("MODULE_TYPE","WORKCIRCLE").and().eq("LINK_CHAT_ID",this.linkClientId);
            }
            if (this.fromId == 0){
                where.and().in("FROM_ID",ids);
            } else {
                where.and().eq("FROM_ID",this.fromId);
            }
            where.and().ne("MSG_TYPE","WITHDRAWAL");
            // Page n starts at row n * pageSize, so with pageSize 10 page 2 reads rows 20 to 29,
            // newest first; the index advances only after a successful query, so a failed page is
            // read again on the next call.
            list=builder.offset(this.offsetPageIndex*this.pageSize).limit(this.pageSize).orderBy("SEND_DATE",false).query();
            this.offsetPageIndex++;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // A failed query gives an empty list, unlike the null returned above when no page is left.
        return list==null?new ArrayList<>():list;
    }

    public List<AbstractMsgHis> loadNewHis() {
        List<AbstractMsgHis> list=new ArrayList<>();
        try {
            QueryBuilder builder=getBuilder();
            Where where=builder.where();
            if (this.linkClientId == 0){
                where.eq("MODULE_TYPE","WORKCIRCLE").and().ne("MSG_TYPE","PRAISE").and().ne("MSG_TYPE","REVIEW");
            } else {
                where.eq("MODULE_TYPE","WORKCIRCLE").and().eq("LINK_CHAT_ID",this.linkClientId);
            }
            if (this.fromId == 0){
                where.and().in("FROM_ID",ids);
            } else {
                where.and().eq("FROM_ID",this.fromId);
            }
            where.and().ne("MSG_TYPE","WITHDRAWAL");
            // Sorted newest first, skipping the first currentTotleSize rows and reading at most
            // 1000 after them; their count is then added so the next call starts past them.
            list=builder.offset(this.currentTotleSize).limit(1000l).orderBy("SEND_DATE",false).query();
            this.currentTotleSize+=(list==null?0:list.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list==null?new ArrayList<AbstractMsgHis>():list;
    }

    /**
     * pageCount and lastPageCount follow the new size only when loadMoreHis next runs at page
     * index 0.
     */
    public void setLoadHisLength(long len){
        this.pageSize=len;
    }

    public long getLoadDataLength(){
        return pageSize;
    }

    /**
     * Returns null without a type or when fromId is zero, otherwise an empty list.
     */
    public List<AbstractMsgHis> loadUnredHis(){
        if (TextUtils.isEmpty(this.type) || this.fromId==0l ) {
            return null;
        }
        getBuilder();
        return new ArrayList<>();
    }

    /**
     * Resolves the entity class for type through the chat module type manager and returns a new
     * query builder on its DAO; null when type is null or the DAO lookup throws.
     */
    private QueryBuilder getBuilder(){
        if(this.type==null){
            return null;
        }
        Class clz = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(this.type);
        QueryBuilder builder=null;
        try {
            builder= BaseApp.getDao(clz).queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Sets isShowDate on each record to Y or N, comparing send times in list order; the first
     * record always shows.
     */
    public void showHisDate(List<AbstractMsgHis> dataSet) {
        Date lastDate = null;
        String lastStr = null;
        // Only the text up to the first space, the yyyy-MM-dd part, is compared as the day key.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        if (dataSet != null) {
            for (int i = 0; i < dataSet.size(); i++) {
                // 当前记录 与上一条记录的时间 间隔
                long sendInSeconds = 0;
                if (i == 0) {
                    dataSet.get(0).isShowDate = "Y";
                    String str = formatter.format(dataSet.get(0).sendDate);
                    lastStr = str.substring(0, formatter.format(dataSet.get(0).sendDate).indexOf(" ") + 1);
                    lastDate = dataSet.get(0).sendDate;
                }

                if (i > 0 && i < dataSet.size()) {
                    String str = formatter.format(dataSet.get(i).sendDate);
                    String mStr = str.substring(0, formatter.format(dataSet.get(i).sendDate).indexOf(" ") + 1);

                    // 这条消息 和 上一条消息 不是同一天的
                    if (!mStr.equals(lastStr)) {
                        dataSet.get(i).isShowDate = "Y";
                        lastStr = mStr;
                        lastDate = dataSet.get(i).sendDate;
                    } else {
                        // 如果已经超过 上一个显示时间  10分钟，则显示
                        sendInSeconds = dataSet.get(i).sendDate.getTime() - lastDate.getTime();
                        // lastDate is the last record that showed a stamp, so a run of closely
                        // spaced messages still shows one after more than 10 minutes.
                        if (sendInSeconds > intervalContinuationTime) {
                            dataSet.get(i).isShowDate = "Y";
                            lastDate = dataSet.get(i).sendDate;
                        } else {
                            // 同一天，和上一个显示时间相差在10分钟内（含10分钟）
                            // 如果与上一条消息已经超过了intervalTime，则显示
                            sendInSeconds = (dataSet.get(i).sendDate.getTime() - dataSet.get(i - 1).sendDate.getTime()) / 1000;
                            if (sendInSeconds > intervalTime) {
                                dataSet.get(i).isShowDate = "Y";
                                lastDate = dataSet.get(i).sendDate;
                            } else {
                                dataSet.get(i).isShowDate = "N";
                            }
                        }
                    }
                }
            }
        }
    }

    public long getTotalSize(){
        return this.totalSize;
    }


    /**
     * Resets paging, so the next loadMoreHis recounts rows and starts at page 0; currentTotleSize
     * is left as it is.
     */
    public void clear() {
        this.totalSize=0;
        this.pageCount=0;
        this.offsetPageIndex=0;
    }

    /**
     * Counts a message added outside loading, so loadNewHis skips past it; null is ignored.
     */
    public void addNewMsg(AbstractMsgHis pcommon) {
        if(pcommon==null){
            return;
        }
        this.currentTotleSize++;
    }

    public void delete(int position) {
        // Only lowers the held row count by one, which moves the next loadNewHis offset back by
        // one row.
        this.currentTotleSize--;
    }

    /**
     * Setting 0 makes the next loadMoreHis recount rows before it reads.
     */
    public void setOffsetPageIndex(long position){
        this.offsetPageIndex = position;
    }
}
