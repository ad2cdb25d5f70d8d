/*
 * Shows one business's detail page and lets its owner or admins manage it. onCreate reads the
 * intent extras to get either a full MyBusinesses object or only a business id, then finds the
 * views and wires the listeners. Each onResume starts GETBusinessDetails and GETBusinessProducts.
 * These post form requests to Constant.newUrl and parse the JSON replies into the shared
 * myBusiness, TagId/TagName, ImagePaths and arrproProductInfo, and then refresh the views and menu
 * items. The other AsyncTasks each send one action (like, request a call, shortlist add or remove,
 * add product, delete, exit as admin), then update the UI or static flags that other screens read.
 * The menu must be inflated before the details task finishes, because its reply toggles menu item
 * visibility.
 */
package com.calrovex.homeminister;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.calrovex.homeminister.Fragments.FragmentSearchBusiness;
import com.calrovex.homeminister.Fragments.FragmentShortlistedBusiness;
import com.calrovex.homeminister.adapter.AdapterProductInfo;
import com.calrovex.homeminister.adapter.CustomPagerAdapter;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Comments;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontButton;
import com.calrovex.homeminister.classes.FontEditText;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.PredicateLayout;
import com.calrovex.homeminister.classes.ProductInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.ScaleRatingBar;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every inner AsyncTask reads and writes this activity's fields directly, so the activity is the
 * single owner of the page state. Those fields include the business model, the tag and image
 * lists, the like and shortlist flags and the one progress dialog.
 */
public class ActivityBusinessName extends AppCompatActivity {
    /**
     * The business shown on this page. It comes from the "myBusiness" extra, or is built empty
     * around a bare id. GETBusinessDetails overwrites its fields, and the intents that open
     * related screens pass it along.
     */
    MyBusinesses myBusiness;
    FontTextView tv_add_product, tv_reviews, tv_likes, tv_address, txtView_headercontactperson, tvheading_contactno, tv_businesname, tvcount, tvcategory, tv_write_review, tv_pay;
    ImageLoader imageLoader;
    FontTextView tv_email, tvotherlink1, tvotherlink2, tv_otherlink1, tv_otherlink2, tvlistingid, tv_headingemail, tvwebsite, tv_viweonmap;
    View view1, view2;
    LabelText labelText;
    FontTextView tv_weOffer, tv_category, tv_editbusiness;
    ExpandableHeightListView listView_WeOffer;
    /**
     * TagId and TagName are parallel lists: index i of each comes from the same dtTags entry. The
     * details, products and like tasks all clear them in onPreExecute.
     */
    ArrayList<String> TagId = new ArrayList<>();
    ArrayList<String> TagName = new ArrayList<String>();
    /**
     * Full image URLs built from the business id and each dtImages OriginalImageName. onResume
     * clears the list before reloading, so one load's images don't pile onto the last. The image
     * count text and the pager dialog both read it.
     */
    ArrayList<String> ImagePaths = new ArrayList<>();
    private NetworkManager network;
    /**
     * Backs the product adapter. GETBusinessProducts clears it before each load and rebuilds it
     * from dtData.
     */
    ArrayList<ProductInfo> arrproProductInfo = new ArrayList<ProductInfo>();
    AdapterProductInfo adapterProductInfo;
    ProductInfo productInfo;

    CustomPagerAdapter mCustomPagerAdapter;
    FontEditText ed_date;
    /**
     * Counts of 1- to 5-star ratings, read from Rating1StarCount to Rating5StarCount in the
     * details reply and handed to the reviews screen as extras.
     */
    String str_1 = "", str_2 = "", str_3 = "", str_4 = "", str_5 = "";
    ArrayList<Comments> arr_comments = new ArrayList<Comments>();
    /**
     * Filled in onCreateOptionsMenu. setData and GETBusinessDetails.onPostExecute call setVisible
     * on these, so both depend on the menu having been created first.
     */
    MenuItem item, itemDeleteBusiness, itemExitAsAAdmin, isSomethingWrong, itemshare_business_link;
    FontTextView txtView_ContactPersonName, tv_viewcount;
    FontTextView tv_website, tv_contactno, tv_listingid;
    ImageView ImgView_BusinessImg;
    ScaleRatingBar simpleRatingBar;
    /**
     * Like count as text from the last details load. AddLikeTask adds one to it for display after
     * a successful like.
     */
    String ThumbUpCount = "";
    /**
     * Set true when the server reports the business as liked or a like succeeds. While it is true,
     * taps on the like label send nothing.
     */
    boolean is_liked = false;
    Button bt_importproduct;
    ImageView iv_shortlist, iv_requestcall, iv_verified;
    /**
     * Kept as strings holding "true" or other text, not booleans. Because they are static, every
     * instance shares the latest values set by a details load. The products task and the product
     * click read them.
     */
    public static String is_Owner = "", is_Admin = "";
    private ProgressDialog progressDialog;
    /**
     * Set from the presence of the matching intent extras. They decide where a tag tap and the
     * back/home handling lead.
     */
    boolean from_search_business = false, from_shortlisted_business = false;
    /**
     * True when the intent carried a bare "BUSINESSID". In that case details are fetched by that
     * id, and leaving the page opens the main navigation screen.
     */
    boolean is_thirdparty = false;
    String BUSINESSID_thirdparty = "";
    boolean fromotherprofile = false;
    ImageView bevearge_dialog_iv_cancel;
    TextView bevearge_dialog_tv_title;
    /**
     * Static flag raised after a successful delete or exit-as-admin, so other screens can see that
     * the business left this user's list.
     */
    public static Boolean BUSINESS_DELETED = false;
    Dialog listDialog;
    /**
     * Read from the "MyPref" shared preferences, with "" as the default. Tag taps do nothing only
     * when this equals "False", ignoring case.
     */
    String isLive;
    /**
     * dont_reload lets onResume skip exactly one reload, the one after returning from the share
     * chooser. changesInShortlist_call records that a shortlist request finished, so leaving the
     * page tells the list fragments to refresh.
     */
    boolean dont_reload = false, changesInShortlist_call = false;
    LinearLayout ll_like;
    PredicateLayout predicateLayout;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessname);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // isLive is read once per creation, and only AddTagsLayout's click handler reads it.
        SharedPreferences shared = getSharedPreferences("MyPref", MODE_PRIVATE);
        isLive = (shared.getString("isLive", ""));

        // The extras are checked in this order. If both "myBusiness" and "BUSINESSID" are present,
        // the bare id wins and replaces the passed object with an empty one.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("FromSearchBusiness")) {
                from_search_business = true;
            }
            if (getIntent().hasExtra("from_shortlisted_business")) {
                from_shortlisted_business = true;
            }
            if (getIntent().hasExtra("fromotherprofile")) {
                fromotherprofile = true;
                System.out.println("fromotherprofile= " + fromotherprofile);
            }
            if (getIntent().hasExtra("myBusiness")) {
                myBusiness = (MyBusinesses) getIntent().getSerializableExtra("myBusiness");
            }
            if (getIntent().hasExtra("BUSINESSID")) {
                is_thirdparty = true;
                BUSINESSID_thirdparty = getIntent().getStringExtra("BUSINESSID");
                // Every field starts as "", so setData-style getters return empty text rather than
                // null until GETBusinessDetails fills the object. Only the business id is set
                // here.
                myBusiness = new MyBusinesses("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                        "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                myBusiness.setBusinessId(BUSINESSID_thirdparty);
            }
        }
        // labelText must exist before inItUi runs, since inItUi sets its texts and the progress
        // message from it.
        labelText = new LabelText(ActivityBusinessName.this);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);

        // inItUi has to run before the tv_pay listener and setListeners, because both dereference
        // views that inItUi looks up.
        inItUi();
        network = new NetworkManager(this);

        // Opens the packages screen with the business id, category id, name and the whole object.
        // These reflect the latest details load, if one has finished.
        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityBusinessName.this, ActivityPackages.class);
                i.putExtra("BusinessId", myBusiness.getBusinessId());
                i.putExtra("BusinessCategoryId", myBusiness.getBusinessCategoryId());
                i.putExtra("BusinessName", myBusiness.getBusinessName());
                i.putExtra("BusinessObj", myBusiness);
                startActivity(i);
            }
        });
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A reload is skipped only once: the flag is cleared here, so the next resume reloads
        // again.
        if (dont_reload) {
            dont_reload = false;
        } else {
            if (network.isConnectedToInternet()) {
                // Cleared here rather than in the task, so each resume rebuilds the image list
                // from the fresh details reply.
                ImagePaths.clear();
                // A third-party open always asks by the id from the intent. Otherwise the id comes
                // from the current model, which a previous load may have refreshed.
                if (is_thirdparty) {
                    new GETBusinessDetails(BUSINESSID_thirdparty).execute();
                } else {
                    new GETBusinessDetails(myBusiness.getBusinessId()).execute();
                }
                // Both tasks run independently and share the one progress dialog. The products
                // task uses is_Owner and is_Admin as they stand when its reply is handled,
                // whichever task finishes first.
                new GETBusinessProducts().execute();

            } else {
                Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Wires the listeners that don't depend on loaded data. setData adds the ones that do, each
     * time details arrive.
     */
    public void setListeners() {

        tv_add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bottom dialog where a product or service name is typed and sent with
                // AddProductTask.
                showDialogBeverages();
            }
        });
        bt_importproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToAddProduct = new Intent(ActivityBusinessName.this, ActivityImportProducts.class);
                // The import screen gets only the business id.
                goToAddProduct.putExtra("BusinessId", myBusiness.getBusinessId());
                startActivity(goToAddProduct);
            }
        });
        tv_likes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A like can only be added, not removed. Once is_liked is true, the tap does
                // nothing and no request is sent.
                if (!is_liked) {
                    if (network.isConnectedToInternet()) {
                        new AddLikeTask().execute();
                    } else {
                        Toast.makeText(ActivityBusinessName.this, "No internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        listView_WeOffer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's ProductInfo is taken by list position, so arrproProductInfo
                // must stay in the order the adapter shows. The owner flag, tags and images go
                // along with it.
                Intent intent = new Intent(ActivityBusinessName.this, ActivityProductDetails.class);
                intent.putExtra("myBusiness", myBusiness);
                intent.putExtra("BusinessProduct", arrproProductInfo.get(position));
                intent.putExtra("is_Owner", is_Owner);
                intent.putExtra("Businesstagsnames", TagName);
                intent.putExtra("BusinesstagsIds", TagId);
                intent.putExtra("BusinessImages", ImagePaths);
                startActivity(intent);
            }
        });
        // Neither callback changes state; only the state change writes a log line.
        listView_WeOffer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                System.out.println("onScrollStateChanged call");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Returns true for each item handled here. Unknown ids fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard using tv_editbusiness's window token, so it doesn't stay
                // up after the activity closes.
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(tv_editbusiness.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // A third-party open returns by starting the main navigation screen. Otherwise
                // static flags tell the list fragments whether to reload on resume.
                if (is_thirdparty) {
                    Intent i = new Intent(ActivityBusinessName.this, MainActivityNavigationHomeMinister.class);
                    i.putExtra("FromMyBusiness", "true");
                    startActivity(i);
                } else {

                    // Example: after a shortlist change on a page opened from the shortlisted
                    // list, FragmentShortlistedBusiness.changesInshortlisOrcall becomes true and
                    // FragmentSearchBusiness.resume_without_changes becomes false. With no change,
                    // only resume_without_changes is set, to true.
                    if (changesInShortlist_call) {
                        if (from_shortlisted_business) {
                            FragmentShortlistedBusiness.changesInshortlisOrcall = true;
                        }
                        FragmentSearchBusiness.resume_without_changes = false;
                    } else {
                        FragmentSearchBusiness.resume_without_changes = true;
                    }
                }
                finish();
                break;

            case R.id.manageadmin:
                // Only the business id is passed. The admin screen loads the rest itself.
                Intent i = new Intent(ActivityBusinessName.this, ActivityManageAdmins.class);
                i.putExtra("BusinessId", myBusiness.getBusinessId());
                startActivity(i);

                break;
            case R.id.deletebusiness:

                // Deletion runs only after a Yes in this confirmation. No just closes the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(labelText.getLabel("#DeleteBusiness#"));
                alertDialogBuilder.setMessage(labelText.getLabel("#AreYouSure#"));
                alertDialogBuilder.setPositiveButton(labelText.getLabel("#Yes#"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // DeleteBusiness shows the shared progress dialog and finishes the
                        // activity on success.
                        new DeleteBusiness().execute();
                    }
                });
                alertDialogBuilder.setNegativeButton(labelText.getLabel("#No#"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;

            case R.id.exit_as_a_admin:

                // Same confirm-then-run pattern as delete, but it sends the exit-as-admin action.
                AlertDialog.Builder alertDialogBuilder_ = new AlertDialog.Builder(this);
                alertDialogBuilder_.setTitle(labelText.getLabel("#ExitAsAdmin#"));
                alertDialogBuilder_.setMessage(labelText.getLabel("#AreYouSureToExitThisBusinessAsAdmin#"));
                alertDialogBuilder_.setPositiveButton(labelText.getLabel("#Yes#"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new Exit_As_A_Admin().execute();
                    }
                });
                alertDialogBuilder_.setNegativeButton(labelText.getLabel("#No#"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog_ = alertDialogBuilder_.create();
                alertDialog_.show();
                break;

            case R.id.isSomethingWrong:
                AlertDialog.Builder alertDialogBuilderIsSomethingWrong = new AlertDialog.Builder(ActivityBusinessName.this);
                alertDialogBuilderIsSomethingWrong.setTitle(labelText.getLabel("#Alert#"));
                alertDialogBuilderIsSomethingWrong.setMessage(labelText.getLabel("#SomethingWrongHereTellUs#"));
                alertDialogBuilderIsSomethingWrong.setPositiveButton(labelText.getLabel("#Yes#"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The report URL is Constant.SendURL with the business id appended
                        // directly, with no separator added here. The contact screen receives it
                        // as the "url" extra.
                        String url = Constant.SendURL + myBusiness.getBusinessId();
                        Intent goToContactUsIntent = new Intent(ActivityBusinessName.this, ActivityContactUs.class);
                        goToContactUsIntent.putExtra("url", url);
                        startActivity(goToContactUsIntent);
                    }
                });
                alertDialogBuilderIsSomethingWrong.setNegativeButton(labelText.getLabel("#No#"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialogIsSomethingWrong = alertDialogBuilderIsSomethingWrong.create();
                alertDialogIsSomethingWrong.show();
                break;

            case R.id.share_business_link:
                // Set before leaving for the chooser, so coming back skips one reload of details
                // and products.
                dont_reload = true;
                // Example: serial number "B100" gives Constant.shareUrl + "/B/B100". The link is
                // sent as plain text through ACTION_SEND.
                String sharelink = Constant.shareUrl + "/B/" + myBusiness.getBusinessSerialNumber();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharelink);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void inItUi() {

        // One non-cancelable dialog is shared by most tasks in this activity. Whichever task calls
        // cancel or dismiss first hides it for all of them.
        progressDialog = new ProgressDialog(ActivityBusinessName.this);
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);
        tv_address = (FontTextView) findViewById(R.id.tv_address);
        tv_pay = (FontTextView) findViewById(R.id.tv_pay);
        txtView_headercontactperson = (FontTextView) findViewById(R.id.txtView_headercontactperson);
        tvheading_contactno = (FontTextView) findViewById(R.id.tvheading_contactno);
        tv_businesname = (FontTextView) findViewById(R.id.tv_businesname);
        tvcount = (FontTextView) findViewById(R.id.tvcount);
        tv_write_review = (FontTextView) findViewById(R.id.tv_write_review);
        ImgView_BusinessImg = (ImageView) findViewById(R.id.ImgView_BusinessImg);
        iv_shortlist = (ImageView) findViewById(R.id.iv_shortlist);
        iv_requestcall = (ImageView) findViewById(R.id.iv_requestcall);
        iv_verified = (ImageView) findViewById(R.id.iv_verified);
        bt_importproduct = (Button) findViewById(R.id.bt_importproduct);
        view2 = findViewById(R.id.view2);

        view1 = findViewById(R.id.view1);
        tv_viewcount = (FontTextView) findViewById(R.id.tv_viewcount);
        txtView_ContactPersonName = (FontTextView) findViewById(R.id.txtView_ContactPersonName);
        tv_contactno = (FontTextView) findViewById(R.id.tv_contactno);
        tv_email = (FontTextView) findViewById(R.id.tv_email);
        tv_website = (FontTextView) findViewById(R.id.tv_website);
        tvlistingid = (FontTextView) findViewById(R.id.tvlistingid);
        tv_headingemail = (FontTextView) findViewById(R.id.tv_headingemail);
        tvwebsite = (FontTextView) findViewById(R.id.tvwebsite);
        tv_viweonmap = (FontTextView) findViewById(R.id.tv_viweonmap);


        tv_reviews = (FontTextView) findViewById(R.id.tv_reviews);
        simpleRatingBar = (ScaleRatingBar) findViewById(R.id.simpleRatingBar);
        tv_likes = (FontTextView) findViewById(R.id.tv_likes);

        tv_listingid = (FontTextView) findViewById(R.id.tv_listingid);
        tvotherlink1 = (FontTextView) findViewById(R.id.tvotherlink1);
        tv_otherlink1 = (FontTextView) findViewById(R.id.tv_otherlink1);
        tvotherlink2 = (FontTextView) findViewById(R.id.tvotherlink2);
        tv_otherlink2 = (FontTextView) findViewById(R.id.tv_otherlink2);

        tv_category = (FontTextView) findViewById(R.id.tv_category);
        tvcategory = (FontTextView) findViewById(R.id.tvcategory);
        tv_editbusiness = (FontTextView) findViewById(R.id.tv_editbusiness);
        tv_add_product = (FontTextView) findViewById(R.id.tv_add_product);
        tv_weOffer = (FontTextView) findViewById(R.id.txtView_WeOffer);
        listView_WeOffer = (ExpandableHeightListView) findViewById(R.id.listView_WeOffer);
        predicateLayout = (PredicateLayout) findViewById(R.id.lltags);
        // Lets the list measure all its rows rather than scroll on its own.
        listView_WeOffer.setExpanded(true);


        // Heading labels get " : " appended so the value views beside them read as "Label :
        // value".
        tv_pay.setText(labelText.getLabel("#PayNow#"));
        tv_editbusiness.setText(labelText.getLabel("#EditBusiness#"));
        tv_reviews.setText(labelText.getLabel("#Reviews#"));
        tv_write_review.setText(labelText.getLabel("#WriteAReview#"));
        txtView_headercontactperson.setText(labelText.getLabel("#ContactPerson#") + " : ");
        tvheading_contactno.setText(labelText.getLabel("#ContactNo#") + " : ");
        tv_headingemail.setText(labelText.getLabel("#Email#") + " : ");
        tvwebsite.setText(labelText.getLabel("#Website#") + " : ");
        tv_listingid.setText(labelText.getLabel("#ListingId#") + " : ");
        tv_viweonmap.setText(labelText.getLabel("#ViewOnMap#"));
        tvcategory.setText(labelText.getLabel("#TypeOfBusiness#") + " : ");
        // The two other-link headings are built from the "#OtherLink#" label plus the "#1#" or
        // "#2#" label.
        tvotherlink1.setText(labelText.getLabel("#OtherLink#") + " " + labelText.getLabel("#1#") + " : ");
        tvotherlink2.setText(labelText.getLabel("#OtherLink#") + " " + labelText.getLabel("#2#") + " : ");
        tv_weOffer.setText(labelText.getLabel("#WeOffer#"));

        // Reads the owner and admin flags from the model when tapped, so the flag passed reflects
        // the last details load. The review data passed here also comes from that load.
        tv_reviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOwnerOrAdmin;
                // isOwnerOrAdmin is true if either getter equals "true" ignoring case. For
                // example, isOwner "false" with isAdmin "TRUE" gives true.
                if (myBusiness.getIsOwner().equalsIgnoreCase("true") || myBusiness.getIsAdmin().equalsIgnoreCase("true")) {
                    isOwnerOrAdmin = true;
                } else {
                    isOwnerOrAdmin = false;
                }
                Intent i = new Intent(ActivityBusinessName.this, ActivityCommentsReviews.class);
                i.putExtra("BusinessId", myBusiness.getBusinessId());
                i.putExtra("BusinessName", myBusiness.getBusinessName());
                i.putExtra("str_avg", myBusiness.getAvgRating());
                i.putExtra("str_basedon", myBusiness.getRatingCount());
                i.putExtra("str_1", str_1);
                i.putExtra("str_2", str_2);
                i.putExtra("str_3", str_3);
                i.putExtra("str_4", str_4);
                i.putExtra("str_5", str_5);
                i.putExtra("str_5", str_5);
                i.putExtra("Comments", arr_comments);
                i.putExtra("adminOrOwner", isOwnerOrAdmin);
                startActivity(i);
            }
        });

        // Opens the review writer for a top-level review: parent rating "0", level "1" and isReply
        // "No".
        tv_write_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActivityBusinessName.this, ActivityWriteReview.class);
                i.putExtra("BusinessId", myBusiness.getBusinessId());
                i.putExtra("ParentRatingId", "0");
                i.putExtra("CommentLevel", "1");
                i.putExtra("isReply", "No");
                startActivity(i);
            }

        });

        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a send intent with the message/rfc822 type and the shown email address as
                // the recipient. The chooser lets the user pick an app.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{tv_email.getText().toString()});
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(ActivityBusinessName.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Called from GETBusinessDetails.onPostExecute after the model is filled. It sets texts,
     * visibility, images and the listeners that read the loaded values. Because it uses
     * itemshare_business_link, the options menu must already exist.
     */
    void setData() {
        getSupportActionBar().setTitle(myBusiness.getBusinessName());
        getColoredSpanned(myBusiness.getBusinessName(), "#007AC1");
        tv_businesname.setText(myBusiness.getBusinessName());
        tvlistingid.setText(myBusiness.getBusinessSerialNumber());
        tv_otherlink1.setText(myBusiness.getOtherLink1());
        tv_otherlink2.setText(myBusiness.getOtherLink2());
        // The category label key wraps the category name in '#'. For example, "Plumber" looks up
        // "#Plumber#".
        tv_category.setText(labelText.getLabel("#" + myBusiness.getBusinessCategoryName() + "#"));
        // An empty other link hides both its heading and its value.
        if (myBusiness.getOtherLink1().equalsIgnoreCase("")) {
            tv_otherlink1.setVisibility(View.GONE);
            tvotherlink1.setVisibility(View.GONE);
        }
        if (myBusiness.getOtherLink2().equalsIgnoreCase("")) {
            tv_otherlink2.setVisibility(View.GONE);
            tvotherlink2.setVisibility(View.GONE);
        }

        // An empty or "0" rating count shows a gray "0 Review" and a zero rating. Otherwise
        // AvgRating is parsed as a float, for example "4.5" gives four and a half stars, and the
        // count is shown in the primary color.
        if (myBusiness.getRatingCount().equalsIgnoreCase("") || myBusiness.getRatingCount().equalsIgnoreCase("0")) {
            tv_reviews.setVisibility(View.GONE);
            tv_reviews.setVisibility(View.VISIBLE);
            tv_reviews.setVisibility(View.VISIBLE);
            tv_reviews.setTextColor(ContextCompat.getColor(this, R.color.gray));

            simpleRatingBar.setRating(Float.parseFloat(("0")));
            tv_reviews.setText("0 " + labelText.getLabel("#Review#"));
        } else {
            tv_reviews.setVisibility(View.VISIBLE);
            tv_reviews.setVisibility(View.VISIBLE);
            tv_reviews.setVisibility(View.VISIBLE);
            tv_reviews.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

            simpleRatingBar.setRating(Float.parseFloat(myBusiness.getAvgRating()));
            if (myBusiness.getRatingCount().equalsIgnoreCase("1")) {
                tv_reviews.setText(myBusiness.getRatingCount() + " " + labelText.getLabel("#Review#"));
            } else {
                tv_reviews.setText(myBusiness.getRatingCount() + " " + labelText.getLabel("#Review#"));
            }
        }
        // An unpaid business, where isPaid equals "false" ignoring case, hides rating, reviews,
        // likes, the share item, the verified badge, shortlist and request-call.
        if (myBusiness.getIsPaid().equalsIgnoreCase("false")) {
            simpleRatingBar.setVisibility(View.GONE);
            tv_reviews.setVisibility(View.GONE);
            tv_write_review.setVisibility(View.GONE);
            ll_like.setVisibility(View.GONE);
            itemshare_business_link.setVisible(false);
            iv_verified.setVisibility(View.GONE);
            iv_shortlist.setVisibility(View.GONE);
            iv_requestcall.setVisibility(View.GONE);
        } else {
            simpleRatingBar.setVisibility(View.VISIBLE);
            tv_reviews.setVisibility(View.VISIBLE);
            tv_write_review.setVisibility(View.VISIBLE);
            ll_like.setVisibility(View.VISIBLE);
            itemshare_business_link.setVisible(true);
            iv_verified.setVisibility(View.VISIBLE);
        }
        //set data for shortlist
        if (myBusiness.getIsShortlisted().equalsIgnoreCase("0")) {
            iv_shortlist.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heart_not_filled));
            iv_shortlist.setTag("0");
        } else {
            iv_shortlist.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.heart_filled));
            iv_shortlist.setTag("1");
        }
        // A request-call id of "0" means no request yet, which is shown with the default icon.
        if (myBusiness.getRequestACallId().equalsIgnoreCase("0")) {
            iv_requestcall.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.callbackrequest_def));
            iv_requestcall.setTag("0");
        } else {
            iv_requestcall.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.callbackrequest));
            iv_requestcall.setTag("1");
        }
        // A request is sent only while the model's id is "0" and the device is online. Offline
        // taps do nothing. Once a request exists, a tap only shows a toast.
        iv_requestcall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myBusiness.getRequestACallId().equalsIgnoreCase("0")) {
                    if (network.isConnectedToInternet()) {
                        new InsertRequestCall(myBusiness.getBusinessId(), iv_requestcall).execute();
                    }
                } else {
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#SubmittedRequestACall#"), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Toggles before the server answers. The model, icon, tag and toast change immediately,
        // and the task only sets changesInShortlist_call when done. For example, tag "0" starts
        // AddToShortlist and the tag becomes "1".
        iv_shortlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iv_shortlist.getTag().toString().equalsIgnoreCase("0")) {
                    new AddToShortlist(myBusiness.getBusinessId()).execute();
                    myBusiness.setIsShortlisted("1");
                    iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.heart_filled));
                    iv_shortlist.setTag("1");
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#BusinessAddedToShortlist#"), Toast.LENGTH_SHORT).show();
                } else {
                    new RemoveFromShortlist(myBusiness.getBusinessId()).execute();
                    myBusiness.setIsShortlisted("0");
                    iv_shortlist.setImageDrawable(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.heart_not_filled));
                    iv_shortlist.setTag("0");
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#RemovedFromShortlist#"), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // A visit count of exactly "0" hides the label. Otherwise it shows, for example, "12
        // Views" using the "#Views#" label.
        if (myBusiness.getVisitCount().equalsIgnoreCase("0")) {
            tv_viewcount.setVisibility(View.GONE);
        } else {
            tv_viewcount.setText(myBusiness.getVisitCount() + " " + labelText.getLabel("#Views#"));
            tv_viewcount.setVisibility(View.VISIBLE);
        }
        tv_viweonmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen gets the whole model, which carries the coordinates checked
                // below.
                Intent i = new Intent(ActivityBusinessName.this, FragmentMapDummy.class);
                i.putExtra("FromMyBusiness", "true");
                i.putExtra("mybusiness", myBusiness);
                i.putExtra("Businessname", myBusiness.getBusinessName());
                startActivity(i);
            }
        });


        tv_add_product.setText(labelText.getLabel("#AddProductService#"));
        bt_importproduct.setText(labelText.getLabel("#ImportProductsServices#"));
        // Editing goes through the main navigation screen in register mode. NEW_TASK with
        // CLEAR_TASK clears the back stack, and this activity finishes too.
        tv_editbusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("myBusiness districtname= " + myBusiness.getDistrictName() + "  Talukaname= " + myBusiness.getTalukaName());
                Intent intent = new Intent(ActivityBusinessName.this, MainActivityNavigationHomeMinister.class);
                intent.putExtra("FromMyBusiness", "RegisterBusiness");
                intent.putExtra("mybusiness", myBusiness);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                ActivityBusinessName.this.finish();
            }
        });
        ImgView_BusinessImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no images loaded, a tap only hides the count text. Otherwise the pager
                // dialog opens over ImagePaths.
                if (ImagePaths.size() == 0) {
                    tvcount.setVisibility(View.INVISIBLE);
                } else {
                    createViewPagerDialog();
                }
            }
        });


        // Each non-empty part gets its own separator, and the result is trimmed. For example,
        // address "12 Main St", area "", city "Springfield~X", state "State", country "Land" and
        // pincode "411001" give "12 Main St Springfield, State, Land - 411001".
        String bsAddress = myBusiness.getBusinessAddress();
        String bsArea = myBusiness.getAreaName();
        String bscity = myBusiness.getCityName();
        String bsState = myBusiness.getStateName();
        String bsCountry = myBusiness.getCountryName();
        String pincode = myBusiness.getPincode();
        if (!pincode.equals("")) {
            pincode = "- " + pincode;
        }
        if (!bsAddress.equals("")) {
            bsAddress = bsAddress + " ";
        }
        if (!bsArea.equals("")) {
            bsArea = bsArea + " ";
        }
        if (!bscity.equals("")) {
            // Only the text before the first '~' is kept, trimmed. "Springfield~X" becomes
            // "Springfield".
            if (bscity.contains("~")) {
                bscity = bscity.substring(0, bscity.toString().indexOf("~")).trim();
            }
            bscity = bscity + ", ";
        }
        if (!bsState.equals("")) {
            bsState = bsState + ", ";
        }
        if (!bsCountry.equals("")) {
            bsCountry = bsCountry + " ";
        }

        tv_address.setText((bsAddress + bsArea + bscity + bsState + bsCountry + pincode).trim());
        if (!myBusiness.getEmail().equals("")) {
            tv_email.setText(myBusiness.getEmail());
        } else {
            tv_email.setVisibility(View.GONE);
            tv_headingemail.setVisibility(View.GONE);
        }
        if (!myBusiness.getWebsite().equals("")) {
            tv_website.setText(myBusiness.getWebsite());
        } else {
            tv_website.setVisibility(View.GONE);
            tvwebsite.setVisibility(View.GONE);
        }
        // An empty owner hides the contact-person heading and value. A non-empty one shows both
        // again, since a previous load may have hidden them.
        if (myBusiness.getOwner().equals("")) {
            txtView_ContactPersonName.setVisibility(View.GONE);
            txtView_headercontactperson.setVisibility(View.GONE);
        } else {
            txtView_ContactPersonName.setVisibility(View.VISIBLE);
            txtView_headercontactperson.setVisibility(View.VISIBLE);
            txtView_ContactPersonName.setText(myBusiness.getOwner());
        }
        // With a second number, both are shown as "first / second". Otherwise only the first is
        // shown.
        if (!myBusiness.getContactNo2().equalsIgnoreCase("")) {
            tv_contactno.setText(myBusiness.getContactNo1() + " / " + myBusiness.getContactNo2());
        } else {
            tv_contactno.setText(myBusiness.getContactNo1());
        }
        // The map link hides when either coordinate string is exactly "0.0000000". A value such as
        // "0.0" doesn't match, so it keeps the link visible.
        if (myBusiness.getLatitude().equals("0.0000000") || myBusiness.getLongitude().equals("0.0000000")) {
            tv_viweonmap.setVisibility(View.INVISIBLE);
        } else {
            tv_viweonmap.setVisibility(View.VISIBLE);
        }


        // The image URL is Constant.ProfileImage + "Business_Images/" + id + "/" + thumb name.
        // Picasso fits and center-crops it into the header. A missing or empty name shows the
        // default drawable.
        if (myBusiness.getThumbImageName() != null && !myBusiness.getThumbImageName().equalsIgnoreCase("")) {
            String FinalImagePath = Constant.ProfileImage + "Business_Images/" + myBusiness.getBusinessId() + "/" + myBusiness.getThumbImageName();
            System.out.println("FinalImagePath-->" + FinalImagePath);
            try {
                Picasso.with(this)
                        .load(FinalImagePath)
                        .fit()
                        .centerCrop()
                        .into(ImgView_BusinessImg);


            } catch (Exception w) {
                w.printStackTrace();
            }

        } else {
            ImgView_BusinessImg.setImageResource(R.drawable.default_biz);
        }
    }

    /**
     * Rebuilds the tag chips from TagName. Removing all views first keeps repeated loads from
     * duplicating the chips. Each chip's tag holds its name for the click handler.
     */
    void AddTagsLayout() {
        predicateLayout.removeAllViews();
        for (int i = 0; i < TagName.size(); i++) {

            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each tag gets its own simple_txt view, with its icon hidden so only the text shows.
            View tempview = inflater.inflate(R.layout.simple_txt, null);
            TextView t = (TextView) tempview.findViewById(R.id.filter);
            ImageView img_widget_size = (ImageView) tempview.findViewById(R.id.widget_title_icon);
            img_widget_size.setVisibility(View.GONE);

            int len = ("" + i).lastIndexOf(':');
            t.setText(TagName.get(i).toString());
            t.setSingleLine(true);
            // The view tag carries the tag name, which the click handler reads as the search text.
            t.setTag(TagName.get(i));
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Taps do nothing when isLive equals "False". From search, the tag text
                    // becomes Constant.SearchText and this page finishes back to the search. From
                    // another profile, the main screen is started in search mode and this page
                    // stays. Otherwise the main screen starts in search mode and this page
                    // finishes.
                    if (!isLive.equalsIgnoreCase("False")) {
                        if (from_search_business) {
                            Constant.SearchText = v.getTag().toString();
                            finish();
                        } else if (fromotherprofile) {
                            Constant.otherprofile = ("true");
                            Intent i = new Intent(ActivityBusinessName.this, MainActivityNavigationHomeMinister.class);
                            i.putExtra("FromMyBusiness", "SearchBusiness");
                            i.putExtra("SearchText", v.getTag().toString());
                            startActivity(i);
                        } else {
                            FragmentSearchBusiness.resume_without_changes = true;
                            Intent i = new Intent(ActivityBusinessName.this, MainActivityNavigationHomeMinister.class);
                            i.putExtra("FromMyBusiness", "SearchBusiness");
                            i.putExtra("SearchText", v.getTag().toString());
                            startActivity(i);
                            finish();
                        }
                    }
                }
            });
            // Each chip is added with layout params (2, 0). How PredicateLayout treats them is
            // decided in that class.
            predicateLayout.addView(tempview, new ViewGroup.LayoutParams(2, 0));
        }
    }

    /**
     * Keeps references to each item so later code can toggle them. Share and report are made
     * visible here, and the details reply later shows or hides the items by role.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_addadmin, menu);
        item = menu.findItem(R.id.manageadmin);
        item.setTitle(labelText.getLabel("#ManageAdmins#"));

        itemDeleteBusiness = menu.findItem(R.id.deletebusiness);
        itemDeleteBusiness.setTitle(labelText.getLabel("#DeleteBusiness#"));

        itemExitAsAAdmin = menu.findItem(R.id.exit_as_a_admin);
        itemExitAsAAdmin.setTitle(labelText.getLabel("#ExitAsAdmin#"));

        itemshare_business_link = menu.findItem(R.id.share_business_link);
        itemshare_business_link.setTitle(labelText.getLabel("#ShareThisLink#"));
        itemshare_business_link.setVisible(true);

        isSomethingWrong = menu.findItem(R.id.isSomethingWrong);
        isSomethingWrong.setTitle(labelText.getLabel("#ReportBusiness#"));
        isSomethingWrong.setVisible(true);

        return true;
    }

    /**
     * Opens a cancelable, title-less dialog with a ViewPager over ImagePaths. A new adapter is
     * built for each opening, so it shows the current list.
     */
    void createViewPagerDialog() {
        // custom dialog

        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_images);

        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
        ImageView declineButton = (ImageView) dialog.findViewById(R.id.declineButton);
        // Initialize screen view pager.
        mCustomPagerAdapter = new CustomPagerAdapter(this, ImagePaths);
        // Set data to view pager.
        pager.setAdapter(mCustomPagerAdapter);
        // The decline icon is the explicit way to close. Back also works because the dialog is
        // cancelable.
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * super.onBackPressed runs first, then the same exit handling as the home item: start main for
     * third-party, otherwise set the fragment refresh flags, then finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (is_thirdparty) {
            Intent i = new Intent(ActivityBusinessName.this, MainActivityNavigationHomeMinister.class);
            i.putExtra("FromMyBusiness", "true");
            startActivity(i);
        } else {
           if (changesInShortlist_call) {
                if (from_shortlisted_business) {
                    FragmentShortlistedBusiness.changesInshortlisOrcall = true;
                }
                FragmentSearchBusiness.resume_without_changes = false;
            } else {
                FragmentSearchBusiness.resume_without_changes = true;
            }
        }
        finish();
    }

    /**
     * Returns true only when the input's calendar day is strictly before today. Both values are
     * cut to the day by formatting to yyyy-MM-dd and parsing back, so times are ignored. The input
     * must use yyyy-MM-dd HH:mm:ss. Yesterday at 23:59:59 gives true, and any time today or later
     * gives false.
     */
    boolean compareDate(String input) {
        Calendar c = Calendar.getInstance();
        Date date1 = null, date2 = null;
        SimpleDateFormat df_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df_.format(c.getTime());
        boolean match = false;
        try {
            // Today's timestamp is formatted and parsed back with the same pattern before being
            // cut to the day, so both sides go through identical steps.
            Date date = df_.parse(formattedDate);
            String formattedDate_ = targetFormat.format(date);
            date2 = targetFormat.parse(formattedDate_);

            date = df_.parse(input);
            formattedDate_ = targetFormat.format(date);
            date1 = targetFormat.parse(formattedDate_);
            System.out.println("date1 = " + date1 + "  date2=" + date2);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Compare two dates
        if (date1.compareTo(date2) > 0) {
            // Date2 is before Date1
            match = false;
        } else if (date1.compareTo(date2) < 0) {
            //  Date2 is after Date1
            match = true;
        } else if (date1.compareTo(date2) == 0) {
            //   date2 is equal to date1
            match = false;
        } else {
            System.out.println("How to get here?");
        }

        System.out.println("match= " + match);
        return match;
    }

    /**
     * Loads the business's details, tags and images in one request. onPostExecute copies them into
     * myBusiness, the shared lists and the views, then calls setData. Role flags from the reply
     * decide which edit controls and menu items show.
     */
    public class GETBusinessDetails extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;
        String PRID = "", PRDATE = "", RatingId = "", ParentRatingId = "", StarCount = "", Comment = ""
                , AddedDate = "", AddedBy = "", ImageCount = "", CommentLevel = "", level = "", path = ""
                , FirstName = "", LastName = ""
                , ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "", FolderName = "";
        String Business_id = "";

        /**
         * The id is passed in rather than read from myBusiness, so a third-party open can ask by
         * the intent's id.
         */
        public GETBusinessDetails(String Business_id) {
            this.Business_id = Business_id;
        }

        /**
         * Clearing the tag lists here, on the UI thread before the request, lets onPostExecute
         * append from empty.
         */
        @Override
        protected void onPreExecute() {
            progressDialog.show();
            TagId.clear();
            TagName.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            final String urlParameters = "Action=getbusinessdetails" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&BusinessId=" + Business_id;


            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);
            URL objectURL;
            HttpURLConnection httpConnection = null;
            try {
                objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpConnection
                            .getInputStream();
                    BufferedReader responseStreamReader = new BufferedReader(
                            new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    // Lines are joined without separators, which still parses as JSON because
                    // newlines between tokens are only whitespace.
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStreamReader.close();
                    String response = stringBuilder.toString();
                    System.out.println("Action=mybusinesslist Response ==" + response);
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                // Error
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Parsing happens only when status equals "true" exactly. Any JSON error in the outer
            // block skips the rest, but the dialog is still cancelled at the end.
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray dtBusiness = data.getJSONArray("dtBusiness");
                        for (int j = 0; j < dtBusiness.length(); j++) {

                            try {
                                // Each array element is converted to text and parsed again into
                                // its own object.
                                JSONObject obj_business = new JSONObject(dtBusiness.get(j).toString());
                                String CityId = "", CityName = "", CountryId = "", CountryName = ""
                                        , CreatedBy = "", CreatedByName = "", CreatedDate = "", AreaId = "", AreaName = ""
                                        , BusinessAddress = "", BusinessId = ""
                                        , BusinessName = "", BusinessStatus = "", BusinessTypeId = "", DefaultImageId = ""
                                        , Email = "", ThumbImageName
                                        = "", landmark = "", Latitude = "", Longitude = "", MobileMidImageName
                                        = "", OriginalImageName = "", Owner
                                        = "", PhotoCount = "", Pincode = "", StateId = "", StateName = ""
                                        , UpdatedBy = "",
                                        UpdatedByName = "", WebMidImageName = "", Website = "", BusinessSerialNumber = ""
                                        , OtherLink1 = ""
                                        , OtherLink2 = "", BusinessCategoryName = "";
                                // These locals hide the activity fields of the same names; the like
                                // count is copied to the activity field below for AddLikeTask.
                                String ContactNo1= "", ContactNo2= "", ThumbDownCount= "", ThumbUpCount = "";
                                String BusinessImages = "", AvgRating = "", RatingCount = "", TotalRates = "", SubscriptionEndDate = "", BusinessTags = "";
                                String isPaid = "", DistrictId = "",
                                        DistrictName = "", Talukaid = "", TalukaName = "";
                                String ProductCount = "", VisitCount = "", isShortlisted = "0";
                                String PaymentOption = "", BusinessCategoryId = "";
                                String isAdmin = "", isOwner = "";

                                // These keys are required. getString throws if one is absent, and
                                // the inner catch then skips this entry before any setter runs,
                                // leaving myBusiness unchanged for it.
                                AreaId = obj_business.getString("AreaId");
                                AreaName = obj_business.getString("AreaName");
                                BusinessAddress = obj_business.getString("BusinessAddress");
                                BusinessId = obj_business.getString("BusinessId");
                                BusinessName = obj_business.getString("BusinessName");
                                BusinessStatus = obj_business.getString("BusinessStatus");
                                BusinessTypeId = obj_business.getString("BusinessTypeId");
                                CityId = obj_business.getString("CityId");
                                CityName = obj_business.getString("CityName");
                                ContactNo1 = obj_business.getString("ContactNo1");
                                ContactNo2 = obj_business.getString("ContactNo2");
                                CountryId = obj_business.getString("CountryId");
                                CountryName = obj_business.getString("CountryName");
                                CreatedBy = obj_business.getString("CreatedBy");
                                CreatedByName = obj_business.getString("CreatedByName");
                                CreatedDate = obj_business.getString("CreatedDate");
                                DefaultImageId = obj_business.getString("DefaultImageId");
                                Email = obj_business.getString("Email");
                                landmark = obj_business.getString("landmark");
                                Latitude = obj_business.getString("Latitude");
                                Longitude = obj_business.getString("Longitude");
                                MobileMidImageName = obj_business.getString("MobileMidImageName");
                                OriginalImageName = obj_business.getString("OriginalImageName");
                                Owner = obj_business.getString("Owner");
                                PhotoCount = obj_business.getString("PhotoCount");
                                Pincode = obj_business.getString("Pincode");
                                StateId = obj_business.getString("StateId");
                                StateName = obj_business.getString("StateName");
                                ThumbImageName = obj_business.getString("ThumbImageName");
                                UpdatedBy = obj_business.getString("UpdatedBy");
                                UpdatedByName = obj_business.getString("UpdatedByName");
                                WebMidImageName = obj_business.getString("WebMidImageName");
                                Website = obj_business.getString("Website");
                                isPaid = obj_business.getString("isPaid");
                                AvgRating = obj_business.getString("AvgRating");
                                RatingCount = obj_business.getString("RatingCount");
                                TotalRates = obj_business.getString("TotalRates");
                                BusinessSerialNumber = obj_business.getString("BusinessSerialNumber");
                                ThumbDownCount = obj_business.getString("ThumbDownCount");
                                ThumbUpCount = obj_business.getString("ThumbUpCount");
                                DistrictId = obj_business.getString("DistrictCountyId");
                                DistrictName = obj_business.getString("DistrictCountyName");
                                Talukaid = obj_business.getString("SubDistrictCountyId");
                                TalukaName = obj_business.getString("SubDistrictCountyName");
                                // Keys guarded by has() are optional. When missing they default to
                                // "", except isShortlisted, which defaults to "0" so the heart
                                // shows as not filled.
                                if (obj_business.has("ProductCount")) {
                                    ProductCount = obj_business.getString("ProductCount");
                                } else {
                                    ProductCount = "";
                                }

                                if (obj_business.has("SubscriptionEndDate")) {
                                    SubscriptionEndDate = obj_business.getString("SubscriptionEndDate");
                                } else {
                                    SubscriptionEndDate = "";
                                }
                                if (obj_business.has("BusinessImages")) {
                                    BusinessImages = obj_business.getString("BusinessImages");
                                } else {
                                    BusinessImages = "";
                                }
                                if (obj_business.has("BusinessTags")) {
                                    BusinessTags = obj_business.getString("BusinessTags");
                                } else {
                                    BusinessTags = "";
                                }
                                if (obj_business.has("isAdmin")) {
                                    isAdmin = obj_business.getString("isAdmin");
                                } else {
                                    isAdmin = "";
                                }
                                if (obj_business.has("isOwner")) {
                                    isOwner = obj_business.getString("isOwner");
                                } else {
                                    isOwner = "";
                                }
                                if (obj_business.has("PaymentOption")) {
                                    PaymentOption = obj_business.getString("PaymentOption");
                                } else {
                                    PaymentOption = "";
                                }
                                if (obj_business.has("BusinessCategoryId")) {
                                    BusinessCategoryId = obj_business.getString("BusinessCategoryId");
                                } else {
                                    BusinessCategoryId = "";
                                }
                                if (obj_business.has("OtherLink1")) {
                                    OtherLink1 = obj_business.getString("OtherLink1");
                                } else {
                                    OtherLink1 = "";
                                }
                                if (obj_business.has("OtherLink2")) {
                                    OtherLink2 = obj_business.getString("OtherLink2");
                                } else {
                                    OtherLink2 = "";
                                }
                                if (obj_business.has("BusinessCategoryName")) {
                                    BusinessCategoryName = obj_business.getString("BusinessCategoryName");
                                } else {
                                    BusinessCategoryName = "";
                                }
                                if (obj_business.has("VisitCount")) {
                                    VisitCount = obj_business.getString("VisitCount");
                                } else {
                                    VisitCount = "";
                                }
                                if (obj_business.has("isShortlisted")) {
                                    isShortlisted = obj_business.getString("isShortlisted");
                                } else {
                                    isShortlisted = "0";
                                }

                                // Copies every parsed field into the shared model, so setData, the
                                // menus and later intents all see this load's values.
                                myBusiness.setAreaId(AreaId);
                                myBusiness.setAreaName(AreaName);
                                myBusiness.setBusinessAddress(BusinessAddress);
                                myBusiness.setBusinessId(BusinessId);
                                myBusiness.setBusinessName(BusinessName);
                                myBusiness.setBusinessStatus(BusinessStatus);
                                myBusiness.setBusinessTypeId(BusinessTypeId);
                                myBusiness.setCityId(CityId);
                                myBusiness.setCityName(CityName);
                                myBusiness.setContactNo1(ContactNo1);
                                myBusiness.setContactNo2(ContactNo2);
                                myBusiness.setCountryId(CountryId);
                                myBusiness.setCountryName(CountryName);
                                myBusiness.setCreatedBy(CreatedBy);
                                myBusiness.setCreatedByName(CreatedByName);
                                myBusiness.setCreatedDate(CreatedDate);
                                myBusiness.setDefaultImageId(DefaultImageId);
                                myBusiness.setEmail(Email);
                                myBusiness.setLandmark(landmark);
                                myBusiness.setLatitude(Latitude);
                                myBusiness.setLongitude(Longitude);
                                myBusiness.setMobileMidImageName(MobileMidImageName);
                                myBusiness.setOriginalImageName(OriginalImageName);
                                myBusiness.setOwner(Owner);
                                myBusiness.setPhotoCount(PhotoCount);
                                myBusiness.setPincode(Pincode);
                                myBusiness.setStateId(StateId);
                                myBusiness.setStateName(StateName);
                                myBusiness.setThumbImageName(ThumbImageName);
                                myBusiness.setUpdatedBy(UpdatedBy);
                                myBusiness.setUpdatedByName(UpdatedByName);
                                myBusiness.setWebMidImageName(WebMidImageName);
                                myBusiness.setWebsite(Website);
                                myBusiness.setBusinessImages(BusinessImages);
                                myBusiness.setBusinessTags(BusinessTags);
                                myBusiness.setIsPaid(isPaid);
                                myBusiness.setSubscriptionEndDate(SubscriptionEndDate);
                                myBusiness.setAvgRating(AvgRating);
                                myBusiness.setRatingCount(RatingCount);
                                myBusiness.setTotalRates(TotalRates);
                                myBusiness.setBusinessSerialNumber(BusinessSerialNumber);
                                myBusiness.setThumbUpCount(ThumbUpCount);
                                myBusiness.setThumbDownCount(ThumbDownCount);
                                myBusiness.setIsAdmin(isAdmin);
                                myBusiness.setIsOwner(isOwner);
                                myBusiness.setPaymentOption(PaymentOption);
                                myBusiness.setBusinessCategoryId(BusinessCategoryId);
                                myBusiness.setOtherLink1(OtherLink1);
                                myBusiness.setOtherLink2(OtherLink2);
                                myBusiness.setBusinessCategoryName(BusinessCategoryName);
                                myBusiness.setDistrictId(DistrictId);
                                myBusiness.setDistrictName(DistrictName);
                                myBusiness.setTalukaId(Talukaid);
                                myBusiness.setTalukaName(TalukaName);
                                myBusiness.setProductCount(ProductCount);
                                myBusiness.setVisitCount(VisitCount);
                                myBusiness.setIsShortlisted(isShortlisted);
                                //load the rating data
                                str_1 = obj_business.getString("Rating1StarCount");
                                str_2 = obj_business.getString("Rating2StarCount");
                                str_3 = obj_business.getString("Rating3StarCount");
                                str_4 = obj_business.getString("Rating4StarCount");
                                str_5 = obj_business.getString("Rating5StarCount");

                                String otherlink1 = obj_business.getString("OtherLink1");

                                String otherlink2 = obj_business.getString("OtherLink2");

                                myBusiness.setOtherLink1(otherlink1);
                                myBusiness.setOtherLink2(otherlink2);


                                ThumbUpCount = obj_business.getString("ThumbUpCount");
                                ActivityBusinessName.this.ThumbUpCount = ThumbUpCount;
                                BusinessCategoryId = obj_business.getString("BusinessCategoryId");
                                ThumbDownCount = obj_business.getString("ThumbDownCount");

                                // The like label is updated only for a non-empty count. For
                                // example, "7" shows "Likes 7 " using the "#Likes#" label.
                                if (!ThumbUpCount.equalsIgnoreCase("")) {
                                    tv_likes.setText(labelText.getLabel("#Likes#") + " " + ThumbUpCount + " ");
                                }
                                myBusiness.setBusinessCategoryId(BusinessCategoryId);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Owner and admin flags are read from the data object, not from the
                        // business entry, and they replace the per-business values just copied
                        // into the model.
                        is_Owner = data.getString("isOwner");
                        is_Admin = data.getString("isAdmin");
                        myBusiness.setIsOwner(is_Owner);
                        myBusiness.setIsAdmin(is_Admin);
                        String isBusinessLiked = data.getString("isBusinessLiked");

                        // A liked business gets the liked border and blocks further like requests.
                        // This code only turns the state on, never off.
                        if (isBusinessLiked.equalsIgnoreCase("true")) {
                            ll_like.setBackground(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.liked_border));
                            is_liked = true;
                        }


                        System.out.println("is_Owner222 = " + is_Owner + " is_Admin= " + is_Admin);

                        // Only the owner gets the edit link and its divider.
                        if (is_Owner.equalsIgnoreCase("true")) {
                            tv_editbusiness.setVisibility(View.VISIBLE);
                            view1.setVisibility(View.VISIBLE);
                            tv_add_product.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.GONE);
                        } else {
                            tv_editbusiness.setVisibility(View.GONE);
                            view1.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                            tv_add_product.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);

                        }

                        if (is_Owner.equalsIgnoreCase("true")) {
                            item.setVisible(true);
                        } else {
                            item.setVisible(false);
                        }
                        // This overrides the owner check above for add product. An admin who isn't
                        // the owner also sees it, while anyone else gets the report item and no
                        // add product.
                        if (is_Admin.equalsIgnoreCase("true") || is_Owner.equalsIgnoreCase("true")) {
                            isSomethingWrong.setVisible(false);
                            tv_add_product.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.GONE);
                        } else {
                            isSomethingWrong.setVisible(true);
                            tv_add_product.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                        }

                        String isPaid = myBusiness.getIsPaid();
                        myBusiness.setIsPaid(isPaid);

                        if (isPaid.equalsIgnoreCase("false")) {
                            simpleRatingBar.setVisibility(View.GONE);
                            tv_reviews.setVisibility(View.GONE);
                            tv_write_review.setVisibility(View.GONE);
                        } else {
                            simpleRatingBar.setVisibility(View.VISIBLE);
                            tv_reviews.setVisibility(View.VISIBLE);
                            tv_write_review.setVisibility(View.VISIBLE);
                        }
                        String SubscriptionEndDate = myBusiness.getSubscriptionEndDate();
                        // The pay link shows only to the owner. It shows when the business is
                        // unpaid or has no end date, or when compareDate says the end date's day
                        // is already past. For example, isPaid "true" with an end date yesterday
                        // shows it.
                        if (is_Owner.equalsIgnoreCase("true")) {
                            if (isPaid.equalsIgnoreCase("false") || SubscriptionEndDate.equals("")) {
                                tv_pay.setVisibility(View.VISIBLE);
                            }
                            if (!SubscriptionEndDate.equals("") && compareDate(SubscriptionEndDate)) {
                                tv_pay.setVisibility(View.VISIBLE);
                            }
                        }

                        // The owner gets manage-admins and delete. A non-owner admin gets
                        // exit-as-admin. Other users get neither.
                        if (is_Owner.equalsIgnoreCase("true")) {
                            item.setVisible(true);
                            itemDeleteBusiness.setVisible(true);
                        } else {
                            item.setVisible(false);
                            itemDeleteBusiness.setVisible(false);
                            if (is_Admin.equalsIgnoreCase("true")) {
                                itemExitAsAAdmin.setVisible(true);
                            }

                        }

                        //..............................................Tags..................................

                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtTags");

                        // Entries with a missing key are skipped one by one, so TagId and TagName
                        // stay the same length.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                String tagid = jObj.getString("TagId");
                                String tagname = jObj.getString("TagName");

                                TagId.add(tagid);
                                TagName.add(tagname);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The chips are built only after both lists are filled.
                        AddTagsLayout();
                        //..............................................ImagePath..................................
                        jsonArrayImagePaths = data.getJSONArray("dtImages");

                        for (int i = 0; i < jsonArrayImagePaths.length(); i++) {

                            try {
                                JSONObject jObj = new JSONObject(jsonArrayImagePaths.get(i).toString());
                                String path = jObj.getString("OriginalImageName");
                                // Each image URL uses the same base as the header thumbnail but
                                // with the original image name.
                                path = Constant.ProfileImage + "Business_Images/" + myBusiness.getBusinessId() + "/" + path;
                                ImagePaths.add(path);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The counter starts at the first image. For example, three images show
                        // "1/3".
                        if (ImagePaths.size() > 0) {
                            tvcount.setVisibility(View.VISIBLE);
                            tvcount.setText("1/" + ImagePaths.size());
                        } else {
                            tvcount.setVisibility(View.INVISIBLE);
                        }

                        // setData runs last, so it sees the role flags, tags and images set above.
                        if (getStatus.equalsIgnoreCase("true")) {
                            setData();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The dialog is cancelled whether or not parsing succeeded, which may also hide it
            // while the products task is still running.
            progressDialog.cancel();
        }
    }

    /**
     * Loads up to 500 products of the business in a single page and shows them in the "We offer"
     * list. Owner and admin users get an adapter built with an extra "true" flag.
     */
    public class GETBusinessProducts extends AsyncTask<Void, Void, Void> {

        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;


        @Override
        protected void onPreExecute() {
            // This also clears the shared tag lists, not only the product list.
            progressDialog.show();
            TagId.clear();
            TagName.clear();
            if (arrproProductInfo != null) {
                arrproProductInfo.clear();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // One request asks for page 1 with 500 items per page, so products beyond the 500th
            // are not requested.
            final String urlParameters = "Action=getbusinessproducts" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&BusinessId=" + myBusiness.getBusinessId() +
                    "&ItemPerPage=" + 500 +
                    "&pageNo=1";


            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);
            URL objectURL;
            HttpURLConnection httpConnection = null;
            try {
                objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpConnection
                            .getInputStream();
                    BufferedReader responseStreamReader = new BufferedReader(
                            new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStreamReader.close();
                    String response = stringBuilder.toString();
                    System.out.println("business products Response ==" + response);
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                // Error
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {

                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");

                        // Each dtData entry becomes one ProductInfo in reply order, which the list
                        // click relies on. An entry with a missing key is skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            try {
                                JSONObject jObj = new JSONObject(jsonArray.get(i).toString());
                                String AddedBy = jObj.getString("AddedBy");
                                String AddedByName = jObj.getString("AddedByName");
                                String AddedDate = jObj.getString("AddedDate");
                                String BusinessId = jObj.getString("BusinessId");
                                String BusinessXProductId = jObj.getString("BusinessXProductId");
                                String DefaultImageId = jObj.getString("DefaultImageId");
                                String MobileMidImageName = jObj.getString("MobileMidImageName");
                                String OriginalImageName = jObj.getString("OriginalImageName");
                                String PhotoCount = jObj.getString("PhotoCount");
                                String ProductDescription = jObj.getString("ProductDescription");
                                String ProductId = jObj.getString("ProductId");
                                String ProductImages = jObj.getString("ProductImages");
                                String ProductName = jObj.getString("ProductName");
                                String ProductTags = jObj.getString("ProductTags");
                                String RowNum = jObj.getString("RowNum");
                                String ThumbImageName = jObj.getString("ThumbImageName");
                                String WebMidImageName = jObj.getString("WebMidImageName");

                                productInfo = new ProductInfo(AddedBy,
                                        AddedByName,
                                        AddedDate,
                                        BusinessId,
                                        BusinessXProductId,
                                        DefaultImageId,
                                        MobileMidImageName,
                                        OriginalImageName, PhotoCount, ProductDescription, ProductId, ProductImages, ProductName, ProductTags, RowNum, ThumbImageName, WebMidImageName);

                                arrproProductInfo.add(productInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The heading is shown when products exist. This code doesn't hide it when
                        // the list is empty.
                        if (arrproProductInfo.size() > 0) {
                            tv_weOffer.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is made for each load. Its third argument is "true" for
                        // the owner or an admin and "false" otherwise, and it also receives
                        // is_Owner.
                        if (is_Owner.equalsIgnoreCase("true") || is_Admin.equalsIgnoreCase("true")) {
                            adapterProductInfo = new AdapterProductInfo(arrproProductInfo, ActivityBusinessName.this, "true", is_Owner);
                            adapterProductInfo.notifyDataSetChanged();
                            listView_WeOffer.setAdapter(adapterProductInfo);

                        } else {
                            adapterProductInfo = new AdapterProductInfo(arrproProductInfo, ActivityBusinessName.this, "false", is_Owner);
                            adapterProductInfo.notifyDataSetChanged();
                            listView_WeOffer.setAdapter(adapterProductInfo);

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            progressDialog.cancel();
        }
    }

    /**
     * Shows a bottom-anchored dialog with no dimming, where a product or service name is typed.
     * Submit sends AddProductTask and leaves the dialog open. The cancel icon is the way to close
     * it.
     */
    void showDialogBeverages() {

        final Dialog dialog = new Dialog(new ContextThemeWrapper(ActivityBusinessName.this,
                R.style.Theme_Dialog));

        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND keeps the page behind the dialog undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // This later call wins over the earlier setCancelable(true), so back and outside taps
        // don't close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_add_beverages);
        // The size is set after setContentView: full width, with height fitted to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bevearge_dialog_iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        // ed_date is an activity field, so AddProductTask can clear it after a successful add.
        ed_date = (FontEditText) dialog.findViewById(R.id.ed_date);

        FontButton bevearge_dialog_bt_submit = (FontButton) dialog.findViewById(R.id.bt_submit);
        bevearge_dialog_bt_submit.setText(labelText.getLabel("#Submit#"));
        bevearge_dialog_bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // An empty name sends nothing and gives no message.
                if (!ed_date.getText().toString().equalsIgnoreCase("")) {
                    new AddProductTask(ed_date.getText().toString()).execute();
                }
            }
        });
        bevearge_dialog_tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        ed_date.setHint(labelText.getLabel("#ProductServiceName#"));
        bevearge_dialog_tv_title.setText(labelText.getLabel("#AddProductService#"));

        bevearge_dialog_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Adds one product by name through a multipart POST. On success it clears the input and
     * reloads the product list through GETBusinessProducts.
     */
    public class AddProductTask extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        String getStatus = "";
        String ProductName = "";

        public AddProductTask(String ProductName) {
            this.ProductName = ProductName;
        }

        @Override
        protected void onPreExecute() {
            System.out.println("AddProductTask call");
            // The shared dialog is shown only when it isn't already visible, so a second task
            // doesn't stack another show.
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpContext localContext = new BasicHttpContext();
                HttpPost postRequest = new HttpPost(Constant.newUrl);
                MultipartEntity reqEntity = new MultipartEntity(
                        HttpMultipartMode.BROWSER_COMPATIBLE);
                // The product and link ids, photo count and default image id are sent as "0", and
                // the image names as "". Only the business id and product name carry real values.
                String BusinessXProductId = "0";


                System.out.println("New Add Product");
                reqEntity.addPart("Action", new StringBody("addproduct"));
                reqEntity.addPart("WSParam", new StringBody(Constant.WsParam));
                reqEntity.addPart("DeviceId", new StringBody(Constant.device_id));
                reqEntity.addPart("BusinessId", new StringBody(myBusiness.getBusinessId()));
                reqEntity.addPart("BusinessXProductId", new StringBody(BusinessXProductId));
                reqEntity.addPart("PhotoCount", new StringBody("0"));
                reqEntity.addPart("ProductId", new StringBody("0"));
                // The name is encoded as UTF-8, so non-ASCII product names reach the server
                // intact.
                reqEntity.addPart("ProductName", new StringBody(ProductName, Charset.forName("UTF-8")));
                reqEntity.addPart("ProductDescription", new StringBody("", Charset.forName("UTF-8")));
                reqEntity.addPart("oldProductName", new StringBody("", Charset.forName("UTF-8")));
                reqEntity.addPart("Tags", new StringBody("", Charset.forName("UTF-8")));

                System.out.println("Action=addproduct");
                System.out.println("WSParam=" + Constant.WsParam);
                System.out.println("DeviceId=" + Constant.device_id);
                System.out.println("BusinessId=" + myBusiness.getBusinessId());
                System.out.println("BusinessXProductId=" + BusinessXProductId);
                System.out.println("PhotoCount=");
                System.out.println("ProductId=");
                System.out.println("ProductName=" + ProductName);
                System.out.println("ProductDescription=");
                System.out.println("oldProductName=");
                System.out.println("Tags=");

                System.out.println("DefaultImageId=0");
                System.out.println("ThumbImageName1=");
                System.out.println("ThumbImageName2=");
                System.out.println("ThumbImageName3=");
                System.out.println("ThumbImageName4=");
                System.out.println("ImgId1=0");
                System.out.println("ImgId2=0");
                System.out.println("ImgId3=0");
                System.out.println("ImgId4=0");
                reqEntity.addPart("DefaultImageId", new StringBody("0"));
                reqEntity.addPart("ThumbImageName1", new StringBody(""));
                reqEntity.addPart("ThumbImageName2", new StringBody(""));
                reqEntity.addPart("ThumbImageName3", new StringBody(""));
                reqEntity.addPart("ThumbImageName4", new StringBody(""));

                reqEntity.addPart("ImgId1", new StringBody("0"));
                reqEntity.addPart("ImgId2", new StringBody("0"));
                reqEntity.addPart("ImgId3", new StringBody("0"));
                reqEntity.addPart("ImgId4", new StringBody("0"));

                postRequest.setEntity(reqEntity);
                // The request goes through the Apache HttpClient with a fresh context. Whatever
                // the HTTP status, the body is parsed as JSON for its status.
                HttpResponse response = httpClient.execute(postRequest, localContext);
                HttpEntity entity = response.getEntity();

                if (response != null) {
                    InputStream inputStream = entity.getContent();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    String line;
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    inputStream.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("upload_business_logo Response-->" + jsonString);

                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                    System.out.println("getStatus-->" + getStatus);

                }
            } catch (ClientProtocolException e) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            } catch (IOException e) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            } catch (JSONException e) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void unused) {

            try {
                // Only status "true" counts as success. A failed request leaves getStatus at "",
                // which takes the error toast branch.
                if (getStatus.equals("true")) {
                    ed_date.setText("");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#ProductAddedSuccessfully#"), Toast.LENGTH_SHORT).show();
                    // The list reloads only when online. Otherwise a no-connection toast shows,
                    // and the product stays unseen until the next resume.
                    if (network.isConnectedToInternet()) {
                        new GETBusinessProducts().execute();
                    } else {
                        Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#NoInternetConnection#"), Toast.LENGTH_LONG).show();
                    }

                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        }
    }

    /**
     * Wraps text in an HTML font tag. For example, ("Shop", "#007AC1") gives "<font
     * color=#007AC1>Shop</font>".
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Inflates the write_review layout into a cancelable dialog kept in listDialog and shows it at
     * once.
     */
    private void showdialog(ArrayList<String> names, ArrayList<String> ids) {
        listDialog = new Dialog(ActivityBusinessName.this, R.style.DialogAnim);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.write_review, null, false);
        listDialog.setContentView(v);
        listDialog.setCancelable(true);
        listDialog.show();
    }

    /**
     * Sends a thumbs-up for the business. On success it marks the page as liked and raises the
     * shown count by one on the client, without reloading details.
     */
    public class AddLikeTask extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        String getStatus = "";
        JSONObject data = null;
        String PRID = "", PRDATE = "", RatingId = "", ParentRatingId = "", StarCount = "", Comment = ""
                , AddedDate = "", AddedBy = "", ImageCount = "", CommentLevel = "", level = "", path = ""
                , FirstName = "", LastName = ""
                , ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "", FolderName = "";

        @Override
        protected void onPreExecute() {
            // Besides showing the dialog, this clears the shared tag lists.
            progressDialog.show();
            TagId.clear();
            TagName.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            // IsThumbUp is always sent as true, so this task can only add a like.
            final String urlParameters = "Action=addbusinessthumb" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&BusinessId=" + myBusiness.getBusinessId() +
                    "&IsThumbUp=true";

            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);
            URL objectURL;
            HttpURLConnection httpConnection = null;
            try {
                objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpConnection
                            .getInputStream();
                    BufferedReader responseStreamReader = new BufferedReader(
                            new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStreamReader.close();
                    String response = stringBuilder.toString();
                    System.out.println("Action=mybusinesslist Response ==" + response);
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                // Error
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Any status other than "true", including the "" left by a failed request, leaves the
            // like state and label unchanged.
            if (getStatus != null && getStatus.equals("true")) {
                if (getStatus.equals("true")) {
                    is_liked = true;
                    ll_like.setBackground(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.liked_border));
                    // This reads the count loaded with the details. With "" the label becomes
                    // "Likes 1 ". With "7" it becomes "Likes 8 ".
                    if (ThumbUpCount.equalsIgnoreCase("")) {
                        tv_likes.setText(labelText.getLabel("#Likes#") + " " + 1 + " ");
                    } else {
                        int no = Integer.parseInt(ThumbUpCount) + 1;
                        tv_likes.setText(labelText.getLabel("#Likes#") + " " + no + " ");
                    }
                }
            }
            progressDialog.cancel();
        }
    }

    /**
     * Asks the server to request a call for the business. On success it swaps in the filled icon,
     * marks the view tag "1" and gives the model a request-call id other than "0", so later taps
     * only show a toast.
     */
    public class InsertRequestCall extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;
        /**
         * getStatus starts null, so a failed request is caught by the null check in onPostExecute.
         * CallStatus starts "" and stays so when the reply lacks it.
         */
        String getStatus, CallStatus = "";
        String businessid;
        ImageView iv;

        public InsertRequestCall(String businessid, ImageView iv) {
            this.businessid = businessid;
            this.iv = iv;
        }

        /**
         * No progress dialog is shown for this request.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = Constant.newUrl;
            final String urlParameters = "Action=insertrequestacall" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&BusinessId=" + businessid;

            System.out.println("Get city  URL-->" + urlParameters);
            URL objectURL;
            HttpURLConnection httpConnection = null;
            try {
                objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");

                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpConnection
                            .getInputStream();
                    BufferedReader responseStreamReader = new BufferedReader(
                            new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStreamReader.close();
                    String response = stringBuilder.toString();
                    System.out.println("Get city autocomplete==>" + response);
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");
                    // CallStatus is optional in the reply. Only an explicit "false" turns a "true"
                    // status into a failure toast.
                    if (jsonObject.has("CallStatus")) {
                        CallStatus = jsonObject.getString("CallStatus");
                    }
                }
            } catch (IOException e) {
                // Error
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A missing or non-"true" status shows nothing at all.
            if (getStatus != null && getStatus.equals("true")) {
                if (!CallStatus.equalsIgnoreCase("false")) {
                    iv.setImageDrawable(ContextCompat.getDrawable(ActivityBusinessName.this, R.drawable.callbackrequest));
                    iv.setTag("1");
                    myBusiness.setRequestACallId("12345");
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#SubmittedRequestACall#"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                }

            }

        }
    }

    /**
     * Removes the current user as an admin of the business. On success it sets BUSINESS_DELETED
     * and leaves the page, through the main screen for third-party opens.
     */
    public class Exit_As_A_Admin extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        String getStatus;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            final String urlParameters = "Action=exitasbusinessadmin" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&BusinessId=" + myBusiness.getBusinessId();

            System.out.println("Action=deletebusiness urlParameters = " + urlParameters);
            URL objectURL;
            HttpURLConnection httpConnection = null;
            try {
                objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpConnection
                            .getInputStream();
                    BufferedReader responseStreamReader = new BufferedReader(
                            new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStreamReader.close();
                    String response = stringBuilder.toString();
                    System.out.println("Action=exitasbusinessadmin Response ==" + response);
                    // An empty body leaves getStatus null instead of failing to parse.
                    if (!response.equals("")) {
                        jsonObject = new JSONObject(response);
                        getStatus = jsonObject.getString("status");
                    }
                }
            } catch (IOException e) {
                // Error
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Status "true" finishes the page. Any other status only shows a toast and stays. A
            // null status shows a toast and leaves only if the progress dialog was still showing.
            if (getStatus != null) {
                if (getStatus.equalsIgnoreCase("true")) {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#Done#"), Toast.LENGTH_SHORT).show();
                    BUSINESS_DELETED = true;
                    if (is_thirdparty) {
                        Intent i = new Intent(ActivityBusinessName.this, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness", "true");
                        startActivity(i);
                    }
                    finish();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                }


            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                    if (is_thirdparty) {
                        Intent i = new Intent(ActivityBusinessName.this, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness", "true");
                        startActivity(i);
                    }
                    finish();
                }

            }

        }
    }

    /**
     * Sends the shortlist-add request. The heart, tag and model were already changed by the click,
     * so success only sets changesInShortlist_call for the back and home handling.
     */
    public class AddToShortlist extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;
        String getStatus;
        String businessid;

        public AddToShortlist(String businessid) {
            this.businessid = businessid;
        }

        /**
         * No dialog is shown, so the optimistic UI change is all the user sees.
         */
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = Constant.newUrl;
            final String urlParameters = "Action=shortlistbusiness" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&BusinessId=" + businessid;

            System.out.println("Get city  URL-->" + urlParameters);
            URL objectURL;
            HttpURLConnection httpConnection = null;
            try {
                objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");

                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpConnection
                            .getInputStream();
                    BufferedReader responseStreamReader = new BufferedReader(
                            new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStreamReader.close();
                    String response = stringBuilder.toString();
                    System.out.println("Get city autocomplete==>" + response);
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");

                }
            } catch (IOException e) {
                // Error
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

              // A failed or non-"true" reply leaves the flag unchanged, and the UI stays in the
              // toggled state.
              if (getStatus != null && getStatus.equals("true")) {
                changesInShortlist_call = true;
            }
        }
    }

    /**
     * Sends the shortlist-remove request, mirroring AddToShortlist. The click already changed the
     * UI, and only changesInShortlist_call is updated afterward.
     */
    public class RemoveFromShortlist extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray;
        JSONObject jsonObject, data = null;
        String getStatus;
        String businessid;

        public RemoveFromShortlist(String businessid) {
            this.businessid = businessid;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = Constant.newUrl;
            final String urlParameters = "Action=removefromshortlistbusiness" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&BusinessId=" + businessid;

            System.out.println("Get city  URL-->" + urlParameters);
            URL objectURL;
            HttpURLConnection httpConnection = null;
            try {
                objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");

                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpConnection
                            .getInputStream();
                    BufferedReader responseStreamReader = new BufferedReader(
                            new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStreamReader.close();
                    String response = stringBuilder.toString();
                    System.out.println("Get city autocomplete==>" + response);
                    jsonObject = new JSONObject(response);
                    getStatus = jsonObject.getString("status");

                }
            } catch (IOException e) {
                // Error
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getStatus() != null) {
                changesInShortlist_call = true;
            }
        }
    }

    /**
     * Deletes the business after the menu confirmation. Success sets BUSINESS_DELETED and leaves
     * the page, opening the main screen first for third-party opens. Failure shows a toast.
     */
    public class DeleteBusiness extends AsyncTask<Void, Void, Void> {
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject;
        String getStatus;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Constant.newUrl;
            final String urlParameters = "Action=deletebusiness" +
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&BusinessId=" + myBusiness.getBusinessId();

            System.out.println("Action=deletebusiness urlParameters = " + urlParameters);
            URL objectURL;
            HttpURLConnection httpConnection = null;
            try {
                objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpConnection
                            .getInputStream();
                    BufferedReader responseStreamReader = new BufferedReader(
                            new InputStreamReader(responseStream));
                    String line = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((line = responseStreamReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    responseStreamReader.close();
                    String response = stringBuilder.toString();
                    System.out.println("Action=deletebusiness Response ==" + response);
                    // As in the exit task, an empty body leaves getStatus null rather than raising
                    // a parse error.
                    if (!response.equals("")) {
                        jsonObject = new JSONObject(response);
                        getStatus = jsonObject.getString("status");
                    }
                }
            } catch (IOException e) {
                // Error
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Same outcome rules as Exit_As_A_Admin: "true" leaves, any other status only shows a
            // toast, and null shows a toast and leaves only while the dialog is still showing.
            if (getStatus != null) {
                if (getStatus.equalsIgnoreCase("true")) {

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#BusinessDeletedSuccessfully#"), Toast.LENGTH_SHORT).show();
                    BUSINESS_DELETED = true;
                    if (is_thirdparty) {
                        Intent i = new Intent(ActivityBusinessName.this, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness", "true");
                        startActivity(i);
                    }
                    finish();
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                }


            } else {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityBusinessName.this, labelText.getLabel("#SomethingWentWrong#"), Toast.LENGTH_SHORT).show();
                    if (is_thirdparty) {
                        Intent i = new Intent(ActivityBusinessName.this, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness", "true");
                        startActivity(i);
                    }
                    finish();
                }

            }

        }
    }
}
