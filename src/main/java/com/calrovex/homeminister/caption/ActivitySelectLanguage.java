package com.calrovex.homeminister.caption;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.calrovex.homeminister.Fragments.FragmentChangeLanguage;

/**
 * First-start language picker, opened by SplashScreen when no language is saved. It hosts
 * FragmentChangeLanguage, which lists the languages, stores the pick and its captions, and then
 * starts mobile verification (or the main screen for a logged-in user) and finishes this activity.
 * The fragment sets the action bar title itself, so this activity needs a theme with an action bar.
 */
public class ActivitySelectLanguage extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("ActivitySelectLanguage...");
        // A restored fragment is put back by the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FragmentChangeLanguage())
                    .commit();
        }
    }

    /**
     * FragmentChangeLanguage's menu has only the "home" item, which needs the drawer activity; here
     * there is no home yet, so its menu is hidden (new and restored fragment alike).
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        fragment.setMenuVisibility(false);
    }

    /**
     * Back closes the picker. It is taken here, before the fragment's own key listener, which
     * would put the home fragment into R.id.container_body (a container only the drawer activity
     * has).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
