/*
 * Sends a JSON body as a Volley string request and turns the reply into either a success or a
 * CommonServerError. The constructor encodes the JSON text through GZEncodeUtils.aEn3 for the wire
 * and keeps the plain text in requestBody for errors and logs. parseNetworkResponse reads the
 * bytes through FileUtils4.readMaybeGzipText and decodes them with aDe3. deliverResponse then
 * checks a status and an error code inside a nested header object before passing the string on,
 * and the constructor's lambda parses it into a JSONObject for the caller. The overridden
 * deliverError wraps failures into a CommonServerError whose response is a small JSON summary.
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import com.android.encode.encode24.GZEncodeUtils;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.syvetor.basis.net.CommonServerError;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostRequest extends BaseStringRequest<String> {
    public static final int STATUS_SUCCESS = 1;
    private static final String CACHED_TEXT = StringDecoder.decode(new byte[]{}, new byte[]{});
    private String url;
    /**
     * Chooses between the two base addresses in getUrl and starts out selecting the first branch.
     */
    private boolean useHttps = true;
    /**
     * Unencoded JSON text, handed to buildServerError and to the LogFileWriter calls.
     */
    private String requestBody;

    public JsonPostRequest(String url, JSONObject json, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener) {
        // Delegates with method -1, which the superclass receives unchanged.
        this(-1, url, json, listener, errorListener);
    }

    public JsonPostRequest(int method, String url, JSONObject json, RequestCallbacks.SuccessListener<JSONObject> listener, RequestCallbacks.ErrorListener errorListener) {
        // The wire body is the encoded form of json.toString(). The lambda gets the decoded string
        // that deliverResponse forwards and turns it into a JSONObject, calling errorListener with
        // a VolleyError if the text is not valid JSON; when listener is null the reply is dropped.
        super(method, url, GZEncodeUtils.aEn3(json.toString()), response -> {
            if (listener != null) {
                try {
                    listener.onResponse(new JSONObject(response));
                } catch (JSONException e) {
                    errorListener.onErrorResponse(new VolleyError(e));
                }
            }
        }, errorListener);
        this.url = url;
        requestBody =json.toString();
        applyRetryPolicy();
    }

    /**
     * optInt and optString return 0 and an empty string for absent keys instead of throwing. The
     * code argument becomes the error's status, body its raw response, and the header object is
     * also written through LogFileWriter.logEvent.
     */
    public static CommonServerError buildServerError(String url, String requestBody, JSONObject jsonObject, String body, int code) {
        int errorCode = jsonObject.optInt(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        String message = jsonObject.optString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        String log = StringDecoder.decode(new byte[]{}, new byte[]{});
        CommonServerError serverError = new CommonServerError(log + jsonObject);
        serverError.setStatus(code);
        serverError.setErrorCode(errorCode);
        serverError.setMessage(message);
        serverError.setResponse(body);
        LogFileWriter.getInstance().logEvent(url, requestBody, jsonObject);
        return serverError;
    }

    private void applyRetryPolicy() {
        // 10000 ms timeout, zero retries and a backoff multiplier of 0, so each request is
        // attempted once.
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0F));
    }

    public void setUseHttps(boolean b) {
        this.useHttps = b;
    }

    @Override
    public void deliverResponse(String response) {
        try {
            // A null string goes through the overridden deliverError, so it gets the same summary
            // wrapping as a network failure.
            if (response == null) {
                deliverError(new VolleyError(StringDecoder.decode(new byte[]{}, new byte[]{})));
                return;
            }

            JSONObject json = new JSONObject(response);
            if (DebugConfig.isDebug()) {
                String formattedResponse = String.format(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        url, requestBody, json.toString()
                );
                String logMessage = "\n" + formattedResponse;
            }

            // getJSONObject throws when the header object is absent, which ends in the ParseError
            // branch below; within it, a missing status or error code reads as 0.
            JSONObject headerObject = json.getJSONObject(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            int status = headerObject.optInt(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            int errorCode = headerObject.optInt(StringDecoder.decode(new byte[]{},
                    new byte[]{}), 0);

            // Success needs status 1 and error code 0. For example, status 1 with error code 5, or
            // a missing status that reads as 0, becomes a CommonServerError carrying that status.
            if (status == STATUS_SUCCESS && errorCode == 0) {
                super.deliverResponse(response);
            } else {
                CommonServerError serverError = buildServerError(url, requestBody, headerObject, response, status);
                super.deliverError(serverError);
            }

            // Runs after both the success and the server-error path, but not when parsing threw.
            LogFileWriter.getInstance().logSlowRequest(url, requestBody, headerObject);

        } catch (JSONException e) {
            // Calls the superclass directly, so parse failures skip the summary wrapping in the
            // overridden deliverError.
            super.deliverError(new ParseError(e));
        }
    }

    @Override
    public String getUrl() {
        // The query string from BaseStringRequest is appended to whichever base address useHttps
        // selects.
        return useHttps
                ? StringDecoder.decode(new byte[]{}, new byte[]{}) + getQueryString()
                : StringDecoder.decode(new byte[]{},
                new byte[]{}) + getQueryString();
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any exception while reading or decoding, not only a JSON error, becomes a ParseError
            // result.
            String parsed = GZEncodeUtils.aDe3(FileUtils4.readMaybeGzipText(response.data));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }



    @Override
    public void deliverError(VolleyError error) {
        // The summary holds a fixed value of 1 and, when the failure carried a body that parses as
        // JSON, that body nested under a second key. A body that is not JSON is left out without
        // any report.
        JSONObject exceptionJson = new JSONObject();

        try {
            exceptionJson.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), 1);
        } catch (Exception ex) {
        }

        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                exceptionJson.put(
                        StringDecoder.decode(new byte[]{},
                                new byte[]{}),
                        new JSONObject(new String(error.networkResponse.data))
                );
            } catch (Exception ex) {
            }
        }

        // The delivered error carries only the summary as its response; no status or error code is
        // set on this path.
        CommonServerError serverError = new CommonServerError();
        serverError.setResponse(exceptionJson.toString());
        super.deliverError(serverError);

        // In debug builds the failure is also written to LogFileWriter along with the request URL
        // and the unencoded body.
        if (DebugConfig.isDebug()) {
            String log = String.format(
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}),
                    url, requestBody, error.toString()
            );
            String logLine = "\n" + log;
            LogFileWriter.getInstance().logMessage(url, log);
        }
    }


}
