/*
 * Lets a user send a text or recorded-audio message to a business, either one found from scanned
 * text or one the customer registers from intent extras. In scan mode GetBusinessDetails looks up
 * the serial number and fills the business fields, and PostBusiness later sends the message under
 * that BusinessId. In registration mode RegisterBusinessByCustomer first obtains a BusinessId from
 * the server and then starts PostBusiness itself. The recording dialog starts and stops
 * RecordingService, drives a chronometer and a background progress thread, and leaves the file
 * path in the static RecordingService.mFilePath, which PostBusiness attaches and then deletes. All
 * three tasks share the activity's fields and its single progress dialog.
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melnykov.fab.FloatingActionButton;
import com.calrovex.homeminister.Fragments.PlaybackFragment;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.FontsSet;
import com.calrovex.homeminister.listeners.DBHelper;
import com.calrovex.homeminister.listeners.RecordingItem;
import com.calrovex.homeminister.listeners.RecordingService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tasks and listeners are inner classes, so they read and write the business fields, the
 * message text and the recording widgets directly on this activity instead of passing results to
 * each other.
 */
public class ActivityNewMessage extends AppCompatActivity {


    private static final String LOG_TAG = "ActivityNewMessage";
    private ImageView image_Business;
    private TextView txt_BusinessName, txt_BusinessContactNo, txt_EmailBusiness, txt_Labeldoyouwant;
    private FontTextView txt_LabelEnterMessage;
    private RadioButton radio_Yes, radio_No;
    private EditText edt_Message;
    private Button btn_Send;
    /**
     * BusinessId is filled either by the lookup or by registration before PostBusiness sends it.
     * isAnonymous starts at "0", the same value radio_Yes sets, and only the radio listeners
     * change it. The param_ values are filled only in registration mode.
     */
    String BusinessId = "",
            BusinessName = "",
            ContactMobiles = "",
            ContactEMail = "",
            LogoFilePath = "",
            Website = "",
            Comment = "",
            isAnonymous = "0", param_BusinessCountryId = "", param_BusinessCityId = "", param_BusinessCityName = "",
            param_BusinessAreaName = "", param_BusinessWebsite = "", param_BusinessName = "", param_BusinessStateId = "";
    /**
     * Kept so the two send buttons can test again for the "BusinessByCustomer" extra and choose
     * between registering first and posting directly.
     */
    Intent intent_businesbycustomer = null;
    private LinearLayout progressBarLayout;
    private ProgressDialog progressDialog;
    /**
     * Read by runnables that the progress thread posts to the main thread; when it is false, the
     * next runnable resets the bar and pushes progressStatus past the loop limit.
     */
    boolean isProgressStart = false;
    /**
     * Offset in milliseconds between the chronometer base and the clock, taken at pause and
     * reapplied at resume; stopping a recording resets it to 0.
     */
    long timeWhenPaused = 0;
    ImageView iv_cancel;
    ImageView iv_send;
    /**
     * While true, the dialog's close icon refuses to dismiss the dialog and shows a toast instead.
     */
    boolean isRecordingStart = false;

    private String BusinessSerialNumber = "";
    private Button mPauseButton = null;
    /**
     * Cycles through 0, 1 and 2 on each chronometer tick to animate the one-to-three dots after
     * the in-progress text.
     */
    private int mRecordPromptCount = 0;
    /**
     * Flipped after every accepted press of the record button: true means the next press starts
     * recording, false means it stops.
     */
    private boolean mStartRecording = true;
    /**
     * Flipped after every press of the pause button: true means the next press pauses the
     * chronometer, false means it resumes it.
     */
    private boolean mPauseRecording = true;
    private Chronometer mChronometer = null;
    private DBHelper mDatabase;
    private FloatingActionButton mRecordButton = null;
    private FloatingActionButton btnPlay = null, btnReset = null, btnSendAudio = null;
    private ProgressBar progressBar;
    /**
     * Written both by the progress thread and by the runnables it posts. Any value of 100 or more
     * ends that thread's loop at its next check.
     */
    private int progressStatus = 0;
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it can
     * touch views.
     */
    private Handler handler = new Handler();
    private TextView mRecordingPrompt;
    RecordingItem item;
    /**
     * Set to "true" when the recorded audio is sent and back to "false" when the recording is
     * reset.
     */
    private String HasAudio = "false";
    private ImageLoader imageLoader;
    private String ScanMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_message);

        setupToolbar();

        // This one dialog is shown and closed by all three tasks. Making it non-cancelable keeps
        // the user from acting while a request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        // Used to fetch the latest recording for playback, and cleared after a send, a reset or
        // onStop.
        this.mDatabase = new DBHelper(this);

        iv_send = (ImageView) findViewById(R.id.iv_send);

        txt_BusinessName = (TextView) findViewById(R.id.txt_BusinessName);
        txt_BusinessContactNo = (TextView) findViewById(R.id.txt_BusinessContactNo);
        txt_EmailBusiness = (TextView) findViewById(R.id.txt_EmailBusiness);
        txt_LabelEnterMessage = (FontTextView) findViewById(R.id.txt_LabelEnterMessage);
        txt_Labeldoyouwant = (TextView) findViewById(R.id.txt_Labeldoyouwant);

        image_Business = (ImageView) findViewById(R.id.image_Business);
        radio_Yes = (RadioButton) findViewById(R.id.radio_Yes);
        radio_No = (RadioButton) findViewById(R.id.radio_No);
        txt_Labeldoyouwant = (TextView) findViewById(R.id.txt_Labeldoyouwant);
        edt_Message = (EditText) findViewById(R.id.edt_Message);
        btn_Send = (Button) findViewById(R.id.btn_Send);

        FontsSet.PROXIMANOVANORMAL.apply(this, txt_BusinessName);
        FontsSet.PROXIMANOVANORMAL.apply(this, txt_BusinessContactNo);
        FontsSet.PROXIMANOVANORMAL.apply(this, txt_EmailBusiness);
        FontsSet.PROXIMANOVANORMAL.apply(this, txt_LabelEnterMessage);
        FontsSet.PROXIMANOVANORMAL.apply(this, txt_Labeldoyouwant);

        FontsSet.PROXIMANOVANORMAL.apply(this, txt_LabelEnterMessage);
        FontsSet.PROXIMANOVANORMAL.applyForEditText(this, edt_Message);
        FontsSet.PROXIMANOVANORMAL.applyForButton(this, btn_Send);

        intent_businesbycustomer = getIntent();

        // Only the presence of the extra matters, not its value. In this mode the business details
        // come from extras, no lookup runs, and BusinessId stays empty until registration returns
        // one.
        if (intent_businesbycustomer.hasExtra("BusinessByCustomer")) {
            BusinessName = intent_businesbycustomer.getStringExtra("param_BusinessName");
            txt_BusinessName.setText(BusinessName);
            param_BusinessCountryId = intent_businesbycustomer.getStringExtra("param_BusinessCountryId");
            param_BusinessCityId = intent_businesbycustomer.getStringExtra("param_BusinessCityId");
            param_BusinessCityName = intent_businesbycustomer.getStringExtra("param_BusinessCityName");
            param_BusinessAreaName = intent_businesbycustomer.getStringExtra("param_BusinessAreaName");
            param_BusinessWebsite = intent_businesbycustomer.getStringExtra("param_BusinessWebsite");
            param_BusinessName = intent_businesbycustomer.getStringExtra("param_BusinessName");
            param_BusinessStateId = intent_businesbycustomer.getStringExtra("param_BusinessStateId");

        } else {
            // The ScanMessage extra must be present, since replace is called on it. The serial
            // number is whatever text remains after the fixed URL prefix is removed; for example,
            // the prefix followed by ABC123 yields ABC123, and text without the prefix passes
            // through unchanged.
            ScanMessage = intent_businesbycustomer.getStringExtra("ScanMessage");
            BusinessSerialNumber = ScanMessage.replace("http://www.scanlink.example/P/", "");
            new GetBusinessDetails().execute();

        }
        // Only a button becoming checked updates the flag, so the unchecking of the other radio
        // button in the group has no effect.
        radio_Yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAnonymous = "0";
                }
            }
        });
        radio_No.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAnonymous = "1";
                }
            }
        });

        // The text-only path clears RecordingService.mFilePath first, so PostBusiness adds no
        // audio part and finds no file to delete afterwards. Empty text shows a toast and sends
        // nothing.
        btn_Send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Comment = edt_Message.getText().toString();
                RecordingService.mFilePath = "";
                if (Comment == null) {
                    Comment = "";
                }
                if (Comment != null && !Comment.equalsIgnoreCase("")) {


                    // In registration mode the message is posted only after the server has
                    // returned a BusinessId. Otherwise the BusinessId from the earlier lookup is
                    // used.
                    if (intent_businesbycustomer.hasExtra("BusinessByCustomer")) {
                        new RegisterBusinessByCustomer(param_BusinessCountryId, param_BusinessCityId, param_BusinessCityName, param_BusinessAreaName, param_BusinessName, param_BusinessWebsite, param_BusinessStateId).execute();
                    } else {
                        new PostBusiness().execute();
                    }

                } else {
                    Toast.makeText(ActivityNewMessage.this, "Please enter your message.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The icon opens the recording dialog, which has its own send button for the audio path.
        iv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateRecordingDialog();
            }
        });


    }

    /**
     * Shows the up arrow and a fixed title, and colours the bar with a constant purple.
     */
    private void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Business Details");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#673695")));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity with a slide-out animation rather than navigating to
        // a parent, then falls through to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityNewMessage.this.finish();
                overridePendingTransition(R.anim.anim_nitin_left_in, R.anim.anim_nitin_left_out);

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the serial number to Constant.newUrl with the getbusinessdetailsbyserialnumber action.
     * The network and parsing run in doInBackground, and onPostExecute fills the business fields
     * and views on the main thread.
     */
    public class GetBusinessDetails extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        /**
         * Starts as "", so a failed request, a non-200 reply or unparsable JSON ends in the
         * "Business not found." branch, which finishes the activity.
         */
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            // The values are joined into a form body. Unlike in the registration task, none of
            // them pass through an encoder.
            final String urlParameters = "Action=getbusinessdetailsbyserialnumber&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessSerialNumber=" + BusinessSerialNumber;

            System.out.println("URL Params  getbusinessdetailsbyserialnumber -->BusinessSerialNumber=" + BusinessSerialNumber);

            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();

                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // Only an HTTP 200 reply is read; any other code leaves getStatus as "" and
                // jsonObject unset.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // readLine strips line breaks, so the body is joined into one line before it
                    // is parsed as JSON.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("jsonString getbusinessdetailsbyserialnumber Data==" + jsonString);

                    jsonObject = new JSONObject(jsonString);
                    // A reply without "status" throws here; the exception is caught below and
                    // getStatus stays "".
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
        protected void onPostExecute(Void aVoid) {

            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {

                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            // Each entry in dtData overwrites the same activity fields and views,
                            // so with several entries the last one's values are the ones shown and
                            // later posted.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());

                                    BusinessId = jObj.getString("BusinessId");
                                    BusinessName = jObj.getString("BusinessName");
                                    // Replaces the serial number parsed from the scan with the
                                    // server's value.
                                    BusinessSerialNumber = jObj.getString("BusinessSerialNumber");
                                    ContactMobiles = jObj.getString("ContactMobiles");
                                    ContactEMail = jObj.getString("ContactEMail");
                                    LogoFilePath = jObj.getString("LogoFilePath");
                                    Website = jObj.getString("Website");
                                    if (LogoFilePath != null && !LogoFilePath.equalsIgnoreCase("")) {
                                        image_Business.setVisibility(View.GONE);
                                        // The logo address is Constant.BusinessLogoImage followed
                                        // by LogoFilePath. The shared image loader is initialised
                                        // with its default configuration before it loads the logo
                                        // into image_Business.
                                        String FinalImagePath = Constant.BusinessLogoImage + LogoFilePath;
                                        System.out.println("FinalImagePath-->" + FinalImagePath);
                                        imageLoader = ImageLoader.getInstance();
                                        imageLoader.init(ImageLoaderConfiguration.createDefault(ActivityNewMessage.this));
                                        imageLoader.displayImage(FinalImagePath, image_Business);

                                    } else {

                                        image_Business.setVisibility(View.GONE);
                                    }
                                    progressDialog.dismiss();
                                    txt_BusinessName.setText(BusinessName);
                                    // The contact numbers are shown after the fixed "Mo No "
                                    // prefix.
                                    txt_BusinessContactNo.setText("Mo No " + ContactMobiles);
                                    txt_EmailBusiness.setText(ContactEMail);


                                } catch (JSONException e) {
                                    progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                } else {

                    Toast.makeText(ActivityNewMessage.this, "Business not found.", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    finish();
                }
            }
        }


    }

    /**
     * Registers the customer-supplied business through the addbusinessbycustomer action. On a
     * "true" status it reads the new BusinessId and starts PostBusiness, so the message is sent
     * only after registration succeeds.
     */
    public class RegisterBusinessByCustomer extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        JSONObject data = null;
        /**
         * These fields shadow the activity's fields of the same names. The normalising in
         * onPreExecute changes only these copies.
         */
        String param_BusinessCountryId, param_BusinessCityId, param_BusinessCityName, param_BusinessAreaName, param_BusinessName,
                param_BusinessWebsite, param_BusinessStateId;


        public RegisterBusinessByCustomer(String BusinessCountryId,
                                          String BusinessCityId,
                                          String BusinessCityName,
                                          String BusinessAreaName,
                                          String BusinessName,
                                          String BusinessWebsite,
                                          String StateId) {
            param_BusinessCountryId = BusinessCountryId;
            param_BusinessCityId = BusinessCityId;
            param_BusinessCityName = BusinessCityName;
            param_BusinessAreaName = BusinessAreaName;
            param_BusinessName = BusinessName;
            param_BusinessWebsite = BusinessWebsite;
            param_BusinessStateId = StateId;


        }

        // Form-encodes a user-entered value; null is sent as the text "null", as plain concatenation would
        private String encodeParam(String value) {
            // Encoding keeps user text from breaking the form body; for example, "Main St & 5th"
            // becomes "Main+St+%26+5th", so the ampersand is not read as a new parameter.
            if (value == null) {
                return "null";
            }
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Java requires every platform to support UTF-8, so this fallback only returns the
                // raw value if the runtime breaks that rule.
                return value;
            }
        }

        @Override
        protected void onPreExecute() {
            // The city and state ids must be non-null here, since equals is called on them. An
            // empty city id becomes "0", and a state id of "Select" (in any case) or empty also
            // becomes "0".
            if (param_BusinessCityId.equals("")) {
                param_BusinessCityId = "0";
            }
            progressDialog.show();


            if (param_BusinessStateId.equalsIgnoreCase("Select") || param_BusinessStateId.equalsIgnoreCase("")) {
                param_BusinessStateId = "0";
            }

            if (param_BusinessCityId.equals("")) {
                param_BusinessCityId = "0";
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            // Only the four free-text values pass through encodeParam; the ids are sent as they
            // are.
            final String urlParameters = "Action=addbusinessbycustomer&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessCountryId=" + param_BusinessCountryId + "&BusinessCityId=" + param_BusinessCityId + "&BusinessCityName=" + encodeParam(param_BusinessCityName) + "&BusinessAreaName=" + encodeParam(param_BusinessAreaName) + "&BusinessName=" + encodeParam(param_BusinessName) + "&BusinessWebsite=" + encodeParam(param_BusinessWebsite) + "&BusinessStateId=" + param_BusinessStateId;

            System.out.println("GetBusinessDetailsByIdName params= BusinessName=" + param_BusinessName);

            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();

                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("response GetBusinessDetailsByIdName ==" + jsonString);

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
        protected void onPostExecute(Void aVoid) {

            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {

                            // BusinessId sits at the top level of this reply, not under
                            // data/dtData as in the lookup. Storing it in the activity field is
                            // what PostBusiness reads when it builds its request.
                            progressDialog.cancel();
                            BusinessId = jsonObject.getString("BusinessId");
                            new PostBusiness().execute();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.cancel();
                    }
                } else {
                    progressDialog.cancel();

                }
            }
            // Runs whatever the status, so a failed registration closes the dialog and leaves the
            // activity open with nothing sent.
            progressDialog.cancel();
        }


    }


    /**
     * Sends the message as a multipart POST with the postmessage action: the text, the anonymity
     * flag, the BusinessId and, if a recording path is set, the audio file.
     */
    public class PostBusiness extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "", MessageSerialNumber;
        JSONObject data = null;


        @Override
        protected void onPreExecute() {
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            String newUrl = Constant.newUrl;

            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost postRequest = new HttpPost(Constant.newUrl);

            // BROWSER_COMPATIBLE mode writes part headers the way a web form upload would.
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            try {

                // The audio part is added only when a recording path is set. The text button
                // clears that path, while the dialog's send button keeps it and also sends
                // whatever text is typed, which may be empty.
                if (RecordingService.mFilePath != null && !RecordingService.mFilePath.equals("")) {

                    File file = new File(RecordingService.mFilePath);
                    FileBody fileBody = new FileBody(file);
                    reqEntity.addPart("AudioData", fileBody);
                }

                reqEntity.addPart("Action", new StringBody("postmessage"));
                reqEntity.addPart("WSParam", new StringBody(Constant.WsParam));
                reqEntity.addPart("DeviceId", new StringBody(Constant.device_id));
                reqEntity.addPart("BusinessId", new StringBody(BusinessId));
                reqEntity.addPart("Message", new StringBody(Comment));
                reqEntity.addPart("isAnonymous", new StringBody(isAnonymous));
                // The mime type and file name parts are sent on every post, even when no audio
                // part is attached.
                reqEntity.addPart("mimeType", new StringBody("audio/mp4"));
                reqEntity.addPart("FileName", new StringBody("Android_CommentMp.mp4"));

                postRequest.setEntity(reqEntity);
                HttpResponse response = httpClient.execute(postRequest, localContext);
                HttpEntity entity = response.getEntity();


                // The status is read from the body whatever the HTTP code; an exception anywhere
                // here leaves getStatus as "".
                if (response != null) {

                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Comment  Response-->" + jsonString);

                    jsonObject = new JSONObject(jsonString);

                    getStatus = jsonObject.getString("status");
                    System.out.println("Comment Status-->" + getStatus);

                    progressDialog.cancel();


                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The recording cleanup runs whatever the status: the file is deleted, the database
            // rows are cleared and the path is emptied, so a failed post does not keep the
            // recording.
            if (getStatus != null) {

                if (RecordingService.mFilePath != null && !RecordingService.mFilePath.equals("")) {

                    try {
                        File mFile = new File(RecordingService.mFilePath);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        mDatabase.removeAndResetData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RecordingService.mFilePath = "";
                }
                if (getStatus.equals("true")) {


                    try {

                        // If the reply has no MessageSerialNumber, the field stays null and the
                        // dialog text reads "Case Number : null".
                        MessageSerialNumber = jsonObject.getString("MessageSerialNumber");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AlertDialog alertDialog = new AlertDialog.Builder(ActivityNewMessage.this).create();
                    alertDialog.setTitle(BusinessName);
                    alertDialog.setMessage("Thank you for posting your message to CEO.\n\n" + "Case Number : " + MessageSerialNumber);
                    alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming opens the main navigation screen with FromMessage set to
                            // "true" and closes this activity.
                            Intent i = new Intent(ActivityNewMessage.this, MainActivityNavigationHomeMinister.class);
                            i.putExtra("FromMessage", "true");
                            startActivity(i);
                            ActivityNewMessage.this.finish();

                        }
                    });
                    alertDialog.show();


                } else {
                    // Any other status, including "" after a failed request, closes the activity
                    // without a message to the user.
                    progressDialog.dismiss();
                    ActivityNewMessage.this.finish();
                }


            }


        }


    }


    /**
     * Builds a fresh dialog on every call and rebinds the activity's recording widget fields to
     * its views. onRecord and onPauseRecord work on those fields, so they act on the most recently
     * created dialog.
     */
    private void CreateRecordingDialog() {

        final Dialog dialog_Recording = new Dialog(ActivityNewMessage.this, R.style.Theme_Dialog);
        dialog_Recording.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_Recording.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        dialog_Recording.setCanceledOnTouchOutside(true);

        dialog_Recording.setContentView(R.layout.dialog_recording_comment);
        mRecordButton = (FloatingActionButton) dialog_Recording.findViewById(R.id.btnRecord);
        mRecordButton.setColorNormal(getResources().getColor(R.color.primary));
        mRecordButton.setColorPressed(getResources().getColor(R.color.primary_dark));

        btnPlay = (FloatingActionButton) dialog_Recording.findViewById(R.id.btnPlay);
        btnReset = (FloatingActionButton) dialog_Recording.findViewById(R.id.btnReset);
        btnSendAudio = (FloatingActionButton) dialog_Recording.findViewById(R.id.btnsend);
        mPauseButton = (Button) dialog_Recording.findViewById(R.id.btnPause);
        mChronometer = (Chronometer) dialog_Recording.findViewById(R.id.chronometer);

        progressBarLayout = (LinearLayout) dialog_Recording.findViewById(R.id.progressBarLayout);

        mRecordingPrompt = (TextView) dialog_Recording.findViewById(R.id.recording_status_text);
        iv_cancel = (ImageView) dialog_Recording.findViewById(R.id.iv_cancel);
        // Because this follows setCanceledOnTouchOutside, neither the back key nor an outside
        // touch closes the dialog; only the close icon or the audio send button dismiss it.
        dialog_Recording.setCancelable(false);


        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is refused while a recording is running, so the service cannot be left
                // recording behind a closed dialog.
                if (isRecordingStart) {
                    Toast.makeText(ActivityNewMessage.this, "Recording is in progress." + " Please stop recording", Toast.LENGTH_SHORT).show();
                } else {
                    dialog_Recording.dismiss();
                }
            }
        });

        progressBar = (ProgressBar) dialog_Recording.findViewById(R.id.progressBar);


        dialog_Recording.show();

        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without the microphone permission the press only requests it, along with storage
                // access; it does not start recording. A later press after the user grants access
                // does.
                if (ContextCompat.checkSelfPermission(ActivityNewMessage.this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {


                    ActivityCompat.requestPermissions(ActivityNewMessage.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);

                } else {
                // The current flag is passed before it flips, so presses alternate: the first
                // press starts with true and leaves false, and the second stops and leaves true.
                onRecord(mStartRecording);
                mStartRecording = !mStartRecording;
                }
            }
        });


        // The pause button starts hidden in each new dialog.
        mPauseButton.setVisibility(View.GONE);

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops or restarts the chronometer display; RecordingService is not
                // told. The buttons also return to the record-only layout.
                onPauseRecord(mPauseRecording);
                mPauseRecording = !mPauseRecording;
                mRecordButton.setVisibility(View.VISIBLE);
                btnReset.setVisibility(View.GONE);
                btnPlay.setVisibility(View.GONE);
                btnSendAudio.setVisibility(View.GONE);
            }
        });

        // Sends the recorded audio together with the current text. The dialog is dismissed before
        // the path is checked, so when no recording exists the user gets the toast and must reopen
        // the dialog.
        btnSendAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HasAudio = "true";
                dialog_Recording.dismiss();
                Comment = edt_Message.getText().toString();
                if (Comment == null) {
                    Comment = "";
                }
                if (RecordingService.mFilePath != null && !RecordingService.mFilePath.equals("")) {
                    if (intent_businesbycustomer.hasExtra("BusinessByCustomer")) {
                        new RegisterBusinessByCustomer(param_BusinessCountryId, param_BusinessCityId, param_BusinessCityName, param_BusinessAreaName, param_BusinessName, param_BusinessWebsite, param_BusinessStateId).execute();
                    } else {
                        new PostBusiness().execute();
                    }
                } else {
                    Toast.makeText(ActivityNewMessage.this, "Please record your message.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Asks for confirmation first. Yes clears the stored recordings and restores the
                // record button, and No only closes the prompt.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityNewMessage.this);
                builder1.setMessage("Are you sure you want to reset recording?");
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                HasAudio = "false";

                                mRecordButton.setVisibility(View.VISIBLE);
                                btnReset.setVisibility(View.GONE);
                                btnPlay.setVisibility(View.GONE);
                                btnSendAudio.setVisibility(View.GONE);

                                mDatabase.removeAndResetData();
                                Toast.makeText(ActivityNewMessage.this, "Recording Successfully Reset", Toast.LENGTH_LONG).show();
                            }
                        });

                builder1.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert11 = builder1.create();
                alert11.show();

            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches the dialog to the playback layout before opening the player.
                mRecordButton.setVisibility(View.GONE);
                btnReset.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.VISIBLE);
                btnSendAudio.setVisibility(View.VISIBLE);
                try {

                    // Plays the newest row, at index getCount() - 1. Any exception, such as one
                    // from an empty database, is only logged and nothing plays.
                    int Count = mDatabase.getCount() - 1;
                    item = mDatabase.getItemAt(Count);
                    // newInstance is called on a throwaway instance to build the fragment for this
                    // item.
                    PlaybackFragment playbackFragment =
                            new PlaybackFragment().newInstance(item);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    playbackFragment.show(transaction, "dialog_playback");

                } catch (Exception e) {
                    Log.e(LOG_TAG, "exception", e);
                }


            }
        });


    }

    /**
     * start true begins a recording: it marks it running, shows the stop icon, restarts the
     * chronometer and progress bar, starts RecordingService and keeps the screen on. start false
     * undoes each of these and shows the reset, play and send buttons.
     */
    private void onRecord(boolean start) {
        Intent intent = new Intent(ActivityNewMessage.this, RecordingService.class);
        if (start) {
            isRecordingStart = true;
            mRecordButton.setImageResource(R.drawable.ic_media_stop);

            Toast.makeText(ActivityNewMessage.this, R.string.toast_recording_start, Toast.LENGTH_SHORT).show();

            // mkdir creates only the last folder level, and its result is not checked.
            File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
            if (!folder.exists()) {
                folder.mkdir();
            }

            // Setting the base to the current clock makes the chronometer show 00:00 when it
            // starts.
            mChronometer.setBase(SystemClock.elapsedRealtime());
            mChronometer.start();
            Thread.currentThread().interrupt();
            // The counter is reset and the flag set before updateProgress, so the new thread's
            // loop runs and its posted updates are applied.
            progressStatus = 0;
            isProgressStart = true;
            updateProgress();
            progressBarLayout.setVisibility(View.VISIBLE);
            mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                public void onChronometerTick(Chronometer chronometer) {
                    // With the count at 0, 1 and 2 the prompt shows one, two and three dots. At 2
                    // the count is set to -1 so the increment below brings it back to 0.
                    if (mRecordPromptCount == 0) {
                        mRecordingPrompt.setText(getString(R.string.record_in_progress) + ".");
                    } else if (mRecordPromptCount == 1) {
                        mRecordingPrompt.setText(getString(R.string.record_in_progress) + "..");
                    } else if (mRecordPromptCount == 2) {
                        mRecordingPrompt.setText(getString(R.string.record_in_progress) + "...");
                        mRecordPromptCount = -1;
                    }
                    mRecordPromptCount++;
                }
            });
            startService(intent);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Shows the first dot at once and sets the count to 1, so the first tick already shows
            // two dots.
            mRecordingPrompt.setText(getString(R.string.record_in_progress) + ".");
            mRecordPromptCount++;
        } else {
            isRecordingStart = false;
            progressBarLayout.setVisibility(View.GONE);
            mRecordButton.setImageResource(R.drawable.ic_mic_white_36dp);
            mChronometer.stop();
            mChronometer.setBase(SystemClock.elapsedRealtime());
            progressBar.setProgress(0);
            Thread.currentThread().interrupt();
            // Any value of 100 or more stops the progress thread at its next loop check. The
            // cleared flag also makes any runnable still queued reset the bar to 0.
            progressStatus = 522;
            isProgressStart = false;
            timeWhenPaused = 0;
            mRecordButton.setVisibility(View.GONE);
            btnReset.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.VISIBLE);
            btnSendAudio.setVisibility(View.VISIBLE);
            mRecordingPrompt.setText(getString(R.string.record_prompt));
            stopService(intent);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Pausing stores base minus now: with a base of 10,000 ms and a clock of 25,000 ms that is
     * -15,000, meaning 15 s shown. Resuming at 40,000 ms sets the base to 25,000, so the display
     * carries on from 15 s.
     */
    private void onPauseRecord(boolean pause) {
        if (pause) {
            mPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_media_play, 0, 0, 0);
            mRecordingPrompt.setText(getString(R.string.resume_recording_button).toUpperCase());
            timeWhenPaused = mChronometer.getBase() - SystemClock.elapsedRealtime();
            mChronometer.stop();
        } else {
            mPauseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_media_pause, 0, 0, 0);
            mRecordingPrompt.setText(getString(R.string.pause_recording_button).toUpperCase());
            mChronometer.setBase(SystemClock.elapsedRealtime() + timeWhenPaused);
            mChronometer.start();
        }
    }

    /**
     * Starts a thread that adds 1 to progressStatus and posts the new value to the bar, sleeping
     * between steps. At 1.8 s per step the bar reaches 100 after about 180 s.
     */
    private void updateProgress() {

        new Thread(new Runnable() {
            public void run() {
                // The limit is checked on the background thread, while the posted runnables and
                // onRecord can raise the value from the main thread to end the loop.
                while (progressStatus < 100) {
                    progressStatus = progressStatus + 1;

                    // Update the progress bar and display the current value
                    handler.post(new Runnable() {
                        public void run() {


                            // Once recording has stopped, setting the counter to 32500 ends the
                            // loop at its next check and clears the bar.
                            if (isProgressStart) {
                                progressBar.setProgress(progressStatus);

                            } else {
                                progressStatus = 32500;
                                progressBar.setProgress(0);
                                System.out.println("Thread Start-->");
                            }

                        }
                    });
                    // Sleep 1.8 seconds between steps to slow the progress
                    try {
                        Thread.sleep(1800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Whenever the activity leaves the foreground, an unsent recording is deleted, the database
     * rows are cleared and the path is emptied, so a recording never survives leaving this screen.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (RecordingService.mFilePath != null && !RecordingService.mFilePath.equals("")) {

            try {
                File mFile = new File(RecordingService.mFilePath);
                if (mFile.exists()) {
                    mFile.delete();
                }
                mDatabase.removeAndResetData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            RecordingService.mFilePath = "";
        }
    }


}
