/*
 * Names the ignored activity by its local class name, so a comparison with
 * Activity.getLocalClassName matches it whatever the app's package is.
 */
package com.syvetor.basis.componentprovider;

/**
 * Which activity the shell does not track: WeChat's entry activity, which WeChat opens at
 * {@code <package>.wxapi.WXEntryActivity} and which closes at once.
 */
public class ActivityProvider {

    public static final String WX_ENTRY_LOCAL_NAME = "wxapi.WXEntryActivity";

    /** The local class name (as Activity.getLocalClassName gives it) of the ignored activity. */
    public String getIgnoredActivityName() {
        return WX_ENTRY_LOCAL_NAME;
    }
}
