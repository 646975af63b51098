package com.ixraro.cyisdk.core.entity;

/**
 * The body of a failed (non-2xx) reply.
 */
public class ErrorEntity extends BaseEntity {

	/**
	 * Has no setter here and stays null until something fills it.
	 */
	private String client_message;

	public String getClient_message() {
		return client_message;
	}
}
