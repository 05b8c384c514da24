/*
 * Sets up the application on creation. The application goes to the context holders, the image
 * cache, the utility library and ARouter. Then the idiom main-page service and the web fragment
 * are registered with ComponentManager. Only after that does AppInitializer run its SDK setup and
 * receive the launch config naming MainActivity.
 */
package com.dalbevik.gybz;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.syvetor.basis.base.fragment.WebFragment;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.CpGameMain;
import com.syvetor.basis.componentprovider.main.IMainBusinessService;
import com.syvetor.idiom.router.IdiomMainBusinessService;
import com.syvetor.main.MainActivity;

import unnamed.AppContextHolder;
import unnamed.AppContextHolder2;
import unnamed.AppInitializer;
import unnamed.ImageCacheInitializer;
import unnamed.LaunchConfig;

/**
 * The app: registers the idiom game's main-page service with the shell and starts it in
 * AppInitializer's two steps (initSdks, then setLaunchConfig with MainActivity as launcher).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // the host's config: this app has no scene and no extra activity group of its own
        AppContextHolder2.init(this, new AppContextHolder2.Config().put("cookieName", "").put("extraName", ""));
        AppContextHolder.init(this);
        ImageCacheInitializer.init(this);
        Utils.init(this);
        // ARouter must be ready before any service lookup, since ComponentManager.getService
        // navigates through it for routes that have no registered class.
        ARouter.init(this);
        // Registering replaces any earlier class at the route and drops an instance already made
        // for it.
        ComponentManager.getInstance().registerService(IMainBusinessService.PATH, IdiomMainBusinessService.class);
        ComponentManager.getInstance().registerService(CpGameMain.PATH_WEB_FRAGMENT, WebFragment.class);

        AppInitializer.getInstance().initSdks();
        LaunchConfig launchConfig = new LaunchConfig();
        launchConfig.activityClass = MainActivity.class;
        AppInitializer.getInstance().setLaunchConfig(launchConfig);
    }
}
