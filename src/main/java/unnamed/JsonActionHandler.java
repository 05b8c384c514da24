/*
 * Parses a JSON action string and, when its action field equals one specific value, opens the
 * app's configured activity in a new task. It returns true for that action even when no activity
 * class is configured, and false for any other or empty action or for input that fails to parse.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

public class JsonActionHandler extends UrlSchemeHandler {

    @Override
    public boolean handleJsonAction(Context context, String jsonAction) {
        try {
            //初始化JsonObject
            JSONObject jsonObject = new JSONObject(jsonAction);
            String action = jsonObject.optString(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            if(!TextUtils.isEmpty(action)){
                if(action.equals(StringDecoder.decode(new byte[]{},
                        new byte[]{}))){
                    if(null != SdkCore.getAppConfig()
                            && null != SdkCore.getAppConfig().getActivityClass()){
                        Intent i = new Intent(context, SdkCore.getAppConfig().getActivityClass());
                        // Needed when context is not an Activity, where startActivity without this
                        // flag throws.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

}
