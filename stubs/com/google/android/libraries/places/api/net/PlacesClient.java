// Stand-in for the Places SDK's PlacesClient (the Places server can't be reached from here): predictions are the
// platform Geocoder's matches for the query that lie within the request's bounds. The Geocoder runs off the main
// thread and completes the returned Task.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlacesClient {
	private final Context context;

	public PlacesClient(Context c) {
		context = c;
	}

	public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest r) {
		TaskCompletionSource<FindAutocompletePredictionsResponse> result = new TaskCompletionSource<>();
		Geocoder geocoder = new Geocoder(context);
		LatLngBounds bounds = new LatLngBounds(r.bounds.getSouthwest(), r.bounds.getNortheast());
		new Thread(() -> geocoder.getFromLocationName(r.query, 5, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				List<AutocompletePrediction> predictions = new ArrayList<>();
				for (Address a : addresses) {
					// The bounds act as a filter here; in the Places SDK a location bias only
					// ranks results and never excludes them.
					if (a.hasLatitude() && a.hasLongitude() && bounds.contains(new LatLng(a.getLatitude(), a.getLongitude()))) {
						predictions.add(new AutocompletePrediction(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : a.getFeatureName()));
					}
				}
				result.setResult(new FindAutocompletePredictionsResponse(predictions));
			}

			@Override
			public void onError(String message) {
				result.setException(new IOException(message));
			}
		})).start();
		return result.getTask();
	}
}
