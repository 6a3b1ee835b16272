/*
 * Saves the task dialog on click. A null id inserts a new task and any other id updates that
 * task's text; then the search filter is cleared, the menu reset, the list reloaded and the dialog
 * closed.
 */
package com.renmevia.worknotes;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.renmevia.worknotes.helpers.database.BulletJournalHelper;

class TaskSaveListener implements View.OnClickListener {
    final MainActivity activity;
    private final Integer taskId;
    private final BulletJournalHelper db;
    private final EditText textField;
    private final Dialog dialog;

    TaskSaveListener(MainActivity activity, Integer taskId, BulletJournalHelper db, EditText textField, Dialog dialog) {
        this.activity = activity;
        this.taskId = taskId;
        this.db = db;
        this.textField = textField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (taskId == null) {
            db.addTask(textField.getText().toString());
        } else {
            db.updateTask(taskId, textField.getText().toString());
        }
        // Clearing the filter first means the reload shows the saved task even if it would not
        // match the old search.
        activity.searchText = null;
        activity.updateSearchMenu();
        activity.loadNotes();
        dialog.dismiss();
    }
}
