/*
 * Builds list rows describing businesses for a profile screen. Each row is inflated fresh from
 * item_profileview and filled from the matching MyBusinesses entry in the list, plus one
 * MyBusinesses given to the constructor, which supplies the address and the map target. Captions
 * come from LabelText lookups keyed by '#Name#' strings. Packed strings are split on commas and
 * ':#:' to build an image gallery and a tag line: tapping the image opens a ViewPager dialog, and
 * tapping the tags opens a chooser that starts a business search. Two date helpers reformat
 * 'yyyy-MM-dd hh:mm:ss' strings or compare them with the day captured at construction.
 */
package com.calrovex.homeminister.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrovex.homeminister.FragmentMapDummy;
import com.calrovex.homeminister.Fragments.FragmentSearchBusiness;
import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.MyBusinesses;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AdapterProfileBusiness extends BaseAdapter {
    ArrayList<MyBusinesses> arrmybusiness = new ArrayList<>();
    Context context;
    MyBusinesses myBusinesses;
    LayoutInflater inflater;
    FragmentTransaction ft = null;
    LabelText labelText;
    /**
     * Today at midnight local time, set once in the constructor and not refreshed later; it stays
     * null if the reparse fails, and dateCompare then returns an empty string.
     */
    Date Currentdate;


    public AdapterProfileBusiness(ArrayList<MyBusinesses> arrmybusiness, Context context, MyBusinesses myBusinesses) {
        this.arrmybusiness = arrmybusiness;
        this.context = context;
        this.myBusinesses = myBusinesses;
        inflater = LayoutInflater.from(context);
        this.ft = ft;
        labelText = new LabelText(context);

        // Formats now as dd/MM/yyyy and parses it back, so the time of day is dropped and
        // Currentdate becomes the start of the day the adapter was built.
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c);
        try {
            Currentdate = df.parse(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return arrmybusiness.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the MyBusinesses element; callers wanting the
        // data must index arrmybusiness.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and looks up all its views without using convertView; the
        // Holder is only stored as the row's tag at the end.
        final Holder holder = new Holder();
        labelText = new LabelText(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View row = inflater.inflate(R.layout.item_profileview, parent, false);

        holder.tvBusinessName = (FontTextView) row.findViewById(R.id.tv_businesname);
        holder.tvAddress = (FontTextView) row.findViewById(R.id.tv_address);
        holder.tvContactPerson = (FontTextView) row.findViewById(R.id.tv_contactname);
        holder.tvContactNumber = (FontTextView) row.findViewById(R.id.tv_contactno);
        holder.tvEmail = (FontTextView) row.findViewById(R.id.tv_email);
        holder.tvListingId = (FontTextView) row.findViewById(R.id.tv_listingid);
        holder.tvTypeOfBusiness = (FontTextView) row.findViewById(R.id.tvcategory_value);
        holder.tvTags = (FontTextView) row.findViewById(R.id.tv_tags);
        holder.tvcount = (FontTextView) row.findViewById(R.id.tvcount);
        holder.tvWebsite = (FontTextView) row.findViewById(R.id.tv_website);
        holder.tvViewOnMap = (FontTextView) row.findViewById(R.id.tv_viweonmap);
        holder.ImgView_BusinessImg = (ImageView) row.findViewById(R.id.ImgView_BusinessImg);
        holder.llParentlayout = (LinearLayout)row.findViewById(R.id.llParentlayout);
        holder.llemail = (LinearLayout)row.findViewById(R.id.ll_email);
        holder.llwebsite = (LinearLayout)row.findViewById(R.id.ll_website);
        holder.tv_headercontactperson=(FontTextView)row.findViewById(R.id.tv_headercontactperson);
        holder.tvheading_contactno=(FontTextView)row.findViewById(R.id.tvheading_contactno);
        holder.tv_headingemail=(FontTextView)row.findViewById(R.id.tv_headingemail);
        holder.tv_websitetitle=(FontTextView)row.findViewById(R.id.tv_websitetitle);
        holder.tvlistingid=(FontTextView)row.findViewById(R.id.tvlistingid);
        holder.tvcategory=(FontTextView)row.findViewById(R.id.tvcategory);
        holder.tvtags=(FontTextView)row.findViewById(R.id.tvtags);
        holder.cardView = (CardView)row.findViewById(R.id.cardView);

        // Each caption is the label looked up by its '#Key#' name with ' :' appended, e.g.
        // '#Email#' gives the Email label followed by ' :'.
        holder.tv_headercontactperson.setText(labelText.getLabel("#ContactPerson#")+" :");
        holder.tvheading_contactno.setText(labelText.getLabel("#ContactNo#")+" :");
        holder.tv_headingemail.setText(labelText.getLabel("#Email#")+" :");
        holder.tv_websitetitle.setText(labelText.getLabel("#Website#")+" :");
        holder.tvlistingid.setText(labelText.getLabel("#ListingId#")+" :");
        holder.tvcategory.setText(labelText.getLabel("#TypeOfBusiness#")+" :");
        holder.tvtags.setText(labelText.getLabel("#Tags#")+" :");

        holder.tvViewOnMap.setText(labelText.getLabel("#ViewOnMap#"));

        // Joins the address fields of the business given to the constructor with single spaces; an
        // empty part still leaves its separating space.
        String address = myBusinesses.getBusinessAddress() + " " + myBusinesses.getAreaName() + " " + myBusinesses.getCityName() + " " + myBusinesses.getStateName() + " " + myBusinesses.getCountryName() + " " + myBusinesses.getPincode();

        holder.tvContactPerson.setText(arrmybusiness.get(position).getOwner());
        holder.tvContactNumber.setText(arrmybusiness.get(position).getContactNo1());
        holder.tvAddress.setText(address);
        holder.tvBusinessName.setText(arrmybusiness.get(position).getBusinessName());

        // The map link shows only if both coordinates differ from the exact string '0.0000000'; a
        // null latitude or longitude throws here.
        if (!arrmybusiness.get(position).getLatitude().equals("0.0000000") && !arrmybusiness.get(position).getLongitude().equals("0.0000000")) {
            holder.tvViewOnMap.setVisibility(View.VISIBLE);
        } else {
            holder.tvViewOnMap.setVisibility(View.GONE);
        }
        System.out.println("Langitude :"+arrmybusiness.get(position).getLatitude());
        System.out.println("Longitude :"+arrmybusiness.get(position).getLongitude());

        holder.tvViewOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen gets the constructor's business as the 'mybusiness' extra and its
                // name as 'Businessname'.
                Intent i = new Intent(context, FragmentMapDummy.class);
                i.putExtra("FromMyBusiness", "true");
                i.putExtra("mybusiness", myBusinesses);
                i.putExtra("Businessname", myBusinesses.getBusinessName());
                context.startActivity(i);
            }
        });

        // A null or empty email hides the whole email line instead of showing a blank value; the
        // website line below works the same way.
        if (arrmybusiness.get(position).getEmail() != null && !arrmybusiness.get(position).getEmail().equals("")) {
            holder.tvEmail.setText(arrmybusiness.get(position).getEmail());
        } else {
            holder.llemail.setVisibility(View.GONE);
        }

        if (arrmybusiness.get(position).getWebsite() != null && !arrmybusiness.get(position).getWebsite().equals("")) {
            holder.tvWebsite.setText(arrmybusiness.get(position).getWebsite());
        } else {
            holder.llwebsite.setVisibility(View.GONE);
        }
        holder.tvListingId.setText(arrmybusiness.get(position).getBusinessSerialNumber());
        if (arrmybusiness.get(position).getBusinessCategoryName().equals("")) {
        }
        // The category name is wrapped in '#' and used as a label key, so it is shown through the
        // LabelText lookup rather than raw.
        holder.tvTypeOfBusiness.setText(labelText.getLabel("#"+arrmybusiness.get(position).getBusinessCategoryName()+"#"));
        // An empty or '0' photo count hides the counter but keeps its space (INVISIBLE); otherwise
        // it reads '1/N', e.g. '1/5' for a count of 5.
        if (arrmybusiness.get(position).getPhotoCount().equals("") || arrmybusiness.get(position).getPhotoCount().equals("0")) {
            holder.tvcount.setVisibility(View.INVISIBLE);
        } else {
            holder.tvcount.setVisibility(View.VISIBLE);
            holder.tvcount.setText("1" + "/" + arrmybusiness.get(position).getPhotoCount());
        }

        // getBusinessImages must not be null. With an empty image string no click listener is set,
        // so tapping the image does nothing.
        if (!arrmybusiness.get(position).getBusinessImages().equals("")) {
            final ArrayList<String> imgpaths = new ArrayList<>();


            // entries are "id:#:fileName", separated by commas
            String paths = arrmybusiness.get(position).getBusinessImages();
            // Drops one trailing comma so the split yields no empty last entry, e.g.
            // '12:#:a.jpg,13:#:b.jpg,' gives two entries.
            paths = paths.replaceAll(",$", "");
            String[] pathsArr = paths.split("\\,");
            for (int i = 0; i < pathsArr.length; i++) {
                // Index 1 is the file name. An entry without ":#:" has no index 1 and is
                // skipped.
                String[] paths_arr = pathsArr[i].split(":#:");
                if (paths_arr.length < 2) {
                    continue;
                }
                // e.g. entry '12:#:a.jpg' adds ProfileImage + 'Business_Images/' + the business id
                // + '//' + 'a.jpg'.
                String str = Constant.ProfileImage + "Business_Images/" + arrmybusiness.get(position).getBusinessId() + "//" + paths_arr[1];
                imgpaths.add(str);
            }

            // imgpaths is final and captured, so the dialog shows the paths built for this row.
            holder.ImgView_BusinessImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createViewPagerDialog(imgpaths);
                }
            });

        }

        // The main picture uses the original image name with a single '/' separator and is fitted
        // and centre-cropped; a null or empty name shows the default_biz drawable instead.
        if (arrmybusiness.get(position).getOriginalImageName() != null && !arrmybusiness.get(position).getOriginalImageName().equalsIgnoreCase("")) {
            String FinalImagePath = Constant.ProfileImage + "Business_Images/" + arrmybusiness.get(position).getBusinessId() + "/" + arrmybusiness.get(position).getOriginalImageName();
             System.out.println("FinalImagePath-->" + FinalImagePath);
            try {
                // An exception thrown while starting the load is printed and the row is still
                // returned.
                Picasso.with(context).load(FinalImagePath).fit().centerCrop().into(holder.ImgView_BusinessImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.ImgView_BusinessImg.setImageResource(R.drawable.default_biz);
        }

        // An empty tag string hides the tag container; getBusinessTags must not be null.
        if(arrmybusiness.get(position).getBusinessTags().equals("")){
           holder.llParentlayout.setVisibility(View.GONE);
        }else{
            ArrayList<String> tagname = new ArrayList<>();
            ArrayList<String> tagid = new ArrayList<>();
            String tags = arrmybusiness.get(position).getBusinessTags();
            System.out.println("Tags : :" + tags);
             // Uses the same format as the images: '3:#:Plumber,7:#:Electrician,' gives ids [3, 7]
             // and names [Plumber, Electrician]. Entries that do not split into exactly two parts
             // are dropped from both lists, which keeps them index-aligned.
             tags = tags.replaceAll(",$", "");
            String[] tagArr = tags.split("\\,");
            for (int i = 0; i < tagArr.length; i++) {
                String[] tags_arr = tagArr[i].split(":#:");
                if(tags_arr.length==2){
                    tagid.add(tags_arr[0]);
                    tagname.add(tags_arr[1]);
                }
            }
            System.out.println("Tag Name :"+tagname);
            holder.llParentlayout.setVisibility(View.VISIBLE);
            // If every entry was dropped, the container is still made visible but holds an empty
            // text.
            AddTagsLayout(holder.llParentlayout,tagname,tagid);
        }


        row.setTag(holder);
        return row;
    }

    /**
     * Replaces the layout's children with one text view listing all tag names joined by ', ', e.g.
     * [Plumber, Electrician] gives 'Plumber, Electrician'. Tapping it lists the names in a chooser
     * dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    void AddTagsLayout(LinearLayout predicateLayout, final ArrayList<String> TagName, ArrayList<String> TagIds) {

        final int no = TagName.size();

        FontTextView t = new FontTextView(context);
        t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Clearing first means a layout that is filled again holds a single tag view instead of
        // several stacked ones.
        predicateLayout.removeAllViews();
        String all_tag_str = "";
        for (int i = 0; i < no; i++) {
            int found_pos = (i + "").lastIndexOf(':');

            // The last name gets no trailing separator; with an empty list the text stays empty.
            if (i == no - 1) {
                all_tag_str += TagName.get(i);
            } else {
                all_tag_str += (TagName.get(i) + ", ");
            }
        }
        System.out.println("all_tag_str= " + all_tag_str);
        t.setTextSize(14);
        t.setSingleLine(false);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        t.setText(all_tag_str);
        // Long tag lines wrap to at most three lines and end in an ellipsis.
        t.setMaxLines(3);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);

                // The dialog lists the same TagName list, so the clicked index 'which' maps
                // straight to a tag name.
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, TagName);

                builderSingle.setNegativeButton(labelText.getLabel("#Cancel#"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        // Sets shared static flags, then starts the main activity with
                        // 'FromMyBusiness' set to 'SearchBusiness' and the chosen tag name as
                        // 'SearchText'.
                        Constant.otherprofile = "true";
                        Constant.directsearch = true;
                        FragmentSearchBusiness.resume_without_changes = true;
                        Intent i = new Intent(context, MainActivityNavigationHomeMinister.class);
                        i.putExtra("FromMyBusiness", "SearchBusiness");
                        i.putExtra("SearchText", strName);
                        context.startActivity(i);
                    }
                });
                builderSingle.show();

            }
        });

        predicateLayout.addView(t, new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
    }

    /**
     * Groups the views of one row while getView binds them.
     */
    class Holder {
        FontTextView tvBusinessName;
        FontTextView tvAddress,tvLocation;
        FontTextView  tvContactPerson,tvheading_contactno,tv_headercontactperson,tv_headingemail;
        FontTextView tvContactNumber;
        FontTextView tvEmail;
        FontTextView  tvListingId, tvlistingid;
        FontTextView tvcount;
        FontTextView tvTags, tvtags;
        FontTextView tvWebsite;
        FontTextView tv_websitetitle;
        FontTextView tvViewOnMap;
        FontTextView tvTypeOfBusiness,tvcategory;
        ImageView ImgView_BusinessImg;
        LinearLayout llParentlayout,llemail,llwebsite;
        CardView cardView;
    }


    /**
     * Shows a title-less themed dialog whose ViewPager pages through the given image URLs through
     * CustomPagerAdapter; the back key or the decline image dismisses it.
     */
    void createViewPagerDialog(ArrayList<String> ImagePaths) {

        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog_);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_images);

        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
        ImageView declineButton = (ImageView) dialog.findViewById(R.id.declineButton);
        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(context, ImagePaths);
        pager.setAdapter(mCustomPagerAdapter);
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Reformats a 'yyyy-MM-dd hh:mm:ss' string as 'dd MMM yyyy' (day, short month name, year); it
     * returns null when the input fails to parse.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd hh:mm:ss";
        String outputPattern = "dd MMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns 'valid' if the parsed day is strictly after Currentdate, and 'expired' if it is the
     * same day or earlier. It returns an empty string if either date is missing, e.g. when parsing
     * fails.
     */
    public String dateCompare(String time){
        String inputPattern = "yyyy-MM-dd hh:mm:ss";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        Date strDate = null;
        String str = "";
        try {
            date = inputFormat.parse(time);
            String converted_date = outputFormat.format(date);
            // Formatting to dd/MM/yyyy and parsing back drops the time, so only calendar days are
            // compared; a time later today still counts as 'expired'.
            strDate = outputFormat.parse(converted_date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(Currentdate!=null && strDate!=null){
            if(strDate.after(Currentdate)){
                str = "valid";
            }else{
                str = "expired";
            }
        }
        return str;
    }
}
