package com.calrovex.homeminister;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrovex.homeminister.Fragments.FragmentMembershipText;
import com.calrovex.homeminister.Fragments.FragmentMyBusinesses;
import com.calrovex.homeminister.Fragments.FragmentRegisterBusiness;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.paymentgateway.ActivityPaymentGateway;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Membership plans and paying the listing subscription; the listing stays unpaid throughout. */
public class PaymentsTest extends AppTestBase {

    /** The drawer's #Membership# row and the home banner show the plans; a plan opens the registration form. */
    @Test
    public void membershipPlansOpenTheRegistrationForm() throws Exception {
        final MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        tapDrawerRow(main, "#Membership#");
        waitFor("the plans", () -> shown(main) instanceof FragmentMembershipText);
        tapDrawerRow(main, "#Home#");
        shadowOf(Looper.getMainLooper()).idle();
        shown(main).getView().findViewById(R.id.ll_3).performClick();
        waitFor("the plans", () -> shown(main) instanceof FragmentMembershipText);
        TextView heading = (TextView) shown(main).getView().findViewById(R.id.tv1);
        assertEquals(new LabelText(main).getLabel("#ListYourBusinessToday#"), heading.getText().toString());
        shown(main).getView().findViewById(R.id.ll2).performClick();
        waitFor("the registration form", () -> shown(main) instanceof FragmentRegisterBusiness);
    }

    /**
     * Online: the gateway opens the backend's checkout address; the backend's stand-in page
     * redirects to its result page, which says the payment was not completed. Robolectric's
     * WebView loads no pages, so the screen's own WebViewClient is told that the result page
     * the redirect leads to has finished loading. The listing stays unpaid.
     */
    @Test
    public void onlinePaymentIsReportedNotCompleted() throws Exception {
        MainActivityNavigationHomeMinister main = ownBusiness("Online Tailors");
        ActivityPaymentOptions options = paymentOptions(main, null);
        ((RadioButton) options.findViewById(R.id.rb_online)).setChecked(true);
        options.findViewById(R.id.bt_proceed).performClick();
        ActivityPaymentGateway gateway = next(options, ActivityPaymentGateway.class);
        WebView web = (WebView) gateway.findViewById(R.id.webview_payment);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Constant.paymentUrl + "/ccavRequestHandlerMobile.aspx?"));
        shadowOf(web).getWebViewClient().onPageFinished(web, Constant.paymentUrl + "/ccavResponseHandler.aspx?order_status=Failure");
        android.support.v7.app.AlertDialog result = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(new LabelText(gateway).getLabel("#PaymentFailed#"),
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gateway.isFinishing());
        tapDrawerRow(main, "#MyBusiness#");
        View row = businessRow(main);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_payment_status).getVisibility());
        // Back on the payment options, Cancel closes them.
        options.findViewById(R.id.bt_cancel).performClick();
        assertTrue(options.isFinishing());
    }

    /** Bank deposit: the deposit is recorded and My Businesses shows the row waiting for confirmation. */
    @Test
    public void bankDepositWaitsForConfirmation() throws Exception {
        ActivityPaymentOptions options = paymentOptions(ownBusiness("Deposit Bakers"), null);
        ((RadioButton) options.findViewById(R.id.rb_bankdeposit)).setChecked(true);
        options.findViewById(R.id.bt_proceed).performClick();
        ActivityBankDeposit bank = next(options, ActivityBankDeposit.class);
        assertEquals("Rs. 590", ((TextView) bank.findViewById(R.id.edtTxt_amount)).getText().toString());
        ((EditText) bank.findViewById(R.id.edtTxt_bankname)).setText("State Bank");
        ((EditText) bank.findViewById(R.id.edtTxt_branch)).setText("Camp");
        ((EditText) bank.findViewById(R.id.edtTxt_transactionCode)).setText("TX1001");
        bank.findViewById(R.id.btn_submit).performClick();
        assertWaitingAfterContinue(bank, bank.findViewById(R.id.ll_msg), "Bank Deposit");
    }

    /**
     * Cheque or DD, from the business page's "#PayNow#" with a promo code: the cheque is
     * recorded for the discounted amount and waits for confirmation.
     */
    @Test
    public void chequeWithPromoCodeWaitsForConfirmation() throws Exception {
        MainActivityNavigationHomeMinister main = ownBusiness("Cheque Caterers");
        businessRow(main).findViewById(R.id.txtView_OrganizationName).performClick();
        final ActivityBusinessName page = next(main, ActivityBusinessName.class);
        waitFor("the page's #PayNow#", () -> page.findViewById(R.id.tv_pay).getVisibility() == View.VISIBLE);
        ActivityPaymentOptions options = paymentOptions(page, page.findViewById(R.id.tv_pay), "WELCOME10");
        ((RadioButton) options.findViewById(R.id.rb_cheque)).setChecked(true);
        options.findViewById(R.id.bt_proceed).performClick();
        ActivityChequeDetails cheque = next(options, ActivityChequeDetails.class);
        assertEquals("Rs. 531", ((TextView) cheque.findViewById(R.id.edtTxt_amount)).getText().toString());
        ((EditText) cheque.findViewById(R.id.edtTxt_bankname)).setText("State Bank");
        ((EditText) cheque.findViewById(R.id.edtTxt_branch)).setText("Camp");
        ((EditText) cheque.findViewById(R.id.edtTxt_ChequeDDNo)).setText("004512");
        cheque.findViewById(R.id.btn_submit).performClick();
        assertWaitingAfterContinue(cheque, cheque.findViewById(R.id.ll_msg), "Cheque / Demand Draft");
    }

    /** Paytm: shows the payee saved at start; a missing transaction code is refused, then the payment waits for confirmation. */
    @Test
    public void paytmRefusesMissingCodeThenWaitsForConfirmation() throws Exception {
        ActivityPaymentOptions options = paymentOptions(ownBusiness("Paytm Florists"), null);
        ((RadioButton) options.findViewById(R.id.rb_paytm)).setChecked(true);
        options.findViewById(R.id.bt_proceed).performClick();
        Activity_Paytm paytm = next(options, Activity_Paytm.class);
        String payee = paytm.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("PayTMAccountName", "");
        assertEquals(payee, ((TextView) paytm.findViewById(R.id.txtViewtitle1)).getText().toString().trim());
        assertTrue(!payee.isEmpty());
        paytm.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter Transaction code.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) paytm.findViewById(R.id.edtTxt_transactionCode)).setText("PTM7788");
        paytm.findViewById(R.id.btn_submit).performClick();
        assertWaitingAfterContinue(paytm, paytm.findViewById(R.id.ll_msg), "PayTM");
    }

    // ---- helpers ----

    /** From the landing screen's search to the main screen, which holds the drawer. */
    static MainActivityNavigationHomeMinister mainScreen(ActivityCategoryExpandable landing) throws Exception {
        ((EditText) landing.findViewById(R.id.filter)).setText("Tiffin");
        landing.findViewById(R.id.iv_search).performClick();
        return next(landing, MainActivityNavigationHomeMinister.class);
    }

    /** The fragment the main screen shows. */
    static Fragment shown(MainActivityNavigationHomeMinister main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** A new user registers a business through the drawer's form; returns the main screen showing My Businesses. */
    static MainActivityNavigationHomeMinister ownBusiness(String name) throws Exception {
        final MainActivityNavigationHomeMinister main = mainScreen(signUp(newMobile()));
        tapDrawerRow(main, "#RegisterBusiness#");
        View form = shown(main).getView();
        final Spinner category = (Spinner) form.findViewById(R.id.sp_category);
        waitFor("the categories", () -> category.getAdapter() != null && category.getAdapter().getCount() > 1);
        ((EditText) form.findViewById(R.id.ed_businessname)).setText(name);
        ((EditText) form.findViewById(R.id.ed_contactno1)).setText("9822012345");
        category.setSelection(1);
        form.findViewById(R.id.bt_save).performClick();
        waitFor("My Businesses", () -> shown(main) instanceof FragmentMyBusinesses);
        return main;
    }

    /** The first row My Businesses lists, once loaded. */
    static View businessRow(final MainActivityNavigationHomeMinister main) throws Exception {
        waitFor("the business row", () -> shown(main) instanceof FragmentMyBusinesses && shown(main).getView() != null
                && ((ListView) shown(main).getView().findViewById(R.id.listbusiness)).getCount() > 0);
        ListView list = (ListView) shown(main).getView().findViewById(R.id.listbusiness);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    /** "#PayNow#" on the My Businesses row, then the packages as below. */
    static ActivityPaymentOptions paymentOptions(MainActivityNavigationHomeMinister main, String promoCode) throws Exception {
        return paymentOptions(main, businessRow(main).findViewById(R.id.tv_pay), promoCode);
    }

    /** Taps that "#PayNow#": the first package (with the promo code, when given), then Proceed. */
    static ActivityPaymentOptions paymentOptions(android.app.Activity from, View payNow, String promoCode) throws Exception {
        payNow.performClick();
        final ActivityPackages packages = next(from, ActivityPackages.class);
        final ListView list = (ListView) packages.findViewById(R.id.list_packages);
        waitFor("the packages", () -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(0);
        if (promoCode != null) {
            ((EditText) packages.findViewById(R.id.ed_promocode)).setText(promoCode);
            packages.findViewById(R.id.bt_apply).performClick();
            final String applied = new LabelText(packages).getLabel("#PromoCodeApplied#");
            waitFor("the promo code", () -> applied.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        packages.findViewById(R.id.bt_proceed).performClick();
        return next(packages, ActivityPaymentOptions.class);
    }

    /** After a manual payment is accepted, Continue leads to My Businesses, whose row waits for confirmation and offers no payment. */
    static void assertWaitingAfterContinue(android.app.Activity payment, final View done, String how) throws Exception {
        waitFor("the payment to be recorded", () -> done.getVisibility() == View.VISIBLE);
        payment.findViewById(R.id.bt_continue).performClick();
        View row = businessRow(next(payment, MainActivityNavigationHomeMinister.class));
        String status = ((TextView) row.findViewById(R.id.tv_payment_status)).getText().toString();
        assertTrue(status, status.contains(how) && status.contains("Waiting for payment confirmation"));
        assertEquals(View.GONE, row.findViewById(R.id.tv_pay).getVisibility());
    }
}
