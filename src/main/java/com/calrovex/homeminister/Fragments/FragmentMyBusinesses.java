/*
 * Fetches a list of businesses from a server and shows them in a list. Tapping a row opens
 * ActivityBusinessName with that business as an extra. onCreateView sets up the views and starts
 * GETMyBusiness if the device is online. That task clears the shared arrmybusiness list, posts the
 * request off the UI thread and reads the top-level status. Then, on the UI thread, it turns each
 * dtData element into a MyBusinesses item and swaps between the list and a no-result message.
 * onResume reloads when a static flag on ActivityBusinessName is set, and the BACK key and menu
 * items move to other screens.
 */
package com.calrovex.homeminister.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calrovex.homeminister.ActivityBusinessName;
import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.adapter.AdapterMyBusinesses;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.MyBusinesses;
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

/**
 * arrmybusiness is shared by the fragment and its task. The task fills it, the adapter is built on
 * it, and the row click listener reads it by position, so its order must match the rows shown.
 */
public class FragmentMyBusinesses extends Fragment {
    View view;
    ListView listbusiness;
    ArrayList<MyBusinesses> arrmybusiness = new ArrayList<MyBusinesses>();
    MyBusinesses myBusinesses;
    AdapterMyBusinesses adapterMyBusinesses;
    ProgressDialog progressDialog;
    FontTextView txt_noresult;
    LabelText labelText;
    private NetworkManager network;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, Android never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container, so it is not added twice.
        view = inflater.inflate(R.layout.fragment_mybusinesses, container, false);
        // labelText must exist before initUI, because initUI reads the no-result text through it.
        labelText = new LabelText(getActivity());
        // initUI looks up views inside the freshly inflated view, so it must run after the inflate
        // above and before the listeners below use listbusiness.
        initUI();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#MyBusiness#"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        //GET MY BUSINESS API CALL
        network = new NetworkManager(getActivity());
        // With no connection, no task runs and arrmybusiness stays empty. The list keeps whatever
        // visibility the layout gives it until a later load.
        if(network.isConnectedToInternet()){
            new GETMyBusiness().execute();
        } else {
            Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
        }
        listbusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityBusinessName.class);
                // position indexes arrmybusiness directly. This holds because the adapter is built
                // on that same list in the order the task added items.
                intent.putExtra("myBusiness", arrmybusiness.get(position));
                startActivity(intent);
            }
        });

        //ON BACK PRESSED
        view.setFocusableInTouchMode(true);
        // The view must be focusable and focused for the key listener below to receive BACK.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    // The home fragment replaces this one in container_body. No addToBackStack
                    // call is made here, so this screen is not pushed onto the back stack.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment fragment = new Fragment_Home_Minister_Home();
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();
                    // onKey is called for both ACTION_DOWN and ACTION_UP of BACK, so this
                    // replacement runs only on ACTION_UP. Returning true keeps the activity from also
                    // handling BACK.
                    return true;
                }
                // Keys other than BACK return false, so normal handling goes on.
                return false;
            }
        });
        return view;
    }

    /**
     * Finds the list and no-result views and prepares the progress dialog. It depends on view and
     * labelText already being set.
     */
    void initUI(){
        listbusiness = (ListView) view.findViewById(R.id.listbusiness);
        txt_noresult = (FontTextView)view.findViewById(R.id.txt_noresult);
        txt_noresult.setText(labelText.getLabel("#NoResultFound#"));
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait..");
        // The dialog cannot be closed by the user. It goes away only through the cancel call at
        // the end of onPostExecute.
        progressDialog.setCancelable(false);
    }

    //MY BUSINESSES
    public class GETMyBusiness extends AsyncTask<Void, Void, Void>{
        /**
         * These fields belong to the task, not to one list item, so they carry over from one array
         * element to the next. Keys read with an else branch reset to "" when absent. The other
         * optional keys are reset to "" before each element reads them.
         */
        String getStatus="";
        /**
         * doInBackground sets jsonObject and getStatus, and onPostExecute reads them once the
         * background step has returned. data and jsonArray are set only on the UI thread.
         */
        JSONObject jsonObject, data=null;
        JSONArray jsonArray;
        String AreaId = "", AreaName = "", BusinessAddress = "", BusinessId = "", BusinessName = "", BusinessStatus = "", BusinessTypeId = "", CityId = "";
        String CityName = "", ContactNo1 = "", ContactNo2 = "", CountryId = "", CountryName = "", CreatedBy = "", CreatedByName = "", CreatedDate = "";
        String DefaultImageId = "", Email = "", landmark = "", Latitude = "", Longitude = "", MobileMidImageName = "", OriginalImageName = "", Owner = "";
        String PhotoCount = "", Pincode = "", StateId = "", StateName = "", ThumbImageName = "", UpdatedBy = "", UpdatedByName = "", WebMidImageName = "", Website = "", BusinessImages = "", BusinessTags="", SubscriptionEndDate="", isFreeMember="";
        String isPaid="",AvgRating="", RatingCount="", TotalRates="", BusinessSerialNumber="", ThumbUpCount="", ThumbDownCount="", isAdmin="", isOwner="";
        String PaymentOption="", BusinessCategoryId="", OtherLink1 = "", OtherLink2 = "", BusinessCategoryName = "", GSTNO = "";
        String DistrictId="", DistrictName="", TalukaId="", TalukaName="", ProductCount = "", VisitCount = "", isShortlisted="", RequestACallId = "";
        @Override
        protected void onPreExecute() {
            progressDialog.show();
            // Clearing on the UI thread before the request means a reload from onResume replaces
            // the old items rather than appending to them.
            if(arrmybusiness != null){
                arrmybusiness.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request is a form-style POST body of action, WSParam and DeviceId, built from
            // values in Constant.
            String url = Constant.newUrl;
            String urlParameters = "Action=mybusinesses&WSParam="+Constant.WsParam+"&DeviceId="+Constant.device_id;
            System.out.println("Action=mybusinesslist urlParameters = Action=mybusinesses");
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                // Output must be enabled before getOutputStream can be used to write the POST
                // body.
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // Only HTTP 200 is read. Any other code leaves getStatus at "" and onPostExecute
                // only closes the dialog.
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // readLine drops line breaks. The lines are joined without separators, which
                    // still gives a parsable JSON string.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();

                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=mybusinesslist Response == " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // A missing "status" key throws JSONException. That exception is caught below,
                    // so getStatus keeps its "" and no list update happens.
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // disconnect runs in finally, so the connection is released on success and after
                // either caught exception.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
            // No result is returned. The outcome travels to onPostExecute through the task's
            // fields.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only a non-empty status goes on. The string compare on the next line then picks the
            // success path, and any other value just closes the dialog.
            if(getStatus() != null && !getStatus.equals("")) {
                try {
                    if (getStatus.equals("true")) {
                        // A missing data object or dtData array throws JSONException, caught by
                        // the outer handler. The list then stays as cleared in onPreExecute.
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        // Each element is parsed in its own try. For example, if dtData holds
                        // three elements and the second lacks "Email", getString throws, continue
                        // skips it, and two items are added.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = null;
                            try {
                                // Each element is turned back into text and parsed again. A
                                // non-object element throws here and is skipped.
                                jObj = new JSONObject(jsonArray.get(i).toString());
                                // Each key read with plain getString down to ThumbUpCount is
                                // required. One missing key skips the whole element.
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
                                // SubscriptionEndDate is optional, while isFreeMember, read next,
                                // is required even though it comes after an optional key.
                                if(jObj.has("SubscriptionEndDate")) {
                                    SubscriptionEndDate = jObj.getString("SubscriptionEndDate");
                                } else {
                                    SubscriptionEndDate = "";
                                }
                                isFreeMember = jObj.getString("isFreeMember");
                                if(jObj.has("BusinessImages")) {
                                    BusinessImages = jObj.getString("BusinessImages");
                                } else {
                                    BusinessImages = "";
                                }
                                if(jObj.has("BusinessTags")) {
                                    BusinessTags = jObj.getString("BusinessTags");
                                } else {
                                    BusinessTags = "";
                                }

                                if(jObj.has("isAdmin")) {
                                    isAdmin = jObj.getString("isAdmin");
                                } else {
                                    isAdmin = "";
                                }
                                if(jObj.has("isOwner")) {
                                    isOwner = jObj.getString("isOwner");
                                } else {
                                    isOwner = "";
                                }
                                if(jObj.has("PaymentOption")) {
                                    PaymentOption = jObj.getString("PaymentOption");
                                } else {
                                    PaymentOption = "";
                                }
                                if(jObj.has("BusinessCategoryId")) {
                                    BusinessCategoryId = jObj.getString("BusinessCategoryId");
                                } else {
                                    BusinessCategoryId = "";
                                }
                                // These optional keys have no else branch, so they are reset to
                                // "" first.
                                OtherLink1 = OtherLink2 = GSTNO = BusinessCategoryName = DistrictId = DistrictName = TalukaId = TalukaName = ProductCount = VisitCount = isShortlisted = RequestACallId = "";
                                if(jObj.has("OtherLink1")){
                                    OtherLink1 = jObj.getString("OtherLink1");
                                }
                                if(jObj.has("OtherLink2")){
                                    OtherLink2 = jObj.getString("OtherLink2");
                                }
                                if(jObj.has("GSTNO")){
                                    GSTNO = jObj.getString("GSTNO");
                                }
                                if(jObj.has("BusinessCategoryName")){
                                    BusinessCategoryName = jObj.getString("BusinessCategoryName");
                                }
                                // The district and sub-district keys are stored in the DistrictId,
                                // DistrictName, TalukaId and TalukaName fields, so the JSON key
                                // names differ from the field names here.
                                if(jObj.has("DistrictCountyId")){
                                    DistrictId = jObj.getString("DistrictCountyId");
                                }
                                if(jObj.has("DistrictCountyName")){
                                    DistrictName = jObj.getString("DistrictCountyName");
                                }
                                if(jObj.has("SubDistrictCountyId")){
                                    TalukaId = jObj.getString("SubDistrictCountyId");
                                }
                                if(jObj.has("SubDistrictCountyName")){
                                    TalukaName = jObj.getString("SubDistrictCountyName");
                                }
                                if(jObj.has("ProductCount")){
                                    ProductCount = jObj.getString("ProductCount");
                                }
                                if(jObj.has("VisitCount")){
                                    VisitCount = jObj.getString("VisitCount");
                                }
                                if(jObj.has("isShortlisted")){
                                    isShortlisted = jObj.getString("isShortlisted");
                                }
                                if(jObj.has("RequestACallId")){
                                    RequestACallId = jObj.getString("RequestACallId");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }
                            // This runs only when the element parsed without error. An element
                            // missing a required key is skipped.
                            // The first four arguments are always empty strings.
                            myBusinesses = new MyBusinesses("", "", "", "", AreaId, AreaName, BusinessAddress, BusinessId, BusinessName, BusinessStatus, BusinessTypeId, CityId, CityName, ContactNo1, ContactNo2, CountryId, CountryName,
                                    CreatedBy, CreatedByName, CreatedDate, DefaultImageId, Email, landmark, Latitude, Longitude, MobileMidImageName, OriginalImageName, Owner, PhotoCount, Pincode,
                                    StateId, StateName, ThumbImageName, UpdatedBy, UpdatedByName, WebMidImageName, Website, BusinessImages, BusinessTags, isPaid, SubscriptionEndDate, isFreeMember,
                                    AvgRating, RatingCount, TotalRates, BusinessSerialNumber, ThumbUpCount, ThumbDownCount, isAdmin, isOwner, PaymentOption, BusinessCategoryId, OtherLink1, OtherLink2, BusinessCategoryName,
                                    GSTNO, DistrictId, DistrictName, TalukaId, TalukaName, ProductCount, VisitCount, isShortlisted, RequestACallId);
                            // Items are appended in dtData order, minus skipped elements, which is
                            // the order the rows and the click listener use.
                            arrmybusiness.add(myBusinesses);
                        }
                        // The task can finish after the fragment is detached. In that case
                        // getFragmentManager and getActivity may be unusable, so the UI update is
                        // skipped, although items were still added to arrmybusiness.
                        if (isAdded()) {
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            // A fresh transaction is begun and handed to the adapter without being
                            // committed here. The adapter is built again on every successful load.
                            adapterMyBusinesses = new AdapterMyBusinesses(arrmybusiness, getActivity(), ft);
                            listbusiness.setAdapter(adapterMyBusinesses);
                            // With zero items, for example when every element was skipped, only
                            // the no-result text shows. Otherwise only the list shows.
                            if (arrmybusiness.size() == 0) {
                                txt_noresult.setVisibility(View.VISIBLE);
                                listbusiness.setVisibility(View.GONE);
                            } else {
                                txt_noresult.setVisibility(View.GONE);
                                listbusiness.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This runs outside the status check, so the dialog closes after success, a non-true
            // status, a non-200 reply or any caught exception.
            progressDialog.cancel();
        }
    }

    /**
     * The flag is static on ActivityBusinessName and is checked when this fragment resumes, for
     * example after returning from the detail screen.
     */
    @Override
    public void onResume(){
        super.onResume();
        System.out.println("FragmentMYBusiness onResume");
        if(ActivityBusinessName.BUSINESS_DELETED){
            System.out.println("FragmentMYBusiness onResume BUSINESS_DELETED = "+ActivityBusinessName.BUSINESS_DELETED);
            // The flag is reset before the reload starts, so a later resume does not reload again
            // unless the flag is set anew. network is already set, because onCreateView runs
            // before onResume.
            ActivityBusinessName.BUSINESS_DELETED = false;
            if(network.isConnectedToInternet()){
                new GETMyBusiness().execute();
            } else {
                Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
            }
        }
    }

        /**
         * The menu comes from menu_home, with item_register forced visible. Other items keep the
         * visibility set in the menu resource.
         */
        @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        menu.findItem(R.id.item_register).setVisible(true);
            super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both cases cast the host activity to MainActivityNavigationHomeMinister, so hosting this
        // fragment in another activity would throw ClassCastException when either item is picked.
        // Each call passes an index and a label key.
        switch (item.getItemId()) {
        case R.id.item_home:
            ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(0, "#Home#");
            break;
        case R.id.item_register:
            ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(1,"#RegisterBusiness#");
        break;
    }
        // The return value comes from the superclass in every case, not from whether an item
        // matched above.
        return super.onOptionsItemSelected(item);
}



}
