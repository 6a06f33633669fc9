/**
 * Debug switches the cheat overlay toggles.
 */
public final class DebugOptions {

    /**
     * While true, every object's drawBounds outlines its collision rectangle.
     */
    public static boolean showCollisionRects = false;
}
