/*
 * Only the nine overridden methods reach the wrapped screen. Any Graphics call not overridden
 * here, such as drawChars or drawSubstring, runs the base class on this object instead, so its
 * text is missing from strings.
 */
package app.game;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Hands the canvas's drawing on to the emulator's Graphics and keeps each string drawn, so a test
 * can read what the player is shown.
 */
final class RecordingGraphics extends Graphics {
	private final Graphics screen;
	/**
	 * Nothing here clears the list, so a check sees every string drawn since construction, in draw
	 * order.
	 */
	final List<String> strings = new ArrayList<String>();

	RecordingGraphics(Graphics screen) {
		this.screen = screen;
	}

	public void drawString(String text, int x, int y, int anchor) {
		// The text is recorded before the forward, so it is kept even if the screen call throws.
		strings.add(text);
		screen.drawString(text, x, y, anchor);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		screen.drawImage(image, x, y, anchor);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		screen.drawLine(x1, y1, x2, y2);
	}

	public void drawRect(int x, int y, int width, int height) {
		screen.drawRect(x, y, width, height);
	}

	public void fillRect(int x, int y, int width, int height) {
		screen.fillRect(x, y, width, height);
	}

	public void setClip(int x, int y, int width, int height) {
		screen.setClip(x, y, width, height);
	}

	public void setColor(int rgb) {
		screen.setColor(rgb);
	}

	public void setColor(int red, int green, int blue) {
		screen.setColor(red, green, blue);
	}

	public void setFont(Font font) {
		screen.setFont(font);
	}
}
