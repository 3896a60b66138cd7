/*
 * STAND-IN for the Dropbox Sync SDK (com.dropbox.sync.android), not the real library. The real
 * SDK signs in to Dropbox and syncs with its cloud service, which is not available here.
 * The files of the linked account are the files of a folder in the app's own storage
 * (DbxAccountManager.folder()); every call works on those files.
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DbxFileSystem {
	private final File root;

	private DbxFileSystem(File root) {
		this.root = root;
	}

	/** Fails when the account is no longer linked. Creates the folder when it is missing. */
	public static DbxFileSystem forAccount(DbxAccount account) throws IOException {
		if (account == null || !account.manager.hasLinkedAccount()) {
			throw new IOException("No linked Dropbox account");
		}
		File root = account.manager.folder();
		if (!root.isDirectory() && !root.mkdirs()) {
			throw new IOException("Cannot create folder " + root);
		}
		return new DbxFileSystem(root);
	}

	/** The files and folders directly inside folder, in no particular order. */
	public List<DbxFileInfo> listFolder(DbxPath folder) throws IOException {
		File[] children = toFile(folder).listFiles();
		if (children == null) {
			throw new IOException("Not a folder: " + folder);
		}
		List<DbxFileInfo> list = new ArrayList<DbxFileInfo>();
		for (File child : children) {
			list.add(new DbxFileInfo(new DbxPath(folder, child.getName()), child.isDirectory()));
		}
		return list;
	}

	public boolean exists(DbxPath path) {
		return toFile(path).exists();
	}

	/** Creates a new empty file (and its parent folders); fails if the path already exists. */
	public DbxFile create(DbxPath path) throws IOException {
		File file = toFile(path);
		File parent = file.getParentFile();
		if (!parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot create folder " + parent);
		}
		if (!file.createNewFile()) {
			throw new IOException("File already exists: " + path);
		}
		return new DbxFile(file);
	}

	/** Opens an existing file; fails if there is no file at the path. */
	public DbxFile open(DbxPath path) throws IOException {
		File file = toFile(path);
		if (!file.isFile()) {
			throw new IOException("No such file: " + path);
		}
		return new DbxFile(file);
	}

	private File toFile(DbxPath path) {
		return new File(root, path.toString());
	}
}
