package app.dji.restriction.model;

import e.b.p0.k;

/**
 * Stateless singleton mapping function that returns each element as it came in.
 */
public final class PassThroughFunction implements k {
    public static final PassThroughFunction INSTANCE = new PassThroughFunction();

    private PassThroughFunction() {

    }

    // hands the element to RestrictionLevel and passes it on unchanged
    @Override
    public final Object apply(final Object it) {
        RestrictionLevel.inspect(it);
        return it;
    }
}
