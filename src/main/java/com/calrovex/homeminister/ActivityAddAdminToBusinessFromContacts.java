/*
 * Shows the device's phone contacts in an alphabetically sectioned, searchable list and sends the
 * ones the user taps to a server as admins of the business whose id arrives in the launching
 * intent. Each tap adds the contact's name to the static arraydisplayName list and an AddedMember
 * to addedMemberArrayList, and the horizontal strip is redrawn from that list. The add-member menu
 * item joins that list into addedMembersFinal, which AddAdminsTask then posts. The progress dialog
 * is built in onCreate and is shown and dismissed by that task. Typing in the search view filters
 * the ContactsAdapter through performSearch.
 */
package com.calrovex.homeminister;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.adapter.AddedAdminListAdapter;
import com.calrovex.homeminister.addmember.AsyncTaskEx;
import com.calrovex.homeminister.addmember.AsyncTaskThreadPool;
import com.calrovex.homeminister.addmember.CircularContactView;
import com.calrovex.homeminister.addmember.ContactImageUtil;
import com.calrovex.homeminister.addmember.ImageCache;
import com.calrovex.homeminister.classes.AddedMember;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.horzontallist.HorizontalListView;
import com.calrovex.homeminister.library.PinnedHeaderListView;
import com.calrovex.homeminister.library.SearchablePinnedHeaderListViewAdapter;
import com.calrovex.homeminister.library.StringArrayAlphabetIndexer;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddAdminToBusinessFromContacts extends AppCompatActivity {

    /**
     * Display names already picked on this screen, used to refuse a second pick of the same name;
     * it is static, so onCreate clears it before each use.
     */
    public static ArrayList<String> arraydisplayName = new ArrayList<String>();

    /**
     * Read from the "BusinessId" intent extra in onCreate and sent as the BusinessId form field.
     */
    String businessID;
    /**
     * Built in onOptionsItemSelected as entries of name, ":#:" and number joined by commas, then
     * read by AddAdminsTask as the MobileNumbers field.
     */
    String addedMembersFinal = "";
    /**
     * Created once in onCreate as non-cancelable, so the user cannot dismiss it while
     * AddAdminsTask is running.
     */
    ProgressDialog progressDialog;
    /**
     * Resolves a theme attribute, following references, to the resource id it points at; attribute
     * 0 short-circuits to 0 without touching the theme.
     */
    public static int getResIdFromAttribute(final Activity activity, final int attr) {
        if (attr == 0)
            return 0;
        final TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Drops only plain space characters and keeps tabs and other whitespace, e.g. "98 76 5"
     * becomes "98765"; it builds a new string one character at a time.
     */
    public static String removeAllWhiteSpace(String Phn_number) {
        String withoutspaces = "";
        for (int i = 0; i < Phn_number.length(); i++) {
            if (Phn_number.charAt(i) != ' ') {
                withoutspaces = withoutspaces + Phn_number.charAt(i);
            }
        }
        return withoutspaces;
    }

    /**
     * One row of the contact list; getContacts fills only the name and number, so photoId and
     * contactUri stay null unless set elsewhere.
     */
    private static class Contact {
        String displayName;
        String PhoneNumber;
        long contactId;
        String photoId;
        Uri contactUri;
    }

    private HorizontalListView horizontalListView;
    private AddedAdminListAdapter addedMemberListAdapter;
    private AddedMember addedMember;
    /**
     * Chosen admins in tap order, kept in step with arraydisplayName; its size decides both
     * whether anything is sent and the singular or plural success message.
     */
    private ArrayList<AddedMember> addedMemberArrayList = new ArrayList<>();

    /**
     * Container of the horizontal strip; it becomes visible after the first pick.
     */
    public static LinearLayout layout_Horizontal;
    /**
     * Accumulates de-duplicated contacts inside getContacts, which returns this same list when the
     * permission is granted.
     */
    private ArrayList<Contact> result = new ArrayList<>();
    private ContactsAdapter mAdapter;
    private PinnedHeaderListView mListView;

    private LayoutInflater mInflater;
    private NetworkManager network;
    /**
     * Order matters here: the contacts are loaded and sorted before the adapter is built, because
     * the adapter builds its alphabet sections from the list it is given.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_businessadmin_contacts);

        network = new NetworkManager(ActivityAddAdminToBusinessFromContacts.this);
        businessID = getIntent().getStringExtra("BusinessId");
        System.out.println("ActivityAddBusinessAdminFromContact intent received businessID == "+businessID);
        // Clears picks left over from an earlier use of this screen, since the static list
        // outlives the activity.
        arraydisplayName.clear();
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        layout_Horizontal = (LinearLayout) findViewById(R.id.layout_Horizontal);
        ArrayList<Contact> contacts = getContacts();

        // Sorts by first letter ignoring case, then breaks ties with case-sensitive compareTo. For
        // example, "alice" vs "Bob" compares 'A' (65) with 'B' (66) and gives -1, so alice comes
        // first. "bob" vs "Bob" tie on 'B', and compareTo puts "Bob" first because 'B' is lower
        // than 'b'. An empty name counts as a space and so sorts before letters.
        Collections.sort(contacts, new Comparator<Contact>() {
            public int compare(Contact lhs, Contact rhs) {
                char lhsFirstLetter = TextUtils.isEmpty(lhs.displayName) ? ' ' : lhs.displayName.charAt(0);
                char rhsFirstLetter = TextUtils.isEmpty(rhs.displayName) ? ' ' : rhs.displayName.charAt(0);
                int firstLetterComparison = Character.toUpperCase(lhsFirstLetter) - Character.toUpperCase(rhsFirstLetter);
                if (firstLetterComparison == 0)
                    return lhs.displayName.compareTo(rhs.displayName);
                return firstLetterComparison;
            }
        });

        mListView = (PinnedHeaderListView) findViewById(android.R.id.list);
        mAdapter = new ContactsAdapter(contacts);
        // The pinned header takes the theme's window background colour, so section headers cover
        // the rows that scroll beneath them.
        int pinnedHeaderBackgroundColor = getResources().getColor(getResIdFromAttribute(this, android.R.attr.colorBackground));
        mAdapter.setPinnedHeaderBackgroundColor(pinnedHeaderBackgroundColor);
        mAdapter.setPinnedHeaderTextColor(getResources().getColor(R.color.pinned_header_text));

        mListView.setPinnedHeaderView(mInflater.inflate(R.layout.pinned_header_listview_side_header, mListView, false));
        mListView.setAdapter(mAdapter);
        // The adapter also acts as the scroll listener, so it can update the pinned header as the
        // list scrolls.
        mListView.setOnScrollListener(mAdapter);
        mListView.setEnableHeaderTransparencyChanges(false);
        // A tap adds the contact to the picked lists unless a contact with the same display name
        // was picked before; two different people with the same name therefore count as one.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Reads the item through the view's adapter rather than by position in the
                // original list, so this still picks the right contact while a search filter is
                // active.
                final Contact objContact = (Contact) (parent.getAdapter().getItem(position));
                String displayName = objContact.displayName;

                if(arraydisplayName.contains(displayName)) {
                    Toast.makeText(ActivityAddAdminToBusinessFromContacts.this,"Already add in member list..",Toast.LENGTH_SHORT).show();
                }else {

                    arraydisplayName.add(displayName);

                    String PhotoId = objContact.photoId;
                    String PhoneNumber = objContact.PhoneNumber;
                    addedMember = new AddedMember(displayName, PhotoId, PhoneNumber);

                    addedMemberArrayList.add(addedMember);

                    // A new adapter is built over the whole list on every pick, instead of an
                    // existing adapter being notified of the change.
                    addedMemberListAdapter = new AddedAdminListAdapter(ActivityAddAdminToBusinessFromContacts.this, addedMemberArrayList);

                    horizontalListView.setAdapter(addedMemberListAdapter);

                    layout_Horizontal.setVisibility(View.VISIBLE);
                    // After the second pick, scrolls the strip to the newest entry, which is at
                    // index size minus one.
                    if(arraydisplayName.size() > 1) {
                        horizontalListView.setSelection(arraydisplayName.size() - 1);
                    }

                }

            }
        });
        // Built here once and shown only by AddAdminsTask.onPreExecute.
        progressDialog = new ProgressDialog(ActivityAddAdminToBusinessFromContacts.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);
    }

    /**
     * With READ_CONTACTS granted, reads every phone row with its name and number, strips spaces
     * and dashes from the number, and skips rows whose name and cleaned number both match an entry
     * already kept. Without the permission it returns 1000 contacts with random names and no
     * numbers.
     */
    private ArrayList<Contact> getContacts() {
        ArrayList<Contact> result;

        System.out.println("in getContacts() checkContactsReadPermission = "+checkContactsReadPermission());
        if (checkContactsReadPermission()) {

            System.out.println("in if ");
            System.out.println("check === 1");
            // Reads phone data rows, not contact rows, so a person with several numbers gives one
            // row per number, and every row survives unless its name and number both repeat.
            Uri allContacts = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            System.out.println("check === 2");
            String[] projection = new String[] {
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
            };
            System.out.println("check === 3");
            Cursor people = getContentResolver().query(allContacts, projection, null, null, null);

            final int indexName = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            final int indexNumber = people.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            System.out.println("check === 4");
            boolean check =true;
            if (people.moveToFirst()) {
                System.out.println("check === 5");
                do {
                    System.out.println("check === 6");
                    Contact contact = new Contact();
                    contact.displayName = people.getString(indexName); //contact.displayName = String that holds contact name
                    contact.PhoneNumber = people.getString(indexNumber); //contact.PhoneNumber = String that holds phone number of a contact
                    System.out.println("contact.displayName== "+contact.displayName);

                    // The trimmed value is not assigned back; the number is cleaned by the two
                    // lines that follow.
                    contact.PhoneNumber.trim();
                    contact.PhoneNumber = removeAllWhiteSpace(contact.PhoneNumber); //It removes white space i.e in the middle of number too.
                    // Dashes are removed after spaces, e.g. "98-76 54" becomes "987654".
                    contact.PhoneNumber = contact.PhoneNumber.replace("-", "");
                    check =false;

                    // The first row is stored at once. The scan below then finds it equal to
                    // itself, so check ends up false and the row is not added a second time.
                    if(this.result.size() == 0){
                        this.result.add(contact);
                    }

                    // skip contacts already listed with the same name and number
                    for(int i=0;i<this.result.size(); i++)
                    {
                        // check ends true only when no kept entry matches on both name and number;
                        // the first match sets it false and stops the scan.
                        if(this.result.get(i).displayName.equals(contact.displayName) && this.result.get(i).PhoneNumber.equals(contact.PhoneNumber))
                        {
                            check =false;
                            break;
                        }else{
                            check =true;
                        }

                    }
                    if(check == true){
                        this.result.add(contact);
                    }

                } while (people.moveToNext());

            }
            people.close();

            System.out.println("check ===7");
            // Hands back the field itself, so the sorted list and this.result are the same object.
            result = this.result;
        } else {
            // without the contacts permission the list is filled with random names
            result = new ArrayList<>();
            // The random names are built from lowercase letters, uppercase letters and digits
            // taken from their ASCII ranges, with lengths from 1 to 10.
            Random r = new Random();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 1000; i++) {
                Contact contact = new Contact();
                sb.delete(0, sb.length());
                int strLength = r.nextInt(10) + 1;
                for (int j = 0; j < strLength; j++) {
                    switch (r.nextInt(3)) {
                    case 0:
                        sb.append((char) (r.nextInt(25) + 97));
                        break;
                    case 1:
                        sb.append((char) (r.nextInt(25) + 65));
                        break;
                    case 2:
                        sb.append((char) (r.nextInt(9) + 48));
                        break;
                    }
                }
                contact.displayName = sb.toString();
                result.add(contact);
            }
        }
        return result;
    }

    /**
     * Checks READ_CONTACTS for this process or its caller; it does not prompt the user for the
     * permission.
     */
    private boolean checkContactsReadPermission() {
        String permission = "android.permission.READ_CONTACTS";
        int res = checkCallingOrSelfPermission(permission);

        return (res == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Cancels any photo-loading tasks still queued or running in the adapter's pool, so they do
     * not touch views after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.mAsyncTaskThreadPool.cancelAllTasks(true);
    }

    /**
     * Cached row views; updateTask remembers the photo load started for a row so that it can be
     * cancelled when the row view is reused.
     */
    private static class ViewHolder {
        public CircularContactView friendProfileCircularContactView;
        TextView headerView;
        TextView friendName;
        public AsyncTaskEx<Void, Void, Bitmap> updateTask;
    }

    /**
     * Adapter for the sectioned list: it builds the alphabet index from the display names, draws
     * each row with a photo or an initial, and decides which rows pass the search filter.
     */
    private class ContactsAdapter
            extends SearchablePinnedHeaderListViewAdapter<Contact> {
        private final AsyncTaskThreadPool mAsyncTaskThreadPool = new AsyncTaskThreadPool(1, 2, 10);
        private final int[] PHOTO_TEXT_BACKGROUND_COLORS;
        private final int CONTACT_PHOTO_IMAGE_SIZE;
        /**
         * The unfiltered list, returned by getOriginalList as the base for filtering.
         */
        private ArrayList<Contact> mContacts;

        public ContactsAdapter(ArrayList<Contact> contacts) {
            super();
            setData(contacts);
            PHOTO_TEXT_BACKGROUND_COLORS = getResources().getIntArray(R.array.contacts_text_background_colors);
            CONTACT_PHOTO_IMAGE_SIZE = getResources().getDimensionPixelSize(R.dimen.list_item__contact_imageview_size);
        }

        @Override
        public CharSequence getSectionTitle(int sectionIndex) {
            return ((StringArrayAlphabetIndexer.AlphaBetSection) getSections()[sectionIndex]).getName();
        }

        /**
         * Replacing the data rebuilds the section indexer from the new names, so sections always
         * match the list that was passed in.
         */
        public void setData(ArrayList<Contact> contacts) {
            mContacts = contacts;
            String[] generatedContactNames = generateContactNames(contacts);
            setSectionIndexer(new StringArrayAlphabetIndexer(generatedContactNames, true));
        }

        /**
         * Keeps one name per contact, in list order, so index i of the array lines up with contact
         * i; a null list gives an empty array.
         */
        private String[] generateContactNames(List<Contact> contacts) {
            ArrayList<String> contactNames = new ArrayList<String>();
            if (contacts != null) {
                for (Contact contactEntity : contacts) {
                    contactNames.add(contactEntity.displayName);
                }
            }
            return contactNames.toArray(new String[contactNames.size()]);
        }

        /**
         * Reuses a recycled view when one is given. It cancels that row's pending photo load,
         * shows a cached photo if there is one, and otherwise shows a coloured circle with the
         * name's initial or a person icon while a background load runs.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            final Contact contact;
            if (convertView == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.listview_item, parent, false);
                holder.friendProfileCircularContactView = (CircularContactView) view.findViewById(R.id.listview_item__friendPhotoImageView);
                holder.friendProfileCircularContactView.getTextView().setTextColor(Color.WHITE);
                holder.friendName = (TextView) view.findViewById(R.id.listview_item__friendNameTextView);
                holder.headerView = (TextView) view.findViewById(R.id.header_text);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            contact = (Contact) getItem(position);
            String displayName = contact.displayName;
            holder.friendName.setText(displayName);
            boolean hasPhoto = !TextUtils.isEmpty(contact.photoId);

            // Without this cancel, a slow load started for an earlier contact could finish later
            // and draw the wrong photo on a reused row.
            if (holder.updateTask != null && !holder.updateTask.isCancelled()) {
                holder.updateTask.cancel(true);
            }
            Bitmap cachedBitmap = hasPhoto ? ImageCache.INSTANCE.getBitmapFromMemCache(contact.photoId) : null;

            if (cachedBitmap != null) {
                holder.friendProfileCircularContactView.setImageBitmap(cachedBitmap);
            } else {
                // The colour is picked by position, wrapping around the array; with 5 colours,
                // position 7 uses index 2.
                int backgroundColorToUse = PHOTO_TEXT_BACKGROUND_COLORS[position % PHOTO_TEXT_BACKGROUND_COLORS.length];
                if (TextUtils.isEmpty(displayName)) {
                    holder.friendProfileCircularContactView.setImageResource(R.drawable.ic_person_white_120dp, backgroundColorToUse);
                } else {
                    // The initial is upper-cased in the device's default locale.
                    String displayNameToDisplay = TextUtils.isEmpty(displayName) ? "" : (displayName.substring(0, 1).toUpperCase(Locale.getDefault()));
                    holder.friendProfileCircularContactView.setTextAndBackgroundColor(displayNameToDisplay, backgroundColorToUse);
                }
                // The placeholder stays until the thumbnail arrives; a loaded photo is cropped to
                // a square of the row image size and cached by photo id.
                if (hasPhoto) {
                    final ViewHolder holder1 = holder;
                    holder.updateTask = new AsyncTaskEx<Void, Void, Bitmap>() {
                        @Override
                        public Bitmap doInBackground(Void... params) {
                            Bitmap result = null;
                            if (!isCancelled()) {
                                Bitmap b = ContactImageUtil.loadContactPhotoThumbnail(ActivityAddAdminToBusinessFromContacts.this, contact.photoId, CONTACT_PHOTO_IMAGE_SIZE);
                                if (b != null) {
                                    result = ThumbnailUtils.extractThumbnail(b, CONTACT_PHOTO_IMAGE_SIZE, CONTACT_PHOTO_IMAGE_SIZE);

                                }
                            }
                            return result;
                        }

                        @Override
                        public void onPostExecute(Bitmap result) {
                            super.onPostExecute(result);
                            if (result != null) {
                                // Caching here lets later getView calls for the same photo id show
                                // it at once without starting a new task.
                                ImageCache.INSTANCE.addBitmapToCache(contact.photoId, result);
                                holder1.friendProfileCircularContactView.setImageBitmap(result);
                            }
                        }

                    };
                    mAsyncTaskThreadPool.executeAsyncTask(holder.updateTask);
                }
            }
            // Shows or hides this row's section header text depending on its position.
            bindSectionHeader(holder.headerView, null, position);
            return view;
        }

        /**
         * Matching is a case-insensitive substring test on the display name. An empty query keeps
         * every contact, and a contact with no name is hidden whenever the query is not empty.
         */
        @Override
        public boolean doFilter(Contact item, CharSequence constraint) {
            if (!TextUtils.isEmpty(constraint)) {
                String displayName = item.displayName;
                if (TextUtils.isEmpty(displayName) || !displayName.toLowerCase(Locale.getDefault()).contains(constraint.toString().toLowerCase(Locale.getDefault()))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ArrayList<Contact> getOriginalList() {
            return mContacts;
        }

    }

    /**
     * Every change of the search text filters the list at once; submitting the query does nothing
     * extra.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activityaddbusinessmemberfromcontacts_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menuItem_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                performSearch(s);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://ActionBar back button
                finish();
                break;
            // Joins the picks into one string and sends it only when there is at least one pick
            // and the device is online.
            case R.id.menuItem_addMember:
                int count = 0;
                if (addedMemberArrayList.size() > 0) {

                    addedMembersFinal = "";
                    // count stays 0, so only index 0 goes in without a leading comma. Two picks
                    // give "Ann:#:111,Ben:#:222".
                    for (int i = 0; i < addedMemberArrayList.size(); i++) {
                        if (count == i) {
                            addedMembersFinal += addedMemberArrayList.get(i).getName() + ":#:" + addedMemberArrayList.get(i).getMobileNember();
                        } else {
                            addedMembersFinal += "," + addedMemberArrayList.get(i).getName() + ":#:" + addedMemberArrayList.get(i).getMobileNember();
                        }
                    }

                    if(network.isConnectedToInternet()){
                        new AddAdminsTask().execute();
                    }else{
                        Toast.makeText(ActivityAddAdminToBusinessFromContacts.this, "Internet is currently not connected", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ActivityAddAdminToBusinessFromContacts.this, "Select Member", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Every branch, including the two handled above, still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Form-encodes a value as UTF-8 after String.valueOf, so a null value is sent as the text
     * "null". UTF-8 is always supported, so the checked exception is only rethrown unchecked.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Section headers are shown only when the query is empty, because a filtered list does not
     * follow the alphabet sections.
     */
    public void performSearch(String string) {
        mAdapter.getFilter().filter(string);
        mAdapter.setHeaderViewVisible(TextUtils.isEmpty(string));
    }

    /**
     * Sends the picked admins as a form-encoded POST and reads a "status" field from the JSON
     * reply. On success it shows a toast and closes the screen; otherwise it shows an error toast
     * and leaves the picks in place.
     */
    public class AddAdminsTask extends AsyncTask<Void,Void,Void>
    {
        /**
         * Stays null when the request fails, the reply is not HTTP 200, or the JSON cannot be
         * parsed, and each of those cases leads to the failure toast.
         */
        String getStatus;
        JSONObject jsonObject;

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String countryCode = "+91";
            // Every value is URL-encoded, so the commas and ":#:" separators in addedMembersFinal
            // reach the server as percent-escapes.
            String urlParameters = "Action=addadmins&WSParam=" + encodeParam(Constant.WsParam) + "&DeviceId=" + encodeParam(Constant.device_id) + "&BusinessId=" + encodeParam(businessID) + "&MobileNumbers=" + encodeParam(addedMembersFinal) + "&CountryCode=" + encodeParam(countryCode);
            System.out.println("Action=addadmins urlParameters = " + urlParameters);

            HttpURLConnection httpConnection = null;
            try {

                URL objectURL = new URL(Constant.newUrl);
                httpConnection = (HttpURLConnection) objectURL
                        .openConnection();
                httpConnection.setRequestMethod("POST");
                // Turning on output makes the connection send the written bytes as the request
                // body.
                httpConnection.setDoOutput(true);

                DataOutputStream dStream = new DataOutputStream(
                        httpConnection.getOutputStream());
                // writeBytes keeps only the low byte of each char, which is fine here because
                // encodeParam leaves only ASCII in the body.
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                // Only HTTP 200 replies are read; any other code leaves getStatus null.
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream ins = httpConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(ins));

                    StringBuilder sb = new StringBuilder();

                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    String response = sb.toString();

                    System.out.println("Response Action=addadmins ====" + response);

                    JSONObject mainObj = new JSONObject(response);

                    jsonObject = mainObj;

                    // getString throws JSONException when "status" is missing; that is caught
                    // below, leaving getStatus null.
                    this.getStatus = jsonObject.getString("status");

                }

            }   catch (IOException e) {
                e.printStackTrace();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                // The connection is released whether the request succeeded or threw.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
           // The status must be exactly the string "true"; comparing in this order also handles a
           // null status.
           if("true".equals(getStatus)){

               progressDialog.dismiss();
               // More than one pick gives the plural message.
               if(addedMemberArrayList.size() > 1) {
                   Toast.makeText(ActivityAddAdminToBusinessFromContacts.this, "Admins Added", Toast.LENGTH_LONG).show();
               } else {
                   Toast.makeText(ActivityAddAdminToBusinessFromContacts.this, "Admin Added", Toast.LENGTH_LONG).show();
               }
               ActivityAddAdminToBusinessFromContacts.this.finish();

           } else {
               progressDialog.dismiss();
               Toast.makeText(ActivityAddAdminToBusinessFromContacts.this, "Something went wrong status false", Toast.LENGTH_LONG).show();
           }
        }
    }

}
