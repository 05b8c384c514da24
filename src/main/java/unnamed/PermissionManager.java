/*
 * Gates one runtime permission behind a singleton that keeps request timestamps in a preference
 * store and shows a tip while the system prompt is up. requestPermission runs the accept callback
 * at once when the permission is already held. Otherwise, if the cached settings timestamp is
 * under a day old, it rejects and opens the app's system settings page. Failing both, it records
 * the time, shows the tip and asks through PermissionUtils, whose callbacks dismiss the tip before
 * running accept or reject.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.List;

public class PermissionManager {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms; it fits an int, and the comparison in requestPermission
     * widens it to long.
     */
    private static final int DAY_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * Created lazily by getInstance under a class-level lock, so the first caller pays for the
     * preference reads in the constructor.
     */
    private static PermissionManager instance;

    private long lastPermissionRequest;

    /**
     * Read in requestPermission to decide whether to skip the system prompt; it changes only when
     * recordRequestTime is given the matching key.
     */
    private long lastSettingsTime;

    private PermissionTipHelper recorder;

    private PermissionManager() {
        // Both cached timestamps are loaded once here, so later writes reach the fields only
        // through recordRequestTime.
        PrefStore pref = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        lastPermissionRequest = pref.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        lastSettingsTime = pref.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        recorder = new PermissionTipHelper();
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the current time under the given key and updates the matching cached timestamp.
     *
     * @param tag preference key to record the time under
     */
    public void recordRequestTime(String tag) {
        // The same value goes to storage and to the cached field, so the two agree until the next
        // call.
        long requestTime = System.currentTimeMillis();
        PrefStore pref = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        pref.putLong(tag, requestTime);

        // Only the two decoded keys update a cached field; any other tag is stored but leaves both
        // fields unchanged.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(tag)) {
            lastPermissionRequest = requestTime;
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(tag)) {
            lastSettingsTime = requestTime;
        }
    }

    public void recordPermission(String msg) {
        recorder.show(msg);
    }

    public void reset() {
        recorder.cancel();
    }

    /**
     * Runtime permission prompts exist only from API 23 (M), so older devices post state 0x1 and
     * newer ones post 0x2.
     */
    public void reportPermissionState(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LogUtil.logError(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            SessionManager.getInstance().postStateChange(0x1);
            return;
        }
        SessionManager.getInstance().postStateChange(0x2);
    }

    /**
     * Reads storage directly, so it also sees keys that have no cached field.
     */
    public long getRequestTime(String tag) {
        PrefStore pref = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return pref.getLong(tag);
    }

    public void requestPermission(Activity activity, String describe, Runnable accept, Runnable reject) {
        // A granted permission short-circuits everything else: no timestamp is written and no tip
        // is shown.
        if (ContextCompat.checkSelfPermission(activity, StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED) {
            accept.run();
            return;
        }

        // Within a day of the last recorded time, send the user to the app's system settings instead of asking again
        if (lastSettingsTime != 0 && System.currentTimeMillis() - lastSettingsTime < DAY_MILLIS) {
            LogUtil.logError(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // reject runs before the settings page opens, so the caller learns of the refusal even
            // if the user grants access there later.
            reject.run();
            ToastUtils.showLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            intent.setData(Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), activity.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return;
        }

        // Recorded before the prompt is shown, so it counts as a request even if the dialog is
        // dismissed or denied.
        recordRequestTime(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // An empty or null describe falls back to a default message so the tip always has text.
        recordPermission(TextUtils.isEmpty(describe) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : describe);
        // Captured after the tip is shown; onDenied measures from here to tell an instant refusal
        // from one where the user saw a dialog.
        long requestPermissionTime = System.currentTimeMillis();
        PermissionUtils.permission(PermissionConstants.getPermissions(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity activity, ShouldRequest shouldRequest) {
                        // Continues the request after the rationale step instead of cancelling it.
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // The tip is dismissed before accept runs so it does not stay over
                        // whatever the callback opens.
                        reset();
                        accept.run();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        reset();
                        boolean deniedForever;
                        // A null list counts the same as an empty one.
                        deniedForever = permissionsDeniedForever != null && permissionsDeniedForever.size() > 0;

                        boolean denied;
                        denied = permissionsDenied != null && permissionsDenied.size() > 0;
                        if (deniedForever && denied) {
                            // Only when both lists are non-empty. For example, a callback 120 ms
                            // after the request gives 120 < 500 and opens settings; one after
                            // 3,000 ms only rejects.
                            long remainTime = System.currentTimeMillis() - requestPermissionTime;
                            if (remainTime < 500) {
                                // Denied without a dialog being shown: open the app's system settings
                                ToastUtils.showLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                intent.setData(Uri.fromParts(StringDecoder.decode(new byte[]{}, new byte[]{}), activity.getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        }
                        // Runs on every denial, whether or not the settings page was opened.
                        reject.run();
                    }
                })
                .theme(activity1 -> ScreenUtils.setFullScreen(activity1))
                .request();
    }
}
