/*
 * Main tab whose whole view is one centred, full-width TextView. Tapping it logs the user out
 * through LoginUtil and then finishes the hosting activity. Every other BaseMainFragment callback
 * does nothing, and handlePushMsg returns false.
 */
package com.dorlaria.sie.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.fragment.BaseMainFragment;
import com.dorlaria.sie.utils.LoginUtil;

import java.util.List;

public class MyFragment extends BaseMainFragment {


	public static BaseMainFragment getInstance(){
		return new MyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setText(getString(R.string.my));
		// This call runs after the one above, so the label on screen is this logout text.
		textView.setText("退出登录");
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout runs before finish, so LoginUtil receives the activity while it is still
				// running.
				LoginUtil.logout(getActivity());
				getActivity().finish();
			}
		});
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
