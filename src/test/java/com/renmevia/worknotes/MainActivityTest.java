/*
 * Runs MainActivity under Robolectric against the real BulletJournalHelper database: each test
 * seeds items through the helper, starts the activity, then checks both the rows the adapter
 * renders and the rows stored in the items table. setUp clears the helper singleton so every test
 * opens its own database. The small helpers render each adapter position to text, marking header
 * rows with "# ", fill and submit the most recent dialog, and open the search menu item before
 * submitting a query.
 */
package com.renmevia.worknotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renmevia.worknotes.helpers.database.BulletJournalHelper;
import com.renmevia.worknotes.helpers.util.DateUtils;
import com.renmevia.worknotes.model.NoteItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * GregorianCalendar months are 0-based, so 2 is March; this is local midnight in the default
     * time zone, divided by 1000 to give the seconds the app stores.
     */
    private static final long MARCH_5 = new GregorianCalendar(2026, 2, 5).getTimeInMillis() / 1000;
    private static final long MARCH_9 = new GregorianCalendar(2026, 2, 9).getTimeInMillis() / 1000;

    private Context context;

    @Before
    public void setUp() throws Exception {
        // The helper is a static singleton, while each test gets new files: build it anew.
        Field instance = BulletJournalHelper.class.getDeclaredField("instance");
        // setAccessible lets reflection write the field whatever its visibility; setting it to
        // null makes the next getInstance build a new helper.
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    private BulletJournalHelper helper() {
        return BulletJournalHelper.getInstance(context);
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, and idling the main looper
        // runs anything queued during startup before the test reads the list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private MainActivity startWithTwoDates() {
        // Events are used for seeding because addEvent takes an explicit timestamp, giving two
        // known dates.
        helper().addEvent("Buy Milk", MARCH_5);
        helper().addEvent("call Bob", MARCH_9);
        return start();
    }

    private static View row(MainActivity activity, int position) {
        // A null convertView asks the adapter for a newly built view.
        return activity.getListAdapter().getView(position, null, activity.getListView());
    }

    /** Each row's text; headers start with "# ". */
    private static List<String> rows(MainActivity activity) {
        ListAdapter adapter = activity.getListAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = row(activity, i);
            // Header rows are bare TextViews, while item rows are layouts holding a texto child.
            TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.texto);
            // A disabled position is a header, so it gets the "# " prefix.
            rows.add((adapter.isEnabled(i) ? "" : "# ") + text.getText());
        }
        return rows;
    }

    private static Dialog save(String text) {
        // The latest dialog is the one most recently shown, so the caller must have opened a
        // dialog first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.texto)).setText(text);
        dialog.findViewById(R.id.botonCrear).performClick();
        return dialog;
    }

    private static void search(MainActivity activity, String text) {
        shadowOf(activity).clickMenuItem(R.id.action_search);
        save(text);
    }

    private static boolean shown(MainActivity activity, int menuId) {
        return activity.menu.findItem(menuId).isVisible();
    }

    private NoteItem onlyItem() {
        ArrayList<NoteItem> items = helper().getAllItems();
        assertEquals(1, items.size());
        return items.get(0);
    }

    @Test
    public void firstStartCopiesTheBundledDatabaseAndShowsSearch() {
        MainActivity activity = start();
        // The column list makes rawQuery fail if any of the six columns is missing, which checks
        // the copied schema as well as its version.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("bulletjournal.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, db.getVersion());
        db.rawQuery("SELECT id, texto, tipo, creacion, terminada, fecha FROM items", null).close();
        db.close();
        assertEquals(0, activity.getListAdapter().getCount());
        assertTrue(shown(activity, R.id.action_search));
        assertFalse(shown(activity, R.id.action_back_search));
    }

    @Test
    public void listShowsItemsInCreationOrderWithAHeaderPerDate() {
        helper().addEvent("late", MARCH_9);
        // One hour after MARCH_5 is still March 5; items are inserted out of order, so the
        // expected list proves sorting by creation rather than by insert order.
        helper().addEvent("second", MARCH_5 + 3600);
        helper().addEvent("first", MARCH_5);
        assertEquals(Arrays.asList("# " + DateUtils.formatDate(MARCH_5), "first", "second",
                "# " + DateUtils.formatDate(MARCH_9), "late"), rows(start()));
    }

    @Test
    public void addNoteInsertsANoteUnderTodayAndClearsTheSearch() {
        MainActivity activity = start();
        // A search is active first so the test can check that adding a note restores the full
        // list.
        search(activity, "nothing matches");
        View button = activity.findViewById(R.id.addNote);
        button.performClick();
        // The click feedback attaches an animation to the button.
        assertNotNull(button.getAnimation());
        // before is captured just ahead of the save, so the note's creation time must fall between
        // it and the time read afterwards.
        long before = DateUtils.currentTimestamp();
        assertFalse(save("milk").isShowing());
        NoteItem note = onlyItem();
        assertEquals(1, note.type);
        assertTrue(note.creation >= before && note.creation <= DateUtils.currentTimestamp());
        // Row 0 is the header for today's date and row 1 the new note.
        assertEquals(Arrays.asList("# " + DateUtils.formatDate(note.creation), "milk"), rows(activity));
        assertTrue(shown(activity, R.id.action_search));
    }

    @Test
    public void addTaskInsertsAnOpenTask() {
        MainActivity activity = start();
        activity.findViewById(R.id.addTask).performClick();
        save("call");
        NoteItem task = onlyItem();
        assertEquals(3, task.type);
        assertEquals(0, task.done);
        // A five-second margin allows for the clock moving between the save and this check.
        assertTrue(Math.abs(task.creation - DateUtils.currentTimestamp()) < 5);
        // Position 1 is the task row, below its date header at position 0.
        assertFalse(((CheckBox) row(activity, 1).findViewById(R.id.terminada)).isChecked());
    }

    @Test
    public void addEventStoresMidnightOfThePickedDate() {
        MainActivity activity = start();
        activity.findViewById(R.id.addEvent).performClick();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.fecha)).updateDate(2026, 2, 9);
        save("trip");
        NoteItem event = onlyItem();
        assertEquals(2, event.type);
        // The stored value equals MARCH_9, computed the same way, so the event's creation is the
        // picked day's local midnight.
        assertEquals(MARCH_9, event.creation);
        assertEquals(Arrays.asList("# " + DateUtils.formatDate(MARCH_9), "trip"), rows(activity));
    }

    @Test
    public void tappingARowEditsItInTheDialogOfItsType() {
        helper().addNote("draft");
        helper().addEvent("trip", MARCH_5);
        MainActivity activity = start();

        // The positions assume the rows read header, trip event, header, draft note.
        row(activity, 3).performClick();
        EditText text = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.texto);
        assertEquals("draft", text.getText().toString());
        save("final");

        row(activity, 1).performClick();
        DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.fecha);
        // DatePicker months are 0-based as well, so 2 again means March.
        assertEquals(Arrays.asList(2026, 2, 5), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));
        picker.updateDate(2026, 2, 9);
        save("trip moved");

        ArrayList<NoteItem> items = helper().getAllItems();
        // After the move the event is at index 0 and the note at index 1 of getAllItems.
        assertEquals(MARCH_9, items.get(0).creation);
        assertEquals("trip moved", items.get(0).text);
        assertEquals("final", items.get(1).text);
        // Editing changes no row count: two headers plus two items.
        assertEquals(4, rows(activity).size());
    }

    @Test
    public void searchKeepsMatchingItemsWithTheirHeaders() {
        MainActivity activity = startWithTwoDates();
        // "mILK" matching "Buy Milk" shows the search ignores case, and only the header of a date
        // with a match remains.
        search(activity, "mILK");
        assertEquals(Arrays.asList("# " + DateUtils.formatDate(MARCH_5), "Buy Milk"), rows(activity));
        assertFalse(shown(activity, R.id.action_search));
        assertTrue(shown(activity, R.id.action_back_search));
        // Reopening search shows the last query already filled in.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals("mILK", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.texto)).getText().toString());
    }

    @Test
    public void backFromSearchShowsTheFullList() {
        MainActivity activity = startWithTwoDates();
        search(activity, "bob");
        shadowOf(activity).clickMenuItem(R.id.action_back_search);
        // Four rows are two date headers plus both events.
        assertEquals(4, rows(activity).size());
        assertTrue(shown(activity, R.id.action_search));
        assertFalse(shown(activity, R.id.action_back_search));
    }

    @Test
    public void aTasksDoneControlTogglesTerminada() {
        helper().addTask("call");
        MainActivity activity = start();
        int id = onlyItem().id;
        // The row is built again after each click because loadNotes reloads the list, so the new
        // view shows the stored state.
        row(activity, 1).findViewById(R.id.terminada).performClick();
        assertEquals(Integer.valueOf(1), helper().isDone(id));
        CheckBox done = (CheckBox) row(activity, 1).findViewById(R.id.terminada);
        assertTrue(done.isChecked());
        done.performClick();
        assertEquals(Integer.valueOf(0), helper().isDone(id));
        assertFalse(((CheckBox) row(activity, 1).findViewById(R.id.terminada)).isChecked());
    }

    @Test
    public void longPressDeletesTheItem() {
        helper().addNote("gone");
        MainActivity activity = start();
        // Position 1 is the note row; a long press on the header at 0 would do nothing.
        row(activity, 1).performLongClick();
        assertTrue(helper().getAllItems().isEmpty());
        assertEquals(0, activity.getListAdapter().getCount());
    }

    @Test
    public void focusingADialogsTextFieldShowsTheKeyboard() {
        MainActivity activity = start();
        // The search entry is a menu item, not a view, so it has to be opened through
        // clickMenuItem.
        for (int id : new int[]{R.id.addNote, R.id.addTask, R.id.addEvent, R.id.action_search}) {
            if (id == R.id.action_search) {
                shadowOf(activity).clickMenuItem(id);
            } else {
                activity.findViewById(id).performClick();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.texto).requestFocus();
            // The mask isolates the state bits of softInputMode from the adjust bits.
            assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
                    dialog.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
            // Dismissing makes sure the next pass reads the dialog that pass opens.
            dialog.dismiss();
        }
    }

    @Test
    public void startOverAVersion1DatabaseKeepsItsItems() {
        File file = context.getDatabasePath("bulletjournal.db");
        // The databases directory may not exist yet in a fresh test environment.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY, texto TEXT, tipo INTEGER, creacion INTEGER, terminada INTEGER DEFAULT 0, fecha TEXT)");
        old.execSQL("INSERT INTO items (texto, tipo, creacion) VALUES ('old', 1, " + MARCH_5 + ")");
        // Marking the file as version 1 before the first start means the helper finds an older
        // database rather than none; the checks below show the old row survives and the version
        // becomes 2.
        old.setVersion(1);
        old.close();

        assertEquals(Arrays.asList("# " + DateUtils.formatDate(MARCH_5), "old"), rows(start()));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, db.getVersion());
        db.close();
    }
}
