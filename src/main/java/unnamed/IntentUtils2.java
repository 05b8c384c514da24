/*
 * Starts activities and reports failure as a false result instead of an exception: launchPackage,
 * startActivityForResult and startIntentSafely catch anything the start throws, and the URI
 * helpers pass through startIntentSafely. openStore tries an intent built from a fixed URI first
 * and, if it cannot start, falls back to viewUrl.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

public class IntentUtils2 {

    public static boolean launchPackage(Context context, String pkg){
        try {
            PackageManager pm = context.getPackageManager();
            // Anything thrown by the lookup or the start is caught below and reported as false.
            Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
            context.startActivity(launchIntent);
            return true;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    public static void openStore(Context context){
        String storeUri = StringDecoder.decode(
                new byte[]{}, new byte[]{});
        Uri uri = Uri.parse(storeUri);
        Intent intent = new Intent(StringDecoder.decode(
                new byte[]{}, new byte[]{}), uri);
        // startIntentSafely gives false when no activity handles the intent or the start throws.
        if (!startIntentSafely(context, intent)){
            // first intent could not be started, fall back to viewUrl
            String url = StringDecoder.decode(
                    new byte[]{}, new byte[]{});
            viewUrl(context, url);
        }
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int reqCode){
        try {
            activity.startActivityForResult(intent, reqCode);
            return true;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    public static void formatUrlParams(String src, String custom, boolean n, boolean b, boolean n2, boolean n3, boolean n4){
        String template = StringDecoder.decode(
                new byte[]{}, new byte[]{});
        try {
            // The source text is URL-encoded with a named charset before it fills the template; an
            // unsupported charset or a pattern mismatch is swallowed by the empty catch.
            String query = URLEncoder.encode(src, StringDecoder.decode(new byte[]{}, new byte[]{}));
            String ret = String.format(template,
                    query, custom,
                    Boolean.valueOf(n), Boolean.valueOf(b), Boolean.valueOf(n2), Boolean.valueOf(n3), Boolean.valueOf(n4));
        } catch (Exception ignore1){
        }

    }

    public static boolean viewUrl(Context context, String url){
        // A null context, or a null or empty url, returns false before any intent is built.
        if (context == null || TextUtils.isEmpty(url)){
            return false;
        }

        // A fixed prefix is prepended, so the caller's url becomes the tail of the final URI.
        url = StringDecoder.decode(
                new byte[]{}, new byte[]{}) + url;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(StringDecoder.decode(
                new byte[]{}, new byte[]{}), uri);
        // Needed to start an activity from a non-Activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntentSafely(context, intent);
    }

    public static boolean viewUriIfValid(Context context, String urlStr){
        if (context == null || TextUtils.isEmpty(urlStr)){
            return false;
        }

        // Unlike viewUrl, the string is parsed as given, with no prefix added.
        Uri uri = Uri.parse(urlStr);
        if (uri == null){
            return false;
        }

        Intent intent = new Intent(StringDecoder.decode(
                new byte[]{}, new byte[]{}), uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntentSafely(context, intent);
    }

    public static boolean startIntentSafely(Context context, Intent intent){
        try {
            // Catches every exception, including the one raised when no activity matches the
            // intent.
            context.startActivity(intent);
            return true;
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }


    public static void prepare(){
        StringDecoder.decode(
                new byte[]{}, new byte[]{});
    }

    public static void init(){
        StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
