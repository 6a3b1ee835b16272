/*
 * Saves the event dialog when its button is pressed. It reads the picked date and inserts a new
 * event or updates the existing one, then clears any search, reloads the list and closes the
 * dialog.
 */
package com.renmevia.worknotes;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renmevia.worknotes.helpers.database.BulletJournalHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

class EventSaveListener implements View.OnClickListener {
    final MainActivity activity;
    private final DatePicker picker;
    /**
     * Null means the dialog is creating a new event; otherwise this is the id of the row being
     * edited.
     */
    private final Integer eventId;
    private final BulletJournalHelper db;
    private final EditText textField;
    private final Dialog dialog;

    EventSaveListener(MainActivity activity, DatePicker picker, Integer eventId, BulletJournalHelper db, EditText textField, Dialog dialog) {
        this.activity = activity;
        this.picker = picker;
        this.eventId = eventId;
        this.db = db;
        this.textField = textField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        Integer year = picker.getYear();
        Integer month = picker.getMonth();
        Integer dayOfMonth = picker.getDayOfMonth();

        // DatePicker and GregorianCalendar both count months from 0, so the values pass straight
        // through. The result is local midnight of that day.
        Calendar fecha = new GregorianCalendar(year,month,dayOfMonth);
        if (eventId == null) {
            // Dividing by 1000 turns milliseconds into the seconds stored as creacion.
            db.addEvent(textField.getText().toString(),
                    fecha.getTimeInMillis()/1000);
        } else {
            db.updateEvent(eventId,
                    textField.getText().toString(),
                    fecha.getTimeInMillis()/1000);
        }
        activity.searchText = null;
        activity.updateSearchMenu();
        activity.loadNotes();
        dialog.dismiss();
    }
}
