/*
 * Applies the search dialog. It stores the dialog's text as the activity's filter, swaps the
 * search menu item for the back item, reloads the list filtered and closes the dialog.
 */
package com.renmevia.worknotes;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

class SearchApplyListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    SearchApplyListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EditText textField = (EditText) dialog.findViewById(R.id.texto);
        // An empty string is kept as a filter rather than null, and it matches every item.
        activity.searchText = textField.getText().toString();

        MenuItem item = activity.menu.findItem(R.id.action_search);
        item.setVisible(false);
        item.setEnabled(false);
        item = activity.menu.findItem(R.id.action_back_search);
        item.setVisible(true);
        item.setEnabled(true);

        activity.loadNotes();
        dialog.dismiss();
    }
}
