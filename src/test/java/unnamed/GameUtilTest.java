/*
 * Checks GameUtil's text layout on a black image: text wraps at a pixel width and at line breaks,
 * and only the lines inside the requested window reach the canvas. The drawn helper reads back a
 * band of rows and reports whether any pixel left black.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameUtilTest extends Emulator {

    /** Whether anything is drawn on the black image between rows top and bottom. */
    static boolean drawn(Image image, int top, int bottom) {
        // Holds every pixel of the band, image width times row count; getRGB fills it row by row
        // with the width as scan length.
        int[] rgb = new int[image.getWidth() * (bottom - top)];
        image.getRGB(rgb, 0, image.getWidth(), 0, top, image.getWidth(), bottom - top);
        for (int i = 0; i < rgb.length; i++) {
            // The mask drops alpha, so any colour other than the black fill counts as drawn.
            if ((rgb[i] & 0xFFFFFF) != 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawTextWrapsAndDrawsOnlyItsWindow() {
        int h = Config.lineHeight;
        // Two characters' width means the third wraps onto its own line.
        int width = GameUtil.textWidth("一二");
        Image image = Image.createImage(100, 3 * h);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 100, 3 * h);
        // Wraps after two characters and at '\n': 一二 / 三 / 四.
        assertEquals(3, GameUtil.drawText("一二三\n四", width, 99, 3, g, 0, 0));
        // With 99 and 3 as the window arguments nothing reaches the image, yet the line count is
        // still 3.
        assertEquals(false, drawn(image, 0, 3 * h));
        // Drawn at y = h with 1 and 1 as window arguments, only the band from h to 2h gets pixels.
        assertEquals(3, GameUtil.drawText("一二三\n四", width, 1, 1, g, 0, h));
        assertEquals(false, drawn(image, 0, h));
        assertEquals(true, drawn(image, h, 2 * h));
        assertEquals(false, drawn(image, 2 * h, 3 * h));
    }
}
