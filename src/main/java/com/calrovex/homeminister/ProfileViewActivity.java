/*
 * Shows another user's profile: their name, contact number and photo, plus a list of the
 * businesses linked to that profile, all fetched from the server in one request. onCreate reads
 * the profile id from the launching intent, sets the screen's label texts, and only when a
 * connection exists shows a non-cancelable progress dialog and starts the getMyBusinesses task.
 * The task's background step posts the request and keeps the parsed JSON and its status in task
 * fields; onPostExecute, on the UI thread, closes the dialog, fills the header views, builds the
 * business list and binds it to the ListView. The profileId field is shared by the request and the
 * questions and answers links, and arrmybusiness is shared by the adapter and the item click
 * handler.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.AdapterProfileBusiness;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NetworkManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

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

/**
 * Holds the view references and screen state that onCreate, the background task and the click
 * listeners all read, so each field is set in onCreate before the task or any listener can use it.
 */
public class ProfileViewActivity extends AppCompatActivity {

    ListView lvBusiness;
    MyBusinesses myBusinesses;
    AdapterProfileBusiness adapterProfileBusiness;
    /**
     * Filled only in onPostExecute and handed to the adapter as the same list, so a ListView
     * position is also an index into it; the item click handler relies on that match.
     */
    ArrayList<MyBusinesses> arrmybusiness = new ArrayList<MyBusinesses>();
    TextView tvName, tvContactNo;
    ImageView ivProfile;
    /**
     * Stays null when the intent has no extras or no "ProfileId" key; string concatenation then
     * puts the text "null" into the request body and the link extras.
     */
    String profileId;
    ProgressDialog progressDialog;
    NetworkManager networkManager;
    LabelText labelText;
    /**
     * txt_noresult replaces the list when no business record could be built; the other three are
     * tappable captions whose text comes from LabelText.
     */
    TextView txt_noresult,
            tv_questions, tv_answers, tv_businesses;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profileview);
        // LabelText has to exist before the action bar title and the caption texts below, which
        // all come from getLabel.
        labelText = new LabelText(ProfileViewActivity.this);
        progressDialog = new ProgressDialog(ProfileViewActivity.this);

        // The up arrow sends android.R.id.home to onOptionsItemSelected, which closes this screen.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(labelText.getLabel("#Profile#"));
        getSupportActionBar().show();
        networkManager = new NetworkManager(ProfileViewActivity.this);
        lvBusiness = (ListView) findViewById(R.id.lv_businessess);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvContactNo = (TextView) findViewById(R.id.tv_contactno);
        ivProfile = (ImageView) findViewById(R.id.iv_profile);
        txt_noresult = (TextView) findViewById(R.id.txt_noresult);
        tv_questions = (TextView) findViewById(R.id.tv_questions);
        tv_answers = (TextView) findViewById(R.id.tv_answers);
        tv_businesses = (TextView) findViewById(R.id.tv_businesses);
        txt_noresult.setText(labelText.getLabel("#NoResultFound#"));
        tv_questions.setText(labelText.getLabel("#Questions#"));
        tv_answers.setText(labelText.getLabel("#Answers#"));
        tv_businesses.setText(labelText.getLabel("#Business#"));

        // Bundle.getString returns null for a missing key, so the profileId field is also null
        // when extras exist but carry no "ProfileId".
        if (getIntent().getExtras() != null) {
            profileId = getIntent().getExtras().getString("ProfileId");
        }

        System.out.println("Profile ID :" + profileId);

        // Without a connection no request is sent and the dialog is never shown, so the list and
        // the empty view keep their layout defaults.
        if (networkManager.isConnectedToInternet()) {
            progressDialog.show();
            progressDialog.setMessage("Please wait");
            // Because the dialog cannot be cancelled, the user is blocked until onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            // execute runs doInBackground off the UI thread; onPostExecute then runs back on the
            // UI thread, where touching views is allowed.
            new getMyBusinesses().execute();
        } else {
            Toast.makeText(ProfileViewActivity.this, "No internet connection", Toast.LENGTH_LONG).show();
        }

        // Both links pass the id under the key "profileId", starting with a lower-case p, unlike
        // the "ProfileId" key this screen reads, so the receiving screens must use that spelling.
        tv_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileViewActivity.this, ActivityProfileQuestions.class);
                intent.putExtra("profileId", profileId);
                startActivity(intent);
            }
        });
        tv_answers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileViewActivity.this, ActivityProfileAnswers.class);
                intent.putExtra("profileId", profileId);
                startActivity(intent);
            }
        });
    }


    /**
     * The home item just finishes this activity and returns to the caller; every other item goes
     * to the superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Carries the raw response and its status from the background step to the UI step, and reuses
     * one set of string fields as scratch space for each business record during parsing.
     */
    private class getMyBusinesses extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as "" so onPostExecute skips all parsing when the request fails, returns a
         * non-200 code, or the response has no readable status.
         */
        String getStatus = "";
        JSONObject jsonObject, data = null;
        JSONArray jsonArray, jsonArrayProfile;
        /**
         * Reused for every record in the loop: required keys overwrite them or throw, and each
         * optional key is reset to "" when absent, so a value from the previous business cannot
         * leak into the next one.
         */
        String BusinessId = "", BusinessName = "", ContactNo1 = "",
                ContactNo2 = "", Email = "", BusinessTypeId = "", StateId = "",
                StateName = "", CityId = "", CityName = "", AreaId = "", AreaName = "",
                BusinessAddress = "", Pincode = "", landmark = "", Latitude = "",
                Longitude = "", CreatedDate = "", CreatedBy = "",
                CreatedByName = "", UpdatedBy = "", UpdatedByName = "", Owner = "",
                PhotoCount = "", Website = "", DefaultImageId = "", ThumbImageName = "",
                OriginalImageName = "", MobileMidImageName = "", WebMidImageName = "",
                BusinessStatus = "", CountryId = "", CountryName = "", BusinessImages = "",
                BusinessTags = "", SubscriptionEndDate = "", isFreeMember = "", isPaid = "",
                AvgRating = "", RatingCount = "", TotalRates = "", BusinessSerialNumber = "",
                ThumbUpCount = "", ThumbDownCount = "", isAdmin = "", isOwner = "", PaymentOption = "",
                BusinessCategoryId = "", OtherLink1 = "", OtherLink2 = "", BusinessCategoryName = "",
                GSTNO = "", DistrictId = "", DistrictName = "", TalukaId = "", TalukaName = "",
                ProductCount = "", VisitCount = "", isShortlisted = "", RequestACallId = "", ProfileId = "",
                profileImage = "", FirstName = "", LastName = "", MobileNo = "";


        @Override
        protected void onPreExecute() {

        }

        /**
         * Sends one POST and keeps only the parsed response and its status; all view work is left
         * to onPostExecute because this method runs off the UI thread.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            String url = Constant.newUrl;

            // The body is a string of key=value pairs joined by &, with profileId inserted as it
            // stands and no encoding applied.
            String urlParameters = "Action=" + "profilebusinesses" + "&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&ProfileId=" + profileId;

            System.out.println("Action=Profilemybusinesslist urlParameters = " + urlParameters);
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection)
                        objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                // setDoOutput(true) is needed before getOutputStream can be used to send the
                // request body.
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // getResponseCode waits for the server; for any code other than 200, jsonObject
                // stays null and getStatus stays "", so onPostExecute does nothing but dismiss the
                // dialog.
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    try {
                        // readLine removes line breaks and the lines are joined with no separator,
                        // which leaves JSON content intact because line breaks in JSON only
                        // separate tokens.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=Profilemybusinesslist Response == " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // Only the status string is read here; the "data" object is taken apart later
                    // on the UI thread from the same jsonObject.
                    getStatus = jsonObject.getString("status");

                }
            } catch (final IOException ae) {
                ae.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // disconnect sits in finally so the connection is released on success, on a
                // non-200 response and on every caught exception.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
            return null;
        }


        /**
         * Turns the stored response into views: the profile header first, then the business
         * records, then the adapter and the empty or list visibility.
         */
        @Override
        protected void onPostExecute(Void result) {
            String imgPath = "";
            String Name = "";
            // Dismiss on every outcome so a failed request doesn't leave the non-cancelable dialog up
            progressDialog.dismiss();
            // Any status other than the exact string "true", including the default "", skips
            // parsing, so the list and the empty view are left untouched.
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        // If "data", "dtData" or "dtProfileData" is missing, getJSONObject or
                        // getJSONArray throws, and the outer catch drops the whole parse.
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        jsonArrayProfile = data.getJSONArray("dtProfileData");

                        // Every profile entry overwrites the header views and the Name, imgPath
                        // and profile fields, so with two entries the second one is what appears
                        // on screen and in every business record.
                        for (int i = 0; i < jsonArrayProfile.length(); i++) {
                            try {
                                JSONObject jObj = new JSONObject(jsonArrayProfile.get(i).toString());

                                ProfileId = jObj.getString("ProfileId");
                                FirstName = jObj.getString("FirstName");
                                LastName = jObj.getString("LastName");
                                MobileNo = jObj.getString("MobileNo");
                                profileImage = jObj.getString("profileImage");

                                // For FirstName "A" and LastName "B" the header shows "A B".
                                Name = FirstName + " " + LastName;
                                tvName.setText(Name);
                                tvContactNo.setText(MobileNo);

                                // The image URL is Constant.ProfileImage, then "/Profile_Images/",
                                // then the file name from the response.
                                imgPath = Constant.ProfileImage + "/Profile_Images/" + profileImage;
                                System.out.println("imgPath== " + imgPath);


                                // Both caches are turned off so the photo is fetched again on
                                // every load, and the same default drawable is used while loading
                                // and on error.
                                Picasso.with(ProfileViewActivity.this)
                                        .load(imgPath)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .networkPolicy(NetworkPolicy.NO_CACHE)
                                        .placeholder(ContextCompat.getDrawable(ProfileViewActivity.this, R.drawable.default_white_profile))
                                        .error(ContextCompat.getDrawable(ProfileViewActivity.this, R.drawable.default_white_profile))
                                        .into(ivProfile);

                            } catch (
                                    Exception e) {
                                // The catch is per entry, so one bad profile entry does not stop
                                // the remaining ones or the business loop.
                                e.printStackTrace();
                            }
                        }


                        // Each dtData element becomes one MyBusinesses; keys read with a plain
                        // getString are required, and a missing one sends control to the catch
                        // below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                AreaId = jObj.getString("AreaId");
                                AreaName = jObj.getString("AreaName");
                                BusinessAddress = jObj.getString("BusinessAddress");
                                BusinessId = jObj.getString("BusinessId");
                                BusinessName = jObj.getString("BusinessName");
                                BusinessStatus = jObj.getString("BusinessStatus");
                                BusinessTypeId = jObj.getString("BusinessTypeId");
                                CityId = jObj.getString("CityId");
                                CityName = jObj.getString("CityName");
                                ContactNo1 = jObj.getString("ContactNo1");
                                ContactNo2 = jObj.getString("ContactNo2");
                                CountryId = jObj.getString("CountryId");
                                CountryName = jObj.getString("CountryName");
                                CreatedBy = jObj.getString("CreatedBy");
                                CreatedByName = jObj.getString("CreatedByName");
                                CreatedDate = jObj.getString("CreatedDate");
                                DefaultImageId = jObj.getString("DefaultImageId");
                                Email = jObj.getString("Email");
                                landmark = jObj.getString("landmark");
                                Latitude = jObj.getString("Latitude");
                                Longitude = jObj.getString("Longitude");
                                MobileMidImageName = jObj.getString("MobileMidImageName");
                                OriginalImageName = jObj.getString("OriginalImageName");
                                Owner = jObj.getString("Owner");
                                PhotoCount = jObj.getString("PhotoCount");
                                Pincode = jObj.getString("Pincode");
                                StateId = jObj.getString("StateId");
                                StateName = jObj.getString("StateName");
                                ThumbImageName = jObj.getString("ThumbImageName");
                                UpdatedBy = jObj.getString("UpdatedBy");
                                UpdatedByName = jObj.getString("UpdatedByName");
                                WebMidImageName = jObj.getString("WebMidImageName");
                                Website = jObj.getString("Website");
                                isPaid = jObj.getString("isPaid");
                                AvgRating = jObj.getString("AvgRating");
                                RatingCount = jObj.getString("RatingCount");
                                TotalRates = jObj.getString("TotalRates");
                                BusinessSerialNumber = jObj.getString("BusinessSerialNumber");
                                ThumbDownCount = jObj.getString("ThumbDownCount");
                                ThumbUpCount = jObj.getString("ThumbUpCount");

                                // From here on, every key checked with has() is optional and falls
                                // back to "", unlike the required keys read above.
                                if (jObj.has("SubscriptionEndDate"))
                                    SubscriptionEndDate = jObj.getString("SubscriptionEndDate");
                                else
                                    SubscriptionEndDate = "";

                                isFreeMember = jObj.getString("isFreeMember");

                                if (jObj.has("BusinessImages"))
                                    BusinessImages = jObj.getString("BusinessImages");
                                else
                                    BusinessImages = "";

                                if (jObj.has("BusinessTags"))
                                    BusinessTags = jObj.getString("BusinessTags");
                                else
                                    BusinessTags = "";

                                if (jObj.has("isAdmin"))
                                    isAdmin = jObj.getString("isAdmin");
                                else
                                    isAdmin = "";

                                if (jObj.has("isOwner"))
                                    isOwner = jObj.getString("isOwner");
                                else
                                    isOwner = "";

                                if (jObj.has("PaymentOption"))
                                    PaymentOption = jObj.getString("PaymentOption");
                                else
                                    PaymentOption = "";

                                if (jObj.has("BusinessCategoryId"))
                                    BusinessCategoryId = jObj.getString("BusinessCategoryId");
                                else
                                    BusinessCategoryId = "";

                                if (jObj.has("OtherLink1"))
                                    OtherLink1 = jObj.getString("OtherLink1");
                                else
                                    OtherLink1 = "";
                                if (jObj.has("OtherLink2"))
                                    OtherLink2 = jObj.getString("OtherLink2");
                                else
                                    OtherLink2 = "";

                                if (jObj.has("GSTNO"))
                                    GSTNO = jObj.getString("GSTNO");
                                else
                                    GSTNO = "";
                                if (jObj.has("BusinessCategoryName"))
                                    BusinessCategoryName = jObj.getString("BusinessCategoryName");
                                else
                                    BusinessCategoryName = "";
                                // The response's DistrictCountyId and SubDistrictCountyId keys,
                                // with their name keys, are stored in the DistrictId,
                                // DistrictName, TalukaId and TalukaName fields.
                                if (jObj.has("DistrictCountyId"))
                                    DistrictId = jObj.getString("DistrictCountyId");
                                else
                                    DistrictId = "";
                                if (jObj.has("DistrictCountyName"))
                                    DistrictName = jObj.getString("DistrictCountyName");
                                else
                                    DistrictName = "";
                                if (jObj.has("SubDistrictCountyId"))
                                    TalukaId = jObj.getString("SubDistrictCountyId");
                                else
                                    TalukaId = "";
                                if (jObj.has("SubDistrictCountyName"))
                                    TalukaName = jObj.getString("SubDistrictCountyName");
                                else
                                    TalukaName = "";
                                if (jObj.has("ProductCount"))
                                    ProductCount = jObj.getString("ProductCount");
                                else
                                    ProductCount = "";
                                if (jObj.has("VisitCount"))
                                    VisitCount = jObj.getString("VisitCount");
                                else
                                    VisitCount = "";
                                if (jObj.has("isShortlisted"))
                                    isShortlisted = jObj.getString("isShortlisted");
                                else
                                    isShortlisted = "";
                                if (jObj.has("RequestACallId"))
                                    RequestACallId = jObj.getString("RequestACallId");
                                else
                                    RequestACallId = "";

                            } catch (
                                    JSONException e) {
                                e.printStackTrace();
                                // continue skips adding the record, so a business with a missing
                                // required key is left out and the list can end up shorter than
                                // dtData; any fields it already overwrote are replaced by the next
                                // record.
                                continue;
                            }

                            // The profile values come from the last profile entry parsed above;
                            // the name is FirstName and LastName joined with no space, so "A" and
                            // "B" gives "AB" here, while the header shows "A B".
                            myBusinesses = new MyBusinesses(ProfileId, FirstName + (LastName), MobileNo, imgPath, AreaId, AreaName, BusinessAddress, BusinessId, BusinessName, BusinessStatus, BusinessTypeId, CityId, CityName, ContactNo1, ContactNo2, CountryId, CountryName, CreatedBy, CreatedByName, CreatedDate, DefaultImageId, Email, landmark, Latitude, Longitude, MobileMidImageName, OriginalImageName, Owner, PhotoCount, Pincode, StateId, StateName, ThumbImageName, UpdatedBy, UpdatedByName, WebMidImageName, Website, BusinessImages, BusinessTags, isPaid, SubscriptionEndDate, isFreeMember, AvgRating, RatingCount, TotalRates, BusinessSerialNumber, ThumbUpCount, ThumbDownCount, isAdmin, isOwner, PaymentOption, BusinessCategoryId, OtherLink1, OtherLink2, BusinessCategoryName, GSTNO, DistrictId, DistrictName, TalukaId, TalukaName, ProductCount, VisitCount, isShortlisted, RequestACallId);
                            arrmybusiness.add(myBusinesses);
                        }

                        // position indexes arrmybusiness directly, which holds because the adapter
                        // is built on that same list.
                        lvBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                System.out.println("View Id :" + position);
                                Intent i = new Intent(ProfileViewActivity.this, ActivityBusinessName.class);
                                // The record travels as an intent extra, so MyBusinesses must be
                                // Serializable or Parcelable for this putExtra call to compile.
                                i.putExtra("myBusiness", arrmybusiness.get(position));
                                // "fromotherprofile" set to "yes" marks the business screen as
                                // opened from someone else's profile.
                                i.putExtra("fromotherprofile", "yes");
                                startActivity(i);
                            }
                        });
                        // The anonymous listener can only capture effectively final locals, and
                        // imgPath and Name are reassigned in the loop, so final copies holding
                        // their last values are captured instead.
                        final String finalImgPath = imgPath;
                        final String finalName = Name;
                        ivProfile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(ProfileViewActivity.this, ProfileViewAct.class);
                                i.putExtra("imgPath", finalImgPath);
                                i.putExtra("name", finalName);
                                startActivity(i);
                            }
                        });
                        // The third argument is the last record built in the loop; it is still
                        // null when no record has ever been added.
                        adapterProfileBusiness = new AdapterProfileBusiness(arrmybusiness, ProfileViewActivity.this, myBusinesses);
                        lvBusiness.setAdapter(adapterProfileBusiness);

                        // The empty message and the list are shown in turn, so exactly one of them
                        // is visible after a successful parse, even when dtData had entries but
                        // each one was skipped.
                        if (arrmybusiness.size() == 0) {
                            txt_noresult.setVisibility(View.VISIBLE);
                            lvBusiness.setVisibility(View.GONE);
                        } else {
                            txt_noresult.setVisibility(View.GONE);
                            lvBusiness.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
