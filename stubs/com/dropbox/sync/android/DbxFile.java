/*
 * STAND-IN for the Dropbox Sync SDK (com.dropbox.sync.android), not the real library. The real
 * SDK signs in to Dropbox and syncs with its cloud service, which is not available here.
 * An open file of the stand-in's folder, given by DbxFileSystem.create() or open().
 */
package com.dropbox.sync.android;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbxFile {
	private final File file;
	private boolean closed;

	DbxFile(File file) {
		this.file = file;
	}

	/**
	 * Replaces the contents of this file with those of source. With shouldSteal the source is
	 * moved rather than copied.
	 */
	public void writeFromExistingFile(File source, boolean shouldSteal) throws IOException {
		checkOpen();
		if (shouldSteal && source.renameTo(file)) {
			return;
		}
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(file);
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
		if (shouldSteal) {
			source.delete();
		}
	}

	/** A stream over the file's contents; the caller closes it. */
	public FileInputStream getReadStream() throws IOException {
		checkOpen();
		return new FileInputStream(file);
	}

	public void close() {
		closed = true;
	}

	private void checkOpen() throws IOException {
		if (closed) {
			throw new IOException("File is closed");
		}
	}
}
