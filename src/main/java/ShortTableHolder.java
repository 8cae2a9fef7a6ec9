/**
 * Script ids 21..38 (ParseTables3 holds 0..20): no map uses them, so each is {-1}.
 */
public final class ShortTableHolder {
    public static final short[][] scripts;

    static {
        // Slot i is script 21 + i; 18 slots cover ids 21..38.
        short[][] t = new short[18][];
        for (int i = 0; i < t.length; i++) {
            t[i] = new short[] {-1};
        }
        scripts = t;
    }
}
