/*
 * Runs a tag search for the text passed in the "SearchText" intent extra and lists the matching
 * tag names. onCreate starts an AutocompleteGETMyBusiness task. Its doInBackground posts a
 * form-encoded request and keeps the parsed JSON and its "status" in task fields. onPostExecute
 * then reads "data.dtData" on the UI thread, fills arr_autocompletebusinessname and binds it to
 * the autolist ListView. The list is shared between the two phases: it is cleared in the
 * background and filled only after the request finishes.
 */
package com.calrovex.homeminister;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.ServerCall;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearchresult extends AppCompatActivity {
/**
 * Backing list for the ListView adapter; it holds one TagName string per accepted result row.
 */
ArrayList<String> arr_autocompletebusinessname = new ArrayList<>();
ListView autolist;
String SearchText = "";

/**
 * URLEncoder uses form encoding, so "pest control" becomes "pest+control". The catch returns the
 * raw text, but Java guarantees UTF-8 support, so that path is not reached in practice.
 */
private static String encodeParam(String value) {
	try {
		return URLEncoder.encode(value, "UTF-8");
	} catch (UnsupportedEncodingException e) {
		return value;
	}
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.dialog_autolist);
	getSupportActionBar().setTitle("Search Results");
	autolist = (ListView) findViewById(R.id.autolist);
	SearchText = getIntent().getStringExtra("SearchText");
	// One task is started per activity creation, with the text captured now, so later changes to
	// SearchText do not affect it.
	new AutocompleteGETMyBusiness(SearchText).execute();
}

/**
 * Inner (non-static) task, so it reads and writes the activity's list and ListView directly.
 */
public class AutocompleteGETMyBusiness extends AsyncTask<Void, Void, Void> {
	/**
	 * Starts as "" and stays "" unless a 200 response parses as JSON with a "status" key, so the
	 * equals checks in onPostExecute never see null.
	 */
	String getStatus = "";
	JSONArray jsonArray;
	JSONObject jsonObject, data = null;
	String Search_Text = "";

	public AutocompleteGETMyBusiness(String SearchText) {
		Search_Text = SearchText;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Void doInBackground(Void... params) {

		// Clears the results of any earlier run before the new request; the list is refilled only
		// in onPostExecute.
		arr_autocompletebusinessname.clear();

		String url = Constant.newUrl;
		// The body is form-encoded by hand, and the search text is URL-encoded as UTF-8.
		String urlParameters = "Action=gettagsearchcombined&WSParam="
				+ Constant.WsParam + "&DeviceId=" + Constant.device_id
				+ "&SearchText=" + encodeParam(Search_Text);

		System.out.println("auto complete searchbusiness urlParameters = " + urlParameters);
		HttpURLConnection httpConnection = null;
		BufferedReader bufferedReader = null;
		try {
			URL objectURL = new URL(url);
			httpConnection = (HttpURLConnection) objectURL
					.openConnection();
			httpConnection.setRequestMethod("POST");
			httpConnection.setDoOutput(true);

			DataOutputStream dStream = new DataOutputStream(
					httpConnection.getOutputStream());
			dStream.writeBytes(urlParameters);
			dStream.flush();
			dStream.close();
			// Any status other than 200 skips parsing, so getStatus stays "" and onPostExecute
			// shows nothing.
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = httpConnection.getInputStream();
				bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder stringBuilder = new StringBuilder();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
				}
				String jsonString = stringBuilder.toString();
				System.out.println("loadmoresearchbusiness Response == "
						+ jsonString);
				jsonObject = new JSONObject(jsonString);
				getStatus = jsonObject.getString("status");
			}

		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on every caught failure; bufferedReader is still null when the
			// response was not 200.
			ServerCall.closeConnection(bufferedReader, httpConnection);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		if ((getStatus() != null) && (getStatus.equals("true"))) {
			try {
				if ((getStatus.equals("true"))) {

					// Expected shape is {"status":"true","data":{"dtData":[{"TagName":...},...]}};
					// a missing "data" or "dtData" lands in the outer catch.
					data = jsonObject.getJSONObject("data");
					jsonArray = data.getJSONArray("dtData");
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							// Each row is parsed on its own, so a row without "TagName" is logged
							// and skipped while the rest are still added.
							JSONObject jObj = new JSONObject(jsonArray.get(i)
									.toString());

							String TagName = jObj.getString("TagName");

							arr_autocompletebusinessname.add(TagName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					try {
						// With zero tags the adapter is not set, and the ListView keeps whatever
						// visibility the layout gives it.
						if (arr_autocompletebusinessname.size() > 0) {
							ArrayAdapter<String> saerchadapter = new ArrayAdapter<String>(
								ActivitySearchresult.this,
								R.layout.autocomplete_item,
								arr_autocompletebusinessname);
							autolist.setAdapter(saerchadapter);
							autolist.setVisibility(View.VISIBLE);
							saerchadapter.notifyDataSetChanged();
							}

					} catch (Exception e) {
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
}
