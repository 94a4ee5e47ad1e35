/*
 * Draws a whole image, or one frame of it found only from the frame number and the frame size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into frames of equal size, read left to right, then row by row.
 */
public final class Sprite {
    private Image image;
    private int frameWidth;
    private int frameHeight;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void draw(Graphics g, int x, int y) {
        g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawFrame(Graphics g, int frame, int x, int y) {
        // For a 64-pixel-wide image of 16-pixel frames, columns is 4, so frame 5 is cut at x 16,
        // one frame height down.
        int columns = this.image.getWidth() / this.frameWidth;
        g.drawRegion(this.image, frame % columns * this.frameWidth, frame / columns * this.frameHeight,
                this.frameWidth, this.frameHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
