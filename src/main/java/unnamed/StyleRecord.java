package unnamed;

/**
 * Plain data holder. Fields start at Java defaults, zero or null.
 */
public class StyleRecord {
    public short flagsA;
    public short flagsB;
    public short flagsC;
    public int colorA;
    public double scale;
    public double offset;
    public String styleName;
    public String labelA;
    public String labelB;
    public String labelC;
    public int valueA;
    public short index;
    public short shortB;
    public int valueB;
}
