/*
 * STAND-IN for the Dropbox Sync SDK (com.dropbox.sync.android), not the real library. The real
 * SDK signs in to Dropbox and syncs with its cloud service, which is not available here.
 * One entry of DbxFileSystem.listFolder().
 */
package com.dropbox.sync.android;

public class DbxFileInfo {
	public final DbxPath path;
	public final boolean isFolder;

	DbxFileInfo(DbxPath path, boolean isFolder) {
		this.path = path;
		this.isFolder = isFolder;
	}
}
