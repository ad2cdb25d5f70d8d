/*
 * Robolectric tests that drive the app's screens the way a user would, through clicks, text entry,
 * menu items and raw touch events, to cover reviews of a listing, questions and answers, and
 * members' profiles. Screens are brought up by open() or follow(), which keep each screen's
 * ActivityController in a static map so that comeBack() can pause and resume that screen and it
 * shows fresh data. Results are read back as visible text: text(View) walks a row's view tree, and
 * indent() reads how deeply a reply is nested from its left margin. Loads finish in the
 * background, so every check that depends on them goes through a waitFor condition. The @Before
 * method empties the recorded background work and the controller map before each test.
 */
package com.calrovex.homeminister;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Comments;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.login.ActivityVerifyMobileNumber;
import com.github.chrisbanes.photoview.PhotoView;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.willy.ratingbar.BaseRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import portal.PaidListing;
import portal.PortalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews of a business, questions and answers, and members' profiles. */
public class ReviewsQuestionsTest extends AppTestBase {

    // ---- reviews ----

    /** The reviews screen shows the star histogram and the threaded reviews, and the star spinner filters them. */
    @Test
    public void readsReviewsAndFiltersByStars() throws Exception {
        // A new mobile number gives this test its own freshly signed-up member, so none of the
        // seeded reviews belong to the user.
        signUp(newMobile());
        ActivityBusinessName page = paidBusinessPage("1001");
        ActivityCommentsReviews reviews = reviewsOf(page);
        ListView list = reviewList(reviews);
        // The histogram counts the seeded thread's single review under five stars and shows zero
        // for four stars.
        assertEquals("1", text(reviews, R.id.txt_5rating));
        assertEquals("0", text(reviews, R.id.txt_4rating));
        // text(View) joins each visible text view with a newline, so a row reads name, then date,
        // then body.
        assertTrue(text(list.getChildAt(0)).contains("Meera Kulkarni\n10 Jun 2024\n"));
        assertTrue(text(list.getChildAt(1)).contains("Sunita Patil\n11 Jun 2024\nThank you, Meera!"));
        // A reply is drawn with a larger left margin than the review it answers, and indent()
        // measures that margin.
        assertTrue(indent(list.getChildAt(1)) > indent(list.getChildAt(0)));

        ((Spinner) reviews.findViewById(R.id.spinner_FilterRating)).setSelection(4);
        // The filter spinner's positions 4 and 5 stand for four and five stars, and that is what
        // the waits here rely on.
        waitFor("no 4-star review", () -> reviews.findViewById(R.id.txt_NoResultFoundReview).getVisibility() == View.VISIBLE);
        // An empty filter result shows the no-result text and also leaves the adapter with no
        // rows.
        assertEquals(0, list.getAdapter().getCount());
        ((Spinner) reviews.findViewById(R.id.spinner_FilterRating)).setSelection(5);
        // The five-star filter brings back two rows because a reply stays with the review it
        // belongs to.
        waitFor("the 5-star thread", () -> list.getAdapter().getCount() == 2);
    }

    /** A review with stars, text and a cropped photo, then a reply to it; the business page's rating and count follow. */
    @Test
    public void writesReviewWithPhotoAndReply() throws Exception {
        signUp(newMobile());
        ActivityBusinessName page = paidBusinessPage("1003");
        LabelText captions = new LabelText(page);
        page.findViewById(R.id.tv_write_review).performClick();
        ActivityWriteReview write = next(page, ActivityWriteReview.class);
        ((ViewGroup) write.findViewById(R.id.simpleRatingBar)).getChildAt(3).performClick();
        ((EditText) write.findViewById(R.id.ed_comment)).setText("Lovely cakes");
        // Child index 3 of the rating bar was clicked above, which gives four stars; the page's
        // rating of 4 below depends on that.
        pickPhoto(write, write.findViewById(R.id.iv_add));
        write.findViewById(R.id.bt_save).performClick();
        // The write screen finishes itself once the post has gone through, so isFinishing marks
        // success.
        waitFor("the review to be posted", write::isFinishing);
        // The page shows the new count only after it is paused and resumed, and the wait below
        // depends on this.
        comeBack(page);
        // The expected text is built from the caption looked up through LabelText, so the check
        // holds in whichever language the captions are set.
        waitFor("the new count", () -> ("1 " + captions.getLabel("#Review#")).equals(text(page, R.id.tv_reviews)));
        // This listing has no other reviews, so its average is exactly the four stars given here.
        assertEquals(4f, ((BaseRatingBar) page.findViewById(R.id.simpleRatingBar)).getRating(), 0.01f);

        ActivityCommentsReviews reviews = reviewsOf(page);
        ListView list = reviewList(reviews);
        // The member's own new review comes first in the list.
        View mine = list.getChildAt(0);
        assertTrue(text(mine).startsWith("Asha Patil\n"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_photo).getVisibility());
        Comments row = (Comments) list.getAdapter().getItem(0);
        // served() counts the bytes the backend returns for the row's folder and medium image
        // name, so a positive size shows the cropped photo was uploaded.
        assertTrue(served("RatingReview_Images/" + row.getFolderName() + "/" + row.getMediumImage()) > 0);

        mine.findViewById(R.id.tv_replyComment).performClick();
        ActivityWriteReview reply = next(reviews, ActivityWriteReview.class);
        // In reply mode the write screen hides the rating bar, so a reply carries no stars.
        assertEquals(View.GONE, reply.findViewById(R.id.simpleRatingBar).getVisibility());
        ((EditText) reply.findViewById(R.id.ed_comment)).setText("The photo is of the chocolate one");
        reply.findViewById(R.id.bt_save).performClick();
        waitFor("the reply to be posted", reply::isFinishing);
        comeBack(reviews);
        // The reply joins the review's thread as a second row.
        waitFor("the reply under the review", () -> list.getAdapter().getCount() == 2);
        assertTrue(text(list.getChildAt(1)).contains("The photo is of the chocolate one"));
        // A reply row hides its own rating bar.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.simpleRatingBar).getVisibility());
        assertTrue(indent(list.getChildAt(1)) > indent(mine));
    }

    /** A review without stars is refused with a message, and an empty reply is not sent. */
    @Test
    public void emptyReviewAndEmptyReplyAreNotSent() throws Exception {
        signUp(newMobile());
        ActivityBusinessName page = paidBusinessPage("1001");
        page.findViewById(R.id.tv_write_review).performClick();
        ActivityWriteReview write = next(page, ActivityWriteReview.class);
        ((EditText) write.findViewById(R.id.ed_comment)).setText("No stars given");
        // Saving with text but no stars stops at the dialog checked below.
        write.findViewById(R.id.bt_save).performClick();
        assertEquals(new LabelText(write).getLabel("#PleaseGiveRating#"), dialogMessage());
        // An empty backgroundWork list shows that no request was queued for the refused review.
        assertTrue(backgroundWork.isEmpty());

        ActivityCommentsReviews reviews = reviewsOf(page);
        reviewList(reviews).getChildAt(0).findViewById(R.id.tv_replyComment).performClick();
        ActivityWriteReview reply = next(reviews, ActivityWriteReview.class);
        // Saving a reply with empty text does nothing: no request is queued and the screen stays
        // open.
        reply.findViewById(R.id.bt_save).performClick();
        assertTrue(backgroundWork.isEmpty());
        assertFalse(reply.isFinishing());
    }

    /** The author deletes their own review; someone else's review offers no Delete. */
    @Test
    public void authorDeletesOwnReview() throws Exception {
        signUp(newMobile());
        ActivityBusinessName page = paidBusinessPage("1002");
        ActivityCommentsReviews reviews = reviewsOf(page);
        ListView list = reviewList(reviews);
        // The Delete link exists on another member's review but is INVISIBLE, so it keeps its
        // place in the row's layout.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.tv_deleteComment).getVisibility());

        reviews.findViewById(R.id.bt_write_review).performClick();
        ActivityWriteReview write = next(reviews, ActivityWriteReview.class);
        ((ViewGroup) write.findViewById(R.id.simpleRatingBar)).getChildAt(1).performClick();
        ((EditText) write.findViewById(R.id.ed_comment)).setText("Came late");
        // Child index 1 of the rating bar was clicked above, which makes this a two-star review.
        write.findViewById(R.id.bt_save).performClick();
        waitFor("the review to be posted", write::isFinishing);
        comeBack(reviews);
        // The seeded review and the new one make two rows.
        waitFor("my review", () -> list.getAdapter().getCount() == 2);
        View mine = list.getChildAt(0);
        assertTrue(text(mine).contains("Came late"));
        mine.findViewById(R.id.tv_deleteComment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row goes as soon as the delete is done, without the screen being reopened.
        waitFor("the review to go", () -> list.getAdapter().getCount() == 1);
        // Pausing and resuming reloads the list, which confirms the backend no longer returns the
        // deleted review.
        comeBack(reviews);
        waitFor("the list again", () -> list.getAdapter().getCount() == 1 && !text(list.getChildAt(0)).contains("Came late"));
    }

    /** The listing's owner, signed in on a fresh install, deletes a customer's review. */
    @Test
    public void ownerDeletesCustomersReview() throws Exception {
        // Instead of signUp, this test takes the fresh-install path: language choice, code sent to
        // the owner's number, and the code the portal last issued for it.
        ActivityVerifyMobileNumber verify = pickLanguage(0);
        sendCode(verify, "9800000001");
        enterCode(verify, PortalService.lastCode("9800000001"));
        // A verified sign-in ends on the category landing screen.
        next(verify, ActivityCategoryExpandable.class);
        ActivityBusinessName page = paidBusinessPage("1005");
        ActivityCommentsReviews reviews = reviewsOf(page);
        ListView list = reviewList(reviews);
        View customers = list.getChildAt(0);
        // The first row is a customer's review, not the owner's own.
        assertTrue(text(customers).startsWith("Amit Jadhav\n"));
        customers.findViewById(R.id.tv_deleteComment).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // That customer's review was the listing's only one, so the list ends up empty.
        waitFor("the review to go", () -> list.getAdapter().getCount() == 0);
    }

    // ---- questions and answers ----

    /** The questions screen from the drawer; search by text, place from the place picker, and both sort orders. */
    @Test
    public void browsesSearchesAndFiltersQuestions() throws Exception {
        MainActivityNavigationHomeMinister main = questionsScreen(signUp(newMobile()));
        LabelText captions = new LabelText(main);
        // Only a state is given, so every question in that state is listed, in the order asserted
        // next.
        pickPlace(main, "Maharashtra");
        assertEquals("Any good drawing classes for children in Nashik?\nWho delivers home made lunch in Kothrud?\n", questionTexts(main));
        ((Spinner) main.findViewById(R.id.spinner_GroupShortBy)).setSelection(1);
        // Sort position 1 puts the question with the latest answer first.
        waitFor("latest answer first", () -> questionTexts(main).startsWith("Who delivers"));
        // Each row shows the answers caption followed by a count in brackets.
        assertTrue(text(questionList(main).getChildAt(0)).contains(captions.getLabel("#Answers#") + " ("));

        ((EditText) main.findViewById(R.id.edt_QuestionSearch)).setText("drawing Nashik");
        main.findViewById(R.id.iv_search).performClick();
        // The search words narrow the list to the one question that contains both of them.
        waitFor("the search", () -> questionTexts(main).equals("Any good drawing classes for children in Nashik?\n"));
        // A district is picked while the search is still in place, and no question there matches
        // it.
        pickPlace(main, "Maharashtra", "Pune");
        // With nothing found, the screen shows its no-question text in place of rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_NoQuestionFound).getVisibility());
        // Cancelling the search keeps the chosen place, so the district's question comes back.
        main.findViewById(R.id.iv_cancel).performClick();
        waitFor("all of Pune district", () -> questionTexts(main).equals("Who delivers home made lunch in Kothrud?\n"));
    }

    /** A full page asks for the next one when scrolled to its end; the rest come on page 2. */
    @Test
    public void questionsComeInPages() throws Exception {
        MainActivityNavigationHomeMinister main = questionsScreen(signUp(newMobile()));
        // The uptime makes the search word unique, so questions left by earlier runs do not match
        // it.
        String word = "pagetest" + SystemClock.uptimeMillis();
        // Eleven questions are one more than a page of ten, so the eleventh comes on page 2.
        for (int n = 1; n <= 11; n++) {
            ask(main, "Question " + n + " " + word + "?");
        }
        ((EditText) main.findViewById(R.id.edt_QuestionSearch)).setText(word);
        main.findViewById(R.id.iv_search).performClick();
        ListView list = questionList(main);
        // The first page holds ten questions.
        waitFor("page 1", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Selecting the tenth row scrolls to the end of the page, and that asks for the next page.
        list.setSelection(9);
        waitFor("page 2", () -> list.getAdapter().getCount() == 11);
        // The newest question is listed first, so the first one asked ends up last, at index 10.
        assertEquals("Question 1 " + word + "?", questionText(list, 10));
    }

    /** A question asked with its place is listed, also under that place; an empty one is refused. */
    @Test
    public void asksQuestionWithPlace() throws Exception {
        MainActivityNavigationHomeMinister main = questionsScreen(signUp(newMobile()));
        main.findViewById(R.id.btn_AskQuestions).performClick();
        Activity_ask_question ask = next(main, Activity_ask_question.class);
        // Tapped before the places have loaded: the only request is the state list's.
        ask.findViewById(R.id.btn_Post).performClick();
        // The empty question is refused with an error set on the text field, not with a dialog.
        assertEquals(new LabelText(ask).getLabel("#Mandatory#"), ((EditText) ask.findViewById(R.id.edt_QuestionOrAnswer)).getError().toString());
        assertEquals(1, backgroundWork.size());
        // The city spinner gets an adapter only after the state, district and taluka lists above
        // it have loaded.
        waitFor("the places", () -> ((Spinner) ask.findViewById(R.id.spinner_select_city)).getAdapter() != null);

        // Each select() waits for its entry to appear and for the pick to take, so the next level
        // has loaded before it is used.
        select(ask, R.id.spinner_select_state, "Goa");
        select(ask, R.id.spinner_select_district, "North Goa");
        select(ask, R.id.spinner_select_taluka, "Tiswadi");
        select(ask, R.id.spinner_select_city, "Panaji");
        ((EditText) ask.findViewById(R.id.edt_QuestionOrAnswer)).setText("Where can I buy fresh fish & prawns in Panaji?");
        ((EditText) ask.findViewById(R.id.edt_nickName)).setText("Fish lover");
        ask.findViewById(R.id.btn_Post).performClick();
        waitFor("the question to be posted", ask::isFinishing);
        comeBack(main);
        // A new question is listed on top after the screen is paused and resumed.
        waitFor("the new question on top", () -> questionTexts(main).startsWith("Where can I buy fresh fish & prawns in Panaji?\n"));
        // The nickname typed on the ask screen is shown on the question's row.
        assertTrue(text(questionList(main).getChildAt(0)).contains("Fish lover"));
        pickPlace(main, "Goa");
        // Under the question's state, only this question is listed.
        assertEquals("Where can I buy fresh fish & prawns in Panaji?\n", questionTexts(main));
    }

    /** A question opens with its asker, date and count, and its answers below. */
    @Test
    public void readsQuestionAndAnswers() throws Exception {
        MainActivityNavigationHomeMinister main = questionsScreen(signUp(newMobile()));
        // The search has to match exactly one question, since openQuestion waits for a single row.
        ActivityAnswer answer = openQuestion(main, "lunch Kothrud");
        LabelText captions = new LabelText(answer);
        // The question view's text is trimmed, as it may carry extra whitespace around the
        // question.
        assertEquals("Who delivers home made lunch in Kothrud?", text(answer, R.id.txt_MyQuestion).trim());
        // The asker's name follows the "By" caption and a colon.
        assertEquals(captions.getLabel("#By#") + ": Amit Jadhav", text(answer, R.id.txt_PostedBy));
        assertTrue(text(answer, R.id.txt_AnswerCount).startsWith(captions.getLabel("#Answers#") + "("));
        // rows() builds every row through the adapter, so answers that are not on screen are
        // included too.
        assertTrue(rows(answerList(answer)).contains("Meera Kulkarni\n15 Jun 2024\nSunita's Tiffin Service in Kothrud delivers a veg thali every day.\n"));
    }

    /** An answer with a photo, then a reply to it; both appear under the question. */
    @Test
    public void answersWithPhotoAndReplies() throws Exception {
        MainActivityNavigationHomeMinister main = questionsScreen(signUp(newMobile()));
        ActivityAnswer answer = openQuestion(main, "lunch Kothrud");
        ListView answers = answerList(answer);
        // Other tests add answers to this same question, so the check counts up from the current
        // total and does not use a fixed number.
        int before = answers.getAdapter().getCount();
        answer.findViewById(R.id.btn_AnswerNow).performClick();
        ActivityWriteAnswer write = next(answer, ActivityWriteAnswer.class);
        ((EditText) write.findViewById(R.id.ed_comment)).setText("Annapurna Mess near the bus stop, too");
        pickPhoto(write, write.findViewById(R.id.iv_add));
        write.findViewById(R.id.bt_save).performClick();
        waitFor("the answer to be posted", write::isFinishing);
        comeBack(answer);
        // The new answer adds exactly one row.
        waitFor("my answer", () -> answers.getAdapter().getCount() == before + 1);
        // The member's own new answer is the first row.
        View mine = answers.getChildAt(0);
        assertTrue(text(mine).startsWith("Asha Patil\n"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_photo).getVisibility());

        mine.findViewById(R.id.tv_replyComment).performClick();
        ActivityWriteAnswer reply = next(answer, ActivityWriteAnswer.class);
        ((EditText) reply.findViewById(R.id.ed_comment)).setText("Open on Sundays as well");
        reply.findViewById(R.id.bt_save).performClick();
        waitFor("the reply to be posted", reply::isFinishing);
        comeBack(answer);
        waitFor("the reply", () -> answers.getAdapter().getCount() == before + 2);
        // The rows are built straight from the adapter, not taken from the ListView's current
        // children.
        View reply1 = answers.getAdapter().getView(1, null, answers);
        assertTrue(text(reply1).contains("Open on Sundays as well"));
        // The reply, at position 1, is indented more than the answer it follows.
        assertTrue(indent(reply1) > indent(answers.getAdapter().getView(0, null, answers)));
    }

    /** The asker deletes their question and it leaves the list; someone else's question is reported. */
    @Test
    public void deletesOwnQuestionAndReportsOthers() throws Exception {
        MainActivityNavigationHomeMinister main = questionsScreen(signUp(newMobile()));
        // The uptime keeps this question's text unique, so searching for it finds exactly this
        // one.
        String mine = "Is there a cobbler near Shivajinagar " + SystemClock.uptimeMillis() + "?";
        ask(main, mine);
        ActivityAnswer answer = openQuestion(main, mine);
        // On the asker's own question, the first entry of the Report Abuse dialog deletes the
        // question.
        answer.findViewById(R.id.btn_ReportAbuse).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitFor("the question to be deleted", answer::isFinishing);
        comeBack(main);
        // Nothing matches the search text any more, so the no-question text shows.
        waitFor("it to leave the list", () -> main.findViewById(R.id.txt_NoQuestionFound).getVisibility() == View.VISIBLE);

        ActivityAnswer other = openQuestion(main, "drawing Nashik");
        other.findViewById(R.id.btn_ReportAbuse).performClick();
        // On another member's question, the same first entry sends a report.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // The report is confirmed by a toast, and the question screen stays open.
        waitFor("the report", () -> "Reported.Thank You.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
    }

    // ---- members' profiles ----

    /** A reviewer's name opens their profile: businesses, questions, answers and the zoomable photo. */
    @Test
    public void viewsMemberProfile() throws Exception {
        signUp(newMobile());
        ActivityBusinessName page = paidBusinessPage("1001");
        ActivityCommentsReviews reviews = reviewsOf(page);
        // Tapping a reviewer's name opens that member's profile.
        reviewList(reviews).getChildAt(0).findViewById(R.id.tv_name).performClick();
        ProfileViewActivity profile = next(reviews, ProfileViewActivity.class);
        ListView businesses = (ListView) profile.findViewById(R.id.lv_businessess);
        waitFor("the businesses", () -> businesses.getAdapter() != null);
        assertEquals("Meera Kulkarni", text(profile, R.id.tv_name));
        // The reviewer owns one listing.
        assertEquals(1, businesses.getAdapter().getCount());
        assertTrue(text(businesses.getChildAt(0)).contains("Meera's Cake Studio"));
        shadowOf(businesses).performItemClick(0);
        ActivityBusinessName business = next(profile, ActivityBusinessName.class);
        waitFor("her business", () -> "Meera's Cake Studio".equals(text(business, R.id.tv_businesname)));
        ViewGroup tags = (ViewGroup) business.findViewById(R.id.lltags);
        waitFor("her tags", () -> tags.getChildCount() > 0);
        // Tapping the listing's first tag opens a main screen that lists businesses with that tag.
        tags.getChildAt(0).findViewById(R.id.filter).performClick();
        MainActivityNavigationHomeMinister found = next(business, MainActivityNavigationHomeMinister.class);
        // BusinessDirectoryTest.names lists the found businesses by name, and only this one has
        // the tag.
        assertEquals("[Meera's Cake Studio]", BusinessDirectoryTest.names(found).toString());

        // The answers link lists the questions the member has answered.
        profile.findViewById(R.id.tv_answers).performClick();
        ActivityProfileAnswers answered = next(profile, ActivityProfileAnswers.class);
        ListView answeredList = (ListView) answered.findViewById(R.id.list_ShowPublicAndAnswer);
        waitFor("the questions answered", () -> answeredList.getAdapter() != null);
        assertTrue(text(answeredList.getChildAt(0)).startsWith("Who delivers home made lunch in Kothrud?\n"));
        profile.findViewById(R.id.tv_questions).performClick();
        ActivityProfileQuestions asked = next(profile, ActivityProfileQuestions.class);
        // This member has asked no questions, so that list shows its no-question text.
        waitFor("no questions asked", () -> asked.findViewById(R.id.txt_NoQuestionFound).getVisibility() == View.VISIBLE);

        profile.findViewById(R.id.iv_profile).performClick();
        // The profile photo opens a full-screen viewer titled with the member's name.
        ProfileViewAct photo = next(profile, ProfileViewAct.class);
        assertEquals("Meera Kulkarni", photo.getSupportActionBar().getTitle());
        PhotoView view = (PhotoView) photo.findViewById(R.id.ivProfileView);
        // Two taps 100 ms apart make a double tap, and it zooms the photo to twice its size.
        tap(view, 0);
        tap(view, 100);
        assertEquals(2f, view.getScaleX(), 0.01f);
    }

    // ---- helpers ----

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Work and screens left by an earlier test are not this test's. */
    @Before
    public void forgetEarlierScreens() {
        // Both collections outlive a single test, so each test starts with them empty.
        backgroundWork.clear();
        controllers.clear();
    }

    /** Brings a screen up as show() does, keeping its controller so the screen can be returned to. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and making it visible, as showing
        // it would.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        View decor = c.get().getWindow().getDecorView();
        // The focused view, or the decor view when nothing has focus, becomes the current focus,
        // so getCurrentFocus() returns a view and not null.
        shadowOf(c.get()).setCurrentFocus(decor.findFocus() != null ? decor.findFocus() : decor);
        // Keyed by the activity instance, so comeBack() can find this controller again.
        controllers.put(c.get(), c);
        return c.get();
    }

    /** Waits for the screen to start the expected one, then brings it up with open(). */
    static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        // A one-element array lets the lambda pass the matching intent out.
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), () -> {
            Intent i;
            do {
                // Started intents are drained in order, and those for other classes are dropped;
                // for example, with a queue of A, then ActivityAnswer, the A is skipped and the
                // second is taken.
                i = shadowOf(from).getNextStartedActivity();
            } while (i != null && !expected.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()));
            // The assignment both records the match and ends the wait once an intent is found.
            return (started[0] = i) != null;
        });
        return open(expected, started[0]);
    }

    /** The user comes back to a screen opened with open(). */
    static void comeBack(Activity screen) {
        // Pause then resume runs the screen's onPause and onResume. A screen not opened by open()
        // has no controller here, and the get returns null.
        controllers.get(screen).pause().resume();
    }

    /** A listing's page after it has been paid for, so its ratings and reviews show. */
    static ActivityBusinessName paidBusinessPage(String businessId) throws Exception {
        // The listing is marked paid before the page opens, so the page shows its reviews count.
        PaidListing.markPaid(portal, businessId);
        ActivityBusinessName page = open(ActivityBusinessName.class, new Intent().putExtra("BUSINESSID", businessId));
        // The reviews count becoming visible is the sign that the listing has loaded as paid.
        waitFor("the business", () -> page.findViewById(R.id.tv_reviews).getVisibility() == View.VISIBLE);
        return page;
    }

    /** The page's review count, tapped: the reviews screen. */
    static ActivityCommentsReviews reviewsOf(ActivityBusinessName page) throws Exception {
        page.findViewById(R.id.tv_reviews).performClick();
        // follow() waits for the intent the click started, then brings up the reviews screen.
        return follow(page, ActivityCommentsReviews.class);
    }

    static ListView reviewList(ActivityCommentsReviews reviews) throws Exception {
        ListView list = (ListView) reviews.findViewById(R.id.list_ReviewDetaisl);
        // The wait also needs at least one review, so this helper suits only listings that already
        // have reviews.
        waitFor("the reviews", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** From the landing screen: a category tile opens the main screen, whose drawer row opens Questions. */
    static MainActivityNavigationHomeMinister questionsScreen(ActivityCategoryExpandable landing) throws Exception {
        GridView tiles = (GridView) landing.findViewById(R.id.grid);
        waitFor("the category tiles", () -> tiles.getChildCount() > 0);
        // Any category tile leads to the main screen; the first is used.
        tiles.getChildAt(0).performClick();
        MainActivityNavigationHomeMinister main = follow(landing, MainActivityNavigationHomeMinister.class);
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.fragment_navigation_drawer);
        // The questions entry is the sixth row of the drawer, and the next line confirms this by
        // its caption.
        View row = drawer.getChildAt(5);
        assertEquals(new LabelText(main).getLabel("#QuestionsAnswers#"), text(row).trim());
        // The row is reached by a touch at its centre, in the drawer's own coordinates, not by a
        // click on the row.
        tap(drawer, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        // The null check comes first because the list view exists only once the questions screen
        // is shown, and questionList() would return null before then.
        waitFor("the questions", () -> main.findViewById(R.id.list_ShowPublicAndAnswer) != null
                && questionList(main).getAdapter() != null);
        return main;
    }

    static ListView questionList(Activity main) {
        return (ListView) main.findViewById(R.id.list_ShowPublicAndAnswer);
    }

    /** The question texts of the list, one a line. */
    static String questionTexts(Activity main) {
        StringBuilder out = new StringBuilder();
        ListView list = questionList(main);
        // The adapter is checked on every pass, so a list without an adapter gives an empty
        // string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(questionText(list, i)).append('\n');
        }
        return out.toString();
    }

    /** The question text that the list's row shows at that position. */
    static String questionText(ListView list, int position) {
        // With no view to reuse, getView builds a fresh row for any position, whether it is on
        // screen or not.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_MyQuestion)).getText().toString();
    }

    /** The questions screen's place menu item, the state (and district) picked in the place picker, and back. */
    static void pickPlace(MainActivityNavigationHomeMinister main, String... place) throws Exception {
        // Only two levels exist, so at most two names can be given: a state, then optionally a
        // district.
        int[] levels = {R.id.spinner_SelectState, R.id.spinner_SelectDistrict};
        // The place picker is opened from the questions screen's menu.
        shadowOf(main).clickMenuItem(R.id.loc);
        ActivitySelectLocationForQA picker = next(main, ActivitySelectLocationForQA.class);
        for (int i = 0; i < place.length; i++) {
            select(picker, levels[i], place[i]);
        }
        // Saving closes the picker, and resuming the main screen brings the list up to date for
        // the chosen place.
        picker.findViewById(R.id.asloc_btn_save).performClick();
        comeBack(main);
        // The list has settled once it has rows or shows the no-question text.
        waitFor("the questions there", () -> questionList(main).getAdapter() != null
                && (questionList(main).getAdapter().getCount() > 0 || main.findViewById(R.id.txt_NoQuestionFound).getVisibility() == View.VISIBLE));
    }

    /** Waits for the spinner to hold the entry, picks it, and waits for what the pick loads. */
    static void select(Activity screen, int spinnerId, String entry) throws Exception {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        // The entry has to be in the adapter before it can be picked, since lists further down
        // fill in only after the one above is chosen.
        waitFor(entry, () -> position(spinner, entry) >= 0);
        spinner.setSelection(position(spinner, entry));
        // The pick has taken once the spinner reports the entry as its selected item.
        waitFor(entry + " picked", () -> entry.equals(spinner.getSelectedItem()));
    }

    static int position(Spinner spinner, String entry) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            // The match uses entry.equals on the adapter item, so it works only for spinners whose
            // items are plain strings.
            if (entry.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        // -1 means there is no adapter yet or no such entry, and select() keeps waiting on it.
        return -1;
    }

    /** Asks a question from the questions screen and comes back to it. */
    static void ask(MainActivityNavigationHomeMinister main, String question) throws Exception {
        main.findViewById(R.id.btn_AskQuestions).performClick();
        Activity_ask_question ask = next(main, Activity_ask_question.class);
        // Posting is done only after the places have loaded, matching the order the user would
        // see.
        waitFor("the places", () -> ((Spinner) ask.findViewById(R.id.spinner_select_city)).getAdapter() != null);
        ((EditText) ask.findViewById(R.id.edt_QuestionOrAnswer)).setText(question);
        ask.findViewById(R.id.btn_Post).performClick();
        waitFor("the question to be posted", ask::isFinishing);
        comeBack(main);
        // Own questions are listed first, so the new one is expected on top.
        waitFor("the question listed", () -> questionTexts(main).startsWith(question + "\n"));
    }

    /** Searches the questions for the text and opens the first one found. */
    static ActivityAnswer openQuestion(MainActivityNavigationHomeMinister main, String search) throws Exception {
        ((EditText) main.findViewById(R.id.edt_QuestionSearch)).setText(search);
        main.findViewById(R.id.iv_search).performClick();
        ListView list = questionList(main);
        // Exactly one row must match; more or fewer makes the wait time out.
        waitFor("the question", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        return follow(main, ActivityAnswer.class);
    }

    static ListView answerList(ActivityAnswer answer) throws Exception {
        ListView list = (ListView) answer.findViewById(R.id.list_ShowPublicAndAnswer);
        // Unlike reviewList(), this waits only for an adapter, so a question with no answers also
        // passes.
        waitFor("the answers", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Picks a photo as a user would: the screen's Gallery menu entry, the picker's answer (a
     * picture file, as a gallery app returns it) and the cropper's Crop button.
     */
    static void pickPhoto(Activity screen, View add) throws Exception {
        // Storage permission is granted first so that the add button goes straight to its menu.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.performClick();
        // The first entry of the add menu is the gallery choice.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The screen must have asked for a pick, not some other intent, before a result is sent
        // back.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 40 by 30 pixel PNG in the cache folder stands in for the picture a gallery would
        // return.
        File picture = new File(screen.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's URI comes back as the pick result, and that makes the screen start the
        // cropper.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
        CropImageActivity crop = show(CropImageActivity.class, cropping.intent);
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // The second child of the content's first view, clicked just above, is the cropper's Crop
        // button; its result code and intent are then handed back to the screen that asked for
        // them.
        shadowOf(screen).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The size of a file the backend serves under Uploaded_Images, as the app's image loader would fetch it. */
    static int served(String path) throws Exception {
        // The path is added to the base address in Constant.ProfileImage.
        try (InputStream in = new URL(Constant.ProfileImage + path).openStream()) {
            int n = 0;
            // Bytes are read one at a time until the stream ends, so an empty file counts 0.
            while (in.read() >= 0) {
                n++;
            }
            return n;
        }
    }

    /** A finger tap on the view at that point. */
    static void tap(View view, float x, float y) {
        // Both events share the same down time, and the up event comes 50 ms after the down.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap near the view's top left corner, later by the given milliseconds than the clock. */
    static void tap(View view, long later) {
        // Tapping twice, with offsets of 0 and then 100, gives two taps 100 ms apart, close enough
        // to form a double tap.
        long t = SystemClock.uptimeMillis() + later;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static String dialogMessage() {
        // Reads the message view of the latest dialog, which works for dialogs built with a
        // message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The text of every row of the list, as its adapter draws them. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Row texts are joined with nothing between them; each one already ends in a newline
            // from text(View).
            out.append(text(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    static int indent(View row) {
        // This reads the left margin of the row's ll_parent, so a row with a bigger margin is
        // nested deeper.
        return ((ViewGroup.MarginLayoutParams) row.findViewById(R.id.ll_parent).getLayoutParams()).leftMargin;
    }

    static String text(Activity screen, int id) {
        // This throws if the id is not a text view on that screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The shown text of a view and its children, one text view a line. */
    static String text(View v) {
        // A view that is not VISIBLE adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        // Empty text views are skipped, so there are no blank lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        // Children are walked in layout order; for example, a row holding a name view "A" and a
        // date view "B" gives "A\nB\n".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }
}
