package com.priberia.molitvoslov;

import static com.priberia.molitvoslov.MainActivityTest.header;
import static com.priberia.molitvoslov.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentsActivityTest {

	static ContentsActivity openFromStart(int row) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		clickRow(main, row);
		return next(main, ContentsActivity.class);
	}

	// C1
	@Test
	public void listShowsTitleAndNamesAndOpensPagesAndNestedLists() {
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
}
