/*
 * Shows a list of posted jobs by title and company, each row with an edit icon and a delete icon.
 * The edit icon opens ActivityPostJob with the job's id, company and title. The delete icon asks
 * for confirmation and then runs DeleteJobPost, which posts a deletejobpost form request to
 * Constant.newUrl off the main thread. When the response's status is "true", the task removes the
 * job from the shared list and refreshes the rows. One non-cancelable progress dialog, built in
 * the constructor, is shown for the request and cancelled after it whatever the outcome.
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

public class AdapterJobsPostedByMeList extends BaseAdapter{

	Context context;
	NetworkManager networkManager;
	ProgressDialog progressDialog;
	/**
	 * The constructor replaces this with the caller's list, and a successful delete removes the
	 * job from that same list object.
	 */
	ArrayList<JobsPostedByMe> arr_jobspostedbyme=new ArrayList<JobsPostedByMe>();
	LayoutInflater inflater;
	LabelText labelText;
	
	
	public AdapterJobsPostedByMeList(ArrayList<JobsPostedByMe> arr_jobspostedbyme,Context context) 
	{
		this.arr_jobspostedbyme=arr_jobspostedbyme;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.labelText=new LabelText(context);
		this.networkManager=new NetworkManager(context);
		
		// Created once and shared by every DeleteJobPost, so overlapping deletes show and cancel
		// the same dialog.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Please wait..");
		progressDialog.setCancelable(false);
	}
	
	@Override
	public int getCount() 
	{
		return arr_jobspostedbyme.size();
	}

	@Override
	public Object getItem(int position) 
	{
		// Returns the position, not the JobsPostedByMe item.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	class Holder
	{
		TextView tv_title,tv_comp_name;
		ImageView image_delete,image_edit;
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A new row is inflated on each call and convertView is never reused; the holder is stored
		// as the tag but never read back.
		Holder holder=new Holder();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.item_jobspostedbyme, parent, false);

		
		
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_comp_name = (TextView) convertView.findViewById(R.id.tv_comp_name);
		
		holder.image_edit = (ImageView) convertView.findViewById(R.id.image_edit);
		holder.image_delete = (ImageView) convertView.findViewById(R.id.image_delete);
		
		convertView.setTag(holder);
		
		holder.tv_title.setText(arr_jobspostedbyme.get(position).getJobTitle());
		holder.tv_comp_name.setText(arr_jobspostedbyme.get(position).getCompanyName());
		
		// position is final so each listener acts on this row's job when tapped.
		holder.image_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intentEditTask=new Intent(context, ActivityPostJob.class);
				intentEditTask.putExtra("JobId", arr_jobspostedbyme.get(position).getJobPostId());
				intentEditTask.putExtra("CompanyName",arr_jobspostedbyme.get(position).getCompanyName());
				intentEditTask.putExtra("JobTitle",arr_jobspostedbyme.get(position).getJobTitle());
				context.startActivity(intentEditTask);
			}
		});
		
		holder.image_delete.setOnClickListener(new View.OnClickListener() {
									
			@Override
			public void onClick(View v) {
				confirmDelete(position);
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Asks whether to delete the job at that position and, on "Yes", deletes it; the row is
	 * removed and the data set changes only when the backend removed the job.
	 */
	public void confirmDelete(final int position) {
		System.out.println("Delete image click");
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		
		alertDialogBuilder.setTitle(labelText.getLabel("#DeleteJob#"));
		alertDialogBuilder.setMessage(labelText.getLabel("#AreYouSureToDeleteThePostedJob#"));
		alertDialogBuilder.setPositiveButton(labelText.getLabel("#Yes#"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				// Without a connection no task starts; the dialog closes and a toast gives the
				// reason.
				if (networkManager.isConnectedToInternet()) {
					new DeleteJobPost(arr_jobspostedbyme.get(position).getJobPostId(),position).execute();
				} else {
					Toast.makeText(context,labelText.getLabel("#NoInternetConnection#"),Toast.LENGTH_SHORT).show();
				}
			}
		});
		alertDialogBuilder.setNegativeButton(labelText.getLabel("#No#"),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Carries the job id and list position captured at confirmation; on success the job at that
	 * position is removed.
	 */
	public class DeleteJobPost extends AsyncTask<Void, Void, Void>{
		
		/**
		 * Starts empty and stays empty on any network or JSON error or non-200 response, which
		 * makes onPostExecute skip the removal.
		 */
		String getStatus="";
		String JobPostId="";
		JSONObject jsonObject;
		JSONArray jsonArray;
		int position=0;
		public DeleteJobPost(String JobPostId,int position){
			this.JobPostId=JobPostId;
			this.position=position;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			String url = Constant.newUrl;
			// The parameters are joined without URL encoding and written as the raw request body.
			String urlParameters = "Action=deletejobpost&WSParam="+Constant.WsParam+"&DeviceId="+Constant.device_id+"&JobPostId="+JobPostId;

			System.out.println("Action=deletejobpost urlParameters = "+urlParameters);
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
				// Only a 200 response body is read; any other code leaves the status empty.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = httpConnection.getInputStream();
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder stringBuilder = new StringBuilder();
					String line = "";
					while ((line = bufferedReader.readLine()) != null) {
						stringBuilder.append(line);
					}
					bufferedReader.close();
					String jsonString = stringBuilder.toString();
					System.out.println("deletejobpost Response =="+ jsonString );
						
					jsonObject = new JSONObject(jsonString);
					// getString throws JSONException when "status" is missing; the catch below
					// leaves the status empty.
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

		@Override
		protected void onPostExecute(Void result) 
		{
			// Only the exact string "true" removes the row, and the dialog is cancelled on every
			// path.
			if (getStatus() != null && getStatus.equals("true")){
				if(getStatus.equals("true"))
				{
					arr_jobspostedbyme.remove(position);
					notifyDataSetChanged();
				}
				
			}
			progressDialog.cancel();
		}
	}
	
	/**
	 * Reformats a 12-hour yyyy-MM-dd hh:mm:ss string into day, abbreviated month name and
	 * four-digit year, using default-locale formats, and returns null when the text does not
	 * parse.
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

}
