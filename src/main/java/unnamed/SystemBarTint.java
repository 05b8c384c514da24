package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Class which manages system UI tint tasks including a status bar tint and a navigation bar tint
 * <p/>
 * Tint views are only added for bars that are translucent, either through the theme or
 * through window flags.
 */
public class SystemBarTint {

	/**
	 * Default color of navigation and status bar tint
	 */
	public static final int STATUS_BAR_COLOR = 0x99000000;

	private static String systemProperty;

	/**
	 * Returns the system property read via reflection at class load, or null.
	 */
	public static String getSystemProperty() {
		return systemProperty;
	}

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class<?> systemProperties = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
				Method get = systemProperties.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
				get.setAccessible(true);
				systemProperty = (String) get.invoke(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
			} catch (Throwable e) {
				systemProperty = null;
			}
		}
	}

	private final SystemBarConfig config;
	private boolean statusBarTranslucent;
	private boolean navBarTranslucent;
	private View navBarView;
	private View statusBarView;

	private boolean statusBarVisible;
	private boolean navBarVisible;

	/**
	 * Constructor which initialises the SystemTintManager to apply
	 * a system bar tint to the activity
	 *
	 * @param activity The activity to tint
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public SystemBarTint(Activity activity) {

		Window win = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int[] attrs = {
					android.R.attr.windowTranslucentStatus,
					android.R.attr.windowTranslucentNavigation
			};
			TypedArray typedArray = activity.obtainStyledAttributes(attrs);
			try {
				statusBarTranslucent = typedArray.getBoolean(0, false);
				navBarTranslucent = typedArray.getBoolean(1, false);
			} finally {
				typedArray.recycle();
			}
			WindowManager.LayoutParams winParams = win.getAttributes();
			boolean statusFlag = (winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
			if (statusFlag) {
				statusBarTranslucent = true;
			}

			boolean navFlag = (winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
			if (navFlag) {
				navBarTranslucent = true;
			}
		}
		config = new SystemBarConfig(activity, statusBarTranslucent, navBarTranslucent);

		// If there's no Navigation bar, there is nothing to tint there
		if (!config.hasNavigationBar()) {
			navBarTranslucent = false;
		}
		if (statusBarTranslucent) {
			addStatusBarView(activity, decorViewGroup);
		}
		if (navBarTranslucent) {
			addNavBarView(activity, decorViewGroup);
		}

	}

	private void addStatusBarView(Context context, ViewGroup decorViewGroup) {
		statusBarView = new View(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		if (navBarTranslucent && !config.isTablet()) {
			params.rightMargin = config.getNavBarWidthValue();
		}
		statusBarView.setLayoutParams(params);
		statusBarView.setBackgroundColor(STATUS_BAR_COLOR);
		statusBarView.setVisibility(View.GONE);
		decorViewGroup.addView(statusBarView);
	}

	private void addNavBarView(Context context, ViewGroup decorViewGroup) {
		navBarView = new View(context);
		FrameLayout.LayoutParams params;
		if (config.isTablet()) {
			params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getNavBarHeightValue());
			params.gravity = Gravity.BOTTOM;
		} else {
			params = new FrameLayout.LayoutParams(config.getNavBarWidthValue(), ViewGroup.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
		}
		navBarView.setLayoutParams(params);
		navBarView.setBackgroundColor(STATUS_BAR_COLOR);
		navBarView.setVisibility(View.GONE);
		decorViewGroup.addView(navBarView);
	}

	/**
	 * Enable tinting of the system navigation bar
	 * <p/>
	 * If the platform does not have soft navigation keys, this method will do nothing.
	 *
	 * @param tintColor The color of the background tint
	 */
	public void setNavBarColor(int tintColor) {
		if (navBarTranslucent)
			navBarView.setBackgroundColor(tintColor);
	}

	public void setNavBarVisible(boolean show) {

		navBarVisible = show;

		if (navBarTranslucent) {
			navBarView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void setNavBarDrawable(Drawable b) {
		if (navBarTranslucent)
			navBarView.setBackgroundDrawable(b);
	}

	public void setStatusBarVisible(boolean show) {

		statusBarVisible = show;

		if (statusBarTranslucent) {
			statusBarView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isNavBarVisible() {
		return navBarVisible;
	}

	/**
	 * Enable tinting of the system navigation bar
	 * <p/>
	 * If the platform does not have soft navigation keys, this method will do nothing.
	 *
	 * @param res A color resource id
	 */
	public void setNavBarResource(int res) {
		if (navBarTranslucent) navBarView.setBackgroundResource(res);
	}

	/**
	 * Set a tint color for both system bars.
	 *
	 * @param tintColor The tint color to apply.
	 */
	public void setBarColor(int tintColor) {
		setStatusBarColor(tintColor);
		setNavBarColor(tintColor);
	}

	public boolean isStatusBarVisible() {
		return statusBarVisible;
	}

	/**
	 * Gets the wrapped configuration.
	 */
	public SystemBarConfig getConfig() {
		return config;
	}

	/**
	 * Set a resource color for both system bars.
	 *
	 * @param res A color resource id
	 */
	public void setBarResource(int res) {
		setStatusBarResource(res);
		setNavBarResource(res);
	}

	/**
	 * Set a transparency level for both system bars.
	 *
	 * @param alpha The transparency level from 0 to 1
	 */
	public void setBarAlpha(float alpha) {
		setStatusBarAlpha(alpha);
		setNavBarAlpha(alpha);
	}

	/**
	 * Set a drawable for both system bars.
	 *
	 * @param drawable The drawable to use.
	 */
	public void setBarDrawable(Drawable drawable) {
		setStatusBarDrawable(drawable);
		setNavBarDrawable(drawable);
	}


	/**
	 * Enable tinting of the system status bar
	 * <p/>
	 * If translucent system UI modes have not been enabled in either the theme or
	 * via window flags, then this method does nothing.
	 *
	 * @param tintColor The color of the background tint
	 */
	public void setStatusBarColor(int tintColor) {
		if (statusBarTranslucent)
			statusBarView.setBackgroundColor(tintColor);
	}

	public void setStatusBarDrawable(Drawable b) {
		if (statusBarTranslucent)
			statusBarView.setBackgroundDrawable(b);
	}

	/**
	 * Set the transparency of the system status bar tint
	 * <p/>
	 * If translucent system UI modes have not been enabled in either the theme or
	 * via window flags, then this method does nothing.
	 *
	 * @param alpha The transparency of the bar.
	 */
	@TargetApi(11)
	public void setStatusBarAlpha(float alpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		if (statusBarTranslucent) {
			statusBarView.setAlpha(alpha);
		}
	}

	/**
	 * Set the transparency of the system navigation bar tint
	 * <p/>
	 * If the platform does not have soft navigation keys, this method will do nothing.
	 *
	 * @param alpha The transparency of the bar.
	 */
	@TargetApi(11)
	public void setNavBarAlpha(float alpha) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		if (navBarTranslucent) {
			navBarView.setAlpha(alpha);
		}

	}

	/**
	 * Enable tinting of the system status bar using a resource color
	 *
	 * @param res A color resource id
	 */
	public void setStatusBarResource(int res) {
		if (statusBarTranslucent)
			statusBarView.setBackgroundResource(res);
	}

	/**
	 * Class which describes system bar sizing and other characteristics for the
	 * current device configuration
	 */
	public static class SystemBarConfig {
		private static final String RES_ACTION_BAR_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
		/** Key for the navigation bar height resource used in portrait */
		private static final String RES_NAV_BAR_HEIGHT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
		/** Key for the navigation bar height resource used otherwise */
		private static final String RES_NAV_BAR_WIDTH_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
		/** Key for the navigation bar width resource */
		private static final String RES_NAV_BAR_WIDTH_ALT_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
		/**
		 * Key for a boolean config value that may indicate whether or not there is a nav
		 * bar that exists.
		 */
		private static final String RES_HAS_NAV_BAR_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
		private final boolean isPortrait;
		private final int statusBarHeight;
		private final int actionBarHeight;
		private final boolean hasNavBar;
		private final int navBarHeight;
		private final boolean translucentNav;
		private final int navBarWidth;
		private final boolean translucentStatus;
		/**
		 * Should be used to determine whether to use a tablet style layout for the system bars
		 */
		private final float smallestWidthDp;

		/**
		 * Get the height of the system status bar.
		 *
		 * @return The height of the status bar (in pixels)
		 */
		public int getStatusBarHeight() {
			return statusBarHeight;
		}

		public int getActionBarSize() {
			return actionBarHeight;
		}

		public int getToolbarInset(boolean actionBar) {
			int inset = 0;
			if (translucentStatus) {
				inset += statusBarHeight;
			}

			if (actionBar) {
				inset += actionBarHeight;
			}
			return inset;
		}

		/**
		 * Returns whether a navigation bar height was found for the current configuration.
		 *
		 * @return whether the device has a navigation bar
		 */
		public boolean hasNavigationBar() {
			return hasNavBar;
		}

		/**
		 * Get the height of the navigation bar.
		 *
		 * @return The height of the navigation bar (in pixels). If the device does not have
		 * soft navigation keys, this will always return 0.
		 */
		public int getNavBarHeightValue() {
			return navBarHeight;
		}

		public int getNavBarHeightAtBottom() {
			int height = 0;
			if (translucentNav && isTablet()) {
				height = navBarHeight;
			}
			return height;
		}

		public int getNavBarWidthValue() {
			return navBarWidth;
		}

		public int getNavBarWidthAtSide() {
			int width = 0;
			if (translucentNav && !isTablet()) {
				width = navBarWidth;
			}
			return width;
		}

		/**
		 * Determine if the navigation bar sits at the bottom: on large screens or in portrait.
		 *
		 * @return true if the smallest width is at least 600dp or the screen is in portrait.
		 */
		public boolean isTablet() {
			return smallestWidthDp >= 600 || isPortrait;
		}

		@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		private int getActionBarHeight(Context context) {
			int appBarHeight = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				TypedValue tv = new TypedValue();
				context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
				appBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
			}
			return appBarHeight;
		}

		@SuppressLint("NewApi")
		private float getSmallestWidthDp(Activity activity) {
			DisplayMetrics metrics = new DisplayMetrics();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			} else {
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			}
			float widthDp = metrics.widthPixels / metrics.density;
			float heightDp = metrics.heightPixels / metrics.density;
			return Math.min(widthDp, heightDp);
		}

		/**
		 * Get the navigation bar height for the current orientation.
		 *
		 * @return The height in pixels, or 0 if there is no navigation bar.
		 */
		@TargetApi(14)
		private int getNavBarHeight(Context context) {
			Resources res = context.getResources();
			int result = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				if (hasNavBarKey(context))
					result = getDimensionByName(res,
							isPortrait ? RES_NAV_BAR_HEIGHT_KEY : RES_NAV_BAR_WIDTH_KEY);
			}
			return result;
		}

		/**
		 * Get the navigation bar width.
		 *
		 * @return The width in pixels, or 0 if there is no navigation bar.
		 */
		@TargetApi(14)
		private int getNavBarWidth(Context context) {
			Resources res = context.getResources();
			int result = 0;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

				if (hasNavBarKey(context))
					result = getDimensionByName(res, RES_NAV_BAR_WIDTH_ALT_KEY);
			}
			return result;
		}

		@TargetApi(14)
		private boolean hasNavBarKey(Context context) {
			Resources res = context.getResources();
			int resourceId = res.getIdentifier(RES_HAS_NAV_BAR_KEY, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
			if (resourceId != 0) {
				boolean meta = res.getBoolean(resourceId);

				// the system property can force the navigation bar off or on
				if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(getSystemProperty())) {
					return false;
				}

				if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(getSystemProperty())) {
					return true;
				}
				return meta;
			} else {
				return !ViewConfiguration.get(context).hasPermanentMenuKey();
			}
		}

		private int getDimensionByName(Resources res, String key) {
			int result = 0;
			int resourceId = res.getIdentifier(key, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
			if (resourceId > 0) {
				result = res.getDimensionPixelSize(resourceId);
			}
			return result;
		}

		private SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean traslucentNavBar) {
			Resources res = activity.getResources();
			isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
			smallestWidthDp = getSmallestWidthDp(activity);
			statusBarHeight = getDimensionByName(res, StringDecoder.decode(new byte[]{}, new byte[]{}));
			actionBarHeight = getActionBarHeight(activity);
			navBarHeight = getNavBarHeight(activity);
			navBarWidth = getNavBarWidth(activity);
			hasNavBar = navBarHeight > 0;
			translucentStatus = translucentStatusBar;
			this.translucentNav = traslucentNavBar;
		}
	}

}
