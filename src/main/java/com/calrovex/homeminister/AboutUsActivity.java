package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.ServerCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static information page (about us, privacy, terms, refund and cancellation, FAQs). Extras: "URL"
 * (the web-service endpoint), "PageName" (the page asked for) and "PageNameSet" (label key of the
 * title). The page HTML is fetched with Action=getpagecontent and shown in a WebView.
 */
public class AboutUsActivity extends AppCompatActivity {

    WebView webview_aboutus;
    ProgressDialog progressDialog;
    LabelText labelText;
    NetworkManager network;
    String URL = "", PageName = "", PageNameSet = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        labelText = new LabelText(AboutUsActivity.this);

        if (getIntent().getExtras() != null) {
            URL = getIntent().getStringExtra("URL");
            PageName = getIntent().getStringExtra("PageName");
            PageNameSet = getIntent().getStringExtra("PageNameSet");
        }
        if (URL == null || URL.equalsIgnoreCase("")) {
            URL = Constant.newUrl;
        }
        if (PageName == null) {
            PageName = "";
        }
        if (PageNameSet == null) {
            PageNameSet = "";
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(labelText.getLabel(PageNameSet));

        webview_aboutus = (WebView) findViewById(R.id.webview_aboutus);
        progressDialog = new ProgressDialog(AboutUsActivity.this);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);

        network = new NetworkManager(AboutUsActivity.this);
        if (network.isConnectedToInternet()) {
            new GetPageContent().execute();
        } else {
            Toast.makeText(AboutUsActivity.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts Action=getpagecontent with the PageName and shows data.PageContent (HTML) in the
     * WebView. A failed request leaves the page empty.
     */
    public class GetPageContent extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        String PageContent = "";
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String urlParameters = "Action=getpagecontent&WSParam=" + Constant.WsParam
                    + "&DeviceId=" + Constant.device_id
                    + "&PageName=" + PageName;
            System.out.println("getpagecontent urlParameters = " + urlParameters);
            String jsonString = ServerCall.postForm(URL, urlParameters);
            if (jsonString != null) {
                System.out.println("getpagecontent Response ==" + jsonString);
                try {
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                    if (getStatus.equals("true")) {
                        PageContent = jsonObject.getJSONObject("data").getString("PageContent");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getStatus.equals("true")) {
                webview_aboutus.loadDataWithBaseURL(null, PageContent, "text/html", "UTF-8", null);
            }
        }
    }
}
