/*
 * Answers the host-side questions of the shell and its web page. Consent is kept in a private
 * preferences file, where an absent key, not false, marks a user who has not answered. getPolicy
 * turns that three-state value into yes only for an explicit agreement. Market facts are gathered
 * into a JSON string, and the navigation methods use ARouter and the launch config held by
 * SdkModule.
 */
package com.syvetor.basis.componentprovider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils2;
import unnamed.AppUtils3;
import unnamed.ChannelHelper;
import unnamed.LaunchConfig;
import unnamed.SdkSettings;

/**
 * The host app's answers for the shell and its web page: the user's privacy consent as the host
 * recorded it, the market facts of the install, and the pages the web page asks for.
 */
public class AppProvider {

    public static final String PATH_WITHDRAW_SUCCESS = "/main/withdraw/success";
    public static final String EXTRA_PARAMS = "params";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_PACKAGE = "packageName";
    public static final String KEY_VERSION_NAME = "versionName";
    public static final String KEY_VERSION_CODE = "versionCode";

    private static final String PREFS = "basis_app_provider";
    private static final String KEY_PRIVACY = "privacy_agreed";

    private final ComponentManager manager;

    AppProvider(ComponentManager manager) {
        this.manager = manager;
    }

    private SharedPreferences prefs() {
        return AppUtils3.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The consent the host recorded: null while the user has not answered. */
    public Boolean getPrivacyAgreed() {
        SharedPreferences prefs = prefs();
        // Checking contains first is what separates a user who was never asked (null) from one who
        // declined (false).
        if (!prefs.contains(KEY_PRIVACY)) {
            return null;
        }
        return prefs.getBoolean(KEY_PRIVACY, false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        // apply writes to disk later, but the in-memory preferences hold the new value at once, so
        // an immediate getPrivacyAgreed already returns it.
        prefs().edit().putBoolean(KEY_PRIVACY, agreed).apply();
    }

    /** Whether the SDK may treat the privacy policy as agreed (AdConfig3's policy callback). */
    public boolean getPolicy() {
        // Null and false both map to false, so the SDK treats a user who has not answered as not
        // agreed.
        return Boolean.TRUE.equals(getPrivacyAgreed());
    }

    /** The product id the host filled in for the SDK (SdkSettings), sent with the SDK's requests. */
    public String getProductId() {
        return SdkSettings.productId;
    }

    public String getChannel() {
        return ChannelHelper.getChannel(AppUtils3.getApplication());
    }

    /** The install's market facts, as JSON: channel, package, version name and code. */
    public String getMarketConfig() {
        Context context = AppUtils3.getApplication();
        JSONObject json = new JSONObject();
        // If a put throws, the fields added before it are still returned, so the result can be
        // partial JSON instead of an error.
        try {
            json.put(KEY_CHANNEL, getChannel());
            json.put(KEY_PACKAGE, context.getPackageName());
            json.put(KEY_VERSION_NAME, AppUtils2.getPackageVersionName(context, context.getPackageName()));
            json.put(KEY_VERSION_CODE, AppUtils2.getVersionCode(context, context.getPackageName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** Opens the withdrawal success page with the web page's parameters. */
    public void goWithdrawSuccessActivity(String params) {
        ARouter.getInstance().build(PATH_WITHDRAW_SUCCESS)
                .withString(EXTRA_PARAMS, params)
                .navigation();
    }

    /** Closes every page above the launcher activity. */
    public void returnToFirstPage(Activity activity) {
        LaunchConfig config = manager.getSdkModule().getLaunchConfig();
        // If no launcher class is configured or it is not in the back stack, only the given
        // activity is finished. With a null activity as well, nothing happens. Passing false to
        // finishToActivity keeps the launcher itself open.
        if (config != null && config.activityClass != null
                && ActivityUtils.isActivityExistsInStack(config.activityClass)) {
            ActivityUtils.finishToActivity(config.activityClass, false);
        } else if (activity != null) {
            activity.finish();
        }
    }
}
