/*
 * Shows the elements returned by DAL.GetElements as rows and lets the user pick one row, then add,
 * edit, delete, reorder, re-parent or restyle that element. Each row click stores the chosen ID
 * and text in static fields, and the handlers read those fields, ask DAL to change the stored
 * data, reload the static elementlist and bind a new CustomElementsAdapter, scrolling back to
 * eleposition. Both adapters read static fields (elementlist, DataFormatresponsedata, elementid,
 * txtfontsize) directly, so those must be set before an adapter is bound. onCreate must run first:
 * it sizes fonts, loads screen labels, binds the list and wires the buttons. Leaving through the
 * back handler may first recompute start sequences, then finishes or opens DataCollection.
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
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Lists the elements from the database with their sequence, value added, delay and category.
 * The selected element can be added, edited, deleted, moved up, down, left or right,
 * and its display format (background color, font color, font style) can be changed.
 */

public class Elements extends Activity {

	    /**
	     * Id of the selected element, read from the clicked row; 0 means nothing is selected, and
	     * the handlers then show a select-item warning. It is static, so it outlives this activity
	     * instance and is also read by CustomElementsAdapter to pick the highlighted row; the back
	     * handler resets it to 0.
	     */
	    private static int elementid =0;
	    Button btndelete;
	    Button btnmoveup;
	    Button btnmovedown;
	    Button btnmoveleft;
	    Button btnmoveright;
	    Button btnedit;
	    Button btnCancel;
	    Button btnAdd;
	    ListView lstelments;
	    /**
	     * Text of the selected row with every '-' removed; used to build dialog titles and
	     * messages and as the name passed to the edit screen.
	     */
	    private static String elementtext = "";
	    private boolean autosqstate = false;
	    private int sequence = 0; 
	    /**
	     * Index in elementlist of the selected element, found by resetelementgridColor and the
	     * move handlers; after each reload the list is scrolled so this row sits 100 pixels below
	     * the top.
	     */
	    private int eleposition = 0;
	    private int subjectid = 0;
	    /**
	     * Set only by sqClickHandler; when true, leaving the screen runs setStartSequence before
	     * navigating.
	     */
	    private boolean sqchanged = false;
	    /**
	     * Screen size in pixels from onCreate; only the width is used, to choose txtfontsize.
	     */
	    int deviceheight = 0;
	    int devicewidth = 0;
	    /**
	     * Value of the "Element" extra; mBtnCancel finishes without opening another screen when it
	     * equals "Elements".
	     */
	    private String elementname = "";
	    /**
	     * Text size in sp for the header and every grid cell, chosen from the screen width in
	     * onCreate; static so the static CustomElementsAdapter can read it.
	     */
	    static float txtfontsize = 0;
		/**
		 * autostate and subjectid come from the launching intent's extras (0 when absent) and
		 * choose where the back handler navigates.
		 */
		int autostate = 0;
		/**
		 * Rows currently shown, one map per element with keys such as Sequence, ValueAdded, Delay,
		 * Category, Text, ID, BackgroundColor and FontColor. Static because CustomElementsAdapter
		 * reads it directly instead of the list given to its constructor, so it must be reassigned
		 * before each setAdapter call.
		 */
		private static ArrayList<HashMap<String, String>> elementlist;
		/**
		 * The activity itself, set in onCreate; used as the Context for DAL calls, dialogs and
		 * adapters.
		 */
		private Context pageContext;
        /**
         * Localized labels from DAL.GetScreenLabels keyed by label name; every title, message and
         * button text on this screen is looked up here, so it must be loaded before any handler
         * runs.
         */
        private HashMap<String,String> screen_lbltext;
        /**
         * Data formats loaded when the format dialog opens; static so CustomSelectionListAdapter
         * can read it, and read again by the dialog's click callback to map the chosen row to its
         * DataFormatID.
         */
        private static ArrayList<HashMap<String, String>> DataFormatresponsedata;
        Button btnselectionformate;
    	Button btnmoveelement;
    	Button btnmoveelementup;
    	Button btnmoveelementdown;
	    
		/**
		 * When elementname is "Elements" this handler just finishes; when subjectid is 1 and
		 * autostate is 0 it opens DataCollection with both values and then finishes. Any other
		 * combination leaves the screen open, and exceptions are swallowed.
		 */
		private View.OnClickListener mBtnCancel = new View.OnClickListener() 
		{

			public void onClick(View v) 
			{   
				//If the sequence changed, store the start sequence of each run of consecutive sequences.
				if(sqchanged)
					setStartSequence();
				
				try{
					//Opened from the elements page, just close
					if(elementname.equals("Elements"))
					   {
						   finish();
					   }
					//If page is from Data Collection then we need to open the Data Collection page
	    		    else if(subjectid == 1 && autostate == 0)
					   {
						   // Both values are forwarded as extras; finish after startActivity
						   // removes this screen so back does not return to it.
						   Intent intent = new
						                             Intent();
						   intent.setClass(Elements.this, DataCollection.class);
						   intent.putExtra("subjectid",subjectid);
					       intent.putExtra("autostate",autostate);
					       startActivity(intent); 
					       finish();
					   }
				}
				catch(Exception ex)
				{}
			}
		};	

	/**
	 * Add handler: needs a selected element, then opens AddElement with the selected ID and an
	 * empty name; the list is reloaded in onActivityResult when that screen returns RESULT_OK.
	 */
	private View.OnClickListener mBtnAdd = new View.OnClickListener() 
	{

			
		
		public void onClick(View v) 
		{
			
		   if(elementid == 0)
			   {		   
			   String Title = screen_lbltext.get("dc_lbl_alertWarning_title");
    	       String message = screen_lbltext.get("dc_lbl_alertmsgSelectItem");
			   showAlert(Title,message);
			   }
		   else
		       {	
			      showAddEditElement(elementid,"");			      
			    }
			
		}
		};	
		

/**
 * Edit handler: same selection check as add, but passes the selected element's text so AddElement
 * receives the current name together with the ID.
 */
private View.OnClickListener mBtnedit = new View.OnClickListener() 
	{

		public void onClick(View v) 
		{
			if(elementid == 0)
	    	   {
	    	   String Title = screen_lbltext.get("dc_lbl_alertWarning_title");
	    	   String message = screen_lbltext.get("dc_lbl_alertmsgSelectItem");
	    	   showAlert(Title,message);
	    	   }
	       else
		          showAddEditElement(elementid,elementtext);
			
		}
		};	
		

/**
 * Delete handler: after the selection check it asks for confirmation in a dialog that back cannot
 * dismiss; only the Yes button calls DAL.DeleteElement.
 */
private View.OnClickListener mBtndelete = new View.OnClickListener() 
	{

		public void onClick(View v) 
		{
		    if(elementid == 0)
	    	   { 
	    	   	String Title = screen_lbltext.get("dc_lbl_alertWarning_title");
	    	    String message = screen_lbltext.get("dc_lbl_alertmsgSelectItem");
	    	    showAlert(Title,message);
	    	   }
	       else
		       {
		    	   AlertDialog.Builder deletebuilder = new AlertDialog.Builder(pageContext);
		    	   deletebuilder.setMessage(screen_lbltext.get("dc_lbl_deletemsg")+ " "+elementtext+"?");
		    	    deletebuilder.setTitle(screen_lbltext.get("dc_lbl_delete")+ " "+elementtext);
		    	    deletebuilder.setCancelable(false);   
		    	   deletebuilder.setPositiveButton(screen_lbltext.get("dc_lbl_yes"), new DialogInterface.OnClickListener() 
		    	   {
		    	               public void onClick(DialogInterface dialog, int id) {

		    	                   DAL obj = new DAL();
		    	                   boolean deletestatus = obj.DeleteElement(elementid,pageContext);
		    	                   // The list is rebuilt and the selection cleared only when DeleteElement reports success.
		    	                   // Otherwise the list on screen is left as it was.
		    	                   if(deletestatus)
		    	                   {
		    	                	   // Clearing elementid before rebinding means no row is
		    	                	   // highlighted and later handlers require a new selection;
		    	                	   // eleposition still holds the old index, so the list
		    	                	   // scrolls to where the deleted row was.
		    	                	   elementid = 0;
		    	                	   elementlist = obj.GetElements(pageContext);
		    	                	   lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
		    	                               new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
		    	                               new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
		    	                   lstelments.setSelectionFromTop(eleposition,100); 
		    	                   dialog.cancel();
		    	                   }
		    	               }
		    	           });
		    	   // No closes the dialog without touching any data.
		    	   deletebuilder.setNegativeButton(screen_lbltext.get("dc_lbl_no"), new DialogInterface.OnClickListener() {
		    	               public void onClick(DialogInterface dialog, int id) {
		    	                   dialog.cancel();
		    	               }
		    	           });
		    	           deletebuilder.show();
		    	    }
			
		}
		
    };	


/**
 * Back handler, used by both the back label and the cancel button. It clears the selection, stores
 * start sequences if a sequence cell was clicked, then branches on subjectid and autostate: 1 and
 * 0 opens DataCollection with extras including Element="Elements"; subjectid 0 just finishes; any
 * other non-zero subjectid with autostate 0 opens DataCollection without extras. With both
 * non-zero the screen stays open.
 */
private  View.OnClickListener mBackListener = new View.OnClickListener() 
{
	
	public void onClick(View v) 
	{	
		// Reset first because elementid is static; without it the next instance of this screen
		// would start with the old selection highlighted.
		elementid = 0;
		 
		//If the sequence changed, store the start sequence of each run of consecutive sequences.
		if(sqchanged)
			setStartSequence();
	
		//If page is from Data Collection then we need to open the Data Collection page
		try{
			 if(subjectid == 1 && autostate == 0)
			   {
				   Intent intent = new
				                             Intent();
				   intent.setClass(Elements.this, DataCollection.class);	
				   intent.putExtra("subjectid",subjectid);
			       intent.putExtra("autostate",autostate);
			       intent.putExtra("Element","Elements");
			       startActivity(intent); 
			       finish();
			   }
             else
            	 if(subjectid == 0 )
                    {		               
		               finish();
               }
               else       
            	   if(subjectid != 0 && autostate == 0 )
            	   {
            		   Intent intent = new
                                     Intent();
                       intent.setClass(Elements.this, DataCollection.class);	
                       startActivity(intent); 
                       finish();
            	   }
		}
		catch(Exception ex)
		{}
			
	}
};




/**
 * Re-parent through a list: offers the elements from GetElementforChangeOrder in a single-choice
 * dialog titled with the selected text; choosing one moves the selected element under it and
 * reloads the list.
 */
private View.OnClickListener mBtnmoveelement = new View.OnClickListener() 
{
		
	public void onClick(View v) 
	{
		//Get All Elements to which we can move the selected element
		DAL obj = new DAL();
    	final ArrayList<HashMap<String,String>> elementslist =  obj.GetElementforChangeOrder(elementid,pageContext);
    	SimpleAdapter mElements = new SimpleAdapter(pageContext, 
    	elementslist,R.layout.list_items,new String[] { "Text","TargetID"},new int[] { R.id.txtlistItem ,R.id.txtlistItemValue});
    	AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
	    builder.setTitle(screen_lbltext.get("dc_lbl_selectparent")+elementtext);
	    builder.setSingleChoiceItems(mElements, -1, new DialogInterface.OnClickListener() 
	    {
    	  public void onClick(DialogInterface dialog, int selitem) 
    	  {
    		//Move the element under the chosen parent and reload the list
    		DAL obj = new DAL();
    		HashMap<String, String> hm = new HashMap<String, String>();
    		hm = elementslist.get(selitem);
    		// The move target is the chosen row's "ID" value, not the "TargetID" shown in the
    		// dialog row.
    		int TargetID = Integer.valueOf(hm.get("ID")); 
    		obj.MoveElement(elementid,TargetID,pageContext);
    		elementlist = obj.GetElements(pageContext);
    		lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
                     new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
                     new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));	  
    		lstelments.setSelectionFromTop(eleposition,100); 
    					   			     
    		dialog.cancel();
    	 }
        });
        AlertDialog alert = builder.create();
        alert.show(); 
 			
	}
};	

/**
 * Move-up with a chosen position: lists the same-level elements returned for direction "U" and
 * lets the user pick which one to move above; with an empty list it warns at once without a
 * dialog.
 */
private View.OnClickListener mBtnmoveelementup = new View.OnClickListener() 
{
		
	public void onClick(View v) 
	{
	  
	 DAL obj = new DAL();
	 //Get all Elements with same level to move the selected element up
	 final ArrayList<HashMap<String,String>> elementslist =  obj.GetElementinSameLevel(elementid,"U",pageContext);
	 SimpleAdapter mElements = new SimpleAdapter(pageContext, 
	 elementslist,R.layout.list_items,new String[] { "Text" ,"TargetID"},new int[] { R.id.txtlistItem ,R.id.txtlistItemValue});
	 if(elementslist.size() > 0)
	 {
	      AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
	      builder.setTitle(screen_lbltext.get("dc_lbl_selectpos")+" "+elementtext);
	      builder.setSingleChoiceItems(mElements, -1, new DialogInterface.OnClickListener() 
	      {
	          public void onClick(DialogInterface dialog, int selitem) 
	    	  {
	             	  DAL obj = new DAL();
	               	  int selitemid = Integer.valueOf(elementslist.get(selitem).get("ID"));
	    	          // MoveElementUp reports success; on false the list is not reloaded and a
	    	          // cannot-move warning is shown instead. Either way the picker closes.
	    	          boolean elestatus = obj.MoveElementUp(elementid,selitemid,pageContext );
	    	          if(elestatus)
	    	          {
	    	        	  elementlist = obj.GetElements(pageContext);
		        	      lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
		        	      new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
		        	      new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
		        	      lstelments.setSelectionFromTop(eleposition,100); 
	    	           }
	    	          else
	    	          {
	    	        	  //If the element can't move up, show a warning.
	    	        	  String Title = screen_lbltext.get("dc_lbl_warning");
	    	        	  // The warning is built from three labels around the element text: the
	    	        	  // cannot-move label, the element text, then the up label.
	    	        	  String Msg = screen_lbltext.get("dc_lbl_cannotmove")+" "+elementtext+" "+screen_lbltext.get("dc_lbl_up");
	    	        	  showAlert(Title,Msg);  
	    	          }
	    	          dialog.cancel();
	    	      }
	    	      });
	    	      AlertDialog alert = builder.create();
	    	      alert.show(); 
	    	  }
	    	  else
	    	  {
	    		  String Title = screen_lbltext.get("dc_lbl_warning");
	    		  String Msg = screen_lbltext.get("dc_lbl_cannotmove")+" "+elementtext+" "+screen_lbltext.get("dc_lbl_up");
	    		  showAlert(Title,Msg);
	    	  }
			
	}
	
};	

/**
 * Mirror of the move-up picker, using direction "D" and MoveElementDown.
 */
private View.OnClickListener mBtnmoveelementdown = new View.OnClickListener() 
{
		
	public void onClick(View v) 
	{
  
		//Get all Elements with same level to move the selected element Down
		DAL obj = new DAL();
		final ArrayList<HashMap<String,String>> elementslist =  obj.GetElementinSameLevel(elementid,"D",pageContext);
				
		SimpleAdapter mElements = new SimpleAdapter(pageContext, 
	    elementslist,R.layout.list_items,new String[] { "Text","TargetID"},new int[] { R.id.txtlistItem ,R.id.txtlistItemValue});
		if(elementslist.size() > 0)
		 {
		    AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
		    builder.setTitle(screen_lbltext.get("dc_lbl_selectpos") + " "+elementtext);
		    builder.setSingleChoiceItems(mElements, -1, new DialogInterface.OnClickListener() 
		    {
		           	  
		    	   public void onClick(DialogInterface dialog, int selitem) 
		    	    {
		    	     DAL obj = new DAL();
		             int selitemid = Integer.valueOf(elementslist.get(selitem).get("ID"));
		    	     boolean elestatus = obj.MoveElementDown(elementid,selitemid,pageContext );
		    	     if(elestatus)
		    	     {
		    	       elementlist = obj.GetElements(pageContext);
		        	   lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
		        	   new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
		        	   new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
		        	   lstelments.setSelectionFromTop(eleposition,100); 
		    	      }
		    	      else
		    	      {
		    	    	//If the element can't move down, show a warning.
		    	        String Title = screen_lbltext.get("dc_lbl_warning");
		    	        String Msg = screen_lbltext.get("dc_lbl_cannotmove")+" "+elementtext +" "+screen_lbltext.get("dc_lbl_down");
		    	  		showAlert(Title,Msg);  
		    	      }
		    	      dialog.cancel();
		    	   }
		    	      });
		    	      AlertDialog alert = builder.create();
		    	      alert.show(); 
		    	  }
		    	  else
		    	  {
		    		  String Title = screen_lbltext.get("dc_lbl_warning");
		    	      String Msg = screen_lbltext.get("dc_lbl_cannotmove")+" "+elementtext+" "+screen_lbltext.get("dc_lbl_down");
		    		  showAlert(Title,Msg);
		    	  }
			
		}
		
};	

		
/**
 * Format picker: loads all data formats, shows each row styled by its own format, and on selection
 * stores the chosen DataFormatID for the selected element and reloads the list.
 */
private View.OnClickListener mBtnselectionformate = new View.OnClickListener() 
{

  public void onClick(View v) 
  {
	  
     DAL obj = new DAL();
     // The new empty list is replaced at once by GetDataForamts' result; the field must be set
     // before the adapter is built because CustomSelectionListAdapter reads it directly.
     DataFormatresponsedata = new ArrayList<HashMap<String,String>>();
     DataFormatresponsedata = obj.GetDataForamts(pageContext);
     SimpleAdapter mData = new CustomSelectionListAdapter(pageContext,DataFormatresponsedata, R.layout.selection_formats,
                                         new String[] {"DataFormatName","DataFormatID","BackgroundColor","FontColor","FontSize","IsBold","IsItalic","IsUnderline","IsNormal"},
                                         new int[] {R.id.txtlistItem,R.id.txtlistItemValue,R.id.txtlistBackgroundColor,R.id.txtlistFontColor,R.id.txtlistFontSize,R.id.txtlistisBold,R.id.txtlistisItalic,R.id.txtlistisUnderline,R.id.txtlistisNormal});			
     AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
     builder.setTitle(elementtext+" - "+screen_lbltext.get("dc_btn_selectionformats"));
     builder.setSingleChoiceItems(mData, -1, new DialogInterface.OnClickListener() 
     {
   	 
	   public void onClick(DialogInterface dialog, int selitem) 
	   {
  
		  // selitem is the row index in DataFormatresponsedata, mapped here to the stored
		  // DataFormatID.
		  int  DataFormatID = Integer.valueOf(DataFormatresponsedata.get(selitem).get("DataFormatID"));
		  DAL obj = new DAL(); 
		  obj.UpdateDataFormatsToElements(elementid,DataFormatID,pageContext);
		  elementlist = obj.GetElements(pageContext);
		  lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
                  new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
                  new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
		  lstelments.setSelectionFromTop(eleposition,100); 
		  dialog.cancel();
		
       }
       });
       AlertDialog alert = builder.create();
       alert.show(); 
       // show() does not wait for a choice, so this reload runs as soon as the dialog appears,
       // before any format is picked; the reload after a pick happens in the callback above.
       elementlist = obj.GetElements(pageContext);
	   lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
               new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
               new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
	   lstelments.setSelectionFromTop(eleposition,100); 
	   
		
	  }
	
};

/**
 * Move-up button: needs a selection; takes the last entry of the direction "U" same-level list as
 * the element to move above, calls MoveElementUp, then reloads and finds elementid in the new list
 * so the moved row stays in view. An empty list shows a cannot-move-up warning.
 */
private View.OnClickListener mBtnMoveUp = new View.OnClickListener() 
{

  public void onClick(View v) 
  {
	  if(elementid == 0)
   	   {
   	   	String Title = screen_lbltext.get("dc_lbl_alertWarning_title");
   	    String message = screen_lbltext.get("dc_lbl_alertmsgSelectItem");
   	    showAlert(Title,message);
   	    }
      else
      {
    	  DAL obj = new DAL();
		    	         	 
		  final ArrayList<HashMap<String,String>> elementslist =  obj.GetElementinSameLevel(elementid,"U",pageContext);
		  if(elementslist.size() > 0)
		 {
		     	 //Move above the nearest element on the same level
		     	 int selitemid = Integer.valueOf(elementslist.get(elementslist.size()-1).get("ID"));
    	         boolean elestatus = obj.MoveElementUp(elementid,selitemid,pageContext );
    	         elementlist = obj.GetElements(pageContext);
    	         // The search stops at the first matching ID; if the ID is not found, eleposition
    	         // keeps its previous value.
    	         for(int i=0; i<elementlist.size();i++)
    	         {
    	          if(elementid==Integer.valueOf(elementlist.get(i).get("ID")) )
  		          { 
  		        	eleposition = (i);
  		        	break;
  		          }	
    	         }
    	        
    	        lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
	        	                   new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
	        	                   new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
	        	      lstelments.setSelectionFromTop(eleposition,100); 
    	        
		}
		else
    	  {
    		  String Title = screen_lbltext.get("dc_lbl_warning");
    	      // Unlike the picker version, this warning does not include the element text.
    	      String Msg = screen_lbltext.get("dc_lbl_cannotmove")+" " +screen_lbltext.get("dc_lbl_up");
    		  showAlert(Title,Msg);
    	  }
      }
		
	}
};	

/**
 * Move-down button: mirror of move-up, taking the first entry of the direction "D" list and
 * calling MoveElementDown.
 */
private View.OnClickListener mBtnMoveDown = new View.OnClickListener() 
{

  public void onClick(View v) 
  {
	    DAL obj = new DAL();
  	 
	    final ArrayList<HashMap<String,String>> elementslist =  obj.GetElementinSameLevel(elementid,"D",pageContext);
	    if(elementid == 0)
	    	   {
	    	   	String Title = screen_lbltext.get("dc_lbl_alertWarning_title");
	    	    String message = screen_lbltext.get("dc_lbl_alertmsgSelectItem");
	    	    showAlert(Title,message);
	    	    }
	       else
		   if(elementslist.size() > 0)
		   {
		    
    	    //Move below the nearest element on the same level
    	    int selitemid = Integer.valueOf(elementslist.get(0).get("ID"));
    	    boolean elestatus = obj.MoveElementDown(elementid,selitemid,pageContext );
    	    elementlist = obj.GetElements(pageContext);
   	        for(int i=0; i<elementlist.size();i++)
   	        {
   	          if(elementid==Integer.valueOf(elementlist.get(i).get("ID")) )
		      { 
		        	eleposition = (i);
		        	break;
		      }	
   	        }
   	       
   	       lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
            	                   new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
            	                   new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
            lstelments.setSelectionFromTop(eleposition,100); 
	  
  		}
		else
  	    {
  		  String Title = screen_lbltext.get("dc_lbl_warning");
  		  String Msg = screen_lbltext.get("dc_lbl_cannotmove")+" " +screen_lbltext.get("dc_lbl_down");
  		  showAlert(Title,Msg);
  	    }
	}
};	

/**
 * Move-left button: lifts the selected element one level. The entry whose TargetID equals the
 * selected element's SourceID is taken as its parent; each sibling with the same SourceID and a
 * larger DisplayOrder is first moved under the selected element. The selected element then moves
 * to target 0 when the parent's SourceID is 1, or otherwise under the entry whose TargetID equals
 * the parent's SourceID. A SourceID not above 1 gives a cannot-move-left warning.
 */
private View.OnClickListener mBtnMoveLeft = new View.OnClickListener() 
{

  public void onClick(View v) 
  {
	    DAL obj = new DAL();
	    final ArrayList<HashMap<String,String>> elementslist =  obj.GetElementforChangeOrder(elementid,pageContext);
	    if(elementid == 0)
	    	   {
	    	   	String Title = screen_lbltext.get("dc_lbl_alertWarning_title");
	    	    String message = screen_lbltext.get("dc_lbl_alertmsgSelectItem");
	    	    showAlert(Title,message);
	    	    }
	       else
	      {
		    HashMap<String, String> SelMat = new HashMap<String, String>();
	        SelMat = obj.GetElementDetails(elementid,pageContext);
		    // SelTargetId holds the selected element's SourceID, which the loop compares with both
		    // SourceID and TargetID of each entry.
		    int SelTargetId = Integer.valueOf(SelMat.get("SourceID"));
   		    int Seleordeby = Integer.valueOf(SelMat.get("DisplayOrder"));
    
		   	if(SelTargetId > 1)
		    {
   		    int Selitemid = 0;
   		    for(int i=0;i<elementslist.size();i++)
   		    {
   		    	HashMap<String, String> hm = new HashMap<String, String>();
   		    	hm = elementslist.get(i);
   		    	int nTargetId = Integer.valueOf(hm.get("TargetID")); 
   		    	int nSourceId = Integer.valueOf(hm.get("SourceID")); 
   		    	int neleOrderby = Integer.valueOf(hm.get("DisplayOrder")); 
            	//Following siblings become children of the selected element
            	if(SelTargetId == nSourceId && neleOrderby > Seleordeby)
            	{
            	 int eleId = Integer.valueOf(elementslist.get(i).get("ID"));
                 obj.MoveElement(eleId,elementid,pageContext);
            	}
           	 
            	if(SelTargetId == nTargetId)
             	{
             		Selitemid = Integer.valueOf(elementslist.get(i).get("ID")); 
             	}
            }//end for loop

			  // If no entry matched as parent, Selitemid is still 0 and the details are requested
			  // for ID 0.
			  HashMap<String, String> TargetMat = new HashMap<String, String>();
			  TargetMat = obj.GetElementDetails(Selitemid,pageContext);
			  int Targetsourceid = Integer.valueOf(TargetMat.get("SourceID"));
			  int Targetdeby = Integer.valueOf(TargetMat.get("DisplayOrder"));
		  
			  if(Targetsourceid == 1)
		      {
                obj.MoveElement(elementid,0,pageContext);
                
		      }
			  else
		      {
			      for(int i=0;i<elementslist.size();i++)
			      {
		            HashMap<String, String> hm = new HashMap<String, String>();
		            hm = elementslist.get(i);
		    	    int nTargetId = Integer.valueOf(hm.get("TargetID")); 
		    	 
		            // Each entry whose TargetID matches triggers a MoveElement call, in list
		            // order.
		            if(Targetsourceid == nTargetId)
		           {
		             int beleId = Integer.valueOf(elementslist.get(i).get("ID"));
			         obj.MoveElement(elementid,beleId,pageContext);
		           }
			      }
		       }
			   
   		    elementlist = obj.GetElements(pageContext);
   		    for(int i=0; i<elementlist.size();i++)
   		    {
   		      if(elementid==Integer.valueOf(elementlist.get(i).get("ID")) )
              {
   		        eleposition = (i);
       		    break;
               }
             }
   		    lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
    		                     new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
    		                     new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
    	    lstelments.setSelectionFromTop(eleposition,100);

		    }
   	        else
   	       {
   	    		String Title = screen_lbltext.get("dc_lbl_alertWarning_title");
		        String Msg = screen_lbltext.get("dc_lbl_alertmsgCannotMoveLeft");
		        showAlert(Title,Msg);
   	   		} 
 	      }
	}
};	
	
/**
 * Move-right button: makes the closest preceding sibling the new parent of the selected element.
 * Among entries that share the selected element's SourceID and have a smaller DisplayOrder, it
 * keeps the one with the largest DisplayOrder, then calls MoveElement with that entry's ID. With
 * no such entry it warns; the list is reloaded in both cases.
 */
private View.OnClickListener mBtnMoveRight = new View.OnClickListener() 
{

  public void onClick(View v) 
  {
	    DAL obj = new DAL();
	 
  	    final ArrayList<HashMap<String,String>> elementslist =  obj.GetElementforChangeOrder(elementid,pageContext);
    	
    	if(elementid != 0)
    	{
    	   int selitem = -1;
           HashMap<String, String> SelMat = new HashMap<String, String>();
           SelMat = obj.GetElementDetails(elementid,pageContext);
    	   int SeleTargetId = Integer.valueOf(SelMat.get("TargetID"));
           int SeleSourceId = Integer.valueOf(SelMat.get("SourceID"));
           int Seleorderby = Integer.valueOf(SelMat.get("DisplayOrder"));
         
           // Starts at 0, so only siblings with DisplayOrder above 0 can be chosen. Example:
           // selected at order 4 with siblings at 1, 2 and 5: 1 is taken, then 2 replaces it, and
           // 5 is skipped because it follows, so the element moves under the order-2 sibling.
           int lasteordeby = 0;
          
           //Find the closest preceding sibling to become the new parent
    	    for(int i=0;i<elementslist.size();i++)
    	    {
    	     String str = "";
             HashMap<String, String> hm = new HashMap<String, String>();
        	 hm = elementslist.get(i);
    	     int nTargetId = Integer.valueOf(hm.get("TargetID")); 
    	     int nSourceId = Integer.valueOf(hm.get("SourceID")); 
    	     int neleOrderby = Integer.valueOf(hm.get("DisplayOrder")); 
    	     
    	     if(SeleSourceId == nSourceId && neleOrderby < Seleorderby)
    	     {
    	        if(lasteordeby < neleOrderby)
    	        {
    	    	  str  = hm.get("ID");
    	    	  selitem =  Integer.valueOf(str);
    	    	  lasteordeby = neleOrderby; 
    	        }
    	       
    	      }
               
             }
             
             // selitem is still -1 when no earlier sibling was found, for example for the first
             // element at its level.
             if (selitem == -1)
             {
             	String Title = screen_lbltext.get("dc_lbl_alertWarning_title");
     		    String Msg = screen_lbltext.get("dc_lbl_alertmsgCannotMoveRight");
     		    showAlert(Title,Msg);
              }
              else
              {	 
            	 obj.MoveElement(elementid,selitem,pageContext);
              }

    	      // The reload runs even when nothing moved, which also refreshes eleposition.
    	      elementlist = obj.GetElements(pageContext);
    	      for(int i=0; i<elementlist.size();i++)
    	      {
    	        if(elementid==Integer.valueOf(elementlist.get(i).get("ID")) )
    		    { 
    		        eleposition = (i);
    		       break;
    		    }
    	      }
    		  lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
    		                  new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
    		                  new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
    		  lstelments.setSelectionFromTop(eleposition,100);
    	    }
    	    else
    	    {
    		  
    		  String Title = screen_lbltext.get("dc_lbl_alertWarning_title");
		      String Msg = screen_lbltext.get("dc_lbl_alertmsgSelectItem");
		      showAlert(Title,Msg);
    		}
	}
};	
	    
	    /**
	     * Sets the layout, scales the header text, loads labels, binds the element list, wires the
	     * buttons and finally reads the launching extras; labels must load before any setText call
	     * or handler uses them.
	     */
	    @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.elements_list);
			pageContext = this;
			
		   // Get Device height and width 
		   DisplayMetrics metrics = new DisplayMetrics();
		   getWindowManager().getDefaultDisplay().getMetrics(metrics);
		   deviceheight = metrics.heightPixels;
		   // Example: a width of 540 pixels falls in the under-600 branch below and gives 16 sp;
		   // 720 or more gives 22 sp.
		   devicewidth = metrics.widthPixels;
		
		   // To resize the text in all grid cells relative to screen size
		   if(devicewidth < 480)
		        txtfontsize = 14;
		   else if(devicewidth < 600)
		        txtfontsize = 16; 
		   else if(devicewidth < 720)
		        txtfontsize = 18; 
		   else
		        txtfontsize = 22;
		
		    ((TextView)findViewById(R.id.txtsq)).setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);
		    ((TextView)findViewById(R.id.txtnv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);
		    ((TextView)findViewById(R.id.txtd)).setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);
		    ((TextView)findViewById(R.id.txtc)).setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);
		    ((TextView)findViewById(R.id.txtele)).setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);
				
			// Labels are requested with the key "DataCollection"; the header, button and dialog
			// texts below all come from that set.
			DAL obj = new DAL();
			screen_lbltext = new HashMap<String,String>();
			//Get the screen labels
			screen_lbltext = obj.GetScreenLabels("DataCollection",pageContext);
	       
			((TextView)findViewById(R.id.txtsq)).setText(screen_lbltext.get("dc_btn_sq"));
	        ((TextView)findViewById(R.id.txtnv)).setText(screen_lbltext.get("dc_btn_nv"));
	        ((TextView)findViewById(R.id.txtd)).setText(screen_lbltext.get("dc_btn_d"));
	        ((TextView)findViewById(R.id.txtc)).setText(screen_lbltext.get("dc_btn_c"));
	        // Starts at 0 so reloads scroll to the top until a row is selected.
	        eleposition = 0;
					
			((TextView)findViewById(R.id.txtele)).setText(screen_lbltext.get("dc_btn_element"));
						
		    TextView backButton = (TextView) findViewById(R.id.lblelementsback);
		    backButton.setText(screen_lbltext.get("dc_lbl_back"));
		    // The back label and the cancel button below share mBackListener.
		    backButton.setOnClickListener(mBackListener); 
			 
			lstelments = (ListView)findViewById(R.id.lstelments);
			// The static elementlist is assigned before setAdapter because the adapter's getCount
			// and getView read it.
			elementlist = obj.GetElements(pageContext);
			
			
			// Bind data to custom row view
            
			lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
		    new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
		    new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
			
			btnCancel = (Button) findViewById(R.id.btncancel);
			btnCancel.setText(screen_lbltext.get("dc_lbl_back"));
			btnCancel.setOnClickListener(mBackListener);
			
			btnAdd = (Button) findViewById(R.id.btnadd);
			btnAdd.setText(screen_lbltext.get("dc_btn_add"));
			btnAdd.setOnClickListener(mBtnAdd);
			
			btnedit = (Button) findViewById(R.id.btnedit);
			btnedit.setText(screen_lbltext.get("dc_btn_edit"));
			btnedit.setOnClickListener(mBtnedit);
			
			btndelete = (Button) findViewById(R.id.btndelete);
			btndelete.setText(screen_lbltext.get("dc_lbl_delete"));
			btndelete.setOnClickListener(mBtndelete);
			
			btnmoveup = (Button) findViewById(R.id.btnmoveup);
			btnmoveup.setText(screen_lbltext.get("dc_btn_moveup"));
			btnmoveup.setOnClickListener(mBtnMoveUp);
			
			btnmovedown = (Button) findViewById(R.id.btnmovedown);
			btnmovedown.setText(screen_lbltext.get("dc_btn_movedown"));
			btnmovedown.setOnClickListener(mBtnMoveDown);

			btnmoveleft = (Button) findViewById(R.id.btnmoveleft);
			btnmoveleft.setText(screen_lbltext.get("dc_btn_moveleft"));
			btnmoveleft.setOnClickListener(mBtnMoveLeft);
			
			btnmoveright = (Button) findViewById(R.id.btnmoveright);
			btnmoveright.setText(screen_lbltext.get("dc_btn_moveright"));
			btnmoveright.setOnClickListener(mBtnMoveRight);
			
			// Extras are read after the listeners are wired; getInt yields 0 for a missing key,
			// and any exception leaves the defaults in place.
			Bundle extras = getIntent().getExtras();
	    	if (extras != null) 
		    {
	    	  try
	    	  {
		          subjectid = extras.getInt("subjectid");
		          autostate = extras.getInt("autostate");
		          elementname =  extras.getString("Element");
		   	  }
	    	  catch(Exception ex)
	    	  {}
			 
		   }
			
		
			
		}
		//On row click, select the element and highlight its row
	    public void sqClickHandler(View v) 
		{
	       
			// Set selected ID to perform any operations to this Element
			LinearLayout vwParentRow = (LinearLayout)v.getParent();
			
			// Only a click on the sequence cell marks the sequences as changed, so only then does
			// leaving the screen recompute start sequences.
			sqchanged = true;
			// Rows are read by child index: index 11 must be the ID TextView and index 9 the
			// element text, so reordering the row layout's children changes what every click
			// handler reads. Integer.valueOf throws if the ID text is not a number.
			TextView child = (TextView)vwParentRow.getChildAt(11);
			elementid = Integer.valueOf(child.getText().toString());
			child = (TextView)vwParentRow.getChildAt(1);
			child.getText().toString();
			child = (TextView)vwParentRow.getChildAt(9);
			// replace removes every hyphen, for example "--Cut" becomes "Cut" and "Re-cut" becomes
			// "Recut".
			elementtext = child.getText().toString().replace("-", "");
			//This function is to change the color of selected row
			resetelementgridColor();

			sequence = 0;
			autosqstate = false;
		
		}
	    
	    //On row click, select the element and highlight its row
	    public void vaClickHandler(View v) 
		{
	       
		    // Set selected ID to perform any operations to this Element
			LinearLayout vwParentRow = (LinearLayout)v.getParent();
			// Same child indices as sqClickHandler; unlike it, this handler leaves sqchanged
			// untouched.
			TextView child = (TextView)vwParentRow.getChildAt(11);
			elementid = Integer.valueOf(child.getText().toString());
		
			//This function is to change the color of selected row
			resetelementgridColor();

			child = (TextView)vwParentRow.getChildAt(9);
			elementtext = child.getText().toString().replace("-", "");
			sequence = 0;
		
			autosqstate = false;
			
		}
	    
	    //On row click, select the element and highlight its row
	    public void delayClickHandler(View v) 
		{
	       
		  // Set selected ID to perform any operations to this Element
			LinearLayout vwParentRow = (LinearLayout)v.getParent();
			TextView child = (TextView)vwParentRow.getChildAt(11);
			elementid = Integer.valueOf(child.getText().toString());
			
			// resetelementgridColor uses only elementid, so highlighting before elementtext is
			// updated gives the same result.
			resetelementgridColor();
			
			child = (TextView)vwParentRow.getChildAt(9);
			elementtext = child.getText().toString().replace("-", "");
			
			sequence = 0;
			
				autosqstate = false;
			
		}
	    
	    //On row click, select the element and highlight its row
	    public void categoryClickHandler(View v) 
		{
	    	// Set selected ID to perform any operations to this Element
			LinearLayout vwParentRow = (LinearLayout)v.getParent();
			// Same row reading as the other click handlers, with the highlight applied last.
			TextView child = (TextView)vwParentRow.getChildAt(11);
			elementid = Integer.valueOf(child.getText().toString());
			
			child = (TextView)vwParentRow.getChildAt(9);
			elementtext = child.getText().toString().replace("-", "");
			
			sequence = 0;
			
		
				autosqstate = false;
		
				resetelementgridColor();
				
		}
	    
	    //On row click, select the element and highlight its row
		public void elementClickHandler(View v) 
		{

			// Set selected ID to perform any operations to this Element
	    	LinearLayout vwParentRow = (LinearLayout)v.getParent();
	    	
			// Same row reading as the other click handlers; it also leaves sqchanged untouched.
			TextView child = (TextView)vwParentRow.getChildAt(11);
			elementid = Integer.valueOf(child.getText().toString());
			
			sequence = 0;

			autosqstate = false;
			
			child = (TextView)vwParentRow.getChildAt(9);
			elementtext = child.getText().toString().replace("-", "");
			
			resetelementgridColor();
		
		}
		
		//This function is to go to Add or Edit pop up with selected element Information
		private void showAddEditElement(int ID,String elementname)
	    {
	        
	        
	    	// Opens AddElement with request code 1, passing the ID as "ElementID" and the name as
	    	// "ElementName"; the add handler sends an empty name.
	    	Intent i = new Intent(this, AddElement.class);
	    	Bundle b = new Bundle();
	    	b.putInt("ElementID", ID);
	    	b.putString("ElementName", elementname);
	    	i.putExtras(b);
	    	
	        startActivityForResult(i,1);
	    }
		
		//On success page return we need to handle the changes 
		@Override
		protected void onActivityResult(int requestCode,
		        int resultCode, Intent data)
		{
		//Reload all elements and keep the selected position
			DAL obj = new DAL();
	        // Only RESULT_OK triggers a reload; the request code is not checked.
	        if (resultCode == AddElement.RESULT_OK)
	        {   
                elementlist = obj.GetElements(pageContext);
	             
	             // Bind data to custom row view
				lstelments.setAdapter(new CustomElementsAdapter(pageContext,elementlist, R.layout.elements_layout,
						new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
						new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));  
	           
			    
				lstelments.setSelectionFromTop(eleposition,100); 
				
	        }
			
		}
		
		//function to display alert messages.
		private void showAlert(String title,String message)
		{
			// Non-cancelable alert whose OK listener does nothing beyond the dialog closing on the
			// button press.
			AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
		    alertbox.setMessage(message);
		    alertbox.setTitle(title);
		    alertbox.setCancelable(false);
			    alertbox.setPositiveButton(screen_lbltext.get("dc_btn_ok"), new DialogInterface.OnClickListener() {
			
			    public void onClick(DialogInterface dialog, int id) {
			    	
			    }
			});
			    
			alertbox.show();
		}
		
		// For each run of consecutive sequence numbers, store the first sequence of the run as start sequence
		// on the last element of that run.
		private void setStartSequence()
		{
				
			    DAL obj = new DAL();
			    ArrayList<HashMap<String,String>> seqelementlist =  obj.GetElementsWithSequence(pageContext);
		        String seqtext = "";
		        HashMap<String, String> map = new HashMap<String, String>();
			    // Example: sequences 1, 2, 3, 5, 6, 9 in list order. seqtext grows to "1,2,3,",
			    // and since 5 is not 3+1 the element at 3 gets start 1 and seqtext is cleared; the
			    // element at 6 gets start 5; the last element, 9, gets start 9 on its own. Runs
			    // are found only between neighbours, so the list order decides the runs; an empty
			    // list stores nothing.
			    for(int i=0; i< seqelementlist.size(); i++)
			    {
		        	map = seqelementlist.get(i);	
		        	seqtext +=map.get("Sequence")+",";
		        	int seq = Integer.valueOf(map.get("Sequence"));
		        	if(i == seqelementlist.size()-1)
		                {   
		        		    // The run's start is the first number in seqtext, which holds only the
		        		    // current run because it is cleared whenever a run ends.
		        		    int startseq = Integer.valueOf((seqtext.split(",")[0]));
		        		    boolean seqstate = obj.SetStartSequence(Integer.valueOf(map.get("ID")),startseq,pageContext);
		                    break;
		                }
		        	else
		        	{
		        		// A gap is any next value other than seq+1, so a repeated number (4 then
		        		// 4) or a descending step also ends a run.
		        		int nextseq = Integer.valueOf(seqelementlist.get(i+1).get("Sequence"));
		        		if(nextseq != seq + 1)
		        		{
		        			int startseq = Integer.valueOf((seqtext.split(",")[0]));
		        			boolean seqstate = obj.SetStartSequence(Integer.valueOf(map.get("ID")),startseq,pageContext);
			        		seqtext = "";
		        		} 
		        	}
			    }
			        
		}
			
			
		/**
		 * Does nothing without a selection. Otherwise it records the selected element's index in
		 * eleposition, binds a fresh adapter so getView repaints the highlight, and restores the
		 * first visible row so the list stays where the user was.
		 */
		private void resetelementgridColor()
	     {
			
			if (elementid != 0)
		    {  
			  for(int i=0; i<elementlist.size();i++)
		      {
		        if(elementid==Integer.valueOf(elementlist.get(i).get("ID")) )
			    { 
			        eleposition = (i);
			        break;
			    }	
		        
		      }  
		      
			  // Captured before setAdapter so the previous scroll position can be restored after
			  // rebinding.
			  int position = lstelments.getFirstVisiblePosition();
			  
			     	 lstelments.setAdapter(new CustomElementsAdapter(pageContext,
			                  elementlist, R.layout.elements_layout,
			                  new String[] {"Sequence","ValueAdded","Delay","Category","Text","ID"},
			                  new int[] {R.id.txtSequence,R.id.txtValueAdd,R.id.txtDelay,R.id.txtCategory,R.id.txteletext,R.id.txteleid}));
			     	 
			    lstelments.setSelection(position);
		    }
		   
	    }
	    
	   
		
		// Custom row view for the elements list
		private static class CustomElementsAdapter extends  SimpleAdapter {

			private LayoutInflater mInflater;

			/**
			 * Row adapter for the element list. The superclass receives items, but getCount and
			 * getView read the static elementlist instead, so both must be the same list; rows are
			 * always inflated from R.layout.elements_layout whatever resource is passed.
			 */
			@SuppressWarnings("unchecked")
			public CustomElementsAdapter(Context context,
					ArrayList<HashMap<String, String>> items, int resource,
					String[] from, int[] to) {
				super(context, items, resource, from, to);
				mInflater = LayoutInflater.from(context);
			}

			public int getCount() {

				return elementlist.size();
			}

			/**
			 * getItem and getItemId both return the row position itself rather than the row map.
			 */
			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;

				// A recycled row keeps its ViewHolder as its tag, so the six findViewById lookups
				// run only once per inflated row.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.elements_layout, null);

					holder = new ViewHolder();
					holder.txtSequence = (TextView) convertView
							.findViewById(R.id.txtSequence);
					
					holder.txtValueAdd = (TextView) convertView
							.findViewById(R.id.txtValueAdd);
					
					holder.txtDelay = (TextView) convertView
							.findViewById(R.id.txtDelay);
					
					holder.txtCategory = (TextView) convertView
							.findViewById(R.id.txtCategory);
					
					holder.txtEleText = (TextView) convertView
							.findViewById(R.id.txteletext);
					holder.txtEleId = (TextView) convertView
							.findViewById(R.id.txteleid);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.txtSequence.setText(elementlist.get(position)
						.get("Sequence"));

				holder.txtValueAdd.setText(elementlist.get(position)
						.get("ValueAdded"));
				
				holder.txtDelay.setText(elementlist.get(position)
						.get("Delay"));
				
				holder.txtCategory.setText(elementlist.get(position)
						.get("Category"));
								
				holder.txtEleText.setText(elementlist.get(position)
						.get("Text"));
				
				holder.txtEleId.setText(elementlist
						.get(position)
						.get("ID"));
				// The element text cell takes its colors from the row's BackgroundColor and
				// FontColor strings; Color.parseColor throws IllegalArgumentException for a string
				// it cannot parse, such as one that is neither a #RRGGBB or #AARRGGBB value nor a
				// known color name.
				holder.txtEleText.setBackgroundColor(Color.parseColor(elementlist
						.get(position)
						.get("BackgroundColor")));
				holder.txtEleText.setTextColor(Color.parseColor(elementlist
						.get(position)
						.get("FontColor")));

				// To change the font size of the grid cell
				holder.txtSequence.setTextSize(TypedValue.COMPLEX_UNIT_SP,txtfontsize);
				holder.txtValueAdd.setTextSize(TypedValue.COMPLEX_UNIT_SP,txtfontsize);
				holder.txtDelay.setTextSize(TypedValue.COMPLEX_UNIT_SP,txtfontsize);
				holder.txtCategory.setTextSize(TypedValue.COMPLEX_UNIT_SP,txtfontsize);
				holder.txtEleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,txtfontsize);
				// The row whose ID string equals elementid gets white text on blue in the four
				// numeric columns; all others get black on white. Both branches set every color,
				// so a recycled view never keeps the previous row's highlight. The comparison is
				// on strings, so "7" matches elementid 7 but "07" does not.
				if(elementlist
						.get(position)
						.get("ID").equals(String.valueOf(elementid)))
					{
					   convertView.setBackgroundColor(Color.argb(255,255,255,255));
					   holder.txtSequence.setBackgroundColor(Color.argb(255,  0, 0, 255));
					   holder.txtValueAdd.setBackgroundColor(Color.argb(255,  0, 0, 255)); 
					   holder.txtDelay.setBackgroundColor(Color.argb(255,  0, 0, 255));
					   holder.txtCategory.setBackgroundColor(Color.argb(255,  0, 0, 255)); 
					   
					   holder.txtSequence.setTextColor(Color.argb(255,255,255,255));
					   holder.txtValueAdd.setTextColor(Color.argb(255,255,255,255));
					   holder.txtDelay.setTextColor(Color.argb(255,255,255,255));  
					   holder.txtCategory.setTextColor(Color.argb(255,255,255,255));  
				
					}
				else
					{
		
					   convertView.setBackgroundColor(Color.argb(255,255,255,255));
					   holder.txtSequence.setBackgroundColor(Color.argb(255,255,255,255));
		  			   holder.txtValueAdd.setBackgroundColor(Color.argb(255,255,255,255)); 
		  			   holder.txtDelay.setBackgroundColor(Color.argb(255,255,255,255));
		  			   holder.txtCategory.setBackgroundColor(Color.argb(255,255,255,255));    
        		
					   holder.txtSequence.setTextColor(Color.argb(255,  0, 0, 0));
					   holder.txtValueAdd.setTextColor(Color.argb(255,   0, 0, 0)); 
					   holder.txtDelay.setTextColor(Color.argb(255,  0, 0, 0));   
					   holder.txtCategory.setTextColor(Color.argb(255,  0, 0, 0));    
        		
					}

				return convertView;
			}

			/**
			 * Cached child views of one element row, stored as the row's tag.
			 */
			static class ViewHolder {
				TextView txtSequence;
				TextView txtValueAdd;
				TextView txtDelay;
				TextView txtCategory;
				TextView txtEleText;
				TextView txtEleId;
			}
		}
		
		private static class CustomSelectionListAdapter extends SimpleAdapter {

			private LayoutInflater mInflater;

			/**
			 * Adapter for the format dialog: like CustomElementsAdapter, its count and rows come
			 * from a static field, DataFormatresponsedata, not from the items argument, and each
			 * row is drawn in the style it describes.
			 */
			@SuppressWarnings("unchecked")
			public CustomSelectionListAdapter(Context context,
					ArrayList<HashMap<String, String>> items, int resource,
					String[] from, int[] to) {
				super(context, items, resource, from, to);
				mInflater = LayoutInflater.from(context);
			}

			public int getCount() {

				// Count of the static format list, which must be set before this adapter is shown.
				return DataFormatresponsedata.size();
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
					convertView = mInflater.inflate(R.layout.selection_formats, null);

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

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.txtlistItem.setText(DataFormatresponsedata.get(position)
						.get("DataFormatName"));
				holder.txtlistItemValue.setText(DataFormatresponsedata.get(position)
						.get("DataFormatID"));
				holder.txtlistBackgroundColor.setText(DataFormatresponsedata.get(position)
						.get("BackgroundColor"));
				holder.txtlistFontColor.setText(DataFormatresponsedata.get(position)
						.get("FontColor"));
				holder.txtlistFontSize.setText(DataFormatresponsedata.get(position)
						.get("FontSize"));
				holder.txtlistisBold.setText(DataFormatresponsedata.get(position)
						.get("IsBold"));
				holder.txtlistisItalic.setText(DataFormatresponsedata.get(position)
						.get("IsItalic"));
				holder.txtlistisUnderline.setText(DataFormatresponsedata.get(position)
						.get("IsUnderline"));
				holder.txtlistisNormal.setText(DataFormatresponsedata.get(position)
						.get("IsNormal"));
				holder.txtlistItem.setGravity(Gravity.CENTER_VERTICAL);
				
				// Row background, name color and name size come from the format itself; FontSize
				// must parse as a float, for example "18" gives 18 sp.
				convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata
						.get(position)
						.get("BackgroundColor")));
				holder.txtlistItem.setBackgroundColor(Color.parseColor(DataFormatresponsedata
						.get(position)
						.get("BackgroundColor")));
				holder.txtlistItem.setTextColor(Color.parseColor(DataFormatresponsedata
						.get(position)
						.get("FontColor")));
				holder.txtlistItem.setTextSize(TypedValue.COMPLEX_UNIT_SP,Float.parseFloat(DataFormatresponsedata
						.get(position)
						.get("FontSize")));
				// A flag counts only when it equals the string "1". Flags are applied in the order
				// italic, normal, bold, underline: bold follows normal, so bold wins when both are
				// set, and the underline step sets new text that carries only the underline span.
				if(DataFormatresponsedata.get(position)
						.get("IsItalic").equals("1"))
				{
					holder.txtlistItem.setText(setTextStyleItalic(DataFormatresponsedata.get(position)
							.get("DataFormatName")));
				}
				if(DataFormatresponsedata.get(position)
						.get("IsNormal").equals("1"))
				{
					holder.txtlistItem.setTypeface(null, Typeface.NORMAL);
				}
				if(DataFormatresponsedata.get(position)
						.get("IsBold").equals("1"))
				{
					holder.txtlistItem.setTypeface(null, Typeface.BOLD);
				}
				if(DataFormatresponsedata.get(position)
						.get("IsUnderline").equals("1"))
				{
					SpannableString content = new SpannableString(DataFormatresponsedata.get(position)
							.get("DataFormatName"));
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					holder.txtlistItem.setText(content);
				}

				return convertView;
			}
			
			 /**
			  * Wraps the text in a SpannableString with one italic StyleSpan covering all of it,
			  * with span flags 0.
			  */
			 public static CharSequence setTextStyleItalic(CharSequence text)
			 {      
		             StyleSpan style = new StyleSpan (android.graphics.Typeface.ITALIC);   
		             SpannableString str = new SpannableString(text);
		             str.setSpan(style, 0, text.length(), 0);  
		            return str;      
		     }

			/**
			 * Cached child views of one format row: the name, the ID and the seven style values.
			 */
			static class ViewHolder {
				TextView txtlistItem;
				TextView txtlistItemValue;
				TextView txtlistBackgroundColor;
				TextView txtlistFontColor;
				TextView txtlistFontSize;
				TextView txtlistisBold;
				TextView txtlistisItalic;
				TextView txtlistisUnderline;
				TextView txtlistisNormal;
			}
		}
		
}
