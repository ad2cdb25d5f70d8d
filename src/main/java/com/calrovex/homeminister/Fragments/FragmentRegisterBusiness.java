/*
 * Builds the register and edit business form. onCreateView inflates it and wires it in initUI,
 * copies an edited business into the fields and the place spinners' wanted ids, then starts the
 * category load and the country load. The country load cascades through the PlaceSpinner chain as
 * each list arrives or a choice changes. GETPlaceList and GETCategories post in the background and
 * fill their spinners on the UI thread; each PlaceSpinner's loadedFor drops answers for a parent
 * that is no longer current. Gallery picks join arrImages as local images. saveBusiness validates,
 * then SaveBusiness snapshots the form and posts it as multipart, moving to My Businesses on
 * status "true".
 */
package com.calrovex.homeminister.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.calrovex.homeminister.R;
import com.calrovex.homeminister.adapter.UploadImageAdapter;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.BusinessImages;
import com.calrovex.homeminister.classes.BusinessType;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FileUtils;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.HorizontalListView;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.ServerCall;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new business, or edits the one passed as argument "MyBusinesses". The place is
 * chosen country > state > district > taluka > city > area (get_countrylist, getstatelist,
 * filldistricts, filltalukas, fillcities, fillareas), the category from
 * getbusinesscategoriesforsearch. Save posts "addupdatebusiness" (multipart, new images as
 * ImageData1..n) and then shows My Businesses.
 */
public class FragmentRegisterBusiness extends Fragment {
    /**
     * Asked when a new registration opens without location access. The host answers it by
     * opening a fresh form (MainActivityNavigationHomeMinister), which then reads the location.
     */
    private static final int ZXING_LOCATION_PERMISSION_For_REGISTER = 22;
    /**
     * Asked from the location link; the host forwards the answer here and the form stays.
     */
    private static final int LOCATION_PERMISSION_FOR_LINK = 23;
    /**
     * Asked before the gallery picker opens; onRequestPermissionsResult opens the picker when the
     * first result is granted.
     */
    private static final int READ_STORAGE_PERMISSION = 24;
    /**
     * Request code of the gallery pick, matched in onActivityResult.
     */
    private static final int SELECT_PICTURE = 2;
    /**
     * The open-time request is made once per run, so a refusal does not reopen the form forever.
     */
    static boolean locationAsked = false;

    /**
     * Root of the inflated layout; initUI and every PlaceSpinner constructor look their views up
     * in it, so it must be set before either runs.
     */
    View view;
    LabelText labelText;
    NetworkManager network;
    ProgressDialog progressDialog;
    /**
     * myBusiness is non-null only when isEdit is true, and every read of it here is guarded by
     * isEdit or happens only in edit mode.
     */
    MyBusinesses myBusiness;
    boolean isEdit = false;

    EditText ed_businessname, ed_contactperson, ed_contactno1, ed_contactno2, ed_email, ed_website,
            ed_otherlink1, ed_otherlink2, ed_address, ed_pincode, ed_tags;
    Spinner sp_category;
    FontTextView tv_tagexamples, tv_location, tv_images, tv_addimage;
    Button bt_save;
    HorizontalListView list_images;
    /**
     * Holds the saved images of an edited business and newly picked files; SaveBusiness uploads
     * only those whose getisLocal is true.
     */
    ArrayList<BusinessImages> arrImages = new ArrayList<BusinessImages>();
    UploadImageAdapter uploadImageAdapter;
    /**
     * Kept parallel to the category spinner shifted by one: spinner position p (p ≥ 1) is
     * arrCategories.get(p - 1), because position 0 is the placeholder.
     */
    ArrayList<BusinessType> arrCategories = new ArrayList<BusinessType>();
    /**
     * Built bottom-up in initUI so each one can be given its already-built child.
     */
    PlaceSpinner country, state, district, taluka, city, area;
    /**
     * "0.0000000" is the form the business page reads as "no location".
     */
    String Latitude = "0.0000000", Longitude = "0.0000000";

    /**
     * The framework recreates fragments through this no-argument constructor, so the edited
     * business travels in the arguments.
     */
    public FragmentRegisterBusiness() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_register_business, container, false);
        labelText = new LabelText(getActivity());
        network = new NetworkManager(getActivity());
        // One dialog is shared by GETCategories and SaveBusiness; it is not cancelable, so the
        // form cannot be touched while a request runs.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);

        // An argument "MyBusinesses" switches to edit mode; without it, BusinessId "0" is sent
        // when loading categories and saving.
        if (getArguments() != null && getArguments().getSerializable("MyBusinesses") != null) {
            myBusiness = (MyBusinesses) getArguments().getSerializable("MyBusinesses");
            isEdit = true;
        }
        System.out.println("FragmentRegisterBusiness isEdit = " + isEdit);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel(isEdit ? "#EditBusiness#" : "#RegisterBusiness#"));
        // initUI must come first because fillFromBusiness writes into the fields and the spinners'
        // wantedId, and both must finish before country.load so the first show() can preselect the
        // edited place.
        initUI();
        if (isEdit) {
            fillFromBusiness();
        }
        // For a new business the list is empty, so the image strip starts hidden.
        showImages();
        showLocation();

        if (network.isConnectedToInternet()) {
            new GETCategories().execute();
            // Starts the cascade: when the country list arrives, show() preselects wantedId and
            // loads the state list for that id, and so on down to area; offline, all place
            // spinners stay empty.
            country.load("");
        } else {
            Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
        }

        // Only a new business takes the current location on opening; an edit keeps its saved
        // coordinates.
        if (!isEdit) {
            if (hasLocationPermission()) {
                setCurrentLocation();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !locationAsked) {
                locationAsked = true;
                // Requested through the activity, so the answer reaches the host's
                // onRequestPermissionsResult with code 22.
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION}, ZXING_LOCATION_PERMISSION_For_REGISTER);
            }
        }

        // The root view must hold focus, or the key listener never receives Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Both the down and the up event are consumed, but the screen changes only on
                    // ACTION_UP, so one press replaces the fragment once.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Back returns to My Businesses when editing and to the home fragment when
                    // registering.
                    ft.replace(R.id.container_body, isEdit ? new FragmentMyBusinesses() : new Fragment_Home_Minister_Home());
                    ft.commit();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    void initUI() {
        ed_businessname = (EditText) view.findViewById(R.id.ed_businessname);
        ed_contactperson = (EditText) view.findViewById(R.id.ed_contactperson);
        ed_contactno1 = (EditText) view.findViewById(R.id.ed_contactno1);
        ed_contactno2 = (EditText) view.findViewById(R.id.ed_contactno2);
        ed_email = (EditText) view.findViewById(R.id.ed_email);
        ed_website = (EditText) view.findViewById(R.id.ed_website);
        ed_otherlink1 = (EditText) view.findViewById(R.id.ed_otherlink1);
        ed_otherlink2 = (EditText) view.findViewById(R.id.ed_otherlink2);
        ed_address = (EditText) view.findViewById(R.id.ed_address);
        ed_pincode = (EditText) view.findViewById(R.id.ed_pincode);
        ed_tags = (EditText) view.findViewById(R.id.ed_tags);
        sp_category = (Spinner) view.findViewById(R.id.sp_category);
        tv_tagexamples = (FontTextView) view.findViewById(R.id.tv_tagexamples);
        tv_location = (FontTextView) view.findViewById(R.id.tv_location);
        tv_images = (FontTextView) view.findViewById(R.id.tv_images);
        tv_addimage = (FontTextView) view.findViewById(R.id.tv_addimage);
        bt_save = (Button) view.findViewById(R.id.bt_save);
        list_images = (HorizontalListView) view.findViewById(R.id.list_images);

        // Required fields carry a "*".
        ed_businessname.setHint(labelText.getLabel("#BusinessName#") + " *");
        ed_contactperson.setHint(labelText.getLabel("#ContactPerson#"));
        ed_contactno1.setHint(labelText.getLabel("#ContactNo#") + " " + labelText.getLabel("#1#") + " *");
        ed_contactno2.setHint(labelText.getLabel("#ContactNo#") + " " + labelText.getLabel("#2#"));
        ed_email.setHint(labelText.getLabel("#Email#"));
        ed_website.setHint(labelText.getLabel("#Website#"));
        ed_otherlink1.setHint(labelText.getLabel("#OtherLink#") + " " + labelText.getLabel("#1#"));
        ed_otherlink2.setHint(labelText.getLabel("#OtherLink#") + " " + labelText.getLabel("#2#"));
        ed_address.setHint(labelText.getLabel("#AddressLine#"));
        ed_pincode.setHint(labelText.getLabel("#Pincode#"));
        ed_tags.setHint(labelText.getLabel("#Tags#"));
        tv_images.setText(labelText.getLabel("#Photo#"));
        tv_addimage.setText("+ " + labelText.getLabel("#Add#") + " " + labelText.getLabel("#Image#"));
        bt_save.setText(labelText.getLabel("#Save#"));

        // Each spinner reloads the next one when its choice changes.
        area = new PlaceSpinner(R.id.sp_area, "fillareas", "CityId", "AreaId", "AreaName", "#Area#", null);
        city = new PlaceSpinner(R.id.sp_city, "fillcities", "TalukaId", "CityId", "CityName", "#City#", area);
        taluka = new PlaceSpinner(R.id.sp_taluka, "filltalukas", "DistrictId", "TalukaId", "TalukaName", "#Taluka#", city);
        district = new PlaceSpinner(R.id.sp_district, "filldistricts", "StateId", "DistrictId", "DistrictName", "#District#", taluka);
        state = new PlaceSpinner(R.id.sp_state, "getstatelist", "CountryId", "StateId", "StateName", "#State#", district);
        // Country has no parentKey and no placeholder, so it always posts get_countrylist and its
        // list holds only real countries.
        country = new PlaceSpinner(R.id.sp_country, "get_countrylist", null, "CountryId", "CountryName", null, state);
        // A new business starts in the default country.
        country.wantedId = "5634274459906208317";

        sp_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is the placeholder; the examples of the chosen category are shown.
                String examples = "";
                // The examples come from arrCategories.get(position - 1), e.g. position 3 shows
                // the examples of entry 2 joined as "a, b"; main categories have no examples, so
                // the line is hidden for them and for the placeholder.
                if (position > 0 && position <= arrCategories.size()) {
                    examples = android.text.TextUtils.join(", ", arrCategories.get(position - 1).getArr_eample());
                }
                tv_tagexamples.setText(examples.equals("") ? "" : labelText.getLabel("#Tags#") + " : " + examples);
                tv_tagexamples.setVisibility(examples.equals("") ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The adapter is given arrImages itself; each notifyDataSetChanged reaches showImages
        // through the observer, which hides the strip when the list is empty.
        uploadImageAdapter = new UploadImageAdapter(arrImages, getActivity(), list_images);
        list_images.setAdapter(uploadImageAdapter);
        uploadImageAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                showImages();
            }
        });

        tv_addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On M and later the gallery needs read access first; after a grant,
                // onRequestPermissionsResult opens the picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, READ_STORAGE_PERMISSION);
                } else {
                    selectImage();
                }
            }
        });

        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasLocationPermission()) {
                    setCurrentLocation();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_FOR_LINK);
                }
            }
        });

        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBusiness();
            }
        });
    }

    /**
     * Edit mode: the form starts with the business's values and preselects its place and category.
     */
    void fillFromBusiness() {
        ed_businessname.setText(myBusiness.getBusinessName());
        ed_contactperson.setText(myBusiness.getOwner());
        ed_contactno1.setText(myBusiness.getContactNo1());
        ed_contactno2.setText(myBusiness.getContactNo2());
        ed_email.setText(myBusiness.getEmail());
        ed_website.setText(myBusiness.getWebsite());
        ed_otherlink1.setText(myBusiness.getOtherLink1());
        ed_otherlink2.setText(myBusiness.getOtherLink2());
        ed_address.setText(myBusiness.getBusinessAddress());
        ed_pincode.setText(myBusiness.getPincode());
        // An empty country id keeps the default. The other ids are copied as they are, and an
        // empty one matches no list entry, so that spinner stays on its placeholder.
        if (!myBusiness.getCountryId().equals("")) {
            country.wantedId = myBusiness.getCountryId();
        }
        state.wantedId = myBusiness.getStateId();
        district.wantedId = myBusiness.getDistrictId();
        taluka.wantedId = myBusiness.getTalukaId();
        city.wantedId = myBusiness.getCityId();
        area.wantedId = myBusiness.getAreaId();
        // Coordinates are taken only when both are non-empty; otherwise the "0.0000000" defaults
        // stay and showLocation offers to set the location.
        if (!myBusiness.getLatitude().equals("") && !myBusiness.getLongitude().equals("")) {
            Latitude = myBusiness.getLatitude();
            Longitude = myBusiness.getLongitude();
        }

        // BusinessTags is "tagId:#:name,..."; the field holds the names.
        StringBuilder tags = new StringBuilder();
        // e.g. "12:#:Bakery,15:#:Cakes," loses its trailing comma and splits into two entries,
        // giving "Bakery, Cakes". An empty string or an entry without exactly one ":#:" is
        // skipped.
        for (String entry : myBusiness.getBusinessTags().replaceAll(",$", "").split(",")) {
            String[] parts = entry.split(":#:");
            if (parts.length == 2) {
                if (tags.length() > 0) tags.append(", ");
                tags.append(parts[1].trim());
            }
        }
        ed_tags.setText(tags.toString());

        // BusinessImages is "imgId:#:file,..."; saved images are removed at once by the adapter.
        for (String entry : myBusiness.getBusinessImages().replaceAll(",$", "").split(",")) {
            String[] parts = entry.split(":#:");
            if (parts.length == 2) {
                String url = Constant.ProfileImage + "Business_Images/" + myBusiness.getBusinessId() + "/" + parts[1];
                arrImages.add(new BusinessImages(myBusiness.getBusinessId(), parts[0], "", "", parts[1], "", "",
                        parts[0].equals(myBusiness.getDefaultImageId()) ? "true" : "false", false, url));
            }
        }
        uploadImageAdapter.notifyDataSetChanged();
    }

    void showImages() {
        list_images.setVisibility(arrImages.size() == 0 ? View.GONE : View.VISIBLE);
    }

    void showLocation() {
        // Either coordinate at the placeholder value counts as no location.
        if (Latitude.equals("0.0000000") || Longitude.equals("0.0000000")) {
            tv_location.setText(labelText.getLabel("#SetCurrentLocation#"));
        } else {
            tv_location.setText(labelText.getLabel("#Location#") + " : " + Latitude + ", " + Longitude);
        }
    }

    boolean hasLocationPermission() {
        // Either fine or coarse access is enough.
        return ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the newest last-known fix of any provider as the business location.
     */
    void setCurrentLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are asked, and the fix with the latest getTime wins, e.g. a
            // network fix from 10 minutes ago beats a GPS fix from 2 hours ago.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException ends the search with whatever fix was found so far; with none,
            // the coordinates stay unchanged.
            e.printStackTrace();
        }
        System.out.println("FragmentRegisterBusiness current location = " + best);
        if (best != null) {
            // Seven decimals with Locale.US, e.g. 18.5204303, so the separator is always a dot and
            // the value has the same shape as the "0.0000000" default.
            Latitude = String.format(Locale.US, "%.7f", best.getLatitude());
            Longitude = String.format(Locale.US, "%.7f", best.getLongitude());
            showLocation();
        }
    }

    void selectImage() {
        // Started from the fragment, so the picked URI comes back to this fragment's
        // onActivityResult with SELECT_PICTURE.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PICTURE);
    }

    /**
     * Answers forwarded by MainActivityNavigationHomeMinister. Code 22 is answered by the host
     * itself (it opens a fresh form, which reads the location when it was granted).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("FragmentRegisterBusiness onRequestPermissionsResult " + requestCode);
        // Empty grantResults means the request was cancelled; a detached fragment has no activity
        // to check permissions or show views with.
        if (!isAdded() || grantResults.length == 0) {
            return;
        }
        if (requestCode == LOCATION_PERMISSION_FOR_LINK) {
            // The permission is rechecked rather than trusting grantResults[0], because either of
            // the two location permissions is enough.
            if (hasLocationPermission()) {
                setCurrentLocation();
            }
        } else if (requestCode == READ_STORAGE_PERMISSION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            selectImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a data URI, is ignored.
        if (requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The content URI is turned into a file path; a null path or a missing file drops the
            // pick, because the upload later reads it as a File.
            String path = FileUtils.getPath(getActivity(), data.getData());
            System.out.println("FragmentRegisterBusiness picked image path = " + path);
            if (path != null && new File(path).exists()) {
                String BusinessId = isEdit ? myBusiness.getBusinessId() : "0";
                // A new image gets image id "0" and its local path in the positions where
                // fillFromBusiness puts the image id and the URL.
                arrImages.add(new BusinessImages(BusinessId, "0", "", "", new File(path).getName(), "", "", "false", true, path));
                uploadImageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks the required fields (name, first contact number, category) and a given e-mail, then
     * posts the business.
     */
    void saveBusiness() {
        // The first failing check wins, so only one message shows; e.g. an empty name and an empty
        // number report only the name. The e-mail is checked only when one is given.
        String strError = "";
        if (ed_businessname.getText().toString().trim().equals("")) {
            strError = labelText.getLabel("#PleaseEnter#") + " " + labelText.getLabel("#BusinessName#");
        } else if (ed_contactno1.getText().toString().trim().equals("")) {
            strError = labelText.getLabel("#PleaseEnter#") + " " + labelText.getLabel("#ContactNo#");
        } else if (sp_category.getSelectedItemPosition() <= 0) {
            strError = labelText.getLabel("#SelectCategory#");
        } else if (!ed_email.getText().toString().trim().equals("")
                && !Patterns.EMAIL_ADDRESS.matcher(ed_email.getText().toString().trim()).matches()) {
            strError = labelText.getLabel("#ValidEmailAddress#");
        }
        if (!strError.equals("")) {
            Toast.makeText(getActivity(), strError, Toast.LENGTH_SHORT).show();
        } else if (network.isConnectedToInternet()) {
            new SaveBusiness().execute();
        } else {
            Toast.makeText(getActivity(), labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One spinner of the place chain. Its first entry is the "Select ..." placeholder with id "0"
     * (the country list has none). Loading it for a parent id also reloads every spinner below.
     */
    class PlaceSpinner implements AdapterView.OnItemSelectedListener {
        /**
         * ids and names are parallel lists: names feeds the adapter, and ids gives the id at the
         * same position.
         */
        Spinner spinner;
        String action, parentKey, idKey, nameKey, placeholder;
        PlaceSpinner child;
        ArrayList<String> ids = new ArrayList<String>();
        ArrayList<String> names = new ArrayList<String>();
        /**
         * The id to preselect when it is in the list (the edited business's).
         */
        String wantedId = "";
        /**
         * The parent id the list was last asked for; a late answer for another parent is dropped.
         */
        String loadedFor = null;

        /**
         * The placeholder caption is translated once here, and the selection listener is attached
         * before any adapter is set.
         */
        PlaceSpinner(int spinnerId, String action, String parentKey, String idKey, String nameKey, String caption, PlaceSpinner child) {
            this.spinner = (Spinner) view.findViewById(spinnerId);
            this.action = action;
            this.parentKey = parentKey;
            this.idKey = idKey;
            this.nameKey = nameKey;
            this.placeholder = caption == null ? null : labelText.getLabel("#Select#") + " " + labelText.getLabel(caption);
            this.child = child;
            spinner.setOnItemSelectedListener(this);
        }

        /**
         * An empty list gives position -1 and so "0", the same id as a placeholder, which keeps
         * children from posting.
         */
        String selectedId() {
            int position = spinner.getSelectedItemPosition();
            return position >= 0 && position < ids.size() ? ids.get(position) : "0";
        }

        void load(String parentId) {
            // Loading for the same parent again is skipped, so calls from both show() and
            // onItemSelected for one id cost one request.
            if (parentId.equals(loadedFor)) {
                return;
            }
            loadedFor = parentId;
            ids.clear();
            names.clear();
            // The list restarts with only the placeholder, so the spinner shows "Select ..." while
            // its real list is fetched.
            if (placeholder != null) {
                ids.add("0");
                names.add(placeholder);
            }
            // Showing the cut-down list at once also passes "0" down the chain, clearing every
            // lower spinner.
            show();
            // A child is fetched only for a real parent id; the country list, having no parentKey,
            // is always fetched.
            if (parentKey == null || !parentId.equals("0")) {
                new GETPlaceList(this, parentId).execute();
            }
        }

        void show() {
            if (!isAdded()) {
                return;
            }
            // Each show builds a new adapter over the same names list.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // wantedId is reapplied whenever it is in the list, e.g. for an edit with StateId "7",
            // once the state list holds "7" it is chosen and districts load for "7".
            int position = ids.indexOf(wantedId);
            if (position >= 0) {
                spinner.setSelection(position);
            }
            if (child != null) {
                child.load(selectedId());
            }
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            // A user choice reloads the child for the new id; choosing the placeholder passes "0",
            // which empties everything below.
            if (child != null) {
                child.load(selectedId());
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Posts one place lookup and fills its spinner. Rows are data.dtData, except get_countrylist
     * (dtData.get_CountryList).
     */
    public class GETPlaceList extends AsyncTask<Void, Void, Void> {
        PlaceSpinner target;
        String parentId;
        String getStatus = "";
        JSONObject jsonObject;

        String urlParameters;

        GETPlaceList(PlaceSpinner target, String parentId) {
            this.target = target;
            this.parentId = parentId;
            // Lookups below country also send the selected CountryId. A state lookup sends only
            // that; the others add their own parent key, e.g.
            // Action=fillcities&WSParam=..&CountryId=C&TalukaId=T.
            urlParameters = "Action=" + target.action + "&WSParam=" + Constant.WsParam;
            if (target.parentKey != null) {
                // The parameters are built in the constructor, on the UI thread, so the country
                // spinner is read before the task runs.
                urlParameters += "&CountryId=" + country.selectedId();
                if (!target.parentKey.equals("CountryId")) {
                    urlParameters += "&" + target.parentKey + "=" + parentId;
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            System.out.println(target.action + " urlParameters = " + urlParameters);
            String jsonString = ServerCall.postForm(urlParameters);
            System.out.println(target.action + " Response == " + jsonString);
            try {
                // A null answer or bad JSON leaves getStatus "", and onPostExecute then does
                // nothing.
                if (jsonString != null) {
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Drops the answer when the status is not "true", when the spinner has since been
            // loaded for another parent (e.g. the state was changed twice quickly), or when the
            // fragment is detached.
            if (!getStatus.equals("true") || !parentId.equals(target.loadedFor) || !isAdded()) {
                return;
            }
            try {
                JSONArray jsonArray = target.parentKey == null
                        ? jsonObject.getJSONObject("dtData").getJSONArray("get_CountryList")
                        : jsonObject.getJSONObject("data").getJSONArray("dtData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        String id = jObj.getString(target.idKey);
                        String name = jObj.getString(target.nameKey);
                        // An id already present is skipped, keeping ids and names in step and the
                        // placeholder "0" unique.
                        if (!target.ids.contains(id)) {
                            target.ids.add(id);
                            target.names.add(name);
                        }
                    } catch (JSONException e) {
                        // A bad row is skipped and the remaining rows still load.
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // show() applies wantedId and then loads the child for whatever is now selected.
            target.show();
        }
    }

    /**
     * Posts "getbusinesscategoriesforsearch" (rows in the top-level dtData) and fills the category
     * spinner: main categories by name, sub-categories as "Main - Sub", with their example tags.
     */
    public class GETCategories extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            // The shared dialog blocks the form until the categories arrive.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String BusinessId = isEdit ? myBusiness.getBusinessId() : "0";
            String urlParameters = "Action=getbusinesscategoriesforsearch&WSParam=" + Constant.WsParam + "&DeviceId=" + Constant.device_id + "&BusinessId=" + BusinessId;
            System.out.println("getbusinesscategories= " + urlParameters);
            String jsonString = ServerCall.postForm(urlParameters);
            System.out.println("jsonString getbusinesscategories ==" + jsonString);
            try {
                if (jsonString != null) {
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Cancelled before the checks, so a failed or late answer does not leave the dialog
            // showing.
            progressDialog.cancel();
            if (!getStatus.equals("true") || !isAdded()) {
                return;
            }
            // Both lists are rebuilt from scratch, with position 0 of the spinner as the
            // placeholder.
            arrCategories.clear();
            ArrayList<String> names = new ArrayList<String>();
            names.add(labelText.getLabel("#SelectCategory#"));
            int selected = 0;
            try {
                JSONArray dtData = jsonObject.getJSONArray("dtData");
                // Main categories first, so a sub-category can name its parent.
                ArrayList<String> mainIds = new ArrayList<String>();
                ArrayList<String> mainNames = new ArrayList<String>();
                for (int i = 0; i < dtData.length(); i++) {
                    JSONObject row = dtData.getJSONObject(i);
                    // A ParentMasterCategoryId of "0" marks a main category.
                    if (row.getString("ParentMasterCategoryId").equals("0")) {
                        mainIds.add(row.getString("MasterCategoryId"));
                        mainNames.add(categoryName(row));
                    }
                }
                for (int i = 0; i < dtData.length(); i++) {
                    try {
                        JSONObject row = dtData.getJSONObject(i);
                        String parentId = row.getString("ParentMasterCategoryId");
                        String CategoryId = row.getString("MasterCategoryId");
                        String title = "";
                        ArrayList<String> examples = new ArrayList<String>();
                        if (!parentId.equals("0")) {
                            // A parent missing from the main list leaves the title empty, so the
                            // sub-category shows under its own name only.
                            int p = mainIds.indexOf(parentId);
                            title = p >= 0 ? mainNames.get(p) : "";
                            // Sub-category Tags are "id:name,id:name".
                            for (String tag : row.getString("Tags").split(",")) {
                                // e.g. "4:Cake, 9:Bread" gives the examples "Cake" and "Bread"; an
                                // entry such as "4:a:b" splits into three parts and is dropped.
                                String[] parts = tag.split(":");
                                if (parts.length == 2) {
                                    examples.add(parts[1].trim());
                                }
                            }
                        }
                        // Only the edited business's category is marked; selected becomes its
                        // spinner position, which is its index + 1, e.g. the third category added
                        // is position 3.
                        boolean checked = isEdit && CategoryId.equals(myBusiness.getBusinessCategoryId());
                        arrCategories.add(new BusinessType(CategoryId, row.getString("CategoryName"),
                                row.getString("NativeCategoryName"), examples, title, checked));
                        // e.g. main category "Food" with sub-category "Bakery" shows as "Food -
                        // Bakery".
                        names.add(title.equals("") ? categoryName(row) : title + " - " + categoryName(row));
                        if (checked) {
                            selected = arrCategories.size();
                        }
                    } catch (JSONException e) {
                        // A row that fails is left out of both lists, keeping them parallel.
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_category.setAdapter(adapter);
            // For a new business, or when no category matched, position 0 shows the placeholder.
            sp_category.setSelection(selected);
        }
    }

    /**
     * The app shows NativeCategoryName when the language id is "1", CategoryName otherwise.
     */
    static String categoryName(JSONObject row) throws JSONException {
        return (Constant.LangaugeId.equalsIgnoreCase("1") ? row.getString("NativeCategoryName") : row.getString("CategoryName")).trim();
    }

    /**
     * Posts "addupdatebusiness" as multipart (BusinessId "0" registers a new business). New images
     * go as ImageData1..n with PhotoCount = n; saved images are not sent again.
     */
    public class SaveBusiness extends AsyncTask<Void, Void, Void> {
        /**
         * Stays "" on an I/O or JSON failure, which onPostExecute reports as an error.
         */
        String getStatus = "";
        /**
         * Text parts as name/value pairs, read from the form before the request runs.
         */
        ArrayList<String[]> parts = new ArrayList<String[]>();
        /**
         * Paths of the picked images in list order; part ImageData n carries newImages[n - 1].
         */
        ArrayList<String> newImages = new ArrayList<String>();

        void add(String name, String value) {
            parts.add(new String[]{name, value});
        }

        String text(EditText editText) {
            return editText.getText().toString().trim();
        }

        @Override
        protected void onPreExecute() {
            // The form is read here on the UI thread before doInBackground starts; the background
            // thread then only reads parts and newImages.
            progressDialog.show();
            add("Action", "addupdatebusiness");
            add("WSParam", Constant.WsParam);
            add("DeviceId", Constant.device_id);
            add("BusinessId", isEdit ? myBusiness.getBusinessId() : "0");
            add("BusinessName", text(ed_businessname));
            add("Owner", text(ed_contactperson));
            add("ContactNo1", text(ed_contactno1));
            add("ContactNo2", text(ed_contactno2));
            add("Email", text(ed_email));
            add("Website", text(ed_website));
            add("OtherLink1", text(ed_otherlink1));
            add("OtherLink2", text(ed_otherlink2));
            add("BusinessAddress", text(ed_address));
            add("Pincode", text(ed_pincode));
            // Each place id is "0" when its spinner is on the placeholder or has no list.
            add("CountryId", country.selectedId());
            add("StateId", state.selectedId());
            add("DistrictCountyId", district.selectedId());
            add("SubDistrictCountyId", taluka.selectedId());
            add("CityId", city.selectedId());
            add("AreaId", area.selectedId());
            add("Latitude", Latitude);
            add("Longitude", Longitude);
            // saveBusiness already ensured the position is at least 1, so position - 1 is a valid
            // arrCategories index.
            add("BusinessCategoryId", arrCategories.get(sp_category.getSelectedItemPosition() - 1).getBusinessCategoryId());
            // "a, b ,," is sent as "a,b".
            StringBuilder tags = new StringBuilder();
            for (String tag : ed_tags.getText().toString().split(",")) {
                if (!tag.trim().equals("")) {
                    if (tags.length() > 0) tags.append(",");
                    tags.append(tag.trim());
                }
            }
            add("Tags", tags.toString());
            for (BusinessImages image : arrImages) {
                // Saved images are not sent again; only local files are uploaded.
                if (image.getisLocal()) {
                    newImages.add(image.getPath());
                }
            }
            // PhotoCount equals the number of ImageData parts, e.g. two new images send PhotoCount
            // 2 with ImageData1 and ImageData2.
            add("PhotoCount", "" + newImages.size());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                for (String[] part : parts) {
                    // Text parts are sent as UTF-8 so values in any script arrive intact.
                    reqEntity.addPart(part[0], new StringBody(part[1], Charset.forName("UTF-8")));
                    System.out.println(part[0] + "=" + part[1]);
                }
                for (int n = 1; n <= newImages.size(); n++) {
                    reqEntity.addPart("ImageData" + n, new FileBody(new File(newImages.get(n - 1))));
                    System.out.println("ImageData" + n + "=" + newImages.get(n - 1));
                }
                String jsonString = ServerCall.postMultipart(reqEntity);
                System.out.println("addupdatebusiness Response-->" + jsonString);
                // Only status "true" counts as saved.
                getStatus = new JSONObject(jsonString).getString("status");
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.cancel();
            // If the fragment is detached, no toast is shown and no navigation happens.
            if (!isAdded()) {
                return;
            }
            if (getStatus.equals("true")) {
                Toast.makeText(getActivity(), labelText.getLabel("#DataSaved#"), Toast.LENGTH_SHORT).show();
                // On success, new and edited businesses alike go to My Businesses; on failure the
                // form stays filled so it can be saved again.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.container_body, new FragmentMyBusinesses());
                ft.commit();
            } else {
                Toast.makeText(getActivity(), labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
