/*
 * Exposes reading settings from the "MyPrefsFile" preferences to scripts in the page, and
 * InfoActivity registers an instance under "injectedObject". Each annotated getter reads its
 * preference again on every call, so the page always gets current values. Most getters turn a
 * stored index into a CSS-style value and fall back to a default for unknown indices.
 */
package com.priberia.molitvoslov;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

//---------------
//Set settings from Java to JavaScript
//It's the class that communicates between the WebView page and the native Android Code.
//---------------
public class JavaScriptInterface {
	
	private Activity mActivity;
	
	public JavaScriptInterface(Activity activity) {
		mActivity = activity;
	}

	@JavascriptInterface
	public int backgroundCode() {
		//get the saved background code from preferences
		SharedPreferences prefs = mActivity.getSharedPreferences("MyPrefsFile", 0);
		return prefs.getInt("background", 0);
	}
	
	@JavascriptInterface
	public String versionString() {
		String versionName;
		try {
			versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, "1.0" is reported instead.
			versionName = "1.0";
			e.printStackTrace();
		}
		return "версия " + versionName;
	}
	
	@JavascriptInterface
	public String lineHeightString() {
		//get line height index from preferences
		SharedPreferences prefs = mActivity.getSharedPreferences("MyPrefsFile", 0);
		// Indices 0 to 4 map to 110%, 130%, 150%, 180% and 200%; the default 2 and any other value
		// give 150%.
		int index = prefs.getInt("line_height", 2);
		if (index == 0) {return "110%";}
		else if (index == 1) {return "130%";}
		else if (index == 2) {return "150%";}
		else if (index == 3) {return "180%";}
		else if (index == 4) {return "200%";}
		else {return "150%";}
	}
	
	@JavascriptInterface
	public String whiteLettersColorString() {
		//get white letters brightness index from preferences
		SharedPreferences prefs = mActivity.getSharedPreferences("MyPrefsFile", 0);
		int index = prefs.getInt("white_letters_brightness", 0);
		// The index is range-checked against MainActivity.brightness_colors, and anything outside
		// it gives "#999999".
		if (index >= 0 && index < MainActivity.brightness_colors.length)
			return MainActivity.brightness_colors[index];
		else
			return "#999999";
	}
	
	@JavascriptInterface
	public String fontFamilyString() {
		String defaultFontFamily = "serif";
		SharedPreferences prefs = mActivity.getSharedPreferences("MyPrefsFile", 0);
		// Index 0 gives "serif", 1 gives "sans-serif", and any other value falls back to "serif".
		int index = prefs.getInt("font_family", 0);
		System.out.println("String fontFamilyString()");
		System.out.println(index);
		if (index == 0) {return "serif";}
		else if (index == 1) {return "sans-serif";}
		else {return defaultFontFamily;}
	}
	
	@JavascriptInterface
	public int boldFont() {
		//get font weight index from preferences
		SharedPreferences prefs = mActivity.getSharedPreferences("MyPrefsFile", 0);
		int index = prefs.getInt("font_weight", 0);
		// The raw index is returned as is; the page script decides what each value means.
		return index;
	}
}
