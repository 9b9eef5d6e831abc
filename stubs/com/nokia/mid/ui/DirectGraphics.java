// Stand-in for Nokia's UI API DirectGraphics, which no registry serves: drawImage with a
// manipulation, handed on to MIDP 2.0's Graphics.drawRegion (FLIP_HORIZONTAL is its mirror).
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics 
{
	/**
	 * Nokia's value for this constant is 0x2000.
	 */
	public static final int FLIP_HORIZONTAL = Sprite.TRANS_MIRROR;

	private final Graphics g;

	DirectGraphics(Graphics g)
	{
		this.g = g;
	}

	public void drawImage(Image img, int x, int y, int anchor, int manipulation)
	{
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), manipulation, x, y, anchor);
	}
}
