/*
 * Stores the Application passed to init; both getApplication and the context field stay null until
 * init runs.
 */
package unnamed;

import android.app.Application;

/**
 * 模块基类：保存初始化时得到的 Application。
 */
public abstract class BaseLocator implements AdFunction {

    protected Application context;

    @Override
    public void init(Application application) {
        this.context = application;
    }

    public Application getApplication() {
        return context;
    }
}
