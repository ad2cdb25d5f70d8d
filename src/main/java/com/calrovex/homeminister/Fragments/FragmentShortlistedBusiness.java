/*
 * Fetches the shortlist from the server and keeps one shared list, arrBusiness, in step with it.
 * onCreateView wires the views and starts GETShortlistedBusiness. That task and
 * RemoveFromShortlist post forms through ServerCall off the main thread, then rewrite arrBusiness
 * on the main thread and call showList. The adapter holds the same ArrayList reference, so
 * changing the list and calling notifyDataSetChanged is all a refresh needs. parseBusiness maps
 * each JSON row onto MyBusinesses by position in BUSINESS_KEYS, and the static flag lets another
 * screen ask onResume for a reload.
 */
package com.calrovex.homeminister.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.calrovex.homeminister.ActivityBusinessName;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.ServerCall;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the businesses the current user has shortlisted ("shortlistedbusinesses"). A row opens
 * ActivityBusinessName; the heart removes the business from the shortlist. The list reloads on
 * resume when ActivityBusinessName reports a shortlist change. Back returns to the home fragment.
 */
public class FragmentShortlistedBusiness extends Fragment {
    /**
     * Set by ActivityBusinessName when the shortlist changed while it was open from this list;
     * onResume reloads once and resets it.
     */
    public static boolean changesInshortlisOrcall = false;

    /**
     * Business-row keys in the order of the MyBusinesses constructor. A key the row lacks reads as "".
     */
    static final String[] BUSINESS_KEYS = {"ProfileId", "Name", "MobileNo", "ProfileImage",
            "AreaId", "AreaName", "BusinessAddress", "BusinessId", "BusinessName", "BusinessStatus", "BusinessTypeId",
            "CityId", "CityName", "ContactNo1", "ContactNo2", "CountryId", "CountryName", "CreatedBy", "CreatedByName",
            "CreatedDate", "DefaultImageId", "Email", "landmark", "Latitude", "Longitude", "MobileMidImageName",
            "OriginalImageName", "Owner", "PhotoCount", "Pincode", "StateId", "StateName", "ThumbImageName",
            "UpdatedBy", "UpdatedByName", "WebMidImageName", "Website", "BusinessImages", "BusinessTags", "isPaid",
            "SubscriptionEndDate", "isFreeMember", "AvgRating", "RatingCount", "TotalRates", "BusinessSerialNumber",
            "ThumbUpCount", "ThumbDownCount", "isAdmin", "isOwner", "PaymentOption", "BusinessCategoryId", "OtherLink1",
            "OtherLink2", "BusinessCategoryName", "GSTNO", "DistrictCountyId", "DistrictCountyName", "SubDistrictCountyId",
            "SubDistrictCountyName", "ProductCount", "VisitCount", "isShortlisted", "RequestACallId"};

    /**
     * Built once in onCreateView and not cancelable, so the user cannot dismiss it. Only
     * GETShortlistedBusiness shows it, and its onPostExecute cancels it whatever the outcome.
     */
    ProgressDialog progressDialog;
    NetworkManager network;
    View view;
    ListView listbusiness;
    /**
     * This one list instance is used by the adapter, both tasks and the click listener. It is
     * cleared, refilled and trimmed but never reassigned, because the adapter keeps this
     * reference.
     */
    ArrayList<MyBusinesses> arrBusiness = new ArrayList<MyBusinesses>();
    LabelText labelText;
    FontTextView txt_noresult;
    /**
     * Null until the first successful fetch; showList creates it then and reuses it afterwards.
     */
    AdapterShortlistedBusiness adapterShortlistedBusiness;

    public FragmentShortlistedBusiness() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shortlisted_business, container, false);
        labelText = new LabelText(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#ShortlistedBusiness#"));
        listbusiness = (ListView) view.findViewById(R.id.listbusiness);
        txt_noresult = (FontTextView) view.findViewById(R.id.txt_noresult);
        txt_noresult.setText(labelText.getLabel("#NoResultFound#"));
        network = new NetworkManager(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);
        // A fresh screen loads anyway, so a pending flag is spent here.
        changesInshortlisOrcall = false;

        // Without a connection nothing is fetched and showList is not called, so the list and the
        // no-result text keep the visibility the layout gives them.
        if (network.isConnectedToInternet()) {
            new GETShortlistedBusiness().execute();
        } else {
            Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
        }

        listbusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityBusinessName.class);
                // The position indexes arrBusiness directly, which matches the rows on screen
                // because the adapter reads the same list.
                intent.putExtra("myBusiness", arrBusiness.get(position));
                intent.putExtra("from_shortlisted_business", "true");
                startActivity(intent);
            }
        });

        // The root view must hold focus, or the key listener never receives Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back arrives as a down event and then an up event. The down is consumed with
                    // no action so nothing else handles it, and the swap happens once, on the up.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Replaces this fragment in container_body rather than popping a back stack,
                    // so Back from here lands on the home fragment.
                    ft.replace(R.id.container_body, new Fragment_Home_Minister_Home());
                    ft.commit();
                    return true;
                }
                // Other keys fall through to normal handling.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("FragmentShortlistedBusiness onResume changesInshortlisOrcall = " + changesInshortlisOrcall);
        // onCreateView has already cleared the flag, so the onResume that follows a fresh view
        // does not fetch a second time. Only a return from a screen that set the flag triggers a
        // reload.
        if (changesInshortlisOrcall) {
            // Cleared before the fetch so a later resume does not reload again, even when this
            // fetch fails or there is no connection.
            changesInshortlisOrcall = false;
            if (network.isConnectedToInternet()) {
                new GETShortlistedBusiness().execute();
            } else {
                Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the list, or the no-result text when it is empty.
     */
    void showList() {
        // The first call binds the adapter to the ListView. Later calls only notify, since the
        // adapter already reads arrBusiness by reference.
        if (adapterShortlistedBusiness == null) {
            adapterShortlistedBusiness = new AdapterShortlistedBusiness(arrBusiness, getActivity());
            listbusiness.setAdapter(adapterShortlistedBusiness);
        } else {
            adapterShortlistedBusiness.notifyDataSetChanged();
        }
        // Visibility is recomputed after every fetch or removal, so removing the last row swaps in
        // the no-result text.
        if (arrBusiness.size() == 0) {
            listbusiness.setVisibility(View.GONE);
            txt_noresult.setVisibility(View.VISIBLE);
        } else {
            txt_noresult.setVisibility(View.GONE);
            listbusiness.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wraps the fragment's own arrBusiness list.
     */
    class AdapterShortlistedBusiness extends BaseAdapter {
        ArrayList<MyBusinesses> arrBusiness;
        LayoutInflater inflater;
        Context context;

        public AdapterShortlistedBusiness(ArrayList<MyBusinesses> arrBusiness, Context context) {
            this.arrBusiness = arrBusiness;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return arrBusiness.size();
        }

        @Override
        public Object getItem(int position) {
            return arrBusiness.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they shift when a row is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = inflater.inflate(R.layout.item_shortlisted_business, parent, false);
            FontTextView tv_businesname = (FontTextView) row.findViewById(R.id.tv_businesname);
            FontTextView tvlistingid = (FontTextView) row.findViewById(R.id.tvlistingid);
            FontTextView tv_address = (FontTextView) row.findViewById(R.id.tv_address);
            FontTextView tv_contactno = (FontTextView) row.findViewById(R.id.tv_contactno);
            ImageView ImgView_BusinessImg = (ImageView) row.findViewById(R.id.ImgView_BusinessImg);
            ImageView iv_shortlist = (ImageView) row.findViewById(R.id.iv_shortlist);
            // Captured as final so the heart's listener removes this exact object, not whatever
            // sits at this position when the server replies.
            final MyBusinesses business = arrBusiness.get(position);

            tv_businesname.setText(business.getBusinessName());
            tvlistingid.setText(labelText.getLabel("#ListingId#") + " : " + business.getBusinessSerialNumber());

            // Same address form as the business page: each non-empty part brings its separator.
            String address = "";
            if (!business.getBusinessAddress().equals("")) address += business.getBusinessAddress() + " ";
            if (!business.getAreaName().equals("")) address += business.getAreaName() + " ";
            if (!business.getCityName().equals("")) address += business.getCityName() + ", ";
            if (!business.getStateName().equals("")) address += business.getStateName() + ", ";
            if (!business.getCountryName().equals("")) address += business.getCountryName() + " ";
            if (!business.getPincode().equals("")) address += "- " + business.getPincode();
            // Example: address "12 Main St", city "Pune", country "India" and the rest empty build
            // "12 Main St Pune, India ", which trims to "12 Main St Pune, India". With only city
            // "Pune" and state "MH" the string is "Pune, MH, ", which trims to "Pune, MH," and
            // then loses the final comma.
            address = address.trim();
            if (address.endsWith(",")) address = address.substring(0, address.length() - 1);
            tv_address.setText(address);

            // A second number is joined with a slash, e.g. "111 / 222". Otherwise only the first
            // is shown, even when it is empty.
            if (!business.getContactNo2().equalsIgnoreCase("")) {
                tv_contactno.setText(business.getContactNo1() + " / " + business.getContactNo2());
            } else {
                tv_contactno.setText(business.getContactNo1());
            }

            if (!business.getThumbImageName().equalsIgnoreCase("")) {
                // The thumbnail sits in a Business_Images folder named by the business id under
                // Constant.ProfileImage, e.g. Business_Images/42/thumb.jpg.
                String FinalImagePath = Constant.ProfileImage + "Business_Images/" + business.getBusinessId() + "/" + business.getThumbImageName();
                System.out.println("FinalImagePath-->" + FinalImagePath);
                // Picasso loads asynchronously, so the catch only covers errors thrown while
                // building the request, not failed downloads.
                try {
                    Picasso.with(context).load(FinalImagePath).fit().centerCrop().into(ImgView_BusinessImg);
                } catch (Exception w) {
                    w.printStackTrace();
                }
            } else {
                ImgView_BusinessImg.setImageResource(R.drawable.default_biz);
            }

            // Every row in this list is shortlisted, so the heart is drawn filled without reading
            // isShortlisted.
            iv_shortlist.setImageResource(R.drawable.heart_filled);
            iv_shortlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (network.isConnectedToInternet()) {
                        // No progress dialog is shown for removal; the row disappears only after
                        // the server confirms.
                        new RemoveFromShortlist(business).execute();
                    } else {
                        Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
                    }
                }
            });
            return row;
        }
    }

    /**
     * Posts "shortlistedbusinesses" and replaces arrBusiness with the returned business rows.
     */
    public class GETShortlistedBusiness extends AsyncTask<Void, Void, Void> {
        /**
         * Stays "" when the response is null or not valid JSON, and then onPostExecute only closes
         * the dialog.
         */
        String getStatus = "";
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String urlParameters = "Action=shortlistedbusinesses&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id;
            System.out.println("shortlistedbusinesses urlParameters = " + urlParameters);
            String jsonString = ServerCall.postForm(urlParameters);
            System.out.println("shortlistedbusinesses Response == " + jsonString);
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
            // isAdded skips all view and list work if the fragment was detached while the request
            // ran. The dialog is cancelled in either case.
            if (getStatus.equals("true") && isAdded()) {
                // A status other than "true" leaves the previous list untouched. Once cleared, a
                // JSON error midway keeps just the rows read so far, and showList still runs with
                // them.
                arrBusiness.clear();
                try {
                    // Rows come from data.dtData. If either key is missing this throws and the
                    // list stays empty.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("dtData");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrBusiness.add(parseBusiness(jsonArray.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showList();
            }
        }
    }

    /**
     * Builds a MyBusinesses from one business row; missing keys become "".
     */
    static MyBusinesses parseBusiness(JSONObject jObj) throws JSONException {
        // Values are gathered in BUSINESS_KEYS order, so v[k] holds the field named
        // BUSINESS_KEYS[k]; e.g. v[7] is BusinessId and v[45] is BusinessSerialNumber.
        String[] v = new String[BUSINESS_KEYS.length];
        for (int k = 0; k < BUSINESS_KEYS.length; k++) {
            // getString also returns numbers and booleans as their text, so every field arrives as
            // a String. Keys match case-sensitively, as with "landmark".
            v[k] = jObj.has(BUSINESS_KEYS[k]) ? jObj.getString(BUSINESS_KEYS[k]) : "";
        }
        // The 64 indexes must line up with both the key array and the constructor's parameter
        // order. A key added to BUSINESS_KEYS is ignored unless a matching argument is added here,
        // and removing any key makes v[63] throw ArrayIndexOutOfBoundsException.
        return new MyBusinesses(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
                v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26],
                v[27], v[28], v[29], v[30], v[31], v[32], v[33], v[34], v[35], v[36], v[37], v[38], v[39], v[40],
                v[41], v[42], v[43], v[44], v[45], v[46], v[47], v[48], v[49], v[50], v[51], v[52], v[53], v[54],
                v[55], v[56], v[57], v[58], v[59], v[60], v[61], v[62], v[63]);
    }

    /**
     * Posts "removefromshortlistbusiness" and drops the row when the answer is "true".
     */
    public class RemoveFromShortlist extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        /**
         * The row's own object, used both for the BusinessId that is sent and for removing the row
         * afterwards.
         */
        MyBusinesses business;

        public RemoveFromShortlist(MyBusinesses business) {
            this.business = business;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String urlParameters = "Action=removefromshortlistbusiness&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessId=" + business.getBusinessId();
            System.out.println("removefromshortlistbusiness urlParameters = " + urlParameters);
            String jsonString = ServerCall.postForm(urlParameters);
            System.out.println("remove from shortlist==>" + jsonString);
            try {
                if (jsonString != null) {
                    getStatus = new JSONObject(jsonString).getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed or refused removal shows nothing, and the heart stays filled.
            // remove(Object) drops the first element equal to business, and showList refreshes the
            // rows and the empty state.
            if (getStatus.equals("true") && isAdded()) {
                arrBusiness.remove(business);
                showList();
                Toast.makeText(getActivity(), labelText.getLabel("#RemovedFromShortlist#"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
