import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The map jobs of a new game (issue 10) and the door test of issue 4, played through the canvas:
 * keys and taps go in through GameHarness, the asserts read the game's own state.
 */
public class MapJobsTest extends GameHarness {
	static String joined(String[] lines) {
		StringBuilder b = new StringBuilder();
		for (String l : lines) {
			b.append(l);
		}
		return b.toString();
	}

	/** Confirms each dialog page and message until the running script ends; notes the messages. */
	static void confirmUntilTheScriptEnds(java.util.List<String> messages) throws Exception {
		for (int i = 0; i < 300 && (GameActor.scriptRunning || flag("dialogOpen") || GameScene.messageActive); i++) {
			if (GameScene.messageActive && messages != null) {
				messages.add(popup(0));
			}
			if (flag("dialogOpen") || GameScene.messageActive) {
				GameHarness.press(FIRE);
			} else {
				GameHarness.frames(1);
			}
		}
		assertFalse(GameActor.scriptRunning);
	}

	/** Holds a direction key until the hero jumps (a door put it elsewhere), at most 40 frames. */
	static void walkUntilWarped(int key) {
		GameHarness.canvas.keyPressed(key);
		for (int i = 0; i < 40; i++) {
			int x = GameActor.hero.posX;
			int y = GameActor.hero.posY;
			GameHarness.frames(1);
			if (Math.abs(GameActor.hero.posX - x) + Math.abs(GameActor.hero.posY - y) > 8) {
				break;
			}
		}
		GameHarness.canvas.keyReleased(key);
	}

	/** Goes through the exit door 8 of map 0 (north edge) and waits for map 1. */
	static void exitToMap1() throws Exception {
		walk(UP, 40);
		walk(RIGHT, 200);
		leaveByTheDoorAbove(1);
	}

	/**
	 * Walks up into an exit door: the world stops while the wipe closes (16 frames), then the
	 * loading screen (state 5) leads to map m.
	 */
	static void leaveByTheDoorAbove(int m) throws Exception {
		GameHarness.canvas.keyPressed(UP);
		for (int i = 0; i < 40 && Camera.exitTarget != m; i++) {
			GameHarness.frames(1);
		}
		GameHarness.canvas.keyReleased(UP);
		assertEquals(m, Camera.exitTarget);
		int y = GameActor.hero.posY;
		GameHarness.frames(14);
		assertEquals(6, GameScene.currentState);
		assertEquals(y, GameActor.hero.posY);
		GameHarness.frames(2);
		assertEquals(5, GameScene.currentState);
		until(() -> GameScene.currentState != 5, 500);
		assertEquals(6, GameScene.currentState);
		assertEquals(m, GameCore.currentMap);
	}

	@Test
	public void openingNarrationIsSkippedThenTheHeroIsControlled() throws Exception {
		startNewGame();
		GameHarness.frames(5);
		assertTrue(GameScene.creditsScrolling);
		assertEquals(LookupTables.textPieces[0].replace("+", ""), joined((String[]) scene("creditsLines")));
		int offset = num("creditsOffset");
		GameHarness.frames(3);
		assertTrue(num("creditsOffset") < offset);
		int x = GameActor.hero.posX;
		GameHarness.hold(RIGHT, 5);
		assertEquals(x, GameActor.hero.posX);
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
			assertTrue("moved by key " + m[0], (GameActor.hero.posX - x) * m[1] > 0 || (GameActor.hero.posY - y) * m[2] > 0);
		}
		// Down the west side to the south of the play area: the view follows the hero.
		walkTo(40, 93);
		walk(56, 300);
		assertEquals(GameActor.hero.posY - 160, Camera.viewY, 4);
		assertTrue(Camera.viewY > 100);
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
		int sx = x - Camera.viewX;
		int sy = y - Camera.viewY;
		GameHarness.canvas.pointerPressed(sx, sy + 100);
		GameHarness.frames(6);
		GameHarness.canvas.pointerReleased(sx, sy + 100);
		GameHarness.frames(1);
		assertTrue(GameActor.hero.posY > y);
		assertEquals(x, GameActor.hero.posX);
		GameHarness.canvas.pointerPressed(sx - 100, sy);
		GameHarness.frames(6);
		GameHarness.canvas.pointerReleased(sx - 100, sy);
		assertTrue(GameActor.hero.posX < x);
	}

	@Test
	public void theDoorPairWarpsWithinTheMapAndBack() throws Exception {
		newGame();
		walk(RIGHT, 170);
		walk(DOWN, 205);
		walk(RIGHT, 264);
		walkUntilWarped(UP);
		assertEquals(328, GameActor.hero.posX);
		assertEquals(46, GameActor.hero.posY);
		assertEquals(0, GameCore.currentMap);
		GameHarness.frames(2);
		assertEquals(328 - 120, Camera.viewX, 40);
		walkUntilWarped(UP);
		assertEquals(264, GameActor.hero.posX);
		assertEquals(190, GameActor.hero.posY);
	}

	/** Issue 4: from a new game the hero walks through the exit door to map 1 and back. */
	@Test
	public void theHeroWalksThroughTheExitDoorToMap1AndBack() throws Exception {
		newGame();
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
		walk(RIGHT, 175);
		assertSame(GameObject.findById(11), GameActor.target);
		GameHarness.press(FIRE);
		assertTrue(flag("dialogOpen"));
		assertEquals(1, num("dialogId"));
		assertEquals(0, num("dialogIndex"));
		GameHarness.press(FIRE);
		assertEquals(5, num("dialogIndex"));
		GameHarness.press(DOWN);
		assertEquals(10, num("dialogIndex"));
		int x = GameActor.hero.posX;
		GameHarness.hold(LEFT, 3);
		assertEquals("the world waits while the dialog is open", x, GameActor.hero.posX);
		GameHarness.press(RSOFT);
		assertFalse(flag("dialogOpen"));
		GameHarness.hold(LEFT, 3);
		assertTrue(GameActor.hero.posX < x);
	}

	@Test
	public void aChestGivesItsItemOnceWithTheMessage() throws Exception {
		newGame();
		walk(DOWN, 180);
		GameObject chest = GameActor.target;
		assertEquals(76, chest.kind);
		assertEquals(0, GameActor.inventory[6]);
		GameHarness.press(FIRE);
		assertEquals(1, GameActor.inventory[6]);
		assertTrue(GameScene.messageActive);
		assertEquals("\u83b7\u5f97:" + GameScene.getItemName(6 * 12), popup(0));
		assertEquals(93, chest.animId);
		GameHarness.press(FIRE);
		assertFalse(GameScene.messageActive);
		GameHarness.press(FIRE);
		GameHarness.frames(2);
		assertEquals(1, GameActor.inventory[6]);
		assertFalse(GameScene.messageActive);
	}

	/** Walks to the quest giver 12 and presses fire: its script talks (two lines), then asks. */
	static void askedByTheQuestGiver() throws Exception {
		walk(LEFT, 72);
		walk(DOWN, 115);
		GameHarness.press(FIRE);
		assertTrue(flag("dialogOpen"));
		assertEquals(2, num("dialogId"));
		GameHarness.press(FIRE);
		GameHarness.press(FIRE);
		assertFalse(flag("dialogOpen"));
		GameHarness.frames(1);
		assertTrue(GameScene.messageActive);
		assertEquals(GameCore.textTable[710], scene("popupTitle"));
		assertEquals(0, GameScene.popupSelect);
	}

	@Test
	public void aTwoWayChoiceTakesTheBranchChosen() throws Exception {
		newGame();
		askedByTheQuestGiver();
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
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertTrue(GameActor.taskIds.contains(Integer.valueOf(0)));
	}

	@Test
	public void anAcceptedQuestIsAnnouncedAndShownByKey7AndTheQuestTab() throws Exception {
		newGame();
		askedByTheQuestGiver();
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
		confirmUntilTheScriptEnds(null);
		assertEquals(1, GameActor.taskIds.size());
		exitToMap1();
		int gold = GameActor.gold;
		assertEquals(1, GameActor.hero.stats[0]);
		assertEquals(1, GameActor.unitCounts[0]);
		walk(DOWN, 150);
		GameHarness.press(FIRE);
		java.util.List<String> seen = new java.util.ArrayList<String>();
		confirmUntilTheScriptEnds(seen);
		assertTrue(GameActor.taskIds.isEmpty());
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
	public void theEndingNarrationReturnsToTheTitle() throws Exception {
		newGame();
		// The ending's stage: the actor with id 6 that script 80 moves, and its runner.
		GameObject.create(52, 2, 100, 150).objectId = 6;
		GameObject runner = GameObject.create(73, 80, GameActor.hero.posX, GameActor.hero.posY);
		runner.setArea(GameActor.hero.posX - 20, GameActor.hero.posY - 20, 40, 40);
		boolean ending = false;
		for (int i = 0; i < 3000 && GameScene.currentState == 6; i++) {
			if (GameScene.creditsScrolling) {
				String[] lines = (String[]) scene("creditsLines");
				ending |= joined(lines).equals(LookupTables.textPieces[21].replace("+", ""));
				GameHarness.press(RSOFT);
			} else if (flag("dialogOpen") || GameScene.messageActive) {
				GameHarness.press(FIRE);
			} else {
				GameHarness.frames(1);
			}
		}
		assertTrue(ending);
		assertEquals(4, GameScene.currentState);
	}
}
