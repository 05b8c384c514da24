/*
 * Both calls take a context and report their outcome to the same LoginCallback3 type.
 */
package unnamed;

import android.content.Context;

/** 微信授权：取得用户信息，或打开授权页 */
public interface SocialAuthSupport {

    void openAuthPage(Context context, LoginCallback3 loginCallback);

    void loginWithAuth(Context context, LoginCallback3 loginCallback);
}
