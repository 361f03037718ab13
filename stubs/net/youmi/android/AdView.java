// Stand-in for the second ad SDK's banner: a plain empty View that shows no ad, so its listener
// is never called.
package net.youmi.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, int backgroundColor, int textColor, int alpha) {
		super(context);
	}

	public void setAdListener(AdListener listener) {
	}
}
