/*
 * Subclasses map each CacheRequest to its final file and to a separate temporary file.
 */
package unnamed;

import java.io.File;

/** Where a download's file and its temporary file live. */
public abstract class DiskCacheBase {
    public abstract File getFile(CacheRequest request);

    public abstract File getTempFile(CacheRequest request);
}
