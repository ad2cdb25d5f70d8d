/*
 * Shows business images as thumbnails in a HorizontalListView and lets the user delete them. Each
 * BusinessImages entry is either local, decoded from its file path, or remote, loaded by URL
 * through Universal Image Loader. Deleting a local entry simply drops it from the list. Deleting a
 * remote entry first posts a deletebusinessimage request through DeleteBusinessImage and removes
 * the entry only when the server's status is "true". The list is the caller's own object, also
 * returned by getArrListfilepaths, and both delete paths hide the list view once it becomes empty.
 */
package com.calrovex.homeminister.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.calrovex.homeminister.R;
import com.calrovex.homeminister.classes.BusinessImages;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.HorizontalListView;
import com.calrovex.homeminister.classes.ImageNIcer;
import com.calrovex.homeminister.classes.NetworkManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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

public class UploadImageAdapter extends BaseAdapter {
	ArrayList<BusinessImages> arrfilepaths = new ArrayList<BusinessImages>();
	Context context;
	ProgressDialog progressDialog;
	HorizontalListView listView;
	ImageLoader imageLoader;

	private NetworkManager network;
	LayoutInflater inflater;

	public UploadImageAdapter(ArrayList<BusinessImages> arrfilepaths,
			Context context, HorizontalListView listView) {
		this.arrfilepaths = arrfilepaths;
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// One non-cancelable progress dialog is shared by every delete task, so the back key
		// cannot close it before onPostExecute dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Please wait..");
		progressDialog.setCancelable(false);
		network = new NetworkManager(context);

	}

	@Override
	public int getCount() {

		return arrfilepaths.size();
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
		Holder holder = new Holder();
		// convertView is ignored, so each call inflates a new row. Passing the parent with
		// attachToRoot false applies the row's layout params without adding the row to the parent.
		View vi = inflater.inflate(R.layout.item_uploadimages, parent, false);
		holder.uploadedimage = (ImageView) vi.findViewById(R.id.uploadedimage);
		holder.iv_delete = (ImageView) vi.findViewById(R.id.iv_delete);
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// position is the index at bind time. A local image is removed at once, and
				// notifyDataSetChanged rebinds the rows with their new indexes.
				boolean isLocal = arrfilepaths.get(position).getisLocal();
				if (isLocal) {
					arrfilepaths.remove(position);
					if (arrfilepaths.size() == 0) {
						listView.setVisibility(View.GONE);
					}
					notifyDataSetChanged();
				} else {
					System.out.println("delete business image call");
					if (network.isConnectedToInternet()) {
						// A remote image is removed only after the server confirms; the task then
						// removes the index captured here.
						new DeleteBusinessImage(
								arrfilepaths.get(position).getBusinessId(),
								arrfilepaths.get(position).getImageId(),
								position).execute();
					} else {
						Toast.makeText(context,
								"Internet is currently not connected",
								Toast.LENGTH_LONG).show();
					}

				}

			}
		});

		if (arrfilepaths.get(position).getisLocal()) {
			String imagePath = arrfilepaths.get(position).getPath();
			System.out.println("imagePath = " + imagePath);
			setBitmapToImageView(imagePath, holder.uploadedimage);

		} else {

			// Before each remote image is shown, the memory and disk caches of the loader are
			// cleared, so images are fetched again rather than served from cache.
			imageLoader.clearMemoryCache();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(context));
			imageLoader.getDiscCache().clear();
			imageLoader.getMemoryCache().clear();
			imageLoader.displayImage(arrfilepaths.get(position)
					.getPath(), holder.uploadedimage);

		}
		return vi;
	}

	public void setBitmapToImageView(String filepath, ImageView imageview) {

		// Passes 100 by 100 as the requested size for the local file's bitmap.
		Bitmap image = ImageNIcer.decodeSampledBitmapFromResource(filepath,
				100, 100);
		imageview.setImageBitmap(image);
	}

	class Holder {
		ImageView uploadedimage, iv_delete;

	}

	/**
	 * Returns the adapter's own list, so callers see deletions made here.
	 */
	public ArrayList<BusinessImages> getArrListfilepaths() {
		return arrfilepaths;
	}

	/**
	 * Runs the server delete off the UI thread. onPreExecute shows the shared dialog,
	 * doInBackground posts the form and stores the response's "status" string, and onPostExecute
	 * dismisses the dialog and updates the list.
	 */
	public class DeleteBusinessImage extends AsyncTask<Void, Void, Void> {
		String getStatus = "";

		JSONObject data = null, jsonObject;
		JSONArray jsonArray, jsonArrayImagePaths;
		String businessID, imageID;
		int position;

		public DeleteBusinessImage(String businessID, String imageID,
				int position) {
			this.businessID = businessID;
			this.imageID = imageID;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {

			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			String s = Constant.newUrl;
			URL objectURL;
			HttpURLConnection httpConnection = null;
			// Builds a form-style key=value body, with the values concatenated as they are.
			String urlParameters = "Action=deletebusinessimage&WSParam="
					+ Constant.WsParam + "&DeviceId=" + Constant.device_id
					+ "&BusinessId=" + businessID + "&ImageId=" + imageID;
			System.out
					.println("Action=deletebusinessimage urlParameters = "
							+ urlParameters);

			try {
				objectURL = new URL(s);
				httpConnection = (HttpURLConnection) objectURL
						.openConnection();
				httpConnection.setRequestMethod("POST");
				httpConnection.setDoOutput(true);
				DataOutputStream dStream;
				dStream = new DataOutputStream(httpConnection.getOutputStream());
				dStream.writeBytes(urlParameters);
				dStream.flush();
				dStream.close();
				int responseCode = httpConnection.getResponseCode();

				// Only an HTTP 200 response is read. Any other code, or an IO or JSON error,
				// leaves getStatus empty, so no entry is removed.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// Let's read the response
					InputStream inputStream = httpConnection.getInputStream();
					BufferedReader bReader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuilder resultJsonString = new StringBuilder();
					String line;
					while ((line = bReader.readLine()) != null) {
						resultJsonString.append(line);
					}
					bReader.close();

					String jsonResultValues = resultJsonString.toString();

					System.out
							.println("Action=deletebusinessimage Response =="
									+ jsonResultValues);
					jsonObject = new JSONObject(jsonResultValues);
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
		protected void onPostExecute(Void result) {

			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// getStatus() here is AsyncTask's own status method, not the String field. Whether the
			// entry is removed depends on the field equalling "true".
			if (getStatus() != null && getStatus.equals("true")) {
				arrfilepaths.remove(position);
				if (arrfilepaths.size() == 0) {
					listView.setVisibility(View.GONE);
				}
				notifyDataSetChanged();
			}

		}

	}

}
