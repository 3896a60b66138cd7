package com.alrivel.android.timerpro;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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

	// ---- Part B: elements, sequences, prompts ----

	// ---- Part C: transactions and statistics ----

	/** The current study (Settings, part A): reads, deletes and statistics keep to it. */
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

	/** Runs one query on timer.db3; an empty list when it cannot be opened. */
	private ArrayList<HashMap<String, String>> readTimerRows(Context context, String sql, Object... args) {
		SQLiteDatabase db = openTimer(context);
		if (db == null)
			return new ArrayList<HashMap<String, String>>();
		try {
			return query(db, sql, args);
		} finally {
			db.close();
		}
	}

	/** Runs one write on timer.db3 with its values as parameters. */
	private void writeTimer(Context context, String sql, Object... args) {
		SQLiteDatabase db = openTimer(context);
		if (db == null)
			return;
		try {
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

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
		ArrayList<HashMap<String, String>> list = readTimerRows(context, "SELECT TransactionID AS transactionid,"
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
		writeTimer(context, CLOSE_ROW, desc, timerEnd, skip, add, rating, elapsed, levelled, seqNo, dateTime,
				transactionId);
	}

	/** which "S" sets the skip flag, "+" the add flag, to value ("" clears it). */
	public void SkipOrAddTransactionData(String which, String value, int transactionId, Context context) {
		writeTimer(context, "UPDATE DataCollectionTransaction SET " + (which.equals("S") ? "Skip" : "AddFlag")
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
		writeTimer(context, "DELETE FROM DataCollectionTransaction WHERE StudyID = " + CURRENT_STUDY
				+ " AND SubjectID = ? AND (? = 'A' OR ElementDescription = ?)", subjectId, mode, elementText);
	}

	/** A new template starts without the recorded data of the template it was copied from. */
	public void DeleteTransactionOfNewStudy(Context context) {
		writeTimer(context, "DELETE FROM DataCollectionTransaction");
	}

	/** Done: deletes the open rows of every subject in the current study. */
	public void DeleteIncompleteTrasaction(Context context) {
		writeTimer(context, "DELETE FROM DataCollectionTransaction WHERE StudyID = " + CURRENT_STUDY + " AND "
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
		writeTimer(context, "UPDATE DataCollectionTransaction SET Rating = ?, LevelTime = CASE WHEN " + OPEN_ROW
				+ " THEN LevelTime ELSE CAST(ElapsedTime AS REAL) * ? / 100 END WHERE TransactionID = ?", rating,
				rating, transactionId);
	}

	/** The subject's distinct descriptions in the current study, in order of first use. */
	public ArrayList<HashMap<String, String>> GetUniqueTransactions(int subjectId, Context context) {
		return readTimerRows(context, "SELECT ElementDescription FROM DataCollectionTransaction WHERE StudyID = "
				+ CURRENT_STUDY + " AND SubjectID = ? GROUP BY ElementDescription ORDER BY MIN(TransactionID)",
				subjectId);
	}

	/** Notes (slot 0) and prompt answers (slots 1..10) of a transaction. */
	public HashMap<String, String> GetTrasactionDataNotes(int transactionId, Context context) {
		HashMap<String, String> notes = new HashMap<String, String>();
		for (HashMap<String, String> r : readTimerRows(context, "SELECT CASE Slot WHEN 0 THEN 'Notes' ELSE"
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
		writeTimer(context, "DELETE FROM StatsData");
		writeTimer(context, "INSERT INTO StatsData SELECT o.SubjectID, o.ElementDescription, TOTAL(t.Elapsed),"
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
		return firstRow(readTimerRows(context, "SELECT ROUND(TOTAL(Elapsed), 3) AS TotalTime,"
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
		return readTimerRows(context, "SELECT COUNT(*) AS Observations, CAST(4 * (MAX(Elapsed) - MIN(Elapsed))"
				+ " * (MAX(Elapsed) - MIN(Elapsed)) / (a * a * 3.078 * 3.078 * AVG(Elapsed) * AVG(Elapsed)) AS INTEGER)"
				+ " AS NumberOfObservations, ElementDescription AS Text FROM StatsData, (SELECT (100 - ?) / 100.0 AS a)"
				+ STATS_SUBJECT + " GROUP BY ElementDescription ORDER BY MIN(StatsData.rowid)", statTol, subjectId,
				subjectId);
	}

	/** Per element: levelled ÷ observed time as a rating %, and its share % of the observed time. */
	public ArrayList<HashMap<String, String>> GetOperatorPerformance(int subjectId, Context context) {
		return readTimerRows(context, "SELECT ROUND(TOTAL(Level) * 100 / TOTAL(Elapsed), 1) AS Rating,"
				+ " ROUND(TOTAL(Elapsed) * 100 / (SELECT TOTAL(Elapsed) FROM StatsData" + STATS_SUBJECT + "), 1)"
				+ " AS PercentByElement, ElementDescription AS Text FROM StatsData" + STATS_SUBJECT
				+ " GROUP BY ElementDescription ORDER BY MIN(rowid)", subjectId, subjectId, subjectId, subjectId);
	}

	/** Per element: average levelled minutes with the PF&D allowance %; pfd is kept for the summary. */
	public ArrayList<HashMap<String, String>> GetFinalStandard(int subjectId, int pfd, Context context) {
		writeTimer(context, "UPDATE StatsSetting SET PFD = ?", pfd);
		return readTimerRows(context, "SELECT ROUND(AVG(Level) * (100 + ?) / 100, 3) AS AverageByElement,"
				+ " ElementDescription AS Text FROM StatsData" + STATS_SUBJECT + " GROUP BY ElementDescription"
				+ " ORDER BY MIN(rowid)", pfd, subjectId, subjectId);
	}

	/**
	 * All subjects: standard minutes = the sum of the final standard's element averages with the
	 * last PF&D; the rest convert it. Empty when it is 0.
	 */
	public HashMap<String, String> GetStudySummary(Context context) {
		return firstRow(readTimerRows(context, "SELECT ROUND(sm, 3) AS StandardMinutes,"
				+ " ROUND(60 / sm, 3) AS UnitsPerHour, ROUND(100 * sm / 60, 3) AS HoursPerHundred,"
				+ " ROUND(60 * sm, 3) AS SecondsPerUnit, ROUND(sm / 60, 5) AS HoursPerUnit"
				+ " FROM (SELECT NULLIF(TOTAL(a) * (100 + (SELECT PFD FROM StatsSetting)) / 100.0, 0) AS sm"
				+ " FROM (SELECT AVG(Level) AS a FROM StatsData GROUP BY ElementDescription))"));
	}
}
