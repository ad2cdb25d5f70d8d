/*
 * Lets a user create or edit a job posting. On start, a background load fetches the job's tags
 * plus either the employer's company data (when JobId is "0") or the stored job, fills the form,
 * and then starts the state list load. Typing in the tags, city and area fields fires server
 * lookups that fill parallel name and id lists. Picking from a drop-down copies the matching id
 * into SelectedCityId, SelectedStateId or Areaid. Save checks the required fields and either lists
 * the empty ones in an alert or sends everything as a multipart post. The selected ids and the tag
 * list are activity fields written on the main thread, and PostJob's upload reads the ids from its
 * background thread.
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.PredicateLayout;
import com.calrovex.homeminister.classes.Validation;
import com.calrovex.homeminister.util.NonScrollListView;
import com.calrovex.homeminister.volley.VolleySingelton;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPostJob extends AppCompatActivity {
	LabelText labelText;
	EditText edt_PostCompanyName, edt_PostContactNo, edt_PostEmail,
			edt_PostWebsite, edt_PostAddSkill, edt_postAddressLine1,
			edt_postAddressLine2, edt_PostPinCode,
			edt_JobDescription, edt_JobTitle;
	ImageView img_PostAddSkill, imge_EditSkill;
	NonScrollListView list_PostSkill;
	Button btn_postSave, btn_addtags;
	ProgressDialog progressHUD;
	String StateNameValidation, MobileNumberLength, ISDCode;
	TextView txt_FontAddressInfo, txt_FontContInfo, txt_FontJobDetails,
			txt_FontSkillRequird, txt_FontSkill, txt_FontServiceName,
			txt_FontContatcNumber, txt_FontEmailId, txt_FontWebsite,
			txt_FontState, txt_FontCountry, txt_FontPinZip, txt_FontAreaName,
			txt_FontAddressLine1, txt_FontAddressLine2, txt_AddressLine1,
			txt_AddressLine2, txt_FontCity, txt_FontArea, txt_FontDesignation,
			txt_FontJobDescription, txt_FontKeySkillValue, txt_FontJobTitle;
	ProgressDialog progressDialog;
	NetworkManager networkManager;
	public boolean flag = false, flagState = false, clearText = false;
	/**
	 * Country id sent with the state list and city autocomplete requests; nothing in this class
	 * assigns it again, so both requests always carry this same value.
	 */
	String Areaid, stateid, CityId, countryId, SelectedCountryId = "5634274459906208317";

	AutoCompleteTextView edt_postAreaName, auto_city, edtTxt_Tags;
	PredicateLayout lltags;
	Spinner spinner_SelectState;
	public boolean flagCountrySet = false;
	String tagId = " ";

	int mobileNumberValidation = 0;
	String selected_CompanyName = "", selected_ContactNo = "",
			selected_eMailAddress = "", selected_Website = "",
			selected_CountryId = "", selected_CountryName = "",
			SelectedStateId = "", stateName = "", SelectedCityId = "",
			selected_CityName = "", selected_AddressLine1 = "",
			selected_AddressLine2 = "", selected_AreaId = "",
			selected_AreaName = "", selected_PinZip = "",
			selected_JobTitle = "", selected_JobDescription = "",
			selected_Tags = "", selected_JobPostId = "";
	public ArrayAdapter<String> aAdapter;

	/**
	 * StateNames and StateIds are parallel: index i of one matches index i of the other, and both
	 * line up with the spinner rows because GETStateList builds the spinner adapter from
	 * StateNames. After a successful load with rows, index 0 holds the "Select" placeholder in
	 * both.
	 */
	ArrayList<String> StateNames = new ArrayList<String>();
	ArrayList<String> StateIds = new ArrayList<String>();
	/**
	 * CityNames, CityIds and CitySpecificStateIds are parallel lists filled by
	 * GETCityAutoComplete, one entry per distinct city id; a pick in auto_city is mapped back to
	 * its ids through its index in CityNames.
	 */
	ArrayList<String> CityNames = new ArrayList<String>();
	ArrayList<String> CityIds = new ArrayList<String>();
	ArrayList<String> CitySpecificStateIds = new ArrayList<String>();

	/**
	 * suggestArea and suggestAreaId are parallel area names and ids filled by searchIndiaArea; the
	 * area click listener turns a picked name into its id by index.
	 */
	public List<String> suggestArea = new ArrayList<>();
	public List<String> suggestAreaId = new ArrayList<>();
	public List<String> suggest = new ArrayList<>();
	/**
	 * isFirstTime_city is a one-shot flag raised just before a loaded city name is set, and the
	 * city watcher clears it on the next change. is_auto_complete_api_calling stays true while a
	 * tag suggestion request runs, so keystrokes during that time start no new request.
	 */
	boolean isFirstTime = false, isFirstTime_city = false,
			is_auto_complete_api_calling = false;

	ArrayList<String> arr_skills_autocomplete = new ArrayList<String>();

	/**
	 * Holds the most recent city search task, so a newer keystroke or a pick can cancel the one
	 * still running.
	 */
	GETCityAutoComplete getCityAutoComplete;
	/**
	 * Tags chosen for the job, in the order they were added; addTagsLayout draws one chip per
	 * entry, and Save joins them with commas.
	 */
	ArrayList<String> arrayListTagName = new ArrayList<>();

	/**
	 * "0" selects the new-posting path in GETSkills, which prefills from the employer's company
	 * data; any other value loads that job for editing. PostJob sends it as both JobPostId and
	 * JobId.
	 */
	String JobId = "0", CompanyName = "", JobTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		 // When extras are present, the three values replace the defaults above; GETSkills sends
		 // them with its load request.
		 if (getIntent().getExtras() != null)
		 {
			 JobId = getIntent().getStringExtra("JobId");
			 CompanyName = getIntent().getStringExtra("CompanyName");
			 JobTitle = getIntent().getStringExtra("JobTitle");
		 }

		// The layout must be set before any findViewById call below, or those lookups find no
		// views.
		setContentView(R.layout.activity_post_jobs);

		labelText = new LabelText(ActivityPostJob.this);

		// PostJob shows this dialog during the upload. Making it non-cancelable keeps it on screen
		// until the upload's onPostExecute cancels it.
		progressDialog = new ProgressDialog(ActivityPostJob.this);
		progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
		progressDialog.setCancelable(false);

		lltags = (PredicateLayout) findViewById(R.id.lltags);

		networkManager = new NetworkManager(ActivityPostJob.this);
		progressHUD = new ProgressDialog(ActivityPostJob.this);
		progressHUD.setCancelable(false);
		progressHUD.setTitle(labelText.getLabel("#PleaseWait#"));

		getSupportActionBar().setTitle(labelText.getLabel("#PostJob#"));

		spinner_SelectState = (Spinner) findViewById(R.id.spinner_SelectState);

		edt_PostCompanyName = (EditText) findViewById(R.id.edt_PostCompanyName);
		edt_PostContactNo = (EditText) findViewById(R.id.edt_postContactNo);

		edt_PostEmail = (EditText) findViewById(R.id.edt_postEmailAddress);
		edt_PostWebsite = (EditText) findViewById(R.id.edt_postWebsite);

		auto_city = (AutoCompleteTextView) findViewById(R.id.auto_city);
		edtTxt_Tags = (AutoCompleteTextView) findViewById(R.id.edtTxt_Tags);
		btn_addtags = (Button) findViewById(R.id.btn_addtags);

		edt_PostPinCode = (EditText) findViewById(R.id.edt_postPostCode);

		edt_PostAddSkill = (EditText) findViewById(R.id.edt_postAddSkill);

		btn_postSave = (Button) findViewById(R.id.btn_postSave);

		img_PostAddSkill = (ImageView) findViewById(R.id.img_PostAddSkill);

		list_PostSkill = (NonScrollListView) findViewById(R.id.list_PostaddSkillId);

		edt_PostContactNo.setText(Constant.mobile_number);

		txt_FontAddressInfo = (TextView) findViewById(R.id.txt_FontAddressInfo);
		txt_FontContInfo = (TextView) findViewById(R.id.txt_FontContInfo);

		txt_FontJobDetails = (TextView) findViewById(R.id.txt_FontJobDetails);

		txt_FontSkillRequird = (TextView) findViewById(R.id.txt_FontSkillRequird);

		txt_FontSkill = (TextView) findViewById(R.id.txt_FontSkill);

		txt_FontServiceName = (TextView) findViewById(R.id.txt_FontServiceName);

		txt_FontContatcNumber = (TextView) findViewById(R.id.txt_FontContatcNumber);

		txt_FontEmailId = (TextView) findViewById(R.id.txt_FontEmailId);

		txt_FontWebsite = (TextView) findViewById(R.id.txt_FontWebsite);

		txt_FontCountry = (TextView) findViewById(R.id.txt_FontCountry);

		txt_FontCity = (TextView) findViewById(R.id.txt_FontCity);

		txt_FontState = (TextView) findViewById(R.id.txt_FontState);
		txt_FontPinZip = (TextView) findViewById(R.id.txt_FontPinZip);
		txt_FontAreaName = (TextView) findViewById(R.id.txt_FontAreaName);

		edt_postAreaName = (AutoCompleteTextView) findViewById(R.id.edt_postereaName);

		txt_FontAddressLine1 = (TextView) findViewById(R.id.txt_FontAddressLine1);

		edt_postAddressLine1 = (EditText) findViewById(R.id.edt_postAddressLine1);

		txt_FontAddressLine2 = (TextView) findViewById(R.id.txt_FontAddressLine2);

		edt_postAddressLine2 = (EditText) findViewById(R.id.edt_postAddressLine2);

		txt_FontJobDescription = (TextView) findViewById(R.id.txt_FontJobDescription);

		edt_JobDescription = (EditText) findViewById(R.id.edt_JobDescription);

		imge_EditSkill = (ImageView) findViewById(R.id.imge_EditSkill);

		txt_FontKeySkillValue = (TextView) findViewById(R.id.txt_FontKeySkillValue);

		edt_JobTitle = (EditText) findViewById(R.id.edt_JobTitle);

		txt_FontJobTitle = (TextView) findViewById(R.id.txt_FontJobTitle);

		txt_FontContInfo.setText(labelText.getLabel("#EmployersContactInformation#"));

		txt_FontServiceName.setText(labelText.getLabel("#CompanyName#"));

		System.out.println("txt_FontServiceName="+txt_FontServiceName.getText().toString() + "~~~~");

		txt_FontContatcNumber.setText(labelText.getLabel("#ContactNo#"));

		txt_FontEmailId.setText(labelText.getLabel("#Email#"));

		txt_FontWebsite.setText(labelText.getLabel("#Website#"));

		txt_FontAddressInfo.setText(labelText.getLabel("#EmployersAddressInformation#"));

		txt_FontCity.setText(labelText.getLabel("#City#"));

		txt_FontState.setText(labelText.getLabel("#State#"));
		txt_FontPinZip.setText(labelText.getLabel("#Pincode#"));
		txt_FontAreaName.setText(labelText.getLabel("#Area#"));

		txt_FontJobDetails.setText(labelText.getLabel("#JobDetails#"));

		txt_FontAddressLine1.setText(labelText.getLabel("#AddressLine#")+ labelText.getLabel("#1#"));
		txt_FontAddressLine2.setText(labelText.getLabel("#AddressLine#")+ labelText.getLabel("#2#"));

		txt_FontJobTitle.setText(labelText.getLabel("#JobTitle#"));

		btn_addtags.setText(labelText.getLabel("#Add#"));
		txt_FontSkill.setText(labelText.getLabel("#Skills#"));
		edtTxt_Tags.setHint(labelText.getLabel("#Tags#"));

		txt_FontSkillRequird.setText(labelText.getLabel("#JobSkillsRequired#"));

		txt_FontJobDescription.setText(labelText.getLabel("#JobDescription#"));

		btn_postSave.setText(labelText.getLabel("#Save#"));

		// Email and contact number start from values held in Constant; GETSkills may overwrite
		// them when its load finishes.
		edt_PostEmail.setText(Constant.EmailId);
		edt_PostContactNo.setText(Constant.mobile_number);

		edtTxt_Tags.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each change that leaves text starts a suggestion request for the whole current
				// text, unless one is already running. Keystrokes during a request are not queued,
				// so suggestions can lag the text: typing "ja" quickly may fetch only for "j".
				if (s.length() > 0) {

					if (!is_auto_complete_api_calling) {
						AutocompleteGETSkills autocompleteGETSearchBusiness = new AutocompleteGETSkills(
								"" + s);
						autocompleteGETSearchBusiness.execute();
					}
				}

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edtTxt_Tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Hides the soft keyboard through the window token of whichever view currently has
				// focus.
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) ActivityPostJob.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				// The pick is read from the tag adapter at the clicked position. A tag already
				// present is ignored and the field is cleared either way.
				if (!arrayListTagName.contains(parent.getItemAtPosition(position).toString())) {
					System.out.println("tags!!!!!  2");
					arrayListTagName.add(parent.getItemAtPosition(position).toString());
					addTagsLayout();
				} else {
					System.out.println("tags!!!!!  3");
				}
				edtTxt_Tags.setText("");

			}
		});

		// Adds the typed text as a tag exactly as typed, with no suggestion pick needed. contains
		// compares exactly, so "Java" and "java" can both be added. Empty text is ignored and
		// leaves the field untouched.
		btn_addtags.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v != null) {
					InputMethodManager imm = (InputMethodManager) ActivityPostJob.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), 0);
				}
				if (!edtTxt_Tags.getText().toString()
						.equalsIgnoreCase("")) {

					if (!arrayListTagName.contains(edtTxt_Tags
							.getText().toString())) {
						arrayListTagName.add(edtTxt_Tags.getText()
								.toString());
						addTagsLayout();
					}

					edtTxt_Tags.setText("");

				}

			}
		});

		// Each watcher of this kind calls Validation.haveText or Validation.noText on its own
		// field after every edit, depending on whether the field is now empty. They do not gate
		// Save, which checks emptiness itself.
		edt_JobDescription.addTextChangedListener(new TextWatcher() {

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
				if (s.toString().length() > 0) {
					Validation.haveText(edt_JobDescription);
				} else {
					Validation.noText(edt_JobDescription);
				}
			}
		});

		edt_JobTitle.addTextChangedListener(new TextWatcher() {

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

				if (s.toString().length() > 0) {
					Validation.haveText(edt_JobTitle);
				} else {
					Validation.noText(edt_JobTitle);
				}
			}
		});

		auto_city
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						if (view != null) {
							InputMethodManager imm = (InputMethodManager) ActivityPostJob.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);
						}

						// The picked name is looked up in the parallel lists filled by
						// GETCityAutoComplete. The state spinner is moved to the city's state only
						// when the loaded state list contains it.
						int index = CityNames.indexOf(parent.getItemAtPosition(position));
						if (index != -1) {
							SelectedCityId = CityIds.get(index).toString();
							SelectedStateId = CitySpecificStateIds
									.get(index).toString();

							int pos = StateIds.indexOf(SelectedStateId);
							System.out.println("pos of state= " + pos);
							if (pos != -1) {
								spinner_SelectState.setSelection(pos);
							}

							// Any city search still running is cancelled, so its results cannot
							// replace the lists the pick was just resolved against.
							auto_city.dismissDropDown();

							if (getCityAutoComplete != null) {
								getCityAutoComplete.cancel(true);
							}

							// keep only the city part of "City-State" suggestions
							if (auto_city.getText().toString().contains("-")) {

								// For a suggestion "Pune-Maharashtra", splitting on "-" gives
								// ["Pune", "Maharashtra"], and the field becomes "Pune". A name
								// with no hyphen is set back unchanged.
								String[] arr_city = auto_city.getText()
										.toString().split("\\-");

								String City_Name = arr_city[0].toString();

								auto_city.setText(City_Name);

							} else {
								auto_city.setText(auto_city.getText()
										.toString());

							}

							// Each setText above fires the text watcher synchronously, and the
							// watcher starts a new search for the trimmed name. This call cancels
							// that fresh search, so the drop-down does not reopen after the pick.
							getCityAutoComplete.cancel(true);

						}

					}
				});

		auto_city.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				System.out.println("~~~~~~~~~~~~~~~~~~~~~  5");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// text set from loaded data should not trigger a search
				if (isFirstTime_city) {
					isFirstTime_city = false;
				} else {

					if (s.length() > 0) {

						if (getCityAutoComplete != null) {
							getCityAutoComplete.cancel(true);
						}
						getCityAutoComplete = new GETCityAutoComplete(
								s.toString());
						getCityAutoComplete.execute();
					}
				}

			}
		});

		edt_PostContactNo.addTextChangedListener(new TextWatcher() {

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
				if (s.toString().length() > 0) {
					Validation.haveText(edt_PostContactNo);
				} else {
					Validation.noText(edt_PostContactNo);
				}
			}
		});

		edt_PostEmail.addTextChangedListener(new TextWatcher() {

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
				if (s.toString().length() > 0) {
					Validation.haveText(edt_PostEmail);
				} else {
					Validation.noText(edt_PostEmail);
				}

			}
		});

		edt_PostCompanyName.addTextChangedListener(new TextWatcher() {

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

				if (s.toString().length() > 0) {
					Validation.haveText(edt_PostCompanyName);
				} else {
					Validation.noText(edt_PostCompanyName);
				}
			}
		});

		edt_postAreaName
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Only a pick from the drop-down sets Areaid, by the name's index in
						// suggestArea; typing without a pick leaves Areaid as it was. Save sends
						// the area text in either case.
						int index = suggestArea.indexOf(parent.getItemAtPosition(position));
						if (index != -1)
							Areaid = suggestAreaId.get(index).toString();

					}
				});


		edt_postAreaName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Between these two bounds: typing "a", or deleting down to one character, clears
				// the names; at exactly two characters nothing happens; from three on, such as
				// "abc", each change sends a search.
				if (s.length() < 2) {
					suggestArea.clear();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (s.length() > 2) {
					searchIndiaArea(s.toString());
				}


			}
		});

		img_PostAddSkill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click does anything only when the skill field passes Validation.hasText; the
				// field is then cleared.
				if (checkValidationSkillPost()) {

					String str_skill = edt_PostAddSkill.getText().toString();

					// Capitalise the first character of the skill

					String str_skill_Caps = str_skill.substring(0, 1)
							.toUpperCase() + str_skill.substring(1);

					edt_PostAddSkill.setText("");

				}
			}
		});

		spinner_SelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if (!SelectedStateId.equalsIgnoreCase(StateIds.get(position).toString())) {// selected state differs from the current one

					if (isFirstTime) {
						isFirstTime = false;
					} else {
						auto_city.setText("");
					}

				}

				if (StateIds.size() > 0) {
					SelectedStateId = StateIds.get(position).toString();
				}


			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btn_postSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String companyname = edt_PostCompanyName.getText().toString();
				String contactno = edt_PostContactNo.getText().toString();
				String email = edt_PostEmail.getText().toString();
				String website = edt_PostWebsite.getText().toString();
				String addressline1 = edt_postAddressLine1.getText().toString();
				String addressline2 = edt_postAddressLine2.getText().toString();
				String area = edt_postAreaName.getText().toString();
				String pincode = edt_PostPinCode.getText().toString();
				String jobtitle = edt_JobTitle.getText().toString();
				String jobdescription = edt_JobDescription.getText().toString();
				// Tags come from the chip list, not from the tags text box, so a typed but unadded
				// tag is not sent. No chips gives "", which triggers the skills error below.
				String tags = TextUtils.join(",", arrayListTagName);
				String CityName = auto_city.getText().toString();
				String strError = "";
				// A spinner with no adapter or no selection returns null here. Treating that as
				// "Select" makes it fail the state check, just like the placeholder row.
				stateName = spinner_SelectState.getSelectedItem() == null ? "Select"
						: spinner_SelectState.getSelectedItem().toString();
				System.out.println("stateName = " + stateName);

				// Each empty field appends " <label>," in this fixed order, so the alert lists
				// state first and skills last.
				if (stateName.equalsIgnoreCase("Select")) {
					strError = strError + " " + labelText.getLabel("#State#") + ",";
				}
				if (auto_city.getText().toString().equalsIgnoreCase("")) {
					strError = strError + " " + labelText.getLabel("#City#") + ",";
				}
				if (companyname.equalsIgnoreCase("")) {
					strError = strError + " " + labelText.getLabel("#CompanyName#") + ",";
				}
				if (contactno.equalsIgnoreCase("")) {
					strError = strError + " " + labelText.getLabel("#ContactNo#") + ",";
				}
				if (email.equalsIgnoreCase("")) {
					strError = strError + " " + labelText.getLabel("#Email#") + ",";
				}
				if (jobtitle.equalsIgnoreCase("")) {
					strError = strError + " " + labelText.getLabel("#JobTitle#") + ",";
				}
				if (jobdescription.equalsIgnoreCase("")) {
					strError = strError + " " + labelText.getLabel("#JobDescription#") + ",";
				}

				if (tags.equalsIgnoreCase("")) {
					strError = strError + " " + labelText.getLabel("#JobSkills#") + ",";
				}

				if (!strError.equals("")) {


					// With only City and Email empty, and labels reading "City" and "Email",
					// strError is " City, Email,". The regex needs a trailing comma plus space, so
					// it leaves this string alone. endsWith then strips the comma, "." is
					// appended, and trim gives "City, Email.".
					strError = strError.replaceAll(", $", "");

					if (strError.endsWith(",")) {
						strError = strError.substring(0, strError.length() - 1);

					}

					strError = strError + ".";
					strError = strError.trim();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityPostJob.this);
					alertDialogBuilder.setTitle(labelText.getLabel("#Alert#"));
					alertDialogBuilder.setMessage(labelText.getLabel("#PleaseEnter#") + " " + strError);
					alertDialogBuilder.setPositiveButton(labelText.getLabel("#Ok#"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else {
					// The form values are captured now and handed to the task. The state and city
					// ids are not passed; the upload reads them from the activity when it runs.
					new PostJob(companyname, contactno, email, website, addressline1, addressline2, area, pincode, jobtitle, jobdescription, tags, stateName, CityName).execute();
				}

			}
		});

		// A spinner holds one item-selected listener, so this one takes the place of the listener
		// set earlier in onCreate. Each selection copies the id at the same position in StateIds,
		// which lines up with the adapter rows; the size check guards against an empty list.
		spinner_SelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
				int pos = position - 1;
				if (StateIds.size() > 0) {
					SelectedStateId = StateIds.get(position).toString();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Everything else loads in a chain from here: GETSkills fills the form and then starts
		// GETStateList. With no connection the state spinner stays empty, and Save reports the
		// state as missing.
		if(networkManager.isConnectedToInternet()) {
			// load job details for editing
			new GETSkills().execute();
		}else{
			Toast.makeText(this,
					labelText.getLabel("#NoInternetConnection#"),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Asks the server for areas of SelectedCityId whose names match areaName, through the shared
	 * Volley queue. With no city picked or loaded, SelectedCityId is "" and is sent as is. Replies
	 * whose status is not "true", parse errors and network errors all return before the lists
	 * change, so the old suggestions stay.
	 */
	protected void searchIndiaArea(String areaName) {
		JSONObject params = new JSONObject();

		try {
			params.put("WSParam", Constant.WsParam);
			params.put("DeviceId", Constant.device_id);
			params.put("CityId", SelectedCityId);

			params.put("AreaName", areaName.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = Constant.newUrl + "/mobilewebserviceV3.asmx/GetAreaListForCity";
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				url, params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray jsonArray = null;

				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String getStatus = jsonObject.getString("status");

					if (getStatus.equals("true")) {

						JSONObject data = response.getJSONObject("data");
						jsonArray = data.getJSONArray("areadata");

						suggestArea.clear();
						suggestAreaId.clear();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonArray == null) {
					return;
				}

				for (int i = 0; i < jsonArray.length(); i++) {


					try {
						JSONObject jObj = new JSONObject(jsonArray.get(i)
								.toString());

						String tagName = jObj.getString("AreaName");
						String tagId = jObj.getString("AreaId");

						// A name already present is skipped together with its id, so two areas
						// with the same name keep only the first id. This keeps both lists the
						// same length for the index lookup in the area click listener.
						if (!suggestArea.contains(tagName)) {
							suggestArea.add(tagName);
							suggestAreaId.add(tagId);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Volley delivers this callback on the main thread, so the block runs right away.
				// A new adapter is set only when at least one name came back.
				runOnUiThread(new Runnable() {
					public void run() {

						if (suggestArea.size() != 0) {
							aAdapter = new ArrayAdapter<String>(ActivityPostJob.this,
									android.R.layout.select_dialog_item, suggestArea);
							edt_postAreaName.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
						}
                    }
                });
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		// The timeout comes from Constant.REQUEST_TIMEOUT; the retry count and backoff stay at
		// Volley's defaults.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.REQUEST_TIMEOUT,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		VolleySingelton.getInstance(ActivityPostJob.this).getRequestQueue().add(jsonObjectRequest);

	}

	/**
	 * True only when the skill field passes Validation.hasText.
	 */
	protected boolean checkValidationSkillPost() {
		boolean ret = true;

		if (!Validation.hasText(edt_PostAddSkill)) {
			ret = false;
		}

		return ret;
	}

	/**
	 * Runs every check without stopping at the first failure, so each field goes through
	 * Validation even after an earlier one fails. The result is true only when all six pass, with
	 * the email checked by Validation.isEmailAddress.
	 */
	protected boolean checkValidation() {
		boolean ret = true;

		if (!Validation.hasText(edt_PostCompanyName)) {
			ret = false;
		}
		if (!Validation.hasText(auto_city)) {
			ret = false;
		}
		if (!Validation.hasText(edt_PostContactNo)) {
			ret = false;
		}
		if (!Validation.hasText(edt_JobDescription)) {
			ret = false;
		}
		if (!Validation.hasText(edt_JobTitle)) {
			ret = false;
		}
		if (!Validation.isEmailAddress(edt_PostEmail, true)) {
			ret = false;
		}

		return ret;
	}

	/**
	 * The action-bar home button closes the screen with the same slide transition as the back key;
	 * other items fall through to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.anim_nitin_left_in, R.anim.anim_nitin_left_out);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Converts dp to whole pixels for the current screen density, truncating the fraction. For
	 * example, 10 dp at density 1.5 is 15 px, and 3 dp at 1.5 is 4.5, which becomes 4.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * URL-encodes one form value as UTF-8 for the hand-built request bodies. String.valueOf turns
	 * null into the text "null", so a null value is sent as that word rather than throwing.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Back closes the screen without a prompt, so unsaved form input is dropped.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.anim_nitin_left_in, R.anim.anim_nitin_left_out);
	}

	// Rebuilds the tag chips from arrayListTagName
	public void addTagsLayout() {
		System.out.println("tags!!!!!  5");
		// All chips are removed and rebuilt from the list, so chip order always matches list order
		// and the indices captured below stay valid until the next change.
		lltags.removeAllViews();

		for (int i = 0; i < arrayListTagName.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View tempview = inflater.inflate(R.layout.simple_txt, null);

			TextView t = (TextView) tempview.findViewById(R.id.filter);
			ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);

			// Each chip's remove icon captures its own index; removing calls this method again,
			// which redraws the chips with fresh indices. With tags [a, b, c], tapping b's icon
			// removes index 1, leaving [a, c] drawn at positions 0 and 1.
			final int finalI = i;
			widget_title_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					arrayListTagName.remove(finalI);
					addTagsLayout();
				}
			});

			("" + i).lastIndexOf(':');

			t.setText(arrayListTagName.get(i));
			t.setSingleLine(true);
			t.setTag(arrayListTagName.get(i));

			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			lltags.addView(tempview, new ViewGroup.LayoutParams(2, 0));
		}
	}


	// Posts the job to the server

	private class PostJob extends AsyncTask<Void, Void, Void> {
		/**
		 * Reply object and its status for the upload. getStatus stays "" when the request or the
		 * parse fails, and onPostExecute reports that as a failure.
		 */
		JSONObject jsonObject;
		String getStatus = "";

		/**
		 * Copies of the form values as they were at the Save click, so later edits to the fields
		 * do not reach this upload.
		 */
		String companyname = "", contactno = "", email = "", website = "", addressline1 = "", addressline2 = "", area = "", pincode = "", jobtitle = "", jobdescription = "", tags = "", stateName = "", CityName = "";

		public PostJob(String companyname, String contactno, String email, String website, String addressline1, String addressline2, String area, String pincode, String jobtitle, String jobdescription, String tags, String stateName, String CityName) {

			this.companyname = companyname;
			this.contactno = contactno;
			this.email = email;
			this.website = website;
			this.addressline1 = addressline1;
			this.addressline2 = addressline2;
			this.area = area;
			this.pincode = pincode;
			this.jobtitle = jobtitle;
			this.jobdescription = jobdescription;
			this.tags = tags;
			this.stateName = stateName;
			this.CityName = CityName;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on the main thread before the upload starts; onPostExecute cancels it whatever
			// the outcome.
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {


			// A new Apache HttpClient is created for each upload; the finally block shuts down its
			// connection manager on every path.
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost postRequest = new HttpPost(Constant.newUrl);

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			try {

				// Parts given no charset use StringBody's default; the parts carrying user text
				// name UTF-8 explicitly.
				reqEntity.addPart("Action", new StringBody("postjobs"));
				reqEntity.addPart("WSParam", new StringBody(Constant.WsParam));
				reqEntity.addPart("DeviceId", new StringBody(Constant.device_id));
				// The state and city ids are read from the activity fields at the moment this line
				// runs on the worker thread, not at the Save click.
				reqEntity.addPart("StateId", new StringBody(SelectedStateId));
				reqEntity.addPart("StateName", new StringBody(stateName));
				reqEntity.addPart("CityId", new StringBody(SelectedCityId));
				reqEntity.addPart("CityName", new StringBody(CityName, Charset.forName("UTF-8")));
				reqEntity.addPart("AreaName", new StringBody(area, Charset.forName("UTF-8")));
				reqEntity.addPart("CompanyName", new StringBody(companyname, Charset.forName("UTF-8")));
				reqEntity.addPart("Tags", new StringBody(tags, Charset.forName("UTF-8")));
				// JobId is sent twice, as JobPostId and as JobId; for a new posting it is "0".
				reqEntity.addPart("JobPostId", new StringBody(JobId, Charset.forName("UTF-8")));
				reqEntity.addPart("ContactNo", new StringBody(contactno, Charset.forName("UTF-8")));
				reqEntity.addPart("eMailAddress", new StringBody(email, Charset.forName("UTF-8")));
				reqEntity.addPart("Website", new StringBody(website, Charset.forName("UTF-8")));
				reqEntity.addPart("CountryName", new StringBody(Constant.CountryName, Charset.forName("UTF-8")));
				reqEntity.addPart("PinZip", new StringBody(pincode, Charset.forName("UTF-8")));
				reqEntity.addPart("AddressLine1", new StringBody(addressline1, Charset.forName("UTF-8")));
				reqEntity.addPart("AddressLine2", new StringBody(addressline2, Charset.forName("UTF-8")));
				reqEntity.addPart("JobDescription", new StringBody(jobdescription, Charset.forName("UTF-8")));
				reqEntity.addPart("JobTitle", new StringBody(jobtitle, Charset.forName("UTF-8")));
				reqEntity.addPart("JobId", new StringBody(JobId, Charset.forName("UTF-8")));

				System.out.println("StateId=" + SelectedStateId);
				System.out.println("StateName=" + stateName);
				System.out.println("CityId=" + SelectedCityId);
				System.out.println("CityName=" + CityName);
				System.out.println("JobPostId=" + JobId);

				postRequest.setEntity(reqEntity);

				HttpResponse response = null;
				// The request runs synchronously on the worker thread. The reply's lines are then
				// joined without separators before being parsed as JSON.
				response = httpClient.execute(postRequest, localContext);
				HttpEntity entity = response.getEntity();

				if (response != null) {
					InputStream inputStream = null;
					BufferedReader bufferedReader = null;
					inputStream = entity.getContent();
					bufferedReader = new BufferedReader(new InputStreamReader(
							inputStream));

					StringBuilder stringBuilder = new StringBuilder();

					String bufferedStrChunk = null;
					while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
						stringBuilder.append(bufferedStrChunk);
					}
					String jsonString = stringBuilder.toString();

					System.out.println("AddLabReport  Response-->" + jsonString);

					jsonObject = new JSONObject(jsonString);
					getStatus = jsonObject.getString("status");

					System.out.println("getStatus-->" + getStatus);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			progressDialog.cancel();

			// Only a status of exactly "true" counts as saved. The screen stays open either way,
			// so the user can edit and save again.
			if (getStatus.equals("true")) {
				Toast.makeText(ActivityPostJob.this, labelText.getLabel("#DataSaved#"), Toast.LENGTH_SHORT).show();
			}else
			{
				Toast.makeText(ActivityPostJob.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();

			}
		}
	}


    // Loads the tags and the company or job details to edit

    public class GETSkills extends AsyncTask<Void, Void, Void> {
        /**
         * getStatus stays "" when the request or the parse fails, and then no field is filled.
         */
        String getStatus = "";
        JSONObject data = null;
        JSONObject jsonObject;
        JSONArray jsonArray;


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;
            // JobId is sent unencoded, while CompanyName and JobTitle pass through encodeParam. A
            // null company name or title from the intent is therefore sent as the encoded word
            // "null".
            String urlParameters = "Action=getjobpostdetails&WSParam="
                    + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&JobId="+JobId+"&CompanyName="+encodeParam(CompanyName)+"&JobTitle="+encodeParam(JobTitle);

            System.out.println("getSkills urlParameters = " + urlParameters);
            try {
                URL objectURL = new URL(url);

                HttpURLConnection httpConnection = (HttpURLConnection) objectURL
                        .openConnection();

                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();
                // Only an HTTP 200 reply is read; any other code leaves getStatus "" and the form
                // unfilled.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    // Reading response from input Stream
                    InputStream inputStream = httpConnection
                            .getInputStream();
                    BufferedReader bufferedReader = null;

                    bufferedReader = new BufferedReader(new InputStreamReader(
                            inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String bufferedStrChunk = null;
                    while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                        stringBuilder.append(bufferedStrChunk);
                    }

                    String jsonString = stringBuilder.toString();

                    System.out.println("getSkills Response == " + jsonString);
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
            // Whatever the result of this block, the state list load starts after it. The state
            // spinner is therefore built only after SelectedStateId has been set from the loaded
            // data.
            if ((getStatus() != null)
                    && (getStatus.equals("true"))) {
                try {

                    if (getStatus.equals("true")) {


                        data = jsonObject.getJSONObject("data");
                        // Loaded tags are appended to arrayListTagName without a duplicate check.
                        // Tags the user added before the load finished stay, and a loaded tag
                        // equal to one already present is added a second time.
                        JSONArray jsonArraySkills = data.getJSONArray("dtTags");

                        for (int i = 0; i < jsonArraySkills.length(); i++) {
                            JSONObject jObj = new JSONObject(jsonArraySkills.get(i)
                                    .toString());

                            String TagName = jObj.getString("TagName");

                            arrayListTagName.add(TagName);

                        }

                        addTagsLayout();

                        // For JobId "0", only the company contact data and location are filled.
                        // Each row overwrites the previous one, so with several rows the last one
                        // wins.
                        if(JobId.equalsIgnoreCase("0")) {

                            JSONArray jsonArrayJobs = data.getJSONArray("dtCompanyData");

                            for (int i = 0; i < jsonArrayJobs.length(); i++) {
                                JSONObject jObj = new JSONObject(jsonArrayJobs.get(i)
                                        .toString());

                                String BusinessName = jObj.getString("BusinessName");
                                String ContactNo1 = jObj.getString("ContactNo1");
                                String Email= jObj.getString("Email");

                                SelectedCityId = jObj.getString("CityId");

                                edt_PostContactNo.setText(ContactNo1);
                                edt_PostCompanyName.setText(BusinessName);
                                edt_PostEmail.setText(Email);

                                String CityName = jObj.getString("CityName");

                                if (!CityName.equalsIgnoreCase("")) {
                                    // The flag makes the city watcher skip the search this setText
                                    // would start. An empty name sets neither, so the flag is not
                                    // left raised.
                                    isFirstTime_city = true;
                                    auto_city.setText(CityName);
                                }

                                String JobSearchCurrentState = jObj.getString("StateId");
                                SelectedStateId = JobSearchCurrentState;
                                // On the first load StateIds is still empty, because GETStateList
                                // has not yet run. pos is therefore -1 here, and GETStateList
                                // positions the spinner later from SelectedStateId.
                                int pos = StateIds.indexOf(SelectedStateId);

                                if (pos != -1) {
                                    isFirstTime = true;
                                    spinner_SelectState.setSelection(pos);
                                }

                            }
                        }else
                        {
                            // For an existing job, the form fields are overwritten from each row,
                            // so with several rows the last one wins.
                            JSONArray jsonArrayJobs = data.getJSONArray("dtJobs");

                            for (int i = 0; i < jsonArrayJobs.length(); i++) {
                                JSONObject jObj = new JSONObject(jsonArrayJobs.get(i)
                                        .toString());

                                String JobPostId = jObj.getString("JobPostId");
                                String JobDescription = jObj.getString("JobDescription");
                                String JobTitle = jObj.getString("JobTitle");
                                String CompanyName = jObj.getString("CompanyName");
                                String ContactNo = jObj.getString("ContactNo");
                                String eMailAddress = jObj.getString("eMailAddress");
                                String Website = jObj.getString("Website");
                                String CountryId = jObj.getString("CountryId");
                                String CountryName = jObj.getString("CountryName");

                                String StateId = jObj.getString("StateId");
                                String StateName = jObj.getString("StateName");

                                String CityId = jObj.getString("CityId");
                                String CityName2 = jObj.getString("CityName");

                                String PinZip = jObj.getString("PinZip");
                                String Address1 = jObj.getString("Address1");
                                String Address2 = jObj.getString("Address2");

                                String AreaId = jObj.getString("AreaId");
                                String AreaName = jObj.getString("AreaName");
                                String PostedDate = jObj.getString("PostedDate");

                                // The city id is set before the area text below. That text's
                                // watcher starts an area search for this city when the name has
                                // three or more characters.
                                SelectedCityId = jObj.getString("CityId");

                                edt_PostCompanyName.setText(CompanyName);
                                edt_PostContactNo.setText(ContactNo);
                                edt_PostEmail.setText(eMailAddress);
                                edt_PostWebsite.setText(Website);
                                edt_postAddressLine1.setText(Address1);
                                edt_postAddressLine2.setText(Address2);
                                edt_postAreaName.setText(AreaName);
                                edt_PostPinCode.setText(PinZip);
                                edt_JobTitle.setText(JobTitle);
                                edt_JobDescription.setText(JobDescription);

                                String CityName = jObj.getString("CityName");

                                if (!CityName.equalsIgnoreCase("")) {
                                    isFirstTime_city = true;
                                    auto_city.setText(CityName);
                                }

                                String JobSearchCurrentState = jObj.getString("StateId");
                                SelectedStateId = JobSearchCurrentState;
                                int pos = StateIds.indexOf(SelectedStateId);

                                if (pos != -1) {
                                    isFirstTime = true;
                                    spinner_SelectState.setSelection(pos);
                                }

                            }

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // load the state list

            new GETStateList().execute();

        }
    }

    // Suggestions for the tags autocomplete

    public class AutocompleteGETSkills extends
            AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject data = null;
        JSONObject jsonObject;
        JSONArray jsonArray;
        /**
         * The text captured when the watcher fired; later keystrokes do not change what this
         * request asks for.
         */
        String Search_Text = "";

        public AutocompleteGETSkills(String SearchText) {
            Search_Text = SearchText;
        }

        @Override
        protected void onPreExecute() {

            // Raised on the main thread before the request and lowered in onPostExecute, so at
            // most one suggestion request runs at a time.
            is_auto_complete_api_calling = true;

        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;
            // The typed text, as captured when the watcher fired, goes form-encoded in SearchText.
            String urlParameters = "Action=getjobtagcommonsearch&WSParam="
                    + Constant.WsParam + "&DeviceId=" + Constant.device_id
                    + "&SearchText=" + encodeParam(Search_Text);

            System.out.println("auto complete searchbusiness urlParameters = "
                    + urlParameters);
            try {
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

                    // Reading response from input Stream
                    InputStream inputStream = httpConnection
                            .getInputStream();
                    BufferedReader bufferedReader = null;

                    bufferedReader = new BufferedReader(new InputStreamReader(
                            inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String bufferedStrChunk = null;
                    while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                        stringBuilder.append(bufferedStrChunk);
                    }

                    String jsonString = stringBuilder.toString();

                    System.out.println("loadmoresearchbusiness Response == "
                            + jsonString);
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

            if ((getStatus() != null)
                    && (getStatus.equals("true"))) {
                try {

                    if (getStatus.equals("true")) {

                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        // Each reply gets a new list. The adapter below is swapped only when that
                        // list has entries, so an empty reply keeps the previous suggestions on
                        // screen.
                        arr_skills_autocomplete = new ArrayList<String>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {
                                JSONObject jObj = new JSONObject(jsonArray.get(
                                        i).toString());
                                String TagName = jObj.getString("TagName");

                                arr_skills_autocomplete.add(TagName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            if (arr_skills_autocomplete.size() > 0) {

                                final ArrayAdapter<String> saerchadapter = new ArrayAdapter<String>(ActivityPostJob.this, R.layout.autocomplete_item, arr_skills_autocomplete);
                                edtTxt_Tags.setAdapter(saerchadapter);
                                saerchadapter.notifyDataSetChanged();

                            }

                        } catch (Exception e) {
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Lowered even after a failed request or a non-"true" status, so the next keystroke
            // can search again.
            is_auto_complete_api_calling = false;

        }
    }


	// Loads the states of the selected country

	public class GETStateList extends AsyncTask<Void, Void, Void> {
		String getStatus = "";
		JSONObject data = null;
		JSONObject jsonObject;
		JSONArray jsonArray;

		@Override
		protected void onPreExecute() {

			// Both lists are cleared on the main thread before the request, so if the load fails
			// they stay empty.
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
			String urlParameters = "Action=getstatelist&WSParam=" + Constant.WsParam + "&CountryId=" + SelectedCountryId;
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

					// Reading response from input Stream
					InputStream inputStream = httpConnection.getInputStream();
					BufferedReader bufferedReader = null;

					bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

					StringBuilder stringBuilder = new StringBuilder();

					String bufferedStrChunk = null;
					while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
						stringBuilder.append(bufferedStrChunk);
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
			if (getStatus() != null) {
				try {

					if (getStatus.equals("true")) {

						data = jsonObject.getJSONObject("data");
						jsonArray = data.getJSONArray("dtData");

						// An empty state list still yields one "Select" row; otherwise the
						// placeholder is added while reading the first row. With rows A (id 11)
						// and B (id 12), the lists become [Select, A, B] and [Select, 11, 12].
						if (jsonArray.length() == 0) {
							String stateid = "Select";
							String statename = "Select";
							StateNames.add(statename);
							StateIds.add(stateid);
						} else {
							for (int i = 0; i < jsonArray.length(); i++) {

								try {
									JSONObject jObj = new JSONObject(jsonArray.get(i).toString());

									// first entry is the "Select" placeholder
									if (i == 0) {
										StateNames.add("Select");
										StateIds.add("Select");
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

						// The spinner rows come straight from StateNames, so spinner position p
						// matches StateIds.get(p).
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityPostJob.this,
								R.layout.spinner_item_small_textsize, StateNames);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner_SelectState.setAdapter(adapter);

						// Restores the state loaded by GETSkills or picked through a city.
						// Continuing the example, SelectedStateId "12" selects position 2. For ""
						// or "0" nothing is selected here, so the spinner stays on its first row,
						// the placeholder.
						if (spinner_SelectState.getVisibility() == View.VISIBLE
								&& (!SelectedStateId.equals("") && !SelectedStateId.equals("0"))) {
							int stateposition = StateIds.indexOf(SelectedStateId);
							spinner_SelectState.setSelection(stateposition);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// City suggestions for the city autocomplete

	public class GETCityAutoComplete extends AsyncTask<Void, Void, Void> {
		/**
		 * Unlike the other tasks, getStatus starts as null, and onPostExecute checks for null, so
		 * a failed request fills nothing.
		 */
		String getStatus;
		JSONObject data = null;
		JSONObject jsonObject;
		JSONArray jsonArray;
		String SearchText;

		public GETCityAutoComplete(String SearchText) {
			this.SearchText = SearchText;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			String url = Constant.newUrl;
			// The search text is encoded; the country is always the fixed SelectedCountryId.
			String urlParameters = "Action=getcityautocompletewithcountry&WSParam=" + Constant.WsParam
					+ "&DeviceId=" + Constant.device_id + "&SearchText=" + encodeParam(SearchText)
					+ "&CountryId=" + SelectedCountryId;
			System.out.println("Get Search URL-->" + urlParameters);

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

					// Reading response from input Stream
					InputStream inputStream = httpConnection.getInputStream();
					BufferedReader bufferedReader = null;

					bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

					StringBuilder stringBuilder = new StringBuilder();

					String bufferedStrChunk = null;
					while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
						stringBuilder.append(bufferedStrChunk);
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

		@Override
		protected void onPostExecute(Void aVoid) {
			if ((getStatus != null)
					&& (getStatus.equals("true"))) {
				try {

					if (getStatus.equals("true")) {

						// The three lists are cleared only on success, just before refilling, so a
						// failed search keeps the old suggestions and their ids.
						CityNames.clear();
						CityIds.clear();
						CitySpecificStateIds.clear();

						data = jsonObject.getJSONObject("data");
						jsonArray = data.getJSONArray("dtData");

						for (int i = 0; i < jsonArray.length(); i++) {

							try {
								JSONObject jObj = new JSONObject(jsonArray.get(i).toString());

								String CityName = jObj.getString("AddressValue");
								String StateId = jObj.getString("StateId");
								String CityId = jObj.getString("CityId");

								// Rows are deduplicated by city id, keeping the first name and
								// state for each id. The three lists grow together, so one index
								// addresses all of them.
								if (!CityIds.contains(CityId)) {
									CityIds.add(CityId);
									CityNames.add(CityName);
									CitySpecificStateIds.add(StateId);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivityPostJob.this,
								R.layout.simple_autocomplete_item, CityNames);
						auto_city.setAdapter(dataAdapter);
						dataAdapter.notifyDataSetChanged();
						// The drop-down is opened explicitly for each successful reply. A task
						// cancelled by a newer keystroke or a pick never reaches onPostExecute, so
						// stale results do not replace newer ones.
						auto_city.showDropDown();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
