// Stand-in for the second ad SDK's listener interface.
package net.youmi.android;

public interface AdListener {
	void onConnectFailed();

	void onReceiveAd();
}
