/*
 * Lists the stored studies, lets the user tap one, and on OK makes it the default study and opens
 * the data-collection screen, while Cancel returns to the main screen. Button, header and alert
 * texts come from the DAL label map for "ExistingStudy". A row tap stores the chosen id in
 * studyID, which the OK handler then passes to SetDefaultStudy. If that call returns false, a
 * warning dialog appears and this screen stays open.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class OpenExistingStudy extends Activity {

	private Context pageContext; 
	private HashMap<String, String> screen_lbltext;
	ArrayList<HashMap<String,String>> lstStudy;
	/**
	 * Set from the tapped row's id text; it stays 0 when OK is pressed before any row is tapped.
	 */
	private int studyID = 0; 
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_existing_study);
		pageContext =this; 
		DAL dal = new DAL();
		screen_lbltext = new HashMap<String, String>();
		// Replaces the empty map made above, and a key missing from the returned map makes get
		// return null for that label.
		screen_lbltext = dal.GetScreenLabels("ExistingStudy", this);

		ListView lvStudy = (ListView) findViewById(R.id.lstStudy);
		lstStudy = dal.GetStudies(this);
		// Binds "StudyName" to the first text view and "Id" to the second, and onListItemClick
		// relies on this order to read the id back from child index 1.
		SimpleAdapter mStudies = new SimpleAdapter(pageContext, lstStudy, R.layout.list_items,
				new String[] {"StudyName", "Id"}, new int[]{ R.id.txtlistItem, R.id.txtlistItemValue}); 
		
		//addListener to the listview 
		lvStudy.setAdapter(mStudies);
		lvStudy.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override 
			public void onItemClick(AdapterView<?> av,View v,int pos,long id)
			{
				onListItemClick(av,v,pos,id); 
			}
		});
		//assign the text to the button 
		Button btnOK =(Button) findViewById(R.id.btnOK);
		btnOK.setText(screen_lbltext.get("existstudy_btn_ok"));
		btnOK.setOnClickListener(mOKListener); 
		
		
		Button btnCancel =(Button) findViewById(R.id.btnCancel);
		btnCancel.setText(screen_lbltext.get("existstudy_btn_cancel"));
		btnCancel.setOnClickListener(mCancelListener); 
		
		TextView lblheader =(TextView) findViewById(R.id.lblheader);
		lblheader.setText(screen_lbltext.get("existstudy_lbl_enterstudy"));
		
		
	}
	
	private View.OnClickListener mOKListener =new View.OnClickListener() {
		public void onClick(View v)
		{
			DAL dal = new DAL();
			// The screen moves on only when the default study is set, and finish() drops this
			// screen so Back does not return to it.
			if(dal.SetDefaultStudy(studyID,pageContext))
			{
			    Intent intent = new Intent();
				intent.setClass(OpenExistingStudy.this,DataCollection.class);
				startActivity(intent);
				finish();
			}
			else
			{
				showAlert(screen_lbltext.get("existstudy_lbl_warning"),screen_lbltext.get("existstudy_lbl_notexists"));
			}

			
		}
	};
	
	//onCancelClick--->Setting the Main menu screen
	private View.OnClickListener mCancelListener =new View.OnClickListener() {
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(OpenExistingStudy.this,Main.class);
			startActivity(intent);
			finish();
		}
	};
	
	private void onListItemClick(AdapterView<?> av,View v,int pos,long id)
	{
		
			
		// Parses the id shown in the row's second child, so text that is not an integer makes
		// Integer.valueOf throw NumberFormatException.
		studyID = Integer.valueOf(((TextView)((LinearLayout)v).getChildAt(1)).getText().toString());
		//Highlight the selected item and deselect the previous item.
		
		for (int i=0; i<av.getChildCount(); i++) {
			((LinearLayout)av.getChildAt(i)).setBackgroundColor(Color.WHITE);
			// Resets each row now laid out in the list to black on white, because getChildCount
			// counts only those rows.
			TextView t = (TextView) ((LinearLayout)av.getChildAt(i)).getChildAt(0);
			t.setTextColor(Color.BLACK);
			t.setBackgroundColor(Color.WHITE); 
			t.refreshDrawableState();
        } 		
		// Then the tapped row alone is painted blue with white text.
		v.setBackgroundColor(Color.BLUE);
	
		TextView t = (TextView) ((LinearLayout)v).getChildAt(0);
		t.setTextColor(Color.WHITE);
		t.setBackgroundColor(Color.BLUE); 
		
		t.refreshDrawableState();
	}
	private void showAlert(String Title,String message)
	{
		AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
		// set the message to display
		alertbox.setMessage(message);
		alertbox.setTitle(Title); 
		// The dialog cannot be cancelled, so it closes only through its OK button, whose empty
		// listener leaves the default dismiss to act.
		alertbox.setCancelable(false);
		
		// set a positive button that only dismisses the dialog
		alertbox.setPositiveButton(screen_lbltext.get("existstudy_btn_ok"), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		alertbox.show();
	}

}
