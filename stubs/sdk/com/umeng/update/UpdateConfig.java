// Stand-in for the Umeng update SDK's UpdateConfig (not served by any registry): setDebug is a no-op.
package com.umeng.update;

public class UpdateConfig {
	public static void setDebug(boolean debug) {
	}
}
