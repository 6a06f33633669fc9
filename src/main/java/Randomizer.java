import java.util.Random;

/**
 * One shared random source.
 */
public final class Randomizer {

    private static Random random = new Random();

    // a value in 0..bound-1
    public static int next(int bound) {
        return (random.nextInt() & 0x7fffffff) % bound;
    }
}
