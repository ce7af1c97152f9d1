/*
 * Opens the list item the user taps. Entries whose file name starts with "JSON" go to
 * ContentsActivity, and most other entries load from the app's assets in InfoActivity. Before
 * starting either one, it stores the name and title in MainActivity's static fields, where
 * InfoActivity's add-to-selected menu item reads them.
 */
package com.priberia.molitvoslov;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

//Choose action on item selection
public class EventSelectedListener implements OnItemClickListener {
	
	private Activity mActivity;
	/**
	 * Parallel to mTitles: the tapped position indexes both arrays, so both must have an entry for
	 * every list row.
	 */
	private String[] mHtmlFiles;
	private String[] mTitles;

	public EventSelectedListener(Activity activity, String[] titles, String[] htmlFiles) {
		mActivity = activity;
		mHtmlFiles = htmlFiles;
		mTitles = titles;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
		Intent intent = new Intent(); 
		// InfoActivity is the default target; the JSON and "selected" branches replace it before
		// starting.
		intent.setClass(mActivity, InfoActivity.class);
		if (mHtmlFiles[position].startsWith("JSON")) {
			//If it's JSON file, then start ContentsActivity.
			intent.setClass(mActivity, ContentsActivity.class);
			MainActivity.OPENED_HTML_FILE = mHtmlFiles[position];
			MainActivity.OPENED_FILE_TITLE = mTitles[position];
			intent.putExtra("com.priberia.molitvoslov.JSON_FILE", mHtmlFiles[position]);
			mActivity.startActivity(intent);
		} else if (mHtmlFiles[position] == "selected") {
			intent.setClass(mActivity, SelectedActivity.class);
			mActivity.startActivity(intent);
		} else {
			String fullFilePath = "file:///android_asset/" + mHtmlFiles[position];
			MainActivity.OPENED_HTML_FILE = mHtmlFiles[position];
			MainActivity.OPENED_FILE_TITLE = mTitles[position];
			intent.putExtra("com.priberia.molitvoslov.SELECTED_FILE", fullFilePath);
			intent.putExtra("com.priberia.molitvoslov.SCROLL_POSITION", "0");
			mActivity.startActivity(intent);
		}
	}
}
