package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Resources, saves, the play clock, text and panels.
 */
public final class GameUtil {
    static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** The stream that openStream opened last. */
    public static DataInputStream dataStream;
    private static long playStart = System.currentTimeMillis();

    /** Opens the jar resource path as dataStream; mode -1 is the only one. */
    public static void openStream(String path, int mode) throws IOException {
        InputStream in = GameUtil.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path + " not found");
        }
        dataStream = new DataInputStream(in);
    }

    /** Adds one item per label, its target from targets, or -1 where targets is null. */
    public static void addItems(Vector items, String[] labels, Object icons, int[] targets) {
        for (int i = 0; i < labels.length; i++) {
            items.addElement(new MenuItem(targets == null ? -1 : targets[i], (byte) 0, labels[i], "", (short) 0, null, null));
        }
    }

    /** A play time in milliseconds as hours:minutes:seconds. */
    public static String formatSlot(long time) {
        long seconds = time / 1000;
        StringBuffer text = new StringBuffer().append(seconds / 3600).append(':');
        if (seconds / 60 % 60 < 10) {
            text.append('0');
        }
        text.append(seconds / 60 % 60).append(':');
        if (seconds % 60 < 10) {
            text.append('0');
        }
        return text.append(seconds % 60).toString();
    }

    /** The first record of the record store name, or null where there is none. */
    public static byte[] findRecord(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            return store.getNumRecords() > 0 ? store.getRecord(1) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (store != null) {
                try {
                    store.closeRecordStore();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** Sets the play clock, which counts on from time. */
    public static void setPlayTime(long time) {
        playStart = System.currentTimeMillis() - time;
    }

    public static long playTime() {
        return System.currentTimeMillis() - playStart;
    }

    /**
     * Wraps text to width pixels, at any character and at '\n', draws lines first to
     * first + lines - 1 of it, one every Config.lineHeight from y, light with a dark outline, and
     * returns how many lines the whole text takes.
     */
    public static int drawText(String text, int width, int first, int lines, Graphics g, int x, int y) {
        int count = 0;
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            int w = c == '\n' ? 0 : FONT.charWidth(c);
            if (c == '\n' || lineWidth + w > width && i > start) {
                if (count >= first && count < first + lines) {
                    drawLine(g, text.substring(start, i), x, y + (count - first) * Config.lineHeight);
                }
                count++;
                start = c == '\n' ? i + 1 : i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        return count;
    }

    private static void drawLine(Graphics g, String line, int x, int y) {
        g.setFont(FONT);
        g.setColor(0x202020);
        g.drawString(line, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(line, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(line, x, y + 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        g.drawString(line, x, y + 1, Graphics.TOP | Graphics.LEFT);
    }

    public static int textWidth(String text) {
        return FONT.stringWidth(text);
    }

    /** Fills a panel's background; style 0 is the only one. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int style) {
        g.setColor(0x203060);
        g.fillRect(x, y, w, h);
    }

    /** Draws a panel's frame; style 0 is the only one, and so is the last argument, 0. */
    public static void drawPanelBorder(Graphics g, int x, int y, int w, int h, int style, int corner) {
        g.setColor(0xC0C8E0);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }
}
