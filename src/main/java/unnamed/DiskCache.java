/*
 * Resolves a cache request's key to one file inside a named cache directory, and each lookup
 * schedules background deletion of the other plain files in that directory.
 */
package unnamed;

import java.io.File;

public class DiskCache extends DiskCacheBase {

	/**
	 * Subdirectory name under the app's cache root, fixed for each instance.
	 */
	private final String directoryName;

	public DiskCache(String directoryName) {
		this.directoryName = directoryName;
	}

	static public String prefixKey(final String key) {
		return StringDecoder.decode(new byte[] {}, new byte[] {}) + key;
	}

	static public String prefixName(final String key) {
		return StringDecoder.decode(new byte[] {}, new byte[] {}) + key;
	}

	static public java.io.File getCacheDirFile(String directoryName) {
		File file;
		// Uses the internal cache directory when the external one is unavailable and returns null.
		if ((file = AppContextHolder.getAppContext().getExternalCacheDir()) == null) file = AppContextHolder.getAppContext().getCacheDir();

		return new java.io.File(file.getAbsolutePath() + StringDecoder.decode(new byte[] {}, new byte[] {}), directoryName);
	}

	// Deletes every other plain file in the cache directory in the background, keeping only the given one.
	private java.io.File prepareDirectory(final String exceptFileName) {
		var dirFile = getCacheDirFile(directoryName);
		// Deletion runs on the executor, so it may finish after this method returns;
		// subdirectories are left in place.
		TaskExecutor.getInstance().execute(() -> {
			File[] files;
			if ((files = dirFile.listFiles()) != null) for (var f : files)
				if (!f.isDirectory() && !f.getName().equals(exceptFileName)) f.delete();

		});
		return dirFile;
	}

	@Override
	public File getFile(CacheRequest key) {
		var dirFile = prepareDirectory(prefixName(key.getKey()));

		// Creates the directory if it is absent, so the caller can write the returned file.
		dirFile.mkdirs();

		return new java.io.File(dirFile, prefixName(key.getKey()));
	}

	@Override
	public File getTempFile(CacheRequest key) {
		// Names the spared file with prefixKey, so the temp file survives the cleanup.
		var dirFile = prepareDirectory(prefixKey(key.getKey()));

		dirFile.mkdirs();

		return new java.io.File(dirFile, prefixKey(key.getKey()));
	}
}
