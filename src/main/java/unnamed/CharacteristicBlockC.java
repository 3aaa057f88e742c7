package unnamed;

/**
 * Reads a record whose body depends on the inherited format field; both readers share the same
 * leading layout.
 */
public class CharacteristicBlockC extends MediaRecord {

    public int originX;
    public int originY;
    public String name3;

    public short kind;
    public FileHeader2 details;

    public float scaledWidth;
    public int depth;
    public int baseWidth;
    public int width;
    public short tail;

    public int extraFlags;
    

    public CharacteristicBlockC() {
        name3 = "";
    }

    public void initDetails() {
        details = new FileHeader2(this);
    }

    public void readFrom(DataReader in)
            throws Exception {
        baseWidth = in.readInt();
        // width and scaledWidth always start equal to baseWidth.
        width = baseWidth;
        scaledWidth = baseWidth;
        originX = in.readInt();
        originY = in.readInt();
        name3 = readString(in);
        kind = in.readShort();
        // These two shorts are skipped, but they must still be read to keep the stream aligned.
        in.readShort();
        in.readShort();
        // When format is zero, no details block is present and details keeps whatever it held
        // before.
        if (format != 0) {
            details = new FileHeader2(this);
            details.kind = in.readShort();
            details.width = in.readInt();
            details.height = in.readInt();
            details.depth = in.readInt();
            details.stride = in.readInt();
            in.readInt();
            details.format = in.readShort();
            in.readShort();
            details.channels = in.readShort();
            details.flags = in.readShort();
            details.size = in.readInt();
            in.readShort();
            details.title = readString(in);
            details.author = readString(in);
        }

        // One short is discarded before tail.
        in.readShort();
        tail = in.readShort();
    }

    /**
     * Same layout as readFrom, except that the details block carries four more strings after
     * author. Using the wrong reader misaligns every later field.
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
            details = new FileHeader2(this);
            details.kind = in.readShort();
            details.width = in.readInt();
            details.height = in.readInt();
            details.depth = in.readInt();
            details.stride = in.readInt();
            in.readInt();
            details.format = in.readShort();
            in.readShort();
            details.channels = in.readShort();
            details.flags = in.readShort();
            details.size = in.readInt();
            in.readShort();
            details.title = readString(in);
            details.author = readString(in);
            details.comment = readString(in);
            details.hash = readString(in);
            details.source = readString(in);
            details.path = readString(in);
        }

        in.readShort();
        tail = in.readShort();
    }
}
