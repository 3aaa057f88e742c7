/*
 * Plain holder for a menu entry; the constructor ignores its owner.
 */
package unnamed;

public class MenuEntry {
    public String text;
    public byte kind;
    public String[] texts;

    public MenuEntry(MenuElement owner) {
    }
}
