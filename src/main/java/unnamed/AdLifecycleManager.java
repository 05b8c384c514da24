/*
 * Keeps, as a lazily created singleton that receives activity lifecycle callbacks, shared state
 * linking ad slot IDs to activity class-name fragments. addActivityRule stores a slot's fragments
 * and clears its match. onActivityCreated then marks each slot that has a fragment contained in
 * the new activity's local class name. removeActivityRule drops a slot only after it has matched.
 * recordTouch flags a tap when the same nonzero coordinates arrive twice in a row, and destroying
 * any activity clears that flag and the activity's wrap record.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.manager.ProxyAdFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理广告位与页面的关系，以及点击记录。
 */
public class AdLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private final String configKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * activity自动包装广告层的时候使用，不需要效果的，不需要往这里加记录
     */
    public HashSet<String> wrappedActivities = new HashSet<>();
    //已匹配到页面的广告位ID
    private HashSet<String> matchedActivities = new HashSet<>();
    /**
     * 广告位和页面的关系参数，key为广告位ID，value为页面类名片段列表
     */
    private ConcurrentHashMap<String, ArrayList<String>> activityRules = new ConcurrentHashMap<>();

    /**
     * 广告记录，key为广告位ID，value为已出现过的记录
     */
    private ConcurrentHashMap<String, HashSet<String>> seenRecords = new ConcurrentHashMap<>();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AdLifecycleManager instance = null;
    /**
     * Previous coordinates given to recordTouch, compared with the next pair; both start at 0.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Set by recordTouch, read by isTapDetected, and cleared in resetActivity whenever any
     * activity is destroyed.
     */
    private boolean tapDetected;

    private AdLifecycleManager() {
    }

    public static AdLifecycleManager getInstance() {
        // The outer null check skips locking once the instance exists. The inner check, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (AdLifecycleManager.class) {
                if (null == instance) {
                    instance = new AdLifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否是重复的广告记录
     */
    public boolean isDuplicate(String id, String time) {
        // A null or empty time is never a duplicate and is not stored. The first time for a slot
        // creates its set, and later calls rely on HashSet.add returning false for an element
        // already present. For example, ("a","t1") returns false, a second ("a","t1") returns
        // true, and ("a","t2") returns false. Any exception also yields false.
        if (TextUtils.isEmpty(time)) return false;
        try {
            HashSet<String> hashSet = seenRecords.get(id);
            if (null == hashSet) {
                HashSet<String> timeSet = new HashSet<>();
                timeSet.add(time);
                seenRecords.put(id, timeSet);
                return false;
            }
            return !hashSet.add(time);
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * 移除页面规则
     *
     * @return <p>true 用户移除成功了</p> <p>false 用户没有要移除的规则</p>
     */
    public boolean removeActivityRule(String adId) {
        // Returns false and leaves the rule in place while the slot has not matched a created
        // activity. Otherwise it removes both the match and the fragment list.
        try {
            if (!matchedActivities.contains(adId)) {
                //没有广告位
                return false;
            }
            matchedActivities.remove(adId);
            activityRules.remove(adId);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 存储广告位对应的页面列表
     */
    public void addActivityRule(String adId, ArrayList<String> list) {
        // Replacing a slot's list also clears its match, so the slot counts as matched again only
        // after a later onActivityCreated finds one of the new fragments. The list object itself
        // is stored, not a copy.
        try {
            matchedActivities.remove(adId);
            activityRules.put(adId, list);
        } catch (Exception e) {
        }
    }

    /**
     * A tap is flagged only when this call repeats the previous pair exactly. For example, (120,
     * 340) followed by (120, 340) sets the flag, while (120, 340) followed by (121, 340) does not.
     * A repeat with either coordinate at 0 returns early without updating. Once set, the flag
     * stays true until resetActivity.
     */
    public void recordTouch(float x, float y) {
        if (lastTouchX == x && lastTouchY == y) {
            if (x == 0 || y == 0) {
                return;
            }
            tapDetected = true;
        }
        lastTouchX = x;
        lastTouchY = y;
    }

    public boolean isTapDetected() {
        return tapDetected;
    }

    /**
     * Exceptions are swallowed so that matching never propagates into the host activity's
     * creation.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        try {
            markMatchedActivity(activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        try {
            resetActivity(activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    /**
     * Adds every slot with at least one fragment contained in the local class name. For example,
     * the fragment "Splash" matches "ui.SplashActivity". Slots with a null list are skipped, and
     * nothing is ever unmatched here.
     */
    private void markMatchedActivity(Activity activity) {
        for (Map.Entry<String, ArrayList<String>> en : activityRules.entrySet()) {
            ArrayList<String> ruleList = en.getValue();
            if (null == ruleList) continue;
            for (String rule : ruleList) {
                String activityName = activity.getLocalClassName();
                if (activityName.contains(rule)) {
                    matchedActivities.add(en.getKey());
                }
            }
        }
    }

    /**
     * 给需要的activity加上adView层
     */
    private void wrapActivity(Activity activity) {
        // Wraps only when some slot's fragment occurs in the local class name, and only once per
        // class name until resetActivity removes it. A child must leave the decor view before
        // addView accepts it, so children move one at a time from the highest index down, which
        // keeps the remaining indices valid. The ProxyAdFrameLayout then becomes the decor view's
        // only child.
        String activityName = activity.getLocalClassName();
        boolean needWrap = false;
        for (ArrayList<String> stringArrayList : activityRules.values()) {
            if (null == stringArrayList) continue;
            for (String rule : stringArrayList) {
                String localClassName = activity.getLocalClassName();
                if (localClassName.contains(rule)) {
                    needWrap = true;
                    break;
                }
            }
            if (needWrap) break;
        }
        if (!needWrap) {
            return;
        }
        if (!wrappedActivities.contains(activityName)) {
            Window window = activity.getWindow();
            if (null != window) {
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                if (null != decorView) {
                    FrameLayout absoluteLayout = new ProxyAdFrameLayout(activity);
                    for (int i = decorView.getChildCount() - 1; i >= 0; --i) {
                        View child = decorView.getChildAt(i);
                        if (child != null) {
                            decorView.removeView(child);
                            absoluteLayout.addView(child);
                        }
                    }
                    decorView.addView(absoluteLayout);
                }
            }
            // Recorded even when the window or decor view was null, so the class is not tried
            // again before resetActivity.
            wrappedActivities.add(activityName);
        }
    }

    /**
     * Clears tapDetected for every destroyed activity, not only for wrapped ones.
     */
    private void resetActivity(Activity activity) {
        String activityName = activity.getLocalClassName();
        tapDetected = false;
        wrappedActivities.remove(activityName);
    }

}
