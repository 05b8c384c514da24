/*
 * Loads feed ads and places them inside one FeedAdContainerView, keyed by an ad unit id read from
 * JSON params. loadAd creates one AdController2 per id, each with its own FrameLayout. It
 * registers a callback that reports events through EventReporter and moves the loaded ad view into
 * the shared container. updateAdPosition, updateVisibility, pauseAd and resumeAd look the
 * controller up by the same id. Three maps share that key: controllers, a flag that turns true
 * when the load callback arrives, and the last requested visibility. After destroy, updates and
 * the load and failure callbacks stop early.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.widget.FeedAdContainerView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理所有信息流广告逻辑
 * 支持多广告位 id
 */
public class FeedAdLoader {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Controllers by ad id. Once an id is here, later loadAd calls reuse its controller and the
     * callback registered the first time.
     */
    private HashMap<String,AdController2> components = new HashMap<>();
    /**
     * Per id, this is reset to false by each loadAd call and set true in onAdLoaded.
     * updateAdPosition does nothing while it is not true.
     */
    private HashMap<String,Boolean> clickedMap = new HashMap<>();
    //记录当前可见性
    private HashMap<String,Boolean> visibleMap = new HashMap<>();
    private FeedAdContainerView adContainer;
    /**
     * The container's window position, read once in the constructor as x then y. updateAdPosition
     * adds its margins to it, so a later move of the container is not picked up.
     */
    private final int[] location;
    private Activity activity;
    /**
     * Set by destroy and never cleared. Only the two update methods and the load and failure
     * callbacks check it.
     */
    private boolean destroyed = false;

    public FeedAdLoader(FeedAdContainerView container, Activity activity){
        this.adContainer = container;
            this.activity = activity;
        location = new int[2];
        container.getLocationInWindow(location);
    }

    /**
     * Reapplies the visibility last stored by updateAdPosition for this id, using false when none
     * was stored, then refreshes the controller. An id with no controller is ignored.
     */
    public void updateVisibility(JSONObject params) {
        if (destroyed || components == null) {
            return;
        }
        String adId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdController2 component = components.get(adId);
        if (component == null) {
            return;
        }
        ViewGroup viewGroup = component.getAdRequest().getContainer();
        Boolean visible = visibleMap.get(adId);
        if (visible == null) {
            visible = false;
        }
        adContainer.setAdVisible(viewGroup, visible);
        component.refresh();
    }


    /**
     * Drops the views, the controllers and the container reference. The loaded-flag and visibility
     * maps are left as they are.
     */
    public void destroy(){
        destroyed = true;
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        adContainer  = null;
        if (components != null) {
            components.clear();
        }
    }

    /**
     * Returns null when params or the activity is missing. The width arrives in dp and is
     * converted to px; zero or less later means full width. The json built here starts with the ad
     * id and is shared by every callback of this controller. Each event adds its fields and
     * reports the whole object.
     */
    public AdController2 loadAd(JSONObject params, EventReporter eventReporter) throws JSONException {
        if (params == null || activity == null) {
            return null;
        }
        String adId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        int width = DensityUtil.dpToPx((float) params.optDouble(StringDecoder.decode(new byte[]{}, new byte[]{})));
        final JSONObject json = new JSONObject();
        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), adId);
        AdController2 component = components.get(adId);
        // Reset on every call, so after a reload, position updates wait until the new load
        // callback arrives.
        clickedMap.put(adId, false);
        // 同一广告位再次加载（刷新）时沿用首次加载时添加的回调
        if (component != null) {
            component.load();
            return component;
        }
        //第一次广告未加载，进行加载
        if (component == null) {
            // Holds the ad until it loads. setLeft and setRight only set its bounds to the width;
            // no layout params are attached here.
            FrameLayout viewGroup = new FrameLayout(activity);
            if (width > 0) {
                viewGroup.setLeft(0);
                viewGroup.setRight(width);
            }
            AdRequest2 request = new AdRequest2();
            request.setContext(activity);
            request.setUnitId(adId);
            request.setContainer(viewGroup);
            // Stored before the callback and load below, so the callbacks can find the controller
            // by id.
            component = ComponentManager.Companion.getInstance().getAdService().createAdController(request);
            components.put(adId, component);
            String msgKey = StringDecoder.decode(new byte[]{}, new byte[]{}) + adId;
        }

        // Reached only on the first load of an id, because a reuse returns above. Each controller
        // therefore gets exactly one callback.
        component.addCallback(new AdCallbackAdapter() {
            @Override
            public void onAdLoaded() {
                // After destroy, a late load leaves the flags and views untouched.
                if (destroyed) {
                    return;
                }
                clickedMap.put(adId, true);
                try {
                    // Code 1 marks a load. The other handlers put 3 for close, 4 for click, 2 for
                    // failure and 6 for exposure, and the size reports put 9. Each report also
                    // carries whatever fields earlier events left in json.
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                } catch (JSONException e){}
                //上报加载回调
                String msgKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                String logValue = StringDecoder.decode(new byte[]{}, new byte[]{});

                if (eventReporter != null) {
                    eventReporter.report(json.toString());
                }

                // 获取到ad对应的component，然后设置容器宽度
                final AdController2 component = components.get(adId);
                if (component == null) {
                    return;
                }
                AdRequest2 request = component.getAdRequest();
                if (adContainer == null)
                    return;
                if (request == null) {
                    return;
                }
                ViewGroup container = request.getContainer();
                if (container == null) {
                    return;
                }
                // This must run before getLayoutParams below, which is used without a null check.
                // A width of 0 becomes MATCH_PARENT; a width of 600 stays 600 px.
                adContainer.addAdView(width, container);
                container.removeAllViews();
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.width = width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
                container.setLayoutParams(lp);
                //手动绑定activity
                component.attach(activity);
                // Posted so the height is read after the pending layout pass. Even then the height
                // can still be zero, which the branch below handles.
                container.post(() -> {
                    try {
                        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 9);
                        // The px width is converted back to dp for the report. For example, 300 dp
                        // goes to px in loadAd and returns as about 300, subject to rounding.
                        json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DensityUtil.pxToDp(width));
                        int height = container.getHeight();
                        if (height <= 0) {
                            String msgKey1 = StringDecoder.decode(new byte[]{}, new byte[]{});
                            String logValue1 = StringDecoder.decode(new byte[]{}, new byte[]{});
                            // 高度未就绪，等布局完成后再上报高度
                            ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
                                int containerHeight = container.getHeight();
                                try {
                                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 9);
                                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DensityUtil.pxToDp(containerHeight));
                                    String msgKey2 = StringDecoder.decode(new byte[]{}, new byte[]{});
                                    String logValue2 = StringDecoder.decode(new byte[]{}, new byte[]{})
                                            + adId + StringDecoder.decode(new byte[]{}, new byte[]{}) + width + StringDecoder.decode(new byte[]{}, new byte[]{}) + containerHeight;

                                    if (eventReporter != null) {
                                        eventReporter.report(json.toString());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The listener unregisters itself through the tag after its first
                                // report, so it fires once per load.
                                Object layoutListener1 = container.getTag();
                                if (layoutListener1 instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                                    container.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) layoutListener1);
                                    container.setTag(null);
                                }
                            };
                            // Keeping the listener in the container's tag lets a repeated load
                            // remove the old listener before adding this one. Without that, one
                            // layout would produce several reports.
                            Object listener = container.getTag();
                            // 移除之前注册的监听，避免重复添加
                            if (listener instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                                container.getViewTreeObserver().removeOnGlobalLayoutListener(
                                        (ViewTreeObserver.OnGlobalLayoutListener) listener);
                            }
                            container.setTag(layoutListener);
                            container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                        } else {
                            // The height is already known, so it is reported at once in dp, along
                            // with the width set above.
                            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DensityUtil.pxToDp(height));
                            String msgKey1 = StringDecoder.decode(new byte[]{}, new byte[]{});
                            String logValue1 = StringDecoder.decode(new byte[]{}, new byte[]{})
                                    + adId + StringDecoder.decode(new byte[]{}, new byte[]{}) + width + StringDecoder.decode(new byte[]{}, new byte[]{}) + height;
                            if (eventReporter != null) {
                                eventReporter.report(json.toString());
                            }
                        }
                    } catch (JSONException e) {}
                });
            }

            @Override
            public void onAdClosed() {
                try {
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //上报关闭回调
                if (eventReporter != null) {
                    eventReporter.report(json.toString());
                }
                String msgKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                String logValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public void onAdClicked() {
                try {
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //上报点击回调
                if (eventReporter != null) {
                    eventReporter.report(json.toString());
                }
                String msgKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                String logValue = StringDecoder.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public void onAdFailed(String error) {
                // After destroy, a failure is not reported.
                if (destroyed) {
                    return;
                }
                try {
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //上报失败回调
                if (eventReporter != null) {
                    eventReporter.report(json.toString());
                }
                String msgKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                String logValue = StringDecoder.decode(new byte[]{}, new byte[]{}) + error;
            }

            @Override
            public void onAdExposed() {
                try {
                    json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 6);
                } catch (JSONException e){}
                if (eventReporter != null) {
                    eventReporter.report(json.toString());
                }
                String msgKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                String logValue = StringDecoder.decode(new byte[]{}, new byte[]{});

                // 按记录的可见性设置广告显示
                final AdController2 component = components.get(adId);
                if (component == null) {
                    return;
                }
                ViewGroup container = component.getAdRequest().getContainer();
                Boolean visible = visibleMap.get(adId);
                if (visible == null){
                    visible = false;
                }
                adContainer.setAdVisible(container, visible);
            }
        });
        // Starts the first load; the callback registered above handles the result.
        component.load();
        return component;

    }

    // 暂停广告
    public boolean pauseAd(JSONObject params) {
        if (params == null){
            return false;
        }
        String adId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(adId)) {
            AdController2 component = components.get(adId);
            if (component != null) {
                component.pause();
                String msgKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                return true;
            }

        }
        return false;
    }

    // 复活
    public boolean resumeAd(JSONObject params) {
        if (params == null){
            return false;
        }
        String adId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(adId)) {
            AdController2 component = components.get(adId);
            if (component != null) {
                component.resume();
                String msgKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                return true;
            }
        }
        return false;
    }

    // 移动广告位
    public void updateAdPosition(JSONObject params) {
        if (params == null) return;
        int marginLeft = DensityUtil.dpToPx((float) params.optDouble(StringDecoder.decode(new byte[]{}, new byte[]{})));
        int marginTop = DensityUtil.dpToPx((float) params.optDouble(StringDecoder.decode(new byte[]{}, new byte[]{})));
        String adId = params.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        boolean visible = params.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}));
        boolean opaque = params.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}));
        visibleMap.put(adId, visible);
        AdController2 component = components.get(adId);
        if (component == null) return;
        // 未收到加载回调时返回
        if (!Boolean.TRUE.equals(clickedMap.get(adId))) {
            return;
        }
        if (destroyed) {
            return;
        }
        AdRequest2 request = component.getAdRequest();
        if (request == null) return;
        ViewGroup viewGroup = request.getContainer();
        if (viewGroup == null) return;

        // The dp margins, now in px, are offset from the container's window position. For example,
        // position (0, 200) plus a top margin that dpToPx turns into 32 px places the ad at y =
        // 232.
        adContainer.updateAdView(viewGroup, location[0] + marginLeft, location[1] + marginTop, visible, opaque);
    }


}
