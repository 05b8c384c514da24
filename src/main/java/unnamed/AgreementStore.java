/*
 * Implementers store the flag through setAgreed, which returns a boolean, and read it back through
 * isAgreed.
 */
package unnamed;

/** Keeps whether the user agreed to the policy. */
public interface AgreementStore {
    boolean setAgreed(boolean agreed);

    boolean isAgreed();
}
