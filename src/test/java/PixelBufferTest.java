/*
 * Checks two PixelBuffer operations on hand-filled byte arrays.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PixelBufferTest {

    @Test
    public void loadSourceWritesRgbTriplesAtTheOffsetAndSetsDirty() {
        PixelBuffer buffer = new PixelBuffer();
        buffer.bytes = new byte[8];
        buffer.offset = 2;
        PixelSource source = new PixelSource();
        source.pixels = new int[] {0xff102030, 0x00a0b0c0};
        // Each pixel gives three bytes with its alpha dropped, written from offset 2; bytes 0 and
        // 1 are untouched.
        buffer.loadSource(source);
        assertArrayEquals(new byte[] {0, 0, 0x10, 0x20, 0x30, (byte) 0xa0, (byte) 0xb0, (byte) 0xc0}, buffer.bytes);
        assertTrue(buffer.dirty);
        assertSame(source, buffer.source);
    }

    @Test
    public void readIntIsBigEndianWithoutSignExtension() {
        PixelBuffer buffer = new PixelBuffer();
        buffer.bytes = new byte[] {9, 1, 2, 3, 4, (byte) 0xff, (byte) 0x80, 0, (byte) 0xfe};
        // Bytes 1..4 are 1, 2, 3, 4, giving 0x01020304 = 16909060. At index 5 the 0x80 and 0xfe
        // bytes are not sign-extended into the higher bytes.
        assertEquals(16909060, buffer.readInt(1));
        assertEquals(0x04ff8000, buffer.readInt(4));
        assertEquals(0xff8000fe, buffer.readInt(5));
    }
}
