/*
 * Runs an Alipay authorization in two steps. A server request through ApiRequester.postSimple
 * returns an encoded auth string, which is Base64-decoded, passed through ByteTransform.decode and
 * read as UTF-8. That text is handed to the Alipay AuthTask. The result map is wrapped in
 * ConfigParams, and its status and code fields choose one of the listener's onSuccess, onCancel or
 * onError. Each notify helper ignores a null listener, so callers may pass null.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.AuthTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付宝授权工具类
 * 功能：发起支付宝授权请求，解析授权结果，回调授权状态
 */
public class AlipayAuthHelper {
    // 授权结果相关常量
    private static final String DATA_KEY = StringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * The three STATUS_ constants are compared with the result status, and SUCCESS_CODE and
     * ERROR_CODE with the result code.
     */
    private static final String STATUS_SUCCESS = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String STATUS_CANCELLED = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String STATUS_FAILED = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String RESULT_CODE_KEY = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String SUCCESS_CODE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String ERROR_CODE = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String AUTH_CODE_KEY = StringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * 发起支付宝授权请求
     *
     * @param activity 当前 Activity 用于支付宝授权跳转
     * @param listener 授权结果回调
     */
    public static void startAlipayAuth(final Activity activity, final AlipayAuthCallback listener) {
        // An exception while starting the request is caught and turned into onError with a fixed
        // message, after its stack trace is printed.
        try {
            ApiRequester.getInstance().postSimple(new RequestCallbacks.SuccessListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // 解析服务端返回数据
                    JSONObject data = response.optJSONObject(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    // A response without the data object ends the flow with onError and never
                    // reaches Alipay.
                    if (data == null) {
                        notifyError(listener, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        return;
                    }
                    String authInfo = data.optString(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    data.optString(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    // optString returns an empty string for a missing key, so a missing auth
                    // string and an empty one both end here.
                    if (TextUtils.isEmpty(authInfo)) {
                        notifyError(listener, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        return;
                    }
                    // 将授权信息解码并发起授权
                    byte[] rawBytes = ByteTransform.decode(Base64.decode(authInfo, 0));
                    String decodedAuthInfo = new String(rawBytes, StandardCharsets.UTF_8);
                    // authV2 returns the authorization result as a string map, which ConfigParams
                    // wraps for field access.
                    Map<String, String> authResultMap = new AuthTask(activity).authV2(decodedAuthInfo, true);
                    ConfigParams authResult = new ConfigParams(authResultMap, true);

                    // The value from getHost is treated as the result status and compared against
                    // the STATUS_ constants below.
                    String resultStatus = authResult.getHost();
                    // Success needs the status and getNonce to match both success constants. A
                    // success status with any other code falls through to the later checks
                    // instead.
                    if (TextUtils.equals(resultStatus, STATUS_SUCCESS) && TextUtils.equals(authResult.getNonce(), SUCCESS_CODE)) {
                        // 授权成功并拿到 authCode
                        if (!TextUtils.isEmpty(authResult.getUrl()) && !TextUtils.isEmpty(authResult.getToken())) {
                            // getUrl and getToken must both be non-empty. They become
                            // AlipayAuthBean's two constructor arguments, in that order.
                            notifySuccess(listener, new AlipayAuthBean(authResult.getUrl(), authResult.getToken()));
                        } else {
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{});
                            notifyError(listener, StringDecoder.decode(new byte[]{},
                                    new byte[]{}));
                        }
                    } else if (TextUtils.equals(resultStatus, STATUS_CANCELLED)) {
                        // 用户取消
                        notifyCancel(listener);
                    } else if (TextUtils.equals(resultStatus, STATUS_FAILED)) {
                        // 授权失败
                        notifyError(listener, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (TextUtils.equals(authResult.getNonce(), ERROR_CODE)) {
                        // 接口调用失败
                        notifyError(listener, StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                    } else {
                        // 其他结果
                        notifyError(listener, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            }, new RequestCallbacks.ErrorListener() {
                @Override
                public final void onError(VolleyError error) {
                    // Volley failures pass the error's message straight through, and that message
                    // may be null.
                    notifyError(listener, error.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            notifyError(listener, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
    }

    /**
     * 通知授权错误
     */
    private static void notifyError(AlipayAuthCallback listener, String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    /**
     * 通知授权取消
     */
    private static void notifyCancel(AlipayAuthCallback listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * 通知授权成功
     */
    private static void notifySuccess(AlipayAuthCallback listener, AlipayAuthBean bean) {
        if (listener != null) {
            listener.onSuccess(bean);
        }
    }
}
