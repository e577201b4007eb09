package app.game;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.GameCanvas;

/**
 * Runs app.game.GameMidlet in MicroEmulator without a display and drives its canvas: the game's
 * own timer is stopped once it has started, and the tests tick updateGameState themselves.
 */
final class GameDriver {
	static final int FIRE_KEY = 53;
	static final int LEFT_SOFT_KEY = -6;
	static final int RIGHT_SOFT_KEY = -7;
	static final int BACK_KEY = 55;

	GameMidlet midlet;
	GameCanvas canvas;
	RecordingGraphics screen;

	/** A new emulator with an empty in-memory record store and the game's 128 x 128 screen. */
	static GameDriver start() throws InterruptedException {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
			"--resizableDevice", "128", "128", "app.game.GameMidlet"});
		GameDriver driver = new GameDriver();
		driver.attach();
		return driver;
	}

	/** The MIDlet started anew in the same emulator, so the record store is kept. */
	GameDriver restart() throws InterruptedException {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		GameDriver driver = new GameDriver();
		driver.attach();
		return driver;
	}

	private void attach() throws InterruptedException {
		midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
		// The test thread ticks for the MIDlet, as its timer thread would.
		MIDletBridge.setThreadMIDletContext(MIDletBridge.getMIDletContext(midlet));
		canvas = midlet.gameCanvas;
		for (int i = 0; i < 200 && (canvas.gameTimer == null || canvas.graphics == null); i++) {
			Thread.sleep(10);
		}
		canvas.gameTimer.cancel();
		// Lets a tick already under way end before the test ticks on its own.
		Thread.sleep(100);
		screen = new RecordingGraphics(canvas.graphics);
		canvas.graphics = screen;
	}

	void tick(int count) {
		screen.strings.clear();
		for (int i = 0; i < count; i++) {
			canvas.updateGameState();
		}
	}

	/** Presses and releases a key as the phone sends it, with one tick between. */
	void press(int keyCode) {
		hold(keyCode, 1);
	}

	void hold(int keyCode, int ticks) {
		canvas.keyPressed(keyCode);
		tick(ticks);
		canvas.keyReleased(keyCode);
	}

	void pressAction(int gameAction) {
		press(canvas.getKeyCode(gameAction));
	}

	void up() {
		pressAction(Canvas.UP);
	}

	void down() {
		pressAction(Canvas.DOWN);
	}

	void left() {
		pressAction(Canvas.LEFT);
	}

	void right() {
		pressAction(Canvas.RIGHT);
	}

	void fire() {
		press(FIRE_KEY);
	}

	/** True when the text was drawn by the last tick or key press. */
	boolean shown(String text) {
		return screen.strings.contains(text);
	}

	/** From the splash to the main menu, skipping the fade with a key. */
	void toMainMenu() {
		for (int i = 0; i < 200 && canvas.screenState != 0; i++) {
			canvas.updateGameState();
		}
		press(FIRE_KEY);
		tick(2);
	}

	/** A new game from the main menu, with the story skipped, to the world map. */
	void toWorldMap() {
		toMainMenu();
		fire();
		fire();
		tick(1);
	}

	/** Into the first boss site, row 1 column 5, until the player stands at row 11. */
	void toFirstBossLevel() {
		toWorldMap();
		up();
		up();
		left();
		fire();
		tick(17);
	}
}
