import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Save, load, autosave, the purchase record, game over and back to the title, played through the
 * canvas (issue 13).
 */
public class SaveJobsTest extends GameHarness {
	/** On the title, moves the cursor to item n. */
	static void title(int n) throws Exception {
		// At most seven presses: right goes round the seven title items, so every item is met
		// within one round.
		for (int i = 0; i < 7 && num("titleCursor") != n; i++) {
			GameHarness.press(RIGHT);
		}
	}

	/** Leaves the map toward map m as a map exit does and runs frames until m is shown. */
	static void changeMap(int m) throws Exception {
		Camera.startTransition(m);
		leave();
		untilMap();
	}

	/** Runs frames while the map is shown: a map exit wipes the screen before it leaves. */
	static void leave() {
		// Bounded at 60 frames so a transition that never leaves the map cannot hang the test; 6
		// is the map state.
		for (int i = 0; i < 60 && GameScene.currentState == 6; i++) {
			GameHarness.frames(1);
		}
	}

	/** On the slot screen, moves the cursor to slot n and confirms with the left soft key. */
	static void pickSlot(int n) {
		// At most three presses: there are four slots, one label each in savedTimes.
		for (int i = 0; i < 3 && GameCore.saveSlot != n; i++) {
			GameHarness.press(DOWN);
		}
		GameHarness.press(LSOFT);
	}

	static byte[] flags() throws Exception {
		return (byte[]) get(GameActor.class, "eventFlags");
	}

	static byte[] vars() throws Exception {
		return (byte[]) get(GameActor.class, "scriptVars");
	}

	/** Gives the party a second member, gold, an item, a flag, a script variable, a quest and stored stats. */
	static void play(int gold) throws Exception {
		// Adds the second member only once, so play() can run again and the party still holds
		// exactly the two units assertPlayed expects.
		if (GameActor.unitCounts[0] < 2) {
			// The new unit is kind 1, which assertPlayed checks as the second member; joinGroup is
			// private and is reached by reflection.
			GameActor joiner = (GameActor) GameObject.create(1, -1, GameActor.hero.posX, GameActor.hero.posY);
			java.lang.reflect.Method join = GameActor.class.getDeclaredMethod("joinGroup", int.class);
			join.setAccessible(true);
			join.invoke(joiner, 0);
		}
		GameActor.gold = gold;
		GameActor.inventory[5] = 3;
		flags()[10] = 4;
		vars()[7] = 9;
		// Emptied first so the list is exactly [12], as assertPlayed compares its text.
		GameActor.taskIds.removeAllElements();
		GameActor.taskIds.addElement(new Integer(12));
		GameActor.savedStats[0][0] = 77;
	}

	/** Saves into slot n from the system menu and goes back to the map (slots, then system page). */
	static void saveTo(int n) throws Exception {
		systemItem(0);
		pickSlot(n);
		GameHarness.press(RSOFT);
		// The first right soft key leaves the slots for the system page, and the second closes
		// that page.
		assertEquals(Boolean.TRUE, scene("systemPageOpen"));
		GameHarness.press(RSOFT);
		assertEquals(Boolean.FALSE, scene("systemPageOpen"));
	}

	/** Loses everything play() gave, as playing on would. */
	static void forget() throws Exception {
		// Every value differs from what play() sets, so assertPlayed passes only if a load brings
		// them back.
		GameActor.gold = 1;
		GameActor.inventory[5] = 0;
		flags()[10] = 0;
		vars()[7] = 0;
		GameActor.taskIds.removeAllElements();
		GameActor.savedStats[0][0] = 0;
	}

	/** Asserts that the game is on map 0 with what play(gold) gave. */
	static void assertPlayed(int gold) throws Exception {
		assertEquals(6, GameScene.currentState);
		assertEquals(0, GameCore.currentMap);
		assertEquals(2, GameActor.unitCounts[0]);
		assertEquals(0, GameActor.getUnit(0, 0).kind);
		assertEquals(1, GameActor.getUnit(0, 1).kind);
		assertSame(GameActor.hero, GameActor.getUnit(0, 0));
		assertEquals(gold, GameActor.gold);
		assertEquals(3, GameActor.inventory[5]);
		assertEquals(4, flags()[10]);
		assertEquals(9, vars()[7]);
		assertEquals("[12]", GameActor.taskIds.toString());
		assertEquals(77, GameActor.savedStats[0][0]);
	}

	@Test
	public void saveWritesTheSlotLabelAndTheRecordStores() throws Exception {
		newGame();
		play(1234);
		systemItem(0);
		assertEquals(19, GameScene.currentState);
		pickSlot(1);
		// Matched as a pattern because the time fields in the label vary from run to run.
		assertTrue(GameCore.savedTimes[1], GameCore.savedTimes[1].matches("Lv:01  时间:\\d\\d-\\d\\d  \\d\\d:\\d\\dt场景:华山一脚"));
		byte[] buf = new byte[160];
		// Record 2 of slot 1's store: byte 0 is 2 here, and gold is a four-byte int at offset 3.
		assertEquals(160, FontHolder.accessRecord("qingjian2_1", false, 2, buf, 0, 160));
		assertEquals(2, buf[0]);
		assertEquals(1234, ArrayUtil.readInt(buf, 3));
		// Byte 5 of record 3 holds inventory[5], byte 10 of record 4 holds flag 10, and byte 7 of
		// record 5 holds script variable 7.
		FontHolder.accessRecord("qingjian2_1", false, 3, buf, 0, 160);
		assertEquals(3, buf[5]);
		FontHolder.accessRecord("qingjian2_1", false, 4, buf, 0, 128);
		assertEquals(4, buf[10]);
		FontHolder.accessRecord("qingjian2_1", false, 5, buf, 0, 160);
		assertEquals(9, buf[7]);
		// The task store gives the count first (1) and then the id (12).
		assertTrue(FontHolder.accessRecord("qingjian2_1task", false, 1, buf, 0, 160) > 0);
		assertEquals(1, buf[0]);
		assertEquals(12, buf[1]);
		FontHolder.accessRecord("qingjian2_1personstate", false, 1, buf, 0, 160);
		// Two bytes read high byte first; the mask keeps the low byte from sign-extending.
		assertEquals(77, buf[0] << 8 | buf[1] & 0xff);
		GameHarness.press(RSOFT);
		assertEquals(6, GameScene.currentState);
	}

	@Test
	public void loadFromTheSystemMenuBringsBackTheSavedGame() throws Exception {
		newGame();
		play(500);
		saveTo(0);
		forget();
		// The game is moved off map 0 as well, so the load has to restore the map too.
		changeMap(1);
		assertEquals(1, GameCore.currentMap);
		systemItem(1);
		assertEquals(19, GameScene.currentState);
		pickSlot(0);
		assertEquals(5, GameScene.currentState);
		untilMap();
		assertPlayed(500);
	}

	@Test
	public void anEmptySlotLoadsNothing() throws Exception {
		newGame();
		GameActor.gold = 42;
		systemItem(1);
		// An empty slot's label is the text "null", not a null reference.
		assertEquals("null", GameCore.savedTimes[2]);
		pickSlot(2);
		// A few frames show that no load starts: the slot screen stays and gold stays at 42.
		GameHarness.frames(3);
		assertEquals(19, GameScene.currentState);
		GameHarness.press(RSOFT);
		assertEquals(6, GameScene.currentState);
		assertEquals(42, GameActor.gold);
	}

	@Test
	public void theOldMansScriptOnMap1AutosavesToTheFreeSlot() throws Exception {
		newGame();
		askedByTheQuestGiver();
		confirmUntilTheScriptEnds(null);
		exitToMap1();
		walk(DOWN, 150);
		GameHarness.press(FIRE);
		java.util.List<String> seen = new java.util.ArrayList<String>();
		confirmUntilTheScriptEnds(seen);
		assertTrue(seen.contains("自动保存游戏完成"));
		// Slot 3 is the autosave slot, kept in the "qingjian2_free" store.
		assertTrue(GameCore.savedTimes[3], GameCore.savedTimes[3].startsWith("Lv:02"));
		byte[] buf = new byte[160];
		FontHolder.accessRecord("qingjian2_free", false, 2, buf, 0, 160);
		assertEquals(200, ArrayUtil.readInt(buf, 3));
		FontHolder.accessRecord("qingjian2_free", false, 3, buf, 0, 160);
		assertEquals(3, buf[34]);
		// The label is cleared and then read again from the store, so it is shown to come from the
		// record and not only from memory.
		GameCore.savedTimes[3] = "null";
		GameCore.loadTimes();
		assertTrue(GameCore.savedTimes[3].startsWith("Lv:02"));
		// opcode 19 saves the same way, then leaves toward the map it names
		GameActor.gold = 654;
		runScript(new short[] {19, 0, -1});
		// Frames let the opcode run before the record is read.
		GameHarness.frames(2);
		FontHolder.accessRecord("qingjian2_free", false, 2, buf, 0, 160);
		assertEquals(654, ArrayUtil.readInt(buf, 3));
		leave();
		untilMap();
		assertEquals(0, GameCore.currentMap);
	}

	/** The objects of the world, the party included. */
	static int objects() {
		int n = 0;
		for (GameObject o = GameObject.first; o != null; o = o.next) {
			n++;
		}
		return n;
	}

	/** Issue 18: a load and a new game after game over leave nothing of the map before them. */
	@Test
	public void aLoadFromMap1AndANewGameAfterGameOverHoldOnlyTheNewMapsObjects() throws Exception {
		newGame();
		int fresh = objects();
		saveTo(0);
		exitToMap1();
		systemItem(1);
		pickSlot(0);
		untilMap();
		assertEquals(0, GameCore.currentMap);
		assertNull("map 1's old man is gone", GameObject.findById(13));
		// The opening's trigger, already played, adds one object to a fresh new game's count.
		assertEquals("and the opening's trigger, played already, stays", fresh + 1, objects());
		BattleJobsTest.walkIntoTheEnemy();
		hero().setStat(8, 1);
		BattleJobsTest.pick(5);
		// The lost battle reaches state 18, the state the purchase item also opens; two soft keys
		// then lead to game over (11).
		assertTrue(until(() -> GameScene.currentState == 18, 200));
		GameHarness.press(LSOFT);
		GameHarness.press(RSOFT);
		GameHarness.frames(2);
		assertEquals(11, GameScene.currentState);
		GameHarness.press(RSOFT);
		title(0);
		GameHarness.press(FIRE);
		untilMap();
		assertEquals(fresh, objects());
	}

	@Test
	public void gameOverLeftSoftLoadsRightSoftGoesToTheTitle() throws Exception {
		newGame();
		play(700);
		saveTo(0);
		forget();
		// A transition to -2 ends in game over (11) instead of a map.
		Camera.startTransition(-2);
		leave();
		assertEquals(11, GameScene.currentState);
		GameHarness.press(LSOFT);
		assertEquals(19, GameScene.currentState);
		// Game over's load opens the slots with the cursor on item 1, the same as continue from
		// the title.
		assertEquals(1, num("systemCursor"));
		pickSlot(0);
		untilMap();
		assertPlayed(700);
		Camera.startTransition(-2);
		leave();
		assertEquals(11, GameScene.currentState);
		GameHarness.press(RSOFT);
		assertEquals(4, GameScene.currentState);
	}

	@Test
	public void aSaveSurvivesARestartAndContinuesFromTheTitle() throws Exception {
		newGame();
		play(800);
		saveTo(0);
		// what a restart loses: every static of the game
		Camera.unload();
		GameActor.leaveMap();
		forget();
		GameActor.gold = 0;
		// Labels reset to "null" so the title has to read them back from the record stores.
		GameCore.savedTimes = new String[] {"null", "null", "null", "null"};
		GameCore.saveSlot = 0;
		GameScene.switchScene(4);
		GameHarness.frames(1);
		title(1);
		GameHarness.press(FIRE);
		assertEquals(19, GameScene.currentState);
		assertTrue(GameCore.savedTimes[0].startsWith("Lv:01"));
		pickSlot(0);
		untilMap();
		assertPlayed(800);
	}

	@Test
	public void aPurchaseIsSavedAndReadBackOnNewGameAndLoad() throws Exception {
		newGame();
		saveTo(0);
		// Makes the send succeed; reset to false afterwards so later sends fail again.
		SmsSender.answerPaid(true);
		systemItem(4);
		assertEquals(18, GameScene.currentState);
		// Up to six left soft presses, until the purchase screen closes.
		for (int i = 0; i < 6 && GameScene.currentState == 18; i++) {
			GameHarness.press(LSOFT);
		}
		SmsSender.answerPaid(false);
		assertTrue(GameScene.discountOwned);
		byte[] sms = new byte[5];
		FontHolder.accessRecord("sms", false, 1, sms, 0, 5);
		// Byte 4 of record 1 in the "sms" store is 1 once the purchase is made.
		assertEquals(1, sms[4]);
		// Cleared by hand each time, so only reading the record back can set it again on a new
		// game and on a load.
		GameScene.discountOwned = false;
		newGame();
		assertTrue(GameScene.discountOwned);
		GameScene.discountOwned = false;
		systemItem(1);
		pickSlot(0);
		untilMap();
		assertTrue(GameScene.discountOwned);
	}

	@Test
	public void backToTheTitleUnloadsTheMapAndANewGameStartsClean() throws Exception {
		newGame();
		play(900);
		systemItem(7);
		assertEquals(16, GameScene.currentState);
		GameHarness.press(LSOFT);
		assertEquals(4, GameScene.currentState);
		assertNull(GameObject.first);
		title(0);
		GameHarness.press(FIRE);
		untilMap();
		assertEquals(0, GameCore.currentMap);
		assertEquals(1, GameActor.unitCounts[0]);
		assertEquals(0, GameActor.gold);
		assertEquals(0, GameActor.inventory[5]);
		assertEquals(0, GameActor.taskIds.size());
		assertEquals(0, flags()[10]);
		assertEquals(0, vars()[7]);
	}
}
