/*
 * Drives the settings title screen through the emulator frame by frame, pressing keys, tapping the
 * touch screen and reading private fields to check each main menu entry. Key codes 0 to 3 act as
 * confirm, cancel, up and down, as the key test checks. The choose and open helpers build a fresh
 * title and menu, and several tests change static settings (Config, Settings, GameConfig) and set
 * them back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** The title's jobs, run frame by frame through the canvas as the program joins them. */
public class SettingsScreenTest extends Emulator {
    /**
     * Set by open or title; tests read its private fields by name.
     */
    SettingsScreen screen;
    Menu menu;

    /** A title screen with main entry index confirmed; the panel it opens is open on return. */
    void choose(int index) throws Exception {
        this.open();
        this.menu.setSelection(0, index);
        this.press(0);
        // Right after the confirm the menu still reports panel 0 at its current level; the
        // following frame lets the chosen panel open.
        assertEquals(0, this.menu.panelAt(this.menu.level));
        this.frame();
    }

    void open() throws Exception {
        this.screen = this.title(true);
        this.menu = menu(this.screen);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off so a colour compares as a plain 0xRRGGBB value.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void startShowsTheTitleFullScreen() {
        assertSame(midlet.canvas, shownAtStart);
        assertTrue(firstScreen instanceof SettingsScreen);
        assertEquals(240, Config.screenWidth);
        assertEquals(320, Config.screenHeight);
        // Eight entries, so the main menu's last index is 7.
        assertEquals(8, GameConfig.entryNames.length);
    }

    @Test
    public void deviceKeysGiveConfirmCancelUpAndDown() {
        this.canvas = new GameCanvas(midlet);
        // Mixes the canvas's own game-action codes with the raw codes -6 and -7 and the number
        // keys, each paired with the code at the same index below.
        int[] keys = {this.canvas.getKeyCode(Canvas.FIRE), -6, Canvas.KEY_NUM5, -7, this.canvas.getKeyCode(Canvas.UP),
                Canvas.KEY_NUM2, this.canvas.getKeyCode(Canvas.DOWN), Canvas.KEY_NUM8};
        int[] codes = {0, 0, 0, 1, 2, 2, 3, 3};
        for (int i = 0; i < keys.length; i++) {
            // Clearing first means only this key press can satisfy the assertion.
            KeyState.clear();
            this.canvas.keyPressed(keys[i]);
            KeyState.take();
            assertTrue(KeyState.pressed(codes[i]));
        }
    }

    @Test
    public void touchOnlyDeviceShowsTwoHelpPages() throws Exception {
        // keyInput is global; the finally block restores it so later tests keep key input.
        Config.keyInput = false;
        try {
            this.screen = this.title(true);
            this.canvas.pointerPressed(20, 200);
            this.frame();
            assertEquals(0, field(this.screen, "helpPage"));
            this.canvas.pointerPressed(20, 300);
            this.frame();
            this.press(0);
            assertEquals(1, field(this.screen, "helpPage"));
            this.canvas.pointerPressed(200, 300);
            this.frame();
            assertEquals(Boolean.TRUE, field(this.screen, "helpDone"));
        } finally {
            Config.keyInput = true;
        }
    }

    @Test
    public void soundPromptTurnsTheMusicOnOrMutesIt() throws Exception {
        // {item, key, volume}: 开启声音 confirmed, 关闭声音 confirmed, cancel.
        int[][] cases = {{0, 0, 1}, {1, 0, 0}, {0, 1, 0}};
        for (int i = 0; i < cases.length; i++) {
            // Each case starts muted, so a volume of 1 can only come from the prompt.
            Settings.volume = 0;
            this.screen = this.title(false);
            ((Menu) field(this.screen, "soundMenu")).setSelection(0, cases[i][0]);
            this.press(cases[i][1]);
            assertEquals(cases[i][2], Settings.volume);
            // The player level is volume times 33: volume 1 gives 33, volume 0 gives 0.
            assertEquals(cases[i][2] * 33, MusicPlayer.level);
            assertNotNull(MusicPlayer.player);
            assertEquals(Boolean.TRUE, field(this.screen, "showTitle"));
        }
    }

    @Test
    public void titleMenuWrapsAndShowsTheSelectedEntrysFrame() throws Exception {
        this.open();
        this.menu.setSelection(0, 0);
        // Up from entry 0 wraps to the last entry, 7.
        Image image = this.press(2);
        assertEquals(7, this.menu.selectedIndex(0));
        // The pixel at (60, 152) differs between the two entries' frames, showing the frame
        // follows the selection.
        assertEquals(0x464646, pixel(image, 60, 152));
        image = this.press(3);
        assertEquals(0, this.menu.selectedIndex(0));
        assertEquals(0x5A2828, pixel(image, 60, 152));
    }

    @Test
    public void newGameRestartsTheClockAndTriggersScript0() throws Exception {
        // Starting the clock far above a second makes a reading below 1000 ms proof of a restart.
        GameUtil.setPlayTime(100000L);
        this.choose(0);
        assertTrue(GameUtil.playTime() < 1000L);
        assertTrue(((Script) Script.records.elementAt(0)).started);
        assertNull(this.canvas.screen);
    }

    @Test
    public void slotsShowTheirPlayTimesWithTheCursorOnTheLastUsedSlot() throws Exception {
        // 3723000 ms is one hour, two minutes and three seconds, shown below as 1:02:03; 5000 ms
        // shows as 0:00:05.
        save("record1", playTime(3723000L));
        save("record2", null);
        save("record3", playTime(5000L));
        this.open();
        assertEquals(1, this.menu.selectedIndex(0));
        // Slot 3 is marked as last used, so the slot panel's cursor lands on index 2, slot numbers
        // starting at 1.
        this.canvas.slots[0] = 3;
        this.press(0);
        this.frame();
        assertEquals(1, this.menu.panelAt(1));
        assertEquals(2, this.menu.selectedIndex(1));
        String[] labels = (String[]) field(this.screen, "slotLabels");
        assertEquals("1:02:03", labels[0]);
        assertEquals("0:00:05", labels[2]);
    }

    @Test
    public void savedSlotLoadsAndEndsTheTitle() throws Exception {
        save("record2", playTime(60000L));
        this.choose(1);
        this.menu.setSelection(1, 1);
        this.press(0);
        assertNull(this.canvas.screen);
        // Loading record2 at index 1 records slot 2 as last used.
        assertEquals(2L, this.canvas.slots[0]);
        // The loaded 60000 ms keeps running, and less than a second passes before this check.
        assertTrue(GameUtil.playTime() >= 60000L && GameUtil.playTime() < 61000L);
    }

    @Test
    public void emptyOrUnreadableSlotShowsAMessage() throws Exception {
        save("record1", null);
        // Slot 1 has no record; slot 2 has three bytes, which the screen reports with the
        // damaged-save message.
        save("record2", new byte[3]);
        this.choose(1);
        this.menu.setSelection(1, 0);
        this.press(0);
        assertEquals("该存档为空", this.canvas.message);
        this.press(0);
        // Confirm, then let the hold frames pass so the message no longer blocks the next choice.
        for (int i = 0; i < GameCanvas.HOLD_FRAMES; i++) {
            this.frame();
        }
        this.menu.setSelection(1, 1);
        this.press(0);
        assertEquals("存档已损坏", this.canvas.message);
        assertSame(this.screen, this.canvas.screen);
    }

    @Test
    public void volumePanelSetsTheVolumeAndPlaysAgain() throws Exception {
        Settings.volume = 1;
        this.choose(2);
        assertEquals(3, this.menu.panelAt(1));
        assertEquals(1, this.menu.selectedIndex(1));
        this.press(3);
        this.press(3);
        // Stopping the music first means the player found below was started by the confirm.
        MusicPlayer.stop();
        this.press(0);
        assertEquals(2, Settings.volume);
        // Volume 2 times 33.
        assertEquals(66, MusicPlayer.level);
        assertNotNull(MusicPlayer.player);
        this.frame();
        assertEquals(0, this.menu.level);
    }

    @Test
    public void withoutSoundTheVolumeEntryShowsAMessageThatHoldsInputBack() throws Exception {
        this.open();
        Config.soundSupported = false;
        this.menu.setSelection(0, 2);
        this.press(0);
        assertEquals("不支持音乐", this.canvas.message);
        // While the message is up, down does not move the selection.
        this.press(3);
        assertEquals(2, this.menu.selectedIndex(0));
        this.press(1);
        assertNull(this.canvas.message);
        // The cancel press and the next HOLD_FRAMES - 1 presses are held back, so the entry stays
        // at 2 until the press after them.
        for (int i = 1; i < GameCanvas.HOLD_FRAMES; i++) {
            this.press(3);
        }
        assertEquals(2, this.menu.selectedIndex(0));
        this.press(3);
        assertEquals(0, this.menu.level);
        assertEquals(3, this.menu.selectedIndex(0));
    }

    /** Opens the text panel of main entry index and scrolls it, one line per press of up or down. */
    void scroll(int index, String offset) throws Exception {
        String help = GameConfig.helpText;
        // Both texts are static and are restored in the finally block below.
        String about = GameConfig.aboutText;
        // Forty lines are more than the panel shows, whatever the font.
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 40; i++) {
            text.append("行\n");
        }
        GameConfig.helpText = GameConfig.aboutText = text.toString();
        try {
            this.scrollText(index, offset);
        } finally {
            GameConfig.helpText = help;
            GameConfig.aboutText = about;
        }
    }

    void scrollText(int index, String offset) throws Exception {
        this.choose(index);
        // Up at the top keeps the offset at 0.
        this.press(2);
        this.frame();
        assertEquals(0, field(this.screen, offset));
        this.press(3);
        this.frame();
        assertEquals(-1, field(this.screen, offset));
        // Sixty downs exceed the forty lines, so scrolling reaches its limit.
        for (int i = 0; i < 60; i++) {
            this.press(3);
            this.frame();
        }
        int last = ((Integer) field(this.screen, offset)).intValue();
        // The limit lies strictly between -1 and -40: scrolling stops before every line has gone
        // past.
        assertTrue(last < -1 && last > -40);
        this.press(0);
        this.frame();
        assertEquals(0, this.menu.level);
    }

    @Test
    public void helpTextScrollsBetweenItsFirstAndLastLine() throws Exception {
        this.scroll(3, "scrollOffset");
    }

    @Test
    public void aboutTextScrollsBetweenItsFirstAndLastLine() throws Exception {
        this.scroll(4, "listOffset");
    }

    @Test
    public void moreGamesHandsItsUrlToTheDevice() throws Exception {
        final Vector shown = new Vector();
        // Collects each message text the emulator shows, so the request for the entry's URL can be
        // seen.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable error) {
                shown.addElement(text);
            }
        });
        this.choose(6);
        // Waits up to one second, 50 tries of 20 ms, since the message is not there right after
        // choose returns.
        for (int i = 0; i < 50 && shown.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(((String) shown.elementAt(0)).endsWith(GameConfig.moreGamesUrl));
        assertSame(this.screen, this.canvas.screen);
    }

    @Test
    public void networkPanelOpensAndCancelClosesIt() throws Exception {
        this.choose(7);
        assertEquals(4, this.menu.panelAt(1));
        // Cancel closes panel 4; a second cancel at the top level keeps level 0 and entry 7.
        this.press(1);
        assertEquals(0, this.menu.level);
        this.press(1);
        assertEquals(0, this.menu.level);
        assertEquals(7, this.menu.selectedIndex(0));
    }

    @Test
    public void exitPanelEndsTheMidletOnConfirmAndGoesBackOnCancel() throws Exception {
        this.choose(5);
        // Down then confirm picks the panel's second item, which returns to the main menu while
        // the MIDlet still has a context.
        this.press(3);
        this.press(0);
        this.frame();
        assertEquals(0, this.menu.level);
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        // Presets the cursor of panel 6, which the next confirm opens from entry 5; the later
        // confirm picks its first item and the MIDlet's context is gone.
        this.menu.setSelection(6, 0);
        this.press(0);
        this.frame();
        this.press(0);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
