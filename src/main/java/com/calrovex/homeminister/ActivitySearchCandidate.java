/*
 * Searches candidates by skill tag and/or city name, posting form-encoded requests to
 * Constant.newUrl on background tasks and showing the results in a list. The search button, an
 * incoming TagName extra, and taps on a result's tag chips all fill the shared tagName and city
 * fields and then start GetCandidateBySkills. Its onPostExecute refills the shared arrayList and
 * binds a fresh AdapterSearchCandidate over it. Typing in either AutoCompleteTextView cancels the
 * previous suggestion task held in a field and starts a new one. Picking a suggestion trims the
 * text at its first hyphen and cancels the request that the resulting setText triggers.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.CandidateSearch;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.PredicateLayout;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearchCandidate extends AppCompatActivity {

    /**
     * Skill and city inputs; their text is read only when the search button is pressed, while each
     * keystroke drives a suggestion request.
     */
    AutoCompleteTextView ed_skills, ed_city;
    Button btsearch;
    ListView listview;
    TextView tvNoData;
    NetworkManager networkManager;
    LabelText labelText;

    /**
     * Most recent skill suggestion task; each keystroke cancels it before replacing it, so only
     * the latest request is meant to reach onPostExecute.
     */
    GETSkillAutoComplete getSkillAutoComplete;

    ArrayList<String> arrayListTagName = new ArrayList<>();
    /**
     * tagName and city are the values sent by GetCandidateBySkills; city starts empty so a search
     * started before any button press sends a blank CityName.
     */
    String tagName, city = "", tagId, area, skill;

    ImageView iv_show, iv_hide;
    LinearLayout llimgVisibility, llsearch;

    /**
     * Toggle for the search panel: 0 means hidden, 1 means shown, flipped on each tap of the
     * search menu item.
     */
    private int flag = 0;

    /**
     * Sent as CountryId by both the candidate search and the city suggestion request.
     */
    String SelectedCountryId = "5634274459906208317";
    /**
     * Backing list for the result adapter; each search clears and refills this same instance
     * rather than creating a new one.
     */
    ArrayList<CandidateSearch> arrayList = new ArrayList<>();
    ArrayList<String> SkillsNames = new ArrayList<>();
    /**
     * Set true while a skill suggestion task runs, and reset at the end of its onPostExecute.
     */
    boolean is_auto_complete_api_calling = false;
    /**
     * Current skill suggestions; the skills item-click handler only acts when this list is
     * non-empty.
     */
    ArrayList<String> arr_skills_autocomplete = new ArrayList<>();

    /**
     * Parallel lists filled by GETCityAutoComplete: index i of each refers to the same city, and
     * CityNames is also the backing list of the city dropdown adapter.
     */
    ArrayList<String> CityNames = new ArrayList<>();
    ArrayList<String> CityIds = new ArrayList<>();
    ArrayList<String> CitySpecificStateIds = new ArrayList<>();
    GETCityAutoComplete getCityAutoComplete;
    boolean isFirstTime = false;
    /**
     * Checked by both TextWatchers; while true, the next text change in either field is ignored
     * once and the flag is reset.
     */
    boolean isFirstTime_city = false;

    ArrayList<String> SkillNames = new ArrayList<>();
    String selected_skillName = "";
    String selected_cityName = "";

    // Form-encodes user text for the POST body; null is sent as "null".
    static String encode(String value) {
        try {
            // Example: "C++ dev" becomes "C%2B%2B+dev", so plus signs and spaces in user text
            // cannot be mistaken for form separators.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_candidate);

        networkManager = new NetworkManager(this);
        labelText = new LabelText(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(labelText.getLabel("#SearchCandidate#"));

        ed_skills = (AutoCompleteTextView) findViewById(R.id.ed_skills);
        ed_city = (AutoCompleteTextView) findViewById(R.id.ed_city);
        listview = (ListView) findViewById(R.id.listview);
        tvNoData = (TextView) findViewById(R.id.tv_nodata);
        btsearch = (Button) findViewById(R.id.btsearch);
        llsearch = (LinearLayout) findViewById(R.id.ll_search);

        ed_skills.setHint(labelText.getLabel("#EnterSkillTagKeyword#"));
        ed_city.setHint(labelText.getLabel("#EnterCityName#"));
        btsearch.setText(labelText.getLabel("#Search#"));

        // A caller can pass a TagName extra to pre-fill the skills field and search straight away.
        // The setText below also fires the skills TextWatcher, which starts a suggestion request.
        if (getIntent().getExtras() != null) {
            tagName = getIntent().getExtras().getString("TagName");
        }

        // city still holds its empty default on this path, so CityName is sent blank.
        if (tagName != null && !tagName.equals("")) {
            ed_skills.setText(tagName);
            new GetCandidateBySkills().execute();
        }

        btsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() must return a view here, because its window token is needed to
                // close the keyboard.
                inputManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        0);

                // Both fields are read and trimmed only after the connectivity check, and the
                // search runs if either one is non-empty. Example: skill "  " and city
                // "Springfield" sends TagName "" and CityName "Springfield".
                if (networkManager.isConnectedToInternet()) {
                    tagName = ed_skills.getText().toString().trim();
                    city = ed_city.getText().toString().trim();

                    if (tagName.equalsIgnoreCase("") && city.equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), "Please fill to get result", Toast.LENGTH_SHORT).show();
                    } else {
                        new GetCandidateBySkills().execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ed_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The flag only suppresses one change, so typing resumes normal behaviour on the
                // next keystroke.
                if (isFirstTime_city) {
                    isFirstTime_city = false;
                    return;
                }

                // Clearing the field (length 0) starts no request and leaves the last suggestions
                // on the adapter.
                if (s.length() > 0) {
                    if (getCityAutoComplete != null)
                        getCityAutoComplete.cancel(true);

                    getCityAutoComplete = new GETCityAutoComplete(s.toString());
                    getCityAutoComplete.execute();
                }
            }
        });

        ed_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // view can be null when the selection does not come from a touched row, so the
                // keyboard is only hidden for real clicks.
                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) ActivitySearchCandidate.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            0);
                }

                // The name is read from the dropdown adapter at the clicked position.
                if (CityNames.size() > 0) {
                    selected_cityName = adapterView.getItemAtPosition(position).toString();
                    ed_city.dismissDropDown();
                    if (getCityAutoComplete != null)
                        getCityAutoComplete.cancel(true);

                    // Keeps only the text before the first hyphen. Example: "Springfield-North"
                    // becomes "Springfield". With no hyphen, the text is set to itself.
                    if (ed_city.getText().toString().contains("-")) {
                        String[] arr_city = ed_city.getText().toString().split("\\-");
                        String City_Name = arr_city[0];

                        ed_city.setText(City_Name);
                    } else {
                        ed_city.setText(ed_city.getText().toString());
                    }

                    // The setText above fires the city TextWatcher, which replaces
                    // getCityAutoComplete with a new request for the chosen name. Cancelling that
                    // new task stops its onPostExecute from calling showDropDown and reopening the
                    // list just closed.
                    getCityAutoComplete.cancel(true);
                }
            }
        });

        ed_skills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (view != null) {
                    InputMethodManager inputManager = (InputMethodManager) ActivitySearchCandidate.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            0);
                }

                // Guards against clicks when no suggestions have loaded. The chosen text comes
                // from the adapter at the clicked position.
                if (arr_skills_autocomplete.size() > 0) {
                    selected_skillName = adapterView.getItemAtPosition(position).toString();
                    ed_skills.dismissDropDown();
                    if (getSkillAutoComplete != null)
                        getSkillAutoComplete.cancel(true);

                    if (ed_skills.getText().toString().contains("-")) {
                        String[] arr_skill = ed_skills.getText().toString().split("\\-");
                        String skill_Name = arr_skill[0];

                        ed_skills.setText(skill_Name);
                    } else {
                        ed_skills.setText(ed_skills.getText().toString());
                    }

                    // As with the city field, setText has just started a new skill suggestion task
                    // through the TextWatcher. This cancel targets that task, so its results do
                    // not replace the adapter after the choice.
                    getSkillAutoComplete.cancel(true);
                }
            }
        });

        ed_skills.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("~~~~~~~~~~~~~~~~~~~~~  5");
            }

            @Override
            public void afterTextChanged(Editable s) {

                // This watcher shares the city field's skip flag, so one true value suppresses the
                // next change in whichever field fires first.
                if (isFirstTime_city) {
                    isFirstTime_city = false;
                    return;
                }

                // Each non-empty keystroke cancels the running request and starts a new one, so a
                // fast typist causes one request per character, each for the full current text.
                if (s.length() > 0) {
                    if (getSkillAutoComplete != null)
                        getSkillAutoComplete.cancel(true);

                    getSkillAutoComplete = new GETSkillAutoComplete(s.toString());
                    getSkillAutoComplete.execute();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The shared filter menu is reused with its filter item hidden, leaving the search item to
        // toggle the search panel.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        menu.findItem(R.id.filter).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            case R.id.search:
                // Uses flag instead of reading llsearch's visibility. If the panel's visibility
                // were changed elsewhere, the next tap would do the opposite of what the view
                // shows.
                if (flag == 0) {
                    flag = 1;
                    llsearch.setVisibility(View.VISIBLE);
                } else {
                    flag = 0;
                    llsearch.setVisibility(View.GONE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One-shot search task: doInBackground only stores the parsed JSON and status, and all list
     * and view changes happen in onPostExecute on the UI thread. Each run is a new instance
     * started with execute().
     */
    public class GetCandidateBySkills extends AsyncTask<Void, Void, Void> {

        String getStatus = "";
        JSONObject jsonObject;
        JSONObject data = null;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            // Every caller sets tagName to a non-null value before execute, so trimming here
            // cannot see null.
            tagName = tagName.trim();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String str_url = Constant.newUrl;
            // Requests a single page of up to 1000 rows, matching by tag name and city name only,
            // since the tag, state, city and area ids are fixed at 0.
            String urlParameters = "Action=searchcandidate" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&PageNo=1" + "&ItemPerPage=1000" + "&TagName=" + encode(tagName) + "&TagId=0" + "&CountryId=" + SelectedCountryId + "&StateId=0" + "&CityId=0" + "&CityName=" + encode(city) + "&AreaId=0";
            System.out.println("search candidate urlParameters = " + urlParameters);

            HttpURLConnection httpConnection = null;
            try {
                URL obj = new URL(str_url);
                httpConnection = (HttpURLConnection) obj.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                // Because encode() percent-escapes the user text, the body is ASCII, and
                // writeBytes, which keeps only the low byte of each char, sends it intact.
                DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                // Any status other than 200, an IOException or bad JSON leaves getStatus as "", so
                // onPostExecute clears the list without parsing anything.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder buffer = new StringBuilder();
                    String line;
                    // readLine drops line breaks, which is harmless because the lines are joined
                    // into one JSON document.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }


                    reader.close();
                    String finalJson = buffer.toString();
                    System.out.println("search candidate Response == " + finalJson);

                    jsonObject = new JSONObject(finalJson);
                    getStatus = jsonObject.getString("status");

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on every caught failure, so the connection is released on
                // each path.
                if (httpConnection != null)
                    httpConnection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The shared list is emptied and the current adapter notified first, so the ListView
            // never holds positions beyond the cleared list. A failed request therefore leaves an
            // empty list, and the no-data label keeps its previous visibility.
            arrayList.clear();
            if (listview.getAdapter() != null)
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject.getJSONObject("data");
                        JSONArray jsonArraySkills = data.getJSONArray("dtData");

                        for (int i = 0; i < jsonArraySkills.length(); i++) {
                            // Each array element is rendered to a string and parsed back into its
                            // own JSONObject.
                            JSONObject jObj = new JSONObject(jsonArraySkills.get(i).toString());

                            // getString throws if a key is missing. One incomplete row then aborts
                            // the loop, rows added so far stay in arrayList, and the catch below
                            // skips setAdapter and the no-data label update.
                            String RowNum = jObj.getString("RowNo");
                            String ProfileID = jObj.getString("ProfileId");
                            String CandidateName = jObj.getString("CandidateName");
                            String MobileNo = jObj.getString("MobileNo");
                            String eMailAddress = jObj.getString("eMailAddress");
                            String JobSearchContactNo = jObj.getString("JobSearchContactNo");
                            String JobSearchEMailAddress = jObj.getString("JobSearchEMailAddress");
                            String ResumePath = jObj.getString("ResumePath");
                            String TagName = jObj.getString("TagName");

                            CandidateSearch candidateSearch = new CandidateSearch(RowNum, ProfileID, CandidateName, MobileNo,
                                    eMailAddress, JobSearchContactNo, JobSearchEMailAddress, ResumePath, TagName);
                            arrayList.add(candidateSearch);
                        }

                        // A new adapter is bound on every successful search, wrapping the same
                        // arrayList instance that the next search will clear.
                        AdapterSearchCandidate AdapterSearchCandidate = new AdapterSearchCandidate(arrayList, ActivitySearchCandidate.this);
                        listview.setAdapter(AdapterSearchCandidate);
                        // An empty dtData array still counts as success, so the no-data label is
                        // shown only in that case.
                        if (arrayList.size() == 0) {
                            tvNoData.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Renders each CandidateSearch as a card with contact fields and clickable skill chips. It
     * reads the list passed in directly, so changes to that list show up after
     * notifyDataSetChanged.
     */
    public class AdapterSearchCandidate extends BaseAdapter {

        ArrayList<CandidateSearch> arr_searchCandidate = new ArrayList<CandidateSearch>();
        String[] tags;
        ArrayList<String> arr_tags = new ArrayList<String>();
        Context context;
        NetworkManager networkManager;
        ProgressDialog progressDialog;
        LabelText labelText;
        LayoutInflater inflater;

        public AdapterSearchCandidate(ArrayList<CandidateSearch> arr_searchCandidate, Context context) {
            this.arr_searchCandidate = arr_searchCandidate;
            this.context = context;

            inflater = LayoutInflater.from(context);

            labelText = new LabelText(context);
            networkManager = new NetworkManager(context);

            // The dialog is configured here with a non-cancelable message, but it is not shown
            // anywhere in this adapter.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
        }

        public int getCount() {
            return arr_searchCandidate.size();
        }

        /**
         * Returns the position itself rather than the CandidateSearch, so getItemAtPosition on
         * this list yields an Integer.
         */
        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        class Holder {

            TextView tv_jobSearch_contactNo, tv_cand_name,
                    tv_contactNo, tv_email,
                    tv_jobSearch_email, tv_skillReq,
                    tv_lb_contactNo, tv_lb_jobSearch_contactNo,
                    tv_lb_email, tv_lb_jobSearch_email,
                    tv_resumePath, tv_lb_skillReq;

            PredicateLayout predicateLayoutTags;
            LinearLayout llParentlayout;
        }

        /**
         * A new row is inflated on every call and convertView is not reused. The Holder is filled
         * from that fresh row and attached to it with setTag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder = new Holder();
            final View row;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_searchcandidate, parent, false);

            holder.tv_cand_name = (TextView) row.findViewById(R.id.tv_cand_name);
            holder.tv_contactNo = (TextView) row.findViewById(R.id.tv_mobile_value);
            holder.tv_email = (TextView) row.findViewById(R.id.tv_email_value);
            holder.tv_jobSearch_email = (TextView) row.findViewById(R.id.tv_JobSearchEMailAddress_value);
            holder.tv_jobSearch_contactNo = (TextView) row.findViewById(R.id.tv_job_contact_no_value);
            holder.tv_skillReq = (TextView) row.findViewById(R.id.tv_jobskills);

            holder.predicateLayoutTags = (PredicateLayout) row.findViewById(R.id.lltags);
            holder.llParentlayout = (LinearLayout) row.findViewById(R.id.llParentlayout);

            holder.tv_lb_contactNo = (TextView) row.findViewById(R.id.tv_mobile);
            holder.tv_lb_email = (TextView) row.findViewById(R.id.tv_email);
            holder.tv_lb_jobSearch_contactNo = (TextView) row.findViewById(R.id.tv_job_contact_no);
            holder.tv_lb_jobSearch_email = (TextView) row.findViewById(R.id.tv_JobSearchEMailAddress);

            // The name view first gets a label, but the candidate's name assigned near the end of
            // getView replaces it.
            holder.tv_cand_name.setText(labelText.getLabel("#Name#") + ":");
            holder.tv_lb_contactNo.setText(labelText.getLabel("#ContactNo#") + ":");
            holder.tv_lb_email.setText(labelText.getLabel("#Email#") + ":");
            holder.tv_lb_jobSearch_email.setText(labelText.getLabel("#JobSearchEmailAddress#") + ":");
            holder.tv_lb_jobSearch_contactNo.setText(labelText.getLabel("#JobSearchContactNo#") + ":");
            holder.tv_skillReq.setText(labelText.getLabel("#Skills#") + ":");


            // A blank TagName hides the skills label and the chip container. Otherwise both are
            // shown and the chips are rebuilt from the comma-separated tags.
            if (arr_searchCandidate.get(position).getTagName().equals("")) {
                holder.tv_skillReq.setVisibility(View.GONE);
                holder.llParentlayout.setVisibility(View.GONE);
            } else {
                ArrayList<String> tagname = new ArrayList<>();
                ArrayList<String> tagids = new ArrayList<>();
                // One trailing comma is stripped before splitting. Example: "Java,Android,"
                // becomes "Java,Android", which splits into "Java" and "Android".
                String tags = arr_searchCandidate.get(position).getTagName().replaceAll(",$", "");
                System.out.println("Tags : " + tags);

                String[] tagArr = tags.split("\\,");
                for (int i = 0; i < tagArr.length; i++) {

                    // Each piece came from a comma split and contains no commas, so this split
                    // returns exactly one element and every piece, including an empty one between
                    // doubled commas, is added.
                    String[] tags_arr = tagArr[i].split(",");
                    if (tags_arr.length == 1) {
                        tagname.add(tags_arr[0]);
                    }
                }

                holder.llParentlayout.setVisibility(View.VISIBLE);
                System.out.println("Tags Name : " + tagname);
                addTagsLayout(holder.predicateLayoutTags, tagname);
            }

            holder.tv_cand_name.setText(arr_searchCandidate.get(position).getCandidateName());
            holder.tv_email.setText(arr_searchCandidate.get(position).geteMailAddress());
            holder.tv_contactNo.setText(arr_searchCandidate.get(position).getMobileNo());
            holder.tv_jobSearch_email.setText(arr_searchCandidate.get(position).getJobSearchEMailAddress());
            holder.tv_jobSearch_contactNo.setText(arr_searchCandidate.get(position).getJobSearchContactNo());

            row.setTag(holder);

            return row;
        }

        /**
         * Rebuilds the chip row from scratch. removeAllViews first keeps chips from a previous
         * bind from piling up. Any exception while inflating or adding chips is caught and
         * printed, leaving whatever chips were already added.
         */
        void addTagsLayout(PredicateLayout predicateLayout1, ArrayList<String> arrayListTagName) {

            try {

                predicateLayout1.removeAllViews();
                int widthToConsider = 2;

                for (int i = 0; i < arrayListTagName.size(); i++) {

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Each chip uses the simple_txt layout with its icon hidden, and the tag text
                    // is kept as the view tag so the click handler can read it back.
                    View tempview = inflater.inflate(R.layout.simple_txt, null);
                    TextView t = (TextView) tempview.findViewById(R.id.filter);
                    ImageView img = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                    img.setVisibility(View.GONE);

                    int temp = ("" + i).lastIndexOf(':');
                    t.setText(arrayListTagName.get(i));
                    t.setSingleLine(true);
                    t.setTag(arrayListTagName.get(i));

                    t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tapped chip becomes the new skill query: the field, tagName and a
                            // fresh search are all updated. setText also fires the skills
                            // TextWatcher, which starts a suggestion request for the tag.
                            Toast.makeText(context, v.getTag().toString(), Toast.LENGTH_SHORT).show();
                            ed_skills.setText(v.getTag().toString());
                            tagName = v.getTag().toString();
                            // The search reuses city from the last button press, which is empty
                            // if the button was never used.
                            new GetCandidateBySkills().execute();
                        }
                    });

                    // Each chip view is added with a width of 2 and a height of 0. How these
                    // values are applied depends on PredicateLayout.
                    predicateLayout1.addView(tempview, new ViewGroup.LayoutParams(widthToConsider, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Converts a "yyyy-MM-dd hh:mm:ss" string to "dd MMM yyyy" using the default locale. Text
         * that does not parse prints the ParseException and returns null.
         */
        public String parseDateToddMMyyyy(String time) {

            String inputPattern = "yyyy-MM-dd hh:mm:ss";
            String outputPattern = "dd MMM yyyy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date date = null;
            String str = null;

            try {
                date = inputFormat.parse(time);
                str = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return str;
        }
    }

    /**
     * Fetches skill tag suggestions for the text captured at construction, so a task still reports
     * the keystroke that created it even if the field has changed since.
     */
    public class GETSkillAutoComplete extends AsyncTask<Void, Void, Void> {

        String getStatus = "";
        JSONObject jsonObject;
        JSONObject data = null;
        JSONArray jsonArray;

        String Search_Text = "";

        public GETSkillAutoComplete(String SearchText) {
            this.Search_Text = SearchText;
        }

        @Override
        protected void onPreExecute() {
            is_auto_complete_api_calling = true;
        }

        @Override
        protected Void doInBackground(Void... params) {

            String str_url = Constant.newUrl;
            // Only the search text varies per request. It is form-encoded like the candidate
            // search fields.
            String urlParameters = "Action=getjobtagcommonsearch" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + encode(Search_Text);
            System.out.println("auto complete searchbusiness urlParameters = " + urlParameters);

            HttpURLConnection httpConnection = null;
            try {
                URL obj = new URL(str_url);
                httpConnection = (HttpURLConnection) obj.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder buffer = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    reader.close();
                    String finalJson = buffer.toString();
                    System.out.println("loadmoresearchbusiness Response == " + finalJson);
                    jsonObject = new JSONObject(finalJson);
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

        @Override
        protected void onPostExecute(Void aVoid) {

            // Unlike the city task, the suggestion list is replaced with a new ArrayList rather
            // than cleared in place, so the adapter bound earlier keeps the old list.
            String TagName = "";
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");

                        // Elements whose JSON is malformed or lacks TagName are skipped one at a
                        // time by the inner catch, and the rest are still collected.
                        arr_skills_autocomplete = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                TagName = jObj.getString("TagName");

                                arr_skills_autocomplete.add(TagName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            // An empty result keeps the previous adapter and suggestions. A
                            // non-empty one installs a new adapter over the fresh list. Any
                            // exception while doing so is swallowed.
                            if (arr_skills_autocomplete.size() > 0) {
                                ArrayAdapter<String> saerchadapter = new ArrayAdapter<String>(ActivitySearchCandidate.this, R.layout.autocomplete_item, arr_skills_autocomplete);
                                ed_skills.setAdapter(saerchadapter);
                                saerchadapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            is_auto_complete_api_calling = false;
        }
    }

    /**
     * Fetches city suggestions within the selected country and opens the dropdown with them.
     * Unlike the skill task, getStatus starts as null here, which is what the check in
     * onPostExecute relies on.
     */
    public class GETCityAutoComplete extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;
        JSONObject data = null;
        JSONArray jsonArray;
        String getStatus;
        String SearchText;

        public GETCityAutoComplete(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            String str_url = Constant.newUrl;
            // Sends the typed text plus the selected country id, so suggestions are limited to
            // that country.
            String urlParameters = "Action=getcityautocompletewithcountry" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + encode(SearchText) + "&CountryId=" + SelectedCountryId;
            System.out.println("Get Search URL-->" + urlParameters);

            HttpURLConnection httpConnection = null;
            try {
                URL obj = new URL(str_url);
                httpConnection = (HttpURLConnection) obj.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();

                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder buffer = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    reader.close();
                    String finalJson = buffer.toString();
                    System.out.println("Get city autocomplete==>" + finalJson);
                    jsonObject = new JSONObject(finalJson);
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

        @Override
        protected void onPostExecute(Void aVoid) {

            String CityName = "", CityId = "", StateId = "";
            // The status stays null when the request failed
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {

                        if (getStatus.equals("true")) {
                            // The three lists are cleared in place, and CityNames is the same list
                            // the previous dropdown adapter wraps, so the old adapter briefly sees
                            // an empty list until the new one is set.
                            CityNames.clear();
                            CityIds.clear();
                            CitySpecificStateIds.clear();

                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    CityName = jObj.getString("AddressValue");
                                    StateId = jObj.getString("StateId");
                                    CityId = jObj.getString("CityId");

                                    // Rows are deduplicated by CityId: a repeated id is skipped
                                    // entirely, so the first name and state for that id win and
                                    // the three lists stay aligned. Example: ids 7, 9, 7 produce
                                    // two entries.
                                    if (!CityIds.contains(CityId)) {
                                        CityIds.add(CityId);
                                        CityNames.add(CityName);
                                        CitySpecificStateIds.add(StateId);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivitySearchCandidate.this,
                                    R.layout.simple_autocomplete_item, CityNames);

                            ed_city.setAdapter(dataAdapter);
                            dataAdapter.notifyDataSetChanged();

                            // The dropdown is forced open even when no rows were added, since the
                            // adapter is always replaced after a successful status.
                            ed_city.showDropDown();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
