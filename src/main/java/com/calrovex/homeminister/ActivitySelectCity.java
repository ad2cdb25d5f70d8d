/*
 * Lets the user pick a city. Typing in edtCityName hides the result list, and tapping the field's
 * right-hand drawable posts the text through GETCityAutoComplete, which fills the parallel
 * CityNames/CityIds lists and shows them. Tapping a row stores that city's id and name in the
 * "verification" preferences and in Constant, then opens MainActivityNavigationHomeMinister. The
 * refresh menu item resets the stored city to id "0" with an empty name and sets strRefresh. While
 * strRefresh is set, Up and Back reopen the main activity instead of only closing; starting a new
 * search clears the flag again.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.calrovex.homeminister.classes.Constant;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectCity extends AppCompatActivity {
    ProgressDialog progressDialog;
    EditText edtCityName;
    ListView list_search;
    /**
     * CityNames and CityIds are parallel: index i in one matches index i in the other, and the
     * adapter is built from CityNames, so a row position indexes both.
     */
    ArrayList<String> CityNames = new ArrayList<String>();
    ArrayList<String> CityIds = new ArrayList<String>();
    /**
     * String flag holding "true" or "false". It is set by the refresh item and reset when a search
     * starts.
     */
    String strRefresh = "false";
    /**
     * Compared with "Search" to decide whether the main activity receives the FromMyBusiness
     * extra.
     */
    String fromAct = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        getSupportActionBar().setTitle("Select City");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fromAct = getIntent().getStringExtra("FromActivity");

        ArrayList<String> tagname = new ArrayList<String>();
        ArrayList<String> tagid = new ArrayList<String>();

        // Field initializers run at construction, so tags, declared further down, is already set
        // here. This removes the single trailing comma before splitting.
        tags = tags.replaceAll(",$", "");
        String[] tag = tags.split("\\,");
        for (int i = 0; i < tag.length; i++) {
            String tags = tag[i];
            // Each entry must contain ":#:", or tags_arr[1] throws. Entries after the first keep
            // the leading "\n" from the ",\n" separator, so "\n4994587891520544691:#:2015" gives
            // id "\n4994587891520544691" and name "2015".
            String[] tags_arr = tags.split(":#:");
            String Id = tags_arr[0];
            String Name = tags_arr[1];
            tagid.add(Id);
            tagname.add(Name.toString());
        }
        // Non-cancelable, so the user waits until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        edtCityName = (EditText) findViewById(R.id.edtCityName);
        // Pre-fills the field with the city currently held in Constant.
        edtCityName.setText(Constant.CITYNAME);
        list_search = (ListView) findViewById(R.id.list_search);

        list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously before the activity switch. The same values are
                // mirrored into Constant so the rest of the app sees them without reading
                // preferences.
                SharedPreferences sp = ActivitySelectCity.this.getSharedPreferences("verification", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("CITYID", CityIds.get(position).toString());
                editor.putString("CITYNAME", CityNames.get(position).toString());
                editor.commit();

                Constant.CITYNAME = CityNames.get(position).toString();
                Constant.CITYID = CityIds.get(position);


                // Both branches open the main activity and finish this one; only the "Search"
                // caller gets the FromMyBusiness extra.
                if (fromAct.equals("Search")) {
                    Intent i = new Intent(ActivitySelectCity.this, MainActivityNavigationHomeMinister.class);
                    i.putExtra("FromMyBusiness", "ActivitySelectCity");
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(ActivitySelectCity.this, MainActivityNavigationHomeMinister.class);
                    startActivity(i);
                    finish();
                }

            }
        });

        edtCityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the old results, which then reappear only after the next search
                // completes.
                list_search.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A tap on the right-hand drawable starts the city search
        edtCityName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // getCompoundDrawables()[2] is the right drawable, so the field needs one set.
                    // With a right edge of 1000 and a 60 px drawable, release points at x >= 940
                    // count as a search tap.
                    if (event.getRawX() >= (edtCityName.getRight() - edtCityName.getCompoundDrawables()[2]
                            .getBounds().width())) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // Empty text skips the request, but the touch is still consumed by the
                        // return below.
                        if (!edtCityName.getText().toString().equals("")) {
                            new GETCityAutoComplete(edtCityName.getText().toString()).execute();
                        }
                        return true;
                    }

                }
                // Other touches are not consumed, so the EditText keeps normal cursor and editing
                // behaviour.
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selectcity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Comma-separated "id:#:name" pairs that onCreate parses into tagid and tagname.
     */
    String tags = "5290607218966496853:#:(View All),\n5424113911735600115:#:‹‹ Prev1234next ››,\n5468034257032969161:#:+(91)-20-55501234,\n5520971316958894008:#:+(91)-9000000001,\n4773436776961783350:#:+(91)-9000000002,\n4994587891520544691:#:2015,\n5179834673951363146:#:2016,\n5617657636375731220:#:2017,\n5282386640486631815:#:24 Hours Pest Control Services,\n5093041539416133366:#:4.8\\t31 Votes,\n5336371726529317066:#:9000000001.,\n5130066436316711695:#:Ravi Kumar 27Th Dec,\n4810853255220573762:#:About Us,\n5235833773390583871:#:Ac Repair /,\n5244261845136054075:#:Add Photo,\n5244226347675360413:#:Address,";


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // After a refresh has cleared the city, Up relaunches the main activity; otherwise
                // it only closes this screen.
                if (strRefresh.equals("true")) {

                    if (fromAct.equals("Search")) {
                        Intent i = new Intent(ActivitySelectCity.this, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness", "ActivitySelectCity");
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(ActivitySelectCity.this, MainActivityNavigationHomeMinister.class);
                        startActivity(i);
                        finish();
                    }
                } else {
                    finish();
                }
                result = true;
                break;
            case R.id.refresh:
                // The flag makes a later Up or Back relaunch the main activity.
                strRefresh = "true";
                edtCityName.setText("");

                SharedPreferences sp = ActivitySelectCity.this.getSharedPreferences("verification", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // The reset state is id "0" with an empty name, written to both preferences and
                // Constant.
                editor.putString("CITYID", "0");
                editor.putString("CITYNAME", "");
                editor.commit();
                Constant.CITYNAME = "";
                Constant.CITYID = "0";
                // Both parallel lists are cleared together, keeping their indexes aligned.
                CityNames.clear();
                CityIds.clear();
                list_search.setVisibility(View.GONE);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    public class GETCityAutoComplete extends AsyncTask<Void, Void, Void> {
        /**
         * getStatus starts null and is set only when a 200 response parses; onPostExecute
         * null-checks it.
         */
        String getStatus, SearchText;
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;

        public GETCityAutoComplete(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // A new search clears the refresh flag, so after refresh followed by a search, Back
            // only closes this screen.
            strRefresh = "false";
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Uri.encode percent-encodes spaces, so "New Delhi" is sent as "New%20Delhi" rather
            // than with '+'.
            String urlParameters = "Action=getcityautocompletelocation&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + Uri.encode(SearchText);
            System.out.println("Get city  URL-->" + urlParameters);
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);

                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    // The reader is closed only on the success path; the finally block disconnects
                    // in every case.
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("Get city autocomplete==>" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }

            } catch (IOException e) {

                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if ((getStatus != null) && (getStatus.equals("true"))) {
                try {
                    if ((getStatus.equals("true"))) {
                        // Old results are replaced only when the status is "true"; on any failure
                        // the previous lists remain.
                        CityNames.clear();
                        CityIds.clear();
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                String CityName = jObj.getString("CityName");
                                String CityId = jObj.getString("CityId");
                                // De-duplicates by CityId, keeping the first name seen: two rows
                                // with CityId "12" add just the first.
                                if (!CityIds.contains(CityId)) {
                                    CityIds.add(CityId);
                                    CityNames.add(CityName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty result hides the list rather than showing an empty one.
                        if (CityNames.size() > 0) {
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivitySelectCity.this, R.layout.autocomplete_item, CityNames);
                            list_search.setAdapter(dataAdapter);
                            list_search.setVisibility(View.VISIBLE);
                        } else {
                            list_search.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Dismissed whatever the outcome, including network or JSON failure.
            progressDialog.dismiss();
        }
    }

    // Open Main Activity on Back Button Click
    @Override
    public void onBackPressed() {
        super.onBackPressed();


        // Same rule as the Up button: after a refresh the main activity is relaunched, otherwise
        // this screen only finishes.
        if (strRefresh.equals("true")) {

            if (fromAct.equals("Search")) {
                Intent i = new Intent(ActivitySelectCity.this, MainActivityNavigationHomeMinister.class);
                i.putExtra("FromMyBusiness", "ActivitySelectCity");
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(ActivitySelectCity.this, MainActivityNavigationHomeMinister.class);
                startActivity(i);
                finish();
            }
        } else {
            finish();
        }
    }

}
