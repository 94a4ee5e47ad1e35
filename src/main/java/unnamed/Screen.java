package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that the canvas drives: update() then a repaint that calls paint(g), a few times a
 * second. Menu calls back the last three methods while it paints.
 */
public abstract class Screen {
    protected GameCanvas canvas;

    public Screen(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** True when the screen becomes the current one, false when it is left. */
    public abstract void activate(boolean active);

    public abstract void update();

    public abstract void paint(Graphics g);

    /** Returns true when the screen drew the panel of this menu level itself. */
    public abstract boolean paintList(Graphics g, int level);

    /** Whether the selected item of this menu level is shown. */
    public abstract boolean isFocused(int level);

    /** Draws what goes beside item index of this menu level, at the item's position. */
    public abstract void paintLabel(Graphics g, int level, Object item, int index, int x, int y);
}
