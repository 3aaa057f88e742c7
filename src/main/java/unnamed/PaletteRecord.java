package unnamed;

public class PaletteRecord {
    public byte byteA;
    public byte byteB;
    public short shortA;
    public short shortB;
    public short shortC;
    public short shortD;
    public short shortE;
    public short[] table;

    public PaletteRecord() {
        // Starts with 11 zero entries.
        table = new short[11];
    }
}
