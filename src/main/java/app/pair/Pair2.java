/*
 * Holds two ints that are set once in the constructor and then read through the two getters.
 */
package app.pair;

public class Pair2 {
    private int first;
    private int second;

    public Pair2(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
