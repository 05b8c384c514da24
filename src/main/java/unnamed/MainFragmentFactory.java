/*
 * Non-instantiable factory that returns a new, empty MainFragmentHolder on every call.
 */
package unnamed;

/**
 * Makes the holder of the main activity's fragment.
 */
public final class MainFragmentFactory {

    private MainFragmentFactory() {
    }

    public static MainFragmentHolder createMainFragment() {
        return new MainFragmentHolder();
    }
}
