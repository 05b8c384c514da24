/*
 * Exposes one StringDecoder.decode result, computed once when the companion initializes.
 */
package unnamed

class NamesHolder {
	companion object {
		@JvmField
		val caption = StringDecoder.decode(byteArrayOf(), byteArrayOf())
	}
}
