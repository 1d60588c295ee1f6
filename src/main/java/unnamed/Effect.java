package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A sprite animation: its frames stand side by side in one strip image and are shown one per update.
public class Effect
{
	/**
	 * Top-left of the on-screen frame; the clip in draw sits exactly here.
	 */
	private int x;
	private int y;
	private int frameWidth;
	private int frameHeight;
	private int frameCount;
	/**
	 * Starts before the first frame, so the first update shows frame 0.
	 */
	private int frame = -1;
	private Image image;
	
	public Effect(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	// The sprite file holds the frame width, frame height and frame count as shorts.
	public void load(String file, String imagePath) throws IOException
	{
		InputStream is = getClass().getResourceAsStream(file);
		if (is == null)
			throw new IOException("missing " + file);
		
		DataInputStream in = new DataInputStream(is);
		frameWidth = in.readShort();
		frameHeight = in.readShort();
		frameCount = in.readShort();
		in.close();
	}
	
	public void setImage(String file, Image image)
	{
		this.image = image;
	}
	
	public void update()
	{
		frame++;
	}
	
	public void draw(Graphics g)
	{
		if (image == null || frame >= frameCount)
			return;
		
		g.setClip(x, y, frameWidth, frameHeight);
		// Shifts the strip left so only the current frame falls inside the clip. Example: frame 2,
		// width 16, x 10: strip drawn at -22, columns 32 to 47 land on 10 to 25.
		g.drawImage(image, x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
		// Restores the full-screen clip so later drawing is not confined to this frame.
		g.setClip(0, 0, Screen.width, Screen.height);
	}
	
	public boolean isFinished()
	{
		// True once the last frame, index frameCount - 1, has been reached. With frameCount 0 it
		// is true at once.
		return frame >= frameCount - 1;
	}
}
