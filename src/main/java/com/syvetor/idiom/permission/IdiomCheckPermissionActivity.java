/*
 * Shows a permission statement screen, asks for runtime permissions through PermissionsDispatcher,
 * and hands the outcome to one static callback. A caller checks needRequestPermission, then calls
 * requestPermission, which stores the callback and starts this activity. onCreate either rejects
 * at once when a denial was recorded in the last day, or fills in the text and asks for storage
 * permissions alone or with phone state, as isNotNeedImeiPermission decides. Results reach the
 * grant, denial and never-ask-again handlers, which report events and end in allowAndFinish or
 * rejectAndFinish. A preference timestamp written by saveDenied and read by hasDenied links later
 * launches to earlier denials.
 */
package com.syvetor.idiom.permission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvetor.idiom.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.RuntimePermissions;

import unnamed.ActivityOrientationFix;
import unnamed.AppUtils3;
import unnamed.AppPreferences;
import unnamed.EventReporter4;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import unnamed.PrefsStore;
import unnamed.StoragePermissionHelper;
import unnamed.StringDecoder;

/**
 * The annotation lets PermissionsDispatcher handle the methods marked below. There are two
 * permission sets: storage alone, and storage plus phone state. Each set has its own grant,
 * denial, never-ask-again and rationale handler.
 */
@RuntimePermissions
public class IdiomCheckPermissionActivity extends AppCompatActivity {

    /**
     * The field is static because the activity is started by an Intent and cannot take the
     * callback as an argument. A second requestPermission call before the first screen finishes
     * replaces the callback.
     */
    public static IdiomCheckPermissionActivity.IdiomPermissionCallback mIdiomPermissionCallback;

    public interface IdiomPermissionCallback {
        void onPermissionGranted();

        void onPermissionRejected();
    }

    // True if the user denied the request within the last 24 hours.
    private static boolean hasDenied() {
        // A default of 0 means no denial was ever saved, so the difference from now is huge and
        // the check returns false.
        final long deniedTime = PrefsStore.openSettings(AppUtils3.getApplication()).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L);
        // The window is 86,400,000 ms. Example: a denial saved 10 hours ago gives 36,000,000,
        // which is below the window, so the method returns true.
        return System.currentTimeMillis() - deniedTime < 24 * 60 * 60 * 1000L;
    }

    public static boolean hasPermission(final Context context) {
        // Checks the two decoded permissions when phone state is not needed, or three when it is.
        // The result is true only if every listed permission is granted.
        if (isNotNeedImeiPermission()) {
            return PermissionUtils.hasSelfPermissions(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            return PermissionUtils.hasSelfPermissions(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private boolean hasPhoneStatePermission() {
        return PermissionUtils.hasSelfPermissions(AppUtils3.getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private boolean hasStoragePermission() {
        return PermissionUtils.hasSelfPermissions(AppUtils3.getApplication(), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isNotNeedImeiPermission() {
        // True on Android 10 (API 29) or later, or when the preference value is unset. Example:
        // API 28 with the value set gives false, so the phone-state row stays visible and three
        // permissions are requested.
        boolean notNeedImei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !AppPreferences.getInstance().isValueSet();
        if (notNeedImei) {
            StringDecoder.decode(new byte[]{}, new byte[]{});
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return notNeedImei;
    }

    public static boolean needRequestPermission(final Context context) {
        // Returns true only when a permission is missing and no denial falls within the last 24
        // hours. This lets callers skip launching the screen at all.
        return !hasPermission(context) && !hasDenied();
    }

    public static void requestPermission(IdiomCheckPermissionActivity.IdiomPermissionCallback permissionCallback) {
        mIdiomPermissionCallback = permissionCallback;
        Intent intent = new Intent(AppUtils3.getApplication(), IdiomCheckPermissionActivity.class);
        ActivityUtils.startActivity(intent);
    }

    private static void saveDenied() {
        // commit2 is called after putLong, so the timestamp is written before the screen closes.
        final PrefsStore sp = PrefsStore.openSettings(AppUtils3.getApplication());
        sp.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        sp.commit2();
    }

    public void allowAndFinish() {
        // finish runs before the callback, so the callback works after the screen has started
        // closing.
        finish();
        if (mIdiomPermissionCallback != null) {
            mIdiomPermissionCallback.onPermissionGranted();
        }
    }

    @NeedsPermission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    public void checkStorageNeedPermission() {
        // Both permission sets are granted here, so both flags report true.
        EventReporter4.reportVariantE(true);
        EventReporter4.reportVariantD(true);
        allowAndFinish();
    }

    @NeedsPermission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void checkStorageNotPhoneStateNeedPermission() {
        EventReporter4.reportVariantE(true);
        allowAndFinish();
    }

    @Override
    public void finish() {
        EventReporter4.reportLevelThree(true);
        super.finish();
        // Passing 0,0 removes the exit animation, so the screen disappears without a visible
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityOrientationFix.fixOrientation(this);
        // A recent denial rejects before setContentView, so the user sees no UI and the callback
        // gets onPermissionRejected at once.
        if (hasDenied()) {
            rejectAndFinish();
            return;
        }

        setContentView(R.layout.idiom_permission_statement);
        final TextView title = findViewById(R.id.title);
        title.setText(StringDecoder.decode(new byte[]{}, new byte[]{}));

        final TextView storageTv = findViewById(R.id.permission_storage);
        final SpannableString storageSpan = new SpannableString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // setSpan needs the decoded text to be at least five characters long, or it throws
        // IndexOutOfBoundsException. The same rule applies to eight characters in the phone-state
        // span below.
        storageSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        storageTv.setText(storageSpan);

        final TextView phoneStateTv = findViewById(R.id.permission_phonestate);
        final SpannableString phoneStateSpan = new SpannableString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        phoneStateSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        phoneStateTv.setText(phoneStateSpan);

        // This check must match the one in hasPermission, so that the set requested here is the
        // same set checked there.
        if (isNotNeedImeiPermission()) {
            phoneStateTv.setVisibility(View.GONE);
            StoragePermissionHelper.requestStoragePermission(this);

            EventReporter4.reportStateTwoOne();
        } else {
            StoragePermissionHelper.requestStorageAndPhoneStatePermission(this);

            EventReporter4.reportStateTwoOne();
            EventReporter4.reportStateTwoTwo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passing the results on lets PermissionsDispatcher choose between the grant, denial and
        // never-ask-again handlers below.
        StoragePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnPermissionDenied({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    public void onStorageDenied() {
        // Only a plain denial saves the timestamp, which starts the 24-hour quiet period.
        // Never-ask-again does not save it.
        saveDenied();
        // Some permissions may have been granted while others were denied, so each set's actual
        // state is reported rather than false.
        EventReporter4.reportVariantE(hasStoragePermission());
        EventReporter4.reportVariantD(hasPhoneStatePermission());
        rejectAndFinish();
    }

    @OnNeverAskAgain({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    public void onStorageNeverAskAgain() {
        EventReporter4.reportVariantE(hasStoragePermission());
        EventReporter4.reportVariantD(hasPhoneStatePermission());
        rejectAndFinish();
    }

    @OnPermissionDenied({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void onStorageNotPhoneStateDenied() {
        saveDenied();
        EventReporter4.reportVariantE(false);
        rejectAndFinish();
    }

    @OnNeverAskAgain({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void onStorageNotPhoneStateNeverAskAgain() {
        EventReporter4.reportVariantE(false);
        rejectAndFinish();
    }

    @OnShowRationale({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    public void onStorageNotPhoneStateShowRationale(final PermissionRequest request) {
        // Proceeds straight away and shows no extra rationale UI before the system dialog.
        request.proceed();
    }

    @OnShowRationale({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"})
    public void onStorageShowRationale(final PermissionRequest request) {
        request.proceed();
    }

    public void rejectAndFinish() {
        finish();
        if (mIdiomPermissionCallback != null) {
            mIdiomPermissionCallback.onPermissionRejected();
        }
    }
}
