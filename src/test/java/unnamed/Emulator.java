package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the program once in MicroEmulator's headless device, as the README's device, then stops
 * its frame loop so that each test runs the frames itself.
 */
public abstract class Emulator {
    static GameMIDlet midlet;
    static Displayable shownAtStart;
    static Screen firstScreen;
    GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "unnamed.GameMIDlet"});
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
            for (int i = 0; i < 100 && shownAtStart == null; i++) {
                Thread.sleep(20);
                shownAtStart = Display.getDisplay(midlet).getCurrent();
            }
            firstScreen = midlet.canvas.screen;
            midlet.canvas.running = false;
            Thread.sleep(300);
        }
    }

    /** A new title screen on a new canvas, past the help pages and the sound prompt. */
    SettingsScreen title(boolean promptDone) throws Exception {
        Field done = SettingsScreen.class.getDeclaredField("titleDone");
        done.setAccessible(true);
        done.setBoolean(null, promptDone);
        Config.soundSupported = true;
        this.canvas = new GameCanvas(midlet);
        SettingsScreen screen = new SettingsScreen(this.canvas);
        this.canvas.setScreen(screen);
        KeyState.clear();
        for (int i = 0; i < GameCanvas.HOLD_FRAMES; i++) {
            this.frame();
        }
        return screen;
    }

    /** One frame of the canvas, painted into an image of the screen's size. */
    Image frame() {
        Image image = Image.createImage(Config.screenWidth, Config.screenHeight);
        this.canvas.tick();
        this.canvas.paint(image.getGraphics());
        return image;
    }

    Image press(int code) {
        KeyState.press(code);
        return this.frame();
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static Menu menu(Screen screen) throws Exception {
        return (Menu) field(screen, "menu");
    }

    /** Puts a record that begins with data as the only one of store name, or deletes the store. */
    static void save(String name, byte[] data) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception none) {
        }
        if (data != null) {
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        }
    }

    static byte[] playTime(long time) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeLong(time);
        return bytes.toByteArray();
    }
}
