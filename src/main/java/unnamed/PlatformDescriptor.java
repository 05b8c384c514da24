/*
 * A named AbstractPlugin whose onInit only logs a warning with the name and a null tag,
 * initialising nothing.
 */
package unnamed;

import android.content.Context;

/**
 * Stands for a network whose module is not in the build: it has a name and starts nothing.
 */
public class PlatformDescriptor extends AbstractPlugin {

    private final String name;

    /**
     * The name passed here is what getName returns and what onInit logs.
     */
    public PlatformDescriptor(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onInit(Context context, AdConfig3 config) {
        LogUtil.logWarn(null, name);
    }
}
