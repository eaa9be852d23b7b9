/*
 * Holds only a title, which the theme list sets as "Theme 1", "Theme 2" and onward.
 */
package sale.apps.cmb.model;

/**
 * One entry of the theme list.
 */
public class BackgroundItem {
    private String backgroundTitle;

    public String getBackgroundTitle() {
        return backgroundTitle;
    }

    public void setBackgroundTitle(String backgroundTitle) {
        this.backgroundTitle = backgroundTitle;
    }
}
