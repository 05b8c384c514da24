/*
 * Static helpers for an Android app that delete or measure files and directory trees, read a text
 * file into a string, append lines to a log file, create a directory holding a marker file, pick a
 * cache directory, and write bitmaps to a path or to the shared image store. The methods share no
 * state. deleteDir and getFilesSize walk a tree by calling deleteFile and getFileSize, which lead
 * back into them for subdirectories. Most failures are caught and printed or logged rather than
 * thrown, so callers see them only as false, 0, null, empty text or a missing toast.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileUtils3 {



	public static boolean deleteDir(String dirPath) {
		String temp = File.separator;
		// A trailing separator is added when absent; File drops it again, so "a/b" and "a/b/" name
		// the same directory.
		if (!dirPath.endsWith(temp)) {
			dirPath = dirPath + temp;
		}
		File dirFile = new File(dirPath);
		if(dirFile.exists() && dirFile.isDirectory()) {
			// 获得dirFile下的所有文件和目录的路径
			File[] files = dirFile.listFiles();
			boolean flag = true;
			// 删除所有子文件
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						flag = deleteFile(files[i].getAbsolutePath());
						// Stops at the first child that cannot be removed, so children deleted
						// before it stay deleted and the tree can end up partly removed.
						if (!flag) break;
					} else {
						flag = deleteDir(files[i].getAbsolutePath());
						if (!flag) break;
					}
				}
			}

			// The directory itself is removed only after every child was deleted; any failure
			// below yields false.
			if (!flag) return false;

			// File.delete fails on a directory that still has entries, so false is returned in
			// that case too.
			if(dirFile.delete()) return true;
		}
		return false;

	}


	/**
	 * 获取文件或目录的大小
     *
     * @param file
     * @param filenameFilter
	 * @return
	 */
    public static long getFilesSize(File file,FilenameFilter filenameFilter) {
        // Returns 0 for a null or missing file.
        long blockSize = 0;
        if (file == null || !file.exists()) {
            return blockSize;
        }
        if (file.isDirectory()){
            // The filter applies only to the direct children of this directory. Each child is
            // measured through getFileSize, which passes a null filter, so deeper levels count
            // every file. For example, a filter that accepts only a folder named "logs" still
            // counts all files inside "logs".
            File[] childFile = file.listFiles(filenameFilter);
            if (childFile != null) {
                for (File f : childFile) {
                    blockSize += getFileSize(f);
                }
            }

        } else {
            // For a plain file, this is its length in bytes.
            blockSize = file.length();
        }
        return blockSize;
    }



    // Read File To String
    public static String readFileToString(String filePath) {
        // The result is "" for a directory and on any read error, and partial text if reading
        // fails midway.
        String fileContent = "";
        File file = new File(filePath);
        if (file.isDirectory()) {
            return fileContent;
        }

        InputStream instream = null;
        try {
            instream = new FileInputStream(file);
            // Bytes are decoded with the platform default charset.
            InputStreamReader inputreader	= new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);

            String line;
            while (( line = buffreader.readLine()) != null) {
                // Each line gets "\n" appended, so "\r\n" endings become "\n" and the last line
                // always ends with one; "a\r\nb" yields "a\nb\n".
                fileContent += line + "\n";
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is only logged, and the text gathered so far
            // is returned.
            Log.d(StringDecoder.decode(new byte[]{}, new byte[]{}), e.getMessage());
        }
        finally {
            if (instream != null) {
                try {
                    // Closing the underlying stream is enough, since the readers only wrap it.
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent;
    }


    public static void createNoMediaDir(String noMediaDir) {

        // Makes sure the directory exists, then creates an empty file inside it whose name comes
        // from StringDecoder; an existing file is left as it is.
        File file = new File(noMediaDir);
        if(!file.exists()) {
            // The mkdirs result is not checked; if it fails, createNewFile throws, and the
            // exception is printed and swallowed.
            file.mkdirs();
        }

        File nomediaFile = new File(noMediaDir, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if(!nomediaFile.exists()){
            try {
                nomediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     *
     * 获取缓存目录
     * @return 缓存目录
     */
    public static String getCachePath(Context context) {
        String cachePath;
        // Uses the app's external cache directory when the storage state equals the decoded value
        // or external storage is not removable, and it exists. Otherwise the internal cache
        // directory is used, and null is returned when neither exists.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null && externalCacheDir.exists()) {
                cachePath = externalCacheDir.getPath();
                return cachePath;
            }
        }
        File internalCacheDir = context.getCacheDir();
        if (internalCacheDir != null && internalCacheDir.exists()) {
            cachePath = internalCacheDir.getPath();
            return cachePath;
        }
        return null;
    }

    /**
     *
     * 把位图保存到文件中
     * @param bitmap bitmap
     * @param bitmapPath 保存位图的路径
     * @param compressFormat 保存位图的格式
     *
     */
    public static void saveBitmapToFile(Bitmap bitmap, final String bitmapPath, Bitmap.CompressFormat compressFormat) {
        FileOutputStream outputStream = null;
        try {
            File file =  new File(bitmapPath);
            if (!file.exists()) {
                try {
                    // Missing parent directories are created first, because FileOutputStream can
                    // create the file but not its parents.
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            outputStream = new FileOutputStream(bitmapPath);
            // Quality 100 is requested; lossless formats such as PNG ignore it. The boolean result
            // of compress is discarded.
            bitmap.compress(compressFormat, 100, outputStream);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (outputStream != null) {
                try {
                    // Flush and close run in finally, so the stream is released even when compress
                    // throws.
                    outputStream.flush();
                    outputStream.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	/**
	 * 获取文件的名字
	 *
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		// String.split treats the decoded separator as a regular expression and drops trailing
		// empty segments; the last remaining segment is returned as the name.
		String[] paths = filePath.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
		// split never returns null; an empty array occurs only when every segment is empty, and
		// null is returned then.
		if (paths == null || paths.length <= 0) {
			return null;
		}

		return paths[paths.length - 1];
	}

    /**
     * <br>功能简述:删除某个文件
     * @param filePath
     */
    public static boolean deleteFile(String filePath) {
        // Null or blank paths return false without touching the file system.
        if (filePath == null || "".equals(filePath.trim())) {
            return false;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        // File.delete also removes an empty directory, but deleteDir sends only plain files here.
        return file.delete();

    }


    public static long getFileSize(File file){
        // The null filter makes every entry count, and this call is what makes getFilesSize
        // recurse into subdirectories.
        return getFilesSize(file,null);
    }

    /**
     * 输出给定的文件和内容到文件中
     * @param filePath
     * @param context
     */
    public static void appendToFile(String filePath, String context) {
        // The second parameter is the text to write, not an Android Context.
        File df = new File(filePath);
        if (!df.exists()) {
            try {
                // A creation failure is only logged; the append below is still attempted and logs
                // its own failure.
                df.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        BufferedWriter bw = null;
        try {
            // Append mode keeps existing content; the text is encoded with the platform default
            // charset.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(df,true)));
            // Null text throws here, and the exception is caught and logged below.
            bw.write(context, 0, context.length());
            // newLine writes the platform line separator, so each call adds exactly one line.
            bw.newLine();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }finally{
            if(bw != null){
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }

    public static void appendLogWithTime(String fileName,String msg) {
        // Prefixes the message with DateFormatUtil.formatNow() and a single space before appending
        // it.
        appendToFile(fileName, DateFormatUtil.formatNow() + " " + msg);
    }

    /**
     * 保存图片
     * @param imgPath 图片名称
     * @param bitmap 位图
     * @param isToast 是否弹窗
     */

    public static void saveImage(Context context,Bitmap bitmap, boolean isToast, String imgPath, Bitmap.CompressFormat compressFormat){

        // The whole save runs only if PermissionUtils reports the decoded permission as granted;
        // otherwise a short toast is shown instead.
        if (PermissionUtils.isGranted(StringDecoder.decode(new byte[]{}, new byte[]{}))) {

            // On Android 10 and later the image goes through MediaStore with no file path. PNG
            // picks one decoded suffix, and any other format picks the other. The four values hold
            // imgPath joined to that suffix, a decoded prefix with the suffix, imgPath alone, and
            // the Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = AppUtils3.getApplication().getContentResolver();
                ContentValues values = new ContentValues();
                String postfix = compressFormat == Bitmap.CompressFormat.PNG
                        ? StringDecoder.decode(new byte[]{}, new byte[]{})
                        : StringDecoder.decode(new byte[]{}, new byte[]{});
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        imgPath + StringDecoder.decode(new byte[]{}, new byte[]{}) + postfix);
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + postfix);
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), imgPath);
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Environment.DIRECTORY_PICTURES);

                Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when the provider rejects the row; a toast is shown and
                // nothing is written.
                if (uri == null) {
                    ToastHelper.showToast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return;
                }

                // try-with-resources closes the stream. An IOException is dropped silently, and
                // the success toast depends only on a non-null stream and isToast, not on the
                // compress result.
                try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                    if (outputStream != null) {
                        bitmap.compress(compressFormat, 100, outputStream);
                        if (isToast) {
                            ToastHelper.showToast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                } catch (IOException e) {
                }
                // Returns here so the older file-based path below never runs on Android 10 and
                // later.
                return;
            }

            // On older versions the target is the external storage root plus decoded pieces around
            // imgPath. The two brand checks below may replace it, and when both match, the later
            // one wins.
            String path = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + imgPath + StringDecoder.decode(new byte[]{}, new byte[]{});

            if (Build.BRAND.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                path = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + imgPath + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            if (Build.BRAND.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                path = Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + imgPath + StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            File file = new File(path);
            try {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }


                if (!file.exists()) { //文件不存在
                    file.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                FileOutputStream outputStream = new FileOutputStream(file);


                // The compress result is kept so the success toast appears only when encoding
                // succeeded.
                boolean compressResult = bitmap.compress(compressFormat, 100, outputStream);


                try {
                    outputStream.flush();
                    outputStream.close();
                }  catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                if (compressResult && isToast) {
                    ToastHelper.showToast(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

            }  catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }


            //通知图库
            try {
                // After the file is written, a row carrying its absolute path and a decoded value
                // is inserted into the media store; failures are only printed.
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), file.getAbsolutePath());
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A broadcast with the file's Uri is sent afterwards, even when the insert above
            // failed.
            context.sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    Uri.fromFile(new File(file.getPath()))));

        } else {
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));


        }


    }

}
