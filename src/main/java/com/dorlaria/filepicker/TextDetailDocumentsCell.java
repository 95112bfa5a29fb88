/*
 * Builds, in code, a fixed 64dp list row that shows a one-line name, a one-line detail, and a 40dp
 * file-type badge and icon at the left, plus a checkbox that starts hidden. All sizes are
 * converted from dp to pixels by the row's own dp helper, using the display density. Callers fill
 * the row through setTextAndValueAndTypeAndThumb and reveal the checkbox through setChecked.
 */
package com.dorlaria.filepicker;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TextDetailDocumentsCell extends FrameLayout {

    private TextView textView;
    private TextView valueTextView;
    private TextView typeTextView;
    private ImageView imageView;
    private CheckBox checkBox;

    public TextDetailDocumentsCell(Context context) {
        super(context);

        textView = new TextView(context);
        textView.setTextColor(0xff212121);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.LEFT);
        addView(textView);
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = dp(getContext(), 10);
        layoutParams.leftMargin = dp(getContext(), 71);
        layoutParams.rightMargin = dp(getContext(), 16);
        layoutParams.gravity = Gravity.LEFT;
        textView.setLayoutParams(layoutParams);

        valueTextView = new TextView(context);
        valueTextView.setTextColor(0xff8a8a8a);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueTextView.setLines(1);
        valueTextView.setMaxLines(1);
        valueTextView.setSingleLine(true);
        valueTextView.setGravity(Gravity.LEFT);
        addView(valueTextView);
        layoutParams = (FrameLayout.LayoutParams) valueTextView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.topMargin = dp(getContext(), 35);
        layoutParams.leftMargin = dp(getContext(), 71);
        layoutParams.rightMargin = dp(getContext(), 16);
        layoutParams.gravity = Gravity.LEFT;
        valueTextView.setLayoutParams(layoutParams);

        // The type badge and the image view share the same 40dp slot; the image is added later, so
        // FrameLayout draws it on top of the badge whenever both are visible.
        typeTextView = new TextView(context);
        typeTextView.setBackgroundColor(0xff757575);
        typeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        typeTextView.setGravity(Gravity.CENTER);
        typeTextView.setSingleLine(true);
        typeTextView.setTextColor(0xffd1d1d1);
        typeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        typeTextView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(typeTextView);
        layoutParams = (FrameLayout.LayoutParams) typeTextView.getLayoutParams();
        layoutParams.width = dp(getContext(), 40);
        layoutParams.height = dp(getContext(), 40);
        layoutParams.leftMargin = dp(getContext(), 16);
        layoutParams.rightMargin = dp(getContext(), 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        typeTextView.setLayoutParams(layoutParams);

        imageView = new ImageView(context);
        addView(imageView);
        layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = dp(getContext(), 40);
        layoutParams.height = dp(getContext(), 40);
        layoutParams.leftMargin = dp(getContext(), 16);
        layoutParams.rightMargin = dp(getContext(), 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        imageView.setLayoutParams(layoutParams);

        // Starts GONE and is placed at 38dp left and 34dp top, so it overlaps the lower right of
        // the icon slot once shown.
        checkBox = new CheckBox(context);
        checkBox.setVisibility(GONE);
        addView(checkBox);
        layoutParams = (FrameLayout.LayoutParams) checkBox.getLayoutParams();
        layoutParams.width = dp(getContext(), 22);
        layoutParams.height = dp(getContext(), 22);
        layoutParams.topMargin = dp(getContext(), 34);
        layoutParams.leftMargin = dp(getContext(), 38);
        layoutParams.rightMargin = 0;
        layoutParams.gravity = Gravity.LEFT;
        checkBox.setLayoutParams(layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height request is ignored, and every row is measured at exactly 64dp while
        // its width still follows the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(dp(getContext(), 64), MeasureSpec.EXACTLY));
    }

    /**
     * A null ext hides the badge. The image is hidden only when thumb is null and resId is 0. A
     * non-null thumb only makes the image visible; no image is loaded from it in this method.
     */
    public void setTextAndValueAndTypeAndThumb(String text, String value, String ext, String thumb, int resId) {
        textView.setText(text);
        valueTextView.setText(value);
        if (ext != null) {
            typeTextView.setVisibility(VISIBLE);
            typeTextView.setText(ext);
        } else {
            typeTextView.setVisibility(GONE);
        }
        if (thumb == null && resId == 0) {
            imageView.setVisibility(GONE);
        } else {
            if (thumb == null) {
                imageView.setImageResource(resId);
            }
            imageView.setVisibility(VISIBLE);
        }
    }

    /**
     * The first call reveals the checkbox, which stays visible after that; the animated flag does
     * not change what happens.
     */
    public void setChecked(boolean checked, boolean animated) {
        if (checkBox.getVisibility() != VISIBLE) {
            checkBox.setVisibility(VISIBLE);
        }
        checkBox.setChecked(checked);
    }

    /**
     * 公共接口，dp转px
     *
     * @return px
     */
    public int dp(Context context, float dpValue) {
        // Rounds up the converted value to an int. For example, at density 1.5, dp(71) becomes 71
        // × 1.5 + 0.5 = 107.
        return (int) Math.ceil(dpf2(context, dpValue));
    }

    public float dpf2(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 10dp at density 2.0 gives
        // 20.5 and then 20.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }

}
