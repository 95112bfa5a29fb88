package com.brarania.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chinasie.vchatplus.project016.R;

/**
 * ButterKnife binding for HomeActivity (written by hand in the generated form, as no annotation
 * processor runs). It fills the fifteen view fields and routes the @OnClick ids to onClick.
 * Subclasses without their own binding (SecondTestingActivity, PlusActivity) use this one.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View view_btn_title_left;

  private View view_btn_title_right;

  private View view_ib_reset;

  private View view_btn_upload;

  private View view_btn_result;

  private View view_ib_test_result;

  private View view_ib_setting;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_title_left, "field 'mBtnTitleLeft' and method 'onClick'");
    target.mBtnTitleLeft = Utils.castView(view, R.id.btn_title_left, "field 'mBtnTitleLeft'", ImageButton.class);
    view_btn_title_left = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight' and method 'onClick'");
    target.mBtnTitleRight = Utils.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'", ImageButton.class);
    view_btn_title_right = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rv_group = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rv_group'", RecyclerView.class);
    target.iv_battery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'iv_battery'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ib_reset, "field 'ib_reset' and method 'onClick'");
    target.ib_reset = Utils.castView(view, R.id.ib_reset, "field 'ib_reset'", ImageButton.class);
    view_ib_reset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ib_disconnect = Utils.findRequiredViewAsType(source, R.id.ib_disconnect, "field 'ib_disconnect'", ImageButton.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.tv_value_start = Utils.findRequiredViewAsType(source, R.id.tv_value_start, "field 'tv_value_start'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'mBtnUpload' and method 'onClick'");
    target.mBtnUpload = Utils.castView(view, R.id.btn_upload, "field 'mBtnUpload'", TextView.class);
    view_btn_upload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_count_text = Utils.findRequiredViewAsType(source, R.id.tv_count_text, "field 'tv_count_text'", TextView.class);
    target.tv_over_pressure = Utils.findRequiredViewAsType(source, R.id.tv_over_pressure, "field 'tv_over_pressure'", TextView.class);
    target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
    target.mBtnValue = Utils.findRequiredViewAsType(source, R.id.btn_value, "field 'mBtnValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_result, "field 'btn_result' and method 'onClick'");
    target.btn_result = Utils.castView(view, R.id.btn_result, "field 'btn_result'", TextView.class);
    view_btn_result = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_test_result, "method 'onClick'");
    view_ib_test_result = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_setting, "method 'onClick'");
    view_ib_setting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnTitleLeft = null;
    target.mBtnTitleRight = null;
    target.rv_group = null;
    target.iv_battery = null;
    target.ib_reset = null;
    target.ib_disconnect = null;
    target.mTvResult = null;
    target.tv_value_start = null;
    target.mTvCount = null;
    target.mBtnUpload = null;
    target.tv_count_text = null;
    target.tv_over_pressure = null;
    target.mTvValue = null;
    target.mBtnValue = null;
    target.btn_result = null;

    view_btn_title_left.setOnClickListener(null);
    view_btn_title_left = null;
    view_btn_title_right.setOnClickListener(null);
    view_btn_title_right = null;
    view_ib_reset.setOnClickListener(null);
    view_ib_reset = null;
    view_btn_upload.setOnClickListener(null);
    view_btn_upload = null;
    view_btn_result.setOnClickListener(null);
    view_btn_result = null;
    view_ib_test_result.setOnClickListener(null);
    view_ib_test_result = null;
    view_ib_setting.setOnClickListener(null);
    view_ib_setting = null;
  }
}
