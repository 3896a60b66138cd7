package com.alrivel.android.timerpro;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import com.alrivel.android.timerpro.util.DataAcccessHelper;

/**
 * The data-access layer: every screen reads and writes the template (timer.db3) and the
 * labels and saved defaults (default.db3) through these methods. Each method opens its own
 * connection through DataAcccessHelper and closes it before returning, so a template file
 * copied right after a call is complete.
 */
public class DAL {

	/** Opens timer.db3, the working template; null when it cannot be opened. */
	private SQLiteDatabase openTimer(Context context) {
		return new DataAcccessHelper(context).openDataBase();
	}

	/** Opens default.db3, the labels and saved defaults; null when it cannot be opened. */
	private SQLiteDatabase openDefault(Context context) {
		return new DataAcccessHelper(context, "").DefaultopenDataBase();
	}

	/** Reads every row of the cursor into a map of column name to text, and closes it. */
	private ArrayList<HashMap<String, String>> rows(Cursor cursor) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String value = cursor.getString(i);
					row.put(cursor.getColumnName(i), value == null ? "" : value);
				}
				list.add(row);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Runs a query with its values as parameters and returns its rows. */
	private ArrayList<HashMap<String, String>> query(SQLiteDatabase db, String sql, Object... args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = String.valueOf(args[i]);
		}
		return rows(db.rawQuery(sql, values));
	}

	// ---- Labels, screen configuration, data formats, studies, templates, settings ----

	/** Runs a query on the opened database (no rows when it could not be opened) and closes it. */
	private ArrayList<HashMap<String, String>> read(SQLiteDatabase db, String sql, Object... args) {
		if (db == null)
			return new ArrayList<HashMap<String, String>>();
		try {
			return query(db, sql, args);
		} finally {
			db.close();
		}
	}

	/** The column "v" of the query's first row, or "" when there is none. */
	private String value(SQLiteDatabase db, String sql, Object... args) {
		ArrayList<HashMap<String, String>> rows = read(db, sql, args);
		return rows.isEmpty() ? "" : rows.get(0).get("v");
	}

	/**
	 * Runs the statements in order, each taking args as its parameters (statements without '?'
	 * take none), and closes the database. Returns the rows the last statement changed.
	 */
	private int change(SQLiteDatabase db, Object[] args, String... statements) {
		int changed = 0;
		if (db == null)
			return changed;
		try {
			for (String sql : statements) {
				SQLiteStatement statement = db.compileStatement(sql);
				try {
					for (int i = 0; sql.indexOf('?') >= 0 && i < args.length; i++)
						DatabaseUtils.bindObjectToProgram(statement, i + 1, args[i]);
					changed = statement.executeUpdateDelete();
				} finally {
					statement.close();
				}
			}
		} finally {
			db.close();
		}
		return changed;
	}

	/** Replaces a table's rows with those of the same table in the other database, if it has any. */
	private void copyTable(Context context, String table, boolean fromDefault) {
		change(fromDefault ? openTimer(context) : openDefault(context),
				new Object[] { context.getDatabasePath(fromDefault ? "default.db3" : "timer.db3").getPath() },
				"ATTACH DATABASE ? AS other",
				"DELETE FROM main." + table + " WHERE EXISTS (SELECT 1 FROM other." + table + ")",
				"INSERT INTO main." + table + " SELECT * FROM other." + table);
	}

	private String setting(Context context, String column) {
		return value(openTimer(context), "SELECT " + column + " AS v FROM Settings");
	}

	/** assignment is "Column = <expression of ?>". */
	private void setSetting(Context context, String assignment, String value) {
		change(openTimer(context), new Object[] { value }, "UPDATE Settings SET " + assignment);
	}

	public HashMap<String, String> GetScreenLabels(String screen, Context context) {
		HashMap<String, String> labels = new HashMap<String, String>();
		for (HashMap<String, String> row : read(openDefault(context), "SELECT LabelKey, LabelText FROM Labels WHERE Screen = ?", screen))
			labels.put(row.get("LabelKey"), row.get("LabelText"));
		return labels;
	}

	public HashMap<String, String> GetMainMenuLabels(Context context) {
		return GetScreenLabels("MainMenu", context);
	}

	/** The template's screen configuration (one row), or null when none is stored. Raw: Main reads it as ArrayList<String>. */
	@SuppressWarnings("rawtypes")
	public ArrayList ScreenConfig(Context context) {
		ArrayList<HashMap<String, String>> rows = read(openTimer(context), "SELECT * FROM ScreenConfig");
		return rows.isEmpty() ? null : rows;
	}

	/** Copies the saved default configuration into the template and returns it (null when none is saved). */
	public ArrayList<HashMap<String, String>> UseDefaultScreenConfiguartion(Context context) {
		copyTable(context, "ScreenConfig", true);
		ArrayList<HashMap<String, String>> rows = read(openDefault(context), "SELECT * FROM ScreenConfig");
		return rows.isEmpty() ? null : rows;
	}

	private void saveScreenConfig(SQLiteDatabase db, Object... values) {
		change(db, values, "DELETE FROM ScreenConfig", "INSERT INTO ScreenConfig (TemplateId, ChkRateQuantity, Columns, Rows, BtnFontSize, "
				+ "DataFontSize, ShowReferenceNo, AutoStop, AutoStart, AutoNone, IsDefault) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
	}

	public void InsertScreenConfigSaveTemplate(int templateId, int rateQuantity, int columns, int rows, int btnFontSize, int dataFontSize,
			int showReferenceNo, int autoStop, int autoStart, int autoNone, int isDefault, Context context) {
		saveScreenConfig(openTimer(context), templateId, rateQuantity, columns, rows, btnFontSize, dataFontSize, showReferenceNo,
				autoStop, autoStart, autoNone, isDefault);
	}

	/** Saves the default configuration in default.db3; the template's own is left as it is. */
	public void InsertScreenConfigSaveDefault(int templateId, int rateQuantity, int columns, int rows, int btnFontSize, int dataFontSize,
			int showReferenceNo, int autoStop, int autoStart, int autoNone, int isDefault, Context context) {
		saveScreenConfig(openDefault(context), templateId, rateQuantity, columns, rows, btnFontSize, dataFontSize, showReferenceNo,
				autoStop, autoStart, autoNone, isDefault);
	}

	public int GetRateQtyVisibilityvalue(Context context) {
		String visible = value(openTimer(context), "SELECT ChkRateQuantity AS v FROM ScreenConfig");
		return visible.equals("1") ? 1 : 0;
	}

	public void updateRateQtyVisibilityvalue(int visible, Context context) {
		change(openTimer(context), new Object[] { visible }, "UPDATE ScreenConfig SET ChkRateQuantity = ?");
	}

	/** The template's data formats, the default one (id 1) first; empty, never null. Raw: Main reads it as ArrayList<String>. */
	@SuppressWarnings("rawtypes")
	public ArrayList GetDataForamts(Context context) {
		return read(openTimer(context), "SELECT * FROM DataFormats ORDER BY DataFormatID");
	}

	/** Replaces the template's formats with the saved default set, then re-points elements whose format is gone. */
	public void UseDataForamts(Context context) {
		copyTable(context, "DataFormats", true);
		UpdateSelectionFormatID(context);
	}

	public void SaveDataForamts(Context context) {
		copyTable(context, "DataFormats", false);
	}

	/** An empty colour (no pick made) is stored as white background / black font. */
	public void InsertDataFormats(String name, String backgroundColor, String fontColor, int fontSize, int bold, int italic,
			int underline, int normal, String backgroundColorName, String fontColorName, int isDefault, Context context) {
		change(openTimer(context), new Object[] { name, backgroundColor, fontColor, fontSize, bold, italic, underline, normal,
				backgroundColorName, fontColorName, isDefault },
				"INSERT INTO DataFormats (DataFormatName, BackgroundColor, FontColor, FontSize, IsBold, IsItalic, IsUnderline, IsNormal, "
						+ "BackgroundColorName, FontColorName, isDefault) VALUES (?, COALESCE(NULLIF(?, ''), '#FFFFFF'), "
						+ "COALESCE(NULLIF(?, ''), '#000000'), ?, ?, ?, ?, ?, ?, ?, ?)");
	}

	/** An empty colour keeps the stored one; isDefault is not changed. */
	public void UpdateDataFormats(int id, String name, String backgroundColor, String fontColor, int fontSize, int bold, int italic,
			int underline, int normal, String backgroundColorName, String fontColorName, Context context) {
		change(openTimer(context), new Object[] { name, backgroundColor, fontColor, fontSize, bold, italic, underline, normal,
				backgroundColorName, fontColorName, id },
				"UPDATE DataFormats SET DataFormatName = ?, BackgroundColor = COALESCE(NULLIF(?, ''), BackgroundColor), "
						+ "FontColor = COALESCE(NULLIF(?, ''), FontColor), FontSize = ?, IsBold = ?, IsItalic = ?, IsUnderline = ?, "
						+ "IsNormal = ?, BackgroundColorName = ?, FontColorName = ? WHERE DataFormatID = ?");
	}

	/** Built-in formats are kept; elements that used the deleted format get the default one. */
	public void DeleteDataFormats(int id, Context context) {
		change(openTimer(context), new Object[] { id }, "DELETE FROM DataFormats WHERE DataFormatID = ? AND isDefault <> 1");
		UpdateSelectionFormatID(context);
	}

	public ArrayList<HashMap<String, String>> GetDataFormatByID(int id, Context context) {
		return read(openTimer(context), "SELECT * FROM DataFormats WHERE DataFormatID = ?", id);
	}

	public String getSelectionFormatNameByID(String id, Context context) {
		return value(openTimer(context), "SELECT DataFormatName AS v FROM DataFormats WHERE DataFormatID = ?", id);
	}

	public void UpdateDataFormatsToElements(int elementId, int dataFormatId, Context context) {
		change(openTimer(context), new Object[] { dataFormatId, elementId }, "UPDATE Elements SET SelectionFormatID = ? WHERE ID = ?");
	}

	/** Points every element whose format is missing at the default format 1. */
	public void UpdateSelectionFormatID(Context context) {
		change(openTimer(context), new Object[] { 1 },
				"UPDATE Elements SET SelectionFormatID = ? WHERE SelectionFormatID IS NULL OR SelectionFormatID NOT IN (SELECT DataFormatID FROM DataFormats)");
	}

	/**
	 * "subjectId,subjectText,studyId,title": the first subject, the current study (0 if none) and
	 * its name, or the template name when there is no study. Commas in names become spaces.
	 */
	public String GetDefaultSubject(Context context) {
		return value(openTimer(context), "SELECT COALESCE((SELECT ID || ',' || REPLACE(Text, ',', ' ') FROM PromptItems "
				+ "WHERE PromptType = 0 ORDER BY Sequence, ID LIMIT 1), '0,') || ',' || COALESCE(st.Id, 0) || ',' "
				+ "|| REPLACE(COALESCE(st.StudyName, REPLACE(s.TemplateName, '.db3', '')), ',', ' ') AS v "
				+ "FROM Settings s LEFT JOIN Study st ON st.Id = s.CurrentStudyID");
	}

	/** Makes an existing study current; false when there is no such study (0: none picked). */
	public boolean SetDefaultStudy(int studyId, Context context) {
		return change(openTimer(context), new Object[] { studyId },
				"UPDATE Settings SET CurrentStudyID = ?1 WHERE EXISTS (SELECT 1 FROM Study WHERE Id = ?1)") > 0;
	}

	/** Whether the current study exists. */
	public boolean getStudyID(Context context) {
		return value(openTimer(context), "SELECT COUNT(*) AS v FROM Settings s JOIN Study st ON st.Id = s.CurrentStudyID").equals("1");
	}

	/** Creates the study (name trimmed) and makes it current; false when the name is blank or already used, in any case. */
	public boolean CreateNewStudy(String name, Context context) {
		name = name.trim();
		if (name.length() == 0)
			return false;
		SQLiteDatabase db = openTimer(context);
		if (db == null)
			return false;
		try {
			ContentValues study = new ContentValues();
			study.put("StudyName", name);
			long id = db.insert("Study", null, study);
			if (id < 0)
				return false;
			db.execSQL("UPDATE Settings SET CurrentStudyID = ?", new Object[] { id });
			return true;
		} finally {
			db.close();
		}
	}

	public ArrayList<HashMap<String, String>> GetStudies(Context context) {
		return read(openTimer(context), "SELECT Id, StudyName FROM Study ORDER BY StudyName");
	}

	/** Deletes the study with its transactions, their responses and its header answers; no study is current afterwards if it was. */
	public boolean DeleteStudy(int studyId, Context context) {
		return change(openTimer(context), new Object[] { studyId },
				"DELETE FROM TransactionResponse WHERE TransactionID IN (SELECT TransactionID FROM DataCollectionTransaction WHERE StudyID = ?)",
				"DELETE FROM DataCollectionTransaction WHERE StudyID = ?",
				"DELETE FROM HeaderResponses WHERE StudyID = ?",
				"UPDATE Settings SET CurrentStudyID = 0 WHERE CurrentStudyID = ?",
				"DELETE FROM Study WHERE Id = ?") > 0;
	}

	/** Name: the template name without ".db3" ("" when no study is current), StudyName, TotalTime: minutes recorded in the study. */
	public HashMap<String, String> GetStudyDetails(Context context) {
		ArrayList<HashMap<String, String>> rows = read(openTimer(context), "SELECT CASE WHEN st.Id IS NULL THEN '' "
				+ "ELSE REPLACE(s.TemplateName, '.db3', '') END AS Name, COALESCE(st.StudyName, '') AS StudyName, "
				+ "(SELECT printf('%.2f', COALESCE(SUM(CAST(ElapsedTime AS REAL)), 0)) FROM DataCollectionTransaction "
				+ "WHERE StudyID = st.Id) AS TotalTime FROM Settings s LEFT JOIN Study st ON st.Id = s.CurrentStudyID");
		return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
	}

	/** The subjects (keys Id, Text); "Summary" puts an "all subjects" row with Id 0 first. */
	public ArrayList<HashMap<String, String>> GetSubjects(String mode, Context context) {
		ArrayList<HashMap<String, String>> subjects = read(openTimer(context),
				"SELECT ID AS Id, Text FROM PromptItems WHERE PromptType = 0 ORDER BY Sequence, ID");
		if (mode.equals("Summary")) {
			HashMap<String, String> all = new HashMap<String, String>();
			all.put("Id", "0");
			all.put("Text", GetScreenLabels("DataCollection", context).get("dc_lbl_all"));
			subjects.add(0, all);
		}
		return subjects;
	}

	/** The file name the working template is exported under, kept inside timer.db3. */
	public String GetDefaultTemplateName(Context context) {
		return value(openTimer(context), "SELECT COALESCE((SELECT NULLIF(TemplateName, '') FROM Settings), ?) AS v", "timer.db3");
	}

	/** Makes sure the settings row the template name lives in exists. */
	public void SetDefaultTemplateID(Context context) {
		change(openTimer(context), new Object[] { 1 }, "INSERT OR IGNORE INTO Settings (Id) VALUES (?)");
	}

	public void SetDefaultTemplate(String fileName, Context context) {
		setSetting(context, "TemplateName = ?", fileName);
	}

	public String GetSetSelectedTemplateName(String fileName, Context context) {
		SetDefaultTemplate(fileName, context);
		return GetDefaultTemplateName(context);
	}

	public void setTemplateName(String fileName, Context context) {
		SetDefaultTemplate(fileName, context);
	}

	/** The template files in timerprodata (keys Name, ID, DefaultTemplate), as SelectTemplate lists them. */
	public ArrayList<HashMap<String, String>> GetMainMenuTemplates(Context context) {
		ArrayList<HashMap<String, String>> templates = new ArrayList<HashMap<String, String>>();
		String[] files = new File(Environment.getExternalStorageDirectory(), "timerprodata").list();
		if (files == null)
			return templates;
		Arrays.sort(files, String.CASE_INSENSITIVE_ORDER);
		String current = GetDefaultTemplateName(context);
		for (String file : files) {
			if (!file.endsWith(".db3") || file.contains("timer.db3") || file.contains("default.db3") || file.contains("blank.db3"))
				continue;
			HashMap<String, String> template = new HashMap<String, String>();
			template.put("Name", file.replace(".db3", ""));
			template.put("ID", file);
			template.put("DefaultTemplate", file.equalsIgnoreCase(current) ? "1" : "0");
			templates.add(template);
		}
		return templates;
	}

	/** Copies the timer.db3 asset to timer.db3 and blank.db3. */
	public void ImportDatabase(Context context) {
		new DataAcccessHelper(context).open();
	}

	public void ImportDefaultDatabase(Context context) {
		new DataAcccessHelper(context, "").Defaultopen();
	}

	/** Called from catch blocks (message may be null); never throws. */
	public void WritetoLog(String source, String message, Context context) {
		try {
			change(openTimer(context), new Object[] { source, message },
					"INSERT INTO Log (Source, Message, LoggedAt) VALUES (?, ?, datetime('now'))");
		} catch (Exception e) {
		}
	}

	public HashMap<String, String> getDefaultSettings(Context context) {
		ArrayList<HashMap<String, String>> rows = read(openTimer(context), "SELECT * FROM Settings");
		return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
	}

	// Sampling times are whole seconds: the setters round what the screen typed.

	public String getDataCollectionMode(Context context) {
		return setting(context, "DataCollectionMode");
	}

	public void SetDataCollectionMode(Context context, String mode) {
		setSetting(context, "DataCollectionMode = ?", mode);
	}

	public String getFixedRandomUsers(Context context) {
		return setting(context, "FixedRandomUsers");
	}

	public void SetFixedRandomUsers(Context context, String type) {
		setSetting(context, "FixedRandomUsers = ?", type);
	}

	public String getTimeIn(Context context) {
		return setting(context, "TimeIn");
	}

	public void SetTimeIn(Context context, String unit) {
		setSetting(context, "TimeIn = ?", unit);
	}

	public String getPromptTime(Context context) {
		return setting(context, "PromptTime");
	}

	public void SetPromptTime(Context context, String seconds) {
		setSetting(context, "PromptTime = CAST(ROUND(?) AS INTEGER)", seconds);
	}

	public String getWarningTime(Context context) {
		return setting(context, "WarningTime");
	}

	public void SetWarningTime(Context context, String seconds) {
		setSetting(context, "WarningTime = CAST(ROUND(?) AS INTEGER)", seconds);
	}

	public String getAverage(Context context) {
		return setting(context, "AverageTime");
	}

	public void SetAverage(Context context, String seconds) {
		setSetting(context, "AverageTime = CAST(ROUND(?) AS INTEGER)", seconds);
	}

	/** Seconds, despite the name. */
	public String getMinimumTimeMins(Context context) {
		return setting(context, "MinimumTime");
	}

	public void SetMinimumTimeMins(Context context, String seconds) {
		setSetting(context, "MinimumTime = CAST(ROUND(?) AS INTEGER)", seconds);
	}

	/** The fixed sampling interval in seconds, despite the name. */
	public String getFrequencyPerHour(Context context) {
		return setting(context, "EveryTime");
	}

	public void SetFrequencyPerHour(Context context, String seconds) {
		setSetting(context, "EveryTime = CAST(ROUND(?) AS INTEGER)", seconds);
	}


	// ---- Elements, sequences, prompts ----

	/*
	 * Elements form a tree: SourceID is the parent's TargetID (1 = top level), DisplayOrder orders
	 * the siblings from 1, EndOfBranch is 1 for a leaf. A leaf may hold a Sequence (0 = none); each
	 * run of consecutive sequences keeps its first sequence as StartSequence on its last element.
	 * Prompts: PromptType 0 subject, 1 note, 5 header prompt with options of type 2, 4 data prompt
	 * with options of type 3 (a prompt and its options add up to 7); ParentID links an option to
	 * its prompt, Sequence orders each list from 1 without gaps.
	 */

	/** The work of one method on the open timer.db3. */
	private interface TimerWork<T> {
		T run(SQLiteDatabase db);
	}

	/** Runs work on timer.db3 and closes it; none when timer.db3 cannot be opened. */
	private <T> T inTimer(Context context, T none, TimerWork<T> work) {
		SQLiteDatabase db = openTimer(context);
		if (db == null) {
			return none;
		}
		try {
			return work.run(db);
		} finally {
			db.close();
		}
	}

	/** Compiles sql with its values bound as numbers or as text. */
	private SQLiteStatement bound(SQLiteDatabase db, String sql, Object... args) {
		SQLiteStatement statement = db.compileStatement(sql);
		for (int i = 0; i < args.length; i++) {
			if (args[i] instanceof Number) {
				statement.bindLong(i + 1, ((Number) args[i]).longValue());
			} else {
				statement.bindString(i + 1, String.valueOf(args[i]));
			}
		}
		return statement;
	}

	/** Runs an INSERT, UPDATE or DELETE and returns the number of rows it changed. */
	private int change(SQLiteDatabase db, String sql, Object... args) {
		SQLiteStatement statement = bound(db, sql, args);
		try {
			return statement.executeUpdateDelete();
		} finally {
			statement.close();
		}
	}

	/** The first value of the query as a number; 0 when there is no row or the value is null. */
	private long firstNumber(SQLiteDatabase db, String sql, Object... args) {
		SQLiteStatement statement = bound(db, sql, args);
		try {
			return statement.simpleQueryForLong();
		} catch (SQLiteDoneException e) {
			return 0;
		} finally {
			statement.close();
		}
	}

	/** firstNumber() on its own connection. */
	private int firstNumber(Context context, final String sql, final Object... args) {
		return inTimer(context, 0L, db -> firstNumber(db, sql, args)).intValue();
	}

	/** Runs one statement on its own connection and returns the number of rows it changed. */
	private int change(Context context, final String sql, final Object... args) {
		return inTimer(context, 0, db -> change(db, sql, args));
	}

	/** Rows of the query on its own connection; empty when timer.db3 cannot be opened. */
	private ArrayList<HashMap<String, String>> listOf(Context context, final String sql, final Object... args) {
		return inTimer(context, new ArrayList<HashMap<String, String>>(), db -> query(db, sql, args));
	}

	/** Sets StartSequence on the last element of every run of consecutive sequences to the run's first sequence, and 0 elsewhere. */
	private void marks(SQLiteDatabase db) {
		change(db, "UPDATE Elements SET StartSequence = CASE WHEN Sequence > 0"
				+ " AND NOT EXISTS (SELECT 1 FROM Elements n WHERE n.Sequence = Elements.Sequence + 1)"
				+ " THEN (SELECT MAX(a.Sequence) FROM Elements a WHERE a.Sequence BETWEEN 1 AND Elements.Sequence"
				+ " AND NOT EXISTS (SELECT 1 FROM Elements p WHERE p.Sequence = a.Sequence - 1 AND p.Sequence > 0))"
				+ " ELSE 0 END");
	}

	/** After the tree changed: EndOfBranch from the children, no sequence on a branch, the run marks again. */
	private void tidy(SQLiteDatabase db) {
		change(db, "UPDATE Elements SET EndOfBranch = NOT EXISTS (SELECT 1 FROM Elements c WHERE c.SourceID = Elements.TargetID)");
		change(db, "UPDATE Elements SET Sequence = 0 WHERE EndOfBranch = 0");
		marks(db);
	}

	/** Adds step to the DisplayOrder of the siblings after element id. */
	private void shiftAfter(SQLiteDatabase db, int id, int step) {
		change(db, "UPDATE Elements SET DisplayOrder = DisplayOrder + ? WHERE SourceID = (SELECT SourceID FROM Elements WHERE ID = ?)"
				+ " AND DisplayOrder > (SELECT DisplayOrder FROM Elements WHERE ID = ?)", step, id, id);
	}

	/**
	 * The element tree in outline order, siblings by DisplayOrder, Text indented with two '-' per
	 * level, without element skip and everything under it.
	 */
	private ArrayList<HashMap<String, String>> outline(Context context, int skip) {
		return listOf(context, "WITH RECURSIVE t(ID, TargetID, Dashes, Path) AS ("
				+ " SELECT ID, TargetID, '', printf('%06d%06d', DisplayOrder, ID) FROM Elements WHERE SourceID = 1 AND ID <> ?"
				+ " UNION ALL SELECT e.ID, e.TargetID, t.Dashes || '--', t.Path || printf('%06d%06d', e.DisplayOrder, e.ID)"
				+ " FROM Elements e JOIN t ON e.SourceID = t.TargetID WHERE e.ID <> ?)"
				+ " SELECT e.ID, e.TargetID, e.SourceID, e.DisplayOrder, t.Dashes || e.Text AS Text, e.Category, e.ValueAdded, e.Delay,"
				+ " CASE WHEN e.Sequence > 0 THEN e.Sequence ELSE '' END AS Sequence,"
				+ " COALESCE(NULLIF(f.BackgroundColor, ''), '#FFFFFF') AS BackgroundColor,"
				+ " COALESCE(NULLIF(f.FontColor, ''), '#000000') AS FontColor"
				+ " FROM t JOIN Elements e ON e.ID = t.ID LEFT JOIN DataFormats f ON f.DataFormatID = e.SelectionFormatID"
				+ " ORDER BY t.Path", skip, skip);
	}

	public ArrayList<HashMap<String, String>> GetElements(Context context) {
		return outline(context, 0);
	}

	/** The elements that element id can be moved under: all but itself and its descendants. */
	public ArrayList<HashMap<String, String>> GetElementforChangeOrder(int id, Context context) {
		return outline(context, id);
	}

	/** Every column of the element; an empty map when there is no such element. */
	public HashMap<String, String> GetElementDetails(int id, Context context) {
		ArrayList<HashMap<String, String>> list = listOf(context, "SELECT * FROM Elements WHERE ID = ?", id);
		return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
	}

	/** The siblings above ("U") or below ("D") element id by DisplayOrder: the nearest is last for "U", first for "D". */
	public ArrayList<HashMap<String, String>> GetElementinSameLevel(int id, String dir, Context context) {
		return listOf(context, "SELECT s.ID, s.TargetID, s.Text FROM Elements s JOIN Elements e ON e.ID = ?"
				+ " WHERE s.SourceID = e.SourceID AND s.ID <> e.ID AND (s.DisplayOrder < e.DisplayOrder) = (? = 'U')"
				+ " ORDER BY s.DisplayOrder", id, dir);
	}

	public ArrayList<HashMap<String, String>> GetElementsWithSequence(Context context) {
		return listOf(context, "SELECT ID, Sequence FROM Elements WHERE Sequence > 0 ORDER BY Sequence");
	}

	/**
	 * Puts element id under the element newParentId (0 = top level): right after its old parent
	 * when it moves out to that parent's level, else as the last child.
	 */
	public void MoveElement(final int id, final int newParentId, Context context) {
		inTimer(context, null, db -> {
			long parent = newParentId == 0 ? 1 : firstNumber(db, "SELECT TargetID FROM Elements WHERE ID = ?", newParentId);
			if (parent == 0) {
				return null;
			}
			shiftAfter(db, id, -1);
			long place = firstNumber(db, "SELECT DisplayOrder + 1 FROM Elements"
					+ " WHERE TargetID = (SELECT SourceID FROM Elements WHERE ID = ?) AND SourceID = ?", id, parent);
			if (place == 0) {
				place = firstNumber(db, "SELECT COALESCE(MAX(DisplayOrder), 0) + 1 FROM Elements WHERE SourceID = ? AND ID <> ?", parent, id);
			}
			change(db, "UPDATE Elements SET DisplayOrder = DisplayOrder + 1 WHERE SourceID = ? AND DisplayOrder >= ? AND ID <> ?", parent, place, id);
			change(db, "UPDATE Elements SET SourceID = ?, DisplayOrder = ? WHERE ID = ?", parent, place, id);
			tidy(db);
			return null;
		});
	}

	/** Puts element id at the place of its sibling target, the siblings in between move one place towards id's old place. */
	private boolean reorder(Context context, final int id, final int target, final boolean up) {
		return inTimer(context, false, db -> {
			long own = firstNumber(db, "SELECT DisplayOrder FROM Elements WHERE ID = ?", id);
			long to = firstNumber(db, "SELECT t.DisplayOrder FROM Elements t JOIN Elements e ON e.ID = ?"
					+ " WHERE t.ID = ? AND t.SourceID = e.SourceID AND t.ID <> e.ID", id, target);
			if (to == 0 || (to < own) != up) {
				return false;
			}
			change(db, "UPDATE Elements SET DisplayOrder = DisplayOrder + ? WHERE SourceID = (SELECT SourceID FROM Elements WHERE ID = ?)"
					+ " AND ID <> ? AND DisplayOrder BETWEEN ? AND ?", up ? 1 : -1, id, id, Math.min(own, to), Math.max(own, to));
			change(db, "UPDATE Elements SET DisplayOrder = ? WHERE ID = ?", to, id);
			return true;
		});
	}

	public boolean MoveElementUp(int id, int targetSiblingId, Context context) {
		return reorder(context, id, targetSiblingId, true);
	}

	public boolean MoveElementDown(int id, int targetSiblingId, Context context) {
		return reorder(context, id, targetSiblingId, false);
	}

	/** Deletes the element with everything under it; false, deleting nothing, when no element would be left to select. */
	public boolean DeleteElement(final int id, Context context) {
		return inTimer(context, false, db -> {
			String tree = "WITH RECURSIVE sub(T) AS (SELECT TargetID FROM Elements WHERE ID = ?"
					+ " UNION ALL SELECT e.TargetID FROM Elements e JOIN sub ON e.SourceID = sub.T) ";
			if (firstNumber(db, tree + "SELECT COUNT(*) FROM Elements WHERE TargetID NOT IN (SELECT T FROM sub)", id) == 0) {
				return false;
			}
			shiftAfter(db, id, -1);
			int deleted = change(db, tree + "DELETE FROM Elements WHERE TargetID IN (SELECT T FROM sub)", id);
			tidy(db);
			return deleted > 0;
		});
	}

	public boolean UpdateElementData(final int id, final String name, final String category, final int seq,
			final String valueAdded, final String delay, final String formatId, Context context) {
		return inTimer(context, false, db -> {
			int updated = change(db, "UPDATE Elements SET Text = ?, Category = ?, Sequence = ?, ValueAdded = ?, Delay = ?,"
					+ " SelectionFormatID = ? WHERE ID = ?", name, category, seq, valueAdded, delay, formatId, id);
			marks(db);
			return updated == 1;
		});
	}

	/** Adds a leaf right after the selected element, as its next sibling. */
	public boolean NewElementData(final int selectedId, final String name, final String category, final int seq,
			final String valueAdded, final String delay, final String formatId, Context context) {
		return inTimer(context, false, db -> {
			shiftAfter(db, selectedId, 1);
			int added = change(db, "INSERT INTO Elements (TargetID, SourceID, DisplayOrder, Text, Category, Sequence, ValueAdded, Delay,"
					+ " SelectionFormatID) SELECT (SELECT MAX(TargetID) + 1 FROM Elements), SourceID, DisplayOrder + 1, ?, ?, ?, ?, ?, ?"
					+ " FROM Elements WHERE ID = ?", name, category, seq, valueAdded, delay, formatId, selectedId);
			marks(db);
			return added == 1;
		});
	}

	/** Makes room at seq: the sequences seq..breakSeq move up by one; nothing when breakSeq is "" (seq is free). */
	public void UpdateElementSequence(int id, String mode, final String seq, final String breakSeq, Context context) {
		if (breakSeq.length() > 0) {
			inTimer(context, null, db -> {
				change(db, "UPDATE Elements SET Sequence = Sequence + 1 WHERE Sequence BETWEEN ? AND ?", seq, breakSeq);
				marks(db);
				return null;
			});
		}
	}

	/** Marks the run startSeq..breakSeq; the marks of all runs are recomputed from the sequences. */
	public void UpdateElementStartSequence(int id, String mode, String seq, int startSeq, int breakSeq, Context context) {
		inTimer(context, null, db -> {
			marks(db);
			return null;
		});
	}

	public boolean SetStartSequence(int id, int startSeq, Context context) {
		return change(context, "UPDATE Elements SET StartSequence = ? WHERE ID = ?", startSeq, id) == 1;
	}

	/** oldSeq + 1 when an element holds it, else 0. */
	public int getOldSequencePlus(int oldSeq, Context context) {
		return firstNumber(context, "SELECT Sequence FROM Elements WHERE Sequence = ?", oldSeq + 1);
	}

	/** oldSeq - 1 when an element holds it, else 0. */
	public int getOldSequenceMinus(int oldSeq, Context context) {
		return firstNumber(context, "SELECT Sequence FROM Elements WHERE Sequence = ?", oldSeq - 1);
	}

	/**
	 * Takes sequence oldSeq off the element that holds it, before the element gets its new one,
	 * and recomputes the run marks: its run is split, shortened at the start or cut at the end.
	 * The neighbours the three callers pass follow from the sequences, so they are not needed.
	 */
	private void vacate(Context context, final int oldSeq) {
		inTimer(context, null, db -> {
			change(db, "UPDATE Elements SET Sequence = 0 WHERE Sequence = ? AND Sequence > 0", oldSeq);
			marks(db);
			return null;
		});
	}

	public void UpdateSplitStartSeqNumber(int prev, int next, int runStart, int oldSeq, Context context) {
		vacate(context, oldSeq);
	}

	public void UpdateLinkoffStartSeqNumber(int next, int prev, int oldSeq, int id, Context context) {
		vacate(context, oldSeq);
	}

	public void UpdateCutoffStartSeqNumber(int existingSsn, int prev, int oldSeq, int id, Context context) {
		vacate(context, oldSeq);
	}

	/** The first sequence of the run of consecutive sequences that ends at seq. */
	public String getStartingPointNumber(String seq, Context context) {
		return String.valueOf(firstNumber(context, "WITH RECURSIVE w(s) AS (SELECT CAST(? AS INTEGER)"
				+ " UNION ALL SELECT s - 1 FROM w WHERE s > 1 AND EXISTS (SELECT 1 FROM Elements WHERE Sequence = s - 1))"
				+ " SELECT MIN(s) FROM w", seq));
	}

	/** The last sequence of the run of consecutive sequences that holds seq; "" when no element holds seq. */
	public String getBreakingPointNumber(String seq, Context context) {
		int last = firstNumber(context, "WITH RECURSIVE w(s) AS (SELECT Sequence FROM Elements WHERE Sequence = ? AND Sequence > 0"
				+ " UNION SELECT s + 1 FROM w WHERE EXISTS (SELECT 1 FROM Elements WHERE Sequence = s + 1))"
				+ " SELECT MAX(s) FROM w", seq);
		return last == 0 ? "" : String.valueOf(last);
	}

	/** The StartSequence of the element holding seq: non-zero only when it ends a run. */
	public int getExistingSSN(int seq, Context context) {
		return firstNumber(context, "SELECT StartSequence FROM Elements WHERE Sequence = ?", seq);
	}

	/**
	 * The data-collection grid: the elements of the path masterLevel ("0,5,12": TargetIDs from the
	 * root) as "P" rows, outermost first, then the children of sourceId as "C" rows. Branch texts
	 * end in "...".
	 */
	public ArrayList<HashMap<String, String>> GetDataCollectionElements(int sourceId, String masterLevel, Context context) {
		String path = "instr(',' || ? || ',', ',' || TargetID || ',')";
		return listOf(context, "SELECT ID, SourceID, TargetID, Text || CASE WHEN EndOfBranch = 0 THEN '...' ELSE '' END AS Text,"
				+ " CASE WHEN SourceID = ? THEN 'C' ELSE 'P' END AS Type, EndOfBranch, Sequence,"
				+ " SelectionFormatID AS DataFormatID, DisplayOrder AS SourceSequence FROM Elements"
				+ " WHERE SourceID = ? OR " + path + " > 0"
				+ " ORDER BY SourceID = ?, CASE WHEN SourceID = ? THEN DisplayOrder ELSE " + path + " END",
				sourceId, sourceId, masterLevel, sourceId, sourceId, masterLevel);
	}

	/** Renames the placeholder element with this TargetID. */
	public void ChangeAvailableDesc(int targetId, String text, Context context) {
		change(context, "UPDATE Elements SET Text = ? WHERE TargetID = ?", text, targetId);
	}

	/** The current study, whose header responses are shown and saved. */
	private static final String HEADER_STUDY = "COALESCE((SELECT CurrentStudyID FROM Settings), 0)";

	public ArrayList<HashMap<String, String>> GetHeaderPrompts(Context context) {
		return listOf(context, "SELECT ID, Text AS HeaderPromptText,"
				+ " (SELECT COUNT(*) FROM PromptItems o WHERE o.PromptType = 2 AND o.ParentID = p.ID) AS HCount"
				+ " FROM PromptItems p WHERE PromptType = 5 ORDER BY Sequence");
	}

	/** The options of the header prompt on screen row 1..10. */
	public ArrayList<HashMap<String, String>> GetHeaderPromptsData(int row, Context context) {
		return listOf(context, "SELECT o.ID, o.Text AS HeaderPromptText FROM PromptItems o JOIN PromptItems p ON p.ID = o.ParentID"
				+ " WHERE o.PromptType = 2 AND p.PromptType = 5 AND p.Sequence = ? ORDER BY o.Sequence", row);
	}

	/** The current study's header responses; HeaderSequence is the screen row of their prompt. */
	public ArrayList<HashMap<String, String>> GetHeaderResponseData(Context context) {
		return listOf(context, "SELECT p.Sequence AS HeaderSequence, r.ResponseText AS HeaderPromptText, r.HeaderPromptID"
				+ " FROM HeaderResponses r JOIN PromptItems p ON p.ID = r.HeaderPromptRowID AND p.PromptType = 5"
				+ " WHERE r.StudyID = " + HEADER_STUDY + " ORDER BY r.ID");
	}

	public void DeleteHeaderResponse(Context context) {
		change(context, "DELETE FROM HeaderResponses WHERE StudyID = " + HEADER_STUDY);
	}

	/** Saves the answer text to the prompt hrowid; hid is the chosen option's ID or the prompt's own. */
	public void SaveHeaderResponse(String text, String hid, String hrowid, Context context) {
		change(context, "INSERT INTO HeaderResponses (StudyID, HeaderPromptRowID, HeaderPromptID, ResponseText)"
				+ " VALUES (" + HEADER_STUDY + ", ?, ?, ?)", hrowid, hid, text);
	}

	public ArrayList<HashMap<String, String>> GetDataPrompts(Context context) {
		return listOf(context, "SELECT ID, Text AS DataPromptText, Sequence AS DataSequence,"
				+ " (SELECT COUNT(*) FROM PromptItems o WHERE o.PromptType = 3 AND o.ParentID = p.ID) AS DCount"
				+ " FROM PromptItems p WHERE PromptType = 4 ORDER BY Sequence");
	}

	/** Slot 0: the notes; slot 1..10: the options of the data prompt on that screen row. */
	public ArrayList<HashMap<String, String>> GetDataPromptsData(int slot, Context context) {
		if (slot == 0) {
			return listOf(context, "SELECT ID, Text AS Note FROM PromptItems WHERE PromptType = 1 ORDER BY Sequence");
		}
		return listOf(context, "SELECT o.ID, o.Text AS DataPromptText FROM PromptItems o JOIN PromptItems p ON p.ID = o.ParentID"
				+ " WHERE o.PromptType = 3 AND p.PromptType = 4 AND p.Sequence = ? ORDER BY o.Sequence", slot);
	}

	/** Stores the transaction's response in slot 0 (notes) or 1..10 (data prompt rows), replacing the one there. */
	public void SaveDataResponse(int transactionId, String text, String slot, Context context) {
		change(context, "INSERT OR REPLACE INTO TransactionResponse (TransactionID, Slot, Response) VALUES (?, ?, ?)",
				transactionId, Integer.valueOf(slot), text);
	}

	/** The PromptType of the list named kind: "subject" 0, "notes" 1, "header" 5, "data" 4. */
	private int promptType(String kind) {
		return "subject".equals(kind) ? 0 : "notes".equals(kind) ? 1 : "header".equals(kind) ? 5 : 4;
	}

	/** The items of one list, by PromptType and owning prompt. */
	private ArrayList<HashMap<String, String>> items(Context context, int type, int parent) {
		return listOf(context, "SELECT ID, Text FROM PromptItems WHERE PromptType = ? AND ParentID = ? ORDER BY Sequence", type, parent);
	}

	/** The subjects, the notes, or the header or data prompts themselves. */
	public ArrayList<HashMap<String, String>> GetResponse(String kind, Context context) {
		return items(context, promptType(kind), 0);
	}

	/** The options of header or data prompt promptId; for "subject" and "notes" their list, promptId unused. */
	public ArrayList<HashMap<String, String>> GetResponseData(String kind, int promptId, Context context) {
		int type = promptType(kind);
		return type < 4 ? items(context, type, 0) : items(context, 7 - type, promptId);
	}

	/**
	 * Appends an item of PromptType type. An option (2, 3) goes to prompt ref, or to the prompt of
	 * option ref, and is not added when ref is neither.
	 */
	public void AddResponse(final String text, final int type, final int ref, Context context) {
		inTimer(context, null, db -> {
			boolean option = type == 2 || type == 3;
			long parent = option ? firstNumber(db, "SELECT CASE WHEN PromptType = ? THEN ID ELSE ParentID END FROM PromptItems"
					+ " WHERE ID = ? AND PromptType IN (?, ?)", 7 - type, ref, type, 7 - type) : 0;
			if (option && parent == 0) {
				return null;
			}
			change(db, "INSERT INTO PromptItems (PromptType, ParentID, Text, Sequence) SELECT ?, ?, ?, COALESCE(MAX(Sequence), 0) + 1"
					+ " FROM PromptItems WHERE PromptType = ? AND ParentID = ?", type, parent, text, type, parent);
			return null;
		});
	}

	/** Renames item id (one ID space: prompts, options, subjects and notes). */
	public void EditResponse(String text, int type, int id, Context context) {
		change(context, "UPDATE PromptItems SET Text = ? WHERE ID = ?", text, id);
	}

	/** Deletes item id, with its options when it is a prompt. */
	public void DeleteResponse(final int type, final int id, Context context) {
		inTimer(context, null, db -> {
			ArrayList<HashMap<String, String>> item = query(db, "SELECT PromptType, ParentID, Sequence FROM PromptItems"
					+ " WHERE ID = ?", id);
			if (!item.isEmpty()) {
				change(db, "UPDATE PromptItems SET Sequence = Sequence - 1 WHERE PromptType = ? AND ParentID = ? AND Sequence > ?",
						item.get(0).get("PromptType"), item.get(0).get("ParentID"), item.get(0).get("Sequence"));
				change(db, "DELETE FROM PromptItems WHERE ID = ? OR (ParentID = ? AND PromptType IN (2, 3))", id, id);
			}
			return null;
		});
	}

	/** Swaps item id of PromptType type with its neighbour step places away in its list; false when there is none. */
	private boolean swap(Context context, final int id, final int type, final int step) {
		return inTimer(context, false, db -> {
			ArrayList<HashMap<String, String>> item = query(db, "SELECT ParentID, Sequence FROM PromptItems WHERE ID = ? AND PromptType = ?", id, type);
			if (item.isEmpty()) {
				return false;
			}
			long seq = Long.parseLong(item.get(0).get("Sequence"));
			if (change(db, "UPDATE PromptItems SET Sequence = ? WHERE PromptType = ? AND ParentID = ? AND Sequence = ?",
					seq, type, Long.valueOf(item.get(0).get("ParentID")), seq + step) == 0) {
				return false;
			}
			change(db, "UPDATE PromptItems SET Sequence = ? WHERE ID = ?", seq + step, id);
			return true;
		});
	}

	/**
	 * Subjects and notes move here. For header and data (2, 3) the screen has already moved the
	 * item through MoveUpResponseHeaderandData, so this only confirms it.
	 */
	public boolean MoveUpResponse(int type, int id, Context context) {
		return type == 2 || type == 3 || swap(context, id, type, -1);
	}

	public boolean MoveDownResponse(int type, int id, Context context) {
		return type == 2 || type == 3 || swap(context, id, type, 1);
	}

	/** Moves a header or data prompt (5, 4), its options following, or an option (2, 3) within its prompt. */
	public boolean MoveUpResponseHeaderandData(int type, int id, Context context) {
		return swap(context, id, type, -1);
	}

	public boolean MoveDownResponseHeaderandData(int type, int id, Context context) {
		return swap(context, id, type, 1);
	}

	// ---- Transactions and statistics ----

	/** The current study (Settings): reads, deletes and statistics keep to it. */
	private static final String CURRENT_STUDY = "(SELECT CurrentStudyID FROM Settings WHERE Id = 1)";

	/** A row still being timed: the screens take a time of "" or "0" as open. */
	private static final String OPEN_ROW = "ElapsedTime IN ('', '0')";

	/** A row that counts in the statistics: finished and not skipped. */
	private static final String COUNTED_ROW = "NOT " + OPEN_ROW + " AND Skip <> 'S'";

	/** Statistics rows of one subject; subject 0 means all subjects. */
	private static final String STATS_SUBJECT = " WHERE (? = '0' OR SubjectID = ?)";

	/** Closes a row: the running start is cleared and the figures the screen took are stored. */
	private static final String CLOSE_ROW = "UPDATE DataCollectionTransaction SET ElementDescription = ?,"
			+ " TimerStartTime = '', TimerEndTime = ?, Skip = ?, AddFlag = ?, Rating = ?, ElapsedTime = ?,"
			+ " LevelTime = ?, CurrentSeqNo = ?, EndDateTime = ? WHERE TransactionID = ?";

	/**
	 * The element after sequence ?: the one with the next sequence, else the start of the run
	 * when ? ends one (StartSequence), else the unnamed element "..." (id 0, no sequence).
	 */
	private static final String NEXT_ELEMENT = "SELECT ID, Text, Sequence, 1 AS Pick FROM Elements"
			+ " WHERE Sequence = ? + 1 UNION ALL SELECT s.ID, s.Text, s.Sequence, 2 FROM Elements e"
			+ " JOIN Elements s ON s.Sequence = e.StartSequence WHERE e.Sequence = ? AND e.StartSequence > 0"
			+ " UNION ALL SELECT 0, '...', 0, 3 ORDER BY Pick LIMIT 1";

	/** The first row, or an empty map when there is none. */
	private HashMap<String, String> firstRow(ArrayList<HashMap<String, String>> rows) {
		return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
	}

	/** Opens a running row and returns the keys the timer screen reads back. */
	private HashMap<String, String> openTransaction(SQLiteDatabase db, String elementId, String desc, String seqNo,
			String skip, String add, long start, int rating, int studyId, int subjectId, int cycle, String dateTime,
			int rowNo) {
		ContentValues row = new ContentValues();
		row.put("StudyID", studyId);
		row.put("SubjectID", subjectId);
		row.put("ElementID", elementId);
		row.put("ElementDescription", desc);
		row.put("CurrentSeqNo", seqNo);
		row.put("RefNo", rowNo);
		row.put("Cycle", cycle);
		row.put("Rating", rating);
		row.put("Skip", skip);
		row.put("AddFlag", add);
		row.put("TimerStartTime", String.valueOf(start));
		row.put("StartDateTime", dateTime);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("transactionID", String.valueOf(db.insert("DataCollectionTransaction", null, row)));
		map.put("addedsequence", seqNo);
		map.put("eleID", elementId);
		map.put("desc", desc);
		return map;
	}

	/**
	 * One subject's rows of the current study, oldest first and the open row last. flag is "S"
	 * (skip) before "+" (add); Notes is "S" when the row has a note, prompt answer or quantity;
	 * rowid is the position as "N)".
	 */
	public ArrayList<HashMap<String, String>> GetDataCollectionTransactions(int subjectId, Context context) {
		ArrayList<HashMap<String, String>> list = listOf(context, "SELECT TransactionID AS transactionid,"
				+ " ElementDescription AS \"desc\", Rating AS rating, CASE WHEN Skip = 'S' THEN 'S' WHEN AddFlag = '+'"
				+ " THEN '+' ELSE '' END AS flag, ElapsedTime AS time, EndDateTime AS endtime, Cycle, CurrentSeqNo,"
				+ " TimerStartTime, '0' AS selected, CASE WHEN EXISTS (SELECT 1 FROM TransactionResponse r"
				+ " WHERE r.TransactionID = t.TransactionID AND r.Response <> '') THEN 'S' ELSE '' END AS Notes"
				+ " FROM DataCollectionTransaction t WHERE StudyID = " + CURRENT_STUDY + " AND SubjectID = ?"
				+ " ORDER BY " + OPEN_ROW + ", TransactionID", subjectId);
		for (int i = 0; i < list.size(); i++)
			list.get(i).put("rowid", (i + 1) + ")");
		return list;
	}

	/** Start: opens a row for the first element in sequence, or "..." when none has a sequence. */
	public HashMap<String, String> InsertTransactionData(String desc, long timerStart, long timerEnd, String skip,
			String add, int rating, String elapsed, String levelled, int studyId, int subjectId, int cycle,
			String dateTime, String extra, int rowNo, Context context) {
		SQLiteDatabase db = openTimer(context);
		if (db == null)
			return new HashMap<String, String>();
		try {
			HashMap<String, String> e = query(db, "SELECT ID, Text, Sequence, 1 AS Pick FROM Elements"
					+ " WHERE Sequence > 0 UNION ALL SELECT 0, '...', 0, 2 ORDER BY Pick, Sequence LIMIT 1").get(0);
			return openTransaction(db, e.get("ID"), e.get("Text"), e.get("Sequence"), skip, add, timerStart, rating,
					studyId, subjectId, cycle, dateTime, rowNo);
		} finally {
			db.close();
		}
	}

	/** Time: closes the running row and opens the next element in sequence (see NEXT_ELEMENT). */
	public HashMap<String, String> UpdateTransactionData(String desc, long timerStart, long timerEnd, String skip,
			String add, int rating, String elapsed, String levelled, int studyId, int subjectId, int cycle,
			int transactionId, int seqNo, String extra, String dateTime, int elementId, int rowNo, Context context) {
		return timeElement(false, desc, timerEnd, skip, add, rating, elapsed, levelled, studyId, subjectId, cycle,
				transactionId, seqNo, dateTime, elementId, rowNo, context);
	}

	/** Time with Repeat on: closes the running row and opens the same element again. */
	public HashMap<String, String> UpdateTransactionDataWithRepeatOn(String desc, long timerStart, long timerEnd,
			String skip, String add, int rating, String elapsed, String levelled, int studyId, int subjectId,
			int cycle, int transactionId, int seqNo, String extra, String dateTime, int elementId, int rowNo,
			Context context) {
		return timeElement(true, desc, timerEnd, skip, add, rating, elapsed, levelled, studyId, subjectId, cycle,
				transactionId, seqNo, dateTime, elementId, rowNo, context);
	}

	/**
	 * The closed row keeps its cycle; the new row takes the cycle passed, which the screen has
	 * already raised after a "{c}" element.
	 */
	private HashMap<String, String> timeElement(boolean repeat, String desc, long timerEnd, String skip, String add,
			int rating, String elapsed, String levelled, int studyId, int subjectId, int cycle, int transactionId,
			int seqNo, String dateTime, int elementId, int rowNo, Context context) {
		SQLiteDatabase db = openTimer(context);
		if (db == null)
			return new HashMap<String, String>();
		try {
			db.execSQL(CLOSE_ROW, new Object[] { desc, String.valueOf(timerEnd), skip, add, rating, elapsed, levelled,
					seqNo, dateTime, transactionId });
			HashMap<String, String> e = repeat ? null : query(db, NEXT_ELEMENT, seqNo, seqNo).get(0);
			return openTransaction(db, repeat ? String.valueOf(elementId) : e.get("ID"), repeat ? desc : e.get("Text"),
					repeat ? String.valueOf(seqNo) : e.get("Sequence"), "", "", timerEnd, rating, studyId, subjectId,
					cycle, dateTime, rowNo);
		} finally {
			db.close();
		}
	}

	/** Stop: closes the running row without opening another. */
	public void CommitTransactionData(String desc, String timerStart, String timerEnd, String skip, String add,
			int rating, String elapsed, String levelled, int studyId, int subjectId, int cycle, int transactionId,
			int seqNo, String dateTime, Context context) {
		change(context, CLOSE_ROW, desc, timerEnd, skip, add, rating, elapsed, levelled, seqNo, dateTime,
				transactionId);
	}

	/** which "S" sets the skip flag, "+" the add flag, to value ("" clears it). */
	public void SkipOrAddTransactionData(String which, String value, int transactionId, Context context) {
		change(context, "UPDATE DataCollectionTransaction SET " + (which.equals("S") ? "Skip" : "AddFlag")
				+ " = ? WHERE TransactionID = ?", value, transactionId);
	}

	/**
	 * Resume and More: opens a "+" row continuing desc, with the element of this subject's latest
	 * row of that description. Returns its id.
	 */
	public int ResumeTransaction(String desc, long timerStart, String add, int rating, int studyId, int subjectId,
			int cycle, int seqNo, String dateTime, String extra, int rowNo, Context context) {
		SQLiteDatabase db = openTimer(context);
		if (db == null)
			return 0;
		try {
			String elementId = firstRow(query(db, "SELECT ElementID FROM DataCollectionTransaction WHERE StudyID = ?"
					+ " AND SubjectID = ? AND ElementDescription = ? ORDER BY TransactionID DESC LIMIT 1", studyId,
					subjectId, desc)).get("ElementID");
			return Integer.valueOf(openTransaction(db, elementId == null ? "0" : elementId, desc,
					String.valueOf(seqNo), "", add, timerStart, rating, studyId, subjectId, cycle, dateTime, rowNo)
					.get("transactionID"));
		} finally {
			db.close();
		}
	}

	/** Restart: mode "A" deletes the subject's rows, "S" only those described elementText. */
	public void DeleteTransaction(int subjectId, String mode, String elementText, Context context) {
		change(context, "DELETE FROM DataCollectionTransaction WHERE StudyID = " + CURRENT_STUDY
				+ " AND SubjectID = ? AND (? = 'A' OR ElementDescription = ?)", subjectId, mode, elementText);
	}

	/** A new template starts without the recorded data of the template it was copied from. */
	public void DeleteTransactionOfNewStudy(Context context) {
		change(context, "DELETE FROM DataCollectionTransaction");
	}

	/** Done: deletes the open rows of every subject in the current study. */
	public void DeleteIncompleteTrasaction(Context context) {
		change(context, "DELETE FROM DataCollectionTransaction WHERE StudyID = " + CURRENT_STUDY + " AND "
				+ OPEN_ROW);
	}

	/**
	 * Names a row after the clicked element (by TargetID) and returns the element's id, 0 when
	 * there is none. The cycle is left as stored: the row got it when it was opened.
	 */
	public int UpdateTransactionDesc(String desc, int transactionId, int targetId, int cycle, Context context) {
		SQLiteDatabase db = openTimer(context);
		if (db == null)
			return 0;
		try {
			String id = firstRow(query(db, "SELECT ID FROM Elements WHERE TargetID = ?", targetId)).get("ID");
			db.execSQL("UPDATE DataCollectionTransaction SET ElementDescription = ?, ElementID = ?"
					+ " WHERE TransactionID = ?", new Object[] { desc, id == null ? "0" : id, transactionId });
			return id == null ? 0 : Integer.valueOf(id);
		} finally {
			db.close();
		}
	}

	/** Sets the rating; a finished row's levelled time follows (elapsed × rating / 100). */
	public void UpdateRating(int rating, int transactionId, Context context) {
		change(context, "UPDATE DataCollectionTransaction SET Rating = ?, LevelTime = CASE WHEN " + OPEN_ROW
				+ " THEN LevelTime ELSE CAST(ElapsedTime AS REAL) * ? / 100 END WHERE TransactionID = ?", rating,
				rating, transactionId);
	}

	/** The subject's distinct descriptions in the current study, in order of first use. */
	public ArrayList<HashMap<String, String>> GetUniqueTransactions(int subjectId, Context context) {
		return listOf(context, "SELECT ElementDescription FROM DataCollectionTransaction WHERE StudyID = "
				+ CURRENT_STUDY + " AND SubjectID = ? GROUP BY ElementDescription ORDER BY MIN(TransactionID)",
				subjectId);
	}

	/** Notes (slot 0) and prompt answers (slots 1..10) of a transaction. */
	public HashMap<String, String> GetTrasactionDataNotes(int transactionId, Context context) {
		HashMap<String, String> notes = new HashMap<String, String>();
		for (HashMap<String, String> r : listOf(context, "SELECT CASE Slot WHEN 0 THEN 'Notes' ELSE"
				+ " 'DataPromptResponse' || Slot END AS Name, Response FROM TransactionResponse"
				+ " WHERE TransactionID = ?", transactionId))
			notes.put(r.get("Name"), r.get("Response"));
		return notes;
	}

	/**
	 * Rebuilds StatsData: one row per observation of the current study's finished, unskipped
	 * rows. A "+" row continues the latest earlier counted non-"+" row of its subject and
	 * description, and its times are added to that one; with none it stands alone. The value-added
	 * and delay codes come from the observation's element.
	 */
	public void PopulateStatsData(Context context) {
		change(context, "DELETE FROM StatsData");
		change(context, "INSERT INTO StatsData SELECT o.SubjectID, o.ElementDescription, TOTAL(t.Elapsed),"
				+ " TOTAL(t.Level), e.ValueAdded, e.Delay FROM (SELECT CAST(ElapsedTime AS REAL) AS Elapsed,"
				+ " CAST(LevelTime AS REAL) AS Level, IFNULL(CASE WHEN c.AddFlag = '+' THEN (SELECT MAX(TransactionID)"
				+ " FROM DataCollectionTransaction p WHERE " + COUNTED_ROW + " AND AddFlag <> '+'"
				+ " AND StudyID = c.StudyID AND SubjectID = c.SubjectID AND ElementDescription = c.ElementDescription"
				+ " AND TransactionID < c.TransactionID) END, c.TransactionID) AS Owner"
				+ " FROM DataCollectionTransaction c WHERE " + COUNTED_ROW + " AND StudyID = " + CURRENT_STUDY + ") t"
				+ " JOIN DataCollectionTransaction o ON o.TransactionID = t.Owner LEFT JOIN Elements e"
				+ " ON e.ID = o.ElementID GROUP BY t.Owner ORDER BY t.Owner");
	}

	/**
	 * Overview totals in minutes (3 decimals): observed, levelled, average per observation, and
	 * observed time by the element's value-added ('' / N / R) and delay (A / U) codes.
	 */
	public HashMap<String, String> GetStatsData(int subjectId, Context context) {
		return firstRow(listOf(context, "SELECT ROUND(TOTAL(Elapsed), 3) AS TotalTime,"
				+ " ROUND(TOTAL(Level), 3) AS TotalLeveledTime, ROUND(TOTAL(Elapsed) / MAX(COUNT(*), 1), 3) AS AvgTime,"
				+ " ROUND(TOTAL(CASE WHEN ValueAdded = '' THEN Elapsed END), 3) AS TotValueAdded,"
				+ " ROUND(TOTAL(CASE WHEN ValueAdded = 'N' THEN Elapsed END), 3) AS TotNonValueAdded,"
				+ " ROUND(TOTAL(CASE WHEN ValueAdded = 'R' THEN Elapsed END), 3) AS RequiredNonValue,"
				+ " ROUND(TOTAL(CASE WHEN Delay = 'A' THEN Elapsed END), 3) AS AvoidableDelay,"
				+ " ROUND(TOTAL(CASE WHEN Delay = 'U' THEN Elapsed END), 3) AS UnAvoidableDelay FROM StatsData"
				+ STATS_SUBJECT, subjectId, subjectId));
	}

	/**
	 * Per element: observations made and required, n = (int) (4·R² / (α²·t²·x̄²)) with t =
	 * 3.078, R the range and x̄ the mean of its observed times, α = 1 − tolerance/100, as the
	 * Observation screen computes it.
	 */
	public ArrayList<HashMap<String, String>> GetRequiredObservation(int subjectId, Float statTol, Context context) {
		return listOf(context, "SELECT COUNT(*) AS Observations, CAST(4 * (MAX(Elapsed) - MIN(Elapsed))"
				+ " * (MAX(Elapsed) - MIN(Elapsed)) / (a * a * 3.078 * 3.078 * AVG(Elapsed) * AVG(Elapsed)) AS INTEGER)"
				+ " AS NumberOfObservations, ElementDescription AS Text FROM StatsData, (SELECT (100 - ?) / 100.0 AS a)"
				+ STATS_SUBJECT + " GROUP BY ElementDescription ORDER BY MIN(StatsData.rowid)", statTol, subjectId,
				subjectId);
	}

	/** Per element: levelled ÷ observed time as a rating %, and its share % of the observed time. */
	public ArrayList<HashMap<String, String>> GetOperatorPerformance(int subjectId, Context context) {
		return listOf(context, "SELECT ROUND(TOTAL(Level) * 100 / TOTAL(Elapsed), 1) AS Rating,"
				+ " ROUND(TOTAL(Elapsed) * 100 / (SELECT TOTAL(Elapsed) FROM StatsData" + STATS_SUBJECT + "), 1)"
				+ " AS PercentByElement, ElementDescription AS Text FROM StatsData" + STATS_SUBJECT
				+ " GROUP BY ElementDescription ORDER BY MIN(rowid)", subjectId, subjectId, subjectId, subjectId);
	}

	/** Per element: average levelled minutes with the PF&D allowance %; pfd is kept for the summary. */
	public ArrayList<HashMap<String, String>> GetFinalStandard(int subjectId, int pfd, Context context) {
		change(context, "UPDATE StatsSetting SET PFD = ?", pfd);
		return listOf(context, "SELECT ROUND(AVG(Level) * (100 + ?) / 100, 3) AS AverageByElement,"
				+ " ElementDescription AS Text FROM StatsData" + STATS_SUBJECT + " GROUP BY ElementDescription"
				+ " ORDER BY MIN(rowid)", pfd, subjectId, subjectId);
	}

	/**
	 * All subjects: standard minutes = the sum of the final standard's element averages with the
	 * last PF&D; the rest convert it. Empty when it is 0.
	 */
	public HashMap<String, String> GetStudySummary(Context context) {
		return firstRow(listOf(context, "SELECT ROUND(sm, 3) AS StandardMinutes,"
				+ " ROUND(60 / sm, 3) AS UnitsPerHour, ROUND(100 * sm / 60, 3) AS HoursPerHundred,"
				+ " ROUND(60 * sm, 3) AS SecondsPerUnit, ROUND(sm / 60, 5) AS HoursPerUnit"
				+ " FROM (SELECT NULLIF(TOTAL(a) * (100 + (SELECT PFD FROM StatsSetting)) / 100.0, 0) AS sm"
				+ " FROM (SELECT AVG(Level) AS a FROM StatsData GROUP BY ElementDescription))"));
	}
}
