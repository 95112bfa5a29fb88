/*
 * Extends the system WebView engine so that page loads can carry extra HTTP headers. A
 * "user-agent" entry is appended to the WebView's user-agent string instead of being sent as a
 * header. A cookie map is also held behind plain accessors.
 */
package org.apache.cordova.engine;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.HashMap;

import org.apache.cordova.CordovaPreferences;

public class VPlusWebViewEngine extends SystemWebViewEngine{
    private HashMap<String,String> cookies;

	public HashMap<String, String> getCookies() {
        return cookies;
    }

    public void setCookies(HashMap<String, String> cookies) {
        this.cookies = cookies;
    }


    public VPlusWebViewEngine(Context context, CordovaPreferences preferences) {
        super(context, preferences);
    }

    public VPlusWebViewEngine(SystemWebView webView) {
        this(webView, null);
    }
    public VPlusWebViewEngine(SystemWebView webView, CordovaPreferences preferences) {
        super(webView, preferences);
    }

    private HashMap<String,String> extraHeaders;

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        // With no header map, or an empty one, the plain single-argument load is used.
        if (extraHeaders != null && extraHeaders.size() > 0) {
            // The key must match the lowercase "user-agent" exactly; any other casing is sent as
            // an ordinary header.
            if (extraHeaders.containsKey("user-agent")) {
                String userAgent = extraHeaders.get("user-agent");
                if (userAgent != null && userAgent.trim().length() > 0) {
                    WebSettings webSettings = ((SystemWebView)getView()).getSettings();
                    String originalUserAgent = webSettings.getUserAgentString();
                    // Appends the trimmed value with one space, e.g. base "B" and value " App/1 "
                    // give "B App/1".
                    webSettings.setUserAgentString(originalUserAgent + " " + userAgent.trim());
                    // The key is removed from the stored map, which is the caller's own map as
                    // passed to setExtraHeaders. This keeps it out of the headers and stops a
                    // later load from appending it twice.
                    extraHeaders.remove("user-agent");
                }
            }
            ((SystemWebView)getView()).loadUrl(url, extraHeaders);
        } else {
            ((SystemWebView)getView()).loadUrl(url);
        }
    }

    public HashMap<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    public void setExtraHeaders(HashMap<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }
}
