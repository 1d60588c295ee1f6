/*
 * Checks Screen on the emulator. Key codes map to KeyState bits, and one paint draws the
 * background and the welcome box.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScreenTest
{
	@Test
	public void keysBecomeBitsAndPaintShowsTheGreeting()
	{
		Emulator.start();
		Screen screen = new Screen();
		KeyState.clearKeyState();
		screen.keyPressed(-1);
		screen.keyPressed(-5);
		screen.keyPressed('t');
		screen.keyPressed(999);
		// -1 and -5 match by absolute value, 't' matches as is and 999 sets no bit, so three bits
		// are set.
		assertEquals((1 << 13) | (1 << 17) | (1 << 3), KeyState.pressedKeys);
		
		Image image = Image.createImage(Screen.width, Screen.height);
		screen.paint(image.getGraphics());
		assertEquals(0x304060, Emulator.pixel(image, 0, 0));
		assertEquals(6111787, Emulator.pixel(image, 3, Screen.height - 5));
		// The welcome box top is height - (3*fontHeight+12) - 1. Its first text row starts 6
		// pixels lower, at height - 3*fontHeight - 7.
		assertTrue(Emulator.inked(image, Screen.height - 3 * Screen.fontHeight - 7, Screen.fontHeight, 0xFFFFFF));
	}
}
