/*
 * Shows detail statistics for a study. Labels come from the "DataCollection" screen labels fetched
 * through DAL. Three pickers set the subject, statistical tolerance and time unit. Three buttons
 * open dialogs that fill the same statslist layout with rows from DAL, using the chosen subjectId
 * and tolerance. Leaving for FinalStdSummary or StatisticalOverview finishes this activity and
 * carries autostate and the subject ids in the intent. Each handler catches any exception and
 * writes its message to the DAL log under a tag naming that handler.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailSummary extends Activity {
	
	

	/**
	 * Label text keyed by label id; it is loaded in onCreate before any listener is registered, so
	 * each handler can read it.
	 */
	private HashMap<String, String> screen_lbltext;
	private Context pageContext;
	/**
	 * Stays empty until a tolerance is picked; the required-observations handler treats empty as
	 * "95%", the default shown in txtStatTolVal.
	 */
	private String statTol = "";
	/**
	 * Holds the last time unit picked, as the localized label text from dc_lbl_minutes or
	 * dc_lbl_seconds rather than a fixed code.
	 */
	private String timeunits = "";
	/**
	 * Subject id received as "subjectid". It is only handed on, to FinalStdSummary and to
	 * StatisticalOverview on Back, kept apart from subjectId so a subject picked here is not passed back.
	 */
	private int passSubjectid;
	/**
	 * Subject used by all three statistics queries: 0 if no extras arrive, then replaced by the Id
	 * of any subject picked in the dialog.
	 */
	int subjectId = 0;
	/**
	 * Received as "autostate" and only passed on in the intents that leave this screen.
	 */
	int autostate;

	/**
	 * Reads labels and incoming ids, labels each button and field, then wires the listeners; those
	 * are field initializers, so they already exist when onCreate runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is logged, not rethrown, so a failure part way leaves later
		// buttons without text or listeners.
		try
		{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailsummary);

		pageContext = this;
		DAL obj = new DAL();
		screen_lbltext = new HashMap<String, String>();
		screen_lbltext = obj.GetScreenLabels("DataCollection", this);
		Bundle extras = getIntent().getExtras();
		
		
		// Without extras the three ids stay 0, and getInt also gives 0 for any key that is absent.
		if (extras != null) {
			subjectId=extras.getInt("selsubjectid");
			autostate = extras.getInt("autostate");
			passSubjectid=extras.getInt("subjectid");
		}
		
		Button btnReqObs = (Button) findViewById(R.id.btnReqObs);
		btnReqObs.setText(screen_lbltext.get("dc_lbl_reqobs"));
		btnReqObs.setOnClickListener(mReqObservationlListener);

		Button btnOpPerf = (Button) findViewById(R.id.btnOpPer);
		btnOpPerf.setText(screen_lbltext.get("dc_lbl_opperf"));
		btnOpPerf.setOnClickListener(mOperatorPerformanceListener);
		
		Button btnFinalStandard = (Button) findViewById(R.id.btnFinalStandard);
		btnFinalStandard.setText(screen_lbltext.get("dc_lbl_finanstd"));
		btnFinalStandard.setOnClickListener(mFinalStdListener);

		Button btnExit = (Button) findViewById(R.id.btnExit);
		btnExit.setText(screen_lbltext.get("dc_lbl_back"));
		btnExit.setOnClickListener(mExitListener);

		((TextView) findViewById(R.id.txtdefpfd)).setText(screen_lbltext
				.get("dc_lbl_defaultpfd"));
		((TextView) findViewById(R.id.txtTimeUnits)).setText(screen_lbltext
				.get("dc_lbl_timeunits"));
		((TextView) findViewById(R.id.txtSubject)).setText(screen_lbltext
				.get("dc_lbl_subjects"));
		((TextView) findViewById(R.id.txtStatTol)).setText(screen_lbltext
				.get("dc_lbl_stattolerabce"));
		((TextView) findViewById(R.id.txtdefpfdval)).setText("15");
		((TextView) findViewById(R.id.txtTimeUnitVal)).setText(screen_lbltext
				.get("dc_lbl_minutes"));
		((TextView) findViewById(R.id.txtSubjectVal)).setText(screen_lbltext
				.get("dc_lbl_all"));
		((TextView) findViewById(R.id.txtStatTolVal)).setText("95%");
		
		
		((Button) findViewById(R.id.btnsubject))
				.setOnClickListener(mSubjectListener);
		((Button) findViewById(R.id.btnstattol))
				.setOnClickListener(mStatTolListener);
		((Button) findViewById(R.id.btntimeunit))
				.setOnClickListener(mTimeUnitListener);
		
		}
		catch(Exception ex)
		{
			// Only the exception message is logged; the stack trace is not kept.
			DAL obj=new DAL();
			obj.WritetoLog("Dtl Summary - Create", ex.getMessage(),pageContext);
		}
		
	}

	/**
	 * Subject selection list
	 * 
	 */
	private OnClickListener mSubjectListener = new OnClickListener() {
		// Loads the "Summary" subject list from DAL on each press and shows it as a single-choice
		// dialog with nothing preselected (-1).
		public void onClick(View v) {
			try
			{
			DAL obj = new DAL();

			// Each row is a map whose "Text" fills txtlistItem and whose "Id" fills
			// txtlistItemValue; the Id must be an integer string for the pick to work.
			ArrayList<HashMap<String, String>> subjectlist = obj.GetSubjects("Summary",
					pageContext);

			SimpleAdapter mSubjects = new SimpleAdapter(pageContext,
					subjectlist, R.layout.list_items, new String[] { "Text",
							"Id" }, new int[] { R.id.txtlistItem,
							R.id.txtlistItemValue }

			);

			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("dc_lbl_selsubject"));
			builder.setSingleChoiceItems(mSubjects, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {
							// selitem indexes the same list the adapter shows, so picking the
							// second row whose Id is "7" sets subjectId to 7 and shows that row's
							// Text.
							subjectId = Integer.valueOf((subjectlist.get(selitem)
									.get("Id")));
							((TextView) findViewById(R.id.txtSubjectVal))
									.setText(subjectlist.get(selitem).get("Text"));
							// Cancelling as soon as an item is tapped closes the dialog, so no OK
							// button is needed.
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
			}
			catch(Exception ex)
			{
				DAL obj=new DAL();
				obj.WritetoLog("Dtl Summary - mSubjectListener",ex.getMessage(),pageContext);
			}
		}
	};

	/**
	 * List of Stat Tol
	 */
	private OnClickListener mStatTolListener = new OnClickListener() {
		public void onClick(View v) {
			try
			{
			// Index 2 preselects "95%", the same default shown on screen.
			final CharSequence[] items = { "80%", "90%", "95%" };
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("dc_lbl_selstattol"));
			builder.setSingleChoiceItems(items, 2,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {
							// statTol keeps the percent sign; the required-observations handler
							// strips it before parsing.
							statTol = items[selitem].toString();
							((TextView) findViewById(R.id.txtStatTolVal))
									.setText(statTol);
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.getWindow().setLayout(1, 3);
			alert.show();
			}
			catch(Exception ex)
			{
				DAL obj=new DAL();
				obj.WritetoLog("Dtl Summary - stat tol",ex.getMessage(),pageContext);
			}
			
		}
	};

	/**
	 * List of Time Units
	 */
	private OnClickListener mTimeUnitListener = new OnClickListener() {
		public void onClick(View v) {
			try
			{
			final CharSequence[] items = { screen_lbltext.get("dc_lbl_minutes"),
					 screen_lbltext.get("dc_lbl_seconds") };
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("dc_lbl_seltimeunit"));
			// Index 0 preselects minutes, matching the label set in onCreate.
			builder.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {

							timeunits = items[selitem].toString();
							((TextView) findViewById(R.id.txtTimeUnitVal))
									.setText(timeunits);
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.getWindow().setLayout(1, 3);
			alert.show();
			}
			catch(Exception ex)
			{
				DAL obj=new DAL();
				obj.WritetoLog("Dtl Summary - Time Unit", ex.getMessage(),pageContext);
			}
		}
	};

	private OnClickListener mReqObservationlListener = new OnClickListener() {
		public void onClick(View v) {
			try
			{
			// An empty statTol means no tolerance was picked, so the on-screen 95% default is
			// used.
			if (statTol.equals(""))
				statTol = "95%";

			// Example: "90%" becomes "90" and parses to 90.0f, the value passed to
			// GetRequiredObservation.
			Float stattol = new Float(statTol.replace("%", ""));

			Context mContext = pageContext;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			// The operator performance and final standard dialogs inflate this same statslist
			// layout and set their own headers.
			View layout = inflater.inflate(R.layout.statslist,
					(ViewGroup) findViewById(R.id.layout_statsroot));

			AlertDialog.Builder opbuilder = new AlertDialog.Builder(mContext);
			opbuilder.setView(layout);
			opbuilder.setTitle(screen_lbltext.get("dc_lbl_reqobs"));
			opbuilder.setCancelable(true);

			((TextView) layout.findViewById(R.id.txthead1))
					.setText((screen_lbltext.get("dc_lbl_made")));
			((TextView) layout.findViewById(R.id.txthead2))
					.setText((screen_lbltext.get("dc_btn_reqd")));
			((TextView) layout.findViewById(R.id.txthead3))
					.setText((screen_lbltext.get("dc_btn_elements")));
			((Button) layout.findViewById(R.id.btnStatsSummary))
					.setText(screen_lbltext.get("dc_lbl_summary"));
			((Button) layout.findViewById(R.id.btnStatsSummary))
					.setVisibility(View.INVISIBLE);

			// Rows depend on the current subjectId and tolerance; the summary button set up above
			// stays hidden, since only the final standard dialog uses it.
			DAL obj = new DAL();

			ArrayList<HashMap<String, String>> reqobslist = obj
					.GetRequiredObservation(subjectId, stattol, pageContext);
			ListView lvreqobs = (ListView) layout.findViewById(R.id.lstitems);
			// Each row's Observations, NumberOfObservations and Text fill the three columns under
			// the made, required and elements headers.
			SimpleAdapter mlistdata = new SimpleAdapter(pageContext,
					reqobslist, R.layout.stats_layout, new String[] {
							"Observations", "NumberOfObservations", "Text" },
					new int[] { R.id.txtCol1, R.id.txtCol2, R.id.txtCol3 });
			lvreqobs.setAdapter(mlistdata);
			AlertDialog opalertDialog = opbuilder.create();
			opalertDialog.show();
			}
			catch(Exception ex)
			{
				DAL obj=new DAL();
				obj.WritetoLog("Dtl Summary - req Obs", ex.getMessage(),pageContext);
			}
		}
	};

	private OnClickListener mOperatorPerformanceListener = new OnClickListener() {
		public void onClick(View v) {
			try
			{
			// Same dialog shape as the required-observations one, but the rows depend only on
			// subjectId, not on the tolerance.
			Context mContext = pageContext;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.statslist,
					(ViewGroup) findViewById(R.id.layout_statsroot));

			AlertDialog.Builder opbuilder = new AlertDialog.Builder(mContext);
			opbuilder.setView(layout);
			opbuilder.setTitle(screen_lbltext.get("dc_lbl_opperf"));
			opbuilder.setCancelable(true);

			((TextView) layout.findViewById(R.id.txthead1))
					.setText((screen_lbltext.get("dc_lbl_ratingpercent")));
			((TextView) layout.findViewById(R.id.txthead2))
					.setText((screen_lbltext.get("dc_btn_study")));
			((TextView) layout.findViewById(R.id.txthead3))
					.setText((screen_lbltext.get("dc_btn_elements")));
			((Button) layout.findViewById(R.id.btnStatsSummary))
					.setText(screen_lbltext.get("dc_lbl_summary"));
			((Button) layout.findViewById(R.id.btnStatsSummary))
					.setVisibility(View.INVISIBLE);

			DAL obj = new DAL();

			ArrayList<HashMap<String, String>> reqobslist = obj
					.GetOperatorPerformance(subjectId, pageContext);
			ListView lvreqobs = (ListView) layout.findViewById(R.id.lstitems);
			// Rating, PercentByElement and Text fill the three columns under the rating percent,
			// study and elements headers.
			SimpleAdapter mlistdata = new SimpleAdapter(pageContext,
					reqobslist, R.layout.stats_layout, new String[] {
							"Rating", "PercentByElement", "Text" },
					new int[] { R.id.txtCol1, R.id.txtCol2, R.id.txtCol3 });
			lvreqobs.setAdapter(mlistdata);
			AlertDialog opalertDialog = opbuilder.create();
			opalertDialog.show();
			}
			catch(Exception ex)
			{
				DAL obj=new DAL();
				obj.WritetoLog("Dtl Summary - Op per", ex.getMessage(),pageContext);
			}
		}
	};

	private OnClickListener mFinalStdListener = new OnClickListener() {
		public void onClick(View v) {
			try
			{
			// Unlike the other two statistics dialogs, this one hides the middle header and shows
			// the summary button, which leads to FinalStdSummary.
			Context mContext = pageContext;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.statslist,
					(ViewGroup) findViewById(R.id.layout_statsroot));

			AlertDialog.Builder opbuilder = new AlertDialog.Builder(mContext);
			opbuilder.setView(layout);
			opbuilder.setTitle(screen_lbltext.get("dc_lbl_finanstd"));
			opbuilder.setCancelable(true);

			((TextView) layout.findViewById(R.id.txthead1))
					.setText((screen_lbltext.get("dc_lbl_mins")));
			((TextView) layout.findViewById(R.id.txthead2))
					.setVisibility(TextView.GONE);
			((TextView) layout.findViewById(R.id.txthead3))
					.setText((screen_lbltext.get("dc_btn_elements")));

			((Button) layout.findViewById(R.id.btnStatsSummary))
					.setText(screen_lbltext.get("dc_lbl_summary"));
			((Button) layout.findViewById(R.id.btnStatsSummary))
					.setVisibility(View.VISIBLE);

			// The PFD is read back from its on-screen text, set to "15" in onCreate, so pfd is 15;
			// Integer.valueOf throws if that text is not a whole number.
			int pfd = Integer.valueOf(((TextView) findViewById(R.id.txtdefpfdval))
					.getText().toString());

			DAL obj = new DAL();

			ArrayList<HashMap<String, String>> reqobslist = obj
					.GetFinalStandard(subjectId,pfd, pageContext);
			ListView lvreqobs = (ListView) layout.findViewById(R.id.lstitems);
			// stats_layoutfinalstd maps only AverageByElement and Text, to the first and third
			// columns, which matches the hidden middle header.
			SimpleAdapter mlistdata = new SimpleAdapter(pageContext,
					reqobslist, R.layout.stats_layoutfinalstd, new String[] {
							"AverageByElement", "Text" },
					new int[] { R.id.txtCol1, R.id.txtCol3 });
			lvreqobs.setAdapter(mlistdata);
			AlertDialog opalertDialog = opbuilder.create();
			opalertDialog.show();
			
			((Button) layout.findViewById(R.id.btnStatsSummary)).setOnClickListener(new OnClickListener() {
				
				// Opening the summary ends this activity; the subject ids go along and come back.
				public void onClick(View v) {
					// FinalStdSummary sends these same three extras back when it exits, so the
					// subject picked here is restored when DetailSummary starts again.
					Intent intent = new Intent();
					intent.setClass(DetailSummary.this, FinalStdSummary.class);
					intent.putExtra("autostate", autostate);
					intent.putExtra("subjectid", passSubjectid);
					intent.putExtra("selsubjectid", subjectId);
					startActivity(intent);
					// finish removes this screen from the back stack; the way back is
					// FinalStdSummary's exit button, which starts a new DetailSummary.
					finish();
				}
			});
			}
			catch(Exception ex)
			{
				DAL obj=new DAL();
				obj.WritetoLog("Dtl Summary - mFinalStdListener", ex.getMessage(),pageContext);
			}
		}
	};

	private OnClickListener mExitListener = new OnClickListener() {
		public void onClick(View v) {
			try
			{
			// StatisticalOverview gets only autostate and subjectid, and finish closes this screen
			// so Back does not return to it.
			Intent intent = new Intent();
			intent.setClass(DetailSummary.this, StatisticalOverview.class);
			intent.putExtra("autostate", autostate);
			intent.putExtra("subjectid", passSubjectid);
			startActivity(intent);
			finish();
			}
			catch(Exception ex)
			{
				DAL obj=new DAL();
				obj.WritetoLog("Dtl Summary - mExitListener", ex.getMessage(),pageContext);
			}
		}
	};

}
