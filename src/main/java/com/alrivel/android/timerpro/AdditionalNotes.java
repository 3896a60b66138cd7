/*
 * Shows a screen where the user attaches a free-text note and up to ten data prompt responses to
 * one transaction, then either returns to DataCollection or starts a new transaction and keeps
 * entering. onCreate reads the transaction context from the launching Intent and asks DAL for
 * screen labels, prompt definitions and any stored responses. It then lays out one row per prompt,
 * each with either a number-only field or a button that opens a pick list. The pick-list buttons
 * call getPopOverData, whose dialog copies the chosen entry into the matching field. OK and More
 * both call saveTransaction first; More then calls stopevent, which commits the running
 * transaction and puts a new id in transactionid, so later saves go to the new transaction. Cancel
 * and Edit leave the screen without saving.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The fields carry the transaction context from onCreate to the click handlers. stopevent rewrites
 * transactionid, prevtransactionid, startTime and flag, so the order in which saves and stops run
 * decides which transaction receives the entered data.
 */
public class AdditionalNotes  extends Activity{
	
	/**
	 * Set to this activity at the start of onCreate and passed to every DAL call, adapter and
	 * dialog builder.
	 */
	private Context pageContext;
	 /**
	  * Screen text keyed by label names such as an_btn_ok, an_btn_notes and an_btn_select, loaded
	  * for the AdditionalNotes screen; get returns null for a key the map lacks.
	  */
	 private HashMap<String, String> screen_lbltext;
	 /**
	  * transactionid is the transaction whose responses are loaded and saved, and zero means
	  * onCreate skips all loading and wiring. A nonzero prevtransactionid is the transaction
	  * stopevent commits in place of transactionid. addedseqnumber and subjectId are only passed
	  * on to DAL and to the next screens.
	  */
	 private int transactionid = 0,prevtransactionid = 0, addedseqnumber = 0,subjectId = 0;
	 /**
	  * Read only when the extras contain it. The value stop, together with a prevtransactionid of
	  * 0, enables the More button, and the value is forwarded to the edit screen.
	  */
	 private String status;
	 /**
	  * Set by saveTransaction to whether at least one field was written; the OK handler sends it
	  * on as S or N.
	  */
	 boolean isnotesaved;
	 /**
	  * Prompt definitions from DAL in row order. Its size decides how many of the ten rows
	  * onCreate shows and how many response fields saveTransaction writes. It stays null when
	  * transactionid is zero.
	  */
	 ArrayList<HashMap<String, String>> dataprompts_text;
	 /**
	  * Stored notes and prompt responses for the current transaction, read once in onCreate to
	  * prefill the fields.
	  */
	 HashMap<String, String> dataprompts_data;
	 /**
	  * These defaults survive only when the activity starts with no extras at all; with extras,
	  * Bundle.getInt gives 0 for a missing key. rating is a percentage: stopevent multiplies the
	  * elapsed minutes by rating/100, so 100 leaves them unchanged. gridlist is passed to
	  * ResumeTransaction as gridlist+1.
	  */
	 int studyID = 1,rating=100,currentcycle=0,gridlist=0;
	 /**
	  * Epoch milliseconds from which stopevent measures elapsed time; stopevent resets it to the
	  * current time after measuring.
	  */
	 private long startTime ;
	 /**
	  * Elapsed minutes as text, written by stopevent and sent to CommitTransactionData.
	  */
	 String elaspedtime;
	 /**
	  * flag reaches CommitTransactionData only as S or +, and any other value is sent as empty
	  * strings; stopevent sets it to + after resuming. eleDesc is the window title and the
	  * description given to committed and resumed transactions.
	  */
	 String flag = "",eleDesc;
	 /**
	  * Passed back unchanged to DataCollection and EditAdditionalNotes.
	  */
	 int autostate;
	 /**
	  * Read from the elementid extra, logged, and returned to DataCollection on OK and Cancel.
	  */
	 int elementID;
	 
	
	

    /**
     * Builds the screen from the Intent extras and DAL data. The extras are read first because the
     * More button state, the title and whether prompts load all depend on them. Any exception,
     * including a non-numeric DCount or DataSequence value, jumps to the single catch, which logs
     * it and leaves the rest of the setup undone.
     */
    public void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
         // The layout has to be set before any findViewById call below, or those lookups find no
         // views.
         setContentView(R.layout.additionalnotes);
        
         try {
        	 pageContext = this;
        
        	 // One DAL instance serves every lookup in the try block.
        	 DAL obj = new DAL();
             Bundle extras;       
             screen_lbltext = new HashMap<String, String>();
             // The empty map created just above is replaced at once by the map GetScreenLabels
             // returns.
             screen_lbltext=obj.GetScreenLabels("AdditionalNotes",this);
           
             extras = getIntent().getExtras();

             // Without extras every field keeps its declared default, so transactionid stays 0 and
             // no prompts, prefills or listeners are set up.
             if (extras != null) {
            	 transactionid = extras.getInt("transactionid");
            	 subjectId=extras.getInt("subjectid");
            	 eleDesc=extras.getString("Description");
            	 flag=extras.getString("flag");
                 rating=extras.getInt("rating");
                 studyID=extras.getInt("studyID");
                 addedseqnumber=extras.getInt("addedseqnumber");
                 currentcycle=extras.getInt("currentcycle");
                 gridlist=extras.getInt("gridlist");
                 startTime=extras.getLong("startTime");
                 autostate=extras.getInt("autostate");
                 elementID = extras.getInt("elementid");
                 Log.i("additionalnotes",""+elementID);
                 // The containsKey checks leave prevtransactionid at 0 and status at null when the
                 // caller omits them.
                 if (extras.containsKey("prevtransactionid")) 
                	 prevtransactionid = extras.getInt("prevtransactionid");
                 if (extras.containsKey("status")) status=extras.getString("status");
             }
            
             // More is enabled only when no earlier transaction is pending and the caller reported
             // status stop. A null status fails the equals check, so an omitted status leaves the
             // button disabled.
             if(prevtransactionid==0 && "stop".equals(status))
            	 ((Button)findViewById(R.id.btnMore)).setEnabled(true);
             else
            	 ((Button)findViewById(R.id.btnMore)).setEnabled(false);
             
             // The element description becomes the window title; without a Description extra,
             // getString gives null.
             setTitle(eleDesc);
             
             // Only a nonzero transactionid gets prompts, prefilled values and button listeners;
             // with 0, every button on the screen keeps no click handler.
             if(transactionid != 0)
             {
            	
            	 dataprompts_text = new ArrayList<HashMap<String, String>>();
                 // call data prompt values
            	 dataprompts_text = obj.GetDataPrompts(pageContext);
            	 // With an empty prompt list this whole block is skipped, so the ten rows keep the
            	 // visibility set in the layout.
            	 if(dataprompts_text.size() > 0)
                 {    
                	 
                	 // Row n shows prompt n-1 of the loaded list. Hidden rows and buttons are INVISIBLE,
                	 // so they keep their space in the layout.
                	 if(dataprompts_text.size() >= 1){
                		 ((TableRow)findViewById(R.id.tblRow1)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt1)).setText(dataprompts_text.get(0).get("DataPromptText"));
                		 // DCount decides how the row takes input. A value of 0 or less hides the
                		 // pick-list button and leaves the field as laid out. Exactly 1, when
                		 // CheckIsNumeric confirms a Numeric prompt, makes the field number-only
                		 // with no button. Anything else, meaning 1 without Numeric or 2 and
                		 // above, shows the button that opens the pick list.
                		 if(Integer.valueOf(dataprompts_text.get(0).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(0).get("DCount"))==1){
                				 // CheckIsNumeric decides from its second argument, the row number
                				 // 1. If the first entry in that row's choice list reads Numeric,
                				 // this field becomes a number pad with no button.
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(0).get("DataSequence")),1))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button1)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText1)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 {
                					
                					 ((Button)findViewById(R.id.button1)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button1)).setOnClickListener(mPopOverBtn1Listener);   
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button1)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button1)).setOnClickListener(mPopOverBtn1Listener); 
                			 }
                			
                		 }else {
                			 ((Button)findViewById(R.id.button1)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow1)).setVisibility(View.INVISIBLE);
                	 }
                	 
            		 // Rows 2 to 10 repeat the row 1 logic with list index n-1, row number n
            		 // passed to CheckIsNumeric, and the n-th button, field and listener.
            		 if(dataprompts_text.size() >= 2){
                		 ((TableRow)findViewById(R.id.tblRow2)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt2)).setText(dataprompts_text.get(1).get("DataPromptText"));
                		 if(Integer.valueOf(dataprompts_text.get(1).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(1).get("DCount"))==1){
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(1).get("DataSequence")),2))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button2)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText2)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 { 
                					
                					 ((Button)findViewById(R.id.button2)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button2)).setOnClickListener(mPopOverBtn2Listener);    
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button2)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button2)).setOnClickListener(mPopOverBtn2Listener); 
                			 }
                		 }else {
                			 ((Button)findViewById(R.id.button2)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow2)).setVisibility(View.INVISIBLE);
                	 }
            		 
            		 if(dataprompts_text.size() >= 3){
                		 ((TableRow)findViewById(R.id.tblRow3)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt3)).setText(dataprompts_text.get(2).get("DataPromptText"));
                		 if(Integer.valueOf(dataprompts_text.get(2).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(2).get("DCount"))==1){
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(2).get("DataSequence")),3))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button3)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText3)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 {
                					 ((Button)findViewById(R.id.button3)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button3)).setOnClickListener(mPopOverBtn3Listener);    
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button3)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button3)).setOnClickListener(mPopOverBtn3Listener); 
                			 }
                		 }else {
                			 ((Button)findViewById(R.id.button3)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow3)).setVisibility(View.INVISIBLE);
                	 }
            		 
            		 if(dataprompts_text.size() >= 4){
                		 ((TableRow)findViewById(R.id.tblRow4)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt4)).setText(dataprompts_text.get(3).get("DataPromptText"));
                		 if(Integer.valueOf(dataprompts_text.get(3).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(3).get("DCount"))==1){
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(3).get("DataSequence")),4))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button4)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText4)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 {
                					 ((Button)findViewById(R.id.button4)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button4)).setOnClickListener(mPopOverBtn4Listener);    
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button4)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button4)).setOnClickListener(mPopOverBtn4Listener); 
                			 }
                		 }else {
                			 ((Button)findViewById(R.id.button4)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow4)).setVisibility(View.INVISIBLE);
                	 }
            		 
            		 if(dataprompts_text.size() >= 5){
                		 ((TableRow)findViewById(R.id.tblRow5)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt5)).setText(dataprompts_text.get(4).get("DataPromptText"));
                		 if(Integer.valueOf(dataprompts_text.get(4).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(4).get("DCount"))==1){
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(4).get("DataSequence")),5))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button5)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText5)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 {
                					 ((Button)findViewById(R.id.button5)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button5)).setOnClickListener(mPopOverBtn5Listener);    
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button5)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button5)).setOnClickListener(mPopOverBtn5Listener); 
                			 }
                		 }else {
                			 ((Button)findViewById(R.id.button5)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow5)).setVisibility(View.INVISIBLE);
                	 }
            		 
            		 if(dataprompts_text.size() >= 6){
                		 ((TableRow)findViewById(R.id.tblRow6)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt6)).setText(dataprompts_text.get(5).get("DataPromptText"));
                		 if(Integer.valueOf(dataprompts_text.get(5).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(5).get("DCount"))==1){
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(5).get("DataSequence")),6))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button6)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText6)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 {
                					 ((Button)findViewById(R.id.button6)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button6)).setOnClickListener(mPopOverBtn6Listener);    
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button6)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button6)).setOnClickListener(mPopOverBtn6Listener); 
                			 }
                		 }else {
                			 ((Button)findViewById(R.id.button6)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow6)).setVisibility(View.INVISIBLE);
                	 }
            		 
            		 if(dataprompts_text.size() >= 7){
                		 ((TableRow)findViewById(R.id.tblRow7)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt7)).setText(dataprompts_text.get(6).get("DataPromptText"));
                		 if(Integer.valueOf(dataprompts_text.get(6).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(6).get("DCount"))==1){
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(6).get("DataSequence")),7))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button7)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText7)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 {
                					 ((Button)findViewById(R.id.button7)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button7)).setOnClickListener(mPopOverBtn7Listener);    
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button7)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button7)).setOnClickListener(mPopOverBtn7Listener); 
                			 }
                		 }else {
                			 ((Button)findViewById(R.id.button7)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow7)).setVisibility(View.INVISIBLE);
                	 }
            		 
            		 if(dataprompts_text.size() >= 8){
                		 ((TableRow)findViewById(R.id.tblRow8)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt8)).setText(dataprompts_text.get(7).get("DataPromptText"));
                		 if(Integer.valueOf(dataprompts_text.get(7).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(7).get("DCount"))==1){
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(7).get("DataSequence")),8))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button8)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText8)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 {
                					 ((Button)findViewById(R.id.button8)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button8)).setOnClickListener(mPopOverBtn8Listener);    
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button8)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button8)).setOnClickListener(mPopOverBtn8Listener); 
                			 }
                		 }else {
                			 ((Button)findViewById(R.id.button8)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow8)).setVisibility(View.INVISIBLE);
                	 }
            		 
            		 if(dataprompts_text.size() >= 9){
                		 ((TableRow)findViewById(R.id.tblRow9)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt9)).setText(dataprompts_text.get(8).get("DataPromptText"));
                		 if(Integer.valueOf(dataprompts_text.get(8).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(8).get("DCount"))==1){
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(8).get("DataSequence")),9))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button9)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText9)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 {
                					 ((Button)findViewById(R.id.button9)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button9)).setOnClickListener(mPopOverBtn9Listener);    
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button9)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button9)).setOnClickListener(mPopOverBtn9Listener); 
                			 }
                		 }else {
                			 ((Button)findViewById(R.id.button9)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow9)).setVisibility(View.INVISIBLE);
                	 }
            		 
            		 // Row 10 is the last row, so prompts past the tenth in the list get no row;
            		 // saveTransaction also stops at ten.
            		 if(dataprompts_text.size() >= 10){
                		 ((TableRow)findViewById(R.id.tblRow10)).setVisibility(View.VISIBLE);
                		 ((TextView)findViewById(R.id.txt10)).setText(dataprompts_text.get(9).get("DataPromptText"));
                		 if(Integer.valueOf(dataprompts_text.get(9).get("DCount"))> 0){
                			 if(Integer.valueOf(dataprompts_text.get(9).get("DCount"))==1){
                				 if(CheckIsNumeric(Integer.valueOf(dataprompts_text.get(9).get("DataSequence")),10))
                				 {
                					 // the control will not display
                					 ((Button)findViewById(R.id.button10)).setVisibility(View.INVISIBLE);
                					 ((TextView)findViewById(R.id.editText10)).setInputType( InputType.TYPE_CLASS_NUMBER);
                				 }
                				 else
                				 {
                					 ((Button)findViewById(R.id.button10)).setVisibility(View.VISIBLE);
                					 ((Button)findViewById(R.id.button10)).setOnClickListener(mPopOverBtn10Listener);    
                				 }
                			 }else {
                				 ((Button)findViewById(R.id.button10)).setVisibility(View.VISIBLE); 
                				 ((Button)findViewById(R.id.button10)).setOnClickListener(mPopOverBtn10Listener); 
                			 }
                		 }else {
                			 ((Button)findViewById(R.id.button10)).setVisibility(View.INVISIBLE);
                		 }
                	 }else {
                		 ((TableRow)findViewById(R.id.tblRow10)).setVisibility(View.INVISIBLE);
                	 }
                 }
            		 
            	 // notes
            	 ((TextView)findViewById(R.id.txtNotes)).setText(screen_lbltext.get("an_btn_notes"));
            	 ((Button)findViewById(R.id.btnNotes)).setOnClickListener(mPopOverNotesListener);
            	 
            	 //buttons
                 Button btnOK = (Button)findViewById(R.id.btnOK);
                 Button btnCancel = (Button)findViewById(R.id.btnCancel);
                 Button btnEdit = (Button)findViewById(R.id.btnEdit);
                 Button btnMore = (Button)findViewById(R.id.btnMore);
                 
                 // Labels come from the screen label map, while btnMore keeps the text from its
                 // layout.
                 btnOK.setText(screen_lbltext.get("an_btn_ok"));
                 btnCancel.setText(screen_lbltext.get("an_btn_cancel"));
                 btnEdit.setText(screen_lbltext.get("an_btn_edit"));
                 
                // Listeners are attached only inside this nonzero-transaction branch. More gets
                // its listener even when it was disabled above, but a disabled button delivers no
                // clicks.
                btnOK.setOnClickListener(mOKListener);
                btnCancel.setOnClickListener(mCancelListener);
                btnEdit.setOnClickListener(mEditListener);
                btnMore.setOnClickListener(mMoreListener);
                
                // Stored values fill all ten fields, including fields in rows hidden for lack of a
                // prompt; saveTransaction skips those fields because it uses the same size check.
                // A null map leaves every field as laid out, and a missing key shows as an empty
                // string.
                dataprompts_data = obj.GetTrasactionDataNotes(transactionid,pageContext);
                if(dataprompts_data != null)
                {
                	((TextView)findViewById(R.id.txtNotesVal)).setText(dataprompts_data.get("Notes") == null ? "" : dataprompts_data.get("Notes"));
                	((TextView)findViewById(R.id.editText1)).setText(dataprompts_data.get("DataPromptResponse1") == null ? "" : dataprompts_data.get("DataPromptResponse1"));
                	((TextView)findViewById(R.id.editText2)).setText(dataprompts_data.get("DataPromptResponse2") == null ? "" : dataprompts_data.get("DataPromptResponse2"));
                	((TextView)findViewById(R.id.editText3)).setText(dataprompts_data.get("DataPromptResponse3") == null ? "" : dataprompts_data.get("DataPromptResponse3"));
                	((TextView)findViewById(R.id.editText4)).setText(dataprompts_data.get("DataPromptResponse4") == null ? "" : dataprompts_data.get("DataPromptResponse4"));
                	((TextView)findViewById(R.id.editText5)).setText(dataprompts_data.get("DataPromptResponse5") == null ? "" : dataprompts_data.get("DataPromptResponse5"));
                	((TextView)findViewById(R.id.editText6)).setText(dataprompts_data.get("DataPromptResponse6") == null ? "" : dataprompts_data.get("DataPromptResponse6"));
                	((TextView)findViewById(R.id.editText7)).setText(dataprompts_data.get("DataPromptResponse7") == null ? "" : dataprompts_data.get("DataPromptResponse7"));
                	((TextView)findViewById(R.id.editText8)).setText(dataprompts_data.get("DataPromptResponse8") == null ? "" : dataprompts_data.get("DataPromptResponse8"));
                	((TextView)findViewById(R.id.editText9)).setText(dataprompts_data.get("DataPromptResponse9") == null ? "" : dataprompts_data.get("DataPromptResponse9"));
                	((TextView)findViewById(R.id.editText10)).setText(dataprompts_data.get("DataPromptResponse10") == null ? "" : dataprompts_data.get("DataPromptResponse10"));
                	
                }
                
             }
             
         } catch (Exception e) {
             // The catch builds its own DAL because obj from the try block is out of scope here.
             // It logs the exception message under AddNotes - Create.
             DAL obj = new DAL();
             obj.WritetoLog("AddNotes - Create",e.getMessage(),pageContext);
         }
         
    }
    
   
    
    /**
     * Opens the notes pick list as type 0, using the notes label text in the dialog title.
     */
    private View.OnClickListener mPopOverNotesListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                	 getPopOverData(0,((TextView)findViewById(R.id.txtNotes)).getText().toString() );
                }
    };
    
    /**
     * Buttons 1 to 10 each pass their row number and their prompt's label text. getPopOverData
     * uses these to pick the choice list, the target field and the dialog title.
     */
    private View.OnClickListener mPopOverBtn1Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    getPopOverData(1,((TextView)findViewById(R.id.txt1)).getText().toString() );
                }
    };
    
    private View.OnClickListener mPopOverBtn2Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    getPopOverData(2,((TextView)findViewById(R.id.txt2)).getText().toString() );
                }
    };
    
    private View.OnClickListener mPopOverBtn3Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    getPopOverData(3,((TextView)findViewById(R.id.txt3)).getText().toString() );
                }
    };
    
    private View.OnClickListener mPopOverBtn4Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                	getPopOverData(4,((TextView)findViewById(R.id.txt4)).getText().toString() );
                }
    };
    
    private View.OnClickListener mPopOverBtn5Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                	getPopOverData(5,((TextView)findViewById(R.id.txt5)).getText().toString() );
                }
    };
    
    private View.OnClickListener mPopOverBtn6Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                	getPopOverData(6,((TextView)findViewById(R.id.txt6)).getText().toString() );
                }
    };
    
    private View.OnClickListener mPopOverBtn7Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                	getPopOverData(7,((TextView)findViewById(R.id.txt7)).getText().toString() );
                }
    };
    
    private View.OnClickListener mPopOverBtn8Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                	getPopOverData(8,((TextView)findViewById(R.id.txt8)).getText().toString() );
                }
    };
    
    private View.OnClickListener mPopOverBtn9Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                	getPopOverData(9,((TextView)findViewById(R.id.txt9)).getText().toString() );
                }
    };
    
    private View.OnClickListener mPopOverBtn10Listener =
            new View.OnClickListener() {
                public void onClick(View v) {
                	getPopOverData(10,((TextView)findViewById(R.id.txt10)).getText().toString() );
                }
    };
    
    /**
     * Returns to DataCollection without saving, so anything typed on this screen is dropped.
     */
    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        public void onClick(View v) {
           try
           {
        	  
               Log.i("cancel ",""+elementID);
               
                // Only the ids DataCollection uses are passed back, and finish closes this screen
                // so Back does not return to it.
                Intent next = new Intent();
                next.setClass(AdditionalNotes.this, DataCollection.class);
                next.putExtra("subjectid", subjectId);
                next.putExtra("prevtransactionid", prevtransactionid);
                next.putExtra("autostate", autostate);
                next.putExtra("elementid",elementID);
                startActivity(next);
                finish();
               
           }catch(Exception ex)
           {
        	   DAL obj = new DAL();
        	   obj.WritetoLog("AddNotes - mCancelListener",ex.getMessage(),pageContext);
           }
           
        }
    };
    
    /**
     * Hands the full transaction context to EditAdditionalNotes, with page set to notes, and
     * closes this screen. Nothing typed here is saved first.
     */
    private View.OnClickListener mEditListener =
            new View.OnClickListener() {
                public void onClick(View v) {

                	try {
        	           
        	             Intent next = new Intent();
        	             next.setClass(AdditionalNotes.this, EditAdditionalNotes.class);
        	             next.putExtra("transactionid", transactionid);
        	             next.putExtra("subjectid", subjectId);
        	             next.putExtra("page", "notes");
        	             next.putExtra("prevtransactionid",prevtransactionid);
        	             next.putExtra("status", status);
        	             // transactionid and subjectid are each put twice with the same values;
        	             // the later put replaces the earlier one, so the Intent is unchanged.
        	             next.putExtra("transactionid", transactionid);
        	             next.putExtra("Description", eleDesc);
        	             next.putExtra("flag", flag);
        	             next.putExtra("rating",rating);
        	             next.putExtra("studyID", studyID);
        	             next.putExtra("addedseqnumber", addedseqnumber);
        	             next.putExtra("currentcycle",currentcycle) ;
        	             next.putExtra("startTime",startTime);
        	             next.putExtra("gridlist", gridlist);
        	             next.putExtra("subjectid", subjectId);
        	             next.putExtra("autostate", autostate);
        	             
        	             startActivity(next);
        	             finish();
        	           
        	        } catch (Exception e) {
        	            DAL obj = new DAL();
        	            obj.WritetoLog("AddNotes - mEditListener",e.getMessage(),pageContext);
        	        }
                }
    };
    
    /**
     * Saves first, then returns to DataCollection with isnotesaved as S when at least one field
     * was written and N otherwise. saveTransaction must run before the putExtra, or the flag would
     * describe an earlier save. An exception from the save is logged, and the screen then stays
     * open.
     */
    private View.OnClickListener mOKListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
            	 saveTransaction();
            	 
            	 Log.i("ok ",""+elementID);
                
            	 Intent next = new Intent();
                 next.setClass(AdditionalNotes.this, DataCollection.class);
                 next.putExtra("isnotesaved", isnotesaved ? "S" : "N");
                 next.putExtra("subjectid", subjectId);
                 next.putExtra("prevtransactionid", prevtransactionid);
                 next.putExtra("autostate", autostate);
                 next.putExtra("elementid", elementID);
                 startActivity(next);
                 finish();
                 
            } catch (Exception e) {
            	 DAL obj = new DAL();
            	 obj.WritetoLog("AddNotes - mOKListener",e.getMessage(),pageContext);
            }
        }
    };
    
    /**
     * Saves the current fields, commits and resumes through stopevent, then clears every field so
     * the next entries belong to the new transactionid; the screen stays open. saveTransaction has
     * to come before stopevent, because stopevent replaces transactionid and the typed values
     * would otherwise go to the new transaction.
     */
    private View.OnClickListener mMoreListener = new View.OnClickListener() {
        public void onClick(View v) {
            
        	saveTransaction();
        	stopevent();
        	
        	//clear the form
        	 ((TextView)findViewById(R.id.txtNotesVal)).setText("");
        	 ((TextView)findViewById(R.id.editText1)).setText("");
        	 ((TextView)findViewById(R.id.editText2)).setText("");
        	 ((TextView)findViewById(R.id.editText3)).setText("");
        	 ((TextView)findViewById(R.id.editText4)).setText("");
        	 ((TextView)findViewById(R.id.editText5)).setText("");
        	 ((TextView)findViewById(R.id.editText6)).setText("");
        	 ((TextView)findViewById(R.id.editText7)).setText("");
        	 ((TextView)findViewById(R.id.editText8)).setText("");
        	 ((TextView)findViewById(R.id.editText9)).setText("");
        	 ((TextView)findViewById(R.id.editText10)).setText("");
        	 
        	 
            
        }
    };
    
    /**
     * Fetches the choices for one field, where 0 means notes and 1 to 10 mean prompt rows, and
     * shows them in a single-choice dialog. The chosen text is written into that field. Each list
     * item shows a text column and the ID column through list_items. With an empty choice list no
     * dialog appears and the click has no visible effect.
     */
    private void getPopOverData(final int btnType, String btnName)
    {
    	 try
    	 {
    		DAL obj = new DAL();
    	   	// Declared final so the dialog callback can read it. It shadows the field of the same
    	   	// name, and that field is not touched here.
    	   	final ArrayList<HashMap<String, String>> dataprompts_data = obj.GetDataPromptsData(btnType,pageContext);
    	   	SimpleAdapter mData;
            // Note choices hold their text under Note, and prompt choices hold theirs under
            // DataPromptText, so the adapter maps a different key for type 0.
            if(btnType == 0)
            {
               mData = new SimpleAdapter(pageContext, dataprompts_data,
                       R.layout.list_items,
                       new String[] {
                          "Note", "ID"},
                       new int[] {
                           R.id.txtlistItem, R.id.txtlistItemValue }
               );
            }
    		else
            {
            	 mData = new SimpleAdapter(pageContext, dataprompts_data,
                         R.layout.list_items,
                         new String[] {
                         	"DataPromptText", "ID"},
                         new int[] {
                             R.id.txtlistItem, R.id.txtlistItemValue }
                 );
            }
    		
            if(dataprompts_data.size() > 0)
            {	
            	
    	        AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
    	        // If an_btn_select holds Pick and the prompt label is Size, the title reads Pick
    	        // Size.
    	        builder.setTitle(screen_lbltext.get("an_btn_select") + " " + btnName);
    	        // The -1 starts with no item checked. selitem is a position in dataprompts_data,
    	        // since the adapter shows that list in order.
    	        builder.setSingleChoiceItems(mData,-1, new DialogInterface.OnClickListener() { 
    	        
	    	        public void onClick(DialogInterface dialog, int selitem) {
	    	        	
	    	        	 // btnType selects the target field; a value outside 0 to 10 matches no
	    	        	 // case, and the dialog just closes.
	    	        	 switch (btnType)
		                 {
		                   case 0:
		                	   ((TextView)findViewById(R.id.txtNotesVal)).setText(dataprompts_data.get(selitem).get("Note"));
		                	   break;
		                   case 1:
		                	   ((TextView)findViewById(R.id.editText1)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                   case 2:
		                	   ((TextView)findViewById(R.id.editText2)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                   case 3:
		                	   ((TextView)findViewById(R.id.editText3)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                   case 4:
		                	   ((TextView)findViewById(R.id.editText4)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                   case 5:
		                	   ((TextView)findViewById(R.id.editText5)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                   case 6:
		                	   ((TextView)findViewById(R.id.editText6)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                   case 7:
		                	   ((TextView)findViewById(R.id.editText7)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                   case 8:
		                	   ((TextView)findViewById(R.id.editText8)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                   case 9:
		                	   ((TextView)findViewById(R.id.editText9)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                   case 10:
		                	   ((TextView)findViewById(R.id.editText10)).setText(dataprompts_data.get(selitem).get("DataPromptText"));
		                       break;
		                 }
	    	             
	    		       	// Closing right after a choice makes the list behave as a one-tap picker.
	    		       	dialog.cancel();
	    	        }
    	        });
	    	  
		      AlertDialog alert = builder.create();
		      alert.show();
		      
    	  }
    	       
    	 }catch(Exception ex)
    	 {
    		 DAL obj = new DAL();
    		 obj.WritetoLog("AddNotes - getPopOverData", ex.getMessage(), pageContext);
    	 }
    }
    
    
    /**
     * Writes the notes and each shown prompt response against the current transactionid, skipping
     * empty fields. isnotesaved is reset first, so it reports only this call. The method needs
     * dataprompts_text to be set, which onCreate does only for a nonzero transactionid, the same
     * case in which the calling handlers are attached.
     */
    private void saveTransaction()
    {
    	isnotesaved = false;
    	DAL obj = new DAL();
    	 //save the notes and every filled data prompt response
     	TextView txtNotes = (TextView)findViewById(R.id.txtNotesVal);
     	if(!txtNotes.getText().toString().equals("")) 
     	{
     		isnotesaved = true;
     		// The third argument is the field's slot as text: 0 for notes, 1 to 10 for prompt
     		// rows.
     		obj.SaveDataResponse(transactionid, txtNotes.getText().toString(), "0",pageContext);
     	}
     	
     	// The size checks match the row visibility in onCreate, so text in a hidden row, such as a
     	// prefilled stored value, is not saved. With 3 prompts, for example, fields 1 to 3 are
     	// checked and fields 4 to 10 are skipped.
     	if (dataprompts_text.size() >= 1)
     	{
	     	 TextView txt1 = (TextView)findViewById(R.id.editText1);
	     	if(!txt1.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt1.getText().toString(),"1",pageContext);
	     	}
     	}
     	
     	if (dataprompts_text.size() >= 2)
     	{
	     	 TextView txt2 = (TextView)findViewById(R.id.editText2);
	     	if(!txt2.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt2.getText().toString(),"2",pageContext);
	     	}
     	}
     	
     	if (dataprompts_text.size() >= 3)
     	{
	     	 TextView txt3 = (TextView)findViewById(R.id.editText3);
	     	if(!txt3.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt3.getText().toString(),"3",pageContext);
	     	}
     	}
     	
     	if (dataprompts_text.size() >= 4)
     	{
	     	 TextView txt4 = (TextView)findViewById(R.id.editText4);
	     	if(!txt4.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt4.getText().toString(),"4",pageContext);
	     	}
     	}
     	
     	if (dataprompts_text.size() >= 5)
     	{
	     	 TextView txt5 = (TextView)findViewById(R.id.editText5);
	     	if(!txt5.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt5.getText().toString(),"5",pageContext);
	     	}
     	}
     	
     	if (dataprompts_text.size() >= 6)
     	{
	     	 TextView txt6 = (TextView)findViewById(R.id.editText6);
	     	if(!txt6.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt6.getText().toString(),"6",pageContext);
	     	}
     	}
     	
     	if (dataprompts_text.size() >= 7)
     	{
	     	 TextView txt7 = (TextView)findViewById(R.id.editText7);
	     	if(!txt7.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt7.getText().toString(),"7",pageContext);
	     	}
     	}
     	
     	if (dataprompts_text.size() >= 8)
     	{
	     	 TextView txt8 = (TextView)findViewById(R.id.editText8);
	     	if(!txt8.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt8.getText().toString(),"8",pageContext);
	     	}
     	}
     	
     	if (dataprompts_text.size() >= 9)
     	{
	     	 TextView txt9 = (TextView)findViewById(R.id.editText9);
	     	if(!txt9.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt9.getText().toString(),"9",pageContext);
	     	}
     	}
     	
     	if (dataprompts_text.size() >= 10)
     	{
	     	 TextView txt10 = (TextView)findViewById(R.id.editText10);
	     	if(!txt10.getText().toString().equals("")) 
	     	{
	     		isnotesaved = true;
	     		obj.SaveDataResponse(transactionid, txt10.getText().toString(),"10",pageContext);
	     	}
     	}
    }
    
    
    /**
     * Closes the running transaction and opens the next one. It measures the minutes since
     * startTime, scales them by rating, commits them with CommitTransactionData, and takes the id
     * ResumeTransaction returns as the new transactionid for later saves.
     */
    private void stopevent(){
        
         long itdTime = System.currentTimeMillis();
        
         DAL obj = new DAL();
         
         Date currentdate=new Date();
         SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
         // todaydate is the epoch milliseconds as text, read a moment after itdTime; the formatted
         // date goes to DAL separately through df.
         String todaydate = String.valueOf(System.currentTimeMillis());
         
         
         
         double diff = itdTime - startTime;
         // Milliseconds become minutes by dividing by 60000.
         diff = diff / (1000 * 60);
         
         int precision = 1000; 

         // Floors to three decimals. For example, 95,500 ms is 1.591666 minutes, 1591.666 floors
         // to 1591, and the result is 1.591.
         diff = Math.floor( precision * diff ) / precision; 
         // The double is narrowed to float before conversion, so the text is the float's shortest
         // form, such as 1.591.
         elaspedtime=new Float(diff).toString();
         // The clock restarts here, so the next stopevent measures only the time after this one.
         startTime= System.currentTimeMillis();
         
        //  Recalculate level times
        String lvltime= String.valueOf(Float.valueOf(elaspedtime) * rating / 100);
        //  Stop the event.
        
        
        


        if(prevtransactionid != 0)
        {
           // A pending earlier transaction is committed in place of the current one and then
           // cleared, so a second call commits transactionid instead.
           transactionid = prevtransactionid;
           prevtransactionid = 0;
        }
                
        // lvltime is the elapsed minutes times rating/100; 1.591 at rating 80 gives about 1.273.
        // flag S and flag + each go into their own argument, and any other flag gives empty
        // strings in both.
        obj.CommitTransactionData(eleDesc ,"", todaydate, flag.equals("S") ? "S" : "", (flag.equals("+")) ? "+" : "", rating, elaspedtime, lvltime, studyID, subjectId,currentcycle,transactionid,addedseqnumber,df.format(currentdate),pageContext);
        long t= System.currentTimeMillis();
        // The returned id becomes transactionid, so every save after this writes to the resumed
        // transaction, which is created with flag + and position gridlist+1.
        transactionid=obj.ResumeTransaction(eleDesc,t,"+",rating,studyID, subjectId,currentcycle,addedseqnumber,df.format(currentdate),"",gridlist+1,pageContext);
        // Later commits from this screen therefore send + in the plus argument and an empty string
        // in the S argument.
        flag="+";
      
    }
    
    /**
     * Returns true when the first choice in the list for prompt row dataPromptsize reads exactly
     * Numeric. An empty list throws IndexOutOfBoundsException and a null text throws
     * NullPointerException; both are caught and logged, and the result is false.
     */
    private boolean CheckIsNumeric(int seq,int dataPromptsize)
    {
    	// Starts false, so any exception path reports the field as not numeric.
    	boolean isnumeric = false;
    	try
    	{
    		DAL obj = new DAL();
    		
    		final ArrayList<HashMap<String, String>> dataprompts_data = obj.GetDataPromptsData(dataPromptsize,pageContext);
    			
    		if(dataprompts_data.get(0).get("DataPromptText").equals("Numeric"))
    		{
    			isnumeric = true;
    		}
    		
    		
    	}
    	 catch(Exception ex)
    	 {
    		 DAL obj = new DAL();
    		 obj.WritetoLog("AddNotes - CheckIsNumeric", ex.getMessage(), pageContext);
    	 }
    	 return isnumeric;
    }
}
