/*
 * Supplies the app's main-screen behaviour as an ARouter-registered subclass of
 * SensorMainBusinessService; most hooks are empty or return fixed answers. The working parts build
 * the home and main fragments through ARouter from the StringConstants8 scene key and RouteParams2
 * URLs, run the permission flow, and match the scene key and ChannelHelper channel against decoded
 * names. loadMainPage writes showStatusBar and restoreStatusBar reads it, so a later restore
 * re-shows the status bar only after a page load whose URL held the decoded marker.
 * mainResultCallback creates one MainResultCallback on demand and reuses it afterwards.
 */
package com.syvetor.idiom.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.syvetor.basis.base.fragment.LayoutBaseFragment
import com.syvetor.basis.componentprovider.ComponentManager
import com.syvetor.basis.componentprovider.main.IMainBusinessService
import com.syvetor.basis.componentprovider.main.SensorMainBusinessService
import com.syvetor.idiom.permission.IdiomCheckPermissionActivity
import com.syvetor.idiom.web.IdiomWebInterface
import com.talratra.guang.debugtools.model.DebugModel
import org.json.JSONObject
import java.util.Date
import unnamed.AppPreferences
import unnamed.AppUtils3
import unnamed.ChannelHelper
import unnamed.DateFormatUtil
import unnamed.MainBusinessConfig
import unnamed.MainFragmentFactory
import unnamed.MainFragmentHolder
import unnamed.PermissionRequest
import unnamed.ResultCallback
import unnamed.RouteParams2
import unnamed.StringConstants8
import unnamed.StringDecoder
import unnamed.ViewConfig
import unnamed.WindowUtils

/**
 * The path annotation is what lets ARouter callers look this service up by string instead of by
 * class.
 */
@Route(path = "/main_business/service/main")
class IdiomMainBusinessService: SensorMainBusinessService() {

    /**
     * Starts true, so restoreStatusBar does nothing until loadMainPage has picked a URL containing
     * the decoded marker and set this to false.
     */
    private var showStatusBar: Boolean = true

    /**
     * Null until mainResultCallback first runs while ads cannot be shown; after that the same
     * instance is returned on every such call.
     */
    private var cachedMainListener: ResultCallback<Boolean>? = null

    override fun mainTitle(): String {
        return ""
    }

    override fun enableLoading(): Boolean {
        return true
    }

    override fun beforeEnterMain(activity: Activity, runnable: Runnable) {
        // Runs the continuation at once on the calling thread, so nothing here delays or blocks
        // entry to the main screen.
        runnable.run()
    }

    override fun businessConfig(): MainBusinessConfig? {
        return null
    }

    override fun debugModel(): DebugModel? {
        return null
    }

    override fun handleData(object0: JSONObject?) {
        // Only forwards to the parent's trackData; this class adds no parsing of its own.
        super.trackData(object0)
    }

    override fun onRemoteConfig(object0: JSONObject?) {
    }

    override fun onPushMessage(object0: JSONObject?) {
    }

    override fun mainFragmentHolder(): MainFragmentHolder? {
        return MainFragmentFactory.createMainFragment();
    }

    override fun onLogout() {
    }

    override fun onAppForeground() {
    }

    override fun onMainCreate(activity: Activity, bundle: Bundle?) {
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
    }

    override fun onAppBackground() {
    }

    override fun onMainPause(activity: Activity?) {
    }

    override fun onMainDestroy(activity: Activity?) {
    }

    override fun onMainResume(activity: Activity?) {
    }

    override fun onActivityResult(i: Int, i1: Int, intent: Intent?) {
    }

    override fun onFragmentResult(i: Int, i1: Int, intent: Intent?) {
    }

    override fun onWindowFocusChanged(b: Boolean) {
    }

    override fun createHomeFragment(routeParams2: RouteParams2?): LayoutBaseFragment? {
        // The game component turns the scene key into a home path, which is passed as a string
        // extra to the decoded fragment route below.
        val homePath =
            ComponentManager.getInstance().cpGameMain.getHomePath(StringConstants8.keyCookieName)
        // navigation() with no context returns whatever ARouter resolves for the route; for a
        // fragment route that is a new fragment instance.
        val objectDefault = ARouter.getInstance().build(
            StringDecoder.decode(
                byteArrayOf(),
                byteArrayOf()
            )
        ).withString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), homePath)
            .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true).navigation()

        // Anything that is not a LayoutBaseFragment, null included, is turned into null, so the
        // caller gets no home fragment rather than a wrong type.
        if (objectDefault is LayoutBaseFragment) {
            return objectDefault
        }
        return null;
    }

    override fun forceAuditMode(): Boolean? {
        return null
    }

    override fun onLoginSuccess() {
    }

    override fun restoreStatusBar(activity: Activity) {
        // Acts only when loadMainPage hid the bar for a marked URL; the flag itself is not reset
        // here, so repeated calls re-show the bar each time.
        if (!showStatusBar) {
            BarUtils.setStatusBarVisibility(activity, true)
        }
    }

    override fun showExitDialog(
        activity: Activity?,
        runnableSuccess: Runnable?,
        runnableFail: Runnable?
    ) {
    }

    override fun interceptRoute(path: String?): Boolean {
        return false
    }

    override fun hideBottomBar(): Boolean {
        return false
    }

    override fun checkPermission(permissionRequest: PermissionRequest) {
        // Checked against the application context, so the answer does not depend on which activity
        // calls this.
        val needRequestPermission =
            IdiomCheckPermissionActivity.needRequestPermission(AppUtils3.getApplication())
        if (needRequestPermission) {
            // onRequestStart fires only on this path; when nothing is needed the caller gets
            // onGranted alone, without a start event.
            permissionRequest.onRequestStart()
            IdiomCheckPermissionActivity.requestPermission(object :
                IdiomCheckPermissionActivity.IdiomPermissionCallback {
                override fun onPermissionGranted() {
                    permissionRequest.onGranted()
                }

                override fun onPermissionRejected() {
                    // A rejection ends the request with onRequestStop and never calls onGranted.
                    permissionRequest.onRequestStop()
                }
            })
        } else {
            permissionRequest.onGranted()
        }
    }

    override fun needLogin(): Boolean {
        return false
    }

    override fun interceptBackPressed(): Boolean {
        return false
    }

    override fun showGuide(): Boolean {
        return false
    }

    override fun applyViewConfig(viewConfig: ViewConfig?) {
    }

    override fun forceAdMode(): Boolean? {
        return null
    }

    override fun init(context: Context?) {
    }

    override fun isChannelMatched(): Boolean? {
        // The channel is read again on every call, not cached.
        val channel: String = ChannelHelper.getChannel(AppUtils3.getApplication())
        // Returns true when the channel equals any of the ten decoded names and null, not false,
        // for every other channel.
        return when (channel) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()),
            StringDecoder.decode(byteArrayOf(), byteArrayOf()) -> true

            else -> null
        }
    }

    override fun isSceneMatched(): Boolean {
        // With the preference flag unset the scene is never examined and the method falls through
        // to false.
        if (AppPreferences.getInstance().isFlagSet()) {
            val scene: String = StringConstants8.keyCookieName
            // A scene with the decoded prefix matches regardless of channel, before any of the
            // exact-name groups are tried.
            if (scene.startsWith(StringDecoder.decode(byteArrayOf(), byteArrayOf()))) {
                return true
            }

            // The result depends on which scene group applies and on the APK channel
            when (scene) {
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()), -> {
                    // For the first group of twenty-four scenes, true when the channel equals
                    // either of two decoded channel names; the channel is fetched separately for
                    // each comparison.
                    return StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ) == ChannelHelper.getChannel(AppUtils3.getApplication())
                            || StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ) == ChannelHelper.getChannel(AppUtils3.getApplication())
                }

                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf()),
                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                -> {
                    // The three scenes in this group match only one decoded channel.
                    return StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ) == ChannelHelper.getChannel(AppUtils3.getApplication())
                }

                StringDecoder.decode(byteArrayOf(), byteArrayOf())
                -> {
                    // This single scene also needs one specific decoded channel.
                    return StringDecoder.decode(
                        byteArrayOf(),
                        byteArrayOf()
                    ) == ChannelHelper.getChannel(AppUtils3.getApplication())
                }

                else -> {
                    // A scene in no group never matches, whatever the channel.
                    return false
                }
            }
        }
        return false
    }

    override fun enterFullScreen(activity: Activity) {
        // Fullscreen is applied before the status bar is hidden; showStatusBar is left unchanged,
        // so restoreStatusBar still depends only on the last loadMainPage.
        WindowUtils.applyFullscreen(activity)
        BarUtils.setStatusBarVisibility(activity, false)
    }

    override fun mainResultCallback(): ResultCallback<Boolean>? {
        // While ads can be shown no callback is returned, but an already cached one is kept for
        // later calls.
        if (AppPreferences.getInstance().canShowAds()) {
            return null
        }
        if (cachedMainListener == null) {
            cachedMainListener = MainResultCallback()
        }
        return cachedMainListener
    }

    override fun supportsFullScreen(): Boolean {
        return true
    }

    override fun loadMainPage(activity: Activity?, params: RouteParams2?, listener: IMainBusinessService.FragmentCallback?) {
        val scene = StringConstants8.keyCookieName

        // Either of two decoded scene keys hands off to the game via goGame, using empty
        // RouteParams2 when none were given; no date is stored and the listener is never called on
        // this path.
        if (StringDecoder.decode(
                byteArrayOf(),
                byteArrayOf()
            ) == scene || StringDecoder.decode(byteArrayOf(), byteArrayOf()) == scene
        ) {
            ComponentManager.getInstance().cpGameMain.goGame(null, params?: RouteParams2())
            return
        }

        // Every non-game load records today's formatted date before the URL is chosen.
        val nowDate = DateFormatUtil.formatDate(Date())
        AppPreferences.getInstance().setPrefString(nowDate)

        var url = ""
        // Privacy consent selects primaryUrl, otherwise fallbackUrl; a missing params object or
        // URL gives an empty string rather than null.
        if (AppPreferences.getInstance().isPrivacyAgreed()) {
            url = (params?.primaryUrl ?: "")
        } else {
            url = (params?.fallbackUrl?: "")
        }

        // A URL containing the marker sets showStatusBar to false, so a later restoreStatusBar
        // makes the bar visible again; any other URL sets it back to true.
        showStatusBar = !url.contains(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        // The web fragment route gets the chosen URL, a boolean extra set to true, and the
        // canonical class name of IdiomWebInterface as a string extra.
        val fragment = ARouter.getInstance().build(
            StringDecoder.decode(
                byteArrayOf(),
                byteArrayOf()
            )
        ).withString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), url)
            .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)
            .withString(
                StringDecoder.decode(
                    byteArrayOf(),
                    byteArrayOf()
                ), IdiomWebInterface::class.java.canonicalName
            ).navigation()
        // The listener is told only when a LayoutBaseFragment comes back; any other result is
        // dropped without a callback.
        if (fragment is LayoutBaseFragment) {
            listener?.onFragmentCreated(fragment)
        }
    }
}
