/*
 * Declares the payment module's three calls; authorize reports through an AuthCallback, while pay
 * reports through a PayCallback2 and takes its sandbox setting as a string.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * 支付宝模块（AuthPlugin 实现）：授权、打开支付宝链接、支付。
 */
public interface AuthBridge extends AdFunction {

    void authorize(Activity activity, boolean isSandbox, AuthCallback callback);

    void openUrl(Context context, String url);

    void pay(Activity activity, String orderStr, String sandbox, PayCallback2 callback);
}
