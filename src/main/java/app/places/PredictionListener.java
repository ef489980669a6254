/*
 * Bundles the success, failure and cancel callbacks of an autocomplete prediction task, so
 * LocationHelper.requestPredictions can register one object for all three outcomes.
 */
package app.places;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;

public interface PredictionListener extends
        OnSuccessListener<FindAutocompletePredictionsResponse>,
        OnCanceledListener,
        OnFailureListener {
}
