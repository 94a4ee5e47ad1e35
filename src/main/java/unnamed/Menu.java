package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Menu panels opened on top of each other. Level 0 is panel 0; each confirm on an item with a
 * target opens that panel one level up.
 */
public final class Menu {
    public int margin;
    /** The top open level. */
    public int level;
    public boolean wrapAround;
    public boolean showCursor;
    /** Levels to close at the next action(), after a pending open. */
    public int pendingBack;
    private Vector[] panels;
    /** Per panel: width, rows, three values not used here, x and y (-1 centres). */
    private short[][] layout;
    private int[] selection;
    private int[] openPanels = new int[8];
    private int pendingOpen = -1;

    public Menu(Vector[] panels, short[][] layout) {
        this.panels = panels;
        this.layout = layout;
        this.selection = new int[panels.length];
    }

    /**
     * Reads the keys: returns 0 when nothing happened, 1 when the cursor moved, 2 on confirm and
     * 3 on cancel. A panel that confirm opens is open from the next call on.
     */
    public int action() {
        if (this.pendingOpen >= 0) {
            this.openPanels[++this.level] = this.pendingOpen;
            this.pendingOpen = -1;
        }
        if (this.pendingBack > 0) {
            this.level = Math.max(0, this.level - this.pendingBack);
            this.pendingBack = 0;
        }
        int panel = this.openPanels[this.level];
        int size = this.panels[panel].size();
        int index = this.selection[panel];
        if (KeyState.pressed(0)) {
            int target = ((MenuItem) this.panels[panel].elementAt(index)).target;
            if (target >= 0) {
                this.pendingOpen = target;
            }
            return 2;
        }
        if (KeyState.pressed(1)) {
            if (this.level > 0) {
                --this.level;
            }
            return 3;
        }
        if (KeyState.pressed(2)) {
            index = index > 0 ? index - 1 : this.wrapAround ? size - 1 : 0;
        } else if (KeyState.pressed(3)) {
            index = index < size - 1 ? index + 1 : this.wrapAround ? 0 : index;
        }
        if (index == this.selection[panel]) {
            return 0;
        }
        this.selection[panel] = index;
        return 1;
    }

    public void setSelection(int panel, int index) {
        this.selection[panel] = index;
    }

    public int selectedIndex(int level) {
        return this.selection[this.openPanels[level]];
    }

    public int panelAt(int level) {
        return this.openPanels[level];
    }

    /**
     * Draws the open levels from 0 up, centred in the layout area where their position is -1.
     */
    public void paint(Screen screen, Graphics g) {
        int areaWidth = Config.screenWidth - 2 * Config.offsetX;
        int areaHeight = Config.screenHeight - 2 * Config.offsetY;
        for (int l = 0; l <= this.level; l++) {
            if (screen.paintList(g, l)) {
                continue;
            }
            int panel = this.openPanels[l];
            short[] box = this.layout[panel];
            Vector items = this.panels[panel];
            int rows = Math.min(box[1], items.size());
            int h = rows * Config.lineHeight + 8;
            int x = box[5] == -1 ? (areaWidth - box[0]) / 2 : box[5];
            int y = box[6] == -1 ? (areaHeight - h) / 2 : box[6];
            x = Math.max(this.margin, Math.min(x, areaWidth - this.margin - box[0]));
            y = Math.max(this.margin, Math.min(y, areaHeight - this.margin - h));
            GameUtil.drawPanel(g, x, y, box[0], h, 0);
            GameUtil.drawPanelBorder(g, x, y, box[0], h, 0, 0);
            int selected = this.selection[panel];
            int first = selected < rows ? 0 : selected - rows + 1;
            for (int i = first; i < first + rows; i++) {
                int itemY = y + 4 + (i - first) * Config.lineHeight;
                if (i == selected && screen.isFocused(l)) {
                    g.setColor(0x5070C0);
                    g.fillRect(x + 3, itemY, box[0] - 6, Config.lineHeight);
                    if (this.showCursor) {
                        g.setColor(0xFFE080);
                        g.fillTriangle(x + 4, itemY + 2, x + 4, itemY + Config.lineHeight - 2, x + 8, itemY + Config.lineHeight / 2);
                    }
                }
                GameUtil.drawText(((MenuItem) items.elementAt(i)).label, box[0] - 14, 0, 1, g, x + 10, itemY);
                screen.paintLabel(g, l, items.elementAt(i), i, x, itemY);
            }
        }
    }
}
