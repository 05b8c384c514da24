package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

/**
 * MediaStore 工具类
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
public class MediaStoreHelper {
    /**
     * The constant downloadsUri.
     * download 目录的媒体信息存储 URI
     */
    private static final Uri downloadsUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;

    /**
     * The constant imagesUri.
     * 图片类型的媒体信息存储URI
     */
    private static final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Delete download.
     *
     * @param filename the filename
     */
    public static void deleteDownload(String filename){
        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        Uri uri = findDownloadUri(filename);
        if (uri!=null){
            resolver.delete(uri,null,null);
        }
    }

    /**
     * Find image uri uri.
     *
     * @param filename the filename
     * @return the uri
     */
    public static Uri findImageUri(String filename){
        Uri uri = null;
        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        Cursor cursor = resolver.query(imagesUri,
                new String[]{},
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                new String[]{}, null);

        if (cursor != null && cursor.moveToFirst()){
            long id = cursor.getLong(0);
            uri = ContentUris.withAppendedId(imagesUri, id);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + uri;
        }

        if (cursor != null)
            cursor.close();

        return uri;
    }

    /**
     * Find download uri uri.
     *
     * @param filename the filename
     * @return the uri
     */
    public static Uri findDownloadUri(String filename){
        Uri uri = null;
        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        Cursor cursor = resolver.query(downloadsUri,
                new String[]{},
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                new String[]{}, null);

        if (cursor != null && cursor.moveToFirst()){
            long id = cursor.getLong(0);
            uri = ContentUris.withAppendedId(downloadsUri, id);
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + uri;
        }

        if (cursor != null)
            cursor.close();

        return uri;
    }

    /**
     * Gets or create image.
     *
     * @param filename the filename
     * @param mimeType the mime type
     * @param relativePath the relative path
     * @return the or create image
     */
    public static Uri getOrCreateImage(String filename, String mimeType, String relativePath) {
        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        Uri uri = findImageUri(filename);
        if (uri != null) {
            return uri;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), filename);
        contentValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mimeType);
        contentValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), relativePath);
        contentValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return resolver.insert(imagesUri, contentValues);
    }

    /**
     * Gets or create download.
     *
     * @param filename the filename
     * @param mimeType the mime type
     * @param relativePath the relative path
     * @param content the content
     * @return the or create download
     */
    public static Uri getOrCreateDownload(String filename, String mimeType, String relativePath,String content) {
        ContentResolver resolver = AppUtils3.getApplication().getContentResolver();
        Uri uri = findDownloadUri(filename);
        if (uri != null) {
            return uri;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), filename);
        contentValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mimeType);
        contentValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), relativePath);
        contentValues.put(StringDecoder.decode(new byte[]{}, new byte[]{}), content);
        return resolver.insert(downloadsUri, contentValues);
    }

}
