/*
 * Collects a star rating, a comment and an optional photo for one business, or a reply to an
 * existing rating, and posts them to the server in a multipart request. A tap or long press on
 * either image view opens a Gallery/Camera context menu. Once the needed storage or camera
 * permissions are held, the picked or captured image goes to the cropper, and the cropped result
 * is decoded, shown in the preview and kept as PNG bytes in byte_arr. The save button checks the
 * input and starts AddReviewTask, which reads the activity's rating, comment and id fields while
 * it runs and closes the screen when the server answers with status "true". takePicture must set
 * mFileTemp before the camera result arrives, because the camera branch of onActivityResult builds
 * its URI from that file.
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.app.AlertDialog;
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
import android.widget.LinearLayout;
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
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.RotationRatingBar;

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

public class ActivityWriteReview extends AppCompatActivity {
    /**
     * Request code for open gallery
     */
    public static final int REQUEST_CODE_GALLERY = 1;
    /**
     * Request code for take photo
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * Request code for crop image
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    /**
     * Temp photo name
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final String TAG = "MainActivity";
    /**
     * Temp file the camera writes its photo to
     */
    private File mFileTemp;
    ImageView uploadedimage, iv_add;
    RotationRatingBar simpleRatingBar;
    FontButton bt_save;
    FontEditText ed_comment;
    FontTextView tv_rate, tv_rating, tv_comment, tv_photo;
    /**
     * Permission request codes come back through onRequestPermissionsResult, apart from activity
     * results, so READ_EXTERNAL_PERMISSION sharing the value 2 with REQUEST_CODE_TAKE_PICTURE does
     * not clash.
     */
    public static final int READ_EXTERNAL_PERMISSION = 2;
    public static final int WRITE_EXTERNAL_PERMISSION = 3;
    private final int Txt = 1;
    /**
     * Item ids for the Gallery and Camera context-menu entries; onContextItemSelected switches on
     * them, so they must stay distinct.
     */
    private final int IMGID_DL = 7;
    private final int CAMERAID_DL = 8;
    /**
     * Copied from the rating bar on each save tap and read by AddReviewTask; for replies the bar
     * is hidden, so the user cannot change it.
     */
    float selected_rating = 0;
    String selected_comment = "";
    String profileImage = "";
    public String Strbase64;
    String fileExtension = "";
    LabelText labelText;
    NetworkManager networkManager;
    private static final int ZXING_CAMERA_PERMISSION = 1;
    /**
     * Defaults used when the activity starts with no extras at all: a top-level review
     * (CommentLevel "1", isReply "No") for business "0". Comment is overwritten from the edit text
     * on every save tap.
     */
    String Comment = "", BusinessId = "0", ParentRatingId = "0", CommentLevel = "1", isReply = "No", isEmpty = "";
    /**
     * PNG bytes of the latest cropped photo, null until a crop succeeds; set in onActivityResult,
     * rebuilt by moveFile, and handed to AddReviewTask as the reference held at the moment save is
     * tapped.
     */
    byte[] byte_arr;
    /**
     * Points at the cropped file first and, after a successful moveFile, at the copy under the
     * fixed temp path.
     */
    File photoFile;
    LinearLayout ll_rating_title;
    private int PICK_IMAGE_REQUEST = 1;


    /**
     * Copies input to output in 1024-byte chunks until read returns -1; neither stream is flushed
     * or closed here, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];

        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_review);

        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#WriteReviewComment#"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        networkManager = new NetworkManager(this);

        // When any extra is present, all four fields are replaced by getStringExtra, so a key
        // absent from the intent leaves its field null instead of keeping its default.
        if (getIntent().getExtras() != null) {
            BusinessId = getIntent().getStringExtra("BusinessId");
            ParentRatingId = getIntent().getStringExtra("ParentRatingId");
            CommentLevel = getIntent().getStringExtra("CommentLevel");
            isReply = getIntent().getStringExtra("isReply");
        }

        simpleRatingBar = (RotationRatingBar) findViewById(R.id.simpleRatingBar);
        ll_rating_title = (LinearLayout) findViewById(R.id.ll_rating_title);
        // A reply carries no rating, so the rating row and bar are hidden; the save handler skips
        // the rating check for this case.
        if (isReply.equalsIgnoreCase("Yes")) {
            ll_rating_title.setVisibility(View.GONE);
            simpleRatingBar.setVisibility(View.GONE);
        }
        tv_rate = (FontTextView) findViewById(R.id.tv_rate);
        ed_comment = (FontEditText) findViewById(R.id.ed_comment);

        uploadedimage = (ImageView) findViewById(R.id.uploadedimage);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        bt_save = (FontButton) findViewById(R.id.bt_save);

        tv_rating = (FontTextView) findViewById(R.id.tv_rating);
        tv_comment = (FontTextView) findViewById(R.id.tv_comment);
        tv_photo = (FontTextView) findViewById(R.id.tv_photo);

        tv_rating.setText(labelText.getLabel("#Rating#"));
        tv_comment.setText(labelText.getLabel("#Comment#"));
        tv_photo.setText(labelText.getLabel("#Photo#"));
        bt_save.setText(labelText.getLabel("#SubmitReview#"));

        // Registering enables the menu on a long press; the click listeners below open the same
        // menu on a plain tap.
        registerForContextMenu(iv_add);
        registerForContextMenu(uploadedimage);

        simpleRatingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar s, float rating) {
                // The float is turned into text and matched exactly, so 3f becomes "3.0" and shows
                // "Good". Any value other than a whole number from 0 to 5, such as 2.5 giving
                // "2.5", matches no case and leaves the label as it was.
                switch ("" + rating) {
                    case "0.0":
                        tv_rate.setVisibility(View.GONE);
                        break;
                    case "1.0":
                        tv_rate.setText("Poor");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.yellow_bg));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                    case "2.0":
                        tv_rate.setText("Ok");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.buttonorange));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                    case "3.0":
                        tv_rate.setText("Good");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.orange));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                    case "4.0":
                        tv_rate.setText("very Good");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.red));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                    case "5.0":
                        tv_rate.setText("Excellent");
                        tv_rate.setTextColor(ContextCompat.getColor(ActivityWriteReview.this, R.color.tab_strip));
                        tv_rate.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        uploadedimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContextMenu(uploadedimage);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openContextMenu(iv_add);
            }
        });

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected_rating = simpleRatingBar.getRating();
                Comment = ed_comment.getText().toString();

                // A review needs a rating: Float.toString(0f) is "0.0", so an untouched bar shows
                // the alert and nothing is sent. Any other value starts the upload, with or
                // without a photo or comment.
                if (isReply.equalsIgnoreCase("No")) {
                    if (Float.toString(selected_rating).equalsIgnoreCase("0") || Float.toString(selected_rating).equalsIgnoreCase("0.0")) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityWriteReview.this, R.style.AlertDialogStyle);
                        alertDialogBuilder.setMessage(labelText.getLabel("#PleaseGiveRating#"));
                        alertDialogBuilder.setPositiveButton(labelText.getLabel("#Ok#"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } else {
                        new AddReviewTask(byte_arr).execute();
                    }
                } else {
                    // A reply is sent when it has a non-empty photo or, when no photo was ever
                    // cropped, a non-empty comment. An empty byte array with a comment sends
                    // nothing, and tapping with neither does nothing and shows no message.
                    if (byte_arr != null) {
                        if (byte_arr.length > 0)
                            new AddReviewTask(byte_arr).execute();
                    } else if (!Comment.equalsIgnoreCase(""))
                        new AddReviewTask(byte_arr).execute();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow closes the screen; the item is still passed to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Take picture form camera
     */
    private void takePicture() {
        // The target file is on external storage when it is mounted, otherwise in the app's
        // private files dir; the same mounted check below picks the matching kind of URI for the
        // camera.
        String state_ = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state_)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // External files are shared with the camera app through this FileProvider
                // authority, which must match the provider declared for the app; the internal case
                // uses InternalStorageContentProvider's fixed URI instead of mFileTemp.
                mImageCaptureUri = FileProvider.getUriForFile(this, "com.calrovex.homeminister.provider", mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            // The result arrives in onActivityResult under REQUEST_CODE_TAKE_PICTURE; when no app
            // can capture images the exception is only logged and the user sees nothing.
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    /**
     * Choose image from folder
     */
    private void openGallery() {
        // ACTION_PICK with an image MIME type lets the user choose one image; its URI comes back
        // as the result data under REQUEST_CODE_GALLERY.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnFromCamera) {
        // Gallery and camera results are handled only when OK, so a cancelled pick or capture does
        // nothing; the cropper's result always enters so that its error code can be reported
        // below.
        if (resultCode == RESULT_OK || requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {
                        // A picked image goes to the cropper with default options. Its result
                        // returns under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        CropImage.activity(returnFromCamera.getData()).start(this);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                    break;
                case REQUEST_CODE_TAKE_PICTURE:
                    System.out.println("view==2");
                    // The photo is read from mFileTemp, which takePicture set just before the
                    // capture, and is cropped to a 1:1 square with guidelines shown.
                    Uri uri = Uri.fromFile(mFileTemp);
                    System.out.println(" uri " + uri.toString());
                    CropImage.activity(uri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAspectRatio(1, 1)
                            .setMultiTouchEnabled(true)
                            .start(this);

                    break;
                // The cropper delivers its result under its own request code. Both the gallery path
                // and the camera path end up here.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    System.out.println("view==3");
                    // getActivityResult reads the crop outcome from the returned intent; for a
                    // cancelled crop neither branch below runs.
                    CropImage.ActivityResult result = CropImage.getActivityResult(returnFromCamera);
                    if (resultCode == RESULT_OK) {
                        Uri resultUri = result.getUri();
                        // FileUtils.getPath turns the cropper's URI into a file path; it is called
                        // twice, once for the File and once for the extension.
                        photoFile = new File(FileUtils.getPath(this, resultUri));
                        String FilePath = FileUtils.getPath(this, resultUri);
                        // The extension is everything from the last dot, so
                        // "/cache/cropped123.jpg" gives ".jpg".
                        fileExtension = FilePath.substring(FilePath.lastIndexOf("."), FilePath.length());
                        System.out.println("fileExtension = " + fileExtension);
                        // Clearing the URI first makes the ImageView drop its previous image
                        // before the new bitmap is set.
                        uploadedimage.setImageURI(null);

                        // The cropped file is decoded and recompressed as PNG; PNG is lossless, so
                        // the quality value 100 has no effect, and the bytes become byte_arr for
                        // the upload.
                        Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                        uploadedimage.setImageBitmap(bitmap);
                        byte_arr = stream.toByteArray();
                        System.out.println("byte_arr length= " + byte_arr.length);

                        if (photoFile.exists()) {
                            System.out.println("file exist with uri");

                            // Copies the crop output to the fixed temp path and removes the
                            // original; moveFile also rebuilds byte_arr from the copy.
                            moveFile(photoFile, "/storage/emulated/0/temp_photo.jpg");
                        } else {
                            System.out.println("file not exist with uri");
                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR) {
                        result.getError();
                        Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, returnFromCamera);
        }
    }

    /**
     * Copies inputFile to outputPath in 1024-byte chunks, creating missing parent folders first,
     * then points photoFile at the fixed temp path, decodes it into fresh PNG bytes for byte_arr
     * and deletes the source. If any step before the delete throws, the message is logged, the
     * source stays in place and byte_arr keeps its value from before the call.
     */
    private void moveFile(File inputFile, String outputPath) {
        File outputDir;
        InputStream in = null;
        OutputStream out = null;
        try {
            outputDir = new File(outputPath);
            // only the parent folder is created, the target itself is written as a file
            File parentDir = outputDir.getParentFile();
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            in = new FileInputStream(inputFile);

            // FileOutputStream creates or truncates the target, so an earlier photo at the same
            // path is overwritten.
            out = new FileOutputStream(outputDir);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            // This is the same path passed as outputPath by the one call in onActivityResult, so
            // the bitmap is decoded from the copy just written.
            photoFile = new File("/storage/emulated/0/temp_photo.jpg");

            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            byte_arr = stream.toByteArray();
            System.out.println("byte_arr  in move file");
            // The source is deleted only after the copy and decode have succeeded; the boolean
            // result of delete is ignored.
            inputFile.delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }


    /**
     * Posts the review in the background. The photo bytes are fixed when the task is built, while
     * rating, comment and ids are read from the activity's fields when doInBackground runs.
     */
    public class AddReviewTask extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus = "";
        byte[] byte_arr;
        String str_selected_rating;

        public AddReviewTask(byte[] bt) {
            byte_arr = bt;
        }

        @Override
        protected void onPreExecute() {

            // Turns the rating into text, with 0.0 written as "0"; for example 4.0f stays "4.0".
            str_selected_rating = selected_rating + "";
            if (str_selected_rating.equalsIgnoreCase("0.0")) {
                str_selected_rating = "0";
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String newUrl = Constant.newUrl;
            String urlParameters = "Action=addupdateratingandreview&WSParam=12345-3&DeviceId=" + Constant.device_id + "&FileName=AndroidProfile.jpeg&Rating=" + str_selected_rating + "&Comment=" + Comment + "&BusinessId=" + BusinessId + "&ParentRatingId=" + ParentRatingId + "&CommentLevel=" + CommentLevel;
            System.out.println("Url Parameter For pROFILE" + urlParameters);

            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost postRequest = new HttpPost(Constant.newUrl);
            // BROWSER_COMPATIBLE mode builds a multipart form body; the photo part is added only
            // when there are bytes, so a text-only review or reply goes out without ImageData.
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            try {


                if (byte_arr != null) {
                    if (byte_arr.length != 0) {
                        ByteArrayBody bab = new ByteArrayBody(byte_arr, "image/jpeg", "test2.jpg");
                        reqEntity.addPart("ImageData", bab);
                    }
                }

                reqEntity.addPart("Action", new StringBody("addupdateratingandreview"));
                reqEntity.addPart("WSParam", new StringBody(Constant.WsParam));
                reqEntity.addPart("DeviceId", new StringBody(Constant.device_id));
                // The rating goes out as raw float text such as "4.0" or "0.0"; only the comment
                // part is given UTF-8 explicitly, the other parts use StringBody's default
                // charset.
                reqEntity.addPart("Rating", new StringBody(selected_rating + ""));
                reqEntity.addPart("Comment", new StringBody(Comment + "", Charset.forName("UTF-8")));
                reqEntity.addPart("BusinessId", new StringBody(BusinessId + ""));
                reqEntity.addPart("ParentRatingId", new StringBody(ParentRatingId + ""));
                reqEntity.addPart("CommentLevel", new StringBody(CommentLevel + ""));


                postRequest.setEntity(reqEntity);
                // The response body is read line by line and joined without line breaks, then
                // parsed as JSON, and getStatus takes the text of its "status" field.
                HttpResponse response = httpClient.execute(postRequest, localContext);
                HttpEntity entity = response.getEntity();
                if (response != null) {
                    InputStream inputStream = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    String bufferedStrChunk = null;

                    try {
                        while ((bufferedStrChunk = reader.readLine()) != null) {
                            stringBuilder.append(bufferedStrChunk);
                        }
                    } finally {
                        reader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Profile image  Response-->" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // getString throws JSONException when "status" is absent; that and any network
                    // or parse failure are caught below, leaving getStatus empty so onPostExecute
                    // shows the failure toast.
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
                // Shutting down the connection manager releases this client's connections whether
                // or not the request succeeded; each task builds its own client.
                httpClient.getConnectionManager().shutdown();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread. Only a status of "true", in any letter case, closes the
            // screen; every other outcome, including an empty status after an error, shows the
            // toast and keeps the input.
            if (getStatus.equalsIgnoreCase("true")) {
                finish();

            } else {
                Toast.makeText(ActivityWriteReview.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Builds the same two-item menu for whichever image view opened it; both titles are painted
     * black over their full length with a foreground span.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        Spannable wordtoSpan = new SpannableString(labelText.getLabel("#Gallery#"));
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable wordtoSpan_ = new SpannableString(labelText.getLabel("#Camera#"));
        wordtoSpan_.setSpan(new ForegroundColorSpan(Color.BLACK), 0, wordtoSpan_.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menu.add(0, IMGID_DL, 0, wordtoSpan);//groupId, itemId, order, title
        menu.add(0, CAMERAID_DL, 0, wordtoSpan_);
    }


    /**
     * On API 23 and up, Gallery needs storage permission and Camera needs storage and camera
     * permission; below that they are granted at install and the action starts at once. When a
     * request is made, the action resumes from onRequestPermissionsResult with code 3 for gallery
     * or 4 for camera.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case IMGID_DL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                WRITE_EXTERNAL_PERMISSION);
                    }
                } else {
                    openGallery();
                }

                break;
            case CAMERAID_DL:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED)
                            && ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) == PackageManager.PERMISSION_GRANTED)) {
                        takePicture();
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA},
                                4);
                    }
                } else {
                    takePicture();
                }

                break;

        }
        // Returns true for every item, marking the selection as handled even for ids this menu did
        // not add.
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {

        switch (permsRequestCode) {
            // Code 3 comes from the Gallery item; when storage is granted the gallery opens right
            // away, and on refusal nothing is shown.
            case WRITE_EXTERNAL_PERMISSION:
                boolean storageAccepted;
                // an interrupted request delivers an empty result
                storageAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (storageAccepted) {
                    openGallery();
                }
                break;


            case 4:
                // Any refusal stops here. An empty result passes the loop and still calls
                // takePicture().
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                takePicture();
                break;
        }
    }
}
