/*
 * Connects MainActivity's view fields and its begin-button click to the views found under a root
 * view, and undoes this in unbind. The constructor fills each field by id and fails with an
 * exception naming the field when a view is missing or has the wrong type. unbind clears the
 * fields and the listener, and it may run only once.
 */
package com.brarania.app.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chinasie.vchatplus.project016.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View btnBeginClickView;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view as the root, so the whole window is searched and the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    target.mTvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'mTvCompany'", TextView.class);
    target.mFieldPhone = Utils.findRequiredViewAsType(source, R.id.field_phone, "field 'mFieldPhone'", EditText.class);
    target.mFieldCard = Utils.findRequiredViewAsType(source, R.id.field_card, "field 'mFieldCard'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_begin, "field 'mBtnBegin' and method 'onClick'");
    target.mBtnBegin = Utils.castView(view, R.id.btn_begin, "field 'mBtnBegin'", TextView.class);
    btnBeginClickView = view;
    // The debouncing listener drops a click on any debounced view until the main-thread reset
    // posted by an earlier click has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mCbRemember = Utils.findRequiredViewAsType(source, R.id.cb_remember, "field 'mCbRemember'", CheckBox.class);
    target.mActivityMain = Utils.findRequiredViewAsType(source, R.id.activity_main, "field 'mActivityMain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind call throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCompany = null;
    target.mFieldPhone = null;
    target.mFieldCard = null;
    target.mBtnBegin = null;
    target.mCbRemember = null;
    target.mActivityMain = null;

    btnBeginClickView.setOnClickListener(null);
    btnBeginClickView = null;
  }
}
