/*
 * Shows the configured MP host and upload URL from UrlConstants, plus a fixed "ARR" value, as
 * three lines of text. It sends no requests, so its handler registration is empty.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.request.UrlConstants;

public class AppInfoActivity extends BaseActivity {

    TextView mInfoTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        mInfoTv = findViewById(R.id.txt_info);
        InfoText();
    }

    public void InfoText(){
        // Each entry is a label, a colon and its value, with the entries separated by newlines.
        String sb = "HOST:" + UrlConstants.MP_HOST + "\n" +
                    "URL:" + UrlConstants.MP_UPLOAD_URL + "\n" +
                    "ARR:" + "1.0.5";
        mInfoTv.setText(sb);
    }
    @Override
    protected void registerRequestHandler() {

    }

}
