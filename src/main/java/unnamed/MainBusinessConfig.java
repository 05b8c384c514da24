/*
 * Plain mutable bean; until its setters are called, the title is null and fullScreen is false.
 */
package unnamed;

/**
 * Settings of the main page that a main-page service may give (businessConfig()): its title
 * and whether the page hides the status bar.
 */
public class MainBusinessConfig {

    private String title;
    /**
     * Starts false, so the status bar stays shown unless a service sets it.
     */
    private boolean fullScreen;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
