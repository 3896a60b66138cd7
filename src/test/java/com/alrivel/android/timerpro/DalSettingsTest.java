/*
 * Checks DAL's labels, screen configuration, data formats, studies, subjects, template name and
 * sampling settings against freshly copied databases. Each test sets values through DAL and reads
 * them back through DAL. The sql helper reaches the files directly where set-up or verification
 * needs plain SQL, for instance to empty tables so the default paths run.
 */
package com.alrivel.android.timerpro;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/** DAL's labels, screen configuration, data formats, studies, templates and settings against the copied databases, called as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class DalSettingsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DAL dal = new DAL();

	/**
	 * Runs before every test, so each test starts from the imported files.
	 */
	@Before
	public void importDatabases() {
		dal.ImportDatabase(ctx);
		dal.ImportDefaultDatabase(ctx);
	}

	/** Runs SQL straight on a copied database file, for what no part-A method reaches. */
	private long sql(String file, String sql) {
		// A statement whose text starts with "SELECT" (case-sensitive) returns the first column of
		// the first row as a long; any other is executed and gives 0. The database is closed even
		// when the statement throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath(file).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try {
			if (sql.startsWith("SELECT"))
				return DatabaseUtils.longForQuery(db, sql, null);
			db.execSQL(sql);
			return 0;
		} finally {
			db.close();
		}
	}

	@Test
	public void importLeavesThreeWorkingDatabases() {
		// After import, blank.db3 holds one Settings row and default.db3 one ScreenConfig row.
		assertEquals(1, sql("blank.db3", "SELECT COUNT(*) FROM Settings"));
		assertEquals(1, sql("default.db3", "SELECT COUNT(*) FROM ScreenConfig"));
		assertEquals("timer.db3", dal.GetDefaultTemplateName(ctx));
		assertEquals("Observer TimeStudy", dal.getDataCollectionMode(ctx));
		assertFalse(dal.GetScreenLabels("DataCollection", ctx).isEmpty());
	}

	@Test
	public void labelsComePerScreenWithTheirPlaceholders() {
		// Labels keep their placeholder literally, spelled {CurentYear}, and the main menu map
		// holds no keys of the DataCollection screen.
		HashMap<String, String> main = dal.GetMainMenuLabels(ctx);
		assertTrue(main.get("mm_lbl_winheader").contains("{CurentYear}"));
		assertNull(main.get("dc_lbl_version"));
		assertTrue(dal.GetScreenLabels("DataCollection", ctx).get("dc_lbl_version").contains("{CurentYear}"));
		assertEquals("Available", dal.GetScreenLabels("DataCollection", ctx).get("dc_lbl_available"));
		// The help text must split on "<br/>" into at least four parts.
		assertTrue(dal.GetScreenLabels("Help", ctx).get("help_txt_helptext").split("<br/>").length >= 4);
		assertTrue(dal.GetScreenLabels("SelectTemplate", ctx).get("selecttemplate_msg_usealertmsg").contains("{templatename}"));
		// The NewTemplate map also carries keys with other prefixes, including one whose name
		// holds a space.
		HashMap<String, String> newTemplate = dal.GetScreenLabels("NewTemplate", ctx);
		assertTrue(newTemplate.get("nt_btn_UpdateSystemDatabaseName").contains("{StudyName}"));
		assertNotNull(newTemplate.get("selecttemplate_lbl_msg1"));
		assertNotNull(newTemplate.get("newTemplate_lbl_source template"));
		// An unknown screen gives an empty map rather than null.
		assertTrue(dal.GetScreenLabels("NoSuchScreen", ctx).isEmpty());
	}

	@Test
	public void defaultSubjectHasFourFieldsFollowingTheCurrentStudy() {
		// The default subject is four comma-joined fields: subject id, subject text, study id and
		// study name; fresh, the study id is 0 and the name "timer".
		String[] fresh = dal.GetDefaultSubject(ctx).split(",");
		assertArrayEquals(new String[] { "1", "Subject 1", "0", "timer" }, fresh);
		// The comma in the study name comes back as a space, leaving two spaces, so the default
		// subject still splits into four fields.
		assertTrue(dal.CreateNewStudy("Line 1, night", ctx));
		String[] study = dal.GetDefaultSubject(ctx).split(",");
		assertEquals(4, study.length);
		assertEquals("Line 1  night", study[3]);
		assertEquals(dal.GetStudies(ctx).get(0).get("Id"), study[2]);
	}

	@Test
	public void screenConfigAndFormatsGiveWhatMainAndDataCollectionRead() {
		// Every listed key must parse as an int; parseInt throws and fails the test otherwise.
		ArrayList<HashMap<String, String>> config = dal.ScreenConfig(ctx);
		for (String key : new String[] { "TemplateId", "Columns", "Rows", "BtnFontSize", "DataFontSize", "ChkRateQuantity",
				"ShowReferenceNo", "AutoStop", "AutoStart", "AutoNone" })
			Integer.parseInt(config.get(0).get(key));
		// The insert replaces the configuration rather than adding to it: one row remains, with
		// Columns 4 and AutoStop 1.
		dal.InsertScreenConfigSaveTemplate(0, 0, 4, 12, 30, 18, 1, 1, 0, 0, 0, ctx);
		config = dal.ScreenConfig(ctx);
		assertEquals(1, config.size());
		assertEquals("4", config.get(0).get("Columns"));
		assertEquals("1", config.get(0).get("AutoStop"));
		assertEquals(0, dal.GetRateQtyVisibilityvalue(ctx));

		// The added format comes second, after the default at index 0, and its name is read back
		// by its ID.
		dal.InsertDataFormats("Red", "#FF0000", "", 20, 1, 0, 0, 0, "Red", "", 0, ctx);
		ArrayList<HashMap<String, String>> formats = dal.GetDataForamts(ctx);
		assertEquals("Default Format", formats.get(0).get("DataFormatName"));
		assertEquals("1", formats.get(0).get("isDefault"));
		assertEquals("#000000", formats.get(1).get("FontColor"));
		String red = formats.get(1).get("DataFormatID");
		assertEquals("Red", dal.getSelectionFormatNameByID(red, ctx));

		// a template file without configuration or formats (Main.onCreate): null / empty, then the defaults
		sql("timer.db3", "DELETE FROM ScreenConfig");
		sql("timer.db3", "DELETE FROM DataFormats");
		// With the table emptied, ScreenConfig returns null while GetDataForamts returns an empty
		// list.
		assertNull(dal.ScreenConfig(ctx));
		assertEquals(0, dal.GetDataForamts(ctx).size());
		// The defaults come back with 3 columns and ScreenConfig then reads the same rows, and
		// UseDataForamts restores Default Format first.
		assertEquals("3", dal.UseDefaultScreenConfiguartion(ctx).get(0).get("Columns"));
		dal.UseDataForamts(ctx);
		config = dal.ScreenConfig(ctx);
		formats = dal.GetDataForamts(ctx);
		assertEquals("3", config.get(0).get("Columns"));
		assertEquals("Default Format", formats.get(0).get("DataFormatName"));
	}

	/**
	 * Blue, inserted before SaveDataForamts, survives UseDataForamts, while Green, inserted after,
	 * does not, so two formats remain.
	 */
	@Test
	public void formatsSavedAsDefaultComeBackAndElementsLeftWithoutFormatGetTheDefault() {
		dal.InsertDataFormats("Blue", "#0000FF", "#FFFFFF", 20, 0, 0, 0, 1, "Blue", "White", 0, ctx);
		dal.SaveDataForamts(ctx);
		dal.InsertDataFormats("Green", "#006400", "#FFFFFF", 20, 0, 0, 0, 1, "Dark green", "White", 0, ctx);
		dal.UpdateDataFormatsToElements(1, 3, ctx);
		dal.UseDataForamts(ctx);
		ArrayList<HashMap<String, String>> formats = dal.GetDataForamts(ctx);
		assertEquals(2, formats.size());
		assertEquals("Blue", formats.get(1).get("DataFormatName"));
		assertEquals(1, sql("timer.db3", "SELECT SelectionFormatID FROM Elements WHERE ID = 1"));
		// After format 1 is deleted, a lookup of ID 1 still gives Default Format.
		dal.DeleteDataFormats(1, ctx);
		assertEquals("Default Format", dal.GetDataFormatByID(1, ctx).get(0).get("DataFormatName"));
	}

	/**
	 * Names compare without case or surrounding spaces, so " line a " is refused as a duplicate of
	 * "Line A".
	 */
	@Test
	public void studiesAreCreatedOnceOpenedAndDeletedWithTheirTransactions() {
		assertTrue(dal.CreateNewStudy("Line A", ctx));
		assertFalse(dal.CreateNewStudy(" line a ", ctx));
		assertEquals(1, dal.GetStudies(ctx).size());
		int id = Integer.parseInt(dal.GetStudies(ctx).get(0).get("Id"));
		// Transactions 7 and 8 belong to the study and add to 1.5 + 2.25 = 3.75; transaction 9
		// belongs to another study id and is left out of TotalTime.
		sql("timer.db3", "INSERT INTO DataCollectionTransaction (TransactionID, StudyID, SubjectID, ElapsedTime) VALUES (7, " + id
				+ ", 1, '1.5'), (8, " + id + ", 1, '2.25'), (9, " + (id + 1) + ", 1, '9')");
		sql("timer.db3", "INSERT INTO TransactionResponse VALUES (7, 0, 'note')");
		HashMap<String, String> details = dal.GetStudyDetails(ctx);
		assertEquals("timer", details.get("Name"));
		assertEquals("Line A", details.get("StudyName"));
		assertEquals("3.75", details.get("TotalTime"));
		assertTrue(dal.getStudyID(ctx));

		// 0 names no study, so setting it fails.
		assertFalse(dal.SetDefaultStudy(0, ctx));
		assertTrue(dal.SetDefaultStudy(id, ctx));
		// Deleting removes the study's transactions and the response of transaction 7, while
		// transaction 9 of the other study remains; a second delete returns false.
		assertTrue(dal.DeleteStudy(id, ctx));
		assertFalse(dal.DeleteStudy(id, ctx));
		assertTrue(dal.GetStudies(ctx).isEmpty());
		assertEquals(1, sql("timer.db3", "SELECT COUNT(*) FROM DataCollectionTransaction"));
		assertEquals(0, sql("timer.db3", "SELECT COUNT(*) FROM TransactionResponse"));
		// Once the study is gone, the default subject's study id returns to 0 and the study
		// details name is empty.
		assertEquals("0", dal.GetDefaultSubject(ctx).split(",")[2]);
		assertEquals("", dal.GetStudyDetails(ctx).get("Name"));
		assertFalse(dal.SetDefaultStudy(id, ctx));
	}

	/**
	 * An empty filter lists subjects with Id and Text, while "Summary" puts an "All" row with Id 0
	 * before them.
	 */
	@Test
	public void subjectsComeWithIdAndTextAndSummaryStartsWithAll() {
		assertEquals("Subject 1", dal.GetSubjects("", ctx).get(0).get("Text"));
		ArrayList<HashMap<String, String>> summary = dal.GetSubjects("Summary", ctx);
		assertEquals("0", summary.get(0).get("Id"));
		assertEquals("All", summary.get(0).get("Text"));
		assertEquals("1", summary.get(1).get("Id"));
	}

	@Test
	public void templateNameAndSamplingSettingsReadBackWhatWasSet() {
		// Selecting a template also makes it the default name, and SetDefaultTemplate followed by
		// SetDefaultTemplateID does the same.
		dal.GetSetSelectedTemplateName("Line B.db3", ctx);
		assertEquals("Line B.db3", dal.GetDefaultTemplateName(ctx));
		dal.SetDefaultTemplate("Line C.db3", ctx);
		dal.SetDefaultTemplateID(ctx);
		assertEquals("Line C.db3", dal.GetDefaultTemplateName(ctx));

		dal.SetDataCollectionMode(ctx, "Observer Sampling");
		dal.SetFixedRandomUsers(ctx, "Fixed");
		dal.SetTimeIn(ctx, "min");
		dal.SetPromptTime(ctx, "90");
		dal.SetWarningTime(ctx, "1.5");
		dal.SetAverage(ctx, "120");
		dal.SetMinimumTimeMins(ctx, "60");
		dal.SetFrequencyPerHour(ctx, "300");
		assertEquals("Observer Sampling", dal.getDataCollectionMode(ctx));
		assertEquals("Fixed", dal.getFixedRandomUsers(ctx));
		assertEquals("min", dal.getTimeIn(ctx));
		assertEquals("90", dal.getPromptTime(ctx));
		// The warning time set as "1.5" reads back as "2", not as the string given.
		assertEquals("2", dal.getWarningTime(ctx));
		assertEquals("120", dal.getAverage(ctx));
		assertEquals("60", dal.getMinimumTimeMins(ctx));
		assertEquals("300", dal.getFrequencyPerHour(ctx));
		// The frequency per hour also appears as EveryTime in the default settings map.
		assertEquals("300", dal.getDefaultSettings(ctx).get("EveryTime"));
	}
}
