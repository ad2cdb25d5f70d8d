/*
 * Lets the user pick an app language from a server-provided list, then downloads that language's
 * captions before moving on. onCreateView starts GetLanguageListObj, whose onPostExecute fills the
 * ListView. A tap stores the choice in Constant.LangaugeId and the "FarmerPref" preferences, then
 * runs GgetChangedLanguageData, which caches the caption JSON and calls saveCaptionDataToSp and
 * setSelectedLangData. saveCaptionDataToSp also routes to the verification screen or the main
 * activity and finishes the host. One shared ProgressDialog is shown before each request and
 * dismissed on each completion path.
 */
package com.calrovex.homeminister.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.Captions;
import com.calrovex.homeminister.caption.CaptionsMaster;
import com.calrovex.homeminister.caption.CustomToast;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.caption.Langauge;
import com.calrovex.homeminister.caption.LanguageListAdapter;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.login.ActivityVerifyMobileNumber;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChangeLanguage extends Fragment {
    private static String MY_PREFS_NAME = "FarmerPref";
    /**
     * Opened in onCreateView; setSelectedLangData and saveCaptionDataToSp write through it, so
     * they depend on onCreateView having run first.
     */
    SharedPreferences pref;
    View view;
    ListView listView;
    /**
     * Filled from the language-list response; list positions index into it, so it must be set
     * before a tap can resolve to a language.
     */
    ArrayList<Langauge> langaugesArrayList;
    /**
     * Holds every caption returned by the caption request, possibly for several languages;
     * setSelectedLangData splits it by language id.
     */
    ArrayList<Captions> captionsArrayList;
    ArrayList<CaptionsMaster> captionsMasterArrayList;
    LanguageListAdapter adapter;
    Langauge selectedItem;
    LabelText labelText,label;
    CustomToast toast;
    NetworkManager network;
    /**
     * Shared by both background tasks and the item click handler; each path checks isShowing
     * before dismissing, so a second dismiss is skipped.
     */
    ProgressDialog progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_select_language, container, false);

        labelText = new LabelText(getActivity());
        label = new LabelText(getActivity());
        toast = new CustomToast(getActivity());

        // Once a language has been chosen, the title comes from the caption lookup; before that,
        // the fixed English text is used.
        if (Constant.LangaugeId != null && !Constant.LangaugeId.equalsIgnoreCase("")) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#ChangeLanguage#"));
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Change Language");
            ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("");
        }
        pref = getActivity().getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        listView = (ListView) view.findViewById(R.id.asl_ListView);
        listView.setVisibility(View.VISIBLE);

        progress = new ProgressDialog(getActivity());
        if (Constant.LangaugeId != null && !Constant.LangaugeId.equalsIgnoreCase(""))
        {
            progress.setMessage(new LabelText(getActivity()).getLabel("#PleaseWait#"));
        }
        else
        {
            progress.setMessage(new LabelText(getActivity()).getLabel("#PleaseWait#"));
        }

        network = new NetworkManager(getActivity());
        // The list request starts only when a connection is reported; otherwise the list stays
        // empty and only a toast is shown.
        if (network.isConnectedToInternet()) {
            progress.show();
            new GetLanguageListObj().execute();
        } else {
           Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // The dialog is dismissed in saveCaptionDataToSp or setSelectedLangData once
                // captions load, or when the caption request fails.
                progress.show();

                try {
                    // Positions map directly into langaugesArrayList because the adapter was built
                    // from that same list. If the list has not loaded yet, the exception is caught
                    // below, logged, and no caption request starts.
                    selectedItem = langaugesArrayList.get(position);
                    String selecteLangID = selectedItem.getLanguageId();

                    //now store the selected language in sharedpreference
                    Constant.LangaugeId = selecteLangID;
                    SharedPreferences.Editor edit = pref.edit();
                    Gson json = new Gson();
                    // The whole Langauge object is saved as JSON alongside its bare id; commit
                    // writes synchronously, so both are stored before the caption task starts.
                    String objString = json.toJson(selectedItem);
                    edit.putString(Constant.SELECTED_LANG, objString);
                    edit.putString(Constant.SELECTED_LANG_ID_KEY, selecteLangID);
                    // Must be set before execute because GgetChangedLanguageData builds its
                    // LanguageId parameter from Constant.LangaugeId.
                    Constant.LangaugeId = selecteLangID;
                    edit.commit();

                    new GgetChangedLanguageData().execute();

                } catch (Exception e) {
                    Log.d("~ListClick", "Problem while store language");
                    e.printStackTrace();
                }
            }
        });
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back is consumed on key-down and acted on only on key-up, so one press replaces
                // the fragment once rather than twice.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    // handle back button's click listener

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // Replaces this screen in container_body with a new home fragment instead of
                    // popping a back stack.
                    Fragment_Home_Minister_Home fragment = new Fragment_Home_Minister_Home();
                    ft.replace(R.id.container_body, fragment);
                    ft.commit();
                    return true;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Splits captionsArrayList into caption-name to native-text maps: one for langID and one for
     * English, taken as language id "1". Example: captions with ids "3", "1", "2" and langID "3"
     * put the first in the selected map, the second in the English map and drop the third. When
     * langID is "1", the else-if never matches, so the English map stays empty. Nothing is written
     * or dismissed when captionsArrayList is null.
     */
    private void setSelectedLangData(String langID) {

        HashMap<String, String> selectedLangCaptionMap = new HashMap<>();
        HashMap<String, String> englishLangCaptionMap = new HashMap<>();
        if (captionsArrayList != null) {
            ArrayList<Captions> CaptionList = new ArrayList<Captions>();
            for (Captions caption : captionsArrayList) {
                if (caption.getLanguageId().equals(langID)) {
                    //added captionsarraylist in hashmap
                    selectedLangCaptionMap.put(caption.getCaptionName(), caption.getNativeCaptionName());
                    CaptionList.add(caption);
                } else if (caption.getLanguageId().equals("1")) {
                    //englishcaption
                    englishLangCaptionMap.put(caption.getCaptionName(), caption.getNativeCaptionName());
                }
            }

            Gson gson = new Gson();

            String selectedLangCaptions = gson.toJson(CaptionList);
            String hashmapString = gson.toJson(selectedLangCaptionMap);
            String englishCapString = gson.toJson(englishLangCaptionMap);

            SharedPreferences.Editor editor = pref.edit();
            // Stores the filtered caption list under SELECTED_LANG, the same key the click handler
            // used for the chosen Langauge JSON, so this later write replaces that value.
            editor.putString(Constant.SELECTED_LANG, selectedLangCaptions);
            editor.putString(Constant.SELECTED_CAPTION_MAP, hashmapString);
            editor.putString(Constant.ENGLISH_CAPTION_MAP, englishCapString);
            editor.commit();

            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Fetches the supported languages with action getsupportedlanguage and binds them to the
     * ListView; started once per onCreateView when online.
     */
    public class GetLanguageListObj extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        String DefaultLangId ="1";
        JSONObject data = null;
        @Override
        protected void onPreExecute() {
            progress.show();
            if (Constant.LangaugeId != null && !Constant.LangaugeId.equalsIgnoreCase(""))
            {
                DefaultLangId = Constant.LangaugeId;
            }
            else
                {
                    DefaultLangId ="1";
                }

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpURLConnection httpConnection = null;

            String myUrl = Constant.newUrl;
            // Sent as a form-style body in the POST; the Action value selects the server
            // operation.
            String urlParameters = "Action=getsupportedlanguage&WSParam=12345-3";
            System.out.println("Url Lanuage List --> "+ urlParameters);
            try {

                URL objectURL = new URL(myUrl);
                httpConnection = (HttpURLConnection) objectURL.openConnection();


                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);


                // The body has to be written before getResponseCode, which sends the request;
                // after that the output stream can no longer be used.
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                // Only a 200 reply is parsed; any other code leaves getStatus empty and
                // onPostExecute just dismisses the dialog.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //Server returned HTTP 200 OK
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    // Lines are joined without separators, which leaves JSON intact since newlines
                    // are only whitespace there.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    bufferedReader.close();
                    String jsonString = stringBuilder.toString();
                    System.out.println("Langugae Response ==>" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    // Kept as a string and later compared with "true"; a missing "status" key
                    // throws and is caught below, leaving getStatus empty.
                    getStatus = jsonObject.getString("status");

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // getStatus stays empty after a non-200 reply or a parse failure. The dialog is
            // dismissed on every path below.
            if (getStatus.equals("true")) {

                try {
                    if (getStatus.equals("true")) {
                        // dtData must be present; getJSONObject throws JSONException otherwise,
                        // which the catch handles by dismissing the dialog.
                        JSONObject data = jsonObject.getJSONObject("dtData");

                        if (data != null) {

                            JSONArray langData = data.getJSONArray("dtLangCaption");
                            if (langData != null) {
                                String dataString = langData.toString();
                                //Bind The data and store in ArrayList
                                Gson json = new Gson();
                                Type listType = new TypeToken<ArrayList<Langauge>>() {
                                }.getType();
                                // Gson maps each element of dtLangCaption onto a Langauge; the
                                // adapter is created only when parsing gives a non-null list.
                                langaugesArrayList = json.fromJson(dataString, listType);

                                if (langaugesArrayList != null) {
                                    adapter = new LanguageListAdapter(getActivity(), langaugesArrayList);
                                    listView.setAdapter(adapter);
                                }
                            }
                        }
                    }
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } catch (JSONException e) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    e.printStackTrace();
                }
            } else if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }


    /**
     * Downloads captions for Constant.LangaugeId with action getlanguagexcaptionmaster and
     * persists them; started from the list click handler after the choice is stored.
     */
    public class  GgetChangedLanguageData extends AsyncTask<Void,Void,Void >
    {
        JSONObject jsonObject;
        JSONArray jsonArray;
        String getStatus = "";
        String DefaultLangId ="1";
        JSONObject data = null;

        @Override
        protected void onPreExecute() {
            progress.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            HttpURLConnection httpConnection = null;

            String myUrl = Constant.newUrl;
            // LanguageId is read when doInBackground runs, so it carries the value the click
            // handler set just before execute.
            String urlParameters = "Action=getlanguagexcaptionmaster&WSParam=12345-3&LanguageId="+Constant.LangaugeId ;
            System.out.println("Url getlanguagexcaptionmaster In Select Language " + urlParameters);
            try {

                URL objectURL = new URL(myUrl);
                httpConnection = (HttpURLConnection) objectURL.openConnection();


                httpConnection.setRequestMethod("POST");
                httpConnection.setDoOutput(true);


                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //Server returned HTTP 200 OK
                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    String jsonString = stringBuilder.toString();
                    bufferedReader.close();
                    System.out.println("jsonString Country List==" + jsonString);
                    jsonObject = new JSONObject(jsonString);
                    getStatus = jsonObject.getString("status");

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        return  null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("dtData");

                        if (data != null) {

                            JSONArray langData = data.getJSONArray("dtLangCaption");
                            // The whole dtData object is saved as text in a separate "CaptionData"
                            // preferences file before the caption array is converted by Gson.
                            SharedPreferences pref = getActivity().getApplicationContext().getSharedPreferences("CaptionData", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("CaptionName", data.toString());
                            editor.commit();

                            if (langData != null) {
                                Gson json = new Gson();
                                Type listType = new TypeToken<ArrayList<Captions>>() {
                                }.getType();
                                String dataString = langData.toString();
                                captionsArrayList = json.fromJson(dataString, listType);
                                if (captionsArrayList != null) {
                                    // saveCaptionDataToSp starts the next activity and finishes
                                    // the host, but this method keeps running, so
                                    // setSelectedLangData still executes afterwards.
                                    saveCaptionDataToSp();
                                }

                            }

                            setSelectedLangData(Constant.LangaugeId);
                        }
                    }
                }
                catch (JSONException e) {
                    // A missing dtData or dtLangCaption key lands here: the dialog is dismissed
                    // and no navigation happens.
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    e.printStackTrace();
                }
            } else if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Persists the full caption list as JSON under "Captions", then decides the next screen from
     * the "verification" preferences, copying mobile number, profile id, device id and country
     * name into Constant along the way.
     */
    private void saveCaptionDataToSp() {


        Gson gson = new Gson();
        String strData = gson.toJson(captionsArrayList);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("Captions", strData);
        editor.commit();
        if (progress.isShowing()) {
            progress.dismiss();
        }

            SharedPreferences prefs = getActivity().getSharedPreferences("verification",
                    Context.MODE_PRIVATE);
            Constant.mobile_number=prefs.getString("mobile_number",null);
            Constant.profileId=prefs.getString("profileId",null);
            Constant.device_id=prefs.getString("device_id",null);
            Constant.CountryName=prefs.getString("CountryName",null);
            String IsLogin=prefs.getString("Login", "");

            // An absent or empty device_id, or an empty "Login" value, both lead to
            // ActivityVerifyMobileNumber with activityname "activitylaunch"; only when both are
            // set does the main activity open. Every branch finishes the host activity.
            if (Constant.device_id == null || Constant.device_id.equalsIgnoreCase("")) {
                Intent i = new Intent(getActivity(),ActivityVerifyMobileNumber.class);
                i.putExtra("activityname","activitylaunch");
                startActivity(i);
                getActivity().finish();
            } else {
                if (IsLogin == null || IsLogin.equalsIgnoreCase("")){
                    Intent i = new Intent(getActivity(),ActivityVerifyMobileNumber.class);
                    i.putExtra("activityname","activitylaunch");
                    startActivity(i);
                    getActivity().finish();
                } else {
                    Intent intent = new Intent(getActivity(), MainActivityNavigationHomeMinister.class);
                    intent.putExtra("FromMyBusiness", "true");
                    // CLEAR_TOP closes any activities above an existing instance of the main
                    // activity in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    getActivity().finish();

                }
            }



        }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_home; item_home is the only item this fragment handles.
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The cast requires the host to be MainActivityNavigationHomeMinister; position 0 with
            // the "#Home#" caption tag is passed to its navigation method.
            case R.id.item_home:
                ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(0,"#Home#");
                break;

        }


        return super.onOptionsItemSelected(item);
    }


}
