/*
 * Contact form screen that sends the typed message together with the stored profile name, email
 * and mobile number to the server. Order in onCreate matters: labelText must exist before inItUi,
 * and inItUi must bind views before the "url" extra is copied into the message box and before
 * setListeners attaches the click handler. A submit click validates the message, URL-encodes the
 * fields into shared activity fields, and starts ContactUsTask, which reads those same fields on a
 * background thread. The task posts a form-style body, parses a JSON reply and closes the screen
 * with a thank-you toast only when "status" is "true".
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityContactUs extends AppCompatActivity {

    /**
     * Message input; it can be prefilled from the "url" intent extra.
     */
    EditText edtTxt_Message;
    Button btn_submit;
    ProgressDialog progressDialog;
    FontTextView txtView_Message;
    LabelText labelText;

    String Form = "";
    /**
     * Collects the labels of empty required fields; it is reset at the start of every click.
     */
    String strError = "";
    //--------------FORM FIELD STRING------------
    String Name;
    /**
     * Set on each click; Message, Name and EmailAddress hold URL-encoded text that ContactUsTask
     * pastes directly into the request body.
     */
    String Message;
    String EmailAddress;
    String ContactNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before inItUi, because findViewById returns null without it.
        setContentView(R.layout.fragment_contact_us);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created before inItUi because every visible caption is looked up through getLabel keys.
        labelText = new LabelText(ActivityContactUs.this);
        getSupportActionBar().setTitle(labelText.getLabel("#ContactUs#"));
        inItUi();
        // Optional extra; it must come after inItUi, which assigns edtTxt_Message.
        String url = getIntent().getStringExtra("url");
        if (url != null)
            edtTxt_Message.setText(url);
        setListeners();
    }



    /**
     * Binds views and applies localized captions; the progress dialog is made non-cancelable so it
     * stays up until ContactUsTask dismisses it.
     */
    public void inItUi() {
        {
            txtView_Message = (FontTextView) findViewById(R.id.txtView_Message);
            edtTxt_Message = (EditText) findViewById(R.id.edtTxt_Message);
            edtTxt_Message.setHint(labelText.getLabel("#Message#"));
            txtView_Message.setText(labelText.getLabel("#Message#"));
            btn_submit = (Button) findViewById(R.id.btn_submit);
            btn_submit.setText(labelText.getLabel("#Submit#"));
            progressDialog = new ProgressDialog(ActivityContactUs.this);
            progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
            progressDialog.setCancelable(false);
        }
    }

    public void setListeners() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this reset, errors from earlier clicks would pile up in the alert text.
                strError = "";
                Name = Constant.profileName;
                Message = edtTxt_Message.getText().toString();
                EmailAddress = Constant.EmailId;
                ContactNumber = Constant.mobile_number;
                try {
                    // Encoding runs before the emptiness check; an empty message still encodes to
                    // an empty string, so the check below is unaffected.
                    Message = URLEncoder.encode(Message, "utf-8");
                    Name = URLEncoder.encode(String.valueOf(Name), "utf-8");
                    EmailAddress = URLEncoder.encode(String.valueOf(EmailAddress), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding throws, any field not yet reassigned keeps its raw text.
                    e.printStackTrace();
                }

                // The message is the only field checked; name, email and number come from
                // Constant.
                if (Message.equals(""))
                    strError = strError + " " + labelText.getLabel("#Message#");

                System.out.println("strError = " + strError);
                if (!strError.equals("")) {

                    strError = strError.replaceAll(", $", "");
                    if (strError.endsWith(","))
                        strError = strError.substring(0, strError.length() - 1);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityContactUs.this);
                    alertDialogBuilder.setTitle(labelText.getLabel("#Alert#"));

                    // Text is the PleaseEnter label, a space, strError (which already starts with
                    // a space) and a period, e.g. "<PleaseEnter>  <Message>.".
                    alertDialogBuilder
                            .setMessage(labelText.getLabel("#PleaseEnter#") + " " + strError + ".")
                            .setPositiveButton(labelText.getLabel("#Ok#"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    // A fresh task per click, since an AsyncTask instance can be executed only
                    // once.
                    new ContactUsTask().execute();
                }
            }
        });
    }

    /**
     * Shows the blocking dialog, posts in doInBackground, then decides on the UI thread in
     * onPostExecute whether to close the screen.
     */
    public class ContactUsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the request fails, the code is not 200 or the JSON lacks "status", which
         * keeps the activity open.
         */
        String getStatus;
        JSONObject jsonObject;


        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Key=value pairs joined by "&"; the Constant values are inserted unencoded, while
            // Name, Message and EmailAddress were encoded in the click handler.
            String urlParameters = "Action=contactus&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&ContactNo=" + Constant.mobile_number + "&Name=" + Name + "&Message=" + Message + "&EmailAddress=" + EmailAddress;
            System.out.println("Action=contactus urlParameters = " + urlParameters);
            HttpURLConnection httpConnection = null;
            try {

                URL objectURL = new URL(Constant.newUrl);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");

                // Required to obtain the output stream and send a request body.
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();


                // Reading the code waits for the reply; any code other than 200 skips parsing
                // entirely.
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    // readLine drops line breaks, so the lines are joined; JSON ignores that
                    // whitespace, so parsing is unaffected.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("Response Action=contactus ====" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // Throws JSONException if "status" is absent; that is caught below and
                    // getStatus stays null.
                    getStatus = jsonObject.getString("status");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs after success or any caught exception, so the connection is always
                // released.
                if (httpConnection != null)
                    httpConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Success needs the exact text "true"; the toast uses the activity context, which is
            // still valid while finishing.
            if ("true".equals(getStatus) && progressDialog.isShowing()) {
                finish();
                Toast.makeText(ActivityContactUs.this, labelText.getLabel("#ThankYouForContactingUs#"), Toast.LENGTH_SHORT).show();
            }
            // Dismissed in every outcome; on failure the user gets no message and stays on the
            // form.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish(); // close this activity and return to previous activity (if there is any)
                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
