/*
 * Robolectric tests for the favourites screen, reached through start-list row 2 after the
 * "selected" preference is written. The preference holds entries separated by "___", each a title,
 * ";", and either an asset page name or a JSON list path. The tests check the rows shown, what a
 * click opens, how long-press moves and deletes rewrite the preference, the confirmation before
 * clearing all, the options menu, and the font of each row.
 */
package com.priberia.molitvoslov;

import static com.priberia.molitvoslov.MainActivityTest.font;
import static com.priberia.molitvoslov.MainActivityTest.header;
import static com.priberia.molitvoslov.MainActivityTest.row;
import static com.priberia.molitvoslov.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectedActivityTest {

	/**
	 * One page entry and one JSON list entry, so clicks can reach both InfoActivity and
	 * ContentsActivity.
	 */
	static final String TWO = "Молитвы утренние;Molitvy_utrennie.html___ПАСХА;JSON/Pasha.json";

	/**
	 * The preference is written before MainActivity is set up, so the favourites screen reads it
	 * when it is created.
	 */
	static SelectedActivity open(String selected) {
		prefs().edit().putString("selected", selected).commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		clickRow(main, 2);
		return next(main, SelectedActivity.class);
	}

	/** Long press on a row, then the context menu's item: 0 delete, 1 up, 2 down. */
	static void longPress(SelectedActivity selected, int position, int item) {
		// Uses the laid-out child at this index, which matches the adapter position only while the
		// list shows its first row at the top.
		list(selected).getChildAt(position).performLongClick();
		idle();
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void listsFavouritesThatOpenTheirPageOrList() {
		// An empty preference gives no rows. A page entry opens its asset URL, and a JSON entry
		// opens a list whose header is the entry's title.
		assertEquals(Collections.emptyList(), rows(open("")));
		SelectedActivity selected = open(TWO);
		assertEquals(Arrays.asList("Молитвы утренние", "ПАСХА"), rows(selected));
		clickRow(selected, 0);
		assertEquals("file:///android_asset/Molitvy_utrennie.html",
				nextIntent(selected).getStringExtra(MainActivity.SELECTED_FILE));
		clickRow(selected, 1);
		assertEquals("ПАСХА", header(next(selected, ContentsActivity.class)));
	}

	@Test
	public void longPressDeletesAndMovesUpAndDown() {
		SelectedActivity selected = open("A;a.html___B;b.html___C;c.html");
		// Trace: A,B,C; moving row 1 up gives B,A,C; moving row 1 (A) down gives B,C,A; deleting
		// row 0 leaves C,A. The screen's rows and the saved string change together.
		longPress(selected, 1, 1);
		assertEquals("B;b.html___A;a.html___C;c.html", prefs().getString("selected", null));
		longPress(selected, 1, 2);
		assertEquals("B;b.html___C;c.html___A;a.html", prefs().getString("selected", null));
		longPress(selected, 0, 0);
		assertEquals(Arrays.asList("C", "A"), rows(selected));
		assertEquals("C;c.html___A;a.html", prefs().getString("selected", null));
	}

	// The ends stay in place
	@Test
	public void firstDoesNotMoveUpAndLastDoesNotMoveDown() {
		SelectedActivity selected = open("A;a.html___B;b.html");
		// Moving the first row up or the last row down leaves the saved string as it was.
		longPress(selected, 0, 1);
		longPress(selected, 1, 2);
		assertEquals("A;a.html___B;b.html", prefs().getString("selected", null));
	}

	@Test
	public void clearAllAfterConfirmation() {
		SelectedActivity selected = open(TWO);
		menu(selected, R.id.clear_selected);
		// Neither dialog gets an item click. Cancel keeps the string, while OK stores an empty
		// string rather than removing the key and empties the list.
		cancel(-1);
		assertEquals(TWO, prefs().getString("selected", null));
		menu(selected, R.id.clear_selected);
		ok(-1);
		assertEquals("", prefs().getString("selected", null));
		assertEquals(Collections.emptyList(), rows(selected));
	}

	@Test
	public void menuHasStartListSettingsContinueReadingAndAbout() {
		SelectedActivity selected = open(TWO);
		menu(selected, R.id.continue_reading);
		assertEquals(InfoActivity.class.getName(), nextIntent(selected).getComponent().getClassName());
		menu(selected, R.id.about);
		assertEquals(AboutActivity.class.getName(), nextIntent(selected).getComponent().getClassName());
		// The list font starts at 10 pt: up saves 11, and down returns to 10.
		menu(selected, R.id.increase_list_font);
		assertEquals(11, prefs().getInt("list_font_size_pt", 0));
		menu(selected, R.id.decrease_list_font);
		assertEquals(10, prefs().getInt("list_font_size_pt", 0));
		dialogsSaveOnOkOnly(selected,
				START_LIST_SETTINGS, START_LIST_KEYS);
	}

	// An entry without ";" is skipped
	@Test
	public void entryWithoutSeparatorIsSkipped() {
		assertEquals(Arrays.asList("A", "C"), rows(open("A;a.html___broken___C;c.html")));
	}

	// Row fonts: a page follows its "CS_" prefix, anything else the language
	@Test
	public void rowFontFollowsPagePrefixOrLanguage() {
		// Row 0 has the prefix, so it gets the font even at language 0. Row 1 is a JSON list and
		// switches with the language. Row 2 is a page without the prefix and keeps the default
		// font at language 1. row() builds each view anew, so the language change shows without
		// recreating the screen.
		SelectedActivity selected = open("A;CS_Molitvy_utrennie.html___B;JSON/Pasha.json___C;Molitvy_utrennie.html");
		assertEquals("HirmIEUcs8.ttf", font((TextView) row(selected, 0).findViewById(R.id.textView)));
		assertNotEquals("HirmIEUcs8.ttf", font((TextView) row(selected, 1).findViewById(R.id.textView)));
		prefs().edit().putInt("language", 1).commit();
		assertEquals("HirmIEUcs8.ttf", font((TextView) row(selected, 1).findViewById(R.id.textView)));
		assertNotEquals("HirmIEUcs8.ttf", font((TextView) row(selected, 2).findViewById(R.id.textView)));
	}
}
