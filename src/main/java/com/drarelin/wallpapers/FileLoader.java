/*
 * Base for loaders that gather image Uris into a list shared by all instances: a subclass's
 * LoadFiles fills mFilesList, getFiles returns it, and CheckType tests a file's extension. Each
 * constructor replaces both static lists, so a new loader discards what any earlier one collected.
 */
package com.drarelin.wallpapers;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FileLoader {
	private static ArrayList<Integer> mDefault;
	protected static ArrayList<Uri> mFilesList;
	protected String TAG = "FileLoader";
	protected Pattern pattern;
	private Matcher matcher;

	public FileLoader() {
		mDefault = new ArrayList<Integer>();
		mFilesList = new ArrayList<Uri>();
		pattern = Pattern
				.compile("[.][jJ][pP][gG][.]|[.][pP][Nn][Gg][.]|[.][gG][iI][fF][.]|[.][bB][mM][pP][.]|[.][jJ][pP][eE][gG][.]");
	}

	public abstract int LoadFiles(String uri);

	public ArrayList<Integer> getDefault() {
		// Appends five consecutive drawable ids starting at snow1 unless the list already holds
		// exactly five.
		if (mDefault == null || mDefault.size() != 5) {
			for (int i = 0; i < 5; i++) {
				mDefault.add(R.drawable.snow1 + i);
			}
		}
		return mDefault;
	}

	public ArrayList<Uri> getFiles() {
		return mFilesList;
	}

	public abstract void onDestory();

	public void test() {
		String[] file = new String[] { "12sdaqwq.png", "12sdaqwq.Gif",
				"12sdaqwq.bmp", "12sdaqwq.apnG", "12sdaqwq.jpg",
				"12sdaqwq.jpeg", "12sdaqwq.Bmp", "12sdaqwq.PNGg" };
		int subfix = 0;
		for (int i = 0; i < file.length; i++) {
			subfix = file[i].lastIndexOf(".");
			file[i] = file[i].substring(subfix);
			Log.d(TAG, "check " + i + ":" + CheckType(file[i]));
		}
	}

	protected boolean CheckType(String fileName) {
		// The appended dot means a match needs the extension to end the name, in any letter case:
		// ".PNG" matches as ".PNG.", while ".PNGg" and ".apnG" do not.
		matcher = pattern.matcher(fileName + ".");
		return matcher.find();
	}
}
