/*
 * Three outcomes: success with an AlipayAuthBean, a cancellation carrying no data, or an error
 * carrying only a message.
 */
package unnamed;

import com.syvetor.basis.componentprovider.account.alipay.AlipayAuthBean;

/** 支付宝授权的回调 */
public interface AlipayAuthCallback {

    void onSuccess(AlipayAuthBean alipayAuthBean);

    void onCancel();

    void onError(String errorMessage);
}
