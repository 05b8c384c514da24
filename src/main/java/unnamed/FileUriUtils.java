/*
 * Static helpers that turn a File into a Uri and attach it to an Intent with a temporary read
 * grant and an optional write grant. On API 24 (N) and above the Uri comes from FileProvider, with
 * an authority made of the package name plus a decoded suffix, which must match a provider the app
 * declares. Below N a plain file Uri is used and no grant flags are added. getOrCreateFile makes a
 * file and any missing parent directories before it is shared.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * @description 用于向 Intent 添加数据的工具方法
 */
public class FileUriUtils {
    /**
     * Private constructor: the class holds only static methods.
     */
    private FileUriUtils() {
    }

    //获取指定目录下的文件，若不存在，则创建
    public static File getOrCreateFile(String path, String name) {
        File file = new File(path + File.separator + name);
        if (!file.exists()) {
            try {
                File parentFile = file.getParentFile();
                if (null != parentFile && !parentFile.exists()) {
                    parentFile.mkdirs();
                }

                // Failures from mkdirs or createNewFile are only printed, and the File is returned
                // even when it was not created, so callers should check exists().
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    public static void addGrantFlags(Intent intent, boolean add) {
        // Below N the intent is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //临时允许某个Activity访问Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //赋予写权限
            if (add) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }

    /**
     * 通过 FileProvider 获取文件的Uri。
     */
    public static Uri getFileUri(Context context, File file) {
        String auth = context.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{});
        return FileProvider.getUriForFile(context, auth, file);
    }

    /**
     * 为 Intent 设置文件的Uri和类型，并添加授权标志。
     */
    public static void setFileDataAndType(Context context, Intent intent, String type, File destFileUri, boolean addWrite) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider.getUriForFile throws if the file lies outside the paths configured for
            // this authority, and that exception is not caught here.
            Uri uri = getFileUri(context, destFileUri);

            intent.setDataAndType(uri, type);
            //临时允许某个Activity访问Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            //赋予写权限
            if (addWrite) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(destFileUri), type);
        }
    }

    /**
     * 根据文件来获取Uri，兼容 N以下版本。
     */
    public static Uri getUriForFileOrPath(Context context, File destFileUri) {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFileUri(context, destFileUri) : Uri.fromFile(destFileUri);
    }

    /**
     * 兼容 N以下版本。
     */
    public static void setUriDataAndType(Intent intent, String type, Uri uri, boolean addFlag) {

        // Unlike setFileDataAndType, the caller supplies the Uri, so it must already suit the API
        // level; getUriForFileOrPath produces one that does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //临时允许某个Activity访问Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //赋予写权限
            if (addFlag) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        intent.setDataAndType(uri, type);
    }
}
