// Stand-in for the analytics SDK's MobclickAgent: it sends nothing and only logs what the app
// gives it. Only the members the app calls are here.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setReportPolicy(int policy) {
		Log.d(TAG, "report policy " + policy);
	}

	public static void onEvent(Context context, String event) {
		Log.d(TAG, "event " + event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.d(TAG, "event " + event + ": " + label);
	}

	public static void onError(Context context) {
		Log.d(TAG, "error reports on");
	}

	public static void update(Context context) {
		Log.d(TAG, "update check");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}
}
