package unnamed;

public class KeyState
{
	public static int[] keyCodes;
	public static int pressedKeys;
	
	public static void initKeyCodes() {
		keyCodes = new int[] {0, 109, 114, 116, 121, 102, 103, 104, 118, 98, 110, 117, 106, 1, 2, 3, 4, 5, 6, 7};
	}
	
	// Returns whether any of the given key bits is set and clears those bits.
	public static boolean consumeKey(int keyBits)
	{
		boolean isKeyPressed = ((pressedKeys & keyBits) != 0);
		// Clearing the bits means each press reports true only once until it is set again.
		pressedKeys &= ~keyBits;
		return isKeyPressed;
	}
	
	public static void clearKeyState()
	{
		pressedKeys = 0;
	}
}
