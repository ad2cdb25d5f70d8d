/*
 * Shows a search screen with a free-text box, a grid of featured tags and an expandable list of
 * business categories, and turns any choice into a business search in
 * MainActivityNavigationHomeMinister. onCreate wires the input listeners, then starts GetTopCat to
 * fill the grid and, unless the static category cache already holds children, GetBusinessExamples
 * to fill that cache and the expandable list. Typing starts AutocompleteGETMyBusiness, whose tag
 * names become the drop-down suggestions. All three background tasks POST form parameters to
 * Constant.newUrl and act on the JSON reply only when its "status" is "true". Every search path
 * stores the chosen text in Constant.SearchText, sets
 * FragmentSearchBusiness.resume_without_changes and passes the same text as the "SearchText"
 * extra.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCategoryExpandableOptionMenu extends AppCompatActivity {

    ExpandableListView listView;
    GridView grid;
    /**
     * Filled by GetTopCat and handed by reference to Adapter_Grid, so clearing or appending here
     * changes the grid's data directly.
     */
    ArrayList<TopCategories> arr_top_cat = new ArrayList<>();
    /**
     * progressDialog covers the category fetch and progressDialog1 covers the tag-grid fetch only
     * when the category cache already exists, so at start-up just one of them is shown.
     */
    ProgressDialog progressDialog, progressDialog1;
    LabelText labelText;
    /**
     * These three structures are static, so they outlive this activity instance and onCreate can
     * rebuild the list from them without a request. _listDataHeader and _listDataHeader_icons_path
     * are appended together, so icon i belongs to header i; _listDataChild maps each trimmed
     * header name to its child strings.
     */
    static ArrayList<String> _listDataHeader = new ArrayList<>();
    static ArrayList<String> _listDataHeader_icons_path = new ArrayList<>();
    static HashMap<String, ArrayList<String>> _listDataChild = new HashMap<>();
    CustomAutoCompleteTextView filter;
    LinearLayout ll_searchtext;
    ImageView iv_search, cancel;
    /**
     * Suggestion strings shown by dataAdapter; the adapter wraps this same list, so it is cleared
     * before each request and once a search is launched.
     */
    ArrayList<String> arr_autocompletebusinessname = new ArrayList<>();
    ArrayAdapter<String> dataAdapter;
    /**
     * The latest suggestion request, kept so it can be cancelled when newer text arrives.
     */
    AutocompleteGETMyBusiness autocompleteGETMyBusiness;
    NetworkManager networkManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_expandable);
        // Used before every request to check connectivity; offline paths show a toast instead of
        // starting a task.
        networkManager = new NetworkManager(ActivityCategoryExpandableOptionMenu.this);
        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#Search#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        // Both dialogs are non-cancellable, so only the task that showed them can close them.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog1 = new ProgressDialog(this);
        progressDialog1.setCancelable(false);
        progressDialog1.setMessage(labelText.getLabel("#PleaseWait#"));
        listView = (ExpandableListView) findViewById(R.id.listView);
        grid = (GridView) findViewById(R.id.grid);
        // Keeps the soft keyboard closed when the screen opens, even though the filter box is an
        // editable field that may take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        filter = (CustomAutoCompleteTextView) findViewById(R.id.filter);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        cancel = (ImageView) findViewById(R.id.cancel);
        ll_searchtext = (LinearLayout) findViewById(R.id.ll_searchtext);
        filter.setHint(labelText.getLabel("#SearchProductService#"));
        //region set visiblity of cancel button
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cancel icon is shown only when the new text is non-empty and hidden once the
                // box is cleared.
                if (!s.toString().equalsIgnoreCase("") && !filter.getText().equals(""))
                    cancel.setVisibility(View.VISIBLE);
                else
                    cancel.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // s holds the text after this edit; a request is started only when that
                // text has at least two characters.
                if (s.length() > 1) {
                    // Connectivity is checked on each qualifying edit, so typing while offline
                    // shows one toast per keystroke.
                    if (networkManager.isConnectedToInternet()) {
                        // Cancelling the older request matters because a cancelled AsyncTask gets
                        // onCancelled instead of onPostExecute, so a slow reply for earlier text
                        // cannot overwrite suggestions for the current text.
                        if (autocompleteGETMyBusiness != null)
                            autocompleteGETMyBusiness.cancel(true);
                        // A fresh task is made each time because an AsyncTask instance can be
                        // executed only once.
                        autocompleteGETMyBusiness = new AutocompleteGETMyBusiness(s.toString());
                        autocompleteGETMyBusiness.execute();
                    } else
                        Toast.makeText(ActivityCategoryExpandableOptionMenu.this, "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        //endregion

        //region icon_search_onclick
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the empty check, so tapping the icon closes it
                // even when nothing is searched.
                InputMethodManager inputManager = (InputMethodManager) ActivityCategoryExpandableOptionMenu.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(filter.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // An empty box starts no search; any other text, including a single character, is
                // searched as typed.
                if (!filter.getText().toString().equals("")) {
                    Constant.SearchText = filter.getText().toString();
                    filter.clearFocus();
                    // Suggestions for the old text are dropped once the search is launched.
                    if (arr_autocompletebusinessname.size() > 0 && arr_autocompletebusinessname != null)
                        arr_autocompletebusinessname.clear();

                    // Same launch sequence as every other search path here: flag, intent extras,
                    // then startActivity.
                    FragmentSearchBusiness.resume_without_changes = true;
                    Intent i = new Intent(ActivityCategoryExpandableOptionMenu.this, MainActivityNavigationHomeMinister.class);
                    i.putExtra("FromMyBusiness", "SearchBusiness");
                    i.putExtra("SearchText", Constant.SearchText);
                    startActivity(i);
                }
            }
        });
        //endregion
        //region search_item_click
        filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager inputManager = (InputMethodManager) ActivityCategoryExpandableOptionMenu.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(ActivityCategoryExpandableOptionMenu.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // AutoCompleteTextView writes the chosen suggestion into the field before calling
                // this listener, so the field text is the picked entry.
                Constant.SearchText = filter.getText().toString();
                // The drop-down is closed and focus removed so the list does not stay open over
                // the screen.
                filter.dismissDropDown();
                filter.clearFocus();

                if (arr_autocompletebusinessname.size() > 0 && arr_autocompletebusinessname != null)
                    arr_autocompletebusinessname.clear();

                FragmentSearchBusiness.resume_without_changes = true;
                Intent i = new Intent(ActivityCategoryExpandableOptionMenu.this, MainActivityNavigationHomeMinister.class);
                i.putExtra("FromMyBusiness", "SearchBusiness");
                i.putExtra("SearchText", Constant.SearchText);
                startActivity(i);
            }
        });
        //endregion

        if (networkManager.isConnectedToInternet())
            new GetTopCat().execute();
        else
            Toast.makeText(ActivityCategoryExpandableOptionMenu.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();

        // A non-empty child map means an earlier instance already loaded the categories in this
        // process, so the adapter is built from the static lists with no request.
        if (_listDataChild.size() > 0) {
            ExpandableListAdapter listAdapter = new ExpandableListAdapter(ActivityCategoryExpandableOptionMenu.this, _listDataHeader,
                    _listDataChild, _listDataHeader_icons_path);
            listView.setAdapter(listAdapter);
        } else {
            if (networkManager.isConnectedToInternet())
                new GetBusinessExamples().execute();
            else
                Toast.makeText(ActivityCategoryExpandableOptionMenu.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
        }
        //region expandable_listView_child_click
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Children include both subcategory names and their tag names, so either kind
                // becomes the search text; for example child 1 of a header whose list is
                // ["Repairs","Plumber"] searches for "Plumber".
                Constant.SearchText = _listDataChild.get(_listDataHeader.get(groupPosition))
                        .get(childPosition);

                FragmentSearchBusiness.resume_without_changes = true;
                Intent i = new Intent(ActivityCategoryExpandableOptionMenu.this, MainActivityNavigationHomeMinister.class);
                i.putExtra("FromMyBusiness", "SearchBusiness");
                i.putExtra("SearchText", _listDataChild.get(_listDataHeader.get(groupPosition))
                        .get(childPosition));
                startActivity(i);
                // Returning false reports the click as not consumed; the search has already been
                // started above.
                return false;
            }
        });
        //endregion
    }

    //region handle options menu on item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up navigation sets the same flag as the back key before closing this screen.
                FragmentSearchBusiness.resume_without_changes = true;
                finish();
                break;
            case R.id.menu_search:
                // Toggles the search box between shown and gone each time the search item is
                // tapped.
                if (ll_searchtext.getVisibility() == View.VISIBLE)
                    ll_searchtext.setVisibility(View.GONE);
                else
                    ll_searchtext.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The superclass is called for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
    //endregion

    class ExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Context used to reach the layout inflater when rows are created.
         */
        private Context _context;
        private ArrayList<String> _listDataHeader; // header titles
        // child data in format of header title, child title
        private HashMap<String, ArrayList<String>> _listDataChild;
        ArrayList<String> main_cat_img_paths = new ArrayList<>();

        /**
         * Keeps references to the three lists passed in; groups are headers, and the children of
         * group g are _listDataChild.get(header g).
         */
        public ExpandableListAdapter(Context context, ArrayList<String> listDataHeader,
                                     HashMap<String, ArrayList<String>> listChildData, ArrayList<String> main_cat_img_paths) {
            this._context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild = listChildData;
            this.main_cat_img_paths = main_cat_img_paths;
        }

        @Override
        public Object getChild(int groupPosition, int childPosititon) {
            // The header at groupPosition is the key into the child map, so each header needs an
            // entry there or the lookup fails.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            final String childText = (String) getChild(groupPosition, childPosition);

            // A recycled row is reused when given; a new one is inflated from expandable_item only
            // when none is passed.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.expandable_item, null);
            }

            TextView txtListChild = (TextView) convertView
                    .findViewById(R.id.expandedListItem);

            txtListChild.setText(childText);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The count comes from the child list of the header at this position, the same lookup
            // getChild uses.
            return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                    .size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this._listDataHeader.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            // Reads the icon path at the same index as the header, relying on both lists being
            // appended together in GetBusinessExamples.
            String path = main_cat_img_paths.get(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.list_group, null);
            }

            TextView lblListHeader = (TextView) convertView
                    .findViewById(R.id.listTitle);
            // Group titles are drawn bold to set them apart from the child rows.
            lblListHeader.setTypeface(null, Typeface.BOLD);
            lblListHeader.setText(headerTitle);

            ImageView imgListChild = (ImageView) convertView
                    .findViewById(R.id.imgListChild);

            //region params of picaso
            String FinalImagePath = Constant.shareUrl + "/images/Category/" + path;
            System.out.println("FinalImagePath group -->" + FinalImagePath);
            try {
                // Picasso scales and crops the image to the ImageView's bounds and shows
                // default_biz while the load is pending; any exception thrown while building the
                // request is only logged.
                Picasso.with(ActivityCategoryExpandableOptionMenu.this)
                        .load(FinalImagePath)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.default_biz)
                        .into(imgListChild);
            } catch (Exception w) {
                w.printStackTrace();
            }
            //endregion
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // False tells the list view that ids may change when data changes, so it does not rely
            // on them to keep expanded state.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child is selectable, which lets the activity's child click listener fire for
            // each row.
            return true;
        }
    }

    //region asynctask GetTopCat
    public class GetTopCat extends AsyncTask<Void, Void, Void> {

        /**
         * jsonObject carries the parsed reply from doInBackground to onPostExecute; getStatus
         * starts as "", so a failed or non-200 request ends in the "something went wrong" toast.
         */
        JSONObject jsonObject;
        String getStatus = "", BusinessId = "";

        @Override
        protected void onPreExecute() {
            // The dialog is shown only when the category list came from the cache; otherwise
            // GetBusinessExamples is showing progressDialog at the same time.
            if (_listDataChild.size() > 0)
                progressDialog1.show();

            // Cleared before reloading so a repeat run does not append duplicate tiles to the
            // shared list.
            arr_top_cat.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //region params of case getdisplaytagimages
            String url = Constant.newUrl;
            String urlParameters = "Action=getdisplaytagimages&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id;
            //endregion

            //region logging of url+parmeters
            System.out.println("GetTopCat= " + urlParameters);
            //endregion

            //region api_communication
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                // setDoOutput is needed to write the form body; the request is sent as a POST with
                // the parameters in the body, not in the URL.
                httpConnection.setDoOutput(true);

                DataOutputStream dStream = new DataOutputStream(httpConnection
                        .getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // getResponseCode sends the request and waits for the reply; any code other than
                // 200 leaves getStatus empty.
                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;

                    // readLine drops line breaks, so the body is joined into one line; this does
                    // not affect JSON parsing.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    //region json_print
                    System.out.println("jsonString GetTopCat ==" + jsonString);
                    //endregion
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The connection is released in finally, so it is closed after success, an I/O
                // failure or a bad JSON body.
                if (httpConnection != null)
                    httpConnection.disconnect();
            }
            //endregion
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //region null_check_status
            if (getStatus() != null) {
                //region success_status
                if (getStatus.equals("true")) {
                    try {
                        // The reply is expected to hold data.dtTags, an array of objects with
                        // TagId, TagName and TagImageLink; a missing key throws and is only
                        // logged.
                        JSONArray dtData = this.jsonObject.getJSONObject("data").getJSONArray("dtTags");
                        for (int i = 0; i < dtData.length(); i++) {
                            //region extract values
                            JSONObject jsonObject = new JSONObject(dtData.get(i).toString());
                            String TagId = jsonObject.getString("TagId");
                            String TagName = jsonObject.getString("TagName");
                            String TagImageLink = jsonObject.getString("TagImageLink");
                            //endregion
                            //region store in arraylist
                            TopCategories topCategories = new TopCategories(TagId, TagName, TagImageLink);
                            arr_top_cat.add(topCategories);
                            //endregion
                        }
                        // The grid adapter is set only after the whole array is read; an exception
                        // midway skips this, leaving arr_top_cat with the entries parsed so far.
                        Adapter_Grid adapter_grid = new Adapter_Grid(arr_top_cat);
                        grid.setAdapter(adapter_grid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //endregion
                } else
                    Toast.makeText(ActivityCategoryExpandableOptionMenu.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();

                // The dialog is closed for both the success and the failure branch.
                if (progressDialog1.isShowing()) progressDialog1.cancel();
            }
            //endregion
        }
    }
    //endregion

    //region adapter Adapter_Grid
    public class Adapter_Grid extends BaseAdapter {
        /**
         * Holds the list passed to the constructor, which is the activity's arr_top_cat.
         */
        ArrayList<TopCategories> arr_top_cat = new ArrayList<>();

        public Adapter_Grid(ArrayList<TopCategories> arr_top_cat) {
            this.arr_top_cat = arr_top_cat;
        }

        @Override
        public int getCount() {
            // The count is the list size; each call also logs it.
            System.out.println("size=== " + arr_top_cat.size());
            return arr_top_cat.size();
        }

        @Override
        public Object getItem(int position) {
            // Item objects and ids are not provided; clicks are handled by the listener each row
            // sets on itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused, so each scroll
            // rebuilds the row and its image request.
            View row = View.inflate(ActivityCategoryExpandableOptionMenu.this, R.layout.grid_item, null);
            TextView tv = (TextView) row.findViewById(R.id.tv);
            ImageView iv = (ImageView) row.findViewById(R.id.iv);
            //region params of picaso
            String FinalImagePath = Constant.shareUrl + "/" + arr_top_cat.get(position).getImagePath();
            System.out.println("FinalImagePath-->" + FinalImagePath);
            try {
                Picasso.with(ActivityCategoryExpandableOptionMenu.this)
                        .load(FinalImagePath)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.default_biz)
                        .into(iv);
            } catch (Exception w) {
                w.printStackTrace();
            }
            //endregion
            tv.setText(arr_top_cat.get(position).getName());
            // The tag name is stored on the row so the click listener reads the text from the
            // clicked view rather than from the position.
            row.setTag(arr_top_cat.get(position).getName());
            //region row_click
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentSearchBusiness.resume_without_changes = true;
                    Constant.SearchText = v.getTag().toString();
                    Intent i = new Intent(ActivityCategoryExpandableOptionMenu.this, MainActivityNavigationHomeMinister.class);
                    i.putExtra("FromMyBusiness", "SearchBusiness");
                    i.putExtra("SearchText", v.getTag().toString());
                    startActivity(i);
                }
            });
            //endregion
            return row;
        }
    }

    /**
     * Adapter for rows that show a main category name followed by its subcategories and tags, laid
     * out by addTagsLayout.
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = View.inflate(ActivityCategoryExpandableOptionMenu.this, R.layout.item_category_search, null);
            TextView tvContent = (TextView) row.findViewById(R.id.tvContent);
            LinearLayout ll_parent = (LinearLayout) row.findViewById(R.id.ll_parent);
            tvContent.setText(arr_main_cat.get(position).getMaincat_name());
            // The main category name is kept as the view's tag as well as its text.
            tvContent.setTag(arr_main_cat.get(position).getMaincat_name());
            //region add sub categories and their tags
            ArrayList<SubCat> arr_new = new ArrayList<>();
            // The empty list created above is replaced by the MainCat's own subcategory list.
            arr_new = arr_main_cat.get(position).getArr_all_sub_cat();
            // addTagsLayout appends into ll_parent; because the row is inflated fresh on each
            // call, these children are not added twice to one row.
            addTagsLayout(ActivityCategoryExpandableOptionMenu.this, ll_parent, arr_new);
            //endregion
            return row;
        }
    }

    /**
     * A main category name together with the SubCat entries that belong to it.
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
     * One subcategory row; tags holds the raw "x:Name" entries separated by commas, as parsed by
     * addTagsLayout and GetBusinessExamples.
     */
    static class SubCat {

        String maincatname = "";
        String subcatname = "";
        String tags = "";
        String subcat_masterid = "";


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
     * For each subcategory, parses its tag string into InfoRowdata entries, then adds one
     * PredicateLayout to ll_parent holding a bold subcategory chip, a divider and one chip per
     * tag, with a spacer between subcategories. Every chip starts the same search flow with its
     * own text.
     */
    public void addTagsLayout(Context context, LinearLayout ll_parent, ArrayList<SubCat> arrayList_sub) {
        ArrayList<InfoRowdata> arr_new;

        String[] tags_arr;
        //region use sub_parent layout to add subcategory and its tags in it
        for (int position = 0; position < arrayList_sub.size(); position++) {
            arr_new = new ArrayList<InfoRowdata>();
            // A comma means several entries; for example "1:Plumber,2:Electrician" splits into
            // "1:Plumber" and "2:Electrician", each handled below.
            if (arrayList_sub.get(position).getTags().contains(",")) {
                String arr[] = arrayList_sub.get(position).getTags().toString().split(",");
                for (int k = 0; k < arr.length; k++) {
                    tags_arr = arr[k].toString().split(":");
                    // Only entries that split into exactly two parts are kept, and the part after
                    // the colon, trimmed, becomes the tag; "1:Plumber" gives "Plumber", while
                    // "a:b:c" or "5:" yields no tag.
                    if (tags_arr.length == 2) {
                        arr_new.add(new InfoRowdata(false, arrayList_sub.get(position).getMaincatname(), arrayList_sub.get(position).getSubcatname(), "", tags_arr[1].toString().trim(), arrayList_sub.get(position).getSubcat_masterid()));
                        System.out.println("arr_new multipleobj= " + tags_arr[1].toString());
                    }
                }
            } else {
                // Without a comma the whole string is treated as a single entry, so "5:Painter"
                // gives the one tag "Painter".
                tags_arr = arrayList_sub.get(position).getTags().toString().split(":");
                if (tags_arr.length == 2) {
                    arr_new.add(new InfoRowdata(false, arrayList_sub.get(position).getMaincatname(), arrayList_sub.get(position).getSubcatname(), "", tags_arr[1].toString().trim(), arrayList_sub.get(position).getSubcat_masterid()));
                    System.out.println("arr_new singleobj= " + tags_arr[1].toString());
                }
            }

            ViewGroup.LayoutParams linLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each subcategory gets its own PredicateLayout holding its chips.
            PredicateLayout predicateLayout = new PredicateLayout(ActivityCategoryExpandableOptionMenu.this);

            predicateLayout.setLayoutParams(linLayoutParam);
            for (int i = 0; i < arr_new.size(); i++) {
                // The subcategory chip and divider are added only before the first tag, so a
                // subcategory with no parsed tags adds an empty PredicateLayout with neither its
                // name nor chips.
                if (i == 0) {
                    //region add subcat name in predicate layout
                    LayoutInflater layoutInflator = (LayoutInflater) context
                            .getApplicationContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    final View tempview = layoutInflator.inflate(R.layout.simple_text_cat, null);
                    final TextView t = (TextView) tempview.findViewById(R.id.filter);
                    ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                    widget_title_icon.setVisibility(View.GONE);
                    String txt = "" + i;
                    txt.lastIndexOf(':');
                    // The subcategory name is read from the first tag entry, since every entry
                    // built above carries the same subcategory name.
                    t.setText(arr_new.get(i).getSubcat_name() );
                    t.setTag(arr_new.get(i).getSubcat_name() );
                    t.setTypeface(Typeface.DEFAULT_BOLD);
                    t.setSingleLine(true);
                    t.setTextColor(ContextCompat.getColor(ActivityCategoryExpandableOptionMenu.this, R.color.black));
                    t.setBackgroundColor(ContextCompat.getColor(ActivityCategoryExpandableOptionMenu.this, R.color.light_gray));
                    t.setTag(arr_new.get(i).getSubcat_name());

                    //region row_click
                    t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Constant.SearchText = v.getTag().toString();
                            FragmentSearchBusiness.resume_without_changes = true;
                            Intent i = new Intent(ActivityCategoryExpandableOptionMenu.this, MainActivityNavigationHomeMinister.class);
                            i.putExtra("FromMyBusiness", "SearchBusiness");
                            i.putExtra("SearchText", v.getTag().toString());
                            startActivity(i);
                        }
                    });
                    //endregion
                    predicateLayout.addView(tempview, new ViewGroup.LayoutParams(2, 0));
                    //endregion

                    //region add view after subcat name in predicate layout
                    LayoutInflater layoutInflator_ = (LayoutInflater) context
                            .getApplicationContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE);
                    // The divider reuses the chip layout with its text and icon hidden and only
                    // tv_view shown.
                    final View tempview_ = layoutInflator_.inflate(R.layout.simple_text_cat, null);
                    final TextView t_ = (TextView) tempview_.findViewById(R.id.filter);
                    t_.setVisibility(View.GONE);
                    ImageView widget_title_icon_ = (ImageView) tempview_.findViewById(R.id.widget_title_icon);
                    widget_title_icon_.setVisibility(View.GONE);
                    View tv_view_ = (TextView) tempview_.findViewById(R.id.tv_view);
                    tv_view_.setVisibility(View.VISIBLE);
                    predicateLayout.addView(tempview_, new ViewGroup.LayoutParams(2, 0));
                    //endregion
                }
                //region add tags in predicate layout
                LayoutInflater layoutInflator = (LayoutInflater) context
                        .getApplicationContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                // One chip per parsed tag, built from the same layout as the subcategory chip but
                // without bold text or coloured background.
                final View tempview = layoutInflator.inflate(R.layout.simple_text_cat, null);
                final TextView t = (TextView) tempview.findViewById(R.id.filter);
                ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                widget_title_icon.setVisibility(View.GONE);
                String txt = "" + i;
                txt.lastIndexOf(':');
                t.setText(arr_new.get(i).getTags());
                t.setSingleLine(true);
                t.setTag(arr_new.get(i).getTags());

                //region row_click
                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constant.SearchText = v.getTag().toString();
                        FragmentSearchBusiness.resume_without_changes = true;
                        Intent i = new Intent(ActivityCategoryExpandableOptionMenu.this, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness", "SearchBusiness");
                        i.putExtra("SearchText", v.getTag().toString());
                        startActivity(i);
                    }
                });
                //endregion
                predicateLayout.addView(tempview, new ViewGroup.LayoutParams(2, 0));
                //endregion
            }

            // The layout is added even when it holds no chips.
            ll_parent.addView(predicateLayout);
            // spacer between sub categories, not after the last one
            if (!(position == arrayList_sub.size() - 1)) {
                LayoutInflater layoutInflator = (LayoutInflater) context
                        .getApplicationContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                final View tempview = layoutInflator.inflate(R.layout.simple_text_cat, null);
                TextView t = (TextView) tempview.findViewById(R.id.filter);

                t.setVisibility(View.GONE);
                ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                widget_title_icon.setVisibility(View.GONE);
                // The spacer is the same chip layout with text and icon hidden and only view_space
                // visible.
                View view_space = (View) tempview.findViewById(R.id.view_space);
                view_space.setVisibility(View.VISIBLE);
                ll_parent.addView(tempview);
            }

        }
        //endregion
    }

    /**
     * One parsed tag together with its main category, subcategory and subcategory id;
     * addTagsLayout always passes false for isclicked and "" for BusinessTypeCategoryId.
     */
    public class InfoRowdata {
        String Tags;
        public String subcat_name;
        public String maincat_name;
        public boolean isclicked = false;
        public String BusinessTypeCategoryId;
        String subcat_masterid;

        public InfoRowdata(boolean isclicked, String maincat_name, String subcat_name, String BusinessTypeCategoryId, String Tags, String subcat_masterid) {
            this.isclicked = isclicked;
            this.subcat_name = subcat_name;
            this.maincat_name = maincat_name;
            this.BusinessTypeCategoryId = BusinessTypeCategoryId;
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
         * Reads and writes the same subcat_name field as getSubcat_name and setSubcat_name.
         */
        public String getSubCatName() {
            return subcat_name;
        }

        public void setSubCatName(String subcat_name) {
            this.subcat_name = subcat_name;
        }

    }

    //region asynctask GetBusinessExamples
    public class GetBusinessExamples extends AsyncTask<Void, Void, Void> {

        /**
         * jsonObject carries the parsed reply to onPostExecute; getStatus starts as "", so a
         * failed request skips the list update.
         */
        JSONObject jsonObject;
        String getStatus = "", BusinessId = "";

        @Override
        protected void onPreExecute() {
            // The dialog is closed at the end of onPostExecute, whichever branch runs.
            progressDialog.show();
            // BusinessId is fixed to "0" here and sent as the BusinessId parameter.
            BusinessId = "0";
        }

        @Override
        protected Void doInBackground(Void... params) {
            //region params of case getbusinesscategoriesforsearch
            String url = Constant.newUrl;
            String urlParameters = "Action=getbusinesscategoriesforsearch&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessId=" + BusinessId;
            //endregion

            //region logging of url+parmeters
            System.out.println("getbusinesscategories= " + urlParameters);
            //endregion

            //region api_communication
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);

                DataOutputStream dStream = new DataOutputStream(httpConnection
                        .getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // As in GetTopCat, any code other than 200 leaves getStatus empty and nothing is
                // parsed.
                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;

                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    //region json_print
                    System.out.println("jsonString getbusinesscategories ==" + jsonString);
                    //endregion
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //endregion
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //region null_check_status
            if (getStatus() != null) {
                //region success_status
                if (getStatus.equals("true")) {
                    try {
                        String MasterCategoryId = "";
                        String CategoryName = "";
                        String ParentMasterCategoryId = "";
                        ArrayList<String> arr_all_sub_cat_api_string = new ArrayList<>();
                        ArrayList<String> arr_only_main_cat_names_api = new ArrayList<>();
                        ArrayList<String> arr_only_main_cat_ids_api = new ArrayList<>();
                        ArrayList<MainCat> arr_main_cat = new ArrayList<>();
                        ArrayList<SubCat> arr_all_sub_cat_api = new ArrayList<>();
                        // This reply keeps its rows in a top-level dtData array, unlike the nested
                        // data objects read by the other two tasks.
                        JSONArray dtData = this.jsonObject.getJSONArray("dtData");
                        //region get only main_categories
                        for (int i = 0; i < dtData.length(); i++) {
                            JSONObject jsonObject = new JSONObject(dtData.get(i).toString());
                            ParentMasterCategoryId = jsonObject.getString("ParentMasterCategoryId");
                            if (ParentMasterCategoryId.equalsIgnoreCase("0")) {
                                MasterCategoryId = jsonObject.getString("MasterCategoryId");
                                // When Constant.LangaugeId is "1" the NativeCategoryName field is
                                // shown; for any other value CategoryName is used.
                                if (Constant.LangaugeId.equalsIgnoreCase("1"))
                                    CategoryName = jsonObject.getString("NativeCategoryName");
                                else
                                    CategoryName = jsonObject.getString("CategoryName");
                                String IconFile = jsonObject.getString("IconFile");
                                // Main categories are deduplicated by trimmed name, and a
                                // duplicate's id is not recorded, so rows whose parent is that id
                                // are not gathered in the second pass.
                                if (!arr_only_main_cat_names_api.contains(CategoryName.trim())) {
                                    arr_only_main_cat_names_api.add(CategoryName.trim());
                                    arr_only_main_cat_ids_api.add(MasterCategoryId.trim());
                                    // Icon and header are appended together to the static lists,
                                    // keeping index i of both in step for getGroupView.
                                    _listDataHeader_icons_path.add(IconFile);
                                    _listDataHeader.add(CategoryName.trim());
                                }
                            }
                        }
                        //endregion get only main_categories

                        //region loop in main cat and get sub categories
                        for (int j = 0; j < arr_only_main_cat_ids_api.size(); j++) {
                            arr_all_sub_cat_api = new ArrayList<SubCat>();
                            arr_all_sub_cat_api_string = new ArrayList<String>();
                            String id = arr_only_main_cat_ids_api.get(j).toString();
                            //region by cat id get sub cats
                            for (int i = 0; i < dtData.length(); i++) {
                                JSONObject jsonObject = new JSONObject(dtData.get(i).toString());
                                ParentMasterCategoryId = jsonObject.getString("ParentMasterCategoryId");
                                // A row belongs to this main category when its
                                // ParentMasterCategoryId matches the main category's trimmed id,
                                // ignoring case.
                                if (ParentMasterCategoryId.equalsIgnoreCase(id)) {
                                    if (Constant.LangaugeId.equalsIgnoreCase("1"))
                                        CategoryName = jsonObject.getString("NativeCategoryName");
                                    else
                                        CategoryName = jsonObject.getString("CategoryName");
                                    CategoryName=CategoryName.trim();
                                    String Tags = jsonObject.getString("Tags");
                                    MasterCategoryId = jsonObject.getString("MasterCategoryId");
                                    arr_all_sub_cat_api.add(new SubCat(arr_only_main_cat_names_api.get(j).toString().trim(), CategoryName, Tags, MasterCategoryId));
                                    // A child list holds each subcategory name followed by its
                                    // tags; a subcategory "Repairs" with Tags
                                    // "1:Plumber,2:Electrician" contributes "Repairs", "Plumber",
                                    // "Electrician".
                                    arr_all_sub_cat_api_string.add(CategoryName);

                                    // Tags are split by the same rules as addTagsLayout: entries
                                    // split on commas, and only "x:Name" pieces with exactly two
                                    // parts add the trimmed name.
                                    if (Tags.contains(",")) {
                                        String arr[] = Tags.toString().split(",");
                                        for (int k = 0; k < arr.length; k++) {
                                            String[] tags_arr = arr[k].toString().split(":");
                                            if (tags_arr.length == 2) {
                                                arr_all_sub_cat_api_string.add(tags_arr[1].toString().trim());
                                                System.out.println("arr_new multipleobj= " + tags_arr[1].toString());
                                            }
                                        }
                                    } else {
                                        String[] tags_arr = Tags.toString().split(":");
                                        if (tags_arr.length == 2) {
                                            arr_all_sub_cat_api_string.add(tags_arr[1].toString().trim());
                                            System.out.println("arr_new singleobj= " + tags_arr[1].toString());
                                        }
                                    }
                                }
                            }
                            //endregion
                            _listDataChild.put(arr_only_main_cat_names_api.get(j).toString().trim(), arr_all_sub_cat_api_string);


                        }
                        //endregion loop in main cat and get sub categories
                    } catch (JSONException e) {
                        // A JSON error stops parsing, but the headers and child lists already
                        // stored stay, and the adapter below is still set from them.
                        e.printStackTrace();
                        progressDialog.cancel();
                    }
                    // The adapter is rebuilt from the static lists after parsing, so it shows
                    // whatever was stored, including a partial result.
                    ExpandableListAdapter listAdapter = new ExpandableListAdapter(ActivityCategoryExpandableOptionMenu.this, _listDataHeader,
                            _listDataChild, _listDataHeader_icons_path);
                    listView.setAdapter(listAdapter);
                    //endregion
                }
            }
            //endregion
            progressDialog.cancel();
        }
    }
    //endregion

    //region handle back press
    @Override
    public void onBackPressed() {
        // The superclass finishes the activity, and the flag is still set afterwards because the
        // method keeps running.
        super.onBackPressed();
        FragmentSearchBusiness.resume_without_changes = true;
        finish();
    }
    //endregion

    //region overiden method to prepare options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_category, then adjusts its search item below.
        getMenuInflater().inflate(R.menu.menu_category, menu);
        //region menu_icon_visible_status
        MenuItem item = menu.findItem(R.id.menu_search);
        // The search item is hidden when the menu is built.
        item.setVisible(false);
        //endregion
        //region enlarged title of search item
        SpannableString spanString = new SpannableString(labelText.getLabel("#Search#"));
        int end = spanString.length();
        // RelativeSizeSpan scales the whole title to 3.5 times its normal text size.
        spanString.setSpan(new RelativeSizeSpan(3.5f), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(spanString);
        //endregion

        return super.onCreateOptionsMenu(menu);
    }
    //endregion overiden method to prepare options menu

    //region asynctask AutocompleteGETMyBusiness
    class AutocompleteGETMyBusiness extends AsyncTask<Void, Void, Void> {
        /**
         * getStatus starts as null, so a failed or non-200 request leaves the suggestions
         * unchanged.
         */
        JSONObject data = null;
        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus, SearchText;

        /**
         * Stores the text captured when the edit happened, so later typing does not change what
         * this request sends.
         */
        public AutocompleteGETMyBusiness(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {
            // Old suggestions are cleared and the adapter notified before the request, so entries
            // for the previous text disappear while waiting.
            if (arr_autocompletebusinessname != null)
                arr_autocompletebusinessname.clear();
            if (dataAdapter != null)
                dataAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //region params of case gettagsearchcombined
            String url = Constant.newUrl;
            // Only SearchText is passed through Uri.encode, so characters such as '&' or '=' typed
            // by the user cannot split the form body into extra parameters.
            String urlParameters = "Action=gettagsearchcombined&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + Uri.encode(SearchText);
            //endregion params of case gettagsearchcombined
            //region logger of url and parameters
            System.out.println("professionautocomplete urlParameters -->" + urlParameters);
            //endregion logger of url and parameters

            //region communication of params with api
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
                if (responseCode == HttpURLConnection.HTTP_OK) //read
                {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString(); //got string from the stringBuilder
                    //region log output
                    System.out.println("getcitylistforstate Response ==>" + jsonString);
                    //endregion
                    jsonObject = new JSONObject(jsonString); //convert response string to jsonObject
                    // getStatus is set only when a 200 reply parses as JSON with a "status" field.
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
            //endregion communication of params with api
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //region getStatus line check
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            // The reply is expected to hold data.dtData, an array of objects each
                            // with a TagName.
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");
                            String tagName;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each entry has its own try, so a bad entry is skipped and the
                                // rest are still read.
                                try {
                                    tagName = new JSONObject(jsonArray.get(i).toString()).getString("TagName");
                                    // Duplicate tag names are added once, in the order first seen.
                                    if (!arr_autocompletebusinessname.contains(tagName)) {
                                        arr_autocompletebusinessname.add(tagName);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A new adapter is set only when at least one name arrived; with none,
                            // the old adapter stays and wraps the list that onPreExecute emptied.
                            if (arr_autocompletebusinessname.size() > 0) {
                                // The adapter wraps arr_autocompletebusinessname itself, which is
                                // why clearing that list elsewhere also empties the drop-down
                                // after notifyDataSetChanged.
                                dataAdapter = new ArrayAdapter<String>(ActivityCategoryExpandableOptionMenu.this,
                                        android.R.layout.simple_spinner_dropdown_item, arr_autocompletebusinessname);
                                filter.setAdapter(dataAdapter);
                                dataAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            //endregion getStatus line check
        }
    }
    //endregion asynctask AutocompleteGETMyBusiness


}
