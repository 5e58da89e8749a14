/*
 * Holds the colour theme; volatile so other threads see updates.
 */
package bravarix;

public final class Resources {
    private volatile ColorTheme theme;

    public ColorTheme getTheme() {
        return theme;
    }

    void setTheme(ColorTheme theme) {
        this.theme = theme;
    }
}
