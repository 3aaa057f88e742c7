package unnamed;

public class Label2 {
    public String text;
    public byte kind;
    public String[] texts;

    /**
     * owner is not stored, and all fields keep their defaults.
     */
    public Label2(ImageElement owner) {
    }
}
