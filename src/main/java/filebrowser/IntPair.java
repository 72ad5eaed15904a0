/*
 * Mutable pair of public ints holding a count and an index.
 */
package filebrowser;

public class IntPair
{

    public int count;
    public int index;

    public IntPair()
    {
    }
}
