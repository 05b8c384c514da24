/*
 * Base for fragments built from one layout. onCreateView inflates the subclass's layout id without
 * attaching it to the container, then hands the root to initView so the subclass can find and fill
 * its views before the root is returned.
 */
package com.syvetor.basis.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment whose view is one layout, set up in {@link #initView} once inflated.
 */
public abstract class LayoutBaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected void initView(@NonNull View root) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        return root;
    }
}
