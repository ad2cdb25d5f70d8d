/*
 * Launch screen that loads the saved session and profile into the shared Constant fields, logs one
 * analytics event and then picks the first real screen. With a language chosen and a network
 * connection, CheckLastCaptionDate fetches startup settings and the server's ModifiedDate.
 * CheckAppVersion then may show an update dialog, and LastCaptionModifiedDate either reuses the
 * cached captions or downloads them again with GetLanguageCaptionsData. Both caption paths end in
 * saveCaptionDataToSp and setSelectedLangData, which store per-language caption data in the
 * FarmerPref preferences and route by device id, login, verification and profile state. Offline,
 * the screen routes at once from the saved profile name, and with no saved language it opens
 * language selection. A launch from a link carries a business serial number, and
 * GETBusinessDetails resolves that number to a business screen.
 */
package com.calrovex.homeminister;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.homeminister.caption.ActivitySelectLanguage;
import com.calrovex.homeminister.caption.Captions;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.login.ActivityVerifyMobileNumber;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the launch state in fields shared by onCreate, the three AsyncTasks and the caption
 * helpers. Each of those runs on the main thread apart from the doInBackground bodies.
 */
public class SplashScreen extends AppCompatActivity {

    private static int SPLASH_TIME_OUT = 3000;
    private static String MY_PREFS_NAME = "FarmerPref";
    /**
     * CaptionObjetc and LocalDate come from the CaptionData preferences in onCreate. ModifiedDate
     * is set by CheckLastCaptionDate and compared with LocalDate to decide whether the cached
     * captions are still current.
     */
    String CaptionObjetc, CurrentVersion, ModifiedDate, LocalDate, DeviceID;
    String LanguageID;
    /**
     * Points at the FarmerPref preferences once onCreate runs. saveCaptionDataToSp and
     * setSelectedLangData write the caption lists and maps through this field.
     */
    SharedPreferences pref;
    NetworkManager network;
    ArrayList<Captions> captionsArrayList;
    /**
     * Copied from the "Login" key of the verification preferences. An empty value sends
     * setSelectedLangData to mobile number verification.
     */
    String IsLogin = "";
    /**
     * Both are set only when the launching Intent carries a data Uri. They then send a logged-in
     * user with a profile to GETBusinessDetails instead of the category screen.
     */
    boolean isThirdParty = false;
    String BUSINESS_SR_No = "";
    Handler mHandler;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashscreen);

        // The verification preferences hold the mobile number, profile id, device id, country and
        // verify flag. A missing key gives null, so the later checks of device_id and isVerify
        // test for null.
        SharedPreferences prefs = getSharedPreferences("verification", MODE_PRIVATE);

        Constant.mobile_number = prefs.getString("mobile_number", null);
        Constant.profileId = prefs.getString("profileId", null);
        Constant.device_id = prefs.getString("device_id", null);
        Constant.CountryName = prefs.getString("CountryName", null);
        Constant.isVerify = prefs.getString("verify", null);
        // Both flags are set to true on every launch, before any routing.
        Constant.fromsplash = true;
        Constant.isFirttimeLoc = true;

        // Firebase analytics setup
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        // Logs one SELECT_CONTENT event with item id 1 on each launch. The session durations below
        // are in milliseconds: a 20000 ms minimum session and a 500 ms timeout.
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeMinister");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
        // String.valueOf(1) makes the analytics user id the text "1" on every install.
        firebaseAnalytics.setUserId(String.valueOf(1));
        firebaseAnalytics.setUserProperty("HomeMinister", "HomeMinister");

        // Opened from a link: the business serial number is the last path segment
        if (getIntent().getData() != null) {
            isThirdParty = true;
            Uri myUri = getIntent().getData();
            String uri = myUri.toString();
            // The serial number is the text after the last '/'. For a Uri ending in "/shop/ABC123"
            // it is "ABC123", and a trailing '/' gives an empty string.
            System.out.println("id=== " + uri + "          ~~~~   " + uri.substring(uri.lastIndexOf("/") + 1));
            BUSINESS_SR_No = uri.substring(uri.lastIndexOf("/") + 1);
        }

        IsLogin = prefs.getString("Login", "");


        // MyPrefs is a different store from the MyPref store that CheckLastCaptionDate writes.
        // Missing keys come back as "" rather than null, so the later equalsIgnoreCase call on
        // profileName has a non-null value.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Constant.organizationID = sharedPreferences.getString("Organization_ID_Key", "");
        Constant.organizationName = sharedPreferences.getString("organizationName", "");
        Constant.OrgOwnerProfileId = sharedPreferences.getString("OrgOwnerProfileId", "");
        Constant.profileName = sharedPreferences.getString("profileName", "");
        Constant.FirstName = sharedPreferences.getString("FirstName", "");
        Constant.EmailId = sharedPreferences.getString("EmailId", "");

        network = new NetworkManager(SplashScreen.this);

        try {
            // versionName is kept in CurrentVersion for CheckAppVersion. If the package lookup
            // fails, the stack trace is printed and CurrentVersion stays null.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            CurrentVersion = pInfo.versionName;
            Constant.current_verion = CurrentVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        pref = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // An empty result means no language was ever chosen, which sends the user to
        // ActivitySelectLanguage below.
        LanguageID = pref.getString((Constant.SELECTED_LANG_ID_KEY), "");

        // This local pref hides the field of the same name only inside onCreate. Here it reads
        // CaptionData, while the field still points at FarmerPref for the caption helpers.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("CaptionData", Context.MODE_PRIVATE);
        getApplicationContext().getSharedPreferences("LoginInformation", Context.MODE_PRIVATE);
        CaptionObjetc = pref.getString(("CaptionName"), "");
        LocalDate = pref.getString(("LocalDate"), "");

        Constant.LangaugeId = LanguageID;
        System.out.println("Constant.LangaugeId = " + Constant.LangaugeId);

        // With a saved language and a connection, the full settings, version and caption chain
        // runs. Offline, routing uses only the saved profile name and the link flag, and cached
        // captions are not loaded.
        if (Constant.LangaugeId != null && !Constant.LangaugeId.equalsIgnoreCase("")) {

            if (network.isConnectedToInternet()) {
                new CheckLastCaptionDate().execute();
            } else {
                // An empty profile name, the default from MyPrefs, sends the user to registration.
                if (Constant.profileName.equalsIgnoreCase("")) {
                    Intent i = new Intent(SplashScreen.this,ActivityRegister.class);
                    i.putExtra("FromMyBusiness","true");
                    startActivity(i);
                    finish();
                }else if (isThirdParty) {
                    if (network.isConnectedToInternet()) {
                        new GETBusinessDetails(BUSINESS_SR_No).execute();
                    } else {
                        Toast.makeText(SplashScreen.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent i = new Intent(SplashScreen.this, ActivityCategoryExpandable.class);
                    i.putExtra("FromMyBusiness", "true");
                    startActivity(i);
                    finish();
                }
            }
        } else {
            // With no saved language, the language picker opens and the splash closes before any
            // network call.
            Intent intent = new Intent(SplashScreen.this, ActivitySelectLanguage.class);
            startActivity(intent);
            finish();
            // Slide-in transition
            overridePendingTransition(R.anim.anim_nitin_right_in, R.anim.anim_nitin_right_out);
        }
    }

    /**
     * Fetches the app's startup settings and ModifiedDate, then continues into the version check.
     * If the response is not HTTP 200, or on an IO or JSON error, getStatus stays "", and
     * onPostExecute says that something went wrong and closes the splash.
     */
    public class CheckLastCaptionDate extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as "" in the constructor and is replaced only after a 200 response has been
         * parsed. The text "true" is therefore the only value that lets onPostExecute go on.
         */
        String getStatus;
        JSONObject jsonObject;
        JSONArray jsonArray;
        JSONObject data = null;

        public CheckLastCaptionDate() {
            getStatus = "";
        }

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before doInBackground, so the shared video list is empty
            // while the new settings load.
            Constant.arr_videos.clear();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url = Constant.newUrl;
            // The body is a form-style POST whose values are joined as they are. It carries the
            // action name, Constant.WsParam and the device id read from the verification
            // preferences.
            String urlParameters = "Action=AppStartedCombined&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id;

            System.out.println("AppStartedCombined -->" + urlParameters);
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection =
                        (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream
                        = new DataOutputStream(httpConnection.getOutputStream());
                // writeBytes sends the low byte of each char, which matches the text for ASCII
                // parameters.
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                // getResponseCode sends the request and waits for the reply. Any code other than
                // 200 skips parsing and leaves getStatus as "".
                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine removes the line breaks, so the JSON is parsed from one joined
                    // string.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("AppStartedCombined Modified Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The connection is closed in finally, so success, a non-200 reply and both
                // exception paths all release it.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // getStatus() with parentheses calls AsyncTask's own status accessor, not the String
            // field. The branch is therefore decided by the field comparing equal to "true".
            if (getStatus() != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {

                        // Each getString throws JSONException when its key is absent, and the
                        // outer catch then skips everything that follows. Every key up to ShowBlog
                        // must be present, because commit comes only after all of them are read.
                        ModifiedDate = jsonObject.getString("ModifiedDate");

                        String ShowDiwaliLights = jsonObject.getString("ShowDiwaliLights");
                        String HomePageVideoImage = jsonObject.getString("HomePageVideoImage");
                        String HomePageVideoLink = jsonObject.getString("HomePageVideoLink");
                        String PayTMAccountName = jsonObject.getString("PayTMAccountName");
                        String PayTMAccountNumber = jsonObject.getString("PayTMAccountNumber");
                        String PayTMScanCodeImage = jsonObject.getString("PayTMScanCodeImage");
                        String SupportEMailAddress = jsonObject.getString("SupportEMailAddress");
                        String PromoVideos = jsonObject.getString("PromoVideos");
                        String CMSImagesBasePath = jsonObject.getString("CMSImagesBasePath");
                        String RecipeArticleId = jsonObject.getString("RecipeArticleId");
                        String RecipeArticleName = jsonObject.getString("RecipeArticleName");
                        String SuccessStoriesArticleId = jsonObject.getString("SuccessStoriesArticleId");
                        String SuccessStoriesArticleName = jsonObject.getString("SuccessStoriesArticleName");
                        String isLive = jsonObject.getString("isLive");
                        String DefaultKilometer = jsonObject.getString("DefaultKilometer");
                        String itemPerPage = jsonObject.getString("AppItemPerPage");


                        Constant.itemPerPage = itemPerPage;
                        Constant.DefaultKilometer = DefaultKilometer;
                        // MyPref is separate from the MyPrefs store read in onCreate. PromoVideos
                        // is stored as a raw string under the "arr_videos" key.
                        SharedPreferences sharePrefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharePrefs.edit();
                        editor.putString("ShowDiwaliLights", ShowDiwaliLights);
                        editor.putString("HomePageVideoImage", HomePageVideoImage);
                        editor.putString("HomePageVideoLink", HomePageVideoLink);
                        editor.putString("PayTMAccountName", PayTMAccountName);
                        editor.putString("PayTMAccountNumber", PayTMAccountNumber);
                        editor.putString("PayTMScanCodeImage", PayTMScanCodeImage);
                        editor.putString("SupportEMailAddress", SupportEMailAddress);
                        editor.putString("arr_videos", PromoVideos);
                        editor.putString("CMSImagesBasePath", CMSImagesBasePath);
                        editor.putString("RecipeArticleId", RecipeArticleId);
                        editor.putString("RecipeArticleName", RecipeArticleName);
                        editor.putString("SuccessStoriesArticleId", SuccessStoriesArticleId);
                        editor.putString("SuccessStoriesArticleName", SuccessStoriesArticleName);
                        editor.putString("isLive", isLive);


                        String ShowRecipe = jsonObject.getString("ShowRecipe");
                        String ShowBlog = jsonObject.getString("ShowBlog");

                        editor.putString("ShowRecipe", ShowRecipe);
                        editor.putString("ShowBlog", ShowBlog);

                        // commit writes synchronously. The settings are therefore stored before
                        // CheckAppVersion can open another screen.
                        editor.commit();


                        try {
                            final String Version = jsonObject.getString("Version");

                            // ModifiedDate and Version are placed in Constant before the
                            // comparison. If compareVersions throws, these two values are still
                            // set, and the catch stops the chain there.
                            Constant.update_modifieddate = ModifiedDate;
                            Constant.update_version = Version;

                            CheckAppVersion(Version, ModifiedDate);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SplashScreen.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    /**
     * Compares server and installed versionName part by part as whole numbers. For example, server
     * "2.6" against installed "2.5" shows the update dialog, and equal or lower goes straight to the
     * caption check. A part that doesn't parse as an integer throws to the caller's catch.
     */
    protected void CheckAppVersion(String version, final String ModifiedDate) {
        String ServerVersion = version;

        // A positive result means the server version is higher than the installed one. An equal or
        // lower server version goes straight to the caption check.
        if (compareVersions(ServerVersion.toString(), CurrentVersion.toString()) > 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashScreen.this);
            alertDialogBuilder.setMessage("New version of app is available to download");
            alertDialogBuilder.setPositiveButton("Update Now",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Update Now opens the store listing and finishes the splash, so the
                            // caption and routing steps do not run on this path.
                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.calrovex.homeminister&hl=en");
                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            SplashScreen.this.startActivity(myAppLinkToMarket);
                            finish();
                        }
                    });

            // Later continues with the same caption check as the no-update path, using the
            // ModifiedDate captured in the final parameter.
            alertDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LastCaptionModifiedDate(ModifiedDate);
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            // A non-cancelable dialog can't be dismissed with back or an outside tap, so one of
            // the two buttons must be chosen.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            LastCaptionModifiedDate(ModifiedDate);
        }

    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    static int compareVersions(String first, String second) {
        // Splits on a literal dot, so parts compare as numbers and not as text. "1.10" against
        // "1.9" gives 10 > 9 and returns 1, and "2.0" against "2" pads the missing part with 0 and
        // returns 0. A part such as "3-beta", or an empty string, makes parseInt throw
        // NumberFormatException.
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Receives the server ModifiedDate after the version check and is called on the main thread,
     * from onPostExecute or a dialog button.
     */
    private void LastCaptionModifiedDate(String ModifiedDate) {
        System.out.println("Come in LastCaptionModifiedDate--> " + ModifiedDate);

        // When the stored LocalDate equals the server's ModifiedDate, the cached captions are
        // reused. Otherwise the new date is stored first, the old cached captions are cleared and
        // the captions are downloaded again.
        // LocalDate defaults to "", so on first run it never matches a real date.
        if (LocalDate.equals(ModifiedDate)) {
            // The Handler is created on the main thread, so the runnable runs there after 1000 ms
            // and may start another AsyncTask or show a Toast.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    if (CaptionObjetc != null && !CaptionObjetc.equalsIgnoreCase("")) {
                        try {
                            // CaptionName holds the dtData object saved by
                            // GetLanguageCaptionsData, so dtLangCaption is read from its root. A
                            // parse error only prints a trace, and no screen is started.
                            JSONObject jsonObj = new JSONObject(CaptionObjetc.toString());
                            if (jsonObj != null) {

                                JSONArray langData = jsonObj.getJSONArray("dtLangCaption");
                                if (langData != null) {
                                    Gson json = new Gson();
                                    Type listType = new TypeToken<ArrayList<Captions>>() {
                                    }.getType();

                                    String dataString = langData.toString();
                                    captionsArrayList = json.fromJson(dataString, listType);

                                    if (captionsArrayList != null) {
                                        saveCaptionDataToSp();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A matching date with no cached captions refetches them. This happens
                        // when an earlier download stored LocalDate but never wrote CaptionName.
                        if (network.isConnectedToInternet()) {
                            new GetLanguageCaptionsData().execute();
                        } else {
                            Toast.makeText(SplashScreen.this, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
            handler.postDelayed(r, 1000);

        } else {
            SharedPreferences pref = getApplicationContext().getSharedPreferences("CaptionData", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // LocalDate is saved before the download starts. If the download fails, the next
            // launch finds a matching date and an empty CaptionName, and takes the refetch branch
            // above.
            editor.putString(("LocalDate"), ModifiedDate);
            editor.remove("CaptionName");
            editor.commit();

            new GetLanguageCaptionsData().execute();
        }
    }


    /**
     * Downloads every caption for one language, caches the raw dtData object under CaptionName in
     * CaptionData and passes the parsed list to saveCaptionDataToSp.
     */
    public class GetLanguageCaptionsData extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        /**
         * Set in onPreExecute to Constant.LangaugeId, or to "1" when that is null or empty.
         */
        String DefaultLangId = "1";
        String getStatus = "";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {

            if (Constant.LangaugeId != null && !Constant.LangaugeId.equalsIgnoreCase("")) {
                DefaultLangId = Constant.LangaugeId;
            } else {
                DefaultLangId = "1";
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // Unlike the other requests, this one sends a fixed WSParam value and no device id.
            String urlParameters = "Action=getlanguagexcaptionmaster&WSParam=12345-3&LanguageId=" + DefaultLangId;


            System.out.println("Url getlanguagexcaptionmaster " + urlParameters);
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection =
                        (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream
                        = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("jsonString Country List==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // As in CheckLastCaptionDate, getStatus stays "" unless a 200 response was
                    // parsed.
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
        protected void onPostExecute(Void unused) {

            // getStatus starts as "" and is only replaced on a parsed HTTP 200 response, so a
            // failed request says so and closes the splash, as the settings request does.
            if (getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        // getJSONObject and getJSONArray throw when the key is absent, so a reply
                        // without dtData or dtLangCaption ends in the catch without caching or
                        // routing.
                        JSONObject data = jsonObject.getJSONObject("dtData");

                        if (data != null) {
                            JSONArray langData = data.getJSONArray("dtLangCaption");

                            SharedPreferences pref = getApplicationContext().getSharedPreferences("CaptionData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // The whole dtData object is cached, which is the shape the cached
                            // branch of LastCaptionModifiedDate parses again.
                            editor.putString(("CaptionName"), data.toString());
                            editor.commit();

                            if (langData != null) {
                                Gson json = new Gson();
                                Type listType = new TypeToken<ArrayList<Captions>>() {
                                }.getType();

                                String dataString = langData.toString();
                                // Gson maps each dtLangCaption element to a Captions object. The
                                // list covers every language the server returned, and
                                // setSelectedLangData filters it later.
                                captionsArrayList = json.fromJson(dataString, listType);

                                if (captionsArrayList != null) {
                                    saveCaptionDataToSp();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SplashScreen.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Stores the full caption list as JSON under "Captions" in FarmerPref through the field pref,
     * then builds the data for one language. With an empty LanguageID it uses language "1" and
     * also sets Constant.LangaugeId to "1".
     */
    private void saveCaptionDataToSp() {
        System.out.println("saveCaptionDataToSp ");

        Gson gson = new Gson();
        String strData = gson.toJson(captionsArrayList);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Captions", strData);
        editor.commit();

        if (LanguageID != null && !LanguageID.equals("")) {
            setSelectedLangData(LanguageID);
        } else {
            setSelectedLangData("1");
            Constant.LangaugeId = "1";
        }

    }


    /**
     * Splits the captions into the chosen language and language "1", stores both in FarmerPref,
     * then starts the next screen. A null list writes nothing and starts nothing, so the splash
     * stays open.
     */
    private void setSelectedLangData(String langID) {
        System.out.println("setSelectedLangData ");

        HashMap<String, String> selectedLangCaptionMap = new HashMap<>();
        HashMap<String, String> englishLangCaptionMap = new HashMap<>();

        if (captionsArrayList != null) {
            System.out.println("Arrrrrrr is  notttttt null");
            ArrayList<Captions> CaptionList = new ArrayList<>();
            // A caption whose language matches langID goes into the selected map and list.
            // Otherwise it goes into the English map when its language is "1". When langID is "1",
            // every language-1 caption matches the first branch, so the English map is stored
            // empty. A duplicate caption name keeps the later NativeCaptionName.
            for (Captions caption : captionsArrayList) {
                // Adding into SelectedLanguageCaptionMap as per LangId
                if (caption.getLanguageId().equals(langID)) {

                    selectedLangCaptionMap.put(caption.getCaptionName(), caption.getNativeCaptionName());

                    // selected language captions list
                    CaptionList.add(caption);
                } else if (caption.getLanguageId().equals("1")) {
                    englishLangCaptionMap.put(caption.getCaptionName(), caption.getNativeCaptionName());
                }

            }


            Gson gson = new Gson();
            String selectedLangCaptions = gson.toJson(CaptionList);


            String hashmapString = gson.toJson(selectedLangCaptionMap);
            String englishCapString = gson.toJson(englishLangCaptionMap);

            SharedPreferences.Editor editor = pref.edit();

            // Three keys are written in one commit: the selected captions as a list, the selected
            // name-to-native map and the language-1 map.
            editor.putString((Constant.SELECTED_LANG), selectedLangCaptions);


            editor.putString((Constant.SELECTED_CAPTION_MAP), hashmapString);

            editor.putString((Constant.ENGLISH_CAPTION_MAP), englishCapString);
            editor.commit();

            // Route to the next screen depending on device, login and verification state
            if (Constant.device_id != null && !Constant.device_id.equalsIgnoreCase("")) {

                if (IsLogin != null && !IsLogin.equalsIgnoreCase("")) {
                    if (Constant.device_id != null && !Constant.device_id.equalsIgnoreCase("")) {
                        if (Constant.isVerify != null) {
                            if (IsLogin != null && !IsLogin.equalsIgnoreCase("")) {

                               // An empty profile name leads to registration before a link or the
                               // category screen is considered.
                               if (Constant.profileName.equalsIgnoreCase("")) {
                                    Intent i = new Intent(SplashScreen.this, ActivityRegister.class);
                                    i.putExtra("FromMyBusiness", "true");
                                    startActivity(i);
                                    finish();
                                } else if (isThirdParty) {
                                    if (network.isConnectedToInternet()) {
                                        new GETBusinessDetails(BUSINESS_SR_No).execute();
                                    } else {
                                        Toast.makeText(SplashScreen.this, "No internet connection", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Intent i = new Intent(SplashScreen.this, ActivityCategoryExpandable.class);
                                    i.putExtra("FromMyBusiness", "true");
                                    startActivity(i);
                                    finish();
                                }

                            } else {
                                Intent i = new Intent(SplashScreen.this, ActivityVerifyMobileNumber.class);
                                i.putExtra("activityname", "activitylaunch");
                                startActivity(i);
                                finish();
                            }
                        } else {
                            Intent i = new Intent(SplashScreen.this, ActivityVerifyMobileNumber.class);
                            i.putExtra("activityname", "activitylaunch");
                            startActivity(i);
                            finish();
                        }
                    } else {
                        Intent i = new Intent(SplashScreen.this, ActivityVerifyMobileNumber.class);
                        i.putExtra("activityname", "activitylaunch");
                        startActivity(i);
                        finish();
                    }
                } else {
                    Intent i = new Intent(SplashScreen.this, ActivityVerifyMobileNumber.class);
                    i.putExtra("activityname", "activitylaunch");
                    startActivity(i);
                    finish();
                }
            } else {
                Intent i = new Intent(SplashScreen.this, ActivityVerifyMobileNumber.class);
                i.putExtra("activityname", "activitylaunch");
                startActivity(i);
                finish();
            }

        } else {
            System.out.println("Arrrrrrr is null");
        }
    }


    /**
     * Looks up a business by the serial number taken from the launching Uri and opens
     * ActivityBusinessName with its BusinessId.
     */
    public class GETBusinessDetails extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject, data = null;
        JSONArray jsonArray, jsonArrayImagePaths;
        String getStatus = "", PRID = "", PRDATE = "", RatingId = "", ParentRatingId = "", StarCount = "", Comment = "",
                AddedDate = "", AddedBy = "", ImageCount = "", CommentLevel = "", level = "", path = "", FirstName = "",
                LastName = "", ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "",
                FolderName = "";
        String Business_serial_no = "";

        public GETBusinessDetails(String Business_serial_no) {
            this.Business_serial_no = Business_serial_no;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url = Constant.newUrl;
            // BusinessSrNo is the last Uri segment captured in onCreate, sent together with the
            // shared WSParam and device id.
            String urlParameters = "Action=getbusinessdetailsBySerialNumber&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessSrNo=" + Business_serial_no;

            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection =
                        (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream
                        = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=mybusinesslist Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            }
            catch (IOException e) {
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
        protected void onPostExecute(Void unused) {

            // As in CheckLastCaptionDate, getStatus() here is AsyncTask's accessor, so only the
            // String field decides the branch.
            if (getStatus() != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        // The business rows are read from data.dtBusiness. A missing key throws to
                        // the catch below, and no screen is started.
                        JSONArray dtBusiness = jsonObject.getJSONObject("data").getJSONArray("dtBusiness");
                            for (int j = 0; j < dtBusiness.length(); j++) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(dtBusiness.get(j).toString());
                                    // Each row's BusinessId is passed to ActivityBusinessName as
                                    // the BUSINESSID extra, and the splash finishes.
                                    String BusinessId = jsonObject1.getString("BusinessId");

                                    Intent i = new Intent(SplashScreen.this, ActivityBusinessName.class);
                                    i.putExtra("BUSINESSID",BusinessId);
                                    startActivity(i);
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                    } else {
                        Toast.makeText(SplashScreen.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
