/*
 * Holds a detail's obstacles in a list and writes them to a parcel as one Parcelable array, which
 * is the form AbstractDetailCreator reads back. Subclasses supply the level, texts, colors and
 * sort order.
 */
package app.location.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.map.obstacle.model.Obstacle;

import ch.lorledex.utilities.utilities.CollectionUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractStatusDetails implements LocationStatusDetail {
    private final List<Obstacle> items;

    protected AbstractStatusDetails() {
        items = new ArrayList<>();
    }

    @Override
    public List<Obstacle> getItems() {
        // Returns the live list, not a copy, so changes made by callers show in the detail.
        return items;
    }

    @Override
    public void addAll(Collection<? extends Obstacle> items) {
        // Each item goes through add, so a subclass that overrides add sees every obstacle.
        for (Obstacle item : items) {
            add(item);
        }
    }

    @Override
    public void add(Obstacle item) {
        this.items.add(item);
    }

    @Override
    public boolean hasItems() {
        return !CollectionUtility.isNullOrEmpty(items);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Parcelable[] array = CollectionUtility.toArray(getItems(), Obstacle.class);
        dest.writeParcelableArray(array, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
