/*
 * Builds a bare Dialog on the given activity with the SSdkCustomDialog theme; the returned dialog
 * has no content yet and is not shown.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;

import com.talratra.guang.R;

/**
 * Makes the plain dialog that CustomDialog shows, in the SDK's dialog style.
 */
public final class DialogFactory {

    private DialogFactory() {
    }

    public static Dialog create(Activity activity) {
        return new Dialog(activity, R.style.SSdkCustomDialog);
    }
}
