/*
 * Each openApp call counts the opening and has EventReporter4 set its first-start and launch
 * times. autoLogin asks UserAccountManager to refresh the user's info. The counter lives only in
 * memory, so it starts at zero in every process.
 */
package com.syvetor.basis.componentprovider;

import unnamed.EventReporter4;
import unnamed.UserAccountManager;

/**
 * The app's own start steps: its opening (the launch funnel's first times) and the sign-in
 * with a stored token.
 */
public class AppModule {

    private int openCount;

    public void openApp() {
        openCount++;
        EventReporter4.initFirstStartTime();
        EventReporter4.initLaunchTime();
    }

    public int getOpenCount() {
        return openCount;
    }

    /** Signs in again with the stored token: the user's info is fetched anew. */
    public void autoLogin() {
        UserAccountManager.getInstance().refreshUserInfo();
    }
}
