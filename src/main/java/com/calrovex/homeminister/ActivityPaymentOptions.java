/*
 * Lets the user choose how to pay for a membership package, then opens the screen that handles
 * that payment method. onCreate reads the business object, package id, promo code id and amount
 * from the launching intent into fields and wires up the buttons. A Proceed click turns the
 * checked radio button into a payment type code (1, 2, 3 or 5). Code 1 opens
 * ActivityPaymentGateway with a checkout URL built from those fields. Codes 2, 3 and 5 open
 * ActivityBankDeposit, ActivityChequeDetails or Activity_Paytm with the same set of extras. Cancel
 * and the action bar home arrow both close the screen.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.Membership;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.paymentgateway.ActivityPaymentGateway;

import java.util.ArrayList;

public class ActivityPaymentOptions extends AppCompatActivity {

View view;
    public boolean isPaidMember = false;
    MyBusinesses myBusinesses;

    String dt = "";
    NetworkManager networkManager;
    LabelText labelText;

    private ListView list_Membership;
    private FontTextView txt_MmebershipNote;
    private Membership membership;
    private ArrayList<Membership> membershipArrayList = new ArrayList<Membership>();
    private ProgressDialog progressDialog;

    Button bt_proceed,bt_cancel;

    /**
     * Kept as a field and never cleared, so it holds the code from the last Proceed click that
     * found a button checked. It is empty only if no click so far has found one.
     */
    String selected_option="";
    RadioButton rb_online,rb_bankdeposit,rb_cheque,rb_paytm;

    /**
     * These start empty and are replaced only when the intent carries extras. getStringExtra
     * returns null for a key that is absent, so each one can end up null rather than empty.
     */
    String packageid="",PromoCodeId="",finalamount="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_membershipoptions);
        getSupportActionBar().setTitle("Payment Options");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        list_Membership = (ListView) findViewById(R.id.list_Membership);
        txt_MmebershipNote = (FontTextView) findViewById(R.id.txt_MmebershipNote);

        networkManager = new NetworkManager(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        labelText = new LabelText(this);

        // Prevents the user from dismissing the dialog with back or an outside touch.
        progressDialog.setCancelable(false);

        bt_proceed=(Button)findViewById(R.id.bt_proceed);
        bt_cancel=(Button)findViewById(R.id.bt_cancel);
        rb_online=(RadioButton)findViewById(R.id.rb_online);
        rb_bankdeposit=(RadioButton)findViewById(R.id.rb_bankdeposit);
        rb_cheque=(RadioButton)findViewById(R.id.rb_cheque);
        rb_paytm=(RadioButton)findViewById(R.id.rb_paytm);

        // The button text is looked up through LabelText by its key rather than taken from a
        // string resource.
        bt_proceed.setText(labelText.getLabel("#Proceed#"));
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The business object and package details are read only when extras exist. Without extras,
        // myBusinesses stays null and the string fields keep their empty defaults.
        if(getIntent().getExtras()!=null)
        {
            myBusinesses = (MyBusinesses) getIntent().getSerializableExtra("BusinessObj");
            packageid=getIntent().getStringExtra("PackageId");
            PromoCodeId=getIntent().getStringExtra("PromoCodeId");
            finalamount=getIntent().getStringExtra("Amount");
        }
        bt_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These checks run in order and each one overwrites the last. If two buttons were
                // checked at once, the later one would win: cheque and rb_paytm together would
                // give "5".
                if(rb_online.isChecked())
                    selected_option="1";
                if(rb_bankdeposit.isChecked())
                    selected_option="2";
                if(rb_cheque.isChecked())
                    selected_option="3";
                if(rb_paytm.isChecked())
                    selected_option="5";

                // An empty code means no radio button has been checked at any Proceed click so
                // far, so only a toast is shown.
                if(selected_option.equalsIgnoreCase(""))
                {
                    Toast.makeText(ActivityPaymentOptions.this, labelText.getLabel("#PleaseSelectPaymentOption#"), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    switch (selected_option)
                    {
                        case "1":
                            // Parameters are appended to Constant.paymentUrl without URL encoding.
                            // PT is fixed at 1 and DeviceType at 3. For example, packageid "7" and
                            // an empty PromoCodeId add "&PackageId=7&PromoCodeId=" to the query.
                            String CheckoutURL = Constant.paymentUrl+"/ccavRequestHandlerMobile.aspx?PT=1&DeviceType=3&ProfileId="+ Constant.profileId + "&PackageId=" + packageid +"&PromoCodeId="+PromoCodeId+"&Deviceid="+Constant.device_id+ "&BusinessId="+myBusinesses.getBusinessId();
                            // Writes the full checkout URL, including profile, device and business
                            // ids, to standard output.
                            System.out.println("CheckoutURL-->" + CheckoutURL.toString());
                            // Only the URL is passed on, so the gateway screen gets every detail
                            // it needs from the query string.
                            Intent i = new Intent(ActivityPaymentOptions.this, ActivityPaymentGateway.class);
                            i.putExtra("CheckoutURL", CheckoutURL);
                            startActivity(i);
                            break;

                        case "2":
                            // The bank deposit, cheque and Paytm branches send the same extra
                            // keys. They differ only in the target activity and in the
                            // PymentTypeBank value, which repeats the selected code ("2" here).
                            Intent intentbank=new Intent(ActivityPaymentOptions.this,ActivityBankDeposit.class);
                            intentbank.putExtra("BusinessId",myBusinesses.getBusinessId());
                            intentbank.putExtra("PackageId",packageid);
                            intentbank.putExtra("PromoCodeId",PromoCodeId);
                            intentbank.putExtra("CountryId",myBusinesses.getCountryId());
                            intentbank.putExtra("OtherCity",myBusinesses.getCityName());
                            intentbank.putExtra("StateName",myBusinesses.getStateName());
                            intentbank.putExtra("ZipCode",myBusinesses.getPincode());
                            intentbank.putExtra("PymentTypeBank","2");
                            // This carries finalamount as received from the intent, so the next
                            // screen shows the amount chosen earlier.
                            intentbank.putExtra("amount",finalamount);
                            intentbank.putExtra("email",myBusinesses.getEmail());
                            startActivity(intentbank);
                            break;

                        case "3":
                            // Same extras as the bank deposit branch, with PymentTypeBank set to
                            // "3".
                            Intent intentcheque=new Intent(ActivityPaymentOptions.this,ActivityChequeDetails.class);
                            intentcheque.putExtra("BusinessId",myBusinesses.getBusinessId());
                            intentcheque.putExtra("PackageId",packageid);
                            intentcheque.putExtra("PromoCodeId",PromoCodeId);
                            intentcheque.putExtra("CountryId",myBusinesses.getCountryId());
                            intentcheque.putExtra("OtherCity",myBusinesses.getCityName());
                            intentcheque.putExtra("StateName",myBusinesses.getStateName());
                            intentcheque.putExtra("ZipCode",myBusinesses.getPincode());
                            intentcheque.putExtra("PymentTypeBank","3");
                            intentcheque.putExtra("amount",finalamount);
                            intentcheque.putExtra("email",myBusinesses.getEmail());
                            startActivity(intentcheque);
                            break;
                        case "5":
                            // Same extras again, with PymentTypeBank set to "5".
                            Intent intenpaytm=new Intent(ActivityPaymentOptions.this, Activity_Paytm.class);
                            intenpaytm.putExtra("BusinessId",myBusinesses.getBusinessId());
                            intenpaytm.putExtra("PackageId",packageid);
                            intenpaytm.putExtra("PromoCodeId",PromoCodeId);
                            intenpaytm.putExtra("CountryId",myBusinesses.getCountryId());
                            intenpaytm.putExtra("OtherCity",myBusinesses.getCityName());
                            intenpaytm.putExtra("StateName",myBusinesses.getStateName());
                            intenpaytm.putExtra("ZipCode",myBusinesses.getPincode());
                            intenpaytm.putExtra("PymentTypeBank","5");
                            intenpaytm.putExtra("amount",finalamount);
                            intenpaytm.putExtra("email",myBusinesses.getEmail());
                            startActivity(intenpaytm);
                            break;

                    }
                }

            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen. All other items are ignored here, and in both cases
        // the superclass result is returned.
        switch ((item.getItemId())) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
