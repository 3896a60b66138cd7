package com.alrivel.android.timerpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity whose static lists and sizes are read directly by both list adapters below.
 */
public class DataCollection extends Activity {
	private static ArrayList<HashMap<String, String>> elementlstview9 = null;
	private static ArrayList<HashMap<String, String>> gridlist = null;
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata = null;
	static int Norow;
	static int fontsizeData;
	private static int screenWidth = 0;
	private static boolean isrefidvisible = false;
	static int EOBCount = 0;
	static int deviceheight = 0;
	static float TransRowlistheight = (float) 0.0;

	/**
	 * Adapter for element rows, coloured and styled per the row's data format.
	 */
	private static class CustomListAdapter9 extends SimpleAdapter {
		private LayoutInflater mInflater;

		public CustomListAdapter9(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to, int height, int width) {
			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);

		}

		/**
		 * The count comes from the static elementlstview9, not from the items passed to the
		 * constructor.
		 */
		public int getCount() {
			return elementlstview9.size();
		}

		/**
		 * Returns the position itself, not the row map.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			float listheight;
			if (deviceheight <= 480) {
				listheight = (float) (0.47 * deviceheight);
			} else if (deviceheight > 480 && deviceheight <= 650) {
				listheight = (float) (0.56 * deviceheight);
			} else {
				listheight = (float) (0.60 * deviceheight);
			}
			int rowno = Norow;
			// Row height is a share of the device height split over Norow rows, minus one. For
			// example, deviceheight 800 gives 0.60 * 800 = 480, and with Norow 10 that is 48 - 1 =
			// 47. Norow must be positive.
			int listViewheight = ((int) (listheight / rowno)) - 1;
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

			holder.txtDesc.setHeight(listViewheight);

			String descriptiontext;
			// The bracket depth comes from the static EOBCount, not from position. Each drawn "P"
			// row with EndOfBranch "0" takes the next depth, from five brackets down to one. After
			// five such draws the text is plain, and nothing shown here resets the counter.
			if (elementlstview9.get(position).get("EndOfBranch").equals("0")
					&& EOBCount == 0
					&& elementlstview9.get(position).get("Type").equals("P")) {
				descriptiontext = "<<<<<"
						+ elementlstview9.get(position).get("Text") + ">>>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			} else if (elementlstview9.get(position).get("EndOfBranch")
					.equals("0")
					&& EOBCount == 1
					&& elementlstview9.get(position).get("Type").equals("P")) {
				descriptiontext = "<<<<"
						+ elementlstview9.get(position).get("Text") + ">>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			} else if (elementlstview9.get(position).get("EndOfBranch")
					.equals("0")
					&& EOBCount == 2
					&& elementlstview9.get(position).get("Type").equals("P")) {
				descriptiontext = "<<<"
						+ elementlstview9.get(position).get("Text") + ">>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			} else if (elementlstview9.get(position).get("EndOfBranch")
					.equals("0")
					&& EOBCount == 3
					&& elementlstview9.get(position).get("Type").equals("P")) {
				descriptiontext = "<<"
						+ elementlstview9.get(position).get("Text") + ">>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			} else if (elementlstview9.get(position).get("EndOfBranch")
					.equals("0")
					&& EOBCount == 4
					&& elementlstview9.get(position).get("Type").equals("P")) {
				descriptiontext = "<"
						+ elementlstview9.get(position).get("Text") + ">";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			} else {
				descriptiontext = elementlstview9.get(position).get("Text");
				holder.txtDesc.setText(descriptiontext);
			}

			holder.txtSourceID.setText(elementlstview9.get(position).get(
					"SourceID"));
			holder.txtTargerID.setText(elementlstview9.get(position).get(
					"TargetID"));
			holder.txtType.setText(elementlstview9.get(position).get("Type"));
			holder.txtEOB.setText(elementlstview9.get(position).get(
					"EndOfBranch"));
			holder.txtSeqNo.setText(elementlstview9.get(position).get(
					"Sequence"));
			holder.txtEleID.setText(elementlstview9.get(position).get("ID"));
			holder.txtDataFormatID.setText(elementlstview9.get(position).get(
					"DataFormatID"));
			// DataFormatresponsedata must hold at least one entry, because an unmatched ID
			// resolves to index 0.
			int elePosition = GetIndexofElement(elementlstview9.get(position)
					.get("DataFormatID"));

			// Color.parseColor throws IllegalArgumentException on an unrecognised colour string,
			// and Float.parseFloat below throws NumberFormatException on a bad FontSize.
			convertView.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setTextColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"FontColor")));

			holder.txtDesc
					.setTextSize(
							TypedValue.COMPLEX_UNIT_DIP,
							Float.parseFloat(DataFormatresponsedata.get(
									elePosition).get("FontSize")));
			if (DataFormatresponsedata.get(elePosition).get("IsItalic")
					.equals("1")) {
				holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
			}
			if (DataFormatresponsedata.get(elePosition).get("IsNormal")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}

			// Checked after IsNormal, so bold wins when both flags are "1".
			if (DataFormatresponsedata.get(elePosition).get("IsBold")
					.equals("1")) {

				holder.txtDesc.setTypeface(null, Typeface.BOLD);

			}
			if (DataFormatresponsedata.get(elePosition).get("IsUnderline")
					.equals("1")) {
				// This builds a new span from the plain description, so an italic span set above
				// does not carry over when both flags are "1".
				SpannableString content = new SpannableString(descriptiontext);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.txtDesc.setText(content);
			}

			return convertView;
		}

		static class ViewHolder {
			TextView txtSourceID;
			TextView txtTargerID;
			TextView txtType;
			TextView txtEleID;
			TextView txtSeqNo;
			TextView txtDataFormatID;
			TextView txtDesc;
			TextView txtEOB;

		}

		// Falls back to the first data format when no ID matches
		private int GetIndexofElement(String dataformatID) {
			int returnvalue = 0;

			for (int i = 0; i < DataFormatresponsedata.size(); i++) {
				if (DataFormatresponsedata.get(i).get("DataFormatID")
						.equals(dataformatID)) {
					returnvalue = i;
					break;
				}
			}
			return returnvalue;
		}

		public static CharSequence setTextStyleItalic(CharSequence text) {
			StyleSpan styleItalic = new StyleSpan(Typeface.ITALIC);
			int start = 0;
			int end = text.length();

			SpannableString str = new SpannableString(text);
			str.setSpan(styleItalic, start, end, 0);

			return str;
		}
	}

	/**
	 * Adapter for transaction rows, with fixed column proportions and selection colouring.
	 */
	private static class CustomTransactionAdapter extends SimpleAdapter {
		private LayoutInflater mInflater;
		private String databasetype = "Observer TimeStudy";
		DAL obj;

		public CustomTransactionAdapter(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to) {

			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);
			obj = new DAL();
			// Replaces the default mode with the stored data collection mode. Only an exact
			// "Observer TimeStudy" shows the "time" field.
			databasetype = obj.getDataCollectionMode(context);

		}

		/**
		 * The count comes from the static gridlist, not from the items passed to the constructor.
		 */
		public int getCount() {
			return gridlist.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.row, null);
				holder = new ViewHolder();
				holder.txtEleDesc = (TextView) convertView.findViewById(R.id.Desc);
				holder.txtRating = (TextView) convertView
						.findViewById(R.id.Rating);
				holder.txtFlag = (TextView) convertView.findViewById(R.id.Flag);
				holder.txtTime = (TextView) convertView.findViewById(R.id.Time);
				holder.txtTranactionId = (TextView) convertView
						.findViewById(R.id.lbltransactionId);
				holder.txtSelected = (TextView) convertView
						.findViewById(R.id.lblrowselected);
				holder.txtrefid = (TextView) convertView
						.findViewById(R.id.lblrefid);
				holder.txtnotes = (TextView) convertView
						.findViewById(R.id.Notes);

				// Text size, gravity and height are applied only when a row is first inflated.
				// Later changes to fontsizeData or TransRowlistheight reach new rows only, not
				// recycled ones.
				holder.txtEleDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontsizeData);
				holder.txtRating.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontsizeData);
				holder.txtFlag.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontsizeData);
				holder.txtTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontsizeData);
				holder.txtTranactionId.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontsizeData);
				holder.txtSelected.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontsizeData);
				holder.txtrefid.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontsizeData);
				holder.txtnotes.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						fontsizeData);

				holder.txtEleDesc.setGravity(Gravity.CENTER_VERTICAL);
				holder.txtRating.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				holder.txtFlag.setGravity(Gravity.CENTER);
				holder.txtTime.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				holder.txtTranactionId.setGravity(Gravity.CENTER);
				holder.txtSelected.setGravity(Gravity.CENTER_VERTICAL);
				holder.txtrefid.setGravity(Gravity.CENTER);
				holder.txtnotes.setGravity(Gravity.CENTER);

				holder.txtEleDesc.setHeight((int) TransRowlistheight - 1);
				holder.txtRating.setHeight((int) TransRowlistheight - 1);
				holder.txtFlag.setHeight((int) TransRowlistheight - 1);
				holder.txtTime.setHeight((int) TransRowlistheight - 1);
				holder.txtTranactionId.setHeight((int) TransRowlistheight - 1);
				holder.txtSelected.setHeight((int) TransRowlistheight - 1);
				holder.txtrefid.setHeight((int) TransRowlistheight - 1);
				holder.txtnotes.setHeight((int) TransRowlistheight - 1);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Rows whose time is "0" or empty leave every text field as it was.
			if (gridlist != null
					&& !gridlist.get(position).get("time").equals("0")
					&& !gridlist.get(position).get("time").equals("")) {
				holder.txtEleDesc.setText((String) gridlist.get(position).get(
						"desc"));
				holder.txtRating.setText((String) gridlist.get(position).get(
						"rating"));
				holder.txtFlag.setText((String) gridlist.get(position).get(
						"flag"));
				if (databasetype.equals("Observer TimeStudy"))
					holder.txtTime.setText((String) gridlist.get(position).get(
							"time"));
				else {
					// In other modes, only the second space-separated token of endtime is shown.
					// For example, "x 12:30:05" shows "12:30:05". A value with no space is shown
					// whole.
					String[] dateTimeSplit = ((String) gridlist.get(position)
							.get("endtime")).split(" ");
					if (dateTimeSplit.length > 1) {
						holder.txtTime.setText(dateTimeSplit[1]);
					} else {
						holder.txtTime
								.setText((String) gridlist.get(position).get(
										"endtime"));
					}
				}

				holder.txtTranactionId.setText((String) gridlist.get(position)
						.get("transactionid"));
				holder.txtSelected.setText((String) gridlist.get(position).get(
						"selected"));
				holder.txtrefid.setText((String) gridlist.get(position).get(
						"rowid"));
				holder.txtnotes.setText("\u25a1");

				// A filled square marks a row with non-empty Notes, and a hollow square marks a
				// row without them.
				if (gridlist.get(position).get("Notes") != null
						&& !gridlist.get(position).get("Notes").equals("")) {

					holder.txtnotes.setText("\u25a0");
				} else {

					holder.txtnotes.setText("\u25a1");
				}
			}
			// The ref id column is 35 wide when the list has more than 99 rows and 25 otherwise.
			// It has zero width when hidden.
			if (gridlist.size() > 99) {
				holder.txtrefid.setWidth(isrefidvisible ? 35 : 0);
			} else {
				holder.txtrefid.setWidth(isrefidvisible ? 25 : 0);
			}

			holder.txtrefid.setVisibility(isrefidvisible ? View.VISIBLE
					: View.GONE);

			/*
			 * Column widths: Desc 65%, notes 5%, Rating 10%, flag 5%,
			 * Time 15% of the screen width
			 */
			holder.txtEleDesc.setWidth((int) (0.65 * screenWidth));
			// For example, screenWidth 480 gives Desc 312, notes 24, Rating 48, flag 24 and Time
			// 72. The ref id width is added on top of the full screen width.
			holder.txtnotes.setWidth((int) (0.05 * screenWidth));
			holder.txtRating.setWidth((int) (0.1 * screenWidth));
			holder.txtFlag.setWidth((int) (0.05 * screenWidth));
			holder.txtTime.setWidth((int) (0.15 * screenWidth));
			// A selected row is "1" exactly. It gets blue cells with white text, and every other
			// row gets white cells with black text.
			if (gridlist.get(position).get("selected").equals("1")) {
				convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));

				holder.txtEleDesc.setBackgroundColor(Color.argb(255, 0, 0, 255));
				holder.txtRating.setBackgroundColor(Color.argb(255, 0, 0, 255));
				holder.txtFlag.setBackgroundColor(Color.argb(255, 0, 0, 255));
				holder.txtTime.setBackgroundColor(Color.argb(255, 0, 0, 255));
				holder.txtrefid.setBackgroundColor(Color.argb(255, 0, 0, 255));

				holder.txtEleDesc.setTextColor(Color.argb(255, 255, 255, 255));
				holder.txtRating.setTextColor(Color.argb(255, 255, 255, 255));
				holder.txtFlag.setTextColor(Color.argb(255, 255, 255, 255));
				holder.txtTime.setTextColor(Color.argb(255, 255, 255, 255));
				holder.txtrefid.setTextColor(Color.argb(255, 255, 255, 255));

			} else {
				
				convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));
				holder.txtEleDesc.setBackgroundColor(Color.argb(255, 255, 255,
						255));
				holder.txtRating.setBackgroundColor(Color.argb(255, 255, 255,
						255));
				holder.txtFlag.setBackgroundColor(Color.argb(255, 255, 255, 255));
				holder.txtTime.setBackgroundColor(Color.argb(255, 255, 255, 255));
				holder.txtrefid.setBackgroundColor(Color.argb(255, 255, 255,
						255));

				holder.txtEleDesc.setTextColor(Color.argb(255, 0, 0, 0));
				holder.txtRating.setTextColor(Color.argb(255, 0, 0, 0));
				holder.txtFlag.setTextColor(Color.argb(255, 0, 0, 0));
				holder.txtTime.setTextColor(Color.argb(255, 0, 0, 0));
				holder.txtrefid.setTextColor(Color.argb(255, 0, 0, 0));
			}

			convertView.setDrawingCacheEnabled(false);
			convertView.setWillNotCacheDrawing(true);
			return convertView;
		}

		static class ViewHolder {
			TextView txtTime;
			TextView txtFlag;
			TextView txtRating;
			TextView txtEleDesc;
			TextView txtnotes;
			TextView txtSelected;
			TextView txtTranactionId;
			TextView txtrefid;

		}
	}

}
