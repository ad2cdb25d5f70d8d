/*
 * Shows a form for reporting a manual PayTM payment and sends it to the server. The payee details
 * come from the "MyPref" shared preferences and the package and business values from the launching
 * Intent. The user fills in a payment date, their name and a transaction code, and the
 * PaymentByPaytm task posts them as a form-encoded request. The fields are shared state: onCreate
 * sets the Intent values, the submit handler copies the form values, and the background task reads
 * both when it builds the request. A "true" status replaces the form with a message panel, whose
 * continue button goes back to the main navigation.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontButton;
import com.calrovex.homeminister.classes.FontEditText;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.NetworkManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Paytm extends AppCompatActivity {

    /**
     * Collects the labels of empty required fields; it is reset at the start of each submit click
     * so old errors do not carry over.
     */
    String strError = "";
    FontTextView edtTxt_IssueDate,tv_paymentdone,tv3;
    FontTextView edtTxt_amount;
    String sourceString = "<b>Example Books</b>";
    String sourceString1="<b> +91 5550 100 100</b>";

    FontEditText edtTxt_username;
    FontEditText edtTxt_transactionCode;
    FontTextView txtViewtitle1,txtViewtitle2;
    FontEditText edtTxt_comment;
    FontButton btn_submit;
    ScrollView scrollview;
    LinearLayout ll_msg;
    ImageView iv_code;
    Button bt_continue;
    /**
     * Filled from the form by the submit handler just before the task starts; the task reads these
     * values when it builds its request.
     */
    String name="";
    String amount="";
    String issueDate="";
    String transactionCode="";
    String txtCommentStr="";
    String membershipId="";
    String oldMembershipId = "0";
    String paymentOption="";
    String email="";
    /**
     * txtPhoneStr, txtAddressStr, ddNumber and micrNumber are not assigned anywhere in this class,
     * so they go into the request as empty parameters.
     */
    String txtPhoneStr="";
    String txtAddressStr="";
    String selCountry = "0";
    String txtDatingContactInformation_OtherCityStr="";
    String hidStateName="";
    String txtDatingContactInformation_ZipCodeStr="";
    String ddNumber = "";
    String micrNumber = "";
    NetworkManager network;

    /**
     * Copied from the launching Intent's extras in onCreate; getStringExtra returns null for an
     * extra that was not supplied.
     */
    String packageid="";
    String BusinessId="";
    String PromoCodeId="";
    String CountryId="";
    String OtherCity="";
    String StateName="";
    String ZipCode="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);
        getSupportActionBar().setTitle("Payment Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Missing preference keys fall back to empty strings, so the text below still builds
        // without the payee details.
        SharedPreferences sharePrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        String contactno=sharePrefs.getString("PayTMAccountNumber","");
        String PayTMAccountName=sharePrefs.getString("PayTMAccountName","");
        String SupportEMailAddress=sharePrefs.getString("SupportEMailAddress","");
        String PayTMScanCodeImage=sharePrefs.getString("PayTMScanCodeImage","");
        // The line breaks written as "<br />" are rendered by Html.fromHtml; these local
        // sourceString variables hide the fields of the same name.
        String sourceString3="Once you make a payment please inform us on WhatsApp number<br />5550100100<br />or Send us e-mail at<br /> "+SupportEMailAddress+"<br />or Contact at<br /> "+contactno;
        String sourceString="<b> "+PayTMAccountName+"</b>";
        String sourceString1="<b> "+contactno+"</b>";
        String sourceString2="Thank you for your subscription.<br />As soon as we get your payment, Subscription will be confirmed and we will notify you.<br />Please send an e-mail to<br />"+SupportEMailAddress+"<br />for further information.";
        network = new NetworkManager(Activity_Paytm.this);

        txtViewtitle1 = (FontTextView)findViewById(R.id.txtViewtitle1);

        iv_code=(ImageView)findViewById(R.id.iv_code);
        // The scan-code image is loaded only when a connection is reported; an exception from
        // Picasso is caught and printed so the screen still opens without the image.
        if (network.isConnectedToInternet())
        {
            try {
                Picasso.with(this).load(PayTMScanCodeImage).fit().centerInside().into(iv_code);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("picasso exception occured ");
            }
        }
        tv_paymentdone=(FontTextView)findViewById(R.id.tv_paymentdone);
        tv_paymentdone.setText(Html.fromHtml( sourceString2 ));
        tv3=(FontTextView)findViewById(R.id.tv3);
        tv3.setText(Html.fromHtml( sourceString3 ));
        edtTxt_amount = (FontTextView)findViewById(R.id.edtTxt_amount);
        edtTxt_IssueDate = (FontTextView)findViewById(R.id.edtTxt_IssueDate);

        txtViewtitle1.setText(Html.fromHtml( sourceString));
        txtViewtitle2 =(FontTextView)findViewById(R.id.txtViewtitle2);
        txtViewtitle2.setText(Html.fromHtml( sourceString1));

        edtTxt_username =(FontEditText) findViewById(R.id.edtTxt_username);
        edtTxt_username.setText(Constant.profileName);
        edtTxt_transactionCode = (FontEditText)findViewById(R.id.edtTxt_transactionCode);
        edtTxt_comment = (FontEditText)findViewById(R.id.edtTxt_comment);
        btn_submit = (FontButton)findViewById(R.id.btn_submit);
        scrollview = (ScrollView)findViewById(R.id.scrollview);
        ll_msg=(LinearLayout)findViewById(R.id.ll_msg);

        bt_continue=(Button)findViewById(R.id.bt_continue);

        // The payment date defaults to today, e.g. the 7th of the third month shows as
        // "07/03/yyyy" here, while the tag set below holds "03/07/yyyy".
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c.getTime());
        edtTxt_IssueDate.setText(""+formattedDate);

        // Clearing the task means that pressing back from the main screen cannot return to this
        // form after a payment has been reported.
        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Activity_Paytm.this, MainActivityNavigationHomeMinister.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("FromMyBusiness","ManageAdmins");
                startActivity(i);
                finish();
            }
        });

        // Tag keeps the date in the format sent to the server
        SimpleDateFormat df_ = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate_ = df_.format(c.getTime());
        edtTxt_IssueDate.setTag(""+formattedDate_);

        Intent i=getIntent();
        amount=i.getStringExtra("amount");
        packageid=i.getStringExtra("PackageId");
        BusinessId=i.getStringExtra("BusinessId");
        PromoCodeId=i.getStringExtra("PromoCodeId");
        CountryId=i.getStringExtra("CountryId");
        OtherCity=i.getStringExtra("OtherCity");
        StateName=i.getStringExtra("StateName");
        ZipCode=i.getStringExtra("ZipCode");
        email=i.getStringExtra("email");

        paymentOption=i.getStringExtra("PymentTypeBank");
        edtTxt_amount.setText("Rs. "+amount);

        edtTxt_IssueDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on a date the user chose earlier.
                new DatePickerDialog(Activity_Paytm.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so the third month arrives as 2 and is
                        // shown as 3.
                        int month_ = month+1;
                        String str_month = ""+month_;
                        String str_day = ""+dayOfMonth;

                        // pad single-digit day and month with a leading zero
                        int length = (int) (Math.log10(dayOfMonth) + 1);
                        // log10(n)+1 truncated gives the digit count: log10(9)+1 is 1.95, which
                        // becomes 1 and gets a zero, while log10(12)+1 is 2.08, which becomes 2;
                        // day and month are at least 1, so log10 is always defined.
                        int lengthmonth = (int) (Math.log10(month_) + 1);
                        if(lengthmonth==1)
                        {
                            str_month="0"+month_;
                        }
                        if(length==1)
                            str_day="0"+dayOfMonth;
                        edtTxt_IssueDate.setText(str_day+"/"+str_month+"/"+year);
                        // The visible text stays day-first and the tag month-first, matching the
                        // two formats set in onCreate.
                        edtTxt_IssueDate.setTag(str_month+"/"+str_day+"/"+year);

                    }
                }, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                strError="";

                // With only the name empty, strError is "Your name,"; with both empty it is "Your
                // name,Transaction code".
                if(edtTxt_username.getText().toString().equalsIgnoreCase("")){
                    strError ="Your name,";
                }

                if(edtTxt_transactionCode.getText().toString().equalsIgnoreCase("")){
                    strError += "Transaction code";
                }
                if(!strError.equalsIgnoreCase("")){
                    // The pattern needs a comma followed by a space, which these labels never
                    // produce, so the trailing comma of "Your name," is removed by the endsWith
                    // check instead, which gives "Please enter Your name."
                    strError=strError.replaceAll(", $", "");
                    if(strError.endsWith(","))
                    {
                        strError = strError.substring(0, strError.length() - 1);
                    }
                    strError = strError+".";
                    strError.trim();
                    AlertDialog.Builder alertsBuilder = new AlertDialog.Builder(Activity_Paytm.this);
                    alertsBuilder.setMessage("Please enter " + strError);
                    alertsBuilder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alertsBuilder.create();
                    alertDialog.show();
                }
                else{

                    name=edtTxt_username.getText().toString();
                    edtTxt_amount.getText().toString();
                    // The tag, not the displayed text, holds the month-first date that is sent as
                    // PaymentDate.
                    issueDate=edtTxt_IssueDate.getTag().toString();
                    transactionCode=edtTxt_transactionCode.getText().toString();
                    txtCommentStr=edtTxt_comment.getText().toString();

                    if(network.isConnectedToInternet())
                    {

                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        // The keyboard is hidden so it does not cover the progress dialog that the
                        // task shows next.
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // A new task instance is created for each click, because an AsyncTask can
                        // be executed only once.
                        new PaymentByPaytm().execute();
                    }
                    else{
                        Toast.makeText(Activity_Paytm.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar up arrow simply closes this screen and returns to the one before it.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Form-encodes a user-entered value so it cannot add or break request parameters
    private static String encodeParam(String value) {
        try {
            // For example "A&B C" becomes "A%26B+C"; String.valueOf turns a null into the text
            // "null" rather than throwing.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this fallback, which passes the raw value, is
            // not expected to run.
            return String.valueOf(value);
        }
    }

    /**
     * Sends the payment report off the UI thread and shows its result on screen; onPreExecute and
     * onPostExecute run on the UI thread, and doInBackground runs on a worker thread.
     */
    private class PaymentByPaytm extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObject;
        ProgressDialog progressDialog;
        /**
         * Stays empty unless a 200 response parses as JSON with a "status" key, so every failure
         * path ends up on the error toast.
         */
        String getStatus="";
        public PaymentByPaytm() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // An empty promo code id is sent as "0".
            if(PromoCodeId.equalsIgnoreCase(""))
            {
                PromoCodeId="0";
            }
            progressDialog = new ProgressDialog(Activity_Paytm.this);
            progressDialog.setMessage("Please Wait..");
            // The dialog cannot be cancelled, so the user cannot act on the form while the request
            // is in progress.
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Name, email, city, state, zip, transaction code and comment are percent-encoded;
            // BusinessId, PackageId, PromoCodeId, PaymentDate, CountryId and the always-empty
            // fields go into the body as they are.
            String urlParameters="Action=addmanualprepaymentdetails&PrePaymentType=1&WSParam="+Constant.WsParam+"&DeviceId="+Constant.device_id+"&PaymentOption=5&BusinessId="+BusinessId+"&PackageId="+packageid+"&PromoCodeId="+PromoCodeId+"&PaymentDate="+issueDate+"&Name="+encodeParam(name)+"&Email="+encodeParam(email)+"&Phone="+txtPhoneStr+"&Address="+txtAddressStr+"&CountryId="+CountryId+"&OtherCity="+encodeParam(OtherCity)+"&StateName="+encodeParam(StateName)+"&ZipCode="+encodeParam(ZipCode)+"&TransactionCode="+encodeParam(transactionCode)+"&DDNumber="+ddNumber+"&MICRNumber="+micrNumber+"&Comment="+encodeParam(txtCommentStr);
            System.out.println("Action paymentbybankdeposit UrlParameters=== " + urlParameters);
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(Constant.newUrl);
                httpConnection = (HttpURLConnection) objectURL
                        .openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                // writeBytes writes only the low byte of each char, so the body depends on the
                // encoded values being ASCII.
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();
                // Any other response code skips reading the body, leaving getStatus empty.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Connection Successfully Established
                    InputStream in = httpConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    StringBuilder builder = new StringBuilder();

                    String eachLine = reader.readLine();
                    while (eachLine != null) {
                        builder.append(eachLine);
                        eachLine = reader.readLine();
                    }
                    reader.close();
                    String responseString = builder.toString();
                    // A body that is not a JSON object, or one without "status", raises
                    // JSONException; it is caught below and getStatus keeps its empty value.
                    jsonObject = new JSONObject(responseString);
                    System.out
                            .println("paymentbybankdeposit Response ===" + responseString);
                    getStatus = jsonObject.getString("status");
                    System.out.println("getStatus ===" + getStatus);

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The connection is released whether the request succeeded, threw, or returned a
                // non-200 code.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The comparison ignores case, so "True" from the server also counts as success.
            if (getStatus.equalsIgnoreCase("true")) {

                // Hiding the scroll view removes the form and shows the confirmation panel with
                // its continue button.
                scrollview.setVisibility(View.GONE);
                ll_msg.setVisibility(View.VISIBLE);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } else {
                // No response, a failed parse and a status other than true all end here with the
                // same generic toast.
                Toast.makeText(Activity_Paytm.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
