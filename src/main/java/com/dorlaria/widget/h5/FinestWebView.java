package com.dorlaria.widget.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Opens a URL in the in-app browser (FinestWebViewActivity). The Builder collects the look and the
 * menu of the browser screen; show(url) starts it.
 */
public class FinestWebView {

    public static class Builder implements Serializable {
        private final transient Context context;
        Integer theme;
        boolean showUrl = true;
        String titleDefault;
        int toolbarScrollFlags;
        boolean webViewJavaScriptEnabled = true;
        Integer webViewMixedContentMode;
        int menuSelector;
        int progressBarColorRes;
        int menuTextGravity;
        int menuTextPaddingRightRes;
        int dividerHeight = -1;
        boolean showSwipeRefreshLayout = true;
        boolean showIconBack = true;
        boolean showIconForward = true;
        boolean showMenuFind;
        boolean showMenuCopyLink = true;
        boolean showMenuOpenWith = true;
        boolean showMenuRefresh = true;
        boolean showMenuShareVia = true;
        boolean gradientDivider = true;
        int stringResRefresh;
        int stringResCopyLink;
        int stringResOpenWith;
        int animationOpenEnter, animationOpenExit, animationCloseEnter, animationCloseExit;
        String url;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder theme(int theme) { this.theme = theme; return this; }
        public Builder showUrl(boolean showUrl) { this.showUrl = showUrl; return this; }
        public Builder titleDefault(String titleDefault) { this.titleDefault = titleDefault; return this; }
        public Builder toolbarScrollFlags(int flags) { this.toolbarScrollFlags = flags; return this; }
        public Builder webViewJavaScriptEnabled(boolean enabled) { this.webViewJavaScriptEnabled = enabled; return this; }
        public Builder webViewMixedContentMode(int mode) { this.webViewMixedContentMode = mode; return this; }
        public Builder menuSelector(int selector) { this.menuSelector = selector; return this; }
        public Builder progressBarColorRes(int colorRes) { this.progressBarColorRes = colorRes; return this; }
        public Builder menuTextGravity(int gravity) { this.menuTextGravity = gravity; return this; }
        public Builder menuTextPaddingRightRes(int dimenRes) { this.menuTextPaddingRightRes = dimenRes; return this; }
        public Builder dividerHeight(int height) { this.dividerHeight = height; return this; }
        public Builder showSwipeRefreshLayout(boolean show) { this.showSwipeRefreshLayout = show; return this; }
        public Builder showIconBack(boolean show) { this.showIconBack = show; return this; }
        public Builder showIconForward(boolean show) { this.showIconForward = show; return this; }
        public Builder showMenuFind(boolean show) { this.showMenuFind = show; return this; }
        public Builder showMenuCopyLink(boolean show) { this.showMenuCopyLink = show; return this; }
        public Builder showMenuOpenWith(boolean show) { this.showMenuOpenWith = show; return this; }
        public Builder showMenuRefresh(boolean show) { this.showMenuRefresh = show; return this; }
        public Builder showMenuShareVia(boolean show) { this.showMenuShareVia = show; return this; }
        public Builder gradientDivider(boolean gradient) { this.gradientDivider = gradient; return this; }
        public Builder stringResRefresh(int res) { this.stringResRefresh = res; return this; }
        public Builder stringResCopyLink(int res) { this.stringResCopyLink = res; return this; }
        public Builder stringResOpenWith(int res) { this.stringResOpenWith = res; return this; }

        public Builder setCustomAnimations(int openEnter, int openExit, int closeEnter, int closeExit) {
            this.animationOpenEnter = openEnter;
            this.animationOpenExit = openExit;
            this.animationCloseEnter = closeEnter;
            this.animationCloseExit = closeExit;
            return this;
        }

        public void show(String url) {
            this.url = url;
            Intent intent = new Intent(context, FinestWebViewActivity.class);
            intent.putExtra(FinestWebViewActivity.EXTRA_BUILDER, this);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity && animationOpenEnter != 0) {
                ((Activity) context).overridePendingTransition(animationOpenEnter, animationOpenExit);
            }
        }
    }
}
