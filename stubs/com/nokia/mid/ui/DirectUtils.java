/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: createImage only, on
 * MIDP's mutable images. They have no alpha, so the image is filled with the colour's RGB part.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DirectUtils {
	private DirectUtils() {
	}

	public static Image createImage(int width, int height, int argb) {
		Image image = Image.createImage(width, height);
		Graphics graphics = image.getGraphics();
		graphics.setColor(argb & 0xffffff);
		graphics.fillRect(0, 0, width, height);
		return image;
	}
}
