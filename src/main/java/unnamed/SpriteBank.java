/*
 * Keeps Sprites in a table by name, each cut from a jar image when loaded; loading a name again
 * replaces its sprite.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Sprites kept by name.
 */
public final class SpriteBank {
    private static Hashtable sprites = new Hashtable();

    public static void load(String path, String name) {
        load(path, name, 1);
    }

    /** Cuts the image into frames equal frames side by side. */
    public static void load(String path, String name, int frames) {
        // The frame width is rounded down: a 100-pixel image in 3 frames gives 33-pixel frames and
        // leaves the last column unused.
        Image image = loadImage(path);
        sprites.put(name, new Sprite(image, image.getWidth() / frames, image.getHeight()));
    }

    public static void load(String path, String name, int frameWidth, int frameHeight) {
        sprites.put(name, new Sprite(loadImage(path), frameWidth, frameHeight));
    }

    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            // A missing or bad image surfaces as an unchecked exception.
            throw new RuntimeException(path + ": " + e.getMessage());
        }
    }

    public static void unload(String name) {
        sprites.remove(name);
    }

    public static Sprite get(String name) {
        return (Sprite) sprites.get(name);
    }
}
