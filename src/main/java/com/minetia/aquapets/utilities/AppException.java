/*
 * Checked exception for application errors, created with or without a message.
 */
package com.minetia.aquapets.utilities;

public class AppException extends Exception {
	public AppException() {}
	public AppException(String message) {
		super(message);
	}
}
