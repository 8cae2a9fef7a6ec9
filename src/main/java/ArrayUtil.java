import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Static helpers: bit sets and save-buffer ints, random numbers, rectangles and angles. Rectangles are
 * {left, top, right, bottom} with right and bottom exclusive; angles are degrees, 0 = +x, 90 = +y.
 */
public final class ArrayUtil {
	private static final Random random = new Random();
	/** Quarter-wave sine table scaled by 1024, read from /res/cfg by load. */
	private static short[] sineTable = new short[] { 0, 1024 };

	/** Reads a bit set of bitCount bits, 32 bits to an int. */
	public static int[] readInts(DataInputStream stream, int bitCount) throws IOException {
		// Rounds up to whole ints: 33 bits read 2 ints, 0 bits read none.
		int[] bits = new int[(bitCount + 31) >> 5];
		for(int i = 0; i < bits.length; ++i) {
			bits[i] = stream.readInt();
		}
		return bits;
	}

	public static boolean isSet(int[] bits, int index) {
		// index >> 5 picks the int and index & 31 the bit, counted from the low end: index 37 is
		// bit 5 of bits[1].
		return (bits[index >> 5] >>> (index & 31) & 1) != 0;
	}

	/** Reads the sine table: a count, then sin(i * 90 / (count - 1) degrees) * 1024 for each i. */
	public static void load(DataInputStream stream) throws IOException {
		sineTable = new short[stream.readShort()];
		for(int i = 0; i < sineTable.length; ++i) {
			sineTable[i] = stream.readShort();
		}
	}

	/** Big-endian int at offset. */
	public static int readInt(byte[] buffer, int offset) {
		// The first byte needs no mask, because the shift by 24 pushes its sign extension out.
		return (buffer[offset] << 24) | ((buffer[offset + 1] & 255) << 16) | ((buffer[offset + 2] & 255) << 8)
				| (buffer[offset + 3] & 255);
	}

	public static void writeInt(byte[] buffer, int offset, int value) {
		buffer[offset] = (byte) (value >> 24);
		buffer[offset + 1] = (byte) (value >> 16);
		buffer[offset + 2] = (byte) (value >> 8);
		buffer[offset + 3] = (byte) value;
	}

	/** Uniform over min..max, both included. */
	public static int random(int min, int max) {
		// Clearing the sign bit keeps the remainder in 0..max-min. max must not be below min; max
		// == min - 1 divides by zero.
		return min + (random.nextInt() & 0x7fffffff) % (max - min + 1);
	}

	public static int distance(int dx, int dy) {
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	public static boolean containsPoint(int[] r, int x, int y) {
		return x >= r[0] && x < r[2] && y >= r[1] && y < r[3];
	}

	public static boolean intersects(int[] a, int[] b) {
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	public static boolean overlaps(int[] a, int[] b) {
		return intersects(a, b);
	}

	/** Grows (or with grow false shrinks) every side of r by d, in place. */
	public static void expandRect(int[] r, int d, boolean grow) {
		if(!grow) {
			d = -d;
		}
		r[0] -= d;
		r[1] -= d;
		r[2] += d;
		r[3] += d;
	}

	/** Wraps value into min..max-1: below min gives max-1, max or above gives min. */
	public static int cycle(int value, int min, int max) {
		if(value < min) {
			return max - 1;
		}
		return value >= max ? min : value;
	}

	/** value modulo count, never negative. */
	public static int wrap(int value, int count) {
		// Java's % keeps the sign of value, so adding count lifts it: wrap(-1, 360) gives 359.
		// count must be above 0.
		return (value % count + count) % count;
	}

	/** Angle of (dx, dy) in degrees 0..359, found in steps of 1 degree if precise, else of 10. */
	public static int angleTo(int dx, int dy, boolean precise) {
		int angle = 0;
		int best = Integer.MAX_VALUE;
		for(int a = 0; a < 360; a += precise ? 1 : 10) {
			// The cross product of (dx, dy) and the direction at a, which is zero when both lie on
			// one line.
			int error = Math.abs(dx * sin(a) - dy * cos(a));
			// Only the direction along the ray counts, not its opposite.
			if(dx * cos(a) + dy * sin(a) >= 0 && error < best) {
				best = error;
				angle = a;
			}
		}
		return angle;
	}

	public static int scaleCos(int value, int angle) {
		// Table values are scaled by 1024, so >> 10 scales back, rounding down: scaleCos(-1, 0) is
		// -1.
		return value * cos(angle) >> 10;
	}

	public static int scaleSin(int value, int angle) {
		return value * sin(angle) >> 10;
	}

	private static int sin(int angle) {
		angle = wrap(angle, 360);
		// quarter is the index of 90 degrees. With the default {0, 1024} table, every angle below
		// 90 maps to entry 0.
		int quarter = sineTable.length - 1;
		if(angle < 90) {
			return sineTable[angle * quarter / 90];
		} else if(angle < 180) {
			return sineTable[(180 - angle) * quarter / 90];
		} else if(angle < 270) {
			return -sineTable[(angle - 180) * quarter / 90];
		}
		return -sineTable[(360 - angle) * quarter / 90];
	}

	private static int cos(int angle) {
		return sin(angle + 90);
	}
}
