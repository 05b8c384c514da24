/*
 * Holds the Application statically so code without a Context can reach the application context.
 * init must run first, or getAppContext throws IllegalStateException.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {
    static private Application application = null;
    public static Context getAppContext() {
        if(application==null){
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return application.getApplicationContext();
    }

    public static void init(Application app) {
        AppContextHolder.application = app;
        StoragePaths.StorageDirs.updateRootDir(app);
    }

}
