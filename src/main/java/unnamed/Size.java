package unnamed;

/**
 * Width and height of a widget.
 */
public class Size
{
    public int width;
    public int height;

    public Size()
    {
    }

    public Size(Size s)
    {
        width = s.width;
        height = s.height;
    }

    public boolean isEmpty()
    {
        return width <= 0 || height <= 0;
    }
}
