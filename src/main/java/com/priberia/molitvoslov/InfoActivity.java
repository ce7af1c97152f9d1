/*
 * Shows one HTML page in a full-screen WebView and lets the reader adjust how it looks, keeping
 * every setting in the "MyPrefsFile" preferences. onCreate reads the page URL and scroll offset
 * from the intent, sets the font size and the tap and long-press handling, attaches
 * JavaScriptInterface and loads the page. InfoWebClient restores the scroll offset once loading
 * finishes and turns "showpopup:" links into a dialog. onResume reapplies orientation and colors
 * on every return. Menu items and their dialogs write the preferences, and the back key, the back
 * button or a menu item save the reading place as continue_reading_url and continue_reading_pos.
 */
package com.priberia.molitvoslov;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URLDecoder;

public class InfoActivity extends Activity {
	
	/**
	 * Static so the listeners and InfoWebClient's delayed Runnable can reach the current view;
	 * each onCreate replaces it, so the most recently created InfoActivity owns it.
	 */
	private static WebView mWebView;
	//file path, with "file" at the beginning
	private static String mHtmlFile;
	private static Float mXDown, mYDown;
	/**
	 * Offset in pixels to restore after the page loads, where zero means no restore.
	 * onPageFinished clears it after use, so only the first load of the activity scrolls.
	 */
	private static int mScrollPosition;
	
	/**
	 * Pending choices of the setting dialogs. A radio click stores the index here and only the OK
	 * button writes it to preferences, so Cancel leaves the saved value as it was.
	 */
	public static int new_show_menu = 1, new_back_remembers = 1, new_orientation, new_allow_copying;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info);
		
		Intent intent = getIntent();
		mHtmlFile = intent.getStringExtra("com.priberia.molitvoslov.SELECTED_FILE");
		// The extra must be a decimal string. EventSelectedListener passes "0", and a missing or
		// non-numeric value makes parseInt throw.
		mScrollPosition = Integer.parseInt(intent.getStringExtra("com.priberia.molitvoslov.SCROLL_POSITION"));
		mWebView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = mWebView.getSettings();
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
		// Font size is stored per language under the key from getDefaultFontKey, with 25 before
		// anything has been saved.
		webSettings.setDefaultFontSize(prefs.getInt(getDefaultFontKey(), 25));
		//using JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		
		//set menu title font size
		TextView t = (TextView) findViewById(R.id.header);
		// Header text size is in points from list_font_size_pt, 10 by default.
		t.setTextSize(TypedValue.COMPLEX_UNIT_PT, prefs.getInt("list_font_size_pt", 10));
		
		//open menu
		Button menuButton = (Button) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		//back button
		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before onBackPressed because the activity finishes right after it, while
				// mWebView still holds the current URL and scroll offset.
				saveReadingPlaceOnBack();
				onBackPressed();
			}
		});
		//show/hide menu button
		int showMenuButton = prefs.getInt("show_menu_button", 1);
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
		// Only hiding happens here; the show_menu_button dialog later toggles visibility both
		// ways.
		if (showMenuButton == 0) { //hide
			topLayout.setVisibility(View.GONE);
		}
		
		mWebView.setWebViewClient(new InfoWebClient(this));
		
		//allow copying text setting
		mWebView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning true consumes the long press, so WebView starts no text selection;
				// that happens while allow_copying is 0, the default. The preference is read on
				// each press, so a change made in the dialog applies at once.
				return (getSharedPreferences("MyPrefsFile", 0).getInt("allow_copying", 0) == 0);
			}
		});
		
		mWebView.setHapticFeedbackEnabled(false); //disable vibration on long tap
		mWebView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				if (eventaction == MotionEvent.ACTION_DOWN) {
					// Down coordinates are kept so the up event can tell a tap from a drag.
					mXDown = event.getX();
					mYDown = event.getY();
				}
				else if (eventaction == MotionEvent.ACTION_UP) {
					//limit tap sensitivity
					Float cX = event.getX();
					Float cY = event.getY();
					// Squared distance avoids a square root. Moving 8 px right and 8 px down gives
					// 64 + 64 = 128 ≤ 144 and still counts as a tap, while 10 and 10 gives 200 and
					// is ignored as a drag.
					Float delta = (cX - mXDown)*(cX - mXDown) + (cY - mYDown)*(cY - mYDown);
					if (delta <= 12*12) { //allows an error of 12 px
						
						//tap on upper left to open menu
						//tap on right edge does paging
						if (cX > mWebView.getWidth()*2/3) {
							// On a 900 × 1600 px view, a tap with x above 600 pages up when y is
							// below 400 and pages down when y is above 1200, consuming the tap. A
							// tap in the middle band falls through, but it cannot reach the corner
							// check because x is already past a quarter of the width.
							int h = mWebView.getHeight();
							if (cY < h/4.0)       { mWebView.pageUp(false);   return true; }
							else if (cY > h*3/4.0) { mWebView.pageDown(false); return true; }
						}
						//tap on upper left corner is a menu button
						if (cX < mWebView.getWidth()/4 && cY < mWebView.getHeight()/4) {
							//Left upper corner open menu
							openOptionsMenu();
						}
					}
				}
				// Every case except paging returns false, so WebView still handles scrolling and
				// link taps itself.
				return false; //if false, then touches are not consumed
			}
		});
		
		//"injectedObject" is the object that gets the interface
		//all the public methods of the interface class can be accessed from Javascript
		// Page scripts reach the JavaScriptInterface getters under the name "injectedObject".
		mWebView.addJavascriptInterface(new JavaScriptInterface(this), "injectedObject");

		mWebView.loadUrl(mHtmlFile); //load HTML file
	}
	
	private class InfoWebClient extends WebViewClient {
		/**
		 * One dialog is built per client and reused for every popup; only its message changes.
		 */
		final private AlertDialog mDialog;
		
		InfoWebClient(Activity activity) {
			mDialog = new AlertDialog.Builder(activity).create();
			mDialog.setCanceledOnTouchOutside(true);
		}
		
		public void showPopup(String link) {
			// The message is the second colon-separated piece of the decoded URL, so
			// "showpopup:Hello" shows "Hello".
			String [] s = link.split(":");
			mDialog.setMessage(s[1]);
			mDialog.show();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("showpopup:")) {
				// Fallback text, used only if decoding throws.
				String decodedUrl = "Message";
				try {
					decodedUrl = URLDecoder.decode(url, "UTF-8"); //URL decode
				} catch (Exception e) {
					e.printStackTrace();
				}
				this.showPopup(decodedUrl);
				return true;
			}

			// All other links load in this same WebView rather than an outside app; returning true
			// tells WebView the load is handled here.
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onPageFinished (WebView view, String url) {
			System.out.println("onPageFinished");
			if (InfoActivity.mScrollPosition != 0) {
				// The scroll runs 800 ms after loading finishes instead of at once. Resetting the
				// offset afterwards means later link navigation in this view starts at the top.
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						mWebView.scrollTo(0, mScrollPosition);
						mScrollPosition = 0;
					}
				}, 800);
			}
		}
	}
	
	/**
	 * Colors the header, the top bar, the outer layout and the WebView for background codes 0 to
	 * 6; any other code leaves the current colors. The page itself can read the same code through
	 * JavaScriptInterface.backgroundCode.
	 */
	public void setBackground() {
		//---------------
		//All settings which are not formalised in CSS
		//---------------
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
		int code = prefs.getInt("background", 0);
		//set colors for different backgrounds
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		TextView header = (TextView) findViewById(R.id.header);
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
		
		if (code == 0) {
			header.setBackgroundColor(Color.parseColor("#EEEEEE"));
			topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		} else if (code == 1) {
			header.setBackgroundColor(Color.parseColor("#444444"));
			topLayout.setBackgroundColor(Color.parseColor("#444444"));
			header.setTextColor(Color.parseColor("#b0b0b0"));
			linearLayout.setBackgroundColor(Color.parseColor("#000000"));
			mWebView.setBackgroundColor(Color.parseColor("#000000"));
		} else if (code == 2) {
			header.setBackgroundColor(Color.parseColor("#ffea96"));
			topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#fff6c2"));
			mWebView.setBackgroundColor(Color.parseColor("#fff6c2"));
		} else if (code == 3) {
			header.setBackgroundColor(Color.parseColor("#CCCCCC"));
			topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#e0e0e0"));
			mWebView.setBackgroundColor(Color.parseColor("#e0e0e0"));
		} else if (code == 4) {
			header.setBackgroundColor(Color.parseColor("#deb97e"));
			topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#f5e9d6"));
			mWebView.setBackgroundColor(Color.parseColor("#f5e9d6"));
		} else if (code == 5) {
			header.setBackgroundColor(Color.parseColor("#8e9ffa"));
			topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#cfd8ff"));
			mWebView.setBackgroundColor(Color.parseColor("#cfd8ff"));
		} else if (code == 6) {
			header.setBackgroundColor(Color.parseColor("#775c32"));
			topLayout.setBackgroundColor(Color.parseColor("#775c32"));
			header.setTextColor(Color.parseColor("#000000"));
			linearLayout.setBackgroundColor(Color.parseColor("#a68a5e"));
			mWebView.setBackgroundColor(Color.parseColor("#a68a5e"));
		}
	}
	
	//React on return to the Activity
	@Override
	protected void onResume() {
		// Called on every return to the activity, so orientation or background changed elsewhere
		// take effect here.
		super.onResume();
		setOrientation();
		setBackground();
	}
	
	private void saveReadingPlaceOnBack() {
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
		// Saving is on unless back_remembers has been set to 0.
		if (prefs.getInt("back_remembers", 1) == 1) {
			SharedPreferences.Editor editor = prefs.edit();
			//save position
			editor.putString("continue_reading_url", mWebView.getUrl());
			// The vertical scroll offset in pixels is stored as a string.
			editor.putString("continue_reading_pos", Integer.toString(mWebView.getScrollY()));
			editor.commit();
		}
	}
	
	public void setOrientation() {
		// Stored values are the dialog indices 0 landscape, 1 portrait and 2 automatic. Indices 0
		// and 1 equal the platform's landscape and portrait orientation constants, so only 2 needs
		// mapping, to -1 (unspecified).
		int code = getSharedPreferences("MyPrefsFile", 0).getInt("orientation", 1);
		if (code == 2) {
			code = -1;  //-1 is automatic orientation
		}
		setRequestedOrientation(code);
	}
	
	public void openOptionsMenu() {
		//If screenLayout is above LARGE, menus are drawn too big.
		//Therefore screen size is temporarily changed to LARGE
		//while the menu is opened
		Configuration configuration = getResources().getConfiguration();
		// The size bits of screenLayout are compared, so only XLARGE, which is above LARGE, takes
		// this branch.
		if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
			int originalScreenLayout = configuration.screenLayout;
		    configuration.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
		    super.openOptionsMenu();
		    // The shared Configuration object is restored immediately so the temporary size
		    // affects only the menu being opened.
		    configuration.screenLayout = originalScreenLayout;
		} else {
		    super.openOptionsMenu();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//---------------
		//Create option menu
		//---------------
				
		//Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_info, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		//---------------
		//Option menu items processing
		//---------------
		
		//get preferences
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
		SharedPreferences.Editor editor = prefs.edit();
		WebSettings webSettings;
		AlertDialog.Builder alert;
		int fontSize;
		
		//Handle presses on the action bar items
		switch (item.getItemId()) {
			case R.id.decrease_font :
				webSettings = mWebView.getSettings();
				// Each press changes the size by one, applies it at once and saves it under the
				// current language's key.
				fontSize = webSettings.getDefaultFontSize() - 1;
				webSettings.setDefaultFontSize(fontSize);
				editor.putInt(getDefaultFontKey(), fontSize);
				editor.commit();
				return true;
			case R.id.increase_font :
				webSettings = mWebView.getSettings();
				fontSize = webSettings.getDefaultFontSize() + 1;
				webSettings.setDefaultFontSize(fontSize);
				editor.putInt(getDefaultFontKey(), fontSize);
				editor.commit();
				return true;
			case R.id.remember_place :
				editor.putString("continue_reading_url", mWebView.getUrl());
				editor.putString("continue_reading_pos", Integer.toString(mWebView.getScrollY()));
				editor.commit();
				return true;
			case R.id.add_to_selected :
				System.out.println(MainActivity.OPENED_FILE_TITLE);
				System.out.println(MainActivity.OPENED_HTML_FILE);
				String str = prefs.getString("selected", "");
				if (str != "") {
					str += "___";
				}
				// Entries are joined by "___", each as "title;file", for example
				// "A;a.html___B;b.html".
				editor.putString("selected", str + MainActivity.OPENED_FILE_TITLE + ";" + MainActivity.OPENED_HTML_FILE);
				editor.commit();
				return true;
			case R.id.change_orientation :
				final CharSequence[] orientationItems = new CharSequence[] {"Панорама",
						"Портрет", "Авто"};
		
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Ориентация");
				// The stored orientation index, 1 (portrait) by default, preselects the radio item
				// and seeds the pending choice.
				new_orientation = prefs.getInt("orientation", 1);
				builder.setSingleChoiceItems(orientationItems, new_orientation,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new_orientation = which;
							}
				});
				builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", 0).edit();
						editor.putInt("orientation", new_orientation);
						editor.commit();
						// Applies the new orientation at once rather than waiting for the next
						// onResume.
						setOrientation();
					}
				});		
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
				return true;
			case R.id.end :
				// Drops any existing "#fragment" before appending "#end", so repeated presses
				// never build "#a#end".
				String [] urlParts = mWebView.getUrl().split("#");
				mWebView.loadUrl(urlParts[0] + "#end");
				return true;
			case R.id.beginning :
				mWebView.scrollTo(0, 0);
				return true;
			case R.id.about :
				Intent intent = new Intent();
				intent.setClass(this, AboutActivity.class);
				this.startActivity(intent);
				return true;
			case R.id.show_menu_button :
				int display;
				final CharSequence[] items;
				//0 - hide (Скрыть)
				//1 - show (Показывать)
				display = prefs.getInt("show_menu_button", 1);
				
				items = new CharSequence[]{"Скрыть", "Показывать"};
		
				alert = new AlertDialog.Builder(this);
				alert.setTitle("Кнопка меню");
				// Seeded with the stored value so OK without any click saves the same value again.
				new_show_menu = display;
				alert.setSingleChoiceItems(items, display,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new_show_menu = which;
							}
				});
				alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", 0).edit();
						LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
						// Visibility changes immediately as well as being saved for the next
						// onCreate.
						if (new_show_menu == 0) { //hide
							topLayout.setVisibility(View.GONE);
						} else { //show
							topLayout.setVisibility(View.VISIBLE);
						}
						
						editor.putInt("show_menu_button", new_show_menu);
						editor.commit();
					}
				});		
				AlertDialog menuDialog = alert.create();
				menuDialog.show();
				return true;
			case R.id.allow_copying :
				final CharSequence[] itemsAllowCopying;
				//0 - deny
				//1 - allow
				display = prefs.getInt("allow_copying", 0);
				
				itemsAllowCopying = new CharSequence[]{"Запретить", "Разрешить"};
		
				AlertDialog.Builder builderAllowCopying = new AlertDialog.Builder(this);
				builderAllowCopying.setTitle("Копирование текста");
				// Same pending-choice pattern as above; the long-click listener reads the saved
				// value on its next long press.
				new_allow_copying = display;
				builderAllowCopying.setSingleChoiceItems(itemsAllowCopying, display,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new_allow_copying = which;
							}
				});
				builderAllowCopying.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				builderAllowCopying.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", 0).edit();
						editor.putInt("allow_copying", new_allow_copying);
						editor.commit();
					}
				});		
				AlertDialog alertDialog2 = builderAllowCopying.create();
				alertDialog2.show();
				return true;
			case R.id.back_remembers :
				final CharSequence[] backItems;
				//0 - deny (Нет)
				//1 - allow (Да)
				display = prefs.getInt("back_remembers", 1);
				
				backItems = new CharSequence[]{"Нет", "Да"};
		
				alert = new AlertDialog.Builder(this);
				alert.setTitle("Back запоминает место");
				// The default 1 matches the default that saveReadingPlaceOnBack and
				// dispatchKeyEvent use.
				new_back_remembers = display;
				alert.setSingleChoiceItems(backItems, display,
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new_back_remembers = which;
							}
				});
				alert.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = getSharedPreferences("MyPrefsFile", 0).edit();
						editor.putInt("back_remembers", new_back_remembers);
						editor.commit();
					}
				});		
				AlertDialog backDialog = alert.create();
				backDialog.show();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns default_font_size for language 0 and default_font_size_cs for any other value, so
	 * each language keeps its own size.
	 */
	private String getDefaultFontKey() {
		SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
		int set_language = prefs.getInt("language", 0);
		
		//separate font size for each language
		if (set_language == 0) {
			return "default_font_size";
		} else {
			return "default_font_size_cs";
		}
	}
	
	/**
	 * Volume keys turn pages, and the back key saves the reading place before normal handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {       
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (action == KeyEvent.ACTION_DOWN) {
                mWebView.pageUp(false);
            }
            // Both down and up are consumed, so the system volume never changes here; only
            // ACTION_DOWN turns the page.
            return true;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (action == KeyEvent.ACTION_DOWN) {
            	mWebView.pageDown(false);
            }
            return true;       
        case KeyEvent.KEYCODE_BACK:
        	 if (action == KeyEvent.ACTION_DOWN) {
        		 SharedPreferences prefs = getSharedPreferences("MyPrefsFile", 0);
        		 if (prefs.getInt("back_remembers", 1) == 1) {
	        		//remember place to read when back is pressed
	     			SharedPreferences.Editor editor = prefs.edit();
	     			editor.putString("continue_reading_url", mWebView.getUrl());
	     			editor.putString("continue_reading_pos", Integer.toString(mWebView.getScrollY()));
	     			editor.commit();
        		 }
        	 }
        	// The back event is passed on after saving, so normal back navigation still happens.
        	return super.dispatchKeyEvent(event);
        default:
            return super.dispatchKeyEvent(event);
        }       
    }
}
