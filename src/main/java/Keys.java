/**
 * Key bits, set by the canvas from key codes and game actions and read once a frame. Bits: 1 left
 * soft key, 2 right soft key, 4 up, 8 down, 16 left, 32 right, 64 fire, 128 << n-1 for keys 1..9,
 * 65536 *, 131072 0, 262144 #, 524288 clear; 0x1000000 and 0x2000000 are the jump keys in play.
 */
public final class Keys {

    // a direction or fire is its arrow/action bit or its number key
    public static final int up = 4 | 256;
    public static final int down = 8 | 16384;
    public static final int left = 16 | 1024;
    public static final int right = 32 | 4096;
    public static final int fire = 64 | 2048;

    private static int downBits;
    private static int latched;
    private static int heldBits;
    private static int pressedBits;

    // from the canvas's key events
    public static synchronized void press(int bits) {
        downBits |= bits;
        latched |= bits;
    }

    public static synchronized void release(int bits) {
        downBits &= ~bits;
    }

    /**
     * Starts a frame: a key that went down since the last frame is pressed for this one frame,
     * even when it was released again in between.
     */
    public static synchronized void poll() {
        pressedBits = latched;
        latched = 0;
        heldBits = downBits | pressedBits;
    }

    public static boolean pressed(int mask) {
        return (pressedBits & mask) != 0;
    }

    public static boolean held(int mask) {
        return (heldBits & mask) != 0;
    }

    public static boolean hasInput() {
        return pressedBits != 0;
    }

    public static synchronized void clear() {
        downBits = 0;
        latched = 0;
        heldBits = 0;
        pressedBits = 0;
    }
}
