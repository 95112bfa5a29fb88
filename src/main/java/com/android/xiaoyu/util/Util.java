package com.android.xiaoyu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

import com.android.xiaoyu.bean.TypeBean;

import java.util.ArrayList;

public class Util {

	/**
	 * Called with the picked option's position once the user has chosen.
	 */
	public interface OnWheelViewClick {
		void onClick(View view, int position);
	}

	/**
	 * Shows the options in a single-choice list at the bottom of the screen, with selectedIndex
	 * checked. Picking an option closes the picker and passes its position to the listener.
	 */
	public static void alertBottomWheelOption(Activity activity, final ArrayList<TypeBean> items, int selectedIndex,
			final OnWheelViewClick listener) {
		String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = items.get(i).getPickerViewText();
		}
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setSingleChoiceItems(texts, selectedIndex, null)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				dialog.getListView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
						if (listener != null) {
							listener.onClick(view, position);
						}
					}
				});
			}
		});
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
}
