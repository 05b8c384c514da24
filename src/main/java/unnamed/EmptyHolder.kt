/*
 * Exposes one key string, decoded once when the object is first accessed.
 */
package unnamed

object EmptyHolder {
    @JvmField
    val primaryKey: String = StringDecoder.decode(
        byteArrayOf(),
        byteArrayOf()
    )
}
