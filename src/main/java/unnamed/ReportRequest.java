/*
 * Sends a report to a configured url as a Volley StringRequest with method 0, which is
 * Request.Method.GET in Volley, so only the url goes out on the wire. createRequest wraps the
 * caller's success and error listeners in lambdas that capture the post body of that call. The
 * private onResponse and onError handlers first log a block with retry count, url, params, post
 * body and the result, but only when debug logging is enabled. They then forward the result to the
 * matching listener if one is set. Instances come from the nested Builder, which rejects a missing
 * url, and newBuilder wires it to the app's shared request queue.
 */
package unnamed;

import com.android.volley.toolbox.StringRequest;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class ReportRequest extends ApiRequest<ReportRequest, String> {

    public ReportRequest(ApiRequest.Builder<ReportRequest, String> builder) {
        super(builder);
    }

    /**
     * Logging never affects delivery: with debug off the whole block is skipped and the error goes
     * straight to the listener.
     */
    private void onError(String postBody, VolleyError volleyError) {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.retryCount);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url);
            String label = StringDecoder.decode(new byte[]{}, new byte[]{});
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject params = this.params;
            // Null params log as an empty string instead of the text "null".
            sb.append(params != null ? params.toString() : "");
            LogUtil.logVerboseLong(label, sb.toString());
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + postBody);
            // A null error logs an empty message rather than throwing on getMessage.
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), new StringBuilder().append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(volleyError != null ? volleyError.getMessage() : "").toString());
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // The field is read once into a local, so the null check and the call use the same
        // listener even if the field is reassigned meanwhile.
        RequestCallbacks.ErrorListener errorListener = this.errorListener;
        if (errorListener != null) {
            errorListener.onError(volleyError);
        }
    }

    public static ApiRequest.Builder<ReportRequest, String> newBuilder(Context context) {
        // The queue comes from AppConfig, so every builder made here shares one RequestQueue per
        // context.
        return new Builder(context, AppConfig.getRequestQueue(context));
    }

    /**
     * Mirrors onError, with the response text in place of the error message and the success
     * listener as the target.
     */
    private void onResponse(String postBody, String response) {
        if (LogUtil.isDebugEnabled()) {
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.retryCount);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + this.url);
            String label = StringDecoder.decode(new byte[]{}, new byte[]{});
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            JSONObject params = this.params;
            sb.append(params != null ? params.toString() : "");
            LogUtil.logVerboseLong(label, sb.toString());
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + postBody);
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), new StringBuilder().append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(response != null ? response : "").toString());
            LogUtil.logVerboseLong(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        RequestCallbacks.SuccessListener<String> successListener = this.successListener;
        if (successListener != null) {
            successListener.onSuccess(response);
        }
    }

    @Override
    public Request<?> createRequest(String postBody, JSONObject body) {
        // Capturing postBody makes each handler log the body of this very call, even when requests
        // overlap.
        RequestCallbacks.SuccessListener<String> responseListener = response -> onResponse(postBody, response);
        RequestCallbacks.ErrorListener failureListener = volleyError -> onError(postBody, volleyError);
        return new StringRequest(0, this.url, responseListener, failureListener);
    }

    public static class Builder extends ApiRequest.Builder<ReportRequest, String> {
        public Builder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        @Override
        public ReportRequest build() {
            // Only null is rejected; an empty url still builds.
            if (this.url == null) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return new ReportRequest(this);
        }
    }
}
