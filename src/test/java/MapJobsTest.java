import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The map jobs of a new game (issue 10) and the door test of issue 4, played through the canvas:
 * keys and taps go in through GameHarness, the asserts read the game's own state.
 */
public class MapJobsTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;

	/** Reads a static field of a game class, private ones too. */
	static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static boolean flag(String name) throws Exception {
		return ((Boolean) get(GameScene.class, name)).booleanValue();
	}

	static int num(Class<?> c, String name) throws Exception {
		return ((Integer) get(c, name)).intValue();
	}

	/** Brings the game to the title by playing: closes what is open, then system page, "回主菜单", yes. */
	static void toTitle() throws Exception {
		GameHarness.start();
		for (int i = 0; i < 2000 && GameScene.currentState != 4; i++) {
			int s = GameScene.currentState;
			if (s == 13 || s == 11) {
				GameHarness.press(RSOFT);
			} else if (s == 16) {
				GameHarness.press(LSOFT);
			} else if (s == 6) {
				if (GameScene.creditsScrolling || flag("dialogOpen") || flag("mainMenuOpen")) {
					GameHarness.press(RSOFT);
				} else if (GameScene.messageActive) {
					GameHarness.press(FIRE);
				} else if (flag("systemPageOpen")) {
					GameHarness.press(num(GameScene.class, "systemCursor") == 7 ? LSOFT : UP);
				} else if (GameActor.scriptRunning || GameScene.wipeOffset >= 0) {
					GameHarness.frames(1);
				} else {
					GameHarness.press(LSOFT);
				}
			} else {
				GameHarness.frames(1);
			}
		}
		assertEquals(4, GameScene.currentState);
	}

	/** A new game from the title: title item 0, the loading screen, then map 0 with the narration. */
	static void newGame() throws Exception {
		toTitle();
		while (num(GameScene.class, "titleCursor") != 0) {
			GameHarness.press(LEFT);
		}
		GameHarness.press(FIRE);
		assertEquals(5, GameScene.currentState);
		waitFor(5, 6);
		assertEquals(0, GameCore.currentMap);
	}

	/** A new game with the opening narration skipped: the hero is under control. */
	static void newGameInControl() throws Exception {
		newGame();
		for (int i = 0; i < 200 && (GameScene.creditsScrolling || GameActor.scriptRunning); i++) {
			if (GameScene.creditsScrolling) {
				GameHarness.press(RSOFT);
			} else {
				GameHarness.frames(1);
			}
		}
		assertFalse(GameActor.scriptRunning);
	}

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
				messages.add(((String[]) get(GameScene.class, "popupLines"))[0]);
			}
			if (flag("dialogOpen") || GameScene.messageActive) {
				GameHarness.press(FIRE);
			} else {
				GameHarness.frames(1);
			}
		}
		assertFalse(GameActor.scriptRunning);
	}

	/** Runs frames while the game is in state s, then expects state next. */
	static void waitFor(int s, int next) {
		for (int i = 0; i < 500 && GameScene.currentState == s; i++) {
			GameHarness.frames(1);
		}
		assertEquals(next, GameScene.currentState);
	}

	/** Holds a direction key until the hero's x (or y) reaches v, at most n frames. */
	static void walk(int key, int v, int n) {
		GameHarness.canvas.keyPressed(key);
		for (int i = 0; i < n; i++) {
			int p = key == LEFT || key == RIGHT || key == 52 || key == 54 ? GameActor.hero.posX : GameActor.hero.posY;
			if ((key == LEFT || key == UP || key == 52 || key == 50) ? p <= v : p >= v) {
				break;
			}
			GameHarness.frames(1);
		}
		GameHarness.canvas.keyReleased(key);
		GameHarness.frames(1);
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

	static void walkTo(int x, int y) {
		walk(x < GameActor.hero.posX ? LEFT : RIGHT, x, 200);
		walk(y < GameActor.hero.posY ? UP : DOWN, y, 200);
	}

	/** Goes through the exit door 8 of map 0 (north edge) and waits for map 1. */
	static void exitToMap1() {
		walk(UP, 40, 40);
		walk(RIGHT, 200, 40);
		leaveByTheDoorAbove(1);
	}

	/**
	 * Walks up into an exit door: the world stops while the wipe closes (16 frames), then the
	 * loading screen (state 5) leads to map m.
	 */
	static void leaveByTheDoorAbove(int m) {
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
		waitFor(5, 6);
		assertEquals(m, GameCore.currentMap);
	}

	@Test
	public void openingNarrationIsSkippedThenTheHeroIsControlled() throws Exception {
		newGame();
		GameHarness.frames(5);
		assertTrue(GameScene.creditsScrolling);
		assertEquals(LookupTables.textPieces[0].replace("+", ""), joined((String[]) get(GameScene.class, "creditsLines")));
		int offset = num(GameScene.class, "creditsOffset");
		GameHarness.frames(3);
		assertTrue(num(GameScene.class, "creditsOffset") < offset);
		int x = GameActor.hero.posX;
		GameHarness.hold(RIGHT, 5);
		assertEquals(x, GameActor.hero.posX);
		GameHarness.press(RSOFT);
		GameHarness.frames(3);
		assertTrue(GameScene.creditsScrolling);
		assertEquals(LookupTables.textPieces[1].replace("+", ""), joined((String[]) get(GameScene.class, "creditsLines")));
		GameHarness.press(RSOFT);
		GameHarness.frames(3);
		assertFalse(GameScene.creditsScrolling);
		assertFalse(GameActor.scriptRunning);
		GameHarness.hold(RIGHT, 5);
		assertTrue(GameActor.hero.posX > x);
	}

	@Test
	public void arrowsAndDigitsWalkWithWalkAnimationsAndTheViewFollows() throws Exception {
		newGameInControl();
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
		walk(56, 300, 200);
		assertEquals(GameActor.hero.posY - 160, Camera.viewY, 4);
		assertTrue(Camera.viewY > 100);
		walk(50, 150, 200);
		assertTrue(Camera.viewY < 30);
	}

	@Test
	public void aBlockedTileStopsTheHero() throws Exception {
		newGameInControl();
		// Row 0 is wall: walking up stops below it, and the hero's tile is free.
		walk(UP, 0, 80);
		assertTrue(GameActor.hero.posY >= 16);
		assertTrue(GameActor.hero.posY < 24);
		assertFalse(Camera.isBlocked(GameActor.hero.blockState));
		int y = GameActor.hero.posY;
		GameHarness.hold(UP, 5);
		assertEquals(y, GameActor.hero.posY);
	}

	@Test
	public void aTapWalksTowardIt() throws Exception {
		newGameInControl();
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
		newGameInControl();
		walk(RIGHT, 170, 20);
		walk(DOWN, 205, 60);
		walk(RIGHT, 264, 60);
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
		newGameInControl();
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
		newGameInControl();
		walk(RIGHT, 175, 20);
		assertSame(GameObject.findById(11), GameActor.target);
		GameHarness.press(FIRE);
		assertTrue(flag("dialogOpen"));
		assertEquals(1, num(GameScene.class, "dialogId"));
		assertEquals(0, num(GameScene.class, "dialogIndex"));
		GameHarness.press(FIRE);
		assertEquals(5, num(GameScene.class, "dialogIndex"));
		GameHarness.press(DOWN);
		assertEquals(10, num(GameScene.class, "dialogIndex"));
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
		newGameInControl();
		walk(DOWN, 180, 40);
		GameObject chest = GameActor.target;
		assertEquals(76, chest.kind);
		assertEquals(0, GameActor.inventory[6]);
		GameHarness.press(FIRE);
		assertEquals(1, GameActor.inventory[6]);
		assertTrue(GameScene.messageActive);
		assertEquals("\u83b7\u5f97:" + GameScene.getItemName(6 * 12), ((String[]) get(GameScene.class, "popupLines"))[0]);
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
		walk(LEFT, 72, 40);
		walk(DOWN, 115, 20);
		GameHarness.press(FIRE);
		assertTrue(flag("dialogOpen"));
		assertEquals(2, num(GameScene.class, "dialogId"));
		GameHarness.press(FIRE);
		GameHarness.press(FIRE);
		assertFalse(flag("dialogOpen"));
		GameHarness.frames(1);
		assertTrue(GameScene.messageActive);
		assertEquals(GameCore.textTable[710], get(GameScene.class, "popupTitle"));
		assertEquals(0, GameScene.popupSelect);
	}

	@Test
	public void aTwoWayChoiceTakesTheBranchChosen() throws Exception {
		newGameInControl();
		askedByTheQuestGiver();
		GameHarness.press(DOWN);
		assertEquals(1, GameScene.popupSelect);
		GameHarness.press(FIRE);
		assertFalse(GameScene.messageActive);
		GameHarness.frames(1);
		assertTrue(flag("dialogOpen"));
		assertEquals("refused", 4, num(GameScene.class, "dialogId"));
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
		newGameInControl();
		askedByTheQuestGiver();
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertTrue(GameScene.messageActive);
		assertEquals("\u4efb\u52a1\u66f4\u65b0", get(GameScene.class, "popupTitle"));
		assertEquals(GameCore.textTable[214], ((String[]) get(GameScene.class, "popupLines"))[0]);
		assertEquals(1, GameActor.taskIds.size());
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertTrue(flag("dialogOpen"));
		assertEquals("accepted", 3, num(GameScene.class, "dialogId"));
		GameHarness.press(FIRE);
		GameHarness.frames(2);
		assertFalse(GameActor.scriptRunning);
		GameHarness.press(55);
		assertTrue(flag("mainMenuOpen"));
		assertEquals(3, num(GameScene.class, "categoryIndex"));
		GameHarness.press(RSOFT);
		assertFalse(flag("mainMenuOpen"));
		// The main menu's tabs reach the same page.
		GameHarness.press(RSOFT);
		assertTrue(flag("mainMenuOpen"));
		while (num(GameScene.class, "categoryIndex") != 3) {
			GameHarness.press(RIGHT);
		}
		GameHarness.frames(1);
		GameHarness.press(RSOFT);
		assertFalse(flag("mainMenuOpen"));
	}

	@Test
	public void theOldMansScriptEndsTheQuestWithGoldItemsExperienceAndANewMember() throws Exception {
		newGameInControl();
		askedByTheQuestGiver();
		confirmUntilTheScriptEnds(null);
		assertEquals(1, GameActor.taskIds.size());
		exitToMap1();
		int gold = GameActor.gold;
		assertEquals(1, GameActor.hero.stats[0]);
		assertEquals(1, GameActor.unitCounts[0]);
		walk(DOWN, 150, 60);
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
		newGameInControl();
		// The ending's stage: the actor with id 6 that script 80 moves, and its runner.
		GameObject.create(52, 2, 100, 150).objectId = 6;
		GameObject runner = GameObject.create(73, 80, GameActor.hero.posX, GameActor.hero.posY);
		runner.setArea(GameActor.hero.posX - 20, GameActor.hero.posY - 20, 40, 40);
		boolean ending = false;
		for (int i = 0; i < 3000 && GameScene.currentState == 6; i++) {
			if (GameScene.creditsScrolling) {
				String[] lines = (String[]) get(GameScene.class, "creditsLines");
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
