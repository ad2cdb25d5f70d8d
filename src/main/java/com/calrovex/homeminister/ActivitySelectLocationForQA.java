/*
 * Lets the user pick a location through five cascading spinners: state, district, taluka, city or
 * village, and area. The static selected_* fields keep the chosen location between instances of
 * this activity. onCreate copies them into instance copies: the _1 set or the _2 set, chosen by
 * autocomplete_or_dropdown. The Continue button writes the _2 set back and finishes. Each level's
 * entries come from an AsyncTask that POSTs an Action plus the parent id to Constant.newUrl. Its
 * onPostExecute fills a parallel Names/Ids pair, sets a new adapter and re-selects the earlier id.
 * That selection runs the spinner's listener, which resets the lower levels and starts the next
 * level's task.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySelectLocationForQA extends AppCompatActivity {


	Vibrator vibrator;
	/**
	 * Each spinner shows the Names list of its level, and its listener reads the Ids list at the
	 * same position, so both lists must hold the same entries in the same order as the adapter.
	 */
	Spinner spinner_SelectState, spinner_SelectDistrict, spinner_SelectTaluka,
			spinner_SelectCity, spinner_SelectArea;
	/**
	 * progress is built in init; progressDialog is the one the district, taluka, city and area
	 * tasks show in onPreExecute and cancel in onPostExecute.
	 */
	ProgressDialog progress,progressDialog;

	/**
	 * Static, so these values outlive this activity instance; onCreate reads them and Continue
	 * writes them, with id "0" meaning nothing chosen at that level.
	 */
	public static String selected_city_id = "0";
	public static String selected_city_name = "";
	public static String selected_address_id = "0";
	public static String selected_area_id = "0";
	public static String selected_area_name = "";
	/**
	 * onCreate switches on this value to pick which copy set to fill; the state listener sets it
	 * to 2 after a state change it acts on, and the clear menu item sets it to 0, which matches
	 * neither case.
	 */
	public static int autocomplete_or_dropdown = 1; // 1 means autocomplete / 2 means dropdown
	public static int autocomplete_or_dropdown_for_activity_only = 1; // 1 means autocomplete / 2 means dropdown

	/**
	 * Unlike the other ids this starts as "", and the state task treats both "" and "0" as no
	 * earlier state to re-select.
	 */
	public static String selected_state_id = "";
	public static String selected_state_name = "";
	public static String selected_district_id = "0";
	public static String selected_district_name = "";
	public static String selected_taluka_id = "0";
	public static String selected_taluka_name = "";

	Button btnContinue;
	NetworkManager network;

	LabelText labelText;

	/**
	 * Sent as CountryId in the body of every request made by the five tasks.
	 */
	String SelectedCountryId = "5634274459906208317";
	/**
	 * Backing list for city_1_Adapter, which onCreate builds over it.
	 */
	ArrayList<String> arr_city_names_1 = new ArrayList<String>();
	/**
	 * The _1 set is filled only in case 1 of onCreate; Continue publishes the _2 set, never these.
	 */
	String selected_city_id_1 = "0", selected_state_id_1 = "0",
			selected_state_name_1 = "";
	String selected_taluka_id_1 = "0", selected_taluka_name_1 = "";
	String selected_district_id_1 = "0", selected_district_name_1 = "0",
			selected_city_name_1 = "";
	String selected_address_id_1 = "0", selected_area_id_1 = "0",
			selected_area_name_1 = "";

	/**
	 * The _2 set holds the live dropdown choices: listeners write the ids, the tasks send the
	 * parent id, and Continue copies them to the statics. Only the state name is rewritten by a
	 * listener; the other _2 names keep what onCreate copied in.
	 */
	String selected_state_id_2 = "0", selected_state_name_2 = "";
	String selected_district_id_2 = "0", selected_district_name_2 = "";
	String selected_taluka_id_2 = "0", selected_taluka_name_2 = "";
	String selected_city_id_2 = "0", selected_city_name_2 = "";
	String selected_area_id_2 = "0", selected_area_name_2 = "";

	public ArrayAdapter<String> state_2_Adapter;
	public ArrayAdapter<String> district_2_Adapter;
	public ArrayAdapter<String> taluka_2_Adapter;
	public ArrayAdapter<String> city_1_Adapter, city_2_Adapter;
	boolean flagClear = false;
	TextView tv3, tv4, tv5, tv6, tv7;
	/**
	 * After every load or reset, index 0 of each Names list is the "#Select#" label and index 0 of
	 * the matching Ids list is "0", so server entries start at index 1.
	 */
	ArrayList<String> StateNames = new ArrayList<String>();
	ArrayList<String> StateIds = new ArrayList<String>();
	ArrayList<String> DistrictNames = new ArrayList<String>();
	ArrayList<String> DistrictIds = new ArrayList<String>();
	ArrayList<String> TalukaNames = new ArrayList<String>();
	ArrayList<String> TalukaIds = new ArrayList<String>();

	ArrayList<String> CitysNames = new ArrayList<String>();
	ArrayList<String> CitysIds = new ArrayList<String>();

	ArrayList<String> AreaNames = new ArrayList<String>();
	ArrayList<String> AreaIds = new ArrayList<String>();

	/**
	 * When set, the next callback of the named level's parent listener skips resetting the lists
	 * below it, so a chain of restored selections is not wiped while it is being rebuilt; each
	 * flag is cleared the first time it is consumed.
	 */
	boolean first_time_district = false;
	boolean first_time_taluka = false;
	boolean first_time_city = false;
	boolean first_time_area = false;

	/**
	 * Starts true, so with no case branch run the first state callback takes the fetch path rather
	 * than the reset-only path.
	 */
	boolean first_time_state = true;
	private static String MY_PREFS_NAME = "FarmerPref";
	SharedPreferences pref;

	/**
	 * Set to true by Continue; nothing in this class sets it back to false.
	 */
	public static boolean isChangesMade = false;
	boolean is_destroyed = false;
	/**
	 * Starts true and is only ever set to true in this class; while false, a state change resets
	 * the lower levels and returns before fetching districts.
	 */
	boolean makechanges = true;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location_q_a);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		pref = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

		// labelText must exist before init(), which uses it for the progress message, the level
		// captions and the button text.
		labelText = new LabelText(ActivitySelectLocationForQA.this);
		getSupportActionBar().setTitle(
				labelText.getLabel("#SelectYourLocation#"));

		// Not cancelable, so it stays up until a task's onPostExecute cancels it.
		progressDialog = new ProgressDialog(ActivitySelectLocationForQA.this);
		progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
		progressDialog.setCancelable(false);

		// init also creates network, which the connectivity check below needs, and finds
		// btnContinue, which gets its listener afterwards.
		init();

		city_1_Adapter = new ArrayAdapter<String>(ActivitySelectLocationForQA.this, R.layout.autocomplete_item, arr_city_names_1);
		// Case 1 copies the statics into the _1 set and leaves first_time_state false, so the
		// first state callback only resets the lower levels. Case 2 copies them into the _2 set
		// and raises all five first flags, so the restored state, district, taluka and city each
		// survive one callback. Any other value (0 after clear) copies nothing.
		switch (autocomplete_or_dropdown) {
		case 1:
			autocomplete_or_dropdown_for_activity_only = autocomplete_or_dropdown;

			selected_address_id_1 = selected_address_id;
			selected_area_id_1 = selected_area_id;
			selected_area_name_1 = selected_area_name;

			selected_city_id_1 = selected_city_id;
			selected_state_id_1 = selected_state_id;
			selected_district_id_1 = selected_district_id;
			selected_taluka_id_1 = selected_taluka_id;

			selected_city_name_1 = selected_city_name;
			selected_state_name_1 = selected_state_name;
			selected_district_name_1 = selected_district_name;
			selected_taluka_name_1 = selected_taluka_name;

			System.out.println("selected_city_name= " + selected_city_name + "  selected_city_id="
					+ selected_city_id + " selected_area=" + selected_area_name);

			// With this false, the first state callback resets district, taluka, city and area to
			// placeholders and raises the flag, without requesting districts; only a later state
			// callback fetches.
			first_time_state = false;

			break;
		case 2:
			autocomplete_or_dropdown_for_activity_only = autocomplete_or_dropdown;

			selected_state_name_2 = selected_state_name;
			selected_state_id_2 = selected_state_id;
			selected_district_name_2 = selected_district_name;
			selected_district_id_2 = selected_district_id;
			selected_taluka_name_2 = selected_taluka_name;
			selected_taluka_id_2 = selected_taluka_id;
			selected_city_name_2 = selected_city_name;
			selected_city_id_2 = selected_city_id;
			selected_area_name_2 = selected_area_name;
			selected_area_id_2 = selected_area_id;

			// Trace for a saved state, district and taluka: the state task re-selects the saved
			// state and its listener consumes first_time_district and fetches districts. The
			// district task re-selects the saved district, and the district listener consumes
			// first_time_taluka and fetches talukas, and so on down the chain.
			first_time_district = true;
			first_time_taluka = true;
			first_time_city = true;
			first_time_area = true;
			first_time_state = true;

			System.out.println("selected_city_name= " + selected_city_name + "  selected_city_id="
					+ selected_city_id + " selected_area=" + selected_area_name);

			break;
		default:
			break;
		}

		// Only the state list is requested here; every lower list is requested by the listener of
		// the level above it once that level has a real id.
		if (network.isConnectedToInternet()) {
			new GETStateList().execute();
		} else {
			Toast.makeText(ActivitySelectLocationForQA.this,
					labelText.getLabel("#NoInternetConnection#"),
					Toast.LENGTH_LONG).show();
		}

		// Copies the whole _2 set into the statics, including names that no listener updates
		// except the state name, flags the change and closes the activity.
		btnContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies autocomplete_or_dropdown as it is at click time, which is 2 after any
				// state change the listener acted on.
				autocomplete_or_dropdown_for_activity_only = ActivitySelectLocationForQA.autocomplete_or_dropdown;
				selected_state_name = selected_state_name_2;
				selected_state_id = selected_state_id_2;
				selected_district_name = selected_district_name_2;
				selected_district_id = selected_district_id_2;
				selected_taluka_name = selected_taluka_name_2;
				selected_taluka_id = selected_taluka_id_2;
				selected_city_name = selected_city_name_2;
				selected_city_id = selected_city_id_2;
				selected_area_name = selected_area_name_2;
				selected_area_id = selected_area_id_2;

				isChangesMade = true;
				finish();
			}
		});

	}

	/**
	 * Must run after setContentView, since it looks up views, and after labelText is set.
	 */
	private void init() {

		network = new NetworkManager(
				ActivitySelectLocationForQA.this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		progress = new ProgressDialog(ActivitySelectLocationForQA.this);
		progress.setMessage(labelText.getLabel("#PleaseWait#"));
		progress.setCancelable(false);

		spinner_SelectState = (Spinner) findViewById(R.id.spinner_SelectState);
		spinner_SelectDistrict = (Spinner) findViewById(R.id.spinner_SelectDistrict);
		spinner_SelectTaluka = (Spinner) findViewById(R.id.spinner_SelectTaluka);
		spinner_SelectCity = (Spinner) findViewById(R.id.spinner_SelectCity);
		spinner_SelectArea = (Spinner) findViewById(R.id.spinner_SelectArea);

		View.OnKeyListener onKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean flag = false;

				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

					Toast.makeText(ActivitySelectLocationForQA.this,
							"clicked key", Toast.LENGTH_SHORT).show();
					flag = true;
				}
				return flag;
			}
		};

		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv7 = (TextView) findViewById(R.id.tv7);

		// Captions come from labelText keys; the city caption joins two labels with a slash.
		tv3.setText(labelText.getLabel("#State#"));
		tv4.setText(labelText.getLabel("#District#"));
		tv5.setText(labelText.getLabel("#Taluka#"));
		tv6.setText(labelText.getLabel("#City#") + "/"
				+ labelText.getLabel("#Village#"));
		tv7.setText(labelText.getLabel("#Area#"));

		btnContinue = (Button) findViewById(R.id.asloc_btn_save);
		btnContinue.setText(labelText.getLabel("#Continue#"));

		// State listener: records the chosen state in the _2 set and either clears everything
		// below it or, on the fetch path, resets the lower levels and requests districts for that
		// state.
		spinner_SelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
                        // Hides the soft keyboard whenever a state is chosen.
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(spinner_SelectState.getWindowToken(),0);

						// StateIds is empty from the state task's onPreExecute until its
						// onPostExecute, so this guard keeps get(position) off an empty list.
						if (StateIds.size() > 0) {
							System.out.println("sp@@@ 1");

							selected_state_id_2 = StateIds.get(position).toString();
							selected_state_name_2 = StateNames.get(position).toString();

							System.out.println("state=== " + selected_state_id_2 + "  " + selected_state_name_2);

							// The placeholder entry stores an empty name; its id is already "0",
							// which stops the district fetch further down.
							if (selected_state_name_2.equalsIgnoreCase(labelText.getLabel("#Select#"))) {
								System.out.println("sp@@@ 2");
								selected_state_name_2 = "";


							}else{
								if(!makechanges){
									makechanges = true;
								}
							}
							// Reset-only path, taken once when the state flag is false; it raises
							// the flag so later callbacks reach the fetch path.
							if(!first_time_state){
								System.out.println("sp@@@ 3");
								first_time_state = true;
								// reset the lower levels to the placeholder entry
								TalukaIds.clear();
								TalukaNames.clear();

								TalukaNames.add(labelText.getLabel("#Select#"));
								TalukaIds.add("0");

								// Each reset builds a fresh adapter over the one-entry list, which
								// puts the spinner on the placeholder whose id "0" keeps that
								// level's listener from fetching.
								ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, TalukaNames);
								adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectTaluka.setAdapter(adapter_);

								DistrictIds.clear();
								DistrictNames.clear();

								DistrictNames.add(labelText.getLabel("#Select#"));
								DistrictIds.add("0");

								ArrayAdapter<String> adapter_d = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, DistrictNames);
								adapter_d.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectDistrict.setAdapter(adapter_d);

								CitysNames.clear();
								CitysIds.clear();

								CitysNames.add(labelText.getLabel("#Select#"));
								CitysIds.add("0");


								ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, CitysNames);
								adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectCity.setAdapter(adapter_c);

								AreaNames.clear();
								AreaIds.clear();

								AreaNames.add(labelText.getLabel("#Select#"));
								AreaIds.add("0");

								ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, AreaNames);
								adapter_a
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectArea.setAdapter(adapter_a);

							}else {
								// Offline, nothing below is reset or fetched, and no message is
								// shown here.
								if (network.isConnectedToInternet()) {
									// Consumes the restore flag: the lower lists are kept this
									// once because they are about to be refilled with the restored
									// district chain.
									if(first_time_district){
										System.out.println("sp@@@ 4");
										first_time_district = false;
									}else{
										System.out.println("sp@@@ 5");
										if(!makechanges){
											System.out.println("sp@@@ 6");
											makechanges = true;

											TalukaIds.clear();
											TalukaNames.clear();

											TalukaNames.add(labelText.getLabel("#Select#"));
											TalukaIds.add("0");

											ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(
													ActivitySelectLocationForQA.this,
													R.layout.spinner_item_small_textsize, TalukaNames);
											adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											spinner_SelectTaluka.setAdapter(adapter_);

											DistrictIds.clear();
											DistrictNames.clear();

											DistrictNames.add(labelText.getLabel("#Select#"));
											DistrictIds.add("0");

											ArrayAdapter<String> adapter_d = new ArrayAdapter<String>(
													ActivitySelectLocationForQA.this,
													R.layout.spinner_item_small_textsize, DistrictNames);
											adapter_d.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											spinner_SelectDistrict.setAdapter(adapter_d);

											CitysNames.clear();
											CitysIds.clear();

											CitysNames.add(labelText.getLabel("#Select#"));
											CitysIds.add("0");

											ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(
													ActivitySelectLocationForQA.this,
													R.layout.spinner_item_small_textsize, CitysNames);
											adapter_c
													.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											spinner_SelectCity.setAdapter(adapter_c);

											AreaNames.clear();
											AreaIds.clear();

											AreaNames.add(labelText.getLabel("#Select#"));
											AreaIds.add("0");

											ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(
													ActivitySelectLocationForQA.this,
													R.layout.spinner_item_small_textsize, AreaNames);
											adapter_a
													.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											spinner_SelectArea.setAdapter(adapter_a);

											return;
										}
										System.out.println("sp@@@ 7");
										// Marks that the user has driven the dropdowns, so the
										// next onCreate restores through case 2.
										autocomplete_or_dropdown = 2; // 1 means autocomplete, 2 means dropdown


										System.out.println("sp@@@ 8");

										// A real state change invalidates every lower level, so
										// all four are put back to the placeholder before the
										// district request.
										TalukaIds.clear();
										TalukaNames.clear();

										TalukaNames.add(labelText.getLabel("#Select#"));
										TalukaIds.add("0");

										ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(
												ActivitySelectLocationForQA.this,
												R.layout.spinner_item_small_textsize, TalukaNames);
										adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										spinner_SelectTaluka.setAdapter(adapter_);

										DistrictIds.clear();
										DistrictNames.clear();

										DistrictNames.add(labelText.getLabel("#Select#"));
										DistrictIds.add("0");

										ArrayAdapter<String> adapter_d = new ArrayAdapter<String>(
												ActivitySelectLocationForQA.this,
												R.layout.spinner_item_small_textsize, DistrictNames);
										adapter_d.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										spinner_SelectDistrict.setAdapter(adapter_d);

										CitysNames.clear();
										CitysIds.clear();

										CitysNames.add(labelText.getLabel("#Select#"));
										CitysIds.add("0");

										ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(
												ActivitySelectLocationForQA.this,
												R.layout.spinner_item_small_textsize, CitysNames);
										adapter_c
												.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										spinner_SelectCity.setAdapter(adapter_c);

										AreaNames.clear();
										AreaIds.clear();

										AreaNames.add(labelText.getLabel("#Select#"));
										AreaIds.add("0");

										ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(
												ActivitySelectLocationForQA.this,
												R.layout.spinner_item_small_textsize, AreaNames);
										adapter_a
												.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										spinner_SelectArea.setAdapter(adapter_a);

									}
									// The placeholder id "0" means no state, so no district
									// request is made; a real id starts GETDistrictList, which
									// reads selected_state_id_2.
									if (!selected_state_id_2
											.equalsIgnoreCase("0")) {
										new GETDistrictList().execute();
									}
								}

							}


						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});

		// District listener: stores the district id in the _2 set, resets taluka, city and area
		// unless first_time_taluka is set, then requests talukas for a real id.
		spinner_SelectDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						if (DistrictIds.size() > 0) {

							selected_district_id_2 = DistrictIds.get(position).toString();

							System.out.println("district=== "
									+ selected_district_id_2
									+ "  "
									+ DistrictNames.get(position).toString());

							// The first callback after a restore leaves the lower lists as they
							// are and only clears the flag.
							if (first_time_taluka) {
								first_time_taluka = false;
							} else {
								// reset taluka, city and area to the placeholder entry
								TalukaIds.clear();
								TalukaNames.clear();

								TalukaNames.add(labelText.getLabel("#Select#"));
								TalukaIds.add("0");

								ArrayAdapter<String> adapter_ = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, TalukaNames);
								adapter_.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectTaluka.setAdapter(adapter_);

								CitysNames.clear();
								CitysIds.clear();

								CitysNames.add(labelText.getLabel("#Select#"));
								CitysIds.add("0");

								ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, CitysNames);
								adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectCity.setAdapter(adapter_c);

								AreaNames.clear();
								AreaIds.clear();

								AreaNames.add(labelText.getLabel("#Select#"));
								AreaIds.add("0");

								ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, AreaNames);
								adapter_a
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectArea.setAdapter(adapter_a);

							}

							// The fetch runs whether or not the reset ran, so a restored district
							// still loads its talukas.
							if (network.isConnectedToInternet()) {

								if (!selected_district_id_2
										.equalsIgnoreCase("0")) {

									new GETTalukaList().execute();

								}

							}
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Taluka listener: same pattern one level down; it resets city and area unless
		// first_time_city is set and requests cities for a real taluka id.
		spinner_SelectTaluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						if (TalukaIds.size() > 0) {

							selected_taluka_id_2 = TalukaIds.get(position).toString();

							if (first_time_city) {
								first_time_city = false;
							} else {

								CitysNames.clear();
								CitysIds.clear();

								CitysNames.add(labelText.getLabel("#Select#"));
								CitysIds.add("0");

								ArrayAdapter<String> adapter_c = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, CitysNames);
								adapter_c.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectCity.setAdapter(adapter_c);

								AreaNames.clear();
								AreaIds.clear();

								AreaNames.add(labelText.getLabel("#Select#"));
								AreaIds.add("0");

								ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, AreaNames);
								adapter_a
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectArea.setAdapter(adapter_a);

							}

							if (network.isConnectedToInternet()) {

								if (!selected_taluka_id_2.equalsIgnoreCase("0")) {

									new GETCitysList().execute();

								}

							}
						}

					}



					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// City listener: resets only the area list unless first_time_area is set, then requests
		// areas for a real city id.
		spinner_SelectCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						if (CitysIds.size() > 0) {

							selected_city_id_2 = CitysIds.get(position).toString();

							if (first_time_area) {
								first_time_area = false;
							} else {

								AreaNames.clear();
								AreaIds.clear();

								AreaNames.add(labelText.getLabel("#Select#"));
								AreaIds.add("0");

								ArrayAdapter<String> adapter_a = new ArrayAdapter<String>(
										ActivitySelectLocationForQA.this,
										R.layout.spinner_item_small_textsize, AreaNames);
								adapter_a
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_SelectArea.setAdapter(adapter_a);
							}

							if (network.isConnectedToInternet()) {

								if (!selected_city_id_2
										.equalsIgnoreCase("0")) {

									new GETAreaList().execute();

								}

							}
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Area is the last level, so choosing one only records its id; nothing is reset or
		// fetched.
		spinner_SelectArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

						if (AreaIds.size() > 0) {
							selected_area_id_2 = AreaIds.get(position).toString();
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

	}



	/**
	 * Adapter of Area objects that shows each item's address value and filters by prefix.
	 */
	class CustomListAdapter extends ArrayAdapter<Area> {
		ArrayList<Area> areas, tempAreas, suggestions;



		public CustomListAdapter(Context context, ArrayList<Area> objects) {
			super(context, android.R.layout.simple_list_item_1, objects);
			areas = objects;
			// ArrayAdapter works on the passed list itself, so clear() and add() in publishResults
			// change areas too. tempAreas is the copy that every filter pass searches, so a
			// narrowed result never shrinks the search base.
			tempAreas = new ArrayList<Area>(objects);
			// Reused by every filter pass: it is cleared and refilled each time, so results.values
			// always refers to this same list.
			suggestions = new ArrayList<Area>(objects);
		}


		/**
		 * Reuses convertView when given and inflates the autocomplete row otherwise, then shows
		 * the item's address value in the row's text view.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Area area = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.autocomplete_item, parent, false);
			}
			FontTextView txtArea = (FontTextView) convertView
					.findViewById(R.id.tv);
			txtArea.setText(area.getAddressValue());
			return convertView;
		}


		Filter myFilter = new Filter() {

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				Area area = (Area) resultValue;
				return area.getAddressValue();
			}

			// Case-insensitive prefix match over tempAreas: constraint "no" keeps "North Park" but
			// not "East North". A null constraint returns an empty FilterResults with count 0.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results;

				if (constraint != null) {
					suggestions.clear();
					for (Area area : tempAreas) {
						if (area.getAddressValue().toLowerCase()
								.startsWith(constraint.toString().toLowerCase())) {
							suggestions.add(area);
						}
					}

					results = new FilterResults();
					results.values = suggestions;
					results.count = suggestions.size();
				} else {
					results = new FilterResults();
				}

				return results;
			}

			// Replaces the adapter contents only when the pass found at least one match; a pass
			// with no match leaves the earlier list on screen.
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				ArrayList<Area> c = (ArrayList<Area>) results.values;

				if (results != null && results.count > 0) {
					clear();
					for (Area area : c) {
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

	/**
	 * Adds the clear item from menu_clear to the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_clear, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home finishes without copying the _2 set, so the statics keep their earlier values, or the
	 * cleared values if clear was used.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			finish();
			break;
		case R.id.menu_clear:
			// Clearing rewrites the statics at once; the _2 set changes only through the spinner
			// listeners that the selection below may trigger.
			selected_city_id = "0";
			selected_city_name = "";
			selected_address_id = "0";
			selected_area_id = "0";
			selected_area_name = "";
			// 0 matches neither case in onCreate, so the next open copies no saved values into
			// either set.
			autocomplete_or_dropdown = 0; // 1 means autocomplete, 2 means dropdown
			selected_state_id = "0";
			selected_state_name = "";

			selected_district_id = "0";
			selected_district_name = "";
			selected_taluka_id = "0";
			selected_taluka_name = "";

			// Moves the state spinner to the placeholder; if that changes the selection, the state
			// listener runs and resets the lower levels.
			spinner_SelectState.setSelection(0);

			flagClear = true;
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Same as the default back behaviour; it does not copy the _2 set, which only Continue does.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Loads the areas of selected_city_id_2. The network call runs in doInBackground, and the
	 * lists are rebuilt and the spinner re-selected in onPostExecute.
	 */
	public class GETAreaList extends AsyncTask<Void, Void, Void> {
		JSONArray jsonArray;
		String getStatus = "";
		JSONObject jsonObject, data = null;


		/**
		 * Clears the lists and puts the placeholder back at index 0 before the request, so the
		 * area spinner shows only the placeholder if the request fails.
		 */
		protected void onPreExecute() {

			progressDialog.show();
			if (AreaIds != null) {

				AreaIds.clear();
			}
			if (AreaNames != null) {

				AreaNames.clear();
			}
			{
				String Areaid = "0";
				String Areaname = labelText.getLabel("#Select#");

				AreaNames.add(Areaname);
				AreaIds.add(Areaid);

			}
		}

		/**
		 * Sends a form body by POST and keeps only the parsed response and its status field; the
		 * data array is read later, on the UI thread.
		 */
		protected Void doInBackground(Void... params) {

			String url = Constant.newUrl;

			// With selected_city_id_2 "12" the body ends in "&CityId=12"; the other values are
			// appended in the same way.
			String urlParameters = "Action=fillareas&WSParam=" + Constant.WsParam + "&CountryId="
					+ SelectedCountryId + "&CityId=" + selected_city_id_2;

			System.out.println("Action=fillAreas urlParameters== " + urlParameters);

			HttpURLConnection httpConnection = null;
			try {
				URL objectURL;
				objectURL = new URL(url);
				httpConnection = (HttpURLConnection) objectURL.openConnection();
				httpConnection.setRequestMethod("POST");

				httpConnection.setDoOutput(true);

				DataOutputStream dStream = new DataOutputStream(
						httpConnection.getOutputStream());

				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();

				int responseCode = httpConnection.getResponseCode();

				// On any code other than HTTP_OK no body is read and getStatus stays "", so
				// onPostExecute adds nothing to the lists.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = httpConnection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}
					bufferedReader.close();
					String jsonString = stringBuilder.toString();

					System.out.println("Action=fillAreas Response== " + jsonString);

					jsonObject = new JSONObject(jsonString);
					getStatus = jsonObject.getString("status");
					return null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Runs on success, on a failed code and after a caught exception, so the
				// connection is always disconnected.
				if (httpConnection != null) {
					httpConnection.disconnect();
				}
			}
			return null;
		}

		/**
		 * Adds one entry per element of data.dtData after the placeholder, then sets a new adapter
		 * and re-selects the earlier area.
		 */
		protected void onPostExecute(Void u) {
			progressDialog.cancel();

			if (getStatus != null) {
				if (getStatus.equals("true")) {

					try {
						if (getStatus.equals("true")) {

							data = jsonObject.getJSONObject("data");
							jsonArray = data.getJSONArray("dtData");

							for (int i = 0; i < jsonArray.length(); i++) {

								// Both fields are read before either add, so an element missing
								// AreaId or AreaName is skipped whole and the two lists stay
								// aligned.
								try {
									JSONObject jObj = new JSONObject(
											jsonArray.get(i).toString());

									String Areaid = jObj.getString("AreaId");
									String Areaname = jObj
											.getString("AreaName");


									AreaNames.add(Areaname);
									AreaIds.add(Areaid);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									ActivitySelectLocationForQA.this,
									R.layout.spinner_item_small_textsize,
									AreaNames);

							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_SelectArea.setAdapter(adapter);

							// Re-selects only a real earlier id: with AreaIds ["0","41","57"] and
							// selected_area_id_2 "57", indexOf gives 2. An id not in the new list
							// gives -1, and the spinner stays on the placeholder.
							if (spinner_SelectArea.getVisibility() == View.VISIBLE) {
								if (!selected_area_id_2.equals("")
										&& !selected_area_id_2.equals("0")) {

									int Areaposition = AreaIds
											.indexOf(selected_area_id_2);

									if (Areaposition >= 0) {
										spinner_SelectArea
												.setSelection(Areaposition);
									}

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
	 * Loads the cities of selected_taluka_id_2 with the same request, parse and re-select steps as
	 * the area task, reading CityId and CityName.
	 */
	public class GETCitysList extends AsyncTask<Void, Void, Void> {
		JSONArray jsonArray;
		String getStatus = "";
		JSONObject jsonObject, data = null;


		/**
		 * Resets the city lists to the placeholder alone before the request.
		 */
		protected void onPreExecute() {

			progressDialog.show();
			if (CitysIds != null) {

				CitysIds.clear();
			}
			if (CitysNames != null) {

				CitysNames.clear();
			}
			{
				String Citysid = "0";
				String Citysname = labelText.getLabel("#Select#");

				CitysNames.add(Citysname);
				CitysIds.add(Citysid);

			}
		}

		protected Void doInBackground(Void... params) {

			String url = Constant.newUrl;

			// The parent id goes out as TalukaId, so a city request is only meaningful after a
			// real taluka has been chosen.
			String urlParameters = "Action=fillcities&WSParam=" + Constant.WsParam + "&CountryId="
					+ SelectedCountryId + "&TalukaId=" + selected_taluka_id_2;

			System.out.println("Action=fillCityss urlParameters== " + urlParameters);

			HttpURLConnection httpConnection = null;
			try {
				URL objectURL;
				objectURL = new URL(url);
				httpConnection = (HttpURLConnection) objectURL.openConnection();
				httpConnection.setRequestMethod("POST");

				httpConnection.setDoOutput(true);

				DataOutputStream dStream = new DataOutputStream(
						httpConnection.getOutputStream());

				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();

				int responseCode = httpConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = httpConnection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}
					bufferedReader.close();
					String jsonString = stringBuilder.toString();

					System.out.println("Action=fillCityss Response== " + jsonString);

					jsonObject = new JSONObject(jsonString);
					getStatus = jsonObject.getString("status");
					return null;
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

		/**
		 * A re-selected city runs the city listener, which requests that city's areas.
		 */
		protected void onPostExecute(Void u) {
			progressDialog.cancel();

			if (getStatus != null) {
				if (getStatus.equals("true")) {

					try {
						if (getStatus.equals("true")) {

							data = jsonObject.getJSONObject("data");
							jsonArray = data.getJSONArray("dtData");

							for (int i = 0; i < jsonArray.length(); i++) {

								// A malformed element is skipped by this catch without adding to
								// either list.
								try {
									JSONObject jObj = new JSONObject(
											jsonArray.get(i).toString());

									String Citysid = jObj.getString("CityId");
									String Citysname = jObj
											.getString("CityName");


									CitysNames.add(Citysname);
									CitysIds.add(Citysid);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									ActivitySelectLocationForQA.this,
									R.layout.spinner_item_small_textsize,
									CitysNames);

							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_SelectCity.setAdapter(adapter);

							if (spinner_SelectCity.getVisibility() == View.VISIBLE) {
								if (!selected_city_id_2.equals("")
										&& !selected_city_id_2.equals("0")) {

									int Citysposition = CitysIds
											.indexOf(selected_city_id_2);


									if (Citysposition >= 0) {
										spinner_SelectCity
												.setSelection(Citysposition);
									}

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
	 * Loads the talukas of selected_district_id_2, reading TalukaId and TalukaName from each
	 * dtData element.
	 */
	public class GETTalukaList extends AsyncTask<Void, Void, Void> {
		JSONArray jsonArray;
		String getStatus = "";
		JSONObject jsonObject, data = null;


		/**
		 * Resets the taluka lists to the placeholder alone before the request.
		 */
		protected void onPreExecute() {

			progressDialog.show();
			if (TalukaIds != null) {

				TalukaIds.clear();
			}
			if (TalukaNames != null) {

				TalukaNames.clear();
			}
			{
				String Talukaid = "0";
				String Talukaname = labelText.getLabel("#Select#");

				TalukaNames.add(Talukaname);
				TalukaIds.add(Talukaid);

			}
		}

		protected Void doInBackground(Void... params) {

			String url = Constant.newUrl;

			String urlParameters = "Action=filltalukas&WSParam=" + Constant.WsParam + "&CountryId="
					+ SelectedCountryId + "&DistrictId=" + selected_district_id_2;

			System.out.println("Action=fillTalukas urlParameters== " + urlParameters);

			HttpURLConnection httpConnection = null;
			try {
				URL objectURL;
				objectURL = new URL(url);
				httpConnection = (HttpURLConnection) objectURL.openConnection();
				httpConnection.setRequestMethod("POST");

				httpConnection.setDoOutput(true);

				DataOutputStream dStream = new DataOutputStream(
						httpConnection.getOutputStream());

				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();

				int responseCode = httpConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = httpConnection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}
					bufferedReader.close();
					String jsonString = stringBuilder.toString();

					System.out.println("Action=fillTalukas Response== " + jsonString);

					jsonObject = new JSONObject(jsonString);
					getStatus = jsonObject.getString("status");
					return null;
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

		/**
		 * A re-selected taluka runs the taluka listener, which in turn requests cities, continuing
		 * the restore chain.
		 */
		protected void onPostExecute(Void u) {
			progressDialog.cancel();

			if (getStatus != null) {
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
									String Talukaname = jObj
											.getString("TalukaName");


									TalukaNames.add(Talukaname);
									TalukaIds.add(Talukaid);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									ActivitySelectLocationForQA.this,
									R.layout.spinner_item_small_textsize,
									TalukaNames);

							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_SelectTaluka.setAdapter(adapter);

							// The earlier taluka is restored only when the taluka spinner is
							// visible and the id is neither "" nor "0".
							if (spinner_SelectTaluka.getVisibility() == View.VISIBLE) {
								if (!selected_taluka_id_2.equals("") && !selected_taluka_id_2.equals("0")) {

									int Talukaposition = TalukaIds
											.indexOf(selected_taluka_id_2);


									if (Talukaposition >= 0) {
										spinner_SelectTaluka
												.setSelection(Talukaposition);
									}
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
	 * Loads the districts of selected_state_id_2, reading DistrictId and DistrictName from each
	 * dtData element.
	 */
	public class GETDistrictList extends AsyncTask<Void, Void, Void> {
		JSONArray jsonArray;
		String getStatus = "";
		JSONObject jsonObject, data = null;


		/**
		 * Resets the district lists to the placeholder alone before the request.
		 */
		protected void onPreExecute() {

			progressDialog.show();
			if (DistrictIds != null) {

				DistrictIds.clear();
			}
			if (DistrictNames != null) {

				DistrictNames.clear();
			}
			{
				String Districtid = "0";
				String Districtname = labelText.getLabel("#Select#");

				DistrictNames.add(Districtname);
				DistrictIds.add(Districtid);

			}
		}

		protected Void doInBackground(Void... params) {

			String url = Constant.newUrl;

			String urlParameters = "Action=filldistricts&WSParam=" + Constant.WsParam + "&CountryId="
					+ SelectedCountryId + "&StateId=" + selected_state_id_2;

			System.out.println("Action=filldistricts urlParameters== " + urlParameters);

			HttpURLConnection httpConnection = null;
			try {
				URL objectURL;
				objectURL = new URL(url);
				httpConnection = (HttpURLConnection) objectURL.openConnection();
				httpConnection.setRequestMethod("POST");

				httpConnection.setDoOutput(true);

				DataOutputStream dStream = new DataOutputStream(
						httpConnection.getOutputStream());

				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();

				int responseCode = httpConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = httpConnection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}
					bufferedReader.close();
					String jsonString = stringBuilder.toString();

					System.out.println("Action=filldistricts Response== " + jsonString);

					jsonObject = new JSONObject(jsonString);
					getStatus = jsonObject.getString("status");
					return null;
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

		/**
		 * Unlike the other tasks, this one re-selects the earlier district without checking the
		 * spinner's visibility.
		 */
		protected void onPostExecute(Void u) {
			progressDialog.cancel();

			if (getStatus != null) {
				if (getStatus.equals("true")) {

					try {
						if (getStatus.equals("true")) {

							data = jsonObject.getJSONObject("data");
							jsonArray = data.getJSONArray("dtData");

							for (int i = 0; i < jsonArray.length(); i++) {

								try {
									JSONObject jObj = new JSONObject(
											jsonArray.get(i).toString());

									String Districtid = jObj
											.getString("DistrictId");
									String Districtname = jObj
											.getString("DistrictName");


									DistrictNames.add(Districtname);
									DistrictIds.add(Districtid);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									ActivitySelectLocationForQA.this,
									R.layout.spinner_item_small_textsize,
									DistrictNames);

							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_SelectDistrict.setAdapter(adapter);
							System.out.println("selected_district_id_2 1 = " + selected_district_id_2);
							// The position comes from indexOf over the rebuilt DistrictIds, whose
							// index 0 is the placeholder.
							if (!selected_district_id_2.equals("") && !selected_district_id_2.equals("0")) {
								System.out.println("selected_district_id_2 2 = " + selected_district_id_2);
								int Districtposition = DistrictIds
										.indexOf(selected_district_id_2);
								System.out.println("selected_district_id_2 3 position = " + Districtposition);
								spinner_SelectDistrict
										.setSelection(Districtposition);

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
	 * Loads the state list once from onCreate; it neither shows nor cancels the progress dialog.
	 */
	public class GETStateList extends AsyncTask<Void, Void, Void> {
		JSONArray jsonArray;
		String getStatus = "";
		JSONObject jsonObject, data = null;


		/**
		 * Only clears the lists; the placeholder is added in onPostExecute, after the response
		 * arrives.
		 */
		protected void onPreExecute() {

			if (StateIds != null) {

				StateIds.clear();
			}
			if (StateNames != null) {

				StateNames.clear();
			}

		}

		protected Void doInBackground(Void... params) {

			String url = Constant.newUrl;

			String urlParameters = "Action=getstatelist&WSParam=" + Constant.WsParam + "&CountryId="
					+ SelectedCountryId ;

			System.out.println("Action=getstatelist urlParameters== " + urlParameters);

			HttpURLConnection httpConnection = null;
			try {
				URL objectURL;
				objectURL = new URL(url);
				httpConnection = (HttpURLConnection) objectURL.openConnection();
				httpConnection.setRequestMethod("POST");

				httpConnection.setDoOutput(true);

				DataOutputStream dStream = new DataOutputStream(
						httpConnection.getOutputStream());

				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();

				int responseCode = httpConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = httpConnection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}
					bufferedReader.close();
					String jsonString = stringBuilder.toString();

					System.out.println("Action=getstatelist Response== " + jsonString);

					jsonObject = new JSONObject(jsonString);
					getStatus = jsonObject.getString("status");
					return null;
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

		/**
		 * Builds the state list and sets its adapter; re-selecting a saved state runs the state
		 * listener, which starts the district request and so the whole restore chain.
		 */
		protected void onPostExecute(Void u) {

			if (getStatus != null) {
				if (getStatus.equals("true")) {

					try {
						if (getStatus.equals("true")) {

							data = jsonObject.getJSONObject("data");
							jsonArray = data.getJSONArray("dtData");

							// An empty dtData still yields the placeholder, so the spinner is
							// never left without entries.
							if (jsonArray.length() == 0) {
								String stateid = "0";
								String statename = labelText
										.getLabel("#Select#");

								StateNames.add(statename);
								StateIds.add(stateid);

							}
							else {

								for (int i = 0; i < jsonArray.length(); i++) {

									try {
										JSONObject jObj = new JSONObject(
												jsonArray.get(i).toString());
										// The placeholder goes in just before the first server
										// entry: with two states the names become ["#Select#"
										// label, first, second] and the ids ["0", first id, second
										// id].
										if (i == 0) {

											String stateid = "0";
											String statename = labelText
													.getLabel("#Select#");

											StateNames.add(statename);
											StateIds.add(stateid);
										}

										String stateid = jObj.getString("StateId");
										String statename = jObj.getString("StateName");

										StateNames.add(statename);
										StateIds.add(stateid);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									ActivitySelectLocationForQA.this,
									R.layout.spinner_item_small_textsize,
									StateNames);

							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

							spinner_SelectState.setAdapter(adapter);

							if (spinner_SelectState.getVisibility() == View.VISIBLE) {
								// Both "" (the field's starting value) and "0" mean no saved state
								// to restore.
								if((!selected_state_id_2.equals("")) && (!selected_state_id_2.equals("0"))) {

									int stateposition = StateIds
											.indexOf(selected_state_id_2);


									if (stateposition >= 0) {
										spinner_SelectState.setSelection(stateposition);
									}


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

	@Override
	protected void onDestroy() {
		// Records that the activity is being destroyed before the framework tears it down.
		is_destroyed = true;
		super.onDestroy();
	}

}
