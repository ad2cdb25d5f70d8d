/*
 * Shows one posted message with its comment thread, and sends new comments or replies. onCreate
 * builds the views and the two list adapters, reads the extras and picks a path. Offline, it shows
 * only a passed-in message. With a TrackStatus, it shows the header and loads the replies. With
 * only a case number, GetMyMessageDetailsByMessageSerialNumber fetches the message first and then
 * does the same. GetPostMessageReplies replaces the comment list and refreshes the header's
 * counts. PostMessageReply sends the typed text and, on success, calls loadReplies, so the whole
 * thread is reloaded. trackStatus must be set before replies load or a comment is sent, and all
 * three tasks share one progress dialog.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.AdapterCommentMessageList;
import com.calrovex.homeminister.adapter.TrackStatusAdapter;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.CommentMessage;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontsSet;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.ServerCall;
import com.calrovex.homeminister.classes.TrackStatus;
import com.calrovex.homeminister.util.NonScrollListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comment thread of one posted message (case): the message on top, drawn by
 * TrackStatusAdapter (with its audio through PlayBack_Fragment), the replies below, and a box to
 * comment. Entered with "TrackStatusBundle" (Bundle holding the Serializable TrackStatus
 * "TrackStatusObj") or with "CaseNo" (MessageSerialNumber) alone, in which case the message is
 * loaded first.
 */
public class ActivityTrackStatusComments extends AppCompatActivity {

    /**
     * Set by AdapterCommentMessageList when Reply is tapped on a row. The next post replies to
     * that comment; "" posts a top-level comment. Cleared after each successful post.
     */
    public static String PostMessageReplyId = "";

    NonScrollListView list_TrackStatus, list_Comments;
    TextView txt_NoCommentFound;
    EditText edt_Comment;
    ImageView iv_SendComment;
    LabelText labelText;
    NetworkManager networkManager;
    /**
     * One non-cancelable dialog shared by all three tasks: each shows it in onPreExecute and
     * cancels it in onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * Null until it comes from the intent or from GetMyMessageDetailsByMessageSerialNumber. The
     * send button checks it, and loadReplies is only called once it is set.
     */
    TrackStatus trackStatus;
    /**
     * showTrackStatus clears this list before adding, so repeated calls keep a single header row.
     */
    ArrayList<TrackStatus> arrTrackStatus = new ArrayList<TrackStatus>();
    TrackStatusAdapter trackStatusAdapter;
    /**
     * Shared with adapterCommentMessageList. Reloads change its contents in place rather than
     * replacing the list object, so the adapter keeps seeing them.
     */
    ArrayList<CommentMessage> arrCommentMessage = new ArrayList<CommentMessage>();
    AdapterCommentMessageList adapterCommentMessageList;
    /**
     * CommentText is taken on the UI thread when Send is tapped and read later by PostMessageReply
     * in the background.
     */
    String CaseNo = "", CommentText = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_status_comments);
        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#Comments#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A reply target left over from another thread must not carry over
        PostMessageReplyId = "";

        networkManager = new NetworkManager(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);

        list_TrackStatus = (NonScrollListView) findViewById(R.id.list_TrackStatus);
        list_Comments = (NonScrollListView) findViewById(R.id.list_Comments);
        txt_NoCommentFound = (TextView) findViewById(R.id.txt_NoCommentFound);
        edt_Comment = (EditText) findViewById(R.id.edt_Comment);
        iv_SendComment = (ImageView) findViewById(R.id.iv_SendComment);

        FontsSet.PROXIMANOVANORMAL.apply(this, txt_NoCommentFound);
        FontsSet.PROXIMANOVANORMAL.applyForEditText(this, edt_Comment);
        txt_NoCommentFound.setText(labelText.getLabel("#NoResultFound#"));
        edt_Comment.setHint(labelText.getLabel("#Comment#"));

        trackStatusAdapter = new TrackStatusAdapter(this, arrTrackStatus);
        list_TrackStatus.setAdapter(trackStatusAdapter);
        adapterCommentMessageList = new AdapterCommentMessageList(this, arrCommentMessage, edt_Comment);
        list_Comments.setAdapter(adapterCommentMessageList);

        iv_SendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so text made only of spaces counts as empty.
                CommentText = edt_Comment.getText().toString().trim();
                if (CommentText.equals("")) {
                    Toast.makeText(ActivityTrackStatusComments.this, labelText.getLabel("#PleaseEnter#") + " " + labelText.getLabel("#Comment#"), Toast.LENGTH_SHORT).show();
                } else if (trackStatus == null || trackStatus.getPostMessageId() == null || trackStatus.getPostMessageId().equals("")) {
                    Toast.makeText(ActivityTrackStatusComments.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                } else if (!networkManager.isConnectedToInternet()) {
                    Toast.makeText(ActivityTrackStatusComments.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
                } else {
                    new PostMessageReply().execute();
                }
            }
        });

        // If both extras are present, the TrackStatus branch below wins and CaseNo is not used.
        Bundle bundle = getIntent().getBundleExtra("TrackStatusBundle");
        if (bundle != null) {
            trackStatus = (TrackStatus) bundle.getSerializable("TrackStatusObj");
        }
        if (getIntent().hasExtra("CaseNo")) {
            CaseNo = getIntent().getStringExtra("CaseNo");
        }
        System.out.println("ActivityTrackStatusComments CaseNo == " + CaseNo + " trackStatus == " + trackStatus);

        // Offline, a passed-in message is still shown, but its replies are not requested and
        // nothing retries when the connection returns.
        if (!networkManager.isConnectedToInternet()) {
            if (trackStatus != null) {
                showTrackStatus();
            }
            Toast.makeText(this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
        } else if (trackStatus != null) {
            showTrackStatus();
            loadReplies();
        } else if (CaseNo != null && !CaseNo.equals("")) {
            new GetMyMessageDetailsByMessageSerialNumber().execute();
        } else {
            Toast.makeText(this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The message header is a one-row TrackStatusAdapter list. */
    void showTrackStatus() {
        // Clearing first keeps the header at one row however often this is called, including after
        // the case-number lookup.
        arrTrackStatus.clear();
        arrTrackStatus.add(trackStatus);
        trackStatusAdapter.notifyDataSetChanged();
    }

    /** A TrackStatus without PostMessageId (business-only header) has no thread to load. */
    void loadReplies() {
        // Shows the no-comment text in place of the list, as GetPostMessageReplies does for an
        // empty thread.
        if (trackStatus.getPostMessageId() == null || trackStatus.getPostMessageId().equals("")) {
            txt_NoCommentFound.setVisibility(View.VISIBLE);
            list_Comments.setVisibility(View.GONE);
        } else {
            new GetPostMessageReplies().execute();
        }
    }

    /**
     * Used only for the comment text. UTF-8 is a charset every Java platform must support, so the
     * raw-value fallback is not expected to run.
     */
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Opened from the notification list with the case number only: loads the message (same row
     * as getmymessagedetailsbypostmessageid), then its replies.
     */
    public class GetMyMessageDetailsByMessageSerialNumber extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // CaseNo is joined into the parameters without encoding.
            String urlParameters = "Action=getmymessagedetailsbymessageserialnumber&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&MessageSerialNumber=" + CaseNo;
            System.out.println("Action=getmymessagedetailsbymessageserialnumber urlParameters= " + urlParameters);
            String response = ServerCall.postForm(urlParameters);
            System.out.println("Response Action=getmymessagedetailsbymessageserialnumber == " + response);
            try {
                // A null response or a JSON error leaves getStatus "", which onPostExecute turns
                // into the error toast.
                if (response != null) {
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.cancel();
            if (getStatus.equals("true")) {
                try {
                    // Only the first row of data.dtData is used; a missing key throws
                    // JSONException and ends in the toast below.
                    jsonArray = jsonObject.getJSONObject("data").getJSONArray("dtData");
                    if (jsonArray.length() > 0) {
                        JSONObject jObj = jsonArray.getJSONObject(0);
                        // The 23 values are positional and must stay in the order of the
                        // TrackStatus constructor's parameters.
                        trackStatus = new TrackStatus(jObj.getString("PostMessageId"), jObj.getString("BusinessId"),
                                jObj.getString("MessageSerialNumber"), jObj.getString("MessageTokenSerialNumber"),
                                jObj.getString("ProfileId"), jObj.getString("PostMessageDate"),
                                jObj.getString("PostMessageText"), jObj.getString("isAnonymous"),
                                jObj.getString("Level1Replycount"), jObj.getString("TotalReplyCount"),
                                jObj.getString("LastUpdatedDate"), jObj.getString("PostMessageStatus"),
                                jObj.getString("AdminReplyCount"), jObj.getString("ProfileReplyCount"),
                                jObj.getString("BusinessName"), jObj.getString("BusinessSerialNumber"),
                                jObj.getString("AreaName"), jObj.getString("CityName"), jObj.getString("StateName"),
                                jObj.getString("CountryName"), jObj.getString("PostMessageStatusName"),
                                jObj.getString("HasAudio"), jObj.getString("AudioFilePath"));
                        showTrackStatus();
                        loadReplies();
                        // Returning here skips the toast. Every other outcome (status not "true",
                        // an empty dtData, a JSON error) falls through to it.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(ActivityTrackStatusComments.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the replies of the message, thread-ordered, into the comment list.
     */
    public class GetPostMessageReplies extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        /**
         * Rows are collected here in the background and copied into arrCommentMessage only in
         * onPostExecute, so the adapter's list is changed on the UI thread alone.
         */
        ArrayList<CommentMessage> arrLoaded = new ArrayList<CommentMessage>();

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String urlParameters = "Action=getpostmessagereplies&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&PostMessageId=" + trackStatus.getPostMessageId();
            System.out.println("Action=getpostmessagereplies urlParameters= " + urlParameters);
            String response = ServerCall.postForm(urlParameters);
            System.out.println("Response Action=getpostmessagereplies == " + response);
            try {
                if (response != null) {
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                }
                // Parsing happens here in the background. A missing data or dtData throws to the
                // outer catch after getStatus is already "true", so onPostExecute shows an empty
                // thread rather than the error toast.
                if (getStatus.equals("true")) {
                    jsonArray = jsonObject.getJSONObject("data").getJSONArray("dtData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            // PPostMessageReplyDate is optional and defaults to "". Every other
                            // key is required, and a row missing one is skipped while the rest are
                            // kept.
                            String PPostMessageReplyDate = "";
                            if (jObj.has("PPostMessageReplyDate")) {
                                PPostMessageReplyDate = jObj.getString("PPostMessageReplyDate");
                            }
                            arrLoaded.add(new CommentMessage(jObj.getString("lvl"),
                                    jObj.getString("PostMessageReplyId"), jObj.getString("PostMessageId"),
                                    jObj.getString("ProfileId"), jObj.getString("PostMessageReplyText"),
                                    jObj.getString("PostMessageReplyDate"), jObj.getString("ParentPostMessageReplyId"),
                                    jObj.getString("ProfileName"), PPostMessageReplyDate));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.cancel();
            // On failure, the list already on screen is left as it was.
            if (!getStatus.equals("true")) {
                Toast.makeText(ActivityTrackStatusComments.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                return;
            }
            arrCommentMessage.clear();
            arrCommentMessage.addAll(arrLoaded);
            adapterCommentMessageList.notifyDataSetChanged();
            if (arrCommentMessage.size() > 0) {
                txt_NoCommentFound.setVisibility(View.GONE);
                list_Comments.setVisibility(View.VISIBLE);
            } else {
                txt_NoCommentFound.setVisibility(View.VISIBLE);
                list_Comments.setVisibility(View.GONE);
            }

            // Keep the header's comment count and last-comment time in step with the list
            String lastDate = "";
            // Picks the greatest reply date by String.compareTo, skipping nulls; with no replies,
            // lastDate stays "".
            for (int i = 0; i < arrCommentMessage.size(); i++) {
                String d = arrCommentMessage.get(i).getPostMessageReplyDate();
                if (d != null && d.compareTo(lastDate) > 0) {
                    lastDate = d;
                }
            }
            // The count is the number of rows loaded, whatever their lvl.
            trackStatus.setTotalReplyCount("" + arrCommentMessage.size());
            // An empty thread leaves the header's LastUpdatedDate as it was.
            if (!lastDate.equals("")) {
                trackStatus.setLastUpdatedDate(lastDate);
            }
            trackStatusAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the typed text as a comment on the message, or as a reply to the comment whose Reply
     * was tapped (PostMessageReplyId), then reloads the thread.
     */
    public class PostMessageReply extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus = "";

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The static target is read once here. An empty or null value becomes "0", the value
            // sent for a top-level comment.
            String ParentPostMessageReplyId = PostMessageReplyId;
            if (ParentPostMessageReplyId == null || ParentPostMessageReplyId.equals("")) {
                ParentPostMessageReplyId = "0";
            }
            // Only the comment text is URL-encoded; the ids are joined as they are.
            String urlParameters = "Action=postmessagereply&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&PostMessageId=" + trackStatus.getPostMessageId() +
                    "&BusinessId=" + trackStatus.getBusinessId() +
                    "&ParentPostMessageReplyId=" + ParentPostMessageReplyId +
                    "&PostMessageReplyText=" + encodeParam(CommentText);
            System.out.println("Action=postmessagereply urlParameters= " + urlParameters);
            String response = ServerCall.postForm(urlParameters);
            System.out.println("Response Action=postmessagereply == " + response);
            try {
                if (response != null) {
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.cancel();
            if (getStatus.equals("true")) {
                // The reply target and the typed text are cleared only on success, so after a
                // failure both stay for another try.
                PostMessageReplyId = "";
                edt_Comment.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_Comment.getWindowToken(), 0);
                // Reloading the whole thread shows the new comment and refreshes the header's
                // reply count and last date.
                loadReplies();
            } else {
                Toast.makeText(ActivityTrackStatusComments.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
