/*
 * Wraps a RemoteConfigClient in a lazily built singleton and turns its two-listener global-config
 * request into one BiddingCallback. A null config is reported as an error with no message.
 */
package unnamed;

import android.content.Context;

/**
 * Asks the server for the global ad config (through RemoteConfigClient) and answers one callback.
 */
public class AdConfigRequest {

    private static volatile AdConfigRequest instance;

    private final RemoteConfigClient client;

    private AdConfigRequest(Context context) {
        this.client = new RemoteConfigClient(context);
    }

    public static AdConfigRequest getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigRequest.class) {
                if (instance == null) {
                    // Keeps only the application context, so the singleton never holds an
                    // activity. Contexts passed on later calls are ignored.
                    instance = new AdConfigRequest(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void request(BiddingCallback<AdConfig4> callback) {
        client.requestGlobalConfig(config -> {
            if (config != null) {
                callback.onSuccess(config);
            } else {
                // A config that arrives as null still counts as a failure, so callers need not
                // check onSuccess for null.
                callback.onError(null);
            }
        }, error -> callback.onError(error.getMessage()));
    }
}
