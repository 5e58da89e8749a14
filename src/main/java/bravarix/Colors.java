package bravarix;

import org.eclipse.swt.graphics.Color;

// The palette of the current theme; BaseTheme.create switches it between light and dark.
public final class Colors {

    /**
     * Reassigned on every theme switch, so read them when painting instead of keeping references.
     */
    public static Color neutral;
    public static Color positive;
    public static Color warning;
    public static Color muted;
    public static Color accent;
    public static Color selectionBackground;
    public static Color selectionAccent;

    static {
        // Light palette until BaseTheme.create picks one by the system theme.
        use(false);
    }

    static void use(boolean dark) {
        neutral = dark ? new Color(96, 96, 96) : new Color(200, 200, 200);
        positive = dark ? new Color(64, 140, 72) : new Color(140, 215, 140);
        warning = dark ? new Color(190, 128, 40) : new Color(245, 190, 90);
        muted = dark ? new Color(64, 64, 64) : new Color(232, 232, 232);
        accent = dark ? new Color(90, 150, 250) : new Color(50, 110, 215);
        selectionBackground = dark ? new Color(40, 70, 120) : new Color(200, 222, 250);
        selectionAccent = dark ? new Color(110, 170, 255) : new Color(30, 90, 200);
    }

    // ratio is the weight of a: 1 gives a, 0 gives b.
    public static Color blend(Color a, Color b, double ratio) {
        // Example: a channel 0 with b channel 200 at ratio 0.25 gives round(0 + 150) = 150.
        return new Color(mix(a.getRed(), b.getRed(), ratio), mix(a.getGreen(), b.getGreen(), ratio),
                mix(a.getBlue(), b.getBlue(), ratio));
    }

    // Shrinks the distance of each channel to white by factor (> 1 is brighter).
    public static Color brighter(Color color, double factor) {
        return new Color(lift(color.getRed(), factor), lift(color.getGreen(), factor), lift(color.getBlue(), factor));
    }

    private static int mix(int a, int b, double ratio) {
        return (int) Math.round(a * ratio + b * (1 - ratio));
    }

    private static int lift(int channel, double factor) {
        // Example: channel 55 with factor 2 gives 255 - 200 / 2 = 155; the clamp keeps factors
        // below 1 within 0..255.
        return Math.max(0, Math.min(255, (int) Math.round(255 - (255 - channel) / factor)));
    }
}
