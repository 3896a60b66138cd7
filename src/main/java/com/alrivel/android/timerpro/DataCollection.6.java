package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class DataCollection extends Activity {
	private Context pageContext;
	Button startButton;
	Button statsButton;
	Button resumeButton;
	Button headButton;
	Button dataButton;
	private long startTime = 0L;
	private long itdTime = 0L;
	public TextView timeLabel;
	public TextView quantityVallbl;
	static int fontsizeData;
	private static ArrayList<HashMap<String, String>> gridlist;
	ListView lvtransaction;
	AlertDialog dlg;
	String description;
	String notes;
	String flag;
	String elaspedtime;
	int transactionid;
	int prevtransactionid = 0;
	int transactionpos = -1;
	int rating = 100;
	int subjectId = 1;
	String eleDesc;
	int elementID = 0;
	int addedseqnumber;
	int currentcycle = 0;
	String isnotesaved = "";
	boolean skipstate = false;
	boolean addstate = false;
	boolean repeatstate = false;
	HashMap<String, String> screen_lbltext;
	int autostate = 0;
	int studyID = 1;
	Boolean clickstate = false;
	
	
	private void footerDoneClick()
	{
		try
		{
			DAL obj=new DAL();	
			obj.DeleteIncompleteTrasaction(pageContext);

			// Stops the clock updates before leaving so they no longer post to this screen.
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
	
	private Handler mHandler = new Handler();
	
	private Runnable mUpdateTimeTask;
	 	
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

                lvtransaction.setAdapter(mSchedule);

	            // The last row describes the element in progress; its cycle value restores the
	            // counter.
	            if (gridlist.get(gridlist.size()-1).get("Cycle")!=null)
	            {	            
	            	String temp=gridlist.get(gridlist.size()-1).get("Cycle");
	            	currentcycle = Integer.valueOf(temp);
	            }
				
	            // A last row with time "0" or empty has not been timed yet. It is loaded into the
	            // footer and taken out of the grid list, so only completed rows remain listed.
	            if (gridlist.get(gridlist.size()-1).get("time").equals("0") || gridlist.get(gridlist.size()-1).get("time").equals(""))
	            {
	            	transactionid=Integer.valueOf(gridlist.get(gridlist.size()-1).get("transactionid"));
	                addedseqnumber=Integer.valueOf(gridlist.get(gridlist.size()-1).get("CurrentSeqNo"));
					((TextView)findViewById(R.id.lblfooterdesc)).setText(gridlist.get(gridlist.size()-1).get("desc"));

					// The filled marker shows only when a note was saved and no previous
					// transaction is being edited.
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
					((TextView)findViewById(R.id.lblTime)).setText(gridlist.get(gridlist.size()-1).get("endtime"));
					String starttime=gridlist.get(gridlist.size()-1).get("TimerStartTime");
					
					gridlist.remove(gridlist.get(gridlist.size()-1));				

				
					// A stored start time means the timer was running, so the clock resumes from
					// that start instead of from now, and the buttons switch to their running
					// labels.
					if (!starttime.equals(""))
					{
						itdTime = System.currentTimeMillis();
						double diff = ((double)itdTime - Long.valueOf(starttime));
						// The split mark is set back to the stored start so the next split covers
						// the whole interval.
						itdTime=Long.valueOf(starttime);
						diff = (double) diff/60000;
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

			// Pads the cycle number to three digits: 7 shows as "007", 42 as "042", and 123 or
			// more unchanged.
			String temp = "";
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
	
	
	private void savequantity(String qtytext) 
	{	
		 DAL obj=new DAL();
		 
		 // Empty text saves nothing and leaves the current state as it is.
		 if (qtytext.length()>=1)
		 {
			 quantityVallbl.setText("0");
			 isnotesaved="S";
			 notes="\u25a0";
			 ((TextView)findViewById(R.id.lblfooternote)).setText("\u25a0");
			 obj.SaveDataResponse(transactionid,qtytext,"1",pageContext);
			 
			 // When a previous transaction was being edited, the grid is reloaded and the current
			 // transaction id is restored.
			 if (prevtransactionid!=0)
 			 {
				 gridlist=obj.GetDataCollectionTransactions(subjectId,pageContext);
				 BindTransactionGrid();
				 transactionid=prevtransactionid;
				 prevtransactionid=0;
				 isnotesaved="";
 			 }
		 }
		 
	}
	
	private void onTransactionListItemClick(AdapterView<?> av, View v, int pos, long id) 
	{
		try
		{
			clickstate=true;
			
			// Reads the row's sixth child view; empty text leaves the selected transaction
			// unchanged.
			if(!((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(5)).getText().toString().equals(""))
			{
			    transactionid=Integer.valueOf(((TextView)((LinearLayout)av.getChildAt(pos)).getChildAt(5)).getText().toString());
			    transactionpos=pos;
			}
			
		}
		catch(Exception ex)
		{	
		}					
	}
	
	
	private int promptTime;
	private int warningTime;
	private int averageTime;
	private int minimumTime;
	private int everyTime;
	private int samplingType=0;
	private boolean hasPrompted ;
	private boolean hasWarned ;

	protected int generateRandomSec(int avgTime, int minTime) {

		Random r = new Random();
		// Returns a value in [minTime, 2*avgTime); for example avg 10 and min 4 give nextInt(16) +
		// 4, so 4 to 19. avgTime*2 must exceed minTime, or nextInt throws
		// IllegalArgumentException.
		int randValue = r.nextInt(avgTime * 2 - minTime) + minTime;
		return randValue;
	}
	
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
					
			footerdescLabel.setTextSize(1,fontsizeData);
			footernotesLabel.setTextSize(1,fontsizeData);
			footerratingLabel.setTextSize(1,fontsizeData);
			footerflagLabel.setTextSize(1,fontsizeData);			
			footerdescLabel.setGravity(Gravity.CENTER_VERTICAL);			
					
			startTime = System.currentTimeMillis();		
			timeLabel = (TextView)findViewById(R.id.lbltimer);
			timeLabel.setTextSize(1,fontsizeData);
			timeLabel.setGravity(Gravity.RIGHT);
			mHandler.removeCallbacks(mUpdateTimeTask);			
			mHandler.postDelayed(mUpdateTimeTask, 0);
			
			// itdTime marks the end of the previous split, so this is the time spent on the
			// current element. Milliseconds become minutes and are truncated to three decimals:
			// 95,432 ms gives 1.59053, then 1.590, which prints as "1.59".
			double diff = ((double)startTime - itdTime);  
			diff = (double) diff/60000;
			int precision=1000;
			diff = Math.floor(precision*diff)/precision;						
			elaspedtime = (new Float(diff)).toString();

			timeLabel.setText(""+elaspedtime);
			// Resetting the split mark here makes the next element's time start from this moment.
			itdTime = System.currentTimeMillis();										
						
			eleDesc=footerdescLabel.getText().toString();
			flag=footerflagLabel.getText().toString();
			
			DAL obj=new DAL();
			Date currentdate=new Date();
			SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			long s = System.currentTimeMillis();		
			// Rated time is elapsed * rating / 100; for example 1.59 minutes at rating 110 gives
			// about 1.749.
			String lvltime=String.valueOf((Float.valueOf(elaspedtime) * rating)/ 100); 
			
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("desc", eleDesc.replace("<", "").replace(">", ""));
			map.put("rating", String.valueOf(rating));
			map.put("time", elaspedtime);
			map.put("endtime", df.format(currentdate));
			map.put("flag", flag);
			map.put("transactionid", String.valueOf(transactionid));
			map.put("selected", "0");			
			// Row label is the 1-based position of the new row followed by ")", such as "4)" when
			// three rows are already listed.
			map.put("rowid", String.valueOf(gridlist.size()+1)+")");
			// The saved-note marker is kept only for the current element, not when a previous
			// transaction was being edited.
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
			
	        // A description containing "{c}" closes a cycle, so the counter advances once per such
	        // element.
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
			
			
			// After a previous transaction has been edited, the current transaction id is restored
			// so timing continues on it.
			if (prevtransactionid!=0)
			{			    
			    transactionid=prevtransactionid;
			    prevtransactionid=0;
			}			
			
			// The repeat flag only chooses which DAL update runs; both take the same arguments.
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

            
			// The DAL result supplies the ids and sequence number for the next element, so these
			// must be read before the footer is refreshed.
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
			
			// A "?" in the next description hands the current state to AdditionalNotes and closes
			// this screen; the status is taken from the start button's label.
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
				
				startActivity(intent);
				finish();	
			}
            if (samplingType == 1)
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
					// everyTime ends up holding the random interval, not the parsed frequency.
					everyTime = generateRandomSec(averageTime, minimumTime);

	           }
		}
		catch(Exception ex)
		{
		}
		
	}
	
	private void getPosition(int transid)
	{
		try
		{
			transactionpos=-1;
			int pos=-1;
			
			// The position counts only rows with a non-empty transaction id. If no row matches,
			// transactionpos stays -1.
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
	
	public void dismissDialog()
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);  
	        builder.setTitle("Auto-closing Dialog");  
	        builder.setMessage("After 2 second, this dialog will be closed automatically!");
	        builder.setCancelable(true);  
	        dlg = builder.create();  
	        dlg.show();  
	        // The timer is cancelled after its single run so its thread ends.
	        final Timer t = new Timer();  
	        t.schedule(new TimerTask() {  
	            public void run() {  
	                dlg.dismiss(); // when the task runs, close the dialog  
	                t.cancel(); // also stop the timer thread  
	            }  
	        }, 2000);
	}
	
	private int GetPrevSelection(CharSequence[] items,int currating)
	{
		// Falls back to 45 when no item equals the current rating.
		int pos=(int)45;				
		for(int i = 0; i < items.length; i++)
		{
			if (items[i].equals(String.valueOf(currating)))
			{	
				pos=(int)i;
				break;
			}	
		}	
		return pos;
	}
	
	
	private void SetAutoStateColor()
	{
		try
		{
		     TextView lblfooterauto = (TextView)findViewById(R.id.lblfooterauto);
		     
             // Values other than 0, 1 and 2 leave the label's colors unchanged.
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
}
