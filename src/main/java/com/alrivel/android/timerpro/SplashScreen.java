/*
 * Prepares the app's database files at launch, then opens the Main screen. It resolves the
 * database folder into the static DB_PATH and calls DAL's ImportDatabase or ImportDefaultDatabase
 * when timer.db3 or default.db3 is absent. It copies timer.db3 into an external timerprodata
 * folder and into blank.db3 beside it, and copies the other bundled .db3 assets to timerprodata.
 * If timerprodata holds push.db3, ImportDatabaseFileTask copies it over timer.db3 in the
 * background and opens Main itself; otherwise onCreate opens Main directly. The task reads
 * DB_PATH, so it relies on onCreate having set it first.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class SplashScreen extends Activity {

    Context pageContext;
	/**
	 * Replaced in onCreate before any file work, so ImportDatabaseFileTask writes to DB_PATH +
	 * DB_NAME in the resolved folder.
	 */
	private static String DB_PATH = "/data/data/com.alrivel.android.timerpro/databases/";
	private static String DB_NAME = "timer.db3";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        
        pageContext = SplashScreen.this;
        
        //Resolve the database folder on the device
    	if (Build.VERSION.SDK_INT >= 17) {
    	    // From API 17 the folder comes from the app's dataDir; older devices build it from the
    	    // package name.
    	    DB_PATH = pageContext.getApplicationInfo().dataDir + "/databases/";
    	}
    	else
    	{
    		 DB_PATH = "/data/data/" + pageContext.getPackageName() + "/databases/";
    	}
    	
		DAL obj = new DAL();
		
		try
		{
			File dbFile = new File(DB_PATH + "/timer.db3");       
			
	        // ImportDatabase is called only while timer.db3 is absent, so an existing file is not
	        // passed to it again on later launches.
	        if(dbFile.exists() == false)
	        	{obj.ImportDatabase(pageContext);}
	        
	        File dbdefaultFile = new File(DB_PATH + "/default.db3");       
			
	        if(dbdefaultFile.exists() == false)
	        	{
	        	obj.ImportDefaultDatabase(pageContext);
	        	}
	        
	        //create DB folder
			File exportDir = new File(Environment.getExternalStorageDirectory(), "timerprodata");
			if(!exportDir.exists())
			{
			    exportDir.mkdirs();
			}
	        
			//create timer.db3 file
			File file = new File(exportDir, "/" + DB_NAME );
			try {	
				// The export copy is made only when timerprodata has no timer.db3, so a file
				// already there is left as it is.
				if (!file.exists())
				{
					file.createNewFile();
					copyFile(dbFile,file);
				}

			} catch (IOException e)	{
				
			}
			
			//create blank.db3 file
			File fileblank = new File(DB_PATH, "blank.db3" );
			try {	
				// blank.db3 is copied from dbFile, the timer.db3 as it stands at this point of
				// startup.
				if (!fileblank.exists())
				{
					fileblank.createNewFile();
					copyFile(dbFile,fileblank);
				}

			} catch (IOException e)	{
				
			}
			
	        //Copy the other bundled .db3 assets to the export folder
			
			 String[] assetNames = this.getApplicationContext().getAssets().list("");
			  
			 if (assetNames != null)
		        {
		         for (int i = 0; i < assetNames.length; i++)
		         {
		             String filename = assetNames[i];
		             // Takes the text after the last dot, so "a.b.db3" gives "db3". A name with no
		             // dot gives lastIndexOf -1, so substring(0) returns the whole name and the
		             // check below skips it.
		             String extension=filename.substring(filename.lastIndexOf(".")+1,filename.length());
		             
		             if(extension.equals("db3"))
		             {
		                try
		                { 
		                    InputStream databaseInputStream = this.getApplicationContext().getAssets().open(assetNames[i],
		                        AssetManager.ACCESS_RANDOM);
		                    
		                    // The check uses contains, not equals, so any name holding one of
		                    // these three strings, such as "mytimer.db3", is skipped too.
		                    if(!(filename.contains("timer.db3")) && !(filename.contains("default.db3")) && !(filename.contains("blank.db3")))
		                    {
			                    file = new File(exportDir, filename );
			            		try {	
			            			// Each asset is copied only once; an export file that already
			            			// exists is kept.
			            			if (!file.exists())
			            			{
			            				file.createNewFile();
			            				copyFile(databaseInputStream,file);
			            			}

			            		} catch (IOException e)	{
			            			
			            		}catch (Exception e){
			            		}
		                    }
		                    // The asset stream is closed here whether or not a copy was made.
		                    databaseInputStream.close();
		                }
		                catch (Exception e) {}
		             }
		         }
		        }
	        
			//Import a pushed database; the task opens Main itself
			if (new File(exportDir, "push.db3").exists())
			{
				// Returning here keeps Main from being started twice; onPostExecute opens it after
				// the import.
				new ImportDatabaseFileTask().execute();
				return;
			}
	        
			//Splash Screen, open next screen after processing only
			Intent myIntent = new Intent();
			myIntent.setClass(SplashScreen.this, Main.class);
			startActivity(myIntent);
			
			// finish removes the splash screen from the back stack.
			SplashScreen.this.finish();
		}
		catch(Exception ex)
		{
			// Reached when a step above throws an exception that no inner handler catches; Main is
			// then not started and the splash screen stays shown.
			Toast.makeText(getApplicationContext(), "Import failed.", Toast.LENGTH_SHORT).show();
		}
    }
    
    
    //Copy files in source to the destination
    void copyFile(File src, File dst) throws IOException {
        // Copies the whole of src in one transferTo call starting at position 0; finally closes
        // both channels.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try
        {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
            {
              inChannel.close();
            }
            if (outChannel != null)
            {
              outChannel.close();
            }
        }
    }
    
  //Copy files in source to the destination
    void copyFile(InputStream src, File dst) throws IOException {
    	
         //open output stream
       	OutputStream output = new FileOutputStream(dst);
       	
        try
        {
        	//copy the input stream into the output
       	    byte[] buffer = new byte[4096];
       	    int length;
       	    // read returns -1 at the end of the stream; src belongs to the caller, which closes
       	    // it.
       	    while ((length = src.read(buffer)) != -1) {
       	      output.write(buffer, 0, length);
       	    }
       	    
       	    output.flush();
       	    
        }
        finally
        {
            try
            {
            	// A failing close is printed, not thrown, so only errors from the copy loop reach
            	// the caller.
            	output.close();
            }
            catch(Exception e) 
            {
            	e.printStackTrace();
            }
        }
    	

    }
    
  //Import Database File
    private class ImportDatabaseFileTask extends AsyncTask<String, Void, Boolean> {
    	
    	/**
    	 * Built when the task is constructed, which happens after onCreate has set pageContext.
    	 */
    	private final ProgressDialog dialog = new ProgressDialog(pageContext);
    	
    	@Override
        protected void onPreExecute() {
        dialog.setMessage("Importing database...");
        dialog.show();
    	}
    	
    	/**
    	 * Always returns true, so the push.db3 branch below always runs.
    	 */
    	private boolean isExternalStorageAvail()
        {
            return true;
        }
        
        @SuppressWarnings("resource")
		@Override
        protected Boolean doInBackground(final String... args){
            File db = null;
            boolean iscomplete = false;
            if (isExternalStorageAvail()){
                db = new File (Environment.getExternalStorageDirectory() + "/timerprodata/push.db3");
            InputStream sdcardDB; 
            try {
                sdcardDB = new FileInputStream (db);
            
            final OutputStream dbOut = new FileOutputStream(DB_PATH + DB_NAME);
                           
         byte[] buffer = new byte[1024];
         int length;

         while ((length = sdcardDB.read(buffer)) > 0) {
                                dbOut.write(buffer, 0, length);
         }

         dbOut.flush();   
         dbOut.close();
         sdcardDB.close();
         
         iscomplete = true;
         
         // push.db3 is deleted only after a full copy, so a failed import leaves it in place for
         // the next launch.
         db.delete();
         
            } catch (IOException e) {}
            }
            
            // If the push copy failed, DAL's ImportDatabase is called instead and the run still
            // counts as complete.
            if (iscomplete == false)
            {
            	DAL obj = new DAL();
    			obj.ImportDatabase(pageContext); //load default
            	iscomplete = true;
            }
            
            // After the fallback above, iscomplete is true here, so this method returns true.
            if (iscomplete == true)
            	return true;
            
            return false;
        }
        
        @Override
        protected void onPostExecute(Boolean success){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }               
            if (success){
            	OpenMainScreen();
                Toast.makeText(pageContext, "Import successful!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(pageContext, "Import failed.", Toast.LENGTH_SHORT).show();
            }
        }
        
        /**
         * Performs the same start-and-finish step that onCreate uses when there is no push file.
         */
        void OpenMainScreen()
		{ 
        	Intent myIntent = new Intent();
			myIntent.setClass(SplashScreen.this, Main.class);
			SplashScreen.this.startActivity(myIntent);
	
			SplashScreen.this.finish();
		}
    }
}
