package com.dorlaria.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorlaria.interfaces.IDialog;

/**
 * Dialog with the app's standard body (VBaseDialog). The Builder makes the dialog on create() and
 * keeps changing it afterwards, so setters called after create() still take effect. A button runs
 * its listener, then closes the dialog.
 */
public class VplusDialog extends Dialog {
    private final VBaseDialog body = new VBaseDialog();

    public VplusDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(body.createView(context));
    }

    public IDialog getIDialog() {
        return body;
    }

    public static class Builder {
        private final Context context;
        private VplusDialog dialog;
        private View contentView;
        private String title;
        private String message;
        private boolean cancelable = true;
        private String positiveText, negativeText;
        private View.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            apply();
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            apply();
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            apply();
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            apply();
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            apply();
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            apply();
            return this;
        }

        public VplusDialog create() {
            if (dialog == null) {
                dialog = new VplusDialog(context);
                if (contentView != null) {
                    dialog.body.setContentView(contentView);
                }
                apply();
            }
            return dialog;
        }

        public IDialog getIDialog() {
            return create().getIDialog();
        }

        public Dialog show() {
            create().show();
            return dialog;
        }

        private void apply() {
            if (dialog == null) {
                return;
            }
            VBaseDialog body = dialog.body;
            if (contentView != null && contentView.getParent() == null) {
                body.setContentView(contentView);
            }
            body.setTitle(title);
            body.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            bind((TextView) body.getPositiveButton(), positiveText, positiveListener);
            bind((TextView) body.getNegativeButton(), negativeText, negativeListener);
        }

        private void bind(TextView button, String text, final View.OnClickListener listener) {
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
