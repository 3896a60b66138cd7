/*
 * Lists the .db3 template files found in a timerprodata folder on external storage and lets the
 * user create, edit, share, delete or switch to one. Each rebuild of the list refills the static
 * templatelist and clears SelectedTemplateID. Tapping a row sets the selected ID and name from
 * that row's label views, and every button handler then reads them. Actions that replace the
 * working database run in ExportDatabaseFileTask, which saves the app's timer.db3 back to external
 * storage before overwriting it, then opens the editor, returns a result or goes back to Main. The
 * "Select" extra decides whether the screen returns a result to its caller, acts as a DropBox
 * picker with its editing buttons disabled, or works on its own.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.notes.NoteListActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The fields txtfontsize, SelectedTemplateID and templatelist are static, so the static adapter
 * class can read them, and they are shared by every instance of this screen.
 */
public class SelectTemplate extends Activity {
	private Context pageContext;
	AlertDialog.Builder alertbox;
	/**
	 * Labels loaded through DAL under the "SelectTemplate" key, used for button texts, the title
	 * and most alert texts.
	 */
	private HashMap<String, String> screen_lbltext;
	/**
	 * Labels loaded under the "DataCollection" key; only the information title and the OK button
	 * text are taken from here.
	 */
	private HashMap<String, String> Alert_lbltext;
	/**
	 * Set in onCreate from the screen width and applied by the adapter as a dip size to each row's
	 * name.
	 */
	static float txtfontsize = 0;
	/**
	 * Text of the tapped row's first label, so for the default template it includes the " (Current
	 * Template)" suffix that getView appends; it is shown in the delete prompt.
	 */
	String SelectedTemplateName="";
	/**
	 * Compared case-insensitively with each file name during listing to flag the current
	 * template's row.
	 */
	String DefaultTemplateName="";
	/**
	 * File name of the tapped row, such as "Shift A.db3"; it is "" until a row is tapped and is
	 * reset to "" on every list rebuild.
	 */
	private static String SelectedTemplateID;
	/**
	 * One map per row, with keys "Name" (file name without ".db3"), "ID" (full file name) and
	 * "DefaultTemplate" ("1" or "0").
	 */
	private static ArrayList<HashMap<String, String>> templatelist;
	int deviceheight = 0;
	int devicewidth = 0;
	private String DB_PATH="/data/data/com.alrivel.android.timerpro/databases/";
	/**
	 * Copy of the "Select" extra; whether it contains "Select" or "DropBox" picks how Cancel and
	 * Use behave.
	 */
	private String SelectTemplateName="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_template);
		pageContext = this;
		// Both branches give a path ending in "/databases/"; the task later appends "/timer.db3"
		// and "/blank.db3" to it.
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			DB_PATH = pageContext.getApplicationInfo().dataDir+"/databases/";		    	
		} else  {
			DB_PATH = "/data/data/" + pageContext.getPackageName() + "/databases/";			
		}
		alertbox = new AlertDialog.Builder(this);
		
		Bundle data = getIntent().getExtras();
		// The launching intent is expected to carry a "Select" string extra; only when it is
		// non-empty are the mode and the value to restore on Cancel read.
		if(data.getString("Select").length()>0)
		{
			SelectTemplateName=data.getString("Select");
			storedselectedvalue=data.getString("selectedvalue", "");
		}
		
		
		

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		deviceheight = displaymetrics.heightPixels;
		devicewidth = displaymetrics.widthPixels;

		// Font bands by width in pixels: for example 540 gives 16, and 720 gives 22 because it is
		// not below 720.
		if (devicewidth < 480) {
			txtfontsize = 14;
		} else if (devicewidth < 600) {
			txtfontsize = 16;
		} else if (devicewidth < 720) {
			txtfontsize = 18;
		} else {
			txtfontsize = 22;
		}

		DAL obj = new DAL();

		screen_lbltext = new HashMap<String, String>();
		// The empty map made just above is replaced at once by the map DAL returns.
		screen_lbltext = obj.GetScreenLabels("SelectTemplate", this);

		Alert_lbltext = obj.GetScreenLabels("DataCollection", this);

		setTitle(screen_lbltext.get("selecttemplate_win_header"));

		// Declaring Button action
		Button btnNew = (Button) findViewById(R.id.btnNew);
		btnNew.setText(screen_lbltext.get("selecttemplate_btn_new"));
		btnNew.setOnClickListener(mNewTemplateListener);

		Button btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setText(screen_lbltext.get("selecttemplate_btn_edit"));
		btnEdit.setOnClickListener(mEditTemplateListener);

		Button btnShare = (Button) findViewById(R.id.btnShare);
		btnShare.setText(screen_lbltext.get("selecttemplate_btn_share"));
		btnShare.setOnClickListener(mShareTemplateListener);

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setText(screen_lbltext.get("selecttemplate_btn_cancel"));
		btnCancel.setOnClickListener(mCancelListener);

		Button btnUse = (Button) findViewById(R.id.btnUse);
		btnUse.setText(screen_lbltext.get("selecttemplate_btn_use"));
		btnUse.setOnClickListener(mUseListener);

		Button btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setText(screen_lbltext.get("selecttemplate_btn_delete"));
		btnDelete.setOnClickListener(mDeleteListener);

		TextView lblSelectTemplate = (TextView) findViewById(R.id.lblselecttemplate);
		lblSelectTemplate.setText(screen_lbltext.get(
				"selecttemplate_lbl_availtemplate"));

		// Must be loaded before GetTemplatesfromFile, which uses it to mark the default row.
		DefaultTemplateName = obj.GetDefaultTemplateName(pageContext);
		GetTemplatesfromFile();
	
		// In DropBox mode only Use and Cancel stay enabled, so the user can only pick a template
		// to hand back.
		if(SelectTemplateName.contains("DropBox"))
		{
			btnNew.setEnabled(false);
			btnShare.setEnabled(false);
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);
		}
		else
		{
			btnNew.setEnabled(true);
			btnShare.setEnabled(true);
			btnEdit.setEnabled(true);
			btnDelete.setEnabled(true);
		}
		
	}

	/**
	 * In picker mode, hands back RESULT_OK with TemplateName set to the value passed in at launch,
	 * or "" if none was; otherwise opens Main. Either way this screen closes.
	 */
	private View.OnClickListener mCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(SelectTemplateName.contains("Select"))
			{
				if(storedselectedvalue.equals(""))
				{
					Intent intent = new Intent(SelectTemplate.this, NewTemplate.class);
					Bundle dataselectedtemplate = new Bundle();
					dataselectedtemplate.putString("TemplateName", "");
					intent.putExtras(dataselectedtemplate);
					setResult(android.app.Activity.RESULT_OK, intent);
					finish();
				}else
				{
					Intent intent = new Intent(SelectTemplate.this, NewTemplate.class);
					Bundle dataselectedtemplate = new Bundle();
					dataselectedtemplate.putString("TemplateName", storedselectedvalue);
					intent.putExtras(dataselectedtemplate);
					setResult(android.app.Activity.RESULT_OK, intent);
					finish();
				}
			}else
			{
				
			Intent intent = new Intent();
			intent.setClass(SelectTemplate.this, Main.class);
			startActivity(intent);
			finish();
			}
		}

	};
	
	
	/**
	 * Declared after the cancel listener, but that listener reads it only when clicked, by which
	 * time onCreate has set it.
	 */
	private String storedselectedvalue="";

	private View.OnClickListener mNewTemplateListener = new View.OnClickListener() {
		public void onClick(View v) {

			// New needs no selection; the task saves timer.db3 and then resets it from blank.db3.
			new ExportDatabaseFileTask().execute("NewTemplate");
		}
	};

	private View.OnClickListener mEditTemplateListener = new View.OnClickListener() {
		public void onClick(View v) {
			// SelectedTemplateID is "" until a row is tapped, so without a selection an alert is
			// shown instead of starting the task.
			if (SelectedTemplateID.length() > 0) {
				new ExportDatabaseFileTask().execute("EditTemplate");
			} else {

				showAlert(screen_lbltext.get("selectTemplate_lbl_alert"),
						screen_lbltext
								.get("selectTemplate_lbl_alertmessageemptytemplate"));

			}
		}
	};

	private View.OnClickListener mShareTemplateListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Index 0 is the Dropbox choice and index 1 the email choice; the dialog handler tells
			// them apart by the chosen item.
			final CharSequence[] items = {  screen_lbltext.get("selectTemplate_lbl_shareviadropbox"), screen_lbltext.get("selectTemplate_lbl_shareviaemail") };

			if (SelectedTemplateID.length() > 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(pageContext);
			builder.setTitle("Make your selection");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// The Dropbox branch hands the selected file name to NoteListActivity under
					// "Database", with a "ShareDropBox" marker extra.
					if(items[item]==screen_lbltext.get("selectTemplate_lbl_shareviadropbox"))
					{
						Intent intent = new Intent();
						intent.setClass(SelectTemplate.this,NoteListActivity.class);
						Bundle data = new Bundle();
						data.putString("ShareDropBox", "ShareviaDropBox");
						intent.putExtras(data);
					 intent.putExtra("Database", SelectedTemplateID);
					 startActivity(intent);
					}else
					{
						String recevingemail = "";
						// The attachment is the selected file itself, inside the timerprodata
						// folder on external storage.
						File dbFile = new File(Environment.getExternalStorageDirectory(),"/timerprodata/"+ SelectedTemplateID);
						// Email attachment Code
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",recevingemail,null));
						 
						// Opening and closing the file through SQLite creates an empty database
						// when the file is missing, so a file exists to attach.
						SQLiteDatabase.openOrCreateDatabase(dbFile, null).close();
				 
						intent.putExtra(Intent.EXTRA_SUBJECT,"Timer Pro Time Study Attached :" +SelectedTemplateID);
						// The recipient is left empty, so the user fills it in within the chosen
						// mail app.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(dbFile));
						pageContext.startActivity(Intent.createChooser(intent,"Send mail..."));
					
					}
							
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		} else {

			showAlert(screen_lbltext.get("selectTemplate_lbl_alert"),
					screen_lbltext.get("selectTemplate_lbl_alertmessageemptytemplate"));
		}
		}
	};

	private View.OnClickListener mUseListener = new View.OnClickListener() {
		public void onClick(View v) {

			// The current default template name is read once and drives both the checks below and
			// the task's choices.
			DAL obj = new DAL();
			String selectedtemplatename = obj.GetDefaultTemplateName(pageContext);
			// The "NewStudy .db3" file is refused before any other check, so it can never become
			// the working template.
			if (SelectedTemplateID.equals("NewStudy .db3")) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
					String msg = "System file - cannot Use";
					alertbox.setMessage(msg);

					alertbox.setTitle(Alert_lbltext
							.get("dc_btn_information"));
					alertbox.setCancelable(false);
					alertbox.setPositiveButton(Alert_lbltext.get(
									"dc_btn_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

					alertbox.show();

				}
				else if (selectedtemplatename.equals(SelectedTemplateID)) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
					String msg = screen_lbltext.get("selecttemplate_msg_usealertmsg").toString();					
					msg = msg.replace("{templatename}", selectedtemplatename.replace(".db3", ""));
					alertbox.setMessage(msg);

					alertbox.setTitle(Alert_lbltext.get("dc_btn_information"));
					alertbox.setCancelable(false);
					alertbox.setPositiveButton(Alert_lbltext.get("dc_btn_ok"),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
					alertbox.show();
				}
			else if(SelectTemplateName.contains("Select"))
			{
			new ExportDatabaseFileTask().execute("Select");
			}
			else if(SelectTemplateName.contains("DropBox"))
			{
				// DropBox mode copies no files; it returns result code 1 with the chosen file name
				// and closes.
				Intent intent = new Intent(SelectTemplate.this, NoteListActivity.class);
				Bundle dataselectedtemplate = new Bundle();
				dataselectedtemplate.putString("TemplateName", SelectedTemplateID);
				intent.putExtras(dataselectedtemplate);
				setResult(1, intent);
				finish();
			}
			else
			{
				// Standalone mode: the task swaps in the chosen file, and onPostExecute's final
				// branch records it as the new default.
				new ExportDatabaseFileTask().execute("UseTemplate");
			}
			
			// Runs on every path above, including the alert-only ones, and right after execute
			// returns, which is before the background copy has finished.
			obj.SetDefaultTemplateID(pageContext);
		}

	};

	 private View.OnClickListener mDeleteListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: no selection, then the "NewStudy .db3" file, then a Yes/No
				// confirmation.
				if (SelectedTemplateID.equals("")) {
					showAlert(screen_lbltext.get("selectTemplate_lbl_alert"),
							screen_lbltext.get("selectTemplate_lbl_alertmessageemptytemplate"));

				}else if (SelectedTemplateID.equals("NewStudy .db3")) {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
					String msg = "System file - cannot Delete";
					alertbox.setMessage(msg);

					alertbox.setTitle(Alert_lbltext
							.get("dc_btn_information"));
					alertbox.setCancelable(false);
					alertbox.setPositiveButton(Alert_lbltext.get(
									"dc_btn_ok"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

					alertbox.show();

				}
				else {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							pageContext);
					alertbox.setMessage(screen_lbltext.get(
							"selecttemplate_lbl_deletemsg")
							+ " " + SelectedTemplateName + "?");

					alertbox.setTitle(screen_lbltext.get(
							"selecttemplate_lbl_delete"));
					alertbox.setCancelable(false);
					alertbox.setPositiveButton(screen_lbltext.get(
							"selecttemplate_lbl_yes"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The default check is repeated here, at the time Yes is
									// pressed, so the template in use is never deleted.
									File dbFile = new File(Environment.getExternalStorageDirectory(),"/timerprodata/"+ SelectedTemplateID);
									DAL obj = new DAL();
									String selectedtemplatename = obj.GetDefaultTemplateName(pageContext);
									if (selectedtemplatename.equals(SelectedTemplateID)) {
										AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
										String msg = screen_lbltext.get("selecttemplate_lbl_alertmsg");
										alertbox.setMessage(msg);

										alertbox.setTitle(Alert_lbltext.get("dc_btn_information"));
										alertbox.setCancelable(false);
										alertbox.setPositiveButton(Alert_lbltext.get(
														"dc_btn_ok"),
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog,	int id) {
														dialog.cancel();
													}
												});

										alertbox.show();

									} else {
										// If the file is already gone, nothing happens and the
										// list is not rebuilt. After a delete, the rebuild also
										// clears the selection.
										if (dbFile.exists()) {
											dbFile.delete();
											GetTemplatesfromFile();
										}
									}
								}
							});

					alertbox.setNegativeButton(screen_lbltext.get("selecttemplate_lbl_no"),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
								}
							});

					alertbox.show();
				}
			}
		};

	/**
	 * Rebuilds the list from the timerprodata folder and re-attaches the adapter and the tap
	 * handler.
	 */
	private void GetTemplatesfromFile() {
		templatelist = new ArrayList<HashMap<String, String>>();
		ListView lstTemplate = (ListView) findViewById(R.id.lstTemplate);
		File dbfilesDir = new File(Environment.getExternalStorageDirectory(),"timerprodata");
		// listFiles returns null when the folder is missing or unreadable; the list then stays the
		// empty one made above, and the screen shows no rows.
		File[] dbFiles = dbfilesDir.listFiles();
		int i = 0;
		if (dbFiles != null) {
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();
			String filepath = "";
			String filename = "";
			for (i = 0; i < dbFiles.length; i++) {
				if (dbFiles[i].isFile()) {
					filepath = dbFiles[i].getName();
					filename = dbFiles[i].getName();
					// Text after the last dot; a name with no dot yields the whole name
					// (lastIndexOf gives -1), so files such as "notes" are skipped.
					String ext = filename.substring(filename.lastIndexOf(".") + 1,filename.length());
					if (ext.equals("db3")) {
						try {
							// These are substring tests, so "mytimer.db3" is skipped along with
							// timer.db3, default.db3 and blank.db3.
							if (!filepath.contains("timer.db3")) {
								if (!filepath.contains("default.db3")) {
									if (!filepath.contains("blank.db3")) {
										map = new HashMap<String, String>();
										map.put("ID", filepath);
										map.put("Name", filename.replace(".db3",""));
										// The default row is flagged "1", and getView then adds
										// the current-template suffix to it.
										if(DefaultTemplateName.equalsIgnoreCase(filename))
										{
											map.put("DefaultTemplate","1");
										}else
										{
										map.put("DefaultTemplate","0");
										}
										list.add(map);
									}
								}
							}
						} catch (Exception e) {

						}
					}

				}
			}
			// Rows are sorted by display name without regard to case, for example "alpha" before
			// "Beta".
			Collections.sort(list, new MapComparator("Name"));
			templatelist = list;
		}
		// Row positions may have changed, so any earlier selection is dropped.
		SelectedTemplateID = "";
		if (templatelist != null) {
			lstTemplate.setAdapter(new CustomlistAdapter(this, templatelist,R.layout.template_list, new String[] { "Name","ID","DefaultTemplate" } , new int[] { R.id.lblTemplateName,R.id.lblTemplateID,R.id.lblDefaultTemplate} ));// used listview
		}

		lstTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> av, View v, int pos,
					long id) {

				onListItemClick(av, v, pos, id);

			}
		});

	}

	/**
	 * Fills the list from DAL's GetMainMenuTemplates instead of scanning files; unlike
	 * GetTemplatesfromFile it leaves SelectedTemplateID unchanged.
	 */
	private void BindTemplate(DAL obj) {
		templatelist = new ArrayList<HashMap<String, String>>();
		ListView lstTemplate = (ListView) findViewById(R.id.lstTemplate);
		templatelist = obj.GetMainMenuTemplates(pageContext);
		if (templatelist != null) {
			lstTemplate.setAdapter(new CustomlistAdapter(this, templatelist,R.layout.template_list, new String[] { "Name","ID","DefaultTemplate" } , new int[] { R.id.lblTemplateName,R.id.lblTemplateID,R.id.lblDefaultTemplate} ));// used listview
		}

		lstTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> av, View v, int pos,
					long id) {

				onListItemClick(av, v, pos, id);

			}
		});
	}

	private void onListItemClick(AdapterView<?> av, View v, int pos, long id) {

		// Reads the row layout by child index, with the name at 0 and the file name at 1, so
		// reordering template_list's views would break selection.
		SelectedTemplateID = ((TextView) ((LinearLayout) v).getChildAt(1)).getText().toString();
		SelectedTemplateName = ((TextView) ((LinearLayout) v).getChildAt(0)).getText().toString();
		
		
		
		
		// Only the row views currently attached to the list are reset to black on white before the
		// tapped row is painted blue.
		for (int i = 0; i < av.getChildCount(); i++) {
			((LinearLayout) av.getChildAt(i)).setBackgroundColor(Color.WHITE);
			TextView t = (TextView) ((LinearLayout) av.getChildAt(i)).getChildAt(0);
			t.setTextColor(Color.BLACK);
			t.setBackgroundColor(Color.WHITE);
			t.refreshDrawableState();		
			
		}
		v.setBackgroundColor(Color.BLUE);
		TextView t = (TextView) ((LinearLayout) v).getChildAt(0);
		t.setTextColor(Color.WHITE);
		t.setBackgroundColor(Color.BLUE);
		t.refreshDrawableState();
	}

	/**
	 * Because it is static, every count and row value comes from the static templatelist rather
	 * than the items passed in; the superclass gets those items only for its constructor.
	 */
	private static class CustomlistAdapter extends SimpleAdapter {
		private LayoutInflater mInflater;

		public CustomlistAdapter(Context context,ArrayList<HashMap<String, String>> items, int resource, String[] from,int[] to) {
			super(context, items, resource, from, to);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return templatelist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself (boxed) rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.template_list, null);
				holder = new ViewHolder();

				holder.text1 = (TextView) convertView.findViewById(R.id.lblTemplateName);
				holder.text2 = (TextView) convertView.findViewById(R.id.lblTemplateID);
				holder.text3 = (TextView) convertView.findViewById(R.id.lblDefaultTemplate);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// setHeight is in pixels, so rows are 60 px tall whatever the screen density.
			holder.text1.setHeight(60);
			holder.text1.setGravity(Gravity.CENTER_VERTICAL);
			holder.text2.setText(templatelist.get(position).get("ID"));
			holder.text3.setText(templatelist.get(position).get("DefaultTemplate"));
			// Both branches set the same size; they differ only in the " (Current Template)"
			// suffix on the default row.
			if (templatelist.get(position).get("DefaultTemplate").equals("1")) {
				holder.text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,txtfontsize);
				holder.text1.setText(templatelist.get(position).get("Name") + " (Current Template)");
			} else {
				holder.text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,txtfontsize);
				holder.text1.setText(templatelist.get(position).get("Name"));
			}

			return convertView;
		}

		static class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;

		}

	}

		/**
		 * Each click builds a new task, because an AsyncTask runs only once; the progress dialog
		 * is created with the task.
		 */
		private class ExportDatabaseFileTask extends AsyncTask<String, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(pageContext);
		/**
		 * Set in doInBackground from args[0] ("NewTemplate", "EditTemplate", "Select" or
		 * "UseTemplate") and read by onPostExecute to pick the next screen.
		 */
		private String buttonClickName="";

		@Override
		protected void onPreExecute() {
			dialog.setMessage(screen_lbltext.get("selecttemplate_lbl_msg1"));
			dialog.show();

		}

		@SuppressWarnings("resource")
		@Override
		protected Boolean doInBackground(final String... args) {
			buttonClickName = args[0];
			Boolean b = true;
			// Before overwriting the working database, the current timer.db3 is copied back to
			// timerprodata under the default template's name, so its edits are kept. This save is
			// skipped when the chosen template is already the default one and is not to be replaced
			// by a blank one: timer.db3 then already holds it and is kept as it is.
			DAL obj = new DAL();
			String selectedtemplatename = obj.GetDefaultTemplateName(pageContext);
			if (selectedtemplatename.equals(SelectedTemplateID) && !buttonClickName.contains("NewTemplate"))
				b = true;
			else {
				File dbCurrentFile = new File(DB_PATH + "/timer.db3");
				File exportDir = new File(Environment.getExternalStorageDirectory(),"timerprodata");
				// A missing working database makes the task fail, and onPostExecute then shows the
				// empty-template alert.
				if (!dbCurrentFile.exists())
					return false;// fail if no db file
				if (!exportDir.exists()) {
					exportDir.mkdirs();
				}
				// The save target is named after the current default, for example
				// timerprodata/Shift A.db3; createNewFile does nothing when the file exists, and
				// copyFile overwrites it.
				File file = new File(exportDir, selectedtemplatename);

				try {
					file.createNewFile();
					this.copyFile(dbCurrentFile, file);
				} catch (IOException e) {
					return false;
				}
			}

			// Only after that save is timer.db3 overwritten: with blank.db3 for a new template, or
			// with the chosen template file when that is not the default one. Swapping these two
			// steps would discard the work in timer.db3.
			File exportFile = new File(DB_PATH + "/timer.db3");

			try {
				if (buttonClickName.contains("NewTemplate")) {
					File dbScrFile = new File(DB_PATH + "/blank.db3");
					copyFile(dbScrFile, exportFile);
				} else if (!selectedtemplatename.equals(SelectedTemplateID)) {
					File dbFile = new File(Environment.getExternalStorageDirectory(),"/timerprodata/"+ SelectedTemplateID);
					copyFile(dbFile, exportFile);
				}

				b = true;
			} catch (IOException e) {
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

				// Branches are chosen by substring on the task argument; any argument other than
				// the first three falls through to the default-switch branch.
				if (buttonClickName.contains("NewTemplate")) {
					Intent intent = new Intent(SelectTemplate.this, NewTemplate.class);
					Bundle data = new Bundle();
					data.putString("TemplateName", "");
					intent.putExtras(data);
					startActivity(intent);
				} else if (buttonClickName.contains("EditTemplate")) {
					Intent intent = new Intent(SelectTemplate.this, NewTemplate.class);
					Bundle dataselectedtemplate = new Bundle();
					dataselectedtemplate.putString("TemplateName", SelectedTemplateID);
					intent.putExtras(dataselectedtemplate);
					startActivity(intent);
				}else if (buttonClickName.contains("Select")) {
					Intent intent = new Intent(SelectTemplate.this, NewTemplate.class);
					Bundle dataselectedtemplate = new Bundle();
					dataselectedtemplate.putString("TemplateName", SelectedTemplateID);
					intent.putExtras(dataselectedtemplate);
					setResult(android.app.Activity.RESULT_OK, intent);
					finish();
				} else {
					// Records the chosen file as the new default only after the copy has
					// succeeded, then returns to Main.
					DAL obj = new DAL();
					obj.SetDefaultTemplate(SelectedTemplateID,pageContext);

					Toast.makeText(pageContext,
							screen_lbltext.get("selecttemplate_lbl_msg2"), Toast.LENGTH_SHORT).show();

					Intent intent = new Intent();
					intent.setClass(SelectTemplate.this, Main.class);

					startActivity(intent);
					finish();
				}

			} else {
				// Any copy failure shows the same alert as having no template selected.
				showAlert(screen_lbltext.get("selectTemplate_lbl_alert"),
						screen_lbltext.get("selectTemplate_lbl_alertmessageemptytemplate"));
			}
		}

		/**
		 * FileOutputStream truncates dst, so dst ends up an exact copy of src. Both channels are
		 * closed even if dst cannot be opened or the transfer throws.
		 */
		void copyFile(File src, File dst) throws IOException {
			FileChannel inChannel = new FileInputStream(src).getChannel();
			FileChannel outChannel = null;
			try {
				outChannel = new FileOutputStream(dst).getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
			} finally {
				if (inChannel != null)
					inChannel.close();
				if (outChannel != null)
					outChannel.close();
			}

		}

	}

	/**
	 * Orders maps by the string under the given key without regard to case; a missing key yields
	 * null for that row.
	 */
	class MapComparator implements Comparator<Map<String, String>> {
		private final String key;

		public MapComparator(String key) {
			this.key = key;
		}

		@Override
		public int compare(Map<String, String> first, Map<String, String> second) {
			String firstValue = first.get(key);
			String secondValue = second.get(key);

			
			
			
			return firstValue.compareToIgnoreCase(secondValue);

		}
	}

	/**
	 * Shows a message that cannot be cancelled. Its button text is the literal "Ok" rather than a
	 * loaded label.
	 */
	private void showAlert(String Title, String message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
		alertbox.setMessage(message);

		alertbox.setTitle(Title);
		alertbox.setCancelable(false);
		alertbox.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		alertbox.show();
	}

}
