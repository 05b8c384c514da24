/*
 * A static helper with no instances; iilIIlIlI relaunches the app's launch activity and then kills
 * its own process.
 */
package com.syvetor.basis.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app: opens its launcher activity in a new task and ends the current process.
 */
public final class ProcessPhoenix {

    private ProcessPhoenix() {
    }

    /** Restarts the app of the context. */
    public static void iilIIlIlI(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent the process is still killed, so the app just ends without
        // reopening.
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK drops the old task's activities, so the launch
            // activity starts alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }
}
