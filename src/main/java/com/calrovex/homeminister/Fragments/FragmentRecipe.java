/*
 * Shows a paged list of articles for the section whose id and name are stored in the "MyPref"
 * preferences. The list opens with a header row for the section itself. Each page is a POST to
 * Constant.newUrl with Action=articlelist; getRecipeList parses its dtNews array into Recipe
 * objects, appends them to recipeArrayList and shows them with AdapterRecipe. The scroll listener
 * and the task share loading_More, endIndex and timeStamp. These decide when the next page is
 * asked for, and the next request resumes from the last full page's timestamp. Back and the home
 * menu item behave as on the other navigation screens.
 */
package com.calrovex.homeminister.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.calrovex.homeminister.adapter.AdapterSectionRecipe;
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

public class FragmentRecipe extends Fragment {

    View view;
    /**
     * Built from recipeArrayList after the first successful page.
     */
    AdapterRecipe adapterRecipe;
    ListView lvRecipe;
    NetworkManager networkManager;


    /**
     * Holds the items of every page loaded so far; its size against endIndex tells whether the
     * last page came back full.
     */
    private ArrayList<Recipe> recipeArrayList;
    private ArrayAdapter<Recipe> adapter;
    public int pageno = 1;
    /**
     * Set true when a request starts in doInBackground and false at the end of onPostExecute;
     * while it is true the scroll listener asks for nothing.
     */
    public boolean loading_More = false;
    /**
     * Number of items expected if every page so far was full. With itemPerPage "10": 10 items
     * reach 10, so endIndex becomes 20 and page two is asked for. If that page brings 7, then 17 <
     * 20 and no more pages are requested.
     */
    public int endIndex = Integer.parseInt(Constant.itemPerPage);
    public int myCurrentPosition = 0;
    /**
     * Sent as ParentSectionId on every request and used for the header row.
     */
    String parentSectionId = "0";
    String sectionName = "";
    String sectionId = "";
    /**
     * Prefix joined to each item's Thumb name to make its image path.
     */
    String staticImgPath = "";
    String itemCount = "100";
    /**
     * Empty for the first request; afterwards the NewsDate of the last item of the most recent
     * full page.
     */
    String timeStamp = "";
    String tagName = "";


    LabelText labelText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recipe, container, false);
        lvRecipe = (ListView) view.findViewById(R.id.list_recipe);
        networkManager = new NetworkManager(getActivity());
        recipeArrayList = new ArrayList<>();
        labelText = new LabelText(getActivity());

        SharedPreferences shared = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Missing keys give "", which is then sent as NewsSectionId.
        sectionId = (shared.getString("RecipeArticleId", ""));
        sectionName = (shared.getString("RecipeArticleName", ""));
        staticImgPath = (shared.getString("CMSImagesBasePath", ""));
        // The recipe section's row above its articles opens the section's own screen.
        ArrayList<Recipe> sections = new ArrayList<>();
        sections.add(new Recipe("1", sectionId, sectionName, parentSectionId, "1"));
        // The header row is rendered once, from position 0 of a one-item AdapterSectionRecipe, and
        // added before any adapter is set. The list's totalItemCount therefore counts one more row
        // than recipeArrayList.
        lvRecipe.addHeaderView(new AdapterSectionRecipe(getActivity(), sections).getView(0, null, lvRecipe));

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#" + sectionName + "#"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");


        if (networkManager.isConnectedToInternet()) {
            // With no connection only a toast is shown and the list keeps just its header. The
            // scroll listener cannot fetch either, since an empty list is below endIndex.
            new getRecipeList().execute();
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
                // Fires only when the last row is on screen, no request is running, and the pages
                // so far were all full.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !loading_More && recipeArrayList.size() >= endIndex) {
                    // endIndex is raised before the request, so this check stays false until the
                    // new page fills the list up to it.
                    endIndex = endIndex + Integer.parseInt(Constant.itemPerPage);
                    new getRecipeList().execute();
                }
            }
        });

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    //Back key pressed

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Fragment_Home_Minister_Home fragment = new Fragment_Home_Minister_Home();
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();
                    return true;

                }

                return false;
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
            case R.id.item_home:
                ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(0, "#Home#");
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Turns a server time in "yyyy-MM-dd HH:mm:ss.SSS" form into "dd MMM yyyy h:mm a". It first
     * formats the time with three spaces between date and time, parses that back, and then joins
     * the date part and the time part with a single space. Month names and the time zone follow
     * the device defaults.
     */
    private String formatDate(String newsDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy   h:mm a");
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date newDate_ = null;
        try {
            newDate_ = spf.parse(newsDate);

            SimpleDateFormat spf1 = new SimpleDateFormat("dd MMM yyyy   h:mm a");
            newsDate = spf1.format(newDate_);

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

        String recipe_date__ = spf__.format(newDate);


        SimpleDateFormat spf1__ = new SimpleDateFormat("h:mm a");
        String time = spf1__.format(newDate);

        System.out.println(" Recipe date and time in format :" + recipe_date__ + time);

        return recipe_date__ + " " + time;

    }


    /**
     * Runs one request for one page. A new instance is made for every page because an AsyncTask
     * runs only once; doInBackground does the network work, and onPostExecute changes the list and
     * adapter on the UI thread.
     */
    private class getRecipeList extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;
        /**
         * Stays "" unless an HTTP 200 response parsed as JSON, so onPostExecute acts only on a
         * real "true" status.
         */
        String getStatus = "";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            loading_More = true;
            String url = Constant.newUrl;
            // Form body: the page size is sent as ItemCount, and Timestamp is empty on the first
            // page so the server starts from the beginning.
            String urlParameters = "Action=articlelist" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&NewsSectionId=" + sectionId + "&ParentSectionId=" + parentSectionId + "&ItemCount=" + Constant.itemPerPage + "&Timestamp=" + timeStamp;
            System.out.println("Action=getRecipeList " +
                    "urlParameters = " + urlParameters);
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

                // Any other status code leaves jsonObject null and getStatus "", so onPostExecute
                // adds nothing.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    StringBuilder stringBuilder = new StringBuilder();

                    try {
                        // readLine drops the line breaks, which does not change how the JSON
                        // parses.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getRecipeList " + "Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpConnection != null) {
                    // The connection is released on success and after every caught failure alike.
                    httpConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // jsonObject is always set whenever getStatus holds "true", since both are
                // assigned by the same successful parse.
                if (getStatus != null && getStatus.equals("true")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("dtNews");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing key or bad value in one item skips only that item; the rest of
                        // the page is still added.
                        try {

                            JSONObject jObj = new JSONObject(jsonArray.get(i).toString());

                            String imagePath= "";
                            String newsTitle = (jObj.getString("NewsTitle"));
                            String newsDescription = (jObj.getString("NewsDescription"));

                            String newsDate = jObj.getString("NewsDate");
                            String recipeId = jObj.getString("NewsId");

                            String image = (jObj.getString("Thumb"));
                            String insertDate = (jObj.getString("InsertDate"));
                            String updatedDate = (jObj.getString("UpdatedDate"));
                            String recipeProvider = (jObj.getString("NewsProvider"));

                            String thumbsUpCount = jObj.getString("ThumbsUpCount");
                            String thumbsDownCount = jObj.getString("ThumbsDownCount");
                            String commentsCount = jObj.getString("CommentsCount");
                            String isVideoNews = (jObj.getString("isVideoNews"));
                            String readMoreLink = jObj.getString("ReadMoreLink");
                            String dataTags = (jObj.getString("NewsDataTags"));

                            // The last item of a full page gives the timestamp for the next request
                            if (i == Integer.parseInt(Constant.itemPerPage) - 1) {
                                // A shorter page never reaches this index, so timeStamp keeps its
                                // value; the size check in the scroll listener also stops further
                                // requests then.
                                timeStamp = newsDate;
                                System.out.println("timeStamptimeStamp= " + timeStamp);
                                System.out.println("newsTitle= " + newsTitle);
                            }

                            // All three dates go through formatDate and must be in the server
                            // format it parses.
                            String newDate = formatDate(newsDate);
                            String newInsertDate = formatDate(insertDate);
                            String newUpdatedDate = formatDate(updatedDate);
                            if ((staticImgPath + image) != null) {
                                // Every "_Thumb" in the joined path becomes "_Mid".
                                imagePath =(staticImgPath + image).replace("_Thumb","_Mid");
                            }
                                // Every item gets the same sectionName and the empty tagName.
                                Recipe recipe = new Recipe(newsTitle, newsDescription, newDate, imagePath, recipeId, newInsertDate, newUpdatedDate, recipeProvider, thumbsDownCount, thumbsUpCount, commentsCount, isVideoNews, readMoreLink, dataTags, sectionName, tagName);
                                recipeArrayList.add(recipe);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // If the fragment was detached while the request ran, the items are still
                    // added to recipeArrayList but no adapter is touched.
                    if (getActivity() != null) {
                        // The adapter is set once and then refreshed, so a further page is
                        // appended without the list jumping back to the top.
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
            // Reset outside the try, so a failed status or JSON error still lets the scroll
            // listener ask again.
            loading_More = false;
        }
    }

}
