/*
 * Runs phone-number sign-in: the activity loads a country list into a spinner, checks the typed
 * number against the selected country's exact length, asks the server to check the number, has a
 * code sent, and then checks the code the user types. Each step is an inner AsyncTask that POSTs
 * form parameters to Constant.newUrl and reads a JSON reply with a status field in doInBackground,
 * then acts on the main thread in onPostExecute. The "verification" SharedPreferences store
 * carries the number, device id, profile id and flags between steps and across restarts, and
 * Constant statics mirror some of them for later tasks. After a matching code, the user goes
 * either to registration or, by way of a business-count lookup, to the category screen.
 */
package com.calrovex.homeminister.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.ActivityCategoryExpandable;
import com.calrovex.homeminister.ActivityRegister;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.Country;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.configclassess.Validation;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVerifyMobileNumber extends AppCompatActivity {

    /**
     * The number field, spinner, code panel and the two buttons swap visibility between two
     * states: number entry with btn_VerifyNext shown, or code entry with ll_verificationcode
     * shown.
     */
    Button btn_VerifyNext;
    EditText edt_VerifyMoNo;
    Spinner spinnerCountry;
    Button btn_getStarted ;
    TextView txt_setMessageWithnumber,txt_resendVerification,txt_DidNotGet;
    FloatingActionButton floatingButton;
    /**
     * countryId, CountryName and countryCode hold the current spinner choice; countryCode is first
     * loaded from preferences and then replaced whenever a country is selected.
     */
    String countryId,CountryName,Profileid_verification_code,countryCode;
    EditText edt_verificationCode;
    LinearLayout ll_verificationcode;
    /**
     * Scratch values written by GETCountryList for each parsed country before it is wrapped in a
     * Country object.
     */
    String cID, cName, ISDCode,MobileNumberLength;
    LabelText labelText;
    Country country;
    /**
     * arrayCountry and countries are filled together in the same loop, so index i in both matches
     * spinner position i; onItemSelected relies on this to read the Country for a position.
     */
    ArrayList<Country> arrayCountry = new ArrayList<>();
    ArrayList<String> countries = new ArrayList<String>();
    String CountryMobileExtension ="";
    TextView tv_stdcode;
    /**
     * The exact digit count the selected country requires, parsed from its MobileNumberLength;
     * btn_VerifyNext accepts a number only when its length equals this value.
     */
    int mobileNumberValidation=0;
    Vibrator vibrator;
    /**
     * Number and country name saved by the last successful Check_Mobile call; previous_countryname
     * picks which spinner row is preselected once the list arrives.
     */
    String previous_mobileno="",previous_countryname="";
    /**
     * True until the first spinner selection, which comes from restoring the saved country and so
     * must not clear the restored number.
     */
    boolean isfirsttime = true;
    private NetworkManager network;
    /**
     * Text of the number field just before an edit, captured in beforeTextChanged and compared in
     * onTextChanged.
     */
    String before_="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen flags are set on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_verify_mobile_number);
        labelText = new LabelText(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        btn_VerifyNext = (Button) findViewById(R.id.btn_Next);
        edt_VerifyMoNo = (EditText) findViewById(R.id.edt_VerifyMoNo);
        spinnerCountry  = (Spinner )findViewById(R.id.spinner_CountryVerifyMoNo);
        txt_setMessageWithnumber = (TextView)findViewById(R.id.txt_setMessageWithnumber);
        txt_DidNotGet = (TextView)findViewById(R.id.txt_DidNotGet);
        txt_resendVerification = (TextView)findViewById(R.id.txt_resendVerification);
        ll_verificationcode = (LinearLayout) findViewById(R.id.ll_verificationcode);
        edt_verificationCode = (EditText) findViewById(R.id.edt_verificationCode);
        btn_getStarted = (Button) findViewById(R.id.btn_sendVerification);

        // All visible captions come from LabelText lookups by key, so the screen text follows
        // whatever LabelText returns for each key.
        txt_resendVerification.setText(labelText.getLabel("#ResendVerificationCode#"));
        txt_DidNotGet.setText(labelText.getLabel("#DidntGetItYet#"));
        btn_getStarted.setText(labelText.getLabel("#Login#"));

        tv_stdcode = (TextView) findViewById(R.id.tv_stdcode);
        txt_setMessageWithnumber.setText(labelText.getLabel("#Login#"));
        btn_VerifyNext.setText(labelText.getLabel("#SendVerificationCode#"));
        edt_verificationCode.setHint(labelText.getLabel("#EnterVerificationCode#"));

        floatingButton = (FloatingActionButton) findViewById(R.id.floatingButton);
        network = new NetworkManager(ActivityVerifyMobileNumber.this);

        // The "verification" store is the shared state of the whole flow: VerifyMobileNumber
        // writes to it and the click handlers and GetVerificationCode read from it.
        SharedPreferences sp = getSharedPreferences("verification", Context.MODE_PRIVATE);

        // A saved number means a code was already requested, so the screen reopens straight on
        // code entry; this setText runs before the TextWatcher below is attached, so it does not
        // hide the code panel again.
        if (!(sp.getString("mobile_number","").toString().equalsIgnoreCase(""))) {
            edt_VerifyMoNo.setText(sp.getString("mobile_number",""));
            btn_VerifyNext.setVisibility(View.GONE);
            ll_verificationcode.setVisibility(View.VISIBLE);
        }

        previous_mobileno = sp.getString("mobile_number","");
        previous_countryname = sp.getString("CountryName","");
        countryCode = sp.getString("Countrycode","");


        // Submits the typed verification code; it only runs when the code field has text and the
        // device reports a connection.
        btn_getStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if (checkValidation_verification())
                {
                    String verificationCode = edt_verificationCode.getText().toString();

                    if (network.isConnectedToInternet()) {
                        // The device id is read from preferences rather than from a field because
                        // VerifyMobileNumber stored it there; it is null if no number was ever
                        // checked on this device.
                        Constant.device_id = getSharedPreferences("verification", Context.MODE_PRIVATE).getString("device_id", null);
                        new GetVerificationCode(verificationCode,Constant.device_id).execute();
                    } else {
                        Toast.makeText(ActivityVerifyMobileNumber.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The country list is requested on every create; without a connection the spinner stays
        // empty and arrayCountry has no entries.
        if (network.isConnectedToInternet()) {
            new GETCountryList().execute();
        } else {
            Toast.makeText(this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
        }

        // Asks the server to send the code again for the saved device id, the same request
        // VerifyMobileNumber starts after a successful check.
        txt_resendVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String WsParam = Constant.WsParam;
                Constant.device_id = getSharedPreferences("verification", Context.MODE_PRIVATE).getString("device_id", null);

                if (network.isConnectedToInternet())
                {
                    new ReSendVerification(WsParam,Constant.device_id).execute();
                }
                else
                {
                    Toast.makeText(ActivityVerifyMobileNumber.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Watches the number field so that any real change to the number drops back from code
        // entry to number entry.
        edt_VerifyMoNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before_ = s.toString();
                System.out.print("before_=  "+before_);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String after_ = s.toString();
                System.out.println("after_= "+after_);
                // A changed number needs a new verification code
                if(!(before_.trim().equalsIgnoreCase(after_.trim().toString())))
                {
                    ll_verificationcode.setVisibility(View.GONE);
                    btn_VerifyNext.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Copies the chosen country's id, code, name and required length into the activity fields
        // and shows the dialling code as "+" plus the ISD code.
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {


                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                System.out.println("spinner onItemSelected called..");

                // onItemSelected can be called before the list arrives; the size check keeps
                // get(position) from running on an empty list.
                if (arrayCountry.size() > 0) {
                    countryId = arrayCountry.get(position).getcId();
                    countryCode = arrayCountry.get(position).getISDCode();
                    CountryName = arrayCountry.get(position).getcName();
                    // MobileNumberLength arrives as a string; a value that is not a whole number
                    // would make parseInt throw NumberFormatException here.
                    mobileNumberValidation =  Integer.parseInt(arrayCountry.get(position).getMobileNumberLength());
                    edt_VerifyMoNo.setHint(labelText.getLabel("#EnterMobileNumber#"));

                    tv_stdcode.setText("+"+countryCode);
                    // The first selection comes from restoring the saved country
                    if(isfirsttime) {
                        isfirsttime = false;
                    }
                    else
                    {
                        // Choosing another country resets to number entry and empties the field;
                        // that setText("") also fires the TextWatcher, which makes the same
                        // visibility change.
                        ll_verificationcode.setVisibility(View.GONE);
                        btn_VerifyNext.setVisibility(View.VISIBLE);
                        edt_VerifyMoNo.setText("");
                    }
                }
                System.out.println("spinner onItemSelected CountryName => "+CountryName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Checks the number, then shows a confirmation dialog; only the confirming button starts
        // VerifyMobileNumber.
        btn_VerifyNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                if (checkValidation()) {

                    // Length must match exactly: with mobileNumberValidation 10, a 10-digit entry
                    // opens the dialog, while 9 or 11 characters show the invalid-number toast.
                    if (edt_VerifyMoNo.getText().length() == mobileNumberValidation) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityVerifyMobileNumber.this);

                        // Example message with code 91 and number 9876543210: the
                        // AMessageWillBeSentOn label, then " + 91 (9876543210). ", then the
                        // confirmation label and a full stop.
                        alertDialogBuilder.setMessage(labelText.getLabel("#AMessageWillBeSentOn#")+" + "+countryCode+" ("+edt_VerifyMoNo.getText().toString()+"). "+labelText.getLabel("#PleaseConfirmIfThisIsYourNumber#")+".");
                        // The positive slot carries the No label and only cancels the dialog; the
                        // negative slot at the next builder call carries Yes and sends the
                        // request.
                        alertDialogBuilder.setPositiveButton(labelText.getLabel("#No#"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int arg1) {
                                        dialog.cancel();
                                    }
                                });

                        alertDialogBuilder.setNegativeButton(labelText.getLabel("#Yes#"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int which) {
                                        // Without a connection, pressing Yes closes the dialog and
                                        // nothing else happens; no toast is shown on this path.
                                        if (network.isConnectedToInternet()) {
                                            String MoNum =  edt_VerifyMoNo.getText().toString().trim();
                                            new VerifyMobileNumber(MoNum).execute();
                                        }
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),labelText.getLabel("#PleaseEnterValidMobileNumber#"),Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    /**
     * Sets the shared Validation.REQUIRED_MSG to the localized Mandatory label before checking,
     * then returns false when Validation.hasText reports the number field as lacking text.
     */
    protected boolean checkValidation() {
        boolean ret = true;
        Validation.REQUIRED_MSG = labelText.getLabel("#Mandatory#");
        if (!Validation.hasText(edt_VerifyMoNo)) ret = false;
        return ret;
    }

    /**
     * Same check as checkValidation, applied to the verification-code field instead.
     */
    protected boolean checkValidation_verification() {
        boolean ret = true;
        Validation.REQUIRED_MSG = labelText.getLabel("#Mandatory#");
        if (!Validation.hasText(edt_verificationCode)) ret = false;
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        return true;
    }

    private void isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNetworkAvailable();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Percent-encodes a value as UTF-8 for the form body; String.valueOf turns null into the text
     * "null" first, and if UTF-8 were not available the raw text is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /////////****************************************************** AsyncTask Starts here ******************************************////////////////////////////////////////////////////////////


    public class GETCountryList extends AsyncTask<Void,Void,Void> {

        String getStatus="";
        JSONObject data = null;
        JSONObject jsonObject;
        JSONArray jsonArray;
        /**
         * Spinner index to preselect; it stays 0, the first country, when no name matches the
         * saved one.
         */
        int position=0;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url =Constant.newUrl;
            // The body is sent as application form text; this request uses Constant.WsParam, while
            // the other tasks here write their WSParam value directly into the string.
            String urlParameters = "Action=get_countrylist&WSParam="+Constant.WsParam;

            HttpURLConnection httpConnection = null;
            try
            {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                // Any other response code leaves getStatus as "" and jsonObject unset, so
                // onPostExecute adds no countries.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("jsonString Country List=="+jsonString);
                    bufferedReader.close();
                    // A reply that is not valid JSON, or lacks "status", throws JSONException,
                    // which the catch below swallows, leaving getStatus as it was.
                    jsonObject = new JSONObject(jsonString);
                    getStatus =jsonObject.getString("status");
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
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

            // getStatus() here is AsyncTask's own method returning the task's Status, a different
            // thing from the getStatus String field; the String field decides the branch on the
            // next line.
            if(getStatus() != null)
            {
                try{
                    if(getStatus.equals("true")) {

                        data = jsonObject.getJSONObject("dtData");
                        jsonArray = data.getJSONArray("get_CountryList");
                        /**** Taking each array of Array from Main Array *******/
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {

                                // Each element is rebuilt from its string form; an element missing
                                // any of the four keys throws, is logged and skipped, and the two
                                // lists stay aligned because both adds come after all four reads.
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                cID = jObj.getString("CountryId");
                                cName = jObj.getString("CountryName");
                                ISDCode = jObj.getString("ISDCode");
                                MobileNumberLength = jObj.getString("MobileNumberLength");
                                countries.add(cName);
                                country = new Country(cID, cName, ISDCode,MobileNumberLength);
                                arrayCountry.add(country);
                                // Matching ignores case and the last match wins; for example, if
                                // the saved name equals the third entry added, position becomes 2.
                                if(cName.equalsIgnoreCase(previous_countryname))
                                {
                                    position = countries.size() - 1;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter adapter = new ArrayAdapter<String>(ActivityVerifyMobileNumber.this, android.R.layout.simple_spinner_item, countries);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCountry.setAdapter(adapter);
                        // Setting the adapter and selection makes the spinner call onItemSelected,
                        // which fills countryCode, CountryName and the length rule for that
                        // position.
                        spinnerCountry.setSelection(position);

                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Sends the confirmed number with the selected country to the Check_Mobile action, stores the
     * reply's device and profile data, switches to code entry and asks for a code to be sent.
     */
    public class VerifyMobileNumber extends AsyncTask<Void,Void,Void> {



        String getStatus="";
        JSONObject data = null;
        String isNew = null,isSucess = null, deviceId=null;
        JSONObject jsonObject;
        JSONArray jsonArray,profileArray=null;
        String MoNum,profileId = "",FirstName ="";
        ProgressDialog progressHUD;


        /**
         * MoNum is the trimmed text of the number field, captured when the user confirmed the
         * dialog.
         */
        public VerifyMobileNumber(String MoNum) {
            this.MoNum = MoNum;
        }

        @Override
        protected void onPreExecute() {
            progressHUD = new ProgressDialog(ActivityVerifyMobileNumber.this);
            progressHUD.setMessage(labelText.getLabel("#PleaseWait#"));
            progressHUD.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url =Constant.newUrl;
            // Only CountryName goes through encodeParam; MobileNumber and CountryCode are appended
            // as they are, and countryCode is read from the activity field at the moment the
            // background thread runs.
            String urlParameters = "Action=Check_Mobile&WSParam=12345-3&MobileNumber="+MoNum+"&CountryCode="+countryCode+"&CountryName="+encodeParam(CountryName);
            System.out.println("Action=Check_Mobile urlParameters-->"+urlParameters);
            HttpURLConnection httpConnection = null;
            try
            {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                // writeBytes writes only the low byte of each char, so the percent-encoded
                // CountryName reaches the server as plain ASCII.
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    System.out.println("responseCode == "+responseCode);
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=Check_Mobile Response  =="+jsonString);
                    bufferedReader.close();
                    jsonObject = new JSONObject(jsonString);
                    getStatus =jsonObject.getString("status");
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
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
            // The dialog is closed before any parsing, so it also disappears when the request
            // failed and getStatus is "".
            progressHUD.cancel();
            if(getStatus.equals("true"))
            {
                try {
                    // "data" and "profiledata" are read from the nested object while "isNew" and
                    // "DeviceId" sit at the top level; any of these keys missing throws into the
                    // catch below and nothing is saved.
                    data = jsonObject.getJSONObject("data");
                    isNew = jsonObject.getString("isNew");
                    deviceId = jsonObject.getString("DeviceId");
                    profileArray = data.getJSONArray("profiledata");
                    // Each pass overwrites profileId and FirstName, so the last entry wins: with
                    // two profiles the second one's values are kept, and with none both stay "".
                    for (int i = 0; i < profileArray.length(); i++) {
                        JSONObject jObj = new JSONObject(profileArray.get(i).toString());
                        profileId = jObj.getString("ProfileId");
                        FirstName = jObj.getString("FirstName");
                    }
                    if(getStatus.equals("true")) {


                        // Whether isNew is "false" or not, the same steps follow: show code entry,
                        // save the number, device id, profile, country and flags, copy three
                        // values into Constant, then request the code.
                        if (isNew.equals("false")) {

                            btn_VerifyNext.setVisibility(View.GONE);
                            ll_verificationcode.setVisibility(View.VISIBLE);
                            SharedPreferences.Editor editor = getSharedPreferences("verification", Context.MODE_PRIVATE).edit();
                            // The number is re-read from the field here rather than taken from
                            // MoNum, so it is the untrimmed current text.
                            editor.putString("mobile_number", edt_VerifyMoNo.getText().toString());
                            editor.putString("device_id", deviceId);
                            editor.putString("introScreenShow", "Yes");
                            editor.putString("profileId", profileId);
                            editor.putString("isNew", isNew);
                            editor.putString("FirstName", FirstName);
                            editor.putString("CountryName", CountryName);
                            editor.putString("Countrycode", countryCode);
                            editor.putString("VerificationCodeSent", "yes");
                            // commit writes synchronously, so the device_id that the code-submit
                            // and resend handlers read from preferences is in place before the
                            // user can press either.
                            editor.commit();

                            // Constant.device_id must be set before ReSendVerification is built,
                            // because the resend request is given Constant.device_id as its device
                            // id.
                            Constant.device_id = deviceId;
                            Constant.mobile_number = edt_VerifyMoNo.getText().toString();
                            Constant.CountryName = CountryName;

                            new ReSendVerification(Constant.WsParam,Constant.device_id).execute();

                        } else {
                            btn_VerifyNext.setVisibility(View.GONE);
                            ll_verificationcode.setVisibility(View.VISIBLE);
                            SharedPreferences.Editor editor = getSharedPreferences("verification", Context.MODE_PRIVATE).edit();
                            editor.putString("mobile_number", edt_VerifyMoNo.getText().toString());
                            editor.putString("device_id", deviceId);
                            editor.putString("introScreenShow", "Yes");
                            editor.putString("profileId", profileId);
                            editor.putString("isNew", isNew);
                            editor.putString("FirstName", FirstName);
                            editor.putString("CountryName", CountryName);
                            editor.putString("Countrycode", countryCode);
                            editor.putString("VerificationCodeSent", "yes");
                            editor.commit();

                            Constant.device_id = deviceId;
                            Constant.mobile_number = edt_VerifyMoNo.getText().toString();
                            Constant.CountryName = CountryName;

                            new ReSendVerification(Constant.WsParam,Constant.device_id).execute();

                        }
                    }
                    else
                    {
                        btn_VerifyNext.setVisibility(View.GONE);
                        ll_verificationcode.setVisibility(View.VISIBLE);
                        SharedPreferences.Editor editor = getSharedPreferences("verification", Context.MODE_PRIVATE).edit();
                        editor.putString("mobile_number", edt_VerifyMoNo.getText().toString());
                        editor.putString("device_id", deviceId);
                        editor.putString("introScreenShow", "Yes");
                        editor.putString("profileId", profileId);
                        editor.putString("isNew", isNew);
                        editor.putString("FirstName", FirstName);
                        editor.putString("CountryName", CountryName);
                        editor.putString("Countrycode", countryCode);
                        editor.putString("VerificationCodeSent", "yes");
                        editor.commit();

                        Constant.device_id = deviceId;
                        Constant.mobile_number = edt_VerifyMoNo.getText().toString();
                        Constant.CountryName = CountryName;

                        new ReSendVerification(Constant.WsParam,Constant.device_id).execute();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Asks the server to send a verification code for a device id, and on success shows a toast
     * naming the number it went to.
     */
    public class ReSendVerification extends AsyncTask<Void,Void,Void> {



        String getStatus="",Sucess;
        JSONObject data = null;
        JSONObject jsonObject;
        JSONArray jsonArray;
        ProgressDialog progressHUD;

        String DeviceId;

        /**
         * Only DeviceId is kept; the body below writes the WSParam value directly into the string.
         */
        public ReSendVerification(String wsParams,String DeviceId) {
            this.DeviceId = DeviceId;
        }

        @Override
        protected void onPreExecute() {
            progressHUD = new ProgressDialog(ActivityVerifyMobileNumber.this);
            progressHUD.setMessage(labelText.getLabel("#PleaseWait#"));
            progressHUD.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url =Constant.newUrl;
            String urlParameters = "Action=Resend_Verification_Code&WSParam=12345-3" +
                                    "&DeviceId="+DeviceId;
            System.out.println("Resend_Verification_Code urlParameters ===>"+urlParameters);
            HttpURLConnection httpConnection = null;
            try
            {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    System.out.println("Resend_Verification_Code responseCode ===>"+responseCode);
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=Resend_Verification_Code Response ==>"+jsonString);
                    bufferedReader.close();
                    jsonObject = new JSONObject(jsonString);
                    getStatus =jsonObject.getString("status");
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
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
            progressHUD.dismiss();
            // As in the other tasks, getStatus() is AsyncTask's Status; the String field compared
            // next is what selects the toast.
            if(getStatus() != null)
            {
                if(getStatus.equals("true")) {
                    try
                    {
                        // The reply must have status "true" and Success "true", both compared
                        // case-sensitively, for the toast to appear; otherwise nothing is shown.
                        Sucess = jsonObject.getString("Success");

                        if (Sucess.equals("true"))
                        {
                            // Example: countryCode "91" and Constant.mobile_number "9876543210"
                            // give the label followed by " +919876543210", with no space between
                            // code and number.
                            Toast.makeText(ActivityVerifyMobileNumber.this, labelText.getLabel("#VerificationCodeSentOn#")+" +"+countryCode+Constant.mobile_number, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            }
    }
    /**
     * Sends the typed code with the device id to the Verify_Mobile action and, when it matches,
     * marks the user as logged in and moves on to registration or to the business-count lookup.
     */
    public class GetVerificationCode extends AsyncTask<Void,Void,Void> {

        String VerificationCode;
        String getStatus="";
        JSONObject data = null;
        JSONObject jsonObject;
        JSONArray jsonArray;
        String isSucess;
        ProgressDialog progressHUD;
        String DeviceId;

        public GetVerificationCode(String VerificationCode,String DeviceId) {
            this.VerificationCode = VerificationCode;
            this.DeviceId = DeviceId;
        }

        @Override
        protected void onPreExecute() {
            progressHUD = new ProgressDialog(ActivityVerifyMobileNumber.this);
            progressHUD.setMessage(labelText.getLabel("#PleaseWait#"));
            progressHUD.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url =Constant.newUrl;
            String urlParameters = "Action=Verify_Mobile&WSParam=12345-3&DeviceId="+DeviceId+"&UserVerificationCode="+VerificationCode ;
            // The logged string deliberately stops after DeviceId, so the typed code never appears
            // in the console output.
            System.out.println("Action=Verify_Mobile urlParameters ==> Action=Verify_Mobile&WSParam=12345-3&DeviceId="+DeviceId);
            HttpURLConnection httpConnection = null;
            try
            {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=Verify_Mobile Response=="+jsonString);
                    bufferedReader.close();
                    jsonObject = new JSONObject(jsonString);
                    getStatus =jsonObject.getString("status");
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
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
            progressHUD.dismiss();
            if(getStatus() != null)
            {
                if(getStatus.equals("true")) {

                    // AppStartedCombined starts whenever status is "true", before Success is
                    // checked, so it also runs when the code turns out not to match.
                    new AppStartedCombined().execute();
                    SharedPreferences.Editor editor_ = getSharedPreferences("verification", Context.MODE_PRIVATE).edit();
                    editor_.putString("isBackFrom_verification_code", "no");
                    editor_.commit();

                    try {
                        // Success is compared with "True" with a capital T, unlike
                        // ReSendVerification, which expects lowercase "true".
                        isSucess = (String) jsonObject.get("Success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSucess.equals("True"))
                    {
                        SharedPreferences prefs = getSharedPreferences("verification", Context.MODE_PRIVATE);
                        Constant.mobile_number = prefs.getString("mobile_number", null);
                        Constant.profileId = prefs.getString("profileId", null);
                        // isProgressShow defaults to "Yes" when it was never stored, and each
                        // branch below then stores "No".
                        Constant.isProgressShow = prefs.getString("isProgressShow", "Yes");

                        // isNew and FirstName come from what VerifyMobileNumber saved, not from
                        // this reply; isNew "true" goes to registration, a non-empty FirstName
                        // goes to the business-count lookup, and anything else goes to
                        // registration.
                        String isNew = prefs.getString("isNew", "");
                        String FirstName = prefs.getString("FirstName", "");
                        if (isNew.equals("true")) {

                            SharedPreferences.Editor editor = getSharedPreferences("verification", Context.MODE_PRIVATE).edit();
                            editor.putString("verify", "Yes");
                            editor.putString("Login", "Yes");
                            editor.putString("isProgressShow", "No");
                            editor.commit();

                            Intent intentRegister = new Intent(ActivityVerifyMobileNumber.this, ActivityRegister.class);
                            startActivity(intentRegister);
                            finish();
                        } else if (FirstName != null && !FirstName.equalsIgnoreCase("")) {

                            SharedPreferences.Editor editor = getSharedPreferences("verification", Context.MODE_PRIVATE).edit();
                            editor.putString("verify", "Yes");
                            editor.putString("Login", "Yes");
                            editor.putString("isProgressShow", "No");
                            editor.commit();
                            // A known user's name is saved so that the next start skips registration.
                            Constant.profileName = FirstName;
                            Constant.FirstName = FirstName;
                            // The name is written to the "MyPrefs" store, which is a separate file
                            // from the "MyPref" store that GetMyBusinessCount and
                            // AppStartedCombined write to.
                            getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("profileName", FirstName)
                                    .putString("FirstName", FirstName).commit();

                            // Navigation for this branch happens in
                            // GetMyBusinessCount.onPostExecute, once the count request finishes.
                            new GetMyBusinessCount().execute();

                        } else {
                            SharedPreferences.Editor editor = getSharedPreferences("verification", Context.MODE_PRIVATE).edit();
                            editor.putString("verify", "Yes");
                            editor.putString("Login", "Yes");
                            editor.putString("isProgressShow", "No");
                            editor.commit();

                            Intent intentRegister = new Intent(ActivityVerifyMobileNumber.this, ActivityRegister.class);
                            startActivity(intentRegister);
                            finish();
                        }

                        // This runs after the navigation branch above; finish() only schedules the
                        // activity's teardown, so the device details are still sent and the
                        // profile id is still copied into Constant.
                        if(network.isConnectedToInternet()) {
                            new InsertAppDeviceDetails().execute();
                            SharedPreferences prefs_ = getSharedPreferences("verification", Context.MODE_PRIVATE);
                            Profileid_verification_code = prefs_.getString("profileId", null);
                            Constant.profileId = Profileid_verification_code;
                        }
                        else
                        {
                            Toast.makeText(ActivityVerifyMobileNumber.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A wrong code keeps the user on code entry with an emptied field so they
                        // can type it again.
                        Toast.makeText(getApplicationContext(), labelText.getLabel("#VerificationCodeDoesNotMatch#"), Toast.LENGTH_SHORT).show();
                        edt_verificationCode.setText("");
                    }
                }

                }
        }
    }

    /**
     * Asks how many businesses belong to this device id, records the answer as an isAdmin flag in
     * the "MyPref" store, then opens the category screen.
     */
    public class GetMyBusinessCount extends AsyncTask<Void,Void,Void> {



        String getStatus="";
        JSONObject data = null;
        JSONObject jsonObject;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Uses Constant.device_id, which VerifyMobileNumber set when the number was checked in
            // this process.
            String urlParameters = "Action=getmybusinesscount&WSParam=12345-3&DeviceId="+Constant.device_id;
            System.out.println("URL Params -->" + urlParameters);
            HttpURLConnection httpConnection = null;
            try
            {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                //get the first response code
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("jsonString Profile Data=="+jsonString);
                    bufferedReader.close();
                    jsonObject = new JSONObject(jsonString);
                    getStatus =jsonObject.getString("status");
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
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
            if(getStatus() != null)
            {
                if(getStatus.equals("true")){
                    try{
                        if(getStatus.equals("true")) {
                            String count = jsonObject.getString("Count");
                            // Count "3" stores isAdmin "true", and "0" or a negative number stores
                            // "false"; a non-numeric Count throws NumberFormatException into the
                            // catch, leaving isAdmin unchanged.
                            int cnt = Integer.parseInt(count);

                            if(cnt > 0)
                            {
                                SharedPreferences sharePrefs=getSharedPreferences("MyPref", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharePrefs.edit();
                                editor.putString("isAdmin", "true");
                                editor.commit();
                            }
                            else
                            {
                                SharedPreferences sharePrefs=getSharedPreferences("MyPref", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharePrefs.edit();
                                editor.putString("isAdmin", "false");
                                editor.commit();
                            }
                        }
                }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty isFirstTime means this device has never finished login, so it is set to
                // "Yes" once and later runs leave it as it is.
                Constant.isFirstTime = getSharedPreferences("verification", Context.MODE_PRIVATE).getString("isFirstTime", "");
                if(Constant.isFirstTime != null)
                {
                    if(Constant.isFirstTime.equals("")) {

                        SharedPreferences.Editor editor = getSharedPreferences("verification", Context.MODE_PRIVATE).edit();
                        editor.putString("isFirstTime", "Yes");
                        editor.commit();
                    }
                }

                // This sits outside the status check, so the category screen opens even when the
                // count request failed or returned another status.
                Intent intentRegister = new Intent(ActivityVerifyMobileNumber.this, ActivityCategoryExpandable.class);
                startActivity(intentRegister);
                finish();

            }

        }
    }
    /**
     * Reports this device's model, OS level, screen size and app version against the device id;
     * the reply is parsed but the screen does not change because of it.
     */
    public class InsertAppDeviceDetails extends AsyncTask<Void,Void,Void> {



        String getStatus="";
        String VerificationCode;
        JSONObject data = null;
        JSONObject jsonObject;
        JSONArray jsonArray;
        String DeviceId;
        String isSucess;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            String version = null;
            try {
                // If the package lookup fails, version stays null and the body carries
                // AppVersion=null.
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Build.VERSION.SDK is the API level as a string; together with MODEL it is appended
            // to the body without encoding.
            String Version = Build.VERSION.SDK;
            String MODEL = Build.MODEL;

            int width;
            int height;
            Display display = getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();

            // Example: a 1080 by 1920 display gives "1080 X 1920", with the spaces sent as they
            // are.
            String Resolation = String.valueOf(width)+" X " +String.valueOf(height);
            String url =Constant.newUrl;
            String urlParameters = "Action=Insert_App_Device_Details&WSParam=12345-3&DeviceId="+Constant.device_id+"&DeviceName="+MODEL+"&OSName=Android&OSVersion="+Version+"&ScreenDetails="+Resolation+"&DeviceDetails=&AppVersion="+version;
            HttpURLConnection httpConnection = null;
            try
            {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                //get the first response code
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("jsonString Insert App Device Details =="+jsonString);
                    bufferedReader.close();
                    jsonObject = new JSONObject(jsonString);
                    getStatus =jsonObject.getString("status");
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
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
            if(getStatus() != null)
            {}
        }
    }
    /**
     * Fetches app-wide settings for the device and saves them into the "MyPref" store and into
     * Constant fields for later screens.
     */
    public class AppStartedCombined extends AsyncTask<Void,Void,Void> {

        String getStatus="";
        JSONObject data = null;
        JSONObject jsonObject;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            // The shared video list is emptied on the main thread before the request, so it is
            // empty even if the request then fails.
            Constant.arr_videos.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url =Constant.newUrl;
            String urlParameters = "Action=AppStartedCombined&WSParam="+Constant.WsParam+"&DeviceId="+Constant.device_id;
            System.out.println("AppStartedCombined -->"+urlParameters);
            HttpURLConnection httpConnection = null;
            try
            {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                //get the first response code
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        stringBuilder.append(line);
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("AppStartedCombined Modified Response =="+jsonString);
                    bufferedReader.close();
                    jsonObject = new JSONObject(jsonString);
                    getStatus =jsonObject.getString("status");
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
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
            if(getStatus() != null)
            {
                if(getStatus.equals("true")){
                    try{
                        if(getStatus.equals("true")) {
                            // Every key is read with getString, so one missing key throws, is
                            // caught below, and skips the commit; values already put into Constant
                            // before that point stay set.
                            String ShowDiwaliLights = jsonObject.getString("ShowDiwaliLights");
                            String HomePageVideoImage = jsonObject.getString("HomePageVideoImage");
                            String HomePageVideoLink = jsonObject.getString("HomePageVideoLink");

                            String PayTMAccountName = jsonObject.getString("PayTMAccountName");
                            String PayTMAccountNumber = jsonObject.getString("PayTMAccountNumber");
                            String PayTMScanCodeImage = jsonObject.getString("PayTMScanCodeImage");
                            String SupportEMailAddress = jsonObject.getString("SupportEMailAddress");
                            String PromoVideos = jsonObject.getString("PromoVideos");
                            String RecipeArticleId = jsonObject.getString("RecipeArticleId");
                            String RecipeArticleName = jsonObject.getString("RecipeArticleName");
                            String SuccessStoriesArticleId = jsonObject.getString("SuccessStoriesArticleId");
                            String SuccessStoriesArticleName = jsonObject.getString("SuccessStoriesArticleName");
                            String isLive = jsonObject.getString("isLive");
                            String DefaultKilometer = jsonObject.getString("DefaultKilometer");
                            Constant.DefaultKilometer = DefaultKilometer;

                            String itemPerPage = jsonObject.getString("AppItemPerPage");
                            Constant.itemPerPage =itemPerPage;
                            // Constant.update_version takes the server's Version value for later
                            // screens; nothing here compares it with the installed version.
                            Constant.update_version = jsonObject.getString("Version");

                            SharedPreferences sharePrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharePrefs.edit();
                            editor.putString("ShowDiwaliLights", ShowDiwaliLights);
                            editor.putString("HomePageVideoImage", HomePageVideoImage);
                            editor.putString("HomePageVideoLink", HomePageVideoLink);
                            editor.putString("PayTMAccountName", PayTMAccountName);
                            editor.putString("PayTMAccountNumber", PayTMAccountNumber);
                            editor.putString("PayTMScanCodeImage", PayTMScanCodeImage);
                            editor.putString("SupportEMailAddress", SupportEMailAddress);
                            // The PromoVideos text is stored under the key "arr_videos", as a
                            // string and not as a list.
                            editor.putString("arr_videos", PromoVideos);
                            editor.putString("CMSImagesBasePath", jsonObject.getString("CMSImagesBasePath"));
                            editor.putString("RecipeArticleId", RecipeArticleId);
                            editor.putString("RecipeArticleName", RecipeArticleName);
                            editor.putString("SuccessStoriesArticleId", SuccessStoriesArticleId);
                            editor.putString("SuccessStoriesArticleName", SuccessStoriesArticleName);
                            editor.putString("isLive", isLive);

                            String ShowRecipe = jsonObject.getString("ShowRecipe");
                            String ShowBlog = jsonObject.getString("ShowBlog");

                            editor.putString("ShowRecipe", ShowRecipe);
                            editor.putString("ShowBlog", ShowBlog);

                            // All settings are committed in one write, so the store gets either
                            // all of them or, when a key was missing above, none.
                            editor.commit();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
