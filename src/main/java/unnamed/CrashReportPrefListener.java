package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.syvetor.basis.crashreport.ReportingInteractionMode;

/**
 * Add this OnSharedPreferenceChangeListener to your application to start or stop crash reporting
 * when the enabled preference changes.
 */
public class CrashReportPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String PREF_SUFFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String PREF_PREFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String START_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String STOP_ACTION = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String PACKAGE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String EXTRA_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String ENABLED_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String REPORT_PATH_PREFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String REPORT_URI_PREFIX = StringDecoder.decode(new byte[]{}, new byte[]{});
	public static final String INTERACTION_MODE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
	private static final String PREF_ENABLED_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});

	public SharedPreferences preferences = null;
	private Context context = null;

	/**
	 * Initialise the Crash Report sending. This also registers this listener on the default shared
	 * preferences to follow changes to the enabled status.
	 */
	public void init(Context context) {

		this.context = context;

		preferences = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
		preferences.registerOnSharedPreferenceChangeListener(this);

		boolean enabled = false;
		try {
			enabled = preferences.getBoolean(PREF_ENABLED_KEY, true);
		} catch (Exception e) {
			// do nothing
		}

		if (enabled) {
			// register our exception handler
			startReporting();
		} else {
			Logger3.logDebugMessage(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
	}

	private void startReporting() {
		Logger3.logDebugMessage(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{}));

		// register our exception handler
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.setReportUri(buildReportUri());
		crashHandler.setInteractionMode(getInteractionMode());
		crashHandler.setExtras(buildExtras());
		crashHandler.init(context.getApplicationContext());

		crashHandler.startSendThread();
	}

	/**
	 * This is where we build our extras. By default no extras are added.
	 * 
	 * @return the extras passed to the crash handler
	 */
	public Bundle buildExtras() {
		Bundle extras = new Bundle();

		return extras;
	}

	/**
	 * This builds the report sender URI.
	 * 
	 * @return the URI used to report exceptions
	 */
	public Uri buildReportUri() {
		return Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + getUriPath() + StringDecoder.decode(new byte[]{}, new byte[]{}));
	}

	/**
	 * This returns the reporting interaction mode. This defaults to Notification.
	 * 
	 * @return the reporting interaction mode.
	 */
	public ReportingInteractionMode getInteractionMode() {
		return ReportingInteractionMode.NOTIFICATION;
	}

	/**
	 * This returns the path part of the URI used to send report data. Override and return a
	 * different value to use another path.
	 * 
	 * @return the path part of the URI used to report exceptions.
	 */
	public String getUriPath() {
		return StringDecoder.decode(new byte[]{}, new byte[]{});
	}

	// starts or stops reporting when the enabled preference changes; other keys are ignored
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		if (PREF_ENABLED_KEY.equals(key)) {
			Boolean enabled = false;
			try {
				enabled = preferences.getBoolean(PREF_ENABLED_KEY, true);
			} catch (Exception e) {
				// do nothing
			}

			if (enabled) {
				// start or update reporting
				startReporting();
			} else {
				// stop reporting
				CrashHandler.getInstance().restoreDefaultHandler();
			}
		}
	}
}
