/*
 * Loads a group of child elements and an optional footer label from a DataReader, then paints them
 * in stored order. execute must read the stream in this exact order: member count and members,
 * item count and items, row count with one short and one string per row, and then a flag short.
 * When that flag is 1, the footer's own data follows.
 */
package unnamed;

public class DynamicGroup extends DiagramElement {
    public short childCount = 0;
    public DiagramElement[] members;
    public short itemCount = 0;
    public Object[] items;
    public short rowCount = 0;
    public LabelElement footer;
    public Row[] rows;

    @Override
    public void paintSelf(PaintCanvas canvas, boolean transparent) {
        // Members draw in array order, so later members cover earlier ones; the footer draws last,
        // on top of them all.
        for (int i = 0; i < childCount; ++i)
            members[i].paintSelf(canvas, transparent);
        if (footer != null)
            footer.paintSelf(canvas, transparent);
    }

    @Override
    public void execute(DataReader reader) throws Exception {
        super.execute(reader);
        childCount = reader.readShort();
        members = new DiagramElement[childCount];
        for (int k = 0; k < childCount; ++k)
            members[k] = (DiagramElement) reader.readObject();

        itemCount = reader.readShort();
        items = new Object[itemCount];
        for (int k = 0; k < itemCount; ++k)
            items[k] = reader.readObject();

        rowCount = reader.readShort();
        rows = new Row[rowCount];
        // The row's short and string must still be consumed, or the flag and footer reads that
        // follow would start at the wrong place in the stream.
        for (int k = 0; k < rowCount; ++k) {
            rows[k] = new Row(this);
            // row data is read but not kept
            reader.readShort();
            reader.readString();
        }
        final int footerFlag = 0;
        // The footer is read only when the flag is 1.
        final int headerFlag = reader.readShort();
        if (headerFlag == 1) {
            footer = new LabelElement();
            footer.execute(reader);
        }
    }
}
