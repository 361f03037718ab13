/*
 * Builds the slideshow's list of pictures: the superclass fills mFilesList from the folder, and
 * LoadFiles then adds the URIs kept by Set. The constructor registers a receiver for five media
 * broadcasts. The receiver passes each one to its matching abstract hook, and onDestory
 * unregisters it, so every instance must be destroyed.
 */
package com.drarelin.wallpapers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * The folder's pictures followed by the pictures stored in Set. It hands the system's media
 * broadcasts on to the hooks below.
 */
public abstract class UriFileLoader extends SDFileLoader {
	private Context mContext;

	/**
	 * Registered without a Handler, so onReceive runs on the main thread.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "media " + action);
			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
				dosomethingaboutscanstart();
			} else if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
				dosomethingaboutscanfinish();
			} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				dosomethingaboutmount();
			} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
				dosomethingaboutunmount();
			} else if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
				dosomethingabouteject();
			}
		}
	};

	public UriFileLoader(Context context) {
		mContext = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// The media broadcasts carry a file: data URI, and a filter with no data scheme would not
		// match them.
		filter.addDataScheme("file");
		mContext.registerReceiver(mReceiver, filter);
	}

	/**
	 * Returns how many pictures the folder and the store hold together, or -1 when there are
	 * none.
	 */
	@Override
	public int LoadFiles(String path) {
		// The folder's files are added first, so the stored pictures always follow them.
		super.LoadFiles(path);
		for (PicInfo pic : Set.GetPicturesPicInfo(mContext)) {
			mFilesList.add(pic.uri);
		}
		// -1 when both sources are empty.
		return mFilesList.size() > 0 ? mFilesList.size() : -1;
	}

	@Override
	public void onDestory() {
		super.onDestory();
		mContext.unregisterReceiver(mReceiver);
	}

	@Override
	void dosometing(int event, String path) {
		Log.d(TAG, "event " + event + ":" + path);
	}

	abstract void dosomethingaboutscanstart();

	abstract void dosomethingaboutscanfinish();

	abstract void dosomethingaboutmount();

	abstract void dosomethingaboutunmount();

	abstract void dosomethingabouteject();
}
