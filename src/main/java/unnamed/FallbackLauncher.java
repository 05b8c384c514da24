/*
 * Opens an activity with the raw message JSON attached under EXTRA_MESSAGE, taking the class from
 * the SDK app config when set and otherwise the package's launch intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * The last stop of a push message that no dispatcher took: opens the app's launcher activity
 * (the one the SDK was given, else the package's launch intent) with the message as an extra.
 */
public final class FallbackLauncher {

    public static final String EXTRA_MESSAGE = "push_message";

    private FallbackLauncher() {
    }

    public static void handleMessage(Context context, String messageJson) {
        if (context == null || TextUtils.isEmpty(messageJson)) {
            return;
        }
        Intent intent = null;
        AdConfig3 config = SdkCore.getAppConfig();
        if (config != null && config.getActivityClass() != null) {
            intent = new Intent(context, config.getActivityClass());
        } else {
            // Can return null when the package has no launcher activity, which ends the call
            // without starting anything.
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent == null) {
            return;
        }
        intent.putExtra(EXTRA_MESSAGE, messageJson);
        // NEW_TASK lets a non-activity context start an activity; SINGLE_TOP reuses the activity
        // if it is already on top, delivering the intent to onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
