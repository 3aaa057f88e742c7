package unnamed;

public class OcxControl extends DiagramElement {
    public RawBlock header;
    public byte[] key;
    public int count;

    public OcxControl() {
        key = new byte[32];
    }

    /**
     * Fields are read in stream order, and the key fills the 32-byte array set up in the
     * constructor.
     */
    public void execute(DataReader in)
            throws Exception {
        bounds = in.readBounds();
        pen.read(in);
        brush.read(in);
        header = new RawBlock();
        header.read(in);
        in.readInt();
        in.readFully(key);
        in.readInt();

        // Length-prefixed block that is read and discarded
        short length = in.readShort();
        // A negative length is treated as zero bytes.
        byte[] data = new byte[Math.max(length, 0)];
        if (length > 0) {
            in.readFully(data);
        }

        flags = in.readShort();
        count = in.readShort();
        // children is allocated only for a positive count. Each child must be both a ScriptElement and a
        // OcxLink.
        if (count > 0) {
            children = new ScriptElement[count];
        }

        int i = 0;
        while (i < count) {
            children[i] = (ScriptElement) in.readObject();
            OcxLink element = (OcxLink) children[i];
            ++i;
        }

    }
}
