/*
 * Screen that inflates the activity_channeledit layout and looks up two grids and a confirm
 * button, with no adapters or listeners attached here. Its title comes from the label_title string
 * through the createCenterTitle override.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.widget.Button;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.widget.GridViewInScrollView;

public class LabelActivity extends BaseActivity {

    private GridViewInScrollView mGridView1;
    private GridViewInScrollView mGridView2;
    private Button mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channeledit);
        initUI();
    }

    private void initUI() {
        mGridView1 = (GridViewInScrollView) findViewById(R.id.gridview1);
        mGridView2 = (GridViewInScrollView) findViewById(R.id.gridview2);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * Any call without a title argument shows the label title.
     */
    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.label_title));
    }
}
