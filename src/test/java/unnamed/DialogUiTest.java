/*
 * JUnit tests for DialogUi's settings storage, digit strips, effect list, backgrounds, text
 * wrapping, text-box paging, random numbers and key consumption, run on the headless emulator. The
 * tests share static state (GameState, KeyState, Screen metrics and DialogUi fields), so each test
 * resets what it relies on. Newly created mutable images start white, which is why WHITE marks
 * untouched pixels.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class DialogUiTest
{
	private static final int WHITE = 0xFFFFFF;
	
	/**
	 * The emulator must run before new Screen, because the constructor reads the display size and
	 * font from the device. Building the Screen also fills the key codes and loads settings.
	 */
	@BeforeClass
	public static void startDevice()
	{
		Emulator.start();
		new Screen();
	}
	
	@Test
	public void settingsComeBackFromTheStore()
	{
		GameState.firstSetting = 7;
		GameState.secondSetting = -3;
		GameState.thirdSetting = new byte[] {1, 2, 3};
		DialogUi.saveSettings();
		GameState.firstSetting = 0;
		GameState.secondSetting = 0;
		GameState.thirdSetting = new byte[0];
		DialogUi.loadSettings();
		assertEquals(7, GameState.firstSetting);
		assertEquals(-3, GameState.secondSetting);
		assertArrayEquals(new byte[] {1, 2, 3}, GameState.thirdSetting);
		
		// With the store gone, loadSettings finds nothing and must leave the current value, 5, as
		// it is.
		SaveFile.deleteStore("rmsMess");
		GameState.firstSetting = 5;
		DialogUi.loadSettings();
		assertEquals(5, GameState.firstSetting);
	}
	
	@Test
	public void digitsAreCutFromTheStrip()
	{
		// The strip holds ten 3x2 cells, and digit d is grey d*0x111111. For example, digit 3
		// covers x 9 to 11 in 0x333333.
		Image strip = Image.createImage(30, 2);
		Graphics g = strip.getGraphics();
		for (int digit = 0; digit < 10; digit++)
		{
			g.setColor(digit * 0x111111);
			g.fillRect(digit * 3, 0, 3, 2);
		}
		Image image = Image.createImage(40, 10);
		// "305" drawn at (2,1) puts '3' at x 2 to 4, '0' at 5 to 7 and '5' at 8 to 10, on rows 1
		// and 2. So x 11 stays white.
		DialogUi.drawDigits(image.getGraphics(), strip, "305", 2, 1, 3, 2);
		assertEquals(0x333333, Emulator.pixel(image, 2, 1));
		assertEquals(0x000000, Emulator.pixel(image, 5, 1));
		assertEquals(0x555555, Emulator.pixel(image, 10, 2));
		assertEquals(WHITE, Emulator.pixel(image, 11, 1));
		
		// The assertions expect '4' at x 27 to 29 and '2' at 30 to 32 on rows 5 and 6. With RIGHT,
		// the anchor x 30 is where the last digit starts.
		DialogUi.drawDigitsAligned(image.getGraphics(), strip, "42", 30, 5, 3, 2, Graphics.RIGHT | Graphics.TOP);
		assertEquals(0x444444, Emulator.pixel(image, 27, 5));
		assertEquals(0x222222, Emulator.pixel(image, 32, 6));
		assertEquals(WHITE, Emulator.pixel(image, 33, 5));
	}
	
	@Test
	public void effectsPlayTheirFramesAndAreDropped()
	{
		DialogUi.clearEffects();
		// Each drawEffects call is expected to show the next frame: red, then green, then blue at
		// (3,3). After the third frame the finished effect must be gone from the list.
		DialogUi.addEffect(DialogUi.loadSprite("/fx/spark.bin", "/fx/spark.png"));
		int[] frames = {0xFF0000, 0x00FF00, 0x0000FF};
		for (int i = 0; i < frames.length; i++)
		{
			assertEquals(1, DialogUi.effects.size());
			Image image = Image.createImage(10, 10);
			DialogUi.drawEffects(image.getGraphics());
			assertEquals(frames[i], Emulator.pixel(image, 3, 3));
			assertEquals(WHITE, Emulator.pixel(image, 4, 0));
		}
		assertEquals(0, DialogUi.effects.size());
		
		// The test expects an effect whose data file is missing to be gone after a single
		// drawEffects call.
		DialogUi.addEffect(DialogUi.loadSprite("/fx/missing.bin", "/fx/spark.png"));
		DialogUi.drawEffects(Image.createImage(10, 10).getGraphics());
		assertEquals(0, DialogUi.effects.size());
		
		// clearEffects must also drop an effect that has never been drawn.
		DialogUi.addEffect(new Effect(0, 0));
		DialogUi.clearEffects();
		assertEquals(0, DialogUi.effects.size());
	}
	
	@Test
	public void backgroundsShakeAndFrame()
	{
		int color = 0x304060;
		// With a shake timer of 2, the first draw is shifted down 3 pixels and the second up 3
		// pixels. The third draw is unshifted and fills the screen.
		DialogUi.setShakeTimer(2);
		Image down = Image.createImage(Screen.width, Screen.height);
		DialogUi.drawBackground(down.getGraphics(), 0);
		assertEquals(WHITE, Emulator.pixel(down, 0, 2));
		assertEquals(color, Emulator.pixel(down, 0, 3));
		Image up = Image.createImage(Screen.width, Screen.height);
		DialogUi.drawBackground(up.getGraphics(), 0);
		assertEquals(color, Emulator.pixel(up, 0, Screen.height - 4));
		assertEquals(WHITE, Emulator.pixel(up, 0, Screen.height - 3));
		Image still = Image.createImage(Screen.width, Screen.height);
		DialogUi.drawBackground(still.getGraphics(), 0);
		assertEquals(color, Emulator.pixel(still, 0, 0));
		assertEquals(color, Emulator.pixel(still, 0, Screen.height - 1));
		
		Image frame = Image.createImage(Screen.width, Screen.height);
		DialogUi.drawBackground(frame.getGraphics(), 1);
		// Background 1 is expected to have a 0x806040 frame along the top row.
		assertEquals(0x806040, Emulator.pixel(frame, 0, 0));
		assertEquals(0x806040, Emulator.pixel(frame, Screen.width - 1, 0));
		
		// The flag is set back before the assertions, so a failing assertion cannot leave it set
		// for later tests.
		Screen.plainBackground = true;
		Image plain = Image.createImage(Screen.width, Screen.height);
		DialogUi.drawBackground(plain.getGraphics(), 1);
		Screen.plainBackground = false;
		// The expected colours are in decimal, and the first four diagonal pixels each have their
		// own colour.
		assertEquals(8611134, Emulator.pixel(plain, 0, 0));
		assertEquals(13347713, Emulator.pixel(plain, 1, 1));
		assertEquals(10518613, Emulator.pixel(plain, 2, 2));
		assertEquals(6111787, Emulator.pixel(plain, 3, 3));
	}
	
	@Test
	public void textBreaksAndWraps()
	{
		Graphics g = Image.createImage(Screen.width, Screen.height).getGraphics();
		// The line counts below rely on textLines starting empty. Later calls add to it until the
		// next resetText.
		DialogUi.resetText();
		// "/n" forces a break, giving the lines "ab" and "cd".
		DialogUi.drawWrappedText(g, "ab/ncd", 0, 0, Screen.width, 100, Graphics.TOP | Graphics.LEFT, 0);
		assertEquals(2, DialogUi.textLines.size());
		assertEquals("ab", DialogUi.textLines.elementAt(0));
		assertEquals("cd", DialogUi.textLines.elementAt(1));
		
		// The box is six 'W's wide, and the test expects this call to add just one entry, "WW",
		// after the two already held.
		DialogUi.drawWrappedText(g, "WWWWWW", 0, 0, 6 * Screen.charWidth, 100, Graphics.TOP | Graphics.LEFT, 0);
		assertEquals(3, DialogUi.textLines.size());
		assertEquals("WW", DialogUi.textLines.elementAt(2));
		
		// the line after "/m" is centred in the box, on the first frame and on the cached ones
		for (int frame = 0; frame < 2; frame++)
		{
			Image centred = Image.createImage(Screen.width, 2 * Screen.fontHeight + 1);
			DialogUi.drawWrappedText(centred.getGraphics(), "a/mWW", 0, 0, Screen.width, 100, Graphics.TOP | Graphics.LEFT, 0);
			// The second text row is cut from the left quarter, and being blank there shows the
			// centred line does not start at the left edge.
			Image leftQuarter = Image.createImage(centred, 0, Screen.fontHeight + 1, Screen.width / 4, Screen.fontHeight, 0);
			assertTrue(Emulator.inked(centred, Screen.fontHeight + 1, Screen.fontHeight, 0));
			assertFalse(Emulator.inked(leftQuarter, 0, Screen.fontHeight, 0));
		}
		
		Image image = Image.createImage(Screen.width, 20);
		// A null text must draw no black pixels.
		DialogUi.drawWrappedText(image.getGraphics(), null, 0, 0, Screen.width, 20, Graphics.TOP | Graphics.LEFT, 0);
		assertFalse(Emulator.inked(image, 0, 20, 0x000000));
	}
	
	@Test
	public void textBoxPagesOnFireAndCloses()
	{
		// The character count per line as the test computes it is 12 pixels of padding and
		// charWidth+2 per character. For example, (240-12)/(10+2) = 19. So 3*perLine+2 'W's fill
		// one three-line page and leave 2 for a second page.
		int perLine = (Screen.width - 12) / (Screen.charWidth + 2);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 3 * perLine + 2; i++)
			text.append('W');
		DialogUi.showTextBox(text.toString(), 0, 0, Screen.width, 3 * Screen.fontHeight + 12, WHITE);
		Image first = Image.createImage(Screen.width, Screen.height);
		DialogUi.drawTextBox(first.getGraphics());
		assertTrue(Emulator.inked(first, 6 + Screen.fontHeight, Screen.fontHeight, WHITE));
		
		// Bit 17 is the paging key. While paused, the update must leave it pressed.
		KeyState.pressedKeys = 1 << 17;
		Flags.paused = true;
		DialogUi.updateTextBox();
		Flags.paused = false;
		assertEquals(1 << 17, KeyState.pressedKeys);
		
		// Unpaused, the update consumes the key and moves to state 1, the second page. On that
		// page only the first row has text.
		DialogUi.updateTextBox();
		assertEquals(0, KeyState.pressedKeys);
		assertEquals(1, DialogUi.state);
		Image second = Image.createImage(Screen.width, Screen.height);
		DialogUi.drawTextBox(second.getGraphics());
		assertTrue(Emulator.inked(second, 6, Screen.fontHeight, WHITE));
		assertFalse(Emulator.inked(second, 6 + Screen.fontHeight, Screen.fontHeight, WHITE));
		
		KeyState.pressedKeys = 1 << 17;
		// Pressing the key on the last page gives state 2, which closes the box.
		DialogUi.updateTextBox();
		assertEquals(2, DialogUi.state);
		
		// after 3 seconds a page turns by itself, and the next page gets its own 3 seconds
		DialogUi.showTextBox(text.toString(), 0, 0, Screen.width, 3 * Screen.fontHeight + 12, WHITE);
		DialogUi.drawTextBox(first.getGraphics());
		// Moving shownTime back 3001 ms makes the page look as if it has been shown for more than
		// 3 seconds.
		DialogUi.shownTime -= 3001;
		DialogUi.updateTextBox();
		DialogUi.drawTextBox(first.getGraphics());
		// This update follows the draw of the new page, so it must not turn again, and the state
		// stays 1.
		DialogUi.updateTextBox();
		assertEquals(1, DialogUi.state);
	}
	
	@Test
	public void randomStaysInBoundsAndKeysAreConsumed()
	{
		boolean sawMin = false, sawMax = false;
		for (int i = 0; i < 1000; i++)
		{
			// Both bounds are inclusive. The chance of missing one end in 1000 draws of six values
			// is (5/6)^1000.
			int value = DialogUi.randomInt(-2, 3);
			assertTrue(value >= -2 && value <= 3);
			sawMin |= value == -2;
			sawMax |= value == 3;
		}
		assertTrue(sawMin && sawMax);
		
		// 10 is bits 1 and 3, and the argument is a mask. consumeKey(3) sees 10&3 = 2, returns
		// true and clears to 10&~3 = 8. consumeKey(1) sees 8&1 = 0 and changes nothing.
		KeyState.pressedKeys = 10;
		assertTrue(KeyState.consumeKey(3));
		assertEquals(8, KeyState.pressedKeys);
		assertFalse(KeyState.consumeKey(1));
		assertEquals(8, KeyState.pressedKeys);
	}
}
