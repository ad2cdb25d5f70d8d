package com.calrovex.homeminister;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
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

    @BeforeClass
    public static void startPortal() throws Exception {
        if (portal == null) {
            portal = PortalService.start(0, Paths.get("stubs/portal-service/data"));
            System.setProperty("portal.url", portal.baseUrl());
        }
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
        return Robolectric.buildActivity(expected, started[0]).setup().get();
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
