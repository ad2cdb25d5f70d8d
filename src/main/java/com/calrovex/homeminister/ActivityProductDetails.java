/*
 * Shows one product of a business, using the serialized MyBusinesses, ProductInfo and string-list
 * extras from the launching intent. onCreate reads those extras and then calls inItUi. inItUi
 * fills in labels and business contact details, parses the product's comma-separated tag and image
 * strings into views, and wires every click handler. Edit and delete controls appear only for
 * admins or owners. Delete asks for confirmation, runs DeleteBusinessProducts against the server
 * and, on success, opens the business screen. Image lists open in a pager dialog built by
 * createViewPagerDialog.
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.Fragments.FragmentSearchBusiness;
import com.calrovex.homeminister.adapter.CustomPagerAdapter;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.PredicateLayout;
import com.calrovex.homeminister.classes.ProductInfo;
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

public class ActivityProductDetails extends AppCompatActivity
{
    /**
     * Business that owns the product; inItUi reads its name, address, contacts and role flags, and
     * it is passed on to ActivityBusinessName after a delete.
     */
    MyBusinesses myBusiness;
    /**
     * Product being shown; its tag and image strings are parsed in inItUi, and its ids are sent by
     * the delete request.
     */
    ProductInfo productInfo;
    /**
     * These three lists are replaced by intent extras in onCreate, so a missing extra leaves the
     * field null rather than empty.
     */
    ArrayList<String> busimesstagnames;
    ArrayList<String> busimesstagids;
    ArrayList<String> busimessimages;
    ImageView ImgView_BusinessImg;
    /**
     * Both loaders come from ImageLoader.getInstance(), which returns the library's shared
     * instance, so they refer to the same object.
     */
    ImageLoader imageLoader;
    ImageLoader tagImageLoader;

    /**
     * Built non-cancelable in inItUi and shown only while DeleteBusinessProducts runs, so the user
     * cannot act during the request.
     */
    private ProgressDialog progressDialog;
    CustomPagerAdapter mCustomPagerAdapter;
    ImageView ImgView_BusinessImgtag,img_edit_description,img_delete_description;
    PredicateLayout predicateLayout,llproducttags;
    SharedPreferences share;
    FontTextView tv_address;
    FontTextView tv_businesname;
    FontTextView tv_contactno;
    FontTextView txPro;
    FontTextView tvcounttag;
    FontTextView tv_email;
    FontTextView tvheading_contactno;
    FontTextView tv_headingemail;
    FontTextView txtView_headercontactperson;
    FontTextView txtView_ContactPersonName;
    FontTextView txtView_Productname;
    FontTextView txtView_ProducDesciption;
    FontTextView tv_editproduct;
    FontTextView tv_delete_product;
    FontTextView tvcount;
    LinearLayout ll_p;
    LinearLayout llproductdesc,lltagImage;
    View view1;
    private NetworkManager network;
    LabelText labelText;

    /**
     * Read from the "MyPref" preferences with an empty default; tag taps do nothing when it equals
     * "False", ignoring case.
     */
    String isLive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // Created before inItUi because nearly every caption set there comes from
        // labelText.getLabel.
        labelText = new LabelText(ActivityProductDetails.this);
        busimesstagnames = new ArrayList<String>();
        busimesstagids = new ArrayList<String>();
        busimessimages = new ArrayList<String>();
        myBusiness = (MyBusinesses) getIntent().getSerializableExtra("myBusiness");
        productInfo = (ProductInfo) getIntent().getSerializableExtra("BusinessProduct");
        // Unchecked casts of the extras; getSerializableExtra returns null when an extra is
        // absent, which is why busimessimages is null-checked later.
        busimesstagnames = (ArrayList<String>) getIntent().getSerializableExtra("Businesstagsnames");
        busimesstagids = (ArrayList<String>) getIntent().getSerializableExtra("BusinesstagsIds");
        busimessimages = (ArrayList<String>) getIntent().getSerializableExtra("BusinessImages");
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Assumes the BusinessProduct extra is present; a null productInfo throws here and
            // again inside inItUi.
            getSupportActionBar().setTitle(productInfo.getProductName());

        }
        // Must run after myBusiness and productInfo are assigned, because inItUi dereferences both
        // without null checks.
        inItUi();
        // Assigned after inItUi. That order holds only because isLive is read inside tag click
        // listeners, which cannot fire before onCreate returns.
        isLive=getSharedPreferences("MyPref",MODE_PRIVATE).getString("isLive","");
        network = new NetworkManager(ActivityProductDetails.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.manageadmin:
                Intent i=new Intent(ActivityProductDetails.this,ActivityManageAdmins.class);
                i.putExtra("BusinessId",myBusiness.getBusinessId());
                startActivity(i);

                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Binds every view and sets captions. It shows or hides sections from the emptiness of product
     * and business fields, parses tags and images, applies the admin/owner visibility rules and
     * attaches the click listeners.
     */
    public void inItUi()
    {
        // Only created here; DeleteBusinessProducts shows it in onPreExecute and cancels it in
        // onPostExecute.
        progressDialog = new ProgressDialog(ActivityProductDetails.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
        tv_address= (FontTextView) findViewById(R.id.tv_address);
        txtView_headercontactperson= (FontTextView) findViewById(R.id.txtView_headercontactperson);
        tvcounttag= (FontTextView) findViewById(R.id.tvcounttag);
        tv_businesname= (FontTextView) findViewById(R.id.tv_businesname);
        tvcount= (FontTextView) findViewById(R.id.tvcount);
        txtView_Productname= (FontTextView) findViewById(R.id.txtView_Productname);
        txtView_ContactPersonName= (FontTextView) findViewById(R.id.txtView_ContactPersonName);
        tv_contactno= (FontTextView) findViewById(R.id.tv_contactno);
        tv_email= (FontTextView) findViewById(R.id.tv_email);
        txtView_ProducDesciption= (FontTextView) findViewById(R.id.txtView_ProducDesciption);
        tv_headingemail= (FontTextView) findViewById(R.id.tv_headingemail);
        tvheading_contactno= (FontTextView) findViewById(R.id.tvheading_contactno);
        txPro= (FontTextView) findViewById(R.id.txPro);
        tv_editproduct= (FontTextView) findViewById(R.id.tv_editproduct);
        tv_delete_product= (FontTextView) findViewById(R.id.tv_delete_product);

        tv_businesname.setText(myBusiness.getBusinessName());

        predicateLayout=(PredicateLayout)findViewById(R.id.lltags);
        llproducttags=(PredicateLayout)findViewById(R.id.llproducttags);
        ImgView_BusinessImgtag=(ImageView)findViewById(R.id.ImgView_BusinessImgtag);
        lltagImage=(LinearLayout)findViewById(R.id.lltagImage);
        llproductdesc=(LinearLayout)findViewById(R.id.llproductdesc);
        view1=findViewById(R.id.view1);
        ll_p=(LinearLayout)findViewById(R.id.ll_p);

        txtView_headercontactperson.setText(labelText.getLabel("#ContactPerson#") + " :");

        tv_editproduct.setText(labelText.getLabel("#EditProductServices#"));
        tv_delete_product.setText(labelText.getLabel("#DeleteProduct#"));
        tvheading_contactno.setText(labelText.getLabel("#ContactNo#") + " :");
        tv_headingemail.setText(labelText.getLabel("#Email#") + " :");
        txPro.setText(labelText.getLabel("#ProductDescription#") + " :");

        img_delete_description=(ImageView)findViewById(R.id.delete_dec);
        img_edit_description=(ImageView)findViewById(R.id.edit_dec);

        // Opens ActivityAddProduct with the current productInfo for editing and finishes this
        // screen, so Back from the editor does not come back to these details.
        tv_editproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent goToAddProductScreen=new Intent(ActivityProductDetails.this,ActivityAddProduct.class);
                goToAddProductScreen.putExtra("productInfo",productInfo);
                startActivity(goToAddProductScreen);
                finish();

            }
        });


        // An empty name leaves whatever text the layout already holds in the name view.
        if (!productInfo.getProductName().equals(""))
        {
            txtView_Productname.setText(productInfo.getProductName());

        }
        // The description is stored as HTML and rendered with Html.fromHtml; when it is empty,
        // both the container and the text are removed from the layout.
        if (!productInfo.getProductDescription().equals(""))
        {
            llproductdesc.setVisibility(View.VISIBLE);
            txtView_ProducDesciption.setText(Html.fromHtml(productInfo.getProductDescription()));

        } else {
            llproductdesc.setVisibility(View.GONE);
            txtView_ProducDesciption.setVisibility(View.GONE);
        }

        // No tags hides the tag row with INVISIBLE, which keeps its space, unlike the description
        // section, which uses GONE.
        if (productInfo.getProductTags().equals("")) {
            llproducttags.setVisibility(View.INVISIBLE);

        } else {
            ArrayList<String> tagname = new ArrayList<>();
            ArrayList<String> tagid = new ArrayList<>();

            // Tags arrive as "id:#:name" entries separated by commas
            String tags = productInfo.getProductTags();
            // Example: "7:#:Plumbing,9:#:Painting," loses its trailing comma and splits into two
            // entries. Each entry splits on ":#:" into ["7","Plumbing"]. Entries that do not give
            // exactly two parts are skipped.
            tags = tags.replaceAll(",$", "");
            String[] tagArr = tags.split("\\,");
            for (int i = 0; i < tagArr.length; i++) {
                String[] tags_arr = tagArr[i].split(":#:");
                if (tags_arr.length == 2) {
                    tagid.add(tags_arr[0]);
                    tagname.add(tags_arr[1]);


                }


            }
            // Only the names are rendered as chips; each chip's tag holds the name, which becomes
            // the search text on tap.
            AddTagsLayout(llproducttags, tagname);
        }


        // The product picture URL is Constant.ProfileImage + "Business_Images/" + business id +
        // "/" + product id + "/" + file name; with no image name, the default drawable is set and
        // the section is hidden.
        if(productInfo.getOriginalImageName()!=null&&!productInfo.getOriginalImageName().equalsIgnoreCase(""))
        {
            lltagImage.setVisibility(View.VISIBLE);
            String FinalImagePath= Constant.ProfileImage+"Business_Images/"+productInfo.getBusinessId()+"/"+productInfo.getBusinessXProductId()+"/"+productInfo.getOriginalImageName();
            System.out.println("FinalImagePath-->" + FinalImagePath);

            tagImageLoader = ImageLoader.getInstance();
            // The shared loader is initialised before displayImage, because the library needs a
            // configuration before it can load.
            tagImageLoader.init(ImageLoaderConfiguration.createDefault(ActivityProductDetails.this));

            tagImageLoader.displayImage(FinalImagePath, ImgView_BusinessImgtag);
        }
        else
        {
            ImgView_BusinessImgtag.setImageResource(R.drawable.default_biz);
            lltagImage.setVisibility(View.GONE);
        }
        // The image string uses the same "id:#:file" comma format as tags; when it is empty, the
        // counter is hidden and the image gets no tap handler.
        if (productInfo.getProductImages().equals("")) {

            tvcounttag.setVisibility(View.INVISIBLE);



        } else {

            tvcounttag.setVisibility(View.VISIBLE);


            // Declared final so the click listener below can capture the finished list.
            final ArrayList<String> imgpaths = new ArrayList<>();

            String paths = productInfo.getProductImages();
            // Example: "a:#:one.jpg,b:#:two.jpg," yields two URLs built like the product picture
            // path, and the counter reads "1/2". Entries with fewer than two parts are skipped.
            paths = paths.replaceAll(",$", "");

            String[] pathsArr = paths.split(",");
            for (int i = 0; i < pathsArr.length; i++) {
                String[] paths_arr = pathsArr[i].split(":#:");
                if (paths_arr.length < 2) {
                    continue;
                }
                String str=Constant.ProfileImage+"Business_Images/"+productInfo.getBusinessId()+"/"+productInfo.getBusinessXProductId()+"/"+paths_arr[1];

                imgpaths.add(str);

            }
            tvcounttag.setText("1/" + imgpaths.size());
            // A tap on the product picture opens the pager dialog over every parsed product image
            // URL.
            ImgView_BusinessImgtag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createViewPagerDialog(imgpaths);
                }
            });
        }


        ImgView_BusinessImg = (ImageView) findViewById(R.id.ImgView_BusinessImg);
        if(busimesstagids==null|| busimesstagids.size()<0)
        {

        }
        else
        {


        }
        // The business image counter shows "1/n" only for a non-null, non-empty list; otherwise it
        // is INVISIBLE.
        if(busimessimages!=null )
        {
            if(busimessimages.size()>0)
            {
                tvcount.setVisibility(View.VISIBLE);
                tvcount.setText("1/"+busimessimages.size());
            }
            else
            {
                tvcount.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            tvcount.setVisibility(View.INVISIBLE);
        }
        System.out.println("myBusiness.getIsAdmin()= "+myBusiness.getIsAdmin()+" myBusiness.getIsOwner= "+myBusiness.getIsOwner());

        // getIsAdmin must be non-null. An admin value of "true" shows the edit, delete and
        // separator views; anything else hides them.
        if(myBusiness.getIsAdmin().equalsIgnoreCase("true"))
        {
            tv_delete_product.setVisibility(View.VISIBLE);
            tv_editproduct.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            ll_p.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_delete_product.setVisibility(View.GONE);
            tv_editproduct.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            ll_p.setVisibility(View.GONE);
        }
        // Checked after the admin rule and with no else branch, so an owner sees the controls even
        // when not an admin, and a non-owner keeps whatever the admin rule chose.
        if(myBusiness.getIsOwner().equalsIgnoreCase("true"))
        {
            tv_delete_product.setVisibility(View.VISIBLE);
            tv_editproduct.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            ll_p.setVisibility(View.VISIBLE);
        }
        // Delete first asks for confirmation. Only Yes dismisses the dialog and starts
        // DeleteBusinessProducts with the product's business id and product id; No just dismisses.
        tv_delete_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityProductDetails.this);
                alertDialogBuilder.setTitle(labelText.getLabel("#DeleteProduct#"));
                alertDialogBuilder.setMessage(labelText.getLabel("#AreYouSureToDeleteProduct#"));
                alertDialogBuilder.setPositiveButton(labelText.getLabel("#Yes#") ,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();

                        new DeleteBusinessProducts(productInfo.getBusinessId(),productInfo.getBusinessXProductId()).execute();
                    }
                });
                alertDialogBuilder.setNegativeButton(labelText.getLabel("#No#"),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        // The business picture opens the pager only when the image list from the intent exists and
        // has entries; otherwise the tap does nothing.
        ImgView_BusinessImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(busimessimages!=null&&busimessimages.size()>0)
                {
                    createViewPagerDialog(busimessimages);
                }
            }
        });
        // Each non-empty part gets its own separator, and empty parts add nothing. Example: "12
        // Main St", "North", "Pune~x", "MH", "India", "411001" gives "12 Main St North Pune, MH,
        // India - 411001" after trim.
        String bsAddress=myBusiness.getBusinessAddress();
        String bsArea=myBusiness.getAreaName();
        String bscity=myBusiness.getCityName();
        String bsState=myBusiness.getStateName();
        String bsCountry=myBusiness.getCountryName();
        String pincode=myBusiness.getPincode();
        String BusinessSerialNumber=myBusiness.getBusinessSerialNumber();
        // The pincode is prefixed with "- " only when present, so an empty pincode leaves no
        // dangling dash.
        if(!pincode.equals(""))
        {
            pincode="- "+pincode;
        }

        if(!bsAddress.equals(""))
        {
            bsAddress=bsAddress+" ";
        }
        if(!bsArea.equals(""))
        {
            bsArea=bsArea+" ";
        }
        if(!bscity.equals(""))
        {
            // City names may carry extra data after a "~" separator
            if(bscity.contains("~"))
            {
                // Keeps only the text before the first "~", trimmed, before the ", " separator is
                // appended.
                bscity=bscity.substring(0,bscity.toString().indexOf("~")).trim();

            }
            bscity=bscity+", ";
        }
        if(!bsState.equals(""))
        {
            bsState=bsState+", ";
        }
        if(!bsCountry.equals(""))
        {
            bsCountry=bsCountry+" ";
        }
        tv_address.setText((bsAddress+bsArea+bscity+bsState+bsCountry+pincode).trim());


        // With no email, both the value and its heading are removed, so the email click handler
        // below has nothing visible to tap.
        if(!myBusiness.getEmail().equals(""))
        {
            tv_email.setText(myBusiness.getEmail());
        }
        else
        {
            tv_email.setVisibility(View.GONE);
            tv_headingemail.setVisibility(View.GONE);
        }
        if(myBusiness.getOwner().equals(""))
        {
            txtView_ContactPersonName.setVisibility(View.GONE);
            txtView_headercontactperson.setVisibility(View.GONE);
        }
        else
        {
            txtView_ContactPersonName.setVisibility(View.VISIBLE);
            txtView_headercontactperson.setVisibility(View.VISIBLE);
            txtView_ContactPersonName.setText(myBusiness.getOwner());
        }
        // A second contact number is joined to the first with " / "; otherwise only the first
        // number is shown.
        if(!myBusiness.getContactNo2().equalsIgnoreCase(""))
        {
            tv_contactno.setText(myBusiness.getContactNo1()+" / "+myBusiness.getContactNo2());
        }
        else
        {
            tv_contactno.setText(myBusiness.getContactNo1());
        }



        // The business thumbnail URL has no product id segment, unlike the product picture path; a
        // missing name shows the default drawable.
        if(myBusiness.getThumbImageName()!=null&&!myBusiness.getThumbImageName().equalsIgnoreCase(""))
        {
            String FinalImagePath= Constant.ProfileImage+"Business_Images/"+myBusiness.getBusinessId()+"/"+myBusiness.getThumbImageName();
            System.out.println("FinalImagePath-->" + FinalImagePath);

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(ActivityProductDetails.this));

            imageLoader.displayImage(FinalImagePath, ImgView_BusinessImg);
        }
        else
        {
            ImgView_BusinessImg.setImageResource(R.drawable.default_biz);
        }

        // Tapping the email opens a chooser for an ACTION_SEND intent typed "message/rfc822" and
        // addressed to the shown email. If no app handles it, the ActivityNotFoundException
        // becomes a toast.
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{tv_email.getText().toString()});

                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ActivityProductDetails.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
    /**
     * Rebuilds the container with one inflated simple_txt chip per name, with the chip's icon
     * hidden. When isLive is not "False", a tap sets
     * FragmentSearchBusiness.resume_without_changes, opens the navigation home with
     * FromMyBusiness=SearchBusiness and SearchText set to the chip's name, and finishes this
     * screen.
     */
    void AddTagsLayout(PredicateLayout predicateLayout, ArrayList<String> TagName){

        // Clearing first means a repeated call replaces the chips instead of appending duplicates.
        predicateLayout.removeAllViews();
        for (int i = 0; i < TagName.size(); i++)
        {

            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View tempview = inflater.inflate(R.layout.simple_txt, null);

            TextView t=(TextView)tempview.findViewById(R.id.filter);
            ImageView img=(ImageView)tempview.findViewById(R.id.widget_title_icon);

            img.setVisibility(View.GONE);


            String p="";
            p=i+"";
            int lastindex= p.lastIndexOf(':');
            t.setText(TagName.get(i));
            t.setSingleLine(true);
            t.setTag(TagName.get(i));
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isLive.equalsIgnoreCase("False"))
                    {
                    }
                    else {
                        FragmentSearchBusiness.resume_without_changes = true;
                        Intent i = new Intent(ActivityProductDetails.this, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness","SearchBusiness");
                        i.putExtra("SearchText",v.getTag().toString());
                        startActivity(i);
                        finish();
                    }
                }
            });
            predicateLayout.addView(tempview, new ViewGroup.LayoutParams(2, 0));


        }
    }
    /**
     * Deletes the product on the server. onPreExecute shows the progress dialog on the UI thread.
     * doInBackground posts the request and parses the JSON "status". onPostExecute navigates on
     * success or shows an error toast.
     */
    public class DeleteBusinessProducts extends AsyncTask<Void, Void, Void> {
        /**
         * Starts as "" and keeps that value on a non-200 response, an IO failure or a JSON
         * failure, which sends onPostExecute to the error toast.
         */
        String getStatus = "";
        JSONObject data = null;
        JSONArray jsonArray;
        JSONObject jsonObject;
        String BusinessId="";
        String BusinessXProductId="";

        public DeleteBusinessProducts(String BusinessId, String BusinessXProductId) {
            this.BusinessId = BusinessId;
            this.BusinessXProductId = BusinessXProductId;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            String url = Constant.newUrl;
            // The form body names the action and carries the shared WSParam, the device id and
            // both product identifiers, posted to Constant.newUrl.
            String urlParameters =
                    "Action=deleteproduct" +
                            "&WSParam=" + Constant.WsParam+
                            "&DeviceId=" + Constant.device_id +
                            "&BusinessId=" + BusinessId +
                            "&BusinessXProductId=" + BusinessXProductId;

            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);


            try {
                URL objectURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) objectURL.openConnection();
                try {
                httpConnection.setRequestMethod("POST");
                // setDoOutput(true) is required before getOutputStream so the connection can send
                // a POST body.
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                try {
                    dStream.writeBytes(urlParameters);
                    dStream.flush();
                } finally {
                    // The output stream is closed in finally before getResponseCode, so the
                    // request body is complete even if writing fails partway.
                    dStream.close();
                }
                int responseCode = httpConnection.getResponseCode();
                // The body is read only on HTTP 200; any other code leaves getStatus as "".
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    String line = null;

                    try {
                        // Lines are joined without separators, which is harmless for a single JSON
                        // document.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();


                    System.out.println("Action=mybusinesslist Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);


                    // getString throws JSONException when "status" is absent; the catch below
                    // leaves getStatus at its previous value.
                    getStatus = jsonObject.getString("status");



                }

                } finally {
                    // The connection is released in finally whether or not the response was read.
                    httpConnection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if(getStatus!=null) {
                // Only the exact string "true" counts as success. It reopens ActivityBusinessName
                // with myBusiness and finishes this screen; any other value, including "", shows
                // the SomethingWentWrong label.
                if(getStatus.equals("true")) {

                    if (getStatus.equals("true")) {
                        Intent intent = new Intent(ActivityProductDetails.this, ActivityBusinessName.class);
                        intent.putExtra("myBusiness", myBusiness);
                        startActivity(intent);
                        finish();
                    }


                }
                else
                {
                    Toast.makeText(ActivityProductDetails.this,labelText.getLabel("#SomethingWentWrong#"),Toast.LENGTH_SHORT).show();
                }
            }
            progressDialog.cancel();
        }
    }
    /**
     * Builds a titleless, cancelable dialog from dialog_images and gives its ViewPager a new
     * CustomPagerAdapter over the given paths. This replaces the mCustomPagerAdapter field on each
     * call. The decline button dismisses the dialog.
     */
    void createViewPagerDialog(ArrayList<String> ImagePaths)
    {

            final Dialog dialog=new Dialog(ActivityProductDetails.this, R.style.Theme_Dialog_);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_images);
            ViewPager pager=(ViewPager)dialog.findViewById(R.id.pager);
            ImageView declineButton=(ImageView) dialog.findViewById(R.id.declineButton);
            mCustomPagerAdapter = new CustomPagerAdapter(ActivityProductDetails.this,ImagePaths);
            pager.setAdapter(mCustomPagerAdapter);
            declineButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();


    }

    /**
     * Lets the superclass handle Back first, then calls finish() on this screen.
     */
    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
        finish();
    }
}
