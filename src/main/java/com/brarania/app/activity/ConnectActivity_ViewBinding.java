package com.brarania.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chinasie.vchatplus.project016.R;

/**
 * ButterKnife binding for ConnectActivity (written by hand in the generated form). It fills the
 * list, the status text and the back button, and routes the search area, the connect button and
 * the back button to ConnectActivity.click.
 */
public class ConnectActivity_ViewBinding implements Unbinder {
  private ConnectActivity target;

  private View view_btn_title_left;

  private View view_layout_search;

  private View view_btn_connect;

  public ConnectActivity_ViewBinding(ConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConnectActivity_ViewBinding(final ConnectActivity target, View source) {
    this.target = target;

    View view;
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_title_left, "field 'btn_back' and method 'click'");
    target.btn_back = Utils.castView(view, R.id.btn_title_left, "field 'btn_back'", ImageButton.class);
    view_btn_title_left = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'click'");
    view_layout_search = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_connect, "method 'click'");
    view_btn_connect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConnectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.tv_status = null;
    target.btn_back = null;

    view_btn_title_left.setOnClickListener(null);
    view_btn_title_left = null;
    view_layout_search.setOnClickListener(null);
    view_layout_search = null;
    view_btn_connect.setOnClickListener(null);
    view_btn_connect = null;
  }
}
