package com.dorlaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal progress dialog for a file transfer: a bar and a percentage. complete() fills it and
 * closes it.
 */
public class DownloadDialog {
    private final Context context;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView percentTv;

    public DownloadDialog(Context context) {
        this.context = context;
    }

    public void initView() {
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (20 * d);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (260 * d));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        percentTv = new TextView(context);
        percentTv.setGravity(Gravity.CENTER);
        percentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        percentTv.setText("0%");
        root.addView(percentTv);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(false);
    }

    public void show() {
        if (dialog == null) {
            initView();
        }
        dialog.show();
    }

    public void updateProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        int p = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(p);
        percentTv.setText(p + "%");
    }

    public void complete() {
        updateProgress(100);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
