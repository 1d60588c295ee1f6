/*
 * start is synchronized and guarded by started, so every test class can call it and the device is
 * set up only once. It builds an EmulatorContext with a no-UI display, J2SE input, display and
 * fonts, and resources from the test classpath. It then loads the default device with in-memory
 * record stores. pixel and inked read colours back without alpha.
 */
package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Starts MicroEmulator's default device headless, as org.microemu.app.Headless does, with a GameMidlet
// created but not started, so that images load from the classpath as in the MIDlet; and reads pixels back.
class Emulator
{
	/**
	 * Set before the setup runs, so a call from a second test class returns at once.
	 */
	private static boolean started;
	
	static synchronized void start()
	{
		if (started)
			return;
		started = true;
		EmulatorContext context = new EmulatorContext()
		{
			DisplayComponent displayComponent = new NoUiDisplayComponent();
			InputMethod inputMethod = new J2SEInputMethod();
			DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			FontManager fontManager = new J2SEFontManager();
			
			public DisplayComponent getDisplayComponent() { return displayComponent; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }
			public InputStream getResourceAsStream(String name) { return Emulator.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		List params = new ArrayList();
		// With in-memory record stores, saved settings do not outlast the test run.
		params.add("--rms");
		params.add("memory");
		new Common(context).initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		// The MIDlet context for this thread is set before the GameMidlet is constructed.
		MIDletBridge.setThreadMIDletContext(new MIDletContext());
		new GameMidlet();
	}
	
	static int pixel(Image image, int x, int y)
	{
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Dropping the alpha byte lets results compare with plain 0xRRGGBB constants.
		return rgb[0] & 0xFFFFFF;
	}
	
	// Whether any pixel of the rows y to y + height - 1 has the given colour.
	static boolean inked(Image image, int y, int height, int color)
	{
		// Scans rows y to y+height-1 across the full width and returns at the first match. For
		// example, inked(image, 6, 16, WHITE) checks rows 6 to 21.
		for (int row = y; row < y + height; row++)
			for (int x = 0; x < image.getWidth(); x++)
				if (pixel(image, x, row) == color)
					return true;
		return false;
	}
}
