/*
 * Rebuilds a status detail from a parcel written by AbstractStatusDetails.writeToParcel. It reads
 * the obstacle array with the subclass's class loader, casts it to a list, and adds the list to an
 * empty detail from createDetail. Subclasses also supply newArray.
 */
package app.location.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.map.obstacle.model.Obstacle;

import ch.lorledex.utilities.utilities.CollectionUtility;

import java.util.List;

public abstract class AbstractDetailCreator<T extends LocationStatusDetail> implements Parcelable.Creator<T> {
    @Override
    @SuppressWarnings("unchecked")
    public T createFromParcel(Parcel parcel) {
        Parcelable[] parcelables = parcel.readParcelableArray(getClassLoader());
        List<Obstacle> items = CollectionUtility.toListWithCast(parcelables, Obstacle.class);
        T result = createDetail();
        result.addAll(items);
        return result;
    }

    protected abstract ClassLoader getClassLoader();

    protected abstract T createDetail();
}
