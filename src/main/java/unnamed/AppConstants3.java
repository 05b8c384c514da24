/*
 * Groups shared constants: action codes 0, 1 and 2 reported by the dispatcher for none, install
 * and open, plus string keys decoded by StringDecoder when each interface is initialised.
 */
package unnamed;

public interface AppConstants3 {
    interface ReportKeys {
        String reportKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
    /**
     * showAppDialog maps the SDK's return codes 0, 1 and 2 onto these same numbers.
     */
    interface ActionCodes {
        int ACTION_NONE = 0;
        int ACTION_INSTALL = 1;
        int ACTION_OPEN = 2;
    }

    interface ExtraKeys {
        String titleKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String messageKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String urlKey = StringDecoder.decode(new byte[]{}, new byte[]{});

        String actionKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String resultKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String packageKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String flagKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
