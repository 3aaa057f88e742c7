package unnamed;

/**
 * The group's picture list from the server (slot 9): one entry per picture file, and how many of
 * them are preloaded.
 */
public class PictureTable
{
    public PictureItem[] pictures = new PictureItem[0];
    public int pictureCount;
    public int selectedCount;

    public void addItem(String name, int size, String url)
    {
        if (pictureCount == pictures.length)
        {
            PictureItem[] grown = new PictureItem[pictureCount + 8];
            System.arraycopy(pictures, 0, grown, 0, pictureCount);
            pictures = grown;
        }
        PictureItem item = new PictureItem();
        item.name = name;
        item.size = size;
        item.url = url;
        pictures[pictureCount++] = item;
    }
}
