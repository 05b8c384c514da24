/*
 * Runs Android's runtime-permission flow for two permission sets: three storage-and-phone-state
 * permissions under request code 0, and two storage-only permissions under code 1. Each request
 * method checks current grants and then either reports success, asks the activity to show a
 * rationale, or asks the system directly. The activity must pass its permission results to
 * onPermissionsResult, which uses the request code to send grant, denial or never-ask-again to the
 * matching activity callback. The rationale callbacks re-request with the same code, so the
 * answers come back through that same dispatcher.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.syvetor.basis.permission.MustCheckPermissionActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class StoragePermissionHelper2 {
    private StoragePermissionHelper2() {
    }

    /**
     * Each code is the key the dispatcher uses to tell the two flows apart, so the two values must
     * stay distinct.
     */
    private static final int STORAGE_REQUEST_CODE = 0;
    private static final int NOT_PHONE_STATE_REQUEST_CODE = 1;
    private static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    private static final String[] NOT_PHONE_STATE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Returns the shared array itself rather than a copy, so changing its elements would change
     * every later request.
     */
    public static String[] getStoragePermissions() {
        return STORAGE_PERMISSIONS;
    }

    /**
     * Chooses the first case that applies: all granted, rationale needed, or ask the system; only
     * the system path ends in onPermissionsResult.
     */
    public static void requestStoragePermission(@NonNull MustCheckPermissionActivity activity) {
        String[] permissions = STORAGE_PERMISSIONS;
        boolean hasPermissions = PermissionUtils.hasSelfPermissions(activity, permissions);
        if (hasPermissions) {
            // Already granted
            activity.checkStorageNeedPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            // Show permission rationale
            activity.onStorageShowRationale(new StoragePermissionCallback(activity));
        } else {
            // Request the permissions from the system
            ActivityCompat.requestPermissions(activity, permissions, STORAGE_REQUEST_CODE);
        }
    }

    /**
     * Same decision as the storage request, but it leaves out phone state and reports through the
     * NotPhoneState activity callbacks.
     */
    public static void requestNotPhoneStatePermission(@NonNull MustCheckPermissionActivity activity) {
        String[] permissions = NOT_PHONE_STATE_PERMISSIONS;
        boolean hasPermissions = PermissionUtils.hasSelfPermissions(activity, permissions);
        if (hasPermissions) {
            // Already granted
            activity.checkStorageNotPhoneStateNeedPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
            // Show permission rationale
            activity.onStorageNotPhoneStateShowRationale(new NotPhoneStatePermissionCallback(activity));
        } else {
            // Request the permissions from the system
            ActivityCompat.requestPermissions(activity, permissions, NOT_PHONE_STATE_REQUEST_CODE);
        }
    }

    public static String[] getNotPhoneStatePermissions() {
        return NOT_PHONE_STATE_PERMISSIONS;
    }

    /**
     * Request codes other than the two known ones match no case and are ignored.
     */
    public static void onPermissionsResult(@NonNull MustCheckPermissionActivity activity, int requestCode, int[] grantResults) {

        switch (requestCode) {
            case STORAGE_REQUEST_CODE:
                // Every entry in grantResults must be a grant; one denial out of three counts as a
                // denial of the whole set.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.checkStorageNeedPermission();
                } else {
                    // Permission denied or canceled
                    boolean shouldShowRequestPermissionRationale = PermissionUtils.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS);
                    // Right after a denial, a false rationale answer is taken to mean the user
                    // chose not to be asked again, so the activity gets the never-ask-again
                    // callback instead of a plain denial.
                    if (!shouldShowRequestPermissionRationale) {
                        activity.onStorageNeverAskAgain();
                    } else {
                        activity.onStorageDenied();
                    }
                }
                break;
            case NOT_PHONE_STATE_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.checkStorageNotPhoneStateNeedPermission();
                } else {
                    // Permission denied or canceled
                    boolean shouldShowRequestPermissionRationale = PermissionUtils.shouldShowRequestPermissionRationale(activity, NOT_PHONE_STATE_PERMISSIONS);
                    if (!shouldShowRequestPermissionRationale) {
                        activity.onStorageNotPhoneStateNeverAskAgain();
                    } else {
                        activity.onStorageNotPhoneStateDenied();
                    }
                }
                break;
        }

    }

    /**
     * Given to the activity while it shows the rationale. A weak reference keeps it from holding
     * the activity alive, and if the activity is gone, both actions do nothing.
     */
    public static final class StoragePermissionCallback implements PermissionRequest {
        private final WeakReference<MustCheckPermissionActivity> activityRef;

        private StoragePermissionCallback(@NonNull MustCheckPermissionActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            MustCheckPermissionActivity activity = activityRef.get();
            if (activity == null) return;
            // Reuses code 0 so the system's answer goes to the storage branch of
            // onPermissionsResult.
            ActivityCompat.requestPermissions(activity, StoragePermissionHelper2.getStoragePermissions(),
                    STORAGE_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            MustCheckPermissionActivity activity = activityRef.get();
            if (activity == null) return;
            // Declining the rationale counts as a plain denial, not never-ask-again.
            activity.onStorageDenied();
        }
    }

    public static final class NotPhoneStatePermissionCallback implements PermissionRequest {
        private final WeakReference<MustCheckPermissionActivity> activityRef;

        private NotPhoneStatePermissionCallback(@NonNull MustCheckPermissionActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            MustCheckPermissionActivity activity = activityRef.get();
            if (activity == null) return;
            // Reuses code 1 so the answer goes to the NotPhoneState branch of onPermissionsResult.
            ActivityCompat.requestPermissions(activity, StoragePermissionHelper2.getNotPhoneStatePermissions(),
                    NOT_PHONE_STATE_REQUEST_CODE);
        }

        @Override
        public void cancel() {
            MustCheckPermissionActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onStorageNotPhoneStateDenied();
        }
    }
}
