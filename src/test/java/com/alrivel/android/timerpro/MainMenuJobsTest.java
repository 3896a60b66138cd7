/*
 * Checks the main menu's jobs end to end under Robolectric: start-up, information, help, export,
 * studies and the observations calculator. Before each test the splash screen is built, and the
 * intent it started toward Main is kept so tests can open Main from it. click() and press() idle
 * the main looper after each click so that posted work and dialog listeners have run, and alert()
 * checks the latest dialog's title and message. Some tests make AsyncTasks run inline so that
 * imports and exports have finished before files, toasts and the study list are checked.
 */
package com.alrivel.android.timerpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the main menu: start, info, help, export, studies and the observations calculator. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Used to create studies and to read back the study list that the screens change.
     */
    private final DAL dal = new DAL();
    /**
     * Folder on external storage that receives the database copies and exports.
     */
    private final File data = new File(Environment.getExternalStorageDirectory(), "timerprodata");
    /**
     * Intent from the splash screen toward Main, taken again for each test.
     */
    private Intent toMain;

    @Before
    public void install() {
        // Building the splash screen runs its start-up, which the first test shows has copied the
        // database into timerprodata.
        toMain = shadowOf(Robolectric.buildActivity(SplashScreen.class).setup().get()).getNextStartedActivity();
    }

    /**
     * A null intent builds the screen with a default one, which some tests use for screens not
     * reached from Main.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity started, checked by class; the intent is returned to follow it. */
    private static Intent next(Activity from, Class<?> to) {
        // The started intent is removed from the queue, so each started screen can be followed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click lets handlers that post their work finish before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog alert(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // Both title and message must match exactly, so a changed wording fails the test.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle runs the button's listener before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row showing the name. */
    private static void tapRow(Activity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.lstStudy);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtlistItem)).getText().toString().equals(name)) {
                // The item id comes from the list's adapter for that position.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The data-collection screen opens on the started intent, titled with the study, its set-up logging no exception. */
    private static void dataCollectionShows(Intent intent, String study) {
        assertEquals("Data Collection - " + study, open(DataCollection.class, intent).getTitle().toString());
        // Its set-up logs any exception under the tag "Ex", so an empty log means none was logged.
        assertTrue("set-up failed", ShadowLog.getLogsForTag("Ex").isEmpty());
    }

    @Test
    public void startCopiesTheWorkingDatabaseToTimerprodata() throws Exception {
        File copy = new File(data, "timer.db3");
        // The copy must match the working database byte for byte.
        assertArrayEquals(Files.readAllBytes(ctx.getDatabasePath("timer.db3").toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(Main.class.getName(), toMain.getComponent().getClassName());
    }

    @Test
    public void startImportsAPushedDatabaseThenOpensMain() throws Exception {
        dal.CreateNewStudy("Pushed study", ctx);
        // A database holding the new study is saved as push.db3, and the working database is then
        // reset to blank.db3, so only the import can bring the study back.
        Files.copy(ctx.getDatabasePath("timer.db3").toPath(), new File(data, "push.db3").toPath());
        Files.copy(ctx.getDatabasePath("blank.db3").toPath(), ctx.getDatabasePath("timer.db3").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        assertTrue(dal.GetStudies(ctx).isEmpty());

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SplashScreen splash = open(SplashScreen.class, null);
        // Idling lets the inline import finish and Main start before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        next(splash, Main.class);
        assertEquals("Import successful!", ShadowToast.getTextOfLatestToast());
        assertEquals("Pushed study", dal.GetStudies(ctx).get(0).get("StudyName"));
        // The pushed file is removed once it has been imported.
        assertFalse(new File(data, "push.db3").exists());
    }

    @Test
    public void infoMenuShowsVersionBox() {
        Main main = open(Main.class, toMain);
        shadowOf(main).clickMenuItem(R.id.menuInfo);
        AlertDialog box = alert("Information",
                "Time Study Timer. Copyright " + Calendar.getInstance().get(Calendar.YEAR) + ".");
        assertEquals("OK", box.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void helpShowsFourPartsAndDoneReturnsToMain() {
        Main main = open(Main.class, toMain);
        click(main, R.id.btnHelp);
        Help help = open(Help.class, next(main, Help.class));
        assertEquals("Studies: create a new study or open an existing one.", text(help, R.id.txtHelp2));
        assertEquals("Statistics: press Stats to see the summary figures.", text(help, R.id.txtHelp4));
        assertEquals("Done", text(help, R.id.btnDone));
        click(help, R.id.btnDone);
        next(help, Main.class);
        assertTrue(help.isFinishing());
    }

    @Test
    public void endSessionAndMenuDoneExportUnderTheCurrentTemplate() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sets the template name under which the working database is exported.
        dal.SetDefaultTemplate("Packing.db3", ctx);
        Main main = open(Main.class, toMain);
        click(main, R.id.btnEndSession);
        assertEquals("Export completed.", ShadowToast.getTextOfLatestToast());
        // Ending the session starts the home screen and closes Main.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(main).getNextStartedActivity().getCategories().iterator().next());
        assertTrue(main.isFinishing());
        assertArrayEquals(Files.readAllBytes(ctx.getDatabasePath("timer.db3").toPath()),
                Files.readAllBytes(new File(data, "Packing.db3").toPath()));
        // default.db3 is exported alongside the template copy.
        assertArrayEquals(Files.readAllBytes(ctx.getDatabasePath("default.db3").toPath()),
                Files.readAllBytes(new File(data, "default.db3").toPath()));

        // The export is deleted first so that the menu's Done can be shown to write it again.
        new File(data, "Packing.db3").delete();
        main = open(Main.class, toMain);
        shadowOf(main).clickMenuItem(R.id.menuDone);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(data, "Packing.db3").length() > 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void harmlessMistakesAreWarned() {
        Activity newStudy = open(CreateNewStudy.class, null);
        // Each screen is opened with no intent and sent with its form left empty.
        click(newStudy, R.id.btnOK);
        alert("Warning", "Enter a study name");
        Activity existing = open(OpenExistingStudy.class, null);
        click(existing, R.id.btnOK);
        alert("Warning", "The selected study does not exist.");
        Activity delete = open(DeleteStudy.class, null);
        click(delete, R.id.btnOK);
        alert("Information", "Select a study");
        Activity obs = open(Observation.class, null);
        type(obs, R.id.txtavgtime, "20");
        click(obs, R.id.btnCalculate);
        alert("Observations Required", "Enter the average, shortest and longest times.");
        // "." is not a usable time, so it gets the same warning as a missing field.
        type(obs, R.id.txtshortesttime, ".");
        type(obs, R.id.txtlongesttime, "30");
        click(obs, R.id.btnCalculate);
        alert("Observations Required", "Enter the average, shortest and longest times.");
    }

    @Test
    public void createNewStudyOpensDataCollectionAndRefusesItsNameAgain() {
        Main main = open(Main.class, toMain);
        click(main, R.id.btnCreateNewStudy);
        // The form's intent is kept so the same screen can be opened again for the second attempt.
        Intent form = next(main, CreateNewStudy.class);
        Activity create = open(CreateNewStudy.class, form);
        assertEquals("Enter a study name", text(create, R.id.lblheader));
        type(create, R.id.txtStudyName, "Night shift");
        click(create, R.id.btnOK);
        dataCollectionShows(next(create, DataCollection.class), "Night shift");
        assertTrue(create.isFinishing());

        create = open(CreateNewStudy.class, form);
        type(create, R.id.txtStudyName, "Night shift");
        click(create, R.id.btnOK);
        alert("Warning", "A study with this name already exists.");
        // The refused second attempt creates no second study.
        assertEquals(1, dal.GetStudies(ctx).size());
    }

    @Test
    public void openExistingStudyFromTheList() {
        dal.CreateNewStudy("Welding", ctx);
        dal.CreateNewStudy("Assembly", ctx);
        Main main = open(Main.class, toMain);
        click(main, R.id.btnOpenExistingStudy);
        Activity existing = open(OpenExistingStudy.class, next(main, OpenExistingStudy.class));
        tapRow(existing, "Welding");
        click(existing, R.id.btnOK);
        dataCollectionShows(next(existing, DataCollection.class), "Welding");
    }

    @Test
    public void lastUsedStudyIsEnabledAfterUseAndOpensIt() {
        dal.CreateNewStudy("Paint line", ctx);
        Main main = open(Main.class, toMain);
        // Once a study exists, the last-used button is enabled.
        assertTrue(main.findViewById(R.id.btnOpenLastUsedStudy).isEnabled());
        click(main, R.id.btnOpenLastUsedStudy);
        dataCollectionShows(next(main, DataCollection.class), "Paint line");
        assertTrue(main.isFinishing());
    }

    @Test
    public void deleteStudyAfterConfirmationUpdatesTheList() {
        dal.CreateNewStudy("Kitting", ctx);
        dal.CreateNewStudy("Loading", ctx);
        Main main = open(Main.class, toMain);
        click(main, R.id.btnDeleteExistingStudy);
        Activity delete = open(DeleteStudy.class, next(main, DeleteStudy.class));
        tapRow(delete, "Loading");
        click(delete, R.id.btnOK);
        // Only after Delete is confirmed does the success message appear.
        press(alert("Delete Study", "Are you sure you want to delete Loading?"), AlertDialog.BUTTON_POSITIVE);
        alert("Success", "The study was deleted.");
        ListView list = (ListView) delete.findViewById(R.id.lstStudy);
        // The list is refreshed and shows only the study that is left.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kitting", dal.GetStudies(ctx).get(0).get("StudyName"));
    }

    @Test
    public void observationsRequiredAtEachConfidenceLevel() {
        Main main = open(Main.class, toMain);
        click(main, R.id.btnObservationRequired);
        Activity obs = open(Observation.class, next(main, Observation.class));
        type(obs, R.id.txtavgtime, "20");
        type(obs, R.id.txtshortesttime, "15");
        type(obs, R.id.txtlongesttime, "30");
        click(obs, R.id.btnCalculate);
        // For an average of 20, a shortest of 15 and a longest of 30, the required count grows
        // with each confidence level; each line ends with a newline.
        alert("Observations Required", "80%  confidence requires 5 observations\n90%  confidence requires 23 observations\n"
                + "95%  confidence requires 94 observations\n98%  confidence requires 593 observations\n"
                + "99%  confidence requires 2374 observations\n");
        click(obs, R.id.btnClear);
        // Clear empties all three time fields.
        assertEquals("", text(obs, R.id.txtavgtime) + text(obs, R.id.txtshortesttime) + text(obs, R.id.txtlongesttime));
        click(obs, R.id.btnExit);
        // Exit starts Main and closes the calculator.
        next(obs, Main.class);
        assertTrue(obs.isFinishing());
    }
}
