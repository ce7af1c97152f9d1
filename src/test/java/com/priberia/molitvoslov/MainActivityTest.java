package com.priberia.molitvoslov;

import static com.priberia.molitvoslov.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static String header(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.header)).getText().toString();
	}

	// M1
	@Test
	public void startShowsHeaderTitlesAndRowLayouts() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Молитвослов", header(main));
		assertEquals(31, rows(main).size());
		assertEquals(Arrays.asList(MainActivity.TYPES), rows(main));
		// "Избранное" and the JSON lists
		Set<Integer> imageRows = new HashSet<Integer>(Arrays.asList(2, 16, 17, 18, 19, 20, 21, 22, 23, 24, 26, 27, 29));
		ListView lv = list(main);
		for (int i = 0; i < 31; i++) {
			boolean image = lv.getAdapter().getView(i, null, lv).findViewById(R.id.imageView) != null;
			assertEquals(rows(main).get(i), imageRows.contains(i), image);
		}
	}

	// M7
	@Test
	public void languageSwitchesRowsHeaderAndFont() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menu(main, R.id.change_language);
		ok(1);
		assertEquals(18, rows(main).size());
		assertEquals(Arrays.asList(MainActivity.CS_TYPES), rows(main));
		assertEquals("HirmIEUcs8.ttf", font((TextView) main.findViewById(R.id.header)));
		ListView lv = list(main);
		assertEquals("HirmIEUcs8.ttf", font((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textView)));
		menu(main, R.id.change_language);
		ok(0);
		assertEquals(Arrays.asList(MainActivity.TYPES), rows(main));
		assertNotEquals("HirmIEUcs8.ttf", font((TextView) main.findViewById(R.id.header)));
	}

	static String font(TextView view) {
		return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
	}

	// M13, A1
	@Test
	public void aboutFromMenuShowsAboutPageWithVersion() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menu(main, R.id.about);
		AboutActivity about = next(main, AboutActivity.class);
		WebView web = (WebView) about.findViewById(R.id.webView);
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		about.getAssets().open("about.html").close();
		JavaScriptInterface page = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("injectedObject");
		assertEquals("версия 1.1", page.versionString());
	}
}
