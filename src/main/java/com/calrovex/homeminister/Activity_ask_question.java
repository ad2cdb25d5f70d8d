/*
 * Lets a user type a question and a nickname, pick a location through five linked spinners (state,
 * district, taluka, city or village, area), and post it all to the web service at Constant.newUrl.
 * Each level is filled by its own AsyncTask. The task POSTs an Action name with the parent level's
 * id, reads the status and data.dtData array of the JSON reply, and rebuilds that spinner with a
 * "Select" placeholder at index 0 whose id is "0". Picking an item stores its id in the matching
 * *_2 field, resets every lower level to the placeholder and starts the fetch for the next level,
 * so lists load strictly from the top down. AskQuestionTask posts the question with those ids,
 * started from either the Post button or the menu item; on a "true" status it sets a static flag
 * on FragmentQuestionAnswerScreen and closes the screen.
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.Fragments.FragmentQuestionAnswerScreen;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Area;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.NetworkManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncTask inner classes read and write this activity's fields directly. The lists and the
 * *_2 ids change only in onPreExecute, onPostExecute and the spinner listeners, which all run on
 * the main thread. doInBackground only reads the ids and the question text to build its request
 * body.
 */
public class Activity_ask_question extends AppCompatActivity {
    Vibrator vibrator;
    EditText edt_QuestionOrAnswer, edt_nickName;
    TextView tv3, tv4, tv5, tv6, tv7, tvQues,tvNickName;
    Button btn_Post, btnContinue;
    /**
     * These are filled from the two text boxes just before each submit.
     * AskQuestionTask.onPreExecute then replaces them with their URL-encoded form, so after a
     * submit they hold encoded text until the next tap rereads the boxes.
     */
    String str_question = "", str_nickname = "";
    NetworkManager networkManager;
    /**
     * The district, taluka, city and area fetches share this dialog: each shows it in onPreExecute
     * and cancels it in onPostExecute. Because it cannot be cancelled, the screen stays blocked
     * until the reply has been handled. The state fetch and AskQuestionTask do not use it.
     */
    ProgressDialog progressDialog;
    Spinner spinnerState,spinnerDistrict,spinnerTaluka,spinnerCityVillage,spinnerArea;
    /**
     * Every list request sends this as its CountryId, while the question post sends CountryId=0
     * instead.
     */
    String SelectedCountryId = "5634274459906208317";
    public static String selected_city_id = "0";
    public static String selected_city_name = "";
    public static String selected_address_id = "0";
    public static String selected_area_id = "0";
    public static String selected_area_name = "";
    public static int autocomplete_or_dropdown = 1;
    public static int autocomplete_or_dropdown_for_activity_only = 1;
    public static String selected_state_id = "";
    public static String selected_state_name = "";
    public static String selected_district_id = "0";
    public static String selected_district_name = "";
    public static String selected_taluka_id = "0";
    public static String selected_taluka_name = "";
    ArrayList<String> arr_city_names_1 = new ArrayList<>();
    String selected_city_id_1 = "0";
    String selected_state_id_1 = "0";
    String selected_state_name_1 = "";
    String selected_taluka_id_1 = "0";
    String selected_taluka_name_1 = "";
    String selected_district_id_1 = "0";
    String selected_district_name_1 = "0";
    String selected_city_name_1 = "";
    String selected_address_id_1 = "0";
    String selected_area_id_1 = "0";
    String selected_area_name_1 = "";
    /**
     * The *_2 fields hold the current choice at each level and are the ids that AskQuestionTask
     * posts. The ids start at "0", which is also the placeholder's id, so a level left unchosen is
     * posted as "0" and never starts a child fetch.
     */
    String selected_state_id_2 = "0";
    String selected_state_name_2 = "";
    String selected_district_id_2 = "0";
    String selected_district_name_2 = "";
    String selected_taluka_id_2 = "0";
    String selected_taluka_name_2 = "";
    String selected_city_id_2 = "0";
    String selected_city_name_2 = "";
    String selected_area_id_2 = "0";
    String selected_area_name_2 = "";
    boolean flagClear = false;
    public ArrayAdapter<String> city_1_Adapter, city_2_Adapter, district_2_Adapter, state_2_Adapter, taluka_2_Adapter;
    /**
     * Each Names list and its Ids list run in parallel: index i of one belongs with index i of the
     * other. The spinner listeners use the selected position directly as that index, so every add
     * must put a name and an id in together. For example, names [Select, X] go with ids ["0",
     * idX].
     */
    ArrayList<String> StateNames = new ArrayList<>();
    ArrayList<String> StateIds = new ArrayList<>();
    ArrayList<String> DistrictNames = new ArrayList<>();
    ArrayList<String> DistrictIds = new ArrayList<>();
    ArrayList<String> TalukaNames = new ArrayList<>();
    ArrayList<String> TalukaIds = new ArrayList<>();
    ArrayList<String> CitysNames = new ArrayList<>();
    ArrayList<String> CitysIds = new ArrayList<>();
    ArrayList<String> AreaNames = new ArrayList<>();
    ArrayList<String> AreaIds = new ArrayList<>();
    /**
     * When the district, taluka, city or area flag is true, the next selection at the level above
     * skips its reset of the lower lists once and sets the flag back to false. All four start
     * false, so in the shown code every selection resets the lower levels.
     */
    boolean first_time_district = false, first_time_taluka = false, first_time_city = false, first_time_area = false,first_time_state = true;
    boolean is_destroyed = false;
    boolean makechanges = true;
    NetworkManager network;
    LabelText labelText;

    private static String MY_PREFS_NAME = "FarmerPref";
    SharedPreferences pref;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);
        // Every caption comes from labelText.getLabel with a #key# token. The same "#Select#"
        // label text is also compared with spinner items further down, so placeholders and the
        // checks on them must both use this label.
        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#AskQuestion#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btn_Post = (Button) findViewById(R.id.btn_Post);
        edt_QuestionOrAnswer = (EditText) findViewById(R.id.edt_QuestionOrAnswer);
        edt_nickName = (EditText) findViewById(R.id.edt_nickName);
        tvQues = (TextView) findViewById(R.id.txt_ques);
        tvNickName = (TextView) findViewById(R.id.txt_nickName);
        spinnerState = (Spinner)findViewById(R.id.spinner_select_state);
        spinnerDistrict = (Spinner)findViewById(R.id.spinner_select_district);
        spinnerTaluka = (Spinner)findViewById(R.id.spinner_select_taluka);
        spinnerCityVillage = (Spinner)findViewById(R.id.spinner_select_city);
        spinnerArea = (Spinner)findViewById(R.id.spinner_select_area);

        // This dialog is built once here and reused by the list tasks, so the message and the
        // cancel setting are set only once.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        tvQues.setText(labelText.getLabel("#Question#"));
        tvNickName.setText(labelText.getLabel("#NickName#"));
        btn_Post.setText(labelText.getLabel("#Submit#"));

        networkManager = new NetworkManager(this);

        // The Post button runs the same submit path as the menu item in onOptionsItemSelected. It
        // then adds the state-or-city reminder that the menu path does not show.
        btn_Post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                // The text is reread on every tap. This also replaces the encoded values that an
                // earlier AskQuestionTask left in these fields, so the question is never encoded
                // twice.
                str_nickname = edt_nickName.getText().toString();
                str_question = edt_QuestionOrAnswer.getText().toString();
                // Only a fully empty question is rejected, with the error shown on the field. Text
                // made only of spaces passes and is sent. The nickname may be empty.
                if (str_question.equalsIgnoreCase("")) {
                    edt_QuestionOrAnswer.setError(labelText.getLabel("#Mandatory#"));
                } else {
                    if (networkManager.isConnectedToInternet()) {
                        // An AsyncTask instance can run only once, so each submit creates a fresh
                        // task.
                        new AskQuestionTask().execute();
                    } else {
                        Toast.makeText(Activity_ask_question.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }

                // This check runs after the submit branch, whatever that branch did. The alert
                // appears only when both the state and city spinners still show the "Select"
                // label. A spinner whose list never loaded has no selected item.
                System.out.println("autocomplete_or_dropdown= " + autocomplete_or_dropdown);
                // String.valueOf turns a null selection into the text "null". That text never
                // matches the label, so a spinner without items keeps the alert from showing.
                if (String.valueOf(spinnerCityVillage.getSelectedItem()).equalsIgnoreCase(labelText.getLabel("#Select#"))&&
                        String.valueOf(spinnerState.getSelectedItem()).equalsIgnoreCase(labelText.getLabel("#Select#"))) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Activity_ask_question.this);
                    builder1.setMessage(labelText.getLabel("#PleaseSelect#")+" "+labelText.getLabel("#State#")+" "+labelText.getLabel("#OR#")+" "+labelText.getLabel("#City#"));
                    builder1.setCancelable(true);
                    builder1.setPositiveButton(labelText.getLabel("#Ok#"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        });

        // The state fetch starts before the listeners below are attached. Its onPostExecute runs
        // on the main thread, which cannot happen until onCreate returns, so the listeners are
        // always in place when the state list is installed.
        if (networkManager.isConnectedToInternet()) {
            new GETStateList().execute();
        } else {
            Toast.makeText(this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
        }
        city_1_Adapter = new ArrayAdapter<>(Activity_ask_question.this, R.layout.autocomplete_item, arr_city_names_1);
        // A state choice is the top of the chain. It records the chosen id and name, empties the
        // district, taluka, city and area spinners down to their placeholders, and then asks for
        // the districts of the new state.
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(spinnerState.getWindowToken(),0);

                // Before the state list has loaded, StateIds is empty and the selection is
                // ignored, so position is never used against an empty list.
                if (StateIds.size() > 0) {
                    System.out.println("sp@@@ 1");
                    // The position selects from the parallel lists. With names [Select, A, B] and
                    // ids ["0", idA, idB], position 2 gives selected_state_id_2 = idB and
                    // selected_state_name_2 = "B".
                    selected_state_id_2 = StateIds.get(position).toString();
                    selected_state_name_2 = StateNames.get(position).toString();
                    // Choosing the placeholder leaves the stored name empty rather than the
                    // "Select" label; its id is still "0".
                    if (selected_state_name_2.equalsIgnoreCase(labelText.getLabel("#Select#"))) {
                        System.out.println("sp@@@ 2");
                        selected_state_name_2 = "";
                    }else {
                        if (!makechanges){
                            makechanges = true;
                        }
                    }
                    if (networkManager.isConnectedToInternet()) {
                        // This whole branch, reset included, runs only when the device is online.
                        // Offline, a new state choice leaves the lower spinners as they were.
                        if (first_time_district) {
                            System.out.println("sp@@@ 4");
                            first_time_district = false;
                        } else {
                            System.out.println("sp@@@ 5");
                            System.out.println("sp@@@ 8");
                            // Each lower level is rebuilt as a one-item list with a new adapter.
                            // Without this, districts, talukas, cities or areas of the previous
                            // state would stay selectable under the new one until their own fetch
                            // replaced them.
                            TalukaIds.clear();
                            TalukaNames.clear();
                            TalukaNames.add(labelText.getLabel("#Select#"));
                            TalukaIds.add("0");
                            ArrayAdapter adapter_ = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, TalukaNames);
                            adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerTaluka.setAdapter(adapter_);

                            DistrictIds.clear();
                            DistrictNames.clear();
                            DistrictNames.add(labelText.getLabel("#Select#"));
                            DistrictIds.add("0");
                            ArrayAdapter adapter_d = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, DistrictNames);
                            adapter_d.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerDistrict.setAdapter(adapter_d);

                            CitysNames.clear();
                            CitysIds.clear();
                            CitysNames.add(labelText.getLabel("#Select#"));
                            CitysIds.add("0");
                            ArrayAdapter adapter_c = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, CitysNames);
                            adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCityVillage.setAdapter(adapter_c);

                            AreaNames.clear();
                            AreaIds.clear();
                            AreaNames.add(labelText.getLabel("#Select#"));
                            AreaIds.add("0");
                            ArrayAdapter adapter_a = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, AreaNames);
                            adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerArea.setAdapter(adapter_a);
                        }
                        // The placeholder's id "0" means no state is chosen, so no district
                        // request is sent for it.
                        if (!selected_state_id_2.equalsIgnoreCase("0")) {
                            new GETDistrictList().execute();
                        }
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Unlike the state listener, this resets the taluka, city and area levels even when
        // offline. Only the taluka fetch needs a connection.
        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {


                if (DistrictIds.size() > 0) {

                    // The id is stored before the reset below, and GETTalukaList reads it when it
                    // builds its request.
                    selected_district_id_2 = DistrictIds.get(position).toString();

                    if (first_time_taluka) {
                        first_time_taluka = false;
                    } else {
                        TalukaIds.clear();
                        TalukaNames.clear();
                        TalukaNames.add(labelText.getLabel("#Select#"));
                        TalukaIds.add("0");
                        ArrayAdapter adapter_ = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, TalukaNames);
                        adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerTaluka.setAdapter(adapter_);

                        CitysNames.clear();
                        CitysIds.clear();
                        CitysNames.add(labelText.getLabel("#Select#"));
                        CitysIds.add("0");
                        ArrayAdapter adapter_c = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, CitysNames);
                        adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCityVillage.setAdapter(adapter_c);

                        AreaNames.clear();
                        AreaIds.clear();
                        AreaNames.add(labelText.getLabel("#Select#"));
                        AreaIds.add("0");
                        ArrayAdapter adapter_a = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, AreaNames);
                        adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerArea.setAdapter(adapter_a);
                    }
                    // A district id of "0" is the placeholder, so choosing it clears the lower
                    // levels but asks the server for nothing.
                    if (networkManager.isConnectedToInternet() && !selected_district_id_2.equalsIgnoreCase("0")) {
                        new GETTalukaList().execute();
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // A taluka choice resets only the city and area levels and then fetches the cities for the
        // chosen taluka.
        spinnerTaluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {


                if (TalukaIds.size() > 0) {
                    // The stored taluka id is sent as TalukaId by GETCitysList.
                    selected_taluka_id_2 = TalukaIds.get(position).toString();

                    if (first_time_city) {
                        first_time_city = false;
                    } else {
                        CitysNames.clear();
                        CitysIds.clear();
                        CitysNames.add(labelText.getLabel("#Select#"));
                        CitysIds.add("0");
                        ArrayAdapter adapter_c = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, CitysNames);
                        adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCityVillage.setAdapter(adapter_c);

                        AreaNames.clear();
                        AreaIds.clear();
                        AreaNames.add(labelText.getLabel("#Select#"));
                        AreaIds.add("0");
                        ArrayAdapter adapter_a = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, AreaNames);
                        adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerArea.setAdapter(adapter_a);
                    }
                    // No city request is sent while the placeholder "0" is chosen or the device is
                    // offline.
                    if (networkManager.isConnectedToInternet() && !selected_taluka_id_2.equalsIgnoreCase("0")) {
                        new GETCitysList().execute();
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // A city or village choice resets only the area level and then fetches its areas.
        spinnerCityVillage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                if (CitysIds.size() > 0) {
                    // The stored city id is sent as CityId by GETAreaList.
                    selected_city_id_2 = CitysIds.get(position).toString();
                    if (first_time_area) {
                        first_time_area = false;
                    } else {
                        AreaNames.clear();
                        AreaIds.clear();
                        AreaNames.add(labelText.getLabel("#Select#"));
                        AreaIds.add("0");
                        ArrayAdapter adapter_a = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, AreaNames);
                        adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerArea.setAdapter(adapter_a);
                    }
                    // No area request is sent for the placeholder id "0" or when offline.
                    if (networkManager.isConnectedToInternet() && !selected_city_id_2.equalsIgnoreCase("0")) {
                        new GETAreaList().execute();
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Area is the last level, so its listener only records the chosen id for the question post
        // and starts no fetch.
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {


                if (AreaIds.size() > 0) {
                    selected_area_id_2 = AreaIds.get(position).toString();
                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }
    /**
     * Loads the areas of the chosen city. onPreExecute resets the lists on the main thread,
     * doInBackground POSTs Action=fillareas and keeps the parsed reply, and onPostExecute appends
     * the areas and installs a new adapter.
     */
    public class GETAreaList extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            if (AreaIds != null) {
                AreaIds.clear();
            }
            if (AreaNames != null) {
                AreaNames.clear();
            }
            // The placeholder goes in first so that index 0 is always "Select" with id "0" and the
            // server's items follow from index 1. If the request fails, only this entry is left.
            String Areaid = "0";
            String Areaname = labelText.getLabel("#Select#");
            AreaNames.add(Areaname);
            AreaIds.add(Areaid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The body is form-encoded text. The ids and Constant.WsParam are appended as they
            // are, without URL encoding.
            String url = Constant.newUrl;
            String urlParameters = "Action=fillareas" + "&WSParam=" + Constant.WsParam + "&CountryId=" + SelectedCountryId + "&CityId=" + selected_city_id_2;
            System.out.println("Action=fillAreas urlParameters== " + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                // writeBytes keeps only the low byte of each char, so each character in the body
                // goes out as a single byte.
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // On any code other than 200, getStatus stays "" and onPostExecute changes nothing
                // beyond closing the dialog.
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String inputLine;
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line breaks, so a reply split over several lines is joined
                    // with no separator; this works for JSON because line breaks there are only
                    // whitespace.
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=fillAreas Response== " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // The reply must carry a "status" key. Without one a JSONException is thrown,
                    // caught below, and getStatus stays "".
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is closed before the status is checked, so it also closes after a failed
            // or unparsable reply.
            progressDialog.cancel();
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            // Both AreaId and AreaName are read before either list is changed. An
                            // entry that lacks either key is skipped as a whole, which keeps the
                            // two lists aligned.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String Areaid = jObj.getString("AreaId");
                                    String Areaname = jObj.getString("AreaName");
                                    AreaNames.add(Areaname);
                                    AreaIds.add(Areaid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A new adapter is set rather than notifying the old one, because
                            // onPreExecute cleared and refilled the same list without notifying.
                            ArrayAdapter adapter = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, AreaNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerArea.setAdapter(adapter);
                            // After the new list is installed, the code looks up the stored area
                            // id in AreaIds and selects that position, but only while the spinner
                            // is visible.
                            if (spinnerArea.getVisibility() == View.VISIBLE) {
                                if (!selected_area_id_2.equals("") || !selected_area_id_2.equals("0")) {
                                    int Areaposition = AreaIds.indexOf(selected_area_id_2);
                                    spinnerArea.setSelection(Areaposition);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Works the same way as GETAreaList one level up. It posts Action=fillcities with the chosen
     * taluka id and fills the city lists from the CityId and CityName entries.
     */
    public class GETCitysList extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            if (CitysIds != null) {
                CitysIds.clear();
            }
            if (CitysNames != null) {
                CitysNames.clear();
            }
            String Citysid = "0";
            String Citysname = labelText.getLabel("#Select#");
            CitysNames.add(Citysname);
            // Index 0 is reserved for the "Select" placeholder with id "0" before any server city
            // is appended.
            CitysIds.add(Citysid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // The taluka id goes in under the TalukaId parameter. For the placeholder it would be
            // "0", but the taluka listener never starts this task in that case.
            String urlParameters = "Action=fillcities" + "&WSParam=" + Constant.WsParam + "&CountryId=" + SelectedCountryId + "&TalukaId=" + selected_taluka_id_2;
            System.out.println("Action=fillCityss urlParameters== " + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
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
                    String inputLine;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=fillCityss Response== " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // getStatus is set only after a 200 reply whose body parses as JSON with a
                    // "status" key; in every other case it stays "".
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.cancel();
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            // Each dtData item becomes one name and id pair. For an entry without
                            // CityId or CityName the exception is caught and the loop goes on to
                            // the next entry.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String Citysid = jObj.getString("CityId");
                                    String Citysname = jObj.getString("CityName");
                                    CitysNames.add(Citysname);
                                    CitysIds.add(Citysid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The new adapter replaces the placeholder-only one. When the spinner
                            // then reports a selection, its listener stores the id and, for a real
                            // city, starts GETAreaList.
                            ArrayAdapter adapter = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, CitysNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCityVillage.setAdapter(adapter);
                            // The stored city id is looked up in CitysIds and that position is
                            // selected, but only while the spinner is visible.
                            if (spinnerCityVillage.getVisibility() == View.VISIBLE) {
                                if (!selected_city_id_2.equals("") || !selected_city_id_2.equals("0")) {
                                    int Citysposition = CitysIds.indexOf(selected_city_id_2);
                                    spinnerCityVillage.setSelection(Citysposition);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads the talukas of the chosen district in the same way as GETAreaList. It posts
     * Action=filltalukas with DistrictId and reads TalukaId and TalukaName from each dtData entry.
     */
    public class GETTalukaList extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            if (TalukaIds != null) {
                TalukaIds.clear();
            }
            if (TalukaNames != null) {
                TalukaNames.clear();
            }
            String Talukaid = "0";
            String Talukaname = labelText.getLabel("#Select#");
            TalukaNames.add(Talukaname);
            // The placeholder pair is added before the server data, so index 0 keeps id "0".
            TalukaIds.add(Talukaid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // The request is built from selected_district_id_2 as it stands when this background
            // step runs.
            String urlParameters = "Action=filltalukas" + "&WSParam=" + Constant.WsParam + "&CountryId=" + SelectedCountryId + "&DistrictId=" + selected_district_id_2;
            System.out.println("Action=fillTalukas urlParameters== " + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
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
                    String inputLine;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=fillTalukas Response== " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The shared dialog is closed first, so a failed request still unblocks the screen.
            progressDialog.cancel();
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String Talukaid = jObj.getString("TalukaId");
                                    String Talukaname = jObj.getString("TalukaName");
                                    // The name and id are appended as one pair only after both
                                    // keys have been read, so the lists grow together.
                                    TalukaNames.add(Talukaname);
                                    TalukaIds.add(Talukaid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A new adapter over TalukaNames replaces the one set by the district
                            // listener.
                            ArrayAdapter adapter = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, TalukaNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerTaluka.setAdapter(adapter);
                            if (spinnerTaluka.getVisibility() == View.VISIBLE) {
                                // The stored taluka id is looked up in TalukaIds and that position
                                // is selected while the spinner is visible.
                                if (!selected_taluka_id_2.equals("") || !selected_taluka_id_2.equals("0")) {
                                    int Talukaposition = TalukaIds.indexOf(selected_taluka_id_2);
                                    spinnerTaluka.setSelection(Talukaposition);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads the districts of the chosen state. It posts Action=filldistricts with StateId and
     * reads DistrictId and DistrictName from each dtData entry, in the same way as GETAreaList.
     */
    public class GETDistrictList extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            if (DistrictIds != null) {
                DistrictIds.clear();
            }
            if (DistrictNames != null) {
                DistrictNames.clear();
            }
            String Districtid = "0";
            String Districtname = labelText.getLabel("#Select#");
            DistrictNames.add(Districtname);
            // After the placeholder, DistrictIds holds "0" at index 0.
            DistrictIds.add(Districtid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // The state id is sent under StateId. The state listener starts this task only when
            // that id is not "0".
            String urlParameters = "Action=filldistricts" + "&WSParam=" + Constant.WsParam + "&CountryId=" + SelectedCountryId + "&StateId=" + selected_state_id_2;
            System.out.println("Action=filldistricts urlParameters== " + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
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
                    String inputLine;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=filldistricts Response== " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.cancel();
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    // DistrictId and DistrictName must both be present, or the
                                    // entry is left out of both lists.
                                    String Districtid = jObj.getString("DistrictId");
                                    String Districtname = jObj.getString("DistrictName");
                                    DistrictNames.add(Districtname);
                                    DistrictIds.add(Districtid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A new adapter is set rather than the old one notified, because the
                            // list was changed in place without a notify.
                            ArrayAdapter adapter = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, DistrictNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerDistrict.setAdapter(adapter);
                            System.out.println("selected_district_id_2 1 = "+selected_district_id_2);
                            // Unlike the other levels, this restore needs a real stored id and
                            // does not check visibility. With selected_district_id_2 equal to "0"
                            // or empty, nothing is selected here and the spinner keeps its default
                            // position. With a stored id at index 3, position 3 is selected.
                            if ( !selected_district_id_2.equals("") &&
                                    !selected_district_id_2.equals("0")) {
                                System.out.println("selected_district_id_2 2 = "+selected_district_id_2);
                                int Districtposition = DistrictIds.indexOf(selected_district_id_2);
                                System.out.println("selected_district_id_2 3 position = "+Districtposition);
                                spinnerDistrict.setSelection(Districtposition);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads the top-level state list once from onCreate. Unlike the other list tasks it shows no
     * progress dialog, and it adds the "Select" placeholder while it parses the reply rather than
     * in onPreExecute.
     */
    public class GETStateList extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {
            // The lists are only emptied here. The placeholder is added in onPostExecute, and only
            // when the reply's status is "true".
            if (StateIds != null) {
                StateIds.clear();
            }
            if (StateNames != null) {
                StateNames.clear();
            }


        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Only the country id is needed to list states.
            String urlParameters = "Action=getstatelist" + "&WSParam=" + Constant.WsParam + "&CountryId=" + SelectedCountryId;
            System.out.println("Action=getstatelist urlParameters== " + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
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
                    String inputLine;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getstatelist Response== " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");
                            // An empty dtData still yields a one-item list with the placeholder,
                            // so the spinner has "Select" with id "0".
                            if (jsonArray.length() == 0) {
                                String stateid = "0";
                                String statename = labelText.getLabel("#Select#");
                                StateNames.add(statename);
                                StateIds.add(stateid);
                            } else {
                                // With two entries the lists end as names [Select, first, second]
                                // and ids ["0", id1, id2]. The placeholder is added while item 0
                                // is handled, after that item has parsed.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jObj = new JSONObject(jsonArray.get(i).toString());

                                        String stateid = "0";
                                        String statename ="";
                                        // the "Select" placeholder goes first in the list
                                        if (i == 0){
                                            stateid = "0";
                                            statename = labelText.getLabel("#Select#");
                                            StateNames.add(statename);
                                            StateIds.add(stateid);
                                        }
                                        stateid = jObj.getString("StateId");
                                        statename = jObj.getString("StateName");
                                        StateNames.add(statename);
                                        StateIds.add(stateid);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The spinner gets its first adapter here. Until then, its listener
                            // and the Post button's alert check see no items.
                            ArrayAdapter adapter = new ArrayAdapter(Activity_ask_question.this, R.layout.spinner_item_small_textsize, StateNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerState.setAdapter(adapter);
                             // The stored state id is looked up in StateIds and that position is
                             // selected while the spinner is visible. On first load the id is the
                             // initial "0", which is at index 0.
                             if (spinnerState.getVisibility() == View.VISIBLE) {
                                if (!selected_state_id_2.equals("") || !selected_state_id_2.equals("0")) {
                                    int stateposition = StateIds.indexOf(selected_state_id_2);

                                    spinnerState.setSelection(stateposition);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Inflates the one-item menu and relabels the item with the localized "Submit" caption, so the
     * menu offers a second way to post.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        MenuItem menu_submit = menu.findItem(R.id.menu_clear);
        menu_submit.setTitle(labelText.getLabel("#Submit#"));
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Home closes the screen, and the submit item runs the same checks and task as the Post
     * button. The call then falls through to the superclass result for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_clear:
                // The keyboard is hidden using the Post button's window token, because a menu item
                // has no view of its own here.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btn_Post.getWindowToken(),0);
                str_nickname = edt_nickName.getText().toString();
                str_question = edt_QuestionOrAnswer.getText().toString();
                // Only an empty question is blocked here. Unlike the button path, no reminder to
                // pick a state or city is shown.
                if (str_question.equalsIgnoreCase("")) {
                    edt_QuestionOrAnswer.setError(labelText.getLabel("#Mandatory#"));
                } else {
                    if (networkManager.isConnectedToInternet()) {
                        new AskQuestionTask().execute();
                    } else {
                        Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the question with the nickname and the five stored location ids. On a "true" status it
     * sets a static flag on FragmentQuestionAnswerScreen and closes the activity; any other status
     * shows an error toast.
     */
    public class AskQuestionTask extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray, jsonArrayImagePaths;
        String getStatus = "";
        JSONObject data = null;
        /**
         * This field hides the activity's shared progressDialog inside the task, so the question
         * post uses its own dialog and leaves the list dialog alone.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Activity_ask_question.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
            try {
                // onPreExecute always runs before doInBackground, so the body is built from the
                // encoded text. URLEncoder output is ASCII, which writeBytes sends unchanged;
                // spaces become '+'. UTF-8 is always supported, so the catch is not reached in
                // practice.
                str_question = URLEncoder.encode(str_question, "utf-8");
                str_nickname = URLEncoder.encode(str_nickname, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // CountryId is fixed at 0 here. Any level the user did not choose goes out as its
            // placeholder id "0", for example StateId=0&DistrictCountyId=0 when no state was
            // picked.
            String urlParameters = "Action=askquestion" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id +
                    "&Question=" + str_question + "&NickName=" + str_nickname + "&CountryId=0&StateId=" + selected_state_id_2
                    + "&DistrictCountyId=" + selected_district_id_2 + "&SubDistrictCountyId=" + selected_taluka_id_2 + "&CityId=" + selected_city_id_2 +
                    "&AreaId=" + selected_area_id_2;

            System.out.println("Action=askquestion urlParameters = " + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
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
                    String inputLine;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        stringBuilder.append(inputLine);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=askquestion Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A request that failed or could not be parsed leaves getStatus as "", which is
            // neither "true" nor another status, so no toast is shown and only the dialog closes.
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    Toast.makeText(Activity_ask_question.this, "Question sucessfully posted", Toast.LENGTH_SHORT).show();
                    // The flag is set before finish() so it is already true when the activity
                    // closes.
                    FragmentQuestionAnswerScreen.isASkQuestion = true;
                    finish();
                } else {
                    Toast.makeText(Activity_ask_question.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
            // This task's own dialog is cancelled on every path, including after finish() on
            // success.
            progressDialog.cancel();
        }
    }

    /**
     * ArrayAdapter for Area items that shows each item's address value and filters by a
     * case-insensitive prefix match on that value.
     */
    class CustomListAdapter extends ArrayAdapter<Area> {

        ArrayList<Area> areas;
        ArrayList<Area> tempAreas;
        ArrayList<Area> suggestions;


        /**
         * objects becomes the adapter's backing list, and areas refers to that same list. The two
         * copies made below are independent of it.
         */
        public CustomListAdapter(Context context, ArrayList<Area> objects) {
            super(context, android.R.layout.simple_list_item_1, objects);
            this.areas = objects;
            // Two copies are taken of the starting items. tempAreas stays as the full set to
            // filter from, and suggestions is reused as the match buffer.
            this.tempAreas = new ArrayList<Area>(objects);
            this.suggestions = new ArrayList<Area>(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getItem reads from the current, possibly filtered, backing list, so position refers
            // to what the filter last published.
            Area area = getItem(position);
            // A recycled row is reused as it is, and only a missing row is inflated from
            // autocomplete_item.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_item, parent, false);
            }

            // The row layout must contain a FontTextView with id tv, otherwise the cast fails.
            FontTextView txtArea = (FontTextView) convertView.findViewById(R.id.tv);
            txtArea.setText(area.getAddressValue());


            return convertView;
        }


        /**
         * One Filter instance is kept in a field, so getFilter hands out the same object on every
         * call.
         */
        Filter myFilter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                Area area = (Area) resultValue;
                return area.getAddressValue();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint returns empty results with count 0, which publishResults
                // ignores, so the shown list stays as it was.
                if (constraint != null) {
                    suggestions.clear();
                    for (Area area : tempAreas) {
                        // Both sides are lowercased before startsWith. For example, the constraint
                        // "pa" matches address values "Park Lane" and "PALACE ROAD" but not "Old
                        // Park".
                        if (area.getAddressValue().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(area);
                        }
                    }
                    // results.values points at the suggestions list itself, which the next
                    // performFiltering call clears and refills.
                    results.values = suggestions;
                    results.count = suggestions.size();


                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<Area> c = (ArrayList<Area>) results.values;
                // When nothing matches, count is 0 and the adapter keeps showing its previous
                // items rather than an empty list.
                if (results != null && results.count > 0) {
                    // clear() empties the adapter's backing list, which is the list held in
                    // areas. tempAreas is a separate copy, so later filtering still
                    // searches every item.
                    clear();
                    for (Area area : c) {
                        // Each matching Area is appended to the backing list, which is now empty,
                        // and the list view is told after each add.
                        add(area);
                        notifyDataSetChanged();
                    }
                }

            }
        };

        @Override
        public Filter getFilter() {
            return myFilter;
        }
    }
}
