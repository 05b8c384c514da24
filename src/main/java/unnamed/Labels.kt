package unnamed

class Labels {
    companion object {
        @JvmField
        val nameLabel: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val codeLabel: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
    }
}
