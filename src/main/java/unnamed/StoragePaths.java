/*
 * Builds the storage locations the app uses: decoded path and config strings grouped in constant
 * interfaces, plus a set of directory paths joined with a shared separator. The directory strings
 * start under the public external storage root when StorageDirs loads. updateRootDir may later
 * move them all under the app's own documents folder. Code that reads the directory fields should
 * do so after that call, since values copied earlier keep the old root.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;

public interface StoragePaths {
    /**
     * Separator placed between every path segment in StorageDirs, taken from
     * Constants.fileSeparator.
     */
    public static final String appFolder = Constants.fileSeparator;
    /**
     * Each of these constants is decoded once, when StoragePaths is first initialised, and never
     * changes afterwards.
     */
    public static final String encodedPathFour = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String encodedPathThree = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String encodedPathTwo = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String encodedPathOne = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Group of decoded constant strings; like all interface fields they are static and final and
     * are set when ConfigKeys is initialised.
     */
    public interface ConfigKeys {
        public static final String encodedConfig01 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig02 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig03 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig04 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig05 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig06 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig07 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig08 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig09 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig10 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig11 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig12 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig13 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig14 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig15 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig16 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig17 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig18 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig19 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig20 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig21 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig22 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig23 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig24 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig25 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig26 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig27 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig28 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig29 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedConfig30 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Second group of decoded constant strings, kept apart from ConfigKeys and initialised the
     * same way.
     */
    public interface PathKeys {
        public static final String encodedPath01 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath02 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath03 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath04 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath05 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath06 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath07 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath08 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath09 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath10 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath11 = StringDecoder.decode(new byte[]{}, new byte[]{});
        public static final String encodedPath12 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Static fields here are not final and are built in textual order, so each one can use the
     * ones above it: baseDir uses rootDir, and the other three use baseDir.
     */
    public static class StorageDirs {
        /**
         * Starting root is the device's shared external storage directory, read once when
         * StorageDirs loads.
         */
        public static String rootDir = Environment.getExternalStorageDirectory().getPath();
        public static String baseDir = rootDir + StoragePaths.appFolder + StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * subDir, appDir and dataDir hold copies of baseDir's value at load time, so changing
         * rootDir or baseDir alone would not move them.
         */
        public static String subDir = baseDir + StoragePaths.appFolder + StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * The app's own package name becomes part of appDir, so apps sharing this code get
         * separate folders under baseDir.
         */
        public static String appDir = baseDir + StoragePaths.appFolder + AppUtils.getAppPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{});
        public static String dataDir = baseDir + StoragePaths.appFolder + StringDecoder.decode(new byte[]{}, new byte[]{});

        // On Android 11+ without all-files access, move every directory under the app's own documents folder.
        @TargetApi(30)
        public static void updateRootDir(Context context) {
            // All three checks must pass: the app targets API 30 or higher, the device runs API 30
            // or higher, and the app lacks all-files access. The && order means
            // isExternalStorageManager, which exists only from API 30, is never called on older
            // devices. An app targeting API 30 but running on API 29 keeps the public paths.
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                // The app-specific documents folder on external storage replaces the shared root
                // as the base for every path below.
                rootDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                // Every derived path is rebuilt in the same order as the field initialisers. A
                // field left out here would keep pointing under the old root.
                baseDir = rootDir + StoragePaths.appFolder + StringDecoder.decode(new byte[]{}, new byte[]{});
                subDir = baseDir + StoragePaths.appFolder + StringDecoder.decode(new byte[]{}, new byte[]{});
                appDir = baseDir + StoragePaths.appFolder + AppUtils.getAppPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{});
                dataDir = baseDir + StoragePaths.appFolder + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
    }
}
