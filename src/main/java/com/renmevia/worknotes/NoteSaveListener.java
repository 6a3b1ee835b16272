/*
 * Saves the note dialog on click. It adds a new note when no id was given, or else updates that
 * note's text; it then clears the search filter, resets the menu, reloads the list and closes the
 * dialog.
 */
package com.renmevia.worknotes;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.renmevia.worknotes.helpers.database.BulletJournalHelper;

class NoteSaveListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * Null selects insert; any other value is the row id to update.
     */
    private final Integer noteId;
    private final BulletJournalHelper db;
    private final EditText textField;
    private final Dialog dialog;

    NoteSaveListener(MainActivity activity, Integer noteId, BulletJournalHelper db, EditText textField, Dialog dialog) {
        this.activity = activity;
        this.noteId = noteId;
        this.db = db;
        this.textField = textField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (noteId == null) {
            db.addNote(textField.getText().toString());
        } else {
            db.updateNote(noteId, textField.getText().toString());
        }
        activity.searchText = null;
        activity.updateSearchMenu();
        activity.loadNotes();
        dialog.dismiss();
    }
}
