package com.alrivel.android.timerpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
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
 * The row lists, the format list, Norow and deviceheight are static. Both adapters read them
 * directly, and they must be filled before either adapter binds a row.
 */
public class DataCollection extends Activity {

    private static ArrayList<HashMap<String, String>> elementlstview5;
    private static ArrayList<HashMap<String, String>> elementlstview6;
    private static ArrayList<HashMap<String, String>> DataFormatresponsedata;
    static int Norow;
    /**
     * Counts bracketed end-of-branch rows across both adapters. With values 0 to 4 it picks five
     * to one bracket characters per side.
     */
    static  int EOBCount = 0;
    static	int deviceheight = 0;


    /*
     * Lays out element rows, colours and styles them from the data format list,
     * and wraps the first end-of-branch "P" rows in shrinking bracket markers.
     */
    private static class CustomListAdapter5 extends SimpleAdapter {
        private LayoutInflater mInflater;
        public CustomListAdapter5(Context context,
                                  ArrayList<HashMap<String, String>> items, int resource,
                                  String[] from, int[] to, int height, int width) {
            super(context, items, resource, from, to);
            mInflater = LayoutInflater.from(context);
        }
        /**
         * The count comes from the static list, not from the items passed to the constructor. That
         * list must be set before the list view asks for rows.
         */
        public int getCount() {
            return elementlstview5.size();
        }
        /**
         * Returns the position itself rather than the row map.
         */
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }



        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;


            // Each band reserves a larger share of the screen as the device height grows. The
            // default deviceheight of 0 gives a height of 0, and so a row height of -1.
            float listheight;
            if(deviceheight <= 480)
            {
                listheight = (float)(deviceheight * 0.47);
            }
            else if(deviceheight > 480 && deviceheight <= 650)
            {
                listheight = (float)(deviceheight * 0.56);
            }
            else
            {
                listheight = (float)(deviceheight * 0.6);
            }
            int rowno = Norow;
            // Example: deviceheight 800 uses the 0.6 band, giving 480. With Norow 10, each row is
            // (int)48.0 - 1 = 47 px. The division is in float, so Norow 0 gives Infinity or NaN
            // rather than throwing.
            int	listViewheight = (int)(listheight / rowno) - 1;


            if (convertView == null) {
                // With a null parent, the layout parameters of the inflated root are not applied.
                // Recycled views must come from this same layout for the holder cast below to
                // hold.
                convertView = mInflater.inflate(R.layout.black_text_list, null);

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

            // The height is set on every bind because a recycled row keeps the height from its
            // previous position.
            holder.txtDesc.setHeight(listViewheight);
            String descriptiontext;

            // EOBCount is static and shared by both adapters, and each bracketed row advances it.
            // The depth of the brackets therefore follows the order in which getView runs, not the
            // row position. Binding the same row again counts it again.
            if( elementlstview5.get(position).get("EndOfBranch").equals("0") && EOBCount == 0 && elementlstview5.get(position).get("Type").equals("P")){

                descriptiontext = ("<<<<<" + elementlstview5.get(position).get("Text") + ">>>>>");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else if( elementlstview5.get(position).get("EndOfBranch").equals("0") && EOBCount == 1 && elementlstview5.get(position).get("Type").equals("P")){

                descriptiontext = ("<<<<" + elementlstview5.get(position).get("Text") + ">>>>");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else if(elementlstview5.get(position).get("EndOfBranch").equals("0") && EOBCount == 2 && elementlstview5.get(position).get("Type").equals("P")){

                descriptiontext = ("<<<" + elementlstview5.get(position).get("Text") + ">>>");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else if(elementlstview5.get(position).get("EndOfBranch").equals("0") && EOBCount == 3 && elementlstview5.get(position).get("Type").equals("P")){

                descriptiontext = ("<<" + elementlstview5.get(position).get("Text") + ">>");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else if(elementlstview5.get(position).get("EndOfBranch").equals("0") && EOBCount == 4 && elementlstview5.get(position).get("Type").equals("P")){

                descriptiontext = ("<" + elementlstview5.get(position).get("Text") + ">");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else{
                // After five bracketed rows, EOBCount stays at 5 or more, so every later row falls
                // through here and shows plain text.
                descriptiontext = (elementlstview5.get(position).get("Text"));
                holder.txtDesc.setText(descriptiontext);
            }



            holder.txtSourceID.setText(elementlstview5.get(position).get("SourceID"));
            holder.txtTargerID.setText(elementlstview5.get(position).get("TargetID"));
            holder.txtType.setText(elementlstview5.get(position).get("Type"));
            holder.txtEOB.setText(elementlstview5.get(position).get("EndOfBranch"));
            holder.txtSeqNo.setText(elementlstview5.get(position).get("Sequence"));
            holder.txtEleID.setText(elementlstview5.get(position).get("ID"));
            holder.txtDataFormatID.setText(elementlstview5.get(position).get("DataFormatID"));

            // The index always points into DataFormatresponsedata. If that list is empty, the
            // fallback index 0 makes the get calls below throw IndexOutOfBoundsException.
            int elePosition = GetIndexofElement(elementlstview5.get(position).get("DataFormatID"));

            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, and the row view is never returned.
            convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));

            holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
            holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("FontColor")));
            // FontSize must parse as a float; otherwise NumberFormatException is thrown. The size
            // is applied in dip units.
            holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(DataFormatresponsedata.get(elePosition).get("FontSize")));
            if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1")){

                holder.txtDesc.setText(setTextStyleItalic(descriptiontext));

            }

            if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1")){

                holder.txtDesc.setTypeface(null, Typeface.NORMAL);
            }
            // Bold is applied after normal, so bold wins when both flags are "1". With neither
            // flag set, a recycled row keeps whatever typeface it last had.
            if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1")){

                holder.txtDesc.setTypeface(null, Typeface.BOLD);
            }

            // This replaces any italic spannable set above with a new string carrying only the
            // underline. A row flagged both italic and underline therefore ends up underlined
            // only.
            if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1")){

                SpannableString content = new SpannableString(descriptiontext);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                holder.txtDesc.setText(content);

            }
            return convertView;
        }
        /**
         * Caches the view lookups on the row via setTag, so a recycled row skips findViewById.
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

        // Falls back to the first data format when no entry matches.
        private int GetIndexofElement(String dataformatID)
        {
            int Index = 0;
            for (int i = 0; i < DataFormatresponsedata.size(); i++) {

                if (DataFormatresponsedata.get(i).get("DataFormatID").equals(dataformatID)) {

                    return i;
                }

            }
            return Index;
        }
        /**
         * Wraps the whole text in one italic span. The returned string carries no other spans.
         */
        public static CharSequence setTextStyleItalic(CharSequence text) {
            CharacterStyle style = new StyleSpan(Typeface.ITALIC);
            SpannableString str = new SpannableString(text);
            str.setSpan(style, 0, text.length(), 0);
            return str;
        }
    }

    /**
     * Renders elementlstview6 exactly as CustomListAdapter5 renders elementlstview5. It shares
     * EOBCount with it, so brackets drawn by one adapter reduce those left for the other.
     */
    private static class CustomListAdapter6 extends SimpleAdapter {
        private LayoutInflater mInflater;
        public CustomListAdapter6(Context context,
                                  ArrayList<HashMap<String, String>> items, int resource,
                                  String[] from, int[] to, int height, int width) {
            super(context, items, resource, from, to);
            mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            // The count comes from the static elementlstview6, not from the constructor's items.
            return elementlstview6.size();
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row height uses the same device-height bands and Norow as CustomListAdapter5. Rows of
         * both lists therefore get equal heights.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            float listheight;
            if(deviceheight <= 480)
            {
                listheight = (float)(deviceheight * 0.47);
            }
            else if(deviceheight > 480 && deviceheight <= 650)
            {
                listheight = (float)(deviceheight * 0.56);
            }
            else
            {
                listheight = (float)(deviceheight * 0.6);
            }
            int rowno = Norow;
            int	listViewheight = (int)(listheight / rowno) - 1;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.black_text_list, null);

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
            String descriptiontext;
            // The bracket depth continues from whatever count CustomListAdapter5 has already
            // reached.
            if( elementlstview6.get(position).get("EndOfBranch").equals("0") && EOBCount == 0 && elementlstview6.get(position).get("Type").equals("P")){

                descriptiontext = ("<<<<<" + elementlstview6.get(position).get("Text") + ">>>>>");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else if( elementlstview6.get(position).get("EndOfBranch").equals("0") && EOBCount == 1 && elementlstview6.get(position).get("Type").equals("P")){

                descriptiontext = ("<<<<" + elementlstview6.get(position).get("Text") + ">>>>");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else if(elementlstview6.get(position).get("EndOfBranch").equals("0") && EOBCount == 2 && elementlstview6.get(position).get("Type").equals("P")){

                descriptiontext = ("<<<" + elementlstview6.get(position).get("Text") + ">>>");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else if(elementlstview6.get(position).get("EndOfBranch").equals("0") && EOBCount == 3 && elementlstview6.get(position).get("Type").equals("P")){

                descriptiontext = ("<<" + elementlstview6.get(position).get("Text") + ">>");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else if(elementlstview6.get(position).get("EndOfBranch").equals("0") && EOBCount == 4 && elementlstview6.get(position).get("Type").equals("P")){

                descriptiontext = ("<" + elementlstview6.get(position).get("Text") + ">");
                holder.txtDesc.setText(descriptiontext);
                EOBCount++;
            }

            else{
                descriptiontext = (elementlstview6.get(position).get("Text"));
                holder.txtDesc.setText(descriptiontext);
            }

            holder.txtSourceID.setText(elementlstview6.get(position).get("SourceID"));
            holder.txtTargerID.setText(elementlstview6.get(position).get("TargetID"));
            holder.txtType.setText(elementlstview6.get(position).get("Type"));
            holder.txtEOB.setText(elementlstview6.get(position).get("EndOfBranch"));
            holder.txtSeqNo.setText(elementlstview6.get(position).get("Sequence"));
            holder.txtEleID.setText(elementlstview6.get(position).get("ID"));
            holder.txtDataFormatID.setText(elementlstview6.get(position).get("DataFormatID"));

            int elePosition = GetIndexofElement(elementlstview6.get(position).get("DataFormatID"));

            convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));

            holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
            holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("FontColor")));
            holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(DataFormatresponsedata.get(elePosition).get("FontSize")));

            if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1")){

                holder.txtDesc.setText(setTextStyleItalic(descriptiontext));

            }

            if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1")){

                holder.txtDesc.setTypeface(null, Typeface.NORMAL);
            }
            if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1")){

                holder.txtDesc.setTypeface(null, Typeface.BOLD);
            }

            if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1")){

                SpannableString content = new SpannableString(descriptiontext);
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                holder.txtDesc.setText(content);

            }
            return convertView;
        }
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

        // Falls back to the first data format when no entry matches.
        private int GetIndexofElement(String dataformatID)
        {
            int Index = 0;
            for (int i = 0; i < DataFormatresponsedata.size(); i++) {

                if (DataFormatresponsedata.get(i).get("DataFormatID").equals(dataformatID)) {

                    return i;
                }

            }
            return Index;
        }
        public static CharSequence setTextStyleItalic(CharSequence text) {
            CharacterStyle style = new StyleSpan(Typeface.ITALIC);
            SpannableString str = new SpannableString(text);
            str.setSpan(style, 0, text.length(), 0);
            return str;
        }
    }

}
