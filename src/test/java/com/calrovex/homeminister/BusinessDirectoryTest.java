/*
 * Drives the business directory screens under Robolectric, using the helpers of AppTestBase
 * against the in-process backend. Each test signs up a new number, reaches the search results
 * through a tag, typed text or the search box's clear icon, then acts on the results, a business
 * page, a map or a picker screen. Lists fill from held AsyncTask work, so every check first waits
 * through waitFor until an adapter is set and non-empty, or until it differs from what it showed
 * before. The static portal is shared by the tests of the class, so a changed setting or a listing
 * marked paid stays in place for the later tests unless the test puts it back.
 */
package com.calrovex.homeminister;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrovex.homeminister.Fragments.FragmentSearchBusiness;
import com.calrovex.homeminister.adapter.FragmentDrawerTalkToCeo;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.CustomAutoCompleteTextView;
import com.calrovex.homeminister.classes.NavDrawerItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import androidx.test.platform.app.InstrumentationRegistry;

import portal.ContactUsMessages;
import portal.PaidListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business directory: categories, search, place filter, business page, map and the listing's actions. */
public class BusinessDirectoryTest extends AppTestBase {

    /** The landing screen shows the featured tags and the category tree, suggests tags, and a tag opens the results. */
    @Test
    public void landingShowsTagsCategoriesAndSuggestions() throws Exception {
        // A number no earlier test used, so the user passes language, SMS code and registration
        // and lands here as a new user.
        ActivityCategoryExpandable landing = signUp(newMobile());
        final GridView grid = (GridView) landing.findViewById(R.id.grid);
        final ExpandableListView categories = (ExpandableListView) landing.findViewById(R.id.listView);
        // Both lists are filled by held background work that waitFor runs; read before that, the
        // adapters are still null or empty.
        waitFor("the top tags", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        waitFor("the categories", () -> categories.getExpandableListAdapter() != null
                && categories.getExpandableListAdapter().getGroupCount() > 0);
        List<String> tags = new ArrayList<>();
        // The grid's laid-out children are read, not its adapter, so the index found here is also
        // a child index for the click further down.
        for (int i = 0; i < grid.getChildCount(); i++) {
            tags.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv)).getText().toString());
        }
        assertTrue(tags.toString(), tags.contains("Cakes"));
        ExpandableListAdapter tree = categories.getExpandableListAdapter();
        List<String> food = new ArrayList<>();
        // Only the group titled Food is searched; both entries must sit under it as children.
        for (int g = 0; g < tree.getGroupCount(); g++) {
            if (tree.getGroup(g).equals("Food")) {
                for (int c = 0; c < tree.getChildrenCount(g); c++) food.add((String) tree.getChild(g, c));
            }
        }
        assertTrue(food.toString(), food.contains("Bakery") && food.contains("Cakes"));

        final CustomAutoCompleteTextView box = (CustomAutoCompleteTextView) landing.findViewById(R.id.filter);
        // Two setText calls stand for two keystrokes; the first suggestion must then belong to the
        // final text, "Pic".
        box.setText("Pi");
        box.setText("Pic");
        waitFor("the suggestions", () -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
        assertEquals("Pickles", box.getAdapter().getItem(0));
        // Each keystroke asks for the text it leaves, not the text before it.
        box.setText("Cak");
        // The wait checks the first item's text, not the count, because the adapter still holds
        // the suggestions for "Pic" and a count check would pass at once.
        waitFor("the suggestions for Cak", () -> String.valueOf(box.getAdapter().getItem(0)).startsWith("Cake"));

        // Clicking the Cakes cell must open results that hold exactly one business.
        grid.getChildAt(tags.indexOf("Cakes")).performClick();
        MainActivityNavigationHomeMinister results = next(landing, MainActivityNavigationHomeMinister.class);
        assertEquals("[Meera's Cake Studio]", names(results).toString());
    }

    /** The results come a page at a time, the next page on scroll; the sort dialog reorders them; a row opens the business. */
    @Test
    public void searchPagesSortsAndOpensABusiness() throws Exception {
        // With two items per page the seed data spans several pages; the finally block puts 10
        // back, because the portal stays up for the other tests of this class.
        portal.setSetting("AppItemPerPage", "2");
        try {
            MainActivityNavigationHomeMinister main = everyBusiness(signUp(newMobile()));
            final ListView list = (ListView) main.findViewById(R.id.listbusiness);
            assertEquals(2, names(main).size());
            // Selecting row 1, the last row of a two-row page, scrolls to the list's end; the wait
            // passes once the second page's two rows bring the count to 4.
            list.setSelection(1);
            waitFor("the second page", () -> list.getAdapter().getCount() == 4);

            // The two oldest listings come first when ascending, and not on the first page when descending.
            List<String> oldest = sortBy(main, R.id.rb_recentlyadded, R.id.rb_ascending);
            assertEquals("[Sunita's Tiffin Service, Deshmukh Plumbing Works]", oldest.toString());
            // The first page sorted descending must hold neither of the two names that led the
            // ascending page.
            List<String> newest = sortBy(main, R.id.rb_recentlyadded, R.id.rb_descending);
            assertTrue(newest.toString(), !newest.contains(oldest.get(0)) && !newest.contains(oldest.get(1)));
            // Back to ascending, so that row 0 below is the oldest listing.
            sortBy(main, R.id.rb_recentlyadded, R.id.rb_ascending);

            // Row 0 after the ascending sort; the page counts as open once its name field shows
            // that business.
            shadowOf(list).performItemClick(0);
            ActivityBusinessName page = next(main, ActivityBusinessName.class);
            final TextView name = (TextView) page.findViewById(R.id.tv_businesname);
            waitFor("the business page", () -> name.getText().toString().equals("Sunita's Tiffin Service"));
        } finally {
            // Runs even when an assertion above fails, so the page size never leaks into later
            // tests.
            portal.setSetting("AppItemPerPage", "10");
        }
    }

    /** The business page shows the listing and what it offers; an unpaid listing keeps its paid parts hidden. */
    @Test
    public void businessPageShowsDetailsAndHidesWhatAnUnpaidListingHides() throws Exception {
        // openBusiness goes from the landing screen through the tag's results to the named row,
        // and waits until the page shows the name and its "We offer" list has an adapter.
        ActivityBusinessName page = openBusiness(signUp(newMobile()), "Electrician", "Andheri Electricals");
        assertEquals("9800000012", ((TextView) page.findViewById(R.id.tv_contactno)).getText().toString());
        assertTrue(visibleText(page).contains("Link Road, Andheri West"));
        assertTrue(visibleText(page).contains("Appliance Repair"));
        assertEquals("[House Wiring]", products(page).toString());
        // Each of the like, shortlist, call-back, rating and review views must be GONE for a
        // listing that is not paid.
        for (int id : new int[]{R.id.ll_like, R.id.iv_shortlist, R.id.iv_requestcall, R.id.simpleRatingBar, R.id.tv_write_review}) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }
        // The share item is read from the activity's own menu item field; it must be hidden as
        // well.
        assertFalse(page.itemshare_business_link.isVisible());
    }

    /** A row of the "We offer" list opens that product with its description and tags, without the owner's controls. */
    @Test
    public void productOpensFromWeOffer() throws Exception {
        ActivityBusinessName page = openBusiness(signUp(newMobile()), "Tiffin Service", "Sunita's Tiffin Service");
        ListView offer = (ListView) page.findViewById(R.id.listView_WeOffer);
        // The position is looked up by product name through products(), so the test does not
        // depend on the order the listing returns.
        shadowOf(offer).performItemClick(products(page).indexOf("Puran Poli"));
        ActivityProductDetails product = next(page, ActivityProductDetails.class);
        assertEquals("Puran Poli", ((TextView) product.findViewById(R.id.txtView_Productname)).getText().toString());
        assertEquals("Sweet flatbread, made to order", ((TextView) product.findViewById(R.id.txtView_ProducDesciption)).getText().toString());
        assertEquals("Sunita's Tiffin Service", ((TextView) product.findViewById(R.id.tv_businesname)).getText().toString());
        assertTrue(visibleText(product).contains("Sweets"));
        // The edit-product link stays hidden because the signed-up user is not the owner of this
        // business.
        assertEquals(View.GONE, product.findViewById(R.id.tv_editproduct).getVisibility());
    }

    /** "View on map" on a result row and on the business page each put the business's marker on the map. */
    @Test
    public void viewOnMapMarksTheBusiness() throws Exception {
        MainActivityNavigationHomeMinister main = results(signUp(newMobile()), "Plumber");
        int at = names(main).indexOf("Deshmukh Plumbing Works");
        ListView list = (ListView) main.findViewById(R.id.listbusiness);
        // The row is built by the adapter's getView rather than taken from the list's children, so
        // it exists whether or not the list has laid it out.
        View row = list.getAdapter().getView(at, null, list);
        row.findViewById(R.id.tv_viweonmap).performClick();
        // The map must hold exactly that business's marker, at its coordinates, with the info
        // window open.
        assertMarker(next(main, com.calrovex.homeminister.MapsExample.FragmentMapDummy.class), "Deshmukh Plumbing Works", 18.5089, 73.9260);

        // The same results screen is reused, so the second path starts from the business page
        // instead of the row.
        ActivityBusinessName page = openBusiness(main, "Deshmukh Plumbing Works");
        page.findViewById(R.id.tv_viweonmap).performClick();
        assertMarker(next(page, FragmentMapDummy.class), "Deshmukh Plumbing Works", 18.5089, 73.9260);
    }

    /**
     * Works for any FragmentActivity whose SupportMapFragment has the id map. The 1e-6 degree
     * tolerance is about 0.11 m of latitude.
     */
    static void assertMarker(android.support.v4.app.FragmentActivity map, String title, double latitude, double longitude) {
        List<Marker> markers = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
        assertEquals(1, markers.size());
        assertEquals(title, markers.get(0).getTitle());
        assertEquals(latitude, markers.get(0).getPosition().latitude, 1e-6);
        assertEquals(longitude, markers.get(0).getPosition().longitude, 1e-6);
        assertTrue(markers.get(0).isInfoWindowShown());
    }

    /** A like on a paid listing adds one to the count it showed. */
    @Test
    public void likeAddsOneToTheCount() throws Exception {
        // paidListing marks listing 1003 paid before signing up, so the paid-only like view is
        // visible on the page.
        final ActivityBusinessName page = openBusiness(paidListing(), "Meera's Cake Studio");
        final TextView likes = (TextView) page.findViewById(R.id.tv_likes);
        final String caption = new LabelText(page).getLabel("#Likes#");
        // The likes text is the caption followed by the count. For text caption + " 12 ", the
        // substring is " 12 ", which trims to 12, and the wait below expects caption + " 13 "
        // exactly, trailing space included.
        final int before = Integer.parseInt(likes.getText().toString().substring(caption.length()).trim());
        assertTrue(before > 0);
        likes.performClick();
        waitFor("the like", () -> likes.getText().toString().equals(caption + " " + (before + 1) + " "));
    }

    /** The heart shortlists a paid listing, the drawer's shortlist lists it, and its heart there removes it. */
    @Test
    public void heartShortlistsAndTheShortlistRemoves() throws Exception {
        MainActivityNavigationHomeMinister main = paidListing();
        final ActivityBusinessName page = openBusiness(main, "Meera's Cake Studio");
        LabelText captions = new LabelText(page);
        page.findViewById(R.id.iv_shortlist).performClick();
        // The toast is checked straight after the click; the wait then blocks on the page's
        // changesInShortlist_call flag until the shortlist call has come back.
        assertEquals(captions.getLabel("#BusinessAddedToShortlist#"), ShadowToast.getTextOfLatestToast());
        waitFor("the shortlist", () -> page.changesInShortlist_call);

        // tapDrawerRow finds the row by its "#ShortlistedBusiness#" key and taps it with touch
        // events; the same main screen then lists the shortlist in listbusiness.
        tapDrawerRow(main, "#ShortlistedBusiness#");
        final ListView list = (ListView) main.findViewById(R.id.listbusiness);
        waitFor("the shortlisted", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Meera's Cake Studio", ((TextView) row.findViewById(R.id.tv_businesname)).getText().toString());
        // The user is new, so this heart removes the only shortlisted business, and the list must
        // drop to zero rows.
        row.findViewById(R.id.iv_shortlist).performClick();
        waitFor("the removal", () -> list.getAdapter().getCount() == 0);
        assertEquals(captions.getLabel("#RemovedFromShortlist#"), ShadowToast.getTextOfLatestToast());
    }

    /** The call-back button asks once; a second tap only says the request was sent. */
    @Test
    public void callBackIsAskedOnce() throws Exception {
        ActivityBusinessName page = openBusiness(paidListing(), "Meera's Cake Studio");
        final String sent = new LabelText(page).getLabel("#SubmittedRequestACall#");
        final View call = page.findViewById(R.id.iv_requestcall);
        call.performClick();
        // The view's tag "1" marks a request already sent; the wait needs both the tag and the
        // confirming toast.
        waitFor("the request", () -> "1".equals(call.getTag()) && sent.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so that the check below sees only the toast of the second tap.
        ShadowToast.reset();
        call.performClick();
        // An empty backgroundWork shows the second tap queued no AsyncTask work, so no second
        // request went out; it only shows the same message again.
        assertTrue(backgroundWork.isEmpty());
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
    }

    /** The share intent carries shareUrl/B/serial, and the app started with that link opens the business. */
    @Test
    public void sharedLinkOpensTheBusiness() throws Exception {
        ActivityBusinessName page = openBusiness(paidListing(), "Meera's Cake Studio");
        // The menu click fires the share intent, which Robolectric records as the next started
        // activity.
        shadowOf(page).clickMenuItem(R.id.share_business_link);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        // The link is Constant.shareUrl, then /B/, then the listing's serial.
        assertEquals(Constant.shareUrl + "/B/HM1003", link);

        // A fresh launcher start that carries the link as its ACTION_VIEW data must lead to that
        // business page.
        SplashScreen splash = show(SplashScreen.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        ActivityBusinessName opened = next(splash, ActivityBusinessName.class);
        final TextView name = (TextView) opened.findViewById(R.id.tv_businesname);
        waitFor("the linked business", () -> name.getText().toString().equals("Meera's Cake Studio"));
    }

    /**
     * A region picked by city and area, the current location (DefaultKilometer around the fix) and a
     * point on the map each reload the list for that place; the clear icon brings all places back.
     * Robolectric's Geocoder finds no address, so the test device's geocoder is PlaceNames.
     */
    @Test
    @Config(shadows = PlaceNames.class)
    public void placeFilterReloadsTheListAndClearResets() throws Exception {
        // The permissions and a last known GPS fix are set before sign-up, so the "current
        // location" choice later finds this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location andheri = new Location(LocationManager.GPS_PROVIDER);
        andheri.setLatitude(19.1300);
        andheri.setLongitude(72.8300);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, andheri);
        // everyBusiness lists every business. This list is the baseline that each place filter
        // must change and each clear must bring back.
        MainActivityNavigationHomeMinister main = everyBusiness(signUp(newMobile()));
        final List<String> everywhere = names(main);
        assertTrue(everywhere.containsAll(Arrays.asList("Bright Minds Tuition", "Andheri Electricals", "Meera's Cake Studio")));
        TextView place = (TextView) main.findViewById(R.id.tv_location);

        // Row 1 of the place dialog picks the place by hand and opens the region picker.
        ActivitySelectLocation region = next(choosePlace(main, 1), ActivitySelectLocation.class);
        // With nothing chosen, Continue asks for a state or a city.
        region.findViewById(R.id.asloc_btn_save).performClick();
        assertFalse(region.isFinishing());
        LabelText label = new LabelText(region);
        // The expected message is four labels joined by single spaces: please select, state, or,
        // city.
        assertEquals(label.getLabel("#PleaseSelect#") + " " + label.getLabel("#State#") + " " + label.getLabel("#OR#") + " " + label.getLabel("#City#"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A city is picked from the suggestions for "Pun", then an area from those for "Kot";
        // after Continue the picker must finish.
        suggestAndPick((AutoCompleteTextView) region.findViewById(R.id.asloc_ac_AllinOne), "Pun");
        suggestAndPick((AutoCompleteTextView) region.findViewById(R.id.asloc_ac_Area2), "Kot");
        region.findViewById(R.id.asloc_btn_save).performClick();
        assertTrue(region.isFinishing());
        // The results reload for the chosen place when the screen resumes; names(main, everywhere)
        // then waits until the list differs from the unfiltered one.
        comeBack(main);
        assertEquals("[Sunita's Tiffin Service]", names(main, everywhere).toString());
        // The place label joins the area, the city and the wider regions with ", ".
        assertEquals("Kothrud, Pune, Haveli, Maharashtra", place.getText().toString());
        // The clear icon must restore the full list; names waits until the list no longer equals
        // the filtered one.
        main.findViewById(R.id.tv_cancel_location).performClick();
        assertEquals(everywhere, names(main, Arrays.asList("Sunita's Tiffin Service")));

        // Row 0 uses the GPS fix set above and opens no screen. PlaceNames names the point, and
        // the label reads DefaultKilometer, " Km around ", the address line and a trailing space.
        choosePlace(main, 0);
        waitFor("the current location", () -> place.getText().toString().equals(Constant.DefaultKilometer + " Km around Link Road, Andheri West "));
        assertEquals("[Andheri Electricals]", names(main, everywhere).toString());
        main.findViewById(R.id.tv_cancel_location).performClick();
        assertEquals(everywhere, names(main, Arrays.asList("Andheri Electricals")));

        // Row 2 opens the map picker; its first marker starts at the fix's latitude, 19.13.
        SearchOnMap map = next(choosePlace(main, 2), SearchOnMap.class);
        GoogleMap shown = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(19.13, shown.getMarkers().get(0).getPosition().latitude, 1e-6);
        ((Spinner) map.findViewById(R.id.spinner_km)).setSelection(0);
        // With spinner entry 0 chosen, Done must give a 5 Km radius; this label, unlike the
        // current-location one, has no trailing space.
        map.findViewById(R.id.btn_done).performClick();
        comeBack(main);
        assertEquals("[Andheri Electricals]", names(main, everywhere).toString());
        assertEquals("5 Km around Link Road, Andheri West", place.getText().toString());
        main.findViewById(R.id.tv_cancel_location).performClick();
        assertEquals(everywhere, names(main, Arrays.asList("Andheri Electricals")));
        // After the last clear, the label goes back to the "#SelectLocation#" caption.
        assertEquals(new LabelText(main).getLabel("#SelectLocation#"), place.getText().toString());
    }

    /** The geocoder of a device with a geocoding service: every point is on Link Road, Andheri West. */
    @Implements(Geocoder.class)
    public static class PlaceNames {
        /**
         * Reports a geocoding service as present, as the test device has one.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Gives one address for any point, with the coordinates it was asked for; maxResults is
         * not used.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Link Road, Andheri West");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Arrays.asList(address);
        }
    }

    /** Types into a suggesting field and picks its first suggestion, as a finger would. */
    static void suggestAndPick(final AutoCompleteTextView field, String text) throws Exception {
        field.setText(text);
        // The wait needs the popup showing as well as suggestions, since the completion below
        // picks from the popup's selection.
        waitFor("suggestions for " + text, () -> field.getAdapter() != null && field.getAdapter().getCount() > 0 && field.isPopupShowing());
        // Selecting row 0 and then performing completion puts that suggestion in the field, as
        // tapping it would.
        field.setListSelection(0);
        field.performCompletion();
    }

    /** Opens the results' place dialog and picks its row: 0 current location, 1 by hand, 2 on the map. */
    static MainActivityNavigationHomeMinister choosePlace(MainActivityNavigationHomeMinister main, int row) {
        // tv_selectlocation opens an AlertDialog list, and clickOnItem picks the row by position.
        // The same screen is returned so calls can chain.
        main.findViewById(R.id.tv_selectlocation).performClick();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(row);
        return main;
    }

    /** The user comes back to the screen from one it opened: it pauses and resumes. */
    static void comeBack(Activity screen) {
        // Pause then resume, as when a screen the results started finishes; the loop is then idled
        // so work posted on resume runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Report Business" opens Contact Us with the listing's URL, and sending it stores the message. */
    @Test
    public void reportOpensContactUsWithTheListingAndStoresIt() throws Exception {
        ActivityBusinessName page = openBusiness(signUp(newMobile()), "Electrician", "Andheri Electricals");
        // The report menu item must be visible on this listing before it is clicked.
        assertTrue(page.isSomethingWrong.isVisible());
        shadowOf(page).clickMenuItem(R.id.isSomethingWrong);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the confirm dialog must open Contact Us.
        final ActivityContactUs contact = next(page, ActivityContactUs.class);
        // The message field must come filled with Constant.SendURL followed by the listing's id,
        // 1004.
        String url = Constant.SendURL + "1004";
        assertEquals(url, ((TextView) contact.findViewById(R.id.edtTxt_Message)).getText().toString());
        contact.findViewById(R.id.btn_submit).performClick();
        final String thanks = new LabelText(contact).getLabel("#ThankYouForContactingUs#");
        waitFor("the message", () -> contact.isFinishing() && thanks.equals(ShadowToast.getTextOfLatestToast()));
        // ContactUsMessages reads the portal's stored messages for the signed-in profile; the
        // newest must carry this URL.
        List<Map<String, String>> stored = ContactUsMessages.from(portal, Constant.profileId);
        assertEquals(url, stored.get(stored.size() - 1).get("Message"));
    }

    /**
     * The screens of this area that nothing starts open without error: the two copies of the
     * landing screen load their tags and categories, the search results list suggestions, the
     * city picker finds a city (getcityautocompletelocation) and opens its results.
     */
    @Test
    public void unstartedScreensOpen() throws Exception {
        // Sign-up only gives a signed-in profile; the screens below are started straight with
        // show, not from another screen.
        signUp(newMobile());
        // Both copies get the same check: tags in the grid and categories in the list.
        for (Class<? extends Activity> copy : Arrays.asList(ActivityCategorySearch.class, ActivityCategorySearchOptionMenu.class)) {
            Activity screen = show(copy, null);
            final GridView grid = (GridView) screen.findViewById(R.id.grid);
            final ListView categories = (ListView) screen.findViewById(R.id.listView);
            waitFor(copy.getSimpleName(), () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                    && categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        }
        ActivitySearchBusiness search = show(ActivitySearchBusiness.class, null);
        ((EditText) search.findViewById(R.id.auto_text)).setText("Cakes");
        search.findViewById(R.id.bt_search).performClick();
        // The search screen hands back the typed text as the SearchText result extra.
        assertEquals("Cakes", shadowOf(search).getResultIntent().getStringExtra("SearchText"));
        // These two screens are only checked to come up without error.
        show(ActivityFilterByAscDsc.class, null);
        show(ActivityProductName.class, null);
        // Started with "Cak" as SearchText, its list must suggest Cakes first.
        ActivitySearchresult found = show(ActivitySearchresult.class, new Intent().putExtra("SearchText", "Cak"));
        final ListView suggestions = (ListView) found.findViewById(R.id.autolist);
        waitFor("the suggestions", () -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0);
        assertEquals("Cakes", suggestions.getAdapter().getItem(0));

        ActivitySelectCity cities = show(ActivitySelectCity.class, new Intent().putExtra("FromActivity", "Search"));
        EditText city = (EditText) cities.findViewById(R.id.edtCityName);
        city.setText("Nash");
        // A tap two pixels inside the field's right edge, at half its height, with DOWN at 0 ms
        // and UP at 10 ms; the city list is then awaited.
        float x = city.getRight() - 2, y = city.getHeight() / 2f;
        city.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        city.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        final ListView list = (ListView) cities.findViewById(R.id.list_search);
        waitFor("the cities", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("Nashik", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        // Picking Nashik sets the static Constant.CITYID to "504" before the results screen
        // starts.
        assertEquals("504", Constant.CITYID);
        MainActivityNavigationHomeMinister main = next(cities, MainActivityNavigationHomeMinister.class);
        // The results screen must show the business search fragment in container_body.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof FragmentSearchBusiness);
    }

    /** A new user's results for "Cakes", with Meera's Cake Studio (1003) paid for. */
    static MainActivityNavigationHomeMinister paidListing() throws Exception {
        // The paid mark lives in the portal's data, so it stays for the later tests of this class
        // until the portal restarts for the next class.
        PaidListing.markPaid(portal, "1003");
        return results(signUp(newMobile()), "Cakes");
    }

    static List<String> titles() {
        List<String> out = new ArrayList<>();
        for (NavDrawerItem item : FragmentDrawerTalkToCeo.getData()) out.add(item.getTitle());
        return out;
    }

    /** From the landing screen: opens the business, loaded, from the tag's results. */
    static ActivityBusinessName openBusiness(ActivityCategoryExpandable landing, String tag, String business) throws Exception {
        // Opens the tag's results first, then the business from them.
        return openBusiness(results(landing, tag), business);
    }

    /** From the landing screen: the tag's results. */
    static MainActivityNavigationHomeMinister results(ActivityCategoryExpandable landing, String tag) throws Exception {
        final GridView grid = (GridView) landing.findViewById(R.id.grid);
        waitFor("the top tags", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Cells are built by the adapter's getView, so a tag outside the laid-out grid can still
        // be clicked; each matching cell is clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.tv)).getText().toString().equals(tag)) cell.performClick();
        }
        return next(landing, MainActivityNavigationHomeMinister.class);
    }

    /** From the results: opens the named business, loaded. */
    static ActivityBusinessName openBusiness(MainActivityNavigationHomeMinister main, String business) throws Exception {
        // names(main) waits for the list to load before the row index is looked up.
        shadowOf((ListView) main.findViewById(R.id.listbusiness)).performItemClick(names(main).indexOf(business));
        ActivityBusinessName page = next(main, ActivityBusinessName.class);
        final TextView name = (TextView) page.findViewById(R.id.tv_businesname);
        final ListView offer = (ListView) page.findViewById(R.id.listView_WeOffer);
        // The wait also needs the "We offer" adapter, so products() can read it straight away.
        waitFor("the business page", () -> name.getText().toString().equals(business) && offer.getAdapter() != null);
        return page;
    }

    /** The product names of the business page's "We offer" list. */
    static List<String> products(ActivityBusinessName page) {
        ListView offer = (ListView) page.findViewById(R.id.listView_WeOffer);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < offer.getAdapter().getCount(); i++) {
            // Each row is built by the adapter, so every product counts, not only the rows on
            // screen.
            out.add(((TextView) offer.getAdapter().getView(i, null, offer).findViewById(R.id.tv_productname)).getText().toString());
        }
        return out;
    }

    /** Picks a sort in the results' sort dialog and returns the first page it brings. */
    static List<String> sortBy(MainActivityNavigationHomeMinister main, int by, int order) throws Exception {
        // The sort dialog opens; both radio buttons are checked directly before Apply.
        main.findViewById(R.id.tvsortby).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(by)).setChecked(true);
        ((RadioButton) dialog.findViewById(order)).setChecked(true);
        dialog.findViewById(R.id.bt_apply).performClick();
        // names is called with no earlier list, so it returns as soon as the list holds any rows.
        return names(main);
    }

    /** The landing screen searches only typed text; on the main screen the box's clear icon lists every business. */
    static MainActivityNavigationHomeMinister everyBusiness(ActivityCategoryExpandable landing) throws Exception {
        ((EditText) landing.findViewById(R.id.filter)).setText("Tiffin");
        // The landing screen searches only typed text, so a term is typed to get to the results
        // screen.
        landing.findViewById(R.id.iv_search).performClick();
        MainActivityNavigationHomeMinister main = next(landing, MainActivityNavigationHomeMinister.class);
        List<String> tiffin = names(main);
        ((EditText) main.findViewById(R.id.filter)).setText("Tiffin");
        // The clear icon empties the box and reloads; names(main, tiffin) waits until the list
        // differs from the typed term's results.
        main.findViewById(R.id.cancel).performClick();
        names(main, tiffin);
        return main;
    }

    /** The business names the search results list, once loaded. */
    static List<String> names(MainActivityNavigationHomeMinister main) throws Exception {
        // With no earlier list, the wait needs only a set adapter with rows.
        return names(main, null);
    }

    /** The business names the search results list, once they differ from the ones shown before. */
    static List<String> names(MainActivityNavigationHomeMinister main, final List<String> before) throws Exception {
        final ListView list = (ListView) main.findViewById(R.id.listbusiness);
        // When before is null the second part is skipped; otherwise the wait holds until the rows
        // differ from the earlier list.
        waitFor("the results", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && (before == null || !shown(list).equals(before)));
        return shown(list);
    }

    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Rows are built by getView with no recycled view, so every adapter item is read, not
            // only the laid-out ones.
            View row = a.getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_businesname)).getText().toString());
        }
        return out;
    }
}
