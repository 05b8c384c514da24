/*
 * Bridges Volley's callbacks to the program's names through default methods, so an implementer
 * writes only onSuccess or onError and the object can still be handed to a Volley request.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The listener pair of the request layer. They are Volley's listeners: Volley calls
 * onResponse/onErrorResponse, the program's code calls and implements onSuccess/onError.
 * Its other names (ResponseCallbacks, NetResponse, ...) extend it and so share these types.
 */
public interface RequestCallbacks {

    interface SuccessListener<T> extends Response.Listener<T> {
        void onSuccess(T response);

        @Override
        default void onResponse(T response) {
            onSuccess(response);
        }
    }

    interface ErrorListener extends Response.ErrorListener {
        void onError(VolleyError error);

        @Override
        default void onErrorResponse(VolleyError error) {
            onError(error);
        }
    }

    /**
     * Listener, SuccessCallback and ErrorCallback add no methods; they are alternative names for
     * the same two bridges.
     */
    interface Listener<T> extends SuccessListener<T> {
    }

    interface SuccessCallback<T> extends SuccessListener<T> {
    }

    interface ErrorCallback extends ErrorListener {
    }
}
