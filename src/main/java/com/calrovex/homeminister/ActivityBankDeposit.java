/*
 * Collects the details of a manual bank deposit payment and posts them to a server. onCreate fills
 * the screen with deposit instructions, the amount and order values passed in the starting Intent,
 * and today's date, shown as dd MMM yyyy while the view's tag keeps the MM/dd/yyyy form that is
 * sent. The submit handler checks four required fields, copies the form into fields of the
 * activity, and starts the PaymentBybankDeposit task, which posts a form-encoded request off the
 * main thread and reads a JSON status. On a true status the form is hidden and a message panel
 * appears whose Continue button restarts the main navigation screen.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps views and request values in fields so that the click listeners, the date listener and the
 * inner task, which all run after onCreate, share them; whatever the submit handler copies into
 * these fields is what doInBackground sends.
 */
public class ActivityBankDeposit extends AppCompatActivity {

    FontTextView tv_note, txtViewtitle, txtViewtitle1, txtViewtitle2, txtViewtitle4, tv_paymentdone, notedetails;
    FontEditText edtTxt_username, edtTxt_bankname, edtTxt_branch, edtTxt_transactionCode, edtTxt_Utr, edtTxt_comment;
    FontTextView edtTxt_IssueDate, edtTxt_amount;
    NetworkManager network;
    FontButton btn_submit;
    /**
     * Cleared at the start of each submit, then built up from the names of the empty required
     * fields.
     */
    String strError = "";
    DatePickerDialog dpk;

    ScrollView scrollview;
    LinearLayout ll_msg;
    Button bt_continue;

    /**
     * Fixed HTML describing the receiving account, rendered through Html.fromHtml into
     * txtViewtitle1.
     */
    String sourceString = "Bank Name:<b> ICICI Bank</b> <br>"
            + "Account Number:<b> 000123456789</b> <br>"
            + "Account Holder Name:<b> ACME SOLUTIONS LLP</b> <br>"
            + "Account Type:<b> CURRENT</b> <br>"
            + "IFSC Code:<b> ICIC0000000</b> <br>"
            + "Branch:<b> Example Road, Example City - 000000</b> ";

    /**
     * Built in onCreate, once the support e-mail and contact number have been read from the shared
     * preferences.
     */
    String sourceString1 = "";

    /**
     * Request values. txtPhoneStr, txtAddressStr, ddNumber and micrNumber are never assigned in
     * this class, so they are posted as empty strings. The values copied from the Intent become
     * null when an extra is missing.
     */
    String name = "", bank = "", branch = "", issueDate = "", transactionCode = "", utrNumber = "", txtCommentStr = "",
            membershipId = "", oldMembershipId = "0", paymentOption = "", email = "", txtPhoneStr = "", txtAddressStr = "",
            selCountry = "0", txtDatingContactInformation_OtherCityStr = "", hidStateName = "", txtDatingContactInformation_ZipCodeStr = "",
            ddNumber = "", micrNumber = "", amount = "", packageid = "", BusinessId = "", PromoCodeId = "",
            CountryId = "", OtherCity = "", StateName = "", ZipCode = "";

    LabelText labelText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankdeposit);

        getSupportActionBar().setTitle("Payment Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        labelText = new LabelText(this);

        // Both lookups default to an empty string when the key is absent, in which case the
        // contact HTML shows empty bold text.
        SharedPreferences sharePrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        String contactno = sharePrefs.getString("PayTMAccountNumber", "");
        String SupportEMailAddress = sharePrefs.getString("SupportEMailAddress", "");

        sourceString1 = "Once you make a payment please inform us <b>Transaction Code </b>on WhatsApp number<b> +91 9000000000</b><br />" +
                "or Send us e-mail at<br /> <b>" + SupportEMailAddress + "</b><br />" +
                "or Contact at <b>" + contactno + "</b>";

        // Labels are looked up by key through LabelText, and the lines are joined with br tags so
        // Html.fromHtml renders them on separate lines.
        String sourceString2 = labelText.getLabel("#ThankYouForYourSubscriptionAsSoonAsWeGetYourPaymentSubscriptionWillBeConfirmedAndWeWillNotifyYou#") + "<br>"
                + labelText.getLabel("#PleaseSendAnEmailToForFurtherInformation#") + "<br>" + SupportEMailAddress;

        network = new NetworkManager(this);

        notedetails = findViewById(R.id.notedetails);
        tv_note = findViewById(R.id.tv_note);
        tv_note.setText(labelText.getLabel("#Note#") + " :");
        notedetails.setText("- " + labelText.getLabel("#AfterSuccessfulPaymentItWillTake24-48HrsToVerifyAndActivateYourSubscription#"));

        txtViewtitle = findViewById(R.id.txtViewtitle);
        txtViewtitle1 = findViewById(R.id.txtViewtitle1);
        txtViewtitle4 = findViewById(R.id.txtViewtitle4);
        tv_paymentdone = findViewById(R.id.tv_paymentdone);
        tv_paymentdone.setText(Html.fromHtml(sourceString2));

        edtTxt_amount = findViewById(R.id.edtTxt_amount);
        edtTxt_IssueDate = findViewById(R.id.edtTxt_IssueDate);

        txtViewtitle1.setText(Html.fromHtml(sourceString));

        txtViewtitle2 = findViewById(R.id.txtViewtitle2);
        txtViewtitle2.setText(Html.fromHtml(sourceString1));

        edtTxt_username = findViewById(R.id.edtTxt_username);
        edtTxt_username.setText(Constant.profileName);
        edtTxt_bankname = findViewById(R.id.edtTxt_bankname);
        edtTxt_branch = findViewById(R.id.edtTxt_branch);
        edtTxt_transactionCode = findViewById(R.id.edtTxt_transactionCode);
        edtTxt_Utr = findViewById(R.id.edtTxt_Utr);
        edtTxt_comment = findViewById(R.id.edtTxt_comment);

        btn_submit = findViewById(R.id.btn_submit);

        scrollview = findViewById(R.id.scrollview);
        ll_msg = findViewById(R.id.ll_msg);
        bt_continue = findViewById(R.id.bt_continue);
        bt_continue.setText(labelText.getLabel("#Continue#"));

        // The same Calendar instance feeds both date formats, so the shown date and the tag
        // describe the same day until the user picks another.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c.getTime());

        edtTxt_IssueDate.setText("" + formattedDate);

        // Continue button
        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActivityBankDeposit.this, MainActivityNavigationHomeMinister.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back on
                // the main screen cannot return to the finished payment form.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra("FromMyBusiness", "ManageAdmins");
                startActivity(i);
                finish();
            }
        });

        // The tag holds the date in the MM/dd/yyyy form sent to the server
        SimpleDateFormat df_ = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate_ = df_.format(c.getTime());

        edtTxt_IssueDate.setTag("" + formattedDate_);

        // Each extra is assigned straight into a field that the request body uses.
        amount = getIntent().getStringExtra("amount");
        packageid = getIntent().getStringExtra("PackageId");
        BusinessId = getIntent().getStringExtra("BusinessId");
        PromoCodeId = getIntent().getStringExtra("PromoCodeId");
        CountryId = getIntent().getStringExtra("CountryId");
        OtherCity = getIntent().getStringExtra("OtherCity");
        StateName = getIntent().getStringExtra("StateName");
        ZipCode = getIntent().getStringExtra("ZipCode");
        email = getIntent().getStringExtra("email");
        // This local variable shadows the sourceString field, so the account-details HTML already
        // shown in txtViewtitle1 is unaffected.
        String sourceString = "Please deposit amount <b>Rs. " + amount + "</b>  in our bank account and then fillup the below form";
        txtViewtitle.setText(Html.fromHtml(sourceString));

        // For Date Picker
        dpk = new DatePickerDialog(ActivityBankDeposit.this, pDateSetListener, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        dpk.getDatePicker().setMaxDate(System.currentTimeMillis());

        paymentOption = getIntent().getStringExtra("PymentTypeBank");
        edtTxt_amount.setText("Rs. " + amount);

        edtTxt_IssueDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dpk.show();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strError = "";
                // Each empty required field appends its name. Every name except the last ends in a
                // comma with no following space.
                if (edtTxt_username.getText().toString().equalsIgnoreCase("")) {
                    strError = "Your name,";
                }

                if (edtTxt_bankname.getText().toString().equalsIgnoreCase("")) {
                    strError = strError + "Bank name,";
                }
                if (edtTxt_branch.getText().toString().equalsIgnoreCase("")) {
                    strError = strError + "Branch name,";
                }
                if (edtTxt_transactionCode.getText().toString().equalsIgnoreCase("")) {
                    strError = strError + "Transaction code";
                }

                // Example: with the name and branch empty, strError is "Your name,Branch name,".
                // The trailing comma is stripped and a period is added, so the alert reads "Please
                // enter Your name,Branch name.".
                if (!strError.equalsIgnoreCase("")) {
                    // The pattern only matches a comma followed by a space at the end, which the
                    // pieces above never produce. The endsWith check below is what actually
                    // removes the trailing comma.
                    strError = strError.replaceAll(", $", "");//replace with empty
                    if (strError.endsWith(",")) {
                        strError = strError.substring(0, strError.length() - 1);
                    }
                    strError = strError + ".";
                    strError = strError.trim();

                    AlertDialog.Builder alertsBuilder = new AlertDialog.Builder(ActivityBankDeposit.this);
                    alertsBuilder.setMessage("Please enter " + strError);
                    alertsBuilder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = alertsBuilder.create();
                    alertDialog.show();

                } else {

                    name = edtTxt_username.getText().toString();
                    edtTxt_amount.getText().toString();
                    bank = edtTxt_bankname.getText().toString();
                    branch = edtTxt_branch.getText().toString();
                    // The tag, not the displayed text, supplies the MM/dd/yyyy date that the
                    // server receives.
                    issueDate = edtTxt_IssueDate.getTag().toString();
                    transactionCode = edtTxt_transactionCode.getText().toString();
                    utrNumber = edtTxt_Utr.getText().toString();
                    txtCommentStr = edtTxt_comment.getText().toString();
                    // Only when a connection is reported is the keyboard hidden and the task
                    // started. Otherwise a toast is shown and the copied values wait for the next
                    // submit.
                    if (network.isConnectedToInternet()) {

                        InputMethodManager inputManager = (InputMethodManager) ActivityBankDeposit.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(ActivityBankDeposit.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        new PaymentBybankDeposit().execute();
                    } else {
                        Toast.makeText(ActivityBankDeposit.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });


    }

    /**
     * Turns the picked date into the dd MMM yyyy display text and the MM/dd/yyyy tag, the same two
     * forms onCreate sets for today.
     */
    DatePickerDialog.OnDateSetListener pDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @SuppressWarnings("deprecation")
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // DatePicker months are zero-based, so January arrives as 0 and becomes 1 here.
            monthOfYear += 1;
            String str_month = monthOfYear + "";
            String str_day = dayOfMonth + "";
            // Counts the digits of a positive int with log10. Day 5 gives log10(5)+1 ≈ 1.7, which
            // is cast to 1, so the day is padded to "05". Day 12 gives about 2.08, cast to 2, and
            // is left as it is.
            int dayLength = (int) (Math.log10(dayOfMonth) + 1);
            int monthLength = (int) (Math.log10(monthOfYear) + 1);
            if (monthLength == 1) {
                str_month = "0" + monthOfYear;
            }
            if (dayLength == 1) {
                str_day = "0" + dayOfMonth;
            }

            edtTxt_IssueDate.setText(str_day + "/" + str_month + "/" + year);
            String date_in = str_day + "/" + str_month + "/" + year;

            // Parses the padded day, month and year back into a Date and reformats it with a month
            // abbreviation. With SimpleDateFormat, any year pattern other than yy prints the full
            // year, so yyy still shows four digits.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd/MM/yyyy", java.util.Locale.getDefault());
            Date date;
            try {
                date = dateFormat.parse(date_in);
                SimpleDateFormat spf__ = new SimpleDateFormat("dd MMM yyy");
                String date_ = spf__.format(date);

                edtTxt_IssueDate.setText(date_);

            } catch (ParseException e) {
                // If parsing fails, the text keeps the dd/MM/yyyy form set above, and the tag
                // below is still updated.
                e.printStackTrace();
            }

            // Month comes first to match the tag set in onCreate. For example, day 5 of month
            // index 2 yields "03/05/" followed by the year.
            edtTxt_IssueDate.setTag(str_month + "/" + str_day + "/" + year);

        }
    };

    /**
     * Runs the network request on a background thread. onPreExecute and onPostExecute run on the
     * main thread, where they show and dismiss the progress dialog and switch the visible panel.
     */
    private class PaymentBybankDeposit extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        /**
         * Stays empty unless a 200 response with parseable JSON and a status key arrives. Any
         * other outcome of doInBackground therefore leads to the error toast.
         */
        String getStatus = "";
        JSONObject jsonObject;

        public PaymentBybankDeposit() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An empty promo code is sent as 0.
            if (PromoCodeId.equalsIgnoreCase(""))
                PromoCodeId = "0";
            progressDialog = new ProgressDialog(ActivityBankDeposit.this);
            progressDialog.setMessage("Please Wait..");
            // The dialog cannot be dismissed by the user. It is closed in both branches of
            // onPostExecute.
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        // Form-encodes user-entered text so it cannot add or alter request parameters
        private String encodeParam(String value) {
            try {
                // Turns reserved characters into escapes; for example, "A&B Bank" becomes
                // "A%26B+Bank", so the ampersand is not read as the start of another parameter.
                // UTF-8 is always supported by the Java platform, so the fallback that returns the
                // raw text is not reached in practice.
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // PrePaymentType and PaymentOption are fixed at 1 and 2 in the body, so the
            // paymentOption field read from the Intent is not what is sent. String.valueOf turns a
            // null extra into the text "null" before it is encoded.
            String Action = "addmanualprepaymentdetails";

            // Free-text fields and the contact details from the previous screen go through
            // encodeParam; the other values are inserted as they arrive.
            String UrlParameters = "Action=" + Action + "&PrePaymentType=1" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id

                    + "&PaymentOption=2" + "&BusinessId=" + BusinessId + "&PackageId=" + packageid + "&PromoCodeId=" + PromoCodeId
                    + "&PaymentDate=" + issueDate + "&Name=" + encodeParam(name) + "&Email=" + encodeParam(String.valueOf(email)) + "&Phone=" + txtPhoneStr + "&Address=" + txtAddressStr + "&CountryId=" + CountryId
                    + "&OtherCity=" + encodeParam(String.valueOf(OtherCity)) + "&StateName=" + encodeParam(String.valueOf(StateName)) + "&ZipCode=" + ZipCode + "&Bank=" + encodeParam(bank) + "&Branch=" + encodeParam(branch)
                    + "&TransactionCode=" + encodeParam(transactionCode) + "&UTRNumber=" + encodeParam(utrNumber) + "&DDNumber=" + ddNumber + "&MICRNumber=" + micrNumber
                    + "&Comment=" + encodeParam(txtCommentStr);
            System.out.println("Action paymentbybankdeposit UrlParameters=== " + UrlParameters);

            try {
                URL url = new URL(Constant.newUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // writeBytes writes only the low byte of each char. The encoded fields are plain
                // ASCII, so they pass through unchanged.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(UrlParameters);
                wr.flush();
                wr.close();

                // getResponseCode sends the request and blocks until the status line arrives. Any
                // code other than 200 skips reading the body and leaves getStatus empty.
                int statusCode = conn.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = conn.getInputStream();
                    // readLine drops line breaks, which JSON parsing does not need.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    try {

                    StringBuilder stringBuilder = new StringBuilder();

                    String response = null;
                    while ((response = bufferedReader.readLine()) != null) {
                        stringBuilder.append(response);
                    }
                    String jsonData = stringBuilder.toString();

                    jsonObject = new JSONObject(jsonData);
                    System.out.println("paymentbybankdeposit Response ===" + jsonData);

                    // getString turns a JSON boolean true into "true". It throws JSONException if
                    // the key is missing, and the catch below logs the exception and leaves
                    // getStatus empty.
                    getStatus = jsonObject.getString("status");

                    System.out.println("getStatus ===" + getStatus);
                    } finally {
                        // The finally block closes the reader and disconnects even when JSON
                        // parsing throws.
                        bufferedReader.close();
                        conn.disconnect();
                    }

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
            super.onPostExecute(result);

            // The comparison ignores case, so "True" or "TRUE" also count as success. On success
            // the form's scroll view is hidden and the message panel with the Continue button is
            // shown.
            if (getStatus.equalsIgnoreCase("true")) {
                scrollview.setVisibility(View.GONE);

                ll_msg.setVisibility(View.VISIBLE);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } else {
                // The form stays on screen with its values intact, so the user can submit again.
                Toast.makeText(ActivityBankDeposit.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        // Only the action-bar home arrow is handled. It closes this screen, and every item still
        // goes on to the superclass.
        switch (menuItemId)
        {
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
