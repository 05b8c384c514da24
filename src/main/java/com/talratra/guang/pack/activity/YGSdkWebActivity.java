/*
 * Hosts one BaseWebView that fills the screen, and relays the activity's lifecycle to
 * DWebViewManager. onCreate configures the view before it loads the URL, onResume and onPause
 * report the page being shown and hidden, the back key uses web history first, and onDestroy
 * releases the view.
 */
package com.talratra.guang.pack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvetor.web.view.BaseWebView;

import unnamed.DWebViewManager;
import unnamed.SdkCore;

/**
 * SDK 的网页页：在 BaseWebView 中打开 intent 给出的网址（EXTRA_URL，否则 intent 的 data），
 * 网页的显示、隐藏与恢复都告诉网页的脚本，返回键先在网页内后退。
 */
public class YGSdkWebActivity extends Activity {

    public static final String EXTRA_URL = "url";

    private BaseWebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, YGSdkWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new BaseWebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Configured before loadUrl so the first page load already uses this setup, with debugging
        // following SdkCore.
        DWebViewManager.setupWebView(this, webView, SdkCore.isDebugEnabled());
        String url = readUrl(getIntent());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * The extra wins; the intent's data URI is used only when the extra is missing or empty, and
     * with neither the view stays blank.
     */
    private static String readUrl(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url) && intent.getData() != null) {
            url = intent.getData().toString();
        }
        return url;
    }

    public BaseWebView getWebView() {
        return webView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DWebViewManager.notifyResume(webView);
        DWebViewManager.notifyPageShow(webView);
    }

    @Override
    protected void onPause() {
        // Reported before super.onPause, mirroring onResume, which reports after super.
        DWebViewManager.notifyPageHide(webView);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // goBackIfPossible returns false when no web history is left, and then the activity closes
        // normally.
        if (!DWebViewManager.goBackIfPossible(webView)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        DWebViewManager.destroyWebView(webView);
        // Cleared after the view is destroyed, so getWebView returns null from here on.
        webView = null;
        super.onDestroy();
    }
}
