/*
 * Static helpers that read and change locally stored work-circle records (MpCircleMsgHis) and
 * their attached files (MpPhysicalFiles), using ORMLite DAOs taken from BaseApp. Records are
 * linked in two ways. A praise or review row points at its post when its LINK_CHAT_ID holds the
 * post's MSG_ID. Other queries use ATTRIBUTE20 to tie a sub-item to a parent key given as a
 * string. Most queries catch SQLException and fall back to null, 0, "N" or -1, so callers must
 * handle those values. Deleting through deleteChatHisClientRecord also posts a
 * RequestCompleteEvent on the default EventBus carrying a CircleConstants delete code.
 */
package com.dorlaria.circle.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.utils.TimeUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleHisUtils
{
    
    /**
     * Returns the first PRAISE row that userId left on the post linkChatId. Returns null when
     * there is none or when the query fails.
     */
    public static MpCircleMsgHis getPraiseItem(long linkChatId,long userId)
    {
        MpCircleMsgHis praishItem = null;
        try
        {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            // All three conditions are joined with AND, so a user's REVIEW rows on the same post
            // never match.
            builder.where().eq("LINK_CHAT_ID", linkChatId).and().eq("FROM_ID", userId).and().eq("MSG_TYPE", "PRAISE");
            praishItem = builder.queryForFirst();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return praishItem;
    }
    
    /**
     * Returns both praises and reviews for one post in a single list. orderBy with false sorts by
     * SEND_DATE descending, so the newest comes first. Returns null if the query throws.
     */
    public static List<MpCircleMsgHis> getMpCircleMsgHissByLinkChatId(long linkChatId)
    {
        List<MpCircleMsgHis> mpCircleMsgHisList = null;
        try
        {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            builder.where().eq("LINK_CHAT_ID", linkChatId).and().in("MSG_TYPE", "PRAISE","REVIEW");
            mpCircleMsgHisList = builder.orderBy("SEND_DATE", false).query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return mpCircleMsgHisList;
    }
    
    /**
     * Looks the record up by clientId alone. It deletes the record and its ATTRIBUTE20 sub-items,
     * then tells EventBus subscribers what kind of record went away. If no record has that
     * clientId, nothing is deleted and no event is posted.
     */
    public static void deleteChatHisClientRecord(long linkChatId,String clientId,boolean deleteAttachment)
    {
        MpCircleMsgHis hisitem = DAOUtils.getEntity(MpCircleMsgHis.class, clientId);
        if (hisitem != null)
        {
            // The sub-item cleanup is keyed by the deleted row's clientId, taken from the object
            // already in memory, so it still works after the row is gone.
            DAOUtils.deleteEntity(hisitem);
            //工作圈删除二级评论
            CircleHisUtils.deleteWorkCircleSubItems(hisitem.clientId);

            RequestCompleteEvent response = new RequestCompleteEvent();
            HashMap<String,Object> map = new HashMap<String,Object>();
            
            // Praise and review events carry the parent post id under "msgId", so a listener can
            // update that post. Any other type carries its own clientId under "clientId". Example:
            // deleting a REVIEW whose linkChatId is 42 posts what = -10005 with {msgId: 42}.
            if("PRAISE".equals(hisitem.msgType)){
                map.put("msgId", hisitem.linkChatId);
                response.what = CircleConstants.REQUEST_CIRCLE_LOACL_DELETEPRAISE;
            }else if("REVIEW".equals(hisitem.msgType)){
                map.put("msgId", hisitem.linkChatId);
                response.what = CircleConstants.REQUEST_CIRCLE_LOACL_DELETEREVIEW;
            }else{
                map.put("clientId", hisitem.clientId);
                response.what = CircleConstants.REQUEST_CIRCLE_LOACL_DELETEMSG;
            }
            response.response = map;
            
            EventBus.getDefault().post(response);
        }
    }
    
    /**
     * Deletes two levels below a parent clientId. It first collects the distinct clientIds of rows
     * whose ATTRIBUTE20 equals clientId. It then deletes rows pointing at any of those children,
     * and finally the children themselves. The children must be read before the final delete, or
     * the grandchildren could not be found. Any SQLException is swallowed silently.
     */
    public static void deleteWorkCircleSubItems(String clientId)
    {
        List<String> clientIds = new ArrayList<String>();
        try
        {
            Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
            List<MpCircleMsgHis> list = dao.queryBuilder().where().eq("ATTRIBUTE20", clientId).query();
            List<String> tempClientIds = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++)
            {
                // The contains check drops duplicate clientIds before they go into the IN clause.
                if (!tempClientIds.contains(list.get(i).clientId))
                    tempClientIds.add(list.get(i).clientId);
            }
            clientIds = tempClientIds;
            DeleteBuilder<MpCircleMsgHis, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in("ATTRIBUTE20", clientIds);
            deleteBuilder.delete();

            deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("ATTRIBUTE20", clientId);
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {

        }
    }

    /**
     * Counts distinct senders (fromId) rather than rows among the rows with this ATTRIBUTE20 and
     * msgType. Example: matching rows from users 5, 5 and 9 give 2. Returns 0 on error.
     */
    public static int getPraiseItemCount(String linkChatId, String msgType)
    {
        int itemCount = 0;
        try
        {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getInstance().getDaoManager().getDao(MpCircleMsgHis.class).queryBuilder();
            builder.where().eq("ATTRIBUTE20", linkChatId).and().eq("MSG_TYPE", msgType).query();
            // The list counted below comes from this query, run with the where clause set just
            // above.
            List<MpCircleMsgHis> list = builder.query();
            List<Long> refList = new ArrayList<Long>();
            for (int i = 0; i < list.size(); i++)
            {
                if (!refList.contains(list.get(i).fromId))
                {
                    itemCount += 1;
                    refList.add(list.get(i).fromId);
                }
            }
        }
        catch (SQLException e)
        {

        }
        return itemCount;
    }
    
    /**
     * Returns "Y" when at least one PRAISE row from userId points at linkChatId through
     * ATTRIBUTE20, and "N" otherwise. It also returns "N" if the query fails.
     */
    public static String getIsMePraise(String linkChatId, long userId)
    {
        String isMePraise = "N";
        try
        {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getInstance().getDaoManager().getDao(MpCircleMsgHis.class).queryBuilder();
            builder.where().eq("ATTRIBUTE20", linkChatId).and().eq("FROM_ID", userId).and().eq("MSG_TYPE", "PRAISE")
                    .query();
            // countOf reuses the where clause built on this builder, so it counts only the
            // matching rows.
            int count = (int) builder.countOf();
            if (count != 0)
            {
                isMePraise = "Y";
            }
        }
        catch (SQLException e)
        {

        }
        return isMePraise;
    }
    
    /**
     * Unlike getPraiseItemCount, this counts every matching row, so duplicates from one sender are
     * included. Example: rows from users 5, 5 and 9 give 3.
     */
    public static int getSubItemCount(String linkChatId, String msgType)
    {
        int itemCount = 0;
        try
        {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getInstance().getDaoManager().getDao(MpCircleMsgHis.class).queryBuilder();
            builder.where().eq("ATTRIBUTE20", linkChatId).and().eq("MSG_TYPE", msgType).query();
            itemCount = (int) builder.countOf();
        }
        catch (SQLException e)
        {

        }
        return itemCount;
    }
    
    /**
     * Uses the same filter as getIsMePraise but returns the row itself, or null when there is none
     * or on error.
     */
    public static MpCircleMsgHis getMePraiseItem(String linkChatId,long userId)
    {
        MpCircleMsgHis existItem = null;
        try
        {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getInstance().getDaoManager().getDao(MpCircleMsgHis.class).queryBuilder();
            builder.where().eq("ATTRIBUTE20", linkChatId).and().eq("FROM_ID", userId).and().eq("MSG_TYPE", "PRAISE")
                    .query();
            existItem = builder.queryForFirst();
            
        }
        catch (SQLException e)
        {

        }
        return existItem;
    }
    
    /**
     * Collects the user-visible post types (TEXT, IMAGE, VIDEO) still in ERROR or PENDING send
     * state, newest first. These are the posts that still have to be sent to the server.
     */
    public static List<MpCircleMsgHis> getNoUploadCircleMsg()
    {
        List<MpCircleMsgHis> chatHisList = null;
        try
        {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            builder.where().in("MSG_TYPE", "TEXT","IMAGE","VIDEO")
                    .and().in("SEND_STATE", "ERROR","PENDING");
            chatHisList = builder.orderBy("SEND_DATE", false).query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return chatHisList;
    }
    
    /**
     * Builds a new, unsaved post record in PENDING state, unread, stamped with the current time
     * and typed WORKCIRCLE on the module, sender and receiver sides. createdBy and fromId come
     * from userId. The sender name and avatar always come from the logged-in user.
     */
    public static MpCircleMsgHis getDefaultMsgBean(String clientId, long userId, String msgType,
                                      long specialFlag, long sendType, String messageContent, String displayText,long linkChatId)
    {
        MpCircleMsgHis msg = new MpCircleMsgHis();
        // A null or empty clientId makes the method generate a fresh id from the current user's
        // id. Otherwise the caller's id is kept as given.
        if (TextUtils.isEmpty(clientId))
            msg.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
        else
            msg.clientId = clientId;
        msg.createdBy = userId;
        msg.fromId = userId;
        msg.sendType = sendType;
        msg.sendState = "PENDING";
        msg.sendDate = TimeUtils.newDate();
        msg.isRead = "N";
        msg.specialFlag = specialFlag;
        msg.msgType = msgType;
        msg.moduleType = "WORKCIRCLE";
        msg.displayText = displayText;
        msg.messageContent = messageContent;
        msg.fromName = BaseApp.getInstance().getCurrentUser().userName;
        msg.fromAvatar = BaseApp.getInstance().getCurrentUser().avatar;
        msg.fromType = "WORKCIRCLE";
        msg.toType = "WORKCIRCLE";
        msg.linkChatId = linkChatId;
        return msg;
    }
    
    
    /**
     * Removes every row whose MSG_ID equals msgId. It leaves linked praises and reviews in place.
     * If BaseApp returns no DAO, it does nothing.
     */
    public static void deleteCircleMsgByMsgId(long msgId)
    {
        
        try
        {
            Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
            if (dao != null)
            {
                DeleteBuilder<MpCircleMsgHis, Integer> builder = dao.deleteBuilder();
                builder.where().eq("MSG_ID", msgId);
                builder.delete();
            }
        }
        catch (SQLException e)
        {
          
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the linkChatId of the first row with this MSG_ID. It returns -1 when the DAO is
     * null, no row or a null row is found, the stored linkChatId is 0 or negative, or the query
     * fails.
     */
    public static long getLinkChatIdByMsgId(long msgId)
    {
        MpCircleMsgHis currentChatHis = null;
        try
        {
            Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
            if (dao != null)
            {
                List<MpCircleMsgHis> chatHisList = dao.queryForEq("MSG_ID", msgId);
                if (chatHisList == null || chatHisList.size() <= 0)
                    return -1;
                else
                {
                    currentChatHis =  chatHisList.get(0);
                    if (currentChatHis == null)
                        return -1;
                    else
                    {
                        if(currentChatHis.linkChatId > 0){
                            return currentChatHis.linkChatId;
                        }else{
                            return -1;
                        }
                    }
                }
            } else
                return -1;
        }
        catch (SQLException e)
        {
          
            e.printStackTrace();
        }
        return -1;
    }
    
    /**
     * Deletes a post, then every WORKCIRCLE row whose LINK_CHAT_ID equals the post's msgId, which
     * covers its praises and reviews. No event is posted. A null item is ignored.
     */
    public static void deleteWorkCircleAndSubItems(MpCircleMsgHis item)
    {
        if (item != null)
        {
            try
            {
                DAOUtils.deleteEntity(item);
                DeleteBuilder<MpCircleMsgHis, Integer> deleteBuilder = BaseApp.getDao(MpCircleMsgHis.class).deleteBuilder();
                deleteBuilder.where().eq("LINK_CHAT_ID", item.msgId).and().eq("MODULE_TYPE", "WORKCIRCLE");
                deleteBuilder.delete();
            }
            catch (SQLException e)
            {
             
                e.printStackTrace();
            }
        }
    }
    
    public static BitmapFactory.Options getBitmapOptions(String filePath)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header. It fills in outWidth,
        // outHeight and outMimeType without allocating pixels. On a decode error, Android sets
        // outWidth and outHeight to -1.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opts);
        return opts;
    }
    
    /**
     * Lists the files attached to a message, matched on SOURCE_ID against the message clientId,
     * whose upload is not COMPLETE. In SQL, a NULL UPLOAD_STATUS fails the != test, so such rows
     * are not returned. Any exception yields null.
     */
    public static List<MpPhysicalFiles> getNoUploadMpPhysicalFilesByMsgClientId(final String msgClientId)
    {
        List<MpPhysicalFiles> result = null;
        try
        {
            QueryBuilder<MpPhysicalFiles, Integer> builder = BaseApp.getDao(MpPhysicalFiles.class)
                    .queryBuilder();
            Where<MpPhysicalFiles, Integer> where = builder.where();
            where.eq("SOURCE_ID",msgClientId);
            where.and().ne("UPLOAD_STATUS", "COMPLETE");
            result = builder.query();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * The counterpart of the method above: only files marked COMPLETE for the given message
     * clientId.
     */
    public static List<MpPhysicalFiles> getUploadMpPhysicalFilesByMsgClientId(final String msgClientId)
    {
        List<MpPhysicalFiles> result = null;
        try
        {
            QueryBuilder<MpPhysicalFiles, Integer> builder = BaseApp.getDao(MpPhysicalFiles.class)
                    .queryBuilder();
            Where<MpPhysicalFiles, Integer> where = builder.where();
            where.eq("SOURCE_ID",msgClientId);
            where.and().eq("UPLOAD_STATUS", "COMPLETE");
            result = builder.query();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 得到图片的缩略图url
     */
    public static String getThumbnailImgUrl(String webPath) {
        String thumbnailPath = "";
        // A null or empty webPath returns "".
        if (!TextUtils.isEmpty(webPath)) {
            // Uses the last '.' anywhere in the string as the insertion point. Example:
            // "a/b/pic.jpg" becomes "a/b/pic!100x100.jpg". With no dot at all, "!100x100" is
            // appended at the end.
            int index = webPath.lastIndexOf(".");
            if (index < 0) {
                index = webPath.length();
            }
            thumbnailPath = webPath.substring(0, index) + "!100x100" + webPath.substring(index);
        }
        return thumbnailPath;
    }
    
    /**
     * 获取动态消息列表
     */
    public static List<MpCircleMsgHis> getNewMsgList(int page,int limit)
    {
        // First step: find the current user's own posts, leaving out PRAISE and REVIEW rows.
        List<MpCircleMsgHis> existItem = null;
        try
        {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            Where<MpCircleMsgHis, Integer> where = builder.where();
            where.eq("MODULE_TYPE", "WORKCIRCLE").and().eq("CREATED_BY", BaseApp.getCurrentUserId());
            where.and().notIn("MSG_TYPE", "PRAISE","REVIEW");

            List<MpCircleMsgHis> list = builder.query();
            if(list == null || list.size() == 0)
                return null;
            // Only positive msgIds are kept. Posts that have no server id yet cannot have praises
            // or reviews linked to them.
            List<Long> msgIds = new ArrayList<Long>();
            for(MpCircleMsgHis mch : list){
                if(mch != null && mch.msgId > 0){
                    msgIds.add(mch.msgId);
                }
            }
            // The same builder is reused. After where.reset(), the second query finds praises and
            // reviews by other users on those posts. The method returns null when the user has no
            // posts or none with a server id.
            if(msgIds.size() <= 0)
                return null;
            where.reset();
            where.eq("MODULE_TYPE", "WORKCIRCLE").and().in("MSG_TYPE", "PRAISE","REVIEW");
            where.and().in("LINK_CHAT_ID",msgIds);
            where.and().ne("CREATED_BY", BaseApp.getCurrentUserId());
            // page is zero-based. Example: page 2 with limit 20 skips 40 rows and returns rows
            // 41–60, newest first. page * limit is computed in int before the cast to long.
            existItem = builder.offset((long)(page * limit)).limit((long) limit).orderBy("SEND_DATE", false).query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return existItem;
    }
    /**
     * 获取动态未读消息
     */
    public static List<MpCircleMsgHis> getNewUnReadMsgList()
    {
        // Uses the same two-step lookup as getNewMsgList. It adds an IS_READ = 'N' filter and has
        // no paging, so it returns every unread praise and review from others on the user's posts,
        // newest first.
        List<MpCircleMsgHis> existItem = null;
        try
        {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            Where<MpCircleMsgHis, Integer> where = builder.where();
            where.eq("MODULE_TYPE", "WORKCIRCLE").and().eq("CREATED_BY", BaseApp.getCurrentUserId());
            where.and().notIn("MSG_TYPE", "PRAISE","REVIEW");

            List<MpCircleMsgHis> list = builder.query();
            if(list == null || list.size() == 0)
                return null;
            List<Long> msgIds = new ArrayList<Long>();
            for(MpCircleMsgHis mch : list){
                if(mch != null && mch.msgId > 0){
                    msgIds.add(mch.msgId);
                }
            }
            if(msgIds.size() <= 0)
                return null;
            where.reset();
            where.eq("MODULE_TYPE", "WORKCIRCLE").and().in("MSG_TYPE", "PRAISE","REVIEW").and().eq("IS_READ", "N");
            where.and().in("LINK_CHAT_ID",msgIds);
            where.and().ne("CREATED_BY", BaseApp.getCurrentUserId());
            existItem = builder.orderBy("SEND_DATE", false).query();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return existItem;
    }

    /**
     * 通过MSG_ID得到该条消息的MpCircleMsgHis对象
     */
    public static MpCircleMsgHis getMpCircleMsgHisByMsgId(long msgId){
        // Returns the first row with this MSG_ID, or null when there is none or the query fails.
        MpCircleMsgHis mpCircleMsgHis = null;
        try {
            QueryBuilder<MpCircleMsgHis, Integer> builder = BaseApp.getDao(MpCircleMsgHis.class).queryBuilder();
            Where<MpCircleMsgHis, Integer> where = builder.where();
            where.eq("MSG_ID", msgId);
            mpCircleMsgHis = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mpCircleMsgHis;
    }

    /**
     * 在TextView中设置消息文字内容
     */
    public static void setMsgTextView(TextView messageTextView, String displayText) {
        // A null view is ignored.
        if (messageTextView == null){
            return;
        }

        if (!TextUtils.isEmpty(displayText)) {
            // EmojiUtil converts the text using the view's Paint. The result is a CharSequence,
            // which keeps any spans EmojiUtil adds.
            CharSequence emojiText = EmojiUtil.getEmojiText(displayText, messageTextView.getPaint());
            messageTextView.setText(emojiText);
        } else {
            // Null or empty text clears the view, so a value set earlier is never left shown.
            messageTextView.setText("");
        }
    }

    /**
     * 获取该条消息的第一张图片的url
     */
    public static String getFirstImgUrlFromCircleMsg(MpCircleMsgHis mpCircleMsgHis) {
        // Expects messageContent shaped like {"files":[{"webPath":"x.jpg"}]} and returns "x.jpg"
        // for that example. It returns "" for non-IMAGE types (compared ignoring case), empty
        // content, a missing or null "files", an empty array, a missing "webPath" or malformed
        // JSON.
        String firstImgUrl = "";
        try {
            if(mpCircleMsgHis != null){
                if ("IMAGE".equalsIgnoreCase(mpCircleMsgHis.msgType) && !TextUtils.isEmpty(mpCircleMsgHis.messageContent)) {
                    JSONObject jsonObject = new JSONObject(mpCircleMsgHis.messageContent);
                    if (jsonObject.has("files") && !jsonObject.isNull("files")
                            && jsonObject.get("files") != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("files");
                        if(jsonArray != null && jsonArray.length() > 0){
                            JSONObject imgDetailObj = jsonArray.getJSONObject(0);
                            if(imgDetailObj != null){
                                if(imgDetailObj.has("webPath") && !imgDetailObj.isNull("webPath")) {
                                    firstImgUrl = imgDetailObj.getString("webPath");
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return firstImgUrl;
    }

    /**
     * 得到该条消息的点赞数据
     */
    public static List<MpCircleMsgHis> getWorkCirclePraiseMsg(long msgId){
        // Returns the WORKCIRCLE praises linked to post msgId in no set order. Returns null if the
        // DAO is missing or any exception occurs.
        List<MpCircleMsgHis> praiseList = null;
        try {
            Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
            if(dao != null){
                praiseList = dao.queryBuilder()
                        .where()
                        .eq("MODULE_TYPE", "WORKCIRCLE")
                        .and()
                        .eq("LINK_CHAT_ID", msgId)
                        .and()
                        .eq("MSG_TYPE", "PRAISE")
                        .query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return praiseList;
    }

    /**
     * 得到该条消息的评论数据，时间顺序排列
     */
    public static List<MpCircleMsgHis> getWorkCircleCommentMsg(long msgId){
        // Unlike getMpCircleMsgHissByLinkChatId, this method filters on MODULE_TYPE, returns only
        // reviews and sorts oldest first.
        List<MpCircleMsgHis> commentList = null;
        try {
            Dao<MpCircleMsgHis, Integer> dao = BaseApp.getDao(MpCircleMsgHis.class);
            if(dao != null){
                QueryBuilder<MpCircleMsgHis, Integer> queryBuilder = dao.queryBuilder();
                queryBuilder
                        .where()
                        .eq("MODULE_TYPE", "WORKCIRCLE")
                        .and()
                        .eq("LINK_CHAT_ID", msgId)
                        .and()
                        .eq("MSG_TYPE", "REVIEW");
                queryBuilder.orderBy("SEND_DATE", true);
                commentList = queryBuilder.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentList;
    }
}
