// Stand-in for the Places SDK's AutocompletePrediction (the Places server can't be reached from here): one Geocoder
// match's text.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
	private final String text;

	public AutocompletePrediction(String text) {
		this.text = text;
	}

	/**
	 * The style is ignored; the Places SDK applies it to the matched parts of the text.
	 */
	public SpannableString getFullText(CharacterStyle matchStyle) {
		return new SpannableString(text);
	}
}
