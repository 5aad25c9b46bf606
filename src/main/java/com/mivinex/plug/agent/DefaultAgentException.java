package com.mivinex.plug.agent;

/**
 * The server answered with a status other than 200.
 */
public class DefaultAgentException extends AgentException {
	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public DefaultAgentException(int statusCode) {
		super("server answered HTTP " + statusCode);
		this.statusCode = statusCode;
	}

	/**
	 * The status from the response line as HttpUtil read it, e.g. 503.
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
