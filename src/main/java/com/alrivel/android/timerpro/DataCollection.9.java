package com.alrivel.android.timerpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen that shows two lists of elements through two adapters. The adapters read their rows from
 * the static lists below, not from the data passed to their constructors.
 */
public class DataCollection extends Activity{

	// Fields
	static int Norow;
	/**
	 * Shared by both adapters and only ever raised here. Whether a row gets bracket markers
	 * depends on how many open branch rows were drawn before it, in either list, not on its
	 * position.
	 */
	static int EOBCount = 0;
	/**
	 * Read by both adapters to size rows. At 0, every description row height works out to -1 or
	 * lower.
	 */
	static int deviceheight= 0;

    /**
     * Each row map is read by key: Text, Type, EndOfBranch, SourceID, TargetID, Sequence, ID and
     * DataFormatID.
     */
    private static ArrayList<HashMap<String, String>> elementlstview1;
	private static ArrayList<HashMap<String, String>> elementlstview2;
	/**
	 * Format rows looked up by DataFormatID. Each is expected to carry BackgroundColor, FontColor,
	 * FontSize and the Is* flags as "1" or other strings.
	 */
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata;
	
	/**
	 * Adapter for the first list. Row count and row content come from elementlstview1.
	 */
	private static class CustomListAdapter1 extends SimpleAdapter {

		private LayoutInflater mInflater;
		public CustomListAdapter1(Context context1, ArrayList<HashMap<String, String>> data,
				int resource, String[] from, int[] to,int height,int width) {
			super(context1, data, resource, from, to);
			mInflater = LayoutInflater.from(context1);
			
		}


		// number of rows in listView

		@Override
		public int getCount() {
			// Uses the static list, so the data list given to the constructor does not set the row
			// count.
			return elementlstview1.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			float listheight=0;
			// share of the screen height given to the list, by device height
			if(deviceheight<=480)
			{
				 listheight = (float) (deviceheight * 0.47);
			}
			else if(deviceheight>480 && deviceheight<=650)
			{
				listheight = (float) (deviceheight * 0.56);
			}
			else{
				 listheight = (float) (deviceheight * 0.60);
			}
			
			int rowno = Norow;
			
			// Example: deviceheight 800 and Norow 8 give 800*0.60 = 480, then 480/8 = 60, minus 1
			// = 59 px. The division is in float, so Norow 0 yields no exception.
			int listViewheight = (int) (listheight/rowno)-1;


			// Views are recycled. Every row-specific setting below must be applied each time, or a
			// recycled row keeps the previous row's value.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.black_text_list,null);
				
				holder = new ViewHolder();

				holder.txtDesc = (TextView) convertView.findViewById(R.id.lblDesc);
				holder.txtSourceID = (TextView) convertView.findViewById(R.id.lblSourceID);
				holder.txtTargerID = (TextView) convertView.findViewById(R.id.lblTargetID);
				holder.txtType = (TextView) convertView.findViewById(R.id.lblEleType);
				holder.txtEOB = (TextView) convertView.findViewById(R.id.lblEOB);
				holder.txtSeqNo = (TextView) convertView.findViewById(R.id.lblSequence);
				holder.txtEleID = (TextView) convertView.findViewById(R.id.lblElementID);
				holder.txtDataFormatID = (TextView) convertView.findViewById(R.id.lblDataFormatID);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtDesc.setHeight(listViewheight);

			// the first five open branch points get shrinking bracket markers
			String descriptiontext;
			// Only rows of Type "P" with EndOfBranch "0" are marked, and only while EOBCount is 0
			// to 4. Brackets go from five per side down to one. After five such rows, Text is
			// shown bare.
			if (elementlstview1.get(position).get("EndOfBranch").equals("0") && EOBCount==0 && elementlstview1.get(position).get("Type").equals("P") ) 
			{
				descriptiontext = "<<<<<" + elementlstview1.get(position).get("Text") + ">>>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			} 
			else if(elementlstview1.get(position).get("EndOfBranch").equals("0") && EOBCount==1 && elementlstview1.get(position).get("Type").equals("P"))
			{
				descriptiontext = "<<<<" + elementlstview1.get(position).get("Text") + ">>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			}
			else if(elementlstview1.get(position).get("EndOfBranch").equals("0") && EOBCount==2  && elementlstview1.get(position).get("Type").equals("P"))
			{
				descriptiontext = "<<<" + elementlstview1.get(position).get("Text") + ">>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			}
			else if(elementlstview1.get(position).get("EndOfBranch").equals("0") && EOBCount==3  && elementlstview1.get(position).get("Type").equals("P"))
			{
				descriptiontext = "<<" + elementlstview1.get(position).get("Text") + ">>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			}
			else if(elementlstview1.get(position).get("EndOfBranch").equals("0") && EOBCount==4  && elementlstview1.get(position).get("Type").equals("P"))
			{
				descriptiontext = "<" + elementlstview1.get(position).get("Text") + ">";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			}
			else
			{
				descriptiontext = elementlstview1.get(position).get("Text");
				holder.txtDesc.setText(descriptiontext);
			}


			holder.txtSourceID.setText(elementlstview1.get(position).get("SourceID"));
			holder.txtTargerID.setText(elementlstview1.get(position).get("TargetID"));
			holder.txtType.setText(elementlstview1.get(position).get("Type"));
			holder.txtEOB.setText(elementlstview1.get(position).get("EndOfBranch"));
			holder.txtSeqNo.setText(elementlstview1.get(position).get("Sequence"));
			holder.txtEleID.setText(elementlstview1.get(position).get("ID"));
			holder.txtDataFormatID.setText(elementlstview1.get(position).get("DataFormatID"));

			// If no format matches, index 0 is used, so the first format is the fallback. An empty
			// format list throws here.
			int posi = GetIndexofElement(elementlstview1.get(position).get("DataFormatID"));
			// Color.parseColor throws IllegalArgumentException on a string it does not recognise.
			convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("BackgroundColor")));

			holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("BackgroundColor")));
			holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("FontColor")));
			// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so FontSize is in density-independent pixels.
			holder.txtDesc.setTextSize(1, Float.parseFloat(DataFormatresponsedata
					.get(posi).get("FontSize")));


			// Italic and underline each replace the text with a new span over descriptiontext.
			// With both flags set, only the underline survives.
			if (DataFormatresponsedata.get(posi).get("IsItalic").equals("1")) {
				holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
			}
			if (DataFormatresponsedata.get(posi).get("IsNormal").equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}
			if (DataFormatresponsedata.get(posi).get("IsBold").equals("1")) {
				// Runs after the normal check, so bold wins when both flags are "1". With neither
				// flag set, a recycled row keeps its earlier typeface.
				holder.txtDesc.setTypeface(null, Typeface.BOLD);
			}
			if (DataFormatresponsedata.get(posi).get("IsUnderline").equals("1")) {
				SpannableString content = new SpannableString(descriptiontext);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.txtDesc.setText(content);
			}
			return convertView;		
		}
		// retrieve the position of particular data format in the list, 0 if not found
		private int GetIndexofElement(String eleid) {
			// Returns the first match. Every format row must have DataFormatID, or equals() is
			// called on null.
			int index = 0;
			for (int i = 0; i < DataFormatresponsedata.size(); i++) {
				String elementid = DataFormatresponsedata.get(i).get("DataFormatID");
				if (elementid.equals(eleid)) {
					index = i;
					return index;
				}
			}
			return index;
		}

		// Set italic font style
		public static CharSequence setTextStyleItalic(CharSequence desctext) {
			// The span covers the whole text. An empty string gives a zero-length span.
			Object ItalicSpanDesc = new StyleSpan(Typeface.ITALIC);
			SpannableString spanstrDesc = new SpannableString(desctext);
			spanstrDesc.setSpan(ItalicSpanDesc, 0, desctext.length(), 0);
			return spanstrDesc;
		}
		/**
		 * Caches the child views found once per inflated row, so recycled rows skip findViewById.
		 */
		static class ViewHolder {
			TextView txtDesc, txtSourceID, txtTargerID, txtType,txtEOB,
			txtSeqNo, txtEleID,txtDataFormatID;
			}

	}
	
	/**
	 * Same as CustomListAdapter1, but rows come from elementlstview2. It shares EOBCount,
	 * deviceheight and Norow with the first adapter.
	 */
	private static class CustomListAdapter2 extends SimpleAdapter {

		private LayoutInflater mInflater;
		public CustomListAdapter2(Context context1, ArrayList<HashMap<String, String>> data,
				int resource, String[] from, int[] to,int height,int width) {
			super(context1, data, resource, from, to);
			mInflater = LayoutInflater.from(context1);
		}


		// number of rows in listView
		@Override
		public int getCount() {
			return elementlstview2.size();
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
			ViewHolder holder;
			float listheight=0;
			// share of the screen height given to the list, by device height
			if(deviceheight<=480)
			{
				 listheight = (float) (deviceheight * 0.47);
			}
			else if(deviceheight>480 && deviceheight<=650)
			{
				listheight = (float) (deviceheight * 0.56);
			}
			else{
				 listheight = (float) (deviceheight * 0.60);
			}
			int rowno = Norow;
			// Same sizing as the first adapter: 800 px high with 8 rows gives 59 px.
			int listViewheight = (int) (listheight/rowno)-1;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.black_text_list,null);
				holder = new ViewHolder();

				holder.txtDesc = (TextView) convertView.findViewById(R.id.lblDesc);
				holder.txtSourceID = (TextView) convertView.findViewById(R.id.lblSourceID);
				holder.txtTargerID = (TextView) convertView.findViewById(R.id.lblTargetID);
				holder.txtType = (TextView) convertView.findViewById(R.id.lblEleType);
				holder.txtEOB = (TextView) convertView.findViewById(R.id.lblEOB);
				holder.txtSeqNo = (TextView) convertView.findViewById(R.id.lblSequence);
				holder.txtEleID = (TextView) convertView.findViewById(R.id.lblElementID);
				holder.txtDataFormatID = (TextView) convertView.findViewById(R.id.lblDataFormatID);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtDesc.setHeight(listViewheight);
			// the first five open branch points get shrinking bracket markers
			String descriptiontext;
			if (elementlstview2.get(position).get("EndOfBranch").equals("0") && EOBCount==0 && elementlstview2.get(position).get("Type").equals("P") ) 
			{
				descriptiontext = "<<<<<" + elementlstview2.get(position).get("Text") + ">>>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			} 
			else if(elementlstview2.get(position).get("EndOfBranch").equals("0") && EOBCount==1 && elementlstview2.get(position).get("Type").equals("P"))
			{
				descriptiontext = "<<<<" + elementlstview2.get(position).get("Text") + ">>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			}
			else if(elementlstview2.get(position).get("EndOfBranch").equals("0") && EOBCount==2  && elementlstview2.get(position).get("Type").equals("P"))
			{
				descriptiontext = "<<<" + elementlstview2.get(position).get("Text") + ">>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			}
			else if(elementlstview2.get(position).get("EndOfBranch").equals("0") && EOBCount==3  && elementlstview2.get(position).get("Type").equals("P"))
			{
				descriptiontext = "<<" + elementlstview2.get(position).get("Text") + ">>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			}
			else if(elementlstview2.get(position).get("EndOfBranch").equals("0") && EOBCount==4  && elementlstview2.get(position).get("Type").equals("P"))
			{
				descriptiontext = "<" + elementlstview2.get(position).get("Text") + ">";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;
			}
			else
			{
				descriptiontext = elementlstview2.get(position).get("Text");
				holder.txtDesc.setText(descriptiontext);
			}

			holder.txtSourceID.setText(elementlstview2.get(position).get("SourceID"));
			holder.txtTargerID.setText(elementlstview2.get(position).get("TargetID"));
			holder.txtType.setText(elementlstview2.get(position).get("Type"));
			holder.txtEOB.setText(elementlstview2.get(position).get("EndOfBranch"));
			holder.txtSeqNo.setText(elementlstview2.get(position).get("Sequence"));
			holder.txtEleID.setText(elementlstview2.get(position).get("ID"));
			holder.txtDataFormatID.setText(elementlstview2.get(position).get("DataFormatID"));

			// Same fallback to index 0 when the DataFormatID is not found.
			int posi = GetIndexofElement(elementlstview2.get(position).get("DataFormatID"));

			convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("BackgroundColor")));

			holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("BackgroundColor")));
			holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("FontColor")));
			holder.txtDesc.setTextSize(1, Float.parseFloat(DataFormatresponsedata
					.get(posi).get("FontSize")));

			if (DataFormatresponsedata.get(posi).get("IsItalic").equals("1")) {
				holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
			}
			if (DataFormatresponsedata.get(posi).get("IsNormal").equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}
			if (DataFormatresponsedata.get(posi).get("IsBold").equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.BOLD);
			}
			// Replaces any italic span set above with an underline over the plain description.
			if (DataFormatresponsedata.get(posi).get("IsUnderline").equals("1")) {
				SpannableString content = new SpannableString(descriptiontext);
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.txtDesc.setText(content);
			}
			return convertView;		

		}
		// retrieve the position of particular data format in the list, 0 if not found
		private int GetIndexofElement(String eleid) {
			int index = 0;

			for (int i = 0; i < DataFormatresponsedata.size(); i++) {
				String elementid = DataFormatresponsedata.get(i).get("DataFormatID");
				if (elementid.equals(eleid)) {
					index = i;
					return index;
				}
			}
			return index;
		}

		// Set italic font style
		public static CharSequence setTextStyleItalic(CharSequence desctext) {
			Object ItalicSpanDesc = new StyleSpan(Typeface.ITALIC);
			SpannableString spanstrDesc = new SpannableString(desctext);
			spanstrDesc.setSpan(ItalicSpanDesc, 0, desctext.length(), 0);
			return spanstrDesc;
		}
		static class ViewHolder {
			TextView txtDesc, txtSourceID, txtTargerID, txtType,txtEOB,
			txtSeqNo, txtEleID,txtDataFormatID;
			}

	}
}
