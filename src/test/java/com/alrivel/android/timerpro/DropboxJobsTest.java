/*
 * Drives the app's screens under Robolectric to check how templates move between the timerprodata
 * folder on external storage and a "dropbox" folder in the app's files directory. Before each
 * test, the splash screen leads into Main and a template file "Line A.db3" is written into
 * timerprodata. The helpers follow the activity a screen started, read a list's row texts and tap
 * a row by its text. Each test then checks file contents in both folders, toasts, dialogs and
 * which screens are finishing.
 */
package com.alrivel.android.timerpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.dropbox.notes.NoteListActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Templates exchanged with Dropbox (the stand-in's folder) through the screens. */
@RunWith(RobolectricTestRunner.class)
public class DropboxJobsTest {

	/**
	 * Folder that holds the templates; the download step expects "Line B.db3" to arrive here.
	 */
	private final File data = new File(Environment.getExternalStorageDirectory(), "timerprodata");
	/**
	 * Folder the upload steps write to; the link test creates it with mkdirs before placing a file
	 * in it.
	 */
	private final File dropbox = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dropbox");
	private Main main;

	@Before
	public void install() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // Main's export task runs before the next screen
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Main is built from the intent the splash screen started, so it gets the same extras as
		// on a real start.
		main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// Files.write fails when the parent folder is missing, so this step relies on the screens
		// above having created timerprodata.
		Files.write(new File(data, "Line A.db3").toPath(), "template A".getBytes(StandardCharsets.UTF_8));
	}

	/** Builds the activity that `from` started last, checking its class. */
	private <T extends Activity> T next(Activity from, Class<T> screen) {
		// Idling the main looper first lets posted work, such as a click handler's startActivity,
		// run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private String[] rows(ListView list) {
		// populateItems lays out the list's child views, so getChildCount and getChildAt reflect
		// the adapter's rows that fit on screen.
		shadowOf(list).populateItems();
		String[] texts = new String[list.getChildCount()];
		for (int i = 0; i < texts.length; i++) {
			View row = list.getChildAt(i); // Dropbox rows are texts, template rows hold the name first
			texts[i] = ((TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0))).getText().toString();
		}
		return texts;
	}

	private void tap(ListView list, String row) {
		// indexOf gives -1 for a missing text, which the assertion reports under the row's name.
		int i = Arrays.asList(rows(list)).indexOf(row);
		assertTrue(row, i >= 0);
		list.performItemClick(list.getChildAt(i), i, i);
	}

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void shareTemplateViaDropboxFromSelectTemplate() throws Exception {
		main.findViewById(R.id.btnSelectTemplate).performClick();
		SelectTemplate select = next(main, SelectTemplate.class);
		tap((ListView) select.findViewById(R.id.lstTemplate), "Line A");
		select.findViewById(R.id.btnShare).performClick();
		// The first entry of the dialog that Share opens is the one that leads to the upload
		// screen.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		NoteListActivity share = next(select, NoteListActivity.class);
		// The upload has happened by the time the screen is set up, with the file holding the
		// template's bytes unchanged.
		assertEquals("template A", read(new File(dropbox, "Line A.db3")));
		assertEquals("Line A uploaded to Dropbox", ShadowToast.getTextOfLatestToast());
		// The upload screen closes itself and leaves the template list open behind it.
		assertTrue(share.isFinishing());
		assertFalse(select.isFinishing());
	}

	@Test
	public void shareWithNoTemplateTappedAsksForOne() {
		main.findViewById(R.id.btnSelectTemplate).performClick();
		SelectTemplate select = next(main, SelectTemplate.class);
		select.findViewById(R.id.btnShare).performClick();
		assertEquals("Select a template first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// With no template tapped, only the alert appears and no screen is started.
		assertNull(shadowOf(select).getNextStartedActivity());
	}

	@Test
	public void linkListDownloadUploadAndUnlinkFromMainMenu() throws Exception {
		main.findViewById(R.id.btnDropBox).performClick();
		NoteListActivity box = next(main, NoteListActivity.class);
		Button link = (Button) box.findViewById(R.id.link_button);
		Button upload = (Button) box.findViewById(R.id.upload_button);
		ListView files = (ListView) box.findViewById(R.id.listviewItems);
		// Before linking, the button offers to link and Upload is disabled.
		assertEquals("Link to Dropbox", link.getText().toString());
		assertFalse(upload.isEnabled());
		// The file is placed in the folder before linking so that linking lists it.
		dropbox.mkdirs();
		Files.write(new File(dropbox, "Line B.db3").toPath(), "template B".getBytes(StandardCharsets.UTF_8));

		link.performClick();
		assertEquals("Unlink from Dropbox", link.getText().toString());
		// Rows show file names without the ".db3" extension.
		assertArrayEquals(new String[] { "Line B" }, rows(files));
		tap(files, "Line B");
		// Tapping a row copies that file into timerprodata.
		assertEquals("template B", read(new File(data, "Line B.db3")));

		upload.performClick();
		SelectTemplate pick = next(box, SelectTemplate.class);
		// When opened for an upload, the template list has its New button disabled.
		assertFalse(pick.findViewById(R.id.btnNew).isEnabled());
		ListView templates = (ListView) pick.findViewById(R.id.lstTemplate);
		// "Line B" is listed because the download above put it in timerprodata.
		assertArrayEquals(new String[] { "Line A", "Line B" }, rows(templates));
		tap(templates, "Line A");
		pick.findViewById(R.id.btnUse).performClick();
		assertTrue(pick.isFinishing());
		// Robolectric does not pass results between built activities, so the pick's result is
		// handed to the list screen by hand, which triggers the upload.
		shadowOf(box).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("template A", read(new File(dropbox, "Line A.db3")));
		// The file list is refreshed after the upload and shows both files.
		assertArrayEquals(new String[] { "Line A", "Line B" }, rows(files));

		// A second press of the same button unlinks, which empties the list and disables Upload
		// again.
		link.performClick();
		assertEquals("Link to Dropbox", link.getText().toString());
		assertEquals(0, rows(files).length);
		assertFalse(upload.isEnabled());
	}
}
