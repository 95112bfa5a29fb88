/*
 * Copies text to and reads plain text from the system clipboard. Each method fetches the
 * ClipboardManager through the application context, then uses the primary-clip API on Honeycomb
 * and later, and the older text calls on earlier versions.
 */
package com.dorlaria.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.dorlaria.app.BaseApp;

public class ClipboardManagerUtil {

    @SuppressWarnings({"deprecation"})
    public static ClipboardManager getClipboardMgr(){
    	// This uses the application context, so no activity is kept alive by the clipboard lookup.
    	Context context = BaseApp.getInstance().getApplicationContext();
        return (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
    }


    @SuppressLint("NewApi")
    public static void setText(CharSequence text){
    	ClipboardManager clipboard = getClipboardMgr();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = clipboard;
            // The label "ClipboardManagerUtil" is the clip's user-visible description; the content
            // is text.
            clip.setPrimaryClip(ClipData.newPlainText("ClipboardManagerUtil", text));
        } else {
        	clipboard.setText(text);
        }
    }


    @SuppressLint("NewApi")
    public static boolean hasText(){
    	ClipboardManager clipboard = getClipboardMgr();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = clipboard;
            ClipDescription text = clip.getPrimaryClipDescription();
            // This returns true only when a clip exists and its description includes text/plain,
            // so a clip with only a URI or intent returns false.
            return clip.getPrimaryClip()!=null && text!=null && text.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
        } else {
            return clipboard.hasText();
        }
    }


    @SuppressLint("NewApi")
	public static CharSequence getText(){
    	ClipboardManager clipboard = getClipboardMgr();
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clip = clipboard;
            ClipDescription text = clip.getPrimaryClipDescription();
            ClipData data = clip.getPrimaryClip();
            if (data!=null && text!=null && text.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
            	// This reads only the first item. getText() can still be null if that item carries
            	// a URI or intent instead of text.
            	return data.getItemAt(0).getText();
            }
            return null;
        } else {
            return clipboard.getText();
        }
    }
    
}
