/*
 * Starts the game once. The first startApp builds the Screen, makes it current and runs its loop
 * on a new thread, while any startApp clears the pause flag. destroyApp saves settings, then stops
 * the loop.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The class the host starts.
public class GameMidlet extends MIDlet
{
	private Screen screen;
	
	public void startApp()
	{
		Flags.paused = false;
		// A resumed MIDlet calls startApp again, and this check keeps it from building a second
		// Screen and thread.
		if (screen == null)
		{
			screen = new Screen();
			Display.getDisplay(this).setCurrent(screen);
			new Thread(screen).start();
		}
	}
	
	public void pauseApp()
	{
		Flags.paused = true;
	}
	
	public void destroyApp(boolean unconditional)
	{
		DialogUi.saveSettings();
		screen.running = false;
	}
}
