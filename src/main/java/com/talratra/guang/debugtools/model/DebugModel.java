/*
 * Builds a debug menu page through static factories and chained appendItem calls. hasAction tells
 * callers whether the page has an action of its own, and click runs that action. Items keep the
 * order in which they were appended.
 */
package com.talratra.guang.debugtools.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of the debug menu: a title and either an action of its own or a list of items, each a
 * line of text with an optional action.
 */
public class DebugModel {

    public static class DebugItem {
        private final String title;
        private final Runnable action;

        public DebugItem(String title, Runnable action) {
            this.title = title;
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        /**
         * A null action makes the item a plain line of text; clicking it does nothing.
         */
        public void click() {
            if (action != null) {
                action.run();
            }
        }
    }

    private final Context context;
    private final String title;
    private final Runnable onClick;
    private final List<DebugItem> items = new ArrayList<>();

    private DebugModel(Context context, String title, Runnable onClick) {
        this.context = context;
        this.title = title;
        this.onClick = onClick;
    }

    public static DebugModel newDebugModel(Context context, String title) {
        return new DebugModel(context, title, null);
    }

    public static DebugModel newDebugModel(Context context, String title, Runnable onClick) {
        return new DebugModel(context, title, onClick);
    }

    /**
     * Null items are skipped and the page itself is returned, so calls chain, e.g.
     * newDebugModel(ctx, "Ads").appendItem("a", r).appendItem("b", null).
     */
    public DebugModel appendItem(DebugItem item) {
        if (item != null) {
            items.add(item);
        }
        return this;
    }

    public DebugModel appendItem(String title, Runnable action) {
        return appendItem(new DebugItem(title, action));
    }

    public String getTitle() {
        return title;
    }

    public Context getContext() {
        return context;
    }

    public boolean hasAction() {
        return onClick != null;
    }

    public void click() {
        if (onClick != null) {
            onClick.run();
        }
    }

    /**
     * The returned list is a read-only view: later appends show through it, but callers can't add
     * or remove items.
     */
    public List<DebugItem> getItems() {
        return Collections.unmodifiableList(items);
    }
}
