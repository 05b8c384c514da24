/*
 * Implements in-app purchasing by turning each call into a PhoneApiClient request and answering
 * through a result callback or an ErrorCallback that carries a PayError. The constructor loads the
 * buyer id, buyer token, last sync time and a device-and-app user key from MMKV into fields.
 * fetchVipInfo, bindUser and the purchase paths refresh these fields and write them back to MMKV.
 * startPurchase hands its server reply to PurchaseResponseListener, and the public static
 * accessors let that listener and the anonymous callbacks read and set this instance's private
 * state. setUserId should come before the goods, purchase and buyer-info requests, which send the
 * stored userId.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.base.services.function.FunctionInnerBuy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内购买服务实现类
 */
public class InnerBuyService implements AdBuyService {
    /**
     * Name of the MMKV store and keys that saveBuyerId and clearCache use directly; the other
     * methods build their store and key names inline.
     */
    private static final String cacheName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String keyBuyerId = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String keyBuyerToken = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String keyLastSyncTime = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String keyUserKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private PhoneApiClient apiClient;
    private String userId;
    private Application application;
    /**
     * 0 means no buyer is known; any positive value lets fetchVipInfo answer from memory without a
     * request.
     */
    private long buyerId;
    private String buyerToken;
    /**
     * Milliseconds since the epoch of the last successful buyer sync, or 0 if there was none;
     * fetchVipInfo checks it against the current time with DeviceInfo3.isWithinDuration.
     */
    private long lastSyncTime;
    /**
     * User key saved with the cache; if it differs from the key built for the current device and
     * app, fetchVipInfo wipes the cache.
     */
    private String storedUserKey;

    /** 作为 AdBuyService 模块由 AdModuleRegistry 创建 */
    public InnerBuyService() {
        // init later replaces the application and client set up here, while the buyer state this
        // constructor reads stays in the fields.
        this(SdkCore.getAppContext());
    }

    /** 模块登记时 SDK 尚未保存 Application：以 init 交来的 Application 建请求 client */
    @Override
    public void init(Application application) {
        this.application = application;
        this.apiClient = new PhoneApiClient(application);
    }

    public InnerBuyService(Application application) {
        this.application = application;
        this.apiClient = new PhoneApiClient(application);

        // Reads the persisted buyer state once. A missing buyerId defaults to 0 and a missing
        // buyerToken to an empty string, so a fresh install starts with no buyer.
        MMKV kv = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        buyerId = kv.decodeLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L);
        lastSyncTime = kv.decodeLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        buyerToken = kv.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        storedUserKey = kv.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void purchaseOnTopActivity(PayRequest request,
                                      ResultCallback3<PayResult> callback, ErrorCallback errorCallback) {
        // payType 1 selects the first payment route in PurchaseResponseListener, and the activity
        // currently in front is passed on as the payment context.
        Activity top = ActivityUtils.getTopActivity();
        int payType = 1;
        startPurchase(top, payType, request, callback, errorCallback);
    }

    @Override
    public void queryOrderStatus(String orderId, ResultCallback3<OrderStatus> callback, ErrorCallback errorCallback) {
        // fastjson maps the response fields onto OrderStatus; a null parse result is reported as
        // error -1 instead of being passed on.
        apiClient.postOptionalValue(orderId, new ApiCallbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                OrderStatus orderStatus = JSON.parseObject(response.toString(), OrderStatus.class);
                if (orderStatus != null) {
                    callback.onSuccess(orderStatus);
                } else {
                    errorCallback.onError(new PayError(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            }
        }, new ApiCallbacks.ErrorListener() {

            @Override
            public void onError(VolleyError volleyError) {
                // PayError.fromError converts network failures, so callers get the same error type
                // as they do for bad responses.
                PayError payError = PayError.fromError(volleyError);
                errorCallback.onError(payError);
            }
        });
    }

    @Override
    public void fetchRecordsByUser(String userId, ResultCallback3<JSONArray> callback, ErrorCallback errorCallback) {
        // The userId parameter shadows the field, so the id sent is the argument and not the one
        // from setUserId; fetchRecords passes null through it.
        apiClient.postOptionalValueAlt(userId, response -> {
            // optJSONArray returns null for a missing or non-array field, and that case is
            // reported as error -1.
            JSONArray json = response.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (json != null) {
                callback.onSuccess(json);
            } else {
                errorCallback.onError(new PayError(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        }, volleyError -> {
            PayError payError = PayError.fromError(volleyError);
            errorCallback.onError(payError);
        });
    }

    @Override
    public void fetchRecords(ResultCallback3<JSONArray> callback, ErrorCallback errorCallback) {
        fetchRecordsByUser(null, callback, errorCallback);
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public void fetchGoodsList(ResultCallback3<JSONArray> callback, ErrorCallback errorCallback) {
        // Sends the userId set through setUserId, which is null until that call.
        apiClient.postOptionalToken(userId, new ApiCallbacks.SuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray json = response.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (json != null) {
                    callback.onSuccess(json);
                } else {
                    errorCallback.onError(new PayError(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            }
        }, volleyError -> {
            PayError payError = PayError.fromError(volleyError);
            errorCallback.onError(payError);
        });
    }

    @Override
    public void startPurchase(Activity activity, int payType, PayRequest request,
                              ResultCallback3<PayResult> callback, ErrorCallback errorCallback) {

        // Only types 0, 1 and 2 pass; any other type, for example 3, fails with -1 before a
        // request is made. Type 0 is then treated as 1, so PurchaseResponseListener only ever sees
        // 1 or 2.
        if (payType != 0 && payType != 1 && payType != 2) {
            errorCallback.onError(new PayError(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        if (payType == 0) {
            payType = 1;
        }
        // The normalized payType travels with the activity and the callbacks into
        // PurchaseResponseListener, which starts the payment when the order reply arrives.
        apiClient.postMultipleFields(
                userId,
                request.getGoodsId(),
                request.getGoodsInfo(),
                payType,
                request.getExtra(),
                new PurchaseResponseListener(this, errorCallback, payType, callback, activity),
                volleyError -> {
                    PayError payError = PayError.fromError(volleyError);
                    // The code and message are logged before errorCallback is told, so a failed
                    // order request is recorded whatever the caller does with the error.
                    AdLogReporter.logErrorCode(payError.getCode(), StringDecoder.decode(new byte[]{}, new byte[]{}) + payError.getMessage());
                    errorCallback.onError(payError);
                }

        );
    }

    @Override
    public void bindUser(String token, ResultCallback3<String> callback, ErrorCallback errorCallback) {
        // Only this branch checks errorCallback for null; the later branches call it and callback
        // directly.
        if (TextUtils.isEmpty(token)) {
            if (errorCallback != null) {
                errorCallback.onError(new PayError(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
            return;
        }

        // A token that is already bound is never replaced. The same token succeeds at once without
        // a request, and a different token fails with code 2, the same code the server uses for
        // its own refusal.
        if (!TextUtils.isEmpty(buyerToken)) {
            if (buyerToken.equals(token)) {
                callback.onSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                errorCallback.onError(new PayError(2, StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
            return;
        }

        apiClient.postRequiredField(token, new ApiCallbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Result 1 means the server accepted the bind. Results 2 and 3 become errors with
                // the same code, and any other value, including the 0 that optInt returns for a
                // missing field, becomes code 0.
                int result = response.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));

                switch (result) {
                    case 1:
                        // The token is set in memory and persisted, so a later bindUser with a
                        // different token takes the code-2 branch above.
                        setCachedToken(InnerBuyService.this, token);
                        MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}))
                                .encode(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
                        callback.onSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        break;
                    case 2:
                        errorCallback.onError(new PayError(2, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        break;
                    case 3:
                        errorCallback.onError(new PayError(3,
                                StringDecoder.decode(new byte[]{}, new byte[]{})));
                        break;
                    default:
                        errorCallback.onError(new PayError(0,
                                StringDecoder.decode(new byte[]{}, new byte[]{})));
                        break;
                }
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onError(VolleyError volleyError) {
                // Network failures are reported as code 500 with Volley's message, not through
                // PayError.fromError as in the other methods.
                errorCallback.onError(new PayError(500, volleyError.getMessage()));
            }
        });
    }

    @Override
    public void fetchBuyerInfo(PayRequest request, ResultCallback3<PayResult> callback, ErrorCallback errorCallback) {
        // Fails with -1, and makes no request, unless one particular package is installed.
        if (!PackageUtils.isPackageInstalled(application, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            errorCallback.onError(new PayError(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        // Always sends payment type 2, along with the userId set through setUserId.
        apiClient.postCountedFields(userId, request.getGoodsId(), 2, new ApiCallbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) {
                    errorCallback.onError(new PayError(-1,
                            StringDecoder.decode(new byte[]{}, new byte[]{})));
                    return;
                }
                String secret = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String appType = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                long userId = response.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Saves the returned buyer id in memory and in MMKV, together with the current
                // user key, before the auth step, so the id is kept even if that step throws.
                setBuyerId(InnerBuyService.this, userId);
                try {
                    // The hashed secret goes to the AuthBridge module. Any exception from hashing
                    // or opening is reported as -1, and on success callback receives only the app
                    // type string.
                    String wxSecret = HashUtils.hash(secret);
                    AdModuleRegistry.getModule(AuthBridge.class).openUrl(SdkCore.getAppContext(), wxSecret);

                    PayResult appInfo = new PayResult();
                    appInfo.setResult(appType);

                    callback.onSuccess(appInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorCallback.onError(new PayError(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            }
        }, volleyError -> errorCallback.onError(PayError.fromError(volleyError)));
    }

    @Override
    public void fetchVipInfo(ResultCallback3<BuyerInfo> callback) {
        // An empty stored key skips this check. A stored key that no longer matches this device
        // and app clears the whole store and resets the cached fields, forcing a fresh lookup
        // below.
        if (!TextUtils.isEmpty(storedUserKey) && !buildUserKey().equals(storedUserKey)) {
            clearCache();
            buyerId = 0;
            buyerToken = "";
            lastSyncTime = 0;
        }

        // A positive buyer id is answered from memory without any request.
        if (buyerId > 0) {
            BuyerInfo buyerInfo = new BuyerInfo();
            buyerInfo.setBuyerId(buyerId);
            buyerInfo.setToken(buyerToken);
            callback.onSuccess(buyerInfo);
            return;
        }

        // With no buyer id but a recent sync, the cached id of 0 and the cached token are
        // returned. A sync that found no buyer is therefore not repeated until isWithinDuration
        // returns false.
        if (lastSyncTime > 0) {
            long now = System.currentTimeMillis();
            if (DeviceInfo3.isWithinDuration(now, lastSyncTime)) {
                BuyerInfo buyerInfo = new BuyerInfo();
                buyerInfo.setBuyerId(buyerId);
                buyerInfo.setToken(buyerToken);
                callback.onSuccess(buyerInfo);
                return;
            }
        }

        // 调用网络接口获取买量用户id
        apiClient.requestBuyerInfo(new ApiCallbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String token = response.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                long userId = response.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));

                // The server can send one particular token value, and it is stored and returned as
                // an empty string.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(token)) {
                    token = "";
                }

                BuyerInfo buyerInfo = new BuyerInfo();
                buyerInfo.setBuyerId(userId);
                buyerInfo.setToken(token);

                // Memory and MMKV are updated together, along with the sync time and the current
                // user key, so the next call can take one of the cached branches above.
                setCachedBuyerId(InnerBuyService.this, userId);
                setCachedToken(InnerBuyService.this, token);

                long syncTime = System.currentTimeMillis();
                setLastSyncTime(InnerBuyService.this, syncTime);

                MMKV kv = MmkvProvider.openMmkv(
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                kv.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
                kv.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), token);
                kv.encode(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        getLastSyncTime(InnerBuyService.this)
                );
                kv.encode(
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        getUserKey(InnerBuyService.this)
                );

                callback.onSuccess(buyerInfo);
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onError(VolleyError volleyError) {
                // Failures still reach callback.onSuccess, with buyer id 0 and an empty token.
                // lastSyncTime is left unchanged, so the next call tries the network again.
                BuyerInfo buyerInfo = new BuyerInfo();
                buyerInfo.setBuyerId(0);
                buyerInfo.setToken("");
                callback.onSuccess(buyerInfo);
            }
        });


    }

    /**
     * These static setters return the value they store and let the anonymous callbacks and
     * PurchaseResponseListener write this instance's fields.
     */
    public static long setLastSyncTime(InnerBuyService innerBuyService, long syncTime) {
        innerBuyService.lastSyncTime = syncTime;
        return syncTime;
    }

    public static long setCachedBuyerId(InnerBuyService innerBuyService, long userId) {
        innerBuyService.buyerId = userId;
        return userId;
    }

    public static String setCachedToken(InnerBuyService innerBuyService, String token) {
        innerBuyService.buyerToken = token;
        return token;
    }

    public static long getLastSyncTime(InnerBuyService innerBuyService) {
        return innerBuyService.lastSyncTime;
    }

    /**
     * Joins one field of the device info with the SDK app key and app id; a change in any of them
     * makes fetchVipInfo treat the cache as another user's.
     */
    private String buildUserKey() {
        String deviceStr = DeviceParamHelper.buildDeviceInfo(application)
                .optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return deviceStr + SdkCore.getAppKey() + SdkCore.getAppConfig().getAppId();
    }

    public static String getUserKey(InnerBuyService innerBuyService) {
        return innerBuyService.buildUserKey();
    }

    /**
     * Both purchase paths use this to save the buyer id returned with an order.
     */
    public static void setBuyerId(InnerBuyService innerBuyService, long userId) {
        innerBuyService.saveBuyerId(userId);
    }

    private void saveBuyerId(long userId) {
        this.buyerId = userId;
        // Writes the current user key next to the id, so the stored pair belongs to this device
        // and app.
        MMKV kv = MmkvProvider.openMmkv(cacheName);
        kv.encode(keyBuyerId, userId);
        kv.encode(keyUserKey, buildUserKey());
    }

    private void clearCache() {
        MMKV kv = MmkvProvider.openMmkv(cacheName);
        // clearAll removes every key in the store, not only the ones this class names.
        kv.clearAll();
    }

    public static Application getApplication(InnerBuyService innerBuyService) {
        return innerBuyService.application;
    }

    /**
     * A JSONException is printed, and the event is still sent with whichever fields were added
     * before it.
     */
    private void reportEvent(String eventName, int tierIndex, int channelId, String cost) {
        JSONObject event = new JSONObject();
        try {
            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName);
            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), tierIndex);
            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), channelId);
            event.put(StringDecoder.decode(new byte[]{}, new byte[]{}), cost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event goes to the SwitchConfig module under a fixed event name.
        AdModuleRegistry.getModule(SwitchConfig.class).reportEvent(
                StringDecoder.decode(new byte[]{}, new byte[]{}), event);
    }

    /**
     * Static entry point that lets other classes report a purchase event through this instance.
     */
    public static void reportPurchase(InnerBuyService innerBuyService, String eventName, int tierIndex, int channelId, String cost) {
        innerBuyService.reportEvent(eventName, tierIndex, channelId, cost);
    }

}
