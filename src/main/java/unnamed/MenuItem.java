package unnamed;

/**
 * One entry of a menu panel.
 */
public final class MenuItem {
    /** The panel that confirming this item opens, -1 for none. */
    public int target;
    public String label;

    /**
     * kind, note, value, icon and data are not used by this code.
     */
    public MenuItem(int target, byte kind, String label, String note, short value, Object icon, Object data) {
        this.target = target;
        this.label = label;
    }
}
