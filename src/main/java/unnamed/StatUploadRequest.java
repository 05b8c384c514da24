/*
 * Posts a JSON object through the BaseRequest builder to a URL that
 * DeviceParamHelper.buildSignature makes from the host and two decoded values, with the given
 * callbacks and a retry count of 1; getPath supplies a decoded path to the base class.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class StatUploadRequest extends BaseRequest {

    private final String requestTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    public StatUploadRequest(Context context) {
        super(context);
    }

    /**
     * 请求方法
     */
    public void postJson(
            @NonNull JSONObject json,
            SuccessListener<JSONObject> listener,
            ErrorListener errorListener
    ) {
        String url = DeviceParamHelper.buildSignature(getHost(),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The chain ends with send(), so each postJson call issues a new request at once.
        newRequest()
                .setUrl(url)
                .setParams(json)
                .setSuccessListener(listener)
                .setErrorListener(errorListener)
                .setRetryCount(1)
                .build()
                .send();
    }

    public void configureRequest(int method, String key, String schemeUrl, String packageName, String sessionId, SuccessListener<JSONObject> listener, ErrorListener errorListener) {
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
