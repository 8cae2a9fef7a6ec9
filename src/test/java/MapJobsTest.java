/*
 * Plays a new game's jobs on map 0 and map 1 through the canvas, with keys and taps sent by
 * GameHarness's helpers and the asserts reading GameScene's fields by reflection alongside the
 * static state of GameActor, GameCore and Camera. The game's state is static and is shared by
 * every test in the JVM, so each test begins with startNewGame or newGame, which first bring the
 * game back to the title. Scripts written as bytecode by the test run on a runner object next to
 * the hero.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The map jobs of a new game (issue 10) and the door test of issue 4, played through the canvas:
 * keys and taps go in through GameHarness, the asserts read the game's own state.
 */
public class MapJobsTest extends GameHarness {
	/**
	 * Joins the lines with no separator, so a narration that was split into screen lines can be
	 * compared with its source text once the callers strip its '+' characters.
	 */
	static String joined(String[] lines) {
		StringBuilder b = new StringBuilder();
		for (String l : lines) {
			b.append(l);
		}
		return b.toString();
	}

	@Test
	public void openingNarrationIsSkippedThenTheHeroIsControlled() throws Exception {
		// startNewGame stops on map 0 with the opening narration still running, and five frames
		// let its scroll begin.
		startNewGame();
		GameHarness.frames(5);
		assertTrue(GameScene.creditsScrolling);
		assertEquals(LookupTables.textPieces[0].replace("+", ""), joined((String[]) scene("creditsLines")));
		// creditsOffset falls as the text scrolls up, so after three more frames it must be below
		// the value noted here.
		int offset = num("creditsOffset");
		GameHarness.frames(3);
		assertTrue(num("creditsOffset") < offset);
		int x = GameActor.hero.posX;
		// The hero does not take arrow keys while the narration runs, so holding right for five
		// frames leaves x unchanged.
		GameHarness.hold(RIGHT, 5);
		assertEquals(x, GameActor.hero.posX);
		// The first right soft key moves on to narration piece 1. The second ends the narration
		// and its script, and the same five-frame hold then moves the hero.
		GameHarness.press(RSOFT);
		GameHarness.frames(3);
		assertTrue(GameScene.creditsScrolling);
		assertEquals(LookupTables.textPieces[1].replace("+", ""), joined((String[]) scene("creditsLines")));
		GameHarness.press(RSOFT);
		GameHarness.frames(3);
		assertFalse(GameScene.creditsScrolling);
		assertFalse(GameActor.scriptRunning);
		GameHarness.hold(RIGHT, 5);
		assertTrue(GameActor.hero.posX > x);
	}

	@Test
	public void arrowsAndDigitsWalkWithWalkAnimationsAndTheViewFollows() throws Exception {
		newGame();
		// Each row holds a key code, the expected sign of the x and y change, and the walk
		// animation. The digit codes 54, 52, 56 and 50 are '6', '4', '8' and '2' and walk like the
		// arrows. The idle animation is the walk animation minus 4, so walking right uses 5 and
		// standing afterwards uses 1.
		int[][] moves = {{RIGHT, 1, 0, 5}, {LEFT, -1, 0, 4}, {DOWN, 0, 1, 6}, {UP, 0, -1, 7},
				{54, 1, 0, 5}, {52, -1, 0, 4}, {56, 0, 1, 6}, {50, 0, -1, 7}};
		for (int[] m : moves) {
			int x = GameActor.hero.posX;
			int y = GameActor.hero.posY;
			GameHarness.canvas.keyPressed(m[0]);
			GameHarness.frames(4);
			assertEquals("walk anim for key " + m[0], m[3], GameActor.hero.animId);
			GameHarness.canvas.keyReleased(m[0]);
			GameHarness.frames(2);
			assertEquals("idle anim after key " + m[0], m[3] - 4, GameActor.hero.animId);
			// Multiplying each change by its expected sign gives a positive product only for a
			// move in the right direction. For LEFT, x moving from 100 to 97 gives (-3) * (-1) =
			// 3.
			assertTrue("moved by key " + m[0], (GameActor.hero.posX - x) * m[1] > 0 || (GameActor.hero.posY - y) * m[2] > 0);
		}
		// Down the west side to the south of the play area: the view follows the hero.
		walkTo(40, 93);
		// Digit 8 walks down toward y 300. The view keeps the hero 160 pixels, half of the
		// 320-pixel screen, below its top, within 4 pixels.
		walk(56, 300);
		assertEquals(GameActor.hero.posY - 160, Camera.viewY, 4);
		assertTrue(Camera.viewY > 100);
		// Digit 2 walks back up to y 150, and the view follows him up to near the map's top.
		walk(50, 150);
		assertTrue(Camera.viewY < 30);
	}

	@Test
	public void aBlockedTileStopsTheHero() throws Exception {
		newGame();
		// Row 0 is wall: walking up stops below it, and the hero's tile is free.
		walk(UP, 0);
		assertTrue(GameActor.hero.posY >= 16);
		assertTrue(GameActor.hero.posY < 24);
		assertFalse(Camera.isBlocked(GameActor.hero.blockState));
		int y = GameActor.hero.posY;
		GameHarness.hold(UP, 5);
		assertEquals(y, GameActor.hero.posY);
	}

	@Test
	public void aTapWalksTowardIt() throws Exception {
		newGame();
		int x = GameActor.hero.posX;
		int y = GameActor.hero.posY;
		// Screen coordinates are world coordinates minus the view origin, so (sx, sy) is where the
		// hero is drawn. A tap 100 pixels below that spot moves him along y only.
		int sx = x - Camera.viewX;
		int sy = y - Camera.viewY;
		GameHarness.canvas.pointerPressed(sx, sy + 100);
		GameHarness.frames(6);
		GameHarness.canvas.pointerReleased(sx, sy + 100);
		GameHarness.frames(1);
		assertTrue(GameActor.hero.posY > y);
		assertEquals(x, GameActor.hero.posX);
		// A tap 100 pixels to his left turns the walk toward negative x.
		GameHarness.canvas.pointerPressed(sx - 100, sy);
		GameHarness.frames(6);
		GameHarness.canvas.pointerReleased(sx - 100, sy);
		assertTrue(GameActor.hero.posX < x);
	}

	@Test
	public void theDoorPairWarpsWithinTheMapAndBack() throws Exception {
		newGame();
		// These walks bring the hero under the door. walkUntilWarped then stops at the first frame
		// that moves him more than 8 pixels, which a walking step does not do.
		walk(RIGHT, 170);
		walk(DOWN, 205);
		walk(RIGHT, 264);
		walkUntilWarped(UP);
		assertEquals(328, GameActor.hero.posX);
		assertEquals(46, GameActor.hero.posY);
		assertEquals(0, GameCore.currentMap);
		GameHarness.frames(2);
		// The view's x is clamped to the area's right edge at 400 minus the 240-pixel screen
		// width, which gives 160.
		assertEquals("the view stops at the right edge of the map's area", 400 - 240, Camera.viewX);
		// The pair works both ways, and walking up through the second door returns the hero to
		// (264, 190).
		walkUntilWarped(UP);
		assertEquals(264, GameActor.hero.posX);
		assertEquals(190, GameActor.hero.posY);
	}

	/** Issue 4: from a new game the hero walks through the exit door to map 1 and back. */
	@Test
	public void theHeroWalksThroughTheExitDoorToMap1AndBack() throws Exception {
		newGame();
		// The hero arrives on map 1 at (168, 30) and stays the party's first unit. Going back
		// through the door above brings him to map 0 at (200, 30).
		exitToMap1();
		assertEquals(168, GameActor.hero.posX);
		assertEquals(30, GameActor.hero.posY);
		assertSame(GameActor.hero, GameActor.units[0][0]);
		leaveByTheDoorAbove(0);
		assertEquals(200, GameActor.hero.posX);
		assertEquals(30, GameActor.hero.posY);
	}

	@Test
	public void fireTalksToAnNpcItsDialogPagesForwardAndTheRightSoftKeyClosesIt() throws Exception {
		newGame();
		// Stopping at x 175 makes object 11 the target that fire acts on.
		walk(RIGHT, 175);
		assertSame(GameObject.findById(11), GameActor.target);
		GameHarness.press(FIRE);
		assertTrue(flag("dialogOpen"));
		assertEquals(1, num("dialogId"));
		assertEquals(0, num("dialogIndex"));
		// Each fire or down pages the dialog forward by 5 in dialogIndex, going 0, 5, 10.
		GameHarness.press(FIRE);
		assertEquals(5, num("dialogIndex"));
		GameHarness.press(DOWN);
		assertEquals(10, num("dialogIndex"));
		int x = GameActor.hero.posX;
		// While the dialog is open, held arrows leave the hero still. The right soft key closes
		// the dialog at once, and the same hold then moves him.
		GameHarness.hold(LEFT, 3);
		assertEquals("the world waits while the dialog is open", x, GameActor.hero.posX);
		GameHarness.press(RSOFT);
		assertFalse(flag("dialogOpen"));
		GameHarness.hold(LEFT, 3);
		assertTrue(GameActor.hero.posX < x);
		GameHarness.frames(20);
		assertFalse("the speaker's emote has ended", GameObject.findById(11).effectVisible);
	}

	@Test
	public void aChestGivesItsItemOnceWithTheMessage() throws Exception {
		newGame();
		// Stopping at y 180 makes the chest, kind 76, the target.
		walk(DOWN, 180);
		GameObject chest = GameActor.target;
		assertEquals(76, chest.kind);
		assertEquals(0, GameActor.inventory[6]);
		GameHarness.press(FIRE);
		assertEquals(1, GameActor.inventory[6]);
		assertTrue(GameScene.messageActive);
		// The message's first line is a prefix followed by the item's name, which is read at
		// offset 6 * 12 because itemData keeps 12 values per item.
		assertEquals("\u83b7\u5f97:" + GameScene.getItemName(6 * 12), popup(0));
		// The opened chest shows animation 93. After the message closes, a second fire on it gives
		// nothing, so the count stays 1.
		assertEquals(93, chest.animId);
		GameHarness.press(FIRE);
		assertFalse(GameScene.messageActive);
		GameHarness.press(FIRE);
		GameHarness.frames(2);
		assertEquals(1, GameActor.inventory[6]);
		assertFalse(GameScene.messageActive);
	}

	@Test
	public void aTwoWayChoiceTakesTheBranchChosen() throws Exception {
		newGame();
		askedByTheQuestGiver();
		// The popup opens on option 0. Down selects option 1, the refusal, whose branch opens
		// dialog 4 and adds no task.
		GameHarness.press(DOWN);
		assertEquals(1, GameScene.popupSelect);
		GameHarness.press(FIRE);
		assertFalse(GameScene.messageActive);
		GameHarness.frames(1);
		assertTrue(flag("dialogOpen"));
		assertEquals("refused", 4, num("dialogId"));
		GameHarness.press(FIRE);
		GameHarness.frames(2);
		assertFalse(GameActor.scriptRunning);
		assertTrue(GameActor.taskIds.isEmpty());
		// Refusing leaves the script to run again: this time the first option is taken.
		askedByTheQuestGiver();
		// Fire on option 0 accepts, and one frame later task 0 is in taskIds.
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertTrue(GameActor.taskIds.contains(Integer.valueOf(0)));
	}

	@Test
	public void anAcceptedQuestIsAnnouncedAndShownByKey7AndTheQuestTab() throws Exception {
		newGame();
		askedByTheQuestGiver();
		// Accepting shows a popup whose first line is text 214 and adds one task. Closing it leads
		// on to dialog 3.
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertTrue(GameScene.messageActive);
		assertEquals("\u4efb\u52a1\u66f4\u65b0", scene("popupTitle"));
		assertEquals(GameCore.textTable[214], popup(0));
		assertEquals(1, GameActor.taskIds.size());
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertTrue(flag("dialogOpen"));
		assertEquals("accepted", 3, num("dialogId"));
		GameHarness.press(FIRE);
		GameHarness.frames(2);
		assertFalse(GameActor.scriptRunning);
		// Key 55, digit '7', opens the main menu straight on tab 3.
		GameHarness.press(55);
		assertTrue(flag("mainMenuOpen"));
		assertEquals(3, num("categoryIndex"));
		GameHarness.press(RSOFT);
		assertFalse(flag("mainMenuOpen"));
		// The main menu's tabs reach the same page.
		openTab(3);
		GameHarness.press(RSOFT);
		assertFalse(flag("mainMenuOpen"));
	}

	@Test
	public void theOldMansScriptEndsTheQuestWithGoldItemsExperienceAndANewMember() throws Exception {
		newGame();
		askedByTheQuestGiver();
		// A null list means the messages are not noted. Fire accepts on option 0 and the script is
		// paged to its end, leaving one task.
		confirmUntilTheScriptEnds(null);
		assertEquals(1, GameActor.taskIds.size());
		exitToMap1();
		// Values noted before the reward: the gold, the hero's level in stats[0] and the party's
		// size in unitCounts[0].
		int gold = GameActor.gold;
		assertEquals(1, GameActor.hero.stats[0]);
		assertEquals(1, GameActor.unitCounts[0]);
		walk(DOWN, 150);
		// Fire at the old man on map 1 runs his script, and seen collects the first line of each
		// message.
		GameHarness.press(FIRE);
		java.util.List<String> seen = new java.util.ArrayList<String>();
		confirmUntilTheScriptEnds(seen);
		assertTrue(GameActor.taskIds.isEmpty());
		// The script ends the task and gives 200 gold, 3 of item 34 and 30 experience, which
		// raises the hero to level 2. It also adds a second member of kind 1.
		assertEquals(gold + 200, GameActor.gold);
		assertEquals(3, GameActor.inventory[34]);
		assertEquals(2, GameActor.hero.stats[0]);
		assertEquals(2, GameActor.unitCounts[0]);
		assertEquals(1, GameActor.units[0][1].kind);
		assertTrue(seen.contains("\u5f97\u5230\u7ecf\u9a8c:30"));
		assertTrue(seen.contains("\u83b7\u5f97200\u4e24"));
		assertTrue(seen.contains("\u83b7\u5f97" + GameScene.getItemName(34 * 12) + "*3"));
	}

	@Test
	public void theEndingAtTheFarEndOfMap1PlaysItsNarrationsAndReturnsToTheTitle() throws Exception {
		newGame();
		exitToMap1();
		GameObject actor = GameObject.findById(6);
		assertNotNull("the actor that the ending moves stands on map 1", actor);
		// Reaching the far south of map 1 starts the ending script.
		walk(DOWN, 150);
		walk(LEFT, 100);
		walk(DOWN, 290);
		assertTrue(GameActor.scriptRunning);
		java.util.Set<String> narrations = new java.util.HashSet<String>();
		boolean moved = false;
		// Each round skips a narration with the right soft key and fire, confirms a dialog or
		// message, or else runs one frame. This goes on until the state leaves 6 or 3000 rounds
		// pass, and moved records whether object 6 ever stood at x 23.
		for (int i = 0; i < 3000 && GameScene.currentState == 6; i++) {
			moved |= actor.posX == 23;
			if (GameScene.creditsScrolling) {
				narrations.add(joined((String[]) scene("creditsLines")));
				GameHarness.press(RSOFT);
				GameHarness.press(FIRE);
			} else if (flag("dialogOpen") || GameScene.messageActive) {
				GameHarness.press(FIRE);
			} else {
				GameHarness.frames(1);
			}
		}
		assertTrue(moved);
		assertTrue(narrations.contains(LookupTables.textPieces[19].replace("+", "")));
		assertTrue(narrations.contains(LookupTables.textPieces[21].replace("+", "")));
		// The ending finishes on the title, state 4.
		assertEquals(4, GameScene.currentState);
	}

	/**
	 * The timeout makes a load that never finishes fail the test instead of hanging.
	 */
	@Test(timeout = 20000)
	public void aMapThatFailsToLoadEndsTheLoadOfAllSteps() throws Exception {
		newGame();
		// The failed load of map 99 returns 0 and leaves map 0 current.
		assertEquals(0, GameCore.loadMapStep(99, -1));
		assertEquals(0, GameCore.currentMap);
	}

	@Test
	public void opcode1028SetsItsFlagBitsAndTheScriptGoesOnAfterItsOperands() throws Exception {
		newGame();
		byte[] flags = (byte[]) get(GameActor.class, "eventFlags");
		byte[] vars = (byte[]) get(GameActor.class, "scriptVars");
		// Opcode 1028 takes the three operands 800, 808 and 1. Opcode 1007 with 40 and 7 after it
		// only writes scriptVars[40] if 1028 consumed exactly those three, so vars[40] == 7 shows
		// the script went on. A byte read back as -1 has all eight bits set.
		runScript(new short[] {1028, 800, 808, 1, 1007, 40, 7, -1});
		GameHarness.frames(3);
		assertEquals(-1, flags[100]);
		assertEquals(7, vars[40]);
	}

	@Test
	public void skillOpcodesNeitherRepeatNorOverrunTheSkillList() throws Exception {
		newGame();
		GameActor hero = hero();
		// opcode 27 sets the hero to level 10, who learns the skills of levels 2, 4 and 5 once
		runScript(new short[] {27, 0, 10, 27, 0, 10, -1});
		GameHarness.frames(3);
		assertEquals(10, hero.stats[0]);
		// stats[29] counts the known skills, which are listed from stats[30]: 117 from the start
		// plus 71, 83 and 72. The second opcode 27 adds none.
		assertEquals(4, hero.stats[29]);
		assertArrayEquals(new int[] {117, 71, 83, 72}, java.util.Arrays.copyOfRange(hero.stats, 30, 34));
		// opcode 35 counts a skill's use with more than the eight counters' worth of skills known
		while (hero.stats[29] < 13) {
			hero.learnSkill(84 + hero.stats[29]);
		}
		runScript(new short[] {35, 71, 0, -1});
		GameHarness.frames(3);
		assertFalse(GameActor.scriptRunning);
	}
}
