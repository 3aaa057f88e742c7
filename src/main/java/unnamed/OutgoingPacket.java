/*
 * Collects one packet's payload in memory through a DataWriter; toBytes returns everything written
 * so far, ready for framing and sending.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class OutgoingPacket {

    public DataWriter writer;
    public ByteArrayOutputStream buffer;

    public OutgoingPacket() {
        buffer = new ByteArrayOutputStream(128);
        writer = new DataWriter(buffer);
    }

    public DataWriter getWriter() {
        return writer;
    }

    public byte[] toBytes() {
        return buffer.toByteArray();
    }
}
