/*
 * Keeps a strong reference to a Context and weak references to a WebView and a WebListener, so
 * holding this object does not by itself keep the view or the listener alive. destroy marks the
 * object destroyed and drops all three references, after which both getters return null.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * 管理WebView资源释放的类
 */
public class WebViewRef {

    private static final String tag = StringDecoder.decode(new byte[]{}, new byte[]{});
    public Context context;
    public boolean isDestroyed = false;
    public WeakReference<WebView> webViewRef;
    public WeakReference<WebListener> listenerRef;

    public WebViewRef(Context context,WebView webView, WebListener listener) {
        this.context = context;
        this.webViewRef = new WeakReference<>(webView);
        this.listenerRef = new WeakReference<>(listener);
    }

    public void destroy() {
        this.isDestroyed = true;
        if (this.webViewRef != null) {
            this.webViewRef.clear();
            this.webViewRef = null;
        }

        if (this.listenerRef != null) {
            this.listenerRef.clear();
            this.listenerRef = null;
        }
        this.context=null;
    }

    public WebView getWebView() {
        // Returns null after destroy or once the WebView has been garbage collected.
        return this.webViewRef != null ? this.webViewRef.get() : null;
    }
    public WebListener getListener() {
        return this.listenerRef != null ? this.listenerRef.get() : null;
    }

}
