/*
 * Central registry of the shell. One instance, held in Holder, creates every module and provider
 * eagerly and hands out the same objects through getters; getProvider and getAppProvider return
 * the same AppProvider. Services are resolved by route: a cached instance first, then a class the
 * host registered, then ARouter's route table, and a non-null result is cached for its route.
 */
package com.syvetor.basis.componentprovider

import com.alibaba.android.arouter.launcher.ARouter
import com.syvetor.basis.componentprovider.main.IMainBusinessService
import unnamed.AppUtils3

/**
 * The host framework's components: every module and provider is made here once and found
 * through getInstance() (also as Companion.getInstance() and Holder.getInstance()).
 * Services are found by their route: those the host registered, else ARouter's route table.
 */
class ComponentManager private constructor() {

    private val sdkModule = SdkModule()
    private val homeModule = HomeModule()
    private val basicsModule = BasicsModule()
    private val appModule = AppModule()
    private val taskModule = TaskModule()
    private val startupModule = StartupModule()
    private val launchModule = LaunchModule()
    private val privacyModule = PrivacyModule()
    private val eventModule = EventModule()
    /**
     * UserModule and the others given this only store the reference here and reach sibling modules
     * at call time, after every field is set.
     */
    private val userModule = UserModule(this)
    private val appInfoModule = AppInfoModule()
    private val appProvider = AppProvider(this)
    private val pushProvider = PushProvider()
    private val lifecycleProvider = LifecycleProvider(this)
    private val activityProvider = ActivityProvider()
    private val componentProvider = ComponentProvider(this)
    private val componentExternalService = ComponentExternalService(this)
    private val deviceComponent = DeviceComponent()
    private val adControlProvider = AdControlProvider()

    val cpGameMain: CpGameMain = CpGameMain(this)

    /**
     * Both maps are guarded by the manager's monitor: registerService and getService are
     * synchronized, and createFragment reads inside synchronized(this).
     */
    private val serviceClasses = HashMap<String, Class<*>>()
    private val services = HashMap<String, Any>()

    fun getSdkModule(): SdkModule = sdkModule
    fun getHomeModule(): HomeModule = homeModule
    fun getBasicsModule(): BasicsModule = basicsModule
    fun getAppModule(): AppModule = appModule
    fun getTaskModule(): TaskModule = taskModule
    fun getStartupModule(): StartupModule = startupModule
    fun getLaunchModule(): LaunchModule = launchModule
    fun getPrivacyModule(): PrivacyModule = privacyModule
    fun getEventService(): EventModule = eventModule
    fun getUserService(): UserModule = userModule
    fun getAppInfoService(): AppInfoModule = appInfoModule
    fun getAppProvider(): AppProvider = appProvider
    fun getProvider(): AppProvider = appProvider
    fun getPushProvider(): PushProvider = pushProvider
    fun getLifecycleProvider(): LifecycleProvider = lifecycleProvider
    fun getActivityProvider(): ActivityProvider = activityProvider
    fun getComponentProvider(): ComponentProvider = componentProvider
    fun getComponentExternalService(): ComponentExternalService = componentExternalService
    fun getDeviceComponent(): DeviceComponent = deviceComponent
    fun getAdControlProvider(): AdControlProvider = adControlProvider
    fun getAdService(): unnamed.AdService = unnamed.AdService.getInstance()
    fun getUserProvider(): unnamed.UserAccountManager = unnamed.UserAccountManager.getInstance()

    /** Registers the class of the service (or fragment) at a route (as ARouter's @Route would). */
    @Synchronized
    fun registerService(path: String, serviceClass: Class<*>) {
        serviceClasses[path] = serviceClass
        // Dropping the cached instance makes the next getService build the new class instead of
        // returning an object of the replaced one.
        services.remove(path)
    }

    /** The service at the route: made once (and given init) from the registered class, else found by ARouter. */
    @Synchronized
    fun getService(path: String): Any? {
        services[path]?.let { return it }
        val serviceClass = serviceClasses[path]
        val service: Any? = if (serviceClass != null) {
            // The registered class needs a no-argument constructor, and a failure here propagates,
            // unlike the ARouter path. An IProvider gets init with the application only once,
            // here, because the instance is then cached.
            val made = serviceClass.getDeclaredConstructor().newInstance()
            (made as? com.alibaba.android.arouter.facade.template.IProvider)?.init(AppUtils3.getApplication())
            made
        } else {
            try {
                // ARouter errors become null, and a null result is not cached, so each later call
                // tries the lookup again.
                ARouter.getInstance().build(path).navigation()
            } catch (e: Exception) {
                null
            }
        }
        if (service != null) {
            services[path] = service
        }
        return service
    }

    /** A new fragment of the class registered at the route, with the arguments (as ARouter's navigation would make it). */
    fun createFragment(path: String, args: android.os.Bundle?): androidx.fragment.app.Fragment? {
        // Only the class lookup takes the lock. Each call makes a new, uncached fragment, and a
        // class that is not a Fragment gives null.
        val fragmentClass = synchronized(this) { serviceClasses[path] } ?: return null
        val fragment = fragmentClass.getDeclaredConstructor().newInstance() as? androidx.fragment.app.Fragment
        fragment?.arguments = args
        return fragment
    }

    /**
     * Null both when nothing resolves at the route and when the object found does not implement
     * IMainBusinessService.
     */
    fun getMainBusinessService(): IMainBusinessService? =
        getService(IMainBusinessService.PATH) as? IMainBusinessService

    /**
     * The object's initialization makes the single instance on first access, and the companion's
     * getInstance delegates here, so both paths share it.
     */
    object Holder {
        private val instance = ComponentManager()

        @JvmStatic
        fun getInstance(): ComponentManager = instance
    }

    companion object {
        @JvmStatic
        fun getInstance(): ComponentManager = Holder.getInstance()
    }
}
