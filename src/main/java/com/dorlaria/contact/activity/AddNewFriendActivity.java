/*
 * Screen offering three ways to add a contact: scanning a QR code, showing the current user's own
 * QR card, or searching. The scan result comes back through onActivityResult and is handed to
 * QrCodeResultManger. That manager is created in onCreate, and its EventBus registration is
 * released in onDestroy.
 */
package com.dorlaria.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ScanQrCodeActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.contact.utils.QrCodeResultManger;

public class AddNewFriendActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used to recognise the scanner's reply in onActivityResult; the other screens
     * are started with 0.
     */
    private final int SCAN_REQUEST_CODE = 0x123;
    private QrCodeResultManger qrCodeResultManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_add_friend);
        initUI();
        qrCodeResultManger = new QrCodeResultManger(this);
    }

    @Override
    protected void registerRequestHandler() {
    }

    protected void initUI() {
        findViewById(R.id.ll_scan).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
        findViewById(R.id.tv_my_qr_code_card).setOnClickListener(this);
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.add_contact));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrCodeResultManger != null) {
            qrCodeResultManger.unregisterEventBus();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_scan) {//扫一扫
            toActivity(ScanQrCodeActivity.class, SCAN_REQUEST_CODE);
        } else if (v.getId() == R.id.tv_my_qr_code_card) {//我的二维码
            // Opens the card in own-card mode by passing isMine = true with the current user's id
            // as the target.
            toActivity(QRCodeCardActivity.class, 0, "isMine", true, "targetUserId", BaseApp.getCurrentUserId());
        } else if (v.getId() == R.id.ll_search) {//添加好友搜索
            toActivity(SearchNewFriendActivity.class, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans return another result code and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SCAN_REQUEST_CODE:
                    // The scanner must put its decoded text under the "result" extra; a reply
                    // without it is dropped silently.
                    if (data != null && data.hasExtra("result")) {
                        String qrResult = data.getStringExtra("result");

                        if (qrCodeResultManger != null) {
                            // 3: result comes from the scanner
                            qrCodeResultManger.doReuslt(qrResult, 3);
                        }
                    }
                    break;
            }
        }
    }
}
