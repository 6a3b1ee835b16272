package com.renmevia.worknotes.model;

/**
 * One row of the items table. type is 1 for a note, 2 for an event and 3 for a task; creation is
 * in seconds since the epoch, and done is the task's terminada value.
 */
public class NoteItem {
    public final int id;
    public final int creation;
    public final String text;
    public final int type;
    public final int done;

    public NoteItem(int id, int creation, String text, int type, int done) {
        this.id = id;
        this.creation = creation;
        this.text = text;
        this.type = type;
        this.done = done;
    }
}
