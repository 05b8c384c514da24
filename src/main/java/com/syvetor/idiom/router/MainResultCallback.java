/*
 * Turns a possibly null Boolean into a primitive flag: null and false report false, and only TRUE
 * reports true.
 */
package com.syvetor.idiom.router;

import unnamed.EventReporter4;
import unnamed.ResultCallback;

/**
 * Told by the main activity whether its main page came up; reports that step of the launch
 * funnel (EventReporter4, once).
 */
public class MainResultCallback implements ResultCallback<Boolean> {

    @Override
    public void onResult(Boolean result) {
        EventReporter4.reportPrimaryFlag(result != null && result);
    }
}
