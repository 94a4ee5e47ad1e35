/*
 * Starts the program: fills the menu entry tables and has GameConfig.load read /cfg.bin with KEY.
 * It then builds the canvas, reads the device through Config and starts the frame loop on a
 * SettingsScreen. destroyApp and exit stop that loop and the music.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The start: sets up the configuration and the canvas, with the title screen first.
 */
public final class GameMIDlet extends MIDlet {
    /** The key that /cfg.bin is encoded with. */
    static final byte[] KEY = {(byte) 0x5A, (byte) 0xC3, (byte) 0x1E, (byte) 0x77};

    GameCanvas canvas;

    protected void startApp() throws MIDletStateChangeException {
        // A second startApp, as after a pause, keeps the running canvas instead of building
        // another with a second frame thread.
        if (this.canvas != null) {
            return;
        }
        // The four entry tables line up by index and are set before load, which can append entries
        // after them.
        GameConfig.entryNames = new String[]{"开始游戏", "继续游戏", "声音设置", "游戏帮助", "关于", "退出游戏"};
        GameConfig.entryTargets = new int[]{-1, 1, 3, 2, 5, 6};
        GameConfig.entryActions = new int[]{1, 2, 3, 9, 12, 0};
        GameConfig.entryFrames = new int[]{0, 1, 2, 3, 4, 5};
        GameConfig.messageTemplates = new String[0];
        GameConfig.textTemplates = new String[0];
        try {
            GameConfig.load(KEY);
        } catch (IOException e) {
            // A config that can't be read stops the start.
            throw new MIDletStateChangeException("/cfg.bin: " + e.getMessage());
        }
        this.canvas = new GameCanvas(this);
        // Config.init reads the canvas size, so it must come after the canvas is made.
        Config.init(this, this.canvas);
        Display.getDisplay(this).setCurrent(this.canvas);
        this.canvas.start(new SettingsScreen(this.canvas));
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (this.canvas != null) {
            this.canvas.running = false;
        }
        MusicPlayer.stop();
    }

    /** Asks the device to open url; true means the MIDlet must exit first. */
    public boolean request(String url) {
        try {
            return this.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            return false;
        }
    }

    public void exit() {
        // destroyApp runs first because notifyDestroyed does not call it.
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
