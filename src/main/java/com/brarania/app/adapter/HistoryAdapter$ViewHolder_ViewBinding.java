/*
 * Connects the history row's view fields to the views in an inflated row by resource id, and later
 * releases them. The constructor fills each field of the target holder from the source view, and
 * unbind clears them again.
 */
package com.brarania.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chinasie.vchatplus.project016.R;

public class HistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.ViewHolder target;

  public HistoryAdapter$ViewHolder_ViewBinding(HistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used in the exception thrown when the id is missing from the row or
    // points to a view of another type, so a layout change fails at bind time instead of later
    // with a null field.
    target.mItemTvPhone = Utils.findRequiredViewAsType(source, R.id.item_tv_phone, "field 'mItemTvPhone'", TextView.class);
    target.mItemTvCard = Utils.findRequiredViewAsType(source, R.id.item_tv_card, "field 'mItemTvCard'", TextView.class);
    target.mItemTvStandard = Utils.findRequiredViewAsType(source, R.id.item_tv_standard, "field 'mItemTvStandard'", TextView.class);
    target.mItemTvJudge = Utils.findRequiredViewAsType(source, R.id.item_tv_judge, "field 'mItemTvJudge'", TextView.class);
    target.mItemTvTime = Utils.findRequiredViewAsType(source, R.id.item_tv_time, "field 'mItemTvTime'", TextView.class);
    target.mItemTvResult = Utils.findRequiredViewAsType(source, R.id.item_tv_result, "field 'mItemTvResult'", TextView.class);
    target.mItemTvStatus = Utils.findRequiredViewAsType(source, R.id.item_tv_status, "field 'mItemTvStatus'", TextView.class);
    target.mItemCb = Utils.findRequiredViewAsType(source, R.id.item_cb, "field 'mItemCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    HistoryAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so every later call to unbind hits the check above.
    this.target = null;

    // Nulling each field lets the row views be collected while the holder object lives on.
    target.mItemTvPhone = null;
    target.mItemTvCard = null;
    target.mItemTvStandard = null;
    target.mItemTvJudge = null;
    target.mItemTvTime = null;
    target.mItemTvResult = null;
    target.mItemTvStatus = null;
    target.mItemCb = null;
  }
}
