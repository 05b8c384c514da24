/*
 * Turns JSON configuration, given as raw text or as parsed objects, into plain settings objects.
 * It uses opt lookups, so absent or mistyped keys fall back to defaults instead of throwing. parse
 * reads three string lists from text. parseSettings and parseExtended both fill shared fields
 * through populateSettings, and the extended variant then adds its own fields. Nested limit
 * objects and string arrays go through parseLimits and toStringList, and when SdkCore reports
 * debug mode each result is serialized with fastjson and logged.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
    public static ConfigBundle parse(String jsonText) {
        // Null or empty text returns null rather than an empty bundle, so callers must handle
        // null.
        if (TextUtils.isEmpty(jsonText)) {
            return null;
        }
        ConfigBundle bundle = new ConfigBundle();
        // Only the JSONObject constructor can throw here, because the opt lookups do not. If the
        // text is malformed, the trace is printed and the bundle is still returned with its lists
        // left as constructed.
        try {
            JSONObject json = new JSONObject(jsonText);
            bundle.primaryItems = toStringList(json.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
            bundle.secondaryItems = toStringList(json.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
            bundle.tertiaryItems = toStringList(json.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (JSONException e)  {
            e.printStackTrace();
        }
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(bundle));
        }
        return bundle;
    }

    private static LimitConfig parseLimits(JSONObject json) {
        // A missing nested object yields a null LimitConfig rather than one filled with defaults,
        // so anyone reading limitConfig must null-check it.
        if (json == null) {
            return null;
        }
        LimitConfig limitConfig = new LimitConfig();
        limitConfig.enabled = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        limitConfig.limit = json.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        return limitConfig;
    }

    private static List<String> toStringList(JSONArray array) {
        // The result is never null: a null or empty array gives an empty list. Entries that
        // optString turns into empty strings are skipped, so ["a", "", "b"] becomes [a, b].
        List<String> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    public static CoreSettings parseSettings(JSONObject json) {
        // A null json is accepted here. populateSettings then returns early and the object keeps
        // its constructor defaults.
        CoreSettings coreSettings = new CoreSettings();
        populateSettings(coreSettings, json);
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(coreSettings));
        }
        return coreSettings;
    }

    public static ExtendedSettings parseExtended(JSONObject json) {
        ExtendedSettings extendedSettings = new ExtendedSettings();
        // With null json no field is set, but the debug log still runs and a non-null object is
        // returned.
        if (json != null) {
            // The shared fields are filled first, through the CoreSettings parameter type, and the
            // extended fields are layered on top.
            populateSettings(extendedSettings, json);
            extendedSettings.active = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            extendedSettings.title = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            extendedSettings.content = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            extendedSettings.label = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            extendedSettings.link = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            extendedSettings.visible = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            extendedSettings.cancelable = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            // delay is assigned only when its key exists, so an absent key leaves the value the
            // constructor set instead of forcing 0.
            if (json.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                extendedSettings.delay = json.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            }
            extendedSettings.repeat = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            extendedSettings.action = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            extendedSettings.target = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            extendedSettings.tags = toStringList(json.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
            extendedSettings.extraData = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            extendedSettings.source = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(extendedSettings));
        }
        return extendedSettings;
    }

    private static void populateSettings(CoreSettings coreSettings, JSONObject json) {
        if (json == null) {
            return;
        }
        coreSettings.name = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Unlike the other flags, enabled defaults to true and version defaults to 1. An object
        // with none of these keys is therefore enabled, at type 0 and version 1.
        coreSettings.enabled = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        coreSettings.type = json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        coreSettings.version = json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        coreSettings.limitConfig = parseLimits(json.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{})));
        coreSettings.restricted = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        coreSettings.payload = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        coreSettings.secondaryEnabled = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        coreSettings.items = toStringList(json.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
        coreSettings.interval = json.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }
}
