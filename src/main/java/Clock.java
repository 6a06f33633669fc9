/**
 * Wall-clock time in milliseconds.
 */
public final class Clock {

    public static long now() {
        return System.currentTimeMillis();
    }
}
