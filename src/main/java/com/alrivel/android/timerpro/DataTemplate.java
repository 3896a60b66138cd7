/*
 * Activity for creating, editing, deleting and listing saved text formats, each made of a name,
 * background and font colours, a font size and bold, italic, underline and normal flags; the list
 * draws each row in its own format. onCreate sizes the labels by screen width, loads label texts
 * through DAL, wires the buttons and calls BindDataFormats. BindDataFormats fills the static
 * DataFormatresponsedata that CustomViewTemplateAdapter reads. The picker dialogs fill the shared
 * static dataformats list, which CustomListAdapter and CustomFontListAdapter read, and keep the
 * chosen colour names and hex values in fields for the save listener. EditDataFormatClickListeners
 * sets Updatetemplateid, which switches the next save from insert to update.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps editing state across listeners: the chosen colours live in fields, while the name, font
 * size and style flags are read back from the form views at save time.
 */
public class DataTemplate extends Activity  {
   
	/**
	 * Same object as this, kept so the anonymous listeners and adapters can use the activity as a
	 * Context.
	 */
	private Context pageContext;

	/**
	 * Hex values and display names of the picked background and font colours. The colour pickers
	 * or EditDataFormatClickListeners fill them, and the save listener passes them to DAL. They
	 * stay empty until a pick or an edit.
	 */
	String BgColorvalue = "", FontColorValue = "", BgColorName = "", FontColorName = "";
	/**
	 * Zero means the next save inserts a new format. A non-zero id, set by
	 * EditDataFormatClickListeners, makes the save update that format instead.
	 */
	int Updatetemplateid = 0;
	/**
	 * Screen size in pixels, read once in onCreate.
	 */
	int deviceheight = 0;
	int devicewidth = 0;
	/**
	 * Label text size in dip, chosen from the screen width. It is static, so all instances share
	 * the last value computed.
	 */
	static float fontsizetxt = 0;

	/**
	 * Label strings keyed by name and loaded for this screen in onCreate. The captions, dialog
	 * titles and messages this class sets all come from here, so a missing key makes get return
	 * null.
	 */
	private HashMap<String, String> screen_lbltext;

	/**
	 * Adapter for the saved-format list, replaced on each BindDataFormats call.
	 */
	SimpleAdapter mData;

	/**
	 * Rows behind whichever picker dialog was opened last. Each picker reassigns this list before
	 * building its adapter, and the picker adapters read it directly for count and row data. Each
	 * row maps ID to the stored value and Text to the shown label.
	 */
	private static ArrayList<HashMap<String, String>> dataformats;
	/**
	 * Saved formats as loaded by BindDataFormats. CustomViewTemplateAdapter reads this static list
	 * rather than the list handed to its constructor, so it must be assigned before that adapter
	 * is built.
	 */
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata;

	/**
	 * Value of the Screen intent extra, which decides where Cancel leads.
	 */
	private String ScreenConfigbtnname = "";
	
	/**
	 * Builds and labels the form, binds the list, then reads the extras. fontsizetxt must be set
	 * before the labels below are sized with it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addtemplate);
				
		this.pageContext = this;
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
         deviceheight = displaymetrics.heightPixels;
         devicewidth = displaymetrics.widthPixels;
         
            // Width bands: under 480 px gives 14, under 600 gives 16, under 720 gives 18, and
            // anything wider gives 22. For a width of 540, the first test fails and the second
            // passes, so labels use 16.
            if (devicewidth < 480)
            {
                fontsizetxt = (float) 14.0;
            }
            else if (devicewidth < 600)
            {
                fontsizetxt = (float) 16.0;
            }
            else if (devicewidth < 720)
            {
                fontsizetxt = (float) 18.0;
            }
            else
            {
                fontsizetxt = (float) 22.0;
            }   
            
            
		// Loads the label texts stored under the screen key DataTemplate.
		DAL obj = new DAL();
		screen_lbltext = new HashMap<String, String>();
		screen_lbltext = obj.GetScreenLabels("DataTemplate", DataTemplate.this);
		// The three picker buttons get no caption from screen_lbltext; only their listeners are
		// set.
		Button btnbackgroundcolor = (Button) findViewById(R.id.btnbackgroundcolor);
		btnbackgroundcolor.setOnClickListener(mSelectbackgroundcolor);

		Button btnfontcolor = (Button) findViewById(R.id.btnfontcolor);
		btnfontcolor.setOnClickListener(mSelectfontcolor);
		
		Button btnfontsize = (Button) findViewById(R.id.btnfontsize);
		btnfontsize.setOnClickListener(mSelectfontsize);

		// Save, Cancel, Save Default and Use Defaults each get both a caption and a listener here.
		Button btnSaveDataFormat = (Button) findViewById(R.id.btnSaveDataFormat);
		btnSaveDataFormat.setText(screen_lbltext
				.get("datatemplate_btn_SaveDataFormat"));
		btnSaveDataFormat.setOnClickListener(mSaveDataFormat);

		Button btnCancelDataFormat = (Button) findViewById(R.id.btnCancelDataFormat);
		btnCancelDataFormat.setText(screen_lbltext
				.get("datatemplate_btn_CancelDataFormat"));
		btnCancelDataFormat.setOnClickListener(mCancelDataFormat);
		
		Button btnSaveDefault = (Button) findViewById(R.id.btnSaveDefault);
		btnSaveDefault.setText(screen_lbltext
				.get("datatemplate_btn_SaveDefault"));
		btnSaveDefault.setOnClickListener(mSaveDefaultFormat);
		
		Button btnUseDefaults = (Button) findViewById(R.id.btnUseDefaults);
		btnUseDefaults.setText(screen_lbltext
				.get("datatemplate_btn_UseDefaults"));
		btnUseDefaults.setOnClickListener(mUseDefaults);

		// Captions are set first from label keys. The same views are fetched again below to size
		// them.
		TextView dataformatname = (TextView) findViewById(R.id.DataFormatName);
		dataformatname.setText(screen_lbltext
				.get("datatemplate_txt_dataformatname"));

		TextView backgroundcolor = (TextView) findViewById(R.id.backgroundcolor);
		backgroundcolor.setText(screen_lbltext
				.get("datatemplate_txt_backgroundcolor"));

		TextView fontcolor = (TextView) findViewById(R.id.fontcolor);
		fontcolor.setText(screen_lbltext.get("datatemplate_txt_fontcolor"));
		
		TextView fontsize = (TextView) findViewById(R.id.fontsize);
		fontsize.setText(screen_lbltext.get("datatemplate_txt_fontsize"));

		TextView isBold = (TextView) findViewById(R.id.isBold);
		isBold.setText(screen_lbltext.get("datatemplate_txt_isBold"));
		
		TextView isitalic = (TextView) findViewById(R.id.isitalic);
		isitalic.setText(screen_lbltext.get("datatemplate_txt_isitalic"));

		TextView isunderline = (TextView) findViewById(R.id.isunderline);
		isunderline.setText(screen_lbltext.get("datatemplate_txt_isunderline"));

		TextView isnormal = (TextView) findViewById(R.id.isnormal);
		isnormal.setText(screen_lbltext.get("datatemplate_txt_isnormal"));

		// The form captions and the header all use the width-based fontsizetxt in dip.
		TextView lbl_dataformatname = (TextView) findViewById(R.id.DataFormatName);
        lbl_dataformatname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizetxt);
        
        TextView lbl_bgcolorname = (TextView) findViewById(R.id.backgroundcolor);
        lbl_bgcolorname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizetxt);
        
        TextView lbl_fontcolorname = (TextView) findViewById(R.id.fontcolor);
        lbl_fontcolorname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizetxt);
        
        TextView lbl_fontsize = (TextView) findViewById(R.id.fontsize);
        lbl_fontsize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizetxt);
        
        TextView lbl_isBold = (TextView) findViewById(R.id.isBold);
        lbl_isBold.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizetxt);
        
        TextView lbl_isItalic = (TextView) findViewById(R.id.isitalic);
        lbl_isItalic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizetxt);
        
        TextView lbl_isUnderline = (TextView) findViewById(R.id.isunderline);
        lbl_isUnderline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizetxt);
        
        TextView lbl_isNormal = (TextView) findViewById(R.id.isnormal);
        lbl_isNormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizetxt);
        
        TextView lbl_templateheader = (TextView) findViewById(R.id.templateheader);
        lbl_templateheader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizetxt);

		// The list is bound before the extras are read; BindDataFormats does not use
		// ScreenConfigbtnname.
		BindDataFormats();
		
		Bundle extras = getIntent().getExtras();

		// With no extras, ScreenConfigbtnname stays empty, so Cancel goes to Main. Any exception
		// while reading the extra is caught and ignored, and the field keeps its prior value.
		if (extras != null) {
			try {
				ScreenConfigbtnname = extras.getString("Screen");

			} catch (Exception e) {

			}
		}


	}

	/**
	 * Reloads all saved formats through DAL and installs a fresh adapter. Each save, each delete
	 * and each Use Defaults click ends with a call here to refresh the list.
	 */
	public void BindDataFormats() {
		ListView TemplateListview = (ListView) findViewById(R.id.lstDataFormats);

		DAL obj = new DAL();

		// The static list is assigned before the adapter is built, because the adapter's getCount
		// and getView read it.
		DataFormatresponsedata = new ArrayList<HashMap<String, String>>();

		DataFormatresponsedata = obj.GetDataForamts(pageContext);

		// An empty first result triggers UseDataForamts and then a second fetch.
		if (DataFormatresponsedata.size() == 0) {
			obj.UseDataForamts(pageContext);
			DataFormatresponsedata = obj.GetDataForamts(pageContext);
		}
		
		// The from and to arrays go to SimpleAdapter, but the overridden getView ignores them and
		// binds every field by hand.
		mData = new CustomViewTemplateAdapter(pageContext, DataFormatresponsedata,
				R.layout.data_formats,
				new String[] { "DataFormatName", "DataFormatID",
						"BackgroundColor", "FontColor", "FontSize", "IsBold", "IsItalic",
						"IsUnderline", "IsNormal", "BackgroundColorName",
						"FontColorName" }, new int[] { R.id.txtlistItem,
						R.id.txtlistItemValue, R.id.txtlistBackgroundColor,
						R.id.txtlistFontColor, R.id.txtlistFontSize, R.id.txtlistisBold, R.id.txtlistisItalic,
						R.id.txtlistisUnderline, R.id.txtlistisNormal,
						R.id.txtlistBackgroundColorName,
						R.id.txtlistFontColorName });
		TemplateListview.setAdapter(mData);
	}

	/**
	 * Opens a single-choice dialog of the colours from GetBgColorlist. Picking one shows its name
	 * in the background field and keeps both its name and its hex value for save.
	 */
	private OnClickListener mSelectbackgroundcolor = new OnClickListener() {
		public void onClick(View v) {

			// Replaces the shared dataformats list, which both CustomListAdapter and the item
			// click below read.
			dataformats = GetBgColorlist();

			SimpleAdapter mData = new CustomListAdapter(pageContext,
					dataformats, R.layout.list_items, new String[] { "Text",
							"ID" }, new int[] { R.id.txtlistItem,
							R.id.txtlistItemValue });

			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext
					.get("datatemplate_txt_backgroundcolor"));

			// -1 means no row starts checked. selitem is the tapped row's index in dataformats, so
			// index 0 gives the label Black with value #000000.
			builder.setSingleChoiceItems(mData, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {

							TextView SelBgColor = (TextView) findViewById(R.id.txtbackgroundcolor);
							SelBgColor.setText(dataformats.get(selitem).get(
									"Text"));

							BgColorName = dataformats.get(selitem).get("Text");
							BgColorvalue = dataformats.get(selitem).get("ID");
							// Closes the dialog right after the pick. Only the field text and the
							// two colour fields change.
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Same flow as the background picker and the same list from GetBgColorlist, but it writes to
	 * the font colour field and to FontColorName and FontColorValue.
	 */
	private OnClickListener mSelectfontcolor = new OnClickListener() {
		public void onClick(View v) {

			dataformats = GetBgColorlist();

			SimpleAdapter mData = new CustomListAdapter(pageContext,
					dataformats, R.layout.list_items, new String[] { "Text",
							"ID" }, new int[] { R.id.txtlistItem,
							R.id.txtlistItemValue });

			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("datatemplate_txt_fontcolor"));

			builder.setSingleChoiceItems(mData, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {

							TextView SelFontColor = (TextView) findViewById(R.id.txtfontcolor);
							SelFontColor.setText(dataformats.get(selitem).get(
									"Text"));

							FontColorName = dataformats.get(selitem)
									.get("Text");
							FontColorValue = dataformats.get(selitem).get("ID");
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};
	
	/**
	 * Offers the sizes from GetFontsize. The pick is only written as text into the font size
	 * field, and save parses it from there.
	 */
	private OnClickListener mSelectfontsize = new OnClickListener() {
		public void onClick(View v) {

			// CustomFontListAdapter also reads dataformats, so it shows this size list.
			dataformats = GetFontsize();

			SimpleAdapter mData = new CustomFontListAdapter(pageContext,
					dataformats, R.layout.list_items, new String[] { "Text",
							"ID" }, new int[] { R.id.txtlistItem,
							R.id.txtlistItemValue });

			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle(screen_lbltext.get("datatemplate_txt_fontsize"));

			builder.setSingleChoiceItems(mData, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {

							TextView SelFontSize = (TextView) findViewById(R.id.txtfontsize);
							SelFontSize.setText(dataformats.get(selitem).get(
									"Text"));

							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * Builds a fresh list of sixteen colours on each call. Each row has ID as a #RRGGBB hex string
	 * and Text as its label. The ID strings must stay in a form Color.parseColor accepts, because
	 * the picker adapter parses them and, once saved, the format list parses them too.
	 */
	public ArrayList<HashMap<String, String>> GetBgColorlist() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> titem = new HashMap<String, String>();
		titem.put("ID", "#000000");
		titem.put("Text", "Black");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#00008B");
		titem.put("Text", "Dark blue");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#0000FF");
		titem.put("Text", "Blue");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#006400");
		titem.put("Text", "Dark green");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#00D500");
		titem.put("Text", "Green");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#8B008B");
		titem.put("Text", "Dark magenta");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#FF00FF");
		titem.put("Text", "Magenta");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "#8B0000");
		titem.put("Text", "Dark red");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "#FF0000");
		titem.put("Text", "Red");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "#008B8B");
		titem.put("Text", "Dark cyan");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "#00FFFF");
		titem.put("Text", "Cyan");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "#FFD700");
		titem.put("Text", "Dark yellow");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "#FFFF84");
		titem.put("Text", "Yellow");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "#A9A9A9");
		titem.put("Text", "Dark gray");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "#808080");
		titem.put("Text", "Gray");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#FFFFFF");
		titem.put("Text", "White");
		list.add(titem);

		return list;

	}

	/**
	 * Builds a six-colour list in the same ID and Text form as GetBgColorlist.
	 */
	public ArrayList<HashMap<String, String>> GetFontColorlist() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> titem = new HashMap<String, String>();
		titem.put("ID", "#000000");
		titem.put("Text", "Black");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#0000FF");
		titem.put("Text", "Blue");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#A9A9A9");
		titem.put("Text", "Gray");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#006400");
		titem.put("Text", "Green");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#FF0000");
		titem.put("Text", "Red");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "#FFFFFF");
		titem.put("Text", "White");
		list.add(titem);

		return list;

	}
	
	/**
	 * Builds twenty-one sizes, from 10 to 50 in steps of 2, with both ID and Text holding the
	 * number as a string.
	 */
	public ArrayList<HashMap<String, String>> GetFontsize() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> titem = new HashMap<String, String>();
		titem.put("ID", "10");
		titem.put("Text", "10");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "12");
		titem.put("Text", "12");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "14");
		titem.put("Text", "14");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "16");
		titem.put("Text", "16");
		list.add(titem);

		titem = new HashMap<String, String>();
		titem.put("ID", "18");
		titem.put("Text", "18");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "20");
		titem.put("Text", "20");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "22");
		titem.put("Text", "22");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "24");
		titem.put("Text", "24");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "26");
		titem.put("Text", "26");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "28");
		titem.put("Text", "28");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "30");
		titem.put("Text", "30");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "32");
		titem.put("Text", "32");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "34");
		titem.put("Text", "34");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "36");
		titem.put("Text", "36");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "38");
		titem.put("Text", "38");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "40");
		titem.put("Text", "40");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "42");
		titem.put("Text", "42");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "44");
		titem.put("Text", "44");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "46");
		titem.put("Text", "46");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "48");
		titem.put("Text", "48");
		list.add(titem);
		
		titem = new HashMap<String, String>();
		titem.put("ID", "50");
		titem.put("Text", "50");
		list.add(titem);

		return list;

	}

	/**
	 * Validates the form, then inserts or updates one format through DAL, refreshes the list and
	 * clears the form.
	 */
	private OnClickListener mSaveDataFormat = new OnClickListener() {
		// Checkbox references are looked up on each valid click; the reset at the end of the save
		// reuses them.
		private CheckBox isnormal, isitalic, isunderline, isbold;

		public void onClick(View v) {
			EditText DataFormatName = (EditText) findViewById(R.id.txtDataFormatName);
			EditText BackgroundColor = (EditText) findViewById(R.id.txtbackgroundcolor);
			EditText FontColor = (EditText) findViewById(R.id.txtfontcolor);
			EditText FontSize = (EditText) findViewById(R.id.txtfontsize);

			// All four text fields must be non-empty, or a validation alert is shown and nothing
			// is saved. The colour fields hold only names; the hex values come from BgColorvalue
			// and FontColorValue.
			if (!DataFormatName.getText().toString().equals("")
					&& !BackgroundColor.getText().toString().equals("")
					&& !FontColor.getText().toString().equals("") && !FontSize.getText().toString().equals("")) {
				// isDefault stays 0, so a format inserted here is never marked default by this
				// call.
				int checkbold = 0, checkitalic = 0, checkunderline = 0, checknormal = 0, isDefault = 0;
				String DFName = DataFormatName.getText().toString();
				// The size field is filled by the size picker or by edit, so it holds text such as
				// 18, which parses to the int 18.
				int FSize = Integer
						.parseInt(FontSize.getText().toString());

				// Each style flag becomes 1 when its box is checked and 0 otherwise. The list
				// adapter and edit both treat the string 1 as set.
				isbold = (CheckBox) findViewById(R.id.cb_isBold);

				if (isbold.isChecked()) {
					checkbold = 1;
				} else
					checkbold = 0;

				isitalic = (CheckBox) findViewById(R.id.cb_isitalic);

				if (isitalic.isChecked()) {
					checkitalic = 1;
				} else
					checkitalic = 0;

				isunderline = (CheckBox) findViewById(R.id.cb_isunderline);

				if (isunderline.isChecked()) {
					checkunderline = 1;
				} else
					checkunderline = 0;

				isnormal = (CheckBox) findViewById(R.id.cb_isnormal);

				if (isnormal.isChecked()) {
					checknormal = 1;
				} else
					checknormal = 0;

				DAL obj = new DAL();

				// Insert mode, used when no edit is pending.
				if (Updatetemplateid == 0) {
					obj.InsertDataFormats(DFName, BgColorvalue, FontColorValue,
							FSize, checkbold, checkitalic, checkunderline,
							checknormal, BgColorName, FontColorName, isDefault,
							pageContext);
				} else {
					obj.UpdateDataFormats(Updatetemplateid, DFName,
							BgColorvalue, FontColorValue, FSize, checkbold,
							checkitalic, checkunderline, checknormal,
							BgColorName, FontColorName, pageContext);
					// Resetting the id sends the next save back to insert mode, and the colour
					// state is cleared along with it.
					Updatetemplateid = 0;
					BgColorvalue = "";
					FontColorValue = "";
					BgColorName = "";
					FontColorName = "";
				}

				// The list is refreshed before the form is cleared. The name field is re-enabled
				// because editing a default format disables it.
				BindDataFormats();

				DataFormatName.setText("");
				DataFormatName.setEnabled(true);
				BackgroundColor.setText("");
				FontColor.setText("");
				FontSize.setText("");
				isbold.setChecked(false);
				isitalic.setChecked(false);
				isunderline.setChecked(false);
				isnormal.setChecked(false);

			} else {
				// Shows a non-cancelable alert built from label keys. Its OK handler is empty, so
				// tapping OK only closes the dialog.
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						pageContext);
				alertbox.setMessage(screen_lbltext
						.get("datatemplate_lbl_validationmsg"));
				alertbox.setTitle(screen_lbltext
						.get("datatemplate_lbl_validationheader"));
				alertbox.setCancelable(false);
				alertbox.setPositiveButton(
						screen_lbltext.get("datatemplate_lbl_ok"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
				alertbox.show();

			}

		}
	};
	
	/**
	 * Calls DAL.SaveDataForamts with only the context. The list is not rebound afterwards.
	 */
	private OnClickListener mSaveDefaultFormat = new OnClickListener() {
		
		public void onClick(View v) {

			DAL obj = new DAL();

			obj.SaveDataForamts(pageContext);

		}
	};
	
	/**
	 * Calls DAL.UseDataForamts, then rebinds so the list shows the result.
	 */
	private OnClickListener mUseDefaults = new OnClickListener() {
		
		public void onClick(View v) {

			DAL obj = new DAL();

			obj.UseDataForamts(pageContext);
			
			BindDataFormats();

		}
	};

	/**
	 * If the screen was opened with the Screen extra equal to Screen Configuration, it only
	 * finishes. Otherwise it starts Main and then finishes, so this screen does not stay behind
	 * Main.
	 */
	private OnClickListener mCancelDataFormat = new OnClickListener() {
		public void onClick(View v) {
			
			if (ScreenConfigbtnname.equals("Screen Configuration"))
            {
					finish();
            }
            else
                {
                	Intent intent = new Intent();
					intent.setClass(DataTemplate.this, Main.class);
					startActivity(intent);
					finish();
                }
		}
	};

	/**
	 * Asks for confirmation, then deletes the format in the clicked row. The clicked view's parent
	 * LinearLayout must hold the name TextView at child 0 and the id TextView at child 1, matching
	 * how the list row binds the name and DataFormatID. The id text is parsed as an int.
	 */
	public void DeleteDataFormatClickListeners(View v) {

		final LinearLayout vwParentRow = (LinearLayout) v.getParent();
		final int datatemplateid = Integer
				.valueOf(((TextView) vwParentRow.getChildAt(1)).getText()
						.toString());
		final String datatemplatename = ((TextView) vwParentRow.getChildAt(0))
				.getText().toString();
		// The message is the delete-message label, a space, the row's name and a question mark.
		// The title is the delete label, a space and the name.
		AlertDialog.Builder deletebuilder = new AlertDialog.Builder(pageContext);
		deletebuilder
				.setMessage((screen_lbltext.get("datatemplate_lbl_deletemsg")
						+ " " + datatemplatename) + "?");
		deletebuilder.setTitle(screen_lbltext.get("datatemplate_lbl_delete")
				+ " " + datatemplatename);
		deletebuilder.setCancelable(false);
		deletebuilder.setPositiveButton(
				screen_lbltext.get("datatemplate_lbl_yes"),
				new DialogInterface.OnClickListener() {
					// Yes deletes by id, closes the dialog and rebinds. The adapter hides the
					// delete button on default rows, so only non-default rows reach this point.
					public void onClick(DialogInterface dialog, int id) {
						DAL obj = new DAL();
						obj.DeleteDataFormats(datatemplateid, pageContext);
						dialog.cancel();
						BindDataFormats();
					}
				});
		deletebuilder.setNegativeButton(
				screen_lbltext.get("datatemplate_lbl_no"),
				new DialogInterface.OnClickListener() {
					// No only closes the dialog. Because setCancelable is false, back or an
					// outside tap does not dismiss it.
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		deletebuilder.show();

	}

	/**
	 * Loads the clicked row's format by id into the form and keeps the id in Updatetemplateid, so
	 * the next save updates that format. It reads the id from the same child 1 position as delete
	 * and uses only the first result of GetDataFormatByID.
	 */
	public void EditDataFormatClickListeners(View v) {
		final LinearLayout vwParentRow = (LinearLayout) v.getParent();

		Updatetemplateid = Integer.valueOf(((TextView) vwParentRow.getChildAt(1))
				.getText().toString());

		DAL obj = new DAL();
		ArrayList<HashMap<String, String>> responseselectedDataformat = new ArrayList<HashMap<String, String>>();

		responseselectedDataformat = obj.GetDataFormatByID(Updatetemplateid,
				pageContext);

		EditText DataFormatName = (EditText) findViewById(R.id.txtDataFormatName);
		
		Log.i("isDefault",responseselectedDataformat.get(0).get("isDefault")+"");
		// Default formats keep their name because the name field is disabled here. Save re-enables
		// the field after storing.
		if(responseselectedDataformat.get(0).get("isDefault").equals("1"))
		{
			DataFormatName.setEnabled(false);
		}
		else
		{
			DataFormatName.setEnabled(true);
		}
		
		String DFName = responseselectedDataformat.get(0).get(
				"DataFormatName");
		DataFormatName.setText(DFName);
		
		// As with the pickers, the colour fields show names while the hex values go into
		// BgColorvalue and FontColorValue. Save therefore still has the values when no new colour
		// is picked.
		String BGColorVal = responseselectedDataformat.get(0).get("BackgroundColor");
		BgColorName = responseselectedDataformat.get(0).get("BackgroundColorName");
		EditText BackgroundColor = (EditText) findViewById(R.id.txtbackgroundcolor);
		BackgroundColor.setText(BgColorName);
		BgColorvalue = BGColorVal;
		
		String FColorValue = responseselectedDataformat.get(0).get("FontColor");
		FontColorName = responseselectedDataformat.get(0).get("FontColorName");
		EditText FontColor = (EditText) findViewById(R.id.txtfontcolor);
		FontColor.setText(FontColorName);
		FontColorValue = FColorValue;
		
		String FSize = responseselectedDataformat.get(0).get("FontSize");
		EditText FontSize = (EditText) findViewById(R.id.txtfontsize);
		FontSize.setText(FSize);
		
		// Each style flag string is parsed as an int, and only 1 checks the box; any other number
		// clears it.
		int checkbold = Integer.parseInt(responseselectedDataformat.get(0).get("IsBold"));
		CheckBox isbold = (CheckBox) findViewById(R.id.cb_isBold);
		if(checkbold == 1)
        {
			isbold.setChecked(true);
        }
        else
        {
        	isbold.setChecked(false);
        }
		
		int checkitalic = Integer.parseInt(responseselectedDataformat.get(0).get("IsItalic"));
		CheckBox isitalic = (CheckBox) findViewById(R.id.cb_isitalic);
		if(checkitalic == 1)
        {
			isitalic.setChecked(true);
        }
        else
        {
        	isitalic.setChecked(false);
        }
		
		int checkunderline = Integer.parseInt(responseselectedDataformat.get(0).get("IsUnderline"));
		CheckBox isunderline = (CheckBox) findViewById(R.id.cb_isunderline);
		if(checkunderline == 1)
        {
			isunderline.setChecked(true);
        }
        else
        {
        	isunderline.setChecked(false);
        }
		
		int checknormal = Integer.parseInt(responseselectedDataformat.get(0).get("IsNormal"));
		CheckBox isnormal = (CheckBox) findViewById(R.id.cb_isnormal);
		if(checknormal == 1)
        {
			isnormal.setChecked(true);
        }
        else
        {
        	isnormal.setChecked(false);
        }

	}

	/**
	 * List adapter for saved formats. It draws each row in the row's own stored colours, size and
	 * style. The edit button shows on every row, but the delete button shows only on non-default
	 * rows.
	 */
	private static class CustomViewTemplateAdapter extends SimpleAdapter {

		private LayoutInflater mInflater;

		public CustomViewTemplateAdapter(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to) {
			super(context, items, resource, from, to);

			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Count and row data come from the static DataFormatresponsedata, which BindDataFormats
		 * sets before it creates this adapter.
		 */
		@Override
		public int getCount() {
			return DataFormatresponsedata.size();
		}

		/**
		 * Returns the position itself rather than the row map.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches a row's child views in the row's tag so a recycled row skips the lookups.
		 */
		static class ViewHolder {
			ImageButton btnEditDataForamt, btndeleteDataForamt;
			TextView txtlistItem;
			TextView txtlistItemValue;
			TextView txtlistBackgroundColor;
			TextView txtlistFontColor;
			TextView txtlistFontSize;
			TextView txtlistisBold;
			TextView txtlistisItalic;
			TextView txtlistisUnderline;
			TextView txtlistisNormal;
			TextView txtlistBackgroundColorName;
			TextView txtlistFontColorName;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			
			// When view is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the view
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.data_formats, null);

				// Creates a ViewHolder and stores references to the child
				// views we want to bind.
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
				holder.txtlistBackgroundColorName = (TextView) convertView
						.findViewById(R.id.txtlistBackgroundColorName);
				holder.txtlistFontColorName = (TextView) convertView
						.findViewById(R.id.txtlistFontColorName);
				holder.btnEditDataForamt = (ImageButton) convertView
						.findViewById(R.id.btnEditDataForamt);
				holder.btndeleteDataForamt = (ImageButton) convertView
						.findViewById(R.id.btndeleteDataForamt);

				convertView.setTag(holder);
				
			} else {
				// Get the ViewHolder back to get fast access to the child views.
				holder = (ViewHolder) convertView.getTag();
			}

			// Default formats can be edited but not deleted.
			if(DataFormatresponsedata.get(position).get("isDefault").equals("1"))
			{
				holder.btnEditDataForamt.setVisibility(View.VISIBLE);
				holder.btndeleteDataForamt.setVisibility(View.GONE); 
			}
			else
			{
				holder.btnEditDataForamt.setVisibility(View.VISIBLE);
				holder.btndeleteDataForamt.setVisibility(View.VISIBLE);
			}
			
			// Bind the data efficiently with the holder.
			holder.txtlistItem.setText(DataFormatresponsedata.get(position).get("DataFormatName"));
			holder.txtlistItemValue.setText(DataFormatresponsedata.get(position).get("DataFormatID"));
			holder.txtlistBackgroundColor.setText(DataFormatresponsedata.get(position).get("BackgroundColor"));
			holder.txtlistFontColor.setText(DataFormatresponsedata.get(position).get("FontColor"));
			holder.txtlistFontSize.setText(DataFormatresponsedata.get(position).get("FontSize"));
			holder.txtlistisBold.setText(DataFormatresponsedata.get(position).get("IsBold"));
			holder.txtlistisItalic.setText(DataFormatresponsedata.get(position).get("IsItalic"));
			holder.txtlistisUnderline.setText(DataFormatresponsedata.get(position).get("IsUnderline"));
			holder.txtlistisNormal.setText(DataFormatresponsedata.get(position).get("IsNormal"));
			holder.txtlistBackgroundColorName.setText(DataFormatresponsedata.get(position).get("BackgroundColorName"));
			holder.txtlistFontColorName.setText(DataFormatresponsedata.get(position).get("FontColorName"));
			
			holder.txtlistItem.setGravity(Gravity.CENTER_VERTICAL);
			// The background and font colour strings must parse with Color.parseColor, for example
			// #00008B. The size string is parsed as a float and applied in dip, so 18 gives 18
			// dip.
			convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(position).get("BackgroundColor")));
			holder.txtlistItem.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(position).get("BackgroundColor")));
			holder.txtlistItem.setTextColor(Color.parseColor(DataFormatresponsedata.get(position).get("FontColor")));
			holder.txtlistItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(DataFormatresponsedata.get(position).get("FontSize")));
			
			// Italic replaces the plain name with a copy that carries an italic span. The name is
			// set afresh on every bind, so a recycled row does not keep an old span.
			if(DataFormatresponsedata.get(position).get("IsItalic").equals("1"))
			{
				holder.txtlistItem.setText(setTextStyleItalic(DataFormatresponsedata.get(position).get("DataFormatName")));
			}
			if(DataFormatresponsedata.get(position).get("IsNormal").equals("1"))
			{
				holder.txtlistItem.setTypeface(null, Typeface.NORMAL);
			}
			// Checked after IsNormal, so a row with both flags set ends up bold. A row that is not
			// bold is reset to normal, since a recycled row may still be bold.
			if(DataFormatresponsedata.get(position).get("IsBold").equals("1"))
			{
				holder.txtlistItem.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				holder.txtlistItem.setTypeface(null, Typeface.NORMAL);
			}
			if(DataFormatresponsedata.get(position).get("IsUnderline").equals("1"))
			{
				// The underline spans the whole name, over any italic span set above. Flag 0
				// means the span has no special inclusive or exclusive behaviour.
				SpannableString content = new SpannableString(holder.txtlistItem.getText());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.txtlistItem.setText(content);
			}
			
			// Return the view at the specified position.
			return convertView;
		}

		/**
		 * Wraps the text in a SpannableString with one italic StyleSpan covering all of it, from 0
		 * to the text's length.
		 */
		public static CharSequence setTextStyleItalic(CharSequence text) {
			// Initialize a new StyleSpan object
			StyleSpan style = new StyleSpan(Typeface.ITALIC);

			// Declare a new spannable string
			Spannable str = new SpannableString(text);
			// Apply the italic style to the whole text
			str.setSpan(style, 0, text.length(), 0);

			return str;
		}

	}

	/**
	 * Adapter for the colour picker. Each row shows its label over a background of its own hex
	 * colour, with fixed light gray text, a height of 50 and a text size of 20. Count and rows
	 * come from the static dataformats list.
	 */
	private static class CustomListAdapter extends SimpleAdapter {

		private LayoutInflater mInflater;

		public CustomListAdapter(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to) {
			super(context, items, resource, from, to);

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dataformats.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		static class ViewHolder {
			TextView txtlistItem;
			TextView txtlistItemValue;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When view is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the view
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_items, null);

				// Creates a ViewHolder and store references to the two children
				// views. we want to bind.
				holder = new ViewHolder();
				holder.txtlistItem = (TextView) convertView
						.findViewById(R.id.txtlistItem);
				holder.txtlistItemValue = (TextView) convertView
						.findViewById(R.id.txtlistItemValue);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.txtlistItem.setText(dataformats.get(position).get("Text"));

			holder.txtlistItemValue.setText(dataformats.get(position).get("ID"));

			// Each row is painted in the colour it stands for.
			convertView.setBackgroundColor(Color.parseColor(dataformats.get(
					position).get("ID")));

			holder.txtlistItem.setBackgroundColor(Color.parseColor(dataformats
					.get(position).get("ID")));
			
			// setHeight takes pixels, and setTextSize with a bare float uses scaled pixels.
			holder.txtlistItem.setHeight(50);

			holder.txtlistItem.setTextSize(20f);

			holder.txtlistItem.setTextColor(Color.parseColor("#D3D3D3"));

			// Return the view at the specified position.
			return convertView;
		}

	}

	/**
	 * Adapter for the size picker. It uses the same row layout and data source as
	 * CustomListAdapter, but no row colours and a larger text size of 30.
	 */
	private static class CustomFontListAdapter extends SimpleAdapter {

		private LayoutInflater mInflater;

		public CustomFontListAdapter(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to) {
			super(context, items, resource, from, to);

			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Reads dataformats, which mSelectfontsize filled with the size list just before it built
		 * this adapter.
		 */
		@Override
		public int getCount() {
			return dataformats.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		static class ViewHolder {
			TextView txtlistItem;
			TextView txtlistItemValue;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When view is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the view
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_items, null);

				// Creates a ViewHolder and store references to the two children
				// views. we want to bind.
				holder = new ViewHolder();
				holder.txtlistItem = (TextView) convertView
						.findViewById(R.id.txtlistItem);
				holder.txtlistItemValue = (TextView) convertView
						.findViewById(R.id.txtlistItemValue);

				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			holder.txtlistItem.setText(dataformats.get(position).get("Text"));

			holder.txtlistItemValue.setText(dataformats.get(position).get("ID"));

			holder.txtlistItem.setHeight(50);

			holder.txtlistItem.setTextSize(30f);

			// Return the view at the specified position.
			return convertView;
		}

	}

}
