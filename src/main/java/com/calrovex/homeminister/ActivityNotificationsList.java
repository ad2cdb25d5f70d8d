/*
 * Lists the device's notifications and marks one as read when it is tapped. onResume checks
 * connectivity and starts GetProfileNotifications, which empties mArrayList, posts to
 * Constant.newUrl, rebuilds the rows from "dtData"/"dtNotification" and shows either the list
 * through AdapterNotificationList or the empty-state text. A tap stores the row's NotificationId
 * in notificationid, starts SetNotificationread, which reads that field, and opens
 * ActivityTrackStatusComments with the row's MessageSerialNumber. Both tasks share one
 * non-cancelable progressDialog created in onCreate.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.AdapterNotificationList;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.NotificationT2C;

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

public class ActivityNotificationsList extends AppCompatActivity {
    ListView list_notif;
    FontTextView txt_NoNotificationFound;
    NotificationT2C notificationT2C;
    /**
     * Handed to AdapterNotificationList, so tapped positions index straight into it;
     * GetProfileNotifications empties it before each load.
     */
    ArrayList<NotificationT2C> mArrayList = new ArrayList<>();
    AdapterNotificationList adapterNotification;
    NetworkManager network;
    ProgressDialog progressDialog;
    /**
     * Passes the tapped id to SetNotificationread: it is set before execute() because
     * doInBackground reads it on the worker thread.
     */
    String notificationid = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notifications_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Notifications");

        list_notif = (ListView) findViewById(R.id.list_notif);
        txt_NoNotificationFound = (FontTextView) findViewById(R.id.txt_NoNotificationFound);

        list_notif.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position indexes mArrayList, the same list the adapter was built
                // from.
                String MessageSerialNumber = mArrayList.get(i).getMessageSerialNumber();
                notificationid = mArrayList.get(i).getNotificationId();
                // Marking as read runs in the background while the comments screen opens; its
                // result only closes the dialog, and the rows are fetched again when onResume runs
                // on return.
                new SetNotificationread().execute();

                Intent goToTrackStatusComments = new Intent(ActivityNotificationsList.this,
                        ActivityTrackStatusComments.class);
                // Only the serial number is passed, under "CaseNo", where
                // ActivityNotificationScreen passes a whole TrackStatus bundle.
                goToTrackStatusComments.putExtra("CaseNo", MessageSerialNumber);
                startActivity(goToTrackStatusComments);
            }
        });

        // Built in onCreate so it exists before onResume starts the first task, whose onPreExecute
        // shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Loading in onResume rather than onCreate fetches again every time the screen comes back
        // to the front, for example after the comments screen closes.
        network = new NetworkManager(this);
        if (network.isConnectedToInternet()) {
            new GetProfileNotifications().execute();
        } else {
            // With no connection nothing is requested, and the views keep whatever the previous
            // load left.
            Toast.makeText(ActivityNotificationsList.this, "No internet connection!!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate; it just closes this screen.
        if (id == android.R.id.home) {
            finish();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    public class GetProfileNotifications extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "", notificationCount;

        @Override
        protected void onPreExecute() {
            // Emptied before each load so that a reload on resume does not add a second copy of
            // the rows.
            if (mArrayList != null && mArrayList.size() != 0) {
                mArrayList.clear();
            }
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Only the device id identifies the user in this request.
            String urlParameters = "Action=getprofilenotification&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id;
            System.out.println("Action=getprofilenotification urlParameters==   " + urlParameters);

            HttpURLConnection con = null;
            try {
                URL object = new URL(url);
                con = (HttpURLConnection) object.openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                DataOutputStream dataOut = new DataOutputStream(con.getOutputStream());
                dataOut.writeBytes(urlParameters);
                dataOut.flush();
                dataOut.close();

                // Non-200 responses and exceptions leave getStatus as "", which onPostExecute
                // reports as a load failure.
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
                    String response = sb.toString();
                    System.out.println("Action=getprofilenotification Response ==" + response);

                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // getStatus is never null here: it starts as "" and getString either returns a
                // string or throws.
                if (getStatus.equals("true")) {
                    // A missing "count" or "dtData" throws JSONException, jumping to the outer
                    // catch, which only cancels the dialog and leaves the views as they were.
                    notificationCount = jsonObject.getString("count");
                    JSONObject jObjdtData = jsonObject.getJSONObject("dtData");
                    jsonArray = jObjdtData.getJSONArray("dtNotification");
                    // When dtNotification is empty, the "no notifications" text is shown and the
                    // list is hidden.
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // Every key read below except profileImageModifiedOn is required;
                                // a row lacking one throws and is skipped by the inner catch, and
                                // the other rows still load.
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                String NotificationId = jObj.getString("NotificationId");
                                String BusinessId = jObj.getString("BusinessId");
                                String AddedBy = jObj.getString("AddedBy");
                                String ProfileId = jObj.getString("ProfileId");
                                String PostMessageId = jObj.getString("PostMessageId");
                                String PostMessageReplyId = jObj.getString("PostMessageReplyId");
                                String ReplyProfileType = jObj.getString("ReplyProfileType");
                                String NotificationText = jObj.getString("NotificationText");
                                String NotificationType = jObj.getString("NotificationType");
                                String isRead = jObj.getString("isRead");
                                String NotificationDate = jObj.getString("NotificationDate");
                                String HasAudio = jObj.getString("HasAudio");
                                String AudioFilePath = jObj.getString("AudioFilePath");

                                String AddedByName = jObj.getString("AddedByName");
                                String MobileNo = jObj.getString("MobileNo");
                                String profileImage = jObj.getString("profileImage");
                                // The one optional field, left as "" when the key is absent.
                                String profileImageModifiedOn = "";
                                if (jObj.has("profileImageModifiedOn")) {
                                    profileImageModifiedOn = jObj.getString("profileImageModifiedOn");
                                }

                                String BusinessName = jObj.getString("BusinessName");
                                String MessageSerialNumber = jObj.getString("MessageSerialNumber");
                                String TotalReplyCount = jObj.getString("TotalReplyCount");

                                // Positional order differs from read order: profileImage and its
                                // modified date come before AddedByName, and HasAudio and
                                // AudioFilePath come after MessageSerialNumber.
                                notificationT2C = new NotificationT2C(NotificationId, BusinessId,
                                        AddedBy, ProfileId, PostMessageId, PostMessageReplyId,
                                        ReplyProfileType, NotificationText, NotificationType,
                                        isRead, NotificationDate, profileImage, profileImageModifiedOn,
                                        AddedByName, BusinessName, MessageSerialNumber, HasAudio,
                                        AudioFilePath, TotalReplyCount);
                                mArrayList.add(notificationT2C);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Rows may all have been skipped by the inner catch, so the list shows
                        // only if one survived; for example, three rows that each lack
                        // BusinessName leave size 0 and show the empty-state text.
                        if (mArrayList.size() > 0) {
                            txt_NoNotificationFound.setVisibility(View.GONE);
                            list_notif.setVisibility(View.VISIBLE);
                            // A new adapter over the refilled list is built on each load instead
                            // of refreshing the old one.
                            adapterNotification = new AdapterNotificationList(mArrayList, ActivityNotificationsList.this);
                            list_notif.setAdapter(adapterNotification);
                        } else {
                            txt_NoNotificationFound.setVisibility(View.VISIBLE);
                            list_notif.setVisibility(View.GONE);
                        }
                    } else {
                        txt_NoNotificationFound.setVisibility(View.VISIBLE);
                        list_notif.setVisibility(View.GONE);
                    }

                    progressDialog.cancel();
                } else {
                    // The failure path hides the list but does not show the empty-state text; a
                    // toast reports the failure instead.
                    list_notif.setVisibility(View.GONE);
                    Toast.makeText(ActivityNotificationsList.this, "Unable to load notifications", Toast.LENGTH_LONG).show();
                    progressDialog.cancel();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.cancel();
            }

        }
    }

    /**
     * Tells the server that the one notification held in notificationid has been read; the reply
     * does not change the list.
     */
    public class SetNotificationread extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";

        @Override
        protected void onPreExecute() {

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Constant.organizationID is not assigned in this activity, so the request sends its
            // current static value.
            String urlParameters = "Action=setnotificationasread&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&OrganizationId=" + Constant.organizationID + "&NotificationId=" + notificationid;
            System.out.println("urlParameters==   " + urlParameters);

            HttpURLConnection con = null;
            try {
                URL object = new URL(url);
                con = (HttpURLConnection) object.openConnection();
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
                    String response = sb.toString();
                    System.out.println("Response get Org tags==" + response);

                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Both branches only cancel the dialog; a status other than "true", or a failed
                // request, shows the user no message.
                if (getStatus.equals("true")) {

                    progressDialog.cancel();
                } else {
                    progressDialog.cancel();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                progressDialog.cancel();
            }

        }
    }
}
