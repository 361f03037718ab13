/*
 * Preference screen for choosing a single animation value that is split across two lists: values 0
 * to 4 live in the first list, and 5 and above in the second. The value itself is stored through
 * Set under the animation key, not in either list's own preference. Because of that, each list's
 * stored entry is cleared on open, and the current value is shown on one list only. Picking any
 * entry saves it and closes the screen, and a banner ad is added near the bottom.
 */
package com.drarelin.wallpapers;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.Display;
import android.view.ViewGroup;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.mobclick.android.MobclickAgent;

import net.youmi.android.AdListener;
import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class AnimationSetting extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener,AdListener{
	static {
		AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET", 30, false, "v0.1");
	}
	private int value;
	private ListPreference animation1;
	private ListPreference animation2;
	private SharedPreferences.Editor editor;
	private int dip ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.animationsettings);
		animation1 = (ListPreference) this.findPreference("animation1");
		animation1.setOnPreferenceChangeListener(this);
		animation2 = (ListPreference)this.findPreference("animation2");
		animation2.setOnPreferenceChangeListener(this);
		updateState();
		// 105dp in pixels, subtracted from the screen height to place the ad near the bottom.
		dip = (int)(105*this.getResources().getDisplayMetrics().density); 
		// Fixed to 1, so the second ad path is the one used.
		int iad = 1;
		if(iad==0)
			initAd_youmi();
		else initAd_admob();
		MobclickAgent.setReportPolicy(0);
		MobclickAgent.onEvent(this,"onAnimationSetting");
		MobclickAgent.onError(this);
		MobclickAgent.update(this);
	}

	private void updateState() {
		ClearAnimation(animation1);
		ClearAnimation(animation2);
		// For example, value 7 selects index 2 of the second list, and its summary is the resource
		// 7 after animation_summary_0.
		value = Set.GetNomalValue(this, "animation");
		// summary string resources are consecutive, indexed by the animation value
		if (value < 5) {
			animation1.setValueIndex(value);
			animation1.setSummary(value + R.string.animation_summary_0);
		} else {
			animation2.setValueIndex(value - 5);
			animation2.setSummary(value + R.string.animation_summary_0);
		}
	}

	/**
	 * Removing the list's own persisted key leaves it with no checked entry until updateState sets
	 * one.
	 */
	private void ClearAnimation(Preference animation) {
		editor = animation.getEditor();
		editor.remove(animation.getKey());
		editor.commit();
		animation.setSummary("");
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Entry values are strings holding integers.
		value = Integer.valueOf((String) newValue);
		Set.SetNomalValue(this, "animation", value);
		// Closing right after saving means the new value is shown the next time the screen opens.
		finish();
		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		{
			if (preference == animation1) {

			}
		}
		{
			if (preference == animation2) {

			}
		}
		return true;
	}
	
	private void initAd_youmi() {
		Display display = getWindowManager().getDefaultDisplay(); 
		int H = display.getHeight();
		AdView adview = new AdView(this, Color.GRAY, Color.WHITE, 100);
		adview.setAdListener(this);
		int h = H - dip;
		adview.setPadding(0, h, 0, 0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(adview, params);
		MobclickAgent.onEvent(this,"AD","youmi");
	}
	
	private void initAd_admob(){
		com.google.ads.AdView adview = new com.google.ads.AdView(this, AdSize.BANNER,"YOUR_AD_UNIT_ID");
		Display display = getWindowManager().getDefaultDisplay(); 
		int H = display.getHeight();
		// Top padding pushes the banner down: an 800-pixel-high screen at density 1.5 gives 800 −
		// 157 = 643 pixels.
		int h = H - dip;
		adview.setPadding(0, h, 0, 0);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addContentView(adview, params);
		AdRequest adrequest = new AdRequest();
		adview.loadAd(adrequest);
		MobclickAgent.onEvent(this,"AD","admob");
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onConnectFailed() {
		
	}

	@Override
	public void onReceiveAd() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
