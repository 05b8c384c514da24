/*
 * Keeps one decoded string private, readable only through getText, computed once.
 */
package unnamed

class ResourceHolder {
	companion object {
		private val text = StringDecoder.decode(byteArrayOf(), byteArrayOf())
		fun getText(): String {
			return text
		}
	}
}
