/*
 * Decides whether and how to alert the logged-in user about a new chat message, and keeps that
 * user's alert preferences. getInstance keeps one instance per current user, and the constructor
 * reads the user code before it loads that user's saved flags from shared preferences. msgNotice
 * plays a bundled sound and vibrates directly. showMsgHisNoticication builds a launch intent and
 * posts a status-bar notification through NotifyUtil. Both check isNotice and share beforeTime, so
 * they mute an alert that comes within five seconds of the previous attempt. The change methods
 * update the in-memory flags and then rewrite the whole stored JSON list.
 */
package com.dorlaria.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.msg.ChatMouduleTypeManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Process-wide holder of the message notice settings of the current user. Settings for all users
 * are stored as one JSON list of UserMsgNoticeBean under KEY_SETTING_NEWMSG_NOTICE.
 */
public class MsgNoticeUtil {
    /**
     * Synchronized so that concurrent first calls create only one instance. userCode is read in
     * the constructor, so a new instance is built when another user has logged in.
     */
    public static synchronized MsgNoticeUtil getInstance() {
        MpUsers curUser = BaseApp.getInstance().getCurrentUser();
        // A null current user keeps the existing instance, so a logout alone does not reset the
        // settings. A different user code replaces the instance, and that new instance reloads the
        // preferences for the new user.
        if (instance == null || curUser != null && !curUser.userCode.equals(instance.userCode)) {
            // The old player is released before the instance is dropped, so the native media
            // resources of the previous user's instance are not left held.
            if (instance != null && instance.mediaPlayer != null) {
                instance.mediaPlayer.release();
                instance.mediaPlayer = null;
            }
            instance = new MsgNoticeUtil();
        }
        return instance;
    }

    /**
     * One stored entry per user code, filled by Gson by field name. Fields missing from the JSON
     * keep these initializers, so a stored entry with no banNoticeState reads as "Y". The outer
     * class instead starts at "N".
     */
    public static class UserMsgNoticeBean {
        private String userCode;


        private boolean isNewMsgNotice = true;
        private boolean isVoice = true;
        private boolean isVibration = true;
        private String banNoticeState = "Y";


        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public boolean isNewMsgNotice() {
            return isNewMsgNotice;
        }

        public void setNewMsgNotice(boolean newMsgNotice) {
            isNewMsgNotice = newMsgNotice;
        }

        public boolean isVoice() {
            return isVoice;
        }

        public void setVoice(boolean voice) {
            isVoice = voice;
        }

        public boolean isVibration() {
            return isVibration;
        }

        public void setVibration(boolean vibration) {
            isVibration = vibration;
        }

        public String getBanNoticeState() {
            return banNoticeState;

        }

        public void setBanNoticeState(String banNoticeState) {
            this.banNoticeState = banNoticeState;
        }
    }

    private static MsgNoticeUtil instance;
    /**
     * Stays empty when no user is logged in at construction time. updateMsgNotice then rejects
     * every save, so changes live only in memory.
     */
    private String userCode = "";
    /**
     * The same 5000 ms window throttles both msgNotice and showMsgHisNoticication.
     */
    private long remindTime = 5 * 1000;// the time in MS of remembering
    /**
     * Time of the last alert attempt, muted or not. Both notice paths read it and overwrite it.
     */
    private long beforeTime = 0;
    protected boolean isNewMsgNotice = true;
    protected boolean isVoice = true;
    protected boolean isVibration = true;
    protected boolean isBanNotice = false;
    protected String stateBanNotice = "N";//N:不禁用, Y：禁用 I: 22点到早上8点
    Vibrator vibrator;    //震动
    MediaPlayer mediaPlayer;//声音

    public static String KEY_SETTING_NEWMSG_NOTICE = "newMsgNotice";//消息提醒设置
    public static String KEY_JSON_NOTICE_NEWMSGNOTICE = "isNewMsgNotice";
    public static String KEY_JSON_NOTICE_VIBRATION = "isVibration";
    public static String KEY_JSON_BANNOTICE_STATE = "stateBanNotice";
    public static String KEY_JSON_NOTICE_VOICE = "isVoice";

    /**
     * userCode must be set before initAppNoticeSetting runs, because that method looks up the
     * stored entry matching it.
     */
    public MsgNoticeUtil() {
        MpUsers curUser = BaseApp.getInstance().getCurrentUser();
        if (curUser != null) {
            userCode = curUser.userCode;
        }
        vibrator = (Vibrator) BaseApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        initMediaPlayer();
        initAppNoticeSetting();
    }

    /**
     * On an empty or absent preference, Gson returns null for the empty string and the method
     * returns, leaving the field defaults. Only the first entry whose code matches is applied.
     * With no match, the defaults also stay.
     */
    public void initAppNoticeSetting() {
        String jsonStr = SharedPreferencesUtils.getString(KEY_SETTING_NEWMSG_NOTICE, "");
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        List<UserMsgNoticeBean> userBeans = gson.fromJson(jsonStr, new TypeToken<List<UserMsgNoticeBean>>() {
        }.getType());
        if (userBeans == null || userBeans.size() == 0) {
            return;
        }
        for (int i = 0; i < userBeans.size(); i++) {
            String mUserCode = userBeans.get(i).getUserCode();
            if (mUserCode != null && mUserCode.equals(userCode)) {
                UserMsgNoticeBean bean = userBeans.get(i);
                isNewMsgNotice = bean.isNewMsgNotice();
                isVoice = bean.isVoice();
                isVibration = bean.isVibration();
                // An empty stored state is treated as "N", so notices are not banned.
                stateBanNotice = TextUtils.isEmpty(bean.getBanNoticeState()) ? "N" : bean.getBanNoticeState();
                break;
            }
        }
    }

    public boolean isBanNoitce() {
        if (stateBanNotice.equalsIgnoreCase("Y")) {
            isBanNotice = true;
        } else if (stateBanNotice.equalsIgnoreCase("I")) {
            int nCurr = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            isBanNotice = nCurr > 8 && nCurr < 22 ? false : true;
        } else if (stateBanNotice.equalsIgnoreCase("N")) {
            isBanNotice = false;
        }
        return isBanNotice;
    }

    /**
     * Reacquires the system service if the field is null, then vibrates once for 300 ms.
     */
    private void vibrate() { //震动提示
        if (null == vibrator) {
            vibrator = (Vibrator) BaseApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        }
        vibrator.vibrate(300);
    }

    /**
     * Routes playback through the music stream. The completion listener rewinds, though player()
     * also resets before each play.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.seekTo(0);
            }
        });
    }

    /**
     * Each call resets the player and reloads R.raw.alert, so repeated alerts restart the sound
     * from the beginning. If opening the resource fails, the inner catch swallows it. prepare()
     * then throws because no data source is set, and the outer catch builds a fresh player.
     */
    private void player() { //播放声音
        if (mediaPlayer == null)
            initMediaPlayer();

        try {
            mediaPlayer.reset();
            try {
                Resources r = BaseApp.getInstance().getApplicationInstance().getResources();
                AssetFileDescriptor afd = r.openRawResourceFd(R.raw.alert);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                afd.close();
            } catch (Exception e) {
            }

            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            initMediaPlayer();
        }
    }

    /**
     * True only when new-message notices are on and the ban schedule does not block the current
     * hour.
     */
    public boolean isNotice() {
        return isNewMsgNotice && !isBanNoitce();
    }

    /**
     * Trace with the 5000 ms window: a call at t=0 alerts. A call at t=3000 is muted and moves
     * beforeTime to 3000. A call at t=7000 is also muted, since 4000 < 5000. A call at t=12500
     * alerts again. A steady stream of calls less than five seconds apart therefore stays silent.
     */
    public void msgNotice() {
        if (System.currentTimeMillis() - beforeTime < remindTime) {
            beforeTime = System.currentTimeMillis();
            return;
        }
        if (isNotice()) {
            // Sound also requires the ringer to be in normal mode, while vibration depends only on
            // the user flag.
            if (isVoice && isSystemRingNormal()) {
                player();
            }
            if (isVibration) {
                vibrate();
            }
        }
        beforeTime = System.currentTimeMillis();
    }

    /**
     * Returns false for silent and vibrate ringer modes, which suppresses the in-app sound.
     */
    public boolean isSystemRingNormal() {
        AudioManager audioManager = (AudioManager) BaseApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        //判断是否为正常响铃模式
        boolean isRingerMode = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        return isRingerMode;
    }

    /**
     * Keeps the current ban state and persists all four values for the current user code.
     */
    public void changeMsgNoticeState(boolean isNewMsgNotice, boolean isVoice, boolean isVibration) {
        this.isNewMsgNotice = isNewMsgNotice;
        this.isVoice = isVoice;
        this.isVibration = isVibration;
        updateMsgNotice(userCode, stateBanNotice, isNewMsgNotice, isVoice, isVibration);
    }

    /**
     * banNoticeState: Y-禁用，N-不禁用，I-22点到8点
     *
     * @param banNoticeState
     */
    public void changeBanNoticeStatus(String banNoticeState) {
        // An empty or null argument is stored as "N".
        stateBanNotice = TextUtils.isEmpty(banNoticeState) ? "N" : banNoticeState;
        updateMsgNotice(userCode, stateBanNotice, isNewMsgNotice, isVoice, isVibration);
    }

    /**
     * Reads, modifies and writes back the whole JSON list of every user's settings. If the list
     * has an entry for userCode, the first such entry is updated in place; otherwise a new entry
     * is appended. An empty userCode or state only logs an error and stores nothing.
     */
    public void updateMsgNotice(String userCode, String stateBanNotice, boolean isNewMsgNotice, boolean isVoice, boolean isVibration) {
        if (TextUtils.isEmpty(userCode) || TextUtils.isEmpty(stateBanNotice)) {
            LogUtils.e("MsgNoticeUtil.updateMsgNotice param userCode or stateBanNotice is null");
            return;
        }

        String jsonStr = SharedPreferencesUtils.getString(KEY_SETTING_NEWMSG_NOTICE, "");
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        List<UserMsgNoticeBean> userBeans = gson.fromJson(jsonStr, new TypeToken<List<UserMsgNoticeBean>>() {
        }.getType());
        boolean isSet = false;
        if (userBeans != null && userBeans.size() != 0) {
            for (int i = 0; i < userBeans.size(); i++) {
                String mUserCode = userBeans.get(i).getUserCode();
                if (mUserCode != null && mUserCode.equals(userCode)) {
                    isSet = true;
                    userBeans.get(i).setBanNoticeState(stateBanNotice);
                    userBeans.get(i).setNewMsgNotice(isNewMsgNotice);
                    userBeans.get(i).setVibration(isVibration);
                    userBeans.get(i).setVoice(isVoice);
                    break;
                }
            }
        }
        if (!isSet) {
            // Gson returns null for an empty preference, so a new list is needed before the first
            // entry can be added.
            if (userBeans == null || userBeans.size() == 0) {
                userBeans = new ArrayList<UserMsgNoticeBean>();
            }
            UserMsgNoticeBean userNoticeBean = new UserMsgNoticeBean();
            userNoticeBean.setUserCode(userCode);
            userNoticeBean.setBanNoticeState(stateBanNotice);
            userNoticeBean.setNewMsgNotice(isNewMsgNotice);
            userNoticeBean.setVibration(isVibration);
            userNoticeBean.setVoice(isVoice);
            userBeans.add(userNoticeBean);
        }
        // Replaces the entire stored value. Entries for other users are carried over unchanged
        // from the list just read.
        SharedPreferencesUtils.setString(KEY_SETTING_NEWMSG_NOTICE, gson.toJson(userBeans));
    }

    @SuppressWarnings("deprecation")
    public void showMsgHisNoticication(Context context, AbstractMsgHis hisMsg) {
        // Returns without posting anything when notices are off or the ban schedule is active.
        boolean isNotice = isNotice();
        if (!isNotice) {
            return;
        }
        boolean isVoice = isVoice();
        boolean isVibration = isVibration();
        long[] vibrator = null;
        Uri alarmVoice = null;
        // Inside the five-second window, the notification is still posted but with no sound URI or
        // vibration pattern. The isVoice and isVibration booleans are passed on unchanged.
        if (System.currentTimeMillis() - beforeTime < remindTime) {
            beforeTime = System.currentTimeMillis();
        } else if (isNotice) {
            if (isVoice) {
                // The resource URI lets the notification play the same bundled alert sound that
                // player() uses.
                alarmVoice = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alert);
            }
            if (isVibration) {
                // Android pattern format: start after 0 ms, vibrate 100 ms, pause 200 ms, vibrate
                // 300 ms.
                vibrator = new long[]{0, 100, 200, 300};
            }
        }
        beforeTime = System.currentTimeMillis();
        long notificationID = System.currentTimeMillis();
        ChatMouduleTypeManager moudleTypeManager = VPIMClient.getInstance().getChatMouduleTypeManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The message can name its own action and category. Otherwise the app-wide default string
        // decides the target.
        if (hisMsg.intentName != null) {
            intent.setAction(hisMsg.intentName);
            if (hisMsg.categoryName != null) {
                intent.addCategory(hisMsg.categoryName);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            String intentAction = context.getResources().getString(R.string.default_notification_intent_action);
            // A value prefixed "class:" names an activity class to load. A value prefixed
            // "intent:" names an action. Any other value opens the activity registered for the
            // message's module type, with the title and contact id as extras.
            if (intentAction.indexOf("class:") == 0) {
                try {
                    intent.setClass(context, Class.forName(intentAction.replace("class:", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (intentAction.indexOf("intent:") == 0) {
                try {
                    intent.setAction(intentAction.replace("intent:", ""));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                intent.setClass(context, moudleTypeManager.getActivity(hisMsg.moduleType));
                intent.putExtra("name", moudleTypeManager.getNotifyTitle(hisMsg));
                intent.putExtra("id", moudleTypeManager.getContactId(hisMsg));
            }
        }
        // Added on every branch, including after the message's own category.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        String displayTitle = moudleTypeManager.getNotifyTitle(hisMsg);
        if (StringUtils.isNullOrEmpty(displayTitle)) {
            displayTitle = context.getResources().getString(R.string.default_notification_message_text);
        }
        String messageText = moudleTypeManager.getNotifyContent(hisMsg);
        // groupId is cut down to an int. A zero group id, meaning no group, falls back to the
        // contact id, so one-to-one chats still get a distinct code.
        int mId = Long.valueOf(hisMsg.groupId).intValue();
        if (mId == 0) {
            mId = Long.valueOf(moudleTypeManager.getContactId(hisMsg)).intValue();
        }
        // Each conversation's notification uses its id as the request code, so it keeps its own
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, mId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing is posted while no user is logged in. mId is passed to NotifyUtil together with
        // the pending intent.
        if (BaseApp.getInstance().getCurrentUser() != null) {
            NotifyUtil notifyUtil = new NotifyUtil(context, mId);
            //通知消息
            notifyUtil.notifyMsg(pendingIntent,
                                 R.drawable.ic_launcher,
                                 displayTitle,
                                 displayTitle,
                                 messageText,
                                 isVoice,
                                 isVibration,
                                 false,
                                 vibrator,
                                 alarmVoice);
        }
    }

    /**
     * The long id is cut to its low 32 bits, so it only matches a notification that was posted
     * with that same int id.
     */
    public static void cancelNoticication(long notificationID) {
        NotificationManager notificationManager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Long.valueOf(notificationID).intValue());
    }

    /**
     * Returns the raw state letter, not the time-resolved result of isBanNoitce.
     */
    public String getStatusBanNotice() {
        return stateBanNotice;
    }

    public boolean isNewMsgNotice() {
        return isNewMsgNotice;
    }

    /**
     * These setters change only the in-memory flags and do not persist them. changeMsgNoticeState
     * does both.
     */
    public void setNewMsgNotice(boolean isNewMsgNotice) {
        this.isNewMsgNotice = isNewMsgNotice;
    }

    public boolean isVoice() {
        return isVoice;
    }

    public void setVoice(boolean isVoice) {
        this.isVoice = isVoice;
    }

    public boolean isVibration() {
        return isVibration;
    }

    public void setVibration(boolean isVibration) {
        this.isVibration = isVibration;
    }
}
