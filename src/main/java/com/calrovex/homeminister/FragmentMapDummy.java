/*
 * Shows one business as a marker on a Google map, chosen in one of two ways. If the launching
 * intent carries "FromMyBusiness" equal to "true", onResume reads a serialized MyBusinesses from
 * the intent. If the extra is absent, onResume starts GETMyBusiness, which POSTs a search, parses
 * the rows into arrBusiness and leaves the last parsed row in myBusinesses. Both paths then call
 * initilizeMap, which builds the map once, runs the location-permission flow in setUpMapIfNeeded
 * and drops the marker. onRequestPermissionsResult calls setUpMapIfNeeded again once both location
 * permissions are granted. AutocompleteGETMyBusiness fills arr_autocompletebusinessname with tag
 * names for the searchView adapter.
 */
package com.calrovex.homeminister;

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
import android.support.v7.app.AlertDialog;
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

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * An activity that hosts the fragment_map layout. Its places autocomplete box only toasts the
 * chosen description and never moves the map.
 */
public class FragmentMapDummy extends AppCompatActivity {
    /**
     * Passed with each permission request. onRequestPermissionsResult acts only on results that
     * carry this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private GoogleMap googleMap;
    Marker lastOpened = null;
    GPSTracker gps;
    AutoCompleteTextView autocompleteView;
    /**
     * Holds the "You are here!" marker so that each location update replaces the old marker
     * instead of adding another one.
     */
    Marker currentLocMarker;
    MarkerOptions marker;
    TextView tv_address, tvbusinessname, tvcontact, tvemail;
    ImageButton ib;
    /**
     * Inflated in initilizeMap without a parent. The four TextViews and the ImageButton are looked
     * up inside it.
     */
    private ViewGroup infoWindow;
    /**
     * The business that initilizeMap marks. It is set either from the intent's "mybusiness" extra
     * or, after a search, to the last row that parsed.
     */
    MyBusinesses myBusinesses;
    LinearLayout ll_parent;
    /**
     * 1 until the first location fix has centred the camera, then 0, so the camera follows the
     * user only once.
     */
    int currentlocationvalue = 1;
    /**
     * Starts as "". When it equals "true" (ignoring case), the location listener stops drawing the
     * user's own position marker.
     */
    String FromMyBusiness = "";
    /**
     * Rows are appended and the list is never cleared, so each GETMyBusiness run that succeeds
     * adds to what earlier runs left here.
     */
    ArrayList<MyBusinesses> arrBusiness = new ArrayList<>();
    AutoCompleteTextView searchView;
    /**
     * Cleared in AutocompleteGETMyBusiness.onPreExecute and refilled in its onPostExecute. It is
     * the backing data for saerchadapter.
     */
    ArrayList<String> arr_autocompletebusinessname = new ArrayList<>();
    ArrayAdapter<String> saerchadapter;
    private ProgressDialog progressDialog;
    private OnInfoWindowElemTouchListener infoButtonListener;
    private NetworkManager network;

    /**
     * Converts density-independent pixels to whole pixels for this screen. For example, 59 dp at
     * density 1.5 gives 88.5 + 0.5 = 89.0, which becomes 89. At density 2.0 it gives 118.5, which
     * truncates to 118.
     */
    public static int getPixelsFromDp(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of always rounding
        // down.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_map);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        // The NetworkManager is used in onResume to check connectivity before the business search
        // starts.
        network = new NetworkManager(this);
        // The home-as-up arrow pairs with the android.R.id.home case in onOptionsItemSelected,
        // which finishes this activity.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        autocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete);
        // PlacesAutoCompleteAdapter supplies suggestions, and each list item is inflated from
        // autocomplete_list_item.
        autocompleteView.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.autocomplete_list_item));
        autocompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are Strings. The chosen one is only shown in a toast.
                String description = (String) parent.getItemAtPosition(position);
                Toast.makeText(FragmentMapDummy.this, description, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added, so the only selectable item is the home arrow from the action
        // bar.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After finish() the method still falls through to super, which returns the
                // result.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs myBusinesses to be set beforehand, because its fields are read as soon as the map
     * exists. It needs GPS tracking to be enabled, as reported by GPSTracker; otherwise it shows
     * the settings alert and builds nothing.
     */
    private void initilizeMap() {
        gps = new GPSTracker(this);
        if (gps.getIsGPSTrackingEnabled()) {
            // Because googleMap is a field, only the first call in this activity instance does
            // anything. Later calls, such as after a second search, skip the marker and the camera
            // move.
            if (googleMap == null) {
                // Takes the map from the SupportMapFragment declared with id R.id.map in
                // fragment_map.
                googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                        .getMap();
                final MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
                // Hands the map, together with 59 dp converted to pixels by getPixelsFromDp, to
                // the MapWrapperLayout that wraps the map.
                mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));
                infoWindow = (ViewGroup)getLayoutInflater().inflate(R.layout.info_window_layout, null);
                ib = (ImageButton) infoWindow.findViewById(R.id.cancelDialog);
                tvbusinessname = (TextView) infoWindow.findViewById(R.id.tvbusinessname);
                tv_address = (TextView) infoWindow.findViewById(R.id.tv_address);
                tvcontact = (TextView) infoWindow.findViewById(R.id.tvcontact);
                tvemail = (TextView) infoWindow.findViewById(R.id.tvemail);

                // Runs the permission check and attaches the location listener before the business
                // marker is added.
                setUpMapIfNeeded();
                System.out.println("Address : " + myBusinesses.getBusinessAddress() + " " + myBusinesses.getAreaName() + " " + myBusinesses.getCityName() + " " + myBusinesses.getStateName() + " " + myBusinesses.getCountryName() + " " + myBusinesses.getPincode());
                // The parts are joined with single spaces and the pincode is joined with a hyphen.
                // By Java string concatenation, any getter that returns null appears as the word
                // "null".
                String address = myBusinesses.getBusinessAddress() + " " + myBusinesses.getAreaName() + " " + myBusinesses.getCityName() + " " + myBusinesses.getStateName() + " " + myBusinesses.getCountryName() + "-" + myBusinesses.getPincode();
                // Latitude and longitude stay strings here and are parsed in createMarker. An
                // empty or non-numeric value makes Double.parseDouble throw NumberFormatException.
                createMarker(myBusinesses.getLatitude(), myBusinesses.getLongitude(), myBusinesses.getBusinessName(), address, myBusinesses.getBusinessId());
                // Zoom level 12 is the same level the location listener uses for the first fix.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(myBusinesses.getLatitude()), Double.parseDouble(myBusinesses.getLongitude())),
                        12));
            }
        } else {
            gps.showSettingsAlert();
        }
    }

    /**
     * Parses the coordinate strings and adds a draggable marker that uses the map_sign icon, with
     * the title as the heading and the address as the snippet.
     */
    protected void createMarker(String _latitude, String _longitude, final String _title, final String _address, String marker_id) {
        final Double d_latitude = Double.parseDouble(_latitude);
        final Double d_longitude = Double.parseDouble(_longitude);
        final LatLng currntpos = new LatLng(d_latitude, d_longitude);

        Marker marker = googleMap.addMarker(new MarkerOptions().position(currntpos).title(_title).snippet(_address)
                .draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sign)));
        // Opening the info window straight away shows the name and address without a tap. The map
        // shows only one info window at a time.
        marker.showInfoWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so this branch, and the search in the else
        // branch, can run more than once per activity instance.
        if (getIntent() != null && getIntent().hasExtra("FromMyBusiness")) {
            FromMyBusiness = getIntent().getStringExtra("FromMyBusiness");
            if (FromMyBusiness == null) {
                FromMyBusiness = "";
            }
            // The action bar title comes from the "Businessname" extra whatever value
            // "FromMyBusiness" has.
            String Businessname = getIntent().getStringExtra("Businessname");
            getSupportActionBar().setTitle(Businessname);
            // Any value other than "true", including a null extra turned into "", only sets the
            // title. No map is built and no search is started.
            if (FromMyBusiness.equals("true")) {
                // The extra must hold a serialized MyBusinesses, or the cast throws
                // ClassCastException.
                myBusinesses = (MyBusinesses) getIntent().getSerializableExtra("mybusiness");
                initilizeMap();
            }
        } else {
            System.out.println("Bundle = null");
            // This branch runs when the screen was opened without the "FromMyBusiness" extra.
            // FromMyBusiness is then still "" unless an earlier onResume set it, and the business
            // search runs with empty search text.
            if (FromMyBusiness.equals("")) {
                // If there is no connection, only a toast appears, and the map stays empty until a
                // later onResume finds a connection.
                if (network.isConnectedToInternet()) {
                    // Each time this branch runs, a new task is started. Its rows are appended to
                    // arrBusiness even though initilizeMap builds the map only once.
                    new GETMyBusiness("").execute();
                } else {
                    Toast.makeText(this, "Internet is currently not connected", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Enables the my-location layer when fine location is granted, then attaches a listener that
     * tracks the user's position.
     */
    private void setUpMapIfNeeded()
    {
        int result = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED){
            googleMap.setMyLocationEnabled(true);
        } else {
            Toast.makeText(this, "You have to accept to enjoy all app's services!", Toast.LENGTH_LONG).show();
            // requestPermissions is asynchronous: the user's answer arrives later in
            // onRequestPermissionsResult. The re-check on the next lines therefore normally still
            // sees the state from before the dialog, and a later grant is handled by
            // onRequestPermissionsResult calling this method again.
            requestPermission();
            int result1 = ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION);
            if (result1 == PackageManager.PERMISSION_GRANTED){
                googleMap.setMyLocationEnabled(true);
            }
        }

        if (googleMap != null) {
            // Setting the listener replaces any earlier one. A repeat call from
            // onRequestPermissionsResult therefore leaves a single listener, not two.
            googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    // Only track the user's own position when not showing a selected business
                    if(!FromMyBusiness.equalsIgnoreCase("true"))
                    {
                        // Removing the previous marker keeps exactly one "You are here!" marker on
                        // the map.
                        if(currentLocMarker !=null){
                            currentLocMarker.remove();
                        }
                        currentLocMarker = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng( location.getLatitude(),location.getLongitude()))
                                .title("You are here!"));
                        // Only the first fix moves the camera. Later fixes just move the marker,
                        // so the user can pan away without being pulled back.
                        if (currentlocationvalue == 1) {
                            currentlocationvalue = 0;
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12));
                        }
                    }
                }
            });
        }
    }
    private void requestPermission() {
        // Both permissions go in one request, so grantResults arrives with fine at index 0 and
        // coarse at index 1.
        ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},PERMISSION_REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // Index 1 is coarse location, matching the order used in requestPermission.
                    boolean coarseLocationAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    // Both permissions must be granted. If only one is granted, the code takes the
                    // denied branch.
                    if (locationAccepted && coarseLocationAccepted) {
                        Snackbar.make(ll_parent, "Permission Granted, Now you can access location data and camera.", Snackbar.LENGTH_LONG).show();
                        // Calls setUpMapIfNeeded again so that, now that permission is granted, it
                        // enables the my-location layer.
                        setUpMapIfNeeded();
                        Toast.makeText(this, "permission garnted", Toast.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(ll_parent, "Permission Denied, You cannot access location data and camera.", Snackbar.LENGTH_LONG).show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // shouldShowRequestPermissionRationale is available only from API 23,
                            // hence the version guard. When it returns true, a dialog explains the
                            // need, and OK re-requests both permissions, so the result comes back
                            // to this method. Cancel ends the flow with no new request.
                            if (shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                // Returning here has the same effect as the break below, since
                                // nothing follows the switch.
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }
    /**
     * OK runs the given listener. Cancel has no listener and only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity by default, and finish() then closes it
        // explicitly as well.
        super.onBackPressed();
        finish();
    }

    /**
     * Fetches page 1, with up to 60 businesses that match SearchText, off the UI thread.
     * onPostExecute turns each row into a MyBusinesses, appends it to arrBusiness and then calls
     * initilizeMap. The many String fields are scratch storage shared by all rows of one response.
     */
    public class GETMyBusiness extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONArray jsonArray;
        JSONObject jsonObject;
        JSONObject data = null;
        String BusinessId = "";
        String BusinessName = "";
        String ContactNo1 = "";
        String ContactNo2 = "";
        String Email = "";
        String BusinessTypeId = "";
        String StateId = "";
        String StateName = "";
        String CityId = "";
        String CityName = "";
        String AreaId = "";
        String AreaName = "";
        String BusinessAddress = "";
        String Pincode = "";
        String landmark = "";
        String Latitude = "";
        String Longitude = "";
        String CreatedDate = "";
        String CreatedBy = "";
        String CreatedByName = "";
        String UpdatedBy = "";
        String UpdatedByName = "";
        String Owner = "";
        String PhotoCount = "";
        String Website = "";
        String DefaultImageId = "";
        String ThumbImageName = "";
        String OriginalImageName = "";
        String MobileMidImageName = "";
        String WebMidImageName = "";
        String BusinessStatus = "";
        String CountryId = "";
        String CountryName = "";
        String BusinessImages = "";
        String BusinessTags = "";
        String isPaid = "";
        String SubscriptionEndDate = "";
        String isFreeMember = "";
        String AvgRating = "";
        String RatingCount = "";
        String TotalRates = "";
        String BusinessSerialNumber = "";
        String ThumbUpCount = "";
        String ThumbDownCount = "";
        String isAdmin = "";
        String isOwner = "";
        String PaymentOption = "";
        String BusinessCategoryId = "";
        String OtherLink1 = "";
        String OtherLink2 = "";
        String BusinessCategoryName = "";
        String GSTNO = "";
        String DistrictId = "";
        String DistrictName = "";
        String TalukaId = "";
        String TalukaName = "";
        String ProductCount = "";
        String VisitCount = "";
        String isShortlisted = "";
        String RequestACallId = "";

        /**
         * Sent URL-encoded as UTF-8. onResume passes "", which asks the server for an unfiltered
         * first page.
         */
        String SearchText = "";

        public GETMyBusiness(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url = Constant.newUrl;
            HttpURLConnection httpConnection = null;
            try {
                // The body is a form-encoded parameter string. Only SearchText is URL-encoded;
                // WSParam and DeviceId from Constant are inserted as they are.
                String urlParameters = "Action=loadmoresearchbusiness&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id
                        + "&ItemPerPage=60&PageNo=1&SearchText=" + URLEncoder.encode(SearchText, "UTF-8");
                System.out.println("loadmoresearchbusiness urlParameters = " + urlParameters);
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                // writeBytes keeps only the low byte of each char. This loses nothing for the
                // percent-encoded search text, which is plain ASCII.
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // On any non-200 code, getStatus stays "", so onPostExecute does nothing.
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // Lines are joined without separators. Dropping the newlines does not change
                    // how JSONObject parses the response.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("all business Response == " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // If the "status" key is missing, getString throws JSONException, which is
                    // caught below and leaves getStatus as "".
                    getStatus = jsonObject.getString("status");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpConnection != null) {
                    // Runs on success and on both caught exception paths, so the connection is
                    // released either way.
                    httpConnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground. The server's status string must be
            // exactly "true" for any rows to be read.
            if (getStatus() != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        // The rows are expected under data.dtData. If either key is missing, the
                        // outer catch logs the error and no map is built.
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // Each element is re-parsed from its string form into a separate
                                // JSONObject.
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                // Keys read with a plain getString are required. If any one is
                                // missing, the catch below skips the whole row through continue,
                                // so no MyBusinesses is built for it.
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
                                isFreeMember = jObj.getString("isFreeMember");
                                BusinessSerialNumber = jObj.getString("BusinessSerialNumber");
                                // Keys checked with has are optional. Because the fields are not
                                // reset between rows, a row that lacks an optional key keeps the
                                // value from an earlier row in this response. The five keys from
                                // PaymentOption on work the same way.
                                if (jObj.has("BusinessImages")) {
                                    BusinessImages = jObj.getString("BusinessImages");
                                }
                                if (jObj.has("BusinessTags")) {
                                    BusinessTags = jObj.getString("BusinessTags");
                                }
                                AvgRating = jObj.getString("AvgRating");
                                RatingCount = jObj.getString("RatingCount");
                                TotalRates = jObj.getString("TotalRates");
                                ThumbUpCount = jObj.getString("ThumbUpCount");
                                ThumbDownCount = jObj.getString("ThumbDownCount");
                                isAdmin = jObj.getString("isAdmin");
                                isOwner = jObj.getString("isOwner");
                                if (jObj.has("PaymentOption")) {
                                    PaymentOption = jObj.getString("PaymentOption");
                                }
                                if (jObj.has("BusinessCategoryId")) {
                                    BusinessCategoryId = jObj.getString("BusinessCategoryId");
                                }
                                if (jObj.has("OtherLink1")) {
                                    OtherLink1 = jObj.getString("OtherLink1");
                                }
                                if (jObj.has("OtherLink2")) {
                                    OtherLink2 = jObj.getString("OtherLink2");
                                }
                                if (jObj.has("BusinessCategoryName")) {
                                    BusinessCategoryName = jObj.getString("BusinessCategoryName");
                                }
                                if (jObj.has("GSTNO")) {
                                    GSTNO = jObj.getString("GSTNO");
                                }
                                // The server's DistrictCountyId and SubDistrictCountyId keys are
                                // stored in DistrictId and TalukaId.
                                if (jObj.has("DistrictCountyId")) {
                                    DistrictId = jObj.getString("DistrictCountyId");
                                }
                                if (jObj.has("DistrictCountyName")) {
                                    DistrictName = jObj.getString("DistrictCountyName");
                                }
                                if (jObj.has("SubDistrictCountyId")) {
                                    TalukaId = jObj.getString("SubDistrictCountyId");
                                }
                                if (jObj.has("SubDistrictCountyName")) {
                                    TalukaName = jObj.getString("SubDistrictCountyName");
                                }
                                if (jObj.has("ProductCount")) {
                                    ProductCount = jObj.getString("ProductCount");
                                }
                                if (jObj.has("VisitCount")) {
                                    VisitCount = jObj.getString("VisitCount");
                                }
                                if (jObj.has("isShortlisted")) {
                                    isShortlisted = jObj.getString("isShortlisted");
                                }
                                if (jObj.has("RequestACallId")) {
                                    RequestACallId = jObj.getString("RequestACallId");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }
                            // Reached only for rows whose required keys all parsed. The object
                            // takes the current values of every scratch field.
                            myBusinesses = new MyBusinesses("", "", "", "", AreaId,
                                    AreaName, BusinessAddress, BusinessId, BusinessName, BusinessStatus,
                                    BusinessTypeId, CityId, CityName, ContactNo1, ContactNo2, CountryId,
                                    CountryName, CreatedBy, CreatedByName, CreatedDate, DefaultImageId, Email,
                                    landmark, Latitude, Longitude, MobileMidImageName, OriginalImageName,
                                    Owner, PhotoCount, Pincode, StateId, StateName, ThumbImageName, UpdatedBy,
                                    UpdatedByName, WebMidImageName, Website, BusinessImages, BusinessTags, isPaid,
                                    SubscriptionEndDate, isFreeMember, AvgRating, RatingCount, TotalRates,
                                    BusinessSerialNumber, ThumbUpCount, ThumbDownCount, isAdmin, isOwner,
                                    PaymentOption, BusinessCategoryId, OtherLink1, OtherLink2, BusinessCategoryName,
                                    GSTNO, DistrictId, DistrictName, TalukaId, TalukaName, ProductCount,
                                    VisitCount, isShortlisted, RequestACallId);
                            // myBusinesses is overwritten on every row, so after the loop it holds
                            // the last row that parsed.
                            arrBusiness.add(myBusinesses);
                        }
                        // Marks only the business in myBusinesses, not all of arrBusiness. If no
                        // row was added, myBusinesses keeps whatever it held before.
                        initilizeMap();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Fetches tag names that match Search_Text and shows them as suggestions in searchView. The
     * results replace the contents of arr_autocompletebusinessname.
     */
    public class AutocompleteGETMyBusiness extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONArray jsonArray;
        JSONObject jsonObject;
        JSONObject data = null;
        String Search_Text = "";
        public AutocompleteGETMyBusiness(String Search_Text) {
            this.Search_Text = Search_Text;
        }

        @Override
        protected void onPreExecute() {
            // Clearing before the request, and refreshing any existing adapter, means stale
            // suggestions disappear while the new ones load.
            arr_autocompletebusinessname.clear();
            if (saerchadapter != null)
                saerchadapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url = Constant.newUrl;
            HttpURLConnection httpConnection = null;
            try {
                // Same form-encoded POST pattern as GETMyBusiness, but with the tag search action
                // and no paging parameters.
                String urlParameters = "Action=gettagsearchcombined&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&SearchText=" + URLEncoder.encode(Search_Text, "UTF-8");
                System.out.println("auto complete searchbusiness urlParameters = " + urlParameters);
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("loadmoresearchbusiness Response == " + jsonString);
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
            // As in GETMyBusiness, only a status string exactly equal to "true" leads to reading
            // dtData.
            if (getStatus() != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                // Only TagName is used. A row without it is logged and skipped,
                                // and the loop continues with the next row.
                                String TagName = jObj.getString("TagName");
                                arr_autocompletebusinessname.add(TagName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // onPostExecute already runs on the UI thread, so runOnUiThread executes
                        // this block immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A new adapter is set only when at least one tag arrived. An
                                    // empty result leaves the list cleared by onPreExecute.
                                    if (arr_autocompletebusinessname != null && arr_autocompletebusinessname.size() > 0) {
                                        saerchadapter = new ArrayAdapter<String>(FragmentMapDummy.this, R.layout.autocomplete_item, arr_autocompletebusinessname);
                                        // A threshold of 1 makes searchView offer suggestions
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
