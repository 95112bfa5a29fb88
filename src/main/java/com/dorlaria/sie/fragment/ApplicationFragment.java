/*
 * Placeholder main tab whose view is a single TextView showing the application string. Its tab,
 * title and push callbacks do nothing, and handlePushMsg returns false for every message list.
 */
package com.dorlaria.sie.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.fragment.BaseMainFragment;

import java.util.List;

public class ApplicationFragment extends BaseMainFragment {


	/**
	 * Returns a new fragment on each call, without an arguments bundle.
	 */
	public static BaseMainFragment getInstance(){
		return new ApplicationFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater and container go unused, because the view is built in code from the hosting
		// activity.
		TextView textView = new TextView(getActivity());
		textView.setText(getString(R.string.application));
		return textView ;
	}

	@Override
	protected void registerRequestHandler() {

	}

	@Override
	public void singleTabClick() {

	}

	@Override
	public void doubleTabClick() {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public boolean handlePushMsg(List<MpMsgHis> msgHiss) {
		return false;
	}

	@Override
	public void doubleTitleClick() {

	}

	@Override
	public void titleRightBtnClick() {

	}


}
