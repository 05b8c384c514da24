/*
 * The caller sets file before either check runs; both checks may throw any exception.
 */
package unnamed;

import java.io.File;

/** 下载文件的检查任务：检查 file 是否可用，以及失败时是否要重试 */
public abstract class BaseCheckTask {

    public File file;

    public abstract void checkFileExists() throws Exception;

    public abstract boolean needsRetry() throws Exception;
}
