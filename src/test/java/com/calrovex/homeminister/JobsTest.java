/*
 * Robolectric tests that drive the jobs board screens through their real views and wait on results
 * loaded from the backend, such as suggestions, saved profiles and posted jobs. Each test first
 * reaches the job menu through jobsMenu. The open helper then clicks a menu row and returns the
 * screen it starts. pickSuggestion fills autocomplete fields, and save waits for the saved toast
 * before the test goes on. Each save must finish before a list is reopened, because the later
 * checks read the data back from the backend.
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrovex.homeminister.caption.LabelText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import droidninja.filepicker.FilePickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs board: my skills, search jobs, post a job, jobs I posted, search candidates. */
public class JobsTest extends AppTestBase {

    /** From the landing screen a search opens the main screen; the drawer's Jobs row shows the job menu. */
    static MainActivityNavigationHomeMinister jobsMenu(ActivityCategoryExpandable landing) throws Exception {
        ((EditText) landing.findViewById(R.id.filter)).setText("Tiffin");
        // This search click is what starts the main screen, which next is asked for by its class.
        landing.findViewById(R.id.iv_search).performClick();
        final MainActivityNavigationHomeMinister main = next(landing, MainActivityNavigationHomeMinister.class);
        tapDrawerRow(main, "#Jobs#");
        // list_JobSeeker exists only once the drawer has switched to the job menu, so its presence
        // is the readiness check used for all three menu lists.
        waitFor("the job menu", () -> main.findViewById(R.id.list_JobSeeker) != null);
        return main;
    }

    /** Opens the entry at that row of one of the job menu's lists. */
    static <T extends Activity> T open(Activity main, int list, int row, Class<T> screen) throws Exception {
        // Rows are zero-based and are clicked through the ListView shadow so the list's item-click
        // listener runs; for example, row 1 of list_JobSeeker opens ActivitySearchJobs.
        shadowOf((ListView) main.findViewById(list)).performItemClick(row);
        return next(main, screen);
    }

    /** Types into an autocomplete field, waits for the backend's suggestions and picks the first. */
    static void pickSuggestion(final AutoCompleteTextView field, String text) throws Exception {
        field.setText(text);
        // The first suggestion must contain the typed text, ignoring case, so a stale adapter left
        // from an earlier query does not pass; "Pun" is accepted because "Pune" contains it.
        waitFor("suggestions for " + text, () -> field.getAdapter() != null && field.getAdapter().getCount() > 0
                && String.valueOf(field.getAdapter().getItem(0)).toLowerCase().contains(text.toLowerCase()));
        // The dropdown is shown and the main looper idled so the popup is laid out before a row is
        // selected in it.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        field.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // performCompletion replaces the typed text with the selected suggestion, which is why the
        // city field reads "Pune" after "Pun" was typed.
        field.performCompletion();
    }

    /** Opens My Skills from the job menu and waits for the states. */
    static ActivityMySkills mySkills(MainActivityNavigationHomeMinister main) throws Exception {
        // Row 0 of the job seeker list is My Skills.
        ActivityMySkills skills = open(main, R.id.list_JobSeeker, 0, ActivityMySkills.class);
        final Spinner states = (Spinner) skills.findViewById(R.id.spinner_SelectState);
        // The wait needs more than one state in the spinner, so an adapter holding a single entry
        // does not count as loaded.
        waitFor("the states", () -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        return skills;
    }

    /** Taps the screen's save button and waits for the "data saved" toast. */
    static void save(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Captions are read through the screen so the expected toast text matches the labels that
        // screen uses.
        final LabelText captions = new LabelText(screen);
        // Only a latest toast equal to the #DataSaved# label ends the wait; a toast with other
        // text, such as an error, keeps it waiting.
        waitFor("the save", () -> captions.getLabel("#DataSaved#").equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Shows the profile to employers and saves it. */
    static void saveSkills(ActivityMySkills skills) throws Exception {
        ((CheckBox) skills.findViewById(R.id.check_LookingForJob)).setChecked(true);
        // The looking-for-job box is ticked before saving, so the profile is saved visible to
        // employers, as searchCandidateFindsSavedSeeker relies on.
        save(skills, R.id.btn_MySkillSave);
    }

    /** The seeker profile is saved with skills, cities and a résumé, and comes back with the résumé to view. */
    @Test
    public void mySkillsAreSavedWithResume() throws Exception {
        // A fresh mobile number gives a new account, so the profile starts empty.
        MainActivityNavigationHomeMinister main = jobsMenu(signUp(newMobile()));
        ActivityMySkills skills = mySkills(main);
        ((EditText) skills.findViewById(R.id.edt_MySkillContactNumber)).setText("9811112222");
        ((EditText) skills.findViewById(R.id.edt_MySkillEmailAddress)).setText("asha.jobs@example.com");
        pickSuggestion((AutoCompleteTextView) skills.findViewById(R.id.auto_city), "Pune");
        // Choosing the city Pune selects Maharashtra in the state spinner by itself, and that is
        // asserted here.
        assertEquals("Maharashtra", ((Spinner) skills.findViewById(R.id.spinner_SelectState)).getSelectedItem());
        pickSuggestion((AutoCompleteTextView) skills.findViewById(R.id.edtTxt_Tags), "Plumb");
        pickSuggestion((AutoCompleteTextView) skills.findViewById(R.id.auto_job_loc), "Pirang");

        // A small file beginning with a PDF header is written under Documents in external storage
        // so the file picker can list it.
        File resume = new File(Environment.getExternalStorageDirectory(), "Documents/asha_resume.pdf");
        resume.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(resume)) {
            out.write("%PDF-1.4 resume".getBytes("UTF-8"));
        }
        // Both storage permissions are granted to the application before the browse click, so the
        // picker runs with file access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        skills.findViewById(R.id.bt_browse).performClick();
        // The started intent is kept before next takes the picker, because receiveResult needs the
        // same request intent later.
        Intent pickerIntent = shadowOf(skills).peekNextStartedActivityForResult().intent;
        FilePickerActivity picker = next(skills, FilePickerActivity.class);
        // The file list is reached as the first child of the content view's first child, which
        // depends on the picker's layout.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        int row = 0;
        // Items are compared with the résumé's absolute path; the loop has no bound, so a missing
        // file ends in an exception from the adapter rather than a failed assertion.
        while (!files.getAdapter().getItem(row).equals(resume.getAbsolutePath())) {
            row++;
        }
        shadowOf(files).performItemClick(row);
        // Robolectric does not hand results back on its own; passing the picker's result code and
        // intent lets the screen handle the chosen file.
        shadowOf(skills).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the pick, the browse button shows only the file name.
        assertEquals("asha_resume.pdf", ((TextView) skills.findViewById(R.id.bt_browse)).getText().toString());

        saveSkills(skills);

        // Reopening from the menu makes the screen load the saved profile instead of reusing the
        // edited one.
        final ActivityMySkills again = open(main, R.id.list_JobSeeker, 0, ActivityMySkills.class);
        // The file icon becomes visible once a saved résumé has loaded, which marks the whole
        // profile as loaded.
        waitFor("the saved profile", () -> again.findViewById(R.id.iv_file).getVisibility() == View.VISIBLE);
        assertEquals("Pune", ((TextView) again.findViewById(R.id.auto_city)).getText().toString());
        assertEquals("asha.jobs@example.com", ((TextView) again.findViewById(R.id.edt_MySkillEmailAddress)).getText().toString());
        String shown = visibleText(again);
        // Tags and job locations are checked in the visible text because they show as added
        // entries rather than in fixed fields.
        assertTrue(shown, shown.contains("Plumber") && shown.contains("Pirangut"));
        again.findViewById(R.id.iv_file).performClick();
        ActivityViewDocuments viewer = next(again, ActivityViewDocuments.class);
        // The viewer opened from the file icon is titled with the #Resume# label.
        assertEquals(new LabelText(viewer).getLabel("#Resume#"), viewer.getSupportActionBar().getTitle());
        assertTrue(((TextView) viewer.findViewById(R.id.tv_document_name)).getText().toString().endsWith(".pdf"));
    }

    /** Saving without a state and a city is refused with an alert naming both. */
    @Test
    public void mySkillsWithoutCityIsRefused() throws Exception {
        MainActivityNavigationHomeMinister main = jobsMenu(signUp(newMobile()));
        ActivityMySkills skills = mySkills(main);
        // Saving with no state or city picked shows an alert instead of saving.
        skills.findViewById(R.id.btn_MySkillSave).performClick();
        LabelText captions = new LabelText(skills);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expected message is the #PleaseEnter# label, two spaces, the #State# and #City#
        // labels joined by a comma and a space, and a full stop.
        assertEquals(captions.getLabel("#PleaseEnter#") + "  " + captions.getLabel("#State#") + ", " + captions.getLabel("#City#") + ".",
                shadowOf(alert).getMessage().toString());
    }

    /** Jobs are found by a suggested skill, a suggested city and an area, with their skill tags. */
    @Test
    public void searchJobsBySkillCityAndArea() throws Exception {
        MainActivityNavigationHomeMinister main = jobsMenu(signUp(newMobile()));
        // Row 1 of the job seeker list is Search Jobs.
        final ActivitySearchJobs search = open(main, R.id.list_JobSeeker, 1, ActivitySearchJobs.class);
        pickSuggestion((AutoCompleteTextView) search.findViewById(R.id.ed_skills), "Plumb");
        pickSuggestion((AutoCompleteTextView) search.findViewById(R.id.ed_city), "Pun");
        assertEquals("Pune", ((TextView) search.findViewById(R.id.ed_city)).getText().toString());
        ((TextView) search.findViewById(R.id.ed_area)).setText("Hadapsar");
        search.findViewById(R.id.btsearch).performClick();
        final ListView results = (ListView) search.findViewById(R.id.listview);
        // Any non-empty result list ends the wait; its rows are then checked in the visible text.
        waitFor("the jobs", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        String shown = visibleText(search);
        assertTrue(shown, shown.contains("Plumber Helper") && shown.contains("Deshmukh Plumbing Works") && shown.contains("Rahul Deshmukh"));
        // getView with a null view builds a fresh row from the adapter, so the first result's tags
        // can be read without relying on its layout on screen.
        View row = results.getAdapter().getView(0, null, results);
        // Each tag is a child of lltags whose text sits in a view with the id filter; the first
        // job's first tag must be Plumber.
        assertEquals("Plumber", ((TextView) ((ViewGroup) row.findViewById(R.id.lltags)).getChildAt(0).findViewById(R.id.filter)).getText().toString());
    }

    /** Fills a new job post from the job menu (city from suggestions, one typed skill); not saved yet. */
    static ActivityPostJob newJob(MainActivityNavigationHomeMinister main, String title) throws Exception {
        // Row 0 of the recruiter list is Post a Job.
        ActivityPostJob post = open(main, R.id.list_Recruiter, 0, ActivityPostJob.class);
        final Spinner states = (Spinner) post.findViewById(R.id.spinner_SelectState);
        waitFor("the states", () -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        ((EditText) post.findViewById(R.id.edt_JobTitle)).setText(title);
        ((EditText) post.findViewById(R.id.edt_JobDescription)).setText("Cook lunch for forty tiffins a day");
        ((EditText) post.findViewById(R.id.edt_PostCompanyName)).setText("Asha Tiffins");
        ((EditText) post.findViewById(R.id.edt_postEmailAddress)).setText("asha@example.com");
        pickSuggestion((AutoCompleteTextView) post.findViewById(R.id.auto_city), "Pune");
        ((EditText) post.findViewById(R.id.edtTxt_Tags)).setText("Cook");
        // The typed skill is added with the add-tags button, not picked from suggestions.
        post.findViewById(R.id.btn_addtags).performClick();
        // The post is returned unsaved so the caller can still add an area or save it.
        return post;
    }

    /** A new job is posted with an area suggested by the Volley area lookup for the chosen city, and is listed as mine. */
    @Test
    public void postJobWithSuggestedArea() throws Exception {
        MainActivityNavigationHomeMinister main = jobsMenu(signUp(newMobile()));
        ActivityPostJob post = newJob(main, "Tiffin Cook");
        // Typing "Kot" and picking the first suggestion completes the area to Kothrud, which is
        // checked next.
        pickSuggestion((AutoCompleteTextView) post.findViewById(R.id.edt_postereaName), "Kot");
        assertEquals("Kothrud", ((TextView) post.findViewById(R.id.edt_postereaName)).getText().toString());
        save(post, R.id.btn_postSave);
        // A new account has only this post, so exactly one row is expected.
        ActivityJobPostedByMeList mine = myJobs(main, 1);
        String shown = visibleText(mine);
        assertTrue(shown, shown.contains("Tiffin Cook") && shown.contains("Asha Tiffins"));
    }

    /** Opens Jobs Posted By Me and waits for that many rows. */
    static ActivityJobPostedByMeList myJobs(MainActivityNavigationHomeMinister main, int rows) throws Exception {
        // Row 1 of the recruiter list is Jobs Posted By Me.
        ActivityJobPostedByMeList mine = open(main, R.id.list_Recruiter, 1, ActivityJobPostedByMeList.class);
        final ListView list = (ListView) mine.findViewById(R.id.list);
        // The count must equal rows exactly, so this also confirms an edit did not add a row and a
        // delete removed one.
        waitFor("my jobs", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return mine;
    }

    /** Opens the details of my job with that title from the list. */
    static ActivityJobPostedByMeDetails details(ActivityJobPostedByMeList mine, String title) throws Exception {
        ListView list = (ListView) mine.findViewById(R.id.list);
        int row = 0;
        // Each row view is built from the adapter to read its title; the loop has no bound, so a
        // missing title ends in an exception.
        while (!((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_title)).getText().toString().equals(title)) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        return next(mine, ActivityJobPostedByMeDetails.class);
    }

    /**
     * A returning user signed in on a new install posts two jobs; in details, Edit saves
     * a change and Delete removes one after a "No" kept it; the list's bin deletes the other.
     */
    @Test
    public void manageJobsPostedByMe() throws Exception {
        // The later myJobs checks expect exactly two rows, so this signed-in account must start
        // this test with no posted jobs.
        MainActivityNavigationHomeMinister main = jobsMenu(signIn("9800000003"));
        save(newJob(main, "Tiffin Helper"), R.id.btn_postSave);
        save(newJob(main, "Tiffin Driver"), R.id.btn_postSave);
        ActivityJobPostedByMeDetails details = details(myJobs(main, 2), "Tiffin Helper");
        String shown = visibleText(details);
        assertTrue(shown, shown.contains("Tiffin Helper") && shown.contains("Cook") && shown.contains("Pune Maharashtra India"));

        // Edit opens the post screen again, filled with this job.
        details.findViewById(R.id.tv_edit).performClick();
        ActivityPostJob edit = next(details, ActivityPostJob.class);
        final EditText title = (EditText) edit.findViewById(R.id.edt_JobTitle);
        final Spinner states = (Spinner) edit.findViewById(R.id.spinner_SelectState);
        // Both the title and the state must be loaded before editing, so the new title is not
        // typed before the job's values arrive.
        waitFor("the job to edit", () -> title.getText().toString().equals("Tiffin Helper") && "Maharashtra".equals(states.getSelectedItem()));
        title.setText("Tiffin Head Cook");
        save(edit, R.id.btn_postSave);

        // Two rows remain after the edit, and the job is found under its new title.
        details = details(myJobs(main, 2), "Tiffin Head Cook");
        details.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After No, the backend still lists both jobs.
        myJobs(main, 2);
        // The details screen stays open after No.
        assertFalse(details.isFinishing());
        details.findViewById(R.id.tv_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Yes deletes the job, finishes the details screen and returns to the list, which should
        // now hold one row.
        ActivityJobPostedByMeList mine = next(details, ActivityJobPostedByMeList.class);
        assertTrue(details.isFinishing());
        final ListView list = (ListView) mine.findViewById(R.id.list);
        waitFor("the list without the deleted job", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(visibleText(mine).contains("Tiffin Driver"));

        // getChildAt(0) is the one laid-out row; its bin icon asks for the same confirmation.
        list.getChildAt(0).findViewById(R.id.image_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The same adapter's count drops to zero once the deletion finishes.
        waitFor("the deletion", () -> list.getAdapter().getCount() == 0);
        // Reopening the list confirms the backend has no jobs left for this account.
        myJobs(main, 0);
    }

    /** A job seeker saved through My Skills is found by an employer by suggested skill and city. */
    @Test
    public void searchCandidateFindsSavedSeeker() throws Exception {
        MainActivityNavigationHomeMinister main = jobsMenu(signUp(newMobile()));
        ActivityMySkills skills = mySkills(main);
        ((EditText) skills.findViewById(R.id.edt_MySkillContactNumber)).setText("9822223333");
        pickSuggestion((AutoCompleteTextView) skills.findViewById(R.id.auto_city), "Pune");
        ((EditText) skills.findViewById(R.id.edtTxt_Tags)).setText("Tandoor Cook");
        // The typed skill is added as a tag so the employer search can find it.
        skills.findViewById(R.id.btn_addtags).performClick();
        saveSkills(skills);

        // Row 0 of the employer list is Search Candidate.
        ActivitySearchCandidate search = open(main, R.id.list_areYouAnEmpolyer, 0, ActivitySearchCandidate.class);
        pickSuggestion((AutoCompleteTextView) search.findViewById(R.id.ed_skills), "Tandoor");
        pickSuggestion((AutoCompleteTextView) search.findViewById(R.id.ed_city), "Pune");
        search.findViewById(R.id.btsearch).performClick();
        final ListView results = (ListView) search.findViewById(R.id.listview);
        // Exactly one candidate is expected for this skill and city.
        waitFor("the candidates", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        String shown = visibleText(search);
        // The row must show the seeker's name, the contact number saved above and the tag added in
        // My Skills.
        assertTrue(shown, shown.contains("Asha Patil") && shown.contains("9822223333") && shown.contains("Tandoor Cook"));
    }
}
