/*
 * Opens a device settings screen picked by comparing the build manufacturer with a chain of
 * decoded strings. Each matching branch either names an explicit component, from a package and
 * class pair or from one flattened string, or sets only an action. The intent is then started as a
 * new task and a toast is shown. If any step in the try throws, the error is logged and a separate
 * intent built from one decoded action is started. No state is kept between calls.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class AutoStartHelper {

    /**
     * Returns Build.MANUFACTURER unchanged, so the branches below match it exactly and
     * case-sensitively.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static void openAutoStartSettings(Context context) {
        Intent intent = new Intent();
        try {
            // Starting an activity from a Context that is not an Activity requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + getManufacturer());

            ComponentName componentName;

            // Pick the vendor-specific auto-start settings screen for this manufacturer
            if (getManufacturer().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Builds the explicit target from separate package and class strings.
                componentName = new ComponentName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (getManufacturer().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // A null component leaves the system to resolve the activity from the action
                // alone.
                componentName = null;
                intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (getManufacturer().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // unflattenFromString expects a "package/class" string and returns null when the
                // slash is missing.
                componentName = ComponentName.unflattenFromString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (getManufacturer().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                componentName = ComponentName.unflattenFromString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (getManufacturer().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                componentName = ComponentName.unflattenFromString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (getManufacturer().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                componentName = ComponentName.unflattenFromString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (getManufacturer().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                componentName = ComponentName.unflattenFromString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (getManufacturer().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                componentName = new ComponentName(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                // Unknown manufacturer: fall back to the app's details settings page
                Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                componentName = null;
                intent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The scheme-specific part is this app's package name, and the fragment is null.
                intent.setData(Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), context.getPackageName(), null));
            }
            // Every branch reaches this call, and a null component clears any explicit target.
            intent.setComponent(componentName);
            // If no activity matches the intent, this throws ActivityNotFoundException, which
            // skips the toast and goes to the catch.
            context.startActivity(intent);
            ToastHelper.showToast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), e.getLocalizedMessage());
            // Uses a new intent, so the flags and data set above do not carry over.
            context.startActivity(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }
    }
}
