/*
 * Runs the wallpaper's settings screen and keeps the numbers and the picture list that the
 * wallpaper reads. onCreate shows the stored "delay" as the selected list entry, and
 * onPreferenceChange writes the new choice back. The two child screens are started from
 * onPreferenceTreeClick, and any return from them goes through onActivityResult to Tell. The
 * static helpers keep integers in the default shared preferences and picture URIs in one SQLite
 * table, reached through a single helper cached for the application context. The stored pictures
 * keep the order they were added in.
 */
package com.drarelin.wallpapers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The wallpaper's settings screen, and the store of its values ("delay", "animation") and of the
 * pictures the user added. Every change is sent to the running wallpaper as Server.SET_TIME.
 */
public class Set extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	/**
	 * Request codes for the two child screens; onActivityResult handles every return the same way.
	 */
	private static final int ANIMATION = 0;
	private static final int PICTURES = 1;
	private static final String TABLE = "pictures";
	/**
	 * Guarded by the synchronized Database method, together with storeContext, the context the
	 * helper was made for.
	 */
	private static Store store;
	private static Context storeContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		ListPreference delay = (ListPreference) findPreference("delay");
		// The stored number is used as an index into the list's entries, and it is 0 when nothing
		// was stored yet.
		delay.setValueIndex(GetNomalValue(this, "delay"));
		delay.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The entry's value is parsed and stored; because onCreate reads it back as an index, each
		// entry's value has to equal its position.
		SetNomalValue(this, "delay", Integer.valueOf((String) newValue));
		// The preference is committed before the broadcast, so the wallpaper reads the new delay
		// when it gets SET_TIME.
		Tell(false);
		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if ("animation".equals(preference.getKey())) {
			startActivityForResult(new Intent(this, AnimationSetting.class),
					ANIMATION);
		} else if ("files".equals(preference.getKey())) {
			startActivityForResult(new Intent(this, AllImages.class), PICTURES);
		}
		// The super call still runs for both keys, so the default click handling is kept.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The request and result codes are ignored, so even a cancelled child sends SET_TIME;
		// reload is true only when the child put reload=true into its result.
		Tell(data != null && data.getBooleanExtra("reload", false));
	}

	private void Tell(boolean reload) {
		Intent intent = new Intent(Server.SET_TIME);
		intent.putExtra("reload", reload);
		sendBroadcast(intent);
	}

	/**
	 * A key that was never written reads as 0.
	 */
	public static int GetNomalValue(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, 0);
	}

	public static void SetNomalValue(Context context, String key, int value) {
		// commit writes synchronously, so a read made straight after it already sees the value.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt(key, value).commit();
	}

	public static void AddPictureUri(Context context, String uri) {
		AddPictureUriWith(context, uri);
	}

	/**
	 * Returns the new picture's id.
	 */
	public static String AddPictureUriWith(Context context, String uri) {
		ContentValues values = new ContentValues();
		values.put("uri", uri);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so a failure
		// comes back as "-1".
		return String.valueOf(Database(context).insert(TABLE, null, values));
	}

	/**
	 * The stored pictures in the order they were added, with their _id.
	 */
	public static Cursor GetPicturesCursor(Context context) {
		// Column 0 is _id and column 1 is uri; the caller owns the cursor and must close it.
		return Database(context).query(TABLE, new String[] { "_id", "uri" },
				null, null, null, null, "_id");
	}

	/**
	 * The same pictures in the same order as GetPicturesCursor.
	 */
	public static ArrayList<PicInfo> GetPicturesPicInfo(Context context) {
		ArrayList<PicInfo> pics = new ArrayList<PicInfo>();
		Cursor cursor = GetPicturesCursor(context);
		while (cursor.moveToNext()) {
			// The uri comes from column 1 and the id from column 0, matching the projection above.
			pics.add(new PicInfo(Uri.parse(cursor.getString(1)), cursor
					.getString(0)));
		}
		cursor.close();
		return pics;
	}

	/**
	 * Returns how many stored pictures were removed.
	 */
	public static int DeletePicture(Context context, Uri uri, String id) {
		// Only the row with this _id is removed; if it was deleted already, the result is 0.
		return Database(context).delete(TABLE, "_id = ?", new String[] { id });
	}

	/**
	 * The media store id of a content://media image, else -1.
	 */
	public static long getorigid(Context context, Uri uri) {
		if (uri == null || !"content".equals(uri.getScheme())
				|| !MediaStore.AUTHORITY.equals(uri.getAuthority())
				|| !uri.getPathSegments().contains("images")) {
			return -1;
		}
		try {
			// parseId reads the last path segment, and a segment that is not a number throws,
			// which gives -1.
			return ContentUris.parseId(uri);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * getWritableDatabase opens or creates wallpapers.db, running Store.onCreate the first time.
	 */
	private static synchronized SQLiteDatabase Database(Context context) {
		// One helper a running application, opened again only for another one.
		if (store == null || storeContext != context.getApplicationContext()) {
			storeContext = context.getApplicationContext();
			store = new Store(storeContext);
		}
		return store.getWritableDatabase();
	}

	private static class Store extends SQLiteOpenHelper {
		Store(Context context) {
			super(context, "wallpapers.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Because of AUTOINCREMENT, ids only grow and deleted ids are not reused, so ordering
			// by _id gives the order the pictures were added in.
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT NOT NULL)");
		}

		/**
		 * The helper calls this only when the stored version is lower than 1, so at version 1 it
		 * does not run.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
