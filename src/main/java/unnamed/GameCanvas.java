package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: runs the current screen in its own thread, reads keys and taps, and
 * shows message boxes over the screen.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /** Frames that input stays held back after a message box or a change of screen. */
    static final int HOLD_FRAMES = 3;

    public final GameMIDlet midlet;
    /** slots[0] is the last used save slot, slots[1..3] the play time saved in each slot (0: none). */
    public long[] slots = new long[4];
    public final InputTimer inputTimer = new InputTimer();
    Screen screen;
    volatile boolean running;
    String message;
    private int messageX;
    private int messageY;
    private boolean messageWait;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.slots[0] = 1;
        for (int n = 1; n <= 3; n++) {
            byte[] record = GameUtil.findRecord("record" + n);
            try {
                this.slots[n] = record == null ? 0 : new DataInputStream(new ByteArrayInputStream(record)).readLong();
            } catch (IOException e) {
                this.slots[n] = 0;
            }
        }
    }

    /** Shows first and starts the frame loop. */
    public void start(Screen first) {
        this.setScreen(first);
        this.running = true;
        new Thread(this).start();
    }

    public void run() {
        while (this.running) {
            long begin = System.currentTimeMillis();
            this.tick();
            this.repaint();
            this.serviceRepaints();
            try {
                Thread.sleep(Math.max(10, 100 - (System.currentTimeMillis() - begin)));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame: the keys pressed since the last one, the message box, then the screen. */
    void tick() {
        KeyState.take();
        if (this.message != null && (KeyState.pressed(0) || KeyState.pressed(1))) {
            this.message = null;
            KeyState.clear();
            this.inputTimer.frames = HOLD_FRAMES;
        } else if (this.message != null && this.messageWait) {
            this.inputTimer.frames = HOLD_FRAMES;
        } else if (this.inputTimer.frames > 0) {
            --this.inputTimer.frames;
        }
        if (this.screen != null) {
            this.screen.update();
        }
        KeyState.clear();
    }

    /** Leaves the current screen for next; null leaves this code's screens. */
    public void setScreen(Screen next) {
        if (this.screen != null) {
            this.screen.activate(false);
        }
        this.screen = next;
        if (next != null) {
            next.activate(true);
        }
        this.inputTimer.frames = HOLD_FRAMES;
    }

    /**
     * The game's command runner. Its only command here is "trigger N", which starts script N and
     * leaves the title; wait is not used by it.
     */
    public void runCommand(String[] args, boolean wait) {
        if ("trigger".equals(args[0])) {
            Script.start(Integer.parseInt(args[1]));
            this.setScreen(null);
        }
    }

    /**
     * Shows text in a panel over the screen until confirm or cancel closes it: centred where x is
     * -1, and y below the centre. With wait it holds input back. The fourth argument is not used.
     */
    public void showMessage(int x, int y, String text, Object icon, boolean wait) {
        this.messageX = x;
        this.messageY = y;
        this.message = text;
        this.messageWait = wait;
    }

    /**
     * Loads save slot n from in, or from record n where in is null. Returns a message when the slot
     * is empty or can't be read, else null: the play clock is set and the title is left.
     */
    public String loadSlot(int n, DataInputStream in) {
        if (in == null) {
            byte[] record = GameUtil.findRecord("record" + n);
            if (record == null) {
                return "该存档为空";
            }
            in = new DataInputStream(new ByteArrayInputStream(record));
        }
        try {
            GameUtil.setPlayTime(in.readLong());
        } catch (IOException e) {
            return "存档已损坏";
        }
        this.slots[0] = n;
        this.setScreen(null);
        return null;
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.screen != null) {
            this.screen.paint(g);
        }
        if (this.message != null) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            int w = this.getWidth() - 40;
            int h = GameUtil.drawText(this.message, w - 12, 99, 0, g, 0, 0) * Config.lineHeight + 12;
            int x = this.messageX == -1 ? (this.getWidth() - w) / 2 : this.messageX;
            int y = this.messageX == -1 ? (this.getHeight() - h) / 2 + this.messageY : this.messageY;
            GameUtil.drawPanel(g, x, y, w, h, 0);
            GameUtil.drawPanelBorder(g, x, y, w, h, 0, 0);
            GameUtil.drawText(this.message, w - 12, 0, 99, g, x + 6, y + 6);
        }
    }

    protected void keyPressed(int keyCode) {
        int action = 0;
        try {
            action = this.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // A key with no game action, such as a soft key.
        }
        if (keyCode == -6 || keyCode == KEY_NUM5 || action == FIRE) {
            KeyState.press(0);
        } else if (keyCode == -7) {
            KeyState.press(1);
        } else if (keyCode == KEY_NUM2 || action == UP) {
            KeyState.press(2);
        } else if (keyCode == KEY_NUM8 || action == DOWN) {
            KeyState.press(3);
        }
    }

    /** The bottom 61 pixels are the tap areas: the left half confirms, the right half cancels. */
    protected void pointerPressed(int x, int y) {
        if (y >= this.getHeight() - 61) {
            KeyState.press(x < this.getWidth() / 2 ? 0 : 1);
        }
    }

    /** Holds input back while a message box waits and for a few frames after. */
    public static final class InputTimer {
        int frames;

        public boolean ready() {
            return this.frames == 0;
        }
    }
}
