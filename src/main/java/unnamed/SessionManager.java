/*
 * A lazily created singleton that keeps at most one settings request in flight: callers arriving
 * while it runs are queued, and all of them are answered together when it ends. Only a successful
 * answer replaces the in-memory settings and persists them. Listeners always run outside the lock.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The SDK session's settings from the server (the user's CoreSettings, fetched through
 * RemoteConfigClient.requestSdkConfig): the last answer is kept in a PrefStore, its name as the
 * cached token and its enabled flag as isVip, so a later start decides without a request.
 * A refresh is asked again when the user's login state or the device facts the request carries
 * (permissions, OAID) change, and at a random delay each time the app comes to the front.
 */
public class SessionManager {

    private static final String STORE_NAME = "sdk_session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_VIP = "vip";
    private static final long MAX_REFRESH_DELAY_MS = 30_000L;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    private static volatile SessionManager instance;

    /**
     * Guarded by this; onSettings copies and clears it before notifying.
     */
    private final List<LoadListener> pendingListeners = new ArrayList<>();
    private final Random random = new Random();
    /**
     * One shared Runnable, so removeFromMain can cancel a refresh posted earlier.
     */
    private final Runnable refreshTask = () -> requestUserInfo(null, true);

    private CoreSettings settings;
    private boolean requesting;
    private boolean loggedIn;
    /**
     * Starts at 0, so the first postStateChange with any non-zero state counts as a change.
     */
    private int lastState;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    private PrefStore store() {
        // Builds a new PrefStore wrapper on every call; SdkCore.getAppContext must already have
        // been set by init.
        return new PrefStore(SdkCore.getAppContext(), STORE_NAME);
    }

    /** Whether this session has the server's answer (its settings are in force). */
    public synchronized boolean hasAcceptedPolicy() {
        return settings != null;
    }

    /** The name of the last settings the server gave ("" when none were ever received). */
    public String getCachedToken() {
        String token = store().getString(KEY_TOKEN);
        return token == null ? "" : token;
    }

    /** Whether the last settings the server gave were enabled for this user. */
    public boolean isVip() {
        return store().getBoolean(KEY_VIP, false);
    }

    /**
     * Hands the settings to the listener: the session's own unless a refresh is asked (or there
     * are none yet), else those of a new request (on failure, the session's, or the defaults).
     */
    public void requestUserInfo(LoadListener listener, boolean refresh) {
        CoreSettings known;
        synchronized (this) {
            known = settings;
            // Example: with no settings, a first call queues its listener and starts the request;
            // a second call before it ends only queues its listener, and both hear the one result.
            if (known == null || refresh) {
                if (listener != null) {
                    pendingListeners.add(listener);
                }
                if (requesting) {
                    return;
                }
                requesting = true;
                // Cleared so the code below takes the request path even when old settings exist.
                known = null;
            }
        }
        // Known settings are handed over directly, outside the lock and on the caller's thread.
        if (known != null) {
            if (listener != null) {
                listener.onLoaded(known);
            }
            return;
        }
        new RemoteConfigClient(SdkCore.getAppContext()).requestSdkConfig(
                (JSONObject response) -> onSettings(ConfigParser.parseSettings(response), true),
                error -> {
                    CoreSettings fallback;
                    synchronized (SessionManager.this) {
                        // A failure falls back to the current settings but never stores or
                        // persists them, since onSettings gets fromServer false.
                        fallback = settings;
                    }
                    onSettings(fallback != null ? fallback : ConfigParser.parseSettings(null), false);
                });
    }

    private void onSettings(CoreSettings loaded, boolean fromServer) {
        List<LoadListener> listeners;
        synchronized (this) {
            if (fromServer) {
                settings = loaded;
            }
            // Cleared before the listeners run, so a listener calling requestUserInfo starts a
            // fresh request rather than joining this finished one.
            requesting = false;
            listeners = new ArrayList<>(pendingListeners);
            pendingListeners.clear();
        }
        if (fromServer) {
            PrefStore store = store();
            // A null name is stored as "", which getCachedToken cannot tell apart from never
            // having had an answer.
            store.putString(KEY_TOKEN, loaded.name == null ? "" : loaded.name);
            store.putBoolean(KEY_VIP, loaded.isEnabled());
        }
        for (LoadListener listener : listeners) {
            listener.onLoaded(loaded);
        }
    }

    /** The app came to the front: refresh the settings after a random delay (spreads the requests). */
    public void scheduleRandomRefresh() {
        ThreadHelper.removeFromMain(refreshTask);
        // Removing first means repeated calls keep only the latest schedule; the delay lies in [0,
        // 30000) ms, e.g. nextDouble 0.25 gives 7500.
        ThreadHelper.postDelayedMain(refreshTask, (long) (random.nextDouble() * MAX_REFRESH_DELAY_MS));
    }

    /**
     * A device fact the request carries changed (1/2: the permission state, 3: the OAID was read,
     * 4: it could not be): a session still without settings asks for them again.
     */
    public void postStateChange(int state) {
        boolean ask;
        synchronized (this) {
            // Example: with lastState 0 and no settings, postStateChange(3) asks; a repeated 3
            // does not; once settings exist, no state asks.
            ask = state != lastState && settings == null;
            lastState = state;
        }
        if (ask) {
            // Posted with refresh false, so if settings arrived in the meantime the posted call
            // returns without a request.
            ThreadHelper.postToMainThread(() -> requestUserInfo(null, false));
        }
    }

    /** The user signed in (or failed to): the settings are the user's, so a new login refreshes them. */
    public void onLoginStateChanged(boolean isLoggedIn) {
        boolean changed;
        synchronized (this) {
            // Only a false-to-true transition counts; two true calls in a row refresh once.
            changed = isLoggedIn && !loggedIn;
            loggedIn = isLoggedIn;
        }
        // Refreshes only when an earlier server answer cached a non-empty name.
        if (changed && !TextUtils.isEmpty(getCachedToken())) {
            ThreadHelper.postToMainThread(() -> requestUserInfo(null, true));
        }
    }
}
