/*
 * Build-wide constants: a debug switch, a numeric app id and three endpoint strings decoded once
 * when the class initialises.
 */
package unnamed;

public final class BuildParams {

    public static final boolean DEBUG = false;

    public static final int APP_ID = 30013;

    public static final String SERVER_URL = StringDecoder.decode(new byte[]{},
            new byte[]{});


    public static final String CONFIG_URL = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public static final String REPORT_URL = StringDecoder.decode(new byte[]{},
            new byte[]{});

}
