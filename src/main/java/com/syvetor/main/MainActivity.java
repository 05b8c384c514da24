/*
 * Drives startup as a chain of callbacks. onCreate looks up the optional service, forwards
 * creation and any push message, then proceeds or waits for privacy consent on the splash screen.
 * onPrivacyAgreed starts the app initializer and lets the service run beforeEnterMain and
 * checkPermission with this activity as the request. onGranted and onRequestStop both lead to
 * loadMainPage, which mainRequested limits to one run until reloadMainPage, reached through
 * homeRefresher, clears it. Without a service, the game module's goGame handles the route.
 * Lifecycle events are forwarded to the service when present.
 */
package com.syvetor.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syvetor.basis.R;
import com.syvetor.basis.base.fragment.LayoutBaseFragment;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.main.IMainBusinessService;
import com.syvetor.basis.componentprovider.main.MainPageHost;
import com.syvetor.main.view.SplashScreen;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInitializer;
import unnamed.AppPreferences;
import unnamed.FallbackLauncher;
import unnamed.MainFragmentFactory;
import unnamed.MainFragmentHolder;
import unnamed.PermissionRequest;
import unnamed.ResultCallback;
import unnamed.RouteParams2;

/**
 * The launcher. Until the user agrees to the privacy policy it shows the splash screen's consent;
 * then it finishes the app's start (AppInitializer.startOnce), has the main-page service check
 * the permissions and load the main page, and shows the fragment it is given.
 */
public class MainActivity extends AppCompatActivity implements MainPageHost, PermissionRequest {

    /** A push message (JSON) handed to the app, e.g. by FallbackLauncher. */
    public static final String EXTRA_PUSH_MESSAGE = FallbackLauncher.EXTRA_MESSAGE;

    private IMainBusinessService service;
    private MainFragmentHolder fragmentHolder;
    private SplashScreen splashScreen;
    /**
     * True once a load has started; it stops the second of several permission outcomes from
     * loading the page twice.
     */
    private boolean mainRequested;
    /**
     * Kept as one instance so the same Runnable can be removed in onDestroy; a fresh method
     * reference would be a different object.
     */
    private final Runnable homeRefresher = this::reloadMainPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        splashScreen = findViewById(R.id.main_splash);
        service = ComponentManager.getInstance().getMainBusinessService();
        if (service != null) {
            // A null or empty title keeps the activity's existing label.
            if (!TextUtils.isEmpty(service.mainTitle())) {
                setTitle(service.mainTitle());
            }
            service.onMainCreate(this, savedInstanceState);
        }
        // Registered early, but reloadMainPage does nothing until a first load has started.
        ComponentManager.getInstance().getHomeModule().addRefresher(homeRefresher);
        // Push extras are handled even before privacy consent, because this runs ahead of the
        // consent check.
        handlePushMessage(getIntent());
        if (AppPreferences.getInstance().isPrivacyAgreed()) {
            onPrivacyAgreed();
        } else {
            // Declining finishes the activity; agreeing goes through the same onPrivacyAgreed path
            // as stored consent.
            splashScreen.showPrivacy(this::onPrivacyAgreed, this::finish);
        }
    }

    private void onPrivacyAgreed() {
        // Runs before any service hook, so the app has started by the time beforeEnterMain is
        // called.
        AppInitializer.getInstance().startOnce();
        if (service == null) {
            loadMainPage();
            return;
        }
        // The permission check waits until the service runs the runnable; if it never does, the
        // main page never loads.
        service.beforeEnterMain(this, () -> service.checkPermission(this));
    }

    @Override
    public void onRequestStart() {
        // The foreground page is disabled while permissions are requested and enabled again on
        // either outcome below.
        ComponentManager.getInstance().getLifecycleProvider().setForegroundPageDisabled(true);
    }

    @Override
    public void onGranted() {
        ComponentManager.getInstance().getLifecycleProvider().setForegroundPageDisabled(false);
        loadMainPage();
    }

    /** The permissions were not given: the main page loads without them. */
    @Override
    public void onRequestStop() {
        ComponentManager.getInstance().getLifecycleProvider().setForegroundPageDisabled(false);
        loadMainPage();
    }

    private void loadMainPage() {
        // isFinishing stops a late permission callback from loading into a closing screen.
        if (mainRequested || isFinishing()) {
            return;
        }
        mainRequested = true;
        // The route parameters are built from the current intent and the game module's home path.
        RouteParams2 params = RouteParams2.fromIntent(getIntent(),
                ComponentManager.getInstance().getCpGameMain().getHomePath(null));
        if (service == null) {
            // With no service, the game module opens its own screen and this activity never shows
            // a fragment.
            ComponentManager.getInstance().getCpGameMain().goGame(this, params);
            return;
        }
        // The holder is fixed before loadMainPage, so the fragment delivered through
        // showMainFragment is stored in the service's holder.
        fragmentHolder = service.mainFragmentHolder();
        if (fragmentHolder == null) {
            fragmentHolder = MainFragmentFactory.createMainFragment();
        }
        service.loadMainPage(this, params, this::showMainFragment);
        ResultCallback<Boolean> resultCallback = service.mainResultCallback();
        if (resultCallback != null) {
            // Reported right after the request, so an asynchronous load that delivers its fragment
            // later reports false here.
            resultCallback.onResult(fragmentHolder.hasFragment());
        }
    }

    private void reloadMainPage() {
        // Reloads only a page already requested; the flag is cleared first because loadMainPage
        // returns early while it is set.
        if (mainRequested) {
            mainRequested = false;
            loadMainPage();
        }
    }

    @Override
    public void showMainFragment(LayoutBaseFragment fragment) {
        // A null fragment or a closing activity leaves the splash screen in place.
        if (fragment == null || isFinishing()) {
            return;
        }
        // This method is public, so a call can arrive without loadMainPage having set a holder.
        if (fragmentHolder == null) {
            fragmentHolder = MainFragmentFactory.createMainFragment();
        }
        fragmentHolder.setFragment(fragment);
        // commitAllowingStateLoss lets a fragment that arrives after onSaveInstanceState be
        // committed without an exception, though the change can be lost if state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .commitAllowingStateLoss();
        // The splash screen is hidden only once a real fragment is shown.
        splashScreen.setVisibility(View.GONE);
    }

    public LayoutBaseFragment getMainFragment() {
        return fragmentHolder == null ? null : fragmentHolder.getFragment();
    }

    private void handlePushMessage(Intent intent) {
        String message = intent == null ? null : intent.getStringExtra(EXTRA_PUSH_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The raw text reaches the push provider even when it is not valid JSON; only the
        // service's copy is parsed, and a parse failure skips just that call.
        ComponentManager.getInstance().getPushProvider().onPushMessage(message);
        if (service != null) {
            try {
                service.onPushMessage(new JSONObject(message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaced so that a later getIntent, including a reload's route parameters, sees the
        // newest intent.
        setIntent(intent);
        if (service != null) {
            service.onNewIntent(this, intent);
        }
        handlePushMessage(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (service != null) {
            service.onMainResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (service != null) {
            service.onMainPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (service != null) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (service != null) {
            service.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        // A true answer consumes the back press; otherwise the activity handles it as usual.
        if (service != null && service.interceptBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removed before the service is told, so the home module cannot call into a destroyed
        // activity.
        ComponentManager.getInstance().getHomeModule().removeRefresher(homeRefresher);
        if (service != null) {
            service.onMainDestroy(this);
        }
        super.onDestroy();
    }
}
