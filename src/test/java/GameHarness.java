import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs the game inside the test's JVM on MicroEmulator's headless 240x320 device, without the loop
 * thread: the test steps frames itself and presses keys through the canvas's own key events.
 * The game's state is static, so the game starts once per JVM. The job tests extend it for its
 * key codes and the helpers they share.
 */
public class GameHarness {
	/** The device's key codes: arrows, fire and the left and right soft keys. */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;

	/** The game canvas, set by start(). */
	public static FontHolder canvas;

	/**
	 * Sets up the emulator (record stores in memory, game classes in the JVM's own class loader),
	 * creates the MIDlet and the canvas as CMidlet does, without its thread, and starts the game.
	 * Later calls return the same canvas.
	 */
	public static synchronized FontHolder start() throws Exception {
		// The game's state is static, so a second start would run it twice over the same statics.
		if (canvas != null) {
			return canvas;
		}
		// Headless keeps its Common in a private field. It is read here so the emulator can be set
		// up without running Headless itself.
		Field emulator = Headless.class.getDeclaredField("emulator");
		emulator.setAccessible(true);
		Common common = (Common) emulator.get(new Headless());
		// With the system class loader, the game classes are the ones the test sees, so tests read
		// the same static fields the game writes.
		common.initParams(new ArrayList<String>(Arrays.asList("--appclassloader", "system", "--rms", "memory",
				"--resizableDevice", "240", "320")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		// The context is set on this thread before the MIDlet is created and made current, and
		// before the record stores start.
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
		CMidlet midlet = new CMidlet();
		MIDletBridge.setCurrentMIDlet(midlet);
		canvas = new FontHolder();
		Display.getDisplay(midlet).setCurrent(canvas);
		canvas.start();
		return canvas;
	}

	/** Runs n frames. */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			canvas.frame();
		}
	}

	/** Presses a key for one frame: key down, a frame, key up. */
	public static void press(int keyCode) {
		hold(keyCode, 1);
	}

	/** Holds a key down for n frames, then releases it. */
	public static void hold(int keyCode, int n) {
		canvas.keyPressed(keyCode);
		frames(n);
		canvas.keyReleased(keyCode);
	}

	/** Taps the screen at (x, y) for one frame. */
	public static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		frames(1);
		canvas.pointerReleased(x, y);
	}

	/** Presses a key and lets one more frame pass. */
	public static void key(int keyCode) {
		press(keyCode);
		frames(1);
	}

	/** A condition for until(). */
	public interface Cond {
		boolean ok() throws Exception;
	}

	/** Runs frames until the condition holds (at most n); says whether it holds. */
	public static boolean until(Cond c, int n) throws Exception {
		// The condition is checked before each frame and once after the last. A condition already
		// true costs no frame.
		for (int i = 0; i < n; i++) {
			if (c.ok()) {
				return true;
			}
			frames(1);
		}
		return c.ok();
	}

	/** A field of a game class, private ones too. */
	public static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The value of a static field of a game class, private ones too. */
	public static Object get(Class<?> c, String name) throws Exception {
		return field(c, name).get(null);
	}

	/** A field of GameScene (of the running scene for instance fields), private ones too. */
	public static Object scene(String name) throws Exception {
		// Static fields ignore the instance passed here. Instance fields are read from the running
		// scene.
		return field(GameScene.class, name).get(FontHolder.game);
	}

	/** An int field of GameScene. */
	public static int num(String name) throws Exception {
		return ((Integer) scene(name)).intValue();
	}

	/** A boolean field of GameScene. */
	public static boolean flag(String name) throws Exception {
		return ((Boolean) scene(name)).booleanValue();
	}

	/** Line n of the open message popup. */
	public static String popup(int line) throws Exception {
		return ((String[]) scene("popupLines"))[line];
	}

	/** The party's leader. */
	public static GameActor hero() {
		return GameActor.units[0][0];
	}

	/**
	 * Brings the game to the title: a battle is ended, a running game leaves through 回主菜单's
	 * confirm screen (16), and the right soft key passes the opening screens.
	 */
	public static void toTitle() throws Exception {
		start();
		if (GameScene.inBattle) {
			GameActor.endBattle(true);
		}
		// State 6 is a running map and states above 13 are in-game screens. Scene 16 is the
		// return-to-menu confirm, which the left soft key accepts.
		if (GameScene.currentState == 6 || GameScene.currentState > 13) {
			GameScene.switchScene(16);
			press(LSOFT);
		}
		// Each right soft press plus two frames passes one opening screen, up to 400 tries, until
		// the title (state 4).
		for (int i = 0; i < 400 && GameScene.currentState != 4; i++) {
			press(RSOFT);
			frames(2);
		}
		assertEquals(4, GameScene.currentState);
	}

	/** A new game from the title (item 0): the loading screen, then map 0 with its opening narration running. */
	public static void startNewGame() throws Exception {
		toTitle();
		while (num("titleCursor") != 0) {
			press(LEFT);
		}
		press(FIRE);
		// The loading screen (5) must lead to the map (6) within 500 frames.
		assertEquals(5, GameScene.currentState);
		until(() -> GameScene.currentState != 5, 500);
		assertEquals(6, GameScene.currentState);
		assertEquals(0, GameCore.currentMap);
	}

	/** A new game with the opening narration skipped: the hero is in control on map 0. */
	public static void newGame() throws Exception {
		startNewGame();
		untilMap();
		assertEquals(0, GameCore.currentMap);
		assertFalse(GameActor.scriptRunning);
	}

	/**
	 * Runs frames until the map shows (state 6), skips its narration (right soft key) and lets its
	 * script end, then closes a message or the main menu left open.
	 */
	public static void untilMap() throws Exception {
		until(() -> GameScene.currentState == 6, 400);
		// While the narration scrolls, the right soft key skips it. Otherwise frames run until the
		// opening script ends.
		for (int i = 0; i < 400 && (GameScene.creditsScrolling || GameActor.scriptRunning); i++) {
			if (GameScene.creditsScrolling) {
				press(RSOFT);
			} else {
				frames(1);
			}
		}
		// A few frames let a message or menu left by the script appear before it is closed.
		frames(5);
		for (int i = 0; i < 10 && GameScene.messageActive; i++) {
			press(FIRE);
		}
		if (flag("mainMenuOpen")) {
			press(RSOFT);
		}
		assertEquals(6, GameScene.currentState);
	}

	/**
	 * Holds a direction key (an arrow, or 2, 4, 6, 8) until the hero's x (or y) reaches the
	 * coordinate, the hero loses control, or 300 frames pass; then releases it and runs a frame.
	 */
	public static void walk(int key, int to) {
		// 50, 52, 54 are the MIDP codes of number keys 2, 4, 6. Left, right, 4 and 6 move along x.
		boolean across = key == LEFT || key == RIGHT || key == 52 || key == 54;
		// Left, up, 4 and 2 lower the coordinate, so these stop once it falls to the target. Other
		// keys stop once it rises to the target.
		boolean back = key == LEFT || key == UP || key == 52 || key == 50;
		canvas.keyPressed(key);
		// The loop also stops when the hero loses control, such as when a script or door takes
		// over.
		for (int i = 0; i < 300 && GameActor.hero.enabled; i++) {
			int at = across ? GameActor.hero.posX : GameActor.hero.posY;
			if (back ? at <= to : at >= to) {
				break;
			}
			frames(1);
		}
		canvas.keyReleased(key);
		frames(1);
	}

	/** Walks the hero along x to x, then along y to y. */
	public static void walkTo(int x, int y) {
		walk(x < GameActor.hero.posX ? LEFT : RIGHT, x);
		walk(y < GameActor.hero.posY ? UP : DOWN, y);
	}

	/** Opens the main menu with the right soft key and moves right to tab n (the menu keeps its last tab). */
	public static void openTab(int n) throws Exception {
		key(RSOFT);
		assertTrue(flag("mainMenuOpen"));
		for (int i = 0; i < 5 && num("categoryIndex") != n; i++) {
			key(RIGHT);
		}
		assertEquals(n, num("categoryIndex"));
	}

	/** Opens the system page with the left soft key (if it is not open) and moves down to item n (the cursor is kept). */
	public static void openSystem(int n) throws Exception {
		if (!flag("systemPageOpen")) {
			key(LSOFT);
		}
		assertTrue(flag("systemPageOpen"));
		for (int i = 0; i < 8 && num("systemCursor") != n; i++) {
			key(DOWN);
		}
		assertEquals(n, num("systemCursor"));
	}

	/** Opens the system page at item n and confirms it with the left soft key. */
	public static void systemItem(int n) throws Exception {
		openSystem(n);
		key(LSOFT);
	}

	/** Confirms each dialog page and message until the running script ends; notes the messages. */
	public static void confirmUntilTheScriptEnds(java.util.List<String> messages) throws Exception {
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
	public static void walkUntilWarped(int key) {
		GameHarness.canvas.keyPressed(key);
		for (int i = 0; i < 40; i++) {
			int x = GameActor.hero.posX;
			int y = GameActor.hero.posY;
			GameHarness.frames(1);
			// Walking never covers more than 8 px in one frame here, so a larger move is taken as
			// the warp.
			if (Math.abs(GameActor.hero.posX - x) + Math.abs(GameActor.hero.posY - y) > 8) {
				break;
			}
		}
		GameHarness.canvas.keyReleased(key);
	}

	/** Goes through the exit door 8 of map 0 (north edge) and waits for map 1. */
	public static void exitToMap1() throws Exception {
		walk(UP, 40);
		walk(RIGHT, 200);
		leaveByTheDoorAbove(1);
	}

	/**
	 * Walks up into an exit door: the world stops while the wipe closes (16 frames), then the
	 * loading screen (state 5) leads to map m.
	 */
	public static void leaveByTheDoorAbove(int m) throws Exception {
		GameHarness.canvas.keyPressed(UP);
		// The exit target is set the moment the hero touches the door, while the request waits for
		// the wipe.
		for (int i = 0; i < 40 && Camera.exitTarget != m; i++) {
			GameHarness.frames(1);
		}
		GameHarness.canvas.keyReleased(UP);
		assertEquals(m, Camera.exitTarget);
		int y = GameActor.hero.posY;
		// 14 frames into the 16-frame wipe, the map still shows and the hero has not moved.
		GameHarness.frames(14);
		assertEquals(6, GameScene.currentState);
		assertEquals(y, GameActor.hero.posY);
		// The last 2 frames of the wipe switch to the loading screen.
		GameHarness.frames(2);
		assertEquals(5, GameScene.currentState);
		until(() -> GameScene.currentState != 5, 500);
		assertEquals(6, GameScene.currentState);
		assertEquals(m, GameCore.currentMap);
	}

	/** Walks to the quest giver 12 and presses fire: its script talks (two lines), then asks. */
	public static void askedByTheQuestGiver() throws Exception {
		walk(LEFT, 72);
		walk(DOWN, 115);
		// Dialog 2 has two pages, one fire each. The question popup opens a frame after the dialog
		// closes, with the cursor on its first choice.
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

	/** Starts a script on a runner object at the hero (the script is the test's own bytecode). */
	public static GameActor runScript(short[] code) throws Exception {
		GameActor hero = GameActor.hero;
		// The runner is placed at the hero. Its 40x40 area is centred on the hero, so the hero
		// stands inside it.
		GameActor runner = (GameActor) GameObject.create(73, 30, hero.posX, hero.posY);
		runner.setArea(hero.posX - 20, hero.posY - 20, 40, 40);
		// scriptCode is private and set by reflection. Position 0 makes the runner start at the
		// first word of the test's code.
		field(GameActor.class, "scriptCode").set(runner, code);
		runner.scriptPos = 0;
		return runner;
	}
}
