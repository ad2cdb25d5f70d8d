/*
 * Stand-in for the Google Play services Maps API: SupportMapFragment, the fragment the map screens
 * declare in their layouts. There is no map renderer here; the fragment's view is a plain
 * FrameLayout and getMap() hands out one GoogleMap per fragment that only keeps state.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap googleMap;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public GoogleMap getMap() {
        if (googleMap == null) {
            googleMap = new GoogleMap();
        }
        return googleMap;
    }
}
