/*
 * Fills a FontSettings from a record: size with its sign dropped, three style bytes, weight and a
 * 32-byte name buffer, then reads and discards a trailing value.
 */
package unnamed;

public class FontRecord {
    public FontSettings info;

    public FontRecord() {
        info = new FontSettings();
    }

    public void readFields(DataReader ar) throws Exception {
        info.size = Math.abs(ar.readInt());
        info.italic = ar.readByte();
        info.pitch = ar.readByte();
        info.charset = ar.readByte();
        info.weight = ar.readInt();

        byte[] fontNameBuf = new byte[32];
        ar.readFully(fontNameBuf);
        info.fontName = AppContext.decodeCString(fontNameBuf);
        // The name "System" is swapped for a fixed fallback face name.
        if (info.fontName.equals("System")) {
            info.fontName = "\u5b8b\u4f53";
        }
        ar.readShort();
    }
}
