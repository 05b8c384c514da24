/*
 * Holds the text view that a countdown writes into; the view is fixed at construction, and
 * subclasses draw each tick through getTextView.
 */
package unnamed;

import android.widget.TextView;

/**
 * Shows a countdown in a text view: {@link AdStyleView#runCountdown} calls {@link #onTick} once a second
 * with the seconds left, down to -1 when it is over.
 */
public abstract class BaseCountdownText {

    private final TextView textView;

    public BaseCountdownText(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    public abstract void onTick(int secondsLeft);
}
