/*
 * Collects a business's country, state, city, area, website and name, then opens
 * ActivityNewMessage either with a looked-up business's serial number or with the entered details.
 * onCreateView inflates the layout and calls initUI to wire the widgets, then, when online, starts
 * GETCountryList, which fills the country spinner and chains GETStateList. Typing in the business
 * field runs GETBusinessAutoComplete; picking a suggestion runs GetBusinessDetailsByIdName, which
 * fills the ws_ snapshot fields and the form, moves the country spinner and reloads the states,
 * restoring the business's state by name. City typing runs one of two city searches chosen by the
 * selected country id. Every task shares the fragment's fields and lists, and each onPostExecute
 * runs on the main thread, so the task that finishes last decides what the lists hold.
 */
package com.calrovex.homeminister.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.calrovex.homeminister.ActivityNewMessage;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.Country;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.FontsSet;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.NiceAutoCompleteTextView;
import com.calrovex.homeminister.classes.ServerCall;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment owns the widgets, the parallel id/name lists and the ws_ snapshot; its inner
 * AsyncTasks read and write these directly instead of returning results.
 */
public class FragmentPostMsg extends Fragment {
	/**
	 * Root of the inflated layout; initUI looks up every widget from it, so it must be set before
	 * initUI runs.
	 */
	private View view;
	Button btNext;
	/**
	 * Created once in initUI and shared by GetBusinessDetailsByIdName and
	 * RegisterBusinessByCustomer, which show it in onPreExecute and cancel it in onPostExecute.
	 */
	ProgressDialog progressDialog;
	EditText etWebsite, etarea;
	AutoCompleteTextView etbusinessname;
	private NetworkManager network;
	/**
	 * Snapshot of the business last returned by GetBusinessDetailsByIdName. It is emptied when a
	 * suggestion is picked and is compared with the form when Next is pressed.
	 */
	String ws_BusinessId = "", ws_BusinessName = "", ws_BusinessSerialNumber = "", ws_BusinessTokenSerialNumber = "", ws_CountryId = "", ws_StateId = "",ws_StateName = "",
			ws_CityId = "", ws_CityName = "", ws_AreaId = "", ws_AreaName = "", ws_Website = "";
	/**
	 * Overwritten for each entry while the country list is parsed, so after loading they hold the
	 * last parsed country's values.
	 */
	String ISDCode, MobileNumberLength;
	String CountryName;
	FontTextView txtView_SelectState;
	String strCountrycode = "";
	String strContryname = "";
	String strcity = "";
	String strStatebane = "";
	String starStateId = "";
	String strBusinessName = "";
	String strbusinesscode = "";
	String strArea = "";
	String strwebsite = "";
	Spinner spcountry, spstate;
	NiceAutoCompleteTextView etcity;
	/**
	 * arrayCountry and countries are appended together in GETCountryList, so a spinner position
	 * indexes the same country in both.
	 */
	ArrayList<Country> arrayCountry = new ArrayList<Country>();
	ArrayList<String> countries = new ArrayList<String>();
	/**
	 * Parallel lists built by GETStateList; when rebuilt, index 0 of both holds the "Select"
	 * placeholder, so a spinner position maps straight to an id.
	 */
	ArrayList<String> StateNames = new ArrayList<String>();
	ArrayList<String> StateIds = new ArrayList<String>();

	/**
	 * Parallel suggestion lists from GETBusinessAutoComplete, kept free of duplicate ids; the
	 * adapter reads BusinessNames in place.
	 */
	ArrayList<String> BusinessNames = new ArrayList<String>();
	ArrayList<String> Businessds = new ArrayList<String>();

	/**
	 * Parallel city suggestion lists, refilled by whichever city search finishes; the USA variant
	 * stores address values and ids here.
	 */
	ArrayList<String> CityNames = new ArrayList<String>();
	ArrayList<String> CityIds = new ArrayList<String>();

	/**
	 * Names of missing required fields, rebuilt on each Next click; an empty value means the form
	 * passed.
	 */
	String strError = "";

	String uniqueid = "";
	/**
	 * Parsed from the selected country's MobileNumberLength with Integer.parseInt, which throws
	 * NumberFormatException on non-numeric text.
	 */
	int mobileNumberValidation = 0;
	String countryId, cID, cName, countryCode;
	Country country;
	/**
	 * Set to the first country after the list loads, then by the country spinner or a looked-up
	 * business; sent with state and city requests.
	 */
	String SelectedCountryId = "";
	/**
	 * Starts empty, becomes "Select" when the placeholder is chosen, otherwise holds a StateId
	 * from the server.
	 */
	String SelectedStateId = "";
	/**
	 * Changes only when a city suggestion is picked or a business is looked up; typing a city by
	 * hand leaves the previous value.
	 */
	String SelectedCityId = "";
	String website = "";
	String citynotselected = "";
	/**
	 * Id and name of the last business suggestion picked, passed to GetBusinessDetailsByIdName.
	 */
	String selectedbusinessid = "";
	String selectedbusinessname = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_postmsg, container, false);

		// Listeners are wired before any task starts, so the country spinner listener exists when
		// GETCountryList sets its adapter.
		initUI();

		network = new NetworkManager(getActivity());

		// Without a connection no country list loads and both spinners stay without adapters,
		// which the null checks in the Next handler allow for.
		if (network.isConnectedToInternet()) {
			new GETCountryList().execute();
		} else {
			Toast.makeText(getActivity(),
					"Internet is currently not connected", Toast.LENGTH_LONG)
					.show();
		}

		return view;

	}

	void initUI() {

		// Not cancelable, so the user cannot dismiss it while a business lookup is running.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait..");
		progressDialog.setCancelable(false);
		etbusinessname = (AutoCompleteTextView) view
				.findViewById(R.id.etbusinessname);
		etcity = (NiceAutoCompleteTextView) view.findViewById(R.id.etcity);
		etarea = (EditText) view.findViewById(R.id.etarea);
		etWebsite = (EditText) view.findViewById(R.id.etWebsite);
		btNext = (Button) view.findViewById(R.id.btNext);
		txtView_SelectState = (FontTextView) view
				.findViewById(R.id.txt_LabelBusinessState);
		spcountry = (Spinner) view.findViewById(R.id.spcountry);
		spstate = (Spinner) view.findViewById(R.id.spstate);

		// Fonts are applied through FontsSet, which takes the activity as context.
		FontsSet.PROXIMANOVANORMAL.applyForEditText(getActivity(),
				etbusinessname);
		FontsSet.PROXIMANOVANORMAL.applyForEditText(getActivity(), etcity);
		FontsSet.PROXIMANOVANORMAL.applyForEditText(getActivity(), etarea);
		FontsSet.PROXIMANOVANORMAL.applyForEditText(getActivity(), etWebsite);
		FontsSet.PROXIMANOVANORMAL.applyForButton(getActivity(), btNext);

		btNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCurrentFocus returns null when no view has focus, so the keyboard is hidden
				// only when something holds it.
				View viewTest = getActivity().getCurrentFocus();
				if (viewTest != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(viewTest.getWindowToken(), 0);
				}

				// getSelectedItem() returns null when a spinner has no adapter, so an empty name is
				// used then.
				Object selectedCountry = spcountry.getSelectedItem();
				strContryname = selectedCountry != null ? selectedCountry.toString() : "";
				// Every field is read fresh on each click, so edits made after a lookup are what
				// get compared and sent.
				strcity = etcity.getText().toString();
				Object selectedState = spstate.getSelectedItem();
				strStatebane = selectedState != null ? selectedState.toString() : "";
				strBusinessName = etbusinessname.getText().toString();
				strArea = etarea.getText().toString();
				strwebsite = etWebsite.getText().toString();

				// Both are reset here so errors from an earlier click do not carry over.
				strError = "";
				citynotselected = "";

				// Business name is the only required field; country, state, city, area and website
				// may be empty.
				if (strBusinessName.equals("")) {
					strError += " Business name ";
				}

				if (!strError.equals("")) {
					// Removes a trailing ", " if one is present; with the single " Business name "
					// entry the text is unchanged, and the message reads "Please enter  Business
					// name ".
					strError = strError.replaceAll(", $", "");

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							getActivity());
					alertDialogBuilder.setTitle("Error");
					alertDialogBuilder.setMessage("Please enter " + strError);
					alertDialogBuilder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog dialog = alertDialogBuilder.create();
					dialog.show();
				}
				// Runs only after validation passed, which also means the business name is not
				// empty.
				if (strError.equals("")) {

					 // Debug output pairing each form value with the snapshot value it is compared
					 // with below.
					 System.out.println("SelectedCountryId=" + SelectedCountryId + "   "
					 + ws_CountryId);
					 System.out.println("strcity=" + strcity + "   "
					 + ws_CityName);
					 System.out.println("strStatebane=" + strStatebane + "   "
					 + ws_StateName);
					 System.out.println("strBusinessName=" + strBusinessName + "   "
					 + ws_BusinessName);
					 System.out.println("strArea=" + strArea + "   "
					 + ws_AreaName);
					 System.out.println("strwebsite=" + strwebsite + "   "
					 + ws_Website);

					 // Unchanged selected business: open it by serial number, otherwise send the entered details
					 if(SelectedCountryId.equals(ws_CountryId)&& strcity.equalsIgnoreCase(ws_CityName)&&
							 strStatebane.equals(ws_StateName) && strBusinessName.equals(ws_BusinessName) &&
							 strArea.equals(ws_AreaName) && strwebsite.equals(ws_Website))
					 {
						 // Only the business serial number is passed; ActivityNewMessage reads it
						 // under the ScanMessage key.
						 Intent i = new Intent(getActivity(),ActivityNewMessage.class);
						 i.putExtra("ScanMessage", ws_BusinessSerialNumber);
						 startActivity(i);
					 }
					 else{
						 // The details branch passes the ids as they stand: SelectedCityId may be
						 // empty or from an earlier pick, and SelectedStateId may be "Select" or
						 // empty.
						 Intent i = new Intent(getActivity(),ActivityNewMessage.class);
						 i.putExtra("BusinessByCustomer","True");
						 i.putExtra("param_BusinessCountryId",SelectedCountryId);
						 i.putExtra("param_BusinessCityId",SelectedCityId);
						 i.putExtra("param_BusinessCityName", strcity);
						 i.putExtra("param_BusinessAreaName", strArea);
						 i.putExtra("param_BusinessName", strBusinessName);
						 i.putExtra("param_BusinessWebsite", strwebsite);
						 i.putExtra("param_BusinessStateId", SelectedStateId);
						 startActivity(i);
					 }
				}
			}
		});

		// The state adapter is built from StateNames, so the spinner position indexes StateIds
		// directly.
		spstate.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Guards the callback that can arrive while the lists are empty between a clear
				// and a refill.
				if (StateIds.size() > 0)
					SelectedStateId = StateIds.get(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Fires on user choice, on setSelection from a business lookup, and when an adapter is
		// first set, since a spinner reports position 0 on layout.
		spcountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Guards the callback that can arrive before any country has been parsed.
				if (arrayCountry.size() > 0) {
					countryId = arrayCountry.get(position).getcId();
					SelectedCountryId = arrayCountry.get(position).getcId();
					countryCode = arrayCountry.get(position).getISDCode();
					CountryName = arrayCountry.get(position).getcName();
					// Parsed per selection, so a country whose MobileNumberLength is not a number
					// makes this throw on the main thread.
					mobileNumberValidation = Integer.parseInt(arrayCountry.get(
							position).getMobileNumberLength());

					// For this id the state label and spinner are hidden and no states are
					// fetched; for any other country they are shown and GETStateList runs for the
					// new SelectedCountryId. The same id sends city typing to
					// GETCityAutoCompleteUSA.
					if (SelectedCountryId.equals("5066415748966432970")) {
						txtView_SelectState.setVisibility(View.GONE);
						spstate.setVisibility(View.GONE);
					} else {
						txtView_SelectState.setVisibility(View.VISIBLE);
						spstate.setVisibility(View.VISIBLE);
						// GETCountryList also starts GETStateList after setting the adapter, so
						// two loads can overlap; each clears the lists before refilling, and the
						// last to finish fills the spinner.
						new GETStateList().execute();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Maps a picked suggestion back to its id and starts the detail lookup for it.
		etbusinessname.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// The picked name's index in the lists that GETBusinessAutoComplete clears and
				// refills in place gives its id.
				int index = BusinessNames.indexOf(parent.getItemAtPosition(position));
				// indexOf uses the item's text, so with two equal names the first entry's id is
				// taken; -1 means the list changed and nothing is done.
				if (index != -1) {
					selectedbusinessid = Businessds.get(index).toString();
					selectedbusinessname = BusinessNames.get(index).toString();

				// Clearing these fires their text watchers with empty text, which the length
				// checks ignore.
				etWebsite.setText("");
				etcity.setText("");
				etarea.setText("");

				// The snapshot is emptied before the lookup so that, if the lookup fails, Next
				// sends the entered details instead of comparing against the previous business.
				ws_BusinessId = "";
				ws_BusinessName = "";
				ws_BusinessSerialNumber = "";
				ws_BusinessTokenSerialNumber = "";
				ws_CountryId = "";
				ws_StateId = "";
				ws_StateName = "";
				ws_CityId = "";
				ws_CityName = "";
				ws_AreaId = "";
				ws_AreaName = "";
				ws_Website = "";

				// The lookup fills the form, the snapshot and the country and state spinners when
				// it returns.
				new GetBusinessDetailsByIdName(selectedbusinessname,selectedbusinessid).execute();
				}
			}
		});

		// Business text drives the suggestion search.
		etbusinessname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// afterTextChanged receives the text after the edit, so each search uses the
				// current text. Typing "b" after "a" searches for "ab".
				if (s.length() > 0) {
					// Each edit starts its own task; responses can arrive in any order, and the
					// last to finish sets the suggestions. setText from a business lookup also
					// reaches here and starts a search.
					new GETBusinessAutoComplete(s.toString()).execute();
				}

			}
		});

		// Picking a city records its id from the parallel lists; typing alone does not.
		etcity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Text lookup as with business names: duplicate names give the first id, and -1
				// leaves SelectedCityId unchanged.
				int index = CityNames.indexOf(parent.getItemAtPosition(position));
				if (index != -1) {
					SelectedCityId = CityIds.get(index).toString();
				}
			}
		});

		etcity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// As with the business field, this sees the text after the edit. Clearing or
				// setting the field from code also fires this watcher with the new text.
				if (s.length() > 0) {
					// The country id decides which search runs: this id searches without a state,
					// others need a state.
					if (SelectedCountryId.equals("5066415748966432970")) // USA
																			// Country
					{
						new GETCityAutoCompleteUSA(s.toString()).execute();
					} else {
						// No search runs while the placeholder is selected; an empty
						// SelectedStateId is not "Select", so a search still runs then with an
						// empty StateId.
						if (!SelectedStateId.equals("Select"))
							new GETCityAutoComplete(s.toString()).execute();
					}
				}
			}
		});

	}

	/**
	 * Posts the country list request, then on the main thread fills countries and arrayCountry,
	 * sets the spinner adapter and starts the first state load.
	 */
	public class GETCountryList extends AsyncTask<Void, Void, Void> 
	{

		JSONArray jsonArray;
		JSONObject jsonObject, data;
		String getStatus = "";

		protected void onPreExecute() {

		}

		protected Void doInBackground(Void... params) {
			data = null;
			StringBuilder stringBuilder = null;
			BufferedReader bufferedReader = null;
			HttpURLConnection httpConnection = null;
			try {
				String url = Constant.newUrl;
				// The body is a form-encoded string of fixed ASCII keys and values.
				String urlParameters = "Action=get_countrylist" + "&WSParam=12345";
				URL objectURL = new URL(url);

				httpConnection = (HttpURLConnection) objectURL
						.openConnection();
				httpConnection.setRequestMethod("POST");
				// setDoOutput must be true before getOutputStream, or the body cannot be written.
				httpConnection.setDoOutput(true);

				DataOutputStream dStream = new DataOutputStream(
						httpConnection.getOutputStream());
				// writeBytes writes only the low byte of each char, which carries ASCII text
				// unchanged.
				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();

				// Reading the response code sends the request and waits for the server's reply.
				int responseCode = httpConnection.getResponseCode();

				// For any code but 200, getStatus stays empty and onPostExecute changes nothing.
				if (responseCode == HttpURLConnection.HTTP_OK) {

					InputStream inputStream = httpConnection.getInputStream();
					bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					stringBuilder = new StringBuilder();
					String line = null;

					// readLine drops line breaks, so the lines are joined directly; JSON does not
					// need them between tokens.
					while ((line = bufferedReader.readLine()) != null) 
					{
						stringBuilder.append(line);
					}

					String jsonString = stringBuilder.toString();
					System.out.println("jsonString Country List==" + jsonString);

					jsonObject = new JSONObject(jsonString);
					// The status is read as a string; only the text "true" counts as success
					// below.
					getStatus = jsonObject.getString("status");

				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Closing runs in finally so the reader and connection are released on success and
				// on an exception.
				ServerCall.closeConnection(bufferedReader, httpConnection);
			}
			return null;
		}

		/**
		 * Runs on the main thread, so updating the lists and the spinner here cannot race with the
		 * listeners.
		 */
		protected void onPostExecute(Void result) {

			if (getStatus() != null) {
				if (getStatus.equals("true")) {
					try {
						if (getStatus.equals("true")) {
							// The country list sits under dtData.get_CountryList, a different path
							// from the other requests' data.dtData.
							data = jsonObject.getJSONObject("dtData");
							jsonArray = data.getJSONArray("get_CountryList");

							// Each entry has its own try, so a malformed entry is skipped and the
							// rest still load; both lists are appended only after all four fields
							// parse, keeping them parallel.
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jObj = new JSONObject(
											jsonArray.get(i).toString());

									cID = jObj.getString("CountryId");
									cName = jObj.getString("CountryName");
									ISDCode = jObj.getString("ISDCode");
									MobileNumberLength = jObj.getString("MobileNumberLength");
									countries.add(cName);
									country = new Country(cID, cName, ISDCode,MobileNumberLength);
									arrayCountry.add(country);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// isAdded is false once the fragment is detached, when getActivity
							// would give no context for the adapter.
							if (isAdded()) {
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(
										getActivity(), R.layout.spinner_item,
										countries);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spcountry.setAdapter(adapter);

								// Matches the spinner's default position 0 so the first state load
								// uses the shown country.
								SelectedCountryId = arrayCountry.get(0)
										.getcId();
								new GETStateList().execute();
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
	 * Loads the states of SelectedCountryId into the parallel state lists, inserts the "Select"
	 * placeholder and, after a business lookup, restores its state.
	 */
	public class GETStateList extends AsyncTask<Void, Void, Void> 
	{
		JSONArray jsonArray;
		JSONObject jsonObject, data;
		String getStatus = "";

		protected void onPreExecute() 
		{

			// The lists are cleared before the request so the state listener's size check skips
			// stale positions while loading.
			if (StateIds != null)
				StateIds.clear();
			if (StateNames != null)
				StateNames.clear();
		}

		protected Void doInBackground(Void... params) {
			data = null;
			StringBuilder stringBuilder = null;
			BufferedReader bufferedReader = null;
			try {
				String url = Constant.newUrl;
				// The country id is read when the task runs in the background, not when it is
				// created.
				String urlParameters = "Action=getstatelist"
						+ "&WSParam="
						+ Constant.WsParam
						+ "&CountryId="
						+ SelectedCountryId;

				System.out.println("get state list params= " + urlParameters);
				URL objectURL = new URL(url);

				HttpURLConnection httpConnection = (HttpURLConnection) objectURL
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

					InputStream inputStream = httpConnection.getInputStream();
					bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					stringBuilder = new StringBuilder();
					String line = null;

					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}

					String jsonString = stringBuilder.toString();
					System.out.println("jsonString State List==" + jsonString);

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

		protected void onPostExecute(Void result) {

			if (getStatus() != null) {
				if (getStatus.equals("true")) {
					try {
						if (getStatus.equals("true")) {
							// States are read from data.dtData.
							data = jsonObject.getJSONObject("data");
							jsonArray = data.getJSONArray("dtData");

							// A later load replaces the states of an earlier one.
							StateIds.clear();
							StateNames.clear();

							// "Select" is the placeholder entry at the top of the state list
							if (jsonArray.length() == 0) {
								String statename = "Select";
								String stateid = "Select";
								StateNames.add(statename);
								StateIds.add(stateid);
							} else {
								for (int i = 0; i < jsonArray.length(); i++) {
									try {
										String statename = "";
										String stateid = "";
										JSONObject jObj = new JSONObject(
												jsonArray.get(i).toString());

										// The placeholder is added before the first state. A reply
										// with states A and B gives names "Select", A, B and ids
										// "Select", idA, idB.
										if (i == 0) {
											statename = "Select";
											stateid = "Select";
											StateNames.add(statename);
											StateIds.add(stateid);
										}

										stateid = jObj.getString("StateId");
										statename = jObj
												.getString("StateName");

										StateNames.add(statename);
										StateIds.add(stateid);

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							// Checked because the fragment may have been detached while the
							// request ran.
							if (isAdded()) {
								ArrayAdapter<String> adapter = new ArrayAdapter<String>(
										getActivity(), R.layout.spinner_item,
										StateNames);
								adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spstate.setAdapter(adapter);
								
								System.out.println("ws_StateName in state list= "+ws_StateName);
								
								// This restores the looked-up business's state, found by its
								// exact name.
								if(!ws_StateName.equals(""))
								{
								// indexOf needs an exact, case-sensitive match of the name
								// returned by the business lookup; the snapshot is only set by
								// that lookup, so this runs only after one.
								int stateposition = StateNames.indexOf(ws_StateName);
								spstate.setSelection(stateposition);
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
	 * Searches businesses for the given text and shows the results as suggestions under the
	 * business field.
	 */
	public class GETBusinessAutoComplete extends AsyncTask<Void, Void, Void>
	{
		JSONArray jsonArray;
		JSONObject jsonObject, data;
		String getStatus;
		String SearchText = "";

		public GETBusinessAutoComplete(String SearchText) {
			this.SearchText = SearchText;
		}

		protected void onPreExecute() {

		}

		protected Void doInBackground(Void... params) {

			StringBuilder stringBuilder = null;
			BufferedReader bufferedReader = null;
			data = null;
			HttpURLConnection httpConnection = null;

			try {
				String url = Constant.newUrl;
				// SearchText is URL-encoded as UTF-8, so spaces, "&" and "=" in the typed text
				// stay inside one form value.
				String urlParameters = "Action=getbusinessnameautocompletewithaddress"
						+ "&WSParam="
						+ Constant.WsParam
						+ "&DeviceId="
						+ Constant.device_id			
						+ "&SearchText="
						+ URLEncoder.encode(SearchText, "UTF-8");

				System.out.println("Get Search URL-->" + urlParameters);
				URL objectURL = new URL(url);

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

					InputStream inputStream = httpConnection.getInputStream();
					bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					stringBuilder = new StringBuilder();
					String line = null;

					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}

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
				// The connection is closed in finally here as in the country request.
				ServerCall.closeConnection(bufferedReader, httpConnection);
			}
			return null;
		}

		protected void onPostExecute(Void result) {

			// getStatus starts as null in this task, so a failed request or a non-200 reply skips
			// the update.
			if (getStatus != null) {
				if (getStatus.equals("true")) {
					try {
						if (getStatus.equals("true")) {
							
							// Cleared only on a successful reply, so a failed search leaves the
							// previous suggestions in place.
							BusinessNames.clear();
							Businessds.clear();
							
							data = jsonObject.getJSONObject("data");
							jsonArray = data.getJSONArray("dtData");

							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jObj = new JSONObject(
											jsonArray.get(i).toString());

									String Business_NAME = jObj
											.getString("BusinessAndAddress");
									String Business_ID = jObj.getString("BusinessId");

									// Duplicate ids are dropped and the first occurrence is kept:
									// ids 7, 9, 7 give two suggestions.
									if (!Businessds.contains(Business_ID)) {
										Businessds.add(Business_ID);
										BusinessNames.add(Business_NAME);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// A new adapter is built over the same list on each reply and replaces
							// the old one.
							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
									getActivity(),
									android.R.layout.simple_spinner_dropdown_item,
									BusinessNames);

							etbusinessname.setAdapter(dataAdapter);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}
	}
	
	/**
	 * Fetches one business by id and name, fills the snapshot and the form, moves the country
	 * spinner and reloads states so the business's state can be restored.
	 */
	public class GetBusinessDetailsByIdName extends AsyncTask<Void, Void, Void>
	{
		JSONArray jsonArray;
		JSONObject jsonObject, data;
		String getStatus = "";
		String name = "";
		String id = "";

		public GetBusinessDetailsByIdName(String name, String id) 
		{
			this.name = name;
			this.id = id;
		}

		protected void onPreExecute() 
		{
			// The keyboard is hidden and the blocking dialog shown before the request starts.
			InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    im.hideSoftInputFromWindow(etbusinessname.getWindowToken(), 0);		    
			progressDialog.show();
		}

		protected Void doInBackground(Void... params) 
		{

			StringBuilder stringBuilder = null;
			BufferedReader bufferedReader = null;
			data = null;

			try {
				String url = Constant.newUrl;
				// The name is URL-encoded; the id is sent as given.
				String urlParameters = "Action=getbusinessdatabyidname&WSParam="+ Constant.WsParam
						               + "&DeviceId="+ Constant.device_id
						               + "&BusinessId="+ id
						               + "&BusinessName="+ URLEncoder.encode(name, "UTF-8");

				System.out.println("GetBusinessDetailsByIdName params= "+ urlParameters);
				
				URL objectURL = new URL(url);

				HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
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
					bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					stringBuilder = new StringBuilder();
					String line = null;

					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}

					String jsonString = stringBuilder.toString();
					System.out.println("response GetBusinessDetailsByIdName =="+ jsonString);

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

		protected void onPostExecute(Void result) {

			if (getStatus() != null) {
				if (getStatus.equals("true")) {
					try {
						if (getStatus.equals("true")) {
							
							// The dialog is cancelled before parsing, and the catch below cancels
							// it again if parsing fails.
							progressDialog.cancel();
							
							data = jsonObject.getJSONObject("data");
							jsonArray = data.getJSONArray("dtData");

							// Each entry overwrites the snapshot, so with several entries the last
							// one wins; a missing key stops that entry partway, leaving the
							// earlier fields of it set.
							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jObj = new JSONObject(
											jsonArray.get(i).toString());     

								   ws_BusinessId =  jObj.getString("BusinessId");  
								   ws_BusinessName = jObj.getString("BusinessName");
								   ws_BusinessSerialNumber = jObj.getString("BusinessSerialNumber");
								   ws_BusinessTokenSerialNumber = jObj.getString("BusinessTokenSerialNumber"); 
								   ws_CountryId = jObj.getString("CountryId");  
								   ws_StateId = jObj.getString("StateId");  
								   ws_StateName = jObj.getString("StateName");  
								   ws_CityId =  jObj.getString("CityId");
								   ws_CityName = jObj.getString("CityName");
									ws_AreaId = jObj.getString("AreaId"); 
								   ws_AreaName = jObj.getString("AreaName"); 
								   ws_Website = jObj.getString("Website"); 
								   
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							// These setText calls fire the text watchers: the business name starts
							// a new suggestion search and the city text starts a city search.
							etarea.setText(ws_AreaName);
							etbusinessname.setText(ws_BusinessName);
							etcity.setText(ws_CityName);
							etWebsite.setText(ws_Website);
							// The ids come from the snapshot, so SelectedCityId now matches the
							// shown city even though it was not picked from the list.
							SelectedCountryId = ws_CountryId;
							SelectedCityId = ws_CityId;
							
							String countryname = "";
							
							// Finds the country name for the id; if no country matches,
							// countryname stays empty and indexOf gives -1.
							for(Country p : arrayCountry) {

							    if(p.getcId().equals(SelectedCountryId)) {
							    	countryname = p.getcName();
							    }
							}
							
							int countryposition = countries.indexOf(countryname);
							// Moving the spinner can fire the country listener, which may start
							// its own state load; either load restores ws_StateName when it
							// finishes.
							spcountry.setSelection(countryposition);
							
							// Started here because the spinner listener does not fire when the
							// position is unchanged.
							new GETStateList().execute();

						}
						System.out.println("Business Registered Successfully!!..");
						
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.cancel();
					}

				} else {
					progressDialog.cancel();
				}
			}
			// Cancelled on every path, including when the status is not "true" or the request
			// failed.
			progressDialog.cancel();
			// Closes the suggestion list that the setText above may have reopened.
			etbusinessname.dismissDropDown();
		}
	}
	
	/**
	 * Posts a customer-entered business and, on success, opens ActivityNewMessage with the
	 * BusinessId the server returns.
	 */
	public class RegisterBusinessByCustomer extends AsyncTask<Void, Void, Void>
	{
		JSONArray jsonArray;
		JSONObject jsonObject, data;
		String getStatus = "";
		String param_BusinessCountryId = "";
		String param_BusinessCityId = "";
		String param_BusinessCityName = "";
		String param_BusinessAreaName = "";
		String param_BusinessName = "";
		String param_BusinessWebsite = "";

		public RegisterBusinessByCustomer(String BusinessCountryId, String BusinessCityId, String BusinessCityName, 
				String BusinessAreaName,String BusinessName, String BusinessWebsite) 
		{
			param_BusinessCountryId = BusinessCountryId;
			param_BusinessCityId = BusinessCityId;
			param_BusinessCityName = BusinessCityName;
			param_BusinessAreaName = BusinessAreaName;
			param_BusinessName = BusinessName;
			param_BusinessWebsite = BusinessWebsite;
		}

		protected void onPreExecute() {
			InputMethodManager im = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    im.hideSoftInputFromWindow(etbusinessname.getWindowToken(), 0);		    
		    
		    // An empty city id is sent as "0".
		    if(param_BusinessCityId.equals(""))
		    {
		    	param_BusinessCityId = "0";
		    }
		    progressDialog.show();
		    
		    // These rewrite the fragment's own fields, so after this task the state and city ids
		    // stay "0" until the user or a lookup sets them.
		    if (SelectedStateId .equalsIgnoreCase("Select") ||SelectedStateId.equalsIgnoreCase(""))
				SelectedStateId = "0";

			if (SelectedCityId.equals(""))
				SelectedCityId = "0";
		    
		}

		protected Void doInBackground(Void... params) 
		{
			StringBuilder stringBuilder = null;
			BufferedReader bufferedReader = null;
			data = null;

			try 
			{
				String url = Constant.newUrl;
							
				// Values are concatenated without URL encoding, and the state id comes from the
				// fragment field rather than a constructor argument.
				String urlParameters = "Action=addbusinessbycustomer&WSParam="+ Constant.WsParam+ "&DeviceId="+ Constant.device_id
										+ "&BusinessCountryId="+ param_BusinessCountryId+ "&BusinessCityId="+ param_BusinessCityId
										+ "&BusinessCityName="+ param_BusinessCityName+ "&BusinessAreaName="+ param_BusinessAreaName
										+ "&BusinessName="+ param_BusinessName+ "&BusinessWebsite="+ param_BusinessWebsite+ "&BusinessStateId="+ SelectedStateId;
				System.out.println("GetBusinessDetailsByIdName params= "+ urlParameters);
				
				URL objectURL = new URL(url);

				HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);

				DataOutputStream dStream = new DataOutputStream(
						httpConnection.getOutputStream());
				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();

				int responseCode = httpConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) 
				{

					InputStream inputStream = httpConnection.getInputStream();
					bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					stringBuilder = new StringBuilder();
					String line = null;

					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}

					String jsonString = stringBuilder.toString();
					System.out.println("response GetBusinessDetailsByIdName =="+ jsonString);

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

		protected void onPostExecute(Void result) {

			if (getStatus() != null) {
				if (getStatus.equals("true")) {
					try {
						if (getStatus.equals("true")) {
							
							progressDialog.cancel();
							// The new id is read from the top level of the response, not from
							// data.dtData.
							String BusinessIdvalue = jsonObject.getString("BusinessId"); 
							
							Intent i = new Intent(getActivity(),ActivityNewMessage.class);
							i.putExtra("BusinessId", BusinessIdvalue);
							i.putExtra("BusinessName", param_BusinessName);
							startActivity(i);

						}
						
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog.cancel();
					}

				} else {
					progressDialog.cancel();
				}
			}
			// Cancelled on every path, as in the detail lookup.
			progressDialog.cancel();
		}
	}	
	
	/**
	 * Searches cities by text within SelectedCountryId and SelectedStateId, both read when the
	 * task runs.
	 */
	public class GETCityAutoComplete extends AsyncTask<Void, Void, Void> {
		JSONArray jsonArray;
		JSONObject jsonObject, data;
		String getStatus;
		String SearchText = "";

		public GETCityAutoComplete(String SearchText) {
			this.SearchText = SearchText;
		}

		protected void onPreExecute() {

		}

		protected Void doInBackground(Void... params) {

			StringBuilder stringBuilder = null;
			BufferedReader bufferedReader = null;
			data = null;

			try {
				String url = Constant.newUrl;
				String urlParameters = "Action=getcityautocomplete"
						+ "&WSParam=" + Constant.WsParam + "&DeviceId="
						+ Constant.device_id + "&SearchText=" + URLEncoder.encode(SearchText, "UTF-8")
						+ "&CountryId=" + SelectedCountryId + "&StateId="
						+ SelectedStateId;

				System.out.println("Get Search URL-->" + urlParameters);
				URL objectURL = new URL(url);

				HttpURLConnection httpConnection = (HttpURLConnection) objectURL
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

					InputStream inputStream = httpConnection.getInputStream();
					bufferedReader = new BufferedReader(
							new InputStreamReader(inputStream));
					stringBuilder = new StringBuilder();
					String line = null;

					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}

					String jsonString = stringBuilder.toString();
					System.out.println("Get city autocomplete==>" + jsonString);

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

		protected void onPostExecute(Void result) {

			// getStatus is null unless a 200 reply was parsed, so failures leave the city
			// suggestions unchanged.
			if (getStatus != null) {
				if (getStatus.equals("true")) {
					try {
						if (getStatus.equals("true")) {

							// Cleared only on success; a failed search keeps the previous
							// suggestions.
							CityNames.clear();
							CityIds.clear();

							data = jsonObject.getJSONObject("data");
							jsonArray = data.getJSONArray("dtData");

							for (int i = 0; i < jsonArray.length(); i++) {
								try {
									JSONObject jObj = new JSONObject(
											jsonArray.get(i).toString());

									String CityName = jObj.getString("CityName");
									String CityId = jObj.getString("CityId");

									// Duplicate city ids are dropped, keeping the first name, so
									// the parallel lists stay aligned.
									if (!CityIds.contains(CityId)) {
										CityIds.add(CityId);
										CityNames.add(CityName);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
									getActivity(),
									android.R.layout.simple_spinner_dropdown_item,
									CityNames);

							// A new adapter over the shared list replaces the previous one.
							etcity.setAdapter(dataAdapter);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}
	}

	/**
	 * Searches by text within SelectedCountryId only, without a state, for the country id that
	 * hides the state spinner.
	 */
	public class GETCityAutoCompleteUSA extends AsyncTask<Void, Void, Void> {
		JSONArray jsonArray;
		JSONObject jsonObject, data;
		String getStatus;
		String SearchText = "";

		public GETCityAutoCompleteUSA(String SearchText) {
			this.SearchText = SearchText;
		}

		protected void onPreExecute() {

		}

		protected Void doInBackground(Void... params) {

			StringBuilder stringBuilder = null;
			BufferedReader bufferedReader = null;
			data = null;

			try {
				String url = Constant.newUrl;
				// The same form body as the other city search, without StateId.
				String urlParameters = "Action=getcityautocompleteusa"
						+ "&WSParam=" + Constant.WsParam + "&DeviceId="
						+ Constant.device_id + "&SearchText=" + URLEncoder.encode(SearchText, "UTF-8")
						+ "&CountryId=" + SelectedCountryId ;

System.out.println("Get Search URL-->" + urlParameters);
URL objectURL = new URL(url);

HttpURLConnection httpConnection = (HttpURLConnection) objectURL
.openConnection();
httpConnection.setRequestMethod("POST");
httpConnection.setDoOutput(true);

DataOutputStream dStream = new DataOutputStream(
httpConnection.getOutputStream());
dStream.writeBytes(urlParameters);
dStream.flush();
dStream.close();

int responseCode = httpConnection.getResponseCode();

// Non-200 replies leave getStatus null, so onPostExecute does nothing.
if (responseCode == HttpURLConnection.HTTP_OK) {

InputStream inputStream = httpConnection.getInputStream();
bufferedReader = new BufferedReader(
new InputStreamReader(inputStream));
stringBuilder = new StringBuilder();
String line = null;

while ((line = bufferedReader.readLine()) != null) {
stringBuilder.append(line);
}

String jsonString = stringBuilder.toString();
System.out.println("Get city autocomplete==>" + jsonString);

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

protected void onPostExecute(Void result) {

// Same success check as the other city search.
if (getStatus != null) {
if (getStatus.equals("true")) {
try {
if (getStatus.equals("true")) {

// The shared city lists are refilled by this search too, so whichever city search finishes last
// sets the suggestions.
CityNames.clear();
CityIds.clear();

data = jsonObject.getJSONObject("data");
jsonArray = data.getJSONArray("dtData");

for (int i = 0; i < jsonArray.length(); i++) {
try {
JSONObject jObj = new JSONObject(
jsonArray.get(i).toString());

// Address values and ids fill the city lists, so picking a suggestion sets SelectedCityId to an
// AddressId.
String CityName = jObj.getString("AddressValue");
String CityId = jObj.getString("AddressId");

// Duplicate address ids are dropped, keeping the first.
if (!CityIds.contains(CityId)) {
CityIds.add(CityId);
CityNames.add(CityName);
}

} catch (JSONException e) {
e.printStackTrace();
}
}

ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
getActivity(),
android.R.layout.simple_spinner_dropdown_item,
CityNames);

// Replaces the city suggestions with this search's results.
etcity.setAdapter(dataAdapter);

}
} catch (JSONException e) {
e.printStackTrace();
}

}
}

}
}
}
