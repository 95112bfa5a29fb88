package com.dorlaria.contact.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.manager.QrCodeManager;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.ImageLoaderUtils;

/**
 * 二维码名片：个人名片（X-ADDFRIEND，扫码后打开用户详情）或群名片（X-ADDTOGROUP，扫码后申请入群）
 */
public class QRCodeCardActivity extends BaseActivity {
    protected ImageView imgAvatar;
    protected TextView tvName;
    protected TextView tvScanTip;
    protected ImageView imgQrCodeResult;

    protected boolean isMine;
    protected long targetUserId;
    protected boolean isGroupQRCode;
    protected long groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_card);
        if (getIntent() != null) {
            isMine = getIntent().getBooleanExtra("isMine", false);
            targetUserId = getIntent().getLongExtra("targetUserId", 0);
            isGroupQRCode = getIntent().getBooleanExtra("isGroupQRCode", false);
            groupId = getIntent().getLongExtra("groupId", 0);
        }
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvScanTip = (TextView) findViewById(R.id.tv_scan_tip);
        imgQrCodeResult = (ImageView) findViewById(R.id.img_qr_code_result);
        if (isGroupQRCode) {
            initGroupCard();
        } else {
            initUserCard();
        }
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.qr_code_card));
    }

    protected void initUserCard() {
        String name = null;
        String avatar = null;
        MpUsers currentUser = BaseApp.getInstance().getCurrentUser();
        if ((isMine || targetUserId == BaseApp.getCurrentUserId()) && currentUser != null) {
            name = currentUser.userName;
            avatar = currentUser.avatar;
        }
        if (TextUtils.isEmpty(name) && targetUserId > 0) {
            name = BaseApp.getInstance().getUserInfoManager().getName(targetUserId);
            avatar = BaseApp.getInstance().getUserInfoManager().getAvatar(targetUserId);
        }
        tvName.setText(name == null ? "" : name);
        ImageLoaderUtils.loadAvatar(this, imgAvatar, avatar);
        tvScanTip.setText(R.string.scan_user_qr_tip);
        if (targetUserId > 0) {
            String vcardData = "BEGIN:VCARD";
            vcardData += "\nFN:" + (name == null ? "" : name);
            vcardData += "\nX-ADDFRIEND:{\"userId\":" + targetUserId + "}";
            vcardData += "\nEND:VCARD";
            showQRCode(vcardData);
        }
    }

    protected void initGroupCard() {
        MpGroups group = DbOperationUtils.getGroupsByGroupId(groupId);
        String name = group == null ? "" : group.groupName;
        tvName.setText(name == null ? "" : name);
        ImageLoaderUtils.loadAvatar(this, imgAvatar, group == null ? null : group.groupAvatar, R.drawable.default_avatar_group);
        tvScanTip.setText(R.string.scan_group_qr_tip);
        if (groupId > 0) {
            String needConfirm = group == null || TextUtils.isEmpty(group.needConfirm) ? "N" : group.needConfirm;
            String allowJoin = group == null || TextUtils.isEmpty(group.allowApplyJoin) ? "Y" : group.allowApplyJoin;
            long masterId = group == null ? 0 : group.groupMaster;
            String vcardData = "BEGIN:VCARD";
            vcardData += "\nFN:" + (name == null ? "" : name);
            vcardData += "\nX-ADDTOGROUP:{\"groupId\":" + groupId + ",\"needConfirm\":\"" + needConfirm
                    + "\",\"allowJoin\":\"" + allowJoin + "\",\"invitationFrom\":" + BaseApp.getCurrentUserId()
                    + ",\"masterId\":" + masterId + "}";
            vcardData += "\nEND:VCARD";
            showQRCode(vcardData);
        }
    }

    protected void showQRCode(String content) {
        Bitmap bitmap = new QrCodeManager().generateQRCode(content);
        if (bitmap != null) {
            imgQrCodeResult.setImageBitmap(bitmap);
        }
    }
}
