/*
 * Pairs an image Uri with a string id.
 */
package com.drarelin.wallpapers;

import android.net.Uri;

public class PicInfo {
	Uri uri;
	String id;
	public PicInfo(Uri uri, String id) {
		this.uri = uri;
		this.id = id;
	}
}
