package unnamed;

import android.app.Activity;
import android.content.Context;

import com.talratra.guang.pack.activity.LogoutTipActivity;

import org.json.JSONObject;

public class LogoutManager {

    private final RequestClient repository;
    private static final String prefKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private volatile static LogoutManager instance;

    private LogoutManager(Context context) {
        repository = new RequestClient(context.getApplicationContext());
    }

    public static LogoutManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogoutManager.class) {
                if (instance == null) {
                    instance = new LogoutManager(context);
                }
            }
        }
        return instance;
    }
    public interface LogoutCallback {
        void onResult(boolean isLogoutRequested);
    }

    // Parses the server response, stores it and reports the result
    private void handleResponse(final LogoutCallback callback, JSONObject response) {
        boolean isLogoutRequested = response.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        boolean hasShownNotice = response.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        long timestamp = isLogoutRequested ? response.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L) : 0L;

        saveLogoutState(isLogoutRequested, hasShownNotice, timestamp);
        callback.onResult(isLogoutRequested);
    }
    public void showLogoutTipIfNeeded(final Activity activity) {
        SessionManager2.getInstance().checkAccess(new LogoutStateListener() {
            @Override
            public void onResult(boolean isActive) {
                if (isActive) return;

                queryLogoutState(result -> {
                    if (result) {
                        LogoutTipActivity.start(activity);
                    }
                });
            }
            @Override
            public void onContinue() {
            }
        });
    }

    public void saveLogoutState(boolean isLogoutRequested, boolean hasShownNotice, long timestamp) {
        PrefStore prefs = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        prefs.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), isLogoutRequested);
        prefs.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), hasShownNotice);
        prefs.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), timestamp);
    }

    public void fetchLogoutConfig(RequestCallbacks.SuccessListener<JSONObject> onSuccess, RequestCallbacks.ErrorListener onError) {
        repository.loadLatestItems(onSuccess::onSuccess, onError);
    }

    public boolean isLogoutEnabled() {
        PrefStore prefs = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return prefs.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }
    public void queryLogoutState(LogoutCallback callback) {
        PrefStore prefs = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));

        boolean isRequested = prefs.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        if (isRequested) {
            callback.onResult(true);
        } else {
            repository.loadCachedItems(
                    (JSONObject response) -> handleResponse(callback, response),
                    null
            );
        }
    }
}
