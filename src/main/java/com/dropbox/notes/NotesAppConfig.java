package com.dropbox.notes;

import android.content.Context;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxPath;

/**
 * Application-level configuration. Contains application key and secret produced by
 * https://www.dropbox.com/developers/apps/create from which your can create new applications.
 */
public final class NotesAppConfig {

    // You should replace these with your own app key/secret.
    public static final String appKey = "YOUR_APP_KEY";
    public static final String appSecret = "YOUR_APP_SECRET";
    public static DbxPath currentPath;

    private NotesAppConfig(){}

    /**
     * Uses the application context rather than the caller's, so the returned manager is not bound
     * to the lifetime of one activity.
     */
    public static DbxAccountManager getAccountManager(Context context) {
        return DbxAccountManager.getInstance(context.getApplicationContext(), appKey, appSecret);
    }
}
