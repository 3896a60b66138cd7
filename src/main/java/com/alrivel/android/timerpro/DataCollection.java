/*
 * Runs a data-collection screen that times work elements. An element grid picks what is being
 * done, the Start/Stop and Time buttons close one timed transaction and open the next, and a list
 * at the bottom shows the finished rows. The element columns come from
 * DAL.GetDataCollectionElements and are split by BindElementsGrid into up to ten ListViews of
 * Norow rows; clicks on them go through onListItemClick and SetElementsData, which build a
 * description path and drill into the next level. Timing state lives in fields that
 * mStartListener, TimeElement, BindTransactionGrid and the row click handlers read and write in
 * turn: transactionid, prevtransactionid, startTime, itdTime and gridlist. mUpdateTimeTask reposts
 * itself every 250 ms to update the timer and, in sampling mode, to prompt or time automatically
 * at random or fixed intervals.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableRow;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DataCollection extends Activity  {

	/**
	 * Data formats from DAL.GetDataForamts, one map per format with DataFormatID, FontSize,
	 * FontColor, BackgroundColor and the IsItalic, IsNormal, IsBold and IsUnderline flags. It is
	 * static so the static element adapters can look up a row's format by its DataFormatID while
	 * drawing.
	 */
	private static ArrayList<HashMap<String, String>> DataFormatresponsedata = null;
	public TextView quantitylbl, quantityVallbl,timeLabel,txtmenu,ratelbl;
	public TextView okButton;
	
	Button dataButton,headButton,menuButton,startButton,resumeButton,statsButton;
	Button btnqty0,btnqty1,btnqty2,btnqty3,btnqty4,btnqty5,btnqty6,btnqty7,btnqty8,btnqty9,btnqtyminus,btnqtyplus,btnqtydot,btnqtyClear,btnqtyOk;
	/**
	 * btnrate1 to btnrate13 show a window of 13 values from the 61-value rating list, with the
	 * lowest value on btnrate1. loadRating slides that window and SetRatingValue applies a pressed
	 * value. The btnqty buttons are read only for their text by the quantity keypad handlers.
	 */
	Button btnrate1,btnrate2,btnrate3,btnrate4,btnrate5,btnrate6,btnrate7,btnrate8,btnrate9,btnrate10,btnrate11,btnrate12,btnrate13,btnrateMinus,btnratePlus,btnrateClr,btnrateOk;
	/**
	 * Millis at which the shown timer started. mUpdateTimeTask displays now minus startTime.
	 * TimeElement, Start and Resume reset it, and BindTransactionGrid restores it from an open
	 * row's TimerStartTime.
	 */
	private long startTime = 0;
    /**
     * Millis at which the current FIXED sampling interval began. It is reset when that interval's
     * prompt fires, so FIXED intervals run from prompt to prompt and not from the last timed
     * element.
     */
    private long startFixedTime = 0;
	/**
	 * Millis at which the previous element was closed. Stop and TimeElement take the elapsed time
	 * in minutes as now minus itdTime, then move itdTime to now so the next element counts from
	 * there.
	 */
	private long itdTime = 0;
	/**
	 * A running transaction set aside while a grid row is picked for editing; 0 means none. The
	 * row click handlers park transactionid here only while the timer runs and nothing is parked
	 * yet. Stop, TimeElement, savequantity and onListItemClick move it back into transactionid.
	 */
	int prevtransactionid = 0;
	/**
	 * Place of the picked row as found by getPosition, or -1 for none. onListItemClick renames
	 * that row instead of the running transaction and sets this back to -1 before it returns.
	 */
	int transactionpos = -1;

	/**
	 * Comma list of the target ids along the drilled path, starting at "0". SetElementsData
	 * appends a child's TargetID or cuts the list back at a parent's TargetID, and the list goes
	 * to GetDataCollectionElements on each reload.
	 */
	String masterLevel="0";
	/**
	 * Description text built from the clicked element texts while the user moves down the levels.
	 * onListItemClick and SetElementsData empty it whenever parentcount is 0, so it only carries
	 * across clicks while parent rows are shown.
	 */
	String EleDesc="";
	private String app_ver;
	int selectedsourceId =0;
	int selectedtargetId = 0;
	/**
	 * Rating of the current transaction, 100 unless changed. Stop and TimeElement send the elapsed
	 * minutes times rating / 100 as the level time, so 2.5 minutes at rating 80 gives 2.0.
	 */
	int rating = 100;
	int subjectId = 1;
	int elementID = 0;
	/**
	 * Cycle number shown three digits wide in lblCycleCount. BindTransactionGrid takes it from the
	 * last row's Cycle value, and TimeElement adds one when the closed element's text contains
	 * {c}.
	 */
	int currentcycle = 0;
	/**
	 * Number of Type "P" rows that the last BindElementsGrid placed into the columns.
	 * onListItemClick scans back for parent rows only when it is above 0.
	 */
	int parentcount = 0;
	int lastposid = 0;
	String eleposwithcolon = "";
	String isnotesaved = "";
	/**
	 * skipstate and addstate record whether the last Skip or Last press set the S or + flag, so
	 * the next press clears it. TimeElement and flagClickHandler reset both.
	 */
	boolean skipstate = false;
	boolean gridclicked = false;
	boolean addstate = false;
	/**
	 * When true, TimeElement closes elements through UpdateTransactionDataWithRepeatOn instead of
	 * UpdateTransactionData. The repeat label toggles it.
	 */
	boolean repeatstate = false;
	/**
	 * Auto-timing mode. With 1, an end-of-branch click first times the running element and then
	 * names the newly opened transaction. With 2, it names the running transaction and then times
	 * it. With 0, it only renames. onCreate sets it from AutoStop and AutoStart, and
	 * SetAutoStateColor colours the auto label by it.
	 */
	int autostate = 0;
	int selectedelementid = 0;
	int studyID = 1;
	HashMap<String, String> screen_lbltext;
	HashMap<String, String> defaultSettings;
	
	private Context pageContext;
	Boolean clickstate = false;
	private Handler mHandler = new Handler();
	/**
	 * Screen width in pixels from the default display. It sets the footer and transaction column
	 * widths to 65, 5, 10, 5 and 15 percent and is passed to the element adapters.
	 */
	private static int screenWidth = 0;
	/**
	 * Scratch counter shared with the element adapters. Each getView sets it to EOBCountBefore for
	 * its row before choosing the bracket depth, so any value it holds between calls is
	 * overwritten before use.
	 */
	static int EOBCount = 0;
	int chkDislayRateQty;
	/**
	 * ChkRateQuantity from the screen config. A value of 1 shows the rate and quantity panel
	 * beside an element grid two thirds as wide as the screen. Any other value hides the panel and
	 * gives the grid the full width.
	 */
	int RateQtystate=0;
	View RateQtyView;
	
	float Fontsizebtn;
	static int fontsizeData;
	int Nocolumn;
	/**
	 * Rows per element column, from the screen config. It is static so the adapters can divide the
	 * column height by it, and so a column and row can be turned into an elementlist index (column
	 * * Norow + row).
	 */
	static int Norow = 0;
	/**
	 * Display size in pixels. The height picks the 47, 56 or 60 percent share used for the element
	 * columns and the 13, 12 or 20 percent share used for the transaction list.
	 */
	static int deviceheight= 0;
	static int devicewidth= 0;
	/**
	 * Height of one transaction row: a quarter of the transaction layout height, so about four
	 * rows fit. CustomTransactionAdapter makes each cell one pixel shorter than this.
	 */
	static float TransRowlistheight=0;
	static float RateQtylayoutheight=0;
	static float RateQtylayoutWidth=0;
	float Translayoutheight=0;

	/**
	 * Whether the reference-number column of the transaction list shows. When true,
	 * CustomTransactionAdapter makes it 25 px wide, or 35 px past 99 rows; when false, it is 0 px
	 * and GONE.
	 */
	private static boolean isrefidvisible=false;
	ListView lstview,lvtransaction;
	/**
	 * Rows of the transaction list, each a map with desc, rating, flag, time, endtime,
	 * transactionid, selected, rowid and Notes. BindTransactionGrid also reads Cycle, CurrentSeqNo
	 * and TimerStartTime from the last row. CustomTransactionAdapter reads this static field
	 * directly, so assigning a new list changes what an adapter that is already set shows.
	 */
	private static ArrayList<HashMap<String, String>> gridlist = null;
	/**
	 * Elements of the level being shown, in order. BindElementsGrid puts indices i*Norow to
	 * i*Norow+Norow-1 into column i, and EOBCountBefore counts over this whole list.
	 */
	private static ArrayList<HashMap<String, String>> elementlist;
	/**
	 * One row list per element column, from column 0 in elementlstview to column 9 in
	 * elementlstview9. BindElementsGrid refills each with exactly Norow rows, padding with blank
	 * maps.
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
	private static ArrayList<HashMap<String, String>> elementlstview9 = null;
	/**
	 * True unless the collection mode is "Observer TimeStudy". In sampling mode the timer label is
	 * hidden and mUpdateTimeTask prompts according to samplingType.
	 */
	private boolean isSampling=false;
	/**
	 * Set when the user times an element. A FIXED prompt that finds it set skips the automatic
	 * TimeElement for that interval and clears it.
	 */
	private boolean hasTimed=false;
	/**
	 * One of RANDOM, FIXED or USERS; mUpdateTimeTask does no sampling work for USERS.
	 */
	private int samplingType=0;
	private final int RANDOM = 1;
	private final int FIXED = 2;
	private final int USERS = 3;
	/**
	 * Seconds past everyTime at which RANDOM sampling times automatically (promptTime) or plays
	 * the rapid beep (warningTime). averageTime and minimumTime feed generateRandomSec. The
	 * defaults stand until onCreate reads DAL's settings in sampling mode.
	 */
	private int promptTime = 5;
	private int warningTime = 3;
	private int averageTime = 6;
	private int minimumTime = 7;
	/**
	 * Seconds between samples, compared with secDiff in mUpdateTimeTask. For RANDOM,
	 * generateRandomSec redraws it after each sample.
	 */
	private int everyTime = 8;
	/**
	 * hasPrompted and hasWarned keep the beep and dialog from repeating on every 250 ms tick of
	 * one interval. TimeElement clears both.
	 */
	private boolean hasPrompted = false;
	private boolean hasWarned = false;
	AlertDialog.Builder alertbox;
	
	/**
	 * Database id of the open transaction, or 0 when there is none. It is set from the maps DAL
	 * returns on Start, Resume and TimeElement, and replaced by a picked row's id in the row click
	 * handlers.
	 */
	int transactionid;
	int autostart,autostop,autonone;
	int holdseqenceno,showRefNo;
	int addedseqnumber, TemplateId;
	String eledesc,eleDesc,description,flag,notes,endtime,elaspedtime;
	/**
	 * mpbeep plays when a sample is due; mprapidbeep plays when the warning time passes in RANDOM
	 * mode.
	 */
	MediaPlayer mpbeep,mprapidbeep;
	/**
	 * Sampling dialog currently shown. The tick dismisses it before timing, and dismissDialog
	 * reuses the same field.
	 */
	AlertDialog dlg;
	
    /**
     * This where the all the core logic of sampling is done
     */
    private Runnable mUpdateTimeTask = new Runnable () {
    	// Runs on the main thread through mHandler. Each pass shows the elapsed minutes, reposts
    	// itself for 250 ms later, and in RANDOM or FIXED sampling checks the interval. secDiff
    	// ends up as seconds since startTime for RANDOM and seconds since startFixedTime for
    	// FIXED.
    	public void run () {
			
		    // Clock format used only for the next-sample time in the FIXED dialog message.
		    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		    long now = System.currentTimeMillis();
			double dotime = now - startTime;
			double secDiff = dotime/1000;// stop watch seconds
			dotime = dotime/60000; // stop watch minutes
			long lMillis = System.currentTimeMillis();
			
			int precision = 1000; //keep 3 digits after .
			// Floors to thousandths of a minute: 90,500 ms is 1.50833 minutes and shows as 1.508.
			dotime = Math.floor(dotime*precision) / precision;

			timeLabel.setText(""+dotime);
			// Time of the next FIXED sample, everyTime seconds after now, shown in the FIXED
			// dialog.
			Date lDate = new Date(everyTime*1000 + lMillis);
			
			// TimeElement, when it runs below, removes this pending post and posts a fresh one at
			// once, so a single copy of the task stays queued.
			mHandler.postDelayed(this,250);// tick every 250 ms
			
			// Observer mode (isSampling false) and USERS mode get nothing beyond the timer
			// display.
			if(isSampling && samplingType != USERS) {
				if(samplingType == FIXED) {
		    		secDiff = (now - startFixedTime)/1000.0;// seconds since the last fixed sample
		    		// Fires once per interval: hasPrompted blocks the later ticks until one of the
		    		// two branches below clears it.
		    		if(secDiff > everyTime && !hasPrompted) {
			    		hasPrompted = true;
			    		mpbeep.start();
			    		// Restarting the interval here makes the next FIXED prompt come everyTime
			    		// seconds after this one, whether or not the user times anything.
			    		startFixedTime = System.currentTimeMillis();
		    			// If the user timed an element during this interval, no automatic row is
		    			// recorded. The flags are cleared so the next interval can prompt again.
		    			if(hasTimed) {
		    				if(dlg != null) {
								dlg.dismiss();
								dlg = null;
		    				}
		    				hasTimed = false;
		    				hasPrompted = false;
		    			}else {
				    		// The footer shows "..." while TimeElement runs, so TimeElement
				    		// records "..." as the closed element's description. The text taken
				    		// before is then put back, so the footer keeps the earlier description
				    		// for the next sample.
				    		TextView footerdescLabel = (TextView) findViewById(R.id.lblfooterdesc);
			    			String eleDec = footerdescLabel.getText().toString();
			    			footerdescLabel.setText("...");
			    			
				    		if(dlg != null) {
								dlg.dismiss();
								dlg = null;
				    		}
		    				// Closes the open transaction and opens the next one. It also clears
		    				// hasPrompted and hasWarned, so the next interval can prompt again.
		    				TimeElement();
				    		footerdescLabel.setText(eleDec);
				    		
			    		}
				    	String msg = "\n Next Sampling time is :" + df.format(lDate);
		    			// The dialog's OK cancels it and clears dlg, so the next tick does not
		    			// dismiss a dialog that is already closed.
		    			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
		    		    builder.setTitle(screen_lbltext.get("dc_lbl_alertSamplingTitle"));
		    		    builder.setMessage(screen_lbltext.get("dc_lbl_alertPrompt_msg")+msg);
				    	builder.setCancelable(true);
		    	        builder.setPositiveButton(screen_lbltext.get("dc_btn_ok"), 
		    	        		new DialogInterface.OnClickListener() {
		    	                   public void onClick(DialogInterface dialog, int id) {
		    	                        dialog.cancel();
		    	                        dlg = null;
		    	                  }
		    	               });
		    			dlg = builder.create();
		    			dlg.show();
					}
				}
				// RANDOM measures secDiff from startTime, which TimeElement resets, so the count
				// starts over at each timed element. With everyTime 9, warningTime 3 and
				// promptTime 5, the beep and dialog come after 9 s, the rapid beep after 12 s and
				// automatic timing after 14 s.
				if(samplingType == RANDOM && secDiff > everyTime && !hasPrompted) {
		    		hasPrompted = true;
					mpbeep.start();
			    	AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			    	builder.setTitle(screen_lbltext.get("dc_lbl_alertSamplingTitle"));
			    	builder.setMessage(screen_lbltext.get("dc_lbl_alertPrompt_msg"));
			    	builder.setCancelable(true);
					    	builder.setPositiveButton(screen_lbltext.get("dc_btn_ok"), 
				    		new DialogInterface.OnClickListener() {
			    	       public void onClick(DialogInterface dialog, int id) {
			    	            dialog.cancel();
			    	      }
			    	    });
				    dlg = builder.create();
					dlg.show();
		    	}
		    	if(samplingType == RANDOM && secDiff > (everyTime + warningTime) && !hasWarned) {
		    		hasWarned = true;
		    		mprapidbeep.start();
		    	}
		    	// No flag guards this branch, so it would run on every tick past the prompt time.
		    	// TimeElement resets startTime, however, so secDiff falls back near 0 and the
		    	// branch runs once per sample.
		    	if(samplingType == RANDOM && secDiff > (everyTime + promptTime)) {
		    		TextView footerdescLabel = (TextView) findViewById(R.id.lblfooterdesc);
	    			String eleDec = footerdescLabel.getText().toString();// allow prompt values
	    			footerdescLabel.setText("...");
		    		if(dlg != null) {
						dlg.dismiss();
						dlg = null;
		    		}
    				TimeElement();
		    		footerdescLabel.setText(eleDec);
		    		// A new random interval for the next sample. TimeElement has already drawn one
		    		// for RANDOM, and this later draw is the one that is kept.
		    		everyTime = generateRandomSec(averageTime, minimumTime);
		    	}
			}
		}       	
    };
    
    // To check the status of the controls and take appropriate action on click
    private View.OnClickListener mStartListener = new View.OnClickListener() {
    	   
		   // Start and Stop share one button, and its text decides the action. Text equal to
		   // dc_btn_start inserts a new transaction and starts the timer; text equal to
		   // dc_btn_stop commits the open transaction and adds it to the grid. Any exception ends
		   // the handler silently, keeping whatever it had already changed.
		   public void onClick(View v) {
			   try{
				   eleDesc = "...";
				   flag="";
				   DAL obj=new DAL();
				   
				TextView footerdescLabel = (TextView) findViewById(R.id.lblfooterdesc);
			 	TextView footernotesLabel = (TextView) findViewById(R.id.lblfooternote);
				TextView footerratingLabel = (TextView) findViewById(R.id.lblfooterrating);
				TextView footerflagLabel = (TextView) findViewById(R.id.lblfooterflag);
					// The footer cells are resized from screenWidth on each press: 65, 5, 10, 5
					// and 15 percent wide and 30 px high. With a width of 480 px they are 312, 24,
					// 48, 24 and 72 px.
					dataButton.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams paramscol1 = new LinearLayout.LayoutParams(
					        (int)(screenWidth * 0.65), 30);
					 LinearLayout.LayoutParams paramscol2 = new LinearLayout.LayoutParams(
						        (int)(screenWidth * 0.05),30);
					 LinearLayout.LayoutParams paramscol3 = new LinearLayout.LayoutParams(
						        (int)(screenWidth * 0.1), 30);
					 LinearLayout.LayoutParams paramscol4 = new LinearLayout.LayoutParams(
						        (int)(screenWidth * 0.05), 30);
					 LinearLayout.LayoutParams paramscol5 = new LinearLayout.LayoutParams(
						        (int)(screenWidth * 0.15), 30);
					 
					 footerdescLabel.setLayoutParams(paramscol1);
					 footernotesLabel.setLayoutParams(paramscol2);
					 footerratingLabel.setLayoutParams(paramscol3);
					 footerflagLabel.setLayoutParams(paramscol4);
					 timeLabel.setLayoutParams(paramscol5);
					 
					 footerdescLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
					 footernotesLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
					 footerratingLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
					 footerflagLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
					 timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
					 timeLabel.setGravity(Gravity.RIGHT|Gravity.CLIP_VERTICAL);
					
					 if(startButton.getText().equals(screen_lbltext.get("dc_btn_start"))) {
						 startButton.setText(screen_lbltext.get("dc_btn_stop"));
						 statsButton.setText(screen_lbltext.get("dc_btn_time"));
						 dataButton.setVisibility(View.VISIBLE);
						 menuButton.setVisibility(View.GONE);
						 resumeButton.setText(screen_lbltext.get("dc_btn_last"));
						 headButton.setText(screen_lbltext.get("dc_btn_skip"));
						
						 timeLabel = (TextView) findViewById(R.id.lbltimer);
						 
						//insert into data base when start button is pressed
						Date currentdate = new Date();
						SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
						long s = System.currentTimeMillis();
						// gridlist.size()+1 is the place the row will have once it is finished.
						// The returned map supplies the new transaction's id, added sequence,
						// element id and description, which the footer then shows.
						HashMap<String,String> maptransaction =obj.InsertTransactionData("", s, 0L, "", "", rating,"", "", studyID, subjectId, currentcycle, df.format(currentdate),"",(gridlist.size()+1),pageContext);
						transactionid=(Integer.valueOf(maptransaction.get("transactionID")));
						addedseqnumber = (Integer.valueOf(maptransaction.get("addedsequence")));
						elementID = (Integer.valueOf(maptransaction.get("eleID")));
						description=maptransaction.get("desc");
						footerdescLabel.setText(maptransaction.get("desc"));
						footernotesLabel.setText("\u25A1");
						notes = "\u25A1";
						
						footerratingLabel.setText(String.valueOf(rating));
						footerflagLabel.setText("");
						flag ="";
						
						// All three clocks start together: startTime for the display, itdTime for
						// the elapsed time recorded at the next Time or Stop, and startFixedTime
						// for FIXED sampling.
						startTime = System.currentTimeMillis();
						itdTime = startTime;
						startFixedTime = startTime; 
						// Removing first keeps a single copy of the task queued, even if the tick
						// is already running.
						mHandler.removeCallbacks(mUpdateTimeTask);
				 		mHandler.postDelayed(mUpdateTimeTask,0);
				 		
					 }else if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))) {
						 startButton.setText(screen_lbltext.get("dc_btn_start"));
						 statsButton.setText(screen_lbltext.get("dc_btn_stat"));
						 resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
						 headButton.setText(screen_lbltext.get("dc_btn_head"));
						 dataButton.setVisibility(View.GONE);
						 menuButton.setVisibility(View.VISIBLE);
						 		
							// The tick stops before the elapsed time is taken, so the label no
							// longer changes.
							startTime = System.currentTimeMillis();
				 			mHandler.removeCallbacks(mUpdateTimeTask);
				 		
				 			double diff = startTime-itdTime;// calc difference
				 			diff = diff/60000;
				 			
							int precision = 1000;
							// Minutes floored to three decimals, as in the tick: 150,000 ms gives
							// 2.5.
							diff = Math.floor(diff*precision) / precision;
				 			elaspedtime = new Float(diff).toString();
				 		
				 			eleDesc = footerdescLabel.getText().toString();
				 			flag = footerflagLabel.getText().toString();
				 			itdTime = System.currentTimeMillis();
				 			 
				 		  Date currentdate = new Date();
				 		  SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				 		  String s = String.valueOf(System.currentTimeMillis());
				 		 // Level time is the elapsed minutes scaled by rating/100; 2.5 at rating
				 		 // 80 gives "2.0".
				 		 String lvltime =String.valueOf(Float.valueOf(elaspedtime) * rating / 100.0f);
				 		  
				 		  // A row picked for editing while timing left the running id parked.
				 		  // Restoring it here makes the commit close the running transaction and
				 		  // not the picked row.
				 		  if(prevtransactionid!=0) 
				 		   {
				 			  transactionid= prevtransactionid;
				 			  prevtransactionid=0;
				 		   }
				 		   // A non-zero quantity still in the keypad is saved against the
				 		   // transaction before it is closed.
				 		   if(!(quantityVallbl.getText().toString().equals("0")))
				 		   {
				 		   if(transactionid!=0)
				 		   savequantity(quantityVallbl.getText().toString());
				 		   }
				 		   
				 		  // S and + are passed as separate values taken from the footer flag; any
				 		  // other flag text sends empty strings for both.
				 		  obj.CommitTransactionData(eleDesc,"", s,(flag.equals("S")?"S":""), (flag.equals("+")? "+" :""), rating,elaspedtime, lvltime, studyID,subjectId, currentcycle,transactionid,addedseqnumber,df.format(currentdate),pageContext);
				 		  //add the finished row to the grid
				 		
				 		  
				 		 HashMap<String,String> map = new HashMap<String,String>();
					   	 // The finished row is added locally rather than reloaded from DAL. Its
					   	 // rowid is its 1-based number followed by ')', for example "5)" when four
					   	 // rows are shown.
					   	 map.put("desc", eleDesc);
					   	 map.put("rating", String.valueOf(rating));
					   	 map.put("time", elaspedtime);
					   	 map.put("endtime",df.format(currentdate));
					   	 map.put("flag",flag);
					   	 map.put("transactionid",String.valueOf(transactionid));
					   	 map.put("selected", "0");
					   	 // Notes is "S" only if isnotesaved was "S". isnotesaved then resets, so
					   	 // the next row starts without it.
					   	 map.put("Notes",(isnotesaved.equals("S")?isnotesaved:""));
					   	 map.put("rowid", (gridlist.size()+1)+")");
					   	 isnotesaved ="";
					   	 
						 gridlist.add(map);
						 lvtransaction.setVisibility(View.VISIBLE);
				 		 SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext,gridlist, R.layout.row,
									new String[] {"desc","rating","flag", "time", "transactionid","selected","rowid"},
									new int[] { R.id.Desc, R.id.Rating,R.id.Flag ,R.id.Time ,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});
				 		 
				 		lvtransaction.setAdapter(mSchedule);
						// Scrolls the picked row to 25 px from the top. transactionpos is usually
						// -1 here, because nothing is picked.
						lvtransaction.setSelectionFromTop(transactionpos, 25);
						
						//clear the values
						transactionid=0;
						transactionpos=-1;
						//clear the footer values and the timer
				        footerdescLabel.setText("");
					 	footernotesLabel.setText("");
						footerratingLabel.setText("");
						footerflagLabel.setText("");
						flag="";
						timeLabel.setText("");
				 		
					 }
				   
			   }catch(Exception e){
			   }
				}
		   };
		   
	private View.OnClickListener mTimeListener = new View.OnClickListener() {
	    	   
		   // The stats button reads dc_btn_time while running and dc_btn_stat while idle. Time
		   // saves a pending quantity, closes the current element with TimeElement, and marks
		   // hasTimed so a FIXED prompt does not time it again. Stat prepares the stats, opens
		   // StatisticalOverview and finishes this screen.
		   public void onClick(View v) {
				try{
					 if(statsButton.getText().equals(screen_lbltext.get("dc_btn_time"))) {
						 
						 //save a non-zero quantity for the current transaction
						 if(!(quantityVallbl.getText().toString().equals("0")))
						 {
						 if(transactionid!=0)
						   savequantity(quantityVallbl.getText().toString());
						 }
						 
						 TimeElement();
						 hasTimed=true;
						 // Each Time press installs the item listener again.
						 // setOnItemClickListener replaces the earlier one, so only one is active.
						 lvtransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              	   	   	 public void onItemClick(AdapterView<?> av, View v, int pos, long id) {	
              	   	   		 onTransactionListItemClick(av, v, pos, id);
							}
						});
					 }
						 else if(statsButton.getText().equals(screen_lbltext.get("dc_btn_stat"))) {
						 
							//Populate data for stats overview
							 DAL obj = new DAL();
							 obj.PopulateStatsData(pageContext);
							 Intent intent = new Intent();
							 intent.setClass(DataCollection.this, StatisticalOverview.class);
							 intent.putExtra("selsubjectid", "0");
							 intent.putExtra("autostate",autostate);
							 intent.putExtra("subjectid",subjectId);
							 startActivity(intent);
							 finish();
						}
						}catch(Exception e){
						}
			}
		};
		
	// To check the label of when to display and take appropiate action on click
	private View.OnClickListener mResumeListener = new View.OnClickListener() {
    	   
		   // The resume button reads dc_btn_last while running and dc_btn_resume while idle. Last
		   // toggles the + flag; Resume reopens the last grid row's element as a new running
		   // transaction flagged +.
		   public void onClick(View v) {
			   try {
				    flag = "";
					DAL obj = new DAL();
					if (resumeButton.getText().equals(screen_lbltext.get("dc_btn_last")))
					  {
						//toggle the add flag and update it in the database
						  if (transactionid !=0 && gridlist.size()>0) {
							  if(!addstate) {
								  flag="+";
								  obj.SkipOrAddTransactionData("+",flag,transactionid,pageContext);
								  addstate = true;
							} else if(addstate){
								flag="";
								obj.SkipOrAddTransactionData("+",flag,transactionid,pageContext);
								addstate = false;
						    }
						    	
							getPosition(transactionid);
							if(transactionpos != -1) {
								lvtransaction.setVisibility(View.VISIBLE);
								HashMap<String,String> map = gridlist.get(transactionpos);
								map.put("flag", flag);
								map.put("selected", "1");
								
								// The row map is changed in place and marked selected. A fresh
								// adapter is set so the list redraws with that row highlighted.
								gridlist.set(transactionpos, map);
								SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist, R.layout.row,
								   	 	 new String[] {"desc","rating","flag", "time", "transactionid","selected","rowid"},
								  		 new int[] {R.id.Desc, R.id.Rating, R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});
								lvtransaction.setAdapter(mSchedule);
								lvtransaction.setSelectionFromTop(transactionpos, 25);
							}else {
								TextView footerflagLabel = (TextView) findViewById(R.id.lblfooterflag);
								footerflagLabel.setText(flag);
							}
						}
						else {
							TextView footerflagLabel = (TextView) findViewById(R.id.lblfooterflag);
							footerflagLabel.setText(!addstate? "+":"");
							addstate = !addstate? true:false;
						}
				  }
				else if (resumeButton.getText().equals(screen_lbltext.get("dc_btn_resume")))
				{
					    // Resume needs at least one row, because the resumed description is taken
					    // from the last row's desc.
					    if (gridlist.size()>0)
					    {
			 				startButton.setText(screen_lbltext.get("dc_btn_stop"));
							statsButton.setText(screen_lbltext.get("dc_btn_time"));
							dataButton.setVisibility(View.VISIBLE);
							resumeButton.setText(screen_lbltext.get("dc_btn_last"));
							headButton.setText(screen_lbltext.get("dc_btn_skip"));
							
							TextView footerdescLabel = (TextView) findViewById(R.id.lblfooterdesc);
						 	TextView footernotesLabel = (TextView) findViewById(R.id.lblfooternote);
							TextView footerratingLabel = (TextView) findViewById(R.id.lblfooterrating);
							TextView footerflagLabel = (TextView) findViewById(R.id.lblfooterflag);
							
						    timeLabel = (TextView) findViewById(R.id.lbltimer);
						    eleDesc =gridlist.get(gridlist.size()-1).get("desc");
						      long s = System.currentTimeMillis();
					 		  Date currentdate = new Date();
					 		  SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					 		  // ResumeTransaction returns the new id, while addedseqnumber keeps
					 		  // the value from the last transaction.
					 		  transactionid =obj.ResumeTransaction(eleDesc,s,"+",rating, studyID,subjectId, currentcycle,addedseqnumber,df.format(currentdate),"",(gridlist.size()+1),pageContext);
							
							  footerdescLabel.setText(eleDesc);
							  footernotesLabel.setText("\u25A1");
							  notes = "\u25A1";
							  footerratingLabel.setText(String.valueOf(rating));
							  footerflagLabel.setText("+");
							  
					 			// The timer restarts from zero with all three clocks aligned, as
					 			// on Start.
					 			startTime = System.currentTimeMillis();
					 			itdTime = startTime;
					 			startFixedTime = startTime;
								mHandler.removeCallbacks(mUpdateTimeTask);
						 		mHandler.postDelayed(mUpdateTimeTask,0);
						 		
					   }
				}
			   }catch(Exception e){
			   }
			}
		};
		
		
	private View.OnClickListener mHeadListener = new View.OnClickListener() {
    	   
		   // The head button reads dc_btn_skip while running and dc_btn_head while idle. Skip
		   // toggles the S flag the same way Last toggles +, on the picked row or the footer. Head
		   // opens HeaderPrompts for this subject and finishes this screen.
		   public void onClick(View v) {
			   try {
						flag="";
						if (headButton.getText().equals(screen_lbltext.get("dc_btn_skip")))
						{
							if (transactionid !=0 && gridlist.size()>0) {
								DAL obj = new DAL();
							    if(!skipstate) {
									flag="S";
									// SkipOrAddTransactionData gets "S" as the kind and the new
									// flag value: "S" to set it or "" to clear it.
									obj.SkipOrAddTransactionData("S",flag,transactionid,pageContext);
									skipstate = true;
								} else if(skipstate){
									flag="";
									obj.SkipOrAddTransactionData("S","",transactionid,pageContext);
									skipstate = false;
							    }
								getPosition(transactionid);
								if(transactionpos != -1) {
								    lvtransaction.setVisibility(View.VISIBLE);
									HashMap<String,String> map =  gridlist.get(transactionpos); 
									map.put("flag", flag);
									map.put("selected", "1");
									gridlist.set(transactionpos, map);
									SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist, R.layout.row,
									   		 new String[] {"desc","rating","flag", "time", "transactionid","selected","rowid"},
									   		 new int[] {R.id.Desc, R.id.Rating, R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});
									lvtransaction.setAdapter(mSchedule);
									lvtransaction.setSelectionFromTop(transactionpos, 25);
								}else {
									TextView footerflagLabel = (TextView) findViewById(R.id.lblfooterflag);
									footerflagLabel.setText(flag);
								}
							}
							else{
								TextView footerflagLabel = (TextView) findViewById(R.id.lblfooterflag);
								footerflagLabel.setText(!skipstate? "S":"");
								skipstate = !skipstate? true:false;
							}
					    }						 	  
						else if (headButton.getText().equals(screen_lbltext.get("dc_btn_head")))
						{
							Intent intent = new Intent();
							intent.setClass(DataCollection.this, HeaderPrompts.class);
							intent.putExtra("subjectid", subjectId);
							intent.putExtra("autostate", autostate);
							startActivity(intent);
							finish();
						}

				   }catch(Exception e){
				   }
				}
			};
		
			private View.OnClickListener mfooterDoneListener = new View.OnClickListener() {
		    	   
				   // The OK label, whose final text is dc_lbl_back, ends collection the same way
				   // as Done in the menu.
				   public void onClick(View v) {
					   footerDoneClick();
				   }
				};
	
			private View.OnClickListener mDataListener = new View.OnClickListener() {
		    	   
				   // Opens AdditionalNotes with the current transaction state. While idle, a grid
				   // row must have been picked first (clickstate); otherwise only a message shows.
				   // While running, it opens directly. This screen finishes, and onCreate reads
				   // subjectid, autostate, isnotesaved, prevtransactionid and elementid from the
				   // extras when it is started again.
				   public void onClick(View v) {
					   		String status;
					   		if(startButton.getText().equals(screen_lbltext.get("dc_btn_start"))) {
					   			status = "start";
					   		}else{
					   			status = "stop";
					   		}
					   		if(status.equals("start") && clickstate==false)
					   		{
					   		AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
					   	    alertbox.setMessage("Select Element to view data");
					   	    alertbox.setTitle("Message");
					   	    alertbox.setCancelable(false);
					   	 
					   	    alertbox.setPositiveButton(screen_lbltext.get("dc_btn_ok"), new DialogInterface.OnClickListener() {
					   	        public void onClick(DialogInterface dialog, int id) {
					   	            }
					   	    	});
					   	 
					   	    alertbox.show();
					   		}
					   		else
					   		{
					   		Intent intent = new Intent();
							intent.setClass(DataCollection.this, AdditionalNotes.class);
							intent.putExtra("prevtransactionid", prevtransactionid);
							intent.putExtra("status", status);
							intent.putExtra("transactionid", transactionid);
							intent.putExtra("Description",description);
							intent.putExtra("elaspedtime", elaspedtime);
							intent.putExtra("flag",flag);
							intent.putExtra("rating",rating);
							intent.putExtra("studyID",studyID);
							intent.putExtra("addedseqnumber",addedseqnumber);
							intent.putExtra("currentcycle",currentcycle);
							intent.putExtra("startTime", startTime);
							// Only the row count is passed, not the rows themselves.
							intent.putExtra("gridlist",gridlist.size());
							intent.putExtra("notes",notes);
							intent.putExtra("subjectid", subjectId);
							intent.putExtra("autostate", autostate);
							intent.putExtra("elementid", elementID);
							startActivity(intent);
							finish();
					   		}
					   }
					};
	
			private View.OnClickListener mfooterratingClickHandler = new View.OnClickListener() {
		    	   
				   public void onClick(View v) {
					try {//value for the crs rating
							// 61 values from 500 down to 0: steps of 10 down to 150, steps of 5
							// from 150 down to 50, then steps of 10 again. Index 45 is "100".
							final CharSequence[] items = { "500","490" , "480","470","460","450","440","430","420","410","400","390","380","370","360","350","340","330","320","310","300","290","280","270","260","250","240","230","220","210","200","190","180","170","160","150","145","140","135","130","125","120","115","110","105","100","95","90","85","80","75","70","65","60","55","50","40","30","20","10" ,"0"};
	
							AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
							// The dialog opens on the current rating as found by GetPrevSelection.
							// A rating of 100, or one not in the list, selects index 45.
							int prevseletion;
							builder.setTitle(screen_lbltext.get("dc_lbl_selrating"));
							//check the previous selction item
							if(rating!=100)
								{
									prevseletion=GetPrevSelection(items, rating);
								}
							else
								prevseletion=45;
							builder.setSingleChoiceItems(items, prevseletion, new DialogInterface.OnClickListener() {
							 public void onClick(DialogInterface dialog, int selitem) {
								 DAL obj=new DAL();
								 TextView footerratingLabel = (TextView) findViewById(R.id.lblfooterrating);
									footerratingLabel.setText(items[selitem]);
									rating =Integer.valueOf(items[selitem].toString());
									// The rating is written at once for transactionid, which is
									// either a picked row's id or the running transaction.
									obj.UpdateRating(rating,transactionid,pageContext);
							     dialog.cancel();
							     
							 }
							});
							AlertDialog alert = builder.create();
							alert.show();
							}catch(Exception e){
							}
					}
			};
	
		private View.OnClickListener mfooternoteClickHandler= new View.OnClickListener() {
					  // Works like the Data button but without the idle check: it opens
					  // AdditionalNotes with status start or stop and finishes this screen.
					  public void onClick(View v) {
									try {
											String status;
											if(startButton.getText().equals(screen_lbltext.get("dc_btn_start"))) {
									   			status = "start";
									   		}else{
									   			status = "stop";
									   		}
											Intent intent = new Intent();
											intent.setClass(DataCollection.this, AdditionalNotes.class);
											intent.putExtra("prevtransactionid", prevtransactionid);
											intent.putExtra("transactionid", transactionid);
											intent.putExtra("status", status);
											intent.putExtra("Description",description);
											intent.putExtra("elaspedtime", elaspedtime);
											intent.putExtra("flag",flag);
											intent.putExtra("rating",rating);
											intent.putExtra("studyID",studyID);
											intent.putExtra("addedseqnumber",addedseqnumber);
											intent.putExtra("currentcycle",currentcycle);
											intent.putExtra("notes",notes);
											intent.putExtra("startTime", startTime);
											intent.putExtra("gridlist",gridlist.size());
											intent.putExtra("subjectid", subjectId);
											intent.putExtra("autostate", autostate);
											intent.putExtra("elementid", elementID);
											startActivity(intent);
											finish();
										}catch(Exception e){
										}
					   }
					};
	
	
	private View.OnClickListener mSubjectListener = new View.OnClickListener() {
  	   
			   // Picking a subject shows the part of its Text before the first ':' as the
			   // operator, clears the footer and counters, stops the timer, and loads that
			   // subject's transactions. BindTransactionGrid may then restart the timer if the
			   // subject's last row is still open.
			   public void onClick(View v) {
						try {
								final DAL obj=new DAL();
							    final ArrayList<HashMap<String, String>> subjectlist =obj.GetSubjects("",pageContext);
				 				SimpleAdapter mSubjects = new SimpleAdapter(pageContext, subjectlist, R.layout.list_items, new String[] {"Text" ,"Id"}, new int[] {R.id.txtlistItem,R.id.txtlistItemValue });
							    AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
							    builder.setTitle(screen_lbltext.get("dc_lbl_seloperator"));
									builder.setSingleChoiceItems(mSubjects, -1, new DialogInterface.OnClickListener()  {
									 public void onClick(DialogInterface dialog, int selitem) {
										// The id comes from the picked row's Id. A Text of "A:B"
										// is shown as "A", because the second setText replaces the
										// first.
										subjectId = Integer.valueOf(subjectlist.get(selitem).get("Id"));
										String SubjectName = subjectlist.get(selitem).get("Text").split(":")[0];
										((TextView)findViewById(R.id.lblOpertor)).setText(subjectlist.get(selitem).get("Text"));
										((TextView)findViewById(R.id.lblOpertor)).setText(SubjectName);
										((TextView)findViewById(R.id.lblfooterdesc)).setText("");
										((TextView)findViewById(R.id.lblfooternote)).setText("");
										((TextView)findViewById(R.id.lblfooterrating)).setText("");
										((TextView)findViewById(R.id.lblfooterflag)).setText("");
										timeLabel.setText("");
										 
										 transactionid=0;
										 addedseqnumber=0;
										 currentcycle=0;
										 prevtransactionid=0;
										 
										 mHandler.removeCallbacks(mUpdateTimeTask);
										 gridlist=obj.GetDataCollectionTransactions(subjectId, pageContext);
										 BindTransactionGrid();
										 
									     dialog.cancel();
									 }
									});
									AlertDialog alert = builder.create();
									alert.show();
								}catch(Exception e){
				}
				}
			};
			//repeat related details
			private View.OnClickListener mfooterrepeatListener= new View.OnClickListener() {
						  // Green with black text means repeat is on; red with white text means
						  // off. onSaveInstanceState keeps the state when the screen is recreated.
						  public void onClick(View v) {
										try {
												TextView lblfooterrepeat = (TextView) findViewById(R.id.lblfooterrepeat);
												repeatstate = !repeatstate;
												//change the color of repeat button
												lblfooterrepeat.setBackgroundColor((!repeatstate) ? Color.RED : Color.GREEN);
												lblfooterrepeat.setTextColor((!repeatstate) ? Color.WHITE : Color.BLACK);
											}catch(Exception e){
											}
						   }
						};
						
			private View.OnClickListener rateMinusListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Slides the rating button window toward lower values.
						loadRating(0);
					}};
						
			private View.OnClickListener ratePlusListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Slides the rating button window toward higher values.
							loadRating(1);
						}};
			private View.OnClickListener mMenuClick = new View.OnClickListener() {
				   
				   // Items are compared with == against the same map lookups that built them.
				   // HashMap.get returns the stored String object, so each lookup matches its own
				   // entry. Anything that does not match, which is the info entry, opens ShowInfo.
				   public void onClick(View v) {

					final CharSequence[] items =
							 { screen_lbltext.get("dc_btn_restart"),screen_lbltext.get("dc_btn_elements") ,screen_lbltext.get("dc_btn_done"),screen_lbltext.get("dc_btn_info") }; 
					AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
					builder.setTitle("Menu Selection");
					builder.setItems(items, new DialogInterface.OnClickListener()  {
					 public void onClick(DialogInterface dialog, int item) {
						 
						 if(items[item] == screen_lbltext.get("dc_btn_restart"))
							 footerrestartClick();
						 else if(items[item] == screen_lbltext.get("dc_btn_elements"))
							 footerElementsClick();
						 else if(items[item] == screen_lbltext.get("dc_btn_done"))
							 footerDoneClick();
						 else
						     ShowInfo();
					 }
					});
					AlertDialog alert = builder.create();
					alert.show();
					}
			};

//================================================================================
//진입
//================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
	// Builds the screen from DAL: labels, data formats, the first screen-config row, the default
	// subject, the root elements, the collection mode and sampling settings, and then the
	// transaction grid. The whole body sits in one try whose catch only logs, so every step after
	// a failing one is skipped.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.datacollection);
	
	pageContext = this;
	try
	{
		ratelbl=(TextView)findViewById(R.id.textViewrate);
		quantitylbl=(TextView)findViewById(R.id.textViewqty);
		quantityVallbl=(TextView)findViewById(R.id.textViewqtyvalue);		
		
		// 모든라벨값
		DAL obj = new DAL();
		screen_lbltext = new HashMap<String, String>();
		// Label texts keyed by names such as dc_btn_start. Button texts set from this map are
		// later compared against it to tell which state the screen is in.
		screen_lbltext = obj.GetScreenLabels("DataCollection",pageContext);
		
		DataFormatresponsedata=new ArrayList<HashMap<String, String>>();
		// Must be loaded before BindElementsGrid, because its adapters look up formats in it while
		// drawing.
		DataFormatresponsedata = obj.GetDataForamts(pageContext);
		
		// 템플릿 RateQntState
		ArrayList<HashMap<String, String>> responsedata=new ArrayList<HashMap<String, String>>();
		responsedata = obj.ScreenConfig(pageContext);
		// Only the first config row is used; an empty result throws here and ends setup.
		TemplateId =Integer.parseInt(responsedata.get(0).get("TemplateId"));
		Nocolumn =Integer.parseInt(responsedata.get(0).get("Columns"));
		Norow =Integer.parseInt(responsedata.get(0).get("Rows"));
		Fontsizebtn =Float.parseFloat(responsedata.get(0).get("BtnFontSize"));
		fontsizeData =Integer.parseInt(responsedata.get(0).get("DataFontSize"));
		RateQtystate = Integer.parseInt(responsedata.get(0).get("ChkRateQuantity"));
		showRefNo =Integer.parseInt(responsedata.get(0).get("ShowReferenceNo"));
		autostop=Integer.parseInt(responsedata.get(0).get("AutoStop"));
		autostart=Integer.parseInt(responsedata.get(0).get("AutoStart"));
		autonone=Integer.parseInt(responsedata.get(0).get("AutoNone"));
	
		//기기해상도
		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		deviceheight = displaymetrics.heightPixels;
		devicewidth = displaymetrics.widthPixels;
		addedseqnumber = 1;
		pageContext = this;		 
		alertbox = new AlertDialog.Builder(this);

		String subjectdetails = obj.GetDefaultSubject(pageContext);
		
		// GetDefaultSubject returns a comma list of id, name, study id and a title part, in that
		// order. Extras may replace the subject id later.
		subjectId = Integer.valueOf(subjectdetails.split(",")[0]);
		((TextView)findViewById(R.id.lblOpertor)).setText(subjectdetails.split(",")[1]+"  ");
		studyID = Integer.valueOf(subjectdetails.split(",")[2]);	
		
		this.setTitle(screen_lbltext.get("dc_lbl_datacollection")+" - "+ subjectdetails.split(",")[3]);
		// Root elements: source 1 with path "0", the same pair that SetElementsData reloads after
		// an end of branch.
		elementlist = obj.GetDataCollectionElements(1,"0",pageContext);
		//footer tags init
		timeLabel = (TextView) findViewById(R.id.lbltimer);
		ratelbl.setText(screen_lbltext.get("dc_lbl_Rate"));
		quantitylbl.setText(screen_lbltext.get("dc_lbl_Quantity"));
		
		btnqtyClear = (Button) findViewById(R.id.btnqtyClr);
		btnqtyClear.setText(screen_lbltext.get("dc_btn_clr"));
		
		btnqtyOk = (Button) findViewById(R.id.btnqtyOk);
		btnqtyOk.setText(screen_lbltext.get("dc_btn_ok"));
		
		// ** top tags **
		startButton = (Button) findViewById(R.id.btnStart);
		startButton.setText(screen_lbltext.get("dc_btn_start"));
		startButton.setOnClickListener(mStartListener);	
		statsButton = (Button) findViewById(R.id.btnStats);
		statsButton.setText(screen_lbltext.get("dc_btn_stat"));
		statsButton.setOnClickListener(mTimeListener);	
		
		resumeButton = (Button) findViewById(R.id.btnResume);
		resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
		resumeButton.setOnClickListener(mResumeListener);		
		
		headButton =(Button) findViewById(R.id.btnHead);
		headButton.setText(screen_lbltext.get("dc_btn_head"));
		headButton.setOnClickListener(mHeadListener);
		
		// ** footer tags **
		// [OK]
		okButton = (TextView) findViewById(R.id.btnDCOK);
		okButton.setText(screen_lbltext.get("dc_btn_ok"));
		okButton.setOnClickListener(mfooterDoneListener);
		
		dataButton = (Button) findViewById(R.id.btnData);
		dataButton.setOnClickListener(mDataListener);	

		((TextView) findViewById(R.id.lblfooterrating)).setOnClickListener(mfooterratingClickHandler);	
		((TextView) findViewById(R.id.lblfooternote)).setOnClickListener(mfooternoteClickHandler);		
		Button subjectButton = (Button) findViewById(R.id.imgbtnSubject);	
		subjectButton.setText(screen_lbltext.get("dc_lbl_sub"));	
		subjectButton.setOnClickListener(mSubjectListener);		
		menuButton = (Button) findViewById(R.id.imgbtnMenu);
		menuButton.setOnClickListener(mMenuClick);		
		
		// Replaces the text set on the OK label earlier; the label ends collection through
		// footerDoneClick.
		okButton.setText(screen_lbltext.get("dc_lbl_back"));
		// [repeat]
		((TextView) findViewById(R.id.lblfooterauto)).setText(screen_lbltext.get("dc_btn_auto"));		
		((TextView) findViewById(R.id.lblfooterrepeat)).setText(screen_lbltext.get("dc_btn_repeaton"));		
		((TextView) findViewById(R.id.lblfooterrepeat)).setOnClickListener(mfooterrepeatListener);	
		
		// ** transaction List tags **
		// * header tags *
		// [desc]
		((TextView) findViewById(R.id.lblElements)).setText(screen_lbltext.get("dc_btn_element"));
		((TextView) findViewById(R.id.lblRating)).setText(screen_lbltext.get("dc_lbl_rate"));
			
		((TextView) findViewById(R.id.lblTime)).setText(screen_lbltext.get("dc_btn_time"));
	
		EOBCount = 0;
		
		// init elements grid
		BindElementsGrid();
		// Both players are created once here; the tick replays them with start().
		mpbeep = MediaPlayer.create(pageContext, R.raw.beep9);
		mprapidbeep = MediaPlayer.create(pageContext, R.raw.rapidbeep9);
		
		// 옵서버 CT인지, 샘플링 CT인지 가져온다.
		String dbType = obj.getDataCollectionMode(pageContext);
		
		// Any mode other than "Observer TimeStudy" is treated as sampling.
		if (dbType.equals("Observer TimeStudy"))
		{
			
			isSampling = false;
			timeLabel.setVisibility(View.VISIBLE);
		}
		else
		{
			timeLabel.setVisibility(View.INVISIBLE);
			
			isSampling = true;
			String dbTypeRFU = obj.getFixedRandomUsers(pageContext);
			String dbTypeAvg = obj.getAverage(pageContext);
			String dbTypePrompt = obj.getPromptTime(pageContext);
			String dbTypeWarning = obj.getWarningTime(pageContext);
			String dbTypeMinimumtime = obj.getMinimumTimeMins(pageContext);
			String dbTypeEvery = obj.getFrequencyPerHour(pageContext);
			
			// Each setting is parsed as an int; a non-numeric value throws, and the rest of
			// onCreate is skipped.
			promptTime = Integer.parseInt(dbTypePrompt);
			warningTime = Integer.parseInt(dbTypeWarning);
			averageTime = Integer.parseInt(dbTypeAvg);        // average
			minimumTime = Integer.parseInt(dbTypeMinimumtime);
			everyTime = Integer.parseInt(dbTypeEvery);
			hasPrompted = false;
			hasWarned = false;
			
			// Random draws its first interval now, Fixed uses everyTime as read, and any other
			// text becomes USERS.
			if (dbTypeRFU.equals("Random")) {
				samplingType = RANDOM;
				everyTime = generateRandomSec(averageTime, minimumTime);
			}
			else if (dbTypeRFU.equals("Fixed")){
				samplingType = FIXED;
			}
			else {
				samplingType = USERS;
			}
		}
		
		Bundle extras = getIntent().getExtras();
		
		// Extras come back from the screens started here, which finish this one. They restore the
		// subject, auto state, note flag, parked transaction and element id. Without extras, the
		// default subject's transactions are loaded.
		if (extras != null) {
			subjectId = extras.getInt("subjectid");
			autostate = extras.getInt("autostate");
			// The operator label names the passed subject, as the subject picker shows it.
			for (HashMap<String, String> subject : obj.GetSubjects("", pageContext))
				if (subject.get("Id").equals(String.valueOf(subjectId)))
					((TextView)findViewById(R.id.lblOpertor)).setText(subject.get("Text").split(":")[0]);
		
			gridlist = obj.GetDataCollectionTransactions(subjectId,pageContext);
			if (extras.containsKey("isnotesaved"))
				isnotesaved = extras.getString("isnotesaved");
			
			if (extras.containsKey("prevtransactionid"))
				prevtransactionid = extras.getInt("prevtransactionid");

			// An elementid of 0 keeps the value already in elementID.
			if (extras.containsKey("elementid"))
				if (extras.getInt("elementid") != 0) {
					elementID = extras.getInt("elementid");
				}
		}
		else
		{
			gridlist = obj.GetDataCollectionTransactions(subjectId,pageContext);
		}

		// The transaction list gets 13 percent of the height up to 480 px, 12 percent up to 650
		// px, and 20 percent above that. At 800 px this is 160 px, and TransRowlistheight becomes
		// 40.
		if (deviceheight<=480)
		{
			LinearLayout.LayoutParams lpTrans = (LinearLayout.LayoutParams)((LinearLayout) findViewById(R.id.TransLayout)).getLayoutParams();
			Translayoutheight = (float)(deviceheight*.13);
			lpTrans.height = (int)Translayoutheight;        	
			((LinearLayout) findViewById(R.id.TransLayout)).setLayoutParams(lpTrans);
		}
		else if (deviceheight>480 && deviceheight <=650)
		{        	
			LinearLayout.LayoutParams lpTrans = (LinearLayout.LayoutParams)((LinearLayout) findViewById(R.id.TransLayout)).getLayoutParams();
			Translayoutheight = (float)(deviceheight*.12);
			lpTrans.height = (int)Translayoutheight;         
			((LinearLayout) findViewById(R.id.TransLayout)).setLayoutParams(lpTrans);
		}
		else
		{
			LinearLayout.LayoutParams lpTrans = (LinearLayout.LayoutParams)((LinearLayout) findViewById(R.id.TransLayout)).getLayoutParams();
			Translayoutheight = (float)(deviceheight*.2);
			lpTrans.height = (int)Translayoutheight; 
			((LinearLayout) findViewById(R.id.TransLayout)).setLayoutParams(lpTrans);
		}
		
		lvtransaction = new ListView(this);//현황
		lvtransaction.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));        	
		TransRowlistheight =Translayoutheight/4;
		lvtransaction.setStackFromBottom(true);//최신이 밑에 쌓이도록
		lvtransaction.setDivider(null);
		lvtransaction.setFooterDividersEnabled(false);
		((LinearLayout) findViewById(R.id.TransLayout)).addView(lvtransaction);
		
		// showRefNo 1 flips isrefidvisible; any other value leaves it false.
		if (showRefNo == 1)
			isrefidvisible = !isrefidvisible;
		else
		{
			if (isrefidvisible)
				isrefidvisible = !isrefidvisible;
		}
		defaultSettings = obj.getDefaultSettings(pageContext);// 설정--그리드 만들기 전에
		BindTransactionGrid();
		// Set after the extras, so the config decides: AutoStop 1 gives 2, otherwise AutoStart 1
		// gives 1, otherwise 0. AutoStop wins when both are 1, and onRestoreInstanceState can
		// still replace the result.
		if (autostop==1)
			autostate = 2;
		else if (autostart==1)
			autostate = 1;
		else
			autostate = 0;
		SetAutoStateColor();		
		
		/*******************************************************/
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The same widths as the row cells in CustomTransactionAdapter, so header, footer and rows
		// line up.
		LinearLayout.LayoutParams paramscol1 = new LinearLayout.LayoutParams((int)(screenWidth*0.65), 30);
		LinearLayout.LayoutParams paramscol2 = new LinearLayout.LayoutParams((int)(screenWidth*0.05), 30);
		LinearLayout.LayoutParams paramscol3 = new LinearLayout.LayoutParams((int)(screenWidth*0.1), 30);
		LinearLayout.LayoutParams paramscol4 = new LinearLayout.LayoutParams((int)(screenWidth*0.05), 30);
		LinearLayout.LayoutParams paramscol5 = new LinearLayout.LayoutParams((int)(screenWidth*0.15), 30);
	  ((TextView) findViewById(R.id.lblfooterdesc)).setLayoutParams(paramscol1);
      ((TextView) findViewById(R.id.lblfooternote)).setLayoutParams(paramscol2);
      ((TextView) findViewById(R.id.lblfooterrating)).setLayoutParams(paramscol3);
      ((TextView) findViewById(R.id.lblfooterflag)).setLayoutParams(paramscol4);
      ((TextView) findViewById(R.id.lblElements)).setLayoutParams(paramscol1);
      ((TextView) findViewById(R.id.lblheadernote)).setLayoutParams(paramscol2);
      ((TextView) findViewById(R.id.lblRating)).setLayoutParams(paramscol3);
      ((TextView) findViewById(R.id.lblheaderflag)).setLayoutParams(paramscol4);
   
      ((TextView) findViewById(R.id.lblTime)).setLayoutParams(paramscol5);
      // Picks up whatever BindTransactionGrid put into the footer for an open transaction.
      description=((TextView) findViewById(R.id.lblfooterdesc)).getText().toString();
      flag=((TextView) findViewById(R.id.lblfooterflag)).getText().toString();
      
      ((TextView) findViewById(R.id.lbltimer)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);//시간 측정
	  ((TextView) findViewById(R.id.lblfooterdesc)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
	  
	  
      ((TextView) findViewById(R.id.lblfooterflag)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      ((TextView) findViewById(R.id.lblfooternote)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      ((TextView) findViewById(R.id.lblfooterrating)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      ((TextView) findViewById(R.id.lblheadernote)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      ((TextView) findViewById(R.id.lblheaderflag)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
      
      // The colours follow repeatstate, which is false on a fresh start: red with white text.
      TextView lblfooterrepeat = ((TextView) findViewById(R.id.lblfooterrepeat));      
      lblfooterrepeat.setBackgroundColor(repeatstate ? Color.GREEN : Color.RED);   
      lblfooterrepeat.setTextColor(repeatstate?Color.BLACK:Color.WHITE);   	
      
	}catch(Exception ex)
	{
    	Log.i("Ex","Exception "+ ex.getMessage());
	}
}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the repeat and auto states are saved; everything else is reloaded from DAL by
		// onCreate.
		super.onSaveInstanceState(outState);
		outState.putBoolean("repeat", repeatstate);
		outState.putInt("auto", autostate);
    }
    
    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the saved states replace the config-derived autostate and the
		// default repeat colour.
		super.onRestoreInstanceState(savedInstanceState);
		repeatstate = savedInstanceState.getBoolean("repeat");
		TextView lblfooterrepeat = ((TextView) findViewById(R.id.lblfooterrepeat));      
		lblfooterrepeat.setBackgroundColor(repeatstate ? Color.GREEN : Color.RED);   
		lblfooterrepeat.setTextColor(repeatstate?Color.BLACK:Color.WHITE);
		autostate = savedInstanceState.getInt("auto");
		SetAutoStateColor();
    }
    //============================================================================    
    //메뉴 & Methods
    //============================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Inflates dcmenu; onOptionsItemSelected maps its items to the same actions as the Menu button
	// dialog.
	super.onCreateOptionsMenu(menu);
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.dcmenu, menu);		
	return(true);
	}
	/** Called when menu item is selected.
	*	
	* @param item menu item that is clicked.
	* @return <code>true</code> if the item was handled here, otherwise the result of the superclass.
	*/	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	boolean result = true;
	switch (item.getItemId()) {
		
	case R.id.menuRestart :// restart
		footerrestartClick();
		break;
	case R.id.menuElements:
		footerElementsClick();
		break;
	case R.id.menuDone:
		footerDoneClick();
		break;
	case R.id.menuInfo:
		ShowInfo();
		break;
	default :		
		result = super.onOptionsItemSelected(item);
	}
	return(result);	
	
}

	/*********************************************************************************
 	  Purpose              : Check the type of the element which has been clicked and it's description, child elements
 	  details                                                   		            
 	**********************************************************************************/
	private void onListItemClick(AdapterView<?> av, View v, int pos, long id, int gridindex) {
		
		// Handles a click on an element row of column gridindex. An "Available n" row opens the
		// rename dialog. Otherwise an end-of-branch row names the running or picked transaction,
		// parent rows found above a child end row are replayed through SetElementsData, and
		// autostate decides whether the running element is timed. Cells are read from the row
		// view's children: 0 text, 1 SourceID, 2 TargetID, 3 Type, 4 EndOfBranch, 5 Sequence, 6
		// element id. Any exception, such as a padding row's blank cells failing to parse, ends
		// the click silently.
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
			SourceID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(1)).getText().toString());
			TargetID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(2)).getText().toString());
			EOB = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(4)).getText().toString());
			eledesc = ((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
			CheckParent = "";

			selectedelementid = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(6)).getText().toString());
			
			
			String availabletext=screen_lbltext.get("dc_lbl_available");
			
			// String.matches needs the whole text to match. With label text L, "L 3" and "L 10"
			// match, but "L 11" and "L 0" do not.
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
					// The Sequence cell of the clicked row becomes the sequence passed to later
					// DAL calls.
					addedseqnumber = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(5)).getText().toString());
					
					EleDesc += ((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
					
					// Level texts joined with "..." become comma-separated, and any text up to a
					// ':' followed by a comma is dropped: "Setup:...Bolt" becomes "Setup:, Bolt"
					// and then " Bolt".
					EleDesc =EleDesc.replace("...",", ");
					
					if(EleDesc.contains(":"))
					{
						String[] str=EleDesc.split(":,");
						EleDesc=str[str.length-1];
					}
					
					
					
					// With no open transaction, nothing is renamed and the footer keeps its text.
					if(transactionid!=0)
					{
						DAL obj = new DAL();
		
						EleDesc = EleDesc.replace("<","");
						EleDesc = EleDesc.replace(">","");
						
						// transactionpos -1 means no row is picked, so the running transaction is
						// the one renamed; autostate decides whether it is timed first.
						if(autostate == 0 && transactionpos == -1)
						{
							elementID = obj.UpdateTransactionDesc(EleDesc, transactionid, TargetID, currentcycle,pageContext);
						}
						else if(autostate == 1 && transactionpos == -1)
						{
							
							// In mode 1, a pending quantity is saved and the running element is
							// closed first, so the clicked description goes to the transaction
							// that TimeElement has just opened.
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
						
						// The running transaction is not in gridlist, so transactionpos stays -1
						// and only the footer changes. A picked row is found and renamed in place.
						getPosition(transactionid);
						
						if(gridlist.size() > 0 && transactionpos != -1)
						{
							// The picked row is renamed in DAL and in its map, and then the parked
							// running id comes back.
							obj.UpdateTransactionDesc(EleDesc, transactionid, TargetID, currentcycle,pageContext);
							
							 lvtransaction.setVisibility(View.VISIBLE);
							 // Get the HashMap of the selected transaction
						     HashMap<String, String> map = gridlist.get(transactionpos);
	
						     // Add data into the HashMap
						     map.put("desc",EleDesc );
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
		
						// Cleared so the next branch starts a new description.
						EleDesc= "";
					}		
				}
	
				// pc counts the parent rows without ':' met while scanning upward; it becomes -1
				// when the first parent met has a ':'.
				int pc = 0;
				
				// Only a child end row, while parents are shown, starts the scan. It walks back
				// through the clicked column above pos, then through whole earlier columns, bottom
				// to top, looking for the nearest parent whose text holds a ':'.
				if(parentcount > 0 && EleType.equals("C") && EOB == 1)
				{
					ChildEOB = EOB;	
					// myLayout holds ListViews alternating with 1 px divider Views, so each
					// child's class is checked before use, and its tag gives the column index.
					int colcount = ((LinearLayout)findViewById(R.id.myLayout)).getChildCount();
					for(int k=colcount-1;k>=0;k--)
					{	
						if(((LinearLayout)findViewById(R.id.myLayout)).getChildAt(k).getClass().equals(ListView.class))
						{
							selview = (ListView)((LinearLayout)findViewById(R.id.myLayout)).getChildAt(k);
							// Columns after the clicked one are skipped.
							if(Integer.valueOf(selview.getTag().toString()) <= gridindex)
							{
								int i;
								
								if(Integer.valueOf(selview.getTag().toString()) == gridindex)
								{
									currentview = (ListView)((LinearLayout)findViewById(R.id.myLayout)).getChildAt(k);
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
											// below it is replayed, from the list that holds it:
											// past the last row it is the next list's first row.
											if(pc==0)
												pc=-1;
											else
											{
												// Example with Norow 8: a ':' parent at row 3 of
												// column 1 gives ColPos 4 in the column tagged 1 +
												// 4/8 = 1.
												ColPos=(i+1)%Norow;
												currentview=(ListView)((LinearLayout)findViewById(R.id.myLayout)).findViewWithTag(Integer.valueOf(selview.getTag().toString())+(i+1)/Norow);
											}
											
											// Stop scanning the remaining lists as well
											k=0;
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
				
				// selview stays null when no scan ran. The clicked row itself (ColPos is still
				// pos) then goes through SetElementsData, which drills into a branch or finishes
				// the description.
				if(selview == null)
				{
					if(pc != -1)
					{	
						EleType = ((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(3)).getText().toString();
						SourceID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(1)).getText().toString());
						TargetID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(2)).getText().toString());
						EOB = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(4)).getText().toString());
						eledesc = ((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(0)).getText().toString();
						// colonDesClick records that a row was replayed, which keeps the
						// ':'-parent timing branch below from running.
						colonDesClick = 1;
						ChildEOB = EOB;	
						SetElementsData(av, v, ColPos, id, EleType, eledesc, SourceID, TargetID, EOB);
					}
				}
				else
				{
					// After a scan, the row just below the ':' parent is replayed, or the clicked
					// row when no ':' parent was found, since currentview is then the clicked
					// column and ColPos is pos. pc -1 skips the replay.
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
					
					if(!eledesc.matches("^"+availabletext+" ([1-9]|10)"))
					{
					TimeElement();
					hasTimed=true;
					}
					
				}
				
				ChildEOB=0 ;
			}
			
			
			// After a picked row was renamed, the sequence saved by descClickHandler comes back,
			// so the running transaction keeps its own.
			if(transactionpos !=-1)
			{
				addedseqnumber = holdseqenceno;
			}
			
			// A pick lasts for one element click.
			transactionpos=-1;
		} catch (Exception e) {
		
		}
	}
	
	 private boolean ShowDialogforEditElement(final int TargetID,final int SourceID)
	    {
		 
		 	// Asks for new text for an "Available n" element. OK with non-blank text stores it for
		 	// TargetID through ChangeAvailableDesc and rebuilds the columns for SourceID at the
		 	// current path. Blank text shows an error message; the edit dialog closes anyway, as
		 	// AlertDialog buttons do. The method returns true in every case.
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
			                		
			                		elementlist =	obj.GetDataCollectionElements(SourceID, masterLevel,pageContext);
			                		// Before any source is picked BindElementsGrid keeps the old columns.
			                		((LinearLayout)findViewById(R.id.myLayout)).removeAllViews();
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
	 
	 
	 private int SetElementsData(AdapterView<?> av, View v, int pos, long id, String EleType, String eledesc, Integer SourceID, Integer TargetID, Integer EOB)
	 {
		 	// Applies a clicked or replayed element row. EOB 0 rows extend or cut EleDesc and
		 	// masterLevel and load the next level. EOB 1 rows finish EleDesc and, while parents
		 	// are shown, go back to the root level. It returns -1 in every case.
		 	int ColPos =-1;
		 
			if(parentcount == 0)
			{
				EleDesc = "";
			}
			// EOB is the row's EndOfBranch as an int; values other than 0 and 1 change nothing
			// here.
			if(EOB == 0)
			{
				
				String currentDesc =((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString().replace("<","").replace(">","");
				// Clicking a level already in EleDesc cuts the description back to just before it:
				// "A...B...C" with B clicked becomes "A...".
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
					// The path is cut at a parent's TargetID. With masterLevel "0,12,15" and
					// TargetID 12, ",12," is found at 1, so charindex is 2 and the path becomes
					// "0". The TargetID must be in the path; otherwise indexOf gives -1,
					// substring(0, -1) throws, and the caller's catch ends the click.
					int charindex = (masterLevel + ",").indexOf("," + TargetID.toString() + ",") + 1;
					masterLevel = masterLevel.substring(0,charindex-1);
				}
				else
				{
					// A child's TargetID is appended only once: "0,12" with 15 becomes "0,12,15",
					// while 12 again leaves it unchanged.
					if((masterLevel + ",").indexOf("," + TargetID.toString() + ",") == -1)
						masterLevel += "," + TargetID.toString();
				}
				
				DAL obj = new DAL();
				// A parent reloads the elements under its SourceID, and a child the elements under
				// its TargetID, each with the new path.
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
				
				// An end row reached while parents were shown returns to the root level: source 1
				// and path "0".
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

	/**
	 * Rebuilds the element columns from elementlist and resets parentcount. Nocolumn ListViews of
	 * Norow rows each are created, column i taking elementlist from row i*Norow and padded with
	 * blank maps. With Norow 8, Nocolumn 3 and 20 elements, column 2 shows rows 16 to 19 and four
	 * blanks. Only column indexes 0 to 9 have a row list and adapter, so Nocolumn is expected to
	 * be at most 10.
	 */
	private void BindElementsGrid()
	{
		try
		{
			parentcount = 0;
			if(selectedsourceId != 0)
			{
				LinearLayout lnr = ((LinearLayout)findViewById(R.id.myLayout));
				lnr.removeAllViews();
			}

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

			
			// RateQtystate 1 builds the same columns and also sizes the rate and quantity panel;
			// the column split is the same in both branches.
			if(RateQtystate == 1)	
			{
				for(int i=0;i< Nocolumn;i++)  
				{
					// The two branches differ only in the blanks they pad with: "" values here, "
					// " values when elementlist has fewer than Norow rows. In either case a
					// padding row fails Integer.valueOf in onListItemClick, so clicking it does
					// nothing.
					if(elementlist.size() >= Norow)
					{
						int j=i*Norow;
						int cnt= 0;
						// The do-while adds exactly Norow rows per column: real rows while j is
						// inside elementlist, blanks after that.
						do
						{
							if(j < elementlist.size())
							{
								if(elementlist.get(j).get("Type").equals("P"))
								{
									// parentcount counts only real rows placed in columns, so rows
									// past Nocolumn*Norow are neither shown nor counted.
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
					// Each column gets its own adapter class, which reads the matching static
					// list, and its click listener passes the column index to onListItemClick.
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
				
					// The tag is the column index that onListItemClick uses to find columns; a 1
					// px black View follows as a divider.
					lstview.setTag(i);
					LinearLayout lnr = ((LinearLayout)findViewById(R.id.myLayout));
					lnr.addView(lstview);
					
					View v1 = new View(this);
					LinearLayout.LayoutParams lp1= new LinearLayout.LayoutParams(1,LinearLayout.LayoutParams.MATCH_PARENT);
					v1.setLayoutParams(lp1);
					v1.setBackgroundColor (Color.parseColor("#000000"));
					lnr.addView(v1);
					
				}
				
				// The element area height matches the share the adapters divide among Norow rows:
				// 47, 56 or 60 percent of the device height.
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

				
				LinearLayout.LayoutParams wlpEle=(LinearLayout.LayoutParams)((LinearLayout)findViewById(R.id.myLayout)).getLayoutParams();
				// Two thirds of the width go to the elements and one third to the rate and
				// quantity panel.
				float ElelayoutWidth = (float) (devicewidth * 0.6666666666666666);
				wlpEle.width=(int) ElelayoutWidth;
				((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(wlpEle);
								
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
				
				btnrateClr  = (Button)findViewById(R.id.btnqtyClr);
				btnrateOk  = (Button)findViewById(R.id.btnqtyOk);
				
				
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
				
				
				// Keypad buttons take a third of the panel width and an eleventh of its height,
				// less 5 px each. A 240 by 768 px panel gives 75 by 64 px buttons.
				float BtnWidth = (RateQtylayoutWidth/3) - 5;
				float BtnHeight = (RateQtylayoutheight/11) - 5;
				
				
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

				// Above 480 px the buttons also get TableRow params with that height, and one
				// params object is shared by all of them.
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
			
				float txtfontsize;
				// Label font size in sp by width: 13 under 480 px, 15 under 600, 17 under 720, and
				// 20 otherwise.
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
				ratelbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);				
				quantitylbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);	
				quantityVallbl.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtfontsize);	
			}		
			else
			{
				((LinearLayout)findViewById(R.id.RateQtyLayout)).setVisibility(View.GONE);
				// Without the panel, the same column split runs and the element area takes the
				// full device width.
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
				wlpEle.width=devicewidth;
				((LinearLayout)findViewById(R.id.myLayout)).setLayoutParams(wlpEle);
				
				
			}
		}
		catch(Exception ex)
		{
			
		}

		
		
	}

	/**
	 * Ends collection. DAL.DeleteIncompleteTrasaction runs first, the tick is removed so it no
	 * longer posts, then Main starts and this screen finishes.
	 */
	private void footerDoneClick()
	{
		try
		{
			DAL obj=new DAL();	
			obj.DeleteIncompleteTrasaction(pageContext);

			mHandler.removeCallbacks(mUpdateTimeTask);
			Intent intent = new Intent();
			intent.setClass(this, Main.class);
			startActivity(intent);
			finish();
		}
		catch(Exception ex)
		{
		}
	}

	/**
	 * Shows gridlist and restores any open transaction. A last row with time "0" or empty is the
	 * open one: its id, sequence, description, rating, flag and end time move to the footer, and
	 * the row leaves gridlist. A non-empty TimerStartTime restarts the timer from it and switches
	 * the buttons to their running labels; otherwise the buttons show the idle labels. Finally,
	 * the cycle number is shown.
	 */
	private void BindTransactionGrid()
	{		
		new DAL();
		try
		{	
	
			if (gridlist!=null && gridlist.size()>0)
			{					
                lvtransaction.setVisibility(ListView.VISIBLE);
                SimpleAdapter mSchedule = new CustomTransactionAdapter (
                		                       pageContext,
                		                       gridlist, // List of HashMaps
	                                           R.layout.row, // ListView row XML
	
	                                           // The 2 following arrays must have the same number of elements
	                                           new String[]{"desc", "rating","flag","time", "transactionid", "selected", "rowid"}, // List of item names
	                                           new int[]{R.id.Desc, R.id.Rating, R.id.Flag, R.id.Time, R.id.lbltransactionId, R.id.lblrowselected, R.id.lblrefid}
	                );	

                // The adapter counts gridlist live, so the open row removed below also leaves the
                // list.
                lvtransaction.setAdapter(mSchedule);

	            if (gridlist.get(gridlist.size()-1).get("Cycle")!=null)
	            {	            
	            	String temp=gridlist.get(gridlist.size()-1).get("Cycle");
	            	currentcycle = Integer.valueOf(temp);
	            }
				
	            if (gridlist.get(gridlist.size()-1).get("time").equals("0") || gridlist.get(gridlist.size()-1).get("time").equals(""))
	            {
	            	transactionid=Integer.valueOf(gridlist.get(gridlist.size()-1).get("transactionid"));
	                addedseqnumber=Integer.valueOf(gridlist.get(gridlist.size()-1).get("CurrentSeqNo"));
					((TextView)findViewById(R.id.lblfooterdesc)).setText(gridlist.get(gridlist.size()-1).get("desc"));

					if (isnotesaved.equals("S") && prevtransactionid==0)
					{
						((TextView)findViewById(R.id.lblfooternote)).setText("\u25a0");
						notes="\u25a0";
					}	
					else
					{
						((TextView)findViewById(R.id.lblfooternote)).setText("\u25a1");
						notes="\u25a1";
					}
					
					((TextView)findViewById(R.id.lblfooterrating)).setText(gridlist.get(gridlist.size()-1).get("rating"));
					rating=Integer.valueOf(gridlist.get(gridlist.size()-1).get("rating"));
					((TextView)findViewById(R.id.lblfooterflag)).setText(gridlist.get(gridlist.size()-1).get("flag"));
					((TextView)findViewById(R.id.lbltimer)).setText(gridlist.get(gridlist.size()-1).get("endtime"));
					String starttime=gridlist.get(gridlist.size()-1).get("TimerStartTime");
					
					// The open row leaves gridlist and lives in the footer from here on.
					gridlist.remove(gridlist.get(gridlist.size()-1));				

				
					if (!starttime.equals(""))
					{
						itdTime = System.currentTimeMillis();
						// Elapsed minutes from TimerStartTime to now, floored to thousandths.
						// itdTime and startTime both take the stored start, so the next Time or
						// Stop measures from it.
						double diff = ((double)itdTime - Long.valueOf(starttime));
						itdTime=Long.valueOf(starttime);
						diff = diff/60000;
						int precision=1000;
						diff = Math.floor(precision*diff)/precision;
						elaspedtime=(new Float(diff)).toString();
						timeLabel.setText(elaspedtime);
						startTime=Long.valueOf(starttime);
						mHandler.removeCallbacks(mUpdateTimeTask);
						mHandler.postDelayed(mUpdateTimeTask, 0);
						startButton.setText(screen_lbltext.get("dc_btn_stop"));
						statsButton.setText(screen_lbltext.get("dc_btn_time"));
						dataButton.setVisibility(View.VISIBLE);
						resumeButton.setText(screen_lbltext.get("dc_btn_last"));
						headButton.setText(screen_lbltext.get("dc_btn_skip"));
					}
					else
					{
						startButton.setText(screen_lbltext.get("dc_btn_start"));
						statsButton.setText(screen_lbltext.get("dc_btn_stat"));
						resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
						headButton.setText(screen_lbltext.get("dc_btn_head"));
						dataButton.setVisibility(View.GONE);
					}
				}
				else
				{
						isnotesaved="";
						startButton.setText(screen_lbltext.get("dc_btn_start"));
						statsButton.setText(screen_lbltext.get("dc_btn_stat"));
						resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
						headButton.setText(screen_lbltext.get("dc_btn_head"));
						dataButton.setVisibility(View.GONE);
				}
				

	              
			}
			else
			{
				isnotesaved="";
				SimpleAdapter mSchedule = new CustomTransactionAdapter (
						pageContext,
						gridlist, // List of HashMaps
						R.layout.row, // ListView row XML

						// The 2 following arrays must have the same number of elements
						new String[]{"desc", "rating","flag","time", "transactionid", "selected", "rowid"}, // List of item names
						new int[]{R.id.Desc, R.id.Rating, R.id.Flag, R.id.Time, R.id.lbltransactionId, R.id.lblrowselected, R.id.lblrefid}
				);	
				lvtransaction.setAdapter(mSchedule);
				lvtransaction.setVisibility(ListView.INVISIBLE);
				startButton.setText(screen_lbltext.get("dc_btn_start"));
				statsButton.setText(screen_lbltext.get("dc_btn_stat"));
				resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
				headButton.setText(screen_lbltext.get("dc_btn_head"));
				dataButton.setVisibility(View.GONE);
			}

			String temp = "";
			// Three digits: 7 shows "007", 42 shows "042", and 123 shows "123".
			if (currentcycle < 10)
				temp = "00" + currentcycle;
			else if (currentcycle < 100)
				temp = "0" + currentcycle;
			else
				temp = "" + currentcycle;

			((TextView) findViewById(R.id.lblCycleCount)).setText(temp);			
			
		}
		catch(Exception ex)
		{	
		}
	}
	
	
	/**
	 * Stores qtytext as a data response for transactionid and marks the note as saved; an empty
	 * string does nothing. With a parked transaction, the grid is reloaded so the picked row shows
	 * its note, then the parked id returns and the note flag clears.
	 */
	private void savequantity(String qtytext) 
	{	
		 DAL obj=new DAL();
		 
		 if (qtytext.length()>=1)
		 {
			 // The keypad resets to "0" before saving, so a following Time or Stop does not save
			 // the same quantity again.
			 quantityVallbl.setText("0");
			 isnotesaved="S";
			 notes="\u25a0";
			 ((TextView)findViewById(R.id.lblfooternote)).setText("\u25a0");
			 obj.SaveDataResponse(transactionid,qtytext,"1",pageContext);
			 
			 if (prevtransactionid!=0)
 			 {
				 // BindTransactionGrid may set transactionid from an open last row; the parked id
				 // replaces it right after.
				 gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);
				 BindTransactionGrid();
				 transactionid=prevtransactionid;
				 prevtransactionid=0;
				 isnotesaved="";
 			 }
		 }
		 
	}
	
	// Ends the clock updates with the screen, whichever way it was left, so they no longer post
	// to a finished screen.
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onDestroy();
	}

	/**
	 * The Time button installs this on the transaction list. A row picked here sets clickstate,
	 * which lets the Data button open notes even while idle.
	 */
	private void onTransactionListItemClick(AdapterView<?> av, View v, int pos, long id) 
	{
		try
		{
			clickstate=true;
			
			// Reads the clicked row's id cell (pos counts from the list's top, the children only
			// the rows shown); empty text leaves the selected transaction unchanged. A running
			// transaction is parked first, as the cell handlers do.
			if(!((TextView)((LinearLayout)v).getChildAt(0)).getText().toString().equals(""))
			{
			    if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop")) && prevtransactionid == 0)
			        prevtransactionid = transactionid;
			    transactionid=Integer.valueOf(((TextView)((LinearLayout)v).getChildAt(0)).getText().toString());
			    transactionpos=pos;
			}
			
		}
		catch(Exception ex)
		{	
		}					
	}

	/**
	 * Draws a value from minTime up to avgTime*2 - 1, since nextInt(n) gives 0 to n-1. avgTime 6
	 * and minTime 7 give 7 to 11; avgTime 10 and minTime 4 give 4 to 19. nextInt needs a positive
	 * bound, so 2*avgTime must exceed minTime.
	 */
	protected int generateRandomSec(int avgTime, int minTime) {

		Random r = new Random();
		int randValue = r.nextInt(avgTime * 2 - minTime) + minTime;
		return randValue;
	}
	
	/**
	 * Closes the running element and opens the next one. It restarts the tick, takes the elapsed
	 * minutes since itdTime, appends a finished row built from the footer to gridlist, and sends
	 * the close through UpdateTransactionData or, with repeat on,
	 * UpdateTransactionDataWithRepeatOn. The returned map becomes the new transaction in the
	 * footer. A returned description containing '?' opens AdditionalNotes and finishes the screen.
	 * It clears hasPrompted, hasWarned, skipstate and addstate first.
	 */
	private void TimeElement()
	{
		try
		{
			eleDesc="...";
			flag="";
			hasWarned = false;
			hasPrompted = false;
			skipstate=false;
			addstate=false;
			TextView footerdescLabel = (TextView)findViewById(R.id.lblfooterdesc);
			TextView footernotesLabel = (TextView)findViewById(R.id.lblfooternote);
			TextView footerratingLabel = (TextView)findViewById(R.id.lblfooterrating);
			TextView footerflagLabel = (TextView)findViewById(R.id.lblfooterflag);
					
			footerdescLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
			footernotesLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
			footerratingLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
			footerflagLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);			
			footerdescLabel.setGravity(Gravity.CENTER_VERTICAL);			
					
			// startTime restarts now for the display, while the recorded time is still taken from
			// itdTime just below.
			startTime = System.currentTimeMillis();		
			timeLabel = (TextView)findViewById(R.id.lbltimer);
			timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontsizeData);
			timeLabel.setGravity(Gravity.RIGHT);
			mHandler.removeCallbacks(mUpdateTimeTask);			
			mHandler.postDelayed(mUpdateTimeTask, 0);
			
			// Elapsed minutes floored as in the tick; 1.5 minutes at rating 120 gives a level time
			// of 1.8.
			double diff = ((double)startTime - itdTime);  
			diff = diff/60000;
			int precision=1000;
			diff = Math.floor(precision*diff)/precision;						
			elaspedtime = (new Float(diff)).toString();

			timeLabel.setText(""+elaspedtime);
			itdTime = System.currentTimeMillis();										
						
			eleDesc=footerdescLabel.getText().toString();
			flag=footerflagLabel.getText().toString();
			
			DAL obj=new DAL();
			Date currentdate=new Date();
			SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			long s = System.currentTimeMillis();		
			String lvltime=String.valueOf((Float.valueOf(elaspedtime) * rating)/ 100); 
			
			HashMap<String, String> map=new HashMap<String, String>();
			// Angle brackets from the element markers are stripped from the recorded description.
			map.put("desc", eleDesc.replace("<", "").replace(">", ""));
			map.put("rating", String.valueOf(rating));
			map.put("time", elaspedtime);
			map.put("endtime", df.format(currentdate));
			map.put("flag", flag);
			map.put("transactionid", String.valueOf(transactionid));
			map.put("selected", "0");			
			// rowid numbers the row after those already shown, for example "3)" when two are
			// there.
			map.put("rowid", String.valueOf(gridlist.size()+1)+")");
			map.put("Notes", ((isnotesaved.equals("S")) && (prevtransactionid==0) ? isnotesaved:""));			
		
			isnotesaved="";
					
		    HashMap<String, String> maptransaction;
		    
			gridlist.add(map);	
            lvtransaction.setVisibility(ListView.VISIBLE);
			SimpleAdapter mSchedule = new CustomTransactionAdapter (
					pageContext,
					gridlist, // List of HashMaps
					R.layout.row, // ListView row XML

					// The 2 following arrays must have the same number of elements
					new String[]{"desc", "rating","flag","time","transactionid", "selected","rowid"}, // List of item names
					new int[]{R.id.Desc, R.id.Rating, R.id.Flag, R.id.Time, R.id.lbltransactionId, R.id.lblrowselected, R.id.lblrefid}
			);	

			lvtransaction.setAdapter(mSchedule);
			
	        // A closed element whose text contains {c} ends a cycle.
	        if (eleDesc.contains("{c}"))
	        {
	        	currentcycle = currentcycle + 1;
	        	
	        	String temp = "";
	        	if (currentcycle < 10)
	        		temp = "00" + currentcycle;
	        	else if (currentcycle < 100)
					temp = "0" + currentcycle;
	        	else
	        		temp = "" + currentcycle;

	        	((TextView)findViewById(R.id.lblCycleCount)).setText(temp);
	        }
			
			
			// The parked running id comes back before the DAL call, so the running transaction is
			// closed, not a picked row.
			if (prevtransactionid!=0)
			{			    
			    transactionid=prevtransactionid;
			    prevtransactionid=0;
			}			
			
			// Both calls get the closed transaction and gridlist.size()+1, and return
			// addedsequence, transactionID, eleID and desc for the next transaction.
			if (repeatstate ==false)						
			 maptransaction=obj.UpdateTransactionData(eleDesc.replace("<", "").replace(">", ""),0, s, 
			                                                   (flag.equals("S") ? "S" : ""), 
			                                                   (flag.equals("+") ?  "+" : ""), 
			                                                   rating, elaspedtime,lvltime, studyID, subjectId, currentcycle, 
			                                                   transactionid, addedseqnumber,"",df.format(currentdate),elementID,gridlist.size()+1,pageContext);
			else
			 maptransaction=obj.UpdateTransactionDataWithRepeatOn(eleDesc.replace("<", "").replace(">", ""),0, s, 
                     (flag.equals("S") ? "S" : ""), 
                     (flag.equals("+") ?  "+" : ""), 
                     rating, elaspedtime,lvltime, studyID, subjectId, currentcycle, 
                     transactionid, addedseqnumber,"",df.format(currentdate),elementID,gridlist.size()+1,pageContext);

            
			addedseqnumber=Integer.valueOf(maptransaction.get("addedsequence"));				
			transactionid=Integer.valueOf(maptransaction.get("transactionID"));
			elementID=Integer.valueOf(maptransaction.get("eleID"));
			
			footerdescLabel.setText(maptransaction.get("desc").replace("<", "").replace(">", ""));
			footernotesLabel.setText("\u25a1");
			notes="\u25a1";
			footerratingLabel.setText(String.valueOf(rating));
			footerflagLabel.setText("");
			description=maptransaction.get("desc");
			flag="";
			
			// A '?' in the next description sends the user straight to AdditionalNotes. The tick
			// is removed first, because this screen finishes.
			if (maptransaction.get("desc").contains("?"))
			{
				String status;
				
				if (startButton.getText().equals(screen_lbltext.get("dc_btn_start")))
						status="start";
				else
						status="stop";
				
				Intent intent = new Intent();		
				intent.setClass(this,AdditionalNotes.class);
				
				intent.putExtra("prevtransactionid", prevtransactionid);
				intent.putExtra("transactionid", transactionid);
				intent.putExtra("status", status);
				intent.putExtra("Description", description);
				intent.putExtra("elaspedtime", elaspedtime);
				intent.putExtra("flag", flag);
				intent.putExtra("rating", rating);
				intent.putExtra("studyID", studyID);
				intent.putExtra("addedseqnumber", addedseqnumber);
				intent.putExtra("currentcycle", currentcycle);
				intent.putExtra("notes", notes);
				intent.putExtra("startTime", startTime);
				intent.putExtra("gridlist", gridlist.size());
				intent.putExtra("subjectid", subjectId);
				intent.putExtra("autostate", autostate);	
				intent.putExtra("elementid", elementID);	
				
				mHandler.removeCallbacks(mUpdateTimeTask);
				startActivity(intent);
				finish();	
			}
            // For RANDOM, the settings are read again, both sampling flags are cleared, and a new
            // interval is drawn.
            if (samplingType == RANDOM)
            {

				 obj.getFixedRandomUsers(pageContext);
				 String dbTypeAvg = obj.getAverage(pageContext);
				 String dbTypePrompt = obj.getPromptTime(pageContext);
				 String dbTypeWarning = obj.getWarningTime(pageContext);
				 String dbTypeMinimumtime = obj.getMinimumTimeMins(pageContext);
				 String dbTypeEvery = obj.getFrequencyPerHour(pageContext);
					promptTime = Integer.parseInt(dbTypePrompt);
					warningTime = Integer.parseInt(dbTypeWarning);
					averageTime = Integer.parseInt(dbTypeAvg);
					minimumTime = Integer.parseInt(dbTypeMinimumtime);
					everyTime = Integer.parseInt(dbTypeEvery);
					hasPrompted = false;
					hasWarned = false;
					everyTime = generateRandomSec(averageTime, minimumTime);

	           }
		}
		catch(Exception ex)
		{
		}
		
	}
	
	/**
	 * Sets transactionpos to the place of transid among rows with a non-empty transactionid, or
	 * -1. Rows with an empty id are skipped and not counted: ids "5", "7" with transid 7 give 1,
	 * and ids "5", "", "7" also give 1. A missing id or an unparsable one throws, which leaves -1.
	 */
	private void getPosition(int transid)
	{
		try
		{
			transactionpos=-1;
			int pos=-1;
			
			for (HashMap<String, String> entry : gridlist) 
			{
				if (!entry.get("transactionid").equals(""))
				{
					if (Integer.valueOf(entry.get("transactionid"))==transid)
					{
						if (pos==-1)
						{
							pos=0;
							transactionpos=pos;
							return;
						}
						else
						{	
							pos=pos + 1 ;
							transactionpos=pos;
							return;
						}
					}
						else
					pos=pos + 1 ;
				}
				
			}
		}
		catch (Exception ex)
		{
		}
		
	}
	
	/**
	 * Shows a dialog stored in dlg and closes it 2000 ms later from a java.util.Timer, whose task
	 * runs on the Timer's own thread; t.cancel then ends that thread. dlg is the same field the
	 * sampling tick dismisses.
	 */
	public void dismissDialog()
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);  
	        builder.setTitle("Auto-closing Dialog");  
	        builder.setMessage("After 2 second, this dialog will be closed automatically!");
	        builder.setCancelable(true);  
	        dlg = builder.create();  
	        dlg.show();  
	        final Timer t = new Timer();  
	        t.schedule(new TimerTask() {  
	            public void run() {  
	                dlg.dismiss(); // when the task runs, close the dialog  
	                t.cancel(); // also stop the timer thread  
	            }  
	        }, 2000);
	}
	
	/**
	 * Index of currating's text in items, or 45 (where "100" sits in the rating list) when it is
	 * not there. With the rating list, 90 gives 47.
	 */
	private int GetPrevSelection(CharSequence[] items,int currating)
	{
		int pos=45;				
		for(int i = 0; i < items.length; i++)
		{
			if (items[i].equals(String.valueOf(currating)))
			{	
				pos=i;
				break;
			}	
		}	
		return pos;
	}
	
	
	/**
	 * Mode 1 is green with black text, mode 2 red with white, and mode 0 rgb(222, 207, 198) with
	 * black; any other value leaves the colours as they are.
	 */
	private void SetAutoStateColor()
	{
		try
		{
		     TextView lblfooterauto = (TextView)findViewById(R.id.lblfooterauto);
		     
             if (autostate==1)
             {
            	 lblfooterauto.setBackgroundColor(Color.GREEN); 
            	 lblfooterauto.setTextColor(Color.BLACK); 
             }
             else if (autostate==2)
             {            	 
            	 lblfooterauto.setBackgroundColor(Color.RED); 
            	 lblfooterauto.setTextColor(Color.WHITE); 
             }
             else if (autostate==0)
             {
            	 lblfooterauto.setBackgroundColor(Color.rgb(222, 207, 198)); 
            	 lblfooterauto.setTextColor(Color.BLACK); 
             }
		}
		catch(Exception ex)
		{	
		}				
	}	

	/**
	 * Lists version, study details and screen configuration. Version replaces {CurentYear} in the
	 * label text with the current year. Study details show template, study and recorded minutes
	 * only when the study Name is non-empty; otherwise the message is empty. Screen configuration
	 * opens ScreenConfiguration and finishes this screen.
	 */
	private void ShowInfo() {
		try {
			app_ver = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName.toString();// Version
			final CharSequence[] items = { screen_lbltext.get("dc_btn_version"),
					screen_lbltext.get("dc_btn_studydetails"),
					screen_lbltext.get("dc_btn_screenconfiguration") };
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle("Info");
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {
							if (selitem == 0) {
								Calendar calendar = Calendar.getInstance();
								int year = calendar.get(Calendar.YEAR);
								String yearstring = String.valueOf(year);
								AlertDialog.Builder alertbox = new AlertDialog.Builder(
										pageContext);
								String msg = screen_lbltext
										.get("dc_lbl_version").replace(
												"{CurentYear}", yearstring);
								alertbox.setMessage(msg);
								alertbox.setTitle(screen_lbltext
										.get("dc_btn_information"));
								alertbox.setCancelable(false);
								alertbox.setPositiveButton(
										screen_lbltext.get("dc_btn_ok"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										}
										);
								alertbox.show();
							} else if (selitem == 2) {
								Intent intent = new Intent();
								intent.setClass(DataCollection.this,
										ScreenConfiguration.class);
								startActivity(intent);
								DataCollection.this.finish();
							} else if (selitem == 1) {
								DAL obj = new DAL();
								HashMap<String, String> mapstudydetails = obj.GetStudyDetails(pageContext);
								String message = "";
								if(!mapstudydetails.get("Name").equals(""))
								{
									message = "Template: "+mapstudydetails.get("Name")+" \n"
											+ "Study: "+mapstudydetails.get("StudyName") +"\n"
											+ "Recorded: "+mapstudydetails.get("TotalTime")+" Minutes\n";
								}
								AlertDialog.Builder alertbox = new AlertDialog.Builder(
										pageContext);
								alertbox.setMessage(message);
								alertbox.setTitle(screen_lbltext
										.get("dc_btn_information"));
								alertbox.setCancelable(false);
								alertbox.setPositiveButton(
										screen_lbltext.get("dc_btn_ok"),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										}
										);
								alertbox.show();
							}
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens only while the start button shows dc_btn_start and gridlist has rows, that is, while
	 * idle with data. Delete all asks for confirmation and calls DeleteTransaction with "A". The
	 * specific choice lists GetUniqueTransactions by ElementDescription and deletes with "S" and
	 * that text. Both choices then reload and rebind the grid.
	 */
	private void footerrestartClick() {
		try {
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_start"))
					&& (gridlist.size() > 0 || startButton.getText().equals(
							screen_lbltext.get("dc_btn_stop")))) {
				final CharSequence[] items = {
						screen_lbltext.get("dc_btn_deleteall"),
						screen_lbltext.get("dc_btn_specificele") };
				AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
				builder.setTitle("Restart");
				builder.setSingleChoiceItems(items, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int selitem) {
								if (selitem == 0) {
									AlertDialog.Builder alertbox = new AlertDialog.Builder(
											pageContext);
									String msg = screen_lbltext
											.get("dc_lbl_dataloss");
									alertbox.setMessage(msg);
									alertbox.setTitle(screen_lbltext
											.get("dc_btn_information"));
									alertbox.setCancelable(false);
									alertbox.setPositiveButton(
											screen_lbltext.get("dc_lbl_yes"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													// Delete all
													DAL obj = new DAL();
													obj.DeleteTransaction(
															subjectId, "A", "",
															pageContext);

													gridlist = obj
															.GetDataCollectionTransactions(
																	subjectId,
																	pageContext);
													BindTransactionGrid();
												}
											}
											);
									alertbox.setNegativeButton(
											screen_lbltext.get("dc_lbl_no"),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
												}
											}
											);
									alertbox.show();
								} else if (selitem == 1) {

									AlertDialog.Builder builderelements = new AlertDialog.Builder(
											pageContext);
									builderelements
											.setTitle(screen_lbltext
													.get("dc_lbl_selanelement"));

									DAL obj = new DAL();
									final ArrayList<HashMap<String, String>> elementslist = obj
											.GetUniqueTransactions(subjectId,
													pageContext);
									SimpleAdapter melements = new SimpleAdapter(
											pageContext, elementslist,
											R.layout.list_items,
											new String[] { "ElementDescription" },
											new int[] { R.id.txtlistItem });
									builderelements.setSingleChoiceItems(
											melements, -1,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int selitem) {
													DAL obj = new DAL();
													String elementtext = elementslist
															.get(selitem)
															.get("ElementDescription");
													obj.DeleteTransaction(
															subjectId, "S",
															elementtext,
															pageContext);
													gridlist = obj
															.GetDataCollectionTransactions(
																	subjectId,
																	pageContext);
													BindTransactionGrid();
													dialog.cancel();
												}
											});
									AlertDialog alertelements = builderelements
											.create();
									alertelements.show();
								}
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.getWindow().setLayout(1, 3);
				alert.show();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens Elements for this subject; unlike the other screens started here, this one does not
	 * finish the current screen.
	 */
	private void footerElementsClick() {
		try {
			Intent intent = new Intent();
			intent.setClass(DataCollection.this, Elements.class);
			intent.putExtra("subjectid", subjectId);
			intent.putExtra("autostate", autostate);
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	/**
	 * Picks a transaction row from its description cell. The row's cells are read by child index:
	 * 0 id, 2 description, 3 notes, 4 rating, 5 flag, 6 time. The running id is parked and
	 * addedseqnumber is saved in holdseqenceno, so the next element click renames the picked row
	 * and then restores the sequence. The picked row is highlighted.
	 */
	public void descClickHandler(View v) {
		try {
			holdseqenceno = addedseqnumber;
			clickstate = true;
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))
					&& prevtransactionid == 0)
				prevtransactionid = transactionid;

			// Starts a fresh description for the renaming click.
			EleDesc = "";
			LinearLayout vwParentRow = (LinearLayout) v.getParent();
			transactionid = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(0)).getText().toString());
			description = ((TextView) vwParentRow.getChildAt(2)).getText()
					.toString();
			flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
			rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4))
					.getText().toString());
			notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText()
					.toString();

			getPosition(transactionid);
			resettransactiongridColor();
		} catch (Exception ex) {
		}
	}

	/**
	 * Picks the row as descClickHandler does, without saving the sequence, then opens
	 * AdditionalNotes for it and finishes this screen.
	 */
	public void notesClickHandler(View v) {
		try {
			clickstate = true;
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))
					&& prevtransactionid == 0)
				prevtransactionid = transactionid;

			LinearLayout vwParentRow = (LinearLayout) v.getParent();
			transactionid = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(0)).getText().toString());
			description = ((TextView) vwParentRow.getChildAt(2)).getText()
					.toString();
			flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
			rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4))
					.getText().toString());
			notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText()
					.toString();

			getPosition(transactionid);
			resettransactiongridColor();
			String status = "";
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_start")))
				status = "start";
			else
				status = "stop";

			Intent intent = new Intent();
			intent.setClass(DataCollection.this, AdditionalNotes.class);
			intent.putExtra("prevtransactionid", prevtransactionid);
			intent.putExtra("transactionid", transactionid);
			intent.putExtra("status", status);
			intent.putExtra("Description", description);
			intent.putExtra("elaspedtime", elaspedtime);
			intent.putExtra("flag", flag);
			intent.putExtra("rating", rating);
			intent.putExtra("studyID", studyID);
			intent.putExtra("addedseqnumber", addedseqnumber);
			intent.putExtra("currentcycle", currentcycle);
			intent.putExtra("notes", notes);
			intent.putExtra("startTime", startTime);
			intent.putExtra("gridlist", gridlist.size());
			intent.putExtra("subjectid", subjectId);
			intent.putExtra("autostate", autostate);
			intent.putExtra("elementid", elementID);

			startActivity(intent);
			DataCollection.this.finish();
		} catch (Exception ex) {
		}
	}

	/**
	 * Marks only the row at transactionpos as selected ("1"), or none when it is -1, then rebinds
	 * and scrolls that row to 25 px from the top.
	 */
	private void resettransactiongridColor() {
		try {
			for (int i = 0; i < gridlist.size(); i++) {
				HashMap<String, String> map = gridlist.get(i);
				if (i == transactionpos)
					map.put("selected", "1");
				else
					map.put("selected", "0");
			}
			SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext,
					gridlist, R.layout.row, new String[] { "desc", "rating",
							"flag", "time", "transactionid", "selected",
							"rowid" }, new int[] { R.id.Desc, R.id.Rating,
							R.id.Flag, R.id.Time, R.id.lbltransactionId,
							R.id.lblrowselected, R.id.lblrefid });
			lvtransaction.setAdapter(mSchedule);
			lvtransaction.setSelectionFromTop(transactionpos, 25);
		} catch (Exception ex) {
		}
	}

	/**
	 * Picks the row and opens the rating dialog on the row's rating. Choosing a value writes it
	 * through UpdateRating and into the row map; the footer label is not touched, and the rating
	 * field keeps the value read from the row.
	 */
	public void ratingClickHandler(View v) {
		try {
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))
					&& prevtransactionid == 0)
				prevtransactionid = transactionid;
			LinearLayout vwParentRow = (LinearLayout) v.getParent();
			transactionid = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(0)).getText().toString());
			int selectedrating = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(4)).getText().toString());

			description = ((TextView) vwParentRow.getChildAt(2)).getText()
					.toString();
			flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
			rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4))
					.getText().toString());
			notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText()
					.toString();
			getPosition(transactionid);
			resettransactiongridColor();
			final CharSequence[] items = { "500", "490", "480", "470", "460",
					"450", "440", "430", "420", "410", "400", "390", "380",
					"370", "360", "350", "340", "330", "320", "310", "300",
					"290", "280", "270", "260", "250", "240", "230", "220",
					"210", "200", "190", "180", "170", "160", "150", "145",
					"140", "135", "130", "125", "120", "115", "110", "105",
					"100", "95", "90", "85", "80", "75", "70", "65", "60",
					"55", "50", "40", "30", "20", "10", "0" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(screen_lbltext.get("dc_lbl_selrating"));
			int prevseletion = 0;
			if (selectedrating != 100)
				prevseletion = GetPrevSelection(items, selectedrating);
			else
				prevseletion = 45;// index of "100" in items

			builder.setSingleChoiceItems(items, prevseletion,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int selitem) {
							DAL obj = new DAL();
							int selectedrating = Integer.valueOf(items[selitem]
									.toString());
							obj.UpdateRating(selectedrating, transactionid,
									pageContext);
							// transactionpos comes from getPosition above, so this update needs
							// the row to have been found there.
							HashMap<String, String> map = gridlist
									.get(transactionpos);
							map.put("rating", items[selitem].toString());
							map.put("selected", "1");
							gridlist.set(transactionpos, map);

							lvtransaction.setVisibility(View.VISIBLE);
							SimpleAdapter mSchedule = new CustomTransactionAdapter(
									pageContext,
									gridlist,
									R.layout.row,
									new String[] { "desc", "rating", "flag",
											"time", "transactionid", "selected",
											"rowid" }, new int[] { R.id.Desc,
											R.id.Rating, R.id.Flag,
											R.id.Time,
											R.id.lbltransactionId,
											R.id.lblrowselected, R.id.lblrefid });
							lvtransaction.setAdapter(mSchedule);
							lvtransaction.setSelectionFromTop(transactionpos,
									25);
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.getWindow().setLayout(1, 3);
			alert.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * Picks the row and clears skipstate and addstate, so the next Skip or Last press sets its
	 * flag on this row rather than clearing one.
	 */
	public void flagClickHandler(View v) {
		try {
			if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))
					&& prevtransactionid == 0)
				prevtransactionid = transactionid;
			LinearLayout vwParentRow = (LinearLayout) v.getParent();
			transactionid = Integer.valueOf(((TextView) vwParentRow
					.getChildAt(0)).getText().toString());
			description = ((TextView) vwParentRow.getChildAt(2)).getText()
					.toString();
			flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
			rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4))
					.getText().toString());
			notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText()
					.toString();
			getPosition(transactionid);
			resettransactiongridColor();
			skipstate = false;
			addstate = false;
		} catch (Exception ex) {
		}
	}

	// Strips trailing '0' characters (the first character is always kept)
	private String checkDotZero(String dotvalue) {
		// Example: "3.0" becomes "3." and "12.50" becomes "12.5". "100" would become "1", but the
		// callers pass only Float.toString results, which contain a '.'.
		String TrimedValue = dotvalue;
		for (int i = dotvalue.length() - 1; i > 0; i--) {
			if (dotvalue.charAt(i) == '0') {
				if (dotvalue.charAt(i) != '0') {
					TrimedValue = dotvalue.substring(0, i);
					break;
				}
				TrimedValue = dotvalue.substring(0, i);
			} else
				break;
		}
		return TrimedValue;
	}

	/**
	 * Applies a rate button's text as the rating only while running with an open transaction,
	 * updating the footer, the field and UpdateRating. In any other state the press does nothing.
	 */
	public void SetRatingValue(Button btnrate) {
		if (transactionid != 0
				&& startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))) {
			TextView lblfooterrating = (TextView) findViewById(R.id.lblfooterrating);
			lblfooterrating.setText(btnrate.getText().toString());
			rating = Integer.valueOf(btnrate.getText().toString());
			DAL obj = new DAL();
			obj.UpdateRating(rating, transactionid, pageContext);

		}
	}

	/**
	 * btnClick1 to btnClick13 each pass their own rate button, whose value is whatever text
	 * loadRating last put on it.
	 */
	public void btnClick1(View v) {
		SetRatingValue(btnrate1);
	}

	public void btnClick2(View v) {
		SetRatingValue(btnrate2);
	}

	public void btnClick3(View v) {
		SetRatingValue(btnrate3);
	}

	public void btnClick4(View v) {
		SetRatingValue(btnrate4);
	}

	public void btnClick5(View v) {
		SetRatingValue(btnrate5);
	}

	public void btnClick6(View v) {
		SetRatingValue(btnrate6);
	}

	public void btnClick7(View v) {
		SetRatingValue(btnrate7);
	}

	public void btnClick8(View v) {
		SetRatingValue(btnrate8);
	}

	public void btnClick9(View v) {
		SetRatingValue(btnrate9);
	}

	public void btnClick10(View v) {
		SetRatingValue(btnrate10);
	}

	public void btnClick11(View v) {
		SetRatingValue(btnrate11);
	}

	public void btnClick12(View v) {
		SetRatingValue(btnrate12);
	}

	public void btnClick13(View v) {
		SetRatingValue(btnrate13);
	}

	/**
	 * Slides the 13 rate buttons over the 61 values of items1, where a lower index is a higher
	 * value and btnrate1 shows the lowest. 0 moves down: rindex is btnrate1's index, and unless
	 * btnrate1 already shows 0 the window shifts by 11 values, its two lowest becoming the new two
	 * highest. 1 moves up the same way from btnrate13, unless it shows 500. Text not found in
	 * items1 leaves rindex at 0.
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
			if(!btnrate1.getText().toString().equals("0"))	
			{
				if(btnrate1.getText().toString().equals("70"))
				{
					// From 70 the window jumps to the bottom: 0 on btnrate1 up to 85 on btnrate13.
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
					// From 380 it becomes 320 on btnrate1 up to 440 on btnrate13, with 380 on
					// btnrate7.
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
					// Example: 100 and 105 on btnrate1 and btnrate2 move to btnrate12 and
					// btnrate13, and btnrate1 to btnrate11 become 40, 50, 55 and so on up to 95.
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
			if(!btnrate13.getText().toString().equals("500"))	
			{
				if(btnrate13.getText().toString().equals("85"))
				{
					// From 85 the window becomes 70 on btnrate1 up to 130 on btnrate13.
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
					// From 440 it becomes the top: 380 on btnrate1 up to 500 on btnrate13.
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
					// Example: 100 and 105 on btnrate12 and btnrate13 move to btnrate1 and
					// btnrate2, and btnrate3 to btnrate13 become 110, 115 and so on up to 170.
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
	 * Appends a keypad character, replacing a lone "0", and stops at 8 characters: "0" then 5
	 * gives "5", and "1234567" then 8 gives "12345678", after which further presses are ignored.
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
	 * A zero keeps a lone "0" as it is, so leading zeros do not build up.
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
	 * "0" becomes "0.", a value that already has a '.' is left alone, and otherwise '.' is
	 * appended within the 8-character limit.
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
	 * Adds 1. Decimal values go through float and checkDotZero, so "2.5" gives "3.5" and "2."
	 * gives "3.". Whole values add as int, so "9" gives "10" and "0" gives "1". A value that fails
	 * to parse is left as it is.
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
	 * Subtracts 1, except from "0". Decimals change only when the part before '.' is above 0, so
	 * "0.5" stays while "2.5" gives "1.5". Whole values step down to "0" and stop there.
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
	/**
	 * Needs a non-zero value, an open transaction and the timer running; savequantity then stores
	 * the value and resets the keypad.
	 */
	public void btnQtyClickOk(View v)
	{
		// Save the quantity only while the timer is running
					if(!quantityVallbl.getText().toString().equals("0"))
					{
						if (transactionid !=0){
							if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))){
							isnotesaved = "S";
							savequantity(quantityVallbl.getText().toString());
							}
						}
					}
	}
	
	/**
	 * Reads the row's values like the other cell handlers, but neither finds its position nor
	 * highlights it, so transactionpos keeps its previous value.
	 */
	public void timeClickHandler(View v) {
		if (startButton.getText().equals(screen_lbltext.get("dc_btn_stop")) && prevtransactionid == 0)
			prevtransactionid = transactionid;
		LinearLayout vwParentRow = (LinearLayout) v.getParent();
		transactionid = Integer.valueOf(((TextView) vwParentRow.getChildAt(0)).getText().toString());
		description = ((TextView) vwParentRow.getChildAt(2)).getText().toString();
		flag = ((TextView) vwParentRow.getChildAt(5)).getText().toString();
		rating = Integer.valueOf(((TextView) vwParentRow.getChildAt(4)).getText().toString());
		notes = ((TextView) vwParentRow.getChildAt(3)).getText().toString();
		elaspedtime = ((TextView) vwParentRow.getChildAt(6)).getText().toString();
	
	}
	
	/**
	 * True for large and xlarge screen layouts, judged from the size bits of screenLayout.
	 */
	public static boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout
	            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	// Adapter for the element list
	/**
	 * How many rows before the given place in elementlist start a branch (EndOfBranch "0", Type
	 * "P"). Column i holds elementlist from i * Norow on, so every adapter brackets a row by its
	 * place in the whole list, however often or in whatever order its rows are bound.
	 */
	static int EOBCountBefore(int index) {
		// Example: if rows 0 and 3 qualify, index 5 gives 2, so a qualifying row at 5 gets three
		// brackets per side. The loop also stops at elementlist's size, so indexes past its end
		// count nothing more.
		int count = 0;
		for (int i = 0; i < index && i < elementlist.size(); i++)
			if (elementlist.get(i).get("EndOfBranch").equals("0") && elementlist.get(i).get("Type").equals("P")) count++;
		return count;
	}

	/**
	 * Draws column 0 from elementlstview. getCount reads the static list rather than the items
	 * given to the constructor, though BindElementsGrid passes that same list; getItem and
	 * getItemId return the position.
	 */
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
			
			// Row height is the column's share of the device height divided by Norow, less 1 px.
			// 800 px high with Norow 8 gives 480 / 8 - 1 = 59.
			if(deviceheight<=480)		  
				listheight  = (float) (deviceheight*0.47);					
			else if (deviceheight>480 && deviceheight<=650)
				listheight = (float) (deviceheight*0.56);
				else
					listheight = (float) (deviceheight*0.6);
			
			int rowno = Norow;
			
			int listViewheight = (int) (listheight / rowno)-1;
			
			// New views are inflated without a parent, and their holder goes into the tag;
			// recycled views get their holder back from the tag.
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
			// The first five rows of elementlist with EndOfBranch "0" and Type "P" are wrapped in
			// 5, 4, 3, 2, then 1 angle brackets, and later ones are shown plain.
			EOBCount = EOBCountBefore(position);
			if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==0 && (elementlstview.get(position).get("Type").equals("P")) )
		    {
				descriptiontext = "<<<<<" + elementlstview.get(position).get("Text")+">>>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
		    }	
			else if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==1 && (elementlstview.get(position).get("Type").equals("P")) )
			{
				descriptiontext = "<<<<" + elementlstview.get(position).get("Text")+">>>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
			}
			else if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==2 && (elementlstview.get(position).get("Type").equals("P")) )
			{
				descriptiontext ="<<<" + elementlstview.get(position).get("Text")+">>>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
			}
			else if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==3 && (elementlstview.get(position).get("Type").equals("P")) )
			{
				descriptiontext = "<<" + elementlstview.get(position).get("Text")+">>";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
			}
			else if(elementlstview.get(position).get("EndOfBranch").equals("0")&& EOBCount==4 && (elementlstview.get(position).get("Type").equals("P")) )
			{
				descriptiontext = "<" + elementlstview.get(position).get("Text")+">";
				holder.txtDesc.setText(descriptiontext);
				EOBCount++;	
			}
		
			else
			{
			 descriptiontext = elementlstview.get(position).get("Text");
			 holder.txtDesc.setText(descriptiontext);
			}
			
			holder.txtSourceID.setText(elementlstview.get(position).get("SourceID"));
			holder.txtTargerID.setText(elementlstview.get(position).get("TargetID"));
			holder.txtType.setText(elementlstview.get(position).get("Type"));
			holder.txtEOB.setText(elementlstview.get(position).get("EndOfBranch"));
			holder.txtSeqNo.setText(elementlstview.get(position).get("Sequence"));
			holder.txtEleID.setText(elementlstview.get(position).get("ID"));
			holder.txtDataFormatID.setText(elementlstview.get(position).get("DataFormatID"));
			
			// The row's DataFormatID picks the style. Padding rows and ids without a match fall
			// back to the first format.
			final int elePosition = GetIndexofElement(elementlstview.get(position).get("DataFormatID"));
						
		    	// FontSize is parsed as a float and the colours go through Color.parseColor, which
		    	// throws IllegalArgumentException on text it cannot read.
		    	holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(DataFormatresponsedata.get(elePosition).get("FontSize")));
		    	convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
		    	holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
		    	holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("FontColor")));
		    	
		    	if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1")) holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
		    	
		    	// Resetting to normal first keeps a recycled view from staying bold; IsBold 1 then
		    	// wins over IsNormal.
		    	holder.txtDesc.setTypeface(null, Typeface.NORMAL);
		    	if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1")) holder.txtDesc.setTypeface(null,Typeface.NORMAL);
	    		
	    		if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1")) holder.txtDesc.setTypeface(null,Typeface.BOLD);
	    		
	    	// Underlines the text as set above, so an italic span stays.
	    	if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1"))
	    	{
	    	    SpannableString content = new SpannableString(holder.txtDesc.getText());
	    	    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	    	    holder.txtDesc.setText(content);
	    	}
				
	    	return convertView;
		}
		
		/**
		 * Index of the first format with a matching DataFormatID, or 0 when none matches.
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
		
		/**
		 * Wraps the whole text, brackets included, in one italic span.
		 */
		public static CharSequence setTextStyleItalic(CharSequence text) {
            StyleSpan Italicstyle = new StyleSpan(android.graphics.Typeface.ITALIC);
            SpannableString str = new SpannableString(text);
            str.setSpan(Italicstyle, 0, text.length(), 0);
            return str;
    }
		
		/**
		 * The row's cells, looked up once per inflated view.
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
	 * Draws column 1 from elementlstview1. Its rows are elementlist indexes Norow + position,
	 * which it passes to EOBCountBefore.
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
			return elementlstview1.size();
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
			
			// With deviceheight 600 and Norow 10: 0.56 * 600 = 336, so each row is 32 px.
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
			// Only rows of Type "P" with EndOfBranch "0" are marked, and only while EOBCount (such
			// rows before this one in elementlist) is 0 to 4. Brackets go from five per side down
			// to one. After five such rows, Text is shown bare.
			EOBCount = EOBCountBefore(Norow + position);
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
			// The hidden cells carry the ids, type and branch flag that onListItemClick reads back
			// by child index.
			holder.txtDataFormatID.setText(elementlstview1.get(position).get("DataFormatID"));

			// Padding rows have DataFormatID "", which matches no format, so they take the first
			// one.
			int posi = GetIndexofElement(elementlstview1.get(position).get("DataFormatID"));
			convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("BackgroundColor")));

			holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("BackgroundColor")));
			holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("FontColor")));
			holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(DataFormatresponsedata
					.get(posi).get("FontSize")));


			// The underline is laid over the text as set, so with both flags set the row is
			// italic and underlined.
			if (DataFormatresponsedata.get(posi).get("IsItalic").equals("1")) {
				holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
			}
			holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			if (DataFormatresponsedata.get(posi).get("IsNormal").equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}
			if (DataFormatresponsedata.get(posi).get("IsBold").equals("1")) {
				// Runs after the normal check, so bold wins when both flags are "1". With neither
				// flag set, the row stays normal.
				holder.txtDesc.setTypeface(null, Typeface.BOLD);
			}
			if (DataFormatresponsedata.get(posi).get("IsUnderline").equals("1")) {
				SpannableString content = new SpannableString(holder.txtDesc.getText());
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
	
	/**
	 * Same as CustomListAdapter1, but rows come from elementlstview2. It shares deviceheight and
	 * Norow with the first adapter.
	 */
	private static class CustomListAdapter2 extends SimpleAdapter {

		private LayoutInflater mInflater;
		/**
		 * The items list goes to SimpleAdapter, but getCount and getView read elementlstview2
		 * directly.
		 */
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
			// Same row height as the other columns, so the rows line up across columns.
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
			// Column 2 starts at elementlist index 2 * Norow, so with Norow 8 its row 3 is index
			// 19.
			EOBCount = EOBCountBefore(2 * Norow + position);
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

			// Unmatched ids, including the padding rows' "", take the first format.
			int posi = GetIndexofElement(elementlstview2.get(position).get("DataFormatID"));

			convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("BackgroundColor")));

			holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("BackgroundColor")));
			holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata
					.get(posi).get("FontColor")));
			holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(DataFormatresponsedata
					.get(posi).get("FontSize")));

			if (DataFormatresponsedata.get(posi).get("IsItalic").equals("1")) {
				holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
			}
			// Normal first, then bold when IsBold is 1, so a recycled view starts from a plain
			// typeface.
			holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			if (DataFormatresponsedata.get(posi).get("IsNormal").equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}
			if (DataFormatresponsedata.get(posi).get("IsBold").equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.BOLD);
			}
			// Adds an underline over the text as set above, keeping any italic span.
			if (DataFormatresponsedata.get(posi).get("IsUnderline").equals("1")) {
				SpannableString content = new SpannableString(holder.txtDesc.getText());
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

	/* Set the custom adapter for the  list */
	private static class CustomListAdapter3 extends SimpleAdapter
	{
		private LayoutInflater mInflater;
		
		/**
		 * The items list goes to SimpleAdapter, but getCount and getView read elementlstview3
		 * directly.
		 */
		public CustomListAdapter3(Context context,ArrayList<HashMap<String, String>> items, int resource, String[] from, int[] to,int height,int width)
		{
			  super(context, items, resource, from, to);
			  mInflater = LayoutInflater.from(context);
			  
		}

        @Override
        public int getCount() {
        	return elementlstview3.size();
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
        	
    		listViewheight=(int)(listheight/Norow)-1;
        	
			// New views are inflated without a parent and keep their holder in the tag.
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
				// The marker depends on how many qualifying rows stand before this one in
				// elementlist. The first row with EndOfBranch "0" and Type "P" gets five brackets
				// per side, the next gets four, and so on down to one. From the sixth such row on,
				// the text is plain. A missing key makes equals throw NullPointerException.
				EOBCount = EOBCountBefore(3 * Norow + position);
				// Column 3 rows are elementlist indexes 3 * Norow + position: with Norow 6, row 2
				// is index 20.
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
			
				
				holder.txtSourceID.setText(elementlstview3.get(position).get("SourceID"));
				holder.txtTargerID.setText(elementlstview3.get(position).get("TargetID"));
				holder.txtType.setText(elementlstview3.get(position).get("Type"));
				holder.txtEOB.setText(elementlstview3.get(position).get("EndOfBranch"));
				holder.txtSeqNo.setText(elementlstview3.get(position).get("Sequence"));
				holder.txtEleID.setText(elementlstview3.get(position).get("ID"));
				holder.txtDataFormatID.setText(elementlstview3.get(position).get("DataFormatID"));
				
				// Padding rows have DataFormatID "", which matches no format, so they take the
				// first one.
				int elePosition= GetIndexofElement(elementlstview3.get(position).get("DataFormatID"));
				
				convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
				
				holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));

				holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("FontColor")));
				
				holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(DataFormatresponsedata.get(elePosition).get("FontSize")));
				
				if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1"))
				{
					holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
				}
				// Normal first so a recycled view does not stay bold; IsBold 1 then wins.
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
				if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1"))
				{
				holder.txtDesc.setTypeface(null,Typeface.NORMAL);
				}
				if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1"))
				{
				 holder.txtDesc.setTypeface(null,Typeface.BOLD);
				}

				
				// The underline is laid over the text as set above, so with IsItalic and
				// IsUnderline both 1 the row is italic and underlined.
				if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1"))
				{
				 SpannableString content = new SpannableString(holder.txtDesc.getText());
			     content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			     holder.txtDesc.setText(content);
				}
				
		return convertView;
        	
        }
        /**
         * Returns 0 when no DataFormatID matches.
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
	
	
	
	/* Set the custom adapter for the  list */
	private static class CustomListAdapter4 extends SimpleAdapter
	{
		private LayoutInflater mInflater;
		
		/**
		 * The items list goes to SimpleAdapter, but getCount and getView read elementlstview4
		 * directly.
		 */
		public CustomListAdapter4(Context context,ArrayList<HashMap<String, String>> items, int resource, String[] from, int[] to,int height,int width)
		{
			  super(context, items, resource, from, to);
			  mInflater = LayoutInflater.from(context);
		}

        @Override
        public int getCount() {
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
        	
    		// With deviceheight 480 and Norow 5: 0.47 * 480 = 225.6, so each row is 45 - 1 = 44
    		// px.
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
				
				// The bracket depth follows the row's place in elementlist; after five qualifying
				// rows, text here is plain.
				EOBCount = EOBCountBefore(4 * Norow + position);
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
			
				
				holder.txtSourceID.setText(elementlstview4.get(position).get("SourceID"));
				holder.txtTargerID.setText(elementlstview4.get(position).get("TargetID"));
				holder.txtType.setText(elementlstview4.get(position).get("Type"));
				holder.txtEOB.setText(elementlstview4.get(position).get("EndOfBranch"));
				holder.txtSeqNo.setText(elementlstview4.get(position).get("Sequence"));
				holder.txtEleID.setText(elementlstview4.get(position).get("ID"));
				holder.txtDataFormatID.setText(elementlstview4.get(position).get("DataFormatID"));
				
				// Unmatched ids, including the padding rows' "", take the first format.
				int elePosition= GetIndexofElement(elementlstview4.get(position).get("DataFormatID"));
				
				convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
				
				holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));

				holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("FontColor")));
				
				holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(DataFormatresponsedata.get(elePosition).get("FontSize")));
				
				if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1"))
				{
					holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
				}
				// Normal first, then bold when IsBold is 1.
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
				if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1"))
				{
				holder.txtDesc.setTypeface(null,Typeface.NORMAL);
				}
				if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1"))
				{
				 holder.txtDesc.setTypeface(null,Typeface.BOLD);
				}

				
				// Adds an underline, keeping an italic span set above.
				if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1"))
				{
				 SpannableString content = new SpannableString(holder.txtDesc.getText());
			     content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			     holder.txtDesc.setText(content);
				}
				
					
		
		return convertView;
        	
        }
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

    /*
     * Lays out element rows, colours and styles them from the data format list,
     * and wraps the first end-of-branch "P" rows in shrinking bracket markers.
     */
    private static class CustomListAdapter5 extends SimpleAdapter {
        private LayoutInflater mInflater;
        /**
         * The items list goes to SimpleAdapter, but getCount and getView read elementlstview5
         * directly.
         */
        public CustomListAdapter5(Context context,
                                  ArrayList<HashMap<String, String>> items, int resource,
                                  String[] from, int[] to, int height, int width) {
            super(context, items, resource, from, to);
            mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return elementlstview5.size();
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }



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
            // With deviceheight 1280 and Norow 12: 0.6 * 1280 = 768, so each row is 64 - 1 = 63
            // px.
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

            // The depth of the brackets follows the row's place in elementlist, so binding the
            // same row again gives it the same brackets.
            EOBCount = EOBCountBefore(5 * Norow + position);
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
                // After five qualifying rows, EOBCount is 5 or more, so every later row falls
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

            // Unmatched ids, including the padding rows' "", take the first format.
            int elePosition = GetIndexofElement(elementlstview5.get(position).get("DataFormatID"));

            convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));

            holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
            holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("FontColor")));
            holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(DataFormatresponsedata.get(elePosition).get("FontSize")));
            if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1")){

                holder.txtDesc.setText(setTextStyleItalic(descriptiontext));

            }

            holder.txtDesc.setTypeface(null, Typeface.NORMAL);
            if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1")){

                holder.txtDesc.setTypeface(null, Typeface.NORMAL);
            }
            // Bold is applied after normal, so bold wins when both flags are "1". With neither
            // flag set, the row stays normal.
            if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1")){

                holder.txtDesc.setTypeface(null, Typeface.BOLD);
            }

            // The underline is added to the text as set above, so a row flagged both italic and
            // underline shows both.
            if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1")){

                SpannableString content = new SpannableString(holder.txtDesc.getText());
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

    /**
     * Renders elementlstview6 exactly as CustomListAdapter5 renders elementlstview5; its bracket
     * depth goes on from the rows of the columns before it.
     */
    private static class CustomListAdapter6 extends SimpleAdapter {
        private LayoutInflater mInflater;
        /**
         * The items list goes to SimpleAdapter, but getCount and getView read elementlstview6
         * directly.
         */
        public CustomListAdapter6(Context context,
                                  ArrayList<HashMap<String, String>> items, int resource,
                                  String[] from, int[] to, int height, int width) {
            super(context, items, resource, from, to);
            mInflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return elementlstview6.size();
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }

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
            // Same row height as the other columns, so the rows line up across columns.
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
            // The bracket depth continues from the qualifying rows of the columns before this one.
            EOBCount = EOBCountBefore(6 * Norow + position);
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

            // Unmatched ids, including the padding rows' "", take the first format.
            int elePosition = GetIndexofElement(elementlstview6.get(position).get("DataFormatID"));

            convertView.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));

            holder.txtDesc.setBackgroundColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("BackgroundColor")));
            holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata.get(elePosition).get("FontColor")));
            holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Float.parseFloat(DataFormatresponsedata.get(elePosition).get("FontSize")));

            if(DataFormatresponsedata.get(elePosition).get("IsItalic").equals("1")){

                holder.txtDesc.setText(setTextStyleItalic(descriptiontext));

            }

            // Normal first, then bold when IsBold is 1, so a recycled view does not stay bold.
            holder.txtDesc.setTypeface(null, Typeface.NORMAL);
            if(DataFormatresponsedata.get(elePosition).get("IsNormal").equals("1")){

                holder.txtDesc.setTypeface(null, Typeface.NORMAL);
            }
            if(DataFormatresponsedata.get(elePosition).get("IsBold").equals("1")){

                holder.txtDesc.setTypeface(null, Typeface.BOLD);
            }

            if(DataFormatresponsedata.get(elePosition).get("IsUnderline").equals("1")){

                SpannableString content = new SpannableString(holder.txtDesc.getText());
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

/**
 * Draws column 7 from elementlstview7; its rows are elementlist indexes 7 * Norow + position.
 * Binding and styling are the same as in the other element adapters.
 */
private static class CustomListAdapter7 extends SimpleAdapter {
		private LayoutInflater mInflater;

		public CustomListAdapter7(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to, int height, int width) {
			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return elementlstview7.size();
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
			float listheight = 0.0f;
			if (deviceheight <= 480) {
				listheight = (float) (deviceheight * 0.47);
			} else if (deviceheight > 480 && deviceheight <= 650) {
				listheight = (float) (deviceheight * 0.56);
			} else {
				listheight = (float) (deviceheight * 0.60);
			}

			// With deviceheight 720 and Norow 9: 0.6 * 720 = 432, so each row is 48 - 1 = 47 px.
			int listViewheight = (int) (listheight / Norow) - 1;
			ViewHolder holder;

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
			// the first five "P" elements with EndOfBranch "0" get bracket markers of decreasing depth
			EOBCount = EOBCountBefore(7 * Norow + position);
			if ((elementlstview7.get(position).get("EndOfBranch")).equals("0")
					&& EOBCount == 0
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {

				descriptiontext = "<<<<<"
						+ elementlstview7.get(position).get("Text") + ">>>>>";
				holder.txtDesc.setText(descriptiontext);

				// The five levels run on across the columns, in elementlist's order.
				EOBCount++;
			} else if ((elementlstview7.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 1
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<<<"
						+ elementlstview7.get(position).get("Text")
						+ ">>>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview7.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 2
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<<"
						+ elementlstview7.get(position).get("Text")
						+ ">>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview7.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 3
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<"
						+ elementlstview7.get(position).get("Text")
						+ ">>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview7.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 4
					&& (elementlstview7.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<"
						+ elementlstview7.get(position).get("Text")
						+ ">";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else {

				descriptiontext = elementlstview7.get(position).get(
						"Text");
				holder.txtDesc.setText(descriptiontext);

			}
			// set All the values into to Textview Field
			holder.txtSourceID.setText(elementlstview7.get(
					position).get("SourceID"));
			holder.txtTargerID.setText(elementlstview7.get(
					position).get("TargetID"));
			holder.txtType.setText(elementlstview7
					.get(position).get("Type"));
			holder.txtEOB.setText(elementlstview7
					.get(position).get("EndOfBranch"));
			holder.txtSeqNo.setText(elementlstview7.get(
					position).get("Sequence"));
			holder.txtEleID.setText(elementlstview7
					.get(position).get("ID"));
			holder.txtDataFormatID.setText(elementlstview7
					.get(position).get("DataFormatID"));
			//get the CUrrent dataformat id for set Style 
			int elePosition = GetIndexofElement(elementlstview7.get(position)
					.get("DataFormatID"));
			// set background ,fontsize, fontcolor etc.,
			convertView.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata
					.get(elePosition).get("FontColor")));
			holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(DataFormatresponsedata
					.get(elePosition).get("FontSize")));

			if (DataFormatresponsedata.get(elePosition).get("IsItalic")
					.equals("1")) {
				holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
			}
			// Normal first, then bold when IsBold is 1.
			holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			if (DataFormatresponsedata.get(elePosition).get("IsNormal")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}
			if (DataFormatresponsedata.get(elePosition).get("IsBold")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.BOLD);
			}
			if (DataFormatresponsedata.get(elePosition).get("IsUnderline")
					.equals("1")) {
				SpannableString content = new SpannableString(holder.txtDesc.getText());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.txtDesc.setText(content);
			}

			return convertView;
		}
		// index of the data format with the given ID, or 0 if there is none
		private int GetIndexofElement(String ElementID) {
			int elePosition = 0;
			for (int i = 0; i < DataFormatresponsedata.size(); i++) {
				String ID = DataFormatresponsedata.get(i).get("DataFormatID");
				if (ID.equals(ElementID)) {
					elePosition = i;
					break;
				}
			}
			return elePosition;
		}

		public static CharSequence setTextStyleItalic(CharSequence text) {
			final StyleSpan style = new StyleSpan(android.graphics.Typeface.ITALIC);
			final SpannableString str = new SpannableString(text);
			str.setSpan(style, 0, text.length(), 0);
			return str;
		}

		static class ViewHolder {
			TextView txtDesc;
			TextView txtSourceID;
			TextView txtTargerID;
			TextView txtType;
			TextView txtEOB;
			TextView txtSeqNo;
			TextView txtDataFormatID;
			TextView txtEleID;

		}
	}

	/**
	 * Binds elementlstview8 rows the same way as CustomListAdapter7, with brackets counted over
	 * elementlist.
	 */
	private static class CustomListAdapter8 extends SimpleAdapter {
		private LayoutInflater mInflater;

		/**
		 * The items list goes to SimpleAdapter, but getCount and getView read elementlstview8
		 * directly.
		 */
		public CustomListAdapter8(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to, int height, int width) {
			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return elementlstview8.size();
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
			float listheight = 0.0f;
			if (deviceheight <= 480) {
				listheight = (float) (deviceheight * 0.47);
			} else if (deviceheight > 480 && deviceheight <= 650) {
				listheight = (float) (deviceheight * 0.56);
			} else {
				listheight = (float) (deviceheight * 0.60);

			}

			// Same row height as the other columns, so the rows line up across columns.
			int listViewheight = (int) (listheight / Norow) - 1;
			ViewHolder holder;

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
			String descriptiontext = null;
			// the first five "P" elements with EndOfBranch "0" get bracket markers of decreasing depth
			EOBCount = EOBCountBefore(8 * Norow + position);
			if ((elementlstview8.get(position).get("EndOfBranch")).equals("0")
					&& EOBCount == 0
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {

				descriptiontext = "<<<<<"
						+ elementlstview8.get(position).get("Text")
						+ ">>>>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview8.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 1
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<<<"
						+ elementlstview8.get(position).get("Text")
						+ ">>>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview8.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 2
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<<"
						+ elementlstview8.get(position).get("Text")
						+ ">>>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview8.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 3
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<<"
						+ elementlstview8.get(position).get("Text")
						+ ">>";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else if ((elementlstview8.get(position).get("EndOfBranch"))
					.equals("0")
					&& EOBCount == 4
					&& (elementlstview8.get(position).get("Type"))
							.equals("P")) {
				descriptiontext = "<"
						+ elementlstview8.get(position).get("Text")
						+ ">";
				holder.txtDesc.setText(descriptiontext);

				EOBCount++;
			} else {
				descriptiontext = elementlstview8.get(position).get(
						"Text");
				holder.txtDesc.setText(descriptiontext);

			}

			holder.txtSourceID.setText(elementlstview8.get(
					position).get("SourceID"));
			holder.txtTargerID.setText(elementlstview8.get(
					position).get("TargetID"));
			holder.txtType.setText(elementlstview8
					.get(position).get("Type"));
			holder.txtEOB.setText(elementlstview8
					.get(position).get("EndOfBranch"));
			holder.txtSeqNo.setText(elementlstview8.get(
					position).get("Sequence"));
			holder.txtEleID.setText(elementlstview8
					.get(position).get("ID"));
			holder.txtDataFormatID.setText(elementlstview8
					.get(position).get("DataFormatID"));

			// Unmatched ids, including the padding rows' "", take the first format.
			int elePosition = GetIndexofElement(elementlstview8.get(position)
					.get("DataFormatID"));

			// set background ,fontsize, fontcolor etc.,
			convertView.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setBackgroundColor(Color
					.parseColor(DataFormatresponsedata.get(elePosition).get(
							"BackgroundColor")));
			holder.txtDesc.setTextColor(Color.parseColor(DataFormatresponsedata
					.get(elePosition).get("FontColor")));
			holder.txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					Float.parseFloat(DataFormatresponsedata
					.get(elePosition).get("FontSize")));

			if (DataFormatresponsedata.get(elePosition).get("IsItalic")
					.equals("1")) {
				holder.txtDesc.setText(setTextStyleItalic(descriptiontext));
			}
			// Normal first, then bold when IsBold is 1, so a recycled view does not stay bold.
			holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			if (DataFormatresponsedata.get(elePosition).get("IsNormal")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}
			if (DataFormatresponsedata.get(elePosition).get("IsBold")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.BOLD);
			}
			if (DataFormatresponsedata.get(elePosition).get("IsUnderline")
					.equals("1")) {
				SpannableString content = new SpannableString(holder.txtDesc.getText());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				holder.txtDesc.setText(content);
			}

			return convertView;
		}

		/**
		 * Index of the first format with a matching id, or 0 when none matches.
		 */
		private int GetIndexofElement(String DataFormatID) {
			int elePosition = 0;
			for (int i = 0; i < DataFormatresponsedata.size(); i++) {
				String ID = DataFormatresponsedata.get(i).get("DataFormatID");
				if (ID.equals(DataFormatID)) {
					elePosition = i;
					break;
				}
			}
			return elePosition;
		}

		public static CharSequence setTextStyleItalic(CharSequence text) {
			final StyleSpan style = new StyleSpan(
					android.graphics.Typeface.ITALIC);
			final SpannableString str = new SpannableString(text);
			str.setSpan(style, 0, text.length(), 0);
			return str;
		}

		static class ViewHolder {
			TextView txtDesc;
			TextView txtSourceID;
			TextView txtTargerID;
			TextView txtType;
			TextView txtEOB;
			TextView txtSeqNo;
			TextView txtDataFormatID;
			TextView txtEleID;

		}
	}

	/**
	 * Draws column 9, the last column with a row list, from elementlstview9; its rows are
	 * elementlist indexes 9 * Norow + position.
	 */
	private static class CustomListAdapter9 extends SimpleAdapter {
		private LayoutInflater mInflater;

		public CustomListAdapter9(Context context,
				ArrayList<HashMap<String, String>> items, int resource,
				String[] from, int[] to, int height, int width) {
			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return elementlstview9.size();
		}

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
			// Same row height as the other columns, so the rows line up across columns.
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
			// The bracket depth comes from the row's place in elementlist. Each "P" row with
			// EndOfBranch "0" takes the next depth, from five brackets down to one. After five such
			// rows the text is plain.
			EOBCount = EOBCountBefore(9 * Norow + position);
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
			// Unmatched ids, including the padding rows' "", take the first format.
			int elePosition = GetIndexofElement(elementlstview9.get(position)
					.get("DataFormatID"));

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
			// Normal first, then bold when IsBold is 1.
			holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			if (DataFormatresponsedata.get(elePosition).get("IsNormal")
					.equals("1")) {
				holder.txtDesc.setTypeface(null, Typeface.NORMAL);
			}

			if (DataFormatresponsedata.get(elePosition).get("IsBold")
					.equals("1")) {

				holder.txtDesc.setTypeface(null, Typeface.BOLD);

			}
			if (DataFormatresponsedata.get(elePosition).get("IsUnderline")
					.equals("1")) {
				// The underline is added to the text as set above, so an italic span carries over
				// when both flags are "1".
				SpannableString content = new SpannableString(holder.txtDesc.getText());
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
	 * Draws the gridlist rows of the transaction list. getCount reads the static gridlist, so
	 * assigning a new list shows through adapters already set. Cells are sized from fontsizeData,
	 * TransRowlistheight and screenWidth. The time cell shows minutes in observer mode and the
	 * clock part of endtime otherwise, and selected rows are drawn with blue cells and white text.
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
			// The collection mode is read once per adapter. A new adapter is made after each
			// change to the grid, so each one reads the current mode.
			databasetype = obj.getDataCollectionMode(context);

		}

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

				// Each cell is one pixel shorter than a row, so the black row background shows as
				// a line between rows.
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

			// Rows whose time is "0" or empty (still being timed) show empty cells, also on a
			// recycled view.
			if (gridlist != null
					&& !gridlist.get(position).get("time").equals("0")
					&& !gridlist.get(position).get("time").equals("")) {
				holder.txtEleDesc.setText(gridlist.get(position).get(
						"desc"));
				holder.txtRating.setText(gridlist.get(position).get(
						"rating"));
				holder.txtFlag.setText(gridlist.get(position).get(
						"flag"));
				// Observer mode shows elapsed minutes. Sampling shows the clock part of endtime,
				// so "MM/dd/yyyy HH:mm:ss" shows as "HH:mm:ss", and text without a space shows
				// whole.
				if (databasetype.equals("Observer TimeStudy"))
					holder.txtTime.setText(gridlist.get(position).get(
							"time"));
				else {
					String[] dateTimeSplit = gridlist.get(position)
							.get("endtime").split(" ");
					if (dateTimeSplit.length > 1) {
						holder.txtTime.setText(dateTimeSplit[1]);
					} else {
						holder.txtTime
								.setText(gridlist.get(position).get(
										"endtime"));
					}
				}

				holder.txtTranactionId.setText(gridlist.get(position)
						.get("transactionid"));
				holder.txtSelected.setText(gridlist.get(position).get(
						"selected"));
				holder.txtrefid.setText(gridlist.get(position).get(
						"rowid"));
				holder.txtnotes.setText("\u25a1");

				if (gridlist.get(position).get("Notes") != null
						&& !gridlist.get(position).get("Notes").equals("")) {

					holder.txtnotes.setText("\u25a0");
				} else {

					holder.txtnotes.setText("\u25a1");
				}
			} else {
				for (TextView cell : new TextView[] { holder.txtEleDesc, holder.txtRating, holder.txtFlag, holder.txtTime,
						holder.txtTranactionId, holder.txtSelected, holder.txtrefid, holder.txtnotes })
					cell.setText("");
			}
			// Past 99 rows the rowid needs a third digit, as in "100)", so the column widens from
			// 25 to 35 px.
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
			holder.txtnotes.setWidth((int) (0.05 * screenWidth));
			holder.txtRating.setWidth((int) (0.1 * screenWidth));
			holder.txtFlag.setWidth((int) (0.05 * screenWidth));
			holder.txtTime.setWidth((int) (0.15 * screenWidth));
			// The description, rating, flag, time and refid cells get both colours in each branch,
			// so a recycled view does not keep the previous row's look; the notes cell is not
			// recoloured here.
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

		/**
		 * The row's cells, looked up once per inflated view.
		 */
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
