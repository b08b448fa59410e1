package com.minetia.aquapets.servercommunication;

/**
 * A simple enumeration detailing which HTTP method to use
 */
public enum RequestMethod {
	/**
	 * GET is the default branch. JSON_POST fails only when the response has "error".
	 */
	POST, GET, JSON_POST;
}
