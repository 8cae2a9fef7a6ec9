/**
 * Holds one shared zero-length short[][] constant, so its length is always 0.
 */
public final class EmptyArrays extends ParseTables3 {
    public static final short[][] EMPTY = new short[0][];
}
