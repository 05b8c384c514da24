/*
 * Placeholder plugin: does nothing on init, always reports running, and reports every ad type as
 * neither disabled nor supported.
 */
package unnamed;

import android.content.Context;

public class DefaultAdStrategy extends AbstractPlugin {
    @Override
    public void onInit(Context context, AdConfig3 config) {

    }

    @Override
    public String getName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean isRunning() {
        return true;
    }

    @Override
    public boolean isDisabledFor(int adType) {
        return false;
    }

    @Override
    public boolean isSupported(int adType) {
        return false;
    }
}
