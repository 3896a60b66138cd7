/*
 * Edits the timer's screen layout settings: column and row counts, button and data font sizes, two
 * on/off flags and a choice among three auto modes. onCreate sizes the labels from the display
 * width, loads captions and the saved configuration through DAL, and fills the form. The number
 * buttons open pick-lists built from fixed value tables; the list in use sits in the static
 * selectData, which the shared list adapter reads. Save actions check that the four number fields
 * are filled, turn every checkbox and radio state into 1 or 0, and pass them to DAL; Use Defaults
 * reloads the form from DAL's default row.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that holds all form state in its views; listeners read the current widget values on
 * each click instead of keeping copies in fields.
 */
public class ScreenConfiguration extends Activity {

	/**
	 * Rows of the pick-list now on screen, each map holding "ID" and "Text". Every number listener
	 * replaces it before building its adapter, and CustomFontListAdapter sizes and fills rows from
	 * this field, not from the list passed to its constructor, so it must be set first.
	 */
	private static ArrayList<HashMap<String, String>> selectData;
	/**
	 * Display size in pixels, set in onCreate; only the width is used, to choose txtfontsize.
	 */
	int deviceheight = 0;
	int devicewidth = 0;
	/**
	 * Label text size in dip, chosen from the display width in onCreate; static, so the last value
	 * set applies to every instance.
	 */
	static float txtfontsize = 0;

	/**
	 * Value of the "Screen" extra from the starting intent; mBackListener compares it with "Screen
	 * Configuration" to choose between simply finishing and opening DataCollection.
	 */
	String ScreenConfigration = "";
	/**
	 * Caption texts keyed by label name, loaded once from DAL for the "ScreenConfiguration" screen
	 * and used for buttons, dialog titles, messages and toasts.
	 */
	private HashMap<String, String> screen_lbltext;
	private Context pageContext;
	/**
	 * Table row shown only in the "Observer TimeStudy" collection mode.
	 */
	TableRow tblRow8;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_configuration);
		pageContext = this;

		// Reads the display size so that label text scales with the screen width.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		deviceheight = displaymetrics.heightPixels;
		devicewidth = displaymetrics.widthPixels;
		// Width bands pick the label size: under 480 px gives 14, under 600 gives 16, under 720
		// gives 18, anything wider gives 22; for example a width of 540 falls in the second band
		// and gives 16.
		if (devicewidth < 480) {
			txtfontsize = 14;
		} else if (devicewidth < 600) {
			txtfontsize = 16;
		} else if (devicewidth < 720) {
			txtfontsize = 18;
		} else {
			txtfontsize = 22;
		}

		// One DAL instance serves the captions, the saved configuration and the data collection
		// mode lookups in this method.
		DAL obj = new DAL();
		screen_lbltext = new HashMap<String, String>();
		// The empty map created on the line above is replaced by the map DAL returns.
		screen_lbltext = obj.GetScreenLabels("ScreenConfiguration", this);

		// The four action buttons take their captions from the label map and get their click
		// listeners; the four number buttons below get listeners only.
		Button btnSaveTemplate = (Button) findViewById(R.id.btnSaveTemplete);
		btnSaveTemplate.setText(screen_lbltext.get("screenconfiguration_btn_savetemplate"));
		btnSaveTemplate.setOnClickListener(mSaveTempalteListener);

		Button btnSaveDefault = (Button) findViewById(R.id.btnSaveDefault);
		btnSaveDefault.setText(screen_lbltext.get("sceencofiguration_btn_savedefault"));
		btnSaveDefault.setOnClickListener(mSaveDefaultListener);

		Button btnUseDefaults = (Button) findViewById(R.id.btnUseDefaults);
		btnUseDefaults.setText(screen_lbltext.get("ScreenConfiguration_btn_usedefaults"));
		btnUseDefaults.setOnClickListener(mUseDefaultListener);

		Button btnback = (Button) findViewById(R.id.btnback);
		btnback.setText(screen_lbltext.get("screenconfiguration_btn_back"));
		btnback.setOnClickListener(mBackListener);

		// Each number button opens a single-choice dialog whose pick is written into the matching
		// edit field.
		Button btnColumnNo = (Button) findViewById(R.id.btncolumnNo);
		btnColumnNo.setOnClickListener(mColumnNoListener);
		Button btnRowNo = (Button) findViewById(R.id.btnrowNo);
		btnRowNo.setOnClickListener(mRowNoListener);
		Button btnBtnfontsize = (Button) findViewById(R.id.btnDatafontsize);
		btnBtnfontsize.setOnClickListener(mDatafontListener);
		Button btnfontsize = (Button) findViewById(R.id.btnfontsize);
		btnfontsize.setOnClickListener(mBtnfontsListener);

		TextView dp_DisplayRateQty = (TextView) findViewById(R.id.dp_DisplayRateQty);
		dp_DisplayRateQty.setText(screen_lbltext.get("screenconfiguration_txt_displayrateqty"));
		TextView dp_NoColumns = (TextView) findViewById(R.id.dp_NoColumns);
		dp_NoColumns.setText(screen_lbltext.get("screenconfiguration_txt_nocoloumns"));
		TextView dp_NoRows = (TextView) findViewById(R.id.dp_NoRows);
		dp_NoRows.setText(screen_lbltext.get("screenconfiguration_txt_norows"));
		TextView dp_Btnfontsize = (TextView) findViewById(R.id.dp_Btnfontsize);
		dp_Btnfontsize.setText(screen_lbltext.get("screenconfiguration_txt_fontsizebtns"));
		TextView dp_Datafontsize = (TextView) findViewById(R.id.dp_Datafontsize);
		dp_Datafontsize.setText(screen_lbltext.get("screenconfiguration_txt_fontsizedata"));

		RadioButton AutoStop = (RadioButton) findViewById(R.id.AutoStop);
		AutoStop.setText(screen_lbltext.get("screenconfiguration_txt_AutoStop"));
		RadioButton AutoStart = (RadioButton) findViewById(R.id.AutoStart);
		AutoStart.setText(screen_lbltext.get("screenconfiguration_txt_AutoStart"));
		RadioButton AutoNone = (RadioButton) findViewById(R.id.AutoNone);
		AutoNone.setText(screen_lbltext.get("screenconfiguration_txt_AutNone"));

		// Applies the width-based size to the labels and radio buttons, measured in dip so that
		// the density of the screen is taken into account.
		dp_DisplayRateQty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtfontsize);
		dp_NoColumns.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtfontsize);
		dp_NoRows.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtfontsize);
		dp_Btnfontsize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtfontsize);
		dp_Datafontsize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtfontsize);
		TextView dp_screenconfiguration_txt_ShowRefNumbers = (TextView) findViewById(R.id.ShowRefNumbers);
		dp_screenconfiguration_txt_ShowRefNumbers.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtfontsize);

		AutoStop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtfontsize);
		AutoStart.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtfontsize);
		AutoNone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtfontsize);

		// Looked up here because its visibility depends on the collection mode read further down.
		tblRow8 = (TableRow) findViewById(R.id.tblRow8);

		// Populate the values in to Screen configuration.
		ArrayList<HashMap<String, String>> responseScreenSonfiguration = new ArrayList<HashMap<String, String>>();
		// Only the first row of the result is read; each flag is stored as text and parsed, with
		// the value 1 meaning checked and any other integer meaning unchecked.
		responseScreenSonfiguration = obj.ScreenConfig(pageContext);
		if (responseScreenSonfiguration != null) {

			// Text values go into the edit fields unchanged, so the saved numbers show as typed.
			String NoColumns = responseScreenSonfiguration.get(0).get("Columns");
			EditText EditNoColumns = (EditText) findViewById(R.id.editcolumn);
			EditNoColumns.setText(NoColumns);

			String NoRows = responseScreenSonfiguration.get(0).get("Rows");
			EditText EditNoRows = (EditText) findViewById(R.id.editrow);
			EditNoRows.setText(NoRows);

			String BtnFontSize = responseScreenSonfiguration.get(0).get("BtnFontSize");
			EditText EditBtnFontSize = (EditText) findViewById(R.id.editBtnfontsize);
			EditBtnFontSize.setText(BtnFontSize);

			String DataFontSize = responseScreenSonfiguration.get(0).get("DataFontSize");
			EditText EditDataFontSize = (EditText) findViewById(R.id.editDatafontsize);
			EditDataFontSize.setText(DataFontSize);

			// Integer.parseInt needs an integer string here, so every flag column of the row must
			// hold one.
			int checkDisplayRateQty = Integer.parseInt(responseScreenSonfiguration.get(0).get("ChkRateQuantity"));
			CheckBox DisplayRateQty = (CheckBox) findViewById(R.id.cb_DisplayRateQty);
			if (checkDisplayRateQty == 1) {
				DisplayRateQty.setChecked(true);
			} else {
				DisplayRateQty.setChecked(false);
			}

			int checkShowRefNo = Integer.parseInt(responseScreenSonfiguration.get(0).get("ShowReferenceNo"));
			CheckBox ShowRefNo = (CheckBox) findViewById(R.id.cb_ShowRefNumbers);
			if (checkShowRefNo == 1) {
				ShowRefNo.setChecked(true);
			} else {
				ShowRefNo.setChecked(false);
			}

			int checkAutoStop = Integer.parseInt(responseScreenSonfiguration.get(0).get("AutoStop"));
			RadioButton AutoStop1 = (RadioButton) findViewById(R.id.AutoStop);
			if (checkAutoStop == 1) {
				AutoStop1.setChecked(true);
			} else {
				AutoStop1.setChecked(false);
			}

			int checkAutoStart = Integer.parseInt(responseScreenSonfiguration.get(0).get("AutoStart"));
			RadioButton AutoStart1 = (RadioButton) findViewById(R.id.AutoStart);
			if (checkAutoStart == 1) {
				AutoStart1.setChecked(true);
			} else {
				AutoStart1.setChecked(false);
			}

			int checkAutoNone = Integer.parseInt(responseScreenSonfiguration.get(0).get("AutoNone"));
			RadioButton AutoNone1 = (RadioButton) findViewById(R.id.AutoNone);
			if (checkAutoNone == 1) {
				AutoNone1.setChecked(true);
			} else {
				AutoNone1.setChecked(false);
			}
		}

		// The collection mode decides whether tblRow8 is shown.
		String dbType = obj.getDataCollectionMode(pageContext);

		// INVISIBLE hides the row but keeps its space in the table, so the layout does not shift
		// between modes.
		if (dbType.equals("Observer TimeStudy")) {
			tblRow8.setVisibility(View.VISIBLE);
		} else {
			tblRow8.setVisibility(View.INVISIBLE);
		}

		// When the intent carries no extras, getExtras returns null and getString throws; the
		// catch leaves ScreenConfigration at its initial value, which sends Back down the
		// DataCollection path.
		Bundle bundle = getIntent().getExtras();
		try {
			ScreenConfigration = bundle.getString("Screen");
		} catch (Exception ex) {
		}

	}

	/**
	 * Opens the column picker offering 1 to 10 and writes the chosen text into the column field.
	 */
	private View.OnClickListener mColumnNoListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			// Must be set before the adapter is built, because the adapter reads selectData for
			// its row count and texts.
			selectData = GetColumnData();

			// Rows bind "Text" and "ID"; CustomFontListAdapter's own getView fills both fields
			// from selectData.
			final SimpleAdapter mData = new CustomFontListAdapter(pageContext, selectData,
					R.layout.screenconfig_list, new String[] { "Text", "ID" }, new int[] {
							R.id.txtlistItem, R.id.txtlistItemValue });
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("screenconfiguration_txt_nocoloumns"));
			// A checked item of -1 means no row starts selected; each tap fires the listener below
			// once with the tapped index.
			builder.setSingleChoiceItems(mData, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int selitem) {
					TextView numberTextView = (TextView) findViewById(R.id.editcolumn);
					// The tapped index selects the row in selectData; its "Text" becomes the field
					// value and the dialog then closes.
					numberTextView.setText(selectData.get(selitem).get("Text"));
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Column choices 1 through 10, with ID and Text equal in every row.
	 */
	public ArrayList<HashMap<String, String>> GetColumnData() {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("ID", "1");
		temp.put("Text", "1");
		list.add(temp);

		HashMap<String, String> temp1 = new HashMap<String, String>();
		temp1.put("ID", "2");
		temp1.put("Text", "2");
		list.add(temp1);

		HashMap<String, String> temp2 = new HashMap<String, String>();
		temp2.put("ID", "3");
		temp2.put("Text", "3");
		list.add(temp2);

		HashMap<String, String> temp3 = new HashMap<String, String>();
		temp3.put("ID", "4");
		temp3.put("Text", "4");
		list.add(temp3);

		HashMap<String, String> temp4 = new HashMap<String, String>();
		temp4.put("ID", "5");
		temp4.put("Text", "5");
		list.add(temp4);

		HashMap<String, String> temp5 = new HashMap<String, String>();
		temp5.put("ID", "6");
		temp5.put("Text", "6");
		list.add(temp5);

		HashMap<String, String> temp6 = new HashMap<String, String>();
		temp6.put("ID", "7");
		temp6.put("Text", "7");
		list.add(temp6);

		HashMap<String, String> temp7 = new HashMap<String, String>();
		temp7.put("ID", "8");
		temp7.put("Text", "8");
		list.add(temp7);

		HashMap<String, String> temp8 = new HashMap<String, String>();
		temp8.put("ID", "9");
		temp8.put("Text", "9");
		list.add(temp8);

		HashMap<String, String> temp9 = new HashMap<String, String>();
		temp9.put("ID", "10");
		temp9.put("Text", "10");
		list.add(temp9);

		return list;
	}

	/**
	 * Same pattern as the column picker, but fills the row field from GetRowData.
	 */
	private View.OnClickListener mRowNoListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			selectData = GetRowData();

			final SimpleAdapter mData = new CustomFontListAdapter(pageContext, selectData,
					R.layout.screenconfig_list, new String[] { "Text", "ID" }, new int[] {
							R.id.txtlistItem, R.id.txtlistItemValue });

			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("screenconfiguration_txt_norows"));
			builder.setSingleChoiceItems(mData, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int selitem) {
					TextView numberTextView = (TextView) findViewById(R.id.editrow);
					numberTextView.setText(selectData.get(selitem).get("Text"));

					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Row choices 1 through 20 and then 30, twenty-one rows in total, with ID and Text equal in
	 * each row.
	 */
	public ArrayList<HashMap<String, String>> GetRowData() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("ID", "1");
		temp.put("Text", "1");
		list.add(temp);

		HashMap<String, String> temp1 = new HashMap<String, String>();
		temp1.put("ID", "2");
		temp1.put("Text", "2");
		list.add(temp1);

		HashMap<String, String> temp2 = new HashMap<String, String>();
		temp2.put("ID", "3");
		temp2.put("Text", "3");
		list.add(temp2);

		HashMap<String, String> temp3 = new HashMap<String, String>();
		temp3.put("ID", "4");
		temp3.put("Text", "4");
		list.add(temp3);

		HashMap<String, String> temp4 = new HashMap<String, String>();
		temp4.put("ID", "5");
		temp4.put("Text", "5");
		list.add(temp4);

		HashMap<String, String> temp5 = new HashMap<String, String>();
		temp5.put("ID", "6");
		temp5.put("Text", "6");
		list.add(temp5);

		HashMap<String, String> temp6 = new HashMap<String, String>();
		temp6.put("ID", "7");
		temp6.put("Text", "7");
		list.add(temp6);

		HashMap<String, String> temp7 = new HashMap<String, String>();
		temp7.put("ID", "8");
		temp7.put("Text", "8");
		list.add(temp7);

		HashMap<String, String> temp8 = new HashMap<String, String>();
		temp8.put("ID", "9");
		temp8.put("Text", "9");
		list.add(temp8);

		HashMap<String, String> temp9 = new HashMap<String, String>();
		temp9.put("ID", "10");
		temp9.put("Text", "10");
		list.add(temp9);

		HashMap<String, String> temp10 = new HashMap<String, String>();
		temp10.put("ID", "11");
		temp10.put("Text", "11");
		list.add(temp10);

		HashMap<String, String> temp11 = new HashMap<String, String>();
		temp11.put("ID", "12");
		temp11.put("Text", "12");
		list.add(temp11);

		HashMap<String, String> temp12 = new HashMap<String, String>();
		temp12.put("ID", "13");
		temp12.put("Text", "13");
		list.add(temp12);

		HashMap<String, String> temp13 = new HashMap<String, String>();
		temp13.put("ID", "14");
		temp13.put("Text", "14");
		list.add(temp13);

		HashMap<String, String> temp14 = new HashMap<String, String>();
		temp14.put("ID", "15");
		temp14.put("Text", "15");
		list.add(temp14);

		HashMap<String, String> temp15 = new HashMap<String, String>();
		temp15.put("ID", "16");
		temp15.put("Text", "16");
		list.add(temp15);

		HashMap<String, String> temp16 = new HashMap<String, String>();
		temp16.put("ID", "17");
		temp16.put("Text", "17");
		list.add(temp16);

		HashMap<String, String> temp17 = new HashMap<String, String>();
		temp17.put("ID", "18");
		temp17.put("Text", "18");
		list.add(temp17);

		HashMap<String, String> temp18 = new HashMap<String, String>();
		temp18.put("ID", "19");
		temp18.put("Text", "19");
		list.add(temp18);

		HashMap<String, String> temp19 = new HashMap<String, String>();
		temp19.put("ID", "20");
		temp19.put("Text", "20");
		list.add(temp19);

		// The last row jumps from 20 to 30, so 21 through 29 cannot be picked from this list.
		HashMap<String, String> temp20 = new HashMap<String, String>();
		temp20.put("ID", "30");
		temp20.put("Text", "30");
		list.add(temp20);

		return list;
	}

	/**
	 * Button font picker; it shares GetFontData with the data font picker and only the title and
	 * target field differ.
	 */
	private View.OnClickListener mBtnfontsListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			selectData = GetFontData();

			final SimpleAdapter mData = new CustomFontListAdapter(pageContext, selectData,
					R.layout.screenconfig_list, new String[] { "Text", "ID" }, new int[] {
							R.id.txtlistItem, R.id.txtlistItemValue });
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("screenconfiguration_txt_fontsizebtns"));
			builder.setSingleChoiceItems(mData, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int selitem) {
					TextView numberTextView = (TextView) findViewById(R.id.editBtnfontsize);
					numberTextView.setText(selectData.get(selitem).get("Text"));

					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Font sizes from 10 to 50 in steps of 2, giving 21 rows; for example index 3 gives 10 + 3 × 2
	 * = 16.
	 */
	public ArrayList<HashMap<String, String>> GetFontData() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> temp = new HashMap<String, String>();
		temp.put("ID", "10");
		temp.put("Text", "10");
		list.add(temp);

		HashMap<String, String> temp1 = new HashMap<String, String>();
		temp1.put("ID", "12");
		temp1.put("Text", "12");
		list.add(temp1);

		HashMap<String, String> temp2 = new HashMap<String, String>();
		temp2.put("ID", "14");
		temp2.put("Text", "14");
		list.add(temp2);

		HashMap<String, String> temp3 = new HashMap<String, String>();
		temp3.put("ID", "16");
		temp3.put("Text", "16");
		list.add(temp3);

		HashMap<String, String> temp4 = new HashMap<String, String>();
		temp4.put("ID", "18");
		temp4.put("Text", "18");
		list.add(temp4);

		HashMap<String, String> temp5 = new HashMap<String, String>();
		temp5.put("ID", "20");
		temp5.put("Text", "20");
		list.add(temp5);

		HashMap<String, String> temp6 = new HashMap<String, String>();
		temp6.put("ID", "22");
		temp6.put("Text", "22");
		list.add(temp6);

		HashMap<String, String> temp7 = new HashMap<String, String>();
		temp7.put("ID", "24");
		temp7.put("Text", "24");
		list.add(temp7);

		HashMap<String, String> temp8 = new HashMap<String, String>();
		temp8.put("ID", "26");
		temp8.put("Text", "26");
		list.add(temp8);

		HashMap<String, String> temp9 = new HashMap<String, String>();
		temp9.put("ID", "28");
		temp9.put("Text", "28");
		list.add(temp9);

		HashMap<String, String> temp10 = new HashMap<String, String>();
		temp10.put("ID", "30");
		temp10.put("Text", "30");
		list.add(temp10);

		HashMap<String, String> temp11 = new HashMap<String, String>();
		temp11.put("ID", "32");
		temp11.put("Text", "32");
		list.add(temp11);

		HashMap<String, String> temp12 = new HashMap<String, String>();
		temp12.put("ID", "34");
		temp12.put("Text", "34");
		list.add(temp12);

		HashMap<String, String> temp13 = new HashMap<String, String>();
		temp13.put("ID", "36");
		temp13.put("Text", "36");
		list.add(temp13);

		HashMap<String, String> temp14 = new HashMap<String, String>();
		temp14.put("ID", "38");
		temp14.put("Text", "38");
		list.add(temp14);

		HashMap<String, String> temp15 = new HashMap<String, String>();
		temp15.put("ID", "40");
		temp15.put("Text", "40");
		list.add(temp15);

		HashMap<String, String> temp16 = new HashMap<String, String>();
		temp16.put("ID", "42");
		temp16.put("Text", "42");
		list.add(temp16);

		HashMap<String, String> temp17 = new HashMap<String, String>();
		temp17.put("ID", "44");
		temp17.put("Text", "44");
		list.add(temp17);

		HashMap<String, String> temp18 = new HashMap<String, String>();
		temp18.put("ID", "46");
		temp18.put("Text", "46");
		list.add(temp18);

		HashMap<String, String> temp19 = new HashMap<String, String>();
		temp19.put("ID", "48");
		temp19.put("Text", "48");
		list.add(temp19);

		HashMap<String, String> temp20 = new HashMap<String, String>();
		temp20.put("ID", "50");
		temp20.put("Text", "50");
		list.add(temp20);

		return list;
	}

	/**
	 * Data font picker; same list as the button font picker, written into the data font field.
	 */
	private View.OnClickListener mDatafontListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Rebuilt on each click, so selectData always holds the font list while this dialog is
			// open.
			selectData = GetFontData();

			final SimpleAdapter mData = new CustomFontListAdapter(pageContext, selectData,
					R.layout.screenconfig_list, new String[] { "Text", "ID" }, new int[] {
							R.id.txtlistItem, R.id.txtlistItemValue });
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("screenconfiguration_txt_fontsizedata"));
			builder.setSingleChoiceItems(mData, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int selitem) {
					TextView numberTextView = (TextView) findViewById(R.id.editDatafontsize);
					numberTextView.setText(selectData.get(selitem).get("Text"));
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Saves the form as a template row through DAL's template insert, with the default marker set
	 * to 0.
	 */
	private View.OnClickListener mSaveTempalteListener = new View.OnClickListener() {

		// Widget references are looked up again on every click; these fields keep nothing between
		// clicks.
		private CheckBox chkQtyRate;
		private CheckBox showRefNo;
		private RadioButton AutoStop;
		private RadioButton AutoStart;
		private RadioButton AutoNone;

		@Override
		public void onClick(final View v) {

			// Validations.
			EditText colno = (EditText) findViewById(R.id.editcolumn);
			EditText rowno = (EditText) findViewById(R.id.editrow);
			EditText Btnfontsize = (EditText) findViewById(R.id.editBtnfontsize);
			EditText Datafontsize = (EditText) findViewById(R.id.editDatafontsize);

			// All four number fields must be non-empty before saving; if any is empty, a
			// non-cancelable message is shown and nothing is written.
			if (colno.getText().toString().equals("") || rowno.getText().toString().equals("")
					|| Btnfontsize.getText().toString().equals("")
					|| Datafontsize.getText().toString().equals("")) {

				AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);

				alertbox.setMessage(screen_lbltext.get("screenconfiguration_lbl_validationmsg"));
				alertbox.setTitle(screen_lbltext.get("screenconfiguration_lbl_validationheader"));
				alertbox.setCancelable(false);
				// The OK button only closes the dialog; the form keeps its values so the user can
				// fill the empty field.
				alertbox.setPositiveButton(
						screen_lbltext.get("screenconfiguration_lbl_ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				alertbox.show();

			} else {
				// Insert Screen Configuration.
				int Templateid = 0;
				// Template id is always 0 here; only isDefault separates this insert from the
				// default save.
				int isDefault = 0;
				// The fields hold text taken from the pickers or from stored values, and each must
				// parse as an integer.
				int ColnoVal = Integer.parseInt(colno.getText().toString());
				int rownoVal = Integer.parseInt(rowno.getText().toString());
				int BtnfontsizeVal = Integer.parseInt(Btnfontsize.getText().toString());
				int DatafontsizeVal = Integer.parseInt(Datafontsize.getText().toString());
				// Each checkbox and radio button becomes 1 when checked and 0 otherwise, matching
				// the 1-means-checked rule used when the form is loaded.
				chkQtyRate = (CheckBox) findViewById(R.id.cb_DisplayRateQty);
				int DisplayQtyRateVal;
				if (chkQtyRate.isChecked()) {
					DisplayQtyRateVal = 1;
				} else {
					DisplayQtyRateVal = 0;
				}
				showRefNo = (CheckBox) findViewById(R.id.cb_ShowRefNumbers);
				int checkshowRefNo;
				if (showRefNo.isChecked()) {
					checkshowRefNo = 1;
				} else {
					checkshowRefNo = 0;
				}

				// The three auto modes are read one by one, so the stored row gets a separate 1 or
				// 0 for each of them.
				AutoStop = (RadioButton) findViewById(R.id.AutoStop);
				int checkAutoStop;
				if (AutoStop.isChecked()) {
					checkAutoStop = 1;
				} else {
					checkAutoStop = 0;
				}
				AutoStart = (RadioButton) findViewById(R.id.AutoStart);
				int checkAutoStart;
				if (AutoStart.isChecked()) {
					checkAutoStart = 1;
				} else {
					checkAutoStart = 0;
				}
				AutoNone = (RadioButton) findViewById(R.id.AutoNone);
				int checkAutoNone;
				if (AutoNone.isChecked()) {
					checkAutoNone = 1;
				} else {
					checkAutoNone = 0;
				}
				DAL obj = new DAL();
				// Argument order here is template id, rate flag, columns, rows, button font, data
				// font, reference flag, the three auto flags, default marker and context.
				obj.InsertScreenConfigSaveTemplate(Templateid, DisplayQtyRateVal, ColnoVal, rownoVal,
						BtnfontsizeVal, DatafontsizeVal, checkshowRefNo, checkAutoStop, checkAutoStart,
						checkAutoNone, isDefault, pageContext);

				// The same confirmation caption is shown after either save and after Use Defaults.
				Toast.makeText(pageContext, screen_lbltext.get("ScreenConfiguration_alert_msg"),
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * Same validation and conversion as the template save, but writes through DAL's default insert
	 * with the default marker set to 1.
	 */
	private View.OnClickListener mSaveDefaultListener = new View.OnClickListener() {

		private CheckBox chkQtyRate;
		private CheckBox showRefNo;
		private RadioButton AutoStop;
		private RadioButton AutoStart;
		private RadioButton AutoNone;

		@Override
		public void onClick(View v) {

			// Validations.
			EditText colno = (EditText) findViewById(R.id.editcolumn);
			EditText rowno = (EditText) findViewById(R.id.editrow);
			EditText Btnfontsize = (EditText) findViewById(R.id.editBtnfontsize);
			EditText Datafontsize = (EditText) findViewById(R.id.editDatafontsize);

			if (colno.getText().toString().equals("") || rowno.getText().toString().equals("")
					|| Btnfontsize.getText().toString().equals("")
					|| Datafontsize.getText().toString().equals("")) {

				AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);

				alertbox.setMessage(screen_lbltext.get("screenconfiguration_lbl_validationmsg"));
				alertbox.setTitle(screen_lbltext.get("screenconfiguration_lbl_validationheader"));
				alertbox.setCancelable(false);
				alertbox.setPositiveButton(
						screen_lbltext.get("screenconfiguration_lbl_ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				alertbox.show();

			} else {
				// Insert Screen Configuration.
				int Templateid = 0;
				// This flag is the only value that differs from the template save before the DAL
				// call.
				int isDefault = 1;
				int ColnoVal = Integer.parseInt(colno.getText().toString());
				int rownoVal = Integer.parseInt(rowno.getText().toString());
				int BtnfontsizeVal = Integer.parseInt(Btnfontsize.getText().toString());
				int DatafontsizeVal = Integer.parseInt(Datafontsize.getText().toString());
				chkQtyRate = (CheckBox) findViewById(R.id.cb_DisplayRateQty);
				int DisplayQtyRateVal;
				if (chkQtyRate.isChecked()) {
					DisplayQtyRateVal = 1;
				} else {
					DisplayQtyRateVal = 0;
				}
				showRefNo = (CheckBox) findViewById(R.id.cb_ShowRefNumbers);
				int checkshowRefNo;
				if (showRefNo.isChecked()) {
					checkshowRefNo = 1;
				} else {
					checkshowRefNo = 0;
				}
				AutoStop = (RadioButton) findViewById(R.id.AutoStop);
				int checkAutoStop;
				if (AutoStop.isChecked()) {
					checkAutoStop = 1;
				} else {
					checkAutoStop = 0;
				}
				AutoStart = (RadioButton) findViewById(R.id.AutoStart);
				int checkAutoStart;
				if (AutoStart.isChecked()) {
					checkAutoStart = 1;
				} else {
					checkAutoStart = 0;
				}
				AutoNone = (RadioButton) findViewById(R.id.AutoNone);
				int checkAutoNone;
				if (AutoNone.isChecked()) {
					checkAutoNone = 1;
				} else {
					checkAutoNone = 0;
				}
				DAL obj = new DAL();
				// Arguments follow the same order as the template insert, so the two DAL calls
				// stay in step.
				obj.InsertScreenConfigSaveDefault(Templateid, DisplayQtyRateVal, ColnoVal, rownoVal,
						BtnfontsizeVal, DatafontsizeVal, checkshowRefNo, checkAutoStop, checkAutoStart,
						checkAutoNone, isDefault, pageContext);
				Toast.makeText(pageContext, screen_lbltext.get("ScreenConfiguration_alert_msg"),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Reloads the form from DAL's default configuration without saving anything; the user must
	 * still press a save button to keep it.
	 */
	private View.OnClickListener mUseDefaultListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Fetch Default Screen Configuration Value.
			DAL obj = new DAL();
			ArrayList<HashMap<String, String>> responseDefaultScreenconfiguration = new ArrayList<HashMap<String, String>>();
			// As in onCreate, only the first row is used, and each flag column must hold an
			// integer string, 1 meaning checked.
			responseDefaultScreenconfiguration = obj.UseDefaultScreenConfiguartion(pageContext);

			// When DAL returns null the form stays unchanged, yet the toast below still appears.
			if (responseDefaultScreenconfiguration != null) {
				String NoColumns = responseDefaultScreenconfiguration.get(0).get("Columns");
				EditText EditNoColumns = (EditText) findViewById(R.id.editcolumn);
				EditNoColumns.setText(NoColumns);

				String NoRows = responseDefaultScreenconfiguration.get(0).get("Rows");
				EditText EditNoRows = (EditText) findViewById(R.id.editrow);
				EditNoRows.setText(NoRows);

				String BtnFontSize = responseDefaultScreenconfiguration.get(0).get("BtnFontSize");
				EditText EditBtnFontSize = (EditText) findViewById(R.id.editBtnfontsize);
				EditBtnFontSize.setText(BtnFontSize);

				String DataFontSize = responseDefaultScreenconfiguration.get(0).get("DataFontSize");
				EditText EditDataFontSize = (EditText) findViewById(R.id.editDatafontsize);
				EditDataFontSize.setText(DataFontSize);

				int checkDisplayRateQty = Integer.parseInt(responseDefaultScreenconfiguration.get(0).get(
						"ChkRateQuantity"));
				CheckBox DisplayRateQty = (CheckBox) findViewById(R.id.cb_DisplayRateQty);
				if (checkDisplayRateQty == 1) {
					DisplayRateQty.setChecked(true);
				} else {
					DisplayRateQty.setChecked(false);
				}

				int checkShowRefNo = Integer.parseInt(responseDefaultScreenconfiguration.get(0).get(
						"ShowReferenceNo"));
				CheckBox ShowRefNo = (CheckBox) findViewById(R.id.cb_ShowRefNumbers);
				if (checkShowRefNo == 1) {
					ShowRefNo.setChecked(true);
				} else {
					ShowRefNo.setChecked(false);
				}

				int checkAutoStop = Integer.parseInt(responseDefaultScreenconfiguration.get(0).get(
						"AutoStop"));
				RadioButton AutoStop = (RadioButton) findViewById(R.id.AutoStop);
				if (checkAutoStop == 1) {
					AutoStop.setChecked(true);
				} else {
					AutoStop.setChecked(false);
				}

				int checkAutoStart = Integer.parseInt(responseDefaultScreenconfiguration.get(0).get(
						"AutoStart"));
				RadioButton AutoStart = (RadioButton) findViewById(R.id.AutoStart);
				if (checkAutoStart == 1) {
					AutoStart.setChecked(true);
				} else {
					AutoStart.setChecked(false);
				}

				int checkAutoNone = Integer.parseInt(responseDefaultScreenconfiguration.get(0).get(
						"AutoNone"));
				RadioButton AutoNone = (RadioButton) findViewById(R.id.AutoNone);
				if (checkAutoNone == 1) {
					AutoNone.setChecked(true);
				} else {
					AutoNone.setChecked(false);
				}

			}
			// Shown whether or not a default row was found.
			Toast.makeText(pageContext, screen_lbltext.get("ScreenConfiguration_alert_msg"),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Returns from the screen; the exact "Screen Configuration" extra means the caller is still on
	 * the back stack, so finishing is enough.
	 */
	private View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Any other value, including the initial one kept when no extra was read, starts
			// DataCollection before finishing.
			if (ScreenConfigration.equals("Screen Configuration")) {
				ScreenConfiguration.this.finish();
			} else {
				// Explicit intent naming DataCollection; this activity then finishes so it is
				// removed from the back stack.
				Intent intent = new Intent();
				intent.setClass(ScreenConfiguration.this, DataCollection.class);
				startActivity(intent);
				ScreenConfiguration.this.finish();
			}
		}
	};

	/**
	 * List adapter for the pick-lists; count, row texts and fixed row sizing all come from this
	 * class, with row content read from the static selectData.
	 */
	private static class CustomFontListAdapter extends SimpleAdapter {
		private LayoutInflater mInflater;

		public CustomFontListAdapter(Context context, ArrayList<HashMap<String, String>> items,
				int resource, String[] from, int[] to) {
			super(context, items, resource, from, to);
			// The inflater is kept to build row views in getView.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Row count comes from selectData, so it matches whichever list the last opened picker
		 * stored.
		 */
		public int getCount() {
			return selectData.size();
		}

		/**
		 * Returns the row index itself rather than the row map.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the two text views of a row so that reused rows skip findViewById.
		 */
		static class ViewHolder {
			TextView txtlistItem;
			TextView txtlistItemValue;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means a new row must be inflated and its holder attached as the
			// tag; otherwise the holder is read back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_items, null);

				holder = new ViewHolder();
				holder.txtlistItem = (TextView) convertView.findViewById(R.id.txtlistItem);
				holder.txtlistItemValue = (TextView) convertView.findViewById(R.id.txtlistItemValue);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Both texts come from selectData at this position; in every table here ID and Text
			// are equal, so both views show the same number.
			holder.txtlistItem.setText(selectData.get(position).get("Text"));
			holder.txtlistItemValue.setText(selectData.get(position).get("ID"));

			// Height is set in pixels and text size in scaled pixels, the unit
			// TextView.setTextSize uses when none is given, so every pick-list row has the same
			// look whatever the chosen values.
			holder.txtlistItem.setHeight(50);
			holder.txtlistItem.setTextSize(30);

			return convertView;
		}
	}

}
