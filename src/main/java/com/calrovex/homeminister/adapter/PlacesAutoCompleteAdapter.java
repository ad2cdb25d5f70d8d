/*
 * Supplies city-name suggestions for an autocomplete field by posting the typed text to the
 * backend from the Filter's worker thread. The names that come back are deduplicated by city id
 * and then handed to the main thread in publishResults. That method swaps them into resultList,
 * and getCount and getItem read only that list. The list inherited from ArrayAdapter is never
 * filled.
 */
package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.ServerCall;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Place-name suggestions for an AutoCompleteTextView. The typed text is looked up with the
 * backend's city autocomplete (Action=getcityautocompletelocation, as ActivitySelectCity does) and
 * the matching city names are offered; each item is the city name String.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * Replaced as a whole by each non-empty result; an empty result does not clear it.
     */
    private ArrayList<String> resultList = new ArrayList<>();

    public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    @Override
    public int getCount() {
        // Counts resultList, not ArrayAdapter's own list, which stays empty because nothing is
        // ever added to it.
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, so it carries no state of its own between calls.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so the post is made here directly.
                FilterResults filterResults = new FilterResults();
                // A null or blank constraint makes no server call and leaves count at 0.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    ArrayList<String> cityNames = autocomplete(constraint.toString().trim());
                    filterResults.values = cityNames;
                    filterResults.count = cityNames.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no matches the old resultList is kept, but the view is told its data is
                // invalid, so the dropdown closes.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * City names matching searchText, each city once; empty on any failure.
     */
    private ArrayList<String> autocomplete(String searchText) {
        ArrayList<String> cityNames = new ArrayList<>();
        // Only ids are compared, so two rows with the same CityId keep just the first name, while
        // two cities sharing one name both appear.
        ArrayList<String> cityIds = new ArrayList<>();
        String encodedText;
        try {
            // Encoding makes the text safe inside the form body; for example "New Delhi" becomes
            // "New+Delhi".
            encodedText = URLEncoder.encode(searchText, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedText = searchText;
        }
        String urlParameters = "Action=getcityautocompletelocation&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + encodedText;
        System.out.println("Places autocomplete URL-->" + urlParameters);
        try {
            String jsonString = ServerCall.postForm(urlParameters);
            if (jsonString != null) {
                System.out.println("Places autocomplete==>" + jsonString);
                JSONObject jsonObject = new JSONObject(jsonString);
                // The status is compared as the string "true"; any other value yields an empty
                // list.
                if (jsonObject.getString("status").equals("true")) {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("dtData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        String CityName = jObj.getString("CityName");
                        String CityId = jObj.getString("CityId");
                        if (!cityIds.contains(CityId)) {
                            cityIds.add(CityId);
                            cityNames.add(CityName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityNames;
    }
}
