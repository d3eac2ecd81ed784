/*
 * Marker interface with no methods; types implement it only to be tagged.
 */
package app.widgets;

public interface OptionMarker {
}
