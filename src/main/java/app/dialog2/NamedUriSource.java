/*
 * A UriSource that also exposes a title() accessor.
 */
package app.dialog2;

public interface NamedUriSource extends UriSource {
    String title();
}
