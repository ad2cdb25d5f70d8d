/*
 * Stand-in for the FilePicker library (droidninja.filepicker): FilePickerBuilder, which opens
 * FilePickerActivity for result under request code 233. The answer is a String ArrayList extra
 * "SELECTED_PHOTOS" holding the chosen document path.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.Intent;

public class FilePickerBuilder {

    public static final int REQUEST_CODE_DOC = 233;

    static final String EXTRA_THEME = "THEME";

    // The picker returns one file per tap, which is all the app asks for (a maximum of 1).
    private int maxCount = 1;
    private int theme;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public void pickDocument(Activity activity) {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(EXTRA_THEME, theme);
        activity.startActivityForResult(intent, REQUEST_CODE_DOC);
    }
}
