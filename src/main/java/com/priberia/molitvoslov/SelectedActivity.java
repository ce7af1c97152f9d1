/*
 * Shows the user's saved list of title-and-file entries, read from the "selected" string in the
 * "MyPrefsFile" preferences, and lets the user reorder, delete or clear those entries and change
 * display settings. fillListFromSettings parses the stored string into two parallel arrays, builds
 * the screen and calls createListView, which copies the titles into the shared static list and
 * attaches the adapter. Context-menu edits and the clear action rewrite the preference string and
 * then call fillListFromSettings again, so the screen always reflects the stored string. Option
 * dialogs keep the pending choice in static fields until OK commits it to preferences and
 * reapplies the affected views.
 */
package com.priberia.molitvoslov;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SelectedActivity extends Activity {
	
	 /**
	  * Static, so one list is shared by every instance of this activity; populateList empties and
	  * refills it, and the adapter is handed this same object.
	  */
	 final static List<String> list = new ArrayList<String>();  
	 /**
	  * HOLIDAYS and HTML_FILES are parallel: index i of one is the title for the file at index i
	  * of the other. fillListFromSettings replaces both together.
	  */
	 private String[] HOLIDAYS = new String[]{};
	 private String[] HTML_FILES = new String[]{};
	 
	 /**
	  * Copies the titles in order, so row i of the list matches HTML_FILES[i]. With no entries the
	  * list ends up empty.
	  */
	 private void populateList() {
	    if(!list.isEmpty())
	    	list.clear();
				
		for(int i=0; i < HOLIDAYS.length; i++){
			list.add(HOLIDAYS[i]);
		}
		
	}
	
	/**
	 * Needs the content view to be set already, because every findViewById here would return null
	 * otherwise. It is called again after each settings change to rebuild the adapter from the
	 * current arrays.
	 */
	private void createListView() {
		ListView lv = (ListView) findViewById(R.id.listView);
		
		populateList();
		
		lv.setAdapter(new CustomListAdapter(this, R.layout.custom_list, R.layout.custom_list_image, list, HTML_FILES)); 

		lv.setOnItemClickListener(new EventSelectedListener(this, HOLIDAYS, HTML_FILES));
		
		// Mode 0 is Context.MODE_PRIVATE; every method here opens the same "MyPrefsFile" store.
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
		
		TextView tv = (TextView) findViewById(R.id.header);
		// The size is read in points, with 10 pt used when nothing is stored yet.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, settings.getInt("list_font_size_pt", 10));
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, which runs inside fillListFromSettings; Android rejects
		// window features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		fillListFromSettings();
	}
	
	/**
	 * Language 0 uses the bold system serif face; any other value loads a font file from the app
	 * assets. The header text is the same in both branches, so only the typeface changes.
	 */
	public void setHeaderText() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
		TextView vw = (TextView) findViewById(R.id.header);
		
		 int language = settings.getInt("language", 0);
		 if(language == 0) {
			 Typeface tf = Typeface.create(Typeface.SERIF, Typeface.BOLD);
			 vw.setText("Избранное");
			 vw.setTypeface(tf);
		 } else {
			 Typeface tf = Typeface.createFromAsset(getAssets(),"HirmIEUcs8.ttf");
			 vw.setText("Избранное");
			 vw.setTypeface(tf);
		 }

	}
	 
		
	/**
	 * Resets the whole layout with setContentView, so every listener and colour is reapplied
	 * below; this is why it can be called again after each edit to refresh the screen.
	 */
	private void fillListFromSettings() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
		
		String selected = settings.getString("selected", "");
		System.out.println(selected);
		
		setContentView(R.layout.activity_selected);
		
		// Entries are stored as "title;file" joined by "___"
		if (selected != "") {
			// For example "A;a.html___B;b.html" splits into "A;a.html" and "B;b.html", giving
			// titles A, B and files a.html, b.html.
			String[] splitted = selected.split("___");
		
			ArrayList<String> holidays = new ArrayList<String>();
			ArrayList<String> html_files = new ArrayList<String>();
			
			for(int i=0; i < splitted.length; i++){
				String[] titleAndFile = splitted[i].split(";");
				// Pieces that do not split into exactly two parts, such as "A" or "A;b;c", are
				// skipped and appear in neither array.
				if(titleAndFile.length == 2) {
					System.out.println(titleAndFile[0]);
					System.out.println(titleAndFile[1]);
					
					holidays.add(titleAndFile[0]);
					html_files.add(titleAndFile[1]);
				}
							
			}
			
			// Arrays sized to the lists, so both have the same length after parsing.
			HOLIDAYS = holidays.toArray(new String[holidays.size()]);
			HTML_FILES = html_files.toArray(new String[html_files.size()]);
			
		} else {
			HOLIDAYS = new String[]{};
			HTML_FILES = new String[]{};
		}
		
		setHeaderText();

		TextView vw = (TextView) findViewById(R.id.header);
		// Tapping the header does the same as the menu button: it opens the options menu handled
		// by onOptionsItemSelected.
		vw.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		
		Button mv = (Button) findViewById(R.id.menuButton);
		mv.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		
		Button bv = (Button) findViewById(R.id.backButton);
		bv.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				// Runs the standard back behaviour, which finishes this activity.
				onBackPressed();
			}
		});
		
		createListView();

		ListView holidaysList = (ListView) findViewById(R.id.listView);
		
		// createListView has already set a listener with the same arrays; this replaces it with an
		// equivalent one.
		holidaysList.setOnItemClickListener(new EventSelectedListener(this, HOLIDAYS, HTML_FILES));
		// Enables the long-press menu built in onCreateContextMenu and handled in
		// onContextItemSelected.
		registerForContextMenu(holidaysList);
		
		setHeaderBackground();
		setHeaderText();
	}
	
	 /**
	  * Applies one of seven colour presets, indexed 0 to 6, to the header, the top bar and the
	  * outer layout. Any other stored value leaves those colours unchanged and sets only the
	  * divider.
	  */
	 public void setHeaderBackground() {
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
			int background = settings.getInt("background", 0);
			LinearLayout lw = (LinearLayout)findViewById(R.id.linearLayout);
			TextView vw = (TextView) findViewById(R.id.header);
			
			ListView lv = (ListView)findViewById(R.id.listView);
			
			LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
			// A 1-pixel grey divider is the default for every preset; preset 6 replaces it with
			// black below.
			lv.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
				lv.setDividerHeight(1);
				
			 if(background == 0) {
				 vw.setBackgroundColor(Color.parseColor("#EEEEEE"));
				 topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
				 vw.setTextColor(Color.parseColor("#000000"));

				 lw.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else if(background == 1) {
       		 vw.setBackgroundColor(Color.parseColor("#444444"));
       		 topLayout.setBackgroundColor(Color.parseColor("#444444"));

       		 vw.setTextColor(Color.parseColor("#b0b0b0"));
   				 lw.setBackgroundColor(Color.parseColor("#000000"));
       	 } else if(background == 2) {
       		 vw.setBackgroundColor(Color.parseColor("#ffea96"));
       		 topLayout.setBackgroundColor(Color.parseColor("#ffea96"));

    		 vw.setTextColor(Color.parseColor("#000000"));
			lw.setBackgroundColor(Color.parseColor("#fff6c2"));
       	 } else if(background == 3) {		 
       		 vw.setBackgroundColor(Color.parseColor("#CCCCCC"));
       		topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));

    		 vw.setTextColor(Color.parseColor("#000000"));
			lw.setBackgroundColor(Color.parseColor("#e0e0e0"));
       	 } else if(background == 4) {
       		 vw.setBackgroundColor(Color.parseColor("#deb97e"));
       		topLayout.setBackgroundColor(Color.parseColor("#deb97e"));

   		 	vw.setTextColor(Color.parseColor("#000000"));
			lw.setBackgroundColor(Color.parseColor("#f5e9d6"));
       	 } else if(background == 5) {
       		 vw.setBackgroundColor(Color.parseColor("#8e9ffa"));
       		topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));

    		 vw.setTextColor(Color.parseColor("#000000"));
			lw.setBackgroundColor(Color.parseColor("#cfd8ff"));
       	 } else if(background == 6) {
       		 vw.setBackgroundColor(Color.parseColor("#775c32"));
       		topLayout.setBackgroundColor(Color.parseColor("#775c32"));

    		 vw.setTextColor(Color.parseColor("#000000"));
			lw.setBackgroundColor(Color.parseColor("#a68a5e"));
				lv.setDivider(new ColorDrawable(Color.parseColor("#000000")));
				lv.setDividerHeight(1);
       	 }
	    }
	 
	 /**
	  * Item ids 0, 1 and 2 are the ids onContextItemSelected branches on, so they must stay in
	  * step with it.
	  */
	 @Override
		public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {    
	        menu.add(0, 0, 0, "Удалить");
	        menu.add(0, 1, 0, "Вверх");
	        menu.add(0, 2, 0, "Вниз");
	    }
	 
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			// info.position is the long-pressed row; it is used directly as an index into the
			// pieces of the stored string.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			
			SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
			String selected = settings.getString("selected", "");
		      
			SharedPreferences.Editor editor = settings.edit();

			// Splits the raw stored string again rather than using the parsed arrays, so the
			// result is written back in the same "___"-joined form.
			String[] splitted = selected.split("___");

				String new_str = "";
				
				System.out.println("itemId");
				System.out.println(item.getItemId());
				
				// 0 = remove, 1 = move up, 2 = move down
				if(item.getItemId() == 0) {
					// Keeps every piece except the pressed one, adding the separator before each
					// piece but the first. Removing position 1 from A___B___C gives A___C.
					for(int i=0; i < splitted.length; i++){
						if(i != info.position) {
							if(new_str != "") 
								new_str += "___";
							new_str += splitted[i];
						}
					}
				} else if(item.getItemId() == 1) {					
					// Swaps the pressed piece with the one above. For A___B___C and position 1:
					// i=0 takes B, i=1 takes A, i=2 keeps C, giving B___A___C. At position 0
					// neither swap branch matches, so the order is unchanged.
					for(int i=0; i < splitted.length; i++){
						if(i == info.position - 1) {
							if(new_str != "") 
								new_str += "___";
							new_str += splitted[i+1];
						} else if (i == info.position && info.position > 0) {
							if(new_str != "") 
								new_str += "___";
							new_str += splitted[i-1];
						} else {
							if(new_str != "") 
								new_str += "___";
							new_str += splitted[i];
						}
					}
				} else if(item.getItemId() == 2) {
					// Swaps the pressed piece with the one below. For A___B___C and position 1:
					// i=1 takes C, i=2 takes B, giving A___C___B. At the last position the first
					// condition fails and position+1 is never reached, so nothing moves.
					for(int i=0; i < splitted.length; i++){
						if(i == info.position && info.position < splitted.length - 1) {
							if(new_str != "") 
								new_str += "___";
							new_str += splitted[i+1];
						} else if (i == info.position + 1) {
							if(new_str != "") 
								new_str += "___";
							new_str += splitted[i-1];
						} else {
							if(new_str != "") 
								new_str += "___";
							new_str += splitted[i];
						}
					}
				}
				
				// commit writes synchronously, so the new string is stored before
				// fillListFromSettings reads it back.
				editor.putString("selected", new_str);
				editor.commit();
				
				// Rebuilds the screen from the stored string, so the list shows the new order or
				// the removal.
				fillListFromSettings();
			       
				return true;
		}
	
	/**
	 * Also called directly from several dialog OK handlers to reapply all display settings at
	 * once.
	 */
	@Override
	protected void onResume() {
		super.onResume();		
		
        ListView lv = (ListView) findViewById(R.id.listView);
			// The first visible row and the pixel offset of its top edge are saved before
			// createListView replaces the adapter, which would otherwise move the list back to the
			// top.
			int index = lv.getFirstVisiblePosition();
			View v = lv.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();

			setOrientation();
			setHeaderBackground();
			setHeaderText();
			createListView();
			
			// Restores the saved scroll place, for example row 12 sitting 30 pixels above the top
			// edge.
			lv.setSelectionFromTop(index, top);
	}
	

	/**
	 * Stored values 0 and 1 are passed straight through as the platform landscape and portrait
	 * constants; portrait is the default.
	 */
	public void setOrientation() {
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
		int orientation = settings.getInt("orientation", 1);
		
		// Index 2, the third dialog choice, becomes -1, the platform value for an unspecified
		// orientation, which lets the system choose.
		if(orientation == 2)
    		orientation = -1;
		
		setRequestedOrientation(orientation);
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.selected, menu);
		return true;
	}

    /**
     * Each holds the choice picked in an open dialog until OK stores it; Cancel leaves the stored
     * setting as it was, and the next opening of the dialog reloads the value from preferences.
     */
    public static int new_language, new_brightness, new_font_weight, new_background, new_orientation, new_font_family;
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.continue_reading:
			Intent intent = new Intent();
			intent.setClass(this, InfoActivity.class);
			
			// Falls back to a bundled asset page and position "0" when nothing has been read yet;
			// the position is stored and passed on as a string.
			String continue_reading_url = settings.getString("continue_reading_url", "file:///android_asset/Molitvy_utrennie.html");
			String continue_reading_pos = settings.getString("continue_reading_pos", "0");
			
			intent.putExtra("com.priberia.molitvoslov.SELECTED_FILE", continue_reading_url);
			intent.putExtra("com.priberia.molitvoslov.SCROLL_POSITION", continue_reading_pos);
			startActivity(intent);
			return true;
		// Changes the size by one point per tap with no limit applied here, then rebuilds the list
		// so the new size takes effect.
		case R.id.decrease_list_font:
			editor.putInt("list_font_size_pt", settings.getInt("list_font_size_pt", 10)-1);
			editor.commit();
			
			createListView();
			return true;
		case R.id.increase_list_font:
			editor.putInt("list_font_size_pt", settings.getInt("list_font_size_pt", 10)+1);
			editor.commit();
			
			createListView();
			return true;
		case R.id.about:
			Intent about = new Intent();
			about.setClass(this, AboutActivity.class);
			startActivity(about);
			return true;
			
		case R.id.change_language:		
			
			String[] language_list = {"Русский", "Церковнославянский"};
			
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Выбрать язык");
	        
	        // Preselects the stored language so the dialog opens on the current choice.
	        new_language = settings.getInt("language", 0);
	        
	        builder.setSingleChoiceItems(language_list, new_language, new DialogInterface.OnClickListener() {
	            
				public void onClick(DialogInterface dialog, int which) {
	            	new_language = which;
	            }
	        });
	        
	        builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
		    });
	        
	        // Stores the chosen language, then rebuilds the list and redraws the header typeface.
	        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
					SharedPreferences.Editor editor = settings.edit();
			        
			        editor.putInt("language", new_language);
			        editor.commit();
			        
			        createListView();
			        setHeaderText();
	            }
	        });
	        
	        AlertDialog alert = builder.create();
	        alert.show();
	        
			return true;
		case R.id.bold_font:
			
			final CharSequence[] bold_font_list = {"Нормальный", "Жирный"};
			
	        AlertDialog.Builder ab = new AlertDialog.Builder(this);
	        ab.setTitle("Жирность шрифта");
	        
	        // Same pattern as the language dialog: preselect the stored value, track clicks in the
	        // static field, save only on OK.
	        new_font_weight = settings.getInt("font_weight", 0);
	        
	        ab.setSingleChoiceItems(bold_font_list, new_font_weight, new DialogInterface.OnClickListener() {
	            
				public void onClick(DialogInterface dialog, int which) {
	            	new_font_weight = which;
	            }
	        });
	        
	        ab.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
		    });
	        
	        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
					SharedPreferences.Editor editor = settings.edit();
			        
			        editor.putInt("font_weight", new_font_weight);
			        editor.commit();
			        
					// Calls onResume directly to reapply all settings while keeping the scroll
					// place.
					onResume();
	            }
	        });
	        AlertDialog alert_bold_font = ab.create();
	        alert_bold_font.show();
			return true;
			
		case R.id.white_letters_brightness:
			
			AlertDialog.Builder ab_brightness = new AlertDialog.Builder(this);
	        ab_brightness.setTitle("Яркость белых букв");
	        
	        new_brightness = settings.getInt("white_letters_brightness", 0);
	        
	        // The choice labels come from MainActivity, so its list order defines the meaning of
	        // each stored index.
	        ab_brightness.setSingleChoiceItems(MainActivity.brightness_list, new_brightness, new DialogInterface.OnClickListener() {
	            
				public void onClick(DialogInterface dialog, int which) {
	            	new_brightness = which;
	            }
	        });
	        
	        ab_brightness.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
		    });
	        
	        ab_brightness.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
					SharedPreferences.Editor editor = settings.edit();
			        
			        editor.putInt("white_letters_brightness", new_brightness);
			        editor.commit();
			        
			        onResume();
	            }
	        });
	        AlertDialog alert_brightness = ab_brightness.create();
	        alert_brightness.show();
			           
			return true;
			
		case R.id.background:

			AlertDialog.Builder abg = new AlertDialog.Builder(this);
			abg.setTitle("Цвет фона");
	        
	        new_background = settings.getInt("background", 0);
	       
	        // Indexes in MainActivity.bg_colors must match the 0 to 6 presets in
	        // setHeaderBackground.
	        abg.setSingleChoiceItems(MainActivity.bg_colors, new_background, new DialogInterface.OnClickListener() {
	            
				public void onClick(DialogInterface dialog, int which) {
	            	new_background = which;
	            }
	        });
	        
	        abg.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
		    });
	        
	        abg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
				SharedPreferences.Editor editor = settings.edit();
		        
		        editor.putInt("background", new_background);
		        editor.commit();
		        
		        // Recolours the views and rebuilds the list, but, unlike onResume, does not
		        // restore the scroll place.
		        setHeaderBackground();
		        createListView();
	            }
	        });
	        AlertDialog alertBackground = abg.create();
	        alertBackground.show();
			return true;
			
		case R.id.change_orientation:

			final CharSequence[] orientation_list = {"Панорама", "Портрет", "Авто"};
			
	        AlertDialog.Builder aor = new AlertDialog.Builder(this);
	        aor.setTitle("Ориентация");
	        
	        new_orientation = settings.getInt("orientation", 1);
	        
	        // The dialog index is stored as is; setOrientation later maps 0, 1 and 2 to landscape,
	        // portrait and unspecified.
	        aor.setSingleChoiceItems(orientation_list, new_orientation, new DialogInterface.OnClickListener() {
	            
				public void onClick(DialogInterface dialog, int which) {
	            	new_orientation = which;
	            }
	        });
	        
	        aor.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
		    });
	        
	        aor.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
					SharedPreferences.Editor editor = settings.edit();
			        
			        editor.putInt("orientation", new_orientation);
			        editor.commit();
			        
			        // Only the orientation is reapplied; the other views are left as they are.
			        setOrientation();
	            }
	        });
	        AlertDialog alert_orientation = aor.create();
	        alert_orientation.show();
					           
			return true;			
			
		case R.id.clear_selected:

			// Asks for confirmation before wiping every saved entry.
			AlertDialog.Builder abuilder = new AlertDialog.Builder(this);
	        
	        abuilder.setTitle("Удалить всё из избранного");
	        
	        abuilder.setMessage("Вы действительно хотите удалить все элементы из избранного?");
	        
	        abuilder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
		    });
	        
	        abuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
					SharedPreferences.Editor editor = settings.edit();
			        
			        editor.putString("selected", "");
			        editor.commit();
			        
			        // With the stored string now empty, this rebuilds the screen with an empty
			        // list.
			        fillListFromSettings();
	            }
	        });
	        AlertDialog alertDialog = abuilder.create();
			alertDialog.show();
					           
			return true;
			
		case R.id.font_family:

			final CharSequence[] font_family_list = {"Serif", "Sans-serif"};
			
	        AlertDialog.Builder ab_font_family = new AlertDialog.Builder(this);
	        ab_font_family.setTitle("Стиль шрифта");
	        
	        new_font_family = settings.getInt("font_family", 0);
	        
	        ab_font_family.setSingleChoiceItems(font_family_list, new_font_family, new DialogInterface.OnClickListener() {
	            
				public void onClick(DialogInterface dialog, int which) {
	            	new_font_family = which;
	            }
	        });
	        
	        ab_font_family.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
		    });
	        
	        ab_font_family.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
					SharedPreferences.Editor editor = settings.edit();
			        
			        editor.putInt("font_family", new_font_family);
			        // Prints the new index to standard output after storing it but before commit.
			        System.out.println("Font-family");
			        System.out.println(new_font_family);
			        editor.commit();
			        
					onResume();
	            }
	        });
	        AlertDialog alert_font_family = ab_font_family.create();
	        alert_font_family.show();
			return true;
			
		case R.id.line_height:
			
			AlertDialog.Builder ablh = new AlertDialog.Builder(this);
			ablh.setTitle("Межстрочный интервал");
	        
	        // Line height defaults to index 2 when not yet stored; the pending choice lives in a
	        // static field of MainActivity instead of this class.
	        MainActivity.new_line_height = settings.getInt("line_height", 2);
	        
	        ablh.setSingleChoiceItems(MainActivity.line_heights, MainActivity.new_line_height, new DialogInterface.OnClickListener() {
	            
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.new_line_height = which;
	            }
	        });
	        
	        ablh.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
		    });
	       
	        ablh.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	SharedPreferences settings = getSharedPreferences("MyPrefsFile", 0);
					SharedPreferences.Editor editor = settings.edit();
			        
			        editor.putInt("line_height", MainActivity.new_line_height);
			        editor.commit();
			        
					onResume();
			        
	            }
	        });
	        AlertDialog alertline_height  = ablh.create();
	        alertline_height.show();
					           
			return true;

		}
		
		// Menu ids not handled above fall through to the default Activity handling.
		return super.onOptionsItemSelected(item);
	}
}
