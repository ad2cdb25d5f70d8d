/*
 * Fills a list with the user's businesses, one row each: name and serial number, subscription end
 * date or an expiry notice, an edit icon for owners, and payment status or a pay button. The
 * constructor fixes today's date at midnight once, and dateCompare measures each end date against
 * it by whole days. The edit icon replaces the content fragment through the shared transaction
 * `ft` and then begins a new one, so each click needs an uncommitted transaction. Tapping the name
 * opens the business screen, and the pay button opens the packages screen with the business's ids
 * and object. A paid business finally hides both payment views whatever its payment option set.
 */
package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovex.homeminister.ActivityBusinessName;
import com.calrovex.homeminister.ActivityPackages;
import com.calrovex.homeminister.Fragments.FragmentRegisterBusiness;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.MyBusinesses;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterMyBusinesses extends BaseAdapter {
    ArrayList<MyBusinesses> arrmybusiness = new ArrayList<MyBusinesses>();
    Context context;
    LayoutInflater inflater;
    FragmentTransaction ft = null;
    LabelText labelText;
    /**
     * Today at 00:00 local time, taken when the adapter is built; it stays null if the round trip
     * below fails, and then no row counts as valid.
     */
    Date Currentdate;

    public AdapterMyBusinesses(ArrayList<MyBusinesses> arrmybusiness, Context context, FragmentTransaction ft) {

        this.arrmybusiness = arrmybusiness;

        this.context = context;
        inflater = LayoutInflater.from(context);
        this.ft = ft;
        labelText = new LabelText(context);
        // Formatting to dd/MM/yyyy and parsing back drops the time of day: 15 Mar 2020 14:30
        // becomes 15 Mar 2020 00:00.
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c);
        try {
            Currentdate = df.parse(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    class Holder {
        TextView txtView_OrganizationName, txtView_OwnerName, txt_subscriptiondate, tv_payment_status, tv_pay;
        ImageView image_editbusiness;
    }

    @Override
    public int getCount() {
        return arrmybusiness.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder = new Holder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the row the parent's layout parameters
        // without adding it yet.
        View row = inflater.inflate(R.layout.item_mybusiness, parent, false);
        holder.txtView_OrganizationName = (TextView) row.findViewById(R.id.txtView_OrganizationName);
        holder.txtView_OwnerName = (TextView) row.findViewById(R.id.txtView_OwnerName);
        holder.txt_subscriptiondate = (TextView) row.findViewById(R.id.txt_subscriptiondate);
        holder.tv_payment_status = (TextView) row.findViewById(R.id.tv_payment_status);
        holder.tv_pay = (TextView) row.findViewById(R.id.tv_pay);
        holder.image_editbusiness = (ImageView) row.findViewById(R.id.image_editbusiness);
        holder.txtView_OwnerName.setText(labelText.getLabel("#SubscriptionValidTill#"));
        holder.tv_pay.setText(labelText.getLabel("#PayNow#"));


        row.setTag(holder);

        // An empty end date hides both the date and its "valid till" label.
        if (arrmybusiness.get(position).getSubscriptionEndDate().toString().equals("")) {
            holder.txt_subscriptiondate.setVisibility(View.GONE);
            holder.txtView_OwnerName.setVisibility(View.GONE);
        } else {
            // Only "valid" shows the date; "expired" and the "" returned for an unparseable date
            // both show "Subscription Expired".
            if (dateCompare(arrmybusiness.get(position).getSubscriptionEndDate()).equalsIgnoreCase("valid")) {
                holder.txt_subscriptiondate.setText(parseDateToddMMyyyy(arrmybusiness.get(position).getSubscriptionEndDate()));
                holder.txtView_OwnerName.setVisibility(View.VISIBLE);
                holder.txt_subscriptiondate.setVisibility(View.VISIBLE);
            } else {
                holder.txt_subscriptiondate.setText("Subscription Expired");
                holder.txtView_OwnerName.setVisibility(View.GONE);
                holder.txt_subscriptiondate.setVisibility(View.VISIBLE);
            }
        }

        holder.txtView_OrganizationName.setText(arrmybusiness.get(position).getBusinessName() + " - " + arrmybusiness.get(position).getBusinessSerialNumber());


        if (arrmybusiness.get(position).getIsOwner().equalsIgnoreCase("true")) {
            holder.image_editbusiness.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row layout matches for owners
            // and non-owners.
            holder.image_editbusiness.setVisibility(View.INVISIBLE);
        }


        holder.image_editbusiness.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentRegisterBusiness fragment = new FragmentRegisterBusiness();
                Bundle arguments = new Bundle();
                arguments.putSerializable("MyBusinesses", arrmybusiness.get(position));
                fragment.setArguments(arguments);
                // A FragmentTransaction can be committed once, so a new one is begun below for the
                // next click; if the context is not a FragmentActivity, `ft` keeps pointing at the
                // committed one.
                ft.replace(R.id.container_body, fragment, "NewFragmentTag");
                ft.commit();
                if (context instanceof FragmentActivity) {
                    ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                }
            }
        });

        // Codes "1", "2", "3" and "5" show a waiting-for-confirmation text and hide the pay
        // button, "4" and "" hide the text and show the pay button, and any other code leaves both
        // views as the layout set them.
        switch (arrmybusiness.get(position).getPaymentOption()) {
            case "1":
                holder.tv_payment_status.setText("Payment by Cheque / Demand Draft. Waiting for payment confirmation.");
                holder.tv_payment_status.setTextColor(ContextCompat.getColor(context, R.color.green));
                holder.tv_payment_status.setVisibility(View.VISIBLE);
                holder.tv_pay.setVisibility(View.GONE);
                break;
            case "2":
                holder.tv_payment_status.setText("Payment by Bank Deposit (Cash Deposit / NEFT / RTGS / IMPS). Waiting for payment confirmation.");
                holder.tv_payment_status.setTextColor(ContextCompat.getColor(context, R.color.green));
                holder.tv_payment_status.setVisibility(View.VISIBLE);
                holder.tv_pay.setVisibility(View.GONE);
                break;
            case "3":
                holder.tv_payment_status.setText("Payment by Paypal. Waiting for payment confirmation.");
                holder.tv_payment_status.setTextColor(ContextCompat.getColor(context, R.color.green));
                // This case does not set the status view's visibility, so it keeps the layout's
                // value.
                holder.tv_pay.setVisibility(View.GONE);
                break;
            case "4":
                holder.tv_payment_status.setText("Payment by Bank Online / Credit Card / Debit Card Waiting for payment confirmation.");
                holder.tv_payment_status.setText(labelText.getLabel("#PayNow#"));
                holder.tv_payment_status.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.tv_payment_status.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.VISIBLE);
                break;
            case "5":
                holder.tv_payment_status.setText("Payment by PayTM. Waiting for payment confirmation.");
                holder.tv_payment_status.setTextColor(ContextCompat.getColor(context, R.color.maroon));
                holder.tv_payment_status.setVisibility(View.VISIBLE);
                holder.tv_pay.setVisibility(View.GONE);
                break;
            case "":
                holder.tv_payment_status.setText(labelText.getLabel("#PayNow#"));
                holder.tv_payment_status.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.tv_payment_status.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        holder.txtView_OrganizationName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityBusinessName.class);
                // The whole business object goes into the intent, as it does in the fragment
                // arguments above.
                intent.putExtra("myBusiness", arrmybusiness.get(position));
                context.startActivity(intent);
            }
        });

        holder.tv_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityPackages.class);
                i.putExtra("BusinessId", arrmybusiness.get(position).getBusinessId());
                i.putExtra("BusinessCategoryId", arrmybusiness.get(position).getBusinessCategoryId());
                i.putExtra("BusinessName", arrmybusiness.get(position).getBusinessName());
                i.putExtra("BusinessObj", arrmybusiness.get(position));
                context.startActivity(i);
            }
        });

        // Runs after the switch so a paid flag overrides whatever the payment option showed.
        if (arrmybusiness.get(position).getIsPaid().equalsIgnoreCase("true")) {
            holder.tv_payment_status.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
        }

        return row;

    }

    /**
     * Returns only the day part, "2020-03-15 14:30:00" giving "15 Mar 2020", or null when the text
     * cannot be parsed.
     */
    public String parseDateToddMMyyyy(String time) {

        String inputPattern = "yyyy-MM-dd hh:mm:ss";
        String outputPattern = "dd MMM yyyy";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns "valid" only when the end day is strictly after today: with today 15 Mar, an end of
     * "2020-03-16 00:00:00" is valid, but "2020-03-15 23:59:59" drops to 15 Mar 00:00 and is
     * "expired".
     */
    public String dateCompare(String time) {

        String inputPattern = "yyyy-MM-dd hh:mm:ss";
        String outputPattern = "dd/MM/yyyy";

        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        Date strDate = null;
        String str = "";

        try {
            date = inputFormat.parse(time);
            // This round trip moves the end date to midnight, so it is compared with Currentdate
            // by whole days.
            String converted_date = outputFormat.format(date);
            strDate = outputFormat.parse(converted_date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparseable date leaves strDate null; treat it like a missing current date
        if (Currentdate != null && strDate != null) {
            if (strDate.after(Currentdate)) {
                str = "valid";
            } else {
                str = "expired";
            }
        }

        return str;
    }
}
