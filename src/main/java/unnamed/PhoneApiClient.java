/*
 * Each public method builds a JSON body and hands it, with a relative path, to post. post joins
 * the path through buildUrl, sets one retry and sends the request. Responses and failures go
 * straight to the caller's listeners, with no parsing here. getPath overrides BaseRequest's with
 * this service's prefix.
 */
package unnamed;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内购服务的请求 client：商品、下单、订单状态、购买记录、绑定用户与买量用户信息。
 * 每个请求以 JSON 信封发到服务的路径下。
 */
public class PhoneApiClient extends BaseRequest {

    private static final String PATH_ORDER_STATUS = "/order/status";
    private static final String PATH_RECORDS = "/order/records";
    private static final String PATH_GOODS = "/goods/list";
    private static final String PATH_ORDER = "/order/create";
    private static final String PATH_BIND = "/user/bind";
    private static final String PATH_BUYER_ORDER = "/order/buyer";
    private static final String PATH_BUYER_INFO = "/user/buyer";

    public PhoneApiClient(Application application) {
        super(application);
    }

    @Override
    public String getPath() {
        return "/inner-buy";
    }

    /** 查询订单状态 */
    public void postOptionalValue(String orderId, ApiCallbacks.SuccessListener<JSONObject> successListener,
                                  ApiCallbacks.ErrorListener errorListener) {
        // A null orderId is left out, so the body is then an empty object.
        post(PATH_ORDER_STATUS, params("orderId", orderId), successListener, errorListener);
    }

    /** 用户的购买记录（userId 为空时为当前用户） */
    public void postOptionalValueAlt(String userId, ApiCallbacks.SuccessListener<JSONObject> successListener,
                                     ApiCallbacks.ErrorListener errorListener) {
        // Only null drops the key; an empty string is still sent as an empty userId value.
        post(PATH_RECORDS, params("userId", userId), successListener, errorListener);
    }

    /** 商品列表 */
    public void postOptionalToken(String userId, ApiCallbacks.SuccessListener<JSONObject> successListener,
                                  ApiCallbacks.ErrorListener errorListener) {
        // Same body rule as postOptionalValueAlt, sent to the goods path.
        post(PATH_GOODS, params("userId", userId), successListener, errorListener);
    }

    /** 下单：服务端回答订单号、支付参数与买量用户 id */
    public void postMultipleFields(String userId, String goodsId, String goodsInfo, int payType, String extra,
                                   ApiCallbacks.SuccessListener<JSONObject> successListener,
                                   ApiCallbacks.ErrorListener errorListener) {
        // Starts from params, so a null userId is omitted. org.json's put with a null value also
        // leaves the key out, so null goodsId, goodsInfo or extra are omitted rather than sent as
        // null.
        JSONObject body = params("userId", userId);
        try {
            body.put("goodsId", goodsId);
            body.put("goodsInfo", goodsInfo);
            // payType is an int, so it is always present in the body.
            body.put("payType", payType);
            body.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(PATH_ORDER, body, successListener, errorListener);
    }

    /** 以 token 绑定用户 */
    public void postRequiredField(String token, ApiCallbacks.SuccessListener<JSONObject> successListener,
                                  ApiCallbacks.ErrorListener errorListener) {
        // Sends only the token; a null token gives an empty body.
        post(PATH_BIND, params("token", token), successListener, errorListener);
    }

    /** 买量用户的下单 */
    public void postCountedFields(String userId, String goodsId, int payType,
                                  ApiCallbacks.SuccessListener<JSONObject> successListener,
                                  ApiCallbacks.ErrorListener errorListener) {
        // Same omission rules as postMultipleFields, without goodsInfo and extra.
        JSONObject body = params("userId", userId);
        try {
            body.put("goodsId", goodsId);
            body.put("payType", payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(PATH_BUYER_ORDER, body, successListener, errorListener);
    }

    /** 买量用户的 id 与 token */
    public void requestBuyerInfo(ApiCallbacks.SuccessListener<JSONObject> successListener,
                                 ApiCallbacks.ErrorListener errorListener) {
        // Takes no parameters and posts an empty JSON object.
        post(PATH_BUYER_INFO, new JSONObject(), successListener, errorListener);
    }

    /**
     * Builds a body with one key and omits the key when value is null, so callers can pass
     * optional ids straight through.
     */
    private static JSONObject params(String key, String value) {
        JSONObject body = new JSONObject();
        try {
            if (value != null) {
                body.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private void post(String path, JSONObject body, ApiCallbacks.SuccessListener<JSONObject> successListener,
                      ApiCallbacks.ErrorListener errorListener) {
        // Every request of this client uses the same retry count of 1 and is sent right away.
        newRequest().setUrl(buildUrl(path)).setParams(body).setSuccessListener(successListener)
                .setErrorListener(errorListener).setRetryCount(1).build().send();
    }
}
