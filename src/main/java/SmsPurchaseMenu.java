/*
 * Runs the game's SMS purchase dialog as a state machine keyed by screenState. update reads keys,
 * starts sends and, once enough messages are confirmed, grants the reward by changing static
 * fields of GameActor and GameScene. paint draws the screen that matches the state. saveState and
 * loadState persist those rewards and the per-item message counters in one record of the "sms"
 * store. selectedItem, and dialogType for item 9, must hold the intended purchase before update or
 * paint runs, because both index arrays with selectedItem.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SmsPurchaseMenu {
	/**
	 * Index into Config.values, Config.limits and messages; it also picks the reward branch in
	 * update.
	 */
	public static int selectedItem = 0;
	/**
	 * Set to true after a level purchase, together with lastLevel and levelRange.
	 */
	public static boolean needsRedraw = false;
	/**
	 * Lead unit's level after a level purchase; with prevLevel it bounds the learnSkillsBetween
	 * query.
	 */
	public static int lastLevel;
	private static int prevLevel;
	/**
	 * Result of learnSkillsBetween(prevLevel, lastLevel) from the last level purchase.
	 */
	public static int[] levelRange;
	/**
	 * Passed as the first argument to GameObject.create when item 9 completes.
	 */
	public static int dialogType;
	public static final String[] codes = { "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17" };
	static int[] stageCosts = { 5, 10, 14, 11, 13, 12, 12, 13, 10, 14, 16, 9,
			5, 15, 7, 17, 1, 18, 16, 4, 8, 19, 0, 2, 16, 5, 16, 8, 7, 1, 9, 6,
			3, 7 };

	/**
	 * Prompt per item, indexed by selectedItem and shown only while that item's counter is 0;
	 * empty entries give an empty prompt.
	 */
	private static String[] messages = {
			"点击“确定”，可购买游戏币10000两。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"点击“确定”，可购买等级卡（特殊道具）。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"点击“确定”，可购买三倍金钱卡（特殊道具）。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"点击“确定”，可购买双倍经验卡（特殊道具）。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"点击“确定”，可购买解除等级上限(特殊功能)。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"点击“确定”，可购买开启飞行模式(特殊功能)。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"点击“确定”，可购买打折卡（特殊道具）。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"游戏币不够，点击“确定”，可购买游戏币10000两。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"点击“确定”，可让他原地复活继续战斗（特殊道具）。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"游戏币不够，点击“确定”，可购买游戏币10000两。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"", "", "",
			"点击“确定”，可开启后续所有剧情(本游戏仅此一个剧情计费点)。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）",
			"", "",
			"点击“确定”，可购买此次战斗敌人全灭功能。信息费1元/条（共1条，合计1元），不含通信费。客服电话：01000000000转0000（另附赠游戏币1000两）",
			"点击“确定”，可购买开启飞行模式(特殊功能)。信息费1元/条（共2条，合计2元），不含通信费。客服电话：01000000000转0000（另附赠游戏币2000两）"

	};

	/**
	 * Written and read in order by saveState and loadState, so changing its length shifts every
	 * field after it in the stored record; flags[0] is set when fly mode is bought.
	 */
	public static boolean[] flags = new boolean[21];

	/**
	 * 0 is the prompt, 1 sending, 2 failed with retry, 3 applying a confirmed message, 4 showing
	 * the result; update leaves state 1 unchanged and paint draws only the black background for
	 * state 3.
	 */
	static int screenState = 0;

	/**
	 * Set true when a purchase completes in state 3; cleared on cancel and, for most items, when
	 * leaving a completed purchase.
	 */
	static boolean rewardPending = false;

	/**
	 * Every path that sends sets screenState to 1 and constructs SmsSender; state 3 is the only
	 * place that counts a message and hands out a reward.
	 */
	public static void update() {
		switch (screenState) {
		case 0:
			// The purchase is already complete, so the dialog returns at once. Items 0, 1, 7, 8,
			// 9, 14, 15 and 16 reset their counter to 0 so they can be bought again. Items 2, 3, 4
			// and 6 stay at the limit, so opening them again just returns.
			if (Config.values[selectedItem] >= Config.limits[selectedItem]) {
				GameScene.currentState = GameScene.returnState;
				switch (selectedItem) {
				case 0:
					Config.values[selectedItem] = 0;
					rewardPending = false;
					break;
				case 1:
					Config.values[selectedItem] = 0;
					rewardPending = false;
					break;
				case 2:
					rewardPending = false;
					break;
				case 3:
					rewardPending = false;
					break;
				case 4:
					rewardPending = false;
					break;
				case 5:
					// Items 5 and 17 both grant fly mode, so each copies its counter into the
					// other to keep them in step.
					Config.values[17] = Config.values[selectedItem];
					break;
				case 17:
					rewardPending = false;
					Config.values[5] = Config.values[selectedItem];
					break;
				case 6:
					rewardPending = false;
					break;
				case 7:
					Config.values[selectedItem] = 0;
					break;
				case 8:
					rewardPending = false;
					Config.values[selectedItem] = 0;
					break;
				case 9:
					Config.values[selectedItem] = 0;
					rewardPending = false;
					break;
				case 14:
					Config.values[selectedItem] = 0;
					rewardPending = false;
					break;
				case 15:
					Config.values[selectedItem] = 0;
					rewardPending = false;
					break;
				case 16:
					Config.values[selectedItem] = 0;
					rewardPending = false;
					break;
				default:
					break;
				}
				saveState();
			} else {
				if (FontHolder.isPressed(16389)) {
					// A level purchase is refused at maxLevel; the break also skips the cancel
					// check for this tick.
					if (selectedItem == 1
							&& GameActor.units[0][0].stats[0] == GameActor.maxLevel) {
						break;
					} else {
						screenState = 1;
						// Sending starts by constructing SmsSender; the instance is not kept here.
						new SmsSender();
					}
				}
				if (FontHolder.isPressed(16390)) {
					rewardPending = false;
					// Cancelling item 8 ends the battle with true and moves to state 11 through a
					// camera transition instead of going back to returnState.
					if (selectedItem == 8) {
						GameActor.endBattle(true);
						Camera.startTransition(-2);
						GameScene.currentState = 11;
						GameScene.textScreenDirty = true;
					} else if (selectedItem == 16) {
						// Cancelling item 16 clears battleState and resets the camera before
						// returning.
						GameScene.battleState = 0;
						Camera.resetView();
						GameScene.currentState = GameScene.returnState;
					} else {
						GameScene.currentState = GameScene.returnState;
					}
				}
			}

			break;
		case 1:
			break;
		case 2:
			// The retry in state 2 uses the same send path as state 0.
			if (FontHolder.isPressed(16389)) {
				if (selectedItem == 1) {
					// In hardMode the refusal comes at level 99 or above instead of at maxLevel,
					// matching the caps applied when levels are granted.
					if (GameActor.hardMode) {
						if (GameActor.units[0][0].stats[0] >= 99)
							return;
					} else if (GameActor.units[0][0].stats[0] == GameActor.maxLevel) {
						break;
					}

				}
				screenState = 1;
				new SmsSender();
			}
			if (FontHolder.isPressed(16390)) {
				rewardPending = false;
				if (selectedItem == 8) {
					GameActor.endBattle(true);
					Camera.startTransition(-2);
					GameScene.currentState = 11;
					GameScene.textScreenDirty = true;
				} else if (selectedItem == 16) {
					GameScene.battleState = 0;
					Camera.resetView();
					GameScene.currentState = GameScene.returnState;
				} else {
					GameScene.currentState = GameScene.returnState;
				}
			}
			break;
		case 3:
			// Example with a limit of 2: the first success moves 0 to 1, which is below the limit,
			// so paint shows that one more is needed. Confirming in state 4 sends again, and the
			// second success reaches 2 and grants the reward.
			Config.values[selectedItem]++;
			if (Config.limits[selectedItem] > Config.values[selectedItem]) {
				if (selectedItem == 5)
					Config.values[17] = Config.values[selectedItem];
				else if (selectedItem == 17)
					Config.values[5] = Config.values[selectedItem];
			} else {
				// 领取信息成功
				rewardPending = rewardPending == false ? true : rewardPending;
				// 领取奖励
				switch (selectedItem) {
				case 0:
					// 10000 coins plus the 2000 bonus.
					GameActor.gold += 10000 + 2000;
					break; // 合计游戏币
				case 1:
					// Adds 3 levels with caps. Level 96 gives 96+3 = 99, which is 99 or more, so
					// it is set to 98. Without hardMode, a result at or over maxLevel is set to
					// maxLevel. At 98 or above only the bonus gold is given.
					if (GameActor.units[0][0].getStat(0) < 98) {
						prevLevel = GameActor.units[0][0]
								.getStat(0);
						if (GameActor.units[0][0].getStat(0) + 3 >= 99) {
							GameActor.units[0][0].stats[0] = 98;
							lastLevel = 98;
						} else {
							if (!GameActor.hardMode
									&& GameActor.units[0][0].stats[0] + 3 >= GameActor.maxLevel) {
								GameActor.units[0][0].stats[0] = GameActor.maxLevel;
							} else {
								GameActor.units[0][0].addStat(
										0, 3);
							}
							lastLevel = GameActor.units[0][0].stats[0];

						}
						needsRedraw = true;
						// Skills for the levels passed are learned before the stats are recomputed
						// with the new level.
						levelRange = GameActor.units[0][0].learnSkillsBetween(
								prevLevel, lastLevel);
						GameActor.units[0][0].recalcStats(false, true);
					}

					GameActor.gold += 2000;
					break; // 升3级
				case 2:
					GameScene.goldRate = 3;
					GameActor.gold += 2000;
					break;
				case 3:
					GameScene.expRate = 2;
					GameActor.gold += 2000;
					break;
				case 4:
					// This purchase is what sets hardMode; level purchases then cap at 98 or 99
					// instead of maxLevel, which is set to 98 here.
					GameActor.hardMode = true;
					GameActor.levelCapped = false;
					GameActor.maxLevel = 98;
					GameActor.gold += 2000;
					break;
				case 17:
				case 5:
					GameScene.flyMode = 1;
					flags[0] = true;
					GameActor.gold += 2000;
					break;
				case 6:
					GameScene.discountOwned = true;
					GameActor.gold += 2000;
					break;
				case 7:
					GameActor.gold += 10000 + 2000;
					break; // 合计游戏币
				case 8:
					GameActor.healParty();
					GameActor.gold += 2000;
					break;
				case 9:
					GameActor u;
					// create may return null; in that case only the gold bonus is given.
					if ((u = (GameActor) GameObject.create(dialogType, 0, 5, 5)) != null) {

						u.startInteraction();
					}
					GameActor.gold += 2000;
					break;
				case 16:
					// Item 16 is the one-message purchase, so its bonus is 1000.
					GameActor.gold += 1000;
					break;
				default:
					GameActor.gold += 2000;
				}
			}
			// Saves after every confirmed message, so a partly sent purchase keeps its counter
			// across restarts.
			saveState();
			screenState = 4;
			break;
		case 4:
			if (FontHolder.isPressed(16389)) {
				System.out.println("smsIndex: " + selectedItem + ","
						+ Config.values[selectedItem]);
				// Exits with per-item counter resets like state 0, except that item 8 here only
				// clears rewardPending.
				if (Config.values[selectedItem] >= Config.limits[selectedItem]) {
					GameScene.currentState = GameScene.returnState;
					switch (selectedItem) {
					case 0:
						Config.values[selectedItem] = 0;
						rewardPending = false;
						break;
					case 1:
						Config.values[selectedItem] = 0;
						rewardPending = false;
						break;
					case 2:
						rewardPending = false;
						break;
					case 3:
						rewardPending = false;
						break;
					case 4:
						rewardPending = false;
						break;
					case 5:
						Config.values[17] = Config.values[selectedItem];
						break;
					case 6:
						rewardPending = false;
						break;
					case 7:
						Config.values[selectedItem] = 0;
						break;
					case 8:
						rewardPending = false;
						break;
					case 9:
						Config.values[selectedItem] = 0;
						rewardPending = false;
						break;
					case 14:
						Config.values[selectedItem] = 0;
						rewardPending = false;
						break;
					case 15:
						Config.values[selectedItem] = 0;
						rewardPending = false;
						break;
					case 16:
						Config.values[selectedItem] = 0;
						rewardPending = false;
						break;
					case 17:
						rewardPending = false;
						Config.values[5] = Config.values[selectedItem];
						break;
					default:
						break;
					}
					saveState();
				} else {
					// The counter is still below the limit, so confirming sends the next message.
					screenState = 1;
					new SmsSender();
				}
			}
			// Runs on every tick in state 4, whether or not a key was pressed.
			saveState();
			break;
		}
	}

	public static void paint(Graphics g) {
		// 填充颜色
		g.setClip(0, 0, FontHolder.screenWidth, FontHolder.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, FontHolder.screenWidth, FontHolder.screenHeight);
		g.setColor(0xffffff);
		switch (screenState) {
		case 0:
			int lines = 0;
			char[] chars;
			// Characters per line, with 6-pixel margins on each side, measured on one wide glyph;
			// a 240-pixel screen with 12-pixel glyphs gives 228/12 = 19.
			int perLine = (FontHolder.screenWidth - 12)
					/ FontHolder.font.charWidth('情');
			String message;
			// After the first message only the fixed second-message text is shown.
			if (Config.values[selectedItem] == 0) {
				message = messages[selectedItem];
			} else
				message = "发送第2条。(已发送1条,共2条,1元/条,合计2元.)";
			// 变色
			int begin = 0;
			int end = 0;
			// For carrier values 1 and 3 on the first message, a phrase is inserted before the
			// first "可". The span from the first "短" to the character before "可" is drawn red, so
			// the message must contain "可" for substring to work.
			switch (Config.carrier) {
			case 1:
			case 3:
				if (Config.values[selectedItem] == 0) {
					StringBuffer sb = new StringBuffer(message.substring(0,
							message.indexOf("可")));
					sb.append("短信点播看游戏秘技,");
					sb.append(message.substring(message.indexOf("可")));
					message = sb.toString();
					begin = message.indexOf("短");
					end = message.indexOf("可") - 1;
				}
				break;
			default:
			}
			// Clamps the level to 99 in hardMode before the cap check below.
			if (selectedItem == 1 && GameActor.hardMode
					&& GameActor.units[0][0].stats[0] >= 99)
				GameActor.units[0][0].stats[0] = 99;
			if (GameActor.units[0][0].stats[0] == GameActor.maxLevel
					&& selectedItem == 1) {
				message = "对不起您已经到达等级上限无法购买等级，请点击返回键返回菜单界面。";
				chars = message.toCharArray();

				for (int t = 0; t < chars.length; t++) {
					if (t % perLine == 0 && t != 0) {
						lines += 1;
					}
					// x is 6 plus column times glyph width, and y is 5 plus line times (font
					// height + 1); lines grows each time t reaches a nonzero multiple of perLine.
					g.drawChar(chars[t], 6 + t % perLine
							* FontHolder.font.charWidth('情'), (5 + lines
							* (FontHolder.font.getHeight() + 1)),
							Graphics.TOP | Graphics.LEFT);
				}
				g.drawString("返回", FontHolder.screenWidth,
						FontHolder.screenHeight, Graphics.RIGHT
								| Graphics.BOTTOM);
				return;
			}
			chars = message.toCharArray();
			for (int t = 0; t < chars.length; t++) {
				if (t % perLine == 0 && t != 0) {
					lines += 1;
				}
				// 变色
				if (Config.carrier == 1
						|| Config.carrier == 3) {
					// Outside this highlighted case the colour stays the white set at the top of
					// paint.
					if (Config.values[selectedItem] == 0) {
						if (t >= begin && t <= end) {
							g.setColor(0xff0000);
						} else {
							g.setColor(0xffffff);
						}
					}
				}
				g.drawChar(chars[t], 6 + t % perLine
						* FontHolder.font.charWidth('情'), (5 + lines
						* (FontHolder.font.getHeight() + 1)), Graphics.TOP
						| Graphics.LEFT);
			}

			g.drawString("确定", 0, FontHolder.screenHeight, Graphics.LEFT
					| Graphics.BOTTOM);
			g.drawString("取消", FontHolder.screenWidth, FontHolder.screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);
			break;
		case 1:
			g.drawString("发送中.....", (FontHolder.screenWidth / 2),
					(FontHolder.screenHeight / 2),
					Graphics.HCENTER | Graphics.BOTTOM);

			break;
		case 2:
			g.drawString("发送失败!请重试!", (FontHolder.screenWidth / 2),
					(FontHolder.screenHeight / 2),
					Graphics.HCENTER | Graphics.BOTTOM);
			g.drawString("重试", 0, FontHolder.screenHeight, Graphics.LEFT
					| Graphics.BOTTOM);
			g.drawString("返回", FontHolder.screenWidth, FontHolder.screenHeight,
					Graphics.RIGHT | Graphics.BOTTOM);
			break;
		case 4:
			// Below the limit more messages are needed; otherwise the purchase is done and a red
			// reminder to save is added.
			if (Config.limits[selectedItem] > Config.values[selectedItem]) {
				g.setColor(0xffffff);
				g.drawString("发送成功,还需1条!", (FontHolder.screenWidth / 2),
						(FontHolder.screenHeight / 2),
						Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("确定键发送!", (FontHolder.screenWidth / 2),
						(FontHolder.screenHeight / 2 + 25),
						Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("继续", 0, FontHolder.screenHeight, Graphics.LEFT
						| Graphics.BOTTOM);
			} else {

				g.setColor(0xffffff);
				g.drawString("购买成功!", (FontHolder.screenWidth / 2),
						(FontHolder.screenHeight / 2),
						Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("确定键继续游戏!", (FontHolder.screenWidth / 2),
						(FontHolder.screenHeight / 2 + 25),
						Graphics.HCENTER | Graphics.BOTTOM);
				g.drawString("继续", 0, FontHolder.screenHeight, Graphics.LEFT
						| Graphics.BOTTOM);
				g.setColor(0xff0000);
				g.drawString("请及时保存游戏!", (FontHolder.screenWidth / 2),
						(FontHolder.screenHeight / 2 + 50),
						Graphics.HCENTER | Graphics.BOTTOM);
			}
			break;
		}
	}

	/**
	 * Field order is expRate and goldRate as one byte each (write keeps only the low 8 bits), then
	 * hardMode, flyMode as a byte, discountOwned, the 21 flags, and every Config.values entry as a
	 * 4-byte int. loadState reads the same order, so both must change together.
	 */
	protected static void saveState() {
		ByteArrayOutputStream o = null;
		DataOutputStream dos = null;
		try {

			RecordStore recordStore = RecordStore.openRecordStore("sms", true);
			o = new ByteArrayOutputStream();
			dos = new DataOutputStream(o);

			int i;

			try {
				dos.write(GameScene.expRate);
				dos.write(GameScene.goldRate);
				dos.writeBoolean(GameActor.hardMode);
				dos.writeByte(GameScene.flyMode);
				dos.writeBoolean(GameScene.discountOwned);

				for (i = 0; i < SmsPurchaseMenu.flags.length; i++)
					dos.writeBoolean(SmsPurchaseMenu.flags[i]);
				for (i = 0; i < Config.values.length; i++)
					dos.writeInt(Config.values[i]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] bytes = o.toByteArray();
			// The state lives in one record; the first save adds it and later saves overwrite id
			// 1, the id RMS gives the first record of a new store.
			if (recordStore.getNumRecords() == 0) {
				recordStore.addRecord(bytes, 0, bytes.length);
			} else {
				recordStore.setRecord(1, bytes, 0, bytes.length);
			}

			recordStore.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {

		} catch (RecordStoreException e) {

		}

	}

	/**
	 * Restores what saveState wrote; an empty store changes nothing. Any parse error is swallowed,
	 * so fields read before it keep their new values and the rest keep their current ones; a
	 * shorter record, for example after Config.values grew, loads partially.
	 */
	protected static void loadState() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("sms".trim(),
					true);
			if (recordStore.getNumRecords() == 0) {
				return;
			}
			try {
				byte[] record = recordStore.getRecord(1);
				DataInputStream in = null;
				int i;
				ByteArrayInputStream is = new ByteArrayInputStream(record);
				in = new DataInputStream(is);
				// read returns 0 to 255, matching the single byte written for each rate.
				GameScene.expRate = in.read();
				GameScene.goldRate = in.read();
				GameActor.hardMode = in.readBoolean();
				GameScene.flyMode = in.readByte();
				GameScene.discountOwned = in.readBoolean();

				for (i = 0; i < SmsPurchaseMenu.flags.length; i++)
					SmsPurchaseMenu.flags[i] = in.readBoolean();
				for (i = 0; i < Config.values.length; i++)
					Config.values[i] = in.readInt();
			} catch (Exception e) {

			}

			recordStore.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

	}
}
