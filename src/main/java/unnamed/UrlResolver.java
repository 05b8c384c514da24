/*
 * Singleton holding a set of addresses and one selected address. fetchUrl answers at once, on the
 * caller's thread, with the current selection, which may be null; it performs no lookup of its
 * own.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the addresses found for the device: every valid one, and the selected one that goes with
 * reports. {@link #fetchUrl} answers with the selected address.
 */
public final class UrlResolver {
    private static final UrlResolver INSTANCE = new UrlResolver();

    /**
     * A LinkedHashSet keeps insertion order and drops duplicate addresses.
     */
    private final Set<String> validUrls = new LinkedHashSet<>();
    /**
     * Volatile, so readers on any thread see the latest selection without taking the lock.
     */
    private volatile String selectedUrl;

    private UrlResolver() {
    }

    public static UrlResolver getInstance() {
        return INSTANCE;
    }

    public String getSelectedUrl() {
        return selectedUrl;
    }

    public synchronized Set<String> getValidUrls() {
        // Returns a read-only copy taken under the lock, so later changes to the set do not show
        // up in it.
        return Collections.unmodifiableSet(new LinkedHashSet<>(validUrls));
    }

    public void fetchUrl(Context context, Callback callback) {
        if (callback != null) {
            callback.onResult(selectedUrl);
        }
    }

    public interface Callback {
        void onResult(String url);
    }
}
