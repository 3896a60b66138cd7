package com.alrivel.android.timerpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both adapters read the static lists and counters below, so those must be set before either list
 * binds rows.
 */
public class DataCollection extends Activity {

	private static ArrayList<HashMap<String, String>> elementlstview7;
	private static ArrayList<HashMap<String, String>> elementlstview8;
	
	/**
	 * These are the data formats looked up by DataFormatID to style each row's description.
	 */
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata;

	static int Norow = 0;
	/**
	 * This counter is static, so both adapters share it. It advances once per bind, not once per
	 * position, and nothing here resets it. After five marked binds, every later row shows plain
	 * text, even rows that were marked before scrolling.
	 */
	static int EOBCount = 0;
	/**
	 * The screen height in pixels. It picks the share of the screen that the list rows divide
	 * between them.
	 */
	static int deviceheight = 0;

/**
 * Binds elementlstview7 rows into black_text_list views and styles the description from the
 * matching data format.
 */
private static class CustomListAdapter7 extends SimpleAdapter {
		private LayoutInflater mInflater;

		public CustomListAdapter7(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to, int height, int width) {
			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// The count comes from the static list, not from the items passed to the constructor,
			// so elementlstview7 must be filled before the list is shown.
			return elementlstview7.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			float listheight = 0.0f;
			// Screens up to 480 px use 47% of the height, 481 to 650 px use 56%, and taller
			// screens use 60%. For example, 480 px gives 225.6.
			if (deviceheight <= 480) {
				listheight = (float) (deviceheight * 0.47);
			} else if (deviceheight > 480 && deviceheight <= 650) {
				listheight = (float) (deviceheight * 0.56);
			} else {
				listheight = (float) (deviceheight * 0.60);
			}

			// A Norow of 0 gives an Infinity float, which the int cast turns into
			// Integer.MAX_VALUE, minus 1. With deviceheight 800, the factor is 0.60, giving 480
			// px. With Norow 10, that is 48 - 1 = 47 px per row.
			int listViewheight = (int) (listheight / Norow) - 1;
			ViewHolder holder;

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.black_text_list, null);

				holder = new ViewHolder();

				holder.txtDesc = (TextView) convertView
						.findViewById(R.id.lblDesc);
				holder.txtSourceID = (TextView) convertView
						.findViewById(R.id.lblSourceID);
				holder.txtTargerID = (TextView) convertView
						.findViewById(R.id.lblTargetID);
				holder.txtType = (TextView) convertView
						.findViewById(R.id.lblEleType);
				holder.txtEOB = (TextView) convertView
						.findViewById(R.id.lblEOB);
				holder.txtSeqNo = (TextView) convertView
						.findViewById(R.id.lblSequence);
				holder.txtEleID = (TextView) convertView
						.findViewById(R.id.lblElementID);
				holder.txtDataFormatID = (TextView) convertView
						.findViewById(R.id.lblDataFormatID);

				// Caching the lookups in the tag lets recycled rows skip findViewById.
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind because a recycled row may have been sized for another Norow or
			// screen height.
			holder.txtDesc.setHeight(listViewheight);
			String descriptiontext;
			// the first five "P" elements with EndOfBranch "0" get bracket markers of decreasing depth
			if ((elementlstview7.get(position).get("EndOfBranch")).equals("0")
					&& EOBCount == 0
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {

				descriptiontext = "<<<<<"
						+ elementlstview7.get(position).get("Text") + ">>>>>";
				holder.txtDesc.setText(descriptiontext);

				// The counter is shared with CustomListAdapter8, so marks drawn by either list use
				// up the five levels for both.
				EOBCount++;
			} else if ((elementlstview7.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 1
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<<<"
						+ (String) elementlstview7.get(position).get("Text")
						+ ">>>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview7.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 2
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<<"
						+ (String) elementlstview7.get(position).get("Text")
						+ ">>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview7.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 3
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<"
						+ (String) elementlstview7.get(position).get("Text")
						+ ">>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview7.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 4
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<"
						+ (String) elementlstview7.get(position).get("Text")
						+ ">";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else {

				descriptiontext = (String) elementlstview7.get(position).get(
						"Text");
				holder.txtDesc.setText(descriptiontext);

			}
			// set All the values into to Textview Field
			holder.txtSourceID.setText((CharSequence) elementlstview7.get(
					position).get("SourceID"));
			holder.txtTargerID.setText((CharSequence) elementlstview7.get(
					position).get("TargetID"));
			holder.txtType.setText((CharSequence) elementlstview7
					.get(position).get("Type"));
			holder.txtEOB.setText((CharSequence) elementlstview7
					.get(position).get("EndOfBranch"));
			holder.txtSeqNo.setText((CharSequence) elementlstview7.get(
					position).get("Sequence"));
			holder.txtEleID.setText((CharSequence) elementlstview7
					.get(position).get("ID"));
			holder.txtDataFormatID.setText((CharSequence) elementlstview7
					.get(position).get("DataFormatID"));
			//get the CUrrent dataformat id for set Style 
			int elePosition = GetIndexofElement(elementlstview7.get(position)
					.get("DataFormatID"));
			// set background ,fontsize, fontcolor etc.,
			convertView.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata
					.get(elePosition).get("FontColor")));
			holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(DataFormatresponsedata
					.get(elePosition).get("FontSize")));

			if (DataFormatresponsedata.get(elePosition).get("IsItalic")
					.equals("1")) {
				holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
			}
			if (DataFormatresponsedata.get(elePosition).get("IsNormal")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}
			// This runs after the IsNormal check, so bold wins when both flags are "1".
			if (DataFormatresponsedata.get(elePosition).get("IsBold")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.BOLD);
			}
			if (DataFormatresponsedata.get(elePosition).get("IsUnderline")
					.equals("1")) {
				SpannableString content = new SpannableString(descriptiontext);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.txtDesc.setText(content);
			}

			return convertView;
		}
		// index of the data format with the given ID, or 0 if there is none
		private int GetIndexofElement(String ElementID) {
			// An unknown ID falls back to the first data format. An empty DataFormatresponsedata
			// makes the caller's get(0) throw IndexOutOfBoundsException.
			int elePosition = 0;
			for (int i = 0; i < DataFormatresponsedata.size(); i++) {
				String ID = DataFormatresponsedata.get(i).get("DataFormatID");
				// A format row without a DataFormatID throws NullPointerException here.
				if (ID.equals(ElementID)) {
					elePosition = i;
					break;
				}
			}
			return elePosition;
		}

		/**
		 * Spans the whole text, so the result is italic from the first character to the last.
		 */
		public static CharSequence setTextStyleItalic(CharSequence text) {
			final StyleSpan style = new StyleSpan(android.graphics.Typeface.ITALIC);
			final SpannableString str = new SpannableString(text);
			str.setSpan(style, 0, text.length(), 0);
			return str;
		}

		/**
		 * Holds the row's TextViews so a recycled view can be rebound without looking them up
		 * again.
		 */
		static class ViewHolder {
			TextView txtDesc;
			TextView txtSourceID;
			TextView txtTargerID;
			TextView txtType;
			TextView txtEOB;
			TextView txtSeqNo;
			TextView txtDataFormatID;
			TextView txtEleID;

		}
	}

	/**
	 * Binds elementlstview8 rows the same way as CustomListAdapter7, with the same shared bracket
	 * counter.
	 */
	private static class CustomListAdapter8 extends SimpleAdapter {
		private LayoutInflater mInflater;

		public CustomListAdapter8(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to, int height, int width) {
			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The count comes from the static list, not from the items passed to the constructor,
			// so elementlstview8 must be filled before the list is shown.
			return elementlstview8.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			float listheight = 0.0f;
			if (deviceheight <= 480) {
				listheight = (float) (deviceheight * 0.47);
			} else if (deviceheight > 480 && deviceheight <= 650) {
				listheight = (float) (deviceheight * 0.56);
			} else {
				listheight = (float) (deviceheight * 0.60);

			}

			int listViewheight = (int) (listheight / Norow) - 1;
			ViewHolder holder;

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.black_text_list, null);

				holder = new ViewHolder();

				holder.txtDesc = (TextView) convertView
						.findViewById(R.id.lblDesc);
				holder.txtSourceID = (TextView) convertView
						.findViewById(R.id.lblSourceID);
				holder.txtTargerID = (TextView) convertView
						.findViewById(R.id.lblTargetID);
				holder.txtType = (TextView) convertView
						.findViewById(R.id.lblEleType);
				holder.txtEOB = (TextView) convertView
						.findViewById(R.id.lblEOB);
				holder.txtSeqNo = (TextView) convertView
						.findViewById(R.id.lblSequence);
				holder.txtEleID = (TextView) convertView
						.findViewById(R.id.lblElementID);
				holder.txtDataFormatID = (TextView) convertView
						.findViewById(R.id.lblDataFormatID);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind because a recycled row may have been sized for another Norow or
			// screen height.
			holder.txtDesc.setHeight(listViewheight);
			String descriptiontext = null;
			// the first five "P" elements with EndOfBranch "0" get bracket markers of decreasing depth
			if ((elementlstview8.get(position).get("EndOfBranch")).equals("0")
					&& EOBCount == 0
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {

				descriptiontext = "<<<<<"
						+ (String) elementlstview8.get(position).get("Text")
						+ ">>>>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview8.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 1
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<<<"
						+ (String) elementlstview8.get(position).get("Text")
						+ ">>>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview8.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 2
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<<"
						+ (String) elementlstview8.get(position).get("Text")
						+ ">>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview8.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 3
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<"
						+ (String) elementlstview8.get(position).get("Text")
						+ ">>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview8.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 4
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<"
						+ (String) elementlstview8.get(position).get("Text")
						+ ">";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else {
				descriptiontext = (String) elementlstview8.get(position).get(
						"Text");
				holder.txtDesc.setText(descriptiontext);

			}

			holder.txtSourceID.setText((CharSequence) elementlstview8.get(
					position).get("SourceID"));
			holder.txtTargerID.setText((CharSequence) elementlstview8.get(
					position).get("TargetID"));
			holder.txtType.setText((CharSequence) elementlstview8
					.get(position).get("Type"));
			holder.txtEOB.setText((CharSequence) elementlstview8
					.get(position).get("EndOfBranch"));
			holder.txtSeqNo.setText((CharSequence) elementlstview8.get(
					position).get("Sequence"));
			holder.txtEleID.setText((CharSequence) elementlstview8
					.get(position).get("ID"));
			holder.txtDataFormatID.setText((CharSequence) elementlstview8
					.get(position).get("DataFormatID"));

			int elePosition = GetIndexofElement(elementlstview8.get(position)
					.get("DataFormatID"));

			// set background ,fontsize, fontcolor etc.,
			convertView.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata
					.get(elePosition).get("FontColor")));
			holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(DataFormatresponsedata
					.get(elePosition).get("FontSize")));

			if (DataFormatresponsedata.get(elePosition).get("IsItalic")
					.equals("1")) {
				holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
			}
			if (DataFormatresponsedata.get(elePosition).get("IsNormal")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}
			if (DataFormatresponsedata.get(elePosition).get("IsBold")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.BOLD);
			}
			if (DataFormatresponsedata.get(elePosition).get("IsUnderline")
					.equals("1")) {
				SpannableString content = new SpannableString(descriptiontext);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.txtDesc.setText(content);
			}

			return convertView;
		}

		private int GetIndexofElement(String DataFormatID) {
			// Returns the index of the matching data format, or 0 when none matches, so an unknown
			// ID takes the first format's style.
			int elePosition = 0;
			for (int i = 0; i < DataFormatresponsedata.size(); i++) {
				String ID = DataFormatresponsedata.get(i).get("DataFormatID");
				if (ID.equals(DataFormatID)) {
					elePosition = i;
					break;
				}
			}
			return elePosition;
		}

		public static CharSequence setTextStyleItalic(CharSequence text) {
			final StyleSpan style = new StyleSpan(
					android.graphics.Typeface.ITALIC);
			final SpannableString str = new SpannableString(text);
			str.setSpan(style, 0, text.length(), 0);
			return str;
		}

		static class ViewHolder {
			TextView txtDesc;
			TextView txtSourceID;
			TextView txtTargerID;
			TextView txtType;
			TextView txtEOB;
			TextView txtSeqNo;
			TextView txtDataFormatID;
			TextView txtEleID;

		}
	}
}
