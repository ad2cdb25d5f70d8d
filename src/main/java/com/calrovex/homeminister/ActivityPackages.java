package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.PackageForSubscription;
import com.calrovex.homeminister.classes.ServerCall;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Membership packages for one business ("getmembershippackages"). The user picks a package,
 * may check a promo code ("checkpromocode"), and Proceed opens ActivityPaymentOptions with the
 * business, the package id, the promo code id ("0" for none) and the amount to pay.
 */
public class ActivityPackages extends AppCompatActivity {
    String BusinessId = "", BusinessCategoryId = "", BusinessName = "";
    MyBusinesses myBusinesses;
    LabelText labelText;
    NetworkManager network;
    ProgressDialog progressDialog;

    FontTextView tv_businessname, txt_noresult, tv_payable;
    ListView list_packages;
    EditText ed_promocode;
    Button bt_apply, bt_proceed;

    ArrayList<PackageForSubscription> arrPackages = new ArrayList<PackageForSubscription>();
    AdapterPackages adapterPackages;
    /**
     * Index of the chosen package in arrPackages, -1 before a choice.
     */
    int selectedPosition = -1;
    /**
     * The promo code that was accepted for the chosen package, its id and the amount it gives.
     * Choosing another package or editing the code drops them again.
     */
    String appliedPromoCode = "", PromoCodeId = "0", finalAmount = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packages);
        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#Membership#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null) {
            BusinessId = getIntent().getStringExtra("BusinessId");
            BusinessCategoryId = getIntent().getStringExtra("BusinessCategoryId");
            BusinessName = getIntent().getStringExtra("BusinessName");
            myBusinesses = (MyBusinesses) getIntent().getSerializableExtra("BusinessObj");
        }
        System.out.println("ActivityPackages BusinessId=" + BusinessId + " BusinessCategoryId=" + BusinessCategoryId);

        network = new NetworkManager(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);

        tv_businessname = (FontTextView) findViewById(R.id.tv_businessname);
        txt_noresult = (FontTextView) findViewById(R.id.txt_noresult);
        tv_payable = (FontTextView) findViewById(R.id.tv_payable);
        list_packages = (ListView) findViewById(R.id.list_packages);
        ed_promocode = (EditText) findViewById(R.id.ed_promocode);
        bt_apply = (Button) findViewById(R.id.bt_apply);
        bt_proceed = (Button) findViewById(R.id.bt_proceed);

        tv_businessname.setText(BusinessName);
        txt_noresult.setText(labelText.getLabel("#NoResultFound#"));
        ed_promocode.setHint(labelText.getLabel("#PromoCode#"));
        bt_apply.setText(labelText.getLabel("#Apply#"));
        bt_proceed.setText(labelText.getLabel("#Proceed#"));

        adapterPackages = new AdapterPackages(this);
        list_packages.setAdapter(adapterPackages);
        list_packages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                resetPromoCode();
                adapterPackages.notifyDataSetChanged();
            }
        });

        ed_promocode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An accepted code stops counting as soon as the text differs from it.
                if (!appliedPromoCode.equals("") && !s.toString().trim().equals(appliedPromoCode)) {
                    resetPromoCode();
                }
            }
        });

        bt_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = ed_promocode.getText().toString().trim();
                if (selectedPosition < 0) {
                    Toast.makeText(ActivityPackages.this, labelText.getLabel("#PleaseSelect#") + " " + labelText.getLabel("#Package#"), Toast.LENGTH_SHORT).show();
                } else if (code.equals("")) {
                    Toast.makeText(ActivityPackages.this, labelText.getLabel("#PleaseEnter#") + " " + labelText.getLabel("#PromoCode#"), Toast.LENGTH_SHORT).show();
                } else if (network.isConnectedToInternet()) {
                    new CheckPromoCode(arrPackages.get(selectedPosition).getMembershipPackageId(), code).execute();
                } else {
                    Toast.makeText(ActivityPackages.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
                }
            }
        });

        bt_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPosition < 0) {
                    Toast.makeText(ActivityPackages.this, labelText.getLabel("#PleaseSelect#") + " " + labelText.getLabel("#Package#"), Toast.LENGTH_SHORT).show();
                    return;
                }
                PackageForSubscription pack = arrPackages.get(selectedPosition);
                System.out.println("Proceed PackageId=" + pack.getMembershipPackageId() + " PromoCodeId=" + PromoCodeId + " Amount=" + finalAmount);
                Intent i = new Intent(ActivityPackages.this, ActivityPaymentOptions.class);
                i.putExtra("BusinessObj", myBusinesses);
                i.putExtra("PackageId", pack.getMembershipPackageId());
                i.putExtra("PromoCodeId", PromoCodeId);
                i.putExtra("Amount", finalAmount);
                startActivity(i);
            }
        });

        if (network.isConnectedToInternet()) {
            new GETPackages().execute();
        } else {
            Toast.makeText(this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Drops an applied promo code: the amount is the chosen package's own amount again.
     */
    void resetPromoCode() {
        appliedPromoCode = "";
        PromoCodeId = "0";
        finalAmount = selectedPosition < 0 ? "" : arrPackages.get(selectedPosition).getAmount();
        showPayable();
    }

    void showPayable() {
        if (selectedPosition < 0) {
            tv_payable.setText("");
        } else {
            tv_payable.setText(labelText.getLabel("#TotalAmount#") + " : " + arrPackages.get(selectedPosition).getCurrency() + " " + finalAmount);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One row per package; the radio button marks the chosen one.
     */
    class AdapterPackages extends BaseAdapter {
        LayoutInflater inflater;

        AdapterPackages(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return arrPackages.size();
        }

        @Override
        public Object getItem(int position) {
            return arrPackages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = inflater.inflate(R.layout.item_package, parent, false);
            PackageForSubscription pack = arrPackages.get(position);
            String cur = pack.getCurrency() + " ";
            ((RadioButton) row.findViewById(R.id.rb_package)).setChecked(position == selectedPosition);
            ((FontTextView) row.findViewById(R.id.tv_title)).setText(pack.getTitle());
            ((FontTextView) row.findViewById(R.id.tv_description)).setText(pack.getDescription());
            ((FontTextView) row.findViewById(R.id.tv_validity)).setText(labelText.getLabel("#Validity#") + " : " + pack.getValidityInMonths() + " " + labelText.getLabel("#Months#"));
            ((FontTextView) row.findViewById(R.id.tv_baseamount)).setText(labelText.getLabel("#Amount#") + " : " + cur + pack.getBaseAmount());
            ((FontTextView) row.findViewById(R.id.tv_cgst)).setText(labelText.getLabel("#CGST#") + " (" + pack.getCGSTPercent() + "%) : " + cur + pack.getCGSTAmount());
            ((FontTextView) row.findViewById(R.id.tv_sgst)).setText(labelText.getLabel("#SGST#") + " (" + pack.getSGSTPercent() + "%) : " + cur + pack.getSGSTAmount());
            FontTextView tv_igst = (FontTextView) row.findViewById(R.id.tv_igst);
            // IGST replaces CGST + SGST on inter-state sales; the line shows only when it is charged.
            if (pack.getIGSTPercent().equals("") || pack.getIGSTPercent().equals("0")) {
                tv_igst.setVisibility(View.GONE);
            } else {
                tv_igst.setText(labelText.getLabel("#IGST#") + " (" + pack.getIGSTPercent() + "%) : " + cur + pack.getIGSTAmount());
                tv_igst.setVisibility(View.VISIBLE);
            }
            ((FontTextView) row.findViewById(R.id.tv_amount)).setText(labelText.getLabel("#TotalAmount#") + " : " + cur + pack.getAmount());
            FontTextView tv_originalamount = (FontTextView) row.findViewById(R.id.tv_originalamount);
            // A discounted package also shows its undiscounted amount, struck through.
            if (pack.getDiscountPercent().equals("") || pack.getDiscountPercent().equals("0")) {
                tv_originalamount.setVisibility(View.GONE);
            } else {
                tv_originalamount.setText(cur + pack.getOriginalAmount());
                tv_originalamount.setPaintFlags(tv_originalamount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_originalamount.setVisibility(View.VISIBLE);
            }
            return row;
        }
    }

    /**
     * Posts "getmembershippackages" and fills arrPackages from data.dtData. A row missing a key is
     * skipped.
     */
    public class GETPackages extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String CountryId = myBusinesses != null ? myBusinesses.getCountryId() : "";
            String urlParameters = "Action=getmembershippackages&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id
                    + "&BusinessId=" + BusinessId + "&BusinessCategoryId=" + BusinessCategoryId + "&CountryId=" + CountryId;
            System.out.println("getmembershippackages urlParameters = " + urlParameters);
            String jsonString = ServerCall.postForm(urlParameters);
            System.out.println("getmembershippackages Response == " + jsonString);
            try {
                if (jsonString != null) {
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.cancel();
            if (getStatus.equals("true")) {
                arrPackages.clear();
                selectedPosition = -1;
                try {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("dtData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject j = jsonArray.getJSONObject(i);
                            arrPackages.add(new PackageForSubscription(j.getString("MembershipPackageId"), j.getString("Title"),
                                    j.getString("Description"), j.getString("ValidityInMonths"), j.getString("Amount"),
                                    j.getString("CountryId"), j.getString("IsPromotional"), j.getString("Currency"),
                                    j.getString("IsActive"), j.getString("BaseAmount"), j.getString("GSTPercent"),
                                    j.getString("GSTAmount"), j.getString("CGSTPercent"), j.getString("CGSTAmount"),
                                    j.getString("SGSTPercent"), j.getString("SGSTAmount"), j.getString("IGSTPercent"),
                                    j.getString("IGSTAmount"), j.getString("OriginalAmount"), j.getString("DiscountPercent")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A single package is chosen for the user.
                if (arrPackages.size() == 1) {
                    selectedPosition = 0;
                }
                resetPromoCode();
                adapterPackages.notifyDataSetChanged();
                txt_noresult.setVisibility(arrPackages.size() == 0 ? View.VISIBLE : View.GONE);
                list_packages.setVisibility(arrPackages.size() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Posts "checkpromocode" for the chosen package. On "true" the code's id and the amount it
     * gives are kept for Proceed; otherwise the code is refused.
     */
    public class CheckPromoCode extends AsyncTask<Void, Void, Void> {
        String getStatus = "", PackageId, PromoCode, promoId = "", amount = "";

        public CheckPromoCode(String PackageId, String PromoCode) {
            this.PackageId = PackageId;
            this.PromoCode = PromoCode;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String urlParameters = "Action=checkpromocode&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id
                        + "&BusinessId=" + BusinessId + "&PackageId=" + PackageId + "&PromoCode=" + URLEncoder.encode(PromoCode, "UTF-8");
                System.out.println("checkpromocode urlParameters = " + urlParameters);
                String jsonString = ServerCall.postForm(urlParameters);
                System.out.println("checkpromocode Response == " + jsonString);
                if (jsonString != null) {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                    if (getStatus.equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        promoId = data.getString("PromoCodeId");
                        amount = data.getString("Amount");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                getStatus = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.cancel();
            // The answer counts only for the package it was asked for.
            if (selectedPosition < 0 || !arrPackages.get(selectedPosition).getMembershipPackageId().equals(PackageId)) {
                return;
            }
            if (getStatus.equals("true")) {
                appliedPromoCode = PromoCode;
                PromoCodeId = promoId;
                finalAmount = amount;
                showPayable();
                Toast.makeText(ActivityPackages.this, labelText.getLabel("#PromoCodeApplied#"), Toast.LENGTH_SHORT).show();
            } else {
                resetPromoCode();
                Toast.makeText(ActivityPackages.this, labelText.getLabel("#InvalidPromoCode#"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
