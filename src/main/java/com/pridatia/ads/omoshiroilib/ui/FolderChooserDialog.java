/*
 * Builds a dialog that lists directory names in path order, with the listed folder's path as its
 * title.
 */
package com.pridatia.ads.omoshiroilib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the folders beside the current save location (or, when there are none, those at the top
 * of external storage). A tap puts the folder's path into selectedFolder and closes the dialog.
 */
public class FolderChooserDialog extends DialogFragment {
    protected String selectedFolder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        File parent = new File(new SettingsActivity.SaveLocationHelper(getActivity()).getSaveLocation()).getParentFile();
        // listFiles returns null when the directory cannot be read, and the check below treats
        // that case the same as finding no folders.
        File[] folders = parent.listFiles(File::isDirectory);
        if (folders == null || folders.length == 0) {
            parent = Environment.getExternalStorageDirectory();
            folders = parent.listFiles(File::isDirectory);
        }
        // If the fallback fails too, an empty array keeps the sort and the item listener valid,
        // and the dialog shows no items.
        final File[] choices = folders == null ? new File[0] : folders;
        // File sorts by its abstract path, so the names appear in path order.
        Arrays.sort(choices);
        String[] names = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            names[i] = choices[i].getName();
        }
        // An item tap dismisses the dialog after this listener ran, so onDismiss sees the choice.
        return new AlertDialog.Builder(getActivity()).setTitle(parent.getPath())
                .setItems(names, (dialog, which) -> selectedFolder = choices[which].getPath()).create();
    }
}
