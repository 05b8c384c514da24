/*
 * Single callback that receives the chain's final code and message.
 */
package unnamed;

/**
 * Told the end result of showing a chain of loaders.
 */
public interface AdLoaderListener {

    void onResult(AdResult2 result);
}
