package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * What the device offers, read once at start.
 */
public final class Config {
    /** The title art and menus are laid out for an area of this size. */
    static final int AREA_WIDTH = 176;
    static final int AREA_HEIGHT = 208;

    public static boolean soundSupported;
    public static boolean touchInput;
    public static boolean keyInput = true;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * MIDP 2.0 graphics can't scale, so the layout area is never transformed here; it is moved to
     * the middle of a larger screen by the translation instead.
     */
    public static boolean transformed;
    public static boolean translated;
    public static int offsetX;
    public static int offsetY;
    public static int lineHeight;
    private static int originX;
    private static int originY;

    /**
     * Reads the device. A JAD attribute Touch-Only: true marks a device without keys.
     */
    public static void init(MIDlet midlet, Canvas canvas) {
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        touchInput = canvas.hasPointerEvents();
        keyInput = !"true".equals(midlet.getAppProperty("Touch-Only"));
        try {
            Class.forName("javax.microedition.media.Manager");
            soundSupported = true;
        } catch (ClassNotFoundException e) {
            soundSupported = false;
        }
        offsetX = Math.max(0, (screenWidth - AREA_WIDTH) / 2);
        offsetY = Math.max(0, (screenHeight - AREA_HEIGHT) / 2);
        translated = offsetX > 0 || offsetY > 0;
        lineHeight = GameUtil.FONT.getHeight() + 2;
    }

    public static void beginTransform(Graphics g) {
        originX = g.getTranslateX();
        originY = g.getTranslateY();
        g.translate(offsetX, offsetY);
    }

    /** Undoes all translation made since beginTransform. */
    public static void endTransform(Graphics g) {
        g.translate(originX - g.getTranslateX(), originY - g.getTranslateY());
    }
}
