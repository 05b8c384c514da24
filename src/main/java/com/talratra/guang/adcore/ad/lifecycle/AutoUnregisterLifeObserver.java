/*
 * Detaches itself on the destroy event, so an observer bound to a short-lived lifecycle is no
 * longer referenced once that lifecycle ends. It uses the lifecycle given through setLifecycle if
 * there is one, else the source's own, and then clears the field.
 */
package com.talratra.guang.adcore.ad.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * An observer that takes itself off the lifecycle it was bound to (LifecycleBinding) when that
 * lifecycle is destroyed.
 */
public class AutoUnregisterLifeObserver implements LifecycleEventObserver {

    private Lifecycle lifecycle;

    public void setLifecycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            Lifecycle bound = lifecycle != null ? lifecycle : source.getLifecycle();
            bound.removeObserver(this);
            lifecycle = null;
        }
    }
}
