/*
 * Both callbacks take the same argument type, so an implementer tells the found action from the
 * dialog choice only by which method was called.
 */
package unnamed;

import com.talratra.guang.adsource.gdtsource.apk.GdtApkType;

/**
 * Told what to do with a GDT ad's app: the action found for it, or the one the user chose in the
 * open-or-install dialog.
 */
public interface ApkActionListener {

    void onAction(GdtApkType.Type type);

    void onDialogAction(GdtApkType.Type type);
}
