/*
 * Lists existing studies from DAL and lets the user delete one. Screen text is loaded once for
 * "ExistingStudy" into screen_lbltext. BindStudies fills the list, and a tap records the row's id
 * and name in studyID and studyName and highlights that row. OK asks for confirmation, then calls
 * DAL.DeleteStudy with the stored id and reports the result in a dialog. Cancel returns to Main
 * and finishes this activity.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DeleteStudy extends Activity {

	private HashMap<String, String> screen_lbltext;
	private Context pageContext;
	ArrayList<HashMap<String, String>> lstStudy;
	/**
	 * Zero means no study is selected; the OK listener checks this before offering a delete.
	 */
	private int studyID = 0;
	private String studyName;

	private View.OnClickListener mOKListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Without a tapped row the user is only reminded to pick a study, so DAL is never
			// called with id 0.
			if (studyID != 0) {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						pageContext);

				// For a study named "Math" this reads the delete message label, a space, "Math"
				// and "?".
				alertbox.setMessage(screen_lbltext
						.get("existstudy_btn_deletemsg")
						+ " "
						+ studyName
						+ "?");
				alertbox.setTitle(screen_lbltext.get("existstudy_btn_delete"));
				alertbox.setCancelable(false);
				alertbox.setPositiveButton(
						screen_lbltext.get("existstudy_lbl_yes"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								DAL obj = new DAL();

								boolean isDeleted = obj.DeleteStudy(studyID,
										pageContext);
								if (isDeleted) {
									// Rebinds from the DAL so the deleted study drops out of the
									// list, and clears the selection with it.
									BindStudies(obj);
									// Reset after rebinding so the next OK press needs a fresh
									// tap, since the old id no longer exists.
									studyID = 0;
									showAlert(
											screen_lbltext
													.get("existstudy_lbl_success"),
											screen_lbltext
													.get("existstudy_lbl_successmsg"));
								} else {
									showAlert(
											screen_lbltext
													.get("existstudy_lbl_info"),
											screen_lbltext
													.get("existstudy_lbl_notexists"));
								}

							}
						});
				alertbox.setNegativeButton(
						screen_lbltext.get("existstudy_lbl_no"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Dismisses without deleting and keeps the current selection.
								dialog.cancel();
							}
						});
				alertbox.show();
			} else {
				showAlert(screen_lbltext.get("existstudy_lbl_info"),
						screen_lbltext.get("existstudy_lbl_enterstudy"));
			}
		}
	};

	private View.OnClickListener mCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DeleteStudy.this, Main.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_study);

		pageContext = this;

		DAL obj = new DAL();
		screen_lbltext = new HashMap<String, String>();
		screen_lbltext = obj.GetScreenLabels("ExistingStudy", this);

		BindStudies(obj);

		ListView lvStudy = (ListView) findViewById(R.id.lstStudy);
		lvStudy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				onListItemClick(av, v, pos, id);
			}
		});

		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setText(screen_lbltext.get("existstudy_btn_ok"));
		btnOK.setOnClickListener(mOKListener);

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setText(screen_lbltext.get("existstudy_btn_cancel"));
		btnCancel.setOnClickListener(mCancelListener);

		TextView lblheader = (TextView) findViewById(R.id.lblheader);
		lblheader.setText(screen_lbltext.get("existstudy_lbl_enterstudy"));
	}

	/**
	 * Pulls the current study list from DAL and builds a new adapter. Each map's "StudyName" value
	 * goes to the first text view in a list_items row and its "Id" value to the second. The click
	 * handler depends on that order to read both values back.
	 */
	private void BindStudies(DAL obj) {
		ListView lvStudy = (ListView) findViewById(R.id.lstStudy);

		lstStudy = obj.GetStudies(this);

		SimpleAdapter mStudies = new SimpleAdapter(pageContext, lstStudy,
				R.layout.list_items, new String[] { "StudyName", "Id" },
				new int[] { R.id.txtlistItem, R.id.txtlistItemValue });

		lvStudy.setAdapter(mStudies);
	}

	/**
	 * Reads the selection out of the tapped row's views rather than the adapter. For a row showing
	 * "Math" and "7", studyID becomes 7 and studyName "Math". If the second text is not a number,
	 * Integer.valueOf throws NumberFormatException.
	 */
	private void onListItemClick(AdapterView<?> av, View v, int pos, long id) {

		studyID = Integer
				.valueOf(((TextView) ((LinearLayout) v).getChildAt(1)).getText()
						.toString());

		studyName = ((TextView) ((LinearLayout) v).getChildAt(0)).getText()
				.toString();

		// getChildCount covers only the row views currently laid out, so only those rows are set
		// back to black on white before the tapped row is shown in blue.
		for (int i = 0; i < av.getChildCount(); i++) {
			((LinearLayout) av.getChildAt(i)).setBackgroundColor(Color.WHITE);

			TextView t = (TextView) ((LinearLayout) av.getChildAt(i))
					.getChildAt(0);
			t.setTextColor(Color.BLACK);
			t.setBackgroundColor(Color.WHITE);
			t.refreshDrawableState();
		}

		v.setBackgroundColor(Color.BLUE);
		TextView t = (TextView) ((LinearLayout) v).getChildAt(0);
		t.setTextColor(Color.WHITE);
		t.setBackgroundColor(Color.BLUE);
		t.refreshDrawableState();
	}

	/**
	 * Shows a single-button, non-cancelable message. The button caption comes from the same label
	 * map, and tapping it only closes the dialog.
	 */
	private void showAlert(String Title, String message) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);

		alertbox.setMessage(message);
		alertbox.setTitle(Title);
		alertbox.setCancelable(false);
		alertbox.setPositiveButton(
				screen_lbltext.get("existstudy_btn_ok"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		alertbox.show();
	}
}
