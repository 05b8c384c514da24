/*
 * Turns a JSON scheme message into an Intent that opens YGSdkWebActivity. The content must parse
 * as a JSON object whose decoded action field equals an expected decoded value and which holds a
 * nested payload object. Only then are the payload fields copied one by one into intent extras,
 * PushBridge adds its extras, and the activity is started in a new task. The method returns true
 * only after startActivity returns. Malformed JSON, a different action, a missing payload or any
 * exception on the way leaves the result false.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talratra.guang.pack.activity.YGSdkWebActivity;

import org.json.JSONObject;

public class WebPageSchemeHandler extends UrlSchemeHandler {
    @Override
    public boolean handleScheme(Context context, String content) {
        // result is set to true only at the very end of the success path, so an exception thrown
        // partway through still returns false.
        boolean result = false;
        try {
            // Content that is not a valid JSON object throws here and is caught below.
            JSONObject contentObject = new JSONObject(content);
            String action = contentObject.optString(StringDecoder.decode(new byte[0], new byte[0]));
            JSONObject payloadObject = contentObject.optJSONObject(StringDecoder.decode(new byte[0], new byte[0]));
            if (!TextUtils.isEmpty(action) && action.equals(StringDecoder.decode(new byte[0], new byte[0])) && payloadObject != null) {
                // optInt yields 0 when the key is absent or cannot be read as an int.
                int type = payloadObject.optInt(StringDecoder.decode(new byte[0], new byte[0]));
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), type);
                // optString yields an empty string when the key is absent, so the activity always
                // receives a non-null value for these extras.
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0])));
                String url = payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0]));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), url);
                // optBoolean uses the given default when the key is absent. The defaults differ
                // per extra, true here and false on the next lines, so a payload that omits a key
                // still sets a definite value, and changing a default changes what the activity
                // receives.
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), true));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), false));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), false));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0])));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), false));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), false));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), false));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), true));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0])));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), false));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0])));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0])));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0])));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0])));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0])));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0])));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), true));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0]), true));
                // Both values are read before either is put, and they go into the intent in the
                // reverse of their read order.
                String adSorce2 = payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0]));
                String adSorce1 = payloadObject.optString(StringDecoder.decode(new byte[0], new byte[0]));
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), adSorce2);
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), adSorce1);
                // The same url is stored a second time under another decoded key.
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), url);
                // The given context may not be an Activity, and Android needs this flag to start
                // an activity from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without an explicit default, optBoolean yields false when the key is absent.
                intent.putExtra(StringDecoder.decode(new byte[0], new byte[0]), payloadObject.optBoolean(StringDecoder.decode(new byte[0], new byte[0])));
                // PushBridge runs after all the individual extras. Any extra it writes under a key
                // already used above replaces the earlier value, because an Intent keeps only the
                // last value put for each key.
                PushBridge.putPayloadExtra(intent, payloadObject);
                PushBridge.putTargetExtras(intent, StringDecoder.decode(new byte[0], new byte[0]), url);
                // An explicit target class means the intent goes to YGSdkWebActivity and is not
                // resolved by action.
                intent.setClass(context, YGSdkWebActivity.class);
                context.startActivity(intent);
                result = true;
            }
        } catch (Exception exception) {
            // The failure is printed and result stays false for the caller.
            exception.printStackTrace();
        }
        return result;
    }
}
