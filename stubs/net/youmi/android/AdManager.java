// Stand-in for the second ad SDK's set-up call: it keeps nothing and reaches no server.
package net.youmi.android;

public class AdManager {
	public static void init(String appId, String appSecret, int interval,
			boolean testMode, String version) {
	}
}
