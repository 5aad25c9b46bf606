package com.priderio.aircable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

final class RangeFileInputStream extends FileInputStream {
	final HttpServer server;
	private final long limit;

	RangeFileInputStream(HttpServer a, File f, long l) throws FileNotFoundException {
		super(f);
		server = a;
		limit = l;
	}

	@Override
    public final int available() {
		return (int) limit;
	}
}
