/*
 * Keeps a process-wide registry of DWebView instances held through weak references, and offers
 * static helpers that configure, script, navigate and tear down web views. setupWebView registers
 * a view through addWebView, and setBlockNetworkImageAll later walks that same list under the
 * class lock, pruning entries whose view has been collected. Script helpers funnel through
 * evaluateScript, which prepends a decoded prefix and picks evaluateJavascript or loadUrl by API
 * level. URL helpers normalize, encode, classify or hand off addresses to other activities, and
 * postJson wraps a JSON payload in an envelope before posting it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.syvetor.web.view.BaseWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class DWebViewManager {
    /**
     * Created lazily by the first addWebView call and touched only while holding the
     * DWebViewManager class lock. Weak references let views be garbage-collected without explicit
     * removal, and null or cleared entries are pruned whenever the list is walked.
     */
    private static ArrayList<WeakReference<DWebView>> webViews;
    /**
     * Returned by encodeUrl when URL encoding throws.
     */
    public static final String defaultUrl = StringDecoder.decode(new byte[]{}, new byte[] {});

    // Registers the web view once; cleared references are dropped on the way.
    public static void addWebView(DWebView webView) {
        if (webView == null) {
            return;
        }
        // Same lock as setBlockNetworkImageAll, so a registration cannot change the list while
        // that method is iterating it.
        synchronized(DWebViewManager.class) {
            if (webViews == null) {
                webViews = new ArrayList<>();
            }

            // Stale entries are gathered first and removed after the loop, because removing inside
            // the for-each would throw ConcurrentModificationException.
            ArrayList<WeakReference<DWebView>> staleRefs = new ArrayList<>();

            for (WeakReference<DWebView> weakRef : webViews) {
                if (weakRef == null) {
                    staleRefs.add(weakRef);
                } else {
                    DWebView existing = weakRef.get();
                    if (existing == null) {
                        staleRefs.add(weakRef);
                    } else if (existing == webView) {
                        return;
                    }
                }
            }
            webViews.removeAll(staleRefs);
            webViews.add(new WeakReference<>(webView));
        }

    }


    private static void evaluateScript(DWebView webView, String script) {
        // From API 19, evaluateJavascript runs the prefixed script without a navigation. Older
        // versions load the same prefixed string through loadUrl and also pass it to the analytics
        // helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(StringDecoder.decode(new byte[]{}, new byte[] {}) + script, null);
        } else {
            String fullScript = StringDecoder.decode(new byte[]{}, new byte[] {}) + script;
            webView.loadUrl(fullScript);
            SensorsDataAutoTrackHelper.loadUrl2(webView, fullScript);
        }

    }

    public static String encodeUrl(@NonNull String input) {
        try {
            // A decoded prefix goes in front of the URL-encoded input. The charset name given to
            // URLEncoder is also decoded at run time, so an unsupported name lands in the catch
            // and yields defaultUrl.
            String encoded = StringDecoder.decode(new byte[]{}, new byte[] {}) + URLEncoder.encode(input, StringDecoder.decode(new byte[]{}, new byte[] {}));
            return encoded;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return defaultUrl;
        }
    }

    public static String normalizeUrl(@NonNull String url) {
        // When the url begins with the decoded marker, a second decoded string is put in front
        // before matching. Input that then matches the pattern is returned unchanged, and anything
        // else goes through encodeUrl.
        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[] {}))) {
            url = StringDecoder.decode(new byte[]{}, new byte[] {}) + url;
        }

        return matchesUrlPattern(url) ? url : encodeUrl(url);
    }

    public static boolean isSpecialUrl(String url) {
        // True when either decoded fragment occurs anywhere in the url; a null url yields false
        // instead of throwing.
        return url != null && (url.contains(StringDecoder.decode(new byte[]{}, new byte[] {})) || url.contains(StringDecoder.decode(new byte[]{}, new byte[] {})));
    }

    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            // The view is detached from its parent and its children are removed before destroy
            // releases it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ViewGroup parent = (ViewGroup)webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
            }

            webView.removeAllViews();
            webView.destroy();
        }
    }

    public static boolean goBackIfPossible(WebView webView) {
        // The return value tells the caller whether a back navigation happened, so on false it can
        // fall through to its own back handling.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public static void notifyPageShow(DWebView webView) {
        // The page-show, page-hide, online-state and resume helpers each send one decoded script
        // through evaluateScript; dispatchOnlineState picks between two scripts by its flag.
        evaluateScript(webView, StringDecoder.decode(new byte[]{}, new byte[] {}));
    }

    public static void notifyPageHide(DWebView webView) {
        evaluateScript(webView, StringDecoder.decode(new byte[]{}, new byte[] {}));
    }

    public static void dispatchOnlineState(DWebView webView, boolean isOnline) {
        evaluateScript(webView, isOnline ? StringDecoder.decode(new byte[]{}, new byte[] {}) : StringDecoder.decode(new byte[]{}, new byte[] {}));
    }

    public static void notifyResume(DWebView webView) {
        evaluateScript(webView, StringDecoder.decode(new byte[]{}, new byte[] {}));
    }

    @TargetApi(19)
    public static void setupWebView(Context context, DWebView webView, boolean debugMode) {
        if (webView == null) {
            return;
        }

        // Remote debugging is a static, process-wide switch, so debugMode from the most recent
        // setup call applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(debugMode);
        }

        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        WebSettings settings = webView.getSettings();
        // When there are no settings, nothing below runs, including addWebView, so such a view is
        // never reached by setBlockNetworkImageAll.
        if (settings == null) {
            return;
        }

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // File access is allowed here, but scripts loaded from file URLs may not read other files
        // or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadsImagesAutomatically(true);
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
        settings.setSupportMultipleWindows(false);
        settings.setDatabaseEnabled(true);
        // Database files go in an app-private directory, because getDir is called with mode 0,
        // which is MODE_PRIVATE.
        String databasePath = context.getDir(StringDecoder.decode(new byte[]{}, new byte[] {}), 0).getPath();
        settings.setDatabasePath(databasePath);
        settings.setGeolocationEnabled(true);
        // Registering the view here lets later setBlockNetworkImageAll calls reach it; the weak
        // reference does not keep it alive.
        addWebView(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        removeJsInterfaces(webView);
        AnalyticsInitializer.enableWebViewTracking(webView);
        String userAgent = settings.getUserAgentString();
        DeviceInfo.setAppChannel(userAgent);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Applies the flag to each registered view that is still alive, and does nothing before the
     * first registration. Cleared references found on the way are dropped, as in addWebView.
     */
    public static void setBlockNetworkImageAll(boolean blockImages) {
        synchronized(DWebViewManager.class) {
            if (webViews == null) {
                return;
            }

            ArrayList<WeakReference<DWebView>> staleRefs = new ArrayList<>();

            for (WeakReference<DWebView> webViewRef : webViews) {
                if (webViewRef == null) {
                    staleRefs.add(webViewRef);
                } else {
                    DWebView webView = webViewRef.get();
                    if (webView == null) {
                        staleRefs.add(webViewRef);
                    } else {
                        WebSettings settings = webView.getSettings();
                        if (settings != null) {
                            settings.setBlockNetworkImage(blockImages);
                        }
                    }
                }
            }
            webViews.removeAll(staleRefs);
        }

    }

    public static void removeJsInterfaces(WebView view) {
        // Removes the three decoded interface names only below API 17; on newer versions the
        // method does nothing.
        if (view != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[] {}));
            view.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[] {}));
            view.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[] {}));
        }
    }

    /**
     * Differs from setupWebView in several ways: it disables over-scroll, turns off file access,
     * database storage and geolocation, and installs a WebViewClient that forwards to the
     * callback. It also skips addWebView and the analytics setup, so setBlockNetworkImageAll never
     * reaches views set up here.
     */
    @TargetApi(19)
    public static void setupWebViewWithClient(DWebView webView, boolean debugMode, WebViewCallback callback) {
        if (webView == null) {
            return;
        }

        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(debugMode);
        }

        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(-1);
        settings.setSupportMultipleWindows(false);
        settings.setDatabaseEnabled(false);
        settings.setGeolocationEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        removeJsInterfaces(webView);
        String userAgent = settings.getUserAgentString();
        DeviceInfo.setAppChannel(userAgent);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // The client asks the callback first; with a null callback it behaves like a default
        // WebViewClient.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished2(view, url);
                }

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself; otherwise the
                // default decision applies.
                if (callback != null && callback.shouldOverrideUrl(view, url)) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public static boolean matchesUrlPattern(String input) {
        // The pattern is decoded and compiled on every call. Both the pattern text and the input
        // are trimmed, so surrounding whitespace never affects the result, and matches() requires
        // the whole string to fit.
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[] {}).trim());
        boolean matches = pattern.matcher(input.trim()).matches();
        return matches;
    }

    /**
     * Lets callers observe finished pages and take over url loads through the client installed by
     * setupWebViewWithClient.
     */
    public interface WebViewCallback {
        void onPageFinished2(WebView view, String url);

        boolean shouldOverrideUrl(WebView view, String url);
    }

    // Hands URLs outside the two in-app prefixes to an external activity.
    public static boolean openExternalUrl(Context context, String url) {
        // There are three outcomes. A url that starts with neither prefix returns true and is
        // started in an activity only when startsWithKnownScheme is false. A prefixed url that
        // ends in the decoded suffix is started in an activity and returns true unless that start
        // throws, and every other prefixed url returns false.
        boolean startsWithFirstPrefix = url.startsWith(StringDecoder.decode(new byte[]{}, new byte[] {}));

        if (!startsWithFirstPrefix && !url.startsWith(StringDecoder.decode(new byte[]{}, new byte[] {}))) {
            // Urls with a known scheme are reported as handled without starting anything.
            if (startsWithKnownScheme(url)) {
                return true;
            }

            try {
                // A failed start, for example when no activity resolves the intent, is swallowed,
                // and the url still counts as handled.
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[] {}), Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception ignored) {
            }

            return true;
        }

        if (url.endsWith(StringDecoder.decode(new byte[]{}, new byte[] {}))) {
            try {
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[] {}), Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    private static boolean startsWithKnownScheme(String url) {
        // A null url counts as a match; otherwise the url must start with one of four decoded
        // prefixes.
        if (url == null) {
            return true;
        }

        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[] {}))) {
            return true;
        } else if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[] {}))) {
            return true;
        } else if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[] {}))) {
            return true;
        } else {
            return url.startsWith(StringDecoder.decode(new byte[]{}, new byte[] {}));
        }
    }

    public static void evaluateJavascript(BaseWebView webView, String javaScript) {
        try {
            // A null view, a null script or a whitespace-only script is skipped. Any exception
            // from BaseWebView.evaluateJavascript is printed and swallowed.
            if (webView != null && javaScript != null && !TextUtils.isEmpty(javaScript.trim())) {
                webView.evaluateJavascript(javaScript);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postJson(final WebView webView, String url, JSONObject data) {
        // The payload is wrapped under one decoded key next to two other decoded keys set to 0. A
        // failing put is printed, and the partly built body is still posted.
        JSONObject body = new JSONObject();

        try {
            body.put(StringDecoder.decode(new byte[]{}, new byte[] {}), 0);
            body.put(StringDecoder.decode(new byte[]{}, new byte[] {}), 0);
            body.put(StringDecoder.decode(new byte[]{}, new byte[] {}), data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body is encoded as UTF-8 explicitly, so the posted bytes do not depend on the
        // platform's default charset.
        byte[] postData = body.toString().getBytes(StandardCharsets.UTF_8);
        webView.postUrl(url, postData);
        // The analytics helper receives the same url and bytes that were posted.
        SensorsDataAutoTrackHelper.postUrl2(webView, url, postData);
    }

}
