/**
 * Dialogs 0..199 (LexerTable holds 200..399, ExtraTables 400..613). A dialog is one or more lines
 * of 5 shorts: 0, 0, text id, speaker object id (-1 none) and the speaker's emote (a kind-75
 * anim that ends, 1 or 2: anim 0 is the looping target marker). Dialogs no map uses show one
 * line, text 700.
 */
public final class SpecialTables {
    public static final short[][] dialogs;

    static {
        // Slot i is dialog i; the 200 slots end where LexerTable begins.
        short[][] t = new short[200][];
        for (int i = 0; i < t.length; i++) {
            // Default dialog: a single line with text 700, no speaker and emote 0.
            t[i] = new short[] {0, 0, 700, -1, 0};
        }
        // 1: the talk NPC 11 on map 0
        t[1] = new short[] {0, 0, 720, 11, 1, 0, 0, 721, -1, 0, 0, 0, 722, 11, 2, 0, 0, 723, 11, 2};
        // 2-6: the quest giver 12: asking, accepted, refused, quest open, quest done
        t[2] = new short[] {0, 0, 730, 12, 1, 0, 0, 731, 12, 2};
        t[3] = new short[] {0, 0, 732, 12, 1};
        t[4] = new short[] {0, 0, 733, 12, 2};
        t[5] = new short[] {0, 0, 734, 12, 1};
        t[6] = new short[] {0, 0, 735, 12, 1};
        // 8-11: the old man 13 on map 1: waiting, thanks, a member joins, farewell
        t[8] = new short[] {0, 0, 740, 13, 1};
        t[9] = new short[] {0, 0, 741, 13, 1, 0, 0, 742, 13, 2};
        t[10] = new short[] {0, 0, 743, 13, 1, 0, 0, 744, -1, 0};
        t[11] = new short[] {0, 0, 745, 13, 1};
        // Assigned only after the used dialogs have replaced their defaults.
        dialogs = t;
    }
}
