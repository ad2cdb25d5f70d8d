/*
 * Shows a paged list of questions from a web service, with a sort choice, a text search and a
 * location filter, and opens the answer screen for a tapped row. Every fetch runs through
 * getAllQuestionTask. It posts the current page number, sort code, search text and the location
 * selection held in ActivitySelectLocationForQA's static fields, then appends the returned rows to
 * arrayMyAnswer and rebuilds the list adapter. Changing the sort, searching, clearing the search,
 * or resuming after a location change or a question tap first resets the paging fields and empties
 * the list. Scrolling to the bottom instead asks for the next page. pageno, endIndex,
 * myCurrentPosition and loading_More are shared between the listeners and the task.
 */
package com.calrovex.homeminister.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.ActivityAnswer;
import com.calrovex.homeminister.ActivitySelectLocationForQA;
import com.calrovex.homeminister.Activity_ask_question;
import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.adapter.AdapterMyAnswer;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.MyAnswer;
import com.calrovex.homeminister.classes.NetworkManager;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment that builds its whole UI and all listeners in onCreateView and reloads in onResume
 * only when one of two flags is set.
 */
public class FragmentQuestionAnswerScreen extends Fragment {


    AdapterMyAnswer adapterMyAnswer;
    Button btn_AskQuestions;
    public boolean askQuestionPublic = false;
    public List<String> questionList = new ArrayList<>();
    View v;
    public boolean latestQuestion = false;
    /**
     * Static so it keeps its value while another activity is in front. onResume reads it to decide
     * whether the list must be fetched again from page 1.
     */
    public static boolean isASkQuestion = false;
    public boolean isTagSearch = false;
    /**
     * One-based page number sent as PageNo. It grows by one per scroll-triggered fetch and goes
     * back to 1 on every reset.
     */
    public int pageno = 1;
    /**
     * Raised while a fetch is running and cleared in onPostExecute. The scroll listener checks it
     * so it won't start another page while one is outstanding.
     */
    public boolean loading_More = false;
    /**
     * Row count the list must reach before the next page is requested. It starts at one page size
     * and grows by one page size per extra page.
     */
    public int endIndex = Integer.parseInt(Constant.itemPerPage);
    /**
     * First visible row at the moment a new page was requested. It is restored after the adapter
     * is rebuilt so the list doesn't jump back to the top.
     */
    public int myCurrentPosition = 0;
    ListView list_ShowPublicAndAnswer;
    /**
     * Holds the rows of every page loaded so far, in server order. The adapter is built over this
     * same list, so list positions index straight into it.
     */
    ArrayList<MyAnswer> arrayMyAnswer = new ArrayList<>();
    TextView txt_NoQuestionFound, txt_FontSortBy, txt_ShowMoreQuestion;
    /**
     * TagName carries the search box text and is empty for an unfiltered list. TagId stays empty
     * here and is sent with a leading 0.
     */
    String ProfileId, NickName, RatingCount, TagName = "", TagId = "", QuestionId, QuestionDate, QuestionText, AnswerCount, ThumbsDownCount, ThumbsUpCount, FirstName, LastName, ProviderName, ProviderProfileId, name, ContactsData, ContactsDataCount;
    MyAnswer myAnswer;
    NetworkManager networkManager;
    boolean flagRefresh = false;
    ProgressDialog progressHUD;
    int pagingCount = 1;
    LinearLayout layout_SortBy, ll_search;
    public ArrayAdapter<String> aAdapter;
    Spinner spinner_GroupShortBy;
    /**
     * Sort code sent as SortBy. Spinner position 0 maps to "1" and position 1 maps to "2".
     */
    String SortyBy = "1", tagName;
    AutoCompleteTextView edt_QuestionSearch;
    ArrayList<String> arr_tagids = new ArrayList<>();
    ArrayList<String> arr_tagnames = new ArrayList<>();
    boolean is_autotext_webservice = false;
    private boolean isShowingSearch = false;
    ImageView iv_cancel, iv_search, img_Public, img_WithinContacts;
    LabelText labelText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.activity_question_answers, container, false);
        // LabelText resolves the #Key# placeholders into the captions shown on the title, hint,
        // buttons and spinner.
        labelText = new LabelText(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#Questions#"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");

        // Clears the shared location selection each time the view is built. The first request
        // therefore goes out with these default ids rather than a choice left over from an earlier
        // visit.
        ActivitySelectLocationForQA.selected_city_id = "0";
        ActivitySelectLocationForQA.selected_city_name = "";
        ActivitySelectLocationForQA.selected_address_id = "0";
        ActivitySelectLocationForQA.selected_area_id = "0";
        ActivitySelectLocationForQA.selected_area_name = "";
        ActivitySelectLocationForQA.autocomplete_or_dropdown = 1;
        ActivitySelectLocationForQA.autocomplete_or_dropdown_for_activity_only = 1;
        ActivitySelectLocationForQA.selected_state_id = "";
        ActivitySelectLocationForQA.selected_state_name = "";
        ActivitySelectLocationForQA.selected_district_id = "0";
        ActivitySelectLocationForQA.selected_district_name = "";
        ActivitySelectLocationForQA.selected_taluka_id = "0";
        ActivitySelectLocationForQA.selected_taluka_name = "";
        isASkQuestion = false;
        progressHUD = new ProgressDialog(getActivity());
        progressHUD.setTitle(labelText.getLabel("#PleaseWait#"));
        progressHUD.setCancelable(false);
        networkManager = new NetworkManager(getActivity());
        setHasOptionsMenu(true);

        btn_AskQuestions = (Button) v.findViewById(R.id.btn_AskQuestions);
        list_ShowPublicAndAnswer = (ListView) v.findViewById(R.id.list_ShowPublicAndAnswer);
        txt_NoQuestionFound = (TextView) v.findViewById(R.id.txt_NoQuestionFound);
        txt_FontSortBy = (TextView) v.findViewById(R.id.txt_FontSortBy);
        layout_SortBy = (LinearLayout) v.findViewById(R.id.layout_SortBy);
        edt_QuestionSearch = (AutoCompleteTextView) v.findViewById(R.id.edt_QuestionSearch);
        ll_search = (LinearLayout) v.findViewById(R.id.ll_search);
        spinner_GroupShortBy = (Spinner) v.findViewById(R.id.spinner_GroupShortBy);
        iv_cancel = (ImageView) v.findViewById(R.id.iv_cancel);
        iv_search = (ImageView) v.findViewById(R.id.iv_search);

        edt_QuestionSearch.setHint(labelText.getLabel("#EnterTextToSearch#"));
        txt_FontSortBy.setText(labelText.getLabel("#SortBy#"));
        btn_AskQuestions.setText(labelText.getLabel("#AskQuestion#"));
        txt_NoQuestionFound.setText(labelText.getLabel("#NoResultFound#"));

        // The order of these two entries fixes the mapping in the spinner listener below. The
        // first is sort code "1", the second is "2".
        List<String> list = new ArrayList<String>();
        list.add(labelText.getLabel("#LatestQuestion#"));
        list.add(labelText.getLabel("#LatestAnswer#"));
        ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
        adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner_GroupShortBy.setAdapter(adp);

        btn_AskQuestions.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(getActivity(), Activity_ask_question.class);
                startActivity(i);

            }
        });

        spinner_GroupShortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection equal to the current sort is ignored. Spinner reports its initial
                // position 0 when laid out, and since SortyBy already starts as "1" that first
                // callback doesn't trigger a second fetch.
                switch (position) {
                    case 0:
                        if (!SortyBy.equalsIgnoreCase("1")) {

                            SortyBy = "1";
                            pageno = 1;
                            loading_More = false;
                            if (arrayMyAnswer != null) {
                                arrayMyAnswer.clear();
                            }
                            myCurrentPosition = 0;
                            endIndex = Integer.parseInt(Constant.itemPerPage);

                            new getAllQuestionTask().execute();
                        }
                        break;

                    case 1:
                        if (!SortyBy.equalsIgnoreCase("2")) {

                            SortyBy = "2";
                            pageno = 1;
                            loading_More = false;
                            if (arrayMyAnswer != null) {
                                arrayMyAnswer.clear();
                            }
                            myCurrentPosition = 0;
                            endIndex = Integer.parseInt(Constant.itemPerPage);

                            new getAllQuestionTask().execute();
                        }
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // First load of page 1. isAdded guards against starting the task for a fragment no longer
        // attached to its activity.
        if (networkManager.isConnectedToInternet()) {
            if (isAdded()) {
                new getAllQuestionTask().execute();

            }
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }

        list_ShowPublicAndAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Setting this flag makes onResume reload the list from page 1 when the user comes
                // back from the answer screen.
                isASkQuestion = true;

                Intent intent = new Intent(getActivity(), ActivityAnswer.class);

                // The position indexes arrayMyAnswer directly, which holds because the adapter was
                // created over that same list.
                intent.putExtra("QuestionIdPassVal", arrayMyAnswer.get(position).getQuestionId());
                intent.putExtra("QuestionText", arrayMyAnswer.get(position).getQuestionText());
                intent.putExtra("QuestionDate", arrayMyAnswer.get(position).getQuestionDate());
                intent.putExtra("FirstName", arrayMyAnswer.get(position).getFirstName());
                intent.putExtra("LastName", arrayMyAnswer.get(position).getLastName());
                intent.putExtra("ProviderName", arrayMyAnswer.get(position).getProviderName());
                intent.putExtra("QuestionId", arrayMyAnswer.get(position).getQuestionId());
                intent.putExtra("ThumbsUpCount", arrayMyAnswer.get(position).getThumbsUpCount());
                intent.putExtra("ProfileId", arrayMyAnswer.get(position).getProfileId());
                intent.putExtra("AnswerCount", arrayMyAnswer.get(position).getRatingCount());
                intent.putExtra("name", name);
                intent.putExtra("valueAsk", askQuestionPublic);
                intent.putExtra("NickName", arrayMyAnswer.get(position).getNickName());

                startActivity(intent);

            }
        });

        list_ShowPublicAndAnswer.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // One past the index of the last visible row. With rows 0 to 9 of 10 on screen,
                // firstVisibleItem 0 plus visibleItemCount 10 gives 10, equal to totalItemCount.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // A next page is requested only at the very bottom, when no fetch is running and
                // the list holds at least endIndex rows. With a page size of 10: 10 rows and
                // endIndex 10 trigger page 2 and raise endIndex to 20. If page 2 returns only 5
                // rows, 15 is below 20 and no page 3 is requested.
                if (lastInScreen != 0 && (lastInScreen == totalItemCount) && !(loading_More) && totalItemCount >= endIndex) {

                    // The position is saved before the fetch so onPostExecute can restore it after
                    // the adapter is replaced.
                    myCurrentPosition = list_ShowPublicAndAnswer.getFirstVisiblePosition();
                    endIndex = endIndex + Integer.parseInt(Constant.itemPerPage);

                    pageno = pageno + 1;
                    new getAllQuestionTask().execute();
                }
            }
        });


        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkManager.isConnectedToInternet()) {
                    // Hides the keyboard before resetting paging and running a filtered search
                    // from page 1.
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    if (arrayMyAnswer != null) {
                        arrayMyAnswer.clear();
                    }
                    pageno = 1;
                    loading_More = false;
                    endIndex = Integer.parseInt(Constant.itemPerPage);
                    myCurrentPosition = 0;
                    // The raw box text becomes TagName and is URL-encoded later in the task, so
                    // spaces and symbols are allowed here.
                    TagName = edt_QuestionSearch.getText().toString();
                    new getAllQuestionTask().execute();
                } else {
                    Toast.makeText(getActivity(), "Internet is currently not connected", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Listen to text changes
        edt_QuestionSearch.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon is shown only while the box holds text, so it disappears once the
                // text is deleted by hand.
                if (s.toString().equalsIgnoreCase("")) {
                    iv_cancel.setVisibility(View.GONE);
                } else {
                    iv_cancel.setVisibility(View.VISIBLE);
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputManager = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                if (arrayMyAnswer != null) {
                    arrayMyAnswer.clear();
                }
                pageno = 1;
                loading_More = false;
                endIndex = Integer.parseInt(Constant.itemPerPage);
                myCurrentPosition = 0;
                // Clearing TagName and the box, then fetching page 1, brings back the unfiltered
                // list under the current sort and location.
                TagName = "";
                edt_QuestionSearch.setText("");

                new getAllQuestionTask().execute();

            }
        });

        // Get focus on Fragment :
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        // Handling hardware back button pressed :
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isHandledKeyEvent = false;
                // The back key is consumed here so the hosting activity's own back handling
                // doesn't run while this fragment has focus.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isAdded()) {
                        try {
                            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(edt_QuestionSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Both the down and up events of a key press reach this listener. Replacing
                    // the fragment only on ACTION_UP makes one press perform one navigation.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment_Home_Minister_Home fragment = new Fragment_Home_Minister_Home();
                        ft.replace(R.id.container_body, fragment);
                        ft.commit();
                    }
                    // Returning true for both down and up events stops back from also being
                    // handled elsewhere.
                    isHandledKeyEvent = true;
                }
                return isHandledKeyEvent;
            }
        });


        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Uses the shared filter menu but hides its search item and shows the location item, so on
        // this screen the search row is reached only through the layout itself.
        getActivity().getMenuInflater().inflate(R.menu.menu_filter, menu);
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.loc).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.filter:

                // Each press toggles the sort bar between shown and gone.
                if (layout_SortBy.getVisibility() == View.VISIBLE) {
                    layout_SortBy.setVisibility(View.GONE);
                } else {
                    layout_SortBy.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.search:

                if (ll_search.getVisibility() == View.VISIBLE) {
                    ll_search.setVisibility(View.GONE);
                } else {
                    ll_search.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.loc:


                // Resets the shared location selection before opening the picker, so the picker
                // starts from the same defaults as the first load.
                ActivitySelectLocationForQA.selected_city_id = "0";
                ActivitySelectLocationForQA.selected_city_name = "";
                ActivitySelectLocationForQA.selected_address_id = "0";
                ActivitySelectLocationForQA.selected_area_id = "0";
                ActivitySelectLocationForQA.selected_area_name = "";
                ActivitySelectLocationForQA.autocomplete_or_dropdown = 1;
                ActivitySelectLocationForQA.autocomplete_or_dropdown_for_activity_only = 1;
                ActivitySelectLocationForQA.selected_state_id = "";
                ActivitySelectLocationForQA.selected_state_name = "";
                ActivitySelectLocationForQA.selected_district_id = "0";
                ActivitySelectLocationForQA.selected_district_name = "";
                ActivitySelectLocationForQA.selected_taluka_id = "0";
                ActivitySelectLocationForQA.selected_taluka_name = "";

                // After the picker returns, onResume reloads the list only if the picker raised
                // isChangesMade.
                Intent i = new Intent(getActivity(), ActivitySelectLocationForQA.class);
                startActivity(i);

                break;

            // The cast assumes the host is MainActivityNavigationHomeMinister, and the home view
            // is shown through that activity.
            case R.id.item_home:
                ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(0, "#Home#");
                break;


        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("isChangesMade in resume= " + ActivitySelectLocationForQA.isChangesMade);
        // The location screen raises this flag when the selection changes, and asking, opening or
        // deleting a question raises isASkQuestion. Both are cleared before fetching so later
        // resumes without a change don't reload.
        if (ActivitySelectLocationForQA.isChangesMade || isASkQuestion) {
            // The flags are cleared only when a fetch is actually started. When offline they stay
            // raised, so the next resume with a connection tries again.
            if (networkManager.isConnectedToInternet()) {
                if (isAdded()) {
                    ActivitySelectLocationForQA.isChangesMade = false;
                    isASkQuestion = false;

                    arrayMyAnswer.clear();
                    pageno = 1;
                    loading_More = false;

                    if (arrayMyAnswer != null) {
                        arrayMyAnswer.clear();
                    }
                    myCurrentPosition = 0;
                    endIndex = Integer.parseInt(Constant.itemPerPage);

                    new getAllQuestionTask().execute();
                }
            } else {

                Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs one page request. It posts the filters in doInBackground, then parses the rows, appends
     * them and rebinds the list in onPostExecute on the UI thread. Each fetch uses a new instance,
     * since an AsyncTask can run only once.
     */
    public class getAllQuestionTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        JSONObject jsonObject;
        String getStatus = "";
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject data = null;
        String PRID = "", PRDATE = "", RatingId = "", ParentRatingId = "", StarCount = "", Comment = "", AddedDate = "", AddedBy = "",
                ImageCount = "", CommentLevel = "", level = "";
        String path = "";
        boolean requestFailed = false;
        String FirstName = "", LastName = "", ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "", FolderName = "";

        /**
         * The dialog can't be cancelled by the user, so the screen stays blocked until
         * onPostExecute cancels it.
         */
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // loading_More is raised on the background thread, not before the task starts. It is
            // lowered again in onPostExecute.
            loading_More = true;

            String url = Constant.newUrl;
            // If encoding fails, the unencoded text is sent as it is.
            String encodedTagName = TagName;
            try {
                encodedTagName = URLEncoder.encode(TagName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Form-encoded POST body. Only TagName is encoded, while the location ids from
            // ActivitySelectLocationForQA are sent raw. With TagId empty, the TagId parameter
            // becomes "0".
            String urlParameters = "Action=questionslist&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&ItemPerPage=" +
                    Constant.itemPerPage + "&PageNo=" + pageno + "&TagName=" + encodedTagName + "&TagId=" + "0" + TagId + "&SortBy=" + SortyBy + "&CountryId=" + "0" +
                    "&StateId=" + ActivitySelectLocationForQA.selected_state_id + "&DistrictCountyId=" + ActivitySelectLocationForQA.selected_district_id + "&SubDistrictCountyId=" +
                    ActivitySelectLocationForQA.selected_taluka_id + "&CityId=" + ActivitySelectLocationForQA.selected_city_id + "&AreaId=" +
                    ActivitySelectLocationForQA.selected_area_id;
            System.out.println("Action=getquestionlist urlParameters = " + urlParameters);
            try {
                URL objectURL = new URL(url);

                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // The body is written and closed before the response code is read. Any code other
                // than 200 leaves getStatus empty and requestFailed false, so nothing is added and
                // no paging rollback happens.
                int responseCode = httpConnection.getResponseCode();
                // if response code = 200 ok
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    // Reading response from input Stream
                    InputStream inputStream = httpConnection.getInputStream();
                    // Lines are joined without separators, which leaves the JSON text unchanged
                    // apart from the line breaks.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);

                    }
                    bufferedReader.close();
                    httpConnection.disconnect();
                    String jsonData = stringBuilder.toString();

                    System.out.println("Action=getbusinesscomments Response ==" + jsonData);
                    // status is read as a string and compared to "true" in onPostExecute. If the
                    // key is missing or the JSON is malformed, a JSONException is thrown and the
                    // page is treated as empty.
                    jsonObject = new JSONObject(jsonData);
                    getStatus = jsonObject.getString("status");


                }

            } catch (IOException e) {
                // Only I/O errors set requestFailed. A JSON parse error is logged and the page
                // simply adds nothing.
                requestFailed = true;
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            try {
                // getStatus() with parentheses is AsyncTask's own lifecycle status method, while
                // the comparison uses the string field of the same name filled in doInBackground.
                if (getStatus() != null && getStatus.equals("true")) {
                    // Rows are expected at data.dtData. If either key is missing, the outer catch
                    // skips the whole page.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("dtData");

                    int tempJsonSize = jsonArray.length();
                    for (int i = 0; i < tempJsonSize; i++) {
                        try {
                            // Each array element is parsed again as its own object. A missing key
                            // throws and the row is skipped.
                            JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                            QuestionId = jObj.getString("QuestionId");
                            QuestionDate = jObj.getString("QuestionDate");
                            QuestionText = jObj.getString("QuestionText");
                            AnswerCount = jObj.getString("AnswerCount");
                            FirstName = jObj.getString("FirstName");
                            LastName = jObj.getString("LastName");
                            ProfileId = jObj.getString("ProfileId");
                            NickName = jObj.getString("NickName");
                            RatingCount = jObj.getString("RatingCount");
                        } catch (JSONException e) {
                            progressHUD.dismiss();
                            e.printStackTrace();
                            continue;
                        }

                        // The row at index equal to the page size is not added. With a page size
                        // of 10 and 11 rows returned, indices 0 to 9 are kept and index 10 is
                        // dropped.
                        if (i != Integer.parseInt(Constant.itemPerPage)) {
                            myAnswer = new MyAnswer(QuestionId, QuestionDate, QuestionText, AnswerCount, FirstName, LastName, ProfileId,NickName,RatingCount);
                            arrayMyAnswer.add(myAnswer);
                        }

                    }

                    // The empty-state text appears only when no rows have been loaded across all
                    // pages, so an empty later page leaves the existing list on screen.
                    if (arrayMyAnswer.size() == 0) {

                        txt_NoQuestionFound.setVisibility(View.VISIBLE);
                        list_ShowPublicAndAnswer.setVisibility(View.GONE);
                    } else {

                        txt_NoQuestionFound.setVisibility(View.GONE);
                        list_ShowPublicAndAnswer.setVisibility(View.VISIBLE);

                    }
                    if (isAdded()) {
                        // A new adapter is built over the whole accumulated list on every page
                        // instead of notifying the old one. That resets the scroll position, so it
                        // is restored next.
                        adapterMyAnswer = new AdapterMyAnswer(getActivity(),
                                arrayMyAnswer);
                        list_ShowPublicAndAnswer.setAdapter(adapterMyAnswer);

                        // The position comes from the scroll listener, or 0 after a reset, so a
                        // page fetch keeps the user near where they were.
                        list_ShowPublicAndAnswer.setSelection(myCurrentPosition);
                        progressHUD.dismiss();

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cancelled on every path, including parse failures, so the blocking dialog can't stay
            // on screen.
            progressDialog.cancel();
            loading_More = false;
            // Undoes the page advance made by the scroll listener, so scrolling can try that page
            // again. With a page size of 10, a failed page 3 returns pageno to 2 and endIndex from
            // 30 to 20.
            if (requestFailed) {
                if (pageno > 1) {
                    pageno = pageno - 1;
                    endIndex = endIndex - Integer.parseInt(Constant.itemPerPage);
                }
                if (isAdded()) {
                    Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }
}
