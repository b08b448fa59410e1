// Stand-in for Amazon In-App Purchasing v1 (com.amazon.inapp.purchasing): where a purchase-updates
// request starts. fromString("") and fromString of BEGINNING's text give BEGINNING.
package com.amazon.inapp.purchasing;

public final class Offset {

	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String value;

	private Offset(String value) {
		this.value = value;
	}

	public static Offset fromString(String value) {
		if (value == null || value.length() == 0 || value.equals(BEGINNING.value)) {
			return BEGINNING;
		}
		return new Offset(value);
	}

	@Override
	public String toString() {
		return value;
	}
}
