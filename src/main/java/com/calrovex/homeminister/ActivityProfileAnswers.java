/*
 * Lists the questions tied to one profile, fetched from the server page by page and shown in a
 * scrolling list with sorting and text search. onCreate reads profileId from the intent, wires the
 * sort spinner, the search box, the cancel icon, row clicks and scroll paging, then starts the
 * first request. Every load goes through the getAllQuestionByProfile task, which reads the shared
 * paging fields (pageno, endIndex, SortyBy, TagName) and appends its results to arrayMyAnswer. Any
 * action that restarts the list resets those fields and clears the list before launching the task.
 * Opening a row sets a static flag, so returning to this screen reloads from page one.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProfileAnswers extends AppCompatActivity {

    LinearLayout layout_SortBy, ll_search;
    Button btn_AskQuestions, btn_Answer;
    public ArrayAdapter<String> aAdapter;
    Spinner spinner_GroupShortBy;
    TextView txt_FontSortBy, txt_NoQuestionFound, txt_ShowMoreQuestion;
    ListView list_ShowPublicAndAnswer;
    AutoCompleteTextView edt_QuestionSearch;
    ImageView img_Public, img_WithinContacts, iv_cancel;
    /**
     * Passed to the answer screen as the valueAsk extra; nothing in this class sets it to true.
     */
    public boolean askQuestionPublic = false;
    public List<String> questionList = new ArrayList<>();
    public boolean latestQuestion = false;
    /**
     * The 1-based page number sent with the next request. Scroll paging raises it, restarts set it
     * back to 1, and a failed request rolls it back.
     */
    public int pageno = 1;
    /**
     * Guards scroll paging. It is true while a request is in flight, so onScroll does not start a
     * second one.
     */
    public boolean loading_More = false;
    /**
     * The item count the list must reach before another page is requested. It starts at one page
     * size and grows by one page size per scroll load.
     */
    public int endIndex = Integer.parseInt(Constant.itemPerPage);
    /**
     * The first visible row, captured before a scroll load and restored with setSelection once the
     * new adapter is set.
     */
    public int myCurrentPosition = 0;
    /**
     * Accumulates rows across pages. It is cleared whenever the sort, the search, the cancel icon
     * or onResume restarts from page one.
     */
    ArrayList<MyAnswer> arrayMyAnswer = new ArrayList<>();
    MyAnswer myAnswer;
    View v;
    String QuestionId, QuestionDate, QuestionText, AnswerCount, FirstName, LastName, ProfileId, NickName, RatingCount, ContactsDataCount;
    /**
     * Static, so the flag belongs to the class rather than to one activity instance. It is set
     * when a row is opened and consumed by onResume.
     */
    public static boolean isASkQuestion = false;
    AdapterMyAnswer adapterMyAnswer;
    String profileId;
    LabelText labelText;
    NetworkManager networkManager;
    ProgressDialog progressHUD;
    String tagName, ThumbsUpCount, ThumbsDownCount, name, ProviderProfileId, ProviderName, ContactsData;
    public boolean isTagSearch = false;
    /**
     * Search text sent as the TagName parameter. It is set from the search box and emptied by the
     * cancel icon.
     */
    String TagName = "";
    String TagId = "";
    boolean flagRefresh = false;
    int pagingCount = 1;
    int myCurrentPositionOnList = 0;
    /**
     * Sort code sent to the server: "1" for the first spinner entry and "2" for the second.
     */
    String SortyBy = "1";
    ArrayList<String> arr_tagids = new ArrayList<String>();
    ArrayList<String> arr_tagnames = new ArrayList<String>();
    boolean is_autotext_webservice = false;
    private boolean isShowingSearch = false;

    @Nullable
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question_answers);
        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#Answers#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        progressHUD = new ProgressDialog(ActivityProfileAnswers.this);
        progressHUD.setTitle(labelText.getLabel("#PleaseWait#"));
        progressHUD.setCancelable(false);
        networkManager = new NetworkManager(this);
        btn_AskQuestions = (Button) findViewById(R.id.btn_AskQuestions);
        list_ShowPublicAndAnswer = (ListView) findViewById(R.id.list_ShowPublicAndAnswer);
        txt_NoQuestionFound = (TextView) findViewById(R.id.txt_NoQuestionFound);
        txt_FontSortBy = (TextView) findViewById(R.id.txt_FontSortBy);
        layout_SortBy = (LinearLayout) findViewById(R.id.layout_SortBy);
        edt_QuestionSearch = (AutoCompleteTextView) findViewById(R.id.edt_QuestionSearch);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        spinner_GroupShortBy = (Spinner) findViewById(R.id.spinner_GroupShortBy);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);

        ll_search.setVisibility(View.GONE);
        edt_QuestionSearch.setHint(labelText.getLabel("#EnterTextToSearch#"));
        txt_FontSortBy.setText(labelText.getLabel("#SortBy#"));
        btn_AskQuestions.setVisibility(View.GONE);
        txt_NoQuestionFound.setText(labelText.getLabel("#NoResultFound#"));

        // The order of this list fixes the spinner positions: position 0 maps to SortBy 1 and
        // position 1 maps to SortBy 2 in the listener below.
        List<String> list = new ArrayList<String>();
        list.add(labelText.getLabel("#LatestQuestion#"));
        list.add(labelText.getLabel("#LatestAnswer#"));

        ArrayAdapter<String> adp = new ArrayAdapter<String>(ActivityProfileAnswers.this,
                android.R.layout.simple_list_item_1, list);

        adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner_GroupShortBy.setAdapter(adp);

        if(getIntent().getExtras()!=null){
            // profileId is the only extra read here. It is sent as the ProfileId parameter of
            // every request.
            profileId = getIntent().getExtras().getString("profileId");
        }

        spinner_GroupShortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner reports position 0 once when its adapter is attached. Because
                // SortyBy already starts at "1", the comparison stops that callback from repeating
                // the initial load. A real change resets paging to page one and clears the list
                // before fetching.
                switch (i) {
                    case 0:
                        if (!SortyBy.equalsIgnoreCase("1")) {
                            SortyBy = "1";
                            pageno = 1;
                            loading_More = false;
                            if (arrayMyAnswer != null)
                                arrayMyAnswer.clear();
                            myCurrentPosition = 0;
                            endIndex = Integer.parseInt(Constant.itemPerPage);
                            new getAllQuestionByProfile().execute();
                        }
                        break;
                    case 1:
                        if (!SortyBy.equalsIgnoreCase("2")) {
                            SortyBy = "2";
                            pageno = 1;
                            loading_More = false;
                            if (arrayMyAnswer != null)
                                arrayMyAnswer.clear();
                            myCurrentPosition = 0;
                            endIndex = Integer.parseInt(Constant.itemPerPage);
                            new getAllQuestionByProfile().execute();
                        }
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The initial load runs only when a connection is present. Otherwise a toast is shown and
        // the list stays empty until the user sorts, searches or cancels.
        if (networkManager.isConnectedToInternet()) {
            new getAllQuestionByProfile().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
        }

        list_ShowPublicAndAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Makes onResume reload the list from page one when the user comes back from the
                // answer screen.
                isASkQuestion = true;
                Intent intent = new Intent(ActivityProfileAnswers.this, ActivityAnswer.class);
                intent.putExtra("QuestionIdPassVal", arrayMyAnswer.get(position).getQuestionId());
                intent.putExtra("QuestionText", arrayMyAnswer.get(position).getQuestionText());
                intent.putExtra("QuestionDate", arrayMyAnswer.get(position).getQuestionDate());
                intent.putExtra("FirstName", arrayMyAnswer.get(position).getFirstName());
                intent.putExtra("LastName", arrayMyAnswer.get(position).getLastName());
                intent.putExtra("ProviderName", arrayMyAnswer.get(position).getProviderName());
                intent.putExtra("QuestionId", arrayMyAnswer.get(position).getQuestionId());
                intent.putExtra("ThumbsUpCount", arrayMyAnswer.get(position).getThumbsUpCount());
                intent.putExtra("ProfileId", arrayMyAnswer.get(position).getProfileId());
                // The AnswerCount extra takes getRatingCount, which the task fills from the same
                // AnswerCount JSON field.
                intent.putExtra("AnswerCount", arrayMyAnswer.get(position).getRatingCount());
                intent.putExtra("name", name);
                intent.putExtra("valueAsk", askQuestionPublic);
                intent.putExtra("NickName", arrayMyAnswer.get(position).getNickName());
                startActivity(intent);
            }
        });

        list_ShowPublicAndAnswer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastInScreen is the index just past the last visible row. For example, with
                // first row 5, 5 rows visible and 10 items in total, lastInScreen is 10, which
                // equals totalItemCount, so the bottom is reached.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen != 0) && (lastInScreen == totalItemCount)) {
                    //is the bottom item visible & not loading more already ? Load more !
                    if (!loading_More) {
                        // endIndex stops paging once a page comes back short. With 10 items per
                        // page, the first page fills 10 rows, which meets endIndex 10, so page 2
                        // is requested and endIndex becomes 20. If page 2 adds only 4 rows, the
                        // total of 14 stays below 20 and no further request is made.
                        if (totalItemCount >= endIndex) {
                            myCurrentPosition = list_ShowPublicAndAnswer.getFirstVisiblePosition();
                            endIndex = endIndex + Integer.parseInt(Constant.itemPerPage);
                            pageno = pageno + 1;
                            new getAllQuestionByProfile().execute();
                        }
                    }
                }

            }
        });

        edt_QuestionSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                    // touch on the right compound drawable starts the search
                    if (event.getRawX() >= (edt_QuestionSearch.getRight() - edt_QuestionSearch.getCompoundDrawables()[2].getBounds().width())) {
                        if (networkManager.isConnectedToInternet()) {
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // A new search restarts paging from page one with the box's text as
                            // TagName, replacing any earlier results.
                            if (arrayMyAnswer != null)
                                arrayMyAnswer.clear();
                            pageno = 1;
                            loading_More = false;
                            endIndex = Integer.parseInt(Constant.itemPerPage);
                            myCurrentPosition = 0;
                            TagName = edt_QuestionSearch.getText().toString();
                            new getAllQuestionByProfile().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "Internet is currently not connected", Toast.LENGTH_LONG).show();
                        }
                        // Returning true consumes a tap on the icon. Every other touch returns
                        // false, so normal text editing still gets it.
                        return true;
                    }
                }
                return false;
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Clearing the search resets paging, empties TagName and the box, and reloads.
                // Unlike the search path, it starts the request without checking connectivity.
                if (arrayMyAnswer != null)
                    arrayMyAnswer.clear();
                pageno = 1;
                loading_More = false;
                endIndex = Integer.parseInt(Constant.itemPerPage);
                myCurrentPosition = 0;
                TagName = "";
                edt_QuestionSearch.setText("");
                new getAllQuestionByProfile().execute();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        MenuItem item = menu.findItem(R.id.filter);
        // The filter and search items are hidden as soon as the menu is inflated.
        item.setVisible(false);
        MenuItem item11 = menu.findItem(R.id.search);
        item11.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.filter:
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
            case R.id.item_home:
                Intent intent = new Intent(this, MainActivityNavigationHomeMinister.class);
                intent.putExtra("FromMyBusiness", "true");
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the main activity forward
                // and finishes the activities above it in the task, rather than stacking a new
                // copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // reload the list when coming back from an opened question
        if (isASkQuestion) {
            isASkQuestion = false;
            SortyBy = "1";
            pageno = 1;
            loading_More = false;
            edt_QuestionSearch.setText("");
            tagName = "";
            if (arrayMyAnswer != null)
                arrayMyAnswer.clear();
            myCurrentPosition = 0;
            endIndex = Integer.parseInt(Constant.itemPerPage);
            new getAllQuestionByProfile().execute();
        }
    }


    /**
     * Runs one page request. onPreExecute shows a blocking dialog on the UI thread, doInBackground
     * posts the request and keeps the parsed JSON and its status string, and onPostExecute appends
     * the rows, rebuilds the adapter and either keeps or rolls back the paging counters.
     */
    public class getAllQuestionByProfile extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONArray jsonArrayImagePaths;
        JSONObject jsonObject;
        ProgressDialog progressDialog;
        /**
         * Stays "" unless a 200 response was parsed and contained a status field. onPostExecute
         * uses "" as its failure signal.
         */
        String getStatus = "";
        JSONObject data = null;
        String PRID = "", PRDATE = "", RatingId = "", ParentRatingId = "", StarCount = "", Comment = "", AddedDate = "", AddedBy = "", ImageCount = "", CommentLevel = "", level = "", path = "", FirstName = "", LastName = "", ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "", FolderName = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityProfileAnswers.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Set at the start of the background work and cleared only in onPostExecute, so scroll
            // events in between cannot queue another page.
            loading_More = true;
            String url = Constant.newUrl;
            HttpURLConnection httpConnection = null;

            try {
                // The form body is built by plain concatenation, and only TagName is URL-encoded.
                // TagId is sent with a "0" placed in front of it.
                String urlParameters = "Action=answersbyprofile&WSParam=" + Constant.WsParam
                        + "&DeviceId=" + Constant.device_id
                        + "&ItemPerPage=" + Constant.itemPerPage
                        + "&PageNo=" + pageno
                        + "&ProfileId=" + profileId
                        + "&TagName=" + URLEncoder.encode(TagName, "UTF-8")
                        + "&TagId=" + "0" + TagId
                        + "&SortBy=" + SortyBy;
                System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);

                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                // setDoOutput lets the POST carry the form parameters written to the output stream
                // below.
                httpConnection.setDoOutput(true);

                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                // Any status other than 200 skips parsing, so getStatus stays "" and onPostExecute
                // takes the failure path.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;
                    // The lines are joined without separators. This is harmless for JSON, where
                    // line breaks are only whitespace.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();

                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getbusinesscomments Response ==" + jsonString);

                    jsonObject = new JSONObject(jsonString);
                    // getString throws JSONException when status is missing. That exception is
                    // caught below and getStatus stays "".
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
            try {
                // Only the exact string "true" lets rows be added. Any other status leaves the
                // list unchanged, and the "Could not load answers" toast appears only when
                // getStatus is still "".
                if (getStatus() != null && getStatus.equals("true")) {
                    // Rows are read from data.dtAnswers. If either key is missing, the outer catch
                    // skips the list update but still runs the dialog cleanup that follows.
                    JSONArray jsonArray = jsonObject.getJSONObject("data")
                            .getJSONArray("dtAnswers");
                    int tempJsonSize = jsonArray.length();
                    for (int i = 0; i < tempJsonSize; i++) {

                        try {

                            JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                            QuestionId = jObj.getString("QuestionId");
                            QuestionDate = jObj.getString("QuestionDate");
                            QuestionText = jObj.getString("QuestionText");
                            AnswerCount = jObj.getString("AnswerCount");
                            FirstName = jObj.getString("FirstName");
                            LastName = jObj.getString("LastName");
                            ProfileId = jObj.getString("ProfileId");
                            NickName = jObj.getString("NickName");
                            RatingCount = jObj.getString("AnswerCount");


                        } catch (JSONException e) {
                            progressHUD.dismiss();
                            e.printStackTrace();
                            // A malformed entry is skipped while the rest of the page is still
                            // added.
                            continue;
                        }

                        // The entry whose index equals the page size is not added. With 10 items
                        // per page, indexes 0 to 9 are kept and an 11th entry at index 10 is
                        // dropped.
                        if (i != (Integer.parseInt(Constant.itemPerPage))) {
                            myAnswer = new MyAnswer(QuestionId, QuestionDate, QuestionText, AnswerCount, FirstName, LastName, ProfileId, NickName, RatingCount);
                            arrayMyAnswer.add(myAnswer);
                        }
                    }
                    // An empty accumulated list swaps the list view for the "no result" text.
                    if (arrayMyAnswer.size() == 0) {
                        txt_NoQuestionFound.setVisibility(View.VISIBLE);
                        list_ShowPublicAndAnswer.setVisibility(View.GONE);
                    } else {
                        txt_NoQuestionFound.setVisibility(View.GONE);
                        list_ShowPublicAndAnswer.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is built over the whole accumulated list on every load.
                    // setSelection then moves back to the row captured before the load, so the
                    // user keeps their place.
                    adapterMyAnswer = new AdapterMyAnswer(ActivityProfileAnswers.this, arrayMyAnswer);
                    list_ShowPublicAndAnswer.setAdapter(adapterMyAnswer);
                    list_ShowPublicAndAnswer.setSelection(myCurrentPosition);
                    progressHUD.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog is cancelled and the paging guard released whatever the outcome, so a
            // failed request does not block later scrolling.
            progressDialog.cancel();
            loading_More = false;
            if (getStatus.equals("")) {
                Toast.makeText(getApplicationContext(), "Could not load answers", Toast.LENGTH_SHORT).show();
                // The rollback undoes the scroll increment so the same page is requested again.
                // With 10 items per page, pageno 3 and endIndex 30 become 2 and 20. Page one is
                // never rolled back below 1.
                if (pageno > 1) {
                    pageno = pageno - 1;
                    endIndex = endIndex - Integer.parseInt(Constant.itemPerPage);
                }
            }
        }
    }

}
