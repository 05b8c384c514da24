/*
 * Resolves and opens the game's main page. getHomePath prefers the route stored in RouteStore,
 * then the launch config's default route, then an empty string, and does not use its scene
 * argument. goGame picks a URL, then shows a new web fragment with it in a live MainPageHost.
 * Otherwise it starts the configured launcher activity in a new task with the URL as an extra.
 */
package com.syvetor.basis.componentprovider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import android.os.Bundle;

import com.syvetor.basis.base.fragment.LayoutBaseFragment;
import com.syvetor.basis.componentprovider.main.MainPageHost;

import unnamed.AppUtils3;
import unnamed.LaunchConfig;
import unnamed.RouteParams2;
import unnamed.RouteStore;

/**
 * The game's own main page: its home path (the route stored for the main page, else the
 * default one) and the entry that shows the game page in the main activity.
 */
public class CpGameMain {

    /** The route of the web page fragment, and its arguments: the URL and the JS object's class. */
    public static final String PATH_WEB_FRAGMENT = "/basis/fragment/web";
    public static final String ARG_URL = "url";
    public static final String ARG_JS_CLASS = "js_class";

    private final ComponentManager manager;

    CpGameMain(ComponentManager manager) {
        this.manager = manager;
    }

    public String getHomePath(String scene) {
        String stored = RouteStore.getInstance().readValue();
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        String route = manager.getComponentProvider().getDefaultRoute();
        return route == null ? "" : route;
    }

    /** Shows the game page of the params (its primary URL, else the fallback) in the main activity. */
    public void goGame(Activity activity, RouteParams2 params) {
        String url = params == null ? null : params.getPrimaryUrl();
        // Example: an empty primary URL with fallback "b" gives "b". With both empty, or null
        // params, the home path is used, which may itself be empty.
        if (TextUtils.isEmpty(url) && params != null) {
            url = params.getFallbackUrl();
        }
        if (TextUtils.isEmpty(url)) {
            url = getHomePath(null);
        }
        // With no activity given, the top activity is used. A finishing one is passed over so the
        // fragment never goes onto a page that is closing.
        Activity target = activity != null ? activity : ActivityUtils.getTopActivity();
        if (target instanceof MainPageHost && !target.isFinishing()) {
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            Object fragment = manager.createFragment(PATH_WEB_FRAGMENT, args);
            // createFragment gives null when nothing is registered at the web route, and that case
            // falls through to launching the activity.
            if (fragment instanceof LayoutBaseFragment) {
                ((MainPageHost) target).showMainFragment((LayoutBaseFragment) fragment);
                return;
            }
        }
        LaunchConfig config = manager.getSdkModule().getLaunchConfig();
        if (config != null && config.activityClass != null) {
            Intent intent = new Intent(AppUtils3.getApplication(), config.activityClass);
            intent.putExtra(RouteParams2.EXTRA_PRIMARY_URL, url);
            // NEW_TASK is needed because the start goes through the application context, not an
            // activity. With no launch config, nothing happens at all.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils3.getApplication().startActivity(intent);
        }
    }
}
