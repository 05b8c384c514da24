/*
 * Static helpers around WebView: building JavaScript call strings, running scripts, sending URLs
 * to other apps, setting up and destroying views, posting JSON bodies and events. initWebView
 * registers each set-up view in a shared list of weak references guarded by the class lock.
 * setBlockImages later walks that list to change image loading on every live view. Both addWebView
 * and setBlockImages drop entries whose view has been collected.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * WebView工具类
 */
public class WebViewUtils {

    /**
     * Created lazily by addWebView; weak references let registered views be collected without
     * unregistering, and every access locks on WebViewUtils.class.
     */
    private static ArrayList<WeakReference<WebView>> webViews;

    /**
     * Inserts value right after the first character of the first match of a marker string from
     * i11I1i1.II1i; e.g. marker at index 3 keeps characters 0 to 3, then value, then the rest from
     * index 4. Strings are wrapped between two more such strings, other objects use toString. A
     * null or blank target, a null value or no marker returns the target unchanged.
     */
    public static String insertValue(String targetValue, Object value) {
        if (targetValue == null || TextUtils.isEmpty(targetValue.trim()) || value == null) {
            return targetValue;
        }
        int j = targetValue.indexOf(i11I1i1.II1i(new byte[]{}, new byte[]{}));
        if (j == -1) {
            return targetValue;
        }
        if (value instanceof String) {
            value = i11I1i1.II1i(new byte[]{}, new byte[]{}) + value + i11I1i1.II1i(new byte[]{}, new byte[]{});
        }
        targetValue = targetValue.substring(0, j + 1) + value + targetValue.substring(j + 1, targetValue.length());
        return targetValue;
    }

    /**
     * Skips a null view or blank script; any exception from running it is printed, not thrown.
     */
    public static void evaluateScript(DWebView webView, String script) {
        try {
            if (webView == null || script == null || TextUtils.isEmpty(script.trim())) {
                return;
            }
            webView.evaluateJavascript(script);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开外部链接
     */
    public static boolean openExternalUrl(Context context, String url) {
        // Returns false, leaving the URL to the caller, when it starts with either of two
        // prefixes; otherwise returns true as handled, after either dropping a blocked URL or
        // starting an Intent with an action string from i11I1i1.II1i. A failed startActivity is
        // swallowed and still returns true.
        if (url.startsWith(i11I1i1.II1i(new byte[]{}, new byte[]{})) || url.startsWith(i11I1i1.II1i(new byte[]{}, new byte[]{}))) {
            return false;
        }

        if (isBlockedUrl(url)) {
            return true;
        }

        try {
            Intent intent = new Intent(i11I1i1.II1i(new byte[]{}, new byte[]{}), Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The do-while(false) lets each check break out with the flag set; null, or a URL starting
     * with any of four prefixes, counts as blocked.
     */
    private static boolean isBlockedUrl(String url) {
        boolean isBlocked = false;
        do {
            if (url == null) {
                isBlocked = true;
                break;
            }

            if (url.startsWith(i11I1i1.II1i(new byte[]{}, new byte[]{})) ||
                    url.startsWith(i11I1i1.II1i(new byte[]{}, new byte[]{})) ||
                    url.startsWith(i11I1i1.II1i(new byte[]{}, new byte[]{})) ||
                    url.startsWith(i11I1i1.II1i(new byte[]{}, new byte[]{}))) {
                isBlocked = true;
                break;
            }
        } while (false);

        return isBlocked;
    }

    /**
     * 初始化WebView
     *
     * @param context        上下文环境
     * @param webView        WebView
     * @param isWebDebugable 是否可以调试
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void initWebView(Context context, WebView webView, boolean isWebDebugable) {
        if (webView == null || context == null) {
            return;
        }
        // Only the application context is used from here on, to get the database directory.
        context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This switch is static and applies to all WebViews in the process, so the last
            // caller's flag wins.
            WebView.setWebContentsDebuggingEnabled(isWebDebugable);
        }
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        // With no settings the view keeps only the chrome client and is never registered for
        // setBlockImages.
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
        settings.setLoadsImagesAutomatically(true);

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setSupportMultipleWindows(false);

        settings.setDatabaseEnabled(true);
        // The database path is a private app directory named by a string from i11I1i1.II1i.
        String dir = context.getDir(i11I1i1.II1i(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        settings.setGeolocationEnabled(true);
        settings.setTextZoom(100);

        // File access stays on, but pages loaded from file URLs cannot reach other files or other
        // origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Registration makes the view reachable by setBlockImages; mixed-content mode is set
        // afterwards only on Lollipop and later.
        addWebView(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Acts only below Jelly Bean MR1.
        removeJsInterfaces(webView);
    }

    /**
     * Under the class lock, scans the list once: a view already present returns at once, skipping
     * cleanup; otherwise null or cleared references are removed and the new one appended, so each
     * live view appears at most once.
     */
    public static void addWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        synchronized (WebViewUtils.class) {
            if (webViews == null) {
                webViews = new ArrayList<>();
            }
            ArrayList<WeakReference<WebView>> wfs = new ArrayList<>();
            for (WeakReference<WebView> wv : webViews) {
                if (wv == null) {
                    wfs.add(wv);
                    continue;
                }
                WebView wvv = wv.get();
                if (wvv == null) {
                    wfs.add(wv);
                    continue;
                }
                if (wvv == webView) {
                    return;
                }
            }
            webViews.removeAll(wfs);
            webViews.add(new WeakReference<>(webView));
        }
    }

    /**
     * 判断当前网页是否含有指定JS函数
     *
     * @param webView  {@link WebView}
     * @param funcName JS函数名
     * @param callback {@link ValueCallback}
     */
    public static void hasJsFunction(WebView webView, String funcName, ValueCallback<Boolean> callback) {
        // An empty name answers false only when a callback exists. Below KitKat, or when building
        // or running the check throws, the answer is true, so the function counts as present
        // whenever it cannot be checked.
        if (TextUtils.isEmpty(funcName) && callback != null) {
            callback.onReceiveValue(false);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Two patterns from i11I1i1.II1i are stripped with replaceAll, as regular
                // expressions; the cleaned name is passed twice to String.format, and the answer
                // is true only when the script's result equals another such string.
                String clearName = funcName.replaceAll(i11I1i1.II1i(new byte[]{}, new byte[]{}), "").replaceAll(i11I1i1.II1i(new byte[]{}, new byte[]{}), "");
                webView.evaluateJavascript(String.format(i11I1i1.II1i(new byte[]{}, new byte[]{}), clearName, clearName), value -> {
                    if (callback != null) {
                        callback.onReceiveValue(TextUtils.equals(i11I1i1.II1i(new byte[]{}, new byte[]{}), value));
                    }
                });
            } catch (Exception e) {
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
            }
        } else {
            if (callback != null) {
                callback.onReceiveValue(true);
            }
        }
    }

    /**
     * Like insertValue, but splices a list after the marker's first character: non-null values are
     * joined by a separator string, strings wrapped as in insertValue. For ("a", null, 5) the
     * output holds wrapped a, separator, 5; m counts only appended values, so a skipped null
     * leaves no extra separator. A null array, blank target or missing marker returns the target
     * unchanged.
     */
    public static String formatScript(String targetValue, Object... values) {
        if (targetValue == null || TextUtils.isEmpty(targetValue.trim()) || values == null) {
            return targetValue;
        }
        int j = targetValue.indexOf(i11I1i1.II1i(new byte[]{}, new byte[]{}));
        if (j == -1) {
            return targetValue;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(targetValue.substring(0, j + 1));
        int m = 0;
        for (Object value : values) {
            if (value == null) {
                continue;
            }
            if (value instanceof String) {
                value = i11I1i1.II1i(new byte[]{}, new byte[]{}) + value + i11I1i1.II1i(new byte[]{}, new byte[]{});
            }
            if (m == 0) {
                sb.append(value);
            } else {
                sb.append(i11I1i1.II1i(new byte[]{}, new byte[]{})).append(value);
            }
            m++;
        }
        sb.append(targetValue.substring(j + 1, targetValue.length()));
        return sb.toString();
    }

    /**
     * Only below API 17, removes three named JavaScript interfaces; on newer versions it does
     * nothing.
     */
    public static void removeJsInterfaces(WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.removeJavascriptInterface(i11I1i1.II1i(new byte[]{}, new byte[]{}));
                webView.removeJavascriptInterface(i11I1i1.II1i(new byte[]{}, new byte[]{}));
                webView.removeJavascriptInterface(i11I1i1.II1i(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * 发送事件
     */
    public static void postEvent(int type, String data) {
        // Null data sends nothing; otherwise a JsEvent of the given type goes to the default
        // EventDispatcher.
        if (data == null) {
            return;
        }
        JsEvent event = new JsEvent(type, data);
        EventDispatcher.getDefault().post(event);
    }

    /**
     * Wraps jo under one key beside two keys set to 0 and posts the JSON text as the request body;
     * if a put fails, the error is printed and whatever was added is still sent.
     */
    public static void postJson(WebView webView, String url, JSONObject jo) {
        JSONObject postData = new JSONObject();
        try {
            postData.put(i11I1i1.II1i(new byte[]{}, new byte[]{}), 0);
            postData.put(i11I1i1.II1i(new byte[]{}, new byte[]{}), 0);
            postData.put(i11I1i1.II1i(new byte[]{}, new byte[]{}), jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] bsPostData = postData.toString().getBytes();
        webView.postUrl(url, bsPostData);
        // The same URL and body are also handed to Sensors Data after the post starts.
        SensorsDataAutoTrackHelper.postUrl2(webView, url, bsPostData);
    }

    /**
     * Detaches the view from its parent only on API 15 and later, clears child views, then
     * destroys it; the view is not removed from the weak list here, and its entry is dropped once
     * the view is collected.
     */
    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Does nothing before any view is registered; otherwise sets network image blocking on every
     * live registered view and prunes cleared references, under the same lock as addWebView.
     */
    public static void setBlockImages(boolean isBlockImages) {
        synchronized (WebViewUtils.class) {
            if (webViews == null) {
                return;
            }
            ArrayList<WeakReference<WebView>> wfs = new ArrayList<>();
            for (WeakReference<WebView> wf : webViews) {
                if (wf == null) {
                    wfs.add(wf);
                    continue;
                }
                WebView wv = wf.get();
                if (wv == null) {
                    wfs.add(wf);
                    continue;
                }
                WebSettings settings = wv.getSettings();
                if (settings != null) {
                    settings.setBlockNetworkImage(isBlockImages);
                }
            }
            webViews.removeAll(wfs);
        }
    }

}
