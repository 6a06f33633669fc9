/**
 * Debug switches the cheat overlay toggles.
 */
public final class DebugOptions {

    /**
     * While true, every object's drawShadow outlines its collision rectangle.
     */
    public static boolean showCollisionRects = false;
}
