/*
 * Builds AlertDialogs whose negative and positive buttons get a shared background drawable and
 * text colour once the dialog is shown, and which by default can be dismissed by the back key or
 * an outside tap.
 */
package com.valvirex.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.utils.ResourceUtils;
import android.widget.Button;

/**
 * for set alterdialog button text color
 */
public class NemoAlertDialogBuilder extends AlertDialog.Builder {
    /**
     * Kept so the show listener can load the button drawable and colour from resources.
     */
    private final Context mContext;
    
    public NemoAlertDialogBuilder(Context context) {   
        super(context);
        mContext = context;
    }
    
    
    public NemoAlertDialogBuilder(Context context, int themeResId) {
        super(context,themeResId);
        mContext = context;
    }
    
    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        // Styling waits for onShow because AlertDialog creates its buttons only when the dialog is
        // first shown, and getButton returns null before that. A dialog lacking one of the buttons
        // just skips it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog d = (AlertDialog) dialogInterface;
                Button negButton = d.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button posButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
                if (negButton != null) {
                    negButton.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getResDrawableID("dialog_button_background")));
                    negButton.setTextColor(mContext.getResources().getColor(ResourceUtils.getResColorID("nemo_black_70")));
                    negButton.invalidate();
                }   
                if (posButton != null) {
                    posButton.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceUtils.getResDrawableID("dialog_button_background")));
                    posButton.setTextColor(mContext.getResources().getColor(ResourceUtils.getResColorID("nemo_black_70")));
                    posButton.invalidate();
                }
            }
        });
        // Callers can override these defaults after create, as AlertUtil.popupKickedOut does.
        dialog.setCancelable(true);// 设置点击外部区域是否消失
        dialog.setCanceledOnTouchOutside(true);
        return dialog; 
    }
}
