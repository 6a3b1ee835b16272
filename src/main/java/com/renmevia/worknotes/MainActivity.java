/*
 * Lists the journal's items under date headers and opens the dialogs that create, edit and search
 * them. The save listeners write through the shared BulletJournalHelper, and they and the search
 * listener then call back here. searchText holds the filter, updateSearchMenu and the search
 * listener swap the search and back menu items, and loadNotes rebuilds the list. menu is set only
 * in onCreateOptionsMenu, so swapping items needs that callback to have run first.
 */
package com.renmevia.worknotes;

import android.app.Dialog;
import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.renmevia.worknotes.adapter.NoteListAdapter;
import com.renmevia.worknotes.helpers.database.BulletJournalHelper;
import com.renmevia.worknotes.helpers.util.ButtonFeedback;
import com.renmevia.worknotes.helpers.util.DateUtils;
import com.renmevia.worknotes.model.NoteItem;

import java.util.ArrayList;

public class MainActivity extends ListActivity {
    Menu menu;
    /**
     * Case-insensitive filter for loadNotes, where null means show everything. The search listener
     * sets it; each save listener and the back menu item clear it.
     */
    String searchText = null;

    /**
     * Builds a dialog prefilled with the current filter. The apply listener later reads the text
     * back from the same field id in this dialog.
     */
    private void showSearchDialog() {
        final Dialog dialogoBuscar = new Dialog(this);
        dialogoBuscar.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoBuscar.setContentView(R.layout.dialog_buscar);
        final EditText textField = (EditText) dialogoBuscar.findViewById(R.id.texto);
        textField.setText(searchText);
        final Button btnCrear = (Button) dialogoBuscar.findViewById(R.id.botonCrear);
        btnCrear.setOnClickListener(new SearchApplyListener(this, dialogoBuscar));
        textField.setOnFocusChangeListener(new SearchFocusListener(this, dialogoBuscar));
        dialogoBuscar.show();
    }

    /**
     * Returns the menu to its unfiltered state, with search shown and back-to-full-list hidden.
     * This is the reverse of what the search listener does.
     */
    final void updateSearchMenu() {
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(true);
        item.setEnabled(true);
        item = menu.findItem(R.id.action_back_search);
        item.setVisible(false);
        item.setEnabled(false);
    }

    /**
     * Rebuilds the whole list on each call. Items arrive sorted by creacion ascending, so equal
     * dates are adjacent and each date gets one header before its first shown item. For example,
     * days A, A, B give header A, item, item, header B, item.
     */
    public void loadNotes() {
        ArrayList<NoteItem> itemList = BulletJournalHelper.getInstance(getApplicationContext()).getAllItems();
        NoteListAdapter noteAdapter = new NoteListAdapter(this);
        String lastDate = "";
        for (NoteItem item : itemList) {
            // With a filter, only items whose text contains it (ignoring case) are added, and
            // headers appear only for dates with a match. An empty filter matches every item.
            if (searchText != null) {
                if (item.text.toLowerCase().contains(searchText.toLowerCase())) {
                    if (!lastDate.equals(DateUtils.formatDate(item.creation))) {
                        lastDate = DateUtils.formatDate(item.creation);
                        noteAdapter.addHeader(item);
                    }
                    noteAdapter.addItem(item);
                }
            } else
            {
                if (!lastDate.equals(DateUtils.formatDate(item.creation))) {
                    lastDate = DateUtils.formatDate(item.creation);
                    noteAdapter.addHeader(item);
                }
                noteAdapter.addItem(item);
            }
        }
        setListAdapter(noteAdapter);
    }

    /**
     * Opens the note editor. A null id creates a new note; any other id must match an existing
     * row, since getItem's result is read to prefill the text.
     */
    public void showNoteDialog(Integer idNt) {
        final Dialog dialogoNota = new Dialog(this);
        dialogoNota.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoNota.setContentView(R.layout.dialog_add_note);
        final EditText textField = (EditText) dialogoNota.findViewById(R.id.texto);
        BulletJournalHelper helper = BulletJournalHelper.getInstance(getApplicationContext());
        if (idNt != null) {
            NoteItem item = helper.getItem(idNt);
            textField.setText(item.text);
        }
        final Button btnCrear = (Button) dialogoNota.findViewById(R.id.botonCrear);
        btnCrear.setOnClickListener(new NoteSaveListener(this, idNt, helper, textField, dialogoNota));
        textField.setOnFocusChangeListener(new NoteFocusListener(this, dialogoNota));
        dialogoNota.show();
    }

    /**
     * Takes a View to fit a click handler signature. It animates the add-event button through
     * ButtonFeedback, then opens an empty event dialog.
     */
    public void addEvent(View v){
        Button fab = (Button) findViewById(R.id.addEvent);
        ButtonFeedback.animateClick(fab);
        showEventDialog(null);
    }

    public void addNote(View v) {
        Button fab = (Button) findViewById(R.id.addNote);
        ButtonFeedback.animateClick(fab);
        showNoteDialog(null);
    }

    public void addTask(View v) {
        Button fab = (Button) findViewById(R.id.addTask);
        ButtonFeedback.animateClick(fab);
        showTaskDialog(null);
    }

    public void showTaskDialog(Integer idTk){
        final Dialog dialogoTarea = new Dialog(this);
        dialogoTarea.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoTarea.setContentView(R.layout.dialog_add_task);
        final EditText textField = (EditText) dialogoTarea.findViewById(R.id.texto);
        BulletJournalHelper helper = BulletJournalHelper.getInstance(getApplicationContext());
        if (idTk != null) {
            NoteItem item = helper.getItem(idTk);
            textField.setText(item.text);
        }
        final Button btnCrear = (Button) dialogoTarea.findViewById(R.id.botonCrear);
        btnCrear.setOnClickListener(new TaskSaveListener(this, idTk,helper,textField,dialogoTarea));
        textField.setOnFocusChangeListener(new TaskFocusListener(this,dialogoTarea));
        dialogoTarea.show();
    }

    /**
     * Event editor. With an id, it prefills the text and resets the picker to the stored date;
     * without one, the picker keeps its own default date.
     */
    public void showEventDialog(Integer idEvt){
        final Dialog dialogoEvento = new Dialog(this);
        dialogoEvento.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogoEvento.setContentView(R.layout.dialog_add_event);
        final EditText textField = (EditText) dialogoEvento.findViewById(R.id.texto);
        final DatePicker dpFecha = (DatePicker) dialogoEvento.findViewById(R.id.fecha);
        BulletJournalHelper helper = BulletJournalHelper.getInstance(getApplicationContext());
        if (idEvt != null) {
            NoteItem item = helper.getItem(idEvt);
            textField.setText(item.text);

            Integer year = Integer.parseInt(DateUtils.getYear(item.creation));
            Integer month = Integer.parseInt(DateUtils.getMonth(item.creation));
            Integer dayOfMonth = Integer.parseInt(DateUtils.getDayOfMonth(item.creation));

            // DatePicker months run 0 to 11, so the month from DateUtils is reduced by one. The
            // null listener means date changes are not reported.
            dpFecha.init(year, month - 1, dayOfMonth, null);
        }
        final Button btnCrear = (Button) dialogoEvento.findViewById(R.id.botonCrear);
        btnCrear.setOnClickListener(new EventSaveListener(this, dpFecha, idEvt, helper, textField, dialogoEvento));
        textField.setOnFocusChangeListener(new EventFocusListener(this, dialogoEvento));
        dialogoEvento.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The list is filled as soon as the layout is set; loadNotes does not touch the menu, so
        // it can run before onCreateOptionsMenu.
        loadNotes();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so the search code can find and toggle the two search items later.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            showSearchDialog();
        } else if (id == R.id.action_back_search) {
            // The back item drops the filter, restores the search item and shows the full list
            // again.
            searchText = null;
            updateSearchMenu();
            loadNotes();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
