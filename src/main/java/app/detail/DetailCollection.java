/*
 * Iterable collection of timestamped details that also accepts position and date updates.
 */
package app.detail;

public interface DetailCollection<TDetailData extends Timestamped> extends DetailListener, Iterable<TDetailData> {
}
