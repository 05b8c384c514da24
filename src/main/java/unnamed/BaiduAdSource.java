/*
 * Posts a content string to the server as a JSON object, using BaseRequest's URL building and
 * request builder. The host it reports depends on the SDK login status.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public class BaiduAdSource extends BaseRequest {

    public BaiduAdSource(Context context) {
        super(context);
    }

    @Override
    public String getPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getHost() {
        // A login status of 0 selects the first host, and any other value selects the second.
        return SdkCore.getLoginStatus() == 0 ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 向服务端上报数据
     *
     * @param content 上报内容
     */
    public void postEvent(String content,
                          RequestCallbacks.SuccessListener<JSONObject> success,
                          RequestCallbacks.ErrorListener error) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            JSONObject data = new JSONObject();
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), content);
            // The request is sent with one retry. An exception thrown while building the JSON or
            // the request is printed here and never reaches the error listener.
            newRequest()
                    .setUrl(url)
                    .setParams(data)
                    .setSuccessListener(success)
                    .setErrorListener(error)
                    .setRetryCount(1)
                    .build()
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
