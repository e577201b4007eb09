package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void splashAndSkippedFadeReachTheMainMenuWithContinueHidden() throws Exception {
		GameDriver game = GameDriver.start();
		// The splash logo shows for 64 ticks before the fade starts.
		for (int i = 0; i < 70 && game.canvas.screenState != 0; i++) {
			game.tick(1);
		}
		assertEquals(0, game.canvas.screenState);
		assertNotNull(game.canvas.fadeImage);
		game.tick(3);
		assertEquals(25, game.canvas.fadeLevel);

		game.fire();
		game.tick(1);
		assertEquals(1, game.canvas.screenState);
		assertNull(game.canvas.fadeImage);
		assertTrue(game.canvas.isNewGame);
		// Continue, entry 0, is hidden with no save, so the menu opens on New game.
		assertEquals(1, game.canvas.mainMenuCursor);
		game.down();
		assertEquals(2, game.canvas.mainMenuCursor);
		game.up();
		game.up();
		assertEquals(4, game.canvas.mainMenuCursor);
	}
}
