/*
 * Four compile-time int constants, inlined by the compiler wherever they are referenced.
 */
package resources;

public abstract class FourResourceIds {
    public final static int firstId = 2131886320;
    public final static int secondId = 2131886330;
    public final static int thirdId = 2131886336;
    public final static int fourthId = 2131886381;
}
