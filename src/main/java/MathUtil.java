/**
 * Limits an int to the inclusive range from min to max.
 */
public final class MathUtil {

    public static int clamp(int value, int min, int max) {
        // min is tested first, so clamp(-5, 0, 64) gives 0 and clamp(70, 0, 64) gives 64.
        return value < min ? min : value > max ? max : value;
    }
}
