/*
 * Shows one question with its answer thread and lets the viewer post an answer, reply to a row,
 * open author profiles, enlarge row images, and delete or report the question. onCreate fills the
 * header from intent extras and wires the buttons. onResume then runs GETBusinessComments, which
 * clears and refills arr_answers and hands that list to a new AdapterCommentsList. Answer and
 * reply clicks open ActivityWriteAnswer; when that screen closes, the reload in onResume shows the
 * new row and scrolls back to selected_position. Each inner AsyncTask shows a blocking progress
 * dialog and POSTs form parameters naming an Action and the current question id to Constant.newUrl
 * off the UI thread. It acts on the reply only when the reply's status field is "true".
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.Fragments.FragmentQuestionAnswerScreen;
import com.calrovex.homeminister.adapter.AdapterNow;
import com.calrovex.homeminister.adapter.CustomPagerAdapter;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.AnswerNow;
import com.calrovex.homeminister.classes.Comments;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.FormatingDate;
import com.calrovex.homeminister.classes.NetworkManager;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.ScaleRatingBar;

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

/**
 * Every server call goes through one of the inner AsyncTask classes, which read the QuestionId
 * field when they build their request. That field must therefore be set before any task runs;
 * onCreate sets it from the intent.
 */
public class ActivityAnswer extends AppCompatActivity {
    ListView list_ShowPublicAndAnswer;
    AdapterNow adapterNow;

    /**
     * Question header values, first filled from intent extras in onCreate; getQuestionDetailsTask
     * overwrites several of them from the server reply. ProfileId is the question author's id and
     * is compared with Constant.profileId to choose between the delete and report menus.
     */
    String QuestionId, QuestionDate, QuestionText, ThumbsUpCount, ProfileId, IsPublic;
    String AnswerCount;
    String FirstName, LastName, ProviderName, NickName, name;
    TextView txt_MyQuestion, txt_PostedBy, txt_DateAndTime, txt_AnswerCount, txt_NoAnswerFound, tv_readmore;
    Button btn_AnswerNow, btn_ReportAbuse;
    AnswerNow answerNow;
    public boolean value;
    LayoutInflater inflater;
    ProgressDialog progressHUD;
    View footerView;
    /**
     * True when the poster line shows a nickname instead of the real or provider name; set in
     * onCreate and again in getQuestionDetailsTask.
     */
    public boolean isNickName = false;
    ArrayList<AnswerNow> arrayAnswerNows = new ArrayList<AnswerNow>();
    /**
     * Rows of the answer thread. GETBusinessComments clears and refills this list on every reload,
     * and AdapterCommentsList is given this same list instance.
     */
    ArrayList<Comments> arr_answers = new ArrayList<Comments>();
    int totoalAnswerCount;
    ArrayList<AnswerNow> arrayAnswerNowMyOnly = new ArrayList<AnswerNow>();
    boolean flagShowAll = false;
    int pagingCount = 1;
    LabelText lableText;
    NetworkManager networkManager;
    /**
     * Row to scroll back to after the next reload. The reply link in each row stores its position
     * here; GETBusinessComments applies it with setSelection and then resets it to 0, so later
     * reloads start at the top.
     */
    int selected_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lableText = new LabelText(this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title comes from a LabelText lookup of this key, so the visible text depends on that
        // lookup rather than on the literal key.
        getSupportActionBar().setTitle(lableText.getLabel("#Answers#"));
        getSupportActionBar().show();
        // The findViewById calls below return views from this layout, so they must come after it
        // is set.
        setContentView(R.layout.activity_answer);

        networkManager = new NetworkManager(ActivityAnswer.this);
        list_ShowPublicAndAnswer = (ListView) findViewById(R.id.list_ShowPublicAndAnswer);
        txt_MyQuestion = (TextView) findViewById(R.id.txt_MyQuestion);
        txt_PostedBy = (TextView) findViewById(R.id.txt_PostedBy);
        txt_DateAndTime = (TextView) findViewById(R.id.txt_DateAndTime);
        btn_AnswerNow = (Button) findViewById(R.id.btn_AnswerNow);
        txt_AnswerCount = (TextView) findViewById(R.id.txt_AnswerCount);
        btn_ReportAbuse = (Button) findViewById(R.id.btn_ReportAbuse);
        txt_NoAnswerFound = (TextView) findViewById(R.id.txt_NoAnswerFound);
        tv_readmore = (TextView) findViewById(R.id.tv_readmore);

        // The caller supplies the question through these extras. NickName must be non-null because
        // equals is called on it below. QuestionDate must match the pattern parsed by
        // get_AMPM_time_forDeadlineDate, or the date line stays empty.
        Intent intent = getIntent();
        QuestionId = intent.getStringExtra("QuestionIdPassVal");
        QuestionDate = intent.getStringExtra("QuestionDate");
        QuestionText = intent.getStringExtra("QuestionText");
        AnswerCount = intent.getStringExtra("AnswerCount");
        FirstName = intent.getStringExtra("FirstName");
        LastName = intent.getStringExtra("LastName");
        ThumbsUpCount = intent.getStringExtra("ThumbsUpCount");
        ProviderName = intent.getStringExtra("ProviderName");
        name = intent.getStringExtra("name");
        value = intent.getBooleanExtra("valueAsk", false);
        NickName = intent.getStringExtra("NickName");
        ProfileId = intent.getStringExtra("ProfileId");
        btn_AnswerNow.setText(lableText.getLabel("#AnswerNow#"));
        tv_readmore.setText(lableText.getLabel("#ViewMore#"));

        txt_MyQuestion.setText(QuestionText);
        // Collapses the question to two lines. This first call also saves the full text in the
        // view's tag, which the read-more handler later restores from.
        makeTextViewResizable(txt_MyQuestion, 2, "", true, tv_readmore);

        // Toggles between collapsed and expanded by comparing the link's current text with the
        // ViewMore label, so the link text itself holds the state.
        tv_readmore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (tv_readmore.getText().toString().equalsIgnoreCase(lableText.getLabel("#ViewMore#"))) {
                    // The full text is restored from the tag before re-measuring; after a collapse
                    // the visible text has been cut, so measuring it again would lose the rest of
                    // the question.
                    txt_MyQuestion.setLayoutParams(txt_MyQuestion.getLayoutParams());
                    txt_MyQuestion.setText(txt_MyQuestion.getTag().toString(),
                            TextView.BufferType.SPANNABLE);
                    txt_MyQuestion.invalidate();
                    tv_readmore.setText(lableText.getLabel("#ViewLess#"));
                    tv_readmore.setVisibility(View.VISIBLE);
                    // A negative maxLine reaches the last branch of makeTextViewResizable, which
                    // keeps every laid-out line and appends a space.
                    makeTextViewResizable(txt_MyQuestion, -1, "", false, tv_readmore);

                } else {
                    txt_MyQuestion.setLayoutParams(txt_MyQuestion.getLayoutParams());
                    txt_MyQuestion.setText(txt_MyQuestion.getTag().toString(),
                            TextView.BufferType.SPANNABLE);
                    txt_MyQuestion.invalidate();
                    tv_readmore.setText(lableText.getLabel("#ViewMore#"));
                    tv_readmore.setVisibility(View.VISIBLE);
                    // Collapses back to two lines; because the full text was restored first, the
                    // cut point is computed from the complete question.
                    makeTextViewResizable(txt_MyQuestion, 2, "", true, tv_readmore);
                }
            }
        });


        // A null ProviderName takes the user branch. There, an empty nickname shows the full name
        // in the primary colour and links to the author's profile. With a nickname, or in the
        // provider branch, only the text is set and no profile link is attached.
        if (ProviderName == null) {

            if (NickName.equals("")) {

                txt_PostedBy.setText(lableText.getLabel("#By#") + ": " + FirstName + " " + LastName);
                txt_PostedBy.setTextColor(ContextCompat.getColor(ActivityAnswer.this, R.color.colorPrimary));
                txt_PostedBy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ActivityAnswer.this, ProfileViewActivity.class);
                        intent.putExtra("ProfileId", ProfileId);
                        startActivity(intent);
                    }
                });
                isNickName = false;
            } else {
                txt_PostedBy.setText(lableText.getLabel("#By#") + ": " + NickName);
                isNickName = true;

            }
        } else {

            if (NickName.equals("")) {
                txt_PostedBy.setText(lableText.getLabel("#By#") + ": " + ProviderName);
                isNickName = false;
            } else {
                txt_PostedBy.setText(lableText.getLabel("#By#") + ": " + NickName);
                isNickName = true;
            }
        }

        // Converts the UTC server timestamp to a device-local display string; a timestamp that
        // cannot be parsed leaves this line empty.
        final String mDate = get_AMPM_time_forDeadlineDate(QuestionDate);
        txt_DateAndTime.setText(mDate);

        // AnswerCount is shown exactly as passed in the intent; for example "3" gives the Answers
        // label followed by "(3)".
        txt_AnswerCount.setText(lableText.getLabel("#Answers#") + "(" + AnswerCount + ")");

        // The list sits inside a scrolling parent. Asking the parent not to intercept on
        // ACTION_DOWN lets the list scroll by itself, and ACTION_UP hands touches back. Every
        // event is then passed straight to the list, and true is returned so it counts as handled.
        // Moves between DOWN and UP keep the state set on DOWN.
        list_ShowPublicAndAnswer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });

        btn_ReportAbuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the signed-in id in Constant.profileId equals the author's id, the menu
                // offers deletion; otherwise it offers a report. Choosing Cancel (index 1) matches
                // no case, so the dialog just closes.
                if (Constant.profileId.equals(ProfileId)) {

                    final CharSequence[] items = {"Delete", "Cancel"};
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(ActivityAnswer.this);

                    builder3.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // Runs only for index 0, "Delete"; when the reply's status is
                                    // "true" the task closes this screen.
                                    new DeleteQuestionTask().execute();
                                    break;
                            }
                        }
                    });
                    builder3.show();

                } else {
                    final CharSequence[] items = {"Something wrong here? Tell us", "Cancel"};
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(ActivityAnswer.this);

                    builder3.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int pos) {
                            if (pos == 0) {
                                // Position 0 is the report entry; the task sends the report and
                                // shows a thank-you toast on success.
                                new ReportAbuseTask().execute();
                            }
                        }
                    });
                    builder3.show();
                }
            }
        });

        btn_AnswerNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These are the values sent for a top-level answer. The reply link in each row
                // instead sends the row's RatingId as ParentRatingId and that row's level plus
                // one.
                Intent i = new Intent(ActivityAnswer.this, ActivityWriteAnswer.class);
                i.putExtra("QuestionId", QuestionId);
                i.putExtra("ParentRatingId", "0");
                i.putExtra("CommentLevel", "1");
                i.putExtra("isReply", "No");

                startActivity(i);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // The up arrow in the action bar simply finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Loads the question and its answers through the questiondetails action. Only the question
     * rows update the screen: text, poster line, count line and AnswerCountComeOnAPI. The answer
     * rows are read field by field but not kept.
     */
    public class getQuestionDetailsTask extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        ProgressDialog progressDialog;
        String getStatus = "";
        JSONObject data = null;
        String PRID = "";
        String PRDATE = "";
        String RatingId = "";
        String ParentRatingId = "";
        String StarCount = "";
        String Comment = "";
        String AddedDate = "";
        String AddedBy = "";
        String ImageCount = "";
        String CommentLevel = "";
        String level = "";
        String path = "";
        String FirstName = "";
        String LastName = "";
        String ImageId = "";
        String OriginalImage = "";
        String MediumImage = "";
        String ThumbImage = "";
        String FolderName = "";

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot dismiss it while the request is running;
            // onPostExecute closes it.
            progressDialog = new ProgressDialog(ActivityAnswer.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Every task in this class uses the same POST pattern. The parameters are written as a
            // raw form body. A non-200 response or any caught exception leaves getStatus at "",
            // and onPostExecute then skips its work.
            String url = Constant.newUrl;
            String urlParameters = "Action=questiondetails&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&QuestionId=" + QuestionId;

            System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);
            try {

                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);

                // DataOutputStream.writeBytes writes only the low byte of each character, so the
                // parameters go out as single-byte characters.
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
                    // Lines are joined without separators; JSON treats line breaks between tokens
                    // as whitespace, so dropping them does not change the parsed result.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getbusinesscomments Response ==" + jsonString);

                    jsonObject = new JSONObject(jsonString);

                    // getString throws JSONException when "status" is missing. That exception is
                    // caught below and leaves getStatus at "".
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
        protected void onPostExecute(Void result) {

            // The block below runs only when the status read from the response is exactly "true".
            // Any other value, including the empty one left by a failed call, only closes the
            // progress dialog.
            if (getStatus() != null && getStatus.equals("true")) {
                try {
                    data = jsonObject.getJSONObject("data");
                    jsonArray = data.getJSONArray("dtQuestion");
                    JSONArray jsonArrayAnswer = data.getJSONArray("dtAnswer");


                    if (progressHUD != null) progressHUD.dismiss();

                    // Each question row overwrites the same activity fields, so if several rows
                    // came back the last one wins.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        try {

                            // Each element is turned back into a string and parsed into a fresh
                            // JSONObject.
                            JSONObject jObj = new JSONObject(jsonArray.get(i).toString());

                            QuestionId = jObj.getString("QuestionId");
                            QuestionDate = jObj.getString("QuestionDate");
                            QuestionText = jObj.getString("QuestionText");
                            // Stored so that coutMaintaim can later lower the count without
                            // another request.
                            AnswerCountComeOnAPI = jObj.getInt("AnswerCount");
                            ProfileId = jObj.getString("ProfileId");
                            ThumbsUpCount = jObj.getString("ThumbsUpCount");
                            FirstName = jObj.getString("FirstName");
                            LastName = jObj.getString("LastName");
                            String NickName = jObj.getString("NickName");
                            // These reads discard their values, but each one still throws if its
                            // key is missing. That jumps to the catch below and skips the rest of
                            // this row's screen updates.
                            jObj.getString("UnreadAnswers");
                            jObj.getString("ThumbsDownCount");
                            jObj.getString("AdminTaggingDone");
                            jObj.getString("LastActivityDate");
                            String RatingCount = jObj.getString("RatingCount");

                            // After this reload the count line shows RatingCount, not AnswerCount,
                            // with a fixed "Answer(" prefix instead of the label lookup used in
                            // onCreate.
                            txt_AnswerCount.setText("Answer(" + RatingCount + ")");
                            txt_MyQuestion.setText(QuestionText);
                            if (NickName.equals("")) {

                                txt_PostedBy.setText("By: " + FirstName + " " + LastName);
                                txt_PostedBy.setTextColor(ContextCompat.getColor(ActivityAnswer.this, R.color.colorPrimary));
                                txt_PostedBy.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(ActivityAnswer.this, ProfileViewActivity.class);
                                        intent.putExtra("ProfileId", ProfileId);
                                        startActivity(intent);
                                    }
                                });
                                isNickName = false;
                            } else {
                                txt_PostedBy.setText("By: " + NickName);
                                isNickName = true;

                            }

                        } catch (JSONException e) {
                            if (progressHUD != null) progressHUD.dismiss();

                            e.printStackTrace();
                        }
                    }

                    // A JSONException in this loop reaches the outer handler, so the first row
                    // missing a key ends the loop.
                    for (int j = 0; j < jsonArrayAnswer.length(); j++) {
                        JSONObject jObj = new JSONObject(jsonArrayAnswer.get(j).toString());

                        jObj.getString("ProfileId");
                        jObj.getString("FirstName");
                        jObj.getString("LastName");
                        jObj.getString("AnswerDate");
                        jObj.getString("AnswerText");
                        jObj.getString("AnswerId");
                        jObj.getString("ThumbsUpCount");
                        jObj.getString("ThumbsDownCount");
                        jObj.getString("NickName");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Cancelled whether or not the status check passed, so the blocking dialog does not
            // outlive the task.
            progressDialog.cancel();

        }

    }

    /**
     * Lowers the displayed count by one from the value last read from the server; for example 5
     * becomes 4 and the line shows "Answer(4)". AnswerCountComeOnAPI stays 0 until
     * getQuestionDetailsTask has stored a value, so a call before that shows "Answer(-1)".
     */
    public void coutMaintaim() {

        AnswerCountComeOnAPI = AnswerCountComeOnAPI - 1;
        txt_AnswerCount.setText("Answer" + "(" + AnswerCountComeOnAPI + ")");
    }

    /**
     * Answer count from the last questiondetails reply, shared by getQuestionDetailsTask and
     * coutMaintaim.
     */
    int AnswerCountComeOnAPI;

    /**
     * Deletes the current question through the deletequestion action and closes the screen when
     * the server reports success. On any other outcome the screen stays open and only the progress
     * dialog goes away.
     */
    public class DeleteQuestionTask extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        ProgressDialog progressDialog;
        String getStatus = "";
        JSONObject data = null;
        String PRID = "";
        String PRDATE = "";
        String RatingId = "";
        String ParentRatingId = "";
        String StarCount = "";
        String Comment = "";
        String AddedDate = "";
        String AddedBy = "";
        String ImageCount = "";
        String CommentLevel = "";
        String level = "";
        String path = "";
        String FirstName = "";
        String LastName = "";
        String ImageId = "";
        String OriginalImage = "";
        String MediumImage = "";
        String ThumbImage = "";
        String FolderName = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityAnswer.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // The question id is read from the activity field when the task runs, not when the
            // task object is created.
            String urlParameters = "Action=deletequestion&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&QuestionId=" + QuestionId;

            System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);
            try {

                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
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
                    System.out.println("Action=getbusinesscomments Response ==" + jsonString);

                    jsonObject = new JSONObject(jsonString);

                    getStatus = jsonObject.getString("status");

                }
                httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            if (getStatus() != null && getStatus.equals("true")) {
                Toast.makeText(ActivityAnswer.this, "Question sucessfully deleted", Toast.LENGTH_SHORT).show();
                // The flag is set before finish(), so it is already in place when control leaves
                // this screen.
                FragmentQuestionAnswerScreen.isASkQuestion = true;
                finish();
            }

            progressDialog.cancel();

        }

    }


    /**
     * Parses a server timestamp of the form yyyy-MM-dd HH:mm:ss.SSS as UTC. It then formats the
     * result in the device's default zone as day, month abbreviation for the default locale, year
     * and 12-hour time with a marker. For example, a time of 14:05:00.000 UTC on a device set to
     * UTC prints its time part as 02:05 PM. On a ParseException the error is printed and the
     * initial empty string is returned.
     */
    public String get_AMPM_time_forDeadlineDate(String date_str) {
        Date dt;
        String s = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            // Without this zone the input would be read in the device's zone instead of as UTC.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            dt = sdf.parse(date_str);
            // This formatter keeps the default time zone, and that is what shifts the UTC instant
            // into local time.
            SimpleDateFormat sdf_ = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            s = sdf_.format(dt);

        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Date exception " + e.toString());
        }
        return s;
    }

    /**
     * Shows the given image URLs in a pager inside a title-less dialog. Because the dialog is
     * cancelable, back or a touch outside also closes it. The row image click passes a one-element
     * list holding the original-size image.
     */
    void createViewPagerDialog(ArrayList<String> ImagePaths) {

        final Dialog dialog = new Dialog(ActivityAnswer.this, R.style.Theme_Dialog_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_images);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
        ImageView declineButton = (ImageView) dialog.findViewById(R.id.declineButton);

        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(ActivityAnswer.this, ImagePaths);
        pager.setAdapter(mCustomPagerAdapter);

        // if decline button is clicked, close the custom dialog
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * Fetches the answer list every time the screen returns to the foreground, including right
     * after onCreate and after coming back from ActivityWriteAnswer, so a newly posted answer or
     * reply shows up. Without a connection only a toast appears and no request is made.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (networkManager.isConnectedToInternet()) {
            new GETBusinessComments().execute();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    // Collapses the text to maxLine lines (or expands it) once the view has been laid out
    public static void makeTextViewResizable(final TextView tv, final int maxLine, final String expandText,
                                             final boolean viewMore, final TextView tvreadmore) {

        // The tag keeps the full text from the first call only. Later calls run on text that may
        // already be cut, so they leave the tag alone and the read-more handler can always restore
        // the complete question.
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        // Line counts are only known after layout, so the measuring is deferred to the next global
        // layout pass.
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener is removed at once so each call cuts only one time; the setText
                // below triggers another layout that would otherwise run it again on the shorter
                // text.
                obs.removeGlobalOnLayoutListener(this);
                // Short text: with maxLine 2 and a question that lays out in 2 lines or fewer,
                // nothing is cut and the read-more link is hidden.
                if (maxLine > 0 && tv.getLineCount() <= maxLine) {
                    tvreadmore.setVisibility(View.GONE);
                } else if (maxLine == 0) {
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                } else if (maxLine > 0 && tv.getLineCount() > maxLine) {
                    // getLineEnd(maxLine - 1) is the character index just past the last kept line.
                    // With maxLine 2, a second line ending at index 80 and the empty expandText
                    // passed here, characters 0 to 79 are kept and a space is appended.
                    int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex - expandText.length()) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tvreadmore.setVisibility(View.VISIBLE);
                } else {
                    int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                    String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                    tv.setText(text);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        });
    }

    /**
     * Fetches the answer thread for this question through the getreviewsbystarcounts action,
     * sending fixed RatingForType and StarCount values. Each row of data.dtData becomes a Comments
     * entry. The string fields below are scratch storage, overwritten for every row before that
     * row is added.
     */
    public class GETBusinessComments extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        ProgressDialog progressDialog;
        String getStatus = "";
        JSONObject data = null;
        String PRID = "";
        String PRDATE = "";
        String RatingId = "";
        String ParentRatingId = "";
        String StarCount = "";
        String Comment = "";
        String AddedDate = "";
        String AddedBy = "";
        String ImageCount = "";
        String CommentLevel = "";
        String level = "";
        String path = "";
        String FirstName = "";
        String LastName = "";
        String ImageId = "";
        String OriginalImage = "";
        String MediumImage = "";
        String ThumbImage = "";
        String FolderName = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityAnswer.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Cleared on the UI thread before the request so a reload never appends to the old
            // rows; if the request then fails, the list stays empty until the next successful
            // reload.
            arr_answers.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // The question's id is sent as RatingForId, so the thread is looked up by that id.
            String urlParameters = "Action=getreviewsbystarcounts&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&RatingForId=" + QuestionId + "&RatingForType=" + 1 + "&StarCount=" + -1;

            System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);
            try {

                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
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
                    System.out.println("Action=getbusinesscomments Response ==" + jsonString);

                    jsonObject = new JSONObject(jsonString);

                    getStatus = jsonObject.getString("status");

                }
                httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            if (getStatus() != null && getStatus.equals("true")) {
                try {

                    if (getStatus.equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray dtComments = data.getJSONArray("dtData");
                        // Rows keep the order the server sent. The adapter shows nesting only by
                        // indenting rows whose level is not "1", so the visible thread follows
                        // that order.
                        for (int k = 0; k < dtComments.length(); k++) {

                            JSONObject jobj = dtComments.getJSONObject(k);

                            PRID = jobj.getString("PRID");
                            PRDATE = jobj.getString("PRDATE");
                            RatingId = jobj.getString("RatingId");
                            ParentRatingId = jobj.getString("ParentRatingId");
                            StarCount = jobj.getString("StarCount");
                            Comment = jobj.getString("Comment");
                            AddedDate = jobj.getString("AddedDate");
                            AddedBy = jobj.getString("AddedBy");
                            ImageCount = jobj.getString("ImageCount");
                            CommentLevel = jobj.getString("CommentLevel");
                            level = jobj.getString("level");
                            path = jobj.getString("path");
                            FirstName = jobj.getString("FirstName");
                            LastName = jobj.getString("LastName");
                            ImageId = jobj.getString("ImageId");
                            OriginalImage = jobj.getString("OriginalImage");
                            MediumImage = jobj.getString("MediumImage");
                            ThumbImage = jobj.getString("ThumbImage");
                            FolderName = jobj.getString("FolderName");


                            arr_answers.add(new Comments(PRID, PRDATE, RatingId, ParentRatingId, StarCount, Comment, AddedDate, AddedBy, ImageCount, CommentLevel, level, path, FirstName, LastName, ImageId, OriginalImage, MediumImage, ThumbImage, FolderName));

                        }
                        // A new adapter is built on every successful reload, over the shared
                        // arr_answers list.
                        AdapterCommentsList adapterCommentsList = new AdapterCommentsList(ActivityAnswer.this, arr_answers);
                        list_ShowPublicAndAnswer.setAdapter(adapterCommentsList);
                        adapterCommentsList.notifyDataSetChanged();
                        // Scrolls back to the row whose reply link was last used, then resets so a
                        // later plain reload starts at the top.
                        list_ShowPublicAndAnswer.setSelection(selected_position);

                        selected_position = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            progressDialog.cancel();

        }

    }


    /**
     * Renders the answer rows. getView inflates a fresh row on every call and ignores convertView,
     * so no state carries over from a recycled view. The click handlers look up their row's data
     * by position in the adapter's list when they are clicked.
     */
    class AdapterCommentsList extends BaseAdapter {

        public class Holder {
            FontTextView tv_name, tv_time, tv_Comment, tv_replyComment;
            ImageView img_photo;
            ScaleRatingBar simpleRatingBar;
            LinearLayout ll_parent;
        }

        /**
         * Author id of the last name click, used only to fill the profile intent.
         */
        String PRID;
        LayoutInflater inflater;
        ArrayList<Comments> arr_Commentss_adapter;
        Context context;
        LabelText labelText;

        public AdapterCommentsList(Context context, ArrayList<Comments> arr_SectionContent) {
            this.context = context;
            this.arr_Commentss_adapter = arr_SectionContent;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arr_Commentss_adapter.size();
        }

        @Override
        public Object getItem(int position) {
            return arr_Commentss_adapter.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder is built per call and never attached to the row with setTag, so it only
            // groups the views found below.
            final Holder holder = new Holder();

            final View rowView;
            rowView = inflater.inflate(R.layout.item_comments_business, null);
            labelText = new LabelText(context);
            holder.tv_name = (FontTextView) rowView.findViewById(R.id.tv_name);
            holder.tv_time = (FontTextView) rowView.findViewById(R.id.tv_time);
            holder.simpleRatingBar = (ScaleRatingBar) rowView.findViewById(R.id.simpleRatingBar);
            holder.tv_Comment = (FontTextView) rowView.findViewById(R.id.tv_Comment);
            holder.tv_replyComment = (FontTextView) rowView.findViewById(R.id.tv_replyComment);
            holder.img_photo = (ImageView) rowView.findViewById(R.id.img_photo);
            holder.ll_parent = (LinearLayout) rowView.findViewById(R.id.ll_parent);

            holder.tv_replyComment.setText(labelText.getLabel("#Reply#"));
            holder.tv_replyComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Remembered so the reload in onResume, after the write screen closes, can
                    // scroll back to this row.
                    selected_position = position;
                    Intent i = new Intent(ActivityAnswer.this, ActivityWriteAnswer.class);
                    i.putExtra("QuestionId", QuestionId);

                    // A reply sends this row's RatingId as its parent and this row's CommentLevel
                    // plus one; a reply to a level "1" answer goes out with level "2".
                    i.putExtra("ParentRatingId", arr_Commentss_adapter.get(position).getRatingId());
                    i.putExtra("CommentLevel", (Integer.parseInt(arr_Commentss_adapter.get(position).getCommentLevel()) + 1) + "");
                    i.putExtra("isReply", "Yes");
                    startActivity(i);
                }
            });

            // Rows whose level is not "1" get a 50-pixel left margin. Because every row is freshly
            // inflated, level-1 rows keep the layout's own margin.
            if (!arr_Commentss_adapter.get(position).getCommentLevel().equalsIgnoreCase("1")) {
                ((ViewGroup.MarginLayoutParams) holder.ll_parent.getLayoutParams()).setMargins(50, 0, 0, 0);
                holder.ll_parent.requestLayout();
            }
            System.out.println("position = " + position);
            // An ImageCount of "0" hides the image view. Any other value loads the medium-size
            // image from the RatingReview_Images folder under Constant.ProfileImage.
            if (!arr_Commentss_adapter.get(position).getImageCount().equalsIgnoreCase("0")) {
                String locationImage = Constant.ProfileImage + "RatingReview_Images/" + arr_Commentss_adapter.get(position).getFolderName() + "/" + arr_Commentss_adapter.get(position).getMediumImage();

                System.out.println("locationImage = " + locationImage);

                // Drops any pending load on this view before a new one starts.
                Picasso.with(holder.img_photo.getContext()).cancelRequest(holder.img_photo);
                if (!locationImage.equals("")) {
                    String url = locationImage;
                    try {
                        // The default drawable is shown while the image loads and again if the
                        // load fails.
                        Picasso.with(context)
                                .load(url)
                                .placeholder(ContextCompat.getDrawable(context, R.drawable.default_biz))
                                .error(ContextCompat.getDrawable(context, R.drawable.default_biz))
                                .error(ContextCompat.getDrawable(context, R.drawable.default_biz))
                                .into(holder.img_photo);
                        holder.img_photo.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        System.out.println("Picasso error " + e);
                    }
                } else {
                    holder.img_photo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_biz));
                }


            } else {
                holder.img_photo.setVisibility(View.GONE);
            }


            // The name is clickable on every row and opens the profile of the row's AddedBy id.
            holder.tv_name.setText(arr_Commentss_adapter.get(position).getFirstName() + " " + arr_Commentss_adapter.get(position).getLastName());
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PRID = arr_Commentss_adapter.get(position).getAddedBy();

                    Intent intent = new Intent(ActivityAnswer.this, ProfileViewActivity.class);
                    intent.putExtra("ProfileId", PRID);
                    startActivity(intent);
                }
            });

            // An empty comment hides the text view instead of showing a blank one.
            if (!arr_Commentss_adapter.get(position).getComment().equals("")) {
                holder.tv_Comment.setVisibility(View.VISIBLE);

                holder.tv_Comment.setText(arr_Commentss_adapter.get(position).getComment());
            } else {
                holder.tv_Comment.setVisibility(View.GONE);
            }
            // A StarCount of "0" hides the rating bar; any other value is parsed into the bar's
            // rating, so "4" shows 4.0.
            if (arr_Commentss_adapter.get(position).getStarCount().equalsIgnoreCase("0")) {
                holder.simpleRatingBar.setVisibility(View.GONE);
            } else {
                holder.simpleRatingBar.setVisibility(View.VISIBLE);
                holder.simpleRatingBar.setRating(Float.parseFloat(arr_Commentss_adapter.get(position).getStarCount()));
            }

            String dateTime = FormatingDate.get_simple_date(arr_Commentss_adapter.get(position).getAddedDate());
            holder.tv_time.setText(dateTime);

            // The enlarged view uses OriginalImage while the row shows MediumImage, both taken
            // from the row's FolderName.
            holder.img_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> arrayList = new ArrayList<String>();
                    String locationImage = Constant.ProfileImage + "RatingReview_Images/" + arr_Commentss_adapter.get(position).getFolderName() + "/" + arr_Commentss_adapter.get(position).getOriginalImage();

                    arrayList.add(locationImage);
                    createViewPagerDialog(arrayList);
                }
            });


            return rowView;
        }

    }


    /**
     * Sends a report for this question through the reportabusequestion action. Success shows a
     * toast and leaves the screen open.
     */
    public class ReportAbuseTask extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        ProgressDialog progressDialog;
        String getStatus = "";
        JSONObject data = null;
        String PRID = "";
        String PRDATE = "";
        String RatingId = "";
        String ParentRatingId = "";
        String StarCount = "";
        String Comment = "";
        String AddedDate = "";
        String AddedBy = "";
        String ImageCount = "";
        String CommentLevel = "";
        String level = "";
        String path = "";
        String FirstName = "";
        String LastName = "";
        String ImageId = "";
        String OriginalImage = "";
        String MediumImage = "";
        String ThumbImage = "";
        String FolderName = "";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityAnswer.this);
            progressDialog.setMessage("Please wait..");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            String urlParameters = "Action=reportabusequestion&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&QuestionId=" + QuestionId;

            System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);
            try {

                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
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
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getbusinesscomments Response ==" + jsonString);

                    bufferedReader.close();
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
                httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // As in the other tasks, only a "true" status counts as success; any other result just
            // closes the dialog and shows no message.
            if (getStatus() != null && getStatus.equals("true")) {
                Toast.makeText(ActivityAnswer.this, "Reported.Thank You.", Toast.LENGTH_SHORT).show();
            }
            progressDialog.cancel();

        }

    }

}
