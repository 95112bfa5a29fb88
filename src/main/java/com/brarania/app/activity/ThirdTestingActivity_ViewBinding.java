/*
 * Wires the annotated view fields of the testing screen to their layout views and clears them
 * again on unbind, after the parent binding does the same for its own fields. Each lookup both
 * finds the view by id and casts it to the field's type, and the quoted field name labels the
 * error if a view is missing or has the wrong type.
 */
package com.brarania.app.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.chinasie.vchatplus.project016.R;

public class ThirdTestingActivity_ViewBinding extends HomeActivity_ViewBinding {
    private ThirdTestingActivity target;

    public ThirdTestingActivity_ViewBinding(ThirdTestingActivity target) {
        // Binds against the window's decor view, so the whole activity layout is searched.
        this(target, target.getWindow().getDecorView());
    }

    public ThirdTestingActivity_ViewBinding(ThirdTestingActivity target, View source) {
        // The parent binding runs first, so inherited fields are set before this class's own
        // fields.
        super(target, source);

        this.target = target;

        target.mBtnTitleLeft = Utils.findRequiredViewAsType(source, R.id.btn_title_left, "field 'mBtnTitleLeft'", ImageButton.class);
        target.mBtnTitleRight = Utils.findRequiredViewAsType(source, R.id.btn_title_right, "field 'mBtnTitleRight'", ImageButton.class);
        target.mBtnValue = Utils.findRequiredViewAsType(source, R.id.btn_value, "field 'mBtnValue'", TextView.class);
        target.mBtnUpload = Utils.findRequiredViewAsType(source, R.id.btn_upload, "field 'mBtnUpload'", TextView.class);
        target.ib_reset = Utils.findRequiredViewAsType(source, R.id.ib_reset, "field 'ib_reset'", ImageButton.class);
        target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
        target.mTvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mTvValue'", TextView.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
        target.tv_count_text = Utils.findRequiredViewAsType(source, R.id.tv_count_text, "field 'tv_count_text'", TextView.class);
        target.tv_value_start = Utils.findRequiredViewAsType(source, R.id.tv_value_start, "field 'tv_value_start'", TextView.class);
        target.iv_battery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'iv_battery'", ImageView.class);
        target.rv_group = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rv_group'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ThirdTestingActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBtnTitleLeft = null;
        target.mBtnTitleRight = null;
        target.mBtnValue = null;
        target.mBtnUpload = null;
        target.ib_reset = null;
        target.mTvResult = null;
        target.mTvValue = null;
        target.mTvCount = null;
        target.tv_count_text = null;
        target.tv_value_start = null;
        target.iv_battery = null;
        target.rv_group = null;

        // The parent releases its own fields only after this class has cleared its fields.
        super.unbind();
    }
}
