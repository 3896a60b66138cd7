/*
 * Exercises DAL's element tree and its prompt and response tables on freshly copied databases.
 * Results are read back as pipe-joined column strings through col, so one assertion checks a whole
 * ordered list. Tests that change sequences go through save, which replays the screen's order of
 * DAL calls: unlink the old sequence, shift the others, write the row, then fix the run start.
 * marks condenses each sequenced element into sequence and StartSequence, so the expected strings
 * show how runs are linked after each step.
 */
package com.alrivel.android.timerpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DAL: the element tree and its sequences, prompts and their responses. */
@RunWith(RobolectricTestRunner.class)
public class DalElementsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own DAL.
	 */
	private final DAL dal = new DAL();

	/** Seeds: elements 1..10 "Available N" at top level; prompts as in timer.sql. */
	@Before
	public void copyAssets() {
		// Runs before every test; all the expected strings below assume the seeded rows this copy
		// provides.
		new DAL().ImportDatabase(ctx);
		new DAL().ImportDefaultDatabase(ctx);
	}

	/**
	 * Joins the key's value from each row with "|", so rows with ID 1 and 2 give "1|2"; an empty
	 * list gives "" and a missing key shows as "null".
	 */
	private static String col(ArrayList<HashMap<String, String>> list, String key) {
		StringBuilder b = new StringBuilder();
		for (HashMap<String, String> row : list) {
			// The separator depends on the builder's length, so a leading empty value swallows the
			// next separator: values "" and "x" join as "x".
			b.append(b.length() == 0 ? "" : "|").append(row.get(key));
		}
		return b.toString();
	}

	/**
	 * Returns the ID of the first row whose Text matches exactly, and fails with the text as the
	 * message when no row does, so a missing response stops the test at the lookup.
	 */
	private static int id(ArrayList<HashMap<String, String>> list, String text) {
		for (HashMap<String, String> row : list) {
			if (text.equals(row.get("Text"))) {
				return Integer.parseInt(row.get("ID"));
			}
		}
		throw new AssertionError(text);
	}

	/** "sequence:StartSequence" of every element with a sequence, in sequence order. */
	private String marks() {
		StringBuilder b = new StringBuilder();
		for (HashMap<String, String> row : dal.GetElementsWithSequence(ctx)) {
			b.append(row.get("Sequence")).append(':')
					.append(dal.GetElementDetails(Integer.parseInt(row.get("ID")), ctx).get("StartSequence")).append(' ');
		}
		// The expected values show a nonzero StartSequence only on the last element of a run,
		// naming where the run starts: "1:0 2:0 3:1" is one run 1–3. Trimming drops the trailing
		// space; no sequenced elements give "".
		return b.toString().trim();
	}

	/** The DAL calls of AddElement's Done giving element id (or a new element after it) sequence seq. */
	private void save(int id, int old, int seq, boolean add) {
		// old is the element's current sequence (0 for none), seq the new one (0 removes it), and
		// add picks NewElementData over UpdateElementData.
		String s = String.valueOf(seq);
		// Only an element leaving a nonzero sequence is unlinked. With neighbours on both sides
		// the run is split, with no existing start number it is linked off, and otherwise it is
		// cut off. For example, save(3, 3, 0) on run 1–6 sees neighbours 2 and 4, so it splits.
		if (old != seq && old != 0) {
			int start = Integer.parseInt(dal.getStartingPointNumber("" + old, ctx)), ssn = dal.getExistingSSN(old, ctx);
			int prev = dal.getOldSequenceMinus(old, ctx), next = dal.getOldSequencePlus(old, ctx);
			if (prev != 0 && next != 0) {
				dal.UpdateSplitStartSeqNumber(prev, next, start, old, ctx);
			} else if (ssn == 0) {
				dal.UpdateLinkoffStartSeqNumber(next, prev, old, id, ctx);
			} else {
				dal.UpdateCutoffStartSeqNumber(ssn, prev, old, id, ctx);
			}
		}
		// moves is false when the sequence is removed (seq 0) or kept, and then neither the shift
		// nor the start update runs.
		boolean moves = seq != 0 && seq != old;
		if (moves) {
			// Runs before the row's own write, with the break point read at seq while this element
			// does not yet hold it.
			dal.UpdateElementSequence(id, "V", s, dal.getBreakingPointNumber(s, ctx), ctx);
		}
		// The update rewrites the text to the seeded "Available id", and assertTrue stops the test
		// if either write reports failure.
		assertTrue(add ? dal.NewElementData(id, "New", "", seq, "", "", "1", ctx)
				: dal.UpdateElementData(id, "Available " + id, "", seq, "", "", "1", ctx));
		// Read again after the write; an empty break point skips the start update, otherwise both
		// values are parsed, so they must be numeric.
		String brk = dal.getBreakingPointNumber(s, ctx);
		if (moves && !brk.isEmpty()) {
			dal.UpdateElementStartSequence(id, "V", s, Integer.parseInt(dal.getStartingPointNumber(s, ctx)), Integer.parseInt(brk), ctx);
		}
	}

	/**
	 * The text prefixes show nesting with two dashes per level: the right moves put 2 and 3 under
	 * 1, and 4 under 3. EndOfBranch reads 0 for a parent and 1 for a leaf.
	 */
	@Test
	public void treeInOutlineOrderAndMovesKeepSiblingOrder() {
		save(1, 0, 1, false);
		dal.MoveElement(2, 1, ctx); // right: under the preceding sibling, as its last child
		dal.MoveElement(3, 1, ctx);
		dal.MoveElement(4, 3, ctx);
		assertEquals("Available 1|--Available 2|--Available 3|----Available 4|Available 5",
				col(new ArrayList<HashMap<String, String>>(dal.GetElements(ctx).subList(0, 5)), "Text"));
		assertEquals("0", dal.GetElementDetails(1, ctx).get("EndOfBranch"));
		assertEquals("0", dal.GetElementDetails(1, ctx).get("Sequence")); // a branch holds no sequence
		assertEquals("1", dal.GetElementDetails(2, ctx).get("EndOfBranch"));
		// The list for element 3 leaves out 3 and its child 4, so an element is never offered a
		// place inside its own subtree.
		assertEquals("1|2|5|6|7|8|9|10", col(dal.GetElementforChangeOrder(3, ctx), "ID"));

		// "U" lists only earlier siblings at the same level; 3's one sibling above it is 2.
		assertEquals("2", col(dal.GetElementinSameLevel(3, "U", ctx), "ID"));
		assertFalse(dal.MoveElementUp(5, 2, ctx)); // not a sibling
		assertTrue(dal.MoveElementUp(3, 2, ctx));
		assertFalse(dal.MoveElementUp(3, 2, ctx)); // already above it
		// After 5 moves below 10, its "U" list holds every top-level element above it, and its "D"
		// list is empty.
		assertTrue(dal.MoveElementDown(5, 10, ctx));
		assertEquals("1|6|7|8|9|10", col(dal.GetElementinSameLevel(5, "U", ctx), "ID"));
		assertEquals("", col(dal.GetElementinSameLevel(5, "D", ctx), "ID"));

		// left, as Elements does it: the later siblings become its children, then it follows its parent
		dal.MoveElement(2, 3, ctx);
		dal.MoveElement(3, 0, ctx);
		ArrayList<HashMap<String, String>> all = dal.GetElements(ctx);
		// 3 is now top level right after 1 and holds 4 and 2, while 5 stays last from its earlier
		// move below 10.
		assertEquals("1|3|4|2|6|7|8|9|10|5", col(all, "ID"));
		assertEquals("Available 1|Available 3|--Available 4|--Available 2|Available 6", col(
				new ArrayList<HashMap<String, String>>(all.subList(0, 5)), "Text"));
		// DisplayOrder counts within each parent: top-level 1 and 3 get 1 and 2, their children 4
		// and 2 restart at 1 and 2, and the top level resumes at 3.
		assertEquals("1|2|1|2|3|4|5|6|7|8", col(all, "DisplayOrder"));
		// 1 has lost all its children, so it reads as a leaf again.
		assertEquals("1", dal.GetElementDetails(1, ctx).get("EndOfBranch"));
	}

	/**
	 * Builds 1 > 2 > 3 and one run in which 4, 3 and 5 hold sequences 1 to 3, the run start being
	 * on 5.
	 */
	@Test
	public void deleteTakesTheSubtreeAndRecomputesRuns() {
		dal.MoveElement(2, 1, ctx);
		dal.MoveElement(3, 2, ctx);
		save(4, 0, 1, false);
		save(3, 0, 2, false);
		save(5, 0, 3, false);
		assertEquals("1:0 2:0 3:1", marks());
		// Deleting 1 takes 2 and 3 with it. The gap at sequence 2 leaves runs of one element each,
		// and each run starts at itself.
		assertTrue(dal.DeleteElement(1, ctx));
		assertEquals("4|5|6|7|8|9|10", col(dal.GetElements(ctx), "ID"));
		// DisplayOrder is renumbered from 1 after the delete.
		assertEquals("1|2|3|4|5|6|7", col(dal.GetElements(ctx), "DisplayOrder"));
		assertEquals("1:1 3:3", marks());
		for (int id = 4; id < 10; id++) {
			assertTrue(dal.DeleteElement(id, ctx));
		}
		assertFalse(dal.DeleteElement(10, ctx)); // the last element stays, so Add still has a selection
		assertEquals("10", col(dal.GetElements(ctx), "ID"));
	}

	/**
	 * With old = 0 each save only shifts and fixes starts, so six saves build one run 1–6 whose
	 * start, 1, sits on 6.
	 */
	@Test
	public void sequenceMarksAfterInsertSplitLinkOffAndCutOff() {
		for (int id = 1; id <= 6; id++) {
			save(id, 0, id, false);
		}
		assertEquals("1:0 2:0 3:0 4:0 5:0 6:1", marks());
		save(3, 3, 0, false); // split: the middle of the run loses its sequence
		assertEquals("1:0 2:1 4:0 5:0 6:4", marks());
		save(4, 4, 3, false); // link off: the start of run 4-6 joins run 1-2
		assertEquals("1:0 2:0 3:1 5:0 6:5", marks());
		save(6, 6, 8, false); // cut off: the end of run 5-6 moves away
		assertEquals("1:0 2:0 3:1 5:5 8:8", marks());
		save(1, 0, 2, true); // insert at 2: 2 and 3 move up and the run reaches 5
		assertEquals("1:0 2:0 3:0 4:0 5:1 8:8", marks());
		// In outline order the new element comes right after element 1, the id passed to
		// NewElementData.
		HashMap<String, String> added = dal.GetElements(ctx).get(1);
		assertEquals("New", added.get("Text"));
		assertEquals("2", added.get("Sequence"));
		// Element 2 was pushed from sequence 2 to 3 by the insert.
		assertEquals("3", dal.GetElementDetails(2, ctx).get("Sequence"));
	}

	/**
	 * With the path "0" every row is of type C, and a parent's text gets "..." appended.
	 */
	@Test
	public void dataCollectionGivesParentPathThenChildren() {
		dal.MoveElement(1, 5, ctx);
		dal.MoveElement(2, 1, ctx);
		dal.MoveElement(3, 2, ctx);
		dal.MoveElement(4, 2, ctx); // 5 > 1 > 2 > (3, 4); TargetID = ID + 1
		ArrayList<HashMap<String, String>> top = dal.GetDataCollectionElements(1, "0", ctx);
		assertEquals("C|C|C|C|C|C", col(top, "Type"));
		assertEquals("Available 5...", top.get(0).get("Text"));

		// The path lists the TargetIDs of the root, 5, 1 and 2. The result holds those ancestors
		// as P rows with "..." appended, then the children 3 and 4 as C rows.
		ArrayList<HashMap<String, String>> level = dal.GetDataCollectionElements(3, "0,6,2,3", ctx);
		assertEquals("5|1|2|3|4", col(level, "ID"));
		assertEquals("P|P|P|C|C", col(level, "Type"));
		assertEquals("Available 5...|Available 1...|Available 2...|Available 3|Available 4", col(level, "Text"));
		assertEquals("0|0|0|1|1", col(level, "EndOfBranch"));
		assertEquals("0|0|0|0|0", col(level, "Sequence"));
		assertEquals("1|1|1|1|1", col(level, "DataFormatID"));

		// The new text shows at index 3 of the same list, the row for element 4.
		dal.ChangeAvailableDesc(4, "Cut", ctx);
		assertEquals("Cut", dal.GetDataCollectionElements(3, "0,6,2,3", ctx).get(3).get("Text"));
	}

	/**
	 * Type 4 with parent 0 adds a data prompt, type 3 adds an option under the given id, and type
	 * 1 adds a note, each read back through GetResponse or GetResponseData.
	 */
	@Test
	public void promptsAndOptionsKeepTheirOrder() {
		dal.AddResponse("Weight", 4, 0, ctx);
		int weight = id(dal.GetResponse("data", ctx), "Weight");
		dal.AddResponse("Kg", 3, weight, ctx); // to the chosen prompt
		int kg = id(dal.GetResponseData("data", weight, ctx), "Kg");
		dal.AddResponse("Lb", 3, kg, ctx); // a picked option: to its prompt
		int lb = id(dal.GetResponseData("data", weight, ctx), "Lb");
		// DCount is each prompt's option count: the seeded Quantity has 1, Weight has its 2, and
		// DataSequence numbers the prompts 1 and 2.
		ArrayList<HashMap<String, String>> prompts = dal.GetDataPrompts(ctx);
		assertEquals("Quantity|Weight", col(prompts, "DataPromptText"));
		assertEquals("1|2", col(prompts, "DCount"));
		assertEquals("1|2", col(prompts, "DataSequence"));
		assertEquals("Kg|Lb", col(dal.GetDataPromptsData(2, ctx), "DataPromptText"));

		// The first call swaps Weight above Quantity; the second returns false because Weight is
		// already first.
		assertTrue(dal.MoveUpResponseHeaderandData(4, weight, ctx));
		assertFalse(dal.MoveUpResponseHeaderandData(4, weight, ctx));
		assertEquals("Weight|Quantity", col(dal.GetResponse("data", ctx), "Text"));
		// Options follow their prompt: sequence 1 is now Weight, and it still lists Kg and Lb.
		assertEquals("Kg|Lb", col(dal.GetDataPromptsData(1, ctx), "DataPromptText"));
		assertTrue(dal.MoveDownResponseHeaderandData(3, kg, ctx));
		assertTrue(dal.MoveDownResponse(3, kg, ctx)); // the screen's second call only confirms
		dal.EditResponse("Pound", 3, lb, ctx);
		assertEquals("Pound|Kg", col(dal.GetResponseData("data", weight, ctx), "Text"));

		dal.DeleteResponse(3, lb, ctx);
		assertEquals("Kg", col(dal.GetResponseData("data", weight, ctx), "Text"));
		// Deleting the prompt removes its remaining option too, and Quantity's DataSequence is
		// renumbered to 1.
		dal.DeleteResponse(3, weight, ctx);
		assertEquals("Quantity", col(dal.GetDataPrompts(ctx), "DataPromptText"));
		assertEquals("1", col(dal.GetDataPrompts(ctx), "DataSequence"));
		assertEquals("", col(dal.GetResponseData("data", weight, ctx), "Text"));

		// Late is added before Early; moving Late down once puts Early first, and a second move
		// fails because Late is already last.
		dal.AddResponse("Late", 1, 0, ctx);
		dal.AddResponse("Early", 1, 0, ctx);
		int late = id(dal.GetResponse("notes", ctx), "Late");
		assertTrue(dal.MoveDownResponse(1, late, ctx));
		assertFalse(dal.MoveDownResponse(1, late, ctx));
		assertEquals("Early|Late", col(dal.GetDataPromptsData(0, ctx), "Note"));
	}

	/**
	 * The seeded header prompt Shift has two options, Day and Night, shown by HCount 2.
	 */
	@Test
	public void headerAndDataResponsesReadBackAsSaved() {
		ArrayList<HashMap<String, String>> prompts = dal.GetHeaderPrompts(ctx);
		assertEquals("Shift", col(prompts, "HeaderPromptText"));
		assertEquals("2", col(prompts, "HCount"));
		ArrayList<HashMap<String, String>> options = dal.GetHeaderPromptsData(1, ctx);
		assertEquals("Day|Night", col(options, "HeaderPromptText"));
		dal.AddResponse("Site", 5, 0, ctx);
		String shift = prompts.get(0).get("ID"), night = options.get(1).get("ID");
		String site = String.valueOf(id(dal.GetResponse("header", ctx), "Site"));
		// The second argument is the chosen option's id and the third the prompt's id; the
		// free-text prompt Site passes its own id for both.
		dal.SaveHeaderResponse("Night", night, shift, ctx);
		dal.SaveHeaderResponse("North", site, site, ctx);
		ArrayList<HashMap<String, String>> saved = dal.GetHeaderResponseData(ctx);
		assertEquals("1|2", col(saved, "HeaderSequence"));
		assertEquals("Night|North", col(saved, "HeaderPromptText"));
		assertEquals(night + "|" + site, col(saved, "HeaderPromptID"));
		// Moving the Shift prompt below Site renumbers the saved answers, so their HeaderSequence
		// values read 2 and 1.
		assertTrue(dal.MoveDownResponseHeaderandData(5, Integer.parseInt(shift), ctx));
		assertEquals("2|1", col(dal.GetHeaderResponseData(ctx), "HeaderSequence")); // answers follow their prompt
		dal.DeleteHeaderResponse(ctx);
		assertTrue(dal.GetHeaderResponseData(ctx).isEmpty());

		// The second save to slot 1 replaces 12 with 15 rather than adding a row, so the read-back
		// holds one value per slot.
		dal.SaveDataResponse(7, "12", "1", ctx);
		dal.SaveDataResponse(7, "15", "1", ctx);
		dal.SaveDataResponse(7, "late", "0", ctx);
		// The file is opened read-only, and group_concat over the slot-ordered subquery yields the
		// whole transaction as one string.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("timer.db3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT group_concat(Slot || '=' || Response, ' ') FROM"
				+ " (SELECT * FROM TransactionResponse WHERE TransactionID = 7 ORDER BY Slot)", null);
		c.moveToFirst();
		assertEquals("0=late 1=15", c.getString(0));
		c.close();
		db.close();
	}
}
