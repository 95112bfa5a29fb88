/*
 * Variant of the user info screen that acts only while editing is off. Tapping the QR row opens
 * the current user's own QR card, and tapping the avatar shows it full size when a user is loaded.
 */
package com.dorlaria.sie.activity;

import android.view.Menu;
import android.view.View;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.contact.activity.QRCodeCardActivity;
import com.dorlaria.mine.MineInfoActivity;

public class RFMineInfoActivity extends MineInfoActivity {

    @Override
    public void onClick(View v) {
        if (!editEnabled) {
            if (v.getId() == R.id.rl_qr_code) {//二维码
                toActivity(QRCodeCardActivity.class, 0, "isMine", true, "targetUserId", BaseApp.getCurrentUserId());
            } else if (v.getId() == R.id.img_avatar) {
                if (user != null) {
                    toShowImageActivity(user.avatar);
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so no menu entries appear.
        return true;
    }
}
