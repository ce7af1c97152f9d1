package com.priberia.molitvoslov;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

/**
 * About screen. about.html shows the app's name and reads the version through "injectedObject",
 * the same name InfoActivity gives the JavaScriptInterface.
 */
public class AboutActivity extends Activity {
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JavaScriptInterface(this), "injectedObject");
		webView.loadUrl("file:///android_asset/about.html");
	}
}
