/*
 * Stand-in for the android-file-chooser library (com.obsez.android.lib.filechooser):
 * ChooserDialog. show() opens an AlertDialog listing the real folders and the files with the
 * filter's suffixes in the start folder (external storage when none is given); a folder opens
 * that folder, ".." goes up, and a file is handed to the Result. In folder-only mode the OK
 * button chooses the folder shown.
 */
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooserDialog {

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    private Context context;
    private boolean dirOnly;
    private boolean allowHidden;
    private String[] suffixes = new String[0];
    private String startFile = "";
    private int titleRes;
    private int okRes;
    private int cancelRes;
    private Result result;
    private File startFolder;

    public ChooserDialog() {
    }

    public ChooserDialog with(Context context) {
        this.context = context;
        return this;
    }

    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden, String... suffixes) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        this.suffixes = suffixes;
        return this;
    }

    public ChooserDialog withStartFile(String startFile) {
        this.startFile = startFile;
        return this;
    }

    public ChooserDialog withResources(int titleRes, int okRes, int cancelRes) {
        this.titleRes = titleRes;
        this.okRes = okRes;
        this.cancelRes = cancelRes;
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    /**
     * Only resolves the start folder, which is the parent folder when the start path is a file;
     * unlike the library, whose build() creates the dialog, no dialog exists until show().
     */
    public ChooserDialog build() {
        File start = startFile == null || startFile.length() == 0 ? Environment.getExternalStorageDirectory() : new File(startFile);
        startFolder = start.isDirectory() ? start : start.getParentFile();
        return this;
    }

    public ChooserDialog show() {
        if (startFolder == null) {
            build();
        }
        showFolder(startFolder);
        return this;
    }

    private void showFolder(final File folder) {
        final List<File> entries = new ArrayList<File>();
        List<String> names = new ArrayList<String>();
        final File parent = folder.getParentFile();
        if (parent != null && parent.canRead()) {
            entries.add(parent);
            names.add("..");
        }
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory() && (allowHidden || !file.isHidden())) {
                    entries.add(file);
                    names.add(file.getName() + "/");
                }
            }
            if (!dirOnly) {
                for (File file : files) {
                    if (file.isFile() && (allowHidden || !file.isHidden()) && matches(file.getName())) {
                        entries.add(file);
                        names.add(file.getName());
                    }
                }
            }
        }
        System.out.println("ChooserDialog " + folder.getPath() + ": " + names);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleRes != 0 ? context.getString(titleRes) + ": " + folder.getPath() : folder.getPath());
        builder.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                File chosen = entries.get(which);
                if (chosen.isDirectory()) {
                    // Opening a folder builds and shows a new AlertDialog, whereas the library
                    // refreshes the list inside the one dialog it built.
                    showFolder(chosen);
                } else if (result != null) {
                    result.onChoosePath(chosen.getAbsolutePath(), chosen);
                }
            }
        });
        if (dirOnly) {
            builder.setPositiveButton(okRes != 0 ? context.getString(okRes) : "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (result != null) {
                        result.onChoosePath(folder.getAbsolutePath(), folder);
                    }
                }
            });
        }
        builder.setNegativeButton(cancelRes != 0 ? context.getString(cancelRes) : "Cancel", null);
        builder.show();
    }

    private boolean matches(String name) {
        if (suffixes == null || suffixes.length == 0) {
            return true;
        }
        String lower = name.toLowerCase();
        for (String suffix : suffixes) {
            if (lower.endsWith("." + suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
