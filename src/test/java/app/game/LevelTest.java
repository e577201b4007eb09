/*
 * Each test starts the game through GameDriver, walks to a level, then rewrites the 24 x 8 board
 * in canvas.levels by hand so it begins from a known layout. It then ticks or presses keys and
 * checks cell types, energy, money, score and screen state. Type -1 is an empty cell throughout.
 * The private score field is read and written by reflection so a test can place the player near a
 * site's goal. Each start builds a new headless emulator with an empty record store.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;
import unnamed.GameText;

public class LevelTest {
	/**
	 * BONUS_POPUP and BAG_FULL have the same escapes as GameText.itemNames[14] and [13];
	 * FIRST_TREASURE matches siteTexts[12][1].
	 */
	private static final String BONUS_POPUP = "\u5956\u52b1\u91d1\u94b15000";
	private static final String BAG_FULL = "\u9053\u5177\u680f\u5df2\u6ee1";
	private static final String FIRST_TREASURE = "\u79e6\u59cb\u7687\u9675";
	private static final String FLOOR_ONE = "\u7b2c    1    \u5c42";

	private GameDriver game;
	private GameCanvas canvas;

	/**
	 * Calling this twice in one test, as the pause-menu test does, replaces both game and canvas
	 * with a fresh emulator.
	 */
	private void start() throws Exception {
		game = GameDriver.start();
		game.toFirstBossLevel();
		canvas = game.canvas;
	}

	@Test
	public void playLowersThePlayerThenDigsWalksClimbsAndFalls() throws Exception {
		// This repeats toFirstBossLevel step by step, so the player can be checked at anchorY 7
		// after the first tick and at 11 after 16 more.
		game = GameDriver.start();
		game.toWorldMap();
		game.up();
		game.up();
		game.left();
		game.fire();
		game.tick(1);
		canvas = game.canvas;
		assertEquals(7, canvas.player.anchorY);
		// Rows 0 to 11 start empty; rows 12 to 23 hold types 0 to 16.
		for (int row = 0; row < 24; row++) {
			for (int col = 0; col < 8; col++) {
				int type = canvas.levels[row][col].type;
				assertTrue(row < 12 ? type == -1 : type >= 0 && type < 17);
			}
		}
		game.tick(16);
		assertEquals(11, canvas.player.anchorY);

		clearBoard();
		fillRows(12, 23, 1);
		set(12, 4, 0);
		set(12, 3, -1);
		// Down, then fire: the block under the player breaks and the player falls one row.
		game.down();
		// The dig costs one energy, 100 to 99, and empties the cell at once. After four ticks
		// score is 1 and levels[12][4] reads type 1, the type of row 13, which fits the board
		// moving up a row as the player descends.
		dig();
		assertEquals(99, canvas.player.energy);
		assertEquals(-1, canvas.levels[12][4].type);
		game.tick(4);
		assertEquals(1, score());
		assertEquals(1, canvas.levels[12][4].type);
		// Left turns, left again walks into the empty cell; then the block beside is climbed.
		game.left();
		assertEquals(4, canvas.player.anchorX);
		game.left();
		game.tick(4);
		assertEquals(3, canvas.player.anchorX);
		assertEquals(1, score());
		// Stepping onto the type-1 block at column 2 climbs, and score falls back to 0.
		game.left();
		game.tick(4);
		assertEquals(2, canvas.player.anchorX);
		assertEquals(0, score());
		assertEquals(1, canvas.levels[12][2].type);
	}

	@Test
	public void reachingTheGoalPaysTheRewardAndOpensTheNextBoss() throws Exception {
		start();
		fallToTheGoal();
		assertEquals(0, canvas.player.money);
		// Money is paid only when the reward ends: 15000 and record 100 are the two values of
		// GameText.levelParams row 3.
		game.tick(140);
		assertEquals(3, canvas.screenState);
		assertTrue(canvas.cleared[1][5]);
		assertEquals(1, canvas.stageIndex);
		assertEquals(15000, canvas.player.money);
		assertEquals(1, canvas.player.treasureCount);
		assertEquals(100, canvas.player.record);
		// restart keeps the in-memory record store, so money and the cleared flag read back after
		// the MIDlet restarts show they were saved.
		GameDriver next = game.restart();
		next.toMainMenu();
		next.fire();
		next.fire();
		assertEquals(15000, next.canvas.player.money);
		assertTrue(next.canvas.cleared[1][5]);
	}

	@Test
	public void aBlockLandingOnThePlayerHurtsAndSpentEnergyRisesBackToTheMap() throws Exception {
		start();
		clearBoard();
		fillRows(12, 23, 0);
		set(9, 4, 1);
		// The block placed at row 9 falls until it lands on the player at row 11, which sets
		// crushed.
		for (int i = 0; i < 40 && !canvas.player.crushed; i++) {
			game.tick(1);
		}
		assertEquals(1, canvas.levels[11][4].type);
		assertTrue(canvas.player.crushed);
		game.tick(16);
		assertTrue(canvas.player.dead);
		// 7 for the blow and 1 a tick of the 13 ticks hurt.
		assertEquals(100 - 7 - 13, canvas.player.energy);
		// Eight more ticks revive the player and the block that landed on it is gone.
		game.tick(8);
		assertFalse(canvas.player.dead);
		assertEquals(-1, canvas.levels[11][4].type);

		// Money found in the level is lost when the energy runs out; the depth record is kept.
		canvas.player.money = 3000;
		setScore(30);
		// With energy 1, one dig spends the last point and sets lowEnergy; 33 ticks later the
		// player is rising.
		canvas.player.energy = 1;
		game.down();
		dig();
		assertTrue(canvas.lowEnergy);
		game.tick(16 + 16 + 1);
		assertTrue(canvas.player.rising);
		// A key held while rising takes the player straight up to the map.
		game.hold(GameDriver.FIRE_KEY, 4);
		assertEquals(3, canvas.screenState);
		assertEquals(0, canvas.player.money);
		assertEquals(30, canvas.player.record);
	}

	@Test
	public void pauseMenuUsesAnItemShowsStatusAndLeavesAfterYes() throws Exception {
		start();
		clearBoard();
		fillRows(12, 23, 1);
		set(12, 0, 0);
		set(13, 7, 0);
		set(20, 7, 0);
		canvas.player.itemCounts[0] = 2;
		canvas.player.kindCount = 1;
		canvas.player.itemTotal = 2;
		useFirstItem();
		// Item kind 0 empties the type-0 cells at rows 12 and 13 but not the one at row 20, and
		// uses up one item.
		assertEquals(-1, canvas.levels[12][0].type);
		assertEquals(-1, canvas.levels[13][7].type);
		assertEquals(0, canvas.levels[20][7].type);
		assertEquals(1, canvas.player.itemCounts[0]);
		assertEquals(1, canvas.player.itemTotal);

		// The back key opens the pause menu; its second entry opens status, and fire closes both.
		game.press(GameDriver.BACK_KEY);
		assertTrue(canvas.pauseMenuOpen);
		game.down();
		game.fire();
		assertTrue(canvas.statusOpen);
		game.fire();
		assertFalse(canvas.pauseMenuOpen);
		game.press(GameDriver.BACK_KEY);
		// The third entry asks for confirmation; answering and moving right then fire returns to
		// screenState 3 with the carried item gone.
		game.down();
		game.down();
		game.fire();
		game.fire();
		assertTrue(canvas.pauseMenuOpen);
		assertEquals(4, canvas.screenState);
		game.fire();
		game.right();
		game.fire();
		assertEquals(3, canvas.screenState);
		assertEquals(0, canvas.player.itemCounts[0]);

		start();
		// The left soft key, up, fire, right, fire ends the MIDlet, so its context is null.
		game.press(GameDriver.LEFT_SOFT_KEY);
		game.up();
		game.fire();
		game.right();
		game.fire();
		assertNull(MIDletBridge.getMIDletContext(game.midlet));
	}

	@Test
	public void treasureSiteShowsItsFloorsAndTheBonusRowsPay() throws Exception {
		game = GameDriver.start();
		game.toWorldMap();
		game.up();
		game.left();
		game.fire();
		game.tick(17);
		canvas = game.canvas;
		// Up then left reaches a treasure site instead of the boss site; its targetScore is 1100.
		assertEquals(1100, canvas.targetScore);
		clearBoard();
		fillRows(13, 23, 1);
		setScore(599);
		game.tick(5);
		assertTrue(game.shown(FIRST_TREASURE));
		assertTrue(game.shown(FLOOR_ONE));
		game.tick(32);

		// A row of type 23 under the player: digging it pays 5000 at once and shows BONUS_POPUP a
		// tick later.
		fillRows(12, 12, 23);
		int money = canvas.player.money;
		game.down();
		dig();
		assertEquals(money + 5000, canvas.player.money);
		game.tick(1);
		assertTrue(game.shown(BONUS_POPUP));

		game.tick(16);
		// With the bag full, walking onto the type-9 cell shows BAG_FULL and adds nothing.
		canvas.player.itemTotal = canvas.player.bagCapacity;
		set(11, 3, 9);
		game.left();
		game.left();
		game.tick(5);
		assertTrue(game.shown(BAG_FULL));
		assertEquals(0, canvas.player.itemCounts[0]);
	}

	@Test
	public void clearingTheLastSiteWinsAndStartsAgainAsANewGame() throws Exception {
		start();
		// Every site that a level can clear is cleared but the first boss site.
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 16; col++) {
				int site = canvas.levelMap[row][col];
				// Sites with codes 1, 3 and 11 are left uncleared, as the loop skips them.
				canvas.cleared[row][col] = site != 1 && site != 3 && site != 11;
			}
		}
		canvas.cleared[1][5] = false;
		fallToTheGoal();
		game.tick(140);
		assertTrue(canvas.gameWon);
		// 128 ticks after the win, the game resets to a new game: screenState 1, flags cleared,
		// money 0.
		game.tick(128);
		assertFalse(canvas.gameWon);
		assertEquals(1, canvas.screenState);
		assertTrue(canvas.isNewGame);
		assertFalse(canvas.cleared[1][5]);
		assertEquals(0, canvas.player.money);
		game.tick(1);
		assertEquals(1, canvas.mainMenuCursor);
	}

	@Test
	public void digsBreakSameTypeGroupsAndCrackRocksStageByStage() throws Exception {
		start();
		clearBoard();
		fillRows(12, 23, 1);
		set(11, 5, 4);
		set(12, 4, 2);
		set(13, 4, 2);
		set(13, 5, 2);
		set(14, 6, 2);
		game.down();
		dig();
		// Digging down breaks the cell and its orthogonally joined type-2 cells, 13,4 and 13,5,
		// but not 14,6, which touches 13,5 only diagonally.
		assertEquals(-1, canvas.levels[12][4].type);
		assertEquals(-1, canvas.levels[13][4].type);
		assertEquals(-1, canvas.levels[13][5].type);
		assertEquals(2, canvas.levels[14][6].type);
		assertEquals(1, canvas.levels[12][3].type);
		assertEquals(99, canvas.player.energy);
		fillRows(12, 13, 1);

		game.right();
		// The type-4 block beside the player steps through types 5 to 8 with each dig and empties
		// on the fifth; the five digs cost five energy, 99 to 94.
		for (int stage = 5; stage <= 8; stage++) {
			dig();
			assertEquals(stage, canvas.levels[11][5].type);
		}
		dig();
		assertEquals(-1, canvas.levels[11][5].type);
		assertEquals(94, canvas.player.energy);
		// Nothing to dig costs nothing.
		dig();
		assertEquals(94, canvas.player.energy);
		assertTrue(canvas.canMatch(5, 8));
		assertFalse(canvas.canMatch(9, 9));
		assertTrue(canvas.canMatch(23, 23));
	}

	@Test
	public void unsupportedBlocksShakeFallAndLandedGroupsOfFourClear() throws Exception {
		start();
		clearBoard();
		// The player stands on a pillar; a floor holds the rest.
		for (int row = 12; row < 24; row++) {
			set(row, 4, 0);
		}
		fillRows(23, 23, 1);
		set(23, 4, 0);
		set(22, 0, 3);
		set(20, 1, 2);
		set(20, 2, 2);
		set(20, 3, 2);
		set(20, 5, 3);
		set(20, 6, 3);
		set(20, 7, 3);
		set(19, 7, 3);
		game.tick(1);
		// Blocks with no support below start shaking on the first tick; the one resting on the
		// row-23 floor does not.
		assertTrue(canvas.levels[20][1].shaking);
		assertTrue(canvas.levels[19][7].shaking);
		assertFalse(canvas.levels[22][0].shaking);
		game.tick(15);
		assertEquals(2, canvas.levels[20][1].type);
		// After falling, three type-2 blocks sit in row 22 and stay, while the four type-3 blocks
		// in columns 5 to 7 land and clear.
		game.tick(30);
		assertEquals(-1, canvas.levels[20][1].type);
		assertEquals(2, canvas.levels[22][1].type);
		assertEquals(2, canvas.levels[22][3].type);
		assertFalse(canvas.levels[22][1].landed);
		assertEquals(3, canvas.levels[22][0].type);
		for (int row = 19; row < 23; row++) {
			for (int col = 5; col < 8; col++) {
				assertEquals(-1, canvas.levels[row][col].type);
			}
		}
	}

	@Test
	public void rowsNearTheGoalBringBonusRowsGoalTilesAndTheFloor() throws Exception {
		start();
		fillRows(0, 11, 1);
		// Scores 85, 89, 90, 91 and 97 each push a different new bottom row: type 23, goal tiles
		// 25/26, then 27/28, type 24 at column 5, and finally an empty top with ordinary types 0
		// to 21 at the bottom.
		setScore(85);
		canvas.advanceRow();
		assertEquals(23, canvas.levels[23][0].type);
		assertEquals(23, canvas.levels[23][7].type);
		setScore(89);
		canvas.advanceRow();
		assertEquals(25, canvas.levels[23][3].type);
		assertEquals(26, canvas.levels[23][4].type);
		assertEquals(-1, canvas.levels[23][0].type);
		setScore(90);
		canvas.advanceRow();
		assertEquals(27, canvas.levels[23][3].type);
		assertEquals(28, canvas.levels[23][4].type);
		setScore(91);
		canvas.advanceRow();
		assertEquals(24, canvas.levels[23][5].type);
		setScore(97);
		canvas.advanceRow();
		assertEquals(-1, canvas.levels[0][0].type);
		assertEquals(-1, canvas.levels[11][7].type);
		for (int col = 0; col < 8; col++) {
			int type = canvas.levels[23][col].type;
			assertTrue(type >= 0 && type < 22);
		}
	}

	@Test
	public void itemsHealClearRocksDrillAndBlast() throws Exception {
		start();
		clearBoard();
		fillRows(12, 23, 1);
		canvas.player.energy = 70;
		// Kind 7 raises energy by 20, from 70 to 90.
		give(7);
		useFirstItem();
		assertEquals(90, canvas.player.energy);

		set(12, 0, 4);
		set(15, 7, 8);
		set(16, 7, 5);
		// Kind 4 empties cells of types 4 and 8 but leaves type 5.
		give(4);
		useFirstItem();
		assertEquals(-1, canvas.levels[12][0].type);
		assertEquals(-1, canvas.levels[15][7].type);
		assertEquals(5, canvas.levels[16][7].type);

		set(17, 4, 23);
		// Kind 5 empties column 4 from row 12 down to 16, stopping above the type-23 cell at row
		// 17.
		give(5);
		useFirstItem();
		assertEquals(-1, canvas.levels[12][4].type);
		assertEquals(-1, canvas.levels[16][4].type);
		assertEquals(23, canvas.levels[17][4].type);
		assertEquals(1, canvas.levels[18][4].type);

		fillRows(12, 23, 1);
		// Kind 6 empties cells such as 13,2 and 13,6 but leaves 14,4 and 13,7.
		give(6);
		useFirstItem();
		assertEquals(-1, canvas.levels[13][2].type);
		assertEquals(-1, canvas.levels[13][6].type);
		assertEquals(1, canvas.levels[14][4].type);
		assertEquals(1, canvas.levels[13][7].type);
		assertEquals(0, canvas.player.itemTotal);
	}

	/** The bag holds one crystal of the kind. */
	private void give(int kind) {
		for (int k = 0; k < 8; k++) {
			canvas.player.itemCounts[k] = k == kind ? 1 : 0;
		}
		canvas.player.kindCount = 1;
		canvas.player.itemTotal = 1;
	}

	/** From an empty board near the goal, falls until the player stands on the goal tiles. */
	private void fallToTheGoal() throws Exception {
		clearBoard();
		setScore(canvas.targetScore - 12);
		for (int i = 0; i < 200 && !canvas.rewardScreen; i++) {
			game.tick(1);
		}
		assertTrue(canvas.rewardScreen);
	}

	private void useFirstItem() {
		// The left soft key opens the item list; two fires select and use the first entry, then 32
		// ticks let the effect finish.
		game.press(GameDriver.LEFT_SOFT_KEY);
		game.fire();
		game.fire();
		assertTrue(canvas.animating);
		game.tick(32);
		assertFalse(canvas.animating);
	}

	/** Fire, then the four ticks of the dig. */
	private void dig() {
		game.fire();
		game.tick(4);
	}

	private void clearBoard() {
		fillRows(0, 23, -1);
	}

	private void fillRows(int from, int to, int type) {
		for (int row = from; row <= to; row++) {
			for (int col = 0; col < 8; col++) {
				set(row, col, type);
			}
		}
	}

	/**
	 * reset is called after the new type is written.
	 */
	private void set(int row, int col, int type) {
		canvas.levels[row][col].type = type;
		canvas.levels[row][col].reset();
	}

	private int score() throws Exception {
		return scoreField().getInt(canvas);
	}

	private void setScore(int score) throws Exception {
		scoreField().setInt(canvas, score);
	}

	private static Field scoreField() throws Exception {
		Field field = GameCanvas.class.getDeclaredField("score");
		field.setAccessible(true);
		return field;
	}
}
