/*
 * Checks four ArrayUtil helpers: wrapping a value into a range whose maximum is exclusive, drawing
 * bounded random numbers, reading bit sets packed into big-endian ints the way the resource
 * generator writes them, and storing ints in a byte buffer at an offset.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class ArrayUtilTest {
    @Test
    public void cycleWrapsWithinMinAndExclusiveMax() {
        // Minus one wraps to max - 1 = 6 and 7 wraps to the minimum 0, which shows the maximum is
        // exclusive.
        assertEquals(6, ArrayUtil.cycle(-1, 0, 7));
        assertEquals(0, ArrayUtil.cycle(7, 0, 7));
        assertEquals(3, ArrayUtil.cycle(3, 0, 7));
        // The shop's buy/sell tab toggles 0 -> 1 -> 0.
        assertEquals(0, ArrayUtil.cycle(2, 0, 2));
    }

    @Test
    public void randomStaysWithinBothBounds() {
        boolean low = false, high = false;
        // Over 2000 draws of four values both ends are near certain to appear, so the flags show
        // that the upper bound 6 is inclusive.
        for (int i = 0; i < 2000; i++) {
            int r = ArrayUtil.random(3, 6);
            assertTrue(r >= 3 && r <= 6);
            low |= r == 3;
            high |= r == 6;
        }
        assertTrue(low && high);
    }

    @Test
    public void imageFlagBitsReadBackAsTheGeneratorWritesThem() throws Exception {
        // tools/makeres.py: bit i of the set is bit (i & 31) of int i >> 5.
        int[] set = {5, 40};
        int[] words = new int[2];
        // For 40, 40 >> 5 = 1 and 40 & 31 = 8, so word 1 gets bit 8; for 5, word 0 gets bit 5.
        for (int i : set) words[i >> 5] |= 1 << (i & 31);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int w : words) out.writeInt(w);
        int[] bits = ArrayUtil.readInts(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 41);
        for (int i = 0; i < 41; i++) assertEquals(i == 5 || i == 40, ArrayUtil.isSet(bits, i));
    }

    @Test
    public void saveBufferIntsRoundTrip() {
        byte[] buffer = new byte[8];
        // Offset 3 still leaves four bytes in the buffer, and the second value overwrites the
        // first one, sign included.
        ArrayUtil.writeInt(buffer, 3, -123456);
        assertEquals(-123456, ArrayUtil.readInt(buffer, 3));
        ArrayUtil.writeInt(buffer, 3, 99999);
        assertEquals(99999, ArrayUtil.readInt(buffer, 3));
    }
}
