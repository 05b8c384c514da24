/*
 * Contract for SDK modules that need the Application when the SDK starts.
 */
package unnamed;

import android.app.Application;

/**
 * 一个 SDK 模块：由 AdModuleRegistry 按接口名登记、创建，并在 SDK 启动时以 Application 初始化。
 */
public interface AdFunction {

    void init(Application application);
}
