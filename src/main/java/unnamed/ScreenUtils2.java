/*
 * Collects static helpers that read screen size, density, window flags, locale, system settings
 * and device features from an Android Context, Activity or View. Unit conversions scale by the
 * density or the scaled density and round by adding 0.5 before the int cast. The height helpers
 * all go through getScreenSize, which starts from DisplayMetrics and overwrites the size through
 * reflective Display calls. They then adjust that size by orientation, by whether there is a
 * cutout and by RomUtils checks. Settings lookups read Settings.Secure or Settings.Global integers
 * with a default of 0, and featureCache is the only mutable state, filled lazily on the first
 * hasSystemFeatures call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.Locale;

public class ScreenUtils2 {
   private static final String systemUiKey = StringDecoder.decode(new byte[]{}, new byte[]{});
   private static final String secureNavKey = StringDecoder.decode(new byte[]{}, new byte[]{});
   private static final String secureGestureKey = StringDecoder.decode(new byte[]{}, new byte[]{});
   private static final String globalNavKey = StringDecoder.decode(new byte[]{}, new byte[]{});
   private static final String globalDevKey = StringDecoder.decode(new byte[]{}, new byte[]{});
   /**
    * Read once from system resources when the class loads, so pxToDpDefault and dpToPxWithDensity
    * ignore any per-context density that getDensity(context) would return.
    */
   public static final float density = Resources.getSystem().getDisplayMetrics().density;
   /**
    * Null until hasSystemFeatures first runs; after that the cached answer is returned for every
    * context.
    */
   private static Boolean featureCache = null;

   public static boolean isAtLeastLollipop() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
   }

   /**
    * Clears window flag bits 1024 and 512, undoing what setFullscreenFlags adds; each call clears
    * one bit, so their order does not matter.
    */
   public static void clearFullscreenFlags(Activity activity) {
      Window window = activity.getWindow();
      window.clearFlags(1024);
      window.clearFlags(512);
   }

   public static int getActionBarHeight(Context context) {
      TypedValue value = new TypedValue();
      // resolveAttribute returns false when the theme defines no action bar size, and then 0 is
      // returned instead of a pixel value.
      if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
         return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
      } else {
         return 0;
      }
   }

   /**
    * A missing setting reads as 0, so an absent key also reports true.
    */
   public static boolean isNavigationHidden(Context context) {
      return Settings.Secure.getInt(context.getContentResolver(), secureGestureKey, 0) == 0;
   }

   public static float getDensity(Context context) {
      return context.getResources().getDisplayMetrics().density;
   }

   /**
    * Rounds half up for positive input: 100 px at density 3.0 gives 33.33 + 0.5, truncated to 33.
    */
   public static int pxToDp(Context context, int px) {
      return (int)(px / getDensity(context) + 0.5);
   }

   public static void setFullscreenFlags(Activity activity) {
      Window window = activity.getWindow();
      window.addFlags(512);
      window.addFlags(1024);
   }

   public static boolean isNotFullscreen(Context context) {
      // Contexts that are not an Activity have no window to inspect and always report true.
      if (!(context instanceof Activity)) {
         return true;
      } else {
         // Masks out bit 1024 and compares it with itself, so other flags set on the window do not
         // affect the result.
         return (((Activity)context).getWindow().getAttributes().flags & 1024) != 1024;
      }
   }

   public static int pxToDpDefault(float px) {
      return (int)(px / density + 0.5F);
   }

   public static String getLocaleString(Context context) {
      Configuration configuration = context.getResources().getConfiguration();
      Locale locale;
      // From API 24 the first entry of the locale list is used; older releases only offer the
      // single configuration locale field.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         locale = configuration.getLocales().get(0);
      } else {
         locale = configuration.locale;
      }

      return locale.getLanguage() + StringDecoder.decode(new byte[]{}, new byte[]{}) + locale.getCountry();
   }

   /**
    * Returns -1, not 0, when the dimension resource is not found; getNavBarHeight relies on that
    * sign to pick its fallback.
    */
   private static int getStatusBarHeight(Context context) {
      Resources resources = context.getResources();
      int identifier = resources.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
      return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : -1;
   }

   public static boolean hasPermanentMenuKey2(Context context) {
      int sdkInt = Build.VERSION.SDK_INT;
      // Below API 11 the answer is always true, for API levels 11 to 13 it is always false, and
      // only from 14 on is ViewConfiguration asked.
      if (sdkInt < 11) {
         return true;
      } else return sdkInt >= 14 && ViewConfiguration.get(context).hasPermanentMenuKey();
   }

   /**
    * Returns {width, height} in pixels.
    */
   private static int[] getScreenSize(Context context) {
      int[] size = new int[2];
      Display display = ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;

      // Width and height start from DisplayMetrics; each reflective read below replaces them as it
      // succeeds, and a failure keeps whatever was assigned before it.
      try {
         width = (Integer) Display.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(display);
         height = (Integer) Display.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{})).invoke(display);
      } catch (Exception e) {
         // keep the values read so far
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
         try {
            Point point = new Point();
            display.getRealSize(point);
            // If this reflective call throws, the size already filled in by getRealSize is not
            // used, because the assignments to width and height come after it.
            Display.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Point.class).invoke(display, point);
            width = point.x;
            height = point.y;
         } catch (Exception e) {
            // keep the values read so far
         }
      }

      size[0] = width;
      size[1] = height;
      return size;
   }

   public static boolean isGlobalFlagSet(Context context) {
      // Any nonzero value of the global setting counts as set; a missing key reads as 0.
      return Settings.Global.getInt(context.getContentResolver(), globalDevKey, 0) != 0;
   }

   public static boolean hasNoHardwareKeys(Context context) {
      // The result is true only when the device reports neither a permanent menu key nor key code
      // 4.
      boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
      boolean hasBackKey = KeyCharacterMap.deviceHasKey(4);
      return !hasMenuKey && !hasBackKey;
   }

   public static boolean isSecureFlagSet(Context context) {
      return Settings.Secure.getInt(context.getContentResolver(), secureNavKey, 0) != 0;
   }

   public static boolean isSpecificCountry(Context context) {
      Configuration configuration = context.getResources().getConfiguration();
      Locale locale;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
         locale = configuration.getLocales().get(0);
      } else {
         locale = configuration.locale;
      }

      return locale.getCountry().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}));
   }

   /**
    * Returns false whenever the reflective check returns false or throws; when
    * RomUtils.isRomTypeOne() holds the secure setting decides, and otherwise the result is true.
    */
   public static boolean shouldCheckSecureFlag(Context context) {
      if (!checkSystemUiHidden()) {
         return false;
      } else if (RomUtils.isRomTypeOne()) {
         return isSecureFlagSet(context);
      } else {
         return true;
      }
   }

   public static int getActivityScreenHeight(Activity activity) {
      // Checks the activity for a display cutout first and passes the answer to getContentHeight.
      boolean hasCutout = DeviceUtils2.hasDisplayCutout(activity);
      return getContentHeight((Context)activity, hasCutout);
   }

   public static DisplayMetrics getDisplayMetrics2(Context context) {
      return context.getResources().getDisplayMetrics();
   }

   public static int getViewHeight(View view) {
      return getContentHeight(view.getContext(), DeviceUtils2.hasDisplayCutout(view));
   }

   /**
    * Under RomUtils.isRomTypeTwo() a missing resource gives 0. Otherwise the resource id is read
    * reflectively from a field of a class loaded by name, and any failure there prints the stack
    * trace and also gives 0.
    */
   public static int getNavigationBarHeight(Context context) {
      if (RomUtils.isRomTypeTwo()) {
         Resources resources = context.getResources();
         int identifier = resources.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
         return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
      }

      try {
         Class<?> dimenClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
         Object instance = dimenClass.newInstance();
         // The field value is turned into text and parsed, so a non-numeric value throws
         // NumberFormatException and ends in the catch.
         int resourceId = Integer.parseInt(dimenClass.getField(StringDecoder.decode(new byte[]{}, new byte[]{})).get(instance).toString());
         if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return 0;
   }

   /**
    * Starts from screenSize[0] and changes it in two cases only. Without a cutout, in orientation
    * 2, with RomUtils.isRomTypeThree() true and API below 26, it subtracts twice the edge inset:
    * 2340 minus 2 × 40 gives 2260. With a cutout, in orientation 2, with RomUtils.isRomTypeFour()
    * true and isNavigationHidden false, it subtracts the second cutout size entry. Every other
    * case returns screenSize[0] unchanged.
    */
   public static int getContentHeight(Context context, boolean hasCutout) {
      int[] screenSize = getScreenSizeArray(context);
      int result = screenSize[0];
      int landscape;
      if (context.getResources().getConfiguration().orientation == 2) {
         landscape = 1;
      } else {
         landscape = 0;
      }

      if (!hasCutout) {
         result = screenSize[0];
         if (landscape != 0) {
            result = screenSize[0];
            if (RomUtils.isRomTypeThree()) {
               result = screenSize[0];
               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                  result = screenSize[0] - DensityUtil.getEdgeInset(context) * 2;
               }
            }
         }

         return result;
      } else {
         result = screenSize[0];
         if (landscape != 0) {
            result = screenSize[0];
            if (RomUtils.isRomTypeFour()) {
               if (!isNavigationHidden(context)) {
                  result = DeviceUtils2.getCutoutSize(context)[1];
                  result = screenSize[0] - result;
               } else {
                  result = screenSize[0];
               }
            }
         }

         return result;
      }
   }

   /**
    * Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5, cast to 28.
    */
   public static int dpToPx(Context context, int dp) {
      return (int)(getDensity(context) * dp + 0.5);
   }

   /**
    * The annotation marks API 17 because Settings.Global does not exist on earlier releases.
    */
   @TargetApi(17)
   public static boolean isGlobalSettingOff(Context context) {
      return Settings.Global.getInt(context.getContentResolver(), globalNavKey, 0) == 0;
   }

   /**
    * Calls a static no-argument method of a class found by name, then a no-argument boolean method
    * on the object it returns; setAccessible lets both run even when not public. Any exception,
    * including a null instance or a non-boolean result, leaves the result false.
    */
   private static boolean checkSystemUiHidden() {
      boolean result = false;

      try {
         Method getInstanceMethod = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{})).getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
         getInstanceMethod.setAccessible(true);
         Object instance = getInstanceMethod.invoke((Object) null);
         Method checkMethod = instance.getClass().getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
         checkMethod.setAccessible(true);
         boolean value = (Boolean) checkMethod.invoke(instance);
         result = value;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }

   /**
    * Mirrors getContentHeight on screenSize[1] with orientation 1; when there is a cutout the raw
    * value is returned with no adjustment.
    */
   private static int getContentHeightNoNav(Context context, boolean hasCutout) {
      int[] screenSize = getScreenSizeArray(context);
      int result = screenSize[1];
      int portrait;
      if (context.getResources().getConfiguration().orientation == 1) {
         portrait = 1;
      } else {
         portrait = 0;
      }

      if (!hasCutout) {
         result = screenSize[1];
         if (portrait != 0) {
            result = screenSize[1];
            if (RomUtils.isRomTypeThree()) {
               result = screenSize[1];
               if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                  result = screenSize[1] - DensityUtil.getEdgeInset(context) * 2;
               }
            }
         }

         return result;
      } else {
         return screenSize[1];
      }
   }

   public static int getViewContentHeight(View view) {
      return getContentHeightNoNav(view.getContext(), DeviceUtils2.hasDisplayCutout(view));
   }

   public static boolean isFullscreen(Activity activity) {
      return (activity.getWindow().getAttributes().flags & 1024) == 1024;
   }

   /**
    * Uses scaledDensity, which includes the user's font scale: 14 sp at a scaled density of 3.0
    * gives 42 + 0.5, cast to 42.
    */
   public static int spToPx(Context context, int sp) {
      return (int)(getScaledDensity(context) * sp + 0.5);
   }

   public static boolean isExternalStorageMounted() {
      // The decoded constant is the receiver of equals, so a null storage state yields false
      // rather than throwing.
      return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(Environment.getExternalStorageState());
   }

   public static int getScreenWidth(Context context) {
      DisplayMetrics metrics = getDisplayMetrics2(context);
      return metrics.widthPixels;
   }

   public static int getActivityContentHeight(Activity activity) {
      boolean hasCutout = DeviceUtils2.hasDisplayCutout(activity);
      return getContentHeightNoNav(activity, hasCutout);
   }

   /**
    * Devices with a permanent menu key or key code 4 get 0. Otherwise the value from
    * getStatusBarHeight is used, and only when that is -1 does the method fall back to screen
    * height minus getFullScreenHeight, for example 2400 − 2280 = 120.
    */
   public static int getNavBarHeight(Context context) {
      if (!hasNoHardwareKeys(context)) {
         return 0;
      } else {
         int height = getStatusBarHeight(context);
         return height >= 0 ? height : getScreenSizeArray(context)[1] - getFullScreenHeight(context);
      }
   }

   public static boolean isPackageInstalled(Context context, String packageName) {
      // getPackageInfo signals an unknown package by throwing NameNotFoundException, which maps to
      // false.
      try {
         PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
         if (packageInfo != null) {
            return true;
         }
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }

      return false;
   }

   public static int pxToSp(Context context, int px) {
      return (int)(px / getScaledDensity(context) + 0.5);
   }

   /**
    * Either of the two features is enough; the result is computed once and reused, even for a
    * different context later.
    */
   public static final boolean hasSystemFeatures(Context context) {
      if (featureCache == null) {
         PackageManager packageManager = context.getPackageManager();
         boolean hasFirstFeature = packageManager.hasSystemFeature(StringDecoder.decode(new byte[]{}, new byte[]{}));
         boolean hasSecondFeature = packageManager.hasSystemFeature(StringDecoder.decode(new byte[]{}, new byte[]{}));
         featureCache = hasFirstFeature || hasSecondFeature;
      }

      return featureCache;
   }

   /**
    * Public wrapper around the private size computation; each call queries the display again and
    * allocates a new array.
    */
   public static int[] getScreenSizeArray(Context context) {
      return getScreenSize(context);
   }

   public static float getScaledDensity(Context context) {
      return context.getResources().getDisplayMetrics().scaledDensity;
   }

   public static int dpToPxWithDensity(int dp) {
      return (int)(dp * density + 0.5F);
   }

   @SuppressLint({"MissingPermission"})
   public static boolean isNetworkConnected(Context context) {
      // Returns true for any non-null active NetworkInfo without checking its connection state.
      return ((ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getActiveNetworkInfo() != null;
   }

   /**
    * Adds getStatusBarHeight to the DisplayMetrics height only when RomUtils.isRomTypeTwo() holds
    * and the global setting read by isGlobalFlagSet is nonzero.
    */
   public static int getFullScreenHeight(Context context) {
      int height = getDisplayMetrics2(context).heightPixels;
      return RomUtils.isRomTypeTwo() && isGlobalFlagSet(context) ? height + getStatusBarHeight(context) : height;
   }
}
