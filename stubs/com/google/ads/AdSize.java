// Stand-in for the ad SDK's banner sizes; the stand-in AdView ignores them.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
