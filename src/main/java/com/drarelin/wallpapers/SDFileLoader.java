/*
 * Loads the pictures of one folder as file URIs into the inherited mFilesList and keeps watching
 * that folder for new files. LoadFiles empties the list, creates the folder if it is missing, and
 * otherwise adds each entry whose extension CheckType accepts, returning the count or -1. Its
 * first call also starts an SDCardListener that shares the same list object, so created files of
 * an accepted type are appended as they appear. Every watch event is then passed to the subclass
 * through dosometing, and onDestory stops the watch.
 */
package com.drarelin.wallpapers;

import android.net.Uri;
import android.os.FileObserver;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public abstract class SDFileLoader extends FileLoader {

	/**
	 * Folder of the latest LoadFiles call, used as the URI prefix here and in the listener.
	 */
	private String Path;
	private SDCardListener mSDCardListener;

	public SDFileLoader() {
		Log.d(TAG, "Create SDFileLoader");
	}

	@Override
	public void onDestory() {
		if (mSDCardListener != null)
			mSDCardListener.stopWatching();
	}

	/* load pictures */
	@Override
	public int LoadFiles(String path) {
		/* set listener */
		if (mSDCardListener == null) {
			// Created only once, so a later call with another path keeps watching the first
			// folder.
			mSDCardListener = new SDCardListener(path);
			mSDCardListener.SetList(mFilesList);
			mSDCardListener.startWatching();
		}

		// Emptied first so a reload never keeps entries from the previous load.
		Clear();
		File mfile = new File(path);
		Path = path;
		if (!mfile.exists()) {
			// A folder that had to be created holds nothing, so this case falls through to -1.
			if (mfile.mkdir()) {
				Log.d(TAG, "make " + path + " success");
			} else {
				Log.d(TAG, "make " + path + " fail");
			}
		} else {
			File[] files = mfile.listFiles();
			// A plain file or an unreadable folder lists nothing.
			int NoOfPicture = files == null ? 0 : files.length;
			boolean yes = true;
			if (NoOfPicture != 0) {
				for (int i = 0; i < NoOfPicture; i++) {
					// The extension keeps its dot, so "a.jpg" passes ".jpg" to CheckType, and a
					// name without a dot is skipped.
					int temp = files[i].getName().lastIndexOf(".");
					/* file has no extend */
					if (temp == -1)
						continue;
					String phoname = files[i].getName().substring(temp);
					yes = CheckType(phoname);
					if (yes) {
						mFilesList.add(Uri.parse("file://" + Path
								+ files[i].getName()));
					}
				}
				// A folder holding only non-matching files also returns -1, the same as an empty
				// one.
				int No = mFilesList.size();
				if (No > 0) {
					return No;
				} else {
					return -1;
				}
			} else {
				Log.d(TAG, "this are not any pictures");
				return -1;
			}
		}
		return -1;
	}

	private void Clear() {
		if (mFilesList != null && mFilesList.size() != 0) {
			mFilesList.clear();
		}
	}

	/**
	 * Called after every watch event, including DELETE and DELETE_SELF, which leave the list
	 * unchanged.
	 */
	abstract void dosometing(int event, String path);

	/* listen to SDcard */
	public class SDCardListener extends FileObserver {

		private ArrayList<Uri> mFilesList;

		public SDCardListener(String path) {
			super(path, FileObserver.CREATE | FileObserver.DELETE
					| FileObserver.DELETE_SELF);
		}

		public void SetList(ArrayList<Uri> mUris) {
			mFilesList = mUris;
		}

		@Override
		public void onEvent(int event, String path) {
			// Only CREATE changes the list; every other event goes straight to dosometing.
			switch (event) {
			case FileObserver.CREATE:
				if (mFilesList != null) {
					int temp = path.lastIndexOf(".");
					/* file has no extend */
					if (temp == -1)
						break;
					String phoname = path.substring(temp);
					boolean yes = CheckType(phoname);
					if (yes) {
						mFilesList.add(Uri
								.parse("file://" + Path + path));
						Log.d(TAG, "add path:" + path);
					}
				}
				break;
			}
			dosometing(event, path);

		}
	}
}
