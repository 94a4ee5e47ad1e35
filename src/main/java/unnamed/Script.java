package unnamed;

import java.util.Vector;

/**
 * The script records that cfg.bin registers. Running a script belongs to the game beyond this
 * code; here a trigger marks its record as started.
 */
public final class Script {
    public static Vector records = new Vector();

    public byte index;
    public boolean flagA;
    public boolean flagB;
    public boolean started;

    public static void add(byte index, boolean flagA, boolean flagB) {
        Script script = new Script();
        script.index = index;
        script.flagA = flagA;
        script.flagB = flagB;
        records.addElement(script);
    }

    /** Marks the records of script index as started. */
    public static void start(int index) {
        for (int i = 0; i < records.size(); i++) {
            Script script = (Script) records.elementAt(i);
            if (script.index == index) {
                script.started = true;
            }
        }
    }
}
