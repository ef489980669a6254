/*
 * Receiver of a map position and a date, each set separately.
 */
package app.detail;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public interface DetailListener {

    void setPosition(LatLng position);

    void setDate(Date date);
}
