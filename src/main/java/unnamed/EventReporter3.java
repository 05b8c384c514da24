package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talratra.guang.base.beans.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event reporter.
 *
 * <p>Provides convenience methods for view, click, start, error, page and
 * custom event reporting, plus remote HTTP reporting.</p>
 */
public class EventReporter3 {

    private final StatUploadRequest requestSender;
    private Context appContext;
    private static volatile EventReporter3 instance;

    private EventReporter3(Context ctx) {
        this.appContext = ctx.getApplicationContext();
        this.requestSender = new StatUploadRequest(ctx.getApplicationContext());
    }

    /**
     * Internal dispatch used by most convenience methods.
     */
    private void dispatchEvent(String position, String eventType, String stage,
                               int statusCode, int eventLayer,
                               TextHolder ad, Map<String, Object> extras) {
        buildAndSend(position, eventType, stage, statusCode, eventLayer, ad, extras, null);
    }

    /**
     * Picks the event key for the given layer, flattens the nested extra
     * fields into the top level and hands the JSON to the dispatcher.
     * Layers without a key are dropped.
     */
    private void sendJson(@NonNull JSONObject eventData, int eventLayer) {
        String sdkKey = null;
        switch (eventLayer) {
            case 0: // VIEW
                sdkKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case 1: // CLICK
                sdkKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case 3: // ERROR
                sdkKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case 4: // CUSTOM
                sdkKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
            case 5: // START
                sdkKey = StringDecoder.decode(new byte[]{}, new byte[]{});
                break;
        }
        if (TextUtils.isEmpty(sdkKey)) return;

        JSONObject extraFields = eventData.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (extraFields != null) {
            eventData.remove(StringDecoder.decode(new byte[]{}, new byte[]{}));
            try {
                Iterator<String> keys = extraFields.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    eventData.put(key, extraFields.opt(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        EventDispatcher.getDefault().dispatch(appContext, sdkKey, eventData);
    }

    public static EventReporter3 getInstance(Context ctx) {
        if (instance == null) {
            synchronized (EventReporter3.class) {
                if (instance == null) {
                    instance = new EventReporter3(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * Assembles the full event JSON from the given values, the user's city
     * and the network / SIM state, and dispatches it.
     */
    private void buildAndSend(String position, String eventType, String infoFlowId,
                        int adType, int eventLayer,
                        TextHolder adData,
                        Map<String, Object> primaryExtras,
                        Map<String, Object> popupModifiers) {
        JSONObject data = new JSONObject();
        int posId = -1;
        try { posId = Integer.parseInt(position); } catch (Exception ignored) { }

        try {
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}),  posId);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventType);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}),  eventLayer);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}),  infoFlowId);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}),  adType > 0 ? String.valueOf(adType) : "");
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                     TextUtils.equals(eventType, StringDecoder.decode(new byte[]{}, new byte[]{}))
                     ? StringDecoder.decode(new byte[]{}, new byte[]{})
                     : StringDecoder.decode(new byte[]{}, new byte[]{}));

            if (primaryExtras != null) {
                for (Map.Entry<String, Object> entry : primaryExtras.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }

            Map<String, Object> extras = popupModifiers != null ? popupModifiers : new HashMap<>();
            UserInfo user = AdModuleRegistry.getModule(UserService.class).getUserInfo();
            String city = user != null ? user.getCurrentCity() : null;
            extras.put(StringDecoder.decode(new byte[]{}, new byte[]{}), city);
            JSONObject extrasObj = new JSONObject(extras);
            data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extrasObj);

            LocatorContract locator = AdModuleRegistry.getModule(LocatorContract.class);
            int network = locator.getNetType(appContext);
            if (network > 0) data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), network);

            int sim = locator.getSimState(appContext);
            if (sim > 0) data.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sim);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendJson(data, eventLayer);
    }

    /**
     * Reports a click event for the given ad.
     */
    public void reportClick(TextHolder adData, String eventType,
                            String infoFlowId, int adType,
                            Map<String, Object> extras) {
        dispatchEvent(adData.getRawValue(), eventType, infoFlowId, adType, 1, adData, extras);
    }

    /**
     * Reports an app-start (launch) event with the fixed start event type.
     */
    public void reportStart(String position, String infoFlowId,
                            int adType, Map<String, Object> extras) {
        dispatchEvent(position, StringDecoder.decode(new byte[]{}, new byte[]{}), infoFlowId, adType, 5, null, extras);
    }

    /**
     * Reports a view event for the given ad with additional nested extras.
     */
    public void reportViewWithExtras(TextHolder adData, String eventType,
                                     String infoFlowId, int adType,
                                     Map<String, Object> extras,
                                     Map<String, Object> popupModifiers) {
        buildAndSend(adData.getRawValue(), eventType, infoFlowId, adType, 0, adData, extras, popupModifiers);
    }

    /**
     * Reports a view event for the given ad.
     */
    public void reportView(TextHolder adData, String eventType,
                           String infoFlowId, int adType,
                           Map<String, Object> extras) {
        dispatchEvent(adData.getRawValue(), eventType, infoFlowId, adType, 0, adData, extras);
    }

    /**
     * Reports a custom event with caller-supplied type strings.
     */
    public void reportCustomEvent(String position, String eventType,
                                  String infoFlowId, int adType,
                                  Map<String, Object> extras) {
        dispatchEvent(position, eventType, infoFlowId, adType, 4, null, extras);
    }

    /**
     * Reports an error event.
     */
    public void reportError(String position, String eventType,
                            String infoFlowId, int adType,
                            Map<String, Object> extras) {
        dispatchEvent(position, eventType, infoFlowId, adType, 3, null, extras);
    }

    /**
     * Sends an event through the upload request and logs the result.
     */
    public void sendRemoteEvent(int ad_type, String position, String eventType, String Key, String extra) {
        this.requestSender.configureRequest(ad_type, position, eventType, Key, extra,
                response -> LogUtil.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{})),
                error -> LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage()));
    }

    /**
     * Reports a click event for the given ad with additional nested extras.
     */
    public void reportClickWithExtras(TextHolder adData, String eventType,
                                      String infoFlowId, int adType,
                                      Map<String, Object> extras,
                                      Map<String, Object> popupModifiers) {
        buildAndSend(adData.getRawValue(), eventType, infoFlowId, adType, 1, adData, extras, popupModifiers);
    }

    /**
     * Reports a page-view event. This layer has no event key, so
     * {@link #sendJson} drops it.
     */
    public void reportPageView(String position, String eventType,
                               String infoFlowId, int adType,
                               Map<String, Object> extras) {
        dispatchEvent(position, eventType, infoFlowId, adType, 2, null, extras);
    }
}
