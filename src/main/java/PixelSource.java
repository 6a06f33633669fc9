/**
 * A block of packed 0xAARRGGBB pixels that a PixelBuffer copies in.
 */
public final class PixelSource {

    public int[] pixels;
}
