package unnamed

data class FlagSet(
    var enabled: Boolean = false,
    var visible: Boolean = false,
    var locked: Boolean = false,
    var ready: Boolean = false,
    var active: Boolean = false,
    var pinned: Boolean = false,
    var hidden: Boolean = false,
    var archived: Boolean = false,
    var starred: Boolean = false,
    var muted: Boolean = false,
    var shared: Boolean = false,
    var deleted: Boolean = false,
    var flagged: Boolean = false
) {
    fun enableAll() {
        enabled = true
        active = true
        pinned = true
        hidden = true
    }

    override fun toString(): String =
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + enabled +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + visible +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + locked +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + ready +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + active +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + pinned +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + hidden +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + archived +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + starred +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + muted +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + shared +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + deleted +
        StringDecoder.decode(byteArrayOf(), byteArrayOf()) + flagged + ")"
}
