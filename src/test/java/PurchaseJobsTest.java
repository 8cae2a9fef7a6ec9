/*
 * Drives the SMS purchase screen (state 18) through simulated key presses and frames, checking
 * which product each entry point selects, what the screen paints and what a paid or failed send
 * changes. freshGame resets the statics and deletes the "sms" record store, so a test starts with
 * nothing bought, and SmsSender.answerPaid decides whether a send succeeds. The helpers build on
 * one another: startBattle walks into map 0's enemy, wheel picks a battle slot, loseTurn leaves
 * the hero dying, and purchaseScreen captures the painted text through a recording Graphics. Each
 * test calls freshGame before any other helper.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The SMS purchase screen (state 18) and every place that opens it, played through the canvas.
 * The billing stand-in answers "send failed" unless a test calls SmsSender.answerPaid(true).
 */
public class PurchaseJobsTest extends GameHarness {
	/** Records the text a paint call draws: single chars run together, strings between bars. */
	static class TextRecorder extends Graphics {
		/**
		 * The buffer belongs to one recorder, and purchaseScreen makes a new recorder per call, so
		 * texts from earlier paints never pile up.
		 */
		final StringBuffer text = new StringBuffer();

		/**
		 * Clip, colour and fill do nothing, so a paint leaves only text, which the tests search
		 * with startsWith and contains.
		 */
		public void setClip(int x, int y, int w, int h) {
		}

		public void setColor(int rgb) {
		}

		public void fillRect(int x, int y, int w, int h) {
		}

		/**
		 * Chars drawn one by one join with no separator, so a description drawn char by char reads
		 * as one run that startsWith can match from its first char.
		 */
		public void drawChar(char c, int x, int y, int anchor) {
			text.append(c);
		}

		/**
		 * The bars let a test match a whole label such as "|确定|" rather than a fragment of longer
		 * text.
		 */
		public void drawString(String s, int x, int y, int anchor) {
			text.append('|').append(s).append('|');
		}
	}

	/** The text the purchase screen shows now. */
	static String purchaseScreen() {
		TextRecorder g = new TextRecorder();
		SmsPurchaseMenu.paint(g);
		return g.text.toString();
	}

	/**
	 * A new game on a fresh install: the "sms" record is gone and the purchase state is as the
	 * classes start it, so every test begins behind the billing and the story gate. A popup the
	 * previous test left open is closed, then GameHarness.newGame() starts the game.
	 */
	static void freshGame() throws Exception {
		GameHarness.start();
		// Each test begins with sends failing; tests that need a success switch to paid and some
		// switch back within the test.
		SmsSender.answerPaid(false);
		try {
			// Deleting the record drops any purchase saved by an earlier test; the exception
			// thrown when no such store exists yet is ignored so the first run goes on.
			RecordStore.deleteRecordStore("sms");
		} catch (Exception e) {
		}
		// These values are the starting point that later assertions compare against, for example
		// expRate 1 before a purchase and 2 after, goldRate 1 then 3, maxLevel 30 then 98.
		GameScene.messageActive = false;
		GameScene.flyMode = -1;
		GameScene.expRate = 1;
		GameScene.goldRate = 1;
		GameScene.discountOwned = false;
		GameActor.hardMode = false;
		GameActor.maxLevel = 30;
		GameActor.levelCapped = false;
		java.util.Arrays.fill(SmsPurchaseMenu.flags, false);
		java.util.Arrays.fill(Config.values, 0);
		// newGame runs only after the reset, so the game starts from the cleared purchase state.
		GameHarness.newGame();
		// Zero gold is the baseline that the gold assertions in every test count from.
		assertEquals(0, GameActor.gold);
	}

	/** Walks into the enemy of map 0 and waits for the battle wheel's first turn. */
	static void startBattle() {
		walkTo(120, 300);
		walkTo(280, 360);
		// Holds DOWN until the battle flag is set; the bound of 100 stops an endless loop if the
		// enemy is never reached.
		for (int i = 0; i < 100 && !GameScene.inBattle; i++)
			GameHarness.hold(DOWN, 1);
		// The extra frames let the wheel reach its first turn, which battleState 0 confirms.
		GameHarness.frames(40);
		assertTrue(GameScene.inBattle);
		assertEquals(0, GameScene.battleState);
	}

	/** Opens the battle wheel and picks a slot: 0..5 round the ring, 6 the centre (灭). */
	static void wheel(int slot) throws Exception {
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		// The cursor array is indexed by the leader's unit kind, so it is read once and then
		// watched as the keys move it.
		int[] state = (int[]) scene("wheelState");
		int kind = GameActor.units[0][0].kind;
		// From the centre, UP goes back to the ring first, so the LEFT loop starts on a ring slot.
		if (state[kind] == 6)
			GameHarness.press(UP);
		// slot % 6 turns the centre 6 into ring slot 0; for slot 6 the loop stops at 0 and the
		// DOWN below moves into the centre.
		for (int i = 0; i < 6 && state[kind] != slot % 6; i++)
			GameHarness.press(LEFT);
		if (slot == 6)
			GameHarness.press(DOWN);
		assertEquals(slot, state[kind]);
		GameHarness.press(FIRE);
		GameHarness.frames(2);
	}

	@Test
	public void purchaseScreenShowsTheProductAndAFailedSendGoesBack() throws Exception {
		freshGame();
		// System item 3 opens product 0, the gold offer.
		systemItem(3);
		assertEquals(18, GameScene.currentState);
		assertEquals(0, SmsPurchaseMenu.selectedItem);
		String shown = purchaseScreen();
		assertTrue(shown, shown.startsWith("点击“确定”，可购买游戏币10000两。"));
		assertTrue(shown, shown.contains("|确定|") && shown.contains("|取消|"));
		// With sends failing, the left soft key leads to screenState 2; pressing it again retries
		// and stays there.
		key(LSOFT);
		assertEquals(2, SmsPurchaseMenu.screenState);
		shown = purchaseScreen();
		assertTrue(shown, shown.contains("|发送失败!请重试!|") && shown.contains("|重试|") && shown.contains("|返回|"));
		key(LSOFT);
		assertEquals(2, SmsPurchaseMenu.screenState);
		// Cancelling returns to state 6 with the system page still open, and neither gold nor
		// Config.values[0] has changed.
		key(RSOFT);
		assertEquals(6, GameScene.currentState);
		assertTrue(flag("systemPageOpen"));
		assertEquals(0, GameActor.gold);
		assertEquals(0, Config.values[0]);
	}

	@Test
	public void systemMenuOffersGoldDiscountAndDoubleExp() throws Exception {
		freshGame();
		// System items 3, 4 and 5 open products 0, 6 and 3; item 6 is refused with a popup because
		// flyMode is still -1.
		int[] products = { 0, 6, 3 };
		for (int i = 0; i < 3; i++) {
			systemItem(3 + i);
			assertEquals(18, GameScene.currentState);
			assertEquals(products[i], SmsPurchaseMenu.selectedItem);
			key(RSOFT);
			assertEquals(6, GameScene.currentState);
			assertTrue(flag("systemPageOpen"));
		}
		systemItem(6);
		assertEquals(6, GameScene.currentState);
		assertEquals("还未开启剧情", popup(0));
	}

	@Test
	public void storeTabOffersProductsZeroToSix() throws Exception {
		freshGame();
		openTab(4);
		for (int row = 0; row < 7; row++) {
			if (row > 0)
				GameHarness.press(DOWN);
			GameHarness.press(LSOFT);
			GameHarness.frames(1);
			// Row 5 opens no purchase before the story unlocks flight, so the state stays 6 and
			// the loop goes on.
			if (row == 5) {
				// flight is sold only once the story has opened it
				assertEquals(6, GameScene.currentState);
				continue;
			}
			assertEquals(18, GameScene.currentState);
			assertEquals(row, SmsPurchaseMenu.selectedItem);
			key(RSOFT);
			assertEquals(6, GameScene.currentState);
			assertTrue(flag("mainMenuOpen"));
		}
		GameHarness.press(RSOFT);
		assertFalse(flag("mainMenuOpen"));
		// Key 57 reopens the menu on the same tab, category 4, and its first row again opens
		// product 0.
		GameHarness.press(57);
		assertTrue(flag("mainMenuOpen"));
		assertEquals(4, num("categoryIndex"));
		GameHarness.press(LSOFT);
		GameHarness.frames(1);
		assertEquals(18, GameScene.currentState);
		assertEquals(0, SmsPurchaseMenu.selectedItem);
		key(RSOFT);
		assertEquals(0, GameActor.gold);
	}

	@Test
	public void npcShopOffersGoldWhenTooPoor() throws Exception {
		freshGame();
		walkTo(120, 300);
		walkTo(65, 372);
		// FIRE is pressed until the shopkeeper's state replaces state 6; a state of 14 needs one
		// more FIRE to try a buy with no gold.
		for (int i = 0; i < 20 && GameScene.currentState == 6; i++) {
			GameHarness.press(FIRE);
			GameHarness.frames(3);
		}
		if (GameScene.currentState == 14) {
			GameHarness.press(FIRE);
			GameHarness.frames(1);
		}
		assertEquals(18, GameScene.currentState);
		assertEquals(9, SmsPurchaseMenu.selectedItem);
		key(RSOFT);
		assertEquals(14, GameScene.currentState);
		assertEquals(0, GameActor.gold);
	}

	@Test
	public void battleShopOffersGoldWhenTooPoor() throws Exception {
		freshGame();
		startBattle();
		// Slot 3 opens the battle shop (state 15), which offers the same product 9 when gold is
		// short.
		wheel(3);
		assertEquals(15, GameScene.currentState);
		GameHarness.press(FIRE);
		GameHarness.frames(1);
		assertEquals(18, GameScene.currentState);
		assertEquals(9, SmsPurchaseMenu.selectedItem);
		key(RSOFT);
		assertEquals(15, GameScene.currentState);
		assertEquals(0, GameActor.gold);
	}

	@Test
	public void wipeOutCancelledGoesBackToTheWheelAndPaidWins() throws Exception {
		freshGame();
		startBattle();
		wheel(6);
		assertEquals(18, GameScene.currentState);
		assertEquals(16, SmsPurchaseMenu.selectedItem);
		assertTrue(purchaseScreen().startsWith("点击“确定”，可购买此次战斗敌人全灭功能。"));
		// Cancelling leaves the battle at battleState 0; FIRE reopens the wheel on its centre
		// slot, so a second FIRE offers product 16 again.
		key(RSOFT);
		assertEquals(6, GameScene.currentState);
		assertEquals(0, GameScene.battleState);
		assertTrue(GameScene.inBattle);
		GameHarness.press(FIRE);
		assertEquals(1, GameScene.battleState);
		GameHarness.press(FIRE); // the wheel kept the centre slot
		GameHarness.frames(1);
		assertEquals(16, SmsPurchaseMenu.selectedItem);
		SmsSender.answerPaid(true);
		key(LSOFT);
		assertTrue(purchaseScreen(), purchaseScreen().contains("|购买成功!|"));
		key(LSOFT);
		assertEquals(6, GameScene.currentState);
		assertEquals(1000, GameActor.gold);
		// Twelve frames let the paid wipe-out play out until battleState is 7 and group 1 counts
		// as defeated.
		GameHarness.frames(12);
		assertEquals(7, GameScene.battleState);
		assertTrue(GameActor.isGroupDefeated(1));
	}

	@Test
	public void lostBattleOffersReviveThenGameOver() throws Exception {
		freshGame();
		startBattle();
		GameActor hero = GameActor.units[0][0];
		SmsSender.answerPaid(true);
		loseTurn(hero);
		assertEquals(8, SmsPurchaseMenu.selectedItem);
		assertTrue(purchaseScreen().startsWith("点击“确定”，可让他原地复活继续战斗"));
		key(LSOFT);
		key(LSOFT);
		assertTrue(purchaseScreen(), purchaseScreen().contains("|购买成功!|"));
		key(LSOFT);
		assertEquals(6, GameScene.currentState);
		assertTrue(GameScene.inBattle);
		// After the paid revive, stat 8 equals stat 9 and the battle goes on.
		assertEquals(hero.getStat(9), hero.getStat(8));
		assertEquals(2000, GameActor.gold);
		SmsSender.answerPaid(false);
		// With sends failing again, cancelling the revive leads to state 11 and out of the battle,
		// gold still 2000.
		loseTurn(hero);
		key(RSOFT);
		assertEquals(11, GameScene.currentState);
		assertFalse(GameScene.inBattle);
		assertEquals(2000, GameActor.gold);
	}

	/** Leaves the hero at 1 HP, defends, and plays on until the purchase screen offers a revive. */
	private static void loseTurn(GameActor hero) throws Exception {
		// Stat 8 is set to 1 before slot 5 is picked, so the next enemy hit triggers the revive
		// offer.
		hero.stats[8] = 1;
		wheel(5);
		// The wait ends only when state 18 comes with Config.values[8] at 0; FIRE every tenth
		// frame in state 6 moves the battle on, and 600 frames bound it.
		for (int i = 0; i < 600 && !(GameScene.currentState == 18 && Config.values[8] == 0); i++) {
			GameHarness.frames(1);
			if (i % 10 == 0 && GameScene.currentState == 6)
				GameHarness.press(FIRE);
		}
		assertEquals(18, GameScene.currentState);
		// screenState 0 shows the offer opens fresh, not on the result of an earlier send.
		assertEquals(0, SmsPurchaseMenu.screenState);
	}

	@Test
	public void storyGateOnMap0TakesItsUnpaidBranchAndTheGameGoesOn() throws Exception {
		freshGame();
		walk(DOWN, 150);
		walk(RIGHT, 228);
		walk(DOWN, 270);
		walk(RIGHT, 250);
		assertTrue(GameActor.scriptRunning);
		// FIRE every fifth round moves the gate's dialogue on until the purchase screen opens with
		// product 13.
		for (int i = 0; i < 2000 && GameScene.currentState != 18; i++) {
			GameHarness.frames(3);
			if (i % 5 == 0)
				GameHarness.press(FIRE);
		}
		assertEquals(18, GameScene.currentState);
		assertEquals(13, SmsPurchaseMenu.selectedItem);
		assertTrue(purchaseScreen().startsWith("点击“确定”，可开启后续所有剧情"));
		// A failed send, then cancel, takes the unpaid branch; the script then runs to its end.
		key(LSOFT);
		key(RSOFT);
		for (int i = 0; i < 2000 && GameActor.scriptRunning; i++) {
			GameHarness.frames(3);
			if (i % 5 == 0)
				GameHarness.press(FIRE);
		}
		byte[] vars = (byte[]) get(GameActor.class, "scriptVars");
		// The unpaid branch sets script variables 40 and 38 to 1 and leaves flags[2] false.
		assertEquals(1, vars[40]);
		assertEquals(1, vars[38]);
		assertFalse(SmsPurchaseMenu.flags[2]);
		assertEquals(0, GameActor.gold);
		// the gate has ended for good: the hero walks on through its place
		assertTrue(GameActor.hero.enabled);
		walkTo(260, 270);
		// The delta of 3 allows for movement steps that stop near, not exactly at, the target.
		assertEquals(270, GameActor.hero.posY, 3);
		assertFalse(GameActor.scriptRunning);
	}

	@Test
	public void flightIsRefusedThenBoughtThenFlies() throws Exception {
		freshGame();
		// Key 42 before the story opens flight gives only a popup; FIRE closes it.
		GameHarness.press(42);
		assertEquals(6, GameScene.currentState);
		assertTrue(GameScene.messageActive);
		assertEquals("剧情未开启！", popup(0));
		GameHarness.press(FIRE);
		// the story opens the flight at the foot of the mountain (map 1)
		walkTo(138, 40);
		walkTo(200, 40);
		walkTo(200, 5);
		for (int i = 0; i < 200 && !(GameCore.currentMap == 1 && GameScene.currentState == 6); i++)
			GameHarness.frames(1);
		GameHarness.frames(5);
		// Reaching map 1 moves flyMode from -1 to 0, which makes flight purchasable.
		assertEquals(0, GameScene.flyMode);
		systemItem(6);
		assertEquals(18, GameScene.currentState);
		assertEquals(17, SmsPurchaseMenu.selectedItem);
		key(RSOFT);
		GameHarness.press(RSOFT);
		assertFalse(flag("systemPageOpen"));
		GameHarness.press(42);
		GameHarness.frames(1);
		assertEquals(18, GameScene.currentState);
		assertEquals(17, SmsPurchaseMenu.selectedItem);
		assertTrue(purchaseScreen().startsWith("点击“确定”，可购买开启飞行模式"));
		key(RSOFT);
		assertEquals(6, GameScene.currentState);
		assertEquals(0, GameScene.flyMode);
		SmsSender.answerPaid(true);
		GameHarness.press(42);
		GameHarness.frames(1);
		key(LSOFT);
		// Product 17 takes two successful sends: the first reports one more is needed, the next
		// sends finish the purchase.
		assertTrue(purchaseScreen(), purchaseScreen().contains("|发送成功,还需1条!|"));
		key(LSOFT);
		key(LSOFT);
		assertEquals(6, GameScene.currentState);
		assertEquals(1, GameScene.flyMode);
		assertEquals(2000, GameActor.gold);
		// back to map 0, then over its enemy in flight
		walkTo(168, 5);
		for (int i = 0; i < 200 && !(GameCore.currentMap == 0 && GameScene.currentState == 6); i++)
			GameHarness.frames(1);
		GameHarness.frames(5);
		GameHarness.press(42);
		GameHarness.frames(1);
		// State 20 is flight; walking over map 0's enemy starts no battle, landing at (392, 248)
		// is refused with a popup, and (300, 248) lands.
		assertEquals(20, GameScene.currentState);
		walkTo(280, 420);
		assertEquals(20, GameScene.currentState);
		assertFalse(GameScene.inBattle);
		walkTo(392, 248);
		GameHarness.press(42);
		GameHarness.frames(1);
		assertEquals(20, GameScene.currentState);
		assertEquals("请选择正确的降落点.", popup(0));
		GameHarness.press(FIRE);
		walkTo(300, 248);
		GameHarness.press(42);
		GameHarness.frames(1);
		assertEquals(6, GameScene.currentState);
		assertTrue(GameActor.hero.visible);
	}

	@Test
	public void paidProductsApplyTheirRewardsAndAreSaved() throws Exception {
		freshGame();
		SmsSender.answerPaid(true);
		GameActor leader = GameActor.units[0][0];
		int level = leader.getStat(0);
		GameHarness.press(57);
		for (int row = 0; row < 7; row++) {
			if (row > 0)
				GameHarness.press(DOWN);
			// Row 5 is skipped because flight cannot be bought before the story opens it.
			if (row == 5)
				continue;
			GameHarness.press(LSOFT);
			GameHarness.frames(1);
			assertEquals(row, SmsPurchaseMenu.selectedItem);
			key(LSOFT);
			key(LSOFT);
			assertTrue(purchaseScreen(), purchaseScreen().contains("|购买成功!|"));
			key(LSOFT);
			assertEquals(6, GameScene.currentState);
			if (row == 1) {
				// Row 1 raises the leader's level by 3 and shows a popup; FIRE closes it.
				assertEquals("恭喜升级到" + (level + 3) + "级", popup(0));
				GameHarness.press(FIRE);
				assertFalse(SmsPurchaseMenu.needsRedraw);
			}
		}
		// Six rows are bought: the total is checked against 12000 plus five times 2000.
		assertEquals(12000 + 5 * 2000, GameActor.gold);
		assertEquals(level + 3, leader.getStat(0));
		assertEquals(3, GameScene.goldRate);
		assertEquals(2, GameScene.expRate);
		assertTrue(GameActor.hardMode);
		assertEquals(98, GameActor.maxLevel);
		assertTrue(GameScene.discountOwned);
		RecordStore store = RecordStore.openRecordStore("sms", false);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		store.closeRecordStore();
		// The saved record is read back in its stored order: two bytes, a boolean, a byte, then a
		// boolean.
		assertEquals(2, in.read());
		assertEquals(3, in.read());
		assertTrue(in.readBoolean());
		assertEquals(-1, in.readByte());
		assertTrue(in.readBoolean());
	}
}
