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

public class DataCollection extends Activity 
{
	private static ArrayList<HashMap<String, String>> elementlstview3;
	private static ArrayList<HashMap<String, String>> elementlstview4;
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata;
	/**
	 * Counts the branch-start rows that have been given angle-bracket markers. Both adapters share
	 * it, and nothing in this class resets it.
	 */
	static int EOBCount=0;
    static int Norow;
    
    static int deviceheight=0;
	/* Set the custom adapter for the  list */
	private static class CustomListAdapter3 extends SimpleAdapter
	{
		private LayoutInflater mInflater;
		
		public CustomListAdapter3(Context context,ArrayList<HashMap<String, String>> items, int resource, String[] from, int[] to,int height,int width)
		{
			  super(context, items, resource, from, to);
			  mInflater = LayoutInflater.from(context);
			  
		}

        @Override
        public int getCount() {
        	// The count comes from the static elementlstview3, not from the items passed to the
        	// constructor.
        	return elementlstview3.size();
        }

        @Override
        public Object getItem(int position) {
        	// Returns the position itself, so getItem yields an Integer rather than the row map.
        	return position;
        }

        @Override
        public long getItemId(int position) {
        	return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
		{
        	ViewHolder holder;
        	
        	float listheight;
        	int listViewheight=0;
        	
        	/* The list takes a share of the device height, split evenly over Norow rows */
        	if(deviceheight<=480)
        	{
        		listheight=(float) (deviceheight*0.47
		        		);
        	}
        	else if(deviceheight >480 && deviceheight<=650)
        	{
        		listheight=(float) (deviceheight*0.56);
        	}
        	else
        	{
        		listheight=(float) (deviceheight*0.60);
        	}
        	
    		// Example: with deviceheight 800 and Norow 10, 800*0.60=480, 480/10=48, minus 1 gives
    		// 47. With deviceheight 480 and Norow 5, 225.6/5=45.12 truncates to 45, giving 44.
    		// Norow 0 is a float division, so it yields infinity rather than an exception, and the
    		// cast turns that into Integer.MAX_VALUE.
    		listViewheight=(int)(listheight/Norow)-1;
        	
			if (convertView == null) 
			{
				/*Inflate the view for the position*/
				convertView = mInflater.inflate(R.layout.black_text_list,null);
				/*Set the View Holder*/
				holder = new ViewHolder();

				holder.txtDesc = (TextView) convertView.findViewById(R.id.lblDesc);
				holder.txtSourceID=(TextView) convertView.findViewById(R.id.lblSourceID);
				holder.txtTargerID=(TextView) convertView.findViewById(R.id.lblTargetID);
				holder.txtType=(TextView) convertView.findViewById(R.id.lblEleType);
				holder.txtEOB=(TextView) convertView.findViewById(R.id.lblEOB);
				holder.txtSeqNo=(TextView) convertView.findViewById(R.id.lblSequence);
				holder.txtEleID=(TextView) convertView.findViewById(R.id.lblElementID);
				holder.txtDataFormatID=(TextView) convertView.findViewById(R.id.lblDataFormatID);

				// The holder is stored on the view so a recycled convertView skips the eight
				// findViewById lookups.
				convertView.setTag(holder);
			} 
			else 
			{
				/*Get the reference to holder class*/
            	holder = (ViewHolder) convertView.getTag();
			}
			
			
			   // Set on every bind, so every row gets the height computed above, whether new or
			   // recycled.
			   holder.txtDesc .setHeight(listViewheight);
				
				String descriptiontext;
				// The marker depends on how many qualifying rows were bound before this one, not
				// on position. The first row bound with EndOfBranch "0" and Type "P" gets five
				// brackets per side, the next gets four, and so on down to one. From the sixth
				// such row on, and whenever a row is bound again after scrolling, the text is
				// plain. A missing key makes equals throw NullPointerException.
				if (elementlstview3.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==0 
						&& elementlstview3.get(position).get("Type").equals("P")) 
				{

					descriptiontext="<<<<<"+ elementlstview3.get(position).get("Text")+">>>>>";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else if (elementlstview3.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==1
						&& elementlstview3.get(position).get("Type").equals("P")) 
				{


					descriptiontext = "<<<<"+ elementlstview3.get(position).get("Text")+">>>>";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else if (elementlstview3.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==2
						&& elementlstview3.get(position).get("Type").equals("P")) 
				{


					descriptiontext = "<<<"+ elementlstview3.get(position).get("Text")+">>>";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else if (elementlstview3.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==3
						&& elementlstview3.get(position).get("Type").equals("P")) 
				{


					descriptiontext = "<<"+ elementlstview3.get(position).get("Text")+">>";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else if (elementlstview3.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==4
						&& elementlstview3.get(position).get("Type").equals("P")) 
				{


					descriptiontext = "<"+ elementlstview3.get(position).get("Text")+">";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else 
				{
					
					descriptiontext = elementlstview3.get(position).get("Text");
					holder.txtDesc.setText(descriptiontext);
				}
			
				
				holder.txtSourceID.setText((String)elementlstview3.get(position).get("SourceID"));
				holder.txtTargerID.setText((String)elementlstview3.get(position).get("TargetID"));
				holder.txtType.setText((String)elementlstview3.get(position).get("Type"));
				holder.txtEOB.setText((String) elementlstview3.get(position).get("EndOfBranch"));
				holder.txtSeqNo.setText((String) elementlstview3.get(position).get("Sequence"));
				holder.txtEleID.setText((String) elementlstview3.get(position).get("ID"));
				holder.txtDataFormatID.setText((String) elementlstview3.get(position).get("DataFormatID"));
				
				// An unmatched DataFormatID falls back to index 0, so the row takes the first
				// format's styling.
				int elePosition= GetIndexofElement((String) elementlstview3.get(position).get("DataFormatID"));
				
				// BackgroundColor must be a #RRGGBB, #AARRGGBB or named colour, or parseColor
				// throws IllegalArgumentException. The same applies to FontColor.
				convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
				
				holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));

				holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("FontColor")));
				
				// FontSize is read as dp. Non-numeric text throws NumberFormatException.
				holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(DataFormatresponsedata.get(elePosition).get("FontSize")));
				
				if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1"))
				{
					holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
				}
				if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1"))
				{
				holder.txtDesc.setTypeface(null,Typeface.NORMAL);
				}
				// This is checked after IsNormal, so bold wins when both flags are 1.
				if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1"))
				{
				 holder.txtDesc.setTypeface(null,Typeface.BOLD);
				}

				
				// The underline is built from the plain descriptiontext and replaces any italic
				// span set above. With IsItalic and IsUnderline both 1, only the underline shows.
				if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1"))
				{
				 SpannableString content = new SpannableString(descriptiontext);
			     content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			     holder.txtDesc.setText(content);
				}
				
		return convertView;
        	
        }
        /**
         * Linear search that returns the first match, or 0 when none matches. If
         * DataFormatresponsedata is empty, the caller's get(0) throws IndexOutOfBoundsException.
         */
        private int GetIndexofElement(String dataformatID) {

			int index=0;
			for (int j = 0; j < DataFormatresponsedata.size(); j++) {

				if (DataFormatresponsedata.get(j).get("DataFormatID").
						equals(dataformatID)) {
					index = j;
					break;
				}

			}

			return index;

		}
        /**
         * The italic span covers the whole text. Empty text gives a zero-length span; null throws.
         */
        public static CharSequence setTextStyleItalic(
				CharSequence valueText) {
			StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
			SpannableString detailText;
			detailText = new SpannableString(valueText);
			detailText.setSpan(italicSpan, 0, valueText.length(), 0);
			return detailText;
		}
        /**
         * Caches the row's text views; these are filled from the keys of the same names in each
         * row map.
         */
        static class ViewHolder 
		{	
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
	
	
	
	/* Set the custom adapter for the  list */
	private static class CustomListAdapter4 extends SimpleAdapter
	{
		private LayoutInflater mInflater;
		
		public CustomListAdapter4(Context context,ArrayList<HashMap<String, String>> items, int resource, String[] from, int[] to,int height,int width)
		{
			  super(context, items, resource, from, to);
			  mInflater = LayoutInflater.from(context);
		}

        @Override
        public int getCount() {
        	// The count comes from the static elementlstview4, not from the constructor's items.
        	return elementlstview4.size();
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
        public View getView(int position, View convertView, ViewGroup parent) 
		{
        	ViewHolder holder;
        	
        	float listheight;
        	int listViewheight=0;
        	
        	/* The list takes a share of the device height, split evenly over Norow rows */
        	if(deviceheight<=480)
        	{
        		listheight=(float) (deviceheight*0.47
		        		);
        	}
        	else if(deviceheight >480 && deviceheight<=650)
        	{
        		listheight=(float) (deviceheight*0.56);
        	}
        	else
        	{
        		listheight=(float) (deviceheight*0.60);
        	}
        	
    		// Same split as the other adapter: for example 650*0.56=364, and with Norow 7 that
    		// gives 52-1=51.
    		listViewheight=(int)(listheight/Norow)-1;
    	
			if (convertView == null) 
			{
				/*Inflate the view for the position*/
				convertView = mInflater.inflate(R.layout.black_text_list,null);
				/*Set the View Holder*/
				holder = new ViewHolder();

				holder.txtDesc = (TextView) convertView.findViewById(R.id.lblDesc);
				holder.txtSourceID=(TextView) convertView.findViewById(R.id.lblSourceID);
				holder.txtTargerID=(TextView) convertView.findViewById(R.id.lblTargetID);
				holder.txtType=(TextView) convertView.findViewById(R.id.lblEleType);
				holder.txtEOB=(TextView) convertView.findViewById(R.id.lblEOB);
				holder.txtSeqNo=(TextView) convertView.findViewById(R.id.lblSequence);
				holder.txtEleID=(TextView) convertView.findViewById(R.id.lblElementID);
				holder.txtDataFormatID=(TextView) convertView.findViewById(R.id.lblDataFormatID);

				convertView.setTag(holder);
			} 
			else 
			{
				/*Get the reference to holder class*/
            	holder = (ViewHolder) convertView.getTag();
			}
			
			 holder.txtDesc .setHeight(listViewheight);
			   
			   
				String descriptiontext;
				
				// The bracket depth follows the shared EOBCount in binding order; after five
				// qualifying rows in either list, text here is plain.
				if (elementlstview4.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==0 
						&& elementlstview4.get(position).get("Type").equals("P")) 
				{

					descriptiontext="<<<<<"+ elementlstview4.get(position).get("Text")+">>>>>";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else if (elementlstview4.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==1
						&& elementlstview4.get(position).get("Type").equals("P")) 
				{


					descriptiontext = "<<<<"+ elementlstview4.get(position).get("Text")+">>>>";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else if (elementlstview4.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==2
						&& elementlstview4.get(position).get("Type").equals("P")) 
				{


					descriptiontext = "<<<"+ elementlstview4.get(position).get("Text")+">>>";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else if (elementlstview4.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==3
						&& elementlstview4.get(position).get("Type").equals("P")) 
				{


					descriptiontext = "<<"+ elementlstview4.get(position).get("Text")+">>";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else if (elementlstview4.get(position).get("EndOfBranch")
						.equals("0") && EOBCount==4
						&& elementlstview4.get(position).get("Type").equals("P")) 
				{


					descriptiontext = "<"+ elementlstview4.get(position).get("Text")+">";
					holder.txtDesc.setText(descriptiontext);
					EOBCount++;
				}
				else 
				{
					
					descriptiontext = elementlstview4.get(position).get("Text");
					holder.txtDesc.setText(descriptiontext);
				}
			
				
				holder.txtSourceID.setText((String)elementlstview4.get(position).get("SourceID"));
				holder.txtTargerID.setText((String)elementlstview4.get(position).get("TargetID"));
				holder.txtType.setText((String)elementlstview4.get(position).get("Type"));
				holder.txtEOB.setText((String) elementlstview4.get(position).get("EndOfBranch"));
				holder.txtSeqNo.setText((String) elementlstview4.get(position).get("Sequence"));
				holder.txtEleID.setText((String) elementlstview4.get(position).get("ID"));
				holder.txtDataFormatID.setText((String) elementlstview4.get(position).get("DataFormatID"));
				
				// Falls back to the first format row when no DataFormatID matches.
				int elePosition= GetIndexofElement((String) elementlstview4.get(position).get("DataFormatID"));
				
				convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
				
				holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));

				holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("FontColor")));
				
				holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(DataFormatresponsedata.get(elePosition).get("FontSize")));
				
				if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1"))
				{
					holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
				}
				if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1"))
				{
				holder.txtDesc.setTypeface(null,Typeface.NORMAL);
				}
				if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1"))
				{
				 holder.txtDesc.setTypeface(null,Typeface.BOLD);
				}

				
				// Replaces an italic span set above with underline only.
				if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1"))
				{
				 SpannableString content = new SpannableString(descriptiontext);
			     content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			     holder.txtDesc.setText(content);
				}
				
					
		
		return convertView;
        	
        }
        /**
         * Returns the first match or 0; callers index the format list with the result unchecked.
         */
        private int GetIndexofElement(String dataformatID) {

			int index=0;
			for (int j = 0; j < DataFormatresponsedata.size(); j++) {

				if (DataFormatresponsedata.get(j).get("DataFormatID").
						equals(dataformatID)) {
					index = j;
					break;
				}

			}

			return index;

		}
        public static CharSequence setTextStyleItalic(
				CharSequence valueText) {
			StyleSpan italicSpan = new StyleSpan(Typeface.ITALIC);
			SpannableString detailText;
			detailText = new SpannableString(valueText);
			detailText.setSpan(italicSpan, 0, valueText.length(), 0);
			return detailText;
		}
		
        static class ViewHolder 
		{	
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
}
