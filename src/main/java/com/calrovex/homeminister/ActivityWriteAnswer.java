/*
 * Lets the user write an answer to a question, optionally attach a photo from the gallery or
 * camera, and post both to the server as one multipart request. onCreate reads the question and
 * rating ids from the intent extras and opens a Gallery/Camera context menu from either image
 * view. onContextItemSelected checks runtime permissions, and onRequestPermissionsResult resumes
 * the chosen source once they are granted. Picked or captured images pass through the cropper, and
 * the cropped result is decoded and re-encoded as PNG into byte_arr, which the submit button
 * reads. AddReviewTask sends the text, ids and bytes in the background and closes the screen only
 * when the server's status is "true".
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FileUtils;
import com.calrovex.homeminister.classes.FontButton;
import com.calrovex.homeminister.classes.FontEditText;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.InternalStorageContentProvider;
import com.calrovex.homeminister.classes.NetworkManager;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWriteAnswer extends AppCompatActivity {

    TextView tvPhoto,tvComment;
    FontEditText ed_comment;
    FontTextView tv_rate;
    ImageView iv_add,uploadedimage;
    FontButton bt_save;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    public static final String TAG = "MainActivity";
    private static final int ZXING_CAMERA_PERMISSION = 1;
    /**
     * File the camera app writes the full-size photo into. It is kept across activity recreation
     * under the key "mFileTemp", so the camera result can still locate it.
     */
    private File mFileTemp;
    ProgressDialog progressDialog;
    String fileExtension = "";
    File photoFile;
    /**
     * PNG bytes of the last successfully cropped image, or null until a crop succeeds. The submit
     * check treats null or zero length as no photo.
     */
    byte[] byte_arr;
    LabelText labelText;
    NetworkManager networkManager;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int READ_EXTERNAL_PERMISSION = 2;
     /**
      * Context menu item ids, added in onCreateContextMenu and matched in onContextItemSelected.
      */
     private final int IMGID_DL = 7;
     private final int CAMERAID_DL = 8;
     /**
      * Permission request code for the gallery path; the camera path requests with the literal 4
      * instead. Permission codes and activity result codes arrive in different callbacks, so equal
      * values such as 2 do not collide.
      */
     public static final int WRITE_EXTERNAL_PERMISSION = 3;
    /**
     * Defaults apply when the activity starts without extras: question and parent rating "0",
     * level "1".
     */
    String Comment="",QuestionId="0",ParentRatingId="0",CommentLevel="1",isReply="No";
    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed or flushed here,
     * so the caller keeps ownership of both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while (true) {
            read = in.read(buffer);
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo path is restored before anything else so that a camera result delivered to a
        // recreated activity still finds the file the camera wrote.
        if (savedInstanceState != null && savedInstanceState.getString("mFileTemp") != null) {
            mFileTemp = new File(savedInstanceState.getString("mFileTemp"));
        }
        this.setContentView(R.layout.write_answer);
        labelText = new LabelText(this);
        // Visible strings are looked up by key through LabelText rather than taken from resources.
        getSupportActionBar().setTitle(labelText.getLabel("#WriteAnswer#"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        networkManager = new NetworkManager(this);

        // When extras are present, each of the four fields takes its extra's value. A missing key
        // gives null, and string concatenation later posts that as the text "null".
        if (getIntent().getExtras() != null) {
            QuestionId = getIntent().getStringExtra("QuestionId");
            ParentRatingId = getIntent().getStringExtra("ParentRatingId");
            CommentLevel = getIntent().getStringExtra("CommentLevel");
            isReply = getIntent().getStringExtra("isReply");
        }

        // One non-cancelable dialog is shared with AddReviewTask, which shows it before the upload
        // and cancels it afterwards.
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));

        tv_rate=(FontTextView)findViewById(R.id.tv_rate);
        ed_comment=(FontEditText)findViewById(R.id.ed_comment);

        uploadedimage=(ImageView)findViewById(R.id.uploadedimage);
        iv_add=(ImageView)findViewById(R.id.iv_add);
        bt_save=(FontButton)findViewById(R.id.bt_save);
        tvPhoto = (TextView)findViewById(R.id.tv_photo);
        tvComment = (TextView)findViewById(R.id.tv_comment);

        tvPhoto.setText(labelText.getLabel("#Photo#"));
        tvComment.setText(labelText.getLabel("#AnswerComment#"));
        bt_save.setText(labelText.getLabel("#Submit#"));

        // Registering both views lets the click handlers below open the Gallery/Camera menu with a
        // plain tap, not only with a long press.
        registerForContextMenu(iv_add);
        registerForContextMenu(uploadedimage);


        uploadedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(uploadedimage);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openContextMenu(iv_add);

            }
        });

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A submission needs either non-empty text or a non-empty image. For example,
                // empty text with byte_arr null sets error, and so does empty text with a
                // zero-length array. Text made only of spaces counts as non-empty, because the
                // comparison is against "" exactly.
                Comment = ed_comment.getText().toString();
                String error = "";

                if(byte_arr == null  && Comment.equalsIgnoreCase("")){
                    error = "error";
                }
                if(byte_arr != null){
                    if(byte_arr.length <= 0 && Comment.equalsIgnoreCase("")){
                        error = "error";
                    }
                }
                if (!error.equalsIgnoreCase("")) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivityWriteAnswer.this);

                    alertDialog.setMessage(labelText.getLabel("#EnterAnswerOrUploadPhoto#"));
                    alertDialog.setPositiveButton(labelText.getLabel("#Ok#"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Pressing OK dismisses the dialog and also finishes the activity, so
                            // the user returns to the previous screen rather than to the form.
                            finish();

                        }
                    });
                    alertDialog.show();
                }else if(byte_arr != null){
                    if (byte_arr.length > 0) {
                        new AddReviewTask(byte_arr).execute();
                    }
                }
                else if (!Comment.equalsIgnoreCase("")) {
                    new AddReviewTask(byte_arr).execute();
                }

            }
        });
    }

    /**
     * Runs the upload off the UI thread. onPreExecute and onPostExecute run on the UI thread
     * around doInBackground. The image bytes are fixed at construction, but Comment and the ids
     * are read from the activity's fields when the request is built.
     */
    public class AddReviewTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays "" when any exception occurs or no response is parsed, and onPostExecute treats
         * that as failure.
         */
        String getStatus = "";
        byte[] byte_arr;
        JSONObject jsonObject;

        public AddReviewTask(byte[] byte_arr) {
            this.byte_arr = byte_arr;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String url = Constant.newUrl;

            String Params = "Action=postanswer&WSParam=12345-3&DeviceId=" + Constant.device_id
                    + "&FileName=AndroidProfile.jpeg&Comment=" + Comment
                    + "&QuestionId=" + QuestionId + "&ParentRatingId=" + ParentRatingId
                    + "&CommentLevel=" + CommentLevel ;

            System.out.println("Url Parameter For pROFILE" + Params);

            HttpClient httpclient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httppost = new HttpPost(Constant.newUrl);
            // BROWSER_COMPATIBLE mode writes the part headers in the simple form browsers use for
            // form uploads.
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            try {
                // The image part and its ImageCount of "1" are added only for a non-empty array,
                // so a text-only answer carries neither field.
                if(byte_arr != null) {
                    if (byte_arr.length != 0) {
                        ByteArrayBody byteArrayBody = new ByteArrayBody(byte_arr, "image/jpeg", "test2.jpg");
                        reqEntity.addPart("ImageData", byteArrayBody);
                        StringBody stringBody = new StringBody("1");
                        reqEntity.addPart("ImageCount", stringBody);
                    }
                }
                // The form fields below are sent in every request. Action, WSParam and DeviceId
                // come from fixed values and Constant.
                StringBody stringBody = new StringBody("postanswer");
                reqEntity.addPart("Action", stringBody);

                stringBody = new StringBody(Constant.WsParam);
                reqEntity.addPart("WSParam", stringBody);

                stringBody = new StringBody(Constant.device_id);
                reqEntity.addPart("DeviceId", stringBody);

                // The same text goes out as both Comment and Answer, each encoded as UTF-8 so that
                // non-ASCII characters survive. The other text parts use the constructor without a
                // charset.
                stringBody = new StringBody("" + Comment,Charset.forName("UTF-8"));
                reqEntity.addPart("Comment", stringBody);

                stringBody = new StringBody("" + Comment,Charset.forName("UTF-8"));
                reqEntity.addPart("Answer", stringBody);

                stringBody = new StringBody("" + QuestionId);
                reqEntity.addPart("QuestionId", stringBody);

                stringBody = new StringBody("" + ParentRatingId);
                reqEntity.addPart("ParentRatingId", stringBody);

                stringBody = new StringBody("" + CommentLevel);
                reqEntity.addPart("CommentLevel", stringBody);

                // NickName and Rating are always sent with fixed values, an empty string and "0".
                stringBody = new StringBody("");
                reqEntity.addPart("NickName", stringBody);

                stringBody = new StringBody("0");
                reqEntity.addPart("Rating", stringBody);

                httppost.setEntity(reqEntity);
                HttpResponse response;
                // The call blocks this background thread until the server answers or an I/O error
                // is thrown.
                response = httpclient.execute(httppost, localContext);

                HttpEntity resEntity;
                resEntity = response.getEntity();
                String _response = "";

                // The body is read line by line and joined without separators before parsing. The
                // "status" field is then read as a string; getString throws JSONException if the
                // field is absent.
                if (response != null) {

                    InputStream in = resEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder str = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        str.append(line);
                    }
                    reader.close();
                    _response = str.toString();
                    System.out.println("Profile image  Response-->" + _response);

                    jsonObject = new JSONObject(_response);
                    getStatus = jsonObject.getString("status");
                    System.out.println("getStatus-->" + getStatus);
                }
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Each task creates its own client, and shutting down its connection manager
                // releases the connection whether or not the request succeeded.
                httpclient.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.cancel();
            // Only the exact string "true" counts as success and closes the screen; any other
            // status leaves the form open for another try.
            if (getStatus.equals("true")) {
                finish();
            } else {
                Toast.makeText(ActivityWriteAnswer.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The action bar's up button finishes the activity; every item is still passed to the
     * superclass afterwards.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses where the camera should write. The external storage root is used when it is mounted,
     * exposed through the FileProvider authority. Otherwise the app's files directory is used,
     * exposed through InternalStorageContentProvider. onActivityResult later reads the same
     * mFileTemp.
     */
    private void takePicture() {

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            Uri mImageCaptureUri = null;

            // Storage state is queried again here, so the URI choice follows this second reading.
            String Externalstate = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(Externalstate)) {
                mImageCaptureUri = FileProvider.getUriForFile(this,
                        "com.calrovex.homeminister.provider",
                        mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mImageCaptureUri);
            takePictureIntent.putExtra("return-data", true);

            startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {

            Log.d(TAG, "cannot take picture", e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; the file itself stays where the camera wrote it.
        if (mFileTemp != null) {
            outState.putString("mFileTemp", mFileTemp.getPath());
        }
    }

    private void openGallery() {

        // ACTION_PICK with an image MIME type returns the chosen item's URI in the result intent's
        // data.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // Cancelled camera and gallery results return here. Crop results go on so a crop error
        // can be reported. byte_arr keeps whatever image was chosen before.
        if (resultCode != RESULT_OK && requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
            return;

        // Both gallery and camera results are handed to the cropper, whose own result returns
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE; only that case fills byte_arr.
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:

                try {

                    // A gallery image opens the cropper with its default options. Any exception,
                    // such as missing result data, is logged and the crop never starts.
                    CropImage.activity(data.getData())
                            .start(this);

                } catch (Exception e) {
                    Log.e(TAG, "Error while creating temp file", e);
                }

                break;

            case REQUEST_CODE_TAKE_PICTURE:
            System.out.println("view==2");

            // The camera returns no URI here, so the file it was told to write into is wrapped
            // instead.
            Uri uri = Uri.fromFile(mFileTemp);

            System.out.println(" uri " + uri.toString());

            // Camera photos get a fixed square crop with guidelines shown and multi-touch resizing
            // enabled.
            CropImage.activity(uri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(CropImageView.CropShape.RECTANGLE)
                    .setAspectRatio(1, 1)
                    .setMultiTouchEnabled(true)
                    .start(this);

            break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                System.out.println("view==3");
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {

                    Uri resultUri = result.getUri();

                    // FileUtils.getPath turns the cropper's output URI into a filesystem path so
                    // the image can be decoded from disk.
                    photoFile = new File(FileUtils.getPath(this, resultUri));

                    String FilePath = FileUtils.getPath(this, resultUri);
                    // The extension keeps its leading dot; for example, a path ending in
                    // "crop.jpg" gives ".jpg".
                    fileExtension = FilePath.substring(FilePath.lastIndexOf("."), FilePath.length());
                    System.out.println("fileExtension = "+fileExtension);
                    // Clearing the view first forces it to redraw, even if the new image would
                    // arrive under the same URI.
                    uploadedimage.setImageURI(null);
                    Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 is ignored. The bytes sent are
                    // always PNG, whatever format the cropper wrote.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    uploadedimage.setImageBitmap(bitmap);
                    byte_arr = stream.toByteArray();
                    System.out.println("byte_arr length= "+byte_arr.length);

                    // When the cropped file exists, moveFile copies it and replaces byte_arr with
                    // bytes decoded from the copy. Otherwise the bytes from just above stay in
                    // place.
                    if (photoFile.exists()) {

                            System.out.println("file exist with uri");
                            moveFile(photoFile, "/storage/emulated/0/" + TEMP_PHOTO_FILE_NAME);

                    }else{
                        System.out.println("file not exist with uri");
                   }


                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();

                    Toast.makeText(ActivityWriteAnswer.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                break;
        }

        // The superclass still receives every result after the cases above have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Copies the cropped image to the shared temp file and reloads it as PNG bytes
    private void moveFile(File imgTemp, String imgName) {

        OutputStream output = null;
        InputStream input = null;

        try {

            // Missing parent directories of the target path are created first, so that opening the
            // output stream does not fail on them.
            File file = new File(imgName);

            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            input = new FileInputStream(imgTemp);
            output = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            // The same 1024-byte chunked copy as copyStream, written inline.
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }

            input.close();
            output.flush();
            output.close();

            // From here on, photoFile names the copy rather than the cropper's file.
            photoFile = new File("/storage/emulated/0/" + TEMP_PHOTO_FILE_NAME);

            // The copy is decoded again and its PNG bytes overwrite byte_arr, so the upload uses
            // the copied image.
            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte_arr = stream.toByteArray();
            System.out.println("byte_arr  in move file");
            // The source is deleted only after a complete copy and decode. Any exception skips the
            // deletion and leaves byte_arr as the caller set it.
            imgTemp.delete();
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // Streams are closed again in case an exception interrupted the copy; closing an
            // already closed file stream has no effect.
            try {
                if (input != null) input.close();
            } catch (IOException e) {
                Log.e("tag", "close failed", e);
            }
            try {
                if (output != null) output.close();
            } catch (IOException e) {
                Log.e("tag", "close failed", e);
            }
        }

    }

    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);


        // Both labels are coloured black with a span. The same two items are built for whichever
        // image view opened the menu.
        SpannableString gallery = new SpannableString("Gallery");
        gallery.setSpan(new ForegroundColorSpan(Color.BLACK), 0, gallery.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString camera = new SpannableString("Camera");
        camera.setSpan(new ForegroundColorSpan(Color.BLACK), 0, camera.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        menu.add(0, IMGID_DL, 0, gallery);
        menu.add(0, CAMERAID_DL, 0, camera);

    }
    public boolean onContextItemSelected(MenuItem item) {

        // Returns true for every item, so the selection is always treated as handled here.
        switch (item.getItemId()) {

            case IMGID_DL:


                // On API 23 and above, storage access is checked at run time. Below that,
                // permissions were granted at install, so the gallery opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        openGallery();
                    }else{

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXTERNAL_PERMISSION);
                    }


                }else{

                    openGallery();
                }

                break;

            case CAMERAID_DL:
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The camera path needs storage and camera permissions together; if either is
                    // missing, both are requested under code 4.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {
                        takePicture();

                    }else{

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                4);
                    }


                }else{
                     takePicture();
                }

                break;

            default:
                break;
        }

        return true;
    }
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        // Codes other than 4 and WRITE_EXTERNAL_PERMISSION are ignored. A denial simply leaves the
        // form as it was, without a message.
        switch(permsRequestCode){


            case 4:

                // The camera opens only if every requested permission (storage and camera) came
                // back granted.
                for(int i = 0; i< grantResults.length; i ++){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED) return;
                }
                takePicture();


                break;

            case WRITE_EXTERNAL_PERMISSION:
                // Only WRITE_EXTERNAL_STORAGE is requested with this code, so index 0 is its
                // result.
                boolean storageAccepted = grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED;
                if(storageAccepted){
                    openGallery();
                }

                break;
        }
    }
}
