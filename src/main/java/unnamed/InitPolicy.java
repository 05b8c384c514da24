/*
 * One shared, mutable flag, false until the host sets it.
 */
package unnamed;

/**
 * Whether the networks start as soon as they are registered, or wait until the host allows it
 * (for instance until the user accepted the privacy policy).
 */
public class InitPolicy {

    private static final InitPolicy INSTANCE = new InitPolicy();

    /**
     * volatile so that a change on one thread is seen by the next read on any other.
     */
    private volatile boolean initDelayed;

    public static InitPolicy getInstance() {
        return INSTANCE;
    }

    public boolean isInitDelayed() {
        return initDelayed;
    }

    public void setInitDelayed(boolean initDelayed) {
        this.initDelayed = initDelayed;
    }
}
