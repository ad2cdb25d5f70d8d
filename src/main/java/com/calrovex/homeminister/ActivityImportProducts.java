/*
 * Lets the user pick an .xlsx spreadsheet from device storage and upload it as a multipart POST
 * for one business, after showing how many products or services that business may import. onCreate
 * reads the BusinessId extra, starts GetBusinessCount when online, and wires the select button,
 * which passes a runtime storage-permission check before openFileChooser runs. Both background
 * tasks read the activity's BusinessId field, and GetBusinessCount shows the shared progressDialog
 * in onPreExecute and cancels it in onPostExecute. A chosen file is handed to SaveData, which
 * posts it with fixed action and identity fields and reads the "status" value from the JSON reply.
 */
package com.calrovex.homeminister;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.ServerCall;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityImportProducts extends AppCompatActivity {

    LabelText labelText;
    Button bt_selectfile;
    /**
     * Request code that ties the storage permission request made in the click listener to the
     * matching case in onRequestPermissionsResult.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;
    TextView tv_title;
    NetworkManager networkManager;
    /**
     * Stays "0" when the intent has no extras; any extras replace it with the BusinessId extra,
     * which is null if that key is absent.
     */
    String BusinessId="0";
    /**
     * Not cancelable, so the user cannot dismiss it while the count request is running.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_products);
        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#ImportProductsServices#"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        networkManager = new NetworkManager(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(labelText.getLabel("PleaseWait"));
        progressDialog.setCancelable(false);

        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_selectfile = (Button) findViewById(R.id.bt_selectfile);
        if (getIntent().getExtras() != null)
        {
            BusinessId = getIntent().getStringExtra("BusinessId");
        }
        // When offline no count request runs and tv_title keeps its layout text, but the select
        // button is still wired below.
        if(networkManager.isConnectedToInternet())
        {
            new GetBusinessCount().execute();
        }
        else
        {
            Toast.makeText(ActivityImportProducts.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
        }
        bt_selectfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 storage permissions are granted at install time, so the
                // chooser opens directly.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                    // Both permissions must already be granted; if either is missing both are
                    // requested, and the chooser opens later from onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(ActivityImportProducts.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ActivityImportProducts.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openFileChooser();
                    } else {
                        ActivityCompat.requestPermissions(ActivityImportProducts.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, ZXING_CAMERA_PERMISSION);
                    }
                }else{
                    openFileChooser();
                }
            }
        });
    }

    /**
     * Builds a file chooser restricted to the xlsx extension and starts an upload for the picked
     * file.
     */
    void openFileChooser() {
        new ChooserDialog().with(ActivityImportProducts.this)
                .withFilter(false, false, "xlsx")
                .withStartFile("")
                .withResources(R.string.app_name, R.string.title_choose, R.string.dialog_cancel)
                .withChosenListener(new ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File pathFile) {
                        System.out.println("FILE: " + path);
                        // Connectivity is checked again at pick time because it may have changed
                        // since onCreate.
                        if (networkManager.isConnectedToInternet())
                        {
                            new SaveData(pathFile).execute();
                        }
                        else
                        {
                            Toast.makeText(ActivityImportProducts.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .build()
                .show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ZXING_CAMERA_PERMISSION:
                // An empty result array, as when the request is interrupted, leads to no action.
                if (grantResults.length > 0) {
                    boolean storageAccepted = true;
                    // A single denial is enough to keep the chooser closed: results of GRANTED
                    // then DENIED leave storageAccepted false, and nothing is shown to the user.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            storageAccepted = false;
                        }
                    }
                    if (storageAccepted) {
                        openFileChooser();
                    }
                }
                break;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The activity is finished, but the call still falls through to the superclass,
                // whose return value is passed back.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the backend for this business's details over a form-encoded POST and writes its
     * MaximumProducts value into tv_title.
     */
    public class GetBusinessCount extends AsyncTask<Void, Void, Void> {

        String getStatus = "";
        JSONObject jsonObject;
        JSONObject data=null;
        JSONArray jsonArray;
        /**
         * Takes the activity's BusinessId when the task is constructed, before doInBackground
         * runs.
         */
        String Business_Id = BusinessId;
        String count ="0";


        @Override
        protected void onPreExecute() {

            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            String url = Constant.newUrl;

            String urlParameters = "Action=getbusinessdetails&WSParam="+ Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessId=" + Business_Id;

            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);

            HttpURLConnection httpConnection = null;
            BufferedReader in = null;
            try {
                URL objectURL= new URL(url);

                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);

                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);

                dStream.flush();
                dStream.close();
                // Any non-200 reply leaves getStatus as "", so onPostExecute only closes the
                // dialog.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpConnection.getInputStream();
                    in = new BufferedReader(new InputStreamReader(inputStream));

                    String line;
                    StringBuilder result = new StringBuilder();
                    // Lines are joined without separators, which is fine for a single JSON
                    // document.
                    while ((line = in.readLine()) != null) {
                        result.append(line);
                    }

                    String newData = result.toString();
                    System.out.println("Action=mybusinesslist Response ==" + newData);
                    jsonObject = new JSONObject(newData);
                    // A reply without "status" throws JSONException, caught below, and getStatus
                    // stays "".
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on every caught exception, so reader and connection are
                // closed either way.
                ServerCall.closeConnection(in, httpConnection);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            if (getStatus != null) {
                // Only the exact string "true" counts as success; any other value leaves the title
                // unchanged.
                if (getStatus.equals("true")) {
                    try {

                        if (getStatus.equals("true")) {
                            // For example data {"MaximumProducts":"50"} produces "You can import
                            // maximum 50 Products / Services for each listing"; a missing data
                            // object or key throws and is caught below.
                            count = jsonObject.getJSONObject("data").getString("MaximumProducts");
                            tv_title.setText("You can import maximum "+ count +" Products / Services for each listing");

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            // Closes the dialog on every outcome, including failures caught in doInBackground.
            progressDialog.cancel();

        }
    }

    /**
     * Uploads the chosen spreadsheet together with action, device and business fields as one
     * multipart POST, keeping the reply's "status" in getStatus.
     */
    public class SaveData extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject jsonObject;
        File file = null;
        String Strbase64,LastName;
        public SaveData(File file) {
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            String newUrl= Constant.newUrl;

            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost postRequest = new HttpPost(Constant.newUrl);
            // BROWSER_COMPATIBLE mode writes part headers the way a web form upload would.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            BufferedReader in = null;
            try {

                // A null or missing file still sends the request, just without the ImageData part.
                if (file != null) {
                    System.out.println("file not null");
                    if (file.exists()) {
                        System.out.println("file exists");
                        FileBody fileBody = new FileBody((file));
                        // The file goes under the part name "ImageData"; the name the server
                        // receives is the fixed FileName field below, not the chosen file's name.
                        reqEntity.addPart("ImageData", fileBody);
                    }

                }

                    reqEntity.addPart("Action", new StringBody("importproducts"));
                    reqEntity.addPart("WSParam", new StringBody(Constant.WsParam));
                    reqEntity.addPart("DeviceId", new StringBody(Constant.device_id));
                reqEntity.addPart("BusinessId", new StringBody(BusinessId));
                    reqEntity.addPart("FileName", new StringBody("AndroidProfile.xlsx"));

                    System.out.println("fAction=   importproducts " );
                    System.out.println("BusinessId=    " + BusinessId );


                    postRequest.setEntity(reqEntity);
                    // Runs synchronously on the worker thread and blocks until the response
                    // headers arrive.
                    HttpResponse response = httpClient.execute(postRequest, localContext);
                    HttpEntity respEntity = response.getEntity();
                    if (response != null) {

                        InputStream inputStream = respEntity.getContent();
                        in = new BufferedReader(new InputStreamReader(inputStream));

                        String line;
                        StringBuilder result = new StringBuilder();
                        while ((line = in.readLine()) != null) {
                            result.append(line);
                        }

                        String newData = result.toString();
                        System.out.println("Profile image  Response-->" + newData);
                        jsonObject = new JSONObject(newData);
                        getStatus = jsonObject.getString("status");
                        System.out.println("getStatus-->" + getStatus);

                    }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                ServerCall.closeConnection(in, null);
                // Each task builds its own client, so shutting its connection manager down here
                // releases that client's connections.
                httpClient.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (getStatus.equals("true"))
            {

            }

        }

    }


}
