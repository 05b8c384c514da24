/*
 * Mutable pair; with Java defaults a new instance is disabled with a limit of 0.
 */
package unnamed;

/** A limit and whether it applies. */
public class LimitConfig {
    public boolean enabled;
    public long limit;
}
