/*
 * Saves a 4x4 bitmap as JPEG through FileUtils3.saveImage into a ContentProvider registered under
 * the MediaStore authority, whose one row's output stream is captured. It then checks that the
 * bytes begin with the JPEG marker and that no toast was shown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * FileUtils3.saveImage on Android Q+: the picture goes to the gallery in the format the caller names,
 * with a toast only when the caller asks for one. The permission it checks is hidden and reads "".
 */
@RunWith(RobolectricTestRunner.class)
public class SaveImageTest {

    /** The gallery: hands out one new row for the picture. */
    public static class Gallery extends ContentProvider {
        /**
         * The single row every insert returns, under the external images uri; the test binds its
         * output stream to this uri.
         */
        static final Uri ROW = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ROW; }
        /**
         * Only insert gives a result; the other operations return null or 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void savedPictureKeepsTheCallersFormatAndToastsOnlyWhenAsked() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        // The app's own package info is edited so that the save's permission check finds the
        // permission both declared and granted.
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.requestedPermissions = new String[]{""};
        shadowOf(app).grantPermissions("");
        // Registering under MediaStore's authority routes the save's insert to Gallery.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Writes opened on ROW land in this in-memory stream.
        shadowOf(app.getContentResolver()).registerOutputStream(Gallery.ROW, saved);

        // The false argument asks for no toast; "shot" names the picture and JPEG sets its format.
        FileUtils3.saveImage(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), false, "shot",
                Bitmap.CompressFormat.JPEG);

        byte[] picture = saved.toByteArray();
        // a JPEG file starts FF D8
        assertEquals((byte) 0xFF, picture[0]);
        assertEquals((byte) 0xD8, picture[1]);
        // With no toast asked for, none is shown.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
