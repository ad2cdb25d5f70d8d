package com.calrovex.homeminister.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

	String TAG = "ConnectionManagerClass";
	public NetworkManager(Context context) {
		this.context = context;
	}
	
	Context context ;
	ConnectivityManager connec;
	NetworkInfo mobile;
	NetworkInfo wifi;
	
	public boolean isConnectedToInternet(){   
		  boolean isNetworkAvailable;

		  connec =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		  // Any other transport, such as Ethernet, is not checked and reports false.
		  mobile=connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		  wifi=connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		  // checking if internet services available; a device may lack either network type
		  isNetworkAvailable = (mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected());
	     return isNetworkAvailable;
	}
		

}
