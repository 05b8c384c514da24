/*
 * Carries payment results into the in-app purchase callbacks held by a PurchaseResponseListener;
 * the two-argument constructor ties one callback to one order.
 */
package unnamed;

/**
 * 支付宝的回调。授权（AuthBridge.authorize）的调用方覆盖 onSuccess(Payload)/onFailure(String)；
 * 内购下单后由 PurchaseResponseListener 以订单建出的回调把支付结果交给内购的回调：
 * 支付成功交回带订单号的 PayResult，未支付交回 PayError（支付宝的结果码与信息）。
 */
public class AuthCallback implements PayCallback2 {

    private final PurchaseResponseListener purchase;
    private final String orderId;

    /**
     * With no purchase and no order, the payment overrides below do nothing, so only the
     * authorization overrides have any effect.
     */
    public AuthCallback() {
        this(null, null);
    }

    public AuthCallback(PurchaseResponseListener purchase, String orderId) {
        this.purchase = purchase;
        this.orderId = orderId;
    }

    /** 授权成功 */
    public void onSuccess(Payload payload) {
    }

    /** 授权失败 */
    public void onFailure(String message) {
    }

    @Override
    public void onSuccess() {
        // Both the listener and its result callback must be set, otherwise the success is dropped;
        // the result carries code 0 and the order id given at construction.
        if (purchase != null && purchase.resultCallback != null) {
            com.talratra.guang.base.services.function.FunctionInnerBuy.PayResult result =
                    new com.talratra.guang.base.services.function.FunctionInnerBuy.PayResult();
            result.code = 0;
            result.setResult(orderId);
            purchase.resultCallback.onSuccess(result);
        }
    }

    @Override
    public void onFailure(int code, String message) {
        if (purchase != null && purchase.errorCallback != null) {
            purchase.errorCallback.onError(new PayError(code, message));
        }
    }
}
