/*
 * Attaches NewSettingActivity's view fields and click handling to the views under a root view, and
 * detaches them in unbind. Each of the eleven clickable ids is found, cast into its field,
 * remembered in a private view field and given a debouncing listener. That listener calls
 * onClick(View) with the clicked view, and the activity switches on its id. The value fields and
 * the two text inputs are only looked up and cast. unbind clears all of these in one pass and can
 * run once.
 */
package com.brarania.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chinasie.vchatplus.project016.R;

public class NewSettingActivity_ViewBinding implements Unbinder {
  private NewSettingActivity target;

  /**
   * These views are kept apart from the activity fields because unbind nulls those first and still
   * needs these views to remove their listeners.
   */
  private View btnTitleLeftClickView;

  private View btnTitleRightClickView;

  private View btnSub123ClickView;

  private View btnAdd123ClickView;

  private View btnSubD3ClickView;

  private View btnAddD3ClickView;

  private View btnSubE3ClickView;

  private View btnSubE4ClickView;

  private View btnAddE3ClickView;

  private View btnAddE4ClickView;

  private View btnSaveClickView;

  public NewSettingActivity_ViewBinding(NewSettingActivity target) {
    // Searching from the decor view covers the whole window, so binding has to follow
    // setContentView, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  public NewSettingActivity_ViewBinding(final NewSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and its message names both the field and the
    // onClick method so the failing binding is clear.
    view = Utils.findRequiredView(source, R.id.btn_title_left, "field 'mBtnTitleLeft' and method 'onClick'");
    // castView checks the type separately, so an id found with the wrong widget class fails here
    // with the field name.
    target.mBtnTitleLeft = Utils.castView(view, R.id.btn_title_left, "field 'mBtnTitleLeft'", ImageButton.class);
    btnTitleLeftClickView = view;
    // The debouncing listener shares one flag across views. After a click, any further click on
    // these buttons is dropped until a reset posted to the main thread runs, so a fast second tap
    // on plus may not step the value.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view lets one onClick method serve every button by switching on its
        // id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight' and method 'onClick'");
    target.mBtnTitleRight = Utils.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'", ImageButton.class);
    btnTitleRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_123, "field 'mBtnSub123' and method 'onClick'");
    target.mBtnSub123 = Utils.castView(view, R.id.btn_sub_123, "field 'mBtnSub123'", TextView.class);
    btnSub123ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display fields such as this one are bound without a listener; their text is set by onCreate
    // and by updateValue.
    target.mField123 = Utils.findRequiredViewAsType(source, R.id.field_123, "field 'mField123'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_123, "field 'mBtnAdd123' and method 'onClick'");
    target.mBtnAdd123 = Utils.castView(view, R.id.btn_add_123, "field 'mBtnAdd123'", TextView.class);
    btnAdd123ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_d3, "field 'mBtnSubD3' and method 'onClick'");
    target.mBtnSubD3 = Utils.castView(view, R.id.btn_sub_d3, "field 'mBtnSubD3'", TextView.class);
    btnSubD3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFieldD3 = Utils.findRequiredViewAsType(source, R.id.field_d3, "field 'mFieldD3'", TextView.class);
    target.mFieldE4 = Utils.findRequiredViewAsType(source, R.id.field_e4, "field 'mFieldE4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_d3, "field 'mBtnAddD3' and method 'onClick'");
    target.mBtnAddD3 = Utils.castView(view, R.id.btn_add_d3, "field 'mBtnAddD3'", TextView.class);
    btnAddD3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_e3, "field 'mBtnSubE3' and method 'onClick'");
    target.mBtnSubE3 = Utils.castView(view, R.id.btn_sub_e3, "field 'mBtnSubE3'", TextView.class);
    btnSubE3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_e4, "field 'mBtnSubE4' and method 'onClick'");
    target.mBtnSubE4 = Utils.castView(view, R.id.btn_sub_e4, "field 'mBtnSubE4'", TextView.class);
    btnSubE4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFieldE3 = Utils.findRequiredViewAsType(source, R.id.field_e3, "field 'mFieldE3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_e3, "field 'mBtnAddE3' and method 'onClick'");
    target.mBtnAddE3 = Utils.castView(view, R.id.btn_add_e3, "field 'mBtnAddE3'", TextView.class);
    btnAddE3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_e4, "field 'mBtnAddE4' and method 'onClick'");
    target.mBtnAddE4 = Utils.castView(view, R.id.btn_add_e4, "field 'mBtnAddE4'", TextView.class);
    btnAddE4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFieldUser = Utils.findRequiredViewAsType(source, R.id.field_user, "field 'mFieldUser'", EditText.class);
    target.mFieldPwd = Utils.findRequiredViewAsType(source, R.id.field_pwd, "field 'mFieldPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", TextView.class);
    btnSaveClickView = view;
    // Save uses the same debouncing, so a second tap that arrives before the reset runs does not
    // store and send the command again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NewSettingActivity target = this.target;
    // Calling unbind a second time throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views, so the layout is not held
    // through them after unbinding.
    target.mBtnTitleLeft = null;
    target.mBtnTitleRight = null;
    target.mBtnSub123 = null;
    target.mField123 = null;
    target.mBtnAdd123 = null;
    target.mBtnSubD3 = null;
    target.mFieldD3 = null;
    target.mFieldE4 = null;
    target.mBtnAddD3 = null;
    target.mBtnSubE3 = null;
    target.mBtnSubE4 = null;
    target.mFieldE3 = null;
    target.mBtnAddE3 = null;
    target.mBtnAddE4 = null;
    target.mFieldUser = null;
    target.mFieldPwd = null;
    target.mBtnSave = null;

    // Each listener is removed so the view no longer holds the anonymous listener, which
    // references the activity through target.
    btnTitleLeftClickView.setOnClickListener(null);
    btnTitleLeftClickView = null;
    btnTitleRightClickView.setOnClickListener(null);
    btnTitleRightClickView = null;
    btnSub123ClickView.setOnClickListener(null);
    btnSub123ClickView = null;
    btnAdd123ClickView.setOnClickListener(null);
    btnAdd123ClickView = null;
    btnSubD3ClickView.setOnClickListener(null);
    btnSubD3ClickView = null;
    btnAddD3ClickView.setOnClickListener(null);
    btnAddD3ClickView = null;
    btnSubE3ClickView.setOnClickListener(null);
    btnSubE3ClickView = null;
    btnSubE4ClickView.setOnClickListener(null);
    btnSubE4ClickView = null;
    btnAddE3ClickView.setOnClickListener(null);
    btnAddE3ClickView = null;
    btnAddE4ClickView.setOnClickListener(null);
    btnAddE4ClickView = null;
    btnSaveClickView.setOnClickListener(null);
    btnSaveClickView = null;
  }
}
