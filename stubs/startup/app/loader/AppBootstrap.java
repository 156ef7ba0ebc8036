package startup.app.loader;

import android.app.Activity;

/**
 * Stand-in for the startup SDK that MainActivity initialises (not served on any registry here).
 * It does nothing.
 */
public class AppBootstrap {
	public static void init(Activity activity) {
	}
}
