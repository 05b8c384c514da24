/*
 * Adds no behaviour of its own: the purchase and order go to AuthCallback, and the type also
 * serves where a PayCallback is expected.
 */
package unnamed;

/**
 * 内购的微信支付回调：由 PurchaseResponseListener 以订单建出，结果交给内购的回调（同 {@link AuthCallback}）。
 */
public class WxAuthCallback extends AuthCallback implements PayCallback {

    public WxAuthCallback(PurchaseResponseListener purchase, String orderId) {
        super(purchase, orderId);
    }
}
