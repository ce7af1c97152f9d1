/*
 * Robolectric tests for the start list. They cover the rows taken from MainActivity.TYPES or
 * CS_TYPES by language, which screen and extras a row click starts, and the options menu and its
 * settings dialogs. They also check how the background, list font, weight, family, line height,
 * brightness and orientation preferences reach the list views and the page script. Its static
 * helpers header, font and row are reused by the other screen tests.
 */
package com.priberia.molitvoslov;

import static com.priberia.molitvoslov.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Every list screen has a header TextView under R.id.header, so this helper works for the
	 * start list, contents lists and favourites alike.
	 */
	static String header(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.header)).getText().toString();
	}

	@Test
	public void startShowsHeaderTitlesAndRowLayouts() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Молитвослов", header(main));
		// 31 rows in Russian, while language 1 shows 18 rows from CS_TYPES.
		assertEquals(31, rows(main).size());
		assertEquals(Arrays.asList(MainActivity.TYPES), rows(main));
		// "Избранное" and the JSON lists
		Set<Integer> imageRows = new HashSet<Integer>(Arrays.asList(2, 16, 17, 18, 19, 20, 21, 22, 23, 24, 26, 27, 29));
		// Each row view is built fresh by the adapter. Rows listed above carry an imageView and
		// all others lack one, and a failure message names the row's title.
		for (int i = 0; i < 31; i++) {
			boolean image = row(main, i).findViewById(R.id.imageView) != null;
			assertEquals(rows(main).get(i), imageRows.contains(i), image);
		}
	}

	@Test
	public void languageSwitchesRowsHeaderAndFont() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menu(main, R.id.change_language);
		ok(1);
		assertEquals(18, rows(main).size());
		assertEquals(Arrays.asList(MainActivity.CS_TYPES), rows(main));
		// Language 1 gives both the header and the rows the font file "HirmIEUcs8.ttf". Switching
		// back to 0 replaces it on the header.
		assertEquals("HirmIEUcs8.ttf", font((TextView) main.findViewById(R.id.header)));
		assertEquals("HirmIEUcs8.ttf", font((TextView) row(main, 0).findViewById(R.id.textView)));
		menu(main, R.id.change_language);
		ok(0);
		assertEquals(Arrays.asList(MainActivity.TYPES), rows(main));
		assertNotEquals("HirmIEUcs8.ttf", font((TextView) main.findViewById(R.id.header)));
	}

	static String font(TextView view) {
		// The Robolectric typeface shadow reports the family it was created from, here the font
		// asset's file name.
		return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
	}

	@Test
	public void aboutFromMenuShowsAboutPageWithVersion() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menu(main, R.id.about);
		AboutActivity about = next(main, AboutActivity.class);
		WebView web = (WebView) about.findViewById(R.id.webView);
		assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
		// Opening the asset throws if about.html is not packaged, so the test fails there rather
		// than on a silent empty page.
		about.getAssets().open("about.html").close();
		// The same interface object is reachable under the name the page script uses,
		// "injectedObject".
		JavaScriptInterface page = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("injectedObject");
		assertEquals("версия 1.1", page.versionString());
	}

	static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static View row(android.app.Activity screen, int position) {
		ListView lv = list(screen);
		// A null convertView makes the adapter inflate a new row, so the result reflects the
		// current preferences.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void pageRowOpensItsPageAtTop() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Row 3 is a page row. SELECTED_FILE holds the full asset URL, and SCROLL_POSITION is the
		// string "0", meaning the top.
		clickRow(main, 3);
		Intent intent = nextIntent(main);
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("file:///android_asset/Pomyannik.html", intent.getStringExtra(MainActivity.SELECTED_FILE));
		assertEquals("0", intent.getStringExtra(MainActivity.SCROLL_POSITION));
	}

	@Test
	public void jsonRowOpensItsList() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Row 16 is a JSON list titled "ПАСХА", and row 2 opens favourites.
		clickRow(main, 16);
		assertEquals("ПАСХА", header(next(main, ContentsActivity.class)));
	}

	@Test
	public void favouritesRowOpensFavourites() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		clickRow(main, 2);
		assertEquals("Избранное", header(next(main, SelectedActivity.class)));
	}

	@Test
	public void headerAndMenuButtonOpenOptionsMenu() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		int windows = windows(main);
		// The header and the menu button each open the options menu panel, one more window. The
		// second case uses a fresh activity so the panel opened first is not counted.
		main.findViewById(R.id.header).performClick();
		assertEquals(windows + 1, windows(main));
		main = Robolectric.setupActivity(MainActivity.class);
		windows = windows(main);
		main.findViewById(R.id.menuButton).performClick();
		assertEquals(windows + 1, windows(main));
	}

	@Test
	public void continueReadingOpensSavedPlaceOrMorningPrayers() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// With no saved place it opens the morning prayers at "0". A saved URL and position are
		// passed on unchanged as strings.
		menu(main, R.id.continue_reading);
		Intent intent = nextIntent(main);
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("file:///android_asset/Molitvy_utrennie.html", intent.getStringExtra(MainActivity.SELECTED_FILE));
		assertEquals("0", intent.getStringExtra(MainActivity.SCROLL_POSITION));
		prefs().edit().putString("continue_reading_url", "file:///android_asset/Psalom_50.html")
				.putString("continue_reading_pos", "77").commit();
		menu(main, R.id.continue_reading);
		intent = nextIntent(main);
		assertEquals("file:///android_asset/Psalom_50.html", intent.getStringExtra(MainActivity.SELECTED_FILE));
		assertEquals("77", intent.getStringExtra(MainActivity.SCROLL_POSITION));
	}

	@Test
	public void listFontStepsOnePointOnHeaderAndRows() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menu(main, R.id.increase_list_font);
		// Sizes are set in points, so the expected pixels come from pt() and are compared within
		// 0.01.
		assertEquals(pt(11), ((TextView) main.findViewById(R.id.header)).getTextSize(), 0.01);
		assertEquals(pt(11), ((TextView) row(main, 0).findViewById(R.id.textView)).getTextSize(), 0.01);
		menu(main, R.id.decrease_list_font);
		menu(main, R.id.decrease_list_font);
		assertEquals(9, prefs().getInt("list_font_size_pt", 0));
		assertEquals(pt(9), ((TextView) main.findViewById(R.id.header)).getTextSize(), 0.01);
	}

	@Test
	public void backgroundSchemeColoursHeaderBarListRowsAndDivider() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menu(main, R.id.background);
		// Scheme 6 colours the header and top bar #775c32 and the body #a68a5e, uses the
		// selector_brown drawable for rows and a black divider. Scheme 1 uses #444444 with #b0b0b0
		// text, selector_black rows and a #6e6e6e divider.
		ok(6);
		assertEquals(Color.parseColor("#775c32"), background(main.findViewById(R.id.header)));
		assertEquals(Color.parseColor("#775c32"), background(main.findViewById(R.id.topLayout)));
		assertEquals(Color.parseColor("#a68a5e"), background(main.findViewById(R.id.linearLayout)));
		assertEquals(R.drawable.selector_brown, shadowOf(row(main, 0).getBackground()).getCreatedFromResId());
		assertEquals(Color.parseColor("#000000"), ((ColorDrawable) list(main).getDivider()).getColor());
		menu(main, R.id.background);
		ok(1);
		assertEquals(Color.parseColor("#444444"), background(main.findViewById(R.id.header)));
		assertEquals(Color.parseColor("#b0b0b0"), ((TextView) main.findViewById(R.id.header)).getCurrentTextColor());
		assertEquals(R.drawable.selector_black, shadowOf(row(main, 0).getBackground()).getCreatedFromResId());
		assertEquals(Color.parseColor("#6e6e6e"), ((ColorDrawable) list(main).getDivider()).getColor());
	}

	@Test
	public void whiteLettersBrightnessColoursBlackRowsAndPage() {
		// Tested under the black scheme. Brightness item 5 gives pure white both on list rows and
		// in the page script's colour string.
		prefs().edit().putInt("background", 1).commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menu(main, R.id.white_letters_brightness);
		ok(5);
		assertEquals(Color.WHITE, ((TextView) row(main, 0).findViewById(R.id.textView)).getCurrentTextColor());
		clickRow(main, 0);
		WebView web = web(next(main, InfoActivity.class));
		assertEquals("#ffffff", ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("injectedObject")).whiteLettersColorString());
	}

	@Test
	public void orientationLandscapePortraitAuto() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menu(main, R.id.change_orientation);
		// Item 0 is landscape, 1 portrait, and 2 unspecified, applied to the current screen at
		// once.
		ok(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		menu(main, R.id.change_orientation);
		ok(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		menu(main, R.id.change_orientation);
		ok(2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
	}

	@Test
	public void weightFamilyAndLineHeightReachThePageScript() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Choices made here are saved and read by the next InfoActivity's JavaScriptInterface.
		// Bold item 1 gives 1, family item 1 gives "sans-serif", and line height item 4 gives
		// "200%".
		menu(main, R.id.bold_font);
		ok(1);
		menu(main, R.id.font_family);
		ok(1);
		menu(main, R.id.line_height);
		ok(4);
		clickRow(main, 0);
		WebView web = web(next(main, InfoActivity.class));
		JavaScriptInterface page = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("injectedObject");
		assertEquals(1, page.boldFont());
		assertEquals("sans-serif", page.fontFamilyString());
		assertEquals("200%", page.lineHeightString());
	}

	@Test
	public void settingsDialogsSaveOnOkAndKeepOnCancel() {
		dialogsSaveOnOkOnly(Robolectric.setupActivity(MainActivity.class),
				START_LIST_SETTINGS, START_LIST_KEYS);
	}

	@Test
	public void comingBackReappliesSettingsAndKeepsScroll() {
		// The controller keeps one instance, so stop and restart act on the same activity and its
		// list.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		list(main).setSelection(10);
		// Letting the looper run applies the selection before the screen is paused.
		idle();
		controller.pause().stop();
		// Preferences are changed while the screen is stopped. On return it reapplies them:
		// background 2 gives a #ffea96 header, the list font becomes 12 pt, and orientation is
		// landscape. The first visible row stays 10.
		prefs().edit().putInt("background", 2).putInt("list_font_size_pt", 12).putInt("orientation", 0).commit();
		controller.restart().start().resume();
		idle();
		assertEquals(10, list(main).getFirstVisiblePosition());
		assertEquals(Color.parseColor("#ffea96"), background(main.findViewById(R.id.header)));
		assertEquals(pt(12), ((TextView) main.findViewById(R.id.header)).getTextSize(), 0.01);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
	}
}
