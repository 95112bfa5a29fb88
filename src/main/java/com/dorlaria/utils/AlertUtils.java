package com.dorlaria.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * 常用的系统提示框
 */
public class AlertUtils {

	/** 确定/取消框：确定时回调 onPositive，取消时只关闭 */
	public static AlertDialog alertDialogWithYesAndNo(Context context, String msg, String negText, String posText,
			DialogInterface.OnClickListener onPositive) {
		return new AlertDialog.Builder(context)
				.setMessage(msg)
				.setNegativeButton(negText, null)
				.setPositiveButton(posText, onPositive)
				.show();
	}

	/** 只有确定按钮的提示框 */
	public static AlertDialog alertDialogWithConfirm(Context context, String msg, DialogInterface.OnClickListener onConfirm) {
		return new AlertDialog.Builder(context)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, onConfirm)
				.show();
	}

	/** 列表选择框，which 为选中项的下标 */
	public static AlertDialog alertItemsDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context)
				.setItems(items, listener)
				.show();
	}
}
