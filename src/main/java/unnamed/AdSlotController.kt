/*
 * Controls one ad position through a lifecycle-style interface. The constructor builds
 * AdRequestParams from the request and an AdController whose callbacks forward events to
 * request.listener. loadAd and showAd queue a check through LoadingGate keyed by posId: a blocked
 * position or one that FrequencyLimitCache flags is reported as a failure on the main thread,
 * otherwise AdController is stopped or started. The other lifecycle overrides each delegate to a
 * single AdController call. When the current source type is REWARD_VIDEO, exposure sets the shared
 * LoadingGate loading flag and closing, resuming, pausing or preparing clears it.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import com.syvetor.basis.componentprovider.ComponentManager
import com.syvetor.basis.componentprovider.syh.bean.AInfoAdSourceType
import com.talratra.guang.adcore.ad.loader.AdLoader
import com.talratra.guang.adcore.global.AdSourceType
import unnamed.StringDecoder.decode

/**
 * The request passed to BaseAdSlot is read again inside every callback, and a null listener only
 * skips the notification, not the gate or reward-flag side effects placed before the null check.
 */
class AdSlotController(request: AdSlotRequest) : BaseAdSlot(request) {
    /**
     * Created once in init and never replaced; getAdInfo reads its adLoader and adInfo, either of
     * which may be null, leaving the matching AdSlotInfo fields unset.
     */
    private val adHelper: AdController

    init {
        val position = TextHolder(request.posId)
        val params = AdRequestParams()
        val container = request.container
        // A container is only set when present, so params otherwise keeps whatever default
        // AdRequestParams has.
        if (container != null) {
            params.setContainer(container)
        }
        val viewProvider = request.viewProvider
        if (viewProvider != null) {
            // The view factory uses only the context, the parent and the provider; the index and
            // the ad handed in by the caller are ignored.
            params.setSource { index, context, parent, ad ->
                buildAdViewForActivity(viewProvider, index, context, parent, ad)
            }
        }
        // Any Throwable from setReported is swallowed, so construction continues and params simply
        // lacks the reported flag.
        try {
            params.setReported(request.isReported)
        } catch (ignored: Throwable) {
        }

        this.adHelper = AdController(request.adConfig, position, params, object : AdListener {
            override fun onAdClosed() {
                // The reward flag is cleared before the listener check, so it is reset even when
                // no listener is attached.
                disableRewardState()
                val listener = request.listener ?: return
                listener.onClosed()
            }

            override fun onAdFailed(msg: String?) {
                decode(byteArrayOf(), byteArrayOf())
                val message = decode(byteArrayOf(), byteArrayOf()) +
                    request.posId + decode(byteArrayOf(), byteArrayOf())
                // The LoadingGate entry for posId is released on failure as on load, and before
                // the null-listener return, so it is released either way.
                LoadingGate.getInstance().release(request.posId)
                val listener = request.listener ?: return
                listener.onFailed(msg)
            }

            override fun onAdExposure() {
                decode(byteArrayOf(), byteArrayOf())
                val message = decode(byteArrayOf(), byteArrayOf()) +
                    request.posId + decode(byteArrayOf(), byteArrayOf())
                // Only for reward video does this set LoadingGate loading to true; beforeAdClosed,
                // onAdClosed, onResume, onPause and prepareAd set it back to false.
                enableRewardState()
                val listener = request.listener ?: return
                listener.onImpression()
            }

            override fun onAdLoaded() {
                decode(byteArrayOf(), byteArrayOf())
                val message = decode(byteArrayOf(), byteArrayOf()) +
                    request.posId + decode(byteArrayOf(), byteArrayOf())
                LoadingGate.getInstance().release(request.posId)
                val listener = request.listener ?: return
                listener.onLoaded()
            }

            // Runs the same reset as onAdClosed, so the flag is cleared as soon as closing begins
            // and again when it ends.
            override fun beforeAdClosed() {
                disableRewardState()
            }

            override fun onAdShowError(error: AdShowError?) {
                val listener = request.listener ?: return
                listener.onReady()
            }

            override fun onStimulateSuccess() {
                val listener = request.listener ?: return
                listener.onRejected()
            }

            override fun onAdShowFailed(codeMessage: CodeMessage?) {
                decode(byteArrayOf(), byteArrayOf())
                val prefix = decode(byteArrayOf(), byteArrayOf()) +
                    request.posId + decode(byteArrayOf(), byteArrayOf())
                // The detail part stays empty when no CodeMessage arrives.
                val detail = if (codeMessage == null) "" else decode(byteArrayOf(), byteArrayOf()) + codeMessage
                StringBuilder().append(prefix).append(detail).toString()
                val listener = request.listener ?: return
                val item = CodeLabel()
                var code: Int? = null
                // The label is codeMessage.message or null, and the code falls back to 0 whenever
                // none is available, so a null codeMessage yields label null with code 0, while a
                // CodeMessage with code 3 and message "x" yields label "x" with code 3.
                item.setLabel(if (codeMessage != null) codeMessage.message else null)
                if (codeMessage != null) {
                    code = codeMessage.code
                }
                item.setCode(code ?: 0)
                listener.onError(item)
            }

            override fun onVideoFinish() {
                val listener = request.listener ?: return
                listener.onVideoComplete()
            }

            override fun onVideoStart() {
                val listener = request.listener ?: return
                listener.onVideoPlay()
            }

            override fun onSkippedVideo() {
                val listener = request.listener ?: return
                listener.onSkipped()
            }

            // Errors arriving through this callback reach no listener; the listener only sees
            // failures through onAdFailed and onAdShowFailed.
            override fun onError(codeMessage: CodeMessage?) {}

            override fun onAdClicked() {
                val listener = request.listener ?: return
                listener.onClicked()
            }
        })
    }

    override fun onStart() {
        this.adHelper.cancel()
    }

    override fun loadAd() {
        // The blocking and frequency checks in showAdOnResume run when LoadingGate runs this
        // runnable for posId, not necessarily when loadAd is called.
        LoadingGate.getInstance().runWhenFree(request.posId, Runnable { showAdOnResume(this@AdSlotController) })
    }

    override fun showAd() {
        LoadingGate.getInstance().runWhenFree(request.posId, Runnable { showAdOnStart(this@AdSlotController) })
    }

    override fun onStop() {
        this.adHelper.destroy()
    }

    /**
     * A fresh AdSlotInfo is built on every call, and both the ad unit id and the placement come
     * from loader.adId.
     */
    override fun getAdInfo(): AdSlotInfo {
        val info = AdSlotInfo()
        val loader: AdLoader? = adHelper.adLoader
        if (loader != null) {
            val source = loader.adSource
            info.setNetworkName(if (source != null) source.name else null)
            info.setAdUnitId(loader.adId)
            info.setLoaderName(loader.sourceName)
            info.setPlacement(loader.adId)
        }

        val configSource = this.adHelper.adInfo
        // The source type is only set when AdController has adInfo and the loader reports a type;
        // without it, enableRewardState and disableRewardState do nothing.
        if (configSource != null) {
            info.setConfigName(configSource.adPosName)
            val sourceType = loader?.adSourceType
            if (sourceType != null) {
                // This when has no else branch, so a new AdSourceType constant makes it fail to
                // compile until a mapping is added here.
                val infoSourceType = when (sourceType) {
                    AdSourceType.ERROR -> AInfoAdSourceType.ERROR
                    AdSourceType.OTHER -> AInfoAdSourceType.OTHER
                    AdSourceType.REWARD_VIDEO -> AInfoAdSourceType.REWARD_VIDEO
                    AdSourceType.FULL_VIDEO -> AInfoAdSourceType.FULL_VIDEO
                    AdSourceType.FEED -> AInfoAdSourceType.FEED
                    AdSourceType.INTERACTION -> AInfoAdSourceType.INTERACTION
                    AdSourceType.SPLASH -> AInfoAdSourceType.SPLASH
                    AdSourceType.BANNER -> AInfoAdSourceType.BANNER
                    AdSourceType.NOTIFICATION -> AInfoAdSourceType.NOTIFICATION
                }
                info.setSourceType(infoSourceType)
            }
        }

        return info
    }

    override fun onResume(ac: Activity?) {
        decode(byteArrayOf(), byteArrayOf())
        val message = decode(byteArrayOf(), byteArrayOf()) +
            request.posId + decode(byteArrayOf(), byteArrayOf())
        disableRewardState()
        // The activity is handed to show as given, including null.
        adHelper.show(ac)
    }

    override fun onDestroy() {
        adHelper.pause()
    }

    override fun onPause(ac: Activity?) {
        decode(byteArrayOf(), byteArrayOf())
        val message = decode(byteArrayOf(), byteArrayOf()) +
            request.posId + decode(byteArrayOf(), byteArrayOf())
        disableRewardState()
        adHelper.load(ac)
    }

    override fun onDetach() {
        adHelper.recycle()
    }

    /**
     * The new params come from slotRequest, but posId and the listener used by every callback
     * still come from the constructor's request.
     */
    override fun prepareAd(ac: Activity?, slotRequest: AdSlotRequest) {
        decode(byteArrayOf(), byteArrayOf())
        val message = decode(byteArrayOf(), byteArrayOf()) +
            request.posId + decode(byteArrayOf(), byteArrayOf())
        this.disableRewardState()
        val requester = AdRequestParams()
        val container = slotRequest.container
        if (container != null) {
            requester.setContainer(container)
        }

        val viewProvider = slotRequest.viewProvider
        if (viewProvider != null) {
            requester.setSource { index, context, parent, ad ->
                buildAdViewForLoader(viewProvider, index, context, parent, ad)
            }
        }

        try {
            // As in init, a failing setReported is ignored and loading still proceeds.
            requester.setReported(slotRequest.isReported)
        } catch (ignored: Throwable) {
        }

        this.adHelper.loadWithParams(ac, requester)
    }

    override fun isReady(): Boolean {
        val loader = this.adHelper.adLoader
        // False when no loader exists yet, otherwise whatever the loader reports.
        return loader != null && loader.isReady
    }

    private fun enableRewardState() {
        // Calls getAdInfo each time, so the check follows the loader AdController currently holds.
        val sourceType = getAdInfo().sourceType
        if (sourceType != null && sourceType === AInfoAdSourceType.REWARD_VIDEO) {
            LoadingGate.getInstance().setLoading(true)
        }
    }

    private fun disableRewardState() {
        val sourceType = getAdInfo().sourceType
        if (sourceType != null && sourceType === AInfoAdSourceType.REWARD_VIDEO) {
            LoadingGate.getInstance().setLoading(false)
        }
    }

    companion object {
        /**
         * Builds the same AdViewCreator as buildAdViewForLoader; the index and ad parameters are
         * unused in both.
         */
        private fun buildAdViewForActivity(
            viewProvider: AdViewProvider,
            index: Int,
            context: Context,
            parent: ViewGroup,
            ad: BaseNativeAd<*>
        ): AdListener3 {
            return AdViewCreator(context, parent, viewProvider).create()
        }

        private fun buildAdViewForLoader(
            viewProvider: AdViewProvider,
            index: Int,
            context: Context,
            parent: ViewGroup,
            ad: BaseNativeAd<*>
        ): AdListener3 {
            return AdViewCreator(context, parent, viewProvider).create()
        }

        /**
         * Used by showAdOnStart for a blocked position; like the other three notify helpers it
         * reports through onFailed, whatever its name says.
         */
        private fun notifyAdBlocked(controller: AdSlotController) {
            val listener = controller.request.listener ?: return
            listener.onFailed(decode(byteArrayOf(), byteArrayOf()))
        }

        /**
         * Used by showAdOnResume when FrequencyLimitCache.shouldShow returns true.
         */
        private fun notifyAdFailed(controller: AdSlotController) {
            val listener = controller.request.listener ?: return
            listener.onFailed(decode(byteArrayOf(), byteArrayOf()))
        }

        /**
         * Used by showAdOnResume for a blocked position.
         */
        private fun notifyAdLoaded(controller: AdSlotController) {
            val listener = controller.request.listener ?: return
            listener.onFailed(decode(byteArrayOf(), byteArrayOf()))
        }

        /**
         * Used by showAdOnStart when FrequencyLimitCache.shouldShow returns true.
         */
        private fun notifyAdRewarded(controller: AdSlotController) {
            val listener = controller.request.listener ?: return
            listener.onFailed(decode(byteArrayOf(), byteArrayOf()))
        }

        // Reports a failure on the main thread when the position is blocked or
        // frequency-limited; otherwise hands over to the controller.
        private fun showAdOnResume(controller: AdSlotController) {
            decode(byteArrayOf(), byteArrayOf())
            val message = decode(byteArrayOf(), byteArrayOf()) + controller.request.posId
            // The block check comes first, and the frequency check only runs for a position that
            // is not blocked.
            if (ComponentManager.Companion.getInstance().getAdControlProvider().isAdBlocked(controller.request.posId)) {
                decode(byteArrayOf(), byteArrayOf())
                val blockedMessage = decode(byteArrayOf(), byteArrayOf()) + controller.request.posId
                ThreadHelper.postToMainThread { notifyAdLoaded(controller) }
            } else {
                // A true result from shouldShow takes the failure branch, so only a false result
                // reaches stopLoading.
                if (FrequencyLimitCache.getInstance().shouldShow(controller.request.posId)) {
                    decode(byteArrayOf(), byteArrayOf())
                    val limitedMessage = decode(byteArrayOf(), byteArrayOf()) + controller.request.posId
                    ThreadHelper.postToMainThread { notifyAdFailed(controller) }
                } else {
                    controller.adHelper.stopLoading()
                }
            }
        }

        /**
         * Mirrors showAdOnResume with its own notify helpers, ending in startLoading instead of
         * stopLoading.
         */
        private fun showAdOnStart(controller: AdSlotController) {
            decode(byteArrayOf(), byteArrayOf())
            val message = decode(byteArrayOf(), byteArrayOf()) + controller.request.posId
            if (ComponentManager.Companion.getInstance().getAdControlProvider().isAdBlocked(controller.request.posId)) {
                decode(byteArrayOf(), byteArrayOf())
                val blockedMessage = decode(byteArrayOf(), byteArrayOf()) + controller.request.posId
                ThreadHelper.postToMainThread { notifyAdBlocked(controller) }
            } else {
                if (FrequencyLimitCache.getInstance().shouldShow(controller.request.posId)) {
                    decode(byteArrayOf(), byteArrayOf())
                    val limitedMessage = decode(byteArrayOf(), byteArrayOf()) + controller.request.posId
                    ThreadHelper.postToMainThread { notifyAdRewarded(controller) }
                } else {
                    // Reached only when the position is neither blocked nor flagged by
                    // FrequencyLimitCache.
                    controller.adHelper.startLoading()
                }
            }
        }
    }
}
