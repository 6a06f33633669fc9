/**
 * The staff lines of /staff, loaded the first time About opens.
 */
public final class Credits {

    public static String[] staffLines;
}
