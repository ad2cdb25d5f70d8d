/*
 * Shows one recipe in a WebView by filling placeholders in the bundled asset details.htm with
 * values from intent extras. Each tag in the comma-separated recipeDataTags becomes a link whose
 * javascript: href calls the "Android" bridge, and WebAppInterface.OpenTagsPage opens
 * ActivityTagRecipeListDetails for that tag. getTagByNewsID fetches tags through the shared Volley
 * queue and re-runs loadPage when the reply arrives. The action bar shows sectionName when
 * present, otherwise tagName.
 */
package com.calrovex.homeminister;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calrovex.homeminister.caption.CustomToast;
import com.calrovex.homeminister.caption.LabelText;
import com.calrovex.homeminister.classes.Constant;
import com.calrovex.homeminister.classes.NetworkManager;
import com.calrovex.homeminister.classes.Recipe;
import com.calrovex.homeminister.volley.VolleySingelton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailRecipe extends AppCompatActivity {
    NetworkManager networkManager;
    private String strTitle = "";
    private String strNewsDesc = "";

    WebView webView;
    CustomToast toast;

    /**
     * Overwritten by loadPage from recipeDataTags on each page build.
     */
    List<String> TagList = new ArrayList<String>();
    String recipeTitle, recipeDesc, recipeImagePath, recipeDateTime, recipeProvider, recipeUpdatedDate, recipeisVideoNews, recipeDataTags;
    String recipeThumbsUpCount, recipeThumbsDownCount, recipeCommentsCount, recipeReadMoreLink, sectionName;
    Recipe recipeItem = null;
    String sectionId, tagName, parentSectionId;
    ProgressDialog progress, progressDialog;
    LabelText labelText;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        setContentView(R.layout.activity_detail_recipe);
        labelText = new LabelText(this);

        // Only string extras are read; any missing key yields null, which later steps check before
        // use.
        Bundle bundle = getIntent().getExtras();
        recipeTitle = bundle.getString("recipeTitle");
        recipeDesc = bundle.getString("recipeDesc");
        sectionName = bundle.getString("sectionName");
        recipeUpdatedDate = bundle.getString("recipeUpdatedDate");
        recipeDataTags = bundle.getString("recipeDataTags");
        recipeDateTime = bundle.getString("recipeDateTime");
        recipeProvider = bundle.getString("recipeProvider");
        recipeImagePath = bundle.getString("recipeImagePath");
        tagName = bundle.getString("TagName");

        System.out.println("Section Name : " + sectionName);
        System.out.println("Tag Name : " + tagName);

        // Both checks may set the title; the section name runs second, so it wins when both are
        // present.
        if (tagName != null && !tagName.equals("")) {
            getSupportActionBar().setTitle(Html.fromHtml("" + tagName));
        }

        if (sectionName != null && !sectionName.equals("")) {
            getSupportActionBar().setTitle(Html.fromHtml("" + sectionName));
        }

        System.out.println("title :" + recipeTitle);
        System.out.println("recipeDesc :" + recipeDesc);
        System.out.println("recipeUpdatedDate :" + recipeUpdatedDate);
        System.out.println("recipeDataTags :" + recipeDataTags);
        System.out.println("recipeDateTime :" + recipeDateTime);
        System.out.println("recipeProvider :" + recipeProvider);

        // Must be assigned before loadPage, which configures and loads it.
        webView = (WebView) findViewById(R.id.wv_recipe_details);
        networkManager = new NetworkManager(this);
        toast = new CustomToast(this);
        loadPage();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadPage() {
        try {
            // The whole asset is read into one buffer sized by available() and decoded with the
            // platform charset (UTF-8 on Android).
            InputStream is = getAssets().open("details.htm");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String str = new String(buffer);
            // A placeholder is replaced only when its value exists; otherwise the literal marker
            // stays in the page.
            if (recipeTitle != null && !recipeTitle.equalsIgnoreCase("")) {
                str = str.replace("##NewsHeading##", TextUtils.htmlEncode(recipeTitle));
            }
            // Date and provider are replaced only together, when both are non-null.
            if (recipeDateTime != null && recipeProvider != null) {
                str = str.replace("##NewsDateTime##", TextUtils.htmlEncode(recipeDateTime));
                str = str.replace("##NewsProvider##", TextUtils.htmlEncode(recipeProvider));

            }
            // The title and date are HTML-encoded, but recipeDesc is inserted as raw HTML after
            // the image tag; a null image path becomes the literal src "null".
            if (recipeDesc != null && !recipeDesc.equalsIgnoreCase("")) {
                String imagePath = recipeImagePath != null ? TextUtils.htmlEncode(recipeImagePath) : "null";
                str = str.replace("##NewsDetailsText##", "<img src=\"" + imagePath + "\"><br/><br/>" + recipeDesc);

            }
            // Splits on commas with any surrounding whitespace, e.g. "Soup , Vegan,Quick" gives
            // [Soup, Vegan, Quick]; an empty string yields one empty tag, so the size check below
            // passes.
            TagList = Arrays.asList(recipeDataTags.split("\\s*,\\s*"));

            if (TagList != null && TagList.size() > 0) {
                String TagLink;
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < TagList.size(); i++) {
                    // The href runs Android.OpenTagsPage with the tag as a single-quoted JS
                    // literal, then void(0) so the link does not replace the page with the call's
                    // result.
                    builder.append("<a class=\"TagsLinkClass\" href=\"javascript:Android.OpenTagsPage('");
                    builder.append(escapeJsString(TagList.get(i)));
                    builder.append("'");
                    builder.append(");");

                    builder.append("void(0);");

                    builder.append("\">");

                    TagLink = TextUtils.htmlEncode(TagList.get(i)) + "</a>";
                    builder.append(TagLink);
                }
                TagLink = builder.toString();

                str = str.replace("##NewsTags##", TagLink);
            }

            // JavaScript must be on for javascript: hrefs, and the bridge name "Android" must
            // match the name used in the generated links; both are set before loading.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new WebAppInterface(this), "Android");
            webView.loadDataWithBaseURL("", str, "text/html", "UTF-8", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass is called first; the default case calls it again for unhandled items.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish(); // close this activity and return to previous activity (if there is any)
                break;

            // Restarts the home activity with CLEAR_TOP, so activities above an existing instance
            // are removed, and passes FromMyBusiness as the string "true".
            case R.id.item_home:

                Intent intent3 = new Intent(this, MainActivityNavigationHomeMinister.class);
                intent3.putExtra("FromMyBusiness", "true");
                intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent3);
                finish();
                finish();

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Reports home and item_home as handled.
        return true;
    }

    /**
     * Javascript interface for webview.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void OpenExternalLink(String URL) {
            System.out.println("Url = " + URL);
        }

        @JavascriptInterface
        public void OpenTagsPage(String TagName) {
            System.out.println("TagName = " + TagName);
            Intent i = new Intent(ActivityDetailRecipe.this, ActivityTagRecipeListDetails.class);
            i.putExtra("TagName", TagName);
            startActivity(i);
        }
    }

    /**
     * Posts {WSParam, NewsId} as JSON; a "true" status with non-empty Tags, or any non-"true"
     * status, triggers loadPage, while parse errors and network errors are ignored.
     */
    private void getTagByNewsID(String strNewsID) {
        JSONObject params = new JSONObject();
        try {
            params.put("WSParam", Constant.WsParam);
            params.put("NewsId", strNewsID);
        } catch (JSONException e) {

            e.printStackTrace();
        }


        String url = Constant.newUrl + "getTagsByNeswId";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject objStatus = new JSONObject(response.toString());
                    System.out.print("NewTags: " + objStatus.toString());
                    if (objStatus.getString("status").equals("true")) {
                        String strTags = objStatus.getString("Tags");
                        if (!strTags.equalsIgnoreCase("")) {
                            strTags.toString().trim();
                            TagList = Arrays.asList(strTags.split("\\s*,\\s*"));
                            if (TagList.size() > 0) {
                                loadPage();
                            }
                        }
                    } else {
                        loadPage();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Timeout comes from Constant.TimeOut, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.TimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Requests go through the single shared queue from VolleySingelton.
        VolleySingelton.getInstance(this).getRequestQueue().add(jsonObjectRequest);

    }
}
