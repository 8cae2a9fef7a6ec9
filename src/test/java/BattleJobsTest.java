/*
 * Plays whole battles through GameHarness key presses and frame steps: it reaches a battle by
 * walking into the map enemy or by running a short script, then opens the command wheel, picks
 * attack, skill, item, shop, flee or defend, and waits on GameScene.battleState for the result.
 * The helpers expect an order: awaitBattle and awaitPartyTurn leave the party's turn (state 0),
 * and pick asserts that state before it opens the wheel. Rolls are made repeatable by replacing
 * GameActor's static rng through reflection with a Random whose seed is searched for so that its
 * first rolls land where a test needs them. The second half calls GameActor's private damage
 * method and its level and reward code directly, on units that are kept off the battle lists.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.Test;

/**
 * The battle jobs played through the game as the canvas runs it: the map encounter and the scripted
 * battle, the command wheel, attack, skills, items, the battle shop, defend, flee, the enemy turn,
 * victory and defeat; then the rules they rest on, through GameActor's own methods.
 */
public class BattleJobsTest extends GameHarness {
	/** Makes GameActor's rolls repeatable. */
	static void seed(long s) throws Exception {
		// The generator is static and shared, so the seed must be set just before the action whose
		// roll it targets; any earlier roll would use up its values.
		field(GameActor.class, "rng").set(null, new Random(s));
	}

	/** Waits for the wipe to finish with the battle on. */
	static void awaitBattle() throws Exception {
		assertTrue(until(() -> GameScene.inBattle && GameScene.wipeOffset < 0, 200));
		// Two more frames let the battle settle before the test checks for state 0, the party's
		// turn.
		GameHarness.frames(2);
		assertEquals(0, GameScene.battleState);
	}

	/** Where the hero stood when the map enemy caught him. */
	static int caughtX, caughtY;

	/** New game, then the hero walks to the map enemy, which chases him into a battle. */
	static void mapBattle() throws Exception {
		newGame();
		walkIntoTheEnemy();
	}

	/** From the start of a new game the hero walks to the map enemy, which chases him into a battle. */
	static void walkIntoTheEnemy() throws Exception {
		walk(DOWN, 150);
		walk(RIGHT, 228);
		walk(DOWN, 340);
		walk(RIGHT, 250);
		walk(DOWN, 360);
		// Saved before the battle starts, because the flee test expects the hero back on exactly
		// this spot.
		caughtX = GameActor.hero.posX;
		caughtY = GameActor.hero.posY;
		awaitBattle();
	}

	/** Script: create an enemy of the kind (id -5) in the map enemy's battle area, fight it (opcode), then set flag byte 100. */
	static short[] fight(int opcode, int kind, int group) {
		// The opcode, kind and group are placed into the same script, so one script runs battles
		// that end in different ways; the lost-battle test reads event flag 100 to see that the
		// script went on afterwards.
		return new short[] {1056, -5, (short) kind, 0, 300, 400, (short) opcode, -5, 0, (short) group, 8, 6, 100, 1, -1};
	}

	static void scriptedBattle(int opcode, int group) throws Exception {
		// Kind 7 is the kind the map enemy is looked up by in the chase test.
		scriptedBattle(opcode, 7, group);
	}

	static void scriptedBattle(int opcode, int kind, int group) throws Exception {
		newGame();
		runScript(fight(opcode, kind, group));
		awaitBattle();
	}

	static GameActor enemy(int i) {
		// Row 1 holds the enemies and row 0 the party, matching unitCounts[1] and unitCounts[0].
		return GameActor.units[1][i];
	}

	static int wheel(GameActor a) throws Exception {
		// The wheel position is read by reflection and indexed by the actor's kind, so each unit
		// kind keeps its own slot.
		return ((int[]) scene("wheelState"))[a.kind];
	}

	/** Opens the wheel for the acting member, turns it left to the slot and picks it. */
	static void pick(int slot) throws Exception {
		assertEquals(0, GameScene.battleState);
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertEquals(1, GameScene.battleState);
		GameActor actor = GameActor.units[0][GameCore.activeMember];
		// With six slots, at most seven LEFT presses reach any slot; the assert after the loop
		// catches a wheel that never lands on it.
		for (int i = 0; i < 7 && wheel(actor) != slot; i++) {
			GameHarness.press(LEFT);
		}
		assertEquals(slot, wheel(actor));
		GameHarness.press(FIRE);
		GameHarness.frames(1);
	}

	/** Waits until the party has the turn again (or the battle is over). */
	static void awaitPartyTurn() throws Exception {
		// One frame first lets the chosen action start; after that, states 0 and 7, the end of the
		// battle, or any scene state other than 6 all stop the wait.
		GameHarness.frames(1);
		assertTrue(until(() -> GameScene.battleState == 0 || GameScene.battleState == 7 || !GameScene.inBattle
				|| GameScene.currentState != 6, 600));
	}

	// ---- the jobs, played ----

	@Test
	public void mapEnemyChasesTheHeroAndStartsABattleInTheArena() throws Exception {
		newGame();
		// Found before the walk so that its distance to the hero can be measured once the chase
		// takes over.
		GameActor foe = (GameActor) GameObject.findByKindAndAnim(7, 0);
		walk(DOWN, 150);
		walk(RIGHT, 228);
		walk(DOWN, 340);
		walk(RIGHT, 250);
		walk(DOWN, 360);
		assertFalse("the chase takes the hero's control", GameActor.hero.enabled);
		int before = ArrayUtil.distance(foe.posX - GameActor.hero.posX, foe.posY - GameActor.hero.posY);
		assertTrue(until(() -> GameScene.wipeOffset >= 0, 100));
		// The enemy must end nearer than both its starting distance and 20 px, which shows it
		// moved toward the hero.
		assertTrue("the enemy ran at the hero", ArrayUtil.distance(foe.posX - GameActor.hero.posX, foe.posY - GameActor.hero.posY) < Math.min(before, 20));
		assertFalse(GameScene.inBattle);
		awaitBattle();
		assertEquals(1, GameActor.unitCounts[0]);
		assertEquals(1, GameActor.unitCounts[1]);
		assertEquals(7, enemy(0).kind);
		// Same rectangle as the battle area used in the scripted-battle test; both sides must be
		// placed inside it.
		int[] arena = {415, 15, 625, 305};
		for (GameActor u : new GameActor[] {hero(), enemy(0)}) {
			assertTrue(u.posX + "," + u.posY, ArrayUtil.containsPoint(arena, u.posX, u.posY));
		}
		assertTrue("party on the right, enemies on the left", hero().posX > enemy(0).posX);
	}

	/** Walks along the west wall of map 0 into script 42, which talks, then fights group 31. */
	static void walkIntoTheScriptedBattle() throws Exception {
		// Reaching this spot starts the script; the loop presses FIRE while a dialogue is open and
		// otherwise steps frames until the wipe begins, stopping after 300 turns.
		walkTo(30, 330);
		assertTrue(GameActor.scriptRunning);
		for (int i = 0; i < 300 && GameScene.wipeOffset < 0; i++) {
			if (flag("dialogOpen")) {
				GameHarness.press(FIRE);
			} else {
				GameHarness.frames(1);
			}
		}
	}

	@Test
	public void scriptedBattleOnMap0StartsWithTheWipeAndItsScriptGoesOnAfterTheVictory() throws Exception {
		newGame();
		walkIntoTheScriptedBattle();
		assertTrue(GameScene.wipeOffset >= 0);
		assertFalse(GameScene.inBattle);
		awaitBattle();
		assertEquals(3, GameActor.unitCounts[1]);
		int[] arena = {415, 15, 625, 305};
		for (int i = 0; i < 3; i++) {
			assertEquals(36, enemy(i).kind);
			assertTrue(ArrayUtil.containsPoint(arena, enemy(i).posX, enemy(i).posY));
		}
		assertTrue(ArrayUtil.containsPoint(arena, hero().posX, hero().posY));
		// One enemy is left with 1 point of stat 8 and the others with 0, so a single attack ends
		// the battle.
		enemy(0).setStat(8, 1);
		enemy(1).setStat(8, 0);
		enemy(2).setStat(8, 0);
		pick(0);
		// pick(0) only opens target selection; this press confirms the preselected target.
		GameHarness.press(FIRE);
		confirmUntilTheScriptEnds(null);
		assertFalse(GameScene.inBattle);
		assertEquals("the script gives its item after the victory", 1, GameActor.inventory[59]);
		// Entry 42 goes with script 42; a value of 2 shows the script ran on past the battle.
		assertEquals(2, ((byte[]) get(GameActor.class, "scriptVars"))[42]);
	}

	/** Issue 17: the view keeps inside the map and the area in use, however often doors and battles set it. */
	@Test
	public void theViewStaysInsideTheAreaAfterDoorWarpsAndBattles() throws Exception {
		newGame();
		walk(RIGHT, 170);
		walk(DOWN, 205);
		walk(RIGHT, 264);
		// Six trips through the same door check that the view stays in bounds however often the
		// door sets it.
		for (int i = 0; i < 6; i++) {
			walkUntilWarped(UP);
			GameHarness.frames(2);
			assertViewWithin(0, 0, 400, 480);
		}
		walk(LEFT, 228);
		walk(DOWN, 340);
		walk(RIGHT, 250);
		walk(DOWN, 360);
		awaitBattle();
		// During a battle the view must stay within the 400..640 by 0..320 area that holds the
		// arena.
		assertViewWithin(400, 0, 640, 320);
		// The seed is set just before the flee pick, so the flee roll is the first one drawn from
		// it.
		seed(flee(true));
		pick(4);
		assertTrue(until(() -> !GameScene.inBattle, 30));
		GameHarness.frames(2);
		assertViewWithin(0, 0, 400, 480);
		walkIntoTheScriptedBattle();
		awaitBattle();
		assertViewWithin(400, 0, 640, 320);
	}

	/** The 240x320 view lies within the rectangle (left, top, right, bottom). */
	static void assertViewWithin(int left, int top, int right, int bottom) {
		String view = Camera.viewX + "," + Camera.viewY;
		// The 240 and 320 are the viewport size that the check assumes.
		assertTrue(view, Camera.viewX >= left && Camera.viewX + 240 <= right);
		assertTrue(view, Camera.viewY >= top && Camera.viewY + 320 <= bottom);
	}

	@Test
	public void commandWheelTurnsAndPicks() throws Exception {
		mapBattle();
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertEquals(1, GameScene.battleState);
		assertEquals(2, scene("popupType"));
		int start = wheel(hero());
		GameHarness.press(LEFT);
		// LEFT moves the slot up by one modulo 6; two RIGHT presses from start + 1 give start - 1,
		// which is (start + 5) % 6.
		assertEquals((start + 1) % 6, wheel(hero()));
		GameHarness.press(RIGHT);
		GameHarness.press(RIGHT);
		assertEquals((start + 5) % 6, wheel(hero()));
		while (wheel(hero()) != 0) GameHarness.press(LEFT);
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertFalse(GameScene.messageActive);
		// Picking attack shows no message and goes straight to target selection, state 2.
		assertEquals("slot 0 is attack", 6, scene("battleAction"));
		assertEquals(2, GameScene.battleState);
	}

	@Test
	public void attackPicksATargetWithTheArrowsAndHits() throws Exception {
		scriptedBattle(7, 31);
		pick(0);
		// The first enemy is preselected; DOWN moves to the next one, and DOWN then UP returns to
		// enemy 1.
		assertSame(enemy(0), scene("targetRole"));
		GameHarness.press(DOWN);
		assertSame(enemy(1), scene("targetRole"));
		GameHarness.press(DOWN);
		GameHarness.press(UP);
		GameActor target = enemy(1);
		assertSame(target, scene("targetRole"));
		int hp = target.getStat(8);
		GameHarness.press(FIRE);
		// As soon as FIRE is pressed the attacker stands 40 px to the right of its target, on the
		// party's side.
		assertEquals("the attacker stands by the target", target.posX + 40, hero().posX);
		// baseDamage turns negative when the hit lands, and the target's stat 8 changes by exactly
		// that amount, while the other enemy's does not.
		assertTrue(until(() -> target.baseDamage < 0, 60));
		assertTrue("the damage number shows", target.scriptPos > 0);
		assertEquals(hp + target.baseDamage, target.getStat(8));
		assertEquals(hp, enemy(0).getStat(8));
		assertTrue(until(() -> GameScene.battleState != 4, 100));
		assertEquals("back home", hero().originX, hero().posX);
	}

	@Test
	public void skillNeedsMpAndHealsAMember() throws Exception {
		mapBattle();
		GameActor hero = hero();
		// 3 is below the first skill's cost of 8 (33 falls to 25 below), so the use is refused
		// with a message.
		hero.setStat(13, 3);
		pick(1);
		GameHarness.frames(1);
		assertEquals(15, GameScene.currentState);
		// List entries hold an item or skill id times 12; 117 * 12 is the first skill listed.
		assertEquals(117 * 12, ((ItemSlotView) scene("itemList")).getSelectedValue(0));
		GameHarness.press(FIRE);
		assertTrue(GameScene.messageActive);
		assertEquals("\u771f\u6c14\u4e0d\u8db3", popup(0));
		GameHarness.press(FIRE);
		// RSOFT closes the list and returns to scene state 6.
		GameHarness.press(RSOFT);
		assertEquals(6, GameScene.currentState);
		hero.setStat(13, 33);
		hero.setStat(8, 30);
		pick(1);
		GameHarness.press(FIRE);
		assertEquals(6, GameScene.currentState);
		assertEquals(2, GameScene.battleState);
		assertSame("a healing skill aims at the party", hero, scene("targetRole"));
		GameHarness.press(FIRE);
		GameHarness.frames(2);
		// The cost of 8 comes off 33, stat 8 rises from 30 to 90, and baseDamage records the heal
		// as +60.
		assertEquals(33 - 8, hero.getStat(13));
		assertEquals(90, hero.getStat(8));
		assertEquals(60, hero.baseDamage);
	}

	@Test
	public void allTargetSkillHitsEveryEnemy() throws Exception {
		scriptedBattle(7, 31);
		// Learning skill 70 adds a second entry, which DOWN selects.
		hero().learnSkill(70);
		pick(1);
		GameHarness.frames(1);
		ItemSlotView list = (ItemSlotView) scene("itemList");
		GameHarness.press(DOWN);
		assertEquals(70 * 12, list.getSelectedValue(0));
		GameHarness.press(FIRE);
		assertEquals(2, GameScene.battleState);
		int[] hp = new int[3];
		for (int i = 0; i < 3; i++) hp[i] = enemy(i).getStat(8);
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		// Skill 70 costs 30 of the 33.
		assertEquals(33 - 30, hero().getStat(13));
		// Waiting for both the first and the last enemy to show damage shows that the skill
		// reached the whole row.
		assertTrue(until(() -> enemy(2).baseDamage < 0 && enemy(0).baseDamage < 0, 60));
		for (int i = 0; i < 3; i++) {
			assertTrue(enemy(i).getStat(8) < hp[i]);
		}
	}

	@Test
	public void itemIsUsedOnAMember() throws Exception {
		mapBattle();
		GameActor.addInventory(34, 2);
		hero().setStat(8, 50);
		pick(2);
		GameHarness.frames(1);
		assertEquals(15, GameScene.currentState);
		assertEquals(34 * 12, ((ItemSlotView) scene("itemList")).getSelectedValue(0));
		GameHarness.press(FIRE);
		assertEquals(2, GameScene.battleState);
		assertSame(hero(), scene("targetRole"));
		GameHarness.press(FIRE);
		GameHarness.frames(2);
		// Item 34 raises stat 8 from 50 to 90, and one of the two copies is used up.
		assertEquals(90, hero().getStat(8));
		assertEquals(1, GameActor.inventory[34]);
	}

	@Test
	public void battleShopSellsForGold() throws Exception {
		mapBattle();
		GameActor.gold = 100;
		int had = GameActor.inventory[34];
		pick(3);
		GameHarness.frames(1);
		assertEquals(15, GameScene.currentState);
		assertEquals(34 * 12, ((ItemSlotView) scene("itemList")).getSelectedValue(0));
		GameHarness.press(FIRE);
		// Gold falls from 100 to 80, so one item 34 costs 20.
		assertEquals(80, GameActor.gold);
		assertEquals(had + 1, GameActor.inventory[34]);
		GameActor.gold = 20;
		GameHarness.press(FIRE);
		assertEquals("gold of just the price buys", 0, GameActor.gold);
		assertEquals(had + 2, GameActor.inventory[34]);
		GameActor.gold = 10;
		GameHarness.press(FIRE);
		// With 10 gold the buy fails and scene state 18 opens, with item 9 selected.
		assertEquals("too poor: the SMS offer", 18, GameScene.currentState);
		assertEquals(9, SmsPurchaseMenu.selectedItem);
	}

	@Test
	public void aVictoryWithItemsButNoGoldGivesEachItemOnce() throws Exception {
		scriptedBattle(7, -1);
		enemy(0).setStat(8, 1);
		GameActor.inventory[34] = 0;
		pick(0);
		GameHarness.press(FIRE);
		assertTrue(until(() -> enemy(0).getStat(8) == 0, 100));
		// Seeded after the enemy falls but before the victory state, so the two reward rolls of
		// 0..31 give item 34 for the first and another 0..31 roll for the second.
		seed(seedFor(32, 0, 15, 0, 31));
		assertTrue(until(() -> GameScene.battleState == 7, 100));
		GameActor.bonusTotals[1] = 0;   // as for foes that give no gold
		GameHarness.press(FIRE);
		// The first message is the item, shown once with count 1; no gold message comes before it.
		assertEquals("\u83b7\u5f97:" + GameScene.getItemName(34 * 12) + "x1", popup(0));
		assertTrue(until(() -> !GameScene.inBattle, 300));
		assertEquals(1, GameActor.inventory[34]);
	}

	@Test
	public void defendShieldsUntilThePartysNextTurn() throws Exception {
		mapBattle();
		pick(5);
		assertTrue(hero().shielded);
		// Defending ends the party's turn at once; state 100 is the enemies' turn.
		assertEquals("the enemies act", 100, GameScene.battleState);
		int hp = hero().getStat(8);
		assertTrue(until(() -> hero().baseDamage < 0, 100));
		assertTrue(hero().shielded);
		// The hit still lands while shielded, and stat 8 changes by exactly baseDamage.
		assertEquals(hp + hero().baseDamage, hero().getStat(8));
		awaitPartyTurn();
		assertEquals(0, GameScene.battleState);
		// The shield lasts only until the party's next turn.
		assertFalse(hero().shielded);
	}

	@Test
	public void fleeSucceedsOnALowRoll() throws Exception {
		mapBattle();
		seed(flee(true));
		int x = hero().posX;
		pick(4);
		// State 8 is the party running off to the right.
		assertEquals(8, GameScene.battleState);
		GameHarness.frames(5);
		assertTrue("the party runs right", hero().posX > x);
		assertTrue(until(() -> !GameScene.inBattle, 30));
		assertEquals("back where the enemy caught him", caughtX, GameActor.hero.posX);
		assertEquals(caughtY, GameActor.hero.posY);
		assertEquals(0, GameActor.unitCounts[1]);
		// After a successful flee the map enemy is removed, so it cannot start the same battle
		// again.
		assertNull("the map enemy is gone", GameObject.findByKindAndAnim(7, 0));
	}

	@Test
	public void fleeFailsOnAHighRollAndTheEnemiesAct() throws Exception {
		mapBattle();
		seed(flee(false));
		pick(4);
		// A failed flee shows a message in state 17, then hands the turn to the enemies (state
		// 100).
		assertEquals(17, GameScene.battleState);
		assertEquals("\u9003\u8dd1\u5931\u8d25", popup(0));
		assertTrue(until(() -> GameScene.battleState == 100, 20));
		assertTrue(GameScene.inBattle);
	}

	@Test
	public void fleeIsRefusedInAFixedEncounter() throws Exception {
		// kind 37 is class 7, whose row marks a fixed encounter
		scriptedBattle(7, 37, -1);
		// Here the flee is refused even though the seed would let it succeed.
		assertTrue(enemy(0).hasFixedEncounter(0, 1));
		seed(flee(true));
		pick(4);
		assertEquals(17, GameScene.battleState);
		assertEquals("\u9003\u8dd1\u5931\u8d25", popup(0));
	}

	/** A seed whose first roll of 100 lets the party flee (1..19), or not. */
	static long flee(boolean away) {
		for (long s = 0;; s++) {
			// Uses the same form as the flee roll: Math.abs of the first nextInt modulo 100, with
			// 1..19 letting the party get away.
			int roll = Math.abs(new Random(s).nextInt()) % 100;
			if ((roll > 0 && roll < 20) == away) return s;
		}
	}

	@Test
	public void enemyPicksASkillAndATargetAndActs() throws Exception {
		mapBattle();
		// Full stat 8 keeps the enemy alive to act, and stat 18, the attacker's power in the
		// damage formula, is set to 1 to weaken the hero's hit.
		enemy(0).setStat(8, enemy(0).getStat(9));
		hero().setStat(18, 1);
		pick(0);
		GameHarness.press(FIRE);
		assertTrue(until(() -> GameScene.battleState == 100, 100));
		GameHarness.frames(1);
		GameActor foe = enemy(0);
		assertSame(hero(), foe.linkedUnit);
		// The enemy stands 50 px to the left of its target, the opposite side from the party's 40
		// px.
		assertEquals("it walks up to its target", hero().posX - 50, foe.posX);
		int hp = hero().getStat(8);
		GameHarness.frames(1);
		assertEquals(6, GameScene.battleState);
		// battleValue holds a skill id times 12.
		assertEquals("class 10 rolls skill 0 or 91", 0, GameScene.battleValue % 12);
		assertTrue(GameScene.battleValue == 0 || GameScene.battleValue == 91 * 12);
		assertTrue(until(() -> hero().getStat(8) < hp, 60));
		awaitPartyTurn();
		assertEquals(0, GameScene.battleState);
		assertEquals(foe.originX, foe.posX);
	}

	@Test
	public void victoryGivesExpLevelSkillGoldAndItemsThenTheMap() throws Exception {
		newGame();
		runScript(new short[] {1056, -7, 1, 2, 138, 93, 15, -7, 0, 1056, -5, 7, 0, 300, 400, 7, -5, 0, -1, 8, -1});
		awaitBattle();
		assertEquals(2, GameActor.unitCounts[0]);
		assertEquals(2, GameActor.unitCounts[1]);
		GameActor hero = hero();
		GameActor second = GameActor.units[0][1];
		// With exp 10, the 15 gained gives 25; the level 1 threshold is 20, so the hero reaches
		// level 2 with 5 left over.
		hero.stats[1] = 10;
		enemy(0).setStat(8, 1);
		enemy(1).setStat(8, 0);
		GameActor.gold = 0;
		GameActor.inventory[34] = 0;
		GameActor.inventory[37] = 0;
		pick(0);
		GameHarness.press(FIRE);
		assertTrue(until(() -> enemy(0).getStat(8) == 0, 100));
		// the reward roll (0..31) of the first enemy falls in item 34's band 0..15, the second's in no band
		seed(seedFor(32, 0, 15, 16, 21));
		assertTrue(until(() -> GameScene.battleState == 7, 100));
		// 2 enemies of level 1 give 2 * 15 exp, split over 2 members; 2 * 30 / 2 gold
		assertEquals(30, GameActor.bonusTotals[0]);
		assertEquals(30, GameActor.bonusTotals[1]);
		assertTrue(GameScene.messageActive);
		assertEquals("\u83b7\u5f97\u7ecf\u9a8c15\u70b9", popup(0));
		assertEquals("\u5347\u7ea7\u52302\u7ea7", popup(1));
		assertEquals("\u5b66\u4f1a:" + GameScene.getItemName(71 * 12), popup(2));
		assertEquals(2, hero.stats[0]);
		assertEquals(5, hero.stats[1]);
		assertEquals(2, hero.stats[29]);
		assertEquals(71, hero.stats[31]);
		// Each FIRE moves to the next message: the second member's exp, then gold, then the item.
		GameHarness.press(FIRE);
		assertEquals("\u83b7\u5f97\u7ecf\u9a8c15\u70b9", popup(0));
		assertEquals(15, second.stats[1]);
		GameHarness.press(FIRE);
		assertEquals("\u83b7\u5f97\u91d1\u94b130\u4e24", popup(0));
		assertEquals(30, GameActor.gold);
		// Only the first enemy's roll fell in a band, so just one item is given.
		assertEquals(1, GameActor.bonusCount);
		GameHarness.press(FIRE);
		assertEquals("\u83b7\u5f97:" + GameScene.getItemName(34 * 12) + "x1", popup(0));
		assertEquals(1, GameActor.inventory[34]);
		GameHarness.press(FIRE);
		assertTrue(until(() -> !GameScene.inBattle, 10));
		assertFalse(GameScene.messageActive);
		// After the battle the hero is put at 138, 93, as the script gives.
		assertEquals(138, GameActor.hero.posX);
		assertEquals(93, GameActor.hero.posY);
		assertTrue(until(() -> !GameActor.scriptRunning, 10));
	}

	@Test
	public void defeatOffersAReviveThenGameOver() throws Exception {
		mapBattle();
		hero().setStat(8, 1);
		pick(5);
		// Defending with 1 point of stat 8 lets the enemy's hit end the battle in defeat, which
		// opens scene state 18 with item 8.
		assertTrue(until(() -> GameScene.currentState == 18, 200));
		assertEquals("the revive offer", 8, SmsPurchaseMenu.selectedItem);
		GameHarness.press(LSOFT);
		GameHarness.frames(1);
		// LSOFT answers the offer; screenState 2 is the unpaid answer, after which RSOFT leads to
		// scene state 11, off the battle.
		assertEquals("the stand-in answers unpaid", 2, SmsPurchaseMenu.screenState);
		GameHarness.press(RSOFT);
		GameHarness.frames(2);
		assertEquals(11, GameScene.currentState);
		assertFalse(GameScene.inBattle);
	}

	@Test
	public void lostScriptedBattleRestoresThePartyAndGoesOn() throws Exception {
		// With opcode 1051, losing goes on instead of ending the game: stat 8 is restored to its
		// maximum (stat 9), and the script sets flag 100.
		scriptedBattle(1051, -1);
		hero().setStat(8, 1);
		pick(5);
		assertTrue(until(() -> GameScene.battleState == 8, 200));
		assertEquals(hero().getStat(9), hero().getStat(8));
		assertTrue(until(() -> !GameScene.inBattle, 30));
		assertEquals(6, GameScene.currentState);
		assertTrue(until(() -> ((byte[]) field(GameActor.class, "eventFlags").get(null))[100] == 1, 10));
	}

	/** A seed whose first two rolls of n fall in [a, b] and [c, d]. */
	static long seedFor(int n, int a, int b, int c, int d) {
		// Brute force over seeds; each candidate draws its two rolls in the order the reward code
		// uses.
		for (long s = 0;; s++) {
			Random r = new Random(s);
			int x = Math.abs(r.nextInt()) % n;
			int y = Math.abs(r.nextInt()) % n;
			if (x >= a && x <= b && y >= c && y <= d) return s;
		}
	}

	// ---- the rules, through GameActor's own methods ----

	/** A unit of the kind, off the battle lists (kind 1: a party class; 7: an enemy of class 10). */
	static GameActor unit(int kind) {
		// Reset so that earlier state on the new unit cannot change the damage or reward results.
		GameActor u = (GameActor) GameObject.create(kind, -1, 0, 0);
		u.status = -1;
		u.baseDamage = 0;
		return u;
	}

	static int damage(GameActor attacker, GameActor target) throws Exception {
		// computeDamage is private, so it is called by reflection; it returns the change to the
		// target as a negative number, which is negated here.
		Method m = GameActor.class.getDeclaredMethod("computeDamage", GameActor.class, GameActor.class);
		m.setAccessible(true);
		return -((Integer) m.invoke(attacker, attacker, target));
	}

	@Test
	public void damageFollowsTheFormulaForThePartyAndTheEnemies() throws Exception {
		newGame();
		GameActor member = unit(1);
		GameActor foe = unit(7);
		// Slots 2 and 4 hold the weapon and the ornament; 0 in both means no critical chance from
		// equipment.
		member.stats[2] = 0;
		member.stats[4] = 0;
		member.stats[18] = 20;
		foe.stats[18] = 20;
		member.stats[23] = 10;
		foe.stats[23] = 10;
		seed(1);
		// party: 20 * 20 * 2 / 10 + 1 = 81, spread 81 / 4 = 20 -> 81 - 10 .. 81 + 9, plus 0 or 1
		int min = 999, max = 0;
		for (int i = 0; i < 500; i++) {
			int d = damage(member, foe);
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		// 81 - 10 = 71 is the lowest, and 81 + 9 + 1 = 91 is the highest.
		assertEquals(71, min);
		assertEquals(91, max);
		// enemies: 20 * 20 / 10 / 2 + 1 = 21 (spread 5: 19..24), tripled to 63 (spread 15: 56..71) on 21..29 of 0..100
		int triples = 0;
		for (int i = 0; i < 2000; i++) {
			int d = damage(foe, member);
			assertTrue(String.valueOf(d), d >= 19 && d <= 24 || d >= 56 && d <= 71);
			if (d >= 56) {
				triples++;
				assertTrue(GameActor.criticalHit);
			}
		}
		// 9 triple rolls out of 101 values give about 178 in 2000; the window allows for chance.
		assertTrue(String.valueOf(triples), triples > 120 && triples < 240);
		member.stats[18] = 1;
		foe.stats[23] = 100;
		// Power 1 against 100 gives 1 * 1 * 2 / 100 = 0, and the + 1 keeps the hit at 1 or more.
		assertTrue("at least 1 lands", damage(member, foe) >= 1);
	}

	@Test
	public void criticalChanceIsTheWeaponAndOrnamentColumn10() throws Exception {
		newGame();
		GameActor member = unit(1);
		GameActor foe = unit(7);
		member.stats[18] = 20;
		foe.stats[23] = 10;
		member.stats[2] = 1;
		member.stats[4] = 0;
		seed(2);
		for (int i = 0; i < 1000; i++) {
			assertTrue(damage(member, foe) <= 91);
			assertFalse("column 10 of item 1 is 0", GameActor.criticalHit);
		}
		// weapon 28 (12) and ornament 20 (5): a roll of 1..17 of 0..99; the power rises by 17
		member.stats[2] = 28;
		member.stats[4] = 20;
		int crits = 0;
		for (int i = 0; i < 3000; i++) {
			int d = damage(member, foe);
			if (GameActor.criticalHit) {
				crits++;
				// 37 * 37 * 2 / 10 + 1 = 274, spread 68
				assertTrue(String.valueOf(d), d >= 274 - 34 && d <= 274 + 34);
			} else {
				assertTrue(d <= 91);
			}
		}
		// A chance of 17 in 100 gives about 510 crits in 3000.
		assertTrue(String.valueOf(crits), crits > 420 && crits < 600);
	}

	@Test
	public void defendingHalvesTheDamage() throws Exception {
		newGame();
		GameActor member = unit(1);
		GameActor foe = unit(7);
		for (int s = 0; s < 50; s++) {
			foe.shielded = false;
			seed(s);
			int full = damage(member, foe);
			foe.shielded = true;
			seed(s);
			// The same seed gives the same roll both times, so the shielded result must be half
			// the full one, but never below 1.
			assertEquals(Math.max(1, full >> 1), damage(member, foe));
		}
	}

	@Test
	public void levelsFollowTheThresholdsUpToTheCap() throws Exception {
		newGame();
		GameActor m = unit(1);
		assertEquals(1, m.stats[0]);
		m.stats[1] = 0;
		// 19 is one short of the level 1 threshold of 20, so the level stays and the exp is kept.
		assertEquals(0, m.addExperience(19));
		assertEquals(19, m.stats[1]);
		int hp = m.stats[9];
		// The return value is the new level; the exp used for it is taken off, leaving 0.
		assertEquals(2, m.addExperience(1));
		assertEquals(0, m.stats[1]);
		assertTrue("max HP grows with the level", m.stats[9] > hp);
		// 70 takes level 2 to 3 and 135 takes 3 to 4; the 5 left over stays as exp.
		assertEquals("leftover carries over", 4, m.addExperience(70 + 135 + 5));
		assertEquals(5, m.stats[1]);
		m.stats[0] = 29;
		m.stats[1] = 0;
		GameActor.levelCapped = false;
		// Without hardMode, levels stop at 30, levelCapped is set, and exp stays at the level 30
		// threshold.
		assertEquals(GameActor.maxLevel, m.addExperience(20000));
		assertEquals(30, m.stats[0]);
		assertTrue(GameActor.levelCapped);
		assertEquals(GameTables.thresholdTable[30], m.stats[1]);
		try {
			GameActor.hardMode = true;
			m.stats[1] = 0;
			// hardMode lifts the cap at 30; level 99 is the last one in the table, after which the
			// call returns -1.
			assertEquals(31, m.addExperience(GameTables.thresholdTable[30]));
			m.stats[0] = 98;
			assertEquals(99, m.addExperience(32767));
			assertEquals("the last table level", -1, m.addExperience(1));
		} finally {
			GameActor.hardMode = false;
			GameActor.levelCapped = false;
		}
	}

	@Test
	public void rewardsSumPerLevelAndRollItemsByTheirBands() throws Exception {
		newGame();
		GameActor a = unit(7);
		GameActor b = unit(7);
		try {
			// Placed in the enemy row so that rollRewards counts them; the finally block empties
			// the row again for later tests.
			GameActor.units[1][0] = a;
			GameActor.units[1][1] = b;
			GameActor.unitCounts[1] = 2;
			a.stats[0] = 1;
			b.stats[0] = 3;
			// class 10: reward row 6 = {15 exp, 30 gold, (0, item 34, 15), (22, item 37, 31)}
			for (int s = 0; s < 300; s++) {
				seed(s);
				GameActor.rollRewards();
				assertEquals(15 * 1 + 15 * 3, GameActor.bonusTotals[0]);
				// Exp is 15 per level, 15 + 45 = 60; gold is 30 * level / 2 with integer division,
				// 15 + 45 = 60.
				assertEquals(30 * 1 / 2 + 30 * 3 / 2, GameActor.bonusTotals[1]);
				Random r = new Random(s);
				int first = band(Math.abs(r.nextInt()) % 32);
				int second = band(Math.abs(r.nextInt()) % 32);
				// The same item from both enemies counts as one reward with count 2; no item from
				// either gives none.
				if (first == second) {
					assertEquals(first == 0 ? 0 : 1, GameActor.bonusCount);
					if (first != 0) {
						assertEquals(first, GameActor.bonusTotals[2]);
						assertEquals(2, GameActor.bonusTotals[3]);
					}
				} else {
					assertEquals((first == 0 ? 0 : 1) + (second == 0 ? 0 : 1), GameActor.bonusCount);
					assertEquals(first != 0 ? first : second, GameActor.bonusTotals[2]);
					assertEquals(1, GameActor.bonusTotals[3]);
				}
			}
		} finally {
			GameActor.units[1][0] = null;
			GameActor.units[1][1] = null;
			GameActor.unitCounts[1] = 0;
		}
	}

	/** Item of class 10's reward row for a roll within the band: 34 for 0..15, 37 for 22..31, else none. */
	static int band(int r) {
		// A roll of 16..21 falls in neither band and gives no item.
		return r <= 15 ? 34 : r >= 22 ? 37 : 0;
	}
}
