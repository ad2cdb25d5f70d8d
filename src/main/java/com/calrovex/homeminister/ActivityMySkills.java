/*
 * Lets the user view and edit a job-seeker profile (contact number, email, current state and city,
 * skill tags, preferred job locations and a resume file) and posts it back to the server. On
 * creation it binds views and listeners; when online it runs GETSkills, which fills the form from
 * the saved profile and then starts GETStateList to load the state spinner. Typing in the three
 * autocomplete fields starts background lookups (AutocompleteGETSkills, GETCityAutoComplete,
 * GETPreferredCityAutoComplete), and their onPostExecute fills shared parallel lists and adapters
 * on the UI thread. Chosen tags and cities live in lists that addTagsLayout and
 * addPreferredCitiesLayout redraw as removable chips. Save validates state and city, then
 * AddSkills sends a multipart POST that carries the picked resume when one exists.
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.PredicateLayout;

import droidninja.filepicker.FilePickerBuilder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMySkills extends AppCompatActivity {
    /**
     * Used only in onCreate, to decide whether to load the saved profile at all.
     */
    NetworkManager networkManager;
    /**
     * lltags shows the skill chips and plcity the preferred-city chips; the two layout methods
     * rebuild both from their lists on every change.
     */
    PredicateLayout lltags, plcity;
    /**
     * Inputs for skills, current city and preferred job location, in that order; each one drives
     * its own lookup task.
     */
    AutoCompleteTextView edtTxt_Tags, auto_city, auto_job_loc;
    /**
     * Shown only while AddSkills posts, and not cancelable, so the form cannot be changed
     * mid-save.
     */
    ProgressDialog progressDialog;
    /**
     * Set true in AutocompleteGETSkills.onPreExecute and false at the end of its onPostExecute;
     * while true, the skills watcher starts no new lookup.
     */
    boolean is_auto_complete_api_calling = false;
    /**
     * Skill suggestions from the latest lookup, shown under edtTxt_Tags.
     */
    ArrayList<String> arr_skills_autocomplete = new ArrayList<>();
    /**
     * Chosen skill tags in display order. Chip delete icons remove by index, so the chips must be
     * rebuilt after every change to keep those indexes valid.
     */
    ArrayList<String> arrayListTagName = new ArrayList<>();
    /**
     * Display names of preferred cities. Entries are compared by exact text when checking for
     * duplicates.
     */
    ArrayList<String> arr_preferred_cities = new ArrayList<>();
    /**
     * Runs parallel to arr_preferred_cities at the same index and holds "name~cityId~stateId"
     * strings for the API, or "name~0~0" for a typed city. Every add and remove must touch both
     * lists together.
     */
    ArrayList<String> arr_preferred_cities_api = new ArrayList<>();
    Spinner spinner_SelectState;
    Button btn_MySkillSave, btn_addjobloc, btn_addtags;
    TextView txt_setTitle, txt_Font10Digits, txt_FontThisNumber, txt_FontEmail, txt_FontThisMail, txt_FontSkill, txt_preferred_job_loc, txt_CurrentLocation, txt_City, txt_State, tv_resume;
    EditText edt_MySkillContactNumber, edt_MySkillEmailAddress;
    CheckBox check_LookingForJob;
    Button bt_browse;

    int REQUEST_CODE_DOC = 120;
    /**
     * Set only when a .pdf or .doc is picked; AddSkills uploads it if the file still exists at
     * send time.
     */
    public File imageOrDocumentFile1;
    /**
     * SelectedStateId is the state id sent as StateId on save. It is updated by the spinner, by
     * picking a city suggestion and by the saved profile. SelectedCityId is set when a city
     * suggestion is picked.
     */
    String stateName = "", SelectedStateId = "", SelectedCityId = "";
    /**
     * Parallel lists filled by GETStateList. When the server returns states, index 0 is a "Select"
     * placeholder in both lists, so spinner positions and StateIds indexes line up.
     */
    ArrayList<String> StateNames = new ArrayList<>(), StateIds = new ArrayList<>();
    /**
     * Parallel lists rebuilt by each GETCityAutoComplete result; index n of each describes the
     * same suggestion.
     */
    ArrayList<String> CityNames = new ArrayList<>(), CityIds = new ArrayList<>(), CitySpecificStateIds = new ArrayList<>();
    /**
     * Parallel lists rebuilt by each GETPreferredCityAutoComplete result: full display name, city
     * id, and the "name~cityId~stateId" string for the API.
     */
    ArrayList<String> PreferredCityNames = new ArrayList<>(), PreferredCityIds = new ArrayList<>(), PreferredCityNames_forapi = new ArrayList<>();
    /**
     * Sent as CountryId by the state-list and both city lookups.
     */
    String SelectedCountryId = "5634274459906208317";
    /**
     * Held so that a newer keystroke or a pick can cancel the pending preferred-city lookup before
     * its result reaches the UI.
     */
    GETPreferredCityAutoComplete getPreferredCityAutoComplete;
    /**
     * Held so that newer typing or a pick can cancel the pending current-city lookup.
     */
    GETCityAutoComplete getCityAutoComplete;
    /**
     * Extension of the last accepted file, including the dot (for example ".pdf"); it is appended
     * to the upload file name.
     */
    String fileExtension1 = "";
    ImageView iv_file;
    /**
     * True when the resume shown came from the server. Only then does tapping iv_file open the
     * viewer. Picking a new local file sets it back to false.
     */
    boolean fromapi = false;
    /**
     * Server path of the existing resume, or "" when none. It is sent back unchanged as ResumePath
     * on save.
     */
    String resumepath = "";
    /**
     * One-shot flags set by GETSkills before it changes the spinner or city text in code. The
     * spinner listener then skips clearing the city once, and the city watcher skips one lookup.
     */
    boolean isFirstTime = false, isFirstTime_city = false;
    /* permission*/
    private final int DOC_PERMISSION = 5;
    /**
     * Supplies every visible string by "#Key#" lookup, so no UI text is hard-coded here.
     */
    LabelText labelText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_skills);
        // getSupportActionBar() is dereferenced directly, so this screen needs a theme that
        // provides an action bar; without one these calls throw NullPointerException.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        labelText =new LabelText(this);
        networkManager = new NetworkManager(this);
        edtTxt_Tags = (AutoCompleteTextView) findViewById(R.id.edtTxt_Tags);
        auto_city = (AutoCompleteTextView) findViewById(R.id.auto_city);
        auto_job_loc = (AutoCompleteTextView) findViewById(R.id.auto_job_loc);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        // Non-cancelable so the back key cannot dismiss it while AddSkills is still running.
        progressDialog.setCancelable(false);
        spinner_SelectState = (Spinner) findViewById(R.id.spinner_SelectState);
        check_LookingForJob = (CheckBox) findViewById(R.id.check_LookingForJob);
        plcity = (PredicateLayout) findViewById(R.id.plcity);
        lltags = (PredicateLayout) findViewById(R.id.lltags);
        /*text view*/
        txt_setTitle = (TextView) findViewById(R.id.txt_setTitle);
        txt_Font10Digits = (TextView) findViewById(R.id.txt_Font10Digits);
        txt_FontThisNumber = (TextView) findViewById(R.id.txt_FontThisNumber);
        txt_FontEmail = (TextView) findViewById(R.id.txt_FontEmail);
        txt_CurrentLocation = (TextView) findViewById(R.id.txt_CurrentLocation);
        txt_City = (TextView) findViewById(R.id.txt_City);
        txt_preferred_job_loc = (TextView) findViewById(R.id.txt_preferred_job_loc);
        txt_State = (TextView) findViewById(R.id.txt_State);
        txt_FontThisMail = (TextView) findViewById(R.id.txt_FontThisMail);
        txt_FontSkill = (TextView) findViewById(R.id.txt_FontSkill);
        tv_resume=(TextView)findViewById(R.id.tv_resume);
        iv_file = (ImageView) findViewById(R.id.iv_file);


        /*edit text*/
        edt_MySkillContactNumber = (EditText) findViewById(R.id.edt_MySkillContactNumber);
        edt_MySkillEmailAddress = (EditText) findViewById(R.id.edt_MySkillEmailAddress);
        /*Button*/
        btn_addjobloc = (Button) findViewById(R.id.btn_addjobloc);
        btn_addtags = (Button) findViewById(R.id.btn_addtags);
        bt_browse=(Button)findViewById(R.id.bt_browse);
        btn_MySkillSave = (Button) findViewById(R.id.btn_MySkillSave);

        getSupportActionBar().setTitle(labelText.getLabel("#MySkills#"));
        txt_setTitle.setText(labelText.getLabel("#ActivelySearchingForJob#"));
        txt_Font10Digits.setText(labelText.getLabel("#ContactNo#"));
        txt_FontEmail.setText(labelText.getLabel("#Email#"));
        txt_CurrentLocation.setText(labelText.getLabel("#CurrentLocation#"));
        txt_City.setText(labelText.getLabel("#City#"));
        txt_FontThisMail.setText(labelText.getLabel("#ThisEmailAddressWillBeDisplayedToPotentialEmployer#"));
        edt_MySkillContactNumber.setHint(labelText.getLabel("#ContactNo#"));
        edt_MySkillEmailAddress.setHint(labelText.getLabel("#Email#"));
        txt_FontThisNumber.setText(labelText.getLabel("#ThisPhoneNumberWillBeDisplayedToPotentialEmployer#"));
        check_LookingForJob.setText(labelText.getLabel("#IfCheckedYourProfileWillBeDisplayedToPotentialEmployer#"));
        txt_preferred_job_loc.setText(labelText.getLabel("#PreferredJobLocations#"));
        auto_job_loc.setHint(labelText.getLabel("#PreferredCity#"));
        edtTxt_Tags.setHint(labelText.getLabel("#Skills#"));
        auto_city.setHint(labelText.getLabel("#City#"));
        txt_State.setText(labelText.getLabel("#State#"));
        btn_addjobloc.setText(labelText.getLabel("#Add#"));
        txt_FontSkill.setText(labelText.getLabel("#Skills#"));
        btn_addtags.setText(labelText.getLabel("#Add#"));
        bt_browse.setText(labelText.getLabel("#ChooseFile#"));
        tv_resume.setText(labelText.getLabel("#Resume#")+" ("+labelText.getLabel("#PdfOrWord#")+")");

        // Tapping the file icon opens the server copy of the resume in ActivityViewDocuments. A
        // locally picked file (fromapi false) has no preview, and the tap does nothing.
        iv_file.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromapi) {
                    Intent viewResumeIntent = new Intent(ActivityMySkills.this, ActivityViewDocuments.class);
                    viewResumeIntent.putExtra("Url", resumepath);
                    viewResumeIntent.putExtra("PageName", labelText.getLabel("#Resume#"));
                    viewResumeIntent.putExtra("PageNameSet", labelText.getLabel("#Resume#"));
                    startActivity(viewResumeIntent);
                }
            }
        });

        edtTxt_Tags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Only one skill lookup runs at a time. Keystrokes typed while a request is in
                // flight start no new request and are not queued. An empty field never triggers a
                // lookup, so the setText("") calls that clear the field start none.
                if (s.length() > 0 && !is_auto_complete_api_calling) {
                    new AutocompleteGETSkills("" + s).execute();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Picking a skill suggestion hides the keyboard, adds the tag if it is new and clears the
        // field. getCurrentFocus() is assumed non-null when the view is non-null.
        edtTxt_Tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) ActivityMySkills.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ActivityMySkills.this.getCurrentFocus().getWindowToken(), 0);
                }
                //tags code here
                if (!arrayListTagName.contains(adapterView.getItemAtPosition(i).toString())) {
                    System.out.println("tags!!!!!  2");

                    // The tag is read from the adapter at position i, so it is the clicked item.
                    // Duplicate tags are compared case-sensitively.
                    arrayListTagName.add(adapterView.getItemAtPosition(i).toString());
                    addTagsLayout();
                } else {
                    System.out.println("tags!!!!!  3");
                }
                // Clearing the field runs the skills watcher with empty text, which starts no
                // lookup.
                edtTxt_Tags.setText("");
            }
        });

        // Adds the typed text as a tag exactly as written. An empty field does nothing, and the
        // text is cleared only when something was typed. For example, typing "Java" twice adds one
        // chip, while "java" after "Java" adds a second, because contains() is case-sensitive.
        btn_addtags.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) ActivityMySkills.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ActivityMySkills.this.getCurrentFocus().getWindowToken(), 0);
                }
                if (!edtTxt_Tags.getText().toString().equalsIgnoreCase("")) {
                    if (!arrayListTagName.contains(edtTxt_Tags.getText().toString())) {
                        arrayListTagName.add(edtTxt_Tags.getText().toString());
                        addTagsLayout();
                    }
                    edtTxt_Tags.setText("");
                }
            }
        });
        /*Resume button on click*/
        bt_browse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23, both storage permissions must be granted at run time before the
                // picker opens. Otherwise they are requested with DOC_PERMISSION, and
                // onRequestPermissionsResult opens the picker if the user allows. Older releases
                // grant them at install.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (ContextCompat.checkSelfPermission(ActivityMySkills.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ActivityMySkills.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // setMaxCount(1) limits the picker to one document, which is why
                        // onActivityResult reads only index 0 of the returned paths.
                        FilePickerBuilder.getInstance().setMaxCount(1).setActivityTheme(R.style.FilePickerTheme).pickDocument(ActivityMySkills.this);
                    } else {
                        ActivityCompat.requestPermissions(ActivityMySkills.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, DOC_PERMISSION);
                    }
                } else {
                    FilePickerBuilder.getInstance().setMaxCount(1).setActivityTheme(R.style.FilePickerTheme).pickDocument(ActivityMySkills.this);
                }
            }
        });

        auto_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) ActivityMySkills.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ActivityMySkills.this.getCurrentFocus().getWindowToken(), 0);
                }
                // CityIds, CityNames and CitySpecificStateIds are filled in parallel by
                // GETCityAutoComplete, so the picked name's index gives the id, name and state
                // together.
                int index = CityNames.indexOf(parent.getItemAtPosition(position));
                if (index != -1) {
                    SelectedCityId = CityIds.get(index).toString();
                    SelectedStateId = CitySpecificStateIds.get(index).toString();
                    // StateIds carries the same "Select" offset as the spinner's StateNames, so
                    // this index is directly a spinner position. SelectedStateId is set just
                    // above, so the spinner listener sees no change and does not clear the city.
                    int pos = StateIds.indexOf(SelectedStateId);
                    System.out.println("pos of state= " + pos);
                    if (pos != -1) {
                        spinner_SelectState.setSelection(pos);
                    }
                    auto_city.dismissDropDown();
                    if (getCityAutoComplete != null) {
                        getCityAutoComplete.cancel(true);
                    }
                    // Keeps only the text before the first "-", so "Springfield-North" becomes
                    // "Springfield". The setText here fires the city watcher, which starts a new
                    // lookup; the cancel call after this block stops that lookup so no dropdown
                    // reopens.
                    if (auto_city.getText().toString().contains("-")) {
                        String[] arr_city = auto_city.getText().toString().split("\\-");
                        String City_Name = arr_city[0].toString();
                        auto_city.setText(City_Name);
                    } else {
                        auto_city.setText(auto_city.getText().toString());
                    }
                    getCityAutoComplete.cancel(true);
                }
            }
        });
        // Starts a city lookup after each non-empty edit and cancels the previous one, so only the
        // newest request can fill the dropdown. Empty text starts nothing. A text set by GETSkills
        // is skipped once through isFirstTime_city.
        auto_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("~~~~~~~~~~~~~~~~~~~~~  5");
            }

            public void afterTextChanged(Editable s) {

                // The flag is consumed by a single text change, so only the one setText done by
                // GETSkills goes without a lookup.
                if (isFirstTime_city) {
                    isFirstTime_city = false;
                } else {
                    if (s.length() > 0) {
                        if (getCityAutoComplete != null) {
                            getCityAutoComplete.cancel(true);
                        }
                        getCityAutoComplete = new GETCityAutoComplete(s.toString());
                        getCityAutoComplete.execute();
                    }
                }
            }
        });


        auto_job_loc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) ActivityMySkills.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ActivityMySkills.this.getCurrentFocus().getWindowToken(), 0);
                }
                // PreferredCityNames, PreferredCityNames_forapi and PreferredCityIds share
                // positions. The picked name's index gives both the display name and the
                // "name~cityId~stateId" entry for the API.
                int index = PreferredCityNames.indexOf(parent.getItemAtPosition(position));
                if (index != -1) {
                    auto_job_loc.dismissDropDown();
                    if (getPreferredCityAutoComplete != null) {
                        getPreferredCityAutoComplete.cancel(true);
                    }
                    // A suggestion with "-" is added under the part before the first dash, and the
                    // same stripped name becomes the duplicate key. The setText on the next line
                    // fires the watcher, and the following cancel stops the lookup it starts.
                    if (auto_job_loc.getText().toString().contains("-")) {
                        String[] arr_city = auto_job_loc.getText().toString().split("\\-");
                        String City_Name = arr_city[0].toString();
                        auto_job_loc.setText(City_Name);
                        getPreferredCityAutoComplete.cancel(true);

                        if (!arr_preferred_cities.contains(City_Name)) {
                            arr_preferred_cities.add(City_Name);
                            arr_preferred_cities_api.add(PreferredCityNames_forapi.get(index));
                            addPreferredCitiesLayout();
                        }

                    } else {
                        getPreferredCityAutoComplete.cancel(true);
                        // Without a dash the full suggestion text is the display name and the
                        // duplicate key, while the API string comes from PreferredCityNames_forapi
                        // at the same index.
                        if (!arr_preferred_cities.contains(PreferredCityNames.get(index))) {
                            arr_preferred_cities.add(PreferredCityNames.get(index));
                            arr_preferred_cities_api.add(PreferredCityNames_forapi.get(index));
                            addPreferredCitiesLayout();
                        }
                        auto_job_loc.setText(auto_job_loc.getText().toString());
                    }
                    auto_job_loc.setText("");
                    // Clearing the field above fires the text watcher, which starts a lookup for
                    // the empty text. This cancels it so no dropdown appears after the city is
                    // added.
                    getPreferredCityAutoComplete.cancel(true);
                }
            }
        });

        // Every change starts a new preferred-city lookup, including a change to empty text. The
        // previous lookup is cancelled only when the new text is non-empty.
        auto_job_loc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("~~~~~~~~~~~~~~~~~~~~~  5");
            }

            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (getPreferredCityAutoComplete != null) {
                        getPreferredCityAutoComplete.cancel(true);
                    }
                }
                getPreferredCityAutoComplete = new GETPreferredCityAutoComplete(s.toString());
                getPreferredCityAutoComplete.execute();
            }
        });

        // Adds the typed text as a preferred city without ids, because no suggestion was chosen.
        // Typing "Springfield" adds the chip "Springfield" and the API entry "Springfield~0~0".
        // Duplicates are checked by exact display text.
        btn_addjobloc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) ActivityMySkills.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ActivityMySkills.this.getCurrentFocus().getWindowToken(), 0);
                }
                if (!auto_job_loc.getText().toString().equalsIgnoreCase("")) {
                    if (!arr_preferred_cities.contains(auto_job_loc.getText().toString())) {
                        arr_preferred_cities.add(auto_job_loc.getText().toString());
                        arr_preferred_cities_api.add(auto_job_loc.getText().toString() + "~0~0");
                        addPreferredCitiesLayout();
                    }
                    auto_job_loc.setText("");
                }
            }
        });

        // When the user moves to a different state, the city field is cleared because the old city
        // may not belong to the new state; the cleared text starts no lookup. isFirstTime lets the
        // one selection made by GETSkills keep the loaded city.
        spinner_SelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!SelectedStateId.equalsIgnoreCase(StateIds.get(i).toString())) {
                    if (isFirstTime) {
                        isFirstTime = false;
                    }else{
                        auto_city.setText("");
                    }
                }
                // The chosen state's id is recorded on every selection, including the "Select"
                // placeholder, whose id is the literal "Select".
                if (StateIds.size() > 0) {
                    SelectedStateId = StateIds.get(i).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The saved profile loads only when online. GETStateList is started only from
        // GETSkills.onPostExecute, so offline the state spinner stays empty as well.
        if (networkManager.isConnectedToInternet()) {
            new GETSkills().execute();
        } else {
            Toast.makeText(this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
        }

        // Save checks that a real state is chosen and the city is not empty; otherwise it lists
        // the missing items in an alert. Nothing happens while the spinner has no selection, as
        // before GETStateList sets its adapter.
        btn_MySkillSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String strError = "";
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) ActivityMySkills.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(ActivityMySkills.this.getCurrentFocus().getWindowToken(), 0);
                }
                if (spinner_SelectState.getSelectedItem() != null) {
                    System.out.println("spinner_SelectState = " + spinner_SelectState.getSelectedItem());
                    stateName = spinner_SelectState.getSelectedItem().toString();
                    System.out.println("stateName = " + stateName);
                    // "Select" is the placeholder that GETStateList puts at index 0, so choosing
                    // it counts as no state.
                    if (stateName.equalsIgnoreCase("Select")) {
                        strError += " " + labelText.getLabel("#State#") + ",";
                    }
                    if (auto_city.getText().toString().equalsIgnoreCase("")) {
                        strError += " " + labelText.getLabel("#City#") + ",";
                    }
                    // When both are missing, strError is " State, City," (with the localized
                    // labels). The trailing comma is dropped and a period added, so the alert
                    // reads "Please enter  State, City.".
                    if (!strError.equals("")) {
                        strError = strError.replaceAll(", $", "");
                        if (strError.endsWith(",")) {
                            strError = strError.substring(0, strError.length() - 1);
                        }
                        strError += ".";
                        strError.trim();
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityMySkills.this);
                        // set title
                        alertDialogBuilder.setTitle(labelText.getLabel("#Alert#"));
                        // set dialog message
                        alertDialogBuilder.setMessage(labelText.getLabel("#PleaseEnter#") + " " + strError);
                        alertDialogBuilder.setPositiveButton(labelText.getLabel("#Ok#"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {
                        String LookingForJob = "";
                        String CityName = "";
                        String JobSearchContactNo = "";
                        String JobSearchEMailAddress = "";
                        String Tags = "";
                        String PreferredJobLocations = "";
                        // The server receives the checkbox as "1" or "0", while the saved profile
                        // returns it as "True" or another string; see GETSkills.
                        if (check_LookingForJob.isChecked()) {
                            LookingForJob = "1";
                        } else {
                            LookingForJob = "0";
                        }
                        CityName = auto_city.getText().toString();
                        JobSearchContactNo = edt_MySkillContactNumber.getText().toString();
                        JobSearchEMailAddress = edt_MySkillEmailAddress.getText().toString();
                        // Tags become one comma-joined string, so ["Java","SQL"] is sent as
                        // "Java,SQL". Preferred locations are joined the same way, for example
                        // "Springfield~12~3,Riverton~0~0".
                        Tags = TextUtils.join(",", arrayListTagName);
                        PreferredJobLocations = TextUtils.join(",", arr_preferred_cities_api);
                        new AddSkills(LookingForJob, CityName, JobSearchContactNo, JobSearchEMailAddress, Tags, PreferredJobLocations).execute();
                    }
                }
            }
        });

    }

    /**
     * The action-bar home arrow closes this screen without saving; other items go to the default
     * handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*Adds the tags to the predicate layout*/
    public void addTagsLayout() {
        System.out.println("tags!!!!!  5");
        lltags.removeAllViews();
        for (int i = 0; i < arrayListTagName.size(); i++) {
            // Each chip inflates simple_txt: the "filter" TextView shows the tag and
            // "widget_title_icon" is the delete control.
            View tempview = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_txt, null);
            TextView t = (TextView) tempview.findViewById(R.id.filter);
            ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
            final int finalI = i;
            widget_title_icon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    arrayListTagName.remove(finalI);
                    addTagsLayout();
                }

            });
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

    /*Adds the preferred cities to the predicate layout*/
    public void addPreferredCitiesLayout() {
        plcity.removeAllViews();
        for (int i = 0; i < arr_preferred_cities.size(); i++) {
            View tempview = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.simple_txt, null);
            TextView t = (TextView) tempview.findViewById(R.id.filter);
            ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
            final int finalI = i;
            widget_title_icon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    arr_preferred_cities.remove(finalI);
                    arr_preferred_cities_api.remove(finalI);
                    addPreferredCitiesLayout();
                }

            });
            t.setText(arr_preferred_cities.get(i));
            t.setSingleLine(true);
            t.setTag(arr_preferred_cities.get(i));
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            plcity.addView(tempview, new ViewGroup.LayoutParams(2, 0));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the file picker
            case 233:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picker returns document paths under the "SELECTED_PHOTOS" key, as a list
                    // with at most one entry because of setMaxCount(1).
                    ArrayList<String> filePaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    String path = filePaths.get(0).toString();
                    // The extension starts at the last dot and the name after the last slash, so
                    // "/sdcard/cv.final.pdf" gives ".pdf" and "cv.final.pdf". The extension
                    // comparison ignores case, so ".PDF" is also accepted.
                    fileExtension1 = path.substring(path.lastIndexOf("."), path.length());
                    String file_name = path.substring(path.lastIndexOf("/") + 1, path.length());
                    if (fileExtension1.equalsIgnoreCase(".pdf") || fileExtension1.equalsIgnoreCase(".doc")) {
                        bt_browse.setText(file_name);
                        imageOrDocumentFile1 = new File(filePaths.get(0).toString());
                        System.out.println("fileExtension1 = " + fileExtension1);
                        iv_file.setVisibility(View.VISIBLE);
                        // The new local file takes over, so tapping the icon no longer opens the
                        // server copy; resumepath itself is still sent on save.
                        fromapi = false;
                    } else {
                        Toast.makeText(this, labelText.getLabel("#UnsupportedFile#"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case DOC_PERMISSION:
                if(grantResults.length>0)
                {
                    boolean isGranted=true;
                    for (int i = 0; i < grantResults.length; i++)
                    {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isGranted = false;
                        }
                    }
                    if (isGranted)
                    {
                        FilePickerBuilder.getInstance().setMaxCount(1).setActivityTheme(R.style.FilePickerTheme).pickDocument(ActivityMySkills.this);
                    }
                }
                break;
        }
    }


    /**
     * Posts the whole profile as a multipart form with Action "postskills". Field values are
     * captured on the UI thread when the task is built, while SelectedStateId, resumepath and the
     * chosen file are read from the activity when the background step runs.
     */
    private class AddSkills extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus = "";
        String LookingForJob = "", CityName = "", JobSearchContactNo = "", JobSearchEMailAddress = "", Tags = "", PreferredJobLocations = "";

        public AddSkills(String LookingForJob, String CityName, String JobSearchContactNo, String JobSearchEMailAddress, String Tags, String PreferredJobLocations) {
            this.LookingForJob = LookingForJob;
            this.CityName = CityName;
            this.JobSearchContactNo = JobSearchContactNo;
            this.JobSearchEMailAddress = JobSearchEMailAddress;
            this.Tags = Tags;
            this.PreferredJobLocations = PreferredJobLocations;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost postRequest = new HttpPost(Constant.newUrl);
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            try {
                //ImageData
                if (imageOrDocumentFile1 != null) {
                    if (imageOrDocumentFile1.exists()) {
                        FileBody fileBody = new FileBody(imageOrDocumentFile1);
                        reqEntity.addPart("ImageData", fileBody);
                        reqEntity.addPart("FileName", new StringBody("Android_CommentMp1" + fileExtension1));
                        System.out.println("file exist---");
                        System.out.println("FileName =Android_CommentMp1" + fileExtension1);
                    } else {
                        reqEntity.addPart("FileName", new StringBody("Android_CommentMp1.jpg"));
                        System.out.println("file not exist---");
                    }
                } else {
                    reqEntity.addPart("FileName", new StringBody("Android_CommentMp1.jpg"));
                    System.out.println("file is null---");
                }
                reqEntity.addPart("Action", new StringBody("postskills"));
                reqEntity.addPart("WSParam", new StringBody(Constant.WsParam));
                reqEntity.addPart("DeviceId", new StringBody(Constant.device_id));
                reqEntity.addPart("LookingForJob", new StringBody(LookingForJob));
                // Free-text fields are encoded as UTF-8 so that non-ASCII names and tags survive.
                // The other parts use StringBody's default charset.
                reqEntity.addPart("CityName", new StringBody(CityName, Charset.forName("UTF-8")));
                reqEntity.addPart("StateId", new StringBody(SelectedStateId));
                reqEntity.addPart("JobSearchContactNo", new StringBody(JobSearchContactNo));
                reqEntity.addPart("Tags", new StringBody(Tags, Charset.forName("UTF-8")));
                reqEntity.addPart("PreferredJobLocations", new StringBody(PreferredJobLocations, Charset.forName("UTF-8")));
                reqEntity.addPart("JobSearchEMailAddress", new StringBody(JobSearchEMailAddress, Charset.forName("UTF-8")));
                reqEntity.addPart("ResumePath", new StringBody(resumepath, Charset.forName("UTF-8")));

                System.out.println("Action= postskills");
                System.out.println("WSParam=" + Constant.WsParam);
                System.out.println("DeviceId=" + Constant.device_id);
                System.out.println("LookingForJob=" + LookingForJob);
                System.out.println("JobSearchEMailAddress=" + JobSearchEMailAddress);
                System.out.println("PreferredJobLocations=" + PreferredJobLocations);
                System.out.println("Tags=" + Tags);
                System.out.println("JobSearchContactNo=" + JobSearchContactNo);
                System.out.println("StateId=" + SelectedStateId);
                System.out.println("CityName=" + CityName);
                System.out.println("ResumePath=" + resumepath);

                postRequest.setEntity(reqEntity);
                // The whole response body is read into one string and parsed as JSON. Only its
                // "status" field is used.
                HttpResponse response = httpClient.execute(postRequest,
                        localContext);
                HttpEntity entity = response.getEntity();
                if (response != null) {
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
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
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.cancel();
            // Success requires status to be exactly "true" (case-sensitive). Any other value, or
            // none, counts as failure.
            if (getStatus.equals("true")) {
                Toast.makeText(ActivityMySkills.this, labelText.getLabel("#DataSaved#"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ActivityMySkills.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up preferred job cities for the current text and refills the auto_job_loc dropdown. A
     * task cancelled before it finishes never reaches onPostExecute, which is how newer typing or
     * a pick keeps stale results from showing.
     */
    public class GETPreferredCityAutoComplete extends AsyncTask<Void, Void, Void> {
        String getStatus;
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;
        String SearchText;

        public GETPreferredCityAutoComplete(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Form-encoded body; only SearchText is URI-encoded, since it is the only user-typed
            // value.
            String urlParameters = "Action=getcityautocompletewithcountry&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + Uri.encode(SearchText) + "&CountryId=" + SelectedCountryId;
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

                // getStatus stays null on a non-200 reply or any exception, and then onPostExecute
                // leaves the old suggestions untouched.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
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

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            // The three parallel lists are cleared together and refilled in step,
                            // so index n in each refers to the same city.
                            PreferredCityNames.clear();
                            PreferredCityNames_forapi.clear();
                            /*id*/
                            PreferredCityIds.clear();
                            data = jsonObject.getJSONObject("data");
                            //dtData
                            jsonArray = data.getJSONArray("dtData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String CityName = jObj.getString("AddressValue");
                                    String StateId = jObj.getString("StateId");
                                    String CityId = jObj.getString("CityId");
                                    // Repeated city ids are skipped. For AddressValue
                                    // "Springfield-North", CityId "12" and StateId "3", the
                                    // display name stays "Springfield-North" and the API string
                                    // becomes "Springfield~12~3".
                                    if (!PreferredCityIds.contains(CityId)) {
                                        PreferredCityIds.add(CityId);
                                        PreferredCityNames.add(CityName);

                                        if (CityName.toString().contains("-")) {
                                            CityName = CityName.toString().split("\\-")[0].toString();
                                        }
                                        PreferredCityNames_forapi.add(CityName + "~" + CityId + "~" + StateId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivityMySkills.this, R.layout.simple_autocomplete_item, PreferredCityNames);
                            auto_job_loc.setAdapter(dataAdapter);
                            dataAdapter.notifyDataSetChanged();
                            // The dropdown is opened in code so the suggestions appear even though
                            // the user did not type again after the reply.
                            auto_job_loc.showDropDown();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same city lookup as the preferred-city task, but it fills CityNames, CityIds and
     * CitySpecificStateIds for the current-city field. The reader is closed and the connection
     * disconnected in finally blocks, so a failed read still releases them.
     */
    public class GETCityAutoComplete extends AsyncTask<Void, Void, Void> {
        String getStatus;
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;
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
            String urlParameters = "Action=getcityautocompletewithcountry&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + Uri.encode(SearchText) + "&CountryId=" + SelectedCountryId;
            System.out.println("Get Search URL-->" + urlParameters);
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

                // A non-200 reply or any exception leaves getStatus null, so the previous city
                // suggestions stay in place.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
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
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            CityNames.clear();
                            /*id*/
                            CityIds.clear();
                            CitySpecificStateIds.clear();
                            data = jsonObject.getJSONObject("data");
                            //dtData
                            jsonArray = data.getJSONArray("dtData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String CityName = jObj.getString("AddressValue");
                                    String StateId = jObj.getString("StateId");
                                    String CityId = jObj.getString("CityId");
                                    // Only the first row for each city id is kept, together with
                                    // its own state id, so a picked suggestion always maps to one
                                    // state.
                                    if (!CityIds.contains(CityId)) {
                                        CityIds.add(CityId);
                                        CityNames.add(CityName);
                                        CitySpecificStateIds.add(StateId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivityMySkills.this, R.layout.simple_autocomplete_item, CityNames);
                            auto_city.setAdapter(dataAdapter);
                            dataAdapter.notifyDataSetChanged();
                            auto_city.showDropDown();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*getstatelist*/
    public class GETStateList extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;

        public GETStateList() {
        }

        @Override
        protected void onPreExecute() {

            // The lists are cleared on the UI thread before the request, so a failed request
            // leaves them empty instead of holding an earlier load.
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
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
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
            if (getStatus() != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {

                            data = jsonObject.getJSONObject("data");
                            //dtData
                            jsonArray = data.getJSONArray("dtData");
                            // A "Select" placeholder goes in before the first state, so two states
                            // become ["Select","S1","S2"] and JSON row i sits at index i+1. An
                            // empty reply yields just ["Select"].
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                        String stateid;
                                        String statename;
                                        if (i == 0) {
                                            stateid = "Select";
                                            statename = "Select";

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
                            } else {
                                String stateid = "Select";
                                String statename = "Select";

                                StateNames.add(statename);
                                StateIds.add(stateid);
                            }
                            ArrayAdapter adapter = new ArrayAdapter(ActivityMySkills.this, R.layout.spinner_item_small_textsize, StateNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_SelectState.setAdapter(adapter);
                            // The saved state is re-selected only when the spinner is visible and
                            // the id is neither "" nor "0".
                            if (spinner_SelectState.getVisibility() == View.VISIBLE) {
                                if (!SelectedStateId.equals("") && !SelectedStateId.equals("0")) {
                                    int stateposition = StateIds.indexOf(SelectedStateId);
                                    spinner_SelectState.setSelection(stateposition);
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

    /*getSkills*/
    public class GETSkills extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;

        public GETSkills() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            String urlParameters = "Action=getSkills&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id;
            System.out.println("getSkills urlParameters = " + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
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
            if (getStatus() != null) {
                if (getStatus.equals("true")) {
                    try {
                        // Each dtJobData row overwrites the contact, email, city, state, checkbox
                        // and resume fields, so if several rows come back the last one wins.
                        if (getStatus.equals("true")) {

                            data = jsonObject.getJSONObject("data");
                            //dtJobData
                            jsonArray = data.getJSONArray("dtJobData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String JobSearchEMailAddress = jObj.getString("JobSearchEMailAddress");
                                    edt_MySkillEmailAddress.setText(JobSearchEMailAddress);
                                    String JobSearchContactNo = jObj.getString("JobSearchContactNo");
                                    edt_MySkillContactNumber.setText(JobSearchContactNo);
                                    String CityName_ = jObj.getString("CityName");
                                    if(!CityName_.equalsIgnoreCase("")){
                                        // Setting the flag before setText makes the city watcher
                                        // skip the lookup this programmatic change would start.
                                        isFirstTime_city=true;
                                        auto_city.setText(CityName_);
                                    }
                                    String JobSearchCurrentState = jObj.getString("JobSearchCurrentState");
                                    SelectedStateId = JobSearchCurrentState;

                                    // StateIds may still be empty here, since the state list loads
                                    // afterwards; the saved id is then applied by GETStateList
                                    // instead.
                                    int pos = StateIds.indexOf(SelectedStateId);
                                    if (pos != -1) {
                                        isFirstTime = true;
                                        /*firsttime stop itemselected*/
                                        spinner_SelectState.setSelection(pos);
                                    }

                                    String LookingForJob = jObj.getString("LookingForJob");
                                    /*set in checkbox*/
                                    if (LookingForJob.equalsIgnoreCase("True")) {
                                        check_LookingForJob.setChecked(true);
                                    } else {
                                        check_LookingForJob.setChecked(false);
                                    }

                                    String ResumePath = jObj.getString("ResumePath");

                                    // An empty ResumePath hides the file icon. Otherwise the path
                                    // is kept for viewing and for sending back on save.
                                    if (ResumePath.equalsIgnoreCase("")) {
                                        iv_file.setVisibility(View.GONE);
                                    } else {
                                        resumepath = ResumePath;
                                        fromapi = true;
                                        iv_file.setVisibility(View.VISIBLE);
                                    }

                                    edt_MySkillContactNumber.setText(JobSearchContactNo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
//                            dtSkills
                            JSONArray jsonArraySkills = data.getJSONArray("dtSkills");
                            // Saved skills are appended to arrayListTagName. A malformed skill row
                            // throws to the outer catch, which skips the remaining skills and all
                            // preferred cities.
                            for (int i = 0; i < jsonArraySkills.length(); i++) {
                                JSONObject jObj = new JSONObject(jsonArraySkills.get(i).toString());
                                String TagName = jObj.getString("TagName");
                                arrayListTagName.add(TagName);
                            }
                            addTagsLayout();

//                            dtCities
                            JSONArray jsonArraydtCities = data.getJSONArray("dtCities");
                            for (int i = 0; i < jsonArraydtCities.length(); i++) {
                                JSONObject jObj = new JSONObject(jsonArraydtCities.get(i).toString());
                                String TagName = jObj.getString("CityName");
                                String CityId = jObj.getString("CityId");
                                String StateId = jObj.getString("StateId");
                                // Saved city names are stripped at the first "-" like picked
                                // suggestions, so "Springfield-North" with ids 12 and 3 becomes
                                // the chip "Springfield" and "Springfield~12~3".
                                if (TagName.toString().contains("-")) {
                                    TagName = TagName.toString().split("\\-")[0].toString();
                                }
                                arr_preferred_cities_api.add(TagName + "~" + CityId + "~" + StateId);
                                arr_preferred_cities.add(TagName);

                            }
                            addPreferredCitiesLayout();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs whether or not the profile loaded, so the state spinner is filled even after a
            // failed request.
            new GETStateList().execute();
        }
    }

    /*auto complete tags*/
    public class AutocompleteGETSkills extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;
        String Search_Text = "";

        public AutocompleteGETSkills(String SearchText) {
            this.Search_Text = SearchText;
        }

        @Override
        protected void onPreExecute() {
            is_auto_complete_api_calling = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            String urlParameters = "Action=getjobtagcommonsearch&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + Uri.encode(Search_Text);

            System.out.println("auto complete searchbusiness urlParameters = " + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();

                    System.out.println("loadmoresearchbusiness Response == " + jsonString);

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
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
//                            dtData
                            jsonArray = data.getJSONArray("dtData");
                            arr_skills_autocomplete = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String TagName = jObj.getString("TagName");
                                    // Each search fills a fresh list, so earlier results are not
                                    // kept.
                                    arr_skills_autocomplete.add(TagName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // An empty result keeps the previous adapter, so the last
                                // non-empty suggestions may still appear.
                                if (arr_skills_autocomplete.size() > 0) {
                                    ArrayAdapter<String> saerchadapter = new ArrayAdapter<String>(ActivityMySkills.this, R.layout.autocomplete_item, arr_skills_autocomplete);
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
            }
            // The flag is cleared on every completion, including a failed request, so the next
            // keystroke can start a lookup.
            is_auto_complete_api_calling = false;
        }
    }
}
