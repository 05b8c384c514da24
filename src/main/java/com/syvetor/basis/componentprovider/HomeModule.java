/*
 * Keeps refresh callbacks for the pages that show the home screen. The copy-on-write list lets
 * refreshHome iterate while pages add or remove themselves, and a duplicate add is ignored. Each
 * refresh counts the request and posts every callback to the main thread instead of running it
 * inline.
 */
package com.syvetor.basis.componentprovider;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ThreadHelper;

/**
 * The home page: the pages that show it register a refresher; refreshHome runs them on the
 * main thread.
 */
public class HomeModule {

    private final List<Runnable> refreshers = new CopyOnWriteArrayList<>();
    private Application application;
    private int refreshCount;

    public void init(Application application) {
        this.application = application;
    }

    public boolean isInitialized() {
        return application != null;
    }

    public void addRefresher(Runnable refresher) {
        if (refresher != null && !refreshers.contains(refresher)) {
            refreshers.add(refresher);
        }
    }

    public void removeRefresher(Runnable refresher) {
        refreshers.remove(refresher);
    }

    public void refreshHome() {
        refreshCount++;
        for (Runnable refresher : refreshers) {
            ThreadHelper.postToMainThread(refresher);
        }
    }

    public int getRefreshCount() {
        return refreshCount;
    }
}
