import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The current map and the view on it: loads /res/l<n>, spawns the map's objects, runs the world
 * (every object's tick) and draws tiles and objects at world minus view, with the scripted scroll,
 * bounds, follow target, shake, quake and flash effects and the map exit request.
 */
public final class Camera {
	/** Left and top of the view in world pixels; offsetX/offsetY always hold the same values. */
	static int viewX;
	static int viewY;
	static int offsetX;
	static int offsetY;
	/** While false the world is frozen (no ticks) but still drawn. */
	static boolean active = true;
	/** While set (and not in battle) each frame centres the view on it. */
	static GameObject followTarget;
	/** Length in frames of a scripted scroll; scrollSteps counts the frames left of it. */
	static int scrollSpeed;
	static int scrollSteps;
	/** Left and top of the last bounds set. */
	static int battleX;
	static int battleY;
	/** Draw offset of the flying mount's animations (GameActor.setAnimationAt); nothing sets it, so 0. */
	static int hudX;
	static int hudY;
	static int hudOffsetX;
	static int hudOffsetY;
	static int flashColor;
	/** Set when the exit wipe has covered the screen; GameScene then unloads the map and goes to exitTarget. */
	static boolean exitRequested;
	static int exitTarget = -1;
	/** How far the exit wipe has closed in (px), -1 while no exit is under way. */
	private static int wipe = -1;

	private static int viewWidth;
	private static int viewHeight;
	/** View limits, LTRB, right and bottom exclusive. */
	private static int boundLeft;
	private static int boundTop;
	private static int boundRight;
	private static int boundBottom;
	private static boolean flashing;
	private static boolean shaking;
	private static boolean quaking;
	private static int frameCount;

	/** Map size in tiles, its tileset image ids, layers 0 (attributes) and 1 (tileset index). */
	private static int mapWidth;
	private static int mapHeight;
	private static byte[] tilesets;
	private static byte[][] layers;
	/** One row per placed object: kind, anim, x, y, id, rect LTRB, dest 0..2, auto-start. */
	private static short[][] mapObjects;
	/** World objects in paint order, sorted by posY each frame. */
	private static GameObject[] drawList = new GameObject[16];

	public static void setViewport(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/** Reads /res/l<n>: size, tileset image ids, two layers, then the placed objects. */
	public static void loadMap(DataInputStream in) throws IOException {
		int w = in.readShort();
		int h = in.readShort();
		byte[] sets = new byte[in.readByte()];
		in.readFully(sets);
		byte[][] cells = new byte[2][w * h];
		in.readFully(cells[0]);
		in.readFully(cells[1]);
		// Each row is twelve shorts and then one byte, the auto-start flag.
		short[][] objects = new short[in.readShort()][13];
		for (int i = 0; i < objects.length; i++) {
			for (int j = 0; j < 12; j++) {
				objects[i][j] = in.readShort();
			}
			objects[i][12] = in.readByte();
		}
		// The fields are set only after every read has succeeded, so a failed read leaves the
		// previous map in place.
		mapWidth = w;
		mapHeight = h;
		tilesets = sets;
		layers = cells;
		mapObjects = objects;
		clearBounds();
	}

	/** The cell value of a layer at tile (tx, ty); 1 (blocking) outside the map. */
	public static int tileAt(int layer, int tx, int ty) {
		if (tx < 0 || ty < 0 || tx >= mapWidth || ty >= mapHeight) {
			return 1;
		}
		// Cells are stored row by row, mapWidth cells per row, as signed bytes.
		return layers[layer][ty * mapWidth + tx];
	}

	/** Whether a directionMask value blocks the hero (bit 3). */
	public static boolean isBlocked(int info) {
		return (info & 8) != 0;
	}

	/**
	 * Spawns the map's objects, lets GameActor place the party, plays the map's music and centres
	 * the view on the hero.
	 */
	public static void startMap() {
		for (int i = 0; i < mapObjects.length; i++) {
			short[] m = mapObjects[i];
			GameObject o = GameObject.create(m[0], m[1], m[2], m[3]);
			if (o == null) {
				continue;
			}
			o.objectId = m[4];
			if (m[5] != 0 || m[6] != 0 || m[7] != 0 || m[8] != 0) {
				// The row holds left, top, right and bottom, but setArea takes width and height.
				// An all-zero row leaves rect zeroed, as create set it.
				o.setArea(m[5], m[6], m[7] - m[5], m[8] - m[6]);
			}
			// The map gives destinations as offsets from the spawn point; destPos[2] is a second
			// x.
			o.destPos[0] = o.posX + m[9];
			o.destPos[1] = o.posY + m[10];
			o.destPos[2] = o.posX + m[11];
			// create ran reset() with the kind's auto-start; a map that says otherwise runs it again
			if (o.autoStart != (m[12] == 1)) {
				o.autoStart = m[12] == 1;
				o.reset();
			}
		}
		GameActor.enterMap();
		GameCore.playMapMusic();
		scrollSteps = 0;
		if (GameActor.hero != null) {
			scrollTo(GameActor.hero.posX, GameActor.hero.posY);
		}
		active = true;
		exitRequested = false;
		exitTarget = -1;
		wipe = -1;
	}

	/** Disposes every world object; party members are only unlinked, for a door warp to re-register. */
	public static void unload() {
		// dispose keeps o.next, so the walk goes on past an object it disposes.
		for (GameObject o = GameObject.first; o != null; o = o.next) {
			if (!inParty(o)) {
				o.dispose(false);
			}
		}
		// Party members, skipped above, leave the list here too; register() links them again.
		GameObject.first = null;
		exitRequested = false;
	}

	private static boolean inParty(GameObject o) {
		GameActor[] party = GameActor.units[0];
		for (int i = 0; i < party.length; i++) {
			if (party[i] == o) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Aims the view so that (x, y) is at its centre, within the bounds. While scrollSteps is above 0
	 * the view moves 1/scrollSteps of the way and scrollSteps counts down; at 0 it jumps.
	 */
	public static void scrollTo(int x, int y) {
		int tx = clampView(x - (viewWidth >> 1), boundLeft, boundRight, viewWidth);
		int ty = clampView(y - (viewHeight >> 1), boundTop, boundBottom, viewHeight);
		if (scrollSteps > 0) {
			// Each frame moves a share of the distance left, so the view lands exactly when
			// scrollSteps is 1: from 0 to 90 over 3 steps it goes 30, 60, 90.
			tx = viewX + (tx - viewX) / scrollSteps;
			ty = viewY + (ty - viewY) / scrollSteps;
			scrollSteps--;
		}
		viewX = offsetX = tx;
		viewY = offsetY = ty;
	}

	/** Keeps a view edge v of the given size within min..max; a view wider than that sits at min. */
	private static int clampView(int v, int min, int max, int size) {
		if (v > max - size) {
			v = max - size;
		}
		// The upper clamp comes first, so when the bounds are narrower than the view the lower
		// clamp wins.
		return v < min ? min : v;
	}

	/** Limits the view to the rectangle (left, top, right, bottom); the mode is not used. */
	public static void setBounds(int left, int top, int right, int bottom, int mode) {
		boundLeft = battleX = left;
		boundTop = battleY = top;
		boundRight = right;
		boundBottom = bottom;
	}

	/** The bounds become the whole map. */
	public static void clearBounds() {
		boundLeft = 0;
		boundTop = 0;
		// Tiles are 16 px, so << 4 turns tiles into pixels.
		boundRight = mapWidth << 4;
		boundBottom = mapHeight << 4;
	}

	/** Blinks the screen in rgb every other frame until stopFlash. */
	public static void flash(int rgb) {
		flashColor = rgb;
		flashing = true;
	}

	public static void stopFlash() {
		flashing = false;
	}

	public static void startShake() {
		shaking = true;
	}

	public static void stopShake() {
		shaking = false;
	}

	public static void startQuake() {
		quaking = true;
	}

	public static void stopQuake() {
		quaking = false;
	}

	/** Ends every effect: the view is drawn plain again. */
	public static void resetView() {
		flashing = false;
		shaking = false;
		quaking = false;
	}

	/**
	 * Leaves the map toward target: a map index, -2 for game over, anything else the title. The
	 * world stops and the screen is wiped to black first; then exitRequested is set.
	 */
	public static void startTransition(int target) {
		exitTarget = target;
		// While wipe is 0 or more, paint stops ticking the world until exitRequested is set.
		wipe = 0;
	}

	/** Runs the world one frame, follows the target and draws the map and the world objects. */
	public static void paint(Graphics g) {
		if (active && !GameObject.paused && wipe < 0) {
			for (GameObject o = GameObject.first; o != null; o = o.next) {
				// An object created during this walk goes to the head, behind the walk, so it
				// first ticks on the next frame.
				o.tick();
			}
		}
		draw(g, null);
	}

	/** In flight only the hero moves; nothing else runs, so there are no encounters. */
	public static void paintFlight(Graphics g) {
		if (active && !GameObject.paused && GameActor.hero != null) {
			GameActor.hero.tick();
		}
		draw(g, GameActor.hero);
	}

	/**
	 * Centres on the follow target, then draws layer-1 tiles and the visible world objects (and
	 * always the object extra, the flying hero) sorted by posY, with the shake or quake offset and
	 * the flash.
	 */
	private static void draw(Graphics g, GameObject extra) {
		if (followTarget != null && !GameScene.inBattle) {
			// This runs every frame, so a scripted scroll (scrollSteps) advances one step per
			// frame here.
			scrollTo(followTarget.posX, followTarget.posY);
		}
		frameCount++;
		int x = viewX;
		int y = viewY;
		if (shaking) {
			x += (frameCount & 1) == 0 ? 3 : -3;
			y += (frameCount & 2) == 0 ? 2 : -2;
		}
		if (quaking) {
			x += (frameCount & 2) == 0 ? 2 : -2;
			y += (frameCount & 1) == 0 ? 6 : -6;
		}
		g.setColor(0);
		g.fillRect(0, 0, viewWidth, viewHeight);
		// (x + viewWidth) >> 4 also takes in the partly shown tile at the right and bottom. x >> 4
		// floors a negative x, which Math.max below turns into 0.
		int tx1 = Math.min(mapWidth - 1, (x + viewWidth) >> 4);
		int ty1 = Math.min(mapHeight - 1, (y + viewHeight) >> 4);
		for (int ty = Math.max(0, y >> 4); ty <= ty1; ty++) {
			for (int tx = Math.max(0, x >> 4); tx <= tx1; tx++) {
				int set = layers[1][ty * mapWidth + tx];
				// A cell names a tileset by index; negative or out-of-range cells draw nothing.
				if (set < 0 || set >= tilesets.length) {
					continue;
				}
				Image image = GameCore.images[tilesets[set]];
				if (image != null) {
					g.drawImage(image, (tx << 4) - x, (ty << 4) - y, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		int n = 0;
		for (GameObject o = GameObject.first; o != null; o = o.next) {
			if (o.visible || o == extra) {
				// The list doubles when full and never shrinks.
				if (n == drawList.length) {
					GameObject[] grown = new GameObject[n * 2];
					System.arraycopy(drawList, 0, grown, 0, n);
					drawList = grown;
				}
				// insertion by posY keeps the list sorted
				int i = n++;
				// The strict > keeps objects with equal posY in list order, so the earlier one is
				// drawn beneath.
				while (i > 0 && drawList[i - 1].posY > o.posY) {
					drawList[i] = drawList[i - 1];
					i--;
				}
				drawList[i] = o;
			}
		}
		for (int i = 0; i < n; i++) {
			drawList[i].paint(g, x, y);
			// Each slot is cleared so the array holds no reference to an object after the frame.
			drawList[i] = null;
		}
		if (flashing && (frameCount & 1) == 0) {
			g.setColor(flashColor);
			g.fillRect(0, 0, viewWidth, viewHeight);
		}
		if (wipe >= 0) {
			// odd and even 8-pixel rows close in from opposite sides over 16 frames
			wipe += viewWidth >> 4;
			g.setColor(0);
			for (int row = 0; row < viewHeight; row += 8) {
				// Rows with bit 3 of row clear slide in from the left, the others from the right.
				g.fillRect((row & 8) == 0 ? wipe - viewWidth : viewWidth - wipe, row, viewWidth, 8);
			}
			if (wipe >= viewWidth) {
				wipe = -1;
				// This is set only after the frame that covered the screen has been drawn.
				exitRequested = true;
			}
		}
	}
}
