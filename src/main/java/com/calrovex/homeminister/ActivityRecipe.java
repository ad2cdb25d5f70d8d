/*
 * Shows a paged list of recipes for one section, loading each page from a web service in the
 * background and appending it to a single list. onCreate reads the section from the intent extras,
 * starts the first fetch when a connection is available, and installs a scroll listener. That
 * listener asks for the next page once the last row is on screen. The fetch task POSTs the section
 * ids, the page size and a timestamp cursor, then on the main thread turns each returned entry
 * into a Recipe, rebinds the list and restores the scroll position. The fields pageno, endIndex,
 * myCurrentPosition, loading_More and timeStamp carry the paging state between the listener and
 * the task.
 */
package com.calrovex.homeminister;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.AdapterRecipe;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.Recipe;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRecipe extends AppCompatActivity {

    LabelText labelText;
    NetworkManager networkManager;
    ListView lvRecipe;

    /**
     * timeStamp is the paging cursor: it starts empty, is sent with every request and is replaced
     * by the date of the last row of each full page. tagName stays empty here and is only passed
     * into each Recipe.
     */
    String sectionName, itemCount = "100", timeStamp = "", sectionId, parentSectionId, tagName = "";
    /**
     * Only ever appended to, so rows from every page build up in this one list, which each new
     * adapter is built over.
     */
    ArrayList<Recipe> recipeArrayList;
    AdapterRecipe adapterRecipe;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe);
        lvRecipe = (ListView) findViewById(R.id.list_recipe);
        labelText = new LabelText(this);
        networkManager = new NetworkManager(this);
        recipeArrayList = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sectionName = extras.getString("sectionName");
            sectionId = extras.getString("sectionId");
            parentSectionId = extras.getString("parentSectionId");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(labelText.getLabel("#" + sectionName + "#"));
            getSupportActionBar().show();
        }

        // The scroll listener is installed even when offline, but with no rows onScroll sees
        // lastInScreen of 0 and requests nothing, so no page loads until the activity is created
        // again.
        if (networkManager.isConnectedToInternet()) {
            myCurrentPosition = 0;
            loading_More = false;
            if (recipeArrayList != null)
                recipeArrayList.clear();
            new getListOfRecipe().execute();
        } else
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();

        implementScrollListener();
    }

    //Pagination
    public int pageno = 1;
    /**
     * Guards against overlapping page requests: the task raises it when it starts working and
     * lowers it at the end of onPostExecute, and onScroll requests nothing while it is set.
     */
    public boolean loading_More = false;
    /**
     * endIndex is the row count the list will hold once every page requested so far comes back
     * full, and pageno counts those pages. Both advance together in onScroll and are rolled back
     * together when a later page fails.
     */
    public int endIndex = Integer.parseInt(Constant.itemPerPage);
    /**
     * First visible row, recorded just before a page is requested so the rebuilt list can scroll
     * back to it.
     */
    public int myCurrentPosition = 0;

    private void implementScrollListener() {

        lvRecipe.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // lastInScreen is one past the last visible row, so it equals totalItemCount
                // exactly when the bottom row is on screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen == 0) {
                    System.out.println("** 1");
                } else {
                    System.out.println("** 2");
                    System.out.println("lastInScreen= " + lastInScreen + "  totalItemCount= " + totalItemCount + "  loading_More=" + loading_More);
                    if ((lastInScreen == totalItemCount) && !(loading_More)) {
                        System.out.println("** 3");
                        // A list shorter than endIndex means the latest page came back short,
                        // which is taken as the end of the data. With a page size of 10, the first
                        // page brings 10 rows. Since 10 is not below endIndex 10, endIndex becomes
                        // 20 and page 2 is requested. If page 2 returns 7 rows, the total of 17
                        // stays below 20 and no further requests are made.
                        if (totalItemCount < endIndex) {
                            System.out.println("** 4");
                        } else {
                            System.out.println("** 5");
                            myCurrentPosition = lvRecipe.getFirstVisiblePosition();
                            endIndex = endIndex + Integer.parseInt(Constant.itemPerPage);
                            pageno = pageno + 1;

                            new getListOfRecipe().execute();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_recipe, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menuItem_addRecipe:
                startActivity(new Intent(this, ActivityAddRecipe.class));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * getStatus holds the response's status text. It stays empty if the request throws, the reply
     * is not 200 or the JSON cannot be parsed, and onPostExecute then treats the page as failed.
     */
    private class getListOfRecipe extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject jsonObject;

        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            loading_More = true;
            String url = Constant.newUrl;
            String urlParameters = "Action=articlelist" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&NewsSectionId=" + sectionId + "&ParentSectionId=" + parentSectionId + "&ItemCount=" + Constant.itemPerPage + "&Timestamp=" + timeStamp;
            System.out.println("Action=getRecipeList urlParameters = " + urlParameters);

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
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getRecipeList Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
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

        protected void onPostExecute(Void results) {
            try {
                if (getStatus() != null && getStatus.equals("true")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("dtNews");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // A missing field in one entry throws here and skips only that entry,
                            // so a page can add fewer rows than the server returned.
                            JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                            String newImagePath = "";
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

                            // The last item of a full page gives the timestamp for the next page
                            if (i == (Integer.parseInt(Constant.itemPerPage) - 1)) {
                                // The raw server form is kept, before formatDate rewrites it for
                                // display, so the next request sends the date back unchanged.
                                timeStamp = newsDate;
                                System.out.println("timeStamptimeStamp= " + timeStamp);
                                System.out.println("newsTitle= " + newsTitle);
                            }

                            String newDate = formatDate(newsDate);
                            String newInsertDate = formatDate(insertDate);
                            String newUpdatedDate = formatDate(updatedDate);

                            // The Thumb value is a file name appended to a fixed image folder, and
                            // its _Thumb part is then switched to _Mid so the row loads that
                            // variant of the image.
                            String imgPath = "http://cdn.recipes.example/CMS/4888459563807805555/NewsImages/" + image;
                            if (imgPath != null)
                                newImagePath = imgPath.replace("_Thumb", "_Mid");
                            Recipe recipe = new Recipe(newsTitle, newsDescription, newDate, newImagePath, recipeId, newInsertDate, newUpdatedDate, recipeProvider, thumbsDownCount, thumbsUpCount, commentsCount, isVideoNews, readMoreLink, dataTags, sectionName, tagName);
                            recipeArrayList.add(recipe);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // A new adapter is built over the whole accumulated list after each page, and
                    // setSelection returns to the row recorded before the request so the view does
                    // not jump to the top.
                    adapterRecipe = new AdapterRecipe(ActivityRecipe.this, recipeArrayList);
                    lvRecipe.setAdapter(adapterRecipe);
                    lvRecipe.setSelection(myCurrentPosition);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When a later page fails, endIndex and pageno are stepped back so the next scroll to
            // the bottom passes the size check again and retries the same page.
            if (pageno > 1 && !getStatus.equals("true")) {
                endIndex = endIndex - Integer.parseInt(Constant.itemPerPage);
                pageno = pageno - 1;
            }
            // The error toast appears only when this fetch failed and no rows are shown; a failed
            // later page is silent.
            if (recipeArrayList.isEmpty() && !getStatus.equals("true"))
                Toast.makeText(getApplicationContext(), "Could not load recipes", Toast.LENGTH_SHORT).show();
            loading_More = false;
        }
    }

    /**
     * The input is parsed as yyyy-MM-dd HH:mm:ss.SSS in UTC and written out as day, short month,
     * year and 12-hour time with AM/PM in the device's default zone and locale. Input that does
     * not match yields an empty string, which is what the row then shows.
     */
    private String formatDate(String newsDate) {
        SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy   h:mm a", Locale.getDefault());
        spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String s = "";
        try {
            spf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = spf.parse(newsDate);
            spf = new SimpleDateFormat("dd MMM yyyy   h:mm a");
            s = spf.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Date exception " + e.toString());
        }
        return s;
    }
}
