package unnamed;

/**
 * A mouse position in the coordinates of the widget that receives it.
 */
public class Event
{
    public int x;
    public int y;
}
