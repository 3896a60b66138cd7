package com.alrivel.android.timerpro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity for timing work against a selected transaction. Quantity is typed on a keypad into
 * quantityVallbl, and rating values are shown on thirteen buttons that page through a fixed list.
 */
public class DataCollection extends Activity {

	private static ArrayList<HashMap<String, String>> elementlstview;
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata;
	static int Norow;
	int transactionid;
	Button startButton;
	String description;
	String flag;
	String notes;
	String elaspedtime;
	int rating = 100;
	String isnotesaved = "";
	HashMap<String, String> screen_lbltext;
	static int deviceheight=0;
	 public TextView quantityVallbl;
	 Button btnqty1,btnqty2,btnqty3,btnqty4,btnqty5,btnqty6,btnqty7,btnqty8,btnqty9,btnqty0,btnqtydot;
	 Button btnrate1,btnrate2,btnrate3,btnrate4,btnrate5,btnrate6,btnrate7,btnrate8,btnrate9,btnrate10,btnrate11,btnrate12,btnrate13;

	/**
	 * Pages the thirteen rating buttons through items1 (61 values, index 0 is "500" and index 60
	 * is "0"). The buttons run in ascending order, so btnrate1 holds the lowest value shown.
	 * setRval 0 pages toward lower values, 1 toward higher; any other value does nothing.
	 */
	public void loadRating(int setRval)
	{
		final CharSequence[] items1 = {"500", "490", "480", "470", "460", "450", "440", "430", "420", "410", "400", "390",
				"380", "370", "360", "350", "340", "330", "320", "310", "300", "290", "280", "270", "260", "250", "240",
				"230", "220", "210", "200", "190", "180", "170", "160", "150", "145", "140", "135", "130", "125", "120",
				"115", "110", "105", "100", "95", "90", "85", "80", "75", "70", "65", "60", "55", "50", "40", "30",
				"20", "10", "0"};
		int rindex = 0;	
		if(setRval == 0)//left
		{
			for(int j=0;j<items1.length;j++)
			{
				if(btnrate1.getText().toString().equals(items1[j].toString()))
					rindex = j;
			}
			// Paging left stops once btnrate1 already shows the lowest value, "0".
			if(!btnrate1.getText().toString().equals("0"))	
			{
				// "70" is index 51, so a shift of 11 would read past index 60. The window is
				// pinned instead: btnrate1 = items1[60] "0" up to btnrate13 = items1[48] "85".
				if(btnrate1.getText().toString().equals("70"))
				{
					btnrate1.setText(items1[rindex+9]);
					btnrate2.setText(items1[rindex+8]);
					btnrate3.setText(items1[rindex+7]);
					btnrate4.setText(items1[rindex+6]);
					btnrate5.setText(items1[rindex+5]);
					btnrate6.setText(items1[rindex+4]);
					btnrate7.setText(items1[rindex+3]);
					btnrate8.setText(items1[rindex+2]);
					btnrate9.setText(items1[rindex+1]);
					btnrate10.setText(items1[rindex]);
					btnrate11.setText(items1[rindex-1]);
					btnrate12.setText(items1[rindex-2]);
					btnrate13.setText(items1[rindex-3]);
				}
				else if(btnrate1.getText().toString().equals("380"))
				{
					btnrate1.setText(items1[rindex+6]);
					btnrate2.setText(items1[rindex+5]);
					btnrate3.setText(items1[rindex+4]);
					btnrate4.setText(items1[rindex+3]);
					btnrate5.setText(items1[rindex+2]);
					btnrate6.setText(items1[rindex+1]);
					btnrate7.setText(items1[rindex]);
					btnrate8.setText(items1[rindex-1]);
					btnrate9.setText(items1[rindex-2]);
					btnrate10.setText(items1[rindex-3]);
					btnrate11.setText(items1[rindex-4]);
					btnrate12.setText(items1[rindex-5]);
					btnrate13.setText(items1[rindex-6]);
				}
				else
				{
					// Normal page: the old two lowest values move to the top two buttons, so two
					// values overlap between pages. The other eleven are the next lower values
					// below the old btnrate1.
					btnrate12.setText(btnrate1.getText());
					btnrate13.setText(btnrate2.getText());
					btnrate1.setText(items1[rindex+11]);
					btnrate2.setText(items1[rindex+10]);
					btnrate3.setText(items1[rindex+9]);
					btnrate4.setText(items1[rindex+8]);
					btnrate5.setText(items1[rindex+7]);
					btnrate6.setText(items1[rindex+6]);
					btnrate7.setText(items1[rindex+5]);
					btnrate8.setText(items1[rindex+4]);
					btnrate9.setText(items1[rindex+3]);
					btnrate10.setText(items1[rindex+2]);
					btnrate11.setText(items1[rindex+1]);
				}
			}
		}
		else if(setRval == 1)//right
		{
			for(int j=0;j<items1.length;j++)
			{
				if(btnrate13.getText().toString().equals(items1[j].toString()))
					rindex = j;
			}
			// Paging right stops once btnrate13 already shows the highest value, "500".
			if(!btnrate13.getText().toString().equals("500"))	
			{
				// "85" is index 48; the window becomes items1[51] "70" through items1[39] "130".
				if(btnrate13.getText().toString().equals("85"))
				{
					btnrate1.setText(items1[rindex+3]);
					btnrate2.setText(items1[rindex+2]);
					btnrate3.setText(items1[rindex+1]);
					btnrate4.setText(items1[rindex]);
					btnrate5.setText(items1[rindex-1]);
					btnrate6.setText(items1[rindex-2]);
					btnrate7.setText(items1[rindex-3]);
					btnrate8.setText(items1[rindex-4]);
					btnrate9.setText(items1[rindex-5]);
					btnrate10.setText(items1[rindex-6]);
					btnrate11.setText(items1[rindex-7]);
					btnrate12.setText(items1[rindex-8]);
					btnrate13.setText(items1[rindex-9]);
				}
				else if(btnrate13.getText().toString().equals("440"))
				{
					btnrate1.setText(items1[rindex+6]);
					btnrate2.setText(items1[rindex+5]);
					btnrate3.setText(items1[rindex+4]);
					btnrate4.setText(items1[rindex+3]);
					btnrate5.setText(items1[rindex+2]);
					btnrate6.setText(items1[rindex+1]);
					btnrate7.setText(items1[rindex]);
					btnrate8.setText(items1[rindex-1]);
					btnrate9.setText(items1[rindex-2]);
					btnrate10.setText(items1[rindex-3]);
					btnrate11.setText(items1[rindex-4]);
					btnrate12.setText(items1[rindex-5]);
					btnrate13.setText(items1[rindex-6]);
				}
				else
				{
					// Normal page: the old two highest values become the two lowest, and eleven
					// higher values follow.
					btnrate1.setText(btnrate12.getText());
					btnrate2.setText(btnrate13.getText());
					
					btnrate3.setText(items1[rindex-1]);
					btnrate4.setText(items1[rindex-2]);
					btnrate5.setText(items1[rindex-3]);
					btnrate6.setText(items1[rindex-4]);
					btnrate7.setText(items1[rindex-5]);
					btnrate8.setText(items1[rindex-6]);
					btnrate9.setText(items1[rindex-7]);
					btnrate10.setText(items1[rindex-8]);
					btnrate11.setText(items1[rindex-9]);
					btnrate12.setText(items1[rindex-10]);
					btnrate13.setText(items1[rindex-11]);
				}
			}
		}
	}
	
	
	/**
	 * Appends one keypad character, up to 8 characters in all. A lone "0" is replaced rather than
	 * appended to, so no leading zero appears.
	 */
	public void addQtyValues(String qtyvalues)
	{
		if(quantityVallbl.getText().toString().length()<8)
		{
			if(quantityVallbl.getText().toString().equals("0"))
			{
				quantityVallbl.setText(qtyvalues);
			}
			else
				quantityVallbl.append(qtyvalues);
		}
	}
	public void btnQtyClick1(View v)
	{
		addQtyValues(btnqty1.getText().toString());
	}
	public void btnQtyClick2(View v)
	{
		addQtyValues(btnqty2.getText().toString());
	}
	public void btnQtyClick3(View v)
	{
		addQtyValues(btnqty3.getText().toString());
	}
	public void btnQtyClick4(View v)
	{
		addQtyValues(btnqty4.getText().toString());
	}
	public void btnQtyClick5(View v)
	{
		addQtyValues(btnqty5.getText().toString());
	}
	public void btnQtyClick6(View v)
	{
		addQtyValues(btnqty6.getText().toString());
	}
	public void btnQtyClick7(View v)
	{
		addQtyValues(btnqty7.getText().toString());
	}
	public void btnQtyClick8(View v)
	{
		addQtyValues(btnqty8.getText().toString());
	}
	public void btnQtyClick9(View v)
	{
		addQtyValues(btnqty9.getText().toString());
	}
	/**
	 * A zero typed onto "0" is dropped, so the display never reads "00".
	 */
	public void btnQtyClick0(View v)
	{
		if(quantityVallbl.getText().toString().equals("0"))
		{
			quantityVallbl.setText("0");
		}
		else
			addQtyValues(btnqty0.getText().toString());
	}
	public void btnQtyClickClr(View v)
	{
		quantityVallbl.setText("0");
	}
	
	/**
	 * Starting from "0" gives "0.". Only one decimal point is accepted.
	 */
	public void btnQtyClickDot(View v)
	{
		if(quantityVallbl.getText().toString().equals("0"))
		{
			quantityVallbl.setText("0.");
		}
		else if(!quantityVallbl.getText().toString().contains("."))
			addQtyValues(btnqtydot.getText().toString());
		
	}
	/**
	 * Adds 1. Values with a point go through float arithmetic, and integers through int. Any parse
	 * failure is swallowed and the text stays as it was.
	 */
	public void btnQtyClickPlus(View v)
	{
		if(!quantityVallbl.getText().toString().equals("0"))
		{
			if(quantityVallbl.getText().toString().contains("."))
			{
				try{
					float qval = Float.parseFloat((quantityVallbl.getText().toString())) + (float)1.0;
					quantityVallbl.setText(checkDotZero(Float.toString(qval)));
				}
				catch(Exception e)
				{
					
				}
			}
			else
			{
				try{
					int qval = Integer.parseInt(quantityVallbl.getText().toString());
					qval = qval+1;
					quantityVallbl.setText(qval+"");
				}
				catch(Exception e)
				{
					
				}
			}
		}
		else
		{
			int qval = Integer.parseInt(quantityVallbl.getText().toString());
			qval = qval+1;
			quantityVallbl.setText(qval+"");
		}
	}
	/**
	 * Subtracts 1, but never from "0". A decimal is only decremented when its integer part is
	 * above 0, so "0.5" stays as it is while "1.5" becomes "0.5".
	 */
	public void btnQtyClickMinus(View v)
	{
		if(!quantityVallbl.getText().toString().equals("0"))
		{
			if(quantityVallbl.getText().toString().contains("."))
			{
				try{
					if(Integer.parseInt((quantityVallbl.getText().toString().split("[.]"))[0]) >0)
					{
						float qval = Float.parseFloat((quantityVallbl.getText().toString())) -(float)1.0;
						quantityVallbl.setText(checkDotZero(Float.toString(qval)));
					}
				}
				catch(Exception e)
				{
					
				}
			}
			else
			{
				try{
					int qval = Integer.parseInt(quantityVallbl.getText().toString());
					qval = qval-1;
					quantityVallbl.setText(qval+"");
				}
				catch(Exception e)
				{
					
				}
			}
		}
	}
	public void btnQtyClickOk(View v)
	{
		// Save the quantity only while the timer is running
					if(!quantityVallbl.getText().toString().equals("0"))
					{
						// Needs a selected transaction (see timeClickHandler) and the start button
						// showing the stop label.
						if (transactionid !=0){
							if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))){
							// Marked before the save call.
							isnotesaved = "S";
							savequantity(quantityVallbl.getText().toString());
							}
						}
					}
	}
	
	/**
	 * Copies the tapped row's values from its sibling TextViews by child index: 0 id, 2
	 * description, 3 notes, 4 rating, 5 flag, 6 elapsed time. Reordering the row layout breaks
	 * this. Integer.valueOf throws if column 0 or 4 is not numeric.
	 */
	public void timeClickHandler(View v) {
		
		LinearLayout vwParentRow = (LinearLayout) v.getParent();
		transactionid = Integer.valueOf(((TextView) vwParentRow.getChildAt(0)).getText().toString());
		description = ((TextView) vwParentRow.getChildAt(2)).getText().toString();
		flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
		rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4)).getText().toString());
		notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
		elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText().toString();
	
	}
	
	/**
	 * True for SCREENLAYOUT_SIZE_LARGE and larger size classes.
	 */
	public static boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	// Adapter for the element list
	private static class CustomListAdapter extends SimpleAdapter {
		private LayoutInflater mInflater;
	
		public CustomListAdapter(Context context,
				                 ArrayList<HashMap<String, String>> items,
				                 int resource, String[] from, int[] to,int height,int width) {
			super(context,items, resource, from, to);
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Counts the static elementlstview, not the list given to the constructor.
			return elementlstview.size();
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
						
			// Share of the screen height used by the list, depending on device height
			float listheight;
			
			// Example: deviceheight 800 gives 800 * 0.6 = 480. With Norow 8, each row is 480 / 8 -
			// 1 = 59.
			if(deviceheight<=480)		  
				listheight  = (float) (deviceheight*0.47);					
			else if (deviceheight>480 && deviceheight<=650)
				listheight = (float) (deviceheight*0.56);
				else
					listheight = (float) (deviceheight*0.6);
			
			int rowno = Norow;
			
			int listViewheight = (int) (listheight / rowno)-1;
			
			// Row views are recycled, so every per-row property below is set again on each bind.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.black_text_list, null);
           	 holder = new ViewHolder();
                 holder.txtDesc = (TextView) convertView.findViewById(R.id.lblDesc);
				 holder.txtSourceID = (TextView) convertView.findViewById(R.id.lblSourceID);
				 holder.txtTargerID = (TextView) convertView.findViewById(R.id.lblTargetID);
				 holder.txtType = (TextView) convertView.findViewById(R.id.lblEleType);
				 holder.txtEOB = (TextView) convertView.findViewById(R.id.lblEOB);
				 holder.txtSeqNo = (TextView) convertView.findViewById(R.id.lblSequence);
				 holder.txtEleID =(TextView) convertView.findViewById(R.id.lblElementID);
				 holder.txtDataFormatID =(TextView) convertView.findViewById(R.id.lblDataFormatID);
				 convertView.setTag(holder);
            } else {
                 holder = (ViewHolder) convertView.getTag();
            }	
			
				    holder.txtDesc.setHeight(listViewheight);
			
			String descriptiontext;
			// EOBCount is static and only grows here. The first five rows with EndOfBranch "0" and
			// Type "P" are wrapped in 5, 4, 3, 2, then 1 angle brackets, and later ones are shown
			// plain.
			if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==0 && (elementlstview.get(position).get("Type").equals("P")) )
		    {
				descriptiontext = "<<<<<" + (String) elementlstview.get(position).get("Text")+">>>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
		    }	
			else if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==1 && (elementlstview.get(position).get("Type").equals("P")) )
			{
				descriptiontext = "<<<<" + (String) elementlstview.get(position).get("Text")+">>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
			}
			else if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==2 && (elementlstview.get(position).get("Type").equals("P")) )
			{
				descriptiontext ="<<<" + (String) elementlstview.get(position).get("Text")+">>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
			}
			else if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==3 && (elementlstview.get(position).get("Type").equals("P")) )
			{
				descriptiontext = "<<" + (String) elementlstview.get(position).get("Text")+">>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
			}
			else if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==4 && (elementlstview.get(position).get("Type").equals("P")) )
			{
				descriptiontext = "<" + (String) elementlstview.get(position).get("Text")+">";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
			}
		
			else
			{
			 descriptiontext = (String) elementlstview.get(position).get("Text");
			 holder.txtDesc.setText(descriptiontext);
			}
			
			holder.txtSourceID.setText((String) elementlstview.get(position).get("SourceID"));
			holder.txtTargerID.setText((String) elementlstview.get(position).get("TargetID"));
			holder.txtType.setText((String) elementlstview.get(position).get("Type"));
			holder.txtEOB.setText((String) elementlstview.get(position).get("EndOfBranch"));
			holder.txtSeqNo.setText((String) elementlstview.get(position).get("Sequence"));
			holder.txtEleID.setText((String) elementlstview.get(position).get("ID"));
			holder.txtDataFormatID.setText((String) elementlstview.get(position).get("DataFormatID"));
			
			// An unknown DataFormatID falls back to format row 0.
			final int elePosition = GetIndexofElement((String) elementlstview.get(position).get("DataFormatID"));
						
		    	holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat((String) DataFormatresponsedata.get(elePosition).get("FontSize")));
		    	// Color.parseColor throws IllegalArgumentException on strings it cannot parse.
		    	convertView.setBackgroundColor(Color.parseColor((String) DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
		    	holder.txtDesc.setBackgroundColor(Color.parseColor((String) DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
		    	holder.txtDesc.setTextColor(Color.parseColor((String) DataFormatresponsedata.get(elePosition).get("FontColor")));
		    	
		    	if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1")) holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
		    	
		    	// If IsNormal and IsBold are both "1", bold wins because it is applied last.
		    	if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1")) holder.txtDesc.setTypeface(null,Typeface.NORMAL);
	    		
	    		if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1")) holder.txtDesc.setTypeface(null,Typeface.BOLD);
	    		
	    	// Builds new text from descriptiontext, which replaces the italic span set above.
	    	if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1"))
	    	{
	    	    SpannableString content = new SpannableString(descriptiontext);
	    	    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	    	    holder.txtDesc.setText(content);
	    	}
				
	    	return convertView;
		}
		
		/**
		 * Returns the first row whose DataFormatID matches, or 0 when none does.
		 */
		private int GetIndexofElement(String dataformatID) {
			 
			int dataformatRowID = 0;
			for (int i = 0; i < DataFormatresponsedata.size(); i++) {

				String dformatid = DataFormatresponsedata.get(i).get("DataFormatID");

				if (dformatid.equals(dataformatID)) {
					dataformatRowID = i;
					break;
				}

			}
			
		    return dataformatRowID;

		}
		
		public static CharSequence setTextStyleItalic(CharSequence text) {
            StyleSpan Italicstyle = new StyleSpan(android.graphics.Typeface.ITALIC);
            SpannableString str = new SpannableString(text);
            str.setSpan(Italicstyle, 0, text.length(), 0);
            return str;
    }
		
		/**
		 * Caches the row's TextView lookups so recycled views skip findViewById.
		 */
		static class ViewHolder {
					 TextView txtDesc;
					 TextView txtSourceID; 
					 TextView txtTargerID; 
					 TextView txtType; 
					 TextView txtEOB;
					 TextView txtSeqNo; 
					 TextView txtEleID;
					 TextView txtDataFormatID;

		}
	}
	
	/**
	 * Shared by every adapter instance and by every getView call.
	 */
	static int EOBCount = 0;

}
