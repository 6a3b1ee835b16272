/*
 * Backs the activity's list with a flat sequence of rows built by appending, in which each row is
 * flagged as a header or an item in a second list at the same index. Each getView call inflates a
 * new view and tags it, and its task check box, with the NoteItem so the listeners can recover it.
 * Clicks and long presses write through the BulletJournalHelper singleton or open the activity's
 * edit dialogs, and each database change is followed by activity.loadNotes() so the list shows the
 * new state.
 */
package com.renmevia.worknotes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renmevia.worknotes.MainActivity;
import com.renmevia.worknotes.R;
import com.renmevia.worknotes.helpers.database.BulletJournalHelper;
import com.renmevia.worknotes.helpers.util.DateUtils;
import com.renmevia.worknotes.model.NoteItem;

import java.util.ArrayList;

/**
 * Header rows show an item's date and do nothing when tapped. Item rows show the text, and tasks
 * also their done state. Tapping an item row edits it, a long press deletes it, and a task's check
 * box toggles terminada.
 */
public class NoteListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private final MainActivity activity;
    /**
     * rows and headers must stay the same length with matching indexes; addHeader and addItem each
     * append to both, and nothing removes from either.
     */
    private final ArrayList<NoteItem> rows = new ArrayList<NoteItem>();
    private final ArrayList<Boolean> headers = new ArrayList<Boolean>();

    public NoteListAdapter(MainActivity activity) {
        this.activity = activity;
    }

    public void addHeader(NoteItem item) {
        rows.add(item);
        headers.add(true);
    }

    public void addItem(NoteItem item) {
        rows.add(item);
        headers.add(false);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A header row returns the id of whatever NoteItem was passed to addHeader.
        return rows.get(position).id;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false here lets the list consult isEnabled per position, so header rows are
        // not selectable or clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !headers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteItem item = rows.get(position);
        LayoutInflater inflater = activity.getLayoutInflater();
        if (headers.get(position)) {
            // The platform preference_category layout inflates to a TextView, so the cast holds
            // and the header needs no custom layout.
            TextView header = (TextView) inflater.inflate(android.R.layout.preference_category, parent, false);
            header.setText(DateUtils.formatDate(item.creation));
            return header;
        }
        // convertView is never reused, so every row gets freshly set text, check state, tag and
        // listeners.
        View row = inflater.inflate(R.layout.note_row, parent, false);
        ((TextView) row.findViewById(R.id.texto)).setText(item.text);
        CheckBox done = (CheckBox) row.findViewById(R.id.terminada);
        // Only tasks (type 3) show the check box; for them done == 1 means checked.
        if (item.type == 3) {
            done.setChecked(item.done == 1);
            // The check box carries its own tag because onClick receives the check box, not the
            // row.
            done.setTag(item);
            done.setOnClickListener(this);
        } else {
            done.setVisibility(View.GONE);
        }
        row.setTag(item);
        row.setOnClickListener(this);
        row.setOnLongClickListener(this);
        return row;
    }

    @Override
    public void onClick(View v) {
        NoteItem item = (NoteItem) v.getTag();
        // The view id separates a check-box click from a row click, as both share this listener.
        if (v.getId() == R.id.terminada) {
            BulletJournalHelper helper = BulletJournalHelper.getInstance(activity);
            // The current value is read from the database instead of item.done; a null result is
            // treated as not done, so it gets marked done.
            Integer done = helper.isDone(item.id);
            if (done != null && done == 1) {
                helper.markUndone(item.id);
            } else {
                helper.markDone(item.id);
            }
            activity.loadNotes();
        } else if (item.type == 1) {
            activity.showNoteDialog(item.id);
        } else if (item.type == 2) {
            activity.showEventDialog(item.id);
        } else if (item.type == 3) {
            activity.showTaskDialog(item.id);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        NoteItem item = (NoteItem) v.getTag();
        BulletJournalHelper.getInstance(activity).deleteItem(item.id);
        activity.loadNotes();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
