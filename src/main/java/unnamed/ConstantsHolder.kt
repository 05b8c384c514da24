/*
 * Exposes two StringDecoder.decode results, computed once at companion initialization.
 */
package unnamed

class ConstantsHolder {
	companion object {
		@JvmField
		val label = StringDecoder.decode(byteArrayOf(), byteArrayOf())
		@JvmField
		val description = StringDecoder.decode(byteArrayOf(), byteArrayOf())
	}
}
