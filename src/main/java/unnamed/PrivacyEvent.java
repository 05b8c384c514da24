/*
 * Immutable event carrying the new consent state, fixed at construction.
 */
package unnamed;

/**
 * Posted on the event bus when the privacy consent changes (AppPreferences.setPrivacyEnabled).
 */
public class PrivacyEvent {

    private final boolean agreed;

    public PrivacyEvent(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isAgreed() {
        return agreed;
    }
}
