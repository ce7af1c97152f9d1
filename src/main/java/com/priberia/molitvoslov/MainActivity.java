/*
 * Shows the prayer book's start screen: a list of section titles under a header, plus an options
 * menu of display settings. Every setting lives in one SharedPreferences file and is read back
 * where it is used, so the menu handlers only write a value and then rerun the code that applies
 * it. The "language" preference picks which pair of parallel title and file arrays feeds the list
 * and the row-click listener. Each choice dialog copies the stored value into a static field,
 * changes that field on every radio click and writes it to preferences only on OK. onResume
 * reapplies orientation, header colours, header text and the list, keeping the scroll position.
 */
package com.priberia.molitvoslov;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Intent extra keys carry the package name as a prefix; the continue-reading item sends
	 * SELECTED_FILE and SCROLL_POSITION to InfoActivity.
	 */
	public final static String JSON_FILE = "com.priberia.molitvoslov.JSON_FILE";
	public final static String SELECTED_FILE = "com.priberia.molitvoslov.SELECTED_FILE";
	public final static String SCROLL_POSITION = "com.priberia.molitvoslov.SCROLL_POSITION";
	/**
	 * Name of the preferences file that every method here opens with mode 0, so values written by
	 * the dialogs are read back from the same store.
	 */
	public final static String PREFS_NAME = "MyPrefsFile";
	public static final int DEFAULT_FONT_SIZE = 25;
	/**
	 * Header size in points used while "list_font_size_pt" has never been stored; the increase and
	 * decrease items step up or down by one from this value.
	 */
	public static final int DEFAULT_LIST_FONT_SIZE_PT = 10;
	/**
	 * Staging slots for the choice dialogs. Each is loaded from preferences when its dialog opens,
	 * overwritten by the radio-click listener and written back only by the OK listener. Cancel
	 * therefore leaves the stored setting as it was. Because each slot is reloaded on open, a
	 * stale staged value is not carried into the next dialog.
	 */
	public static int new_background;
	public static int new_brightness;
	public static int new_font_weight;
	public static int new_font_family;
	public static int new_line_height;
	public static int new_language;
	public static int new_orientation;
	/**
	 * Dialog labels whose positions are the stored "background" index. setHeaderBackground has one
	 * branch per position, 0 to 6, so a colour added here needs a matching branch there.
	 */
	public static final CharSequence[] bg_colors = {"Белый", "Чёрный", "Жёлтый", "Серый", "Бежевый", "Голубой", "Коричневый"};
	/**
	 * Parallel to brightness_colors: six labels and six hex colours paired by position, e.g. index
	 * 2 is "60%" with "#999999". The dialog stores only the position, under
	 * "white_letters_brightness".
	 */
	public static final CharSequence[] brightness_list = {"35%", "45%", "60%", "75%", "90%", "100%"};
	public static final String[] brightness_colors = {"#595959", "#737373", "#999999", "#bfbfbf", "#e6e6e6", "#ffffff"};
	/**
	 * Line spacing labels. The stored "line_height" is a position in this array and defaults to 2
	 * ("150%") when nothing has been saved.
	 */
	public static final CharSequence[] line_heights =  {"110%", "130%", "150%", "180%", "200%"};
	public static String OPENED_HTML_FILE = "";
	public static String OPENED_FILE_TITLE = "";
    
    /**
     * Russian section titles, paired by index with HTML_FILES; both arrays hold 31 entries.
     * createListView passes the two together to the row-click listener and the adapter, so an
     * entry added or removed in one must be mirrored at the same index in the other.
     */
    public static final String[] TYPES = new String[] {
	    	"Молитвы утренние",
	    	"Молитвы на сон грядущим",
	    	"Избранное",
	    	"Помянник",
	    	"Канон покаянный ко Господу нашему Иисусу Христу",
	    	"Канон молебный ко Пресвятой Богородице",
	    	"Канон Ангелу Хранителю",
	    	"Канон молебный Хранителю человеческия жизни Ангелу",
	    	"Акафист Иисусу Сладчайшему",
	    	"Канон умилительный Господу нашему Иисусу Христу",
	    	"Акафист Пресвятой Богородице",
	    	"Акафист святителю Николаю",
	    	"Три канона в соединении",
	    	"Последование ко Святому Причащению",
	    	"Благодарственные молитвы по Святом Причащении",
	    	"Канон за болящего",
	    	"ПАСХА",
	    	"Молитвы разные",
	    	"Избранные псалмы",
	    	"Акафисты",
	    	"Каноны",
	    	"Каноны на каждый день недели",
	    	"Тропари",
	    	"Молитвы пред иконами Богородицы",
	    	"Молитвы святым",
	    	"Богородичное правило",
	    	"Молитвословия о упокоении усопших",
	    	"Великий покаянный канон Андрея Критского",
	    	"Молитвенное правило преподобного Серафима Саровского",
	    	"Богослужебные тексты",
	    	"Объяснение десяти заповедей, данных Моисею (святитель Николай Сербский)"};
	
    /**
     * Asset names paired with TYPES by position. Plain names end in .html, names under JSON/ end
     * in .json, and index 2 holds the marker "selected" instead of a file name.
     */
    public static final String[] HTML_FILES = new String[] {
	    	"Molitvy_utrennie.html",
	    	"Molitvy_vechernie.html",
	    	"selected",
	    	"Pomyannik.html",
	    	"Kanon_pokayanniy_k_Iisusu.html",
	    	"Kanon_molebniy_k_Bogorodice.html",
	    	"Kanon_Angelu_Hranitelyu.html",
	    	"Kanon_Angelu_Hranitelyu2.html",
	    	"Akafist_Iisusu_Sladchayshemu.html",
	    	"Kanon_umilitelniy_k_Iisusu.html",
	    	"Akafist_Presvyatoy_Bogorodice.html",
	    	"Akafist_SvNikolayu.html",
	    	"Tri_kanona_k_prichastiyu.html",
	    	"Posledovanie_k_Prichascheniyu.html",
	    	"Blagodarstvennye_molitvy.html",
	    	"Kanon_za_bolyaschego.html",
	    	"JSON/Pasha.json",
	    	"JSON/Molitvy_raznye.json",
	    	"JSON/Izbrannye_psalmy.json",
	    	"JSON/Akafisty_ALL.json",
	    	"JSON/Kanony_ALL.json",
	    	"JSON/Kanony_Na_Kazhdiy_den_nedeli.json",
	    	"JSON/Tropari_ALL.json",
	    	"JSON/Molitvy_Bogorodice.json",
	    	"JSON/Molitvy_Svyatym.json",
	    	"Bogorodichnoe_pravilo.html",
	    	"JSON/Molitvy_o_usopshih.json",
	    	"JSON/Andrey_Kritskiy_Kanon.json",
	    	"Pravilo_Serafima_Sarovskogo.html",
	    	"JSON/Bogosluzhebnye_teksty.json",
	    	"10_zapovedey.html"};
	
    // Titles in the encoding of the Church Slavonic font
    public static final String[] CS_TYPES = new String[] {
	    	"\u041cl\u0442\u0432\u044b \u045c\u0442\u0440\u0454\u043d\u043d\u0456z",
	    	"\u041cl\u0442\u0432\u044b \u043d\u0430 \u04410\u043d\u044a \u0433\u0440z\u0434y\u0449\u044b\u043c\u044a",
	    	"\u0418#\u0437\u0431\u0440\u04301\u043d\u043d\u043e\u0435",
	    	"\u041f\u043e\u043cs\u043d\u043d\u0438\u043a\u044a",
	    	"\u041a\u0430\u043dH\u043d\u044a \u043f\u043e\u043a\u0430s\u043d\u043d\u044b\u0439 \u043a\u043e \u0433D\u0443 \u043da\u0448\u0435\u043c\u0443 \u0457}\u0441\u0443 \u0445r\u0442Y",
	    	"\u041a\u0430\u043dH\u043d\u044a \u043c\u043e\u043be\u0431\u043d\u044b\u0439 \u043a\u043e \u043f\u0440\u0435\u0441\u2122\u0451\u0439 \u0431\u0446d\u044d",
	    	"\u041a\u0430\u043dH\u043d\u044a \u0453\u0433G\u043b\u0443 \u0445\u0440\u0430\u043d\u04381\u0442\u0435\u043b\u044e",
	    	"\u0422\u0440\u04382 \u043a\u0430\u043dw1\u043d\u0430: \u043f\u043e\u043a\u0430s\u043d\u043d\u044b\u0439 \u043a\u043e \u0433D\u0443 \u043da\u0448\u0435\u043c\u0443 \u0457}\u0441\u0443 \u0445r\u0442Y, \u043c\u043e\u043be\u0431\u043d\u044b\u0439 \u043a\u043e \u043f\u0440\u0435\u0441\u2122\u0451\u0439 \u0431\u0446d\u044d, \u04383 \u0453\u0433G\u043b\u0443 \u0445\u0440\u0430\u043d\u04381\u0442\u0435\u043b\u044e.",
	    	"\u0490\u043aaf\u0456\u0441\u0442\u044a \u0441\u043b\u0430\u0434\u0447a\u0439\u0448\u0435\u043c\u0443 \u0433D\u0443 \u043da\u0448\u0435\u043c\u0443 \u0457}\u0441\u0443 \u0445r\u0442Y",
	    	"\u041a\u0430\u043dH\u043d\u044a \u045e\u043c\u0438\u043b\u04381\u0442\u0435\u043b\u044c\u043d\u044b\u0439 \u043a\u043e \u0433D\u0443 \u043da\u0448\u0435\u043c\u0443 \u0457}\u0441\u0443 \u0445r\u0442Y",
	    	"\u0490\u043aaf\u0456\u0441\u0442\u044a \u043f\u0440\u0435\u0441\u2122\u0451\u0439 \u0432L\u0447\u0446\u044d \u043da\u0448\u0435\u0439 \u0431\u0446d\u044d",
	    	"\u0490\u043aaf\u0456\u0441\u0442\u044a \u0441\u2122\u04381\u0442\u0435\u043b\u044e \u0445r\u04420\u0432\u0443 \u043d\u0456\u043a\u043e\u043ba\u044e \u0447\u0443\u0434\u043e\u0442\u04320\u0440\u0446\u0443",
	    	"\u041f\u043e\u0441\u043b\u0451\u0434\u043e\u0432\u0430\u043d\u0456\u0435 \u043a\u043e \u0441\u21220\u043c\u0443 \u043f\u0440\u0438\u0447\u0430\u0449e\u043d\u0456\u044e",
	    	"\u0411l\u0433\u043e\u0434a\u0440\u0441\u0442\u0432\u0454\u043d\u043d\u044bz \u043cl\u0442\u0432\u044b \u043f\u043e \u0441\u2122\u0451\u043c\u044a \u043f\u0440\u0438\u0447\u0430\u0449e\u043d\u0456\u0438",
	    	"\u041f\u04301\u0441\u0445\u0430",
	    	"\u041cl\u0442\u0432\u044b \u0440\u2020\u0437\u043d\u044bz",
	    	"\u0418#\u0437\u0431\u0440\u04301\u043d\u043d\u0456\u0438 p\u0430\u043b\u043c\u04382",
	    	"\u041a\u0430fj\u0441\u043c\u0430 \u0441\u0435\u0434\u043c\u0430z\u043d\u04301\u0434\u0435\u0441z\u0442\u044c, \u04377i"};
	
    /**
     * Church Slavonic counterpart of HTML_FILES, paired by index with CS_TYPES. Both hold 18
     * entries, so switching language changes the list from 31 rows to 18. Index 2 again holds the
     * "selected" marker.
     */
    public static final String[] CS_HTML_FILES = new String[] {
	    	"CS_Molitvy_utrennie.html",
	    	"CS_Molitvy_vechernie.html",
	    	"selected",
	    	"CS_Pomyannik.html",
	    	"CS_Kanon_pokayanniy_k_Iisusu.html",
	    	"CS_Kanon_molebniy_k_Bogorodice.html",
	    	"CS_Kanon_Angelu_Hranitelyu.html",
	    	"CS_Tri_Kanona.html",
	    	"CS_Akafist_Iisusu_Sladchayshemu.html",
	    	"CS_Kanon_umilitelniy_k_Iisusu.html",
	    	"CS_Akafist_Presvyatoy_Bogorodice.html",
	    	"CS_Akafist_SvNikolayu.html",
	    	"CS_Posledovanie_k_Prichascheniyu.html",
	    	"CS_Blagodarstvennye_molitvy.html",
	    	"JSON/CS_Pasha.json",
	    	"JSON/CS_Molitvy_raznye.json",
	    	"JSON/CS_Izbrannye_psalmy.json",
	    	"CS_Kathisma_17.html"};
		        
    /**
     * One list shared by every adapter this class creates. The reference never changes;
     * populateList replaces only its contents, so an adapter built earlier sees the new titles as
     * well.
     */
    final static List<String> list = new ArrayList<String>();    
    
    /**
     * Refills the shared list with the titles for the stored language. A value of 0, which is also
     * the default when the key is unset, uses TYPES; any other value uses CS_TYPES.
     */
    private void populateList()    
    {  	
        // Read the selected language
	    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);	    	    
	    int language = settings.getInt("language", 0);

    	// clear list
     	if (!list.isEmpty()) {
     	    // Clearing first stops repeated calls, one per onResume and one per setting change,
     	    // from appending a second copy of the titles.
     	    list.clear();
     	}
     	
     	if (language == 0) {
     		// Include values from String[] 
     		for (int i = 0; i < TYPES.length; i++) {     			     			
    	    	list.add(TYPES[i]);
    	    }
     	} else {     		
     		// Include values from String[] 
     		for (int i = 0; i < CS_TYPES.length; i++) {     			     			
    	    	list.add(CS_TYPES[i]);
    	    }
     	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The no-title window request above must come before setContentView, because Android
        // rejects window features once content has been added.
        setContentView(R.layout.activity_main);
        
        // Build the list
        createListView();                
        
        // Add link to push the menu button
        TextView tv = (TextView) findViewById(R.id.header);
        // Tapping the header or the menu button calls the overridden openOptionsMenu below, so
        // both routes get its large-screen handling.
        tv.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
            	openOptionsMenu();            	
            }
        });
        
        Button b = (Button) findViewById(R.id.menuButton);
        b.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
            	openOptionsMenu();
            }
        });
        
    }
    
    /**
     * Builds the list's adapter and click listener from the stored language, then applies the
     * header font size. It runs from onResume, from the background and language dialogs and after
     * each font-size step. Each call replaces both the adapter and the listener, so repeated calls
     * are expected.
     */
    private void createListView() {
    	ListView lv = (ListView) findViewById(R.id.listView);		    	
    	// Populate the list
    	populateList();		    	
    	
    	// Define type of the list
    	CustomListAdapter adapter;
    	EventSelectedListener el;
    	
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    	int language = settings.getInt("language", 0);
    	
    	// Example: with "language" = 1 the listener and adapter both get CS_TYPES and
    	// CS_HTML_FILES, and populateList has put 18 rows into the shared list. With 0 they get
    	// the Russian arrays and 31 rows. This test must agree with the one in populateList, which
    	// reads the same key.
    	if (language == 0) {
    		el = new EventSelectedListener(this, TYPES, HTML_FILES);
		    adapter = new CustomListAdapter(this, R.layout.custom_list, R.layout.custom_list_image, list, HTML_FILES);	    		
    	} else {
    		el = new EventSelectedListener(this, CS_TYPES, CS_HTML_FILES);
		    adapter = new CustomListAdapter(this, R.layout.custom_list, R.layout.custom_list_image, list, CS_HTML_FILES);		    
    	}    	       
    	
    	// Installing a new adapter drops the previous one; both held the same shared list object.
    	lv.setAdapter(adapter);	    	
    	lv.setOnItemClickListener(el);
    	    	
    	// Set the font size
    	TextView tv = (TextView) findViewById(R.id.header);
    	// The size is applied in points (COMPLEX_UNIT_PT), and only to the header here. With the
    	// default, the header is 10 pt.
    	tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, settings.getInt("list_font_size_pt", DEFAULT_LIST_FONT_SIZE_PT));
    }
    
    @Override
    public void openOptionsMenu() {
        // When the screen-size bits exceed SCREENLAYOUT_SIZE_LARGE, the screen is reported as
        // large while the framework opens the menu, and the original bits are then put back. This
        // edits the live Configuration from getResources, so the restore has to follow the super
        // call directly.
        Configuration config = getResources().getConfiguration();
            if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)>
            Configuration.SCREENLAYOUT_SIZE_LARGE){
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }
        
    @Override
	protected void onResume() {
    	super.onResume();
    	System.out.println("MainActivity onResume called!!!");
    	
    	//Save the current position
        ListView lv = (ListView) findViewById(R.id.listView);
        // The first visible row and its pixel offset are captured before createListView installs a
        // new adapter. Example: if row 5 is first and scrolled 30 px out of view, top is -30, and
        // setSelectionFromTop(5, -30) later brings back the same view.
        int index = lv.getFirstVisiblePosition();
        View v = lv.getChildAt(0);
        // An empty list has no child at position 0, so the offset falls back to 0.
        int top = (v == null) ? 0 : v.getTop();
    	
        // All settings are reapplied on every resume, so a value written to this preferences file
        // while another activity was in front is picked up here.
        setOrientation();
		setHeaderBackground();   		
		setHeaderText();
    	createListView();
    	
    	//Restore the position
    	lv.setSelectionFromTop(index, top);
	}
    
    /**
     * Converts the stored dialog position into a value for setRequestedOrientation. Positions 0
     * and 1 pass through unchanged, and only 2 becomes -1. With nothing stored, the default 1
     * keeps the screen in portrait.
     */
    public void setOrientation() {
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    	int orientation = settings.getInt("orientation", 1);
    	// Convert value to the constant, applicable in setRequestedOrientation
    	// SCREEN_ORIENTATION_LANDSCAPE = 0;
    	// SCREEN_ORIENTATION_PORTRAIT = 1;
    	// SCREEN_ORIENTATION_UNSPECIFIED = -1;
    	if (orientation == 2) {    		
    		orientation = -1;    		
    	}
    	setRequestedOrientation(orientation);
    }
    
    /**
     * Both branches set the same header text; only the typeface differs. Language 0 gets a bold
     * system serif, and any other value gets the Church Slavonic font, loaded from the app's
     * assets on each call.
     */
    public void setHeaderText() {
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);    	    	  	    
    	TextView tv = (TextView) findViewById(R.id.header);
    	
    	int language = settings.getInt("language", 0);
    	
    	if (language == 0) {    		
    		Typeface type = Typeface.create(Typeface.SERIF, Typeface.BOLD);    		
    		String header = "Молитвослов"; 
     	    tv.setText(header); 
     	   tv.setTypeface(type);
    	} else {
    		Typeface type = Typeface.createFromAsset(getAssets(), "HirmIEUcs8.ttf");    		
    		String header = "Молитвослов"; 
     	    tv.setText(header); 
     	    
     	   tv.setTypeface(type);
    	}	    	    	
    }
    
    /**
     * Paints the header, the top bar and the body for the stored "background" index. In every
     * branch the header and the top bar share one colour, while the body gets its own. The header
     * text colour is set in the same branch.
     */
    public void setHeaderBackground() {
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    	int background = settings.getInt("background", 0);
    	
    	LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout);
    	TextView tv = (TextView) findViewById(R.id.header);
    	ListView lv = (ListView) findViewById(R.id.listView);    	    	
    			
    	LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);    	
    	
    	// The grey divider is set first on every call, so leaving choice 6, which switches it to
    	// black, brings back the usual line. A stored value outside 0 to 6 matches no branch, and
    	// only this divider change is applied.
    	lv.setDivider(new ColorDrawable(Color.parseColor("#6e6e6e")));
    	lv.setDividerHeight(1);
    	
    	if (background == 0) {    		
    		tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
    		topLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
    		tv.setTextColor(Color.parseColor("#000000"));    		
    		ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
    	} else if (background == 1) {
    		tv.setBackgroundColor(Color.parseColor("#444444"));
    		topLayout.setBackgroundColor(Color.parseColor("#444444"));
    		tv.setTextColor(Color.parseColor("#b0b0b0"));    		
    		ll.setBackgroundColor(Color.parseColor("#000000"));
    	} else if (background == 2) {
    		tv.setBackgroundColor(Color.parseColor("#ffea96"));
    		topLayout.setBackgroundColor(Color.parseColor("#ffea96"));
    		tv.setTextColor(Color.parseColor("#000000"));    		
    		ll.setBackgroundColor(Color.parseColor("#fff6c2"));
    	} else if (background == 3) {
    		tv.setBackgroundColor(Color.parseColor("#CCCCCC"));
    		topLayout.setBackgroundColor(Color.parseColor("#CCCCCC"));
    		tv.setTextColor(Color.parseColor("#000000"));
    		ll.setBackgroundColor(Color.parseColor("#e0e0e0"));
    	} else if (background == 4) {
    		tv.setBackgroundColor(Color.parseColor("#deb97e"));
    		topLayout.setBackgroundColor(Color.parseColor("#deb97e"));
    		tv.setTextColor(Color.parseColor("#000000")); 
    	    ll.setBackgroundColor(Color.parseColor("#f5e9d6"));
    	} else if (background == 5) {
    		tv.setBackgroundColor(Color.parseColor("#8e9ffa"));
    		topLayout.setBackgroundColor(Color.parseColor("#8e9ffa"));
    		tv.setTextColor(Color.parseColor("#000000")); 
    	    ll.setBackgroundColor(Color.parseColor("#cfd8ff"));
    	} else if (background == 6) {
    		// Brown is the only choice that also changes the divider, overriding the grey set
    		// above.
    		tv.setBackgroundColor(Color.parseColor("#775c32"));
    		topLayout.setBackgroundColor(Color.parseColor("#775c32"));
    		tv.setTextColor(Color.parseColor("#000000")); 
    	    ll.setBackgroundColor(Color.parseColor("#a68a5e"));
    	    lv.setDivider(new ColorDrawable(Color.parseColor("#000000")));
        	lv.setDividerHeight(1);
    	}
    }
    
	/**
	 * Dialog items share one pattern: load the stored value into a static field, show a
	 * single-choice list with that position checked, update the field on each click, and on OK
	 * commit it and reapply. Items without a dialog write and reapply at once. Every handled item
	 * returns true.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Use preferences for configuration array    	
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    	// This editor is used only by the font-size items; each dialog's OK listener opens its own
    	// editor.
    	SharedPreferences.Editor editor = settings.edit();
    	
        // Handle item selection
        switch (item.getItemId()) {            		
        	case R.id.continue_reading:        		        		        		
        		
        		Intent intent = new Intent();
        	    intent.setClass(MainActivity.this, InfoActivity.class);
        	    // If nothing has been saved yet, reading resumes at the morning prayers asset page
        	    // with position "0". The position stays a String and is passed to InfoActivity
        	    // unchanged.
        	    String url = settings.getString("continue_reading_url", "file:///android_asset/Molitvy_utrennie.html");
        	    String pos = settings.getString("continue_reading_pos", "0");
        	    intent.putExtra(SELECTED_FILE, url);  
        	    intent.putExtra(SCROLL_POSITION, pos);
                startActivity(intent);
        	    return true;        
            case R.id.background:{
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle("Цвет фона");
            	
            	// Preselects the stored colour, so the checked radio item matches the current
            	// look.
            	new_background = settings.getInt("background", 0);
            	
            	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position in bg_colors, the same index that
                        // setHeaderBackground branches on.
                        new_background = which;
                    }
                };
                
                builder.setSingleChoiceItems(bg_colors, new_background, clickListener);
                
                DialogInterface.OnClickListener clickNegativeListener = new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int which) {
                        // Not change anything
                    }
                };
                
                // Cancel only closes the dialog. The staged value is reloaded from preferences the
                // next time the dialog opens, so a cancelled choice is never saved.
                builder.setNegativeButton("Отмена", clickNegativeListener);
            	
                DialogInterface.OnClickListener clickPositiveListener = new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		            	SharedPreferences.Editor editor = settings.edit();                                        
                        editor.putInt("background", new_background);                    
                        // commit writes synchronously, and the new value is in place before
                        // setHeaderBackground and createListView read it back.
                        editor.commit(); 
                        
                        // Only the colours and the list are redone here; orientation and header
                        // text stay as they are.
                        setHeaderBackground();
                        createListView();                        
					}
				};
				
				builder.setPositiveButton("OK", clickPositiveListener);
                
                AlertDialog dialog = builder.create();
            	dialog.show();            	
            	
        		return true;
        	}
            case R.id.bold_font:{
            	CharSequence[] font_list = {	                    
                	    "Нормальный",
                	    "Жирный"};	                	
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle("Жирность шрифта");
            	
            	// Font weight and family are not used on this screen. onResume is still rerun,
            	// rebuilding the list, so that every display setting is reapplied.
            	new_font_weight = settings.getInt("font_weight", 0);
            	
            	DialogInterface.OnClickListener clickListener =
                        new DialogInterface.OnClickListener() {                
                        public void onClick(DialogInterface dialog, int which) {
                            new_font_weight = which;
                        }
                        };
                
                // The stored value is the position in font_list: 0 for normal, 1 for bold.
                builder.setSingleChoiceItems(font_list, new_font_weight, clickListener);
                
                DialogInterface.OnClickListener clickNegativeListener =
                        new DialogInterface.OnClickListener() {                
                        public void onClick(DialogInterface dialog, int which) {
                            // Not change anything
                        }
                        };
                
                        builder.setNegativeButton("Отмена", clickNegativeListener);
            	
                DialogInterface.OnClickListener clickPositiveListener =
                        new DialogInterface.OnClickListener() {                
                        public void onClick(DialogInterface dialog, int which) {
                        	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                        	SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("font_weight", new_font_weight);                    
                            editor.commit();                             
                            // Calling onResume directly rebuilds the list and keeps
                            // the scroll position. The same pattern is used for the family, line
                            // height and brightness items.
                            onResume();
                        }
                        };
				
				builder.setPositiveButton("OK", clickPositiveListener);
                
                AlertDialog dialog = builder.create();
            	dialog.show();
            	
            	return true;
        	}
            case R.id.font_family:{
            	CharSequence[] font_family_list = {	                    
                	    "Serif",
                	    "Sans-serif"};	                	
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle("Стиль шрифта");
            	
            	// The stored value is the position in font_family_list: 0 for Serif, 1 for
            	// Sans-serif.
            	new_font_family = settings.getInt("font_family", 0);
            	
            	DialogInterface.OnClickListener clickListener =
                        new DialogInterface.OnClickListener() {                
                        public void onClick(DialogInterface dialog, int which) {
                            new_font_family = which;
                        }
                        };
                
                builder.setSingleChoiceItems(font_family_list, new_font_family, clickListener);
                
                DialogInterface.OnClickListener clickNegativeListener =
                        new DialogInterface.OnClickListener() {                
                        public void onClick(DialogInterface dialog, int which) {
                            // Not change anything
                        }
                        };
                
                        builder.setNegativeButton("Отмена", clickNegativeListener);
            	
                DialogInterface.OnClickListener clickPositiveListener =
                        new DialogInterface.OnClickListener() {                
                        public void onClick(DialogInterface dialog, int which) {
                        	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                        	SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("font_family", new_font_family);
                            System.out.println("Font-family");
                            System.out.println(new_font_family);
                            editor.commit();                             
                            onResume();
                        }
                        };
				
				builder.setPositiveButton("OK", clickPositiveListener);
                
                AlertDialog dialog = builder.create();
            	dialog.show();
            	
            	return true;
        	}
        	case R.id.increase_list_font:
        		// Each press reads the stored size (10 when unset) and stores that plus one; for
        		// example, 10 becomes 11 pt. createListView then applies the new size to the
        		// header. The decrease item below mirrors this with minus one.
        		editor.putInt("list_font_size_pt", settings.getInt("list_font_size_pt", DEFAULT_LIST_FONT_SIZE_PT) + 1);                    
                editor.commit();   
                createListView();
                return true;
            case R.id.decrease_list_font:
            	editor.putInt("list_font_size_pt", settings.getInt("list_font_size_pt", DEFAULT_LIST_FONT_SIZE_PT) - 1);                    
                editor.commit(); 
                createListView();
            	return true;
        	case R.id.change_language:{
        		CharSequence[] language_list = {	                    
                	    "Русский",
                	    "Церковнославянский"};	                	
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle("Выбрать язык");
            	
            	new_language = settings.getInt("language", 0);
            	
            	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 selects the Russian arrays and 1 the Church Slavonic ones in
                        // populateList, createListView and setHeaderText.
                        new_language = which;
                    }
                };
                
                builder.setSingleChoiceItems(language_list, new_language, clickListener);
                
                DialogInterface.OnClickListener clickNegativeListener = new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int which) {
                        // Not change anything
                    }
                };
                
                builder.setNegativeButton("Отмена", clickNegativeListener);
            	
                DialogInterface.OnClickListener clickPositiveListener = new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		            	SharedPreferences.Editor editor = settings.edit();                                        
                        editor.putInt("language", new_language);                    
                        editor.commit(); 
                        
                        // The list is rebuilt and the header font switched straight away. Both
                        // read the newly committed language, and the header size is reapplied by
                        // createListView.
                        createListView();
                        setHeaderText();
					}
				};
				
				builder.setPositiveButton("OK", clickPositiveListener);                
                AlertDialog dialog = builder.create();
            	dialog.show();            	
        		return true;        		
        	}
			case R.id.line_height:{		        		
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle("Межстрочный интервал");
            	
            	// The default of 2 keeps the checked item in step with line_heights, where
            	// position 2 is "150%".
            	new_line_height = settings.getInt("line_height", 2);
            	
            	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int which) {
                        new_line_height = which;
                    }
                };
                
                builder.setSingleChoiceItems(line_heights, new_line_height, clickListener);
                
                DialogInterface.OnClickListener clickNegativeListener = new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int which) {
                        // Not change anything
                    }
                };
                
                        builder.setNegativeButton("Отмена", clickNegativeListener);
            	
                DialogInterface.OnClickListener clickPositiveListener = new DialogInterface.OnClickListener() {                
                        public void onClick(DialogInterface dialog, int which) {                        	                     	
                        	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                        	SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("line_height", new_line_height);                    
                            editor.commit();
                            onResume();
                        }
                };
				
				builder.setPositiveButton("OK", clickPositiveListener);
                
                AlertDialog dialog = builder.create();
            	dialog.show();
            	
            	return true;
			}
			case R.id.change_orientation:{
				CharSequence[] orientations = {"Панорама", "Портрет", "Авто"};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Ориентация");
				
				// Positions 0, 1 and 2 are stored as they are, and setOrientation converts 2 when
				// applying it. The default of 1 matches portrait.
				new_orientation = settings.getInt("orientation", 1);            	
				
            	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int which) {
                        new_orientation = which;
                    }
                };
                
                builder.setSingleChoiceItems(orientations, new_orientation, clickListener);
                
                DialogInterface.OnClickListener clickNegativeListener = new DialogInterface.OnClickListener() {                
                        public void onClick(DialogInterface dialog, int which) {
                            // Not change anything
                        }
                };
                
                builder.setNegativeButton("Отмена", clickNegativeListener);
            	
                DialogInterface.OnClickListener clickPositiveListener = new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which){
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		            	SharedPreferences.Editor editor = settings.edit();                                        
                        editor.putInt("orientation", new_orientation);                    
                        editor.commit(); 
                        // Only setOrientation is rerun, because it is the only method here that
                        // reads "orientation".
                        setOrientation();						
					}
				};
				
				builder.setPositiveButton("OK", clickPositiveListener);                
                AlertDialog dialog = builder.create();
            	dialog.show();
            	return true;
			}
			case R.id.white_letters_brightness:{
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setTitle("Яркость белых букв");
            	
            	// The default of 0 means the first entry, "35%", is checked when nothing has been
            	// stored.
            	new_brightness = settings.getInt("white_letters_brightness", 0);
            	
            	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int which) {
                        new_brightness = which;
                    }
                };
                
                builder.setSingleChoiceItems(brightness_list, new_brightness, clickListener);
                
                DialogInterface.OnClickListener clickNegativeListener = new DialogInterface.OnClickListener() {                
                    public void onClick(DialogInterface dialog, int which) {
                        // Not change anything
                    }
                };
                
                builder.setNegativeButton("Отмена", clickNegativeListener);
            	
                DialogInterface.OnClickListener clickPositiveListener = new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		            	SharedPreferences.Editor editor = settings.edit();                                        
                        editor.putInt("white_letters_brightness", new_brightness);                    
                        editor.commit(); 
                        
                        // Reruns the full reapply sequence, as the comment in the font-weight item
                        // describes.
                        onResume();
					}
				};
				
				builder.setPositiveButton("OK", clickPositiveListener);                
                AlertDialog dialog = builder.create();
            	dialog.show();            	
        		return true;        		
        	}
            // Opens the about screen without any extras.
            case R.id.about:{      
            	Intent about = new Intent();
        	    about.setClass(MainActivity.this, AboutActivity.class);
                startActivity(about);
            	return true;            
            }
            default:
            	
                // Menu ids not handled above are passed to the Activity implementation.
                return super.onOptionsItemSelected(item);
        }
    }
    
}
