/*
 * Shows up to ten header prompts loaded through DAL, lets the user fill each one by typing or by
 * picking from a per-prompt option list, and saves the answers when OK is pressed. onCreate builds
 * the rows from GetHeaderPrompts, then BindData fills the edit fields with previously stored
 * responses. Each row's pop-over button calls getPopOverData, which writes the chosen option's
 * text into the row's field and its ID into the matching hid field. The OK listener calls
 * DeleteHeaderResponse and then saves each non-empty field. OK, Cancel and Edit each start another
 * activity with autostate and subjectId and finish this one.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class HeaderPrompts extends Activity {
	/**
	 * Option ID saved with each row's response, numbered by row. An empty string means no option
	 * ID is known yet. BindData sets it from stored responses, the pop-over dialog sets it from
	 * the picked option, and the OK listener falls back to the prompt's own ID while it is still
	 * empty.
	 */
	private String hid1="", hid2="", hid3="", hid4="", hid5="", hid6="",hid7="", hid8="", hid9="", hid10="";	
	/**
	 * Prompt ID of each displayed row, taken in onCreate from the ID key of the matching entry in
	 * headerprompts_text. It is passed to SaveHeaderResponse as the row's identity; rows that are
	 * not shown keep the empty string.
	 */
	private String hrowid1="", hrowid2="", hrowid3="", hrowid4="", hrowid5="", hrowid6="",hrowid7="", hrowid8="", hrowid9="", hrowid10="";	
	/**
	 * Label text for this screen, keyed by label name such as an_btn_ok or an_btn_select; used for
	 * the button captions and the option dialog title.
	 */
	private HashMap<String,String> screen_lbltext;	
	/**
	 * Prompts in display order; element n-1 feeds row n. It is filled in onCreate and read again
	 * by the OK listener to decide which rows to save and to supply fallback IDs, so both must see
	 * the same list.
	 */
	ArrayList<HashMap<String,String>> headerprompts_text;
	/**
	 * Values read from the starting intent and handed on unchanged to whichever activity is opened
	 * next; both are 0 when the intent has no extras or lacks the key.
	 */
	int autostate, subjectId;    
    private Context pageContext;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must provide row1 to row10, txt1 to txt10, button1 to button10 and editText1
        // to editText10, since every lookup below casts the findViewById result directly.
        setContentView(R.layout.headerprompts);
        pageContext = this;
        DAL obj = new DAL();
        screen_lbltext = new HashMap<String, String>();
        // Labels come from the AdditionalNotes label set, which supplies the OK, Cancel, Edit and
        // select captions used on this screen.
        screen_lbltext = obj.GetScreenLabels("AdditionalNotes", HeaderPrompts.this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	autostate=extras.getInt("autostate");
        	subjectId=extras.getInt("subjectid");
        }
        headerprompts_text = new ArrayList<HashMap<String, String>>();
        // Each prompt map is read for ID, HeaderPromptText and HCount; an HCount above zero turns
        // on that row's pop-over button.
        headerprompts_text = obj.GetHeaderPrompts(HeaderPrompts.this);
        
        // Row setup, the button captions and listeners, and BindData all run only when at least
        // one prompt exists. With an empty list, the OK, Cancel and Edit buttons keep their layout
        // text and get no listeners, and no stored responses are loaded.
        if (headerprompts_text.size() > 0) {
        	// Row n is shown when the list has at least n entries and hidden otherwise; because of
        	// the outer check, this first test always holds. For example, with three prompts rows
        	// 1 to 3 are shown and rows 4 to 10 are set INVISIBLE, which still reserves their
        	// space in the table.
        	if (headerprompts_text.size() >= 1) {
        		hrowid1=headerprompts_text.get(0).get("ID");	
        		((TableRow)findViewById(R.id.row1)).setVisibility(View.VISIBLE);	
        		((TextView)findViewById(R.id.txt1)).setText(headerprompts_text.get(0).get("HeaderPromptText"));	        		
        		// HCount is parsed with Integer.valueOf, so a missing or non-numeric value throws
        		// NumberFormatException and ends onCreate. A count of zero hides the button with
        		// INVISIBLE rather than GONE, so the button keeps its space.
        		if (Integer.valueOf(headerprompts_text.get(0).get("HCount")) > 0) {
        			((Button)findViewById(R.id.button1)).setVisibility(View.VISIBLE);
        			((Button)findViewById(R.id.button1)).setOnClickListener(mPopOverBtn1Listener);
        		} 
        		else {
        			((Button)findViewById(R.id.button1)).setVisibility(View.INVISIBLE);
        		}
			}
			else {
				((TableRow)findViewById(R.id.row1)).setVisibility(View.INVISIBLE);	       
			}
        	
        	// Rows 2 to 10 follow the row 1 pattern, using list index n-1 and the view IDs ending
        	// in n.
        	if (headerprompts_text.size() >= 2) {
        		hrowid2=headerprompts_text.get(1).get("ID");	
        		((TableRow)findViewById(R.id.row2)).setVisibility(View.VISIBLE);
        		((TextView)findViewById(R.id.txt2)).setText(headerprompts_text.get(1).get("HeaderPromptText"));
        		if (Integer.valueOf(headerprompts_text.get(1).get("HCount")) > 0) {
        			((Button)findViewById(R.id.button2)).setVisibility(View.VISIBLE);
        			((Button)findViewById(R.id.button2)).setOnClickListener(mPopOverBtn2Listener);
        		} 
        		else {
        			((Button)findViewById(R.id.button2)).setVisibility(View.INVISIBLE);
        		}
			}
			else {
				((TableRow)findViewById(R.id.row2)).setVisibility(View.INVISIBLE);	       
			}
	        
	        if (headerprompts_text.size() >= 3) {
	        	hrowid3=headerprompts_text.get(2).get("ID");	
	        	((TableRow)findViewById(R.id.row3)).setVisibility(View.VISIBLE);
	        	((TextView)findViewById(R.id.txt3)).setText(headerprompts_text.get(2).get("HeaderPromptText"));
	        	if (Integer.valueOf(headerprompts_text.get(2).get("HCount")) > 0) {
	        		((Button)findViewById(R.id.button3)).setVisibility(View.VISIBLE);
	        		((Button)findViewById(R.id.button3)).setOnClickListener(mPopOverBtn3Listener);
	        	} 
	        	else {
	        		((Button)findViewById(R.id.button3)).setVisibility(View.INVISIBLE);
	        	}
			}
			else {
				((TableRow)findViewById(R.id.row3)).setVisibility(View.INVISIBLE);	       
			}
	             
	        if (headerprompts_text.size() >= 4) {
	        	hrowid4=headerprompts_text.get(3).get("ID");
	        	((TableRow)findViewById(R.id.row4)).setVisibility(View.VISIBLE);
	        	((TextView)findViewById(R.id.txt4)).setText(headerprompts_text.get(3).get("HeaderPromptText"));
	        	if (Integer.valueOf(headerprompts_text.get(3).get("HCount")) > 0) {
	        		((Button)findViewById(R.id.button4)).setVisibility(View.VISIBLE);
	        		((Button)findViewById(R.id.button4)).setOnClickListener(mPopOverBtn4Listener);
	        	} 
	        	else {
	        		((Button)findViewById(R.id.button4)).setVisibility(View.INVISIBLE);
	        	}
			}
			else {
				((TableRow)findViewById(R.id.row4)).setVisibility(View.INVISIBLE);	        
			}
	         
	        if (headerprompts_text.size() >= 5) {
	        	hrowid5=headerprompts_text.get(4).get("ID");
	        	((TableRow)findViewById(R.id.row5)).setVisibility(View.VISIBLE);
	        	((TextView)findViewById(R.id.txt5)).setText(headerprompts_text.get(4).get("HeaderPromptText"));
	        	if (Integer.valueOf(headerprompts_text.get(4).get("HCount")) > 0) {
	        		((Button)findViewById(R.id.button5)).setVisibility(View.VISIBLE);
	        		((Button)findViewById(R.id.button5)).setOnClickListener(mPopOverBtn5Listener);
	        	} 
	        	else {
	        		((Button)findViewById(R.id.button5)).setVisibility(View.INVISIBLE);
	        	}
			}
			else {
				((TableRow)findViewById(R.id.row5)).setVisibility(View.INVISIBLE);	        
			}
	         
	        if (headerprompts_text.size() >= 6) {
	        	hrowid6=headerprompts_text.get(5).get("ID");
	        	((TableRow)findViewById(R.id.row6)).setVisibility(View.VISIBLE);
	        	((TextView)findViewById(R.id.txt6)).setText(headerprompts_text.get(5).get("HeaderPromptText"));
	        	if (Integer.valueOf(headerprompts_text.get(5).get("HCount")) > 0) {
	        		((Button)findViewById(R.id.button6)).setVisibility(View.VISIBLE);
	        		((Button)findViewById(R.id.button6)).setOnClickListener(mPopOverBtn6Listener);
	        	} 
	        	else {
	        		((Button)findViewById(R.id.button6)).setVisibility(View.INVISIBLE);
	        	}
			}
			else {
				((TableRow)findViewById(R.id.row6)).setVisibility(View.INVISIBLE);	        
			}
	         
	        if (headerprompts_text.size() >= 7) {
	        	hrowid7=headerprompts_text.get(6).get("ID");
	        	((TableRow)findViewById(R.id.row7)).setVisibility(View.VISIBLE);
	        	((TextView)findViewById(R.id.txt7)).setText(headerprompts_text.get(6).get("HeaderPromptText"));
	        	if (Integer.valueOf(headerprompts_text.get(6).get("HCount")) > 0) {
	        		((Button)findViewById(R.id.button7)).setVisibility(View.VISIBLE);
	        		((Button)findViewById(R.id.button7)).setOnClickListener(mPopOverBtn7Listener);
	        	} 
	        	else {
	        		((Button)findViewById(R.id.button7)).setVisibility(View.INVISIBLE);
	        	}
			}
			else {
				((TableRow)findViewById(R.id.row7)).setVisibility(View.INVISIBLE);	        
			}
	         
	        if (headerprompts_text.size() >= 8) {
	        	hrowid8=headerprompts_text.get(7).get("ID");
	        	((TableRow)findViewById(R.id.row8)).setVisibility(View.VISIBLE);
	        	((TextView)findViewById(R.id.txt8)).setText(headerprompts_text.get(7).get("HeaderPromptText"));
	        	if (Integer.valueOf(headerprompts_text.get(7).get("HCount")) > 0) {
	        		((Button)findViewById(R.id.button8)).setVisibility(View.VISIBLE);
	        		((Button)findViewById(R.id.button8)).setOnClickListener(mPopOverBtn8Listener);
	        	} 
	        	else {
	        		((Button)findViewById(R.id.button8)).setVisibility(View.INVISIBLE);
	        	}
			}
			else {
				((TableRow)findViewById(R.id.row8)).setVisibility(View.INVISIBLE);	        
			}
	         
	        if (headerprompts_text.size() >= 9) {
	        	hrowid9=headerprompts_text.get(8).get("ID");
	        	((TableRow)findViewById(R.id.row9)).setVisibility(View.VISIBLE);
	        	((TextView)findViewById(R.id.txt9)).setText(headerprompts_text.get(8).get("HeaderPromptText"));
	        	if (Integer.valueOf(headerprompts_text.get(8).get("HCount")) > 0) {
	        		((Button)findViewById(R.id.button9)).setVisibility(View.VISIBLE);
	        		((Button)findViewById(R.id.button9)).setOnClickListener(mPopOverBtn9Listener);
	        	} 
	        	else {
	        		((Button)findViewById(R.id.button9)).setVisibility(View.INVISIBLE);
	        	}
			}
			else {
				((TableRow)findViewById(R.id.row9)).setVisibility(View.INVISIBLE);	        
			}
	         
	        // Only the first ten prompts can be shown; list entries beyond index 9 are ignored
	        // here and in the OK listener.
	        if (headerprompts_text.size() >= 10) {
	        	hrowid10=headerprompts_text.get(9).get("ID");
	        	((TableRow)findViewById(R.id.row10)).setVisibility(View.VISIBLE);
	        	((TextView)findViewById(R.id.txt10)).setText(headerprompts_text.get(9).get("HeaderPromptText"));
	        	if (Integer.valueOf(headerprompts_text.get(9).get("HCount")) > 0) {
	        		((Button)findViewById(R.id.button10)).setVisibility(View.VISIBLE);
	        		((Button)findViewById(R.id.button10)).setOnClickListener(mPopOverBtn10Listener);
	        	} 
	        	else {
	        		((Button)findViewById(R.id.button10)).setVisibility(View.INVISIBLE);
	        	}
			}
			else {
				((TableRow)findViewById(R.id.row10)).setVisibility(View.INVISIBLE);	        
			}
        	
            Button btnOK = (Button)findViewById(R.id.btnOK);
            Button btnCancel = (Button)findViewById(R.id.btnCancel);
            Button btnEdit = (Button)findViewById(R.id.btnEdit);
            
            // Captions come from screen_lbltext; a missing key yields null, which TextView.setText
            // shows as empty text.
            btnOK.setText(screen_lbltext.get("an_btn_ok"));
            btnCancel.setText(screen_lbltext.get("an_btn_cancel"));
            btnEdit.setText(screen_lbltext.get("an_btn_edit"));
            			
            btnOK.setOnClickListener(mOKListener);
            btnCancel.setOnClickListener(mCancelListener);
            btnEdit.setOnClickListener(mEditListener);
            
        	// Runs after the rows are built, so stored responses fill the edit fields and seed the
        	// hid fields before any user input.
        	BindData(obj);
        	
		}
    }
	
	/**
	 * Loads stored header responses and puts each one into the edit field of the row named by its
	 * HeaderSequence, recording its HeaderPromptID in the matching hid field. Responses are
	 * matched to rows only by sequence number, not checked against the prompt list.
	 */
	private void BindData(DAL obj) {
		ArrayList<HashMap<String,String>> headerresponsedata = new ArrayList<HashMap<String, String>>();
		headerresponsedata = obj.GetHeaderResponseData(HeaderPrompts.this);
		for (int i = 0; i < headerresponsedata.size(); i++) {
			// HeaderSequence is 1-based: sequence 3 fills editText3 and hid3. Values outside 1 to
			// 10 match no case and are skipped, and if two responses share a sequence, the later
			// one in the list wins. A non-numeric value throws NumberFormatException.
			int seq = Integer.valueOf(headerresponsedata.get(i).get("HeaderSequence"));
			switch (seq) {
				case 1:
					((TextView)findViewById(R.id.editText1)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid1 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
				case 2:
					((TextView)findViewById(R.id.editText2)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid2 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
				case 3:
					((TextView)findViewById(R.id.editText3)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid3 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
				case 4:
					((TextView)findViewById(R.id.editText4)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid4 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
				case 5:
					((TextView)findViewById(R.id.editText5)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid5 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
				case 6:
					((TextView)findViewById(R.id.editText6)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid6 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
				case 7:
					((TextView)findViewById(R.id.editText7)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid7 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
				case 8:
					((TextView)findViewById(R.id.editText8)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid8 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
				case 9:
					((TextView)findViewById(R.id.editText9)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid9 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
				case 10:
					((TextView)findViewById(R.id.editText10)).setText(headerresponsedata.get(i).get("HeaderPromptText"));
					hid10 = headerresponsedata.get(i).get("HeaderPromptID");
					break;
			}
		}
    }
	
	/**
	 * Each pop-over listener passes its fixed row number and the row's current prompt label to
	 * getPopOverData. The number selects both the option list and the field that the pick is
	 * written to.
	 */
	private View.OnClickListener mPopOverBtn1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(1, ((TextView)findViewById(R.id.txt1)).getText().toString());
		}
	};
	
	private View.OnClickListener mPopOverBtn2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(2, ((TextView)findViewById(R.id.txt2)).getText().toString());
		}
	};
	
	private View.OnClickListener mPopOverBtn3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(3, ((TextView)findViewById(R.id.txt3)).getText().toString());
		}
	};
	
	private View.OnClickListener mPopOverBtn4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(4, ((TextView)findViewById(R.id.txt4)).getText().toString());
		}
	};
	
	private View.OnClickListener mPopOverBtn5Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(5, ((TextView)findViewById(R.id.txt5)).getText().toString());
		}
	};
	
	private View.OnClickListener mPopOverBtn6Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(6, ((TextView)findViewById(R.id.txt6)).getText().toString());
		}
	};

	private View.OnClickListener mPopOverBtn7Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(7, ((TextView)findViewById(R.id.txt7)).getText().toString());
		}
	};
	
	private View.OnClickListener mPopOverBtn8Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(8, ((TextView)findViewById(R.id.txt8)).getText().toString());
		}
	};
	
	private View.OnClickListener mPopOverBtn9Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(9, ((TextView)findViewById(R.id.txt9)).getText().toString());
		}
	};
	
	private View.OnClickListener mPopOverBtn10Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			getPopOverData(10, ((TextView)findViewById(R.id.txt10)).getText().toString());
		}
	};
         
    /**
     * Shows a single-choice dialog of the options for row btnType, titled with the select label
     * and btnName. Picking an option copies its HeaderPromptText into that row's edit field and
     * its ID into the row's hid field, then closes the dialog. When DAL returns no options,
     * nothing is shown.
     */
    private void getPopOverData(final int btnType, String btnName) {
    	final DAL obj = new DAL();
    	// Declared final so the dialog's click callback, which runs later from an anonymous class,
    	// can capture the list the adapter was built from.
    	final ArrayList<HashMap<String,String>> headerprompts_data;
    	// The row number itself, from 1 to 10, is what DAL receives as the key for the option
    	// list, not the prompt's ID.
    	headerprompts_data = obj.GetHeaderPromptsData(btnType, HeaderPrompts.this);      	
    	// Each list item shows the option's HeaderPromptText in txtlistItem and its ID in
    	// txtlistItemValue. Adapter positions match indexes in headerprompts_data, and the click
    	// handler relies on that.
    	SimpleAdapter mHeaderData = new SimpleAdapter( 
                this, 
                headerprompts_data, 
                R.layout.list_items, 
                new String[] {"HeaderPromptText","ID"}, 
                new int[] {R.id.txtlistItem, R.id.txtlistItemValue}
        );
    	
    	if (headerprompts_data.size() > 0) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(HeaderPrompts.this);
    		// The title joins the an_btn_select label and the prompt text with one space; for
    		// example, label Select and prompt Shift give "Select Shift".
    		builder.setTitle(screen_lbltext.get("an_btn_select") + " " + btnName);	        	
    		// A checked item of -1 means no option starts selected. selitem is the tapped position
    		// and is used directly as the index into headerprompts_data.
    		builder.setSingleChoiceItems(mHeaderData, -1, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int selitem) { 				
    				// Same mapping as BindData: row n writes to editTextn and hidn. Here the hid
    				// value comes from the option's ID key, whereas BindData reads HeaderPromptID
    				// from stored responses.
    				switch(btnType) 
    		    	{ 
    		    		case 1: 
    		        		((TextView)findViewById(R.id.editText1)).setText(headerprompts_data.get(selitem).get("HeaderPromptText")); 
    		        		hid1 = headerprompts_data.get(selitem).get("ID");
    		        		break;
    		    		case 2: 
    		    			((TextView)findViewById(R.id.editText2)).setText(headerprompts_data.get(selitem).get("HeaderPromptText")); 
    		    			hid2 = headerprompts_data.get(selitem).get("ID");
    		    			break;
    		    		case 3: 
    		        		((TextView)findViewById(R.id.editText3)).setText(headerprompts_data.get(selitem).get("HeaderPromptText")); 
    		        		hid3 = headerprompts_data.get(selitem).get("ID");
    		        		break;
    		    		case 4: 
    		    			((TextView)findViewById(R.id.editText4)).setText(headerprompts_data.get(selitem).get("HeaderPromptText"));
    		    			hid4 = headerprompts_data.get(selitem).get("ID");
    		    			break;
    		    		case 5: 
    		        		((TextView)findViewById(R.id.editText5)).setText(headerprompts_data.get(selitem).get("HeaderPromptText")); 
    		        		hid5 = headerprompts_data.get(selitem).get("ID");
    		        		break;
    		    		case 6: 
    		        		((TextView)findViewById(R.id.editText6)).setText(headerprompts_data.get(selitem).get("HeaderPromptText")); 
    		        		hid6 = headerprompts_data.get(selitem).get("ID");
    		        		break;	
    		    		case 7: 
    		        		((TextView)findViewById(R.id.editText7)).setText(headerprompts_data.get(selitem).get("HeaderPromptText")); 
    		        		hid7 = headerprompts_data.get(selitem).get("ID");
    		        		break;
    		    		case 8: 
    		        		((TextView)findViewById(R.id.editText8)).setText(headerprompts_data.get(selitem).get("HeaderPromptText")); 
    		        		hid8 = headerprompts_data.get(selitem).get("ID");
    		        		break;
    		    		case 9: 
    		        		((TextView)findViewById(R.id.editText9)).setText(headerprompts_data.get(selitem).get("HeaderPromptText")); 
    		        		hid9 = headerprompts_data.get(selitem).get("ID");
    		        		break;
    		    		case 10: 
    		        		((TextView)findViewById(R.id.editText10)).setText(headerprompts_data.get(selitem).get("HeaderPromptText")); 
    		        		hid10 = headerprompts_data.get(selitem).get("ID");
    		        		break;
    		    	} 
    		        // The dialog closes on the first tap, so each opening records exactly one
    		        // choice.
    		        dialog.cancel(); 
    			}
    		});
    		AlertDialog alert = builder.create();
    		alert.show();
    	}
    }

    /**
     * Writes the current field contents through DAL and then returns to DataCollection.
     */
    private View.OnClickListener mOKListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {        	      
        	TextView txt;
        	DAL obj = new DAL();
        	// DeleteHeaderResponse runs once before any SaveHeaderResponse call; rows with empty
        	// fields are then skipped rather than saved as blanks.
        	obj.DeleteHeaderResponse(HeaderPrompts.this);
        	
        	// A row is saved only if onCreate displayed it and its field holds text.
        	if (headerprompts_text.size() >= 1) {
        		txt = (TextView)findViewById(R.id.editText1);
        		if (!txt.getText().toString().equals("")) {
        			// When no option ID was picked or loaded, the prompt's own ID stands in, so
        			// hid1 then equals hrowid1. For example, free text typed into row 1 for prompt
        			// ID 7, with nothing picked, is saved with 7 and 7. An option picked earlier
        			// stays in hid1 even if the text was later retyped.
        			hid1 = ((hid1.equals("")) ? headerprompts_text.get(0).get("ID") : hid1);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid1, hrowid1, HeaderPrompts.this);
				}
			}
        	
        	if (headerprompts_text.size() >= 2) {
        		txt = (TextView)findViewById(R.id.editText2);
        		if (!txt.getText().toString().equals("")) {
        			hid2 = ((hid2.equals("")) ? headerprompts_text.get(1).get("ID") : hid2);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid2, hrowid2, HeaderPrompts.this);
				}
			}
        	
        	if (headerprompts_text.size() >= 3) {
        		txt = (TextView)findViewById(R.id.editText3);
        		if (!txt.getText().toString().equals("")) {
        			hid3 = ((hid3.equals("")) ? headerprompts_text.get(2).get("ID") : hid3);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid3, hrowid3, HeaderPrompts.this);
				}
			}
        	
        	if (headerprompts_text.size() >= 4) {
        		txt = (TextView)findViewById(R.id.editText4);
        		if (!txt.getText().toString().equals("")) {
        			hid4 = ((hid4.equals("")) ? headerprompts_text.get(3).get("ID") : hid4);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid4, hrowid4, HeaderPrompts.this);
				}
			}
        	
        	if (headerprompts_text.size() >= 5) {
        		txt = (TextView)findViewById(R.id.editText5);
        		if (!txt.getText().toString().equals("")) {
        			hid5 = ((hid5.equals("")) ? headerprompts_text.get(4).get("ID") : hid5);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid5, hrowid5, HeaderPrompts.this);
				}
			}
        	
        	if (headerprompts_text.size() >= 6) {
        		txt = (TextView)findViewById(R.id.editText6);
        		if (!txt.getText().toString().equals("")) {
        			hid6 = ((hid6.equals("")) ? headerprompts_text.get(5).get("ID") : hid6);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid6, hrowid6, HeaderPrompts.this);
				}
			}
        	
        	if (headerprompts_text.size() >= 7) {
        		txt = (TextView)findViewById(R.id.editText7);
        		if (!txt.getText().toString().equals("")) {
        			hid7 = ((hid7.equals("")) ? headerprompts_text.get(6).get("ID") : hid7);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid7, hrowid7, HeaderPrompts.this);
				}
			}
        	
        	if (headerprompts_text.size() >= 8) {
        		txt = (TextView)findViewById(R.id.editText8);
        		if (!txt.getText().toString().equals("")) {
        			hid8 = ((hid8.equals("")) ? headerprompts_text.get(7).get("ID") : hid8);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid8, hrowid8, HeaderPrompts.this);
				}
			}
        	
        	if (headerprompts_text.size() >= 9) {
        		txt = (TextView)findViewById(R.id.editText9);
        		if (!txt.getText().toString().equals("")) {
        			hid9 = ((hid9.equals("")) ? headerprompts_text.get(8).get("ID") : hid9);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid9, hrowid9, HeaderPrompts.this);
				}
			}
        	
        	if (headerprompts_text.size() >= 10) {
        		txt = (TextView)findViewById(R.id.editText10);
        		if (!txt.getText().toString().equals("")) {
        			hid10 = ((hid10.equals("")) ? headerprompts_text.get(9).get("ID") : hid10);			
					obj.SaveHeaderResponse(txt.getText().toString(), hid10, hrowid10, HeaderPrompts.this);
				}
			}
        	      
	        // After saving, DataCollection is started with the same autostate and subjectid that
	        // arrived, and finish removes this screen from the back stack.
	        Intent intent = new Intent();
	        intent.setClass(HeaderPrompts.this, DataCollection.class);
	        intent.putExtra("autostate", autostate);
	        intent.putExtra("subjectid", subjectId);
	        startActivity(intent);	        
	        finish();
        }
    };

    /**
     * Leaves without calling DAL, so typed text and picked options are dropped; DataCollection
     * gets the same autostate and subjectid.
     */
    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {        	
        	Intent intent = new Intent();
	        intent.setClass(HeaderPrompts.this, DataCollection.class);
	        intent.putExtra("autostate", autostate);
	        intent.putExtra("subjectid", subjectId);
	        startActivity(intent);	        
	        finish();
        }
    };

    /**
     * Opens EditAdditionalNotes for the header page with transaction ID 0 and source Header,
     * passing autostate and subjectid on. This screen finishes without saving, so unsaved field
     * changes are lost.
     */
    private View.OnClickListener mEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {        	
	        Intent intent = new Intent();
	        intent.setClass(HeaderPrompts.this, EditAdditionalNotes.class);
	        intent.putExtra("transactionid", 0);
	        intent.putExtra("SourceButton", "Header");
	        intent.putExtra("page", "header");
	        intent.putExtra("autostate", autostate);
	        intent.putExtra("subjectid", subjectId);
	        startActivity(intent);	        
	        finish();
        }
    };
}
