/*
 * Drives the screen that creates a new study template or edits an existing one, depending on the
 * TemplateName extra. An empty name proposes the next free StudyN name from the timerprodata
 * folder on external storage, while a non-empty one hides the source and rename rows. Button
 * listeners either open other screens (elements, header, subjects, data, notes, screen
 * configuration) or change state kept through DAL: the selected template name and the data
 * collection mode. Select and Settings both start child screens with request code 1, and
 * onActivityResult tells them apart by result code, reloading the labels in both cases. Done and
 * Do Study record the displayed name as the selected template, then ExportDatabaseFileTask copies
 * the app's timer.db3 to external storage before moving on to Main or DataCollection.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewTemplate extends Activity{

	Button btnselect;
	Button btnupdate;
	Button btnDostudy;
	Button btnDone;
	Button btnCancel;
	Button btnElement;
	Button btnHeader;
	Button btnSubject;
	Button btnData;
	Button btnNotes;
	Button btnScreen;
	Button btnsettings;
	RadioGroup radioGroup;

	RadioButton radiotimer;
	RadioButton radiosample;

	EditText txtsourcetemplate;
	EditText txtrenametemplate;
	TextView lblnewstudytemplatename;
	
	/**
	 * Set to this activity in onCreate and again in onActivityResult, and used as the Context for
	 * DAL calls, dialogs and toasts, including those made from the export task.
	 */
	private Context pageContext;
	/**
	 * Template file name returned by SelectTemplate under TemplateName. It is sent back to
	 * SelectTemplate as selectedvalue and stays empty until a selection returns.
	 */
	private String CurrentTemplateSelected = "";
	/**
	 * Maps label keys to display text from DAL.GetScreenLabels for the NewTemplate screen.
	 * Captions, titles and alert messages are looked up here, while the toast text and the alert's
	 * Ok button are fixed strings.
	 */
	private HashMap<String, String> screen_lbltext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_template);
		pageContext = this;
		
		DAL obj = new DAL();
		screen_lbltext = new HashMap<String, String>();
		screen_lbltext = obj.GetScreenLabels("NewTemplate", NewTemplate.this);

		setTitle(screen_lbltext.get("newTemplate_lbl_newtemplate"));

		TextView lblnewstudytemplate = (TextView) findViewById(R.id.lblnewstudytemplate);
		lblnewstudytemplate.setText(screen_lbltext.get("newTemplate_lbl_newtemplate"));
		
		TextView lblsourcetemplate = (TextView) findViewById(R.id.lblsourcetemplate);
		lblsourcetemplate.setText(screen_lbltext.get("newTemplate_lbl_source template"));
		
		TextView lblrenametemplate = (TextView) findViewById(R.id.lblrenametemplate);
		lblrenametemplate.setText(screen_lbltext.get("newTemplate_lbl_renametemplate"));
		
		TextView lblback = (TextView) findViewById(R.id.lblback);
		lblback.setText(screen_lbltext.get("newTemplate_btn_back"));

		btnselect = (Button) findViewById(R.id.btnselect);
		btnselect.setText(screen_lbltext.get("newTemplate_btn_select"));
		btnselect.setOnClickListener(mBtnSelect); 

		btnupdate = (Button) findViewById(R.id.btnupdate);
		btnupdate.setText(screen_lbltext.get("newTemplate_btn_update"));
		btnupdate.setOnClickListener(mBtnupdate); 

		btnElement = (Button) findViewById(R.id.btnElement);
		btnElement.setText(screen_lbltext.get("newTemplate_btn_elements"));
		btnElement.setOnClickListener(mBtnElement); 

		btnHeader = (Button) findViewById(R.id.btnHeader);
		btnHeader.setText(screen_lbltext.get("newTemplate_btn_header"));
		btnHeader.setOnClickListener(mBtnHeader);

		btnSubject = (Button) findViewById(R.id.btnSubject);
		btnSubject.setText(screen_lbltext.get("newTemplate_btn_subject"));
		btnSubject.setOnClickListener(mBtnSubject);

		btnData = (Button) findViewById(R.id.btnData);
		btnData.setText(screen_lbltext.get("newTemplate_btn_data"));
		btnData.setOnClickListener(mBtnData);

		btnNotes = (Button) findViewById(R.id.btnNotes);
		btnNotes.setText(screen_lbltext.get("newTemplate_btn_notes"));
		btnNotes.setOnClickListener(mBtnNotes);

		btnScreen = (Button) findViewById(R.id.btnScreen);
		btnScreen.setText(screen_lbltext.get("newTemplate_btn_screenconfiguration"));
		btnScreen.setOnClickListener(mBtnScreen);

		btnDostudy = (Button) findViewById(R.id.btnDostudy);
		btnDostudy.setText(screen_lbltext.get("newTemplate_btn_dostudy"));
		btnDostudy.setOnClickListener(mBtnDostudy);

		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setText(screen_lbltext.get("newTemplate_btn_done"));
		btnDone.setOnClickListener(mBtnDone); 

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setText(screen_lbltext.get("newTemplate_btn_cancel"));
		btnCancel.setOnClickListener(mBtnCancel);

		// Gets no caption from the map, and its visibility follows the data collection mode: it is
		// shown only for sampling.
		btnsettings = (Button) findViewById(R.id.btnsettings);
		btnsettings.setOnClickListener(mBtnsettings);  

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// Starts with no radio checked, and the branches below check one according to the stored
		// data collection mode.
		radioGroup.clearCheck();

		radiotimer = (RadioButton) findViewById(R.id.radiotimer);
		radiotimer.setText(screen_lbltext.get("newTemplate_lbl_timestudy"));

		radiosample = (RadioButton) findViewById(R.id.radiosample);
		radiosample.setText(screen_lbltext.get("newTemplate_lbl_sampling"));
		
		// The back label shares the Cancel handler, so both apply the same template-reset rule.
		lblback.setOnClickListener(mBtnCancel);

		txtrenametemplate = (EditText)findViewById(R.id.txtrenametemplate);
		lblnewstudytemplatename = (TextView)findViewById(R.id.lblnewstudytemplatename);

		// A missing extras bundle or TemplateName throws inside the try and is swallowed by the
		// empty catch, which leaves the screen with layout defaults and no mode chosen.
		Bundle bundle = getIntent().getExtras();
		try
		{
			String currentTemplate = bundle.getString("TemplateName");
			// An empty TemplateName means a new template, so the next StudyN name is proposed.
			if(currentTemplate.equals("")){

				File dbfilesDir = new File(
						android.os.Environment.getExternalStorageDirectory(),
						"timerprodata");

				// listFiles returns null when the folder does not exist or cannot be read, and in
				// that case no name is proposed and no radio is checked.
				File[] dbFiles = dbfilesDir.listFiles();

				if (dbFiles != null) {

					int greatestNumber = 0;
					for (int i = 0; i < dbFiles.length; i++) {
						if (dbFiles[i].isFile()) {
							String filename = dbFiles[i].getName();
							try {
								// Example: with Study3.db3, Study12.db3, Studyx.db3 and notes.txt
								// in the folder, only the first two count and greatestNumber ends
								// at 12.
								if (filename.startsWith("Study"))
								{									
									// Removes every occurrence of Study and .db3, so Study12.db3
									// yields 12, while Study.db3 yields an empty string and
									// Studyx.db3 yields x; parseInt rejects both and they are
									// skipped.
									String fileNumber = filename.replace("Study", "");
									fileNumber =fileNumber.replace(".db3", "");
									try
									{
										if (Integer.parseInt(fileNumber) > greatestNumber)
										{
											greatestNumber  = Integer.parseInt(fileNumber);
										}
									}
									catch (NumberFormatException ex){
										
									}
								}
							} catch (Exception fnfe) {
							}
						}
					}

					// One past the highest number found, so with no StudyN files the name is
					// Study1, and with Study3 and Study12 present it is Study13.
					greatestNumber = greatestNumber + 1;
					String newTemplatename="";

					newTemplatename="Study"+greatestNumber;					
					lblnewstudytemplatename.setText(newTemplatename);
					
					String dBtype = obj.getDataCollectionMode(pageContext);	
					// Exact string match; any other stored mode is treated as sampling and reveals
					// the settings button.
					if(dBtype.equals("Observer TimeStudy")){
						radiotimer.setChecked(true);
					}
					else
					{	
						radiosample.setChecked(true);
						btnsettings.setVisibility(View.VISIBLE);
					}
				}
			}
			else
			{
				// When editing an existing template, the screen shows its name without the .db3
				// suffix and hides the select button and the source and rename rows, so the name
				// cannot be changed here.
				setTitle(screen_lbltext.get("newTemplate_lbl_editTemplate"));
				lblnewstudytemplate = (TextView) findViewById(R.id.lblnewstudytemplate);
				lblnewstudytemplate.setText(screen_lbltext.get("newTemplate_lbl_editTemplate"));
				lblnewstudytemplatename.setText(currentTemplate.replace(".db3",""));
				btnselect = (Button) findViewById(R.id.btnselect);
				btnselect.setVisibility(View.GONE);
				TableRow tableRowrename = (TableRow) findViewById(R.id.tableRowrename);
				tableRowrename.setVisibility(View.GONE);
				TextView lblrenamed = (TextView) findViewById(R.id.lblrenametemplate);
				lblrenamed.setVisibility(View.GONE);
				TableRow tableRowsrc = (TableRow) findViewById(R.id.tableRowsrc);
				tableRowsrc.setVisibility(View.GONE);
				TextView lblsrc = (TextView) findViewById(R.id.lblsourcetemplate);
				lblsrc.setVisibility(View.GONE);
				String dBtype = obj.getDataCollectionMode(pageContext);	
				if(dBtype.equals("Observer TimeStudy")){
					radiotimer.setChecked(true);
				}
				else
				{	
					radiosample.setChecked(true);
					btnsettings.setVisibility(View.VISIBLE);
				}
			}
		}
		catch (Exception e) {


		}





	}

	/**
	 * click event for the radio buttons
	 */
	public void onRadioButtonClicked(View view) {

		// Only a button that is now checked acts, and the chosen mode is stored through DAL at
		// once rather than on Done.
		boolean checked = ((RadioButton) view).isChecked();    
		DAL obj = new DAL();
		switch(view.getId()) {
		case R.id.radiotimer:
			if (checked)
			{	btnsettings.setVisibility(View.INVISIBLE);
			obj.SetDataCollectionMode(pageContext, "Observer TimeStudy");			
			}
			break;
		case R.id.radiosample:
			if (checked){
			btnsettings.setVisibility(View.VISIBLE);
			obj.SetDataCollectionMode(pageContext, "Observer Sampling");
		}
			break;
		}
	}

	/**
	 * Validates the rename field and, when the name is accepted, shows the new name and records
	 * name.db3 as the selected template through DAL. Nothing is written to disk by this handler.
	 */
	private OnClickListener mBtnupdate = new OnClickListener() { 
		public void onClick(View v) { 

			txtrenametemplate = (EditText)findViewById(R.id.txtrenametemplate);

			// Hides the soft keyboard opened by the rename field before any alert can appear.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtrenametemplate.getWindowToken(), 0);

			String newTemplatename=txtrenametemplate.getText().toString();	

			// Allows letters, digits and underscore only. The pattern also matches an empty
			// string, which the length check below rejects. Example: Line_2 passes, while My Study
			// fails on the space.
			String strpatteren="^[A-Za-z0-9_]*$";
			Pattern strpattern=Pattern.compile(strpatteren);
			Matcher strmatch=strpattern.matcher(newTemplatename);
			boolean booleanstate=strmatch.matches();

			File dbfilesDir = new File(
					android.os.Environment.getExternalStorageDirectory(),
					"timerprodata");
			File[] dbFiles = dbfilesDir.listFiles();


			if (booleanstate && (newTemplatename.length() != 0) && !newTemplatename.equals("")) {
				// These three names are refused with a case-sensitive comparison, and the alert
				// message substitutes the typed name for {StudyName}.
				if (newTemplatename.equals("blank") || newTemplatename.equals("timer") || newTemplatename.equals("default"))
				{
					String msg=screen_lbltext.get("nt_btn_UpdateSystemDatabaseName");									
					msg = msg.replace("{StudyName}",newTemplatename);
					showAlert(screen_lbltext.get("newTemplate_lbl_Alertlable"),msg);					
				}	
				else{
					if (dbFiles != null) {

						Boolean CheckFileDup = false;

						// The loop keeps going after a match, so CheckFileDup only records whether
						// at least one clash was seen.
						for (int i = 0; i < dbFiles.length; i++) {
							if (dbFiles[i].isFile()) {
								String filename = dbFiles[i].getName();
								try {

									// Only the file of that very name collides; the storage is case-blind.
									if (filename.equalsIgnoreCase(newTemplatename + ".db3")){									
										CheckFileDup = true;

										showAlert(screen_lbltext.get("newTemplate_lbl_Alertlable"),screen_lbltext.get("nt_btn_UpdateSameDatabaseName"));

									}									
								} catch (Exception fnfe) {
								}


							}
						}

						// Once accepted, the label holds the name that Done and Do Study will save
						// under, and the rename field is cleared.
						if(!CheckFileDup){	
							lblnewstudytemplatename = (TextView) findViewById(R.id.lblnewstudytemplatename);
							lblnewstudytemplatename.setText(newTemplatename);							
							DAL obj = new DAL();
							obj.GetSetSelectedTemplateName(newTemplatename+".db3", pageContext);
							txtrenametemplate.setText("");						
						}



					}else{
						// With no readable data folder there is nothing to clash with, so the name
						// is accepted without the duplicate scan.
						lblnewstudytemplatename = (TextView) findViewById(R.id.lblnewstudytemplatename);
						lblnewstudytemplatename.setText(newTemplatename);							
						DAL obj = new DAL();
						obj.GetSetSelectedTemplateName(newTemplatename+".db3", pageContext);
						txtrenametemplate.setText("");
					}
				}

			}			
			else{
				showAlert(screen_lbltext.get("newTemplate_lbl_Alertlable"),screen_lbltext.get("nt_btn_UpdateEmptyName"));
			}

		} 
	}; 

	/**
	 * Opens SelectTemplate with request code 1, passing the current selection. The chosen file
	 * comes back with RESULT_OK and is handled in onActivityResult.
	 */
	private OnClickListener mBtnSelect= new OnClickListener() {
		public void onClick(View v) {
			String Selectlable="Select"; 
			Intent intent = new Intent();
			intent.setClass(NewTemplate.this, SelectTemplate.class);
			Bundle data = new Bundle();
			data.putString("Select", Selectlable);	
			data.putString("selectedvalue",CurrentTemplateSelected);	
			intent.putExtras(data);
			startActivityForResult(intent, 1);

		}
	};



	/**
	 * Opens Elements with autostate and subjectid both set to 0, the same values the
	 * EditAdditionalNotes launches below pass.
	 */
	private OnClickListener mBtnElement = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(NewTemplate.this,Elements.class);
			Bundle data = new Bundle();
			String element="Elements";
			data.putString("Element", element);   
			data.putInt("autostate",0); 
			data.putInt("subjectid",0);
			intent.putExtras(data);
			startActivity(intent);
		}
	};



	/**
	 * The header, subject, data and notes buttons all open EditAdditionalNotes with transactionid,
	 * autostate and subjectid set to 0; only the page extra differs (header, subjects, data,
	 * notes).
	 */
	private OnClickListener mBtnHeader= new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(NewTemplate.this,EditAdditionalNotes.class);
			Bundle data = new Bundle();
			data.putInt("transactionid",0);
			data.putString("page", "header");
			data.putInt("autostate", 0);
			data.putInt("subjectid", 0);
			intent.putExtras(data);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnSubject= new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(NewTemplate.this,EditAdditionalNotes.class);
			Bundle data = new Bundle();
			data.putInt("transactionid",0);
			data.putString("page", "subjects");
			data.putInt("autostate", 0);
			data.putInt("subjectid", 0);
			intent.putExtras(data);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnData= new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(NewTemplate.this,EditAdditionalNotes.class);
			Bundle data = new Bundle();
			data.putInt("transactionid",0);
			data.putString("page", "data");
			data.putInt("autostate", 0);
			data.putInt("subjectid", 0);
			intent.putExtras(data);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnNotes= new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(NewTemplate.this,EditAdditionalNotes.class);
			Bundle data = new Bundle();
			data.putInt("transactionid",0);
			data.putString("page", "notes");
			data.putInt("autostate", 0);
			data.putInt("subjectid", 0);
			intent.putExtras(data);
			startActivity(intent);
		}
	};

	/**
	 * Opens ScreenConfiguration with a single Screen extra and expects no result back.
	 */
	private OnClickListener mBtnScreen= new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(NewTemplate.this,ScreenConfiguration.class);
			Bundle data = new Bundle();
			data.putString("Screen", "Screen Configuration");
			intent.putExtras(data);
			startActivity(intent);

		}
	};

	/**
	 * Saves under the displayed name plus .db3 and, after the export, opens DataCollection; the
	 * DoStudy argument is what routes onPostExecute there.
	 */
	private OnClickListener mBtnDostudy= new OnClickListener() {
		public void onClick(View v) {

			DAL obj = new DAL();

			// isExternalStorageAvail always answers true, so this handler always starts the
			// export.
			if (isExternalStorageAvail())
			{
				// Takes the name from the label, which holds either the proposed StudyN, the name
				// accepted by Update, or the edited template's name.
				String newTemplateName=lblnewstudytemplatename.getText().toString();
				obj.GetSetSelectedTemplateName(newTemplateName+".db3", pageContext);

				new ExportDatabaseFileTask().execute("DoStudy");
			}
			else
			{
				Toast.makeText(pageContext, "Export Failed", Toast.LENGTH_SHORT).show();
			}			 

		}
	};

	private OnClickListener mBtnDone= new OnClickListener() {
		public void onClick(View v) {

			DAL obj = new DAL();

			if (isExternalStorageAvail())
			{ 	
				String newTemplateName=lblnewstudytemplatename.getText().toString();
				obj.GetSetSelectedTemplateName(newTemplateName+".db3", pageContext);

				// An empty argument routes onPostExecute to Main after the copy.
				new ExportDatabaseFileTask().execute("");
			}
			else
			{

				Toast.makeText(pageContext, "Export Failed", Toast.LENGTH_SHORT).show();			
			}

		}
	};

	/**
	 * Keeps the selected template when the screen was opened for the name it still shows, and
	 * otherwise resets it before closing. Example: launched with Study4.db3 while the label shows
	 * Study4, it just finishes; launched with an empty name for a new study, name plus .db3 never
	 * matches, so timer.db3 is selected again.
	 */
	private OnClickListener mBtnCancel= new OnClickListener() {
		public void onClick(View v) {
			DAL obj = new DAL();
			TextView lblnewstudytemplatename = (TextView)findViewById(R.id.lblnewstudytemplatename);
			String newTemplatename=lblnewstudytemplatename.getText().toString();
			Bundle bundle=getIntent().getExtras();


			// Shadows the field: this is the name the screen was launched with, not the one picked
			// through SelectTemplate.
			String CurrentTemplateSelected=bundle.getString("TemplateName");

			if(CurrentTemplateSelected.equals(newTemplatename+".db3"))
			{
				finish();	
			}
			else{
				// In every other case the selected template is reset to timer.db3 before the
				// screen closes.
				obj.GetSetSelectedTemplateName("timer.db3", pageContext);
				finish();	
			}



		}
	};

	/**
	 * Opens SamplingSettings with the same request code 1 as Select. onActivityResult separates
	 * the two only by result code and handles 3 as a sampling-settings return.
	 */
	private OnClickListener mBtnsettings= new OnClickListener() {
		public void onClick(View v) {

			String Settingslable="Settings";
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putString("Samplesettings", Settingslable);
			intent.putExtras(data);
			intent.setClass(NewTemplate.this, SamplingSettings.class);
			startActivityForResult(intent, 1);

		}
	};


	/**
	 * Dispatches on resultCode alone, since both child screens use request code 1: RESULT_OK takes
	 * a template selection, 3 takes a sampling-settings return, and any other code does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Back on the called screen returns no intent, and neither branch below runs.
		Bundle bundleData = (data == null) ? null : data.getExtras();

		if (resultCode == Activity.RESULT_OK)
		{ 
			// A RESULT_OK return is expected to carry TemplateName in its extras.
			CurrentTemplateSelected = bundleData.getString("TemplateName"); 

			pageContext = this;
			DAL obj = new DAL();
			screen_lbltext = new HashMap<String, String>();
			// Rebuilds the label map and reapplies the captions, while the listeners set in
			// onCreate stay attached to the same views.
			screen_lbltext = obj.GetScreenLabels("NewTemplate", NewTemplate.this);

			// ... Set thelabels based on the language selected

			TextView lblnewstudytemplate = (TextView) findViewById(R.id.lblnewstudytemplate);
			lblnewstudytemplate.setText(screen_lbltext.get("newTemplate_lbl_newtemplate"));
			TextView lblnewstudytemplatename = (TextView) findViewById(R.id.lblnewstudytemplatename);

			TextView lblsourcetemplate = (TextView) findViewById(R.id.lblsourcetemplate);
			lblsourcetemplate.setText(screen_lbltext.get("newTemplate_lbl_source template"));
			
			TextView lblrenametemplate = (TextView) findViewById(R.id.lblrenametemplate);
			lblrenametemplate.setText(screen_lbltext.get("newTemplate_lbl_renametemplate"));
			
			TextView lblback = (TextView) findViewById(R.id.lblback);
			lblback.setText(screen_lbltext.get("newTemplate_btn_back"));

			btnselect = (Button) findViewById(R.id.btnselect);
			btnselect.setText(screen_lbltext.get("newTemplate_btn_select"));

			btnupdate = (Button) findViewById(R.id.btnupdate);
			btnupdate.setText(screen_lbltext.get("newTemplate_btn_update"));

			btnElement = (Button) findViewById(R.id.btnElement);
			btnElement.setText(screen_lbltext.get("newTemplate_btn_elements"));

			btnHeader = (Button) findViewById(R.id.btnHeader);
			btnHeader.setText(screen_lbltext.get("newTemplate_btn_header"));

			btnSubject = (Button) findViewById(R.id.btnSubject);
			btnSubject.setText(screen_lbltext.get("newTemplate_btn_subject"));

			btnData = (Button) findViewById(R.id.btnData);
			btnData.setText(screen_lbltext.get("newTemplate_btn_data"));

			btnNotes = (Button) findViewById(R.id.btnNotes);
			btnNotes.setText(screen_lbltext.get("newTemplate_btn_notes"));

			btnScreen = (Button) findViewById(R.id.btnScreen);
			btnScreen.setText(screen_lbltext.get("newTemplate_btn_screenconfiguration"));

			btnDostudy = (Button) findViewById(R.id.btnDostudy);
			btnDostudy.setText(screen_lbltext.get("newTemplate_btn_dostudy"));

			btnDone = (Button) findViewById(R.id.btnDone);
			btnDone.setText(screen_lbltext.get("newTemplate_btn_done"));

			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCancel.setText(screen_lbltext.get("newTemplate_btn_cancel"));

			btnsettings = (Button) findViewById(R.id.btnsettings);
			
			// Reads the radiotimer field set in onCreate; the local declared below looks up the
			// same view id.
			if(radiotimer.isChecked())
			{
				btnsettings.setVisibility(View.INVISIBLE);
			}
			else
			{
				btnsettings.setVisibility(View.VISIBLE);	
			}
			
			

			RadioButton radiotimer = (RadioButton)findViewById(R.id.radiotimer);
			radiotimer.setText(screen_lbltext.get("newTemplate_lbl_timestudy"));

			RadioButton radiosample = (RadioButton)findViewById(R.id.radiosample);
			radiosample.setText(screen_lbltext.get("newTemplate_lbl_sampling"));

			EditText txtsourcetemplate = (EditText)findViewById(R.id.txtsourcetemplate);
			// Shows the picked template without .db3 in the source field.
			txtsourcetemplate.setText(CurrentTemplateSelected.replace(".db3", ""));
			
			
			// Runs after every successful selection, once the captions have been reapplied.
			obj.DeleteTransactionOfNewStudy(pageContext);

		}
		else if (resultCode ==3){ 
			String SamplingSetValue = bundleData.getString("SettingsName"); 


			pageContext = this;
			DAL obj = new DAL();
			screen_lbltext = new HashMap<String, String>();
			screen_lbltext = obj.GetScreenLabels("NewTemplate", NewTemplate.this);

			// ... Set thelabels based on the language selected

			TextView lblnewstudytemplate = (TextView) findViewById(R.id.lblnewstudytemplate);
			lblnewstudytemplate.setText(screen_lbltext.get("newTemplate_lbl_newtemplate"));
			TextView lblnewstudytemplatename = (TextView) findViewById(R.id.lblnewstudytemplatename);

			TextView lblsourcetemplate = (TextView) findViewById(R.id.lblsourcetemplate);
			lblsourcetemplate.setText(screen_lbltext.get("newTemplate_lbl_source template"));
			
			TextView lblrenametemplate = (TextView) findViewById(R.id.lblrenametemplate);
			lblrenametemplate.setText(screen_lbltext.get("newTemplate_lbl_renametemplate"));
			
			TextView lblback = (TextView) findViewById(R.id.lblback);
			lblback.setText(screen_lbltext.get("newTemplate_btn_back"));

			btnselect = (Button) findViewById(R.id.btnselect);
			btnselect.setText(screen_lbltext.get("newTemplate_btn_select"));

			btnupdate = (Button) findViewById(R.id.btnupdate);
			btnupdate.setText(screen_lbltext.get("newTemplate_btn_update"));

			btnElement = (Button) findViewById(R.id.btnElement);
			btnElement.setText(screen_lbltext.get("newTemplate_btn_elements"));

			btnHeader = (Button) findViewById(R.id.btnHeader);
			btnHeader.setText(screen_lbltext.get("newTemplate_btn_header"));

			btnSubject = (Button) findViewById(R.id.btnSubject);
			btnSubject.setText(screen_lbltext.get("newTemplate_btn_subject"));

			btnData = (Button) findViewById(R.id.btnData);
			btnData.setText(screen_lbltext.get("newTemplate_btn_data"));

			btnNotes = (Button) findViewById(R.id.btnNotes);
			btnNotes.setText(screen_lbltext.get("newTemplate_btn_notes"));

			btnScreen = (Button) findViewById(R.id.btnScreen);
			btnScreen.setText(screen_lbltext.get("newTemplate_btn_screenconfiguration"));

			btnDostudy = (Button) findViewById(R.id.btnDostudy);
			btnDostudy.setText(screen_lbltext.get("newTemplate_btn_dostudy"));

			btnDone = (Button) findViewById(R.id.btnDone);
			btnDone.setText(screen_lbltext.get("newTemplate_btn_done"));

			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCancel.setText(screen_lbltext.get("newTemplate_btn_cancel"));

			btnsettings = (Button) findViewById(R.id.btnsettings);
			btnsettings.setVisibility(View.VISIBLE);
			
			// A return with code 3 forces sampling mode both on screen and in DAL, whatever was
			// checked before.
			radiosample.setChecked(true);
			btnsettings.setVisibility(View.VISIBLE);	
			obj.SetDataCollectionMode(pageContext, "Observer Sampling");


		}


	}



	/**
	 * Returns true without querying any storage state.
	 */
	private boolean isExternalStorageAvail() {

		return true;
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through its Ok button, which dismisses it
	 * and does nothing else.
	 */
	private void showAlert(String Title, String message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
		alertbox.setMessage(message);
		alertbox.setTitle(Title);
		alertbox.setCancelable(false);
		alertbox.setPositiveButton("Ok", new  DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

			}
		});



		alertbox.show();


	}

	/**
	 * On a worker thread, copies the app's working database timer.db3 over the template file on
	 * external storage, then navigates from the UI thread according to the argument it was started
	 * with. Each click handler creates a new instance, since an AsyncTask runs only once.
	 */
	private class ExportDatabaseFileTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Built when the task object is created, which happens inside a click handler on the UI
		 * thread.
		 */
		private final ProgressDialog dialog = new ProgressDialog(pageContext);
		private String buttonClickName = "";

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			// Shown before the copy starts and dismissed in onPostExecute whatever the outcome.
			this.dialog.setMessage(screen_lbltext.get("selecttemplate_lbl_msg1"));
			this.dialog.show(); 
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected Boolean doInBackground(final String... args) {

			// Written on the worker thread and read in onPostExecute, where AsyncTask makes the
			// value visible.
			buttonClickName = args[0];
			DAL obj = new DAL();

			// The destination file name comes from DAL.GetDefaultTemplateName and is also passed
			// to setTemplateName before copying.
			String selectedtemplatename = obj.GetDefaultTemplateName(NewTemplate.this.pageContext);

			obj.setTemplateName(selectedtemplatename,pageContext);

			String DB_PATH;
			// API 17 and up ask the system for the data directory, while older versions build the
			// /data/data/<package> path.
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				DB_PATH = NewTemplate.this.pageContext.getApplicationInfo().dataDir + "/databases/";
			}
			else {
				DB_PATH = "/data/data/" + NewTemplate.this.pageContext.getPackageName() + "/databases/";  
			}

			// DB_PATH already ends in a slash, and File collapses the doubled separator.
			File exportFile = new File(DB_PATH+"/timer.db3");
			Boolean b = true;
			try {

				File dbFile = new File(
						android.os.Environment.getExternalStorageDirectory(),
						"/timerprodata/"+selectedtemplatename);

				// An existing file is deleted and recreated. If delete fails, copyFile still
				// overwrites it, because FileOutputStream truncates the file on open.
				if (dbFile.exists())
				{
					if(dbFile.delete())
					{

						dbFile.createNewFile();
					}
					copyFile(exportFile, dbFile);    


				}
				else
				{
					dbFile.createNewFile();		    		
					copyFile(exportFile, dbFile);
				}

				b = true;

			}  
			catch (IOException e) {  
				// Only IOException is turned into false, so other exceptions propagate out of
				// doInBackground.
				b = false;
			} 
			return b;
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(final Boolean success) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			if (success) {

				// Uses contains, so any argument holding DoStudy goes to DataCollection, and the
				// empty one from Done goes to Main.
				if (buttonClickName.contains("DoStudy"))
				{
					DAL obj = new DAL();

					// Both results of getStudyID open DataCollection and close this screen.
					boolean Checkstudyid = obj.getStudyID(pageContext);
					if (!Checkstudyid) 
					{
						Intent intent = new Intent(NewTemplate.this,DataCollection.class);
						startActivity(intent);
						finish();	

					}
					else {

						Intent intent = new Intent(NewTemplate.this,DataCollection.class);
						startActivity(intent);
						finish();	
					}

				}
				else
				{					
					Intent intent = new Intent(NewTemplate.this,Main.class);
					startActivity(intent);
					finish();	
				}


			} else {
				// On failure the user stays on this screen and sees a toast.
				Toast.makeText(pageContext, "Export Failed", Toast.LENGTH_SHORT).show();
			} 

		} 


		/**
		 * Copies the full source into dst, which FileOutputStream empties first. Both channels are
		 * closed even when dst cannot be opened or the transfer throws.
		 */
		void copyFile(File src, File dst) throws IOException {

			// Opened before the try, so a missing source throws here and nothing else is opened.
			FileChannel inChannel = new FileInputStream(src).getChannel();
			FileChannel outChannel = null;
			try
			{
				outChannel = new FileOutputStream(dst).getChannel();
				// Copies inChannel.size() bytes starting at position 0 into the destination
				// channel.
				inChannel.transferTo(0, inChannel.size(), outChannel);
			}
			finally
			{
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			}




		}

	}
}
