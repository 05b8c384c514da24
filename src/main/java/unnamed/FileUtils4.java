/*
 * Helpers that read, write and delete files, assets and bitmaps through java.io streams, and
 * report failure by returning null or false after printing the stack trace rather than throwing.
 * The writers call createFileWithParents before opening a stream, so missing parent directories
 * are made first. deleteChildren and deleteRecursively call each other to empty a directory tree
 * depth first. Each opened stream is released in a finally block through closeQuietly.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class FileUtils4 {

  /**
   * Swallows and prints any close failure so cleanup in a finally block cannot replace the
   * method's result; null is accepted so callers can pass streams that were never opened.
   */
  private static void closeQuietly(Closeable closeable) {
    try {
      if (closeable != null) {
        closeable.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String readAssetText(Context context, String fileName) {
    // Returns null only for bad arguments; if opening or reading fails, the text read so far,
    // possibly an empty string, is returned instead.
    if (context == null || TextUtils.isEmpty(fileName)) {
      return null;
    }
    InputStreamReader streamReader = null;
    BufferedReader bufferedReader = null;
    StringBuilder builder = new StringBuilder();
    try {
      streamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
      bufferedReader = new BufferedReader(streamReader);
      String line;
      // readLine strips line terminators and nothing is appended between lines, so "a\nb" comes
      // back as "ab"; the reader uses the platform default charset.
      while ((line = bufferedReader.readLine()) != null) {
        builder.append(line);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(streamReader);
      closeQuietly(bufferedReader);
    }
    return builder.toString();
  }

  public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
    if (bitmap == null || bitmap.isRecycled()
        || TextUtils.isEmpty(path)
        || format == null) {
      return false;
    }
    boolean result = false;
    FileOutputStream fos = null;
    try {
      // Its return value is ignored; if it fails, the FileOutputStream below throws and the method
      // returns false.
      createFileWithParents(path);
      fos = new FileOutputStream(path);
      // Quality 100 is the highest setting for lossy formats; PNG ignores it. The result is
      // whatever compress reports, false on any exception.
      result = bitmap.compress(format, 100, fos);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fos);
    }
    return result;
  }

  public static String readFileText(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }

    File file = new File(path);
    // A missing file gives null, while a read error on an existing file gives the partial or empty
    // text.
    if (!file.exists()) {
      return null;
    }

    InputStreamReader streamReader = null;
    BufferedReader bufferedReader = null;
    StringBuilder builder = new StringBuilder();

    try {
      streamReader = new InputStreamReader(new FileInputStream(file));
      bufferedReader = new BufferedReader(streamReader);
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        builder.append(line);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(streamReader);
      closeQuietly(bufferedReader);
    }

    return builder.toString();
  }

  /**
   * Deletes the contents of a directory; returns true if a subdirectory was found.
   */
  public static boolean deleteChildren(String filePath) {
    File file = new File(filePath);
    if (!file.exists()) {
      return false;
    }
    if (!file.isDirectory()) {
      return false;
    }

    String[] tempList = file.list();

    File temp = null;
    boolean hasSubdirectory = false;

    for (String tmp : tempList) {
      // Inserts a separator only when the path lacks a trailing one, so "/a/" and "/a" both yield
      // "/a/x" for child "x".
      if (filePath.endsWith(File.separator)) {
        temp = new File(filePath + tmp);
      } else {
        temp = new File(filePath + File.separator + tmp);
      }
      if (temp.isFile()) {
        temp.delete();
      }
      // Subdirectories are first emptied and then removed through deleteRecursively, which calls
      // back into this method, so the whole tree below is removed depth first.
      if (temp.isDirectory()) {
        deleteChildren(filePath + StringDecoder.decode(new byte[]{}, new byte[]{}) + tmp);// 先删除文件夹里面的文件
        deleteRecursively(filePath + StringDecoder.decode(new byte[]{}, new byte[]{}) + tmp);// 再删除空文件夹
        hasSubdirectory = true;
      }
    }
    return hasSubdirectory;
  }

  public static boolean writeBytes(byte[] data, String path, boolean append) {
    if (data == null || TextUtils.isEmpty(path)) {
      return false;
    }
    boolean result = false;
    FileOutputStream fos = null;
    try {
      File file = createFileWithParents(path);
      // With append false an existing file is truncated; an empty but non-null array still creates
      // or truncates the file and returns true.
      fos = new FileOutputStream(file, append);
      fos.write(data);
      fos.flush();
      result = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(fos);
    }
    return result;
  }

  public static void deleteRecursively(String path) {
    try {
      // The children are deleted first because File.delete does not remove a non-empty directory;
      // for a plain file deleteChildren returns false and the delete below removes the file.
      deleteChildren(path);
      File tmp = new File(path);
      tmp.delete();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static File createFileWithParents(String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    File file = null;
    try {
      file = new File(path);
      File parent = file.getParentFile();
      // A path with no parent component makes getParentFile return null; the resulting exception
      // is caught and the method returns null.
      if (!parent.exists()) {
        parent.mkdirs();
      }
      if (!file.exists()) {
        file.createNewFile();
      }
    } catch (Exception e) {
      file = null;
      e.printStackTrace();
    }
    return file;
  }

  public static boolean writeText(String path, String text, boolean append) {
    // Empty text is rejected, so a call with it never creates or truncates the file.
    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(text)) {
      return false;
    }
    boolean result = false;
    FileWriter writer = null;
    try {
      createFileWithParents(path);
      writer = new FileWriter(path, append);
      writer.write(text);
      result = true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(writer);
    }
    return result;
  }

  public static String readMaybeGzipText(byte[] data){
    // data must be non-null and hold at least two bytes or this line throws outside the try. The
    // header is read as a big-endian value: 0x1f and 0x8b give 0x1f00 | 0x8b = 0x1f8b, and masking
    // keeps the second byte from sign-extending.
    byte[] header = new byte[] { data[0], data[1] };
    // gzip data starts with the bytes 0x1f 0x8b
    boolean isGzip =
        (0x1f8b
        == ((header[0] << 8) | (header[1] & 0xFF)));

    InputStream in = null;
    StringBuilder stringBuilder = new StringBuilder();

    try {
      in = new ByteArrayInputStream(data);
      // Only gzip input is wrapped for decompression; any other input is read as raw text.
      if (isGzip) {
        in = new GZIPInputStream(in);
      }

      BufferedReader br = new BufferedReader(new InputStreamReader(in,StringDecoder.decode(new byte[]{}, new byte[]{})),1000);

      for (String line; (line = br.readLine()) != null;) {
        stringBuilder.append(line);
      }

      // When the input is gzip, in is the GZIPInputStream wrapper, and closing it also closes the
      // byte array stream beneath it.
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      closeQuietly(in);
    }

    return stringBuilder.toString();
  }
}
