/*
 * Builds the screen for adding or editing a timed element: it labels every control from a DAL
 * screen-label map, loads stored details when the launching intent carries a non-empty
 * ElementName, and writes the form back through DAL when Done is pressed. The Done handler picks
 * between updating and inserting; when an existing element's sequence number changes, it first
 * detaches the element from its old slot with one of three DAL start-sequence updates, then writes
 * the new data and fixes start sequences at the new breaking point. Select loads the data formats
 * into the static DataFormatresponsedata list, shows them in a dialog through
 * CustomSelectionListAdapter, and stores the chosen format name and ID as the text and tag of
 * txtSelectionFromatValue, which Done reads later. Both nested adapters take their rows from the
 * static lists, not from the list passed to their constructor. The intent extras ElementID and
 * ElementName are read in onCreate and read again on every Done.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AddElement extends Activity {
	Button btnCancel;
	Button btnDone;
	Button btnSelect;
	TextView headerlblback;
	EditText lblElement;
	ListView lstelments;
	/**
	 * Row ID that CustomElementsAdapter highlights; a row is highlighted when its "ID" string
	 * equals this value's decimal form.
	 */
	private static int elementid = 0;
	private static int sd = -1;
	/**
	 * Set in onCreate from the ElementID extra and then used to fetch the element's stored
	 * details.
	 */
	private static int elementId = 0;

	/**
	 * Source of rows and count for CustomElementsAdapter, which reads this static field directly.
	 */
	private static ArrayList<HashMap<String, String>> elementlist;
	/**
	 * Refilled each time Select is pressed; the selection adapter and the dialog's choice callback
	 * both index it by list position, so it must not change while the dialog is open.
	 */
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata;
	EditText lblCategory;
	EditText lblSequence;
	TextView txtSelectionFromatValue;
	RadioButton radioNone;
	RadioButton radioAvoidable;
	RadioButton radioUnavoidable;
	RadioButton radioValueadded;
	RadioButton radioNva;
	RadioButton radioReqnva;
	RadioGroup radioGroup;
	private HashMap<String, String> screen_lbltext;
	private Context pageContext;
	private int eleposition = 0;
	/**
	 * Stored sequence of the element being edited, "0" for a new element, and "" if the intent
	 * lookup in onCreate throws before either is set. Done compares the entered sequence against
	 * it as a string.
	 */
	private String CurrentSeqnum = "";
	/**
	 * EndOfBranch value from the stored details; "0" keeps the stored sequence out of the sequence
	 * field.
	 */
	private String EOB = "";
	private String CurrentStartSeqnum = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_element);
		pageContext = this;
		DAL obj = new DAL();
		screen_lbltext = new HashMap<String, String>();
		// Replaces the empty map made on the previous line; every label and button caption below
		// is looked up from it by key.
		screen_lbltext = obj.GetScreenLabels("DataCollection", this);
		setTitle("Add Element");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setText(screen_lbltext.get("dc_btn_cancel"));
		btnCancel.setOnClickListener(mBtnCancel);

		headerlblback = (TextView) findViewById(R.id.lblelementsback);
		headerlblback.setText(screen_lbltext.get("dc_lbl_back"));
		headerlblback.setOnClickListener(headerlblbackListerner);
		btnSelect = (Button) findViewById(R.id.btnSelect);
		btnSelect.setText(screen_lbltext.get("dc_btn_select"));
		btnSelect.setOnClickListener(mBtnSelect);
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setText(screen_lbltext.get("dc_btn_done"));
		btnDone.setOnClickListener(mBtnDone);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		lblElement = (EditText) findViewById(R.id.lblElement);
		lblCategory = (EditText) findViewById(R.id.lblCategory);
		lblSequence = (EditText) findViewById(R.id.lblSequence);
		radioNone = (RadioButton) findViewById(R.id.radioNone);
		radioNone.setText(screen_lbltext.get("dc_btn_none"));
		radioAvoidable = (RadioButton) findViewById(R.id.radioAvoidable);
		radioAvoidable.setText(screen_lbltext.get("dc_btn_avoid"));
		radioUnavoidable = (RadioButton) findViewById(R.id.radioUnavoidable);
		radioUnavoidable.setText(screen_lbltext.get("dc_btn_unavoid"));
		
		radioValueadded = (RadioButton) findViewById(R.id.radioValueadded);
		radioValueadded.setText(screen_lbltext.get("dc_btn_valueadd"));
		radioNva = (RadioButton) findViewById(R.id.radioNva);
		radioNva.setText(screen_lbltext.get("dc_btn_nva"));
		radioReqnva = (RadioButton) findViewById(R.id.radioReqnva);
		radioReqnva.setText(screen_lbltext.get("dc_btn_reqnva"));
		txtSelectionFromatValue = (TextView) findViewById(R.id.txtSelectionFromatValue);
		((TextView) findViewById(R.id.lblelementsback)).setText(screen_lbltext.get("dc_lbl_back"));
		((TextView) findViewById(R.id.txtDelay)).setText(screen_lbltext.get("dc_lbl_delay"));
		((TextView) findViewById(R.id.txtCategory)).setText(screen_lbltext.get("dc_lbl_catagory"));
		((TextView) findViewById(R.id.txtSequence)).setText(screen_lbltext.get("dc_lbl_sequence"));
		((TextView) findViewById(R.id.txtSelectionformat)).setText(screen_lbltext.get("dc_lbl_selectionformat"));

		// ----------get data from Intent-------
		Bundle bundle = getIntent().getExtras();
		try {
			elementId = bundle.getInt("ElementID");
			String elementText = bundle.getString("ElementName");

			// A non-empty ElementName puts the screen in edit mode and loads the stored details;
			// an empty one marks a new element with CurrentSeqnum "0". Any exception in this block
			// is caught, so the form keeps whatever was filled in before the failure.
			if (elementText.length() > 0) {
				this.setTitle("Edit Element");
				HashMap<String, String> resultdata = new HashMap<String, String>();
				resultdata = obj.GetElementDetails(elementId, pageContext);
				lblElement.setText(resultdata.get("Text"));
				lblCategory.setText(resultdata.get("Category"));
				this.EOB = resultdata.get("EndOfBranch");
				this.CurrentSeqnum = resultdata.get("Sequence");
				this.CurrentStartSeqnum = resultdata.get("StartSequence");
				// Delay codes: "U" checks Unavoidable, "A" checks Avoidable, and any other
				// non-null value checks None. Done writes "" for None, so a saved None reloads as
				// None.
				if (resultdata.get("Delay") != null) {
					if (resultdata.get("Delay").equals("U")) {
						radioUnavoidable.setChecked(true);
					} else if (resultdata.get("Delay").equals("A")) {
						radioAvoidable.setChecked(true);
					} else {
						radioNone.setChecked(true);
					}
				}
				// ValueAdded codes: "N" checks Nva and "R" checks Reqnva; anything else, including
				// the "" that Done writes for Value added, checks Value added. These mappings must
				// match the ones in Done.
				if (resultdata.get("ValueAdded") != null) {
					if ((resultdata.get("ValueAdded").equals("N"))) {
						radioNva.setChecked(true);
					} else if ((resultdata.get("ValueAdded").equals("R"))) {
						radioReqnva.setChecked(true);
					} else {
						radioValueadded.setChecked(true);

					}
				}

				// The tag carries the format ID for Done to read. A stored ID is kept as a String,
				// and the fallback is the Integer 1; Done calls toString on it, so both come out
				// as text such as "1".
				if (resultdata.get("SelectionFormatID") != null) {
					String FormatName = obj.getSelectionFormatNameByID(
							resultdata.get("SelectionFormatID"), pageContext);
					txtSelectionFromatValue.setText(FormatName);
					txtSelectionFromatValue.setTag(resultdata
							.get("SelectionFormatID").toString());
				} else {
					txtSelectionFromatValue.setText("Default Format");
					txtSelectionFromatValue.setTag(1);
				}

				// With EOB "0" the sequence field stays empty, so Done reads the sequence as "0".
				// For example, a stored sequence "5" with EOB "0" differs from "0", so Done takes
				// the element out of sequence 5 and then only updates its data.
				if (EOB.equals("0")) {
					lblSequence.setEnabled(this.isRestricted());
				} else {
					lblSequence.setText(resultdata.get("Sequence"));
				}
			} else {
				this.CurrentSeqnum = "0";
			}
		} catch (Exception exc) {
		}

	}

	// Show The alert
	private void showAlert(String Title, String message) {
		// The dialog cannot be dismissed by touching outside it, and Ok only closes it. Showing it
		// does not end Done; Done returns or leaves result false after calling it.
		android.app.AlertDialog.Builder alertbox = new android.app.AlertDialog.Builder(
				this.pageContext);
		alertbox.setMessage(message);
		alertbox.setTitle(Title);
		alertbox.setCancelable(false);
		alertbox.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		alertbox.show();
	}

	private OnClickListener mBtnCancel = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes without calling setResult, so the caller receives the default
			// RESULT_CANCELED.
			finish();
		}
	};
	private OnClickListener mBtnDone = new OnClickListener() {
		@Override
		public void onClick(View v) {
			DAL obj = new DAL();
			boolean result = false;
			// ----Check for existing or new

			// ----------get data from Intent-------
			Bundle bundle = getIntent().getExtras();
			// The extras are read again here, and they decide new versus existing independently of
			// the state set in onCreate.
			int existingelementId = bundle.getInt("ElementID");
			String existingelementText = bundle.getString("ElementName");
			// ----------Get Text for New Entry------------
			String elementName = lblElement.getText().toString();
			String categoryName = lblCategory.getText().toString().toUpperCase();
			String seqnum = "";
			// An empty sequence field counts as "0", which every later branch treats as "no
			// sequence entered".
			if (lblSequence.getText().toString().length() == 0) {
				seqnum = "0";
			} else {
				seqnum = lblSequence.getText().toString();
			}
			txtSelectionFromatValue.getText().toString();
			String valueAd = "";
			String delay = "";
			// Only Unavoidable and Avoidable produce a code; None leaves delay as "". The same
			// holds for value added below, where Value added gives "".
			if (radioUnavoidable.isChecked()) {
				delay = "U";
			} else if (radioAvoidable.isChecked()) {
				delay = "A";
			}

			if (radioNva.isChecked()) {
				valueAd = "N";
			} else if (radioReqnva.isChecked()) {
				valueAd = "R";
			}
			// set Sequence number
			int sequenceNumber;
			// Rejects non-numeric input such as "12a" before any database write. Later checks
			// compare the text, not the number: stored "7" against entered "007" counts as a
			// change even though both parse to 7.
			try {
				sequenceNumber = Integer.parseInt(seqnum);
			} catch (NumberFormatException e) {
				showAlert("Alert", "Sequence Number is not valid");
				return;
			}

			// -----------If sequence number is changed for an existing element
			if (!AddElement.this.CurrentSeqnum.equals(seqnum) && !AddElement.this.CurrentSeqnum.equals("0") && elementName.length() != 0 && !seqnum.equals("99")) {
				// Need to Removed in old sequence
				String ssn = obj.getStartingPointNumber(AddElement.this.CurrentSeqnum,
						pageContext);
				// Reached only when an existing element with a non-zero stored sequence gets a
				// different entry that is not "99", and the name is not empty (for example, stored
				// "4", entered "6"). The starting-point text of the old sequence must be numeric,
				// or parseInt throws.
				int perviousssn = Integer.parseInt(ssn);
				int OldSeqnumber = Integer.parseInt(AddElement.this.CurrentSeqnum);
				// Looks up the old slot's existing start sequence and its neighbours on either
				// side; DAL returns 0 for each value that does not exist.
				int ExistingSSN = obj.getExistingSSN(OldSeqnumber, pageContext);
				int previousexits = obj.getOldSequenceMinus(OldSeqnumber,
						pageContext);
				int nextexits = obj.getOldSequencePlus(OldSeqnumber,
						pageContext);

				// ---Save base on exits elements in between

				if (previousexits != 0 && nextexits != 0) {
					// When neighbours exist on both sides (for example previous 3 and next 5), the
					// split update joins them. When one side is 0, the choice depends on the
					// existing start sequence: 0 selects the link-off update and any other value
					// selects the cut-off update.
					obj.UpdateSplitStartSeqNumber(previousexits, nextexits,
							perviousssn, OldSeqnumber, pageContext);
				} else if (ExistingSSN == 0) {
					obj.UpdateLinkoffStartSeqNumber(nextexits, previousexits,
							OldSeqnumber, existingelementId, pageContext);
				} else if (ExistingSSN != 0) {
					obj.UpdateCutoffStartSeqNumber(ExistingSSN, previousexits,
							OldSeqnumber, existingelementId, pageContext);
				}

			}
			if (seqnum.equals("0")&& seqnum.equals("null")) {
				result = obj.UpdateElementData(existingelementId, elementName,
						categoryName, sequenceNumber, valueAd, delay, 
						(txtSelectionFromatValue.getText().toString().length()==0)?"1":txtSelectionFromatValue.getTag().toString(), pageContext);

			} else {
				String BreakSeqnum = "";
				// Breaking point for the entered sequence, computed before any sequence is
				// shifted; step 1 in both the edit and the new-element paths uses this value.
				BreakSeqnum = obj.getBreakingPointNumber(seqnum, pageContext);
				// ----- Check the element name not null -------------
				String alertText = "";
				// The name must not be empty. A named element may not take sequence 99, and an
				// unnamed one gets the localized alert text. A non-empty alertText blocks every
				// write below.
				if (!elementName.equals("") && elementName.length() != 0
						&& !elementName.isEmpty() && elementName != null) {
					if (seqnum.equals("99")) {
						alertText = alertText
								+ "You cannot enter the maximum Sequence Number";
					}
				} else {
					alertText = alertText
							+ screen_lbltext.get("dc_lbl_alertElement");
				}
				// ----- End Element name cannot be null -------------

				if (alertText.length() == 0) {// Element Name cannot be null
					// ------------------------------- Existing
					// Element------------------
					if (existingelementText.length() > 0) {
						// An unchanged sequence, or an entry of "0", only rewrites the element's
						// fields. Any other entry runs three steps in order: shift the sequence at
						// the new slot, write the data, then fix start sequences.
						if (AddElement.this.CurrentSeqnum.equals(seqnum)) {
							// ---------------------- Sequence unchanged, update element data
							result = obj.UpdateElementData(existingelementId,
									elementName, categoryName, sequenceNumber,
									valueAd, delay, 
									(txtSelectionFromatValue.getText().toString().length()==0)?"1":txtSelectionFromatValue.getTag().toString(), pageContext);

						} else if (seqnum.equals("0")) {
							// ---------------------- Element is changed but
							// sequence not entered
							result = obj.UpdateElementData(existingelementId,
									elementName, categoryName, sequenceNumber,
									valueAd, delay, 
									(txtSelectionFromatValue.getText().toString().length()==0)?"1":txtSelectionFromatValue.getTag().toString(), pageContext);

						} else {
							// ---------------------- Element and Sequence
							// both are changed
							// ---------------Step1 Change Prviews element
							// sequence
							obj.UpdateElementSequence(existingelementId, "V",
									seqnum, BreakSeqnum, pageContext);
							// ---------------Step2 Update Existing element data
							result = obj.UpdateElementData(existingelementId,
									elementName, categoryName, sequenceNumber,
									valueAd, delay, 
									(txtSelectionFromatValue.getText().toString().length()==0)?"1":txtSelectionFromatValue.getTag().toString(), pageContext);

							// ---------------Step3 Update start sequence at the
							// new breaking point
							BreakSeqnum = obj.getBreakingPointNumber(seqnum,
									pageContext);
							// The breaking point is looked up again because steps 1 and 2 have
							// just changed the sequences. Start sequences are updated only when a
							// breaking point exists, and the starting point must parse as an
							// integer.
							if (!BreakSeqnum.equals("")) {
								int intBreakSeqnum = Integer
										.parseInt(BreakSeqnum);
								String StartSeqnum = obj
										.getStartingPointNumber(seqnum,
												pageContext);
								int intStartSeqnum = Integer
										.parseInt(StartSeqnum);
								obj.UpdateElementStartSequence(
										existingelementId, "V", seqnum,
										intStartSeqnum, intBreakSeqnum,
										pageContext);

							}

						}
						// -----------------------End Update Existing

					} else {
						// ---------New Element is entered -----
						if (seqnum.equals("0")) {
							// No sequence entered
							result = obj.NewElementData(existingelementId, elementName,
									categoryName, sequenceNumber, valueAd,
									delay, 
									(txtSelectionFromatValue.getText().toString().length()==0)?"1":txtSelectionFromatValue.getTag().toString(), pageContext);

						} else {
							// New element is created and Sequence is entered
							// Update previouse and than Upadte at new sequence
							String formatval="";
							// Empty display text falls back to format "1"; otherwise the tag set
							// in onCreate or by the Select dialog supplies the ID.
							if (txtSelectionFromatValue.getText().toString().length() == 0)
								formatval = "1";
							else
								formatval=txtSelectionFromatValue.getTag().toString();
							// Same order as the edit path: shift the existing sequence at seqnum
							// first, so the new element can then be inserted there.
							obj.UpdateElementSequence(existingelementId, "V",
									seqnum, BreakSeqnum, pageContext);

							result = obj.NewElementData(existingelementId,
									elementName, categoryName, sequenceNumber,
									valueAd, delay, formatval, pageContext);

							// Recomputed after the insert so the start-sequence update sees the
							// new element; it is skipped when no breaking point is returned.
							BreakSeqnum = obj.getBreakingPointNumber(seqnum,
									pageContext);

							if (!BreakSeqnum.equals("")) {
								int intBreakSeqnum = Integer
										.parseInt(BreakSeqnum);
								String StartSeqnum = obj
										.getStartingPointNumber(seqnum,
												pageContext);
								int intStartSeqnum = Integer
										.parseInt(StartSeqnum);
								obj.UpdateElementStartSequence(
										existingelementId, "V", seqnum,
										intStartSeqnum, intBreakSeqnum,
										pageContext);
							}
						}
					}
				} else {
					// The alert leaves result false, so the screen stays open for correction.
					showAlert("Alert", alertText);
				}

			}

			// Only a successful DAL write returns RESULT_OK to the caller and closes the screen; a
			// failed write leaves the form open with no message.
			if (result) {

				Intent intent = new Intent();
				intent.setClass(AddElement.this, Elements.class);
				setResult(RESULT_OK, intent);
				finish();

			}

		}
	};

	private View.OnClickListener headerlblbackListerner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The back label starts the Elements activity as a new screen instead of returning a
			// result, then closes this one.
			Intent intent = new Intent();
			intent.setClass(AddElement.this, Elements.class);
			startActivity(intent);

			finish();

		}
	};

	private OnClickListener mBtnSelect = new OnClickListener() {
		public void onClick(View view) {
			final String strlblElement;
			// The current element text goes into the dialog title, followed by the localized
			// selection-formats caption.
			strlblElement = lblElement.getText().toString();
			DAL obj = new DAL();
			getIntent().getExtras().getInt("ElementID");
			DataFormatresponsedata = new ArrayList<HashMap<String, String>>();

			// Reloads the formats on every open, replacing the static list that the adapter and
			// the choice callback read.
			DataFormatresponsedata = obj.GetDataForamts(pageContext);
			// The from/to arrays pair format keys with row views, but getView below binds every
			// field itself.
			CustomSelectionListAdapter catAdapter = new CustomSelectionListAdapter(
					pageContext, AddElement.DataFormatresponsedata,
					R.layout.selection_formats, new String[] { 
					  "DataFormatName","DataFormatID","BackgroundColor","FontColor","FontSize","IsBold","IsItalic","IsUnderline","IsNormal" }, 
					  new int[] {R.id.txtlistItem, R.id.txtlistItemValue,R.id.txtlistBackgroundColor,R.id.txtlistFontColor, R.id.txtlistFontSize,R.id.txtlistisBold,R.id.txtlistisItalic,R.id.txtlistisUnderline,R.id.txtlistisNormal });
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);

			builder.setTitle(strlblElement+" - "+screen_lbltext.get("dc_btn_selectionformats"));

			// -1 leaves no item preselected.
			builder.setSingleChoiceItems(catAdapter, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {
							String DataFormatID = "";
							// selitem is a position in the same static list that filled the
							// adapter, so it maps straight to that format's ID and name.
							DataFormatID = DataFormatresponsedata
									.get(selitem).get("DataFormatID");
							String Selectformatetext = "";
							Selectformatetext = DataFormatresponsedata
									.get(selitem).get("DataFormatName");
							txtSelectionFromatValue.setText(Selectformatetext);
							// The ID string goes into the tag for Done. The name text is set as
							// well, so Done uses this tag instead of the "1" fallback.
							txtSelectionFromatValue.setTag(DataFormatID);

							// Closes the dialog as soon as an item is picked; there is no separate
							// confirm step.
							dialog.cancel();

						}

					});

			AlertDialog alert = builder.create();
			alert.show();

		}
	};

	/**
	 * Draws element rows from the static elementlist and highlights the row whose ID matches the
	 * static elementid.
	 */
	private static class CustomElementsAdapter extends SimpleAdapter {

		private LayoutInflater mInflater;

		public CustomElementsAdapter(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to) {
			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			// The count comes from the static list, so elementlist must be assigned before a list
			// using this adapter is drawn.
			return elementlist.size();
		}

		public Object getItem(int position) {

			// Returns the position itself, not the row's map.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public android.view.View getView(int position,
				android.view.View convertView, android.view.ViewGroup parent) {

			ViewHolder holder;

			// Inflates and caches the child views on first use; a recycled row reuses its cached
			// ViewHolder through the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.elements_layout, null);

				holder = new ViewHolder();
				holder.txtSequence = (TextView) convertView
						.findViewById(R.id.txtSequence);
				holder.txtValueAdd = (TextView) convertView
						.findViewById(R.id.txtValueAdd);
				holder.txtDelay = (TextView) convertView
						.findViewById(R.id.txtDelay);
				holder.txtCategory = (TextView) convertView
						.findViewById(R.id.txtCategory);
				holder.txtEleText = (TextView) convertView
						.findViewById(R.id.txteletext);
				holder.txtEleId = (TextView) convertView
						.findViewById(R.id.txteleid);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtSequence.setText(elementlist.get(position).get(
					"Sequence"));
			holder.txtValueAdd.setText(elementlist.get(position).get(
					"ValueAdded"));
			holder.txtDelay.setText(elementlist.get(position).get(
					"Delay"));
			holder.txtCategory.setText(elementlist.get(position).get(
					"Category"));
			holder.txtEleText.setText(elementlist.get(position).get(
					"Text"));
			holder.txtEleId.setText(elementlist.get(position).get("ID"));
			// Color.parseColor throws IllegalArgumentException on an unrecognized color string, so
			// each row needs valid BackgroundColor and FontColor values.
			holder.txtEleText.setBackgroundColor(Color.parseColor(elementlist.get(position).get("BackgroundColor")));
			holder.txtEleText.setTextColor(Color.parseColor(elementlist.get(position).get("FontColor")));

			// Highlight the selected element
			if (elementlist.get(position).get("ID").equals(String.valueOf(elementid))) {

				// Whole LayOut Colour
				convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));
				// Selected row: the sequence, value-added, delay and category cells get a blue
				// background with white text.
				holder.txtSequence.setBackgroundColor(Color.argb(255, 0, 0, 255));
				holder.txtValueAdd
						.setBackgroundColor(Color.argb(255, 0, 0, 255));
				holder.txtDelay.setBackgroundColor(Color.argb(255, 0, 0, 255));
				holder.txtCategory
						.setBackgroundColor(Color.argb(255, 0, 0, 255));

				holder.txtSequence
						.setTextColor(Color.argb(255, 255, 255, 255));
				holder.txtValueAdd
						.setTextColor(Color.argb(255, 255, 255, 255));
				holder.txtDelay.setTextColor(Color.argb(255, 255, 255, 255));
				holder.txtCategory
						.setTextColor(Color.argb(255, 255, 255, 255));

			} else {
				// Each branch sets every color because recycled rows keep the colors of the row
				// they last showed; without this reset, a highlight would carry over to other
				// rows.
				convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));
				holder.txtSequence
						.setBackgroundColor(Color.argb(255, 255, 255, 255));
				holder.txtValueAdd
						.setBackgroundColor(Color.argb(255, 255, 255, 255));
				holder.txtDelay
						.setBackgroundColor(Color.argb(255, 255, 255, 255));
				holder.txtCategory
						.setBackgroundColor(Color.argb(255, 255, 255, 255));

				holder.txtSequence.setTextColor(Color.argb(255, 0, 0, 0));
				holder.txtValueAdd.setTextColor(Color.argb(255, 0, 0, 0));
				holder.txtDelay.setTextColor(Color.argb(255, 0, 0, 0));
				holder.txtCategory.setTextColor(Color.argb(255, 0, 0, 0));

			}

			return convertView;
		}

		static class ViewHolder {
			TextView txtSequence;
			TextView txtValueAdd;
			TextView txtDelay;
			TextView txtCategory;
			TextView txtEleText;
			TextView txtEleId;
		}

	}

	/**
	 * Draws each data format row in the format's own background color, font color, size and style.
	 */
	private static class CustomSelectionListAdapter extends SimpleAdapter {

		private LayoutInflater mInflater;

		public CustomSelectionListAdapter(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to) {
			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			// The count comes from the static format list that the Select handler fills just
			// before building this adapter.
			return DataFormatresponsedata.size();
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public android.view.View getView(int position,
				android.view.View convertView, android.view.ViewGroup parent) {

			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.selection_formats,
						null);

				holder = new ViewHolder();
				holder.txtlistItem = (TextView) convertView
						.findViewById(R.id.txtlistItem);
				holder.txtlistItemValue = (TextView) convertView
						.findViewById(R.id.txtlistItemValue);
				holder.txtlistBackgroundColor = (TextView) convertView
						.findViewById(R.id.txtlistBackgroundColor);
				holder.txtlistFontColor = (TextView) convertView
						.findViewById(R.id.txtlistFontColor);
				holder.txtlistFontSize = (TextView) convertView
						.findViewById(R.id.txtlistFontSize);
				holder.txtlistisBold = (TextView) convertView
						.findViewById(R.id.txtlistisBold);
				holder.txtlistisItalic = (TextView) convertView
						.findViewById(R.id.txtlistisItalic);
				holder.txtlistisUnderline = (TextView) convertView
						.findViewById(R.id.txtlistisUnderline);
				holder.txtlistisNormal = (TextView) convertView
						.findViewById(R.id.txtlistisNormal);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtlistItem.setText(DataFormatresponsedata.get(
					position).get("DataFormatName"));
			holder.txtlistItemValue.setText(DataFormatresponsedata
					.get(position).get("DataFormatID"));
			holder.txtlistBackgroundColor.setText(DataFormatresponsedata
					.get(position).get("BackgroundColor"));
			holder.txtlistFontColor.setText(DataFormatresponsedata.get(
					position).get("FontColor"));
			holder.txtlistFontSize.setText(DataFormatresponsedata.get(
					position).get("FontSize"));
			holder.txtlistisBold.setText(DataFormatresponsedata.get(
					position).get("IsBold"));
			holder.txtlistisItalic.setText(DataFormatresponsedata.get(
					position).get("IsItalic"));
			holder.txtlistisUnderline
					.setText(DataFormatresponsedata.get(position)
							.get("IsUnderline"));
			holder.txtlistisNormal
					.setText(DataFormatresponsedata.get(position)
							.get("IsNormal"));

			// Only the visible name cell is styled; the other cells just hold the raw values as
			// text.
			holder.txtlistItem.setGravity(Gravity.CENTER_VERTICAL);
			convertView.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(position)
							.get("BackgroundColor")));
			holder.txtlistItem.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(position)
							.get("BackgroundColor")));
			holder.txtlistItem.setTextColor(Color
					.parseColor(DataFormatresponsedata.get(position)
							.get("FontColor")));
			// The size is read as density-independent pixels, so "14" gives 14dip; the value must
			// parse as a float.
			holder.txtlistItem
					.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float
							.parseFloat(DataFormatresponsedata.get(
									position).get("FontSize")));

			// Style flags are applied in order and later ones can override earlier ones. Underline
			// replaces the text with a new span that has no italic, and when IsNormal and IsBold
			// are both "1", bold wins.
			if (DataFormatresponsedata.get(position).get("IsItalic")
					.equals("1"))
				holder.txtlistItem
						.setText(setTextStyleItalic(DataFormatresponsedata
								.get(position).get("DataFormatName")));
			if (DataFormatresponsedata.get(position).get("IsNormal")
					.equals("1"))
				holder.txtlistItem.setTypeface(null, Typeface.NORMAL);
			if (DataFormatresponsedata.get(position).get("IsBold")
					.equals("1"))
				holder.txtlistItem.setTypeface(null, Typeface.BOLD);
			if (DataFormatresponsedata.get(position).get(
					"IsUnderline").equals("1")) {

				SpannableString content = new SpannableString(
						DataFormatresponsedata.get(position).get(
								"DataFormatName"));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.txtlistItem.setText(content);
			}

			return convertView;
		}

		/*
		 * Applies italic style to the whole text
		 */
		public static CharSequence setTextStyleItalic(CharSequence text) {
			// The italic span covers the whole text, from 0 to its length, with flags 0.
			StyleSpan style = new StyleSpan(android.graphics.Typeface.ITALIC);
			SpannableString str = new SpannableString(text);
			str.setSpan(style, 0, text.length(), 0);

			return str;
		}

		/**
		 * Caches the nine child views of a format row so a recycled row skips the findViewById
		 * lookups.
		 */
		static class ViewHolder {
			TextView txtlistItem;
			TextView txtlistItemValue;
			TextView txtlistBackgroundColor;
			TextView txtlistFontColor;
			TextView txtlistFontSize;
			TextView txtlistisBold;
			TextView txtlistisItalic;
			TextView txtlistisUnderline;
			TextView txtlistisNormal;

		}

	}

}
