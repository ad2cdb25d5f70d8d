package com.calrovex.homeminister;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.homeminister.adapter.FragmentDrawerTalkToCeo;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.NavDrawerItem;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recipes and the blog: the article lists, the article page and its tag links, a recipe section and adding a recipe. */
public class RecipesTest extends AppTestBase {

    /** A new user's start, then the first category tile, which brings up the main screen. */
    static MainActivityNavigationHomeMinister mainScreen() throws Exception {
        ActivityCategoryExpandable landing = signUp(newMobile());
        final GridView grid = (GridView) landing.findViewById(R.id.grid);
        waitFor("the category tiles", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
        return next(landing, MainActivityNavigationHomeMinister.class);
    }

    /** Taps the drawer row of that "#Key#" and returns the text the row showed. */
    static String tapDrawerRow(MainActivityNavigationHomeMinister main, String key) throws Exception {
        List<NavDrawerItem> rows = FragmentDrawerTalkToCeo.getData();
        int p = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getTitle().equals(key)) p = i;
        }
        // A second tap soon after the first would read as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final RecyclerView drawer = (RecyclerView) main.findViewById(R.id.fragment_navigation_drawer);
        drawer.scrollToPosition(p);
        final int position = p;
        waitFor("drawer row " + key, () -> drawer.findViewHolderForAdapterPosition(position) != null);
        View row = drawer.findViewHolderForAdapterPosition(p).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    /** The article list shown in the main screen's body. */
    static ListView bodyList(MainActivityNavigationHomeMinister main) throws Exception {
        waitFor("the article list", () -> main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView()
                .findViewById(R.id.list_recipe) != null);
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.list_recipe);
    }

    /** The titles of the article rows on screen, one a line. */
    static String titles(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
            if (title != null) out.append(title.getText()).append('\n');
        }
        return out.toString();
    }

    /** Waits for the list's rows on screen to begin with these titles, in this order. */
    static void waitForTitles(ListView list, String... expected) throws Exception {
        String want = String.join("\n", expected) + "\n";
        waitFor("the rows " + want, () -> titles(list).startsWith(want));
    }

    /** The article row with that title. */
    static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
            if (t != null && t.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** The HTML the article page gave its WebView (Robolectric's WebView does not run pages). */
    static String page(ActivityDetailRecipe detail) {
        return shadowOf((WebView) detail.findViewById(R.id.wv_recipe_details)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * J44: the drawer's recipe row lists the recipe section a page at a time (two a page here); a
     * row opens the article page, and its tag link lists the articles with that tag.
     */
    @Test
    public void recipesArePagedAndAnArticleOpensWithItsTags() throws Exception {
        MainActivityNavigationHomeMinister main;
        portal.setSetting("AppItemPerPage", "2");
        try {
            main = mainScreen();
        } finally {
            portal.setSetting("AppItemPerPage", "10");
        }
        LabelText captions = new LabelText(main);
        assertEquals(captions.getLabel("#Recipes#"), tapDrawerRow(main, "#Recipe#"));
        ListView list = bodyList(main);
        waitForTitles(list, "Ukadiche Modak", "Sabudana Khichdi", "Puran Poli");

        row(list, "Ukadiche Modak").performClick();
        ActivityDetailRecipe detail = next(main, ActivityDetailRecipe.class);
        String html = page(detail);
        assertTrue(html.contains("Ukadiche Modak") && html.contains("Home Minister Kitchen") && html.contains("steam for 12 minutes"));
        assertTrue(html.contains("<img src=\"" + portal.baseUrl() + "/CMS/NewsImages/4003_Mid.png\">") && !html.contains("##"));
        // The page's link runs Android.OpenTagsPage('Sweets'); the test makes that call.
        assertTrue(html.contains("javascript:Android.OpenTagsPage('Sweets');"));
        WebView web = (WebView) detail.findViewById(R.id.wv_recipe_details);
        ((ActivityDetailRecipe.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).OpenTagsPage("Sweets");

        ActivityTagRecipeListDetails tagged = next(detail, ActivityTagRecipeListDetails.class);
        assertEquals("Sweets", tagged.getSupportActionBar().getTitle().toString());
        waitForTitles((ListView) tagged.findViewById(R.id.list_recipe), "Ukadiche Modak", "Puran Poli");
    }

    /** J45: the drawer's blog row lists the success stories, newest first, and a row opens the story. */
    @Test
    public void blogListsTheSuccessStories() throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen();
        LabelText captions = new LabelText(main);
        assertEquals(captions.getLabel("#SuccessStories#"), tapDrawerRow(main, "#Blogs#"));
        ListView list = bodyList(main);
        assertEquals(captions.getLabel("#SuccessStories#"), main.getSupportActionBar().getTitle().toString());
        waitForTitles(list, "A cake studio at home", "From one tiffin to fifty");

        row(list, "From one tiffin to fifty").performClick();
        String html = page(next(main, ActivityDetailRecipe.class));
        assertTrue(html.contains("From one tiffin to fifty") && html.contains("fifty office-goers") && html.contains("Home\\u0020Business"));
    }
}
