/*
 * Chat input toolbar built on ITBPanelLayout that switches between typing, an emoji panel, an add
 * panel and hold-to-talk voice recording. The constructor inflates the standard input bar and a
 * full-size recording overlay, looks up their views, then creates an ITBManager whose panel view
 * list is handed to the superclass; emoji insert and delete actions come back through
 * panelActionCallback. Pressing the voice text starts recording through MediaUtil with this class
 * as the IRecordListener, a Handler tick enforces a sixty-second limit, and release, cancel or
 * error stops it, either passing the file to OnRecordListener or deleting it. currentType records
 * which toolbar button is toggled on.
 */
package com.dorlaria.chat.keyboard.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.IRecordListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.manager.ITBManager;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.util.MediaUtil;

import java.io.File;
import java.util.Map;

/**
 * 带语音发送
 */
public class ITBLayout extends ITBPanelLayout implements IRecordListener {

    protected LinearLayout extraContentLayout;
    protected RelativeLayout extraLayout, standardLayout;
    protected ImageView img_add, img_smile, img_voice;
    protected TextView tv_voice, tv_send;
    protected ITBEditText edit_input;
    protected TextView textview_record_tip;
    protected RelativeLayout rlRecord, rlCancleRecord;
    protected Context mContext = null;
    protected AttributeSet mAttrs = null;
    protected RelativeLayout layoutRecord;
    /**
     * Which button is toggled on: 0 for none, otherwise TYPE_VOICE, TYPE_EMOJI or TYPE_ADD;
     * checkBtnState reads it before it updates it, so the check methods see the previous mode.
     */
    protected int currentType = 0;
    /**
     * Nine level images for the recording overlay, ordered from index 0 to 8;
     * displayRecodeAnimation picks one from the reported decibel value.
     */
    protected int[] chatRecordPicRes = {R.drawable.chat_record1,
            R.drawable.chat_record2, R.drawable.chat_record3,
            R.drawable.chat_record4, R.drawable.chat_record5,
            R.drawable.chat_record6, R.drawable.chat_record7,
            R.drawable.chat_record8, R.drawable.chat_record9};
    protected int chatRecordPicResIndex = 0;
    /**
     * Created without a Looper argument, so it posts to the thread that constructs the view, and
     * timeTast runs there.
     */
    protected Handler handler = new Handler();
    protected final int TYPE_VOICE = 1;
    protected final int TYPE_EMOJI = 2;
    protected final int TYPE_ADD = 3;
    protected OnRecordListener recordListener;
    // 录音
    protected boolean isRecording = false;
    protected long startVoiceT;// 开始录音时间
    protected long endVoiceT;// 结束录音时间
    /**
     * Recording length in whole seconds, reset to 0 on each press and set when recording ends from
     * elapsed milliseconds divided by 1000.
     */
    protected int time;// 录音时长
    protected RelativeLayout layoutInput = null;
    protected String tipRecond;// 提示
    protected ITBManager iITBmanager;
    protected MediaUtil mediaUtil;
    protected IITBAddMsgListener iITBMsgSendListener;
    protected IITBActionClickListener iITBActionClickListener;

    /**
     * Posted once on ACTION_DOWN, then reposts itself every second; the elapsed whole seconds
     * decide whether to stop. Example: with recording started at 10000 ms, a tick at 70400 ms
     * computes 60, so the recording ends and is handed to recordListener while the finger is still
     * down.
     */
    protected Runnable timeTast = new Runnable() {
        @Override
        public void run() {
            long current = System.currentTimeMillis();
            int timeInt = (int) ((current - startVoiceT) / 1000);
            // A value of 60 or more triggers the automatic stop. Any value below 60 just
            // schedules the next tick.
            if (timeInt >= 60) {
                // Clearing isRecording first makes the later ACTION_UP return early, so the same
                // file is not handled a second time.
                isRecording = false;
                rlRecord.setVisibility(GONE);
                layoutRecord.setClickable(false);
                rlCancleRecord.setVisibility(GONE);
                // Removing pending posts here, together with skipping the repost below, leaves no
                // tick scheduled after the limit.
                handler.removeCallbacks(timeTast);
                String filePath = mediaUtil.stopRecordWithoutEncode(ITBLayout.this);
                time = (int) ((current - startVoiceT) / 1000);
                if (recordListener != null) {
                    recordListener.onRecordFinishWithoutEncode(filePath, time);
                }
                // The icons disabled in ACTION_DOWN are re-enabled here, and the voice text goes
                // back to its normal prompt.
                img_add.setClickable(true);
                img_voice.setClickable(true);
                tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_nor);
                tv_voice.setText(tipRecond);
                setViewClickable(true);
            }
            if (timeInt < 60) {
                handler.postDelayed(timeTast, 1000);
            }
        }
    };
    /**
     * Receives actions from the manager's panels. A delete key removes text through
     * ITBUtils.delClick, and an emoji string is converted by EmojiUtil, sized with the input's
     * paint, and inserted at the cursor. Null or empty maps are ignored, and a map holding both
     * keys only deletes.
     */
    private ITBPanelActionCallback panelActionCallback = new ITBPanelActionCallback() {
        @Override
        public void onActionCallback(Map<String, Object> infos) {
            if (infos == null || infos.size() <= 0) {
                return;
            }
            String emoji;
            if (infos.containsKey("ITB_ACTION_EMOJI_DEL")) {
                ITBUtils.delClick(edit_input);
            } else if (infos.containsKey("ITB_ACTION_EMOJI_ADD")) {
                emoji = (String) infos.get("ITB_ACTION_EMOJI_ADD");
                if (!TextUtils.isEmpty(emoji) && edit_input != null) {
                    int index = edit_input.getSelectionStart();
                    Editable editable = edit_input.getText();
                    editable.insert(index, EmojiUtil.getEmojiText(emoji, edit_input.getPaint()));
                }
            }
        }
    };

    /**
     * Order matters here: init adds the inflated layouts before initView searches them with
     * findViewById, and initInputBar needs the edit_input that initView found in order to build
     * the ITBManager.
     */
    public ITBLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mAttrs = attrs;
        mediaUtil = MediaUtil.getInstance();
        init();
        initView();
        initInputBar();
    }

    protected void init() {
        // Inflated with a null parent, so its layout params are set by hand before it is added at
        // index 0, beneath any other children.
        layoutInput = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_itb_input_standard, null);
        RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutInput.setLayoutParams(reParams);
        layoutInput.setId(47);
        layoutInput.setGravity(Gravity.BOTTOM);
        addView(layoutInput, 0, layoutInput.getLayoutParams());

        // Full-size recording overlay passed to addTopView; initView looks up its views through
        // layoutRecord itself.
        layoutRecord = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_record, null);
        RelativeLayout.LayoutParams layoutRecordParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutRecord.setLayoutParams(layoutRecordParams);
        layoutRecord.setId(63);
        addTopView(layoutRecord, layoutRecord.getLayoutParams());
    }

    public void initView() {
        extraContentLayout = (LinearLayout) findViewById(R.id.linlayout_inputtoorbar_extra_content);
        extraLayout = (RelativeLayout) findViewById(R.id.reallayout_inputtoorbar_extra);
        standardLayout = (RelativeLayout) findViewById(R.id.reallayout_inputtoolbar_standard);
        img_add = (ImageView) findViewById(R.id.img_inputtoolbar_add);
        img_smile = (ImageView) findViewById(R.id.img_inputtoolbar_smile);
        img_voice = (ImageView) findViewById(R.id.img_inputtoolbar_voice);
        tv_voice = (TextView) findViewById(R.id.text_inputtoolbar_voice);
        tv_send = (TextView) findViewById(R.id.text_inputtoolbar_send);
        edit_input = (ITBEditText) findViewById(R.id.edit_inputtoolbar);
        textview_record_tip = (TextView) layoutRecord.findViewById(R.id.text_chat_record_tip);
        // Clicking the voice icon toggles voice mode through checkBtnState.
        img_voice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBtnState(TYPE_VOICE);
            }
        });

        rlCancleRecord = (RelativeLayout) layoutRecord.findViewById(R.id.reallayout_canclerecord);
        rlRecord = (RelativeLayout) layoutRecord.findViewById(R.id.reallayout_chat_record);

        // After each edit, checkSendBtnState swaps the add icon and the send button according to
        // the current text.
        edit_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkSendBtnState();
            }
        });

        // Hold-to-talk: every start and stop of recording driven by the user comes from
        // TouchListener on the voice text.
        tv_voice.setOnTouchListener(new TouchListener());

        // When the keyboard height changes, the manager's panel views are passed to the superclass
        // again; while the manager is still null, nothing happens.
        addHeighChangeListener(new KeyBoardHeightListenerLayout.OnHeighChangeListener() {
            @Override
            public void onHeighChange(int heigh) {
                if (iITBmanager != null) {
                    initView(iITBmanager.getViewList(), edit_input);
                }
            }
        });

        setClickListener(new ViewClickListener() {

            @Override
            public void onClick(View v) {
                viewOnClick(v);
            }
        });
        // Tapping the text field calls checkEmoji(false), which has an empty body in this class.
        edit_input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEmoji(false);
            }
        });
    }

    /**
     * Creates the manager from this layout, the text field and panelActionCallback, then gives its
     * panel views and the text field to the superclass.
     */
    protected void initInputBar() {
        iITBmanager = new ITBManager(this, edit_input, panelActionCallback);
        super.initView(iITBmanager.getViewList(), edit_input);
    }

    /**
     * Makes this layout visible first, then maps the tapped view's id to a button type; any other
     * id only changes visibility.
     */
    protected void viewOnClick(View v) {
        setVisibility(VISIBLE);
        if (v.getId() == R.id.img_inputtoolbar_smile) {
            checkBtnState(TYPE_EMOJI);
        } else if (v.getId() == R.id.img_inputtoolbar_voice) {
            checkBtnState(TYPE_VOICE);
        } else if (v.getId() == R.id.img_inputtoolbar_add) {
            checkBtnState(TYPE_ADD);
        }
    }

    /**
     * Toggles modes: a new type opens that mode and is stored, while repeating the current type
     * closes it and resets currentType to 0. Example: from 0, tapping voice calls
     * checkVoiceState(true) while currentType is still 0, so the hold-to-talk text appears;
     * tapping voice again finds currentType 1, calls checkVoiceState(false) and brings the
     * keyboard back.
     */
    protected void checkBtnState(int type) {
        if (this.currentType != type) {
            if (type == TYPE_EMOJI) {
                checkEmoji(true);
            } else if (type == TYPE_ADD) {
                checkAdd(true);
            } else if (type == TYPE_VOICE) {
                checkVoiceState(true);
            }
            this.currentType = type;
        }
        else {
            if (type == TYPE_EMOJI) {
                checkEmoji(false);
            } else if (type == TYPE_ADD) {
                checkAdd(false);
            } else if (type == TYPE_VOICE) {
                checkVoiceState(false);
            }
            this.currentType = 0;
        }
    }

    // 显示关闭的状态
    protected void checkEmoji(boolean isShow) {
    }

    /**
     * With true, the branch depends on currentType as it stood before checkBtnState updated it.
     * With false, or with true while already in voice mode, the text field, smile icon and soft
     * keyboard come back, and every function panel is hidden.
     */
    protected void checkVoiceState(boolean isFromNoShow) {
        if (isFromNoShow) {
            if (this.currentType == TYPE_VOICE) {// 从录音转换到键盘
                img_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_inputtoolbar_voice));
                tv_voice.setVisibility(View.GONE);
                edit_input.setVisibility(View.VISIBLE);
                img_smile.setVisibility(View.VISIBLE);
                checkSendBtnState();
                getPanelContainerlView().hideAllFuncView();// 隐藏所有面板
                ITBUtils.openSoftKeyboard(edit_input);
            } else {
                // Entering voice mode: the icon shows a keyboard, the text field, smile icon and
                // send button are hidden, the add icon is shown and the soft keyboard is closed.
                img_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_inputtoolbar_keyboard));
                tv_voice.setVisibility(View.VISIBLE);
                edit_input.setVisibility(View.GONE);
                img_smile.setVisibility(View.GONE);
                img_add.setVisibility(View.VISIBLE);
                tv_send.setVisibility(View.GONE);
                getPanelContainerlView().hideAllFuncView();// 隐藏所有面板
                ITBUtils.closeSoftKeyboard(edit_input);
            }
        } else {
            img_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_inputtoolbar_voice));
            tv_voice.setVisibility(View.GONE);
            edit_input.setVisibility(View.VISIBLE);
            img_smile.setVisibility(View.VISIBLE);
            checkSendBtnState();
            getPanelContainerlView().hideAllFuncView();// 隐藏所有面板
            ITBUtils.openSoftKeyboard(edit_input);
        }
    }

    /**
     * Only the opening call changes views: it leaves voice mode's widgets and refreshes the send
     * button; the closing call does nothing here.
     */
    protected void checkAdd(boolean isFromNoShow) {
        if (isFromNoShow) {
            img_voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_inputtoolbar_voice));
            tv_send.setVisibility(View.GONE);
            edit_input.setVisibility(View.VISIBLE);
            tv_voice.setVisibility(View.GONE);
            img_smile.setVisibility(View.VISIBLE);
            checkSendBtnState();
        }
    }

    /**
     * Text is trimmed before the length check, so input of only spaces still shows the add icon
     * instead of the send button.
     */
    public void checkSendBtnState() {
        String content = edit_input.getText().toString().trim();
        if (content.length() > 0) {
            img_add.setVisibility(View.GONE);
            tv_send.setVisibility(View.VISIBLE);
        } else {
            img_add.setVisibility(View.VISIBLE);
            tv_send.setVisibility(View.GONE);
        }
    }

    @Override
    public void recordDecibel(double decibel) {
        if (!isRecording) {
            return;
        }
        displayRecodeAnimation(decibel);
    }

    @Override
    public void recordError(String error) {
        if (TextUtils.isEmpty(error)) {
            error = getContext().getString(R.string
                    .msg_chat_item_voice_record_error_permission);
        }
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        stopRecord();//停止录音，并恢复状态
    }

    /**
     * 话筒震动，语言由弱变强
     */
    private void displayRecodeAnimation(double realRecoderLength) {
        // Decibels divided by ten, truncated: 57.3 gives 5, the sixth image; 95 gives 9, which is
        // clamped to 8, the last image; negative values clamp to 0. The image changes only while
        // the normal recording overlay, not the cancel overlay, is visible.
        chatRecordPicResIndex = (int) ((10 * realRecoderLength) / 100);
        if (rlRecord.getVisibility() == View.VISIBLE
                && rlCancleRecord.getVisibility() == View.GONE) {
            Drawable drawable;
            int _circulePicRes;
            // 避免数组越界防护
            if (chatRecordPicResIndex < 0) {
                chatRecordPicResIndex = 0;
            } else if (chatRecordPicResIndex >= chatRecordPicRes.length) {
                chatRecordPicResIndex = chatRecordPicRes.length - 1;
            }
            _circulePicRes = chatRecordPicRes[chatRecordPicResIndex];
            // The getDrawable form that takes a theme exists from API 21, so older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = mContext.getResources().getDrawable(
                        _circulePicRes, null);
            } else {
                drawable = mContext.getResources().getDrawable(_circulePicRes);
            }
            // setBackground exists from API 16, so earlier versions fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rlRecord.setBackground(drawable);
            } else {
                rlRecord.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Receives finished recordings; with no listener set, a recording that reaches the send path
     * is not delivered anywhere, and its file is left in place.
     */
    public void setRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * 设置页面初始化基本数据
     */
    public void setITBActivityInfo(ITBActivityInfo info) {
        iITBmanager.setITBActivityInfo(info);
        super.initView(iITBmanager.getViewList(), edit_input);
    }

    /**
     * 消息发送接口
     */
    public void setITBAddMsgListener(IITBAddMsgListener iITBMsgSendListener) {
        // Kept on this layout and forwarded to the manager, which exists from construction on.
        this.iITBMsgSendListener = iITBMsgSendListener;
        if (iITBmanager != null) {
            iITBmanager.setIITBMsgSendListener(iITBMsgSendListener);
        }
    }

    /**
     * 设置ITB事件点击监听
     */
    public void setIITBActionClickListener(IITBActionClickListener iITBActionClickListener) {
        // Kept on this layout and forwarded to the manager, in the same way as the message
        // listener.
        this.iITBActionClickListener = iITBActionClickListener;
        if (iITBmanager != null) {
            iITBmanager.setIITBActionClickListener(iITBActionClickListener);
        }
    }

    public TextView getSendBtn() {
        return tv_send;
    }

    public EditText getEditText() {
        return edit_input;
    }

    /**
     * Callbacks for finished recordings; this class calls only onRecordFinishWithoutEncode and
     * ignores the map it returns.
     */
    public interface OnRecordListener {
        public Map<String, Object> onRecordFinishWithoutEncode(String filePath, int time);

        public void onRecordEncodeFinish(String filePath, int time, Map<String, Object> result);
    }

    class TouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            String recordPath;
            if (!Environment.getExternalStorageDirectory().exists()) {
                Toast.makeText(mContext, "No SDCard", Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
            // A point counts as inside the zone when it lies strictly between the button's left
            // and right edges and lower than 100 pixels above its top. Example: with the top at
            // 1500, left at 40 and width 600, a release at (300, 1450) sends, while one at (300,
            // 1350) or (700, 1450) cancels.
            int[] location = new int[2];
            v.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
            int btn_rc_Y = location[1];
            int btn_rc_X = location[0];

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!Environment.getExternalStorageDirectory().exists()) {
                    Toast.makeText(mContext, "No SDCard", Toast.LENGTH_LONG)
                            .show();
                    return false;
                }

                // Disables the toolbar and both icons so no other action runs during recording;
                // the release path and stopRecord re-enable the toolbar.
                setViewClickable(false);
                img_add.setClickable(false);
                img_voice.setClickable(false);
                isRecording = false;
                // 停止播放语音消息
                mediaUtil.stopAudio();

                // Any voice message playing is halted before the overlay is shown and the
                // microphone is opened.
                textview_record_tip.setText(mContext
                        .getString(R.string.inputtoolbar_edit_voice_cancel_slide));
                rlRecord.setVisibility(View.VISIBLE);
                layoutRecord.setClickable(true);
                rlCancleRecord.setVisibility(View.GONE);
                // The start time and time are reset before recording begins, so the timer and the
                // release both measure from this press.
                startVoiceT = System.currentTimeMillis();
                time = 0;
                isRecording = true;
                mediaUtil.startRecord(ITBLayout.this);
                // The first tick runs right away and then repeats every second.
                handler.post(timeTast);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Overlays are hidden even when recording has already ended, for example after the
                // sixty-second auto-stop; in that case isRecording is false and nothing else
                // happens.
                rlRecord.setVisibility(GONE);
                layoutRecord.setClickable(false);
                rlCancleRecord.setVisibility(GONE);
                if (!isRecording) {
                    return false;
                }
                isRecording = false;
                recordPath = mediaUtil.stopRecordWithoutEncode(ITBLayout.this);
                handler.removeCallbacks(timeTast);
                // 判断是否在录音按钮范围内结束,抬起手指
                if (event.getRawY() > btn_rc_Y - 100
                        && event.getRawX() > btn_rc_X
                        && event.getRawX() < btn_rc_X
                        + v.getWidth()) {
                    // Whole seconds held: 1999 ms gives 1, which is too short, so a toast is shown
                    // and the file is deleted; 2 to 60 seconds are passed to recordListener.
                    endVoiceT = System.currentTimeMillis();
                    time = (int) ((endVoiceT - startVoiceT) / 1000);
                    if (time <= 1) {
                        Toast.makeText(getContext(), getContext().getString(R.string.msg_chat_item_voice_record_short), Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(recordPath)) {
                            File file = new File(recordPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } else if (time <= 60) {
                        if (recordListener != null) {
                            recordListener.onRecordFinishWithoutEncode(recordPath, time);
                        }
                    }
                } else {
                    // Released outside the zone: the recording is treated as cancelled and its
                    // file is deleted.
                    if (!TextUtils.isEmpty(recordPath)) {
                        File file = new File(recordPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_nor);
                tv_voice.setText(tipRecond);
                setViewClickable(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // While the finger moves, the tip text and the overlays switch between cancel and
                // normal, using the same zone as ACTION_UP.
                if (!isRecording) {
                    return false;
                }
                if (event.getRawY() <= btn_rc_Y - 100
                        || event.getRawX() <= btn_rc_X
                        || event.getRawX() >= btn_rc_X
                        + v.getWidth()) {
                    tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_cancel_loosen);
                    tv_voice.setText(tipRecond);
                    if (time < 60) {
                        rlRecord.setVisibility(GONE);
                        layoutRecord.setClickable(false);
                        rlCancleRecord.setVisibility(View.VISIBLE);
                    }
                } else {
                    tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_sel);
                    tv_voice.setText(tipRecond);
                    if (time < 60) {
                        rlRecord.setVisibility(View.VISIBLE);
                        layoutRecord.setClickable(true);
                        rlCancleRecord.setVisibility(View.GONE);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture, such as a parent view taking over the touch, discards the
                // recording in the same way an error does.
                stopRecord();
            }
            // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
            return true;
        }
    }

    /**
     * Stops without sending: the timer is removed, the overlays are hidden, any file is deleted,
     * the toolbar is re-enabled and this layout is removed as MediaUtil's record listener.
     */
    public void stopRecord() {
        isRecording = false;
        handler.removeCallbacks(timeTast);
        rlRecord.setVisibility(View.GONE);
        layoutRecord.setClickable(false);
        rlCancleRecord.setVisibility(View.GONE);
        String recordPath = mediaUtil.stopRecordWithoutEncode(ITBLayout.this);
        endVoiceT = System.currentTimeMillis();
        if (!TextUtils.isEmpty(recordPath)) {
            File file = new File(recordPath);
            if (file.exists()) {
                file.delete();
            }
        }
        tipRecond = mContext.getString(R.string.inputtoolbar_edit_voice_nor);
        tv_voice.setText(tipRecond);
        setViewClickable(true);
        mediaUtil.removeRecordListener(this);
    }

    /**
     * 停止播放音频
     */
    public void stopAudio() {
        mediaUtil.stopAudio();
    }

    /**
     * Shows the given view in extraLayout, replacing any view there before, and hides the standard
     * bar; a null view leaves everything unchanged.
     */
    public void changeLayout(View extra, boolean onlyColse) {
        if(extra == null){
            return;
        }
        if (extraContentLayout != null && extraLayout != null) {
            if (extraLayout.getChildCount() > 0) {
                extraLayout.removeAllViews();
            }
            extraLayout.addView(extra);
            Animation mAnim = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_bottom_in);
            // Fill-after keeps layoutInput at the end state of the slide animation.
            mAnim.setFillAfter(true);
            layoutInput.startAnimation(mAnim);
            extraLayout.setVisibility(View.VISIBLE);
            standardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses changeLayout with the same slide animation, shows the standard bar again and
     * returns focus to the text field.
     */
    public void resetLayout() {
        if (extraContentLayout != null && extraLayout != null) {
            Animation mAnim = AnimationUtils.loadAnimation(getContext(), R.anim.base_slide_bottom_in);
            mAnim.setFillAfter(true);
            layoutInput.startAnimation(mAnim);
            standardLayout.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.GONE);
            if (edit_input != null) {
                edit_input.requestFocus();
            }
        }
    }

    /**
     * Returns the manager created during construction.
     */
    public ITBManager getITBLayout() {
        return iITBmanager;
    }
}
