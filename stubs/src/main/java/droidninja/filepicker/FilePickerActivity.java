/*
 * Stand-in for the FilePicker library (droidninja.filepicker): the document picker screen. It
 * lists the .pdf, .doc and .docx files under the external storage folder (a few folders deep);
 * a tap returns RESULT_OK with that path in the String ArrayList extra "SELECTED_PHOTOS".
 * One tap picks one file (the app asks for at most one).
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists .pdf, .doc and .docx files found by walking external storage at most four folders below
 * it, skipping hidden names, and returns one path on the first tap; the library instead lets the
 * user tick files up to the maximum count and then confirm, which this stub never offers.
 */
public class FilePickerActivity extends Activity {

    public static final String KEY_SELECTED_PATHS = "SELECTED_PHOTOS";

    private static final int MAX_DEPTH = 4;
    private static final String[] DOC_SUFFIXES = {".pdf", ".doc", ".docx"};

    private final ArrayList<String> paths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(FilePickerBuilder.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        findDocuments(Environment.getExternalStorageDirectory(), 0);
        Collections.sort(paths);
        System.out.println("FilePickerActivity documents found: " + paths.size());

        FrameLayout layout = new FrameLayout(this);
        ListView lv_documents = new ListView(this);
        TextView tv_empty = new TextView(this);
        tv_empty.setText("No documents found");
        tv_empty.setGravity(Gravity.CENTER);
        layout.addView(lv_documents);
        layout.addView(tv_empty);
        lv_documents.setEmptyView(tv_empty);
        lv_documents.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
        lv_documents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> selected = new ArrayList<String>();
                selected.add(paths.get(position));
                Intent data = new Intent();
                data.putStringArrayListExtra(KEY_SELECTED_PATHS, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(layout);
    }

    private void findDocuments(File folder, int depth) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    findDocuments(file, depth + 1);
                }
            } else if (isDocument(file.getName())) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean isDocument(String name) {
        String lower = name.toLowerCase();
        for (String suffix : DOC_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
