/*
 * Shows a category browser with a search box. onCreate starts GetTopCat to fill a grid of top
 * tags. It reuses the static arr_main_cat_api tree if it has data, and otherwise starts
 * GetBusinessExamples to build it; Adapter_MainCategories then renders it through addTagsLayout.
 * Typing two or more characters in the filter runs AutocompleteGETMyBusiness to fill the dropdown
 * with tag names. Each grid cell, sub category header, tag chip, dropdown item and the search icon
 * sets Constant.SearchText and FragmentSearchBusiness.resume_without_changes, then starts
 * MainActivityNavigationHomeMinister with extras FromMyBusiness=SearchBusiness and SearchText. The
 * three tasks POST form parameters to Constant.newUrl and change activity state only in
 * onPreExecute/onPostExecute, on the main thread.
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
import android.text.Spannable;
import android.text.SpannableString;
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

public class ActivityCategorySearch extends AppCompatActivity
{
    /**
     * Gives most of the screen's text (title, dialog messages, hint, toasts) from label keys; the
     * "No internet connection" toast in the text watcher is a literal instead.
     */
    LabelText labelText;
    /**
     * Data behind the top-tag grid: GetTopCat clears it in onPreExecute and refills it in
     * onPostExecute, and Adapter_Grid holds this same list object.
     */
    ArrayList<TopCategories> arr_top_cat = new ArrayList<>();
    ListView listView;
    NetworkManager networkManager;
    /**
     * progressDialog covers the category tree load; progressDialog1 covers the top-tag load, and
     * is shown only when the tree came from the static cache.
     */
    ProgressDialog progressDialog,progressDialog1;

    GridView grid;
    /**
     * Backing list of the autocomplete dropdown: emptied at the start of each autocomplete result
     * and again whenever a search is launched from the box.
     */
    ArrayList<String> arr_autocompletebusinessname=new ArrayList<>();

    /**
     * Most recently started autocomplete task, kept so the next qualifying keystroke can cancel
     * it.
     */
    AutocompleteGETMyBusiness autocompleteGETMyBusiness;
    /**
     * Replaced by a new adapter on every autocomplete response that yields at least one name.
     */
    ArrayAdapter<String> dataAdapter;
    CustomAutoCompleteTextView filter;
    ImageView iv_search,cancel;
    LinearLayout ll_searchtext;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_search);
        networkManager=new NetworkManager(this);
        labelText=new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#SelectCategory#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog=new ProgressDialog(this);
        // Neither dialog can be dismissed by the user; each stays up until its task calls
        // cancel().
        progressDialog.setCancelable(false);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));

        progressDialog1=new ProgressDialog(this);
        progressDialog1.setCancelable(false);
        progressDialog1.setMessage(labelText.getLabel("#PleaseWait#"));

        listView=(ListView)findViewById(R.id.listView);
        grid=(GridView)findViewById(R.id.grid);
        // Keeps the keyboard hidden when the screen opens, even though the filter field is on it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        filter=(CustomAutoCompleteTextView)findViewById(R.id.filter);
        iv_search=(ImageView)findViewById(R.id.iv_search);
        cancel=(ImageView)findViewById(R.id.cancel);
        ll_searchtext=(LinearLayout)findViewById(R.id.ll_searchtext);

        filter.setHint(labelText.getLabel("#SearchProductService#"));
        filter.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The cancel icon is visible only while the field holds text.
                if (s.toString().equalsIgnoreCase("") || filter.getText().equals("")) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 1) {
                    if (networkManager.isConnectedToInternet()) {
                        // s holds the text after this edit, so the request carries the current
                        // content, and nothing is sent until that text has at least two
                        // characters.
                        if(autocompleteGETMyBusiness!=null)
                        {
                            // cancel(true) also interrupts the worker thread, and a cancelled
                            // AsyncTask skips onPostExecute, so a slow reply for older text cannot
                            // replace the suggestions for newer text.
                            autocompleteGETMyBusiness.cancel(true);
                        }
                        autocompleteGETMyBusiness = new AutocompleteGETMyBusiness(s.toString());
                        autocompleteGETMyBusiness.execute();

                    } else {
                        // Shown once per edit that reaches two or more characters while offline.
                        Toast.makeText(ActivityCategorySearch.this, "No internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard before leaving, whether or not a search actually starts.
                inputManager.hideSoftInputFromWindow(filter.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                // An empty field does nothing beyond hiding the keyboard.
                if (!filter.getText().toString().equals("")) {
                    // The text is both stored in Constant.SearchText and sent as the SearchText
                    // extra, so the next screen can read it either way.
                    Constant.SearchText=filter.getText().toString();
                    filter.clearFocus();
                    // Suggestions are discarded so the dropdown is empty if the user returns here.
                    if (arr_autocompletebusinessname.size() > 0 && arr_autocompletebusinessname != null) {
                        arr_autocompletebusinessname.clear();
                    }
                    FragmentSearchBusiness.resume_without_changes = true;
                    Intent i = new Intent(ActivityCategorySearch.this, MainActivityNavigationHomeMinister.class);
                    i.putExtra("FromMyBusiness", "SearchBusiness");
                    i.putExtra("SearchText", Constant.SearchText);
                    startActivity(i);

                }
            }
        });
        filter.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Takes the token from whatever view has focus, not from filter as the search icon
                // does.
                inputManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // By the time this listener runs, AutoCompleteTextView has already put the chosen
                // suggestion into the field, so this reads the picked tag name.
                Constant.SearchText=filter.getText().toString();
                filter.dismissDropDown();
                filter.clearFocus();
                if (arr_autocompletebusinessname.size() > 0 && arr_autocompletebusinessname != null) {
                    arr_autocompletebusinessname.clear();
                }
                FragmentSearchBusiness.resume_without_changes = true;
                Intent i = new Intent(ActivityCategorySearch.this, MainActivityNavigationHomeMinister.class);
                i.putExtra("FromMyBusiness", "SearchBusiness");
                i.putExtra("SearchText", Constant.SearchText);
                startActivity(i);
            }
        });

      // The top-tag grid is fetched only when online; offline it stays empty, and the offline
      // toast comes from the tree branch below.
      if (networkManager.isConnectedToInternet()) {
            new GetTopCat().execute();
        }

        // A non-empty static tree was built by an earlier instance, so the list is filled again
        // without a request; this is also the only case where GetTopCat shows its own dialog.
        if(arr_main_cat_api.size()>0)
        {
            Adapter_MainCategories adapter_mainCategories=new Adapter_MainCategories(arr_main_cat_api);
            listView.setAdapter(adapter_mainCategories);
        }
        else
        {
            if (networkManager.isConnectedToInternet())
            {
                GetBusinessExamples getBussExamples = new GetBusinessExamples();
                getBussExamples.execute();

            }
            else
            {
                Toast.makeText(ActivityCategorySearch.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
            }
        }







    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // Up navigation starts the main activity directly and finishes this one, rather than
            // relying on the back stack.
            case android.R.id.home:
                Intent i_ = new Intent(ActivityCategorySearch.this, MainActivityNavigationHomeMinister.class);
                startActivity(i_);
                finish();
                break;

            case R.id.menu_search:
                // Toggles the search bar between shown and gone.
                if(ll_searchtext.getVisibility()==View.VISIBLE)
                {
                    ll_searchtext.setVisibility(View.GONE);
                }
                else
                {
                    ll_searchtext.setVisibility(View.VISIBLE);
                }

                break;


        }
        // Handled items still fall through to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    // Builds one row of tag chips per sub category: the sub category name, a divider, then its tags.
    public void addTagsLayout(final Context context,LinearLayout ll_parent,ArrayList<SubCat> arrayList_sub)
    {

        // Each pass appends one PredicateLayout to ll_parent. Every pass except the last also
        // appends a spacer view after it.
        for(int tempposition=0;tempposition<arrayList_sub.size();tempposition++)
        {
            ArrayList<InfoRowdata>arr_new=new ArrayList<>();
            // Tags is a comma-separated list of two-part entries, and only the part after the
            // colon is shown. For example, "12:Plumber,15:Electrician" gives chips "Plumber" and
            // "Electrician". An entry whose split on ':' does not give exactly two parts is
            // dropped, so an empty Tags string yields no chips.
            if (arrayList_sub.get(tempposition).getTags().contains(","))
            {
                String arr[] = arrayList_sub.get(tempposition).getTags().toString().split(",");

                for (int k = 0; k < arr.length; k++)
                {
                    String tags_arr[] = arr[k].toString().split(":");

                    if (tags_arr.length == 2)
                    {

                        // Chips are created unclicked and with an empty BusinessTypeCategoryId.
                        // Only the sub category name and tag text are read back below.
                        arr_new.add(new InfoRowdata(false,
                                arrayList_sub.get(tempposition).getMaincatname(),
                                arrayList_sub.get(tempposition).getSubcatname(),
                                "", tags_arr[1].toString().trim(),
                                arrayList_sub.get(tempposition).getSubcat_masterid()));

                        System.out.println("arr_new multipleobj= " + tags_arr[1].toString());
                    }

                }
            }

            else
            {
                // A Tags value with no comma is treated as a single entry under the same two-part
                // rule.
                String tags_arr[] =arrayList_sub.get(tempposition).getTags().toString().split(":");

                if (tags_arr.length == 2)
                {

                    arr_new.add(new InfoRowdata(false, arrayList_sub.get(tempposition).getMaincatname(),
                            arrayList_sub.get(tempposition).getSubcatname(),
                            "", tags_arr[1].toString().trim(),
                            arrayList_sub.get(tempposition).getSubcat_masterid()));

                    System.out.println("arr_new singleobj= " + tags_arr[1].toString());
                }
            }
            ViewGroup.LayoutParams linLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // One PredicateLayout per sub category holds its header, a divider and its chips, in
            // that order.
            PredicateLayout predicateLayout = new PredicateLayout(ActivityCategorySearch.this);
            predicateLayout.setLayoutParams(linLayoutParam);

            for (int i = 0; i < arr_new.size(); i++)
            {
                View view_vertical_ = null;

                // The header and divider are added just before the first chip. A sub category with
                // no valid tag therefore gets an empty row with no header.
                if (i == 0)
                {
                    View tempview = null;
                    LayoutInflater layoutInflator_ = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    tempview = layoutInflator_.inflate(R.layout.simple_text_cat, null);
                    final TextView t = (TextView) tempview.findViewById(R.id.filter);
                    ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                    widget_title_icon.setVisibility(View.GONE);


                    String txt = new String(i + "");
                    int index = txt.lastIndexOf(':');
                    t.setText(arr_new.get(i).getSubcat_name());
                    // The view tag carries the sub category name, so tapping the header searches
                    // by that name.
                    t.setTag(arr_new.get(i).getSubcat_name());
                    t.setTypeface(Typeface.DEFAULT_BOLD);
                    t.setSingleLine(true);
                    t.setTextColor(ContextCompat.getColor(ActivityCategorySearch.this,R.color.black));
                    t.setBackgroundColor(ContextCompat.getColor(ActivityCategorySearch.this,R.color.light_gray));
                    t.setTag(arr_new.get(i).getSubcat_name());

                    t.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Constant.SearchText = v.getTag().toString();
                            FragmentSearchBusiness.resume_without_changes = true;
                            Intent i = new Intent(ActivityCategorySearch.this, MainActivityNavigationHomeMinister.class);
                            i.putExtra("FromMyBusiness", "SearchBusiness");
                            i.putExtra("SearchText", v.getTag().toString());
                            startActivity(i);
                        }
                    });
                    ViewGroup.LayoutParams lparams0 = new ViewGroup.LayoutParams(2, 0);
                    predicateLayout.addView(tempview, lparams0);

                    // The divider reuses the same row layout, hides its text and icon, and shows
                    // only tv_view.
                    layoutInflator_ = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    tempview = layoutInflator_.inflate(R.layout.simple_text_cat, null);
                    final TextView t_ = (TextView) tempview.findViewById(R.id.filter);
                    t_.setVisibility(View.GONE);
                    widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                    widget_title_icon.setVisibility(View.GONE);
                    view_vertical_ = (TextView) tempview.findViewById(R.id.tv_view);
                    view_vertical_.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lparams0_ = new ViewGroup.LayoutParams(2, 0);
                    predicateLayout.addView(tempview, lparams0_);
                }


                // Each chip stores its tag text as the view tag, and the click handler reads it
                // back from the clicked view.
                View tempview = null;
                LayoutInflater layoutInflator = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                tempview = layoutInflator.inflate(R.layout.simple_text_cat, null);
                final TextView t = (TextView) tempview.findViewById(R.id.filter);
                ImageView widget_title_icon = (ImageView) tempview.findViewById(R.id.widget_title_icon);
                widget_title_icon.setVisibility(View.GONE);
                String txt = new String(i + "");
                int index = txt.lastIndexOf(':');
                t.setText(arr_new.get(i).getTags());
                t.setSingleLine(true);
                t.setTag(arr_new.get(i).getTags());

                t.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Constant.SearchText = v.getTag().toString();
                        FragmentSearchBusiness.resume_without_changes = true;
                        Intent i = new Intent(ActivityCategorySearch.this, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness", "SearchBusiness");
                        i.putExtra("SearchText", v.getTag().toString());
                        startActivity(i);
                    }
                });
                ViewGroup.LayoutParams lparams0 = new ViewGroup.LayoutParams(2, 0);
                predicateLayout.addView(tempview, lparams0);
            }


            // ll_parent belongs to a freshly inflated list row, so children are only ever added to
            // an empty container.
            ll_parent.addView(predicateLayout);

            // The spacer row (view_space visible, text and icon hidden) separates sub categories
            // but is left off after the last one.
            if(tempposition!=arrayList_sub.size()-1)
            {
                View tempview=null;
                LayoutInflater layoutInflator=(LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                tempview=layoutInflator.inflate(R.layout.simple_text_cat,null);
                final TextView t=(TextView)tempview.findViewById(R.id.filter);
                t.setVisibility(View.GONE);
                ImageView widget_title_icon=(ImageView)tempview.findViewById(R.id.widget_title_icon);
                widget_title_icon.setVisibility(View.GONE);
                View view_space=(View)tempview.findViewById(R.id.view_space);
                view_space.setVisibility(View.VISIBLE);
                ll_parent.addView(tempview);
            }

        }

    }
    @Override
    public void onBackPressed()
    {
        // super finishes the activity; the main activity is then started explicitly so back always
        // lands there.
        super.onBackPressed();
        Intent i=new Intent(ActivityCategorySearch.this,MainActivityNavigationHomeMinister.class);
        startActivity(i);
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        getMenuInflater().inflate(R.menu.menu_category, menu);

        MenuItem item = menu.findItem(R.id.menu_search);
        // The search item is hidden as soon as the menu is built.
        item.setVisible(false);

        SpannableString spanString = new SpannableString(labelText.getLabel("#Search#"));

        int end = spanString.length();
        // The span covers the whole label and draws it at 3.5 times the normal text size.
        spanString.setSpan(new RelativeSizeSpan(3.5f), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(spanString);

        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Grid of top tags. getView inflates a new cell on every call instead of reusing convertView.
     * Data is reached only through the list passed to the constructor, since getItem returns null
     * and getItemId returns 0.
     */
    public class Adapter_Grid extends BaseAdapter
    {

        ArrayList<TopCategories> arr_top_cat =new ArrayList<>();
        public Adapter_Grid(ArrayList<TopCategories> arr_top_cat)
        {
            this.arr_top_cat=arr_top_cat;
        }

        @Override
        public int getCount() {
            System.out.println("size=== "+arr_top_cat.size());
            return arr_top_cat.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = View.inflate(ActivityCategorySearch.this,R.layout.grid_item, null);
            TextView tv = (TextView)row.findViewById(R.id.tv);
            ImageView iv = (ImageView)row.findViewById(R.id.iv);
            // The image URL is Constant.shareUrl, a slash, and the item's image path. A path
            // "img/a.png" becomes shareUrl + "/img/a.png".
            String FinalImagePath = Constant.shareUrl + "/" + arr_top_cat.get(position).getImagePath();
            System.out.println("FinalImagePath-->" + FinalImagePath);
            try
            {
                // Picasso scales the image to fill the ImageView, cropping from the centre, and
                // shows default_biz until the load finishes; the try block keeps a failing call
                // from breaking the cell.
                Picasso.with(ActivityCategorySearch.this)
                        .load(FinalImagePath)
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.default_biz)
                        .into(iv);
            }
            catch (Exception w)
            {
                w.printStackTrace();
            }
            tv.setText(arr_top_cat.get(position).getName());
            // The name stored as the cell's tag is what the click handler sends as the search
            // text.
            row.setTag(arr_top_cat.get(position).getName());

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    FragmentSearchBusiness.resume_without_changes = true;
                    Constant.SearchText = view.getTag().toString();
                    Intent i = new Intent(ActivityCategorySearch.this, MainActivityNavigationHomeMinister.class);
                    i.putExtra("FromMyBusiness", "SearchBusiness");
                    i.putExtra("SearchText", view.getTag().toString());
                    startActivity(i);
                }
            });
            return row;
        }
    }

    /**
     * Loads the top-tag grid: onPreExecute clears the list, doInBackground only fetches and
     * records status, and onPostExecute parses, refills arr_top_cat and sets a new Adapter_Grid.
     */
    public class GetTopCat extends AsyncTask<Void,Void,Void>
    {

        String getStatus = "", BusinessId = "";
        JSONObject jsonObject;

        @Override
        protected void onPreExecute()
        {

            // When the tree is still loading, GetBusinessExamples' own dialog is already covering
            // the screen, so no second one is shown.
            if(arr_main_cat_api.size()>0)
            {
                progressDialog1.show();
            }


            // Cleared first so a repeated load does not duplicate entries.
            arr_top_cat.clear();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            URL objectURL;
            HttpURLConnection httpURLConnection = null;
            StringBuilder stringBuilder = null;
            DataOutputStream dStream;
            InputStream inputStream;
            BufferedReader bufferedReader;
            String jsonString, line, url, urlParameters;

            url = Constant.newUrl;
            // The body is plain key=value pairs joined by '&', sent as the POST body.
            urlParameters = "Action=getdisplaytagimages&WSParam=" + Constant.WsParam+"&DeviceId="+Constant.device_id;
            System.out.println("GetTopCat= " + urlParameters);
            try {
                objectURL = new URL(url);
                httpURLConnection = (HttpURLConnection) objectURL.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                dStream = new DataOutputStream(httpURLConnection.getOutputStream());
                // writeBytes keeps only the low byte of each char, so the body is meant to be
                // plain ASCII.
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpURLConnection.getResponseCode();

                // Any other response code, or an IO or parse failure, leaves getStatus as "".
                // onPostExecute then shows the "something went wrong" toast.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    stringBuilder = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    jsonString = stringBuilder.toString();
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
        protected void onPostExecute(Void aVoid)
        {
            if (getStatus() != null)
            {

                if (getStatus.equals("true"))
                {

                    try
                    {

                        // Expected shape: an object under "data" holding a "dtTags" array whose
                        // elements carry TagId, TagName and TagImageLink.
                        JSONObject data = jsonObject.getJSONObject("data");

                        JSONArray dtData = data.getJSONArray("dtTags");
                        for (int i = 0; i < dtData.length(); i++)
                        {

                            // Each element is re-parsed from its string form, and this local
                            // jsonObject hides the task's field inside the loop.
                            JSONObject jsonObject = new JSONObject(dtData.get(i).toString());
                            String TagId=jsonObject.getString("TagId");
                            String TagName=jsonObject.getString("TagName");
                            String TagImageLink=jsonObject.getString("TagImageLink");


                            TopCategories topCategories=new TopCategories(TagId,TagName,TagImageLink);


                            arr_top_cat.add(topCategories);
                        }

                        // The adapter is set only after every element parses; a missing key jumps
                        // to the catch, leaving the grid unchanged while the entries parsed so far
                        // remain in arr_top_cat.
                        Adapter_Grid adapter_grid=new Adapter_Grid(arr_top_cat);
                        grid.setAdapter(adapter_grid);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Toast.makeText(ActivityCategorySearch.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                }

                // progressDialog1 is closed whether or not the status was "true".
                if(progressDialog1.isShowing())
                {
                    progressDialog1.cancel();
                }

            }
        }
    }

    /**
     * Data for one tag chip built by addTagsLayout. getSubCatName and getSubcat_name are two
     * accessors over the same field.
     */
    public class InfoRowdata
    {

        public String subcat_name;
        public String maincat_name;
        public String BusinessTypeCategoryId;
        String Tags,subcat_masterid;
        public boolean isclicked=false;

        public InfoRowdata(boolean isclicked,String maincat_name, String subcat_name, String BusinessTypeCategoryId, String tags,String subcat_masterid)
        {
            this.isclicked=isclicked;
            this.subcat_name = subcat_name;
            this.maincat_name=maincat_name;
            this.BusinessTypeCategoryId = BusinessTypeCategoryId;
            this.Tags=tags;
            this.subcat_masterid=subcat_masterid;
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

        public String getSubCatName() {
            return subcat_name;
        }

        public void setSubCatName(String subCatName) {
            this.subcat_name = subCatName;
        }

    }

    /**
     * One sub category as received from the server, with its raw Tags string left unparsed until
     * addTagsLayout splits it.
     */
    static class SubCat
    {
        /**
         * Defaults are empty strings; the constructor overwrites all four values.
         */
        String maincatname="",subcatname="",tags="",subcat_masterid="";

        public SubCat(String maincatname,String subcatname,String tags,String subcat_masterid)
        {
            this.maincatname=maincatname;
            this.subcatname=subcatname;
            this.tags=tags;
            this.subcat_masterid=subcat_masterid;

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
     * One top-level category name and the sub categories whose parent id matched it.
     */
    static class MainCat
    {
        String maincat_name;
        ArrayList<SubCat> arr_all_sub_cat=new ArrayList<>();
        public MainCat(String maincat_name,ArrayList<SubCat> arr_all_sub_cat)
        {
            this.maincat_name=maincat_name;
            this.arr_all_sub_cat=arr_all_sub_cat;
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
     * Static, so it outlives this activity and is shared by every instance. onCreate treats a
     * non-empty list as already loaded, and the code here only appends to it, clearing it again
     * when a response fails to parse.
     */
    static ArrayList<MainCat> arr_main_cat_api=new ArrayList<>();
    /**
     * List of top-level categories. Each getView inflates a new row and runs addTagsLayout, so all
     * chip views for that category are rebuilt every time the row is bound.
     */
    public class Adapter_MainCategories extends BaseAdapter
    {

        ArrayList<MainCat> arr_main_cat =new ArrayList<>();
        public Adapter_MainCategories(ArrayList<MainCat> arr_main_cat)
        {
            this.arr_main_cat=arr_main_cat;
        }

        @Override
        public int getCount() {
            System.out.println("size=== "+arr_main_cat.size());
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
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = View.inflate(ActivityCategorySearch.this,R.layout.item_category_search, null);
            TextView tvContent = (TextView)row.findViewById(R.id.tvContent);
            LinearLayout ll_parent = (LinearLayout)row.findViewById(R.id.ll_parent);
            tvContent.setText(arr_main_cat.get(position).getMaincat_name());
            tvContent.setTag(arr_main_cat.get(position).getMaincat_name());
            ArrayList<SubCat>arr_new=new ArrayList<>();
            // The row uses the MainCat's own sub category list; the empty list created above is
            // just replaced.
            arr_new=arr_main_cat.get(position).getArr_all_sub_cat();
            addTagsLayout(ActivityCategorySearch.this,ll_parent,arr_new);
            return row;
        }
    }

    /**
     * Loads the category tree into the static arr_main_cat_api and shows it in listView, behind
     * the non-cancellable progressDialog.
     */
    public class GetBusinessExamples extends AsyncTask<Void,Void,Void>
    {
        String getStatus = "", BusinessId = "";
        JSONObject jsonObject;

        @Override
        protected void onPreExecute()
        {
            progressDialog.show();
            // BusinessId is always sent as "0" from this screen.
            BusinessId = "0";
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            URL objectURL;
            HttpURLConnection httpURLConnection = null;
            StringBuilder stringBuilder = null;
            DataOutputStream dStream;
            InputStream inputStream;
            BufferedReader bufferedReader;
            String jsonString, line, url, urlParameters;

            url = Constant.newUrl;
            urlParameters = "Action=getbusinesscategoriesforsearch&WSParam=" + Constant.WsParam+"&DeviceId="+Constant.device_id+"&BusinessId=" + BusinessId;
            System.out.println("getbusinesscategories= " + urlParameters);
            try {
                objectURL = new URL(url);
                httpURLConnection = (HttpURLConnection) objectURL.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                dStream = new DataOutputStream(httpURLConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpURLConnection.getResponseCode();

                // Non-200 responses and IO or parse failures leave getStatus as "", so no tree is
                // built and only the dialog is closed, with no message.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    stringBuilder = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    jsonString = stringBuilder.toString();
                    System.out.println("jsonString getbusinesscategories ==" + jsonString);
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
        protected void onPostExecute(Void aVoid)
        {
            if (getStatus() != null)
            {
                if(getStatus.equals("true"))
                {
                    try
                    {
                        // The name and id lists are parallel: index j in one matches index j in
                        // the other.
                        ArrayList<String> arr_only_main_cat_names_api=new ArrayList<>();
                        ArrayList<String> arr_only_main_cat_ids_api=new ArrayList<>();
                        ArrayList<InfoRowdata>arr_new=new ArrayList<>();
                        // dtData is a flat array of category rows. A row whose
                        // ParentMasterCategoryId is "0" is a top-level category, and every other
                        // row names its parent's MasterCategoryId.
                        JSONArray dtData = jsonObject.getJSONArray("dtData");
                        for (int i = 0; i < dtData.length(); i++) {

                            JSONObject jsonObject = new JSONObject(dtData.get(i).toString());
                            String ParentMasterCategoryId=jsonObject.getString("ParentMasterCategoryId");

                            // First pass: collect top-level categories in response order, skipping
                            // a MasterCategoryId already seen (compared after trim).
                            if(ParentMasterCategoryId.equalsIgnoreCase("0"))
                            {
                                String MasterCategoryId=jsonObject.getString("MasterCategoryId");
                                String  CategoryName="";
                                // When Constant.LangaugeId is "1" the native-language name is
                                // used, otherwise CategoryName.
                                if (Constant.LangaugeId.equalsIgnoreCase("1"))
                                {
                                    CategoryName=jsonObject.getString("NativeCategoryName");
                                }
                                else
                                {
                                    CategoryName=jsonObject.getString("CategoryName");
                                }

                                if(!arr_only_main_cat_ids_api.contains(MasterCategoryId.trim()))
                                {
                                    arr_only_main_cat_names_api.add(CategoryName.trim());
                                    arr_only_main_cat_ids_api.add(MasterCategoryId.trim());
                                }
                            }

                        }

                        // Second pass: for each top-level id, rescan every row for children, so
                        // the cost is top-level count times row count. Example: rows {id 5, parent
                        // 0, "Home"} and {id 9, parent 5, "Repair"} give MainCat "Home" with
                        // SubCat("Home", "Repair", tags, "9").
                        for(int j = 0; j < arr_only_main_cat_ids_api.size(); j++)
                        {
                            ArrayList<SubCat> arr_all_sub_cat_api=new ArrayList<>();
                            String id=arr_only_main_cat_ids_api.get(j).toString();
                            for (int i = 0; i < dtData.length(); i++)
                            {

                                JSONObject jsonObject = new JSONObject(dtData.get(i).toString());
                                String ParentMasterCategoryId=jsonObject.getString("ParentMasterCategoryId");
                                // The parent id from the row is compared untrimmed against the
                                // trimmed top-level id, ignoring case.
                                if(ParentMasterCategoryId.equalsIgnoreCase(id))
                                {
                                    String  CategoryName="";
                                    if (Constant.LangaugeId.equalsIgnoreCase("1"))
                                    {
                                        CategoryName=jsonObject.getString("NativeCategoryName");
                                    }
                                    else
                                    {
                                        CategoryName=jsonObject.getString("CategoryName");
                                    }
                                    CategoryName=CategoryName.trim();
                                    String Tags=jsonObject.getString("Tags");
                                    String MasterCategoryId=jsonObject.getString("MasterCategoryId");
                                    arr_all_sub_cat_api.add(new SubCat( arr_only_main_cat_names_api.get(j).toString().trim(),CategoryName,Tags,MasterCategoryId));

                                }

                            }
                            // Appends to the static list, which onCreate only lets this task fill
                            // when it is empty.
                            arr_main_cat_api.add(new MainCat(arr_only_main_cat_names_api.get(j).toString().trim(),arr_all_sub_cat_api));
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // A parse failure throws away any partial tree, so the next onCreate will
                        // fetch it again instead of reusing half of it.
                        arr_main_cat_api.clear();
                        progressDialog.cancel();
                    }
                    // The adapter is set even after a failure, in which case it shows an empty
                    // list.
                    Adapter_MainCategories adapter_mainCategories=new Adapter_MainCategories(arr_main_cat_api);
                    listView.setAdapter(adapter_mainCategories);
                }
                progressDialog.cancel();
            }
        }
    }

    /**
     * Fetches tag suggestions for the typed text and puts the distinct TagName values into the
     * filter's dropdown.
     */
    class AutocompleteGETMyBusiness extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        String getStatus;
        JSONObject jsonObject;
        JSONObject data = null;
        String SearchText;

        public AutocompleteGETMyBusiness(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            URL objectURL;
            HttpURLConnection httpURLConnection = null;
            StringBuilder stringBuilder = null;
            DataOutputStream dStream;
            InputStream inputStream;
            BufferedReader bufferedReader;
            String jsonString, line, url, urlParameters;
            url = Constant.newUrl;

            String encodedSearchText = SearchText;
            try {
                // URL-encoding turns the text into ASCII, which the writeBytes call below needs,
                // and escapes '&' and '=' so the text cannot split the form parameters. If
                // encoding fails, the raw text is sent.
                encodedSearchText = URLEncoder.encode(SearchText, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            urlParameters = "Action=gettagsearchcombined&WSParam=" + Constant.WsParam+"&DeviceId="+Constant.device_id+"&SearchText=" + encodedSearchText;
            System.out.println("professionautocomplete urlParameters -->" + urlParameters);
            try {
                objectURL = new URL(url);
                httpURLConnection = (HttpURLConnection) objectURL.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoOutput(true);

                dStream = new DataOutputStream(httpURLConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpURLConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    stringBuilder = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    jsonString = stringBuilder.toString();
                    System.out.println("getcitylistforstate Response ==>" + jsonString);

                    jsonObject = new JSONObject(jsonString);
                    // getStatus stays null on a non-200 response or failure, and onPostExecute
                    // then only clears the suggestions.
                    getStatus=jsonObject.getString("status");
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
            if (arr_autocompletebusinessname != null) {
                // The old suggestions are removed before the status is looked at, so a failed
                // request still clears them.
                arr_autocompletebusinessname.clear();
            }

            if (getStatus != null) {


                if(getStatus.equals("true"))
                {
                    try
                    {
                        if (getStatus.equals("true"))
                        {
                            // Expected shape: "data" holding a "dtData" array whose elements each
                            // have a TagName.
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");
                            for (int index = 0; index < jsonArray.length(); index++)
                            {
                                try
                                {
                                    // Each element has its own try, so a malformed one is skipped
                                    // without dropping the rest.
                                    JSONObject jsonObject = new JSONObject(jsonArray.get(index).toString());
                                    String tagName = jsonObject.getString("TagName");
                                    // Names are kept in response order, and exact repeats are
                                    // dropped.
                                    if (!arr_autocompletebusinessname.contains(tagName)) {
                                        arr_autocompletebusinessname.add(tagName);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (arr_autocompletebusinessname.size() > 0) {
                                // The ArrayAdapter uses arr_autocompletebusinessname itself as its
                                // data, so later clear() calls on that list empty this adapter
                                // too.
                                dataAdapter = new ArrayAdapter<String>(ActivityCategorySearch.this,
                                        android.R.layout.simple_spinner_dropdown_item, arr_autocompletebusinessname);
                                filter.setAdapter(dataAdapter);
                                dataAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
