/*
 * Collects a new user's first name, last name and email, checks them, and registers them with the
 * server, and lets the user shoot or pick a profile photo that is cropped and uploaded.
 * Registration is a chain: the Register button validates, shows a non-cancelable progress dialog
 * and starts AppStartedCombined, whose onPostExecute starts UpdateProfile, which dismisses the
 * dialog and, on status "true", saves the profile and opens the category screen. The photo path
 * runs from a chooser dialog through a runtime permission check to the camera or gallery, then
 * onActivityResult hands the image to the cropper, and the cropped result is re-encoded as JPEG
 * and posted by SaveProfileImage. State shared across these steps is mFileTemp (the camera's
 * output file, kept across recreation), progressHUD (shown by the click handler, dismissed by
 * UpdateProfile) and static Constant fields loaded from the "verification" preferences in onCreate
 * and read by all three background tasks.
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.Country;
import com.calrovex.homeminister.classes.FileUtils;
import com.calrovex.homeminister.classes.InternalStorageContentProvider;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.RoundedImage;
import com.calrovex.homeminister.classes.Validation;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three inner AsyncTask classes are non-static, so they reach this activity's fields
 * (progressHUD, mFileTemp) and its getSharedPreferences and startActivity directly.
 */
public class ActivityRegister extends Activity {

    private Button btn_Register;
    private EditText edt_firstName,edt_lastName,edt_moNo,edt_emailAddress;
    private TextView txt_setMessageWithnumber;

    private String deviceId;
    String CountryName;
    public String Strbase64;

    RoundedImage floatingButton_TakePicture;

    private ImageView imgView_DeletePic,imgView_EditPic;
    private NetworkManager network;
    private ProgressDialog progressHUD;

    CheckBox cb_terms;
    TextView tv_terms;

    private Spinner spinner_CountryRegister;
    private ArrayList<Country> arrayCountry = new ArrayList<>();
    private ArrayList<String> countries = new ArrayList<>();
    private String spinnerVal;
    public boolean flagCountrySet = false;

    LabelText labelText;

    /**
     * Back presses since the last onResume. The first shows a warning toast and the second
     * finishes the activity.
     */
    int count = 0;

    // Variables for special character
    private String blockCharacterSet = "~#^|$%&*!";
    private EditText editText;

    public final static String TAG = "MainActivity";
    public final static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * File the camera app writes into. It is set when either picture dialog opens and again in
     * takePicture, and its path is saved in onSaveInstanceState and restored in onCreate, so the
     * camera result can still locate the photo after the activity was recreated while the camera
     * was in front.
     */
    private File mFileTemp;

    private static final int CAMERA_REQUEST = 1888;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    /**
     * Activity request codes matched in onActivityResult. The crop step comes back under the
     * cropper library's own CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, while
     * REQUEST_CODE_CROP_IMAGE appears only in a log line there.
     */
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static  final int READ_EXTERNAL_PERMISSION=2;
    public static  final int WRITE_EXTERNAL_PERMISSION=3;

    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    private int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Restores the temp photo path that onSaveInstanceState stored, so a
        // REQUEST_CODE_TAKE_PICTURE result arriving in a recreated activity builds its Uri from
        // the same file the camera wrote.
        if (savedInstanceState != null && savedInstanceState.getString("mFileTemp") != null) {
            mFileTemp = new File(savedInstanceState.getString("mFileTemp"));
        }

        // LabelText supplies the screen's strings by key, such as "#FirstName#". It has to exist
        // before the hint, button and dialog texts below are set, and the click handlers keep
        // using it for their messages.
        labelText=new LabelText(ActivityRegister.this);
        System.out.println("Activity Register");

        btn_Register = (Button) findViewById(R.id.btn_Register);
        edt_firstName = (EditText) findViewById(R.id.edt_firstName);
        edt_lastName= (EditText) findViewById(R.id.edt_lastName);
        edt_moNo = (EditText) findViewById(R.id.edt_MoNo);
        edt_emailAddress=(EditText) findViewById(R.id.edt_emailAddress);
        txt_setMessageWithnumber= (TextView) findViewById(R.id.txt_setMessageWithnumber);

        spinner_CountryRegister=(Spinner)findViewById(R.id.spinner_CountryRegioster);
        floatingButton_TakePicture = (RoundedImage) findViewById(R.id.floatingButton_TakePicture);
        imgView_EditPic=(ImageView)findViewById(R.id.imgView_EditPic);
        cb_terms=(CheckBox)findViewById(R.id.cb_terms);
        tv_terms=(TextView)findViewById(R.id.tv_terms);

        tv_terms.setText(labelText.getLabel("#IAgreeTermsAndConditions#"));
        // Opens AboutUsActivity on the server's base URL with page name "terms", and the "#Terms#"
        // key is passed for that screen to label itself.
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentterms=new Intent(ActivityRegister.this,AboutUsActivity.class);
                intentterms.putExtra("URL",Constant.newUrl);
                intentterms.putExtra("PageName","terms");
                intentterms.putExtra("PageNameSet","#Terms#");
                startActivity(intentterms);
            }
        });

        edt_firstName.setHint(labelText.getLabel("#FirstName#"));
        edt_lastName.setHint(labelText.getLabel("#LastName#"));
        edt_emailAddress.setHint(labelText.getLabel("#EmailAddress#"));
        btn_Register.setText(labelText.getLabel("#Register#"));
        txt_setMessageWithnumber.setText(labelText.getLabel("#NewUserRegistration#"));

        isNetworkAvailable();
        // A mobile number handed over by the previous screen prefills the field. The CountryName
        // extra read here is overwritten a few lines below by the stored preference value.
        if (getIntent().getExtras()!=null){
            Intent intent=getIntent();
            String MoNo=intent.getStringExtra("MoNo");
            CountryName=intent.getStringExtra("CountryName");
            edt_moNo.setText(MoNo);
        }
        // Used by the Register handler: offline, a click ends right after the keyboard is hidden,
        // and no request is started.
        network = new NetworkManager(ActivityRegister.this);
        if (network.isConnectedToInternet()){


        }
        // Copies mobile number, device id and country name from the "verification" preferences
        // into static Constant fields, each null if it was never stored. device_id is sent by all
        // three background tasks, and CountryName is sent by UpdateProfile.
        SharedPreferences prefs = getSharedPreferences("verification", Context.MODE_PRIVATE);
        Constant.mobile_number = prefs.getString("mobile_number", null);

        Constant.device_id=prefs.getString("device_id",null);
        Constant.CountryName=prefs.getString("CountryName",null);

        CountryName=Constant.CountryName;

        // The edit icon and the round photo itself open the same two-button chooser. On API 23 and
        // above, the camera needs WRITE_EXTERNAL_STORAGE and CAMERA, the gallery needs
        // WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE. When both are already granted the
        // action runs at once, otherwise permissions are requested and onRequestPermissionsResult
        // continues. Below API 23 permissions come with installation, so the action runs directly.
        imgView_EditPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(ActivityRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_take_picture);
                TextView txt_RespondToSeller =(TextView) dialog.findViewById(R.id.txt_RespondToSeller);
                txt_RespondToSeller.setText(labelText.getLabel("#TakePictureVia#"));
                Button btn_TakePickViaCamera= (Button) dialog.findViewById(R.id.btn_TakePickViaCamera);
                Button btn_TakePickViaGallery= (Button) dialog.findViewById(R.id.btn_TakePickViaGallery);
                btn_TakePickViaCamera.setText(labelText.getLabel("#Camera#"));
                btn_TakePickViaGallery.setText(labelText.getLabel("#Gallery#"));

                //Action for take picture via camera
                btn_TakePickViaCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // Call runtime permission
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(ActivityRegister.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(ActivityRegister.this,
                                    Manifest.permission.CAMERA)
                                    == PackageManager.PERMISSION_GRANTED) {
                                takePicture();
                            }
                            else {
                                // The answer arrives in onRequestPermissionsResult under
                                // ZXING_CAMERA_PERMISSION, which calls takePicture only if every
                                // requested permission came back granted.
                                ActivityCompat.requestPermissions(ActivityRegister.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                        ZXING_CAMERA_PERMISSION);
                            }
                        } else {
                            takePicture();
                        }

                    }
                });

                btn_TakePickViaGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Call runtime permission
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(ActivityRegister.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(ActivityRegister.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                openGallery();
                            }
                            else {
                                // The answer arrives under ZXING_Gallery_PERMISSION, and
                                // openGallery runs only if both permissions were granted.
                                ActivityCompat.requestPermissions(ActivityRegister.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        ZXING_Gallery_PERMISSION);
                            }
                        } else {
                            openGallery();
                        }
                    }
                });

                dialog.show();

                // Picks the camera output file as soon as the chooser opens: the external storage
                // root when it is mounted, otherwise the app's internal files directory.
                // takePicture recomputes the same location before launching the camera, so this
                // value mainly gives onSaveInstanceState a path to keep.
                final String state = android.os.Environment.getExternalStorageState();
                if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
                    mFileTemp = new File(
                            android.os.Environment.getExternalStorageDirectory(),
                            TEMP_PHOTO_FILE_NAME);
                } else {
                    mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
                }

            }
        });

        // Same chooser, permission handling and temp-file choice as the edit icon, attached to the
        // round profile image.
        floatingButton_TakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(ActivityRegister.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_take_picture);
                TextView txt_RespondToSeller =(TextView) dialog.findViewById(R.id.txt_RespondToSeller);
                txt_RespondToSeller.setText(labelText.getLabel("#TakePictureVia#"));
                Button btn_TakePickViaCamera= (Button) dialog.findViewById(R.id.btn_TakePickViaCamera);
                Button btn_TakePickViaGallery= (Button) dialog.findViewById(R.id.btn_TakePickViaGallery);
                btn_TakePickViaCamera.setText(labelText.getLabel("#Camera#"));
                btn_TakePickViaGallery.setText(labelText.getLabel("#Gallery#"));

                //Action for take picture via camera
                btn_TakePickViaCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(ActivityRegister.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(ActivityRegister.this,
                                    Manifest.permission.CAMERA)
                                    == PackageManager.PERMISSION_GRANTED) {
                                takePicture();
                            }
                            else {
                                ActivityCompat.requestPermissions(ActivityRegister.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                                        ZXING_CAMERA_PERMISSION);
                            }
                        } else {
                            takePicture();
                        }
                    }
                });
                // Action for take picture via gallery
                btn_TakePickViaGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(ActivityRegister.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(ActivityRegister.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                openGallery();
                            }
                            else {
                                ActivityCompat.requestPermissions(ActivityRegister.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                        ZXING_Gallery_PERMISSION);
                            }
                        } else {
                            openGallery();
                        }
                    }
                });

                dialog.show();

                // Same temp-file choice as the edit icon's handler: external storage root if
                // mounted, otherwise the internal files directory.
                final String state_ = android.os.Environment.getExternalStorageState();
                if (android.os.Environment.MEDIA_MOUNTED.equals(state_)) {
                    mFileTemp = new File(
                            android.os.Environment.getExternalStorageDirectory(),
                            TEMP_PHOTO_FILE_NAME);
                } else {
                    mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
                }
            }
        });

        // After every edit, a non-empty field is passed to Validation.haveText and an emptied one
        // to Validation.noText, so each field's marking follows its text as the user types. The
        // full check, including the email pattern, waits for checkValidation on submit.
        edt_firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    Validation.haveText(edt_firstName);

                } else {
                    Validation.noText(edt_firstName);
                }
            }
        });

        edt_lastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    Validation.haveText(edt_lastName);

                } else {
                    Validation.noText(edt_lastName);
                }
            }
        });

        edt_moNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    Validation.haveText(edt_moNo);

                } else {
                    Validation.noText(edt_moNo);
                }
            }
        });
        // The email field gets only the empty and non-empty marking while typing. Its format is
        // checked against the pattern in checkValidation when Register is pressed.
        edt_emailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    Validation.haveText(edt_emailAddress);

                } else {
                    Validation.noText(edt_emailAddress);
                }
            }
        });

        // Submission order is: hide the keyboard, require a connection, run checkValidation,
        // require letters-only names, require the terms checkbox, then start the request chain.
        // Each failed step stops the chain with its own feedback.
        btn_Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                if (network.isConnectedToInternet()){
                    if (checkValidation()) {
                        String strError = "";
                        String FirstName = edt_firstName.getText().toString().trim();
                        String LastName = edt_lastName.getText().toString().trim();
                        String Email = edt_emailAddress.getText().toString().trim();

                        // Names must consist of A-Z and a-z only. For example "Jean-Luc" fails on
                        // the hyphen and "Anna Maria" fails on the space, and the English error
                        // text is set on the field itself.
                        if (specialCharPresernt(FirstName)) {
                            strError = "Please enter first name in English";
                            edt_firstName.setError("Please enter first name in English");
                        }

                        // strError gathers the failed names. With both failing it becomes "Please
                        // enter first name in English, " followed by the LastName label, and with
                        // only the last name failing it is just that label.
                        if (specialCharPresernt(LastName)) {
                            edt_lastName.setError("Please enter last name in English");
                            if (!strError.equalsIgnoreCase("")) {
                                strError += ", " + labelText.getLabel("#LastName#");
                            } else {
                                strError = labelText.getLabel("#LastName#");
                            }
                        }
                        // Trailing ", " or "," is cut off and a period added, so a last-name-only
                        // failure ends as the label followed by ".". strError only decides whether
                        // the alert appears: the alert itself shows the generic
                        // "#PleaseEnterValidDetails#" text, and the specific messages sit on the
                        // fields.
                        if (!strError.equalsIgnoreCase("")) {
                            strError = strError.replaceAll(", $", "");
                            if (strError.endsWith(",")) {
                                strError = strError.substring(0, strError.length() - 1);
                            }
                            strError = (strError + ".").trim();

                            AlertDialog.Builder alertsBuilder=new AlertDialog.Builder(ActivityRegister.this);
                            alertsBuilder.setMessage(labelText.getLabel("#PleaseEnterValidDetails#"));
                            alertsBuilder.setPositiveButton(labelText.getLabel("#Ok#"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog=alertsBuilder.create();
                            alertDialog.show();
                        } else {
                            // The progress dialog is non-cancelable and stays up across both
                            // requests. UpdateProfile dismisses it on success and on failure.
                            if (cb_terms.isChecked()){
                                progressHUD = new ProgressDialog(ActivityRegister.this);
                                progressHUD.setMessage(labelText.getLabel("#PleaseWait#"));
                                progressHUD.setCancelable(false);
                                progressHUD.show();

                                // Only AppStartedCombined is started here. Its onPostExecute
                                // starts UpdateProfile with the same trimmed names and email, so
                                // the two requests run one after the other.
                                new AppStartedCombined(FirstName,LastName,Email).execute();
                            }
                            else {
                                AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(ActivityRegister.this);
                                alertDialogBuilder.setTitle("Error");
                                alertDialogBuilder.setMessage(labelText.getLabel("#PleaseAcceptTermsAndConditions#"));
                                alertDialogBuilder.setPositiveButton(labelText.getLabel("#Ok#"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                AlertDialog alertDialog=alertDialogBuilder.create();
                                alertDialog.show();
                            }
                        }
                    }
                    else {
                        // Reached when checkValidation fails. The individual fields have already
                        // been marked by the Validation calls.
                        Toast.makeText(ActivityRegister.this,labelText.getLabel("#PleaseEnterValidDetails#"),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * All three checks run without stopping at the first failure, so every invalid field is marked
     * in one pass. REQUIRED_MSG is set first so hasText reports the localized "#Mandatory#" text.
     */
    protected boolean checkValidation() {
        boolean ret = true;
        Validation.REQUIRED_MSG=labelText.getLabel("#Mandatory#");
        if (!Validation.hasText(edt_firstName)) ret = false;
        if (!Validation.hasText(edt_lastName)) ret = false;
       if (!Validation.isValid(edt_emailAddress, "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", labelText.getLabel("#ValidEmailAddress#"), true))ret = false;

        return ret;
    }

    /**
     * Two presses are needed to leave. The first shows a toast, the second finishes, and onResume
     * sets the counter back to zero so an earlier press does not carry over.
     */
    @Override
    public void onBackPressed() {
        count++;
        if (count == 1) {
            Toast.makeText(ActivityRegister.this, labelText.getLabel("#PressOneMoreTimeToCloseApp#"), Toast.LENGTH_SHORT).show();
        }
        if (count == 2) {
            ActivityRegister.this.finish();
        }
    }


    /**
     * Touches that no view consumes hide the soft keyboard from whichever view has focus.
     * Returning true claims the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);

        return true;
    }

    private void isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();

        if (network != null && network.isConnected()) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the back-press counter so the two-press exit starts over each time the screen
        // returns to the front.
        count = 0;
        isNetworkAvailable();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate. Nothing is saved until one of the picture dialogs or
        // takePicture has set mFileTemp.
        if (mFileTemp != null) {
            outState.putString("mFileTemp", mFileTemp.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and the cropper's error code are handled. A cancelled camera, gallery or
        // crop does nothing, and in that case super is not called either.
        if (resultCode == Activity.RESULT_OK || resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            switch (requestCode) {
                // The picked image's Uri goes straight to the cropper with default options. A
                // missing Uri or a cropper failure only reaches the log through the catch.
                case REQUEST_CODE_GALLERY:
                    try {
                        CropImage.activity(data.getData())
                                .start(this);

                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                    break;
                // The camera was given mFileTemp as EXTRA_OUTPUT, so the photo is read from that
                // file rather than from data. The cropper opens with guidelines shown and a fixed
                // 1:1 rectangle, so every uploaded photo is square.
                case REQUEST_CODE_TAKE_PICTURE:
                    System.out.println("view=="+REQUEST_CODE_TAKE_PICTURE);
                    Uri uri= Uri.fromFile(mFileTemp);
                    System.out.println(" uri "+uri.toString());

                    CropImage.activity(uri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAspectRatio(1, 1)
                            .setMultiTouchEnabled(true)
                            .start(this);
                    break;
                // Both RESULT_OK and the cropper's error code pass the outer test, and both are
                // handled here.
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:


                    System.out.println("view=="+REQUEST_CODE_CROP_IMAGE);
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == RESULT_OK) {
                        try {
                            Uri resultUri = result.getUri();
                            // FileUtils.getPath turns the cropped Uri into a file path, and the
                            // extension runs from the last '.', so "/x/cropped.jpg" gives ".jpg",
                            // which is only logged. A path with no '.' makes substring throw, and
                            // that case, like a null bitmap from decodeFile, ends in the catch
                            // with the "#SomethingWentWrong#" toast.
                            File photoFile = new File(FileUtils.getPath(this, resultUri));
                            String FilePath=FileUtils.getPath(this, resultUri);
                            String fileExtension= FilePath.substring(FilePath.lastIndexOf("."),FilePath.length());
                            System.out.println("fileExtension = "+fileExtension);
                            Bitmap bitmap=BitmapFactory.decodeFile(photoFile.getPath());

                            // The image is re-encoded as JPEG at quality 100, matching the type
                            // it is uploaded as.
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                            // The preview is updated before the upload starts. The background
                            // upload does not change it again.
                            floatingButton_TakePicture.setImageBitmap(bitmap);

                            byte[] byte_arr = stream1.toByteArray();
                            System.out.println("byte_arr length= "+byte_arr.length);
                            // The JPEG bytes are handed over by value to the background task,
                            // which posts them as the ImageData part.
                            new SaveProfileImage(byte_arr).execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();

                        }
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                        Toast.makeText(this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent,REQUEST_CODE_GALLERY);
    }

    /**
     * Recomputes the output file so the camera always gets a fresh location for the current
     * storage state. With storage mounted, the file is shared through FileProvider under the app's
     * authority, because a plain file Uri cannot be passed to another app on newer platform
     * versions. getUriForFile throws IllegalArgumentException for a path outside the provider's
     * configured roots, and that exception is not caught here.
     */
    private void takePicture() {
        final String state_ = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state_)) {
            mFileTemp = new File(
                    android.os.Environment.getExternalStorageDirectory(),
                    TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = android.os.Environment.getExternalStorageState();
            if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {

                mImageCaptureUri =  FileProvider.getUriForFile(this, "com.calrovex.homeminister.provider", mFileTemp);
            } else {
                // Without external storage the camera writes through the internal content provider
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            // The result handler ignores any data returned by the camera app and reads mFileTemp,
            // so the full-size photo is what gets cropped.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            // Without a camera app installed nothing opens, and the only trace is this log entry.
            Log.d(TAG, "cannot take picture", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request interrupted by the system arrives with an empty grantResults, and any denied
        // entry clears isGranted. In both cases no action runs and the user must tap the chooser
        // again.
        switch (requestCode) {
            case ZXING_CAMERA_PERMISSION:
                if (grantResults.length > 0) {
                    boolean isGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            isGranted = false;
                    }
                    if (isGranted)
                        takePicture();
                }
                break;
            case ZXING_Gallery_PERMISSION:
                if (grantResults.length > 0) {
                    boolean isGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            isGranted = false;
                    }
                    if (isGranted)
                        openGallery();
                }
                break;
        }
    }

    /**
     * Permission request codes, distinct from the activity request codes. They come back through
     * onRequestPermissionsResult, not onActivityResult, so sharing the values 1 and 2 with
     * REQUEST_CODE_GALLERY and REQUEST_CODE_TAKE_PICTURE causes no clash.
     */
    private static final int ZXING_CAMERA_PERMISSION = 1;
    private static final int ZXING_Gallery_PERMISSION = 2;

    /**
     * Returns true as soon as any character outside A-Z and a-z is found, so "Ana" gives false
     * while "Ana Maria", "O'Neil" and "José" give true. An empty string gives false, though
     * checkValidation already rejects empty names.
     */
    public boolean specialCharPresernt(String s) {

        Pattern p = Pattern.compile("[^A-Za-z]");

        Matcher m = p.matcher(s);
        boolean specialCharPresernt;

        if (m.find()) {
            specialCharPresernt = true;
        } else {
            specialCharPresernt = false;
        }
        return specialCharPresernt;
    }

    /**
     * Fetches start-up settings for this device and saves them to the "MyPref" preferences and a
     * few Constant fields. Whatever the outcome, its onPostExecute starts UpdateProfile, which
     * carries the registration data.
     */
    public class AppStartedCombined extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject data = null;
        JSONArray jsonArray;
        JSONObject jsonObject;
        String FirstName = "";
        String LastName = "";
        String Email = "";

        public AppStartedCombined(String FirstName, String LastName, String Email) {
            this.FirstName = FirstName;
            this.LastName = LastName;
            this.Email = Email;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request. The promo video list arrives later as one
            // raw string stored under the "arr_videos" preference key, not as entries in this
            // list.
            Constant.arr_videos.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String Url= Constant.newUrl;
            // The body is form-encoded by hand, and WsParam and device_id go in unescaped.
            // DataOutputStream.writeBytes writes only the low byte of each char, so the body is
            // correct only for single-byte characters.
            String urlParameters = "Action=" + "AppStartedCombined" + "&WSParam="+ Constant.WsParam
                    +"&DeviceId="+Constant.device_id;
            System.out.println("AppStartedCombined -->"+urlParameters);
            try {
                URL objectURL = new URL(Url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // A non-200 reply leaves getStatus as "" and jsonObject null. IO and JSON errors
                // are only printed, and onPostExecute runs in every case.
                int responseCode = httpConnection.getResponseCode();


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String response = stringBuilder.toString();

                    System.out.println("AppStartedCombined Modified Response ==" + response);

                    jsonObject = new JSONObject(response);
                    // getString throws JSONException when "status" is missing, and the catch below
                    // leaves getStatus as "".
                    getStatus = jsonObject.getString("status");

                }
                httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The profile update is started before this response is examined, so registration goes
            // ahead even when the settings request failed or returned no data.
            new ActivityRegister.UpdateProfile(FirstName, LastName, Email).execute();

            // The call with parentheses is AsyncTask.getStatus(), the task's lifecycle state. The
            // string field from the response is what the next line compares.
            if (getStatus()!=null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            // Every key is read with getString, which throws on a missing key. The
                            // first missing key jumps to the catch and skips the remaining reads
                            // and the commit, so no key of this response reaches the preferences,
                            // although DefaultKilometer and itemPerPage may already be in Constant
                            // if the missing key comes after them.
                            String ShowDiwaliLights = jsonObject.getString("ShowDiwaliLights");
                            String HomePageVideoImage = jsonObject.getString("HomePageVideoImage");
                            String HomePageVideoLink = jsonObject.getString("HomePageVideoLink");
                            String PayTMAccountName = jsonObject.getString("PayTMAccountName");
                            String PayTMAccountNumber = jsonObject.getString("PayTMAccountNumber");
                            String PayTMScanCodeImage = jsonObject.getString("PayTMScanCodeImage");
                            String SupportEMailAddress = jsonObject.getString("SupportEMailAddress");
                            String PromoVideos = jsonObject.getString("PromoVideos");
                            String RecipeArticleId = jsonObject.getString("RecipeArticleId");
                            String RecipeArticleName = jsonObject.getString("RecipeArticleName");
                            String SuccessStoriesArticleId = jsonObject.getString("SuccessStoriesArticleId");
                            String SuccessStoriesArticleName = jsonObject.getString("SuccessStoriesArticleName");
                            String isLive = jsonObject.getString("isLive");

                            String DefaultKilometer = jsonObject.getString("DefaultKilometer");
                            Constant.DefaultKilometer = DefaultKilometer;

                            String itemPerPage = jsonObject.getString("AppItemPerPage");
                            Constant.itemPerPage = itemPerPage;


                            // "MyPref" is a different preferences file from the "MyPrefs" file
                            // UpdateProfile writes the profile to.
                            SharedPreferences sharePrefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharePrefs.edit();
                            editor.putString("ShowDiwaliLights", ShowDiwaliLights);
                            editor.putString("HomePageVideoImage", HomePageVideoImage);
                            editor.putString("HomePageVideoLink", HomePageVideoLink);
                            editor.putString("PayTMAccountName", PayTMAccountName);
                            editor.putString("PayTMAccountNumber", PayTMAccountNumber);
                            editor.putString("PayTMScanCodeImage", PayTMScanCodeImage);
                            editor.putString("SupportEMailAddress", SupportEMailAddress);
                            editor.putString("arr_videos", PromoVideos);
                            editor.putString("RecipeArticleId", RecipeArticleId);
                            editor.putString("RecipeArticleName", RecipeArticleName);
                            editor.putString("SuccessStoriesArticleId", SuccessStoriesArticleId);
                            editor.putString("SuccessStoriesArticleName", SuccessStoriesArticleName);
                            editor.putString("isLive", isLive);

                            String ShowRecipe = jsonObject.getString("ShowRecipe");
                            String ShowBlog = jsonObject.getString("ShowBlog");


                            editor.putString("ShowRecipe", ShowRecipe);
                            editor.putString("ShowBlog", ShowBlog);
                            // commit writes to disk synchronously on the UI thread and returns
                            // whether the write succeeded. The result is not checked.
                            editor.commit();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();

                    }
                }
            }
        }
    }

    /**
     * Sends the names, email and stored country for this device. On status "true" it records the
     * profile locally and moves on to the category screen. Otherwise it only removes the progress
     * dialog and leaves the form as it was.
     */
    public class UpdateProfile extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject jsonObject;
        String FirstName;
        String LastName;
        String Email;

        public UpdateProfile(String FirstName, String LastName, String Email) {
            this.FirstName = FirstName;
            this.LastName = LastName;
            this.Email = Email;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            String urlParameters = "Action=" + "Update_Profile_Details" + "&WSParam=12345-3"
                    +"&DeviceId="+Constant.device_id+"&FirstName="+FirstName+"&LastName="+LastName+"&eMailAddress="+encodeParam(Email)+"&CountryName="+encodeParam(Constant.CountryName);
            System.out.println("Action=" + "Update_Profile_Details urlParameters ==" + urlParameters);

            try {

                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection
                        .getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                // A non-200 reply skips parsing and leaves getStatus as "", which onPostExecute
                // treats as failure.
                int responseCode = httpConnection.getResponseCode();


                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String response = stringBuilder.toString();
                    System.out.println("Action=" + "Update_Profile_Details Response ==" + response);

                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                }
                httpConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                // On a network or parse failure the progress dialog goes away here, and
                // onPostExecute dismisses it again in its failure branch. Dismissing an already
                // dismissed dialog has no further effect.
                progressHUD.dismiss();


            } catch (JSONException e) {
                e.printStackTrace();
                progressHUD.dismiss();


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // getStatus starts as "" and is only replaced by a parsed string, so this comparison
            // cannot meet a null.
            if (getStatus.equals("true")) {
                progressHUD.dismiss();
                // Saved for the next start, which skips registration once profileName is set.
                Constant.profileName = FirstName + " " + LastName;
                Constant.FirstName = FirstName;
                Constant.EmailId = Email;
                // Stored under "MyPrefs" with a synchronous commit, so the profile is on disk
                // before the next screen opens.
                getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("profileName", Constant.profileName)
                        .putString("FirstName", FirstName).putString("EmailId", Email).commit();
                SharedPreferences pref = getSharedPreferences("verification", Context.MODE_PRIVATE);
                // The default "" means the flag was never written, and it is then set to "Yes"
                // once. Because the default is non-null, the null test always passes.
                Constant.isFirstTime = pref.getString("isFirstTime", "");
                if (Constant.isFirstTime!=null) {
                    if (Constant.isFirstTime.equals("")) {
                        SharedPreferences prefs = ActivityRegister.this.getSharedPreferences("verification", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("isFirstTime", "Yes");
                        editor.commit();
                    }
                }
                Intent intentMain=new Intent(ActivityRegister.this,ActivityCategoryExpandable.class);
                startActivity(intentMain);
                // Finishing removes this screen from the back stack, so Back from the category
                // screen does not return to registration.
                finish();
            } else {
                // On failure the user stays on the filled form with no message, and can press
                // Register again.
                progressHUD.dismiss();

            }

        }
    }

    /**
     * Uploads the cropped profile photo as a multipart POST through the Apache HTTP client. The
     * parsed response status is stored in getStatus.
     */
    public class SaveProfileImage extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject jsonObject;
        String LastName;
        String Strbase64;
        byte[] byte_arr;

        public SaveProfileImage(byte[] byte_arr) {
            this.byte_arr=byte_arr;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            String newUrl= Constant.newUrl;

            String urlParameters = "Action=" + "Upload_Profile_Image" + "&WSParam=12345-3"
                    + "&DeviceId=" + Constant.device_id + "&FileName=AndroidProfile.jpeg" + "&ImageData=" + Strbase64;

            System.out.println("Url Parameter For pROFILE ==" + urlParameters);
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost postRequest = new HttpPost(Constant.newUrl);
            // BROWSER_COMPATIBLE mode writes simple part headers. The request carries the photo
            // bytes as a file part named ImageData with type image/jpeg and file name "test2.jpg",
            // plus text parts Action, WSParam, DeviceId and FileName.
            MultipartEntity reqEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            try {
                if (mFileTemp!= null) {
                    File file= new File(mFileTemp.getPath());
                    FileBody bin = new FileBody(file);
                }
                reqEntity.addPart("ImageData", new ByteArrayBody(byte_arr,"image/jpeg", "test2.jpg"));
                reqEntity.addPart("Action", new StringBody("Upload_Profile_Image"));
                reqEntity.addPart("WSParam", new StringBody(Constant.WsParam));
                reqEntity.addPart("DeviceId", new StringBody(Constant.device_id));
                reqEntity.addPart("FileName", new StringBody("AndroidProfile.jpeg"));
                postRequest.setEntity(reqEntity);
                // execute blocks this background thread until the response arrives. The response
                // entity is then read line by line into one string and parsed as JSON.
                HttpResponse response = httpClient.execute(postRequest, localContext);
                HttpEntity entity = response.getEntity();
                if (response != null) {
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    bufferedReader.close();
                    String response1 = stringBuilder.toString();
                    System.out.println("Profile image  Response-->" + response1);

                    jsonObject = new JSONObject(response1);
                    // As in the other tasks, a missing "status" key throws JSONException, and
                    // getStatus stays "".
                    getStatus = jsonObject.getString("status");
                    System.out.println("getStatus-->" + getStatus);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed after the try, so the client's connections are released after a successful
            // call and after any of the caught exceptions.
            httpClient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus.equals("true")) {

            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read each
     * time. Neither stream is flushed or closed, so the caller keeps ownership of both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * String.valueOf turns a null value into the text "null" before encoding, so a missing country
     * is sent as that word. Spaces become "+", so "United States" is sent as "United+States".
     * UTF-8 is a charset every Java platform must support, so the fallback branch is not expected
     * to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
