package com.brarania.app.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.adapter.ParamsAdapter;
import com.brarania.app.bean.Round;
import com.brarania.app.bean.SyncBean;
import com.brarania.app.bean.ThirdSettingBean;
import com.brarania.app.sie.DataManager;
import com.brarania.app.util.PrefUtils;
import com.brarania.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 三代试压仪参数设置：按组列出各轮的保压时间，可加减；保存后写回本机机构参数并用于后续同步，
 * 恢复默认则取回平台下发的参数
 */
public class ThirdSettingActivity extends BaseActivity {

    private String agencyId = "";
    private ThirdSettingBean settingBean;
    private ParamsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_third_setting);

        agencyId = getIntent().getStringExtra("agencyId");
        settingBean = PrefUtils.getThirdSetting(mContext, agencyId);

        RecyclerView rvParams = findViewById(R.id.rv_params);
        rvParams.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ParamsAdapter(mContext, rounds());
        rvParams.setAdapter(mAdapter);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_title_left:
                        finish();
                        break;
                    case R.id.btn_reset:
                        // 恢复为平台下发的参数
                        ThirdSettingBean reset = PrefUtils.getThirdReset(mContext, agencyId);
                        if (reset != null && settingBean != null) {
                            settingBean.setPressureSetting(reset.getPressureSetting());
                            mAdapter.notifyRoundChange(rounds());
                        }
                        break;
                    case R.id.btn_save:
                        save();
                        break;
                }
            }
        };
        findViewById(R.id.btn_title_left).setOnClickListener(listener);
        findViewById(R.id.btn_reset).setOnClickListener(listener);
        findViewById(R.id.btn_save).setOnClickListener(listener);
    }

    private List<Round> rounds() {
        if (settingBean == null || settingBean.getPressureSetting() == null) {
            return new ArrayList<>();
        }
        return settingBean.getPressureSetting();
    }

    private void save() {
        if (settingBean == null) {
            ToastUtils.showToast(mContext, "无可保存的参数");
            return;
        }
        PrefUtils.setThirdSetting(mContext, settingBean);
        // 之后的参数同步使用新的保压时间
        SyncBean syncBean = DataManager.getInstance().getSyncBean();
        if (syncBean != null) {
            syncBean.setGroups(ThirdSettingBean.paramsRounds(settingBean.getPressureSetting()));
        }
        ToastUtils.showToast(mContext, "保存成功");
        finish();
    }
}
