package unnamed;

/**
 * A point with double coordinates, used by the shape path builders.
 */
public class DoublePoint
{
    public double x;
    public double y;
}
