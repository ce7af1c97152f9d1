/*
 * Robolectric tests for the reading screen, always opened through the start list so it receives
 * the intent MainActivity builds. A WebView shadow, registered with @Config, records pageUp and
 * pageDown calls in a static list that clearPaging empties before each test. This lets the
 * volume-key and tap-zone tests check paging without a renderer. The other tests drive the options
 * menu and its dialogs through Screens, then read back shared preferences, WebView settings, the
 * scroll position, loaded URLs and view colours.
 */
package com.priberia.molitvoslov;

import static com.priberia.molitvoslov.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = InfoActivityTest.PagingWebView.class)
public class InfoActivityTest {

	/**
	 * The page that open() reaches through start-list row 0, and also the URL saved as a reading
	 * place.
	 */
	static final String MORNING = "file:///android_asset/Molitvy_utrennie.html";

	/** The host's WebView, which also notes the paging that the app asks of it. */
	@Implements(WebView.class)
	public static class PagingWebView extends ShadowWebView {
		static List<String> pages = new ArrayList<String>();

		@Implementation
		protected boolean pageUp(boolean top) {
			pages.add("up");
			return true;
		}

		@Implementation
		protected boolean pageDown(boolean bottom) {
			pages.add("down");
			return true;
		}
	}

	@Before
	public void clearPaging() {
		// The list is static, so without this step calls from an earlier test would stay in it.
		PagingWebView.pages.clear();
	}

	/** The morning prayers, opened from the start list. */
	static InfoActivity open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		clickRow(main, 0);
		return next(main, InfoActivity.class);
	}

	/**
	 * Returns whether the activity consumed the key. The event carries only an action and a key
	 * code.
	 */
	static boolean key(Activity screen, int action, int code) {
		return screen.dispatchKeyEvent(new KeyEvent(action, code));
	}

	/**
	 * A down event at time 0 and an up event at time 10 ms. Equal points make a tap, and points
	 * far apart make a drag.
	 */
	static void touch(WebView web, float x1, float y1, float x2, float y2) {
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	@Test
	public void opensWithLanguageTextSizeAndRestoresPositionAfterLoad() {
		// Nothing saved gives 25. A Russian page reads "default_font_size", and language 1 reads
		// "default_font_size_cs" instead, 30 and 18 here.
		assertEquals(25, web(open()).getSettings().getDefaultFontSize());
		prefs().edit().putInt("default_font_size", 30).putInt("default_font_size_cs", 18).commit();
		assertEquals(30, web(open()).getSettings().getDefaultFontSize());
		prefs().edit().putInt("language", 1).commit();
		assertEquals(18, web(open()).getSettings().getDefaultFontSize());

		// The position is stored as a string of pixels and travels to InfoActivity as the
		// SCROLL_POSITION extra.
		prefs().edit().putString("continue_reading_url", MORNING).putString("continue_reading_pos", "120").commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		menu(main, R.id.continue_reading);
		InfoActivity info = next(main, InfoActivity.class);
		WebView web = web(info);
		// The Robolectric WebView loads nothing, so the page-finished callback is called by hand.
		// The saved position is still not applied right after it, only once the main looper has
		// run 800 ms later.
		shadowOf(web).getWebViewClient().onPageFinished(web, MORNING);
		assertEquals(0, web.getScrollY());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(120, web.getScrollY());
	}

	@Test
	public void textSizeStepsAreSavedPerLanguage() {
		InfoActivity info = open();
		// One step is 1 point, from 25 to 26, and it is applied to the WebView settings at once.
		menu(info, R.id.increase_font);
		assertEquals(26, web(info).getSettings().getDefaultFontSize());
		menu(info, R.id.increase_font);
		menu(info, R.id.decrease_font);
		assertEquals(26, prefs().getInt("default_font_size", 0));
		// After the language changes, the next step is saved under the "_cs" key and leaves the
		// Russian size at 26.
		prefs().edit().putInt("language", 1).commit();
		menu(info, R.id.decrease_font);
		assertEquals(25, prefs().getInt("default_font_size_cs", 0));
		assertEquals(26, prefs().getInt("default_font_size", 0));
	}

	@Test
	public void rememberPlaceSavesUrlAndPosition() {
		InfoActivity info = open();
		// Rounding is not involved: the scroll offset 300 is saved as the string "300".
		web(info).scrollTo(0, 300);
		menu(info, R.id.remember_place);
		assertEquals(MORNING, prefs().getString("continue_reading_url", null));
		assertEquals("300", prefs().getString("continue_reading_pos", null));
	}

	@Test
	public void backSavesPlaceOnlyWhenBackRemembers() {
		InfoActivity info = open();
		web(info).scrollTo(0, 40);
		// By default the back button saves the place before finishing. Item 0 of the
		// back_remembers dialog turns that off, so a back key press, down then up, finishes
		// without writing a URL.
		info.findViewById(R.id.backButton).performClick();
		assertTrue(info.isFinishing());
		assertEquals("40", prefs().getString("continue_reading_pos", null));

		prefs().edit().clear().commit();
		info = open();
		menu(info, R.id.back_remembers);
		ok(0);
		key(info, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		key(info, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		assertTrue(info.isFinishing());
		assertNull(prefs().getString("continue_reading_url", null));
	}

	@Test
	public void addToFavouritesAppendsTitleAndFile() {
		InfoActivity info = open();
		menu(info, R.id.add_to_selected);
		assertEquals("Молитвы утренние;Molitvy_utrennie.html", prefs().getString("selected", null));
		menu(info, R.id.add_to_selected);
		assertEquals("Молитвы утренние;Molitvy_utrennie.html___Молитвы утренние;Molitvy_utrennie.html",
				prefs().getString("selected", null));
	}

	@Test
	public void endLoadsEndAnchorAndBeginningScrollsToTop() {
		InfoActivity info = open();
		menu(info, R.id.end);
		// The anchor is added to the page URL once, not once per call, so two calls still load
		// "...html#end".
		menu(info, R.id.end);
		assertEquals(MORNING + "#end", shadowOf(web(info)).getLastLoadedUrl());
		web(info).scrollTo(0, 500);
		menu(info, R.id.beginning);
		assertEquals(0, web(info).getScrollY());
	}

	@Test
	public void menuButtonSettingHidesAndShowsTopBar() {
		InfoActivity info = open();
		View top = info.findViewById(R.id.topLayout);
		// Item 0 hides the top bar. The choice is saved, so a newly opened page starts hidden too,
		// and item 1 shows the bar again.
		menu(info, R.id.show_menu_button);
		ok(0);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, open().findViewById(R.id.topLayout).getVisibility());
		menu(info, R.id.show_menu_button);
		ok(1);
		assertEquals(View.VISIBLE, top.getVisibility());
	}

	@Test
	public void longPressIsConsumedUnlessCopyingAllowed() {
		InfoActivity info = open();
		WebView web = web(info);
		// A listener that returns true consumes the long press. After item 1 of allow_copying it
		// returns false, so the WebView handles the press itself.
		assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
		menu(info, R.id.allow_copying);
		ok(1);
		assertFalse(shadowOf(web).getOnLongClickListener().onLongClick(web));
	}

	@Test
	public void volumeKeysPageUpAndDown() {
		InfoActivity info = open();
		// Down and up both report the key as consumed, but only the down event pages. Two downs
		// and one up therefore give exactly ["up", "down"].
		assertTrue(key(info, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(key(info, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(key(info, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(Arrays.asList("up", "down"), PagingWebView.pages);
	}

	@Test
	public void tapZonesPageOrOpenMenuAndDragsAreNoTaps() {
		InfoActivity info = open();
		WebView web = web(info);
		// The host sizes the page: here its WebView has no renderer to do it
		ReflectionHelpers.setField(web, "mRight", 300);
		ReflectionHelpers.setField(web, "mBottom", 400);
		// On a 300x400 view: a tap near the top right pages up. A 5 px wobble near the bottom
		// still counts as a tap and pages down. A tap at mid-height on the right does nothing, and
		// a 60 px drag is not a tap.
		touch(web, 250, 50, 250, 50);
		touch(web, 250, 380, 255, 385);
		touch(web, 250, 200, 250, 200);
		touch(web, 250, 20, 250, 80);
		assertEquals(Arrays.asList("up", "down"), PagingWebView.pages);
		int windows = windows(info);
		// A tap in the top-left corner opens the options menu instead, which adds one window.
		touch(web, 20, 20, 20, 20);
		assertEquals(windows + 1, windows(info));
	}

	@Test
	public void popupLinkShowsItsTextAndOtherLinksLoadHere() {
		InfoActivity info = open();
		WebView web = web(info);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The text after "showpopup:" is percent-decoded into the message of an AlertDialog.
		// Returning true keeps the WebView from navigating.
		assertTrue(client.shouldOverrideUrlLoading(web, "showpopup:%D0%9F%D0%BE%D1%8F%D1%81%D0%BD%D0%B5%D0%BD%D0%B8%D0%B5"));
		assertTrue(dialog().isShowing());
		assertEquals("Пояснение", shadowOf(dialog()).getMessage().toString());
		String evening = "file:///android_asset/Molitvy_vechernie.html";
		// Any other URL is loaded into the same WebView, which again returns true.
		assertTrue(client.shouldOverrideUrlLoading(web, evening));
		assertEquals(evening, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backgroundOnFrameAndPageAndAbout() {
		// Background 1 is the black scheme: the page and the frame are black, and the top bar is
		// #444444.
		prefs().edit().putInt("background", 1).commit();
		InfoActivity info = open();
		assertEquals(Color.parseColor("#000000"), shadowOf(web(info)).getBackgroundColor());
		assertEquals(Color.parseColor("#000000"),
				((ColorDrawable) info.findViewById(R.id.linearLayout).getBackground()).getColor());
		assertEquals(Color.parseColor("#444444"),
				((ColorDrawable) info.findViewById(R.id.topLayout).getBackground()).getColor());
		menu(info, R.id.about);
		assertEquals(AboutActivity.class.getName(), nextIntent(info).getComponent().getClassName());
	}

	// The orientation dialog starts from the saved choice, or from portrait when none is saved
	@Test
	public void orientationOkKeepsSavedChoiceAndSavesNewOne() {
		InfoActivity info = open();
		menu(info, R.id.change_orientation);
		ok(-1);
		assertEquals(1, prefs().getInt("orientation", -1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, info.getRequestedOrientation());
		prefs().edit().putInt("orientation", 0).commit();
		menu(info, R.id.change_orientation);
		ok(-1);
		assertEquals(0, prefs().getInt("orientation", -1));
		menu(info, R.id.change_orientation);
		// Orientation items map as on the start list: 0 landscape, 1 portrait, 2 unspecified. A
		// dialog opened on a saved 0 and closed with OK alone keeps 0.
		ok(1);
		assertEquals(1, prefs().getInt("orientation", -1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, info.getRequestedOrientation());
		menu(info, R.id.change_orientation);
		ok(2);
		assertEquals(2, prefs().getInt("orientation", -1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, info.getRequestedOrientation());
	}
}
