/*
 * Shows the members of one business as a list. onCreate reads the business id and name from the
 * launching intent and sets up the title, list and progress dialog. Each onResume starts
 * GETMyBusinessMembers when the device is online. That task posts the business id to
 * Constant.newUrl off the UI thread, then on the UI thread turns the returned rows into
 * BusinessMembers for AdapterBusinessMembers. It also shows the manage-admin menu item only when
 * the current profile owns the business.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.AdapterBusinessMembers;
import com.calrovex.homeminister.classes.BusinessMembers;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.Country;
import com.calrovex.homeminister.classes.NetworkManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBusinessMembers extends AppCompatActivity {

    MenuItem Add_Admin_menu;
    public static final int ReadContacts_PERMISSION = 0x4;
    EditText etContactno, etName;
    Button btadd;
    ArrayList<BusinessMembers> arrBusinessMembers = new ArrayList<>();
    ListView listbusiness;
    AdapterBusinessMembers adapterBusinessMembers;
    BusinessMembers businessMembers;
    /**
     * businessID and businessName come from the intent extras; owner_ switches to "true" once any
     * fetched row marks Constant.profileId as owner.
     */
    String businessID = "", businessName = "", owner_ = "";
    private NetworkManager network;
    /**
     * Shared between initUI and the task; it is non-cancelable, so the user cannot dismiss it
     * while a fetch is running.
     */
    ProgressDialog progressDialog;
    String MobileNumberLength, ISDCode, countryCode, countryId, cID, cName;

    ArrayList<Country> arrayCountry = new ArrayList<>();
    Country country;
    int mobileNumberValidation = 0;
    ArrayList<String> countries = new ArrayList<String>();

    Spinner spcountry;

    String strerror = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mybusinesses);
        network = new NetworkManager(this);
        if (getIntent() != null) {
            // getStringExtra yields null when the extra is absent, and a null businessID is then
            // concatenated into the request body as the text "null".
            businessID = getIntent().getStringExtra("BusinessId");
            businessName = getIntent().getStringExtra("BusinessName");
            System.out.println("ActivityBusinessMembers intent received businessID == " + businessID);
        }
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list every time the activity returns
        // to the foreground.
        if (network.isConnectedToInternet()) {
            new GETMyBusinessMembers().execute();
        } else {
            Toast.makeText(this, "Internet is currently not connected", Toast.LENGTH_LONG).show();
        }
    }

    void initUI() {
        getSupportActionBar().setTitle(businessName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        listbusiness = (ListView) findViewById(R.id.listbusiness);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addadmin, menu);
        // Kept in a field so onPostExecute can toggle its visibility once ownership is known.
        Add_Admin_menu = menu.findItem(R.id.manageadmin);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up arrow closes this screen instead of navigating to a declared parent.
            case android.R.id.home: {
                finish();
                result = true;
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Fetches and binds the member list; doInBackground only stores the parsed response and
     * status, and all list and view changes happen in onPostExecute on the UI thread.
     */
    public class GETMyBusinessMembers extends AsyncTask<Void, Void, Void> {

        String getStatus = "";
        JSONObject data = null;
        JSONArray jsonArray;

        /**
         * These per-row holders live on the task and are overwritten on each loop iteration in
         * onPostExecute.
         */
        String BusinessMemberId = "", ProfileId = "", BusinessId = "", isAdmin = "", isOwner = "", ProfileName = "", MobileNo = "", profileImage = "";
        private JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // Clearing before each fetch stops a reload triggered by onResume from appending
            // duplicates of rows already shown.
            if (arrBusinessMembers != null)
                arrBusinessMembers.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            URL obj = null;
            String url = Constant.newUrl;
            // The body is form-encoded by plain concatenation; for example, businessID "12" ends
            // it with "&BusinessId=12".
            String urlParameters = "Action=businessmembers&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id +
                    "&BusinessId=" + businessID;
            HttpURLConnection con = null;
            try {
                obj = new URL(url);
                con = (HttpURLConnection) obj.openConnection();

                con.setRequestMethod("POST");
                con.setDoOutput(true);
                // Writing to the output stream sends the parameters as the POST body, and this
                // must happen before getResponseCode commits the request.
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                int response_code = con.getResponseCode();

                // For any non-200 code, getStatus stays "" and jsonObject stays null, so
                // onPostExecute skips parsing and only closes the dialog.
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = con.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    // readLine strips the line breaks, so a multi-line reply is joined into one
                    // string before JSON parsing.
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
                // Failures are only logged, so the screen ends up with an empty list rather than
                // an error message.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on every caught exception, which releases the connection in
                // both cases.
                if (con != null)
                    con.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only the exact string "true" proceeds, so "false" or a missing status leaves the
            // list empty.
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {

                        // The expected shape is {"status":"true","data":{"dtData":[...]}}; if
                        // either key is missing, the catch below ends parsing and the adapter is
                        // not rebound.
                        data = jsonObject.getJSONObject("data");

                        jsonArray = data.getJSONArray("dtData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // If a row lacks a key, the exception is caught and the row is skipped,
                            // so fields left over from the previous row are never added.
                            try {
                                // Each element is re-parsed from its text form, so an element that
                                // is not an object throws and is skipped by the inner catch.
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                BusinessMemberId = jObj.getString("BusinessMemberId");
                                ProfileId = jObj.getString("ProfileId");
                                BusinessId = jObj.getString("BusinessId");
                                isAdmin = jObj.getString("isAdmin");
                                isOwner = jObj.getString("isOwner");
                                ProfileName = jObj.getString("ProfileName");
                                MobileNo = jObj.getString("MobileNo");
                                profileImage = jObj.getString("profileImage");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }

                            // The constructor takes the values in a different order from the one
                            // they are read in, so check that order when adding fields.
                            businessMembers = new BusinessMembers(BusinessId, BusinessMemberId, isAdmin,
                                    isOwner, MobileNo, ProfileId, profileImage, ProfileName);
                            arrBusinessMembers.add(businessMembers);

                            // the current user owns this business
                            if (isOwner.equalsIgnoreCase("true") && Constant.profileId.equals(ProfileId))
                                owner_ = "true";

                        }
                        // Checked after the loop, so a single owner row anywhere in the array is
                        // enough to show the item.
                        if (owner_.equals("true")) {
                            Add_Admin_menu.setVisible(true);
                        } else Add_Admin_menu.setVisible(false);

                        // A fresh adapter is built on every fetch rather than notifying the old
                        // one of changes.
                        adapterBusinessMembers = new AdapterBusinessMembers(arrBusinessMembers, ActivityBusinessMembers.this);
                        listbusiness.setAdapter(adapterBusinessMembers);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached after a successful parse, after a caught JSON error, and when the status was
            // not "true".
            progressDialog.cancel();
        }
    }

}
