/*
 * Estimates how many timed observations are needed from an average, a shortest and a longest time
 * that the user enters. onCreate loads localized labels into screen_lbltext and wires the
 * Calculate, Clear and Exit buttons. Calculate validates the three fields, then shows either a
 * warning or the results through one reusable alert builder. Every button text and alert text
 * comes from the label map, so onCreate must load it before any handler runs.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class Observation extends Activity {
	/**
	 * One builder serves every alert; each showAlert call overwrites its title, message and button
	 * before showing it.
	 */
	AlertDialog.Builder alertbox;
	private HashMap<String, String> screen_lbltext;
	private View.OnClickListener mExitListener = new View.OnClickListener()  
    {  
	public void onClick(View v)  
      {  
	  // Exit returns to Main and finishes this screen.
	  Intent intent = new Intent();           
	  intent.setClass(Observation.this, Main.class);                     
	  startActivity(intent);
	  finish();
      }  
    };  
    
    private View.OnClickListener mClearListener = new View.OnClickListener()  
    {  
	public void onClick(View v)  
      {   
	   // Clears only the three input fields; results are never kept on the screen, because they
	   // appear only in an alert.
	   TextView averagetimetext_box=(TextView)findViewById(R.id.txtavgtime);
	   TextView shortesttimetext_box=(TextView)findViewById(R.id.txtshortesttime);
	   TextView longesttimetext_box=(TextView)findViewById(R.id.txtlongesttime);
	   averagetimetext_box.setText("");
	   shortesttimetext_box.setText("");
	   longesttimetext_box.setText("");
      }  
    }; 
   
    
    private View.OnClickListener mCalculateListener = new View.OnClickListener()  
    {  
	public void onClick(View v)  
      {  
    	RequiredObservations();
      }  
    };  
	       
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.observation_req);
       alertbox = new AlertDialog.Builder(this);
       DAL obj = new DAL();
  	   screen_lbltext=new HashMap<String, String>();			   
  	   screen_lbltext=obj.GetScreenLabels("ObservationRequired",this);
    
     
     Button btnCalculate = (Button) findViewById(R.id.btnCalculate);
     btnCalculate.setText(screen_lbltext.get("obsreq_btn_calculate"));
     btnCalculate.setOnClickListener(mCalculateListener);
     
     Button btnClear = (Button) findViewById(R.id.btnClear);
     btnClear.setText(screen_lbltext.get("obsreq_btn_clear"));
     btnClear.setOnClickListener(mClearListener);
    
     Button btnExit = (Button) findViewById(R.id.btnExit);
     btnExit.setText(screen_lbltext.get("obsreq_btn_exit"));
     btnExit.setOnClickListener(mExitListener);
   
    TextView lblavgtime=(TextView)findViewById(R.id.lblavgtime);
 	lblavgtime.setText(screen_lbltext.get("obsreq_txt_avgtime"));
 	TextView lblshortesttime=(TextView)findViewById(R.id.lblshortesttime);
 	lblshortesttime.setText(screen_lbltext.get("obsreq_txt_shorttime"));
 	TextView lbllongesttime=(TextView)findViewById(R.id.lbllongesttime);
 	lbllongesttime.setText(screen_lbltext.get("obsreq_txt_longtime"));
 	 TextView lblHeading=(TextView)findViewById(R.id.lblHeading);
 	lblHeading.setText(screen_lbltext.get("obsreq_lbl_text"));
     
    }
    
    //Method to Calculate Observation
    private void RequiredObservations()
    {
       String averagetime;	
       String shortesttime;
       String longesttime;
       TextView averagetimetext_box=(TextView)findViewById(R.id.txtavgtime);
	   TextView shortesttimetext_box=(TextView)findViewById(R.id.txtshortesttime);
	   TextView longesttimetext_box=(TextView)findViewById(R.id.txtlongesttime);
	      
	   // Checks run in order: any field that is empty or only a point or minus sign, then any
	   // field worth 0 (such as "0", "00" or "0.0"), then the numeric range checks. Only one
	   // alert is shown.
	   if((averagetimetext_box.getText().toString().matches("[.-]?")) || (shortesttimetext_box.getText().toString().matches("[.-]?")) ||(longesttimetext_box.getText().toString().matches("[.-]?")))
	    {
	     showAlert(screen_lbltext.get("obsreq_lbl_alert"), screen_lbltext.get("obsreq_lbl_msg1"));
        }
       else if((Double.parseDouble(averagetimetext_box.getText().toString())==0) || (Double.parseDouble(shortesttimetext_box.getText().toString())==0) ||(Double.parseDouble(longesttimetext_box.getText().toString())==0))
	    {
	     showAlert(screen_lbltext.get("obsreq_lbl_alert"), screen_lbltext.get("obsreq_lbl_msg2"));
        }
       else
        {
        averagetime=averagetimetext_box.getText().toString();
        shortesttime=shortesttimetext_box.getText().toString();
        longesttime=longesttimetext_box.getText().toString();
      
        Double average=Double.valueOf(averagetime);
        Double shortest=Double.valueOf(shortesttime);
        Double longest=Double.valueOf(longesttime);
  
           // The range checks require shortest <= average <= longest. The first rule broken picks
           // the alert, so an average below the shortest is reported even when shortest also
           // exceeds longest.
           if(average<shortest)
            {
	         showAlert(screen_lbltext.get("obsreq_lbl_alert"), screen_lbltext.get("obsreq_lbl_msg3"));
            }
        else if(average>longest)
            {
	         showAlert(screen_lbltext.get("obsreq_lbl_alert"), screen_lbltext.get("obsreq_lbl_msg4"));
            }
          else if(shortest>longest)
           {
             showAlert(screen_lbltext.get("obsreq_lbl_alert"), screen_lbltext.get("obsreq_lbl_msg5"));
           }
         else{
              // R is the spread between the longest and shortest times, and xn is the average; the
              // constant ttab is the same for every row.
              double R=longest-shortest;
              double xn=average;
              double ttab=3.078;
            
             // Five accuracy rows pair each label with an alpha: 80% with 0.2, 90% with 0.1, 95%
             // with 0.05, 98% with 0.02 and 99% with 0.01.
             double[] alpha= new double[5];
             String[] txtalpha=new String[5];
             txtalpha[0]="80%";
             txtalpha[1]="90%";
             txtalpha[2]="95%";
             txtalpha[3]="98%";
             txtalpha[4]="99%";
             alpha[0]=0.2; 
             alpha[1]=0.1;
             alpha[2]=0.05;
             alpha[3]=0.02;
             alpha[4]=0.01;
             int n;
             String result="";
             for(int i=0; i<5; i++)
             {
             	// n = 4R² / (alpha² · ttab² · xn²), truncated by the int cast. For average 10,
             	// shortest 8 and longest 12: R = 4 and 4R² = 64. At alpha 0.05 the divisor is
             	// 0.0025 × 9.474 × 100 ≈ 2.369, so n = 27; at alpha 0.2 it gives n = 1. If
             	// shortest equals longest, R is 0 and every row gives n = 0.
             	n=(int) ((4*R*R)/(alpha[i]*alpha[i]*ttab*ttab*xn*xn));
             	// Each row adds the accuracy text, the required-count label, n and the observation
             	// label, with one row per line.
             	result=result+txtalpha[i]+"  "+screen_lbltext.get("obsreq_lbl_accreq")+" "+n+" "+screen_lbltext.get("obsreq_lbl_obs")+"\n";
             }
             showAlert(screen_lbltext.get("obsreq_lbl_alert"), result);
                
           }
          }
   }	
  
  private void showAlert(String Title, String message)
  {
        alertbox.setMessage(message);
	      alertbox.setTitle(Title);
	      alertbox.setCancelable(false);
	       
	      // The handler is empty because the dialog dismisses itself when its button is pressed.
	      alertbox.setPositiveButton(screen_lbltext.get("obsreq_lbl_ok"), new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int id) {
	     
	          }
	      });
	      alertbox.show();    	  
  }

}
