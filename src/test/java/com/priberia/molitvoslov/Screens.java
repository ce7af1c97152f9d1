package com.priberia.molitvoslov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Acts as the host does: starts screens from their intents, clicks rows, menus and dialogs. */
class Screens {

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that the last startActivity of from asked for, created from that intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent nextIntent(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView);
	}

	static List<String> rows(Activity screen) {
		List<String> rows = new ArrayList<String>();
		ListView lv = list(screen);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) rows.add((String) lv.getAdapter().getItem(i));
		return rows;
	}

	static void clickRow(Activity screen, int position) {
		shadowOf(list(screen)).performItemClick(position);
	}

	static void menu(Activity screen, int itemId) {
		shadowOf(screen).clickMenuItem(itemId);
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks the item (none when negative), then the dialog's button. */
	static void answer(int item, int button) {
		AlertDialog dialog = dialog();
		if (item >= 0) shadowOf(dialog).clickOnItem(item);
		dialog.getButton(button).performClick();
		idle();
	}

	static void ok(int item) {
		answer(item, DialogInterface.BUTTON_POSITIVE);
	}

	static void cancel(int item) {
		answer(item, DialogInterface.BUTTON_NEGATIVE);
	}

	static WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.webView);
	}

	/** Windows shown: the options menu adds its panel. */
	static int windows(Activity screen) {
		return ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews().size();
	}

	static float pt(int points) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, points,
				RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
	}

	/** The settings dialogs of the start list's menu, and the preference each saves. */
	static final int[] START_LIST_SETTINGS = {R.id.background, R.id.bold_font, R.id.font_family,
			R.id.change_language, R.id.line_height, R.id.change_orientation, R.id.white_letters_brightness};
	static final String[] START_LIST_KEYS = {"background", "font_weight", "font_family",
			"language", "line_height", "orientation", "white_letters_brightness"};

	/** Each settings item opens a dialog: Cancel after a click keeps the saved value, OK saves it. */
	static void dialogsSaveOnOkOnly(Activity screen, int[] items, String[] keys) {
		for (int i = 0; i < items.length; i++) {
			int saved = prefs().getInt(keys[i], 0);
			menu(screen, items[i]);
			cancel(1 - saved);
			assertEquals(keys[i], saved, prefs().getInt(keys[i], saved));
			menu(screen, items[i]);
			ok(1 - saved);
			assertEquals(keys[i], 1 - saved, prefs().getInt(keys[i], -1));
		}
	}
}
