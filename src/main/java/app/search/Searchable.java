package app.search;

/**
 * Common view of a search entry used for filtering and row display.
 */
public interface Searchable {
    boolean matches(String filter);

    boolean isItem();

    String getDescription();

    String getName();
}
