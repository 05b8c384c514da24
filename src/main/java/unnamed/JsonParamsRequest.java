/*
 * Volley request that posts a JSON params string as a single form field and unwraps a coded server
 * envelope. The constructor strips one field from the params before storing them, and getParams
 * sends the stored string under one key. parseNetworkResponse decompresses the raw body into a
 * JSONObject. deliverResponse then compares the envelope's code with expectedCode and passes
 * either the inner object or an empty object to the success path. When the code does not match, it
 * passes a YGServerError carrying the code and message to the error path.
 */
package unnamed;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.talratra.guang.base.net.YGServerError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParamsRequest extends BaseRequest2 {
    public static final int CODE_SUCCESS = 0;   // 默认的预期回执码
    public static final int CODE_FAILURE = -1;
    public static final int CODE_PARSE_ERROR = -2;
    public static final int CODE_NETWORK_ERROR = -3;
    public static final int CODE_TIMEOUT = -4;

    private String jsonParams;
    /**
     * The envelope code that counts as success; it is 0 unless the longer constructor is given
     * another value.
     */
    private int expectedCode = CODE_SUCCESS;

    public JsonParamsRequest(int method, String url, JSONObject jsonRequest, String jsonParams, RequestCallbacks.SuccessListener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        this(method, url, jsonRequest, jsonParams, listener, errorListener, CODE_SUCCESS);
    }

    public JsonParamsRequest(int method, String url, JSONObject jsonRequest, String jsonParams, RequestCallbacks.SuccessListener<JSONObject> listener,
                               Response.ErrorListener errorListener, int expectedCode) {
        super(method, url, jsonRequest, listener, errorListener);
        this.jsonParams = jsonParams;
        // 参数中含有该字段时将其移除后再提交
        try {
            JSONObject object = new JSONObject(jsonParams);
            if (object.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                object.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.jsonParams = object.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.expectedCode = expectedCode;
    }

    @Override
    public void deliverResponse(JSONObject response) {
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})+response);
        try {
            // optInt yields 0 when the code field is missing or not numeric, so with the default
            // expectedCode of 0 a response without a code counts as success.
            int code = response.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (code == expectedCode) {
                String result = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // When the result field equals the decoded marker or is empty, the listener gets
                // an empty object instead. Otherwise optJSONObject returns null when that field is
                // not a JSON object, and null is what gets delivered.
                if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(result) && !"".equals(result)) {
                    super.deliverResponse(response.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
                } else {
                    super.deliverResponse(new JSONObject());
                }
            } else {
                // optString yields an empty string when the message field is missing, so the error
                // always carries a non-null message.
                String message = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                YGServerError volleyError = new YGServerError();
                volleyError.setErrorCode(code);
                volleyError.setMessage(message);
                deliverError(volleyError);
            }
        } catch (Exception e) {
            if (LogUtil.isDebugEnabled()) {
                e.printStackTrace();
            }
            ParseError volleyError = new ParseError(e);
            // Copies the original stack trace so the ParseError points at the line that actually
            // failed.
            volleyError.setStackTrace(e.getStackTrace());
            deliverError(volleyError);
        }
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Null or empty params fall back to the base class's params.
        if (!TextUtils.isEmpty(jsonParams)) {
            Map<String, String> params = new HashMap<>();
            params.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonParams);
            return params;
        }
        return super.getParams();
    }

    @Override
    public String getBodyContentType() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decompression and JSON parsing both sit inside the try, so a corrupt body yields an
            // error response and deliverResponse only ever receives parsed objects.
            String jsonString = FileUtils2.decompressToString(response.data);
            JSONObject jsonObject = new JSONObject(jsonString);
            return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

}
