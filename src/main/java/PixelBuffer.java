/**
 * Holds pixel data as bytes, starting at a given offset. A pixel source can be copied in as packed
 * RGB triples, which also sets the dirty flag. Big-endian ints can be read back from any index.
 */
public final class PixelBuffer {

    public GameImage texture = null;
    public PixelSource source;
    public byte[] bytes;
    public int offset;
    public int width;
    public int height;
    public boolean dirty;

    // big-endian 32-bit read
    public final int readInt(int index) {
        // For bytes 1, 2, 3, 4 at index this gives 16909060; masking with 255 stops sign extension
        // of negative bytes.
        return (this.bytes[index] & 255) << 24
                | (this.bytes[index + 1] & 255) << 16
                | (this.bytes[index + 2] & 255) << 8
                | this.bytes[index + 3] & 255;
    }

    // stores each pixel as three bytes (R, G, B) starting at offset
    public final void loadSource(PixelSource source) {
        this.source = source;
        int i = 0;

        // The alpha byte is dropped; bytes must hold at least offset + 3 × pixel count, or the
        // write runs past its end.
        for(int pos = this.offset; i < source.pixels.length; pos += 3) {
            this.bytes[pos] = (byte)(source.pixels[i] >> 16);
            this.bytes[pos + 1] = (byte)(source.pixels[i] >> 8);
            this.bytes[pos + 2] = (byte)source.pixels[i];
            ++i;
        }

        // Set after every load, so any cached texture can tell the bytes have changed.
        this.dirty = true;
    }
}
