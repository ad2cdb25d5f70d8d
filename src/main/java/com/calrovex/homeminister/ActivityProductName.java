/*
 * Shows a business detail screen. onCreate inflates activity_productname, turns on the action
 * bar's up arrow, then inItUi looks up the text and image views and stores them in fields. Tapping
 * the up arrow closes the activity. No code in this class writes content into the views it binds.
 */
package com.calrovex.homeminister;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.calrovex.homeminister.classes.FontTextView;

public class ActivityProductName extends AppCompatActivity {

    FontTextView tv_address,txtView_ContactPersonName,tv_contactno,tv_email,tv_website,tv_viweonmap;

    ImageView ImgView_BusinessImg,ImgView_BusinessImg1,ImgView_BusinessImg2,ImgView_BusinessImg3,ImgView_BusinessImg4;
    ExpandableHeightListView listView_WeOffer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productname);
        // getSupportActionBar returns null when the theme has no action bar, so these calls rely
        // on the activity's theme supplying one.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // inItUi must run after setContentView, because findViewById searches the layout inflated
        // there and would find none of these ids before it.
        inItUi();
        setListeners();
    }

    public void setListeners() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up/home item is handled. The call still falls through to the superclass, so its
        // default handling runs as well.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void inItUi() {
        // Each cast expects the layout to declare that id with the matching view class; a mismatch
        // throws ClassCastException when the activity starts.
        tv_address=(FontTextView)findViewById(R.id.tv_address);
        txtView_ContactPersonName=(FontTextView)findViewById(R.id.txtView_ContactPersonName);
        tv_contactno=(FontTextView)findViewById(R.id.tv_contactno);
        tv_email=(FontTextView)findViewById(R.id.tv_email);
        tv_website=(FontTextView)findViewById(R.id.tv_website);
        tv_viweonmap=(FontTextView)findViewById(R.id.tv_viweonmap);

        ImgView_BusinessImg=(ImageView)findViewById(R.id.ImgView_BusinessImg);
        ImgView_BusinessImg1=(ImageView)findViewById(R.id.ImgView_BusinessImg1);
        ImgView_BusinessImg2=(ImageView)findViewById(R.id.ImgView_BusinessImg2);
        ImgView_BusinessImg3=(ImageView)findViewById(R.id.ImgView_BusinessImg3);
        ImgView_BusinessImg4=(ImageView)findViewById(R.id.ImgView_BusinessImg4);

    }


}
