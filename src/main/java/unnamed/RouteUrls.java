/*
 * Builds the route and request strings the app navigates with. Most builders join a constant head
 * with URLEncoder- or Uri-escaped text made of the value returned by
 * DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()), one segment constant and optional
 * arguments. The segment constants are set once at class initialization and shared by every
 * builder, so editing one changes every route that reads it. The device-id, token, account,
 * version and config builders emit their inner route twice: once escaped after the head, and once
 * escaped together with the head behind a further constant. The void navigate and open methods
 * pass a route straight to ARouter or ARouterHelper instead of returning it.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 将所有的跳转URL集中管理
 */
public class RouteUrls {
    /**
     * Each static final String below is computed once, by its own StringDecoder.decode call, when
     * the class is initialized. The builders only concatenate these values, so they stay fixed for
     * the life of the process.
     */
    public static final String DEFAULT_PREFIX = StringDecoder.decode(
            new byte[]{}, 
            new byte[]{});

    // 内部拼接用
    private static final String SEGMENT_SIGN = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_LOG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_CHANNEL_A = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_USER = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_SHARE = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_SPLASH = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_ORIGIN = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_COUNTRY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_ACCOUNT = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_BRAND = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_OS = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_DEVICE_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_SCREEN = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String SEGMENT_DENSITY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_NETWORK = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_CARRIER = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String PREFIX_DEVICE_ID = StringDecoder.decode(new byte[]{}, new byte[]{});;
    public static final String SUFFIX_DEVICE_ID = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_PREFS = StringDecoder.decode(new byte[]{}, new byte[]{});;
    public static final String SEGMENT_LOGIN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_QUERY = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_CONFIG = StringDecoder.decode(new byte[]{}, new byte[]{});;
    public static final String SEGMENT_EVENT = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_LOCALE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_TIMEZONE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_APP_VERSION = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_UPLOAD = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_BUILD = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_PACKAGE = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_INSTALL_TIME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_UPDATE_TIME = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_AD_ID = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String SEGMENT_IMEI = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String SEGMENT_TAG= StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * Read by buildSessionUrl when building and by containsSessionSegment when matching, so
     * changing this value affects both producing and recognising session routes.
     */
    public static final String SEGMENT_SESSION = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String SEGMENT_CHANNEL = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String SEGMENT_VERSION = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String SEGMENT_TOKEN = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_REGION = StringDecoder.decode(new byte[]{}, new byte[]{});

    private static final String SEGMENT_TIME = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Read by buildSeparatedUrl, which joins it without escaping.
     */
    private static final String SEGMENT_SEPARATOR = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String SEGMENT_TIMESTAMP = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Chooses between two constant strings by comparing the stored value against a third constant
     * with equals. The stored value is the receiver of equals, so it must be non-null here.
     */
    public static String getIdentifierState() {
        return DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()).equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Builds an ARouter postcard for a constant path and attaches first and second as int extras
     * under two constant keys. navigation() then starts the route at once; nothing is returned to
     * the caller.
     */
    public static void navigateWithInts(int first, int second) {
        ARouter.getInstance()
                .build(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}))
                .withInt(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}), first)
                .withInt(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}), second)
                .navigation();
    }

    /**
     * Escapes the stored value, SEGMENT_UPLOAD, a joiner, value, another joiner and a flag bit as
     * one component. The flag is written as 1 or 0 rather than true or false, so value 7 with flag
     * true puts the characters 7 and 1 into the encoded part.
     */
    public static String buildUploadUrl(int value, boolean flag) {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_UPLOAD + StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}) + (flag ? 1 : 0));
    }

    /**
     * Same head-plus-escaped shape as the other builders, using SEGMENT_TIME with no arguments.
     */
    public static String buildTimeUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_TIME);
    }

    public static String buildDeviceTagUrl() {
        String path = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{});
        String encoded = null;
        try {
            // The charset name for this two-argument encode is itself a decoded constant. This
            // form declares UnsupportedEncodingException, which is caught here and only printed.
            encoded = URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_DEVICE_TAG, StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return path + encoded;
    }

    public static String buildBuildUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_BUILD);
    }

    public static String buildTagUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_PREFS);
    }

    /**
     * The int code follows SEGMENT_BRAND and a joiner inside the escaped part. Ints append in
     * decimal, so code 42 adds the characters 4 and 2 before escaping.
     */
    public static String buildVersionCodeUrl(int code) {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_BRAND + StringDecoder.decode(new byte[]{}, new byte[]{}) + code);
    }

    /**
     * Adds no head and escapes nothing. The stored value, SEGMENT_SEPARATOR and path are joined
     * verbatim, so path must already be in the form the caller needs.
     */
    public static String buildSeparatedUrl(String path) {
        return DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_SEPARATOR + path;
    }

    public static String buildPackageUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_PACKAGE);
    }

    /**
     * Escapes the stored value followed by SEGMENT_COUNTRY; the segment is chosen by this line,
     * not by the method name.
     */
    public static String buildChannelUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_COUNTRY);
    }

    public static String buildDeviceSuffixUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SUFFIX_DEVICE_ID);
    }

    public static String buildNetworkUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_NETWORK);
    }

    /**
     * The arguments appear in reverse of their parameter order: segmentOne comes right after
     * SEGMENT_REGION and a joiner, then a second joiner and segmentTwo. Swapping the call
     * arguments swaps their positions in the route.
     */
    public static String buildSignedUrl(String segmentTwo, String segmentOne) {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_REGION + StringDecoder.decode(new byte[]{}, new byte[]{}) + segmentOne + StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}) + segmentTwo);
    }

    public static String buildLocaleUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_LOCALE);
    }

    /**
     * Takes its inner text from buildOsPath, so this route and buildOsPath carry the same stored
     * value and SEGMENT_OS. Only this method adds a head and escaping.
     */
    public static String buildSuffixedUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}) + URLEncoder.encode(buildOsPath());
    }

    /**
     * StringBuffer.append(int) writes width and height without a fraction, and append(boolean)
     * writes true or false. For example, base64 "Qg==" with 1080, 1920 and true gives inner text
     * of the form Qg== j 1080 j 1920 j true, where j is a joiner. URLEncoder then turns each '='
     * into %3D. The base64 text is not escaped until that final encode.
     */
    public static String buildDensityQuery(String base64, int width, int height, boolean canScale) {
        return new StringBuffer(StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}))
                .append(URLEncoder.encode(new StringBuffer(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()))
                        .append(SEGMENT_DENSITY)
                        .append(StringDecoder.decode(
                                new byte[]{}, 
                                new byte[]{}))
                        .append(base64)
                        .append(StringDecoder.decode(
                                new byte[]{}, 
                                new byte[]{}))
                        .append(width)
                        .append(StringDecoder.decode(
                                new byte[]{}, 
                                new byte[]{}))
                        .append(height)
                        .append(StringDecoder.decode(
                                new byte[]{}, 
                                new byte[]{}))
                        .append(canScale)
                        .toString()))
                .toString();
    }

    /**
     * Escapes the stored value followed by PREFIX_DEVICE_ID after a constant head.
     */
    public static String buildDevicePrefixUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + PREFIX_DEVICE_ID);
    }

    /**
     * Escapes the stored value followed by SEGMENT_CHANNEL; the segment is chosen here, not by the
     * method name.
     */
    public static String buildImeiUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_CHANNEL);
    }

    /**
     * The format pattern is a decoded constant and receives five arguments in this order: stored
     * value, SEGMENT_TIMESTAMP, param1, param2, timestamp. The result is escaped with Uri.encode
     * rather than URLEncoder, so a space becomes %20 instead of +. Letters, digits and _-!.~'()*
     * stay literal.
     */
    public static String buildFormattedUrl(String param1, String param2, long timestamp) {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + Uri.encode(String.format(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}),
                        DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()),
                        SEGMENT_TIMESTAMP,
                        param1,
                        param2,
                        timestamp));
    }

    /**
     * Picks one of two fixed escaped tails from DeviceInfoCollector.isIdentifierUnset(). Unlike
     * getIdentifierState, it never reads the stored value.
     */
    public static String buildStateUrl() {
        String path = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{});
        if (DeviceInfoCollector.isIdentifierUnset()){
            return path + URLEncoder.encode(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        else{
            return path + URLEncoder.encode(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public static String buildAppVersionUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_APP_VERSION);
    }

    /**
     * Uses the same SEGMENT_USER inner text as buildUserUrl, behind a separately decoded head.
     */
    public static String buildUserTokenUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_USER);
    }

    /**
     * Passes the stored value plus a constant suffix, unescaped, to
     * ARouterHelper.navigateWithFlags, with null as the second argument.
     */
    public static void openLoginPage() {
        ARouterHelper.navigateWithFlags(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + StringDecoder.decode(new byte[]{}, new byte[]{}), null);
    }

    /**
     * Passing null makes buildConfigUrl take its empty-segment branch. The result is therefore
     * built from SEGMENT_TAG, not SEGMENT_QUERY, and no joiner is added.
     */
    public static String buildQueryUrl() {
        return buildConfigUrl(null);
    }

    /**
     * Appends StringConstants8.keyCookieName right after SEGMENT_SCREEN inside the escaped part.
     * buildStaticPathUrl reads the same field, so both routes follow any change to it.
     */
    public static String buildScreenUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_SCREEN + StringConstants8.keyCookieName);
    }

    /**
     * Escapes the same inner text as buildAppVersionUrl, followed by a joiner and hash. Whatever
     * characters hash holds are escaped along with the rest.
     */
    public static String buildLoginUrl(String hash) {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_APP_VERSION + StringDecoder.decode(new byte[]{}, new byte[]{}) + hash);
    }

    /**
     * Its escaped part does not start with the stored value. Instead it wraps
     * StringConstants8.keyCookieName between two constants.
     */
    public static String buildStaticPathUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}) + URLEncoder.encode(StringDecoder.decode(new byte[]{}, new byte[]{}) + StringConstants8.keyCookieName + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String buildSessionUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_SESSION);
    }

    /**
     * count follows SEGMENT_INSTALL_TIME with no joiner, so 12 produces the characters 1 and 2
     * directly after the segment text.
     */
    public static String buildInstallTimeUrl(int count) {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_INSTALL_TIME + count);
    }

    public static String buildConfigPathUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_CONFIG);
    }

    /**
     * Returns the raw inner text, unescaped. Any caller that places it in a URL must escape it, as
     * buildSuffixedUrl does.
     */
    public static String buildOsPath() {
        return DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_OS;
    }

    /**
     * Produces the doubled form. First comes the head with the escaped inner text, then a constant
     * label, then the escaped concatenation of head and inner text.
     */
    public static String buildDeviceIdUrl() {
        String path = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{});
        String encoded = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_TOKEN;
        String result = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}) + URLEncoder.encode(path + encoded);
        // Tracing a head h and inner text a/b: the result is h + a%2Fb + label + encode(h +
        // "a/b"). In the second copy the head is escaped as well, so a '/' or ':' in h reads %2F
        // or %3A there.
        return path + URLEncoder.encode(encoded) + result;
    }

    public static String buildLoginPathUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_LOGIN);
    }

    /**
     * String.contains is a plain substring test, so a path matches wherever SEGMENT_SESSION occurs
     * in it. A null path throws NullPointerException.
     */
    public static boolean containsSessionSegment(String path) {
        return path.contains(SEGMENT_SESSION);
    }

    public static String buildTimezoneUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_TIMEZONE);
    }

    /**
     * version follows SEGMENT_UPDATE_TIME directly, with no joiner. A null version is concatenated
     * as the text null before escaping.
     */
    public static String buildUpdateTimeUrl(String version) {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_UPDATE_TIME + version);
    }

    /**
     * Puts three fixed boolean extras (true, false, true) and the caller's channel string under
     * four constant keys, then navigates. Only channel varies between calls.
     */
    public static void navigateWithOptions(String channel) {
        ARouter.getInstance()
                .build(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}))
                .withBoolean(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}), true)
                .withBoolean(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}), false)
                .withBoolean(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}), true)
                .withString(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}), channel)
                .navigation();
    }

    /**
     * Same ARouterHelper hand-off as openLoginPage, with its own constant suffix.
     */
    public static void navigateToMain() {
        ARouterHelper.navigateWithFlags(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}), null);
    }

    /**
     * Uses the same doubled shape and the same SEGMENT_ACCOUNT inner text as buildAccountUrl, but
     * reads its own decoded constants. Keep the two in step when changing the inner layout.
     */
    public static String buildTokenUrl(int number) {
        String path = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{});
        String encoded = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_ACCOUNT + StringDecoder.decode(new byte[]{}, new byte[]{}) + number;
        String result = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}) + URLEncoder.encode(path + encoded);
        return path + URLEncoder.encode(encoded) + result;
    }

    /**
     * Same ARouterHelper hand-off as openLoginPage, with another constant suffix.
     */
    public static void navigateToAccount() {
        ARouterHelper.navigateWithFlags(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}), null);
    }

    /**
     * id is appended by double-to-string concatenation after SEGMENT_CARRIER. Whole numbers keep a
     * .0 (3 becomes 3.0), and values of 10 million or more switch to E notation (1.0E7).
     */
    public static String buildAdIdUrl(double id) {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_CARRIER + id);
    }

    public static String buildEventUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_EVENT);
    }

    public static String buildQueryPathUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_QUERY);
    }

    /**
     * Logs at error level, under a constant tag and message prefix, the same text it returns. Both
     * calls escape identical input, so the logged URL and the returned URL match.
     */
    public static String buildLoggedUrl() {
        String path = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{});
        String encoded = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_LOG;
        Log.e(StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}), StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}) + path + URLEncoder.encode(encoded));
        return path + URLEncoder.encode(encoded);
    }

    public static String buildShareUrl() {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_SHARE);
    }

    /**
     * Escapes the same stored value and SEGMENT_QUERY as buildQueryPathUrl, then adds a joiner and
     * the caller's segment.
     */
    public static String buildQuerySegmentUrl(String segment) {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_QUERY + StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}) + segment);
    }

    /**
     * Same layout as buildDensityQuery but with double sizes. StringBuffer.append(double) prints
     * 1080.0 where the int version prints 1080, so the two builders produce different text for the
     * same size.
     */
    public static String buildDensityParamString(String base64, double width, double height, boolean canScale) {
        return new StringBuffer(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(URLEncoder.encode(new StringBuffer(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()))
                        .append(SEGMENT_DENSITY)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(base64)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(width)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(height)
                        .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .append(canScale)
                        .toString()))
                .toString();
    }

    /**
     * Doubled form built around SEGMENT_ACCOUNT, a joiner and number. number 5 ends the inner text
     * with 5 both in the escaped copy and inside the re-escaped head-plus-inner copy.
     */
    public static String buildAccountUrl(int number) {
        String path = StringDecoder.decode(new byte[]{}, new byte[]{});
        String encoded = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_ACCOUNT + StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}) + number;
        String result = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}) + URLEncoder.encode(path + encoded);
        return path + URLEncoder.encode(encoded) + result;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both produce the stored value plus
     * SEGMENT_TAG with no joiner. Any other segment is appended after a joiner.
     */
    public static String buildConfigUrl(String segment) {
        String encoded;
        if (TextUtils.isEmpty(segment)){
            encoded = URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_TAG);
        } else {
            encoded = URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_TAG + StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}) + segment);
        }
        // The escaped text is placed into a constant format pattern, and the whole formatted
        // string is escaped again for the second copy. A '%' made by the first encode therefore
        // becomes %25: a '/' reads %2F in the first copy and %252F in the second.
        String formatted = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), encoded);
        String result = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}) + URLEncoder.encode(formatted);
        return formatted + result;
    }

    /**
     * segment is inserted raw between the head and two constants, so callers must pass text
     * already fit for the URL. number follows SEGMENT_ORIGIN with no joiner inside the escaped
     * tail.
     */
    public static String buildOsUrl(String segment, int number) {
        return new StringBuffer(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(segment)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_ORIGIN + number))
                .toString();
    }

    /**
     * Same isIdentifierUnset branch as buildStateUrl, but returns the chosen constant unescaped
     * and without a head.
     */
    public static String getIdentifierPath() {
        if (DeviceInfoCollector.isIdentifierUnset()){
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        else{
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    public static String buildSplashUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_SPLASH);
    }

    /**
     * id follows SEGMENT_AD_ID directly, with no joiner. A null id is concatenated as the text
     * null.
     */
    public static String buildAdUrl(String id) {
        return StringDecoder.decode(
                new byte[]{}, 
                new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_AD_ID + id);
    }

    public static String buildUserUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_USER);
    }

    /**
     * Doubled form around SEGMENT_VERSION; see buildDeviceIdUrl for how the two copies differ.
     */
    public static String buildVersionUrl() {
        String path = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{});
        String encoded = DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug()) + SEGMENT_VERSION;
        String result = StringDecoder.decode(
                new byte[]{}, 
                new byte[]{}) + URLEncoder.encode(path + encoded);
        return path + URLEncoder.encode(encoded) + result;
    }

    /**
     * Escapes the stored value followed by a decoded suffix constant rather than one of the
     * segment fields.
     */
    public static String buildDefaultUrl() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + URLEncoder.encode(DeviceInfoCollector.getOaidFromStore(DebugConfig.isDebug())+StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}));
    }

}
