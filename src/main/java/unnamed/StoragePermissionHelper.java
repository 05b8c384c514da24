package unnamed;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.syvetor.idiom.permission.IdiomCheckPermissionActivity;

import java.lang.ref.WeakReference;

public final class StoragePermissionHelper {
    private static final int REQUEST_STORAGE = 0;
    private static final String[] STORAGE_PERMISSIONS = {};
    private static final int REQUEST_PHONE_STATE = 1;
    private static final String[] PHONE_STATE_PERMISSIONS = {};

    private StoragePermissionHelper() {}

    public static String[] getStoragePermissions() {
        return STORAGE_PERMISSIONS;
    }

    public static void requestStoragePermission(@NonNull IdiomCheckPermissionActivity idiomCheckPermissionActivity) {
        if(PermissionChecker.hasPermissions(idiomCheckPermissionActivity, STORAGE_PERMISSIONS)) {
            idiomCheckPermissionActivity.checkStorageNeedPermission();
        } else if(PermissionChecker.shouldShowRationale(idiomCheckPermissionActivity, STORAGE_PERMISSIONS)) {
            idiomCheckPermissionActivity.onStorageShowRationale(new StoragePermissionRationale(idiomCheckPermissionActivity));
        } else {
            ActivityCompat.requestPermissions(idiomCheckPermissionActivity, STORAGE_PERMISSIONS, 0);
        }
    }

    public static void requestPhoneStatePermission(@NonNull IdiomCheckPermissionActivity idiomCheckPermissionActivity) {
        if(PermissionChecker.hasPermissions(idiomCheckPermissionActivity, PHONE_STATE_PERMISSIONS)) {
            idiomCheckPermissionActivity.checkStorageNotPhoneStateNeedPermission();
        } else if(PermissionChecker.shouldShowRationale(idiomCheckPermissionActivity, PHONE_STATE_PERMISSIONS)) {
            idiomCheckPermissionActivity.onStorageNotPhoneStateShowRationale(new PhoneStatePermissionRationale(idiomCheckPermissionActivity));
        } else {
            ActivityCompat.requestPermissions(idiomCheckPermissionActivity, PHONE_STATE_PERMISSIONS, 1);
        }
    }

    public static String[] getPhoneStatePermissions() {
        return PHONE_STATE_PERMISSIONS;
    }

    public static void onRequestPermissionsResult(@NonNull IdiomCheckPermissionActivity idiomCheckPermissionActivity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionChecker.allGranted(grantResults)) {
                    idiomCheckPermissionActivity.checkStorageNeedPermission();
                } else if (!PermissionChecker.shouldShowRationale(idiomCheckPermissionActivity, STORAGE_PERMISSIONS)) {
                    idiomCheckPermissionActivity.onStorageNeverAskAgain();
                } else {
                    idiomCheckPermissionActivity.onStorageDenied();
                }
                break;

            case 1:
                if (PermissionChecker.allGranted(grantResults)) {
                    idiomCheckPermissionActivity.checkStorageNotPhoneStateNeedPermission();
                } else if (!PermissionChecker.shouldShowRationale(idiomCheckPermissionActivity, PHONE_STATE_PERMISSIONS)) {
                    idiomCheckPermissionActivity.onStorageNotPhoneStateNeverAskAgain();
                } else {
                    idiomCheckPermissionActivity.onStorageNotPhoneStateDenied();
                }
                break;
        }
    }


    public static final class StoragePermissionRationale implements PermissionCallback {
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
            ActivityCompat.requestPermissions(idiomCheckPermissionActivity, StoragePermissionHelper.getStoragePermissions(), 0);
        }

        @Override
        public void cancel() {
            IdiomCheckPermissionActivity idiomCheckPermissionActivity = this.weakRefActivity.get();
            if (null == idiomCheckPermissionActivity) {
                return;
            }
            idiomCheckPermissionActivity.onStorageDenied();
        }
    }

    public static final class PhoneStatePermissionRationale implements PermissionCallback {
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
            ActivityCompat.requestPermissions(idiomCheckPermissionActivity, StoragePermissionHelper.getPhoneStatePermissions(), 1);
        }

        @Override
        public void cancel() {
            IdiomCheckPermissionActivity idiomCheckPermissionActivity = this.weakRefActivity.get();
            if (null == idiomCheckPermissionActivity) {
                return;
            }
            idiomCheckPermissionActivity.onStorageNotPhoneStateDenied();
        }
    }
}
