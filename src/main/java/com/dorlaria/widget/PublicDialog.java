/*
 * A dialog built from the public_dialog layout: a title with a line under it, an EditText used as
 * a message or an input field, and left and right buttons. Every constructor funnels into init;
 * the int versions first turn nonzero resource ids into strings, and empty strings keep the text
 * already in the layout. A button tap calls the matching listener and then dismisses, and a cancel
 * calls the right listener. showDialog reads button visibility and title text when it runs, so
 * those setters belong before it.
 */
package com.dorlaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;

public class PublicDialog {
    private Context mContext;
    private Button leftBT = null, rightBT = null;
    private TextView titleTV = null;
    private EditText contentTV = null;
    private View lineView = null;
    private View view = null;
    /**
     * Read when a button is clicked or the dialog is cancelled, not when the handlers are
     * installed, so replacing them later still takes effect.
     */
    private OnClickListener mLeftOl = null, mRightOl = null;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog alertDialog = null;
    private LinearLayout content_layout = null;
    /**
     * init reads this while it is still false, so the built-in content field is always bound
     * there; setContent(View) is the only place that sets it.
     */
    private boolean isCustomContentView = false;

    public PublicDialog(Context context) {
        this(context, 0, 0);
    }

    public PublicDialog(Context context, int title, int content) {
        this(context, title, content, 0, 0);
    }

    public PublicDialog(Context context, String title, String content) {
        this(context, title, content, "", "");
    }

    public PublicDialog(Context context, int title, int content, int leftText, int rightText) {
        this(context, title, content, leftText, rightText, null, null);
    }

    public PublicDialog(Context context, String title, String content, String leftText, String rightText) {
        this(context, title, content, leftText, rightText, null, null);
    }

    public PublicDialog(Context context, int title, int content, int leftText, int rightText, OnClickListener leftOl, OnClickListener rightOl) {
        // A zero id means no text and becomes "", which init then replaces with the layout's own
        // text.
        String titleStr = title != 0 ? context.getString(title) : "";
        String contentStr = content != 0 ? context.getString(content) : "";
        String leftTextStr = leftText != 0 ? context.getString(leftText) : "";
        String rightTextStr = rightText != 0 ? context.getString(rightText) : "";
        init(context, titleStr, contentStr, leftTextStr, rightTextStr, leftOl, rightOl);
    }

    public PublicDialog(Context context, String title, String content, String leftText, String rightText, OnClickListener leftOl, OnClickListener rightOl) {
        init(context, title, content, leftText, rightText, leftOl, rightOl);
    }


    public String getInputText() {
        // Returns the trimmed field text, e.g. "  1234 " becomes "1234". Returns null when there
        // is no field or no text.
        return contentTV != null && contentTV.getText() != null ? contentTV.getText().toString().trim() : null;
    }

    private void init(Context context, String title, String content, String leftText, String rightText, OnClickListener leftOl, OnClickListener rightOl) {

        this.mContext = context;

        alertDialog = new Dialog(mContext, R.style.CustomDialogStyle);

        // 得到加载view
        LayoutInflater layout = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layout.inflate(R.layout.public_dialog, null);
        // 设置对话框布局
        leftBT = view.findViewById(R.id.public_dialog_left_bt);
        rightBT = view.findViewById(R.id.public_dialog_right_bt);
        titleTV = view.findViewById(R.id.public_dialog_title);
        content_layout = view.findViewById(R.id.public_dialog_content_layout);
        if (!isCustomContentView) {
            contentTV = view.findViewById(R.id.public_dialog_content);
            contentTV.setMovementMethod(new ScrollingMovementMethod());
            // An empty message leaves the layout's default text in place.
            content = (content.equals("") ? contentTV.getText().toString() : content);
            setContent(content);
            // Starts as a read-only message of up to ten lines; setContentEnabled(true) turns it
            // into a one-line input.
            setContentEnabled(false);
        }
        lineView = view.findViewById(R.id.public_dialog_line);

        // Dismissal follows the callback on every click, so a listener cannot keep the dialog
        // open.
        leftBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLeftOl != null) {
                    mLeftOl.onClick(v);
                }
                alertDialog.dismiss();
            }
        });
        rightBT.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mRightOl != null) {
                    mRightOl.onClick(v);
                }
                alertDialog.dismiss();
            }
        });

        // setOnCancelListener cannot have run yet, so here cancelListener is null. The second
        // branch installs a handler that reports a cancel as a right-button tap on rightBT.
        if (cancelListener != null) {
            alertDialog.setOnCancelListener(cancelListener);
            if (mRightOl != null) {
                mRightOl.onClick(rightBT);
            }
        } else {
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mRightOl != null) {
                        mRightOl.onClick(rightBT);
                    }
                }
            });
        }

        // An empty title keeps the layout text; if that is also empty, showDialog hides it later.
        title = (title.equals("") ? titleTV.getText().toString() : title);
        setTitle(title);

        leftText = (leftText.equals("") ? leftBT.getText().toString() : leftText);
        setLeftButton(leftText);
        rightText = (rightText.equals("") ? rightBT.getText().toString() : rightText);
        setRightButton(rightText);

        // 设置按钮监听
        setLeftButtonClick(leftOl);
        setRightButtonClick(rightOl);

    }

    /**
     * 显示Dialog
     */
    public void showDialog() {
        // With the right button gone, the left one takes the middle-button background and the
        // separator line3 is hidden.
        if (rightBT.getVisibility() == View.GONE) {
            leftBT.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_public_middlebtn_bg));
            view.findViewById(R.id.public_dialog_line3).setVisibility(View.GONE);
        }
        // This only hides. A title left empty here stays hidden after later text changes unless
        // setTitleVisible(true) is called.
        if (TextUtils.isEmpty(titleTV.getText())) {
            // 标题为空，隐藏标题TV及下方线条
            titleTV.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
        // The inflated view is installed on the window each time the dialog is shown.
        alertDialog.getWindow().setContentView(view);
        alertDialog.show();
    }

    public void dismissDialog() {
        alertDialog.dismiss();
    }

    /**
     * 设置Title
     *
     * @param title
     */
    public void setTitle(String title) {
        titleTV.setText(title);
    }

    public void setTitleFontSize(float size) {
        titleTV.setTextSize(size);
    }

    public void setTitle(int title) {
        titleTV.setText(title);
    }

    /**
     * 设置title是否显示
     *
     * @param isVisable 是否显示
     */
    public void setTitle(boolean isVisable) {
        // Same effect as setTitleVisible: the title and the line under it show or hide together.
        if (!isVisable) {
            titleTV.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            titleTV.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置自定义View
     *
     * @param v
     */
    public void setContent(View v) {
        // Swaps the built-in field for the given view. contentTV still points to the removed
        // field, so getInputText and the text setters keep acting on it.
        content_layout.removeView(contentTV);
        content_layout.addView(v);
        isCustomContentView = true;
    }

    public void setHTMLContent(String content) {
        // HTML tags in content become styled spans before display.
        Spanned spanned = Html.fromHtml(content);
        contentTV.setText(spanned);
    }

    /**
     * 设置内容
     *
     * @param content
     */
    public void setContent(String content) {
        contentTV.setText(content);
    }

    public void setContentMaxLines(int maxLines){
        contentTV.setMaxLines(maxLines);
    }

    public void setContent(CharSequence content) {
        contentTV.setText(content);
    }

    public void setContent(int content) {
        contentTV.setText(content);
    }


    /**
     * 设置左侧按钮文字
     *
     * @param content
     */
    public void setLeftButton(String content) {
        leftBT.setText(content);
    }

    public void setLeftButton(int content) {
        leftBT.setText(content);
    }

    /**
     * 左侧按钮是否显示
     *
     * @param isVisable
     */
    public void setLeftButtonVisible(boolean isVisable) {
        if (isVisable) {
            leftBT.setVisibility(View.VISIBLE);
        } else {
            leftBT.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧按钮文字
     *
     * @param content
     */
    public void setRightButton(String content) {
        rightBT.setText(content);
    }

    public void setRightButton(int content) {
        rightBT.setText(content);
    }

    /**
     * 右侧按钮是否显示
     *
     * @param isVisable
     */
    public void setRightButtonVisible(boolean isVisable) {
        if (isVisable) {
            rightBT.setVisibility(View.VISIBLE);
        } else {
            rightBT.setVisibility(View.GONE);
        }
    }

    public void setTitleVisible(boolean isVisable) {
        if (isVisable) {
            titleTV.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            titleTV.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左侧按钮监听
     *
     * @param ol
     */
    public void setLeftButtonClick(OnClickListener ol) {
        mLeftOl = ol;
    }

    /**
     * 设置右侧按钮监听
     *
     * @param ol
     */
    public void setRightButtonClick(OnClickListener ol) {
        mRightOl = ol;
    }

    /**
     * 设置是否可通过返回键取消
     *
     * @param cancelable
     */
    public void setCancelable(boolean cancelable) {
        if (alertDialog != null) {
            // With cancelable false, back-key cancels are ignored, so the cancel handler from init
            // does not run for them.
            alertDialog.setCancelable(cancelable);
        }
    }

    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    public Dialog getDialog() {
        return alertDialog;
    }

    //左侧按钮文本颜色
    public void setLeftButtonColor(String color) {
        if (leftBT != null) {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a color name and throws
            // IllegalArgumentException for anything else.
            leftBT.setTextColor(Color.parseColor(color));
        }
    }

    //右侧Button文本颜色
    public void setRightButtonColor(String color) {
        if (rightBT != null) {
            rightBT.setTextColor(Color.parseColor(color));
        }
    }

    public void setContentEnabled(boolean isEnabled) {
        contentTV.setEnabled(isEnabled);
        // Enabled means an editable single-line input; disabled shows up to ten lines of message
        // text.
        if(isEnabled){
            contentTV.setMaxLines(1);
        }else{
            contentTV.setMaxLines(10);
        }
    }

    public EditText getContentTV() {
        return contentTV;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        cancelListener = onCancelListener;
        // A non-null listener replaces the handler from init, so a cancel then no longer reaches
        // the right-button listener. Null keeps the current handler.
        if (onCancelListener != null) {
            alertDialog.setOnCancelListener(onCancelListener);
        }
    }

    /**
     * Its own callback type, separate from View.OnClickListener; it receives the clicked button,
     * or rightBT on cancel.
     */
    public interface OnClickListener {
        void onClick(View view);
    }
}
