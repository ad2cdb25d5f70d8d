package com.calrovex.homeminister;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovex.homeminister.caption.LabelText;

import java.util.Locale;

/**
 * Shows an uploaded document (the resume of ActivityMySkills). Extras: "Url" (the document's web
 * address), "PageName" and "PageNameSet" (already-translated labels; the title is PageNameSet).
 * The file name and an Open button (ACTION_VIEW on the Url, for a viewer app) are always shown.
 * The Url is loaded in the WebView unless it is a pdf or Word file, which a WebView cannot render.
 * Unlike AboutUsActivity nothing is posted: the Url is the document itself.
 */
public class ActivityViewDocuments extends AppCompatActivity {

    WebView webview_document;
    TextView tv_document_name;
    Button bt_open_document;
    LabelText labelText;
    String Url = "", PageName = "", PageNameSet = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_documents);
        labelText = new LabelText(ActivityViewDocuments.this);

        if (getIntent().getExtras() != null) {
            Url = getIntent().getStringExtra("Url");
            PageName = getIntent().getStringExtra("PageName");
            PageNameSet = getIntent().getStringExtra("PageNameSet");
        }
        if (Url == null) {
            Url = "";
        }
        if (PageNameSet == null || PageNameSet.equalsIgnoreCase("")) {
            PageNameSet = PageName == null ? "" : PageName;
        }
        System.out.println("ViewDocuments Url = " + Url + " PageName = " + PageName);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(PageNameSet);

        webview_document = (WebView) findViewById(R.id.webview_document);
        tv_document_name = (TextView) findViewById(R.id.tv_document_name);
        bt_open_document = (Button) findViewById(R.id.bt_open_document);

        String fileName = Uri.parse(Url).getLastPathSegment();
        tv_document_name.setText(fileName == null ? Url : fileName);
        bt_open_document.setText(labelText.getLabel("#Open#"));
        bt_open_document.setEnabled(!Url.equalsIgnoreCase(""));
        bt_open_document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDocument();
            }
        });

        if (mimeType(Url) == null && !Url.equalsIgnoreCase("")) {
            webview_document.setWebViewClient(new WebViewClient());
            webview_document.loadUrl(Url);
        } else {
            webview_document.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the Url to a viewer app. A missing viewer is reported with a toast.
     */
    private void openDocument() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = mimeType(Url);
        if (type != null) {
            intent.setDataAndType(Uri.parse(Url), type);
        } else {
            intent.setData(Uri.parse(Url));
        }
        System.out.println("ViewDocuments open " + Url + " as " + type);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ActivityViewDocuments.this, labelText.getLabel("#NoAppToOpenThisFile#"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The type of a pdf or Word file by its extension; null for anything else (left to the WebView).
     */
    private static String mimeType(String url) {
        String path = Uri.parse(url).getPath();
        path = path == null ? "" : path.toLowerCase(Locale.US);
        if (path.endsWith(".pdf")) {
            return "application/pdf";
        } else if (path.endsWith(".doc")) {
            return "application/msword";
        } else if (path.endsWith(".docx")) {
            return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
