/*
 * Shows the app name and version, requests the newest release record for this package and
 * signed-in user, and draws that record's download URL as a QR code. The request goes out through
 * BaseApp.sendRequest. registerRequestHandler binds its success and error outcomes, by name
 * strings, to the two public handler methods at the end, so those strings must stay equal to the
 * method names. Both handlers hide the loading mask that the request step shows. A long press on
 * the version text tries to open an activity in a separate application package.
 */
package com.dorlaria.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.manager.QrCodeManager;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DeviceUtils;

import java.util.HashMap;

public class AboutActivity extends BaseActivity {

    /**
     * 版本
     */
    protected TextView tvVersion;

    /**
     * 二维码
     */
    protected ImageView imgQrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The app name is inserted into the setting_about format string to build the title.
        createCenterTitle(String.format(getString(R.string.setting_about), getString(R.string.app_name)));
        tvVersion = findViewById(R.id.tv_about_version);
        // The label is the app name, a space, then the version name from DeviceUtils.
        String appName = getString(R.string.app_name) + " " + DeviceUtils.getVersionName();
        tvVersion.setText(appName);

        tvVersion.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // An explicit component names an activity in another package. If that package is
                // absent, startActivity throws ActivityNotFoundException, which the catch below
                // swallows.
                ComponentName componentName = new ComponentName("com.chinasie.vchatplus.project017", "com.dorlaria.sie.signature.SignatureActivity");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                try {
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                    // The signature tool is a separate app that may not be installed.
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        imgQrcode = findViewById(R.id.img_about_qrcode);
        // The view must be looked up before this call, because the success handler writes the QR
        // bitmap into imgQrcode.
        initQRcode();
    }

    public void initQRcode() {
        long userId = BaseApp.getCurrentUserId();
        getAppLastHisByPackage(userId, "ANDROID", BaseApp.getInstance().getPackageName());
    }

    /**
     * 获取最新版本信息
     */
    protected void getAppLastHisByPackage(long userId, String osName, String packageName) {
        // The mask stays up until either the success handler or the fail handler calls hideMask.
        showMask(null, getString(R.string.dialog_feedback_checkapp));
        // Parameters go as one flat array of alternating keys and values, here osName, userId and
        // pkgName.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT, new Object[]{
                "osName",
                osName,
                "userId",
                userId,
                "pkgName",
                packageName
        });
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT, "getAppLastHisByPackageAboutSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFORABOUT, "getAppLastHisByPackageAboutFail");
    }

    public void getAppLastHisByPackageAboutSuccess(HashMap<String, Object> result) {
        hideMask();
        // Only errCode "S" draws a QR code, and only "E" shows the server message. Any other code,
        // including a missing one (String.valueOf(null) gives "null"), shows nothing beyond hiding
        // the mask.
        if (result != null && result.size() > 0) {
            String errCode = String.valueOf(result.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                MpAppHisV his = (MpAppHisV) result.get("his");
                if (his != null && !TextUtils.isEmpty(his.appUrl)) {
                    // The QR code encodes appUrl. With no record or an empty URL, the image keeps
                    // whatever the layout gave it.
                    Bitmap mBitmap = new QrCodeManager().generateQRCode(his.appUrl);
                    imgQrcode.setImageBitmap(mBitmap);
                }
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String msg = (String) result.get("errMsg");
                Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.request_error) : msg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void getAppLastHisByPackageAboutFail(RequestErrorEvent event) {
        hideMask();
        // A NoConnectionError replaces the message with the no-network text before the empty check
        // below.
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }

        // Any remaining empty message falls back to the generic request error text.
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }

        Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
    }
}
