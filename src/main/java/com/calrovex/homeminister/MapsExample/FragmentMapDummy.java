/*
 * Shows business locations on a Google map, either one business handed over in the launching
 * Intent or businesses fetched from the server by a background task. onResume picks the source: a
 * "FromMyBusiness" extra of "true" feeds the serialized business straight to initilizeMap, while
 * no extra starts GETMyBusiness, whose onPostExecute fills myBusinesses and then calls
 * initilizeMap. initilizeMap needs GPS enabled, gets the map once, sets up the location layer
 * through setUpMapIfNeeded and drops one marker for the current myBusinesses. Location permission
 * is requested at runtime, and its answer returns through onRequestPermissionsResult, which
 * re-runs setUpMapIfNeeded on success.
 */
package com.calrovex.homeminister.MapsExample;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.adapter.PlacesAutoCompleteAdapter;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.util.GPSTracker;
import com.calrovex.homeminister.util.MapWrapperLayout;
import com.calrovex.homeminister.util.OnInfoWindowElemTouchListener;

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

/**
 * Activity showing a business location on the map
 */
public class FragmentMapDummy extends AppCompatActivity {
    /**
     * Not read or written by any method shown in this class.
     */
    Marker lastOpened = null;
    private ViewGroup infoWindow;
    private OnInfoWindowElemTouchListener infoButtonListener;
    ImageButton ib;
    /**
     * Acts as a one-shot flag: 1 until the first location fix moves the camera, then 0 so later
     * fixes only move the "You are here!" marker.
     */
    int currentlocationvalue=1;

    private GoogleMap googleMap;
    Marker currentLocMarker;
    TextView tvbusinessname,tv_address,tvcontact,tvemail;
    MarkerOptions marker;
    MyBusinesses myBusinesses;

    private ProgressDialog progressDialog;
    private NetworkManager network;

    /**
     * Starts empty and is set from the Intent in onResume; while it stays empty and no extra is
     * present, onResume fetches businesses from the server, and while it equals "true" the
     * location listener draws no current-position marker.
     */
    String FromMyBusiness="";
    /**
     * Collects every business parsed by GETMyBusiness; nothing in this class clears it, so entries
     * from repeated fetches pile up.
     */
    ArrayList<MyBusinesses> arrBusiness=new ArrayList<MyBusinesses>();
    AutoCompleteTextView searchView;
    /**
     * Filled by AutocompleteGETMyBusiness, which clears it before each request and adds one
     * TagName per result entry.
     */
    ArrayList<String> arr_autocompletebusinessname=new ArrayList<String>();
    ArrayAdapter<String> saerchadapter;
    AutoCompleteTextView autocompleteView;
    LinearLayout ll_parent;
    /**
     * Passed with every permission request and matched in onRequestPermissionsResult, so answers
     * to other requests are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    GPSTracker gps;
    /**
     * Converts density-independent pixels to screen pixels, rounding to the nearest whole pixel by
     * adding 0.5 before the int cast; for example 59 dp at density 1.5 gives 88.5 + 0.5 = 89, and
     * at density 2.0 gives 118 + 0.5 = 118.5, truncated to 118.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Builds the layout, a non-cancelable progress dialog, the network helper, the Up button and
     * the place-search box; the map itself is set up later, from onResume or after the server
     * fetch.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_map_example);
        ll_parent=(LinearLayout)findViewById(R.id.ll_parent);

        progressDialog=new ProgressDialog(FragmentMapDummy.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        network=new NetworkManager(FragmentMapDummy.this);

        // Enables the Up arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        autocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete);
        // The place search box gets its suggestions from PlacesAutoCompleteAdapter; choosing one
        // only shows its text in a Toast and does not move the map.
        autocompleteView.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_item));
        autocompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String str = (String) parent.getItemAtPosition(position);
                Toast.makeText(FragmentMapDummy.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inflates no menu of its own, so only what the superclass adds appears.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The Up arrow closes the activity; the call still falls through to the superclass so other
     * items keep their default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Places the current myBusinesses on the map, so myBusinesses must be set before this runs.
     * All setup happens only while googleMap is still null, which means only the first successful
     * call adds a marker and moves the camera; later calls with GPS enabled do nothing. When GPS
     * tracking is off, the user is sent to the settings alert and the map is not touched.
     */
    private void initilizeMap() {
        // A fresh GPSTracker is built on each call, so the enabled check reflects the current GPS
        // and network state.
        gps = new GPSTracker(FragmentMapDummy.this);

        // check if GPS enabled
        if(gps.getIsGPSTrackingEnabled())
        {
            if (googleMap == null)
            {
                // Reads the GoogleMap from the SupportMapFragment with id map in the layout; this
                // assignment is what makes later calls skip the whole setup block.
                googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                        R.id.map)).getMap();

                // SETTING CUSTOM LAYOUT ON MARKER CLICK
                final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
                // The wrapper layout gets the map and a 59 dp offset converted to pixels by
                // getPixelsFromDp.
                mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));
                // MAP RELATIVE LAYOUT INITIALIZATION
                // We want to reuse the info window for all the markers,
                // so let's create only one class member instance
                this.infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.info_window_layout, null);

                // Looks up the close button and the four text views inside the single inflated
                // info window so they can be reused for every marker.
                ib = (ImageButton) infoWindow.findViewById(R.id.cancelDialog);
                tvbusinessname=(TextView)infoWindow.findViewById(R.id.tvbusinessname);
                tv_address=(TextView)infoWindow.findViewById(R.id.tv_address);
                tvcontact=(TextView)infoWindow.findViewById(R.id.tvcontact);
                tvemail=(TextView)infoWindow.findViewById(R.id.tvemail);
                // Location permission and the my-location listener must be set up before the
                // business marker is added; when permission is missing, this call starts the
                // runtime request.
                setUpMapIfNeeded();

                System.out.println("Address : " + myBusinesses.getBusinessAddress() + " " + myBusinesses.getAreaName() + " " + myBusinesses.getCityName() + " " + myBusinesses.getStateName() + " " + myBusinesses.getCountryName() + " " + myBusinesses.getPincode());
                // Joins the address parts with spaces and puts a hyphen only before the pincode,
                // so parts A, B, C, D, E and pincode P give "A B C D E-P"; this string becomes the
                // marker snippet.
                String address = myBusinesses.getBusinessAddress() + " " + myBusinesses.getAreaName() + " " + myBusinesses.getCityName() + " " + myBusinesses.getStateName() + " " + myBusinesses.getCountryName() + "-" + myBusinesses.getPincode();
                // The coordinates are still strings here; createMarker parses them, so a
                // non-numeric latitude or longitude throws NumberFormatException.
                createMarker(myBusinesses.getLatitude(), myBusinesses.getLongitude(), myBusinesses.getBusinessName(), address, myBusinesses.getBusinessId());
                // Centres the camera on the business at zoom level 12 after its marker is added.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(myBusinesses.getLatitude()), Double.parseDouble(myBusinesses.getLongitude())), 12));
            }
        }
        else
        {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }
    }


    /**
     * Parses the string coordinates and adds a draggable marker with the map_sign icon, the given
     * title and address as its snippet. The marker_id argument is not used in the body, and the
     * local marker variable is separate from the marker field.
     */
    protected void createMarker(String latitude, String longitude, String title, String address, String marker_id)
    {
        // Double.parseDouble throws NumberFormatException on an empty or non-numeric string and
        // NullPointerException on null, so callers must pass valid numbers.
        Double d_latitude = Double.parseDouble(latitude);
        Double d_longitude = Double.parseDouble(longitude);
        LatLng currntpos = new LatLng(d_latitude, d_longitude);
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(currntpos).title(title).snippet(address).draggable(true).icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_sign)));
        // Opens the marker's info window right away so the business title and address show without
        // a tap.
        marker.showInfoWindow();
    }


    /**
     * Runs on every return to the foreground and chooses where the business data comes from. An
     * Intent carrying "FromMyBusiness" sets the title from "Businessname" and, only when the flag
     * is "true", loads the serialized business and builds the map. Without that extra, a server
     * fetch starts each time while FromMyBusiness is still empty and the device is online.
     */
    public void onResume() {
        super.onResume();

        // An Intent that has the extra with any value other than "true" only updates the title,
        // and no business is loaded.
        if (getIntent() != null && getIntent().hasExtra("FromMyBusiness"))
        {
            FromMyBusiness=getIntent().getStringExtra("FromMyBusiness");
            String Businessname = getIntent().getStringExtra("Businessname");

            getSupportActionBar().setTitle(Businessname);
            // FromMyBusiness value = true
            if("true".equals(FromMyBusiness))
            {
                // The "mybusiness" extra must be a serialized MyBusinesses, because initilizeMap
                // reads its fields right after.
                myBusinesses = (MyBusinesses) getIntent().getSerializableExtra("mybusiness");
                initilizeMap();
            }
        }
        else
        {
            System.out.println("Bundle = null");
            // Only reached when the Intent has no "FromMyBusiness" extra, so the field keeps its
            // empty default and the fetch is made.
            if(FromMyBusiness.equals(""))
            {
                // not from mybiz
                if (network.isConnectedToInternet()) {
                    // The empty search text asks the server for businesses without a filter;
                    // parsing and map setup continue in the task's onPostExecute.
                    new GETMyBusiness("").execute();
                }
                else
                {
                    Toast.makeText(FragmentMapDummy.this, "Internet is currently not connected",Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Turns on the map's my-location layer when fine location permission is held, otherwise asks
     * for it, and then attaches a listener that tracks the device position. Runs from initilizeMap
     * and again from onRequestPermissionsResult after both permissions are granted.
     */
    private void setUpMapIfNeeded()
    {
        // setMyLocationEnabled requires location permission, so the permission is checked before
        // every call to it.
        int result = ContextCompat.checkSelfPermission(FragmentMapDummy.this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            googleMap.setMyLocationEnabled(true);
        }
        else
        {
            Toast.makeText( FragmentMapDummy.this,  "You have to accept to enjoy all app's services!",Toast.LENGTH_LONG).show();
            // The request is answered asynchronously; the user's choice comes back through
            // onRequestPermissionsResult, not to the check that follows.
            requestPermission();
            result = ContextCompat.checkSelfPermission(FragmentMapDummy.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (result == PackageManager.PERMISSION_GRANTED)
            {
                googleMap.setMyLocationEnabled(true);
            }
        }
        // The listener is attached on every call, so a repeat call from onRequestPermissionsResult
        // replaces the earlier listener rather than adding a second one.
        if (googleMap != null)
        {
            // Check if we were successful in obtaining the map.
            googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener()
            {
                @Override
                public void onMyLocationChange(Location location)
                {
                    // Current-position tracking is skipped when the map was opened for a single
                    // passed-in business, leaving the camera on that business.
                    if(!FromMyBusiness.equalsIgnoreCase("true"))
                    {
                        // Removing the previous marker first keeps exactly one "You are here!"
                        // marker on the map as fixes arrive.
                        if (currentLocMarker != null)
                        {
                            currentLocMarker.remove();
                        }

                        currentLocMarker = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                                .title("You are here!"));

                        // For first time only camera position
                        if(currentlocationvalue==1)
                        {
                            // Clearing the flag before animating means only the first fix centres
                            // the camera at zoom 12, and later movement no longer pulls the view
                            // away from where the user panned.
                            currentlocationvalue=0;
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));
                        }
                    }
                }
            });
        }
    }

    private void requestPermission() {

        // Asks for fine and coarse location together, in that order; onRequestPermissionsResult
        // relies on that order when it reads index 0 and 1.
        ActivityCompat.requestPermissions(FragmentMapDummy.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Handles the answer to the location request. When both permissions are granted it re-runs
     * setUpMapIfNeeded so the location layer and listener are attached. When either is denied it
     * shows a Snackbar and, on Android M and later, offers a dialog that asks again with the same
     * request code, so the answer returns to this method.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                // An empty result array means the request was interrupted, and nothing is done.
                if (grantResults.length > 0)
                {
                    // if User press allow button ,then grantResult[0] = PERMISSION_GRANTED
                    // and if deny button pressed, then grantResult[0] = PERMISSION_DENIED
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    // Index 1 is coarse location because requestPermission lists it second.
                    boolean coarseLocationAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // Both must be granted; granting only one counts as a denial and takes the
                    // else branch.
                    if (locationAccepted && coarseLocationAccepted)
                    {
                        Snackbar.make(ll_parent, "Permission Granted, Now you can access location data and camera.", Snackbar.LENGTH_LONG).show();
                        // Now that permission is held, this call can enable the my-location layer
                        // that was skipped the first time.
                        setUpMapIfNeeded();
                        Toast.makeText( FragmentMapDummy.this,"permission garnted",Toast.LENGTH_SHORT).show();
                    }

                    else
                    {

                        Snackbar.make(ll_parent, "Permission Denied, You cannot access location data and camera.", Snackbar.LENGTH_LONG).show();

                        // shouldShowRequestPermissionRationale exists on the activity only from
                        // API level M, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            // now, user has denied permission (but not permanently!)
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                            {
                                // The rationale check is true when the user denied without
                                // choosing never to be asked again; in that case this dialog lets
                                // them retry, while a permanent denial leaves only the Snackbar.
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which)
                                            {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // Re-requests the same two permissions with
                                                    // PERMISSION_REQUEST_CODE, so the new answer is
                                                    // handled by the same switch case.
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }

                    }
                }


                break;
        }
    }

    /**
     * Shows a two-button dialog; only OK runs the given listener, and Cancel has no listener, so
     * it just dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new android.support.v7.app.AlertDialog.Builder(FragmentMapDummy.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    /**
     * The superclass call already finishes the activity by default, and finish() is then called as
     * well.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts the search text to the server with the "gettagsearchcombined" action and turns the
     * returned tag names into suggestions for searchView. The network call runs in doInBackground,
     * and onPostExecute parses the stored response on the UI thread, so the jsonObject and
     * getStatus fields carry the result between the two.
     */
    public class AutocompleteGETMyBusiness extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;
        /**
         * Stays empty unless the server answers HTTP 200 with a "status" field, so any network or
         * parse failure leads onPostExecute to do nothing.
         */
        String getStatus = "";
        String Search_Text = "";
        public AutocompleteGETMyBusiness(String SearchText) {
            Search_Text = SearchText;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            // The suggestion list is emptied before each request, so results from an earlier
            // search never mix with the new ones.
            arr_autocompletebusinessname.clear();
            String url = Constant.newUrl;

            try {
                // The search text is URL-encoded as UTF-8 so spaces and symbols survive the form
                // body, for example "a b" is sent as "a+b"; a null text goes through
                // String.valueOf and is sent as "null".
                final String urlParameters = "Action=gettagsearchcombined&WSParam="+Constant.WsParam+"&DeviceId="+Constant.device_id+"&SearchText="+URLEncoder.encode(String.valueOf(Search_Text), "UTF-8");

                System.out.println("auto complete searchbusiness urlParameters = " + urlParameters);

                //Made connection with URL
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                // Setting doOutput lets the parameters be written as a POST form body through the
                // connection's output stream.
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);

                //Writing Data into URL
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                // writeBytes keeps only the low byte of each character, which is enough here
                // because URLEncoder already reduced the text to ASCII.
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                // getResponseCode waits for the server's reply; any code other than 200 skips
                // reading and leaves getStatus empty.
                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    //Reading Input Stream From HttpConnection
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        stringBuilder.append(line);
                    }
                    String result = stringBuilder.toString();
                    System.out.println("loadmoresearchbusiness Response == " + result);

                    //Here initializing JSON Object
                    jsonObject = new JSONObject(result);
                    // Only the status string is read here; the "data" part stays in jsonObject
                    // until onPostExecute unpacks it.
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the background request. Only when the stored status is
         * "true" does it read data.dtData and collect each entry's TagName; a malformed entry is
         * skipped on its own, and a missing data or dtData ends the parsing.
         */
        protected void onPostExecute(Void result) {
            if (getStatus() != null)
            {
                // Compares against the string "true", so a server status such as "True" or "1" is
                // treated as failure.
                if (getStatus.equals("true"))
                {

                    JSONObject obj;
                    try
                    {
                        if (getStatus.equals("true"))
                        {
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");
                            // Each array element is re-parsed from its string form into its own
                            // JSONObject before TagName is read.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    obj = new JSONObject(jsonArray.get(i).toString());
                                    String TagName = obj.getString("TagName");
                                    arr_autocompletebusinessname.add(TagName);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Attaches the suggestions only when at least one tag was collected,
                            // so an empty result leaves the previous adapter in place.
                            FragmentMapDummy.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try
                                    {
                                        if (arr_autocompletebusinessname != null && arr_autocompletebusinessname.size()>0)
                                        {
                                            saerchadapter = new ArrayAdapter<String>(FragmentMapDummy.this, R.layout.autocomplete_item, arr_autocompletebusinessname);
                                            // A threshold of 1 makes the suggestion list appear
                                            // after the first typed character.
                                            searchView.setThreshold(1);
                                            searchView.setAdapter(saerchadapter);
                                            saerchadapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fetches businesses with the "loadmoresearchbusiness" action, builds one MyBusinesses per
     * entry of data.dtData and then shows the last one on the map through initilizeMap. The
     * background step stores only the status and parsed response; onPostExecute does the unpacking
     * on the UI thread, where myBusinesses and the map can be touched.
     */
    public class GETMyBusiness extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;
        String getStatus = "";
        /**
         * These per-field strings are task fields rather than loop locals, so they keep their
         * values from one array entry to the next; an optional key missing from a later entry
         * leaves the earlier entry's value in place.
         */
        String BusinessId = "", BusinessName="", ContactNo1="",ContactNo2="", Email="", BusinessTypeId="", StateId="";
        String StateName="", CityId="", CityName="", AreaId="", AreaName="", BusinessAddress="";
        String Pincode="",landmark="", Latitude="", Longitude="", CreatedDate="", CreatedBy="",CreatedByName="", UpdatedBy="";
        String  UpdatedByName="", Owner="",PhotoCount="",Website="",DefaultImageId="",ThumbImageName="";
        String OriginalImageName="", MobileMidImageName="", WebMidImageName="",BusinessStatus="";
        String CountryId="", CountryName="", BusinessImages="", SearchText="";
        String BusinessTags = "", isPaid ="", SubscriptionEndDate= "", isFreeMember ="", AvgRating = "";
        String RatingCount = "", TotalRates = "", BusinessSerialNumber="";
        String ThumbUpCount = "", ThumbDownCount = "", isAdmin = "", isOwner = "", PaymentOption = "", BusinessCategoryId = "", OtherLink1 = "", OtherLink2 = "";

        String BusinessCategoryName = "", GSTNO = "", DistrictId = "", DistrictName = "", TalukaId = "", TalukaName = "", ProductCount = "", VisitCount="", isShortlisted="", RequestACallId="";
        /**
         * onResume passes an empty string here, which sends SearchText with no value.
         */
        public GETMyBusiness(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;

            try {
                // Asks for page 1 with 60 items per page, so at most one page of results is
                // requested in a single call.
                final String urlParameters = "Action=loadmoresearchbusiness&WSParam="+Constant.WsParam+"&DeviceId="+Constant.device_id+"&ItemPerPage=60&PageNo=1&SearchText="+URLEncoder.encode(String.valueOf(SearchText), "UTF-8");

                System.out.println("loadmoresearchbusiness urlParameters = " + urlParameters);

                //Made connection with URL
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);

                //Writing Data into URL
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                // Only a 200 response is read and parsed; other codes leave getStatus empty so
                // onPostExecute skips everything.
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    //Reading Input Stream From HttpConnection
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    // The finally block runs whether reading or JSON parsing fails, so the reader
                    // is closed and the connection released in both cases.
                    try
                    {
                        StringBuilder stringBuilder = new StringBuilder();
                        String line = null;
                        while ((line = bufferedReader.readLine()) != null)
                        {
                            stringBuilder.append(line);
                        }
                        String result = stringBuilder.toString();
                        System.out.println("all business Response == " + result);

                        //Here initializing JSON Object
                        jsonObject = new JSONObject(result);
                        getStatus = jsonObject.getString("status");
                    }
                    finally
                    {
                        // Closing the reader also closes the underlying input stream from the
                        // connection.
                        bufferedReader.close();
                        httpConnection.disconnect();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread and unpacks each entry of data.dtData into the task's string
         * fields. Required keys use getString, which throws JSONException when a key is missing,
         * and optional keys are guarded with has(). Each entry becomes a MyBusinesses added to
         * arrBusiness; after the loop, initilizeMap marks the last one built.
         */
        protected void onPostExecute(Void result) {
            if (getStatus() != null)
            {
                if (getStatus.equals("true"))
                {
                    try
                    {
                        if (getStatus.equals("true"))
                        {
                            // A response without "data" or "dtData" throws here, and the outer
                            // catch skips both the loop and the map setup.
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");
                            // With three entries, arrBusiness grows by three, but myBusinesses
                            // ends as the third one, which is the only business initilizeMap
                            // marks.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                try {

                                    // Any required key missing in this entry stops the field reads
                                    // at that key; the catch below only logs, and the MyBusinesses
                                    // built afterwards mixes this entry's values read so far with
                                    // leftovers from the previous entry.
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
                                    SubscriptionEndDate = jObj.getString("SubscriptionEndDate");
                                    isFreeMember= jObj.getString("isFreeMember");
                                    BusinessSerialNumber = jObj.getString("BusinessSerialNumber");
                                    // Keys guarded with has() are optional; when absent they keep
                                    // their empty default or the value from a previous entry.
                                    if (jObj.has("BusinessImages"))
                                    {
                                        BusinessImages = jObj.getString("BusinessImages");
                                    }

                                    if (jObj.has("BusinessTags"))
                                    {
                                        BusinessTags = jObj.getString("BusinessTags");
                                    }
                                    AvgRating = jObj.getString("AvgRating");
                                    RatingCount = jObj.getString("RatingCount");
                                    TotalRates = jObj.getString("TotalRates");

                                    ThumbUpCount = jObj.getString("ThumbUpCount");
                                    ThumbDownCount = jObj.getString("ThumbDownCount");
                                    isAdmin = jObj.getString("isAdmin");
                                    isOwner = jObj.getString("isOwner");
                                    if (jObj.has("PaymentOption"))
                                    {
                                        PaymentOption = jObj.getString("PaymentOption");
                                    }
                                    if (jObj.has("BusinessCategoryId"))
                                    {
                                        BusinessCategoryId = jObj.getString("BusinessCategoryId");
                                    }
                                    if (jObj.has("OtherLink1"))
                                    {
                                        OtherLink1 = jObj.getString("OtherLink1");
                                    }
                                    if (jObj.has("OtherLink2"))
                                    {
                                        OtherLink2 = jObj.getString("OtherLink2");
                                    }

                                    if (jObj.has("BusinessCategoryName"))
                                    {
                                        BusinessCategoryName = jObj.getString("BusinessCategoryName");
                                    }
                                    if (jObj.has("GSTNO"))
                                    {
                                        GSTNO = jObj.getString("GSTNO");
                                    }
                                    if (jObj.has("DistrictCountyId"))
                                    {
                                        DistrictId = jObj.getString("DistrictCountyId");
                                    }
                                    if (jObj.has("DistrictCountyName"))
                                    {
                                        DistrictName = jObj.getString("DistrictCountyName");
                                    }
                                    if (jObj.has("SubDistrictCountyId"))
                                    {
                                        TalukaId = jObj.getString("SubDistrictCountyId");
                                    }
                                    if (jObj.has("SubDistrictCountyName"))
                                    {
                                        TalukaName = jObj.getString("SubDistrictCountyName");
                                    }

                                    if (jObj.has("ProductCount"))
                                    {
                                        ProductCount = jObj.getString("ProductCount");
                                    }

                                    if (jObj.has("VisitCount"))
                                    {
                                        VisitCount = jObj.getString("VisitCount");
                                    }

                                    if (jObj.has("isShortlisted"))
                                    {
                                        isShortlisted = jObj.getString("isShortlisted");
                                    }
                                    if (jObj.has("RequestACallId"))
                                    {
                                        RequestACallId = jObj.getString("RequestACallId");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The first four constructor arguments are always empty strings
                                // here, and the rest follow the field order listed, so the
                                // argument order must match the MyBusinesses constructor exactly.
                                myBusinesses = new MyBusinesses("", "", "", "", AreaId,
                                        AreaName, BusinessAddress, BusinessId, BusinessName,
                                        BusinessStatus, BusinessTypeId, CityId,
                                        CityName, ContactNo1, ContactNo2, CountryId,
                                        CountryName, CreatedBy, CreatedByName,
                                        CreatedDate, DefaultImageId, Email,
                                        landmark, Latitude, Longitude,
                                        MobileMidImageName, OriginalImageName, Owner,
                                        PhotoCount, Pincode, StateId,
                                        StateName, ThumbImageName, UpdatedBy,
                                        UpdatedByName, WebMidImageName, Website,
                                        BusinessImages, BusinessTags, isPaid,
                                        SubscriptionEndDate, isFreeMember, AvgRating,
                                        RatingCount, TotalRates, BusinessSerialNumber,
                                        ThumbUpCount, ThumbDownCount, isAdmin,
                                        isOwner, PaymentOption, BusinessCategoryId,
                                        OtherLink1, OtherLink2, BusinessCategoryName,
                                        GSTNO, DistrictId, DistrictName,
                                        TalukaId, TalukaName, ProductCount,
                                        VisitCount, isShortlisted, RequestACallId);

                                // Every parsed entry is kept in the list even though only the last
                                // one is placed on the map.
                                arrBusiness.add(myBusinesses);
                            }

                            // Called once after the loop, and even when dtData is empty; in that
                            // case myBusinesses keeps whatever it held before, and initilizeMap
                            // reads it.
                            initilizeMap();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
