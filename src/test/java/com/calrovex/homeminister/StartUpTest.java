/*
 * Each test drives the app's start-up screens through Robolectric against the test portal, using
 * the shared base's helpers (pickLanguage, newMobile, sendCode, enterCode, signUp, next, show,
 * waitFor) to move from one activity to the next. The app's global Constant fields are read to
 * check which language and profile the flow stored. PortalService.lastCode reads back the SMS code
 * the portal issued for a number, so a test can enter the right code or pick a wrong one.
 * backgroundWork is checked to show that refused input sends no request.
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.login.ActivityVerifyMobileNumber;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import portal.PortalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: language, settings, verification, registration and the main screen. */
public class StartUpTest extends AppTestBase {

    /** A fresh install asks for a language, loads its captions and goes on to verification. */
    @Test
    public void firstStartPicksLanguageThenVerifies() throws Exception {
        // Index 1 is the second language offered; the captions loaded for it must then give the
        // Devanagari login label and language id "2".
        ActivityVerifyMobileNumber verify = pickLanguage(1);
        assertEquals("लॉगिन", new LabelText(verify).getLabel("#Login#"));
        assertEquals("2", Constant.LangaugeId);
    }

    /** A new number is verified with the SMS code, the profile is registered, and the next start skips both. */
    @Test
    public void newUserVerifiesRegistersAndIsRemembered() throws Exception {
        String mobile = newMobile();
        signUp(mobile);
        assertEquals("Asha Patil", Constant.profileName);
        // Opening the splash screen again must lead straight to the category screen, without
        // verification or registration.
        SplashScreen again = show(SplashScreen.class, null);
        next(again, ActivityCategoryExpandable.class);
    }

    /** A wrong code is refused and the user stays on verification; a number of the wrong length is not sent. */
    @Test
    public void wrongCodeAndWrongLengthAreRefused() throws Exception {
        ActivityVerifyMobileNumber verify = pickLanguage(0);
        ((EditText) verify.findViewById(R.id.edt_VerifyMoNo)).setText("98765");
        // "98765" has five digits, so the number is refused locally with a toast.
        verify.findViewById(R.id.btn_Next).performClick();
        final LabelText captions = new LabelText(verify);
        assertEquals(captions.getLabel("#PleaseEnterValidMobileNumber#"), ShadowToast.getTextOfLatestToast());
        String mobile = newMobile();
        sendCode(verify, mobile);
        String code = PortalService.lastCode(mobile);
        // Picks a code that cannot match: if the issued code is "000000", "111111" is entered,
        // otherwise "000000".
        enterCode(verify, code.equals("000000") ? "111111" : "000000");
        waitFor("the refusal", () -> captions.getLabel("#VerificationCodeDoesNotMatch#").equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, no activity has been started.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    /** An empty or non-letter name is refused; a photo goes through the cropper and is stored with the profile. */
    @Test
    public void registrationRefusesBadNamesAndStoresThePhoto() throws Exception {
        String mobile = newMobile();
        ActivityVerifyMobileNumber verify = pickLanguage(0);
        sendCode(verify, mobile);
        enterCode(verify, PortalService.lastCode(mobile));
        ActivityRegister register = next(verify, ActivityRegister.class);
        EditText name = (EditText) register.findViewById(R.id.edt_firstName);
        ((EditText) register.findViewById(R.id.edt_lastName)).setText("Patil");
        ((EditText) register.findViewById(R.id.edt_emailAddress)).setText("asha@example.com");
        ((CheckBox) register.findViewById(R.id.cb_terms)).setChecked(true);
        // The first name is still empty here, so the field gets an error.
        register.findViewById(R.id.btn_Register).performClick();
        assertNotNull(name.getError());
        // Waits until the verification's own posts finish, so the emptiness check after the second
        // refusal shows only that registration queued nothing.
        waitFor("the verification's own posts", () -> backgroundWork.isEmpty());
        // "Asha2" contains a digit, which fails the letters-only rule.
        name.setText("Asha2");
        register.findViewById(R.id.btn_Register).performClick();
        assertEquals("Please enter first name in English", name.getError().toString());
        assertTrue(backgroundWork.isEmpty());

        // Storage permissions are granted in advance so the gallery pick below proceeds without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        register.findViewById(R.id.floatingButton_TakePicture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_TakePickViaGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        File picture = new File(register.getCacheDir(), "me.png");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Fills the 40x30 bitmap with one opaque colour, so the PNG has real pixel data to crop.
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the gallery result with the file's Uri, which leads the screen to start the
        // cropper read back on the next line.
        shadowOf(register).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropping = shadowOf(register).getNextStartedActivityForResult();
        CropImageActivity crop = show(CropImageActivity.class, cropping.intent);
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The cropper's result code and intent are handed to the register screen as if the cropper
        // had returned.
        shadowOf(register).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        name.setText("Asha");
        register.findViewById(R.id.btn_Register).performClick();
        next(register, ActivityCategoryExpandable.class);
        // The stored photo's address is the profile image base plus "Profile_Images/", the new
        // profile id and ".jpeg"; an HTTP 200 shows it was uploaded.
        HttpURLConnection stored = (HttpURLConnection) new URL(Constant.ProfileImage + "Profile_Images/"
                + Constant.profileId + ".jpeg").openConnection();
        assertEquals(HttpURLConnection.HTTP_OK, stored.getResponseCode());
    }
}
