/*
 * STAND-IN for the Dropbox Sync SDK (com.dropbox.sync.android), not the real library. The real
 * SDK signs in to Dropbox and syncs with its cloud service, which is not available here.
 * An account handle, given by DbxAccountManager.getLinkedAccount() and passed to
 * DbxFileSystem.forAccount().
 */
package com.dropbox.sync.android;

public class DbxAccount {
	final DbxAccountManager manager;

	DbxAccount(DbxAccountManager manager) {
		this.manager = manager;
	}
}
