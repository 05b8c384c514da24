/*
 * Drops empty or null messages. Any other message replaces the last one kept (initially empty) and
 * is posted on the default EventDispatcher in a WebEventSubscriber, so getPushInfo returns only
 * the latest.
 */
package com.syvetor.basis.componentprovider;

import android.text.TextUtils;

import unnamed.EventDispatcher;
import unnamed.WebEventSubscriber;

/**
 * The push messages that reach the host: the last one is kept for the web page
 * (getPushInfo) and each is posted to it as a WebEventSubscriber event.
 */
public class PushProvider implements com.syvetor.basis.componentprovider.push.IPushService {

    private volatile String pushInfo = "";

    public String getPushInfo() {
        return pushInfo;
    }

    public void onPushMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        pushInfo = message;
        EventDispatcher.getDefault().post(new WebEventSubscriber(message));
    }
}
