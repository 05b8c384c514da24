/*
 * An enum of constants only, with no behaviour attached, so each caller decides what a mode does.
 */
package com.syvetor.basis.crashreport;

/**
 * What the crash handler does after writing its report: hand the crash on silently, after a toast,
 * or after a notification (then the app restarts).
 */
public enum ReportingInteractionMode {
    SILENT,
    TOAST,
    NOTIFICATION
}
