/*
 * STAND-IN for the Dropbox Sync SDK (com.dropbox.sync.android), not the real library. The real
 * SDK signs in to Dropbox and syncs with its cloud service, which is not available here. This
 * plain class keeps only what NotesAppConfig and NoteListActivity call: the "linked" state is a
 * preference of the app, and the "Dropbox" files live in a folder of the app's own storage,
 * new File(context.getFilesDir(), "dropbox").
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class DbxAccountManager {
	private static final String PREFS_NAME = "dropbox_standin";
	private static final String KEY_LINKED = "linked";

	private final Context context;

	private DbxAccountManager(Context context) {
		Context app = context.getApplicationContext();
		this.context = (app != null) ? app : context;
	}

	/**
	 * The key and secret are accepted for the callers' sake and ignored: no service is contacted.
	 * Each call gives a new manager; the state lives in the preference, so all managers agree.
	 */
	public static DbxAccountManager getInstance(Context appContext, String appKey, String appSecret) {
		return new DbxAccountManager(appContext);
	}

	public boolean hasLinkedAccount() {
		return prefs().getBoolean(KEY_LINKED, false);
	}

	/**
	 * The real SDK opens a sign-in screen and reports back through onActivityResult. Here the
	 * account is marked linked at once and no activity is started, so no result arrives: the
	 * caller checks hasLinkedAccount() right after this call.
	 */
	public void startLink(Activity callingActivity, int requestCode) {
		prefs().edit().putBoolean(KEY_LINKED, true).commit();
	}

	/** Clears the link. The files in the folder stay, as files stay in a Dropbox account. */
	public void unlink() {
		prefs().edit().putBoolean(KEY_LINKED, false).commit();
	}

	/** The linked account, or null when none is linked. */
	public DbxAccount getLinkedAccount() {
		return hasLinkedAccount() ? new DbxAccount(this) : null;
	}

	/** The folder that plays the part of the account's Dropbox. */
	File folder() {
		return new File(context.getFilesDir(), "dropbox");
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
