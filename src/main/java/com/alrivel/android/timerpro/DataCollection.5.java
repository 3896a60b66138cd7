package com.alrivel.android.timerpro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows elementlist as side-by-side ListView columns inside myLayout. When RateQtystate is 1, a
 * rate/quantity keypad panel (RateQtyLayout) takes the right third of the width.
 */
public class DataCollection extends Activity  {
	private Context pageContext;
	ListView lstview;
	
	/**
	 * Source rows for the grid. Every map must have a "Type" key, because the split below calls
	 * equals on it for every real element it places.
	 */
	private static ArrayList<HashMap<String, String>> elementlist;	
	/**
	 * One list per column, indexes 0 through 9. They are static, so all instances share them, and
	 * every bind swaps in fresh lists; adapters from an earlier bind keep the lists they were
	 * given.
	 */
	private static ArrayList<HashMap<String, String>> elementlstview;
	private static ArrayList<HashMap<String, String>> elementlstview1;
	private static ArrayList<HashMap<String, String>> elementlstview2;
	private static ArrayList<HashMap<String, String>> elementlstview3;
	private static ArrayList<HashMap<String, String>> elementlstview4;
	private static ArrayList<HashMap<String, String>> elementlstview5;
	private static ArrayList<HashMap<String, String>> elementlstview6;
	private static ArrayList<HashMap<String, String>> elementlstview7;
	private static ArrayList<HashMap<String, String>> elementlstview8;
	private static ArrayList<HashMap<String, String>> elementlstview9;

	int selectedsourceId = 0;
	

	private static int screenWidth = 0;
	static int deviceheight = 0;
	static int devicewidth  = 0;
	/**
	 * Written by BindElementsGrid only on the keypad path and then read back for the button sizes.
	 * When the panel is hidden they keep whatever the last keypad bind left.
	 */
	static float RateQtylayoutheight = 0;
	static float RateQtylayoutWidth = 0;
	/**
	 * Rows per column. Column i shows elementlist indexes i*Norow up to i*Norow+Norow-1.
	 */
	static int Norow;
	int Nocolumn;
	float Fontsizebtn;
	Button btnrate1,btnrate2,btnrate3,btnrate4,btnrate5,btnrate6,btnrate7,btnrate8,btnrate9,btnrate10,btnrate11,btnrate12,btnrate13;
	Button btnqty1,btnqty2,btnqty3,btnqty4,btnqty5,btnqty6,btnqty7,btnqty8,btnqty9,btnqty0,btnqtydot,btnqtyOk,btnqtyplus,btnqtyminus;
	Button btnrateClr,btnrateMinus,btnratePlus,btnrateOk;

	int parentcount = 0;
	
	public TextView ratelbl;
	public TextView quantitylbl;
	public TextView quantityVallbl;

	/**
	 * Value 1 builds and sizes the rate/quantity panel; any other value hides it and gives the
	 * grid the full width.
	 */
	int RateQtystate = 0;
	
	private View.OnClickListener rateMinusListener;
	private View.OnClickListener ratePlusListener;
	
	/**
	 * Rebuilds the column grid from elementlist and sizes myLayout, plus the keypad panel when
	 * RateQtystate is 1. Column count, rows per column, device size and Fontsizebtn must be set
	 * before this runs.
	 */
	private void BindElementsGrid()
	{
		// Any exception thrown in here is caught and dropped with no report. A failure partway
		// leaves the columns and sizes built so far in place, and everything after the failing
		// line is skipped.
		try
		{
			// Reset on every call so that only Type "P" elements placed in this bind are counted.
			parentcount = 0;
			// Old columns are removed only when selectedsourceId is nonzero. When it is 0, the new
			// columns are appended after any children myLayout already has.
			if(selectedsourceId != 0)
			{
				LinearLayout lnr = ((LinearLayout)findViewById(R.id.myLayout));
				lnr.removeAllViews();
			}

			// Fresh lists per bind, so rows from the previous source cannot carry over into the
			// new columns.
			elementlstview = new ArrayList<HashMap<String, String>>(); 
			elementlstview1 = new ArrayList<HashMap<String, String>>(); 
			elementlstview2 = new ArrayList<HashMap<String, String>>(); 
			elementlstview3 = new ArrayList<HashMap<String, String>>(); 
			elementlstview4 = new ArrayList<HashMap<String, String>>(); 
			elementlstview5 = new ArrayList<HashMap<String, String>>(); 
			elementlstview6 = new ArrayList<HashMap<String, String>>(); 
			elementlstview7 = new ArrayList<HashMap<String, String>>(); 
			elementlstview8 = new ArrayList<HashMap<String, String>>(); 
			elementlstview9 = new ArrayList<HashMap<String, String>>(); 

			
			// The keypad path. Its column split matches the else path below; only the sizing that
			// follows it differs.
			if(RateQtystate == 1)	
			{
				// j and cnt only advance inside the branch whose index matches i, and only indexes
				// 0 through 9 have a branch. Each column index therefore has to fall in that range
				// for the do-while to finish.
				for(int i=0;i< Nocolumn;i++)  
				{
					// Both branches place rows the same way. They differ only in the filler map
					// used to pad a column past the end of elementlist.
					if(elementlist.size() >= Norow)
					{
						// Column start in elementlist. With Norow 5, Nocolumn 3 and 12 elements:
						// column 0 gets 0-4, column 1 gets 5-9, and column 2 gets 10 and 11 plus
						// three filler rows.
						int j=i*Norow;
						int cnt= 0;
						// A do-while, so each column gets at least one row even if Norow is 0 or
						// less.
						do
						{
							if(j < elementlist.size())
							{
								// Only real elements are counted here; filler rows never reach
								// this check. Elements past Nocolumn*Norow are neither shown nor
								// counted.
								if(elementlist.get(j).get("Type").equals("P"))
								{
									parentcount = parentcount + 1;
								}
								if(i==0)
								{
									 elementlstview.add(elementlist.get(j));
									 j=j+1;
									 cnt=cnt+1;
								}
								else if(i==1)
								{
									 elementlstview1.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==2)
								{
									 elementlstview2.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==3)
								{
									 elementlstview3.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==4)
								{
									 elementlstview4.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==5)
								{
									 elementlstview5.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==6)
								{
									 elementlstview6.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==7)
								{
									 elementlstview7.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==8)
								{
									 elementlstview8.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==9)
								{
									 elementlstview9.add(elementlist.get(j));
									 j=j+1;
									 cnt=cnt+1;
								}		
							}
							else
							{
								// Filler row for padding the last column. Every key a real row
								// uses is present, so adapter lookups find a value; Text is a
								// single space and the rest are empty.
								HashMap<String, String> Element = new HashMap<String, String>();
								Element.put("SourceID", "");
								Element.put("TargetID", "");
								Element.put("SourceSequence", "");
								Element.put("EndOfBranch", "");
								Element.put("Text", " ");
								Element.put("Type", "");
								Element.put("Sequence", "");
								Element.put("ID", "");
								Element.put("DataFormatID", "");

								if(i==0)
								{
									 elementlstview.add(Element);
									 j=j+1; 	
									 cnt=cnt+1;
								}
								else if(i==1)
								{
									 elementlstview1.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==2)
								{
									 elementlstview2.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==3)
								{
									 elementlstview3.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==4)
								{
									 elementlstview4.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==5)
								{
									 elementlstview5.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==6)
								{
									 elementlstview6.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==7)
								{
									 elementlstview7.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==8)
								{
									 elementlstview8.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==9)
								{
									 elementlstview9.add(Element);
									 j=j+1;
									 cnt=cnt+1;
								}	
							}
						} while(cnt<Norow);
					}
					else if(elementlist.size() < Norow)
					{
						// With fewer elements than Norow, column 0 holds them all and pads up to
						// Norow. Every later column is made of filler only.
						int j=i*Norow;
						int cnt= 0;
						do
						{
							if(j < elementlist.size())
							{
								if(elementlist.get(j).get("Type").equals("P"))
								{
									parentcount = parentcount + 1;
								}

								if(i==0)
								{
									 elementlstview.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==1)
								{
									 elementlstview1.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==2)
								{
									 elementlstview2.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==3)
								{
									 elementlstview3.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==4)
								{
									 elementlstview4.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==5)
								{
									 elementlstview5.add(elementlist.get(j));
									 j=j+1;
									 cnt=cnt+1;
								}
								else if(i==6)
								{
									 elementlstview6.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==7)
								{
									 elementlstview7.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==8)
								{
									 elementlstview8.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==9)
								{
									 elementlstview9.add(elementlist.get(j));
									 j=j+1;
									 cnt=cnt+1;
								}								
							}	
							else 
							{
								
								// This filler uses single spaces for most keys but keeps ID and
								// DataFormatID empty. The row-count branch above uses empty
								// strings instead, so code testing these fields for "" sees
								// different filler depending on which branch ran.
								HashMap<String, String> Element = new HashMap<String, String>();
								Element.put("SourceID", " ");
								Element.put("TargetID", " ");
								Element.put("SourceSequence", " ");
								Element.put("EndOfBranch", " ");
								Element.put("Text", " ");
								Element.put("Type", " ");
								Element.put("Sequence", " ");
								Element.put("ID", "");
								Element.put("DataFormatID", "");

								
								if(i==0)
								{
									 elementlstview.add(Element);
									 j=j+1; 	
									 cnt=cnt+1;
								}
								else if(i==1)
								{
									 elementlstview1.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==2)
								{
									 elementlstview2.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==3)
								{
									 elementlstview3.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==4)
								{
									 elementlstview4.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==5)
								{
									 elementlstview5.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==6)
								{
									 elementlstview6.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==7)
								{
									 elementlstview7.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==8)
								{
									 elementlstview8.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==9)
								{
									 elementlstview9.add(Element);
									 j=j+1;
									 cnt=cnt+1;
								}								
							}                          									
						} while(cnt<Norow);
					}
					// A new ListView per column. Weight 1 with MATCH_PARENT splits myLayout's
					// width evenly across the columns. The lstview field ends up holding the last
					// column built.
					lstview = new ListView(this);
					LinearLayout.LayoutParams relparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
				    lstview.setLayoutParams(relparams);

					if(i==0)
					{
						// Each column index has its own adapter class, bound to its own static
						// list.
						lstview.setAdapter(new CustomListAdapter(pageContext, elementlstview,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						// Passes the column index, so the handler can map a click back to
						// elementlist. Position p in column c is index c*Norow+p; when that is at
						// or past elementlist.size(), the row is filler.
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,0);
							}
						});

					}
					if(i==1)
					{
						lstview.setAdapter(new CustomListAdapter1(pageContext, elementlstview1,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,1);
							}
						});
					}
					if(i==2)
					{
						lstview.setAdapter(new CustomListAdapter2(pageContext, elementlstview2,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,2);
							}
						});
					}
					if(i==3)
					{
						lstview.setAdapter(new CustomListAdapter3(pageContext, elementlstview3,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,3);
							}
						});
					}
					if(i==4)
					{
						lstview.setAdapter(new CustomListAdapter4(pageContext, elementlstview4,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,4);
							}
						});
					}
					if(i==5)
					{
						lstview.setAdapter(new CustomListAdapter5(pageContext, elementlstview5,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,5);
							}
						});
					}
					if(i==6)
					{
						lstview.setAdapter(new CustomListAdapter6(pageContext, elementlstview6,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,6);
							}
						});
					}
					if(i==7)
					{
						lstview.setAdapter(new CustomListAdapter7(pageContext, elementlstview7,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,7);
							}
						});
					}
					if(i==8)
					{
						lstview.setAdapter(new CustomListAdapter8(pageContext, elementlstview8,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,8);
							}
						});
					}
					if(i==9)
					{
						lstview.setAdapter(new CustomListAdapter9(pageContext, elementlstview9,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,9);
							}
						});
					}
				
					// The tag holds the column index, so a column's ListView can be matched to its
					// list later.
					lstview.setTag(i);
					LinearLayout lnr = ((LinearLayout)findViewById(R.id.myLayout));
					lnr.addView(lstview);
					
					// A 1-pixel black divider after each column, including the last.
					View v1 = new View(this);
					LinearLayout.LayoutParams lp1= new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.MATCH_PARENT);
					v1.setLayoutParams(lp1);
					v1.setBackgroundColor (Color.parseColor("#000000"));
					lnr.addView(v1);
					
				}
				
				// Grid height tiers by deviceheight: up to 480 uses 47%, 481 to 650 uses 56%,
				// above 650 uses 60%. Example: 800 gives 480, and the cast truncates any fraction.
				if(deviceheight <= 480)
				{	
					LinearLayout.LayoutParams lpEle=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.myLayout)).getLayoutParams();
					float Elelayoutheight = (float) (deviceheight * 0.47);
					lpEle.height=(int) Elelayoutheight;
					((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(lpEle);
				}
				else if(deviceheight > 480 && deviceheight <= 650)
				{
					LinearLayout.LayoutParams wlpEle=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.myLayout)).getLayoutParams();
					float Elelayoutheight = (float) (deviceheight * 0.56);
					wlpEle.height=(int) Elelayoutheight;
					((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(wlpEle);
				}
				else
				{
					LinearLayout.LayoutParams wlpEle=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.myLayout)).getLayoutParams();
					float Elelayoutheight = (float) (deviceheight * 0.60);
					wlpEle.height=(int) Elelayoutheight;
					((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(wlpEle);
				}

				
				// On this path the grid gets two thirds of the width and the panel gets the
				// remaining third. Example: devicewidth 720 gives 480 here.
				LinearLayout.LayoutParams wlpEle=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.myLayout)).getLayoutParams();
				float ElelayoutWidth = (float) (devicewidth * 0.6666666666666666);
				wlpEle.width=(int) ElelayoutWidth;
				((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(wlpEle);
								
				// The panel uses the same height tiers as the grid so the two line up. The value
				// is kept in the static field because the button height below is derived from it.
				if(deviceheight <= 480)
				{	
					LinearLayout.LayoutParams lpRate=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.RateQtyLayout)).getLayoutParams();
					RateQtylayoutheight = (float) (deviceheight * 0.47);
					lpRate.height=(int) RateQtylayoutheight;
					((LinearLayout)findViewById(R.id.RateQtyLayout)).setLayoutParams(lpRate);
				}
				else if(deviceheight > 480 && deviceheight <= 650)
				{
					LinearLayout.LayoutParams lpRate=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.RateQtyLayout)).getLayoutParams();
					RateQtylayoutheight = (float) (deviceheight * 0.56);
					lpRate.height=(int) RateQtylayoutheight;
					((LinearLayout)findViewById(R.id.RateQtyLayout)).setLayoutParams(lpRate);
				}
				else
				{
					LinearLayout.LayoutParams lpRate=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.RateQtyLayout)).getLayoutParams();
					RateQtylayoutheight = (float) (deviceheight * 0.60);
					lpRate.height=(int) RateQtylayoutheight;
					((LinearLayout)findViewById(R.id.RateQtyLayout)).setLayoutParams(lpRate);
				}
				
				LinearLayout.LayoutParams wlRate=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.RateQtyLayout)).getLayoutParams();
				// Example: devicewidth 720 gives 240. This must be set before BtnWidth is computed
				// below.
				RateQtylayoutWidth = (float) (devicewidth * 0.3333333333333333);
				wlRate.width=(int) RateQtylayoutWidth;
				((LinearLayout)findViewById(R.id.RateQtyLayout)).setLayoutParams(wlRate);
				
				
				btnqty1  = (Button)findViewById(R.id.btnqty1);
				btnqty2  = (Button)findViewById(R.id.btnqty2);
				btnqty3  = (Button)findViewById(R.id.btnqty3);
				btnqty4  = (Button)findViewById(R.id.btnqty4);
				btnqty5  = (Button)findViewById(R.id.btnqty5);
				btnqty6  = (Button)findViewById(R.id.btnqty6);
				btnqty7  = (Button)findViewById(R.id.btnqty7);
				btnqty8  = (Button)findViewById(R.id.btnqty8);
				btnqty9  = (Button)findViewById(R.id.btnqty9);
				btnqty0  = (Button)findViewById(R.id.btnqty0);
				btnqtydot  = (Button)findViewById(R.id.btnqtyDot);
				btnqtyplus  = (Button)findViewById(R.id.btnqtyPlus);
				btnqtyminus  = (Button)findViewById(R.id.btnqtyMinus);
				
				// These two fields are bound to the views with ids btnqtyClr and btnqtyOk.
				btnrateClr  = (Button)findViewById(R.id.btnqtyClr);
				btnrateOk  = (Button)findViewById(R.id.btnqtyOk);
				
				
				// If rateMinusListener or ratePlusListener has not been assigned before this bind,
				// these buttons get no click handler.
				btnrateMinus  = (Button)findViewById(R.id.btnrateminus);
				btnrateMinus.setOnClickListener(rateMinusListener);
				btnratePlus = (Button)findViewById(R.id.btnratePlus);
				btnratePlus.setOnClickListener(ratePlusListener);
				
				btnrate1  = (Button)findViewById(R.id.btnrate1);
				btnrate2  = (Button)findViewById(R.id.btnrate2);
				btnrate3  = (Button)findViewById(R.id.btnrate3);
				btnrate4  = (Button)findViewById(R.id.btnrate4);
				btnrate5  = (Button)findViewById(R.id.btnrate5);
				btnrate6  = (Button)findViewById(R.id.btnrate6);
				btnrate7  = (Button)findViewById(R.id.btnrate7);
				btnrate8  = (Button)findViewById(R.id.btnrate8);
				btnrate9  = (Button)findViewById(R.id.btnrate9);
				btnrate10  = (Button)findViewById(R.id.btnrate10);
				btnrate11 = (Button)findViewById(R.id.btnrate11);
				btnrate12 = (Button)findViewById(R.id.btnrate12);
				btnrate13 = (Button)findViewById(R.id.btnrate13);
				
				
				// A third of the panel width and an eleventh of its height, each less 5. Example:
				// a 240 x 480 panel gives 75 wide and 38.6 high, truncated to 38.
				float BtnWidth = (float) ((RateQtylayoutWidth/3) - 5);
				float BtnHeight = (float) ((RateQtylayoutheight/11) - 5);
				
				
				btnrate1.setWidth((int) BtnWidth);
				btnrate2.setWidth((int) BtnWidth);
				btnrate3.setWidth((int) BtnWidth);
				btnrate4.setWidth((int) BtnWidth);
				btnrate5.setWidth((int) BtnWidth);
				btnrate6.setWidth((int) BtnWidth);
				btnrate7.setWidth((int) BtnWidth);
				btnrate8.setWidth((int) BtnWidth);
				btnrate9.setWidth((int) BtnWidth);
				btnrate10.setWidth((int) BtnWidth);
				btnrate11.setWidth((int) BtnWidth);
				btnrate12.setWidth((int) BtnWidth);
				btnrate13.setWidth((int) BtnWidth);
				
				btnrateClr.setWidth((int) BtnWidth);
				btnrateOk.setWidth((int) BtnWidth);
								
				btnqty1.setWidth((int) BtnWidth);
				btnqty4.setWidth((int) BtnWidth);
				btnqty7.setWidth((int) BtnWidth);
				btnqtydot.setWidth((int) BtnWidth);
				btnqtyplus.setWidth((int) BtnWidth);
				btnqtyminus.setWidth((int) BtnWidth);
				
				btnrateMinus.setWidth((int) BtnWidth);	
				btnratePlus.setWidth((int) BtnWidth);
				
				btnqty2.setWidth((int) BtnWidth);
				btnqty3.setWidth((int) BtnWidth);
				btnqty5.setWidth((int) BtnWidth);
				btnqty6.setWidth((int) BtnWidth);
				btnqty8.setWidth((int) BtnWidth);
				btnqty9.setWidth((int) BtnWidth);
				btnqty0.setWidth((int) BtnWidth);
				
				btnrate1.setHeight((int) BtnHeight);
				btnrate2.setHeight((int) BtnHeight);
				btnrate3.setHeight((int) BtnHeight);
				btnrate4.setHeight((int) BtnHeight);
				btnrate5.setHeight((int) BtnHeight);
				btnrate6.setHeight((int) BtnHeight);
				btnrate7.setHeight((int) BtnHeight);
				btnrate8.setHeight((int) BtnHeight);
				btnrate9.setHeight((int) BtnHeight);
				btnrate10.setHeight((int) BtnHeight);
				btnrate11.setHeight((int) BtnHeight);
				btnrate12.setHeight((int) BtnHeight);
				btnrate13.setHeight((int) BtnHeight);
				
				 btnrateClr.setHeight((int) BtnHeight);
				 btnrateOk.setHeight((int) BtnHeight);
								
				btnqty1.setHeight((int) BtnHeight);
				btnqty4.setHeight((int) BtnHeight);
				btnqty7.setHeight((int) BtnHeight);
				btnqtydot.setHeight((int) BtnHeight);
				btnqtyplus.setHeight((int) BtnHeight);
				btnqtyminus.setHeight((int) BtnHeight);
				
				btnrateMinus.setHeight((int) BtnHeight);
				btnratePlus.setHeight((int) BtnHeight);
				
				btnqty2.setHeight((int) BtnHeight);
				btnqty3.setHeight((int) BtnHeight);
				btnqty5.setHeight((int) BtnHeight);
				btnqty6.setHeight((int) BtnHeight);
				btnqty8.setHeight((int) BtnHeight);
				btnqty9.setHeight((int) BtnHeight);
				btnqty0.setHeight((int) BtnHeight);

				// A single TableRow params instance is shared by every keypad button, so changing
				// it changes all of them. Its width is MATCH_PARENT and its height is BtnHeight.
				// On devices 480 or shorter, the layout's own params are kept and only
				// setWidth/setHeight apply.
				if(deviceheight > 480)
				{
					TableRow.LayoutParams rel_btn = new TableRow.LayoutParams  (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);    
					rel_btn.height=(int) BtnHeight;
						
					btnrate1.setLayoutParams(rel_btn);
					btnrate2.setLayoutParams(rel_btn);
					btnrate3.setLayoutParams(rel_btn);
					btnrate4.setLayoutParams(rel_btn);
					btnrate5.setLayoutParams(rel_btn);
					btnrate6.setLayoutParams(rel_btn);
					btnrate7.setLayoutParams(rel_btn);
					btnrate8.setLayoutParams(rel_btn);
					btnrate9.setLayoutParams(rel_btn);
					btnrate10.setLayoutParams(rel_btn);
					btnrate11.setLayoutParams(rel_btn);
					btnrate12.setLayoutParams(rel_btn);
					btnrate13.setLayoutParams(rel_btn);
					
					 btnrateClr.setLayoutParams(rel_btn);
					 btnrateOk.setLayoutParams(rel_btn);
									
					btnqty1.setLayoutParams(rel_btn);
					btnqty4.setLayoutParams(rel_btn);
					btnqty7.setLayoutParams(rel_btn);
					btnqtydot.setLayoutParams(rel_btn);
					btnqtyplus.setLayoutParams(rel_btn);
					btnqtyminus.setLayoutParams(rel_btn);
					
					btnrateMinus.setLayoutParams(rel_btn);
					btnratePlus.setLayoutParams(rel_btn);
					
					btnqty2.setLayoutParams(rel_btn);
					btnqty3.setLayoutParams(rel_btn);
					btnqty5.setLayoutParams(rel_btn);
					btnqty6.setLayoutParams(rel_btn);
					btnqty8.setLayoutParams(rel_btn);
					btnqty9.setLayoutParams(rel_btn);
					btnqty0.setLayoutParams(rel_btn);
				}
				
				
				// One font size in sp for every keypad button, taken from Fontsizebtn.
				btnqty1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqty2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqty3.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqty4.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqty5.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqty6.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqty7.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqty8.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqty9.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqty0.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqtydot.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqtyplus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnqtyminus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				
				btnrateMinus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnratePlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				
				btnrateClr.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrateOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				
				btnrate1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate3.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate4.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate5.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate6.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate7.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate8.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate9.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate10.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate11.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate12.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
				btnrate13.setTextSize(TypedValue.COMPLEX_UNIT_SP, Fontsizebtn);
			
				// Label size tiers by devicewidth: below 480 uses 13, below 600 uses 15, below 720
				// uses 17, anything else 20.
				float txtfontsize;
				if(devicewidth < 480)
				{
					txtfontsize=13;
				}
				else if(devicewidth < 600)
				{
					txtfontsize=15;
				}
				else if(devicewidth < 720)
				{
					txtfontsize=17;
				}
				else
				{
					txtfontsize=20;
				}
				// ratelbl, quantitylbl and quantityVallbl must be assigned before this bind. If
				// any is null, the exception is dropped by the catch and only the labels after it
				// keep their old size.
				ratelbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);				
				quantitylbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);	
				quantityVallbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);	
			}		
			else
			{
				((LinearLayout)findViewById(R.id.RateQtyLayout)).setVisibility(View.GONE);
				// Panel-hidden path. The column split, filler rows and click wiring repeat the
				// keypad path; only the sizing afterward differs.
				for(int i=0;i< Nocolumn;i++)  
				{
					if(elementlist.size() >= Norow)
					{
						int j=i*Norow;
						int cnt= 0;
						do
						{
							if(j < elementlist.size())
							{
								if(elementlist.get(j).get("Type").equals("P"))
								{
									parentcount = parentcount + 1;
								}
								if(i==0)
								{
									 elementlstview.add(elementlist.get(j));
									 j=j+1;
									 cnt=cnt+1;
								}
								else if(i==1)
								{
									 elementlstview1.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==2)
								{
									 elementlstview2.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==3)
								{
									 elementlstview3.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==4)
								{
									 elementlstview4.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==5)
								{
									 elementlstview5.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==6)
								{
									 elementlstview6.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==7)
								{
									 elementlstview7.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==8)
								{
									 elementlstview8.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==9)
								{
									 elementlstview9.add(elementlist.get(j));
									 j=j+1;
									 cnt=cnt+1;
								}		
							}
							else
							{
								// Same filler as the keypad path: empty strings with Text as a
								// single space.
								HashMap<String, String> Element = new HashMap<String, String>();
								Element.put("SourceID", "");
								Element.put("TargetID", "");
								Element.put("SourceSequence", "");
								Element.put("EndOfBranch", "");
								Element.put("Text", " ");
								Element.put("Type", "");
								Element.put("Sequence", "");
								Element.put("ID", "");
								Element.put("DataFormatID", "");

								if(i==0)
								{
									 elementlstview.add(Element);
									 j=j+1;	
									 cnt=cnt+1;
								}
								else if(i==1)
								{
									 elementlstview1.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==2)
								{
									 elementlstview2.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==3)
								{
									 elementlstview3.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==4)
								{
									 elementlstview4.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==5)
								{
									 elementlstview5.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==6)
								{
									 elementlstview6.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==7)
								{
									 elementlstview7.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==8)
								{
									 elementlstview8.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==9)
								{
									 elementlstview9.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}	
							}
						} while(cnt<Norow);
					}
					else if(elementlist.size() < Norow)
					{
						int j=i*Norow;
						int cnt= 0;
						do
						{
							if(j < elementlist.size())
							{
								if(elementlist.get(j).get("Type").equals("P"))
								{
									parentcount = parentcount + 1;
								}

								if(i==0)
								{
									 elementlstview.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==1)
								{
									 elementlstview1.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==2)
								{
									 elementlstview2.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==3)
								{
									 elementlstview3.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==4)
								{
									 elementlstview4.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==5)
								{
									 elementlstview5.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==6)
								{
									 elementlstview6.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==7)
								{
									 elementlstview7.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==8)
								{
									 elementlstview8.add(elementlist.get(j));
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==9)
								{
									 elementlstview9.add(elementlist.get(j));
									 j=j+1;
									 cnt=cnt+1;
								}								
							}	
							else 
							{
								
								// Same space-filled filler as the keypad path, with ID and
								// DataFormatID left empty.
								HashMap<String, String> Element = new HashMap<String, String>();
								Element.put("SourceID", " ");
								Element.put("TargetID", " ");
								Element.put("SourceSequence", " ");
								Element.put("EndOfBranch", " ");
								Element.put("Text", " ");
								Element.put("Type", " ");
								Element.put("Sequence", " ");
								Element.put("ID", "");
								Element.put("DataFormatID", "");

								
								if(i==0)
								{
									 elementlstview.add(Element);
									 j=j+1; 	
									 cnt=cnt+1;
								}
								else if(i==1)
								{
									 elementlstview1.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==2)
								{
									 elementlstview2.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==3)
								{
									 elementlstview3.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==4)
								{
									 elementlstview4.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==5)
								{
									 elementlstview5.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==6)
								{
									 elementlstview6.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==7)
								{
									 elementlstview7.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==8)
								{
									 elementlstview8.add(Element);
									 j=j+1; 
									 cnt=cnt+1;
								}
								else if(i==9)
								{
									 elementlstview9.add(Element);
									 j=j+1;
									 cnt=cnt+1;
								}								
							}                          									
						} while(cnt<Norow);
					}
					// Same per-column ListView, equal weight and column tag as the keypad path.
					lstview = new ListView(this);
					LinearLayout.LayoutParams relparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
				    lstview.setLayoutParams(relparams);

					if(i==0)
					{
						lstview.setAdapter(new CustomListAdapter(pageContext, elementlstview,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,0);
							}
						});

					}
					if(i==1)
					{
						lstview.setAdapter(new CustomListAdapter1(pageContext, elementlstview1,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,1);
							}
						});
					}
					if(i==2)
					{
						lstview.setAdapter(new CustomListAdapter2(pageContext, elementlstview2,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,2);
							}
						});
					}
					if(i==3)
					{
						lstview.setAdapter(new CustomListAdapter3(pageContext, elementlstview3,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,3);
							}
						});
					}
					if(i==4)
					{
						lstview.setAdapter(new CustomListAdapter4(pageContext, elementlstview4,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,4);
							}
						});
					}
					if(i==5)
					{
						lstview.setAdapter(new CustomListAdapter5(pageContext, elementlstview5,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,5);
							}
						});
					}
					if(i==6)
					{
						lstview.setAdapter(new CustomListAdapter6(pageContext, elementlstview6,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,6);
							}
						});
					}
					if(i==7)
					{
						lstview.setAdapter(new CustomListAdapter7(pageContext, elementlstview7,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,7);
							}
						});
					}
					if(i==8)
					{
						lstview.setAdapter(new CustomListAdapter8(pageContext, elementlstview8,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,8);
							}
						});
					}
					if(i==9)
					{
						lstview.setAdapter(new CustomListAdapter9(pageContext, elementlstview9,
								R.layout.black_text_list, new String[] { "SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {
								R.id.lblSourceID,R.id.lblTargetID, R.id.lblDesc, R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID }, 0,screenWidth));
						lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
							{
								onListItemClick(parent, view, position, id,9);
							}
						});
					}
				
					lstview.setTag(i);
					LinearLayout lnr = ((LinearLayout)findViewById(R.id.myLayout));
					lnr.addView(lstview);
					
					View v1 = new View(this);
					LinearLayout.LayoutParams lp1= new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.MATCH_PARENT);
					v1.setLayoutParams(lp1);
					v1.setBackgroundColor (Color.parseColor("#000000"));
					lnr.addView(v1);
					
				}
				
				// Same height tiers as the keypad path: 47%, 56% or 60% of deviceheight. Unlike
				// that path, the result is not stored in RateQtylayoutheight.
				if(deviceheight <= 480)
				{	
					LinearLayout.LayoutParams lpEle=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.myLayout)).getLayoutParams();
					lpEle.height=(int) (float) (deviceheight * 0.47);
					((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(lpEle);
				}
				else if(deviceheight > 480 && deviceheight <= 650)
				{
					LinearLayout.LayoutParams wlpEle=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.myLayout)).getLayoutParams();
					wlpEle.height=(int) (float) (deviceheight * 0.56);
					((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(wlpEle);
				}
				else
				{
					LinearLayout.LayoutParams wlpEle=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.myLayout)).getLayoutParams();
					wlpEle.height=(int) (float) (deviceheight * 0.60);
					((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(wlpEle);
				}
							
				LinearLayout.LayoutParams wlpEle=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.myLayout)).getLayoutParams();
				// With the panel gone, the grid takes the whole device width and the columns share
				// it evenly.
				wlpEle.width=devicewidth;
				((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(wlpEle);
				
				
			}
		}
		catch(Exception ex)
		{
			
		}

		
		
	}

}
