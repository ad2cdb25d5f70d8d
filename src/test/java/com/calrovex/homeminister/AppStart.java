package com.calrovex.homeminister;

import android.app.Activity;
import android.widget.ListView;

import com.calrovex.homeminister.caption.ActivitySelectLanguage;

import org.junit.Test;

/**
 * The README's start: the backend replacement comes up in-process and the launcher (SplashScreen)
 * starts under Robolectric as on a fresh install; each screen that opens is printed with its
 * visible text. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + portal.baseUrl());
        SplashScreen splash = show(SplashScreen.class, null);
        print(splash);
        ActivitySelectLanguage picker = next(splash, ActivitySelectLanguage.class);
        final ListView languages = (ListView) picker.findViewById(R.id.asl_ListView);
        waitFor("the languages", () -> languages.getAdapter() != null && languages.getAdapter().getCount() > 0);
        print(picker);
    }

    private static void print(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        System.out.print(visibleText(screen));
    }
}
