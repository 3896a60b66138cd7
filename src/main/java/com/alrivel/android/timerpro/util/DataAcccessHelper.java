/*
 * Creates and opens the app's two SQLite files, timer.db3 and default.db3, from the copies bundled
 * in assets. The constructor overload picks which file the SQLiteOpenHelper manages, and both
 * overloads set the static DB_PATH that every instance shares. open and Defaultopen first open and
 * close a helper so the folder and file exist, then copy the asset over that file. openDataBase
 * and DefaultopenDataBase then open the copied file read-write by its path. onCreate and onUpgrade
 * are empty, so every table comes from the asset copies.
 */
package com.alrivel.android.timerpro.util;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataAcccessHelper extends SQLiteOpenHelper{
	
	private static String TAG = "DataBaseHelper";
 
    //The application's database folder, set in the constructors
    private static String DB_PATH = "";
    /**
     * These names serve both for the asset lookup and for the target path under DB_PATH.
     */
    private static String DB_NAME = "timer.db3";
    private static String DB_BLANK = "blank.db3";
    private static String DefaultDB_NAME = "default.db3";
    private SQLiteDatabase myDataBase; 
     
    private final Context myContext;
    
    private DataAcccessHelper dbHelper;
    private DataAcccessHelper defaultdbHelper;
    private DataAcccessHelper tempdbHelper;
    private SQLiteDatabase defaultDataBase;
    private SQLiteDatabase tempDataBase;
    File source = new File(DB_PATH + DB_NAME);
    
    public DataAcccessHelper(Context context) {

    	// Manages timer.db3 at schema version 1; the body then resolves DB_PATH the same way the
    	// two-argument overload does.
    	super(context, DB_NAME, null, 1);
        this.myContext = context;
         
        if (Build.VERSION.SDK_INT >= 17) {
    	    DB_PATH = myContext.getApplicationInfo().dataDir + "/databases/";
    	}
    	else
    	{
    		 DB_PATH = "/data/data/" + myContext.getPackageName() + "/databases/";
    	}
    }
    
    /**
     * def is not read; choosing this overload is what makes the helper manage default.db3.
     */
    public DataAcccessHelper(Context context, String def) {
    	super(context, DefaultDB_NAME, null, 1);
    	
        this.myContext = context;
         
        if (Build.VERSION.SDK_INT >= 17) {
    	    DB_PATH = myContext.getApplicationInfo().dataDir + "/databases/";
    	}
    	else
    	{
    		 DB_PATH = "/data/data/" + myContext.getPackageName() + "/databases/";
    	}
    }
     
    /**
     * Left empty because the schema arrives with the asset copy, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
         
       }
     
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 
    }
     
   
    
    /**
     * Copies the timer.db3 asset to both timer.db3 and blank.db3 in one pass, so the two start out
     * byte-identical. It returns "" on success and on failure alike, and an IOException is only
     * printed.
     */
    public String createNewDatabase() {
		 
	     // The streams are closed by the try, also when a read or write fails.
	     try (InputStream assetsDB = myContext.getAssets().open(DB_NAME);
	            OutputStream dbOut = new FileOutputStream(DB_PATH + DB_NAME);
	            
	            //blank copy of the same database
	            OutputStream dbBlankOut = new FileOutputStream(DB_PATH + DB_BLANK)) {
	           
	            byte[] buffer = new byte[1024];
	            int length;

	            // Each chunk goes to both outputs before the next read; the loop ends when read
	            // returns -1 or 0.
	            while ((length = assetsDB.read(buffer)) > 0) {
	                dbOut.write(buffer, 0, length);
	                dbBlankOut.write(buffer, 0, length);
	            }
	           
	            dbOut.flush();
	            
	            dbBlankOut.flush();
	        } catch (IOException e) {
	         
	            e.printStackTrace();
	        }
	     
         return "";
     }
     
    /**
     * Opening first lets the helper create the databases folder and file; it is closed before
     * the asset copy overwrites the file's contents.
     */
    public String open() {
 		
    	// A separate helper on the same context manages the file. Opening it for writing creates
    	// the databases folder and timer.db3 if they are missing.
    	dbHelper = new DataAcccessHelper(this.myContext);
 		 
    	this.myDataBase = dbHelper.getWritableDatabase();
    	dbHelper.close();
 		 
 		return createNewDatabase();
     
    }
	 
     /**
      * If opening fails, the SQLiteException is dropped and the earlier value of myDataBase is
      * returned, which is null on an instance where nothing set it.
      */
     public SQLiteDatabase openDataBase() throws SQLException {
        //Open the database
         String myPath = DB_PATH + DB_NAME;
         
         try{
        	 myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
         }
         catch(SQLiteException ex)
         {}
         
         return myDataBase;
     }
     
     /**
      * Performs the same copy as createNewDatabase, but for default.db3 and with no blank copy.
      */
     public String createDefaultDatabase() {
  		 
	     try (InputStream assetsDB = myContext.getAssets().open(DefaultDB_NAME);
	            OutputStream dbOut = new FileOutputStream(DB_PATH + DefaultDB_NAME)) {
	           
	            byte[] buffer = new byte[1024];
	            int length;

	            while ((length = assetsDB.read(buffer)) > 0) {
	                dbOut.write(buffer, 0, length);
	            }
	           
	            dbOut.flush();
	        } catch (IOException e) {
	         
	            e.printStackTrace();
	        }
	     
         return "";
     }
      
     public String Defaultopen() {
  		
     	// The two-argument constructor makes this helper manage default.db3.
     	defaultdbHelper = new DataAcccessHelper(this.myContext, "");
  		 
     	this.defaultDataBase = defaultdbHelper.getWritableDatabase();
     	// Closed before the copy, so no open connection sees default.db3 replaced.
     	defaultdbHelper.close();
  		 
  		return createDefaultDatabase();
      
     }
 	 
      /**
       * Mirrors openDataBase for default.db3 and returns the earlier defaultDataBase when the open
       * fails.
       */
      public SQLiteDatabase DefaultopenDataBase() throws SQLException {
         //Open the database
          String myPath = DB_PATH + DefaultDB_NAME;
          
          try{
        	  defaultDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
          }
          catch(SQLiteException ex)
          {}
          
          return defaultDataBase;
      }
 
    /**
     * Copies the timer.db3 asset over DB_PATH + DB_NAME. The db argument is not read, and errors
     * propagate to the caller.
     */
    private void copyDataBase(File db) throws IOException{ 
    	//Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);
     
        //Open the empty db as the output stream
        String outFileName = DB_PATH + DB_NAME;
     
        OutputStream myOutput = new FileOutputStream(outFileName);
     
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
        	myOutput.write(buffer, 0, length);
        }
     
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
     
    }
     
    /**
     * Reports whether timer.db3 can be opened read-only, and closes the probe connection when the
     * open succeeds.
     */
    private boolean checkDataBase(){
    	 SQLiteDatabase checkDB = null;
         boolean exist = false;
         try{
         String myPath = DB_PATH + DB_NAME;
         checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
         }catch(SQLiteException e){
     		Log.v("db log", "database does't exist");
     	}
        		if(checkDB != null){
     			exist = true;
     			checkDB.close();
        }
        return exist;
    }
}
