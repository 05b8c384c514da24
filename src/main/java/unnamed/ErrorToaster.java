/*
 * Turns an exception into a short toast for the user and reports whether that exception came from
 * the Volley networking layer. showError and showErrorObject both pass a null message to
 * showErrorMessage, so only a caller of showErrorMessage can supply its own text. The toast is
 * shown at once on the main thread, or posted to it from any other thread.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.syvetor.basis.net.StarbabaServerError;

/**
 * 错误消息
 */
public class ErrorToaster {

    /**
     * 展示错误提示
     */
    public static boolean showError(Context context, Exception error) {
        // With a null message, a non-Volley or null error always ends in the fallback text chosen
        // further down.
        return showErrorMessage(context, error, null);
    }

    public static boolean showErrorObject(Context context, Object error) {
        Exception exception = null;
        // Anything that is not an Exception, such as a String, becomes null here, so the call
        // shows the fallback toast and returns false.
        if (error != null && error instanceof Exception) {
            exception = (Exception) error;
        }

        return showErrorMessage(context, exception, null);
    }

    /**
     * The caller's message is kept only when error is null or not a VolleyError; any VolleyError
     * replaces it with a text picked by its subclass.
     */
    public static boolean showErrorMessage(Context context, Exception error, String message) {
        boolean isVolleyException = false;
        if (context == null) {
            // A null context shows nothing and returns false, even for a Volley error.
            return isVolleyException;
        }

        if (error != null && error instanceof VolleyError) {
            isVolleyException = true;
            // The app's own server error type is tested before the generic Volley branches, so its
            // own getMessage() text is shown, which may be null or blank.
            if (error instanceof StarbabaServerError) {
                message = error.getMessage();
            } else if (error instanceof TimeoutError) {
                message = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (error instanceof ServerError) {
                message = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (error instanceof ParseError) {
                message = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (error instanceof NetworkError) {
                // NetworkError also matches its Volley subclass NoConnectionError, so offline
                // failures land in this branch.
                message = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (error instanceof AuthFailureError) {
                message = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                message = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
        // Emptiness is tested on the trimmed text, but the untrimmed text is what gets shown. For
        // example, "  " falls back, while " Busy " is shown with its spaces. A null message passes
        // straight to isEmpty and also falls back.
        if (TextUtils.isEmpty(message == null ? message : message.trim())) {
            message = StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        // A toast needs a thread with a Looper, so calls from worker threads are posted to the
        // main thread instead of showing directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastHelper.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            // message is reassigned above, so the anonymous Runnable needs this final copy in
            // order to capture it.
            final String text = message;
            ThreadHelper.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (context != null)
                        ToastHelper.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }

        // The result depends only on the error's type, not on whether a toast was actually shown.
        return isVolleyException;
    }

}
