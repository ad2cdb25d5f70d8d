/*
 * Builds the app's home screen. It inflates the layout and labels the feature tiles through
 * LabelText "#Key#" lookups. It shows or hides tiles from flags saved in the "MyPref" shared
 * preferences, and passes each tile tap to the host activity's displayViewNotAdmin with a screen
 * number and a label key. It also loads a video thumbnail with Picasso, adds a YouTube player
 * fragment as a child, and opens ActivityVideoView with the first entry of Constant.arr_videos.
 * The register tile depends on Constant.havingBusiness: while that value is empty and the device
 * is online, the inner GETMyBusiness task asks the server and stores the answer there, so later
 * screens skip the request.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.calrovex.homeminister.ActivityVideoView;
import com.calrovex.homeminister.MainActivityNavigationHomeMinister;
import com.calrovex.homeminister.R;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.FontTextView_Gauthum;
import com.calrovex.homeminister.classes.NetworkManager;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Home_Minister_Home extends Fragment {

    View view;

    private static final String API_KEY = "YOUR_API_KEY";

    LinearLayout ll_1,ll_recipe,ll_blogs,ll_register,ll_qa,ll_search,ll_3;
    ImageView play_button;
    FrameLayout fm_l1;
    private static String VIDEO_ID = "ZB37-fAnC4g";

    ImageView iv_thumb;

    YouTubePlayerSupportFragment youTubePlayerFragment;
    FrameLayout youtube_layout;

    FragmentTransaction transaction;
    LabelText labelText;

    FontTextView_Gauthum tv_features,tv_register,tv_receipe,tv_question,tv_service,tv_blogs;

    Animation slideUp;
    ProgressDialog progressDialog;
    NetworkManager networkManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because the fragment manager
        // adds the returned view itself.
        view = inflater.inflate(R.layout.home_minister_home, container, false);

        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);

        ll_register = (LinearLayout) view.findViewById(R.id.ll_register);
        ll_recipe = (LinearLayout) view.findViewById(R.id.ll_recipe);

        ll_blogs = (LinearLayout) view.findViewById(R.id.ll_blogs);
        ll_qa = (LinearLayout) view.findViewById(R.id.ll_qa);
        ll_search = (LinearLayout) view.findViewById(R.id.ll_search);


        play_button = (ImageView) view.findViewById(R.id.play_button);
        fm_l1 = (FrameLayout) view.findViewById(R.id.fm_l1);

        iv_thumb = (ImageView) view.findViewById(R.id.iv_thumb);
        youtube_layout = (FrameLayout) view.findViewById(R.id.youtube_layout);

        tv_features = (FontTextView_Gauthum) view.findViewById(R.id.tv_features);
       tv_register = (FontTextView_Gauthum) view.findViewById(R.id.tv_register);
       tv_receipe = (FontTextView_Gauthum) view.findViewById(R.id.tv_receipe);
       tv_question = (FontTextView_Gauthum) view.findViewById(R.id.tv_question);
       tv_service = (FontTextView_Gauthum) view.findViewById(R.id.tv_service);
       tv_blogs = (FontTextView_Gauthum) view.findViewById(R.id.tv_blogs);

        // The cast on the next line requires the host activity to be an AppCompatActivity; the
        // tile listeners below go further and cast it to MainActivityNavigationHomeMinister.
        labelText=new LabelText(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(labelText.getLabel("#HomeMinister#"));

        slideUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_left);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(labelText.getLabel("#PleaseWait#"));
        progressDialog.setCancelable(false);

        networkManager = new NetworkManager(getActivity());

        SharedPreferences shared = getActivity().getSharedPreferences("MyPref",
                Context.MODE_PRIVATE);
        // Every preference falls back to "" when absent. The two section names are wrapped in '#'
        // to form label keys, so a stored "Recipes" is looked up as "#Recipes#".
        final String sectionNameRecipe = (shared.getString("RecipeArticleName", ""));
        final String sectionNameBlog = (shared.getString("SuccessStoriesArticleName", ""));
         final String isLive = (shared.getString("isLive", ""));
         final String ShowRecipe = (shared.getString("ShowRecipe", ""));
        final String ShowBlog = (shared.getString("ShowBlog", ""));

        tv_register.setText(labelText.getLabel("#RegisterYourBusiness#"));
        tv_receipe.setText(labelText.getLabel("#"+sectionNameRecipe+"#"));
        tv_question.setText(labelText.getLabel("#QuestionsAnswers#"));
        tv_service.setText(labelText.getLabel("#SearchServicesBusiness#"));
        tv_blogs.setText(labelText.getLabel("#"+sectionNameBlog+"#"));
        tv_features.setText(Html.fromHtml(labelText.getLabel("#FollowingFeaturesAvailableFromDate#")));


        // Only the word "False", in any letter case, hides a tile; "", "true" or any other stored
        // value leaves it visible.
        if(ShowBlog.equalsIgnoreCase("False"))
        {
            ll_blogs.setVisibility(View.GONE);
        }
        else {
            ll_blogs.setVisibility(View.VISIBLE);
        }

        if(ShowRecipe.equalsIgnoreCase("False"))
        {
            ll_recipe.setVisibility(View.GONE);
        }
        else {
            ll_recipe.setVisibility(View.VISIBLE);
        }


        // Tapping the banner opens screen 8 under the #Membership# label.
        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(8,"#Membership#");
            }
        });



        ll_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Picks the target from the tile's current text, not from havingBusiness. The
                // #RegisterYourBusiness# label opens screen 1. Any other text, such as the
                // #MyBusiness# label set below, opens screen 2.
                if(tv_register.getText().toString().equalsIgnoreCase(labelText.getLabel("#RegisterYourBusiness#")))
                {
                    ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(1,"#RegisterBusiness#");
                }
                else {
                    ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(2,"#MyBusiness#");
                }

            }
        });

        // While isLive is "False", taps on search and Q&A do nothing, but those tiles stay
        // visible, unlike the blog and recipe tiles, which their flags hide.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLive.equalsIgnoreCase("False")) {
                    ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(3, "#SearchServicesBusiness#");
                }
            }
            });

        // Blog and recipe taps open screens 4 and 6, re-checking the same flags that set their
        // visibility above.
        ll_blogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ShowBlog.equalsIgnoreCase("False")) {
                    ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(4, "#Blogs#");
                }
            }
        });

        ll_qa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLive.equalsIgnoreCase("False")) {
                    ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(5, "#QuestionsAnswers#");
                }
               }
        });

        ll_recipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ShowRecipe.equalsIgnoreCase("False")) {
                    ((MainActivityNavigationHomeMinister) getActivity()).displayViewNotAdmin(6, "#Recipe#");
                }
            }
        });


        // Language id "1" selects the _e drawables, and any other id the _m drawables, for both
        // the top strip and the membership banner; both ShowDiwaliLights branches set the same
        // drawable.
        if(Constant.LangaugeId.equalsIgnoreCase("1"))
        {


            if(Constant.ShowDiwaliLights.equalsIgnoreCase("true"))
            {
                ll_1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.index_top_text_e));
            }
            else {
                ll_1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.index_top_text_e));
            }


            ll_3.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.index_image_e));

        }
        else {


            if(Constant.ShowDiwaliLights.equalsIgnoreCase("true"))
            {
                ll_1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.index_top_text_m));
            }
            else {
                ll_1.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.index_top_text_m));
            }

            ll_3.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.index_image_m));

        }


        // Picasso loads the image asynchronously, and fit() waits until iv_thumb has been
        // measured. This catch sees only exceptions thrown while the request is built, not later
        // download failures, and the thumbnail is made visible only when building succeeds.
        try {
            Picasso.with(getActivity())
                    .load(Constant.HomePageVideoImage)
                    .fit()
                    .centerCrop()
                    .into(iv_thumb);
            iv_thumb.setVisibility(View.VISIBLE);
        } catch (Exception ex) {

            ex.printStackTrace();

            System.out.println("picasso exception occured ");
        }

        // The player is added to youtube_layout through the child fragment manager, so it is tied
        // to this fragment's lifecycle. This class never initializes it; video taps go to
        // ActivityVideoView instead.
        youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.youtube_layout, youTubePlayerFragment).commit();


        iv_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail and the play button both send the first video link, so arr_videos
                // must hold at least one entry or get(0) throws IndexOutOfBoundsException on tap.
                Intent i = new Intent(getActivity(),ActivityVideoView.class);
                i.putExtra("link",Constant.arr_videos.get(0));
                startActivity(i);
            }
        });


        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),ActivityVideoView.class);
                i.putExtra("link",Constant.arr_videos.get(0));
                startActivity(i);
            }
        });



        // Constant.havingBusiness acts as a three-way cache: "" means unknown, "true" shows the
        // tile as My Business, and any other value hides it. When the value is unknown and the
        // device is offline, the tile is hidden but nothing is cached, so the next time this
        // screen is created it tries again.
        if(Constant.havingBusiness.equalsIgnoreCase("")) {

            if(networkManager.isConnectedToInternet())
            new GETMyBusiness().execute();
            else
                ll_register.setVisibility(View.GONE);

        }
        else
        {
            if(Constant.havingBusiness.equalsIgnoreCase("true"))
            {
                // Setting the #MyBusiness# text also changes where the register tile leads, since
                // its listener chooses by the tile text.
                tv_register.setText(labelText.getLabel("#MyBusiness#"));
                ll_register.setVisibility(View.VISIBLE);
            }
            else
            {
                tv_register.setText(labelText.getLabel("#RegisterYourBusiness#"));
                ll_register.setVisibility(View.GONE);
            }

        }


return view;
    }

    // Asks the server whether this device has any registered businesses and updates the register tile.
    public class GETMyBusiness extends AsyncTask<Void,Void,Void> {
        /**
         * The status starts as "", so a failed request, a non-200 reply or a reply without
         * "status" leaves it empty, and onPostExecute then changes nothing.
         */
        String getStatus="";
        JSONObject jsonObject;
        JSONObject data=null;
        JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            String url = Constant.newUrl;

            // This is a form-style POST body whose values are joined without URL encoding, so an
            // '&' or '=' inside WsParam or device_id would split into extra fields.
            String urlParameters = "" +
                    "Action=mybusinesses"+
                    "&WSParam=" + Constant.WsParam +
                    "&DeviceId=" + Constant.device_id;

            System.out.println("Action=mybusinesslist urlParameters = " + urlParameters);

            URL object;

            try {
                object = new URL(url);

                HttpURLConnection httpConnection = (HttpURLConnection) object
                        .openConnection();
                httpConnection.setRequestMethod("POST");
// Enable writing
                httpConnection.setDoOutput(true);

                // Writing the body sends the request; getResponseCode then blocks until the server
                // answers.
                DataOutputStream dStream = new DataOutputStream(httpConnection.getOutputStream());
                dStream.writeBytes(urlParameters);
                dStream.flush();
                dStream.close();

                int responseCode = httpConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    InputStream inputStream = httpConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();

                    try {
                        String line;
                        // readLine drops the line breaks, which does not affect JSON parsing.
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuilder.append(line);
                        }
                    } finally {
                        bufferedReader.close();
                        httpConnection.disconnect();
                    }

                    String jsonString = stringBuilder.toString();
                    System.out.println("Action=mybusinesslist Response == " + jsonString);

                    // The expected reply has the shape {"status":"true","data":{"dtData":[...]}};
                    // a body that is not JSON or lacks "status" throws JSONException, which is
                    // caught below.
                    jsonObject = new JSONObject(jsonString);

                    getStatus = jsonObject.getString("status");


                }

            } catch (IOException e) {
                // Failures are only logged: the task still completes, and onPostExecute finds an
                // empty status.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // This runs on the UI thread, so it may update views. Only a status of exactly "true"
            // continues, compared case-sensitively, unlike the flag checks in onCreateView.
            if (getStatus() != null) {
                if (getStatus.equals("true")) {

                    try {
                        if (getStatus.equals("true")) {
                            // A reply without "data" or "dtData" throws JSONException, which is
                            // caught below; the cache stays "", so the next visit asks again.
                            data = jsonObject.getJSONObject("data");
                            jsonArray = data.getJSONArray("dtData");

                            // A non-empty dtData means the device has a business. For example, two
                            // entries set havingBusiness to "true" and show the tile as My
                            // Business, while zero entries store "false" and hide it. Either
                            // answer is kept for later screens.
                            if(jsonArray.length()>0)
                            {
                                Constant.havingBusiness="true";
                                tv_register.setText(labelText.getLabel("#MyBusiness#"));
                                ll_register.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                Constant.havingBusiness="false";
                                ll_register.setVisibility(View.GONE);
                                tv_register.setText(labelText.getLabel("#RegisterYourBusiness#"));
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        }


    }


    class PlayerConfig {
        public static final String API_KEY = "YOUR_API_KEY";
    }

}
