/*
 * A chat activity base that uses the multiple-menu input toolbar layout. setCustomerContentView
 * supplies the layout, and initView then looks up the keyboard layout inside it.
 */
package com.dorlaria.chat.activity;

import android.os.Bundle;

import com.dorlaria.R;
import com.dorlaria.chat.keyboard.weight.ITBMultipleMenuLayout;

public abstract class AbstractMultipleMenuActivity extends AbstractChatActivity {

    ITBMultipleMenuLayout mITBMultipleMenuLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
	
	@Override
    public void setCustomerContentView() {
        setContentView(R.layout.activity_inputtoolbar_multiple_menu);

    }

    @Override
    protected void initView() {
        super.initView();
        // The field stays null until initView runs. The cast fails if the view with this id is not
        // an ITBMultipleMenuLayout.
        mITBMultipleMenuLayout = (ITBMultipleMenuLayout) findViewById(R.id.keyboardlayout);
    }

}
