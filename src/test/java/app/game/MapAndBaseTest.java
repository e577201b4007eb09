/*
 * JUnit tests of the world map and the robot base, each driving a fresh GameDriver by key presses
 * and ticks and checking the canvas's public fields and, through game.shown, the texts drawn. The
 * map cursor is held in mapCol and mapRow and indexes cleared[mapCol][mapRow], and a site with
 * code c shows GameText.siteTexts[c - 1]. The base's buy, sell and research panels open under
 * storeOpen, and each purchase or sale goes through a confirmation in which right picks yes.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.GameText;

public class MapAndBaseTest {
	/**
	 * Expected on-screen texts, compared as whole strings with what a frame draws.
	 */
	private static final String ALREADY_DUG = "\u5df2\u7ecf\u6316\u6398";
	private static final String NO_ITEMS = "\u6ca1\u6709\u9053\u5177";
	private static final String FIRST_TREASURE = "\u79e6\u59cb\u7687\u9675";
	private static final String GATE_OPEN = "\u5730\u4e0b\u5927\u9646\u5165\u53e3\uff0c\u5df2\u5f00\u542f";

	@Test
	public void mapCursorScrollsShowsSiteTextsAndEntersOpenSites() throws Exception {
		GameDriver game = GameDriver.start();
		game.toWorldMap();
		GameCanvas canvas = game.canvas;
		assertTrue(game.shown(GameText.siteTexts[2][0]));
		// Right moves mapRow to 7 and mapScrollX to 48, and left brings the scroll back to 32, so
		// one step scrolls by 16 here.
		game.right();
		assertEquals(7, canvas.mapRow);
		assertEquals(48, canvas.mapScrollX);
		game.left();
		assertEquals(32, canvas.mapScrollX);
		// Row 2, column 5 is the first treasure site, code 13.
		game.up();
		game.left();
		assertEquals(2, canvas.mapCol);
		assertEquals(5, canvas.mapRow);
		assertTrue(game.shown(GameText.siteTexts[12][0]));
		// Marking the site cleared changes its text on the next tick to FIRST_TREASURE and
		// ALREADY_DUG.
		canvas.cleared[2][5] = true;
		game.tick(1);
		assertTrue(game.shown(FIRST_TREASURE));
		assertTrue(game.shown(ALREADY_DUG));
		// Four downs take mapCol from 2 to 6 and scroll mapScrollY to 16.
		for (int i = 0; i < 4; i++) {
			game.down();
		}
		assertEquals(6, canvas.mapCol);
		assertEquals(16, canvas.mapScrollY);

		// The first boss site, code 4 at row 1, column 5, is open: fire starts its level.
		for (int i = 0; i < 5; i++) {
			game.up();
		}
		assertEquals(0, canvas.mapScrollY);
		// Code 4 shows siteTexts[3], the code minus one.
		assertTrue(game.shown(GameText.siteTexts[3][0]));
		game.fire();
		// This site starts a level of type 4 with a goal of 100.
		assertEquals(4, canvas.screenState);
		assertEquals(4, canvas.levelType);
		assertEquals(100, canvas.levelGoal);
	}

	@Test
	public void bossOrderGatesAndTheUpgradeHint() throws Exception {
		GameDriver game = GameDriver.start();
		game.toMainMenu();
		game.fire();
		// The research test pays 20000 for level 2, and with that much on hand needMoney is set
		// once the map is reached.
		game.canvas.player.money = 20000;
		game.fire();
		game.tick(1);
		GameCanvas canvas = game.canvas;
		assertTrue(canvas.needMoney);
		// The second boss site, code 5 at row 4, column 4, before the first: the notice shows for
		// 16 ticks.
		game.down();
		// Moving the cursor clears needMoney.
		assertFalse(canvas.needMoney);
		game.left();
		game.left();
		game.fire();
		assertTrue(canvas.popupShowing);
		// The popup is still up after 15 ticks and gone on the 16th.
		game.tick(15);
		assertTrue(canvas.popupShowing);
		game.tick(1);
		assertFalse(canvas.popupShowing);
		// The gate at row 5, column 9, code 11, stays shut until all seven boss sites are cleared.
		canvas.mapCol = 5;
		canvas.mapRow = 9;
		game.fire();
		game.tick(1);
		// Fire on the shut gate keeps the map, state 3, and shows siteTexts[10].
		assertEquals(3, canvas.screenState);
		assertTrue(game.shown(GameText.siteTexts[10][0]));
		// bossPositions holds each boss site's mapCol and mapRow; all seven are marked cleared and
		// stageIndex is set to 7 to match.
		for (int i = 0; i < 7; i++) {
			canvas.cleared[canvas.bossPositions[i][0]][canvas.bossPositions[i][1]] = true;
		}
		canvas.stageIndex = 7;
		canvas.mapCol = 1;
		canvas.mapRow = 1;
		game.tick(1);
		assertTrue(game.shown(GATE_OPEN));
		game.fire();
		assertEquals(4, canvas.screenState);
		// The open gate starts levelType 12 with a goal of 2500.
		assertEquals(12, canvas.levelType);
		assertEquals(2500, canvas.levelGoal);
	}

	@Test
	public void baseBuysACrystalFromTheFourRowList() throws Exception {
		GameDriver game = GameDriver.start();
		game.toWorldMap();
		GameCanvas canvas = game.canvas;
		canvas.player.money = 13000;
		openBuyList(game);
		// The list shows four rows: equipCursorRow stops at 3 and equipPage counts rows scrolled,
		// so index 5 = page 2 + row 3.
		for (int i = 0; i < 5; i++) {
			game.down();
		}
		assertEquals(5, canvas.equipIndex);
		assertEquals(3, canvas.equipCursorRow);
		assertEquals(2, canvas.equipPage);
		// Up moves the row back to 2 without scrolling, so index 4 = 2 + 2.
		game.up();
		assertEquals(4, canvas.equipIndex);
		assertEquals(2, canvas.equipCursorRow);
		buy(game);
		// Crystal 4 costs 6000: 13000 - 6000 = 7000.
		assertEquals(7000, canvas.player.money);
		assertEquals(1, canvas.player.itemCounts[4]);
		assertEquals(1, canvas.player.itemTotal);
		assertEquals(1, canvas.player.kindCount);
		// The result notice lasts 16 ticks, after which confirmMode is off again.
		game.tick(16);
		assertFalse(canvas.confirmMode);
		game.press(GameDriver.BACK_KEY);
		assertFalse(canvas.storeOpen);
		assertEquals(3, canvas.screenState);
	}

	@Test
	public void buyingNeedsMoneyAndRoomAndNoChangesNothing() throws Exception {
		GameDriver game = GameDriver.start();
		game.toWorldMap();
		GameCanvas canvas = game.canvas;
		canvas.player.money = 4999;
		openBuyList(game);
		// 4999 does not cover the first crystal, so money and bag stay as they were.
		buy(game);
		assertEquals(4999, canvas.player.money);
		assertEquals(0, canvas.player.itemTotal);
		game.tick(16);

		canvas.player.money = 50000;
		// A bag whose itemTotal equals bagCapacity refuses the buy even with money enough.
		canvas.player.itemTotal = canvas.player.bagCapacity;
		buy(game);
		assertEquals(50000, canvas.player.money);
		assertEquals(0, canvas.player.itemCounts[0]);
		game.tick(16);

		canvas.player.itemTotal = 0;
		// Fire twice without right answers no: nothing is bought and confirmMode closes.
		game.fire();
		game.fire();
		assertFalse(canvas.confirmMode);
		assertEquals(50000, canvas.player.money);
		assertEquals(0, canvas.player.itemTotal);
	}

	@Test
	public void baseSellsHeldCrystalsAndSaysWhenTheBagIsEmpty() throws Exception {
		GameDriver game = GameDriver.start();
		game.toWorldMap();
		GameCanvas canvas = game.canvas;
		openSellList(game);
		// An empty bag shows NO_ITEMS, and fire opens no confirmation.
		assertTrue(game.shown(NO_ITEMS));
		game.fire();
		assertFalse(canvas.confirmReset);
		game.press(GameDriver.BACK_KEY);
		assertFalse(canvas.storeOpen);

		// kindCount and itemTotal are set by hand to agree with the two counts placed in the bag.
		canvas.player.itemCounts[2] = 1;
		canvas.player.itemCounts[5] = 2;
		canvas.player.kindCount = 2;
		canvas.player.itemTotal = 3;
		game.tick(1);
		openSellList(game);
		// The sell list has one row per held kind, so row 1 is kind 5.
		game.down();
		assertEquals(1, canvas.listCursor);
		for (int sold = 1; sold <= 2; sold++) {
			game.fire();
			game.right();
			game.fire();
			assertEquals(2 - sold, canvas.player.itemCounts[5]);
			// Each kind-5 crystal sells for 4000.
			assertEquals(4000 * sold, canvas.player.money);
		}
		// Selling the last kind-5 crystal drops that kind, leaving one row, and pulls listCursor
		// back to 0.
		assertEquals(1, canvas.player.kindCount);
		assertEquals(1, canvas.player.itemTotal);
		assertEquals(0, canvas.listCursor);
	}

	@Test
	public void researchUpgradesTheRobotWhenTheMoneyCoversIt() throws Exception {
		GameDriver game = GameDriver.start();
		game.toWorldMap();
		GameCanvas canvas = game.canvas;
		canvas.player.money = 25000;
		game.fire();
		game.tick(1);
		// Down selects the base's second entry, research.
		game.down();
		game.fire();
		assertTrue(canvas.researchOpen);
		game.tick(1);
		game.fire();
		// Level 2 costs 20000 of the 25000 and raises max energy to 105 and bag capacity to 11.
		game.tick(15);
		assertEquals(2, canvas.player.level);
		assertEquals(5000, canvas.player.money);
		assertEquals(105, canvas.player.maxEnergy);
		assertEquals(11, canvas.player.bagCapacity);
		game.tick(17);
		assertFalse(canvas.popupShowing);

		// Not enough for level 3: nothing changes.
		game.fire();
		game.tick(32);
		assertEquals(2, canvas.player.level);
		assertEquals(5000, canvas.player.money);

		// Level 20 is the last: fire starts nothing.
		canvas.player.level = 20;
		game.fire();
		assertFalse(canvas.popupShowing);
		// Back from research closes the whole store, not only the panel.
		game.press(GameDriver.BACK_KEY);
		assertFalse(canvas.researchOpen);
		assertFalse(canvas.storeOpen);
	}

	@Test
	public void townMenuShowsItemsAndStatusAndLeavesToTheMenuOrMap() throws Exception {
		GameDriver game = GameDriver.start();
		game.toWorldMap();
		GameCanvas canvas = game.canvas;
		// The left soft key opens the town menu, state 6.
		game.press(GameDriver.LEFT_SOFT_KEY);
		assertEquals(6, canvas.screenState);
		game.tick(1);
		assertTrue(game.shown(GameText.townMenuHints[0]));
		game.fire();
		game.tick(1);
		assertTrue(canvas.showingItems);
		assertTrue(game.shown(NO_ITEMS));
		game.press(GameDriver.BACK_KEY);
		assertFalse(canvas.showingItems);
		// Entry 1 shows the status, and fire closes it.
		game.down();
		game.fire();
		assertTrue(canvas.showingStatus);
		game.fire();
		assertFalse(canvas.showingStatus);
		// Entry 3 returns to the map.
		game.down();
		game.down();
		game.fire();
		assertEquals(3, canvas.screenState);

		game.press(GameDriver.LEFT_SOFT_KEY);
		// Two ups land on entry 2, which leaves for the main menu, state 1.
		game.up();
		game.up();
		assertEquals(2, canvas.townCursor);
		game.fire();
		assertEquals(1, canvas.screenState);
		game.tick(1);
		assertEquals(0, canvas.mainMenuCursor);
	}

	/** From the map's start, the robot base, to the buy list. */
	private static void openBuyList(GameDriver game) {
		game.fire();
		game.tick(1);
		game.fire();
		game.tick(1);
		game.fire();
	}

	/**
	 * From the robot base to the sell list, the shop's second entry.
	 */
	private static void openSellList(GameDriver game) {
		game.fire();
		game.tick(1);
		game.fire();
		game.tick(1);
		game.down();
		game.fire();
	}

	/** Fire, yes, fire on the highlighted crystal. */
	private static void buy(GameDriver game) {
		game.fire();
		game.right();
		game.fire();
	}
}
