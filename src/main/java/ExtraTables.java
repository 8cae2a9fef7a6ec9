/**
 * Dialogs 400..613, laid out as in SpecialTables.
 */
public final class ExtraTables {
    public static final short[][] dialogs;

    static {
        // The 214 rows are dialogs 400..613: row i is dialog 400 + i.
        short[][] t = new short[214][];
        for (int i = 0; i < t.length; i++) {
            t[i] = new short[] {0, 0, 700, -1, 0};
        }
        dialogs = t;
    }
}
