/*
 * Both methods answer false by default, so a subclass overrides only the kind of link it takes.
 */
package unnamed;

import android.content.Context;

/** Handles an in-app link: a scheme url or a JSON action. Each answers whether it handled it. */
public abstract class UrlSchemeHandler {
    public boolean handleScheme(Context context, String content) {
        return false;
    }

    public boolean handleJsonAction(Context context, String jsonAction) {
        return false;
    }
}
