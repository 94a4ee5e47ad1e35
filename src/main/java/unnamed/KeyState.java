package unnamed;

/**
 * Keys pressed since the last clear: 0 confirm, 1 cancel, 2 up, 3 down. The canvas queues presses
 * as they come and hands them on at the start of each frame.
 */
public final class KeyState {
    private static int keys;
    private static int queued;

    public static synchronized void press(int code) {
        queued |= 1 << code;
    }

    static synchronized void take() {
        keys |= queued;
        queued = 0;
    }

    public static boolean pressed(int code) {
        return (keys & 1 << code) != 0;
    }

    public static void clear() {
        keys = 0;
    }
}
