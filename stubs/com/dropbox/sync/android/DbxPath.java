/*
 * STAND-IN for the Dropbox Sync SDK (com.dropbox.sync.android), not the real library. The real
 * SDK signs in to Dropbox and syncs with its cloud service, which is not available here.
 * A path inside the stand-in's folder: "/" is its root, "/a/b.db3" a file below it.
 */
package com.dropbox.sync.android;

public class DbxPath {
	public static final DbxPath ROOT = new DbxPath("/");

	private final String path;

	private DbxPath(String path) {
		this.path = path;
	}

	/** The entry called name inside parent. A name must be one plain path segment. */
	public DbxPath(DbxPath parent, String name) {
		if (name == null || name.length() == 0 || name.indexOf('/') >= 0
				|| name.equals(".") || name.equals("..")) {
			throw new IllegalArgumentException("Invalid file name: " + name);
		}
		this.path = parent.path.equals("/") ? "/" + name : parent.path + "/" + name;
	}

	/** The last segment of the path ("" for the root). */
	public String getName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	@Override
	public String toString() {
		return path;
	}
}
