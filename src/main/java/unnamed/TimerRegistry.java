/*
 * Keeps one AdTimer per loader name in a static map shared by the whole process. register creates
 * the timer and takes its duration from a numeric token inside the name. Every other method looks
 * the timer up by that exact name and forwards to it, doing nothing when the name was never
 * registered, while get returns null in that case.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class TimerRegistry {

    /**
     * The key is the full loader name string, so lookups must use the same string that was passed
     * to register.
     */
    private static Map<String, AdTimer> timers = new HashMap<>();


    public static void register(String adLoaderName) {
        var timer = new AdTimer();
        // Each character of the decoded delimiter string splits tokens, and the delimiters
        // themselves are not returned as tokens.
        var st = new StringTokenizer(adLoaderName, StringDecoder.decode(new byte[]{},
                new byte[]{}), false);
        var timeout = 0L;
        while (st.hasMoreTokens()) {
            var tmp = st.nextToken();
            // Only the first token starting with the decoded prefix counts. The break after it
            // stops the scan whether or not the parse succeeds, and with no such token the timeout
            // stays 0.
            if (tmp != null && tmp.startsWith(StringDecoder.decode(new byte[]{},
                    new byte[]{}))) {
                try {
                    // replace strips every occurrence of the prefix in the token, not just the
                    // leading one, before the rest is parsed as a long.
                    timeout = Long.parseLong(tmp.replace(StringDecoder.decode(new byte[]{},
                            new byte[]{}), ""));
                    break;
                } catch (Exception e) {
                    // 首个匹配项解析失败时使用默认值 0
                    break;
                }
            }
        }

        timer.setDuration(timeout);
        // Registering a name again replaces its timer with a fresh one, discarding the old timer's
        // state.
        timers.put(adLoaderName, timer);
    }

    /**
     * These forwarders take effect only after register has run for the name. Calls made earlier
     * are lost, not queued.
     */
    public static void pause(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.pause();
        }
    }

    public static void resume(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.resume();
        }
    }

    public static void markLoaded(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markLoaded();
        }
    }

    public static void markFailed(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markFailed();
        }
    }

    public static void markShown(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markShown();
        }
    }

    public static void markClicked(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markClicked();
        }
    }

    public static void markClosed(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markClosed();
        }
    }

    public static void markReady(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markReady();
        }
    }

    /**
     * Unlike the forwarders, this returns null for an unregistered name, so callers must check the
     * result.
     */
    public static AdTimer get(String adLoaderName) {
        return timers.get(adLoaderName);
    }

    public static void markSkipped(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markSkipped();
        }
    }

    public static void markExpired(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markExpired();
        }
    }

    public static void markRequested(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markRequested();
        }
    }

    public static void markFilled(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markFilled();
        }
    }

    public static void markCancelled(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markCancelled();
        }
    }

    public static void markDismissed(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markDismissed();
        }
    }

    public static void markError(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markError();
        }
    }

    public static void markCompleted(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markCompleted();
        }
    }

    public static void markTimeout(String adLoaderName) {
        var timer = timers.get(adLoaderName);
        if (timer != null) {
            timer.markTimeout();
        }
    }
}
