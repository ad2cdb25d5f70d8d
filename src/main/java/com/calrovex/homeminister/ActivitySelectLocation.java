/*
 * Lets the user choose a location in one of two ways: type into a city/pincode autocomplete and
 * then an area autocomplete, or walk a chain of five spinners from state down to area. Every list
 * is fetched by a form-encoded POST to Constant.newUrl on a background AsyncTask. Choices are
 * first staged in instance fields ending in _1 (autocomplete) or _2 (dropdown), and only reach the
 * public static selected_* fields when Continue passes its checks and the activity finishes;
 * autocomplete_or_dropdown records which path supplied them. In the dropdown path each spinner
 * listener resets the spinners below it and starts the task for its child list; that task rebuilds
 * the child spinner and reselects a saved id, so one choice ripples down the chain. The
 * first_time_* flags and makechanges let restored selections, and the autocomplete path's own
 * reset of the state spinner, pass through that chain without wiping saved values or switching
 * paths.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.Fragments.FragmentSearchBusiness;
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

public class ActivitySelectLocation extends AppCompatActivity
{
    /**
     * Location shared with other screens through static fields. onCreate reads them to prefill
     * this screen, Continue overwrites them from the staged _1 or _2 values, and Clear resets
     * them. An id of "0" means nothing is chosen at that level.
     */
    public static String selected_city_id="0",selected_city_name="",selected_address_id="0",selected_area_id="0",selected_area_name="";
    /**
     * autocomplete_or_dropdown is 1 after an autocomplete pick, 2 after a real state chosen in the
     * spinner, and 0 after Clear; Continue rejects 0. The _for_activity_only copy is set from it
     * in onCreate, only for modes 1 and 2, and is written back by home and back so a mode switch
     * made here does not outlive a screen left without Continue.
     */
    public static int autocomplete_or_dropdown=1,autocomplete_or_dropdown_for_activity_only=1;
    /**
     * Same shared selection for the state, district and taluka levels. selected_state_id starts as
     * "" rather than "0", but Clear and Continue write "0" or a real id into it.
     */
    public static String selected_state_id="",selected_state_name="",selected_district_id="0",selected_district_name="",selected_taluka_id="0",selected_taluka_name="";

    /**
     * Name of the private SharedPreferences file that onCreate opens into pref.
     */
    private static String MY_PREFS_NAME = "FarmerPref";


    NetworkManager network;
    SharedPreferences pref;
    LabelText labelText;
    Vibrator vibrator;
    /**
     * progress is built in init with a fixed message. progressDialog is the dialog that the four
     * district, taluka, city and area list tasks show and cancel.
     */
    ProgressDialog progress;
    ProgressDialog progressDialog;

    /**
     * auto_city_1 searches cities, villages and pincodes; auto_area_1 searches areas within the
     * city chosen in auto_city_1.
     */
    AutoCompleteTextView auto_city_1,auto_area_1;
    /**
     * References to the lookup tasks currently running, kept so each new keystroke or pick can
     * cancel the previous request before its results reach the dropdown.
     */
    GetAutocompleteCityPin_1 autocompleteCityPin_1;
    GetAutocompleteArea_1 autocompleteArea_1;
    Button btnContinue;
    TextView tv_Or,tv1,tv2,tv3,tv4,tv5,tv6,tv7;
    Spinner spinner_SelectState,spinner_SelectDistrict,spinner_SelectTaluka,spinner_SelectCity,spinner_SelectArea;

    ArrayAdapter<String> area_1_Adapter,area_2_Adapter;
    public ArrayAdapter<String> city_1_Adapter,city_2_Adapter,district_2_Adapter,state_2_Adapter,taluka_2_Adapter;

    /**
     * Country id sent as CountryId with every state, district, taluka, city and area list request;
     * the two autocomplete requests do not send it.
     */
    String SelectedCountryId = "5634274459906208317";

    ArrayList<String> arr_city_ids_2 = new ArrayList<>();
    ArrayList<String> arr_city_names_2 = new ArrayList<>();
    ArrayList<String> arr_addressId_2 = new ArrayList<>();

    ArrayList<String> arr_state_ids_2 = new ArrayList<>();
    ArrayList<String> arr_state_names_2= new ArrayList<>();
    ArrayList<String> arr_district_ids_2 = new ArrayList<>();
    ArrayList<String> arr_district_names_2= new ArrayList<>();
    ArrayList<String> arr_taluka_ids_2 = new ArrayList<>();
    ArrayList<String> arr_taluka_names_2= new ArrayList<>();



    ArrayList<String> arr_areaid_2 = new ArrayList<>();
    ArrayList<String> arr_areaname_2 = new ArrayList<>();

    /**
     * Area results of the last area autocomplete, parallel by index and unique by area id; the
     * area click listener maps a picked name back to its id through them.
     */
    ArrayList<String> arr_areaid_1 = new ArrayList<>();
    ArrayList<String> arr_areaname_1 = new ArrayList<>();

    /**
     * City results of the last city autocomplete, parallel by index and unique by city name.
     */
    ArrayList<String> arr_city_ids_1 = new ArrayList<>();
    ArrayList<String> arr_city_names_1 = new ArrayList<>();
    ArrayList<String> arr_addressId_1 = new ArrayList<>();

    /**
     * Area objects built from the same city results; the CustomListAdapter shown under auto_city_1
     * is built on this list, so clicked items come back as Area.
     */
    ArrayList<Area> arr_area = new ArrayList<>();

    /**
     * Autocomplete-path selection staged while the screen is open. Continue copies it into the
     * static fields only in mode 1 and only when selected_city_id_1 is not "0".
     */
    String selected_city_id_1="0",selected_state_id_1="0",selected_state_name_1="",selected_taluka_id_1="0",selected_taluka_name_1="",selected_district_id_1="0",selected_district_name_1="0",selected_city_name_1="",selected_address_id_1="0",selected_area_id_1="0",selected_area_name_1="";

    /**
     * Dropdown-path selection staged while the screen is open. The spinner listeners write the
     * ids, Continue rereads the names from the spinners, and the whole set is committed only in
     * mode 2 with a non-"0" state id.
     */
    String selected_state_id_2="0",selected_state_name_2="",selected_district_id_2="0",selected_district_name_2="",selected_taluka_id_2="0",selected_taluka_name_2="",selected_city_id_2="0",selected_city_name_2="",selected_area_id_2="0",selected_area_name_2="";


    /**
     * Set by Clear. Home and back then report resume_without_changes as false instead of true.
     */
    boolean flagClear = false;

    /**
     * Parallel name/id lists backing the five spinners. Every fill in this class puts the "Select"
     * label with id "0" at index 0, so spinner position n maps to the id at index n and position 0
     * means nothing chosen.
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
     * first_time_district is consumed by the state listener, first_time_taluka by the district
     * listener, first_time_city by the taluka listener and first_time_area by the city listener.
     * While true, each one stops its listener from resetting the spinners below it once, so ids
     * restored in mode 2 survive the first callbacks as the lists arrive.
     */
    boolean first_time_district=false;
    boolean first_time_taluka=false;
    boolean first_time_city=false;
    boolean first_time_area=false;
    /**
     * While false, the next state callback only resets the lower spinners and sets this back to
     * true, without switching paths or clearing the autocomplete text. onCreate sets it false only
     * when entering in mode 1.
     */
    boolean first_time_state=true;

    boolean is_destroyed=false;

    /**
     * False means the next state-spinner callback comes from the autocomplete path resetting that
     * spinner to position 0. The listener then resets the lower spinners but keeps mode 1 and the
     * typed text. A real state choice sets it back to true.
     */
    boolean makechanges=true;

    /**
     * Builds the screen, copies the shared selection into the staging fields for the current mode,
     * starts loading the state list, and wires the autocomplete fields and the Continue button.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);

        // The resulting up button arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        pref = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#SelectYourLocation#"));

        // Not cancelable, so the user cannot change spinners while a district, taluka, city or
        // area list is loading.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);


        // Must run before the code below, because it assigns network and all the view fields used
        // here.
        init();


        // Built on arr_city_names_1, so the city task's later addAll puts names into that same
        // list.
        city_1_Adapter = new ArrayAdapter<String>(this, R.layout.autocomplete_item, arr_city_names_1);


        // Restores the previous selection according to the mode last committed or cleared.
        switch (autocomplete_or_dropdown)
        {
            // Autocomplete mode. The texts are set before the TextWatchers are added further down,
            // so no lookup runs and the area text is not blanked by the city watcher.
            // first_time_state is false so the first state callback leaves these texts alone.
            case 1:

                autocomplete_or_dropdown_for_activity_only = autocomplete_or_dropdown;
                auto_city_1.setText(selected_city_name);
                auto_area_1.setText(selected_area_name);

                selected_address_id_1 = selected_address_id;
                selected_area_id_1 = selected_area_id;
                selected_area_name_1 = selected_area_name;
                selected_city_id_1 =  selected_city_id;

                selected_state_id_1 = selected_state_id;
                selected_district_id_1 = selected_district_id;
                selected_taluka_id_1 = selected_taluka_id;

                selected_city_name_1 =  selected_city_name;
                selected_state_name_1 = selected_state_name;
                selected_district_name_1 = selected_district_name;
                selected_taluka_name_1 = selected_taluka_name;


                System.out.println("selected_city_name= "+selected_city_name+"  selected_city_id="+selected_city_id+" selected_area="+selected_area_name);
                first_time_state = false;
                break;
            // Dropdown mode. All first_time_* flags are true, so as each restored list loads and
            // its saved id is selected, the listener fetches the next list instead of clearing it.
            // The spinners then refill down to area.
            case 2:

                autocomplete_or_dropdown_for_activity_only = autocomplete_or_dropdown;

                selected_state_name_2 = selected_state_name;
                selected_state_id_2 = selected_state_id;
                selected_district_name_2 = selected_district_name;
                selected_district_id_2 = selected_district_id;
                selected_taluka_name_2 = selected_taluka_name;
                selected_taluka_id_2 = selected_taluka_id;
                selected_city_name_2 =  selected_city_name;
                selected_city_id_2 =  selected_city_id;
                selected_area_name_2 =  selected_area_name;
                selected_area_id_2 =  selected_area_id;
                first_time_district = true;
                first_time_taluka = true;
                first_time_city = true;
                first_time_area = true;
                first_time_state = true;

                System.out.println("selected_city_name= "+selected_city_name+"  selected_city_id="+selected_city_id+" selected_area="+selected_area_name);
                break;
            // Mode 0, after Clear or before any choice: nothing is staged and the
            // _for_activity_only copy keeps whatever value it already held.
            default:
                break;
        }



        // The whole dropdown cascade starts from this request. Offline, the spinners stay empty
        // and only a toast is shown.
        if(network.isConnectedToInternet())
        {
            new GETStateList().execute();
        }
        else
        {
            Toast.makeText(this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
        }

        // Handles a pick from the city/pincode dropdown, whose items are Area objects supplied by
        // CustomListAdapter.
        auto_city_1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // Get the Item from the dropdown adapter
                Area customer = (Area) adapterView.getAdapter().getItem(position);

                // Set before the reset below, so the state listener treats the reset as coming
                // from this path: it keeps mode 1 and this field's text instead of switching to
                // the dropdown path.
                makechanges = false;

                autocomplete_or_dropdown = 1;
                spinner_SelectState.setSelection(0);

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // The list is cleared and refilled by each city lookup. An empty list means no
                // result set is current, so the staged ids are left unchanged.
                if(arr_city_ids_1.size()>0)
                {
                    selected_city_id_1 =  customer.getCityId();
                    selected_city_name_1 =  customer.getAddressValue();
                    selected_address_id_1 =  customer.getAddressId();

                    // address id holds city~taluka~district~state ids followed by their names
                    if(selected_address_id_1.contains("~"))
                    {
                        System.out.println("contains ~");

                       // With the eight-part layout described above, for example
                       // "11~22~33~44~Town~Tal~Dist~St", parts 0 to 3 give city 11, taluka 22,
                       // district 33 and state 44, and parts 4 to 7 give their names. Without "~",
                       // only the city id, name and address id from the item are staged.
                       String arr[] =  selected_address_id_1.split("~");
                        System.out.println("arr size ="+arr.length);

                        selected_state_id_1 = arr[3];
                        selected_state_name_1 = arr[7];
                        selected_district_id_1 = arr[2];
                        selected_district_name_1 = arr[6];
                        selected_taluka_id_1 = arr[1];
                        selected_taluka_name_1 = arr[5];
                        selected_city_id_1 = arr[0];
                        selected_city_name_1 = arr[4];

                    }
                    else
                    {
                        System.out.println("does not contain ~");
                    }

                    // Picking an item replaces the field's text, which fires afterTextChanged and
                    // starts a new lookup; cancelling here stops that lookup from reopening the
                    // dropdown over the finished choice.
                    if(autocompleteCityPin_1!=null)
                        autocompleteCityPin_1.cancel(true);

                    auto_city_1.dismissDropDown();

                }

            }
        });


        auto_city_1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            // Runs after each edit of the city field, including the programmatic text set by a
            // pick or by Clear.
            @Override
            public void afterTextChanged(Editable s)
            {

                // Areas are looked up per city, so any change to the city text blanks the area
                // field.
                auto_area_1.setText("");

                // An empty field starts no request, so clearing the text costs no network call.
                if(s.length() > 0 )
                {
                    if(network.isConnectedToInternet())
                    {
                        // Only the latest text's request should fill the dropdown. A cancelled
                        // AsyncTask skips onPostExecute, so stale results are dropped.
                        if(autocompleteCityPin_1!=null)
                            autocompleteCityPin_1.cancel(true);

                        autocompleteCityPin_1 = new GetAutocompleteCityPin_1(s.toString());
                        autocompleteCityPin_1.execute();
                    }
                }

            }
        });


        // Handles a pick from the area dropdown, which shows plain area names.
        auto_area_1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                autocomplete_or_dropdown = 1;
                autocomplete_or_dropdown = 1;

                // Same as for a city pick: mark the coming state-spinner reset as
                // autocomplete-driven so the path stays 1.
                makechanges = false;
                spinner_SelectState.setSelection(0);

                selected_area_name_1 = "";

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                if (arr_areaid_1.size() > 0) {
                    // Ids are found by name in the parallel lists, and the first match wins for
                    // duplicate names. A name missing from the list gives index -1 and the id "0";
                    // for example, a list refreshed by a later keystroke may no longer hold the
                    // clicked name.
                    int index = arr_areaname_1.indexOf(arg0.getItemAtPosition(position).toString());
                    selected_area_id_1 = index >= 0 ? arr_areaid_1.get(index).toString() : "0";
                    // The field now holds the picked name, since the pick replaced its text.
                    selected_area_name_1 = auto_area_1.getText().toString();

                    if (autocompleteArea_1 != null)
                        autocompleteArea_1.cancel(true);

                    auto_area_1.dismissDropDown();
                }


                // Repeated outside the guard so the pending lookup is cancelled and the dropdown
                // closed even when the list is empty.
                if(autocompleteArea_1!=null)
                    autocompleteArea_1.cancel(true);

                auto_area_1.dismissDropDown();
            }
        });


        auto_area_1.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            // Starts an area lookup for each non-empty edit while online, cancelling the previous
            // one first.
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0 )
                {
                    if(network.isConnectedToInternet())
                    {


                        if(autocompleteArea_1!=null)
                            autocompleteArea_1.cancel(true);

                        // The request is scoped by selected_city_id_1 as it stands when the task
                        // runs, so areas follow the last picked city.
                        autocompleteArea_1 = new GetAutocompleteArea_1(s.toString());
                        autocompleteArea_1.execute();
                    }
                }
            }
        });




        // Validates the current path and, on success, commits the staged selection to the static
        // fields and closes the screen.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                System.out.println("autocomplete_or_dropdown= "+autocomplete_or_dropdown);

                // Rejected when neither path has anything chosen: both autocomplete fields empty
                // and both the state and city spinners empty or on their placeholder.
                if(auto_area_1.getText().toString().equalsIgnoreCase("") && auto_city_1.getText().toString().equalsIgnoreCase("") && (spinner_SelectCity.getSelectedItem() == null || spinner_SelectCity.getSelectedItem().toString().equalsIgnoreCase(labelText.getLabel("#Select#"))) && (spinner_SelectState.getSelectedItem() == null || spinner_SelectState.getSelectedItem().toString().equalsIgnoreCase(labelText.getLabel("#Select#"))))
                {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivitySelectLocation.this);
                    builder1.setMessage(labelText.getLabel("#PleaseSelect#")+" "+labelText.getLabel("#State#")+" "+labelText.getLabel("#OR#")+" "+labelText.getLabel("#City#"));
                    builder1.setCancelable(true);

                    builder1.setPositiveButton(
                            labelText.getLabel("#Ok#"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();

                    alert11.show();

                }
                else
                {
                    // Mode 0 is reached when something is shown or typed but nothing has been
                    // picked since entry or Clear; for example, a city typed after Clear without
                    // choosing a suggestion.
                    if(autocomplete_or_dropdown==0 )
                    {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivitySelectLocation.this);
                        builder1.setMessage(labelText.getLabel("#PleaseSelectFromAutocomplete#"));
                        builder1.setCancelable(true);

                        builder1.setPositiveButton(
                                labelText.getLabel("#Ok#"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert11 = builder1.create();

                        alert11.show();

                    }
                    else
                    {

                        // Set before the per-path checks below, so it stays false even when one of
                        // them shows an alert and the screen stays open.
                        FragmentSearchBusiness.isOptionmap = false;


                        if(autocomplete_or_dropdown==1) //autocomplete
                        {
                            // Typing alone never changes selected_city_id_1; only a pick from the
                            // dropdown or a restored value does, so "0" means no suggestion was
                            // chosen.
                            if(selected_city_id_1.equalsIgnoreCase("0"))
                            {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivitySelectLocation.this);
                                builder1.setMessage(labelText.getLabel("#PleaseSelectFromAutocomplete#"));
                                builder1.setCancelable(true);

                                builder1.setPositiveButton(
                                        labelText.getLabel("#Ok#"),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert11 = builder1.create();

                                alert11.show();
                            }
                            else
                            {

                                // Commits every staged autocomplete value, including the state,
                                // district and taluka parsed from the address id.
                                selected_address_id = selected_address_id_1;
                                selected_area_id = selected_area_id_1;
                                selected_area_name = selected_area_name_1;
                                selected_city_id = selected_city_id_1;
                                selected_city_name = selected_city_name_1;
                                selected_state_id = selected_state_id_1;
                                selected_state_name = selected_state_name_1;
                                selected_district_id = selected_district_id_1;
                                selected_district_name = selected_district_name_1;
                                selected_taluka_id = selected_taluka_id_1;
                                selected_taluka_name = selected_taluka_name_1;

                                // A field emptied after its pick still has staged values, so an
                                // empty text field commits "0" and "" for that level.
                                if(auto_area_1.getText().toString().equalsIgnoreCase(""))
                                {
                                    selected_area_id = "0";
                                    selected_area_name = "";
                                }

                                if(auto_city_1.getText().toString().equalsIgnoreCase(""))
                                {
                                    selected_city_id = "0";
                                    selected_city_name = "";
                                }

                                finish();
                            }
                        }
                        else
                        {
                            // The dropdown path needs at least a state; the lower levels may stay
                            // on the placeholder.
                            if(selected_state_id_2.equalsIgnoreCase("0"))
                            {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivitySelectLocation.this);
                                builder1.setMessage(labelText.getLabel("#PleaseSelectFromAutocomplete#"));
                                builder1.setCancelable(true);

                                builder1.setPositiveButton(
                                        labelText.getLabel("#Ok#"),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert11 = builder1.create();

                                alert11.show();

                            }
                            else
                            {

                                // Names are read from the spinners here because the listeners
                                // record ids; the "Select" label becomes an empty name.
                                selected_area_name_2 = spinner_SelectArea.getSelectedItem().toString();
                                if(selected_area_name_2.equalsIgnoreCase(labelText.getLabel("#Select#")))
                                {
                                    selected_area_name_2  = "";
                                }

                                selected_state_name_2 = spinner_SelectState.getSelectedItem().toString();
                                if(selected_state_name_2.equalsIgnoreCase(labelText.getLabel("#Select#")))
                                {
                                    selected_state_name_2  = "";
                                }

                                selected_district_name_2 = spinner_SelectDistrict.getSelectedItem().toString();
                                if(selected_district_name_2.equalsIgnoreCase(labelText.getLabel("#Select#")))
                                {
                                    selected_district_name_2  = "";
                                }

                                selected_taluka_name_2 = spinner_SelectTaluka.getSelectedItem().toString();
                                if(selected_taluka_name_2.equalsIgnoreCase(labelText.getLabel("#Select#")))
                                {
                                    selected_taluka_name_2 = "";
                                }


                                selected_city_name_2 = spinner_SelectCity.getSelectedItem().toString();
                                if(selected_city_name_2.equalsIgnoreCase(labelText.getLabel("#Select#")))
                                {
                                    selected_city_name_2 = "";
                                }


                                    // The dropdown path has no combined address id, so "0" is
                                    // committed in its place.
                                    selected_address_id = "0";
                                    selected_area_id = selected_area_id_2;
                                    selected_area_name = selected_area_name_2;
                                    selected_city_id = selected_city_id_2;
                                    selected_city_name = selected_city_name_2;
                                    selected_state_id = selected_state_id_2;
                                    selected_state_name = selected_state_name_2;
                                    selected_district_id = selected_district_id_2;
                                    selected_district_name = selected_district_name_2;
                                    selected_taluka_id = selected_taluka_id_2;
                                    selected_taluka_name = selected_taluka_name_2;

                                finish();
                            }
                        }


                    }
                }

            }
        });


    }


    /**
     * Looks up views, sets their localized labels, and installs the five spinner listeners that
     * drive the dropdown cascade.
     */
    private void init() {
        network = new NetworkManager(this);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        progress = new ProgressDialog(this);
        progress.setMessage("Please wait");
        progress.setCancelable(false);

        spinner_SelectState = (Spinner) findViewById(R.id.spinner_SelectState);
        spinner_SelectDistrict = (Spinner) findViewById(R.id.spinner_SelectDistrict);
        spinner_SelectTaluka = (Spinner) findViewById(R.id.spinner_SelectTaluka);
        spinner_SelectCity = (Spinner) findViewById(R.id.spinner_SelectCity);
        spinner_SelectArea = (Spinner) findViewById(R.id.spinner_SelectArea);


        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);

        // Labels are built from LabelText keys, so the text follows whatever LabelText returns for
        // each key.
        tv1.setText(labelText.getLabel("#State#")+"/"+labelText.getLabel("#City#")+"/"+labelText.getLabel("#Village#")+"/"+labelText.getLabel("#Pincode#"));
        tv2.setText(labelText.getLabel("#Area#"));
        tv3.setText(labelText.getLabel("#State#"));
        tv4.setText(labelText.getLabel("#District#"));
        tv5.setText(labelText.getLabel("#Taluka#"));
        tv6.setText(labelText.getLabel("#City#")+"/"+labelText.getLabel("#Village#"));
        tv7.setText(labelText.getLabel("#Area#"));

        btnContinue = (Button) findViewById(R.id.asloc_btn_save);
        btnContinue.setText(labelText.getLabel("#Continue#"));

        auto_city_1 = (AutoCompleteTextView) findViewById(R.id.asloc_ac_AllinOne);
        auto_city_1.setHint(labelText.getLabel("#State#")+"/"+labelText.getLabel("#City#")+"/"+labelText.getLabel("#Village#")+"/"+labelText.getLabel("#Pincode#"));
        auto_area_1 = (AutoCompleteTextView) findViewById(R.id.asloc_ac_Area2);
        auto_area_1.setHint(labelText.getLabel("#Area#"));
        tv_Or = (TextView) findViewById(R.id.asloc_tv_Or);
        tv_Or.setText(labelText.getLabel("#OR#"));




        // State choice. Records the id and name, then either resets the lower spinners, or also
        // switches to the dropdown path, depending on first_time_state, first_time_district and
        // makechanges. A real state finally triggers the district fetch.
        spinner_SelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {

                InputMethodManager imm = ( InputMethodManager )getSystemService( Context.INPUT_METHOD_SERVICE );
                imm.hideSoftInputFromWindow(spinner_SelectState.getWindowToken(), 0);


                // The state list is empty until GETStateList succeeds; position is used as an
                // index into StateIds and StateNames.
                if (StateIds.size() > 0)
                {
                    System.out.println("sp@@@ 1");
                    selected_state_id_2 = StateIds.get(position).toString();
                    selected_state_name_2 = StateNames.get(position).toString();

                    // The placeholder stands for no state, so the name becomes "" while the id is
                    // "0".
                    if(selected_state_name_2.equalsIgnoreCase(labelText.getLabel("#Select#")))
                    {
                        System.out.println("sp@@@ 2");
                        selected_state_name_2 = "";
                    }
                    else
                    {
                        // A real state chosen after an autocomplete pick restores makechanges, so
                        // the branch below treats it as a user choice and switches to the dropdown
                        // path.
                        if(!makechanges)
                        {
                            makechanges = true;
                        }
                    }


                    // Only after a mode-1 entry: this first callback comes from GETStateList
                    // installing its adapter. It clears the lower spinners to placeholders and
                    // leaves the restored autocomplete text and mode untouched.
                    if(!first_time_state)
                    {
                        System.out.println("sp@@@ 3");
                        first_time_state = true;

                        TalukaIds.clear();
                        TalukaNames.clear();

                        String Talukaname = labelText.getLabel("#Select#");
                        String Talukaid = "0";

                        TalukaNames.add(Talukaname);
                        TalukaIds.add(Talukaid);

                        ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, TalukaNames);
                        adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectTaluka.setAdapter(adapter_);


                        DistrictIds.clear();
                        DistrictNames.clear();

                        String Districtname = labelText.getLabel("#Select#");
                        String Districtid = "0";

                        DistrictNames.add(Districtname);
                        DistrictIds.add(Districtid);

                        ArrayAdapter<String> adapter_d = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, DistrictNames);
                        adapter_d.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectDistrict.setAdapter(adapter_d);


                        CitysNames.clear();
                        CitysIds.clear();

                        String Citysname = labelText.getLabel("#Select#");
                        String Citysid = "0";

                        CitysNames.add(Citysname);
                        CitysIds.add(Citysid);

                        ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, CitysNames);
                        adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectCity.setAdapter(adapter_c);


                        AreaNames.clear();
                        AreaIds.clear();

                        String Areaname = labelText.getLabel("#Select#");
                        String Areaid = "0";

                        AreaNames.add(Areaname);
                        AreaIds.add(Areaid);

                        ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, AreaNames);
                        adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectArea.setAdapter(adapter_a);

                    }

                 else
                    {

                        // Offline, the whole branch is skipped, including the reset of the lower
                        // spinners and the mode switch.
                        if(network.isConnectedToInternet())
                        {
                            // In mode 2 the first callback carries the restored state. The lower
                            // spinners are kept so that GETDistrictList and the chain after it can
                            // reselect the saved district, taluka, city and area.
                            if(first_time_district)
                            {
                                System.out.println("sp@@@ 4");
                                first_time_district = false;
                            }
                            else
                            {
                                System.out.println("sp@@@ 5");
                                // The callback was caused by the autocomplete path's reset to
                                // position 0. The lower spinners are cleared, but mode and typed
                                // text stay. The return skips the fetch, which would not run
                                // anyway for state id "0".
                                if(!makechanges)
                                {
                                    System.out.println("sp@@@ 6");


                                    makechanges = true;

                                    TalukaIds.clear();
                                    TalukaNames.clear();

                                    String Talukaname = labelText.getLabel("#Select#");
                                    String Talukaid = "0";

                                    TalukaNames.add(Talukaname);
                                    TalukaIds.add(Talukaid);

                                    ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, TalukaNames);
                                    adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner_SelectTaluka.setAdapter(adapter_);



                                    DistrictIds.clear();
                                    DistrictNames.clear();

                                    String Districtname = labelText.getLabel("#Select#");
                                    String Districtid = "0";

                                    DistrictNames.add(Districtname);
                                    DistrictIds.add(Districtid);

                                    ArrayAdapter<String> adapter_d = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, DistrictNames);
                                    adapter_d.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner_SelectDistrict.setAdapter(adapter_d);

                                    CitysNames.clear();
                                    CitysIds.clear();

                                    String Citysname = labelText.getLabel("#Select#");
                                    String Citysid = "0";

                                    CitysNames.add(Citysname);
                                    CitysIds.add(Citysid);

                                    ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, CitysNames);
                                    adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner_SelectCity.setAdapter(adapter_c);

                                    AreaNames.clear();
                                    AreaIds.clear();

                                    String Areaname = labelText.getLabel("#Select#");
                                    String Areaid = "0";

                                    AreaNames.add(Areaname);
                                    AreaIds.add(Areaid);

                                    ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, AreaNames);
                                    adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinner_SelectArea.setAdapter(adapter_a);


                                    return;
                                }

                                // A user choice in the spinner. Mode becomes 2 and both
                                // autocomplete fields are blanked, so Continue commits the spinner
                                // values only.
                                System.out.println("sp@@@ 7");
                                autocomplete_or_dropdown = 2;
                                auto_city_1.setText("");
                                auto_area_1.setText("");

                                System.out.println("sp@@@ 8");
                                TalukaIds.clear();
                                TalukaNames.clear();

                                String Talukaname = labelText.getLabel("#Select#");
                                String Talukaid = "0";

                                TalukaNames.add(Talukaname);
                                TalukaIds.add(Talukaid);

                                ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, TalukaNames);
                                adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_SelectTaluka.setAdapter(adapter_);



                                DistrictIds.clear();
                                DistrictNames.clear();

                                String Districtname = labelText.getLabel("#Select#");
                                String Districtid = "0";

                                DistrictNames.add(Districtname);
                                DistrictIds.add(Districtid);

                                ArrayAdapter<String> adapter_d = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, DistrictNames);
                                adapter_d.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_SelectDistrict.setAdapter(adapter_d);

                                CitysNames.clear();
                                CitysIds.clear();

                                String Citysname = labelText.getLabel("#Select#");
                                String Citysid = "0";

                                CitysNames.add(Citysname);
                                CitysIds.add(Citysid);

                                ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, CitysNames);
                                adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_SelectCity.setAdapter(adapter_c);

                                AreaNames.clear();
                                AreaIds.clear();

                                String Areaname = labelText.getLabel("#Select#");
                                String Areaid = "0";

                                AreaNames.add(Areaname);
                                AreaIds.add(Areaid);

                                ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, AreaNames);
                                adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner_SelectArea.setAdapter(adapter_a);

                            }


                            // The placeholder has id "0", so only a real state loads its
                            // districts.
                            if(!selected_state_id_2.equalsIgnoreCase("0"))
                            {
                                new GETDistrictList().execute();
                            }

                        }



                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });



        // District choice. Records the id, clears taluka, city and area unless first_time_taluka
        // asks to keep them once, and loads the talukas for a real district.
        spinner_SelectDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {

                if (DistrictIds.size() > 0)
                {
                    selected_district_id_2 = DistrictIds.get(position).toString();

                    // True only after a mode-2 entry, for the callback that carries the district
                    // restored by GETDistrictList.
                    if(first_time_taluka)
                    {
                        first_time_taluka = false;
                    }
                    else
                    {

                        // Any other district change invalidates the lower levels, so each is
                        // rebuilt with only the placeholder.
                        TalukaIds.clear();
                        TalukaNames.clear();

                        String Talukaname = labelText.getLabel("#Select#");
                        String Talukaid = "0";

                        TalukaNames.add(Talukaname);
                        TalukaIds.add(Talukaid);

                        ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, TalukaNames);
                        adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectTaluka.setAdapter(adapter_);

                        CitysNames.clear();
                        CitysIds.clear();

                        String Citysname = labelText.getLabel("#Select#");
                        String Citysid = "0";

                        CitysNames.add(Citysname);
                        CitysIds.add(Citysid);

                        ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, CitysNames);
                        adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectCity.setAdapter(adapter_c);

                        AreaNames.clear();
                        AreaIds.clear();

                        String Areaname = labelText.getLabel("#Select#");
                        String Areaid = "0";

                        AreaNames.add(Areaname);
                        AreaIds.add(Areaid);

                        ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, AreaNames);
                        adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectArea.setAdapter(adapter_a);
                    }



                    if(network.isConnectedToInternet())
                    {
                        // Id "0" is the placeholder, so choosing it loads nothing and leaves the
                        // lower spinners on their placeholders.
                        if(!selected_district_id_2.equalsIgnoreCase("0"))
                        {
                            new GETTalukaList().execute();
                        }

                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Taluka choice. Same pattern one level down: records the id, clears city and area unless
        // first_time_city asks to keep them once, and loads the cities.
        spinner_SelectTaluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {

                if (TalukaIds.size() > 0)
                {
                    selected_taluka_id_2 = TalukaIds.get(position).toString();

                    if(first_time_city)
                    {
                        first_time_city = false;
                    }
                    else
                    {


                        CitysNames.clear();
                        CitysIds.clear();

                        String Citysname = labelText.getLabel("#Select#");
                        String Citysid = "0";

                        CitysNames.add(Citysname);
                        CitysIds.add(Citysid);

                        ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, CitysNames);
                        adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectCity.setAdapter(adapter_c);

                        AreaNames.clear();
                        AreaIds.clear();

                        String Areaname = labelText.getLabel("#Select#");
                        String Areaid = "0";

                        AreaNames.add(Areaname);
                        AreaIds.add(Areaid);

                        ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, AreaNames);
                        adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectArea.setAdapter(adapter_a);
                    }


                    if(network.isConnectedToInternet())
                    {
                        if(!selected_taluka_id_2.equalsIgnoreCase("0"))
                        {
                            new GETCitysList().execute();
                        }

                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // City choice. Records the id, clears the area spinner unless first_time_area asks to keep
        // it once, and loads the areas for a real city.
        spinner_SelectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {

                if (CitysIds.size() > 0)
                {
                    selected_city_id_2 = CitysIds.get(position).toString();

                    if(first_time_area)
                    {
                        first_time_area = false;
                    }
                    else
                    {

                        AreaNames.clear();
                        AreaIds.clear();

                        String Areaname = labelText.getLabel("#Select#");
                        String Areaid = "0";

                        AreaNames.add(Areaname);
                        AreaIds.add(Areaid);

                        ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, AreaNames);
                        adapter_a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner_SelectArea.setAdapter(adapter_a);
                    }


                    if(network.isConnectedToInternet())
                    {
                        if(!selected_city_id_2.equalsIgnoreCase("0"))
                        {
                            new GETAreaList().execute();
                        }

                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Area is the last level, so choosing one only records its id; the name is read from the
        // spinner at Continue.
        spinner_SelectArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {

                if (AreaIds.size() > 0)
                {
                    selected_area_id_2 = AreaIds.get(position).toString();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


    /**
     * Adds the Clear item from menu_clear next to the up button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up closes without committing; Clear wipes the shared selection at once and keeps the screen
     * open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {

            case android.R.id.home:

                // Drops any mode switch made on this screen, since nothing was committed through
                // Continue.
                autocomplete_or_dropdown = autocomplete_or_dropdown_for_activity_only;

                // After Clear the shared selection has already changed, so the flag reports false;
                // otherwise true.
                if(flagClear)
                {
                    FragmentSearchBusiness.resume_without_changes = false;
                    finish();
                }
                else
                {
                    FragmentSearchBusiness.resume_without_changes = true;
                    finish();
                }


                break;


            // Writes straight to the static fields, so the cleared selection holds even if the
            // screen is then left by up or back.
            case R.id.menu_clear:

                selected_city_id="0";
                selected_city_name="";
                selected_address_id="0";
                selected_area_id="0";
                selected_area_name="";
                // Mode 0 makes Continue refuse until the user picks again through either path.
                autocomplete_or_dropdown=0;
                selected_state_id="0";
                selected_state_name="";
                selected_district_id="0";
                selected_district_name="";
                selected_taluka_id="0";
                selected_taluka_name="";

                // Also resets the location stored on SearchOnMap: address, coordinates and the Km
                // value.
                SearchOnMap.address = "";
                SearchOnMap.latitude = 0;
                SearchOnMap.longitude = 0;
                SearchOnMap.Km = "0";

                // Clearing the city text fires its watcher with empty text, which blanks the area
                // field and starts no lookup.
                auto_city_1.setText("");
                auto_area_1.setText("");
                // makechanges is not changed here, so if this moves the spinner, the state
                // listener handles it as described for its flags.
                spinner_SelectState.setSelection(0);
                flagClear = true;

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Back does the same as the up button: restores the entry mode and reports through
     * resume_without_changes whether Clear was used.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        autocomplete_or_dropdown = autocomplete_or_dropdown_for_activity_only;

        if(flagClear)
        {
            FragmentSearchBusiness.resume_without_changes = false;
            finish();
        }
        else
        {
            FragmentSearchBusiness.resume_without_changes = true;
            finish();
        }

    }



    /**
     * Adapter behind the city dropdown. It shows each Area's address value and filters by a
     * case-insensitive prefix of that value.
     */
    class CustomListAdapter extends ArrayAdapter<Area>
    {
        /**
         * areas is the list passed in; tempAreas is a snapshot the filter searches; suggestions
         * holds the last filter's matches.
         */
        ArrayList<Area> areas,tempAreas, suggestions;

        public CustomListAdapter(Context context, ArrayList<Area> objects)
        {
            super(context, android.R.layout.simple_list_item_1, objects);
            this.areas = objects;
            this.tempAreas = new ArrayList<Area>(objects);//copy the original values into temp object as it will be used in other filter and all remaining items will be removed from this primary list
            this.suggestions = new ArrayList<Area>(objects);
        }

        /**
         * Reuses convertView when given, otherwise inflates autocomplete_item, and shows the
         * item's address value in its tv text view.
         */
        @Override
        public View getView(int position,View convertView,ViewGroup parent)
        {
            Area area = getItem(position);

            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_item, parent, false);
            }

            FontTextView txtArea = (FontTextView) convertView.findViewById(R.id.tv);
            txtArea.setText(area.getAddressValue());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return myFilter;
        }

        /**
         * Filter returned by getFilter, so the autocomplete field runs it as the user types.
         */
        Filter myFilter = new Filter()
        {
            // Decides the text put into the field when a suggestion is picked: the Area's address
            // value.
            @Override
            public CharSequence convertResultToString(Object resultValue)
            {
                Area area = (Area) resultValue;
                return area.getAddressValue();
            }

            // Matches against tempAreas rather than the shown list, so earlier narrowing does not
            // hide entries from later constraints.
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults results ;

                // A null constraint yields empty results with count 0, which publishResults
                // ignores.
                if (constraint != null)
                {
                    suggestions = new ArrayList<Area>();
                    for (Area area : tempAreas)
                    {
                        // Case-insensitive prefix test: "pun" matches "Pune" and "PUNE East" but
                        // not "Old Pune".
                        if (area.getAddressValue().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        {
                            suggestions.add(area);

                        }
                    }

                    results = new FilterResults();
                    results.values = suggestions;
                    results.count = suggestions.size();
                }
                else
                {
                    results = new FilterResults();
                }

                return results;

            }

            // Replaces the shown items with the matches only when there is at least one, so a
            // constraint with no match leaves the previous list in the dropdown.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                ArrayList<Area> c = (ArrayList<Area>) results.values;

                if (results != null && results.count > 0)
                {
                    clear();
                    for (Area area : c) {
                        add(area);
                        notifyDataSetChanged();
                    }
                }


            }
        };
    }


    /**
     * Fetches city/village/pincode suggestions for one search text and, on success, rebuilds
     * arr_area and the lists parallel to it, then sets a CustomListAdapter on auto_city_1.
     */
    class GetAutocompleteCityPin_1 extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        JSONObject jsonObject;
        /**
         * Stays "" unless a 200 response parses and carries a status, so a failed request leaves
         * the dropdown unchanged.
         */
        String getStatus = "";
        JSONObject data = null;
        String SearchText;



        public GetAutocompleteCityPin_1(String SearchText) {
            this.SearchText = SearchText;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            // Only the typed text is URL-encoded; for example "New Delhi" is sent as "New+Delhi".
            String urlParameters =
                    "Action=getcitypinautocompleteforcountry&WSParam="+ Constant.WsParam+
                            "&DeviceId="+ Constant.device_id+
                            "&Value="+encodeParam(SearchText);

            System.out.println(
                    "professionautocomplete urlParameters -->" + urlParameters);

            try {

                URL objectURL = new URL(url);

                HttpURLConnection httpConnection;
                httpConnection = (HttpURLConnection) objectURL
                        .openConnection();
                // The parameters go in the POST body as form data rather than in the URL.
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                // Only a 200 response is read; any other code leaves getStatus at "".
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Reading response from input Stream

                    InputStream inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    // readLine drops line breaks. The body is parsed as a single JSON value, so
                    // joining its lines this way keeps it intact.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();

                    String jsonString = stringBuilder.toString();

                    System.out.println(
                            "getcitylistforstate Response ==>"
                                    + jsonString);

                    jsonObject = new JSONObject(jsonString);

                    getStatus = jsonObject.getString("status");

                }
                httpConnection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (getStatus == null) {

            } else {

                // The server reports success as the string "true" in status; any other value
                // leaves the previous results in place.
                if (getStatus.equals("true")) {

                    try {
                        // All four lists are cleared together because they are parallel by index.
                        arr_city_ids_1.clear();
                        arr_addressId_1.clear();
                        arr_city_names_1.clear();
                        arr_area.clear();

                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {

                                    JSONObject jObj = new JSONObject(
                                            jsonArray.get(i).toString());

                                    String cityName = jObj
                                            .getString("AddressValue");
                                    String cityId = jObj.getString("CityId");

                                    String AddressId = jObj.getString("AddressId");

                                    // Duplicates are dropped by display name and the first
                                    // occurrence wins; for example, two rows both named "Rampur"
                                    // keep only the first row's city and address ids.
                                    if(!arr_city_names_1.contains(cityName))
                                    {
                                        arr_city_ids_1.add(cityId);
                                        arr_addressId_1.add(AddressId);
                                        arr_city_names_1.add(cityName);

                                        arr_area.add(new Area(cityId,cityName,AddressId,""));
                                    }



                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            }

                            // An empty result sets no new adapter, so the previously set adapter
                            // stays on the field.
                            if (arr_city_names_1.size() > 0)
                            {
                                if(!isDestroyed())
                                {
                                    // city_1_Adapter is set first but replaced on the next line.
                                    // The field ends up with the CustomListAdapter, whose Area
                                    // items the click listener casts.
                                    city_1_Adapter.addAll(arr_city_names_1);
                                    auto_city_1.setAdapter(city_1_Adapter);

                                    CustomListAdapter adapter = new CustomListAdapter(ActivitySelectLocation.this,arr_area);
                                    auto_city_1.setAdapter(adapter);
                                }

                            }

                            // isDestroyed guards against touching the field after the activity is
                            // gone, since the task can finish later.
                            if(!isDestroyed())
                            {
                                auto_city_1.showDropDown();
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
     * Fetches area suggestions for one search text within the staged city and, on success,
     * rebuilds the area lists and their adapter.
     */
    class GetAutocompleteArea_1 extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;
        String SearchText;



        public GetAutocompleteArea_1(String SearchText) {
            this.SearchText = SearchText;

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            // CityId limits the search to the city staged by the last city pick, or "0" if none
            // was picked.
            String urlParameters =
                    "Action=getareaautocomplete&WSParam="+ Constant.WsParam+
                            "&DeviceId="+ Constant.device_id+
                            "&Value="+encodeParam(SearchText)+
                            "&CityId="+selected_city_id_1;

            System.out.println(
                    "getareaautocomplete urlParameters -->" + urlParameters);

            try {

                URL objectURL = new URL(url);

                HttpURLConnection httpConnection;
                httpConnection = (HttpURLConnection) objectURL
                        .openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Reading response from input Stream

                    InputStream inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();

                    String jsonString = stringBuilder.toString();

                    System.out.println(
                            "getareaautocomplete Response ==>"
                                    + jsonString);

                    jsonObject = new JSONObject(jsonString);

                    getStatus = jsonObject.getString("status");

                }
                httpConnection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            if (getStatus == null) {

            } else {

                if (getStatus.equals("true")) {

                    try {
                        arr_areaid_1.clear();
                        arr_areaname_1.clear();

                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {

                                    JSONObject jObj = new JSONObject(
                                            jsonArray.get(i).toString());

                                    String areaName = jObj
                                            .getString("AreaName");
                                    String areaId = jObj.getString("AreaId");

                                    // Duplicates are dropped by area id, so two areas may share a
                                    // name but not an id.
                                    if(!arr_areaid_1.contains(areaId)) {
                                        arr_areaid_1.add(areaId);
                                        arr_areaname_1.add(areaName);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            }

                            // A fresh adapter is built on each non-empty result; an empty one
                            // leaves the previous adapter in place.
                            if (arr_areaname_1.size() > 0) {
                                area_1_Adapter = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.autocomplete_item, arr_areaname_1);
                                auto_area_1.setAdapter(area_1_Adapter);
                            }

                            // Skipped while the activity is finishing, since the task may return
                            // after the screen is closed.
                            if (!isFinishing()) {
                                auto_area_1.showDropDown();
                            }


                        }


                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                    if(area_1_Adapter!=null)
                    {
                        area_1_Adapter.notifyDataSetChanged();
                    }

                }

            }
        }
    }


    /**
     * Loads the districts of selected_state_id_2 into the district spinner and reselects
     * selected_district_id_2 when it is set.
     */
    public class GETDistrictList extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {

            // Shown before the request and cancelled in onPostExecute whatever the outcome.
            progressDialog.show();

            // The placeholder goes in before the request, so index 0 is "Select" whether or not
            // the fetch succeeds.
            if (DistrictIds != null)
                DistrictIds.clear();
            if (DistrictNames != null)
                DistrictNames.clear();

            String Districtname = labelText.getLabel("#Select#");;
            String Districtid = "0";

            DistrictNames.add(Districtname);
            DistrictIds.add(Districtid);
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            // The parent state id is read when the task runs, so it reflects the latest state
            // choice.
            String url_param = "Action=filldistricts&WSParam=" + Constant.WsParam+"&CountryId="+SelectedCountryId+"&StateId="+selected_state_id_2;

            System.out.println("Action=filldistricts urlParameters== " + url_param);

            try {

                URL objectURL = new URL(url);

                HttpURLConnection httpConnection;
                httpConnection = (HttpURLConnection) objectURL
                        .openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(url_param);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Reading response from input Stream
                    InputStream inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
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

            // Cancelled before any checks, so a failed or rejected response does not leave the
            // dialog up.
            progressDialog.cancel();

            if (getStatus == null) {

            } else {

                if (getStatus.equals("true")) {

                    try {

                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {

                                    JSONObject jObj = new JSONObject(
                                            jsonArray.get(i).toString());

                                    String Districtid = jObj.getString("DistrictId");
                                    String Districtname = jObj.getString("DistrictName");

                                    // Appended after the placeholder, so spinner position n
                                    // corresponds to DistrictIds index n.
                                    DistrictNames.add(Districtname);
                                    DistrictIds.add(Districtid);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            }

                            // Installing a new adapter makes the spinner report a selection. That
                            // callback runs the district listener, which fetches the next level.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, DistrictNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_SelectDistrict.setAdapter(adapter);



                            System.out.println("selected_district_id_2 1 = "+selected_district_id_2);

                            // Reselects the staged district by id, so a restored or earlier
                            // district choice survives the reload.
                            if (!(selected_district_id_2.equals("") || selected_district_id_2.equals("0"))) {
                                System.out.println("selected_district_id_2 2 = "+selected_district_id_2);
                                int Districtposition = DistrictIds.indexOf(selected_district_id_2);
                                System.out.println("selected_district_id_2 3 position = "+Districtposition);
                                spinner_SelectDistrict.setSelection(Districtposition);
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
     * Loads the states for SelectedCountryId into the state spinner and reselects
     * selected_state_id_2 when it is set. The activity starts this once in onCreate.
     */
    public class GETStateList extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {

            // Only cleared here: the placeholder is added while the response is parsed, so a
            // failed request leaves the state list empty.
            if (StateIds != null)
                StateIds.clear();
            if (StateNames != null)
                StateNames.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            String url_param = "Action=getstatelist&WSParam=" + Constant.WsParam+"&CountryId="+SelectedCountryId;

            System.out.println("Action=getstatelist urlParameters== " + url_param);

            try {

                URL objectURL = new URL(url);

                HttpURLConnection httpConnection;
                httpConnection = (HttpURLConnection) objectURL
                        .openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(url_param);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Reading response from input Stream
                    InputStream inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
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

            if (getStatus == null) {

            } else {

                if (getStatus.equals("true")) {

                    try {

                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            // An empty result still yields the placeholder alone, keeping position
                            // 0 valid for the listener.
                            if(jsonArray.length()==0)
                            {
                                String stateid = "0";
                                String statename = labelText.getLabel("#Select#");
                                StateNames.add(statename);
                                StateIds.add(stateid);
                            }
                            else
                            {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    try {

                                        JSONObject jObj = new JSONObject(
                                                jsonArray.get(i).toString());

                                        String stateid;
                                        String statename;

                                        // The placeholder is inserted at the first iteration,
                                        // before that row's own values; for example, three states
                                        // give four entries with "Select" at index 0.
                                        if(i==0)
                                        {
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

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, StateNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_SelectState.setAdapter(adapter);

                            // Restores the staged state only when the spinner is visible and a
                            // real id is staged; mode-1 entries stage "0" here, so the spinner
                            // stays on the placeholder.
                            if (spinner_SelectState.getVisibility() == View.VISIBLE && !(selected_state_id_2.equals("") || selected_state_id_2.equals("0"))) {
                                int stateposition = StateIds.indexOf(selected_state_id_2);
                                spinner_SelectState.setSelection(stateposition);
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
     * Loads the talukas of selected_district_id_2 into the taluka spinner and reselects
     * selected_taluka_id_2 when it is set.
     */
    public class GETTalukaList extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {

            // Same dialog as the other list tasks; onPostExecute cancels it whatever the outcome.
            progressDialog.show();

            if (TalukaIds != null)
                TalukaIds.clear();
            if (TalukaNames != null)
                TalukaNames.clear();

            String Talukaname = labelText.getLabel("#Select#");;
            String Talukaid = "0";

            TalukaNames.add(Talukaname);
            TalukaIds.add(Talukaid);
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            // The parent district id is read when the task runs.
            String url_param = "Action=filltalukas&WSParam=" + Constant.WsParam+"&CountryId="+SelectedCountryId+"&DistrictId="+selected_district_id_2;

            System.out.println("Action=fillTalukas urlParameters== " + url_param);

            try {

                URL objectURL = new URL(url);

                HttpURLConnection httpConnection;
                httpConnection = (HttpURLConnection) objectURL
                        .openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(url_param);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Reading response from input Stream
                    InputStream inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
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

            progressDialog.cancel();

            if (getStatus == null) {

            } else {

                if (getStatus.equals("true")) {

                    try {

                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {

                                    JSONObject jObj = new JSONObject(
                                            jsonArray.get(i).toString());

                                    String Talukaid = jObj.getString("TalukaId");
                                    String Talukaname = jObj.getString("TalukaName");

                                    // Appended after the placeholder added in onPreExecute,
                                    // keeping names and ids aligned by index.
                                    TalukaNames.add(Talukaname);
                                    TalukaIds.add(Talukaid);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, TalukaNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_SelectTaluka.setAdapter(adapter);

                            // Restores the staged taluka only when the spinner is visible and a
                            // real id is staged.
                            if (spinner_SelectTaluka.getVisibility() == View.VISIBLE && !(selected_taluka_id_2.equals("") || selected_taluka_id_2.equals("0"))) {
                                int Talukaposition = TalukaIds.indexOf(selected_taluka_id_2);
                                spinner_SelectTaluka.setSelection(Talukaposition);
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
     * Loads the cities of selected_taluka_id_2 into the city spinner and reselects
     * selected_city_id_2 when it is set.
     */
    public class GETCitysList extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {

            progressDialog.show();

            if (CitysIds != null)
                CitysIds.clear();
            if (CitysNames != null)
                CitysNames.clear();

            String Citysname = labelText.getLabel("#Select#");;
            String Citysid = "0";

            CitysNames.add(Citysname);
            CitysIds.add(Citysid);
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            // The parent taluka id is read when the task runs.
            String url_param = "Action=fillcities&WSParam=" + Constant.WsParam+"&CountryId="+SelectedCountryId+"&TalukaId="+selected_taluka_id_2;

            System.out.println("Action=fillCityss urlParameters== " + url_param);

            try {

                URL objectURL = new URL(url);

                HttpURLConnection httpConnection;
                httpConnection = (HttpURLConnection) objectURL
                        .openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(url_param);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Reading response from input Stream
                    InputStream inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=fillCityss Response== " + jsonString);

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

            if (getStatus == null) {

            } else {

                if (getStatus.equals("true")) {

                    try {

                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {

                                    JSONObject jObj = new JSONObject(
                                            jsonArray.get(i).toString());

                                    String Citysid = jObj.getString("CityId");
                                    String Citysname = jObj.getString("CityName");

                                    // Appended after the placeholder added in onPreExecute,
                                    // keeping names and ids aligned by index.
                                    CitysNames.add(Citysname);
                                    CitysIds.add(Citysid);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, CitysNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_SelectCity.setAdapter(adapter);

                            // Restores the staged city only when the spinner is visible and a real
                            // id is staged.
                            if (spinner_SelectCity.getVisibility() == View.VISIBLE && !(selected_city_id_2.equals("") || selected_city_id_2.equals("0"))) {
                                int Citysposition = CitysIds.indexOf(selected_city_id_2);
                                spinner_SelectCity.setSelection(Citysposition);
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
     * Loads the areas of selected_city_id_2 into the area spinner and reselects selected_area_id_2
     * when it is set; it is the last task in the dropdown chain.
     */
    public class GETAreaList extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {

            progressDialog.show();

            if (AreaIds != null)
                AreaIds.clear();
            if (AreaNames != null)
                AreaNames.clear();

            String Areaname = labelText.getLabel("#Select#");;
            String Areaid = "0";

            AreaNames.add(Areaname);
            AreaIds.add(Areaid);
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            // The parent city id is read when the task runs.
            String url_param = "Action=fillareas&WSParam=" + Constant.WsParam+"&CountryId="+SelectedCountryId+"&CityId="+selected_city_id_2;

            System.out.println("Action=fillAreas urlParameters== " + url_param);

            try {

                URL objectURL = new URL(url);

                HttpURLConnection httpConnection;
                httpConnection = (HttpURLConnection) objectURL
                        .openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(url_param);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Reading response from input Stream
                    InputStream inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=fillAreas Response== " + jsonString);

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

            if (getStatus == null) {

            } else {

                if (getStatus.equals("true")) {

                    try {

                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {

                                    JSONObject jObj = new JSONObject(
                                            jsonArray.get(i).toString());

                                    String Areaid = jObj.getString("AreaId");
                                    String Areaname = jObj.getString("AreaName");

                                    // Appended after the placeholder added in onPreExecute,
                                    // keeping names and ids aligned by index.
                                    AreaNames.add(Areaname);
                                    AreaIds.add(Areaid);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivitySelectLocation.this, R.layout.spinner_item_small_textsize, AreaNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_SelectArea.setAdapter(adapter);

                            // Restores the staged area only when the spinner is visible and a real
                            // id is staged.
                            if (spinner_SelectArea.getVisibility() == View.VISIBLE && !(selected_area_id_2.equals("") || selected_area_id_2.equals("0"))) {
                                int Areaposition = AreaIds.indexOf(selected_area_id_2);
                                spinner_SelectArea.setSelection(Areaposition);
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
     * URL-encodes a search text as UTF-8 form data, for example "a&b c" becomes "a%26b+c". Java
     * platforms are required to support UTF-8, so the fallback to the raw text is not reached in
     * practice.
     */
    private static String encodeParam(String value)
    {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Records in is_destroyed that the activity is going away, before the base class tears it
     * down.
     */
    @Override
    protected void onDestroy()
    {
        is_destroyed = true;
        super.onDestroy();
    }
}
