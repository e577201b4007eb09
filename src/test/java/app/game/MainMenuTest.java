/*
 * JUnit tests that drive the game canvas through GameDriver key presses and ticks from the main
 * menu and check the canvas's public fields: New game, Continue from a record written into the
 * "zdxz3" store, the help pages, the volume panel, the about screen and a save made at the robot
 * base. Each test starts its own driver, and the two save tests call restart and reach the menu
 * again. The screenState values checked are 1 for the menu, 2 just after New game, 3 once the
 * story is skipped or Continue is chosen, and 5 for about.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;

public class MainMenuTest {
	@Test
	public void newGameResetsTheSaveAndFireSkipsTheStoryToTheMap() throws Exception {
		GameDriver game = GameDriver.start();
		game.toMainMenu();
		game.fire();
		GameCanvas canvas = game.canvas;
		assertEquals(2, canvas.screenState);
		// New game leaves exactly one record in the save store before the story starts.
		assertEquals(1, RecordStore.openRecordStore("zdxz3", false).getNumRecords());
		game.tick(16);
		// scrollRows reads 25 after 16 ticks, and the next fire skips the rest of the story.
		assertEquals(25, canvas.scrollRows);
		game.fire();
		game.tick(1);
		assertEquals(3, canvas.screenState);
		assertFalse(canvas.isNewGame);
		assertEquals(1, canvas.player.level);
		assertEquals(0, canvas.player.money);
	}

	@Test
	public void continueLoadsTheSavedProgress() throws Exception {
		GameDriver first = GameDriver.start();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The save record starts with 128 site flags, where flag i is cleared[i / 16][i % 16], so
		// flag 21 is cleared[1][5].
		for (int site = 0; site < 128; site++) {
			// The first boss site, row 1 column 5, is cleared.
			out.writeBoolean(site == 16 + 5);
		}
		// Then come twelve ints: level, money, treasure count, record, and the counts of item
		// kinds 0 to 7, as the assertions below read them back.
		int[] values = {4, 65000, 1, 230, 0, 2, 0, 0, 0, 0, 1, 0};
		for (int i = 0; i < values.length; i++) {
			out.writeInt(values[i]);
		}
		RecordStore store = RecordStore.openRecordStore("zdxz3", true);
		store.addRecord(bytes.toByteArray(), 0, bytes.size());
		store.closeRecordStore();

		GameDriver game = first.restart();
		game.toMainMenu();
		GameCanvas canvas = game.canvas;
		// With a save present, isNewGame is false and the menu opens on entry 0, Continue.
		assertFalse(canvas.isNewGame);
		assertEquals(0, canvas.mainMenuCursor);
		game.fire();
		game.fire();
		game.tick(1);
		assertEquals(3, canvas.screenState);
		assertTrue(canvas.cleared[1][5]);
		// stageIndex is 1 with one boss site cleared.
		assertEquals(1, canvas.stageIndex);
		assertEquals(4, canvas.player.level);
		// 115 and 13 are the level-4 figures, and the research test gets 105 and 11 at level 2, a
		// step of 5 energy and 1 bag slot per level.
		assertEquals(115, canvas.player.maxEnergy);
		assertEquals(13, canvas.player.bagCapacity);
		assertEquals(65000, canvas.player.money);
		assertEquals(1, canvas.player.treasureCount);
		assertEquals(230, canvas.player.record);
		assertEquals(2, canvas.player.itemCounts[1]);
		assertEquals(1, canvas.player.itemCounts[6]);
		// kindCount and itemTotal are not in the record, so they come from the counts: two
		// non-zero kinds holding 2 + 1 = 3 items.
		assertEquals(2, canvas.player.kindCount);
		assertEquals(3, canvas.player.itemTotal);
	}

	@Test
	public void helpPagesSwitchScrollAndReturn() throws Exception {
		GameDriver game = GameDriver.start();
		game.toMainMenu();
		GameCanvas canvas = game.canvas;
		// Down from New game, entry 1, selects entry 2, help.
		game.down();
		game.fire();
		assertTrue(canvas.helpOpen);
		game.right();
		assertEquals(1, canvas.listCursor);
		for (int i = 0; i < 10; i++) {
			game.down();
		}
		// The rules page has 13 lines and shows 5, so it scrolls to 8 at most.
		assertEquals(8, canvas.frameCounter);
		game.up();
		assertEquals(7, canvas.frameCounter);
		// Two lefts from page 1 wrap past 0 to page 3, and each page change resets the scroll to
		// 0.
		game.left();
		game.left();
		assertEquals(3, canvas.listCursor);
		assertEquals(0, canvas.frameCounter);
		game.up();
		assertEquals(0, canvas.frameCounter);
		// Back closes help and leaves the menu cursor on help.
		game.press(GameDriver.BACK_KEY);
		assertFalse(canvas.helpOpen);
		assertEquals(1, canvas.screenState);
		assertEquals(2, canvas.mainMenuCursor);
	}

	@Test
	public void volumeKeepsTheNewLevelOnFireAndRestoresItOnBack() throws Exception {
		GameDriver game = GameDriver.start();
		game.toMainMenu();
		GameCanvas canvas = game.canvas;
		// Two downs from entry 1 reach entry 3, volume, which opens at level 3.
		game.down();
		game.down();
		game.fire();
		assertTrue(canvas.volumeOpen);
		assertEquals(3, canvas.volumeLevel);
		game.right();
		assertEquals(4, canvas.volumeLevel);
		// sound.volume is 35 per level: level 4 gives 140 and level 0 gives 0.
		assertEquals(140, canvas.sound.volume);
		game.fire();
		assertFalse(canvas.volumeOpen);
		assertEquals(4, canvas.volumeLevel);

		game.fire();
		// Six lefts from 4 stop at 0, so the level is clamped at the bottom.
		for (int i = 0; i < 6; i++) {
			game.left();
		}
		assertEquals(0, canvas.volumeLevel);
		assertEquals(0, canvas.sound.volume);
		// The right soft key cancels and restores the level held when the panel opened, and the
		// sound volume with it.
		game.press(GameDriver.RIGHT_SOFT_KEY);
		assertFalse(canvas.volumeOpen);
		assertEquals(4, canvas.volumeLevel);
		assertEquals(140, canvas.sound.volume);
	}

	@Test
	public void aboutShowsTheCreditsThenEndsTheMidlet() throws Exception {
		GameDriver game = GameDriver.start();
		game.toMainMenu();
		// Continue is hidden without a save, so up from New game wraps to entry 4, about.
		game.up();
		game.fire();
		assertEquals(5, game.canvas.screenState);
		// The credits last 32 ticks: the MIDlet context is still there after 31 and gone after the
		// 32nd.
		game.tick(31);
		assertNotNull(MIDletBridge.getMIDletContext(game.midlet));
		game.tick(1);
		assertNull(MIDletBridge.getMIDletContext(game.midlet));

		game = GameDriver.start();
		game.toMainMenu();
		game.up();
		game.fire();
		game.tick(2);
		// Back during the credits ends the MIDlet at once.
		game.press(GameDriver.BACK_KEY);
		assertNull(MIDletBridge.getMIDletContext(game.midlet));
	}

	@Test
	public void progressSavedAtTheRobotBaseIsContinuedAfterARestart() throws Exception {
		GameDriver game = GameDriver.start();
		game.toWorldMap();
		game.canvas.player.money = 42000;
		// The map opens on the robot base: fire enters it, then its shop and the buy list, and
		// back from the list leaves the base and saves.
		game.fire();
		game.tick(1);
		assertTrue(game.canvas.storeOpen);
		game.fire();
		game.tick(1);
		game.fire();
		game.press(GameDriver.BACK_KEY);
		assertFalse(game.canvas.storeOpen);

		game = game.restart();
		game.toMainMenu();
		game.fire();
		game.fire();
		assertEquals(42000, game.canvas.player.money);
	}
}
