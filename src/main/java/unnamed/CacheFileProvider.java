package unnamed;

import android.content.Context;

import java.io.File;

public class CacheFileProvider extends DiskCacheBase {

    // Prefers the external cache directory, falling back to the internal one.
    private File getCacheDirectory() {
        Context ctx = AppEnvironment.getInstance().getContext();
        File external = ctx.getExternalCacheDir();
        File base = external != null ? external : ctx.getCacheDir();
        File dir = new File(base, StringDecoder.decode(new byte[]{}, new byte[]{}));
        return dir;
    }

    @Override
    public File getDiskFile(CacheRequest req) {
        File dir = getCacheDirectory();
        FileUtils4.deleteRecursively(getCacheDirectory().getAbsolutePath());
        dir.mkdirs();
        return new File(dir, StringDecoder.decode(new byte[]{}, new byte[]{}) + req.getCacheKey());
    }

    @Override
    public File getTempFile(CacheRequest req) {
        File dir = getCacheDirectory();
        FileUtils4.deleteRecursively(getCacheDirectory().getAbsolutePath());
        dir.mkdirs();
        return new File(dir, StringDecoder.decode(new byte[]{}, new byte[]{}) + req.getCacheKey());
    }
}
