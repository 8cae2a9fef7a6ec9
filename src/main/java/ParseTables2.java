/**
 * Script ids 81..91, the last script ids: no map uses them, so each is {-1}.
 */
public final class ParseTables2 {
    public static final short[][] scripts;

    static {
        // Slot i is script 81 + i; 11 slots cover ids 81..91.
        short[][] t = new short[11][];
        for (int i = 0; i < t.length; i++) {
            t[i] = new short[] {-1};
        }
        scripts = t;
    }
}
