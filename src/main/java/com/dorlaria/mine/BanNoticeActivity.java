/*
 * Lets the user view and change a three-state notice setting stored by MsgNoticeUtil. The states
 * are "Y", "I" and "N", and an empty value counts as "N". On start the stored status is read and
 * passed to checkstatus. checkstatus both updates the views and saves the status back, so even
 * opening the screen rewrites the stored value. Tapping the title row opens a list dialog, and the
 * chosen index is mapped to a status and sent through the same checkstatus path.
 */
package com.dorlaria.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.utils.MsgNoticeUtil;

public class BanNoticeActivity extends BaseActivity {

    protected TextView tvstatus;
    protected RelativeLayout rlInfo;
    protected View dividerInfo;
    protected TextView tvInfo;

    /**
     * Current status, one of "Y", "I" or "N"; it defaults to "N" until initData loads the stored
     * one.
     */
    protected String status = "N";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bannotice);
        initView();
        initData();
    }

    @Override
    protected void registerRequestHandler() {

    }

    private void initView() {
        createCenterTitle(getString(R.string.setting_msg_bannotice));
        dividerInfo = findViewById(R.id.divider_bannotice_info);
        rlInfo = findViewById(R.id.reallayout_bannotice_info);
        tvInfo = findViewById(R.id.text_bannotice_info);
        tvstatus = findViewById(R.id.text_bannotice_status);

        findViewById(R.id.reallayout_bannotice_title).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSettingDialog();
            }
        });

    }

    protected void initData() {
        status = MsgNoticeUtil.getInstance().getStatusBanNotice();
        checkstatus(status);
    }

    protected void checkstatus(String status) {
        if (TextUtils.isEmpty(status)) {
            status = "N";
        }

        if (status.equalsIgnoreCase("Y")) {
            tvstatus.setText(getString(R.string.setting_bannotice_status_open));
            rlInfo.setVisibility(View.GONE);
            dividerInfo.setVisibility(View.GONE);
        } else if (status.equalsIgnoreCase("I")) {
            tvstatus.setText(getString(R.string.setting_bannotice_status_open));
            rlInfo.setVisibility(View.VISIBLE);
            dividerInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(getString(R.string.setting_bannotice_info_interval));
        } else if (status.equalsIgnoreCase("N")) {
            tvstatus.setText(getString(R.string.setting_bannotice_status_close));
            rlInfo.setVisibility(View.GONE);
            dividerInfo.setVisibility(View.GONE);
        }

        // Saving here means every status change, including the initial load, is written back at
        // once.
        savestatus(status);
    }

    protected void showSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_bannotice_info_title));
        // The list order of R.array.setting_bannotice must match the index mapping in
        // disposeReslut: 0 to Y, 1 to I, 2 to N.
        builder.setItems(getResources().getStringArray(R.array.setting_bannotice),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disposeReslut(which);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    protected void disposeReslut(int which) {
        // Any index outside 0 to 2 keeps the previous status, which is then re-rendered and saved
        // unchanged.
        switch (which) {
            case 0:
                status = "Y";
                break;
            case 1:
                status = "I";
                break;
            case 2:
                status = "N";
                break;
        }
        checkstatus(status);
    }

    /**
     * The empty check repeats here because this method is protected and can be called without
     * going through checkstatus.
     */
    protected void savestatus(String status) {
        if (TextUtils.isEmpty(status)) {
            status = "N";
        }
        MsgNoticeUtil.getInstance().changeBanNoticeStatus(status);
    }
}
