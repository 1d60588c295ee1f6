/*
 * A full-screen canvas. The constructor fills the static screen metrics that other code reads,
 * loads settings and opens a welcome box along the bottom. Key presses become bits in
 * KeyState.pressedKeys. run, on its own thread, updates the text box, repaints and sleeps 50 ms
 * each pass until running is cleared.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The game canvas: turns key codes into KeyState bits and runs DialogUi at about 20 frames a second.
public class Screen extends Canvas implements Runnable
{
	public static int width;
	public static int height;
	public static int fontHeight;
	public static int charWidth;
	public static Font font;
	public static boolean plainBackground = false;
	public boolean running = true;
	
	public Screen()
	{
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();
		font = Font.getDefaultFont();
		fontHeight = font.getHeight();
		charWidth = font.charWidth('W');
		
		KeyState.initKeyCodes();
		DialogUi.loadSettings();
		// The box is three text lines plus 12 pixels of padding, for example 3*16+12 = 60 for a
		// 16-pixel font. It sits one pixel above the bottom edge.
		int boxHeight = 3 * fontHeight + 12;
		DialogUi.showTextBox("Welcome! Press FIRE or an arrow key to turn the page. The box closes after the last page.", 0, height - boxHeight - 1, width - 1, boxHeight, 16777215);
	}
	
	protected void keyPressed(int keyCode)
	{
		for (int i = 0; i < KeyState.keyCodes.length; i++)
		{
			// Comparing the absolute value lets negative device codes match. A code found at index
			// i sets bit i, and codes that are not in the table set nothing.
			if (KeyState.keyCodes[i] == Math.abs(keyCode))
				KeyState.pressedKeys |= 1 << i;
		}
	}
	
	public void run()
	{
		while (running)
		{
			DialogUi.updateTextBox();
			repaint();
			// This blocks until paint has finished, so the next update never runs during a paint.
			serviceRepaints();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {}
		}
	}
	
	protected void paint(Graphics g)
	{
		// The background goes first, then effects, then the text box on top.
		DialogUi.drawBackground(g, 0);
		DialogUi.drawEffects(g);
		DialogUi.drawTextBox(g);
	}
}
