/*
 * Shows the questions for one profile, whose id arrives as the "profileId" extra, in a list loaded
 * page by page from a web service. The sort spinner, the search icon tap, the clear icon and the
 * return from an opened question each reset pageno, endIndex and myCurrentPosition and clear
 * arrayMyAnswer before running getAllQuestionByProfile. Scrolling to the end instead raises the
 * page and appends to the list. The task posts paging, sort and search values, parses the returned
 * questions into MyAnswer rows, rebuilds the adapter and scrolls back to the saved position. The
 * flag loading_More is set during a task's background work and cleared when it finishes, and the
 * scroll listener starts no page while it is set.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click listener reads rows from arrayMyAnswer by list position, so that list must stay in the
 * same order as the adapter built from it.
 */
public class ActivityProfileQuestions extends AppCompatActivity {
    Button btn_AskQuestions;
    ListView list_ShowPublicAndAnswer;
    public boolean askQuestionPublic = false;
    public List<String> questionList = new ArrayList<String>();
    public ArrayAdapter<String> aAdapter;
    public boolean latestQuestion = false;
    public boolean isTagSearch = false;
    /**
     * This is the 1-based page number sent as PageNo. Each reset sets it back to 1, and each load
     * started by scrolling adds one.
     */
    public int pageno = 1;
    /**
     * The flag is true from the start of doInBackground until onPostExecute ends, and the scroll
     * listener starts no further page while it is true.
     */
    public boolean loading_More = false;
    /**
     * This is the row count the list must reach before another page is requested. It starts at one
     * page size, which is Constant.itemPerPage parsed as an int, and grows by one page per load:
     * with a page size of 10 it goes 10, then 20.
     */
    public int endIndex = Integer.parseInt(Constant.itemPerPage);
    /**
     * This holds the first visible row at the moment another page is requested. onPostExecute
     * scrolls back to it after the new adapter is set, and each reset sets it to 0.
     */
    public int myCurrentPosition = 0;
    TextView txt_NoQuestionFound, txt_FontSortBy, txt_ShowMoreQuestion;
    LinearLayout layout_SortBy, ll_search;
    AutoCompleteTextView edt_QuestionSearch;
    Spinner spinner_GroupShortBy;
    /**
     * The field is static. A tapped row sets it so that onResume reloads from page 1 on return.
     */
    public static boolean isASkQuestion = false;
    LabelText labelText;
    ArrayList<MyAnswer> arrayMyAnswer = new ArrayList<MyAnswer>();
    AdapterMyAnswer adapterMyAnswer;

    String QuestionId, QuestionDate, QuestionText, FirstName, LastName, ProviderName, ProviderProfileId, AnswerCount, name;
    String NickName, ProfileId, tagName;

    ProgressDialog progressHUD;
    NetworkManager networkManager;
    MyAnswer myAnswer;
    /**
     * This holds the search text sent as TagName; an empty string means no search filter.
     */
    String TagName = "", TagId = "";
    boolean flagRefresh = false;
    int pagingCount = 1;
    int myCurrentPositionOnList = 0;
    /**
     * The value is "1" for the first spinner entry (latest question) and "2" for the second
     * (latest answer), and it is sent as SortBy.
     */
    String SortyBy = "1";
    ImageView img_Public, img_WithinContacts, iv_cancel;
    /**
     * This comes from the "profileId" extra. When the activity starts without extras it stays
     * null, and string concatenation then sends the text null.
     */
    String profileId;
    ArrayList<String> arr_tagids = new ArrayList<>();
    ArrayList<String> arr_tagnames = new ArrayList<>();
    boolean is_autotext_webservice = false;
    View v;
    String ContactsDataCount, ContactsData, ThumbsUpCount, ThumbsDownCount, RatingCount;
    private boolean isShowingSearch = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answers);
        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#Questions#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        progressHUD = new ProgressDialog(this);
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
        btn_AskQuestions.setText(labelText.getLabel("#AskQuestion#"));
        btn_AskQuestions.setVisibility(View.GONE);
        txt_NoQuestionFound.setText(labelText.getLabel("#NoResultFound#"));

        List<String> spinner_SortBy = new ArrayList<String>();
        spinner_SortBy.add(labelText.getLabel("#LatestQuestion#"));
        spinner_SortBy.add(labelText.getLabel("#LatestAnswer#"));

        // Entry order matters: the listener below maps position 0 to sort "1" and position 1 to
        // sort "2".
        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, spinner_SortBy);
        adp.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner_GroupShortBy.setAdapter(adp);

        if (getIntent().getExtras() != null) {
            profileId = getIntent().getExtras().getString("profileId");
        }

        btn_AskQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActivityProfileQuestions.this, Activity_ask_question.class);
                startActivity(i);
            }
        });

        spinner_GroupShortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner reports position 0 once its adapter is set. Because SortyBy already
                // equals "1", that first call triggers no second load beside the one in onCreate.
                switch (i) {
                    case 0:
                        // The list reloads only when the sort really changes. Clearing the rows
                        // and paging first means the task's append starts from an empty list at
                        // page 1.
                        if (!SortyBy.equalsIgnoreCase("1")) {
                            SortyBy = "1";
                            pageno = 1;
                            loading_More = false;
                            if (arrayMyAnswer != null) {
                                arrayMyAnswer.clear();
                            }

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
                            if (arrayMyAnswer != null) {
                                arrayMyAnswer.clear();
                            }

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

        // This is the first load. Without a connection only a toast appears and no task runs.
        if (networkManager.isConnectedToInternet()) {
            new getAllQuestionByProfile().execute();
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_SHORT).show();
        }

        list_ShowPublicAndAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Setting this makes onResume refresh the list when ActivityAnswer returns here.
                isASkQuestion = true;
                Intent intent = new Intent(ActivityProfileQuestions.this, ActivityAnswer.class);
                // The row is read straight from arrayMyAnswer by the clicked position.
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
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is the count of rows up to the last visible one: first visible 5 and 5
                // visible gives 10.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // A value of 0 means nothing is laid out yet. A new page starts only when the last
                // row is on screen, no load is running and the total has reached endIndex. With a
                // page size of 10, 10 rows give 10 == 10 and 10 >= 10, so endIndex becomes 20 and
                // page 2 loads. If page 2 brings 4 rows, 14 < 20 and loading stops.
                if (lastInScreen == 0) {

                } else if ((lastInScreen == totalItemCount) && (!loading_More) && (totalItemCount >= endIndex)) {
                    // The position is saved before loading so the rebuilt adapter can scroll back
                    // to it.
                    myCurrentPosition = list_ShowPublicAndAnswer.getFirstVisiblePosition();
                    endIndex = endIndex + Integer.parseInt(Constant.itemPerPage);
                    pageno = pageno + 1;
                    new getAllQuestionByProfile().execute();
                }
            }
        });

        edt_QuestionSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // In getCompoundDrawables the array order is left, top, right, bottom, so index 2
                // is the right-hand drawable.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within the right drawable's width of the view's right edge counts
                    // as a search tap and returns true, consuming the event. Other touches return
                    // false, so normal editing goes on.
                    if (event.getRawX() >= (edt_QuestionSearch.getRight() - edt_QuestionSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (networkManager.isConnectedToInternet()) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            if (arrayMyAnswer != null) {
                                arrayMyAnswer.clear();
                            }

                            pageno = 1;
                            loading_More = false;
                            endIndex = Integer.parseInt(Constant.itemPerPage);

                            myCurrentPosition = 0;
                            // The typed text becomes TagName, and the search starts from page 1
                            // like a sort change.
                            TagName = edt_QuestionSearch.getText().toString();
                            new getAllQuestionByProfile().execute();
                        } else {
                            Toast.makeText(getApplicationContext(), "Internet is currently not connected", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Clearing drops the search text and reloads page 1 without a filter. This path does not
        // check connectivity first.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if (arrayMyAnswer != null) {
                    arrayMyAnswer.clear();
                }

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
        // Both the filter and the search menu items are hidden. Their branches in
        // onOptionsItemSelected toggle the visibility of layout_SortBy and ll_search.
        item.setVisible(false);

        MenuItem item11 = menu.findItem(R.id.search);
        item11.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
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
                // FLAG_ACTIVITY_CLEAR_TOP reuses a running home activity and finishes the
                // activities above it.
                Intent intent = new Intent(this, MainActivityNavigationHomeMinister.class);
                intent.putExtra("FromMyBusiness", "true");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs after a question opened from the list returns. It resets sort, search and
        // paging, then reloads from page 1.
        if (isASkQuestion) {
            isASkQuestion = false;
            SortyBy = "1";
            pageno = 1;
            loading_More = false;
            edt_QuestionSearch.setText("");
            TagName = "";
            if (arrayMyAnswer != null) {
                arrayMyAnswer.clear();
            }
            myCurrentPosition = 0;
            endIndex = Integer.parseInt(Constant.itemPerPage);
            new getAllQuestionByProfile().execute();
        }
    }

    /**
     * Each run posts one page request in the background, then on the main thread appends the
     * parsed questions to arrayMyAnswer and rebuilds the list.
     */
    public class getAllQuestionByProfile extends AsyncTask<Void, Void, Void> {
        /**
         * This holds the response's "status" string. It stays "" when the reply is not HTTP 200 or
         * reading or parsing fails, and then onPostExecute leaves the list unchanged.
         */
        String getStatus = "";
        JSONObject data = null;
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        String PRID = "", PRDATE = "", RatingId = "", ParentRatingId = "", StarCount = "", Comment = "";
        String AddedDate = "", AddedBy = "", ImageCount = "", CommentLevel = "", level = "", path = "";
        String FirstName = "", LastName = "", ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "", FolderName = "";

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // A non-cancelable dialog covers the load, and onPostExecute cancels it on every path.
            progressDialog = new ProgressDialog(ActivityProfileQuestions.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The flag is raised here on the worker thread and lowered at the end of
            // onPostExecute.
            loading_More = true;
            String url = Constant.newUrl;
            String urlParameters = "Action=questionsbyprofile&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&ItemPerPage=" + Constant.itemPerPage + "&PageNo=" + pageno + "&ProfileId=" + profileId + "&TagName=" + TagName + "&TagId=0" + TagId + "&SortBy=" + SortyBy;
            System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);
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
                // getResponseCode sends the request and waits for the reply. The body is read only
                // for HTTP 200.
                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // Lines are joined without separators, which does not affect JSON parsing.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getbusinesscomments Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // A missing "status" key throws JSONException, which is caught below and
                    // leaves getStatus as "".
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
            } finally {
                // The connection is disconnected on success, on failure and on non-200 replies
                // alike.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (getStatus() == null) {

                } else if (getStatus.equals("true")) {
                    // The list is filled only when status is exactly "true", and the questions are
                    // read from data.dtQuetions.
                    JSONArray jsonArray = jsonObject.getJSONObject("data")
                            .getJSONArray("dtQuetions");
                    int tempJsonSize = jsonArray.length();
                    for (int i = 0; i < tempJsonSize; i++) {
                        try {
                            // Each element is parsed again from its string form into its own
                            // JSONObject.
                            JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                            // These assignments write the activity's fields, except FirstName and
                            // LastName, which hit the task's own fields that shadow them.
                            QuestionId = jObj.getString("QuestionId");
                            QuestionDate = jObj.getString("QuestionDate");
                            QuestionText = jObj.getString("QuestionText");
                            AnswerCount = jObj.getString("AnswerCount");
                            FirstName = jObj.getString("FirstName");
                            LastName = jObj.getString("LastName");
                            ProfileId = jObj.getString("ProfileId");
                            NickName = jObj.getString("NickName");
                            // RatingCount is read from the same "AnswerCount" key, so both values
                            // given to MyAnswer match.
                            RatingCount = jObj.getString("AnswerCount");

                        } catch (JSONException e) {
                            // A row missing any key is skipped and the loop moves on to the next
                            // element.
                            progressHUD.dismiss();
                            e.printStackTrace();
                            continue;
                        }
                        // An element whose index equals the page size is not added. With a page
                        // size of 10, indices 0 to 9 are kept and an eleventh element at index 10
                        // would be dropped.
                        if (i != Integer.parseInt(Constant.itemPerPage)) {
                            myAnswer = new MyAnswer(QuestionId, QuestionDate, QuestionText, AnswerCount, FirstName, LastName, ProfileId, NickName, RatingCount);
                            arrayMyAnswer.add(myAnswer);
                        }
                    }

                    // The check uses the accumulated list, so an empty later page keeps the
                    // earlier rows visible. Only an empty first page shows the no-result text.
                    if (arrayMyAnswer.size() == 0) {
                        txt_NoQuestionFound.setVisibility(View.VISIBLE);
                        list_ShowPublicAndAnswer.setVisibility(View.GONE);
                    } else {
                        txt_NoQuestionFound.setVisibility(View.GONE);
                        list_ShowPublicAndAnswer.setVisibility(View.VISIBLE);
                    }


                    // A new adapter wraps the same list each time. setSelection then restores the
                    // saved row so the list does not jump back to the top.
                    adapterMyAnswer = new AdapterMyAnswer(ActivityProfileQuestions.this, arrayMyAnswer);
                    list_ShowPublicAndAnswer.setAdapter(adapterMyAnswer);
                    list_ShowPublicAndAnswer.setSelection(myCurrentPosition);
                    progressHUD.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs even when the load failed, clearing the flag so scrolling can start loads
            // again.
            progressDialog.cancel();
            loading_More = false;
        }
    }


}
