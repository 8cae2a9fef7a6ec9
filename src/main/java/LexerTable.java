/**
 * Dialogs 200..399, laid out as in SpecialTables.
 */
public final class LexerTable {
    public static final short[][] dialogs;

    static {
        // Slot i is dialog 200 + i, so dialog 227 is t[27].
        short[][] t = new short[200][];
        for (int i = 0; i < t.length; i++) {
            t[i] = new short[] {0, 0, 700, -1, 0};
        }
        // 227: the shop keeper 10 (scripts 50, 54, 59 and 77)
        t[27] = new short[] {0, 0, 750, 10, 1};
        dialogs = t;
    }
}
