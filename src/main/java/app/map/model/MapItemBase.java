/*
 * Empty abstract base type with no fields or methods.
 */
package app.map.model;

public abstract class MapItemBase {
}
