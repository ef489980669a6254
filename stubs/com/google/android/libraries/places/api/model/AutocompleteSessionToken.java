// Stand-in for the Places SDK's AutocompleteSessionToken (the Places server can't be reached from here, so there is
// no session to bill).
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {
	public static AutocompleteSessionToken newInstance() {
		return new AutocompleteSessionToken();
	}
}
