/**
 * The mode of the game being played: 0 story, 1 time attack.
 */
public final class Session {

    public static int mode = 0;
}
