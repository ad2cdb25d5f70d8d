/*
 * Shows all ratings and reviews for one business and lets the user filter them by star count,
 * reply to them, or delete them. onCreate fills the summary header from intent extras, and
 * onResume, and each spinner change to a new filter, start GETBusinessComments. That task clears
 * the shared arr_comments list, posts the current filter to Constant.newUrl, refills the list from
 * the JSON reply and attaches a new AdapterCommentsList to it. DeleteReview removes one row from
 * that same list after the server confirms. Replies and new reviews open ActivityWriteReview, and
 * the refetch in onResume picks them up on return.
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.CustomPagerAdapter;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Comments;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontButton;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.FormatingDate;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.util.NonScrollListView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.ScaleRatingBar;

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

public class ActivityCommentsReviews extends AppCompatActivity {
    TextView txt_FontAverageRating;
    TextView tv_reviews;
    Spinner spinner_FilterRating;
    TextView tv_filter;
    TextView txt_AverageCountDetails;
    TextView txt_BasedOn;
    TextView txt_NoResultFoundReview;
    FontButton bt_add_review;
    FontButton bt_write_review;
    TextView txt_1rating, txt_2rating, txt_3rating, txt_4rating, txt_5rating;
    /**
     * Rating summary values copied from intent extras: the average, the total count and the
     * per-star counts. They are shown as text in the header and are not recalculated when the list
     * is filtered.
     */
    String str_avg = "", str_basedon = "", str_1 = "", str_2 = "", str_3 = "", str_4 = "", str_5 = "";
    NetworkManager networkManager;
    /**
     * Comment list shared by the adapter and both tasks. GETBusinessComments clears and refills it
     * in place, and DeleteReview removes from it by index, so adapter positions must match indexes
     * in this list.
     */
    ArrayList<Comments> arr_comments = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    AdapterCommentsList adapterCommentsList;
    NonScrollListView list_ReviewDetaisl;
    LabelText labelText;
    private TextView tv_filter_icon, tv_filter_star;
    LinearLayout ll_review;
    /**
     * Business whose reviews are shown. It is sent as RatingForId in both requests and passed to
     * ActivityWriteReview.
     */
    String BusinessId = "";
    /**
     * Star filter sent as StarCount. "-1" means all ratings and "1" to "5" mean one star count.
     * The spinner compares against it so that only a real change starts a new fetch.
     */
    String selected_filter = "-1";
    /**
     * Row to scroll back to after the next fetch. A reply click sets it before leaving, and
     * onPostExecute applies it once and then resets it to 0.
     */
    int selected_position = 0;


    /**
     * Spinner labels. The index of each label equals the star count it filters on, and index 0
     * means all.
     */
    ArrayList<String> arr_filter = new ArrayList<>();
    /**
     * From the launching intent. When it is true, the delete action is shown on every row and not
     * only on the user's own comments.
     */
    boolean adminOrOwner = false;

    /**
     * Builds the header and the filter spinner, reads the extras and attaches listeners. The list
     * is not loaded here: onResume runs after onCreate and starts the first fetch.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_reviews);
        labelText = new LabelText(this);
        getSupportActionBar().setTitle(labelText.getLabel("#ReviewsComments#"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list_ReviewDetaisl = (NonScrollListView) findViewById(R.id.list_ReviewDetaisl);
        networkManager = new NetworkManager(this);
        bt_add_review = (FontButton) findViewById(R.id.bt_add_review);
        bt_write_review = (FontButton) findViewById(R.id.bt_write_review);
        txt_NoResultFoundReview = (TextView) findViewById(R.id.txt_NoResultFoundReview);
        txt_FontAverageRating = findViewById(R.id.txt_FontAverageRating);
        tv_reviews = findViewById(R.id.tv_reviews);
        tv_filter = findViewById(R.id.tv_filter);
        spinner_FilterRating = (Spinner) findViewById(R.id.spinner_FilterRating);
        txt_FontAverageRating.setText(labelText.getLabel("#AverageRating#"));
        txt_NoResultFoundReview.setText(labelText.getLabel("#NoResultFound#"));
        tv_reviews.setText(labelText.getLabel("#Reviews#"));
        tv_filter.setText(labelText.getLabel("#FilterBy#"));
        bt_add_review.setText(labelText.getLabel("#BeTheFirstToReview#"));
        bt_write_review.setText(labelText.getLabel("#WriteAReview#"));

        arr_filter.add(labelText.getLabel("#All#"));
        arr_filter.add(labelText.getLabel("#Rating#") + " 1 *");
        arr_filter.add(labelText.getLabel("#Rating#") + " 2 *");
        arr_filter.add(labelText.getLabel("#Rating#") + " 3 *");
        arr_filter.add(labelText.getLabel("#Rating#") + " 4 *");
        arr_filter.add(labelText.getLabel("#Rating#") + " 5 *");
        // Items use R.layout.spinner_item, and the open drop-down uses the platform simple
        // drop-down layout.
        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.spinner_item, arr_filter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_FilterRating.setAdapter(adapter);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Extras are read only when the intent has any. Otherwise the empty-string defaults stay
        // in place and the comment list starts as the empty list created at the field.
        if (getIntent().getExtras() != null) {
            // Replaces the field's list with the one from the intent. Later fetches clear and
            // refill this new list, not the one built at the field.
            arr_comments = (ArrayList<Comments>) getIntent().getSerializableExtra("Comments");
            str_avg = getIntent().getStringExtra("str_avg");
            str_basedon = getIntent().getStringExtra("str_basedon");
            str_1 = getIntent().getStringExtra("str_1");
            str_2 = getIntent().getStringExtra("str_2");
            str_3 = getIntent().getStringExtra("str_3");
            str_4 = getIntent().getStringExtra("str_4");
            str_5 = getIntent().getStringExtra("str_5");
            BusinessId = getIntent().getStringExtra("BusinessId");
            adminOrOwner = getIntent().getBooleanExtra("adminOrOwner", false);
        }

        ll_review = (LinearLayout) findViewById(R.id.ll_review);
        txt_AverageCountDetails = findViewById(R.id.txt_AverageCountDetails);
        txt_BasedOn = findViewById(R.id.txt_BasedOn);
        txt_1rating = findViewById(R.id.txt_1rating);
        txt_2rating = findViewById(R.id.txt_2rating);
        txt_3rating = findViewById(R.id.txt_3rating);
        txt_4rating = findViewById(R.id.txt_4rating);
        txt_5rating = findViewById(R.id.txt_5rating);


        // Both buttons open the writer for a new top-level review: ParentRatingId "0" and
        // CommentLevel "1". They differ only in isEmpty, which is "No" here and "yes" for the
        // first-review button.
        bt_write_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActivityCommentsReviews.this, ActivityWriteReview.class);
                i.putExtra("BusinessId", BusinessId);
                i.putExtra("ParentRatingId", "0");
                i.putExtra("CommentLevel", "1");
                i.putExtra("isReply", "No");
                i.putExtra("isEmpty", "No");
                startActivity(i);

            }
        });

        bt_add_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ActivityCommentsReviews.this, ActivityWriteReview.class);
                i.putExtra("BusinessId", BusinessId);
                i.putExtra("ParentRatingId", "0");
                i.putExtra("CommentLevel", "1");
                i.putExtra("isReply", "No");
                i.putExtra("isEmpty", "yes");
                startActivity(i);

            }
        });

        // Built on the current list but not attached to the ListView here. onPostExecute creates
        // and attaches a new adapter after each fetch.
        adapterCommentsList = new AdapterCommentsList(ActivityCommentsReviews.this, arr_comments);


        // When the listener is installed, the spinner reports its initial position 0. Because
        // selected_filter already holds "-1", no fetch starts then. Picking a row fetches only
        // when its star value differs from the current filter; for example, choosing index 3 while
        // "-1" is active sets "3" and reloads.
        spinner_FilterRating.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        if (!selected_filter.equalsIgnoreCase("-1")) {
                            selected_filter = "-1";
                            new GETBusinessComments().execute();
                        }
                        break;
                    case 1:
                        if (!selected_filter.equalsIgnoreCase("1")) {
                            selected_filter = "1";
                            new GETBusinessComments().execute();
                        }
                        break;
                    case 2:
                        if (!selected_filter.equalsIgnoreCase("2")) {
                            selected_filter = "2";
                            new GETBusinessComments().execute();
                        }
                        break;
                    case 3:
                        if (!selected_filter.equalsIgnoreCase("3")) {
                            selected_filter = "3";
                            new GETBusinessComments().execute();
                        }
                        break;
                    case 4:
                        if (!selected_filter.equalsIgnoreCase("4")) {
                            selected_filter = "4";
                            new GETBusinessComments().execute();
                        }
                        break;
                    case 5:
                        if (!selected_filter.equalsIgnoreCase("5")) {
                            selected_filter = "5";
                            new GETBusinessComments().execute();
                        }
                        break;


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Missing per-star counts are shown as "0" rather than as blank text.
        if (str_1.equalsIgnoreCase("")) {
            str_1 = "0";
        }
        if (str_2.equalsIgnoreCase("")) {
            str_2 = "0";
        }
        if (str_3.equalsIgnoreCase("")) {
            str_3 = "0";
        }
        if (str_4.equalsIgnoreCase("")) {
            str_4 = "0";
        }
        if (str_5.equalsIgnoreCase("")) {
            str_5 = "0";
        }
        // Trims the average to one decimal. For example, "4.500" becomes "4.50" after the replace,
        // and then the substring up to one character past the point gives "4.5".
        str_avg = str_avg.replaceAll("00", "0");
        // keep a single digit after the decimal point
        if (str_avg.contains(".")) {
            System.out.println("@@str_avg= " + str_avg);
            System.out.println("@@str_avg1= " + str_avg.indexOf("."));
            str_avg = str_avg.substring(0, (str_avg.indexOf(".") + 2));
        } else {
            System.out.println("@@str_avg!!= " + str_avg);
        }

        txt_AverageCountDetails.setText(str_avg);
        // Picks the singular label when exactly "1" rating exists and the plural label otherwise.
        // For example, "1" gives "Based on 1 Rating".
        String rating = "";
        if (str_basedon.equalsIgnoreCase("1")) {
            rating = labelText.getLabel("#Rating#");
        } else {
            rating = labelText.getLabel("#Ratings#");

        }
        // The three parts are colored with font tags and joined into one HTML string. The count is
        // purple and the words are black, and Html.fromHtml turns the string into styled text.
        String str1 = getColoredSpanned(labelText.getLabel("#BasedOn#") + " ", "#000000");
        String str2 = getColoredSpanned(str_basedon, "#4d047e");
        String str3 = getColoredSpanned(rating, "#000000");
        txt_BasedOn.setText(Html.fromHtml(str1 + str2 + " " + str3));
        txt_1rating.setText(str_1);
        txt_2rating.setText(str_2);
        txt_3rating.setText(str_3);
        txt_4rating.setText(str_4);
        txt_5rating.setText(str_5);

        // With no ratings at all, the summary block is hidden. A fetch that returns rows makes it
        // visible again.
        if (str_basedon.equalsIgnoreCase("0") || str_basedon.equalsIgnoreCase("0.0")) {
            ll_review.setVisibility(View.GONE);
        }


    }

    /**
     * Reloads the list each time the screen comes back, including the first start and any return
     * from ActivityWriteReview. With no connection, only a toast is shown and the current list is
     * kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (networkManager.isConnectedToInternet()) {
            new GETBusinessComments().execute();
        } else {
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The action bar up arrow closes this screen.
     */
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
     * Adapter for the review ListView. It reads the list it was given at construction, so it
     * reflects changes made to that same list, such as a delete followed by notifyDataSetChanged.
     */
    class AdapterCommentsList extends BaseAdapter {
        Context context;
        ArrayList<Comments> arr_Commentss_adapter;
        LayoutInflater inflater;

        public AdapterCommentsList(Context context, ArrayList<Comments> arr_SectionContent) {
            this.context = context;
            arr_Commentss_adapter = arr_SectionContent;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arr_Commentss_adapter.size();
        }

        @Override
        public Object getItem(int i) {
            return arr_Commentss_adapter.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new row for every call, because the recycled view argument is not used.
         * Margins and visibility set here therefore never carry over to other rows. Each click
         * listener captures the final position and reads the row's Comments from the list when
         * clicked.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.item_comments_business, null);
            holder.tv_name = (FontTextView) rowView.findViewById(R.id.tv_name);
            holder.tv_time = (FontTextView) rowView.findViewById(R.id.tv_time);
            holder.simpleRatingBar = (ScaleRatingBar) rowView.findViewById(R.id.simpleRatingBar);
            holder.tv_Comment = (FontTextView) rowView.findViewById(R.id.tv_Comment);
            holder.tv_replyComment = (FontTextView) rowView.findViewById(R.id.tv_replyComment);
            holder.tv_deleteComment = (FontTextView) rowView.findViewById(R.id.tv_deleteComment);
            holder.tv_replyComment.setText(labelText.getLabel("#Reply#"));
            holder.tv_deleteComment.setText(labelText.getLabel("#Delete#"));
            holder.img_photo = (ImageView) rowView.findViewById(R.id.img_photo);
            holder.ll_parent = (LinearLayout) rowView.findViewById(R.id.ll_parent);

            // Tapping the author's name opens ProfileViewActivity for the comment's AddedBy id.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProfileViewActivity.class);
                    intent.putExtra("ProfileId", arr_Commentss_adapter.get(position).getAddedBy());
                    context.startActivity(intent);
                }
            });
            // A reply stores this position so the list scrolls back here after the refetch on
            // return. The reply level is the parent's level plus one: a comment at level "1" gives
            // "2". Integer.parseInt throws if the level is not numeric.
            holder.tv_replyComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected_position = position;
                    Intent i = new Intent(ActivityCommentsReviews.this, ActivityWriteReview.class);
                    i.putExtra("BusinessId", BusinessId);
                    i.putExtra("ParentRatingId", arr_Commentss_adapter.get(position).getRatingId());
                    i.putExtra("CommentLevel", "" + (Integer.parseInt(arr_Commentss_adapter.get(position).getCommentLevel()) + 1));
                    i.putExtra("isReply", "Yes");
                    startActivity(i);

                }
            });

            if (adminOrOwner) {
                System.out.println("~~~~ isowneroradmin");
            } else {
                System.out.println("~~~~ notadminowner");
            }
            if (arr_Commentss_adapter.get(position).getAddedBy().equalsIgnoreCase(Constant.profileId)) {
                System.out.println("~~~~ ismycomment");
            } else {
                System.out.println("~~~~ notmycomment");

            }

            // Delete is hidden but still takes space unless the user is an admin or owner, or the
            // comment's AddedBy matches Constant.profileId, compared ignoring case. The click
            // listener is attached only in the visible branch.
            if(!adminOrOwner && !arr_Commentss_adapter.get(position).getAddedBy().equalsIgnoreCase(Constant.profileId)) {
                holder.tv_deleteComment.setVisibility(View.INVISIBLE);
            }else{
                holder.tv_deleteComment.setVisibility(View.VISIBLE);
            holder.tv_deleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityCommentsReviews.this);
                    alertDialogBuilder.setMessage(labelText.getLabel("#AreYouSureToDeleteThisReview#"));
                    alertDialogBuilder.setNegativeButton(labelText.getLabel("#No#"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Confirming deletes only when online. The task receives the rating id,
                    // RatingForType "1" and this row's index, so the row can be removed locally
                    // after the server confirms.
                    alertDialogBuilder.setPositiveButton(labelText.getLabel("#Yes#"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (networkManager.isConnectedToInternet()) {
                                new DeleteReview(arr_Commentss_adapter.get(position).getRatingId(), "1",position).execute();
                            }
                        }
                    });
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
            }

            // Any comment not at level "1" gets a 50-pixel left margin on its container, so
            // replies show indented under top-level reviews.
            if (!arr_Commentss_adapter.get(position).getCommentLevel().equalsIgnoreCase("1")) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.ll_parent.getLayoutParams();
                params.setMargins(50, 0, 0, 0);
                holder.ll_parent.requestLayout();
            }

            System.out.println("position = " + position);
            // An image is loaded only when ImageCount is not "0". Its URL is Constant.ProfileImage
            // + "RatingReview_Images/" + folder + "/" + the medium image name.
            if (!arr_Commentss_adapter.get(position).getImageCount().equalsIgnoreCase("0")) {
                String locationImage = Constant.ProfileImage + "RatingReview_Images/" + arr_Commentss_adapter.get(position).getFolderName() +
                        "/" + arr_Commentss_adapter.get(position).getMediumImage();

                System.out.println("locationImage = " + locationImage);
                // Cancels any Picasso load still aimed at this ImageView before starting a new
                // one.
                Picasso.with(holder.img_photo.getContext()).cancelRequest(holder.img_photo);
                if (!locationImage.equals("")) {
                    String url = locationImage;
                    try {
                        // Memory and disk caching are both turned off, so each bind downloads
                        // again. default_biz is shown while loading and if the load fails.
                        Picasso.with(context).load(url).memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(ContextCompat.getDrawable(context, R.drawable.default_biz))
                                .error(ContextCompat.getDrawable(context, R.drawable.default_biz))
                                .error(ContextCompat.getDrawable(context, R.drawable.default_biz)).into(holder.img_photo);
                        holder.img_photo.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        System.out.println("Picasso error " + e);
                    }
                } else {
                    holder.img_photo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.default_biz));
                }
            } else {
                holder.img_photo.setVisibility(View.GONE);
            }
            holder.tv_name.setText(arr_Commentss_adapter.get(position).getFirstName() + " " + arr_Commentss_adapter.get(position).getLastName());
            if (!arr_Commentss_adapter.get(position).getComment().equals("")) {
                holder.tv_Comment.setVisibility(View.VISIBLE);
                holder.tv_Comment.setText(arr_Commentss_adapter.get(position).getComment());
            } else {
                holder.tv_Comment.setVisibility(View.GONE);
            }
            // A StarCount of "0" hides the rating bar. Any other value is parsed as a float for
            // the bar, so "4" shows four stars.
            if (arr_Commentss_adapter.get(position).getStarCount().equalsIgnoreCase("0")) {
                holder.simpleRatingBar.setVisibility(View.GONE);
            } else {
                holder.simpleRatingBar.setVisibility(View.VISIBLE);
                holder.simpleRatingBar.setRating(Float.parseFloat(arr_Commentss_adapter.get(position).getStarCount()));
            }
            // Converts the AddedDate string with FormatingDate.get_simple_date before display.
            String dateTime = FormatingDate.get_simple_date(arr_Commentss_adapter.get(position).getAddedDate());
            holder.tv_time.setText(dateTime);
            // Tapping the photo opens the pager dialog with a single-item list. That list holds
            // the original-size image URL rather than the medium one shown in the row.
            holder.img_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    String locationImage = Constant.ProfileImage + "RatingReview_Images/" + arr_Commentss_adapter.get(position).getFolderName() +
                            "/" + arr_Commentss_adapter.get(position).getOriginalImage();
                    arrayList.add(locationImage);
                    createViewPagerDialog(arrayList);
                }
            });
            return rowView;
        }

        /**
         * View references for one row. A new Holder is filled on each getView call and is not
         * stored on the view.
         */
        public class Holder {
            FontTextView tv_name;
            FontTextView tv_time;
            FontTextView tv_Comment;
            FontTextView tv_replyComment;
            FontTextView tv_deleteComment;
            ImageView img_photo;
            ScaleRatingBar simpleRatingBar;
            LinearLayout ll_parent;
        }
    }

    /**
     * Shows the given image URLs in a ViewPager inside a cancelable dialog without a title. The
     * decline icon or back closes the dialog.
     */
    void createViewPagerDialog(ArrayList<String> ImagePaths) {

        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_images);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
        ImageView declineButton = (ImageView) dialog.findViewById(R.id.declineButton);
        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this, ImagePaths);
        pager.setAdapter(mCustomPagerAdapter);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Fetches the reviews for BusinessId with the current selected_filter. It shows a blocking
     * progress dialog while running and rebuilds the list and the empty-state views when finished.
     */
    public class GETBusinessComments extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        ProgressDialog progressDialog;
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject, data = null;
        String PRID = "", PRDATE = "", RatingId = "", ParentRatingId = "", StarCount = "", Comment = "", AddedDate = "", AddedBy = "", ImageCount = "", CommentLevel = "", level = "", path = "",
                FirstName = "", LastName = "", ImageId = "", OriginalImage = "", MediumImage = "", ThumbImage = "", FolderName = "";

        /**
         * Runs on the UI thread before the request. Clearing the shared list here means rows are
         * not duplicated when the reply is appended.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityCommentsReviews.this);
            progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
            progressDialog.setCancelable(false);
            progressDialog.show();
            arr_comments.clear();
        }

        /**
         * Sends the form-encoded body in a POST and reads the whole reply into one string. Only an
         * HTTP 200 reply is parsed. On any other code, or on an I/O or JSON error, getStatus stays
         * "" and onPostExecute only closes the progress dialog.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            String url = Constant.newUrl, urlParameters = "Action=getreviewsbystarcounts&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&RatingForId=" + BusinessId + "&RatingForType=1&StarCount=" + selected_filter;
            System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);

            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getbusinesscomments Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }

            return null;
        }

        /**
         * Handles a reply shaped as {status:"true", data:{dtData:[...]}}. Each array object must
         * contain every key read below, or getString throws JSONException and the remaining rows
         * are skipped.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray dtComments = data.getJSONArray("dtData");
                        for (int k = 0; k < dtComments.length(); k++) {
                            JSONObject jobj = dtComments.getJSONObject(k);
                            PRID = jobj.getString("PRID");
                            PRDATE = jobj.getString("PRDATE");
                            RatingId = jobj.getString("RatingId");
                            ParentRatingId = jobj.getString("ParentRatingId");
                            StarCount = jobj.getString("StarCount");
                            Comment = jobj.getString("Comment");
                            AddedDate = jobj.getString("AddedDate");
                            AddedBy = jobj.getString("AddedBy");
                            ImageCount = jobj.getString("ImageCount");
                            CommentLevel = jobj.getString("CommentLevel");
                            level = jobj.getString("level");
                            path = jobj.getString("path");
                            FirstName = jobj.getString("FirstName");
                            LastName = jobj.getString("LastName");
                            ImageId = jobj.getString("ImageId");
                            OriginalImage = jobj.getString("OriginalImage");
                            MediumImage = jobj.getString("MediumImage");
                            ThumbImage = jobj.getString("ThumbImage");
                            FolderName = jobj.getString("FolderName");

                            arr_comments.add(new Comments(PRID, PRDATE, RatingId, ParentRatingId, StarCount, Comment, AddedDate, AddedBy, ImageCount, CommentLevel, level, path,
                                    FirstName, LastName, ImageId, OriginalImage, MediumImage, ThumbImage, FolderName));
                        }
                        // A new adapter is attached on every successful fetch. The saved position
                        // is then applied once and reset, so later fetches start at the top.
                        adapterCommentsList = new AdapterCommentsList(ActivityCommentsReviews.this, arr_comments);
                        list_ReviewDetaisl.setAdapter(adapterCommentsList);
                        adapterCommentsList.notifyDataSetChanged();
                        list_ReviewDetaisl.setSelection(selected_position);
                        selected_position = 0;
                        System.out.println("@@@@@@@ arr_comments size= " + arr_comments.size());

                        // Chooses the empty state. With the "All" filter and no rows, only "Be the
                        // first to review" is shown. With a star filter and no rows, the no-result
                        // text and the normal write button are shown. Any rows hide the no-result
                        // text and show the summary block.
                        if(selected_filter.equalsIgnoreCase("-1")){
                            System.out.println("@@@@@@@ 1");
                            if(arr_comments.size()==0){
                                System.out.println("@@@@@@@ 2");
                                bt_add_review.setVisibility(View.VISIBLE);
                                bt_write_review.setVisibility(View.GONE);
                            }else {
                                System.out.println("@@@@@@@ 3");
                                txt_NoResultFoundReview.setVisibility(View.GONE);
                                bt_add_review.setVisibility(View.GONE);
                                bt_write_review.setVisibility(View.VISIBLE);
                                ll_review.setVisibility(View.VISIBLE);
                            }

                        }else{
                            if(arr_comments.size()==0) {
                                System.out.println("@@@@@@@ 4");
                                bt_add_review.setVisibility(View.GONE);
                                bt_write_review.setVisibility(View.VISIBLE);
                                txt_NoResultFoundReview.setVisibility(View.VISIBLE);
                            }else{
                                System.out.println("@@@@@@@ 5");

                                bt_add_review.setVisibility(View.GONE);
                                bt_write_review.setVisibility(View.VISIBLE);
                                txt_NoResultFoundReview.setVisibility(View.GONE);
                                ll_review.setVisibility(View.VISIBLE);
                            }
                        }



                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Closes the progress dialog on every path, including failed requests.
            progressDialog.cancel();
        }
    }


    /**
     * Dialog version of the star filter. Each option only changes the tv_filter label ("1" to "5"
     * or "All") and the star icon's visibility. It does not change selected_filter or start a
     * fetch.
     */
    void showFilterDialog() {

        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_filter);
        LinearLayout ll_5 = (LinearLayout) dialog.findViewById(R.id.ll_5);
        LinearLayout ll_4 = (LinearLayout) dialog.findViewById(R.id.ll_4);
        LinearLayout ll_3 = (LinearLayout) dialog.findViewById(R.id.ll_3);
        LinearLayout ll_2 = (LinearLayout) dialog.findViewById(R.id.ll_2);
        LinearLayout ll_1 = (LinearLayout) dialog.findViewById(R.id.ll_1);
        LinearLayout ll_all = (LinearLayout) dialog.findViewById(R.id.ll_all);
        ll_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_filter.setText("5");
                tv_filter.setVisibility(View.VISIBLE);
                tv_filter_star.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        ll_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_filter.setText("4");
                tv_filter.setVisibility(View.VISIBLE);
                tv_filter_star.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_filter.setText("3");
                tv_filter.setVisibility(View.VISIBLE);
                tv_filter_star.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_filter.setText("2");
                tv_filter.setVisibility(View.VISIBLE);
                tv_filter_star.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_filter.setText("1");
                tv_filter.setVisibility(View.VISIBLE);
                tv_filter_star.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_filter.setText("All");
                tv_filter.setVisibility(View.VISIBLE);
                tv_filter_star.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Wraps text in a font tag for Html.fromHtml. For example, ("5", "#4d047e") returns "<font
     * color=#4d047e>5</font>".
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Asks the server to delete one rating. On success it removes the row at the given index from
     * arr_comments and refreshes the adapter, without refetching.
     */
    public class DeleteReview extends AsyncTask<Void, Void, Void> {
        String getStatus = "";
        ProgressDialog progressDialog;
        JSONArray jsonArray, jsonArrayImagePaths;
        JSONObject jsonObject, data = null;
        String RatingId="",RatingForType="";
        /**
         * Index of the row in arr_comments, captured when the delete dialog was confirmed.
         */
        int position;

        public DeleteReview(String RatingId,String RatingForType,int position) {
            this.RatingId =RatingId;
            this.RatingForType =RatingForType;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ActivityCommentsReviews.this);
            progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Uses the same POST-and-read pattern as the fetch, with the deleteratingandreview action
         * and this task's RatingId and RatingForType. getStatus is set only when the reply is HTTP
         * 200 and valid JSON.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            String url = Constant.newUrl, urlParameters = "Action=deleteratingandreview&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id + "&RatingForId=" + BusinessId + "&RatingId=" + RatingId +
                    "&RatingForType=" + RatingForType;
            System.out.println("Action=getbusinesscomments urlParameters = " + urlParameters);

            HttpURLConnection httpConnection = null;
            try {
                URL objectURL = new URL(url);
                httpConnection = (HttpURLConnection) objectURL.openConnection();
                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();
                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder stringBuilder = new StringBuilder();

                    String line;
                    try {
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                    }
                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=getbusinesscomments Response ==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only a "true" status removes the row. The removal uses the stored index, so it
            // assumes the list has not been reloaded since the delete was started. Any exception
            // from the removal is caught and printed.
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        arr_comments.remove(position);
                        adapterCommentsList.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            progressDialog.cancel();
        }
    }

}
