/*
 * Lists the members of one business and lets the user add an admin, either picked from contacts or
 * entered by hand. onCreate reads BusinessId from the launching intent and, when connected, runs
 * GETMyBusinessMembers. That task shows a blocking progress dialog, POSTs the businessmembers
 * action, then builds a BusinessMembers for each row of data.dtData on the UI thread and sets the
 * list adapter. The add-admin menu item opens a dialog whose buttons start one of two add-member
 * screens and pass BusinessId along. The contacts route needs READ_CONTACTS first, and the grant
 * comes back through onRequestPermissionsResult, matched by the READCONTACTS request code.
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.calrovex.homeminister.adapter.AdapterBusinessMembers;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.BusinessMembers;
import com.calrovex.homeminister.classes.Constant;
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

public class ActivityManageAdmins extends AppCompatActivity {

    /**
     * Set from the intent extra in onCreate and sent both in the members request and to both
     * add-member screens. getStringExtra returns null when the extra is absent, and string
     * concatenation then sends the text "null".
     */
    String BusinessId = "";
    ListView listmembers;

    NetworkManager networkManager;
    ProgressDialog progressDialog;
    LabelText labelText;

    AdapterBusinessMembers adapterBusinessMembers;
    /**
     * Request code that pairs the permission request made from the dialog with its result in
     * onRequestPermissionsResult. Both sides must use this same constant.
     */
    public static final int READCONTACTS = 30;

    /**
     * Holds the most recently built options dialog so the permission callback can dismiss it. Each
     * add-admin tap replaces it with a new instance.
     */
    Dialog dialog_Status;

    BusinessMembers businessMembers;

    /**
     * Handed to the adapter. GETMyBusinessMembers clears it before each run and refills it on the
     * UI thread.
     */
    ArrayList<BusinessMembers> arrBusinessMembers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manageadmins);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        labelText = new LabelText(this);

        BusinessId = getIntent().getStringExtra("BusinessId");

        listmembers = (ListView) findViewById(R.id.listmembers);

        // The dialog can't be cancelled, so it stays up while members load; onPostExecute cancels
        // it whatever the outcome.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);

        getSupportActionBar().setTitle(labelText.getLabel("#ManageAdmins#"));

        networkManager = new NetworkManager(this);

        // Without a connection nothing is loaded and no message is shown, so the list stays empty.
        if (networkManager.isConnectedToInternet()) {
            new GETMyBusinessMembers().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu resource is shared with other screens. Here only the add-admin entry is
        // relabelled, and the delete, report and share items are hidden. findItem must find each
        // id, or the following call throws on null.
        getMenuInflater().inflate(R.menu.menu_addadmin, menu);
        MenuItem item = menu.findItem(R.id.manageadmin);
        item.setTitle(labelText.getLabel("#AddAdmin#"));

        MenuItem itemDeleteBusiness = menu.findItem(R.id.deletebusiness);
        itemDeleteBusiness.setVisible(false);

        MenuItem itemIsSomethingWoring = menu.findItem(R.id.isSomethingWrong);
        itemIsSomethingWoring.setVisible(false);

        MenuItem share_business_link = menu.findItem(R.id.share_business_link);
        share_business_link.setVisible(false);

        return true;
    }

   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled items; every other item is passed to the superclass.
        boolean result = true;
        switch (item.getItemId()) {

            case R.id.manageadmin:
                setOPtions();
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void setOPtions() {

        // A new dialog is built on each tap, with no title bar and a transparent window
        // background; tapping outside closes it.
        dialog_Status = new Dialog(this, R.style.Theme_Dialog);
        dialog_Status.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_Status.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog_Status.setCanceledOnTouchOutside(true);
        dialog_Status.setContentView(R.layout.dialog_admin_options);

        Button btaddfromcontact = (Button) dialog_Status.findViewById(R.id.btaddfromcontact);
        btaddfromcontact.setText(labelText.getLabel("#AddAdminFromContacts#"));

        Button btAddAdmin = (Button) dialog_Status.findViewById(R.id.btAddAdmin);
        btAddAdmin.setText(labelText.getLabel("#AddAdmin#"));

        btaddfromcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If READ_CONTACTS is missing, only the permission prompt appears and the dialog
                // stays open; the contacts screen is then started from onRequestPermissionsResult.
                // If permission is already held, the contacts screen opens at once and this
                // activity stays in the back stack.
                if (ContextCompat.checkSelfPermission(ActivityManageAdmins.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(ActivityManageAdmins.this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            READCONTACTS);
                } else {
                    dialog_Status.dismiss();
                    Intent i = new Intent(ActivityManageAdmins.this, MainActivityAddMember.class);
                    i.putExtra("BusinessId", BusinessId);
                    startActivity(i);
                }
            }
        });

        btAddAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual entry needs no permission. This path finishes the activity, so leaving
                // the add screen does not return to this list. The contacts route with permission
                // already granted does not finish it.
                dialog_Status.dismiss();
                Intent i = new Intent(ActivityManageAdmins.this, MainActivityAddMemberWithoutContacts.class);
                i.putExtra("BusinessId", BusinessId);
                startActivity(i);
                finish();
            }
        });

        dialog_Status.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READCONTACTS: {
                // dialog_Status is null here if the activity was recreated while the prompt was
                // shown. The dialog is dismissed whether or not permission was granted.
                if (dialog_Status != null) dialog_Status.dismiss();
                // grantResults can be empty when the request is interrupted. Only an explicit
                // grant starts the contacts screen, and that path also finishes the activity. A
                // denial leaves the user on this list with nothing else shown.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(ActivityManageAdmins.this, MainActivityAddMember.class);
                    i.putExtra("BusinessId", BusinessId);
                    startActivity(i);
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Loads the member list for BusinessId. The String fields below hold the values of the row
     * currently being parsed and are overwritten for each row.
     */
    public class GETMyBusinessMembers extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;

        String BusinessMemberId = "";
        String ProfileId = "";
        String Business_Id = "";
        String isAdmin = "";
        String isOwner = "";
        String ProfileName = "";
        String MobileNo = "";
        String profileImage = "";

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. Clearing the list first makes a repeated
            // run replace the members instead of appending duplicates.
            progressDialog.show();

            if (arrBusinessMembers != null)
                arrBusinessMembers.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;
            // No page or item-count parameters are sent with this request.
            String urlParameters = "Action=businessmembers&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessId="+BusinessId;

            System.out.println("businessmembers urlParameters = " + urlParameters);

            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();
                // A non-200 response, or any I/O or JSON error below, leaves getStatus empty, so
                // onPostExecute only closes the progress dialog.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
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

            // Rows are parsed only when the status field is exactly "true".
            if (getStatus() != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");

                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each row is read in its own try. A missing or malformed key skips
                            // just that row through continue, so the fields it partly overwrote
                            // are never turned into a member.
                            try {
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());

                                BusinessMemberId = jObj.getString("BusinessMemberId");
                                ProfileId = jObj.getString("ProfileId");
                                Business_Id = jObj.getString("BusinessId");
                                isAdmin = jObj.getString("isAdmin");
                                isOwner = jObj.getString("isOwner");
                                ProfileName = jObj.getString("ProfileName");
                                MobileNo = jObj.getString("MobileNo");
                                profileImage = jObj.getString("profileImage");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }

                            // The arguments are positional and in a different order from the reads
                            // above, with business id first and member id second. Any change must
                            // follow the BusinessMembers parameter order.
                            businessMembers = new BusinessMembers(Business_Id, BusinessMemberId, isAdmin, isOwner, MobileNo, ProfileId, profileImage, ProfileName);
                            arrBusinessMembers.add(businessMembers);

                        }

                        // The adapter is recreated over arrBusinessMembers on each run. If the
                        // data or dtData lookup throws, no new adapter is set and the list keeps
                        // the one it had.
                        adapterBusinessMembers = new AdapterBusinessMembers(arrBusinessMembers, ActivityManageAdmins.this);
                        listmembers.setAdapter(adapterBusinessMembers);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sits outside the status check, so the progress dialog is cancelled whether loading
            // succeeded or failed.
            progressDialog.cancel();
        }
    }
}
