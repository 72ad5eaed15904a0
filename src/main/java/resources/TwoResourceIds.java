/*
 * Two compile-time int constants, inlined wherever they are referenced.
 */
package resources;

public abstract class TwoResourceIds {
    public final static int firstId = 2131230876;
    public final static int secondId = 2131230882;
}
