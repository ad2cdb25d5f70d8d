/*
 * Shows the "More" screen: rows whose captions come from LabelText tokens, and whose taps open the
 * contact screen, a plain-text share, or AboutUsActivity for one of five content pages.
 * onCreateView inflates the layout and creates labelText. It then calls initUI to bind the views,
 * set the captions and set the action-bar title, and setListeners to attach the taps. That order
 * matters, because setListeners uses the fields that initUI assigns. The root view takes focus so
 * its key listener sees Back, which swaps the home fragment into container_body. The options
 * menu's home item asks the host activity to show its home view.
 */
package com.calrovex.homeminister.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrovex.homeminister.AboutUsActivity;
import com.calrovex.homeminister.ActivityContactUs;
import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;

public class FragmentNavMore extends Fragment {

    /**
     * Inflated root of frag_more; initUI and setListeners look up every child through it, so it
     * must be assigned before either runs.
     */
    View view;
    /**
     * Created in onCreateView just before initUI, which reads every caption through it.
     */
    LabelText labelText;

    /**
     * Assigned only in initUI and null before it; the click listeners are attached to these rows.
     */
    LinearLayout llshare, llaboutus, llcontactus, llprivacy, llterms, llcancellation,llsettings, ll_faq;
    TextView tv_contactus, tv_share, tv_privacy, tv_aboutus, tv_terms, tv_cancellation, tv_faq;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected below are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frag_more, container, false);
        labelText = new LabelText(getActivity());
        // initUI must come first: it assigns the row fields that setListeners attaches listeners
        // to, and it needs labelText to exist.
        initUI();
        setListeners();
        // The root only gets key events while it holds focus, so without these two calls the Back
        // handler below would not run.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The ACTION_DOWN event is consumed here so the activity's own Back handling
                    // does not run; the screen switch happens once, on ACTION_UP.
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    //Back key pressed

                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Fragment_Home_Minister_Home fragment = new Fragment_Home_Minister_Home();
                    // No addToBackStack call is made, so this replace leaves no entry for Back to
                    // return to.
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();
                    return true;

                }

                // Keys other than Back return false and keep their normal handling.
                return false;
            }
        });

        return view;
    }

    private void initUI() {

        llshare = (LinearLayout) view.findViewById(R.id.llshare);
        llaboutus = (LinearLayout) view.findViewById(R.id.llaboutus);
        llcontactus = (LinearLayout) view.findViewById(R.id.llcontactus);
        llprivacy = (LinearLayout) view.findViewById(R.id.llprivacy);
        llterms = (LinearLayout) view.findViewById(R.id.llterms);
        llsettings =(LinearLayout) view.findViewById(R.id.llsettings);
        llcancellation = (LinearLayout) view.findViewById(R.id.llcancellation);
        ll_faq = (LinearLayout) view.findViewById(R.id.ll_faq);

        tv_contactus = (TextView) view.findViewById(R.id.tv_contactus);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_aboutus = (TextView) view.findViewById(R.id.tv_aboutus);
        tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
        tv_terms = (TextView) view.findViewById(R.id.tv_terms);
        tv_cancellation = (TextView) view.findViewById(R.id.tv_cancellation);
        tv_faq = (TextView) view.findViewById(R.id.tv_faq);

        // Each caption is looked up by a "#Name#" token; AboutUsActivity gets the same tokens
        // below as PageNameSet.
        tv_contactus.setText(labelText.getLabel("#ContactUs#"));
        tv_share.setText(labelText.getLabel("#Share#"));
        tv_aboutus.setText(labelText.getLabel("#AboutUs#"));
        tv_privacy.setText(labelText.getLabel("#PrivacyPolicy#"));
        tv_terms.setText(labelText.getLabel("#Terms#"));
        tv_cancellation.setText(labelText.getLabel("#RefundAndCancellation#"));
        tv_faq.setText(labelText.getLabel("#FAQs#"));


        ((MainActivityNavigationHomeMinister) getActivity()).SetTitleActionBar(labelText.getLabel("#More#"));
    }

    public void setListeners() {

        llcontactus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact screen is started with no extras.
                Intent intentprivacy = new Intent(getActivity(), ActivityContactUs.class);

                startActivity(intentprivacy);

            }
        });

        llshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getActivity().getPackageName();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Message built from Constant.profileName and Constant.shareUrl plus "/app";
                // ACTION_SEND with type text/plain lets any app that takes plain text receive it,
                // and it is started directly, without a chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, Constant.profileName + " is using Home Minister app to find products & services easily.\n Download app from\n" + Constant.shareUrl + "/app" + "\nYou can also register your business or services on Home Minister.");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        llaboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToAboutUsintent = new Intent(getActivity(), AboutUsActivity.class);
                // All five content rows start AboutUsActivity with the same URL (Constant.newUrl).
                // They differ only in PageName, the page asked for, and PageNameSet, the caption
                // token for that page.
                goToAboutUsintent.putExtra("URL", Constant.newUrl);
                goToAboutUsintent.putExtra("PageName", "aboutus");
                goToAboutUsintent.putExtra("PageNameSet","#AboutUs#");
                startActivity(goToAboutUsintent);
            }
        });

        llprivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentprivacy = new Intent(getActivity(), AboutUsActivity.class);
                intentprivacy.putExtra("URL", Constant.newUrl);
                intentprivacy.putExtra("PageName", "privacy");
                intentprivacy.putExtra("PageNameSet","#PrivacyPolicy#");

                startActivity(intentprivacy);
            }
        });

        llterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentterms = new Intent(getActivity(), AboutUsActivity.class);
                intentterms.putExtra("URL", Constant.newUrl);
                intentterms.putExtra("PageName", "terms");
                intentterms.putExtra("PageNameSet","#Terms#");
                startActivity(intentterms);
            }
        });

        llcancellation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentterms = new Intent(getActivity(), AboutUsActivity.class);
                intentterms.putExtra("URL", Constant.newUrl);
                // PageName values are passed exactly as written, uppercase here and for FAQs,
                // lowercase for the other three.
                intentterms.putExtra("PageName", "CANCELLATION");
                intentterms.putExtra("PageNameSet","#RefundAndCancellation#");
                startActivity(intentterms);
            }
        });

        ll_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentterms = new Intent(getActivity(), AboutUsActivity.class);
                intentterms.putExtra("URL", Constant.newUrl);
                intentterms.putExtra("PageName", "FAQS");
                intentterms.putExtra("PageNameSet","#FAQs#");
                startActivity(intentterms);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_home supplies item_home, the only item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_home:
                ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(0, "#Home#");
                break;
            default:
                break;
        }

        // The super result is returned for every item, including item_home.
        return super.onOptionsItemSelected(item);
    }

}
