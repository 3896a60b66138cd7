package com.dropbox.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrivel.android.timerpro.R;
import com.alrivel.android.timerpro.SelectTemplate;
import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileInfo;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Dropbox screen. Two modes, chosen by the "ShareDropBox" extra:
 * - "" (Main's Dropbox button): link or unlink the account, list the templates (.db3 files) of the
 *   Dropbox folder, copy a tapped one into timerprodata, and upload a template picked in
 *   SelectTemplate's "DropBox" mode.
 * - "ShareviaDropBox" (SelectTemplate's Share): upload the template named by the "Database" extra,
 *   linking first if needed, then go back to SelectTemplate.
 * Uploads replace a file of the same name in Dropbox; downloads never replace a template that is
 * already in timerprodata.
 */
public class NoteListActivity extends Activity {
	/** Request codes: the link and the template pick both answer in onActivityResult. */
	private static final int REQUEST_LINK = 0;
	private static final int REQUEST_PICK = 2;

	private Context pageContext;
	private DbxAccountManager accountManager;
	private boolean shareMode = false;
	private String shareDatabase = "";
	/** File names (with ".db3") of the rows of the list, in row order. */
	private ArrayList<String> fileNames = new ArrayList<String>();

	private Button btnLink;
	private Button btnUpload;
	private ListView lstFiles;
	private TextView lblEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_list);
		setTitle(R.string.title_note_list);
		pageContext = this;
		accountManager = NotesAppConfig.getAccountManager(this);

		btnLink = (Button) findViewById(R.id.link_button);
		btnLink.setOnClickListener(mLinkListener);
		btnUpload = (Button) findViewById(R.id.upload_button);
		btnUpload.setOnClickListener(mUploadListener);
		Button btnBack = (Button) findViewById(R.id.backtimerpro);
		btnBack.setOnClickListener(mBackListener);
		lstFiles = (ListView) findViewById(R.id.listviewItems);
		lstFiles.setOnItemClickListener(mDownloadListener);
		lblEmpty = (TextView) findViewById(R.id.empty_text);

		Bundle data = getIntent().getExtras();
		if (data != null && "ShareviaDropBox".equals(data.getString("ShareDropBox"))) {
			shareMode = true;
			shareDatabase = data.getString("Database");
			if (shareDatabase == null) {
				shareDatabase = "";
			}
		}

		showAccountState();
		if (shareMode) {
			if (accountManager.hasLinkedAccount()) {
				shareTemplate();
			} else {
				startLink();
			}
		}
	}

	private View.OnClickListener mLinkListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (accountManager.hasLinkedAccount()) {
				accountManager.unlink();
				showAccountState();
			} else {
				startLink();
			}
		}
	};

	/** Asks SelectTemplate for a template; it answers with result code 1 and "TemplateName". */
	private View.OnClickListener mUploadListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(NoteListActivity.this, SelectTemplate.class);
			Bundle data = new Bundle();
			data.putString("Select", "DropBox");
			data.putString("selectedvalue", "");
			intent.putExtras(data);
			startActivityForResult(intent, REQUEST_PICK);
		}
	};

	private View.OnClickListener mBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/** Copies the tapped Dropbox file into timerprodata. */
	private AdapterView.OnItemClickListener mDownloadListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			String fileName = fileNames.get(pos);
			File dir = timerproData();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File target = new File(dir, fileName);
			if (target.exists()) {
				showAlert(getString(R.string.error_file_already_exists), false);
				return;
			}
			try {
				DbxFile file = fileSystem().open(new DbxPath(currentFolder(), fileName));
				try {
					InputStream in = file.getReadStream();
					try {
						OutputStream out = new FileOutputStream(target);
						try {
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) > 0) {
								out.write(buffer, 0, n);
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
				} finally {
					file.close();
				}
				Toast.makeText(pageContext, Util.stripExtension("db3", fileName)
						+ " downloaded from Dropbox", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				target.delete();
				showAlert(getString(R.string.error_failed_load), false);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK) {
			// Back gives RESULT_CANCELED with no data; Use with no row gives an empty name.
			if (resultCode == 1 && data != null) {
				String fileName = data.getStringExtra("TemplateName");
				if (fileName != null && fileName.length() > 0 && uploadTemplate(fileName, false)) {
					loadFiles();
					Toast.makeText(pageContext, Util.stripExtension("db3", fileName)
							+ " uploaded to Dropbox", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == REQUEST_LINK) {
			if (resultCode == RESULT_OK && accountManager.hasLinkedAccount()) {
				onLinked();
			} else if (shareMode) {
				finish();
			}
		}
	}

	/**
	 * A sign-in screen would report through onActivityResult; the stand-in links at once, so the
	 * link is checked right away as well.
	 */
	private void startLink() {
		accountManager.startLink(this, REQUEST_LINK);
		if (accountManager.hasLinkedAccount()) {
			onLinked();
		}
	}

	private void onLinked() {
		showAccountState();
		if (shareMode) {
			shareTemplate();
		}
	}

	/** Share mode: uploads the "Database" template, then returns to SelectTemplate. */
	private void shareTemplate() {
		if (uploadTemplate(shareDatabase, true)) {
			Toast.makeText(pageContext, Util.stripExtension("db3", shareDatabase)
					+ " uploaded to Dropbox", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Copies timerprodata/fileName into the Dropbox folder, replacing a file of that name. On
	 * failure shows the error (and, with finishAfterError, leaves the screen when it is closed).
	 */
	private boolean uploadTemplate(String fileName, boolean finishAfterError) {
		File source = new File(timerproData(), fileName);
		if (fileName.length() == 0 || !source.isFile()) {
			showAlert(getString(R.string.error_failed_load), finishAfterError);
			return false;
		}
		try {
			DbxFileSystem fileSystem = fileSystem();
			DbxPath path = new DbxPath(currentFolder(), fileName);
			DbxFile file = fileSystem.exists(path) ? fileSystem.open(path) : fileSystem.create(path);
			try {
				file.writeFromExistingFile(source, false);
			} finally {
				file.close();
			}
			return true;
		} catch (IOException | IllegalArgumentException e) {
			showAlert(getString(R.string.error_failed_load), finishAfterError);
			return false;
		}
	}

	/** Link button text, Upload state and the list follow the account. */
	private void showAccountState() {
		boolean linked = accountManager.hasLinkedAccount();
		btnLink.setText(linked ? R.string.unlink_from_dropbox : R.string.link_to_dropbox);
		btnUpload.setEnabled(linked);
		if (linked) {
			loadFiles();
		} else {
			fileNames = new ArrayList<String>();
			lstFiles.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, new ArrayList<String>()));
			lblEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * Lists the .db3 files of the Dropbox folder, sorted ignoring case and shown without ".db3".
	 * The app's own files are left out, as SelectTemplate leaves them out.
	 */
	private void loadFiles() {
		fileNames = new ArrayList<String>();
		try {
			for (DbxFileInfo info : fileSystem().listFolder(currentFolder())) {
				String name = info.path.getName();
				if (!info.isFolder && name.endsWith(".db3") && !name.contains("timer.db3")
						&& !name.contains("default.db3") && !name.contains("blank.db3")) {
					fileNames.add(name);
				}
			}
		} catch (IOException e) {
			fileNames = new ArrayList<String>();
			showAlert(getString(R.string.error_failed_load), false);
		}
		Collections.sort(fileNames, String.CASE_INSENSITIVE_ORDER);
		ArrayList<String> shownNames = new ArrayList<String>();
		for (String name : fileNames) {
			shownNames.add(Util.stripExtension("db3", name));
		}
		lstFiles.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, shownNames));
		lblEmpty.setVisibility(fileNames.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private DbxFileSystem fileSystem() throws IOException {
		return DbxFileSystem.forAccount(accountManager.getLinkedAccount());
	}

	private DbxPath currentFolder() {
		return NotesAppConfig.currentPath != null ? NotesAppConfig.currentPath : DbxPath.ROOT;
	}

	/** The app's external folder, built as SplashScreen builds it. */
	private File timerproData() {
		return new File(Environment.getExternalStorageDirectory(), "timerprodata");
	}

	private void showAlert(String message, final boolean finishOnOk) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);
		alertbox.setMessage(message);
		alertbox.setCancelable(false);
		alertbox.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if (finishOnOk) {
					finish();
				}
			}
		});
		alertbox.show();
	}
}
