/*
 * Builds Volley requests that send a protobuf message as the request body and decode the reply
 * into the type of a caller-supplied prototype. A builder collects the body, the prototype and a
 * raw flag. The built ProtobufRequest copies them and, in createRequest, wraps them in a
 * ProtobufResponseRequest whose success and error callbacks route back through this object's
 * deliverResponse and deliverError. The inner request keeps the response as plain bytes until
 * delivery, and then either decodes them directly or first unwraps a NetProtobuf.Response
 * envelope. All logging is guarded by LogUtil.isDebugEnabled().
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.googlecode.protobuf.format.JsonFormat;
import com.talratra.guang.base.net.YGServerError;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtobufRequest<T extends Message> extends ApiRequest<ProtobufRequest<T>, T> {

    /**
     * Outgoing message, which may be null; in that case the inner request's getBody returns null
     * and no body is sent.
     */
    private final Message body;
    /**
     * Used only for newBuilderForType when decoding; if it is null, a response that reaches
     * decoding throws NullPointerException.
     */
    private final T prototype;
    /**
     * When true, the reply bytes are the target message itself; when false, they are a
     * NetProtobuf.Response envelope whose data field holds the message.
     */
    private boolean raw;

    public ProtobufRequest(ProtobufRequestBuilder<T> builder) {
        super(builder);
        body = ProtobufRequestBuilder.getBody(builder);
        // The cast is unchecked because the static getter returns Message; nothing here verifies
        // that the stored prototype is really a T.
        prototype = (T) ProtobufRequestBuilder.getPrototype(builder);
        raw = ProtobufRequestBuilder.isRaw(builder);
        // Assigned after super(builder), so it replaces any value the base constructor set.
        timeoutMs = 0;
    }

    /**
     * The constructor is private, so newBuilder is the way in, and it always sets the prototype
     * before returning.
     */
    public static class ProtobufRequestBuilder<T extends Message> extends Builder<ProtobufRequest<T>, T> {
        private T prototype;
        private boolean raw = false;
        private Message body;

        private ProtobufRequestBuilder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        /**
         * Sets the request message body
         */
        public <M extends Message> ProtobufRequestBuilder<T> setBody(M body) {
            this.body = body;
            return this;
        }

        /**
         * One-way switch: the builder has no method that sets raw back to false.
         */
        public ProtobufRequestBuilder<T> asRaw() {
            this.raw = true;
            return this;
        }

        private ProtobufRequestBuilder<T> setPrototype(T prototype) {
            this.prototype = prototype;
            return this;
        }


        /**
         * These static accessors take a raw-typed builder, so callers get Message back and must
         * cast it themselves.
         */
        public static Message getBody(ProtobufRequestBuilder builder) {
            return builder.body;
        }



        public static Message getPrototype(ProtobufRequestBuilder builder){
            return  builder.prototype;
        }

        public static boolean isRaw(ProtobufRequestBuilder builder){
            return builder.raw;
        }


        /**
         * Accepts any Message with a raw builder, so the compiler cannot check that the prototype
         * matches T.
         */
        public static ProtobufRequestBuilder withPrototype(ProtobufRequestBuilder builder, Message prototype){
            return builder.setPrototype(prototype);
        }

        @Override
        public ProtobufRequest<T> build() {
            // A missing params object defaults to an empty JSONObject, but a missing url throws
            // IllegalArgumentException before any request object exists.
            if (params == null) {
                params = new JSONObject();
            }
            if (url == null) {
                throw new IllegalArgumentException(i11I1i1.II1i(new byte[]{}, new byte[]{}));
            }
            return new ProtobufRequest<>(this);
        }
    }

    /**
     * Each builder uses the RequestQueue that AppConfig returns for the given context.
     */
    public static <T extends Message> ProtobufRequestBuilder<T> newBuilder(Context context, T prototype) {
        final RequestQueue requestQueue = AppConfig.getRequestQueue(context);
        final ProtobufRequestBuilder<T> req = new ProtobufRequestBuilder<>(context, requestQueue);
        return ProtobufRequestBuilder.withPrototype(req,prototype);
    }

    /**
     * Typed as Request<byte[]>, so parseNetworkResponse does no protobuf work and all decoding
     * happens in deliverResponse.
     */
    public static class ProtobufResponseRequest<T extends Message> extends Request<byte[]> {
        /**
         * Envelope code meaning success; deliverResponse tests for the same value, 0.
         */
        public static final int CODE_SUCCESS = 0;
        private final String authToken;
        private final MessageLite requestMessage;
        private final RequestCallbacks.SuccessListener<T> callback;
        private final T responsePrototype;
        private final boolean rawResponse;

        public ProtobufResponseRequest(int method,
                                       String url,
                                       String authToken,
                                       MessageLite requestMessage,
                                       T responsePrototype,
                                       boolean rawResponse,
                                       RequestCallbacks.SuccessListener<T> callback,
                                       @Nullable RequestCallbacks.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.authToken = authToken;
            this.requestMessage = requestMessage;
            this.callback = callback;
            this.responsePrototype = responsePrototype;
            this.rawResponse = rawResponse;
        }

        /**
         * When callback is null the data is never parsed, so malformed bytes raise no exception on
         * that path.
         */
        private void deliverMessage(ByteString data) throws InvalidProtocolBufferException {
            if (callback != null) {
                RequestCallbacks.SuccessListener listener;
                synchronized (lock) {
                    listener = this.callback;
                }
                // mergeFrom throws InvalidProtocolBufferException on malformed bytes, which
                // propagates to deliverResponse's catch and becomes a ParseError.
                listener.onResponse(responsePrototype.newBuilderForType().mergeFrom(data).build());
            }
        }

        private final Object lock = new Object();

        @Override
        public void deliverResponse(byte[] response) {
            try {
                // Raw mode skips the envelope, so a server code or message cannot reach the error
                // path here.
                if (rawResponse) {
                    deliverMessage(ByteString.copyFrom(response));
                } else {
                    final NetProtobuf.Response apiResponse = NetProtobuf.Response.parseFrom(response);

                    if (LogUtil.isDebugEnabled()) {
                        int dataLength = apiResponse.getData().size();
                        // Integer division in kilobyte-sized steps: 7999 bytes gives 7, so the
                        // full envelope is printed as JSON, while 8000 bytes gives 8 and only that
                        // figure is logged.
                        int lenArg = dataLength / 1000;
                        if (lenArg <= 7) {
                            LogUtil.logInfo(i11I1i1.II1i(new byte[]{}, new byte[]{}),
                                    i11I1i1.II1i(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(apiResponse));
                        } else {
                            LogUtil.logInfo(i11I1i1.II1i(new byte[]{}, new byte[]{}),
                                    i11I1i1.II1i(new byte[]{}, new byte[]{}) + lenArg
                                    + i11I1i1.II1i(new byte[]{}, new byte[]{}));
                        }
                    }
                    // A non-zero code never decodes data; it becomes a YGServerError carrying the
                    // server's code and msg, handed to Volley's deliverError and from there to the
                    // error listener.
                    if (apiResponse.getCode() == 0) {
                        deliverMessage(apiResponse.getData());
                    } else {
                        YGServerError error = new YGServerError();
                        error.setErrorCode(apiResponse.getCode());
                        error.setMessage(apiResponse.getMsg());
                        deliverError(error);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                if (LogUtil.isDebugEnabled()) {
                    e.printStackTrace();
                }
                // Copying the cause's stack trace makes the ParseError point at the failed parse
                // rather than at this line.
                final ParseError error = new ParseError(e);
                error.setStackTrace(e.getStackTrace());
                deliverError(error);
            }
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // The token header is added only for a non-null, non-empty token; otherwise Volley's
            // default headers are used.
            if (!TextUtils.isEmpty(authToken)) {
                Map<String, String> headers = new HashMap<>();
                headers.put(i11I1i1.II1i(new byte[]{}, new byte[]{}), authToken);
                return headers;
            }
            return super.getHeaders();
        }

        @Override
        public String getBodyContentType() {
            return i11I1i1.II1i(new byte[]{}, new byte[]{});
        }

        // request body
        @Override
        public byte[] getBody() {

            // Serialized on each call, so the bytes reflect the message at the moment Volley asks
            // for the body.
            if (null != requestMessage){
                return requestMessage.toByteArray();
            }

            return null;
        }

        @Override
        public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            try {
                // Bytes pass through unchanged, paired with a cache entry built from the response
                // headers; any exception there becomes a ParseError response.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }
    }

    /**
     * Receives the decoded message from the inner request, logs the request context when
     * debugging, then forwards it to successListener through a raw-type cast.
     */
    private void deliverResponse(String authToken, final Message response) {
        if (LogUtil.isDebugEnabled()) {
            {
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + this.retryCount);
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + this.url);
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + ((this.body != null) ? new JsonFormat().printToString(this.body) : ""));
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + authToken);
                // The response is printed as JSON only when it is non-null and its simple class
                // name differs from both given names; otherwise a fixed line is logged instead.
                if (null != response && ! response.getClass().getSimpleName().equals(i11I1i1.II1i(new byte[]{}, new byte[]{})) && ! response.getClass().getSimpleName().equals(i11I1i1.II1i(new byte[]{}, new byte[]{}))) {
                    LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + new JsonFormat().printToString(response));
                } else {
                    LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                }
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
            }
        }

        if (successListener != null) {
            ((RequestCallbacks.SuccessListener) successListener).onResponse(response);
        }
    }

    /**
     * Mirrors deliverResponse for failures; a null error logs an empty string and is still passed
     * to errorListener.
     */
    private void deliverError(String authToken, VolleyError error) {
        if (LogUtil.isDebugEnabled()) {
            {
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + this.retryCount);
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + this.url);
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + ((null != this.body) ? new JsonFormat().printToString(this.body) : ""));
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + authToken);
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + (error != null ? error.getMessage() : ""));
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
            }
        }

        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }

    }

    @Override
    public Request<?> createRequest(String authToken, JSONObject headParams) {

        // Both lambdas capture authToken, so the logs for each attempt show the token that attempt
        // was created with.
        RequestCallbacks.SuccessListener<Message> callback = response -> deliverResponse(authToken, response);
        RequestCallbacks.ErrorListener errorListener = error -> deliverError(authToken, error);

        // Each call builds a new inner request from this object's current fields; it shares
        // nothing with requests created earlier.
        Request<?> request = new ProtobufResponseRequest<>(retryCount, url, authToken, body, prototype, raw, callback, errorListener);

        // A non-null requestTag is installed as the retry policy. Otherwise Volley's
        // DefaultRetryPolicy allows one retry with a 10000 ms timeout, which becomes 10000 + 10000
        // × 1.0 = 20000 ms on the retry.
        if (requestTag != null) {
            request.setRetryPolicy(requestTag);
        } else {

            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        }


        if (LogUtil.isDebugEnabled()) {
            {
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + this.retryCount);
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + this.url);
                // When arrayParams is set it is logged in place of the protobuf body.
                if (null != this.arrayParams) {
                    LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + this.arrayParams.toString());
                } else {
                    LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + ((this.body != null) ? new JsonFormat().printToString(this.body) : ""));
                }
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}) + authToken);
                LogUtil.logVerboseLong(i11I1i1.II1i(new byte[]{}, new byte[]{}), i11I1i1.II1i(new byte[]{}, new byte[]{}));
            }
        }

        // The request is only returned, not added to a queue; the caller must enqueue it.
        return request;
    }

}
