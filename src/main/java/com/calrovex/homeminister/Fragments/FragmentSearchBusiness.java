/*
 * Shows a paged, sortable and location-filtered list of businesses fetched from a web service,
 * with a search box that offers tag suggestions while the user types. Searches from the search
 * icon, a suggestion, a tag, the sort dialog, the clear buttons, onResume and a new location fix
 * reset the paging fields and run GETMyBusiness. Its onPreExecute refreshes the location label,
 * doInBackground posts a query built from the static location fields of ActivitySelectLocation and
 * SearchOnMap, and onPostExecute appends rows to arrBusiness and rebuilds the list adapter. A
 * location comes from one dialog with three choices: a fused-location fix (connect, onConnected,
 * settingRequest, then getLocation or onLocationChanged), a manual pick screen, or a map screen,
 * and all three talk to this fragment only through static fields. The static flags
 * resume_without_changes and isOptionmap tell onResume whether to reload and which kind of
 * location filter is active.
 */
package com.calrovex.homeminister.Fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.calrovex.homeminister.ActivityBusinessName;
import com.calrovex.homeminister.ActivityCategoryExpandable;
import com.calrovex.homeminister.ActivityCategoryExpandableOptionMenu;
import com.calrovex.homeminister.ActivitySelectLocation;
import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.MapsExample.FragmentMapDummy;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.SearchOnMap;
import com.calrovex.homeminister.adapter.CustomPagerAdapter;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.CustomAutoCompleteTextView;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.NiceAutoCompleteTextView;
import com.calrovex.homeminister.classes.PredicateLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.ScaleRatingBar;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Google API connection callbacks and LocationListener so that the GoogleApiClient
 * instances built in the location dialogs report connection, failure and location fixes straight
 * back to this fragment.
 */
public class FragmentSearchBusiness extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * One-shot flag read and cleared by onResume. onCreateView and the adapter's "view on map"
     * link set it when they have just started a search or are leaving for another screen, so the
     * next onResume does not clear the list and fetch page 1 again.
     */
    public static boolean resume_without_changes = false;
    /**
     * Request code for the "current location" permission prompt; the map option asks with the
     * literal code 5 instead, and onRequestPermissionsResult dispatches on both values.
     */
    public static final int LOCATION_PEMISSION = 55;
    View view;

    FontTextView tvnm;
    TextView tvcat, tvsortby;
    ListView listbusiness;
    NiceAutoCompleteTextView edtCityName;
    Button btSetCity;
    AutocompleteGETMyBusiness autocompleteGETMyBusiness;
    AdapterBusinessList_FragmentSearchBusiness adapterBusinessList;
    MyBusinesses myBusinesses;
    LinearLayout ll_options;
    LabelText labelText;
    CustomAutoCompleteTextView filter;
    ArrayAdapter<String> dataAdapter;
    ListView autolist;
    /**
     * Page number sent as PageNo. It starts at 1, is reset to 1 by every new search, and is raised
     * by one each time the scroll listener asks for the next page.
     */
    public int pageno = 1;
    /**
     * True while a GETMyBusiness request is running; the scroll listener checks it so that the
     * many onScroll calls near the list end start only one page load.
     */
    public boolean loading_More = false;
    /**
     * Number of rows the list must hold before another page is requested. With itemPerPage "10" it
     * starts at 10, becomes 20 after the second page is asked for, and is reset to 10 by a new
     * search.
     */
    public int endIndex = Integer.parseInt(Constant.itemPerPage);
    /**
     * First visible row saved before a page load; onPostExecute rebuilds the adapter and scrolls
     * back to this row so the user keeps their place.
     */
    public int myCurrentPosition = 0;
    public String openActionmenu = "false";
    ImageView cancel, iv_search;
    /**
     * All rows loaded so far across pages. The adapter receives this same list, so it is cleared
     * before any new search and only ever grows between searches.
     */
    ArrayList<MyBusinesses> arrBusiness = new ArrayList<MyBusinesses>();
    TextView tv_location, tv_selectlocation;
    ImageView tv_cancel_location;
    LinearLayout ll_location;
    Menu menu_;
    /**
     * Parallel lists filled by GETCityAutoComplete: the same index in both belongs to one city,
     * and a city id is added only once.
     */
    ArrayList<String> CityNames = new ArrayList<>();
    ArrayList<String> CityIds = new ArrayList<>();
    /**
     * Suggestion strings for the search box, filled by AutocompleteGETMyBusiness and cleared
     * whenever a search is submitted or a new lookup starts.
     */
    ArrayList<String> arr_autocompletebusinessname = new ArrayList<>();
    /**
     * Sort field sent as Sortby. The sort dialog maps "3" to recently added, "1" to likes and "2"
     * to ratings; "3" is the starting choice.
     */
    String sortby = "3";
    /**
     * Sort direction sent as SortOrder: "1" for the descending radio button and "2" for ascending,
     * starting at descending.
     */
    String sortorder = "1";

    FontTextView txt_noresult;
    private ProgressDialog progressDialog;
    private NetworkManager network;
    public MenuItem searchitem;
    /**
     * Back-key counter. The key listener gets both the press and the release of the back key, so
     * only the first event (count 1) leaves the screen.
     */
    int count = 0;
    /**
     * Echoes of the search text and location ids returned with each GETMyBusiness response; they
     * are stored here after every successful page.
     */
    String api_searchtext = "";
    String api_areaid = "";
    String api_talukaid = "";
    String api_cityid = "";
    String api_districtid = "";
    String api_stateid = "";
    /**
     * Total hit count from the server, read only on page 1 and kept for later pages; "0" keeps the
     * plain title instead of the "results found" title.
     */
    String recordcount = "0";
    String resultnotfound_searchtext = "";

    /**
     * Static flag meaning the map or current-location filter is active. It is set when a location
     * fix is geocoded and cleared by the location clear button; onResume and GETMyBusiness use it
     * to choose between map and manual filters.
     */
    public static boolean isOptionmap = false;

    //current location code
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built in settingRequest, then reused by getLocation when it must ask for live updates.
     */
    LocationRequest mLocationRequest;
    /**
     * Request code passed to startResolutionForResult; onActivityResult matches it to continue
     * with getLocation once the user turns location on.
     */
    private static final int REQUEST_CHECK_SETTINGS = 2000;
    //current location code


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment receive menu item clicks in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_searchbusiness, container, false);
        // Every caption in this screen is fetched from this object by keys of the form "#Name#".
        labelText = new LabelText(getActivity());


        System.out.println("FragmentSearchBusiness oncreate view");
        // Restores the chosen city from the "verification" preferences into the shared Constant
        // fields, using "0" and "" when nothing was saved.
        SharedPreferences prefs = getActivity().getSharedPreferences("verification", getActivity().MODE_PRIVATE);
        Constant.CITYID = prefs.getString("CITYID", "0");
        Constant.CITYNAME = prefs.getString("CITYNAME", "");
        System.out.println("Constant.SearchText 7= " + Constant.SearchText);


        // Clears the shared flags used to pass changes from other screens back to a list, so
        // values left over from an earlier screen are not applied here.
        Constant.positionToUpdate = -1;

        Constant.isShortlisted = "";
        Constant.isCalBack = "";
        Constant.isCHanesmadeShortlistCall = false;


        // initUI must run before any GETMyBusiness starts, because the task's onPreExecute uses
        // the progress dialog, the search box and the location label created there.
        initUI();
        System.out.println("Constant.SearchText 8= " + Constant.SearchText);
        // Assigned after initUI; the listeners set up there only read it when the user acts, which
        // is always later.
        network = new NetworkManager(getActivity());

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#SearchServicesBusiness#"));
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        System.out.println("!address! 2 = " + SearchOnMap.latitude);
        // With arguments, the search text comes from the caller; without them, the last text kept
        // in Constant.SearchText is searched again.
        Bundle bundle = getArguments();
        if (bundle != null) {

            Constant.SearchText = bundle.getString("SearchText", "");
            if (network.isConnectedToInternet()) {
                openActionmenu = "true";
                // As below: this search has started, so the coming onResume must not start another.
                resume_without_changes = true;
                new FragmentSearchBusiness.GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
            } else {
                Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
            }
        } else {
            System.out.println("Constant.SearchText 6= " + Constant.SearchText);
            if (network.isConnectedToInternet()) {
                // Set so that the onResume that follows onCreateView keeps the results of the
                // search started on the next lines instead of reloading.
                resume_without_changes = true;

                // Writing into the search box fires its TextWatcher, which also starts a
                // suggestion lookup when the text has two or more characters.
                filter.setText(Constant.SearchText);
                new FragmentSearchBusiness.GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
            } else {
                Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
            }
        }


        // The root view must be focusable and focused to receive key events, including the back
        // key handled below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // When the screen is opened from the shortlist, no key listener is set and the back key
        // behaves as usual.
        if (!Constant.fromShortListed) {
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Only the first back event is acted on; every later event is still
                        // consumed by returning true, so the key does nothing more while the
                        // activity finishes.
                        count++;
                        if (count <= 1) {
                            System.out.println("Constant.otherprofile= " + count);
                            // When another profile screen started this one, finishing returns to
                            // it. Otherwise the category screen is started first, so the user
                            // lands there rather than on whatever was below.
                            if (Constant.otherprofile.equalsIgnoreCase("true")) {
                                Constant.otherprofile = "false";
                                getActivity().finish();
                            } else {
                                Intent i = new Intent(getActivity(), ActivityCategoryExpandable.class);
                                startActivity(i);
                                getActivity().finish();
                            }
                        }

                        return true;
                    } else {

                        return false;
                    }
                }
            });
        }

        return view;
    }


    /**
     * Finds the views, sets their captions, and wires every listener: location and sort dialogs,
     * search box and suggestions, list click and paging, and the two clear buttons.
     */
    void initUI() {

        autolist = (ListView) view.findViewById(R.id.autolist);
        cancel = (ImageView) view.findViewById(R.id.cancel);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);

        filter = (CustomAutoCompleteTextView) view.findViewById(R.id.filter);
        filter.setHint(labelText.getLabel("#SearchProductService#"));
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tv_selectlocation = (TextView) view.findViewById(R.id.tv_selectlocation);
        tvcat = (TextView) view.findViewById(R.id.tvcat);
        tvsortby = (TextView) view.findViewById(R.id.tvsortby);

        tv_cancel_location = (ImageView) view.findViewById(R.id.tv_cancel_location);
        ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
        ll_options = (LinearLayout) view.findViewById(R.id.ll_options);
        // Background alpha 240 out of 255 leaves the option bar slightly see-through over the
        // list.
        ll_options.getBackground().setAlpha(240);
        tvsortby.setText(labelText.getLabel("#SortBy#"));
        tvcat.setText(labelText.getLabel("#SelectCategory#"));
        tv_selectlocation.setText(labelText.getLabel("#SelectLocation#"));
        // Opens the three-choice location dialog; the same dialog is built for tv_location and the
        // select-city menu item.
        tv_selectlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the typed text so that onResume can put it back into the box after the
                // location screen closes.
                Constant.SearchText = filter.getText().toString();

                final String[] locationOptions = {labelText.getLabel("#SetCurrentLocation#"), labelText.getLabel("#SelectManually#"), labelText.getLabel("#SelectFromMap#")};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(labelText.getLabel("#SelectLocation#"));
                builder.setItems(locationOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The order follows the locationOptions array: 0 is current location, 1 is manual
                        // selection, 2 is the map.
                        switch (i) {
                            case 0:
                                // From Android 6 on, both location permissions must be granted at
                                // runtime. If either is missing they are requested, and
                                // onRequestPermissionsResult builds the client once the user
                                // answers.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        // A new client is built for each choice. Its connection
                                        // callback is this fragment, so a successful connect leads
                                        // to onConnected and then settingRequest.
                                        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                                .addConnectionCallbacks(FragmentSearchBusiness.this)
                                                .addOnConnectionFailedListener(FragmentSearchBusiness.this)
                                                .addApi(LocationServices.API)
                                                .build();
                                        if (mGoogleApiClient != null) {
                                            mGoogleApiClient.connect();
                                        } else {
                                            Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Asked with LOCATION_PEMISSION so the result handler
                                        // knows to start the current-location flow rather than
                                        // open the map.
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PEMISSION);
                                    }
                                } else {
                                    // Below Android 6 the permissions are granted at install time,
                                    // so the client is built and connected without asking.
                                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                            .addConnectionCallbacks(FragmentSearchBusiness.this)
                                            .addOnConnectionFailedListener(FragmentSearchBusiness.this)
                                            .addApi(LocationServices.API)
                                            .build();
                                    if (mGoogleApiClient != null) {
                                        mGoogleApiClient.connect();
                                    } else {
                                        Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT).show();
                                    }
                                }


                                break;
                            // The manual pick screen writes its choice into
                            // ActivitySelectLocation's static fields, which onResume reads when
                            // the user comes back.
                            case 1:
                                Intent searchintent = new Intent(getActivity(), ActivitySelectLocation.class);
                                startActivity(searchintent);

                                break;
                            case 2:
                                // The map screen also needs location permission. When it is
                                // missing, the request uses code 5 so the result handler can open
                                // the map afterwards.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        Intent i_map = new Intent(getActivity(), SearchOnMap.class);

                                        // The previous map point is passed only when both
                                        // coordinates are non-zero; zero for either one means no
                                        // point was chosen, so the map opens without a preset.
                                        if (SearchOnMap.longitude != 0 && SearchOnMap.latitude != 0) {
                                            System.out.println("!!!! searchonmap");
                                            i_map.putExtra("title", "" + SearchOnMap.address);
                                            i_map.putExtra("lat", "" + SearchOnMap.latitude);
                                            i_map.putExtra("long", "" + SearchOnMap.longitude);
                                        }
                                        startActivity(i_map);
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
                                    }
                                } else {
                                    Intent i_map = new Intent(getActivity(), SearchOnMap.class);
                                    if (SearchOnMap.longitude != 0 && SearchOnMap.latitude != 0) {
                                        System.out.println("!!!! searchonmap");
                                        i_map.putExtra("title", "" + SearchOnMap.address);
                                        i_map.putExtra("lat", "" + SearchOnMap.latitude);
                                        i_map.putExtra("long", "" + SearchOnMap.longitude);
                                    }
                                    startActivity(i_map);
                                }

                                break;
                        }
                    }
                });

                builder.show();

            }
        });
        // Opens the category picker; any change it makes reaches this screen through shared state
        // when onResume reloads.
        tvcat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ActivityCategoryExpandableOptionMenu.class);
                startActivity(i);
            }
        });

        // Builds the sort dialog; the same dialog is built for the filter menu item.
        tvsortby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh Dialog is created for each click, so the radio buttons always start from
                // the current sortby and sortorder values.
                final Dialog dialog_Status = new Dialog(getActivity(), R.style.Theme_Dialog);
                dialog_Status.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_Status.setContentView(R.layout.dialog_filter_search_business);
                TextView tv_title = (TextView) dialog_Status.findViewById(R.id.tv_title);
                tv_title.setText(labelText.getLabel("#SortBy#"));
                final RadioButton rb_recentlyadded = (RadioButton) dialog_Status.findViewById(R.id.rb_recentlyadded);
                final RadioButton rb_likes = (RadioButton) dialog_Status.findViewById(R.id.rb_likes);
                final RadioButton rb_rating = (RadioButton) dialog_Status.findViewById(R.id.rb_rating);

                final RadioButton rb_descending = (RadioButton) dialog_Status.findViewById(R.id.rb_descending);
                final RadioButton rb_ascending = (RadioButton) dialog_Status.findViewById(R.id.rb_ascending);
                Button bt_apply = (Button) dialog_Status.findViewById(R.id.bt_apply);
                ImageView iv_cancel_dialog = (ImageView) dialog_Status.findViewById(R.id.iv_cancel_dialog);
                iv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_Status.dismiss();
                    }
                });
                rb_recentlyadded.setText(labelText.getLabel("#RecentlyAdded#"));
                rb_likes.setText(labelText.getLabel("#Likes#"));
                rb_rating.setText(labelText.getLabel("#Ratings#"));

                rb_descending.setText(labelText.getLabel("#Desc#"));
                rb_ascending.setText(labelText.getLabel("#Asc#"));
                bt_apply.setText(labelText.getLabel("#Apply#"));
                // Pre-checks the radio button that matches the current sort field; a value other
                // than "1", "2" or "3" leaves none checked.
                switch (sortby) {
                    case "3":
                        rb_recentlyadded.setChecked(true);
                        break;
                    case "1":
                        rb_likes.setChecked(true);
                        break;
                    case "2":
                        rb_rating.setChecked(true);
                        break;
                }
                // Pre-checks the direction: "1" for descending, "2" for ascending.
                switch (sortorder) {
                    case "1":
                        rb_descending.setChecked(true);
                        break;
                    case "2":
                        rb_ascending.setChecked(true);
                        break;
                }
                bt_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Maps the checked radio buttons back to sort codes. A field whose button
                        // is not checked keeps its old value.
                        if (rb_recentlyadded.isChecked()) {
                            sortby = "3";
                        }
                        if (rb_likes.isChecked()) {
                            sortby = "1";
                        }
                        if (rb_rating.isChecked()) {
                            sortby = "2";
                        }
                        if (rb_descending.isChecked()) {
                            sortorder = "1";
                        }
                        if (rb_ascending.isChecked()) {
                            sortorder = "2";
                        }

                        // A changed sort order makes the loaded pages invalid, so the list and
                        // paging state are reset and page 1 is fetched again.
                        if (network.isConnectedToInternet()) {
                            if (arrBusiness != null) {
                                arrBusiness.clear();
                            }
                            loading_More = false;
                            myCurrentPosition = 0;
                            endIndex = Integer.parseInt(Constant.itemPerPage);
                            pageno = 1;
                            new GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
                        } else {
                            Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
                        }
                        dialog_Status.dismiss();
                    }
                });
                dialog_Status.show();

            }
        });
        // Same three-choice location dialog as tv_selectlocation, opened by tapping the current
        // location label.
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the typed text so onResume can restore it after the chosen location screen
                // returns.
                Constant.SearchText = filter.getText().toString();

                final String[] locationOptions = {labelText.getLabel("#SetCurrentLocation#"), labelText.getLabel("#SelectManually#"), labelText.getLabel("#SelectFromMap#")};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(labelText.getLabel("#SelectLocation#"));
                builder.setItems(locationOptions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                                .addConnectionCallbacks(FragmentSearchBusiness.this)
                                                .addOnConnectionFailedListener(FragmentSearchBusiness.this)
                                                .addApi(LocationServices.API)
                                                .build();
                                        if (mGoogleApiClient != null) {
                                            mGoogleApiClient.connect();
                                        } else {
                                            Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PEMISSION);
                                    }
                                } else {
                                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                            .addConnectionCallbacks(FragmentSearchBusiness.this)
                                            .addOnConnectionFailedListener(FragmentSearchBusiness.this)
                                            .addApi(LocationServices.API)
                                            .build();
                                    if (mGoogleApiClient != null) {
                                        mGoogleApiClient.connect();
                                    } else {
                                        Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                break;
                            case 1:
                                Intent searchintent = new Intent(getActivity(), ActivitySelectLocation.class);
                                startActivity(searchintent);

                                break;
                            case 2:

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        Intent i_map = new Intent(getActivity(), SearchOnMap.class);
                                        if (SearchOnMap.longitude != 0 && SearchOnMap.latitude != 0) {
                                            System.out.println("!!!! searchonmap");
                                            i_map.putExtra("title", "" + SearchOnMap.address);
                                            i_map.putExtra("lat", "" + SearchOnMap.latitude);
                                            i_map.putExtra("long", "" + SearchOnMap.longitude);
                                        }
                                        startActivity(i_map);
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
                                    }
                                } else {
                                    Intent i_map = new Intent(getActivity(), SearchOnMap.class);
                                    if (SearchOnMap.longitude != 0 && SearchOnMap.latitude != 0) {
                                        System.out.println("!!!! searchonmap");
                                        i_map.putExtra("title", "" + SearchOnMap.address);
                                        i_map.putExtra("lat", "" + SearchOnMap.latitude);
                                        i_map.putExtra("long", "" + SearchOnMap.longitude);
                                    }
                                    startActivity(i_map);
                                }
                                break;
                        }
                    }
                });

                builder.show();

            }
        });
        // Watches the search box: shows or hides the clear icon and starts a suggestion lookup
        // after each edit.
        filter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Shows the clear icon only while the box holds some text.
                if (!s.toString().equalsIgnoreCase("") && !filter.getText().equals("")) {
                    cancel.setVisibility(View.VISIBLE);
                } else {
                    cancel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The watcher reacts to the text after the edit. A lookup starts only once that
                // text has at least two characters.
                if (s.length() > 1) {

                    // Suggestions need the network; without it a toast is shown and no lookup
                    // starts.
                    if (network.isConnectedToInternet()) {
                        // Guards the later getActivity calls, which return null once the fragment
                        // is detached.
                        if (isAdded()) {
                            // Cancelling the earlier lookup keeps its onPostExecute from running,
                            // so suggestions for an older prefix cannot replace newer ones.
                            if (autocompleteGETMyBusiness != null) {
                                autocompleteGETMyBusiness.cancel(true);
                            }
                            // Each lookup uses a new task object, because an AsyncTask can be
                            // executed only once.
                            autocompleteGETMyBusiness = new AutocompleteGETMyBusiness(s.toString());
                            autocompleteGETMyBusiness.execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_LONG).show();

                    }

                }
            }
        });
        // Search icon: hides the keyboard and searches for the typed text from page 1.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);


                // Hides the keyboard through the search box's window token, so it works even when
                // the box is not focused.
                inputManager.hideSoftInputFromWindow(filter.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // An empty box does nothing; clearing a search goes through the cancel icon
                // instead.
                if (!filter.getText().toString().equals("")) {
                    Constant.SearchText = filter.getText().toString();
                    filter.clearFocus();
                    // Old suggestions are dropped so they don't show for the new result set.
                    if (arr_autocompletebusinessname != null && arr_autocompletebusinessname.size() > 0) {
                        arr_autocompletebusinessname.clear();
                    }
                    if (arrBusiness != null) {
                        arrBusiness.clear();
                    }
                    loading_More = false;
                    myCurrentPosition = 0;
                    endIndex = Integer.parseInt(Constant.itemPerPage);
                    pageno = 1;
                    new GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
                    autolist.setVisibility(View.GONE);
                }
            }
        });
        // Picking a suggestion runs the same search as the search icon, using the text the picked
        // suggestion leaves in the box.
        filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the view that now has focus in the activity.
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Constant.SearchText = filter.getText().toString();

                filter.dismissDropDown();
                filter.clearFocus();
                if (arr_autocompletebusinessname != null && arr_autocompletebusinessname.size() > 0) {
                    arr_autocompletebusinessname.clear();
                }
                if (arrBusiness != null) {
                    arrBusiness.clear();
                }
                loading_More = false;
                myCurrentPosition = 0;
                endIndex = Integer.parseInt(Constant.itemPerPage);
                pageno = 1;
                new GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
                autolist.setVisibility(View.GONE);
            }
        });


        System.out.println("Constant.SearchText 9= " + Constant.SearchText);

        listbusiness = (ListView) view.findViewById(R.id.listbusiness);
        // One progress dialog is reused by every GETMyBusiness. It cannot be cancelled, so the
        // user waits for each page.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);
        txt_noresult = (FontTextView) view.findViewById(R.id.txt_noresult);
        txt_noresult.setText(labelText.getLabel("#NoResultFound#"));

        // Opens the details screen for the tapped row. The position indexes arrBusiness directly
        // because the adapter shows that same list.
        listbusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("getIsPaid== " + arrBusiness.get(position).getIsPaid().toString());

                autolist.setVisibility(View.GONE);
                // Keeps the typed text so it can be restored when the user returns.
                Constant.SearchText = filter.getText().toString();

                Intent intent = new Intent(getActivity(), ActivityBusinessName.class);
                intent.putExtra("myBusiness", arrBusiness.get(position));
                intent.putExtra("FromSearchBusiness", "true");
                startActivity(intent);
            }
        });

        // Infinite scroll: asks for the next page when the last row becomes visible.
        listbusiness.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // One past the index of the last visible row; it equals totalItemCount exactly
                // when the final row is on screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // If the user has scrolled to the end, load the next page.
                if (lastInScreen == 0) {
                    // Zero visible rows, with the list empty or not, only logs and never loads.
                    if (totalItemCount == 0) {
                        System.out.println("Constant.SearchText 11= " + Constant.SearchText);
                    } else {
                        System.out.println("Constant.SearchText 10= " + Constant.SearchText);
                    }

                } else if (lastInScreen == totalItemCount) {


                    // Skips when a page is already loading, because onScroll fires many times
                    // while the end stays visible.
                    if (!loading_More) {
                        // A page is asked for only if the last page was full. With itemPerPage
                        // "10": 10 rows ≥ endIndex 10 loads page 2 and sets endIndex 20; if page 2
                        // brings 4 rows, 14 < 20, so loading stops at the end of the results.
                        if (totalItemCount >= endIndex) {
                            // Saved before loading, so onPostExecute can scroll the rebuilt list
                            // back to this row.
                            myCurrentPosition = listbusiness.getFirstVisiblePosition();
                            endIndex = endIndex + Integer.parseInt(Constant.itemPerPage);
                            pageno = pageno + 1;

                            new GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
                        }
                    }
                }

            }
        });
        // Clear icon: empties the search box and reloads page 1 with no search text.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard via the focused view before the reload starts.
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (network.isConnectedToInternet()) {
                    Constant.SearchText = filter.getText().toString();

                    // An already-empty box does nothing, so repeated taps don't reload.
                    if (!Constant.SearchText.equalsIgnoreCase("")) {
                        Constant.SearchText = "";
                        filter.setText("", true);
                        cancel.setVisibility(View.GONE);


                        if (arrBusiness != null) {
                            arrBusiness.clear();
                        }
                        loading_More = false;
                        myCurrentPosition = 0;
                        endIndex = Integer.parseInt(Constant.itemPerPage);
                        pageno = 1;
                        // isClear true means an empty result after clearing hides the "no result"
                        // text instead of showing it.
                        new GETMyBusiness(Constant.SearchText, Constant.CITYID, true).execute();
                        autolist.setVisibility(View.GONE);
                        arr_autocompletebusinessname.clear();
                    }
                }
            }

        });
        // Clears every location filter, both the manual pick and the map point, then reloads page
        // 1 with the current text.
        tv_cancel_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (network.isConnectedToInternet()) {
                    // Turning the map flag off makes GETMyBusiness zero the map fields again
                    // before it sends its request.
                    isOptionmap = false;
                    tv_cancel_location.setVisibility(View.GONE);
                    tv_location.setText(labelText.getLabel("#SelectLocation#"));
                    tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    // Ids go back to "0" and names to "", which the server request and the label
                    // builders treat as no choice.
                    ActivitySelectLocation.selected_city_id = "0";
                    ActivitySelectLocation.selected_city_name = "";
                    ActivitySelectLocation.selected_address_id = "0";
                    ActivitySelectLocation.selected_area_id = "0";
                    ActivitySelectLocation.selected_area_name = "";
                    ActivitySelectLocation.autocomplete_or_dropdown = 0;


                    ActivitySelectLocation.selected_state_id = "0";
                    ActivitySelectLocation.selected_state_name = "";
                    ActivitySelectLocation.selected_district_id = "0";
                    ActivitySelectLocation.selected_district_name = "";
                    ActivitySelectLocation.selected_taluka_id = "0";
                    ActivitySelectLocation.selected_taluka_name = "";


                    // Zeroing the map point and radius means no distance filter is sent.
                    SearchOnMap.address = "";
                    SearchOnMap.latitude = 0.0;
                    SearchOnMap.longitude = 0.0;
                    SearchOnMap.Km = "0";
                    // Reads the box again so the reload keeps the user's current text.
                    Constant.SearchText = filter.getText().toString();

                    if (arrBusiness != null) {
                        arrBusiness.clear();
                    }
                    loading_More = false;
                    myCurrentPosition = 0;
                    endIndex = Integer.parseInt(Constant.itemPerPage);
                    pageno = 1;
                    new GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
                    autolist.setVisibility(View.GONE);
                    arr_autocompletebusinessname.clear();

                }
            }
        });


        System.out.println("Constant.SearchText 11= " + Constant.SearchText);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handles the menu items; the location and sort items build the same dialogs as the
        // on-screen labels.
        switch (item.getItemId()) {
            // The up button is consumed here and does nothing in this fragment.
            case android.R.id.home:
                return true;
            // Asks the host activity to show its home screen; this cast requires the host to be
            // MainActivityNavigationHomeMinister.
            case R.id.item_home:

                ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(0, "#Home#");
                break;
            case R.id.action_selectcity:

                // Keeps the typed text for onResume, as the on-screen location label does.
                Constant.SearchText = filter.getText().toString();

                final String[] locationOptions = {labelText.getLabel("#SetCurrentLocation#"), labelText.getLabel("#SelectManually#"), labelText.getLabel("#SelectFromMap#")};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(labelText.getLabel("#SelectLocation#"));
                builder.setItems(locationOptions, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                                .addConnectionCallbacks(FragmentSearchBusiness.this)
                                                .addOnConnectionFailedListener(FragmentSearchBusiness.this)
                                                .addApi(LocationServices.API)
                                                .build();
                                        if (mGoogleApiClient != null) {
                                            mGoogleApiClient.connect();
                                        } else {
                                            Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PEMISSION);
                                    }
                                } else {
                                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                                            .addConnectionCallbacks(FragmentSearchBusiness.this)
                                            .addOnConnectionFailedListener(FragmentSearchBusiness.this)
                                            .addApi(LocationServices.API)
                                            .build();
                                    if (mGoogleApiClient != null) {
                                        mGoogleApiClient.connect();
                                    } else {
                                        Toast.makeText(getActivity(), "Not Connected!", Toast.LENGTH_SHORT).show();
                                    }
                                }


                                break;
                            case 1:
                                Intent searchintent = new Intent(getActivity(), ActivitySelectLocation.class);
                                startActivity(searchintent);
                                break;
                            case 2:

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        Intent i_map = new Intent(getActivity(), SearchOnMap.class);
                                        if (SearchOnMap.longitude != 0 && SearchOnMap.latitude != 0) {
                                            System.out.println("!!!! searchonmap");
                                            i_map.putExtra("title", "" + SearchOnMap.address);
                                            i_map.putExtra("lat", "" + SearchOnMap.latitude);
                                            i_map.putExtra("long", "" + SearchOnMap.longitude);
                                        }
                                        startActivity(i_map);
                                    } else {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
                                    }
                                } else {
                                    Intent i_map = new Intent(getActivity(), SearchOnMap.class);
                                    if (SearchOnMap.longitude != 0 && SearchOnMap.latitude != 0) {
                                        System.out.println("!!!! searchonmap");
                                        i_map.putExtra("title", "" + SearchOnMap.address);
                                        i_map.putExtra("lat", "" + SearchOnMap.latitude);
                                        i_map.putExtra("long", "" + SearchOnMap.longitude);
                                    }
                                    startActivity(i_map);
                                }

                                break;
                        }
                    }
                });

                builder.show();
                return true;

            // Same sort dialog as tvsortby, built from the current sortby and sortorder.
            case R.id.action_filter:

                final Dialog dialog_Status = new Dialog(getActivity(), R.style.Theme_Dialog);
                dialog_Status.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_Status.setContentView(R.layout.dialog_filter_search_business);
                TextView tv_title = (TextView) dialog_Status.findViewById(R.id.tv_title);
                tv_title.setText(labelText.getLabel("#SortBy#"));
                final RadioButton rb_recentlyadded = (RadioButton) dialog_Status.findViewById(R.id.rb_recentlyadded);
                final RadioButton rb_likes = (RadioButton) dialog_Status.findViewById(R.id.rb_likes);
                final RadioButton rb_rating = (RadioButton) dialog_Status.findViewById(R.id.rb_rating);

                final RadioButton rb_descending = (RadioButton) dialog_Status.findViewById(R.id.rb_descending);
                final RadioButton rb_ascending = (RadioButton) dialog_Status.findViewById(R.id.rb_ascending);
                Button bt_apply = (Button) dialog_Status.findViewById(R.id.bt_apply);
                ImageView iv_cancel_dialog = (ImageView) dialog_Status.findViewById(R.id.iv_cancel_dialog);
                iv_cancel_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_Status.dismiss();
                    }
                });

                rb_recentlyadded.setText(labelText.getLabel("#RecentlyAdded#"));
                rb_likes.setText(labelText.getLabel("#Likes#"));
                rb_rating.setText(labelText.getLabel("#Ratings#"));
                rb_descending.setText(labelText.getLabel("#Desc#"));
                rb_ascending.setText(labelText.getLabel("#Asc#"));
                bt_apply.setText(labelText.getLabel("#Apply#"));

                switch (sortby) {
                    case "3":
                        rb_recentlyadded.setChecked(true);
                        break;
                    case "1":
                        rb_likes.setChecked(true);
                        break;
                    case "2":
                        rb_rating.setChecked(true);
                        break;
                }
                switch (sortorder) {
                    case "1":
                        rb_descending.setChecked(true);
                        break;
                    case "2":
                        rb_ascending.setChecked(true);
                        break;
                }
                bt_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rb_recentlyadded.isChecked()) {
                            sortby = "3";
                        }
                        if (rb_likes.isChecked()) {
                            sortby = "1";
                        }
                        if (rb_rating.isChecked()) {
                            sortby = "2";
                        }
                        if (rb_descending.isChecked()) {
                            sortorder = "1";
                        }
                        if (rb_ascending.isChecked()) {
                            sortorder = "2";
                        }

                        if (network.isConnectedToInternet()) {
                            if (arrBusiness != null) {
                                arrBusiness.clear();
                            }
                            loading_More = false;
                            myCurrentPosition = 0;
                            endIndex = Integer.parseInt(Constant.itemPerPage);
                            pageno = 1;
                            new GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
                        } else {
                            Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
                        }
                        dialog_Status.dismiss();
                    }
                });


                dialog_Status.show();
                return true;

            // Opens the category picker, as the tvcat label does.
            case R.id.action_category:
                Intent i = new Intent(getActivity(), ActivityCategoryExpandableOptionMenu.class);
                startActivity(i);


                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Decides on each return to the screen whether to reload. A pending resume_without_changes
     * skips the reload; otherwise the location label is rebuilt from whichever filter is active
     * and page 1 is fetched again.
     */
    @Override
    public void onResume() {
        System.out.println("Constant.SearchText 1= " + Constant.SearchText);
        System.out.println("FragmentSearchBusinessresume");
        String namestr = "";
        super.onResume();


        // Consumed here, so only one onResume is skipped for each time it is set.
        if (resume_without_changes) {
            resume_without_changes = false;
            System.out.println("Constant.SearchText 2= " + Constant.SearchText);

            // In map mode the label still needs refreshing, since the map screen may have changed
            // the point or radius.
            if (isOptionmap) {
                // A radius of "0" means no map filter was really chosen, so the map state is wiped
                // and the label goes back to the prompt.
                if (SearchOnMap.Km.equalsIgnoreCase("0")) {
                    SearchOnMap.address = "";
                    SearchOnMap.latitude = 0.0;
                    SearchOnMap.longitude = 0.0;
                    SearchOnMap.Km = "0";
                    tv_location.setText(labelText.getLabel("#SelectLocation#"));
                    tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    tv_cancel_location.setVisibility(View.INVISIBLE);
                } else {
                    System.out.println("!@#!@#  1 Constant.SearchText 3= " + Constant.SearchText);
                    // With a map filter active, the manual pick is cleared so the request never
                    // sends both kinds of filter at once.
                    ActivitySelectLocation.selected_city_id = "0";
                    ActivitySelectLocation.selected_city_name = "";
                    ActivitySelectLocation.selected_address_id = "0";
                    ActivitySelectLocation.selected_area_id = "0";
                    ActivitySelectLocation.selected_area_name = "";
                    ActivitySelectLocation.selected_state_id = "0";
                    ActivitySelectLocation.selected_state_name = "";
                    ActivitySelectLocation.selected_district_id = "0";
                    ActivitySelectLocation.selected_district_name = "";
                    ActivitySelectLocation.selected_taluka_id = "0";
                    ActivitySelectLocation.selected_taluka_name = "";


                    ActivitySelectLocation.autocomplete_or_dropdown = 0;

                    // Label format is "<Km> Km around <address>", for example "5 Km around Main
                    // Road".
                    if (!SearchOnMap.address.equalsIgnoreCase("")) {

                        tv_location.setText(SearchOnMap.Km + " Km around " + SearchOnMap.address);
                        ll_location.setVisibility(View.VISIBLE);
                        tv_cancel_location.setVisibility(View.VISIBLE);
                        tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    } else {
                        tv_cancel_location.setVisibility(View.GONE);
                        tv_location.setText(labelText.getLabel("#SelectLocation#"));
                        tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    }
                }
            }
        } else {

            // Map mode on a normal resume: the label is refreshed the same way, then the search is
            // rerun with the map filter.
            if (isOptionmap) {
                System.out.println("!@#!@#  2  Constant.SearchText 3= " + Constant.SearchText);
                if (SearchOnMap.Km.equalsIgnoreCase("0")) {
                    SearchOnMap.address = "";
                    SearchOnMap.latitude = 0.0;
                    SearchOnMap.longitude = 0.0;
                    SearchOnMap.Km = "0";
                    tv_location.setText(labelText.getLabel("#SelectLocation#"));
                    tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    tv_cancel_location.setVisibility(View.INVISIBLE);
                    // A map visit that left the radius at "0" returns without reloading, so the
                    // current list stays.
                    return;
                } else {
                    ActivitySelectLocation.selected_city_id = "0";
                    ActivitySelectLocation.selected_city_name = "";
                    ActivitySelectLocation.selected_address_id = "0";
                    ActivitySelectLocation.selected_area_id = "0";
                    ActivitySelectLocation.selected_area_name = "";
                    ActivitySelectLocation.selected_state_id = "0";
                    ActivitySelectLocation.selected_state_name = "";
                    ActivitySelectLocation.selected_district_id = "0";
                    ActivitySelectLocation.selected_district_name = "";
                    ActivitySelectLocation.selected_taluka_id = "0";
                    ActivitySelectLocation.selected_taluka_name = "";

                    ActivitySelectLocation.autocomplete_or_dropdown = 0;

                    if (!SearchOnMap.address.equalsIgnoreCase("")) {
                        tv_location.setText(SearchOnMap.Km + " Km around " + SearchOnMap.address);
                        tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                        ll_location.setVisibility(View.VISIBLE);
                        tv_cancel_location.setVisibility(View.VISIBLE);
                    } else {
                        tv_cancel_location.setVisibility(View.GONE);
                        tv_location.setText(labelText.getLabel("#SelectLocation#"));
                        tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    }
                }
            } else {
                // Manual mode: the map point is cleared, then the label is built from the manual
                // pick.
                System.out.println("Constant.SearchText 4= " + Constant.SearchText);
                SearchOnMap.address = "";
                SearchOnMap.latitude = 0.0;
                SearchOnMap.longitude = 0.0;
                SearchOnMap.Km = "0";

                // Builds the label in the order area, city, taluka, district, state. Taluka and
                // district are skipped when their name is already in the text.
                if (!ActivitySelectLocation.selected_area_name.equalsIgnoreCase("")) {

                    namestr = namestr + ActivitySelectLocation.selected_area_name;

                }
                if (!ActivitySelectLocation.selected_city_name.equalsIgnoreCase("")) {
                    System.out.println("~~~~ 13 = " + ActivitySelectLocation.selected_city_name);
                    // Only the text before the first "-" of a city name is shown. For example
                    // "Springfield - North" becomes "Springfield".
                    if (ActivitySelectLocation.selected_city_name.toString().contains("-")) {
                        String[] arr = ActivitySelectLocation.selected_city_name.split("-");
                        namestr = namestr + ", " + arr[0].trim().toString();
                        System.out.println("~~~~ 14 = " + namestr);
                    } else {
                        System.out.println("~~~~ 15 = " + ActivitySelectLocation.selected_city_name);
                        namestr = namestr + ", " + ActivitySelectLocation.selected_city_name;
                    }
                    System.out.println("~~~~ 16 = " + namestr);
                }
                System.out.println("!address! 9 = " + SearchOnMap.latitude);
                // Worked case with empty area and taluka, city "Pune - MH", district "Pune" and
                // state "Maharashtra": city gives ", Pune"; district is skipped since "Pune" is
                // already there; state gives ", Pune, Maharashtra"; the next step removes the
                // leading comma.
                if (!ActivitySelectLocation.selected_taluka_name.equalsIgnoreCase("") && namestr.contains(ActivitySelectLocation.selected_taluka_name) == false) {

                    if (!namestr.trim().toString().equalsIgnoreCase("")) {
                        namestr = namestr + ", " + ActivitySelectLocation.selected_taluka_name;
                    } else {
                        namestr = namestr + ActivitySelectLocation.selected_taluka_name;
                    }
                }
                if (!ActivitySelectLocation.selected_district_name.equalsIgnoreCase("")) {

                    if (namestr.contains(ActivitySelectLocation.selected_district_name) == false) {
                        if (!namestr.trim().toString().equalsIgnoreCase("")) {
                            namestr = namestr + ", " + ActivitySelectLocation.selected_district_name;

                        } else {
                            namestr = namestr + ActivitySelectLocation.selected_district_name;
                        }
                    }
                    System.out.println("!address! 8 = " + SearchOnMap.latitude);
                }

                System.out.println("~~~~ 17 =" + ActivitySelectLocation.selected_state_name);
                if (!ActivitySelectLocation.selected_state_name.equalsIgnoreCase("")) {
                    if (!namestr.trim().toString().equalsIgnoreCase("")) {
                        namestr = namestr + ", " + ActivitySelectLocation.selected_state_name;
                    } else {
                        namestr = namestr + ActivitySelectLocation.selected_state_name;
                    }
                }

                // Removes one leading or trailing comma, which appears when the first part added
                // was the city and the area was empty.
                if (!namestr.equalsIgnoreCase("")) {
                    if (namestr.charAt(0) == ',') {
                        namestr = namestr.substring(1);
                    }
                    if (namestr.charAt(namestr.length() - 1) == ',') {
                        namestr = namestr.substring(0, namestr.length() - 1);

                    }
                }

                System.out.println("~~~~ 16 @= " + namestr);
                if (namestr.trim().equalsIgnoreCase("")) {
                    tv_cancel_location.setVisibility(View.GONE);
                    tv_location.setText(labelText.getLabel("#SelectLocation#"));
                    tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                } else {
                    System.out.println("~~~~ 18 =" + namestr);
                    tv_location.setText(namestr);
                    tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                    tv_cancel_location.setVisibility(View.VISIBLE);
                    ll_location.setVisibility(View.VISIBLE);
                }
                System.out.println("!address! 7 = " + SearchOnMap.latitude);
            }
            System.out.println("!address! 6 = " + SearchOnMap.latitude);
            // Puts the kept text back into the search box before reloading, so the query matches
            // what the user sees.
            if (Constant.SearchText.equalsIgnoreCase("")) {
                filter.setText("", true);
            } else {
                filter.setText(Constant.SearchText, true);
            }

            System.out.println("Constant.SearchText 5= " + Constant.SearchText);
            System.out.println("!address! 5 = " + SearchOnMap.latitude);
            // Reads the box back, so Constant.SearchText holds exactly the text shown.
            Constant.SearchText = filter.getText().toString();

            // The reload begins with page 1, so the list and paging state are reset first.
            if (arrBusiness != null) {
                arrBusiness.clear();
            }
            loading_More = false;
            myCurrentPosition = 0;
            endIndex = Integer.parseInt(Constant.itemPerPage);
            pageno = 1;
            System.out.println("!address! 4 = " + SearchOnMap.latitude);
            new GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
            autolist.setVisibility(View.GONE);
            arr_autocompletebusinessname.clear();
            System.out.println("!address! 1 = " + SearchOnMap.latitude);
        }
    }

    /**
     * Wraps text in an HTML font tag with the given color. For example ("Acme", "red") gives
     * "<font color=red>Acme</font>".
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Sets the location label from the manual pick; GETMyBusiness.onPreExecute calls it before
     * every request. It does nothing in map mode, since the map label is written where the fix or
     * map choice is handled.
     */
    void setTextToLocation() {
        if (isOptionmap) {
        } else {
            String namestr = "";
            if (!ActivitySelectLocation.selected_area_name.equalsIgnoreCase("")) {
                namestr = namestr + ActivitySelectLocation.selected_area_name;
            }
            if (!ActivitySelectLocation.selected_city_name.equalsIgnoreCase("")) {
                System.out.println("~~~~ 12= " + ActivitySelectLocation.selected_city_name);
                // Unlike onResume's builder, no comma is put before the city when the text is
                // still empty. For example with area "North" and city "Springfield - X" the text
                // becomes "North, Springfield".
                if (namestr.trim().toString().equalsIgnoreCase("")) {
                    if (ActivitySelectLocation.selected_city_name.toString().contains("-")) {
                        System.out.println("~~~~ 11= " + ActivitySelectLocation.selected_city_name);
                        String[] arr = ActivitySelectLocation.selected_city_name.split("-");
                        namestr = namestr + arr[0].trim().toString();
                        System.out.println("~~~~ = " + namestr);
                    } else {
                        namestr = namestr + ActivitySelectLocation.selected_city_name;
                    }
                } else {
                    if (ActivitySelectLocation.selected_city_name.toString().contains("-")) {
                        System.out.println("~~~~ 11= " + ActivitySelectLocation.selected_city_name);
                        String[] arr = ActivitySelectLocation.selected_city_name.split("-");
                        namestr = namestr + ", " + arr[0].trim().toString();
                        System.out.println("~~~~ = " + namestr);
                    } else {
                        namestr = namestr + ", " + ActivitySelectLocation.selected_city_name;
                    }
                }
            }

            // Taluka and district are added only when not already part of the text, which keeps
            // out names that repeat the city.
            if (!ActivitySelectLocation.selected_taluka_name.equalsIgnoreCase("") && namestr.contains(ActivitySelectLocation.selected_taluka_name) == false) {
                if (!namestr.trim().toString().equalsIgnoreCase("")) {
                    namestr = namestr + ", " + ActivitySelectLocation.selected_taluka_name;
                } else {
                    namestr = namestr + ActivitySelectLocation.selected_taluka_name;
                }
            }
            if (!ActivitySelectLocation.selected_district_name.equalsIgnoreCase("") && namestr.contains(ActivitySelectLocation.selected_district_name) == false) {

                if (!namestr.trim().toString().equalsIgnoreCase("")) {
                    namestr = namestr + ", " + ActivitySelectLocation.selected_district_name;

                } else {
                    namestr = namestr + ActivitySelectLocation.selected_district_name;
                }
            }
            System.out.println("~~~~ statename  =" + ActivitySelectLocation.selected_state_name);
            System.out.println("~~~~ cityname  =" + namestr);
            if (!ActivitySelectLocation.selected_state_name.equalsIgnoreCase("")) {
                if (!namestr.trim().toString().equalsIgnoreCase("")) {
                    namestr = namestr + ", " + ActivitySelectLocation.selected_state_name;
                } else {
                    namestr = namestr + ActivitySelectLocation.selected_state_name;
                }
            }

            // Trimmed first, so the comma checks below look at real characters and not spaces.
            namestr = namestr.trim();
            if (!namestr.equalsIgnoreCase("")) {
                if (namestr.charAt(0) == ',') {
                    namestr = namestr.substring(1);
                }
                if (namestr.charAt(namestr.length() - 1) == ',') {
                    namestr = namestr.substring(0, namestr.length() - 1);

                }
            }
            // Nothing picked shows the prompt text in the primary color and hides the clear icon;
            // a picked place shows in black with the clear icon.
            if (namestr.trim().equalsIgnoreCase("")) {
                tv_cancel_location.setVisibility(View.GONE);
                tv_location.setText(labelText.getLabel("#SelectLocation#"));
                tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            } else {
                System.out.println("~~~~ 1 =" + namestr);
                tv_location.setText(namestr);
                tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                ll_location.setVisibility(View.VISIBLE);
                tv_cancel_location.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Handles both permission prompts: code 5 opens the map screen, LOCATION_PEMISSION starts the
     * current-location flow.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 5:
                // The result array is empty when the prompt was interrupted; then nothing happens.
                if (grantResults.length > 0) {
                    Intent i_map = new Intent(getActivity(), SearchOnMap.class);
                    if (SearchOnMap.longitude != 0 && SearchOnMap.latitude != 0) {
                        System.out.println("!!!! searchonmap");
                        i_map.putExtra("title", "" + SearchOnMap.address);
                        i_map.putExtra("lat", "" + SearchOnMap.latitude);
                        i_map.putExtra("long", "" + SearchOnMap.longitude);
                    }
                    startActivity(i_map);
                }
                break;
            // Builds and connects a new client, as the dialog does when the permissions are
            // already granted.
            case LOCATION_PEMISSION:
                if (grantResults.length > 0) {
                    mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                            .addConnectionCallbacks(FragmentSearchBusiness.this)
                            .addOnConnectionFailedListener(FragmentSearchBusiness.this)
                            .addApi(LocationServices.API)
                            .build();
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }


                }
                break;
        }
    }

    //current location code
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Once the client is connected, the location settings check can run.
        settingRequest();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only informs the user; the client is left as it is.
        Toast.makeText(getActivity(), "Connection Suspended!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs the error code, shows a toast and takes no further step; a fix needs the user to pick
     * the option again.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        System.out.println("Connection failed: ConnectionResult.getErrorCode() = "
                + connectionResult.getErrorCode());
        Toast.makeText(getActivity(), "Connection Failed!", Toast.LENGTH_SHORT).show();
        if (!connectionResult.hasResolution()) {
            System.out.println("Current Location = Location services connection failed with code "
                    + connectionResult.getErrorCode());
        }

    }

    /**
     * Receives live fixes asked for in getLocation when no cached fix existed. Each fix updates
     * the shared coordinates. Only the first one after getLocation, while isFirttimeLoc is still
     * true, is geocoded, labelled and searched.
     */
    @Override
    public void onLocationChanged(Location location) {
        System.out.println("!@!@!@! onLocationChanged call");

        if (Constant.latitude == 0.0 && mLastLocation != null) {
            System.out.println("call from location chnaged");
            Constant.latitude = mLastLocation.getLatitude();
            Constant.longitude = mLastLocation.getLongitude();
        } else {
            Constant.latitude = 0.0;
            Constant.longitude = 0.0;
        }
        System.out.println(" mainactivity main mLastLocation is null initializing location and setting lat long");

        // The new fix becomes the latest location, and its coordinates are what the geocoding
        // below uses.
        mLastLocation = location;
        Constant.latitude = mLastLocation.getLatitude();
        Constant.longitude = mLastLocation.getLongitude();


        // Cleared at once, so later fixes only update the coordinates and do not start more
        // searches.
        if (Constant.isFirttimeLoc) {

            Constant.isFirttimeLoc = false;
            isOptionmap = true;
            try {
                // Reverse geocoding asks for one address. Its exceptions, such as I/O failures,
                // are caught at the end and leave the screen unchanged.
                Geocoder geo = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());
                List<Address> addresses = geo.getFromLocation(Constant.latitude, Constant.longitude, 1);
                if (addresses.isEmpty()) {
                } else {
                    if (addresses.size() > 0) {

                        String Add_ress = "";
                        // Joins feature name and locality, such as "12, Springfield". When the
                        // address has a first address line, that line replaces the joined text.
                        if (addresses.get(0).getFeatureName() != null && !addresses.get(0).getFeatureName().equals("")) {
                            Add_ress = addresses.get(0).getFeatureName().toString();
                        }
                        if (addresses.get(0).getLocality() != null && !addresses.get(0).getLocality().equals("")) {
                            Add_ress = Add_ress + ", " + addresses.get(0).getLocality().toString();
                        }
                        if (addresses.get(0).getAdminArea() != null && addresses.get(0).getAdminArea().equals("")) {
                            Add_ress = Add_ress + "\n" + addresses.get(0).getAdminArea();
                        }

                        if (addresses.get(0).getCountryName() != null && addresses.get(0).getCountryName().equals("")) {
                            Add_ress = Add_ress + " , " + addresses.get(0).getCountryName();
                        }
                        if (addresses.get(0).getPostalCode() != null && addresses.get(0).getPostalCode().equals("")) {
                            Add_ress = Add_ress + " - " + addresses.get(0).getPostalCode();
                        }


                        // The full first address line is preferred; the joined parts are used only
                        // when it is empty or null.
                        String address_ = addresses.get(0).getAddressLine(0);

                        if (address_ != null && !address_.equalsIgnoreCase("")) {
                            Add_ress = address_ + " ";

                        } else {
                            String city = addresses.get(0).getLocality();
                            String state = addresses.get(0).getAdminArea();
                            String country = addresses.get(0).getCountryName();
                            String postalCode = addresses.get(0).getPostalCode();

                            Add_ress = address_ + " " + city + " " + state + " " + country + " " + postalCode;
                        }


                        // Writes the fix into SearchOnMap's static fields, which GETMyBusiness
                        // sends as Latitude, Longitude and Kilometer.
                        SearchOnMap.address = Add_ress;
                        SearchOnMap.latitude = Constant.latitude;
                        SearchOnMap.longitude = Constant.longitude;
                        // The default radius makes the filter active: onResume treats a radius of
                        // "0" as no map filter.
                        SearchOnMap.Km = Constant.DefaultKilometer;

                        tv_location.setText(SearchOnMap.Km + " Km around " + SearchOnMap.address);
                        ll_location.setVisibility(View.VISIBLE);
                        tv_cancel_location.setVisibility(View.VISIBLE);
                        tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));


                        // A new location means a new result set, so the list is reset and page 1
                        // fetched if online.
                        if (network.isConnectedToInternet()) {
                            if (arrBusiness != null) {
                                arrBusiness.clear();
                            }
                            loading_More = false;
                            myCurrentPosition = 0;
                            endIndex = Integer.parseInt(Constant.itemPerPage);
                            pageno = 1;
                            new FragmentSearchBusiness.GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
                        } else {
                            Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
                        }

                    }
                }


            } catch (Exception e) {


                try {
                    e.printStackTrace();
                } catch (Exception e1) {

                }
            }
        }
    }

    /**
     * Checks whether the device's location settings meet a high-accuracy request. When they do,
     * getLocation runs; when the user can fix them, the system dialog is shown and the answer
     * comes to onActivityResult.
     */
    public void settingRequest() {
        System.out.println("!@!@!@! settingRequest");

        mLocationRequest = new LocationRequest();
        // Asks for updates about every 10 seconds and accepts them as often as every 3 seconds.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(3000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        // Needs the connected client; it is called only from onConnected.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final com.google.android.gms.common.api.Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        getLocation();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });

    }

    /**
     * Reads the last known fix; with none cached, it asks for live updates delivered to
     * onLocationChanged.
     */
    private void getLocation() {
        // Stops quietly only when both location permissions are missing.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("!@!@!@! no permission");

        } else {
            // Set true here so that exactly one of two paths, the cached fix just below or the
            // first live fix in onLocationChanged, geocodes and reloads.
            Constant.isFirttimeLoc = true;
            // Can return null, for example right after location was turned on, when no fix has
            // been cached yet.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                System.out.println("!@!@!@! call from get location");
                Constant.latitude = mLastLocation.getLatitude();
                Constant.longitude = mLastLocation.getLongitude();


                // Always true at this point, because the flag was just set; the cached fix is
                // geocoded and labelled the same way onLocationChanged does it.
                if (Constant.isFirttimeLoc) {
                    Constant.isFirttimeLoc = false;
                    isOptionmap = true;

                    try {
                        Geocoder geo = new Geocoder(getActivity().getApplicationContext(), Locale.getDefault());
                        List<Address> addresses = geo.getFromLocation(Constant.latitude, Constant.longitude, 1);
                        if (addresses.isEmpty()) {
                        } else {
                            if (addresses.size() > 0) {

                                String Add_ress = "";
                                if (addresses.get(0).getFeatureName() != null && !addresses.get(0).getFeatureName().equals("")) {
                                    Add_ress = addresses.get(0).getFeatureName().toString();
                                }
                                if (addresses.get(0).getLocality() != null && !addresses.get(0).getLocality().equals("")) {
                                    Add_ress = Add_ress + ", " + addresses.get(0).getLocality().toString();
                                }
                                if (addresses.get(0).getAdminArea() != null && addresses.get(0).getAdminArea().equals("")) {
                                    Add_ress = Add_ress + "\n" + addresses.get(0).getAdminArea();
                                }

                                if (addresses.get(0).getCountryName() != null && addresses.get(0).getCountryName().equals("")) {
                                    Add_ress = Add_ress + " , " + addresses.get(0).getCountryName();
                                }
                                if (addresses.get(0).getPostalCode() != null && addresses.get(0).getPostalCode().equals("")) {
                                    Add_ress = Add_ress + " - " + addresses.get(0).getPostalCode();
                                }

                                String address_ = addresses.get(0).getAddressLine(0);

                                if (address_ != null && !address_.equalsIgnoreCase("")) {
                                    Add_ress = address_ + " ";

                                } else {
                                    String city = addresses.get(0).getLocality();
                                    String state = addresses.get(0).getAdminArea();
                                    String country = addresses.get(0).getCountryName();
                                    String postalCode = addresses.get(0).getPostalCode();

                                    Add_ress = address_ + " " + city + " " + state + " " + country + " " + postalCode;
                                }


                                SearchOnMap.address = Add_ress;
                                SearchOnMap.latitude = Constant.latitude;
                                SearchOnMap.longitude = Constant.longitude;
                                SearchOnMap.Km = Constant.DefaultKilometer;

                                tv_location.setText(SearchOnMap.Km + " Km around " + SearchOnMap.address);
                                ll_location.setVisibility(View.VISIBLE);
                                tv_cancel_location.setVisibility(View.VISIBLE);
                                tv_location.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));


                                if (network.isConnectedToInternet()) {
                                    if (arrBusiness != null) {
                                        arrBusiness.clear();
                                    }
                                    loading_More = false;
                                    myCurrentPosition = 0;
                                    endIndex = Integer.parseInt(Constant.itemPerPage);
                                    pageno = 1;

                                    new FragmentSearchBusiness.GETMyBusiness(Constant.SearchText, Constant.CITYID, false).execute();
                                } else {
                                    Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
                                }

                            }
                        }


                    } catch (Exception e) {


                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {

                        }
                    }
                }

            } else {
                System.out.println("!@!@!@!  CurrentLocation No data for location found");
                // The client must be connected before it can register for updates.
                if (!mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
                // Registers this fragment as the listener, so each new fix arrives in
                // onLocationChanged.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

            }
        }

    }

    /**
     * Disconnecting when the screen stops ends live updates; the next location choice builds a new
     * client.
     */
    @Override
    public void onStop() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Continues the settings flow: when the user agreed to turn location on, the fix is read; when
     * they cancelled, a toast says so.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getLocation();
                        break;

                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "Location Service not Enabled", Toast.LENGTH_SHORT).show();

                        break;
                    default:
                        break;
                }
                break;
        }
    }

    //current location code


    class AdapterBusinessList_FragmentSearchBusiness extends BaseAdapter {

        /**
         * List adapter for the result rows: binds each MyBusinesses to a freshly inflated row,
         * wires the row's map, shortlist, request-call, image and tag actions, and turns a tapped
         * tag into a new search in the fragment.
         */
        LayoutInflater inflater;
        /**
         * Holds the same list object the fragment passes in, so rows added or cleared there show
         * here after notify or rebuild.
         */
        ArrayList<MyBusinesses> arrBusiness = new ArrayList<MyBusinesses>();
        Context context;
        ImageLoader imageLoader;

        public AdapterBusinessList_FragmentSearchBusiness(ArrayList<MyBusinesses> arrBusiness, Context context) {
            this.arrBusiness = arrBusiness;
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Initialises the shared ImageLoader singleton with the default configuration for this
            // context.
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        @Override
        public int getCount() {
            return arrBusiness.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the business; callers index arrBusiness themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder and a newly inflated row are made on every call. The holder only groups
            // the views that the click listeners below use.
            final Holder holder = new Holder();

            convertView = inflater.inflate(R.layout.item_searchbusiness, parent, false);
            holder.tv_businesName = (FontTextView) convertView.findViewById(R.id.tv_businesname);
            holder.tv_likes = (FontTextView) convertView.findViewById(R.id.tv_likes);
            holder.tvlistingid = (FontTextView) convertView.findViewById(R.id.tvlistingid);
            holder.tv_address = (FontTextView) convertView.findViewById(R.id.tv_address);

            holder.txt_contactname = (FontTextView) convertView.findViewById(R.id.txt_contactname);
            holder.txt_viewcontactdetails = (FontTextView) convertView.findViewById(R.id.tv_contactdetails);
            holder.txtView_headercontactperson = (FontTextView) convertView.findViewById(R.id.txtView_headercontactperson);
            holder.tv_contactno = (FontTextView) convertView.findViewById(R.id.tv_contactno);

            holder.tvcount = (FontTextView) convertView.findViewById(R.id.tvcount);

            holder.tv_email = (FontTextView) convertView.findViewById(R.id.tv_email);
            holder.tvwebsite = (FontTextView) convertView.findViewById(R.id.tvwebsite);
            holder.tv_viweonmap = (FontTextView) convertView.findViewById(R.id.tv_viweonmap);

            holder.tvheading_contactno = (FontTextView) convertView.findViewById(R.id.tvheading_contactno);

            holder.tv_headingemail = (FontTextView) convertView.findViewById(R.id.tv_headingemail);
            holder.tv_websitetitle = (FontTextView) convertView.findViewById(R.id.tv_websitetitle);
            holder.tv_review = (FontTextView) convertView.findViewById(R.id.tv_review);
            holder.tvcategory = (FontTextView) convertView.findViewById(R.id.tvcategory);
            holder.tvcategory_value = (FontTextView) convertView.findViewById(R.id.tvcategory_value);
            holder.tvotherlink1 = (FontTextView) convertView.findViewById(R.id.tvotherlink1);
            holder.tvotherlink2 = (FontTextView) convertView.findViewById(R.id.tvotherlink2);
            holder.tv_otherlink1 = (FontTextView) convertView.findViewById(R.id.tv_otherlink1);
            holder.tv_otherlink2 = (FontTextView) convertView.findViewById(R.id.tv_otherlink2);
            holder.tv_listingid = (FontTextView) convertView.findViewById(R.id.tv_listingid);
            holder.tv_viewcount = (FontTextView) convertView.findViewById(R.id.tv_viewcount);

            holder.ImgView_BusinessImg = (ImageView) convertView.findViewById(R.id.ImgView_BusinessImg);

            holder.iv_verified = (ImageView) convertView.findViewById(R.id.iv_verified);
            holder.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
            holder.llParentlayout = (LinearLayout) convertView.findViewById(R.id.llParentlayout);

            holder.lltags = (PredicateLayout) convertView.findViewById(R.id.lltags);

            holder.simpleRatingBar = (ScaleRatingBar) convertView.findViewById(R.id.simpleRatingBar); // initiate a rating bar
            holder.cardView = (CardView) convertView.findViewById(R.id.cardView);

            holder.ll_total_products = (LinearLayout) convertView.findViewById(R.id.ll_total_products);
            holder.tvtotalproducts = (FontTextView) convertView.findViewById(R.id.tvtotalproducts);
            holder.tvtotalproducts_value = (FontTextView) convertView.findViewById(R.id.tvtotalproducts_value);

            holder.ll_contact = (LinearLayout) convertView.findViewById(R.id.ll_contact);
            // The contact block stays hidden in every search row.
            holder.ll_contact.setVisibility(View.GONE);

            holder.iv_shortlist = (ImageView) convertView.findViewById(R.id.iv_shortlist);
            holder.iv_requestcall = (ImageView) convertView.findViewById(R.id.iv_requestcall);

            // The category name is turned into a caption key, for example "Plumbing" becomes the
            // key "#Plumbing#".
            holder.tvcategory_value.setText(labelText.getLabel("#" + arrBusiness.get(position).getBusinessCategoryName() + "#"));
            holder.txtView_headercontactperson.setText(labelText.getLabel("#ContactPerson#") + " : ");
            holder.tvheading_contactno.setText(labelText.getLabel("#ContactNo#") + " : ");
            holder.txt_viewcontactdetails.setText(labelText.getLabel("#ViewContactDetails#"));
            holder.tv_headingemail.setText(labelText.getLabel("#Email#") + " : ");
            holder.tvwebsite.setText(labelText.getLabel("#Website#") + " : ");
            holder.tv_listingid.setText(labelText.getLabel("#ListingId#") + " : ");
            holder.tv_viweonmap.setText(labelText.getLabel("#ViewOnMap#"));

            holder.tvtotalproducts.setText(labelText.getLabel("#TotalProducts#") + " : ");
            holder.tvcategory.setText(labelText.getLabel("#TypeOfBusiness#") + " : ");

            holder.tvotherlink1.setText(labelText.getLabel("#OtherLink#") + " " + labelText.getLabel("#1#") + " : ");
            holder.tvotherlink2.setText(labelText.getLabel("#OtherLink#") + " " + labelText.getLabel("#2#") + " : ");
            // A visit count of "0" hides the views line; otherwise it shows, for example, "12 "
            // plus the views caption.
            if (arrBusiness.get(position).getVisitCount().equalsIgnoreCase("0")) {
                holder.tv_viewcount.setVisibility(View.GONE);
            } else {
                holder.tv_viewcount.setText(arrBusiness.get(position).getVisitCount() + " " + labelText.getLabel("#Views#"));
                holder.tv_viewcount.setVisibility(View.VISIBLE);
            }
            if (arrBusiness.get(position).getProductCount().equalsIgnoreCase("0")) {
                holder.ll_total_products.setVisibility(View.GONE);
            } else {
                holder.tvtotalproducts_value.setText(arrBusiness.get(position).getProductCount());
                holder.ll_total_products.setVisibility(View.VISIBLE);
            }

            // Only isPaid "false" hides the badge, rating, likes, reviews, shortlist and call
            // icons; any other value, including "" when the key was absent, shows them.
            if (arrBusiness.get(position).getIsPaid().equalsIgnoreCase("false")) {
                holder.iv_verified.setVisibility(View.GONE);
                holder.simpleRatingBar.setVisibility(View.GONE);
                holder.tv_likes.setVisibility(View.GONE);
                holder.tv_review.setVisibility(View.GONE);
                holder.iv_shortlist.setVisibility(View.GONE);
                holder.iv_requestcall.setVisibility(View.GONE);
            } else {
                holder.iv_verified.setVisibility(View.VISIBLE);
                holder.simpleRatingBar.setVisibility(View.VISIBLE);
                holder.tv_likes.setVisibility(View.VISIBLE);
                holder.tv_review.setVisibility(View.VISIBLE);
                holder.iv_shortlist.setVisibility(View.VISIBLE);
                holder.iv_requestcall.setVisibility(View.VISIBLE);
            }
            // Each extra link row shows only when its text is non-empty.
            if (arrBusiness.get(position).getOtherLink1().equalsIgnoreCase("")) {
                holder.tvotherlink1.setVisibility(View.GONE);
                holder.tv_otherlink1.setVisibility(View.GONE);
            } else {
                holder.tv_otherlink1.setText(arrBusiness.get(position).getOtherLink1());
                holder.tvotherlink1.setVisibility(View.VISIBLE);
                holder.tv_otherlink1.setVisibility(View.VISIBLE);
            }

            if (arrBusiness.get(position).getOtherLink2().equalsIgnoreCase("")) {
                holder.tvotherlink2.setVisibility(View.GONE);
                holder.tv_otherlink2.setVisibility(View.GONE);

            } else {
                holder.tv_otherlink2.setText(arrBusiness.get(position).getOtherLink2());
                holder.tvotherlink2.setVisibility(View.VISIBLE);
                holder.tv_otherlink2.setVisibility(View.VISIBLE);

            }

            // The rating is parsed only when there is at least one rating, so AvgRating must then
            // be a valid float. A count of "1" uses the singular caption.
            if (arrBusiness.get(position).getRatingCount().equalsIgnoreCase("") || arrBusiness.get(position).getRatingCount().equalsIgnoreCase("0")) {
                holder.tv_review.setText("");
            } else {
                holder.simpleRatingBar.setRating(Float.parseFloat(arrBusiness.get(position).getAvgRating()));
                if (arrBusiness.get(position).getRatingCount().equalsIgnoreCase("1")) {
                    holder.tv_review.setText(arrBusiness.get(position).getRatingCount() + " " + labelText.getLabel("#Review#"));
                } else {
                    holder.tv_review.setText(arrBusiness.get(position).getRatingCount() + " " + labelText.getLabel("#Reviews#"));
                }
            }

            if (arrBusiness.get(position).getThumbUpCount().equalsIgnoreCase("0") || arrBusiness.get(position).getThumbDownCount().equalsIgnoreCase("")) {
                holder.tv_likes.setText("");
            } else {
                // A count of "1" uses the singular "#Like#" caption; any other count uses
                // "#Likes#".
                if (arrBusiness.get(position).getThumbUpCount().equalsIgnoreCase("1")) {
                    holder.tv_likes.setText(arrBusiness.get(position).getThumbUpCount() + " " + labelText.getLabel("#Like#"));
                } else {
                    holder.tv_likes.setText(arrBusiness.get(position).getThumbUpCount() + " " + labelText.getLabel("#Likes#"));
                }
            }

            // The tag stores the shortlist state as "0" or "1", and the click listener reads it to
            // decide between add and remove.
            if (arrBusiness.get(position).getIsShortlisted().equalsIgnoreCase("0")) {
                holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.heart_not_filled));
                holder.iv_shortlist.setTag("0");
            } else {
                holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.heart_filled));
                holder.iv_shortlist.setTag("1");
            }

            // A RequestACallId of "0" means no call was requested yet; any other value shows the
            // requested icon.
            if (arrBusiness.get(position).getRequestACallId().equalsIgnoreCase("0")) {
                holder.iv_requestcall.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.callbackrequest_def));
                holder.iv_requestcall.setTag("0");
            } else {
                holder.iv_requestcall.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.callbackrequest));
                holder.iv_requestcall.setTag("1");
            }


            String this_is = getColoredSpanned(arrBusiness.get(position).getBusinessName(), "#007AC1");
            holder.tv_businesName.setText((arrBusiness.get(position).getBusinessName()));

            holder.tvlistingid.setText((arrBusiness.get(position).getBusinessSerialNumber()));

            // The contact person line and its heading are shown only when an owner name is
            // present.
            if (arrBusiness.get(position).getOwner().equals("")) {
                holder.txt_contactname.setVisibility(View.GONE);
                holder.txtView_headercontactperson.setVisibility(View.GONE);

            } else {
                holder.txt_contactname.setVisibility(View.VISIBLE);
                holder.txtView_headercontactperson.setVisibility(View.VISIBLE);

                holder.txt_contactname.setText(arrBusiness.get(position).getOwner());
            }


            // The photo badge shows "1/N", for example "1/4" for PhotoCount "4", and is hidden for
            // "" or "0".
            if (arrBusiness.get(position).getPhotoCount().equals("") || arrBusiness.get(position).getPhotoCount().equals("0")) {
                holder.tvcount.setVisibility(View.INVISIBLE);

            } else {
                holder.tvcount.setVisibility(View.VISIBLE);
                holder.tvcount.setText("1/" + arrBusiness.get(position).getPhotoCount());
            }

            // Full image URLs for the pager dialog, built below only when the business has images.
            final ArrayList<String> imgpaths = new ArrayList<>();

            if (!arrBusiness.get(position).getBusinessImages().equals("")) {


                String paths = arrBusiness.get(position).getBusinessImages();

                // BusinessImages is a comma list of "x:#:filename" entries; one trailing comma is
                // removed before splitting.
                paths = paths.replaceAll(",$", "");
                String[] pathsArr = paths.split("\\,");

                String str;
                for (int i = 0; i < pathsArr.length; i++) {
                    String[] paths_arr = pathsArr[i].split(":#:");
                    // Uses the part after ":#:". For example the entry "7:#:a.jpg" for BusinessId
                    // 42 gives ProfileImage + "Business_Images/42//a.jpg".
                    str = Constant.ProfileImage + "Business_Images/" + arrBusiness.get(position).getBusinessId() + "//" + paths_arr[1];
                    imgpaths.add(str);
                }

                // A tap opens the swipeable gallery; with no images the thumbnail has no click
                // action.
                holder.ImgView_BusinessImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        createViewPagerDialog(imgpaths);

                    }
                });

            }

            if (arrBusiness.get(position).getBusinessTags().equals("")) {
                holder.llParentlayout.setVisibility(View.GONE);

            } else {

                // Tags use the same "id:#:name" comma format. For example
                // "3:#:Plumber,5:#:Electrician," gives names [Plumber, Electrician] and ids [3,
                // 5].
                ArrayList<String> tagname = new ArrayList<>();
                ArrayList<String> tagid = new ArrayList<>();

                String tags = arrBusiness.get(position).getBusinessTags();

                tags = tags.replaceAll(",$", "");
                String[] tagArr = tags.split("\\,");
                for (int i = 0; i < tagArr.length; i++) {
                    System.out.println("tags split = " + tagArr[i].toString());

                    // An entry that does not split into exactly two parts is skipped, which keeps
                    // the id and name lists aligned.
                    String[] tags_arr = tagArr[i].split(":#:");

                    if (tags_arr.length == 2 && tags_arr.length == 2) {
                        tagid.add(tags_arr[0]);
                        tagname.add(tags_arr[1]);
                    }
                }

                holder.llParentlayout.setVisibility(View.VISIBLE);
                AddTagsLayout(holder.llParentlayout, tagname, tagid);
            }

            // Builds one address line, and empty parts add nothing. For example "12 Main St",
            // "North", "Springfield", "X", "Y" and pincode "400001" give "12 Main St North
            // Springfield, X, Y - 400001".
            String bsAddress = arrBusiness.get(position).getBusinessAddress();
            String bsArea = arrBusiness.get(position).getAreaName();
            String bscity = arrBusiness.get(position).getCityName();
            String bs1city = arrBusiness.get(position).getCityName();
            String bsState = arrBusiness.get(position).getStateName();
            String bsCountry = arrBusiness.get(position).getCountryName();
            String pincode = arrBusiness.get(position).getPincode();

            if (!pincode.equals("")) {
                pincode = "- " + pincode;
            }

            if (!bsAddress.equals("")) {
                bsAddress = bsAddress + " ";
            }
            if (!bsArea.equals("")) {
                bsArea = bsArea + " ";
            }
            if (!bscity.equals("")) {
                bscity = bscity + ", ";
            }
            if (!bsState.equals("")) {
                bsState = bsState + ", ";
            }
            if (!bsCountry.equals("")) {
                bsCountry = bsCountry + " ";
            }

            holder.tv_address.setText((bsAddress + bsArea + bscity + bsState + bsCountry + pincode).trim());
            if (!arrBusiness.get(position).getEmail().equals("")) {
                holder.tv_email.setText(arrBusiness.get(position).getEmail());
            } else {
                holder.tv_email.setVisibility(View.GONE);
                holder.tv_headingemail.setVisibility(View.GONE);
            }

            if (!arrBusiness.get(position).getWebsite().equals("")) {
                holder.tvwebsite.setText(arrBusiness.get(position).getWebsite());
            } else {
                holder.tv_websitetitle.setVisibility(View.GONE);
                holder.tvwebsite.setVisibility(View.GONE);
            }


            // With a second number the row shows "first / second"; otherwise only the first.
            if (!arrBusiness.get(position).getContactNo2().equalsIgnoreCase("")) {
                holder.tv_contactno.setText(arrBusiness.get(position).getContactNo1() + " / " + arrBusiness.get(position).getContactNo2());
            } else {
                holder.tv_contactno.setText(arrBusiness.get(position).getContactNo1());
            }
            // Coordinates equal to the text "0.0000000" mean no position, so the map link is
            // hidden.
            if (arrBusiness.get(position).getLatitude().equals("0.0000000") || arrBusiness.get(position).getLongitude().equals("0.0000000")) {
                holder.tv_viweonmap.setVisibility(View.GONE);
            } else {
                holder.tv_viweonmap.setVisibility(View.VISIBLE);
            }
            holder.tv_viweonmap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set so that returning from the map does not make onResume reload and lose
                    // the loaded pages.
                    resume_without_changes = true;
                    Intent i = new Intent(context, FragmentMapDummy.class);
                    i.putExtra("FromMyBusiness", "true");
                    i.putExtra("mybusiness", arrBusiness.get(position));
                    i.putExtra("Businessname", arrBusiness.get(position).getBusinessName());
                    context.startActivity(i);
                }
            });

            // The full image is loaded with Picasso, fitted and center-cropped; rows without an
            // image name show the default picture.
            if (arrBusiness.get(position).getOriginalImageName() != null && !arrBusiness.get(position).getOriginalImageName().equalsIgnoreCase("")) {
                final String FinalImagePath = Constant.ProfileImage + "Business_Images/" + arrBusiness.get(position).getBusinessId() + "/" + arrBusiness.get(position).getOriginalImageName();
                System.out.println("FinalImagePath-->" + FinalImagePath);
                try {
                    Picasso.with(getActivity())
                            .load(FinalImagePath)
                            .fit()
                            .centerCrop()
                            .into(holder.ImgView_BusinessImg);
                } catch (Exception w) {
                    w.printStackTrace();
                }

            } else {
                holder.ImgView_BusinessImg.setImageResource(R.drawable.default_biz);
            }

            holder.iv_requestcall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A call is requested only once per business; later taps just repeat the
                    // confirmation toast. Offline taps do nothing.
                    if (arrBusiness.get(position).getRequestACallId().equalsIgnoreCase("0")) {
                        if (network.isConnectedToInternet()) {
                            new InsertRequestCall(arrBusiness.get(position).getBusinessId(), holder.iv_requestcall, position).execute();
                        }
                    } else {
                        Toast.makeText(getActivity(), labelText.getLabel("#SubmittedRequestACall#"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.iv_shortlist.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Shortlisting changes at once: the request starts, and the model, icon, tag
                    // and toast are updated without waiting for the server's answer.
                    if (holder.iv_shortlist.getTag().toString().equalsIgnoreCase("0")) {
                        new AddToShortlist(arrBusiness.get(position).getBusinessId()).execute();

                        arrBusiness.get(position).setIsShortlisted("1");
                        holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.heart_filled));
                        holder.iv_shortlist.setTag("1");
                        Toast.makeText(getActivity(), labelText.getLabel("#BusinessAddedToShortlist#"), Toast.LENGTH_SHORT).show();
                    } else {
                        new RemoveFromShortlist(arrBusiness.get(position).getBusinessId()).execute();

                        arrBusiness.get(position).setIsShortlisted("0");
                        holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.heart_not_filled));
                        holder.iv_shortlist.setTag("0");
                        Toast.makeText(getActivity(), labelText.getLabel("#RemovedFromShortlist#"), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return convertView;
        }

        /**
         * Shows the image URLs in a full-screen, swipeable pager inside a dialog that the decline
         * button or back key closes.
         */
        void createViewPagerDialog(ArrayList<String> ImagePaths) {
            final Dialog dialog = new Dialog(context, R.style.Theme_Dialog_);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_images);
            ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
            ImageView declineButton = (ImageView) dialog.findViewById(R.id.declineButton);

            CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(context, ImagePaths);
            pager.setAdapter(mCustomPagerAdapter);


            declineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        void AddTagsLayout(LinearLayout predicateLayout, ArrayList<String> TagName, ArrayList<String> TagIds) {
            int no = TagName.size();
            FontTextView t;

            t = new FontTextView(context);
            LinearLayout.LayoutParams supportParams = new
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            t.setLayoutParams(supportParams);
            // Removes any views already in the layout before the single tag text is added.
            predicateLayout.removeAllViews();
            String all_tag_str = "";
            // Joins names with ", " and puts no separator after the last one.
            for (int i = 0; i < no; i++) {

                int LastColon = ("" + i).lastIndexOf(':');
                if (i == no - 1) {
                    all_tag_str = all_tag_str + TagName.get(i);
                } else {
                    all_tag_str = all_tag_str + TagName.get(i) + ", ";
                }
            }
            System.out.println("all_tag_str= " + all_tag_str);
            t.setTextSize(14);
            t.setSingleLine(false);
            t.setEllipsize(TextUtils.TruncateAt.END);
            t.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            t.setText(all_tag_str);
            t.setMaxLines(3);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                    final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, TagName);

                    builderSingle.setNegativeButton(

                            labelText.getLabel("#Cancel#"),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builderSingle.setAdapter(arrayAdapter,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String strName = arrayAdapter.getItem(which);

                                    // A tag search starts over from page 1, like any new search.
                                    openActionmenu = "true";
                                    pageno = 1;
                                    loading_More = false;
                                    endIndex = Integer.parseInt(Constant.itemPerPage);
                                    myCurrentPosition = 0;
                                    Constant.SearchText = strName.toString().trim();
                                    filter.setText(Constant.SearchText);

                                    // Clears the shared list so the rebuilt adapter shows only the
                                    // tag's results.
                                    arrBusiness.clear();
                                    new GETMyBusiness(strName.toString(), Constant.CITYID, false).execute();
                                }
                            });
                    builderSingle.show();


                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            predicateLayout.addView(t, lp);
        }


        /**
         * View references for one row, filled in getView and captured by that row's listeners.
         */
        class Holder {
            FontTextView tv_businesName, tv_listingid, tv_viweonmap, tv_address, txt_contactname, tv_contactno, tvcount, tv_email, tvwebsite, tvheading_contactno, tv_headingemail, txt_viewcontactdetails, tv_websitetitle, tv_likes, tv_review, tvlistingid, txtView_headercontactperson, tvcategory_value, tvcategory,
                    tvotherlink1, tvotherlink2, tv_otherlink1, tv_otherlink2, tvtotalproducts, tvtotalproducts_value, tv_viewcount;
            ImageView ImgView_BusinessImg, iv_verified, iv_edit, iv_requestcall, iv_shortlist;
            LinearLayout llParentlayout, ll_contact, ll_total_products;
            PredicateLayout lltags;
            ScaleRatingBar simpleRatingBar;
            CardView cardView;
        }
    }

    /**
     * Fetches search-box suggestions: posts the typed text with Action "gettagsearchcombined" and
     * fills arr_autocompletebusinessname with the distinct TagName values it returns.
     */
    class AutocompleteGETMyBusiness extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus;

        String SearchText;

        JSONArray jsonArray;
        JSONObject data = null;


        public AutocompleteGETMyBusiness(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {
            // Empties the old suggestions before the request, so a failed lookup leaves none
            // rather than stale ones.
            if (arr_autocompletebusinessname != null && arr_autocompletebusinessname.size() > 0) {
                arr_autocompletebusinessname.clear();
            }
            if (dataAdapter != null)
                dataAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Falls back to the raw text if UTF-8 encoding fails; encoding turns "car wash" into
            // "car+wash".
            String encodedSearchText = SearchText;
            try {
                encodedSearchText = URLEncoder.encode(SearchText, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String NewUrl = Constant.newUrl;
            // Form body sent as the POST payload; the web service chooses its operation from
            // Action.
            String urlParameters = "Action=gettagsearchcombined"
                    + "&WSParam=" + Constant.WsParam
                    + "&DeviceId=" + Constant.device_id
                    + "&SearchText=" + encodedSearchText;
            System.out.println("professionautocomplete urlParameters -->" + urlParameters);
            try {
                URL obj_URL = new URL(NewUrl);

                HttpURLConnection obj_HttpURLConnection = (HttpURLConnection) obj_URL.openConnection();
                obj_HttpURLConnection.setRequestMethod("POST");
                obj_HttpURLConnection.setDoOutput(true);
                DataOutputStream obj_DataOutputStream = new DataOutputStream(obj_HttpURLConnection.getOutputStream());
                obj_DataOutputStream.writeBytes(urlParameters);
                obj_DataOutputStream.flush();
                obj_DataOutputStream.close();
                int responseCode = obj_HttpURLConnection.getResponseCode();


                // A reply that is not HTTP 200, or any I/O or JSON error, leaves getStatus null,
                // and onPostExecute then does nothing.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = obj_HttpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder sb = new StringBuilder();
                    String inputLine;
                    while ((inputLine = bufferedReader.readLine()) != null) {
                        sb.append(inputLine);
                    }

                    String result = sb.toString();
                    System.out.println("getcitylistforstate Response ==>" + result);

                    jsonObject = new JSONObject(result);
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
        protected void onPostExecute(Void aVoid) {
            // Only a status of "true" is used; the rows come from data.dtData.
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {

                            data = jsonObject.getJSONObject("data");

                            jsonArray = data.getJSONArray("dtData");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                    String tagName = jsonObject.getString("TagName");
                                    // Identical tag names from several rows are kept once.
                                    if (arr_autocompletebusinessname.contains(tagName) == false) {
                                        arr_autocompletebusinessname.add(tagName);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (arr_autocompletebusinessname.size() > 0) {
                                if (isAdded()) {
                                    // A new adapter over the suggestion list is attached, and only
                                    // when there is at least one suggestion and the fragment is
                                    // still attached.
                                    dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arr_autocompletebusinessname);
                                    filter.setAdapter(dataAdapter);
                                    dataAdapter.notifyDataSetChanged();
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }
    }

    /**
     * Fetches city suggestions: posts the text with Action "getcityautocompletelocation" and fills
     * the parallel CityNames and CityIds lists for edtCityName.
     */
    public class GETCityAutoComplete extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus;

        String SearchText;

        JSONArray jsonArray;
        JSONObject data = null;

        public GETCityAutoComplete(String SearchText) {
            this.SearchText = SearchText;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {


            String NewUrl = Constant.newUrl;
            // Uri.encode percent-encodes the text, for example a space becomes "%20".
            String urlParameters = "Action=getcityautocompletelocation"
                    + "&WSParam=" + Constant.WsParam
                    + "&DeviceId=" + Constant.device_id
                    + "&SearchText=" + Uri.encode(SearchText);


            System.out.println("Get city " + " " + "URL-->" + urlParameters);

            try {
                URL obj_URL = new URL(NewUrl);

                HttpURLConnection obj_HttpURLConnection = (HttpURLConnection) obj_URL.openConnection();
                obj_HttpURLConnection.setRequestMethod("POST");
                obj_HttpURLConnection.setDoOutput(true);
                DataOutputStream obj_DataOutputStream = new DataOutputStream(obj_HttpURLConnection.getOutputStream());
                obj_DataOutputStream.writeBytes(urlParameters);
                obj_DataOutputStream.flush();
                obj_DataOutputStream.close();
                int responseCode = obj_HttpURLConnection.getResponseCode();


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = obj_HttpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }

                    String result = sb.toString();
                    System.out.println("Get city autocomplete" + "==>" + result);

                    jsonObject = new JSONObject(result);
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
        protected void onPostExecute(Void aVoid) {
            if (getStatus != null) {
                if (isAdded()) {
                    if (getStatus.equals("true")) {
                        try {
                            if (getStatus.equals("true")) {
                                // Both lists are cleared together, so their indexes stay paired.
                                CityNames.clear();
                                CityIds.clear();
                                data = jsonObject.getJSONObject("data");

                                jsonArray = data.getJSONArray("dtData");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                        String CityName = jsonObject.getString("CityName");
                                        String CityId = jsonObject.getString("CityId");
                                        // A city id seen before is skipped, and the name is added
                                        // only with a new id.
                                        if (CityIds.contains(CityId) == false) {
                                            CityIds.add(CityId);
                                            CityNames.add(CityName);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Shows the names in edtCityName's dropdown; the ids stay at the
                                // same indexes in CityIds.
                                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item, CityNames);

                                edtCityName.setAdapter(dataAdapter);


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }

            }
        }
    }

    /**
     * Loads one page of search results: onPreExecute prepares the shared location state and the
     * search box, doInBackground posts the query, and onPostExecute appends the rows to
     * arrBusiness, sets the title and rebuilds the list.
     */
    public class GETMyBusiness extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        /**
         * Scratch fields refilled for each row of a response, plus the search text that
         * onPreExecute encodes.
         */
        String getStatus = "", BusinessId = "", BusinessName = "", ContactNo1 = "", ContactNo2 = "", Email = "", BusinessTypeId = "",
                StateId = "", StateName = "", CityId = "", CityName = "", AreaId = "", AreaName = "",
                BusinessAddress = "", Pincode = "", landmark = "", Latitude = "", Longitude = "",
                CreatedDate = "", CreatedBy = "", CreatedByName = "", UpdatedBy = "",
                UpdatedByName = "", Owner = "", PhotoCount = "", Website = "", DefaultImageId = "",
                ThumbImageName = "", OriginalImageName = "", MobileMidImageName = "", WebMidImageName = "",
                BusinessStatus = "", CountryId = "", CountryName = "", BusinessImages = "", SearchText
                = "", BusinessTags = "", City_ID = "", isPaid = "", SubscriptionEndDate = "", isFreeMember = "", AvgRating = "", RatingCount = "", TotalRates = "", BusinessSerialNumber = "", ThumbUpCount = "", ThumbDownCount = "", isAdmin = "false", isOwner = "false", PaymentOption = "", BusinessCategoryId = "", OtherLink1 = "", OtherLink2 = "", BusinessCategoryName = "", GSTNO = "", DistrictId = "", DistrictName = "", TalukaId = "", TalukaName = "", ProductCount = "", Searchtextbefore_encode = "", VisitCount = "", isShortlisted = "", RequestACallId = "";
        JSONArray jsonArray;
        JSONObject data = null;
        /**
         * True only for the clear-icon search; it hides the "no result" text when nothing comes
         * back.
         */
        boolean isClear = false;

        public GETMyBusiness(String SearchText, String City_ID, boolean isClear) {
            this.SearchText = SearchText;
            this.City_ID = City_ID;
            this.isClear = isClear;
        }

        @Override
        protected void onPreExecute() {

            // Shown for every page and cancelled at the end of onPostExecute, even when the
            // request fails.
            progressDialog.show();
            System.out.println("!address! 3 = " + SearchOnMap.latitude);
            // Refreshes the manual location label before each request.
            setTextToLocation();
            System.out.println("!address! 4 = " + SearchOnMap.latitude);
            // Keeps the text before encoding, because onPreExecute overwrites SearchText with the
            // encoded form.
            Searchtextbefore_encode = SearchText;
            try {
                // Putting the text back into the search box runs the box's TextWatcher. When the
                // text has two or more characters, that starts an autocomplete request as well.
                filter.setText(SearchText);
                Constant.SearchText = SearchText;
                // Encodes for the form body. For example "hair & spa" becomes "hair+%26+spa", so
                // the "&" cannot split the parameters.
                SearchText = URLEncoder.encode(SearchText, "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Empty ids are sent as "0", the value used when nothing is chosen.
            if (ActivitySelectLocation.selected_area_id.equalsIgnoreCase("")) {
                ActivitySelectLocation.selected_area_id = "0";
            }
            if (ActivitySelectLocation.selected_taluka_id.equalsIgnoreCase("")) {
                ActivitySelectLocation.selected_taluka_id = "0";
            }
            if (ActivitySelectLocation.selected_district_id.equalsIgnoreCase("")) {
                ActivitySelectLocation.selected_district_id = "0";
            }
            if (ActivitySelectLocation.selected_city_id.equalsIgnoreCase("")) {
                ActivitySelectLocation.selected_city_id = "0";
            }
            System.out.println("!address! 5 = " + SearchOnMap.latitude);
            // Outside map mode the map point and radius are zeroed, so only the manual filter is
            // sent.
            if (isOptionmap == false) {
                SearchOnMap.address = "";
                SearchOnMap.latitude = 0.0;
                SearchOnMap.longitude = 0.0;
                SearchOnMap.Km = "0";

            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Marks a load as running until onPostExecute clears it, which blocks further scroll
            // loads.
            loading_More = true;
            String NewUrl = Constant.newUrl;
            // PageNo, sort values and all location ids are read from shared state when the request
            // is built, so they must be set before execute.
            String urlParameters = "Action=loadmoresearchbusiness"
                    + "&WSParam=" + Constant.WsParam
                    + "&DeviceId=" + Constant.device_id
                    + "&ItemPerPage=" + Constant.itemPerPage
                    + "&PageNo=" + pageno
                    + "&SearchText=" + SearchText
                    + "&CityId=" + ActivitySelectLocation.selected_city_id
                    + "&Sortby=" + sortby
                    + "&SortOrder=" + sortorder

                    + "&StateId=" + ActivitySelectLocation.selected_state_id
                    + "&AreaId=" + ActivitySelectLocation.selected_area_id
                    + "&Latitude=" + SearchOnMap.latitude
                    + "&Longitude=" + SearchOnMap.longitude
                    + "&Kilometer=" + SearchOnMap.Km
                    + "&TalukaId=" + ActivitySelectLocation.selected_taluka_id
                    + "&DistrictId=" + ActivitySelectLocation.selected_district_id;


            System.out.println("loadmoresearchbusiness urlParameters = " + urlParameters);

            try {
                URL obj_URL = new URL(NewUrl);

                HttpURLConnection obj_HttpURLConnection = (HttpURLConnection) obj_URL.openConnection();
                obj_HttpURLConnection.setRequestMethod("POST");
                obj_HttpURLConnection.setDoOutput(true);
                DataOutputStream obj_DataOutputStream = new DataOutputStream(obj_HttpURLConnection.getOutputStream());
                obj_DataOutputStream.writeBytes(urlParameters);
                obj_DataOutputStream.flush();
                obj_DataOutputStream.close();
                int responseCode = obj_HttpURLConnection.getResponseCode();


                // Non-200 replies and exceptions leave getStatus at "", so onPostExecute skips the
                // results but still cancels the progress dialog and resets loading_More.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = obj_HttpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }

                    String result = sb.toString();
                    System.out.println("loadmoresearchbusiness Response " + "==" + result);

                    jsonObject = new JSONObject(result);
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
        protected void onPostExecute(Void aVoid) {
            if (getStatus() != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {

                            // Stores the search text and location ids echoed by the server for
                            // this page.
                            data = jsonObject.getJSONObject("data");
                            api_searchtext = jsonObject.getString("SearchText");
                            api_stateid = jsonObject.getString("StateId");
                            api_districtid = jsonObject.getString("DistrictId");
                            api_talukaid = jsonObject.getString("TalukaId");
                            api_areaid = jsonObject.getString("AreaId");
                            api_cityid = jsonObject.getString("CityId");


                            jsonArray = data.getJSONArray("dtData");

                            // The total count is read only on page 1, and an empty first page
                            // forces "0"; later pages keep it.
                            if (pageno == 1) {
                                if (jsonArray.length() == 0) {
                                    recordcount = "0";
                                } else {
                                    recordcount = jsonObject.getString("recordcount");
                                }
                                resultnotfound_searchtext = "";
                            }
                            System.out.println("recordcount== " + recordcount);

                            // No hits show the plain title; otherwise the title shows "Results
                            // found (N)" with the stored count.
                            if (recordcount.equalsIgnoreCase("0")) {
                                if (isAdded()) {
                                    System.out.println("recordcount== " + "condition1" + " == " + recordcount);
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#SearchServicesBusiness#"));
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
                                }

                            } else {
                                // Holds "" after page 1 resets it, so the title branch with a
                                // count is the one taken.
                                if (resultnotfound_searchtext.equalsIgnoreCase("")) {
                                    System.out.println("recordcount== " + "condition3" + " == " + recordcount);
                                    if (isAdded()) {
                                        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#ResultsFound#") + " (" + recordcount + ")");
                                        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
                                    }
                                } else {
                                    if (isAdded()) {
                                        System.out.println("recordcount== " + "condition2" + " == " + recordcount);
                                        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#SearchServicesBusiness#"));
                                        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(labelText.getLabel("#Other#") + " " + labelText.getLabel("#ResultsFound#") + " (" + recordcount + ")");
                                    }
                                }
                            }


                            for (int i = 0; i < jsonArray.length(); i++) {
                                // The keys a row may lack start from their defaults, so no row
                                // shows the previous row's values.
                                isPaid = BusinessImages = BusinessTags = PaymentOption = BusinessCategoryId = OtherLink1 = OtherLink2 = BusinessCategoryName = "";
                                GSTNO = DistrictId = DistrictName = TalukaId = TalukaName = ProductCount = VisitCount = isShortlisted = RequestACallId = "";
                                isAdmin = isOwner = "false";
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                                    AreaId = jsonObject.getString("AreaId");
                                    AreaName = jsonObject.getString("AreaName");
                                    BusinessAddress = jsonObject.getString("BusinessAddress");
                                    BusinessId = jsonObject.getString("BusinessId");
                                    BusinessName = jsonObject.getString("BusinessName");
                                    BusinessStatus = jsonObject.getString("BusinessStatus");
                                    BusinessTypeId = jsonObject.getString("BusinessTypeId");
                                    CityId = jsonObject.getString("CityId");
                                    CityName = jsonObject.getString("CityName");
                                    ContactNo1 = jsonObject.getString("ContactNo1");
                                    ContactNo2 = jsonObject.getString("ContactNo2");
                                    CountryId = jsonObject.getString("CountryId");
                                    CountryName = jsonObject.getString("CountryName");
                                    CreatedBy = jsonObject.getString("CreatedBy");
                                    CreatedByName = jsonObject.getString("CreatedByName");
                                    CreatedDate = jsonObject.getString("CreatedDate");
                                    DefaultImageId = jsonObject.getString("DefaultImageId");
                                    Email = jsonObject.getString("Email");
                                    landmark = jsonObject.getString("landmark");
                                    Latitude = jsonObject.getString("Latitude");
                                    Longitude = jsonObject.getString("Longitude");
                                    MobileMidImageName = jsonObject.getString("MobileMidImageName");
                                    OriginalImageName = jsonObject.getString("OriginalImageName");
                                    Owner = jsonObject.getString("Owner");
                                    PhotoCount = jsonObject.getString("PhotoCount");
                                    Pincode = jsonObject.getString("Pincode");
                                    StateId = jsonObject.getString("StateId");
                                    StateName = jsonObject.getString("StateName");
                                    ThumbImageName = jsonObject.getString("ThumbImageName");
                                    UpdatedBy = jsonObject.getString("UpdatedBy");
                                    UpdatedByName = jsonObject.getString("UpdatedByName");
                                    WebMidImageName = jsonObject.getString("WebMidImageName");
                                    Website = jsonObject.getString("Website");
                                    AvgRating = jsonObject.getString("AvgRating");
                                    RatingCount = jsonObject.getString("RatingCount");
                                    TotalRates = jsonObject.getString("TotalRates");
                                    BusinessSerialNumber = jsonObject.getString("BusinessSerialNumber");
                                    ThumbUpCount = jsonObject.getString("ThumbUpCount");
                                    ThumbDownCount = jsonObject.getString("ThumbDownCount");

                                    // Optional keys keep the defaults set at the top of the loop
                                    // when a row omits them.
                                    if (jsonObject.has("isPaid"))
                                        isPaid = jsonObject.getString("isPaid");
                                    if (jsonObject.has("BusinessImages"))
                                        BusinessImages = jsonObject.getString("BusinessImages");
                                    if (jsonObject.has("BusinessTags"))
                                        BusinessTags = jsonObject.getString("BusinessTags");
                                    if (jsonObject.has("isAdmin"))
                                        isAdmin = jsonObject.getString("isAdmin");
                                    if (jsonObject.has("isOwner"))
                                        isOwner = jsonObject.getString("isOwner");
                                    if (jsonObject.has("PaymentOption"))
                                        PaymentOption = jsonObject.getString("PaymentOption");
                                    if (jsonObject.has("BusinessCategoryId"))
                                        BusinessCategoryId = jsonObject.getString("BusinessCategoryId");
                                    if (jsonObject.has("OtherLink1"))
                                        OtherLink1 = jsonObject.getString("OtherLink1");
                                    if (jsonObject.has("OtherLink2"))
                                        OtherLink2 = jsonObject.getString("OtherLink2");
                                    if (jsonObject.has("BusinessCategoryName"))
                                        BusinessCategoryName = jsonObject.getString("BusinessCategoryName");
                                    if (jsonObject.has("GSTNO"))
                                        GSTNO = jsonObject.getString("GSTNO");
                                    // The server's district and sub-district fields fill the
                                    // district and taluka values of the model.
                                    if (jsonObject.has("DistrictCountyId"))
                                        DistrictId = jsonObject.getString("DistrictCountyId");
                                    if (jsonObject.has("DistrictCountyName"))
                                        DistrictName = jsonObject.getString("DistrictCountyName");
                                    if (jsonObject.has("SubDistrictCountyId"))
                                        TalukaId = jsonObject.getString("SubDistrictCountyId");
                                    if (jsonObject.has("SubDistrictCountyName"))
                                        TalukaName = jsonObject.getString("SubDistrictCountyName");
                                    if (jsonObject.has("ProductCount"))
                                        ProductCount = jsonObject.getString("ProductCount");

                                    if (jsonObject.has("VisitCount"))
                                        VisitCount = jsonObject.getString("VisitCount");
                                    if (jsonObject.has("isShortlisted"))
                                        isShortlisted = jsonObject.getString("isShortlisted");

                                    if (jsonObject.has("RequestACallId"))
                                        RequestACallId = jsonObject.getString("RequestACallId");

                                } catch (JSONException e) {
                                    // A row lacking a required key is left out.
                                    e.printStackTrace();
                                    continue;
                                }

                                // The first four constructor arguments are always passed as empty
                                // strings.
                                myBusinesses = new MyBusinesses("", "", "",
                                        "", AreaId, AreaName, BusinessAddress, BusinessId, BusinessName,
                                        BusinessStatus, BusinessTypeId, CityId, CityName, ContactNo1, ContactNo2,
                                        CountryId, CountryName, CreatedBy, CreatedByName, CreatedDate, DefaultImageId,
                                        Email, landmark, Latitude, Longitude, MobileMidImageName, OriginalImageName, Owner,
                                        PhotoCount, Pincode, StateId, StateName, ThumbImageName, UpdatedBy, UpdatedByName,
                                        WebMidImageName, Website, BusinessImages, BusinessTags, isPaid, SubscriptionEndDate,
                                        isFreeMember, AvgRating, RatingCount, TotalRates, BusinessSerialNumber, ThumbUpCount,
                                        ThumbDownCount, isAdmin, isOwner, PaymentOption, BusinessCategoryId, OtherLink1, OtherLink2,
                                        BusinessCategoryName, GSTNO, DistrictId, DistrictName, TalukaId, TalukaName, ProductCount,
                                        VisitCount, isShortlisted, RequestACallId);

                                // A row at index itemPerPage is not added. With itemPerPage "10"
                                // and 11 rows returned, rows 0 to 9 are appended and row 10 is
                                // left out.
                                if (i != Integer.parseInt(Constant.itemPerPage)) {
                                    arrBusiness.add(myBusinesses);
                                }
                            }

                            if (isAdded()) {
                                getFragmentManager().beginTransaction();

                                // A new adapter is built over the whole list after each page, so
                                // earlier pages stay visible.
                                adapterBusinessList = new AdapterBusinessList_FragmentSearchBusiness(arrBusiness, getActivity());
                                listbusiness.setAdapter(adapterBusinessList);
                                // Scrolls to the row saved before the load; for page 1 this is 0.
                                listbusiness.setSelection(myCurrentPosition);
                                // An empty list hides the list view and shows the "no result"
                                // text, except after the clear icon, when isClear is true.
                                if (arrBusiness.size() == 0) {
                                    if (isClear) {
                                        txt_noresult.setVisibility(View.GONE);
                                    } else {
                                        txt_noresult.setVisibility(View.VISIBLE);
                                    }
                                    listbusiness.setVisibility(View.GONE);
                                } else {
                                    txt_noresult.setVisibility(View.GONE);
                                    listbusiness.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs on every outcome, so the dialog always closes and scrolling can start another
            // load.
            progressDialog.cancel();
            loading_More = false;

        }

    }

    /**
     * Posts a call request for one business. On success it marks the row's icon and model as
     * requested.
     */
    public class InsertRequestCall extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus;

        String businessid;

        JSONArray jsonArray;
        JSONObject data = null;
        /**
         * Stays "" when the reply has no CallStatus, which counts as success.
         */
        String CallStatus = "";

        int position;

        ImageView iv;

        public InsertRequestCall(String businessid, ImageView iv, int position) {
            this.businessid = businessid;
            this.iv = iv;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String NewUrl = Constant.newUrl;
            String urlParameters = "Action=insertrequestacall"
                    + "&WSParam=" + Constant.WsParam
                    + "&DeviceId=" + Constant.device_id
                    + "&BusinessId=" + businessid
            ;


            System.out.println("Get city " + " " + "URL-->" + urlParameters);

            try {
                URL obj_URL = new URL(NewUrl);

                HttpURLConnection obj_HttpURLConnection = (HttpURLConnection) obj_URL.openConnection();
                obj_HttpURLConnection.setRequestMethod("POST");
                obj_HttpURLConnection.setDoOutput(true);
                DataOutputStream obj_DataOutputStream = new DataOutputStream(obj_HttpURLConnection.getOutputStream());
                obj_DataOutputStream.writeBytes(urlParameters);
                obj_DataOutputStream.flush();
                obj_DataOutputStream.close();
                int responseCode = obj_HttpURLConnection.getResponseCode();


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = obj_HttpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }

                    String result = sb.toString();
                    System.out.println("Get city autocomplete" + "==>" + result);

                    jsonObject = new JSONObject(result);
                    getStatus = jsonObject.getString("status");

                    if (jsonObject.has("CallStatus")) {
                        CallStatus = jsonObject.getString("CallStatus");

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus != null) {
                if (isAdded()) {
                    if (getStatus.equals("true")) {
                        // Any CallStatus except "false" counts as accepted.
                        if (!CallStatus.equalsIgnoreCase("false")) {
                            iv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.callbackrequest));
                            iv.setTag("1");
                            // Any value other than "0" marks the call as requested, so later binds
                            // and taps see it as done.
                            arrBusiness.get(position).setRequestACallId("12345");

                            Toast.makeText(getActivity(), labelText.getLabel("#SubmittedRequestACall#"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }


            }
        }
    }

    /**
     * Posts Action "shortlistbusiness" for one business; the adapter has already shown it as
     * shortlisted.
     */
    public class AddToShortlist extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus;

        String businessid;

        JSONArray jsonArray;
        JSONObject data = null;

        public AddToShortlist(String businessid) {
            this.businessid = businessid;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String NewUrl = Constant.newUrl;
            String urlParameters = "Action=shortlistbusiness"
                    + "&WSParam=" + Constant.WsParam
                    + "&DeviceId=" + Constant.device_id
                    + "&BusinessId=" + businessid
            ;


            System.out.println("Get city " + " " + "URL-->" + urlParameters);

            try {
                URL obj_URL = new URL(NewUrl);

                HttpURLConnection obj_HttpURLConnection = (HttpURLConnection) obj_URL.openConnection();
                obj_HttpURLConnection.setRequestMethod("POST");
                obj_HttpURLConnection.setDoOutput(true);
                DataOutputStream obj_DataOutputStream = new DataOutputStream(obj_HttpURLConnection.getOutputStream());
                obj_DataOutputStream.writeBytes(urlParameters);
                obj_DataOutputStream.flush();
                obj_DataOutputStream.close();
                int responseCode = obj_HttpURLConnection.getResponseCode();


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = obj_HttpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }

                    String result = sb.toString();
                    System.out.println("Get city autocomplete" + "==>" + result);

                    jsonObject = new JSONObject(result);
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
        protected void onPostExecute(Void aVoid) {
            // The reply is checked but nothing changes on screen, because the row was updated when
            // it was tapped.
            if (getStatus != null) {
                if (isAdded()) {
                    if (getStatus.equals("true")) {


                    }
                }


            }
        }
    }

    /**
     * Posts Action "removefromshortlistbusiness" for one business; the adapter has already shown
     * it as removed.
     */
    public class RemoveFromShortlist extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus;

        String businessid;

        JSONArray jsonArray;
        JSONObject data = null;

        public RemoveFromShortlist(String businessid) {
            this.businessid = businessid;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String NewUrl = Constant.newUrl;
            String urlParameters = "Action=removefromshortlistbusiness"
                    + "&WSParam=" + Constant.WsParam
                    + "&DeviceId=" + Constant.device_id
                    + "&BusinessId=" + businessid
            ;


            System.out.println("Get city " + " " + "URL-->" + urlParameters);

            try {
                URL obj_URL = new URL(NewUrl);

                HttpURLConnection obj_HttpURLConnection = (HttpURLConnection) obj_URL.openConnection();
                obj_HttpURLConnection.setRequestMethod("POST");
                obj_HttpURLConnection.setDoOutput(true);
                DataOutputStream obj_DataOutputStream = new DataOutputStream(obj_HttpURLConnection.getOutputStream());
                obj_DataOutputStream.writeBytes(urlParameters);
                obj_DataOutputStream.flush();
                obj_DataOutputStream.close();
                int responseCode = obj_HttpURLConnection.getResponseCode();


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = obj_HttpURLConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }

                    String result = sb.toString();
                    System.out.println("Get city autocomplete" + "==>" + result);

                    jsonObject = new JSONObject(result);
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
        protected void onPostExecute(Void aVoid) {
            // As with adding, the reply does not change the screen; the row changed when it was
            // tapped.
            if (getStatus != null) {
                if (isAdded()) {
                    if (getStatus.equals("true")) {


                    }
                }


            }
        }

    }
}
