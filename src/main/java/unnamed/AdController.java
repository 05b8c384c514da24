/*
 * Wraps an AdLoadController and fans its ad events out to listeners. The full constructor builds a
 * forwarding listener and hands it to the engine, so every engine event passes through it first.
 * Each forwarded event goes to the main listener, if set, and then to each added listener. Nearly
 * all public methods delegate straight to the engine. startLoading and stopLoading also set the
 * loading flag and query the preload manager, posting an engine call to the main thread when the
 * result is negative.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdController {

    /**
     * Assigned once, at the end of the full constructor; the forwarding listener and almost every
     * public method read it.
     */
    private final AdLoadController engine;
    /**
     * Copy-on-write, so each forwarding loop iterates a snapshot: adding a listener while an event
     * is being fanned out cannot throw ConcurrentModificationException, and the new listener first
     * hears the next event.
     */
    private final List<AdListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * May be null and can be replaced through setMainListener; each event reads it afresh, so a
     * swap applies from the next event, and it is always notified before the list.
     */
    private AdListener mainListener;
    /**
     * Changed only by startLoading and stopLoading, never by engine callbacks, so isLoading
     * reports the last of those two calls, not the engine's state.
     */
    private boolean loading = false;

    /**
     * Uses fresh default AdRequestParams and no main listener.
     */
    public AdController(Context context, @NonNull TextHolder adPositionId) {
        this(context, adPositionId, new AdRequestParams(), null);
    }

    /**
     * Same as the full constructor with no main listener; one can be set later.
     */
    public AdController(Context context, @NonNull TextHolder adPositionId, AdRequestParams params) {
        this(context, adPositionId, params, null);
    }

    public AdController(Context context, @NonNull TextHolder adPositionId, AdRequestParams params, AdListener initialListener) {
        this.mainListener = initialListener;
        // onAdExposure, onAdShowError and onAdStatusChanged are empty, so those three events reach
        // no listener; all other events follow the main-then-list order.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = engine.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{});
                if (mainListener != null) {
                    mainListener.onAdLoaded();
                }
                for (AdListener2 listener : listeners) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdExposure() {

            }

            @Override
            public void onVideoFinish() {
                if (mainListener != null) {
                    mainListener.onVideoFinish();
                }
                for (AdListener2 listener : listeners) {
                    listener.onVideoFinish();
                }
            }

            @Override
            public void onAdClicked() {
                if (mainListener != null) {
                    mainListener.onAdClicked();
                }
                for (AdListener2 listener : listeners) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdShowError(AdShowError error) {
            }

            @Override
            public void onAdClosed() {
                if (mainListener != null) {
                    mainListener.onAdClosed();
                }
                for (AdListener2 listener : listeners) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdStatusChanged(CodeMessage codeMessage) {

            }

            @Override
            public void onAdShowFailed(CodeMessage codeMessage) {
                if (mainListener != null) {
                    mainListener.onAdShowFailed(codeMessage);
                }
                for (AdListener listener : listeners) {
                    listener.onAdShowFailed(codeMessage);
                }
            }

            @Override
            public void onAdFailed(String message) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String logMessage = engine.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{});
                if (mainListener != null) {
                    mainListener.onAdFailed(message);
                }
                for (AdListener2 listener : listeners) {
                    listener.onAdFailed(message);
                }
            }

            @Override
            public void onRewardFinish() {
                if (mainListener != null) {
                    mainListener.onRewardFinish();
                }
                for (AdListener2 listener : listeners) {
                    listener.onRewardFinish();
                }
            }

            @Override
            public void onStimulateSuccess() {
                if (mainListener != null) {
                    mainListener.onStimulateSuccess();
                }
                for (AdListener2 listener : listeners) {
                    listener.onStimulateSuccess();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (mainListener != null) {
                    mainListener.onSkippedVideo();
                }
                for (AdListener2 listener : listeners) {
                    listener.onSkippedVideo();
                }
            }

            @Override
            public void onAdShowed() {
                if (mainListener != null) {
                    mainListener.onAdShowed();
                }
                for (AdListener2 listener : listeners) {
                    listener.onAdShowed();
                }
            }
        };
        // Giving the engine the forwarding listener is what routes its events to this controller's
        // listeners.
        engine = new AdLoadController(context, adPositionId, params, adListener);
    }

    /**
     * The flag is set before the query is made, so isLoading turns true even if the query later
     * reports no preload.
     */
    public void startLoading() {
        loading = true;
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String message = engine.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{});
        // Asks the preload manager; a negative result is passed on to the engine via the handler.
        AdPreloadManager2.getInstance().preload(this, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean exist) {
                // A positive result only builds a message; nothing is posted to the engine.
                if (exist) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String resultMessage = engine.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String resultMessage = engine.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    // markFailed runs on the main thread rather than on whatever thread delivered
                    // the result.
                    ThreadHelper.postToMainThread(engine::markFailed);
                }
            }
        });
    }

    /**
     * Runs the same preload query as startLoading, but a negative result posts retryLoad instead
     * of markFailed; the flag is cleared first either way.
     */
    public void stopLoading() {
        loading = false;
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String message = engine.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{});
        AdPreloadManager2.getInstance().preload(this, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean exist) {
                if (exist) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String resultMessage = engine.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String resultMessage = engine.getPositionIdText() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    ThreadHelper.postToMainThread(engine::retryLoad);
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void load(Activity activity) {
        // Always passes -1 as the engine's second argument.
        engine.loadAdNoCallback(activity, -1);
    }

    public void loadWithParams(Activity activity, AdRequestParams params) {
        engine.loadWithActivity(activity, params);
    }

    public void cancel() {
        // cancel only asks the engine to report a close; it does not touch the loading flag.
        engine.notifyAdClosed();
    }

    public void show(Activity activity) {
        // show passes the activity to the engine's load, not to a separate show call.
        engine.load(activity);
    }

    public void addListener(AdListener listener) {
        this.listeners.add(listener);
    }

    public AdRequestParams getParams() {
        return engine.getRequestParams();
    }

    /**
     * Static accessor handing out the engine itself, so callers can bypass this controller's
     * wrappers.
     */
    public static AdLoadController getEngine(AdController controller) {
        return controller.engine;
    }

    public void resume() {
        // resume and retryLoad are the same engine call that stopLoading posts on a negative
        // result.
        engine.retryLoad();
    }

    public void pause() {
        // pause schedules a load on the engine rather than halting one.
        engine.scheduleLoad();
    }

    public void setMainListener(AdListener mainListener) {
        this.mainListener = mainListener;
    }

    public AdLoader getAdLoader() {
        return engine.getCurrentLoader();
    }

    public String getAdUnitId() {
        return engine.getPositionIdText();
    }

    public AdPositionInfo getAdInfo() {
        return engine.getAdInfo();
    }

    public void destroy() {
        // destroy delegates to showToastAndClear and leaves the listeners and flag in place.
        engine.showToastAndClear();
    }

    public void recycle() {
        // recycle delegates to bindCurrentLoader.
        engine.bindCurrentLoader();
    }

    public static List getListeners(AdController controller) {
        // Returns the live listener list as a raw List, so callers can change this controller's
        // listeners through it.
        return controller.listeners;
    }

    public static AdListener getMainListener(AdController controller) {
        return controller.mainListener;
    }
}
