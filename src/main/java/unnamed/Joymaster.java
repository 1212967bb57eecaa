/*
 * MIDlet entry point that registers itself with Screen, reports start, pause and destroy as states
 * 1, 2 and 0, and installs Assets2 when starting from state 0.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class Joymaster extends MIDlet
{
	protected void startApp() 
	{
		if (Screen.getState() == 0)
		{
			try { Screen.setScreen(new Assets2()); } catch (Exception ignored) {}
		}
		Screen.setState(1);
	}

	protected void pauseApp()
	{
		Screen.setState(2);
	}

	protected void destroyApp(boolean unconditional)
	{
		Screen.setState(0);
	}

	public Joymaster()
	{
		Screen.setMidlet(this);
	}
}
