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

	// ---- Part A: labels, screen configuration, data formats, studies, templates, settings ----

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


	// ---- Part B: elements, sequences, prompts ----

	// ---- Part C: transactions and statistics ----
}
