package com.calrovex.homeminister.util;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.calrovex.homeminister.caption.LabelText;

/**
 * Tells the map screens whether location can be tracked: true when the GPS or the network location
 * provider is switched on. When neither is, showSettingsAlert offers the system location settings.
 * Built with new, never started as a service.
 */
public class GPSTracker extends Service implements LocationListener {

    private final Context mContext;
    protected LocationManager locationManager;
    boolean isGPSTrackingEnabled = false;

    public GPSTracker(Context context) {
        this.mContext = context;
        readProviders();
    }

    /**
     * Reads from the LocationManager whether the GPS or network provider is enabled.
     */
    private void readProviders() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isGPSTrackingEnabled = isGPSEnabled || isNetworkEnabled;
            System.out.println("GPSTracker gps=" + isGPSEnabled + " network=" + isNetworkEnabled);
        } catch (Exception e) {
            e.printStackTrace();
            isGPSTrackingEnabled = false;
        }
    }

    public boolean getIsGPSTrackingEnabled() {
        return isGPSTrackingEnabled;
    }

    /**
     * Asks the user to switch location on; "settings" opens the system location settings.
     */
    public void showSettingsAlert() {
        LabelText labelText = new LabelText(mContext);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(labelText.getLabel("#Location#"));
        alertDialog.setMessage(labelText.getLabel("#TurnOnLocation#"));
        alertDialog.setPositiveButton(labelText.getLabel("#Settings#"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton(labelText.getLabel("#Cancel#"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        readProviders();
    }

    @Override
    public void onProviderDisabled(String provider) {
        readProviders();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
