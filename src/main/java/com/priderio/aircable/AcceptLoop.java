/*
 * Runs on the server thread and accepts connections forever, passing each socket to a new
 * ConnectionHandler; any socket error, such as the socket being closed by stop(), ends the loop.
 */
package com.priderio.aircable;

import java.io.IOException;

final class AcceptLoop implements Runnable {
	final HttpServer server;

	AcceptLoop(HttpServer server) {
		this.server = server;
	}

	@Override
    public final void run() {
		try {
			while (true)
				new ConnectionHandler(server, server.serverSocket.accept());
		} catch (IOException ioe) {
		}
	}
}
