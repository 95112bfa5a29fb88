/*
 * Opens FilePickerActivity for a result under the caller's request code; a null activity does
 * nothing.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Intent;

import com.dorlaria.filepicker.FilePickerActivity;

public class FileSelectUtils {
	
	/**
	 * 选择文件
	 */
	public static void selectFile(Activity activity, int requestCode) {
		if(activity == null){
			return ;
		}
		
		Intent intent = new Intent(activity, FilePickerActivity.class);
		activity.startActivityForResult(intent,requestCode);
	}

}
