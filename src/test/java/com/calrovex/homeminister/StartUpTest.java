package com.calrovex.homeminister;

import android.widget.ListView;

import com.calrovex.homeminister.caption.ActivitySelectLanguage;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.login.ActivityVerifyMobileNumber;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: language, settings, verification, registration and the main screen. */
public class StartUpTest extends AppTestBase {

    /** J1: a fresh install asks for a language, loads its captions and goes on to verification. */
    @Test
    public void firstStartPicksLanguageThenVerifies() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ActivitySelectLanguage picker = next(splash, ActivitySelectLanguage.class);
        final ListView list = (ListView) picker.findViewById(R.id.asl_ListView);
        waitFor("the languages", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        shadowOf(list).performItemClick(1);
        ActivityVerifyMobileNumber verify = next(picker, ActivityVerifyMobileNumber.class);
        assertEquals("लॉगिन", new LabelText(verify).getLabel("#Login#"));
        assertEquals("2", com.calrovex.homeminister.classes.Constant.LangaugeId);
    }
}
