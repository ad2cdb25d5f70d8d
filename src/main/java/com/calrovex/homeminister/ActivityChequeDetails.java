/*
 * Collects a cheque or demand-draft payment from the user and posts it to the server as a manual
 * pre-payment. onCreate builds the instruction texts from shared preferences and label lookups,
 * reads the package, business, promo and address values from the launching intent, and wires up
 * the date picker and the buttons. The submit button checks four required fields, copies the form
 * values into activity fields and starts PaymentBybankDeposit. That task builds a form-encoded
 * POST body from those fields on a background thread and keeps the server's status. Its
 * onPostExecute then swaps the form for a confirmation panel on success, or shows a toast.
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontButton;
import com.calrovex.homeminister.classes.FontEditText;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.Membership;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity fields are the state shared between the submit listener, which fills them, and the
 * background task, which reads them to build the request body.
 */
public class ActivityChequeDetails extends AppCompatActivity {

    LabelText labelText;
    Membership membership;
    FontEditText edtTxt_username,edtTxt_bankname,edtTxt_branch,edtTxt_ChequeDDNo,edtTxt_MICR,edtTxt_comment;
    FontTextView notedetails,tv_note,txtViewtitle_8,txtViewtitle,txtViewtitle2,txtViewtitle1,tv_paymentdone,edtTxt_amount,edtTxt_IssueDate;
    FontButton btn_submit;
    NetworkManager network;
    /**
     * Collects the labels of the required fields that were left empty, and is rebuilt on every
     * submit press.
     */
    String strError = "";
    ScrollView scrollview;
    LinearLayout ll_msg;
    Button bt_continue;
    DatePickerDialog dpk;

    /**
     * Shown in txtViewtitle1 through Html.fromHtml, so each br tag becomes a line break.
     */
    String sourceString =
            "Cheque / Demand Draft payable at<br>'Sample Payee Company'<br>Send it to: 12 Example Street,<br>Example Town-000000,<br>Example Region.";

    /**
     * onCreate appends the contact number read from shared preferences before this is shown in
     * txtViewtitle2.
     */
    String sourceString1 = "Contact: ";

    /**
     * Filled in onCreate from two label lookups and the support email address, joined with br tags
     * so they show as three lines.
     */
    String sourceString2 = "";

    String name="";
    String bank="";
    String branch="";
    String issueDate="";
    String transactionCode="";
    String utrNumber="";
    String txtCommentStr="";
    String membershipId = "";
    String oldMembershipId="0";
    String paymentOption="";
    String amount="";
    String packageid ="";
    String BusinessId ="";
    String PromoCodeId = "";
    String CountryId = "";
    String OtherCity = "";
    String StateName ="";
    String ZipCode ="";
    String email ="";
    String txtPhoneStr ="";
    String txtAddressStr="";
    String selCountry="0";
    String txtDatingContactInformation_OtherCityStr="";
    String hidStateName="";
    String txtDatingContactInformation_ZipCodeStr="";

    /**
     * Both are filled from the form on submit and sent URL-encoded as DDNumber and MICRNumber.
     */
    String ddNumber ="";
    String micrNumber ="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chequedeposit);
        getSupportActionBar().setTitle("Payment Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        network = new NetworkManager(this);
        // The contact number and support email come from the "MyPref" preferences, and an empty
        // string is used when a key is absent.
        SharedPreferences sharePrefs = getSharedPreferences("MyPref",
                MODE_PRIVATE);
        String contactno = sharePrefs.getString("PayTMAccountNumber","");
        String SupportEMailAddress = sharePrefs.getString("SupportEMailAddress","");

        sourceString1 = sourceString1+contactno;


        labelText= new LabelText(this);
        // LabelText resolves the hash-wrapped keys to display text. The br joins make
        // Html.fromHtml render each part on its own line.
        sourceString2 = labelText.getLabel("#ThankYouForYourSubscriptionAsSoonAsWeGetYourPaymentSubscriptionWillBeConfirmedAndWeWillNotifyYou#") + "<br>" + labelText.getLabel("#PleaseSendAnEmailToForFurtherInformation#") + "<br>"+SupportEMailAddress;

        txtViewtitle1=(FontTextView)findViewById(R.id.txtViewtitle1);
        notedetails=(FontTextView)findViewById(R.id.notedetails);
        tv_note=(FontTextView)findViewById(R.id.tv_note);

        tv_note.setText(labelText.getLabel("#Note#")+" :");
        notedetails.setText("- "+labelText.getLabel("#AfterSuccessfulPaymentItWillTake24-48HrsToVerifyAndActivateYourSubscription#"));

        txtViewtitle=(FontTextView)findViewById(R.id.txtViewtitle);
        txtViewtitle_8=(FontTextView)findViewById(R.id.txtViewtitle_8);
        tv_paymentdone=(FontTextView)findViewById(R.id.tv_paymentdone);
        tv_paymentdone.setText(Html.fromHtml(sourceString2));

        edtTxt_amount=(FontTextView)findViewById(R.id.edtTxt_amount);
        edtTxt_IssueDate=(FontTextView)findViewById(R.id.edtTxt_IssueDate);

        txtViewtitle1.setText(Html.fromHtml(sourceString));


        txtViewtitle2 =(FontTextView)findViewById(R.id.txtViewtitle2);

        txtViewtitle2.setText(Html.fromHtml(sourceString1));



        edtTxt_username=(FontEditText)findViewById(R.id.edtTxt_username);
        // The name field starts with Constant.profileName, so the user only edits it when needed.
        edtTxt_username.setText(Constant.profileName);
        edtTxt_bankname=(FontEditText)findViewById(R.id.edtTxt_bankname);
        edtTxt_branch=(FontEditText)findViewById(R.id.edtTxt_branch);
        edtTxt_ChequeDDNo=(FontEditText)findViewById(R.id.edtTxt_ChequeDDNo);
        // This field is bound to view id edtTxt_Utr, but its text is sent as MICRNumber and it is
        // not part of the required-field check.
        edtTxt_MICR=(FontEditText)findViewById(R.id.edtTxt_Utr);
        edtTxt_comment=(FontEditText)findViewById(R.id.edtTxt_comment);



        btn_submit=(FontButton) findViewById(R.id.btn_submit);
        ll_msg = findViewById(R.id.ll_msg);
        bt_continue = findViewById(R.id.bt_continue);

        scrollview = findViewById(R.id.scrollview);

        // Today's date is stored in two forms: the visible text uses day, short month name and
        // year, and the tag holds MM/dd/yyyy. The submit handler reads the tag, so the server gets
        // the numeric form even if the user never opens the picker.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c.getTime());
        edtTxt_IssueDate.setText(""+formattedDate);

        SimpleDateFormat df_ = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate_ = df_.format(c.getTime());
        edtTxt_IssueDate.setTag(""+formattedDate_);

        // The picker opens on today, and setMaxDate keeps the user from choosing a future issue
        // date.
        dpk = new DatePickerDialog(this, pDateSetListener,Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        dpk.getDatePicker().setMaxDate(System.currentTimeMillis());

        // The continue button sits in ll_msg, which only appears after a successful submit.
        // NEW_TASK with CLEAR_TASK replaces the whole back stack, so Back cannot return to the
        // filled form.
        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityChequeDetails.this, MainActivityNavigationHomeMinister.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("FromMyBusiness", "ManageAdmins");
                startActivity(i);
                finish();
            }
        });

        // These extras go straight into the POST body later. The amount is also shown in the
        // header and in the amount field.
        amount = getIntent().getStringExtra("amount");
        packageid = getIntent().getStringExtra("PackageId");
        BusinessId = getIntent().getStringExtra("BusinessId");
        PromoCodeId = getIntent().getStringExtra("PromoCodeId");
        CountryId = getIntent().getStringExtra("CountryId");
        OtherCity = getIntent().getStringExtra("OtherCity");
        StateName = getIntent().getStringExtra("StateName");
        ZipCode = getIntent().getStringExtra("ZipCode");
        email = getIntent().getStringExtra("email");

        paymentOption = getIntent().getStringExtra("PymentTypeBank");


        // This local shadows the field of the same name, so the field set earlier keeps feeding
        // txtViewtitle2 while this text goes to txtViewtitle_8.
        String sourceString1 = "Once you send Cheque / Demand Draft please inform us on WhatsApp number<b> +00 5550100000</b><br />or Send us e-mail at<br /> <b>"+
                SupportEMailAddress + "</b><br />or Contact at <b>"+  contactno+ "</b>";
        txtViewtitle_8.setText(Html.fromHtml(sourceString1));
        // The amount is put into the HTML as received, so an amount of 500 shows in bold as "Rs.
        // 500".
        String sourceString = "Please send Cheque / Demand Draft of <b>Rs. "+amount+"</b>   and then fillup the below form";
        txtViewtitle.setText(Html.fromHtml(sourceString));
        edtTxt_amount.setText("Rs. "+amount);

        // The date field is a text view and is never typed into. Tapping it opens the prepared
        // picker, whose listener updates both text and tag.
        edtTxt_IssueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dpk.show();
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that labels from an earlier failed press do not pile up.
                strError="";

                // Name, bank, branch and cheque or DD number are required. MICR and comment may
                // stay empty. Each empty field appends its label, and all but the last end in a
                // comma.
                if (edtTxt_username.getText().toString().equalsIgnoreCase("")){
                    strError = "Your name,";
                }
                if (edtTxt_bankname.getText().toString().equalsIgnoreCase("")){
                    strError = strError+"Bank name,";
                }
                if (edtTxt_branch.getText().toString().equalsIgnoreCase("")){
                    strError = strError+"Branch name,";
                }
                if (edtTxt_ChequeDDNo.getText().toString().equalsIgnoreCase("")){
                    strError = strError+"Cheque / DD Number code";
                }

                if (!strError.equalsIgnoreCase("")) {

                    // Example: with name and branch empty, strError is "Your name,Branch name,".
                    // The ", $" pattern does not match because no space follows the comma, so
                    // endsWith removes the comma. Appending the dot gives "Please enter Your
                    // name,Branch name.". When the cheque number is missing, the string ends in
                    // "code" and nothing is stripped.
                    strError = strError.replaceAll(", $", "");
                    if (strError.endsWith(",")) {
                        strError = strError.substring(0, strError.length() - 1);
                    }
                    strError = strError + ".";
                    strError.trim();

                    AlertDialog.Builder alertsBuilder = new AlertDialog.Builder(ActivityChequeDetails.this);
                    alertsBuilder.setMessage("Please enter " + strError);
                    alertsBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }

                    });
                    AlertDialog alertDialog = alertsBuilder.create();
                    alertDialog.show();

                } else {

                    // The values are copied into fields before the task starts, because
                    // doInBackground reads these fields and not the views.
                    name = edtTxt_username.getText().toString();
                    edtTxt_amount.getText().toString();
                    bank = edtTxt_bankname.getText().toString();
                    branch = edtTxt_branch.getText().toString();
                    // The tag is used instead of the visible text, because it holds the MM/dd/yyyy
                    // date set in onCreate or by the picker listener.
                    issueDate = edtTxt_IssueDate.getTag().toString();
                    ddNumber = edtTxt_ChequeDDNo.getText().toString();
                    micrNumber = edtTxt_MICR.getText().toString();
                    txtCommentStr = edtTxt_comment.getText().toString();


                    // When offline, only a toast is shown and nothing is sent, so the form stays
                    // as filled.
                    if (network.isConnectedToInternet()) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard so the progress dialog and the result are not
                        // covered.
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        // A new task instance is created on each press because an AsyncTask can be
                        // executed only once.
                        new PaymentBybankDeposit().execute();

                    } else
                        Toast.makeText(ActivityChequeDetails.this,
                                "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Turns the picked date into a zero-padded day and month. It writes the display text and the
     * MM/dd/yyyy tag that the submit handler sends.
     */
    DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {


            String str_day;
            String str_month;

            // DatePicker months count from zero, so one is added before formatting.
            month = month + 1;
            str_month = "" + month;
            str_day = "" + dayOfMonth;
            int dayNumber = dayOfMonth;
            // The digit count comes from log10. For day 7, log10 is about 0.85, which truncates to
            // 0, so the count is 1 and the day is padded to "07". For day 12, log10 is about 1.08,
            // so the count is 2 and no zero is added.
            int numberlength = (int) Math.log10(dayNumber) + 1;

            int lengthMonthch = (int) Math.log10(month) + 1;
            if (lengthMonthch == 1) {
                str_month = "0" + month;
            }

            if (numberlength == 1) {
                str_day = "0" + dayOfMonth;
            }

            // The dd/MM/yyyy text set here only stays visible if parsing fails. Otherwise the
            // reformatted text below replaces it.
            edtTxt_IssueDate.setText(str_day + "/" + str_month + "/" + year);

            String pickedDate = str_day + "/" + str_month + "/" + year;
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            SimpleDateFormat spf;
            try {
                Date date = sdf.parse(pickedDate);
                spf = new SimpleDateFormat("dd MMM yyy");
                String date_ = spf.format(date);
                edtTxt_IssueDate.setText(date_);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The tag keeps the date in the MM/dd/yyyy form sent to the server
            edtTxt_IssueDate.setTag(""+str_month+"/"+str_day+"/"+year);



        }
    };

    /**
     * The action bar up arrow just finishes this activity, returning to whichever screen started
     * it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Form-encodes a user-entered value for the POST body
    private String encodeParam(String value) {
        try {
            // For example, "A & B" becomes "A+%26+B", so spaces and ampersands in user text cannot
            // split the body into extra parameters.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * getStatus starts empty, so every network or parse failure leads to the failure branch in
     * onPostExecute.
     */
    private class PaymentBybankDeposit extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        JSONObject jsonObject;
        String getStatus = "";

        public PaymentBybankDeposit(){
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // An empty promo id is sent as "0". The field keeps that value for later submits.
            if (PromoCodeId.equalsIgnoreCase("")){
                PromoCodeId = "0";
            }
            progressDialog = new ProgressDialog(ActivityChequeDetails.this);
            progressDialog.setMessage("Please Wait..");
            // The dialog cannot be cancelled, so the form is blocked until onPostExecute dismisses
            // it.
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing())
                progressDialog.show();

        }

        protected Void doInBackground(Void... arg0) {

            // Text values such as names, contact details and places go through encodeParam. The
            // other values are appended exactly as held, and PrePaymentType and PaymentOption are always 1.
            String urlParameters = "Action=addmanualprepaymentdetails&PrePaymentType=1&WSParam=" + Constant.WsParam+"&DeviceId="+Constant.device_id  +"&PaymentOption=1"+ "&BusinessId="+ BusinessId+
                    "&PackageId="+packageid+"&PromoCodeId="+PromoCodeId+"&PaymentDate="+issueDate+"&Name="+ encodeParam(name)+"&Email="+encodeParam(String.valueOf(email))+"&Phone="+encodeParam(txtPhoneStr)+"&Address="
                    +encodeParam(txtAddressStr)+"&CountryId="+CountryId+"&OtherCity="+encodeParam(String.valueOf(OtherCity))+"&StateName="+encodeParam(String.valueOf(StateName))+"&ZipCode="+encodeParam(String.valueOf(ZipCode))+"&Bank="+encodeParam(bank)+"&Branch="+encodeParam(branch)+"&TransactionCode="
                    +transactionCode+"&UTRNumber="+utrNumber+"&DDNumber="+encodeParam(ddNumber)+"&MICRNumber="+encodeParam(micrNumber)+"&Comment="+encodeParam(txtCommentStr) ;

            // Prints the full request body, including the user's personal details, to standard
            // output.
            System.out.println("Action paymentbybankdeposit UrlParameters=== "+urlParameters);

            HttpURLConnection httpConnection = null;
            try {
                // The body is sent as a POST to Constant.newUrl. setDoOutput must be set before
                // getOutputStream so the connection accepts a request body.
                URL objectURL = new URL(Constant.newUrl);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                try {
                    // writeBytes writes only the low eight bits of each char. URL-encoded values
                    // are plain ASCII and pass through unchanged.
                    dStream.writeBytes(urlParameters);
                    dStream.flush();
                } finally {
                    dStream.close();
                }
                // Only HTTP 200 is read. Any other code leaves getStatus empty and is reported as
                // a failure.
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Receive Response
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    try {
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);

                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    // A body that is not JSON, or one without a "status" key, throws JSONException
                    // before getStatus is assigned, so it stays empty.
                    jsonObject = new JSONObject(jsonString);

                    System.out.println("paymentbybankdeposit Response ===" + jsonString);
                    getStatus = jsonObject.getString("status");

                    System.out.println("getStatus ===" + getStatus);

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The connection is released in finally whether the exchange succeeded, failed on
                // I/O or failed on parsing.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only the text "true", in any letter case, counts as success. In every other case the
            // dialog is dismissed, a message is shown and the filled form stays on screen for another try.
            if (getStatus.equalsIgnoreCase("true")) {
                // On success the form is hidden and the message panel with the continue button is
                // shown in its place.
                scrollview.setVisibility(View.GONE);
                ll_msg.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }


            }
            else {

                if (progressDialog.isShowing()) {

                    progressDialog.dismiss();
                }
                Toast.makeText(ActivityChequeDetails.this,
                        "Payment details could not be submitted. Please try again.", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
