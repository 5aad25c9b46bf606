/*
 * A file stream whose available() reports a fixed byte count, the length of the requested range,
 * in place of the bytes left in the file; the reads themselves are not bounded here.
 */
package com.priderio.aircable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

final class RangeFileInputStream extends FileInputStream {
	final HttpServer server;
	private final long limit;

	RangeFileInputStream(HttpServer server, File f, long limit) throws FileNotFoundException {
		super(f);
		this.server = server;
		this.limit = limit;
	}

	@Override
    public final int available() {
		return (int) limit;
	}
}
