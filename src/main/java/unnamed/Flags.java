/*
 * Shared pause flag, set by GameMidlet.pauseApp and cleared by startApp.
 */
package unnamed;

public class Flags
{
	public static boolean paused = false;
}
