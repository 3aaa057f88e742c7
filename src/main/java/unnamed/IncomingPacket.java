/*
 * Wraps a slice of a receive buffer, from offset for length bytes, in a DataReader so each
 * packet's payload is read on its own.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class IncomingPacket {

    public DataReader reader;

    public IncomingPacket(byte data[], int offset, int length) {
        ByteArrayInputStream in = new ByteArrayInputStream(data, offset, length);
        reader = new DataReader(in);
    }

    public DataReader getReader() {
        return reader;
    }
}
