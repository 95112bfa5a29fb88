package com.dorlaria.widget.h5;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The in-app browser FinestWebView.Builder opens: a title bar (close, back/forward when asked,
 * title, URL when asked, a menu with the enabled actions), a progress line and the WebView.
 */
public class FinestWebViewActivity extends Activity {
    public static final String EXTRA_BUILDER = "builder";
    private static final int MENU_REFRESH = 1, MENU_COPY = 2, MENU_OPEN_WITH = 3, MENU_SHARE = 4;

    private FinestWebView.Builder b;
    private WebView webView;
    private TextView titleTv, urlTv;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        b = (FinestWebView.Builder) getIntent().getSerializableExtra(EXTRA_BUILDER);
        if (b == null) {
            b = new FinestWebView.Builder(this);
        }
        if (b.theme != null && b.theme != 0) {
            setTheme(b.theme);
        }
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#F7F7F7"));
        bar.setMinimumHeight(dp(48));
        bar.addView(iconButton(android.R.drawable.ic_menu_close_clear_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        if (b.showIconBack) {
            bar.addView(iconButton(android.R.drawable.ic_media_rew, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) webView.goBack();
                }
            }));
        }
        if (b.showIconForward) {
            bar.addView(iconButton(android.R.drawable.ic_media_ff, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoForward()) webView.goForward();
                }
            }));
        }
        LinearLayout titles = new LinearLayout(this);
        titles.setOrientation(LinearLayout.VERTICAL);
        titleTv = new TextView(this);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setSingleLine(true);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);
        titleTv.setText(b.titleDefault);
        titles.addView(titleTv);
        urlTv = new TextView(this);
        urlTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        urlTv.setSingleLine(true);
        urlTv.setVisibility(b.showUrl ? View.VISIBLE : View.GONE);
        titles.addView(urlTv);
        bar.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (b.showMenuRefresh || b.showMenuCopyLink || b.showMenuOpenWith || b.showMenuShareVia) {
            bar.addView(iconButton(android.R.drawable.ic_menu_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v);
                }
            }));
        }
        root.addView(bar);
        if (b.dividerHeight != 0) {
            View divider = new View(this);
            divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    b.dividerHeight > 0 ? b.dividerHeight : 1));
        }

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        if (b.progressBarColorRes != 0) {
            progressBar.getProgressDrawable().setColorFilter(getResources().getColor(b.progressBarColorRes), PorterDuff.Mode.SRC_IN);
        }
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(3)));

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(b.webViewJavaScriptEnabled);
        settings.setDomStorageEnabled(true);
        if (b.webViewMixedContentMode != null) {
            settings.setMixedContentMode(b.webViewMixedContentMode);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                urlTv.setText(url);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                }
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        if (b.url != null) {
            urlTv.setText(b.url);
            webView.loadUrl(b.url);
        }
    }

    private ImageButton iconButton(int icon, View.OnClickListener l) {
        ImageButton ib = new ImageButton(this);
        ib.setImageResource(icon);
        ib.setBackgroundColor(Color.TRANSPARENT);
        ib.setColorFilter(Color.parseColor("#555555"));
        ib.setOnClickListener(l);
        ib.setLayoutParams(new LinearLayout.LayoutParams(dp(44), dp(44)));
        return ib;
    }

    private String label(int res, String fallback) {
        return res != 0 ? getString(res) : fallback;
    }

    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        Menu menu = popup.getMenu();
        if (b.showMenuRefresh) menu.add(0, MENU_REFRESH, 0, label(b.stringResRefresh, "Refresh"));
        if (b.showMenuCopyLink) menu.add(0, MENU_COPY, 1, label(b.stringResCopyLink, "Copy link"));
        if (b.showMenuOpenWith) menu.add(0, MENU_OPEN_WITH, 2, label(b.stringResOpenWith, "Open with"));
        if (b.showMenuShareVia) menu.add(0, MENU_SHARE, 3, "Share");
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String url = webView.getUrl();
                switch (item.getItemId()) {
                    case MENU_REFRESH:
                        webView.reload();
                        return true;
                    case MENU_COPY:
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("url", url));
                        return true;
                    case MENU_OPEN_WITH:
                        startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), item.getTitle()));
                        return true;
                    case MENU_SHARE:
                        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
                        startActivity(Intent.createChooser(send, item.getTitle()));
                        return true;
                }
                return false;
            }
        });
        popup.show();
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (b != null && b.animationCloseEnter != 0) {
            overridePendingTransition(b.animationCloseEnter, b.animationCloseExit);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
