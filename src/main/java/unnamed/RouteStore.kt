/*
 * Keeps one route path string in a named MMKV file, cached in memory, and hands it to callers.
 * addListener first stores the component provider's default route if the store is empty, then
 * calls the listener once with the current value rather than adding it to listeners. navigate
 * opens a fixed ARouter destination with routePath among its extras, and does nothing while
 * routePath is empty.
 */
package unnamed

import com.alibaba.android.arouter.launcher.ARouter
import com.syvetor.basis.componentprovider.ComponentManager
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class RouteStore private constructor() {
    val listeners = CopyOnWriteArrayList<(String) -> Unit>()
    val initialized = AtomicBoolean(false)
    private var cachedValue: String = ""
    var routePath: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

    companion object {
        @JvmField
        val PREFS_NAME: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())
        @JvmField
        val KEY_ROUTE_PATH: String = StringDecoder.decode(byteArrayOf(), byteArrayOf())

        // Holder.store is built when Holder is first touched, and instance reads it once while the
        // companion initializes, so every caller shares one RouteStore.
        @JvmStatic
        val instance: RouteStore = Holder.store
    }

    object Holder {
        val store = RouteStore()
    }

    fun navigate() {
        if (routePath.isNotEmpty()) {
            ARouter.getInstance()
                .build(StringDecoder.decode(byteArrayOf(), byteArrayOf()))
                .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)
                .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)
                .withString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), " ")
                .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), false)
                .withBoolean(StringDecoder.decode(byteArrayOf(), byteArrayOf()), true)
                .withString(StringDecoder.decode(byteArrayOf(), byteArrayOf()), routePath)
                .navigation()
        }
    }

    fun removeListener(listener: (String) -> Unit) {
        listeners.remove(listener)
    }

    fun readValue(): String {
        // An empty cache means not loaded. Because storeValue never saves an empty string, an
        // empty store is re-read from MMKV on every call.
        if (cachedValue.isEmpty()) {
            cachedValue = MmkvProvider.openMmkv(PREFS_NAME)
                .decodeString(KEY_ROUTE_PATH, "") ?: ""
        }
        return cachedValue
    }

    // Hands the stored value to the listener, storing the provider's default first if nothing is stored yet.
    fun addListener(listener: (String) -> Unit) {
        if (readValue().isEmpty()) {
            storeValue(ComponentManager.getInstance().getComponentProvider().getDefaultRoute() ?: "")
        }
        listener.invoke(readValue())
    }

    fun storeValue(value: String) {
        // Empty values are ignored, so an existing stored path is never cleared through this
        // method.
        if (value.isNotEmpty()) {
            cachedValue = value
            MmkvProvider.openMmkv(PREFS_NAME)
                .encode(KEY_ROUTE_PATH, value)
        }
    }

    private fun fetchDefaultRoute(): String =
        ComponentManager.getInstance().getComponentProvider().getDefaultRoute() ?: ""
}
