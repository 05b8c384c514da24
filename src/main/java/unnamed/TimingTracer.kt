/*
 * Tracks time between successive log calls, building a message with a running count and elapsed
 * milliseconds.
 */
package unnamed

object TimingTracer {
	private var lastTimeMillis = 0L
	@JvmField
	val tag = StringDecoder.decode(byteArrayOf(), byteArrayOf())
	/**
	 * Starts at 1 and is incremented before use, so the second call reports 2.
	 */
	private var callCount = 1
	fun log(event: String) {
		val currentTimeMillis = System.currentTimeMillis()
		// The message is built on each call but never emitted.
		if (lastTimeMillis == 0L) {
			lastTimeMillis = currentTimeMillis
			val logMsg = event + StringDecoder.decode(byteArrayOf(), byteArrayOf())
		} else {
			callCount++
			val logMsg = (StringDecoder.decode(byteArrayOf(), byteArrayOf()) + callCount + ","
					+ event + StringDecoder.decode(byteArrayOf(), byteArrayOf())
					+ (currentTimeMillis - lastTimeMillis))
		}
		lastTimeMillis = currentTimeMillis
	}
}
