/*
 * Entry point for third-party login. A lazily created singleton checks for the WEIXIN_PACKAGE app
 * or a phone-state permission, resolves an Activity from the given Context, and hands off to
 * WeChatHelper or AlipayAuthHelper with the caller's callback. login layers a LoginAdapter over
 * loginWithAuth to turn its outcomes into LoginCallback calls.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.basis.componentprovider.account.other.LoginCallback;

public class SocialLoginManager implements LoginProvider, SocialAuthSupport, LoginActions {

    /** 微信的包名 */
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first initialized, and JVM class
     * initialization makes that happen once across threads.
     */
    public static class InstanceHolder {
        private final static SocialLoginManager INSTANCE = new SocialLoginManager();

        private InstanceHolder() {
        }

        public static SocialLoginManager getInstance() {
            return INSTANCE;
        }
    }

    public static SocialLoginManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private SocialLoginManager() {

    }

    @Override
    public void login(String from, Context context, @Nullable LoginCallback loginCallback) {
        // If the package is missing, login returns without calling loginCallback at all.
        if (PackageUtils.isPackageInstalled(context, WEIXIN_PACKAGE)) {
            // Each override calls super first, then maps the outcome: a result becomes II1i with
            // the WEIXIN style, while cancel and error both become onError with no message.
            loginWithAuth(context, new LoginAdapter() {
                @Override
                public void onResult(ThirdPartyAuthResult authResult) {
                    super.onResult(authResult);
                    if (loginCallback != null) {
                        loginCallback.II1i(LoginCallback.LOGIN_STYLE.WEIXIN);
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    if (loginCallback != null) {
                        loginCallback.onError();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    super.onError(errorMessage);
                    if (loginCallback != null) {
                        loginCallback.onError();
                    }
                }
            });
        }
    }

    @Override
    public void openAuthPage(Context context, LoginCallback3 loginCallback) {
        if (context == null) {
            return;
        }
        // Prefer the Activity behind the context, else the top tracked Activity; if neither
        // exists, the request is dropped and no callback is invoked. loginWithAuth and
        // verifyAndLogin use the same lookup.
        Activity activity = ActivityUtils.getActivityByContext(context);
        if (activity == null) {
            activity = ActivityTracker2.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
        }
        WeChatHelper.deleteAuth(activity, loginCallback);
    }

    @Override
    public void loginWithAuth(Context context, LoginCallback3 loginCallback) {
        if (context == null) {
            return;
        }
        Activity activity = ActivityUtils.getActivityByContext(context);
        if (activity == null) {
            activity = ActivityTracker2.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
        }

        // The package check is repeated here because loginWithAuth can be called directly, not
        // only through login.
        if (!PackageUtils.isPackageInstalled(activity, WEIXIN_PACKAGE)) {
            loginCallback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        WeChatHelper.fetchUserInfo(activity, loginCallback);
    }

    @Override
    public void logout(Context context, AlipayAuthCallback alipayAuthCallback) {

    }

    @Override
    public void verifyAndLogin(Context context, AlipayAuthCallback alipayAuthCallback) {
        if (context == null) {
            return;
        }
        Activity activity = ActivityUtils.getActivityByContext(context);
        if (activity == null) {
            activity = ActivityTracker2.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
        }
        // Without READ_PHONE_STATE granted, the callback receives an error and the authorization
        // flow does not start.
        if (!AppUtils3.isAllowed(activity, Manifest.permission.READ_PHONE_STATE)) {
            alipayAuthCallback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        AlipayAuthHelper.startAlipayAuth(activity, alipayAuthCallback);
    }
}
