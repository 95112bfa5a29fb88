/*
 * An activity built on BaseActivity that registers no request handlers.
 */
package com.dorlaria.appshop;

import com.dorlaria.activity.BaseActivity;

public class NoramlWebActivity extends BaseActivity {

	@Override
	protected void registerRequestHandler() {
	}

}
