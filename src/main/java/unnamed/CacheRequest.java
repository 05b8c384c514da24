/*
 * Names a download by the key its cached file is stored under.
 */
package unnamed;

/** A download whose file is kept in a {@link DiskCacheBase}, named by its key. */
public interface CacheRequest {
    String getKey();
}
