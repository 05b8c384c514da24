// Stand-in for wendu.dsbridge.DWebView (DSBridge): a WebView that carries Java objects for the
// page's script and evaluates script. Objects are added under a namespace ("" when none); the page
// calls them through the "_dsbridge" interface as call("namespace.method", "{\"data\":arg}") and
// gets back "{\"code\":0,\"data\":result}" (code -1 when no such @JavascriptInterface method is
// there). evaluateJavascript(String) runs the script on the main thread.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object == null) {
            return;
        }
        synchronized (javaScriptNamespaceInterfaces) {
            javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
        }
    }

    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> DWebView.super.evaluateJavascript(script, null));
        }
    }

    /** The page's call of a carried object's method (what the "_dsbridge" interface answers). */
    public String callNative(String methodName, String argStr) {
        JSONObject answer = new JSONObject();
        try {
            int dot = methodName.lastIndexOf('.');
            String namespace = dot < 0 ? "" : methodName.substring(0, dot);
            String name = dot < 0 ? methodName : methodName.substring(dot + 1);
            Object target;
            synchronized (javaScriptNamespaceInterfaces) {
                target = javaScriptNamespaceInterfaces.get(namespace);
            }
            Object data = argStr == null ? null : new JSONObject(argStr).opt("data");
            Method method = target == null ? null : find(target.getClass(), name, data);
            if (method == null) {
                answer.put("code", -1);
                answer.put("data", "");
                return answer.toString();
            }
            Object result = method.getParameterTypes().length == 0 ? method.invoke(target)
                    : method.invoke(target, adapt(data, method.getParameterTypes()[0]));
            answer.put("code", 0);
            answer.put("data", result == null ? "" : result);
        } catch (Exception e) {
            try {
                answer.put("code", -1);
                answer.put("data", String.valueOf(e));
            } catch (Exception ignored) {
            }
        }
        return answer.toString();
    }

    /**
     * Unlike DSBridge, which also matches asynchronous methods that take the argument and a
     * CompletionHandler, this stub matches only annotated methods with at most one parameter,
     * picking the first one by name, so the page gets code -1 for an asynchronous method.
     */
    private static Method find(Class<?> cls, String name, Object data) {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && m.getParameterTypes().length <= 1) {
                return m;
            }
        }
        return null;
    }

    private static Object adapt(Object data, Class<?> type) {
        if (data == null || data == JSONObject.NULL) {
            return null;
        }
        if (type.isInstance(data)) {
            return data;
        }
        if (type == String.class) {
            return data.toString();
        }
        return null;
    }

    private final class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return callNative(methodName, argStr);
        }
    }
}
