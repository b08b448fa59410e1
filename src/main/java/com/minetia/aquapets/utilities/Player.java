package com.minetia.aquapets.utilities;

/**
 * The "player" object of a sign-up reply (read with Gson).
 */
public class Player {

	private long id;
	private String username;
	private String email;

	public long getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Player " + id + ": " + username + " <" + email + ">";
	}
}
