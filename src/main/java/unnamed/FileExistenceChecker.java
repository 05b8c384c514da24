/*
 * Throws FileNotFoundException unless AppUtils2.isApkFile accepts the inherited file's absolute
 * path, and it never asks for a retry.
 */
package unnamed;

import java.io.FileNotFoundException;

public class FileExistenceChecker extends BaseCheckTask {

    @Override
    public void checkFileExists() throws Exception {
        if (!AppUtils2.isApkFile(AppContextHolder.getAppContext(), file.getAbsolutePath())) {
            throw new FileNotFoundException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public boolean needsRetry() throws Exception {
        return false;
    }
}
