package com.alrivel.android.timerpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Statistics of a study timed on DataCollection (the app's classes are instrumented so
 * that its System.currentTimeMillis follows Robolectric's clock). Elements Get (value added),
 * Wait (N, unavoidable delay U), Check (R, avoidable delay A). Subject 1: Get 1.25 min at rating
 * 120, Wait 0.4, Check 1.5, then Get 0.75; subject Ann: Get 0.75.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.alrivel.android.timerpro")
public class StatisticsJobsTest {

	private static void tap(Activity a, int id, int seconds) {
		a.findViewById(id).performClick();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Records the study on DataCollection and opens the overview as its Stats button does. */
	private static StatisticalOverview overview() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		DAL dal = new DAL();
		Context ctx = RuntimeEnvironment.getApplication();
		dal.CreateNewStudy("Line 4", ctx);
		dal.UpdateElementData(1, "Get", "", 1, "", "", "1", ctx);
		dal.UpdateElementData(2, "Wait", "", 2, "N", "U", "1", ctx);
		dal.UpdateElementData(3, "Check", "", 3, "R", "A", "1", ctx);
		dal.AddResponse("Ann", 0, 0, ctx);
		DataCollection dc = Robolectric.buildActivity(DataCollection.class).setup().get();
		tap(dc, R.id.btnStart, 0);
		tap(dc, R.id.btnrate11, 75); // rating 120
		tap(dc, R.id.btnStats, 0); // Time: Get 1.25, levelled 1.5
		tap(dc, R.id.btnrate7, 24); // rating 100
		tap(dc, R.id.btnStats, 90); // Wait 0.4
		tap(dc, R.id.btnStart, 0); // Stop: Check 1.5
		tap(dc, R.id.btnStart, 45);
		tap(dc, R.id.btnStart, 0); // Get 0.75
		dc.findViewById(R.id.imgbtnSubject).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Ann
		tap(dc, R.id.btnStart, 45);
		tap(dc, R.id.btnStart, 0); // Ann: Get 0.75
		tap(dc, R.id.btnStats, 0);
		Intent stats = shadowOf(dc).getNextStartedActivity();
		return Robolectric.buildActivity(StatisticalOverview.class, stats).setup().get();
	}

	/** Opens DetailSummary from the overview's Details button. */
	private static DetailSummary details() {
		StatisticalOverview so = overview();
		so.findViewById(R.id.btnDetails).performClick();
		return Robolectric.buildActivity(DetailSummary.class, shadowOf(so).getNextStartedActivity()).setup().get();
	}

	/** Picks item of the picker that button opens. */
	private static void pick(Activity a, int button, int item) {
		a.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** The rows of the statistics dialog that button opens, "col1 col2 col3" each, ";" after each. */
	private static String rows(Activity a, int button) {
		a.findViewById(button).performClick();
		ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lstitems);
		shadowOf(list).populateItems();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			for (int col : new int[] {R.id.txtCol1, R.id.txtCol2, R.id.txtCol3}) {
				TextView v = list.getChildAt(i).findViewById(col);
				s.append(v == null ? "" : v.getText() + " ");
			}
			s.append(';');
		}
		return s.toString();
	}

	@Test
	public void overviewShowsTotalsOfAllSubjects() {
		StatisticalOverview so = overview();
		assertEquals("Total Recorded Time", text(so, R.id.txtTotRec));
		String figures = "";
		for (int id : new int[] {R.id.txtTotRecValue, R.id.txtLeveledValue, R.id.txtAvgValue, R.id.txtValueAddedValue,
				R.id.txtNonValueAddedValue, R.id.txtReqNonValueAddedValue, R.id.txtAvoidableDelayValue,
				R.id.txtUnAvoidableDelayValue})
			figures += text(so, id) + " ";
		// 1.25+0.4+1.5+0.75+0.75; levelled 1.5 for Get at 120; 4.65/5; Get; Wait; Check; Check; Wait
		assertEquals("4.65 4.9 0.93 2.75 0.4 1.5 1.5 0.4 ", figures);
		so.findViewById(R.id.btnOK).performClick();
		Intent back = shadowOf(so).getNextStartedActivity();
		assertEquals(DataCollection.class.getName(), back.getComponent().getClassName());
		assertEquals(7, back.getIntExtra("subjectid", 0)); // Ann, the subject timed last
	}

	@Test
	public void detailsForOneSubjectAtChosenTolerance() {
		DetailSummary ds = details();
		pick(ds, R.id.btnsubject, 1);
		pick(ds, R.id.btnstattol, 1);
		pick(ds, R.id.btntimeunit, 1);
		assertEquals("Subject 1 90% Seconds", text(ds, R.id.txtSubjectVal) + " " + text(ds, R.id.txtStatTolVal) + " "
				+ text(ds, R.id.txtTimeUnitVal));
		// Get: 2 made, range 0.5, mean 1.0: (int) (4·0.25 / (0.1²·3.078²·1)) = 10
		assertEquals("2 10 Get ;1 0 Wait ;1 0 Check ;", rows(ds, R.id.btnReqObs));
		// rating = levelled / observed (2.25 / 2.0); share of subject 1's 3.9 min
		assertEquals("112.5 51.3 Get ;100 10.3 Wait ;100 38.5 Check ;", rows(ds, R.id.btnOpPer));
	}

	@Test
	public void finalStandardSummaryWithAllowance() {
		DetailSummary ds = details();
		assertEquals("15", text(ds, R.id.txtdefpfdval));
		// average levelled minutes + 15 %: Get (1.5+0.75+0.75)/3 = 1.0, Wait 0.4, Check 1.5
		assertEquals("1.15 Get ;0.46 Wait ;1.725 Check ;", rows(ds, R.id.btnFinalStandard));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.btnStatsSummary).performClick();
		Intent summary = shadowOf(ds).getNextStartedActivity();
		FinalStdSummary fs = Robolectric.buildActivity(FinalStdSummary.class, summary).setup().get();
		assertEquals("Standard Minutes", text(fs, R.id.txtstdminutes));
		// 1.15 + 0.46 + 1.725 = 3.335 min: 60/3.335, 100·3.335/60, 60·3.335, 3.335/60
		assertEquals("3.335 17.991 5.558 200.1 0.05558", text(fs, R.id.txtstdminutesval) + " "
				+ text(fs, R.id.txtunitperhourval) + " " + text(fs, R.id.hrsperhundval) + " "
				+ text(fs, R.id.secperunitval) + " " + text(fs, R.id.hrsperunitval));
		fs.findViewById(R.id.btnSummaryExit).performClick();
		ds = follow(fs, DetailSummary.class, R.id.btnExit);
		DataCollection dc = follow(follow(ds, StatisticalOverview.class, R.id.btnOK), DataCollection.class, 0);
		// back on Ann, the subject the overview was opened for: her name and her one row
		assertEquals("Ann", text(dc, R.id.lblOpertor));
		ListView rows = (ListView) ((ViewGroup) dc.findViewById(R.id.TransLayout)).getChildAt(0);
		assertEquals(1, rows.getCount());
	}

	/** Opens the screen that from started, then taps button there (0: none). */
	private static <T extends Activity> T follow(Activity from, Class<T> screen, int button) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(screen, intent).setup().get();
		if (button != 0)
			next.findViewById(button).performClick();
		return next;
	}
}
