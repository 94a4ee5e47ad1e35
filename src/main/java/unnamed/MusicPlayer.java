package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one piece of music at a time through MMAPI.
 */
public final class MusicPlayer {
    static Player player;
    /** Volume level 0 to 100 of the music playing and of the next play. */
    static int level = 100;

    /** Plays the jar resource name as MIDI, loops times (-1 for ever); a new play stops the old one. */
    public static void play(String name, int loops) {
        stop();
        try {
            player = Manager.createPlayer(MusicPlayer.class.getResourceAsStream("/" + name), "audio/midi");
            player.realize();
            player.setLoopCount(loops);
            setVolume(level);
            player.start();
        } catch (Exception e) {
            // A device that can't play the music goes on without it.
            System.out.println("music: " + e);
        }
    }

    public static void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    public static void setVolume(int volume) {
        level = volume;
        VolumeControl control = player == null ? null : (VolumeControl) player.getControl("VolumeControl");
        if (control != null) {
            control.setLevel(volume);
        }
    }
}
