package com.alrivel.android.timerpro;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alrivel.android.timerpro.util.DataAcccessHelper;

/** DAL: transactions, notes and statistics, as the timer and summary screens call them. */
@RunWith(RobolectricTestRunner.class)
public class DalTransactionsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DAL dal = new DAL();
	private static final String KEYS = "transactionid desc rating flag time endtime Cycle CurrentSeqNo TimerStartTime"
			+ " selected rowid Notes";

	@Before
	public void setUp() {
		// Study 1 is made current with plain SQL.
		new DAL().ImportDatabase(ctx);
		new DAL().ImportDefaultDatabase(ctx);
		sql("INSERT INTO Study (Id, StudyName) VALUES (1, 'One')", "UPDATE Settings SET CurrentStudyID = 1");
	}

	private void sql(String... statements) {
		SQLiteDatabase db = new DataAcccessHelper(ctx).openDataBase();
		try {
			for (String s : statements)
				db.execSQL(s);
		} finally {
			db.close();
		}
	}

	/** The values of keys in order, "null" for a missing key. */
	private static String values(HashMap<String, String> row, String keys) {
		StringBuilder s = new StringBuilder();
		for (String k : keys.split(" "))
			s.append(row.get(k)).append('|');
		return s.toString();
	}

	private HashMap<String, String> last(int subject) {
		ArrayList<HashMap<String, String>> list = dal.GetDataCollectionTransactions(subject, ctx);
		return list.get(list.size() - 1);
	}

	/** Rows of subjects 1 and 2. */
	private String sizes() {
		return dal.GetDataCollectionTransactions(1, ctx).size() + " "
				+ dal.GetDataCollectionTransactions(2, ctx).size();
	}

	/** The screen's flow in study 1: Start, name the element by its TargetID, Stop. */
	private int timed(int subject, int targetId, String desc, String flag, int rating, String elapsed) {
		int id = Integer.valueOf(dal.InsertTransactionData("", 1000L, 0L, "", "", rating, "", "", 1, subject, 0,
				"01/02/2024 10:00:00", "", 1, ctx).get("transactionID"));
		dal.UpdateTransactionDesc(desc, id, targetId, 0, ctx);
		dal.CommitTransactionData(desc, "", "61000", flag.equals("S") ? "S" : "", flag.equals("+") ? "+" : "", rating,
				elapsed, String.valueOf(Float.valueOf(elapsed) * rating / 100F), 1, subject, 0, id, 0,
				"01/02/2024 10:01:00", ctx);
		return id;
	}

	@Test
	public void transactionLife() {
		sql("INSERT INTO Elements (ID, TargetID, DisplayOrder, Text, Sequence, StartSequence) VALUES"
				+ " (11, 20, 11, 'Cut', 1, 0), (12, 21, 12, 'Weld', 2, 1)");
		// Start opens a running row for the first element in sequence.
		HashMap<String, String> open = dal.InsertTransactionData("", 5000L, 0L, "", "", 100, "", "", 1, 1, 0,
				"01/02/2024 10:00:00", "", 1, ctx);
		assertEquals("1|Cut|1|11|", values(open, "transactionID desc addedsequence eleID"));
		assertEquals("1|Cut||5000|0|", values(last(1), "transactionid desc time TimerStartTime Cycle"));
		// Time closes it (the closed row keeps its cycle) and opens the next in sequence under the new cycle.
		open = dal.UpdateTransactionData("Cut {c}", 0L, 65000L, "", "+", 120, "1.0", "1.2", 1, 1, 1, 1, 1, "",
				"01/02/2024 10:01:00", 11, 2, ctx);
		assertEquals("2|Weld|2|12|", values(open, "transactionID desc addedsequence eleID"));
		ArrayList<HashMap<String, String>> list = dal.GetDataCollectionTransactions(1, ctx);
		assertEquals("Cut {c}|120|+|1.0|01/02/2024 10:01:00||0|",
				values(list.get(0), "desc rating flag time endtime TimerStartTime Cycle"));
		assertEquals("2|||65000|1|", values(list.get(1), "transactionid time endtime TimerStartTime Cycle"));
		// The end of a run loops to its StartSequence; Repeat opens the element just timed again.
		open = dal.UpdateTransactionData("Weld", 0L, 70000L, "", "", 100, "0.083", "0.083", 1, 1, 1, 2, 2, "",
				"01/02/2024 10:01:05", 12, 3, ctx);
		assertEquals("3|Cut|1|11|", values(open, "transactionID desc addedsequence eleID"));
		open = dal.UpdateTransactionDataWithRepeatOn("Cut, edge", 0L, 80000L, "", "", 100, "0.166", "0.166", 1, 1,
				1, 3, 1, "", "01/02/2024 10:01:15", 11, 4, ctx);
		assertEquals("4|Cut, edge|1|11|", values(open, "transactionID desc addedsequence eleID"));
		// Skip shows before add; clearing skip shows add again.
		dal.SkipOrAddTransactionData("+", "+", 4, ctx);
		dal.SkipOrAddTransactionData("S", "S", 4, ctx);
		assertEquals("S", last(1).get("flag"));
		dal.SkipOrAddTransactionData("S", "", 4, ctx);
		assertEquals("+", last(1).get("flag"));
		// Stop closes the row without opening another.
		dal.CommitTransactionData("Cut, edge", "", "110000", "S", "", 100, "0.5", "0.5", 1, 1, 1, 4, 1,
				"01/02/2024 10:01:45", ctx);
		assertEquals(4, dal.GetDataCollectionTransactions(1, ctx).size());
		assertEquals("4|S|0.5||01/02/2024 10:01:45|",
				values(last(1), "transactionid flag time TimerStartTime endtime"));
		// Resume reopens the description as a running "+" row.
		assertEquals(5, dal.ResumeTransaction("Cut, edge", 120000L, "+", 100, 1, 1, 1, 1, "01/02/2024 10:02:00", "",
				5, ctx));
		assertEquals("5|Cut, edge|+||120000|1|",
				values(last(1), "transactionid desc flag time TimerStartTime CurrentSeqNo"));
	}

	@Test
	public void listOrderKeysAndNotes() {
		assertEquals(1, dal.ResumeTransaction("A", 1000L, "+", 100, 1, 1, 0, 0, "01/02/2024 09:00:00", "", 1, ctx));
		assertEquals(2, timed(1, 2, "B", "", 90, "0.25"));
		timed(2, 2, "Other subject", "", 100, "1.0");
		dal.ResumeTransaction("Other study", 1000L, "+", 100, 2, 1, 0, 0, "01/02/2024 09:00:00", "", 1, ctx);
		sql("INSERT INTO TransactionResponse VALUES (2, 0, 'note'), (2, 1, '7')");
		// The open row (older) comes last; only the subject's rows of the current study.
		ArrayList<HashMap<String, String>> list = dal.GetDataCollectionTransactions(1, ctx);
		assertEquals(2, list.size());
		assertEquals("2|B|90||0.25|01/02/2024 10:01:00|0|0||0|1)|S|", values(list.get(0), KEYS));
		assertEquals("1|A|100|+|||0|0|1000|0|2)||", values(list.get(1), KEYS));
		HashMap<String, String> notes = dal.GetTrasactionDataNotes(2, ctx);
		assertEquals("note|7|null|", values(notes, "Notes DataPromptResponse1 DataPromptResponse2"));
	}

	@Test
	public void ratingAndDescriptionChanges() {
		int id = timed(1, 2, "X", "", 100, "2.0");
		dal.UpdateRating(150, id, ctx);
		// Naming takes the element by TargetID (seed TargetID 4 is element 3, value added).
		assertEquals(3, dal.UpdateTransactionDesc("Available 3", id, 4, 0, ctx));
		assertEquals("Available 3|150|", values(last(1), "desc rating"));
		dal.PopulateStatsData(ctx);
		assertEquals("3|2|", values(dal.GetStatsData(0, ctx), "TotalLeveledTime TotValueAdded")); // 2.0 × 150 / 100
		// An unknown element gives 0, and the row is no longer classed as value added.
		assertEquals(0, dal.UpdateTransactionDesc("Free text", id, 999, 0, ctx));
		dal.PopulateStatsData(ctx);
		assertEquals("0", dal.GetStatsData(0, ctx).get("TotValueAdded"));
	}

	@Test
	public void deletes() {
		timed(1, 2, "A", "", 100, "1.0");
		int b = timed(1, 2, "B", "", 100, "1.0");
		timed(1, 2, "A", "", 100, "1.0");
		timed(2, 2, "A", "", 100, "1.0");
		dal.InsertTransactionData("", 1000L, 0L, "", "", 100, "", "", 1, 1, 0, "01/02/2024 10:00:00", "", 4, ctx);
		dal.InsertTransactionData("", 1000L, 0L, "", "", 100, "", "", 1, 2, 0, "01/02/2024 10:00:00", "", 2, ctx);
		sql("INSERT INTO TransactionResponse VALUES (" + b + ", 0, 'note')");
		ArrayList<HashMap<String, String>> unique = dal.GetUniqueTransactions(1, ctx);
		assertEquals("A|B|...|", values(unique.get(0), "ElementDescription") + values(unique.get(1),
				"ElementDescription") + values(unique.get(2), "ElementDescription"));
		// Done drops the open rows of every subject.
		dal.DeleteIncompleteTrasaction(ctx);
		assertEquals("3 1", sizes());
		dal.DeleteTransaction(1, "S", "A", ctx);
		assertEquals("B", last(1).get("desc"));
		assertEquals(1, dal.GetDataCollectionTransactions(1, ctx).size());
		// "A" deletes the subject's rows with their notes; the other subject keeps its own.
		dal.DeleteTransaction(1, "A", "", ctx);
		assertEquals("0 1", sizes());
		assertEquals(0, dal.GetTrasactionDataNotes(b, ctx).size());
		dal.DeleteTransactionOfNewStudy(ctx);
		assertEquals(0, dal.GetDataCollectionTransactions(2, ctx).size());
	}

	@Test
	public void statistics() {
		sql("INSERT INTO Elements (ID, TargetID, DisplayOrder, Text, ValueAdded, Delay) VALUES"
				+ " (11, 30, 11, 'Load', '', ''), (12, 31, 12, 'Walk', 'N', ''), (13, 32, 13, 'Check', 'R', 'U'),"
				+ " (14, 33, 14, 'Wait', 'N', 'A')");
		timed(1, 30, "Load", "", 100, "1.0");
		timed(1, 31, "Walk", "", 100, "0.5");
		timed(1, 30, "Load", "", 120, "2.0");
		timed(1, 32, "Check", "", 100, "0.4");
		timed(1, 30, "Load", "+", 100, "0.5"); // continues the Load above: one observation 2.5 / 2.9
		timed(1, 33, "Wait", "S", 100, "0.3"); // skipped
		timed(1, 33, "Wait", "", 100, "0.6");
		timed(2, 30, "Load", "", 80, "1.5");
		dal.InsertTransactionData("", 1000L, 0L, "", "", 100, "", "", 1, 1, 0, "01/02/2024 10:00:00", "", 9, ctx);
		dal.PopulateStatsData(ctx);
		// Observations: Load 1.0/1.0, 2.5/2.9, 1.5/1.2 (subject 2); Walk 0.5; Check 0.4; Wait 0.6 (observed/levelled).
		assertEquals("6.5|6.6|1.083|5|1.1|0.4|0.6|0.4|", values(dal.GetStatsData(0, ctx), "TotalTime TotalLeveledTime"
				+ " AvgTime TotValueAdded TotNonValueAdded RequiredNonValue AvoidableDelay UnAvoidableDelay"));
		assertEquals("1.5|1.2|", values(dal.GetStatsData(2, ctx), "TotalTime TotalLeveledTime"));
		// Load: R = 1.5, mean 5/3, α = 0.05: 9 / (0.0025 × 3.078² × 25/9) = 136.79 → 136.
		ArrayList<HashMap<String, String>> rows = dal.GetRequiredObservation(0, 95f, ctx);
		assertEquals("3|136|Load|1|0|Walk|", values(rows.get(0), "Observations NumberOfObservations Text")
				+ values(rows.get(1), "Observations NumberOfObservations Text"));
		assertEquals(4, rows.size());
		// Load: 5.1 / 5.0 → 102 %, 5.0 of 6.5 minutes → 76.9 %.
		rows = dal.GetOperatorPerformance(0, ctx);
		assertEquals("102|76.9|Load|", values(rows.get(0), "Rating PercentByElement Text"));
		// Averages levelled 1.7, 0.5, 0.4, 0.6 with 10 % PF&D; the summary totals them: 3.52 minutes.
		rows = dal.GetFinalStandard(0, 10, ctx);
		assertEquals("1.87|Load|0.66|Wait|", values(rows.get(0), "AverageByElement Text") + values(rows.get(3),
				"AverageByElement Text"));
		assertEquals("3.52|17.045|5.867|211.2|0.05867|", values(dal.GetStudySummary(ctx),
				"StandardMinutes UnitsPerHour HoursPerHundred SecondsPerUnit HoursPerUnit"));
	}
}
