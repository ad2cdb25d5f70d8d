/*
 * Acts as a relay screen opened with notification extras: it reads the ids passed under "NT",
 * "OB1", "OB2" and "OB3", loads the saved user details into Constant, then fetches one message by
 * the id in OB2 and forwards it to ActivityTrackStatusComments. Both inner AsyncTask classes
 * follow one path: a dialog is shown on the UI thread, a form-encoded POST goes to Constant.newUrl
 * on a worker thread, and back on the UI thread the "data"/"dtData" array becomes TrackStatus
 * objects, the first of which is put in a Bundle for the next screen. The tasks share the
 * activity's progressDialog and trackStatusArrayList, so onCreate builds the dialog before
 * starting a task.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.TrackStatus;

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

public class ActivityNotificationScreen extends AppCompatActivity {
    /**
     * Raw intent extras; only OB1 and OB2 feed requests (as BusinessId and PostMessageId), while
     * NotificationType and OB3 are only printed in this class.
     */
    String NotificationType, OB1, OB2, OB3;
    TrackStatus trackStatus;
    /**
     * Both tasks append to this list and nothing here clears it, so get(0) in either task returns
     * the first entry added since the activity was created.
     */
    ArrayList<TrackStatus> trackStatusArrayList = new ArrayList<TrackStatus>();
    /**
     * Shared by both tasks: each shows it in onPreExecute and cancels it before onPostExecute
     * returns.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra comes back as null and is joined into the request parameters as the text
        // "null".
        Intent intent = getIntent();
        NotificationType = intent.getStringExtra("NT");
        OB1 = intent.getStringExtra("OB1");
        OB2 = intent.getStringExtra("OB2");
        OB3 = intent.getStringExtra("OB3");

        /**
         * Getting user details from the SharedPreferences
         */
        SharedPreferences preferences = getSharedPreferences("verification", MODE_PRIVATE);
        // Copied into static Constant fields before the task starts because doInBackground reads
        // Constant.device_id when building the request; a missing preference leaves the field
        // null.
        Constant.mobile_number = preferences.getString("mobile_number", null);
        Constant.profileId = preferences.getString("profileId", null);
        Constant.device_id = preferences.getString("device_id", null);
        Constant.CountryName = preferences.getString("CountryName", null);

        System.out.println("NotificationType-->" + NotificationType);
        System.out.println("OB1-->" + OB1);
        System.out.println("OB2-->" + OB2);
        System.out.println("OB3-->" + OB3);

        // Created before execute() because onPreExecute calls show() on it; setCancelable(false)
        // keeps the back key from dismissing it while the request runs.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        // Only the message lookup is started; on success its onPostExecute opens the comments
        // screen and finishes this one.
        new GetMyMessageDetailsByPostMessageId().execute();
    }

    /**
     * Looks up a business by the id in OB1, sending an empty BusinessName, and opens the comments
     * screen with a TrackStatus that carries only business and location fields.
     */
    public class GetBusinessDetailsByIdName extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;
        String name = "", id = "";

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // The body is form fields joined with &, values appended as they are; for example OB1
            // = 42 makes it end in "&BusinessId=42&BusinessName=".
            String urlParameters = "Action=getbusinessdatabyidname&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&BusinessId=" + OB1 + "&BusinessName=";
            System.out.println("GetBusinessDetailsByIdName params= " + urlParameters);
            try {
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                DataOutputStream dataOut = new DataOutputStream(con.getOutputStream());
                dataOut.writeBytes(urlParameters);
                dataOut.flush();
                dataOut.close();

                // Only a 200 response is read; any other code leaves getStatus as "", which
                // onPostExecute treats as failure.
                int responsecode = con.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    InputStream is = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    String response = sb.toString();
                    System.out.println("response GetBusinessDetailsByIdName ==" + response);
                    // A body that is not a JSON object, or has no "status", throws JSONException,
                    // caught below, and getStatus stays "".
                    jsonObject = new JSONObject(response);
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
        protected void onPostExecute(Void result) {
            // getStatus starts as "" and is only replaced by the server's "status" string, so
            // anything other than exactly "true" just cancels the dialog without opening another
            // screen.
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            progressDialog.cancel();
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    // Each element is re-parsed from its string form; an element
                                    // that is not an object or lacks a key read below throws and
                                    // is skipped by the inner catch, and the other rows are still
                                    // added.
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String BusinessId = jObj.getString("BusinessId");
                                    String BusinessName = jObj.getString("BusinessName");
                                    String BusinessSerialNumber = jObj.getString("BusinessSerialNumber");
                                    String BusinessTokenSerialNumber = jObj.getString("BusinessTokenSerialNumber");
                                    String CountryId = jObj.getString("CountryId");
                                    String StateId = jObj.getString("StateId");
                                    String StateName = jObj.getString("StateName");
                                    String CityId = jObj.getString("CityId");
                                    String CityName = jObj.getString("CityName");
                                    String AreaId = jObj.getString("AreaId");
                                    String AreaName = jObj.getString("AreaName");
                                    String Website = jObj.getString("Website");

                                    // Positional 23-argument constructor: only BusinessId (2nd)
                                    // and BusinessName, BusinessSerialNumber, AreaName, CityName
                                    // and StateName (15th to 19th) are filled; every other
                                    // position gets "".
                                    trackStatus = new TrackStatus("",
                                            BusinessId, "", "", "", "", "", "",
                                            "", "", "", "", "", "", BusinessName, BusinessSerialNumber,
                                            AreaName, CityName, StateName, "", "", "", "");

                                    trackStatusArrayList.add(trackStatus);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            progressDialog.cancel();
                            // If dtData was empty or every row was skipped, get(0) throws
                            // IndexOutOfBoundsException, which the outer catch handles by
                            // cancelling the dialog, so no screen opens.
                            TrackStatus trackStatusObj = trackStatusArrayList.get(0);

                            Bundle nBundle = new Bundle();
                            // The object is nested: key "TrackStatusObj" sits inside a Bundle that
                            // is stored as the extra "TrackStatusBundle".
                            nBundle.putSerializable("TrackStatusObj", trackStatusObj);
                            Intent goToCommentsScreen = new Intent(ActivityNotificationScreen.this, ActivityTrackStatusComments.class);
                            goToCommentsScreen.putExtra("TrackStatusBundle", nBundle);
                            // Unlike the message task, this one does not call finish(), so this
                            // screen stays on the back stack.
                            startActivity(goToCommentsScreen);
                        }
                        System.out.println("Business Registered Successfully!!..");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressDialog.cancel();
                    }


                } else {
                    progressDialog.cancel();
                }
            }
            progressDialog.cancel();
        }
    }

    /**
     * The task started from onCreate: it posts the PostMessageId taken from OB2 and turns each
     * returned message row into a fully filled TrackStatus.
     */
    public class GetMyMessageDetailsByPostMessageId extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;
        String name = "", id = "";

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            String urlParameters = "Action=getmymessagedetailsbypostmessageid&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&PostMessageId=" + OB2;
            System.out.println("Action=getmymessagedetailsbypostmessageid  urlParameters= " + urlParameters);
            try {
                URL object = new URL(url);
                HttpURLConnection con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                DataOutputStream dataOut = new DataOutputStream(con.getOutputStream());
                dataOut.writeBytes(urlParameters);
                dataOut.flush();
                dataOut.close();

                int responsecode = con.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    InputStream is = con.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    reader.close();
                    con.disconnect();
                    String response = sb.toString();
                    System.out.println("Response Action=getmymessagedetailsbypostmessageid  == " + response);
                    jsonObject = new JSONObject(response);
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
        protected void onPostExecute(Void result) {
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            // isShowing() guards skip the cancel when the dialog is already gone;
                            // it is closed before parsing so it is down before the next activity
                            // starts.
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();

                            }
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                    String PostMessageId = jObj.getString("PostMessageId");
                                    String BusinessId = jObj.getString("BusinessId");
                                    String MessageSerialNumber = jObj.getString("MessageSerialNumber");
                                    String MessageTokenSerialNumber = jObj.getString("MessageTokenSerialNumber");
                                    String ProfileId = jObj.getString("ProfileId");
                                    String PostMessageDate = jObj.getString("PostMessageDate");
                                    String PostMessageText = jObj.getString("PostMessageText");
                                    String isAnonymous = jObj.getString("isAnonymous");
                                    String Level1Replycount = jObj.getString("Level1Replycount");
                                    String TotalReplyCount = jObj.getString("TotalReplyCount");
                                    String LastUpdatedDate = jObj.getString("LastUpdatedDate");
                                    String PostMessageStatus = jObj.getString("PostMessageStatus");
                                    String AdminReplyCount = jObj.getString("AdminReplyCount");
                                    String ProfileReplyCount = jObj.getString("ProfileReplyCount");
                                    String HasAudio = jObj.getString("HasAudio");
                                    String AudioFilePath = jObj.getString("AudioFilePath");
                                    String BusinessName = jObj.getString("BusinessName");
                                    String BusinessSerialNumber = jObj.getString("BusinessSerialNumber");
                                    String AreaName = jObj.getString("AreaName");
                                    String CityName = jObj.getString("CityName");
                                    String StateName = jObj.getString("StateName");
                                    String CountryName = jObj.getString("CountryName");
                                    String PostMessageStatusName = jObj.getString("PostMessageStatusName");

                                    // Arguments follow the constructor's positional order, not the
                                    // read order: HasAudio and AudioFilePath are read mid-row but
                                    // passed last, after CountryName and PostMessageStatusName.
                                    trackStatus = new TrackStatus(PostMessageId, BusinessId, MessageSerialNumber,
                                            MessageTokenSerialNumber, ProfileId, PostMessageDate,
                                            PostMessageText, isAnonymous, Level1Replycount,
                                            TotalReplyCount, LastUpdatedDate, PostMessageStatus,
                                            AdminReplyCount, ProfileReplyCount, BusinessName,
                                            BusinessSerialNumber, AreaName, CityName, StateName, CountryName, PostMessageStatusName, HasAudio, AudioFilePath);

                                    trackStatusArrayList.add(trackStatus);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();

                            }
                            // Only the first row is forwarded; with an empty dtData this throws
                            // and the outer catch cancels the dialog without opening another
                            // screen.
                            TrackStatus trackStatusObj = trackStatusArrayList.get(0);

                            Bundle nBundle = new Bundle();
                            nBundle.putSerializable("TrackStatusObj", trackStatusObj);
                            Intent goToCommentsScreen = new Intent(ActivityNotificationScreen.this, ActivityTrackStatusComments.class);
                            goToCommentsScreen.putExtra("TrackStatusBundle", nBundle);
                            startActivity(goToCommentsScreen);
                            // finish() drops this activity, which sets no content view, so the
                            // back key from the comments screen does not return to it.
                            finish();
                        }
                        System.out.println("Business Registered Successfully!!..");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        progressDialog.cancel();
                    }


                } else {
                    progressDialog.cancel();
                }
            }
            // This final cancel is reached on every path, including after a successful start of
            // the next screen.
            progressDialog.cancel();
        }
    }
}
