/*
 * Singleton that builds one AdHandle per createAd call and indexes it by unit id, so a newer
 * handle for the same id replaces the older one. Each handle owns an AdController and passes that
 * controller's listener events to its AdCallbackAdapters under the adapter's names, for example a
 * reward becomes onVerify. destroy removes a handle from the index only if it is still the indexed
 * one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad service the host reaches through ComponentManager.getAdService(): it makes one
 * {@link AdController2} per requested ad id, each an {@link AdController} of that position whose
 * events go to the ad's {@link AdCallbackAdapter}s.
 */
public class AdService {

    /** the code of a verified reward (AdCallbackAdapter.onVerify) */
    public static final int VERIFY_SUCCESS_CODE = 1;

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final AdService INSTANCE = new AdService();

    private final Map<String, AdHandle> handles = new ConcurrentHashMap<>();

    public static AdService getInstance() {
        return INSTANCE;
    }

    public AdController2 createAd(AdRequest2 request, AdCallbackAdapter callback) {
        AdHandle handle = new AdHandle(this, request);
        if (callback != null) {
            handle.addCallback(callback);
        }
        if (request.getUnitId() != null) {
            // put replaces any earlier handle for the same id. After that, isAdReady reflects only
            // the newest handle, although the older one keeps working.
            handles.put(request.getUnitId(), handle);
        }
        return handle;
    }

    /** an ad whose callbacks are added later (addCallback) */
    public AdController2 createAdController(AdRequest2 request) {
        return createAd(request, null);
    }

    /** whether the last ad made for this id has a loaded ad ready to show */
    public boolean isAdReady(String adId) {
        // ConcurrentHashMap rejects null keys, so a null id is answered false before the lookup.
        AdHandle handle = adId != null ? handles.get(adId) : null;
        if (handle == null) {
            return false;
        }
        AdLoader loader = handle.controller.getAdLoader();
        return loader != null && loader.isReady();
    }

    /** shows the ad in its request's container on the activity */
    public void showAd(Activity activity, JSONObject data, AdController2 controller) {
        // The data argument is not used. attach runs first so that show() has an activity; without
        // one, show() does nothing.
        controller.attach(activity);
        controller.show();
    }

    public int getVerifySuccessCode() {
        return VERIFY_SUCCESS_CODE;
    }

    private void remove(AdHandle handle) {
        String unitId = handle.request.getUnitId();
        if (unitId != null) {
            // The two-argument remove deletes the entry only if it still maps to this handle, so
            // destroying an older handle leaves a newer one for the same id in place.
            handles.remove(unitId, handle);
        }
    }

    static final class AdHandle implements AdController2 {
        private final AdService service;
        private final AdRequest2 request;
        private final AdController controller;
        /**
         * Copy-on-write, so callbacks can be added or cleared while an event is being dispatched;
         * each loop walks a snapshot.
         */
        private final List<AdCallbackAdapter> callbacks = new CopyOnWriteArrayList<>();
        /**
         * Set from an activity context at construction, by attach, or by show(Activity). While it
         * is null, show() is skipped.
         */
        private Activity activity;

        AdHandle(AdService service, AdRequest2 request) {
            this.service = service;
            this.request = request;
            // When the request has no context, the app context is used. Only an Activity context
            // also becomes the show activity; any other context needs attach or show(Activity)
            // first.
            Context context = request.getContext() != null ? request.getContext() : SdkCore.getAppContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            }
            AdRequestParams params = new AdRequestParams();
            if (request.getContainer() != null) {
                params.setContainer(request.getContainer());
            }
            // The listener reads the callbacks list when each event arrives, so callbacks added
            // after construction still receive later events.
            controller = new AdController(context, new TextHolder(request.getUnitId()), params, new AdListener() {
                @Override
                public void onAdLoaded() {
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onAdFailed(message);
                    }
                }

                @Override
                public void onAdShowed() {
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onReady();
                        callback.onAdVisibilityChanged();
                    }
                }

                @Override
                public void onAdExposure() {
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onAdExposed();
                    }
                }

                @Override
                public void onAdClicked() {
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onAdClicked();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onAdSkipped();
                    }
                }

                @Override
                public void onVideoFinish() {
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onPlayEnd();
                    }
                }

                @Override
                public void onRewardFinish() {
                    // One verification label, carrying the success code and the unit id, is built
                    // per reward and shared by all callbacks.
                    CodeLabel verified = new CodeLabel(VERIFY_SUCCESS_CODE, request.getUnitId());
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onVerify(verified);
                    }
                }

                @Override
                public void onAdStatusChanged(CodeMessage status) {
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onAdStateChanged();
                    }
                }

                @Override
                public void onAdClosed() {
                    // The label comes from the controller's current loader. With no loader, each
                    // callback gets its own label with code 0 and the unit id.
                    CodeLabel label = getCodeLabel();
                    for (AdCallbackAdapter callback : callbacks) {
                        callback.onAdClosed(label != null ? label : new CodeLabel(0, request.getUnitId()));
                    }
                }

                @Override
                public void onAdShowFailed(CodeMessage error) {
                    for (AdCallbackAdapter callback : callbacks) {
                        // The error's code and message are dropped; callbacks only learn that a
                        // show error happened.
                        callback.onError();
                    }
                }
            });
        }

        @Override
        public Config getConfig() {
            AdLoader loader = controller.getAdLoader();
            // Returns null unless a loader exists and reports loaded, so a price is never read
            // from an unloaded ad.
            if (loader == null || !loader.isLoaded()) {
                return null;
            }
            return new Config(request.getUnitId(), loader.getEcpm());
        }

        @Override
        public CodeLabel getCodeLabel() {
            AdLoader loader = controller.getAdLoader();
            return loader != null ? new CodeLabel(loader.getAdType(), loader.getSourceName()) : null;
        }

        @Override
        public AdRequest2 getAdRequest() {
            return request;
        }

        @Override
        public void addCallback(AdCallbackAdapter callback) {
            callbacks.add(callback);
        }

        @Override
        public void load() {
            // load runs the controller's resume, while prepare runs startLoading.
            controller.resume();
        }

        @Override
        public void prepare() {
            controller.startLoading();
        }

        @Override
        public void attach(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeShow() {
            ViewGroup container = request.getContainer();
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void show(Activity activity) {
            this.activity = activity;
            controller.show(activity);
        }

        @Override
        public void show() {
            // Without an activity nothing is shown and no callback is told.
            if (activity != null) {
                beforeShow();
                controller.show(activity);
            }
        }

        @Override
        public void hide() {
            // Collapses the container (GONE, so it takes no layout space) and then cancels the
            // controller. pause, by contrast, only makes the container INVISIBLE and keeps its
            // space.
            ViewGroup container = request.getContainer();
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            controller.cancel();
        }

        @Override
        public void refresh() {
            ViewGroup container = request.getContainer();
            if (container != null) {
                // Only re-lays out the container; the ad is not reloaded.
                container.requestLayout();
            }
        }

        @Override
        public void pause() {
            ViewGroup container = request.getContainer();
            if (container != null) {
                container.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void resume() {
            ViewGroup container = request.getContainer();
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTimeout() {
            // Cancels the same way hide does, but leaves the container's visibility unchanged.
            controller.cancel();
        }

        @Override
        public void destroy() {
            // AdController.pause() destroys its load controller
            controller.pause();
            callbacks.clear();
            // Removal only happens if this handle is still the indexed one for its id.
            service.remove(this);
        }
    }
}
