/*
 * Builds analytics events as JSON objects and hands each one to AnalyticsInitializer.trackEvent,
 * keeping the flow's progress in the shared static currentLevel. Each report method starts from
 * buildEvent, adds optional fields through the add helpers, sends the event, then moves
 * currentLevel. Many report methods are guarded by AtomicBoolean flags, so only the first call in
 * the process sends. Session start depends on call order: a reportSessionStart that comes before
 * reportInitialized is held in pendingStart and replayed once initialization is reported.
 * Timestamps set once by the init methods feed the elapsed-time fields added to later events.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter4 {

    public static final String eventNameA = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String eventNameB = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Null until loadCachedFlag first reads preferences, after which the same value is reused for
     * the life of the process.
     */
    public static Boolean cachedFlag;
    /**
     * Progress marker written by the report methods and read by reportSevenEvent and
     * reportEightEvent to decide whether they may send; zero means no report method has run yet.
     */
    public static float currentLevel = 0;

    /**
     * Zero means not yet recorded; each init method writes its timestamp only while it is zero, so
     * the first call wins.
     */
    public static long firstStartMillis;
    public static long launchMillis;
    public static long startMillis;

    /**
     * Starts empty; setExternalId fills it once, and addExternalId adds it to events only when it
     * is non-empty.
     */
    public static String externalId = "";

    /**
     * Set when the session-start event is sent; addSessionDuration reports the milliseconds
     * elapsed since then.
     */
    public static long lastActiveMillis;

    /**
     * Set by reportSessionStart when it runs before initialization has been reported, so that
     * reportInitialized can replay the start.
     */
    public static final AtomicBoolean pendingStart = new AtomicBoolean(false);
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final AtomicBoolean sessionReported = new AtomicBoolean(false);
    /**
     * Shared by reportSevenEvent and reportEightEvent, so at most one of those two events is ever
     * sent.
     */
    public static final AtomicBoolean levelSent = new AtomicBoolean(false);
    /**
     * Shared by the three reportEventFour variants: whichever runs first sends, and the others do
     * nothing.
     */
    public static final AtomicBoolean eventFourSent = new AtomicBoolean(false);
    /**
     * Shared by reportPrimaryFlag and reportSecondaryFlag, so only one of them ever sends.
     */
    public static final AtomicBoolean flagFiveSent = new AtomicBoolean(false);
    public static final AtomicBoolean variantThreeSent = new AtomicBoolean(false);
    public static final AtomicBoolean loggedOnce = new AtomicBoolean(false);

    public static final float LEVEL_ONE = 1.0f;
    public static final float LEVEL_TWO = 2.0f;
    public static final float LEVEL_THREE = 3.0f;
    public static final float LEVEL_SIX = 6.0f;
    public static final float LEVEL_SEVEN = 7.0f;
    public static final float LEVEL_EIGHT = 8.0f;
    public static final float LEVEL_NINE = 9.0f;
    public static final float LEVEL_TEN = 10.0f;

    /**
     * The whole part groups the step and the decimals show which method and branch set the level;
     * for example, reportVariantA sets 2.41 when its flag is true and 2.42 when it is false.
     */
    public static final float STATE_2_4 = 2.4f;
    public static final float STATE_2_42 = 2.42f;
    public static final float STATE_2_41 = 2.41f;
    public static final float STATE_2_3 = 2.3f;
    public static final float STATE_2_31 = 2.31f;
    public static final float STATE_2_32 = 2.32f;
    public static final float STATE_2_1 = 2.1f;
    public static final float STATE_2_12 = 2.12f;

    public static final float STATE_2_2 = 2.2f;
    public static final float STATE_2_22 = 2.22f;

    public static final float STATE_4_1 = 4.1f;
    public static final float STATE_4_2 = 4.2f;
    public static final float STATE_4_3 = 4.3f;

    public static final float STATE_5_1 = 5.1f;

    public static final float STATE_2_5 = 2.5f;
    public static final float STATE_2_11 = 2.11f;
    public static final float STATE_2_21 = 2.21f;
    public static final float STATE_2_51 = 2.51f;
    public static final float STATE_2_52 = 2.52f;
    public static final float STATE_5_2 = 5.2f;

    /**
     * Only the first call does anything, because the compare-and-set flips initialized exactly
     * once.
     */
    public static void reportInitialized() {
        if (initialized.compareAndSet(false, true)) {
            // Read before any other work so a start that was requested earlier is both recorded in
            // the event and replayed below.
            boolean shouldStart = pendingStart.get();
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 6);
            addPlatformInfo(json);
            try {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), shouldStart);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            currentLevel = LEVEL_SIX;
            // Must run before startSession so that startMillis is non-zero when the session-start
            // event adds its elapsed-time field.
            initStartMillis();
            // A session start requested before initialization is reported now.
            if (shouldStart) {
                startSession();
            }
        }
    }

    private static void startSession() {
        reportSessionStart();
    }

    /**
     * If initialization has not been reported yet, the call only sets pendingStart. Otherwise the
     * first call sends the session-start event, and later calls find sessionReported already true
     * and do nothing.
     */
    public static void reportSessionStart() {
        // Defer until initialization has been reported.
        if (!initialized.get()) {
            pendingStart.set(true);
            return;
        }
        if (sessionReported.compareAndSet(false, true)) {
            // Stamped before building the event so that later addSessionDuration calls measure
            // from this moment.
            lastActiveMillis = System.currentTimeMillis();
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 7);
            addPlatformInfo(json);
            try {
                // Elapsed time since initialization; for example, startMillis 1000 and now 4500
                // give 3500. It is skipped while startMillis is still zero.
                if (startMillis > 0) json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis() - startMillis);
                addExternalId(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            currentLevel = LEVEL_SEVEN;
        }
    }

    /**
     * Sends once, recording the flag in the event and moving currentLevel to 3.
     */
    public static void reportLevelThree(boolean flagValue) {
        if (variantThreeSent.compareAndSet(false, true)) {
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 3);
            try {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), flagValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            currentLevel = LEVEL_THREE;
            // Runs after the event is sent, so this event carries no timings, but events sent
            // through addTimings from now on include time since this moment.
            initFirstStartTime();
        }
    }

    /**
     * Copies the caller's fields into the event, adds timings, and sets currentLevel to 4.1; only
     * the first of the three variants to run in the process sends.
     */
    public static void reportEventFour1(JSONObject extraJson) {
        if (eventFourSent.compareAndSet(false, true)) {
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
            // Merging before addTimings means that timing keys overwrite any same-named keys from
            // extraJson, because JSONObject.put replaces existing values.
            mergeJson(json, extraJson);
            addTimings(json);
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            currentLevel = STATE_4_1;
        }
    }

    public static void reportEventFour2(JSONObject extraJson) {
        if (eventFourSent.compareAndSet(false, true)) {
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
            mergeJson(json, extraJson);
            addTimings(json);
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            currentLevel = STATE_4_2;
        }
    }

    public static void reportEventFour3(JSONObject extraJson) {
        if (eventFourSent.compareAndSet(false, true)) {
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
            mergeJson(json, extraJson);
            addTimings(json);
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            currentLevel = STATE_4_3;
        }
    }

    /**
     * Sends once with timings and the flag and sets level 5.1; because it shares flagFiveSent with
     * reportSecondaryFlag, only the first of the two reports.
     */
    public static void reportPrimaryFlag(boolean flagValue) {
        if (flagFiveSent.compareAndSet(false, true)) {
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
            addTimings(json);
            try {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), flagValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            currentLevel = STATE_5_1;
        }
    }

    /**
     * Same as reportPrimaryFlag except that it sets level 5.2.
     */
    public static void reportSecondaryFlag(boolean flagValue) {
        if (flagFiveSent.compareAndSet(false, true)) {
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
            addTimings(json);
            try {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), flagValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
            currentLevel = STATE_5_2;
        }
    }

    /**
     * Not guarded, so every call sends and resets currentLevel to 1 even if it was higher; the
     * level can therefore move backwards.
     */
    public static void reportStateOne() {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        currentLevel = LEVEL_ONE;
    }

    /**
     * Like reportStateOne: sends on every call and sets currentLevel to 2.
     */
    public static void reportStateTwo() {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        currentLevel = LEVEL_TWO;
    }

    /**
     * Sends an event at level 50 and sets currentLevel to 2.4. Passing an empty value makes
     * addStrings write only the key field.
     */
    public static void reportStateTwoFour() {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        currentLevel = STATE_2_4;
    }

    /**
     * Sends a level-51 event whose value field is one of two fixed strings chosen by flagValue,
     * then records which branch ran in currentLevel.
     */
    public static void reportVariantA(boolean flagValue) {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}),
                flagValue ? StringDecoder.decode(new byte[]{-56, -95, -76, -42, -79, -72}, new byte[]{}) : StringDecoder.decode(new byte[]{-53, -70, -86, -41, -114, -86}, new byte[]{}));
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        if (flagValue) {
            currentLevel = STATE_2_41;
        } else {
            currentLevel = STATE_2_42;
        }
    }

    /**
     * Same as reportStateTwoFour but sets currentLevel to 2.3; it pairs with reportVariantB.
     */
    public static void reportStateTwoThree() {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        currentLevel = STATE_2_3;
    }

    public static void reportVariantB(boolean flagValue) {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}),
                flagValue ? StringDecoder.decode(new byte[]{-56, -95, -76, -42, -79, -72}, new byte[]{}) : StringDecoder.decode(new byte[]{-53, -70, -86, -41, -114, -86}, new byte[]{}));
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        if (flagValue) {
            currentLevel = STATE_2_31;
        } else {
            currentLevel = STATE_2_32;
        }
    }

    /**
     * Same shape as reportStateTwoFour with currentLevel 2.1; it pairs with reportVariantC.
     */
    public static void reportStateTwoOne() {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        currentLevel = STATE_2_1;
    }

    public static void reportVariantC(boolean flagValue) {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}),
                flagValue ? StringDecoder.decode(new byte[]{-56, -95, -76, -42, -79, -72}, new byte[]{}) : StringDecoder.decode(new byte[]{-53, -70, -86, -41, -114, -86}, new byte[]{}));
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        if (flagValue) {
            currentLevel = STATE_2_11;
        } else {
            currentLevel = STATE_2_12;
        }
    }

    /**
     * Same shape as reportStateTwoFour with currentLevel 2.2; it pairs with reportVariantD.
     */
    public static void reportStateTwoTwo() {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        currentLevel = STATE_2_2;
    }

    public static void reportVariantD(boolean flagValue) {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}),
                flagValue ? StringDecoder.decode(new byte[]{-56, -95, -76, -42, -79, -72}, new byte[]{}) : StringDecoder.decode(new byte[]{-53, -70, -86, -41, -114, -86}, new byte[]{}));
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        if (flagValue) {
            currentLevel = STATE_2_21;
        } else {
            currentLevel = STATE_2_22;
        }
    }

    /**
     * Same shape as reportStateTwoFour with currentLevel 2.5; it pairs with reportVariantE.
     */
    public static void reportStateTwoFive() {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        currentLevel = STATE_2_5;
    }

    public static void reportVariantE(boolean flagValue) {
        JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        addStrings(json, StringDecoder.decode(new byte[]{}, new byte[]{}),
                flagValue ? StringDecoder.decode(new byte[]{-56, -95, -76, -42, -79, -72}, new byte[]{}) : StringDecoder.decode(new byte[]{-53, -70, -86, -41, -114, -86}, new byte[]{}));
        AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        if (flagValue) {
            currentLevel = STATE_2_51;
        } else {
            currentLevel = STATE_2_52;
        }
    }

    /**
     * Sends only while 1 ≤ currentLevel < 7. For example, at 4.1 it sends, at 7 (after the
     * session-start event) it is skipped, and at 0 nothing has been reported yet, so it returns.
     */
    public static void reportSevenEvent(@NonNull String value) {
        if (currentLevel < LEVEL_ONE) return;
        // The level check comes first, so a skipped call leaves levelSent false and
        // reportEightEvent can still send later.
        if (currentLevel < LEVEL_SEVEN && levelSent.compareAndSet(false, true)) {
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 9);
            addTimings(json);
            try {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addExternalId(json);
            addSessionDuration(json);
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
    }

    /**
     * Sends only while 1 ≤ currentLevel < 8. At level 7 this event still sends where
     * reportSevenEvent would not, unless one of the two has already claimed levelSent.
     */
    public static void reportEightEvent(@NonNull String value) {
        if (currentLevel < LEVEL_ONE) return;
        if (currentLevel < LEVEL_EIGHT && levelSent.compareAndSet(false, true)) {
            JSONObject json = buildEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), 10);
            addTimings(json);
            try {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addExternalId(json);
            addSessionDuration(json);
            AnalyticsInitializer.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), json);
        }
    }

    /**
     * Every event carries its name, its integer level and the cached preference flag. If put
     * throws, the exception is printed and the partly filled object is still returned, so the
     * result is never null.
     */
    @NonNull
    public static JSONObject buildEvent(@NonNull String name, int level) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), name);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), level);
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loadCachedFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sets false rather than null, so later loadCachedFlag calls return false without reading
     * preferences again.
     */
    public static void resetCachedFlag() {
        cachedFlag = false;
    }

    /**
     * Records the launch time once; later calls keep the first value. The string built below is
     * never used.
     */
    public static void initLaunchTime() {
        if (launchMillis == 0) {
            launchMillis = System.currentTimeMillis();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String log = StringDecoder.decode(new byte[]{}, new byte[]{}) + launchMillis;
        }
    }

    /**
     * Called from reportInitialized; it fixes the base for the session-start elapsed-time field.
     */
    public static void initStartMillis() {
        if (startMillis == 0) {
            startMillis = System.currentTimeMillis();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String log = StringDecoder.decode(new byte[]{}, new byte[]{}) + startMillis;
        }
    }

    /**
     * Called from reportLevelThree; once it is set, addTimings adds a second elapsed field.
     */
    public static void initFirstStartTime() {
        if (firstStartMillis == 0) {
            firstStartMillis = System.currentTimeMillis();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String log = StringDecoder.decode(new byte[]{}, new byte[]{}) + firstStartMillis;
        }
    }

    /**
     * The first non-empty id is kept; later ids, and empty or null ones, are ignored.
     */
    public static void setExternalId(String id) {
        if (TextUtils.isEmpty(externalId)) {
            if (!TextUtils.isEmpty(id)) externalId = id;
        }
    }

    /**
     * Adds the time since launchMillis unconditionally. The time since firstStartMillis is added
     * only after reportLevelThree has set that timestamp.
     */
    public static void addTimings(@NonNull JSONObject json) {
        if (json == null) return;
        try {
            long now = System.currentTimeMillis();
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), now - launchMillis);
            if (firstStartMillis > 0) json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), now - firstStartMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses one of three fixed strings: the first if RootChecker flags the environment;
     * otherwise the second or third, depending on whether preferences allow ads.
     */
    public static void addPlatformInfo(@NonNull JSONObject json) {
        if (json == null) return;
        String value;
        if (RootChecker.isSuspiciousEnvironment(AppUtils3.getApplication())) {
            value = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            if (AppPreferences.getInstance().canShowAds()) {
                value = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                value = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
        try {
            json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds time since the session-start event only after reportSessionStart has stamped
     * lastActiveMillis.
     */
    public static void addSessionDuration(@NonNull JSONObject json) {
        if (json == null) return;
        try {
            if (lastActiveMillis > 0) {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis() - lastActiveMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing until setExternalId has stored a non-empty id.
     */
    public static void addExternalId(@NonNull JSONObject json) {
        if (json == null) return;
        if (!TextUtils.isEmpty(externalId)) {
            try {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), externalId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty key or value is skipped on its own, so callers that pass "" as the value get only
     * the key field.
     */
    public static void addStrings(@NonNull JSONObject json, @NonNull String key, String value) {
        if (json == null) return;
        try {
            if (!TextUtils.isEmpty(key)) json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), key);
            if (!TextUtils.isEmpty(value)) json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every top-level key from source into target, replacing matches. An exception stops
     * the copy silently and leaves the keys already copied in place.
     */
    public static void mergeJson(JSONObject target, JSONObject source) {
        if (target == null || source == null) return;
        try {
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        } catch (Exception ignored) {}
    }

    public static boolean loadCachedFlag() {
        // Lazy load: preferences are read on the first call only, unless resetCachedFlag has set
        // the value first.
        if (cachedFlag == null) cachedFlag = AppPreferences.getInstance().isValueSet();
        return cachedFlag;
    }

    /**
     * Routes to reportSessionStart, so after the first session report it does nothing, because
     * sessionReported is never cleared.
     */
    public static void resumeSession() {
        startSession();
    }

    /**
     * Same as resumeSession; it only sends if no session-start event has been reported yet.
     */
    public static void restartSession() {
        startSession();
    }
}
