/*
 * Lists the call-back requests returned by the server and lets the user mark a pending one as
 * done. When the view is created, GETMyBusiness posts a requestcalllist action, appends one
 * CallbackRequest per entry of dtData.dtRequestList to the shared arrBusiness list and binds it to
 * the adapter. A pending row's action opens a confirmation dialog that runs Markascalldone. On a
 * "true" status, Markascalldone clears the list and runs GETMyBusiness again, using positon_ to
 * scroll back to the tapped row. InsertRequestCall posts an insertrequestacall action for one
 * business id, and the back key swaps in the home fragment.
 */
package com.calrovex.homeminister.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrovex.homeminister.R;
import com.calrovex.homeminister.SearchOnMap;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.CallbackRequest;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.NetworkManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRequestCalls extends Fragment {
    /**
     * Created in onCreateView; GETMyBusiness shows it before the request and cancels it when the
     * request ends.
     */
    ProgressDialog progressDialog;
    NetworkManager network;
    View view;
    /**
     * Holds only the most recently built row while GETMyBusiness parses the response.
     */
    CallbackRequest myBusinesses;
    ListView listbusiness;
    /**
     * The one list behind the list view: the adapter keeps this same reference, GETMyBusiness
     * appends to it and Markascalldone clears it.
     */
    ArrayList<CallbackRequest> arrBusiness = new ArrayList<CallbackRequest>();
    LabelText labelText;
    FontTextView txt_noresult;
    AdapterBusinessList_FragmentSearchBusiness adapterBusinessList;
    /**
     * Index of the row last marked as done. It starts at 0, so the first load shows the top of the
     * list, and the Markascalldone constructor sets it so that the reload scrolls back to that
     * row.
     */
    int positon_ = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shortlisted_business, container, false);
        labelText = new LabelText(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#RequestACall#"));
        listbusiness = (ListView) view.findViewById(R.id.listbusiness);
        txt_noresult = (FontTextView) view.findViewById(R.id.txt_noresult);
        network = new NetworkManager(getActivity());
        progressDialog = new ProgressDialog(getActivity());

        // When offline nothing is fetched, and the list and the no-result text stay as the layout
        // defines them.
        if (network.isConnectedToInternet()) {
            new GETMyBusiness().execute();
        }

        // The root view has to be focusable and hold focus, or the key listener below never
        // receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The ACTION_DOWN event is consumed without acting, so one press triggers a
                    // single fragment replacement, on ACTION_UP.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    // Navigation replaces the content container with the home fragment directly
                    // rather than popping a back stack.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment fragment = new Fragment_Home_Minister_Home();
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Renders one CallbackRequest per row: name, date, contact, business name, photo and either a
     * mark-as-done action or who completed the call and when.
     */
    class AdapterBusinessList_FragmentSearchBusiness extends BaseAdapter {
        ArrayList<CallbackRequest> arrBusiness = new ArrayList<>();
        LayoutInflater inflater;
        Context context;
        ImageLoader imageLoader;

        public AdapterBusinessList_FragmentSearchBusiness(ArrayList<CallbackRequest> arrBusiness, Context context) {
            // Keeps the caller's list reference rather than a copy, so clearing the fragment's
            // list empties the adapter too.
            this.arrBusiness = arrBusiness;
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        @Override
        public int getCount() {
            return arrBusiness.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the CallbackRequest at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView, so the Holder only groups
            // view references for this call.
            Holder holder = new Holder();
            View view = inflater.inflate(R.layout.item_requestcall, parent, false);
            holder.tv_businesName = (FontTextView) view.findViewById(R.id.tv_businesname);
            holder.txt_contactname = (FontTextView) view.findViewById(R.id.txt_contactname);
            holder.tv_contactno = (FontTextView) view.findViewById(R.id.tv_contactno);
            holder.ImgView_BusinessImg = (ImageView) view.findViewById(R.id.ImgView_BusinessImg);
            holder.tv_date = (FontTextView) view.findViewById(R.id.tv_date);
            holder.txt_contatactno = (FontTextView) view.findViewById(R.id.txt_contatactno);
            holder.txt_action = (FontTextView) view.findViewById(R.id.txt_action);
            holder.txt_actiondone = (FontTextView) view.findViewById(R.id.txt_actiondone);
            holder.ll_calldone = (LinearLayout) view.findViewById(R.id.ll_calldone);
            System.out.println("request call id = " + arrBusiness.get(position).getRequestACallId());

            // An empty mobile number falls back to the email address. For example, MobileNo ""
            // with eMailAddress "a@b" shows "a@b".
            if (arrBusiness.get(position).getMobileNo().equalsIgnoreCase("")) {
                holder.txt_contatactno.setText(arrBusiness.get(position).geteMailAddress());
            } else {
                holder.txt_contatactno.setText(arrBusiness.get(position).getMobileNo());
            }
            // Only the string "false" in any letter case counts as pending. Any other value,
            // including "" or "true", shows the done layout.
            if (arrBusiness.get(position).getCallBackDone().equalsIgnoreCase("false")) {
                holder.txt_action.setText(labelText.getLabel("#MarkAsCallDone#"));
                holder.txt_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                        builderSingle.setTitle(labelText.getLabel("#AreYouSureToMarkAsCallDone#"));

                        builderSingle.setPositiveButton(labelText.getLabel("#Yes#"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (network.isConnectedToInternet()) {
                                            System.out.println("getRequestACallId== " + arrBusiness.get(position).getRequestACallId());
                                            // The position captured when the row was drawn is
                                            // passed along, so the reload after success scrolls
                                            // back to this row.
                                            new Markascalldone(arrBusiness.get(position).getRequestACallId(), position).execute();
                                        }

                                    }
                                });
                        builderSingle.setNegativeButton(labelText.getLabel("#No#"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builderSingle.create();
                        alertDialog.show();
                    }
                });
                holder.txt_action.setVisibility(View.VISIBLE);
                holder.ll_calldone.setVisibility(View.GONE);
            } else {
                // get_formatted_date returns "" when CallBackOn does not match its pattern, so the
                // line then reads "name ()".
                holder.txt_actiondone.setText(arrBusiness.get(position).getCallByProfile() + " (" + get_formatted_date(arrBusiness.get(position).getCallBackOn()) + ")");
                holder.txt_action.setVisibility(View.GONE);
                holder.ll_calldone.setVisibility(View.VISIBLE);
            }

            holder.tv_businesName.setText(arrBusiness.get(position).getFirstName() + " " + arrBusiness.get(position).getLastName());
            // get_formatted_date handles only ParseException, so any other exception from the date
            // conversion is caught here and the date is left blank.
            try {
                holder.tv_date.setText(get_formatted_date(arrBusiness.get(position).getAddedOn()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The label and the business name are each wrapped in a font tag, joined with a space
            // and turned into styled text by Html.fromHtml.
            String caption = getColoredSpanned(labelText.getLabel("#BusinessName#") + " : ", "#939597");
            String businessName = getColoredSpanned(arrBusiness.get(position).getBusinessName(), "#000000#");
            holder.txt_contactname.setText(Html.fromHtml(caption + " " + businessName));

            // The URL is Constant.ProfileImage + "Profile_Images/" + file name + "?" +
            // modification time with spaces replaced by %20. For example, file p.jpg with time "a
            // b" gives ...Profile_Images/p.jpg?a%20b, so a changed time yields a different URL.
            if (arrBusiness.get(position).getProfileImage() != null && !arrBusiness.get(position).getProfileImage().equalsIgnoreCase("")) {
                String getprofileurl = arrBusiness.get(position).getProfileImageModifiedOn().replace(" ", "%20");
                String FinalImagePath = Constant.ProfileImage + "Profile_Images/" +
                        arrBusiness.get(position).getProfileImage() + "?" +
                        getprofileurl;
                System.out.println("FinalImagePath-->" + FinalImagePath);
                try {
                    Picasso.with(getActivity()).load(FinalImagePath).fit().centerCrop()
                            .into(holder.ImgView_BusinessImg);
                } catch (Exception w) {
                    w.printStackTrace();
                }
            } else {
                // Rows without an image name get the bundled default profile picture.
                holder.ImgView_BusinessImg.setImageResource(R.drawable.default_white_profile);
            }
            return view;
        }

        class Holder {
            FontTextView tv_businesName;
            ImageView ImgView_BusinessImg;
            FontTextView tv_date;
            FontTextView tv_contactno;
            FontTextView txt_contactname;
            FontTextView txt_contatactno;
            FontTextView txt_action;
            FontTextView txt_actiondone;
            LinearLayout ll_calldone;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss.SSS" as UTC and formats it as "dd MMM yyyy" in the device's
     * default time zone. A value at 23:30 UTC can therefore show the next day on a device ahead of
     * UTC. An input without the milliseconds part fails to parse and gives "".
     */
    public String get_formatted_date(String date_str) {
        String date = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dt = sdf.parse(date_str);
            SimpleDateFormat sdf_ = new SimpleDateFormat("dd MMM yyyy");
            date = sdf_.format(dt);

        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println("Date exception " + e.toString());
        }

        return date;
    }

    /**
     * Fetches the request list, turns each JSON entry into a CallbackRequest appended to
     * arrBusiness, then binds the adapter and picks between the list and the no-result text.
     */
    public class GETMyBusiness extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as "", so a failed or non-200 request leaves it unequal to "true" and
         * onPostExecute skips parsing.
         */
        String getStatus = "";
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;

        /**
         * These per-row values live on the task and are reassigned for each entry, not reset. A
         * row missing profileImageModifiedOn or CallBackOn, or one whose parsing stops at a
         * missing key, keeps the values from the row before.
         */
        String RequestACallId = "";
        String BusinessId = "";
        String BusinessName = "";
        String RequestByProfileId = "";
        String AddedOn = "";
        String AddedIp = "";
        String CallBackDone = "";
        String FirstName = "";
        String LastName = "";
        String MobileNo = "";
        String isMobileVerified = "";
        String eMailAddress = "";
        String isEMailVerified = "";
        String profileImage = "";
        String profileImageModifiedOn = "";
        String CallByProfile = "";
        String CallBackOn = "";

        @Override
        protected void onPreExecute() {
            // Shown here and cancelled at the end of onPostExecute whatever the outcome, so the
            // dialog does not stay on screen after a failure.
            progressDialog.show();
            System.out.println("!address! 3 = " + SearchOnMap.latitude);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url = Constant.newUrl;
            // A form-encoded POST body built by plain concatenation; the values are not
            // URL-encoded.
            String urlParameters = "Action=requestcalllist&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id;
            System.out.println("requestcalllist urlParameters = " + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                // On any other response code, jsonObject stays null and getStatus stays "".
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Get the input stream.
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // Read response until the end.
                    try {
                        // readLine drops line breaks, which the JSON parser does not need.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    // Get JSON Code.
                    String jsonString = stringBuilder.toString();
                    System.out.println("requestcalllist Response == " + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");

                }
                httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only the exact status "true" leads to parsing; anything else just closes the
            // progress dialog.
            if (getStatus != null && getStatus.equals("true")) {

                try {
                    if (getStatus.equals("true")) {

                        // Expects a body of the form
                        // {"status":"true","dtData":{"dtRequestList":[...]}}. A missing key throws
                        // a JSONException, caught below, and no rows are added.
                        data = jsonObject.getJSONObject("dtData");
                        jsonArray = data.getJSONArray("dtRequestList");

                        System.out.println("jsonArray length= " + jsonArray.length());


                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {
                                // Each element is serialised and parsed again as its own
                                // JSONObject.
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                BusinessId = jObj.getString("BusinessId");
                                BusinessName = jObj.getString("BusinessName");
                                RequestByProfileId = jObj.getString("RequestByProfileId");
                                AddedOn = jObj.getString("AddedOn");
                                AddedIp = jObj.getString("AddedIp");
                                CallBackDone = jObj.getString("CallBackDone");
                                FirstName = jObj.getString("FirstName");
                                LastName = jObj.getString("LastName");
                                MobileNo = jObj.getString("MobileNo");
                                isMobileVerified = jObj.getString("isMobileVerified");
                                eMailAddress = jObj.getString("eMailAddress");
                                isEMailVerified = jObj.getString("isEMailVerified");
                                profileImage = jObj.getString("profileImage");
                                // profileImageModifiedOn and CallBackOn are optional, and when
                                // absent the previous row's value stays in the field.
                                if (jObj.has("profileImageModifiedOn")) {
                                    profileImageModifiedOn = jObj.getString("profileImageModifiedOn");
                                }
                                CallByProfile = jObj.getString("CallByProfile");
                                RequestACallId = jObj.getString("RequestACallId");
                                if (jObj.has("CallBackOn")) {
                                    CallBackOn = jObj.getString("CallBackOn");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // The object is built even after a JSONException in this row, from
                            // whatever the fields hold at that point.
                            myBusinesses = new CallbackRequest(RequestACallId, BusinessId, BusinessName, RequestByProfileId,
                                    AddedOn, AddedIp, CallBackDone, FirstName, LastName, MobileNo, isMobileVerified, eMailAddress
                                    , isEMailVerified, profileImage, profileImageModifiedOn, CallByProfile, CallBackOn);

                            // Rows are appended, not replaced, so Markascalldone clears the list
                            // before it starts a reload.
                            arrBusiness.add(myBusinesses);
                        }
                        // The task can finish after the fragment is detached, when getActivity and
                        // getFragmentManager are no longer usable, so binding happens only while
                        // it is attached.
                        if (isAdded()) {
                            getFragmentManager().beginTransaction();
                            // A new adapter is built on each load, always over the same shared
                            // list.
                            adapterBusinessList = new AdapterBusinessList_FragmentSearchBusiness(arrBusiness, getActivity());
                            // The text is set on every load but shown only when no rows came back.
                            txt_noresult.setText(labelText.getLabel("#NoResultFound#"));

                            listbusiness.setAdapter(adapterBusinessList);
                            if (arrBusiness.size() == 0) {
                                listbusiness.setVisibility(View.GONE);
                                txt_noresult.setVisibility(View.VISIBLE);
                            } else {
                                txt_noresult.setVisibility(View.GONE);
                                listbusiness.setVisibility(View.VISIBLE);
                                // Scrolls to the row last marked as done, or to the top on the
                                // first load when positon_ is 0.
                                listbusiness.setSelection(positon_);
                                adapterBusinessList.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            progressDialog.cancel();
        }
    }

    /**
     * Sends one markascalldone request for a RequestACallId. On a "true" status it clears the list
     * and reloads it so the row shows its done state.
     */
    public class Markascalldone extends AsyncTask<Void, Void, Void> {
        String getStatus;
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;
        String RequestACallId;

        public Markascalldone(String requestACallId, int position) {
            this.RequestACallId = requestACallId;
            // Stores the tapped row in the fragment-level field so the next GETMyBusiness reload
            // can scroll back to it.
            positon_=position;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... strings) {

            String url = Constant.newUrl;
            // Same endpoint and body layout as the list request, with the request id appended as
            // RequestACallId.
            String urlParameters = "Action=markascalldone&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&RequestACallId=" + RequestACallId;
            System.out.println("Get city  URL-->" + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Get the input stream.
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // Read response until the end.
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    // Get JSON Code.
                    String jsonString = stringBuilder.toString();
                    System.out.println("remove from shortlist==>" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
                httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A null status means the request failed or did not return 200. The list is then left
            // as it was and nothing is shown to the user.
            if (getStatus != null) {
                if (isAdded()) {
                    if (getStatus.equals("true")) {

                        // The list is cleared and the adapter notified before the reload, because
                        // GETMyBusiness appends. The adapter exists here because this task is
                        // started only from one of its rows.
                        arrBusiness.clear();
                        adapterBusinessList.notifyDataSetChanged();
                        // If the connection drops between these steps, the list stays empty until
                        // the data is loaded again.
                        if (network.isConnectedToInternet()) {
                            new GETMyBusiness().execute();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts insertrequestacall with one BusinessId. Its success branch is empty, so the outcome
     * does not change this screen.
     */
    public class InsertRequestCall extends AsyncTask<Void, Void, Void> {
        String getStatus;
        JSONArray jsonArray;
        JSONObject jsonObject;
        String businessid;

        public InsertRequestCall(String businessid) {
            this.businessid = businessid;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url = Constant.newUrl;
            String urlParameters = "Action=insertrequestacall&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessId=" + businessid;
            System.out.println("Get city  URL-->" + urlParameters);
            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Get the input stream.
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // Read response until the end.
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    // Get JSON Code.
                    String jsonString = stringBuilder.toString();
                    System.out.println("Request call response ==>" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
                httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus != null) {
                if (isAdded()) {
                    if (getStatus.equals("true")) {
                    }
                }
            }
        }
    }

    /**
     * Wraps text in an HTML font tag for Html.fromHtml. For example, ("Name : ", "#939597") gives
     * <font color=#939597>Name : </font>, with the color written unquoted.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";

        return input;
    }
}
