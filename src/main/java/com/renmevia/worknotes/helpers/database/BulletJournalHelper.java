/*
 * Holds every journal item as a row of one SQLite items table, with tipo 1 for notes, 2 for events
 * and 3 for tasks. getInstance builds the single instance. Its constructor opens the file once
 * through SQLiteOpenHelper so that onCreate or onUpgrade can set flags, then acts on those flags
 * after closing that connection, replacing a new file with the bundled asset copy. Each data
 * method afterwards opens its own connection to databaseFile, runs one statement or query and
 * closes it.
 */
package com.renmevia.worknotes.helpers.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.renmevia.worknotes.helpers.util.DateUtils;
import com.renmevia.worknotes.model.NoteItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BulletJournalHelper extends SQLiteOpenHelper {

    private static BulletJournalHelper instance;
    /**
     * Path of the database file. It is set in the constructor and used by every data method to
     * open its own connection.
     */
    private static File databaseFile;
    private Context context;
    /**
     * Set by onCreate when the file did not exist yet; read by the constructor to copy in the
     * bundled database.
     */
    private boolean needsAssetCopy = false;
    /**
     * Set by onUpgrade when the stored version is below 2; read by the constructor to run
     * migrateSchema.
     */
    private boolean needsUpgrade = false;
    private int openCount = 0;

    private BulletJournalHelper(Context context) {
        // SQLiteOpenHelper compares version 2 with the file's user_version to choose onCreate,
        // onUpgrade or neither.
        super(context, "bulletjournal.db", null, 2);
        this.context = context;
        SQLiteDatabase d = null;
        try {
            // Opening here triggers onCreate or onUpgrade inside SQLiteOpenHelper. Both only set
            // flags; the work they call for runs below, after this connection is closed.
            d = this.getReadableDatabase();
            if (d != null) {
                d.close();
            }
            databaseFile = context.getDatabasePath("bulletjournal.db");
            if (needsAssetCopy) {
                this.copyDatabaseFromAssets();
            }
            if (needsUpgrade) {
                this.migrateSchema();
            }
        } catch (SQLiteException e) {
        } finally {
            if ((d != null) && (d.isOpen())) {
                d.close();
            }
        }
    }

    /**
     * Synchronized so two threads cannot each build an instance. The application context is stored
     * because the instance outlives any one activity.
     */
    public static synchronized BulletJournalHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BulletJournalHelper(context.getApplicationContext());
        }
        return instance;
    }

    private void migrateSchema() {
    }

    /**
     * Streams the bundled asset over the database file in 1024-byte chunks. Each write uses count
     * because the last read may fill only part of the buffer.
     */
    private void copyDatabaseFromAssets() {
        InputStream in = null;
        OutputStream out = null;
        AssetManager assets = context.getResources().getAssets();
        try {
            in = assets.open("bulletjournal.db");
            out = new FileOutputStream(databaseFile);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        // Stamps the copied file as version 2, so the next SQLiteOpenHelper open finds a current
        // version and calls neither onCreate nor onUpgrade.
        setUserVersion();
        needsAssetCopy = false;
    }

    /**
     * Opens the file directly rather than through the helper, so onOpen and the version check do
     * not run on this connection.
     */
    private void setUserVersion() {
        SQLiteDatabase d = null;
        try {
            d = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            d.execSQL("PRAGMA user_version = 2");
        } catch (SQLiteException e) {
        } finally {
            if ((d != null) && (d.isOpen())) {
                d.close();
            }
        }
    }

    /**
     * Returns every row in ascending creacion order, which loadNotes relies on to group items
     * under one header per date. An empty table gives an empty list.
     */
    public ArrayList<NoteItem> getAllItems() {
        ArrayList<NoteItem> itemList = new ArrayList<NoteItem>();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );

        String sqlQueryItems = " SELECT items.id, items.texto, items.tipo, items.creacion, items.terminada, items.fecha" +
                "  FROM items ORDER BY creacion ASC";

        Cursor cursor = db.rawQuery(sqlQueryItems, null);

        if (cursor.moveToFirst()) {
            do {
                NoteItem item = new NoteItem(
                        cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getInt(cursor.getColumnIndex("creacion")),
                        cursor.getString(cursor.getColumnIndex("texto")),
                        cursor.getInt(cursor.getColumnIndex("tipo")),
                        cursor.getInt(cursor.getColumnIndex("terminada")));
                itemList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        db.close();
        return itemList;
    }

    /**
     * Sets terminada to 1 on the row with this id; markUndone sets it back to 0.
     */
    public void markDone(int id) {
        String sqlQuery = "UPDATE items SET terminada = '1' WHERE items.id = '" + id + "'";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        db.execSQL(sqlQuery);
        db.close();
    }

    /**
     * Rewrites only the text; creacion is left unchanged, so the task keeps its place in the list.
     */
    public void updateTask(Integer taskId, String text) {
        String sqlQuery = "UPDATE items SET texto = ? WHERE items.id = '" + taskId + "'";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        db.execSQL(sqlQuery, new Object[]{text});
        db.close();
    }


    /**
     * lDate holds seconds since the epoch. Writing creacion moves the event in the sorted list.
     */
    public void updateEvent(Integer eventId, String text, Long lDate) {

        String sqlQuery = "UPDATE items SET texto = ?, creacion = '" + lDate + "' WHERE items.id = '" + eventId + "'";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        db.execSQL(sqlQuery, new Object[]{text});
        db.close();
    }

    /**
     * Stores the chosen date, not the current time, as creacion with tipo 2, so an event is listed
     * under the day it is for.
     */
    public void addEvent(String text, Long lDate) {

        String sqlQuery = "INSERT INTO items(texto, creacion, tipo) values (?, '" + lDate + "', '2')";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        db.execSQL(sqlQuery, new Object[]{text});
        db.close();
    }

    /**
     * Inserts a note (tipo 1) stamped with DateUtils.currentTimestamp as its creacion.
     */
    public void addNote(String newNote) {
        String sqlQuery = "INSERT INTO items(texto, creacion, tipo) values (?, '" +
                DateUtils.currentTimestamp() + "', '1')";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        db.execSQL(sqlQuery, new Object[]{newNote});
        db.close();
    }

    public void addTask(String newTask) {
        String sqlQuery = "INSERT INTO items(texto, creacion, tipo) values (?, '" +
                DateUtils.currentTimestamp() + "', '3')";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        db.execSQL(sqlQuery, new Object[]{newTask});
        db.close();
    }

    public void markUndone(int id) {
        String sqlQuery = "UPDATE items SET terminada = '0' WHERE items.id = '" + id + "'";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        db.execSQL(sqlQuery);
        db.close();
    }

    public void updateNote(Integer noteId, String text) {
        String sqlQuery = "UPDATE items SET texto = ? WHERE items.id = '" + noteId + "'";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        db.execSQL(sqlQuery, new Object[]{text});
        db.close();
    }

    public void deleteItem(int id) {
        String sqlQuery = "DELETE FROM items WHERE id = '" + id + "'";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        db.execSQL(sqlQuery);
        db.close();
    }

    /**
     * Balances onOpen: each helper connection counts once, and the underlying helper is closed
     * only when the count reaches zero.
     */
    @Override
    public synchronized void close() {
        openCount--;
        if (openCount == 0) {
            super.close();
        }
    }

    /**
     * Returns the row's terminada value, or null when no row has this id.
     */
    public Integer isDone(int id) {
        Integer done = null;

        String sqlQuery = "SELECT items.terminada FROM items WHERE id = '" + id + "'";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );

        Cursor c = db.rawQuery(sqlQuery, null);
        if (c.moveToFirst()) {
            done = c.getInt(c.getColumnIndex("terminada"));
        }
        c.close();

        db.close();
        return done;
    }

    /**
     * Returns the full row as a NoteItem, or null when no row has this id.
     */
    public NoteItem getItem(int id) {
        NoteItem item = null;
        String sqlQuery = "SELECT * FROM items WHERE items.id = '" + id + "'";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE
        );
        Cursor c = db.rawQuery(sqlQuery, null);
        if (c.moveToFirst()) {
            item = new NoteItem(
                    c.getInt(c.getColumnIndex("id")),
                    c.getInt(c.getColumnIndex("creacion")),
                    c.getString(c.getColumnIndex("texto")),
                    c.getInt(c.getColumnIndex("tipo")),
                    c.getInt(c.getColumnIndex("terminada")));
        }
        c.close();
        db.close();
        return item;
    }


    /**
     * Creates no tables. It only flags that the constructor must copy the bundled database over
     * the new file.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        needsAssetCopy = true;
    }

    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        openCount++;
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * An upgrade to version 2 keeps the file's contents; only migrateSchema runs afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        needsUpgrade = true;

    }
}
