/* Stand-in for a type of the com.lb.library helper library (SimpleWebView), which no registry
 * serves, written from its callers. */
package web;

/**
 * Told by SimpleWebView after each page change, with where its history can move.
 */
public interface OnStackChangedListener {

    void onStackChanged(boolean canGoBack, boolean canGoForward);
}
