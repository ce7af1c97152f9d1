/*
 * Robolectric tests for the list screen that a JSON row of the start list opens. Each test sets up
 * MainActivity, clicks a row and builds the started ContentsActivity from that very intent through
 * Screens.next, so the screen gets the extras MainActivity really sends. The tests check the
 * header and row titles, which screen a row click starts, how the open list is appended to the
 * "selected" preference, the back button, and the menu items that read or write shared
 * preferences.
 */
package com.priberia.molitvoslov;

import static com.priberia.molitvoslov.MainActivityTest.header;
import static com.priberia.molitvoslov.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentsActivityTest {

	/**
	 * Screens.next asserts that the started intent names ContentsActivity, so a row that opens a
	 * page or favourites fails here instead of later.
	 */
	static ContentsActivity openFromStart(int row) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		clickRow(main, row);
		return next(main, ContentsActivity.class);
	}

	@Test
	public void listShowsTitleAndNamesAndOpensPagesAndNestedLists() {
		// Row 17 is a JSON list. Its third entry is itself a list, which lets one test cover both
		// a page row and a nested list row.
		ContentsActivity contents = openFromStart(17);
		assertEquals("Молитвы разные", header(contents));
		assertEquals(Arrays.asList("Молитвы утренние", "Молитвы на сон грядущим", "Молитвы пред иконами Богородицы"),
				rows(contents));
		clickRow(contents, 0);
		InfoActivity info = next(contents, InfoActivity.class);
		assertEquals("file:///android_asset/Molitvy_utrennie.html",
				shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
		clickRow(contents, 2);
		ContentsActivity nested = next(contents, ContentsActivity.class);
		assertEquals("Молитвы пред иконами Богородицы", header(nested));
		assertEquals(2, rows(nested).size());
	}

	@Test
	public void addToFavouritesAppendsTheOpenedList() {
		ContentsActivity contents = openFromStart(17);
		menu(contents, R.id.add_to_selected);
		// a page opened from the list and left with back: the list is still what is added
		clickRow(contents, 0);
		menu(contents, R.id.add_to_selected);
		// Two adds give two equal entries joined by "___". Each entry is the list's title and its
		// JSON path after ";", and a duplicate is appended again, not skipped.
		assertEquals("Молитвы разные;JSON/Molitvy_raznye.json___Молитвы разные;JSON/Molitvy_raznye.json",
				prefs().getString("selected", null));
	}

	@Test
	public void backButtonClosesTheList() {
		ContentsActivity contents = openFromStart(16);
		contents.findViewById(R.id.backButton).performClick();
		assertTrue(contents.isFinishing());
	}

	@Test
	public void menuReadsOnSettingsAndOpensReadingAndAbout() {
		ContentsActivity contents = openFromStart(16);
		// Nothing is saved yet, so continue reading falls back to the morning prayers page, the
		// same default MainActivityTest checks.
		menu(contents, R.id.continue_reading);
		assertEquals("file:///android_asset/Molitvy_utrennie.html",
				nextIntent(contents).getStringExtra(MainActivity.SELECTED_FILE));
		menu(contents, R.id.about);
		assertEquals(AboutActivity.class.getName(), nextIntent(contents).getComponent().getClassName());
		// The list font starts at 10 pt, so one step up saves 11 and two steps down then save 9.
		menu(contents, R.id.increase_list_font);
		assertEquals(11, prefs().getInt("list_font_size_pt", 0));
		menu(contents, R.id.decrease_list_font);
		menu(contents, R.id.decrease_list_font);
		assertEquals(9, prefs().getInt("list_font_size_pt", 0));
		// Every value here starts at 0, so both Cancel and OK pick item 1. The orientation dialog
		// ends on item 1, which is portrait, hence the check below.
		dialogsSaveOnOkOnly(contents,
				new int[] {R.id.background, R.id.white_letters_brightness, R.id.line_height,
						R.id.change_language, R.id.change_orientation},
				new String[] {"background", "white_letters_brightness", "line_height", "language", "orientation"});
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, contents.getRequestedOrientation());
	}
}
