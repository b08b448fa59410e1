package com.minetia.aquapets.utilities;

/**
 * A failed call to the user API, carrying its cause.
 */
public class ApiException extends Exception {

	public ApiException(Throwable cause) {
		super(cause);
	}
}
