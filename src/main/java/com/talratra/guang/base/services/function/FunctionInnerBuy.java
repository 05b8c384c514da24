/*
 * Declares the in-app purchase operations that a service provides. Asynchronous calls report
 * through a ResultCallback3 for the result and an ErrorCallback for failures, except fetchVipInfo,
 * which takes only the result callback. The user id is set and read synchronously. A purchase can
 * start without an activity, or through startPurchase, which is given the activity and a pay type.
 */
package com.talratra.guang.base.services.function;

import android.app.Activity;

import org.json.JSONArray;

import unnamed.BuyerInfo;
import unnamed.ErrorCallback;
import unnamed.OrderStatus;
import unnamed.PayRequest;
import unnamed.ResultCallback3;

/**
 * 应用内购买（InnerBuyService 实现）：商品、下单支付、订单状态、购买记录、绑定用户与买量用户信息。
 */
public interface FunctionInnerBuy {

    /** 支付的结果：code 0 为已支付，message 为说明，result 为订单号（或应用类型） */
    class PayResult {
        public int code;
        public String message;
        /**
         * Private with accessors, unlike code and message, which callers read and write directly.
         */
        private String result;

        public void setResult(String result) {
            this.result = result;
        }

        public String getResult() {
            return result;
        }
    }

    void purchaseOnTopActivity(PayRequest request, ResultCallback3<PayResult> callback, ErrorCallback errorCallback);

    void queryOrderStatus(String orderId, ResultCallback3<OrderStatus> callback, ErrorCallback errorCallback);

    /**
     * Takes the user explicitly, where fetchRecords takes none.
     */
    void fetchRecordsByUser(String userId, ResultCallback3<JSONArray> callback, ErrorCallback errorCallback);

    void fetchRecords(ResultCallback3<JSONArray> callback, ErrorCallback errorCallback);

    void setUserId(String userId);

    String getUserId();

    void fetchGoodsList(ResultCallback3<JSONArray> callback, ErrorCallback errorCallback);

    /** payType 0 或 1 微信支付，2 支付宝 */
    void startPurchase(Activity activity, int payType, PayRequest request, ResultCallback3<PayResult> callback,
                       ErrorCallback errorCallback);

    void bindUser(String token, ResultCallback3<String> callback, ErrorCallback errorCallback);

    void fetchBuyerInfo(PayRequest request, ResultCallback3<PayResult> callback, ErrorCallback errorCallback);

    void fetchVipInfo(ResultCallback3<BuyerInfo> callback);
}
