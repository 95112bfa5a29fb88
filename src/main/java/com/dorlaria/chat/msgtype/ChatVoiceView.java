/*
 * Renders voice-message rows in a chat list and plays their audio through the MediaUtil singleton.
 * getViewType picks a left or right layout by sender. onBindViewHolder reads clientId, duration
 * and webPath from the message's JSON content, sizes the bubble, resolves the audio file under the
 * app audio folder, starts a download when needed, and wires the play and resend clicks. One
 * instance serves every bound row, so isPlaying, currentPlatyingMsg, runnable and
 * mVoicePalyingBean describe whichever clip is current. A proximity listener, registered in
 * onResume and removed in onStop, switches between speaker and earpiece and replays that clip;
 * onCreate must run first because it creates the audio and sensor managers.
 */
package com.dorlaria.chat.msgtype;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.ChatMsgUploadManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MediaUtil;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * A single instance is shared by every voice row it binds, so the playback fields below belong to
 * the adapter as a whole rather than to one item.
 */
public class ChatVoiceView extends AbstractMsgChatItem implements MediaUtil.AudioStopListener {
    protected String clientId = "";
    /**
     * Frame index 0..2 into the two frame arrays; VoiceRunnable cycles it and back2beginStatus
     * parks it at 2.
     */
    protected int animationIndex = 0;
    protected Handler mhandler = new Handler();
    /**
     * Three animation frames per side: the left set for other senders, the right set for the
     * current user's own messages.
     */
    protected int[] resVoiceLeft = {R.drawable.chat_voice_left1, R.drawable.chat_voice_left2, R.drawable.chat_voice_left3};
    protected int[] resVoiceRight = {R.drawable.chat_voice_right1, R.drawable.chat_voice_right2, R.drawable.chat_voice_right3};
    protected VoiceRunnable runnable;
    /**
     * True from a successful MediaUtil.playAudio until completion, onAudioStop, or the next
     * playAudio call stops it.
     */
    protected boolean isPlaying = false;
    /**
     * The message last started; its clientId is compared with a newly clicked message to turn a
     * second click on the same clip into a stop.
     */
    protected AbstractMsgHis currentPlatyingMsg;
    protected SensorManager mSensorManager;
    protected AudioManager audioManager;
    protected Sensor mSensor;
    /**
     * Latest proximity reading; only equality with the sensor's maximum range counts as far from
     * the ear.
     */
    protected float proximiny;
    protected SensorEventListener sensorEventListener;

    //播放状态bean
    protected VoicePalyingBean mVoicePalyingBean = null;

    /**
     * Record which audio route the current clip was last restarted on, so repeated sensor events
     * with the same reading restart it once. Trace: a clip is playing and a near reading arrives,
     * so isPlayingtInCallRange is false, becomes true, and the clip restarts on the earpiece; the
     * next near reading finds it true and does nothing.
     */
    protected boolean isPlayingtInCallRange = false;//是否通讯模式语音播放状态
    protected boolean isPlayingtNormalRange = true;//是否普通音量模式语音播放状态

    @Override
    public void onCreate(Context context, Map<String, Object> params) {
        super.onCreate(context, params);
        //获得AudioManager实例
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a proximity sensor; onResume then never
        // registers the listener, so the route stays as set elsewhere.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorEventListener=new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // For a proximity sensor values[0] is the distance; many devices report only near
                // or far, which is why far is detected as equality with the maximum range.
                proximiny = event.values[0];
                if (audioManager != null) {
                    // A reading equal to the maximum range selects the speaker; any smaller value
                    // selects the earpiece.
                    if (proximiny == mSensor.getMaximumRange()) {
                        // 用扬声器MODE_NORMAL
                        setSpeakerPhoneOn(true);

                        //切换模式后，重新播放语音
                        isPlayingtInCallRange = false;//状态清空
                        // Restart only if a clip is current and has not yet been restarted on the
                        // speaker; isModeSwitch true makes playAudio restart the same clip instead
                        // of treating the call as a stop.
                        if (!isPlayingtNormalRange) {//原不在播放状态中
                            if (mVoicePalyingBean != null) {
                                isPlayingtNormalRange = true;
                                playAudio(mVoicePalyingBean.getView(), mVoicePalyingBean.getMsgChatBean(), mVoicePalyingBean.getViewHolder(),
                                        mVoicePalyingBean.getVoiceFile(), mVoicePalyingBean.getUrl(), true);
                            }
                        }

                        // With nothing playing the flag is cleared so a later clip can be
                        // restarted on the speaker.
                        if (mVoicePalyingBean == null)
                            isPlayingtNormalRange = false;//状态清空

                    } else {
                        // 用听筒MODE_IN_COMMUNICATION
                        setSpeakerPhoneOn(false);

                        //切换模式后，重新播放语音
                        isPlayingtNormalRange = false;//状态清空
                        // Mirror of the speaker branch for the earpiece route.
                        if (!isPlayingtInCallRange) {//原不在播放状态中
                            if (mVoicePalyingBean != null){
                                isPlayingtInCallRange = true;
                                playAudio(mVoicePalyingBean.getView(), mVoicePalyingBean.getMsgChatBean(), mVoicePalyingBean.getViewHolder(),
                                        mVoicePalyingBean.getVoiceFile(), mVoicePalyingBean.getUrl(), true);
                            }
                        }

                        if (mVoicePalyingBean == null)
                            isPlayingtInCallRange = false;//状态清空
                    }
                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    /***
     * 设置扬声器对象
     * @param isSpeakerPhoneOn
     */
    private void setSpeakerPhoneOn(boolean isSpeakerPhoneOn) {
        // Speaker route: speakerphone on, MODE_NORMAL, default volume stream. Earpiece route:
        // speakerphone off, hardware volume keys bound to the voice-call stream,
        // MODE_IN_COMMUNICATION. Both casts require mContext to be an Activity, otherwise a
        // ClassCastException is thrown.
        if (isSpeakerPhoneOn) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            ((Activity) mContext).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        } else {
            audioManager.setSpeakerphoneOn(false);
            ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    @Override
    public int getViewType(AbstractMsgHis msgChatBean) {
        // A message counts as the user's own only when fromType is "USER" in any case and fromId
        // equals the current user id; the layout id doubles as the view type, matched by
        // isSupport(int).
        if (!TextUtils.isEmpty(msgChatBean.fromType) && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            return R.layout.item_chat_voice_right;
        } else {
            return R.layout.item_chat_voice_left;
        }
    }

    @Override
    public void onBindViewHolder(final Context mContext, final RecyclerView.ViewHolder holder, int itemViewType, final AbstractMsgHis bean, final IMsgTypeCallBack msgTypeCallBack) {
        // Replaces the shared mContext with the adapter's context on every bind; later toasts and
        // route changes use it.
        this.mContext = mContext;
        MediaUtil.getInstance().registerAudioStopListener(this);
        initBaseInfo(holder, bean, itemViewType, msgTypeCallBack);
        initLongClickListener(this.mContext, "VOICE", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.img_chat_item_content), itemViewType, bean, msgTypeCallBack);
        final ImageView imgVoice = (ImageView) holder.itemView.findViewById(R.id.img_chat_item_content);
        File voiceFile = null;
        String url = "";
        MpPhysicalFiles mpPhysicalFiles=null;
        clientId = null;
        // Any exception while reading the content, including JSON errors, is caught below and
        // leaves voiceFile null, so the row goes down the download path with whatever clientId and
        // url were set so far.
        if (bean.messageContent != null) {
            try {
                JSONObject jRoot = new JSONObject(bean.messageContent);
                // This is an instance field shared by every bound item. The state click listener
                // keeps its own copy from this bind, and playback works the id out from its message.
                clientId = jRoot.has("clientId") ? jRoot.getString("clientId") : null;
                if (jRoot.has("duration")) {
                    int duration = jRoot.getInt("duration");

                    int width = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

                    // Bubble width scales with duration up to 60 seconds, limited to between a
                    // third of and the full 3/5 of screen width. Example with a 1080 px screen:
                    // selfW is 648; 10 s gives 108, raised to 216; 45 s gives 486; 90 s gives 972,
                    // capped at 648.
                    int selfW = 3 * width / 5;
                    float dtme = duration / 60f;
                    int realW = (int) (dtme * selfW);
                    if (realW < selfW / 3) {
                        realW = selfW / 3;
                    } else if (realW > selfW) {
                        realW = selfW;
                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgVoice.getLayoutParams();
                    params.width = realW;
                    imgVoice.setLayoutParams(params);

                    TextView text_chat_item_voice_time = (TextView) holder.itemView.findViewById(R.id.text_chat_item_voice_time);
                    text_chat_item_voice_time.setVisibility(View.VISIBLE);
                    text_chat_item_voice_time.setText(duration + "″");
                } else {
                    TextView text_chat_item_voice_time = (TextView) holder.itemView.findViewById(R.id.text_chat_item_voice_time);
                    text_chat_item_voice_time.setVisibility(View.GONE);
                }
                String webPath="";
                if (jRoot.has("webPath"))
                    webPath = jRoot.getString("webPath");
                url = webPath;
                File physicalFile = null;

                // The id comes from the JSON clientId, which also loads the stored file record, or
                // else from the webPath file name without extension, for example "dir/abc.amr"
                // gives "abc". With neither the bind returns here, skipping the visibility,
                // download, click listeners and unread marker. A webPath without a dot makes
                // substring throw, which the catch absorbs.
                if (!StringUtils.isNullOrEmpty(clientId)) {
                    mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                } else if (!StringUtils.isNullOrEmpty(webPath)) {
                    clientId = webPath.substring(webPath.lastIndexOf("/") + 1, webPath.lastIndexOf("."));
                } else return;

                // Rejects ids that resolve outside the audio folder, for example one containing
                // "..", again skipping the rest of the bind.
                if (!isInAudioFolder(clientId)) return;


                // Only the user's own messages with a stored record may use its localPath; every
                // other case uses APP_AUDIO_ROOT_PATH/clientId, the same folder and name
                // downLoadVoiceFile writes to.
                if (mpPhysicalFiles != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getCurrentUserId()) {
                    if (!TextUtils.isEmpty(mpPhysicalFiles.localPath)) {
                        physicalFile = new File(mpPhysicalFiles.localPath);
                    } else if (!TextUtils.isEmpty(mpPhysicalFiles.webPath)) {
                        physicalFile = new File(FilePathConstants.APP_AUDIO_ROOT_PATH, clientId);
                    } else {
                        physicalFile = new File(FilePathConstants.APP_AUDIO_ROOT_PATH, clientId);
                    }
                } else {
                    physicalFile = new File(FilePathConstants.APP_AUDIO_ROOT_PATH, clientId);
                }

                // A webPath stored in the file record overrides the one in the message content as
                // the download url.
                if (mpPhysicalFiles != null && !TextUtils.isEmpty(mpPhysicalFiles.webPath))
                    url = mpPhysicalFiles.webPath;

                voiceFile = physicalFile;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        imgVoice.setVisibility(View.VISIBLE);

        //文件不存在
        if (voiceFile == null || !voiceFile.exists()) {
            downLoadVoiceFile(bean, clientId, url, holder);
        } else {
            //自己发送的语音
            if (bean != null && bean.fromId == (BaseApp.getCurrentUserId())) {
                if(bean.sendState.equals("PENDING"))
                    imgVoice.setVisibility(View.VISIBLE);
            } else {
                downLoadVoiceFile(bean, clientId, url, holder);
            }
        }

        // The play listener captures this bind's voiceFile and url, so a click plays what was
        // resolved here even after the shared fields change.
        setVoiceOnClick(bean, holder, voiceFile, url);
        // Frozen copy of the id for the state click, since the clientId field is overwritten on
        // every later bind.
        final String itemClientId = clientId;

        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows whose sendState is ERROR react; onReSendClickListener is told before
                // the file is checked and again after a fresh upload succeeds.
                if (!TextUtils.isEmpty(itemClientId)) {
                    if (bean.sendState.equalsIgnoreCase("ERROR")) {
                        MpPhysicalFiles mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(itemClientId);
                        if (msgTypeCallBack != null)
                            msgTypeCallBack.onReSendClickListener(bean);
                        if (mpPhysicalFiles != null) {
                            try {
                                JSONObject jMgsContent = new JSONObject(bean.messageContent);
                                // Content without webPath means the audio was never uploaded:
                                // upload it first, write the result into the content, then queue
                                // the resend. With a webPath, or when the content cannot be
                                // parsed, the resend is queued directly.
                                if (!jMgsContent.has("webPath")) {
                                    VPIMClient.getInstance().getChatMsgUploadManager().uploadRecodeFile(mpPhysicalFiles.localPath, mpPhysicalFiles.clientId, new ChatMsgUploadManager.IUploadRecodeFileListener() {

                                        @Override
                                        public void disposeMpPhysicalFiles(MpPhysicalFiles newMpPhysicalFiles) {
                                            if (newMpPhysicalFiles != null) {
                                                try {
                                                    JSONObject jMgsContent = new JSONObject(bean.messageContent);
                                                    jMgsContent.put("webPath", newMpPhysicalFiles.localPath);
                                                    bean.messageContent = jMgsContent.toString();
                                                    if (msgTypeCallBack != null)
                                                        msgTypeCallBack.onReSendClickListener(bean);

                                                    resendMsg(itemClientId, bean, newMpPhysicalFiles);
                                                } catch (Exception e1) {
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    resendMsg(itemClientId, bean, mpPhysicalFiles);
                                }
                            } catch (Exception e) {
                                resendMsg(itemClientId, bean, mpPhysicalFiles);
                            }
                        }

                    }
                }
            }
        });

        // The unread marker applies only to other senders' messages; its visibility follows
        // DbOperationUtils.isReadMediaMsg for the message's own clientId, not the voice id.
        if(!"USER".equalsIgnoreCase(bean.fromType) || bean.fromId != BaseApp.getCurrentUserId()){
            if(DbOperationUtils.isReadMediaMsg(bean.clientId))
                holder.itemView.findViewById(R.id.img_chat_item_content_unread).setVisibility(View.VISIBLE);
            else
                holder.itemView.findViewById(R.id.img_chat_item_content_unread).setVisibility(View.GONE);
        }
    }

    /**
     * Resolves both paths canonically, which removes ".." and follows symlinks, then requires the
     * target to sit strictly inside the root. The added separator keeps a sibling such as "audio2"
     * from matching "audio", and the root itself is rejected. An empty name or an IOException
     * returns false.
     */
    private static boolean isInAudioFolder(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            File base = new File(FilePathConstants.APP_AUDIO_ROOT_PATH).getCanonicalFile();
            File target = new File(FilePathConstants.APP_AUDIO_ROOT_PATH, fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Works out the voice id of a message the same way as the bind does, or null if it cannot.
     */
    private static String getVoiceClientId(AbstractMsgHis bean) {
        // Unlike the bind it neither consults the stored file record nor checks the audio folder;
        // downLoadVoiceFile performs that check. A webPath without a dot throws inside substring
        // and yields null.
        try {
            JSONObject jRoot = new JSONObject(bean.messageContent);
            String id = jRoot.has("clientId") ? jRoot.getString("clientId") : null;
            if (StringUtils.isNullOrEmpty(id) && jRoot.has("webPath")) {
                String webPath = jRoot.getString("webPath");
                id = webPath.substring(webPath.lastIndexOf("/") + 1, webPath.lastIndexOf("."));
            }
            return id;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Registers the message with the upload receive manager under the voice id, marks the
     * message's own clientId as pending in VPIMClient, and queues the file record for upload.
     */
    private void resendMsg(final String clientId, final AbstractMsgHis bean, MpPhysicalFiles mpPhysicalFiles) {

        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(clientId, bean, bean.moduleType);
        VPIMClient.getInstance().addPendingMsg(bean.clientId);
        UploadQueueMgr.getIntance().addPendingFile(mpPhysicalFiles);
    }


    /***
     * 设置语音播放监听
     */
    private void setVoiceOnClick(final AbstractMsgHis msgChatBean, final RecyclerView.ViewHolder viewHolder, final File voiceFile, final String url) {
        // Rows without content get no play listener.
        if (msgChatBean == null || viewHolder == null || TextUtils.isEmpty(msgChatBean.messageContent)) {
            return;
        }
        ImageView view = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking another sender's voice marks it read and hides the marker before
                // playing; the user's own messages skip this.
                if(!"USER".equalsIgnoreCase(msgChatBean.fromType) || msgChatBean.fromId != BaseApp.getCurrentUserId()){
                    DbOperationUtils.addReadMediaMsg(msgChatBean.clientId);
                    viewHolder.itemView.findViewById(R.id.img_chat_item_content_unread).setVisibility(View.GONE);
                }
                // isModeSwitch false: a click on the clip already playing stops it instead of
                // restarting it.
                playAudio(view, msgChatBean, viewHolder, voiceFile, url, false);
            }
        });
    }

    /***
     * 播放语音
     *
     * @param img
     * @param holder
     * @param isModeSwitch 切换听筒/扬声器后重新播放，同一条语音不停止
     */
    protected void playAudio(ImageView img, final AbstractMsgHis bean, final RecyclerView.ViewHolder holder, final File voiceFile, final String url, boolean isModeSwitch) {
        // Invalid input also clears the replay state so the proximity listener will not try to
        // restart anything.
        if (bean == null || holder == null || TextUtils.isEmpty(bean.messageContent)) {
            mVoicePalyingBean = null;
            isPlayingtInCallRange = false;
            isPlayingtNormalRange = false;
            return;
        }
        if (bean != null) {
            if (voiceFile != null && voiceFile.exists()) {
                // mhandler is nulled in onDestroy, so it is recreated on demand.
                if (mhandler == null) {
                    mhandler = new Handler();
                }

                // Whatever is playing is stopped first; runnable is assigned before isPlaying
                // becomes true, so it is set here. Trace: clicking A plays A; clicking A again
                // stops it and returns because the clientIds match; clicking B while A plays stops
                // A and continues on to play B.
                if (isPlaying) {
                    MediaUtil.getInstance().stopAudio();
                    mhandler.removeCallbacks(runnable);
                    runnable.back2beginStatus();
                    isPlaying = false;
                    //当前点击的语音与正在播放的为同一条语音
                    if (TextUtils.equals(currentPlatyingMsg.clientId, bean.clientId) && !isModeSwitch) {
                        mVoicePalyingBean = null;
                        isPlayingtInCallRange = false;
                        isPlayingtNormalRange = false;
                        return;
                    }
                }
                // The new runnable replaces the old one, whose frame was already reset above, so
                // removeCallbacks(runnable) always targets the current loop.
                runnable = new VoiceRunnable(bean, img);
                currentPlatyingMsg = bean;
                if (voiceFile != null && voiceFile.exists()) {
                    // Saved before playback starts so the proximity listener can restart this clip
                    // with the same arguments.
                    mVoicePalyingBean = new VoicePalyingBean(img, bean, holder, voiceFile, url);
                    // MediaUtil.playAudio returning false is handled as a bad file: the state is
                    // cleared, a toast is shown, and the audio is downloaded again using the id
                    // worked out from the content.
                    if (!MediaUtil.getInstance().playAudio(voiceFile.getAbsolutePath(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlaying = false;
                            MediaUtil.getInstance().stopAudio();
                            if (mhandler != null)
                                mhandler.removeCallbacks(runnable);
                            if (runnable != null)
                                runnable.back2beginStatus();

                            mVoicePalyingBean = null;
                            isPlayingtInCallRange = false;
                            isPlayingtNormalRange = false;
                        }

                    })) {
                        mVoicePalyingBean = null;
                        isPlayingtInCallRange = false;
                        isPlayingtNormalRange = false;
                        Toast.makeText(mContext, R.string.msg_chat_item_voice_play_error, Toast.LENGTH_SHORT).show();
                        downLoadVoiceFile(bean, getVoiceClientId(bean), url, holder);
                        return;
                    } else {
                        // The frame animation starts only after playback has actually started.
                        mhandler.post(runnable);
                        isPlaying = true;
                    }
                }

            } else {
                // No local file: the current clip is still stopped and the same-clip toggle still
                // applies before the error toast and a download attempt.
                if (mhandler == null) {
                    mhandler = new Handler();
                }

                if (isPlaying) {
                    MediaUtil.getInstance().stopAudio();
                    mhandler.removeCallbacks(runnable);
                    runnable.back2beginStatus();
                    isPlaying = false;
                    //当前点击的语音与正在播放的为同一条语音
                    if (TextUtils.equals(currentPlatyingMsg.clientId, bean.clientId) && !isModeSwitch) {
                        mVoicePalyingBean = null;
                        isPlayingtInCallRange = false;
                        isPlayingtNormalRange = false;
                        return;
                    }
                }

                Toast.makeText(mContext, R.string.msg_chat_item_voice_play_error, Toast.LENGTH_SHORT).show();
                downLoadVoiceFile(bean, getVoiceClientId(bean), url, holder);
                return;
            }
        }
    }

    /**
     * viewType是否支持
     *
     * @param viewType
     * @return
     */
    @Override
    public boolean isSupport(int viewType) {
        // Accepts exactly the two layouts that getViewType returns.
        return viewType == R.layout.item_chat_voice_left || viewType == R.layout.item_chat_voice_right;
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        // msgType is compared case-sensitively, unlike the case-insensitive fromType checks.
        if (bean != null && !StringUtils.isNullOrEmpty(bean.msgType)) {
            return bean.msgType.equals("VOICE");
        }
        return false;
    }

    private void downLoadVoiceFile(final AbstractMsgHis msgChatBean, final String clientId, String url, final RecyclerView.ViewHolder viewHolder) {
        // Needs a non-empty id, a url, and an id that stays inside the audio folder. The key url +
        // "_" + id, for example "u_abc" for url "u" and id "abc", both prevents a second
        // concurrent download and filters the callbacks below.
        if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(url) && isInAudioFolder(clientId)) {
            final String flag = url + "_" + clientId;
            if (DownloadManager.getInstance().isDownLoading(flag))
                return;
            DownloadRequest request = new DownloadRequest.Builder()
                    .setFileName(clientId)
                    .setUrl(url)
                    .setFolder(new File(FilePathConstants.APP_AUDIO_ROOT_PATH)).build();
            // The download manager is initialised with the application before every request.
            DownloadManager.getInstance().init(BaseApp.getInstance());
            DownloadManager.getInstance().sieDownload(request, flag, new DownLoadCallBack() {
                @Override
                public void onStarted(String key) {
                    // Callbacks act only on their own key; sendState PENDING, NORMAL or ERROR
                    // drives showState's progress bar and state icon, and ERROR is the same value
                    // the state-icon click checks.
                    if (viewHolder != null && msgChatBean != null && flag.equals(key)) {
                        msgChatBean.sendState = "PENDING";
                        showState(msgChatBean, viewHolder.itemView.findViewById(R.id.pb_chat_item_state), viewHolder.itemView.findViewById(R.id.img_chat_item_state));
                    }
                }

                @Override
                public void onConnecting(String key) {

                }

                @Override
                public void onConnected(String key, long total, boolean isRangeSupport) {

                }

                @Override
                public void onProgress(String key, long finished, long total, int progress) {

                }

                @Override
                public void onCompleted(String key) {
                    if (viewHolder != null && msgChatBean != null && flag.equals(key)) {
                        msgChatBean.sendState = "NORMAL";
                        showState(msgChatBean, viewHolder.itemView.findViewById(R.id.pb_chat_item_state), viewHolder.itemView.findViewById(R.id.img_chat_item_state));
                    }
                }

                @Override
                public void onDownloadPaused(String key) {

                }

                @Override
                public void onDownloadCanceled(String key) {

                }

                @Override
                public void onFailed(String key, DownloadException errorMessage) {
                    if (viewHolder != null && msgChatBean != null && flag.equals(key)) {
                        msgChatBean.sendState = "ERROR";
                        showState(msgChatBean, viewHolder.itemView.findViewById(R.id.pb_chat_item_state), viewHolder.itemView.findViewById(R.id.img_chat_item_state));
                    }
                }
            });

        }
    }

    /**
     * Animation loop for one clip: each run shows a frame and reposts the runnable field, not
     * this, after 333 ms, so removing callbacks for the field ends the loop.
     */
    class VoiceRunnable implements Runnable {
        public ImageView img;
        public AbstractMsgHis his;

        public VoiceRunnable(AbstractMsgHis his, ImageView img) {
            this.his = his;
            this.img = img;
        }

        @Override
        public void run() {
            if (his == null || img == null)
                return;

            // Frame side is chosen by fromId alone, whereas back2beginStatus also checks fromType.
            if (his.fromId != (BaseApp.getCurrentUserId())) {
                img.setImageResource(resVoiceLeft[animationIndex]);
            } else {
                img.setImageResource(resVoiceRight[animationIndex]);
            }
            // Index cycles 0, 1, 2, 0, giving about three frames per second at 333 ms each.
            if (animationIndex == 2) {
                animationIndex = 0;
            } else {
                animationIndex++;
            }
            mhandler.postDelayed(runnable, 333);
        }

        public void back2beginStatus() {
            // Shows the last frame as the resting image and leaves the index at 2, so the next run
            // shows frame 2 once more before wrapping to 0.
            animationIndex = 2;
            if (his != null && img != null) {
                if (!TextUtils.isEmpty(his.fromType) && his.fromType.equalsIgnoreCase("USER") && his.fromId == BaseApp.getCurrentUserId()) {
                    img.setImageResource(resVoiceRight[animationIndex]);
                } else {
                    img.setImageResource(resVoiceLeft[animationIndex]);
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Clears the replay state and animation, stops recording through MediaUtil, detaches the
        // stop listener and the proximity listener, and returns audio to MODE_NORMAL with the
        // microphone unmuted.
        mVoicePalyingBean = null;
        if (mhandler != null) {
            mhandler.removeCallbacks(runnable);
        }
        if (runnable != null) {
            runnable.back2beginStatus();
        }

        MediaUtil.getInstance().stopRecord();
        MediaUtil.getInstance().unregisterAudioStopListener(this);
        if(mSensorManager != null && sensorEventListener != null){
            mSensorManager.unregisterListener(sensorEventListener);
        }
        if (audioManager != null) {
            audioManager.setMicrophoneMute(false);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    @Override
    public void onDestroy() {
        // playAudio and onAudioStop recreate the handler if a call arrives after this.
        runnable = null;
        mhandler = null;
        super.onDestroy();
    }

    @Override
    public void onAudioStop() {
        // Callback registered with MediaUtil during bind; it resets the playing flag and the
        // resting frame but keeps mVoicePalyingBean.
        isPlaying = false;
        if (mhandler == null) {
            mhandler = new Handler();
        }

        if (runnable != null) {
            mhandler.removeCallbacks(runnable);
            runnable.back2beginStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only when the device has a proximity sensor; onStop removes it again.
        if (mSensorManager != null && mSensor != null)
            mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    /***
     * 语音播放需要的参数
     */
    class VoicePalyingBean {
        //当前播放语音的view
        ImageView view;
        //当前点击消息的bean
        AbstractMsgHis msgChatBean;
        //当前消息view的Holder
        RecyclerView.ViewHolder viewHolder;
        //当前消息的语音文件
        File voiceFile;
        //当前消息的语音地址contentUrl
        String url;

        /**
         * Snapshot of the arguments of the last successful playAudio call, used by the proximity
         * listener to start the same clip again on the other route.
         */
        public VoicePalyingBean(ImageView view, AbstractMsgHis msgChatBean, RecyclerView.ViewHolder viewHolder, File voiceFile, String url) {
            this.view = view;
            this.msgChatBean = msgChatBean;
            this.viewHolder = viewHolder;
            this.voiceFile = voiceFile;
            this.url = url;
        }

        public ImageView getView() {
            return view;
        }

        public void setView(ImageView view) {
            this.view = view;
        }

        public AbstractMsgHis getMsgChatBean() {
            return msgChatBean;
        }

        public void setMsgChatBean(AbstractMsgHis msgChatBean) {
            this.msgChatBean = msgChatBean;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public File getVoiceFile() {
            return voiceFile;
        }

        public void setVoiceFile(File voiceFile) {
            this.voiceFile = voiceFile;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
