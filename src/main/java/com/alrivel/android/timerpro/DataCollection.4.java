package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen that builds an element description by walking a parent/child element tree and attaches it
 * to the current or a selected transaction.
 */
public class DataCollection extends Activity {
	
	private static ArrayList<HashMap<String,String>> gridlist;
	private static ArrayList<HashMap<String,String>> elementlist;
	
	AlertDialog.Builder alertbox;
	ListView lvtransaction;
	
	int transactionid;
	int prevtransactionid=0;
	/**
	 * -1 means no transaction row is selected; each list click resets it to -1 when it finishes.
	 */
	int transactionpos=-1;
	/**
	 * Comma-separated path of target IDs from the root, always starting at "0", e.g. "0,5,12".
	 */
	String masterLevel = "0";
	String description;
	int addedseqnumber;
	
	public TextView quantityVallbl;
	HashMap<String,String> screen_lbltext;
	
	String EleDesc ="";
	int selectedsourceId =0;
	int selectedtargetId = 0;
	String eleDesc;

	/**
	 * Reset to 0 before every BindElementsGrid call.
	 */
	static int EOBCount =0;
	int elementID = 0; 
	 private Context pageContext;
	 int currentcycle = 0;
	 int parentcount = 0;
	 
	 Button startButton;	 
	 String eledesc;
	 
	 String isnotesaved = "";

	int autostate = 0;
	
	int holdseqenceno;
	
	int selectedelementid =0;
	private boolean hasTimed=false;
	/*********************************************************************************
 	  Purpose              : Check the type of the element which has been clicked and it's description, child elements
 	  details                                                   		            
 	**********************************************************************************/
	private void onListItemClick(AdapterView<?> av, View v, int pos, long id, int gridindex) {
		
		String EleType;
		Integer SourceID;
		Integer TargetID;
		Integer EOB;
		String CheckParent;
		ListView currentview = null;	
		int ChildEOB = 0;
		ListView selview = null;
		Integer ColPos = pos;
		Integer colonDesClick = 0;
		try {
			
			if(parentcount == 0)
			{
				EleDesc = "";
			}
			//GET THE ELEMENT TYPE (Parent/Child)
			EleType = ((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(3)).getText().toString();
			// Row cells by index: 0 description, 1 source ID, 2 target ID, 3 type "P" or "C", 4
			// end-of-branch flag, 5 sequence number, 6 element ID.
			SourceID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(1)).getText().toString());
			TargetID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(2)).getText().toString());
			EOB = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(4)).getText().toString());
			eledesc = ((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
			CheckParent = "";

			selectedelementid = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(6)).getText().toString());
			
			
			String availabletext=screen_lbltext.get("dc_lbl_available");
			
			// The label is used as a regex, so this matches the label followed by " 1" through "
			// 10"; " 0" or " 11" does not match.
			if(eledesc.matches("^"+availabletext+" ([1-9]|10)"))
			{		
				ShowDialogforEditElement(TargetID,SourceID);				
			}
			else
			{
				//If level is three's end displaying all the available text boxes
				if(!eledesc.contains("..."))
				{
					eledesc = "";
				}
				
				//Set End of branch 
				if(EOB == 1)
				{
					addedseqnumber = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(5)).getText().toString());
					
					EleDesc += ((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
					
					// Joins levels with commas, e.g. "Area...Task" becomes "Area, Task".
					EleDesc =EleDesc.replace("...",", ");
					
					// Keeps only the text after the last ":,", e.g. "Zone:,Pick" becomes "Pick";
					// with a colon but no ":," the text is unchanged.
					if(EleDesc.contains(":"))
					{
						String[] str=EleDesc.split(":,");
						EleDesc=str[str.length-1];
					}
					
					
					
					if(transactionid!=0)
					{
						DAL obj = new DAL();
		
						// Angle brackets are stripped before the description is stored.
						EleDesc = EleDesc.replace("<","");
						EleDesc = EleDesc.replace(">","");
						
						// These saves run only when no grid row is selected; with autostate 1 the
						// running quantity is saved and the element timed before the description
						// is written.
						if(autostate == 0 && transactionpos == -1)
						{
							elementID = obj.UpdateTransactionDesc(EleDesc, transactionid, TargetID, currentcycle,pageContext);
						}
						else if(autostate == 1 && transactionpos == -1)
						{
							
							if(!quantityVallbl.getText().toString().equals("0") && transactionid!=0)
							{
								if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop")) ){
								isnotesaved = "S";
								savequantity(quantityVallbl.getText().toString());
								}
							}
							TimeElement();
							hasTimed=true;
							
							elementID = obj.UpdateTransactionDesc(EleDesc, transactionid, TargetID, currentcycle,pageContext);
						}
						else if(autostate == 2 && transactionpos == -1)
						{
							elementID = obj.UpdateTransactionDesc(EleDesc, transactionid, TargetID, currentcycle,pageContext);
						}
						
						// May set transactionpos to the row of this transaction, which selects the
						// grid-update branch below.
						getPosition(transactionid);
						
						if(gridlist.size() > 0 && transactionpos != -1)
						{
							obj.UpdateTransactionDesc(EleDesc, transactionid, TargetID, currentcycle,pageContext);
							
							 lvtransaction.setVisibility(View.VISIBLE);
							 // Get the HashMap of the selected transaction
						     HashMap<String, String> map = gridlist.get(transactionpos);
	
						     // Add data into the HashMap
						     map.put("desc",EleDesc );
						     // Clears the row's selected mark once its description is replaced.
						     map.put("selected","0");
						     
						     gridlist.set(transactionpos, map); 
						     
						     // Keys used in Hashmap 
						     
						     String[] from = { "desc","rating","flag","time","transactionid","selected","rowid"};
						     
						     // Ids of views in the row layout 
						     int[] to = {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid };
						     
						     // Instantiating an adapter to store each items
						     // R.layout.row defines the layout of each item						    
						     SimpleAdapter mSchedule = new CustomTransactionAdapter (pageContext, gridlist, R.layout.row, from, to);
						     lvtransaction.setAdapter(mSchedule);
						     description = EleDesc;
						     
						     // Switches back to the transaction that was current before a past row
						     // was picked for editing.
						     if(prevtransactionid != 0)
						     {
						    	 transactionid = prevtransactionid;
						    	 prevtransactionid = 0;
						     }
						}
						else
						{
							TextView footerflagDesc = (TextView)findViewById(R.id.lblfooterdesc);
							footerflagDesc.setText(EleDesc);
							description = EleDesc;
						}
		
						EleDesc= "";
					}		
				}
	
				int pc = 0;
				
				// Walks the element lists right to left, and upward within each, to find the
				// nearest parent whose text has a colon; pc counts plain parents passed on the
				// way.
				if(parentcount > 0 && EleType.equals("C") && EOB == 1)
				{
					ChildEOB = EOB;	
					int colcount = ((LinearLayout)findViewById(R.id.myLayout)).getChildCount();
					for(int k=colcount-1;k>=0;k--)
					{	
						if(((LinearLayout)findViewById(R.id.myLayout)).getChildAt(k).getClass().equals(ListView.class))
						{
							selview = (ListView)((LinearLayout)findViewById(R.id.myLayout)).getChildAt(k);
							// Lists to the right of the clicked one are skipped.
							if(Integer.valueOf(selview.getTag().toString()) <= gridindex)
							{
								int i;
								
								if(Integer.valueOf(selview.getTag().toString()) == gridindex)
								{
									currentview = (ListView)((LinearLayout)findViewById(R.id.myLayout)).getChildAt(k);
									// In the clicked list, scanning starts at the row above the
									// click; earlier lists are scanned from their last row.
									i=pos-1;
									
								}
								else
								{
									i=selview.getCount()-1;
								}
								
								
								
								for(;i>=0;i--)
								{
									EleType = ((TextView)((LinearLayout)selview.getChildAt(i)).getChildAt(3)).getText().toString();
									SourceID = Integer.valueOf(((TextView)((LinearLayout)selview.getChildAt(i)).getChildAt(1)).getText().toString());
									TargetID = Integer.valueOf(((TextView)((LinearLayout)selview.getChildAt(i)).getChildAt(2)).getText().toString());
									EOB = Integer.valueOf(((TextView)((LinearLayout)selview.getChildAt(i)).getChildAt(4)).getText().toString());
									eledesc = ((TextView)((LinearLayout)selview.getChildAt(i)).getChildAt(0)).getText().toString();
									if(EleType.equals("P"))
									{
										if(eledesc.contains(":"))
										{
											CheckParent = eledesc;
											// -1 means the colon parent was the first parent met,
											// so nothing is reprocessed; otherwise the row just
											// below it is replayed.
											if(pc==0)
												pc=-1;
											else
												ColPos=i+1;
											
											// Stop scanning the remaining lists as well
											k=0;
											// With k set to 0, the outer loop ends after this
											// break as well.
											break;
										}
										else
										{
											pc=pc+1;															
										}
									}
									
								}
							}
						}
					}
				}
				
				// No list was scanned, so ColPos still equals pos and the clicked row itself is
				// passed on.
				if(selview == null)
				{
					if(pc != -1)
					{	
						EleType = ((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(3)).getText().toString();
						SourceID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(1)).getText().toString());
						TargetID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(2)).getText().toString());
						EOB = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(4)).getText().toString());
						eledesc = ((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(0)).getText().toString();
						colonDesClick = 1;
						ChildEOB = EOB;	
						SetElementsData(av, v, ColPos, id, EleType, eledesc, SourceID, TargetID, EOB);
					}
				}
				else
				{
					if(pc != -1)
					{
						EleType = ((TextView)((LinearLayout)currentview.getChildAt(ColPos)).getChildAt(3)).getText().toString();
						SourceID = Integer.valueOf(((TextView)((LinearLayout)currentview.getChildAt(ColPos)).getChildAt(1)).getText().toString());
						TargetID = Integer.valueOf(((TextView)((LinearLayout)currentview.getChildAt(ColPos)).getChildAt(2)).getText().toString());
						EOB = Integer.valueOf(((TextView)((LinearLayout)currentview.getChildAt(ColPos)).getChildAt(4)).getText().toString());
						eledesc = ((TextView)((LinearLayout)currentview.getChildAt(ColPos)).getChildAt(0)).getText().toString();
						colonDesClick = 1;
						SetElementsData(currentview, v, ColPos, id, EleType, eledesc, SourceID, TargetID, EOB);
					}
				}			
				
				// A colon parent starts a new description, so the accumulated text is dropped.
				if(CheckParent.contains(":"))
				{
					EleDesc= "";
				}
			}
			
			//Auto timing 
			
			if(autostate == 2 && transactionpos == -1 && ChildEOB==1 && startButton.getText().equals(screen_lbltext.get("dc_btn_stop")))
			{
				if(!quantityVallbl.getText().toString().equals("0") && transactionid!=0)
				{	
					if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop")) )
					{
						isnotesaved = "S";
						savequantity(quantityVallbl.getText().toString());
					}
				}
				TimeElement();
				hasTimed=true;
			}
			else if(CheckParent.contains(":") && parentcount > 0 && colonDesClick != 1)
			{
				if(autostate == 2 && startButton.getText().equals(screen_lbltext.get("dc_btn_stop")) && transactionpos == -1)
				{
					if(!quantityVallbl.getText().toString().equals("0") && transactionid!=0)
					{	
						if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop")) )
						{
						isnotesaved = "S";
						savequantity(quantityVallbl.getText().toString());
						}
					}
					
					// Placeholder "available" rows are not timed.
					if(!eledesc.matches("^"+availabletext+" ([1-9]|10)"))
					{
					TimeElement();
					hasTimed=true;
					}
					
				}
				
				ChildEOB=0 ;
			}
			
			
			if(transactionpos !=-1)
			{
				// After editing a past row, the sequence number is restored to the value held for
				// the live transaction.
				addedseqnumber = holdseqenceno;
			}
			
			transactionpos=-1;
		} catch (Exception e) {
		
		}
	}
	
	 /**
	  * Lets the user rename a placeholder element; blank or whitespace-only text is rejected with
	  * a message, and on success the current level is reloaded. Always returns true.
	  */
	 private boolean ShowDialogforEditElement(final int TargetID,final int SourceID)
	    {
		 
		 	Context mContext = pageContext;
		    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
			
		    final View layout = inflater.inflate(R.layout.edit_desc,(ViewGroup) findViewById(R.id.layout_categoryroot));
			
		  final TextView txtview = (TextView) layout.findViewById(R.id.txtcategory); 	
			AlertDialog.Builder editbuilder = new AlertDialog.Builder(mContext);							
			editbuilder.setView(layout);
			editbuilder.setTitle(screen_lbltext.get("dc_lbl_availtext"));
			editbuilder.setCancelable(true);
			
			editbuilder.setPositiveButton(screen_lbltext.get("dc_btn_ok"),
			        new DialogInterface.OnClickListener() {
			                public void onClick(final DialogInterface dialog, int id) 
			                {		
			                	DAL obj = new DAL();

			                	eleDesc ="";
			                	eleDesc =txtview.getText().toString();
			                	if(!eleDesc.trim().equals(""))
			                	{
			                		// To Change the Description 
			                		obj.ChangeAvailableDesc(TargetID, eleDesc,pageContext);
			                		dialog.cancel();		
			                		
			                		// Reloads the children of SourceID at the unchanged
			                		// masterLevel so the new name shows.
			                		elementlist =	obj.GetDataCollectionElements(SourceID, masterLevel,pageContext);
			        				EOBCount = 0;
			        				BindElementsGrid();
			        						                			
								}
			                	else
			                	{
			                		 	AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
								    	alertbox.setMessage(screen_lbltext.get("dc_lbl_enterdesc"));
								    	alertbox.setTitle(screen_lbltext.get("dc_lbl_elereq"));
								    	alertbox.setCancelable(false);
								    	
								    	alertbox.setPositiveButton(screen_lbltext.get("dc_btn_ok"), new DialogInterface.OnClickListener() {
								    	 
								    	        public void onClick(DialogInterface dialog, int id) {
								    	               
								    	        }
								    	});
								    	alertbox.show();
			                	}
			                }
			            });
			
			editbuilder.setNegativeButton(screen_lbltext.get("dc_btn_cancel"), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			        dialog.cancel();
			    }
			}); 
			
			AlertDialog editalertDialog = editbuilder.create();
			editalertDialog.show();			
	      return true;
	    }
	 
	 
	 /**
	  * Applies one element click: a non-end row moves a level down or back up, and an end row
	  * completes the description. Always returns -1.
	  */
	 private int SetElementsData(AdapterView<?> av, View v, int pos, long id, String EleType, String eledesc, Integer SourceID, Integer TargetID, Integer EOB)
	 {
		 	int ColPos =-1;
		 
			if(parentcount == 0)
			{
				EleDesc = "";
			}
			if(EOB == 0)
			{
				
				String currentDesc =((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString().replace("<","").replace(">","");
				// Clicking an element already in the description cuts the description back to just
				// before it; otherwise its text is appended.
				if(EleDesc.contains(currentDesc))
				{
					EleDesc =EleDesc.substring(0, EleDesc.indexOf(currentDesc));
				}
				else
				{
					EleDesc += ((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
				}
				
				if(EleType.equals("P"))
				{
					// Cuts the path from the comma before this ID, e.g. "0,5,12" with TargetID 5
					// gives "0".
					int charindex = masterLevel.indexOf(TargetID.toString());
					masterLevel = masterLevel.substring(0,charindex-1);
				}
				else
				{
					// A child's ID is added to the path only once.
					if(masterLevel.indexOf(TargetID.toString()) == -1)
						masterLevel += "," + TargetID.toString();
				}
				
				DAL obj = new DAL();
				if(EleType.equals("P"))
				{
					selectedsourceId = SourceID;
					selectedtargetId = TargetID;
					//Get next level
					elementlist =	obj.GetDataCollectionElements(selectedsourceId, masterLevel,pageContext);
					EOBCount = 0;
					BindElementsGrid();
				}
				else if(EleType.equals("C"))
				{
					selectedsourceId = SourceID;
					selectedtargetId = TargetID;
					
					//Get next level
					elementlist =	obj.GetDataCollectionElements(selectedtargetId, masterLevel,pageContext);
					EOBCount = 0;
					BindElementsGrid();
		
				}	
				
				description = EleDesc;
			}
			else if(EOB == 1)
			{
				addedseqnumber = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(5)).getText().toString());
				
				EleDesc += ((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
				
				EleDesc =EleDesc.replace("...",", ");		
				DAL obj = new DAL();
				
				// When parents were in play, an end row returns the tree to the root level "0" and
				// loads the elements of source 1.
				if(parentcount != 0)
				{
					masterLevel = "0";
					
					elementlist =  obj.GetDataCollectionElements(1, masterLevel,pageContext);
					EOBCount = 0;
					BindElementsGrid();
				}
				description = EleDesc;
			}
			  						
			
			return ColPos;
	 }  
	
}
