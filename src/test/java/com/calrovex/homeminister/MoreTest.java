/*
 * Drives the More screen and the language switch through Robolectric against a stub backend. Four
 * of the five tests sign up a fresh user and open a drawer entry, then check both the app's views
 * and what the backend received or serves. The helper more opens the entry and returns the
 * fragment view in which the tests look for rows. assertShowsPage compares a web view's last
 * loaded HTML with the stub's page file, so both tests that open information pages share one
 * check. Captions are read through LabelText rather than written as fixed text, so the assertions
 * hold in whichever language is loaded.
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.login.ActivityVerifyMobileNumber;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import portal.ContactUsMessages;
import portal.PortalService;

import static com.calrovex.homeminister.MainScreenTest.body;
import static com.calrovex.homeminister.MainScreenTest.mainScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's More screen (contact us, information pages, share) and changing the language. */
public class MoreTest extends AppTestBase {

    /** A new user's main screen with More opened from the drawer; returns More's view. */
    static View more(MainActivityNavigationHomeMinister main) throws Exception {
        // The drawer row is found by its caption key, so the tap works in any language; the view
        // returned is that of whatever body yields once More is open.
        tapDrawerRow(main, "#More#");
        return body(main).getView();
    }

    /** Waits for the information page's HTML and checks it is the backend's page of that name, under its caption. */
    static void assertShowsPage(AboutUsActivity page, String titleKey) throws Exception {
        final WebView web = (WebView) page.findViewById(R.id.webview_aboutus);
        // The shadow keeps the last loadDataWithBaseURL call and stays null until the activity has
        // loaded its HTML, so this wait ends when the page has arrived.
        waitFor("the page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The PageName extra, lower-cased, names the stub's file; for example a PageName of Terms
        // maps to terms.html in the stub's pages folder.
        String name = page.getIntent().getStringExtra("PageName").toLowerCase();
        String html = new String(Files.readAllBytes(Paths.get("stubs/portal-service/data/pages", name + ".html")), StandardCharsets.UTF_8);
        // Equality is exact, so the HTML must reach the web view unchanged after UTF-8 decoding.
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(new LabelText(page).getLabel(titleKey), page.getSupportActionBar().getTitle());
    }

    /** An empty message is refused; a message is sent with the user's saved name, e-mail and number, and kept. */
    @Test
    public void contactUsSendsMessageWithProfile() throws Exception {
        String mobile = newMobile();
        MainActivityNavigationHomeMinister main = mainScreen(signUp(mobile));
        // The profile id saved at verification keys the stub's record of contact messages, which
        // lets the test read what reached the backend for this user.
        String profileId = RuntimeEnvironment.getApplication().getSharedPreferences("verification", Context.MODE_PRIVATE).getString("profileId", "");
        more(main).findViewById(R.id.llcontactus).performClick();
        final ActivityContactUs contact = next(main, ActivityContactUs.class);
        final LabelText captions = new LabelText(contact);

        contact.findViewById(R.id.btn_submit).performClick();
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // The refusal text is the PleaseEnter caption, two spaces, the Message caption and a full
        // stop; the double space must match the app exactly.
        assertEquals(captions.getLabel("#PleaseEnter#") + "  " + captions.getLabel("#Message#") + ".", shadowOf(refused).getMessage());
        // The condition holds from the start, so this passes through waitFor once before the
        // backend is read for a message that must not exist.
        waitFor("nothing sent", () -> true);
        assertTrue(ContactUsMessages.from(portal, profileId).isEmpty());

        ((EditText) contact.findViewById(R.id.edtTxt_Message)).setText("Please list tiffin services in Baner & Aundh");
        contact.findViewById(R.id.btn_submit).performClick();
        // Success shows as the thanks toast, and the screen must also be finishing, because it
        // closes itself after sending.
        waitFor("the thanks", () -> captions.getLabel("#ThankYouForContactingUs#").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(contact.isFinishing());
        List<Map<String, String>> sent = ContactUsMessages.from(portal, profileId);
        // Exactly one message, because the refused first tap sent nothing.
        assertEquals(1, sent.size());
        assertEquals("Please list tiffin services in Baner & Aundh", sent.get(0).get("Message"));
        // Name, e-mail and number come from the profile saved at sign-up; this screen has only the
        // message field.
        assertEquals("Asha Patil", sent.get(0).get("Name"));
        assertEquals("asha@example.com", sent.get(0).get("EmailAddress"));
        assertEquals(mobile, sent.get(0).get("ContactNo"));
    }

    /** The terms link on registration shows the backend's terms page. */
    @Test
    public void registrationTermsLinkShowsTerms() throws Exception {
        // The verification steps are taken one by one so that the test stops on the registration
        // form, where the terms link is.
        ActivityVerifyMobileNumber verify = pickLanguage(0);
        String mobile = newMobile();
        sendCode(verify, mobile);
        // The code is read back from the stub backend for this number.
        enterCode(verify, PortalService.lastCode(mobile));
        ActivityRegister register = next(verify, ActivityRegister.class);
        register.findViewById(R.id.tv_terms).performClick();
        assertShowsPage(next(register, AboutUsActivity.class), "#Terms#");
    }

    /** More's About, Privacy, Terms, Refund and Cancellation and FAQs rows each show the backend's page. */
    @Test
    public void moreRowsShowInformationPages() throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        View more = more(main);
        // Each entry pairs a row's view id on More with the caption key expected as the opened
        // page's title.
        Object[][] rows = {{R.id.llaboutus, "#AboutUs#"}, {R.id.llprivacy, "#PrivacyPolicy#"}, {R.id.llterms, "#Terms#"},
                {R.id.llcancellation, "#RefundAndCancellation#"}, {R.id.ll_faq, "#FAQs#"}};
        for (Object[] row : rows) {
            more.findViewById((Integer) row[0]).performClick();
            // Every click must start its own AboutUsActivity from main, because next is called
            // once per row.
            assertShowsPage(next(main, AboutUsActivity.class), (String) row[1]);
        }
    }

    /** Share sends the user's name and the app's download link, which the backend serves. */
    @Test
    public void shareSendsAppLink() throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        more(main).findViewById(R.id.llshare).performClick();
        // The started intent is asserted to be the plain-text send itself, so it is not wrapped in
        // a chooser.
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Asha Patil "));
        // The link must sit on a line of its own: the base URL plus /app, with a newline on each
        // side.
        assertTrue(text, text.contains("\n" + portal.baseUrl() + "/app\n"));
        // A real HTTP request to the stub shows that the shared link resolves, not only that it is
        // well formed; only a 200 answer passes.
        HttpURLConnection link = (HttpURLConnection) new URL(portal.baseUrl() + "/app").openConnection();
        assertEquals(HttpURLConnection.HTTP_OK, link.getResponseCode());
    }

    /** The drawer's Change Language lists the languages; picking one loads its captions and the app shows them. */
    @Test
    public void changeLanguageShowsAppInThatLanguage() throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        // The caption is read before the switch so that the same key can be compared afterwards.
        String english = new LabelText(main).getLabel("#QuestionsAnswers#");
        tapDrawerRow(main, "#ChangeLanguage#");
        final ListView languages = (ListView) body(main).getView().findViewById(R.id.asl_ListView);
        // At least two languages must load, so that position 1, the second entry, exists.
        waitFor("the languages", () -> languages.getAdapter() != null && languages.getAdapter().getCount() >= 2);
        shadowOf(languages).performItemClick(1);

        // Picking a language starts a new main screen, and the new captions are checked there.
        MainActivityNavigationHomeMinister again = next(main, MainActivityNavigationHomeMinister.class);
        // Constant.LangaugeId is static and app-wide; picking the second entry must set it to 2.
        assertEquals("2", Constant.LangaugeId);
        String marathi = new LabelText(again).getLabel("#QuestionsAnswers#");
        assertNotEquals(english, marathi);
        // The new main screen must show the switched caption in its question view, so the fragment
        // reads captions from the newly loaded language.
        assertEquals(marathi, ((TextView) body(again).getView().findViewById(R.id.tv_question)).getText().toString());
    }
}
