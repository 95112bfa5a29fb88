/*
 * Keeps a per-user gesture lock pattern in SharedPreferences and starts the screens that set or
 * check it. All patterns live in one JSON array of {userCode, userPwd} stored under KEY_LCOK_PWD.
 * The singleton parses that array lazily into userGestureLockBeanList, and the update and clear
 * methods rewrite the whole array after changing the cached list. A second key, KEY_LCOK_SETTING,
 * records which user codes have already seen the setup prompt, so checkFirstSetGestureLock offers
 * the dialog once per user. checkLock2Activity sends a user who has a pattern to the unlock
 * screen.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.R;
import com.dorlaria.mine.GestureLockEditActivity;
import com.dorlaria.mine.GestureUnLockActivity;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.List;

public class GestureLockUtil {
    /**
     * 用户手势密码设置键（存储本地）
     */
    public static final String KEY_LCOK_PWD = "KEY_LCOK_PWD";
    /**
     * 用户手势密码引导键（存储本地）
     */
    public static final String KEY_LCOK_SETTING = "KEY_LCOK_SETTING";

    public static final String KEY_LCOK_USER_CLEAN = "KEY_LCOK_USER_CLEAN";


    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static GestureLockUtil instance;

    /**
     * Parsed cache of the stored array. It is null until first read and is set back to null by
     * initUserGestureLockBeanList when nothing is stored. Once non-null, it is reused rather than
     * reread from storage.
     */
    private List<UserGestureLockBean> userGestureLockBeanList;

    public static GestureLockUtil getInstance() {
        if (instance == null) {
            instance = new GestureLockUtil();
        }
        return instance;
    }

    /**
     * 判断当前用户是否已经设置了手势密码
     */
    public boolean isLocked(String userCode) {
        if(TextUtils.isEmpty(userCode)){
            return false;
        }
        // A user counts as locked only when a non-empty pattern is stored for this exact user
        // code.
        return !TextUtils.isEmpty(getLockPwd(userCode));
    }

    /**
     * 获取当前用户的手势密码
     *
     * @return userCode 为空时返回 null，未设置时返回空串
     */
    public String getLockPwd(String userCode) {
        if(TextUtils.isEmpty(userCode)){
            return null;
        }
        String pwd = "";
        String userGestureLockStr = SharedPreferencesUtils.getString(GestureLockUtil.KEY_LCOK_PWD, "");
        // An empty stored string returns before the cache is consulted, so a leftover cache cannot
        // report a pattern once storage is empty.
        if (userGestureLockStr == null || userGestureLockStr.equals("")) {//本地没有手势密码
            return pwd;
        }

        // Parsing happens only on first use, and later calls search the cached list.
        if (userGestureLockBeanList == null) {
            //转换成对象
            userGestureLockBeanList = new ArrayList<UserGestureLockBean>();
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            // Gson returns null for a JSON null literal, and the next check treats that as no
            // patterns.
            userGestureLockBeanList = gson.fromJson(userGestureLockStr, new TypeToken<List<UserGestureLockBean>>() {
            }.getType());
        }

        if (userGestureLockBeanList == null || userGestureLockBeanList.size() == 0) {
            return pwd;
        }

        // Finds the first entry whose code equals userCode case-sensitively. Entries with a null
        // code are skipped, and no match returns the empty string.
        for (int i = 0; i < userGestureLockBeanList.size(); i++) {
            String tempUserId = userGestureLockBeanList.get(i).getUserCode();
            if (tempUserId != null && tempUserId.equals(userCode)) {
                pwd = userGestureLockBeanList.get(i).getUserPwd();
                return pwd;
            }
        }
        return pwd;
    }

    /**
     * 清除用户密码
     */
    public void clearLockPwd(String userCode) {
        // Loads the cache if needed. If storage is empty, the cache becomes null and the method
        // returns without writing.
        initUserGestureLockBeanList();
        if (userGestureLockBeanList == null || userGestureLockBeanList.size() == 0) {
            return;
        }
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        for (int i = 0; i < userGestureLockBeanList.size(); i++) {
            String tempUserId = userGestureLockBeanList.get(i).getUserCode();
            if (tempUserId != null && tempUserId.equals(userCode)) {
                // Only the first match is removed, and the shortened list is written back at once.
                // It may be "[]", which later parses to an empty list, so getLockPwd then returns
                // an empty string.
                userGestureLockBeanList.remove(i);
                SharedPreferencesUtils.setString(GestureLockUtil.KEY_LCOK_PWD, gson.toJson(userGestureLockBeanList));
                return;
            }
        }
    }

    /**
     * 存储/更新当前用户的手势密码
     */
    public void updateLockPwd(final String userCode, final String pwd) {
        // An empty code or pattern is logged and ignored, so this method cannot clear a pattern.
        // Clearing goes through clearLockPwd.
        if(TextUtils.isEmpty(userCode) || TextUtils.isEmpty(pwd)){
            LogUtils.e("GestureLockUtil.updateLockPwd param userCode or pwd is null");
            return;
        }

        initUserGestureLockBeanList();
        boolean isExistUser = false; //本地是否已经存在该用户的手势密码
        if (userGestureLockBeanList == null || userGestureLockBeanList.size() == 0) {
            isExistUser = false;
        } else {
            // For an existing user, the pattern is replaced in place in the cached list.
            for (int i = 0; i < userGestureLockBeanList.size(); i++) {
                String tempUserCode = userGestureLockBeanList.get(i).getUserCode();
                if (tempUserCode != null && tempUserCode.equals(userCode)) {  //判断本地是否存在该用户
                    //修改密码
                    userGestureLockBeanList.get(i).setUserPwd(pwd);
                    isExistUser = true;
                    break;
                }
            }
        }

        // For a new user, or when there is no list yet, a new entry is appended, and the list is
        // created first when it is null or empty.
        if (!isExistUser) {
            if (userGestureLockBeanList == null || userGestureLockBeanList.size() == 0) {
                userGestureLockBeanList = new ArrayList<UserGestureLockBean>();
            }
            UserGestureLockBean userGestureLockBean = new UserGestureLockBean();
            userGestureLockBean.setUserCode(userCode);
            userGestureLockBean.setUserPwd(pwd);
            userGestureLockBeanList.add(userGestureLockBean);
        }
        //保存至本地
        String userGestureLockStr = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(userGestureLockBeanList);
        // The whole list is serialised and stored each time, replacing the previous array.
        SharedPreferencesUtils.setString(GestureLockUtil.KEY_LCOK_PWD, userGestureLockStr);
    }

    /**
     * 检查密码是否已经设置，若设置，默认跳转至解锁页面
     */
    public void checkLock2Activity(final Activity activity,String userCode) {
        if(TextUtils.isEmpty(userCode)){
            return;
        }
        if (activity == null) {
            return;
        }
        // Nothing happens for an empty code, a null activity or a user without a pattern.
        // Otherwise the unlock screen starts with the isUnLock extra set to true.
        if (isLocked(userCode)) {
            Intent intent = new Intent(activity, GestureUnLockActivity.class);
            intent.putExtra("isUnLock", true);
            activity.startActivity(intent);
        }
    }

    /**
     * 判断用户是否为第一次登录，是则设置引导
     */
    public void checkFirstSetGestureLock(Context context, String userCode) {
        if(context == null || StringUtils.isNullOrEmpty(userCode)){ //界面和用户不能为空
            return;
        }
        String userCodeSettingStr = "";
        boolean isShow = false;
        // Stored as comma-terminated codes such as "u1,u2,". split drops the trailing empty piece,
        // giving ["u1","u2"].
        userCodeSettingStr = SharedPreferencesUtils.getString(KEY_LCOK_SETTING, "");
        //判断本地是否存储过了
        if(StringUtils.isNullOrEmpty(userCodeSettingStr)){
            isShow = true;
        }else{
            String[] codeArr = userCodeSettingStr.split(",");
            int count = 0;
            for(int i=0; i<codeArr.length; i++){
                // Matching ignores case here, unlike the pattern lookup, so "U1" counts as already
                // prompted when "u1" is stored.
                if(codeArr[i].equalsIgnoreCase(userCode)){
                    //设置过
                    return;
                }else{
                    count++;
                }
            }
            // Reached only when no code matched, and count then always equals the array length, so
            // the dialog is shown.
            if(count == codeArr.length){
                isShow = true;
            }
        }
        if(isShow){
            // This overload always makes the dialog cancelable.
            showSetGestureLockDialog(context, true);
            // The code is recorded as soon as the dialog is shown, whether or not a pattern is
            // then set, so the prompt does not repeat. For example, "u1," plus "u2" becomes
            // "u1,u2,".
            userCodeSettingStr += (userCode+",");
            SharedPreferencesUtils.setString(KEY_LCOK_SETTING, userCodeSettingStr);
        }
    }

    /**
     * 判断用户是否为第一次登录，是则设置引导
     */
    public void checkFirstSetGestureLock(Context context, String userCode, boolean isCancelable) {
        if(context == null || StringUtils.isNullOrEmpty(userCode)){ //界面和用户不能为空
            return;
        }
        String userCodeSettingStr = "";
        boolean isShow = false;
        userCodeSettingStr = SharedPreferencesUtils.getString(KEY_LCOK_SETTING, "");
        //判断本地是否存储过了
        if(StringUtils.isNullOrEmpty(userCodeSettingStr)){
            isShow = true;
        }else{
            String[] codeArr = userCodeSettingStr.split(",");
            int count = 0;
            for(int i=0; i<codeArr.length; i++){
                if(codeArr[i].equalsIgnoreCase(userCode)){
                    //设置过
                    return;
                }else{
                    count++;
                }
            }
            if(count == codeArr.length){
                isShow = true;
            }
        }
        if(isShow){
            // Same flow as the two-argument overload, but the caller chooses whether the dialog
            // can be dismissed. A non-cancelable dialog hides its cancel button.
            showSetGestureLockDialog(context, isCancelable);
            userCodeSettingStr += (userCode+",");
            SharedPreferencesUtils.setString(KEY_LCOK_SETTING, userCodeSettingStr);
        }
    }


    /**
     * 显示设置手势密码的对话框
     *
     * @param isCancelable 是否可取消
     */
    public void showSetGestureLockDialog(final Context context, final boolean isCancelable) {
        if(context == null){
            return;
        }
        PublicDialog guideDialog = new PublicDialog(context);
        guideDialog.setTitle(context.getString(R.string.dialog_gesture_setting_title));
        guideDialog.setContent(context.getString(R.string.dialog_gesture_setting_content));
        guideDialog.setLeftButton(context.getString(R.string.dialog_sure));
        guideDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm opens the edit screen marked as a first setting and forwards
                // isCancelable.
                Intent intent = new Intent(context, GestureLockEditActivity.class);
                intent.putExtra("isFirstSetting", true);
                intent.putExtra("isCancelable", isCancelable);
                context.startActivity(intent);
            }
        });
        // The cancel button is shown only for a cancelable dialog, and its click listener does
        // nothing.
        if (isCancelable) {
            guideDialog.setRightButtonVisible(true);
            guideDialog.setRightButton(context.getString(R.string.dialog_cancel));
        } else {
            guideDialog.setRightButtonVisible(false);
        }
        guideDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The same flag is passed to setCancelable.
        guideDialog.setCancelable(isCancelable);
        guideDialog.showDialog();
    }


    private void initUserGestureLockBeanList() {
        String userGestureLockStr = SharedPreferencesUtils.getString(GestureLockUtil.KEY_LCOK_PWD, "");
        if (userGestureLockStr == null || userGestureLockStr.equals("")) { //本地没有手势密码
            userGestureLockBeanList = null;
            return;
        }
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // An existing cache is kept rather than reparsed, so the stored JSON is read only when the
        // cache is null.
        if (userGestureLockBeanList == null) {
            userGestureLockBeanList = new ArrayList<UserGestureLockBean>();
            userGestureLockBeanList = gson.fromJson(userGestureLockStr, new TypeToken<List<UserGestureLockBean>>() {
            }.getType());
        }
    }


    /**
     * Element of the stored JSON array. Gson maps the userCode and userPwd keys to and from these
     * fields.
     */
    public class UserGestureLockBean {
        private String userCode;
        private String userPwd;

        public UserGestureLockBean() {
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getUserPwd() {
            return userPwd;
        }

        public void setUserPwd(String userPwd) {
            this.userPwd = userPwd;
        }
    }
}
