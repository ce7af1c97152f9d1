/*
 * Shows a table of contents loaded from a JSON asset, named in the launching intent, and lets the
 * user change display settings from an options menu. onCreate reads and parses the file into
 * parallel name and file arrays. It then builds the list through CustomListAdapter and
 * EventSelectedListener. onResume reapplies orientation, colours, header font and the list while
 * keeping the scroll position. Every setting lives in the "MyPrefsFile" preferences: menu items
 * write them and the drawing code reads them back each time the list is rebuilt.
 */
package com.priberia.molitvoslov;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentsActivity extends Activity {
	
	/**
	 * Title taken from the JSON root; it stays empty until parseJsonString succeeds, so a header
	 * set before parsing shows nothing.
	 */
	private String HEADER_TEXT = "";
	/**
	 * Item names; index i matches HTML_FILES[i], and parseJsonString fills both arrays together.
	 */
	private String[] HOLIDAYS;
	/**
	 * One file name per item, passed with HOLIDAYS to the adapter and the click listener so that a
	 * row's position selects its file.
	 */
	private String[] HTML_FILES;
	/**
	 * Backing list for the adapter, refilled from HOLIDAYS on each rebuild.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Pending choices of the settings dialogs. Each is seeded from the stored value when its
	 * dialog opens and changed by the single-choice callback. Only the OK button writes it to
	 * preferences, so Cancel leaves the stored setting unchanged.
	 */
	public static int new_background;
	public static int new_font_family;
	public static int new_font_weight;
	public static int new_language;
	public static int new_brightness;
	public static int new_orientation;
	
	/**
	 * Clears first so that repeated rebuilds do not append the same names twice.
	 */
	private void populateList() {
		if(!list.isEmpty()) list.clear();
		
		for (int index = 0; index < HOLIDAYS.length; index++) {
			list.add(HOLIDAYS[index]);			
		}
	}
	
	/**
	 * Builds a fresh adapter on each call so the rows are redrawn with the current preferences;
	 * onCreate, onResume and several menu actions call it. It also sets the header text size in
	 * points from "list_font_size_pt", which defaults to 10.
	 */
	private void createListView()
	{
		ListView lv = (ListView) findViewById(R.id.listView);
		populateList();
		CustomListAdapter adapter = new CustomListAdapter(ContentsActivity.this, R.layout.custom_list, R.layout.custom_list_image, list, HTML_FILES);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new EventSelectedListener(
		ContentsActivity.this, HOLIDAYS, HTML_FILES));
		
		SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		int list_font_size_pt = customSharedPreference.getInt("list_font_size_pt", 10);
		TextView tx = (TextView) findViewById(R.id.header);
		tx.setTextSize(TypedValue.COMPLEX_UNIT_PT, list_font_size_pt);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	     // Get the intent that started this activity
	     Intent intent = getIntent();
	        
	    // Name of the JSON asset to show, supplied by the intent that started this activity.
	    String holidaysFileName = intent.getStringExtra("com.priberia.molitvoslov.JSON_FILE");
	    String jsonString = readJsonFile(holidaysFileName);
        setContentView(R.layout.activity_contents);
		
		setHeaderText();
        // Parsing fills HEADER_TEXT, HOLIDAYS and HTML_FILES, which createListView below depends
        // on. setHeaderText runs above this line, so the title text appears only when onResume
        // calls setHeaderText again.
        parseJsonString(jsonString);
        TextView tx = (TextView) findViewById(R.id.header);
        // Tapping the header opens the same options menu as the menu button does.
        tx.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		ContentsActivity.this.openOptionsMenu();
    	    }
        });
        Button mb = (Button) findViewById(R.id.menuButton);
        mb.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		ContentsActivity.this.openOptionsMenu();
    	    }
        });
        Button bb = (Button) findViewById(R.id.backButton);
        bb.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		ContentsActivity.this.onBackPressed();
    	    }
        });
        createListView();
        ListView lv = (ListView) findViewById(R.id.listView);
	    lv.setOnItemClickListener(new EventSelectedListener(ContentsActivity.this, HOLIDAYS, HTML_FILES));
    }
    
    /**
     * Language 0, the first option of the language dialog, gets a bold serif face; any other value
     * loads "HirmIEUcs8.ttf" from assets. The header text is HEADER_TEXT in both cases.
     */
    public void setHeaderText() {
    	SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		int language = customSharedPreference.getInt("language", 0);
		TextView tx = (TextView) findViewById(R.id.header);
		Typeface face;
		if (language == 0) {
			face = Typeface.create(Typeface.SERIF, Typeface.BOLD);
			tx.setText(HEADER_TEXT);
			tx.setTypeface(face);
		}
		else {
			face = Typeface.createFromAsset(getAssets(), "HirmIEUcs8.ttf");
			tx.setText(HEADER_TEXT);
			tx.setTypeface(face);
		}
    }
    
    /**
     * Colours the header, the top bar and the page from the stored "background" index 0 to 6, the
     * same indices the background dialog and CustomListAdapter use. Any other value leaves these
     * colours as they were. Every call resets the list divider to grey at 1 pixel, and only index
     * 6 replaces it with black.
     */
    public void setHeaderBackground() {
		SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    	int bgcolour = customSharedPreference.getInt("background", 0);
    	
    	LinearLayout lay = (LinearLayout) findViewById(R.id.linearLayout);
		TextView tx = (TextView) findViewById(R.id.header);
		ListView lv = (ListView) findViewById(R.id.listView);
		LinearLayout lay_top = (LinearLayout) findViewById(R.id.topLayout);
		lv.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
	    lv.setDividerHeight(1);
    	
    	if (bgcolour == 0) {
			tx.setBackgroundColor(Color.parseColor("#EEEEEE"));
			lay_top.setBackgroundColor(Color.parseColor("#EEEEEE"));
			tx.setTextColor(Color.parseColor("#000000"));
			lay.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
		else if (bgcolour == 1) {
			tx.setBackgroundColor(Color.parseColor("#444444"));
			lay_top.setBackgroundColor(Color.parseColor("#444444"));
			tx.setTextColor(Color.parseColor("#b0b0b0"));
			lay.setBackgroundColor(Color.parseColor("#000000"));
		}
		else if (bgcolour == 2) {
			tx.setBackgroundColor(Color.parseColor("#ffea96"));
			lay_top.setBackgroundColor(Color.parseColor("#ffea96"));
			tx.setTextColor(Color.parseColor("#000000"));
			lay.setBackgroundColor(Color.parseColor("#fff6c2"));
		}
		else if (bgcolour == 3) {
			tx.setBackgroundColor(Color.parseColor("#CCCCCC"));
			lay_top.setBackgroundColor(Color.parseColor("#CCCCCC"));
			tx.setTextColor(Color.parseColor("#000000"));
			lay.setBackgroundColor(Color.parseColor("#e0e0e0"));
		}
		else if (bgcolour == 4) {
			tx.setBackgroundColor(Color.parseColor("#deb97e"));
			lay_top.setBackgroundColor(Color.parseColor("#deb97e"));
			tx.setTextColor(Color.parseColor("#000000"));
			lay.setBackgroundColor(Color.parseColor("#f5e9d6"));
		}
		else if (bgcolour == 5) {
			tx.setBackgroundColor(Color.parseColor("#8e9ffa"));
			lay_top.setBackgroundColor(Color.parseColor("#8e9ffa"));
			tx.setTextColor(Color.parseColor("#000000"));
			lay.setBackgroundColor(Color.parseColor("#cfd8ff"));
		}
		else if (bgcolour == 6) {
			tx.setBackgroundColor(Color.parseColor("#775c32"));
			lay_top.setBackgroundColor(Color.parseColor("#775c32"));
			tx.setTextColor(Color.parseColor("#000000"));
			lay.setBackgroundColor(Color.parseColor("#a68a5e"));
			lv.setDivider(new ColorDrawable(Color.parseColor("#000000")));
	        lv.setDividerHeight(1);
		}
    }
    
    /**
     * Reads the named asset one byte at a time into memory and decodes it with the platform
     * default charset. If opening or reading throws, the stack trace is printed and whatever was
     * read so far is returned; a file that cannot be opened yields an empty string.
     */
    private String readJsonFile(String filename) {
    	ByteArrayOutputStream outputStream =
    	         new ByteArrayOutputStream();

    	    AssetManager assetManager = getAssets();
    	    InputStream inputStream;
			try {
				inputStream = assetManager.open(filename);
				try {
					int currentByte = inputStream.read();
		 	        while (currentByte != -1) {
		 	            outputStream.write(currentByte);
		 	            currentByte = inputStream.read();
		 	        }
		 	        inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
    	    return outputStream.toString();
    }
    
    /**
     * Expects a root object with "title" and an array "list" of objects that each hold "name" and
     * "file". For example, {"title":"T","list":[{"name":"A","file":"a.html"}]} gives HEADER_TEXT
     * "T", HOLIDAYS ["A"] and HTML_FILES ["a.html"]. Both arrays are assigned only after the loop
     * finishes, so any error, which is printed and swallowed, leaves them as they were before.
     */
    private void parseJsonString(String jsonString) {
    	try {
			JSONObject root = new JSONObject(jsonString);
	    	JSONArray list = root.getJSONArray("list");
	    	HEADER_TEXT = root.getString("title");
	    	ArrayList<String> holidays = new ArrayList<String>();
	    	ArrayList<String> files = new ArrayList<String>();
	    	for (int i=0; i < list.length(); i++) {
	    		JSONObject obj = list.getJSONObject(i);
	    		holidays.add(obj.getString("name"));
	    		files.add(obj.getString("file"));
	    	}
	    	HOLIDAYS = holidays.toArray(new String[0]);
	    	HTML_FILES = files.toArray(new String[0]);
    	} catch (Exception e) {
			e.printStackTrace();
    	}
    }
    
    /**
     * Runs after onCreate and each time the activity returns to the front. The brightness and
     * line-height dialogs also call it directly to apply their new values.
     */
    @Override
	protected void onResume() {
    	super.onResume();

    	ListView lv = (ListView) findViewById(R.id.listView);
        			
    	// Save current scroll state
    	int index = lv.getFirstVisiblePosition();
    	// Records the first visible index and the pixel offset of its top edge so that rebuilding
    	// the adapter does not jump back to the top. For example, index 5 with top -12 restores
    	// row 5 scrolled 12 pixels up.
    	View topView = lv.getChildAt(0); // This view refers to first visible item in ListView
    	// With no rows laid out yet, child 0 is null and an offset of 0 is used.
    	int top = (topView == null) ? 0 : topView.getTop();
    	
    	setOrientation();
    	setHeaderBackground();
    	setHeaderText();
    	createListView();
    	lv.setSelectionFromTop(index, top);
	}
    
    /**
     * Stored values 0 and 1 pass straight to setRequestedOrientation, which Android reads as
     * landscape and portrait, matching the dialog's first two options. Value 2, the third option,
     * becomes SCREEN_ORIENTATION_UNSPECIFIED so the system decides. The default of 1 gives
     * portrait when nothing is saved.
     */
    public void setOrientation() {
		SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		int orientation = customSharedPreference.getInt("orientation", 1);
		setRequestedOrientation((orientation != 2) ? orientation : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
	
	/**
	 * The header and the menu button open the menu through this method. On screens larger than
	 * LARGE, the shared Configuration's size is set to LARGE for the duration of the superclass
	 * call and restored right after, so later reads of the configuration see the real size.
	 */
	@Override
	public void openOptionsMenu() {		
	    Configuration config = getResources().getConfiguration();
	    if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)>Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        int originalScreenLayout = config.screenLayout;
	        config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	        super.openOptionsMenu();
	        config.screenLayout = originalScreenLayout;
	    } else {
	        super.openOptionsMenu();
	    }
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.activity_contents, menu);
        return true;
    }
	
	/**
	 * Each handled branch returns true, and unknown ids go to the superclass. Items without a
	 * dialog commit at once; items with a dialog commit only from their OK button.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
		SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = customSharedPreference.edit();
		
		if (item.getItemId() == R.id.add_to_selected) {
			System.out.println(MainActivity.OPENED_FILE_TITLE);
			System.out.println(MainActivity.OPENED_HTML_FILE);
			// "selected" stores entries of the form "title;json file" joined by "___". For
			// example, "A;a.json" plus this page titled "B" from "b.json" becomes
			// "A;a.json___B;b.json".
			String current_selected = customSharedPreference.getString("selected", "");
			String new_selected = (current_selected != "") ? current_selected + "___" : current_selected;
			new_selected += HEADER_TEXT + ";" + getIntent().getStringExtra("com.priberia.molitvoslov.JSON_FILE");
			editor.putString("selected", new_selected);
			editor.commit();
            return true;
        }
		else if (item.getItemId() == R.id.continue_reading) {
			Intent i = new Intent();
		    i.setClass(ContentsActivity.this, InfoActivity.class);
		    // With no saved place, the reader opens a fixed default asset at position "0".
		    String url = customSharedPreference.getString("continue_reading_url", "file:///android_asset/Molitvy_utrennie.html");
		    String pos = customSharedPreference.getString("continue_reading_pos", "0");
		    i.putExtra("com.priberia.molitvoslov.SELECTED_FILE", url);
		    i.putExtra("com.priberia.molitvoslov.SCROLL_POSITION", pos);
		    startActivity(i);
            return true;
        }
		
		else if (item.getItemId() == R.id.about) {
			Intent i = new Intent();
		    i.setClass(ContentsActivity.this, AboutActivity.class);
		    startActivity(i);
            return true;
        }
		else if (item.getItemId() == R.id.background) {
			// Confirming a background writes the preference, recolours the header, and rebuilds
			// the list so the rows pick up the matching selector drawable.
			AlertDialog.Builder builder = new AlertDialog.Builder(ContentsActivity.this);
			builder.setTitle("Цвет фона");
			new_background = customSharedPreference.getInt("background", 0);
			builder.setSingleChoiceItems(MainActivity.bg_colors, new_background , new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        new_background = which;
			    }
			});
			builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					editor.putInt("background", new_background);
					editor.commit();
					setHeaderBackground();
					createListView();
			    }
			});
			AlertDialog dialog = builder.create();
			dialog.show();
            return true;
        }
		
		else if (item.getItemId() == R.id.white_letters_brightness) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ContentsActivity.this);
			builder.setTitle("Яркость белых букв");
			new_brightness = customSharedPreference.getInt("white_letters_brightness", 0);
			builder.setSingleChoiceItems(MainActivity.brightness_list, new_brightness , new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        new_brightness = which;
			    }
			});
			builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					editor.putInt("white_letters_brightness", new_brightness);
					editor.commit();
					// Calls onResume directly to redraw everything with the new brightness while
					// keeping the scroll position.
					ContentsActivity.this.onResume();
			    }
			});
			AlertDialog dialog = builder.create();
			dialog.show();
            return true;
        }
		else if (item.getItemId() == R.id.decrease_list_font) {
			// Moves the list font down by one point per tap from a default of 10, so 10 becomes 9.
			// createListView then applies the new size to the header and, through the adapter, to
			// the rows.
			int list_font_size_pt = customSharedPreference.getInt("list_font_size_pt", 10);
			editor.putInt("list_font_size_pt", list_font_size_pt - 1);
			editor.commit();
			createListView();
            return true;
        }
		else if (item.getItemId() == R.id.increase_list_font) {
			int list_font_size_pt = customSharedPreference.getInt("list_font_size_pt", 10);
			editor.putInt("list_font_size_pt", list_font_size_pt + 1);
			editor.commit();
			createListView();
            return true;
        }
		
		else if (item.getItemId() == R.id.line_height) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ContentsActivity.this);
			builder.setTitle("Межстрочный интервал");
			// The pending line height lives in MainActivity's static field rather than in this
			// class, and its default index is 2.
			MainActivity.new_line_height = customSharedPreference.getInt("line_height", 2);
			builder.setSingleChoiceItems(MainActivity.line_heights, MainActivity.new_line_height , new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        MainActivity.new_line_height = which;
			    }
			});
			builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					editor.putInt("line_height", MainActivity.new_line_height);
					editor.commit();
					ContentsActivity.this.onResume();
			    }
			});
			AlertDialog dialog = builder.create();
			dialog.show();
            return true;
        }
		
		else if (item.getItemId() == R.id.change_language) {
			CharSequence languages[] = new CharSequence[] {"Русский", "Церковнославянский"};
			AlertDialog.Builder builder = new AlertDialog.Builder(ContentsActivity.this);
			builder.setTitle("Выбрать язык");
			new_language = customSharedPreference.getInt("language", 0);
			builder.setSingleChoiceItems(languages, new_language , new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        new_language = which;
			    }
			});
			builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					editor.putInt("language", new_language);
					editor.commit();
					// Rebuilds the list so the adapter applies the new language to rows whose file
					// is not html, then refreshes the header font.
					createListView();
					setHeaderText();
			    }
			});
			AlertDialog dialog = builder.create();
			dialog.show();
            return true;
        }
		else if (item.getItemId() == R.id.change_orientation) {
			CharSequence orientations[] = new CharSequence[] {"Панорама", "Портрет", "Авто"};
			AlertDialog.Builder builder = new AlertDialog.Builder(ContentsActivity.this);
			builder.setTitle("Ориентация");
			// The saved value seeds both the checked row and the pending value, so pressing OK
			// without tapping a row saves the current setting again.
			int saved_orientation = customSharedPreference.getInt("orientation", 1);
			new_orientation = saved_orientation;
			builder.setSingleChoiceItems(orientations, saved_orientation , new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			        new_orientation = which;
			    }
			});
			builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	SharedPreferences customSharedPreference = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = customSharedPreference.edit();
					editor.putInt("orientation", new_orientation);
					editor.commit();
					// Reads the committed value back from preferences and applies it at once.
					setOrientation();
			    }
			});
			AlertDialog dialog = builder.create();
			dialog.show();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

}
