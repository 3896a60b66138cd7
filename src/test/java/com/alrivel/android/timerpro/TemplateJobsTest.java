/*
 * Drives the template screens end to end under Robolectric, starting each test from the Main
 * screen that SplashScreen opens. Tests move between activities by taking the intent the previous
 * screen started and building the target activity from it. They then check what the screens show
 * and what was stored, read back through DAL getters, direct SQLite queries and the .db3 files
 * under the timerprodata folder on external storage. AsyncTask work runs inline and the main
 * looper is drained after each click, so a tap's effects can be checked right after it. The dialog
 * helpers act on the latest AlertDialog only, so an alert must be read before the next dialog
 * opens.
 */
package com.alrivel.android.timerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: templates, sampling settings, screen configuration and selection formats, run through the screens. */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {

    /**
     * Application context shared with the screens; the DAL instance reads the stored settings and,
     * in one test, changes the working copy's mode directly.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DAL dal = new DAL();
    /**
     * Set afresh before each test; every test begins its navigation here.
     */
    private Main main;

    @Before
    public void install() {
        // Running AsyncTask bodies on the calling thread lets background work started by a click
        // finish inside that click, before the looper is drained.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The splash screen must start Main during setup, because its queued intent is what builds
        // Main on the next line.
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent from the screen's queue, so two calls on one
     * screen return the first and then the second intent it started. The assert fails fast when
     * navigation went to a different screen. Building from the intent passes its extras to the new
     * activity.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Draining the main looper after the click runs posted work such as finished AsyncTasks and
     * dialogs. Returning the screen allows chains like click(click(s, a), b).
     */
    private static <T extends Activity> T click(T screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, as a user's finished typing would, without key events or focus
     * changes.
     */
    private static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /**
     * ShadowAlertDialog tracks the most recent dialog from any screen, not just the one passed to
     * the helpers.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * If the last click opened no dialog, this reads the message of an older one.
     */
    private static String alert() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * Taps the positive button, then drains the looper so the confirmed action, such as a delete,
     * has completed before the test checks it.
     */
    private static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps item i of the picker dialog opened by the button. */
    private static void pick(Activity screen, int button, int item) {
        // Item is a zero-based index into the picker's list, not the value shown; for example,
        // index 4 of the column picker is stored as 5 columns.
        click(screen, button);
        shadowOf(dialog()).clickOnItem(item);
    }

    /**
     * Templates are saved as name plus ".db3" in this folder, so file("Alpha.db3") is the template
     * named Alpha.
     */
    private static File file(String name) {
        return new File(Environment.getExternalStorageDirectory(), "timerprodata/" + name);
    }

    /**
     * Without populateItems the ListView has laid out no children, and getChildCount would be 0
     * even with a filled adapter.
     */
    private static ListView list(Activity screen, int id) {
        ListView list = (ListView) screen.findViewById(id);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Collects the text of textId in each laid-out row, in list order, for comparing against an
     * expected list.
     */
    private static List<String> rows(Activity screen, int listId, int textId) {
        ListView list = list(screen, listId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    private static List<String> templates(SelectTemplate screen) {
        return rows(screen, R.id.lstTemplate, R.id.lblTemplateName);
    }

    /**
     * The name must match the row text exactly, including the " (Current Template)" suffix on the
     * current one. The row index also serves as position and id for the item click.
     */
    private static SelectTemplate tap(SelectTemplate screen, String name) {
        ListView list = list(screen, R.id.lstTemplate);
        int row = templates(screen).indexOf(name);
        list.performItemClick(list.getChildAt(row), row, row);
        return screen;
    }

    /**
     * Flag 0 opens the app database named db read-write. stringForQuery returns the first column
     * of the first row, so each query here yields one value. The finally block closes the handle
     * even when the query throws.
     */
    private static String stored(String db, String sql) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(db).getPath(), null, 0);
        try {
            return DatabaseUtils.stringForQuery(d, sql, null);
        } finally {
            d.close();
        }
    }

    /**
     * Typing alone changes nothing; the Update tap applies the name, or shows the refusal alert.
     */
    private static NewTemplate rename(NewTemplate screen, String name) {
        type(screen, R.id.txtrenametemplate, name);
        return click(screen, R.id.btnupdate);
    }

    /** Main -> New Template -> name (Update), sampling if asked -> Done; returns the Main reached. */
    private static Main makeTemplate(Main from, String name, boolean sampling) {
        // Opens New Template from the given Main, applies the name, sets the mode radio, then
        // follows Done back to a new Main.
        NewTemplate screen = rename(next(click(from, R.id.btnNewTemplate), NewTemplate.class), name);
        click(screen, sampling ? R.id.radiosample : R.id.radiotimer);
        return next(click(screen, R.id.btnDone), Main.class);
    }

    private static SelectTemplate selectTemplate(Main from) {
        return next(click(from, R.id.btnSelectTemplate), SelectTemplate.class);
    }

    /**
     * Default name Study1 is replaced by Update. Done must write a non-empty file, make it the
     * default template and mark it current in the picker.
     */
    @Test
    public void newTemplateDoneWritesTheFileAndMakesItCurrent() {
        NewTemplate screen = next(click(main, R.id.btnNewTemplate), NewTemplate.class);
        assertEquals("New Template", screen.getTitle().toString());
        assertEquals("Study1", text(screen, R.id.lblnewstudytemplatename));
        assertEquals("Line_A", text(rename(screen, "Line_A"), R.id.lblnewstudytemplatename));
        Main back = next(click(screen, R.id.btnDone), Main.class);
        assertTrue(file("Line_A.db3").length() > 0);
        assertEquals("Line_A.db3", dal.GetDefaultTemplateName(ctx));
        assertEquals(Arrays.asList("Line_A (Current Template)"), templates(selectTemplate(back)));
    }

    @Test
    public void emptySystemAndSameNamesAreRefused() {
        // Line_B already exists when the refusals are tried.
        NewTemplate screen = next(click(makeTemplate(main, "Line_B", false), R.id.btnNewTemplate), NewTemplate.class);
        rename(screen, "");
        assertEquals("Enter a name using only letters, digits and underscores.", alert());
        rename(screen, "timer");
        assertEquals("timer is a reserved system name. Choose another name.", alert());
        rename(screen, "Line_B");
        assertEquals("A template with this name already exists.", alert());
        // None of the three refused names reached the label.
        assertEquals("Study1", text(screen, R.id.lblnewstudytemplatename));
        // The duplicate check compares whole names, so Line, a prefix of Line_B, is accepted.
        assertEquals("Line", text(rename(screen, "Line"), R.id.lblnewstudytemplatename)); // part of Line_B only
    }

    @Test
    public void newTemplateIsBasedOnThePickedSource() {
        // Source is saved with sampling, yet opening a new template resets the working mode to
        // time study, as the next assert shows.
        NewTemplate screen = next(click(makeTemplate(main, "Source", true), R.id.btnNewTemplate), NewTemplate.class);
        assertEquals("Observer TimeStudy", dal.getDataCollectionMode(ctx));
        click(screen, R.id.btnselect);
        // The picker is opened for a result; the test later feeds the picker's result back with
        // the same request.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("Select", request.getStringExtra("Select"));
        SelectTemplate picker = Robolectric.buildActivity(SelectTemplate.class, request).setup().get();
        // In picker mode, Use finishes with a result instead of making the template current.
        click(tap(picker, "Source"), R.id.btnUse);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Source", text(screen, R.id.txtsourcetemplate));
        next(click(rename(screen, "Copy"), R.id.btnDone), Main.class);
        // Done on the copy takes the source's sampling mode and makes Copy current, while Source's
        // file stays in place.
        assertEquals("Observer Sampling", dal.getDataCollectionMode(ctx));
        assertEquals("Copy.db3", dal.GetDefaultTemplateName(ctx));
        assertTrue(file("Copy.db3").length() > 0 && file("Source.db3").exists());
    }

    @Test
    public void leavingTheSourcePickerKeepsNewTemplateOpen() {
        // Back and Cancel in the source picker must both leave New Template usable.
        NewTemplate screen = next(click(main, R.id.btnNewTemplate), NewTemplate.class);
        click(screen, R.id.btnselect);
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectTemplate picker = Robolectric.buildActivity(SelectTemplate.class, request).setup().get();
        picker.onBackPressed();
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertFalse(screen.isFinishing());
        // The second picker is built from the same request without the selectedvalue extra; its
        // Cancel returns an empty TemplateName.
        request.removeExtra("selectedvalue");
        picker = click(Robolectric.buildActivity(SelectTemplate.class, request).setup().get(), R.id.btnCancel);
        assertEquals("", shadowOf(picker).getResultIntent().getStringExtra("TemplateName"));
    }

    @Test
    public void editOrNewOnTheCurrentTemplateKeepsItsUnsavedWork() {
        // Alpha is saved in time-study mode; the DAL call changes only the working copy to
        // sampling.
        SelectTemplate screen = selectTemplate(makeTemplate(main, "Alpha", false));
        dal.SetDataCollectionMode(ctx, "Observer Sampling");
        // Edit on the current template shows the working copy's unsaved mode, not what Alpha.db3
        // holds.
        assertTrue(next(click(tap(screen, "Alpha (Current Template)"), R.id.btnEdit), NewTemplate.class).radiosample.isChecked());
        // Tapping New on the current template writes that working copy into Alpha.db3 before
        // leaving, which the read-only query below confirms.
        next(click(tap(screen, "Alpha (Current Template)"), R.id.btnNew), NewTemplate.class);
        SQLiteDatabase d = SQLiteDatabase.openDatabase(file("Alpha.db3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals("Observer Sampling", DatabaseUtils.stringForQuery(d, "SELECT DataCollectionMode FROM Settings", null));
        } finally {
            d.close();
        }
    }

    @Test
    public void modeRadiosStoreTimeStudyOrSampling() {
        // Each radio tap stores the mode at once, and the settings button is shown only for
        // sampling; INVISIBLE keeps its layout space.
        NewTemplate screen = click(next(click(main, R.id.btnNewTemplate), NewTemplate.class), R.id.radiosample);
        assertEquals("Observer Sampling", dal.getDataCollectionMode(ctx));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnsettings).getVisibility());
        click(screen, R.id.radiotimer);
        assertEquals("Observer TimeStudy", dal.getDataCollectionMode(ctx));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnsettings).getVisibility());
    }

    /**
     * The settings screen is opened for a result that these tests never feed back; they check the
     * stored values instead.
     */
    private static SamplingSettings settings(NewTemplate screen) {
        click(screen, R.id.btnsettings);
        return Robolectric.buildActivity(SamplingSettings.class, shadowOf(screen).getNextStartedActivityForResult().intent)
                .setup().get();
    }

    @Test
    public void samplingRulesAreValidatedAndStoredInSeconds() {
        // Defaults are Random in seconds with a prompt time of 5.
        NewTemplate screen = click(next(click(main, R.id.btnNewTemplate), NewTemplate.class), R.id.radiosample);
        SamplingSettings s = settings(screen);
        assertTrue(s.radioRandom.isChecked() && s.radioSecs.isChecked());
        assertEquals("5", text(s, R.id.lblPromptTime));
        type(s, R.id.lblEvery, "0");
        // With Fixed chosen, an Every of 0 is refused.
        click(click(s, R.id.radioFixed), R.id.btnOk);
        assertEquals("Every cannot be 0.\n", alert());
        click(click(s, R.id.radioRandom), R.id.radioMins);
        type(s, R.id.lblPromptTime, "2");
        type(s, R.id.lblWarningTime, "3");
        type(s, R.id.lblAverage, "3");
        type(s, R.id.lblMinTime, "3");
        // Each failed rule adds its own line ending in a newline, so both errors appear in one
        // alert.
        click(s, R.id.btnOk);
        assertEquals("Warning time cannot be greater than prompt time.\nMinimum time must be less than the average time.\n", alert());
        type(s, R.id.lblWarningTime, "1");
        type(s, R.id.lblMinTime, "1.5");
        click(s, R.id.btnOk);
        // Result code 3 marks a successful save. Minutes are stored as seconds: prompt 2 min is
        // 120, warning 1 is 60, average 3 is 180 and minimum 1.5 is 90.
        assertEquals(3, shadowOf(s).getResultCode());
        assertEquals("Random min 120 60 180 90", dal.getFixedRandomUsers(ctx) + " " + dal.getTimeIn(ctx) + " " + dal.getPromptTime(ctx)
                + " " + dal.getWarningTime(ctx) + " " + dal.getAverage(ctx) + " " + dal.getMinimumTimeMins(ctx));
        // Reopening shows minutes again, with 90 seconds shown back as 1.5.
        s = settings(screen);
        assertTrue(s.radioMins.isChecked());
        assertEquals("1.5", text(s, R.id.lblMinTime));
        // Users mode saves with the remaining fields as they are.
        click(click(s, R.id.radioUser), R.id.btnOk);
        assertEquals("Users", dal.getFixedRandomUsers(ctx));
    }

    @Test
    public void fieldsTheModeDoesNotUseMayBeBlank() {
        // Checks that a blank field the chosen mode does not use does not block saving.
        NewTemplate screen = click(next(click(main, R.id.btnNewTemplate), NewTemplate.class), R.id.radiosample);
        SamplingSettings s = click(settings(screen), R.id.radioMins);
        type(s, R.id.lblAverage, "");
        // Fixed mode ignores the blank average; the values then read back as shown, with 8 per
        // hour as the frequency.
        click(click(s, R.id.radioFixed), R.id.btnOk);
        assertEquals(3, shadowOf(s).getResultCode());
        assertEquals("Fixed min 5 8", dal.getFixedRandomUsers(ctx) + " " + dal.getTimeIn(ctx) + " " + dal.getPromptTime(ctx)
                + " " + dal.getFrequencyPerHour(ctx));
        s = settings(screen);
        // Users mode likewise accepts a blank prompt time.
        type(s, R.id.lblPromptTime, "");
        click(click(s, R.id.radioUser), R.id.btnOk);
        assertEquals(3, shadowOf(s).getResultCode());
        assertEquals("Users", dal.getFixedRandomUsers(ctx));
    }

    @Test
    @Config(qualifiers = "de")
    public void minutesWorkWhereTheDecimalMarkIsAComma() {
        NewTemplate screen = click(next(click(main, R.id.btnNewTemplate), NewTemplate.class), R.id.radiosample);
        click(click(settings(screen), R.id.radioMins), R.id.btnOk);
        assertEquals("Random min 5 3", dal.getFixedRandomUsers(ctx) + " " + dal.getTimeIn(ctx) + " " + dal.getPromptTime(ctx)
                + " " + dal.getWarningTime(ctx));
    }

    @Test
    public void editOpensTheChosenTemplateInTheWorkingCopy() {
        // Alpha is saved with sampling, then Beta with time study, which leaves Beta current.
        SelectTemplate screen = selectTemplate(makeTemplate(makeTemplate(main, "Alpha", true), "Beta", false));
        assertEquals(Arrays.asList("Alpha", "Beta (Current Template)"), templates(screen));
        // Edit loads Alpha into the working copy with its name, its sampling mode and the Edit
        // Template title.
        NewTemplate edit = next(click(tap(screen, "Alpha"), R.id.btnEdit), NewTemplate.class);
        assertEquals("Edit Template", edit.getTitle().toString());
        assertEquals("Alpha", text(edit, R.id.lblnewstudytemplatename));
        assertTrue(edit.radiosample.isChecked());
        click(edit, R.id.radiotimer);
        // Done after the change makes Alpha current and stores the time-study mode just picked.
        next(click(edit, R.id.btnDone), Main.class);
        assertEquals("Alpha.db3", dal.GetDefaultTemplateName(ctx));
        assertEquals("Observer TimeStudy", dal.getDataCollectionMode(ctx));
    }

    @Test
    public void selectTemplateAsksForARowFirst() {
        SelectTemplate screen = selectTemplate(makeTemplate(main, "Alpha", false));
        // Each of these buttons shows the same alert when no row has been tapped.
        for (int button : new int[] {R.id.btnEdit, R.id.btnShare, R.id.btnDelete}) {
            click(screen, button);
            assertEquals("Select a template first.", alert());
        }
    }

    @Test
    public void useMakesTheTemplateCurrentButNotTheCurrentOrSystemOne() throws Exception {
        Main back = makeTemplate(makeTemplate(main, "Alpha", true), "Beta", false);
        // A copy under the system name NewStudy, with its trailing space, appears in the list as a
        // template.
        Files.copy(file("Beta.db3").toPath(), file("NewStudy .db3").toPath());
        SelectTemplate screen = selectTemplate(back);
        // Use refuses the current template and the system file, each with its own alert.
        click(tap(screen, "Beta (Current Template)"), R.id.btnUse);
        assertEquals("Beta is already the current template.", alert());
        click(tap(screen, "NewStudy "), R.id.btnUse);
        assertEquals("System file - cannot Use", alert());
        // Use on Alpha shows a toast, makes Alpha current with its sampling mode and starts Main,
        // which the list is reopened from.
        click(tap(screen, "Alpha"), R.id.btnUse);
        assertEquals("Template selected.", ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha.db3", dal.GetDefaultTemplateName(ctx));
        assertEquals("Observer Sampling", dal.getDataCollectionMode(ctx));
        assertEquals(Arrays.asList("Alpha (Current Template)", "Beta", "NewStudy "), templates(selectTemplate(next(screen, Main.class))));
    }

    @Test
    public void deleteRemovesTheFileAfterConfirmationButNotTheCurrentOne() {
        // Alpha and Beta are both time-study templates, with Beta current.
        SelectTemplate screen = selectTemplate(makeTemplate(makeTemplate(main, "Alpha", false), "Beta", false));
        click(tap(screen, "Alpha"), R.id.btnDelete);
        assertEquals("Are you sure you want to delete Alpha?", alert());
        // After confirming, the file is gone and the list refreshes on the same screen.
        yes();
        assertFalse(file("Alpha.db3").exists());
        assertEquals(Arrays.asList("Beta (Current Template)"), templates(screen));
        click(tap(screen, "Beta (Current Template)"), R.id.btnDelete);
        // The current template is refused only after confirmation, and its file remains.
        yes();
        assertEquals("The current template cannot be deleted.", alert());
        assertTrue(file("Beta.db3").exists());
    }

    @Test
    public void shareByEmailOpensTheChooserWithTheFileAttached() {
        // Share opens a picker whose item 1 leads to email here.
        SelectTemplate screen = click(tap(selectTemplate(makeTemplate(main, "Alpha", false)), "Alpha (Current Template)"), R.id.btnShare);
        shadowOf(dialog()).clickOnItem(1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The SENDTO mail intent is wrapped in a chooser; the subject carries the file name and
        // the stream carries the file's URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Timer Pro Time Study Attached :Alpha.db3", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(file("Alpha.db3")), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Joins the settings with commas, but the three auto flags have no separator, so "010" means
     * AutoStop 0, AutoStart 1, AutoNone 0.
     */
    private static String config(String db) {
        return stored(db, "SELECT Columns || ',' || Rows || ',' || BtnFontSize || ',' || DataFontSize || ',' || ChkRateQuantity || ','"
                + " || ShowReferenceNo || ',' || AutoStop || AutoStart || AutoNone FROM ScreenConfig");
    }

    @Test
    public void screenConfigurationSavesToTemplateAndDefaultsAndRestores() {
        NewTemplate template = next(click(main, R.id.btnNewTemplate), NewTemplate.class);
        // Screen settings save to timer.db3 and to default.db3, which the asserts below query.
        ScreenConfiguration screen = next(click(template, R.id.btnScreen), ScreenConfiguration.class);
        assertEquals("3", text(screen, R.id.editcolumn));
        // Picker indexes 4, 20, 10 and 7 are stored as 5 columns, 30 rows, font 30 and data font
        // 24.
        pick(screen, R.id.btncolumnNo, 4);
        pick(screen, R.id.btnrowNo, 20);
        pick(screen, R.id.btnfontsize, 10);
        pick(screen, R.id.btnDatafontsize, 7);
        // After these toggles, rate quantity is stored as 0 and reference numbers as 1, and
        // AutoStart is the auto option.
        click(click(click(screen, R.id.cb_DisplayRateQty), R.id.cb_ShowRefNumbers), R.id.AutoStart);
        click(screen, R.id.btnSaveTemplete);
        assertEquals("Screen configuration updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("5,30,30,24,0,1,010", config("timer.db3"));
        click(screen, R.id.btnSaveDefault);
        assertEquals("5,30,30,24,0,1,010", config("default.db3"));
        // A blank column count is refused, and the alert names all four required numbers.
        type(screen, R.id.editcolumn, "");
        click(screen, R.id.btnSaveTemplete);
        assertEquals("Enter the number of columns, the number of rows and both font sizes.", alert());
        type(screen, R.id.editcolumn, "2");
        // Columns 2 with AutoStop saves as "2,30,30,24,0,1,100".
        click(click(screen, R.id.AutoStop), R.id.btnSaveTemplete);
        assertEquals("2,30,30,24,0,1,100", config("timer.db3"));
        // Use Defaults reloads default.db3 into both the screen and timer.db3, bringing back 5
        // columns and AutoStart.
        click(screen, R.id.btnUseDefaults);
        assertEquals("5", text(screen, R.id.editcolumn));
        assertTrue(((CompoundButton) screen.findViewById(R.id.AutoStart)).isChecked());
        assertEquals("5,30,30,24,0,1,010", config("timer.db3"));
        // Back only finishes this screen.
        click(screen, R.id.btnback);
        assertTrue(screen.isFinishing());
    }

    /**
     * Picks background index 8, font color index 15 and font size index 5, and toggles bold before
     * saving.
     */
    private static DataTemplate addFormat(DataTemplate screen, String name) {
        type(screen, R.id.txtDataFormatName, name);
        pick(screen, R.id.btnbackgroundcolor, 8);
        pick(screen, R.id.btnfontcolor, 15);
        pick(screen, R.id.btnfontsize, 5);
        return click(click(screen, R.id.cb_isBold), R.id.btnSaveDataFormat);
    }

    private static List<String> formats(DataTemplate screen) {
        return rows(screen, R.id.lstDataFormats, R.id.txtlistItem);
    }

    /**
     * Repopulates the list on each call, so the row reflects the latest save or delete.
     */
    private static View rowButton(DataTemplate screen, int row, int id) {
        return list(screen, R.id.lstDataFormats).getChildAt(row).findViewById(id);
    }

    /**
     * Concatenates the four columns without separators, for example "#FF0000" + "#FFFFFF" + "20" +
     * "1" for Urgent.
     */
    private static String format(String name) {
        return stored("timer.db3", "SELECT BackgroundColor || FontColor || FontSize || IsBold FROM DataFormats WHERE DataFormatName = '"
                + name + "'");
    }

    @Test
    public void selectionFormatIsCreatedAndEdited() {
        DataTemplate screen = next(click(main, R.id.btnSelectionFormat), DataTemplate.class);
        // Saving with nothing entered is refused.
        click(screen, R.id.btnSaveDataFormat);
        assertEquals("Enter a format name, background color, font color and font size.", alert());
        addFormat(screen, "Urgent");
        // The built-in Default Format row always lists first.
        assertEquals(Arrays.asList("Default Format", "Urgent"), formats(screen));
        assertEquals("#FF0000#FFFFFF201", format("Urgent"));
        // Editing row 1 loads its values back, with the background shown by its color name.
        rowButton(screen, 1, R.id.btnEditDataForamt).performClick();
        assertEquals("Red", text(screen, R.id.txtbackgroundcolor));
        type(screen, R.id.txtDataFormatName, "Late");
        pick(screen, R.id.btnfontsize, 1);
        // Font size index 1 is stored as 12, and bold toggled back off as 0. Renaming replaces
        // Urgent instead of adding a row.
        click(click(screen, R.id.cb_isBold), R.id.btnSaveDataFormat);
        assertEquals(Arrays.asList("Default Format", "Late"), formats(screen));
        assertEquals("#FF0000#FFFFFF120", format("Late"));
        // Editing the default row locks its name; the save turns the name field back on.
        rowButton(screen, 0, R.id.btnEditDataForamt).performClick();
        assertFalse(screen.findViewById(R.id.txtDataFormatName).isEnabled()); // the default's name is locked
        click(screen, R.id.btnSaveDataFormat);
        assertTrue(screen.findViewById(R.id.txtDataFormatName).isEnabled());
    }

    @Test
    public void selectionFormatIsDeletedAfterConfirmation() {
        DataTemplate screen = addFormat(next(click(main, R.id.btnSelectionFormat), DataTemplate.class), "Urgent");
        // The default row has no delete button; only added formats can be removed.
        assertEquals(View.GONE, rowButton(screen, 0, R.id.btndeleteDataForamt).getVisibility());
        rowButton(screen, 1, R.id.btndeleteDataForamt).performClick();
        assertEquals("Are you sure you want to delete Urgent?", alert());
        yes();
        assertEquals(Arrays.asList("Default Format"), formats(screen));
        // The delete also removes the stored row from timer.db3, not just the list entry.
        assertEquals("0", stored("timer.db3", "SELECT COUNT(*) FROM DataFormats WHERE DataFormatName = 'Urgent'"));
    }

    @Test
    public void formatsSavedAsDefaultComeBackWithUseDefaults() {
        DataTemplate screen = addFormat(next(click(main, R.id.btnSelectionFormat), DataTemplate.class), "Urgent");
        // Saving as default copies the formats, Urgent included, into default.db3.
        click(screen, R.id.btnSaveDefault);
        assertEquals("1", stored("default.db3", "SELECT COUNT(*) FROM DataFormats WHERE DataFormatName = 'Urgent'"));
        rowButton(screen, 1, R.id.btndeleteDataForamt).performClick();
        yes();
        addFormat(screen, "Spare");
        // Use Defaults replaces the current formats, so Spare, added only to the template, is
        // dropped and Urgent returns.
        click(screen, R.id.btnUseDefaults);
        assertEquals(Arrays.asList("Default Format", "Urgent"), formats(screen));
    }

    @Test
    public void doStudySavesTheTemplateAndOpensDataCollection() {
        // Do Study runs without Done; it must still write Gamma.db3 and make Gamma current before
        // opening DataCollection.
        NewTemplate screen = rename(next(click(main, R.id.btnNewTemplate), NewTemplate.class), "Gamma");
        DataCollection collection = next(click(screen, R.id.btnDostudy), DataCollection.class);
        assertTrue(file("Gamma.db3").length() > 0);
        assertEquals("Gamma.db3", dal.GetDefaultTemplateName(ctx));
        assertFalse(collection.isFinishing());
        // the last step of DataCollection's setup: it is reached only when no step before it failed
        assertEquals(Color.RED, ((ColorDrawable) collection.findViewById(R.id.lblfooterrepeat).getBackground()).getColor());
    }
}
