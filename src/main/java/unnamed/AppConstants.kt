/*
 * Holds shared labels, each decoded once through StringDecoder, and the fallback level.
 */
package unnamed

class AppConstants {
    companion object {
        @JvmField
        val labelOne: String = StringDecoder.decode(
            byteArrayOf(),
            byteArrayOf()
        )
        @JvmField
        val labelTwo: String = StringDecoder.decode(
            byteArrayOf(),
            byteArrayOf()
        )
        // Level used when no level is stored (AppPreferences.getLevel).
        const val DEFAULT_LEVEL: Int = 1
    }
}
