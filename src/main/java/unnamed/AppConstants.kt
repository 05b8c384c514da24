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
    }
}
