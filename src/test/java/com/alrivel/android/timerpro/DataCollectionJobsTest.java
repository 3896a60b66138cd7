/*
 * Robolectric tests that drive the DataCollection activity through its buttons, element grid and
 * transaction list, and check both the screen text and the rows written to the
 * DataCollectionTransaction table. Each test seeds a fresh database with prepare, which sets
 * element names and an auto mode, or with open, which uses auto mode 0. launch then creates a
 * study and starts the activity, and it must run before any helper that reads dc. click and pick
 * idle the main looper so that posted work and dialogs settle. wait moves the clock, so elapsed
 * times come out as whole fractions of a minute. grid, shown, footer, buttons and stored turn the
 * views and the table into strings for comparison.
 */
package com.alrivel.android.timerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Timing on the data-collection screen, started as CreateNewStudy starts it. The screen's
 * clock (System.currentTimeMillis) is Robolectric's, so idleFor moves it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alrivel.android.timerpro.DataCollection")
public class DataCollectionJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DAL dal = new DAL();
    /**
     * Assigned only by launch and null before it; every view helper below reads it.
     */
    private DataCollection dc;

    /** Fresh install; the first elements renamed; auto 0 none, 1 start, 2 stop. */
    private void prepare(int auto, String... names) {
        // The two imports in this order reset the database, so each call of prepare, including
        // each pass of a loop, starts from the same state.
        dal.ImportDatabase(ctx);
        dal.ImportDefaultDatabase(ctx);
        // Element ids start at 1, so names[i] renames element i + 1; open("Cut", "Weld", "Paint")
        // renames elements 1 to 3.
        for (int i = 0; i < names.length; i++) dal.UpdateElementData(i + 1, names[i], "", 0, "", "", "1", ctx);
        // Exactly one of the three flag arguments is 1: auto 2 sets the first of them, auto 1 the
        // second and auto 0 the third.
        dal.InsertScreenConfigSaveTemplate(0, 1, 3, 10, 20, 16, 0, auto == 2 ? 1 : 0, auto == 1 ? 1 : 0, auto == 0 ? 1 : 0, 0, ctx);
    }

    /** CreateNewStudy's OK: the study is created and DataCollection started without extras. */
    private void launch() {
        assertTrue(dal.CreateNewStudy("Line study", ctx));
        // setup() runs the activity through create, start and resume, so its views exist once this
        // returns.
        dc = Robolectric.buildActivity(DataCollection.class, new Intent(ctx, DataCollection.class)).setup().get();
    }

    private void open(String... names) {
        prepare(0, names);
        launch();
    }

    private void click(int id) {
        dc.findViewById(id).performClick();
        // Idling runs the work the click posted, so the assertions see the updated labels, rows
        // and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void wait(int seconds) {
        // idleFor moves the clock as well as running due tasks; 60 s shows as 1.0 in a row's time
        // cell, 90 s as 1.5 and 30 s as 0.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return ((TextView) dc.findViewById(id)).getText().toString();
    }

    private static ListView populated(View list) {
        // A Robolectric ListView has no child views until its items are populated, and getChildAt
        // depends on them.
        shadowOf((ListView) list).populateItems();
        return (ListView) list;
    }

    /** The first column of the element grid, row by row. */
    private String grid() {
        // The first child of myLayout is the list for the first column of the grid; other columns
        // sit at later indexes.
        ListView col = populated(((ViewGroup) dc.findViewById(R.id.myLayout)).getChildAt(0));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < col.getChildCount(); i++) b.append(((TextView) ((ViewGroup) col.getChildAt(i)).getChildAt(0)).getText()).append(';');
        // Removing " ;" drops rows whose text is a single space, and stripping the angle brackets
        // that wrap branch rows turns "<<<<<Line...>>>>>" into "Line...".
        return b.toString().replace(" ;", "").replaceAll("[<>]", "");
    }

    private void pick(int pos) {
        ListView col = populated(((ViewGroup) dc.findViewById(R.id.myLayout)).getChildAt(0));
        // The position is passed as both the position and the id, so the activity's item listener
        // sees the same index either way.
        col.performItemClick(col.getChildAt(pos), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup row(int i) {
        // The first child of TransLayout is the transaction list, populated again on every call so
        // that newly added rows are present.
        return (ViewGroup) populated(((ViewGroup) dc.findViewById(R.id.TransLayout)).getChildAt(0)).getChildAt(i);
    }

    /** A transaction row as shown: "ref) desc note rating flag time". */
    private String shown(int i) {
        StringBuilder b = new StringBuilder();
        // Joins cells 1 to 6 and skips cell 0. An empty flag leaves a double space, so "1) ... □
        // 100  1.5" is ref "1)", desc "...", note "□", rating "100", no flag and time "1.5".
        for (int c = 1; c <= 6; c++) b.append(((TextView) row(i).getChildAt(c)).getText()).append(c < 6 ? " " : "");
        return b.toString();
    }

    private String footer() {
        // With nothing running all four labels are empty, so this returns three spaces.
        return text(R.id.lblfooterdesc) + " " + text(R.id.lblfooternote) + " " + text(R.id.lblfooterrating) + " " + text(R.id.lblfooterflag);
    }

    private String buttons() {
        // While an element is being timed the four labels read Stop/Time/Last/Skip; otherwise they
        // read Start/Stats/Resume/Head.
        return text(R.id.btnStart) + "/" + text(R.id.btnStats) + "/" + text(R.id.btnResume) + "/" + text(R.id.btnHead);
    }

    /** The stored transactions, "desc|elapsed|levelled|rating|skip|add|element" by id. */
    private String stored() {
        // Reads the app's database file directly and read-only, bypassing DAL, and closes it in
        // the finally block even if the query fails.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("timer.db3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        StringBuilder b = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT ElementDescription || '|' || ElapsedTime || '|' || LevelTime || '|' || Rating || '|' || Skip"
                + " || '|' || AddFlag || '|' || ElementID FROM DataCollectionTransaction ORDER BY TransactionID", null)) {
            while (c.moveToNext()) b.append(c.getString(0)).append('\n');
        } finally {
            db.close();
        }
        return b.toString();
    }

    private AlertDialog dialog() {
        // This is the most recent dialog shown anywhere, so it must be read right after the action
        // that opened it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void ok(AlertDialog d, String text) {
        ((EditText) d.findViewById(R.id.txtcategory)).setText(text);
        // The positive button reads the text field just set, and the idle after it lets any
        // follow-up dialog appear.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timesElementsWithStartTimeAndStop() {
        open();
        // No element is picked, so the observation shows as "...", with rating 100 and an empty
        // note square.
        click(R.id.btnStart);
        assertEquals("... \u25A1 100 ", footer());
        assertEquals("Stop/Time/Last/Skip", buttons());
        assertEquals(View.GONE, dc.findViewById(R.id.imgbtnMenu).getVisibility());
        wait(90);
        // While timing, the Time button closes the running row at 90 s (1.5) and opens the next
        // one.
        click(R.id.btnStats);
        assertEquals("1) ... \u25A1 100  1.5", shown(0));
        wait(30);
        click(R.id.btnStart);
        assertEquals("2) ... \u25A1 100  0.5", shown(1));
        assertEquals("   ", footer());
        assertEquals("Start/Stats/Resume/Head", buttons());
        // Elapsed equals levelled time at rating 100, and element 0 is stored because no grid
        // element was picked.
        assertEquals("...|1.5|1.5|100|||0\n...|0.5|0.5|100|||0\n", stored());
    }

    @Test
    public void namesTheTimedElementThroughLevelsWithAutoStopAndAutoStart() {
        // The first pass runs with auto stop (2) and the second with auto start (1); prepare
        // reinstalls the database before each pass.
        for (int auto = 2; auto >= 1; auto--) {
            prepare(auto, "Station", "Fit part");
            dal.NewElementData(1, "Line", "", 0, "", "", "1", ctx);
            dal.MoveElement(1, 11, ctx);
            dal.MoveElement(2, 1, ctx);
            launch();
            // "..." marks an element that opens children; Line heads the first column after the
            // moves.
            assertTrue(grid(), grid().startsWith("Line...;Available 3;"));
            click(R.id.btnStart);
            wait(60);
            pick(0);
            assertEquals("Line...;Station...;", grid());
            pick(1);
            assertEquals("Line...;Station...;Fit part;", grid());
            // Picking the leaf Fit part joins the path into "Line, Station, Fit part" and returns
            // the grid to its top level.
            pick(2);
            assertTrue(grid(), grid().startsWith("Line...;Available 3;"));
            // Auto stop closes the named element; auto start closes the running one, then names the next.
            String named = "Line, Station, Fit part";
            assertEquals(auto == 2 ? "1) " + named + " \u25A1 100  1.0" : "1) ... \u25A1 100  1.0", shown(0));
            assertEquals(auto == 2 ? "..." : named, text(R.id.lblfooterdesc));
            // With auto stop, row 1 gets the name and element 2 and the running row stays "..."
            // with element 0. With auto start, row 1 closes as "..." with element 0 and the
            // running row carries the name and element 2. Both running rows have an empty elapsed
            // time.
            assertEquals((auto == 2 ? named + "|1.0|1.0|100|||2\n...|" : "...|1.0|1.0|100|||0\n" + named + "|") + "||100|||"
                    + (auto == 2 ? 0 : 2) + "\n", stored());
        }
    }

    @Test
    public void renamesAnAvailablePlaceholderAndTimesIt() {
        open();
        // A placeholder picked while nothing is timed opens the rename dialog instead of naming an
        // observation.
        pick(2);
        assertEquals("Element Description", shadowOf(dialog()).getTitle());
        ok(dialog(), "Inspect");
        assertEquals("Available 1;Available 2;Inspect;Available 4;Available 5;Available 6;Available 7;Available 8;Available 9;Available 10;", grid());
        assertEquals(6, ((ViewGroup) dc.findViewById(R.id.myLayout)).getChildCount());
        // The new name is written to the element data as well as to the grid.
        assertEquals("Inspect", dal.GetDataCollectionElements(1, "0", ctx).get(2).get("Text"));
        click(R.id.btnStart);
        // Once timing, picking the same element names the running observation.
        pick(2);
        assertEquals("Inspect", text(R.id.lblfooterdesc));
    }

    @Test
    public void blankNameIsRefused() {
        open();
        pick(0);
        // A name made only of spaces is refused, so a second dialog reports the error and the grid
        // keeps its placeholders.
        ok(dialog(), "   ");
        assertEquals("Element Required", shadowOf(dialog()).getTitle());
        assertEquals("Enter an element description.", shadowOf(dialog()).getMessage());
        assertTrue(grid().startsWith("Available 1;Available 2;"));
    }

    @Test
    public void ratesWithPanelFooterAndRow() {
        open();
        click(R.id.btnStart);
        wait(60);
        // The plus button shifts the rating panel, so its first button reads 125 and its
        // thirteenth reads 220.
        click(R.id.btnratePlus);
        assertEquals("125 220", text(R.id.btnrate1) + " " + text(R.id.btnrate13));
        click(R.id.btnrate13);
        assertEquals("220", text(R.id.lblfooterrating));
        click(R.id.lblfooterrating);
        assertEquals("Select Rating", shadowOf(dialog()).getTitle());
        // Item 47 of the rating list is the one that sets 90.
        shadowOf(dialog()).clickOnItem(47);
        assertEquals("90", text(R.id.lblfooterrating));
        click(R.id.btnStats);
        assertEquals("1) ... \u25A1 90  1.0", shown(0));
        row(0).findViewById(R.id.Rating).performClick();
        shadowOf(dialog()).clickOnItem(41);
        assertEquals("1) ... \u25A1 120  1.0", shown(0));
        // The levelled time is elapsed × rating / 100: 1.0 × 120 / 100 = 1.2. The running second
        // row kept the footer's rating of 90.
        assertTrue(stored(), stored().startsWith("...|1.0|1.2|120|||0\n...|||90|"));
    }

    @Test
    public void recordsAQuantityFromTheKeypad() {
        open();
        click(R.id.btnStart);
        // The keys give 1, 2, ".", 5 = 12.5; plus twice makes 14.5 and minus makes 13.5.
        for (int id : new int[] {R.id.btnqty1, R.id.btnqty2, R.id.btnqtyDot, R.id.btnqty5, R.id.btnqtyPlus, R.id.btnqtyPlus, R.id.btnqtyMinus}) click(id);
        assertEquals("13.5", text(R.id.textViewqtyvalue));
        click(R.id.btnqtyOk);
        assertEquals("0", text(R.id.textViewqtyvalue));
        assertEquals("... \u25A0 100 ", footer());
        // OK stores the value as the first prompt answer of transaction 1, resets the keypad to 0
        // and fills the note square.
        assertEquals("13.5", dal.GetTrasactionDataNotes(1, ctx).get("DataPromptResponse1"));
        click(R.id.btnStats);
        assertTrue(shown(0), shown(0).startsWith("1) ... \u25A0 100"));
    }

    @Test
    public void flagsSkipAndAdd() {
        open();
        click(R.id.btnStart);
        wait(60);
        click(R.id.btnStats);
        // While timing, Head is labelled Skip and sets the S flag on the running row.
        click(R.id.btnHead);
        assertEquals("... \u25A1 100 S", footer());
        wait(30);
        click(R.id.btnStats);
        // Last sets the + flag on the running row.
        click(R.id.btnResume);
        assertEquals("... \u25A1 100 +", footer());
        wait(30);
        click(R.id.btnStart);
        assertEquals("2) ... \u25A1 100 S 0.5", shown(1));
        assertEquals("3) ... \u25A1 100 + 0.5", shown(2));
        assertEquals("...|1.0|1.0|100|||0\n...|0.5|0.5|100|S||0\n...|0.5|0.5|100||+|0\n", stored());
    }

    @Test
    public void resumesTheLastElement() {
        open("Cut");
        // With nothing timed yet, Resume changes no labels.
        click(R.id.btnResume);
        assertEquals("Start/Stats/Resume/Head", buttons());
        click(R.id.btnStart);
        pick(0);
        wait(60);
        click(R.id.btnStart);
        // After Stop, Resume starts timing the last element, Cut, again and flags it +.
        click(R.id.btnResume);
        assertEquals("Cut \u25A1 100 +", footer());
        assertEquals("Stop/Time/Last/Skip", buttons());
        wait(30);
        click(R.id.btnStart);
        assertEquals("2) Cut \u25A1 100 + 0.5", shown(1));
        assertEquals("Cut|1.0|1.0|100|||1\nCut|0.5|0.5|100||+|1\n", stored());
    }

    @Test
    public void correctsARecordedElement() {
        open("Cut", "Weld", "Paint");
        click(R.id.btnStart);
        pick(0);
        wait(60);
        click(R.id.btnStats);
        pick(2);
        // Tapping a recorded row's description and then a grid element renames that row, here to
        // Weld with element id 2, while the running row stays Paint.
        row(0).findViewById(R.id.Desc).performClick();
        pick(1);
        assertEquals("1) Weld \u25A1 100  1.0", shown(0));
        assertEquals("Paint", text(R.id.lblfooterdesc));
        wait(30);
        click(R.id.btnStats);
        assertEquals("2) Paint \u25A1 100  0.5", shown(1));
        assertTrue(stored(), stored().startsWith("Weld|1.0|1.0|100|||2\nPaint|0.5|0.5|100|||3\n"));
    }

    /** Branch rows bound again, as a scrolled list binds them, keep their brackets. */
    @Test
    public void branchRowsBoundAgainKeepTheirBrackets() {
        prepare(0, "Station", "Fit part");
        dal.NewElementData(1, "Line", "", 0, "", "", "1", ctx);
        dal.MoveElement(1, 11, ctx);
        dal.MoveElement(2, 1, ctx);
        launch();
        pick(0);
        pick(1);
        ListView col = populated(((ViewGroup) dc.findViewById(R.id.myLayout)).getChildAt(0));
        for (int bind = 0; bind < 3; bind++) {
            // getView with a null convert view binds the row from scratch three times, and the
            // bracket count must not grow.
            assertEquals("<<<<<Line...>>>>>", ((TextView) ((ViewGroup) col.getAdapter().getView(0, null, col)).getChildAt(0)).getText().toString());
            assertEquals("<<<<Station...>>>>", ((TextView) ((ViewGroup) col.getAdapter().getView(1, null, col)).getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void anEndElementInTheNextColumnReturnsBelowTheColonParent() {
        prepare(0, "Zone:", "Area", "Bolt", "Nut", "Washer");
        // Saving the template again with a different fourth argument changes the grid layout for
        // this test.
        dal.InsertScreenConfigSaveTemplate(0, 1, 3, 4, 20, 16, 0, 0, 0, 1, 0, ctx);
        dal.MoveElement(2, 1, ctx);
        // Bolt, Nut and Washer are moved under Area, which itself sits under Zone:.
        for (int k = 3; k <= 5; k++) dal.MoveElement(k, 2, ctx);
        launch();
        click(R.id.btnStart);
        pick(0);
        pick(1);
        assertEquals("Zone:...;Area...;Bolt;Nut;", grid());
        // Washer heads the second column; Area, the row below Zone:, is in the first.
        ListView next = populated(((ViewGroup) dc.findViewById(R.id.myLayout)).getChildAt(2));
        next.performItemClick(next.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid falls back to the Zone: and Area branches instead of the top level.
        assertEquals("Zone:...;Area...;", grid());
    }
    /** Picking a recorded row (its time cell, or the row) while timing leaves the stop to the running element. */
    @Test
    public void pickingARowWhileTimingKeepsTheRunningElement() {
        for (int way = 0; way < 2; way++) {
            open();
            click(R.id.btnStart);
            wait(60);
            click(R.id.btnStats);
            ListView list = populated(((ViewGroup) dc.findViewById(R.id.TransLayout)).getChildAt(0));
            // The first pass taps the row's time cell and the second taps the row itself; neither
            // may stop the running element.
            if (way == 0) row(0).findViewById(R.id.Time).performClick();
            else list.performItemClick(list.getChildAt(0), 0, 0);
            wait(30);
            click(R.id.btnStart);
            // Both rows use element 0, and the second closes after 30 s, so the pick neither
            // renamed nor stopped it.
            assertEquals("...|1.0|1.0|100|||0\n...|0.5|0.5|100|||0\n", stored());
        }
    }
}
