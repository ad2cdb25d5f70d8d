/*
 * Holds process-wide static settings and session values shared by the whole app, plus one helper
 * that asks Android whether a connected network exists. Nearly all fields are public and mutable,
 * so any class can read or overwrite them, the last write wins, and they last only as long as the
 * process. The server endpoints are built once, when the class loads, by appending paths to
 * portalUrl.
 */
package com.calrovex.homeminister.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class Constant {


	/**
	 * Plain static flags that start false; their values are lost when the process ends.
	 */
	public static boolean fromsplash = false,isFirttimeLoc=false,fromShortListed=false;
	/**
	 * The backend's address: the system property "portal.url" when it is set (the README's start
	 * and the tests point it at the backend replacement on this machine), else the real server.
	 */
	static final String portalUrl = System.getProperty("portal.url", "https://www.portal-service.example");
	/**
	 * Each endpoint is concatenated when the class loads, so setting the portal.url property after
	 * Constant is first used has no effect on them. paymentUrl and shareUrl are equal to portalUrl
	 * itself.
	 */
	public static String newUrl=portalUrl+"/CallForDataOperations",ProfileImage=portalUrl+"/Uploaded_Images/",BusinessLogoImage=portalUrl+"/",
		AudioFile=portalUrl+"/",SendURL=portalUrl+"/bizdetails/",paymentUrl=portalUrl,shareUrl=portalUrl,
		LinkPathBusiness=portalUrl+"/businessmobile/",
			SearchText = "";
	/**
	 * TimeOut has no initializer, so it is 0 until assigned.
	 */
	public static int REQUEST_TIMEOUT = 3000,TimeOut;
	public static double latitude = 0,longitude = 0;
	/**
	 * Fields declared without an initializer, such as isVerify here and mobile_number or the
	 * location names below, start as null rather than "", so string comparisons on them need a
	 * null check.
	 */
	public static String organizationID="",profileId="",WsParam = "12345-3",organizationName="",OrgOwnerProfileId="",
	isAdminForDefaultOrganisation="",profileName="",CountryName="",CountryId="",isVerify;
	public static boolean NavigationDrawerMenuChange = false;
	public static String FirstName = "", LastName = "", EmailId = "",isProgressShow="",mobile_number,device_id;
	/**
	 * Numeric settings such as itemPerPage ("10"), CITYID ("0") and DefaultKilometer further down
	 * are stored as strings and must be parsed by callers.
	 */
	public static String itemPerPage = "10", CITYID = "0", CITYNAME = "",isFirstTime="",maximumProducts="",otherprofile="";
	public static boolean directsearch=false;
	/**
	 * These strings are lookup key names, not the values themselves; LangaugeId is declared in the
	 * same statement but holds a value, "1".
	 */
	public static String CITY_ID_KEY = "cityIdkey", CITY_NAME_KEY = "cityNamekey",
			TALUKA_ID_KEY="talukaIdkey",TALUKA_NAME_KEY="talukaNamekey", DISTRICT_ID_KEY="distIdkey", DISTRICT_NAME_KEY="districtNamekey",
			STATE_ID_KEY="stateIdkey", STATE_NAME_KEY="stateNamekey", PINCODE_KEY="cityidkey",AREA_ID_KEY="areaIDKey",AREA_NAME_KEY="areaName",LangaugeId="1";
	public static String PROFILE_ID_KEY="profileKey",IS_PROFILE_UPDATED="isProfileUpdated",SELECTED_LANG_ID_KEY="selectedLangID",
			SELECTED_LANG="SelectedLangObj",SELECTED_CAPTION_MAP="SelectedLangCaptionsHashMap",ENGLISH_CAPTION_MAP="EnglishCaptionsHashMap";

	public static String stateName,districtName,talukaName,cityName,areaName,pinCode,stateID,districtID,talukaID,cityID,areaID,
			HomePageVideoLink="",HomePageVideoImage="",ShowDiwaliLights="",
			BASE_URL_PAYTM="http://192.168.101.1/paytm/"; //Paytm
	//App details in paytm

	// for Staging
	public static final String M_ID               = "xxxxxxxx";
	/**
	 * These payment settings are final, so unlike the fields around them they cannot be reassigned
	 * at run time.
	 */
	public static final String CHANNEL_ID         = "WEB";
	public static final String INDUSTRY_TYPE_ID   = "Retail";
	public static final String WEBSITE            = "APP_STAGING";
	public static final String CALLBACK_URL       = "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp";

	//End to payTm
	public static String havingBusiness="",DefaultKilometer="10",current_verion="",update_version="",update_modifieddate="";
	/**
	 * Starts at -1, which matches no list index, until something assigns it.
	 */
	public static int positionToUpdate=-1;
	public static String isShortlisted="",isCalBack="";
	public static boolean isCHanesmadeShortlistCall=false;
	/**
	 * One shared list instance; items added from anywhere stay in it until something removes them.
	 */
	public static ArrayList<String> arr_videos=new ArrayList<>();

	//This method used for check network available or not.
	public static boolean isNetworkAvailable(Context ctx) {
		// The Context is used only to reach the connectivity service. With no active network
		// getActiveNetworkInfo returns null, so the result is true only when an active network
		// exists and reports itself connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
