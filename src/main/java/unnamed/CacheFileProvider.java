/*
 * Supplies cache file locations for the disk cache base. The final and temporary files for a
 * request sit in one subdirectory of the external cache directory, or of the internal one when
 * external storage is unavailable, each named by a fixed prefix plus the request key.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class CacheFileProvider extends DiskCacheBase {

    // Prefers the external cache directory, falling back to the internal one.
    private File getCacheDirectory() {
        Context ctx = AppUtils3.getApplication();
        File external = ctx.getExternalCacheDir();
        File base = external != null ? external : ctx.getCacheDir();
        File dir = new File(base, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return dir;
    }

    @Override
    public File getFile(CacheRequest req) {
        File dir = getCacheDirectory();
        // Called on every lookup so the directory exists before a caller writes; the result is
        // ignored, so an existing directory is fine.
        dir.mkdirs();
        return new File(dir, StringDecoder.decode(new byte[]{}, new byte[]{}) + req.getKey());
    }

    @Override
    public File getTempFile(CacheRequest req) {
        File dir = getCacheDirectory();
        dir.mkdirs();
        return new File(dir, StringDecoder.decode(new byte[]{}, new byte[]{}) + req.getKey());
    }
}
