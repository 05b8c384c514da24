/*
 * Drives two runtime permission flows for an IdiomCheckPermissionActivity with
 * PermissionsDispatcher utilities. Each request method calls the activity's granted callback when
 * every listed permission is held, hands the activity a rationale object when the system says one
 * should be shown, and otherwise asks the system with request code 0 or 1. The activity must
 * forward its result to onRequestPermissionsResult, which maps that code to the granted,
 * never-ask-again or denied callback. The rationale classes let the activity's UI resume or drop a
 * flow later.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.syvetor.idiom.permission.IdiomCheckPermissionActivity;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

public final class StoragePermissionHelper {
    /**
     * Code 0 pairs with STORAGE_PERMISSIONS, which holds both external storage permissions plus
     * READ_PHONE_STATE.
     */
    private static final int REQUEST_STORAGE = 0;
    private static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};
    /**
     * Code 1 pairs with PHONE_STATE_PERMISSIONS, which holds only the two external storage
     * permissions.
     */
    private static final int REQUEST_PHONE_STATE = 1;
    private static final String[] PHONE_STATE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private StoragePermissionHelper() {}

    /**
     * Returns the shared array itself, so callers must not modify it.
     */
    public static String[] getStoragePermissions() {
        return STORAGE_PERMISSIONS;
    }

    public static void requestStorageAndPhoneStatePermission(@NonNull IdiomCheckPermissionActivity idiomCheckPermissionActivity) {
        // hasSelfPermissions requires every listed permission, so one missing permission falls
        // through to the rationale or request branch.
        if(PermissionUtils.hasSelfPermissions(idiomCheckPermissionActivity, STORAGE_PERMISSIONS)) {
            idiomCheckPermissionActivity.checkStorageNeedPermission();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(idiomCheckPermissionActivity, STORAGE_PERMISSIONS)) {
            idiomCheckPermissionActivity.onStorageShowRationale(new StoragePermissionRationale(idiomCheckPermissionActivity));
        } else {
            // The literal 0 matches REQUEST_STORAGE and routes the result to case 0 of
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(idiomCheckPermissionActivity, STORAGE_PERMISSIONS, 0);
        }
    }

    public static void requestStoragePermission(@NonNull IdiomCheckPermissionActivity idiomCheckPermissionActivity) {
        if(PermissionUtils.hasSelfPermissions(idiomCheckPermissionActivity, PHONE_STATE_PERMISSIONS)) {
            idiomCheckPermissionActivity.checkStorageNotPhoneStateNeedPermission();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(idiomCheckPermissionActivity, PHONE_STATE_PERMISSIONS)) {
            idiomCheckPermissionActivity.onStorageNotPhoneStateShowRationale(new PhoneStatePermissionRationale(idiomCheckPermissionActivity));
        } else {
            // The literal 1 matches REQUEST_PHONE_STATE and routes the result to case 1.
            ActivityCompat.requestPermissions(idiomCheckPermissionActivity, PHONE_STATE_PERMISSIONS, 1);
        }
    }

    public static String[] getPhoneStatePermissions() {
        return PHONE_STATE_PERMISSIONS;
    }

    public static void onRequestPermissionsResult(@NonNull IdiomCheckPermissionActivity idiomCheckPermissionActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // verifyPermissions needs every grant result granted; an empty results array
                // counts as not granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    idiomCheckPermissionActivity.checkStorageNeedPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(idiomCheckPermissionActivity, STORAGE_PERMISSIONS)) {
                    idiomCheckPermissionActivity.onStorageNeverAskAgain();
                } else {
                    idiomCheckPermissionActivity.onStorageDenied();
                }
                break;

            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    idiomCheckPermissionActivity.checkStorageNotPhoneStateNeedPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(idiomCheckPermissionActivity, PHONE_STATE_PERMISSIONS)) {
                    idiomCheckPermissionActivity.onStorageNotPhoneStateNeverAskAgain();
                } else {
                    idiomCheckPermissionActivity.onStorageNotPhoneStateDenied();
                }
                break;
        }
    }


    public static final class StoragePermissionRationale implements PermissionRequest {
        /**
         * A weak reference, so a rationale kept by a dialog does not keep a finished activity
         * alive. Both actions do nothing once the activity has been collected.
         */
        private final WeakReference<IdiomCheckPermissionActivity> weakRefActivity;
        private StoragePermissionRationale(@NonNull IdiomCheckPermissionActivity idiomCheckPermissionActivity) {
            this.weakRefActivity = new WeakReference<>(idiomCheckPermissionActivity);
        }

        @Override
        public void proceed() {
            IdiomCheckPermissionActivity idiomCheckPermissionActivity = this.weakRefActivity.get();
            if (null == idiomCheckPermissionActivity) {
                return;
            }
            // Re-requests with code 0, so the result comes back through case 0.
            ActivityCompat.requestPermissions(idiomCheckPermissionActivity, StoragePermissionHelper.getStoragePermissions(), 0);
        }

        @Override
        public void cancel() {
            IdiomCheckPermissionActivity idiomCheckPermissionActivity = this.weakRefActivity.get();
            if (null == idiomCheckPermissionActivity) {
                return;
            }
            // Declining the rationale is reported as a plain denial, not never-ask-again.
            idiomCheckPermissionActivity.onStorageDenied();
        }
    }

    public static final class PhoneStatePermissionRationale implements PermissionRequest {
        private final WeakReference<IdiomCheckPermissionActivity> weakRefActivity;
        private PhoneStatePermissionRationale(@NonNull IdiomCheckPermissionActivity idiomCheckPermissionActivity) {
            this.weakRefActivity = new WeakReference<>(idiomCheckPermissionActivity);
        }

        @Override
        public void proceed() {
            IdiomCheckPermissionActivity idiomCheckPermissionActivity = this.weakRefActivity.get();
            if (null == idiomCheckPermissionActivity) {
                return;
            }
            // Re-requests with code 1, so the result comes back through case 1.
            ActivityCompat.requestPermissions(idiomCheckPermissionActivity, StoragePermissionHelper.getPhoneStatePermissions(), 1);
        }

        @Override
        public void cancel() {
            IdiomCheckPermissionActivity idiomCheckPermissionActivity = this.weakRefActivity.get();
            if (null == idiomCheckPermissionActivity) {
                return;
            }
            // Declining here reports the denial for the code 1 flow.
            idiomCheckPermissionActivity.onStorageNotPhoneStateDenied();
        }
    }
}
