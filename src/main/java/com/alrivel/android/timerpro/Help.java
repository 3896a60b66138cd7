/*
 * Shows four help paragraphs, made by splitting the "help_txt_helptext" label on "<br/>", and a
 * Done button that returns to Main.
 */
package com.alrivel.android.timerpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class Help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		DAL obj = new DAL();
		HashMap<String, String> screen_lbltext = new HashMap<String,String>();
		screen_lbltext = obj.GetScreenLabels("Help", Help.this);
		// The label needs at least three "<br/>" separators so that indexes 0 to 3 exist; for
		// example "a<br/>b<br/>c<br/>d" fills all four fields, and any text after a fourth
		// separator is not shown.
		String[] helptext=screen_lbltext.get("help_txt_helptext").split("<br/>");
		
		((TextView)findViewById(R.id.txtHelp1)).setText(helptext[0].toString());
		((TextView)findViewById(R.id.txtHelp2)).setText(helptext[1].toString());
		((TextView)findViewById(R.id.txtHelp3)).setText(helptext[2].toString());
		((TextView)findViewById(R.id.txtHelp4)).setText(helptext[3].toString());
		
		
		Button btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setText(screen_lbltext.get("help_btn_done"));
		btnDone.setOnClickListener(mDoneListener);
	}
	private OnClickListener mDoneListener = new OnClickListener() {
		public void onClick(View v) {
			// Starts Main again and finishes Help instead of only finishing.
			Intent intent = new Intent();
			intent.setClass(Help.this, Main.class);
			startActivity(intent);
			finish();
		}
	};

}
