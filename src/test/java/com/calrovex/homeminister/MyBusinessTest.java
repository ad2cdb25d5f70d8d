/*
 * Exercises business ownership end to end through Robolectric against the stub backend:
 * registering and editing listings, subscription states, products, admins, ownership transfer and
 * importing products from a spreadsheet. Tests are built from the static helpers below them.
 * ownBusiness signs up and registers, openBusiness opens a listing's page, and addProduct and
 * addAdmin drive the page's dialogs and menus. Lookups such as myBusinessRows, pick and
 * waitForView poll through waitFor until asynchronous loads appear. Rows are found by their shown
 * text, never by fixed position, so list order does not matter. PhoneBook is registered under the
 * contacts authority by the tests that read contacts, and it serves the entries they insert.
 */
package com.calrovex.homeminister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import portal.PaidListing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My businesses: register and edit, the list, products, import, admins, ownership, delete. */
public class MyBusinessTest extends AppTestBase {

    /** A new business is registered with an image, listed under My Businesses and shown on its page; then edited. */
    @Test
    public void registerThenEditBusiness() throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        LabelText captions = new LabelText(main);
        tapDrawerRow(main, "#RegisterBusiness#");
        View form = waitForView(main, R.id.ed_businessname);
        // The arguments, in order, are name, contact person, phone, e-mail, website, address and
        // tags.
        fill(form, "Kale Bakery", "Sachin Kale", "9822001122", "kale@example.com", "www.kale.example", "12 FC Road", "Cakes, Eggless Cakes");
        // Spinners are picked top down, and pick waits until each one offers its entry, so a list
        // that fills only after the one above is chosen still gets its value.
        pick(form, R.id.sp_state, "Maharashtra");
        pick(form, R.id.sp_district, "Pune");
        pick(form, R.id.sp_taluka, "Haveli");
        pick(form, R.id.sp_city, "Pune");
        pick(form, R.id.sp_area, "Kothrud");
        pick(form, R.id.sp_category, "Food - Bakery");
        // The permission is granted before the tap, so the tap starts the image picker rather than
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.tv_addimage).performClick();
        // The picker's request is answered directly: the intent it started comes back with
        // RESULT_OK and a file URI for the small PNG that image writes.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("shop.png"))));
        form.findViewById(R.id.bt_save).performClick();
        waitFor("the save", () -> captions.getLabel("#DataSaved#").equals(ShadowToast.getTextOfLatestToast()));

        // Waits for exactly one laid-out row, the new business.
        ListView list = myBusinessRows(main, 1);
        shadowOf(list).performItemClick(0);
        ActivityBusinessName page = next(main, ActivityBusinessName.class);
        waitFor("the business page", () -> text(page, R.id.tv_businesname).equals("Kale Bakery"));
        // The page builds the address from street, area, city and state, followed by the country.
        assertEquals("12 FC Road Kothrud Pune, Maharashtra, India", text(page, R.id.tv_address));
        assertEquals("Sachin Kale", text(page, R.id.txtView_ContactPersonName));
        assertEquals("9822001122", text(page, R.id.tv_contactno));
        assertEquals("www.kale.example", text(page, R.id.tv_website));
        // Only the part after the group is shown, so Food - Bakery appears as Bakery.
        assertEquals("Bakery", text(page, R.id.tv_category));
        // One uploaded image, shown as the first of one.
        assertEquals("1/1", text(page, R.id.tvcount));
        assertTrue(visibleText(page).contains("Eggless Cakes"));

        // Edit from My Businesses (a double tap): the form holds the business; its image is removed, the name changed.
        View editIcon = row(list, 0).findViewById(R.id.image_editbusiness);
        editIcon.performClick();
        editIcon.performClick();
        // waitForView returns the root view, so the lookups below search the whole screen.
        View edit = waitForView(main, R.id.ed_businessname);
        assertEquals("Kale Bakery", ((EditText) edit.findViewById(R.id.ed_businessname)).getText().toString());
        assertEquals("Cakes, Eggless Cakes", ((EditText) edit.findViewById(R.id.ed_tags)).getText().toString());
        // The spinner selections are polled because they may fill in later than the text fields.
        waitFor("the category", () -> ((Spinner) edit.findViewById(R.id.sp_category)).getSelectedItem().equals("Food - Bakery"));
        waitFor("the area", () -> ((Spinner) edit.findViewById(R.id.sp_area)).getSelectedItem().equals("Kothrud"));
        HorizontalListView images = (HorizontalListView) edit.findViewById(R.id.list_images);
        // The image row is built from the adapter, not taken from laid-out children; its delete
        // icon removes the business's only image.
        images.getAdapter().getView(0, null, images).findViewById(R.id.iv_delete).performClick();
        waitFor("the image deleted", () -> images.getAdapter().getCount() == 0);
        ((EditText) edit.findViewById(R.id.ed_businessname)).setText("Kale Cakes");
        edit.findViewById(R.id.bt_save).performClick();
        ListView again = myBusinessRows(main, 1);
        // The row reads as the name, " - ", then the serial, so only the prefix is compared.
        waitFor("the new name", () -> ((TextView) row(again, 0).findViewById(R.id.txtView_OrganizationName)).getText().toString().startsWith("Kale Cakes - "));
        shadowOf(again).performItemClick(0);
        ActivityBusinessName edited = next(main, ActivityBusinessName.class);
        waitFor("the edited page", () -> text(edited, R.id.tv_businesname).equals("Kale Cakes"));
        // With the image gone the counter is INVISIBLE; it does not read zero.
        assertEquals(View.INVISIBLE, edited.findViewById(R.id.tvcount).getVisibility());

        // The page's own edit link opens the form on a fresh main screen.
        edited.findViewById(R.id.tv_editbusiness).performClick();
        // The edit link starts a new main screen, and waitForView finds the form in that screen's
        // body.
        View fromPage = waitForView(next(edited, MainActivityNavigationHomeMinister.class), R.id.ed_businessname);
        assertEquals("Kale Cakes", ((EditText) fromPage.findViewById(R.id.ed_businessname)).getText().toString());
    }

    /** The form is not sent without a name, or without a category; nothing is registered. */
    @Test
    public void registrationRefusesMissingFields() throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        LabelText captions = new LabelText(main);
        tapDrawerRow(main, "#RegisterBusiness#");
        View form = waitForView(main, R.id.ed_businessname);
        form.findViewById(R.id.bt_save).performClick();
        // With every field empty, the name check refuses first; its message joins the two captions
        // with a single space.
        assertEquals(captions.getLabel("#PleaseEnter#") + " " + captions.getLabel("#BusinessName#"), ShadowToast.getTextOfLatestToast());
        // Only the name and phone are filled and the category spinner is left alone, so the
        // category check refuses next.
        fill(form, "Kale Bakery", "", "9822001122", "", "", "", "");
        form.findViewById(R.id.bt_save).performClick();
        assertEquals(captions.getLabel("#SelectCategory#"), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt may have registered anything.
        noBusinesses(main);
    }

    /** Each row shows its subscription: valid till a date, expired with Pay Now, or a payment waiting for confirmation. */
    @Test
    public void myBusinessesShowSubscriptionState() throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        LabelText captions = new LabelText(main);
        register(main, "Paid Bakery");
        register(main, "Lapsed Bakery");
        register(main, "Pending Bakery");
        ListView list = myBusinessRows(main, 3);
        // PaidListing writes each subscription state straight into the stub, keyed by the id
        // parsed from the business's row.
        PaidListing.markPaid(portal, businessId(list, "Paid Bakery"));
        PaidListing.markExpired(portal, businessId(list, "Lapsed Bakery"));

        // A bank deposit for the third listing, made on the deposit form, waits for confirmation.
        Intent deposit = new Intent(main, ActivityBankDeposit.class);
        // The extras the test does not care about are set to empty strings, so each one is present
        // when the deposit screen reads it.
        for (String extra : new String[]{"amount", "PromoCodeId", "CountryId", "OtherCity", "StateName", "ZipCode", "email"}) {
            deposit.putExtra(extra, "");
        }
        // Only the package and the business id carry values; the id ties the deposit to the third
        // listing.
        deposit.putExtra("PackageId", "1101").putExtra("BusinessId", businessId(list, "Pending Bakery"));
        ActivityBankDeposit bank = show(ActivityBankDeposit.class, deposit);
        ((EditText) bank.findViewById(R.id.edtTxt_bankname)).setText("State Bank");
        ((EditText) bank.findViewById(R.id.edtTxt_branch)).setText("Kothrud");
        ((EditText) bank.findViewById(R.id.edtTxt_transactionCode)).setText("TX1234");
        bank.findViewById(R.id.btn_submit).performClick();
        // The message block appears once the deposit is accepted; Continue then leads to a new
        // main screen.
        waitFor("the deposit", () -> bank.findViewById(R.id.ll_msg).getVisibility() == View.VISIBLE);
        bank.findViewById(R.id.bt_continue).performClick();
        MainActivityNavigationHomeMinister again = next(bank, MainActivityNavigationHomeMinister.class);

        // The new main screen must open on My Businesses with all three rows.
        ListView rows = myBusinessRows(again, 3);
        View paid = row(rows, rowNamed(rows, "Paid Bakery"));
        assertEquals(captions.getLabel("#SubscriptionValidTill#"), ((TextView) paid.findViewById(R.id.txtView_OwnerName)).getText().toString());
        // The date text is the one the stub stores for a listing marked paid.
        assertEquals("31 Dec 2099", ((TextView) paid.findViewById(R.id.txt_subscriptiondate)).getText().toString());
        assertEquals(View.GONE, paid.findViewById(R.id.tv_pay).getVisibility());
        View lapsed = row(rows, rowNamed(rows, "Lapsed Bakery"));
        assertEquals("Subscription Expired", ((TextView) lapsed.findViewById(R.id.txt_subscriptiondate)).getText().toString());
        TextView pay = (TextView) lapsed.findViewById(R.id.tv_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(captions.getLabel("#PayNow#"), pay.getText().toString());
        View pending = row(rows, rowNamed(rows, "Pending Bakery"));
        // A pending payment shows only its status line, with neither Pay Now nor a subscription
        // date.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.tv_payment_status).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.txt_subscriptiondate).getVisibility());

        // Pay Now starts the package screen with the lapsed listing's id, so the payment is tied
        // to that business.
        pay.performClick();
        Intent packages = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityPackages.class.getName(), packages.getComponent().getClassName());
        assertEquals(businessId(rows, "Lapsed Bakery"), packages.getStringExtra("BusinessId"));
    }

    /** The owner adds a product by name from the business page; it is listed and opens on its page. */
    @Test
    public void quickAddProduct() throws Exception {
        ActivityBusinessName page = openBusiness(ownBusiness("Kale Bakery"), "Kale Bakery");
        addProduct(page, "Chocolate Cake");
        assertEquals(new LabelText(page).getLabel("#ProductAddedSuccessfully#"), ShadowToast.getTextOfLatestToast());
        ListView products = (ListView) page.findViewById(R.id.listView_WeOffer);
        // The row is found by name, so the click does not depend on list order.
        shadowOf(products).performItemClick(productRow(products, "Chocolate Cake"));
        ActivityProductDetails details = next(page, ActivityProductDetails.class);
        assertEquals("Chocolate Cake", text(details, R.id.txtView_Productname));
    }

    /** The edit icon opens the product's form; name, description, tags and an image are saved and shown. */
    @Test
    public void editProduct() throws Exception {
        ActivityBusinessName page = openBusiness(ownBusiness("Kale Bakery"), "Kale Bakery");
        addProduct(page, "Cake");
        ListView products = (ListView) page.findViewById(R.id.listView_WeOffer);
        // The row is built from the adapter so that its edit icon can be clicked without layout.
        products.getAdapter().getView(productRow(products, "Cake"), null, products).findViewById(R.id.image_edit).performClick();
        ActivityAddProduct edit = next(page, ActivityAddProduct.class);
        EditText name = (EditText) edit.findViewById(R.id.ed_productname);
        assertEquals("Cake", name.getText().toString());
        name.setText("Chocolate Cake");
        ((EditText) edit.findViewById(R.id.ed_description)).setText("Rich and moist");
        ((EditText) edit.findViewById(R.id.ed_tags)).setText("Cakes, Chocolate");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.tv_addimage).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image("cake.png"))));
        edit.findViewById(R.id.bt_save).performClick();
        // Saving closes the form.
        waitFor("the save", edit::isFinishing);

        // The business page loads its products again when it comes back.
        ActivityBusinessName back = show(ActivityBusinessName.class, page.getIntent());
        ListView again = (ListView) back.findViewById(R.id.listView_WeOffer);
        waitFor("the edited product", () -> productRow(again, "Chocolate Cake") >= 0);
        shadowOf(again).performItemClick(productRow(again, "Chocolate Cake"));
        ActivityProductDetails details = next(back, ActivityProductDetails.class);
        assertEquals("Chocolate Cake", text(details, R.id.txtView_Productname));
        assertEquals("Rich and moist", text(details, R.id.txtView_ProducDesciption));
        assertEquals("1/1", text(details, R.id.tvcounttag));
        // The trailing newline keeps the product name Chocolate Cake from meeting the check, so
        // the tag Chocolate must be shown.
        assertTrue(visibleText(details).contains("Chocolate\n"));
    }

    /** A product is deleted from the list's delete icon, another from its own page, each after confirming. */
    @Test
    public void deleteProducts() throws Exception {
        ActivityBusinessName page = openBusiness(ownBusiness("Kale Bakery"), "Kale Bakery");
        addProduct(page, "Cake");
        addProduct(page, "Cookies");
        ListView products = (ListView) page.findViewById(R.id.listView_WeOffer);
        // Deleting from the list asks first; answer presses Yes on the latest dialog.
        products.getAdapter().getView(productRow(products, "Cookies"), null, products).findViewById(R.id.image_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The same adapter drops to one item, so the page refreshes its list in place.
        waitFor("one product left", () -> products.getAdapter().getCount() == 1);

        shadowOf(products).performItemClick(productRow(products, "Cake"));
        ActivityProductDetails details = next(page, ActivityProductDetails.class);
        details.findViewById(R.id.tv_delete_product).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting from the product page leads to a new business page; the null check covers the
        // time before its adapter is set.
        ActivityBusinessName reloaded = next(details, ActivityBusinessName.class);
        ListView none = (ListView) reloaded.findViewById(R.id.listView_WeOffer);
        waitFor("no products", () -> none.getAdapter() != null && none.getAdapter().getCount() == 0);
    }

    /** The owner deletes the business after confirming; My Businesses no longer lists it. */
    @Test
    public void deleteBusiness() throws Exception {
        MainActivityNavigationHomeMinister main = ownBusiness("Kale Bakery");
        ActivityBusinessName page = openBusiness(main, "Kale Bakery");
        shadowOf(page).clickMenuItem(R.id.deletebusiness);
        // No comes first: the page must stay open, so cancelling deletes nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(page.isFinishing());
        confirmMenuItem(page, R.id.deletebusiness, "#BusinessDeletedSuccessfully#");
        noBusinesses(main);
    }

    /** Admins are added by name and number and from the phone's contacts, listed, and one is removed. */
    @Test
    public void manageAdmins() throws Exception {
        MainActivityNavigationHomeMinister main = ownBusiness("Kale Bakery");
        // The id is read from the main screen's list before leaving it; the members screen opened
        // at the end needs it.
        String businessId = businessId((ListView) main.findViewById(R.id.listbusiness), "Kale Bakery");
        ActivityBusinessName page = openBusiness(main, "Kale Bakery");
        ActivityManageAdmins admins = addAdmin(page, "Ravi Joshi", "9811112222");
        ListView members = (ListView) admins.findViewById(R.id.listmembers);
        View ravi = members.getAdapter().getView(memberRow(members, "Ravi Joshi"), null, members);
        assertEquals("9811112222", ((TextView) ravi.findViewById(R.id.txtView_ContactNumber)).getText().toString());
        assertEquals(new LabelText(page).getLabel("#Admin#"), ((TextView) ravi.findViewById(R.id.txtView_OwnerAdmin)).getText().toString());

        // Registers PhoneBook under the contacts authority so that the app's contact queries reach
        // it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // The numbers are saved with a space and with a hyphen; the later check shows the
        // separators gone, so 98220 33445 becomes 9822033445.
        contact("Neha Kulkarni", "98220 33445");
        contact("Amol Deo", "9822-044556");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        shadowOf(admins).clickMenuItem(R.id.manageadmin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btaddfromcontact).performClick();
        MainActivityAddMember contacts = next(admins, MainActivityAddMember.class);
        ListView people = (ListView) contacts.findViewById(android.R.id.list);
        // Both saved contacts are offered.
        assertEquals(2, people.getAdapter().getCount());
        shadowOf(people).performItemClick(1);
        shadowOf(contacts).clickMenuItem(R.id.menuItem_addMember);
        waitFor("the contact added", contacts::isFinishing);

        shadowOf(page).clickMenuItem(R.id.manageadmin);
        ActivityManageAdmins again = next(page, ActivityManageAdmins.class);
        ListView rows = (ListView) again.findViewById(R.id.listmembers);
        // Three entries are expected, among them the contact just added from the picker.
        waitFor("three members", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        View neha = rows.getAdapter().getView(memberRow(rows, "Neha Kulkarni"), null, rows);
        assertEquals("9822033445", ((TextView) neha.findViewById(R.id.txtView_ContactNumber)).getText().toString());
        neha.findViewById(R.id.ivdelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The same list must shrink to two and no longer hold the removed member.
        waitFor("Neha removed", () -> rows.getAdapter().getCount() == 2 && memberRow(rows, "Neha Kulkarni") < 0);

        // The older members screen lists the same people.
        ActivityBusinessMembers older = show(ActivityBusinessMembers.class,
                new Intent().putExtra("BusinessId", businessId).putExtra("BusinessName", "Kale Bakery"));
        ListView olderRows = (ListView) older.findViewById(R.id.listbusiness);
        waitFor("the older list", () -> olderRows.getAdapter() != null && olderRows.getAdapter().getCount() == 2);
    }

    /** The owner hands the business to an admin; My Businesses no longer offers him the edit, the new owner gets it. */
    @Test
    public void transferOwnership() throws Exception {
        String mobile = newMobile();
        MainActivityNavigationHomeMinister main = ownBusiness("Kale Bakery");
        ActivityManageAdmins admins = addAdmin(openBusiness(main, "Kale Bakery"), "Ravi Joshi", mobile);
        ListView members = (ListView) admins.findViewById(R.id.listmembers);
        // Transfer is offered on the admin's row in the members list.
        members.getAdapter().getView(memberRow(members, "Ravi Joshi"), null, members).findViewById(R.id.txtView_transferownership).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        MainActivityNavigationHomeMinister after = next(admins, MainActivityNavigationHomeMinister.class);
        assertEquals(new LabelText(after).getLabel("#OwnershipTransferredSuccessfully#"), ShadowToast.getTextOfLatestToast());
        ListView mine = myBusinessRows(after, 1);
        // The former owner still lists the business but loses its edit icon.
        assertEquals(View.INVISIBLE, row(mine, 0).findViewById(R.id.image_editbusiness).getVisibility());

        // otherPhone clears all saved preferences and signs up with the admin's number, so the
        // same backend now sees that person.
        MainActivityNavigationHomeMinister ravi = mainScreen(otherPhone(mobile));
        tapDrawerRow(ravi, "#MyBusiness#");
        assertEquals(View.VISIBLE, row(myBusinessRows(ravi, 1), 0).findViewById(R.id.image_editbusiness).getVisibility());
    }

    /** An admin stops being one; the business leaves his My Businesses. */
    @Test
    public void exitAsAdmin() throws Exception {
        String mobile = newMobile();
        // A fresh number is used for the admin so that this number can sign up next.
        addAdmin(openBusiness(ownBusiness("Kale Bakery"), "Kale Bakery"), "Ravi Joshi", mobile);
        MainActivityNavigationHomeMinister ravi = mainScreen(otherPhone(mobile));
        tapDrawerRow(ravi, "#MyBusiness#");
        // The shared business must be listed for the admin before its page is opened.
        myBusinessRows(ravi, 1);
        ActivityBusinessName page = openBusiness(ravi, "Kale Bakery");
        confirmMenuItem(page, R.id.exit_as_a_admin, "#Done#");
        noBusinesses(ravi);
    }

    /** Products are imported from a spreadsheet chosen on the phone, up to the listing's maximum. */
    @Test
    public void importProducts() throws Exception {
        ActivityBusinessName page = openBusiness(ownBusiness("Kale Bakery"), "Kale Bakery");
        addProduct(page, "Bread");
        // The sheet goes to external storage, where the file dialog looks for it.
        File sheet = new File(Environment.getExternalStorageDirectory(), "products.xlsx");
        // The first row is the header; Rusk is the third data row.
        spreadsheet(sheet, new String[]{"Product Name", "Description", "Tags"}, new String[]{"Chocolate Cake", "Rich and moist", "Cakes"},
                new String[]{"Cookies", "Butter cookies", ""}, new String[]{"Rusk", "", ""});
        // The stub's limit is lowered to 3, and the finally block puts 50 back even when a step
        // fails.
        portal.setSetting("MaximumProducts", "3");
        try {
            page.findViewById(R.id.bt_importproduct).performClick();
            ActivityImportProducts importer = next(page, ActivityImportProducts.class);
            TextView limit = (TextView) importer.findViewById(R.id.tv_title);
            // The title carries the limit from the backend, which shows that the setting reached
            // the screen.
            waitFor("the limit", () -> limit.getText().toString().equals("You can import maximum 3 Products / Services for each listing"));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            importer.findViewById(R.id.bt_selectfile).performClick();
            ListView files = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            int at = 0;
            // Stops at the first dialog item named products.xlsx.
            while (!files.getAdapter().getItem(at).equals("products.xlsx")) {
                at++;
            }
            shadowOf(files).performItemClick(at);
            // Waits until backgroundWork is empty before the products are read.
            waitFor("the upload", backgroundWork::isEmpty);
        } finally {
            portal.setSetting("MaximumProducts", "50");
        }
        // Back on the business page, which loads its products again: with Bread, only two rows fit under three.
        ActivityBusinessName back = show(ActivityBusinessName.class, page.getIntent());
        ListView products = (ListView) back.findViewById(R.id.listView_WeOffer);
        // Bread plus two sheet rows make three; Rusk does not fit under the limit.
        waitFor("the imported products", () -> products.getAdapter() != null && products.getAdapter().getCount() == 3);
        assertTrue(productRow(products, "Chocolate Cake") >= 0);
        assertTrue(productRow(products, "Cookies") >= 0);
    }

    /** The area's screens nothing starts yet open without error: the product screen and the contacts picker under its other name. */
    @Test
    public void unstartedScreensOpen() throws Exception {
        // Started with an empty intent, the screen must still show its address view.
        ActivityProductName product = show(ActivityProductName.class, new Intent());
        assertTrue(product.findViewById(R.id.tv_address).isShown());
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        contact("Neha Kulkarni", "98220 33445");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Given only a business id extra, the picker must open and list the single saved contact.
        ActivityAddBusinessAdminFromContacts picker = show(ActivityAddBusinessAdminFromContacts.class, new Intent().putExtra("BusinessId", "1001"));
        assertEquals(1, ((ListView) picker.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    // ---- helpers ----

    /** From the landing screen, a category's first tag opens the main screen. */
    static MainActivityNavigationHomeMinister mainScreen(ActivityCategoryExpandable landing) throws Exception {
        // Waits for the landing screen's categories, then expands the first group and clicks its
        // first child.
        final ExpandableListView list = (ExpandableListView) landing.findViewById(R.id.listView);
        waitFor("the categories", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        list.expandGroup(0);
        // getFlatListPosition turns the packed pair (group 0, child 0) into a row index; with
        // group 0's header at row 0, the first child is row 1.
        list.performItemClick(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        return next(landing, MainActivityNavigationHomeMinister.class);
    }

    /** A new user with one registered business; returns the main screen showing My Businesses. */
    static MainActivityNavigationHomeMinister ownBusiness(String name) throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        // register returns only after My Businesses lists the business, so the main screen
        // returned shows that list.
        register(main, name);
        return main;
    }

    /** Opens the business from My Businesses; returns its page once loaded for its owner or admin. */
    static ActivityBusinessName openBusiness(MainActivityNavigationHomeMinister main, String name) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.listbusiness);
        // rowNamed gives the adapter position that performItemClick expects.
        shadowOf(list).performItemClick(rowNamed(list, name));
        ActivityBusinessName page = next(main, ActivityBusinessName.class);
        // The page counts as loaded only when its Add Product link is visible.
        waitFor("the page of " + name, () -> page.findViewById(R.id.tv_add_product).getVisibility() == View.VISIBLE);
        return page;
    }

    /** Adds a product by name in the business page's dialog; returns once it is listed. */
    static void addProduct(ActivityBusinessName page, String name) throws Exception {
        page.findViewById(R.id.tv_add_product).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_date)).setText(name);
        dialog.findViewById(R.id.bt_submit).performClick();
        ListView products = (ListView) page.findViewById(R.id.listView_WeOffer);
        waitFor(name, () -> productRow(products, name) >= 0);
        // The dialog is closed with its cancel icon, and only after the product is listed.
        dialog.findViewById(R.id.iv_cancel).performClick();
    }

    /** The position of the product in the business page's list, or -1. */
    static int productRow(ListView products, String name) {
        // A null adapter counts as no rows, so -1 is returned while the list is still loading.
        for (int i = 0; products.getAdapter() != null && i < products.getAdapter().getCount(); i++) {
            // Rows are built from the adapter, so items that are not laid out are found too.
            View row = products.getAdapter().getView(i, null, products);
            if (((TextView) row.findViewById(R.id.tv_productname)).getText().toString().equals(name)) return i;
        }
        return -1;
    }

    /** From the business page: Manage Admins, Add Admin by name and number; returns the refreshed admins list. */
    static ActivityManageAdmins addAdmin(ActivityBusinessName page, String name, String mobile) throws Exception {
        // The same menu id is clicked twice: on the page it opens Manage Admins, and on that
        // screen it opens the add dialog.
        shadowOf(page).clickMenuItem(R.id.manageadmin);
        ActivityManageAdmins admins = next(page, ActivityManageAdmins.class);
        shadowOf(admins).clickMenuItem(R.id.manageadmin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btAddAdmin).performClick();
        MainActivityAddMemberWithoutContacts add = next(admins, MainActivityAddMemberWithoutContacts.class);
        Spinner countries = (Spinner) add.findViewById(R.id.spinnerCountry);
        // The country spinner must have loaded before Next is pressed.
        waitFor("the countries", () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0);
        ((EditText) add.findViewById(R.id.etname)).setText(name);
        ((EditText) add.findViewById(R.id.edt_VerifyMoNo)).setText(mobile);
        add.findViewById(R.id.btn_VerifyNext).performClick();
        // Next leads to a new admins screen, and that screen is the one returned.
        ActivityManageAdmins refreshed = next(add, ActivityManageAdmins.class);
        ListView members = (ListView) refreshed.findViewById(R.id.listmembers);
        waitFor(name + " listed", () -> members.getAdapter() != null && memberRow(members, name) >= 0);
        return refreshed;
    }

    /** The position of the member in a members list, or -1. */
    static int memberRow(ListView members, String name) {
        // There is no null check here, so callers must wait for an adapter first.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            View row = members.getAdapter().getView(i, null, members);
            if (((TextView) row.findViewById(R.id.txtView_membername)).getText().toString().equals(name)) return i;
        }
        return -1;
    }

    /** The first start on another phone (nothing saved yet) by the person with that number; returns the landing screen. */
    static ActivityCategoryExpandable otherPhone(String mobile) throws Exception {
        // Every shared-preferences file in the app's data directory is cleared, so nothing from
        // the earlier sign-in is left.
        File[] prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs").listFiles();
        // listFiles gives null when the directory is missing, and then nothing is cleared.
        for (File f : prefs == null ? new File[0] : prefs) {
            // The file name without .xml is the preferences name, so verification.xml gives
            // verification.
            RuntimeEnvironment.getApplication().getSharedPreferences(f.getName().replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        return signUp(mobile);
    }

    /** A contact saved on the phone, through the contacts provider. */
    static void contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        // Inserted through the resolver, the contact goes to whichever provider holds the contacts
        // authority, here PhoneBook.
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    /**
     * The phone's contacts: Robolectric registers no contacts provider, so this one keeps the rows
     * inserted and answers queries with the columns asked for.
     */
    public static class PhoneBook extends ContentProvider {
        /**
         * The list starts empty for each provider instance and holds every inserted row in order.
         */
        final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned URI ends with the number of rows held so far, so the second insert ends
            // in 2.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order are ignored, so every row comes back in
            // insertion order; a column a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The tests only insert and query, so no type is given and deletes and updates change
            // nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Writes a one-sheet .xlsx file with these rows of text cells. */
    static void spreadsheet(File file, String[]... rows) throws Exception {
        // Inline-string cells keep all the text inside the one worksheet XML, so no shared-strings
        // part is needed.
        StringBuilder sheet = new StringBuilder("<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
        for (int r = 0; r < rows.length; r++) {
            sheet.append("<row r=\"").append(r + 1).append("\">");
            for (int c = 0; c < rows[r].length; c++) {
                // The cell reference is a column letter plus a 1-based row; row index 1 and column
                // 2 give C2, and letters only run from A to Z this way.
                sheet.append("<c r=\"").append((char) ('A' + c)).append(r + 1).append("\" t=\"inlineStr\"><is><t>")
                        .append(rows[r][c]).append("</t></is></c>");
            }
            sheet.append("</row>");
        }
        sheet.append("</sheetData></worksheet>");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // Only the worksheet entry is written, under the path a workbook uses for its first sheet.
        zip.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
        zip.write(sheet.toString().getBytes("UTF-8"));
        zip.close();
    }

    /** Picks the business page's menu item, answers Yes, and waits for the page to close with that message. */
    static void confirmMenuItem(ActivityBusinessName page, int item, String message) throws Exception {
        shadowOf(page).clickMenuItem(item);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The page must close after Yes, and only then is the toast compared.
        waitFor("the page closed", page::isFinishing);
        assertEquals(new LabelText(page).getLabel(message), ShadowToast.getTextOfLatestToast());
    }

    /** Opens My Businesses from the drawer and waits for it to say there are none. */
    static void noBusinesses(MainActivityNavigationHomeMinister main) throws Exception {
        tapDrawerRow(main, "#MyBusiness#");
        // The no-result view can be null before the My Businesses fragment is in place, hence the
        // null check.
        waitFor("an empty list", () -> main.findViewById(R.id.txt_noresult) != null && main.findViewById(R.id.txt_noresult).isShown());
    }

    /** The view with that id once the main screen's current fragment holds it. */
    static View waitForView(final Activity activity, final int id) throws Exception {
        // A one-element array lets the lambda hand the view it found back out.
        final View[] found = new View[1];
        waitFor("view " + id, () -> {
            View body = activity.findViewById(R.id.container_body);
            // The search is limited to container_body, so only the current fragment's views count,
            // and only once they are shown.
            found[0] = body.findViewById(id);
            return found[0] != null && found[0].isShown();
        });
        // The root view is returned, so the caller's lookups cover the whole window, not just the
        // one field.
        return found[0].getRootView();
    }

    /**
     * Sets the registration form's seven text fields in order: name, contact person, phone,
     * e-mail, website, address and tags; an empty string clears a field.
     */
    static void fill(View form, String name, String person, String phone, String email, String website, String address, String tags) {
        ((EditText) form.findViewById(R.id.ed_businessname)).setText(name);
        ((EditText) form.findViewById(R.id.ed_contactperson)).setText(person);
        ((EditText) form.findViewById(R.id.ed_contactno1)).setText(phone);
        ((EditText) form.findViewById(R.id.ed_email)).setText(email);
        ((EditText) form.findViewById(R.id.ed_website)).setText(website);
        ((EditText) form.findViewById(R.id.ed_address)).setText(address);
        ((EditText) form.findViewById(R.id.ed_tags)).setText(tags);
    }

    /** Waits for the spinner to offer the entry, then picks it. */
    static void pick(View form, int spinnerId, final String entry) throws Exception {
        final Spinner spinner = (Spinner) form.findViewById(spinnerId);
        final int[] at = new int[1];
        waitFor(entry, () -> {
            // at[0] is reset on each poll; if the entry occurs more than once, the last match
            // wins.
            at[0] = -1;
            for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                if (spinner.getAdapter().getItem(i).equals(entry)) at[0] = i;
            }
            return at[0] >= 0;
        });
        spinner.setSelection(at[0]);
        // Returns only once the spinner reports the entry as selected.
        waitFor(entry + " picked", () -> entry.equals(spinner.getSelectedItem()));
    }

    /** Registers a business with the form opened from the drawer; returns when My Businesses shows it. */
    static void register(MainActivityNavigationHomeMinister main, String name) throws Exception {
        tapDrawerRow(main, "#RegisterBusiness#");
        View form = waitForView(main, R.id.ed_businessname);
        // Only the name, the phone and the category are given; the refusal test shows that a name
        // and a category are required.
        fill(form, name, "", "9822001122", "", "", "", "");
        pick(form, R.id.sp_category, "Food - Bakery");
        form.findViewById(R.id.bt_save).performClick();
        waitFor("the registration", () -> {
            ListView list = (ListView) main.findViewById(R.id.listbusiness);
            // rowNamed looks only at laid-out rows, so the wait ends once the new business's row
            // has been drawn.
            return list != null && list.getAdapter() != null && rowNamed(list, name) >= 0;
        });
    }

    /** The My Businesses list once it holds that many rows. */
    static ListView myBusinessRows(final Activity main, final int count) throws Exception {
        final ListView[] list = new ListView[1];
        waitFor(count + " businesses", () -> {
            list[0] = (ListView) main.findViewById(R.id.listbusiness);
            // The last row must also be laid out, so that row() calls on the result find real
            // views.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == count
                    && row(list[0], count - 1) != null;
        });
        return list[0];
    }

    /** The id of the listed business, from its row "Name - serial" (the serial is "HM" and the id). */
    static String businessId(ListView list, String name) {
        String shown = ((TextView) row(list, rowNamed(list, name)).findViewById(R.id.txtView_OrganizationName)).getText().toString();
        // For a row reading Kale Bakery - HM1001, lastIndexOf finds " - HM" and skipping its five
        // characters leaves 1001.
        return shown.substring(shown.lastIndexOf(" - HM") + 5);
    }

    /** The laid-out row at that position, or null. */
    static View row(ListView list, int position) {
        // Turns an adapter position into a child index; a position that is not laid out gives
        // null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The position of the My Businesses row of that business, or -1. */
    static int rowNamed(ListView list, String name) {
        // Only laid-out children are searched, and the child index is turned back into an adapter
        // position.
        for (int i = 0; i < list.getChildCount(); i++) {
            String shown = ((TextView) list.getChildAt(i).findViewById(R.id.txtView_OrganizationName)).getText().toString();
            // Matching on the name followed by " - " keeps a shorter name from matching a longer
            // one, so Kale does not match Kale Bakery.
            if (shown.startsWith(name + " - ")) return i + list.getFirstVisiblePosition();
        }
        return -1;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A small picture file, as the gallery would hand one over. */
    static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // The 8x8 bitmap is written as PNG, a lossless format, so the quality of 100 has no
        // effect.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /** Presses the button of the dialog shown last. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }
}
