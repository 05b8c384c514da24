/*
 * Carries one app visibility change on the event bus; the state should be one of the two
 * constants, but the constructor accepts any int without checking.
 */
package unnamed;

/**
 * Posted on the event bus by ActivityTracker when the app comes to the foreground
 * ({@link #FOREGROUND}: the first activity started) or goes to the background
 * ({@link #BACKGROUND}: the last one stopped).
 */
public class AppStateEvent {

    public static final int FOREGROUND = 1;

    public static final int BACKGROUND = 2;

    private final int state;

    public AppStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
