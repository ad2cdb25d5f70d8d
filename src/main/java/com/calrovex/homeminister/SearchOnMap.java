/*
 * Lets the user fix a point and a radius on a Google map and, on Done, copies them into the static
 * search fields before finishing with RESULT_OK. The pin is held in pin_latitude, pin_longitude
 * and pin_title, where 0.0,0.0 means no pin yet. Those fields are filled, in priority order, from
 * the launching intent's extras, the device's last known or first live location, and the address
 * field run through the Geocoder. Every way of moving the pin ends in showPin, which redraws the
 * single marker. The statics are written only on a successful Done, so Back or the home arrow
 * leaves any earlier search selection in place.
 */
package com.calrovex.homeminister;

import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrovex.homeminister.Fragments.FragmentSearchBusiness;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks a point and a radius for the business search. The four statics are the shared search
 * state read by FragmentSearchBusiness and ActivitySearchBusiness ("<Km> Km around <address>",
 * Latitude/Longitude/Kilometer of the search request); latitude and longitude 0.0 and Km "0" mean
 * no map location is chosen. Extras "title", "lat", "long" (Strings) carry a point chosen before.
 * The point is that point, else the device's location, else the place typed in the address field
 * (looked up with the Geocoder).
 */
public class SearchOnMap extends AppCompatActivity {

    public static String address = "";
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    /**
     * Holds the spinner's item text, for example "25", so readers compare it as a String; "0" is
     * only the initial value, because every choice written back comes from arr_km.
     */
    public static String Km = "0";

    /**
     * Index 1 ("10") is the fallback selection when a stored radius is not one of these values.
     */
    static final String[] arr_km = {"5", "10", "25", "50", "100"};

    EditText et_address;
    Spinner spinner_km;
    Button btn_done;
    GoogleMap googleMap;
    Marker marker;
    LabelText labelText;
    /**
     * A real point at exactly 0.0,0.0 cannot be told apart from no pin and is treated as unset
     * everywhere.
     */
    double pin_latitude = 0.0, pin_longitude = 0.0;
    String pin_title = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_on_map);
        labelText = new LabelText(SearchOnMap.this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(labelText.getLabel("#SelectFromMap#"));

        et_address = (EditText) findViewById(R.id.et_address);
        spinner_km = (Spinner) findViewById(R.id.spinner_km);
        btn_done = (Button) findViewById(R.id.btn_done);
        et_address.setHint(labelText.getLabel("#Location#"));
        btn_done.setText(labelText.getLabel("#Done#"));

        ArrayAdapter<String> kmAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arr_km);
        kmAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_km.setAdapter(kmAdapter);
        // The radius chosen before, else the server's default; "10" when neither is in the list.
        int index = Arrays.asList(arr_km).indexOf(Km.equalsIgnoreCase("0") ? Constant.DefaultKilometer : Km);
        // Traces: Km "50" gives index 3; Km "0" with a default not in the list, or a stale value
        // such as "7", gives -1, so "10" is selected.
        spinner_km.setSelection(index >= 0 ? index : 1);

        // Both coordinates must be present; the title is optional and also pre-fills the address
        // field, so lookUpTypedAddress will not geocode it again.
        if (getIntent().getStringExtra("lat") != null && getIntent().getStringExtra("long") != null) {
            try {
                pin_latitude = Double.parseDouble(getIntent().getStringExtra("lat"));
                pin_longitude = Double.parseDouble(getIntent().getStringExtra("long"));
                pin_title = getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : "";
                et_address.setText(pin_title);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        System.out.println("SearchOnMap pin = " + pin_latitude + "," + pin_longitude + " " + pin_title);

        // getMap can give null, so showPin and the listener setup below both check googleMap
        // before use.
        googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Without location permission neither the last known location nor the my-location layer is
        // used, and the pin can only come from the extras or a typed address.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The device location is used only when the extras gave no point.
            if (pin_latitude == 0.0 && pin_longitude == 0.0) {
                setPinToLocation(getLastKnownLocation());
            }
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
                googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        // Only the first fix places the pin; a point already set is kept.
                        if (pin_latitude == 0.0 && pin_longitude == 0.0) {
                            setPinToLocation(location);
                        }
                    }
                });
            }
        }
        // Draws the pin taken from the extras; if setPinToLocation already drew it, the old marker
        // is removed first, so one marker remains.
        showPin();

        et_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Search action triggers a lookup; any other action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    lookUpTypedAddress();
                    return true;
                }
                return false;
            }
        });

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A place typed but not searched yet moves the pin first.
                lookUpTypedAddress();
                // When even the lookup found nothing, the screen stays open with a hint and the
                // statics are left untouched.
                if (pin_latitude == 0.0 && pin_longitude == 0.0) {
                    Toast.makeText(SearchOnMap.this, labelText.getLabel("#SelectLocation#"), Toast.LENGTH_SHORT).show();
                    return;
                }
                String typed = et_address.getText().toString().trim();
                // With an empty field the stored address comes from reverse geocoding the pin, or
                // its formatted coordinates.
                if (typed.equals("")) {
                    typed = getAddressOfPin();
                }
                address = typed;
                latitude = pin_latitude;
                longitude = pin_longitude;
                Km = spinner_km.getSelectedItem().toString();
                // The search screen uses the map point only while this flag is set.
                FragmentSearchBusiness.isOptionmap = true;
                System.out.println("SearchOnMap selected = " + Km + " Km around " + address + " (" + latitude + "," + longitude + ")");
                // The caller gets no intent data; it reads the statics written just above.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Tries GPS first, then the network provider; null when neither has a fix or the call throws.
     */
    private Location getLastKnownLocation() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null location leaves the pin unchanged.
     */
    private void setPinToLocation(Location location) {
        if (location != null) {
            pin_latitude = location.getLatitude();
            pin_longitude = location.getLongitude();
            showPin();
        }
    }

    private void showPin() {
        // Without a map or a pin there is nothing to draw.
        if (googleMap == null || (pin_latitude == 0.0 && pin_longitude == 0.0)) {
            return;
        }
        // Removing the previous marker keeps at most one pin on the map.
        if (marker != null) {
            marker.remove();
        }
        LatLng position = new LatLng(pin_latitude, pin_longitude);
        marker = googleMap.addMarker(new MarkerOptions().position(position).title(pin_title));
        // Zoom level 12 is used for every pin move.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
    }

    /**
     * Moves the pin to the place typed in the address field, when it differs from the pin's title
     * and the Geocoder finds it. Otherwise the pin stays where it is.
     */
    private void lookUpTypedAddress() {
        String typed = et_address.getText().toString().trim();
        // Text equal to the pin's title was already resolved, so Done after a search, or with the
        // title from the extras, does not move the pin again.
        if (typed.equals("") || typed.equals(pin_title) || !Geocoder.isPresent()) {
            return;
        }
        try {
            // Only the first match is asked for and used.
            List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault()).getFromLocationName(typed, 1);
            if (addresses != null && !addresses.isEmpty()) {
                pin_latitude = addresses.get(0).getLatitude();
                pin_longitude = addresses.get(0).getLongitude();
                pin_title = typed;
                showPin();
            }
        } catch (IOException e) {
            // A lookup failure leaves the previous pin and title as they were.
            e.printStackTrace();
        }
    }

    /**
     * The Geocoder's first address line for the pin, or the coordinates when it has none.
     */
    private String getAddressOfPin() {
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(getApplicationContext(), Locale.getDefault()).getFromLocation(pin_latitude, pin_longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address found = addresses.get(0);
                    // getMaxAddressLineIndex is -1 when the address has no lines, so the locality
                    // is tried next.
                    if (found.getMaxAddressLineIndex() >= 0 && found.getAddressLine(0) != null) {
                        return found.getAddressLine(0);
                    }
                    if (found.getLocality() != null) {
                        return found.getLocality();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Locale.US keeps a dot as the decimal separator; for example 12.3456789, 76.54321 becomes
        // "12.34568, 76.54321".
        return String.format(Locale.US, "%.5f, %.5f", pin_latitude, pin_longitude);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving this way sets no result and keeps the static search fields as they were.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
