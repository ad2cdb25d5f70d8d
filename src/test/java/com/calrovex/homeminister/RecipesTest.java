package com.calrovex.homeminister;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrovex.homeminister.caption.LabelText;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
     * The drawer's recipe row lists the recipe section a page at a time (two a page here); a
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

    /** The drawer's blog row lists the success stories, newest first, and a row opens the story. */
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

    /**
     * The recipe section's row opens the section; from there a recipe is added with a photo
     * through the cropper (an empty title is refused first), and the recipe is then listed.
     */
    @Test
    public void addedRecipeWithPhotoIsListed() throws Exception {
        MainActivityNavigationHomeMinister main = mainScreen();
        LabelText captions = new LabelText(main);
        tapDrawerRow(main, "#Recipe#");
        ListView list = bodyList(main);
        waitForTitles(list, "Ukadiche Modak", "Sabudana Khichdi", "Puran Poli");
        list.getChildAt(0).findViewById(R.id.ll_section).performClick();
        ActivityRecipe section = next(main, ActivityRecipe.class);
        assertEquals(captions.getLabel("#Recipes#"), section.getSupportActionBar().getTitle().toString());
        waitForTitles((ListView) section.findViewById(R.id.list_recipe), "Ukadiche Modak", "Sabudana Khichdi", "Puran Poli");

        shadowOf(section).clickMenuItem(R.id.menuItem_addRecipe);
        ActivityAddRecipe add = next(section, ActivityAddRecipe.class);
        ((EditText) add.findViewById(R.id.ed_desc)).setText("Mix bhajani flour with onion, roll on a wet cloth and roast.");
        int queued = backgroundWork.size();
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("an empty title is not sent", queued, backgroundWork.size());
        assertFalse(add.isFinishing());

        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.tv_choosefile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_TakePickViaGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(add.getCacheDir(), "thalipeeth.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult cropping = shadowOf(add).getNextStartedActivityForResult();
        CropImageActivity cropper = show(CropImageActivity.class, cropping.intent);
        ((ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(add).receiveResult(cropping.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(((TextView) add.findViewById(R.id.tv_choosefile)).getText().toString().endsWith(".jpg"));

        ((EditText) add.findViewById(R.id.ed_title)).setText("Thalipeeth");
        add.findViewById(R.id.btn_save).performClick();
        waitFor("the recipe to be saved", add::isFinishing);
        assertEquals(captions.getLabel("#DataSaved#"), ShadowToast.getTextOfLatestToast());

        tapDrawerRow(main, "#Recipe#");
        list = bodyList(main);
        waitForTitles(list, "Thalipeeth", "Ukadiche Modak");
        row(list, "Thalipeeth").performClick();
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page(next(main, ActivityDetailRecipe.class)));
        assertTrue(img.find());
        HttpURLConnection photoUrl = (HttpURLConnection) new URL(img.group(1)).openConnection();
        assertEquals(HttpURLConnection.HTTP_OK, photoUrl.getResponseCode());
    }
}
