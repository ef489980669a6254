/*
 * Orders two restrictions by the priority each reports for the same context and location.
 */
package app.dji.restriction.model;

import android.content.Context;
import android.location.Location;

public final class RestrictionComparator {

    public static int compare(
            final Restriction lhs,
            final Restriction rhs,
            final Context context,
            final Location location
    ) {
        // Two nulls count as equal, and a null lhs returns -1, so nulls sort before any non-null
        // restriction.
        if (lhs == null && rhs == null) return 0;
        else if (lhs == null) return -1;
        else if (rhs == null) return 1;

        final int priorityLhs = lhs.getPriority(context, location);
        final int priorityRhs = rhs.getPriority(context, location);

        // The order is ascending, so the lower priority sorts first. Integer.compare cannot
        // overflow the way subtracting the two priorities could.
        return Integer.compare(priorityLhs, priorityRhs);
    }
}
