// Stand-in for the Places SDK's FindAutocompletePredictionsRequest (the Places server can't be reached from here).
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

public final class FindAutocompletePredictionsRequest {
	final String query;
	final RectangularBounds bounds;

	private FindAutocompletePredictionsRequest(String query, RectangularBounds bounds) {
		this.query = query;
		this.bounds = bounds;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private String query;
		private RectangularBounds bounds;

		public Builder setLocationBias(RectangularBounds b) {
			bounds = b;
			return this;
		}

		/**
		 * The token is dropped, unlike the Places SDK, whose request keeps it.
		 */
		public Builder setSessionToken(AutocompleteSessionToken t) {
			return this;
		}

		public Builder setQuery(String q) {
			query = q;
			return this;
		}

		public FindAutocompletePredictionsRequest build() {
			return new FindAutocompletePredictionsRequest(query, bounds);
		}
	}
}
