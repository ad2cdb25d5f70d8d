/*
 * Shows a business's member list as rows with name, phone, owner or admin role and a profile
 * picture, and runs two confirmed server actions from each row. The adapter reads the caller's
 * BusinessMembers list by position. A row's transfer-ownership link opens a confirmation dialog
 * and then starts TransferOwenership, and its delete icon does the same for DeleteAdmin. Both
 * tasks POST a form-style body to Constant.newUrl and read a "status" field from the JSON reply. A
 * delete that succeeds removes the row from the shared list, and a transfer that succeeds restarts
 * the main activity.
 */
package com.calrovex.homeminister.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.BusinessMembers;
import com.calrovex.homeminister.classes.CircularImageView;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter whose rows trigger network tasks; the context it is given must be an Activity,
 * because it shows dialogs and is cast to Activity after a transfer.
 */
public class AdapterBusinessMembers extends BaseAdapter {
    Context context;
    LabelText labelText;
    /**
     * Replaced in the constructor by the caller's list, so removals made here also change the list
     * the caller holds.
     */
    ArrayList<BusinessMembers> businessMembersArrayList = new ArrayList<>();
    ArrayList<String> memberids = new ArrayList<>();
    ArrayList<String> membername = new ArrayList<>();
    AutoCompleteTextView edtCityName;
    String selectedmeberid = "";
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * One progress dialog for the whole adapter; only DeleteAdmin shows and cancels it.
     */
    ProgressDialog progressDialog;

    /**
     * Builds the progress dialog once so that every delete reuses it; setCancelable(false) keeps
     * the user from dismissing it while a request runs.
     */
    public AdapterBusinessMembers(
            ArrayList<BusinessMembers> businessMembersArrayList,
            Context context) {
        this.businessMembersArrayList = businessMembersArrayList;
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        labelText = new LabelText(context);


    }

    @Override
    public int getCount() {
        return businessMembersArrayList.size();
    }

    /**
     * Returns the index itself, not the member; code that needs the member reads
     * businessMembersArrayList at that index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call and never reuses convertView, so the Holder only groups
     * this row's views for the listeners below.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder = new Holder();
        View rowView = inflater.inflate(R.layout.item_businessmember, parent, false);

        holder.txtView_membername = (FontTextView) rowView.findViewById(R.id.txtView_membername);
        holder.txtView_ContactNumber = (FontTextView) rowView.findViewById(R.id.txtView_ContactNumber);
        holder.txtView_OwnerAdmin = (FontTextView) rowView.findViewById(R.id.txtView_OwnerAdmin);
        holder.txtView_transferownership = (FontTextView) rowView.findViewById(R.id.txtView_transferownership);
        holder.profile_image = (CircularImageView) rowView.findViewById(R.id.profile_image);
        // The link text is set before visibility is decided; owner rows hide it again further
        // down.
        holder.txtView_transferownership.setText(labelText.getLabel("#TransferOwnership#"));
        holder.ivdelete=(ImageView)rowView.findViewById(R.id.ivdelete);

        // The current user cannot remove themselves while they are the owner
        if (Constant.profileId.equals(businessMembersArrayList.get(position).getProfileId()) &&
                businessMembersArrayList.get(position).getIsOwner().equalsIgnoreCase("true"))
        {
            // The delete icon is hidden only when both conditions hold: the row is the signed-in
            // profile (Constant.profileId) and that member is the owner; for example, the owner
            // sees no delete icon on their own row but sees one on every admin row.
            holder.ivdelete.setVisibility(View.GONE);
        }
        else
        {
            holder.ivdelete.setVisibility(View.VISIBLE);
        }
        holder.txtView_membername.setText(businessMembersArrayList.get(position).getProfileName());
        holder.txtView_ContactNumber.setText(businessMembersArrayList.get(position).getMobileNo());
        // The owner flag is compared without case, so "True" and "true" both count as owner; an
        // owner row gets the Owner label and no transfer link, which leaves transfer available
        // only on admin rows.
        if (businessMembersArrayList.get(position).getIsOwner().equalsIgnoreCase("True")) {
            holder.txtView_OwnerAdmin.setText(labelText.getLabel("#Owner#"));
            holder.txtView_transferownership.setVisibility(View.GONE);
        } else {
            holder.txtView_OwnerAdmin.setText(labelText.getLabel("#Admin#"));
            holder.txtView_transferownership.setVisibility(View.VISIBLE);
        }

        // Transfer asks for confirmation first; nothing is sent when the user picks Cancel.
        holder.txtView_transferownership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle(labelText.getLabel("#TransferOwnership#"));
                alertDialogBuilder.setMessage(labelText.getLabel("#OwnershipAlert#"));
                alertDialogBuilder.setPositiveButton(labelText.getLabel("#Ok#"),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                        // The row's business id and profile id are read when OK is tapped, and the
                        // captured position goes to the task along with them.
                        new TransferOwenership(businessMembersArrayList.get(position).getBusinessId(),businessMembersArrayList.get(position).getProfileId(),position).execute();
                    }
                });
                alertDialogBuilder.setNegativeButton(labelText.getLabel("#Cancel#"),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // An empty image name means the member has no picture, and the row keeps the placeholder.
        final String profileImgUrl = businessMembersArrayList.get(position).getProfileImage().toString();
        if (!profileImgUrl.equals("")) {
            // The placeholder is set before loading starts, so the row never shows a blank circle
            // while the image is fetched.
            holder.profile_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_profile));
            // Clears the loader's memory cache on every row bind, so each picture is fetched again
            // rather than served from memory.
            imageLoader.clearMemoryCache();
            // The image address is Constant.ProfileImage, then "Profile_Images/", then the stored
            // file name.
            imageLoader.displayImage(Constant.ProfileImage+"Profile_Images/"+profileImgUrl, holder.profile_image);
        } else {
            holder.profile_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_profile));
        }

        // Delete also asks for confirmation, and only Yes starts the request.
        holder.ivdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle(labelText.getLabel("#DeleteAdmin#"));
                alertDialogBuilder.setMessage(labelText.getLabel("#AreYouSureToRemoveAdmin#"));
                alertDialogBuilder.setPositiveButton(labelText.getLabel("#Yes#"),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                        // The member record id, business id and profile id all go to the server,
                        // and the position is kept so that the same row can be removed when the
                        // call succeeds.
                        new DeleteAdmin(businessMembersArrayList.get(position).getBusinessMemberId(),businessMembersArrayList.get(position).getBusinessId(),
                                businessMembersArrayList.get(position).getProfileId(),position).execute();
                    }
                });
                alertDialogBuilder.setNegativeButton(labelText.getLabel("#No#"),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });



        return rowView;
    }

    /**
     * Holds the views of one inflated row; it lives only for one getView call.
     */
    class Holder {
        ImageView ivdelete;
        CircularImageView profile_image;
        FontTextView txtView_membername,txtView_ContactNumber,txtView_OwnerAdmin,txtView_transferownership;
    }
    /**
     * Removes one member through the "deletemember" action, showing the shared progress dialog
     * while the request runs, and removes the row at the captured position when the server answers
     * "true".
     */
    public class DeleteAdmin extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String BusinessMemberId ="";
        String BusinessId ="";
        String ProfileId ="";
        JSONArray jsonArray;
        /**
         * Starts as an empty string so that onPostExecute can call equals on it even when no reply
         * was parsed; the empty value ends in the failure toast.
         */
        String getStatus = "";
        int position=0;

        public DeleteAdmin(String BusinessMemberId,String BusinessId,String ProfileId,int position) {
            this.position=position;
            this.BusinessMemberId=BusinessMemberId;
            this.BusinessId=BusinessId;
            this.ProfileId=ProfileId;

        }

        @Override
        protected void onPreExecute() {
            // The check avoids calling show on a dialog that is already visible, for example when
            // a second delete starts before the first has finished.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... strings) {
            // The parameters are joined by hand into one form-style string that becomes the POST
            // body.
            String urlparameter = "Action=deletemember&WSParam=" + Constant.WsParam + "&DeviceId="
                    + Constant.device_id + "&BusinessMemberId="+BusinessMemberId+"&BusinessId="+BusinessId+"&ProfileId="+ProfileId;
            System.out.println("urlParameters==   " + urlparameter);
            HttpURLConnection httpconnection = null;
            try {
                URL objecturl = new URL(Constant.newUrl);
                httpconnection = (HttpURLConnection) objecturl
                        .openConnection();
                httpconnection.setRequestMethod("POST");
                httpconnection.setDoOutput(true);
                DataOutputStream dstream = new DataOutputStream(httpconnection
                        .getOutputStream());
                dstream.writeBytes(urlparameter);
                dstream.flush();
                dstream.close();
                // The body is read only for HTTP 200; any other code leaves getStatus empty, and
                // the user then sees the failure toast.
                int responsecode = httpconnection.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpconnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Response addupdatetracker==" + jsonString);
                    // The reply must be a JSON object with a "status" string; a body that won't
                    // parse or has no such key throws JSONException, which is caught, and
                    // getStatus stays empty.
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Disconnects in every case, including after an exception, so the connection is
                // released.
                if (httpconnection != null) {
                    httpconnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                progressDialog.cancel();
                // Only the exact lowercase string "true" counts as success, unlike the owner flag,
                // which is compared without case.
                if (getStatus.equals("true")) {
                    // Removes the item from the list shared with the caller, then notifies the
                    // list view so that it redraws without that row.
                    businessMembersArrayList.remove(position);
                    notifyDataSetChanged();
                } else {
                    progressDialog.cancel();
                    Toast.makeText(context, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Any exception while updating the list or showing the toast still closes the
                // progress dialog, so the non-cancelable dialog does not stay on screen.
                e.printStackTrace();
                progressDialog.cancel();
            }

        }
    }

    /**
     * Gives ownership of the business to another member through the "transferbusinessownership"
     * action; it shows no progress dialog, and when it succeeds it restarts the main activity.
     */
    public class TransferOwenership extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        /**
         * Left null by default; it stays null when the reply is not 200 or cannot be parsed, and
         * onPostExecute checks for that case.
         */
        String getStatus;
        String Businessid="";
        String Profileid="";
        int position=0;
        public TransferOwenership(String Businessid,String Profileid,int position) {
            this.Businessid = Businessid;
            this.Profileid = Profileid;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;
            // Builds the same kind of form-style body as DeleteAdmin, but without a member record
            // id, because ownership is keyed by business and profile.
            String urlParameters = "Action=transferbusinessownership&WSParam=" + Constant.WsParam + "" +
                    "&DeviceId=" + Constant.device_id + "&BusinessId="+Businessid+"&ProfileId="+Profileid;
            System.out.println("Get Search URL-->" + urlParameters);
            HttpURLConnection httpconnection = null;
            try {
                URL objecturl = new URL(url);
                httpconnection = (HttpURLConnection) objecturl.openConnection();
                httpconnection.setRequestMethod("POST");
                httpconnection.setDoOutput(true);
                DataOutputStream dstream = new DataOutputStream(httpconnection.getOutputStream());
                dstream.writeBytes(urlParameters);
                dstream.flush();
                dstream.close();
                int responsecode = httpconnection.getResponseCode();
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpconnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Get city autocomplete==>" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpconnection != null) {
                    httpconnection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A null status means no reply was parsed; the task then shows no message at all,
            // while a non-null status other than "true" shows the failure toast.
            if (getStatus != null) {
                if (getStatus.equals("true")) {
                    Toast.makeText(context,labelText.getLabel("#OwnershipTransferredSuccessfully#"),Toast.LENGTH_SHORT).show();
                    // The extra "FromMyBusiness" = "ManageAdmins" is passed to
                    // MainActivityNavigationHomeMinister on restart.
                    Intent i = new Intent(context, MainActivityNavigationHomeMinister.class);
                    i.putExtra("FromMyBusiness", "ManageAdmins");
                    // NEW_TASK with CLEAR_TASK starts the main activity in a fresh task and
                    // removes the old screens, so the list showing the old roles is not left
                    // behind.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The current activity is finished next through a cast of context, so this
                    // adapter must have been built with an Activity.
                    context.startActivity(i);
                    ((Activity)context).finish();

                } else {
                    Toast.makeText(context, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                }
            }
            // Reset after every transfer attempt, whatever the outcome.
            selectedmeberid = "";
        }
    }

}
