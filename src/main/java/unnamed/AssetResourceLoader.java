/*
 * Loads files from the app's assets folder, either by opening a path under an optional root
 * directory or by resolving it against a set of scanned asset paths. Callers set it up by chaining
 * init, then setRootDir and setCacheEnabled; preloadAssets then starts a background breadth-first
 * scan that fills the path set. openStream turns a URL into a relative path and opens it directly
 * or through the scanned set. cancel stops a running scan and empties the set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArraySet;

public class AssetResourceLoader {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AssetResourceLoader sInstance;

    private Context context;
    private String rootDir = "";
    /**
     * Checked between directories by the scan loop, so cancel stops traversal at the next queued
     * directory, not in the middle of one.
     */
    private boolean cancelled = false;
    private boolean cacheEnabled = false;
    /**
     * Paths relative to rootDir, filled by the background scan; null until init runs, so init must
     * be called before preloadAssets or openStream.
     */
    private CopyOnWriteArraySet<String> assetPaths;

    public static AssetResourceLoader getInstance() {
        if (sInstance == null) {
            synchronized (AssetResourceLoader.class) {
                if (sInstance == null) {
                    sInstance = new AssetResourceLoader();
                }
            }
        }
        return sInstance;
    }


    /**
     * Returns the URL's path with its first character dropped when it starts with the decoded
     * prefix and is longer than one character. A string that is not a valid URL yields "", which
     * makes openStream return null.
     */
    private String normalizePath(String url) {
        String relPath = "";
        try {
            relPath = new URL(url).getPath();
            if (relPath.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                if (relPath.length() == 1) {
                    return relPath;
                } else {
                    relPath = relPath.substring(1);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return relPath;
    }

    /**
     * Strips everything up to and including the first "rootDir/" found: with rootDir "web",
     * "web/css/a.css" is stored as "css/a.css".
     */
    private void addAssetPath(String absPath) {
        String rootDirFull = rootDir + File.separator;
        if (!TextUtils.isEmpty(rootDir)) {
            int ix = absPath.indexOf(rootDirFull);
            if (ix >= 0) {
                absPath = absPath.substring(ix + rootDirFull.length());
            }
        }
        assetPaths.add(absPath);
    }

    /**
     * 扫描目录下所有的文件URL
     */
    public static AssetResourceLoader scanDirectory(AssetResourceLoader loader,
                                                    final String rootDir) {
        return loader.scanAssets(rootDir);
    }

    /**
     * Breadth-first walk of the assets tree; AssetManager.list returns an empty array for a file,
     * so an empty directory is also recorded as a file. An IOException ends the scan early, and
     * paths already added stay in the set.
     */
    private AssetResourceLoader scanAssets(final String rootDir) {
        try {
            LinkedList<String> needScanDirs = new LinkedList<String>();
            // 第一遍先不考虑深度搜索，收集文件目录的同时收集和rootDir同级的文件，此时rootDir的文件已经分离出来
            for (String entry : context.getAssets().list(rootDir)) {
                String entryPath = rootDir + File.separator + entry;
                // 继续向下扫描，否则加入到文件列表
                if (context.getAssets().list(entryPath).length == 0) {
                    addAssetPath(entryPath);
                } else {
                    needScanDirs.add(entryPath);
                }
            }

            // 逐层遍历rootDir下面的文件和目录
            while (!needScanDirs.isEmpty() && !cancelled) {
                // Directories are taken from the front and children are appended to the back, so
                // the scan proceeds level by level.
                String path = needScanDirs.removeFirst();
                String[] entries = context.getAssets().list(path);
                if (entries.length == 0) {
                    addAssetPath(path);
                } else {
                    for (String entry : entries) {
                        if (context.getAssets().list(path + File.separator + entry).length ==
                                0) {
                            addAssetPath(path + File.separator + entry);
                        } else {
                            needScanDirs.add(path + File.separator + entry);
                        }
                    }
                }
            }
        } catch (IOException e) {
        }

        return this;
    }

    /**
     * Returns null for an unparsable URL, for a path missing from the scanned set, or when the
     * asset cannot be opened.
     */
    public InputStream openStream(String relPath) {
        String resPath = normalizePath(relPath);
        if (TextUtils.isEmpty(resPath)) {
            return null;
        }
        // Without the cache, the path is opened directly under rootDir, and no scan is needed.
        if (!cacheEnabled) {
            if (TextUtils.isEmpty(rootDir)) {
                return openAsset(resPath);
            } else {
                resPath = rootDir + File.separator + resPath;
                return openAsset(resPath);
            }
        }
        // 在paths找到url的绝对路径
        if (assetPaths != null && assetPaths.size() > 0) {
            // the longest asset path that ends the url's path at a folder: a shorter one is another file of that name
            String wholePath = null;
            // With resPath "static/js/app.js" and scanned paths "app.js" and "js/app.js", both
            // match and "js/app.js" wins, so rootDir/js/app.js is opened.
            for (String assetPath : assetPaths) {
                if ((resPath.equals(assetPath) || resPath.endsWith(File.separator + assetPath))
                        && (wholePath == null || assetPath.length() > wholePath.length())) {
                    wholePath = assetPath;
                }
            }
            if (wholePath != null) {
                if (TextUtils.isEmpty(rootDir)) {
                    return openAsset(wholePath);
                } else {
                    wholePath = rootDir + File.separator + wholePath;
                    return openAsset(wholePath);
                }
            }
        }
        return null;
    }

    public AssetResourceLoader setRootDir(String rootDir) {
        this.rootDir = rootDir;
        return this;
    }

    /**
     * Resets the path set and the cancel flag, so calling init again discards an earlier scan.
     */
    public AssetResourceLoader init(Context context) {
        this.context = context;
        this.assetPaths = new CopyOnWriteArraySet<String>();
        cancelled = false;
        return this;
    }

    /**
     * Clearing the set makes cached lookups in openStream return null until a later scan fills it
     * again.
     */
    public void cancel() {
        this.cancelled = true;
        if (assetPaths != null && assetPaths.size() > 0) {
            assetPaths.clear();
        }
    }

    /**
     * 是否启动缓存机制
     */
    public AssetResourceLoader setCacheEnabled(boolean enable) {
        this.cacheEnabled = enable;
        return this;
    }

    /**
     * 在后台扫描根目录下的资源文件路径
     */
    public AssetResourceLoader preloadAssets() {
        if (!cacheEnabled) {
            return this;
        }
        // A scan starts only while the set is empty, so repeated calls do not start a second
        // thread once paths exist.
        if (assetPaths.size() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    scanDirectory(AssetResourceLoader.this, getRootDir(AssetResourceLoader.this));
                }
            }).start();
        }
        return this;
    }

    /**
     * Swallows IOException and returns null, so a missing asset shows up only as a null stream.
     */
    public InputStream openAsset(String filename) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(filename);
        } catch (IOException e) {
        }
        return inputStream;
    }

    public static String getRootDir(AssetResourceLoader loader) {
        return loader.rootDir;
    }
}
