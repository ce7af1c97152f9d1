/*
 * Out-of-range preference indexes fall back to defaults. A line height of 5 gives the default
 * "150%". A white-letters brightness of 6 or -1 gives "#999999", which differs from the "#595959"
 * returned when nothing is saved. Font family 2 gives "serif".
 */
package com.priberia.molitvoslov;

import static com.priberia.molitvoslov.Screens.prefs;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {

	@Test
	public void outOfRangeIndexesFallBack() {
		JavaScriptInterface page = new JavaScriptInterface(Robolectric.setupActivity(AboutActivity.class));
		assertEquals("150%", page.lineHeightString());
		assertEquals("#595959", page.whiteLettersColorString());
		prefs().edit().putInt("line_height", 5).putInt("white_letters_brightness", 6).putInt("font_family", 2).commit();
		assertEquals("150%", page.lineHeightString());
		assertEquals("#999999", page.whiteLettersColorString());
		assertEquals("serif", page.fontFamilyString());
		prefs().edit().putInt("white_letters_brightness", -1).commit();
		assertEquals("#999999", page.whiteLettersColorString());
	}
}
