/*
 * Binds a list of ContactInformation records to list rows, one row per record. getView inflates
 * layout_information_view and gathers its five text views into a Holder. It then fills them from
 * the record at that position: name, mobile number, taluka, a visit count and a formatted
 * last-visit date. getCount follows the list's size, and the constructor's list is read directly
 * on every bind.
 */
package com.calrovex.homeminister.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrovex.homeminister.R;
import com.calrovex.homeminister.configclassess.ContactInformation;
import com.calrovex.homeminister.configclassess.FormatingDate;

import java.util.ArrayList;

public class ContactInformationAdapter extends BaseAdapter {

    ArrayList<ContactInformation> contactInformationArrayList;
    Context context;
    LayoutInflater layoutInflater;

    public ContactInformationAdapter(Context context, ArrayList<ContactInformation> contactInformationArrayList1) {
        this.context = context;
        this.contactInformationArrayList = contactInformationArrayList1;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the row's text views for one getView call only; it is never set as the row's tag, so
     * every call looks the views up again.
     */
    public class Holder {

        TextView txt_ContactName;
        TextView txt_ContactNumber;
        TextView txt_ContactAddress;
        TextView txt_VisitedAt;
        TextView txt_VisitedCount;
    }

    @Override
    public int getCount() {
        return contactInformationArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record, so getItem hands callers an Integer
        // index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = new Holder();
        // A new row is inflated on every call and the passed convertView is overwritten. With a
        // null parent, layout params on the XML root are not applied.
        convertView = layoutInflater.inflate(
                R.layout.layout_information_view, null);

        holder.txt_ContactName = (TextView) convertView
                .findViewById(R.id.txt_ContactName);

        holder.txt_ContactAddress = (TextView) convertView
                .findViewById(R.id.txt_ContactAddress);

        holder.txt_ContactNumber = (TextView) convertView
                .findViewById(R.id.txt_ContactNumber);

        holder.txt_VisitedAt = (TextView) convertView
                .findViewById(R.id.txt_VisitedAt);

        holder.txt_VisitedCount = (TextView) convertView
                .findViewById(R.id.txt_VisitedCount);


        holder.txt_ContactName.setText(contactInformationArrayList.get(position).getName());
        holder.txt_ContactNumber.setText(contactInformationArrayList.get(position).getMobileNumber());
        holder.txt_ContactAddress.setText(contactInformationArrayList.get(position).getTaluka());

        // The count is stored as a string; an empty or non-numeric value makes parseInt throw
        // NumberFormatException, and the row cannot be built.
        int VisitedTimes = Integer.parseInt(contactInformationArrayList.get(position).getVisitedTimes());

        // The badge shows only for more than one visit: "3" shows "3", while "1" or "0" hides it.
        // The text is still set in the hidden case.
        if (VisitedTimes > 1) {
            holder.txt_VisitedCount.setVisibility(View.VISIBLE);
            holder.txt_VisitedCount.setText(VisitedTimes + "");
        } else {
            holder.txt_VisitedCount.setVisibility(View.GONE);
            holder.txt_VisitedCount.setText(VisitedTimes + "");
        }

        holder.txt_VisitedAt.setText("Last Visited on: " + new FormatingDate().UTCformat(contactInformationArrayList.get(position).getVisitDate()));

        return convertView;
    }

}
