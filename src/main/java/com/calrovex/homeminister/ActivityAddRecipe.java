/*
 * Lets the user enter a recipe title and description, optionally attach a cropped image, and post
 * them to a web service. Tapping the chooser opens a dialog offering camera or gallery. On Android
 * M and later, runtime permissions are requested first, and onRequestPermissionsResult resumes the
 * chosen path once they are granted. Both paths end in the cropper, whose result in
 * onActivityResult sets img and fileExtension for the AddRecipe background task, which sends a
 * multipart POST. mFileTemp is shared by selectFile, takePicture and the camera result, and it is
 * kept across recreation through the saved instance state.
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FileUtils;
import com.calrovex.homeminister.classes.InternalStorageContentProvider;
import com.calrovex.homeminister.classes.NetworkManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddRecipe extends AppCompatActivity {


    EditText edTitle,edDesc;
    Button btnSave;
    TextView tvTitle,tvDesc, tvImage, tvFileName,tv_choosefile;

    LabelText labelText;
    String title, prodDesc;
    NetworkManager network;

    /**
     * File the camera app is asked to write into; the camera result reads it back, so it must
     * still be set when that result arrives.
     */
    private File mFileTemp;
    Dialog dialog;
    /**
     * Shares the value 2 with ZXING_Gallery_PERMISSION without clashing, because activity results
     * and permission results arrive in different callbacks.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static boolean AddProductWebServiceCall = false;

    /**
     * Shares the value 1 with ZXING_CAMERA_PERMISSION for the same reason: one goes to
     * onActivityResult, the other to onRequestPermissionsResult.
     */
    private final int SELECT_PICTURE = 1;
    private final int ZXING_CAMERA_PERMISSION = 1;
    private final int ZXING_Gallery_PERMISSION = 2;
    public boolean isLocalDefaultSet = false;

    public String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Cropped image to upload; it stays null until a crop succeeds, and AddRecipe attaches it only
     * when it is non-null and exists on disk.
     */
    public File img;
    /**
     * Static counter that each selectFile call bumps while storage is mounted to prefix the temp
     * name, so the third call gives "3temp_photo.jpg"; being static, it carries over between
     * instances in one process.
     */
    public static int i = 0;
    String imagePath = "";
    /**
     * Holds the leading dot, such as ".jpg", and is appended directly to the upload file name.
     */
    String fileExtension = "";
    String Strbase64 = "";
    public final int READ_EXTERNAL_PERMISSION = 2;
    public final int WRITE_EXTERNAL_PERMISSION = 3;
    public final int REQUEST_CODE_GALLERY = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_recipe);
        // Restores the camera target path saved in onSaveInstanceState, so a camera result
        // delivered after the activity was recreated can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("mFileTemp") != null) {
            mFileTemp = new File(savedInstanceState.getString("mFileTemp"));
        }

        // Supplies the on-screen texts by "#Key#" lookup; the same instance is reused by the
        // dialog and the task's toasts.
        labelText = new LabelText(ActivityAddRecipe.this);

        network = new NetworkManager(ActivityAddRecipe.this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(labelText.getLabel("#AddRecipe#"));

        tv_choosefile = (TextView)findViewById(R.id.tv_choosefile);
        edTitle = (EditText)findViewById(R.id.ed_title);
        edDesc = (EditText)findViewById(R.id.ed_desc);

        btnSave = (Button)findViewById(R.id.btn_save);

        tvTitle = (TextView)findViewById(R.id.tv_title);
        tvDesc = (TextView)findViewById(R.id.tv_description);
        tvImage = (TextView)findViewById(R.id.tv_img);

        tvTitle.setText(labelText.getLabel("#Title#"));
        tvDesc.setText(labelText.getLabel("#Description#"));
        tvImage.setText(labelText.getLabel("#Image#"));
        btnSave.setText(labelText.getLabel("#Save#"));


        tv_choosefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               selectFile();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must be non-empty before anything is sent; the image is optional.
                // The emptiness check runs on the trimmed text.
                if(edTitle.getText()==null || edTitle.getText().toString().trim().equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter product desc",Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    title = edTitle.getText().toString().trim();
                }

                if(edDesc.getText()==null || edDesc.getText().toString().trim().equals("")){
                    Toast.makeText(getApplicationContext(), "Please enter product desc",Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    prodDesc = edDesc.getText().toString().trim();
                }

                // The trimmed values are passed to the constructor, so the task works with the
                // text as it was at the moment of the click.
                new AddRecipe(title,prodDesc).execute();

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; without it, Uri.fromFile(mFileTemp) in the camera result would
        // get a null file after recreation.
        if (mFileTemp != null) {
            outState.putString("mFileTemp", mFileTemp.getPath());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // After finish the call still falls through to super, whose result is returned.
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the form on a background thread and reports the server's answer on the UI thread
     * through getStatus.
     */
    private class AddRecipe extends AsyncTask<Void, Void, Void> {

        /**
         * Starts as an empty string so the equals check in onPostExecute still works, taking the
         * failure branch, when the request or parsing throws.
         */
        String getStatus = "";
        JSONObject jsonObject;
        String title, desc;

        public AddRecipe(String title, String desc) {

            this.title = title;
            this.desc = desc;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost postRequest = new HttpPost(Constant.newUrl);
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            try {

                // Three outcomes: an existing file is attached with its real extension, while a
                // missing or never-set image sends only a FileName ending in ".jpg" with no image
                // part.
                if (img != null) {

                    if (img.exists()) {

                        FileBody bin = new FileBody(img);
                        reqEntity.addPart("ImageData", bin);
                        // With fileExtension ".png" the server receives "Android_CommentMp1.png".
                        reqEntity.addPart("FileName", new StringBody(
                                "Android_CommentMp1" + fileExtension));

                        System.out.println("file exist---");
                        System.out.println("FileName =Android_CommentMp1"
                                + fileExtension);
                    } else {
                        reqEntity.addPart("FileName", new StringBody(
                                "Android_CommentMp1" + ".jpg"));
                        System.out.println("file not exist---");
                    }
                } else {
                    reqEntity.addPart("FileName",
                            new StringBody("Android_CommentMp1" + ".jpg"));
                    System.out.println("file is null---");
                }
                reqEntity.addPart("Action", new StringBody("postarticle"));

                reqEntity.addPart("WSParam",
                        new StringBody(Constant.WsParam));
                reqEntity.addPart("DeviceId", new StringBody(
                        Constant.device_id));


                // The user's texts are sent as UTF-8 so non-ASCII characters survive; the fixed
                // parts use StringBody's default charset.
                reqEntity.addPart("NewsTitle", new StringBody(title,
                        Charset.forName("UTF-8")));

                reqEntity.addPart("NewsDetails", new StringBody(desc,
                        Charset.forName("UTF-8")));
                postRequest.setEntity(reqEntity);


                // Blocking network call; it runs here because doInBackground is off the UI thread.
                HttpResponse response = httpClient.execute(postRequest,
                        localContext);
                HttpEntity resEntity = response.getEntity();
                if (response != null) {
                    InputStream inputStream = resEntity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    try {
                        // readLine strips line breaks, so the JSON text is joined into one line,
                        // which does not change how it parses.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("AddRecipe  Response-->" + jsonString);

                    jsonObject = new JSONObject(jsonString);
                    // getString throws JSONException when "status" is absent, leaving getStatus
                    // empty; the catch below then swallows it.
                    getStatus = jsonObject.getString("status");
                    System.out.println("getStatus-->" + getStatus);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {

                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, releasing the connections of the client
                // created for this one request.
                httpClient.getConnectionManager().shutdown();
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Only the exact string "true" counts as success and closes the screen; any other
            // value keeps the form open so the user can retry.
            if (getStatus.equals("true")) {
                Toast.makeText(getApplicationContext(),labelText.getLabel("#DataSaved#"), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), labelText.getLabel("#SomethingWentWrong#"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void selectFile() {
        // A new dialog is built on each call and kept in the field so the click handlers can close
        // it.
        dialog = new Dialog(ActivityAddRecipe.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_take_picture);

        Button btn_TakePickViaCamera = (Button) dialog.findViewById(R.id.btn_TakePickViaCamera);
        TextView txt_RespondToSeller = (TextView) dialog.findViewById(R.id.txt_RespondToSeller);
        Button btn_TakePickViaGallery = (Button) dialog.findViewById(R.id.btn_TakePickViaGallery);
        txt_RespondToSeller.setText(labelText.getLabel("#TakePictureVia#"));
        btn_TakePickViaCamera.setText(labelText.getLabel("#Camera#"));
        btn_TakePickViaGallery.setText(labelText.getLabel("#Gallery#"));

        btn_TakePickViaCamera.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // The dialog is closed before any permission prompt or camera screen appears on
                // top of it.
                dialog.cancel();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // the sum is non-zero unless both permissions are granted
                    if (((ContextCompat.checkSelfPermission(ActivityAddRecipe.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) + (ContextCompat
                            .checkSelfPermission(ActivityAddRecipe.this, "android.permission.CAMERA")) != PackageManager.PERMISSION_GRANTED)) {
                        ActivityCompat.requestPermissions(ActivityAddRecipe.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                ZXING_CAMERA_PERMISSION);
                    } else {
                        takePicture();
                    }
                } else {
                    takePicture();
                }
            }
        });


        btn_TakePickViaGallery.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final String[] requestPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    if (((ContextCompat.checkSelfPermission(ActivityAddRecipe.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) + (ContextCompat
                            .checkSelfPermission(ActivityAddRecipe.this, Manifest.permission.READ_EXTERNAL_STORAGE))) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ActivityAddRecipe.this, requestPermission, ZXING_Gallery_PERMISSION);
                    } else {
                        openGallery();
                    }
                } else {
                    openGallery();
                }

            }
        });

        dialog.show();
        // The temp target is chosen when the dialog opens, before the user picks a source;
        // takePicture later replaces it with the unnumbered name.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            i += 1;
            mFileTemp = new File(Environment.getExternalStorageDirectory(), i + TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), i + TEMP_PHOTO_FILE_NAME);
        }

    }


    private void openGallery() {

        // The picked image comes back under SELECT_PICTURE and goes straight into the cropper.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PICTURE);
    }

    private void takePicture() {
        Uri mImageCaptureUri;

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The camera target is fixed at "temp_photo.jpg", so each new shot overwrites the
            // previous one.
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            String state1 = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state1)) {
                // A content Uri from the FileProvider authority is handed to the camera app, since
                // plain file Uris cannot be shared with other apps on newer Android versions.
                mImageCaptureUri = FileProvider.getUriForFile(ActivityAddRecipe.this,
                        "com.calrovex.homeminister.provider", mFileTemp);

            } else {
                // Without mounted storage, the camera output goes through the app's internal
                // content provider instead.
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            System.out.println("Exception cannot take picture ");
            e.printStackTrace();
        }

    }



    /**
     * Only RESULT_OK results and cropper errors are handled; cancelled
     * picks, shots and crops leave img unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cropper results pass even when not RESULT_OK, so that crop errors can reach their toast
        // below.
        if (resultCode == Activity.RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            switch (requestCode) {

                case SELECT_PICTURE: {

                    try {

                        // Gallery picks go to the cropper with default settings; any exception,
                        // such as from missing data, is logged instead of crashing.
                        CropImage.activity(data.getData())
                                .start(this);
                    } catch (Exception e) {
                        Log.e("Error", "Error while creating temp file", e);
                    }
                    break;
                }
                case REQUEST_CODE_TAKE_PICTURE: {
                    System.out.println("view==2");

                    // The camera wrote into mFileTemp, so a file Uri to it is enough for the
                    // cropper, which runs inside this app.
                    Uri imageUri = Uri.fromFile(mFileTemp);
                    System.out.println(" uri " + imageUri.toString());
                    // The camera image is forced to a square crop with guidelines shown, unlike
                    // the gallery path.
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAspectRatio(1, 1)
                            .setMultiTouchEnabled(true)
                            .start(this);
                    break;
                }
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE: {
                    System.out.println("view==3");

                    // This case runs for every cropper result code, since the outer check lets
                    // all crop results through.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // Success turns the cropper's Uri into a file path and stores it as the image
                    // to upload.
                    if (resultCode == RESULT_OK) {


                        Uri resultUri = result.getUri();
                        // FileUtils.getPath resolves the cropper's Uri to a file system path; it
                        // is called twice with the same Uri.
                        File f = new File(FileUtils.getPath(this, resultUri));
                        Bitmap bm;
                        byte[] byteArray;
                        String path = FileUtils.getPath(ActivityAddRecipe.this, resultUri);
                        // Takes everything from the last dot, so "/cache/cropped1.jpg" gives
                        // ".jpg".
                        fileExtension = path.substring(path.lastIndexOf("."),path.length());
                        System.out.println("fileExtension = " + fileExtension);
                        if (path != null) {
                            img = new File(path);
                            // The crop is decoded and re-encoded as PNG into Strbase64; PNG is
                            // lossless, so the quality value 100 has no effect.
                            bm = BitmapFactory.decodeFile(f.getPath());
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                            byteArray = bos.toByteArray();
                            Strbase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                            System.out.println("mFileTemp path== " + img.getPath());
                            // Shows the chosen file's name in place of the chooser text.
                            tv_choosefile.setText(img.getName());
                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                        // The error from the cropper is fetched but only a generic toast is shown.
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();

                    }

                    break;
                }
            }


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case ZXING_CAMERA_PERMISSION:
                // Both results, write storage and camera, are tested. The array is empty when the
                // request is cancelled, and then nothing opens.
                if ((grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    // Resumes the camera path the user chose before the prompt appeared.
                    takePicture();
                }
                break;
            case ZXING_Gallery_PERMISSION:
                // Only the first result, write storage, is tested before the gallery opens; an
                // empty array from a cancelled request opens nothing.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openGallery();
                }
                break;
        }


    }
}
