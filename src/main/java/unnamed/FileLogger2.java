/*
 * Appends text lines to a named file in the app's external files directory on an IO background
 * thread. Each append looks up the application context, resolves the file from it, and deletes the
 * file first once it has grown past 256 MB. It then appends the message with a trailing newline.
 * The task's success, cancel and failure callbacks all do nothing, so callers never learn whether
 * a write happened.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;

public class FileLogger2 {
    /**
     * 256 << 20 is 256 * 1,048,576 = 268,435,456 bytes, which still fits in an int before it is
     * widened to long.
     */
    private static final long MAX_FILE_SIZE = 256 << 20;    // 256 * 1024 * 1024：256M
    private static final String DEFAULT_FILE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final String fileName;

    public FileLogger2(@Nullable String fileName) {
        // A null or empty name is replaced by a decoded fallback name, so fileName is never empty
        // afterwards.
        if (TextUtils.isEmpty(fileName)) {
            this.fileName = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            this.fileName = fileName;
        }
    }

    public void append(final String msg) {
        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                Context context = AdModuleRegistry.getModule(SwitchConfig.class).getApplication();
                // Without an application context the message is dropped silently.
                if (context == null) {
                    return null;
                }

                File file = new File(context.getExternalFilesDir(StringDecoder.decode(new byte[]{}, new byte[]{})), fileName);
                long fileSize = FileUtils2.getSize(file);
                // 超过大小上限时先删除旧文件
                if (file.exists() && fileSize > MAX_FILE_SIZE) {
                    FileUtils2.deleteFile(file.getPath());
                }
                // Appending to a file that was just deleted creates it again, so the file restarts
                // with this message.
                FileIOUtils.writeFileFromString(file, msg + "\n", true);
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onCancel() {

            }

            // Exceptions thrown in doInBackground arrive here and are discarded.
            @Override
            public void onFail(Throwable t) {

            }
        });
    }
    
}
