/*
 * Exposes one StringDecoder.decode result as a static field, computed once.
 */
package unnamed

class SettingsHolder {
	companion object {
		@JvmField
		val title = StringDecoder.decode(byteArrayOf(), byteArrayOf())
	}
}
