/*
 * Shows a growing list of articles for one tag, loaded one page at a time. onCreate reads the tag
 * and the image base path, starts the first getTagRecipeList when a connection is present, and
 * attaches the scroll listener. The listener starts each later page once the last row is on
 * screen. Each task appends its rows to recipeArrayList, then builds the adapter on the first page
 * or notifies it afterwards. The tasks and the listener share loading_More, endIndex and
 * timeStamp, so only one page request runs at a time and each asks for the rows after the previous
 * full page.
 */
package com.calrovex.homeminister;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.AdapterRecipe;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.Recipe;
import com.calrovex.homeminister.classes.ServerCall;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the articles (recipes and success stories) carrying one tag, opened from a tag link of
 * ActivityDetailRecipe with the extra "TagName". Same request as ActivityRecipe (Action=articlelist,
 * paged by Timestamp) with NewsSectionId "0" (any section) and the tag in TagName. A row opens
 * ActivityDetailRecipe through AdapterRecipe; the tag goes along so the detail screen shows it as
 * its title.
 */
public class ActivityTagRecipeListDetails extends AppCompatActivity {

    LabelText labelText;
    NetworkManager networkManager;
    ListView lvRecipe;

    /**
     * timeStamp is empty for the first page and then holds the NewsDate of the last row of the last
     * full page. sectionName stays empty so ActivityDetailRecipe titles itself with the tag.
     */
    String tagName = "", sectionId = "0", parentSectionId = "0", sectionName = "", timeStamp = "", staticImgPath = "";
    /**
     * Holds the rows of every page loaded so far. The adapter is built on this same list, so
     * notifyDataSetChanged is enough to show appended rows.
     */
    ArrayList<Recipe> recipeArrayList;
    AdapterRecipe adapterRecipe;

    //Pagination
    public boolean loading_More = false;
    /**
     * Row count the list must reach before another page is asked for; it starts at one page and
     * grows by one page per request. With a page size of 10: after 10 rows endIndex becomes 20 and
     * page two is fetched. If page two returns 4 rows, the total stays at 14, below 20, so no
     * further request is made.
     */
    public int endIndex = Integer.parseInt(Constant.itemPerPage);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe);
        lvRecipe = (ListView) findViewById(R.id.list_recipe);
        labelText = new LabelText(this);
        networkManager = new NetworkManager(this);
        recipeArrayList = new ArrayList<>();

        // Without the extra, tagName stays "" and the request is sent with an empty TagName under
        // an empty title.
        if (getIntent().getExtras() != null && getIntent().getStringExtra("TagName") != null) {
            tagName = getIntent().getStringExtra("TagName");
        }
        System.out.println("Tag Name : " + tagName);

        SharedPreferences shared = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Each row's Thumb path is appended to this base. When the key is absent the base is ""
        // and the relative path is used as it is.
        staticImgPath = shared.getString("CMSImagesBasePath", "");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(tagName);
            getSupportActionBar().show();
        }

        // Offline, nothing is fetched and nothing retries later. The listener attached below
        // cannot start a fetch either, because lastInScreen is 0 on an empty list.
        if (networkManager.isConnectedToInternet()) {
            new getTagRecipeList().execute();
        } else {
            Toast.makeText(getApplicationContext(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
        }

        implementScrollListener();
    }

    private void implementScrollListener() {
        lvRecipe.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Count of rows up to and including the last visible one; it equals totalItemCount
                // only when the bottom row is showing.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // A short page means there is nothing more to fetch.
                if (lastInScreen != 0 && lastInScreen == totalItemCount && !loading_More && totalItemCount >= endIndex) {
                    System.out.println("lastInScreen= " + lastInScreen + "  totalItemCount= " + totalItemCount);
                    // endIndex is raised before the request, so the next page must arrive in full
                    // before the condition can hold again.
                    endIndex = endIndex + Integer.parseInt(Constant.itemPerPage);
                    new getTagRecipeList().execute();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts Action=articlelist for the tag and appends the rows of dtNews to recipeArrayList.
     */
    private class getTagRecipeList extends AsyncTask<Void, Void, Void> {
        /**
         * Stays "" when the response is null or cannot be parsed, and onPostExecute treats that as
         * a failure.
         */
        String getStatus = "";
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the request, so onScroll cannot start a second fetch of
            // the same page. onPostExecute clears it on every outcome.
            loading_More = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // timeStamp is "" on the first request and afterwards the NewsDate of the last row
                // of the previous full page. Only TagName is URL-encoded; the other values are
                // joined as they are.
                String urlParameters = "Action=articlelist" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&NewsSectionId=" + sectionId + "&ParentSectionId=" + parentSectionId + "&ItemCount=" + Constant.itemPerPage + "&Timestamp=" + timeStamp + "&TagName=" + URLEncoder.encode(tagName, "UTF-8");
                System.out.println("Action=articlelist (tag) urlParameters = " + urlParameters);

                String jsonString = ServerCall.postForm(urlParameters);
                if (jsonString != null) {
                    System.out.println("Action=articlelist (tag) Response ==" + jsonString);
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
        protected void onPostExecute(Void results) {
            try {
                if (getStatus.equals("true")) {
                    // A missing dtNews throws here and is caught below, leaving the list and the
                    // adapter as they were.
                    JSONArray jsonArray = jsonObject.getJSONArray("dtNews");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A row with a missing key is skipped; the rest of the page is kept.
                        try {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            String newsTitle = jObj.getString("NewsTitle");
                            String newsDescription = jObj.getString("NewsDescription");
                            String newsDate = jObj.getString("NewsDate");
                            String recipeId = jObj.getString("NewsId");
                            String image = jObj.getString("Thumb");
                            String insertDate = jObj.getString("InsertDate");
                            String updatedDate = jObj.getString("UpdatedDate");
                            String recipeProvider = jObj.getString("NewsProvider");
                            String thumbsUpCount = jObj.getString("ThumbsUpCount");
                            String thumbsDownCount = jObj.getString("ThumbsDownCount");
                            String commentsCount = jObj.getString("CommentsCount");
                            String isVideoNews = jObj.getString("isVideoNews");
                            String readMoreLink = jObj.getString("ReadMoreLink");
                            String dataTags = jObj.getString("NewsDataTags");

                            // The last row of a full page gives the timestamp for the next page.
                            if (i == Integer.parseInt(Constant.itemPerPage) - 1) {
                                timeStamp = newsDate;
                                System.out.println("timeStamp= " + timeStamp);
                            }

                            // Every "_Thumb" in the joined path becomes "_Mid": a Thumb of
                            // "img/a_Thumb.jpg" with an empty base gives "img/a_Mid.jpg".
                            String imagePath = (staticImgPath + image).replace("_Thumb", "_Mid");
                            // The three dates go through formatDate, so a date that cannot be
                            // parsed shows as "".
                            Recipe recipe = new Recipe(newsTitle, newsDescription, formatDate(newsDate), imagePath, recipeId, formatDate(insertDate), formatDate(updatedDate), recipeProvider, thumbsDownCount, thumbsUpCount, commentsCount, isVideoNews, readMoreLink, dataTags, sectionName, tagName);
                            recipeArrayList.add(recipe);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is made on the first page that parses and is only notified after
                    // that.
                    if (adapterRecipe == null) {
                        adapterRecipe = new AdapterRecipe(ActivityTagRecipeListDetails.this, recipeArrayList);
                        lvRecipe.setAdapter(adapterRecipe);
                    } else {
                        adapterRecipe.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Checked after every outcome, so a failed first request also shows the no-result
            // message.
            if (recipeArrayList.isEmpty()) {
                Toast.makeText(ActivityTagRecipeListDetails.this, labelText.getLabel("#NoResultFound#"), Toast.LENGTH_SHORT).show();
            }
            loading_More = false;
        }
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss.SSS" as UTC and returns "dd MMM yyyy   h:mm a" in the device's
     * zone, or "" if it cannot be parsed.
     */
    private String formatDate(String newsDate) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String s = "";
        try {
            spf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = spf.parse(newsDate);
            // The output formatter has no zone set, so it uses the device default. Text that does
            // not match the input pattern, such as a date without milliseconds, throws
            // ParseException and yields "".
            s = new SimpleDateFormat("dd MMM yyyy   h:mm a").format(dt);
        } catch (ParseException e) {
            System.out.println("Date exception " + e.toString());
        }
        return s;
    }
}
