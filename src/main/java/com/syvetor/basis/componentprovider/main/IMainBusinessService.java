/*
 * The contract the host's main activity drives. MainActivity forwards its lifecycle and push
 * messages here. After privacy consent it calls beforeEnterMain, whose runnable leads to
 * checkPermission with the activity as the request. Last comes loadMainPage, which hands the built
 * fragment back through FragmentCallback. When ComponentManager has no implementation,
 * MainActivity routes to the game module instead.
 */
package com.syvetor.basis.componentprovider.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.syvetor.basis.base.fragment.LayoutBaseFragment;
import com.talratra.guang.debugtools.model.DebugModel;

import org.json.JSONObject;

import unnamed.MainBusinessConfig;
import unnamed.MainFragmentHolder;
import unnamed.PermissionRequest;
import unnamed.ResultCallback;
import unnamed.RouteParams2;
import unnamed.ViewConfig;

/**
 * The business behind the host's main activity (an ARouter service, at {@link #PATH}): the main
 * activity asks it to check permissions, to load the main page and tells it its lifecycle.
 */
public interface IMainBusinessService extends IProvider {

    String PATH = "/main_business/service/main";

    /** Receives the fragment the service made for the main page. */
    interface FragmentCallback {
        void onFragmentCreated(LayoutBaseFragment fragment);
    }

    /**
     * MainActivity uses a non-empty result as its window title; null or empty keeps the existing
     * label.
     */
    String mainTitle();

    boolean enableLoading();

    /**
     * Called once privacy is agreed; MainActivity passes a runnable that calls checkPermission, so
     * the main page waits until the implementation runs it.
     */
    void beforeEnterMain(Activity activity, Runnable runnable);

    MainBusinessConfig businessConfig();

    DebugModel debugModel();

    void handleData(JSONObject data);

    void onRemoteConfig(JSONObject config);

    void onPushMessage(JSONObject message);

    /**
     * May return null, and MainActivity then builds a holder with MainFragmentFactory.
     */
    MainFragmentHolder mainFragmentHolder();

    void onLogout();

    void onAppForeground();

    void onAppBackground();

    void onMainCreate(Activity activity, Bundle bundle);

    void onNewIntent(Activity activity, Intent intent);

    void onMainPause(Activity activity);

    void onMainDestroy(Activity activity);

    void onMainResume(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onFragmentResult(int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(boolean hasFocus);

    LayoutBaseFragment createHomeFragment(RouteParams2 params);

    Boolean forceAuditMode();

    void onLoginSuccess();

    void restoreStatusBar(Activity activity);

    void showExitDialog(Activity activity, Runnable onExit, Runnable onStay);

    boolean interceptRoute(String path);

    boolean hideBottomBar();

    /**
     * MainActivity passes itself, and it loads the main page on either onGranted or onRequestStop.
     */
    void checkPermission(PermissionRequest request);

    boolean needLogin();

    /**
     * Returning true consumes the back press, so the activity stays open.
     */
    boolean interceptBackPressed();

    boolean showGuide();

    void applyViewConfig(ViewConfig viewConfig);

    Boolean forceAdMode();

    Boolean isChannelMatched();

    boolean isSceneMatched();

    void enterFullScreen(Activity activity);

    /**
     * May be null; otherwise MainActivity reports, right after calling loadMainPage, whether the
     * holder already has a fragment.
     */
    ResultCallback<Boolean> mainResultCallback();

    boolean supportsFullScreen();

    /**
     * The fragment comes back through callback; MainActivity ignores a null fragment or one that
     * arrives while it is finishing.
     */
    void loadMainPage(Activity activity, RouteParams2 params, FragmentCallback callback);
}
