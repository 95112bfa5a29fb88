/*
 * Binds the settings screen's views from a layout into fields of a SettingActivity and sends every
 * tap on a clickable view to that activity's single onClick handler, under ButterKnife's Unbinder
 * contract. The two-argument constructor finds each required view by resource id, casts it to its
 * declared widget type and stores it on the target. For each of the 33 clickable views it also
 * keeps its own reference, so the listener can be removed later. The order of calls matters:
 * unbind must come after construction and may run only once. It clears the target's 50 view
 * fields, detaches every listener and drops the stored views, and a second call throws.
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

/**
 * Holds the one link from the binding to the activity in target. Its only other state is the set
 * of views that received a click listener, kept so unbind can detach them without looking them up
 * again.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind. A null value therefore means the
   * bindings are already cleared, which is exactly what unbind checks.
   */
  private SettingActivity target;

  /**
   * One field for each view that got a DebouncingOnClickListener. Display fields such as mField121
   * or mFieldUser are not kept here, because they have no listener to remove and are reached only
   * through the target.
   */
  private View mBtnTitleLeftView;
  private View mBtnTitleRightView;
  private View mBtnSaveView;
  /**
   * Sub and add buttons come in the same order as the fields they flank: 121 to 123, then 101 to
   * 103, then 081 to 083, then D1, E1, D2, E2, D3, E3.
   */
  private View mBtnSub121View;
  private View mBtnAdd121View;
  private View mBtnSub122View;
  private View mBtnAdd122View;
  private View mBtnSub123View;
  private View mBtnAdd123View;
  private View mBtnSub101View;
  private View mBtnAdd101View;
  private View mBtnSub102View;
  private View mBtnAdd102View;
  private View mBtnSub103View;
  private View mBtnAdd103View;
  private View mBtnSub081View;
  private View mBtnAdd081View;
  private View mBtnSub082View;
  private View mBtnAdd082View;
  private View mBtnSub083View;
  private View mBtnAdd083View;
  private View mBtnSubD1View;
  private View mBtnAddD1View;
  private View mBtnSubE1View;
  private View mBtnAddE1View;
  private View mBtnSubD2View;
  private View mBtnAddD2View;
  private View mBtnSubE2View;
  private View mBtnAddE2View;
  private View mBtnSubD3View;
  private View mBtnAddD3View;
  private View mBtnSubE3View;
  private View mBtnAddE3View;

  /**
   * Searches from the activity window's decor view, so it must be called after the activity's
   * content view is set. Before that the ids are not in the hierarchy, and the first required
   * lookup throws.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds from any root view, such as one inflated by hand. Every lookup is required, so binding
   * stops with an exception at the first id missing under source or the first view whose class
   * does not match its cast. The target then keeps only the fields bound up to that point.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused for every clickable view. It carries the found view through the cast, into the
    // matching m...View field and to listener registration, and is overwritten at the next
    // findRequiredView.
    View view;
    // The description string appears only in the exception message when the id is missing. It
    // names both the field and the onClick method that depend on this view.
    view = Utils.findRequiredView(source, R.id.btn_title_left, "field 'mBtnTitleLeft' and method 'onClick'");
    // castView checks the found view against ImageButton and throws if the layout uses another
    // widget for this id. The two title buttons are the only ImageButton casts; every other button
    // is bound as TextView.
    target.mBtnTitleLeft = Utils.castView(view, R.id.btn_title_left, "field 'mBtnTitleLeft'", ImageButton.class);
    // The local reference is stored here instead of being read back from target.mBtnTitleLeft
    // later, because unbind nulls the target's fields before it detaches the listeners.
    mBtnTitleLeftView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that arrives while an earlier
    // debounced click has not yet been released on the main thread. A quick double tap, on this
    // button or across two bound buttons, therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All 33 listeners call the same target.onClick with the tapped view, so the activity must
        // tell buttons apart from v, for example by its id. Any new clickable id bound here also
        // needs handling there.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_right, "field 'mBtnTitleRight' and method 'onClick'");
    target.mBtnTitleRight = Utils.castView(view, R.id.btn_title_right, "field 'mBtnTitleRight'", ImageButton.class);
    mBtnTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", TextView.class);
    mBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // First of nine numbered groups, each made of a subtract button, the value field bound beside
    // it and an add button. The buttons are routed to onClick like the title buttons. The three
    // views are grouped only by naming; this class links none of them, so any change to the shown
    // value happens in the activity.
    view = Utils.findRequiredView(source, R.id.btn_sub_121, "field 'mBtnSub121' and method 'onClick'");
    target.mBtnSub121 = Utils.castView(view, R.id.btn_sub_121, "field 'mBtnSub121'", TextView.class);
    mBtnSub121View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views use findRequiredViewAsType, which does the lookup and the cast in one
    // step. They get no listener and no stored View field, so unbind only nulls the target's field
    // for them.
    target.mField121 = Utils.findRequiredViewAsType(source, R.id.field_121, "field 'mField121'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_121, "field 'mBtnAdd121' and method 'onClick'");
    target.mBtnAdd121 = Utils.castView(view, R.id.btn_add_121, "field 'mBtnAdd121'", TextView.class);
    mBtnAdd121View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_122, "field 'mBtnSub122' and method 'onClick'");
    target.mBtnSub122 = Utils.castView(view, R.id.btn_sub_122, "field 'mBtnSub122'", TextView.class);
    mBtnSub122View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mField122 = Utils.findRequiredViewAsType(source, R.id.field_122, "field 'mField122'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_122, "field 'mBtnAdd122' and method 'onClick'");
    target.mBtnAdd122 = Utils.castView(view, R.id.btn_add_122, "field 'mBtnAdd122'", TextView.class);
    mBtnAdd122View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_123, "field 'mBtnSub123' and method 'onClick'");
    target.mBtnSub123 = Utils.castView(view, R.id.btn_sub_123, "field 'mBtnSub123'", TextView.class);
    mBtnSub123View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mField123 = Utils.findRequiredViewAsType(source, R.id.field_123, "field 'mField123'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_123, "field 'mBtnAdd123' and method 'onClick'");
    target.mBtnAdd123 = Utils.castView(view, R.id.btn_add_123, "field 'mBtnAdd123'", TextView.class);
    mBtnAdd123View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The 101 group repeats the 121 pattern. A mistyped id here, say btn_add_101 where btn_sub_101
    // belongs, would bind one view to two fields and leave the other button with no listener, and
    // nothing would throw.
    view = Utils.findRequiredView(source, R.id.btn_sub_101, "field 'mBtnSub101' and method 'onClick'");
    target.mBtnSub101 = Utils.castView(view, R.id.btn_sub_101, "field 'mBtnSub101'", TextView.class);
    mBtnSub101View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mField101 = Utils.findRequiredViewAsType(source, R.id.field_101, "field 'mField101'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_101, "field 'mBtnAdd101' and method 'onClick'");
    target.mBtnAdd101 = Utils.castView(view, R.id.btn_add_101, "field 'mBtnAdd101'", TextView.class);
    mBtnAdd101View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_102, "field 'mBtnSub102' and method 'onClick'");
    target.mBtnSub102 = Utils.castView(view, R.id.btn_sub_102, "field 'mBtnSub102'", TextView.class);
    mBtnSub102View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mField102 = Utils.findRequiredViewAsType(source, R.id.field_102, "field 'mField102'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_102, "field 'mBtnAdd102' and method 'onClick'");
    target.mBtnAdd102 = Utils.castView(view, R.id.btn_add_102, "field 'mBtnAdd102'", TextView.class);
    mBtnAdd102View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_103, "field 'mBtnSub103' and method 'onClick'");
    target.mBtnSub103 = Utils.castView(view, R.id.btn_sub_103, "field 'mBtnSub103'", TextView.class);
    mBtnSub103View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mField103 = Utils.findRequiredViewAsType(source, R.id.field_103, "field 'mField103'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_103, "field 'mBtnAdd103' and method 'onClick'");
    target.mBtnAdd103 = Utils.castView(view, R.id.btn_add_103, "field 'mBtnAdd103'", TextView.class);
    mBtnAdd103View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The 081 group follows. The lookups do not depend on one another, so the order of these
    // blocks only decides which missing id is reported first when several are absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_sub_081, "field 'mBtnSub081' and method 'onClick'");
    target.mBtnSub081 = Utils.castView(view, R.id.btn_sub_081, "field 'mBtnSub081'", TextView.class);
    mBtnSub081View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mField081 = Utils.findRequiredViewAsType(source, R.id.field_081, "field 'mField081'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_081, "field 'mBtnAdd081' and method 'onClick'");
    target.mBtnAdd081 = Utils.castView(view, R.id.btn_add_081, "field 'mBtnAdd081'", TextView.class);
    mBtnAdd081View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_082, "field 'mBtnSub082' and method 'onClick'");
    target.mBtnSub082 = Utils.castView(view, R.id.btn_sub_082, "field 'mBtnSub082'", TextView.class);
    mBtnSub082View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mField082 = Utils.findRequiredViewAsType(source, R.id.field_082, "field 'mField082'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_082, "field 'mBtnAdd082' and method 'onClick'");
    target.mBtnAdd082 = Utils.castView(view, R.id.btn_add_082, "field 'mBtnAdd082'", TextView.class);
    mBtnAdd082View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_083, "field 'mBtnSub083' and method 'onClick'");
    target.mBtnSub083 = Utils.castView(view, R.id.btn_sub_083, "field 'mBtnSub083'", TextView.class);
    mBtnSub083View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mField083 = Utils.findRequiredViewAsType(source, R.id.field_083, "field 'mField083'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_083, "field 'mBtnAdd083' and method 'onClick'");
    target.mBtnAdd083 = Utils.castView(view, R.id.btn_add_083, "field 'mBtnAdd083'", TextView.class);
    mBtnAdd083View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The credential inputs are the only EditText bindings. They get no listener here, so reading
    // their text is left to the activity.
    target.mFieldUser = Utils.findRequiredViewAsType(source, R.id.field_user, "field 'mFieldUser'", EditText.class);
    target.mFieldPwd = Utils.findRequiredViewAsType(source, R.id.field_pwd, "field 'mFieldPwd'", EditText.class);
    // The D and E rows alternate as D1, E1, D2, E2, D3, E3, each again built as a sub button, a
    // field and an add button.
    view = Utils.findRequiredView(source, R.id.btn_sub_d1, "field 'mBtnSubD1' and method 'onClick'");
    target.mBtnSubD1 = Utils.castView(view, R.id.btn_sub_d1, "field 'mBtnSubD1'", TextView.class);
    mBtnSubD1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFieldD1 = Utils.findRequiredViewAsType(source, R.id.field_d1, "field 'mFieldD1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_d1, "field 'mBtnAddD1' and method 'onClick'");
    target.mBtnAddD1 = Utils.castView(view, R.id.btn_add_d1, "field 'mBtnAddD1'", TextView.class);
    mBtnAddD1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_e1, "field 'mBtnSubE1' and method 'onClick'");
    target.mBtnSubE1 = Utils.castView(view, R.id.btn_sub_e1, "field 'mBtnSubE1'", TextView.class);
    mBtnSubE1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFieldE1 = Utils.findRequiredViewAsType(source, R.id.field_e1, "field 'mFieldE1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_e1, "field 'mBtnAddE1' and method 'onClick'");
    target.mBtnAddE1 = Utils.castView(view, R.id.btn_add_e1, "field 'mBtnAddE1'", TextView.class);
    mBtnAddE1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_d2, "field 'mBtnSubD2' and method 'onClick'");
    target.mBtnSubD2 = Utils.castView(view, R.id.btn_sub_d2, "field 'mBtnSubD2'", TextView.class);
    mBtnSubD2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFieldD2 = Utils.findRequiredViewAsType(source, R.id.field_d2, "field 'mFieldD2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_d2, "field 'mBtnAddD2' and method 'onClick'");
    target.mBtnAddD2 = Utils.castView(view, R.id.btn_add_d2, "field 'mBtnAddD2'", TextView.class);
    mBtnAddD2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_e2, "field 'mBtnSubE2' and method 'onClick'");
    target.mBtnSubE2 = Utils.castView(view, R.id.btn_sub_e2, "field 'mBtnSubE2'", TextView.class);
    mBtnSubE2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFieldE2 = Utils.findRequiredViewAsType(source, R.id.field_e2, "field 'mFieldE2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_e2, "field 'mBtnAddE2' and method 'onClick'");
    target.mBtnAddE2 = Utils.castView(view, R.id.btn_add_e2, "field 'mBtnAddE2'", TextView.class);
    mBtnAddE2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_d3, "field 'mBtnSubD3' and method 'onClick'");
    target.mBtnSubD3 = Utils.castView(view, R.id.btn_sub_d3, "field 'mBtnSubD3'", TextView.class);
    mBtnSubD3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFieldD3 = Utils.findRequiredViewAsType(source, R.id.field_d3, "field 'mFieldD3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_d3, "field 'mBtnAddD3' and method 'onClick'");
    target.mBtnAddD3 = Utils.castView(view, R.id.btn_add_d3, "field 'mBtnAddD3'", TextView.class);
    mBtnAddD3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sub_e3, "field 'mBtnSubE3' and method 'onClick'");
    target.mBtnSubE3 = Utils.castView(view, R.id.btn_sub_e3, "field 'mBtnSubE3'", TextView.class);
    mBtnSubE3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFieldE3 = Utils.findRequiredViewAsType(source, R.id.field_e3, "field 'mFieldE3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_e3, "field 'mBtnAddE3' and method 'onClick'");
    target.mBtnAddE3 = Utils.castView(view, R.id.btn_add_e3, "field 'mBtnAddE3'", TextView.class);
    mBtnAddE3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Releases everything the constructor set up. It must follow the constructor and may run only
   * once for each instance.
   */
  @Override
  public void unbind() {
    // Reads target into a local before the field is cleared, so the rest of the method can still
    // reach the activity while the binding already reports itself as unbound.
    SettingActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException instead of returning
    // quietly, so a double release is reported at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any field work. If a later step throws, a repeated call is still rejected
    // here and does not repeat a partial cleanup.
    this.target = null;

    // Nulls all 50 view fields on the activity, clickable and display-only alike, so the activity
    // stops holding the view tree. Activity code that touches these fields afterwards will hit a
    // NullPointerException.
    target.mBtnTitleLeft = null;
    target.mBtnTitleRight = null;
    target.mBtnSave = null;
    target.mBtnSub121 = null;
    target.mField121 = null;
    target.mBtnAdd121 = null;
    target.mBtnSub122 = null;
    target.mField122 = null;
    target.mBtnAdd122 = null;
    target.mBtnSub123 = null;
    target.mField123 = null;
    target.mBtnAdd123 = null;
    target.mBtnSub101 = null;
    target.mField101 = null;
    target.mBtnAdd101 = null;
    target.mBtnSub102 = null;
    target.mField102 = null;
    target.mBtnAdd102 = null;
    target.mBtnSub103 = null;
    target.mField103 = null;
    target.mBtnAdd103 = null;
    target.mBtnSub081 = null;
    target.mField081 = null;
    target.mBtnAdd081 = null;
    target.mBtnSub082 = null;
    target.mField082 = null;
    target.mBtnAdd082 = null;
    target.mBtnSub083 = null;
    target.mField083 = null;
    target.mBtnAdd083 = null;
    target.mFieldUser = null;
    target.mFieldPwd = null;
    target.mBtnSubD1 = null;
    target.mFieldD1 = null;
    target.mBtnAddD1 = null;
    target.mBtnSubE1 = null;
    target.mFieldE1 = null;
    target.mBtnAddE1 = null;
    target.mBtnSubD2 = null;
    target.mFieldD2 = null;
    target.mBtnAddD2 = null;
    target.mBtnSubE2 = null;
    target.mFieldE2 = null;
    target.mBtnAddE2 = null;
    target.mBtnSubD3 = null;
    target.mFieldD3 = null;
    target.mBtnAddD3 = null;
    target.mBtnSubE3 = null;
    target.mFieldE3 = null;
    target.mBtnAddE3 = null;

    // Listeners are detached through the views kept in this class, since the target's copies were
    // just nulled. Each anonymous listener captures the activity through the final target
    // parameter, so dropping it stops the view from keeping the activity reachable.
    mBtnTitleLeftView.setOnClickListener(null);
    mBtnTitleLeftView = null;
    mBtnTitleRightView.setOnClickListener(null);
    mBtnTitleRightView = null;
    mBtnSaveView.setOnClickListener(null);
    mBtnSaveView = null;
    mBtnSub121View.setOnClickListener(null);
    mBtnSub121View = null;
    mBtnAdd121View.setOnClickListener(null);
    mBtnAdd121View = null;
    mBtnSub122View.setOnClickListener(null);
    mBtnSub122View = null;
    mBtnAdd122View.setOnClickListener(null);
    mBtnAdd122View = null;
    mBtnSub123View.setOnClickListener(null);
    mBtnSub123View = null;
    mBtnAdd123View.setOnClickListener(null);
    mBtnAdd123View = null;
    mBtnSub101View.setOnClickListener(null);
    mBtnSub101View = null;
    mBtnAdd101View.setOnClickListener(null);
    mBtnAdd101View = null;
    mBtnSub102View.setOnClickListener(null);
    mBtnSub102View = null;
    mBtnAdd102View.setOnClickListener(null);
    mBtnAdd102View = null;
    mBtnSub103View.setOnClickListener(null);
    mBtnSub103View = null;
    mBtnAdd103View.setOnClickListener(null);
    mBtnAdd103View = null;
    mBtnSub081View.setOnClickListener(null);
    mBtnSub081View = null;
    mBtnAdd081View.setOnClickListener(null);
    mBtnAdd081View = null;
    mBtnSub082View.setOnClickListener(null);
    mBtnSub082View = null;
    mBtnAdd082View.setOnClickListener(null);
    mBtnAdd082View = null;
    mBtnSub083View.setOnClickListener(null);
    mBtnSub083View = null;
    mBtnAdd083View.setOnClickListener(null);
    mBtnAdd083View = null;
    mBtnSubD1View.setOnClickListener(null);
    mBtnSubD1View = null;
    mBtnAddD1View.setOnClickListener(null);
    mBtnAddD1View = null;
    mBtnSubE1View.setOnClickListener(null);
    mBtnSubE1View = null;
    mBtnAddE1View.setOnClickListener(null);
    mBtnAddE1View = null;
    mBtnSubD2View.setOnClickListener(null);
    mBtnSubD2View = null;
    mBtnAddD2View.setOnClickListener(null);
    mBtnAddD2View = null;
    mBtnSubE2View.setOnClickListener(null);
    mBtnSubE2View = null;
    mBtnAddE2View.setOnClickListener(null);
    mBtnAddE2View = null;
    mBtnSubD3View.setOnClickListener(null);
    mBtnSubD3View = null;
    mBtnAddD3View.setOnClickListener(null);
    mBtnAddD3View = null;
    mBtnSubE3View.setOnClickListener(null);
    mBtnSubE3View = null;
    // Last of the 33 detach-and-clear pairs. A clickable view added to the constructor needs both
    // steps here, or its listener keeps a reference to the activity after unbind.
    mBtnAddE3View.setOnClickListener(null);
    mBtnAddE3View = null;
  }
}
