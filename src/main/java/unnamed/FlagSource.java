/*
 * reset takes a context; fetchFlag answers through a callback rather than returning a value.
 */
package unnamed;

import android.content.Context;

/** A server-held flag, asked for through {@link #fetchFlag}. */
public interface FlagSource {
    void reset(Context context);

    void fetchFlag(ResultCallback3<Boolean> callback);
}
