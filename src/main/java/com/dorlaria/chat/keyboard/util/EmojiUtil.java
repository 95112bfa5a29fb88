/*
 * Turns bracketed emoji codes in a string into image spans sized to the paint's line height, using
 * the app's emoji icon map to find each drawable.
 */
package com.dorlaria.chat.keyboard.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.dorlaria.app.BaseApp;

public class EmojiUtil {

	public static CharSequence getEmojiText(String text, Paint paint) {  

		CharSequence emoChar = "";
		// Null or empty text yields an empty, unspanned string.
		if (text == null || "".equals(text)) {  
			return emoChar;
		}  

		SpannableString spannableString = new SpannableString(text);
		emoChar = spannableString;
		char[] cs = text.toCharArray();

		Paint.FontMetrics fm = paint.getFontMetrics();
		// 大小设置为和字体大小一样。
		int emoSize = (int) Math.ceil(fm.descent - fm.ascent);
		int sum = 0;
		// sum keeps the index of the latest '['. Each ']' takes the text from there through
		// itself, so in "a[b]" the token is "[b]" at 1..4, and it is spanned only if the map holds
		// it.
		for (int i = 0; i < cs.length; i++) {

			char c = cs[i];

			if ('[' == c) {
				sum = i;
			} else if (']' == c) {
				String temp = text.substring(sum, i + 1);

				// A failure for one token is printed and leaves that token as plain text while
				// scanning continues.
				try {
					if (BaseApp.getInstance().getEmojiManager().getEmojiIconMap().containsKey(temp)) {
						Drawable drawable = BaseApp.getInstance().getApplicationInstance().getResources().getDrawable(BaseApp.getInstance().getEmojiManager().getEmojiIconMap().get(temp).intValue());
						drawable.setBounds(0, 0, emoSize, emoSize);
						ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
						spannableString.setSpan(span, sum, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return emoChar;
	}
}
