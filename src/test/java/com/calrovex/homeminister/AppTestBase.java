package com.calrovex.homeminister;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrovex.homeminister.adapter.FragmentDrawerTalkToCeo;
import com.calrovex.homeminister.caption.ActivitySelectLanguage;
import com.calrovex.homeminister.login.ActivityVerifyMobileNumber;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import portal.PortalService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend replacement (stubs/portal-service), started
 * in-process on a free port; the app's "portal.url" setting points it there.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    static PortalService portal;

    /** Each test class starts from the seed data alone, on the port the app already knows. */
    @BeforeClass
    public static void startPortal() throws Exception {
        int port = 0;
        if (portal != null) {
            port = portal.port();
            portal.stop();
        }
        portal = PortalService.start(port, Paths.get("stubs/portal-service/data"));
        System.setProperty("portal.url", portal.baseUrl());
    }

    /** The app's AsyncTask work, held until waitFor runs it, as a network is slower than a screen. */
    static final List<Runnable> backgroundWork = new ArrayList<>();

    @Before
    public void holdBackgroundWork() {
        ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
    }

    /** Runs the main looper and the app's background posts until the condition holds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Runnable> work = new ArrayList<>(backgroundWork);
            backgroundWork.clear();
            for (Runnable r : work) {
                r.run();
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another screen, then brings that screen up. */
    static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(from).getNextStartedActivity();
                while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(expected.getName()))) {
                    i = shadowOf(from).getNextStartedActivity();
                }
                started[0] = i;
                return i != null;
            }
        });
        return show(expected, started[0]);
    }

    /**
     * Brings a screen up. Robolectric reports a window's focus only when told, so the focused
     * view, or the window itself, is handed to it as a device would.
     */
    static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        shadowOf(activity).setCurrentFocus(decor.findFocus() != null ? decor.findFocus() : decor);
        return activity;
    }

    private static int mobiles = 0;

    /** A mobile number no test has used yet. */
    static String newMobile() {
        return String.format("98%08d", ++mobiles + (int) (System.nanoTime() % 1000) * 1000);
    }

    /** From the launcher of a fresh install: picks the language at that row and returns the verification screen. */
    static ActivityVerifyMobileNumber pickLanguage(int row) throws Exception {
        SplashScreen splash = show(SplashScreen.class, null);
        ActivitySelectLanguage picker = next(splash, ActivitySelectLanguage.class);
        final ListView list = (ListView) picker.findViewById(R.id.asl_ListView);
        waitFor("the languages", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        shadowOf(list).performItemClick(row);
        return next(picker, ActivityVerifyMobileNumber.class);
    }

    /** Asks for the SMS code for the number (India) and confirms the number in the dialog. */
    static void sendCode(ActivityVerifyMobileNumber verify, String mobile) throws Exception {
        final Spinner countries = (Spinner) verify.findViewById(R.id.spinner_CountryVerifyMoNo);
        waitFor("the countries", () -> countries.getAdapter() != null && countries.getAdapter().getCount() > 0);
        ((EditText) verify.findViewById(R.id.edt_VerifyMoNo)).setText(mobile);
        verify.findViewById(R.id.btn_Next).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        final View codeRow = verify.findViewById(R.id.ll_verificationcode);
        waitFor("the code field", () -> codeRow.getVisibility() == View.VISIBLE);
    }

    /** Types the code and logs in. */
    static void enterCode(ActivityVerifyMobileNumber verify, String code) {
        ((EditText) verify.findViewById(R.id.edt_verificationCode)).setText(code);
        verify.findViewById(R.id.btn_sendVerification).performClick();
    }

    /** A known number's start on a new install: language, SMS code, and straight on to the landing screen. */
    static ActivityCategoryExpandable signIn(String mobile) throws Exception {
        ActivityVerifyMobileNumber verify = pickLanguage(0);
        sendCode(verify, mobile);
        enterCode(verify, PortalService.lastCode(mobile));
        return next(verify, ActivityCategoryExpandable.class);
    }

    /** A new user's whole first start: English, verification, registration; returns the landing screen. */
    static ActivityCategoryExpandable signUp(String mobile) throws Exception {
        ActivityVerifyMobileNumber verify = pickLanguage(0);
        sendCode(verify, mobile);
        enterCode(verify, PortalService.lastCode(mobile));
        ActivityRegister register = next(verify, ActivityRegister.class);
        ((EditText) register.findViewById(R.id.edt_firstName)).setText("Asha");
        ((EditText) register.findViewById(R.id.edt_lastName)).setText("Patil");
        ((EditText) register.findViewById(R.id.edt_emailAddress)).setText("asha@example.com");
        ((CheckBox) register.findViewById(R.id.cb_terms)).setChecked(true);
        register.findViewById(R.id.btn_Register).performClick();
        return next(register, ActivityCategoryExpandable.class);
    }

    /**
     * Taps the drawer row with that "#Key#" title as a finger would (the drawer's list takes
     * touches, not clicks) and returns the row's text.
     */
    static String tapDrawerRow(Activity main, String key) throws Exception {
        int position = 0;
        while (!FragmentDrawerTalkToCeo.getData().get(position).getTitle().equals(key)) {
            position++;
        }
        // The test clock stands still: a second between two taps keeps them from being one double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The drawer fragment's own view, the row list, takes the id of its <fragment> tag.
        final RecyclerView rows = (RecyclerView) main.findViewById(R.id.fragment_navigation_drawer);
        rows.scrollToPosition(position);
        final int at = position;
        waitFor("drawer row " + key, () -> rows.findViewHolderForAdapterPosition(at) != null);
        View row = rows.findViewHolderForAdapterPosition(at).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /** The visible text of a screen, one line per text view. */
    static String visibleText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
