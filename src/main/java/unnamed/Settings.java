package unnamed;

/**
 * Player settings.
 */
public final class Settings {
    /** Volume step 0 to 2, 0 meaning off; the music plays at volume * 33. */
    public static int volume = 1;
}
