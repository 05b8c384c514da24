/*
 * An immutable carrier of one string. The constructor does not check its argument, so the message
 * may be null.
 */
package unnamed;

/**
 * An event for the main web page: its message (a push message's JSON) is handed to the page's
 * script by IdiomWebInterface.handlePushEvent.
 */
public class WebEventSubscriber {

    private final String message;

    public WebEventSubscriber(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
