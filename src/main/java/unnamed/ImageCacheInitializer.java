package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageCacheInitializer {

    private static final ImageLoaderOptions options = new ImageLoaderOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

    public static ImageLoaderOptions getOptions() {
        return options;
    }

    public static void init(Context context) {
        ImageLoader.getInstance().init(new ImageLoaderConfig.Builder(context)
                .diskCache(new DiskCache2(new File(((StorageConfig.CacheDirectory) null).subDir), null, new FileNameGenerator() {
                    @Override
                    public String generate(String imageUri) {
                        if (imageUri == null || TextUtils.isEmpty(imageUri)) {
                            return StringDecoder.decode(new byte[]{}, new byte[]{});
                        } else {
                            Uri uri = Uri.parse(imageUri);
                            String tempFileName = uri.getLastPathSegment();
                            if (tempFileName != null) {
                                String suffix = FileUtils.stripToExtension(tempFileName);
                                if (suffix != null && !suffix.equals(tempFileName)) {
                                    return super.generate(imageUri) + StringDecoder.decode(new byte[]{}, new byte[]{}) + tempFileName;
                                }
                            }
                            return super.generate(imageUri) + StringDecoder.decode(new byte[]{}, new byte[]{});
                        }
                    }
                }))
                .imageDownloader(new ImageDownloader(context) {
                    @Override
                    public InputStream getStream(String imageUri, Object extra) throws IOException {
                        try {
                            return super.getStream(imageUri, extra);
                        } catch (IOException e) {
                            return null;
                        }
                    }
                })
                .build());
        FileUtils.initDirectory(((StorageConfig.CacheDirectory) null).subDir);
    }

    private static boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AppContextHolder.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{})) == PackageManager.PERMISSION_GRANTED;
    }

}
