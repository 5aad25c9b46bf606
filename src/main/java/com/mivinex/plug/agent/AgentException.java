package com.mivinex.plug.agent;

/**
 * A failure reported while talking to the call-show server.
 */
public class AgentException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message; subclasses add detail such as the HTTP status.
	 */
	public AgentException(String message) {
		super(message);
	}
}
