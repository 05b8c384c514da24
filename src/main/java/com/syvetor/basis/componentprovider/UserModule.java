/*
 * Keeps the host's user id in step with the SDK. syncUserId copies the id from the registered
 * UserService into the settings store. logout empties the stored token, the cached token and the
 * stored id.
 */
package com.syvetor.basis.componentprovider;

import android.text.TextUtils;

import com.talratra.guang.base.beans.UserInfo;

import unnamed.AdModuleRegistry;
import unnamed.AppUtils3;
import unnamed.PrefsStore;
import unnamed.TokenStore;
import unnamed.UserService;

/**
 * The signed-in user as the host keeps it: the user id taken from the SDK's user module into the
 * settings store (where AppPreferences.getUserId reads it), and the logout.
 */
public class UserModule {

    /** The settings key AppPreferences.getUserId reads. */
    public static final String KEY_USER_ID = "user_id";

    private final ComponentManager manager;

    UserModule(ComponentManager manager) {
        this.manager = manager;
    }

    public void syncUserId() {
        UserService userService = AdModuleRegistry.getModule(UserService.class);
        UserInfo userInfo = userService == null ? null : userService.getUserInfo();
        // No registered service, no user info or an empty id leaves the stored id as it is, so a
        // failed sync never erases it.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        PrefsStore store = PrefsStore.openSettings(AppUtils3.getApplication());
        store.putString(KEY_USER_ID, userInfo.getUserId());
        store.commit2();
    }

    public void logout() {
        TokenStore.getInstance().saveToken("");
        // Without this, BasicsModule would keep returning the token it cached before the logout
        // instead of reading the emptied one.
        manager.getBasicsModule().clearToken();
        PrefsStore store = PrefsStore.openSettings(AppUtils3.getApplication());
        store.putString(KEY_USER_ID, "");
        store.commit2();
    }
}
