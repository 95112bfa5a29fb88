/*
 * Binds and clears tv_info for BleConnectActivity: the one-argument constructor uses the window's
 * decor view as the root, and the lookup fails if R.id.tv_info is missing or not a TextView.
 */
package com.brarania.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chinasie.vchatplus.project016.R;

public class BleConnectActivity_ViewBinding implements Unbinder {
  private BleConnectActivity target;

  public BleConnectActivity_ViewBinding(BleConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleConnectActivity_ViewBinding(BleConnectActivity target, View source) {
    this.target = target;

    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
  }

  @Override
  public void unbind() {
    BleConnectActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_info = null;
  }
}
