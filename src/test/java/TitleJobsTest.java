/*
 * Tests drive the game's opening screens, title menu and pause through the harness's simulated
 * keys and frames, and check the resulting scene state numbers and flags. The boot method runs
 * once per class: it caches the distinct states seen on the way to the sound prompt in the static
 * fields, and every later test starts from there. The title method builds on boot, so the tests
 * can run in any order, but they share whatever state earlier tests leave behind. Tests that end
 * the game set FontHolder.running back to true so the next test can continue.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The opening screens, the title menu and pause, played through the canvas (issue 9; issue 3's start).
 */
public class TitleJobsTest extends GameHarness {
	/** The states the game passed through from its start to the sound prompt. */
	private static Vector bootStates;
	/** The state after the right soft key on that first prompt. */
	private static int stateAfterPrompt;

	/**
	 * Starts the game once as CMidlet does and steps frames until the sound prompt (13), noting each
	 * state seen, then answers the prompt with the right soft key.
	 */
	private static void boot() throws Exception {
		// Because the fields are static, the game is started only once, and later tests reuse the
		// states already recorded.
		if (bootStates != null) {
			return;
		}
		GameHarness.start();
		bootStates = new Vector();
		// The 2000-frame cap keeps a missing prompt from hanging the run. The right soft press
		// still follows, and the first test then fails on lastElement.
		for (int i = 0; i < 2000 && GameScene.currentState != 13; i++) {
			GameHarness.frames(1);
			Integer s = new Integer(GameScene.currentState);
			// Vector.contains compares by Integer.equals, so repeated frames of one state are
			// stored once, in first-seen order, which the logo test's indexOf comparison relies
			// on.
			if (!bootStates.contains(s)) {
				bootStates.addElement(s);
			}
		}
		GameHarness.press(RSOFT);
		stateAfterPrompt = GameScene.currentState;
	}

	/** Brings the game to the title (switching to it as a map exit does) with the cursor on item. */
	private static void title(int item) throws Exception {
		boot();
		// The exit and host tests clear this flag, so it is raised again before each visit to the
		// title.
		FontHolder.running = true;
		// Right after boot the state is already 4, and the switch is skipped.
		if (GameScene.currentState != 4) {
			GameScene.switchScene(4);
		}
		GameHarness.frames(1);
		// Because the seven items wrap, at most six RIGHT presses reach any item from 0 to 6. An
		// item outside that range would loop forever.
		while (num("titleCursor") != item) {
			GameHarness.press(RIGHT);
		}
	}

	@Test
	public void startingAsCMidletDoesReachesTheTitle() throws Exception {
		boot();
		assertEquals(new Integer(13), bootStates.lastElement());
		assertEquals(4, stateAfterPrompt);
	}

	@Test
	public void logosLeadToTheSoundPromptWhoseKeysSetTheSound() throws Exception {
		boot();
		int logo = bootStates.indexOf(new Integer(1));
		assertTrue(logo >= 0 && logo < bootStates.indexOf(new Integer(2)));
		assertEquals(new Integer(13), bootStates.lastElement());
		GameScene.switchScene(13);
		GameHarness.press(LSOFT);
		assertEquals(4, GameScene.currentState);
		assertTrue(GameCore.soundOn);
		GameScene.switchScene(13);
		GameHarness.press(FIRE);
		assertEquals(4, GameScene.currentState);
		assertFalse(GameCore.soundOn);
	}

	@Test
	public void leftAndRightGoRoundTheSevenTitleItems() throws Exception {
		title(0);
		for (int i = 1; i <= 7; i++) {
			GameHarness.press(RIGHT);
			// The seventh press gives 7 % 7 = 0, which shows the wrap back to the first item. LEFT
			// from 0 then wraps to 6.
			assertEquals(i % 7, num("titleCursor"));
		}
		GameHarness.press(LEFT);
		assertEquals(6, num("titleCursor"));
	}

	@Test
	public void newGameShowsALoadingTipThenTheMap() throws Exception {
		title(0);
		GameHarness.press(FIRE);
		assertEquals(5, GameScene.currentState);
		String[] tip = (String[]) scene("tipLines");
		assertTrue(tip.length > 0 && tip[0].length() > 0);
		// The assertion after this check is needed because until can return when its limit of 200
		// runs out, not only when the condition holds.
		until(() -> GameScene.currentState == 6, 200);
		assertEquals(6, GameScene.currentState);
		assertTrue(Camera.active);
	}

	@Test
	public void continueOpensTheSaveSlotsToLoad() throws Exception {
		title(1);
		GameHarness.press(FIRE);
		assertEquals(19, GameScene.currentState);
		assertEquals(1, num("systemCursor"));
	}

	@Test
	public void moreGamesAsksTheHostAndEndsTheGame() throws Exception {
		title(2);
		GameHarness.press(FIRE);
		assertFalse(FontHolder.running);
		FontHolder.running = true;
	}

	@Test
	public void soundItemTogglesTheSoundAndTheMusic() throws Exception {
		title(3);
		// Earlier tests may leave the sound on or off (the prompt's LSOFT turns it on and FIRE
		// turns it off), so it is first brought to off.
		if (GameCore.soundOn) {
			GameHarness.press(FIRE);
		}
		assertFalse(GameCore.soundOn);
		GameHarness.press(FIRE);
		assertTrue(GameCore.soundOn);
		Player music = ((Player[]) get(GameCore.class, "players"))[0];
		assertEquals(Player.STARTED, music.getState());
		GameHarness.press(FIRE);
		assertFalse(GameCore.soundOn);
		assertTrue(music.getState() != Player.STARTED);
	}

	@Test
	public void helpScrollsWhileHeldAndLeftSoftGoesBack() throws Exception {
		title(4);
		GameHarness.press(FIRE);
		assertEquals(8, GameScene.currentState);
		scrollsWhileHeld();
		GameHarness.press(LSOFT);
		assertEquals(4, GameScene.currentState);
	}

	@Test
	public void aboutScrollsWhileHeldAndRightSoftGoesBack() throws Exception {
		title(5);
		GameHarness.press(FIRE);
		assertEquals(9, GameScene.currentState);
		scrollsWhileHeld();
		GameHarness.press(RSOFT);
		assertEquals(4, GameScene.currentState);
	}

	/** Holding down scrolls the page on, holding up scrolls it back. */
	private static void scrollsWhileHeld() throws Exception {
		ScrollingTextMenu page = (ScrollingTextMenu) scene("itemList");
		GameHarness.frames(1);
		// The baseline is taken one frame after opening, so both held-key comparisons start from a
		// drawn page.
		int top = page.scrollOffset;
		GameHarness.hold(DOWN, 12);
		int down = page.scrollOffset;
		assertTrue(down > top);
		GameHarness.hold(UP, 12);
		assertTrue(page.scrollOffset < down);
	}

	@Test
	public void exitAsksFirstRightSoftBackLeftSoftEnds() throws Exception {
		title(6);
		GameHarness.press(FIRE);
		assertEquals(12, GameScene.currentState);
		GameHarness.press(RSOFT);
		assertEquals(4, GameScene.currentState);
		// The flag stays true here, which shows that RSOFT on the exit prompt only goes back and
		// does not end the game.
		assertTrue(FontHolder.running);
		GameHarness.press(FIRE);
		assertEquals(12, GameScene.currentState);
		GameHarness.press(LSOFT);
		assertFalse(FontHolder.running);
		FontHolder.running = true;
	}

	@Test
	public void pausingTheMidletOnTheMapPausesUntilAKey() throws Exception {
		title(0);
		GameHarness.press(FIRE);
		until(() -> GameScene.currentState == 6, 200);
		assertEquals(6, GameScene.currentState);
		// The midlet's pause is called directly, as the host would call it. The two frames give
		// the game time to enter state 21, and any key, here LEFT, then resumes the map.
		CMidlet.instance.pauseApp();
		GameHarness.frames(2);
		assertEquals(21, GameScene.currentState);
		GameHarness.press(LEFT);
		assertEquals(6, GameScene.currentState);
	}
}
