package com.calrovex.homeminister.paymentgateway;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Online payment (option 1 of ActivityPaymentOptions). Extra "CheckoutURL" is the
 * ccavRequestHandlerMobile.aspx address of the backend, which forwards to the hosted payment page.
 * The payment service ends on the backend's ccavResponseHandler page; when a page whose path holds
 * "ccavResponseHandler" finishes loading, its status (the "order_status" query value, else the
 * page's title and text) is shown in a dialog and the screen finishes. This screen only reports
 * what that page says: whether the listing is paid is up to the backend.
 */
public class ActivityPaymentGateway extends AppCompatActivity {

    private static final Pattern FAILED = Pattern.compile("\\b(fail|unsuccessful|declined|invalid|not completed)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ABORTED = Pattern.compile("\\b(abort|cancel)", Pattern.CASE_INSENSITIVE);
    private static final Pattern SUCCESS = Pattern.compile("\\bsuccess", Pattern.CASE_INSENSITIVE);

    WebView webview_payment;
    ProgressDialog progressDialog;
    LabelText labelText;
    String CheckoutURL = "";
    boolean resultShown = false;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_gateway);
        labelText = new LabelText(ActivityPaymentGateway.this);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(labelText.getLabel("#PayNow#"));

        if (getIntent().getExtras() != null) {
            CheckoutURL = getIntent().getStringExtra("CheckoutURL");
        }
        if (CheckoutURL == null) {
            CheckoutURL = "";
        }
        System.out.println("PaymentGateway CheckoutURL = " + CheckoutURL);

        progressDialog = new ProgressDialog(ActivityPaymentGateway.this);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(true);

        webview_payment = (WebView) findViewById(R.id.webview_payment);
        webview_payment.getSettings().setJavaScriptEnabled(true);
        webview_payment.getSettings().setDomStorageEnabled(true);
        webview_payment.addJavascriptInterface(new PaymentPageInterface(), "PaymentPage");
        webview_payment.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                System.out.println("PaymentGateway page started: " + url);
                if (!isFinishing() && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("PaymentGateway page finished: " + url);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (isResultPage(url)) {
                    String orderStatus = Uri.parse(url).getQueryParameter("order_status");
                    if (orderStatus != null) {
                        showResult(orderStatus);
                    } else {
                        // The page itself says the status: hand its title and text back.
                        view.loadUrl("javascript:window.PaymentPage.showStatus(document.title + ' ' + document.body.innerText);");
                    }
                }
            }
        });
        webview_payment.loadUrl(CheckoutURL);
    }

    static boolean isResultPage(String url) {
        return url != null && url.toLowerCase(Locale.US).contains("ccavresponsehandler");
    }

    /**
     * Called from the result page with its title and text.
     */
    class PaymentPageInterface {
        @JavascriptInterface
        public void showStatus(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the result page may report; any other page calling in is ignored.
                    if (isResultPage(webview_payment.getUrl())) {
                        showResult(text);
                    }
                }
            });
        }
    }

    /**
     * Shows the outcome the page states (anything unclear counts as not paid); OK finishes.
     */
    void showResult(String status) {
        if (resultShown || isFinishing()) {
            return;
        }
        resultShown = true;
        String text = status == null ? "" : status;
        String key;
        if (FAILED.matcher(text).find()) {
            key = "#PaymentFailed#";
        } else if (ABORTED.matcher(text).find()) {
            key = "#PaymentCancelled#";
        } else if (SUCCESS.matcher(text).find()) {
            key = "#PaymentSuccessful#";
        } else {
            key = "#PaymentFailed#";
        }
        System.out.println("PaymentGateway result: " + key + " from " + text);

        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPaymentGateway.this);
        builder.setMessage(labelText.getLabel(key));
        builder.setCancelable(false);
        builder.setPositiveButton(labelText.getLabel("#Ok#"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
