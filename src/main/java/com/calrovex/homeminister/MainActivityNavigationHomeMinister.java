/*
 * Hosts the app's screens in one activity, each screen being a fragment swapped into
 * container_body with replace. onCreate sets up the toolbar and drawer, logs a Firebase Analytics
 * event and copies stored preferences into static Constant fields. It then picks the first screen
 * from the "FromMyBusiness" intent extra, or shows home and may ask for location and contacts.
 * Drawer taps go through onDrawerItemSelected to displayViewNotAdmin, which maps a title key to a
 * fragment, an activity or the version check. Permission results are routed by request code, and
 * unknown codes are forwarded to every attached fragment.
 */
package com.calrovex.homeminister;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.location.LocationRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrovex.homeminister.Fragments.FragmentBlog;
import com.calrovex.homeminister.Fragments.FragmentChangeLanguage;
import com.calrovex.homeminister.Fragments.FragmentJobHome;
import com.calrovex.homeminister.Fragments.FragmentMembershipText;
import com.calrovex.homeminister.Fragments.FragmentMyBusinesses;
import com.calrovex.homeminister.Fragments.FragmentNavMore;
import com.calrovex.homeminister.Fragments.FragmentPostMsg;
import com.calrovex.homeminister.Fragments.FragmentQuestionAnswerScreen;
import com.calrovex.homeminister.Fragments.FragmentRecipe;
import com.calrovex.homeminister.Fragments.FragmentRegisterBusiness;
import com.calrovex.homeminister.Fragments.FragmentRequestCalls;
import com.calrovex.homeminister.Fragments.FragmentSearchBusiness;
import com.calrovex.homeminister.Fragments.FragmentSearchBusinessCode;
import com.calrovex.homeminister.Fragments.FragmentShortlistedBusiness;
import com.calrovex.homeminister.Fragments.Fragment_Home_Minister_Home;
import com.calrovex.homeminister.adapter.FragmentDrawerTalkToCeo;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NavDrawerItem;

import java.util.List;

public class MainActivityNavigationHomeMinister extends AppCompatActivity implements FragmentDrawerTalkToCeo.FragmentDrawerListener {

    public static String FragmentName = "";
    private static String TAG = MainActivityNavigationHomeMinister.class.getSimpleName();
    /**
     * Set to this activity in onCreate; CheckAppVersion uses it as the Toast context.
     */
    public MainActivityNavigationHomeMinister main_activity;
    public FragmentManager new_fragmentManager;
    public FragmentTransaction new_fragmentTransaction;
    public Toolbar mToolbar;
    private FirebaseAnalytics firebaseAnalytics;
    private FragmentDrawerTalkToCeo drawerFragment;
    LabelText labelText;

    private static final int REQUEST_CHECK_SETTINGS = 2000;
    /**
     * Request code used by checkDrawOverlayPermission; a granted result restarts this activity in
     * onRequestPermissionsResult.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;
    /**
     * Request code whose result opens the register screen and is then also passed on to every
     * fragment.
     */
    private static final int ZXING_LOCATION_PERMISSION_For_REGISTER = 22;
    LocationRequest mLocationRequest;
    /**
     * Holds the "FromMyBusiness" extra when present; stays empty otherwise.
     */
    String FromActivity = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_navigation);
        System.out.println("MainActivityNavigationHomeMinister...");


        labelText = new LabelText(this);
        main_activity = this;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // setDisplayShowHomeEnabled and setDisplayHomeAsUpEnabled act on the action bar that
        // setSupportActionBar installed, so they must come after it.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerFragment = (FragmentDrawerTalkToCeo) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment is declared in the layout, so it exists only after setContentView;
        // setUp ties it to the DrawerLayout and toolbar.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        // Drawer taps come back to onDrawerItemSelected through this listener.
        drawerFragment.setDrawerListener(this);


        new_fragmentManager = getSupportFragmentManager();
        new_fragmentTransaction = new_fragmentManager.beginTransaction();

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle_ = new Bundle();
        bundle_.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
        bundle_.putString(FirebaseAnalytics.Param.ITEM_NAME, "HomeMinister");
        // Logs one SELECT_CONTENT event with item id 1 on every creation of this activity.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle_);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: a session counts after 20 seconds, and 500 ms
        // without activity ends it.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(500);
        firebaseAnalytics.setUserId(String.valueOf(1));
        firebaseAnalytics.setUserProperty("HomeMinister", "HomeMinister");

        // Values missing from "MyPref" come back as empty strings, so the Constant fields below
        // are never null from this read.
        SharedPreferences sharePrefs = this.getSharedPreferences("MyPref", MODE_PRIVATE);
        String isAdmin = sharePrefs.getString("isAdmin", "");
        // Copied into static Constant fields, which live for the whole process and can be read
        // from any screen.
        Constant.HomePageVideoLink = sharePrefs.getString("HomePageVideoLink", "");
        Constant.ShowDiwaliLights   = sharePrefs.getString("ShowDiwaliLights", "");

        Constant.HomePageVideoImage = sharePrefs.getString("HomePageVideoImage", "");
        String PromoVideos = sharePrefs.getString("arr_videos", "");
        // Clearing first keeps a second onCreate, for example after rotation, from adding the same
        // videos twice.
        Constant.arr_videos.clear();
        // Only a value containing a comma is split: "a,b" gives two entries, "a," gives one (split
        // drops trailing empty parts), and "a" with no comma leaves the list empty.
        if(PromoVideos.contains(",")) {
            String arr_promo[] = PromoVideos.split("\\,");
            for (int i = 0; i < arr_promo.length; i++) {
                Constant.arr_videos.add(arr_promo[i].toString());
            }
        }

        System.out.println("isAdmin11" + isAdmin);
        // isAdmin is compared with "True" ignoring case; either outcome shows the "#Home#" screen
        // and sets the toolbar title to "Home".
        if (isAdmin.equalsIgnoreCase("True")) {
          // When a branch below commits its own replace, that later transaction runs after this
          // one and decides the visible screen; the "Home" title set here remains.
          displayViewNotAdmin(0,"#Home#");
        } else {
            displayViewNotAdmin(0,"#Home#");
        }

        if (getIntent().getStringExtra("FromMyBusiness") != null) {
            // A launch without "FromMyBusiness" (ActivityNewMessage's "FromMessage" after a post)
            // opens the home screen like a plain launch.
            FromActivity = getIntent().getStringExtra("FromMyBusiness");
           // A String switch matches with equals, so it is case-sensitive: "True" or an unknown
           // value falls to default and the home screen from above stays.
           switch (FromActivity){
                case "true":
                    // getSerializableExtra returns null when the extra is absent, and casting null
                    // succeeds, so the fragment can receive a null business.
                    MyBusinesses myBusiness =
                            (MyBusinesses) getIntent().getSerializableExtra("mybusiness");
                    Fragment_Home_Minister_Home fragment = new Fragment_Home_Minister_Home();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mybusiness", myBusiness);
                    bundle.putString("FromMyBusiness", "true");
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();
                    break;
                case "RegisterBusiness":
                    if(FromActivity.equals("RegisterBusiness")) {
                        MyBusinesses myBusiness1 =
                                (MyBusinesses) getIntent().getSerializableExtra("mybusiness");

                        // Create new fragment and transaction
                        Fragment newFragment_ = new FragmentRegisterBusiness();
                        Bundle arguments = new Bundle();
                        // Stored under the key "MyBusinesses", unlike the "mybusiness" key used
                        // for the home screen above.
                        arguments.putSerializable("MyBusinesses", myBusiness1);
                        newFragment_.setArguments(arguments);

                        FragmentTransaction transaction_ = getSupportFragmentManager().beginTransaction();
                        // The tag lets this fragment be found later with
                        // findFragmentByTag("NewFragmentTag").
                        transaction_.replace(R.id.container_body, newFragment_, "NewFragmentTag");
                        transaction_.commit();
                    }
                    break;
                case "SearchBusiness":
                    // Clearing the flag makes a later "#SearchServicesBusiness#" drawer tap open
                    // ActivityCategoryExpandable instead of the search fragment.
                    if(Constant.directsearch){
                        Constant.directsearch = false;
                    }
                    // SearchText may be null when the extra is absent; it is passed on as is.
                    String SearchText = getIntent().getStringExtra("SearchText");
                    FragmentSearchBusiness fragment1 = new FragmentSearchBusiness();
                    Bundle arguments = new Bundle();
                    arguments.putString("SearchText", SearchText);

                    fragment1.setArguments(arguments);

                    FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container_body, fragment1);
                    ft1.commit();
                    break;
                case "ActivitySelectCity":
                    // Opens search with no arguments, so no SearchText reaches the fragment.
                    FragmentSearchBusiness fragment_ = new FragmentSearchBusiness();
                    FragmentTransaction ft1_ = getSupportFragmentManager().beginTransaction();
                    ft1_.replace(R.id.container_body, fragment_);
                    ft1_.commit();
                    break;
                case "ManageAdmins":
                    FragmentMyBusinesses fragment_ManageAdmins = new FragmentMyBusinesses();
                    FragmentTransaction ft1_manageadmins = getSupportFragmentManager().beginTransaction();
                    ft1_manageadmins.replace(R.id.container_body, fragment_ManageAdmins);
                    ft1_manageadmins.commit();
                    break;
                case "RegisterBusiness_without_data":
                    FragmentRegisterBusiness fragmentRegister = new FragmentRegisterBusiness();
                    FragmentTransaction ft1_register = getSupportFragmentManager().beginTransaction();
                    ft1_register.replace(R.id.container_body, fragmentRegister);
                    ft1_register.commit();
                    break;
                default:
                    break;
            }


        }
        else
        {
            // Runs only on Android 6.0 (API 23) and above, and only while fine location is not
            // granted; checkDrawOverlayPermission then also requires Constant.fromsplash before it
            // requests anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED ) {
                    checkDrawOverlayPermission(MainActivityNavigationHomeMinister.this);
                }
            }
            FragmentTransaction ft1 = getSupportFragmentManager()
                    .beginTransaction();
            Fragment frag = new Fragment_Home_Minister_Home();
            ft1.replace(R.id.container_body, frag);
            ft1.commit();
        }

        // Removes the navigation icon from the toolbar after the drawer setup above.
        mToolbar.setNavigationIcon(null);
    }


    /**
     * The tapped item's title is the key that displayViewNotAdmin switches on; data.get throws
     * IndexOutOfBoundsException if position is outside the drawer list.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {
        System.out.println("Position DrawerItem :" + position);

        SharedPreferences sharePrefs = this.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String isAdmin = sharePrefs.getString("isAdmin", "");
        sharePrefs.getString("isLive", "");

        System.out.println("isAdmin11" + isAdmin);
        List<NavDrawerItem> data = FragmentDrawerTalkToCeo.getData();
        String title = data.get(position).getTitle();

        // The position passed on is always 0; only the title decides the screen.
        displayViewNotAdmin(0, title);
    }


    /**
     * position is only printed; title_ picks the screen. Unknown keys leave the current screen and
     * title unchanged.
     */
    public void displayViewNotAdmin(int position, String title_) {
        System.out.println("Position :" + position);
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        System.out.println("rss= not admin");
        String str_ver="version "+Constant.current_verion;
        System.out.println("str_ver="+str_ver);
        System.out.println("title_="+title_);
        // The title is trimmed and compared ignoring case with "version " plus the current
        // version: with current_verion "2.3", the item "Version 2.3 " runs the update check
        // instead of changing screens.
        if(title_.trim().equalsIgnoreCase(str_ver)){
            System.out.println("in version");
            CheckAppVersion(Constant.update_version,Constant.update_modifieddate);
     }
        else
        {
            System.out.println("no clikc version");
        // Keys match exactly, including case and the surrounding '#'.
        switch (title_) {
            case "#Home#":
                fragment = new Fragment_Home_Minister_Home();
                title = "Home";
                break;

            case "#RegisterBusiness#":
                fragment = new FragmentRegisterBusiness();
                title = "Register Business";
                break;

            case "#MyBusiness#":
                fragment = new FragmentMyBusinesses();
                title = "My Business";
                break;

            case "#SearchServicesBusiness#":
                // directsearch gives one search-fragment visit and is cleared at once; otherwise
                // ActivityCategoryExpandable opens and fragment stays null, so the screen and
                // title here do not change.
                if (Constant.directsearch) {
                    Constant.directsearch = false;
                    fragment = new FragmentSearchBusiness();
                    title = "Search Business";
                    break;
                } else {
                    Intent i = new Intent(MainActivityNavigationHomeMinister.this, ActivityCategoryExpandable.class);
                    startActivity(i);
                }

                break;

            case "#Blogs#":
                fragment = new FragmentBlog();
                title = "Blogs";
                break;

            case "#QuestionsAnswers#":
                fragment = new FragmentQuestionAnswerScreen();
                title = "QA";
                break;
            case "#Recipe#":
                fragment = new FragmentRecipe();
                title = "Recipe";
                break;

            case "#ChangeLanguage#":
                fragment = new FragmentChangeLanguage();
                title = "Change Language";
                break;

            case "#Membership#":
                fragment = new FragmentMembershipText();
                title = "Membership";
                break;

            case "#More#":
                fragment = new FragmentNavMore();
                title = "More";
                break;
            case "#ShortlistedBusiness#":
                fragment = new FragmentShortlistedBusiness();
                // The shortlisted and request-call screens both use the title "More".
                title = "More";
                break;
            case "#RequestACall#":
                fragment = new FragmentRequestCalls();
                title = "More";
                break;
            case "#TalkToCEO#":
                fragment = new FragmentPostMsg();
                title = "Talk to CEO";
                break;
            case "#BusinessCode#":
                fragment = new FragmentSearchBusinessCode();
                title = "Business Code";
                break;
            case "#Notifications#":
                // Opens a separate activity; fragment stays null, so the screen here and its title
                // are unchanged.
                startActivity(new Intent(MainActivityNavigationHomeMinister.this, ActivityNotificationsList.class));
                break;
            case "#Jobs#":
                fragment = new FragmentJobHome();
                title = "Jobs";
                break;

            default:

                break;
        }

        // replace is committed without addToBackStack, so back does not return to the previous
        // drawer screen.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
            getSupportActionBar().setTitle(title);
        }
        }
    }


    @Override
    public void onBackPressed() {
        // A shortlisted flow closes only this activity, with no exit dialog, and clears the flag
        // for the next back press.
        if (Constant.fromShortListed) {
            System.out.println("Constant.fromShortListed= in back pressed");
            Constant.fromShortListed = false;
            finish();
        } else {
            // Pops at most one platform fragment back stack entry, and the exit dialog below is
            // shown anyway; super.onBackPressed is never called, so back alone never closes this
            // activity.
            if (getFragmentManager().getBackStackEntryCount() != 0) {
                getFragmentManager().popBackStack();
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // Dialog texts come from LabelText by key.
            alertDialogBuilder.setMessage(labelText.getLabel("#DoYouWantToExit#"));
            alertDialogBuilder.setPositiveButton(labelText.getLabel("#Yes#"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Yes closes every activity in this task with finishAffinity and then ends the
                    // process with System.exit(0); if the first call throws, the catch exits at
                    // once.
                    try {
                        finishAffinity();
                    } catch (Exception e) {
                        System.exit(0);
                    }
                    try {
                        finishAffinity();
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            alertDialogBuilder.setNegativeButton(labelText.getLabel("#No#"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Lets code holding this activity set the toolbar title directly.
     */
    public void SetTitleActionBar(String titel)
    {
        getSupportActionBar().setTitle(titel);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // grantResults[0] is the result for fine location, the first permission in the
            // request; the contacts result is not checked. When location is granted, a fresh copy
            // of this activity is started and this one finishes. An empty array, as happens when
            // the request is cancelled, does nothing.
            case ZXING_CAMERA_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(MainActivityNavigationHomeMinister.this, MainActivityNavigationHomeMinister.class);
                    startActivity(i);
                    finish();

                }
                break;
            // Codes 2, 3 and 4 break without acting and, unlike the default, are not passed to
            // fragments.
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
            case 3:
                break;
            case 4:
                if(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }

                break;
            case 199:
                // Settings.canDrawOverlays exists only from API 23; when overlays are allowed, the
                // home screen is shown again.
                if (Settings.canDrawOverlays(MainActivityNavigationHomeMinister.this)) {
                    FragmentManager fm1 = getSupportFragmentManager();
                    FragmentTransaction ft1 = fm1.beginTransaction();
                    Fragment frag = new Fragment_Home_Minister_Home();
                    ft1.replace(R.id.container_body, frag);
                    ft1.commit();
                }
                break;
            case ZXING_LOCATION_PERMISSION_For_REGISTER:
                FragmentManager fm1_ = getSupportFragmentManager();
                FragmentTransaction ft1_ = fm1_.beginTransaction();
                Fragment frag_ = new FragmentRegisterBusiness();
                ft1_.replace(R.id.container_body, frag_);
                // commitAllowingStateLoss does not throw if the activity's state has already been
                // saved, at the risk that this change is not restored.
                ft1_.commitAllowingStateLoss();
                // falls through so the fragments also receive the result
            default:
                // Each fragment gets the result in its own try, so one failing fragment, or a null
                // entry in the list, does not stop the others.
                List<Fragment> fragments = getSupportFragmentManager().getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        try {
                            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Despite its name, it requests fine location and contacts together, only when
     * Constant.fromsplash is set and at least one of them is missing. Both checks run against this
     * activity, and the answer comes back with code ZXING_CAMERA_PERMISSION.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkDrawOverlayPermission(Context context) {
        if (Constant.fromsplash && (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.READ_CONTACTS}, ZXING_CAMERA_PERMISSION);
        }
    }

    /**
     * Versions compare part by part as whole numbers, so "1.10" ranks above "1.9", and a non-numeric
     * part throws NumberFormatException. The dialog opens only when the server value is strictly
     * greater.
     */
    protected void CheckAppVersion(String version,String ModifiedDate)
    {
        final String ServerVersion = version;
        // The server value from the caller (Constant.update_version) is compared with the
        // installed Constant.current_verion; equal versions take the Toast branch.
        if (SplashScreen.compareVersions(ServerVersion.toString(), Constant.current_verion.toString()) > 0) {
            android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                    MainActivityNavigationHomeMinister.this);
            alertDialogBuilder
                    .setMessage("New version of app is available to download");
            alertDialogBuilder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Opens the store page with ACTION_VIEW and finishes this activity.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.calrovex.homeminister&hl=en");
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                    finish();
                }
            });
            // Later only closes the dialog; the check runs again on the next tap of the version
            // item.
            alertDialogBuilder.setNegativeButton("Later",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {}
            });
                        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        // The back button and outside taps do not close the dialog, so the user
                        // must choose one of the two buttons.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
        } else {
            Toast.makeText(main_activity,"Your app is up to date",Toast.LENGTH_SHORT).show();
        }
    }

}
