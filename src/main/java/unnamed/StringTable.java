/*
 * Reads a tree of nodes from a stream in depth-first order. Each node stores its string in an
 * array shared by all nodes, at the index read from the stream. Children are linked as a first
 * child followed by a chain through next. Each node's count tallies only that node.
 */
package unnamed;

public class StringTable {

    public short index;
    public short count = 0;
    public StringTable next = null;
    public StringTable child = null;
    public String[] strings;

    public StringTable(String[] strings) {
        this.strings = strings;
    }

    public void loadNode(DataReader reader) throws Exception {
        // An index of 512 or more throws here; a negative index passes this check and then fails
        // on the array store.
        short nodeIndex = reader.readShort();

        short maximum = 512;
        if (nodeIndex >= maximum) {
            throw new Exception();
        }
        this.index = nodeIndex;

        ++this.count;
        this.strings[this.index] = reader.readString();

        reader.readShort();
        reader.readShort();
        short childCount = reader.readShort();

        // The first child hangs off child, and each later child is chained through next. With
        // childCount 3, the loop runs twice, giving child → next → next.
        if (childCount > 0) {
            StringTable firstChild = new StringTable(this.strings);
            firstChild.loadNode(reader);
            this.child = firstChild;

            StringTable previousChild = firstChild;
            for (short j = (short) (childCount - 1); j > 0; --j) {

                StringTable child = new StringTable(this.strings);

                child.loadNode(reader);

                previousChild.next = child;
                previousChild = child;
            }
        }
    }

}
