/*
 * A wrapper that builds a styled Dialog from the public_share_dialog layout, with a title, text or
 * custom content, an optional image, a comment field and two buttons. Constructors that take
 * resource ids turn each non-zero id into a string, and init keeps the layout's own text for any
 * empty string. Each button runs its listener and then dismisses the dialog, while cancelling runs
 * only the right listener. showDialog must be called to display the dialog.
 */
package com.dorlaria.contact.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.utils.ImageLoaderUtils;

/**
 * Holds the dialog and its inflated view; every setter acts directly on views found in init.
 */
public class ShareDialog {
	private Button leftBT = null;
	private Button rightBT = null;
	private TextView titleTV = null;
	private TextView contentTV = null;
	private View lineView = null;
	private View view = null;
	private ImageView dialog_pic = null;
	/**
	 * Button callbacks are read when a click happens, so they can be replaced after construction.
	 */
	private OnClickListener mLeftOl = null;
	private OnClickListener mRightOl = null;
	private Dialog alertDialog = null;
	private LinearLayout content_layout = null;
	private boolean isCustomContentView = false;
	private EditText comment_content = null;
	public ShareDialog(Context context,String title,String content,String leftButton,String rightButton){
		// Both listeners start as null, so the buttons only dismiss until callbacks are set.
		this(context, title, content, leftButton, rightButton, null, null);

	}
	public ShareDialog(Context context,String title,String content,String leftButton,String rightButton,OnClickListener leftL,OnClickListener rightL){
		init(context, title, content, leftButton, rightButton, leftL, rightL);
	}

	public ShareDialog(Context context){
		// Zero ids mean no text, so the layout's defaults are kept for the title, the content and
		// both buttons.
		this(context,0,0);
	}
	public ShareDialog(Context context,int title,int content){
		this(context, title, content, 0, 0);
	}
	public ShareDialog(Context context,int title,int content,int leftButton,int rightButton){
		this(context, title, content, leftButton, rightButton, null, null);
	}
	public ShareDialog(Context context,int title,int content,int leftButton,int rightButton,OnClickListener leftL,OnClickListener rightL){
		String t = "";
		String c = "";
		String l = "";
		String r = "";
		// A zero id is skipped and stays an empty string, which init treats as keeping the default
		// text.
		if(title!=0)t=context.getString(title);
		if(content!=0)c=context.getString(content);
		if(leftButton!=0)l=context.getString(leftButton);
		if(rightButton!=0)r=context.getString(rightButton);
		init(context, t, c, l, r, leftL, rightL);
	}
	private void init(Context context,String title,String content,String leftButton,String rightButton,OnClickListener leftL,OnClickListener rightL){
		alertDialog = new Dialog(context,R.style.CustomDialogStyle);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it becomes the window's content in showDialog.
		view = inflater.inflate(R.layout.public_share_dialog, null);

		leftBT = view.findViewById(R.id.public_dialog_left_bt);
		rightBT = view.findViewById(R.id.public_dialog_right_bt);
		titleTV = view.findViewById(R.id.public_dialog_title);
		content_layout = view.findViewById(R.id.public_dialog_content_layout);
		contentTV = view.findViewById(R.id.dialog_content);
		dialog_pic = view.findViewById(R.id.dialog_pic);
		comment_content = view.findViewById(R.id.comment_content);
		lineView = view.findViewById(R.id.public_dialog_line);

		leftBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mLeftOl!=null)
					mLeftOl.onClick(v);
				// The callback runs before dismiss, so it can still read getComment or other
				// views.
				alertDialog.dismiss();
			}
		});

		rightBT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mRightOl!=null)
					mRightOl.onClick(v);
				alertDialog.dismiss();
			}
		});

		// A cancel counts as the right button: the right listener receives rightBT as its view,
		// and no dismiss call is needed here.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mRightOl!=null)
					mRightOl.onClick(rightBT);
			}
		});

		// An empty string keeps the text already in the layout; a null argument would throw here,
		// so the String constructors need non-null values.
		setTitle(title.equals("")?titleTV.getText().toString():title);
		setLeftButton(leftButton.equals("")?leftBT.getText().toString():leftButton);
		setRightButton(rightButton.equals("")?rightBT.getText().toString():rightButton);
		setContent(content.equals("")?contentTV.getText().toString():content);
		setLeftButtonClick(leftL);
		setRightButtonClick(rightL);
	}

	public void showDialog(){
		alertDialog.show();
		// The content view is set after show, once the dialog's window exists.
		alertDialog.getWindow().setContentView(view);
	}
	public void dismissDialog(){
		alertDialog.dismiss();
	}
	public void setTitle(String value){
		titleTV.setText(value);
	}
	public void setPhoto(String photoUrl) {
		// Loads photoUrl into the image view through ImageLoaderUtils and passes
		// app_attach_file_icon_pic as the default drawable.
		ImageLoaderUtils.loadImage(dialog_pic.getContext(),dialog_pic, photoUrl, R.drawable.app_attach_file_icon_pic);
	}
	public void setTitleFontSize(float size){
		titleTV.setTextSize(size);
	}
	public void setTitle(int value){
		titleTV.setText(value);
	}
	public String getComment() {
		// Returns the current text of the comment field, which a button callback can read before
		// the dialog is dismissed.
		return comment_content.getText().toString();
	}
	public void setCommentHint(String value) {
		comment_content.setHint(value);
	}
	public void setCommentText(String value) {
		comment_content.setText(value);
		// Places the cursor after the new text; value must not be null, because its length is
		// read.
		comment_content.setSelection(value.length());
	}
	/**
	 * Same effect as setTitleVisible: the title and its separator line are shown or hidden
	 * together.
	 */
	public void setTitle(boolean isShow){
		if(!isShow){
			titleTV.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}else {
			titleTV.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
	}
	public void setContent(View view){
		// Swaps the default text view out for a custom view; afterwards the String and int
		// overloads still write to contentTV, which is no longer in the layout.
		content_layout.removeView(contentTV);
		content_layout.addView(view);
		isCustomContentView = true;
	}
	public void setContent(String value){
		contentTV.setText(value);
	}
	public void setContent(int value){
		contentTV.setText(value);
	}
	public void setLeftButton(String value){
		leftBT.setText(value);
	}
	public void setLeftButton(int value){
		leftBT.setText(value);
	}
	public void setLeftButtonVisible(boolean isShow){
		if(isShow)
			leftBT.setVisibility(View.VISIBLE);
		else
			leftBT.setVisibility(View.GONE);
	}
	public void setRightButton(String value){
		rightBT.setText(value);
	}
	public void setRightButton(int value){
		rightBT.setText(value);
	}
	public void setRightButtonVisible(boolean isShow){
		if(isShow)
			rightBT.setVisibility(View.VISIBLE);
		else
			rightBT.setVisibility(View.GONE);
	}
	public void setTitleVisible(boolean isShow){
		if(isShow){
			titleTV.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
		else{
			titleTV.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
	}

	public void setPanelLinkVisible(boolean isShow){
		// Looks up panelLink on each call; if the layout has no such view, the lookup returns null
		// and this throws.
		if(isShow)
			view.findViewById(R.id.panelLink).setVisibility(View.VISIBLE);
		else view.findViewById(R.id.panelLink).setVisibility(View.GONE);
	}

	/**
	 * Null is allowed and leaves the button only dismissing the dialog.
	 */
	public void setLeftButtonClick(OnClickListener l) {
		this.mLeftOl = l;
	}
	/**
	 * This listener also runs when the dialog is cancelled.
	 */
	public void setRightButtonClick(OnClickListener l) {
		this.mRightOl = l;
	}

	public void setEditTextMaxText(int editTextMaxText){
		if(comment_content!=null){
			// Replaces any filters already on the field with a single length cap, e.g. 140 stops
			// input at 140 characters.
			InputFilter[] filters = {new InputFilter.LengthFilter(editTextMaxText)};
			comment_content.setFilters(filters);
		}
	}

	/**
	 * A click interface separate from View.OnClickListener; callers pass it to the constructors
	 * and the button setters.
	 */
	public interface OnClickListener {
		public void onClick(View v);
	}
}
