/*
 * Three compile-time int constants, inlined wherever they are referenced.
 */
package resources;

public abstract class ThreeResourceIds {
    public final static int firstId = 2131558548;
    public final static int secondId = 2131558549;
    public final static int thirdId = 2131558550;
}
