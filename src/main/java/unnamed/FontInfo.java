package unnamed;

/**
 * Plain holder of font fields. No defaults are set.
 */
public class FontInfo {
    public String name;
    public String style;
    public double size;
    public short weight;
    public short charset;
}
