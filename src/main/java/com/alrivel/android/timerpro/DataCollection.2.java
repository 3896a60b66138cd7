package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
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

public class DataCollection extends Activity {
    
	ListView lvtransaction;
	private Handler mHandler = new Handler();
	Button startButton;
	Button statsButton;
	Button resumeButton;
	Button headButton;
	Button dataButton;
	Button menuButton;
	public TextView timeLabel;
	public TextView quantityVallbl; 
	HashMap<String,String> screen_lbltext;// contains all the labels captions
	private static ArrayList<HashMap<String,String>> gridlist;
	private Context pageContext;
	
	private long startTime=0L;
	private long startFixedTime = 0L;
	private long itdTime = 0L;
	
	int prevtransactionid=0;
	String eleDesc;
	String flag;
	String elaspedtime;
	int transactionid;
	int transactionpos=-1;
	int rating=100 ;
	AlertDialog dlg;
	String description;
	String notes;
	int subjectId=1;
	int elementID =0;
	int currentcycle=0;
	int addedseqnumber;
	String isnotesaved="";
	boolean skipstate=false;
	boolean addstate=false;
	boolean repeatstate=false;
	private static int screenWidth = 0 ;
	static int fontsizeData;
	int autostate=0;
	int studyID=1;
	Boolean clickstate=false; 
	private final int RANDOM = 1;
	private final int FIXED = 2;
	private final int USERS = 3;
	private boolean isSampling = false;
	private boolean hasTimed = false;
	private int samplingType = 0;
	private int promptTime = 5;
	private int warningTime = 3;
	private int averageTime = 6;
	private int minimumTime = 7;
	private int everyTime = 8;
	private boolean hasPrompted = false;
	private boolean hasWarned = false;
	
	
	AlertDialog.Builder alertbox;
    
    MediaPlayer mpbeep;
    MediaPlayer mprapidbeep;
    
    /**
     * This where the all the core logic of sampling is done
     */
    private Runnable mUpdateTimeTask = new Runnable () {
    	public void run () {
			
		    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		    long now = new Date().getTime();
			// Elapsed stopwatch time since startTime. For RANDOM sampling, secDiff keeps this
			// value; only FIXED replaces it with the time since the last fixed sample.
			double dotime = now - startTime;
			double secDiff = dotime/1000;// stop watch seconds
			dotime = dotime/60000; // stop watch minutes
			long lMillis = System.currentTimeMillis();
			
			int precision = 1000; //keep 3 digits after .
			// Truncates, rather than rounds, minutes to 3 decimals: 90500 ms is 1.508333 min,
			// shown as 1.508.
			dotime = Math.floor(dotime*precision) / precision;

			timeLabel.setText(""+dotime);
			// Time shown as the next sample in the FIXED prompt: now plus everyTime seconds (8 s
			// by default).
			Date lDate = new Date(everyTime*1000 + lMillis);
			
			mHandler.postDelayed(this,250);// tick every 250 ms
			
			// USERS type, or sampling switched off, means the tick only updates the timer label.
			if(isSampling && samplingType != USERS) {
				if(samplingType == FIXED) {
		    		secDiff = (now - startFixedTime)/1000.0;// seconds since the last fixed sample
		    		if(secDiff > everyTime && !hasPrompted) {
			    		hasPrompted = true;
			    		mpbeep.start();
			    		// Restarts the fixed interval from this prompt, so samples fall every
			    		// everyTime seconds after it.
			    		startFixedTime = System.currentTimeMillis();
		    			// If the user pressed Time since the last prompt, this prompt does no
		    			// automatic timing. Both flags are cleared so the next interval can prompt
		    			// again.
		    			if(hasTimed) {
		    				if(dlg != null) {
								dlg.dismiss();
								dlg = null;
		    				}
		    				hasTimed = false;
		    				hasPrompted = false;
		    			}else {
				    		TextView footerdescLabel = (TextView) findViewById(R.id.lblfooterdesc);
			    			// The footer description is saved, then written back after
			    			// TimeElement, so the label keeps its earlier text whatever
			    			// TimeElement puts there.
			    			String eleDec = footerdescLabel.getText().toString();
			    			footerdescLabel.setText("...");
			    			
				    		// An open prompt is closed before timing, so only one sampling dialog
				    		// is showing at a time.
				    		if(dlg != null) {
								dlg.dismiss();
								dlg = null;
				    		}
		    				TimeElement();
				    		footerdescLabel.setText(eleDec);
				    		
			    		}
				    	String msg = "\n Next Sampling time is :" + df.format(lDate);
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
				// RANDOM runs in stages on one secDiff. With everyTime 8, warningTime 3 and
				// promptTime 5: prompt beep after 8 s, rapid beep after 11 s, automatic timing
				// after 13 s.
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
		    	// This stage has no once-only flag. A new everyTime is drawn from averageTime and
		    	// minimumTime after timing the element.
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
		    		everyTime = generateRandomSec(averageTime, minimumTime);
		    	}
			}
		}       	
    };
    
    // To check the status of the controls and take appropriate action on click
    private View.OnClickListener mStartListener = new View.OnClickListener() {
    	   
		   public void onClick(View v) {
			   try{
				   eleDesc = "...";
				   flag="";
				   DAL obj=new DAL();
				   
				TextView footerdescLabel = (TextView) findViewById(R.id.lblfooterdesc);
			 	TextView footernotesLabel = (TextView) findViewById(R.id.lblfooternote);
				TextView footerratingLabel = (TextView) findViewById(R.id.lblfooterrating);
				TextView footerflagLabel = (TextView) findViewById(R.id.lblfooterflag);
					dataButton.setVisibility(View.VISIBLE);
					// Footer column widths are 65 + 5 + 10 + 5 + 15 = 100% of screenWidth, at 30
					// px high. With screenWidth 0, every column gets zero width.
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
						// Creates the new transaction with sequence gridlist.size()+1. The
						// returned map must hold transactionID, addedsequence and eleID as integer
						// text, plus desc. A missing or non-numeric value throws, and the catch
						// below ignores it, leaving the captions already changed.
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
						
						// All three clocks start together. startTime drives the display, itdTime
						// measures the committed duration, and startFixedTime measures the fixed
						// sampling interval.
						startTime = System.currentTimeMillis();
						itdTime = startTime;
						startFixedTime = startTime; 
						// Removing pending ticks before posting keeps a single tick chain running.
						mHandler.removeCallbacks(mUpdateTimeTask);
				 		mHandler.postDelayed(mUpdateTimeTask,0);
				 		
					 }else if(startButton.getText().equals(screen_lbltext.get("dc_btn_stop"))) {
						 startButton.setText(screen_lbltext.get("dc_btn_start"));
						 statsButton.setText(screen_lbltext.get("dc_btn_stat"));
						 resumeButton.setText(screen_lbltext.get("dc_btn_resume"));
						 headButton.setText(screen_lbltext.get("dc_btn_head"));
						 dataButton.setVisibility(View.GONE);
						 menuButton.setVisibility(View.VISIBLE);
						 		
							startTime = System.currentTimeMillis();
				 			mHandler.removeCallbacks(mUpdateTimeTask);
				 		
				 			// Committed duration in minutes, truncated to 3 decimals as on the
				 			// display.
				 			double diff = startTime-itdTime;// calc difference
				 			diff = diff/60000;
				 			
							int precision = 1000;
							diff = Math.floor(diff*precision) / precision;
				 			elaspedtime = new Float(diff).toString();
				 		
				 			eleDesc = footerdescLabel.getText().toString();
				 			flag = footerflagLabel.getText().toString();
				 			itdTime = System.currentTimeMillis();
				 			 
				 		  Date currentdate = new Date();
				 		  SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				 		  String s = String.valueOf(System.currentTimeMillis());
				 		 // Time levelled by rating as a percentage: 2.5 min at rating 120 gives
				 		 // 3.0. At rating 100 it equals the elapsed time.
				 		 String lvltime =String.valueOf(Float.valueOf(elaspedtime) * rating / 100.0f);
				 		  
				 		  // A pending prevtransactionid takes precedence over the current id for
				 		  // this commit, and is used only once.
				 		  if(prevtransactionid!=0) 
				 		   {
				 			  transactionid= prevtransactionid;
				 			  prevtransactionid=0;
				 		   }
				 		   // A quantity of "0" is not saved, and nothing is saved without a
				 		   // current transaction.
				 		   if(!(quantityVallbl.getText().toString().equals("0")))
				 		   {
				 		   if(transactionid!=0)
				 		   savequantity(quantityVallbl.getText().toString());
				 		   }
				 		   
				 		  // Only the flags "S" and "+" are stored. Any other footer flag is
				 		  // committed as empty.
				 		  obj.CommitTransactionData(eleDesc,"", s,(flag.equals("S")?"S":""), (flag.equals("+")? "+" :""), rating,elaspedtime, lvltime, studyID,subjectId, currentcycle,transactionid,addedseqnumber,df.format(currentdate),pageContext);
				 		  //add the finished row to the grid
				 		
				 		  
				 		 HashMap<String,String> map = new HashMap<String,String>();
					   	 map.put("desc", eleDesc);
					   	 map.put("rating", String.valueOf(rating));
					   	 map.put("time", elaspedtime);
					   	 map.put("endtime",df.format(currentdate));
					   	 map.put("flag",flag);
					   	 map.put("transactionid",String.valueOf(transactionid));
					   	 map.put("selected", "0");
					   	 // Only the marker "S" is kept in the row; isnotesaved is then cleared for
					   	 // the next transaction.
					   	 map.put("Notes",(isnotesaved.equals("S")?isnotesaved:""));
					   	 // One-based row label taken before the add, so the third row reads "3)".
					   	 map.put("rowid", (gridlist.size()+1)+")");
					   	 isnotesaved ="";
					   	 
						 gridlist.add(map);
						 lvtransaction.setVisibility(View.VISIBLE);
				 		 SimpleAdapter mSchedule = new CustomTransactionAdapter(pageContext,gridlist, R.layout.row,
									new String[] {"desc","rating","flag", "time", "transactionid","selected","rowid"},
									new int[] { R.id.Desc, R.id.Rating,R.id.Flag ,R.id.Time ,R.id.lbltransactionId,R.id.lblrowselected,R.id.lblrefid});
				 		 
				 		lvtransaction.setAdapter(mSchedule);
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
						 // Tells the next FIXED prompt that the user has already timed this
						 // interval, so that prompt skips automatic timing.
						 hasTimed=true;
						 lvtransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              	   	   	 public void onItemClick(AdapterView<?> av, View v, int pos, long id) {	
              	   	   		 onTransactionListItemClick(av, v, pos, id);
							}
						});
					 }
						 else if(statsButton.getText().equals(screen_lbltext.get("dc_btn_stat"))) {
						 
							//Populate data for stats overview
							 DAL obj = new DAL();
							 // Stats data is prepared before the overview opens. This activity
							 // then finishes.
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
							// transactionpos -1 means no grid row matches. The flag is then shown
							// only in the footer.
							if(transactionpos != -1) {
								lvtransaction.setVisibility(View.VISIBLE);
								HashMap<String,String> map = gridlist.get(transactionpos);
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
						else {
							TextView footerflagLabel = (TextView) findViewById(R.id.lblfooterflag);
							footerflagLabel.setText(!addstate? "+":"");
							addstate = !addstate? true:false;
						}
				  }
				else if (resumeButton.getText().equals(screen_lbltext.get("dc_btn_resume")))
				{
					    // Resume needs at least one finished row. It reopens the last row's
					    // description as a new transaction flagged "+" with sequence
					    // gridlist.size()+1.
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
						    eleDesc =((HashMap<String, String>) gridlist.get(gridlist.size()-1)).get("desc");
						      long s = System.currentTimeMillis();
					 		  Date currentdate = new Date();
					 		  SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					 		  transactionid =obj.ResumeTransaction(eleDesc,s,"+",rating, studyID,subjectId, currentcycle,addedseqnumber,df.format(currentdate),"",(gridlist.size()+1),pageContext);
							
							  footerdescLabel.setText(eleDesc);
							  footernotesLabel.setText("\u25A1");
							  notes = "\u25A1";
							  footerratingLabel.setText(String.valueOf(rating));
							  footerflagLabel.setText("+");
							  
					 			// Same clock reset and single-chain restart as Start.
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
    	   
		   public void onClick(View v) {
			   try {
						flag="";
						if (headButton.getText().equals(screen_lbltext.get("dc_btn_skip")))
						{
							// Mirrors the Last handler, using "S" with skipstate in place of "+"
							// with addstate.
							if (transactionid !=0 && gridlist.size()>0) {
								DAL obj = new DAL();
							    if(!skipstate) {
									flag="S";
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
		    	   
				   public void onClick(View v) {
					   footerDoneClick();
				   }
				};
	
			private View.OnClickListener mDataListener = new View.OnClickListener() {
		    	   
				   public void onClick(View v) {
					   		String status;
					   		if(startButton.getText().equals(screen_lbltext.get("dc_btn_start"))) {
					   			status = "start";
					   		}else{
					   			status = "stop";
					   		}
					   		// While idle with nothing clicked, there is no element to open notes
					   		// for, so only a message is shown.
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
							// AdditionalNotes gets the full transaction state, because this
							// activity finishes after starting it.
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
							// Ratings run 500 down to 150 in steps of 10, then to 50 in steps of
							// 5, then to 0 in steps of 10.
							final CharSequence[] items = { "500","490" , "480","470","460","450","440","430","420","410","400","390","380","370","360","350","340","330","320","310","300","290","280","270","260","250","240","230","220","210","200","190","180","170","160","150","145","140","135","130","125","120","115","110","105","100","95","90","85","80","75","70","65","60","55","50","40","30","20","10" ,"0"};
	
							AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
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
									// The new rating is stored against transactionid even when it
									// is 0. It also scales the levelled time at the next Stop.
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
  	   
			   public void onClick(View v) {
						try {
								final DAL obj=new DAL();
							    final ArrayList<HashMap<String, String>> subjectlist =obj.GetSubjects("",pageContext);
				 				SimpleAdapter mSubjects = new SimpleAdapter(pageContext, subjectlist, R.layout.list_items, new String[] {"Text" ,"Id"}, new int[] {R.id.txtlistItem,R.id.txtlistItemValue });
							    AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
							    builder.setTitle(screen_lbltext.get("dc_lbl_seloperator"));
									builder.setSingleChoiceItems(mSubjects, -1, new DialogInterface.OnClickListener()  {
									 public void onClick(DialogInterface dialog, int selitem) {
										// "Id" must be integer text. The operator label shows only
										// the part of "Text" before the first ':', so "A:B" shows
										// "A".
										subjectId = Integer.valueOf(((HashMap<String, String>)subjectlist.get(selitem)).get("Id"));
										String SubjectName = ((HashMap<String, String>)subjectlist.get(selitem)).get("Text").split(":")[0];
										((TextView)findViewById(R.id.lblOpertor)).setText(((HashMap<String, String>)subjectlist.get(selitem)).get("Text"));
										((TextView)findViewById(R.id.lblOpertor)).setText(SubjectName);
										((TextView)findViewById(R.id.lblfooterdesc)).setText("");
										((TextView)findViewById(R.id.lblfooternote)).setText("");
										((TextView)findViewById(R.id.lblfooterrating)).setText("");
										((TextView)findViewById(R.id.lblfooterflag)).setText("");
										timeLabel.setText("");
										 
										 // Switching subject drops the current transaction state
										 // and stops the tick. The grid is then reloaded for the
										 // new subject.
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
						loadRating(0);
					}};
						
			private View.OnClickListener ratePlusListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadRating(1);
						}};
			private View.OnClickListener mMenuClick = new View.OnClickListener() {
				   
				   public void onClick(View v) {

					final CharSequence[] items =
							 { screen_lbltext.get("dc_btn_restart"),screen_lbltext.get("dc_btn_elements") ,screen_lbltext.get("dc_btn_done"),screen_lbltext.get("dc_btn_info") }; 
					AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
					builder.setTitle("Menu Selection");
					builder.setItems(items, new DialogInterface.OnClickListener()  {
					 public void onClick(DialogInterface dialog, int item) {
						 
						 // == compares references. It matches because items holds the very objects
						 // the map returns. Any entry that matches none of the first three falls
						 // to ShowInfo.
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

}
