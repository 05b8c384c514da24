/*
 * MainActivity implements this: the fragment given here replaces its container and hides the
 * splash screen.
 */
package com.syvetor.basis.componentprovider.main;

import com.syvetor.basis.base.fragment.LayoutBaseFragment;

/**
 * A page that can show the main page's fragment (the main activity).
 */
public interface MainPageHost {

    void showMainFragment(LayoutBaseFragment fragment);
}
