/*
 * Holds timestamped details in an ArrayList that is re-sorted by date after each non-null
 * addition, and exposes them through iterator, forEach and spliterator, all of which delegate
 * straight to that list. Position and date arrive through the listener methods and are kept in
 * fields.
 */
package app.detail;

import ch.lorledex.utilities.utilities.BaseUtility;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.function.Consumer;

public class DetailList<TDetailData extends Timestamped> implements DetailCollection<TDetailData> {
    private final List<TDetailData> details = new ArrayList<>();
    private LatLng position;
    private Date date;

    private void sortDetails() {
        // Sorting happens only when BaseUtility.isCompatibleMinVersion(24) is true, because
        // List.sort is available on Android from API 24. Otherwise entries stay in insertion
        // order. The order is ascending by date, and a null getDate() would throw.
        if (BaseUtility.isCompatibleMinVersion(24)) {
            details.sort((left, right) -> left.getDate().compareTo(right.getDate()));
        }
    }

    @Override
    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
    }

    public void addDetail(TDetailData detailData) {
        // Null entries are dropped, so iteration never yields null.
        if (detailData != null) {
            details.add(detailData);
            sortDetails();
        }
    }

    @Override
    public void forEach(Consumer<? super TDetailData> consumer) {
        details.forEach(consumer);
    }

    @Override
    public Iterator<TDetailData> iterator() {
        return details.iterator();
    }

    @Override
    public Spliterator<TDetailData> spliterator() {
        return details.spliterator();
    }
}
