/*
 * Lets the user type a search term with tag suggestions from a web service, pick a location and a
 * distance, and hand the term back to the calling screen. Each edit of two or more characters
 * starts an AutocompleteGETMyBusiness task unless one is already running. The task POSTs the text
 * and, on the main thread, refills the shared suggestion list and rebinds it to the text field.
 * The location label reads the static address and coordinates kept by SearchOnMap, both when it
 * opens that screen and in onResume after coming back. isProcessing and
 * arr_autocompletebusinessname are shared between the text watcher, the item click listener and
 * the task.
 */
package com.calrovex.homeminister;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.SeekbarWithIntervals;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen with tag suggestions as the user types, a location label and a distance seek bar.
 * The search button raises the static from_Activitysearch flag and finishes with the typed text
 * as the result's "SearchText" extra.
 */
public class ActivitySearchBusiness extends AppCompatActivity {
    /**
     * Reached through getSeekbarWithIntervals, which finds the view once and caches it here; the
     * field has the same name as its type.
     */
    public SeekbarWithIntervals SeekbarWithIntervals = null;
    AutoCompleteTextView auto_text;
    TextView tv_country;
    Button bt_search;
    List<String> seekbarIntervals;
    public static boolean from_Activitysearch = false;
    /**
     * The inner task declares its own SearchText, which shadows this one, so only the search
     * button writes this field.
     */
    public String SearchText = "";
    NetworkManager networkManager;
    ArrayAdapter<String> dataAdapter;
    /**
     * Backing list for the dropdown adapter, emptied when each response arrives and again after a
     * suggestion is chosen.
     */
    ArrayList<String> arr_autocompletebusinessname = new ArrayList<>();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search");

        setContentView(R.layout.activity_search_business);
        auto_text = (AutoCompleteTextView) findViewById(R.id.auto_text);
        tv_country = (TextView) findViewById(R.id.tv_country);
        bt_search = (Button) findViewById(R.id.bt_search);
        seekbarIntervals = getIntervals();
        tv_country.setText(Constant.CountryName);
        networkManager = new NetworkManager(this);

        getSeekbarWithIntervals().setIntervals(seekbarIntervals);
        // setText here runs before the text watcher is added, so it starts no suggestion
        // request.
        if (getIntent().getExtras() != null) {
            String selected_value = getIntent().getStringExtra("selected_value");
            auto_text.setText(selected_value);
        }
        tv_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivitySearchBusiness.this, SearchOnMap.class);
                // A coordinate of exactly 0.0 counts as no location chosen yet, so the map opens
                // without extras until both latitude and longitude are non-zero. The values are
                // passed as strings.
                if (SearchOnMap.longitude != 0.0 && SearchOnMap.latitude != 0.0) {
                    i.putExtra("title", "" + SearchOnMap.address);
                    i.putExtra("lat", "" + SearchOnMap.latitude);
                    i.putExtra("long", "" + SearchOnMap.longitude);
                }
                startActivity(i);
            }
        });


        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is static, so it stays raised after this activity finishes; nothing in
                // this class lowers it.
                from_Activitysearch = true;
                SearchText = auto_text.getText().toString();
                setResult(RESULT_OK, new Intent().putExtra("SearchText", SearchText));
                finish();
            }
        });


        auto_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s is the content after the edit. Queries start once the text has at least
                // two characters.
                if (s.length() > 1) {
                    if (networkManager.isConnectedToInternet()) {
                        // An edit made while a request is in flight starts nothing and is not
                        // queued, so suggestions can lag the text until the next edit after the
                        // response arrives.
                        if (!isProcessing) {
                            new AutocompleteGETMyBusiness(s.toString()).execute();
                        }
                    } else {
                        Toast.makeText(ActivitySearchBusiness.this, "No internet connection", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        auto_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Choosing a suggestion empties the list the current adapter was built on, so the
                // old matches are dropped.
                if (arr_autocompletebusinessname != null && arr_autocompletebusinessname.size() > 0) {
                    if (arr_autocompletebusinessname != null) {
                        arr_autocompletebusinessname.clear();
                    }
                }
            }

        });

    }


    /**
     * Calls findViewById only while the cached field is null, so later calls reuse the same view.
     */
    private SeekbarWithIntervals getSeekbarWithIntervals() {
        if (SeekbarWithIntervals == null) {
            SeekbarWithIntervals = (SeekbarWithIntervals) findViewById(R.id.seekbarWithIntervals);
        }
        return SeekbarWithIntervals;
    }

    /**
     * Anonymous ArrayList subclass filled in its initializer; the seek bar receives the labels in
     * this order, from 5KM up to 100KM.
     */
    private List<String> getIntervals() {
        return new ArrayList<String>() {
            {
                add("5KM");
                add("10KM");
                add("25KM");
                add("50KM");
                add("100KM");
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }
        // Home finishes the activity and still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back, so a location chosen in SearchOnMap replaces the
        // country name set in onCreate.
        if (SearchOnMap.longitude != 0.0 && SearchOnMap.latitude != 0.0) {

            tv_country.setText(SearchOnMap.address);
        }
    }

    /**
     * Set in onPreExecute and cleared at the end of onPostExecute, both on the main thread, where
     * the text watcher also reads it. So at most one suggestion request runs at a time.
     */
    boolean isProcessing = false;

    class AutocompleteGETMyBusiness extends AsyncTask<Void, Void, Void> {
        /**
         * getStatus stays null when the request throws, returns a code other than 200 or cannot be
         * parsed; onPostExecute then only clears the list.
         */
        String getStatus;
        String SearchText;
        JSONObject jsonObject, data = null;
        JSONArray jsonArray;


        public AutocompleteGETMyBusiness(String SearchText) {
            this.SearchText = SearchText;
        }

        protected void onPreExecute() {
            isProcessing = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            HttpURLConnection httpConnection = null;
            try {
                // Only the search text is URL-encoded as UTF-8, so characters such as & or spaces
                // in it cannot break the form body.
                String urlParameters = "Action=gettagsearchcombined" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + URLEncoder.encode(SearchText, "UTF-8");
                System.out.println("professionautocomplete urlParameters -->" + urlParameters);
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("getcitylistforstate Response ==>" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpConnection != null)
                    httpConnection.disconnect();
            }
            return null;
        }
        protected void onPostExecute(Void results) {
            // Emptied on the main thread when each response arrives so the suggestions reflect
            // only the latest response.
            if (arr_autocompletebusinessname != null)
                arr_autocompletebusinessname.clear();
            // Notifying right after the clear lets the dropdown empty even when this response
            // carries no tags.
            if (dataAdapter != null)
                dataAdapter.notifyDataSetChanged();
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                String tagName = jObj.getString("TagName");
                                // A tag name repeated in one response is kept once, in the order
                                // it first appears.
                                if (!arr_autocompletebusinessname.contains(tagName))
                                    arr_autocompletebusinessname.add(tagName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter is bound only when at least one tag was found. Otherwise
                        // the previous adapter stays attached to the now empty list.
                        if (arr_autocompletebusinessname != null && arr_autocompletebusinessname.size() > 0) {
                            dataAdapter = new ArrayAdapter<String>(ActivitySearchBusiness.this,
                                    android.R.layout.simple_spinner_dropdown_item,
                                    arr_autocompletebusinessname);
                            auto_text.setAdapter(dataAdapter);
                            dataAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared after every outcome so the next edit can start a request.
            isProcessing = false;
        }
    }

}
