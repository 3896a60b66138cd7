/*
 * Lets the user name a new study and create it through DAL. Screen text comes from
 * DAL.GetScreenLabels for "NewStudy" in onCreate and is kept in screen_lbltext, which the buttons
 * and the showAlert dialogs read later. On OK a non-empty name is passed to DAL.CreateNewStudy. On
 * success the screen moves to DataCollection; otherwise a warning dialog is shown. Cancel returns
 * to Main; both transitions finish this activity so it leaves the back stack.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

public class CreateNewStudy extends Activity {

	private HashMap<String, String> screen_lbltext;
	/**
	 * Holds the activity itself, set in onCreate, so the anonymous listeners can build dialogs
	 * against it.
	 */
	private Context pageContext;

	private View.OnClickListener mOKListener = new View.OnClickListener() {
		public void onClick(View v) {
			EditText txtStudyName = (EditText) findViewById(R.id.txtStudyName);
			String StudyName = txtStudyName.getText().toString();

			// An empty name never reaches DAL; the user is asked to enter one instead.
			if (!StudyName.equals("")) {

				DAL obj = new DAL();
				boolean isStudyCreated = obj.CreateNewStudy(StudyName,
						pageContext);
				// A false result is reported with the "newstudy_lbl_exists" label, so a failed
				// create is shown as a name clash.
				if (isStudyCreated) {
					Intent intent = new Intent();
					intent.setClass(CreateNewStudy.this, DataCollection.class);
					startActivity(intent);
					finish();
				} else {
					showAlert(screen_lbltext.get("newstudy_lbl_warning"),
							screen_lbltext.get("newstudy_lbl_exists"));
				}
			} else {
				showAlert(screen_lbltext.get("newstudy_lbl_warning"),
						screen_lbltext.get("newstudy_lbl_enterstudy"));
			}
		}
	};

	private View.OnClickListener mCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(CreateNewStudy.this, Main.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_new_study);

		pageContext = this;

		DAL obj = new DAL();
		screen_lbltext = new HashMap<String, String>();
		// Every lookup on this map below relies on it being filled before any listener can fire.
		screen_lbltext = obj.GetScreenLabels("NewStudy", this);

		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setText(screen_lbltext.get("newstudy_btn_ok"));
		btnOK.setOnClickListener(mOKListener);

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setText(screen_lbltext.get("newstudy_btn_cancel"));
		btnCancel.setOnClickListener(mCancelListener);

		TextView lblheader = (TextView) findViewById(R.id.lblheader);
		lblheader.setText(screen_lbltext.get("newstudy_lbl_enterstudy"));
	}

	private void showAlert(String Title, String message) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(pageContext);

		alertbox.setMessage(message);
		alertbox.setTitle(Title);
		alertbox.setCancelable(false);
		alertbox.setPositiveButton(
				screen_lbltext.get("newstudy_btn_ok"),
				new DialogInterface.OnClickListener() {
					// Empty on purpose: the dialog closes itself when its button is tapped, so
					// nothing else is needed.
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		alertbox.show();
	}
}
