/*
 * Exposes three StringDecoder.decode results as static fields, each computed once at companion
 * initialization.
 */
package unnamed

class LabelsHolder {
	companion object {
		@JvmField
		val heading = StringDecoder.decode(byteArrayOf(), byteArrayOf())
		@JvmField
		val subheading = StringDecoder.decode(byteArrayOf(), byteArrayOf())
		@JvmField
		val footer = StringDecoder.decode(byteArrayOf(), byteArrayOf())
	}
}
