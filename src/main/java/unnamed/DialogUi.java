/*
 * Static drawing and state helpers for a game's screens: numbers drawn from a digit strip image, a
 * list of effects updated and drawn each frame, a shaking or framed background, a wrapped text
 * area that scrolls, and a paged text box, plus saving and loading three settings through
 * SaveFile. All state is held in static fields, so every screen shares one text cache, one effect
 * list and one text box. drawWrappedText keeps its laid-out lines from call to call and lays them
 * out again only when it gets a different string. The text box needs showTextBox before
 * updateTextBox and drawTextBox, which are then called each frame until state becomes 2.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DialogUi
{
	private static Random random = new Random();
	public static Vector effects = new Vector();
	public static Image backgroundImage = null;
	public static Image frameImage = null;
	/**
	 * Counts down once per type 0 drawBackground call, so it counts frames of shaking.
	 */
	static int shakeTimer = 0;
	static boolean firstFlag = false;
	static boolean secondFlag = false;
	public static short scrollY = 0;
	public static String currentText = "";
	public static byte scrollIndex;
	public static int scrollDelay;
	/**
	 * Kept in step with textAligns: entry i of each describes the same cached line.
	 */
	public static Vector textLines = new Vector();
	public static Vector textAligns = new Vector();
	private static String[] boxLines;
	private static int boxX;
	private static int boxY;
	private static int boxWidth;
	private static int boxHeight;
	/**
	 * 0xFFFFFF, white, until showTextBox sets a color.
	 */
	private static int textColor = 16777215;
	private static boolean nextPageReady;
	private static int linesPerPage;
	private static int firstLine;
	private static int charIndex;
	/**
	 * showTextBox sets 1 and hideTextBox sets 2; updateTextBox and drawTextBox do nothing at 2.
	 */
	public static int state;
	/**
	 * Lines of boxLines counted as shown so far, from the first line, not from the current page.
	 */
	private static int revealedLines;
	static long shownTime;
	public static int firstCounter;
	public static int secondCounter;
	
	// Returns a random value between min and max, both inclusive.
	public static int randomInt(int min, int max)
	{
		// Example: min 1 and max 6 give a remainder in 0..5, plus 1, so 1..6.
		return Math.abs(random.nextInt()) % (max + 1 - min) + min;
	}
	
	public static void saveSettings() {
		SaveFile sf = new SaveFile();
		
		// The store is deleted first so the new values replace the old record. The write order
		// must match the read order in loadSettings.
		SaveFile.deleteStore("rmsMess");
		sf.open("rmsMess", 6);
		
		try {
			sf.writeValue(GameState.firstSetting);
			sf.writeValue(GameState.secondSetting);
			sf.writeData(GameState.thirdSetting);
			sf.close();
		} catch (Exception e) {}
	}
	
	public static void loadSettings() {
		SaveFile sf = new SaveFile();
		
		// When open fails, the GameState settings keep their current values.
		if (sf.open("rmsMess", 1)) {
			try {
				GameState.firstSetting = sf.readValue();
				GameState.secondSetting = sf.readValue();
				GameState.thirdSetting = sf.readData();
				sf.close();
			} catch (Exception e) {}
		}
	}
	
	// Draws each digit of value as a cell cut out of a horizontal digit strip image.
	public static void drawDigits(Graphics screen, Image img, String value, int x, int y, int digitWidth, int height)
	{
		int len = value.length();
		
		for(int i = 0; i < len; i++)
		{
			int number = value.charAt(i) - '0';
			
			screen.setClip(x + i * digitWidth, y, digitWidth, height);
			// The whole strip is shifted left by number cells so that only that digit's cell lands
			// in the clip. Example: digitWidth 8, digit 3 at x 10 draws the strip at -14, so strip
			// columns 24 to 31 show.
			screen.drawImage(img, x + i * digitWidth - number * digitWidth, y, Graphics.TOP | Graphics.LEFT);
			screen.setClip(0, 0, Screen.width, Screen.height);
		}
	}
	
	public static void drawDigitsAligned(Graphics screen, Image img, String value, int x, int y, int digitWidth, int height, int align)
	{
		int len = value.length();
		int number;
		
		// digits are laid out leftwards from x
		if (align == (Graphics.RIGHT | Graphics.TOP))
		{
			for(int i = len-1; i >= 0; i--)
			{
				number = value.charAt(i) - '0';
				
				// The last digit sits at x and each earlier one a cell further left. Example:
				// three digits, i 0, is drawn at x - 2 * digitWidth.
				screen.setClip(x - (len - 1 - i) * digitWidth, y, digitWidth, height);
				screen.drawImage(img, x - (len - 1 - i) * digitWidth - number * digitWidth, y, Graphics.TOP | Graphics.LEFT);
				screen.setClip(0, 0, Screen.width, Screen.height);
			}
		}
		else
		{
			for(int i = 0; i < len; i++)
			{
				number = value.charAt(i) - '0';
				
				screen.setClip(x + i * digitWidth, y, digitWidth, height);
				screen.drawImage(img, x + i * digitWidth - number * digitWidth, y, Graphics.TOP | Graphics.LEFT);
				screen.setClip(0, 0, Screen.width, Screen.height);
			}
		}
	}
	
	public static void addEffect(Effect e) {
		effects.addElement(e);
	}
	
	public static void clearEffects() {
		effects.removeAllElements();
	}
	
	public static void drawEffects(Graphics g)
	{
		// The loop walks backwards, so removing a finished effect does not shift the ones not yet
		// visited.
		for(int i = effects.size()-1; i >= 0; i--)
		{
			Effect e = (Effect) effects.elementAt(i);
			e.update();
			e.draw(g);
			if (e.isFinished())
				effects.removeElement(e);
		}
	}
	
	public static void setShakeTimer(int ticks)
	{
		shakeTimer = ticks;
	}
	
	public static void drawBackground(Graphics screen, int type)
	{
		if (type == 0)
		{
			if (backgroundImage == null)
				backgroundImage = loadImage("/ui/mbbj.png");
			
			if (shakeTimer > 0)
			{
				shakeTimer--;
				// The image swaps between 3 pixels up and 3 down on each call. Example: 4 ticks
				// give +3, -3, +3, -3.
				if (shakeTimer % 2 == 0)
					screen.drawImage(backgroundImage, 0, -3, 0);
				else
					screen.drawImage(backgroundImage, 0, 3, 0);
			}
			else
				screen.drawImage(backgroundImage, 0, 0, 0);
		}
		else if(type == 1)
		{
			if (Screen.plainBackground)
			{
				screen.setColor(6111787);
				screen.fillRect(0, 0, Screen.width, Screen.height);
				
				screen.setColor(8611134);
				screen.drawRect(0, 0, Screen.width, Screen.height);
				
				screen.setColor(13347713);
				screen.drawRect(1, 1, Screen.width - 2, Screen.height - 2);
				
				screen.setColor(10518613);
				screen.drawRect(2, 2, Screen.width - 4, Screen.height - 4);
			}
			else
			{
				if (frameImage == null)
					frameImage = loadImage("/ui/zb.png");
				
				int imageWidth = frameImage.getWidth();
				
				// left half as is, right half mirrored
				screen.drawImage(frameImage, Screen.width / 2 - imageWidth, (Screen.height - frameImage.getHeight()) / 2, 0);
				// TRANS_ROT180 turns the copy upside down as well as reversing it left to right,
				// placed from the screen's middle.
				screen.drawRegion(frameImage, 0, 0, frameImage.getWidth(), frameImage.getHeight(), Sprite.TRANS_ROT180, Screen.width / 2, (Screen.height - frameImage.getHeight()) / 2, 0);
			}
		}
	}
	
	public static void resetText()
	{
		textLines = new Vector();
		textAligns = new Vector();
		currentText = "";
	}
	
	// Draws text wrapped to the given box; "/n" breaks the line, "/m" breaks it and centers the next line.
	// Lines are cached in textLines and scrolled upwards when they do not fit.
	public static final void drawWrappedText(Graphics screen, String text, int x, int y, int width, int height, int align, int color)
	{
		int drawX, drawY;
		String character;
		
		if (align == (Graphics.HCENTER | Graphics.TOP))
		{
			screen.setClip(x, y, width, height); //horizontal center align (x + w/2)
			drawX = x + width / 2;
		}
		else
		{
			screen.setClip(x, y, width, height); //normal setup
			drawX = x;
		}
		screen.setColor(color);
		if (text == null)
			return;
		
		boolean done = false;
		// A new string restarts the scroll at y with a 15-call pause and empties the line cache,
		// so the next block lays it out again.
		if (!currentText.equals(text))
		{
			scrollY = (short)y;
			currentText = text;
			scrollIndex = 0;
			scrollDelay = 15;
			textLines = new Vector();
			textAligns = new Vector();
		}
		if (scrollDelay > 0)
			scrollDelay--;
		
		int length = text.length();
		int height_incr = Screen.fontHeight + 1;
		int lineWidth = 0, textHeight = 0, prev_line_index = 0;
		drawY = scrollY;
		int align_store = align;
		
		// Layout happens only on the first call for a string. Later calls redraw the cached lines
		// at the current scrollY.
		if (textLines.size() == 0)
		{
			for (int i = 0; i < length; i++)
			{
				if (i < length - 2)
				{
					boolean break_the_line = false;
					if (text.substring(i, i+2).equals("/n"))
					{
						screen.drawString(text.substring(prev_line_index, i), drawX, drawY, align);
						textHeight += height_incr;
						textLines.addElement(text.substring(prev_line_index, i) );
						textAligns.addElement(new Integer(align));
						break_the_line = true;
					}
					if (text.substring(i, i+2).equals("/m"))
					{
						screen.drawString(text.substring(prev_line_index, i), drawX, drawY, align);
						textHeight += height_incr;
						textLines.addElement(text.substring(prev_line_index, i) );
						textAligns.addElement(new Integer(align));
						break_the_line = true;
						// The /m line switches to centered. It returns to the caller's alignment
						// only at the next width wrap, not at a later /n.
						align = Graphics.HCENTER | Graphics.TOP;
						drawX = x + width / 2;
					}
					if (break_the_line)
					{
						// Skips the two marker characters, so the next line starts after them.
						i+=2;
						prev_line_index = i;
						drawY += height_incr;
						
						if (i < length - 3)
						{
							character = text.substring(i+2, i+3);
							lineWidth = Screen.font.stringWidth(character);
						}
					}
				}
				
				character = text.substring(i, i+1);
				lineWidth += Screen.font.stringWidth(character);
				// Keeps three character widths of margin. Example: width 120 and charWidth 6 wrap
				// once the running width reaches 102.
				if (lineWidth >= width - (3 * Screen.charWidth) )
				{
					screen.drawString(text.substring(prev_line_index, i), drawX, drawY, align);
					textHeight += height_incr;
					textLines.addElement(text.substring(prev_line_index, i));
					textAligns.addElement(new Integer(align));
					prev_line_index = i;
					drawY += height_incr;
					lineWidth = Screen.font.stringWidth(text.substring(i, i+1));
					if (align != align_store)
					{
						align = align_store;
						drawX = x;
					}
				}
				// The last character flushes the rest as a final line. done is set only here, on
				// the layout pass.
				if (i == length - 1)
				{
					screen.drawString(text.substring(prev_line_index, length), drawX, drawY, align);
					textLines.addElement(text.substring(prev_line_index, length));
					textAligns.addElement(new Integer(align));
					textHeight += height_incr;
					done = true;
					break;
				}
			}
		}
		else
		{
			for (int i = 0; i < textLines.size(); i++)
			{
				int lineAlign = ((Integer)textAligns.elementAt(i)).intValue();
				screen.drawString((String)textLines.elementAt(i), lineAlign == (Graphics.HCENTER | Graphics.TOP) ? x + width / 2 : x, drawY, lineAlign);
				drawY += height_incr;
				textHeight += height_incr;
			}
		}
		
		if (scrollDelay == 0)
		{
			// Because done is true only on the layout pass, the reset here happens on that pass
			// alone.
			if (textHeight <= height && done == true)
			{
				scrollY = (short)y;
				scrollIndex = 0;
				scrollDelay = 15;
			}
			else if (textHeight + height_incr >= height)
			{
				scrollY--;
				if (scrollY != y && scrollY + textHeight <= y)
				{
					scrollY = (short)y;
					scrollIndex = 0;
					scrollDelay = 15;
				}
			}
		}
		screen.setClip(0, 0, Screen.width, Screen.height);
	}
	
	public static Image loadImage(String path)
	{
		// Returns null if the image cannot be read.
		Image image = null;
		try
		{
			image = Image.createImage(path);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return image;
	}
	
	public static Effect loadSprite(String file, String imagePath) {
		// If loading fails, the effect is still returned with whatever load or setImage had set.
		Effect spr = new Effect(0, 0);
		
		try {
			spr.load(file, imagePath);
			spr.setImage(file, loadImage(imagePath) );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return spr;
	}
	
	// Splits the text into fixed-length lines that fit the box and starts revealing them.
	public static void showTextBox(String text, int x, int y, int width, int height, int color)
	{
		boxX = x;
		boxY = y;
		boxWidth = width;
		boxHeight = height;
		textColor = color;
		state = 1;
		shownTime = System.currentTimeMillis();
		// Each character takes charWidth + 2 pixels, matching drawPageLine, inside 6 pixels of
		// padding on each side. Example: width 100 and charWidth 6 give 88 / 8 = 11 characters per
		// line.
		int lineLength = Math.max(1, (boxWidth - 12) / (Screen.charWidth + 2));
		char[] chars = text.toCharArray();
		// Rounds up. Example: 25 characters at 11 per line make lines of 11, 11 and 3.
		int lineCount = chars.length / lineLength;
		if (chars.length % lineLength != 0)
			lineCount++;
		boxLines = new String[lineCount];
		for (int i = 0; i < boxLines.length; i++)
			boxLines[i] = text.substring(i * lineLength, Math.min((i + 1) * lineLength, text.length()));
		
		// Example: height 60 and fontHeight 12 give (60 - 12) / 12 = 4 lines per page, never less
		// than 1.
		linesPerPage = (boxHeight - 12) / Screen.fontHeight;
		linesPerPage = Math.max(linesPerPage, 1);
		firstLine = 0;
		charIndex = 0;
		revealedLines = 0;
	}
	
	public static void hideTextBox()
	{
		boxLines = null;
		firstLine = 0;
		charIndex = 0;
		revealedLines = 0;
		linesPerPage = 0;
		boxWidth = 0;
		boxHeight = 0;
		nextPageReady = false;
		state = 2;
		shownTime = 0L;
	}
	
	// Advances to the next page on a key press or after 3 seconds; hides the box after the last page.
	public static void updateTextBox() {
		if (Flags.paused == true) {
			return;
		}
		if (state == 2) {
			return;
		}
		// With ||, the first matching mask is the only one consumed. The 3000 ms since shownTime
		// also counts as a press.
		if (KeyState.consumeKey(131136) || KeyState.consumeKey(16896) || KeyState.consumeKey(8200) || KeyState.consumeKey(32800) || KeyState.consumeKey(65664) || System.currentTimeMillis() - shownTime > 3000) {
			// On the last page the box closes only once every line has been revealed.
			if (firstLine + linesPerPage >= boxLines.length) {
				if (revealedLines >= boxLines.length)
					hideTextBox();
			} else if (nextPageReady) {
				
				// The page turns only after drawTextBox has marked the current page fully
				// revealed. It is clamped so firstLine stays a valid index.
				firstLine+=linesPerPage;
				firstLine = Math.min(firstLine, boxLines.length - 1);
				nextPageReady = false;
				shownTime = System.currentTimeMillis();
				// A page holding just a single one-character line is closed at once instead of
				// shown.
				if (boxLines.length - firstLine == 1 && boxLines[boxLines.length - 1].length() == 1) {
					hideTextBox();
				}
			}
		}
	}
	
	public static void drawTextBox(Graphics screen)
	{
		if (state == 2)
			return;
		
		screen.setColor(6111787);
		screen.fillRect(boxX, boxY, boxWidth, boxHeight);
		screen.setColor(8611134);
		screen.drawRect(boxX, boxY, boxWidth, boxHeight);
		screen.setColor(13347713);
		screen.drawRect(boxX + 1, boxY + 1, boxWidth - 2, boxHeight - 2);
		screen.setColor(10518613);
		screen.drawRect(boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4);
		int endLine = Math.min(firstLine + linesPerPage, boxLines.length);
		for (int i = firstLine; i < endLine; i++)
		{
			// The line at index revealedLines is drawn too, and drawPageLine counts it as
			// revealed. Within one call each line opens the next. Example: revealedLines 0 and a
			// four-line page go 0, 1, 2, 3 and end at 4, so the whole page appears in one call.
			if (i <= revealedLines)
				drawPageLine(screen, boxLines[i], boxX + 6, boxY + 6 + (i - firstLine) * Screen.fontHeight, i);
			// Set only for a page that is not the last, and read by updateTextBox.
			if (revealedLines >= endLine && endLine != boxLines.length)
				nextPageReady = true;
		}
	}
	
	public static void drawPageLine(Graphics screen, String line, int x, int y, int lineIndex)
	{
		char[] chars = line.toCharArray();
		screen.setColor(textColor);
		
		int spacing = 2;
		
		for (int i = 0; i < chars.length; i++)
		{
			if (lineIndex < revealedLines)
				screen.drawChar(chars[i], x + i * (Screen.charWidth + spacing), y, Graphics.TOP | Graphics.LEFT);
			else
			{
				screen.drawChar(chars[i], x + i * (Screen.charWidth + spacing), y, Graphics.TOP | Graphics.LEFT);
				// The line being revealed is drawn whole as well. Reaching its last character adds
				// one to revealedLines.
				charIndex = i;
				if (charIndex >= chars.length - 1)
				{
					charIndex = 0;
					revealedLines++;
				}
			}
		}
	}
}
