/*
 * Lets the user add an admin to a business by typing a contact name and mobile number. In
 * onCreate, if the device is online, a background task fetches the country list and fills the
 * country spinner. It also keeps a matching list of Country records. Picking a spinner entry
 * copies that country's id, ISD code and name into fields. Submit checks both text fields and that
 * a country was chosen, then a second task posts the member with the business id from the
 * launching intent. A "true" status from the server opens the admin list for the same business and
 * closes this screen.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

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
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityAddMemberWithoutContacts extends AppCompatActivity {

    EditText edt_VerifyMoNo,etname;
    Button btn_VerifyNext;
    Spinner spinnerCountry;
    ProgressDialog progressHUD;
    /**
     * countryId, countryCode and CountryName hold the selected country; cID, cName, ISDCode and
     * MobileNumberLength are scratch values overwritten for each row while the country list is
     * parsed.
     */
    String CountryName,countryCode,MobileNumberLength,cID,cName,ISDCode,countryId;
    /**
     * arrayCountry and countries get one entry each per parsed country, in the same order, so a
     * spinner position is also an index into arrayCountry.
     */
    ArrayList<Country> arrayCountry=new ArrayList<Country>();
    Country country;
    ArrayList<String> countries=new ArrayList<String>();
    /**
     * Digit count parsed from the selected country's MobileNumberLength; it stays 0 until a
     * country has been selected.
     */
    int mobileNumberValidation=0;
    /**
     * Copied from the text fields when Submit is tapped; the add task reads these instead of the
     * views.
     */
    String str_contactname="",str_contactno="";
    /**
     * Business id from the launching intent, sent with the add request and passed on to the admin
     * list; null if the extra is absent.
     */
    String BusinessId="";
    private NetworkManager network;
    LabelText labelText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_admin_without_contact);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        labelText=new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#AddAdmin#"));
        Intent i=getIntent();
        BusinessId=i.getStringExtra("BusinessId");

        edt_VerifyMoNo=(EditText)findViewById(R.id.edt_VerifyMoNo);
        etname=(EditText)findViewById(R.id.etname);
        etname.setHint(labelText.getLabel("#EnterContactName#"));

        btn_VerifyNext=(Button)findViewById(R.id.btn_VerifyNext);
        btn_VerifyNext.setText(labelText.getLabel("#Submit#"));
        spinnerCountry=(Spinner)findViewById(R.id.spinnerCountry);

        network=new NetworkManager(this);
        // The list is fetched only when online; offline the spinner stays empty, so countryCode
        // stays null and every submit is refused.
        if(network.isConnectedToInternet()){
            new GETCountryList().execute();

        }else{
            Toast.makeText(this,labelText.getLabel("#NoInternetConnection#"),Toast.LENGTH_LONG).show();
        }

        spinnerCountry.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("spinner onItemSelected called..");
                // Reads the chosen row by position; the size check skips this while no country has
                // been parsed.
                if(arrayCountry.size()>0)
                {
                    countryId =arrayCountry.get(position).getcId();
                    countryCode =arrayCountry.get(position).getISDCode();
                    CountryName =arrayCountry.get(position).getcName();

                    // Integer.parseInt throws NumberFormatException if the server sends a
                    // non-numeric length.
                    mobileNumberValidation=Integer.parseInt(arrayCountry.get(position).getMobileNumberLength());
                    edt_VerifyMoNo.setHint(labelText.getLabel("#EnterMobileNumber#"));
                }
                System.out.println("spinner onItemSelected CountryName => "+ CountryName);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        btn_VerifyNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // countryCode is null until a spinner selection sets it, e.g. when the country
                // list failed to load, so the all-details message then shows even with both fields
                // filled.
                if (checkValidation() && countryCode != null)
                {
                    // Taken here so the task works on the values as they were at tap time.
                    str_contactname=etname.getText().toString();
                    str_contactno=edt_VerifyMoNo.getText().toString();
                    new VerifyMobileNumber().execute();

                }
                else
                {
                    Toast.makeText(MainActivityAddMemberWithoutContacts.this,labelText.getLabel("#PleseEnterAllDetails#"),Toast.LENGTH_SHORT ).show();
                }
            }

        });
    }

    /**
     * Returns false when either field has no text; because of ||, the name is not checked once the
     * number already fails. REQUIRED_MSG is set first so Validation sees the translated
     * #Mandatory# label.
     */
    protected boolean checkValidation()
    {
        boolean ret = true;

        Validation.REQUIRED_MSG=labelText.getLabel("#Mandatory#");
        if (!Validation.hasText(edt_VerifyMoNo) || !Validation.hasText(etname)) ret = false;


        return ret;
    }


    /**
     * Touches no view consumes reach here; the keyboard is hidden from whichever view has focus,
     * and returning true marks the event as handled.
     */
    public boolean onTouchEvent(MotionEvent event){
        // hide keyboard
        InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        return true;
    }


    private void isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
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

    /**
     * Closes this screen directly rather than calling the superclass.
     */
    public void onBackPressed() {

        finish();
    }

    /**
     * The action bar's up arrow finishes the activity like back; any other item goes to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }

        return returnVal;
    }


    /**
     * Posts the new admin off the UI thread and reacts to the status on the UI thread, reading
     * str_contactname, str_contactno, countryCode and BusinessId from the activity.
     */
    public class VerifyMobileNumber extends AsyncTask<Void, Void, Void> {

        String getStatus = "";
        JSONArray jsonArray;
        JSONObject jsonObject,data = null;
        String profileId="";

        @Override
        protected void onPreExecute() {
            // Removes every plus sign, so a code of "+44" is sent as "44"; countryCode is the
            // activity field itself, so it stays stripped for later submits, and stripping again
            // changes nothing.
            str_contactno=str_contactno.replace("+", "");
            countryCode=countryCode.replace("+", "");
        }

        @Override
        protected Void doInBackground(Void... params) {

            URL objectURL;
            DataOutputStream dStream;
            HttpURLConnection httpConnection = null;
            {
                String url = Constant.newUrl;

                // Logs the parameters before encoding; the string actually sent is built next.
                System.out.println("Action=Check_Mobile urlParameters-->" + "Action=addmember&WSParam=12345-3&" + "DeviceId=" + Constant.device_id + "&Name=" + str_contactname + "&CountryCode="+ countryCode   +"&ContactNo=" + str_contactno + "&BusinessId=" + BusinessId +"&isAdmin=true");

                try {
                    // Only the name and number go through URLEncoder, so e.g. a space in the name
                    // is sent as + and an & in it cannot split the field.
                    String urlParameters = "Action=addmember&WSParam=12345-3&" + "DeviceId=" + Constant.device_id + "&Name=" + URLEncoder.encode(str_contactname, "UTF-8") + "&CountryCode="+ countryCode   +"&ContactNo=" + URLEncoder.encode(str_contactno, "UTF-8") + "&BusinessId=" + BusinessId +"&isAdmin=true";

                    objectURL = new URL(url);

                    httpConnection = (HttpURLConnection) objectURL.openConnection();
                    httpConnection.setRequestMethod("POST");
                    httpConnection.setDoOutput(true);
                    // The parameters are the raw POST body; writeBytes keeps only the low byte of
                    // each char, so text must already be ASCII-encoded by this point.
                    dStream = new DataOutputStream(httpConnection.getOutputStream());
                    dStream.writeBytes(urlParameters);
                    dStream.flush();
                    dStream.close();

                    // getResponseCode sends the request and waits; any code other than 200 leaves
                    // getStatus empty.
                    int responseCode = httpConnection.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        System.out.println("responseCode == " + responseCode);
                        InputStream inputStream; // Read the response from the input stream

                        inputStream = httpConnection.getInputStream();

                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder stringBuilder = new StringBuilder();
                        String line;
                        // Lines are joined without separators, which does not change the parsed
                        // JSON.
                        while ((line = bufferedReader.readLine()) != null)
                        {
                            stringBuilder.append(line);
                        }

                        bufferedReader.close();
                        String jsonString = stringBuilder.toString();
                        System.out.println("Action=Check_Mobile Response  ==" + jsonString);

                        jsonObject = new JSONObject(jsonString);
                        // getString throws JSONException if "status" is missing; the catch below
                        // then leaves getStatus empty.
                        getStatus = jsonObject.getString("status");
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                    // Runs whether the exchange succeeded or threw, releasing the connection
                    // either way.
                    if (httpConnection != null) httpConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Only the exact string "true" counts as success; any other status, including the
            // empty default after a failed request, leaves the form open with no message.
            if(getStatus.equals("true")) {

                Toast.makeText(MainActivityAddMemberWithoutContacts.this, labelText.getLabel("#AdminAdded#"), Toast.LENGTH_SHORT).show();

                // Opens the admin list for the same business and finishes this screen so back does
                // not return to the filled form.
                Intent i = new Intent(MainActivityAddMemberWithoutContacts.this, ActivityManageAdmins.class);
                i.putExtra("BusinessId",BusinessId);
                startActivity(i);
                finish();
            }



        }
    }



    /**
     * Loads the country list from the same endpoint and fills the spinner; parsing runs in
     * onPostExecute on the UI thread, where the activity's lists and spinner are touched.
     */
    public class GETCountryList extends AsyncTask<Void, Void, Void> {

        String getStatus = "";
        JSONArray jsonArray;
        JSONObject jsonObject,data = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            URL objectURL;
            DataOutputStream dStream;
            HttpURLConnection httpConnection = null;
            String url =  Constant.newUrl;

            try {

                String urlParameters = "Action=get_countrylist&WSParam=12345";

                objectURL = new URL(url);

                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();


                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream; // Read the response from the input stream

                    inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {

                        stringBuilder.append(line);
                    }

                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("jsonString Country List==" + jsonString);

                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");

                }
            } catch (IOException e) {

                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();

            } finally {
                if (httpConnection != null) httpConnection.disconnect();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // getStatus() here is AsyncTask's own status method, which does not return null, so
            // the test rests on the getStatus field being "true"; anything else, including a
            // failed request, shows the no-internet message.
            if(getStatus()!=null &&  getStatus.equals("true")) {

                try {


                    if (getStatus.equals("true")) {
                        // Expects status, then dtData holding a get_CountryList array; a missing
                        // key throws to the outer catch and leaves the spinner empty.
                        data=jsonObject.getJSONObject("dtData");

                        jsonArray = data.getJSONArray("get_CountryList");

                        for (int i = 0; i < jsonArray.length(); i++) {


                            try {
                                // Each row needs all four keys; a row missing one is skipped by
                                // the inner catch, and since both lists are added to only after
                                // all four reads succeed, they stay the same length and order.
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                cID = jObj.getString("CountryId");
                                cName = jObj.getString("CountryName");
                                ISDCode = jObj.getString("ISDCode");

                                MobileNumberLength = jObj.getString("MobileNumberLength");

                                country = new Country(cID, cName, ISDCode, MobileNumberLength);
                                arrayCountry.add(country);
                                countries.add(cName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        // Setting the adapter makes the spinner select position 0, which normally
                        // fires onItemSelected and fills countryCode with the first country.
                        ArrayAdapter adapter = new ArrayAdapter(MainActivityAddMemberWithoutContacts.this,android.R.layout.simple_spinner_item,countries);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        // attaching data adapter to spinner
                        spinnerCountry.setAdapter(adapter);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivityAddMemberWithoutContacts.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
            }


        }
    }
}
