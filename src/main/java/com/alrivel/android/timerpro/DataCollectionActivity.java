package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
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
import android.widget.TableLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DataCollectionActivity extends Activity {
	/**
	 * Sequence number saved by descClickHandler before a grid row is picked; onListItemClick
	 * copies it back into addedseqnumber once a picked row has been renamed, so the running
	 * element keeps its own sequence.
	 */
	int  holdseqenceno;
	String eledesc;
	/**
	 * Current level of the element tree as maps keyed Text, SourceID, TargetID, Type ("P" or "C"),
	 * EndOfBranch, Sequence and ID; BindElementsGrid splits it into the three columns.
	 */
	private ArrayList<HashMap<String, String>> elementlist;	
	HashMap<String,String> screen_lbltext;
	/**
	 * prevtransactionid is the running transaction parked while a grid row is edited, 0 meaning
	 * nothing is parked; selectedelementid is read from child 6 of the last clicked element row.
	 */
	int prevtransactionid=0,selectedelementid=0;
	/**
	 * Static, so a toggle from the info menu survives finish() and re-creation of this activity
	 * for as long as the process lives; CustomTransactionAdapter reads it to show or hide the
	 * row-number column.
	 */
	private static boolean isrefidvisible=false;
	/**
	 * Handlers learn the mode by comparing a button's text with screen_lbltext entries, e.g.
	 * startButton shows dc_btn_start while idle and dc_btn_stop while timing, so these labels must
	 * stay distinct.
	 */
	Button startButton, statsButton, resumeButton, dataButton, headButton;
	private ListView lvelementsfirst,lvelementssec,lvelementsthird,lvtransaction;
	/**
	 * Static because the nested static adapters read these lists directly in getCount and getView;
	 * a row count therefore follows the current list, even after the list object is replaced or
	 * shrunk.
	 */
	private static ArrayList<HashMap<String, String>> gridlist,elementlistOne,elementlistSec,elementlistThird;
	/**
	 * Set in BindElementsGrid and onCreate from the display width; column widths are fixed shares
	 * of it (65, 5, 10, 5 and 15 percent).
	 */
	private static int screenWidth=0;		
	/**
	 * startTime is the base of the on-screen counter and is reset whenever the counter restarts;
	 * itdTime marks when the current element began and is the base for the elapsed minutes that
	 * get stored.
	 */
	private long startTime = 0,itdTime=0;	
	/**
	 * Sequence number handed to DAL with each insert or update and replaced by the "addedsequence"
	 * value DAL returns; onCreate starts it at 1.
	 */
	int addedseqnumber;
	int transactionid;
	/**
	 * Grid index of the picked row, or -1 when the footer element is the target; getPosition and
	 * onTransactionListItemClick set it, and onListItemClick and the Stop branch put it back to
	 * -1.
	 */
	int transactionpos=-1;
	public TextView timeLabel;
	/**
	 * flag holds "S" for skip, "+" for added or empty; notes holds the footer marker, an empty
	 * square for none and a filled square once a quantity or notes are saved.
	 */
	String description,flag,notes,elaspedtime,eleDesc;
	String EleDesc="";
	/**
	 * Comma-separated ids of the opened tree levels, "0" at the top; SetElementsData adds child
	 * ids and cuts back at a parent.
	 */
	String masterLevel="0";
	int selectedsourceId=0,selectedtargetId=0;
	/**
	 * isnotesaved is "S" once a quantity or notes belong to the running element; it marks the next
	 * grid row it produces and is cleared after that row is built.
	 */
	String eleposwithcolon="",isnotesaved="";
	int lastposid=0;
	// set initial rating 100
	int rating = 100;
	/**
	 * currentcycle counts completed cycles; TimeElement raises it when a closed element's
	 * description contains "{c}", and BindTransactionGrid reloads it from the last row's "Cycle".
	 */
	int subjectId =1,elementID=0,currentcycle=0;
	/**
	 * Count of "P" rows in the first element column only, recomputed by each BindElementsGrid; 0
	 * makes onListItemClick start a fresh description.
	 */
	int parentcount=0;
	/**
	 * Posts mUpdateTimeTask on the UI thread; every post is preceded by removeCallbacks so that
	 * only one display loop runs at a time.
	 */
	private Handler mHandler = new Handler();
	private Context pageContext;
	/**
	 * skipstate and addstate remember whether the "S" and "+" flags are on for the target
	 * transaction; TimeElement and flagClickHandler clear both.
	 */
	boolean skipstate=false,gridclicked=false,addstate=false;
	/**
	 * Set once a grid row or one of its cells is picked; while idle, mDataListener refuses to open
	 * notes until this is true.
	 */
	Boolean clickstate=false;
	private String app_ver;
	/**
	 * autostate 0 only renames on element clicks, 1 closes the running element before the click
	 * renames the new one, 2 renames the running element and then closes it.
	 */
	int autostate=0,studyID=1;
	Calendar calendar = Calendar.getInstance();
	int year = calendar.get(Calendar.YEAR);
	String yearstring = String.valueOf(year);
	AlertDialog.Builder alertbox;
	
	/* Buttons for Rating and Quantity window */
	public TextView okButton,ratelbl,quantitylbl,quantityVallbl;
	Button btnqty1,btnqty2,btnqty3,btnqty4,btnqty5,btnqty6,btnqty7,btnqty8,btnqty9,btnqty0,btnqtydot,btnqtyminus,btnqtyplus;
	Button btnrate1,btnrate2,btnrate3,btnrate4,btnrate5,btnrate6,btnrate7,btnrate8,btnrate9,btnrate10,btnrate11,btnrate12,btnrate13,btnratePlus,btnrateMinus;
	Button btnqtyClear,btnqtyOk;
	/**
	 * Shown or hidden from the stored value DAL returns (1 means visible); ShowInfo flips it and
	 * writes the new value back.
	 */
	private TableLayout rateQtytable;
	
	// starts a new timed transaction or stops and commits the running one
	private View.OnClickListener mStartListener = new View.OnClickListener() {
		// Start creates a transaction and starts the counter; Stop closes the running one into the
		// grid and returns the buttons to idle labels. Any exception is swallowed, leaving
		// whatever state was reached.
		public void onClick(View v) {
			try
			{
				eleDesc="...";
				flag="";
				DAL obj=new DAL();
				TextView footerdescLabel=(TextView)findViewById(R.id.lblfooterdesc);
				TextView footernotesLabel=(TextView)findViewById(R.id.lblfooternote);
				TextView footerratingLabel=(TextView)findViewById(R.id.lblfooterrating);
				TextView footerflagLabel=(TextView)findViewById(R.id.lblfooterflag);
				dataButton.setVisibility(View.VISIBLE);
				// Footer cells get the same shares of screenWidth as the grid columns so both line
				// up; on a 480 px screen that is 312, 24, 48, 24 and 72 px, all 30 px high.
				LinearLayout.LayoutParams paramscol1 = new LinearLayout.LayoutParams((int) (screenWidth*.65),30);
				LinearLayout.LayoutParams paramscol2 = new LinearLayout.LayoutParams((int) (screenWidth*.05),30);
				LinearLayout.LayoutParams paramscol3 = new LinearLayout.LayoutParams((int) (screenWidth*.10),30);
				LinearLayout.LayoutParams paramscol4 = new LinearLayout.LayoutParams((int) (screenWidth*.05),30);
				LinearLayout.LayoutParams paramscol5 = new LinearLayout.LayoutParams((int) (screenWidth*.15),30);
				footerdescLabel.setLayoutParams(paramscol1);
				footernotesLabel.setLayoutParams(paramscol2);
				footerratingLabel.setLayoutParams(paramscol3);
				footerflagLabel.setLayoutParams(paramscol4);
				timeLabel.setLayoutParams(paramscol5);
				// The label decides the branch, so text outside both labels does nothing.
				if(startButton.getText().equals(screen_lbltext.get("dc_btn_start")))
				{
					// Switching the labels puts the other four buttons into their timing roles
					// (Time, Last, Skip) that their listeners test for.
					startButton.setText(screen_lbltext.get("dc_btn_stop"));
					statsButton.setText(screen_lbltext.get("dc_btn_time"));
					dataButton.setVisibility(View.VISIBLE);
					resumeButton.setText(screen_lbltext.get("dc_btn_last"));
					headButton.setText(screen_lbltext.get("dc_btn_skip"));
					timeLabel = (TextView) findViewById(R.id.lbltimer);
					Date currentdate = new Date();
					SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					long s=System.currentTimeMillis();
					// Inserts an empty-description transaction stamped with the start time in
					// milliseconds and gridlist.size()+1, the same count+1 that rowid shows for
					// the next grid row.
					HashMap<String, String> maptransaction=obj.InsertTransactionData("", s, 0L, "", "", rating, "", "", studyID, subjectId, currentcycle, df.format(currentdate), "", gridlist.size()+1, pageContext);
					// DAL returns the new ids as strings; a non-numeric value throws and the catch
					// below leaves the buttons already switched to timing labels.
					transactionid=Integer.valueOf(maptransaction.get("transactionID"));
					addedseqnumber=Integer.valueOf(maptransaction.get("addedsequence"));
					elementID=Integer.valueOf(maptransaction.get("eleID"));
					description=maptransaction.get("desc");
					footerdescLabel.setText(maptransaction.get("desc"));
					// A new element starts without notes, so the footer shows the empty square.
					footernotesLabel.setText("\u25A1");
					notes="\u25A1";
					footerratingLabel.setText(String.valueOf(rating));
					footerflagLabel.setText("");
					flag="";
					// Both timestamps start together: startTime feeds the counter, itdTime is the
					// base for the minutes stored when this element closes.
					startTime = System.currentTimeMillis();
					itdTime=startTime;
					// Removing first keeps a second loop from running when Start follows a
					// restored running element.
					mHandler.removeCallbacks(mUpdateTimeTask);
					mHandler.postDelayed(mUpdateTimeTask, 0);
				}
				else if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop")))
				{
					startButton.setText(screen_lbltext.get("dc_btn_start"));
					statsButton.setText(screen_lbltext.get("dc_btn_stat"));
					resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
					headButton.setText(screen_lbltext.get("dc_btn_head"));
					dataButton.setVisibility(View.GONE);
					// startTime is reused as the stop instant; removing the callback freezes the
					// counter.
					startTime = System.currentTimeMillis();
					mHandler.removeCallbacks(mUpdateTimeTask);
					double hours, minutes;
					// The difference is in milliseconds; dividing by 60000 and flooring to three
					// places gives minutes, e.g. 90,500 ms gives 1.5083 and then "1.508".
					hours=startTime-itdTime;
					int precision = 1000;
					minutes = (hours/60000);
					minutes = Math.floor(precision * minutes) / precision;
					Float ff = new Float (minutes);
					elaspedtime=ff.toString();
					eleDesc=footerdescLabel.getText().toString();
					flag=footerflagLabel.getText().toString();
					itdTime=System.currentTimeMillis();
					Date currentdate = new Date();
					SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					String s=String.valueOf(System.currentTimeMillis());
					// Rating-weighted time, minutes times rating over 100: 1.508 at rating 110
					// gives about 1.6588.
					String lvltime=String.valueOf(Float.valueOf(elaspedtime)*rating/100.0F);
					// When a grid row was picked during timing, the commit must go to the parked
					// running transaction, not the picked one.
					if (prevtransactionid!=0)
					{
						transactionid=prevtransactionid;
						prevtransactionid=0;
					}
					// A quantity still on the keypad is stored against the element before it is
					// committed; "0" means none.
					if(!quantityVallbl.getText().toString().equals("0") && transactionid!=0)
						savequantity(quantityVallbl.getText().toString());
					// The flag field is split into two arguments, "S" only in the skip slot and
					// "+" only in the add slot, so any other flag text is stored as empty in both.
					obj.CommitTransactionData(eleDesc, "", s, flag.equals("S") ? "S" : "", flag.equals("+") ? "+" : "", rating, elaspedtime, lvltime, studyID, subjectId, currentcycle, transactionid, addedseqnumber, df.format(currentdate), pageContext);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("desc", eleDesc);
					map.put("rating",String.valueOf(rating));
					map.put("time",elaspedtime);
					map.put("flag",flag);
					map.put("transactionid",String.valueOf(transactionid));
					map.put("selected","0");
					map.put("Notes",isnotesaved.equals("S") ? isnotesaved : "");
					// Row number text shown when reference numbers are on, e.g. the 12th row reads
					// "12)".
					map.put("rowid",String.valueOf(gridlist.size()+1)+")");
					// The notes mark belongs to the row just built and must not carry over to the
					// next element.
					isnotesaved="";
					gridlist.add(map);
					lvtransaction.setVisibility(View.VISIBLE);
					// A new adapter is set each time; it reads the static gridlist, so the new row
					// appears straight away.
					SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc","rating","flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});
					lvtransaction.setAdapter(mSchedule);
					// transactionpos is normally -1 here; it is reset right after, so the next
					// element targets the footer again.
					lvtransaction.setSelectionFromTop(transactionpos,25);
					transactionid=0;
					transactionpos=-1;
					footerdescLabel.setText("");
					footernotesLabel.setText("");
					footerratingLabel.setText("");
					footerflagLabel.setText("");
					flag="";
					timeLabel.setText("");
				}
			}
			catch(Exception ex){}
		}
	};
	
	/**
	 * Opens AdditionalNotes for the target transaction; while idle a row must have been picked
	 * first, otherwise a message is shown and nothing else happens.
	 */
	private View.OnClickListener mDataListener = new View.OnClickListener() {
		public void onClick(View v) {
			String status="";
			// "start" means idle and "stop" means timing, judged by the Start button's label;
			// AdditionalNotes receives this as "status".
			if(startButton.getText().equals(screen_lbltext.get("dc_btn_start")))
				status="start";
			else
				status="stop";
			if(status.equals("start") && !clickstate)
			{
				AlertDialog.Builder alertbox =new AlertDialog.Builder(pageContext);
				alertbox.setMessage("Select Element to view data");
				alertbox.setTitle("Message");
				alertbox.setCancelable(false);
				alertbox.setPositiveButton(screen_lbltext.get("dc_btn_ok"),new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				alertbox.show();
			}
			else
			{
				// The extras carry the fields AdditionalNotes needs and then returns; onCreate
				// reads back subjectid, autostate, isnotesaved, prevtransactionid and elementid.
				Intent intent = new Intent();
				intent.setClass(DataCollectionActivity.this, AdditionalNotes.class);
				intent.putExtra("prevtransactionid", prevtransactionid);
				intent.putExtra("status", status);
				intent.putExtra("transactionid", transactionid);
				intent.putExtra("Description", description);
				intent.putExtra("elaspedtime", elaspedtime);
				intent.putExtra("flag", flag);
				intent.putExtra("rating", rating);
				intent.putExtra("studyID", studyID);
				intent.putExtra("addedseqnumber", addedseqnumber);
				intent.putExtra("currentcycle", currentcycle);
				intent.putExtra("startTime", startTime);
				intent.putExtra("gridlist", gridlist.size());
				intent.putExtra("notes", notes);
				intent.putExtra("subjectid", subjectId);
				intent.putExtra("autostate", autostate);
				intent.putExtra("elementid", elementID);
				startActivity(intent);
				// This instance ends, so the screen state lives on only through the extras, DAL
				// and static fields.
				finish();
			}
		}
	};
	
	/**
	 * Lets the user pick another subject from DAL's list and reloads the grid for it, discarding
	 * the footer element and counters of the previous subject.
	 */
	private View.OnClickListener mSubjectListener = new View.OnClickListener() {
		public void onClick(View v) {
			try
			{
				final DAL obj=new DAL();
				// Each entry maps "Text" to the shown name and "Id" to a numeric id.
				final ArrayList<HashMap<String, String>> subjectlist=obj.GetSubjects("",pageContext);
				SimpleAdapter mSubjects = new SimpleAdapter(pageContext, subjectlist,R.layout.list_items, new String[] {"Text","Id"}, new int[] {R.id.txtlistItem,R.id.txtlistItemValue});
				AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
				builder.setTitle(screen_lbltext.get("dc_lbl_seloperator"));
				builder.setSingleChoiceItems(mSubjects, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int selitem) {
						// The chosen row's position indexes subjectlist directly, so the adapter
						// order must match the list order.
						subjectId=Integer.valueOf(subjectlist.get(selitem).get("Id"));
						((TextView)findViewById(R.id.lblOpertor)).setText(subjectlist.get(selitem).get("Text"));
						((TextView)findViewById(R.id.lblfooterdesc)).setText("");
						((TextView)findViewById(R.id.lblfooternote)).setText("");
						((TextView)findViewById(R.id.lblfooterrating)).setText("");
						((TextView)findViewById(R.id.lblfooterflag)).setText("");
						timeLabel.setText("");
						// Ids, sequence and cycle are reset so nothing carries over to the new
						// subject; BindTransactionGrid may restore them from the new grid's last
						// row.
						transactionid=0;
						addedseqnumber=0;
						currentcycle=0;
						prevtransactionid=0;
						// Stopping the counter before rebinding keeps the old element's time from
						// showing while the new subject loads.
						mHandler.removeCallbacks(mUpdateTimeTask);
						gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);
						BindTransactionGrid();
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			catch(Exception ex){}
		}
	};
	
	/**
	 * In timing mode closes the running element and starts the next; when idle, builds statistics
	 * and opens the overview screen.
	 */
	private View.OnClickListener mTimeListener = new View.OnClickListener() {
		public void onClick(View v) {
			try
			{
				if(statsButton.getText().equals(screen_lbltext.get("dc_btn_time")))
				{
					// A pending keypad quantity is saved against the element before it is closed,
					// as in the Stop branch.
					if(!quantityVallbl.getText().toString().equals("0") && transactionid!=0)
						savequantity(quantityVallbl.getText().toString());
					// TimeElement commits the footer element and starts the next one in a single
					// step.
					TimeElement();
					// Grid rows become selectable only from here on; before the first Time press,
					// row clicks go only to the cell handlers.
					lvtransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
							onTransactionListItemClick(av, v, pos, id);
						}
					});
				}
				else if(statsButton.getText().equals(screen_lbltext.get("dc_btn_stat")))
				{
					DAL obj=new DAL();
					// Statistics are filled in before the screen opens so it has data to read; "0"
					// as selsubjectid is passed as text while subjectid is an int.
					obj.PopulateStatsData(pageContext);
					Intent intent = new Intent();
					intent.setClass(DataCollectionActivity.this, StatisticalOverview.class);
					intent.putExtra("selsubjectid", "0");
					intent.putExtra("autostate", autostate);
					intent.putExtra("subjectid", subjectId);
					startActivity(intent);
					finish();
				}
			}
			catch(Exception ex){}
		}
	};
	
	// toggles the "+" flag while timing, otherwise resumes the last element
	private View.OnClickListener mResumeListener = new View.OnClickListener() {
		// In timing mode ("Last") toggles the "+" flag on the target transaction; when idle
		// ("Resume") starts a new running element copying the last grid row's description.
		public void onClick(View v) {
			try
			{
				flag="";
				DAL obj=new DAL();
				// flag was cleared above, so every path below sets it anew.
				if(resumeButton.getText().equals(screen_lbltext.get("dc_btn_last")))
				{
					// Without a transaction or any grid rows only the footer label toggles and
					// nothing is stored.
					if(transactionid!=0 && gridlist.size()>0)
					{
						// addstate alternates writes of "+" and "" so two presses undo each other
						// in storage.
						if(!addstate)
						{
							flag="+";
							obj.SkipOrAddTransactionData("+", flag, transactionid, pageContext);
							addstate=true;
						}
						else if(addstate)
						{
							flag="";
							obj.SkipOrAddTransactionData("+", flag, transactionid, pageContext);
							addstate=false;
						}
						// Finds whether the target is a grid row (picked row) or the footer
						// element.
						getPosition(transactionid);
						if(transactionpos!=-1)
						{
							lvtransaction.setVisibility(View.VISIBLE);
							// The grid map is changed in place and marked selected, then a new
							// adapter redraws it and scrolls it near the top.
							HashMap<String, String> map = gridlist.get(transactionpos);
							map.put("flag", flag);
							map.put("selected","1");
							gridlist.set(transactionpos, map);
							SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc","rating","flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});
							lvtransaction.setAdapter(mSchedule);
							lvtransaction.setSelectionFromTop(transactionpos,25);
						}
						else
						{
							TextView footerflagLabel=(TextView)findViewById(R.id.lblfooterflag);
							footerflagLabel.setText(flag);
						}
					}
					else
					{
						TextView footerflagLabel=(TextView)findViewById(R.id.lblfooterflag);
						// The label shows "+" when addstate was off, and addstate flips
						// afterwards, so the next press clears it.
						footerflagLabel.setText(addstate==false ? "+" : "");
						addstate=!addstate;
					}
				}
				else if(resumeButton.getText().equals(screen_lbltext.get("dc_btn_resume")) && gridlist.size()>0)
				{
					// Resume needs at least one grid row, since it copies the last row's
					// description.
					startButton.setText(screen_lbltext.get("dc_btn_stop"));
					statsButton.setText(screen_lbltext.get("dc_btn_time"));
					dataButton.setVisibility(View.VISIBLE);
					resumeButton.setText(screen_lbltext.get("dc_btn_last"));
					headButton.setText(screen_lbltext.get("dc_btn_skip"));
					TextView footerdescLabel=(TextView)findViewById(R.id.lblfooterdesc);
					TextView footernotesLabel=(TextView)findViewById(R.id.lblfooternote);
					TextView footerratingLabel=(TextView)findViewById(R.id.lblfooterrating);
					TextView footerflagLabel=(TextView)findViewById(R.id.lblfooterflag);
					timeLabel = (TextView) findViewById(R.id.lbltimer);
					eleDesc=gridlist.get(gridlist.size()-1).get("desc");
					long s=System.currentTimeMillis();
					Date currentdate = new Date();
					SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					// DAL returns the new transaction id; the "+" argument marks the resumed
					// element as added, which the footer flag mirrors.
					transactionid=obj.ResumeTransaction(eleDesc, s, "+", rating, studyID, subjectId, currentcycle, addedseqnumber, df.format(currentdate), "", gridlist.size()+1, pageContext);
					footerdescLabel.setText(eleDesc);
					footernotesLabel.setText("\u25A1");
					notes="\u25A1";
					footerratingLabel.setText(String.valueOf(rating));
					footerflagLabel.setText("+");
					// Counter and element base restart together as in Start.
					startTime = System.currentTimeMillis();
					itdTime=startTime;
					mHandler.removeCallbacks(mUpdateTimeTask);
					mHandler.postDelayed(mUpdateTimeTask, 0);
				}
			}
			catch(Exception ex){}
		}
	};
	
	// toggles the skip flag while timing, otherwise opens the header prompts
	private View.OnClickListener mHeadListener = new View.OnClickListener() {
		// In timing mode ("Skip") toggles the "S" flag on the target transaction in the same way
		// the Last button toggles "+"; when idle ("Head") opens the header prompts screen.
		public void onClick(View v) {
			try
			{
				flag="";
				if(headButton.getText().equals(screen_lbltext.get("dc_btn_skip")))
				{
					if(transactionid!=0 && gridlist.size()>0)
					{
						DAL obj=new DAL();
						if(!skipstate)
						{
							flag="S";
							// Passes "S" both as the kind and the value; the second call passes ""
							// as the value to clear it.
							obj.SkipOrAddTransactionData("S", "S", transactionid, pageContext);
							skipstate=true;
						}
						else if(skipstate)
						{
							flag="";
							obj.SkipOrAddTransactionData("S", "", transactionid, pageContext);
							skipstate=false;
						}
						getPosition(transactionid);
						if(transactionpos!=-1)
						{
							lvtransaction.setVisibility(View.VISIBLE);
							HashMap<String, String> map = gridlist.get(transactionpos);
							map.put("flag", flag);
							map.put("selected","1");
							gridlist.set(transactionpos, map);
							SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc","rating","flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});
							lvtransaction.setAdapter(mSchedule);
							lvtransaction.setSelectionFromTop(transactionpos,25);
						}
						else
						{
							TextView footerflagLabel=(TextView)findViewById(R.id.lblfooterflag);
							footerflagLabel.setText(flag);
						}
					}
					else
					{
						TextView footerflagLabel=(TextView)findViewById(R.id.lblfooterflag);
						// With no stored transaction only the footer label changes, "S" when
						// turning on and empty when turning off.
						footerflagLabel.setText(skipstate==false ? "S" : "");
						skipstate=!skipstate;
					}
				}
				else if(headButton.getText().equals(screen_lbltext.get("dc_btn_head")))
				{
					// Hands over subject and auto mode; finish() means the header screen must
					// restart this activity with those extras.
					Intent intent = new Intent();
					intent.setClass(DataCollectionActivity.this, HeaderPrompts.class);
					intent.putExtra("subjectid", subjectId);
					intent.putExtra("autostate", autostate);
					startActivity(intent);
					finish();
				}
			}
			catch(Exception ex){}
		}
	};
	
	/**
	 * Tapping the footer notes cell opens AdditionalNotes for the current target without the check
	 * mDataListener makes while idle.
	 */
	private View.OnClickListener mfooternoteClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			try
			{
				// Same start/stop status rule as mDataListener.
				String status="";
				if(startButton.getText().equals(screen_lbltext.get("dc_btn_start")))
					status="start";
				else
					status="stop";
				Intent intent = new Intent();
				intent.setClass(DataCollectionActivity.this, AdditionalNotes.class);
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
				// This instance ends; state returns through extras when the notes screen starts it
				// again.
				finish();
			}
			catch(Exception ex){}
		}
	};
	
	private View.OnClickListener mfooterDoneListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Same path as the Done menu item.
			footerDoneClick();
		}
	};
	
	/**
	 * Picks a rating for the footer element from a fixed list and stores it on transactionid at
	 * once; it also becomes the rating for later elements.
	 */
	private View.OnClickListener mfooterratingClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			try
			{
				// 61 ratings from 500 down to 0; index 45 is "100", the default.
				final CharSequence[] items={"500","490","480","470","460","450","440","430","420","410",
						"400","390","380","370","360","350","340","330","320","310",
						"300","290","280","270","260","250","240","230","220","210",
						"200","190","180","170","160","150","145","140","135","130",
						"125","120","115","110","105","100","95","90","85","80","75",
						"70","65","60","55","50","40","30","20","10","0"};
				AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
				builder.setTitle(screen_lbltext.get("dc_lbl_selrating"));
				// With the default rating 100 the list opens on index 45; otherwise
				// GetPrevSelection looks the value up, and an unlisted value still opens on 45.
				int prevseletion=45;
				if(rating!=100)
					prevseletion=GetPrevSelection(items,rating);
				builder.setSingleChoiceItems(items, prevseletion, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int selitem) {
						DAL obj=new DAL();
						((TextView)findViewById(R.id.lblfooterrating)).setText(items[selitem]);
						// Parsing the chosen text back to an int keeps rating and the footer label
						// equal.
						rating=Integer.valueOf(items[selitem].toString());
						// transactionid may be 0 while idle; what DAL does then is decided there.
						obj.UpdateRating(rating,transactionid,pageContext);
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			catch(Exception ex){}
		}
	};
	
	/**
	 * Toggles repeat mode, which makes TimeElement use UpdateTransactionDataWithRepeatOn instead
	 * of UpdateTransactionData.
	 */
	private View.OnClickListener mfooterrepeatListener = new View.OnClickListener() {
		public void onClick(View v) {
			try
			{
				TextView lblfooterrepeat=(TextView)findViewById(R.id.lblfooterrepeat);
				repeatstate=!repeatstate;
				// Red with white text means off, green with black text means on; onCreate and
				// onRestoreInstanceState use the same colors.
				lblfooterrepeat.setBackgroundColor(repeatstate==false ? Color.RED : Color.GREEN);
				lblfooterrepeat.setTextColor(repeatstate==false ? Color.WHITE : Color.BLACK);
			}
			catch(Exception ex){}
		}
	};
	
	private View.OnClickListener mfooterinfoListener = new View.OnClickListener() {
		public void onClick(View v) {
			try
			{
				final CharSequence[] items={screen_lbltext.get("dc_btn_version"),
						screen_lbltext.get("dc_btn_studydetails"),screen_lbltext.get("dc_btn_showrefno"),
						screen_lbltext.get("dc_btn_autostopclick"),screen_lbltext.get("dc_btn_autostartclick"),
						screen_lbltext.get("dc_btn_autonone"),screen_lbltext.get("dc_btn_screenconfiguration")};
				AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
				builder.setTitle("Info");
				builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int selitem) {
						if (selitem==3)
						{
							autostate=2;
							SetAutoStateColor();
						}
						else if (selitem==4)
						{
							autostate=1;
							SetAutoStateColor();
						}
						else if (selitem==5)
						{
							autostate=0;
							SetAutoStateColor();
						}
						else if (selitem==2)
						{
							DAL obj=new DAL();
							isrefidvisible=isrefidvisible==false ?true:false;
							gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);
							BindTransactionGrid();
						}
						else if(selitem == 0)
						{
							AlertDialog.Builder alertbox =new AlertDialog.Builder(pageContext);
							String msg=screen_lbltext.get("dc_lbl_version").replace("{CurentYear}", yearstring);
							alertbox.setMessage(msg);
							alertbox.setTitle(screen_lbltext.get("dc_btn_information"));
							alertbox.setCancelable(false);
							alertbox.setPositiveButton(screen_lbltext.get("dc_btn_ok"),new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							alertbox.show();
						}
						else if(selitem == 1)
						{
							DAL obj = new DAL();
							HashMap<String, String> mapstudydetails = obj.GetStudyDetails(pageContext);
							String message = "";
							if (!mapstudydetails.get("Name").equals("")){
								message = "Template: "+mapstudydetails.get("Name") + " \n" 
								+ "Study: "+mapstudydetails.get("StudyName") + "\n"
								+ "Recorded: "+mapstudydetails.get("TotalTime") + " Minutes\n";
							}
							AlertDialog.Builder alertbox =new AlertDialog.Builder(pageContext);
							alertbox.setMessage(message);
							alertbox.setTitle(screen_lbltext.get("dc_btn_information"));
							alertbox.setCancelable(false);
							alertbox.setPositiveButton(screen_lbltext.get("dc_btn_ok"),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							alertbox.show();
						}
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			catch(Exception ex){}
		}
	};
	
	/**
	 * 0 scrolls the rating buttons toward lower values.
	 */
	private View.OnClickListener rateMinusListener = new View.OnClickListener() {
		public void onClick(View v) {
			loadRating(0);
		}
	};
	
	/**
	 * 1 scrolls the rating buttons toward higher values.
	 */
	private View.OnClickListener ratePlusListener = new View.OnClickListener() {
		public void onClick(View v) {
			loadRating(1);
		}
	};
	
    /**
     * Builds the screen from DAL data: labels, default subject, top element level and the
     * subject's transactions, then restores a running element if the grid's last row is
     * unfinished. Exceptions are swallowed, so a failure part-way leaves a partly bound screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        try
        {
        	// All views are looked up first because the listeners and bind methods below use these
        	// fields.
        	lvelementsfirst=(ListView)findViewById(R.id.listViewElements); 
	        lvelementssec=(ListView)findViewById(R.id.listViewElements2);
	        lvelementsthird=(ListView)findViewById(R.id.listViewElements3);
	        lvtransaction=(ListView)findViewById(R.id.listViewTransaction);
	        rateQtytable = (TableLayout) findViewById(R.id.RatQtyTable);	        
	        ratelbl =(TextView)findViewById(R.id.textViewrate);
	        quantitylbl=(TextView)findViewById(R.id.textViewqty);
	        quantityVallbl =(TextView)findViewById(R.id.textViewqtyvalue);
	        btnqty1 = (Button) findViewById(R.id.btnqty1);
	        btnqty2 = (Button) findViewById(R.id.btnqty2);
	        btnqty3 = (Button) findViewById(R.id.btnqty3);
	        btnqty4 = (Button) findViewById(R.id.btnqty4);
	        btnqty5 = (Button) findViewById(R.id.btnqty5);
	        btnqty6 = (Button) findViewById(R.id.btnqty6);
	        btnqty7 = (Button) findViewById(R.id.btnqty7);
	        btnqty8 = (Button) findViewById(R.id.btnqty8);
	        btnqty9 = (Button) findViewById(R.id.btnqty9);
	        btnqty0 = (Button) findViewById(R.id.btnqty0);
	        btnqtydot = (Button) findViewById(R.id.btnqtyDot);
	        btnqtyplus = (Button) findViewById(R.id.btnqtyPlus);
	        btnqtyminus = (Button) findViewById(R.id.btnqtyMinus);
	        btnrateMinus = (Button) findViewById(R.id.btnrateminus);
	        // Only the two scroll buttons get listeners here; the digit and rating buttons go to
	        // the public btnClickN and btnQtyClickN methods.
	        btnrateMinus.setOnClickListener(rateMinusListener);
	        btnratePlus = (Button) findViewById(R.id.btnratePlus);
	        btnratePlus.setOnClickListener(ratePlusListener);
	        btnrate1= (Button) findViewById(R.id.btnrate1);
	        btnrate2= (Button) findViewById(R.id.btnrate2);
	        btnrate3= (Button) findViewById(R.id.btnrate3);
	        btnrate4= (Button) findViewById(R.id.btnrate4);
	        btnrate5= (Button) findViewById(R.id.btnrate5);
	        btnrate6= (Button) findViewById(R.id.btnrate6);
	        btnrate7= (Button) findViewById(R.id.btnrate7);
	        btnrate8= (Button) findViewById(R.id.btnrate8);
	        btnrate9= (Button) findViewById(R.id.btnrate9);
	        btnrate10= (Button) findViewById(R.id.btnrate10);
	        btnrate11= (Button) findViewById(R.id.btnrate11);
	        btnrate12= (Button) findViewById(R.id.btnrate12);
	        btnrate13= (Button) findViewById(R.id.btnrate13);
   	        addedseqnumber=1;
	        // pageContext is used by every dialog, adapter and DAL call, so it must be set before
	        // them.
	        pageContext = this;
	        alertbox = new AlertDialog.Builder(this);       
	        DAL obj=new DAL();
	        screen_lbltext =new HashMap<String, String>();
	        // All button and label texts come from this map; a missing key yields null text and
	        // breaks the label comparisons the listeners rely on.
	        screen_lbltext=obj.GetScreenLabels("DataCollection",pageContext);
	        
	        // The keypad table's visibility is stored, so the choice from ShowInfo holds across
	        // launches.
	        if(obj.GetRateQtyVisibilityvalue(pageContext) == 1){
	        	rateQtytable.setVisibility(View.VISIBLE);
	        }else{
	        	rateQtytable.setVisibility(View.INVISIBLE);
	        }
	        
	        // The default subject is one comma-separated string: [0] id, [1] name, [2] study id,
	        // [3] text shown in the title.
	        String subjectdetails=obj.GetDefaultSubject(pageContext);
	        subjectId=Integer.valueOf(subjectdetails.split(",")[0]);
	        ((TextView)findViewById(R.id.lblOpertor)).setText(subjectdetails.split(",")[1]+"  ");
	        studyID=Integer.valueOf(subjectdetails.split(",")[2]); 
	        setTitle(screen_lbltext.get("dc_lbl_datacollection")+" - "+subjectdetails.split(",")[3]);
	        // Source id 1 with path "0" gives the top level of the element tree, the same call
	        // SetElementsData uses to reset.
	        elementlist = obj.GetDataCollectionElements(1,"0",pageContext);	        
	        // Overwritten below by the subject's transactions from either branch of the extras
	        // check.
	        gridlist=obj.GetDataCollectionTransactions(0,pageContext);			        
			// timeLabel must be bound before BindTransactionGrid, which may write the restored
			// elapsed time into it.
			timeLabel = (TextView) findViewById(R.id.lbltimer);	  
			
			ratelbl.setText(screen_lbltext.get("dc_lbl_Rate"));
			quantitylbl.setText(screen_lbltext.get("dc_lbl_Quantity"));
			btnqtyClear =(Button)findViewById(R.id.btnqtyClr);
			btnqtyClear.setText(screen_lbltext.get("dc_btn_clr"));
			btnqtyOk = (Button)findViewById(R.id.btnqtyOk);
			btnqtyOk.setText(screen_lbltext.get("dc_btn_ok"));
			
			startButton = (Button) findViewById(R.id.btnStart);
			startButton.setText(screen_lbltext.get("dc_btn_start"));
			startButton.setOnClickListener(mStartListener);	        
	        
	        statsButton = (Button) findViewById(R.id.btnStats);
	        statsButton.setText(screen_lbltext.get("dc_btn_stat"));
	        statsButton.setOnClickListener(mTimeListener);
	        
	        resumeButton = (Button) findViewById(R.id.btnResume);
	        resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
	        resumeButton.setOnClickListener(mResumeListener);
	        
	        headButton = (Button) findViewById(R.id.btnHead);
	        headButton.setText(screen_lbltext.get("dc_btn_head"));
	        headButton.setOnClickListener(mHeadListener);
	        
	        okButton=(TextView)findViewById(R.id.btnDCOK);
	        okButton.setText(screen_lbltext.get("dc_btn_ok"));
	        okButton.setOnClickListener(mfooterDoneListener);
	        
	        dataButton = (Button) findViewById(R.id.btnData);
	        dataButton.setOnClickListener(mDataListener);
	        
	        ((TextView)findViewById(R.id.lblfooterrating)).setOnClickListener(mfooterratingClickHandler);
	        ((TextView)findViewById(R.id.lblfooternote)).setOnClickListener(mfooternoteClickHandler);
	        
	        Button subjectButton = (Button) findViewById(R.id.imgbtnSubject);
	        subjectButton.setOnClickListener(mSubjectListener);
	        subjectButton.setText(screen_lbltext.get("dc_lbl_sub"));
	        
	        // Replaces the "ok" text set above with the back label.
	        okButton.setText(screen_lbltext.get("dc_lbl_back"));
	        ((TextView)findViewById(R.id.lblfooterauto)).setText(screen_lbltext.get("dc_btn_auto"));
	        ((TextView)findViewById(R.id.lblfooterrepeat)).setText(screen_lbltext.get("dc_btn_repeaton"));
	        ((TextView)findViewById(R.id.lblfooterrepeat)).setOnClickListener(mfooterrepeatListener);	        	        
	        
	        /* Screen Labels Start*/
	        ((TextView)findViewById(R.id.lblElements)).setText(screen_lbltext.get("dc_btn_element"));
	        ((TextView)findViewById(R.id.lblRating)).setText(screen_lbltext.get("dc_lbl_rate"));
	        ((TextView)findViewById(R.id.lblTime)).setText(screen_lbltext.get("dc_btn_time"));
	        /* Screen Labels End*/
	        
	        BindElementsGrid();
	        // Extras are present when another screen of the app restarted this one; they override
	        // the default subject and carry parked and notes state.
	        Bundle extras = getIntent().getExtras();	        
			if(extras!=null)
			{	
				subjectId=extras.getInt("subjectid");
				autostate=extras.getInt("autostate");
				// Reloaded because subjectid from the extras may differ from the default subject.
				gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);
				if(extras.containsKey("isnotesaved"))
					isnotesaved =extras.getString("isnotesaved");
				if(extras.containsKey("prevtransactionid"))
					prevtransactionid= extras.getInt("prevtransactionid");
				// An elementid of 0 is ignored so the value from the default state stays.
				if(extras.containsKey("elementid"))
					if(extras.getInt("elementid")!=0)						
						elementID=extras.getInt("elementid");
			}
			else
			{
				gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);
			}		
			// Must run after isnotesaved and prevtransactionid are read, since it decides the
			// footer notes marker from them.
			BindTransactionGrid();
			SetAutoStateColor();	        
	        // screenWidth is static and already set by BindElementsGrid; this updates it again
	        // before the column widths are computed.
	        Display disp  = getWindowManager().getDefaultDisplay();        
	        screenWidth=disp.getWidth();	        
	        // Header, footer and grid use the same column shares so the columns line up.
	        LinearLayout.LayoutParams paramscol1 = new LinearLayout.LayoutParams((int) (screenWidth*.65),30	);
	    	LinearLayout.LayoutParams paramscol2 = new LinearLayout.LayoutParams((int) (screenWidth*.05),30);
	    	LinearLayout.LayoutParams paramscol3 = new LinearLayout.LayoutParams((int) (screenWidth*.10),30	);
	    	LinearLayout.LayoutParams paramscol4 = new LinearLayout.LayoutParams((int) (screenWidth*.05),30	);
	    	LinearLayout.LayoutParams paramscol5 = new LinearLayout.LayoutParams((int) (screenWidth*.15),30	);
	    	
			((TextView)findViewById(R.id.lblfooterdesc)).setLayoutParams(paramscol1);
			((TextView)findViewById(R.id.lblfooternote)).setLayoutParams(paramscol2);
			((TextView)findViewById(R.id.lblfooterrating)).setLayoutParams(paramscol3);
			((TextView)findViewById(R.id.lblfooterflag)).setLayoutParams(paramscol4);
			
			((TextView)findViewById(R.id.lblElements)).setLayoutParams(paramscol1);
			((TextView)findViewById(R.id.lblheadernote)).setLayoutParams(paramscol2);
			((TextView)findViewById(R.id.lblRating)).setLayoutParams(paramscol3);
			((TextView)findViewById(R.id.lblheaderflag)).setLayoutParams(paramscol4);
			((TextView)findViewById(R.id.lblTime)).setLayoutParams(paramscol5);
		
			// Picks up the description and flag BindTransactionGrid may have put into the footer.
			description=((TextView)findViewById(R.id.lblfooterdesc)).getText().toString();;
			flag=((TextView)findViewById(R.id.lblfooterflag)).getText().toString();
			TextView lblfooterrepeat=(TextView)findViewById(R.id.lblfooterrepeat);		
			repeatstate=repeatstate;
			// Shows repeat mode with the same colors as the repeat listener.
			lblfooterrepeat.setBackgroundColor(repeatstate==false ? Color.RED : Color.GREEN);
			lblfooterrepeat.setTextColor(repeatstate==false ? Color.WHITE : Color.BLACK);			
        }
        catch(Exception ex){}
    }
    
    /**
     * Off by default, saved under "repeat" by onSaveInstanceState.
     */
    boolean repeatstate=false;
    
    /**
     * Saves only repeat and auto mode; everything else is rebuilt from DAL by onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      super.onSaveInstanceState(savedInstanceState);
      // Save UI state changes to the savedInstanceState.
      savedInstanceState.putBoolean("repeat", repeatstate);
      savedInstanceState.putInt("auto", autostate);      
    }
    
    /**
     * Runs after onCreate, so the restored modes replace the defaults onCreate applied, and their
     * labels are recolored.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Restore UI state from the savedInstanceState.
      repeatstate=savedInstanceState.getBoolean("repeat");
      TextView lblfooterrepeat=(TextView)findViewById(R.id.lblfooterrepeat);		
		lblfooterrepeat.setBackgroundColor(repeatstate==false ? Color.RED : Color.GREEN);
		lblfooterrepeat.setTextColor(repeatstate==false ? Color.WHITE : Color.BLACK);
		
		autostate=savedInstanceState.getInt("auto");		
		SetAutoStateColor();
    }
    
    /**
     * Inflates the data collection menu whose items onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    	
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dcmenu, menu); 
        return true;
    }
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle all of the possible menu actions.
    	boolean result = true;
		// Restart, Elements, Done and Info map to the footer helpers; other ids go to the
		// framework.
		switch (item.getItemId()) {
		case R.id.menuRestart:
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
		default:
			result = super.onOptionsItemSelected(item);
		
		}
		return result;
	}
    
    /**
     * Handles a click in any element column: an available slot opens the rename dialog; otherwise
     * a leaf (EndOfBranch 1) completes the description and applies it to the running or picked
     * transaction, and a colon parent above it can re-open that level. Rows are read through
     * av.getChildAt, which counts rows on screen, so pos addresses the row shown at that index.
     */
    private void onListItemClick(AdapterView<?> av, View v, int pos, long id) {    	
    	try{
        Integer ColPos=pos;
        String CheckParent="";
        Boolean CheckColonorSlash=false;        
        
        // A level with no parents starts a fresh description; otherwise the text built while
        // descending is kept.
        if (parentcount ==0)
        	 EleDesc="";
        
        // Each row's hidden cells are read by child index: 0 text, 1 source id, 2 target id, 3
        // type, 4 end of branch, 5 sequence, 6 element id.
        String EleType=((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(3)).getText().toString();
        Integer SourceID=Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(1)).getText().toString());
        Integer TargetID=Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(2)).getText().toString());
        Integer EOB=Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(4)).getText().toString());
        eledesc=((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
        // CheckParent is the text of the first row in the clicked column; a colon there marks a
        // level opened from a colon parent.
        CheckParent=((TextView)((LinearLayout)av.getChildAt(0)).getChildAt(0)).getText().toString();
        selectedelementid=Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(6)).getText().toString());
  	// show element description edit box
	String availabletext=screen_lbltext.get("dc_lbl_available");           
    // Matches the whole text "<available label> N" for N from 1 to 10, e.g. the label followed by
    // " 7", but not " 11"; the label is used as a regular expression.
    if(eledesc.matches("^"+availabletext+" ([1-9]|10)")){
    	// shows a dialog to edit the available element's description
    	ShowDialogforEditElement(TargetID,SourceID);
            }
		else
		{		    
	        if(!eledesc.contains("..."))
				eledesc="";
	        if(EOB == 1)
			{
	        	// The leaf's sequence becomes the sequence the next DAL update uses.
	        	addedseqnumber= Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(5)).getText().toString()	);
				EleDesc+=((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
				// Levels are joined with "..." in their texts; replacing it with ", " gives e.g.
				// "Load...Bolt" becoming "Load, Bolt".
				EleDesc=EleDesc.replace("...", ", ");
					if(EleDesc.contains(":"))
					{						
						// Keeps only the text after the last ":," so "Setup:...Bolt", which became
						// "Setup:, Bolt", ends as " Bolt" with its leading space.
						String[] parts=EleDesc.split(":,");
						EleDesc=parts[parts.length-1];
					}						
			            if (transactionid !=0)
						// update the grid with description and reset textview
						{  
							DAL obj=new DAL();
							// With no row picked, each auto mode renames the running transaction;
							// mode 1 first closes it through TimeElement so the name goes to the
							// new one.
							if (autostate ==0 && transactionpos==-1)
							{
							 	elementID=obj.UpdateTransactionDesc(EleDesc,transactionid,TargetID,currentcycle,pageContext);							
							}
							else if(autostate == 1 && transactionpos==-1) 
							{
								TimeElement();
								elementID=obj.UpdateTransactionDesc(EleDesc,transactionid,TargetID,currentcycle,pageContext);
							}
							else if(autostate == 2 && transactionpos==-1) 
							{							
								elementID=obj.UpdateTransactionDesc(EleDesc,transactionid,TargetID,currentcycle,pageContext);
							}
							 
							// Re-finds the target: when a grid row was picked it is renamed both
							// in storage and in the grid, otherwise only the footer shows the
							// name.
							getPosition(transactionid);
							if(gridlist.size()>0 && transactionpos!=-1)
							{
								obj.UpdateTransactionDesc(EleDesc,transactionid,TargetID,currentcycle,pageContext);
								lvtransaction.setVisibility(View.VISIBLE);
								HashMap<String, String> map = gridlist.get(transactionpos);
								map.put("desc", EleDesc);
								map.put("selected","0");
								gridlist.set(transactionpos, map);					
								SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc","rating", "flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});                
								lvtransaction.setAdapter(mSchedule);	
								description=EleDesc;
								// After changing a picked row, the parked running transaction
								// becomes the target again.
								if(prevtransactionid!=0)
								{
									transactionid=prevtransactionid;
									prevtransactionid=0;
								}
						}
							else
							{
								TextView footerflagDesc=(TextView)findViewById(R.id.lblfooterdesc);
								footerflagDesc.setText(EleDesc);									
			                    description =EleDesc;
							}
								// Cleared so the next walk down the tree starts with an empty
								// description.
								EleDesc="";
						}
			}
	        
	     // check for colon or slash and set it in the grid
	        int pc = 0;
		    // Only a leaf child in a level that has parents looks upward for a colon parent; pc
		    // counts parents without a colon passed on the way.
		    if(parentcount > 0 && EleType.equals("C") && EOB == 1)
		    {
				if(av.getId() == lvelementsfirst.getId())
			    {
					// Scanning upward from the clicked row: if the nearest parent has a colon, pc
					// becomes -1 and nothing is re-opened; otherwise ColPos is the row just below
					// the colon parent. Example: rows 1 "Group:..." and 2 "Sub..." above a click
					// at 3 give ColPos 2.
					for (int i=pos-1; i >=0; i--)  
					{
						EleType = ((TextView)((LinearLayout)av.getChildAt(i)).getChildAt(3)).getText().toString();
					    SourceID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(i)).getChildAt(1)).getText().toString());
					    TargetID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(i)).getChildAt(2)).getText().toString());
					    EOB = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(i)).getChildAt(4)).getText().toString());
					    eledesc = ((TextView)((LinearLayout)av.getChildAt(i)).getChildAt(0)).getText().toString();
					   
					    if (EleType.equals ("P"))
					    {
					        //check for colon character
					        if (eledesc.contains(":"))
					        {
					            if(pc == 0)
					                pc = -1;
					            else
					            	ColPos= i+1;
					            break;
					        }
					        else 
					        	{pc = pc + 1;}
					    }
					    
					}
			    }
			    else if(av.getId() == lvelementssec.getId() || av.getId() == lvelementsthird.getId())
			    {
			    	// Clicks in the second or third column scan the first column, since parents
			    	// are counted there; the row index found is then read from the clicked column.
			    	for (int i=lvelementsfirst.getChildCount()-1; i >=0; i--)  
			            {
			    		EleType = ((TextView)((LinearLayout)lvelementsfirst.getChildAt(i)).getChildAt(3)).getText().toString();
					    SourceID = Integer.valueOf(((TextView)((LinearLayout)lvelementsfirst.getChildAt(i)).getChildAt(1)).getText().toString());
					    TargetID = Integer.valueOf(((TextView)((LinearLayout)lvelementsfirst.getChildAt(i)).getChildAt(2)).getText().toString());
					    EOB = Integer.valueOf(((TextView)((LinearLayout)lvelementsfirst.getChildAt(i)).getChildAt(4)).getText().toString());
					    eledesc = ((TextView)((LinearLayout)lvelementsfirst.getChildAt(i)).getChildAt(0)).getText().toString();
					    if (EleType.equals ("P")){
			                //check for colon character
					        if (eledesc.contains(":"))
					            {CheckParent = eledesc;
					            	if(pc == 0)
					                pc = -1;
					            	else
					                ColPos = i+1;
			                        break;}
			                else
					            pc = pc + 1;
			            	}
			            }
			    	}
			    }
		    
		    // pc stays 0 when no scan ran, so most clicks reach here with ColPos equal to pos and
		    // navigate from the clicked row itself.
		    if (pc != -1)
		    {
			    EleType = ((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(3)).getText().toString();
		        Integer SourceID1 = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(1)).getText().toString());
		        TargetID = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(2)).getText().toString());
		        EOB = Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(4)).getText().toString());
		        eledesc = ((TextView)((LinearLayout)av.getChildAt(ColPos)).getChildAt(0)).getText().toString();        
		        CheckColonorSlash=true; 
		        SetElementsData(av,v,ColPos,id,EleType,eledesc,SourceID1,TargetID,EOB);	        
		    }   
		    // A leaf under a colon level whose column holds a single parent ends the walk, so the
		    // built text is dropped.
		    if(CheckParent.contains(":") && parentcount == 1 )
		    {	    
		    	  EleDesc="";        //reset description when returning with no children    	 
		    }
		}
	        
	        // Auto mode 2 closes the renamed element right after a leaf click while timing and
	        // nothing is picked.
	        if(autostate == 2 && transactionpos==-1 && EOB == 1 && startButton.getText().equals(screen_lbltext.get("dc_btn_stop")))
			{					
				TimeElement();
			}
			
			if (CheckParent.contains(":") && parentcount == 1 && !CheckColonorSlash)
		    {
			if(autostate == 2 && startButton.getText().equals(screen_lbltext.get("dc_btn_stop")) && transactionpos==-1 )
			{
							TimeElement();						
			}						
		    }
	        
		// When a grid row was edited, the running element's sequence saved by descClickHandler
		// comes back.
		if(transactionpos!=-1)
			addedseqnumber=holdseqenceno;
		
		transactionpos=-1;
        }
	        catch(Exception ex){}
    }
      
	  /**
	   * Asks for a new text for an available slot; a non-blank entry is stored for TargetID and
	   * the current level is reloaded from SourceID, a blank one shows a message and leaves the
	   * slot unchanged. Always returns true.
	   */
	  private boolean ShowDialogforEditElement(final int TargetID,final int SourceID) {
		  Context mContext = pageContext;
		  LayoutInflater inflater = (LayoutInflater) mContext
			.getSystemService(LAYOUT_INFLATER_SERVICE);
		  View layout = inflater.inflate(R.layout.edit_desc,
			(ViewGroup) findViewById(R.id.layout_categoryroot));
		  final TextView txtview = (TextView) layout.findViewById(R.id.txtcategory);			
		  final AlertDialog.Builder editbuilder = new AlertDialog.Builder(mContext);
		  editbuilder.setView(layout);		
		  editbuilder.setTitle(screen_lbltext.get("dc_lbl_availtext"));
		  editbuilder.setCancelable(true);		
		  editbuilder.setPositiveButton(screen_lbltext.get("dc_btn_ok"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				DAL obj=new DAL();
				eleDesc="";
				eleDesc=txtview.getText().toString();
				// trim() means an all-space entry counts as blank.
				if(!eleDesc.trim().equals(""))
				{
					obj.ChangeAvailableDesc(TargetID,eleDesc,pageContext);
					dialog.cancel();
					// Reloads with the current masterLevel so the renamed slot shows without
					// leaving the level.
					elementlist = obj.GetDataCollectionElements(SourceID,masterLevel,pageContext);
					BindElementsGrid();
				}
				else
				{					
					AlertDialog.Builder alertbox =new AlertDialog.Builder(pageContext);
			        alertbox.setMessage(screen_lbltext.get("dc_lbl_enterdesc"));
			        alertbox.setTitle(screen_lbltext.get("dc_lbl_elereq"));
			        alertbox.setCancelable(false);
			        alertbox.setPositiveButton(screen_lbltext.get("dc_btn_ok"),new DialogInterface.OnClickListener(){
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
	
	// appends the clicked element to the description and moves to its children,
	// or resets to the top level at the end of a branch
	private int SetElementsData(AdapterView<?> av, View v, int pos, long id, String EleType, String eledesc, Integer SourceID, Integer TargetID, Integer EOB) {
		 
		// Stays -1; the caller ignores the value.
		int ColPos=-1;
		        
		        // Same reset rule as onListItemClick: no parents on screen, fresh description.
		        if (parentcount ==0)
		        	     EleDesc="";
		        
		        // when end of branch is 0 appends the description
		        if (EOB == 0)
				{				
					// Appending builds the path text, e.g. "Load..." then "Bolt" gives
					// "Load...Bolt".
					EleDesc+=((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
					
					// a parent removes its level from masterLevel
					if (EleType.equals("P"))
					{
						// A parent must already be in masterLevel after a comma. Cutting from the
						// comma before its whole id drops the id and every deeper level:
						// "0,4,9" with parent 4 gives index 2 and leaves "0".
						int charindex=(masterLevel+",").indexOf(","+TargetID.toString()+",")+1;
						masterLevel=masterLevel.substring(0, charindex-1);
					}
					// add only unique targetid in masterlevel string
					else if((masterLevel+",").indexOf(","+TargetID.toString()+",")==-1)
						masterLevel=masterLevel+","+TargetID;
					
					// The next level depends on the type: a parent loads by its SourceID, a child
					// by its TargetID, both filtered by the updated masterLevel.
					DAL obj=new DAL();
					
					if (EleType.equals("P"))
					{
						// parent
						selectedsourceId=SourceID;
						selectedtargetId=TargetID;
						elementlist = obj.GetDataCollectionElements(selectedsourceId,masterLevel,pageContext);
						BindElementsGrid();
					}
					else if (EleType.equals("C"))
					{
						selectedsourceId=SourceID;
						selectedtargetId=TargetID;
						elementlist = obj.GetDataCollectionElements(selectedtargetId,masterLevel,pageContext);
						BindElementsGrid();
					}
					
					// description follows the partial text so the notes screen sees it before a
					// leaf is reached.
					description=EleDesc;
				}
				else if(EOB == 1)
				{					
					// A leaf sets the sequence for the next DAL update, as in onListItemClick.
					addedseqnumber= Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(5)).getText().toString()	);
					 EleDesc+=((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(0)).getText().toString();
					
					EleDesc=EleDesc.replace("...", ", ");
					DAL obj=new DAL();
					// Finishing a branch resets the path and shows the top level again, the same
					// call onCreate makes.
					masterLevel="0";
					elementlist = obj.GetDataCollectionElements(1,"0",pageContext);
					BindElementsGrid();	
					description=EleDesc;
				}
		
		return ColPos;
	}
	
	/**
	 * Picks a grid row as the target: the running transaction is parked first if timing, then the
	 * row's id and position replace transactionid and transactionpos.
	 */
	private void onTransactionListItemClick(AdapterView<?> av, View v, int pos, long id)
	{
		try
		{
			clickstate=true;
			// Rows with empty first cells carry no transaction and are ignored.
			if(!((TextView)((LinearLayout)v).getChildAt(0)).getText().toString().equals(""))
			{
				// Only the first pick parks; a second pick must not overwrite the parked running
				// id with the first picked row.
				if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))&& prevtransactionid==0)
					prevtransactionid=transactionid;
				transactionid=Integer.valueOf(((TextView)((LinearLayout)v).getChildAt(0)).getText().toString());
				transactionpos=pos;
			}
		}
		catch(Exception ex){}
	}
	
	 /**
	  * Picking a row's description cell loads that row's values and highlights it, so a following
	  * element click renames it.
	  */
	 public void descClickHandler(View v) 
	 {
		try
		{
			// Saved before transactionid changes, and restored by onListItemClick after the
			// rename.
			holdseqenceno=addedseqnumber;
			clickstate=true;
			
			if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))&& prevtransactionid==0)				
				prevtransactionid=transactionid;
			// Clears any partly built description so the rename starts at the top.
			EleDesc="";
			LinearLayout vwParentRow = (LinearLayout)v.getParent();
			// Cells read by index from the row: 0 id, 2 description, 3 notes, 4 rating, 5 flag, 6
			// time; the row layout must keep this order.
			transactionid=Integer.valueOf(((TextView)vwParentRow.getChildAt(0)).getText().toString());
			description=((TextView)vwParentRow.getChildAt(2)).getText().toString();
			flag=((TextView)vwParentRow.getChildAt(5)).getText().toString();
			rating=Integer.valueOf(((TextView)vwParentRow.getChildAt(4)).getText().toString());
			notes=((TextView)vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime=((TextView)vwParentRow.getChildAt(6)).getText().toString();
				// getPosition sets transactionpos, which resettransactiongridColor uses to mark
				// only this row.
				getPosition(transactionid);
				resettransactiongridColor();	
			
		}
		catch(Exception ex){}
	 }
	 
	 /**
	  * Picking a row's notes cell loads the row like descClickHandler and then opens
	  * AdditionalNotes for it, ending this activity.
	  */
	 public void notesClickHandler(View v) 
	 {
		try
		{
			clickstate=true;
			
			// Parks the running transaction so AdditionalNotes receives it as prevtransactionid.
			if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))&& prevtransactionid==0)				
				prevtransactionid=transactionid;	
			LinearLayout vwParentRow = (LinearLayout)v.getParent();
			transactionid=Integer.valueOf(((TextView)vwParentRow.getChildAt(0)).getText().toString());
			description=((TextView)vwParentRow.getChildAt(2)).getText().toString();
			flag=((TextView)vwParentRow.getChildAt(5)).getText().toString();
			rating=Integer.valueOf(((TextView)vwParentRow.getChildAt(4)).getText().toString());
			notes=((TextView)vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime=((TextView)vwParentRow.getChildAt(6)).getText().toString();
				getPosition(transactionid);
				resettransactiongridColor();
			// status reflects timing, judged by the Start button label, not the picked row.
			String status="";	
			if(startButton.getText().equals(screen_lbltext.get("dc_btn_start")))
				status="start";	
			else
				status="stop";
			Intent intent = new Intent();
			intent.setClass(this, AdditionalNotes.class);
			
			intent.putExtra("prevtransactionid", prevtransactionid);
			intent.putExtra("transactionid", transactionid );
			intent.putExtra("status", status );	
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
			intent.putExtra("subjectid",subjectId );
			intent.putExtra("autostate", autostate );	
			intent.putExtra("elementid", elementID);
			startActivity(intent);
			
			// State returns through the extras when the notes screen restarts this activity.
			finish();
			
		}
		catch(Exception ex){}
	 }
	 
	 /**
	  * Picking a row's rating cell loads the row and offers the rating list; the choice is stored
	  * on that row and redrawn in the grid, while the footer rating stays as it is.
	  */
	 public void ratingClickHandler(View v) 
	 {
		try
		{
			if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))&& prevtransactionid==0)				
				prevtransactionid=transactionid;
			LinearLayout vwParentRow = (LinearLayout)v.getParent();
			transactionid=Integer.valueOf(((TextView)vwParentRow.getChildAt(0)).getText().toString());
			// Read once for the preselection; the dialog's own choice is parsed separately.
			final int selectedrating=Integer.valueOf(((TextView)vwParentRow.getChildAt(4)).getText().toString());
			description=((TextView)vwParentRow.getChildAt(2)).getText().toString();
			flag=((TextView)vwParentRow.getChildAt(5)).getText().toString();
			rating=Integer.valueOf(((TextView)vwParentRow.getChildAt(4)).getText().toString());
			notes=((TextView)vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime=((TextView)vwParentRow.getChildAt(6)).getText().toString();
				getPosition(transactionid);
				resettransactiongridColor();
			
				final CharSequence[] items={"500","490","480","470","460","450","440","430","420","410",
						"400","390","380","370","360","350","340","330","320","310",
						"300","290","280","270","260","250","240","230","220","210",
						"200","190","180","170","160","150","145","140","135","130",
						"125","120","115","110","105","100","95","90","85","80","75",
						"70","65","60","55","50","40","30","20","10","0"};
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(screen_lbltext.get("dc_lbl_selrating"));
			// Preselects index 45 ("100") unless the row has another listed rating.
			int prevseletion=45;
			if(selectedrating!=100)
				prevseletion=GetPrevSelection(items,selectedrating);
		    builder.setSingleChoiceItems(items, prevseletion, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int selitem) {
		    // set values based in selection
		    
		    DAL obj=new DAL();
		    int selectedrating = Integer.valueOf(items[selitem].toString());
			obj.UpdateRating(selectedrating,transactionid,pageContext);
			
			// transactionpos was set by getPosition when the dialog opened, so the row changed is
			// the one picked.
			HashMap<String, String> map = gridlist.get(transactionpos);
			map.put("rating", items[selitem].toString());
			map.put("selected","1");
			gridlist.set(transactionpos, map);
			
			lvtransaction.setVisibility(View.VISIBLE);
			SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc","rating", "flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});                
			lvtransaction.setAdapter(mSchedule);
			lvtransaction.setSelectionFromTop(transactionpos,25);
			
		    	dialog.cancel();
		    	
		    	}	    
		    });            
		       AlertDialog alert = builder.create();	       
		       alert.getWindow().setLayout(1, 3);
		       alert.show();
		}
		catch(Exception ex){}
	 }
	 
	 /**
	  * Returns the index of currating's text in items, or 45 (the "100" entry in the rating list)
	  * when absent; e.g. 85 gives 48.
	  */
	 private int GetPrevSelection(CharSequence[] items,int currating)
	 {
		 for(int k = 0; k < items.length; k++)
		 {
			if(items[k].equals(String.valueOf(currating)))
			 return k;			
		 }
		 return 45;
	 }
	 
	 /**
	  * Picking a row's flag cell loads that row and clears both flag toggles, so the next Skip or
	  * Last press sets its flag rather than clearing it.
	  */
	 public void flagClickHandler(View v) 
	 {
		 try{
			 
			if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))&& prevtransactionid==0)				
					prevtransactionid=transactionid;
			LinearLayout vwParentRow = (LinearLayout)v.getParent();
			transactionid=Integer.valueOf(((TextView)vwParentRow.getChildAt(0)).getText().toString());
			description=((TextView)vwParentRow.getChildAt(2)).getText().toString();
			flag=((TextView)vwParentRow.getChildAt(5)).getText().toString();
			rating=Integer.valueOf(((TextView)vwParentRow.getChildAt(4)).getText().toString());
			notes=((TextView)vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime=((TextView)vwParentRow.getChildAt(6)).getText().toString();
				getPosition(transactionid);
				resettransactiongridColor();
			skipstate=false;
			addstate=false;
		 }
		 catch(Exception ex){}
	 }
	 
	 /**
	  * Loads the row's values into the fields without selecting it, parking a running
	  * transaction first as the other row handlers do.
	  */
	 public void timeClickHandler(View v) 
	 {
		 	// Same parking rule as the other row handlers, but nothing is highlighted and
		 	// transactionpos is not changed.
		 	if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))&& prevtransactionid==0)
		 		prevtransactionid=transactionid;
		 	LinearLayout vwParentRow = (LinearLayout)v.getParent();
			transactionid=Integer.valueOf(((TextView)vwParentRow.getChildAt(0)).getText().toString());
			description=((TextView)vwParentRow.getChildAt(2)).getText().toString();
			flag=((TextView)vwParentRow.getChildAt(5)).getText().toString();
			rating=Integer.valueOf(((TextView)vwParentRow.getChildAt(4)).getText().toString());
			notes=((TextView)vwParentRow.getChildAt(3)).getText().toString();
			elaspedtime=((TextView)vwParentRow.getChildAt(6)).getText().toString();
	 }
	 
	/**
	 * Menu Info dialog with eight entries: version, study details, show/hide the rate and quantity
	 * keypad, show/hide row numbers, the three auto modes and the screen configuration screen.
	 */
	private void ShowInfo()
	{
		try
		{
			// Stores the installed version name in app_ver.
			app_ver = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionName.toString();
			final CharSequence[] items={screen_lbltext.get("dc_btn_version"),
					screen_lbltext.get("dc_btn_studydetails"),screen_lbltext.get("dc_btn_expratandquan"),screen_lbltext.get("dc_btn_showrefno"),
					screen_lbltext.get("dc_btn_autostopclick"),screen_lbltext.get("dc_btn_autostartclick"),screen_lbltext.get("dc_btn_autonone"),screen_lbltext.get("dc_btn_screenconfiguration")};
			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
		    builder.setTitle("Info");	
		    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int selitem) {
		    // set values based in selection
		    	if (selitem==4)
		    	{
		    		// Entry 4 sets mode 2, entry 5 mode 1, entry 6 mode 0, each recolored by
		    		// SetAutoStateColor.
		    		autostate=2;
		    		SetAutoStateColor();
		    	}
		    	else if(selitem==2)
		    	{
		    		// Flips the keypad table and stores 1 for visible or 0 for hidden, the value
		    		// onCreate reads.
		    		if(rateQtytable.getVisibility() == View.VISIBLE){
		    			rateQtytable.setVisibility(View.INVISIBLE);
		    			DAL obj = new DAL();
		    			obj.updateRateQtyVisibilityvalue(0, pageContext);
		    		}else{
		    			rateQtytable.setVisibility(View.VISIBLE);
		    			DAL obj = new DAL();
		    			obj.updateRateQtyVisibilityvalue(1, pageContext);
		    		}    		
		    	}
		    	else if (selitem==5)
		    	{
		    		autostate=1;
		    		SetAutoStateColor();
		    	}
		    	else if (selitem==6)
		    	{
		    		autostate=0;
		    		SetAutoStateColor();
		    	}	
		    	else if (selitem==3)
		    	{
		    		DAL obj=new DAL();
		    		// The row-number toggle reloads the grid so every row is redrawn with the new
		    		// width.
		    		isrefidvisible=isrefidvisible==false ?true:false;
		    		gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);
					BindTransactionGrid();
		    	}
		    	else if(selitem == 0)
		    	{
		    		Calendar calendar = Calendar.getInstance();
		    		int year = calendar.get(Calendar.YEAR);		    		
		    		String yearstring = String.valueOf(year);
		    		AlertDialog.Builder alertbox =new AlertDialog.Builder(pageContext);
		    		// The version text's {CurentYear} placeholder is replaced by the current year.
		    		String msg=screen_lbltext.get("dc_lbl_version").replace("{CurentYear}", yearstring);
		    		alertbox.setMessage(msg);
		    		alertbox.setTitle(screen_lbltext.get("dc_btn_information"));
		    		alertbox.setCancelable(false);
		    		alertbox.setPositiveButton(screen_lbltext.get("dc_btn_ok"),new DialogInterface.OnClickListener(){

		    			public void onClick(DialogInterface dialog, int id) {
		    				dialog.cancel();
		    			}
		    		});

		    		alertbox.show();		    	
		    	}
		    	else if(selitem==7)
		    	{
		    		// Leaves for screen configuration without passing subject or auto mode.
		    		Intent intent = new Intent();
		    		intent.setClass(DataCollectionActivity.this, ScreenConfiguration.class);
					startActivity(intent);
			    	finish();
		    	}
		    	else if(selitem == 1)
		    	{
		    		DAL obj = new DAL();
			    	HashMap<String, String> mapstudydetails = obj.GetStudyDetails(pageContext);
			    	String message = "";
			    	// With an empty template name the study dialog shows an empty message.
			    	if (!mapstudydetails.get("Name").equals("")){
			    		message = "Template: "+mapstudydetails.get("Name") + " \n" 
						+ "Study: "+mapstudydetails.get("StudyName") + "\n"
						+ "Recorded: "+mapstudydetails.get("TotalTime") + " Minutes\n";
			    	}
			    	
		    		AlertDialog.Builder alertbox =new AlertDialog.Builder(pageContext);
		    		
		    		alertbox.setMessage(message);
		    		alertbox.setTitle(screen_lbltext.get("dc_btn_information"));
		    		alertbox.setCancelable(false);
		    		
		    		alertbox.setPositiveButton(screen_lbltext.get("dc_btn_ok"),new DialogInterface.OnClickListener() {

		    			public void onClick(DialogInterface dialog, int id) {
		    				dialog.cancel();
		    			}
		    		});
		    		alertbox.show(); 
		    	}
		    	dialog.cancel();
		    	
		    	}	    
		    });            
		       AlertDialog alert = builder.create();	       
		       alert.show();
		}
		catch(Exception ex){}
	}
	
	/**
	 * Offers deletion of all of the subject's transactions or of those for one description; only
	 * while idle and when the grid has rows.
	 */
	private void footerrestartClick()
	{
		try
		{
			if(startButton.getText().equals(screen_lbltext.get("dc_btn_start")))
				if(gridlist.size() > 0 ||startButton.getText().equals(screen_lbltext.get("dc_btn_stop")))
				{
					// Entry 0 deletes everything after a yes/no confirm; entry 1 lists unique
					// element descriptions to delete.
					final CharSequence[] items1={screen_lbltext.get("dc_btn_deleteall"),screen_lbltext.get("dc_btn_specificele")};		    
					AlertDialog.Builder builder1 = new AlertDialog.Builder(pageContext);
					builder1.setTitle("Restart");	        	        		
			    	builder1.setSingleChoiceItems(items1, -1, new DialogInterface.OnClickListener() {
			        	public void onClick(DialogInterface dialog, int selitem) {
			        		if(selitem == 0)
			        		{
			        			AlertDialog.Builder alertbox =new AlertDialog.Builder(pageContext);
			        			String msg=screen_lbltext.get("dc_lbl_dataloss");
			        			alertbox.setMessage(msg);
			        			alertbox.setTitle(screen_lbltext.get("dc_btn_information"));
			        			alertbox.setCancelable(false);			    		
			        			alertbox.setPositiveButton(screen_lbltext.get("dc_lbl_yes"),new DialogInterface.OnClickListener(){

			        				public void onClick(DialogInterface dialog, int id) {
			        					DAL obj = new DAL();
			        					// "A" with no text deletes all of the subject's
			        					// transactions; the grid is reloaded right after.
			        					obj.DeleteTransaction(subjectId, "A","",pageContext);
			        					gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);			        					
			        					BindTransactionGrid();
			        				}
			        			}); 			
			        			alertbox.setNegativeButton(screen_lbltext.get("dc_lbl_no"),new DialogInterface.OnClickListener(){

			        				public void onClick(DialogInterface dialog, int id) {
			        					dialog.cancel();
			        				}
			        			}); 
			        			alertbox.show();
			        		}
			        		
			        		else if(selitem == 1)
			        		{
								final ArrayList<HashMap<String, String>>  elementslist;
								
								AlertDialog.Builder builderelements = new AlertDialog.Builder(pageContext);
								builderelements.setTitle(screen_lbltext.get("dc_lbl_selanelement"));	        	        		
								DAL obj = new DAL();
			        			// Unique descriptions come from DAL keyed "ElementDescription".
			        			elementslist=obj.GetUniqueTransactions(subjectId, pageContext);
			        			SimpleAdapter melements = new SimpleAdapter(pageContext, elementslist,R.layout.list_items, new String[] {"ElementDescription"}, new int[] {R.id.txtlistItem});
			        			builderelements.setSingleChoiceItems(melements, -1, new DialogInterface.OnClickListener() {
			        			public void onClick(DialogInterface dialog, int selitem) {
			        			// set values based in selection
			        				DAL obj=new DAL();
			        			String elementtext="";
			        				elementtext=elementslist.get(selitem).get("ElementDescription");
			        				// "S" with the chosen description deletes its transactions
			        				// only.
			        				obj.DeleteTransaction(subjectId,"S",elementtext,pageContext);
			        			    gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);
			        			    BindTransactionGrid();
			        			    dialog.cancel();
			        			}
			        			});
								AlertDialog alertelements = builderelements.create();
								alertelements.show();
			        		}
			        		dialog.cancel();
			        	}
				});
					AlertDialog alert1 = builder1.create();
					alert1.getWindow().setLayout(1, 3);
		    	alert1.show();
				}
		}
		catch(Exception ex){}
	}
	
	/**
	 * Discards unfinished transactions before returning to the main screen, so a running element
	 * is lost on Done.
	 */
	private void footerDoneClick()
	{
		try
		{
			DAL obj =new DAL();
			obj.DeleteIncompleteTrasaction(pageContext);
			Intent intent = new Intent();
			intent.setClass(this, Main.class);
			startActivity(intent);
	    	finish();
	    	
		}
		catch(Exception ex){}
	}
	
	/**
	 * Opens the element editor on top of this screen without finishing it; "Element" tells that
	 * screen where it came from.
	 */
	private void footerElementsClick()
	{
		try
		{
			Intent intent = new Intent();
			intent.setClass(this, Elements.class);
			intent.putExtra("subjectid",subjectId);
			intent.putExtra("autostate",autostate);
			intent.putExtra("Element","Elements");
			startActivity(intent);
			
		}
		catch(Exception ex){}
	}
	
	// splits the elements into three columns of up to 7 entries each
	private void BindElementsGrid()
	{		
		try
		{
		// parentcount counts "P" types in the first column only, the 7 rows the colon scan in
		// onListItemClick uses.
		parentcount=0;
		elementlistOne=new ArrayList<HashMap<String, String>>();
		// Column one takes items 0 to 6, column two 7 to 13, column three everything from 14 on;
		// 17 items split 7, 7 and 3.
		if(elementlist.size()>7)
		{
			for(int i=0;i<7;i++)
			{
				if(elementlist.get(i).get("Type").equals("P"))
					parentcount++;
				elementlistOne.add(elementlist.get(i));
			}
		}
		else if(elementlist.size()<=7)
		{
			for(int i=0;i<elementlist.size();i++)
			{
				if(elementlist.get(i).get("Type").equals("P"))
					parentcount++;
				elementlistOne.add(elementlist.get(i));
			}
		}
		
		elementlistSec=new ArrayList<HashMap<String, String>>();
		// The first test is implied by the second; items 7 to 13 go to column two when there are
		// more than 14.
		if(elementlist.size()>7 && elementlist.size()>14)
		{
			for(int i=7;i<14;i++)
			{
				elementlistSec.add(elementlist.get(i));
			}
		}
		if(elementlist.size()>7 && elementlist.size()<=14)
		{
			for(int i=7;i<elementlist.size();i++)
			{
				elementlistSec.add(elementlist.get(i));
			}
		}
		
		elementlistThird=new ArrayList<HashMap<String, String>>();
		// Column three has no upper bound and takes the whole remainder.
		if(elementlist.size()>14)
		{
			for(int i=14;i<elementlist.size();i++)
			{
				elementlistThird.add(elementlist.get(i));
			}
		}		
		
		Display disp  = getWindowManager().getDefaultDisplay();		
		// Row height in the adapters is a share of this height.
		int height=disp.getHeight();
		screenWidth=disp.getWidth();
        // The adapter's own count and rows come from the static column list; the from/to arrays go
        // only to SimpleAdapter.
        lvelementsfirst.setAdapter(new CustomListAdapter(pageContext, elementlistOne,R.layout.black_text_list, new String[] {"SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {R.id.lblSourceID,R.id.lblTargetID,R.id.lblDesc,R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID},height,screenWidth));   
		
		// Listeners are set again on each rebind; all three columns route to onListItemClick.
		lvelementsfirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
	    	  onListItemClick(av, v, pos, id);
	      }
	    });
		
		lvelementssec.setAdapter(new CustomSecondListAdapter(pageContext, elementlistSec,R.layout.black_text_list, new String[] {"SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {R.id.lblSourceID,R.id.lblTargetID,R.id.lblDesc,R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID},height,screenWidth));   
		lvelementssec.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		    	  onListItemClick(av, v, pos, id);
		      }
		    });		
		
		lvelementsthird.setAdapter(new CustomThirdListAdapter(pageContext, elementlistThird,R.layout.black_text_list, new String[] {"SourceID","TargetID","Text","Type","EndOfBranch","Sequence"}, new int[] {R.id.lblSourceID,R.id.lblTargetID,R.id.lblDesc,R.id.lblEleType,R.id.lblEOB,R.id.lblSequence,R.id.lblElementID},height,screenWidth));   
		lvelementsthird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		    	  onListItemClick(av, v, pos, id);
		      }
		    });		
	  }
		catch(Exception ex){}
	}	
	
	 // binds the transaction list; an unfinished last row is moved to the footer
	 private void BindTransactionGrid()
	 {
		 try 
		 {
			// A null or empty list shows idle labels and an empty, hidden grid.
			if(gridlist !=null && gridlist.size()>0)
			{
				 lvtransaction.setVisibility(View.VISIBLE);				
				 SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc", "rating","flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});                
				 lvtransaction.setAdapter(mSchedule); 
				 // The last row's "Cycle" sets the cycle counter; a missing key keeps the current
				 // value.
				 if (gridlist.get(gridlist.size()-1).get("Cycle")!=null)
					 currentcycle=Integer.valueOf(gridlist.get(gridlist.size()-1).get("Cycle"));
				 // A last row with time "0" or empty is the unfinished element; it becomes the
				 // footer target instead of a grid row.
				 if(gridlist.get(gridlist.size()-1).get("time").equals("0") || gridlist.get(gridlist.size()-1).get("time").equals(""))
				 {					
					 // Ids and sequence of the unfinished row become the running state, so the
					 // next commit goes to it.
					 transactionid=Integer.valueOf(gridlist.get(gridlist.size()-1).get("transactionid"));
					 addedseqnumber=Integer.valueOf(gridlist.get(gridlist.size()-1).get("CurrentSeqNo"));
					 
					 ((TextView) findViewById(R.id.lblfooterdesc)).setText(gridlist.get(gridlist.size()-1).get("desc"));
					 
					 // The filled marker shows only when notes were saved and nothing is parked,
					 // i.e. they belong to this element.
					 if(isnotesaved.equals("S") && prevtransactionid==0)
					 {
						 ((TextView) findViewById(R.id.lblfooternote)).setText("\u25A0");
						 notes="\u25A0"; 
					 }
					 else
					 {
						 ((TextView) findViewById(R.id.lblfooternote)).setText("\u25A1");
						 notes="\u25A1"; 
					 }
					 ((TextView) findViewById(R.id.lblfooterrating)).setText(gridlist.get(gridlist.size()-1).get("rating"));
					 rating = Integer.valueOf(gridlist.get(gridlist.size()-1).get("rating"));
					 ((TextView) findViewById(R.id.lblfooterflag)).setText(gridlist.get(gridlist.size()-1).get("flag"));
					 // Start time in milliseconds as text; empty means the element was created but
					 // not timed.
					 String starttime = gridlist.get(gridlist.size()-1).get("TimerStartTime");
					 // Removed after the adapter was set; the adapter's count reads gridlist live,
					 // so the row no longer shows.
					 gridlist.remove(gridlist.get(gridlist.size()-1));
					 if(!starttime.equals("")){
						 // Elapsed minutes since the stored start, e.g. 120,000 ms gives "2.0";
						 // startTime and itdTime both take the stored start so the counter and the
						 // stored time continue.
						 double hours, minutes;
						 itdTime =System.currentTimeMillis();
						 hours=itdTime-(Long.valueOf(starttime));
						 int precision = 1000;
						 itdTime=Long.valueOf(starttime);
						 minutes = (hours/60000);
					        minutes = Math.floor(precision * minutes) / precision;
					        Float ff = new Float (minutes);
					        elaspedtime=ff.toString();
							timeLabel.setText(elaspedtime);				        
					        startTime=Long.valueOf(starttime);
					        mHandler.removeCallbacks(mUpdateTimeTask);
							mHandler.postDelayed(mUpdateTimeTask, 0);
					 // A timed unfinished element puts the buttons into timing roles, as if Start
					 // had been pressed.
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
				 // With no rows the grid is hidden and notes state cleared.
				 isnotesaved="";
				 SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc", "rating","flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});                
				 lvtransaction.setAdapter(mSchedule);
				 lvtransaction.setVisibility(View.INVISIBLE);
				 startButton.setText(screen_lbltext.get("dc_btn_start"));
				 statsButton.setText(screen_lbltext.get("dc_btn_stat"));
				 resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
				 headButton.setText(screen_lbltext.get("dc_btn_head"));
				 dataButton.setVisibility(View.GONE);
			 }	
			 // Cycle shown as three digits: 7 gives "007", 42 gives "042", 123 gives "123".
			 String s = "";
				if (currentcycle <10)
					s="00"+currentcycle;
				else if (currentcycle <100)
					s="0"+currentcycle;
				else
					s=""+currentcycle;
				((TextView) findViewById(R.id.lblCycleCount)).setText(s);
		}
		 catch(Exception ex){}	
	  }
	 
	   // closes the running element into the grid and starts timing the next one
	   private void TimeElement()
	   {
		   try
		   {
				   // Fields are reset first so no flag or toggle of the closed element carries
				   // into the next one.
				   eleDesc="...";
				   flag="";
				   skipstate=false;
				    addstate=false;
				   TextView footerdescLabel=(TextView)findViewById(R.id.lblfooterdesc);
				   TextView footernotesLabel=(TextView)findViewById(R.id.lblfooternote);
				   TextView footerratingLabel=(TextView)findViewById(R.id.lblfooterrating);
				   TextView footerflagLabel=(TextView)findViewById(R.id.lblfooterflag);
	  				          // The counter restarts for the next element before the closed
	  				          // element's time is worked out.
	  				          startTime = System.currentTimeMillis();
	  				          timeLabel = (TextView) findViewById(R.id.lbltimer);
	  				          mHandler.removeCallbacks(mUpdateTimeTask);
	  				          mHandler.postDelayed(mUpdateTimeTask, 0);
	  				          double hours, minutes;
	  				    	   // Minutes from the element's base in milliseconds, floored to three
	  				    	   // places: 61,234 ms gives "1.02".
	  				    	   hours=startTime-itdTime;
	  				    	   int precision = 1000;
	  				    	   minutes = (hours/60000);
	  				    	   minutes = Math.floor(precision * minutes) / precision;
	  				    	   Float ff = new Float (minutes);
	  				    	   elaspedtime=ff.toString();
	  						   timeLabel.setText(""+elaspedtime);				        
	  				    	   // The new base is taken after the math so the next element's time
	  				    	   // starts here.
	  				    	   itdTime=System.currentTimeMillis();
	  				    	   // The closed element's description and flag come from the footer,
	  				    	   // so renames shown there are what gets stored.
	  				    	   eleDesc=footerdescLabel.getText().toString();
				    	   		flag=footerflagLabel.getText().toString();
	  				    	   
	  				    	   DAL obj=new DAL();
	  				    	  Date currentdate = new Date();	  				    	  
	  				    	  SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	  				    	  long s=System.currentTimeMillis();
	  				    	  // Rating-weighted minutes, elapsed times rating over 100, e.g.
	  				    	  // "1.02" at 80 gives about 0.816.
	  				    	  String lvltime=String.valueOf(Float.valueOf(elaspedtime)*rating/100.0F);
	  				    	 HashMap<String, String> maptransaction = new HashMap<String, String>();
	     				    	  HashMap<String, String> map = new HashMap<String, String>();
	     				          map.put("desc", eleDesc);
	     				          map.put("rating",String.valueOf(rating));
	     				          map.put("time",elaspedtime);   
	     				          map.put("flag",flag );   
	     				          map.put("transactionid",String.valueOf(transactionid) );
	     				          map.put("selected","0");
	     				          // Row number text for the new grid row, count+1 before adding,
	     				          // e.g. "5)".
	     				          map.put("rowid",String.valueOf(gridlist.size()+1)+")" );
	     				          // The notes mark goes on the row only if nothing is parked, i.e.
	     				          // the notes were for this element.
	     				          map.put("Notes",isnotesaved.equals("S") && prevtransactionid==0 ? isnotesaved : "");
	     				          isnotesaved="";
	     				          // The closed element is added to the grid before DAL is called,
	     				          // so it shows even if the call below throws.
	     				          gridlist.add(map);				          
	     				         
	     				      lvtransaction.setVisibility(View.VISIBLE);                     
	     				      SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc","rating","flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid}); 
	     				      lvtransaction.setAdapter(mSchedule);
	  			
	  			// "{c}" in a description marks the end of a cycle; e.g. cycle 9 becomes 10 and
	  			// shows "010".
	  			if (eleDesc.contains("{c}")) 
	  			{
	  			    // Update cycle counter
	  			    currentcycle = currentcycle + 1;
	  				String cycletext = "";
	  		
	  	 				if (currentcycle <10)
	  	 					cycletext="00"+currentcycle;
	  	 				else if (currentcycle <100)
	  	 					cycletext="0"+currentcycle;
	  	 				else
	  	 					cycletext=""+currentcycle;
	  			    // Update cycle counter display
	  				((TextView) findViewById(R.id.lblCycleCount)).setText(cycletext);
	  			}
	  			
	  			 // A parked running transaction becomes the target of the update again.
	  			 if (prevtransactionid!=0)
	               {
	              	 transactionid=prevtransactionid;
	              	 prevtransactionid=0;
	               }
	  			 // Repeat mode only picks which DAL update runs; both take the same arguments and
	  			 // return the next transaction's ids.
	  			 if(!repeatstate){
	  	  			maptransaction=obj.UpdateTransactionData(eleDesc, 0L, s, flag.equals("S") ? "S" : "",flag.equals("+") ? "+" : "",  rating, elaspedtime,lvltime, studyID, subjectId, currentcycle, transactionid, addedseqnumber,"", df.format(currentdate),elementID,(gridlist.size()+1),pageContext);
	  			 }else{
	  	  			maptransaction=obj.UpdateTransactionDataWithRepeatOn(eleDesc, 0L, s, flag.equals("S") ? "S" : "",flag.equals("+") ? "+" : "",  rating, elaspedtime,lvltime, studyID, subjectId, currentcycle, transactionid, addedseqnumber,"", df.format(currentdate),elementID,(gridlist.size()+1),pageContext);
	  	  		 }
	  	  		// DAL returns the next element's sequence, transaction id and element id, which
	  	  		// become the running state.
	  	  		addedseqnumber=Integer.valueOf(maptransaction.get("addedsequence"));
	  			transactionid=Integer.valueOf(maptransaction.get("transactionID"));
	  			elementID=Integer.valueOf(maptransaction.get("eleID"));
	  			
	  			//  Update Footer				    	      
	  			footerdescLabel.setText(maptransaction.get("desc"));                  
	         	  footernotesLabel.setText("\u25A1");
	         	  notes="\u25A1"; 
	         	  footerratingLabel.setText(String.valueOf(rating));                  
	         	  footerflagLabel.setText("");  	        
	              description= maptransaction.get("desc");
	              flag="";
	           
	                       // a "?" in the description asks for additional notes
	                       if(maptransaction.get("desc").contains("?"))
	                       {
	                    	   // A "?" in the next element's description opens AdditionalNotes at
	                    	   // once, ending this activity with the new element running.
	                    	   String status="";	
	                    	   if(startButton.getText().equals(screen_lbltext.get("dc_btn_start")))
	                    			status="start";	
	                    	   	else
	                    			status="stop";
	                    	   
	                    		Intent intent = new Intent();
	                    			intent.setClass(this, AdditionalNotes.class);
	                    			
	                    			intent.putExtra("prevtransactionid", prevtransactionid);
	                    			intent.putExtra("transactionid", transactionid );
	                    			intent.putExtra("status", status );	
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
	                    			intent.putExtra("subjectid",subjectId );
	                    			intent.putExtra("autostate", autostate );	
	                    			intent.putExtra("elementid", elementID);
	                    			startActivity(intent);
	                    			
	                    			finish();
	                       }
	           
		   }
		   catch(Exception ex){}
	   }	
	   
	   private void TimeElement(String EleDesc)
	   {
		   try
		   {
				   flag="";
				    skipstate=false;
				    addstate=false;
				   TextView footerdescLabel=(TextView)findViewById(R.id.lblfooterdesc);
				   TextView footernotesLabel=(TextView)findViewById(R.id.lblfooternote);
				   TextView footerratingLabel=(TextView)findViewById(R.id.lblfooterrating);
				   TextView footerflagLabel=(TextView)findViewById(R.id.lblfooterflag);
		  				if(autostate == 2){
		  					elementID = selectedelementid;
		  				}
	  				          startTime = System.currentTimeMillis();
	  				          
	  				          timeLabel = (TextView) findViewById(R.id.lbltimer);
	  				          mHandler.removeCallbacks(mUpdateTimeTask);
	  				          mHandler.postDelayed(mUpdateTimeTask, 0);
	  				          double hours, minutes;
	  				    	   hours=startTime-itdTime;
	  				    	   int precision = 1000;
	  				    	   minutes = (hours/60000);
	  				    	   minutes = Math.floor(precision * minutes) / precision;
	  				    	   Float ff = new Float (minutes);
	  				    	   elaspedtime=ff.toString();
	  						   timeLabel.setText(""+elaspedtime);				        
	  				    	   itdTime=System.currentTimeMillis();
	  				    	  
	  				       flag=footerflagLabel.getText().toString();
	  				    	   
	  				    	   DAL obj=new DAL();
	  				    	  Date currentdate = new Date();	  				    	  
	  				    	  SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	  				    	  long s=System.currentTimeMillis();
	  		    	   		String lvltime=String.valueOf(Float.valueOf(elaspedtime)*rating/100.0F);
	  				    	 HashMap<String, String> maptransaction = new HashMap<String, String>();
	  				    	HashMap<String, String> map = new HashMap<String, String>();
     				          map.put("desc",EleDesc);
     				          map.put("rating",String.valueOf(rating));
     				          map.put("time",elaspedtime);   
     				          map.put("flag",flag );   
     				          map.put("transactionid",String.valueOf(transactionid) ); 
     				          map.put("selected","0");
     				          map.put("rowid",String.valueOf(gridlist.size()+1)+")" );
     				          map.put("Notes",isnotesaved.equals("S") && prevtransactionid==0 ? isnotesaved : "");
     				        
     				          gridlist.add(map);				          
     				     lvtransaction.setVisibility(View.VISIBLE);                     
	     				      SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc","rating","flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid}); 
	     				      lvtransaction.setAdapter(mSchedule);
	     				 if (prevtransactionid!=0)
		               {
		              	 transactionid=prevtransactionid;
		              	 prevtransactionid=0;
		               }
	     				if(!repeatstate){
	     				 maptransaction=obj.UpdateTransactionData(EleDesc, 0L, s, flag.equals("S") ? "S" : "",flag.equals("+") ? "+" : "",  rating, elaspedtime,lvltime, studyID, subjectId, currentcycle, transactionid, addedseqnumber,"", df.format(currentdate),elementID,(gridlist.size()+1),pageContext);
	     				} else{
	     				maptransaction=obj.UpdateTransactionDataWithRepeatOn(EleDesc, 0L, s, flag.equals("S") ? "S" : "",flag.equals("+") ? "+" : "",  rating, elaspedtime,lvltime, studyID, subjectId, currentcycle, transactionid, addedseqnumber,"", df.format(currentdate),elementID,(gridlist.size()+1),pageContext);
	     				}
	  	  		
	  	  		addedseqnumber=Integer.valueOf(maptransaction.get("addedsequence"));
	  			transactionid=Integer.valueOf(maptransaction.get("transactionID"));
	  			
	  			//  Update Footer				    	      
	  			footerdescLabel.setText(maptransaction.get("desc"));                  
	         	  footernotesLabel.setText("\u25A1");
	         	  notes="\u25A1"; 
	         	  footerratingLabel.setText(String.valueOf(rating));                  
	         	  footerflagLabel.setText("");  	        
	              flag="";
	              
		   }
		   catch(Exception ex){}
	   }
	
	// sets transactionpos to the grid index of the given transaction, or -1
	private void getPosition(int transid)
	{
		try
		{		
			// Counts only rows with a non-empty id, so transactionpos matches the list index when
			// every row has an id; e.g. ids 5, 7 and target 7 give 1.
			int pos=-1;			        
			        transactionpos=-1;
			        for(HashMap<String, String> map : gridlist)
				    {
			        	// Rows with an empty id are skipped and not counted.
			        	if(!map.get("transactionid").equals(""))
			        	{
			        		if (Integer.valueOf(map.get("transactionid"))==transid)
			        		{
			        			// The first counted row gives 0; later matches add one for the
			        			// match itself after the earlier rows raised pos.
			        			if(pos==-1)
			        				pos=0;
			        			else
			        				pos +=1;
			        			transactionpos=pos;
			        			return;
			        		}
			        		// A non-matching counted row advances pos; a non-numeric id throws and
			        		// leaves transactionpos at -1.
			        		pos+=1;
			        	}
				    }			        
		}
		catch(Exception ex){}
	}	
	
	/**
	 * Marks only the row at transactionpos as selected, rebinds the grid and scrolls that row to
	 * 25 px from the top; with -1 no row is marked.
	 */
	private void resettransactiongridColor()
	{
		try
		{
			int pos=0;
            for(HashMap<String, String> map : gridlist)
		    {
            	 // Every other row is unmarked, so at most one row is highlighted.
            	 if (pos==transactionpos)             				 
            		 map.put("selected", "1");
            	 else
            		 map.put("selected", "0");
            	 
            	 pos=pos+1;
		    }				
			SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext, gridlist,R.layout.row, new String[] {"desc","rating","flag","time","transactionid","selected","rowid"}, new int[] {R.id.Desc,R.id.Rating,R.id.Flag,R.id.Time,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});                
			lvtransaction.setAdapter(mSchedule);				
			lvtransaction.setSelectionFromTop(transactionpos,25);
		}
		catch(Exception ex){}
	}
	
	/**
	 * Colors the auto label by mode: 1 green with black text, 2 red with white text, 0 beige with
	 * black text; other values leave it unchanged.
	 */
	private void SetAutoStateColor()	
	{
	    try
	    {
	    	TextView lblfooterauto=(TextView)findViewById(R.id.lblfooterauto);
	    	if (autostate ==1)
	    		{
	    		   lblfooterauto.setBackgroundColor(Color.GREEN);
	    		   lblfooterauto.setTextColor(Color.BLACK);
	    		}
	    	else if  (autostate ==2)
	    		{
	    		   lblfooterauto.setBackgroundColor(Color.RED);
	    		   lblfooterauto.setTextColor(Color.WHITE);
	    		}
	    	else if  (autostate ==0)
	    		{
	    		   lblfooterauto.setBackgroundColor(Color.rgb(222, 207, 198));
	    		   lblfooterauto.setTextColor(Color.BLACK);
	    		}
	    	
	    }
	    catch(Exception ex){}
	}
	
	// strips trailing zeros from a decimal string
	private String checkDotZero(String dotvalue)
	{
		// Strips trailing zeros from the end; e.g. "2.50" gives "2.5", "4.0" gives "4.", keeping
		// the dot so the keypad stays in decimal mode, and a value with no trailing zero comes
		// back unchanged.
		String TrimedValue=dotvalue;
		// Stops at the first non-zero character and never looks at index 0.
		for(int i=dotvalue.length()-1; i>0 && dotvalue.charAt(i)=='0'; i--)
		{
			if(dotvalue.charAt(i)!='0')
			{
				TrimedValue=dotvalue.substring(0, i);
				break;
			}
			TrimedValue=dotvalue.substring(0, i);
		}
		return TrimedValue;
	}
	
	/**
	 * Applies a rating button's value to the running element's footer and storage; only while
	 * timing with a transaction, otherwise nothing happens.
	 */
	public void SetRatingValue(Button btnrate)
	{
		if(transactionid!=0 && startButton.getText().equals(screen_lbltext.get("dc_btn_stop")))
		{
			((TextView)findViewById(R.id.lblfooterrating)).setText(btnrate.getText().toString());
			rating=Integer.valueOf(btnrate.getText().toString());
			DAL obj=new DAL();
			obj.UpdateRating(rating,transactionid,pageContext);
		}
	}
	
	/**
	 * Each rating button passes itself, so its current text (moved by loadRating) is the rating
	 * applied.
	 */
	public void btnClick1(View v) { SetRatingValue(btnrate1); }
	public void btnClick2(View v) { SetRatingValue(btnrate2); }
	public void btnClick3(View v) { SetRatingValue(btnrate3); }
	public void btnClick4(View v) { SetRatingValue(btnrate4); }
	public void btnClick5(View v) { SetRatingValue(btnrate5); }
	public void btnClick6(View v) { SetRatingValue(btnrate6); }
	public void btnClick7(View v) { SetRatingValue(btnrate7); }
	public void btnClick8(View v) { SetRatingValue(btnrate8); }
	public void btnClick9(View v) { SetRatingValue(btnrate9); }
	public void btnClick10(View v) { SetRatingValue(btnrate10); }
	public void btnClick11(View v) { SetRatingValue(btnrate11); }
	public void btnClick12(View v) { SetRatingValue(btnrate12); }
	public void btnClick13(View v) { SetRatingValue(btnrate13); }
	
	// scrolls the rating buttons down (0) or up (1) through the rating list
	public void loadRating(int setRval)
	{
		// Same 61 ratings as the dialogs; the 13 buttons show a window of them in ascending order
		// from btnrate1 to btnrate13.
		CharSequence[] items1={"500","490","480","470","460","450","440","430","420","410",
				"400","390","380","370","360","350","340","330","320","310",
				"300","290","280","270","260","250","240","230","220","210",
				"200","190","180","170","160","150","145","140","135","130",
				"125","120","115","110","105","100","95","90","85","80","75",
				"70","65","60","55","50","40","30","20","10","0"};
		if(setRval==0)
		{
			// Index of btnrate1's text; unlisted text leaves 0.
			int rindex=0;
			for(int j=0;j<items1.length;j++)
			{
				if(btnrate1.getText().toString().equals(items1[j].toString()))
					rindex=j;
			}
			// At "0" the window is already at the bottom and nothing moves.
			if(!btnrate1.getText().toString().equals("0"))
			{
				// From a window starting at "70" the step jumps to the bottom window 0, 10, ...
				// 70, 75, 80, 85.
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
					return;
				}
				// From a window starting at "380" the next window is 320 up to 440.
				if(btnrate1.getText().toString().equals("380"))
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
					return;
				}
				// Otherwise the old two lowest values become the top two and the rest are the 11
				// values below; from 125..220 the result is 70, 75, ... 120, 125, 130.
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
			return;
		}
		// Upward step reads btnrate13, the highest value shown.
		if(setRval==1)
		{
			int rindex=0;
			for(int j=0;j<items1.length;j++)
			{
				if(btnrate13.getText().toString().equals(items1[j].toString()))
					rindex=j;
			}
			// At "500" the window is already at the top.
			if(!btnrate13.getText().toString().equals("500"))
			{
				// From a window ending at "85" the next window is 70 up to 130.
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
					return;
				}
				// From a window ending at "440" the next window is 380 up to 500.
				if(btnrate13.getText().toString().equals("440"))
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
					return;
				}
				// Otherwise the old two highest values become the two lowest and the 11 values
				// above follow; from 70..130 the result is 125, 130, 135 ... 220.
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
			return;
		}
	}
	
	// appends a digit to the quantity display, limited to 8 characters
	public void addQtyValues(String qtyvalues)
	{
		// Caps the text at 8 characters: "1234567" plus "8" gives "12345678", and a further digit
		// is ignored.
		if(quantityVallbl.getText().toString().length()<8)
		{
			// "0" is replaced rather than extended, so "0" plus "5" gives "5".
			if(quantityVallbl.getText().toString().equals("0"))
				quantityVallbl.setText(qtyvalues);
			else
				quantityVallbl.append(qtyvalues);
		}
	}
	
	/**
	 * Each digit button appends its own label text through addQtyValues.
	 */
	public void btnQtyClick1(View v) { addQtyValues(btnqty1.getText().toString()); }
	public void btnQtyClick2(View v) { addQtyValues(btnqty2.getText().toString()); }
	public void btnQtyClick3(View v) { addQtyValues(btnqty3.getText().toString()); }
	public void btnQtyClick4(View v) { addQtyValues(btnqty4.getText().toString()); }
	public void btnQtyClick5(View v) { addQtyValues(btnqty5.getText().toString()); }
	public void btnQtyClick6(View v) { addQtyValues(btnqty6.getText().toString()); }
	public void btnQtyClick7(View v) { addQtyValues(btnqty7.getText().toString()); }
	public void btnQtyClick8(View v) { addQtyValues(btnqty8.getText().toString()); }
	public void btnQtyClick9(View v) { addQtyValues(btnqty9.getText().toString()); }
	
	/**
	 * Keeps a lone "0" from becoming "00"; elsewhere a zero digit is appended.
	 */
	public void btnQtyClick0(View v)
	{
		if(quantityVallbl.getText().toString().equals("0"))
			quantityVallbl.setText("0");
		else
			addQtyValues(btnqty0.getText().toString());
	}
	
	/**
	 * "0" is the empty value; the save paths skip it.
	 */
	public void btnQtyClickClr(View v)
	{
		quantityVallbl.setText("0");
	}
	
	/**
	 * From "0" gives "0."; otherwise a dot is added only if none is there, so "12" becomes "12."
	 * and "12.5" stays.
	 */
	public void btnQtyClickDot(View v)
	{
		if(quantityVallbl.getText().toString().equals("0"))
			quantityVallbl.setText("0.");
		else if(!quantityVallbl.getText().toString().contains("."))
			addQtyValues(btnqtydot.getText().toString());
	}
	
	/**
	 * Adds one, keeping decimal form when a dot is present: "2.5" gives "3.5", "7" gives "8", "0"
	 * gives "1".
	 */
	public void btnQtyClickPlus(View v)
	{
		if(!quantityVallbl.getText().toString().equals("0"))
		{
			if(quantityVallbl.getText().toString().contains("."))
			{
				try
				{
					// Float.toString then checkDotZero: "3.0" plus one gives "4.".
					float qval=Float.parseFloat(quantityVallbl.getText().toString())+1.0F;
					quantityVallbl.setText(checkDotZero(Float.toString(qval)));
				}
				catch(Exception ex){}
			}
			else
			{
				try
				{
					int qval=Integer.parseInt(quantityVallbl.getText().toString());
					qval++;
					quantityVallbl.setText(""+qval);
				}
				catch(Exception ex){}
			}
		}
		else
		{
			// The text is "0" here, so parsing gives 1.
			int qval=Integer.parseInt(quantityVallbl.getText().toString());
			qval++;
			quantityVallbl.setText(""+qval);
		}
	}
	
	/**
	 * Subtracts one without going below zero: "0" is left alone and integers stop at "0".
	 */
	public void btnQtyClickMinus(View v)
	{
		if(!quantityVallbl.getText().toString().equals("0"))
		{
			if(quantityVallbl.getText().toString().contains("."))
			{
				try
				{
					// Decimal values change only with an integer part of at least 1: "2.5" gives
					// "1.5", "0.5" and "0." stay.
					if(Integer.parseInt(quantityVallbl.getText().toString().split("[.]")[0])>0)
					{
						float qval=Float.parseFloat(quantityVallbl.getText().toString())-1.0F;
						quantityVallbl.setText(checkDotZero(Float.toString(qval)));
					}
				}
				catch(Exception ex){}
			}
			else
			{
				try
				{
					int qval=Integer.parseInt(quantityVallbl.getText().toString());
					qval--;
					quantityVallbl.setText(""+qval);
				}
				catch(Exception ex){}
			}
		}
	}
	
	/**
	 * Stores the keypad quantity on the running element only while timing with a transaction and a
	 * non-"0" value.
	 */
	public void btnQtyClickOk(View v)
	{
		if(!quantityVallbl.getText().toString().equals("0") && transactionid!=0 && startButton.getText().equals(screen_lbltext.get("dc_btn_stop")))
		{
			isnotesaved="S";
			savequantity(quantityVallbl.getText().toString());
		}
	}
	
	/**
	 * Stores a quantity as a response of type "1" on transactionid, resets the keypad and marks
	 * the footer notes filled; when a row was picked, the grid is reloaded and the parked running
	 * transaction becomes the target again.
	 */
	private void savequantity(String qtytext)
	{
		DAL obj=new DAL();
		// Any non-empty text is saved; callers already exclude "0".
		if(qtytext.length()>=1)
		{
			quantityVallbl.setText("0");
			isnotesaved="S";
			notes="\u25A0";
			((TextView)findViewById(R.id.lblfooternote)).setText("\u25A0");
			obj.SaveDataResponse(transactionid,qtytext,"1",pageContext);
			// Reloading shows the note mark on the picked row; isnotesaved is cleared because the
			// running element did not get the quantity.
			if(prevtransactionid!=0)
			{
				gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);
				BindTransactionGrid();
				transactionid=prevtransactionid;
				prevtransactionid=0;
				isnotesaved="";
			}
		}
	}
	
	private void BindScreenConfig()
	{
	}
	
	// shows the elapsed minutes of the running element
    private Runnable mUpdateTimeTask = new Runnable() {
           public void run() {
        	   double hours, minutes;
        	   // Minutes since startTime, unrounded, e.g. 45 s shows "0.75"; the stored value is
        	   // rounded separately.
        	   long millis = new Date().getTime();
        	   hours=millis-startTime;
        	   minutes = (hours/60000);
           timeLabel.setText(""+minutes);        	   
            // Reposts itself every 250 ms until removeCallbacks runs.
            mHandler.postDelayed(this, 250);
           }
    };
    
    // Ends the display loop with the screen, so it does not keep a finished screen alive.
    @Override
    protected void onDestroy() {
    	mHandler.removeCallbacks(mUpdateTimeTask);
    	super.onDestroy();
    }
	
    /**
     * Adapter for the first element column; count and rows come from the static elementlistOne,
     * not the list passed in. Parents show a green cell and children a light yellow one on a black
     * row.
     */
    private static class CustomListAdapter extends SimpleAdapter {
   	 private LayoutInflater mInflater;
   	int Height,Width;
        /**
         * height is the display height and sets each row to 7 percent of it; width is stored but
         * not read in this class.
         */
        public CustomListAdapter(Context context, ArrayList<HashMap<String, String>> items, int resource, String[] from, int[] to,int height,int width) {
                super(context, items, resource, from, to);
                Height=height;
                Width=width;
                
                mInflater = LayoutInflater.from(context);
        }

        /**
         * Reads the static list so the count follows each rebind's list.
         */
        @Override
        public int getCount() {           
        	 return elementlistOne.size() ;
        }

        /**
         * Returns the position itself as the item.
         */
        @Override
        public Object getItem(int position) {
          return position;
        }

        @Override
        public long getItemId(int position) {
          return position;
        }
       
		/**
		 * Holds the seven text cells of a row so a recycled view skips findViewById.
		 */
		static class ViewHolder {
        TextView txtDesc;TextView txtSourceID;
        TextView txtTargerID;TextView txtEOB;
        TextView txtType; TextView txtEleID;
        TextView txtSeqNo;
      }

	/**
	 * Fills the hidden cells onListItemClick reads back by child index; their order in the layout
	 * must match those indexes.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated only when none is recycled; a recycled one carries its holder as
		// tag.
		if(convertView == null) {
			convertView=mInflater.inflate(R.layout.black_text_list, null);
		holder = new ViewHolder();
            holder.txtDesc = (TextView) convertView.findViewById(R.id.lblDesc);
            holder.txtSourceID = (TextView) convertView.findViewById(R.id.lblSourceID);            
            holder.txtTargerID = (TextView) convertView.findViewById(R.id.lblTargetID);            
            holder.txtType = (TextView) convertView.findViewById(R.id.lblEleType);
            holder.txtEOB = (TextView) convertView.findViewById(R.id.lblEOB);
            holder.txtSeqNo = (TextView) convertView.findViewById(R.id.lblSequence);
            holder.txtEleID = (TextView) convertView.findViewById(R.id.lblElementID);
            convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
			holder.txtDesc.setText(elementlistOne.get(position).get("Text"));
			holder.txtSourceID.setText(elementlistOne.get(position).get("SourceID"));
			holder.txtTargerID.setText(elementlistOne.get(position).get("TargetID"));
		    holder.txtType.setText(elementlistOne.get(position).get("Type"));
		    holder.txtEOB.setText(elementlistOne.get(position).get("EndOfBranch"));
		    holder.txtSeqNo.setText(elementlistOne.get(position).get("Sequence"));
		    holder.txtEleID.setText(elementlistOne.get(position).get("ID"));
		    // Row height is 7 percent of the display height, e.g. 56 px on an 800 px screen.
		    int ht=(int) (Height*0.07);
		    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ht);
		    holder.txtDesc.setLayoutParams(params);
		    // Type "P" rows are drawn green, all others light yellow.
		    if(elementlistOne.get(position).get("Type").equals("P"))
			    {
	                convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));		
	                 holder.txtDesc.setBackgroundColor(Color.argb(255, 0, 216, 0));
			    }
			 else 
				{
		         convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));
		         holder.txtDesc.setBackgroundColor(Color.argb(255, 255, 255, 132));
			}		 
		return convertView;
	}
	
	}

    /**
     * Second element column adapter; same binding and colors as CustomListAdapter, fed from
     * elementlistSec.
     */
    private static class CustomSecondListAdapter extends SimpleAdapter {
   	 private LayoutInflater mInflater;
   	int Height,Width;

        public CustomSecondListAdapter(Context context, ArrayList<HashMap<String, String>> items, int resource, String[] from, int[] to,int height,int width) {
                super(context, items, resource, from, to);
                Height=height;
                Width=width;
                mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
                // Count follows the static second-column list.
                return  elementlistSec.size() ;
        }

        @Override
        public Object getItem(int position) {
          return position;
        }

        @Override
        public long getItemId(int position) {
          return position;
        }
         
		static class ViewHolder {
        TextView txtDesc;TextView txtSourceID;
        TextView txtTargerID;TextView txtEOB;
        TextView txtType; TextView txtEleID;
        TextView txtSeqNo;
      }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
		convertView=mInflater.inflate(R.layout.black_text_list, null);
		holder = new ViewHolder();
            holder.txtDesc = (TextView) convertView.findViewById(R.id.lblDesc);
            holder.txtSourceID = (TextView) convertView.findViewById(R.id.lblSourceID);            
            holder.txtTargerID = (TextView) convertView.findViewById(R.id.lblTargetID);            
            holder.txtType = (TextView) convertView.findViewById(R.id.lblEleType);
            holder.txtEOB = (TextView) convertView.findViewById(R.id.lblEOB);
            holder.txtSeqNo = (TextView) convertView.findViewById(R.id.lblSequence);
            holder.txtEleID = (TextView) convertView.findViewById(R.id.lblElementID);
            convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
			holder.txtDesc.setText(elementlistSec.get(position).get("Text"));
			holder.txtSourceID.setText(elementlistSec.get(position).get("SourceID"));
			holder.txtTargerID.setText(elementlistSec.get(position).get("TargetID"));
		    holder.txtType.setText(elementlistSec.get(position).get("Type"));
		    holder.txtEOB.setText(elementlistSec.get(position).get("EndOfBranch"));
		    holder.txtSeqNo.setText(elementlistSec.get(position).get("Sequence"));
		    holder.txtEleID.setText(elementlistSec.get(position).get("ID"));
		    int ht=(int) (Height*0.07);
		    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ht);
		    holder.txtDesc.setLayoutParams(params);
		    
		    // Parents green, children light yellow, as in the first column.
		    if(elementlistSec.get(position).get("Type").equals("P"))
			    {
	                 convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));		
	                 holder.txtDesc.setBackgroundColor(Color.argb(255, 0, 216, 0));
			    }
			 else 
				{
	         convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));
	         holder.txtDesc.setBackgroundColor(Color.argb(255, 255, 255, 132));
			}		    

		return convertView;
	}
	
	}

    /**
     * Third element column adapter; same binding and colors, fed from elementlistThird, which
     * holds every item from index 14 on.
     */
    private static class CustomThirdListAdapter extends SimpleAdapter {
   	 private LayoutInflater mInflater;
   	int Height,Width;

        public CustomThirdListAdapter(Context context, ArrayList<HashMap<String, String>> items, int resource, String[] from, int[] to,int height,int width) {
                super(context, items, resource, from, to);
                Height=height;
                Width=width;
                mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
                // Count follows the static third-column list.
                return  elementlistThird.size() ;
        }

        @Override
        public Object getItem(int position) {
          return position;
        }

        @Override
        public long getItemId(int position) {
          return position;
        }
         
		static class ViewHolder {
        TextView txtDesc;TextView txtSourceID;
        TextView txtTargerID;TextView txtEOB;
        TextView txtType; TextView txtEleID;
        TextView txtSeqNo;
      }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
		convertView=mInflater.inflate(R.layout.black_text_list, null);
		holder = new ViewHolder();
            holder.txtDesc = (TextView) convertView.findViewById(R.id.lblDesc);
            holder.txtSourceID = (TextView) convertView.findViewById(R.id.lblSourceID);            
            holder.txtTargerID = (TextView) convertView.findViewById(R.id.lblTargetID);            
            holder.txtType = (TextView) convertView.findViewById(R.id.lblEleType);
            holder.txtEOB = (TextView) convertView.findViewById(R.id.lblEOB);
            holder.txtSeqNo = (TextView) convertView.findViewById(R.id.lblSequence);
            holder.txtEleID = (TextView) convertView.findViewById(R.id.lblElementID);
            convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
			holder.txtDesc.setText(elementlistThird.get(position).get("Text"));
			holder.txtSourceID.setText(elementlistThird.get(position).get("SourceID"));
			holder.txtTargerID.setText(elementlistThird.get(position).get("TargetID"));
		    holder.txtType.setText(elementlistThird.get(position).get("Type"));
		    holder.txtEOB.setText(elementlistThird.get(position).get("EndOfBranch"));
		    holder.txtSeqNo.setText(elementlistThird.get(position).get("Sequence"));
		    holder.txtEleID.setText(elementlistThird.get(position).get("ID"));
		    int ht=(int) (Height*0.07);
		    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ht);
		    holder.txtDesc.setLayoutParams(params);
		    
		    if(elementlistThird.get(position).get("Type").equals("P"))
			    {
	                 convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));		
	                 holder.txtDesc.setBackgroundColor(Color.argb(255, 0, 216, 0));
			    }
			 else 
				{
		         convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));
		         holder.txtDesc.setBackgroundColor(Color.argb(255, 255, 255, 132));
			}

		return convertView;
	}
	
	}

	/**
	 * Draws transaction grid rows from the static gridlist with column widths matching the footer;
	 * a row marked selected "1" is blue with white text, others white with black text, and row
	 * numbers show only when isrefidvisible is set.
	 */
	private static class CustomTransactionAdapter extends SimpleAdapter {
	   	 private LayoutInflater mInflater;
	        public CustomTransactionAdapter(Context context, ArrayList<HashMap<String, String>> items, int resource, String[] from, int[] to) {
	                super(context, items, resource, from, to);
	                mInflater = LayoutInflater.from(context);
	        }

	        @Override
	        public int getCount() {
	                    // Count follows the static gridlist, so rows added or removed in place
	                    // show on the next layout.
	                    return  gridlist.size() ;
	        }

	        @Override
	        public Object getItem(int position) {
	          return position;
	        }

	        @Override
	        public long getItemId(int position) {
	          return position;
	        }
	       
			static class ViewHolder {
	        TextView txtEleDesc;TextView txtRating;
	        TextView txtFlag;TextView txtTime;
	        TextView txtTranactionId; TextView txtnotes;
	        TextView txtSelected;		        
	        TextView txtrefid;
	      }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				convertView=mInflater.inflate(R.layout.row, null);
			holder = new ViewHolder();
	            holder.txtEleDesc = (TextView) convertView.findViewById(R.id.Desc);
	            holder.txtRating = (TextView) convertView.findViewById(R.id.Rating);            
	            holder.txtFlag = (TextView) convertView.findViewById(R.id.Flag);            
	            holder.txtTime = (TextView) convertView.findViewById(R.id.Time);
	            holder.txtTranactionId = (TextView) convertView.findViewById(R.id.lbltransactionId);
	            holder.txtSelected = (TextView) convertView.findViewById(R.id.lblrowselected);
	            holder.txtrefid = (TextView) convertView.findViewById(R.id.lblrefid);
	            holder.txtnotes = (TextView) convertView.findViewById(R.id.Notes);
	            convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// Only finished rows (time neither "0" nor empty) get their texts set.
			if (!gridlist.get(position).get("time").equals("0") && !gridlist.get(position).get("time").equals(""))
			{
				holder.txtEleDesc.setText(gridlist.get(position).get("desc"));
				holder.txtRating.setText(gridlist.get(position).get("rating"));
				holder.txtFlag.setText(gridlist.get(position).get("flag"));
			    holder.txtTime.setText(gridlist.get(position).get("time"));
			    holder.txtTranactionId.setText(gridlist.get(position).get("transactionid"));
			    holder.txtSelected.setText(gridlist.get(position).get("selected"));		    
			    holder.txtrefid.setText(gridlist.get(position).get("rowid"));
			    // filled square marks a row with notes
			    holder.txtnotes.setText("\u25A1");
			    // Any non-empty Notes value shows the filled square.
			    if(gridlist.get(position).get("Notes")!=null && !gridlist.get(position).get("Notes").equals("")){
				    holder.txtnotes.setText("\u25A0");
			    }else{
				    holder.txtnotes.setText("\u25A1");
			    }
			}
			    
			    // Row numbers get 35 px once there are more than 99 rows, room for text like
			    // "100)", otherwise 25 px; hidden numbers get width 0 and are gone.
			    if(gridlist.size()>99)
			    	holder.txtrefid.setWidth(isrefidvisible == true ? 35 :0);
			    else
			    	holder.txtrefid.setWidth(isrefidvisible == true ? 25 :0);			    	
		    	holder.txtrefid.setVisibility(isrefidvisible == true ? View.VISIBLE :View.GONE);
		    	// Same shares of screenWidth as the footer and header: 65, 5, 10, 5 and 15
		    	// percent.
		    	holder.txtEleDesc.setWidth((int)(screenWidth*.65));
		    	holder.txtnotes.setWidth((int)(screenWidth*.05));
		    	holder.txtRating.setWidth((int)(screenWidth*.1));
		    	holder.txtFlag.setWidth((int)(screenWidth*.05));
		    	holder.txtTime.setWidth((int)(screenWidth*.15));		    	    	
		    
					holder.txtEleDesc.setHeight(40);
			    	holder.txtnotes.setHeight(40);
			    	holder.txtRating.setHeight(40);
			    	holder.txtFlag.setHeight(40);
			    	holder.txtTime.setHeight(40);
			    
			    // The "selected" value set by the row handlers chooses the highlight.
			    if(gridlist.get(position).get("selected").equals("1"))
				    {				    	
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
				    }
				 else 
					{
				     convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));
				     holder.txtEleDesc.setBackgroundColor(Color.argb(255, 255, 255, 255));		        	
				     holder.txtRating.setBackgroundColor(Color.argb(255, 255, 255, 255));		        	
				     holder.txtFlag.setBackgroundColor(Color.argb(255, 255, 255, 255));
				     holder.txtTime.setBackgroundColor(Color.argb(255, 255, 255, 255));
				     holder.txtrefid.setBackgroundColor(Color.argb(255, 255, 255, 255));
				     
				     holder.txtEleDesc.setTextColor(Color.argb(255, 0, 0, 0));
	                 holder.txtRating.setTextColor(Color.argb(255, 0, 0, 0));
	                 holder.txtFlag.setTextColor(Color.argb(255, 0, 0, 0));
	                 holder.txtTime.setTextColor(Color.argb(255, 0, 0, 0));
	                 holder.txtrefid.setTextColor(Color.argb(255, 0, 0, 0));
					}		    
			    	// Turns off the drawing cache so recolored recycled rows are drawn fresh.
			    	convertView.setDrawingCacheEnabled(false);
			    	convertView.setWillNotCacheDrawing(true);

			return convertView;
		}
		
		}
	
}
