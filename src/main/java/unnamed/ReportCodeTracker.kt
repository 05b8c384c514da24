/*
 * Reports a code through StatisticNetModel and remembers the last code that succeeded, both in
 * memory and in the default MMKV store. getReportCode loads the stored value lazily, reportIfNewer
 * compares the new code against it, and onReportSuccess saves the new code through saveReportCode.
 * A failed request or a thrown exception saves nothing, so the same code is requested again on the
 * next call.
 */
package unnamed

import com.android.volley.VolleyError
import com.syvetor.basis.statistics.StatisticNetModel
import com.tencent.mmkv.MMKV

import org.json.JSONObject

object ReportCodeTracker {
    @JvmField
    val TAG: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    const val CODE_UNKNOWN = -1
    const val CODE_ERROR = -2
    const val CODE_OFFLINE = -3
    const val CODE_TIMEOUT = -4
    @JvmField
    val REPORT_CODE_KEY: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    private const val REPORT_CODE_UNKNOWN = -5
    /**
     * -5 means not loaded yet and is below every public code constant, so with nothing stored even
     * -4 counts as newer.
     */
    private var mReportCode = REPORT_CODE_UNKNOWN

    private fun getReportCode(): Int {
        if (mReportCode == REPORT_CODE_UNKNOWN) {
            // With no stored value or no MMKV instance the sentinel remains, and the store is read
            // again on the next call.
            mReportCode = MMKV.defaultMMKV()?.getInt(REPORT_CODE_KEY, REPORT_CODE_UNKNOWN) ?: REPORT_CODE_UNKNOWN
        }
        return mReportCode
    }

    private fun onReportSuccess(code: Int, response: JSONObject) {
        val text = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + code
        saveReportCode(code)
    }

    private fun onReportFailure(code: Int, error: VolleyError) {
        val text = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + code
    }

    private fun saveReportCode(code: Int) {
        mReportCode = code
        MMKV.defaultMMKV()?.putInt(REPORT_CODE_KEY, code)
        val text = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + code
    }

    // Requests again only when the code is higher than the stored one.
    fun reportIfNewer(code: Int) {
        val text = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + code + StringDecoder.decode(byteArrayOf(), byteArrayOf()) + getReportCode()
        if (code <= getReportCode()) {
            StringDecoder.decode(byteArrayOf(), byteArrayOf())
            return
        }
        try {
            StatisticNetModel.getInstance().requestReportCode(
                code,
                { response -> onReportSuccess(code, response) },
                { error -> onReportFailure(code, error) },
            )
        } catch (e: Exception) {
            e.stackTrace
            val errorText = StringDecoder.decode(byteArrayOf(), byteArrayOf()) + e
        }
    }
}
