/*
 * Clears and measures the app's cached data. It can wipe a folder under the app cache directory,
 * clear Glide's memory and disk caches, and total that same folder's size as a readable string.
 * Deletion and sizing walk the folder recursively. Glide's memory clear only runs on the main
 * thread, and its disk clear is moved off the main thread. Most methods print exceptions and
 * return a fallback instead of throwing.
 */
package unnamed;

import android.app.Application;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {

    /**
     * 清除缓存数据
     */
    public boolean clearInternalCache(Application application) {
        // The target is a subfolder built from the cache directory plus two decoded segments, and
        // getCacheSize measures the same path.
        String path = application.getCacheDir() 
                + StringDecoder.decode(new byte[]{}, new byte[]{}) 
                + StringDecoder.decode(new byte[]{}, new byte[]{});
        return deleteFile(path, true);
    }

    /**
     * 清除内存缓存，只能在主线程调用
     *
     * @return 是否在主线程执行并成功
     */
    public boolean clearMemoryCache(Application application) {
        try {
            // Off the main thread nothing is cleared and false is returned.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(application).clearMemory();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean clearDiskCache2(Application application) {
        try {
            // Glide's disk clear must not run on the main thread, so from the main thread it runs
            // on a new thread. True then comes back before the clear has finished, and errors on
            // that thread are not seen by this catch.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(application).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(application).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取应用运行缓存目录大小
     */
    public String getCacheSize(Application application) {
        try {
            String path = application.getCacheDir() 
                    + StringDecoder.decode(new byte[]{}, new byte[]{}) 
                    + StringDecoder.decode(new byte[]{}, new byte[]{});
            File file = new File(path);
            // If the path is a plain file or missing, listFiles returns null and the size is 0.
            return formatSize(calculateFileSize(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 递归计算目录中文件大小
     */
    private long calculateFileSize(File file) throws Exception {
        long size = 0;
        try {
            // Errors stop the walk but are caught here, so the total counted so far is still
            // returned.
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File value : fileList) {
                    if (value.isDirectory()) {
                        size = size + calculateFileSize(value);
                    } else {
                        size = size + value.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private static String formatSize(double sizeTmp) {
        // Each step divides by 1024 and stops at the first unit whose value is below 1. For
        // example, 1536 bytes gives 1.5 KB and about 0.0015 MB, so the result is "1.50" plus the
        // KB suffix.
        double kiloByte = sizeTmp / 1024;
        if (kiloByte < 1) {
            // Under 1024 bytes the raw double is printed, so 500 bytes reads "500.0" plus a
            // suffix.
            return sizeTmp + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString rounds the printed decimal, so 2.345
            // becomes 2.35 under HALF_UP.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Children are always deleted recursively. When keepRoot is true, the given path itself is
     * also deleted if it is a file or has become an empty directory. The result only says whether
     * an exception escaped: the return values of delete() are not checked.
     */
    private boolean deleteFile(String filePath, boolean keepRoot) {
        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                File files[] = file.listFiles();
                // If listFiles returns null here, the loop throws, the catch runs, and false is
                // returned.
                for (File file1 : files) {
                    deleteFile(file1.getAbsolutePath(), true);
                }
            }
            if (keepRoot) {
                if (!file.isDirectory()) {
                    file.delete();
                } else {
                    File[] files2 = file.listFiles();
                    if (files2.length == 0) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
