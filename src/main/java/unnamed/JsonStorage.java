/*
 * Stores one JSON object as a string under a single key, in a preference store opened with the app
 * context when the instance is created, and reads it back.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStorage {
    private final PrefStore store = new PrefStore(SdkCore.getAppContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));

    public void save(JSONObject json) {
        this.store.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), json.toString());
    }

    public JSONObject load() {
        String stored = this.store.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject json = null;
        // When nothing is stored, load returns an empty object. When the stored text does not
        // parse, it prints the trace and returns null.
        if (TextUtils.isEmpty(stored)) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(stored);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
