package com.calrovex.homeminister;

import android.widget.EditText;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.login.ActivityVerifyMobileNumber;

import org.junit.Test;
import com.calrovex.homeminister.classes.Constant;

import org.robolectric.shadows.ShadowToast;

import portal.PortalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start: language, settings, verification, registration and the main screen. */
public class StartUpTest extends AppTestBase {

    /** J1: a fresh install asks for a language, loads its captions and goes on to verification. */
    @Test
    public void firstStartPicksLanguageThenVerifies() throws Exception {
        ActivityVerifyMobileNumber verify = pickLanguage(1);
        assertEquals("लॉगिन", new LabelText(verify).getLabel("#Login#"));
        assertEquals("2", Constant.LangaugeId);
    }

    /** J3 and J5: a new number is verified with the SMS code, the profile is registered, and the next start skips both. */
    @Test
    public void newUserVerifiesRegistersAndIsRemembered() throws Exception {
        String mobile = newMobile();
        signUp(mobile);
        assertEquals("Asha Patil", Constant.profileName);
        SplashScreen again = show(SplashScreen.class, null);
        next(again, ActivityCategoryExpandable.class);
    }

    /** J3: a wrong code is refused and the user stays on verification; a number of the wrong length is not sent. */
    @Test
    public void wrongCodeAndWrongLengthAreRefused() throws Exception {
        ActivityVerifyMobileNumber verify = pickLanguage(0);
        ((EditText) verify.findViewById(R.id.edt_VerifyMoNo)).setText("98765");
        verify.findViewById(R.id.btn_Next).performClick();
        final LabelText captions = new LabelText(verify);
        assertEquals(captions.getLabel("#PleaseEnterValidMobileNumber#"), ShadowToast.getTextOfLatestToast());
        String mobile = newMobile();
        sendCode(verify, mobile);
        String code = PortalService.lastCode(mobile);
        enterCode(verify, code.equals("000000") ? "111111" : "000000");
        waitFor("the refusal", () -> captions.getLabel("#VerificationCodeDoesNotMatch#").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }
}
