/*
 * Mutable pair; the constructor stores b in first and c in second.
 */
package unnamed;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int b, int c) {
        first = b;
        second = c;
    }
}
