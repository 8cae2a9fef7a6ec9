/*
 * Plays the main menu's party, equipment, item, quest and store tabs, the system page and the shop
 * through key codes. After each step it checks GameScene's fields through reflection and the
 * party's stats and inventory. Most tests close what they opened with the right soft key so that
 * the map has control again. GameScene.discountOwned is static and is set back to false inside the
 * test that sets it, so that later tests find it off.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Issue 12: the main menu, the system menu and the NPC shop, played through the canvas. */
public class MenuJobsTest extends GameHarness {
    /** The member the party page has open (GameScene.detailMember). */
    static Object detailMember() throws Exception {
        return scene("detailMember");
    }

    /** Confirm on the party page opens the member's page; left moves to sub-tab n (1 装备, 2 技能). */
    static void openMemberPage(int subTab) throws Exception {
        // Tab 0 is the party page, and the member it selects first is the hero.
        openTab(0);
        assertSame(hero(), detailMember());
        key(FIRE);
        assertEquals(Boolean.TRUE, scene("memberDetailOpen"));
        // scene returns an Integer, and equals with the int subTab compares it by value once the
        // int is boxed. At most two left presses are needed.
        for (int i = 0; i < 2 && !scene("detailTab").equals(subTab); i++) {
            key(LEFT);
        }
        assertEquals(subTab, scene("detailTab"));
    }

    @Test
    public void memberPageSwapsEquipmentItMayWear() throws Exception {
        newGame();
        GameActor.addInventory(10, 1);  // 皮甲, class 5: anyone
        GameActor.addInventory(12, 1);  // 丝袍, class 6: not the hero's kind 0
        // Stat 23 is noted before the armour is worn, and the armour adds 3 to it.
        int defence = hero().getStat(23);
        openMemberPage(1);
        key(DOWN);                      // armour slot
        assertEquals(1, scene("scrollCursor"));
        key(FIRE);
        assertEquals(Boolean.TRUE, scene("slotSelected"));
        // The list offers only items the hero may wear, so 10 appears and 12 does not.
        assertArrayEquals(new int[] {10}, FontHolder.game.targetIds);
        key(FIRE);
        // Slot stat 3 now holds item 10, and inventory[10] falls to 0 as the piece is worn.
        assertEquals(10, hero().getStat(3));
        assertEquals(defence + 3, hero().getStat(23));
        assertEquals(1, GameActor.inventory[9]);
        assertEquals(0, GameActor.inventory[10]);
        key(RSOFT);                // list -> slots -> party page -> map
        assertEquals(Boolean.FALSE, scene("slotSelected"));
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("memberDetailOpen"));
        assertEquals(Boolean.TRUE, scene("mainMenuOpen"));
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("mainMenuOpen"));
    }

    @Test
    public void memberHealingSkillCostsMp() throws Exception {
        newGame();
        // HP, stat 8, is set to 20 so that the healing shows. MP, stat 13, is noted before the
        // cast.
        hero().setStat(8, 20);
        int mp = hero().getStat(13);
        openMemberPage(2);
        key(FIRE);                      // 疗伤术 -> 给谁使用
        assertEquals(Boolean.TRUE, scene("skillTargetOpen"));
        // Fire on the first target heals the hero at a cost of 8 MP, bringing his HP to 80, and
        // closes the target list.
        key(FIRE);
        assertEquals(mp - 8, hero().getStat(13));
        assertEquals(80, hero().getStat(8));
        assertEquals(Boolean.FALSE, scene("skillTargetOpen"));
        key(RSOFT);
        assertEquals(Boolean.TRUE, scene("mainMenuOpen"));
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("mainMenuOpen"));
    }

    @Test
    public void memberSkillListScrollsOnlyPastItsLastRow() throws Exception {
        newGame();
        hero().learnSkill(76);          // the page lists healing skills: 117 and these three
        hero().learnSkill(81);
        hero().learnSkill(83);
        openMemberPage(2);
        // scrollTop plus scrollCursor is the selected row. Row 3 is reached with scrollTop 1 and
        // cursor 2, so the list scrolled only once, when the cursor passed the last visible row.
        for (int row = 1; row <= 3; row++) {
            key(DOWN);
            assertEquals(row, num("scrollTop") + num("scrollCursor"));
        }
        assertEquals(1, scene("scrollTop"));
        key(RSOFT);
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("mainMenuOpen"));
    }

    @Test
    public void equipmentTabEquipsOnAMember() throws Exception {
        newGame();
        // One of item 2 is added, and attack, stat 18, is noted.
        GameActor.addInventory(2, 1);
        int attack = hero().getStat(18);
        openTab(1);
        // The first fire opens the list, the second opens the popup for choosing a member, and the
        // third equips the hero. Slot stat 2 then holds 2 and attack rises by 6.
        key(FIRE);
        assertEquals(Boolean.TRUE, scene("equipMenuOpen"));
        key(FIRE);                      // 给谁装备
        assertEquals(Boolean.TRUE, scene("equipPopupOpen"));
        key(FIRE);
        assertEquals(Boolean.FALSE, scene("equipPopupOpen"));
        assertEquals(2, hero().getStat(2));
        assertEquals(attack + 6, hero().getStat(18));
        assertEquals(1, GameActor.inventory[1]);
        key(RSOFT);
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("mainMenuOpen"));
    }

    @Test
    public void itemTabUsesAnItemAndShowsKeyItems() throws Exception {
        newGame();
        GameActor.addInventory(34, 2);  // 止血草 +40 HP
        GameActor.addInventory(55, 1);  // 书信, key item
        // With HP at 20, one of item 34 brings it to 60 and leaves one of the two.
        hero().setStat(8, 20);
        openTab(2);
        key(FIRE);
        assertEquals(Boolean.TRUE, scene("itemListOpen"));
        key(FIRE);
        assertEquals(Boolean.TRUE, scene("itemPopupOpen"));
        key(FIRE);
        assertEquals(60, hero().getStat(8));
        assertEquals(1, GameActor.inventory[34]);
        key(RIGHT);                     // the key item is listed but cannot be used
        assertEquals(1, scene("itemCursor"));
        key(FIRE);
        // Fire on the key item opens no popup and keeps its count.
        assertEquals(Boolean.FALSE, scene("itemPopupOpen"));
        assertEquals(1, GameActor.inventory[55]);
        key(RSOFT);
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("mainMenuOpen"));
    }

    @Test
    public void questListOnKey7AndTab() throws Exception {
        newGame();
        // Two tasks are added directly so that the quest list has two rows. Key 55, digit '7',
        // opens it on tab 3, and down reaches row 1.
        GameActor.taskIds.addElement(new Integer(12));
        GameActor.taskIds.addElement(new Integer(13));
        key(55);
        assertEquals(Boolean.TRUE, scene("mainMenuOpen"));
        assertEquals(3, scene("categoryIndex"));
        key(DOWN);
        assertEquals(1, scene("scrollCursor"));
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("mainMenuOpen"));
        openTab(3);
        key(RSOFT);
    }

    @Test
    public void storeOnKey9LeadsToSmsOrSaysOwned() throws Exception {
        newGame();
        // Key 57, digit '9', opens tab 4, the store. The left soft key on its first entry goes to
        // state 18 with SMS item 0, and the right soft key returns to the map with the menu still
        // open.
        key(57);
        assertEquals(4, scene("categoryIndex"));
        key(LSOFT);                 // 购买金钱
        assertEquals(18, GameScene.currentState);
        assertEquals(0, SmsPurchaseMenu.selectedItem);
        key(RSOFT);
        assertEquals(6, GameScene.currentState);
        assertEquals(Boolean.TRUE, scene("mainMenuOpen"));
        // While discountOwned is true, the left soft key on entry 6 stays in state 6.
        GameScene.discountOwned = true;
        for (int i = 0; i < 6; i++) {
            key(DOWN);
        }
        assertEquals(6, scene("shopSelection"));
        key(LSOFT);                 // 购买打折卡: already owned, stays on the page
        assertEquals(6, GameScene.currentState);
        GameScene.discountOwned = false;
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("mainMenuOpen"));
    }

    @Test
    public void systemMenuSaveAndLoadOpenTheSlots() throws Exception {
        newGame();
        // Fire on item 0 opens the slot screen, state 19, and the right soft key closes it. Down
        // and fire open the slot screen again from item 1, and the cursor is kept. Two right soft
        // presses leave the slots and then the system page.
        openSystem(0);
        key(FIRE);                      // 保存游戏
        assertEquals(19, GameScene.currentState);
        key(RSOFT);
        assertEquals(6, GameScene.currentState);
        key(DOWN);
        key(FIRE);                      // 读取游戏
        assertEquals(19, GameScene.currentState);
        assertEquals(1, scene("systemCursor"));
        key(RSOFT);
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("systemPageOpen"));
    }

    @Test
    public void systemMenuSoundToggles() throws Exception {
        newGame();
        // Each fire on item 2 flips soundOn, so two presses restore its first value.
        boolean sound = GameCore.soundOn;
        openSystem(2);
        key(FIRE);
        assertEquals(!sound, GameCore.soundOn);
        key(FIRE);
        assertEquals(sound, GameCore.soundOn);
        key(RSOFT);
    }

    @Test
    public void systemMenuPurchasesLeadToSmsOrSayWhyNot() throws Exception {
        newGame();
        // Item 3 goes to state 18 with SMS item 0. While the discount is owned, item 4 only shows
        // a message. Item 5 goes to state 18 with SMS item 3, and item 6 shows a message instead
        // of a purchase.
        openSystem(3);
        key(FIRE);                      // 购买金钱
        assertEquals(18, GameScene.currentState);
        assertEquals(0, SmsPurchaseMenu.selectedItem);
        key(RSOFT);
        GameScene.discountOwned = true;
        key(DOWN);
        key(FIRE);                      // 物品打折: owned
        assertEquals(6, GameScene.currentState);
        assertTrue(GameScene.messageActive);
        key(FIRE);
        assertFalse(GameScene.messageActive);
        GameScene.discountOwned = false;
        key(DOWN);
        key(FIRE);                      // 多倍经验
        assertEquals(18, GameScene.currentState);
        assertEquals(3, SmsPurchaseMenu.selectedItem);
        key(RSOFT);
        key(DOWN);
        key(FIRE);                      // 召唤大雕: the story has not reached it
        assertTrue(GameScene.messageActive);
        assertEquals(6, GameScene.currentState);
        key(FIRE);
        key(RSOFT);
        assertEquals(Boolean.FALSE, scene("systemPageOpen"));
    }

    @Test
    public void systemMenuBackToTitleAsks() throws Exception {
        newGame();
        openSystem(0);
        // Fire asks through state 16. The right soft key cancels back to the open system page with
        // the cursor kept, so the next fire asks again and the left soft key confirms, going to
        // the title, state 4.
        key(UP);                        // wraps to 回主菜单
        key(FIRE);
        assertEquals(16, GameScene.currentState);
        key(RSOFT);
        assertEquals(6, GameScene.currentState);
        assertEquals(Boolean.TRUE, scene("systemPageOpen"));
        key(FIRE);                      // asks again; confirm goes to the title
        key(LSOFT);
        assertEquals(4, GameScene.currentState);
    }

    @Test
    public void shopReachedByWalkingBuysAnItem() throws Exception {
        newGame();
        // With 100 gold the walks reach the shopkeeper, and each fire pages script 50 on until the
        // shop scene, state 14, opens shop 0. Buying item 34 at 20 leaves 80 gold.
        GameActor.gold = 100;
        walk(LEFT, 110);
        walk(DOWN, 395);
        walk(LEFT, 85);
        key(FIRE);                      // script 50: the shopkeeper's words, then the shop
        for (int i = 0; i < 20 && GameScene.currentState != 14; i++) {
            key(FIRE);
        }
        assertEquals(14, GameScene.currentState);
        assertEquals(0, GameActor.shopId);
        key(FIRE);                      // 止血草, 20 gold -> 买入 / 取消
        assertTrue(GameScene.messageActive);
        key(FIRE);
        assertEquals(80, GameActor.gold);
        assertEquals(1, GameActor.inventory[34]);
        key(RSOFT);
        assertEquals(6, GameScene.currentState);
    }

    /** Opens shop 0 as opcode 42 does. */
    static void openShop() {
        GameActor.shopId = 0;
        // Two frames let the switch to scene 14 take effect before keys are sent.
        GameScene.switchScene(14);
        GameHarness.frames(2);
    }

    @Test
    public void shopCapsAt99AndUsesTheDiscountPrice() throws Exception {
        newGame();
        GameActor.gold = 1000;
        // With 99 already held, the first item is full: fire shows a message and the gold stays
        // 1000. With the discount owned, item 35 costs 42 instead of 60, so 1000 - 42 = 958.
        GameActor.addInventory(34, 99);
        openShop();
        key(FIRE);
        assertTrue(GameScene.messageActive);    // 包中该物品已满!
        key(FIRE);
        assertEquals(1000, GameActor.gold);
        assertEquals(99, GameActor.inventory[34]);
        GameScene.discountOwned = true;
        key(DOWN);                      // 续骨膏, 60 -> 42
        key(FIRE);
        key(FIRE);
        assertEquals(958, GameActor.gold);
        assertEquals(1, GameActor.inventory[35]);
        GameScene.discountOwned = false;
        key(RSOFT);
    }

    @Test
    public void shopTooLittleGoldOffersSmsGold() throws Exception {
        newGame();
        // 5 gold is below the first item's price, so fire offers SMS item 9 in state 18. The right
        // soft key returns to the shop, state 14, with the gold unchanged.
        GameActor.gold = 5;
        openShop();
        key(FIRE);
        assertEquals(18, GameScene.currentState);
        assertEquals(9, SmsPurchaseMenu.selectedItem);
        key(RSOFT);
        assertEquals(14, GameScene.currentState);
        assertEquals(5, GameActor.gold);
        key(RSOFT);
    }

    @Test
    public void shopSellTabGivesGoldBack() throws Exception {
        newGame();
        GameActor.gold = 0;
        GameActor.addInventory(2, 1);   // 铁剑, 150: sells for half
        openShop();
        // Right moves to the sell tab, menuCursor 1. Two fires select the sword and confirm the
        // sale for half of 150, which is 75, and left goes back to the buy tab.
        key(RIGHT);
        assertEquals(1, scene("menuCursor"));
        key(FIRE);
        key(FIRE);
        assertEquals(75, GameActor.gold);
        assertEquals(0, GameActor.inventory[2]);
        key(LEFT);
        assertEquals(0, scene("menuCursor"));
        key(RSOFT);
    }
}
