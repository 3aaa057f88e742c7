package unnamed;

import javax.swing.JMenuItem;

/**
 * One picture of the list: its name, size and file on the server, its downloaded bytes, and its
 * window once loaded.
 */
public class PictureItem
{
    public String name;
    public int size;
    public String url;
    public byte[] data;
    public Widget window;
    public boolean preload;
    public boolean loaded;
    public boolean decoded;
    public boolean listed;
    public JMenuItem closeItem;
}
