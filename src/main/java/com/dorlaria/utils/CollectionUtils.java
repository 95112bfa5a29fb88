/*
 * Saves chat messages as favourites in the local MpCollectionBean table and reads, updates and
 * deletes them per user. collectMsg builds a bean from a message history, fills the sender's name
 * and avatar by module type, reuses an existing collection id through checkDate, and for images
 * starts an async download to the collection folder before saving. getCollectionList returns only
 * rows with both a name and an avatar, while checkDate looks at every row of the user.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCollectionBean;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述：收藏相关内容
 */
public class CollectionUtils {
    //收藏内容的类型 文本 图片
    public static final String TYPE_MESSAGE = ChatConstance.ChatMsgType_TEXT;
    public static final String TYPE_IMAGE = ChatConstance.ChatMsgType_IMAGE;
    //收藏来源 单聊或群聊
    public static final String STATUS_SINGLE = "SINGLE";
    public static final String STATUS_GROUP = "GROUP";

    //删除收藏
    public static void delectCollection(long uid,long collectionid){
        try
        {
            DeleteBuilder deleteBuilder = BaseApp.getDao(MpCollectionBean.class).deleteBuilder();
            Where where = deleteBuilder.where();
            where.and(where.eq("CREATED_BY", uid), where.eq("COLLECTION_ID", collectionid));
            deleteBuilder.delete();
        }
        catch (SQLException e)
        {
            // SQL errors are only printed, so the caller gets no signal that the delete failed.
            e.printStackTrace();
        }
    }
    //创建文本收藏或图片收藏
    public static void collectMsg(AbstractMsgHis history,Context context)
    {
        MpCollectionBean bean = new MpCollectionBean();
        bean.setSourceId(history.msgId);
        // This is the first source type; the GROUP branch below overwrites it with USER.
        bean.setFromStatus(VPIMClient.getInstance().getChatMouduleTypeManager().getContactType(history));
        bean.setFromId(history.fromId);
        bean.setFromCreationDate(history.creationDate);
        bean.setCreationDate(Calendar.getInstance().getTime());
        bean.setCreatedBy(BaseApp.getCurrentUserId());
        bean.setItemType(history.msgType);
        bean.setMessageContent(history.messageContent);
        if ("GROUP".equalsIgnoreCase(history.moduleType))
        {
            //群存在时，名字和头像取发送人的
            MpGroups group = DbOperationUtils.getGroupsByGroupId(history.groupId);
            //群消息来源统一设为用户
            bean.setFromStatus(ChatConstance.ChatContact_USER);
            // Name and avatar are set only when the group is still stored locally. If they stay
            // null, getCollectionList filters the row out, though checkDate still finds it later.
            if (group != null)
            {
                bean.setFromAvatar(BaseApp.getInstance().getUserInfoManager().getAvatar(bean.getFromId()));
                bean.setFromName(BaseApp.getInstance().getUserInfoManager().getName(bean.getFromId()));
            }
        }
        else if ("SINGLE".equalsIgnoreCase(history.moduleType))
        {
            bean.setFromAvatar(BaseApp.getInstance().getUserInfoManager().getAvatar(history.fromId));
            bean.setFromName(BaseApp.getInstance().getUserInfoManager().getName(history.fromId));
        }
        else if (history.moduleType.equalsIgnoreCase(ChatConstance.ChatModuleType_PUBLICNO))
        {
            MpAppHisV appHisV = DbOperationUtils.getMpAppHisV(history.fromId);
            if (appHisV != null){
                bean.setFromAvatar(appHisV.appLogo);
                bean.setFromName(appHisV.appName);
            }

        }
        // checkDate returns the collection id already stored for this msgId, so createOrUpdate
        // writes over that row instead of adding a second one. With -1, the bean keeps its default
        // id.
        long id = checkDate(history,BaseApp.getCurrentUserId());
        if (id >=0) {
            bean.setCollectionId(id);
        }


        // A null msgType throws here.
        if (bean.getItemType().equals(TYPE_IMAGE))
        {
            // The file name is the current time in milliseconds plus ".jpg", so two image collects
            // in the same millisecond would share one file.
            String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";


            // The local path is stored right away, but the download runs asynchronously, so the
            // file may not exist yet when the row is saved.
            bean.setLocalPath(FilePathConstants.APP_COLLECTION_ROOT_PATH+fileName);
            //开启异步线程下载高清图
            FileUtils.savePicAsync(context,getHisWebPath(history),FilePathConstants.APP_COLLECTION_ROOT_PATH,fileName);

        }

        try
        {
            Dao<MpCollectionBean,Long> dao = BaseApp.getDao(MpCollectionBean.class);
            dao.createOrUpdate(bean);
            // The success toast appears only after createOrUpdate returns without an SQLException.
            Toast.makeText(context, R.string.collect_success, Toast.LENGTH_SHORT).show();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    //查询收藏中是否存在

    public static long checkDate(AbstractMsgHis msg,long uid){
        // This scans every collection row of the user in a linear pass and stops at the first row
        // whose sourceId equals msg.msgId.
        List<MpCollectionBean> list = getCollectionListNotNameOrAvatar(uid);
        long collectid = -1;
        if(list != null && !list.isEmpty()) {
            // A null msg or a uid of 0 skips the scan and returns -1; a failed or empty query also
            // gives -1.
            if (msg != null && uid != 0)
            for (MpCollectionBean collection : list) {
                if (collection.getSourceId() == msg.msgId) {
                    collectid = collection.getCollectionId();
                    break;
                }else{
                    collectid = -1;
                }
            }
         }
       return collectid;
    }

    //获取收藏集合（不要求头像和姓名）
    public static List<MpCollectionBean> getCollectionListNotNameOrAvatar(long uid){
        List<MpCollectionBean> list = null;
        try
        {
            Where<MpCollectionBean, Long> where = BaseApp.getDao(MpCollectionBean.class).queryBuilder().where();
            // This returns all rows for the creator whether or not a name or avatar is set, and
            // returns null if the query throws.
            list = where.eq("CREATED_BY", uid).query();

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return list;
    }


    //获取收藏集合
    public static List<MpCollectionBean> getCollectionList(long uid)
    {
        List<MpCollectionBean> list = null;
        try
        {
            Where<MpCollectionBean, Long> where = BaseApp.getDao(MpCollectionBean.class).queryBuilder().where();
            // Rows whose sender name or avatar is still null are filtered out, for example group
            // collects made after the group left local storage.
            list = where.eq("CREATED_BY", uid).and().isNotNull("FROM_AVATAR").and().isNotNull("FROM_NAME").query();

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    //获取图片url地址
    public static String getHisWebPath(AbstractMsgHis message)
    {
        String msg = null;
        try
        {
            JSONObject msgJsonObject = new JSONObject(message.messageContent);
            // A content value that is not valid JSON, or that lacks a webPath entry, throws; the
            // exception is caught and null is returned.
            msg = msgJsonObject.getString("webPath");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return msg;
    }

    //更新收藏的头像昵称
    public static void updateCollectionInfo(MpCollectionBean bean){
        try
        {
            Dao<MpCollectionBean,Long> dao = BaseApp.getDao(MpCollectionBean.class);
            // This writes the bean by its collection id, inserting it when no row matches.
            dao.createOrUpdate(bean);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }


}
