/*
 * Sets up the global ImageLoader singleton with an unlimited disk cache in the StorageDirs.subDir
 * directory, cache file names built from an MD5 of the URI, and a downloader that returns null
 * instead of throwing an IOException. getOptions hands out one shared DisplayImageOptions that
 * caches both in memory and on disk.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageCacheInitializer {

    private static final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public static DisplayImageOptions getOptions() {
        return options;
    }

    public static void init(Context context) {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(new File(((StoragePaths.StorageDirs) null).subDir), null, new Md5FileNameGenerator() {
                    @Override
                    public String generate(String imageUri) {
                        // Null and empty URIs both map to one decoded constant name, so they share
                        // a single cache file.
                        if (imageUri == null || TextUtils.isEmpty(imageUri)) {
                            return StringDecoder.decode(new byte[]{}, new byte[]{});
                        } else {
                            Uri uri = Uri.parse(imageUri);
                            String tempFileName = uri.getLastPathSegment();
                            // getLastPathSegment returns null when the URI has no path segments,
                            // as with a bare host, and then only the plain MD5 form below is used.
                            if (tempFileName != null) {
                                String suffix = FileUtils2.stripToExtension(tempFileName);
                                if (suffix != null && !suffix.equals(tempFileName)) {
                                    // The result is the URI's MD5, then a decoded separator, then
                                    // the whole last segment. For a URI ending in "/pic.png", the
                                    // name ends with "pic.png" when stripToExtension returns
                                    // something other than "pic.png".
                                    return super.generate(imageUri) + StringDecoder.decode(new byte[]{}, new byte[]{}) + tempFileName;
                                }
                            }
                            return super.generate(imageUri) + StringDecoder.decode(new byte[]{}, new byte[]{});
                        }
                    }
                }))
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    public InputStream getStream(String imageUri, Object extra) throws IOException {
                        try {
                            // Any IOException from the base download is caught here, and null is
                            // returned as the stream.
                            return super.getStream(imageUri, extra);
                        } catch (IOException e) {
                            return null;
                        }
                    }
                })
                .build());
        // This runs after the loader is configured, on the same directory that the disk cache was
        // given.
        FileUtils2.initDirectory(((StoragePaths.StorageDirs) null).subDir);
    }

    private static boolean checkPermissions() {
        // The result is true only when both decoded permissions are granted, and a single denial
        // gives false.
        return ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED;
    }

}
