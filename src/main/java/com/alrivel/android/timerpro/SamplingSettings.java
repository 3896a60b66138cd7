/*
 * Edits sampling settings: a mode of Random, Fixed or User and, for the first two, a prompt time,
 * a warning time and either an average with a minimum time (Random) or an every value (Fixed),
 * each shown in minutes or seconds. onCreate labels the views from DAL screen labels, hooks up the
 * listeners and calls reload, which fills the fields from DAL and checks the stored mode and unit.
 * Those setChecked calls fire the two radio listeners, which show or hide rows for the mode and
 * convert the shown values between units. Ok runs isPageValid, turns minutes back into seconds,
 * writes only what the chosen mode uses and returns result code 3; back and Cancel return the same
 * result without saving.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public class SamplingSettings extends Activity 
{
	/**
	 * The activity itself, used as the Context for DAL reads and writes in reload and Ok and for
	 * the alert dialog.
	 */
	private Context pageContext;	
	RadioGroup radioGroup;
	RadioButton radioRandom;
	RadioButton radioFixed;
	RadioButton radioUser;
	RadioGroup radioGroupMinsSecs;
	RadioButton radioMins,radioSecs;
	TextView txtAverage,txtMinTime,txtEvery,txtTimeUnit,txtMins;
	TextView txtPromptTime,txtWarningTime,txtActivitySampling;
	/**
	 * The five editable values, held as text in whichever unit is checked; the unit listener
	 * rewrites them on each switch and Ok converts them back to seconds before saving.
	 */
	EditText lblPromptTime,lblWarningTime,lblEvery,lblMinTime,lblAverage;
	TextView lblsettingsampleback;
	Button btnOk,btnCancel;
    /**
     * Label texts by key, filled once in onCreate; isPageValid builds its error message by joining
     * entries from it.
     */
    private HashMap<String, String> screen_lbltext;
    /**
     * Rows hidden or shown per mode by the mode listener and by reload.
     */
    LinearLayout layoutPromptTime,layoutWarningTime,layoutEvery,layoutAvg,layoutMinTime,layoutradioMinsSecs;
    /**
     * Holds the Samplesettings intent extra when onCreate finds it non-empty; otherwise keeps its
     * empty default.
     */
    private String SampleSettingsName = "";
	/*
	 * checked Radio-button change Eventhandler for the sampling type (Random/Fixed/User)
	 */
	
	CompoundButton.OnCheckedChangeListener onRadioCheckedChangedListener = new CompoundButton.OnCheckedChangeListener()
	{
		// Shows only the rows a mode needs: Random gets average, minimum time, prompt, warning and
		// the unit choice; Fixed gets every, prompt, warning and the unit choice; User hides them
		// all, unit label included. The isChecked guards matter because, for buttons in one
		// RadioGroup, a switch calls this once for the button losing its check and once for the
		// one gaining it, and only the gaining call should act.
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
		{
			switch(buttonView.getId())
			{
			case R.id.radioRandom:
				if(isChecked)
				{
					layoutAvg.setVisibility(View.VISIBLE);
					layoutMinTime.setVisibility(View.VISIBLE);
					layoutPromptTime.setVisibility(View.VISIBLE);
					layoutWarningTime.setVisibility(View.VISIBLE);
					txtTimeUnit.setVisibility(View.VISIBLE);
					layoutradioMinsSecs.setVisibility(View.VISIBLE);
					layoutEvery.setVisibility(View.GONE);
				}
				break;
			case R.id.radioFixed:
				if(isChecked)
				{
					txtTimeUnit.setVisibility(View.VISIBLE);
					layoutradioMinsSecs.setVisibility(View.VISIBLE);
					layoutPromptTime.setVisibility(View.GONE);
					layoutWarningTime.setVisibility(View.GONE);
					layoutEvery.setVisibility(View.VISIBLE);
					layoutMinTime.setVisibility(View.GONE);
					layoutAvg.setVisibility(View.GONE);
				}
				break;
			case R.id.radioUser:
				if(isChecked)
				{
					txtTimeUnit.setVisibility(View.GONE);
					layoutradioMinsSecs.setVisibility(View.GONE);
					layoutPromptTime.setVisibility(View.GONE);
					layoutWarningTime.setVisibility(View.GONE);
					layoutEvery.setVisibility(View.GONE);
					layoutMinTime.setVisibility(View.GONE);
					layoutAvg.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	/*
	 * checked Radio-button change Eventhandler for RadioMins and RadioSecs (Time Unit Mins/Secs)
	 */
	
	CompoundButton.OnCheckedChangeListener onRadioCheckedChangedListenerMinsAndSecs = new CompoundButton.OnCheckedChangeListener()
	{
		// Rewrites all five fields whenever the unit changes, including those in hidden rows, so
		// every field stays in the checked unit. Blank text is read as 0 and comes back as "0"; as
		// in the mode listener, only the call for the newly checked button does anything.
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
		{
			double dblPromptTime, dblWarningTime, dblAverage, dblMinTime, dblEvery;
			switch(buttonView.getId())
			{
			case R.id.radioMins:
				if(isChecked)
				{
					// Change Prompt-Time value from secs to mins
					dblPromptTime = Double.parseDouble(lblPromptTime.getText().toString().equals("") ? "0" : lblPromptTime.getText().toString()) / 60.0;
					// Change Warning-Time value from secs to mins
					dblWarningTime = Double.parseDouble(lblWarningTime.getText().toString().equals("") ? "0" : lblWarningTime.getText().toString()) / 60.0;
					// Change Average value from secs to mins
					dblAverage = Double.parseDouble(lblAverage.getText().toString().equals("") ? "0" : lblAverage.getText().toString()) / 60.0;
					// Change Minimumtime value from secs to mins
					dblMinTime = Double.parseDouble(lblMinTime.getText().toString().equals("") ? "0" : lblMinTime.getText().toString()) / 60.0;
					// Change Frequency (Every-Hour) value from secs to mins
					dblEvery = Double.parseDouble(lblEvery.getText().toString().equals("") ? "0" : lblEvery.getText().toString()) / 60.0;
					// Minutes keep at most two decimals, so the conversion loses precision. 100
					// secs becomes 1.67 mins, and switching back gives 100.2, shown as 100. The
					// decimal mark is always a point, whatever the locale, as parseDouble reads it.
					DecimalFormat decimalcrop = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));		
					
					lblPromptTime.setText(decimalcrop.format(dblPromptTime));
					lblWarningTime.setText(decimalcrop.format(dblWarningTime));
					lblEvery.setText(decimalcrop.format(dblEvery));
					lblMinTime.setText(decimalcrop.format(dblMinTime));
					lblAverage.setText(decimalcrop.format(dblAverage));
				}
				break;
			case R.id.radioSecs:
				if(isChecked)
				{
					// Change Prompt-Time value from mins to secs
					dblPromptTime = Double.parseDouble(lblPromptTime.getText().toString().equals("") ? "0" : lblPromptTime.getText().toString()) * 60.0;
					// Change Warning-Time value from mins to secs
					dblWarningTime = Double.parseDouble(lblWarningTime.getText().toString().equals("") ? "0" : lblWarningTime.getText().toString()) * 60.0;
					// Change Average value from mins to secs
					dblAverage = Double.parseDouble(lblAverage.getText().toString().equals("") ? "0" : lblAverage.getText().toString()) * 60.0;
					// Change Minimumtime value from mins to secs
					dblMinTime = Double.parseDouble(lblMinTime.getText().toString().equals("") ? "0" : lblMinTime.getText().toString()) * 60.0;
					// Change Frequency (Every-Hour) value from mins to Secs
					dblEvery = Double.parseDouble(lblEvery.getText().toString().equals("") ? "0" : lblEvery.getText().toString()) * 60.0;
					
					// Seconds are shown whole, rounded half to even as DecimalFormat does by
					// default: 1.25 mins gives exactly 75, 0.01 mins gives 0.6 and shows as 1, and
					// a halfway 2.5 shows as 2.
					DecimalFormat decimalcrop = new DecimalFormat("#");			
					
					lblPromptTime.setText(decimalcrop.format(dblPromptTime));
					lblWarningTime.setText(decimalcrop.format(dblWarningTime));
					lblEvery.setText(decimalcrop.format(dblEvery));
					lblMinTime.setText(decimalcrop.format(dblMinTime));
					lblAverage.setText(decimalcrop.format(dblAverage));
				}
				break;
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sampling_settings);
        pageContext=this;
        //Initiating the DataAccessClass object
        DAL obj=new DAL();
        
        screen_lbltext=new HashMap<String, String>();
        // The map from DAL replaces the empty one built on the line above; views whose key it
        // lacks get null text.
        screen_lbltext = obj.GetScreenLabels("SamplingSettings", this);
        
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        
        txtActivitySampling=(TextView)findViewById(R.id.txtActivitySampling);
        txtActivitySampling.setText(screen_lbltext.get("samplingSettings_title"));
        
        radioRandom = (RadioButton)findViewById(R.id.radioRandom);
        radioRandom.setText(screen_lbltext.get("samplingSettings_random"));
        radioRandom.setOnCheckedChangeListener(onRadioCheckedChangedListener);
       
        radioFixed = (RadioButton)findViewById(R.id.radioFixed);
        radioFixed.setText(screen_lbltext.get("samplingSettings_fixed"));
        radioFixed.setOnCheckedChangeListener(onRadioCheckedChangedListener);
       
        radioUser = (RadioButton)findViewById(R.id.radioUser);
        radioUser.setText(screen_lbltext.get("samplingSettings_user"));
        radioUser.setOnCheckedChangeListener(onRadioCheckedChangedListener);
        
        txtAverage = (TextView)findViewById(R.id.txtAverage);
        txtAverage.setText(screen_lbltext.get("samplingSettings_lbl_average"));
        
        txtMinTime = (TextView)findViewById(R.id.txtMinTime);
        txtMinTime.setText(screen_lbltext.get("samplingSettings_lbl_minTime"));
        
        txtEvery = (TextView)findViewById(R.id.txtEvery);
        txtEvery.setText(screen_lbltext.get("samplingSettings_every"));
        
        txtTimeUnit = (TextView)findViewById(R.id.txtTimeUnit);
        txtTimeUnit.setText(screen_lbltext.get("samplingSettings_every"));
        
        radioGroupMinsSecs=(RadioGroup)findViewById(R.id.radioGroupMinsSecs);
        
        radioMins = (RadioButton)findViewById(R.id.radioMins);
        radioMins.setText(screen_lbltext.get("samplingSettings_mins"));
        radioMins.setOnCheckedChangeListener(onRadioCheckedChangedListenerMinsAndSecs);
        
        radioSecs = (RadioButton)findViewById(R.id.radioSecs);
        radioSecs.setText(screen_lbltext.get("samplingSettings_secs"));
        radioSecs.setOnCheckedChangeListener(onRadioCheckedChangedListenerMinsAndSecs);
        
        txtPromptTime = (TextView)findViewById(R.id.txtPromptTime);
        txtPromptTime.setText(screen_lbltext.get("samplingSettings_prompttime"));
        
        txtWarningTime = (TextView)findViewById(R.id.txtWarningTime);
        txtWarningTime.setText(screen_lbltext.get("samplingSettings_warningtime"));
         
        lblsettingsampleback=(TextView)findViewById(R.id.lblsettingsampleback);
        // The back label and Cancel share mBack, so both leave without saving.
        lblsettingsampleback.setOnClickListener(mBack);
        
        btnOk = (Button)findViewById(R.id.btnOk);
        btnOk.setText(screen_lbltext.get("samplingSettings_ok"));
        btnOk.setOnClickListener(mOkClick);
        
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setText(screen_lbltext.get("samplingSettings_cancel"));
        btnCancel.setOnClickListener(mBack);
        
        // Keeps the soft keyboard hidden when the window takes focus, so it does not pop up over
        // the settings on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        lblMinTime = (EditText)findViewById(R.id.lblMinTime);		    
		lblEvery  = (EditText)findViewById(R.id.lblEvery);
		lblAverage  = (EditText)findViewById(R.id.lblAverage);
		lblPromptTime  = (EditText)findViewById(R.id.lblPromptTime);
		lblWarningTime  = (EditText)findViewById(R.id.lblWarningTime);        
		
		layoutPromptTime = (LinearLayout)findViewById(R.id.layoutPromptTime);
		layoutWarningTime = (LinearLayout)findViewById(R.id.layoutWarningTime);
		layoutEvery = (LinearLayout)findViewById(R.id.layoutEvery);
		layoutAvg = (LinearLayout)findViewById(R.id.layoutAvg);
		layoutMinTime = (LinearLayout)findViewById(R.id.layoutMinTime);
		layoutradioMinsSecs = (LinearLayout)findViewById(R.id.layoutradioMinsSecs);
		
        // reload must stay after the lookups above: its setChecked calls fire both radio
        // listeners, which touch the EditTexts and layouts, and those fields are null until found.
        reload();
        Bundle data = getIntent().getExtras();
   	 	// getString with an "" default returns "" when the extra is absent, so only a non-empty
   	 	// name replaces the field's initial value.
   	 	if(data.getString("Samplesettings", "").length() >0)
   	 	{
   	 		SampleSettingsName = data.getString("Samplesettings", "");   	 		
   	 	}
    }

    // Reloads the labels with data from database
	public void reload() 
	{
		//Initiating the DataAccessClass object
        DAL obj=new DAL();
        //Getting the data
		String dBtypeRFU=obj.getFixedRandomUsers(pageContext);
		String dBtypeTimeIn=obj.getTimeIn(pageContext);
		String radioDblblPromptTime=obj.getPromptTime(pageContext);
		String radioDblblWarningTime= obj.getWarningTime(pageContext);
		String radioDblblEvery = obj.getFrequencyPerHour(pageContext);
		String radioDblblAverage = obj.getAverage(pageContext);
		String radioDblblMinTime = obj.getMinimumTimeMins(pageContext);
		//Setting the data
        lblPromptTime.setText(radioDblblPromptTime);
        lblWarningTime.setText(radioDblblWarningTime);
        lblEvery.setText(radioDblblEvery);
        lblMinTime.setText(radioDblblMinTime);
        lblAverage.setText(radioDblblAverage);
        
        // The text is set before the unit is checked so that checking radioMins fires the unit
        // listener on the loaded seconds and shows them in minutes, for example a stored 90 as
        // 1.5. setChecked only calls the listener when the state actually changes. Any flag other
        // than "min" selects seconds.
        if (dBtypeTimeIn.equals("min"))
        {
        	radioMins.setChecked(true);
        }
	    else
	    {
	    	radioSecs.setChecked(true);
	    }           
       
        // Any mode other than "Random" or "Fixed" falls to User, which covers the "Users" that Ok
        // writes. The setChecked calls fire the mode listener only on a change of state; the hides
        // in each branch apply either way.
        if (dBtypeRFU.equals("Random"))
	    {
	    	radioRandom.setChecked(true);
	    	layoutEvery = (LinearLayout)findViewById(R.id.layoutEvery);
	    	layoutEvery.setVisibility(LinearLayout.GONE);	    	
	    }
        else if(dBtypeRFU.equals("Fixed"))
        {
        	radioFixed.setChecked(true);
        	layoutAvg = (LinearLayout)findViewById(R.id.layoutAvg);
        	layoutAvg.setVisibility(LinearLayout.GONE);
        	layoutMinTime = (LinearLayout)findViewById(R.id.layoutMinTime);
        	layoutMinTime.setVisibility(LinearLayout.GONE);
        }
        else
        {
        	radioUser.setChecked(true);
        	layoutPromptTime.setVisibility(LinearLayout.GONE);
        	layoutWarningTime.setVisibility(LinearLayout.GONE);
        	layoutEvery.setVisibility(LinearLayout.GONE);
        	layoutAvg.setVisibility(LinearLayout.GONE);
        	layoutMinTime.setVisibility(LinearLayout.GONE);
        	layoutradioMinsSecs.setVisibility(LinearLayout.GONE);
        	txtTimeUnit.setVisibility(LinearLayout.GONE);
        }        
	}
	
	/**
	 * Leaves without writing to DAL and hands back result code 3 with an empty SettingsName extra,
	 * the same result Ok sends after saving.
	 */
	private View.OnClickListener mBack = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(SamplingSettings.this, NewTemplate.class);
			Bundle dataselectedtemplate = new Bundle();
			dataselectedtemplate.putString("SettingsName", "");
			intent.putExtras(dataselectedtemplate);
			setResult(3, intent);
			finish();
		}
	};
	
	/**
	 * Saves only when isPageValid returns an empty message; otherwise shows that message and keeps
	 * the screen open with the user's input.
	 */
	private View.OnClickListener mOkClick = new View.OnClickListener() 
	{
		public void onClick(View v)
		{
			String dBtypeTimeIn,dBtypeRFU;
			DAL obj = new DAL();
			String message = SamplingSettings.this.isPageValid();
			if (message.length() == 0)
			{
				String radioDblblPromptTime = lblPromptTime.getText().toString();
				String radioDblblWarningTime = lblWarningTime.getText().toString();
				String radioDblblEvery = lblEvery.getText().toString();
				String radioDblblAverage = lblAverage.getText().toString();
				String radioDblblMinTime = lblMinTime.getText().toString();

				//checks if the radio button "Minutes" is checked,otherwise following code executes
				if (radioMins.isChecked())
				{
					dBtypeTimeIn = "min";
					// Values are always stored in seconds whatever unit is shown; the "min" flag
					// only records the display unit. For example, 1.5 mins becomes "90.0" here and
					// "90" after the whole-number format below. A blank field the mode does not
					// use counts as 0.
					radioDblblPromptTime = String.format("%s", Double.parseDouble(radioDblblPromptTime.trim().equals("") ? "0" : radioDblblPromptTime) * 60);
					radioDblblWarningTime = String.format("%s", Double.parseDouble(radioDblblWarningTime.trim().equals("") ? "0" : radioDblblWarningTime) * 60);			
					radioDblblEvery = String.format("%s", Double.parseDouble(radioDblblEvery.trim().equals("") ? "0" : radioDblblEvery) * 60);
					radioDblblAverage = String.format("%s", Double.parseDouble(radioDblblAverage.trim().equals("") ? "0" : radioDblblAverage) * 60);			
					radioDblblMinTime = String.format("%s", Double.parseDouble(radioDblblMinTime.trim().equals("") ? "0" : radioDblblMinTime) * 60);
					
					// Rounds the seconds to whole numbers, half to even: 1.33 mins is about 79.8
					// seconds and is stored as "80".
					DecimalFormat decimalcrop = new DecimalFormat("#");
				
					//Parsing the values converted to seconds...
					double prompttime = Double.parseDouble(radioDblblPromptTime);
					double warningtime = Double.parseDouble(radioDblblWarningTime);
					double average = Double.parseDouble(radioDblblAverage);
					double minimumtime = Double.parseDouble(radioDblblMinTime);
					double every = Double.parseDouble(radioDblblEvery);
					//Formatting in decimal format
					radioDblblPromptTime = String.valueOf(decimalcrop.format(prompttime));
					radioDblblWarningTime = String.valueOf(decimalcrop.format(warningtime));
					radioDblblEvery = String.valueOf(decimalcrop.format(every));
					radioDblblAverage = String.valueOf(decimalcrop.format(average));
					radioDblblMinTime = String.valueOf(decimalcrop.format(minimumtime));	
				}
				else
				{
					// In seconds mode the text is stored as typed, neither trimmed nor rounded, so
					// 12.5 is saved as "12.5".
					dBtypeTimeIn = "sec";
				}
					
				// Writes "Users", not "User"; reload reads any string other than Random or Fixed
				// as User mode, so the value loads back correctly.
				if (radioRandom.isChecked())
					dBtypeRFU = "Random";
				else if (radioFixed.isChecked())
					dBtypeRFU = "Fixed";
				else
					dBtypeRFU = "Users";
					
				// Mode and unit are written in every mode, User included.
				obj.SetFixedRandomUsers(pageContext, dBtypeRFU);
				obj.SetTimeIn(pageContext,dBtypeTimeIn);
				
				// Only the fields the chosen mode shows are written, so DAL keeps whatever it had
				// for the others; User mode writes none of the five.
				if (radioRandom.isChecked()|| radioFixed.isChecked())
				{
					obj.SetPromptTime(pageContext, radioDblblPromptTime);
					obj.SetWarningTime(pageContext, radioDblblWarningTime);
					
					if (radioRandom.isChecked())
					{						
						obj.SetAverage(pageContext, radioDblblAverage);
						obj.SetMinimumTimeMins(pageContext, radioDblblMinTime);
					}
					else
					{
						obj.SetFrequencyPerHour(pageContext, radioDblblEvery);
					}				
				}
				Intent intent = new Intent();
				intent.setClass(SamplingSettings.this, NewTemplate.class);
				Bundle dataselectedtemplate = new Bundle();
				dataselectedtemplate.putString("SettingsName", "");
				intent.putExtras(dataselectedtemplate);
				setResult(3, intent);
				finish();
			}
			else
			{
				// The message is the concatenation of label texts from isPageValid; title and
				// button are fixed text.
				SamplingSettings.this.showAlert("Alert",message);
			}				   
		}
	};
	
	// To check for the validations of text fields in the Screen...
	private String isPageValid()
	{
		 // Returns "" when the input passes, otherwise the texts of every failed rule joined with
		 // nothing between them, in the order the checks run. Trimming makes text of only spaces
		 // count as blank. All fields share the checked unit, so the comparisons hold in minutes
		 // and seconds alike. User mode runs no rule, so its message is empty.
		 String radioDblblPromptTime = lblPromptTime.getText().toString().trim();
		 String radioDblblWarningTime= lblWarningTime.getText().toString().trim();
		 String radioDblblEvery=lblEvery.getText().toString().trim();
		 String radioDblblAverage=lblAverage.getText().toString().trim();
		 String radioDblblMinTime=lblMinTime.getText().toString().trim();
		String message="";
		if(radioRandom.isChecked()||radioFixed.isChecked())
		{
			// A blank field the mode uses blocks all number checks below, so blank and zero
			// messages never appear in the same result.
			if(radioDblblPromptTime.equals("")|| radioDblblPromptTime.isEmpty()||radioDblblPromptTime.length()==0||radioDblblPromptTime==null)
			{
				message+=screen_lbltext.get("samplingSettings_lbl_alertmsgPromptTimeCannotBlank");
			}
			if(radioDblblWarningTime.equals("")|| radioDblblWarningTime.isEmpty()||radioDblblWarningTime.length()==0||radioDblblWarningTime==null)
			{
				message+=screen_lbltext.get("samplingSettings_lbl_alertmsgWarningTimeCannotBlank");
			}
			if (radioRandom.isChecked())
			{
				if(radioDblblAverage.equals("")|| radioDblblAverage.isEmpty()||radioDblblAverage.length()==0||radioDblblAverage==null)
				{
					message+=screen_lbltext.get("samplingSettings_lbl_alertmsgAvgCannotBlank");
				} 
				if(radioDblblMinTime.equals("")|| radioDblblMinTime.isEmpty()||radioDblblMinTime.length()==0||radioDblblMinTime==null)
				{
					message+=screen_lbltext.get("samplingSettings_lbl_alertmsgMinimumTimeCannotBlank");
				}	
			}
			if (radioFixed.isChecked())
			{
				if(radioDblblEvery.equals("")|| radioDblblEvery.isEmpty()||radioDblblEvery.length()==0||radioDblblEvery==null)
				{
					message+=screen_lbltext.get("samplingSettings_lbl_alertmsgEveryCannotBlank");
				} 
			}	
		}
		// The number checks run only when no field the mode uses is blank. A blank field the mode
		// does not use counts as 0.
		if(message.length()==0)
		{
			//converting to double type...
			double prompttime = Double.parseDouble(radioDblblPromptTime.equals("") ? "0" : radioDblblPromptTime);
			double warningtime = Double.parseDouble(radioDblblWarningTime.equals("") ? "0" : radioDblblWarningTime);
			double average = Double.parseDouble(radioDblblAverage.equals("") ? "0" : radioDblblAverage);
			double minimumtime = Double.parseDouble(radioDblblMinTime.equals("") ? "0" : radioDblblMinTime);
			double every = Double.parseDouble(radioDblblEvery.equals("") ? "0" : radioDblblEvery);				
			
			// Prompt and warning time are checked for zero only in Random and Fixed, the modes
			// that show them.
			if ((radioRandom.isChecked() || radioFixed.isChecked())&&prompttime==0)
			{
				// Only an exact zero is caught: "0" and "0.0" fail while "0.001" passes.
				message+=screen_lbltext.get("samplingSettings_lbl_alertmsgPromptTimeCannotZero");
			} 
			if ((radioRandom.isChecked() || radioFixed.isChecked())&&warningtime==0)
			{
				message+=screen_lbltext.get("samplingSettings_lbl_alertmsgWarningTimeCannotZero");
			} 
			if (radioFixed.isChecked()&&every==0)
			{
				message+=screen_lbltext.get("samplingSettings_lbl_alertmsgEveryCannotZero");
			} 				
			if(radioRandom.isChecked())
			{
				if (average==0)
				{
					message+=screen_lbltext.get("samplingSettings_lbl_alertmsgAvgCannotZero");
				} 			
				if (minimumtime==0)
				{
					message+=screen_lbltext.get("samplingSettings_lbl_alertmsgMinimumTimeCannotZero");
				} 			
			}
			if (radioRandom.isChecked() || radioFixed.isChecked())
			{
				// Warning time may equal prompt time but not exceed it: prompt 10 with warning 10
				// passes, warning 11 fails.
				if(warningtime>prompttime)
				{
					message+=screen_lbltext.get("samplingSettings_lbl_alertmsgWTLessThanPT");
				} 					
			}			
			if(radioRandom.isChecked())
			{
				// Minimum time must be strictly below the average: average 5 with minimum 5 fails,
				// minimum 4 passes.
				if(minimumtime>=average)
				{
					message+=screen_lbltext.get("samplingSettings_lbl_alertmsgMTLessThanDoubleAT");
				} 
			}				
		}
		
		return message;
	}
	
	// Formats whole numbers without a decimal part
	public static String fmt(double d)
	{
	    // A double that the cast to long leaves unchanged has no fraction and prints as an
	    // integer: 90.0 gives "90", 1.5 gives "1.5". Past the long range the cast clamps, the test
	    // fails and 1e20 prints as "1.0E20"; NaN prints as "NaN".
	    if(d == (long) d)
	        return String.format("%d",(long)d);
	    else
	        return String.format("%s",d);
	}
	
	// To display the error/other messages
	private void showAlert(String Title,String message)
	{	
		// setCancelable(false) stops the back key and outside taps from closing the dialog, so
		// only Ok closes it; the settings screen stays open behind it for correction.
		AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
		alertbox.setMessage(message);
		alertbox.setTitle(Title);
		alertbox.setCancelable(false);
		alertbox.setPositiveButton("Ok",
		new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int id)
		    {
		       // cancel only closes the dialog; nothing is reset, so the fields keep the input
		       // that failed.
		       dialog.cancel();
		    }
		});
		alertbox.show();
	}
}
