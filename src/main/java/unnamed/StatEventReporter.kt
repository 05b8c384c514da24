/*
 * Sends analytics events through AnalyticsInitializer.trackEvent. Each payload is built by
 * buildPayload from a page string, a fixed numeric source and a flag from EventReporter4. Start,
 * page and notice events go out at most once, guarded by AtomicBoolean compare-and-set so that
 * concurrent callers cannot both send. Flag, result and count events are sent on every call. Each
 * method passes its own source number, for example 6 for flags and 4 for results.
 */
package unnamed

import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONException
import org.json.JSONObject

object StatEventReporter {

    fun reportStart() {
        // compareAndSet succeeds only for the first caller. A second call, even from another
        // thread, returns before building anything.
        if (!startReported.compareAndSet(false, true)) return
        val extra = buildPayload(StringDecoder.decode(byteArrayOf(), byteArrayOf()), 1)
        AnalyticsInitializer.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), extra)
    }

    fun reportFlags(value: Int, first: Boolean, second: Boolean, third: Boolean) {
        // Example: value 7 with true, false, true gives 7, then the decoded separator, then
        // true_false_true.
        val page = value.toString() + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + first + "_" + second + "_" + third
        val extra = buildPayload(page, 6)
        AnalyticsInitializer.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), extra)
    }

    fun reportResult(value: Int, success: Boolean) {
        val page = value.toString() + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + (if (success) StringDecoder.decode(byteArrayOf(), byteArrayOf()) else StringDecoder.decode(byteArrayOf(), byteArrayOf()))
        val extra = buildPayload(page, 4)
        AnalyticsInitializer.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), extra)
    }

    fun reportCount(value: Int) {
        val page = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + value
        val extra = buildPayload(page, 5)
        AnalyticsInitializer.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), extra)
    }

    fun reportPage(page: String) {
        if (!pageReported.compareAndSet(false, true)) return
        val extra = buildPayload(page, 3)
        AnalyticsInitializer.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), extra)
    }

    fun reportNotice(page: String) {
        if (!noticeReported.compareAndSet(false, true)) return
        val extra = buildPayload(page, 2)
        AnalyticsInitializer.trackEvent(StringDecoder.decode(byteArrayOf(), byteArrayOf()), extra)
    }

    private fun buildPayload(page: String, source: Int): JSONObject {
        val extra = JSONObject()
        // A JSONException from put is only printed, so the payload may be sent with fewer than
        // three fields.
        try {
            extra.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), page)
            extra.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), source)
            extra.put(StringDecoder.decode(byteArrayOf(), byteArrayOf()), EventReporter4.loadCachedFlag())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return extra
    }

    private val startReported = AtomicBoolean(false)
    private val noticeReported = AtomicBoolean(false)
    private val pageReported = AtomicBoolean(false)
    private val extraReported = AtomicBoolean(false)
}
