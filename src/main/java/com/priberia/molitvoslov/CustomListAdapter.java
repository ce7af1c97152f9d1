/*
 * Draws each table-of-contents row from the item names and a parallel array of file names. It
 * chooses between two row layouts, then sets the font, colours and text size from the
 * "MyPrefsFile" preferences on every call. Because the preferences are read inside getView, a
 * newly built adapter shows changed settings without their being passed in.
 */
package com.priberia.molitvoslov;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends ArrayAdapter {
     
    /**
     * Tags stored on inflated rows so that a recycled row's layout can be recognised.
     */
    private final String REGULAR_ITEM = "0";
    private final String IMAGE_ITEM = "1";
 
    private Context mContext;
    private int id;
    private int imageId;
    private List<String>items ;
    private String[] mHtmlFiles;
    private LayoutInflater mLayoutInflater;
  
    /**
     * textViewResourceId is the plain row layout, and textViewImageId is used for files starting
     * with "JSON" or equal to "selected". htmlFiles must line up index by index with objects.
     */
    public CustomListAdapter(Context context, int textViewResourceId, int textViewImageId,
                                      List<String> objects, String[] htmlFiles) {
        super(context, textViewResourceId, objects);
        mContext = context;
        id = textViewResourceId;
        imageId = textViewImageId;
        items = objects;
        mHtmlFiles = htmlFiles;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        
    	try
    	{
    		// Positions past the end of the file array yield no view.
    		if (mHtmlFiles.length <= position) return null;
	    	String viewType =
	    					    (mHtmlFiles[position].startsWith("JSON") || mHtmlFiles[position] == "selected")
	    					    		? IMAGE_ITEM
	    					    		: REGULAR_ITEM;     
	        // A recycled view is reused only when its tag matches the needed type; otherwise the
	        // matching layout is inflated and tagged.
	        if (v == null || !v.getTag().toString().equals(viewType)) {
	        	if (mHtmlFiles[position].startsWith("JSON") || mHtmlFiles[position] == "selected") {
	        		v = mLayoutInflater.inflate(imageId, null);
		        	v.setTag(IMAGE_ITEM);
	        	}
	        	else {
	        		v = mLayoutInflater.inflate(id, null);
		        	v.setTag(REGULAR_ITEM);
	        	}
	        }
	        	
	        TextView title = (TextView)v.findViewById(R.id.textView);
	        LinearLayout layout = (LinearLayout)v.findViewById(R.id.layout);
	        SharedPreferences customSharedPreference = mContext.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	        int background = customSharedPreference.getInt("background", 0);
	        int font_size = customSharedPreference.getInt("list_font_size_pt", 10);
	        Typeface face;
	        boolean globalFontType = false; // if the html file is in Church Slavonic
	        boolean currentFontType = false; // if the list item opens an html file
	        int language = customSharedPreference.getInt("language", 0);
	        if (items.get(position) != null) {
	            title.setText(items.get(position));
	            // Rows whose file does not end in "html" follow the language setting. Html rows
	            // ignore it and use the asset font only when the file starts with "CS_":
	            // "CS_a.html" gets the asset font, while "a.html" gets bold serif.
	            currentFontType = mHtmlFiles[position].endsWith("html");
	            globalFontType = mHtmlFiles[position].startsWith("CS_");
	            if (language == 0 && !currentFontType) {
	            	face = Typeface.create(Typeface.SERIF, Typeface.BOLD);
	                title.setTypeface(face);
	            }
	            else if (language == 1 && !currentFontType) {
	            	face = Typeface.createFromAsset(mContext.getAssets(), "HirmIEUcs8.ttf");
		            title.setTypeface(face);
		        }
	            else if (currentFontType && !globalFontType)
	            {
	            	face = Typeface.create(Typeface.SERIF, Typeface.BOLD);
		            title.setTypeface(face);
	            }
	            else if (currentFontType && globalFontType)
	            {
	            	face = Typeface.createFromAsset(mContext.getAssets(), "HirmIEUcs8.ttf");
		            title.setTypeface(face);
	            }
		        // Background indices 0 to 6 match ContentsActivity.setHeaderBackground. On
		        // background 1 the text colour comes from MainActivity.brightness_colors at the
		        // stored brightness index, falling back to "#999999" when that index is out of
		        // range.
		        switch (background) {
		        case 0:
		        	layout.setBackgroundResource(R.drawable.selector_white);
					title.setTextColor(Color.parseColor("#000000"));
		        	break;
		        case 1:
		        	layout.setBackgroundResource(R.drawable.selector_black);
		        	int brightness = customSharedPreference.getInt("white_letters_brightness", 0);
					String brightness_color = (brightness >= 0 && brightness < MainActivity.brightness_colors.length) ? MainActivity.brightness_colors[brightness] : "#999999";
					title.setTextColor(Color.parseColor(brightness_color));
		           break;
		        case 2:
		        	layout.setBackgroundResource(R.drawable.selector_yellow);
					title.setTextColor(Color.parseColor("#000000"));
		            break;
		        case 3:
		        	layout.setBackgroundResource(R.drawable.selector_gray);
		        	title.setTextColor(Color.parseColor("#000000"));
		            break;
		        case 4:
		        	layout.setBackgroundResource(R.drawable.selector_beige);
		        	title.setTextColor(Color.parseColor("#000000"));
		            break;
		        case 5:
		        	layout.setBackgroundResource(R.drawable.selector_blue);
		        	title.setTextColor(Color.parseColor("#000000"));
		            break;
		        case 6:
		        	layout.setBackgroundResource(R.drawable.selector_brown);
		        	title.setTextColor(Color.parseColor("#000000"));
		            break;
		        default:
		        	break;
		        }
		        // Size in points from "list_font_size_pt", which defaults to 10.
		        title.setTextSize(TypedValue.COMPLEX_UNIT_PT, font_size);
		    }
    	}
        catch (Exception e)
        {
        	// Any exception while building the row is printed, and null is returned for that
        	// position.
        	e.printStackTrace();
        	return null;
        }
	        return v;
	    }
}
