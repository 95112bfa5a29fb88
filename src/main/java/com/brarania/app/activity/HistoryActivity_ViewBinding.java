package com.brarania.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chinasie.vchatplus.project016.R;

/**
 * ButterKnife binding for HistoryActivity. It fills the three view fields and routes both the left
 * title button and the upload button to HistoryActivity.onClick.
 */
public class HistoryActivity_ViewBinding implements Unbinder {
  private HistoryActivity target;

  private View viewde44;

  private View view3581;

  public HistoryActivity_ViewBinding(HistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistoryActivity_ViewBinding(final HistoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_title_left, "field 'mBtnTitleLeft' and method 'onClick'");
    target.mBtnTitleLeft = Utils.castView(view, R.id.btn_title_left, "field 'mBtnTitleLeft'", ImageButton.class);
    viewde44 = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one tap gives one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The right title button is only bound to its field and gets no click listener.
    target.mBtnTitleRight = Utils.findRequiredViewAsType(source, R.id.btn_title_right, "field 'mBtnTitleRight'", ImageButton.class);
    target.mLv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_upload, "method 'onClick'");
    view3581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HistoryActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnTitleLeft = null;
    target.mBtnTitleRight = null;
    target.mLv = null;

    // Clearing the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    viewde44.setOnClickListener(null);
    viewde44 = null;
    view3581.setOnClickListener(null);
    view3581 = null;
  }
}
