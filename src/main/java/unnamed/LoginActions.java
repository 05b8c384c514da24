/*
 * Both operations report through the passed AlipayAuthCallback instead of returning a value.
 */
package unnamed;

import android.content.Context;

/** 支付宝登录与退出 */
public interface LoginActions {

    void logout(Context context, AlipayAuthCallback alipayAuthCallback);

    void verifyAndLogin(Context context, AlipayAuthCallback alipayAuthCallback);
}
