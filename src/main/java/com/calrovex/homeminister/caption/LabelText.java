/*
 * Resolves UI labels from caption maps stored as JSON strings in the FarmerPref shared
 * preferences. The constructor reads the selected-language map string once. Each getLabel call
 * parses that string with Gson, tries the key, then tries the English map read on demand, and
 * finally falls back to the key itself.
 */
package com.calrovex.homeminister.caption;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.homeminister.classes.Constant;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LabelText {
	
	private static String MY_PREFS_NAME = "FarmerPref";
	private Context mContext = null;
	SharedPreferences pref;
	String captionString="";
	HashMap<String, String> CaptionMap;
	HashMap<String, String> engCaptionMap;
	String englistCaptionString;
	
	public LabelText(Context context)
	{
		this.mContext=context;
		
		pref = mContext.getSharedPreferences(MY_PREFS_NAME, mContext.MODE_PRIVATE); 
		// The literal text "null" stands for an absent map, and getLabel compares against that
		// exact string.
		captionString=pref.getString(Constant.SELECTED_CAPTION_MAP, "null");

	}
	
	/**
	 * Example: a key found in neither map comes back as the key, so "btn_save" returns "btn_save";
	 * if no selected map was ever stored, label stays "" and an empty string is returned.
	 */
	public String getLabel(String key)
	{
		String label="";
		if(!captionString.equals("null"))
		{
			Type type = new TypeToken<HashMap<String, String>>() {}.getType();
			Gson gson = new Gson();
			CaptionMap=new HashMap<>();
			CaptionMap= gson.fromJson(captionString, type);
			label=CaptionMap.get(key);
			
			if(label!=null)
			{
				return label;
			}
			else
			{
				// fall back to the English captions, then to the key itself
				englistCaptionString=pref.getString(Constant.ENGLISH_CAPTION_MAP, "null");
				if(!englistCaptionString.equals("null"))
				{
					Type type1 = new TypeToken<HashMap<String, String>>() {}.getType();
					engCaptionMap=new HashMap<>();
					engCaptionMap= gson.fromJson(englistCaptionString, type1);
					label=engCaptionMap.get(key);
					
					if(label!=null)
					{
						return label;
					}
					else
					{
						label=key;
					}
					
				}
				else
				{
					label=key;
				}
			}
			
			if(label.equalsIgnoreCase("")){
				 label=key;
			}
		}
		
		Log.d("~ReturnLable~", label);
		// Only the key fallback and the no-map case reach this point; labels found in either map
		// return earlier, so they skip the log and keep any '#' characters.
		label = label.replace("#","");
		return label;
		
	}
}
