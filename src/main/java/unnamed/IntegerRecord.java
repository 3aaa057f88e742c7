/*
 * Fills an integer variable record field by field from a DataReader, using the readString and
 * format it inherits from VariableRecord. Both readers consume the same layout: they seed all
 * three widths from one int, and they fill IntegerAlarmLimits only when format is non-zero. The
 * legacy reader then reads four more strings into the limits.
 */
package unnamed;

public class IntegerRecord extends VariableRecord {

    public int originX;
    public int originY;
    public String name3;

    public short kind;
    public IntegerAlarmLimits details;

    public float scaledWidth;
    public int depth;
    public int baseWidth;
    public int width;
    public short tail;

    public int extraFlags;
    

    /**
     * Starts name3 empty so it is never null before a read.
     */
    public IntegerRecord() {
        name3 = "";
    }

    public void initDetails() {
        details = new IntegerAlarmLimits(this);
    }

    /**
     * Reads fields in stream order, so changing the order or width of any read shifts every later
     * field.
     */
    public void readFrom(DataReader in)
            throws Exception {
        baseWidth = in.readInt();
        width = baseWidth;
        scaledWidth = baseWidth;
        originX = in.readInt();
        originY = in.readInt();
        name3 = readString(in);
        kind = in.readShort();
        // Two shorts are read and discarded to stay aligned.
        in.readShort();
        in.readShort();
        // With format 0 nothing is read here, and details keeps whatever it held before.
        if (format != 0) {
            details = new IntegerAlarmLimits(this);
            details.kind = in.readShort();
            details.value0 = in.readInt();
            details.value1 = in.readInt();
            details.value2 = in.readInt();
            details.value3 = in.readInt();
            details.value4 = in.readInt();
            details.format = in.readShort();
            in.readShort();
            details.channels = in.readShort();
            details.flags = in.readShort();
            details.value5 = in.readInt();
            in.readShort();
            details.text0 = readString(in);
            details.text1 = readString(in);
        }

        // One short is skipped before tail, which closes the record.
        in.readShort();
        tail = in.readShort();
    }

    /**
     * Same as readFrom, except that text2, text3 and both extensions follow text1.
     */
    public void readFromLegacy(DataReader in)
            throws Exception {
        baseWidth = in.readInt();
        width = baseWidth;
        scaledWidth = baseWidth;
        originX = in.readInt();
        originY = in.readInt();
        name3 = readString(in);
        kind = in.readShort();
        in.readShort();
        in.readShort();
        if (format != 0) {
            details = new IntegerAlarmLimits(this);
            details.kind = in.readShort();
            details.value0 = in.readInt();
            details.value1 = in.readInt();
            details.value2 = in.readInt();
            details.value3 = in.readInt();
            details.value4 = in.readInt();
            details.format = in.readShort();
            in.readShort();
            details.channels = in.readShort();
            details.flags = in.readShort();
            details.value5 = in.readInt();
            in.readShort();
            details.text0 = readString(in);
            details.text1 = readString(in);
            details.text2 = readString(in);
            details.text3 = readString(in);
            details.extension1 = readString(in);
            details.extension2 = readString(in);
        }

        in.readShort();
        tail = in.readShort();
    }
}
