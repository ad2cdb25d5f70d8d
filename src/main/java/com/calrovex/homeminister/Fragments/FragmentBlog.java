/*
 * Shows a paged list of articles for one configured section, fetched by POST from a server and
 * displayed through AdapterRecipe. onCreateView reads the section id, name and image base path
 * from the "MyPref" preferences, starts the first getBlogList task and installs a scroll listener
 * that starts later ones. Each task posts the section, the page size and a timestamp cursor, then
 * on the UI thread turns the returned dtNews entries into Recipe objects appended to
 * recipeArrayList. The scroll listener and the tasks share endIndex, loading_More and timeStamp to
 * decide when, and from where, the next page is requested.
 */
package com.calrovex.homeminister.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.R;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBlog extends Fragment {
    NetworkManager networkManager;
    ListView lvRecipe;
    AdapterRecipe adapterRecipe;
    /**
     * Only ever appended to, in onPostExecute; AdapterRecipe is built over this same list, so new
     * rows appear after a notify.
     */
    private ArrayList<Recipe> recipeArrayList;
    View view;
    public int pageno = 1;
    /**
     * True from the start of doInBackground until the end of onPostExecute; the scroll listener
     * starts no task while it is set.
     */
    public boolean loading_More = false;
    /**
     * Row count expected once every page requested so far has arrived, starting at one page;
     * Constant.itemPerPage is a String parsed here, so a non-numeric value throws when the
     * fragment is constructed.
     */
    public int endIndex = Integer.parseInt(Constant.itemPerPage);
    public int myCurrentPosition = 0;
    String parentSectionId = "0";
    String sectionName = "";
    String sectionId = "";
    String staticImgPath = "";
    String itemCount = "100";
    /**
     * Sent as Timestamp; empty on the first request, later the raw NewsDate of the last item of a
     * full page.
     */
    String timeStamp = "";
    String tagName = "";
    private ArrayAdapter<Recipe> adapter;
    LabelText labelText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the home item does not appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blog, container, false);

        lvRecipe = (ListView) view.findViewById(R.id.list_recipe);
        networkManager = new NetworkManager(getActivity());
        labelText = new LabelText(getActivity());

        recipeArrayList = new ArrayList<>();
        // Missing keys fall back to "", which makes the request send an empty NewsSectionId.
        SharedPreferences shared = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sectionId = shared.getString("SuccessStoriesArticleId", "");
        sectionName = shared.getString("SuccessStoriesArticleName", "");
        staticImgPath = shared.getString("CMSImagesBasePath", "");
        // action bar title is the label configured for the section name
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#" + sectionName + "#"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        // There is no retry when offline; the list stays empty until the view is created again.
        if (networkManager.isConnectedToInternet()) {
            new getBlogList().execute();
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }

        // The next page is asked for when the last row shows and the last page came back full.
        lvRecipe.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example with a page size of 10: after the first page, 10 rows >= endIndex 10, so
                // endIndex becomes 20 and page two is fetched; if it returns 7 rows, 17 < 20 and
                // no further page is requested.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loading_More && recipeArrayList.size() >= endIndex) {
                    endIndex = endIndex + Integer.parseInt(Constant.itemPerPage);
                    new getBlogList().execute();
                }
            }
        });
        // The key listener only receives key events while this view holds focus, so it is made
        // focusable in touch mode and focused.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming the down event keeps the activity from handling back itself; the
                    // switch then happens once, on release.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment fragment = null;

                    fragment = new Fragment_Home_Minister_Home();

                    // No back stack entry is added, so pressing back on the home fragment does not
                    // bring this one back.
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();

                    return true;
                } else {
                    return false;
                }
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The cast requires the host activity to be MainActivityNavigationHomeMinister,
            // otherwise it throws ClassCastException; the super call runs for every item.
            case R.id.item_home:
                ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(0, "#Home#");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new instance is created for each request because an AsyncTask executes only once; each
     * instance has its own jsonObject and getStatus.
     */
    private class getBlogList extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Marks a load in progress; onPostExecute clears it.
            loading_More = true;
            String url = Constant.newUrl;
            String urlParameters = "Action=articlelist&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&NewsSectionId=" + sectionId + "&ParentSectionId=" +
                    parentSectionId + "&ItemCount=" + Constant.itemPerPage + "&Timestamp=" + timeStamp;
            System.out.println("Action=getBlogList urlParameters = " + urlParameters);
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

                // The body is written and closed first; getResponseCode then sends the request and
                // waits for the status.
                int responseCode = httpConnection.getResponseCode();
                // Any status other than 200 leaves jsonObject null and getStatus empty, so
                // onPostExecute adds no rows.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String next;
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    // Lines are joined without separators, which JSON parsing does not need.
                    while ((next = bufferedReader.readLine()) != null) {
                        stringBuilder.append(next);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getBlogList Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");

                }
            } catch (IOException e) {
                // An I/O error or unparsable body leaves jsonObject null; a body lacking a status
                // key leaves jsonObject set but getStatus empty.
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
            try {
                if (getStatus != null) {
                    // Only the exact string "true" counts as success; anything else leaves the
                    // list and adapter untouched.
                    if (getStatus.equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("dtNews");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A missing key throws here, so only that entry is skipped and the
                            // rest of the page is still added.
                            try {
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

                                // the last item of a full page gives the timestamp for the next request
                                if (i == Integer.parseInt(Constant.itemPerPage) - 1) {
                                    timeStamp = newsDate;
                                    System.out.println("timeStamptimeStamp= " + timeStamp);
                                    System.out.println("newsTitle= " + newsTitle);
                                }
                                // NewsDate is saved as the cursor before formatting, so the next
                                // request sends the server's own format.
                                newsDate = formatDate(newsDate);
                                insertDate = formatDate(insertDate);
                                updatedDate = formatDate(updatedDate);

                                String imgPath = staticImgPath + image;
                                if (imgPath != null) {
                                    // String.replace swaps every occurrence of "_Thumb" in the
                                    // joined path, base path included, for "_Mid".
                                    newImagePath = imgPath.replace("_Thumb", "_Mid");
                                }
                                Recipe recipe = new Recipe(newsTitle, newsDescription, newsDate, newImagePath, recipeId, insertDate, updatedDate, recipeProvider, thumbsDownCount, thumbsUpCount, commentsCount, isVideoNews, readMoreLink, dataTags, sectionName, tagName);
                                recipeArrayList.add(recipe);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The list keeps every page loaded so far; the adapter over it is set
                        // once and then refreshed, so the view shows all of them.
                        if (adapterRecipe == null || lvRecipe.getAdapter() != adapterRecipe) {
                            adapterRecipe = new AdapterRecipe(getActivity(), recipeArrayList);
                            lvRecipe.setAdapter(adapterRecipe);
                        } else {
                            adapterRecipe.notifyDataSetChanged();
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rolls back the page counted by the scroll listener when the request produced no
            // JSON, e.g. endIndex 20 drops to 10, so reaching the bottom with 10 rows retries; a
            // non-true status keeps endIndex, and with fewer rows than it no more pages load.
            if (jsonObject == null && endIndex > Integer.parseInt(Constant.itemPerPage)) {
                endIndex = endIndex - Integer.parseInt(Constant.itemPerPage);
            }
            // Cleared last, so a scroll during the update cannot start a second task.
            loading_More = false;
        }
    }

    // Converts a server timestamp into "dd MMM yyyy h:mm a" for display
    private String formatDate(String newsDate) {
        // The input is parsed with the server pattern, written with three spaces before the time,
        // then reparsed and split into a date part and a time part joined by one space.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy   h:mm a");
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        Date newDate__ = null;
        try {
            // On a parse failure newsDate keeps the input, and the second parse below then usually
            // fails too.
            newDate__ = spf.parse(newsDate);
            SimpleDateFormat spf1 = new SimpleDateFormat("dd MMM yyyy   h:mm a");
            newsDate = spf1.format(newDate__);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat spf__ = new SimpleDateFormat("dd MMM yyyy");

        Date newDate = null;
        try {
            newDate = sdf.parse(newsDate);
            System.out.println("DAte 1= " + newDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached when the second parse fails, returning the input unchanged when neither pattern
        // matched it.
        if (newDate == null) {
            return newsDate;
        }

        // Both parts come from the same Date, so the result differs from the intermediate text
        // only in its single space.
        String recipe_date__ = spf__.format(newDate);
        SimpleDateFormat spf1__ = new SimpleDateFormat("h:mm a");
        String time = spf1__.format(newDate);


        System.out.println(" Recipe date and time in format :" + recipe_date__ + time);
        return recipe_date__ + " " + time;
    }

}
