/*
 * Builds the app's main menu screen. onCreate seeds default settings through DAL, loads localized
 * labels into a static map, sizes the buttons from the display metrics, and wires each button to a
 * listener. Most buttons just start another activity. The new-template, select-template and
 * end-session buttons, and the menuDone item, first reset the default template ID and then run
 * ExportDatabaseFileTask with a label string. That task copies the app's database files to a
 * folder on external storage in the background, and on success onPostExecute uses the same label
 * to pick the next screen.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dropbox.notes.NoteListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Main extends Activity {
	/**
	 * Shared by every instance; onCreate sets it from the display width, and each button's text
	 * size uses it in dip units.
	 */
	static float btnfontsize=0;
	Context pageContext;
	/**
	 * These are captured once, when the activity object is built; the window title puts yearstring
	 * in place of the {CurentYear} token.
	 */
	Calendar calendar = Calendar.getInstance();
	int year = calendar.get(Calendar.YEAR);	
	String yearstring=String.valueOf(year);
	/**
	 * Static label map keyed by IDs such as mm_btn_help. onCreate fills it, and the listeners, the
	 * menu handler and the export task all read it, so it must be loaded before any of them run.
	 */
	private static HashMap<String, String> mainmenu_lbltext;
	
	private View.OnClickListener mOpenLastUsedStudyListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      { 
		
			
			// This listener is only attached when the default subject's row index is nonzero. It
			// asks DAL for the study ID, opens DataCollection and finishes this menu, so Back does
			// not return here.
			DAL obj = new DAL();					
			obj.getStudyID(pageContext);										
			Intent intent = new Intent();           
			intent.setClass(Main.this, DataCollection.class);                     
			startActivity(intent);
         	finish();     
		}  
	    };
	    
	    private View.OnClickListener mSelectTemplateListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      { 
		// Resets the default template ID before the export, then passes "SelectTemplate" so that
		// onPostExecute opens SelectTemplate once the copy succeeds.
		DAL obj = new DAL();	
		obj.SetDefaultTemplateID(pageContext);					
		boolean ret =isExternalStorageAvail();
		if(ret)
		{
			new ExportDatabaseFileTask().execute("SelectTemplate");
		}
		else
		{
			Toast.makeText(getApplicationContext(), mainmenu_lbltext.get("mm_lbl_exportfailed"), Toast.LENGTH_SHORT).show();

		}		
		}  
	    };
	    
	    private View.OnClickListener mNewTemplateListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      {				
		// Same flow as the select listener but with "NewTemplate", which also makes doInBackground
		// overwrite the live database with the blank one after backing it up.
		DAL obj = new DAL();
		obj.SetDefaultTemplateID(pageContext);
		boolean ret =isExternalStorageAvail(); //Currently returns true
		if(ret)
		{
			new ExportDatabaseFileTask().execute("NewTemplate");
		}
		else
		{
			Toast.makeText(getApplicationContext(), mainmenu_lbltext.get("mm_lbl_exportfailed"), Toast.LENGTH_SHORT).show();
		}		
		}  
	    };
		
	private View.OnClickListener mCreateNewStudyListener = new View.OnClickListener()  
	    {  
			public void onClick(View v)  
	      { 
		  Intent intent = new Intent();           
		  intent.setClass(Main.this, CreateNewStudy.class);                     
		  startActivity(intent);    
	      }  
	    };  
	    
	    private View.OnClickListener mObservationRequiredListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      {  
	    	  Intent intent = new Intent();           
			  intent.setClass(Main.this, Observation.class);                     
			  startActivity(intent);  
		}  
	    };    
	      
	    private View.OnClickListener mOpenExistingStudyListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      {  
	    	  Intent intent = new Intent();           
			  intent.setClass(Main.this, OpenExistingStudy.class);                     
			  startActivity(intent);  
	      }  
	    };  
		
			    
	    private View.OnClickListener mDeleteExistingStudyListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      {  
	    	  Intent intent = new Intent();           
			  intent.setClass(Main.this, DeleteStudy.class);                     
			  startActivity(intent);  
	      }  
	    };  
	      
	    private View.OnClickListener mHelpListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      {
	    	  Intent intent = new Intent();           
			  intent.setClass(Main.this, Help.class);                     
			  startActivity(intent);  
	      }  
	    };  
	   
	    private View.OnClickListener mEndSessionListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      {
	    	// Passes "EndSession", which matches neither template label, so a successful export
	    	// ends with the success toast, the home screen and finish().
	    	DAL obj = new DAL();	
	    	obj.SetDefaultTemplateID(pageContext);	    	
	    	boolean ret =isExternalStorageAvail(); //Currently returns true
			if(ret)
			{
				new ExportDatabaseFileTask().execute("EndSession");
			}
			else
			{
				Toast.makeText(getApplicationContext(), mainmenu_lbltext.get("mm_lbl_exportfailed"), Toast.LENGTH_SHORT).show();
			}		
	      }  
	    }; 
	    

	    private View.OnClickListener mSelectionFormatListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      {
	    	  Intent intent = new Intent();           
			  intent.setClass(Main.this, DataTemplate.class);                     
			  startActivity(intent);  
	      }  
	    }; 
	    private View.OnClickListener mDropBoxListener = new View.OnClickListener()  
	    {  
		public void onClick(View v)  
	      {
	    	   // Opens NoteListActivity with a ShareDropBox extra set to an empty string.
	    	   Intent detailIntent = new Intent(Main.this, NoteListActivity.class);

	          Bundle extras = new Bundle();
	         
	              extras.putString("ShareDropBox", "");
	          

	          detailIntent.putExtras(extras);
	          startActivity(detailIntent);
	        }  
	    };  
	      
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main_menu);
	        
	        pageContext=this;
	        try{
	        DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int deviceheight = displaymetrics.heightPixels;
			int devicewidth = displaymetrics.widthPixels;
			
			 // Fits eight rows of buttons into the screen height, less 10 px each; an 800 px tall
			 // display gives 800/8.0 - 10 = 90 px per button.
			 float BtnHeights=(float) ((deviceheight/8.0)-10);
		        
			// Width buckets pick the font size: below 480 px gives 20, 480 to 599 gives 30, 600 to
			// 719 gives 40, and 720 or more gives 50. A screen exactly 480 px wide therefore gets
			// 30.
			if(devicewidth<480)
			{
				btnfontsize=20;	
			}else if(devicewidth<600)
			{
				btnfontsize=30;	
			}else if(devicewidth<720)
			{
				btnfontsize=40;	
			}else
			{
				btnfontsize=50;	
			}
	        
	        DAL obj = new DAL();
			ArrayList<String> ScreenConfig=new ArrayList<String>();
			ScreenConfig=obj.ScreenConfig(pageContext);			
			// A null screen configuration, or an empty data-format list below, means those
			// settings do not exist yet, so DAL writes defaults for them.
			if(ScreenConfig==null)
			{
				obj.UseDefaultScreenConfiguartion(pageContext);
				
			}
			ArrayList<String> DataForamts=new ArrayList<String>();
			DataForamts=obj.GetDataForamts(pageContext);
			if(DataForamts.size()==0)
			{
				obj.UseDataForamts(pageContext);
				
			}
			//Change refer template ID
			obj.UpdateSelectionFormatID(pageContext);
			
			mainmenu_lbltext=new HashMap<String, String>();
			mainmenu_lbltext=obj.GetMainMenuLabels(this);
			setTitle(mainmenu_lbltext.get("mm_lbl_winheader").replace("{CurentYear}", yearstring));
	        String defaultSubject=obj.GetDefaultSubject(pageContext);
	        // The default subject is a comma-separated record whose third field is a row index.
	        // Fewer than three fields or a non-numeric value throws, and the catch below handles
	        // it.
	        String[] SubjectInfo=defaultSubject.split(",");
	     int    m_RowIndex=Integer.valueOf(SubjectInfo[2]);	
	        
	       Button btnNewTemplate = (Button) findViewById(R.id.btnNewTemplate);
	     
	       btnNewTemplate.setText(mainmenu_lbltext.get("mm_btn_newtemplate"));
	       btnNewTemplate.setOnClickListener(mNewTemplateListener);
	       // Every button follows the same pattern: a label from the map, its listener, the
	       // computed height and the width-based font size.
	       btnNewTemplate.setHeight((int)BtnHeights);
           
	       btnNewTemplate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);
	        
	       Button btnSelectTemplate = (Button) findViewById(R.id.btnSelectTemplate);
	             
	       btnSelectTemplate.setText(mainmenu_lbltext.get("mm_btn_selecttemplate"));
	       btnSelectTemplate.setOnClickListener(mSelectTemplateListener);
	       btnSelectTemplate.setHeight((int)BtnHeights);                 
	       btnSelectTemplate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);
	       
	       Button btnCreateNewStudy = (Button) findViewById(R.id.btnCreateNewStudy);
	       btnCreateNewStudy.setText(mainmenu_lbltext.get("mm_btn_newstudy"));
	       btnCreateNewStudy.setOnClickListener(mCreateNewStudyListener);
	       btnCreateNewStudy.setHeight((int)BtnHeights);
	       btnCreateNewStudy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);
	       
	       //Open Existing Study
	  	    Button btnOpenExistingStudy = (Button) findViewById(R.id.btnOpenExistingStudy);	  	    
	  	    btnOpenExistingStudy.setText(mainmenu_lbltext.get("mm_btn_existingstudy"));
	  	    btnOpenExistingStudy.setOnClickListener(mOpenExistingStudyListener);
	  	    btnOpenExistingStudy.setHeight((int)BtnHeights);
	  	    btnOpenExistingStudy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);	  	    
	  	    
	  	     Button btnOpenLastUsedStudy = (Button) findViewById(R.id.btnOpenLastUsedStudy);	  	    
	  	     btnOpenLastUsedStudy.setText(mainmenu_lbltext.get("mm_btn_laststudy"));
	  	     // With row index 0 the button is disabled and gets no listener, so the last-study
	  	     // path cannot start.
	  	     if(m_RowIndex==0)
                {
                 btnOpenLastUsedStudy.setEnabled(false);
                 }
               else
                {
                 btnOpenLastUsedStudy.setOnClickListener(mOpenLastUsedStudyListener);
                }
	  	     btnOpenLastUsedStudy.setHeight((int)BtnHeights);
	  	     btnOpenLastUsedStudy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);	  	     
	  	     
	  	    
	  	    Button btnDeleteExistingStudy = (Button) findViewById(R.id.btnDeleteExistingStudy);
	    	     
	  	    btnDeleteExistingStudy.setText(mainmenu_lbltext.get("mm_btn_deletestudy"));
	  	    btnDeleteExistingStudy.setOnClickListener(mDeleteExistingStudyListener); 
	  	    btnDeleteExistingStudy.setHeight((int)BtnHeights);
	  	    btnDeleteExistingStudy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);
	  	  
              
	  	      Button btnObservationRequired = (Button) findViewById(R.id.btnObservationRequired);
	     
	  	      btnObservationRequired.setText(mainmenu_lbltext.get("mm_btn_obsreq"));
	  	      btnObservationRequired.setOnClickListener(mObservationRequiredListener);
	  	      btnObservationRequired.setHeight((int)BtnHeights);
	  	    btnObservationRequired.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);
        
	       Button btnSelectionFormat = (Button) findViewById(R.id.btnSelectionFormat);
	  	     
	       btnSelectionFormat.setText(mainmenu_lbltext.get("mm_btn_selectionformat"));
	       btnSelectionFormat.setOnClickListener(mSelectionFormatListener);
	       btnSelectionFormat.setHeight((int)BtnHeights);
	       btnSelectionFormat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);
	        
	       Button btnEndSession = (Button) findViewById(R.id.btnEndSession);
	     
	       btnEndSession.setText(mainmenu_lbltext.get("mm_btn_endsession"));
	       btnEndSession.setOnClickListener(mEndSessionListener);          
	       btnEndSession.setHeight((int)BtnHeights);
	       btnEndSession.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);
	        
	       Button btnDropBox = (Button) findViewById(R.id.btnDropBox);
		     
	       btnDropBox.setText(mainmenu_lbltext.get("mm_btn_dropbox"));
	       btnDropBox.setOnClickListener(mDropBoxListener);          
	       btnDropBox.setHeight((int)BtnHeights);
	       btnDropBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);
	        
	       Button btnHelp = (Button) findViewById(R.id.btnHelp);
		     
	       btnHelp.setText(mainmenu_lbltext.get("mm_btn_help"));
	       btnHelp.setOnClickListener(mHelpListener);          
	       btnHelp.setHeight((int)BtnHeights);
	       btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnfontsize);
	      
	        }
	        catch(Exception ex)
	        {
	        	// Any exception stops setup at the step that threw, so later buttons keep their
	        	// layout defaults; the only report is this long toast.
	        	Toast.makeText(this, "Exception : " + ex.getMessage(), Toast.LENGTH_LONG).show();
	        }
	    }
	    
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.mainmenu, menu);
	        return true;
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {        
	        // Runs the export with an empty label, so a successful run takes the same path as End
	        // Session: toast, home screen, finish().
	        case R.id.menuDone:
	        	boolean ret =isExternalStorageAvail();
				if(ret)
				{
					new ExportDatabaseFileTask().execute("");
				}
				else
				{
					Toast.makeText(getApplicationContext(), mainmenu_lbltext.get("mm_lbl_exportfailed"), Toast.LENGTH_SHORT).show();
				}				
	            return true;
	        case R.id.menuInfo:
	        	ShowInfo();
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	    }
	    
	    
	    
	    private void ShowInfo(){
	    	DAL obj = new DAL();				
			HashMap<String, String> screen_lbltext=new HashMap<String, String>();			
			// Text for the version message, title and OK button comes from the DataCollection
			// screen's labels, not from the main menu map.
			screen_lbltext=obj.GetScreenLabels("DataCollection",pageContext);      
	        String versionName = "";
	        try {
	          // If the package lookup fails, versionName stays an empty string.
	          versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	        } catch (PackageManager.NameNotFoundException e) {
	          e.printStackTrace();
	        }
		  // The year is read again here rather than taken from the field, so it is current when
		  // the dialog opens.
		  Calendar calendar = Calendar.getInstance();
		  int year = calendar.get(Calendar.YEAR);	
		  String yearstring=String.valueOf(year);		      
	      AlertDialog.Builder alertbox2 = new AlertDialog.Builder(pageContext);
	      String msg=screen_lbltext.get("dc_lbl_version").replace("{CurentYear}", yearstring);
	      alertbox2.setMessage(msg);
	      alertbox2.setTitle(screen_lbltext.get("dc_btn_information"));
	      alertbox2.setCancelable(false);                    
	      alertbox2.setPositiveButton(screen_lbltext.get("dc_btn_ok"), new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();	
	      }
	      });
	      alertbox2.show();    	  
	      
	    }
	    
	    private boolean isExternalStorageAvail() {
	      // Always true, so callers always start the export, and their failure-toast branches are
	      // not reached while this holds.
	      return true;
	    }


	    /**
	     * Background export started by the template, end-session and menuDone actions. Its string
	     * argument is the action label, which it keeps in buttonClickName for onPostExecute.
	     */
	    private class ExportDatabaseFileTask extends AsyncTask<String, Void, Boolean> {
	        
	        /**
	         * The progress dialog is built with the activity context when the task object is
	         * created, so the task has to be created on the UI thread, as the listeners do.
	         */
	        private final ProgressDialog dialog = new ProgressDialog(pageContext);
	        private String buttonClickName="";

	        // can use UI thread here
	        protected void onPreExecute() {
	            this.dialog.setMessage(mainmenu_lbltext.get("mm_lbl_exportdb"));
	            this.dialog.show();
	        }
	       
	        // automatically done on worker thread (separate from UI thread)
	        protected Boolean doInBackground(final String... args) {
	        	// Only the first argument is read, so execute must be given at least one string.
	        	buttonClickName=args[0];
	        	DAL obj = new DAL();
				// The default template name becomes the export file's name under timerprodata.
				String selectedtemplatename=obj.GetDefaultTemplateName(pageContext);
	        	
	            File dbFile = null;
	            String DB_PATH=null;
	            // API 17 and up takes the data directory from the application info; older versions
	            // build the /data/data path from the package name.
	            if (Build.VERSION.SDK_INT >= 17) 
	            {
	            	DB_PATH= pageContext.getApplicationInfo().dataDir + "/databases/";
	            }
	            else
	            {
	            	DB_PATH= "/data/data/"+pageContext.getPackageName()+"/databases/";
	            }
	            dbFile = new File(DB_PATH+"/timer.db3");
	            File exportDir = new File(Environment.getExternalStorageDirectory().getPath(), "/timerprodata");	            
	            File defaultdbFile = new File(DB_PATH+"/default.db3");
	            File dbScrFile  = new File(DB_PATH+"/blank.db3");
	            
	            // If the live timer.db3 is missing, nothing is exported and onPostExecute shows
	            // the failure toast.
	            if (!dbFile.exists()) {
	                return false;

	            }
	            else {
	                if (!exportDir.exists()) {
	                    exportDir.mkdirs();
	                }
	                File file = new File(exportDir,selectedtemplatename);
	                File defaultfile = new File(exportDir,"/default.db3");
	                
	                try {
	                    file.createNewFile();
	                                    
	                    // The live database is backed up first. For NewTemplate this order
	                    // matters: the next step overwrites timer.db3 with blank.db3, and after
	                    // that the old content survives only in the exported copy.
	                    copyFile(dbFile, file);
	                    
	                    // contains is a substring match, so the empty label from menuDone and
	                    // "EndSession" skip both branches.
	                    if(buttonClickName.contains("NewTemplate"))
	                    {
	                    	 copyFile(dbScrFile, dbFile);//OverWrite with Blank DB
	                    }
	                    if(buttonClickName.contains("SelectTemplate"))
	                    {
	                    	copyFile(dbFile, file);
	                    }
	                    // default.db3 is copied out on every successful run, whatever the label.
	                    defaultfile.createNewFile();
	                    copyFile(defaultdbFile, defaultfile);
	                    
	                    return true;
	                } catch (IOException e) {
	                    // A failure to create or copy any file turns into false, and onPostExecute
	                    // then shows the failure toast.
	                    return false;
	                }
	            }
	        }

	        // can use UI thread here
	        protected void onPostExecute(final Boolean success) {
	            if (this.dialog.isShowing()) {
	                this.dialog.dismiss();
	            }
	            if (success) {
			 		
	            	DAL obj = new DAL();
					ArrayList<String> DataForamts=obj.GetDataForamts(pageContext); 
	            	            	// The label chooses the next screen: NewTemplate with an empty
	            	            	// TemplateName extra, SelectTemplate with an empty Select
	            	            	// extra, or otherwise a success toast, the home screen and
	            	            	// finish().
	            	            	if(buttonClickName.contains("NewTemplate"))
	            	{
	            		Intent intent = new Intent(Main.this, NewTemplate.class);
                    	Bundle extras = new Bundle();
		                String Template = "";
		                extras.putString("TemplateName", Template);
		                intent.putExtras(extras);
	            		startActivity(intent);
	            	  }
	            	else if(buttonClickName.contains("SelectTemplate"))
	            	{
	            		Intent intent = new Intent();  
		    			intent.setClass(Main.this, SelectTemplate.class); 
		    			Bundle extras = new Bundle();
		                String Select = "";
		                extras.putString("Select", Select);
		                intent.putExtras(extras);
		    			startActivity(intent); 
	            	}
	            	else
	            	{
	            		Toast.makeText(pageContext, mainmenu_lbltext.get("mm_lbl_exportsuccess"), Toast.LENGTH_SHORT).show();
	            		Intent i = new Intent();
		    			// ACTION_MAIN with CATEGORY_HOME brings up the launcher, and finish() then
		    			// closes this menu.
		    			i.setAction(Intent.ACTION_MAIN);
		    			i.addCategory(Intent.CATEGORY_HOME);
		    			startActivity(i);
	                    finish();
	            	}	
					
	            } else {
	                Toast.makeText(pageContext, mainmenu_lbltext.get("mm_lbl_exportfailed"), Toast.LENGTH_SHORT).show();
	            }
	        }

	    }

	    
	    /**
	     * Copies src to dst with one channel transfer that starts at offset 0 and covers the
	     * source's full size. Opening dst through FileOutputStream truncates any existing content
	     * first, and the finally block closes both channels.
	     */
	    void copyFile(File src, File dst) throws IOException {
	        FileChannel inChannel = new FileInputStream(src).getChannel();
	        FileChannel outChannel = new FileOutputStream(dst).getChannel();
	        try {
	            inChannel.transferTo(0, inChannel.size(), outChannel);
	        } finally {
	            if (inChannel != null)
	                inChannel.close();
	            if (outChannel != null)
	                outChannel.close();
	        }
	    }
	    /**
	     * Shows a dialog that cannot be cancelled; its only button uses the mm_btn_ok label. The
	     * empty handler relies on AlertDialog dismissing itself when a button is pressed.
	     */
	    private void showAlert(String Title, String message)
		{
		  	 AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
		      alertbox.setMessage(message);
		      alertbox.setTitle(Title);
		      alertbox.setCancelable(false);
		         
		      alertbox.setPositiveButton(mainmenu_lbltext.get("mm_btn_ok"), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int id) {
		       
		          }
		      });
		      alertbox.show();    	  
		}

	    
	    
	}
