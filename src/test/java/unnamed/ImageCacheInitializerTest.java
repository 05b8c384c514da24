/*
 * Runs with no set-up of its own: the application start alone must have set up the shared
 * ImageLoader. It checks that the loader is initialised, the storage sub-folder exists, the
 * loader's disk cache points at that folder and the default display options cache on disk.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app's start has ImageCacheInitializer set up the served image loader with its disk cache under the storage folder. */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the image loader is set up by this start alone
@Config(instrumentedPackages = "unnamed.images")
public class ImageCacheInitializerTest {

    @Test
    public void appStartSetsUpTheImageLoaderWithItsDiskCacheFolder() {
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(new File(StoragePaths.StorageDirs.subDir).isDirectory());
        // Compared as File objects, so the cache folder must be exactly the storage sub-folder,
        // not one inside it.
        assertEquals(new File(StoragePaths.StorageDirs.subDir), ImageLoader.getInstance().getDiskCache().getDirectory());
        assertTrue(ImageCacheInitializer.getOptions().isCacheOnDisk());
    }
}
