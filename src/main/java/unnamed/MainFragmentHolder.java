/*
 * Mutable holder that is filled in later by setFragment. Until then getFragment returns null and
 * hasFragment returns false, so callers check hasFragment first.
 */
package unnamed;

import com.syvetor.basis.base.fragment.LayoutBaseFragment;

/**
 * Holds the fragment the main activity shows: the one the main-page service created for it.
 */
public class MainFragmentHolder {

    private LayoutBaseFragment fragment;

    public LayoutBaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(LayoutBaseFragment fragment) {
        this.fragment = fragment;
    }

    public boolean hasFragment() {
        return fragment != null;
    }
}
