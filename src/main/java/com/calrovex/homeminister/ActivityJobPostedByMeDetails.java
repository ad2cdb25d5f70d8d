/*
 * Shows one job from the user's own postings, passed in as a serialized JobsPostedByMe extra, and
 * lets the user edit it, delete it, email its contact or search by its tags. onCreate reads the
 * extra, then inItUi binds views, labels and the delete and email handlers, and setData fills
 * those views, so that order is required. Deletion reuses the list adapter's confirm-and-delete
 * flow on a one-item list and returns to the list when the adapter reports a change. Tags become
 * clickable chips that open a job search, and the posted date is rewritten as day, short month
 * name and year.
 */
package com.calrovex.homeminister;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.AdapterJobsPostedByMeList;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.FontTextView;
import com.calrovex.homeminister.classes.JobsPostedByMe;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.PredicateLayout;
import com.calrovex.homeminister.classes.ProductInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityJobPostedByMeDetails  extends AppCompatActivity {

    LabelText labelText;
    Dialog listDialog;
    private NetworkManager network;
    private ProgressDialog progressDialog;
    JobsPostedByMe jobsPostedByMe;
    ProductInfo productInfo;
    /**
     * Filled by setData from the comma-separated tag string and read by AddTagsLayout to build one
     * chip per entry.
     */
    ArrayList<String> TagId= new ArrayList<>();
    ArrayList<String> TagName= new ArrayList<>();
    PredicateLayout predicateLayout;
    boolean is_liked=false;
    FontTextView tvheading_contactno,tvwebsite,tvlocation,tvlocationvalue;
    FontTextView tv_jobtitle,tv_jobskills,tv_jobdescrip,tv_jobdescrip_value,tv_companyname,tv_companyname_value,tv_headingemail;
    FontTextView tv_postedOn,tv_postedon_value,tv_contactno,tv_website,tv_email,tv_edit,tv_delete;
    View view2;


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobpostedbymedetails);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setData reads jobsPostedByMe without a null check, so the screen depends on the
        // "jobsPostedByMe" extra being present.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("jobsPostedByMe")) {
                jobsPostedByMe = (JobsPostedByMe) getIntent().getSerializableExtra("jobsPostedByMe");

            }
        }
        labelText = new LabelText(ActivityJobPostedByMeDetails.this);
        // Must precede setData, which writes into the views bound here.
        inItUi();
        setData();
        network = new NetworkManager(ActivityJobPostedByMeDetails.this);
    }
    /**
     * Up closes the screen and reports the item as handled; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean status;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }
    /**
     * Creates the progress dialog, binds every view, sets localized captions and attaches the
     * delete and email handlers; the edit handler is attached in setData instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @TargetApi(Build.VERSION_CODES.M)
    public void inItUi() {

        progressDialog = new ProgressDialog(ActivityJobPostedByMeDetails.this);
        progressDialog.setMessage(labelText.getLabel("PleaseWait"));
        progressDialog.setCancelable(false);

        tvheading_contactno = (FontTextView) findViewById(R.id.tvheading_contactno);
        tv_jobtitle = (FontTextView) findViewById(R.id.tv_jobtitle);
        view2 = (View) findViewById(R.id.view2);
        tv_companyname = (FontTextView) findViewById(R.id.tv_companyname);
        tv_companyname_value = (FontTextView) findViewById(R.id.tv_companyname_value);
        tvlocationvalue = (FontTextView) findViewById(R.id.tvlocationvalue);
        tv_jobskills = (FontTextView) findViewById(R.id.tv_jobskills);
        tvlocation = (FontTextView) findViewById(R.id.tvlocation);
        tv_contactno = (FontTextView) findViewById(R.id.tv_contactno);
        tv_email = (FontTextView) findViewById(R.id.tv_email);
        tv_website = (FontTextView) findViewById(R.id.tv_website);
        tv_jobdescrip_value = (FontTextView) findViewById(R.id.tv_jobdescrip_value);
        tv_headingemail = (FontTextView) findViewById(R.id.tv_headingemail);
        tvwebsite = (FontTextView) findViewById(R.id.tvwebsite);
        tv_jobdescrip = (FontTextView) findViewById(R.id.tv_jobdescrip);
        tv_postedOn = (FontTextView) findViewById(R.id.tv_postedOn);
        tv_postedon_value = (FontTextView) findViewById(R.id.tv_postedon_value);
        tv_edit = (FontTextView) findViewById(R.id.tv_edit);
        tv_delete = (FontTextView) findViewById(R.id.tv_delete);
        predicateLayout = (PredicateLayout) findViewById(R.id.lltags);

        tv_edit.setText(labelText.getLabel("#EditJob#"));
        tv_jobskills.setText(labelText.getLabel("#SkillsRequired#"));
        tv_delete.setText(labelText.getLabel("#DeleteJob#"));

        tvheading_contactno.setText(labelText.getLabel("#ContactNo#"));
        tv_headingemail.setText(labelText.getLabel("#Email#"));
        tvwebsite.setText(labelText.getLabel("#Website#"));
        tv_jobdescrip.setText(labelText.getLabel("#JobDescription#"));
        tv_companyname.setText(labelText.getLabel("#CompanyName#"));
        tvlocation.setText(labelText.getLabel("#Location#"));
        tv_postedOn.setText(labelText.getLabel("#PostedOn#"));

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list's own confirm dialog and delete task run over this one job; that
                // adapter's data changes only when the backend removed it.
                ArrayList<JobsPostedByMe> job = new ArrayList<JobsPostedByMe>();
                job.add(jobsPostedByMe);
                AdapterJobsPostedByMeList adapter = new AdapterJobsPostedByMeList(job, ActivityJobPostedByMeDetails.this);
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        // CLEAR_TOP closes this screen and starts the list below it afresh, so it
                        // loads without the deleted job.
                        Intent intent = new Intent(ActivityJobPostedByMeDetails.this, ActivityJobPostedByMeList.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                // Position 0 is the only job in the one-item list built above.
                adapter.confirmDelete(0);
            }
        });
        tv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The rfc822 type narrows the chooser to email apps, and the recipient is whatever
                // address setData placed in tv_email.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{ tv_email.getText().toString()});
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(ActivityJobPostedByMeDetails.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * Copies title, description, company, date, tags, address, email, website and contact number
     * from jobsPostedByMe into the views and wires the edit button.
     */
    void setData() {
        getSupportActionBar().setTitle(labelText.getLabel("#JobsPostedByMe#"));

        tv_jobtitle.setText(jobsPostedByMe.getJobTitle());
        tv_jobdescrip_value.setText(jobsPostedByMe.getJobDescription());
        tv_companyname_value.setText(jobsPostedByMe.getCompanyName());

        String dt=parseDateToddMMyyyy(jobsPostedByMe.getPostedDate());
        tv_postedon_value.setText(dt);


        // An empty tag string produces no chips; "Java,Android" gives two, and split does not
        // trim, so "Java, Android" keeps a leading space in the second tag.
        if (!jobsPostedByMe.getTagName().equalsIgnoreCase("")) {
            String tgs[] = jobsPostedByMe.getTagName().split(",");
            for (int i = 0; i < tgs.length; i++) {
                TagName.add(tgs[i]);
            }
            AddTagsLayout();
        }

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityJobPostedByMeDetails.this, ActivityPostJob.class);
                intent.putExtra("JobId", jobsPostedByMe.getJobPostId());
                intent.putExtra("CompanyName", jobsPostedByMe.getCompanyName());
                intent.putExtra("JobTitle", jobsPostedByMe.getJobTitle());
                // CLEAR_TASK with NEW_TASK starts the editor as the only activity in a fresh task,
                // so Back from it returns neither here nor to the list.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        String bsAddress = "";
        String bsArea = "";
        String bscity = "";
        String bsState = "";
        String bsCountry = "";
        String bsPinCode = "";
        String bsCompleteAddress = "";

        // The joining space means bsAddress is never empty, so it always gets a trailing space
        // below even when both address lines are empty.
        bsAddress = jobsPostedByMe.getAddress1() + " " + jobsPostedByMe.getAddress2();
        bsArea = jobsPostedByMe.getAreaName();
        bscity = jobsPostedByMe.getCityName();
        bsState = jobsPostedByMe.getStateName();
        bsCountry = jobsPostedByMe.getCountryName();
        bsPinCode = jobsPostedByMe.getPinZip();
        // Each non-empty part gets a trailing space and the pin code a leading dash; address "12
        // Main" with an empty second line, area "Park", city "Pune~x", state "MH", country "India"
        // and pin "411001" give "12 Main  Park Pune MH India -411001".
        if (!bsPinCode.equals("")) {
            bsPinCode = "-" + bsPinCode;
        }

        if (!bsAddress.equals(""))
            bsAddress = bsAddress + " ";

        if (!bsArea.equals(""))
            bsArea = bsArea + " ";

        if (!bscity.equals("")) {
            // Only the text before the first "~" is kept as the city name, so "Pune~x" becomes
            // "Pune".
            if (bscity.contains("~"))
                bscity = bscity.substring(0, bscity.toString().indexOf("~")).trim();

            bscity = bscity + " ";
        }

        if (!bsState.equals(""))
            bsState = bsState + " ";

        if (!bsCountry.equals(""))
            bsCountry = bsCountry + " ";

        // Empty parts add nothing, and the trim below only removes spaces at the two ends, not
        // doubled spaces inside.
        bsCompleteAddress = bsAddress + bsArea + bscity + bsState + bsCountry + bsPinCode;

        tvlocationvalue.setText(bsCompleteAddress.trim());

        // With no email address both the value and its heading are hidden, so an empty address is
        // never offered to the send handler; the website below is handled the same way.
        if (!jobsPostedByMe.geteMailAddress().equals("")) {
            tv_email.setText(jobsPostedByMe.geteMailAddress());
        } else {
            tv_email.setVisibility(View.GONE);
            tv_headingemail.setVisibility(View.GONE);
        }
        if (!jobsPostedByMe.getWebsite().equals("")) {
            tv_website.setText(jobsPostedByMe.getWebsite());
        } else {
            tv_website.setVisibility(View.GONE);
            tvwebsite.setVisibility(View.GONE);
        }

        tv_contactno.setText(jobsPostedByMe.getContactNo());
    }

    /**
     * Removes any existing chips and inflates one per TagName entry; each chip stores its tag text
     * with setTag, so the click handler can send it to ActivitySearchJobs as the "TagName" extra.
     */
    void AddTagsLayout() {
        predicateLayout.removeAllViews();

        for (int i = 0; i < TagName.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) this.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View tempview = inflater.inflate(R.layout.simple_txt, null);
            TextView t = (TextView) tempview.findViewById(R.id.filter);
            ImageView imgvw = (ImageView) tempview.findViewById(R.id.widget_title_icon);
            // Hides the icon so each chip shows only its text.
            imgvw.setVisibility(View.GONE);

            int index = ("" + i).lastIndexOf(':');
            t.setText(TagName.get(i));
            t.setSingleLine(true);
            t.setTag(TagName.get(i));
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ActivityJobPostedByMeDetails.this, ActivitySearchJobs.class);
                    intent.putExtra("TagName", view.getTag().toString());
                    startActivity(intent);
                }
            });
            predicateLayout.addView(tempview, new ViewGroup.LayoutParams(2, 0));
        }


    }
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }
    /**
     * Reads the "yyyy-MM-dd hh:mm:ss" pattern and writes day, short month name and year using the
     * default locale; on a parse failure the exception is printed and null is returned, which
     * setData then places in the view.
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
}
