/*
 * Static file and stream helpers for an Android app: copying, reading and writing text and bytes
 * on local paths, assets, raw resources, external storage and MediaStore entries, plus gzip, zip
 * extraction, size formatting and storage statistics. Most methods stand alone, but several funnel
 * into shared helpers: the external-storage writers go through writeExternalFileInternal to
 * writeExternalFileImpl, readFileAsString uses streamToString and copyReader, readFileText uses
 * readStreamWithBom, getSize and computeSize recurse through each other, and writeUriContent and
 * readDownloadsFileText both resolve a Uri through getMediaFileUri. Most failures are caught and
 * printed, and the method then returns null, false or an empty string; unzip and copyStream throw
 * instead. The static state is three strings built by StringDecoder when the class loads.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils2 {

	/**
	 * Joins the external storage root, a decoded folder name and the caller's relative path in
	 * readExternalStorageText and writeExternalFileImpl.
	 */
	public static final String separator = StringDecoder.decode(new byte[]{}, new byte[]{});
	/**
	 * Value that isNotDefault compares against; it is assigned only here.
	 */
	private static String sentinelValue = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String defaultText = StringDecoder.decode(new byte[]{}, new byte[]{});

	/**
	 * Returns everything before the last dot, so "a.b.C" gives "a.b" and a name without a dot
	 * gives "". A null argument throws NullPointerException at lastIndexOf.
	 */
	public static String packageOf(String qualifiedName) {
		String at_name = qualifiedName;
		int lastDotIndex = at_name.lastIndexOf('.');
		String pkgname;
		if (lastDotIndex != -1) {
			pkgname = at_name.substring(0, lastDotIndex);
		} else {
			pkgname = "";
		}
		return pkgname;
	}

	/**
	 * Appends content followed by suffix to a file under the decoded folder on external storage,
	 * returning whether the write completed.
	 */
	public static boolean appendExternalFileText(Context context, String path, String content, String suffix) {
		return writeExternalFileInternal(context, path, content, true, suffix);
	}

	/**
	 * Checks an asset by trying to open it; any exception, such as a missing asset, turns the
	 * result false. The stream is only opened to probe and is closed straight away in the finally
	 * block.
	 */
	public static boolean assetExists(Context activity, String fileName) {
		boolean exists = true;
		InputStream ims = null;
		try {
			AssetManager am = activity.getAssets();
			if(am != null){
				ims = am.open(fileName);
			}
		} catch (Exception e) {
			exists = false;
			e.printStackTrace();
		}
		finally {
			if (ims != null) {
				try {
					ims.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Logs the asset name whether or not it was found.
		Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName);
		return exists;
	}

	/**
	 * Copies a file byte for byte in 4096-byte chunks. A missing source makes this return without
	 * touching the destination. A missing destination is created together with its parent
	 * directories first. Exceptions from the copy loop are caught without being reported, and the
	 * method has no return value, so the caller cannot tell whether the whole file arrived.
	 */
	public static void copyFile(String sourcePath, String destPath) {
		String srcPath = sourcePath;
		File srcFile = new File(srcPath);
		if (!srcFile.exists()) {
			return;
		}
		// 文件存在时
		String descPath = destPath;
		File descFile = new File(descPath);
		
		if (!descFile.exists()) {
			descFile.getParentFile().mkdirs();
			try {
				descFile.createNewFile();
			} catch (Exception e1) {
				e1.printStackTrace(); 
				return;
			}
		}
		int byteread = 0; // 读取的字节数
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(descFile);
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream; the loop also stops on 0, which a non-empty buffer
			// does not produce.
			while ((byteread = in.read(buffer)) > 0) {
				out.write(buffer, 0, byteread);
			}
		} catch (Exception e) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				try {
					// Flushes before closing so buffered bytes are written before the descriptor
					// is released.
					out.flush();
					out.close();
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Gzips a byte array in memory and returns the compressed bytes.
	 */
	public static byte[] gzipCompress(byte[] data) {
		GZIPOutputStream gos = null;
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			gos = new GZIPOutputStream(bos);
			gos.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The gzip stream must be closed before toByteArray is read, because closing finishes
			// the deflater and writes the trailer. Without this, the returned bytes would be an
			// incomplete gzip stream.
			if (gos != null) {
				try {
					gos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return bos != null ? bos.toByteArray() : null;
	}

	/**
	 * Copies an asset into the app-private directory prepared by createPrivateFile and returns
	 * that file's absolute path. It returns null when the asset cannot be opened. Once
	 * createPrivateFile has run, the path is returned even if the copy later fails, so a non-null
	 * result does not guarantee complete content.
	 */
	public static String copyAssetToCache(Context context, String filename) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		String result = null;
		try {
			inputStream = context.getAssets().open(filename);
			result = createPrivateFile(context, filename);
			outputStream = new FileOutputStream(new File(result));
			byte[] buffer = new byte[1024];
			int bytesRead;
			while (true) {
				bytesRead = inputStream.read(buffer);
				if (bytesRead == -1) {
					// The stream is closed as soon as the end is reached; the second close in
					// finally has no further effect.
					outputStream.close();
					break;
				}
				outputStream.write(buffer, 0, bytesRead);
				outputStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Reads a raw resource in 128-byte chunks and returns its text, trimmed and decoded with the
	 * platform default charset. It returns null for a null context, for an empty resource, or when
	 * any Throwable is raised, such as an unknown resource id.
	 */
	public static String readRawResourceText(Context context, int id) {
		if (context == null) {
			return null;
		}
		String ret = null;

		InputStream is = null;

		try {
			is = context.getResources().openRawResource(id);
			if (is != null) {
				int bufferSize = 128;
				byte[] buffer = new byte[bufferSize];
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				int length;
				while ((length = is.read(buffer)) > 0) {
					text.write(buffer, 0, length);
				}
				if (text.size() > 0) {
					// An empty resource leaves ret as null rather than "".
					ret = text.toString().trim();

				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * Any exception from building or probing the File, including a null path, counts as not
	 * existing.
	 */
	public static boolean fileExists(String path) {
		boolean exists;
		try {
			exists = (new File(path)).exists();
		} catch (Exception e) {
			exists = false;
		}
		return exists;
	}

	/**
	 * Finds or creates a MediaStore Files row for a path and returns its content Uri. The query
	 * selects rows whose matching column equals path. If a row exists, its id is appended to the
	 * volume Uri. Otherwise a new row is inserted holding the path, a second decoded value and a
	 * relative location under the Documents directory. The method returns null on any exception,
	 * and also when the insert itself yields null.
	 */
	public static Uri getMediaFileUri(Context context, String path) {
		ContentResolver resolver = context.getContentResolver();
		Uri downloadsUri;
		// The volume name passed to getContentUri is picked by API level; both names are decoded
		// strings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			downloadsUri = MediaStore.Files.getContentUri(StringDecoder.decode(new byte[]{}, new byte[]{}));
		} else {
			downloadsUri = MediaStore.Files.getContentUri(StringDecoder.decode(new byte[]{}, new byte[]{}));
		}

		Cursor cursor = null;
		try {
			cursor = resolver.query(downloadsUri, new String[] {}, StringDecoder.decode(new byte[]{}, new byte[]{}),
					new String[] { path }, null);
			// Only the first matching row is used, even when several rows match the path.
			if (cursor != null && cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}));
				// The id column is found by a decoded column name and read as a long for the
				// per-item Uri.
				long id = cursor.getLong(idIndex);

				Uri fileUri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					fileUri = MediaStore.Files.getContentUri(StringDecoder.decode(new byte[]{}, new byte[]{}), id);
				} else {
					fileUri = MediaStore.Files.getContentUri(StringDecoder.decode(new byte[]{}, new byte[]{}), id);
				}

				return fileUri;
			} else {
				// no matching entry yet: insert a new one
				ContentValues values = new ContentValues();
				values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), path);

				values.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
						StringDecoder.decode(new byte[]{}, new byte[]{}));

				Uri uri;
				// Both branches store Environment.DIRECTORY_DOCUMENTS plus a decoded subfolder,
				// under a key that is decoded separately for each API level.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					values.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
							Environment.DIRECTORY_DOCUMENTS + File.separator
									+ StringDecoder.decode(new byte[]{}, new byte[]{}));
					uri = resolver.insert(downloadsUri, values);
				} else {
					values.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
							Environment.DIRECTORY_DOCUMENTS + File.separator
									+ StringDecoder.decode(new byte[]{}, new byte[]{}));
					uri = resolver.insert(downloadsUri, values);
				}

				return uri;

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Reads a whole file from the decoded folder under the external storage root and decodes it as
	 * UTF-8. It returns "" when the file cannot be read or an IOException occurs. As a side effect
	 * it creates the folder even though it only reads.
	 */
	public static String readExternalStorageText(Context context, String fileName) {
		String externalPath = Environment.getExternalStorageDirectory().getPath();
		FileInputStream inputStream = null;
		try {
			String filePath = externalPath + separator + StringDecoder.decode(new byte[]{}, new byte[]{}) + separator
					+ fileName;

			File file = new File(filePath);

			File backup = file.getParentFile();

			if (backup != null) {
				boolean exists = backup.exists();
				if (!exists) {
					backup.mkdirs();// 创建目录
				}
			}

			// canRead is false for a file that does not exist, so a missing file returns "" before
			// any stream is opened.
			if (!file.canRead()) {
				return "";
			}

			inputStream = new FileInputStream(file);
			// The buffer is sized from the file length, so the whole content is read into one
			// array.
			byte[] buffer = new byte[(int) file.length()];
			inputStream.read(buffer); // 将文件读取到buffer数组中
			String result = new String(buffer, StandardCharsets.UTF_8);
			LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
					StringDecoder.decode(new byte[]{}, new byte[]{}) + filePath
							+ StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
			return result;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * Makes sure the directory exists and holds a file whose name is a decoded constant, creating
	 * each one only when it is missing.
	 */
	public static void initDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File tmpFile = new File(path, StringDecoder.decode(new byte[]{}, new byte[]{}));
		if (!tmpFile.exists()) {
			try {
				tmpFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens src and hands the copy to copyStreamToFile, closing src afterwards. A missing source
	 * raises FileNotFoundException, which is an IOException, so the result is false.
	 */
	public static boolean copyFileTo(File src, File des) {
		boolean ret = false;
		try {
			InputStream fis = new FileInputStream(src);
			try {
				ret = copyStreamToFile(fis, des);

			} finally {
				fis.close();
			}

		} catch (IOException e) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Returns a File for fileName and makes sure an empty file exists there. When keepOld is
	 * false, an existing file is deleted first. If no file exists, a sibling named fileName plus a
	 * decoded suffix is deleted instead. Creation errors are only printed, so the returned File
	 * may not exist.
	 */
	public static File createFile(final String fileName, final boolean keepOld) {
		File file = new File(fileName);
		if (!keepOld) {
			if (file.exists()) {
				file.delete();
			} else {
				File suffixedFile = new File(fileName + StringDecoder.decode(new byte[]{}, new byte[]{}));
				if (suffixedFile.exists()) {
					suffixedFile.delete();
				}
			}
		}

		if (!file.exists()) {
			try {
				File parent = file.getParentFile();
				if (parent != null) {
					if (!parent.exists())
						parent.mkdirs();
				}
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Queues an append of text to path on the TaskRunner singleton and returns before the write
	 * happens. The caller never learns whether the write succeeded.
	 */
	public static void writeFileAsync(final String path, final String text) {
		final boolean bAppend = true;
		TaskRunner.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				FileUtils2.writeTextToFile(path, text, bAppend);
			}
		});

	}

	/**
	 * Copies until end of stream and returns the number of bytes copied. Neither stream is closed;
	 * that stays with the caller.
	 */
	public static int copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024 * 4];
		int count = 0;
		int n;

		while (-1 != (n = in.read(buffer))) {
			out.write(buffer, 0, n);
			count += n;
		}

		return count;
	}

	/**
	 * Extracts every entry of the zip into outputDirectory, creating directories as needed.
	 * Entries with an empty name, or whose name contains a decoded marker string, are skipped. IO
	 * errors propagate to the caller.
	 */
	public static void unzip(String zipFileName, String outputDirectory) throws Exception {
		ZipFile zipFile = new ZipFile(zipFileName);
		Enumeration<?> entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry zipEntry = (ZipEntry) entries.nextElement();
			String name = zipEntry.getName();
			if (TextUtils.isEmpty(name) || name.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
				continue;
			}

			String outputFileName = outputDirectory + File.separator + name;
			if (zipEntry.isDirectory()) {
				File temp = new File(outputFileName);
				if (!temp.exists()) {
					temp.mkdirs();
				}
			} else {
				// Cuts the output path at its last separator to get the entry's parent directory,
				// which must exist before the FileOutputStream can be opened.
				int indexBegin = outputFileName.lastIndexOf(File.separator);
				File temp = new File(outputFileName.substring(0, indexBegin));
				if (!temp.exists()) {
					temp.mkdirs();
				}

				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(outputDirectory + File.separator + name));
				BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
				byte[] buffer = new byte[1024];
				int len = bis.read(buffer);
				while (len != -1) {
					out.write(buffer, 0, len);
					len = bis.read(buffer);
				}
				out.close();
			}

		}
		zipFile.close();
	}

	/**
	 * Creates the directory and any missing parents; an existing path is left as it is.
	 */
	public static void createDirectory(String savePath) {
		File f = new File(savePath);
		if (!f.exists()) {
			try {
				f.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads an entire stream as text, choosing the charset from its leading byte-order mark. Each
	 * line is followed by "\n", so original line terminators become "\n" and non-empty output
	 * always ends with one. It returns what was read so far, or "", on IOException. Closing the
	 * reader also closes the caller's stream.
	 */
	public static String readStreamWithBom(InputStream is) {
		String result = "";
		BufferedReader br = null;
		try {
			BufferedInputStream bin = new BufferedInputStream(is);
			String charset;
			// mark with a limit of 4 lets the three peeked bytes be pushed back by reset, so the
			// reader still sees them.
			bin.mark(4);
			byte[] first3bytes = new byte[3];
			// With fewer than three bytes available, the unread slots stay 0 and no BOM pattern
			// matches, so the last branch is used.
			bin.read(first3bytes);
			bin.reset();
			// The patterns checked in order are EF BB BF, then FF FE, FE FF and FF FF on the first
			// two bytes; each selects its own decoded charset name.
			if (first3bytes[0] == (byte) 0xef && first3bytes[1] == (byte) 0xbb && first3bytes[2] == (byte) 0xbf) {
				charset = StringDecoder.decode(new byte[]{}, new byte[]{});
				br = new BufferedReader(new InputStreamReader(bin, charset));
			} else if (first3bytes[0] == (byte) 0xff && first3bytes[1] == (byte) 0xfe) {
				charset = StringDecoder.decode(new byte[]{}, new byte[]{});
				br = new BufferedReader(new InputStreamReader(bin, charset));
			} else if (first3bytes[0] == (byte) 0xfe && first3bytes[1] == (byte) 0xff) {
				charset = StringDecoder.decode(new byte[]{}, new byte[]{});
				br = new BufferedReader(new InputStreamReader(bin, charset));
			} else if (first3bytes[0] == (byte) 0xff && first3bytes[1] == (byte) 0xff) {
				charset = StringDecoder.decode(new byte[]{}, new byte[]{});
				br = new BufferedReader(new InputStreamReader(bin, charset));
			} else {
				charset = StringDecoder.decode(new byte[]{}, new byte[]{});
				br = new BufferedReader(new InputStreamReader(bin, charset));
			}

			String line = br.readLine();
			while (line != null) {
				result += line + "\n";
				line = br.readLine();
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Loads the launcher icon of an unpacked APK file. It returns null when the archive cannot be
	 * parsed or loading runs out of memory.
	 */
	public static Drawable loadApkIcon(Context context, String path) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Pointing sourceDir and publicSourceDir at the archive makes loadIcon read resources
			// from this file rather than from an installed package.
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;
			try {
				Drawable icon = appInfo.loadIcon(packageManager);
				return icon;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads a file into a byte array sized by its length. It returns null when the file cannot be
	 * opened; later failures return the allocated buffer.
	 */
	public static byte[] readFileBytes(String filePath) {
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(fis);
			BufferedInputStream br = new BufferedInputStream(dis);
			buffer = new byte[(int) file.length()];
			br.read(buffer);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Overwrites the file under the decoded external folder; the empty suffix is ignored because
	 * suffixes apply only when appending.
	 */
	public static boolean writeExternalFileText(Context context, String path, String content) {
		return writeExternalFileInternal(context, path, content, false, "");
	}

	/**
	 * Returns the text after the last '/', so "/a/b.txt" gives "b.txt"; a path without a slash
	 * gives "".
	 */
	public static String getFileNameFromPath(String filePathStr) {
		int index = filePathStr.lastIndexOf('/');
		return (index != -1) ? filePathStr.substring(index + 1) : "";
	}

	/**
	 * Deletes the file with a decoded constant name inside path, if it exists.
	 */
	public static void deleteMarkerFile(String path) {
		File backup = new File(path, StringDecoder.decode(new byte[]{}, new byte[]{}));
		if (backup.exists()) {
			try {
				backup.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends through writeTextToFile, which also creates missing parent directories and the file.
	 */
	public static void appendTextToFile(String pathString, String content) {
		writeTextToFile(pathString, content, true);
	}

	/**
	 * Forwards unchanged to writeExternalFileImpl.
	 */
	private static boolean writeExternalFileInternal(Context context, String path, String content, boolean append,
			String suffix) {
		return writeExternalFileImpl(context, path, content, append, suffix);
	}

	/**
	 * Builds root + separator + decoded folder + separator + path, creates the parent directories,
	 * then writes with a FileWriter in the platform default charset. Only in append mode is suffix
	 * added, so content "a" with suffix "\n" writes "a\n", while overwrite writes just "a". It
	 * returns true after the write and false on IOException.
	 */
	private static boolean writeExternalFileImpl(Context context, String path, String content, boolean append,
			String suffix) {

		String externalPath = Environment.getExternalStorageDirectory().getPath();
		String filePath = externalPath + separator + StringDecoder.decode(new byte[]{}, new byte[]{}) + separator
				+ path;
		FileWriter writer = null;
		try {

			File file = new File(filePath);
			File backup = file.getParentFile();

			if (backup != null) {
				boolean exists = backup.exists();
				if (!exists) {
					backup.mkdirs(); // 创建目录
				}
			}

			writer = new FileWriter(file, append);
			if (append) {
				content += suffix;
			}

			writer.write(content);

			LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
					StringDecoder.decode(new byte[]{}, new byte[]{}) + filePath
							+ StringDecoder.decode(new byte[]{}, new byte[]{}) + content);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Compares against sentinelValue; a null text throws NullPointerException.
	 */
	public static boolean isNotDefault(String text) {
		return !text.equals(sentinelValue);
	}

	/**
	 * Returns one column, named by a decoded string, from the first row of the Uri, or null when
	 * there is no row. It is called only when building debug log messages.
	 */
	private static String queryColumnText(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			String[] projection = {};
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{}));
				String name = cursor.getString(columnIndex);
				return name;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Formats a byte count using 1024-based units. For example, 1536 bytes reaches the KB branch
	 * as 1.5 and uses the format for values up to 100. 150 MB (157,286,400 bytes) gives 150.0 in
	 * the MB branch and uses the other format. Counts under 1024 are formatted as a whole number.
	 */
	public static String formatFileSize(long sizeInBytes) {
		final long GB = 1024 * 1024 * 1024L;
		final long MB = 1024 * 1024L;
		final long KB = 1024L;

		if (sizeInBytes >= GB) {
			float sizeInGB = (float) sizeInBytes / GB;
			return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), sizeInGB);
		} else if (sizeInBytes >= MB) {
			float sizeInMB = (float) sizeInBytes / MB;
			String format = (sizeInMB > 100) ? StringDecoder.decode(new byte[]{}, new byte[]{})
					: StringDecoder.decode(new byte[]{}, new byte[]{});
			return String.format(format, sizeInMB);
		} else if (sizeInBytes >= KB) {
			float sizeInKB = (float) sizeInBytes / KB;
			String format = (sizeInKB > 100) ? StringDecoder.decode(new byte[]{}, new byte[]{})
					: StringDecoder.decode(new byte[]{}, new byte[]{});
			return String.format(format, sizeInKB);
		} else {
			return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), sizeInBytes);
		}
	}

	/**
	 * Forwards to readExternalStorageText, so it reads from the same decoded folder.
	 */
	public static String readTextFromStorage(Context context, String fileName) {
		return readExternalStorageText(context, fileName);
	}

	/**
	 * Writes or appends text using the platform default charset, creating missing parent
	 * directories and the file first. IOExceptions are printed rather than thrown.
	 */
	public static void writeTextToFile(String path, String text, boolean append) {
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null)
				parent.mkdirs();
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter writer = new FileWriter(path, append);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns everything before the last '/': "/a/b.txt" gives "/a", "/x" gives "" and a path
	 * without a slash gives "".
	 */
	public static String getParentPath(String path) {
		int lastSlashIndex = path.lastIndexOf('/');
		if (lastSlashIndex != -1) {
			return path.substring(0, lastSlashIndex);
		} else {
			return "";
		}
	}

	/**
	 * The decoded constant is the receiver of equals, so a null state gives false rather than an
	 * exception.
	 */
	public static boolean checkExternalStorageState() {
		return StringDecoder.decode(new byte[]{}, new byte[]{}).equals
					(Environment.getExternalStorageState());
	}

	/**
	 * Writes text into the MediaStore entry for path, creating that entry through getMediaFileUri
	 * if needed. The open mode is one of two decoded strings chosen by append. It returns true
	 * only after the bytes, encoded in the default charset, have been written through the stream's
	 * channel.
	 */
	private static boolean writeUriContent(Context context, String path, String content, boolean append, String suffix) {
		OutputStream outputStream = null;
		FileChannel outChan = null;

		try {
			Uri configUri = getMediaFileUri(context, path);
			if (configUri == null) {
				return false;
			}
			if (LogUtil.isDebugEnabled()) {
				LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
						StringDecoder.decode(new byte[]{}, new byte[]{}) + queryColumnText(context, configUri)
								+ StringDecoder.decode(new byte[]{}, new byte[]{}) + configUri.toString());
			}
			outputStream = append
					? context.getContentResolver().openOutputStream(configUri,
							StringDecoder.decode(new byte[]{}, new byte[]{}))
					: context.getContentResolver().openOutputStream(configUri,
							StringDecoder.decode(new byte[]{}, new byte[]{}));

			if (outputStream != null) {

				outChan = ((FileOutputStream) outputStream).getChannel();

				if (!append) {
					// Truncating to zero before an overwrite ensures no bytes from longer earlier
					// content remain after the new text.
					outChan.truncate(0);
				} else {
					// As with the file writers, suffix is added only when appending.
					content += suffix;
				}

				outChan.write(ByteBuffer.wrap(content.getBytes()));
				return true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (outChan != null) {
				try {
					outChan.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * Root path of primary external storage, used as the base for the decoded folder elsewhere in
	 * this class.
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	// Recursively deletes the directory's contents and then the directory itself; stops at the first failure.
	public static boolean deleteDirectory(String path) {
		String dirPath = !path.endsWith(File.separator) ? path + File.separator : path;
		File dir = new File(dirPath);
		// A missing path or an ordinary file returns false without deleting anything.
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			boolean success = true;
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					success = deleteFile(files[i].getAbsolutePath());
					if (!success) {
						break;
					}
				} else {
					success = deleteDirectory(files[i].getAbsolutePath());
					if (!success) {
						break;
					}
				}
			}
			if (!success) {
				return false;
			}
			// The directory is removed only after every child is gone, because File.delete fails
			// on a non-empty directory.
			return dir.delete();
		}
		return false;
	}

	/**
	 * Combines two bytes big-endian. For the bytes 0x1f and 0x8b, 0x1f << 8 gives 0x1f00, 0x8b &
	 * 0xFF gives 0x8b, and the result is 0x1f8b. The first byte is sign-extended, so a first byte
	 * of 0x80 or more produces a negative value.
	 */
	public static int readBigEndianShort(byte[] buffer) {
		return (buffer[0] << 8) | (buffer[1] & 0xFF);
	}

	/**
	 * Returns a file's length, or for a directory the recursive sum of its children's sizes. A
	 * null or missing file counts as 0. The filter only limits the top-level listing; getSize
	 * passes null for deeper levels.
	 */
	public static long computeSize(File file, FilenameFilter filter) {
		long size = 0L;
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles(filter);
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						size += getSize(files[i]);
					}
				}
			} else {
				size = file.length();
			}
		}
		return size;
	}

	/**
	 * Reads the whole stream as text in the named charset through copyReader. It returns null on
	 * any exception, such as an unsupported charset name. Closing the reader also closes the
	 * stream.
	 */
	public static String streamToString(InputStream stream, String charsetName) {
		StringWriter writer = null;
		InputStreamReader reader = null;
		try {
			writer = new StringWriter();
			reader = new InputStreamReader(stream, charsetName);
			copyReader(reader, writer);
			return writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Copies characters in 4096-character chunks and returns how many were copied; neither side is
	 * closed.
	 */
	private static int copyReader(Reader in, Writer out) throws IOException {
		char[] buffer = new char[1024 * 4];
		int count = 0;
		int n;

		while (-1 != (n = in.read(buffer))) {
			out.write(buffer, 0, n);
			count += n;
		}

		return count;
	}

	/**
	 * Lists absolute paths of the regular files directly inside a directory, without recursing. It
	 * returns null when the path is missing or not a directory, and an empty list for an empty
	 * directory.
	 */
	public static ArrayList<String> listFilePaths(String path) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			File file = new File(path);
			if (!file.exists() || !file.isDirectory()) {
				return null;
			}

			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					String filePath = files[i].getAbsolutePath();
					result.add(filePath);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getSize(File path) {
		return computeSize(path, null);
	}

	/**
	 * Copies an asset into the app's private files directory under the same name and returns that
	 * file's path. The path is built after the try block, so it is returned even when the copy
	 * failed.
	 */
	public static String copyAssetToInternal(Context context, String filename) {

		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			inputStream = context.getAssets().open(filename);
			outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024];
			int bytesRead;
			while (true) {
				bytesRead = inputStream.read(buffer);
				if (bytesRead == -1) {
					outputStream.close();
					break;
				}
				outputStream.write(buffer, 0, bytesRead);
				outputStream.flush();
			}
			inputStream.close();
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		File newFile = new File(context.getFilesDir(), filename);
		String copiedPath = newFile.getPath();
		return copiedPath;
	}

	/**
	 * Overwrites the file with the string encoded in the platform default charset.
	 */
	public static void writeStringToFile(String filename, String content) {
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filename);
			fileOutputStream.write(content.getBytes());
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text after the last dot: "a.txt" gives "txt". A name with no dot, or ending in a
	 * dot like "name.", comes back unchanged. Null returns null and "" returns "".
	 */
	public static String stripToExtension(String at_name) {
		if (at_name == null) {
			return at_name;
		}
		String extension = "";
		if (at_name.length() > 0) {
			int dot_index = at_name.lastIndexOf('.');
			if ((dot_index > -1) && (dot_index < (at_name.length() - 1))) {
				extension = at_name.substring(dot_index + 1);
			} else {
				extension = at_name;
			}

		}
		return extension;
	}

	/**
	 * A null or whitespace-only path and a missing file both give false. Directories are removed
	 * only when empty, because File.delete fails otherwise.
	 */
	public static boolean deleteFile(String path) {
		if (path == null || "".equals(path.trim())) {
			return false;
		}
		File file = new File(path);
		boolean result = false;
		if (file.exists()) {
			result = file.delete();
		}
		return result;
	}

	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz", "name." gives "" and a path
	 * without a dot gives "".
	 */
	public static String getFileExtension(String filePathStr) {
		int lastDotIndex = filePathStr.lastIndexOf('.');
		String extName = "";
		if (lastDotIndex != -1) {
			extName = filePathStr.substring(lastDotIndex + 1, filePathStr.length());
		}
		return extName;
	}

	/**
	 * Resolves the MediaStore entry for path, which may insert a new row, then reads it line by
	 * line with the default charset, ending each line with "\n". It returns "" when no Uri is
	 * obtained or reading fails.
	 */
	private static String readDownloadsFileText(Context context, String path) {
		Uri fileUri = getMediaFileUri(context, path);
		if (fileUri == null) {
			return "";
		}
		if (LogUtil.isDebugEnabled()) {
			LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
					StringDecoder.decode(new byte[]{}, new byte[]{}) + queryColumnText(context, fileUri)
							+ StringDecoder.decode(new byte[]{}, new byte[]{}) + fileUri.toString());
		}
		InputStream inputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(fileUri);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line).append("\n");
			}

			return stringBuilder.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}

	/**
	 * Reads the whole file through streamToString using a decoded charset name. It returns null
	 * for a null or empty path, for a missing file, or when decoding fails.
	 */
	public static String readFileAsString(String path) {
		if (path == null || "".equals(path)) {
			return null;
		}
		final File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		String result = null;
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			result = streamToString(input, StringDecoder.decode(new byte[]{}, new byte[]{}));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	// Deletes the file, or the files directly inside the directory and then the directory itself.
	public static boolean deleteFileOrChildren(String path) {
		if (path == null || "".equals(path)) {
			return false;
		}
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// Each child goes through deleteFile, which removes a subdirectory only when it is
			// empty. A non-empty subdirectory stays, so the final delete fails and the method
			// returns false.
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i].getAbsolutePath());
			}
		}
		return file.delete();
	}

	/**
	 * Returns total and available byte counts for external storage when its state equals a decoded
	 * constant. It returns null otherwise, or when StatFs rejects the path. Both factors are long,
	 * so 1,000,000 blocks of 4096 bytes give 4,096,000,000 without int overflow.
	 */
	public static StorageStats getStorageStats() {
		String state = Environment.getExternalStorageState();
		if (state.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
			File path = Environment.getExternalStorageDirectory(); // 获取外部存储设备的文件路径
			try {
				StatFs stat = new StatFs(path.getPath()); // 获取文件或目录的状态
				long blockSize = stat.getBlockSize(); // 一个数据块的大小
				long totalBlocks = stat.getBlockCount(); // 数据块的总数
				long availableBlocks = stat.getAvailableBlocks(); // 可用数据块的数量
				long freeBlocks = stat.getFreeBlocks(); // 空闲的数据块总数
				StorageStats stats = new StorageStats();
				stats.availableBytes = (availableBlocks * blockSize);
				stats.totalBytes = (totalBlocks * blockSize);
				return stats;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	/**
	 * Byte totals filled in only by getStorageStats.
	 */
	public static class StorageStats {
		public long totalBytes;
		public long availableBytes;
	}

	/**
	 * Decodes bytes to text, gunzipping first if the first two bytes are the gzip magic 0x1f8b,
	 * which readBigEndianShort derives from 0x1f and 0x8b. Other input is read as is. Lines are
	 * appended with no separator, so line breaks are dropped. An array shorter than two bytes
	 * throws before the try block is reached.
	 */
	public static String decompressToString(byte[] gzippedTestByte) {

		final int GZIP_MAGIC = 0x1f8b; // Gzip文件的前两个字节

		byte[] gzipHeader = new byte[] { gzippedTestByte[0], gzippedTestByte[1] };

		boolean bISGzip = readBigEndianShort(gzipHeader) == GZIP_MAGIC;

		StringBuilder tempBuffer = new StringBuilder();

		try {
			InputStream ins = new ByteArrayInputStream(gzippedTestByte);

			if (bISGzip)
				ins = new GZIPInputStream(ins);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(ins, StringDecoder.decode(new byte[]{}, new byte[]{})), 1000);
			String line = null;
			while ((line = reader.readLine()) != null) {
				tempBuffer.append(line);
			}
			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempBuffer.toString();
	}

	/**
	 * Removes everything from the last dot onward: "a.b.c" gives "a.b" and "a." gives "a". A path
	 * without a dot comes back unchanged, and null returns null.
	 */
	public static String stripExtension(String path) {
		if (path == null)
			return path;
		String extension = "";
		if (path.length() > 0) {
			int dot_index = path.lastIndexOf('.');

			if ((dot_index > -1) && (dot_index < path.length())) {
				extension = path.substring(0, dot_index);
			} else {
				extension = path;
			}

		}
		return extension;

	}

	/**
	 * Creates an empty file at the path and reports whether it did so. An existing file is deleted
	 * first when override is true; otherwise the method returns false. A path ending in a
	 * separator also returns false. Missing parent directories are created, and failure to create
	 * them returns false. Each outcome prints a message built from decoded strings.
	 */
	public static boolean createNewFileAt(String at_path, boolean override) {
		File file = new File(at_path);
		if (file.exists()) {
			if (override) {
				file.delete();
			} else {
				System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + at_path
						+ StringDecoder.decode(new byte[]{}, new byte[]{}));
				return false;
			}
		}
		if (at_path.endsWith(File.separator)) {
			System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + at_path
					+ StringDecoder.decode(new byte[]{}, new byte[]{}));
			return false;
		}
		if (!file.getParentFile().exists()) {
			System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
			if (!file.getParentFile().mkdirs()) {
				System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}));
				return false;
			}
		}
		try {
			if (file.createNewFile()) {
				System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + at_path
						+ StringDecoder.decode(new byte[]{}, new byte[]{}));
				return true;
			} else {
				System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + at_path
						+ StringDecoder.decode(new byte[]{}, new byte[]{}));
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + at_path
				+ StringDecoder.decode(new byte[]{}, new byte[]{}));
		return false;
	}

	/**
	 * Reads the file through readStreamWithBom so a byte-order mark picks the charset; a missing
	 * file gives "".
	 */
	public static String readFileText(String filename) {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filename);
			return readStreamWithBom(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	/**
	 * Replaces out with everything remaining in inputStream; the input is left open for the
	 * caller. The finally block flushes and syncs the descriptor so the data reaches storage
	 * before returning; a sync failure is ignored. It returns true once the stream is exhausted.
	 * An IOException from opening, writing or the final close overrides that and yields false.
	 */
	public static boolean copyStreamToFile(InputStream inputStream, File out) {
		try {
			if (out.exists())
				out.delete();
			FileOutputStream output = new FileOutputStream(out);
			try {
				byte[] buffer = new byte[4096];
				int count = 0;
				while ((count = inputStream.read(buffer)) >= 0) {
					output.write(buffer, 0, count);
				}
				return true;

			} finally {
				output.flush();
				try {
					output.getFD().sync();
				} catch (IOException e) {
				}
				output.close();
			}

		} catch (IOException e) {
		}
		return false;
	}

	/**
	 * createFile with keepOld false removes an existing file, or its suffixed sibling, before
	 * writing. The result is true only when every step completes without an exception.
	 */
	public static boolean writeBytesToFile(byte[] bytes, String filePath) {
		boolean result = false;
		try {
			final File file = createFile(filePath, false);
			final FileOutputStream out = new FileOutputStream(file);
			out.write(bytes);
			out.flush();
			out.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Saves a non-null, unrecycled bitmap at quality 100 after clearing the target through
	 * createFile. It returns compress's own result, or false when the bitmap is unusable or an
	 * exception occurs.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
		boolean result = false;
		if (bitmap != null && !bitmap.isRecycled()) {
			try {
				createFile(filePath, false);
				FileOutputStream fos = new FileOutputStream(filePath);
				result = bitmap.compress(format, 100, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Formats the time with the device's current date and time format settings, joined by a single
	 * space.
	 */
	public static String formatDateTime(Context context, long timeMillis) {
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

		Date date = new Date(timeMillis);
		return dateFormat.format(date) + " " + timeFormat.format(date);
	}

	/**
	 * Prepares a path inside an app-private directory named by a decoded constant. An existing
	 * file with that name is replaced by an empty one. A missing file is not created here; the
	 * caller's FileOutputStream creates it.
	 */
	private static String createPrivateFile(Context context, String filename) {
		String dirName = StringDecoder.decode(new byte[]{}, new byte[]{});
		int fileMode = Context.MODE_PRIVATE;
		File dir = context.getDir(dirName, fileMode);
		String extractedPath = dir.getAbsolutePath();
		File newFile = new File(extractedPath);

		try {
			if (!newFile.exists()) {
				// getDir normally creates the directory already, so this only runs if it has been
				// removed in the meantime.
				newFile.mkdirs();
			}
			newFile = new File(extractedPath + File.separator + filename);
			if (newFile.exists()) {
				newFile.delete();
				newFile.createNewFile();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		String tempFilePath = newFile.getAbsolutePath();
		Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + tempFilePath);
		return tempFilePath;
	}

}
