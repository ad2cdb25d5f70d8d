/*
 * Shows the membership pricing screen inside the host navigation activity. onCreateView inflates
 * the layout, sets the action-bar title, and fills each text view with a label looked up by its
 * "#...#" key, mixed with fixed price strings. The old prices are drawn struck through. Four
 * layouts open the business registration fragment in container_body, and the Back key swaps in the
 * home fragment. The options menu's home item asks the activity to show view 0. The code casts the
 * host activity to MainActivityNavigationHomeMinister, so it must be hosted by that activity,
 * whose layout must hold container_body.
 */
package com.calrovex.homeminister.Fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.FontTextView;

public class FragmentMembershipText extends Fragment {
    View view;
    /**
     * These are bound once per view creation. tv5, tv8 and tv11 hold the current prices; tv14 to
     * tv16 hold the struck-through old prices for the same three tiers.
     */
    FontTextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv15, tv16, tv_limited, tv_new_label3, tv_new_label2, tv_new_label1;
    LinearLayout ll_register, ll1, ll2, ll3;
    LabelText labelText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment manager never calls onCreateOptionsMenu or
        // onOptionsItemSelected below.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        view = inflater.inflate(R.layout.activity_membership_text, container, false);
        labelText = new LabelText(getActivity());
        ((MainActivityNavigationHomeMinister) getActivity()).SetTitleActionBar(labelText.getLabel("#Membership#"));


        tv1 = (FontTextView) view.findViewById(R.id.tv1);
        tv2 = (FontTextView) view.findViewById(R.id.tv2);
        tv3 = (FontTextView) view.findViewById(R.id.tv3);
        tv4 = (FontTextView) view.findViewById(R.id.tv4);
        tv5 = (FontTextView) view.findViewById(R.id.tv5);
        tv6 = (FontTextView) view.findViewById(R.id.tv6);
        tv7 = (FontTextView) view.findViewById(R.id.tv7);
        tv8 = (FontTextView) view.findViewById(R.id.tv8);
        tv9 = (FontTextView) view.findViewById(R.id.tv9);
        tv10 = (FontTextView) view.findViewById(R.id.tv10);
        tv11 = (FontTextView) view.findViewById(R.id.tv11);
        tv12 = (FontTextView) view.findViewById(R.id.tv12);
        tv13 = (FontTextView) view.findViewById(R.id.tv13);
        tv14 = (FontTextView) view.findViewById(R.id.tv14);
        tv15 = (FontTextView) view.findViewById(R.id.tv15);
        tv16 = (FontTextView) view.findViewById(R.id.tv16);
        tv_limited = (FontTextView) view.findViewById(R.id.tv_limited);
        tv_new_label3 = (FontTextView) view.findViewById(R.id.tv_new_label3);
        tv_new_label2 = (FontTextView) view.findViewById(R.id.tv_new_label2);
        tv_new_label1 = (FontTextView) view.findViewById(R.id.tv_new_label1);

        ll_register = (LinearLayout) view.findViewById(R.id.ll_register);
        ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        ll3 = (LinearLayout) view.findViewById(R.id.ll3);


        tv1.setText(labelText.getLabel("#ListYourBusinessToday#"));
        tv2.setText(labelText.getLabel("#LaunchingOffer#"));
        // The trailing asterisk pairs with the "* " note set on tv13. Concatenation turns the
        // Spanned from Html.fromHtml into a plain String, whereas tv_limited below is given the
        // Spanned directly.
        tv3.setText(Html.fromHtml(labelText.getLabel("#LaunchingOfferDetails#")) + " *");

        tv4.setText(labelText.getLabel("#Home Based Business#"));
        tv_limited.setText(Html.fromHtml(labelText.getLabel("#LaunchingOfferCondition#")));

        // All three tiers show the same heading label.
        tv_new_label1.setText(labelText.getLabel("#AnnualSubscriptionCharges#"));
        tv_new_label2.setText(labelText.getLabel("#AnnualSubscriptionCharges#"));
        tv_new_label3.setText(labelText.getLabel("#AnnualSubscriptionCharges#"));


        // The amounts are fixed in code and only the currency label is looked up. If that label
        // were "X", tv5 would read "X 500/- + 18% GST".
        tv5.setText(labelText.getLabel("#Rs#") + " " + "500" + "/- + 18% GST");
        tv8.setText(labelText.getLabel("#Rs#") + " " + "1000" + "/- + 18% GST");
        tv11.setText(labelText.getLabel("#Rs#") + " " + "1500" + "/- + 18% GST");

        tv6.setText("(" + labelText.getLabel("#HomeBusinessExample#") + ")");

        tv7.setText(labelText.getLabel("#Small Scale Business#"));
        tv9.setText("(" + labelText.getLabel("#SmallScaleBusinessExample#") + ")");

        tv10.setText(labelText.getLabel("#Medium and Large Scale Business#"));
        tv12.setText("(" + labelText.getLabel("#LargeScaleBusinessExample#") + ")");
        tv13.setText("* " + labelText.getLabel("#RegistrationNote#"));

        // These old prices are double the offer prices above: 1000 against 500, 2000 against 1000,
        // and 3000 against 1500.
        tv14.setText(labelText.getLabel("#Rs#") + " " + "1000" + "/-");
        tv15.setText(labelText.getLabel("#Rs#") + " " + "2000" + "/-");
        tv16.setText(labelText.getLabel("#Rs#") + " " + "3000" + "/-");

        // OR-ing keeps the flags the view already has and only adds strike-through.
        tv14.setPaintFlags(tv14.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv15.setPaintFlags(tv15.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv16.setPaintFlags(tv16.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


        // All four listeners do the same thing. Each builds a new FragmentRegisterBusiness and
        // replaces container_body without adding to the back stack, so this screen is not kept on
        // the stack behind the registration screen.
        ll_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment fragment = new FragmentRegisterBusiness();
                ft.replace(R.id.container_body, fragment);
                ft.commit();

            }
        });
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment fragment = new FragmentRegisterBusiness();
                ft.replace(R.id.container_body, fragment);
                ft.commit();

            }
        });
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment fragment = new FragmentRegisterBusiness();
                ft.replace(R.id.container_body, fragment);
                ft.commit();

            }
        });
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment fragment = new FragmentRegisterBusiness();
                ft.replace(R.id.container_body, fragment);
                ft.commit();

            }
        });


        // OnBack Pressed
        view.setFocusableInTouchMode(true);
        // The root view must be focusable and hold focus to get key events. If a child view takes
        // focus, this listener stops seeing the Back key.
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Both DOWN and UP of Back are consumed, but the fragment is replaced only on UP,
                // so one press does one transaction. Returning true keeps the activity from
                // running its own back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment fragment = new Fragment_Home_Minister_Home();
                        ft.replace(R.id.container_body, fragment);
                        ft.commit();
                    }
                    return true;

                }
                // Keys other than Back are passed on unhandled.
                return false;
            }
        });


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before calling super, so its items come before any the superclass
        // adds.
        inflater.inflate(R.menu.menu_home, menu);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.item_home:

                ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(0, "#Home#");
                break;


        }


        // Every item, including item_home after it is handled, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }


}
