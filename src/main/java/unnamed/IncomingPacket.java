package unnamed;

import java.io.ByteArrayInputStream;

public class IncomingPacket {

    public DataReader reader;

    public IncomingPacket(byte data[], int offset, int length) {
        ByteArrayInputStream _in = new ByteArrayInputStream(data, offset, length);
        reader = new DataReader(_in);
    }

    public DataReader getReader() {
        return reader;
    }
}
