/*
 * Detects device and ROM traits from Build fields, system properties and the screen configuration.
 * The static block runs once at class load and reads two ROM properties: first from a properties
 * file (only below API 26), then through a reflectively found getter when the file lacks the key.
 * The results are lowercased into romName and romVersion, which the ROM-type, version and isEmui
 * checks read. Brand, model and manufacturer checks compare lowercased Build fields against
 * decoded markers. The two version checks are each ANDed with isSpecialRom.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("PrivateApi")
public class RomUtils {
	private static final String romMarkerOne = StringDecoder.decode(new byte[]{}, new byte[]{});
	private static final String romMarkerTwo = StringDecoder.decode(new byte[]{}, new byte[]{});
	private static final String romMarkerThree = StringDecoder.decode(new byte[]{}, new byte[]{});
	private static final String emuiMarker = StringDecoder.decode(new byte[]{}, new byte[]{});
	private static final String modelMarker = StringDecoder.decode(new byte[]{}, new byte[]{});
	private static final String modelMarkerTwo = StringDecoder.decode(new byte[]{}, new byte[]{});

	private static final String brandMarker = StringDecoder.decode(new byte[]{}, new byte[]{});
	/**
	 * Build.BOARD must equal an entry exactly; with this empty array no board matches, so
	 * isSpecialRom rests on isEmui alone.
	 */
	private static final String[] boardList = { };

	/**
	 * The first Context given to isLargeScreenCached fixes the answer for the process; later calls
	 * ignore their Context.
	 */
	private static boolean resultCached = false;
	private static boolean cachedLargeScreen = false;
	/**
	 * Lowercased once at class load; the brand checks below use substring matches against it.
	 */
	private static final String brand = Build.BRAND.toLowerCase();

	/**
	 * Both stay null if neither source yields a value or the reflective lookup fails.
	 */
	private static String romName;
	private static String romVersion;

	static {
		// Shared by both reads; on API 26 and up it stays empty, so every key falls through to the
		// reflective getter.
		Properties properties = new Properties();
		// Before API 26 the properties are also loaded from a file under the system root
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			FileInputStream fileInputStream = null;
			try {
				// An open or parse failure is logged and leaves the properties empty or partial;
				// the finally block closes the stream, which is still null if the constructor
				// threw.
				fileInputStream = new FileInputStream(new File(Environment.getRootDirectory(), StringDecoder.decode(new byte[]{}, new byte[]{})));
				properties.load(fileInputStream);
			} catch (Exception e) {
				Logger2.error(StringDecoder.decode(new byte[]{}, new byte[]{}), e, StringDecoder.decode(new byte[]{}, new byte[]{}));
			} finally {
				CommonUtils.closeQuietly(fileInputStream);
			}

		}
		try {
			// If the class or its single-String method cannot be found, both romName and
			// romVersion remain null.
			Class<?> c = Class.forName(StringDecoder.decode(new byte[]{76, 95, 92, 66, 90, 94, 87, 24, 92, 67, 25, 126, 72, 75, 68, 80, 90, 99, 68, 92, 64, 82, 95, 69, 81, 85, 70}, new byte[]{}));
			Method get = c.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
			romName = readRomProperty(properties, get, StringDecoder.decode(new byte[]{95, 94, 22, 93, 92, 66, 90, 24, 70, 89, 25, 91, 84, 74, 67, 92, 88, 93, 24, 93, 81, 90, 72}, new byte[]{}));
			romVersion = readRomProperty(properties, get, StringDecoder.decode(new byte[]{95, 94, 22, 82, 64, 94, 95, 82, 29, 84, 94, 94, 65, 84, 81, 76, 25, 90, 82}, new byte[]{}));
		} catch (Exception e) {
			Logger2.error(StringDecoder.decode(new byte[]{}, new byte[]{}), e, StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
	}

	private static boolean isLargeScreen(Context context) {
		// Keeps only the size bits, so large and xlarge layouts pass while small and normal fail.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isEmui() {
		// Substring test on the lowercased version; a null or empty version gives false.
		return !TextUtils.isEmpty(romVersion) && romVersion.contains(emuiMarker);
	}

	/**
	 * Only a regex match that splits into exactly three parts can clear versionCheck; any other
	 * shape leaves it true. For example, 5.2.3 fails because the third part is below 4, 5.1.9 and
	 * 4.9.9 fail, and 5.2.4 or 6.0.0 pass. A non-numeric part makes parseInt throw
	 * NumberFormatException out of this method.
	 */
	public static boolean isRomVersionSupported() {
		boolean versionCheck = true;
		if (romVersion != null && !romVersion.equals("")) {
			Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
			Matcher matcher = pattern.matcher(romVersion);

			if(matcher.find()) {
				String version = matcher.group();
				if (version != null && !version.equals("")) {
					String[] versionGroup = version.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
					if (versionGroup.length == 3) {
						int versionGroup_0 = Integer.parseInt(versionGroup[0]);
						if (versionGroup_0 < 5)
							versionCheck = false;
						else if (versionGroup_0 == 5) {
							int versionGroup_1 = Integer.parseInt(versionGroup[1]);
							if (versionGroup_1 < 2 || (versionGroup_1 == 2 && Integer.parseInt(versionGroup[2]) < 4))
								versionCheck = false;
						}
					}
				}
			}
		}

		return isSpecialRom() && versionCheck;
	}

	/**
	 * Only the first part counts: 7.1 gives true, 8.0 gives false, and an empty version or no
	 * match gives false.
	 */
	public static boolean isRomVersionBelow8() {
		boolean versionCheck = false;
		if (romVersion != null && !romVersion.equals("")) {
			Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
			Matcher matcher = pattern.matcher(romVersion);

			if(matcher.find()) {
				String version = matcher.group();
				if (version != null && !version.equals("")) {
					String[] versionGroup = version.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
					if (versionGroup.length >= 1) {
						int versionGroup_0 = Integer.parseInt(versionGroup[0]);
						if (versionGroup_0 < 8)
							versionCheck = true;
					}
				}
			}
		}

		return isSpecialRom() && versionCheck;
	}

	public static boolean isRomTypeOne() {
		// equals is called on the decoded string, so a null romName gives false.
		return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(romName);
	}

	@Nullable
	private static String readRomProperty(Properties properties, Method get, String key) {
		String propertyValue = properties.getProperty(key);
		if (propertyValue == null) {
			try {
				propertyValue = (String) get.invoke(null, key);
			} catch (Exception ignore) {
				// No ROM property is accessible, nothing special to be done here
			}
		}

		return propertyValue != null ? propertyValue.toLowerCase() : propertyValue;
	}

	public static boolean isBrandFamilyOne() {
		return (brand.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || brand.contains(StringDecoder.decode(new byte[]{}, new byte[]{})));
	}

	public static boolean isBrandFamilyTwo() {
		return (brand.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) || brand.contains(StringDecoder.decode(new byte[]{}, new byte[]{})));
	}

	public static boolean isModelMatchOne() {
		// The null guard keeps toLowerCase from throwing when MODEL is unset.
		return (Build.MODEL != null && Build.MODEL.toLowerCase().contains(modelMarker));
	}

	public static boolean isSpecialRom() {
		return (isBoardInList(boardList) || isEmui());
	}

	public static boolean isManufacturerMatch() {
		// An exact match against the lowercased manufacturer, unlike the brand checks, which match
		// substrings.
		return Build.MANUFACTURER.toLowerCase().equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	public static boolean isBrandMatch() {
		return brand.contains(brandMarker);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static boolean checkAppOpAllowed(Context context, int appOpCode) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return false;
		}
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

		try {
			Method m = appOps.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), int.class, int.class, String.class);
			int mode = (int) m.invoke(appOps, appOpCode, Binder.getCallingUid(), context.getPackageName());
			return mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static boolean isBoardInList(String[] list) {
		String board = Build.BOARD;
		if (board == null) {
			return false;
		}

		for (String element : list) {
			if (board.equals(element)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The flags are neither volatile nor synchronized, so concurrent first calls may each compute
	 * the value; the result is the same for one configuration.
	 */
	public static boolean isLargeScreenCached(Context context) {
		if (resultCached) {
			return cachedLargeScreen;
		}

		cachedLargeScreen = isLargeScreen(context);
		resultCached = true;

		return cachedLargeScreen;
	}

	public static boolean isRomTypeTwo() {
		return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(romName);
	}

	public static boolean isBrandMatchTwo() {
		return brand.contains(StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	public static boolean isRomTypeThree() {
		return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(romName);
	}

	public static boolean isModelMatchTwo() {
		return (Build.MODEL != null && Build.MODEL.toLowerCase().contains(modelMarkerTwo));
	}

	public static boolean isRomTypeFour() {
		return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(romName);
	}

	public static boolean hasRomName() {
		return !TextUtils.isEmpty(romName);
	}

	public static boolean isAppFlagSet(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat on, the answer comes from the app-op check with code 24.
			return checkAppOpAllowed(context, 24);
		}

		try {
			// Below KitKat, tests bit 27 of ApplicationInfo.flags; shift binds tighter than &, so
			// this reads (flags & (1 << 27)) == (1 << 27).
			return (context.getApplicationInfo().flags & 1 << 27) == 1 << 27;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean isRomTypeFive() {
		return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(romName);
	}

}
