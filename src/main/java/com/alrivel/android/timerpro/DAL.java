package com.alrivel.android.timerpro;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrivel.android.timerpro.util.DataAcccessHelper;

/**
 * The data-access layer: every screen reads and writes the template (timer.db3) and the
 * labels and saved defaults (default.db3) through these methods. Each method opens its own
 * connection through DataAcccessHelper and closes it before returning, so a template file
 * copied right after a call is complete.
 */
public class DAL {

	/** Opens timer.db3, the working template; null when it cannot be opened. */
	private SQLiteDatabase openTimer(Context context) {
		return new DataAcccessHelper(context).openDataBase();
	}

	/** Opens default.db3, the labels and saved defaults; null when it cannot be opened. */
	private SQLiteDatabase openDefault(Context context) {
		return new DataAcccessHelper(context, "").DefaultopenDataBase();
	}

	/** Reads every row of the cursor into a map of column name to text, and closes it. */
	private ArrayList<HashMap<String, String>> rows(Cursor cursor) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			while (cursor.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String value = cursor.getString(i);
					row.put(cursor.getColumnName(i), value == null ? "" : value);
				}
				list.add(row);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Runs a query with its values as parameters and returns its rows. */
	private ArrayList<HashMap<String, String>> query(SQLiteDatabase db, String sql, Object... args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = String.valueOf(args[i]);
		}
		return rows(db.rawQuery(sql, values));
	}

	// ---- Part A: labels, screen configuration, data formats, studies, templates, settings ----

	// ---- Part B: elements, sequences, prompts ----

	// ---- Part C: transactions and statistics ----
}
