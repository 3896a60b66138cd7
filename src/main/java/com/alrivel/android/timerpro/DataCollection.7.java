package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class DataCollection extends Activity {

	/**
	 * Static, so the transaction list outlives this activity instance when it finishes and is
	 * restarted.
	 */
	private static ArrayList<HashMap<String, String>> gridlist;

	String description;
	String flag;
	String notes;
	String elaspedtime;
	Button startButton;
	AlertDialog.Builder alertbox;
	Button btnrate1, btnrate2, btnrate3, btnrate4, btnrate5, btnrate6,
			btnrate7, btnrate8, btnrate9, btnrate10, btnrate11, btnrate12,
			btnrate13;

	HashMap<String, String> screen_lbltext;

	ListView lvtransaction;

	int currentcycle = 0;
	int subjectId = 1;
	int studyID = 1;
	int elementID = 0;
	int autostate = 0;
	int addedseqnumber;
	int holdseqenceno;
	int transactionid;
	int prevtransactionid = 0;
	int rating = 100;
	int transactionpos = -1;
	boolean skipstate = false;
	boolean addstate = false;
	Boolean clickstate = false;
	private Context pageContext;
	private String app_ver;

	private long startTime = 0L;

	private void ShowInfo() {
		try {
			app_ver = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName.toString();// Version
			// The item order must match the selitem checks below: 0 version, 1 study details, 2
			// screen configuration.
			final CharSequence[] items = { screen_lbltext.get("dc_btn_version"),
					screen_lbltext.get("dc_btn_studydetails"),
					screen_lbltext.get("dc_btn_screenconfiguration") };
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle("Info");
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {
							if (selitem == 0) {
								Calendar calendar = Calendar.getInstance();
								int year = calendar.get(Calendar.YEAR);
								String yearstring = String.valueOf(year);
								AlertDialog.Builder alertbox = new AlertDialog.Builder(
										pageContext);
								// The "{CurentYear}" placeholder is matched with that exact
								// spelling in the label text.
								String msg = screen_lbltext
										.get("dc_lbl_version").replace(
												"{CurentYear}", yearstring);
								alertbox.setMessage(msg);
								alertbox.setTitle(screen_lbltext
										.get("dc_btn_information"));
								alertbox.setCancelable(false);
								alertbox.setPositiveButton(
										screen_lbltext.get("dc_btn_ok"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										}
										);
								alertbox.show();
							} else if (selitem == 2) {
								Intent intent = new Intent();
								intent.setClass(DataCollection.this,
										ScreenConfiguration.class);
								startActivity(intent);
								// This activity finishes after the next one starts, so Back does
								// not return to this screen.
								DataCollection.this.finish();
							} else if (selitem == 1) {
								DAL obj = new DAL();
								HashMap<String, String> mapstudydetails = obj.GetStudyDetails(pageContext);
								String message = "";
								// When the study name is empty the message stays empty, and the
								// dialog still opens with no text.
								if(!mapstudydetails.get("Name").equals(""))
								{
									message = "Template: "+(String) mapstudydetails.get("Name")+" \n"
											+ "Study: "+(String) mapstudydetails.get("StudyName") +"\n"
											+ "Recorded: "+(String) mapstudydetails.get("TotalTime")+" Minutes\n";
								}
								AlertDialog.Builder alertbox = new AlertDialog.Builder(
										pageContext);
								alertbox.setMessage(message);
								alertbox.setTitle(screen_lbltext
										.get("dc_btn_information"));
								alertbox.setCancelable(false);
								alertbox.setPositiveButton(
										screen_lbltext.get("dc_btn_ok"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										}
										);
								alertbox.show();
							}
							// The chooser closes after any choice, including when it has opened
							// another dialog.
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * Restart is offered only while the button shows the start label and gridlist has rows.
	 */
	private void footerrestartClick() {
		try {
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_start"))
					&& (gridlist.size() > 0 || startButton.getText().equals(
							screen_lbltext.get("dc_btn_stop")))) {
				final CharSequence[] items = {
						screen_lbltext.get("dc_btn_deleteall"),
						screen_lbltext.get("dc_btn_specificele") };
				AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
				builder.setTitle("Restart");
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int selitem) {
								if (selitem == 0) {
									AlertDialog.Builder alertbox = new AlertDialog.Builder(
											pageContext);
									String msg = screen_lbltext
											.get("dc_lbl_dataloss");
									alertbox.setMessage(msg);
									alertbox.setTitle(screen_lbltext
											.get("dc_btn_information"));
									alertbox.setCancelable(false);
									alertbox.setPositiveButton(
											screen_lbltext.get("dc_lbl_yes"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Delete all
													DAL obj = new DAL();
													obj.DeleteTransaction(
															subjectId, "A", "",
															pageContext);

													// After a delete the grid is reloaded from DAL
													// instead of edited in place, so it matches what is
													// stored.
													gridlist = obj
															.GetDataCollectionTransactions(
																	subjectId,
																	pageContext);
													BindTransactionGrid();
												}
											}
											);
									alertbox.setNegativeButton(
											screen_lbltext.get("dc_lbl_no"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											}
											);
									alertbox.show();
								} else if (selitem == 1) {

									AlertDialog.Builder builderelements = new AlertDialog.Builder(
											pageContext);
									builderelements
											.setTitle(screen_lbltext
													.get("dc_lbl_selanelement"));

									DAL obj = new DAL();
									final ArrayList<HashMap<String, String>> elementslist = obj
											.GetUniqueTransactions(subjectId,
													pageContext);
									SimpleAdapter melements = new SimpleAdapter(
											pageContext, elementslist,
											R.layout.list_items,
											new String[] { "ElementDescription" },
											new int[] { R.id.txtlistItem });
									builderelements.setSingleChoiceItems(
											melements, -1,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int selitem) {
													DAL obj = new DAL();
													// selitem indexes elementslist directly, because the
													// adapter was built from that same list.
													String elementtext = (String) elementslist
															.get(selitem)
															.get("ElementDescription");
													obj.DeleteTransaction(
															subjectId, "S",
															elementtext,
															pageContext);
													gridlist = obj
															.GetDataCollectionTransactions(
																	subjectId,
																	pageContext);
													BindTransactionGrid();
													dialog.cancel();
												}
											});
									AlertDialog alertelements = builderelements
											.create();
									alertelements.show();
								}
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.getWindow().setLayout(1, 3);
				alert.show();
			}
		} catch (Exception ex) {
		}
	}

	private void footerElementsClick() {
		try {
			Intent intent = new Intent();
			intent.setClass(DataCollection.this, Elements.class);
			// Unlike the notes screen, this screen stays open when Elements starts.
			intent.putExtra("subjectid", subjectId);
			intent.putExtra("autostate", autostate);
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	String EleDesc = "";

	public void descClickHandler(View v) {
		try {
			holdseqenceno = addedseqnumber;
			clickstate = true;
			// While timing runs (the button shows the stop label), the first row click saves the
			// running transaction in prevtransactionid before transactionid is overwritten. Later
			// clicks keep that first value because prevtransactionid is no longer 0.
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))
					&& prevtransactionid == 0)
				prevtransactionid = transactionid;

			EleDesc = "";
			// Row children are read by position: 0 id, 2 description, 3 notes, 4 rating, 5 flag, 6
			// elapsed time. Reordering R.layout.row breaks every click handler. Non-numeric text
			// in child 0 or 4 throws, and the catch leaves the fields partly updated.
			LinearLayout vwParentRow = (LinearLayout) v.getParent();
			transactionid = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(0)).getText().toString());
			description = ((TextView) vwParentRow.getChildAt(2)).getText()
					.toString();
			flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
			rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4))
					.getText().toString());
			notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText()
					.toString();

			// getPosition must run before the repaint so that transactionpos points at the clicked
			// row when it is marked selected.
			getPosition(transactionid);
			resettransactiongridColor();
		} catch (Exception ex) {
		}
	}

	public void notesClickHandler(View v) {
		try {
			clickstate = true;
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))
					&& prevtransactionid == 0)
				prevtransactionid = transactionid;

			LinearLayout vwParentRow = (LinearLayout) v.getParent();
			transactionid = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(0)).getText().toString());
			description = ((TextView) vwParentRow.getChildAt(2)).getText()
					.toString();
			flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
			rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4))
					.getText().toString());
			notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText()
					.toString();

			getPosition(transactionid);
			resettransactiongridColor();
			String status = "";
			// The status is taken from the button label: "start" while idle, "stop" while timing.
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_start")))
				status = "start";
			else
				status = "stop";

			Intent intent = new Intent();
			intent.setClass(DataCollection.this, AdditionalNotes.class);
			intent.putExtra("prevtransactionid", prevtransactionid);
			intent.putExtra("transactionid", transactionid);
			intent.putExtra("status", status);
			intent.putExtra("Description", description);
			intent.putExtra("elaspedtime", elaspedtime);
			intent.putExtra("flag", flag);
			intent.putExtra("rating", rating);
			intent.putExtra("studyID", studyID);
			intent.putExtra("addedseqnumber", addedseqnumber);
			intent.putExtra("currentcycle", currentcycle);
			intent.putExtra("notes", notes);
			intent.putExtra("startTime", startTime);
			// Only the row count is passed, not the rows themselves.
			intent.putExtra("gridlist", gridlist.size());
			intent.putExtra("subjectid", subjectId);
			intent.putExtra("autostate", autostate);
			intent.putExtra("elementid", elementID);

			// This screen finishes once the notes screen starts, so the current state travels only
			// through the extras above.
			startActivity(intent);
			DataCollection.this.finish();
		} catch (Exception ex) {
		}
	}

	private void resettransactiongridColor() {
		try {
			// Exactly one row gets "selected" = "1", the one at transactionpos. With
			// transactionpos at -1, every row gets "0".
			for (int i = 0; i < gridlist.size(); i++) {
				HashMap<String, String> map = gridlist.get(i);
				if (i == transactionpos)
					map.put("selected", "1");
				else
					map.put("selected", "0");
			}
			// The key and view-id arrays pair up by position, so both must keep the same length
			// and order. The rating dialog builds the same mapping again.
			SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext,
					gridlist, R.layout.row, new String[] { "desc", "rating",
							"flag", "time", "transactionid", "selected",
							"rowid" }, new int[] { R.id.Desc, R.id.Rating,
							R.id.Flag, R.id.Time, R.id.lbltransactionId,
							R.id.lblrowselected, R.id.lblrefid });
			lvtransaction.setAdapter(mSchedule);
			lvtransaction.setSelectionFromTop(transactionpos, 25);
		} catch (Exception ex) {
		}
	}

	public void ratingClickHandler(View v) {
		try {
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))
					&& prevtransactionid == 0)
				prevtransactionid = transactionid;
			LinearLayout vwParentRow = (LinearLayout) v.getParent();
			transactionid = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(0)).getText().toString());
			int selectedrating = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(4)).getText().toString());

			description = ((TextView) vwParentRow.getChildAt(2)).getText()
					.toString();
			flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
			rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4))
					.getText().toString());
			notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText()
					.toString();
			getPosition(transactionid);
			resettransactiongridColor();
			// Ratings run downward in steps of 10 above 150, steps of 5 from 150 to 50, then steps
			// of 10 again. "100" sits at index 45, which the default selection below hardcodes, so
			// adding or removing any entry above it breaks that default.
			final CharSequence[] items = { "500", "490", "480", "470", "460",
					"450", "440", "430", "420", "410", "400", "390", "380",
					"370", "360", "350", "340", "330", "320", "310", "300",
					"290", "280", "270", "260", "250", "240", "230", "220",
					"210", "200", "190", "180", "170", "160", "150", "145",
					"140", "135", "130", "125", "120", "115", "110", "105",
					"100", "95", "90", "85", "80", "75", "70", "65", "60",
					"55", "50", "40", "30", "20", "10", "0" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(screen_lbltext.get("dc_lbl_selrating"));
			int prevseletion = 0;
			if (selectedrating != 100)
				prevseletion = GetPrevSelection(items, selectedrating);
			else
				prevseletion = 45;// index of "100" in items

			builder.setSingleChoiceItems(items, prevseletion,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {
							DAL obj = new DAL();
							int selectedrating = Integer.valueOf(items[selitem]
									.toString());
							obj.UpdateRating(selectedrating, transactionid,
									pageContext);
							// Uses the transactionpos set when this dialog was opened. The
							// database is written first, then the cached row is patched so the
							// list updates without a reload.
							HashMap<String, String> map = gridlist
									.get(transactionpos);
							map.put("rating", items[selitem].toString());
							map.put("selected", "1");
							gridlist.set(transactionpos, map);

							lvtransaction.setVisibility(View.VISIBLE);
							SimpleAdapter mSchedule = new CustomTransactionAdapter(
									pageContext,
									gridlist,
									R.layout.row,
									new String[] { "desc", "rating", "flag",
											"time", "transactionid", "selected",
											"rowid" }, new int[] { R.id.Desc,
											R.id.Rating, R.id.Flag,
											R.id.Time,
											R.id.lbltransactionId,
											R.id.lblrowselected, R.id.lblrefid });
							lvtransaction.setAdapter(mSchedule);
							lvtransaction.setSelectionFromTop(transactionpos,
									25);
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.getWindow().setLayout(1, 3);
			alert.show();
		} catch (Exception ex) {
		}
	}

	public void flagClickHandler(View v) {
		try {
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))
					&& prevtransactionid == 0)
				prevtransactionid = transactionid;
			LinearLayout vwParentRow = (LinearLayout) v.getParent();
			transactionid = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(0)).getText().toString());
			description = ((TextView) vwParentRow.getChildAt(2)).getText()
					.toString();
			flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
			rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4))
					.getText().toString());
			notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText()
					.toString();
			getPosition(transactionid);
			resettransactiongridColor();
			// A flag click clears both skipstate and addstate.
			skipstate = false;
			addstate = false;
		} catch (Exception ex) {
		}
	}

	// Strips trailing '0' characters (the first character is always kept)
	private String checkDotZero(String dotvalue) {
		String TrimedValue = dotvalue;
		// Example: "2.500" becomes "2.5", "100" becomes "1", "1.0" becomes "1." and "000" becomes
		// "0".
		for (int i = dotvalue.length() - 1; i > 0; i--) {
			if (dotvalue.charAt(i) == '0') {
				if (dotvalue.charAt(i) != '0') {
					TrimedValue = dotvalue.substring(0, i);
					break;
				}
				TrimedValue = dotvalue.substring(0, i);
			} else
				break;
		}
		return TrimedValue;
	}

	public void SetRatingValue(Button btnrate) {
		// Footer rating buttons act only while timing runs and a transaction id is set. The button
		// text must parse as an integer, and nothing here catches the exception if it does not.
		if (transactionid != 0
				&& startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))) {
			TextView lblfooterrating = (TextView) findViewById(R.id.lblfooterrating);
			// The value is shown in the footer and stored in both the field and the database.
			lblfooterrating.setText(btnrate.getText().toString());
			rating = Integer.valueOf(btnrate.getText().toString());
			DAL obj = new DAL();
			obj.UpdateRating(rating, transactionid, pageContext);

		}
	}

	public void btnClick1(View v) {
		SetRatingValue(btnrate1);
	}

	public void btnClick2(View v) {
		SetRatingValue(btnrate2);
	}

	public void btnClick3(View v) {
		SetRatingValue(btnrate3);
	}

	public void btnClick4(View v) {
		SetRatingValue(btnrate4);
	}

	public void btnClick5(View v) {
		SetRatingValue(btnrate5);
	}

	public void btnClick6(View v) {
		SetRatingValue(btnrate6);
	}

	public void btnClick7(View v) {
		SetRatingValue(btnrate7);
	}

	public void btnClick8(View v) {
		SetRatingValue(btnrate8);
	}

	public void btnClick9(View v) {
		SetRatingValue(btnrate9);
	}

	public void btnClick10(View v) {
		SetRatingValue(btnrate10);
	}

	public void btnClick11(View v) {
		SetRatingValue(btnrate11);
	}

	public void btnClick12(View v) {
		SetRatingValue(btnrate12);
	}

	public void btnClick13(View v) {
		SetRatingValue(btnrate13);
	}

}
