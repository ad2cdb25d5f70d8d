/*
 * Shows the jobs this device has posted, fetched in one request, and lets the user tap a row to
 * open its details screen. onCreate sets up the action bar and list, then starts GetJobPostedByMe
 * only when NetworkManager reports a connection. The task's background step POSTs the postedjobs
 * action and keeps the parsed JSON. Its UI-thread step turns each row of data.dtData into a
 * JobsPostedByMe in arrayList and attaches an adapter over that same list. The click handler looks
 * rows up in arrayList by position, so it relies on the adapter being built from arrayList in the
 * same order.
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
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.AdapterJobsPostedByMeList;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.JobsPostedByMe;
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

public class ActivityJobPostedByMeList extends AppCompatActivity {

    NetworkManager networkManager;
    LabelText labelText;
    /**
     * Backs both the adapter and the click handler. It starts empty for each activity instance and
     * is filled only in onPostExecute, so a tapped position maps straight to a parsed row.
     */
    ArrayList<JobsPostedByMe> arrayList = new ArrayList<>();
    ListView list;
    TextView tv_nodata;

    private ProgressDialog progressDialog;
    AdapterJobsPostedByMeList adapterJobsPostedByMeList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jobpostedbyme_list);

        labelText = new LabelText(this);
        networkManager = new NetworkManager(this);

        getSupportActionBar().setTitle(labelText.getLabel("#JobsPostedByMe#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list = (ListView) findViewById(R.id.list);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);

        // position indexes arrayList directly. This works because the list view's adapter wraps
        // arrayList itself and nothing reorders it after parsing.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Intent i = new Intent(ActivityJobPostedByMeList.this, ActivityJobPostedByMeDetails.class);
                i.putExtra("jobsPostedByMe", arrayList.get(position));
                startActivity(i);

            }
        });

        // Without a connection only a toast is shown: no request runs, arrayList stays empty and
        // tv_nodata keeps the visibility set in the layout.
        if (networkManager.isConnectedToInternet()) {
            new GetJobPostedByMe().execute();
        } else {
            Toast.makeText(this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up/home closes the screen, but the call still falls through to the superclass, whose
        // result is returned for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Work is split across threads: doInBackground stores the parsed response in jsonObject and
     * the status text in getStatus, and onPostExecute reads them on the UI thread to fill the
     * list. getStatus keeps its empty starting value on any failure, and then onPostExecute does
     * nothing.
     */
    public class GetJobPostedByMe extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            // Form-encoded body asking for page 1 with up to 1000 items, so a single request has
            // to cover the whole list; no later page is requested.
            String urlParameters = "Action=postedjobs&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&PageNo=1&ItemPerPage=1000";
            System.out.println("getSkills urlParameters = " + urlParameters);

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
                // Any other response code skips reading and parsing, which leaves getStatus empty.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    try {
                        // readLine drops the line breaks, so the whole response is joined into one
                        // string before it is parsed as JSON.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("getSkills Response == " + jsonString);

                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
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

            // Rows are parsed only when the server's status field is exactly the string "true".
            if (getStatus() != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject.getJSONObject("data");
                        JSONArray jsonArraySkills = data.getJSONArray("dtData");

                        // Each element is re-parsed from its text into its own JSONObject.
                        // getString throws on a missing key, and that exception jumps to the outer
                        // catch. Rows added before it stay in arrayList, but no adapter is
                        // attached and tv_nodata is not updated.
                        for (int i = 0; i < jsonArraySkills.length(); i++) {
                            JSONObject jObj = new JSONObject(jsonArraySkills.get(i).toString());

                            String RowNum = jObj.getString("RowNum");
                            String JobPostId = jObj.getString("JobPostId");
                            String JobDescription = jObj.getString("JobDescription");
                            String JobTitle = jObj.getString("JobTitle");
                            String CompanyName = jObj.getString("CompanyName");
                            String ContactNo = jObj.getString("ContactNo");
                            String eMailAddress = jObj.getString("eMailAddress");
                            String Website = jObj.getString("Website");
                            String CountryId = jObj.getString("CountryId");
                            String CountryName = jObj.getString("CountryName");
                            String StateId = jObj.getString("StateId");
                            String StateName = jObj.getString("StateName");
                            String CityId = jObj.getString("CityId");
                            String CityName = jObj.getString("CityName");
                            String PinZip = jObj.getString("PinZip");
                            String Address1 = jObj.getString("Address1");
                            String Address2 = jObj.getString("Address2");
                            String AreaId = jObj.getString("AreaId");
                            String AreaName = jObj.getString("AreaName");
                            String PostedDate = jObj.getString("PostedDate");
                            String TagName = jObj.getString("TagName");

                            // The 21 arguments are positional, so adding or moving a field means
                            // keeping this call in the JobsPostedByMe constructor's parameter
                            // order.
                            JobsPostedByMe jobsPostedByMe = new JobsPostedByMe(RowNum, JobPostId, JobDescription, JobTitle, CompanyName, ContactNo, eMailAddress, Website, CountryId, CountryName,
                                    StateId, StateName, CityId, CityName, PinZip, Address1, Address2, AreaId, AreaName, PostedDate, TagName);
                            arrayList.add(jobsPostedByMe);
                        }

                        // The adapter is created over arrayList itself, which the click handler's
                        // position lookup depends on.
                        adapterJobsPostedByMeList = new AdapterJobsPostedByMeList(arrayList, ActivityJobPostedByMeList.this);
                        list.setAdapter(adapterJobsPostedByMeList);

                        // An empty dtData array still attaches an adapter, and the no-data text is
                        // shown instead of a blank list.
                        if (arrayList.size() == 0) {
                            tv_nodata.setVisibility(View.VISIBLE);
                        } else {
                            tv_nodata.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
