/*
 * Builds a search screen with three ways to start a business search: a text box with suggestions
 * from the server, a grid of tag images, and a list of categories whose subcategory tags appear as
 * tappable chips. Three AsyncTask subclasses post form-encoded requests to Constant.newUrl, then
 * turn the JSON reply into lists on the UI thread, and two BaseAdapter subclasses render those
 * lists. Each search path ends the same way: it writes the chosen text to Constant.SearchText,
 * sets FragmentSearchBusiness.resume_without_changes to true and starts
 * MainActivityNavigationHomeMinister with the text as an extra. The category tree is held in a
 * static list, so once it is filled, later instances of this activity reuse it instead of fetching
 * it again.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.Fragments.FragmentSearchBusiness;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.CustomAutoCompleteTextView;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.PredicateLayout;
import com.calrovex.homeminister.classes.TopCategories;
import com.squareup.picasso.Picasso;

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

public class ActivityCategorySearchOptionMenu extends AppCompatActivity {
    /**
     * Tag tiles for the grid. GetTopCat clears this list before each fetch and fills it in
     * onPostExecute, and Adapter_Grid is handed this same list.
     */
    ArrayList<TopCategories> arr_top_cat = new ArrayList();
    /**
     * Suggestion names for the search box. AutocompleteGETMyBusiness empties it when a request
     * starts and refills it from the reply without repeats. The search button and the suggestion
     * click also empty it before leaving the screen.
     */
    ArrayList<String> arr_autocompletebusinessname = new ArrayList();
    NetworkManager networkManager;
    LabelText labelText;
    LinearLayout ll_searchtext;
    /**
     * progressDialog covers the category fetch. progressDialog1 covers the tag-image fetch and is
     * shown only when the category list is already cached, so at start only one of the two
     * appears.
     */
    ProgressDialog progressDialog, progressDialog1;
    CustomAutoCompleteTextView filter;
    /**
     * The suggestion request started most recently, if any. It is kept so the next edit can cancel
     * it before starting another.
     */
    AutocompleteGETMyBusiness autocompleteGETMyBusiness;

    /**
     * Adapter over arr_autocompletebusinessname. A new one replaces it each time a reply yields at
     * least one name.
     */
    ArrayAdapter<String> dataAdapter;

    ImageView iv_search, cancel;
    GridView grid;
    ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_search);

        networkManager = new NetworkManager(this);
        labelText = new LabelText(this);

        getSupportActionBar().setTitle(labelText.getLabel("#Search#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both dialogs are non-cancelable, so the user cannot dismiss them by tapping outside.
        // Each one closes only when its task's onPostExecute cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));

        progressDialog1 = new ProgressDialog(this);
        progressDialog1.setCancelable(false);
        progressDialog1.setMessage(labelText.getLabel("#PleaseWait#"));

        listView = (ListView) findViewById(R.id.listView);
        grid = (GridView) findViewById(R.id.grid);

        // Keeps the keyboard closed when the screen opens, so the grid and list are visible before
        // the user taps the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        filter = (CustomAutoCompleteTextView) findViewById(R.id.filter);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        cancel = (ImageView) findViewById(R.id.cancel);
        ll_searchtext = (LinearLayout) findViewById(R.id.ll_searchtext);

        filter.setHint(labelText.getLabel("#SearchProductService#"));
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The cancel icon shows only while the box holds text. Here s and the field's text
                // are the same, so an empty box hides it.
                if (!s.toString().equalsIgnoreCase("") && !filter.getText().toString().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                } else {
                    cancel.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s is the text after this edit, so the request carries the current contents. It
                // only starts once that text has at least two characters.
                if (s.length() > 1) {
                    if (networkManager.isConnectedToInternet()) {
                        if (autocompleteGETMyBusiness != null) {
                            // cancel(true) also stops the older task's onPostExecute from running.
                            // An older, slower reply therefore cannot replace the suggestions for
                            // the newer text.
                            autocompleteGETMyBusiness.cancel(true);
                        }
                        autocompleteGETMyBusiness = new AutocompleteGETMyBusiness(s.toString());
                        autocompleteGETMyBusiness.execute();
                    } else {
                        // With no connection, this toast appears on every edit that leaves two or
                        // more characters.
                        Toast.makeText(ActivityCategorySearchOptionMenu.this, "No internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is closed before anything else, even when the box is empty and no
                // search follows.
                inputManager.hideSoftInputFromWindow(filter.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                // An empty box starts no search; the click only closes the keyboard.
                if (!filter.getText().toString().equals("")) {
                    Constant.SearchText = filter.getText().toString();
                    filter.clearFocus();
                    // Emptying the suggestion list here leaves the dropdown's data empty once the
                    // search screen opens.
                    if (arr_autocompletebusinessname.size() > 0 && arr_autocompletebusinessname != null) {
                        arr_autocompletebusinessname.clear();
                    }
                    // The flag is a static field of FragmentSearchBusiness. Every path out of this
                    // screen in this class sets it to true: search button, suggestion, chip, grid
                    // tile, Up and Back.
                    FragmentSearchBusiness.resume_without_changes = true;

                    Intent i = new Intent(ActivityCategorySearchOptionMenu.this, MainActivityNavigationHomeMinister.class);
                    // The first extra names the mode for the target screen and the second carries
                    // the query. Each search path in this class sets the same two extras.
                    i.putExtra("FromMyBusiness", "SearchBusiness");
                    i.putExtra("SearchText", Constant.SearchText);
                    startActivity(i);
                }
            }
        });

        filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // By the time this listener runs, the picked suggestion has already been written
                // into filter, so its text is the chosen tag name.
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                Constant.SearchText = filter.getText().toString();
                filter.dismissDropDown();
                filter.clearFocus();
                if (arr_autocompletebusinessname.size() > 0 && arr_autocompletebusinessname != null) {
                    arr_autocompletebusinessname.clear();
                }
                FragmentSearchBusiness.resume_without_changes = true;

                Intent i = new Intent(ActivityCategorySearchOptionMenu.this, MainActivityNavigationHomeMinister.class);
                i.putExtra("FromMyBusiness", "SearchBusiness");
                i.putExtra("SearchText", Constant.SearchText);
                startActivity(i);
            }
        });

        // Tag images are fetched on every creation while online, unlike the category list below.
        if (networkManager.isConnectedToInternet()) {
            new GetTopCat().execute();
        }

        // arr_main_cat_api is static, so a list filled by an earlier instance is bound straight
        // away, with no category request and no dialog. Only an empty cache triggers
        // GetBusinessExamples.
        if (arr_main_cat_api.size() > 0) {
            Adapter_MainCategories adapter_mainCategories = new Adapter_MainCategories(arr_main_cat_api);
            listView.setAdapter(adapter_mainCategories);
        } else {
            if (networkManager.isConnectedToInternet()) {
                new GetBusinessExamples().execute();
            } else {
                // Offline with an empty cache, the category list stays blank; nothing in this
                // class retries later.
                Toast.makeText(this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back: it sets the flag and finishes the activity.
                FragmentSearchBusiness.resume_without_changes = true;
                finish();
                break;
            case R.id.menu_search:
                // Shows or hides the search bar row. The menu item that fires this is made
                // invisible in onCreateOptionsMenu.
                if (ll_searchtext.getVisibility() == View.VISIBLE) {
                    ll_searchtext.setVisibility(View.GONE);
                } else {
                    ll_searchtext.setVisibility(View.VISIBLE);
                }
                break;
        }
        // super is called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills ll_parent with one PredicateLayout per subcategory: a bold gray heading chip with the
     * subcategory name, a divider view, then one chip per tag name, plus a spacer row between
     * subcategories. Adapter_MainCategories.getView calls it each time a row is built, so the
     * chips are rebuilt on every call. Tapping a heading or tag chip starts a search for that
     * chip's own text.
     */
    public void addTagsLayout(Context context, LinearLayout ll_parent, ArrayList<SubCat> arrayList_sub) {

        for (int position = 0; position < arrayList_sub.size(); position++) {

            // Rebuilt for each subcategory, holding one InfoRowdata per usable tag.
            ArrayList<InfoRowdata> arr_new = new ArrayList<>();

            // Tags come as comma-separated "id:name" pairs; only the name part is shown
            if (arrayList_sub.get(position).getTags().contains(",")) {

                // Example: tags "12:Plumber, 13:Electrician" split into "12:Plumber" and "
                // 13:Electrician". The colon split below then yields "Plumber" and "Electrician"
                // after trimming.
                String[] arr = arrayList_sub.get(position).getTags().toString().split(",");

                for (int k = 0; k < arr.length; k++) {
                    String[] tags_arr = arr[k].toString().split(":");
                    // Only pieces with exactly one colon are kept. A piece like "Plumber" with no
                    // colon, or "1:a:b" with two colons, is dropped without notice.
                    if (tags_arr.length == 2) {

                        arr_new.add(new InfoRowdata(false, arrayList_sub.get(position).getMaincatname(), arrayList_sub.get(position).getSubcatname(), "", tags_arr[1].toString().trim(), arrayList_sub.get(position).getSubcat_masterid()));
                        System.out.println("arr_new multipleobj= " + tags_arr[1].toString());
                    }
                }

            } else {
                // Without a comma, the whole string is treated as one pair. An empty tags string
                // splits to a single empty piece and adds nothing.
                String[] tags_arr = arrayList_sub.get(position).getTags().toString().split(":");
                if (tags_arr.length == 2) {

                    arr_new.add(new InfoRowdata(false, arrayList_sub.get(position).getMaincatname(), arrayList_sub.get(position).getSubcatname(), "", tags_arr[1].toString().trim(), arrayList_sub.get(position).getSubcat_masterid()));
                    System.out.println("arr_new singleobj= " + tags_arr[1].toString());
                }
            }


            ViewGroup.LayoutParams linLayoutParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // One wrapping row per subcategory. It is added to ll_parent even when arr_new is
            // empty, in which case it stays empty.
            PredicateLayout predicateLayout = new PredicateLayout(this);
            predicateLayout.setLayoutParams(linLayoutParam);


            for (int i = 0; i < arr_new.size(); i++) {

                // The heading chip is added only before the first tag. A subcategory with no
                // usable tags therefore shows neither its name nor any chip.
                if (i == 0) {
                    View tempview = ((LayoutInflater) context.getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.simple_text_cat, null);

                    TextView t = (TextView) tempview.findViewById(R.id.filter);
                    ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                    widget_title_icon.setVisibility(View.GONE);
                    String txt = "" + i;
                    int p = txt.lastIndexOf(':');

                    t.setText(arr_new.get(i).getSubcat_name());
                    // The view tag holds the subcategory name, so the click handler reads the
                    // search text from the clicked view.
                    t.setTag(arr_new.get(i).getSubcat_name());
                    t.setTypeface(Typeface.DEFAULT_BOLD);
                    t.setSingleLine(true);
                    t.setTextColor(ContextCompat.getColor(this, R.color.black));
                    t.setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
                    t.setTag(arr_new.get(i).getSubcat_name());

                    t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the heading searches for the subcategory name itself rather
                            // than a tag.
                            Constant.SearchText = v.getTag().toString();
                            FragmentSearchBusiness.resume_without_changes = true;

                            Intent i = new Intent(ActivityCategorySearchOptionMenu.this, MainActivityNavigationHomeMinister.class);
                            i.putExtra("FromMyBusiness", "SearchBusiness");
                            i.putExtra("SearchText", v.getTag().toString());
                            startActivity(i);
                        }
                    });

                    predicateLayout.addView(tempview, new ViewGroup.LayoutParams(2, 0));

                    LayoutInflater layoutInflator_ = (LayoutInflater) context
                            .getApplicationContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    // A second copy of the chip layout, with its text and icon hidden and tv_view
                    // shown. It sits right after the heading as a divider.
                    View tempview_ = layoutInflator_.inflate(R.layout.simple_text_cat, null);
                    TextView t_ = (TextView) tempview_.findViewById(R.id.filter);
                    t_.setVisibility(View.GONE);
                    ImageView widget_title_icon_ = (ImageView) tempview_.findViewById(R.id.widget_title_icon);
                    widget_title_icon_.setVisibility(View.GONE);
                    View tv_view_ = (TextView) tempview_.findViewById(R.id.tv_view);
                    tv_view_.setVisibility(View.VISIBLE);

                    predicateLayout.addView(tempview_, new ViewGroup.LayoutParams(2, 0));
                }

                View tempview = ((LayoutInflater) context.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.simple_text_cat, null);


                TextView t = (TextView) tempview.findViewById(R.id.filter);
                ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                widget_title_icon.setVisibility(View.GONE);
                String txt = "" + i;
                int p = txt.lastIndexOf(':');
                // Tag chips show the name taken from after the colon, which InfoRowdata stores in
                // its Tags field.
                t.setText(arr_new.get(i).getTags());

                t.setSingleLine(true);
                t.setTag(arr_new.get(i).getTags());
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constant.SearchText = v.getTag().toString();
                        FragmentSearchBusiness.resume_without_changes = true;

                        Intent i = new Intent(ActivityCategorySearchOptionMenu.this, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness", "SearchBusiness");
                        i.putExtra("SearchText", v.getTag().toString());
                        startActivity(i);
                    }
                });
                predicateLayout.addView(tempview, new ViewGroup.LayoutParams(2, 0));
            }
            ll_parent.addView(predicateLayout);
            // A spacer row separates subcategories and the last one gets none, so n subcategories
            // get n-1 spacers.
            if (position != arrayList_sub.size() - 1) {
                View tempview = ((LayoutInflater) context.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.simple_text_cat, null);

                TextView t = (TextView) tempview.findViewById(R.id.filter);
                t.setVisibility(View.GONE);
                ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                widget_title_icon.setVisibility(View.GONE);
                View view_space = tempview.findViewById(R.id.view_space);
                view_space.setVisibility(View.VISIBLE);
                ll_parent.addView(tempview);
            }

        }

    }

    /**
     * Data for one chip row built by addTagsLayout: the subcategory and main category names, the
     * tag name and the subcategory's MasterCategoryId. addTagsLayout passes false for isclicked
     * and an empty BusinessTypeCategoryId, and reads only getSubcat_name and getTags.
     */
    public class InfoRowdata {
        public boolean isclicked = false;
        public String subcat_name, maincat_name, BusinessTypeCategoryId;
        String Tags;
        String subcat_masterid;

        public InfoRowdata(boolean isclicked, String maincat_name, String subcat_name, String businessTypeCategoryId, String Tags, String subcat_masterid) {
            this.isclicked = isclicked;
            this.subcat_name = subcat_name;
            this.maincat_name = maincat_name;
            this.BusinessTypeCategoryId = businessTypeCategoryId;
            this.Tags = Tags;
            this.subcat_masterid = subcat_masterid;
        }

        public String getSubcat_masterid() {
            return subcat_masterid;
        }

        public void setSubcat_masterid(String subcat_masterid) {
            this.subcat_masterid = subcat_masterid;
        }

        public String getSubcat_name() {
            return subcat_name;
        }

        public void setSubcat_name(String subcat_name) {
            this.subcat_name = subcat_name;
        }

        public String getMaincat_name() {
            return maincat_name;
        }

        public void setMaincat_name(String maincat_name) {
            this.maincat_name = maincat_name;
        }

        public String getTags() {
            return Tags;
        }

        public void setTags(String tags) {
            Tags = tags;
        }

        public String getBusinessTypeCategoryId() {
            return BusinessTypeCategoryId;
        }

        public void setBusinessTypeCategoryId(String businessTypeCategoryId) {
            BusinessTypeCategoryId = businessTypeCategoryId;
        }

        public boolean isIsclicked() {
            return isclicked;
        }

        public void setIsclicked(boolean isclicked) {
            this.isclicked = isclicked;
        }

        /**
         * Returns the same field as getSubcat_name; the two pairs of accessors both read and write
         * subcat_name.
         */
        public String getSubCatName() {
            return subcat_name;
        }

        public void setSubCatName(String subcat_name) {
            this.subcat_name = subcat_name;
        }

    }

    /**
     * Fetches the whole category table, groups it into main categories with their subcategories,
     * appends the result to the static arr_main_cat_api and binds it to listView. progressDialog
     * stays up from onPreExecute until the end of onPostExecute.
     */
    public class GetBusinessExamples extends AsyncTask<Void, Void, Void> {

        HttpURLConnection httpConnection;
        JSONObject jsonObject;
        String getStatus = "";
        String BusinessId = "";

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // This request always sends BusinessId "0".
            BusinessId = "0";
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            String urlParameters = "Action=getbusinesscategoriesforsearch" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessId=" + BusinessId;

            System.out.println("getbusinesscategories= " + urlParameters);
            try {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);

                dStream.flush();
                dStream.close();
                // getResponseCode sends the request and waits for the reply. Any code other than
                // 200 leaves getStatus empty, and onPostExecute then binds nothing.
                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = "";

                    // readLine drops the line breaks, so the JSON text is rebuilt on one line;
                    // this does not affect parsing.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("jsonString getbusinesscategories ==" + jsonString);

                    jsonObject = new JSONObject(jsonString);
                    // Only status is read on this thread; the rest of jsonObject is parsed on the
                    // UI thread in onPostExecute.
                    getStatus = jsonObject.getString("status");

                }
            } catch (IOException e) {
                // IO and JSON failures are only printed. getStatus stays "" and the list is left
                // as it was.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus() != null) {
                // Only the string "true" builds the list. The "" left by a failed request, or any
                // other status, falls through to cancelling the dialog.
                if (getStatus.equals("true")) {
                    try {
                        ArrayList<String> arr_only_main_cat_names_api = new ArrayList<>();
                        ArrayList<String> arr_only_main_cat_ids_api = new ArrayList<>();

                        // First pass: rows whose ParentMasterCategoryId is "0" are top-level
                        // categories. Their names and ids go into two lists that stay matched by
                        // index.
                        JSONArray dtData = jsonObject.getJSONArray("dtData");
                        for (int i = 0; i < dtData.length(); i++) {
                            JSONObject jsonObject = new JSONObject(dtData.get(i).toString());
                            String ParentMasterCategoryId = jsonObject.getString("ParentMasterCategoryId");
                            if (ParentMasterCategoryId.equalsIgnoreCase("0")) {
                                String MasterCategoryId = jsonObject.getString("MasterCategoryId");
                                String CategoryName;
                                // When Constant.LangaugeId is "1", the label comes from
                                // NativeCategoryName; otherwise it comes from CategoryName. Both
                                // passes use the same rule.
                                if (Constant.LangaugeId.equalsIgnoreCase("1")) {
                                    CategoryName = jsonObject.getString("NativeCategoryName");
                                } else {
                                    CategoryName = jsonObject.getString("CategoryName");
                                }
                                if (!arr_only_main_cat_ids_api.contains(CategoryName.trim())) {
                                    arr_only_main_cat_names_api.add(CategoryName.trim());
                                    arr_only_main_cat_ids_api.add(MasterCategoryId.trim());
                                }
                            }
                        }

                        // Second pass: for each top-level id, every row naming it as parent
                        // becomes a SubCat. Example: rows {MasterCategoryId 5, parent 0, "Home"}
                        // and {MasterCategoryId 9, parent 5, "Plumbing"} give a MainCat "Home"
                        // holding SubCat("Home", "Plumbing", tags, "9"). A row whose parent is
                        // itself a subcategory matches no top-level id and is not shown.
                        for (int j = 0; j < arr_only_main_cat_ids_api.size(); j++) {

                            ArrayList<SubCat> arr_all_sub_cat_api_ = new ArrayList<>();

                            String id = arr_only_main_cat_ids_api.get(j).toString();

                            // dtData is scanned once per top-level category, so the work grows as
                            // main categories times rows.
                            for (int i = 0; i < dtData.length(); i++) {
                                JSONObject jsonObject = new JSONObject(dtData.get(i).toString());
                                String ParentMasterCategoryId = jsonObject.getString("ParentMasterCategoryId");
                                if (ParentMasterCategoryId.equalsIgnoreCase(id)) {

                                    String CategoryName;
                                    if (Constant.LangaugeId.equalsIgnoreCase("1")) {
                                        CategoryName = jsonObject.getString("NativeCategoryName");
                                    } else {
                                        CategoryName = jsonObject.getString("CategoryName");
                                    }
                                    CategoryName = CategoryName.trim();

                                    String Tags = jsonObject.getString("Tags");
                                    String MasterCategoryId = jsonObject.getString("MasterCategoryId");
                                    arr_all_sub_cat_api_.add(new SubCat(arr_only_main_cat_names_api.get(j).toString().trim(), CategoryName, Tags, MasterCategoryId));
                                }
                            }
                            // Results are appended to the static list, not swapped in, and they
                            // stay after this activity finishes.
                            arr_main_cat_api.add(new MainCat(arr_only_main_cat_names_api.get(j).toString().trim(), arr_all_sub_cat_api_));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error, the categories added before it stay in
                        // arr_main_cat_api and are still bound below.
                        progressDialog.cancel();
                    }

                    Adapter_MainCategories adapter_mainCategories = new Adapter_MainCategories(arr_main_cat_api);
                    listView.setAdapter(adapter_mainCategories);
                }
            }
            // Reached after both the success and failure branches, so the dialog closes either
            // way.
            progressDialog.cancel();
        }
    }

    /**
     * One list row: a main category name and its subcategories, built in
     * GetBusinessExamples.onPostExecute.
     */
    static class MainCat {
        String maincat_name;
        ArrayList<SubCat> arr_all_sub_cat = new ArrayList<>();

        public MainCat(String maincat_name, ArrayList<SubCat> arr_all_sub_cat) {
            this.maincat_name = maincat_name;
            this.arr_all_sub_cat = arr_all_sub_cat;
        }

        public String getMaincat_name() {
            return maincat_name;
        }

        public void setMaincat_name(String maincat_name) {
            this.maincat_name = maincat_name;
        }

        public ArrayList<SubCat> getArr_all_sub_cat() {
            return arr_all_sub_cat;
        }

        public void setArr_all_sub_cat(ArrayList<SubCat> arr_all_sub_cat) {
            this.arr_all_sub_cat = arr_all_sub_cat;
        }
    }

    /**
     * A subcategory with its parent's name, its MasterCategoryId and the raw Tags string that
     * addTagsLayout splits into chips. The fields default to "", but the constructor sets all
     * four.
     */
    static class SubCat {

        String maincatname = "", subcatname = "", tags = "", subcat_masterid = "";

        public SubCat(String maincatname, String subcatname, String tags, String subcat_masterid) {
            this.maincatname = maincatname;
            this.subcatname = subcatname;
            this.tags = tags;
            this.subcat_masterid = subcat_masterid;
        }

        public String getSubcat_masterid() {
            return subcat_masterid;
        }

        public void setSubcat_masterid(String subcat_masterid) {
            this.subcat_masterid = subcat_masterid;
        }

        public String getMaincatname() {
            return maincatname;
        }

        public void setMaincatname(String maincatname) {
            this.maincatname = maincatname;
        }

        public String getSubcatname() {
            return subcatname;
        }

        public void setSubcatname(String subcatname) {
            this.subcatname = subcatname;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }
    }

    /**
     * Static, so the category tree lives on after the activity. onCreate binds it directly when it
     * is non-empty, and GetBusinessExamples only ever appends to it.
     */
    static ArrayList<MainCat> arr_main_cat_api = new ArrayList<>();

    /**
     * Renders each MainCat as a heading over its subcategory chips.
     */
    public class Adapter_MainCategories extends BaseAdapter {

        ArrayList<MainCat> arr_main_cat = new ArrayList<>();

        public Adapter_MainCategories(ArrayList<MainCat> arr_main_cat) {
            this.arr_main_cat = arr_main_cat;
        }

        @Override
        public int getCount() {
            System.out.println("size=== " + arr_main_cat.size());
            return arr_main_cat.size();
        }

        @Override
        public Object getItem(int i) {
            // Clicks in this class read view tags rather than looking items up by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so addTagsLayout
            // builds fresh chips into a fresh ll_parent each time.
            View row = View.inflate(ActivityCategorySearchOptionMenu.this, R.layout.item_category_search, null);
            TextView tvContent = (TextView) row.findViewById(R.id.tvContent);
            LinearLayout ll_parent = (LinearLayout) row.findViewById(R.id.ll_parent);

            tvContent.setText(arr_main_cat.get(position).getMaincat_name());
            tvContent.setTag(arr_main_cat.get(position).getMaincat_name());

            ArrayList<SubCat> arr_new = new ArrayList<>();

            arr_new = arr_main_cat.get(position).getArr_all_sub_cat();

            addTagsLayout(ActivityCategorySearchOptionMenu.this, ll_parent, arr_new);

            return row;
        }
    }

    /**
     * Fetches tag tiles (id, name, image link) from data.dtTags and binds them to the grid through
     * Adapter_Grid.
     */
    public class GetTopCat extends AsyncTask<Void, Void, Void> {

        HttpURLConnection httpConnection;
        JSONObject jsonObject;
        String getStatus = "";
        String BusinessId = "";

        @Override
        protected void onPreExecute() {
            // The dialog is shown only when the category list was cached. Otherwise
            // GetBusinessExamples is showing progressDialog at the same time.
            if (arr_main_cat_api.size() > 0) {
                progressDialog1.show();
            }
            // Cleared before the request so a repeated run does not append duplicates.
            arr_top_cat.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;

            // Unlike the category request, no BusinessId is sent here.
            String urlParameters = "Action=getdisplaytagimages" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id;

            System.out.println("GetTopCat= " + urlParameters);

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
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = "";

                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("jsonString GetTopCat ==" + jsonString);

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
                // Any status other than "true", including the "" left by a failed request, shows
                // the generic error toast.
                if (getStatus.equals("true")) {
                    try {

                        JSONObject jsonObject_ = jsonObject.getJSONObject("data");

                        JSONArray dtData = jsonObject_.getJSONArray("dtTags");
                        for (int i = 0; i < dtData.length(); i++) {

                            JSONObject jsonObject = new JSONObject(dtData.get(i).toString());

                            String TagId = jsonObject.getString("TagId");
                            String TagName = jsonObject.getString("TagName");
                            String TagImageLink = jsonObject.getString("TagImageLink");

                            TopCategories topCategories = new TopCategories(TagId, TagName, TagImageLink);
                            arr_top_cat.add(topCategories);
                        }

                        Adapter_Grid adapter_grid = new Adapter_Grid(arr_top_cat);
                        grid.setAdapter(adapter_grid);

                    } catch (Exception e) {
                        // The broad catch also covers a bad row. Tiles parsed before it are not
                        // bound, because the adapter is created only after the loop finishes.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ActivityCategorySearchOptionMenu.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                }

                // Dismissed only if onPreExecute showed it.
                if (progressDialog1.isShowing()) {
                    progressDialog1.cancel();
                }
            }
        }
    }

    /**
     * Renders each TopCategories entry as an image tile with its name; tapping the tile searches
     * for that name.
     */
    public class Adapter_Grid extends BaseAdapter {

        /**
         * Shadows the activity field of the same name; GetTopCat passes that same list in.
         */
        ArrayList<TopCategories> arr_top_cat = new ArrayList<>();

        public Adapter_Grid(ArrayList<TopCategories> arr_top_cat) {
            this.arr_top_cat = arr_top_cat;
        }

        @Override
        public int getCount() {
            System.out.println("size=== " + arr_top_cat.size());
            return arr_top_cat.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = View.inflate(ActivityCategorySearchOptionMenu.this, R.layout.grid_item, null);
            TextView tv = (TextView) row.findViewById(R.id.tv);
            ImageView iv = (ImageView) row.findViewById(R.id.iv);

            // Example: a shareUrl of "base" and an image path of "img.png" give "base/img.png".
            String FinalImagePath = Constant.shareUrl + "/" + arr_top_cat.get(position).getImagePath();
            System.out.println("FinalImagePath-->" + FinalImagePath);
            try {
                // Picasso loads the image asynchronously. fit() sizes the bitmap to iv, and the
                // default_biz drawable shows until the image arrives.
                Picasso.with(ActivityCategorySearchOptionMenu.this)
                        .load(FinalImagePath)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.default_biz)
                        .into(iv);
            } catch (Exception w) {
                w.printStackTrace();
            }
            tv.setText(arr_top_cat.get(position).getName());
            // The name is stored on the row so the click handler reads it from the clicked view
            // rather than from position.
            row.setTag(arr_top_cat.get(position).getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentSearchBusiness.resume_without_changes = true;
                    Constant.SearchText = view.getTag().toString();
                    Intent i = new Intent(ActivityCategorySearchOptionMenu.this, MainActivityNavigationHomeMinister.class);
                    i.putExtra("FromMyBusiness", "SearchBusiness");
                    i.putExtra("SearchText", view.getTag().toString());
                    startActivity(i);
                }
            });
            return row;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);


        MenuItem item = menu.findItem(R.id.menu_search);
        // The toggle item is hidden, so the search bar keeps the visibility set by the layout.
        item.setVisible(false);

        SpannableString spanString = new SpannableString(labelText.getLabel("#Search#"));
        int end = spanString.length();
        // RelativeSizeSpan scales the whole title to 3.5 times the normal text size.
        spanString.setSpan(new RelativeSizeSpan(3.5f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(spanString);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * One suggestion request for a fixed search string. The TextWatcher creates a new instance per
     * qualifying edit and cancels the previous one. The TagName values in the reply's data.dtData
     * rows fill the dropdown.
     */
    class AutocompleteGETMyBusiness extends AsyncTask<Void, Void, Void> {
        String SearchText;
        String getStatus;
        HttpURLConnection httpConnection = null;
        JSONObject jsonObject;
        JSONArray jsonArray;
        JSONObject data = null;

        public AutocompleteGETMyBusiness(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {
            // Clearing first and notifying the adapter empties the dropdown while the new request
            // is pending.
            if (arr_autocompletebusinessname != null) {
                arr_autocompletebusinessname.clear();
            }
            if (dataAdapter != null)
                dataAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;
            // The search text is user input, so it is form-encoded before being sent
            String encodedSearchText = SearchText;
            try {
                encodedSearchText = URLEncoder.encode(SearchText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String urlParameters = "Action=gettagsearchcombined" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id+ "&SearchText=" + encodedSearchText;
            System.out.println("professionautocomplete urlParameters -->" + urlParameters);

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
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = "";

                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("getcitylistforstate Response ==>" + jsonString);

                    jsonObject = new JSONObject(jsonString);
                    // Only status is read on this thread; the suggestion rows are parsed on the UI
                    // thread in onPostExecute.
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

            // getStatus is null until a 200 reply is parsed, so a failed request changes nothing
            // beyond the clearing in onPreExecute.
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = null;
                                try {
                                    // A bad row is skipped by its own catch, and the loop goes on
                                    // with the next one.
                                    jsonObject = new JSONObject(jsonArray.get(i).toString());

                                    String tagName = jsonObject.getString("TagName");

                                    // contains keeps each TagName only once, in reply order.
                                    if (!arr_autocompletebusinessname.contains(tagName)) {
                                        arr_autocompletebusinessname.add(tagName);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // With no names, the old dataAdapter stays set on filter. A new
                            // adapter is made only when there is something to show.
                            if (arr_autocompletebusinessname.size() > 0) {
                                dataAdapter = new ArrayAdapter<String>(ActivityCategorySearchOptionMenu.this, android.R.layout.simple_spinner_dropdown_item, arr_autocompletebusinessname);
                                filter.setAdapter(dataAdapter);
                                dataAdapter.notifyDataSetChanged();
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
    public void onBackPressed() {
        super.onBackPressed();
        // Back sets the same flag as the Up button.
        FragmentSearchBusiness.resume_without_changes = true;
        finish();
    }
}
