/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a MIDP 2.0 Canvas that is
 * full-screen from its construction, so the soft keys reach keyPressed as -6 and -7. Like the
 * phones it was made for, it gives the keypad's 2, 4, 6 and 8 as the arrows and 5 as fire, which
 * the emulator's own mapping does not.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	protected FullCanvas() {
		setFullScreenMode(true);
	}

	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case KEY_NUM2:
			return UP;
		case KEY_NUM4:
			return LEFT;
		case KEY_NUM5:
			return FIRE;
		case KEY_NUM6:
			return RIGHT;
		case KEY_NUM8:
			return DOWN;
		}
		return super.getGameAction(keyCode);
	}
}
