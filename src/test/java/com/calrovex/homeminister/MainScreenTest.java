package com.calrovex.homeminister;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.calrovex.homeminister.Fragments.FragmentBlog;
import com.calrovex.homeminister.Fragments.FragmentChangeLanguage;
import com.calrovex.homeminister.Fragments.FragmentMembershipText;
import com.calrovex.homeminister.Fragments.FragmentMyBusinesses;
import com.calrovex.homeminister.Fragments.FragmentNavMore;
import com.calrovex.homeminister.Fragments.FragmentQuestionAnswerScreen;
import com.calrovex.homeminister.Fragments.FragmentRecipe;
import com.calrovex.homeminister.Fragments.FragmentRegisterBusiness;
import com.calrovex.homeminister.Fragments.FragmentRequestCalls;
import com.calrovex.homeminister.Fragments.FragmentShortlistedBusiness;
import com.calrovex.homeminister.Fragments.Fragment_Home_Minister_Home;
import com.calrovex.homeminister.adapter.FragmentDrawerTalkToCeo;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.login.ActivityVerifyMobileNumber;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import portal.PortalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start-up settings and version check, the main screen's drawer and its home dashboard. */
public class MainScreenTest extends AppTestBase {

    /** From the landing screen, picks the first category tile and brings up the main screen. */
    static MainActivityNavigationHomeMinister mainScreen(ActivityCategoryExpandable landing) throws Exception {
        final GridView grid = (GridView) landing.findViewById(R.id.grid);
        waitFor("the category tiles", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        return next(landing, MainActivityNavigationHomeMinister.class);
    }

    /** The drawer's list: the drawer fragment's view, which takes the id of its <fragment> tag. */
    static RecyclerView drawer(MainActivityNavigationHomeMinister main) {
        return (RecyclerView) main.findViewById(R.id.fragment_navigation_drawer);
    }

    /** The drawer row at that position, scrolled into view. */
    static View drawerRow(MainActivityNavigationHomeMinister main, final int position) throws Exception {
        final RecyclerView list = drawer(main);
        list.scrollToPosition(position);
        waitFor("drawer row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** As next(), letting time pass for the screen's delayed posts (SplashScreen reuses saved captions after a second). */
    static <T extends Activity> T nextAfterDelays(final Activity from, Class<T> expected) throws Exception {
        waitFor(expected.getSimpleName(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return next(from, expected);
    }

    /** The screen shown in the main screen's container_body. */
    static Fragment body(MainActivityNavigationHomeMinister main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The support-library alert dialog on top, once one shows. */
    static AlertDialog alert() throws Exception {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The app's own version name, which the backend's Version is compared with. */
    static String appVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    }

    /** The next start saves the backend's settings and, when a newer version is out, offers it; "Later" goes on. */
    @Test
    public void nextStartSavesSettingsAndOffersNewerVersion() throws Exception {
        signUp(newMobile());
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        String support = settings.getString("SupportEMailAddress", "");
        String url = Constant.newUrl;
        portal.setVersion("2.0");
        portal.setSetting("SupportEMailAddress", "help@portal-service.example");
        try {
            SplashScreen splash = show(SplashScreen.class, null);
            AlertDialog update = alert();
            assertEquals("New version of app is available to download", message(update));
            update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            next(splash, ActivityCategoryExpandable.class);
            assertEquals("help@portal-service.example", settings.getString("SupportEMailAddress", ""));

            // A three-part version is newer as well.
            portal.setVersion(appVersion() + ".1");
            show(SplashScreen.class, null);
            assertEquals("New version of app is available to download", message(alert()));

            // A start whose settings request fails says so and closes.
            Constant.newUrl = portal.baseUrl() + "/missing";
            SplashScreen failed = show(SplashScreen.class, null);
            waitFor("the splash to close", failed::isFinishing);
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        } finally {
            Constant.newUrl = url;
            portal.setVersion(appVersion());
            portal.setSetting("SupportEMailAddress", support);
        }
    }

    /** The next start reuses the saved captions while ModifiedDate is unchanged, and downloads them again when it changed. */
    @Test
    public void captionsAreReusedUntilModifiedDateChanges() throws Exception {
        signUp(newMobile());
        next(show(SplashScreen.class, null), ActivityCategoryExpandable.class);
        SharedPreferences cache = RuntimeEnvironment.getApplication().getSharedPreferences("CaptionData", Context.MODE_PRIVATE);
        String modified = cache.getString("LocalDate", "");
        // Marks the saved copy of the captions, so a start that uses it shows the mark.
        JSONObject saved = new JSONObject(cache.getString("CaptionName", ""));
        JSONArray rows = saved.getJSONArray("dtLangCaption");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("CaptionName").equals("#Search#")) {
                rows.getJSONObject(i).put("NativeCaptionName", "Saved Search");
            }
        }
        cache.edit().putString("CaptionName", saved.toString()).commit();

        ActivityCategoryExpandable landing = nextAfterDelays(show(SplashScreen.class, null), ActivityCategoryExpandable.class);
        assertEquals("Saved Search", landing.getSupportActionBar().getTitle());

        portal.setSetting("ModifiedDate", "2030-01-01 00:00:00.000");
        try {
            landing = nextAfterDelays(show(SplashScreen.class, null), ActivityCategoryExpandable.class);
            assertNotEquals("Saved Search", landing.getSupportActionBar().getTitle());
            assertEquals(new LabelText(landing).getLabel("#Search#"), landing.getSupportActionBar().getTitle());
        } finally {
            portal.setSetting("ModifiedDate", modified);
        }
    }

    /** The drawer lists its rows with their captions, and each row opens its screen in container_body. */
    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        LabelText captions = new LabelText(main);
        for (int i = 0; i < FragmentDrawerTalkToCeo.getData().size(); i++) {
            TextView title = (TextView) drawerRow(main, i).findViewById(R.id.title);
            String key = FragmentDrawerTalkToCeo.getData().get(i).getTitle();
            // the blog and recipe rows show their sections' names
            key = key.equals("#Blogs#") ? "#SuccessStories#" : key.equals("#Recipe#") ? "#Recipes#" : key;
            assertEquals(captions.getLabel(key), title.getText().toString());
        }
        Object[][] screens = {{"#Home#", Fragment_Home_Minister_Home.class}, {"#RegisterBusiness#", FragmentRegisterBusiness.class},
                {"#MyBusiness#", FragmentMyBusinesses.class}, {"#Blogs#", FragmentBlog.class},
                {"#QuestionsAnswers#", FragmentQuestionAnswerScreen.class}, {"#Recipe#", FragmentRecipe.class},
                {"#ChangeLanguage#", FragmentChangeLanguage.class}, {"#Membership#", FragmentMembershipText.class},
                {"#More#", FragmentNavMore.class}, {"#ShortlistedBusiness#", FragmentShortlistedBusiness.class},
                {"#RequestACall#", FragmentRequestCalls.class}};
        for (Object[] s : screens) {
            tapDrawerRow(main, (String) s[0]);
            assertEquals((String) s[0], s[1], body(main).getClass());
        }
        tapDrawerRow(main, "#SearchServicesBusiness#");
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCategoryExpandable.class.getName(), search.getComponent().getClassName());
    }

    /** The home dashboard shows its tiles, without My Business for a new user, and the promo video opens. */
    @Test
    public void homeShowsTilesAndPromoVideo() throws Exception {
        Constant.havingBusiness = ""; // a fresh process: the owner check is not cached yet
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        tapDrawerRow(main, "#Home#");
        final View home = body(main).getView();
        LabelText captions = new LabelText(main);
        assertEquals(captions.getLabel("#SearchServicesBusiness#"), ((TextView) home.findViewById(R.id.tv_service)).getText().toString());
        assertEquals(captions.getLabel("#QuestionsAnswers#"), ((TextView) home.findViewById(R.id.tv_question)).getText().toString());
        for (int tile : new int[]{R.id.ll_search, R.id.ll_qa, R.id.ll_recipe, R.id.ll_blogs, R.id.ll_3}) {
            assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
        }
        waitFor("the owner check", () -> !Constant.havingBusiness.isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.ll_register).getVisibility());

        home.findViewById(R.id.play_button).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        String link = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("arr_videos", "").split(",")[0];
        assertEquals(link, video.getStringExtra("link"));
        ActivityVideoView player = show(ActivityVideoView.class, video);
        assertEquals(link, shadowOf((WebView) player.findViewById(R.id.webview_video)).getLastLoadedUrl());
    }

    /** An owner (a seeded profile with a business) signing in gets the My Business tile, which opens My Business. */
    @Test
    public void ownerSeesMyBusinessTile() throws Exception {
        Constant.havingBusiness = ""; // a fresh process: the owner check is not cached yet
        ActivityVerifyMobileNumber verify = pickLanguage(0);
        sendCode(verify, "9800000003");
        enterCode(verify, PortalService.lastCode("9800000003"));
        final MainActivityNavigationHomeMinister owner = mainScreen(next(verify, ActivityCategoryExpandable.class));
        tapDrawerRow(owner, "#Home#");
        final View ownerHome = body(owner).getView();
        waitFor("the owner check", () -> ownerHome.findViewById(R.id.ll_register).getVisibility() == View.VISIBLE);
        assertEquals(new LabelText(owner).getLabel("#MyBusiness#"), ((TextView) ownerHome.findViewById(R.id.tv_register)).getText().toString());
        ownerHome.findViewById(R.id.ll_register).performClick();
        waitFor("My Business", () -> body(owner) instanceof FragmentMyBusinesses);
    }

    /** The drawer's version row says the app is up to date, or offers the newer version. */
    @Test
    public void versionRowSaysUpToDateOrOffersUpdate() throws Exception {
        Constant.update_version = ""; // a fresh process: no version fetched yet
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        tapDrawerRow(main, "version " + appVersion());
        assertEquals("Your app is up to date", ShadowToast.getTextOfLatestToast());

        portal.setVersion("2.0");
        try {
            SplashScreen splash = show(SplashScreen.class, null);
            alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            main = mainScreen(next(splash, ActivityCategoryExpandable.class));
            tapDrawerRow(main, "version " + appVersion());
            final AlertDialog update = alert();
            assertEquals("New version of app is available to download", message(update));
            update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor("the dialog to close", () -> !update.isShowing());
            assertFalse(main.isFinishing());
        } finally {
            portal.setVersion(appVersion());
        }
    }
}
