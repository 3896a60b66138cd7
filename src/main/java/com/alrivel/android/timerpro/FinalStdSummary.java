/*
 * Shows the final standard summary: five label texts from the "DataCollection" labels beside five
 * values from DAL's GetStudySummary, which takes only the context. An exit button starts
 * DetailSummary again and finishes this screen.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class FinalStdSummary extends Activity{
	int autostate;
	int passSubjectid;
	int subjectId;
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.summary);
	        
	        Bundle extras = getIntent().getExtras();
			
			
			// With no extras the three ints stay 0 and are sent back as 0.
			if (extras != null) {
				
				// autostate and the subject ids are kept only so they can be handed back to DetailSummary.
				autostate = extras.getInt("autostate");
				passSubjectid = extras.getInt("subjectid");
				subjectId = extras.getInt("selsubjectid");
			}
	        DAL obj=new DAL();
	        HashMap<String, String> screen_lbltext = new HashMap<String, String>();
	        screen_lbltext=obj.GetScreenLabels("DataCollection",this);
	        ((TextView)findViewById(R.id.txtstdminutes)).setText(screen_lbltext.get("dc_lbl_stdminutes"));
	        ((TextView)findViewById(R.id.txtunitperhour)).setText(screen_lbltext.get("dc_lbl_unitsperhour"));
	        ((TextView)findViewById(R.id.hrsperhund)).setText(screen_lbltext.get("dc_lbl_hoursper100"));
	        ((TextView)findViewById(R.id.secperunit)).setText(screen_lbltext.get("dc_lbl_secsperunit"));
	        ((TextView)findViewById(R.id.hrsperunit)).setText(screen_lbltext.get("dc_lbl_hoursperunit"));
	        
	        // Each value is looked up by key in the map DAL returns; for a key that is not in it,
	        // get returns null for that field.
	        HashMap<String, String> finalstdsummarydata = new HashMap<String, String>();
	        finalstdsummarydata=obj.GetStudySummary(this);
	        ((TextView)findViewById(R.id.txtstdminutesval)).setText(finalstdsummarydata.get("StandardMinutes"));
	        ((TextView)findViewById(R.id.txtunitperhourval)).setText(finalstdsummarydata.get("UnitsPerHour"));
	        ((TextView)findViewById(R.id.hrsperhundval)).setText(finalstdsummarydata.get("HoursPerHundred"));;
	        ((TextView)findViewById(R.id.secperunitval)).setText(finalstdsummarydata.get("SecondsPerUnit"));
	        ((TextView)findViewById(R.id.hrsperunitval)).setText(finalstdsummarydata.get("HoursPerUnit"));
	        Button btnExit = (Button) findViewById(R.id.btnSummaryExit);
			btnExit.setText(screen_lbltext.get("dc_btn_exit"));
			btnExit.setOnClickListener(mExitListener);
		
	 }
	 /**
	  * Starts a new DetailSummary with the same three extras this screen received, then finishes;
	  * DetailSummary reads selsubjectid as its current subject.
	  */
	 private OnClickListener mExitListener = new OnClickListener()
		{
		public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FinalStdSummary.this, DetailSummary.class);
				intent.putExtra("autostate", autostate);
				intent.putExtra("subjectid", passSubjectid);
				intent.putExtra("selsubjectid", subjectId);
				startActivity(intent);
			   	finish();
		}
		
		};
}
