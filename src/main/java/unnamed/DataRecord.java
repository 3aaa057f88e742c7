/*
 * Keeps mode, enabled and level from a fixed-layout record; readFields reads the other fields only
 * to move past them.
 */
package unnamed;

public class DataRecord {
    public byte modeByte;
    public boolean enabled;
    public byte levelByte;

    public DataRecord() {
        modeByte = 2;
        enabled = false;
        levelByte = 0;
    }

    public void readFields(DataReader ar) throws Exception {
        modeByte = ar.readByte();
        enabled = ar.readByte() != 0;
        ar.readShort();
        ar.readByte();
        ar.readByte();
        ar.readByte();
        levelByte = ar.readByte();
        ar.readShort();
    }
}
