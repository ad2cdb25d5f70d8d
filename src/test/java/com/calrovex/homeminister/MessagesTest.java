/*
 * Drives the app's messaging screens through Robolectric against the backend replacement:
 * call-back requests seen by a business owner, messages sent by business code, by a picked
 * business name or to a business the customer types in, voice notes, and the notification list
 * with its comment thread. Helpers at the bottom act as other phones by posting forms straight to
 * CallForDataOperations. device signs a number in and returns its DeviceId, post sends a
 * url-encoded form, postMessage sends the multipart message form, and notification reads a user's
 * newest notification. The app and these helpers share the backend's state, so each test seeds
 * requests or messages first and then opens the screen that lists them.
 */
package com.calrovex.homeminister;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.listeners.RecordingService;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import portal.PortalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages to a business, call-back requests and notifications. */
public class MessagesTest extends AppTestBase {

    /** The owner sees a call-back request to a business of theirs and marks it done. */
    @Test
    public void ownerMarksCallBackRequestDone() throws Exception {
        // The caller is a second phone that exists only through the backend, so the request comes
        // from someone other than the owner signed in below; the profile name set next is what the
        // owner's row shows.
        String caller = device(newMobile());
        post("Action=Update_Profile_Details&WSParam=12345-3&DeviceId=" + caller + "&FirstName=Kiran&LastName=Jadhav");
        // Files the request against business 1005, which the number signed in on the next line
        // must own for the request to reach its list.
        post("Action=insertrequestacall&WSParam=12345-3&DeviceId=" + caller + "&BusinessId=1005");
        // home() reaches the main screen through a search rather than a category tile.
        MainActivityNavigationHomeMinister main = home(signIn("9800000001"));
        drawerRow(main, "#RequestACall#");
        final ListView list = (ListView) main.findViewById(R.id.listbusiness);
        // The list fills after a background request, so the wait needs both an adapter and at
        // least one row before row 0 is read.
        waitFor("the requests", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // getView with a null convertView builds a fresh row from the adapter's current data, so
        // the checks don't depend on which rows the ListView has laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kiran Jadhav", ((TextView) row.findViewById(R.id.tv_businesname)).getText().toString());
        TextView action = (TextView) row.findViewById(R.id.txt_action);
        assertEquals(new LabelText(main).getLabel("#MarkAsCallDone#"), action.getText().toString());
        // Tapping the action brings up a confirmation dialog; only its positive button sends the
        // done mark.
        action.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 0 is rebuilt on every poll because the adapter's data changes after the mark; the
        // wait ends once ll_calldone is visible.
        waitFor("the request done", () -> list.getAdapter().getCount() > 0 && list.getAdapter().getView(0, null, list)
                .findViewById(R.id.ll_calldone).getVisibility() == View.VISIBLE);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Kiran Jadhav", ((TextView) row.findViewById(R.id.tv_businesname)).getText().toString());
        // Only the prefix is checked: the name of the owner who marked it, then an opening
        // parenthesis.
        assertTrue(((TextView) row.findViewById(R.id.txt_actiondone)).getText().toString().startsWith("Sunita Patil ("));

        // More requests than a page holds are all listed.
        for (int n = 0; n < 10; n++) {
            // Ten more callers on fresh numbers, so with the first request the business holds at
            // least eleven, which the check below relies on.
            post("Action=insertrequestacall&WSParam=12345-3&DeviceId=" + device(newMobile()) + "&BusinessId=1005");
        }
        // Constant.device_id is the DeviceId the app holds for the signed-in owner; asking the
        // backend directly gives the full count to compare with the screen.
        int all = post("Action=requestcalllist&WSParam=12345-3&DeviceId=" + Constant.device_id)
                .getJSONObject("dtData").getJSONArray("dtRequestList").length();
        assertTrue(all > 10);
        // Opening the row again rebuilds the list; the wait passes only when the screen shows
        // exactly as many rows as the backend returned, so a list cut short times out.
        drawerRow(main, "#RequestACall#");
        final ListView again = (ListView) main.findViewById(R.id.listbusiness);
        waitFor("every request", () -> again.getAdapter() != null && again.getAdapter().getCount() == all);
    }

    /** A message sent by business code gets a case number; the owner is notified without the sender's name. */
    @Test
    public void messageByBusinessCodeGetsCaseNumber() throws Exception {
        // A fresh sign-up is a customer who owns no business.
        MainActivityNavigationHomeMinister main = home(signUp(newMobile()));
        drawerRow(main, "#BusinessCode#");
        ((EditText) main.findViewById(R.id.etbusinesscode)).setText("HM1003");
        main.findViewById(R.id.btn_Search).performClick();
        final ActivityNewMessage message = next(main, ActivityNewMessage.class);
        waitFor("the business", () -> ((TextView) message.findViewById(R.id.txt_BusinessName)).getText().toString().equals("Meera's Cake Studio"));
        ((EditText) message.findViewById(R.id.edt_Message)).setText("Please bake a cake for Sunday");
        // The No choice is what the last assertion ties to an anonymous message: the owner's
        // notification shows "Anonymous" instead of the sender's name.
        message.findViewById(R.id.radio_No).performClick();
        message.findViewById(R.id.btn_Send).performClick();
        // contains matches a prefix too, so "Case Number : 1" and "Case Number : 17" both pass;
        // the type check skips any other dialog still on top.
        waitFor("the case number", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("Case Number : 1"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the case number leads back to the main screen.
        next(message, MainActivityNavigationHomeMinister.class);
        // Signs the owner's number in through the backend, which gives access to that owner's
        // newest notification.
        JSONObject n = notification(device("9800000003"));
        assertTrue(n.getString("NotificationText").endsWith("Please bake a cake for Sunday"));
        assertEquals("Anonymous", n.getString("AddedByName"));
    }

    /**
     * A business picked by name gets a voice note. Robolectric does not run a started
     * service, so the test runs RecordingService from the intent the screen started; MediaRecorder's
     * shadow records nothing, so the test writes a small file where it recorded, as the recording.
     */
    @Test
    public void voiceNoteToABusinessPickedByName() throws Exception {
        MainActivityNavigationHomeMinister main = home(signUp(newMobile()));
        drawerRow(main, "#TalkToCEO#");
        final Spinner countries = (Spinner) main.findViewById(R.id.spcountry);
        final Spinner states = (Spinner) main.findViewById(R.id.spstate);
        // States arrive after a request; more than one entry is needed because the check below
        // treats position 0 as nothing picked.
        waitFor("the states", () -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        final AutoCompleteTextView name = (AutoCompleteTextView) main.findViewById(R.id.etbusinessname);
        // pickSuggestion is shared with the jobs tests and chooses the suggestion that begins with
        // the given text.
        JobsTest.pickSuggestion(name, "Desh");
        final EditText city = (EditText) main.findViewById(R.id.etcity);
        // Picking a directory business fills its city and selects its state; waiting for both
        // means Next sends a complete place.
        waitFor("the business's place", () -> city.getText().toString().equals("Pune") && states.getSelectedItemPosition() > 0);
        main.findViewById(R.id.btNext).performClick();
        final ActivityNewMessage message = next(main, ActivityNewMessage.class);
        waitFor("the business", () -> ((TextView) message.findViewById(R.id.txt_BusinessName)).getText().toString().equals("Deshmukh Plumbing Works"));

        // The permission is granted before the tap, so the shadow application reports it as held
        // when the screen checks it.
        shadowOf(message.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // iv_send opens the recorder dialog, which is fetched as the latest dialog.
        message.findViewById(R.id.iv_send).performClick();
        Dialog recorder = ShadowDialog.getLatestDialog();
        recorder.findViewById(R.id.btnRecord).performClick();
        // The intent the screen tried to start is handed to a service that Robolectric builds;
        // create followed by startCommand with start id 1 runs the service's start path.
        ServiceController<RecordingService> service = Robolectric.buildService(RecordingService.class,
                shadowOf(message).getNextStartedService()).create().startCommand(0, 1);
        // A second tap stops recording, and the screen asks to stop the service, which the shadow
        // records as a stopped-service intent.
        recorder.findViewById(R.id.btnRecord).performClick();
        assertEquals(RecordingService.class.getName(), shadowOf(message).getNextStoppedService().getComponent().getClassName());
        // destroy runs the service's teardown, as the system would after the stop.
        service.destroy();
        // onRecord interrupts the main thread (the test's) on start and stop
        Thread.interrupted();
        byte[] voice = "voice note".getBytes("UTF-8");
        // mFilePath holds where the service recorded; the bytes written there are what the final
        // assertion reads back from the backend.
        Files.write(new File(RecordingService.mFilePath).toPath(), voice);

        recorder.findViewById(R.id.btnPlay).performClick();
        // Idling commits the dialog fragment's transaction, so findFragmentByTag can find the
        // playback dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog player = ((DialogFragment) message.getSupportFragmentManager().findFragmentByTag("dialog_playback")).getDialog();
        // The info must be registered before play: 3000 ms of length and no preparation delay, so
        // the length text reads 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RecordingService.mFilePath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        player.findViewById(R.id.fab_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:03", ((TextView) player.findViewById(R.id.file_length_text_view)).getText().toString());
        player.dismiss();

        // btnsend uploads the recording along with the message.
        recorder.findViewById(R.id.btnsend).performClick();
        waitFor("the case number", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("Case Number : 1"));
        // 9800000002 is the owner of the picked business, so its newest notification is this
        // message.
        JSONObject n = notification(device("9800000002"));
        // HasAudio comes back as the string "True", not as a JSON boolean.
        assertEquals("True", n.getString("HasAudio"));
        // AudioFilePath is relative to the backend's base URL; the \A delimiter makes Scanner
        // return the whole stream as one token.
        try (InputStream in = new URL(portal.baseUrl() + "/" + n.getString("AudioFilePath")).openStream()) {
            assertEquals("voice note", new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** A business the directory lacks is entered by the customer, its city picked from the suggestions. */
    @Test
    public void messageToBusinessEnteredByCustomer() throws Exception {
        MainActivityNavigationHomeMinister main = home(signUp(newMobile()));
        drawerRow(main, "#TalkToCEO#");
        final Spinner states = (Spinner) main.findViewById(R.id.spstate);
        waitFor("the states", () -> states.getAdapter() != null && states.getAdapter().getCount() > 1);
        // The state is found by its text, since its position depends on the list the backend
        // returns.
        for (int i = 0; i < states.getAdapter().getCount(); i++) {
            if (states.getAdapter().getItem(i).equals("Maharashtra")) states.setSelection(i);
        }
        // Idling runs what the selection posted before the city field is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.etbusinessname)).setText("Patil Dairy Farm");
        final AutoCompleteTextView city = (AutoCompleteTextView) main.findViewById(R.id.etcity);
        JobsTest.pickSuggestion(city, "Pune");
        ((EditText) main.findViewById(R.id.etarea)).setText("Baner");
        main.findViewById(R.id.btNext).performClick();
        ActivityNewMessage message = next(main, ActivityNewMessage.class);
        assertEquals("Patil Dairy Farm", ((TextView) message.findViewById(R.id.txt_BusinessName)).getText().toString());
        ((EditText) message.findViewById(R.id.edt_Message)).setText("Do you deliver milk daily?");
        message.findViewById(R.id.btn_Send).performClick();
        waitFor("the case number", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("Case Number : 1"));
        // The backend now knows the entered business: its autocomplete returns the typed name,
        // area and city joined as "name, area, city"; "+" stands for a space in the url-encoded
        // form.
        assertEquals("Patil Dairy Farm, Baner, Pune", post("Action=getbusinessnameautocompletewithaddress&WSParam=12345-3&SearchText=Patil+Dairy")
                .getJSONObject("data").getJSONArray("dtData").getJSONObject(0).getString("BusinessAndAddress"));
    }

    /** The screens of this area that nothing starts open when started; ActivitySendMessage refuses an empty message. */
    @Test
    public void unstartedScreensOpen() {
        // ActivityQuestionAnswerScreen only has to start without throwing.
        show(ActivityQuestionAnswerScreen.class, null);
        ActivitySendMessage send = show(ActivitySendMessage.class, null);
        // The message field is left empty, so the latest dialog should carry the refusal text.
        send.findViewById(R.id.btsend).performClick();
        assertEquals("Please enter message to CEO", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    /**
     * The owner reads a voice message in the notifications, plays it, opens its thread and
     * comments; the writer is notified. Listed again, the opened notification is read and the
     * other stays unread. MediaPlayer's shadow plays what it is told the URL holds.
     */
    @Test
    public void ownerReadsNotificationAndComments() throws Exception {
        // The writer is another phone; its profile name is what the owner's notification row
        // shows.
        String writer = device(newMobile());
        post("Action=Update_Profile_Details&WSParam=12345-3&DeviceId=" + writer + "&FirstName=Neha&LastName=Kulkarni");
        // The first message carries no audio and is never opened, so it stays unread at the end.
        postMessage(writer, "1005", "Do you teach science too?", null);
        // The second message carries audio and becomes the newest; its serial number is kept for
        // the thread header check.
        String serial = postMessage(writer, "1005", "Is there a maths batch on Saturdays?", "voice".getBytes("UTF-8")).getString("MessageSerialNumber");
        MainActivityNavigationHomeMinister main = home(signIn("9800000001"));
        drawerRow(main, "#Notifications#");
        final ActivityNotificationsList notifications = next(main, ActivityNotificationsList.class);
        final ListView list = (ListView) notifications.findViewById(R.id.list_notif);
        waitFor("the notifications", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 0 is the newest notification, the voice message.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.txtView_NotificationHeading)).getText().toString().endsWith("Is there a maths batch on Saturdays?"));
        assertEquals("Bright Minds Tuition", ((TextView) row.findViewById(R.id.txtView_BusinessName)).getText().toString());
        assertEquals("Neha Kulkarni", ((TextView) row.findViewById(R.id.txtView_AddedByName)).getText().toString());

        // The same URL is registered with 2000 ms, so the length text reads 00:02.
        String audio = portal.baseUrl() + "/" + notification(device("9800000001")).getString("AudioFilePath");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Tapping ll_Audio opens the playback dialog fragment.
        row.findViewById(R.id.ll_Audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog player = ((DialogFragment) notifications.getSupportFragmentManager().findFragmentByTag("dialog_playback")).getDialog();
        player.findViewById(R.id.fab_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:02", ((TextView) player.findViewById(R.id.file_length_text_view)).getText().toString());
        player.dismiss();

        // Opening this notification is what the later check expects to have marked it read.
        shadowOf(list).performItemClick(0);
        final ActivityTrackStatusComments thread = next(notifications, ActivityTrackStatusComments.class);
        final ListView header = (ListView) thread.findViewById(R.id.list_TrackStatus);
        // The header lists exactly one entry, the message itself.
        waitFor("the message", () -> header.getAdapter().getCount() == 1);
        assertEquals(serial, ((TextView) header.getAdapter().getView(0, null, header).findViewById(R.id.tvcaseno)).getText().toString());
        ((EditText) thread.findViewById(R.id.edt_Comment)).setText("Yes, at 10 am");
        thread.findViewById(R.id.iv_SendComment).performClick();
        final ListView comments = (ListView) thread.findViewById(R.id.list_Comments);
        waitFor("the comment", () -> comments.getAdapter().getCount() == 1);
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("Yes, at 10 am", ((TextView) comment.findViewById(R.id.tv_Comment)).getText().toString());
        // The comment's author is the owner's profile name.
        assertEquals("Sunita Patil", ((TextView) comment.findViewById(R.id.tv_name)).getText().toString());
        JSONObject n = notification(writer);
        assertTrue(n.getString("NotificationText").endsWith("Yes, at 10 am"));
        // TotalReplyCount comes back as a string.
        assertEquals("1", n.getString("TotalReplyCount"));

        drawerRow(main, "#Notifications#");
        final ListView again = (ListView) next(main, ActivityNotificationsList.class).findViewById(R.id.list_notif);
        // More than one row means both messages are listed, so both checks below find their row.
        waitFor("the notifications again", () -> again.getAdapter() != null && again.getAdapter().getCount() > 1);
        assertFalse(unread(again, "Is there a maths batch on Saturdays?"));
        assertTrue(unread(again, "Do you teach science too?"));
    }

    /** Whether the notification whose text ends so is highlighted as unread. */
    static boolean unread(ListView list, String text) {
        // Precondition: some row's heading ends with the text; the first such row from the top is
        // used.
        int row = 0;
        while (!((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtView_NotificationHeading)).getText().toString().endsWith(text)) {
            row++;
        }
        View card = list.getAdapter().getView(row, null, list).findViewById(R.id.cardView);
        // The card's background must be a ColorDrawable; unread means its color equals
        // R.color.unreadnotif.
        return ((ColorDrawable) card.getBackground()).getColor() == list.getResources().getColor(R.color.unreadnotif);
    }

    /**
     * The push a reply sends starts ActivityNotificationScreen with the notification's
     * extras; it opens the thread, where the writer answers the business's comment.
     */
    @Test
    public void notificationScreenOpensThread() throws Exception {
        signUp(newMobile());
        // After signUp, Constant.device_id holds the new user's DeviceId.
        String me = Constant.device_id;
        postMessage(me, "1004", "The fan you fitted is noisy", null);
        String owner = device("9800000002");
        // The owner's newest notification supplies the PostMessageId of the message just posted.
        post("Action=postmessagereply&WSParam=12345-3&DeviceId=" + owner + "&PostMessageId=" + notification(owner).getString("PostMessageId")
                + "&BusinessId=1004&ParentPostMessageReplyId=0&PostMessageReplyText=We+will+visit+today");
        JSONObject n = notification(me);
        // The extras NT, OB1, OB2 and OB3 carry the four notification fields, as the push delivers
        // them.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ActivityNotificationScreen.class)
                .putExtra("NT", n.getString("NotificationType")).putExtra("OB1", n.getString("BusinessId"))
                .putExtra("OB2", n.getString("PostMessageId")).putExtra("OB3", n.getString("PostMessageReplyId"));
        ActivityNotificationScreen screen = show(ActivityNotificationScreen.class, push);
        final ActivityTrackStatusComments thread = next(screen, ActivityTrackStatusComments.class);
        // The screen finishes itself once it has started the thread.
        assertTrue(screen.isFinishing());
        final ListView comments = (ListView) thread.findViewById(R.id.list_Comments);
        waitFor("the business's comment", () -> comments.getAdapter().getCount() == 1);
        ListView header = (ListView) thread.findViewById(R.id.list_TrackStatus);
        assertEquals("The fan you fitted is noisy", ((TextView) header.getAdapter().getView(0, null, header).findViewById(R.id.tvreview)).getText().toString());
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("Rahul Deshmukh", ((TextView) comment.findViewById(R.id.tv_name)).getText().toString());
        // Replying to the business's comment and sending makes the answer the second comment,
        // index 1.
        comment.findViewById(R.id.tv_replyComment).performClick();
        ((EditText) thread.findViewById(R.id.edt_Comment)).setText("Thank you");
        thread.findViewById(R.id.iv_SendComment).performClick();
        waitFor("the answer", () -> comments.getAdapter().getCount() == 2);
        assertEquals("Thank you", ((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.tv_Comment)).getText().toString());
        // The answer also notifies the owner.
        assertTrue(notification(owner).getString("NotificationText").endsWith("Thank you"));
    }

    // ---- helpers ----

    /** From the landing screen, a search opens the main screen with its drawer. */
    static MainActivityNavigationHomeMinister home(ActivityCategoryExpandable landing) throws Exception {
        ((EditText) landing.findViewById(R.id.filter)).setText("Tiffin");
        // Typing a search and tapping the icon leads from the landing screen to the main screen.
        landing.findViewById(R.id.iv_search).performClick();
        return next(landing, MainActivityNavigationHomeMinister.class);
    }

    /** Taps the drawer row of that caption key, as a finger would. */
    static void drawerRow(MainActivityNavigationHomeMinister main, String key) throws Exception {
        // tapDrawerRow returns the tapped row's text, so this also checks that the row shows the
        // key's caption.
        assertEquals(new LabelText(main).getLabel(key), tapDrawerRow(main, key));
    }

    /** Posts a form to the backend replacement as another device would. */
    static JSONObject post(String form) throws Exception {
        // Each call opens a new connection; setDoOutput makes it a POST whose body is the form,
        // sent as given, so callers write spaces as "+".
        HttpURLConnection c = (HttpURLConnection) new URL(portal.baseUrl() + "/CallForDataOperations").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter reads the whole reply as one token; an empty reply makes Scanner.next
        // throw.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Another device's message (multipart, as the app sends it), with a recording when audio is given. */
    static JSONObject postMessage(String device, String businessId, String text, byte[] audio) throws Exception {
        // The parts match the app's own message form, with isAnonymous set to 0.
        MultipartEntity form = new MultipartEntity();
        for (String[] part : new String[][]{{"Action", "postmessage"}, {"WSParam", "12345-3"}, {"DeviceId", device},
                {"BusinessId", businessId}, {"Message", text}, {"isAnonymous", "0"}}) {
            form.addPart(part[0], new StringBody(part[1]));
        }
        // Audio is optional; when given, it goes as AudioData under the file name note.mp4.
        if (audio != null) form.addPart("AudioData", new ByteArrayBody(audio, "note.mp4"));
        HttpPost request = new HttpPost(portal.baseUrl() + "/CallForDataOperations");
        request.setEntity(form);
        // A new client is made per call and the reply body is parsed as JSON.
        return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity()));
    }

    /** The newest notification of that device's user. */
    static JSONObject notification(String device) throws Exception {
        // Element 0 of dtNotification is taken as the newest; an empty list throws a
        // JSONException.
        return post("Action=getprofilenotification&WSParam=12345-3&DeviceId=" + device)
                .getJSONObject("dtData").getJSONArray("dtNotification").getJSONObject(0);
    }

    /** Signs in another person's phone by SMS code; returns its DeviceId. */
    static String device(String mobile) throws Exception {
        // Check_Mobile issues the code and the DeviceId; lastCode reads that code, so
        // Verify_Mobile must come after it.
        String id = post("Action=Check_Mobile&WSParam=12345-3&MobileNumber=" + mobile + "&CountryCode=91&CountryName=India").getString("DeviceId");
        post("Action=Verify_Mobile&WSParam=12345-3&DeviceId=" + id + "&UserVerificationCode=" + PortalService.lastCode(mobile));
        return id;
    }
}
