/*
 * Holds the game's shared static state and drives resource loading, sound and saving. initialize
 * reads /res/cfg for the sheet, image and map counts and the per-map image flags, then loads
 * texts, sprite sheets and sound clips, and finally links each font to its glyph sheet.
 * loadMapStep later changes maps in steps: it loads only the images flagged for the target map,
 * reads the map data and sets currentMap, which playMapMusic and getSaveSummary then read. The
 * list methods fill targetIds for menus, and the record-store methods save and restore the slot
 * times and the party's stats.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCore {
	/**
	 * Fonts read from cfg; left null when cfg lists none.
	 */
	static EventEntry[] fonts;
	static SpriteSheet[] sheets;
	public static boolean debugMode = false;
	public static boolean onFoot = true;
	/**
	 * Set when the hero takes off and cleared when he lands or by opcode 1060; a script that lands
	 * the hero leaves it set, so opcodes 1058 and 1059 can branch on the flight it ended.
	 */
	public static boolean flying = false;
	static final short[][] chapterStarts = new short[][] {
			{ 0, 0, 3, 138, 93 },
			{ 79, 0, 3, 81, 174 },
			{ 80, 0, 3, 117, 271 }
	};
	private static String[] mapNames = new String[] { "华山一脚", "少林寺山脚", "白驼山", "蝴蝶谷", "少林寺", "嵩山东林", "少室山",
			"归云庄外", "嵩山脚下", "桃花岛", "终南山", "绿竹林", "大理城外", "百花谷", "万兽山庄", "无名村密林", "密林", "襄阳城外",
			"最终之战", "玄铁密林", "白宗林", "环境" };
	public static String[] tipTexts = new String[] { "支持r正版g支持r示例工作室g", "挑战boss前请r左软键及时存档g", "战斗商店可购r高效药品g",
			"战斗中r灭g选项可以r直接获胜g", "r召唤大雕可飞行并且不遇敌g", "r左软键g界面里可r召唤大雕g", "按r*号键g可切换r骑雕飞行g",
			"按r7键g可查看r任务提示g", "按r9键g可查看增值服务", "商店中最上端为r极品装备g", "佩戴r饰品g可提高r攻防g及r暴击g",
			"r特级装备g可提高r攻防g及r暴击g" };
	static final String[] sceneMessages = new String[] { "场景不支持飞行", "" };
	static byte[] noFlightMessage = new byte[] { -1, -1, -1, -1, 0, 0, -1, -1, -1, -1, 0, -1, -1, -1, -1, 0, 0, 0, 0, 0,
			0, 0, 0, -1, 0, 0, -1, 0, -1, -1 };
	public static short[][] softKeySets = new short[][] {
			{ 514, 0, -30, 30, 0, 16389, 4626, -30, -30, 0, 0, 16390 },
			{ 12850, -80, -50, -35, 0, 16386, 12850, 35, -50, 80, 0, 16387, 12850, -35, -50, 35, 0, 16388 },
			{ 0, 0, 0, 50, 30, 16386, 4112, -50, 0, 0, 30, 16387, 514, 0, -30, 50, 0, 16389, 4626, -50, -30, 0, 0,
					16390 },
			{ 514, 0, -30, 30, 0, 16389 }, { 4626, -50, -30, 0, 0, 16390, 530, 0, -60, 0, 0, 16388 } };
	private static int[][] keyBindings = { { 50, 16384 }, { 56, 16385 }, { 52, 16386 }, { 54, 16387 },
			{ 53, 16388 } };
	static String[] textTable;
	private static char[] charBuffer = new char[512];
	private static int sheetCount;
	/**
	 * Image cache indexed by image id and filled on demand by ensureImage; a slot set back to null
	 * is read again on the next ensureImage.
	 */
	static Image[] images;
	static int imageCount;
	static int mapCount;
	/**
	 * Per-map image flag bits read from cfg, tested at imageIndex * mapCount + map.
	 */
	static int[] imageFlags;
	/**
	 * -1 until the first map loads; set only after the map data has been read.
	 */
	static int currentMap = -1;
	/**
	 * Selects which inventory items listItems keeps when it is called without an actor.
	 */
	static int kindFilter;
	private boolean loaded = false;
	/**
	 * Slot labels: 0..2 are the rows of the save screen, 3 is the autosave
	 * (GameScene.qingjianVariants[3]).
	 */
	public static String[] savedTimes = new String[] { "null", "null", "null", "null" };
	/**
	 * Byte length of each clip in /res/snd, by sound id; the stream itself holds no per-clip
	 * length.
	 */
	private static int[] soundSizes = new int[] { 2528 };
	/**
	 * Music id per map, 80 entries; a negative id means the map keeps the current music.
	 */
	private static byte[] bgmIds = new byte[80];
	/**
	 * When false, playSound does nothing.
	 */
	static boolean soundOn;
	private static Player[] players;
	private static byte[][] soundData;
	private static int currentSound;
	/**
	 * Output of listEquippable and listItems, sized to exactly the matches found.
	 */
	public int[] targetIds;
	public static int saveVersion;
	/** Save-screen cursor, and the slot whose store the game is loaded from. */
	static int saveSlot;
	/** Party index of the member the menus and the battle act for. */
	static int activeMember;
	/**
	 * A door whose destPos[1] - posY lies in 0..doorRange leaves the map through
	 * Camera.startTransition; 127 covers every map id a cfg byte can count.
	 */
	static int doorRange = 127;

	public final void initialize() {
		FontHolder.setTable(softKeySets);
		Camera.setViewport(FontHolder.screenWidth, FontHolder.screenHeight);
		// Reserves 90 object slots and fills every one with a fresh GameActor before cfg is read.
		GameObject.allocate(90, 10);

		for(int i = 0; i < 90; ++i) {
			GameObject.set(i, new GameActor());
		}

		for(int i = 0; i < keyBindings.length; ++i) {
			FontHolder.bindKey(i, keyBindings[i]);
		}

		// The order is fixed: cfg gives the counts that size the arrays, then texts, sprites and
		// sounds load, and only then are fonts linked to their sprites.
		try {
			int index;
			DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/res/cfg"));
			// readByte is signed, so each count is 0..127; a byte above 127 reads negative, the
			// array allocation throws and the catch below skips everything after it.
			sheets = new SpriteSheet[sheetCount = stream.readByte()];
			images = new Image[imageCount = stream.readByte()];
			mapCount = stream.readByte();
			imageFlags = ArrayUtil.readInts(stream, imageCount * mapCount);
			GameObject.load(stream);
			ArrayUtil.load(stream);
			// Fonts are read while the sheets array still holds only nulls, since loadSprites runs
			// later; that is why glyph sheets are attached in the loop below.
			loadFonts(stream);
			stream.close();
			loadTexts();
			loadSprites();
			loadSounds();
			for(index = 0; index < fonts.length; ++index) {
				// Each font takes the sheet of its first sheet id, and that sheet's image is
				// loaded at once so text can be drawn before any map is loaded.
				fonts[index].setGlyphSheet(sheets[fonts[index].sheetIds[0]]);
				ensureImage(fonts[index].glyphSheet.imageId);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void loadTexts() throws IOException {
		DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/res/t"));
		// The file starts with an unsigned 16-bit entry count; each entry is an unsigned 16-bit
		// length followed by that many chars, built in the shared 512-char buffer, so no text may
		// exceed 512 chars.
		textTable = new String[stream.readShort() & 65535];
		int index;
		for(index = 0; index < textTable.length; ++index) {
			int length = (stream.readShort() & 65535);
			int charIndex;
			for(charIndex = 0; charIndex < length; ++charIndex) {
				charBuffer[charIndex] = stream.readChar();
			}

			textTable[index] = new String(charBuffer, 0, length);
		}

		stream.close();
	}

	private void loadSprites() throws IOException {
		DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/res/a"));
		int index = 0;
		// Sheets are read back to back from one stream, so their order in /res/a fixes the sheet
		// ids used elsewhere.
		while(index < sheetCount) {
			sheets[index] = new SpriteSheet();
			sheets[index].read(stream);
			++index;
		}

		stream.close();
	}

	private static void loadFonts(DataInputStream stream) throws IOException {
		// The count is masked to 0..255; with 0, fonts keeps its previous value.
		int count = stream.readByte() & 255;

		if(count > 0) {
			fonts = new EventEntry[count];
			int index = 0;
			while(index < count) {
				fonts[index] = EventEntry.read(stream, sheets);
				++index;
			}
		}
	}

	public static void ensureImage(int imageIndex) {
		// Image 0 is never loaded and a cached image is not read again, so repeated calls are
		// cheap; files are named by index, e.g. image 7 is /res/i7.png.
		if(images[imageIndex] == null && imageIndex != 0) {
			images[imageIndex] = FontHolder.loadImage("/res/i" + imageIndex + ".png");
		}
	}

	public static void releaseImage(int imageIndex) {
		// Dropping the reference lets the next ensureImage for this index read the file again.
		images[imageIndex] = null;
	}

	// Runs one loading step for the map; step -1 runs all steps in a row.
	public static int loadMapStep(int map, int step) {
		try {
			if(step == -1) {
				int current;
				// Each call returns the step it handled and the loop adds one: step 0 returns 9,
				// which jumps to the image steps starting at 10. A failure returns 0 and ends it.
				for(current = 0; current <= 100; current++) {
					if((current = loadMapStep(map, current)) == 0) {
						return 0;
					}
				}

				return 100;
			} else if(step == 0) {
				Camera.unload();
				GameActor.leaveMap();
				return 9;
			} else if(step >= 10 && step < imageCount + 10) {
				int imageIndex = step - 10;
				// One flag bit per image and map: with mapCount 20, image 2 on map 5 tests bit
				// 45.
				if(ArrayUtil.isSet(imageFlags, imageIndex * mapCount + map)) {
					ensureImage(imageIndex);
				}

				return step;
			} else if(step != imageCount + 10) {
				return step;
			}
			// The last step, imageCount + 10, reads /res/l plus the map number; e.g. with 20
			// images, step 30 loads the map data.
			DataInputStream stream = new DataInputStream(GameCore.class.getResourceAsStream("/res/l" + map));
			Camera.loadMap(stream);
			stream.close();
			// Set only after the map data loaded, so a failed read leaves currentMap on the
			// previous map.
			currentMap = map;
			return step;
		} catch(Exception e) {
			return 0;
		}
	}

	private void loadSounds() {
		try {
			currentSound = -1;
			DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/res/snd"));
			// The count is an unsigned 16-bit value; a 4-byte field after it is read and discarded
			// before the clip bytes.
			int count = (stream.readShort() & 65535);
			players = new Player[count];
			soundData = new byte[count][];
			stream.readInt();
			int index = 0;
			while(index < count) {
				// Clip lengths come from soundSizes, so it needs an entry for every sound id in
				// the file.
				soundData[index] = new byte[soundSizes[index]];
				stream.readFully(soundData[index], 0, soundData[index].length);
				++index;
			}

			stream.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void playSound(int soundId, int loops) {
		int loopCount = -1;
		if(soundOn) {
			try {
				// The clip already playing is resumed unless it is already started; it is
				// not rebuilt.
				if(soundId == currentSound && players[soundId] != null) {
					if(players[soundId].getState() != Player.STARTED) {
						players[soundId].setLoopCount(loopCount);
						players[soundId].start();
					}

					return;
				}

				// The previous clip is stopped and closed before the new player is built, so its
				// resources are released first.
				stopSound();
				if(currentSound >= 0 && players[currentSound] != null) {
					players[currentSound].close();
				}

				ByteArrayInputStream stream = new ByteArrayInputStream(soundData[soundId]);
				// Id 0 or below is played as MIDI, any higher id as WAV.
				String contentType = soundId <= 0 ? "audio/midi" : "audio/x-wav";
				players[soundId] = Manager.createPlayer(stream, contentType);
				players[soundId].realize();
				// A loop count of -1 makes the Player repeat indefinitely.
				players[soundId].setLoopCount(loopCount);
				players[soundId].start();
				// Recorded only after start succeeds.
				currentSound = soundId;
				stream.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void playMapMusic() {
		// Maps at or beyond 80 and maps with a negative music id leave the current sound alone.
		if(currentMap >= bgmIds.length || bgmIds[currentMap] < 0) {
			return;
		}

		playSound(bgmIds[currentMap], -1);
	}

	/**
	 * Called when a battle ends: the map enemy that started it is removed.
	 */
	static void restoreScene() {
		GameActor.encounterEnemy.dispose(false);
	}

	public static void stopSound() {
		// The player is stopped but not closed and currentSound is kept, so a later playSound with
		// the same id resumes it through the first branch there; errors from stop are ignored.
		if(currentSound < 0) {
			return;
		}

		try {
			players[currentSound].stop();
		}
		catch(Exception e) {
			return;
		}
	}

	public static boolean canEquip(int classType, int requirement) {
		// Requirements 0..3 need that exact class, 4 accepts class 0 or 2, 5 any class, 6 class 1
		// or 3, and any other value none; e.g. requirement 4 with class 2 is true, with class 1
		// false.
		switch(requirement) {
			case 0: {
				if(classType == 0) {
					return true;
				}

				return false;
			}
			case 1: {
				if(classType == 1) {
					return true;
				}

				return false;
			}
			case 2: {
				if(classType == 2) {
					return true;
				}

				return false;
			}
			case 3: {
				if(classType == 3) {
					return true;
				}

				return false;
			}
			case 4: {
				if(classType == 0 || classType == 2) {
					return true;
				}

				return false;
			}
			case 5: {
				return true;
			}
			case 6: {
				if(classType == 1 || classType == 3) {
					return true;
				}
			}
		}

		return false;
	}

	public final void listEquippable(final GameActor actor, final int slot) {
		// A null actor leaves targetIds as it was.
		if(actor != null) {
			int classType = actor.kind;
			int count = 0;
			int itemId;
			// itemData holds 12 shorts per item: field 6 is matched against the slot and field 9
			// is the requirement passed to canEquip; item 0 is skipped. This pass only counts so
			// targetIds can be sized exactly, and both passes must use the same test.
			for(itemId = 1; itemId < GameActor.inventory.length; ++itemId) {
				if(GameActor.inventory[itemId] > 0 && GameTables.itemData[itemId * 12 + 6] == slot && canEquip(classType, GameTables
						.itemData[itemId * 12 + 9])) {
					++count;
				}
			}

			targetIds = new int[count];
			int position = 0;
			itemId = 1;
			while(itemId < GameActor.inventory.length) {
				if(GameActor.inventory[itemId] > 0 && GameTables.itemData[itemId * 12 + 6] == slot && canEquip(classType, GameTables
						.itemData[itemId * 12 + 9])) {
					targetIds[position++] = itemId;
				}

				++itemId;
			}
		}
	}

	public final void listItems(GameActor actor) {
		int index;
		int count;
		if(actor != null) {
			count = 0;
			// stats[29] is how many item entries follow from stats[30]; an entry is kept when
			// field 0 of its item is positive.
			for(index = 0; (index < actor.stats[29]); ++index) {
				if(GameTables.itemData[actor.stats[index + 30] * 12] > 0) {
					++count;
				}
			}

			targetIds = new int[count];
			int position = 0;
			index = 0;
			while(index < actor.stats[29]) {
				int tableIndex = actor.stats[index + 30] * 12;
				if(GameTables.itemData[tableIndex] > 0) {
					// Stores the item's table offset (id * 12), not the id; e.g. item 5 is stored
					// as 60.
					targetIds[position++] = tableIndex;
				}

				++index;
			}

			return;
		}

		// With no actor, inventory items are filtered by kindFilter. Item 0 is always skipped.
		count = 0;
		for(index = 0; index < GameActor.inventory.length; ++index) {
			if(GameActor.inventory[index] > 0 && index != 0) {
				// kindFilter 1..3 keeps items whose field 6 equals kindFilter + 2, i.e. 3..5;
				// kindFilter 0 keeps field 6 in 0..2; any other value keeps nothing. E.g.
				// kindFilter 2 keeps field 6 equal to 4.
				switch(kindFilter) {
					case 1: {
						if(GameTables.itemData[index * 12 + 6] == kindFilter + 2) {
							++count;
						}
						break;
					}
					case 2: {
						if(GameTables.itemData[index * 12 + 6] == kindFilter + 2) {
							++count;
						}
						break;
					}
					case 3: {
						if(GameTables.itemData[index * 12 + 6] == kindFilter + 2) {
							++count;
						}
						break;
					}
					case 0: {
						if(GameTables.itemData[index * 12 + 6] < 0 || GameTables.itemData[index * 12 + 6] > 2) {
							break;
						}
						++count;
					}
				}
			}
		}

		targetIds = new int[count];
		int position = 0;
		// Must repeat the counting pass's tests exactly, since targetIds was sized from it.
		for(index = 0; index < GameActor.inventory.length; ++index) {
			if(GameActor.inventory[index] > 0 && index != 0) {
				switch(kindFilter) {
					case 1: {
						if(GameTables.itemData[index * 12 + 6] == kindFilter + 2) {
							targetIds[position++] = index;
						}
						break;
					}
					case 2: {
						if(GameTables.itemData[index * 12 + 6] == kindFilter + 2) {
							targetIds[position++] = index;
						}
						break;
					}
					case 3: {
						if(GameTables.itemData[index * 12 + 6] == kindFilter + 2) {
							targetIds[position++] = index;
						}
						break;
					}
					case 0: {
						if(GameTables.itemData[index * 12 + 6] < 0 || GameTables.itemData[index * 12 + 6] > 2) {
							break;
						}
						targetIds[position++] = index;
					}
				}
			}
		}
	}

	public static void saveTimes() {
		try {
			// All four labels go into one record: the first save adds record 1 and later saves
			// overwrite it.
			RecordStore store = RecordStore.openRecordStore("timesave", true);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);
			try {
				int index;
				for(index = 0; index < GameCore.savedTimes.length; ++index) {
					output.writeUTF(GameCore.savedTimes[index]);
				}
			}
			catch(Exception ex) {
				// A write error still stores whatever was written before it.
				System.out.println("saveTime error");
			}

			byte[] data = buffer.toByteArray();
			if(store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			}
			else {
				store.setRecord(1, data, 0, data.length);
			}

			store.closeRecordStore();
		}
		catch(Exception ex) {
			System.out.println("saveTime error " + ex.toString());
		}
	}

	public static void loadTimes() {
		try {
			RecordStore store = RecordStore.openRecordStore("timesave", true);
			// With no record yet, the labels keep their defaults.
			if(store.getNumRecords() == 0) {
				store.closeRecordStore();
				return;
			}

			try {
				byte[] record = store.getRecord(1);
				ByteArrayInputStream buffer = new ByteArrayInputStream(record);
				DataInputStream input = new DataInputStream(buffer);
				int index;
				for(index = 0; index < GameCore.savedTimes.length; ++index) {
					GameCore.savedTimes[index] = input.readUTF();
				}
			}
			catch(Exception ex) {
			}

			// A read error inside keeps the labels read so far and the previous values for the
			// rest.
			store.closeRecordStore();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void loadPersonState(String slotName) {
		try {
			// Each slot uses its own store, named slotName followed by personstate.
			RecordStore store = RecordStore.openRecordStore(slotName + "personstate", true);
			if(store.getNumRecords() == 0) {
				store.closeRecordStore();
				return;
			}

			try {
				byte[] record = store.getRecord(1);
				ByteArrayInputStream buffer = new ByteArrayInputStream(record);
				DataInputStream input = new DataInputStream(buffer);
				int row;
				// Reads mirror savePersonState: every savedStats row in order as shorts, then
				// levelCapped, then rainEnabled; the array shape must match the one used at save
				// time.
				for(row = 0; row < GameActor.savedStats.length; ++row) {
					int column;
					for(column = 0; column < GameActor.savedStats[row].length; ++column) {
						GameActor.savedStats[row][column] = input.readShort();
					}
				}

				GameActor.levelCapped = input.readBoolean();
				GameScene.rainEnabled = input.readBoolean();
			}
			catch(Exception ex) {
				System.out.println("loadPersonState error");
			}

			store.closeRecordStore();
		}
		catch(Exception ex) {
			System.out.println("loadPersonState error");
			ex.printStackTrace();
		}
	}

	public static void savePersonState(String slotName) {
		try {
			RecordStore store = RecordStore.openRecordStore(slotName + "personstate", true);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream output = new DataOutputStream(buffer);
			try {
				int row;
				for(row = 0; row < GameActor.savedStats.length; ++row) {
					int column;
					for(column = 0; column < GameActor.savedStats[row].length; ++column) {
						output.writeShort(GameActor.savedStats[row][column]);
					}
				}

				output.writeBoolean(GameActor.levelCapped);
				output.writeBoolean(GameScene.rainEnabled);
			}
			catch(Exception ex) {
				System.out.println("savepersonstate error");
			}

			byte[] data = buffer.toByteArray();
			// Same add-then-overwrite pattern on record 1 as saveTimes.
			if(store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			}
			else {
				store.setRecord(1, data, 0, data.length);
			}

			store.closeRecordStore();
		}
		catch(Exception ex) {
			System.out.println("savepersonstate error " + ex.toString());
		}
	}

	public static String formatTime() {
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		// The month is zero-based; e.g. "03-07  09:05".
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		if(month.length() < 2) {
			month = "0" + month;
		}

		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		if(day.length() < 2) {
			day = "0" + day;
		}

		String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		if(hour.length() < 2) {
			hour = "0" + hour;
		}

		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		if(minute.length() < 2) {
			minute = "0" + minute;
		}

		return month + "-" + day + "  " + hour + ":" + minute;
	}

	public static String getSaveSummary() {
		GameActor actor = GameActor.getUnit(0, 0);
		// Level is stat 0 of unit (0, 0), padded to two digits, e.g. 7 gives Lv:07; mapNames is
		// indexed by currentMap, so a map must have loaded first.
		int level = actor.getStat(0);
		String levelText = level < 10 ? "0" + level : String.valueOf(level);
		return "Lv:" + levelText + "  时间:" + formatTime() + "t场景:" + mapNames[currentMap];
	}
}
