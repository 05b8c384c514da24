/*
 * Looks up a value for a key from three places: a text file in storage, a content provider row, or
 * the clipboard. getChannelId searches the stored file for a key-delimiter-value entry. If none is
 * found, it falls back to the secure device id and appends it to the file for later runs. It
 * caches the result in a static field using double-checked locking. readFromProvider and
 * readFromClipboard parse one string the same way: the value is returned only when it splits into
 * exactly two parts and the first equals the key; otherwise they return "".
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReferrerReader {

    /**
     * Volatile so the double-checked locking in getChannelId publishes the value safely to other
     * threads.
     */
    private static volatile String cachedValue;
    private static final String delimiter = StringDecoder.decode(
            new byte[]{}, new byte[]{});
    private static final String fileName = StringDecoder.decode(
            new byte[]{}, new byte[]{});

    public static String getChannelId(Context context, String channelKey) {
        // The cache is only considered filled when non-null: a null device-id fallback means the
        // next call searches again, while an empty string stays cached.
        if (cachedValue == null) {
            synchronized (ReferrerReader.class) {
                if (cachedValue == null) {
                    String keyDelimiter = channelKey + delimiter;
                    String content = FileUtils2.readTextFromStorage(context, fileName);
                    // Only the first regex match in the file is used, and the key is inserted into
                    // the pattern as is.
                    Matcher matcher = Pattern.compile(StringDecoder.decode(
                                    new byte[]{}, new byte[]{})
                            + keyDelimiter + StringDecoder.decode(
                            new byte[]{}, new byte[]{}))
                            .matcher(content);
                    if (matcher.find()) {
                        String match = matcher.group();
                        if (!TextUtils.isEmpty(match)) {
                            // Newlines are stripped, then the match is split with the delimiter as
                            // a regex. For a line K<delimiter>V the parts are [K, V] and V is
                            // cached; any further parts are ignored.
                            String[] parts = match.replace("\n", "").split(delimiter);
                            if (parts.length >= 2) {
                                cachedValue = parts[1];
                            }
                        }
                    }
                    // Nothing stored yet: fall back to the device value and persist it
                    if (TextUtils.isEmpty(cachedValue)) {
                        cachedValue = DeviceInfo2.getSecureDeviceId(context);
                        if (!TextUtils.isEmpty(cachedValue)) {
                            // Stored as key, delimiter, value followed by a newline, so the next
                            // process finds it with the same pattern.
                            FileUtils2.appendExternalFileText(
                                    context, fileName,
                                    channelKey + delimiter + cachedValue, "\n");
                        }
                    }
                }
            }
        }
        return cachedValue;
    }

    public static String readFromProvider(Context context, String key) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(
                Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), "");
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null,
                    null, null, null);
            // Only the first row of the query result is read.
            if (cursor != null && cursor.moveToFirst()) {
                String receivedData = cursor.getString(
                        cursor.getColumnIndexOrThrow(StringDecoder.decode(
                                new byte[]{}, new byte[]{})));
                String[] parts = receivedData.split(
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Exactly two parts are required; since split drops trailing empty strings, a key
                // followed by a separator and no value gives one part and is rejected.
                if (parts != null && parts.length == 2) {
                    String receivedKey = parts[0];
                    String receivedValue = parts[1];
                    if (!TextUtils.isEmpty(receivedKey) && receivedKey.equals(key)) {
                        return receivedValue;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing column from getColumnIndexOrThrow, is logged and
            // ends in the empty-string result.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including after an early return.
                cursor.close();
            }
        }
        return "";
    }

    public static String readFromClipboard(Context context, String key) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            // Only the text of the first item of the primary clip is examined; items without text
            // yield "".
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                CharSequence text = item.getText();
                if (text != null) {
                    String clipboardData = text.toString();
                    String[] parts = clipboardData.split(
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (parts != null && parts.length == 2) {
                        String receivedKey = parts[0];
                        String receivedValue = parts[1];
                        if (!TextUtils.isEmpty(receivedKey) && receivedKey.equals(key)) {
                            return receivedValue;
                        }
                    }
                }
            }
        }
        return "";
    }
}
