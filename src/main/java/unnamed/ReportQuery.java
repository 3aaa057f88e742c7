/*
 * Sends a report history request with writeTo and fills the same object from the server's answer
 * with readFrom. The two methods use different field orders. Only the request uses version, name,
 * description and flags, and only the reply fills itemCount, timestamp and items. Both methods
 * return false instead of throwing when a read or write fails.
 */
package unnamed;

import java.util.Vector;

/**
 * A report history query (267), written to a {@link DataWriter}, and the server's report data
 * (523), read from a {@link DataReader}.
 */
public class ReportQuery {

    public int id;
    public int version;
    public String name;
    public String description;
    public int rowCount;
    public int columnCount;
    public int flags;

    public int itemCount;
    public CellPosition upperLeft;
    public CellPosition lowerRight;
    public HistoryPoint[] items;

    public long timestamp;

    public ReportQuery() {
    }

    /**
     * Numbers go out as ints, and each string as an int byte length followed by its bytes in the
     * platform default charset. A null string or a null corner makes this return false, and part
     * of the request may already have been written by then.
     */
    public boolean writeTo(DataWriter writer) {
        try {
            writer.writeInt(id);
            writer.writeInt(version);
            byte[] bytes = name.getBytes();
            writer.writeInt(bytes.length);
            writer.writeBytes(bytes, bytes.length);
            bytes = description.getBytes();
            writer.writeInt(bytes.length);
            writer.writeBytes(bytes, bytes.length);
            writer.writeInt(rowCount);
            writer.writeInt(columnCount);
            writer.writeInt(flags);
            writer.writeShort((short) upperLeft.column);
            writer.writeShort((short) upperLeft.row);
            writer.writeShort((short) lowerRight.column);
            writer.writeShort((short) lowerRight.row);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean readFrom(DataReader reader) {
        try {
            id = reader.readInt();
            upperLeft = new CellPosition();
            lowerRight = new CellPosition();
            upperLeft.column = reader.readShort();
            upperLeft.row = reader.readShort();
            lowerRight.column = reader.readShort();
            lowerRight.row = reader.readShort();
            rowCount = reader.readInt();
            columnCount = reader.readInt();
            itemCount = reader.readInt();
            // FILETIME (100 ns since 1601) to milliseconds... then to seconds since 1970
            timestamp = (long) ((reader.readLong() / 10000 - (long) 11644473600000L) / 1000);
            Vector readItems = new Vector();
            for (int i = 0; i < itemCount; i++) {
                HistoryPoint item = new HistoryPoint();
                item.value = reader.readFloat();
                item.duration = reader.readInt();
                readItems.addElement(item);
            }
            // A negative itemCount skips the loop and then throws here, so readFrom returns false
            // with items unchanged. The fields read earlier keep their new values.
            HistoryPoint[] itemList = new HistoryPoint[itemCount];
            readItems.copyInto(itemList);
            items = itemList;
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

}
