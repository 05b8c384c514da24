/*
 * Loops on a runtime permission request until it is granted. onCreate asks first, and a denial
 * asks again at once. A never-ask-again answer opens the app's details settings and sets
 * openedSettings, and the next onResume clears that flag and asks again. The PermissionsDispatcher
 * handlers come in two parallel sets, one for the three-permission group and one for the
 * storage-only group, and each set has the same effect. System results are passed on to
 * StoragePermissionHelper2.onPermissionsResult. Only a grant ends the screen, and it ends with
 * RESULT_OK.
 */
package com.syvetor.basis.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import unnamed.StoragePermissionHelper2;

/**
 * A screen that the app can't go past without the storage permissions (and the phone state one
 * below Android 10): asks again after a denial, opens the app's settings once the system no
 * longer asks, and closes with RESULT_OK when they are granted.
 */
@RuntimePermissions
public class MustCheckPermissionActivity extends AppCompatActivity {

    /**
     * Set only when settings were opened, so onResume asks again once on the way back and not on
     * every resume.
     */
    private boolean openedSettings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks at once; the activity sets no layout of its own.
        request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before asking, so leaving and returning again does not repeat the
        // request unless settings are opened once more.
        if (openedSettings) {
            openedSettings = false;
            request();
        }
    }

    private void request() {
        // The request group depends on the API level: below 29 (Q) the helper's storage request is
        // used, and from 29 on the not-phone-state one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            StoragePermissionHelper2.requestStoragePermission(this);
        } else {
            StoragePermissionHelper2.requestNotPhoneStatePermission(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissionHelper2.onPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    public void checkStorageNeedPermission() {
        // A grant of either group ends the screen in the same way.
        grantedAndFinish();
    }

    @NeedsPermission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void checkStorageNotPhoneStateNeedPermission() {
        grantedAndFinish();
    }

    @OnShowRationale({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    public void onStorageShowRationale(final PermissionRequest request) {
        // No rationale is shown; the request goes straight on to the system dialog.
        request.proceed();
    }

    @OnShowRationale({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void onStorageNotPhoneStateShowRationale(final PermissionRequest request) {
        request.proceed();
    }

    @OnPermissionDenied({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    public void onStorageDenied() {
        // Asks again at once, so the screen stays until the user grants or picks never ask again.
        request();
    }

    @OnPermissionDenied({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void onStorageNotPhoneStateDenied() {
        request();
    }

    @OnNeverAskAgain({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    public void onStorageNeverAskAgain() {
        // The system dialog no longer appears, so the user can only grant from the app's settings
        // page.
        openSettings();
    }

    @OnNeverAskAgain({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void onStorageNotPhoneStateNeverAskAgain() {
        openSettings();
    }

    private void openSettings() {
        // Set before leaving, so onResume knows the return is from settings.
        openedSettings = true;
        // A package URI with this app's package name opens this app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    private void grantedAndFinish() {
        // RESULT_OK is the only result set here; a back press finishes with the default
        // RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }
}
