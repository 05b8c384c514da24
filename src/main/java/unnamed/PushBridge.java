/*
 * Routes an incoming push message JSON string. First, the payload fields can set a custom channel,
 * store a pending statistics extra and optionally launch the configured activity. Then the raw
 * message is offered to a primary handler and a secondary handler, both looked up by reflection
 * when the class loads. FallbackLauncher receives the message only if neither handler returns
 * true. The other methods build event JSON and write known keys into Intents.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBridge {

    /** 消息分发器主入口（反射获取） */
    private static Method primaryHandler;

    static {
        // If the class or method cannot be found, the field stays null and dispatch skips it. The
        // method is later invoked with a null receiver, so only a static method can succeed.
        try {
            primaryHandler = Class.forName(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}))
                    .getMethod(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}),
                            Context.class, String.class);
        } catch (Exception ignored) {}
    }

    /** 消息分发器备用入口（反射获取） */
    private static Method secondaryHandler;

    static {
        try {
            secondaryHandler = Class.forName(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}))
                    .getMethod(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}),
                            Context.class, String.class);
        } catch (Exception ignored) {}
    }

    // region 推送分发

    /**
     * 将 JSON 中的字段写入 Intent extra
     */
    public static void putPayloadExtra(Intent intent, JSONObject json) {
        // With a null intent or JSON object nothing is written.
        if (intent == null || json == null) return;
        // optString returns an empty string for a missing key, so the extra is still written, just
        // empty.
        intent.putExtra(StringDecoder.decode(
                new byte[]{},
                new byte[]{}),
                json.optString(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{})));
    }

    /**
     * 将推送消息分发给各分发器，并在各分发器均未处理时交给 FallbackLauncher
     *
     * @param context     上下文
     * @param messageJson 推送 JSON 字符串
     */
    public static void dispatchPushMessage(Context context, String messageJson) {
        // 从 payload 取出字段并上报，按需启动页面
        try {
            // Malformed JSON throws here and is caught below; the payload step is then skipped,
            // but handler dispatch still runs.
            JSONObject root = new JSONObject(messageJson);
            JSONObject payload = root.optJSONObject(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));
            if (payload != null) {
                String traceId = payload.optString(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                // An empty value leaves the current custom channel unchanged.
                if (!TextUtils.isEmpty(traceId)) SdkCore.setCustomChannel(traceId);
                StatsReporter2.setPendingExtra(payload.optString(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{})));
                // The activity starts only when the payload flag is true and the app config
                // supplies an activity class.
                if (payload.optBoolean(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}), false)
                        && SdkCore.getAppConfig() != null
                        && SdkCore.getAppConfig().getActivityClass() != null) {
                    Intent launchIntent = new Intent(context,
                            SdkCore.getAppConfig().getActivityClass());
                    launchIntent.addFlags(268435456);
                    context.startActivity(launchIntent);
                }
            }
        } catch (Exception ignored) {}
        // This stays false when a handler is missing, throws, or returns false. A null Boolean
        // result fails on unboxing and is caught the same way.
        boolean dispatched = false;
        try {
            if (primaryHandler != null) {
                dispatched = (Boolean) primaryHandler.invoke(null, context, messageJson);
            }
        } catch (Exception ignored) {}
        // The secondary handler is tried only when the primary one did not claim the message.
        if (!dispatched) {
            try {
                if (secondaryHandler != null) {
                    dispatched = (Boolean) secondaryHandler.invoke(null, context, messageJson);
                }
            } catch (Exception ignored) {}
        }
        // FallbackLauncher sees the message only when no handler returned true.
        if (!dispatched) {
            FallbackLauncher.handleMessage(context, messageJson);
        }
    }
    // endregion

    // region Payload 构建

    /**
     * 将类型和数据组装为 JSON 字符串
     *
     * @param eventType 事件类型
     * @param dataJson  事件数据 JSON 字符串
     * @return 组装后的 JSON 字符串
     */
    public static String buildPayloadJson(String eventType, String dataJson) {
        // If dataJson is not valid JSON, the exception is caught after the event type was already
        // put, so the result holds only that field.
        JSONObject ext = new JSONObject();
        try {
            ext.put(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}), eventType);
            ext.put(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}), new JSONObject(dataJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ext.toString();
    }
    // endregion

    // region Intent Extras

    /**
     * 将 sourceKey 和 sourceData 写入 Intent extras
     *
     * @param intent     目标 Intent
     * @param sourceKey  数据来源标识
     * @param sourceData 数据详情（可为空）
     */
    public static void putTargetExtras(Intent intent, String sourceKey, String sourceData) {
        // An empty sourceKey writes nothing at all; sourceData is written only when it is also
        // non-empty.
        if (intent == null || TextUtils.isEmpty(sourceKey)) return;
        intent.putExtra(StringDecoder.decode(
                new byte[]{},
                new byte[]{}), sourceKey);
        if (!TextUtils.isEmpty(sourceData)) {
            intent.putExtra(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}), sourceData);
        }
    }
    // endregion
}
