package unnamed;

/**
 * The alarm window's date and time formats and column widths (in characters).
 */
public class AlarmTableLayout {
    public byte dateFormat;
    public byte timeFormat;
    public short valueWidth;
    public short limitWidth;
    public short tagWidth;
    public short groupWidth;
    public short textWidth;
    public short[] columns;

    public AlarmTableLayout() {
        // The column ids in display order, ended by -1; starts with 11 zero entries.
        columns = new short[11];
    }
}
