/*
 * Shows three notification switches (new-message notice, sound and vibration), loads their
 * starting states from MsgNoticeUtil and writes every change back through it. initData reads the
 * stored values into the fields and passes them to checkState. checkState sets the switches, shows
 * or hides the sound and vibration rows with their dividers, and saves. Listeners are attached
 * only after that first checkState; each later toggle updates one field and runs checkState again
 * with all three values.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.utils.MsgNoticeUtil;

public class NewMsgNoticeActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    protected Switch swNewMsgNotice, swVoice, swVibration;
    protected RelativeLayout rlVoice, rlVibration;
    protected View dividerVoice, dividerVibration;
    /**
     * These fields mirror the three switches. Their true defaults are overwritten by initData
     * before anything reads them.
     */
    protected boolean isNewMsgNotice = true;
    protected boolean isVoice = true;
    protected boolean isVibration = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newmsgnotice);

        // initView must run first, because initData and checkState use the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void registerRequestHandler() {

    }

    protected void initView() {
        createCenterTitle(getString(R.string.setting_msg_notice));

        rlVoice = (RelativeLayout) findViewById(R.id.reallayout_newmsgnotice_voice);
        rlVibration = (RelativeLayout) findViewById(R.id.reallayout_newmsgnotice_vibration);
        dividerVoice = findViewById(R.id.divider_newmsgnotice_voice);
        dividerVibration = findViewById(R.id.divider_newmsgnotice_vibration);

        swNewMsgNotice = (Switch) findViewById(R.id.switch_newmsgnotice_newmsg_notice);
        swVoice = (Switch) findViewById(R.id.switch_newmsgnotice_voice);
        swVibration = (Switch) findViewById(R.id.switch_newmsgnotice_vibration);
    }

    protected void initData() {
        isNewMsgNotice = MsgNoticeUtil.getInstance().isNewMsgNotice();
        isVoice = MsgNoticeUtil.getInstance().isVoice();
        isVibration = MsgNoticeUtil.getInstance().isVibration();
        // Runs before the listeners below are set, so these setChecked calls do not reach
        // onCheckedChanged. It also saves the loaded values straight back.
        checkState(isNewMsgNotice, isVoice, isVibration);

        swNewMsgNotice.setOnCheckedChangeListener(this);
        swVoice.setOnCheckedChangeListener(this);
        swVibration.setOnCheckedChangeListener(this);
    }

    protected void checkState(boolean isNewMsgNotice, boolean isVoice, boolean isVibration) {
        swNewMsgNotice.setChecked(isNewMsgNotice);
        swVoice.setChecked(isVoice);
        swVibration.setChecked(isVibration);
        // With the main switch off, the sound and vibration rows are hidden, but their own values
        // are kept and saved unchanged, so turning the main switch back on shows them as they
        // were.
        if (isNewMsgNotice) {
            rlVoice.setVisibility(View.VISIBLE);
            rlVibration.setVisibility(View.VISIBLE);
            dividerVoice.setVisibility(View.VISIBLE);
            dividerVibration.setVisibility(View.VISIBLE);
        } else {
            rlVoice.setVisibility(View.GONE);
            rlVibration.setVisibility(View.GONE);
            dividerVoice.setVisibility(View.GONE);
            dividerVibration.setVisibility(View.GONE);
        }
        saveState(isNewMsgNotice, isVoice, isVibration);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matches the sender by view id. Calling checkState from here sets each switch to the
        // value it already holds, so no further change event is raised.
        if (buttonView.getId() == swNewMsgNotice.getId()) {
            isNewMsgNotice = isChecked;
            checkState(isNewMsgNotice, isVoice, isVibration);
        } else if (buttonView.getId() == swVoice.getId()) {
            isVoice = isChecked;
            checkState(isNewMsgNotice, isVoice, isVibration);
        } else if (buttonView.getId() == swVibration.getId()) {
            isVibration = isChecked;
            checkState(isNewMsgNotice, isVoice, isVibration);
        }
    }

    /**
     * Every state change ends here with all three values passed together, including the initial
     * load.
     */
    protected void saveState(boolean isNewMsgNotice, boolean isVoice, boolean isVibration) {
        MsgNoticeUtil.getInstance().changeMsgNoticeState(isNewMsgNotice, isVoice, isVibration);
    }
}
