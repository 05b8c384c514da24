/*
 * Caches the channel and token lazily in volatile fields. A custom channel set on SdkCore always
 * wins and is checked again on every call, so it can override a channel already cached. preload
 * fills both caches eagerly, and clearToken makes the next getUserToken read TokenStore again.
 */
package com.syvetor.basis.componentprovider;

import android.text.TextUtils;

import unnamed.AppUtils3;
import unnamed.ChannelHelper;
import unnamed.SdkCore;
import unnamed.TokenStore;

/**
 * Basic facts of the running app: its channel (the one the SDK was given, else the APK's) and
 * the signed-in user's token.
 */
public class BasicsModule {

    private volatile String channel;
    private volatile String userToken;

    public String getChannel() {
        String custom = SdkCore.getCustomChannel();
        if (!TextUtils.isEmpty(custom)) {
            return custom;
        }
        if (channel == null) {
            channel = ChannelHelper.getChannel(AppUtils3.getApplication());
        }
        return channel;
    }

    public String getUserToken() {
        // A null token from TokenStore is not cached and is read again next time, while an empty
        // string stays cached.
        if (userToken == null) {
            userToken = TokenStore.getInstance().getToken();
        }
        return userToken;
    }

    /** Reads the stored channel and token ahead of their first use. */
    public void preload() {
        channel = ChannelHelper.getChannel(AppUtils3.getApplication());
        userToken = TokenStore.getInstance().getToken();
    }

    /** Forgets the cached token (after a logout or a new login). */
    public void clearToken() {
        userToken = null;
    }
}
