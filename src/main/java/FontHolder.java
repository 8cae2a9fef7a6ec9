import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * The game's full-screen canvas and main loop, with the screen size, the font, the key and touch
 * input, and the record-store and image helpers the game uses.
 *
 * Keys: a code 0x4000|n or 0x8000|n is logical key n (0 up, 1 down, 2 left, 3 right, 4 fire, 5 left
 * soft key, 6 right soft key); both families test the same key. 63 is the pointer; any other code is
 * a raw key code (42 '*', 53 '5', 55 '7', 57 '9'). Key events are latched by the event thread and
 * taken in at the start of each frame; what a frame saw is dropped at its end.
 */
public class FontHolder extends GameCanvas implements Runnable {
	/** Screen size (both names are used) and its centre, set before the game starts. */
	public static int screenW;
	public static int screenH;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	/** The font the game draws text with. */
	public static Font font;
	/** The loop runs while this is true; the game clears it to quit. */
	public static boolean running = true;
	/** Touch zones of the current screen: records {ref, x1, y1, x2, y2, keyCode} (may be null). */
	public static short[] softKeys;
	/** The zones a dialog replaced, restored when it closes. */
	public static short[] savedSoftKeys;
	/** The pointer's last position, in screen pixels. */
	public static int pointerX;
	public static int pointerY;
	/** The graphics of the frame being drawn. */
	static Graphics graphics;
	/** The game. */
	static GameScene game;

	/** Milliseconds per frame. */
	private static final int FRAME_TIME = 70;
	/** A held key repeats after this many frames, then every REPEAT_RATE frames. */
	private static final int REPEAT_DELAY = 6;
	private static final int REPEAT_RATE = 3;
	/** The bit of the pointer (code 63) beside logical keys 0..6. */
	private static final int POINTER = 0x80;

	/** Raw key code and logical code of each slot set by bindKey. */
	private static int[] boundKeys = new int[5];
	private static int[] boundCodes = new int[5];

	/** Guards the latches, which the event thread writes. */
	private static final Object lock = new Object();
	/** Keys down now and keys pressed since the last frame (logical bits, raw codes as bit kc). */
	private static int downLatch;
	private static int hitLatch;
	private static long rawDownLatch;
	private static long rawHitLatch;
	/** True when the pointer was pressed since the last frame. */
	private static boolean tapLatch;
	/** The keys the current pointer press holds down. */
	private static int pointerKeys;

	/** This frame's keys: down, pressed, pressed or repeating; raw codes down and pressed. */
	private static int down;
	private static int hit;
	private static int held;
	private static long rawDown;
	private static long rawHit;
	/** True when the pointer was pressed this frame. */
	private static boolean tapped;
	/** Frames each key bit has been down. */
	private static int[] downFrames = new int[8];

	public FontHolder() {
		// false lets key events reach keyPressed and keyReleased, which feed the latches.
		super(false);
		setFullScreenMode(true);
	}

	/**
	 * Starts the game and runs a frame per tick while running; then ends the MIDlet, whose
	 * destroyApp stops the sound.
	 */
	public void run() {
		start();
		while (running) {
			long time = System.currentTimeMillis();
			frame();
			// The loop sleeps for the rest of the 70 ms. A frame that took longer is followed at
			// once, with no catching up.
			time = FRAME_TIME - (System.currentTimeMillis() - time);
			if (time > 0) {
				try {
					Thread.sleep(time);
				} catch (InterruptedException e) {
				}
			}
		}
		CMidlet.instance.exit();
	}

	/**
	 * Waits until the canvas is shown at its full-screen size, sets the screen sizes and the font,
	 * then creates the game, initialises it and loads the purchase state.
	 */
	void start() {
		// This waits at most 40 × 50 ms, 2 s; the sizes below are taken even if the canvas is
		// still not shown.
		for (int i = 0; i < 40 && !isShown(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		screenW = screenWidth = getWidth();
		screenH = screenHeight = getHeight();
		centerX = screenW >> 1;
		centerY = screenH >> 1;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		game = new GameScene();
		game.initialize();
		SmsPurchaseMenu.loadState();
	}

	/** One frame: takes the keys in, lets the game act and draw, drops the frame's keys and shows it. */
	void frame() {
		beginInput();
		graphics = getGraphics();
		game.paintScene(graphics);
		// endInput runs after paintScene, so keys posted during the frame never reach the next
		// frame.
		endInput();
		flushGraphics();
	}

	/** Takes in the keys latched since the last frame and works out which keys repeat. */
	private static void beginInput() {
		synchronized (lock) {
			hit = hitLatch;
			hitLatch = 0;
			// down also takes this frame's presses, so a key pressed and released between frames
			// is still down for one frame.
			down = downLatch | hit;
			rawHit = rawHitLatch;
			rawHitLatch = 0;
			rawDown = rawDownLatch | rawHit;
			tapped = tapLatch;
			tapLatch = false;
		}
		// held starts with the presses. A key held down then repeats when downFrames reaches 6, 9,
		// 12 and so on, counting the press frame as 1.
		held = hit;
		// There are eight bits: logical keys 0..6 and the pointer as bit 7.
		for (int i = 0; i < 8; i++) {
			if ((down & 1 << i) == 0) {
				downFrames[i] = 0;
			} else if (++downFrames[i] >= REPEAT_DELAY && (downFrames[i] - REPEAT_DELAY) % REPEAT_RATE == 0) {
				held |= 1 << i;
			}
		}
	}

	/** Drops this frame's keys and whatever was posted into them. */
	private static void endInput() {
		down = hit = held = 0;
		rawDown = rawHit = 0;
		tapped = false;
	}

	/** The bit of a logical code, or of the pointer (63); 0 for a raw code. */
	private static int keyBit(int code) {
		if (code >= 0x4000) {
			// & 7 makes 0x4000|n and 0x8000|n the same bit n; n = 7 would be the pointer's bit.
			return 1 << (code & 7);
		}
		return code == 63 ? POINTER : 0;
	}

	/** The bit of a raw key code 0..62 (such as '*', '#', '0'..'9'); 0 for other codes. */
	private static long rawBit(int code) {
		// 63 is left out because it is the pointer; negative codes, such as soft keys, give no raw
		// bit.
		return code >= 0 && code < 63 ? 1L << code : 0;
	}

	/** The logical keys a device key gives: bound keys, game actions and the soft keys. */
	private int deviceKeys(int keyCode) {
		int bits = 0;
		for (int i = 0; i < boundKeys.length; i++) {
			if (boundKeys[i] == keyCode) {
				bits |= keyBit(boundCodes[i]);
			}
		}
		// Soft keys return before getGameAction, so they never also give a game action.
		if (keyCode == -6 || keyCode == -21 || keyCode == 21) {
			return bits | 1 << 5;
		}
		if (keyCode == -7 || keyCode == -22 || keyCode == 22) {
			return bits | 1 << 6;
		}
		// getGameAction may throw for a code that is no key; the key then gives only its bound
		// bits.
		try {
			switch (getGameAction(keyCode)) {
				case UP:
					return bits | 1;
				case DOWN:
					return bits | 2;
				case LEFT:
					return bits | 4;
				case RIGHT:
					return bits | 8;
				case FIRE:
					return bits | 16;
			}
		} catch (Exception e) {
		}
		return bits;
	}

	protected void keyPressed(int keyCode) {
		int bits = deviceKeys(keyCode);
		synchronized (lock) {
			downLatch |= bits;
			// Setting hit as well as down keeps a press that is released before the next frame.
			hitLatch |= bits;
			rawDownLatch |= rawBit(keyCode);
			rawHitLatch |= rawBit(keyCode);
		}
	}

	protected void keyReleased(int keyCode) {
		int bits = deviceKeys(keyCode);
		synchronized (lock) {
			// Only down is cleared, so a press not yet taken in stays latched.
			downLatch &= ~bits;
			rawDownLatch &= ~rawBit(keyCode);
		}
	}

	/** A press inside a touch zone of softKeys presses that zone's key; elsewhere it presses 63. */
	protected void pointerPressed(int x, int y) {
		synchronized (lock) {
			pointerX = x;
			pointerY = y;
			pointerKeys = zoneAt(x, y);
			if (pointerKeys == 0) {
				pointerKeys = POINTER;
			}
			downLatch |= pointerKeys;
			hitLatch |= pointerKeys;
			tapLatch = true;
		}
	}

	protected void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	protected void pointerReleased(int x, int y) {
		synchronized (lock) {
			// This releases exactly the keys the press held, even if softKeys changed in between.
			downLatch &= ~pointerKeys;
			pointerKeys = 0;
		}
	}

	/** The key bit of the first zone of softKeys that holds (x, y), or 0. */
	private static int zoneAt(int x, int y) {
		// softKeys is read once, so a table swapped during the scan is not mixed with the old one.
		short[] zones = softKeys;
		if (zones != null) {
			// Zones are rows of six shorts; a short trailing row is ignored.
			for (int i = 0; i + 5 < zones.length; i += 6) {
				int ref = zones[i];
				// ref holds four 4-bit bases, from x1 in the top nibble to y2 in the lowest. For
				// example, ref 0x0012 makes x2 = screenW + zones[i + 3] and y2 = screenH + zones[i
				// + 4].
				if (x >= zoneBase(ref >> 12) + zones[i + 1] && y >= zoneBase(ref >> 8) + zones[i + 2]
						&& x < zoneBase(ref >> 4) + zones[i + 3] && y < zoneBase(ref) + zones[i + 4]) {
					// A zone bound to a raw code gives bit 0, so the press counts as a plain
					// pointer press.
					return keyBit(zones[i + 5]);
				}
			}
		}
		return 0;
	}

	/** A zone point's base: 0 none, 1 screen width, 2 screen height, 3 centre x, 4 centre y. */
	private static int zoneBase(int base) {
		// & 15 also drops the sign bits left when a negative short is shifted.
		switch (base & 15) {
			case 1:
				return screenW;
			case 2:
				return screenH;
			case 3:
				return centerX;
			case 4:
				return centerY;
		}
		return 0;
	}

	/** True when the key was pressed (or posted as pressed) this frame. */
	public static boolean isPressed(int code) {
		return (hit & keyBit(code)) != 0 || (rawHit & rawBit(code)) != 0;
	}

	/** True while the key is down. */
	public static boolean isDown(int code) {
		return (down & keyBit(code)) != 0 || (rawDown & rawBit(code)) != 0;
	}

	/** True when the key was pressed this frame, or repeats because it is held. */
	public static boolean isHeld(int code) {
		// Only logical keys and the pointer repeat; raw codes never count as held.
		return (held & keyBit(code)) != 0;
	}

	/** True when any key or the pointer was pressed this frame. */
	public static boolean anyKeyPressed() {
		return hit != 0 || rawHit != 0;
	}

	/** Adds a logical key to this frame's keys: kind 0 down, 2 pressed, 4 pressed or repeating. */
	public static void postKey(int kind, int code) {
		if (kind == 0) {
			// Posted keys last only until endInput at the end of this frame.
			down |= keyBit(code);
		} else if (kind == 2) {
			hit |= keyBit(code);
		} else if (kind == 4) {
			held |= keyBit(code);
		}
	}

	/**
	 * Drops this frame's keys and the presses not taken in yet, so a press is not taken twice; keys
	 * still held show again from the next frame.
	 */
	public static void clearKeys() {
		synchronized (lock) {
			hitLatch = 0;
			rawHitLatch = 0;
			tapLatch = false;
		}
		endInput();
		for (int i = 0; i < 8; i++) {
			// Zeroed counts restart the repeat delay for keys held across the clear.
			downFrames[i] = 0;
		}
	}

	/** Binds raw key code pair[0] to logical code pair[1] in slot 0..4. */
	public static void bindKey(int slot, int[] pair) {
		boundKeys[slot] = pair[0];
		boundCodes[slot] = pair[1];
	}

	/** Takes the touch-zone table; its first row is the zones until a screen sets its own. */
	public static void setTable(short[][] table) {
		// Only the first row is kept; the other rows are not read here.
		softKeys = table[0];
	}

	/** True when the pointer was pressed this frame inside {x, y, w, h}. */
	public static boolean pointerIn(int[] r) {
		return pointerInRect(r[0], r[1], r[0] + r[2], r[1] + r[3]);
	}

	/** True when the pointer was pressed this frame inside x1 <= x < x2, y1 <= y < y2. */
	public static boolean pointerInRect(int x1, int y1, int x2, int y2) {
		return tapped && pointerX >= x1 && pointerX < x2 && pointerY >= y1 && pointerY < y2;
	}

	/**
	 * Writes or reads record recordId of record store `store` (created if missing). A write adds
	 * empty records until the id exists and returns len; a read copies at most len bytes of a
	 * non-empty record to buf[off..] and returns their count, or 0 when there is none. Returns -1 on
	 * any error.
	 */
	public static int accessRecord(String store, boolean write, int recordId, byte[] buf, int off, int len) {
		RecordStore records = null;
		try {
			records = RecordStore.openRecordStore(store, true);
			if (write) {
				// Record ids start at 1, and empty records fill every id up to recordId so that
				// setRecord finds it. An id below 1 fails and returns -1.
				while (records.getNextRecordID() <= recordId) {
					records.addRecord(null, 0, 0);
				}
				records.setRecord(recordId, buf, off, len);
				return len;
			}
			if (recordId < records.getNextRecordID()) {
				byte[] data = records.getRecord(recordId);
				if (data != null && data.length > 0) {
					// A record longer than len is cut to len bytes.
					len = Math.min(data.length, len);
					System.arraycopy(data, 0, buf, off, len);
					return len;
				}
			}
			return 0;
		} catch (Exception e) {
			return -1;
		} finally {
			// The store is closed on every path, errors included; a failed close is ignored.
			if (records != null) {
				try {
					records.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
	}

	/** The image at path, or null when it cannot be loaded. */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** Sets the clip to the whole screen. */
	public static void resetClip(Graphics g) {
		g.setClip(0, 0, screenW, screenH);
	}

	/** Fills the whole screen of the frame being drawn with colour rgb. */
	public static void clearScreen(int rgb) {
		resetClip(graphics);
		graphics.setColor(rgb);
		graphics.fillRect(0, 0, screenW, screenH);
	}
}
