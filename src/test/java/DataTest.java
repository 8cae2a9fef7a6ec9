/*
 * Starts the game once through the harness and checks that every sprite sheet, the fonts, the text
 * table and the item table loaded with sizes that agree. It then loads map 0 and checks that the
 * hero and each object that map 0's jobs look up by id or by kind and animation are present.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The game data: every resource and table loads at start, and map 0 holds what its jobs need. */
public class DataTest {
    @Test
    public void everyResourceLoadsAndMapZeroHoldsItsObjects() throws Exception {
        GameHarness.start();
        assertTrue(GameCore.sheets.length > 0);
        for (int i = 0; i < GameCore.sheets.length; i++) assertNotNull(GameCore.sheets[i]);
        assertTrue(GameCore.fonts.length >= 3);
        assertNotNull(GameCore.fonts[2].glyphSheet);
        assertTrue(GameCore.textTable.length > 1000);
        // itemData keeps 12 values per item, so its length divided by 12 must equal the
        // inventory's length, which holds one count per item.
        assertEquals(GameTables.itemData.length / 12, GameActor.inventory.length);

        // A finished load of map 0 returns 100, and a load that fails returns 0.
        assertEquals(100, GameCore.loadMapStep(0, -1));
        assertEquals(0, GameCore.currentMap);
        Camera.startMap();
        assertNotNull(GameActor.hero);
        assertEquals(138, GameActor.hero.posX);
        for (int id = 10; id <= 12; id++) assertNotNull(GameObject.findById(id));
        assertNotNull(GameObject.findByKindAndAnim(76, 1));
        assertNotNull(GameObject.findByKindAndAnim(72, 6));
        assertNotNull(GameObject.findByKindAndAnim(72, 7));
        assertNotNull(GameObject.findByKindAndAnim(72, 8));
    }
}
