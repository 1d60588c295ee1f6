/*
 * Global settings that DialogUi.saveSettings writes and loadSettings reads back.
 */
package unnamed;

public class GameState
{
	public static int firstSetting = 0;
	public static int secondSetting = 0;
	public static byte[] thirdSetting = new byte[0];
}
