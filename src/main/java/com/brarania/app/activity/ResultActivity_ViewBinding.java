package com.brarania.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chinasie.vchatplus.project016.R;

/**
 * ButterKnife binding for ResultActivity (written by hand in the generated form). It fills the
 * back button and the result texts, and routes the back and upload buttons to
 * ResultActivity.onViewClicked.
 */
public class ResultActivity_ViewBinding implements Unbinder {
  private ResultActivity target;

  private View view_btn_title_left;

  private View view_btn_upload;

  public ResultActivity_ViewBinding(ResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResultActivity_ViewBinding(final ResultActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_title_left, "field 'mBtnTitleLeft' and method 'onViewClicked'");
    target.mBtnTitleLeft = Utils.castView(view, R.id.btn_title_left, "field 'mBtnTitleLeft'", ImageButton.class);
    view_btn_title_left = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvCard = Utils.findRequiredViewAsType(source, R.id.tv_card, "field 'mTvCard'", TextView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
    target.mTvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'mTvStart'", TextView.class);
    target.mTvDown = Utils.findRequiredViewAsType(source, R.id.tv_down, "field 'mTvDown'", TextView.class);
    target.mTvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'mTvEnd'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'mBtnUpload' and method 'onViewClicked'");
    target.mBtnUpload = Utils.castView(view, R.id.btn_upload, "field 'mBtnUpload'", TextView.class);
    view_btn_upload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnTitleLeft = null;
    target.mTvCard = null;
    target.mTvPhone = null;
    target.mTvStart = null;
    target.mTvDown = null;
    target.mTvEnd = null;
    target.mTvTime = null;
    target.mTvResult = null;
    target.mBtnUpload = null;

    view_btn_title_left.setOnClickListener(null);
    view_btn_title_left = null;
    view_btn_upload.setOnClickListener(null);
    view_btn_upload = null;
  }
}
