/*
 * Runs a job search screen: the user types a skill, a city and an area into three auto-complete
 * fields, and a search posts them to the shared service URL and lists the matching jobs. Each
 * field's text watcher starts its own lookup task for suggestions, cancelling the one before it,
 * and picking a suggestion trims the field text at a dash. GetJobPostedByMe reads the activity's
 * tagName, city and area fields and fills arrayList, which AdapterSearchJobs wraps and renders as
 * rows with tappable tag chips. Tapping a chip puts its name in the skill field and reruns the
 * search with it.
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
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.JobSearch;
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

public class ActivitySearchJobs extends AppCompatActivity {

    NetworkManager networkManager;
    AutoCompleteTextView ed_skills,ed_city,ed_area;
    ListView listview;
    Button btsearch;
    TextView tvNoData;
    LinearLayout llimgVisibility,llsearch;
    ImageView iv_show,iv_hide;

    LabelText labelText;

    /**
     * tagName, city and area are the query values GetJobPostedByMe sends; each caller sets them
     * before starting that task.
     */
    String tagName,tagId,city,area,skill;
    /**
     * The same country id goes into the job search and into both place lookups, so all of them are
     * limited to one country.
     */
    String CountryId = "5634274459906208317";

    /**
     * The one list object that every AdapterSearchJobs built here wraps; it is cleared and
     * refilled in place, never replaced, so notifying the current adapter shows its latest
     * contents.
     */
    ArrayList<JobSearch> arrayList = new ArrayList<>();
    ArrayList<String> arrayListTagName = new ArrayList<>();

    /**
     * True from a skill lookup's onPreExecute until its onPostExecute ends; a cancelled task never
     * reaches onPostExecute, so it stays true then.
     */
    boolean is_auto_complete_api_calling = false;

    /**
     * Replaced with a new list on each successful skill response, so an adapter set earlier keeps
     * pointing at the older list.
     */
    ArrayList<String> arr_skills_autocomplete = new ArrayList<String>();

    /**
     * CityIds, CitySpecificStateIds and whichever of CityNames or AreaNames was filled last are
     * kept index-aligned: entry i of each belongs to the same response row.
     */
    ArrayList<String> CityNames = new ArrayList<String>();
    ArrayList<String> AreaNames = new ArrayList<String>();
    ArrayList<String> CityIds = new ArrayList<String>();
    ArrayList<String> CitySpecificStateIds = new ArrayList<String>();

    boolean isFirstTime = false;
    boolean isFirstTime_city = false;

    ArrayList<String> SkillNames = new ArrayList<String>();

    /**
     * Hold the text of the suggestion last tapped in each field; they are set on click only and
     * are not sent with the search.
     */
    String selected_skillName = "";
    String selected_cityName = "";
    String selected_areaName = "";

    /**
     * The last lookup started for each field, kept so the next keystroke or a suggestion click can
     * cancel it before its result arrives.
     */
    GETSkillAutoComplete getSkillAutoComplete;
    GETCityAutoComplete getCityAutoComplete;
    GETAreaAutoComplete getAreaAutoComplete;

    // form-encodes a value for the POST body
    static String encodeParam(String value) {
        try {
            // String.valueOf turns a null value into the text "null", so a field left null is sent
            // as that word rather than as an empty parameter.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Only reached if the platform lacks UTF-8; the raw value is sent unencoded instead.
            return String.valueOf(value);
        }
    }

    /**
     * Wires the three input fields, the search button and the action bar, and runs a search at
     * once if the starting intent carries a tag name.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_job);

        networkManager = new NetworkManager(this);
        labelText = new LabelText(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(labelText.getLabel("#SearchJobs#"));

        ed_skills = (AutoCompleteTextView) findViewById(R.id.ed_skills);
        ed_city = (AutoCompleteTextView) findViewById(R.id.ed_city);
        ed_area = (AutoCompleteTextView) findViewById(R.id.ed_area);
        listview = (ListView) findViewById(R.id.listview);
        tvNoData = (TextView) findViewById(R.id.tv_nodata);
        btsearch = (Button) findViewById(R.id.btsearch);
        llsearch = (LinearLayout) findViewById(R.id.ll_search);

        ed_skills.setHint(labelText.getLabel("#EnterSkillTagKeyword#"));
        ed_city.setHint(labelText.getLabel("#EnterCityName#"));
        ed_area.setHint(labelText.getLabel("#EnterArea#"));
        btsearch.setText(labelText.getLabel("#Search#"));

        if (getIntent().getExtras()!=null)
        {
            tagName = getIntent().getExtras().getString("TagName");
        }
        // A tag name from the intent starts a search by skill alone; city and area are set to
        // empty first because encodeParam would otherwise send null as the text "null".
        if (tagName!=null && !tagName.equals(""))
        {
            ed_skills.setText(tagName);
            city = "";
            area = "";
            new GetJobPostedByMe().execute();
        }

        btsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCurrentFocus() is used directly, so this relies on some view holding focus
                // when the button is tapped.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                if (networkManager.isConnectedToInternet()) {
                    tagName = ed_skills.getText().toString().trim();
                    city = ed_city.getText().toString().trim();
                    area = ed_area.getText().toString().trim();
                    // A search needs at least one of the three trimmed fields to be non-empty; all
                    // three blank shows a prompt and sends nothing.
                    if (tagName.equalsIgnoreCase("") && city.equalsIgnoreCase("") && area.equalsIgnoreCase(""))
                    {
                        Toast.makeText(getApplicationContext(), "Please fill to get result", Toast.LENGTH_SHORT).show();
                    }else {
                        new GetJobPostedByMe().execute();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
                }

            }
        });

        ed_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (isFirstTime_city) {
                    // skip one change notification while the flag is set
                    isFirstTime_city = false;
                } else {
                    // Clearing the field starts no lookup, so the last suggestions stay on the
                    // adapter.
                    if (editable.length() > 0) {
                        // Cancelling with cancel(true) stops the earlier task from reaching
                        // onPostExecute, so an older, slower response can't overwrite the
                        // suggestions for the newer text.
                        if (getCityAutoComplete != null)
                            getCityAutoComplete.cancel(true);
                        getCityAutoComplete = new GETCityAutoComplete(editable.toString());
                        getCityAutoComplete.execute();
                    }
                }
            }
        });

        //listener to check a value is selected from dropdownlist onclick of an item
        ed_city.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // The name is read from the adapter at the clicked position. The size check
                // skips the body when no lookup has filled the list yet.
                if (CityNames.size()>0) {
                    selected_cityName = parent.getItemAtPosition(position).toString();
                    ed_city.dismissDropDown();
                    if (getCityAutoComplete != null)
                        getCityAutoComplete.cancel(true);
                    if (ed_city.getText().toString().contains("-")) {
                        String[] arr_city = ed_city.getText().toString().split("\\-");
                        String City_Name = arr_city[0];
                        ed_city.setText(City_Name);
                    } else {
                        ed_city.setText(ed_city.getText().toString());
                    }
                    // The setText above fires this field's text watcher, which starts a fresh
                    // lookup and stores it in getCityAutoComplete; this second cancel stops that
                    // lookup so the drop-down does not reopen for the picked name.
                    getCityAutoComplete.cancel(true);
                }
            }
        });

        ed_area.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // All three watchers share isFirstTime_city, so setting it suppresses the next
                // change in whichever field changes first, not only the city field.
                if (isFirstTime_city) {
                    // skip one change notification while the flag is set
                    isFirstTime_city = false;
                } else {
                    if (editable.length() > 0) {
                        if (getAreaAutoComplete != null)
                            getAreaAutoComplete.cancel(true);
                        getAreaAutoComplete = new GETAreaAutoComplete(editable.toString());
                        getAreaAutoComplete.execute();
                    }
                }
            }
        });

        //listener to check a value is selected from dropdownlist onclick of an item
        ed_area.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // The name is read from the area adapter at the clicked position.
                if (AreaNames.size()>0) {
                    selected_areaName = parent.getItemAtPosition(position).toString();
                    ed_area.dismissDropDown();
                    if (getAreaAutoComplete != null)
                        getAreaAutoComplete.cancel(true);
                    // Unlike the city and skill fields, the area field keeps the part after the
                    // first dash: "North-Town" becomes "Town". Text with a dash but nothing after
                    // it would leave no second element.
                    if (ed_area.getText().toString().contains("-")) {
                        String[] arr_area_city = ed_area.getText().toString().split("\\-");
                        String area_Name = arr_area_city[1];
                        ed_area.setText(area_Name);
                    } else {
                        ed_area.setText(ed_area.getText().toString());
                    }
                    // Cancels the lookup that the setText above started through the area watcher.
                    getAreaAutoComplete.cancel(true);
                }
            }
        });

        ed_skills.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                // The skill adapter is built from arr_skills_autocomplete.
                if (arr_skills_autocomplete.size()>0) {
                    selected_skillName = parent.getItemAtPosition(position).toString();
                    ed_skills.dismissDropDown();
                    if (getSkillAutoComplete != null)
                        getSkillAutoComplete.cancel(true);
                    // Keeps the text before the first dash, as for the city field.
                    if (ed_skills.getText().toString().contains("-")) {
                        String[] arr_skill = ed_skills.getText().toString().split("\\-");
                        String skill_Name = arr_skill[0];
                        ed_skills.setText(skill_Name);
                    } else {
                        ed_skills.setText(ed_skills.getText().toString());
                    }
                    // Cancels the lookup that setText just started through the skill watcher.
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
                if (isFirstTime_city) {
                    // skip one change notification while the flag is set
                    isFirstTime_city = false;
                } else {
                    // Each non-empty edit, including those from setText in a suggestion or tag
                    // click, sends a new skill lookup.
                    if (s.length() > 0) {
                        if (getSkillAutoComplete != null)
                            getSkillAutoComplete.cancel(true);
                        getSkillAutoComplete = new GETSkillAutoComplete(s.toString());
                        getSkillAutoComplete.execute();
                    }
                }
            }
        });
    }

    /**
     * Tracks whether the search panel is shown: 0 hidden, 1 shown; each tap on the search item
     * flips it.
     */
    private int flag = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The filter item from the shared menu is hidden here, leaving the search toggle and the
        // home button.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        menu.findItem(R.id.filter).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The action bar's up button just closes this screen.
            case android.R.id.home:
                finish();
                break;

            case R.id.search:
                if (flag == 0) {
                    flag = 1;
                    llsearch.setVisibility(View.VISIBLE);
                } else {
                    flag = 0;
                    llsearch.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Renders each JobSearch as one row; the skills field of a job is parsed into tag chips, and
     * tapping a chip reruns the outer activity's search.
     */
    public class AdapterSearchJobs extends BaseAdapter {

        ArrayList<JobSearch> arr_searchjobs = new ArrayList<>();
        ArrayList<String> arr_tags = new ArrayList<>();
        Context context;
        LayoutInflater inflater;
        NetworkManager networkManager;
        LabelText labelText;

        String[] tags;

        ProgressDialog progressDialog;

        /**
         * The list is kept by reference, so later changes to the activity's arrayList show up
         * after notifyDataSetChanged. The progress dialog is set up but not shown by any code
         * here.
         */
        public AdapterSearchJobs(ArrayList<JobSearch> arr_searchjobs, Context context) {
            this.arr_searchjobs = arr_searchjobs;
            this.context = context;
            inflater = LayoutInflater.from(context);
            labelText = new LabelText(context);
            networkManager = new NetworkManager(context);

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
        }

        @Override
        public int getCount() {
            return arr_searchjobs.size();
        }

        /**
         * Returns the position itself rather than the JobSearch, so callers of getItemAtPosition
         * on this list get an Integer.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row is inflated on every call and the passed-in view is not reused, so no state
         * carries over from an earlier row.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            Holder holder = new Holder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = mInflater.inflate(R.layout.item_searchjobs, viewGroup,false);

            holder.tv_title = (TextView) rowView.findViewById(R.id.tv_jobtitle);
            holder.tv_comp_name = (TextView) rowView.findViewById(R.id.tv_companyname_value);
            holder.tv_contactNo = (TextView) rowView.findViewById(R.id.tv_contactno);
            holder.tv_email = (TextView) rowView.findViewById(R.id.tv_email);
            holder.tv_jobdesc = (TextView) rowView.findViewById(R.id.tv_jobdescrip_value);
            holder.tv_postedBy = (TextView) rowView.findViewById(R.id.tv_postedBy);
            holder.tv_skillReq = (TextView) rowView.findViewById(R.id.tv_jobskills);
            holder.tv_website = (TextView) rowView.findViewById(R.id.tv_website);
            holder.predicateLayoutTags = (PredicateLayout) rowView.findViewById(R.id.lltags);
            holder.llParentlayout = (LinearLayout) rowView.findViewById(R.id.llParentlayout);

            holder.tv_lb_comp_name = (TextView) rowView.findViewById(R.id.tv_companyname);
            holder.tv_lb_contactNo = (TextView) rowView.findViewById(R.id.tvheading_contactno);
            holder.tv_lb_email = (TextView) rowView.findViewById(R.id.tv_headingemail);
            holder.tv_lb_website = (TextView) rowView.findViewById(R.id.tvwebsite);
            holder.tv_lb_jobdesc = (TextView) rowView.findViewById(R.id.tv_jobdescrip);
            holder.tv_lb_postedBy = (TextView) rowView.findViewById(R.id.tvheading_postedBy);

            holder.tv_lb_comp_name.setText(labelText.getLabel("#CompanyName#")+":");
            holder.tv_lb_contactNo.setText(labelText.getLabel("#ContactNo#")+":");
            holder.tv_lb_email.setText(labelText.getLabel("#Email#")+":");
            holder.tv_lb_website.setText(labelText.getLabel("#Website#")+":");
            holder.tv_lb_jobdesc.setText(labelText.getLabel("#JobDescription#")+":");
            holder.tv_lb_postedBy.setText(labelText.getLabel("#PostedBy#")+":");
            holder.tv_skillReq.setText(labelText.getLabel("#Skills#")+":");

            // An empty tag string hides both the skills label and the chip area; getTagName() must
            // not return null here.
            if (arr_searchjobs.get(position).getTagName().equals(""))
            {
                holder.tv_skillReq.setVisibility(View.GONE);
                holder.llParentlayout.setVisibility(View.GONE);
            }else {
                ArrayList<String> tagname = new ArrayList<>();
                ArrayList<String> tagid = new ArrayList<>();

                // Example: "12:Java,15:Android," loses its trailing comma, splits into "12:Java"
                // and "15:Android", and each splits at the colon into id 12 / name Java and id 15
                // / name Android.
                final String[] tagArr = arr_searchjobs.get(position).getTagName().replaceAll(",$", "").split("\\,");
                for (int i=0;i<tagArr.length;i++)
                {
                    String[] tags_arr = tagArr[i].split(":");
                    // Entries without exactly one colon, such as "Java" or "a:b:c", are skipped,
                    // so the id and name lists stay the same length.
                    if (tags_arr.length==2){
                        tagid.add(tags_arr[0]);
                        tagname.add(tags_arr[1]);
                    }
                }
                holder.llParentlayout.setVisibility(View.VISIBLE);
                // Only the names become chips; the parsed ids are built but not passed on.
                addTagsLayout(holder.predicateLayoutTags, tagname);
            }


            holder.tv_title.setText(arr_searchjobs.get(position).getJobTitle());
            holder.tv_comp_name.setText(arr_searchjobs.get(position).getCompanyName());
            holder.tv_contactNo.setText(arr_searchjobs.get(position).getContactNo());
            holder.tv_email.setText(arr_searchjobs.get(position).geteMailAddress());
            holder.tv_jobdesc.setText(arr_searchjobs.get(position).getJobDescription());

            holder.tv_postedBy.setText(arr_searchjobs.get(position).getProviderName());
            holder.tv_website.setText(arr_searchjobs.get(position).getWebsite());

            // The holder is attached to the row, but getView never reads it back.
            rowView.setTag(holder);
            return rowView;
        }

        /**
         * Rebuilds the chip container from scratch, one inflated text view per name, with the name
         * stored as the view's tag for the click handler.
         */
        void addTagsLayout(PredicateLayout predicateLayoutTags, ArrayList<String> tagname) {
            try {

                // Removing old chips first means rows never show chips from an earlier render.
                predicateLayoutTags.removeAllViews();
                for (int i = 0; i < tagname.size(); i++) {

                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View tempview = inflater.inflate(R.layout.simple_txt, null);
                    TextView t = (TextView) tempview.findViewById(R.id.filter);
                    ImageView imageView = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                    imageView.setVisibility(View.GONE);

                    final int index = ("" + i).lastIndexOf(':');
                    t.setText(tagname.get(i));
                    t.setSingleLine(true);
                    t.setTag(tagname.get(i));

                    // A tap puts the tag in the skill field, which fires that field's watcher and
                    // a new skill lookup, then runs the search with this tag while city and area
                    // keep their last values.
                    t.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context, v.getTag().toString(),Toast.LENGTH_SHORT).show();
                            ed_skills.setText(v.getTag().toString());
                            tagName = v.getTag().toString();
                            new GetJobPostedByMe().execute();
                        }
                    });
                    predicateLayoutTags.addView(tempview, new ViewGroup.LayoutParams(2, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // function to convert date into dd MMM yyyy format
        public String parseDateToddMMyyyy(String time) {
            // Parsing uses the default locale and the 12-hour "hh" field; if the input doesn't
            // match, the catch below leaves str null and null is returned.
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

        /**
         * Row view references filled once per getView call; tv_lb_skillReq is declared but never
         * looked up.
         */
        class Holder
        {
            TextView tv_title,tv_jobdesc,tv_postedBy,tv_comp_name,tv_contactNo,tv_email,
                    tv_website,tv_skillReq,tv_lb_comp_name,tv_lb_contactNo,tv_lb_email,
                    tv_lb_jobdesc,tv_lb_postedBy,tv_lb_website,tv_lb_skillReq;

            LinearLayout llParentlayout;

            PredicateLayout predicateLayoutTags;
        }

    }

    /**
     * Posts the search for the current tagName, city and area, then replaces arrayList with the
     * rows from the response and shows or hides the no-data label.
     */
    public class GetJobPostedByMe extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {

            // Trimming here throws if tagName is null, so every caller sets it before execute:
            // from the intent, the skill field or a tapped tag.
            tagName = tagName.trim();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Page 1 with up to 1000 items per page, so a single request returns at most 1000
            // jobs. Place ids are sent as 0 and places go by name only.
            String urlParameters = "Action=searchjobs" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id +
                    "&PageNo=1" +
                    "&ItemPerPage=1000" +
                    "&TagName=" + encodeParam(tagName)+
                    "&TagId=0"+
                    "&CountryId="+CountryId +
                    "&StateId=0"+
                    "&CityId=0"+
                    "&CityName=" + encodeParam(city)+
                    "&AreaId=0" +
                    "&AreaName="+encodeParam(area);
            System.out.println("searchjobs urlParameters = " + urlParameters);
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                // The form body is written with writeBytes, which keeps only the low byte of each
                // char; this is fine because encodeParam leaves only ASCII in the values.
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                // Any other status code leaves getStatus at its empty default, so onPostExecute
                // parses nothing.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    final StringBuilder stringBuilder = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("searchjobs Response == " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // A body without a "status" key throws JSONException here, which is caught and
                    // leaves getStatus empty.
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e2) {
                e2.printStackTrace();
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
            // Clearing happens before any check, so a failed or non-"true" response empties the
            // list; the notify at the end then shows an empty list on the current adapter.
            arrayList.clear();
            // getStatus() here is AsyncTask's own status method, distinct from the string field of
            // the same name tested next.
            if (getStatus() != null) {
                if (getStatus.equals("true")) {
                    try {
                        data = jsonObject.getJSONObject("data");
                        if (getStatus.equals("true")) {

                            JSONArray jsonArraySkills = data.getJSONArray("dtData");
                            for (int i = 0; i < jsonArraySkills.length(); i++) {
                                // One missing key in any row throws out of the whole loop into the
                                // catch below; rows added before it stay in arrayList, and no new
                                // adapter is set.
                                JSONObject jObj = new JSONObject(jsonArraySkills.get(i).toString());
                                String RowNum = jObj.getString("RowNo");
                                String ProviderProfileID = jObj.getString("ProviderProfileId");
                                String JobPostId = jObj.getString("JobPostId");
                                String ProviderName = jObj.getString("ProviderName");
                                String CompanyName = jObj.getString("CompanyName");
                                String ContactNo = jObj.getString("ContactNo");
                                String eMailAddress = jObj.getString("eMailAddress");
                                String Website = jObj.getString("Website");
                                String JobDescription = jObj.getString("JobDescription");
                                String JobTitle = jObj.getString("jobTitle");
                                String JobPostCompanyNameTagId = jObj.getString("JobPostCompanyNameTagId");
                                String PostedDate = jObj.getString("PostedDate");
                                String TagName = jObj.getString("TagName");

                                JobSearch jobSearch = new JobSearch(RowNum, ProviderProfileID,
                                        JobPostId, ProviderName, CompanyName, ContactNo,
                                        eMailAddress, Website, JobDescription, JobTitle,
                                        PostedDate, TagName, JobPostCompanyNameTagId);

                                arrayList.add(jobSearch);
                            }
                            // A new adapter is set for each successful response; it wraps the same
                            // arrayList object as any earlier one.
                            AdapterSearchJobs adapterSearchJobs = new AdapterSearchJobs(arrayList, ActivitySearchJobs.this);
                            listview.setAdapter(adapterSearchJobs);
                            // The no-data label is only toggled on this success path, so after a
                            // failure it keeps its last state.
                            if (arrayList.size()==0)
                            {
                                tvNoData.setVisibility(View.VISIBLE);
                            }else {
                                tvNoData.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Covers the paths that set no new adapter, so a list emptied by the clear above is
            // redrawn.
            if (listview.getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches skill tag suggestions for the typed text and, when any come back, installs them as
     * the skill field's drop-down adapter.
     */
    public class GETSkillAutoComplete extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        JSONObject data = null;
        String Search_Text = "";

        public GETSkillAutoComplete(String SearchText){
            this.Search_Text = SearchText;
        }

        @Override
        protected void onPreExecute() {
            is_auto_complete_api_calling = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Posts the typed text as SearchText with the shared service id and device id.
            String urlParameters = "Action=getjobtagcommonsearch" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id +
                    "&SearchText=" + encodeParam(Search_Text);
            System.out.println("auto complete searchbusiness urlParameters = " + urlParameters);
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
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    final StringBuilder stringBuilder = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("loadmoresearchbusiness Response == " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e2) {
                e2.printStackTrace();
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
            if (getStatus() != null) {
                if (getStatus.equals("true")) {
                    try {
                        data = jsonObject.getJSONObject("data");
                        if (getStatus.equals("true")) {
                            jsonArray = data.getJSONArray("dtData");
                            // A new list each time: an adapter set by an earlier response keeps
                            // its own list, and the click handler checks this new one.
                            arr_skills_autocomplete = new ArrayList<String>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String TagName = jObj.getString("TagName");
                                    // Names are appended to arr_skills_autocomplete. Each response
                                    // starts a new list, so it holds only the names of this
                                    // response.
                                    arr_skills_autocomplete.add(TagName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // An empty result leaves the previous adapter in place, so the old
                                // suggestions still show while arr_skills_autocomplete is empty.
                                if (arr_skills_autocomplete.size() > 0) {
                                    ArrayAdapter<String> saerchadapter = new ArrayAdapter<String>(ActivitySearchJobs.this, R.layout.autocomplete_item, arr_skills_autocomplete);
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
            }
            // Reached after both success and failure, but not for a cancelled task.
            is_auto_complete_api_calling = false;
        }
    }

    /**
     * Fetches city suggestions for the typed text within CountryId, drops rows whose city id
     * repeats, and opens the drop-down with the names.
     */
    public class GETCityAutoComplete extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;
        JSONArray jsonArray;
        /**
         * Starts null, unlike the skill task's field; "true".equals below handles that, and a
         * failed request keeps it null.
         */
        String getStatus;
        JSONObject data = null;
        String SearchText;

        public GETCityAutoComplete(String SearchText){
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Sends the lookup action with SearchText and CountryId; GETAreaAutoComplete sends
            // exactly the same parameters.
            String urlParameters = "Action=getcityautocompletewithcountry"
                    +"&WSParam="+ Constant.WsParam
                    +"&DeviceId="+Constant.device_id
                    +"&SearchText="+encodeParam(SearchText)
                    +"&CountryId="+CountryId;
            System.out.println("Get Search URL-->"+urlParameters);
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
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    final StringBuilder stringBuilder = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("Get city autocomplete==>" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e2) {
                e2.printStackTrace();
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
            if (getStatus() != null) {
                if ("true".equals(getStatus)) {
                    try {
                        if (getStatus.equals("true"))
                        {
                            // The three lists are cleared and refilled together so their indexes
                            // stay aligned.
                            CityNames.clear();
                            CityIds.clear();
                            CitySpecificStateIds.clear();

                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String CityName = jObj.getString("AddressValue");
                                    String StateId = jObj.getString("StateId");
                                    String CityId = jObj.getString("CityId");

                                    // Dedup is by city id: if two rows carry id 7, only the first
                                    // row's name and state id are kept.
                                    if (!CityIds.contains(CityId)) {
                                        CityIds.add(CityId);
                                        CityNames.add(CityName);
                                        CitySpecificStateIds.add(StateId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The adapter wraps CityNames itself, so the item-click check on
                            // CityNames.size() sees the same list the drop-down shows.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivitySearchJobs.this,R.layout.simple_autocomplete_item,CityNames);
                            ed_city.setAdapter(dataAdapter);
                            dataAdapter.notifyDataSetChanged();

                            // Opens the drop-down without waiting for the field's own filtering
                            // threshold.
                            ed_city.showDropDown();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends the same place lookup as the city task, but fills AreaNames and drives the area
     * field's drop-down.
     */
    public class GETAreaAutoComplete extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus;
        JSONObject data = null;
        String SearchText;

        public GETAreaAutoComplete(String SearchText){
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            String urlParameters = "Action=getcityautocompletewithcountry"
                    +"&WSParam="+ Constant.WsParam
                    +"&DeviceId="+Constant.device_id
                    +"&SearchText="+encodeParam(SearchText)
                    +"&CountryId="+CountryId;
            System.out.println("Get Search URL-->"+urlParameters);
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
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    final StringBuilder stringBuilder = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("Get city autocomplete==>" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e2) {
                e2.printStackTrace();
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
            if (getStatus() != null) {
                if ("true".equals(getStatus)) {
                    try {
                        if (getStatus.equals("true"))
                        {
                            // CityIds and CitySpecificStateIds are shared with the city task, so
                            // after an area lookup they hold the area rows' ids and no longer line
                            // up with CityNames.
                            AreaNames.clear();
                            CityIds.clear();
                            CitySpecificStateIds.clear();

                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String CityName = jObj.getString("AddressValue");
                                    String StateId = jObj.getString("StateId");
                                    String CityId = jObj.getString("CityId");

                                    // The same id-based dedup as the city task: a repeated city id
                                    // keeps only its first name.
                                    if (!CityIds.contains(CityId)) {
                                        CityIds.add(CityId);
                                        AreaNames.add(CityName);
                                        CitySpecificStateIds.add(StateId);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The area field's suggestions are the full place names returned here;
                            // a click then keeps the part after the dash.
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ActivitySearchJobs.this,R.layout.simple_autocomplete_item,AreaNames);
                            ed_area.setAdapter(dataAdapter);
                            dataAdapter.notifyDataSetChanged();

                            ed_area.showDropDown();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
