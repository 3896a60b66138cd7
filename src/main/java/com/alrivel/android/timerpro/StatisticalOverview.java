/*
 * Shows summary statistics for one subject and lets the user move on. onCreate reads three int
 * extras. It fills the caption views from GetScreenLabels("DataCollection") and the value views
 * from GetStatsData(subjectId), then wires two buttons. OK goes back to DataCollection and Details
 * opens DetailSummary; both pass the received extras along and finish this screen. Exceptions are
 * written with WritetoLog rather than shown to the user.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class StatisticalOverview extends Activity{
	
	/**
	 * Read from "selsubjectid". It selects which statistics are loaded and is forwarded only to
	 * DetailSummary.
	 */
	private int subjectId;
	int autostate;
	private Context pageContext;
	/**
	 * Read from "subjectid" and handed on unchanged to whichever screen opens next.
	 */
	private int passSubjectID;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.stats_overview);
        pageContext = StatisticalOverview.this;
        
        try{
       	 Bundle extras = getIntent().getExtras(); 
 		 // Without extras the three ints keep their default of 0, and GetStatsData is then called
 		 // with subject 0.
 		 if(extras != null)
 			{
  			 	subjectId = extras.getInt("selsubjectid");
  			 	autostate = extras.getInt("autostate");
  			 	passSubjectID = extras.getInt("subjectid");
 			}
       	 
       	 DAL obj = new DAL();
         //Set Screen Labels
         HashMap<String, String> screen_lbltext = new HashMap<String, String>();
         // Caption keys all begin with dc_lbl_. A key missing from the map passes null to setText.
         screen_lbltext = obj.GetScreenLabels("DataCollection", this);
         
         //Column headers;
         TextView txtTotRec = (TextView)findViewById(R.id.txtTotRec);
         txtTotRec.setText(screen_lbltext.get("dc_lbl_totrectime"));
         
         TextView txtLeveled = (TextView)findViewById(R.id.txtLeveled);
         txtLeveled.setText(screen_lbltext.get("dc_lbl_totleveltime"));
         
         TextView txtAvg = (TextView)findViewById(R.id.txtAvg);
         txtAvg.setText(screen_lbltext.get("dc_lbl_avgtime"));
         
         //non leveled
         TextView txtValueAdded = (TextView)findViewById(R.id.txtValueAdded);
         txtValueAdded.setText(screen_lbltext.get("dc_lbl_totvaladded"));
         
         TextView txtNonValueAdded = (TextView)findViewById(R.id.txtNonValueAdded);
         txtNonValueAdded.setText(screen_lbltext.get("dc_lbl_tolnonvaladded"));
         
         TextView txtReqNonValueAdded = (TextView)findViewById(R.id.txtReqNonValueAdded);
         txtReqNonValueAdded.setText(screen_lbltext.get("dc_lbl_totreqnva"));
         
         //slack types
         TextView txtAvoidableDelay = (TextView)findViewById(R.id.txtAvoidableDelay);
         txtAvoidableDelay.setText(screen_lbltext.get("dc_lbl_avoiddelay"));
         
         TextView txtUnAvoidableDelay = (TextView)findViewById(R.id.txtUnAvoidableDelay);
         txtUnAvoidableDelay.setText(screen_lbltext.get("dc_lbl_unavoiddelay"));
         
         HashMap<String, String> mapSummary = new HashMap<String, String>();
         // Each value is read with get(...).toString(), so a missing key throws
         // NullPointerException. The catch below then logs it, and the later views and both button
         // listeners are left unset.
         mapSummary = obj.GetStatsData(subjectId, pageContext);
         
         TextView TotRec = (TextView)findViewById(R.id.txtTotRecValue);
         TotRec.setText(mapSummary.get("TotalTime").toString());
         
         TextView Leveled = (TextView)findViewById(R.id.txtLeveledValue);
         Leveled.setText(mapSummary.get("TotalLeveledTime").toString());
         
         TextView Avg = (TextView)findViewById(R.id.txtAvgValue);
         Avg.setText(mapSummary.get("AvgTime").toString());
         
         //non leveled
         TextView TotValueAddedValue = (TextView)findViewById(R.id.txtValueAddedValue);
         TotValueAddedValue.setText(mapSummary.get("TotValueAdded").toString());
         
         TextView TotNonValueAddedValue = (TextView)findViewById(R.id.txtNonValueAddedValue);
         TotNonValueAddedValue.setText(mapSummary.get("TotNonValueAdded").toString());
         
         TextView ReqNonValueAddedValue = (TextView)findViewById(R.id.txtReqNonValueAddedValue);
         ReqNonValueAddedValue.setText(mapSummary.get("RequiredNonValue").toString());
         
         //slack types
         TextView AvoidableDelayValue = (TextView)findViewById(R.id.txtAvoidableDelayValue);
         AvoidableDelayValue.setText(mapSummary.get("AvoidableDelay").toString());
         
         TextView UnAvoidableDelayValue = (TextView)findViewById(R.id.txtUnAvoidableDelayValue);
         UnAvoidableDelayValue.setText(mapSummary.get("UnAvoidableDelay").toString());
         
         Button btnDetails = (Button)findViewById(R.id.btnDetails);
         btnDetails.setText(screen_lbltext.get("dc_lbl_details"));
         // The listener fields are assigned when the object is constructed, before onCreate runs,
         // so they are not null here.
         btnDetails.setOnClickListener(mDetailsListener);
         
         Button btnOK = (Button)findViewById(R.id.btnOK);
         btnOK.setText(screen_lbltext.get("dc_lbl_back"));
         btnOK.setOnClickListener(mOKListener);         
        }
        catch(Exception ex)
       	{
   		 	DAL obj = new DAL();
   		 	// Logs under the "Stats - Create" tag with the exception message, which can be null.
   		 	obj.WritetoLog("Stats - Create", ex.getMessage(), pageContext);
       	}
      	 
    }
	
	/**
	 * Goes back to DataCollection with autostate and the original subjectid; selsubjectid is not
	 * sent back.
	 */
	private View.OnClickListener mOKListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {	
    		try{
    			Intent i = new Intent();
    			i.setClass(StatisticalOverview.this , DataCollection.class);
    			
    			i.putExtra("autostate", autostate);
    			i.putExtra("subjectid", passSubjectID);
			    startActivity(i);
			    
			    // finish drops this screen, so Back from the next screen does not return here.
			    StatisticalOverview.this.finish();
    		}
    		catch(Exception ex)
	       	{
	   		 	DAL obj = new DAL();
	   		 	obj.WritetoLog("stats - Create", ex.getMessage(), pageContext);
	       	}
        }
    };
    
    /**
     * Opens DetailSummary with all three values this screen received, including the selected
     * subject.
     */
    private View.OnClickListener mDetailsListener = new View.OnClickListener() {
    	@Override
    	public void onClick(View v) {	
    		try{
    			Intent i = new Intent();
    			i.setClass(StatisticalOverview.this , DetailSummary.class);
    			
    			i.putExtra("selsubjectid", subjectId);
    			i.putExtra("autostate", autostate);
    			i.putExtra("subjectid", passSubjectID);
			    startActivity(i);
			    
			    StatisticalOverview.this.finish();
    		}
    		catch(Exception ex)
	       	{
	   		 	DAL obj = new DAL();
	   		 	obj.WritetoLog("stats - Create", ex.getMessage(), pageContext);
	       	}
        }
    };

}
