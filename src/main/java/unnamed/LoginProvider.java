/*
 * Single login entry point whose callback may be null, so implementations need to check it before
 * reporting.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.syvetor.basis.componentprovider.account.other.LoginCallback;

/** 组件提供的登录：以来源 from 发起第三方登录 */
public interface LoginProvider {

    void login(String from, Context context, @Nullable LoginCallback loginCallback);
}
