/*
 * Shows posted jobs as rows with title, company name, an edit icon and a delete icon, drawn from a
 * list the caller owns. Edit opens ActivityPostJob with the job's id, company name and title, and
 * tapping the title opens ActivityBusinessName with the whole job object. Delete asks for
 * confirmation, checks connectivity and then runs DeleteJobPost, which posts a delete action to
 * Constant.newUrl off the main thread. When the server's status is "true", the row is removed and
 * the list refreshed. A single progress dialog, built in the constructor, is shown for each delete
 * and cancelled when it finishes.
 */
package com.calrovex.homeminister.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.ActivityBusinessName;
import com.calrovex.homeminister.ActivityPostJob;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.JobsPostedByMe;
import com.calrovex.homeminister.classes.NetworkManager;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterSearchJobs extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    /**
     * The constructor replaces this empty default with the caller's own list reference, so a
     * successful delete also removes the job from the caller's list.
     */
    ArrayList<JobsPostedByMe> arr_jobspostedbyme = new ArrayList<JobsPostedByMe>();
    /**
     * Shared by every DeleteJobPost run: shown in onPreExecute and cancelled in onPostExecute.
     * Because it is not cancelable, the back key cannot hide it while a request is pending.
     */
    ProgressDialog progressDialog;
    LabelText labelText;
    NetworkManager networkManager;
    public AdapterSearchJobs(ArrayList<JobsPostedByMe> arr_jobspostedbyme, Context context) {
        this.arr_jobspostedbyme = arr_jobspostedbyme;
        this.context = context;
        inflater = LayoutInflater.from(context);
        labelText = new LabelText(context);
        networkManager = new NetworkManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

    }

    @Override
    public int getCount() {
        return arr_jobspostedbyme.size();
    }

    /**
     * Returns the position itself, not the job, so code that needs the JobsPostedByMe must index
     * arr_jobspostedbyme directly.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inflates a new item_jobspostedbyme row on every call rather than reusing convertView. Each
     * click listener captures this call's position, so it acts on whatever job sits at that index
     * when the click happens.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Holder holder = new Holder();
        View view = null;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = layoutInflater.inflate(R.layout.item_jobspostedbyme, viewGroup, false);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_comp_name = (TextView) view.findViewById(R.id.tv_comp_name);
        holder.image_edit = (ImageView) view.findViewById(R.id.image_edit);
        holder.image_delete = (ImageView) view.findViewById(R.id.image_delete);
        view.setTag(holder);

        holder.tv_title.setText(arr_jobspostedbyme.get(position).getJobTitle());
        holder.tv_comp_name.setText(arr_jobspostedbyme.get(position).getCompanyName());

        holder.image_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentEditTask = new Intent(context, ActivityPostJob.class);
                // The edit screen gets the job id together with the title and company name already
                // shown in this row.
                intentEditTask.putExtra("JobId",arr_jobspostedbyme.get(position).getJobPostId());

                intentEditTask.putExtra("CompanyName",arr_jobspostedbyme.get(position).getCompanyName());
                intentEditTask.putExtra("JobTitle",arr_jobspostedbyme.get(position).getJobTitle());
                context.startActivity(intentEditTask);
            }
        });
        holder.image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("Delete image click");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle(labelText.getLabel("#DeleteJob#"));
                alertDialogBuilder.setMessage(labelText.getLabel("#AreYouSureToDeleteThePostedJob#"));
                // Yes closes the dialog first. Only when a connection is available does it start
                // DeleteJobPost with this row's id and position; otherwise it shows a toast and
                // sends nothing.
                alertDialogBuilder.setPositiveButton(labelText.getLabel("#Yes#"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (networkManager.isConnectedToInternet()) {

                            new DeleteJobPost(arr_jobspostedbyme.get(position).getJobPostId(),position).execute();

                        } else {
                            Toast.makeText(context, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                alertDialogBuilder.setNegativeButton(labelText.getLabel("#No#"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();


                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        holder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActivityBusinessName.class);
                // The job object itself is passed as an extra, so JobsPostedByMe must be a type
                // that putExtra accepts, such as Serializable or Parcelable.
                intent.putExtra("myBusiness",arr_jobspostedbyme.get(position));
                context.startActivity(intent);
            }
        });


        return view;
    }

    /**
     * Parses text in the form "yyyy-MM-dd hh:mm:ss" and rewrites it as day, short month name and
     * four-digit year, using the device's default locale for both formats.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd hh:mm:ss";
        String outputPattern = "dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        // Stays null when parsing throws, so callers get null rather than an exception for text
        // that does not match.
        String str = null;

        try {
            Date date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ;
        return str;
    }

    class Holder {

        TextView tv_title;
        TextView tv_comp_name;
        ImageView image_edit;
        ImageView image_delete;

    }

    /**
     * Sends the delete request for one job and, on success, removes that job's row. It keeps the
     * job id and list position given at click time.
     */
    public class DeleteJobPost extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the server's "status" string. It stays "" if the response is not HTTP 200, the
         * connection fails or the JSON cannot be parsed, and in each of those cases the row is
         * kept.
         */
        String getStatus = "";
        String JobPostId = "";
        JSONObject jsonObject;
        JSONArray jsonArray;
        int position = 0;
        public DeleteJobPost(String JobPostId, int position) {
            this.JobPostId = JobPostId;
            this.position = position;
        }

        protected void onPreExecute() {
            progressDialog.show();

        }

        ;

        /**
         * Runs off the UI thread. It posts a form body made of Action=deletejobpost, WSParam,
         * DeviceId and JobPostId, and reads the body only on HTTP 200.
         */
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            String urlParameters = "Action=deletejobpost&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id+"&JobPostId="+JobPostId;
            System.out.println("Action=deletejobpost urlParameters = " + urlParameters);
            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);

                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // Lines are joined without separators, which is enough for JSONObject to parse
                    // the single object the response is expected to hold.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("deletejobpost Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }


            return null;

        }

        ;

        /**
         * Runs on the UI thread. The item at the stored position is removed only for status
         * "true", and notifyDataSetChanged rebuilds the rows so their positions shift. For
         * example, deleting index 2 of 5 leaves 4 rows, and the job that was at 3 is now at 2. The
         * dialog is cancelled in every outcome.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (null != getStatus()) {
                if (getStatus.equals("true")) {

                    if (getStatus.equals("true")){
                        arr_jobspostedbyme.remove(position);
                        notifyDataSetChanged();
                    }
                } else {


                }


            }
            progressDialog.cancel();
        }

    }

}
