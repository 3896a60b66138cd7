/*
 * Robolectric tests that follow DataCollection into AdditionalNotes, HeaderPrompts and Main and
 * back, and also cover subject switching, repeat, the restart menu, study details and the three
 * sampling modes. install gives each test a fresh database and a study; each test then seeds
 * prompts or elements through DAL and opens DataCollection with an empty intent. follow takes the
 * started intent, checks its target class and that the old screen is finishing, and builds the
 * next screen. pick chooses from the newest AlertDialog and idle advances the looper clock.
 * Results are read back from view text, dialog text and DAL queries.
 */
package com.alrivel.android.timerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/**
 * Data collection: notes and prompts, header prompts, subjects, repeat, restart,
 * study details, leaving, work sampling. The app's own classes are instrumented so that their
 * System.currentTimeMillis() reads Robolectric's clock, which idleFor() advances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alrivel.android.timerpro")
public class DataCollectionPromptJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DAL dal = new DAL();

    @Before
    public void install() {
        dal.ImportDatabase(ctx);
        dal.ImportDefaultDatabase(ctx);
        assertTrue(dal.CreateNewStudy("Plant A", ctx)); // as New Study does before opening DataCollection
    }

    /** DataCollection as New Study starts it: an intent without extras. */
    private static DataCollection open() {
        // The bare Intent carries no extras and no component, as New Study passes none.
        return Robolectric.buildActivity(DataCollection.class, new Intent()).setup().get();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so calling follow again sees
        // the next start; tests use peekNextStartedActivity first to read extras without consuming
        // them.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static AlertDialog pick(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item is clicked on whichever dialog is newest, so each call chooses in the dialog
        // opened by the step just before it.
        shadowOf(dialog).clickOnItem(item);
        return dialog;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The text of the cell of every row shown in the transaction grid. */
    private static ArrayList<String> cells(DataCollection dc, int cell) {
        // The list is read through DataCollection's own lvtransaction field.
        ListView list = dc.lvtransaction;
        shadowOf(list).populateItems();
        ArrayList<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(cell)).getText().toString());
        return texts;
    }

    /** Two elements in sequence, Drill then Tap, as the Elements screen stores them. */
    private void drillThenTap() {
        dal.UpdateElementData(1, "Drill", "", 1, "", "", "1", ctx);
        dal.UpdateElementData(2, "Tap", "", 2, "", "", "1", ctx);
    }

    @Test
    public void notesAndPromptAnswersAreSavedForTheRunningObservation() {
        dal.AddResponse("Shade", 4, 0, ctx); // data prompt 2 (1 is the seeded numeric Quantity)
        // Red and Blue become choices of the prompt at index 1 of GetDataPrompts, in insertion
        // order, so pick(1) below selects Blue.
        dal.AddResponse("Red", 3, Integer.parseInt(dal.GetDataPrompts(ctx).get(1).get("ID")), ctx);
        dal.AddResponse("Blue", 3, Integer.parseInt(dal.GetDataPrompts(ctx).get(1).get("ID")), ctx);
        DataCollection dc = open();
        click(dc, R.id.btnStart);
        click(dc, R.id.btnData);
        // Peeking keeps the intent queued for follow while reading the transaction id it carries.
        int transaction = shadowOf(dc).peekNextStartedActivity().getIntExtra("transactionid", 0);
        AdditionalNotes notes = follow(dc, AdditionalNotes.class);
        // The notes screen is titled with the running element's description, "..." for an unnamed
        // element.
        assertEquals("...", notes.getTitle().toString());
        assertEquals("Shade", text(notes, R.id.txt2));
        // More is enabled here because DataCollection passed a status extra; the next test shows
        // it disabled without one.
        assertTrue(notes.findViewById(R.id.btnMore).isEnabled());

        type(notes, R.id.txtNotesVal, "Loose bolt");
        click(notes, R.id.button2);
        pick(1);
        assertEquals("Blue", text(notes, R.id.editText2));
        click(notes, R.id.btnMore); // saves, closes this occurrence and starts the next; Quantity left empty
        assertEquals("", text(notes, R.id.txtNotesVal) + text(notes, R.id.editText2));
        HashMap<String, String> saved = dal.GetTrasactionDataNotes(transaction, ctx);
        assertEquals("Loose bolt", saved.get("Notes"));
        assertEquals("Blue", saved.get("DataPromptResponse2"));
        // The Quantity prompt that was left empty is stored as nothing, not as an empty string.
        assertNull(saved.get("DataPromptResponse1"));
        type(notes, R.id.txtNotesVal, "Second look");
        click(notes, R.id.btnOK);

        dc = follow(notes, DataCollection.class);
        assertEquals("Stop", text(dc, R.id.btnStart));
        // Back on DataCollection the running second observation shows a filled note and the +
        // flag.
        assertEquals("\u25a0 +", text(dc, R.id.lblfooternote) + " " + text(dc, R.id.lblfooterflag));
        assertEquals("[\u25a0]", cells(dc, R.id.Notes).toString());
        ArrayList<HashMap<String, String>> rows = dal.GetDataCollectionTransactions(1, ctx);
        // Two rows exist: the one closed by More and the one still running, which received "Second
        // look".
        assertEquals(2, rows.size());
        assertEquals("Second look", dal.GetTrasactionDataNotes(Integer.parseInt(rows.get(1).get("transactionid")), ctx).get("Notes"));
    }

    @Test
    public void notesScreenWorksWithoutAStatusOrDataPrompts() {
        DataCollection dc = open();
        click(dc, R.id.btnStart);
        click(dc, R.id.btnData);
        Intent next = shadowOf(dc).getNextStartedActivity();
        // Removing the status extra is what disables More below.
        next.removeExtra("status"); // a caller that passes no status
        AdditionalNotes notes = Robolectric.buildActivity(AdditionalNotes.class, next).setup().get();
        assertFalse(notes.findViewById(R.id.btnMore).isEnabled());
        click(notes, R.id.btnCancel);
        dc = follow(notes, DataCollection.class);

        dal.DeleteResponse(4, Integer.parseInt(dal.GetDataPrompts(ctx).get(0).get("ID")), ctx); // the seeded Quantity: none left
        click(dc, R.id.btnData);
        int transaction = shadowOf(dc).peekNextStartedActivity().getIntExtra("transactionid", 0);
        notes = follow(dc, AdditionalNotes.class);
        type(notes, R.id.txtNotesVal, "Loose bolt");
        click(notes, R.id.btnOK);
        follow(notes, DataCollection.class);
        // Notes are still saved once no data prompts remain.
        assertEquals("Loose bolt", dal.GetTrasactionDataNotes(transaction, ctx).get("Notes"));
    }

    @Test
    public void headerPromptAnswersAreStoredAndShownAgain() {
        dal.AddResponse("Line", 5, 0, ctx); // header prompt 2, typed; 1 is the seeded Shift (Day, Night)
        dal.AddResponse("Crew", 5, 0, ctx); // header prompt 3, left blank: not saved
        DataCollection dc = open();
        click(dc, R.id.btnHead);
        HeaderPrompts head = follow(dc, HeaderPrompts.class);
        assertEquals("Shift Crew", text(head, R.id.txt1) + " " + text(head, R.id.txt3));
        // button1 opens the seeded Shift choices, and item 1 is Night.
        click(head, R.id.button1);
        pick(1);
        type(head, R.id.editText2, "L7");
        click(head, R.id.btnOK);
        follow(head, DataCollection.class);

        ArrayList<HashMap<String, String>> answers = dal.GetHeaderResponseData(ctx);
        // Only the two answered prompts are stored, each keyed by its header sequence.
        assertEquals(2, answers.size());
        assertEquals("1 Night", answers.get(0).get("HeaderSequence") + " " + answers.get(0).get("HeaderPromptText"));
        assertEquals("2 L7", answers.get(1).get("HeaderSequence") + " " + answers.get(1).get("HeaderPromptText"));
        // A fresh HeaderPrompts with an empty intent loads the saved answers back into its fields.
        head = Robolectric.buildActivity(HeaderPrompts.class, new Intent()).setup().get();
        assertEquals("Night", text(head, R.id.editText1));
        assertEquals("L7", text(head, R.id.editText2));
    }

    @Test
    public void switchingTheSubjectShowsThatSubjectsObservations() {
        // The response added here becomes the subject that pick(1) selects below, shown by its
        // label "Ann".
        dal.AddResponse("Ann:Line 2", 0, 0, ctx);
        DataCollection dc = open();
        click(dc, R.id.btnStart);
        click(dc, R.id.btnStart); // Stop: one row for Subject 1
        click(dc, R.id.imgbtnSubject);
        assertEquals("Select Operator", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        pick(1);
        assertEquals("Ann", text(dc, R.id.lblOpertor));
        // The list shows only the chosen subject's rows, so it is empty for the new subject.
        assertEquals(0, cells(dc, R.id.Desc).size());
        click(dc, R.id.btnStart);
        click(dc, R.id.btnStart);
        // The new subject's id comes from index 1 of GetSubjects, and only its own row is counted.
        assertEquals(1, dal.GetDataCollectionTransactions(Integer.parseInt(dal.GetSubjects("", ctx).get(1).get("Id")), ctx).size());
        click(dc, R.id.imgbtnSubject);
        pick(0);
        assertEquals("Subject 1", text(dc, R.id.lblOpertor));
        assertEquals(1, cells(dc, R.id.Desc).size());
        assertEquals(1, dal.GetDataCollectionTransactions(1, ctx).size());
    }

    @Test
    public void repeatOnTimesTheSameElementAgain() {
        drillThenTap();
        DataCollection dc = open();
        TextView repeat = (TextView) dc.findViewById(R.id.lblfooterrepeat);
        // The repeat label is red when off; a click turns it green with black text.
        assertEquals(Color.RED, ((ColorDrawable) repeat.getBackground()).getColor());
        repeat.performClick();
        assertEquals(Color.GREEN, ((ColorDrawable) repeat.getBackground()).getColor());
        assertEquals(Color.BLACK, repeat.getCurrentTextColor());
        click(dc, R.id.btnStart);
        // With repeat on, Time times Drill again instead of moving to Tap.
        click(dc, R.id.btnStats);
        assertEquals("Drill", text(dc, R.id.lblfooterdesc));
        repeat.performClick();
        assertEquals(Color.RED, ((ColorDrawable) repeat.getBackground()).getColor());
        click(dc, R.id.btnStats);
        // With repeat off, the sequence moves on to Tap.
        assertEquals("Tap", text(dc, R.id.lblfooterdesc));
        assertEquals("[Drill, Drill]", cells(dc, R.id.Desc).toString());
    }

    @Test
    public void restartDeletesOneElementOrAllObservations() {
        drillThenTap();
        DataCollection dc = open();
        click(dc, R.id.btnStart);
        click(dc, R.id.btnStats); // Drill timed, Tap running
        click(dc, R.id.btnStart); // Stop
        click(dc, R.id.imgbtnMenu);
        pick(0); // Restart
        pick(1); // Specific Element
        pick(0); // Drill
        // Restart, Specific Element and then Drill delete only Drill's rows, leaving the stopped
        // Tap.
        assertEquals("[Tap]", cells(dc, R.id.Desc).toString());

        click(dc, R.id.imgbtnMenu);
        pick(0);
        pick(0); // Delete All
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("All recorded data for this subject will be deleted. Continue?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirm button's work is posted, and idling for 0 ms runs it before the list is
        // counted.
        idle(0);
        assertEquals(0, cells(dc, R.id.Desc).size());
        assertEquals(0, dal.GetDataCollectionTransactions(1, ctx).size());

        click(dc, R.id.imgbtnMenu);
        pick(0); // nothing left to restart: no chooser
        // With no rows left, Restart opens no chooser and the menu stays the newest dialog.
        assertEquals("Menu Selection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void studyDetailsShowTemplateStudyAndRecordedMinutes() {
        DataCollection dc = open();
        click(dc, R.id.btnStart);
        // 90,000 ms is 1.5 minutes, which the details show as "1.50 Minutes".
        idle(90_000);
        click(dc, R.id.btnStart);
        click(dc, R.id.imgbtnMenu);
        pick(3); // Info
        pick(1); // Study Details
        assertEquals("Template: timer \nStudy: Plant A\nRecorded: 1.50 Minutes\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void doneReturnsToMainAndDropsTheUntimedObservation() {
        DataCollection dc = open();
        click(dc, R.id.btnStart);
        click(dc, R.id.btnStart);
        // The third Start opens an observation that is never stopped.
        click(dc, R.id.btnStart); // a second, still running observation
        shadowOf(dc).clickMenuItem(R.id.menuDone);
        Main main = follow(dc, Main.class);
        assertTrue(main.getTitle().toString().startsWith("Time Study Timer"));
        // After Done only the stopped observation remains; the running one is dropped.
        assertEquals(1, dal.GetDataCollectionTransactions(1, ctx).size());
    }

    /** Opens a new study of a template in sampling mode of the given type and presses Start. */
    private DataCollection sampling(String type) {
        assertTrue(dal.CreateNewStudy(type + " run", ctx));
        // Mode and sampling type are set after the study is created and before the screen opens,
        // so the screen reads them at startup.
        dal.SetDataCollectionMode(ctx, "Observer Sampling");
        dal.SetFixedRandomUsers(ctx, type);
        DataCollection dc = open();
        // The running timer is hidden in sampling mode.
        assertEquals(4, dc.findViewById(R.id.lbltimer).getVisibility()); // INVISIBLE
        click(dc, R.id.btnStart);
        // Idling runs the work Start posted, including the first sampling tick.
        idle(0);
        return dc;
    }

    private static State beep(MediaPlayer player) {
        // Playback state from the shadow: PREPARED before a beep, STARTED while playing,
        // PLAYBACK_COMPLETED after the 1 s clip.
        return shadowOf(player).getState();
    }

    @Test
    public void samplingPromptsBeepAndTimeObservationsOnTheClock() {
        // The device plays each beep for 1 s; the prompts come on the 250 ms tick.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1_000, 0));
        // Fixed, every 10 s: the prompt times the element unless Time was pressed since the last one.
        dal.SetPromptTime(ctx, "4");
        // Together with the prompt time, these settings give the 10 s fixed interval described
        // above.
        dal.SetWarningTime(ctx, "2");
        dal.SetFrequencyPerHour(ctx, "10");
        DataCollection dc = sampling("Fixed");
        assertEquals(R.raw.beep9, shadowOf(dc.mpbeep).getSourceResId());
        // At 9.5 s no prompt has come: the beep is still only prepared and no row exists.
        idle(9_500);
        assertEquals(State.PREPARED, beep(dc.mpbeep));
        assertEquals(0, cells(dc, R.id.Time).size());
        // At 10.5 s the first prompt has beeped, shown its dialog and timed a row by itself.
        idle(1_000);
        assertEquals(State.STARTED, beep(dc.mpbeep));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Sampling", shadowOf(prompt).getTitle().toString());
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Sampling time: record the current activity.\n Next Sampling time is :"));
        assertEquals(1, cells(dc, R.id.Time).size());
        assertTrue(cells(dc, R.id.Time).get(0).matches("\\d\\d:\\d\\d:\\d\\d")); // the clock time, not minutes
        click(dc, R.id.btnStats); // Time
        // At 19.5 s the 1 s beep has long finished playing.
        idle(9_000);
        assertEquals(State.PLAYBACK_COMPLETED, beep(dc.mpbeep));
        idle(1_500);
        assertEquals(State.STARTED, beep(dc.mpbeep));
        // At 21 s the second prompt beeps, but Time was pressed since the first, so the count
        // stays at two: one row from the prompt and one from Time.
        assertEquals(2, cells(dc, R.id.Time).size());
        click(dc, R.id.btnStart); // Stop

        // Random, average 4 s, minimum 3 s: prompt beep after 3..7 s, rapid beep 2 s later, timed 4 s after the prompt.
        dal.SetAverage(ctx, "4");
        dal.SetMinimumTimeMins(ctx, "3");
        dc = sampling("Random");
        assertEquals(R.raw.rapidbeep9, shadowOf(dc.mprapidbeep).getSourceResId());
        // Steps of 250 ms for up to 40 ticks (10 s) wait out the random 3 to 7 s delay until the
        // prompt beep starts.
        for (int ticks = 0; ticks < 40 && beep(dc.mpbeep) != State.STARTED; ticks++)
            idle(250);
        assertEquals(State.STARTED, beep(dc.mpbeep));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        idle(1_500);
        // 1.5 s after the prompt the rapid beep has not started; by 2.5 s it has.
        assertEquals(State.PREPARED, beep(dc.mprapidbeep));
        idle(1_000);
        assertEquals(State.STARTED, beep(dc.mprapidbeep));
        idle(1_000);
        assertEquals(0, cells(dc, R.id.Time).size());
        idle(1_000);
        // Between 3.5 s and 4.5 s after the prompt the element is timed and the prompt dialog
        // closes.
        assertEquals(1, cells(dc, R.id.Time).size());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(dc, R.id.btnStart);

        // Users: no prompts; the observer times with Time.
        dc = sampling("Users");
        idle(60_000);
        assertEquals(State.PREPARED, beep(dc.mpbeep));
        // In Users mode a minute passes with no beep and no row; only Time records an observation.
        assertEquals(0, cells(dc, R.id.Time).size());
        click(dc, R.id.btnStats);
        assertEquals(1, cells(dc, R.id.Time).size());
    }
}
