/**
 * Script ids 0..20, in the bytecode GameActor runs (ShortTableHolder holds 21..38, ParseTables
 * 39..59, CodeTables 60..80, ParseTables2 from 81). The id of a script is the anim of its kind-73
 * trigger; scripts use their own id as their "done" flag and as their variable. Unused ids hold
 * {-1}, which only disposes the trigger.
 */
public class ParseTables3 {
    /**
     * Indexed by script id; the other script tables hold the later ids in the same form.
     */
    public static final short[][] scripts;

    static {
        // Length 21 covers ids 0..20; ShortTableHolder starts at 21, so changing the length moves
        // that split.
        short[][] t = new short[21][];
        for (int i = 0; i < t.length; i++) {
            // Every slot gets its own array, so no two ids share one.
            t[i] = new short[] {-1};
        }
        // 0, map 0 on start: the opening narration (textPieces 0 and 1), then control goes back to
        // the hero and flag 0 keeps it from running again.
        t[0] = new short[] {1053, 0, 0, 11, -1, 32, -1, 0, 2, 1, 1, 32, -1, 1, 2, 1, 1, 25, 0, 1, 1052,
                0, 0, 6, -1, 14, 0, -1};
        // 1, map 0 on every visit: the dialogs of the NPCs 11 (talk), 12 (quest giver, by the state
        // of the quest in var 6) and 10 (shop keeper).
        t[1] = new short[] {22, 11, 1, 22, 12, 2, 22, 10, 227, 1002, 6, 61, 1, 22, 12, 5, 1004, 1002, 6,
                61, 2, 22, 12, 6, 1004, -1};
        // 2, map 1 on every visit: the story opens the flight (1036), then the old man's (13) dialog.
        t[2] = new short[] {1036, 22, 13, 8, 1002, 6, 61, 2, 22, 13, 11, 1004, -1};
        // 6, map 0, confirm key by NPC 12: a dialog and a choice; accepting adds quest 0 and sets
        // var 6 = 1, refusing leaves the script to run again.
        t[6] = new short[] {1013, 12, 0, 0, 11, -1, 1011, 12, 0, 5, 2, 1010, 710, 711, 712, 1016, 9, 0,
                1007, 6, 1, 25, 6, 1, 22, 12, 5, 5, 3, 1026, 5, 4, 1027, 0, 0, 6, -1, 14, 0, 26, 1014, 26};
        // 10, map 1, confirm key by the old man 13 while quest 0 is open: removes the quest, gives
        // gold, 3 of item 34 and experience, and a kind-1 member joins the party; var 6 = 2; then the
        // game saves itself to the free slot (20).
        t[10] = new short[] {1013, 13, 1002, 6, 61, 1, 0, 0, 11, -1, 1011, 13, 0, 5, 9, 1015, 0, 24, 0,
                200, 24, 34, 3, 1021, 30, 1056, -30, 1, 3, 168, 200, 15, -30, 0, 5, 10, 1007, 6, 2, 22, 13,
                11, 25, 10, 1, 20, 0, 0, 0, 0, 6, -1, 14, 0, 1004, 1014, 26};
        // Assigned only after the story scripts have replaced their defaults, so the field never
        // holds a partly filled table.
        scripts = t;
    }
}
